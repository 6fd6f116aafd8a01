package com.valdano.sdk.javasdk.transaction.init.models;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The accounts the payer may pay from.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MerchantConstraints {
    /**
     * Serialized under the singular name "account", though it holds a list.
     */
    private List<AllowedAccountConstraint> account;
}
