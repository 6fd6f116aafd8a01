/*
 * Holds the API version and optional host used by init calls. InitConfig.builder().build() goes
 * through the constructor, so it ends with V3 and a null host.
 */
package com.valdano.sdk.javasdk.config.models;

import com.valdano.sdk.javasdk.config.models.enums.APIVersion;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
public class InitConfig {
    private APIVersion apiVersion = APIVersion.V3;
    private String overrideHost;

    // A missing version falls back to the default
    public InitConfig(APIVersion apiVersion, String overrideHost) {
        this.apiVersion = apiVersion == null ? APIVersion.V3 : apiVersion;
        this.overrideHost = overrideHost;
    }
}
