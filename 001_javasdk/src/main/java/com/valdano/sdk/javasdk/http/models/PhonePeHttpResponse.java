package com.valdano.sdk.javasdk.http.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Envelope of every gateway answer; code is the transaction status code on status calls.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class PhonePeHttpResponse<T> {
    private boolean success;
    /**
     * Parsed from the gateway's JSON, where fields this class lacks are ignored. A failed answer
     * may carry only success and code.
     */
    private String code;
    private String message;
    /**
     * Null when the answer has no data, as in a failed status answer.
     */
    private T data;
}
