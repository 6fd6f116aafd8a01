/*
 * Holds five metrics settings; no-arg construction and an empty builder both give 60000, 500,
 * 60000, 100 and 100.
 */
package com.valdano.sdk.javasdk.config.models;

import javax.validation.constraints.Max;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class Metrics {
    /**
     * Declared only; the code here never checks it, so 90000 passed to the constructor or setter
     * is kept.
     */
    @Max(60000)
    private int statsTimeInMillis = 60000;
    private int healthCheckInterval = 500;
    private int percentileTimeInMillis = 60000;
    private int percentileBucketSize = 100;
    private int numBucketSize = 100;

    // A zero value falls back to the default
    @Builder
    public Metrics(@Max(60000) int statsTimeInMillis, int healthCheckInterval, int percentileTimeInMillis,
            int percentileBucketSize, int numBucketSize) {
        // Unset builder fields arrive as 0 and become defaults, so 0 is settable only through a
        // setter.
        this.statsTimeInMillis = statsTimeInMillis == 0 ? 60000 : statsTimeInMillis;
        this.healthCheckInterval = healthCheckInterval == 0 ? 500 : healthCheckInterval;
        this.percentileTimeInMillis = percentileTimeInMillis == 0 ? 60000 : percentileTimeInMillis;
        this.percentileBucketSize = percentileBucketSize == 0 ? 100 : percentileBucketSize;
        this.numBucketSize = numBucketSize == 0 ? 100 : numBucketSize;
    }
}
