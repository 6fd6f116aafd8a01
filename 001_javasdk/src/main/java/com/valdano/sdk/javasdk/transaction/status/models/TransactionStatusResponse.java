/*
 * Holds a transaction status reply; Jackson fills its fields from JSON, and Lombok generates the
 * accessors, builder and both constructors.
 */
package com.valdano.sdk.javasdk.transaction.status.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * This class-level setting lets unknown JSON keys be skipped even though the shared mapper enables
 * failing on unknown properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class TransactionStatusResponse {
    private String                    merchantId;
    private String                    transactionId;
    private String                    providerReferenceId;
    private Long                      amount;
    /**
     * Kept as a plain String, so values outside PaymentState still deserialize.
     */
    private String                    paymentState;
    private String                    payResponseCode;
    private Long                      paidAmount;
    private List<Map<String, Object>> paymentModes;
    private TransactionContext        transactionContext;
}
