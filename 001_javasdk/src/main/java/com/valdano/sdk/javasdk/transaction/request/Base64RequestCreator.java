/*
 * Wraps request data for sending: Base64Utils converts it into a Base64Request, which is then
 * placed inside a PhonePeHttpRequest. Any JsonProcessingException from that conversion reaches the
 * caller. The creator holds no state and is made through its builder.
 */
package com.valdano.sdk.javasdk.transaction.request;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.valdano.sdk.javasdk.http.models.PhonePeHttpRequest;
import com.valdano.sdk.javasdk.transaction.models.Base64Request;
import com.valdano.sdk.javasdk.utils.Base64Utils;
import lombok.Builder;

@Builder
public class Base64RequestCreator <T> implements
PhonePeHttpRequestCreator<T> {


    @Override
    public PhonePeHttpRequest<Base64Request> createPhonePeHttpRequest(T requestData) throws
        JsonProcessingException {
        Base64Request base64Request = Base64Utils.getBase64Request(requestData);
        return new PhonePeHttpRequest<>(base64Request);
    }
}
