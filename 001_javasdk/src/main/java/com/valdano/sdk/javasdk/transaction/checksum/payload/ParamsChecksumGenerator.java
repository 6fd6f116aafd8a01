/*
 * Builds a checksum header from an ordered list of string params. The joined string is hashed with
 * the API key, and the hash plus the key index form the returned header.
 */
package com.valdano.sdk.javasdk.transaction.checksum.payload;

import com.valdano.sdk.javasdk.exception.PhonePeClientException;
import com.valdano.sdk.javasdk.http.models.PhonePeHttpRequest;
import com.valdano.sdk.javasdk.utils.ChecksumUtils;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ParamsChecksumGenerator implements ChecksumGenerator {

  @Override
  public String getChecksumValue(
      PhonePeHttpRequest<?> data, String apiURL, List<String> otherParams, String apiKey, int keyIndex)
      throws PhonePeClientException {
    // Checksum payload is the concatenation of all given params, in order

    if (CollectionUtils.isEmpty(otherParams)) {
      // A null list also counts as empty, so callers must pass at least one param.
      throw new PhonePeClientException(
          PhonePeClientException.ErrorCode.VALIDATION_ERROR,
          "Parameter list cannot be empty for params checksum generator");
    }
    StringBuilder checksumPayload = new StringBuilder();
    for (String checksumParam : otherParams) {
      // For example, params "a", "b", "c" give the payload "abc", with no separator between them.
      checksumPayload.append(checksumParam);
    }

    String checksumValue = ChecksumUtils.generateChecksumValue(checksumPayload.toString(), apiKey);
    return (ChecksumUtils.generateChecksumHeader(checksumValue, keyIndex));
  }
}
