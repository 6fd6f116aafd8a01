package com.valdano.sdk.pg.common.configs;

import lombok.Builder;
import lombok.Getter;

/**
 * Merchant credentials: the merchant id and the salt key and index the checksums are made with.
 */
@Getter
@Builder
public class MerchantConfig {
  /**
   * The builder checks nothing, so any of the three may be null.
   */
  private final String merchantId;
  private final String saltKey;
  private final Integer saltIndex;
}
