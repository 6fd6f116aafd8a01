/*
 * Checks a payment callback, then confirms it with a status call in the background. The caller's
 * thread decodes the Base64 payload and parses it as JSON. It then checks the checksum, the amount
 * and the merchant id, in that order, and stops at the first failure. Once all three pass, a task
 * goes onto this instance's thread pool. That task fetches the transaction status with the same
 * key index. It checks the amount again and hands the result to the chosen StatusResponseHandler.
 * Failures in the background task are only logged, so callers learn of them only through their
 * handler not being called.
 */
package com.valdano.sdk.javasdk.transaction.callback;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.base.Preconditions;
import com.valdano.sdk.javasdk.config.models.MerchantConfig;
import com.valdano.sdk.javasdk.exception.PhonePeClientException;
import com.valdano.sdk.javasdk.http.models.PhonePeHttpRequest;
import com.valdano.sdk.javasdk.http.models.PhonePeHttpResponse;
import com.valdano.sdk.javasdk.transaction.models.Base64Request;
import com.valdano.sdk.javasdk.transaction.status.TransactionStatusChecker;
import com.valdano.sdk.javasdk.transaction.status.models.StatusResponse;
import com.valdano.sdk.javasdk.transaction.status.models.TransactionStatusResponse;
import com.valdano.sdk.javasdk.utils.Base64Utils;
import com.valdano.sdk.javasdk.utils.KeyUtils;
import com.valdano.sdk.javasdk.utils.MapperUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.Builder;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.ObjectUtils;

/**
 * Handles the callback received from PhonePe after transaction completion.
 * Also calls Transaction Status API to get the status of the transaction
 */

@Slf4j
public class CallbackHandler {

    /**
     * Supplies both the checksum generator used for validation and the status call made in the
     * background.
     */
    private TransactionStatusChecker transactionStatusChecker;
    private MerchantConfig merchantConfig;
    /**
     * The cached pool starts a new thread whenever none is idle, so each accepted callback gets
     * its status check run promptly.
     */
    private ExecutorService executorService;
    private StatusResponseHandler defaultResponseHandler;

    /**
     * Constructor for CallbackHandler
     */
    @Builder
    public CallbackHandler(TransactionStatusChecker transactionStatusChecker, MerchantConfig merchantConfig) {
        this.transactionStatusChecker = transactionStatusChecker;
        this.merchantConfig = merchantConfig;
        this.executorService = Executors.newCachedThreadPool();
        // Used for any callback whose caller passes a null handler.
        this.defaultResponseHandler = new DefaultStatusResponseHandler();
    }

    /**
     * Handles the callback received from PhonePe after transaction completion.
     * Validates the response, amount and calls HTTP status API asynchronously, using the default handler if none is provided
     * @throws PhonePeClientException
     */
    public void handleCallback(String responseReceived, String checksum, long transactionAmount, StatusResponseHandler customResponseHandler) throws PhonePeClientException {
        // These checks run before the try block, so a null argument escapes as a
        // NullPointerException and is not wrapped.
        Preconditions.checkNotNull(responseReceived);
        Preconditions.checkNotNull(checksum);
        try{
            String responseBody = Base64Utils.decodeBase64(responseReceived);
            PhonePeHttpResponse<TransactionStatusResponse> transactionStatusResponse = MapperUtils.getMapper().readValue(responseBody, new TypeReference<PhonePeHttpResponse<TransactionStatusResponse>>() {});
            // The index taken from the checksum chooses which configured API key verifies this
            // callback, and it is reused for the later status call.
            int keyIndex = KeyUtils.getKeyIndexFromChecksum(checksum);
            TransactionStatusResponse callbackResponseData = transactionStatusResponse.getData();
            String merchantId = callbackResponseData.getMerchantId();
            // If the amount is missing, getParamsList fails on toString, and the exception is
            // wrapped below as HTTP_CLIENT_ERROR.
            Long callbackAmount = callbackResponseData.getAmount();
            List<String> params =  getParamsList(callbackResponseData);
            // The checksum is computed over the raw Base64 string as received, not over the
            // decoded JSON.
            validateChecksum(responseReceived, checksum, params, keyIndex);
            // The primitive expected amount is boxed for comparison, so a callback amount of 10000
            // passes only when 10000 was passed in.
            validateTransactionAmount(callbackAmount, transactionAmount);
            validateMerchantId(merchantId);
            String transactionId = transactionStatusResponse.getData().getTransactionId();
            // Submission returns at once, so a normal return means only that the callback passed
            // validation, not that the status check succeeded.
            executorService.submit(getRunnable(callbackAmount, transactionId, keyIndex,
                    ObjectUtils.allNotNull(customResponseHandler) ? customResponseHandler : defaultResponseHandler));
        } catch (PhonePeClientException e) {
            // Rethrown unchanged so that validation failures keep their VALIDATION_ERROR code
            // instead of being rewrapped.
            log.error("Error occurred while handling callback: {}", e.getMessage());
            throw e;
        } catch (Exception ex) {
            log.error("Error occurred while handling callback: {}", ex.getMessage());
            // Any other failure is wrapped as HTTP_CLIENT_ERROR, with the original message under
            // the MESSAGE key and the exception kept as the cause.
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("MESSAGE", ex.getMessage());
            throw new PhonePeClientException(PhonePeClientException.ErrorCode.HTTP_CLIENT_ERROR,
                    "Error occurred while handling callback: " + ex.getMessage(), objectMap, ex);
        }
    }

    /**
     * Validates the merchantId received in the callback response
     * @throws PhonePeClientException
     */
    private void validateMerchantId(String merchantId) throws PhonePeClientException {
       // The merchant id comparison is exact and case-sensitive, unlike the checksum comparison.
       if(merchantConfig.getMerchantId().equals(merchantId)) return;
       throw new PhonePeClientException(PhonePeClientException.ErrorCode.VALIDATION_ERROR, "Invalid merchantId in callback response");
    }


    /**
     * Validates the checksum generated locally with the one received in the callback response
     * @throws PhonePeClientException
     */
    private void validateChecksum(String responseBody, String checksum, List<String> params, int keyIndex) throws PhonePeClientException {
        String apiKey = KeyUtils.getAPIKeyFromIndex(merchantConfig.getApiKeys(), keyIndex);
        // The callback string is wrapped as request data, so the generator signs it in the same
        // shape as an outgoing request body.
        Base64Request base64Request = Base64Request.builder().request(responseBody).build();
        PhonePeHttpRequest<Base64Request> phonePeHttpRequest = PhonePeHttpRequest.<Base64Request>builder().data(base64Request).build();
        String generatedChecksum = transactionStatusChecker.getChecksumGenerator().getChecksumValue(phonePeHttpRequest, "", params, apiKey, keyIndex);
        // The comparison ignores case, so a checksum that differs only in hex letter case still
        // passes.
        if(checksum.equalsIgnoreCase(generatedChecksum)) return;
        throw new PhonePeClientException(PhonePeClientException.ErrorCode.VALIDATION_ERROR, "Invalid checksum in callback response");
    }

    /**
     * Validates the transaction amount received in the callback and status response along with amount provided in the request
     * @throws PhonePeClientException
     */
    private void validateTransactionAmount(Long callbackAmount, Long statusResponseAmount) throws PhonePeClientException {
            // If a status response carries no amount, equals returns false and this reports a
            // mismatch rather than failing on null.
            if(callbackAmount.equals(statusResponseAmount)) return;
            throw new PhonePeClientException(PhonePeClientException.ErrorCode.VALIDATION_ERROR, "Transaction amount mismatch in callback response and status check response or in provided amount");
    }

    /**
     * Returns the list of parameters to be used in checksum generation
     */
    private List<String> getParamsList(TransactionStatusResponse transactionStatusResponse){
        // The order must be merchantId, transactionId, then amount as its decimal string, for
        // example "10000", because this list feeds the checksum.
        List<String> params = new ArrayList<>();
        params.add(transactionStatusResponse.getMerchantId());
        params.add(transactionStatusResponse.getTransactionId());
        params.add(transactionStatusResponse.getAmount().toString());
        return params;
    }

    /**
     * Returns a Runnable to be used in ExecutorService for calling Status API, validating the amount and processing the response
     */
    private Runnable getRunnable(long callbackAmount, String transactionId, int keyIndex, StatusResponseHandler statusResponseHandler){
        return new Runnable() {
            @Override
            public void run() {
                try{
                    // This runs on a pool thread, using the key index taken from the callback
                    // checksum.
                    StatusResponse statusResponse = transactionStatusChecker.checkTransactionStatus(transactionId, keyIndex);
                    // A second amount check, this time against the status service's answer, guards
                    // against a callback whose amount disagrees with the recorded transaction.
                    validateTransactionAmount(callbackAmount, statusResponse.getAmount());
                    statusResponseHandler.processStatusResponse(statusResponse);
                } catch (Exception ex){
                    // Any failure, including an amount mismatch, stops here, so the handler is not
                    // called for that transaction.
                    log.error("Error occurred while handling callback: Issue while making status call and processing response: {}", ex.getMessage());
                }

            }
        };
    }
}
