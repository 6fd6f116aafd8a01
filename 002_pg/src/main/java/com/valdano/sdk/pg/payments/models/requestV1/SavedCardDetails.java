/*
 * Points at a card by cardId, with a CVV field and key id alongside.
 */
package com.valdano.sdk.pg.payments.models.requestV1;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@Builder
public class SavedCardDetails {
  private final String cardId;
  private final String encryptedCvv;
  private final Long encryptionKeyId;
}
