package com.valdano.sdk.javasdk.transaction.callback;

import com.valdano.sdk.javasdk.transaction.status.models.StatusResponse;

/**
 * Handler for status response received from PhonePe status API and to be used with webhook
 */

public interface StatusResponseHandler {
    /**
     * Called on a pool thread after the status amount matches; exceptions thrown here are caught
     * and logged, not propagated.
     */
    void processStatusResponse(StatusResponse statusResponse);
}
