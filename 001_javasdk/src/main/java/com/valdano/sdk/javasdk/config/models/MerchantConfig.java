package com.valdano.sdk.javasdk.config.models;

import java.util.Map;

import lombok.Builder;
import lombok.Data;

/**
 * The merchant's id, its API keys by key index, and the provider it calls for, if any.
 */
@Data
@Builder
public class MerchantConfig {
    private String merchantId;
    /**
     * Keyed by the index a checksum header carries after "###".
     */
    private Map<Integer, String> apiKeys;
    private String providerId;
}
