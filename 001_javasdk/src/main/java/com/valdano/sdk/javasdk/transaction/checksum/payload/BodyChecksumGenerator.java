/*
 * Builds a checksum header for requests whose body is carried as a Base64 string. ChecksumUtils
 * hashes the payload with the API key, then pairs that hash with the key index to form the
 * returned header.
 */
package com.valdano.sdk.javasdk.transaction.checksum.payload;

import com.valdano.sdk.javasdk.exception.PhonePeClientException;
import com.valdano.sdk.javasdk.http.models.PhonePeHttpRequest;
import com.valdano.sdk.javasdk.transaction.models.Base64Request;
import com.valdano.sdk.javasdk.utils.ChecksumUtils;

import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

// Checksum payload is the Base64 encoded request body followed by the API URL
public class BodyChecksumGenerator implements ChecksumGenerator {

  @Override
  public String getChecksumValue(
      PhonePeHttpRequest<?> request, String apiURL, List<String> otherParams, String apiKey, int keyIndex)
      throws PhonePeClientException {

    StringBuilder checksumPayload = new StringBuilder();
    // With a null request the payload is the API URL alone, but any non-null request must carry a
    // Base64Request.
    if (ObjectUtils.anyNotNull(request)) {
      // A null body also fails this instanceof check and throws.
      if (!(request.getData() instanceof Base64Request)) {
        throw new PhonePeClientException(
            PhonePeClientException.ErrorCode.EXECUTION_ERROR,
            "Base64 Request body not provided to BodyChecksumGenerator");
      }
      PhonePeHttpRequest<Base64Request> value = (PhonePeHttpRequest<Base64Request>) request;
      // The Base64 body must come first, since the URL is appended after it.
      checksumPayload.append(value.getData().getRequest());
    }

    checksumPayload.append(apiURL);
    String checksumValue = ChecksumUtils.generateChecksumValue(checksumPayload.toString(), apiKey);
    return (ChecksumUtils.generateChecksumHeader(checksumValue, keyIndex));
  }
}
