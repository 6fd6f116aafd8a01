/*
 * Carries a saved-card payment: a required auth mode and required card details whose own
 * constraints are checked through @Valid; unknown JSON fields are ignored when reading.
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
public class SavedCardPaymentInstrument extends PaymentInstrument {

  @NotNull
  private String authMode;
  @NotNull
  @Valid
  private SavedCardDetails cardDetails;

  public SavedCardPaymentInstrument() {
    // Both constructors pass SAVED_CARD to the parent, so the type stays fixed whether the object
    // comes from Jackson or from the builder.
    super(PgInstrumentType.SAVED_CARD);
  }

  @Builder
  public SavedCardPaymentInstrument(String authMode, SavedCardDetails cardDetails) {
    super(PgInstrumentType.SAVED_CARD);
    this.authMode = authMode;
    this.cardDetails = cardDetails;
  }
}
