/*
 * Instrument with no data of its own: both new and builder().build() give type PAY_PAGE.
 */
package com.valdano.sdk.pg.payments.models.requestV1;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Builder
@ToString
@EqualsAndHashCode(callSuper = true)
public class PayPagePaymentInstrument extends PaymentInstrument {

  public PayPagePaymentInstrument() {
    super(PgInstrumentType.PAY_PAGE);
  }
}
