package com.valdano.sdk.javasdk.config;

import com.valdano.sdk.javasdk.config.models.enums.ConfigType;

import okhttp3.HttpUrl;

/**
 * Builds the init and status URLs on the override host when one is given, else on the host this
 * creator is made with.
 */
public class URLCreator {
    private final String host;

    public URLCreator(String host) {
        this.host = host;
    }

    /**
     * pathParams: none for INIT; the merchant id and the transaction id for STATUS.
     */
    public HttpUrl getHttpUrl(ConfigType configType, String overrideHost, String apiVersion, String... pathParams) {
        String path = configType.accept(new ConfigType.ConfigTypeVisitor<String>() {
            @Override
            public String visitInit() {
                return "/" + apiVersion + "/debit";
            }

            @Override
            public String visitStatus() {
                // STATUS needs at least two path params, merchant id first; with fewer,
                // visitStatus throws ArrayIndexOutOfBoundsException.
                return "/" + apiVersion + "/transaction/" + pathParams[0] + "/" + pathParams[1] + "/status";
            }
        });
        return HttpUrl.get((overrideHost == null || overrideHost.isBlank() ? host : overrideHost) + path);
    }
}
