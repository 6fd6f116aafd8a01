/*
 * Billing address, built with its builder; parts left unset stay null.
 */
package com.valdano.sdk.pg.payments.models.requestV1;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@Builder
public class BillingAddress {
  private final String line1;
  private final String line2;
  private final String city;
  private final String state;
  private final String zip;
  private final String country;
}
