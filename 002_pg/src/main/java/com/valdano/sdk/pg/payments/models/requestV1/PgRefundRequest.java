package com.valdano.sdk.pg.payments.models.requestV1;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * Refund of originalTransactionId, itself a transaction with its own merchantTransactionId.
 */
@Getter
@ToString
@Builder
public class PgRefundRequest {
  private final String merchantId;
  private final String merchantTransactionId;
  private final String originalTransactionId;
  /**
   * A primitive long in paise, so an unset amount is 0 rather than null.
   */
  private final long amount;
  private final String callbackUrl;
}
