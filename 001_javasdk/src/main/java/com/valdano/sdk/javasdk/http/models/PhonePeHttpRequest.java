package com.valdano.sdk.javasdk.http.models;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * A request whose data is sent as the JSON body.
 */
@Data
@Builder
@AllArgsConstructor
public class PhonePeHttpRequest<T> {
    /**
     * T is the body model. WebTransactionInitiator returns this with a wildcard type.
     */
    private T data;
}
