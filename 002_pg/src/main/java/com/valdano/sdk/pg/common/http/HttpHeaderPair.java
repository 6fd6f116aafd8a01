/*
 * Name and value of one request header; HttpCommand sets each pair.
 */
package com.valdano.sdk.pg.common.http;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class HttpHeaderPair {
  private final String name;
  private final String value;
}
