/*
 * Holds the card-token data for a token payment; the constraints apply only when a validator runs,
 * and outside this package instances come from the builder.
 */
package com.valdano.sdk.pg.payments.models.requestV1;

import javax.validation.Valid;
import javax.validation.constraints.Digits;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class TokenDetails {
  @NotBlank
  private String encryptedToken;

  @NotNull
  private Long encryptionKeyId;

  @NotNull
  @Valid
  private Expiry expiry;

  /**
   * Only exactly four digits pass: "1234" is accepted, "123" fails Size, and "12a4" fails Digits.
   */
  @NotBlank
  @Size(min = 4, max = 4)
  @Digits(integer = 4, fraction = 0)
  private String panSuffix;

  private String cardHolderName;

  /**
   * NotEmpty, unlike NotBlank, still accepts a whitespace-only cryptogram.
   */
  @NotEmpty
  private String cryptogram;

  @NotBlank
  private String encryptedCvv;
}
