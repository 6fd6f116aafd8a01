/*
 * Card instrument whose type the constructor fixes to CARD, so the builder can't set another.
 * saveCard is a primitive, so a builder that omits it gives false.
 */
package com.valdano.sdk.pg.payments.models.requestV1;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode(callSuper = true)
public class CardPaymentInstrument extends PaymentInstrument {

  private final String authMode;
  private final boolean saveCard;
  private final NewCardDetails cardDetails;

  @Builder
  public CardPaymentInstrument(String authMode, boolean saveCard, NewCardDetails cardDetails) {
    super(PgInstrumentType.CARD);
    this.authMode = authMode;
    this.saveCard = saveCard;
    this.cardDetails = cardDetails;
  }
}
