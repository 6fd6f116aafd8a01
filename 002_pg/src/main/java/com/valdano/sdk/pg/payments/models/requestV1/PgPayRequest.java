/*
 * Immutable pay parameters. The pay-page builder has no instrument setter, so it can't attach
 * anything but a pay-page instrument. amount is a primitive long, so a builder that never sets it
 * sends 0; the 10000 paise in PaymentExample is 100 rupees.
 */
package com.valdano.sdk.pg.payments.models.requestV1;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * A payment of amount (in paise) with an instrument. builder() takes any instrument, such as one
 * from PaymentInstrumentBuilder; PayPagePayRequestBuilder() pays on the gateway's pay page.
 */
@Getter
@ToString
public class PgPayRequest {
  private final String merchantId;
  private final String merchantTransactionId;
  private final String merchantUserId;
  private final long amount;
  private final String callbackUrl;
  private final String redirectUrl;
  private final String redirectMode;
  private final String mobileNumber;
  private final PaymentInstrument paymentInstrument;

  /**
   * Assigns every argument as given, with no checks; string fields left unset stay null.
   */
  @Builder
  public PgPayRequest(
      String merchantId,
      String merchantTransactionId,
      String merchantUserId,
      long amount,
      String callbackUrl,
      String redirectUrl,
      String redirectMode,
      String mobileNumber,
      PaymentInstrument paymentInstrument) {
    this.merchantId = merchantId;
    this.merchantTransactionId = merchantTransactionId;
    this.merchantUserId = merchantUserId;
    this.amount = amount;
    this.callbackUrl = callbackUrl;
    this.redirectUrl = redirectUrl;
    this.redirectMode = redirectMode;
    this.mobileNumber = mobileNumber;
    this.paymentInstrument = paymentInstrument;
  }

  /**
   * The builder class needs its own name, since both builders would otherwise be called
   * PgPayRequestBuilder and clash.
   */
  @Builder(builderMethodName = "PayPagePayRequestBuilder", builderClassName = "PayPagePayRequestBuilder")
  public static PgPayRequest payPagePayRequest(
      String merchantId,
      String merchantTransactionId,
      String merchantUserId,
      long amount,
      String callbackUrl,
      String redirectUrl,
      String redirectMode,
      String mobileNumber) {
    // Each call makes a fresh PAY_PAGE instrument, so requests never share one.
    return new PgPayRequest(merchantId, merchantTransactionId, merchantUserId, amount, callbackUrl,
        redirectUrl, redirectMode, mobileNumber, PayPagePaymentInstrument.builder().build());
  }
}
