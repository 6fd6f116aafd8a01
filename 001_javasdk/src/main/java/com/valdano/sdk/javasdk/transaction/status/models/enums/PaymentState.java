/*
 * Four outcomes: success, failure, pending, and transaction not found.
 */
package com.valdano.sdk.javasdk.transaction.status.models.enums;

public enum PaymentState {
    PAYMENT_SUCCESS,
    PAYMENT_FAILED,
    PAYMENT_PENDING,
    TRANSACTION_NOT_FOUND
}
