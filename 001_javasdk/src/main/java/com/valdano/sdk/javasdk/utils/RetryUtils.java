/*
 * Builds guava-retrying Retryers from RetryConfig; the class holds no state.
 */
package com.valdano.sdk.javasdk.utils;

import com.github.rholder.retry.Retryer;
import com.github.rholder.retry.RetryerBuilder;
import com.github.rholder.retry.StopStrategies;
import com.github.rholder.retry.WaitStrategies;
import com.google.common.base.Predicate;
import com.valdano.sdk.javasdk.config.models.RetryConfig;

import java.util.concurrent.TimeUnit;

public final class RetryUtils {

    private RetryUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /** Calls again while the predicate holds for the result, as often and as far apart as configured. */
    public static <T> Retryer<T> getRetryer(RetryConfig retryConfig, Predicate<T> retryIf) {
        // stopAfterAttempt counts every call, including the first, so maxAttempts 3 with 10 ms
        // gives at most three calls and two waits. If the predicate still holds after the last
        // call, Retryer.call throws RetryException. An exception from the call itself is not
        // retried.
        return RetryerBuilder.<T>newBuilder()
                .retryIfResult(retryIf)
                .withStopStrategy(StopStrategies.stopAfterAttempt(retryConfig.getMaxAttempts()))
                .withWaitStrategy(WaitStrategies.fixedWait(retryConfig.getWaitTimeInMillis(), TimeUnit.MILLISECONDS))
                .build();
    }
}
