/*
 * Checks a transaction's status against a remote status endpoint. It builds the status URL from
 * the merchant and transaction ids, then signs the request with a checksum made from the URL path,
 * those ids and an API key chosen by index. It polls through a Retryer that repeats while the
 * response code reads PAYMENT_PENDING or INTERNAL_SERVER_ERROR, as configured by the status
 * config's retry settings. The final response becomes a StatusResponse, whose code is turned into
 * a PaymentState by the injected PaymentStateCreator, and any failure along this path surfaces as
 * a PhonePeClientException. All collaborators are set once, through the constructor or the nested
 * builder.
 */
package com.valdano.sdk.javasdk.transaction.status;

import com.github.rholder.retry.RetryException;
import com.github.rholder.retry.Retryer;
import com.google.common.base.Enums;
import com.google.common.base.Predicate;
import com.valdano.sdk.javasdk.config.URLCreator;
import com.valdano.sdk.javasdk.config.models.MerchantConfig;
import com.valdano.sdk.javasdk.config.models.StatusConfig;
import com.valdano.sdk.javasdk.config.models.enums.ConfigType;
import com.valdano.sdk.javasdk.exception.PhonePeClientException;
import com.valdano.sdk.javasdk.http.models.HttpHeaderPair;
import com.valdano.sdk.javasdk.http.models.PhonePeHttpResponse;
import com.valdano.sdk.javasdk.http.utils.HttpUtils;
import com.valdano.sdk.javasdk.transaction.checksum.ChecksumGenerator;
import com.valdano.sdk.javasdk.transaction.client.TransactionCommand;
import com.valdano.sdk.javasdk.transaction.models.enums.TransactionStatusCode;
import com.valdano.sdk.javasdk.transaction.status.models.StatusResponse;
import com.valdano.sdk.javasdk.transaction.status.models.TransactionStatusResponse;
import com.valdano.sdk.javasdk.transaction.status.models.enums.PaymentState;
import com.valdano.sdk.javasdk.utils.KeyUtils;
import com.valdano.sdk.javasdk.utils.RetryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import lombok.Builder;
import okhttp3.HttpUrl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionStatusChecker {

    private static final Logger log = LoggerFactory.getLogger(
        TransactionStatusChecker.class);

    /**
     * Performs the actual status call; the callable from getCallable invokes it once per attempt.
     */
    private TransactionCommand transactionCommand;

    /**
     * Supplies the override host, the API version and the retry settings for the status call.
     */
    private StatusConfig statusConfig;

    /**
     * Supplies the merchant id, used in both the URL and the checksum params, and the API key list
     * that checkTransactionStatus picks from by index.
     */
    private MerchantConfig merchantConfig;

    private ChecksumGenerator checksumGenerator;

    /**
     * Maps a TransactionStatusCode to a PaymentState through the code's accept method.
     */
    private PaymentStateCreator paymentStateCreator;

    private URLCreator urlCreator;

    /**
     * Stores each collaborator as given, with no null checks; a missing one that
     * checkTransactionStatus dereferences raises an exception inside its try block, which is then
     * wrapped as a PhonePeClientException.
     */
    @Builder
    public TransactionStatusChecker(TransactionCommand transactionCommand,
        MerchantConfig merchantConfig,
        StatusConfig statusConfig,
        ChecksumGenerator checksumGenerator,
        PaymentStateCreator paymentStateCreator,
        URLCreator urlCreator) {
        this.transactionCommand = transactionCommand;
        this.merchantConfig = merchantConfig;
        this.statusConfig = statusConfig;
        this.checksumGenerator = checksumGenerator;
        this.paymentStateCreator = paymentStateCreator;
        this.urlCreator = urlCreator;
    }

    /**
     * The index selects which API key from the merchant config signs the request, and the same
     * index is also passed to the checksum generator. The URL, params and headers are computed
     * once and reused unchanged by every retry attempt.
     */
    public StatusResponse checkTransactionStatus(String transactionId, int index) throws
        PhonePeClientException {
        try {
            HttpUrl httpUrl = getHttpUrl(transactionId);
            String apiKey = KeyUtils.getAPIKeyFromIndex(merchantConfig.getApiKeys(), index);
            List<String> params = getParamsList(transactionId);
            // Only the URL's encoded path and the id params feed the checksum, not the host, so
            // changing the override host leaves the checksum inputs the same.
            String checksumHeaderValue = checksumGenerator
                .getChecksumValue(null, httpUrl.encodedPath(), params, apiKey, index);
            // The checksum becomes a header here; the callable captures these headers and sends
            // them on every attempt.
            List<HttpHeaderPair> httpHeaders = HttpUtils.getHttpHeaders(checksumHeaderValue);
            Callable<PhonePeHttpResponse<TransactionStatusResponse>> transactionStatusCallable = getCallable(
                httpUrl, httpHeaders);
            Predicate<PhonePeHttpResponse<TransactionStatusResponse>> phonePeHttpResponsePredicate = getRetryPredicate();
            // RetryUtils builds the Retryer from the status retry config and the predicate, so
            // whether a pending result is polled again, and for how long, is decided there.
            Retryer<PhonePeHttpResponse<TransactionStatusResponse>> retryer = RetryUtils
                .getRetryer(statusConfig.getRetryConfig(), phonePeHttpResponsePredicate);
            PhonePeHttpResponse<TransactionStatusResponse> phonePeHttpResponse;
            try {
                phonePeHttpResponse = retryer.call(transactionStatusCallable);
            } catch (RetryException ex) {
                phonePeHttpResponse = (PhonePeHttpResponse<TransactionStatusResponse>) ex
                    .getLastFailedAttempt().getResult();
            }
            // Reached with either a response that needed no retry or the last one from exhausted
            // retries.
            return buildStatusResponse(phonePeHttpResponse);
        } catch (Exception ex) {
            log.error("Exception occurred while performing transaction status check");
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("MESSAGE", ex.getMessage());
            throw new PhonePeClientException(PhonePeClientException.ErrorCode.EXECUTION_ERROR,
                "Error executing check transaction status: " + ex.getMessage(), objectMap, ex);
        }
    }

    /**
     * Builds a fresh list with the merchant id first and the transaction id second; for example,
     * merchant M1 and transaction T42 give [M1, T42].
     */
    private List<String> getParamsList(String transactionId) {
        List<String> paramsList = new ArrayList<>();
        paramsList.add(merchantConfig.getMerchantId());
        paramsList.add(transactionId);
        return paramsList;
    }

    /**
     * Uses the STATUS config type, the status config's override host and API version value, and
     * both ids, so the URL differs for each transaction.
     */
    private HttpUrl getHttpUrl(String transactionId) {
        return urlCreator.getHttpUrl(ConfigType.STATUS, statusConfig.getOverrideHost(),
            statusConfig.getApiVersion().getValue(), merchantConfig.getMerchantId(), transactionId);
    }


    /**
     * Wraps the transaction command in a Callable so the Retryer can invoke it repeatedly with the
     * URL and headers captured here.
     */
    private Callable<PhonePeHttpResponse<TransactionStatusResponse>> getCallable(HttpUrl httpUrl,
        List<HttpHeaderPair> headerPairs) {
        return new Callable<PhonePeHttpResponse<TransactionStatusResponse>>() {
            @Override
            public PhonePeHttpResponse<TransactionStatusResponse> call() throws Exception {
                return transactionCommand.getTransactionStatus(headerPairs, httpUrl);
            }
        };

    }

    /**
     * Only PAYMENT_PENDING and INTERNAL_SERVER_ERROR make this return true and trigger another
     * poll.
     */
    private Predicate<PhonePeHttpResponse<TransactionStatusResponse>> getRetryPredicate() {
        return new Predicate<PhonePeHttpResponse<TransactionStatusResponse>>() {
            @Override
            public boolean apply(
                PhonePeHttpResponse<TransactionStatusResponse> transactionStatusResponse) {
                // An unrecognised code string falls back to UNKNOWN instead of throwing, which
                // ends retrying; for example, PAYMENT_PENDING retries while an unlisted code stops
                // at once.
                TransactionStatusCode code = Enums
                    .getIfPresent(TransactionStatusCode.class, transactionStatusResponse.getCode())
                    .or(TransactionStatusCode.UNKNOWN);
                return TransactionStatusCode.PAYMENT_PENDING == code
                    || TransactionStatusCode.INTERNAL_SERVER_ERROR == code;
            }
        };
    }

    /**
     * Copies the ids, amounts and payment modes from the response data and derives paymentState
     * from the top-level code. If the response carries no data object, the first getData()
     * dereference throws, and checkTransactionStatus wraps that exception.
     */
    private StatusResponse buildStatusResponse(
        PhonePeHttpResponse<TransactionStatusResponse> transactionStatusResponse)
        throws PhonePeClientException {
        return StatusResponse.builder()
            .transactionId(transactionStatusResponse.getData().getTransactionId())
            .paymentState(getPaymentState(transactionStatusResponse.getCode()))
            .providerReferenceId(transactionStatusResponse.getData().getProviderReferenceId())
            .amount(transactionStatusResponse.getData().getAmount())
            .paidAmount(transactionStatusResponse.getData().getPaidAmount())
            .paymentModes(transactionStatusResponse.getData().getPaymentModes()).build();
    }

    /**
     * Uses the same fallback as the retry predicate: an unknown code becomes UNKNOWN, which
     * paymentStateCreator then maps like any other code.
     */
    private PaymentState getPaymentState(String statusCode) throws PhonePeClientException {
        TransactionStatusCode code = Enums.getIfPresent(TransactionStatusCode.class, statusCode)
            .or(TransactionStatusCode.UNKNOWN);
        return code.accept(paymentStateCreator);
    }

    public static TransactionStatusCheckerBuilder builder(){
        return new TransactionStatusCheckerBuilder();
    }

    /**
     * Exposes the configured checksum generator to callers.
     */
    public ChecksumGenerator getChecksumGenerator() {
        return checksumGenerator;
    }

    /**
     * Collects the six collaborators without validation; build passes them, null or not, straight
     * to the constructor.
     */
    public static class TransactionStatusCheckerBuilder {

        private TransactionCommand transactionCommand;

        private MerchantConfig merchantConfig;

        private StatusConfig statusConfig;

        private ChecksumGenerator checksumGenerator;

        private PaymentStateCreator paymentStateCreator;

        private URLCreator urlCreator;

        public TransactionStatusCheckerBuilder transactionCommand(TransactionCommand transactionCommand){
            this.transactionCommand = transactionCommand;
            return this;
        }

        public TransactionStatusCheckerBuilder merchantConfig(MerchantConfig merchantConfig){
            this.merchantConfig = merchantConfig;
            return this;
        }

        public TransactionStatusCheckerBuilder statusConfig(StatusConfig statusConfig){
            this.statusConfig = statusConfig;
            return this;
        }

        public TransactionStatusCheckerBuilder checksumGenerator(ChecksumGenerator checksumGenerator){
            this.checksumGenerator = checksumGenerator;
            return this;
        }

        public TransactionStatusCheckerBuilder paymentStateCreator(PaymentStateCreator paymentStateCreator){
            this.paymentStateCreator = paymentStateCreator;
            return this;
        }

        public TransactionStatusCheckerBuilder urlCreator(URLCreator urlCreator){
            this.urlCreator = urlCreator;
            return this;
        }

        public TransactionStatusChecker build(){
            return new TransactionStatusChecker(transactionCommand, merchantConfig, statusConfig,
                checksumGenerator, paymentStateCreator,
                urlCreator);
        }
    }
}
