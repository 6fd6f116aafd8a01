package com.valdano.sdk.pg.common.configs;

import lombok.Builder;
import lombok.Getter;

/**
 * Configuration a client is built with.
 */
@Getter
@Builder
public class PhonePeSDKConfig {
  /**
   * Only the merchant credentials, fixed once built because the field is final.
   */
  private final MerchantConfig merchantConfig;
}
