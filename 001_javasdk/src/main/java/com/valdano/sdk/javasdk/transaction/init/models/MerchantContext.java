/*
 * Merchant settings inside an init request; AccountConstraintsDecorator sets constraints and
 * leaves the offer context and suppress flags, false by default, untouched.
 */
package com.valdano.sdk.javasdk.transaction.init.models;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MerchantContext {

    private boolean suppressOffers;
    private boolean suppressNotifications;
    private OfferContext offerContext;
    private MerchantConstraints constraints;

}
