package com.valdano.sdk.pg.common.http;

import lombok.Getter;

/**
 * A call that failed: the HTTP code of the answer, and the answer itself when it could be parsed.
 */
@Getter
public class PhonePeException extends RuntimeException {
  /**
   * HttpCommand always passes the HTTP code. The response is null when the error body did not
   * parse.
   */
  private final Integer responseCode;
  private final PhonePeResponse<?> phonePeResponse;

  public PhonePeException(Integer responseCode, String message, PhonePeResponse<?> phonePeResponse) {
    super(message);
    this.responseCode = responseCode;
    this.phonePeResponse = phonePeResponse;
  }
}
