package com.valdano.sdk.pg.common.http;

import lombok.Builder;
import lombok.Getter;

/**
 * Body of a request: its data is sent as the JSON body.
 */
@Getter
@Builder
public class PhonePeRequest<T> {
  /**
   * Only this data is serialized, and the wrapper itself is never sent.
   */
  private final T data;
}
