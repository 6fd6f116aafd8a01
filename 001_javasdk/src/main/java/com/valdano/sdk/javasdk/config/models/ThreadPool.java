/*
 * Holds thread pool settings; no-arg construction and an empty builder both give false, 8, 128, 16
 * and 5000.
 */
package com.valdano.sdk.javasdk.config.models;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ThreadPool {
    private boolean semaphoreIsolation = false;
    private int concurrency = 8;
    private int maxRequestQueueSize = 128;
    private int dynamicRequestQueueSize = 16;
    private int timeout = 5000;

    // A zero value falls back to the default
    @Builder
    public ThreadPool(boolean semaphoreIsolation, int concurrency, int maxRequestQueueSize, int dynamicRequestQueueSize,
            int timeout) {
        // Copied as is: an unset builder boolean is false, matching the field default.
        this.semaphoreIsolation = semaphoreIsolation;
        // Only an exact 0 falls back, so -1 is kept, and 0 is settable only by the setter.
        this.concurrency = concurrency == 0 ? 8 : concurrency;
        this.maxRequestQueueSize = maxRequestQueueSize == 0 ? 128 : maxRequestQueueSize;
        this.dynamicRequestQueueSize = dynamicRequestQueueSize == 0 ? 16 : dynamicRequestQueueSize;
        this.timeout = timeout == 0 ? 5000 : timeout;
    }
}
