/*
 * Sends transaction init and status calls through OkHttp and turns their outcomes into SDK types
 * or PhonePeClientException. Both calls append a header list built once in the constructor to the
 * caller's headers. They then run a PhonePeHttpCommand whose non-success consumer logs the status
 * and body and throws HTTP_SERVER_ERROR. Client exceptions pass through unchanged; any other
 * exception is wrapped as HTTP_CLIENT_ERROR with its message stored under MESSAGE.
 */
package com.valdano.sdk.javasdk.transaction.client;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valdano.sdk.javasdk.config.models.DefaultConfig;
import com.valdano.sdk.javasdk.exception.PhonePeClientException;
import com.valdano.sdk.javasdk.http.Consumer;
import com.valdano.sdk.javasdk.http.PhonePeHttpCommand;
import com.valdano.sdk.javasdk.http.models.ExtractedResponse;
import com.valdano.sdk.javasdk.http.models.HttpHeaderPair;
import com.valdano.sdk.javasdk.http.models.PhonePeHttpRequest;
import com.valdano.sdk.javasdk.http.models.PhonePeHttpResponse;
import com.valdano.sdk.javasdk.http.utils.HttpUtils;
import com.valdano.sdk.javasdk.transaction.init.models.InitResponse;
import com.valdano.sdk.javasdk.transaction.status.models.TransactionStatusResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.slf4j.Logger;

@Slf4j
public class TransactionCommand {

    private final OkHttpClient client;
    private final DefaultConfig defaultConfig;
    /**
     * Built once from the config and appended to every request's headers.
     */
    private final List<HttpHeaderPair> metaHeaders;

    /**
     * Service names used in log lines and error messages from the non-success consumer.
     */
    private static final String INITIATE_TRANSACTION = "initTransaction";
    private static final String TRANSACTION_STATUS = "transactionStatus";

    /**
     * Can throw IOException because building the meta headers does.
     */
    public TransactionCommand(OkHttpClient okHttpClient, DefaultConfig defaultConfig) throws IOException {
        this.client = okHttpClient;
        this.defaultConfig = defaultConfig;
        this.metaHeaders = getMetaHeaders();
    }

    public <T> InitResponse initTransaction(PhonePeHttpRequest<T> initRequest,
                                            List<HttpHeaderPair> httpHeaders,
                                            HttpUrl httpUrl) throws PhonePeClientException {
        try {
            Consumer<ExtractedResponse, PhonePeHttpResponse<InitResponse>> initResponseConsumer =
                    handleNonSuccessServiceCall(log, INITIATE_TRANSACTION);
            // Mutates the caller's list, so it must be modifiable, and reusing one list across
            // calls adds the meta headers again each time.
            httpHeaders.addAll(metaHeaders);
            // The anonymous TypeReference subclass keeps the full generic response type, so the
            // body can be read as PhonePeHttpResponse of InitResponse.
            PhonePeHttpResponse<InitResponse> phonePeHttpResponse = PhonePeHttpCommand.<PhonePeHttpResponse<InitResponse>>builder()
                    .client(client)
                    .responseTypeReference(new TypeReference<PhonePeHttpResponse<InitResponse>>() {
                    })
                    .nonSuccessResponseConsumer(initResponseConsumer)
                    .build()
                    .doPost(httpUrl, httpHeaders, initRequest);
            // Only the data part of the response wrapper is returned to the caller.
            return phonePeHttpResponse.getData();
        } catch (PhonePeClientException e) {
            log.error("Error while making call to PhonePe init transaction API: {}", e.getMessage());
            throw e;
        } catch (Exception e) {
            log.error("Error in calling PhonePe init transaction API: {}", e.getMessage());
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("MESSAGE", e.getMessage());
            throw new PhonePeClientException(PhonePeClientException.ErrorCode.HTTP_CLIENT_ERROR,
                    "Error executing http client for initiating transaction: " + e.getMessage(), objectMap, e);
        }
    }

    /**
     * Unlike initTransaction, this sends a GET with no body and returns the whole response
     * wrapper, not only its data.
     */
    public PhonePeHttpResponse<TransactionStatusResponse> getTransactionStatus(
            List<HttpHeaderPair> httpHeaders,
            HttpUrl httpUrl) throws PhonePeClientException {
        try {
            Consumer<ExtractedResponse, PhonePeHttpResponse<TransactionStatusResponse>> transactionResponseConsumer =
                    handleNonSuccessServiceCall(log, TRANSACTION_STATUS);
            httpHeaders.addAll(metaHeaders);
            return PhonePeHttpCommand.<PhonePeHttpResponse<TransactionStatusResponse>>builder()
                    .client(this.client)
                    .responseTypeReference(new TypeReference<PhonePeHttpResponse<TransactionStatusResponse>>() {
                    })
                    .nonSuccessResponseConsumer(transactionResponseConsumer)
                    .build()
                    .doGet(httpUrl, httpHeaders);
        } catch (final PhonePeClientException e) {
            log.error("Error while making call to PhonePe transaction status API ");
            throw e;
        } catch (final Exception e) {
            log.error("Error in calling PhonePe transaction status API ", e);
            final var objectMap = new HashMap<String, Object>();
            objectMap.put("MESSAGE", e.getMessage());
            throw new PhonePeClientException(PhonePeClientException.ErrorCode.HTTP_CLIENT_ERROR,
                    "Error executing http client for transaction status: " + e.getMessage(), objectMap, e);
        }
    }

    /**
     * Gives a consumer that never returns a value. Every non-success response is logged with its
     * code and body text and rethrown as HTTP_SERVER_ERROR naming the service, so T only fixes the
     * consumer's type for the command builder.
     */
    public static <T> Consumer<ExtractedResponse, T> handleNonSuccessServiceCall(Logger log, String serviceName) {
        return new Consumer<>() {

            @Override
            public T consume(ExtractedResponse extractedResponse) throws PhonePeClientException {
                final int code = extractedResponse.getCode();
                final byte[] body = extractedResponse.getBody();
                // Bytes are decoded with the platform default charset.
                final String bodyString = new String(body);
                log.error("Error while calling {} service code: {}, response:{}", serviceName, code, bodyString);
                throw new PhonePeClientException(PhonePeClientException.ErrorCode.HTTP_SERVER_ERROR,
                        serviceName + " http call returned code " + code);
            }
        };
    }

    /**
     * The list holds one entry, the SDK version header taken from the config.
     */
    private List<HttpHeaderPair> getMetaHeaders() throws IOException {
        var metaHeadersList = new ArrayList<HttpHeaderPair>();
        metaHeadersList.add(HttpUtils.getJavaSdkVersionHeader(defaultConfig));
        return metaHeadersList;
    }
}
