package com.valdano.sdk.javasdk.config.models;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class RetryConfig {
    /**
     * How many status calls at most, and how long to wait between two of them.
     */
    private int maxAttempts = 3;
    private long waitTimeInMillis = 1000;

    // A zero value falls back to the default
    @Builder
    public RetryConfig(int maxAttempts, long waitTimeInMillis) {
        // Zero means unset, so builder().build() gives 3 attempts 1000 ms apart. Negative values
        // are kept as given.
        this.maxAttempts = maxAttempts == 0 ? 3 : maxAttempts;
        this.waitTimeInMillis = waitTimeInMillis == 0 ? 1000 : waitTimeInMillis;
    }
}
