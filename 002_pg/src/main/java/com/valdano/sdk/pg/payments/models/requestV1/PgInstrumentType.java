/*
 * Instrument kinds a pay request can name; subclasses fix theirs in their constructors.
 */
package com.valdano.sdk.pg.payments.models.requestV1;

public enum PgInstrumentType {
  UPI_COLLECT,
  UPI_INTENT,
  UPI_QR,
  SAVED_CARD,
  CARD,
  TOKEN,
  PAY_PAGE,
  NET_BANKING
}
