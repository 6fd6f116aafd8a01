/*
 * Fallback handler that only logs the payment reference and transaction id from a confirmed status
 * response.
 */
package com.valdano.sdk.javasdk.transaction.callback;

import com.valdano.sdk.javasdk.transaction.status.models.StatusResponse;

import lombok.extern.slf4j.Slf4j;

/**
 * Default implementation of StatusResponseHandler
 */
@Slf4j
public class DefaultStatusResponseHandler implements StatusResponseHandler {

    @Override
    public void processStatusResponse(StatusResponse statusResponse) {
        // The provider reference id is logged as the PhonePe payment id.
        log.info("Default Status Response Handler: Got PhonePe paymentId as: {}  for transactionId: {} ",
                statusResponse.getProviderReferenceId(),
                statusResponse.getTransactionId());
    }
}
