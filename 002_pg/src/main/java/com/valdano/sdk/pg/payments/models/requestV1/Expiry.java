/*
 * Card expiry month and year, kept as strings as given.
 */
package com.valdano.sdk.pg.payments.models.requestV1;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@Builder
public class Expiry {
  private final String month;
  private final String year;
}
