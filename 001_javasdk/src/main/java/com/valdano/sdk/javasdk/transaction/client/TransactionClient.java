/*
 * Wraps two payment gateway calls, a POST that starts a transaction and a GET that reads its
 * status. Both calls share the OkHttpClient, Jackson mapper and endpoint fixed at construction.
 * Each call builds an HTTP command, passes it a consumer from handleNonSuccessServiceCall as its
 * non-success handler, and runs it. A PhonePeClientException is logged and rethrown as is. Any
 * other exception is wrapped as HTTP_CLIENT_ERROR, with its message stored under "MESSAGE" in the
 * detail map.
 */
package com.valdano.sdk.javasdk.transaction.client;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdano.sdk.javasdk.config.models.Endpoint;
import com.valdano.sdk.javasdk.exception.PhonePeClientException;
import com.valdano.sdk.javasdk.http.Consumer;
import com.valdano.sdk.javasdk.http.HttpGetCommand;
import com.valdano.sdk.javasdk.http.HttpPostCommand;
import com.valdano.sdk.javasdk.http.models.ExtractedResponse;
import com.valdano.sdk.javasdk.http.models.HttpHeaderPair;
import com.valdano.sdk.javasdk.http.models.PhonePeHttpRequest;
import com.valdano.sdk.javasdk.http.models.PhonePeHttpResponse;
import com.valdano.sdk.javasdk.transaction.init.models.InitResponse;
import com.valdano.sdk.javasdk.transaction.status.models.TransactionStatusResponse;
import com.valdano.sdk.javasdk.utils.MapperUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import okhttp3.OkHttpClient;

import org.slf4j.Logger;

@Slf4j
public class TransactionClient {
    private final ObjectMapper objectMapper = MapperUtils.getMapper();
    private final OkHttpClient client;
    private final Endpoint endpoint;

    /**
     * Service names that the non-success consumer puts into its log line and exception message.
     */
    private static final String INITIATE_TRANSACTION = "initTransaction";
    private static final String TRANSACTION_STATUS = "transactionStatus";

    public TransactionClient(Endpoint endpoint, OkHttpClient okHttpClient) {
        this.endpoint = endpoint;
        this.client = okHttpClient;
    }


    /**
     * Returns only the data part of the response envelope. If execute yields a null response, the
     * resulting NullPointerException lands in the generic catch and is wrapped as
     * HTTP_CLIENT_ERROR.
     */
    public <T> InitResponse initTransaction(PhonePeHttpRequest<T> initRequest, List<HttpHeaderPair> httpHeaders, String url) throws PhonePeClientException {
        try {

            // T of the factory is inferred from this declared type, so the consumer matches the
            // command's response type.
            Consumer<ExtractedResponse, PhonePeHttpResponse<InitResponse>> initResponseConsumer = TransactionClient.handleNonSuccessServiceCall(log, INITIATE_TRANSACTION);
            // The anonymous TypeReference subclass keeps the full generic type at runtime. Without
            // it, erasure would leave Jackson unable to build InitResponse inside the envelope.
            PhonePeHttpResponse<InitResponse> phonePeHttpResponse = HttpPostCommand.<PhonePeHttpRequest<T>, InitResponse>
                    builder()
                    .url(url)
                    .client(client)
                    .mapper(objectMapper)
                    .endpoint(endpoint)
                    .responseTypeReference(new TypeReference<PhonePeHttpResponse<InitResponse>>() {
                    })
                    .headers(httpHeaders)
                    .httpRequest(initRequest)
                    .nonSuccessResponseConsumer(initResponseConsumer)
                    .build()
                    .execute();
            return phonePeHttpResponse.getData();
        } catch (PhonePeClientException e) {
            // This catch comes first so the generic catch below does not rewrap the consumer's own
            // exception, and its error code survives.
            log.error("Error while making call to PhonePe init transaction API");
            throw e;
        } catch (Exception e) {
            log.error("Error in calling PhonePe init transaction API", e);
            // The wrapped exception carries the cause both as the chained throwable and as a
            // message entry in this map.
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("MESSAGE", e.getMessage());
            throw new PhonePeClientException(PhonePeClientException.ErrorCode.HTTP_CLIENT_ERROR, "Error executing http client: for initiating transaction: " + e.getMessage(), objectMap, e);
        }
    }

    /**
     * Unlike initTransaction, this sends no body and returns the whole envelope, not just its
     * data.
     */
    public PhonePeHttpResponse<TransactionStatusResponse> getTransactionStatus(List<HttpHeaderPair> httpHeaders, String url) throws PhonePeClientException {
        try {
            Consumer<ExtractedResponse,
                    PhonePeHttpResponse<TransactionStatusResponse>> transactionResponseConsumer = TransactionClient.handleNonSuccessServiceCall(log, TRANSACTION_STATUS);
            return HttpGetCommand.<TransactionStatusResponse>
                    builder()
                    .url(url)
                    .client(client)
                    .mapper(objectMapper)
                    .endpoint(endpoint)
                    .responseTypeReference(new TypeReference<PhonePeHttpResponse<TransactionStatusResponse>>() {
                    })
                    .headers(httpHeaders)
                    .nonSuccessResponseConsumer(transactionResponseConsumer)
                    .build()
                    .execute();
        } catch (PhonePeClientException e) {
            // The stack trace is not logged here; only the generic branch below logs it.
            log.error("Error while making call to PhonePe transaction status API");
            throw e;
        } catch (Exception e) {
            log.error("Error in calling PhonePe transaction status API", e);
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("MESSAGE", e.getMessage());
            throw new PhonePeClientException(PhonePeClientException.ErrorCode.HTTP_CLIENT_ERROR, "Error executing http client: for transaction status: " + e.getMessage(), objectMap, e);
        }
    }

    /**
     * One factory serves both calls because T is free. The consume method never returns a value:
     * every path ends in a throw.
     */
    public static <T> Consumer<ExtractedResponse, T> handleNonSuccessServiceCall(Logger log, String serviceName) {
        return new Consumer<ExtractedResponse, T>() {
            @Override
            public T consume(ExtractedResponse extractedResponse) throws PhonePeClientException {

                final int code = extractedResponse.getCode();
                final byte[] body = extractedResponse.getBody();
                // Decoded with the platform default charset, only so the body can appear in the
                // log line.
                final String bodyString = new String(body);

                log.error("Error while calling {} service code:{}, response:{}", serviceName, code, bodyString);
                // The response body goes to the log only; the exception carries just the service
                // name and status code under HTTP_SERVER_ERROR.
                throw new PhonePeClientException(PhonePeClientException.ErrorCode.HTTP_SERVER_ERROR, serviceName + "http call returned code" + code);

            }
        };
    }

}
