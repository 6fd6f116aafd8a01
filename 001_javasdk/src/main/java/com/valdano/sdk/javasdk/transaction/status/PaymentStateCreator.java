/*
 * Turns a status code into the payment state the merchant sees, acting as the visitor passed to
 * TransactionStatusCode.accept. It keeps no state, so one instance can serve any number of
 * lookups. Seven codes fold into four states.
 */
package com.valdano.sdk.javasdk.transaction.status;

import com.valdano.sdk.javasdk.exception.PhonePeClientException;
import com.valdano.sdk.javasdk.transaction.models.enums.TransactionStatusCode;
import com.valdano.sdk.javasdk.transaction.status.models.enums.PaymentState;

/**
 * Maps a status code to the payment's state. A server error leaves the payment pending; a code
 * the SDK does not know is an error.
 */
public class PaymentStateCreator implements TransactionStatusCode.TransactionStatusCodeVisitor<PaymentState> {

    @Override
    public PaymentState visitPaymentSuccess() {
        return PaymentState.PAYMENT_SUCCESS;
    }

    @Override
    public PaymentState visitPaymentError() {
        return PaymentState.PAYMENT_FAILED;
    }

    @Override
    public PaymentState visitPaymentDeclined() {
        // Error and declined both map to PAYMENT_FAILED, so the state alone cannot tell them
        // apart.
        return PaymentState.PAYMENT_FAILED;
    }

    @Override
    public PaymentState visitPaymentPending() {
        return PaymentState.PAYMENT_PENDING;
    }

    @Override
    public PaymentState visitTransactionNotFound() {
        return PaymentState.TRANSACTION_NOT_FOUND;
    }

    @Override
    public PaymentState visitInternalServerError() {
        return PaymentState.PAYMENT_PENDING;
    }

    @Override
    public PaymentState visitUnknown() throws PhonePeClientException {
        // The thrown exception leaves through accept to whoever asked for the state.
        throw new PhonePeClientException(PhonePeClientException.ErrorCode.EXECUTION_ERROR,
                "Unknown transaction status code");
    }
}
