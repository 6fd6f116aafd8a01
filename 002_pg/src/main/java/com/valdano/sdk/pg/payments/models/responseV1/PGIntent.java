/*
 * Carries the UPI intent settings as an enabled flag plus the apps offered. Jackson leaves null
 * fields out when writing and skips unknown properties when reading.
 */
package com.valdano.sdk.pg.payments.models.responseV1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Data class representing the intent configuration for UPI payments.
 *
 */

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PGIntent {

    /**
     * This is a primitive, so it is always serialized and reads as false when the property is
     * missing.
     */
    private boolean enabled;
    private List<PGUpiApps> apps;
}
