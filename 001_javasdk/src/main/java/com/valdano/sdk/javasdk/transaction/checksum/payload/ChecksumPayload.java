package com.valdano.sdk.javasdk.transaction.checksum.payload;

import com.valdano.sdk.javasdk.http.models.PhonePeHttpRequest;

import java.util.List;

/**
 * Interface to get the checksum payload from the given request data (payload)
 * APIURL and additional list of params
 */
public interface ChecksumPayload {

    /**
     * Defines a contract for generating a checksum payload string based on the request data,
     * API URL and additional list of params.
     */
    String getChecksumPayload(final PhonePeHttpRequest<?> data, final String apiURL, final List<String> otherParams) throws Exception;
}
