/*
 * Common contract for checksum generators: each implementation picks which of the request, API
 * path and parameter list feed the payload that is signed with the key and tagged with its index.
 */
package com.valdano.sdk.javasdk.transaction.checksum;

import com.valdano.sdk.javasdk.exception.PhonePeClientException;
import com.valdano.sdk.javasdk.http.models.PhonePeHttpRequest;

import java.util.List;

public interface ChecksumGenerator {

    String getChecksumValue(PhonePeHttpRequest<?> request,
                            String apiURL,
                            List<String> otherParams,
                            String apiKey,
                            int keyIndex)
            throws PhonePeClientException;

}
