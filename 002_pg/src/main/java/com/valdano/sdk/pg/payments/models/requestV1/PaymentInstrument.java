package com.valdano.sdk.pg.payments.models.requestV1;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Base of the instruments a payment is made with; each subclass fixes its type.
 */
@Getter
@ToString
@EqualsAndHashCode
@AllArgsConstructor
public class PaymentInstrument {
  /**
   * Final, so a subclass cannot change the type after construction.
   */
  private final PgInstrumentType type;
}
