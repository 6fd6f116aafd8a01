/*
 * Serialized as the init call's body; every field is a reference type, so an unset value stays
 * null.
 */
package com.valdano.sdk.javasdk.transaction.init.models;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Body of the init call; amount is in paise.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class InitRequest {
    private String merchantId;
    private String transactionId;
    private String merchantOrderId;
    private String merchantUserId;
    /**
     * Boxed Long, so a missing amount is null, not 0.
     */
    private Long amount;
    private String mobileNumber;
    private String email;
    private String shortName;
    private String subMerchant;
    private String subMerchantId;
    private String message;
    private MerchantContext merchantContext;
}
