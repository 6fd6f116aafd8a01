/*
 * Holds the UPI collect settings in the same shape as PGIntent: an enabled flag and the apps
 * offered. Null fields are dropped on output and unknown ones are ignored on input.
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
 * Data class representing the UPI collect configuration.
 *
 */

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PGUpiCollect {

    private boolean enabled;
    private List<PGUpiApps> apps;
}
