/*
 * Carries a token payment: a required auth mode and required token details, cascaded with @Valid
 * so the four-digit suffix and the other TokenDetails rules are checked too; unknown JSON fields
 * are ignored.
 */
package com.valdano.sdk.pg.payments.models.requestV1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenPaymentInstrument extends PaymentInstrument {

  @NotNull
  private String authMode;
  @NotNull
  @Valid
  private TokenDetails tokenDetails;

  public TokenPaymentInstrument() {
    // Both constructors fix the type to TOKEN.
    super(PgInstrumentType.TOKEN);
  }

  @Builder
  public TokenPaymentInstrument(String authMode, TokenDetails tokenDetails) {
    super(PgInstrumentType.TOKEN);
    this.authMode = authMode;
    this.tokenDetails = tokenDetails;
  }
}
