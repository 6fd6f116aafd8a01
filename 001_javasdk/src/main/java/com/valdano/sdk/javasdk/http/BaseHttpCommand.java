/*
 * Sends one HTTP call through OkHttp and turns the reply into a value of type T. A subclass builds
 * the Request in getRequest, usually from getRequestBody and buildHeaders. execute checks the
 * required fields, resolves the URL through the endpoint, sends the call and reads the whole body.
 * A non-2xx reply goes to the non-success consumer if one is set. A 2xx body is decoded by the
 * first match of type reference, byte[], String, then response class. Any exception inside the
 * call goes to the exception consumer, or is wrapped as an execution error.
 */
package com.valdano.sdk.javasdk.http;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.valdano.sdk.javasdk.config.models.Endpoint;
import com.valdano.sdk.javasdk.exception.PhonePeClientException;
import com.valdano.sdk.javasdk.http.models.ExtractedResponse;
import com.valdano.sdk.javasdk.http.models.HttpHeaderPair;
import com.valdano.sdk.javasdk.http.models.PhonePeHttpRequest;
import com.valdano.sdk.javasdk.http.utils.HttpUtils;

import java.nio.charset.Charset;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base command class
 *
 * @param <T> Response Type
 * @param <J> Request Type
 */
public abstract class BaseHttpCommand<T, J> {
    private static final Logger log = LoggerFactory.getLogger(BaseHttpCommand.class);

    OkHttpClient client;

    Endpoint endpoint;

    String url;

    /**
     * Null by default; buildHeaders then adds nothing, so a command can have no extra headers.
     */
    List<HttpHeaderPair> headers = null;

    PhonePeHttpRequest<J> httpRequest;

    ObjectMapper mapper;

    Class<T> responseType;

    TypeReference<T> responseTypeReference;

    /**
     * When set, this consumer gets every exception from the call, and its return value becomes the
     * result of execute in place of a thrown error.
     */
    Consumer<Exception, T> exceptionConsumer;

    Consumer<ExtractedResponse, T> nonSuccessResponseConsumer;

    /**
     * Default constructor
     * @param client OK http client object
     * @param endpoint Endpoint resolving the service url
     * @param url Service url
     * @param headers Headers to be sent
     * @param httpRequest PhonePeHttpRequest request object
     * @param mapper Object mapper
     * @param responseType Expected class type
     * @param exceptionConsumer Exception consumer
     * @param nonSuccessResponseConsumer non 2xx response consumer
     * @param responseTypeReference {@link TypeReference}
     */
    BaseHttpCommand(OkHttpClient client, Endpoint endpoint, String url, List<HttpHeaderPair> headers,
        PhonePeHttpRequest<J> httpRequest, ObjectMapper mapper,
        Class<T> responseType, Consumer<Exception, T> exceptionConsumer,
        Consumer<ExtractedResponse, T> nonSuccessResponseConsumer, TypeReference<T> responseTypeReference) {
        this.client = client;
        this.endpoint = endpoint;
        this.url = url;
        this.headers = headers;
        this.httpRequest = httpRequest;
        this.mapper = mapper;
        this.responseType = responseType;
        this.exceptionConsumer = exceptionConsumer;
        this.nonSuccessResponseConsumer = nonSuccessResponseConsumer;
        this.responseTypeReference = responseTypeReference;
    }

    /**
     * Form request body
     * @return Request Body
     * @throws JsonProcessingException Request can't be converted to JSON
     */
    RequestBody getRequestBody() throws JsonProcessingException {
        // The body is the JSON bytes of the request's data, not of the whole request wrapper.
        return RequestBody.create(MediaType.parse("application/json"),
            mapper.writeValueAsBytes(httpRequest.getData()));
    }

    /**
     * Implementations get the already resolved URL and choose the HTTP method; serialization
     * errors from building the body propagate into the catch in execute.
     */
    public abstract Request getRequest(final HttpUrl requestEndpoint) throws JsonProcessingException;

    public void buildHeaders(Request.Builder requestBuilder) {
        // With one argument this is true exactly when the list is not null; an empty list loops
        // zero times.
        if (ObjectUtils.anyNotNull(headers)) {
            for (HttpHeaderPair httpHeader : headers) {
                // header() replaces any earlier value with the same name, so when names repeat the
                // last pair in the list wins.
                requestBuilder.header(httpHeader.getName(), httpHeader.getValue());
            }
        }
    }

    /**
     * Executes http call
     *
     * @return T specified response object
     * @throws PhonePeClientException Exception while processing
     */
    public T execute() throws PhonePeClientException {
        // Runs before the try, so a missing field raises its error directly and never reaches
        // exceptionConsumer.
        preconditions();
        // Declared outside the try so the catch can log it; it is still null if URL resolution or
        // getRequest failed.
        Request request = null;
        try {
            final HttpUrl requestEndpoint = endpoint.getUrl(url);

            request = getRequest(requestEndpoint);
            log.info("Service request: {}", request);
            Response response = client.newCall(request).execute();
            // The body is read before the status check so both the success and failure branches
            // can use the same bytes.
            byte[] responseBody = HttpUtils.body(response);

            if (!response.isSuccessful()) {
                if (nonSuccessResponseConsumer != null) {
                    // The consumer decides the result; nothing is logged or thrown here.
                    return nonSuccessResponseConsumer.consume(extract(response, responseBody));
                } else {
                    log.error(String.format("Service call failed statusCode:%d request:%s response:%s",
                        response.code(), request, new String(responseBody)));
                    // This is thrown inside the try, so the catch below also receives it: it goes
                    // to exceptionConsumer, or is wrapped again as EXECUTION_ERROR.
                    throw new PhonePeClientException(PhonePeClientException.ErrorCode.HTTP_CLIENT_ERROR,
                        "Service call failure: " + response.code());
                }
            } else {
                // Only a null body is rejected. An empty array still reaches the decoders, for
                // example giving an empty byte[] or "" for those types.
                if (ObjectUtils.anyNotNull(responseBody)) {
                    // A type reference takes precedence over responseType, so generic types such
                    // as lists can be decoded.
                    if (responseTypeReference != null) {
                        return mapper.readValue(responseBody, responseTypeReference);
                    } else if (byte[].class.equals(responseType)) {
                        return (T) responseBody;
                    } else if (String.class.equals(responseType)) {
                        // Decoded with the platform default charset, not a charset from the
                        // response headers.
                        return (T) new String(responseBody, Charset.defaultCharset());
                    } else {
                        return mapper.readValue(responseBody, responseType);
                    }
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            if (exceptionConsumer != null) {
                return exceptionConsumer.consume(e);
            } else {
                log.error(String.format("Error executing request:%s error:%s", request, e.getMessage()), e);
                throw new PhonePeClientException(PhonePeClientException.ErrorCode.EXECUTION_ERROR,
                    e.getMessage(), e);
            }
        }
    }

    /**
     * Basic sanity checks
     *
     * @throws PhonePeClientException When preconditions are not met
     */
    public void preconditions() throws PhonePeClientException {
        Preconditions.checkNotNull(client, "client cant be null");
        Preconditions.checkNotNull(endpoint, "endpoint cant be null");
        Preconditions.checkNotNull(url, "url cant be null");
        Preconditions.checkNotNull(mapper, "object mapper cant be null");
        // Either responseType or responseTypeReference must be given; which one decodes the body
        // is decided in execute.
        HttpUtils.checkNotNull(responseType, responseTypeReference,
            "both responseType and responseTypeReference cant be null");
    }

    /**
     * Extracts response details
     *
     * @param response OK Http response
     * @param responseBody Response body bytes
     * @return Extracted details
     */
    private ExtractedResponse extract(Response response, byte[] responseBody) {
        // Passes the bytes read earlier in execute, together with status, headers, protocol,
        // handshake and send and receive times.
        return ExtractedResponse.builder()
            .body(responseBody)
            .code(response.code())
            .headers(response.headers())
            .message(response.message())
            .protocol(response.protocol())
            .handshake(response.handshake())
            .receivedResponseAtMillis(response.receivedResponseAtMillis())
            .sentRequestAtMillis(response.sentRequestAtMillis())
            .build();
    }

}
