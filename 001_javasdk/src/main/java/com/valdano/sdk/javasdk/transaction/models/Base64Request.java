package com.valdano.sdk.javasdk.transaction.models;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A body sent as the Base64 of its JSON, under the single field "request".
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Base64Request {
    /**
     * Holds encoded text, not JSON; it must be decoded before its fields can be read.
     */
    private String request;
}
