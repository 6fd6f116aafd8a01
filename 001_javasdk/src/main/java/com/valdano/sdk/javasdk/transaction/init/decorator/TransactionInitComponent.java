/*
 * Shared by the base request builder and each decorator wrapping one.
 */
package com.valdano.sdk.javasdk.transaction.init.decorator;

import com.valdano.sdk.javasdk.transaction.init.models.InitRequest;

public interface TransactionInitComponent {

    InitRequest getInitRequest();

}
