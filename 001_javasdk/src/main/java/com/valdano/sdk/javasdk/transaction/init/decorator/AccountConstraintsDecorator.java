/*
 * Decorates another init component: it asks that component for its request, then replaces the
 * constraints in the request's merchant context with a new set that holds only the given account
 * constraints. When the request has no merchant context, it creates one. An existing context is
 * changed in place, so its other fields, such as the offer settings and suppress flags, are kept,
 * and the wrapped request object itself is returned.
 */
package com.valdano.sdk.javasdk.transaction.init.decorator;

import com.valdano.sdk.javasdk.transaction.init.models.AllowedAccountConstraint;
import com.valdano.sdk.javasdk.transaction.init.models.InitRequest;
import com.valdano.sdk.javasdk.transaction.init.models.MerchantConstraints;
import com.valdano.sdk.javasdk.transaction.init.models.MerchantContext;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.List;

/**
 * Takes a list of allowed account constrains in construction.
 * Sets them as the constraints of the init request built by the wrapped
 * component, keeping its other fields.
 */
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class AccountConstraintsDecorator extends InitRequestDecorator {

    private List<AllowedAccountConstraint> allowedAccountConstraints;

    @Builder
    public AccountConstraintsDecorator(TransactionInitComponent transactionInitComponent,
                                       List<AllowedAccountConstraint> allowedAccountConstraints) {
        super(transactionInitComponent);
        this.allowedAccountConstraints = allowedAccountConstraints;
    }

    @Override
    public InitRequest getInitRequest() {
        InitRequest initRequest = transactionInitComponent.getInitRequest();

        MerchantContext merchantContext = initRequest.getMerchantContext();

        MerchantConstraints merchantConstraints = MerchantConstraints.builder()
                .account(allowedAccountConstraints)
                .build();

        // Constraints set earlier by an inner decorator are overwritten here, not merged.
        if (merchantContext != null) {
            merchantContext.setConstraints(merchantConstraints);
        } else {
            merchantContext = MerchantContext.builder().constraints(merchantConstraints).build();
        }

        // Needed only for a newly built context; an existing one is simply set back on the same
        // request.
        initRequest.setMerchantContext(merchantContext);

        return initRequest;
    }
}
