/*
 * Immutable holder for the parts of an HTTP response that are kept once the exchange is done,
 * built through the generated builder or the all-arguments constructor.
 */
package com.valdano.sdk.javasdk.http.models;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.Protocol;

/**
 * Stores data extracted from the OkHttp response object
 */
@Builder
@Data
@AllArgsConstructor
public class ExtractedResponse {

    private final Protocol protocol;

    private final int code;

    private final String message;

    private final Headers headers;

    private final Handshake handshake;

    /**
     * The whole response body is held in memory as raw bytes, with no charset applied.
     */
    private final byte[] body;

    /**
     * Both timestamps are in milliseconds, so their difference gives the round-trip time of the
     * exchange.
     */
    private final long sentRequestAtMillis;

    private final long receivedResponseAtMillis;
}
