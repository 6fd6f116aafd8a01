package com.valdano.sdk.pg.common;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdano.sdk.pg.common.configs.MerchantConfig;
import com.valdano.sdk.pg.common.http.HttpHeaderPair;
import com.valdano.sdk.pg.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

import okhttp3.OkHttpClient;

/**
 * Base of the transaction clients: the collaborators every call uses and the signed headers.
 */
@Getter
@AllArgsConstructor
public class TransactionClient {
  /**
   * All four come from the subclass constructor and none is checked for null here.
   */
  private final ObjectMapper objectMapper;
  private final MerchantConfig merchantConfig;
  private final String hostURL;
  private final OkHttpClient okHttpClient;

  /**
   * Headers of a call to url: the accept type and the checksum of the payload as sent (the Base64
   * body, or empty for a GET) and the url.
   */
  public List<HttpHeaderPair> getHeaders(String url, String payloadString) {
    // Example: a GET to "/x" with an empty payload is signed over "/x" plus the salt key. The
    // header value is the hash, then "###" and the index.
    List<HttpHeaderPair> headers = new ArrayList<>();
    headers.add(HttpHeaderPair.builder().name("accept").value("application/json").build());
    headers.add(
        HttpHeaderPair.builder()
            .name("x-verify")
            .value(
                CommonUtils.generateCheckSum(
                    payloadString, url, merchantConfig.getSaltKey(), merchantConfig.getSaltIndex()))
            .build());
    return headers;
  }
}
