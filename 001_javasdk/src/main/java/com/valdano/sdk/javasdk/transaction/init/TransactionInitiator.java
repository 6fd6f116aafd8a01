/*
 * Runs the shared steps of starting a transaction and leaves the request body to subclasses. The
 * endpoint URL is resolved once in the constructor. Each call builds the request, picks the API
 * key by index, and computes a checksum header from the request, the URL's encoded path and a list
 * of merchant, transaction and amount. It then builds headers from merchant settings and the
 * redirect and callback settings and sends them through TransactionCommand. Client exceptions are
 * rethrown as they are; any other exception is wrapped as EXECUTION_ERROR.
 */
package com.valdano.sdk.javasdk.transaction.init;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.valdano.sdk.javasdk.config.URLCreator;
import com.valdano.sdk.javasdk.config.models.InitConfig;
import com.valdano.sdk.javasdk.config.models.MerchantConfig;
import com.valdano.sdk.javasdk.config.models.enums.ConfigType;
import com.valdano.sdk.javasdk.exception.PhonePeClientException;
import com.valdano.sdk.javasdk.http.models.HttpHeaderPair;
import com.valdano.sdk.javasdk.http.models.PhonePeHttpRequest;
import com.valdano.sdk.javasdk.http.utils.HttpUtils;
import com.valdano.sdk.javasdk.transaction.checksum.ChecksumGenerator;
import com.valdano.sdk.javasdk.transaction.client.TransactionCommand;
import com.valdano.sdk.javasdk.transaction.init.models.InitRequest;
import com.valdano.sdk.javasdk.transaction.init.models.InitResponse;
import com.valdano.sdk.javasdk.transaction.models.InitParams;
import com.valdano.sdk.javasdk.transaction.request.PhonePeHttpRequestCreator;
import com.valdano.sdk.javasdk.utils.KeyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import okhttp3.HttpUrl;

@Slf4j
public abstract class TransactionInitiator {

    protected TransactionCommand transactionCommand;
    protected InitConfig initConfig;
    protected MerchantConfig merchantConfig;
    protected ChecksumGenerator checksumGenerator;
    protected PhonePeHttpRequestCreator<InitRequest> phonePeHttpRequestCreator;
    protected URLCreator urlCreator;
    /**
     * Fixed for the object's lifetime; its encoded path is also part of the checksum input, so the
     * signed path matches the one posted to.
     */
    protected HttpUrl httpUrl;

    public TransactionInitiator(TransactionCommand transactionCommand,
                                InitConfig initConfig,
                                MerchantConfig merchantConfig,
                                ChecksumGenerator checksumGenerator,
                                URLCreator urlCreator,
                                PhonePeHttpRequestCreator<InitRequest> phonePeHttpRequestCreator) {
        this.transactionCommand = transactionCommand;
        this.initConfig = initConfig;
        this.merchantConfig = merchantConfig;
        this.checksumGenerator = checksumGenerator;
        this.phonePeHttpRequestCreator = phonePeHttpRequestCreator;
        this.urlCreator = urlCreator;
        // Uses the INIT config type with the init config's override host and API version value.
        this.httpUrl = urlCreator.getHttpUrl(
                ConfigType.INIT, initConfig.getOverrideHost(), initConfig.getApiVersion().getValue());
    }

    public InitResponse initiateTransaction(InitParams initParams, int keyIndex) throws PhonePeClientException {
        try {
            // Built by the subclass; a JsonProcessingException from it is wrapped as
            // EXECUTION_ERROR below.
            PhonePeHttpRequest<?> initRequest = buildInitRequest(merchantConfig.getMerchantId(), initParams);
            String apiKey = KeyUtils.getAPIKeyFromIndex(merchantConfig.getApiKeys(), keyIndex);
            // Both the request and this list go to the generator, which uses whichever its scheme
            // needs.
            List<String> params = getParamsList(initParams.getTransactionId(), initParams.getAmount());
            String checksumHeaderValue = checksumGenerator.getChecksumValue(
                    initRequest, httpUrl.encodedPath(), params, apiKey, keyIndex);

            // Delegates to the private overload; its own failures already arrive as
            // PhonePeClientException and pass straight through.
            return initiateTransaction(initRequest, initParams, checksumHeaderValue);
        } catch (PhonePeClientException e) {
            log.error("Error while making call to PhonePe init transaction API");
            throw e;
        } catch (Exception e) {
            log.error("Error in calling PhonePe init transaction API", e);
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("MESSAGE", e.getMessage());
            throw new PhonePeClientException(PhonePeClientException.ErrorCode.EXECUTION_ERROR,
                    "Error executing initiate transaction: " + e.getMessage(), objectMap, e);
        }
    }

    private List<String> getParamsList(String transactionId, Long amount) {
        List<String> paramsList = new ArrayList<>();
        paramsList.add(merchantConfig.getMerchantId());
        paramsList.add(transactionId);
        // A null amount fails unboxing with NullPointerException, which the caller wraps as
        // EXECUTION_ERROR; an amount of 10000 becomes the string 10000.
        paramsList.add(Long.toString(amount));
        return paramsList;
    }

    /**
     * Must return the request that is both checksummed and posted; JSON errors propagate to
     * initiateTransaction.
     */
    protected abstract PhonePeHttpRequest<?> buildInitRequest(String merchantId, InitParams initParams)
            throws JsonProcessingException;

    private InitResponse initiateTransaction(PhonePeHttpRequest<?> phonePeHttpRequest,
                                             InitParams initParams,
                                             String checksumHeader)
            throws PhonePeClientException {
        try {
            // The header set holds the checksum, the provider id, and the redirect and callback
            // URLs with their modes, taken from the merchant config and init params.
            List<HttpHeaderPair> httpHeaders = HttpUtils.getHttpHeaders(checksumHeader, merchantConfig.getProviderId(),
                    initParams.getRedirectURL(), initParams.getRedirectMode(),
                    initParams.getCallbackURL(), initParams.getCallbackMode());
            return transactionCommand.initTransaction(phonePeHttpRequest, httpHeaders, httpUrl);
        } catch (PhonePeClientException e) {
            log.error("Error while making call to PhonePe init transaction API");
            throw e;
        } catch (Exception e) {
            log.error("Error in calling PhonePe init transaction API", e);
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("MESSAGE", e.getMessage());
            throw new PhonePeClientException(PhonePeClientException.ErrorCode.EXECUTION_ERROR,
                    "Error executing initiate transaction: " + e.getMessage(), objectMap, e);
        }
    }
}
