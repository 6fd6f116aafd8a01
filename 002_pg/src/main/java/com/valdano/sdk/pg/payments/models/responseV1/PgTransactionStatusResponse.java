/*
 * Holds a payment's status fields. Lombok generates accessors, a builder, an empty constructor and
 * an all-fields constructor, and paymentInstrument accepts any PgPaymentInstrument subtype.
 */
package com.valdano.sdk.pg.payments.models.responseV1;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PgTransactionStatusResponse {
    String merchantId;
    String merchantTransactionId;
    String transactionId;
    Long amount;
    String state;
    String responseCode;
    PgPaymentInstrument paymentInstrument;
}
