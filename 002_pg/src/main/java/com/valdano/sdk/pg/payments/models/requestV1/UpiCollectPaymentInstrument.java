/*
 * Carries a UPI collect payment identified only by a non-blank VPA, with the instrument type fixed
 * to UPI_COLLECT.
 */
package com.valdano.sdk.pg.payments.models.requestV1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.validation.constraints.NotBlank;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpiCollectPaymentInstrument extends PaymentInstrument {

  @NotBlank
  private String vpa;

  public UpiCollectPaymentInstrument() {
    super(PgInstrumentType.UPI_COLLECT);
  }

  /**
   * The builder's build step calls this constructor, so built instances also get the UPI_COLLECT
   * type.
   */
  public UpiCollectPaymentInstrument(String vpa) {
    super(PgInstrumentType.UPI_COLLECT);
    this.vpa = vpa;
  }
}
