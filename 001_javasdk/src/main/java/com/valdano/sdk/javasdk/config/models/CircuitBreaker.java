/*
 * Holds three circuit breaker settings; no-arg construction and an empty builder both give the
 * defaults 20, 5000 and 50.
 */
package com.valdano.sdk.javasdk.config.models;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class CircuitBreaker {
    private int acceptableFailuresInWindow = 20;
    private int waitTimeBeforeRetry = 5000;
    private int errorThreshold = 50;

    // A zero value falls back to the default
    @Builder
    public CircuitBreaker(int acceptableFailuresInWindow, int waitTimeBeforeRetry, int errorThreshold) {
        // Unset builder ints arrive as 0, so 0 can't be stored this way, only through the Lombok
        // setter; negative values pass unchanged.
        this.acceptableFailuresInWindow = acceptableFailuresInWindow == 0 ? 20 : acceptableFailuresInWindow;
        this.waitTimeBeforeRetry = waitTimeBeforeRetry == 0 ? 5000 : waitTimeBeforeRetry;
        this.errorThreshold = errorThreshold == 0 ? 50 : errorThreshold;
    }
}
