/*
 * UPI intent instrument: the constructor fixes the type to UPI_INTENT, and targetApp passes
 * through unchanged, staying null when the builder omits it.
 */
package com.valdano.sdk.pg.payments.models.requestV1;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode(callSuper = true)
public class IntentPaymentInstrument extends PaymentInstrument {

  private final String targetApp;

  @Builder
  public IntentPaymentInstrument(String targetApp) {
    super(PgInstrumentType.UPI_INTENT);
    this.targetApp = targetApp;
  }
}
