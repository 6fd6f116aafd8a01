/*
 * Marks a UPI QR payment; it adds no fields, and its constructor only passes UPI_QR to the parent
 * as the instrument type.
 */
package com.valdano.sdk.pg.payments.models.requestV1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Builder
@ToString
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpiQrPaymentInstrument extends PaymentInstrument {

  public UpiQrPaymentInstrument() {
    super(PgInstrumentType.UPI_QR);
  }

}
