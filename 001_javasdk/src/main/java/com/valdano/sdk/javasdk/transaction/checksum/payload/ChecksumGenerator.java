/*
 * Contract shared by the checksum builders: each picks which inputs form the payload and returns a
 * header built with the API key and key index.
 */
package com.valdano.sdk.javasdk.transaction.checksum.payload;

import com.valdano.sdk.javasdk.exception.PhonePeClientException;
import com.valdano.sdk.javasdk.http.models.PhonePeHttpRequest;

import java.util.List;

public interface ChecksumGenerator {
  String getChecksumValue(
      PhonePeHttpRequest<?> request, String apiURL, List<String> otherParams, String apiKey, int keyIndex)
      throws PhonePeClientException;
}
