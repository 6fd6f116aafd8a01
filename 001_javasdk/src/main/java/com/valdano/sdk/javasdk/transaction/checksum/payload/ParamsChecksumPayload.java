package com.valdano.sdk.javasdk.transaction.checksum.payload;

import com.valdano.sdk.javasdk.exception.PhonePeClientException;
import com.valdano.sdk.javasdk.http.models.PhonePeHttpRequest;

import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import org.apache.commons.collections.CollectionUtils;

/**
 * Given a list of parameters create a checksum payload (StringBuilder)
 * <p>
 * Implementation of the {@link ChecksumPayload} interface that generates a checksum payload
 * by concatenating a list of parameters.
 * <p>
 * This class is used to create a checksum payload string by iterating over a list of parameters and appending
 * them to a StringBuilder.
 */

@NoArgsConstructor
@Builder
@EqualsAndHashCode
@ToString
public class ParamsChecksumPayload implements ChecksumPayload {
    @Override
    public String getChecksumPayload(
            final PhonePeHttpRequest<?> data, final String apiURL, final List<String> otherParams) throws Exception {
        // Null or empty parameter lists are rejected with a validation error, because joining
        // nothing would yield an empty checksum payload; the request data and API URL are ignored
        // here.
        if (CollectionUtils.isEmpty(otherParams)) {
            throw new PhonePeClientException(
                    PhonePeClientException.ErrorCode.VALIDATION_ERROR,
                    "Parameter list cannot be empty for params checksum payload");
        }
        StringBuilder checksumPayload = new StringBuilder();
        // Parameters are joined in list order with no separator, so order matters: ["a", "bc"] and
        // ["ab", "c"] both give "abc". A null element is appended as "null".
        for (String checksumParam : otherParams) {
            checksumPayload.append(checksumParam);
        }
        return checksumPayload.toString();
    }

}
