/*
 * Describes one UPI app entry: an enabled flag, its name and the handles it serves. Instances
 * appear in the app lists of PGIntent and PGUpiCollect.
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
 * Data class representing the apps available for UPI payments.
 *
 */

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PGUpiApps {

    private boolean enabled;
    private String appname;
    List<String> handles;
}
