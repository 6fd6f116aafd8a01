/*
 * Names the codes a status answer may carry and sends each to one method of
 * TransactionStatusCodeVisitor through accept. Callers such as PaymentStateCreator therefore
 * handle every code without a switch. accept is abstract and each constant overrides it, so a new
 * constant will not compile until it has an accept body. A new visitor method must be implemented
 * by every visitor.
 */
package com.valdano.sdk.javasdk.transaction.models.enums;

import com.valdano.sdk.javasdk.exception.PhonePeClientException;

/**
 * Codes of the status answer; each routes to its own visitor method.
 */
public enum TransactionStatusCode {
    PAYMENT_SUCCESS {
        @Override
        public <T> T accept(final TransactionStatusCodeVisitor<T> visitor) throws PhonePeClientException {
            return visitor.visitPaymentSuccess();
        }
    },
    PAYMENT_ERROR {
        @Override
        public <T> T accept(final TransactionStatusCodeVisitor<T> visitor) throws PhonePeClientException {
            return visitor.visitPaymentError();
        }
    },
    PAYMENT_DECLINED {
        @Override
        public <T> T accept(final TransactionStatusCodeVisitor<T> visitor) throws PhonePeClientException {
            return visitor.visitPaymentDeclined();
        }
    },
    PAYMENT_PENDING {
        @Override
        public <T> T accept(final TransactionStatusCodeVisitor<T> visitor) throws PhonePeClientException {
            return visitor.visitPaymentPending();
        }
    },
    TRANSACTION_NOT_FOUND {
        @Override
        public <T> T accept(final TransactionStatusCodeVisitor<T> visitor) throws PhonePeClientException {
            return visitor.visitTransactionNotFound();
        }
    },
    INTERNAL_SERVER_ERROR {
        @Override
        public <T> T accept(final TransactionStatusCodeVisitor<T> visitor) throws PhonePeClientException {
            return visitor.visitInternalServerError();
        }
    },
    /**
     * The catch-all constant has its own visitor method, so each visitor decides how to treat it.
     */
    UNKNOWN {
        @Override
        public <T> T accept(final TransactionStatusCodeVisitor<T> visitor) throws PhonePeClientException {
            return visitor.visitUnknown();
        }
    };

    /**
     * Declares PhonePeClientException so a visitor method may fail, as PaymentStateCreator's
     * visitUnknown does; the exception passes through accept unchanged.
     */
    public abstract <T> T accept(final TransactionStatusCodeVisitor<T> visitor) throws PhonePeClientException;

    /**
     * T is the result type; PaymentStateCreator uses PaymentState and handles all seven codes.
     */
    public interface TransactionStatusCodeVisitor<T> {
        T visitPaymentSuccess() throws PhonePeClientException;

        T visitPaymentError() throws PhonePeClientException;

        T visitPaymentDeclined() throws PhonePeClientException;

        T visitPaymentPending() throws PhonePeClientException;

        T visitTransactionNotFound() throws PhonePeClientException;

        T visitInternalServerError() throws PhonePeClientException;

        T visitUnknown() throws PhonePeClientException;
    }
}
