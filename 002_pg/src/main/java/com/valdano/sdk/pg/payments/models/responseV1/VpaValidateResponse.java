/*
 * Data holder for a VPA validation result, carrying the account holder name and the VPA.
 */
package com.valdano.sdk.pg.payments.models.responseV1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Jackson ignores unknown JSON fields when reading and leaves out null fields when writing; Lombok
 * generates accessors, a builder and both constructors.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VpaValidateResponse {
    /**
     * Name of Account Holder
     */
    private String name;

    /**
     * VPA of the user
     */
    private String vpa;
}
