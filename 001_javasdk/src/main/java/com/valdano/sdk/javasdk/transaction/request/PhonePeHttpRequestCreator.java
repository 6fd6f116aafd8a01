/*
 * Contract for turning typed request data into a PhonePeHttpRequest; implementations may change
 * the body type, so the result is wildcard-typed.
 */
package com.valdano.sdk.javasdk.transaction.request;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.valdano.sdk.javasdk.http.models.PhonePeHttpRequest;

public interface PhonePeHttpRequestCreator <T> {
    PhonePeHttpRequest<?> createPhonePeHttpRequest(T requestData) throws JsonProcessingException;
}
