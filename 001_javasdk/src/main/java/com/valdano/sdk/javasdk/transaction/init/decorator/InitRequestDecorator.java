package com.valdano.sdk.javasdk.transaction.init.decorator;

/**
 * Abstract class to supports decorator pattern, do not expose this class.
 */
public abstract class InitRequestDecorator implements TransactionInitComponent {

    /**
     * Package-private so that subclasses can call through to the wrapped component before adding
     * their own fields.
     */
    TransactionInitComponent transactionInitComponent;

    public InitRequestDecorator(TransactionInitComponent transactionInitComponent) {
        this.transactionInitComponent = transactionInitComponent;
    }

}
