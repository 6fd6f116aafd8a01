/*
 * Carries a failure kind and optional details through checked throws. The two shorter constructors
 * leave details null, and the first also leaves the cause null.
 */
package com.valdano.sdk.javasdk.exception;

import java.util.Map;

import lombok.Getter;

/**
 * A failed SDK call: what kind of failure it was, and details where the caller gives them.
 */
@Getter
public class PhonePeClientException extends Exception {

    /**
     * Shown uses: VALIDATION_ERROR for rejected input such as a missing key or a refused callback,
     * EXECUTION_ERROR for an unknown status code.
     */
    public enum ErrorCode {
        HTTP_CLIENT_ERROR,
        HTTP_SERVER_ERROR,
        EXECUTION_ERROR,
        VALIDATION_ERROR
    }

    private final ErrorCode errorCode;
    private final Map<String, Object> details;

    public PhonePeClientException(ErrorCode errorCode, String message) {
        this(errorCode, message, null, null);
    }

    public PhonePeClientException(ErrorCode errorCode, String message, Throwable cause) {
        this(errorCode, message, null, cause);
    }

    public PhonePeClientException(ErrorCode errorCode, String message, Map<String, Object> details, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.details = details;
    }
}
