/*
 * Requests validation of a VPA; only vpa must be non-blank, merchantId may be null, and unknown
 * JSON fields are ignored when reading.
 */
package com.valdano.sdk.pg.payments.models.requestV1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.validation.constraints.NotBlank;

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
@JsonIgnoreProperties(ignoreUnknown = true)
public class VpaValidateRequest {

  @NotBlank
  private String vpa;
  private String merchantId;
}
