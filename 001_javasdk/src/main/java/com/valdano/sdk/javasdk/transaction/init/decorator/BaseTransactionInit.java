/*
 * Builds the innermost init request from plain fields, the one that decorators wrap and then
 * change. Merchant id, transaction id and amount must be set before getInitRequest is called, or
 * Guava's checkNotNull throws NullPointerException. A missing or empty message is replaced with a
 * generic text that names the merchant order id.
 */
package com.valdano.sdk.javasdk.transaction.init.decorator;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.valdano.sdk.javasdk.transaction.init.models.InitRequest;
import lombok.AllArgsConstructor;
import lombok.Builder;

/**
 * base transaction init request with mandatory elements.
 * Each args added later act as a decorator.
 */
@Builder
@AllArgsConstructor
public class BaseTransactionInit implements TransactionInitComponent {

    private String merchantId;
    private String transactionId;
    private Long amount;
    private String merchantOrderId;
    private String merchantUserId;
    private String subMerchant;
    private String subMerchantId;
    private String mobileNumber;
    private String message;
    private String emailId;
    private String shortName;

    @Override
    public InitRequest getInitRequest() {
        Preconditions.checkNotNull(merchantId);
        Preconditions.checkNotNull(transactionId);
        Preconditions.checkNotNull(amount);

        // The default is stored in the field, so later calls reuse it; with a null order id the
        // text reads "Payment for orderId: null".
        if (Strings.isNullOrEmpty(message)) {
            message = getGenericMessage(merchantOrderId);
        }
        return InitRequest.builder()
                .merchantId(merchantId)
                .transactionId(transactionId)
                .merchantOrderId(merchantOrderId)
                .merchantUserId(merchantUserId)
                .email(emailId)
                .subMerchant(subMerchant)
                .subMerchantId(subMerchantId)
                .mobileNumber(mobileNumber)
                .shortName(shortName)
                .amount(amount)
                .message(message)
                .build();
    }

    private String getGenericMessage(String orderId) {
        return String.format("Payment for orderId: %s", orderId);
    }

}
