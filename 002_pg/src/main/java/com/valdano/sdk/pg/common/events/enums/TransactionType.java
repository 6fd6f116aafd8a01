/*
 * Direction of a transaction: a DEBIT or its REVERSAL.
 */
package com.valdano.sdk.pg.common.events.enums;

public enum TransactionType {
  DEBIT,
  REVERSAL
}
