/*
 * Builds a checksum header for requests whose body is base64. The encoded body text, when a
 * request is given, is followed directly by the API path. That string and the API key go to
 * ChecksumUtils, and the result becomes a header tagged with the key index. The parameter list is
 * never read.
 */
package com.valdano.sdk.javasdk.transaction.checksum;

import com.valdano.sdk.javasdk.exception.PhonePeClientException;
import com.valdano.sdk.javasdk.http.models.PhonePeHttpRequest;
import com.valdano.sdk.javasdk.transaction.models.Base64Request;
import com.valdano.sdk.javasdk.utils.ChecksumUtils;

import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

public class BodyChecksumGenerator implements ChecksumGenerator {

    @Override
    public String getChecksumValue(PhonePeHttpRequest<?> request,
                                   String apiURL,
                                   List<String> otherParams,
                                   String apiKey,
                                   int keyIndex)
            throws PhonePeClientException {
        // Payload is the base64 request body (if any) followed by the API path
        StringBuilder checksumPayload = new StringBuilder();
        // A null request is allowed and yields a payload of just the API path.
        if (ObjectUtils.anyNotNull(request)) {
            if (!(request.getData() instanceof Base64Request)) {
                throw new PhonePeClientException(PhonePeClientException.ErrorCode.EXECUTION_ERROR,
                                                 "Base64 Request body not provided to BodyChecksumGenerator");
            }
            // The instanceof check above makes this unchecked cast hold for the data.
            PhonePeHttpRequest<Base64Request> value = (PhonePeHttpRequest<Base64Request>) request;
            checksumPayload.append(value.getData().getRequest());
        }
        checksumPayload.append(apiURL);
        String checksumValue = ChecksumUtils.generateChecksumValue(checksumPayload.toString(), apiKey);
        return ChecksumUtils.generateChecksumHeader(checksumValue, keyIndex);
    }
}
