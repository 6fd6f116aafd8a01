/*
 * Card data sent with a card payment: the number and CVV fields hold text as given, with expiry
 * and billing address nested.
 */
package com.valdano.sdk.pg.payments.models.requestV1;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@Builder
public class NewCardDetails {
  private final String encryptedCardNumber;
  private final Long encryptionKeyId;
  private final String cardHolderName;
  private final Expiry expiry;
  private final String encryptedCvv;
  private final BillingAddress billingAddress;
}
