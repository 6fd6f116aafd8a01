/*
 * One account the payer may use, listed in merchant constraints by AccountConstraintsDecorator.
 */
package com.valdano.sdk.javasdk.transaction.init.models;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor
public class AllowedAccountConstraint {

    private String customerName;
    private String accountNumberHint;
    private String ifsc;

}
