/*
 * Holds settings for a status call: API version, retry settings and an optional override host,
 * falling back to V3 and a default-built RetryConfig.
 */
package com.valdano.sdk.javasdk.config.models;

import com.valdano.sdk.javasdk.config.models.enums.APIVersion;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
public class StatusConfig {
    private APIVersion apiVersion = APIVersion.V3;

    private RetryConfig retryConfig = RetryConfig.builder().build();

    private String overrideHost;

    // Missing values fall back to the defaults
    public StatusConfig(APIVersion apiVersion, RetryConfig retryConfig, String overrideHost) {
        // Null arguments get the same defaults the field initializers give the no-argument
        // constructor. A null overrideHost stays null.
        this.overrideHost = overrideHost;
        this.apiVersion = apiVersion == null ? APIVersion.V3 : apiVersion;
        this.retryConfig = retryConfig == null ? RetryConfig.builder().build() : retryConfig;
    }
}
