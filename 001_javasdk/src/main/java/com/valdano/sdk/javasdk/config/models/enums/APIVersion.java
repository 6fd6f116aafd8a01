/*
 * Gives each API version, here only V3, the text getValue returns.
 */
package com.valdano.sdk.javasdk.config.models.enums;

public enum APIVersion {
    V3("v3");

    private final String value;

    APIVersion(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
