/*
 * Builds a checksum header from a list of string parameters alone, ignoring the request and API
 * path, then signs it with the API key and tags it with the key index.
 */
package com.valdano.sdk.javasdk.transaction.checksum;

import com.valdano.sdk.javasdk.exception.PhonePeClientException;
import com.valdano.sdk.javasdk.http.models.PhonePeHttpRequest;
import com.valdano.sdk.javasdk.utils.ChecksumUtils;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ParamsChecksumGenerator implements ChecksumGenerator {

    @Override
    public String getChecksumValue(PhonePeHttpRequest<?> data,
                                   String apiURL,
                                   List<String> otherParams,
                                   String apiKey,
                                   int keyIndex)
            throws PhonePeClientException {
        // A null or empty list fails with VALIDATION_ERROR before any checksum work is done.
        if (CollectionUtils.isEmpty(otherParams)) {
            throw new PhonePeClientException(PhonePeClientException.ErrorCode.VALIDATION_ERROR,
                                             "Parameter list cannot be empty for params checksum generator");
        }
        StringBuilder checksumPayload = new StringBuilder();
        // Values are joined with no separator, so merchant M1, transaction T1 and amount 100 give
        // M1T1100.
        for (String checksumParam : otherParams) {
            checksumPayload.append(checksumParam);
        }
        String checksumValue = ChecksumUtils.generateChecksumValue(checksumPayload.toString(), apiKey);
        return ChecksumUtils.generateChecksumHeader(checksumValue, keyIndex);
    }
}
