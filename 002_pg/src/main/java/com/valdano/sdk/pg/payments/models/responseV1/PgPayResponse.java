/*
 * Carries the result of a pay request: the merchant and transaction identifiers plus the
 * instrument-specific response, as a Jackson-mapped Lombok bean.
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
 * Unknown incoming keys are skipped and null fields are omitted on output, so a partial response
 * still parses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Data
@ToString
public class PgPayResponse {

    private String merchantId;
    private String merchantTransactionId;
    private String transactionId;
    private InstrumentResponse instrumentResponse;
}
