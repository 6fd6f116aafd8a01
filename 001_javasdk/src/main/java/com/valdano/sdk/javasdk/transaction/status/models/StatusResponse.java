/*
 * Lombok data class returned by status checks and handed to callback consumers.
 */
package com.valdano.sdk.javasdk.transaction.status.models;

import com.valdano.sdk.javasdk.transaction.status.models.enums.PaymentState;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The result of a status check, as handed to the merchant.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class StatusResponse {
    private String transactionId;
    private PaymentState paymentState;
    private String providerReferenceId;
    private Long amount;
    /**
     * In the tests, paidAmount equals the full amount once the payment succeeds, 7000 for a 7000
     * init.
     */
    private Long paidAmount;
    private List<Map<String, Object>> paymentModes;
}
