/*
 * Lombok generates accessors, equals, hashCode, toString, a builder and both constructors for this
 * one-field device context.
 */
package com.valdano.sdk.javasdk.transaction.init.models;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Device Context for the transaction.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DeviceContext {
    /**
     * As a primitive long, this defaults to 0, never null, when the builder or no-arg constructor
     * leaves it unset.
     */
    @Getter
    @Setter
    private long phonePeVersionCode;
}
