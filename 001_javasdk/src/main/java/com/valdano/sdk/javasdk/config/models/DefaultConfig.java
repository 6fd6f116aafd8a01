package com.valdano.sdk.javasdk.config.models;

import lombok.Builder;
import lombok.Data;

/**
 * Configuration the transaction command is built with; the SDK version it reports comes from the
 * library itself.
 */
@Data
@Builder
public class DefaultConfig {
}
