/*
 * Holds a refund result's identifiers, amount, state and response code as a Lombok bean.
 */
package com.valdano.sdk.pg.payments.models.responseV1;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Data
@ToString
public class PgRefundResponse {

    String merchantId;
    String merchantTransactionId;
    String transactionId;
    /**
     * Primitive long, so an absent amount stays 0 rather than null.
     */
    long amount;
    String state;
    String responseCode;
}
