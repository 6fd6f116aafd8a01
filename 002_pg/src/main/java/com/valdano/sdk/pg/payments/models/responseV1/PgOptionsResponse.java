/*
 * Holds the payment instruments offered in an options response, one field per instrument kind, as
 * a Jackson-mapped Lombok bean with accessors and a builder.
 */
package com.valdano.sdk.pg.payments.models.responseV1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Represents the options response for available payment instruments
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Data
@ToString
public class PgOptionsResponse {

    /**
     * Null fields are left out when serialized, so only offered instruments appear, and unknown
     * JSON keys are ignored on read.
     */
    private PGUpiCollect upiCollect;
    private PGIntent intent;
    private PGExternalCards cards;
    private NetBankingOptionsResponse netBanking;
}
