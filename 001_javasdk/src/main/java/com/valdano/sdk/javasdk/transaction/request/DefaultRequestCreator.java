/*
 * Wraps the request data unchanged in a PhonePeHttpRequest, with no conversion step and no state.
 */
package com.valdano.sdk.javasdk.transaction.request;

import com.valdano.sdk.javasdk.http.models.PhonePeHttpRequest;
import lombok.Builder;

@Builder
public class DefaultRequestCreator<T> implements PhonePeHttpRequestCreator<T> {

    @Override
    public PhonePeHttpRequest<T> createPhonePeHttpRequest(T requestData) {
        return new PhonePeHttpRequest<>(requestData);
    }
}
