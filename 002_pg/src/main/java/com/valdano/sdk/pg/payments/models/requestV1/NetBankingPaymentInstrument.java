/*
 * Net-banking instrument for one bankId; the constructor fixes the type to NET_BANKING, which the
 * builder can't change.
 */
package com.valdano.sdk.pg.payments.models.requestV1;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode(callSuper = true)
public class NetBankingPaymentInstrument extends PaymentInstrument {

  private final String bankId;

  @Builder
  public NetBankingPaymentInstrument(String bankId) {
    super(PgInstrumentType.NET_BANKING);
    this.bankId = bankId;
  }
}
