/*
 * Bundles a ThreadPool, Metrics and CircuitBreaker, filling any part left out with a fresh
 * default-built instance, so a new config has no null parts.
 */
package com.valdano.sdk.javasdk.config.models;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class HystrixConfig {
    private ThreadPool threadPool = ThreadPool.builder().build();
    private Metrics metrics = Metrics.builder().build();
    private CircuitBreaker circuitBreaker = CircuitBreaker.builder().build();

    // A null value falls back to the default
    @Builder
    public HystrixConfig(ThreadPool threadPool, Metrics metrics, CircuitBreaker circuitBreaker) {
        // Each instance builds its own parts, so changing one config's nested settings leaves
        // other configs alone.
        this.threadPool = threadPool == null ? ThreadPool.builder().build() : threadPool;
        this.metrics = metrics == null ? Metrics.builder().build() : metrics;
        this.circuitBreaker = circuitBreaker == null ? CircuitBreaker.builder().build() : circuitBreaker;
    }
}
