/*
 * Runs one synchronous HTTP call through OkHttp and turns the reply into a T. doGet and doPost
 * check inputs with preconditions, build a request, copy headers onto it with buildHeaders and
 * pass it to execute. execute reads the body, decodes it or hands a failed status to
 * nonSuccessResponseConsumer. Exceptions inside execute go to exceptionConsumer when one is set;
 * otherwise they are logged and wrapped in a PhonePeClientException.
 */
package com.valdano.sdk.javasdk.http;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.base.Preconditions;
import com.valdano.sdk.javasdk.exception.PhonePeClientException;
import com.valdano.sdk.javasdk.exception.PhonePeClientException.ErrorCode;
import com.valdano.sdk.javasdk.http.models.ExtractedResponse;
import com.valdano.sdk.javasdk.http.models.HttpHeaderPair;
import com.valdano.sdk.javasdk.http.models.PhonePeHttpRequest;
import com.valdano.sdk.javasdk.http.utils.HttpUtils;
import com.valdano.sdk.javasdk.utils.MapperUtils;

import java.nio.charset.Charset;
import java.util.List;

import lombok.Builder;
import lombok.extern.slf4j.Slf4j;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.ObjectUtils;

@SuppressWarnings("java:S2177")
@Slf4j
public class PhonePeHttpCommand<T> {

    private OkHttpClient client;
    private Class<T> responseType;
    /**
     * When set, this takes precedence over responseType for decoding a successful body.
     */
    private TypeReference<T> responseTypeReference;
    /**
     * Optional. It receives any exception caught in execute, and its result is returned instead of
     * throwing.
     */
    private Consumer<Exception, T> exceptionConsumer;
    /**
     * Optional. It gets the status, headers, body and timings of a non-2xx reply and supplies the
     * result.
     */
    private Consumer<ExtractedResponse, T> nonSuccessResponseConsumer;

    /**
     * Stores the collaborators as given. Null checks happen on each call in preconditions.
     */
    @Builder
    PhonePeHttpCommand(
            final OkHttpClient client,
            final Class<T> responseType,
            final Consumer<Exception, T> exceptionConsumer,
            final Consumer<ExtractedResponse, T> nonSuccessResponseConsumer,
            final TypeReference<T> responseTypeReference) {
        this.client = client;
        this.responseType = responseType;
        this.exceptionConsumer = exceptionConsumer;
        this.nonSuccessResponseConsumer = nonSuccessResponseConsumer;
        this.responseTypeReference = responseTypeReference;
    }

    <J> RequestBody getRequestBody(final PhonePeHttpRequest<J> httpRequest) throws JsonProcessingException {
        // Serializes only the request's data with the shared mapper. A failure here escapes doPost
        // as JsonProcessingException before anything is sent.
        return RequestBody.create(
                MediaType.parse("application/json"),
                MapperUtils.getMapper().writeValueAsBytes(httpRequest.getData())
        );
    }

    public void buildHeaders(
            Request.Builder requestBuilder,
            List<HttpHeaderPair> headers
    ) {
        // With one argument, anyNotNull only tests that the list is non-null. An empty list adds
        // no headers.
        if (ObjectUtils.anyNotNull(headers)) {
            for (HttpHeaderPair httpHeader : headers) {
                // header replaces any value already set under that name, so for duplicate names
                // the last pair in the list wins.
                requestBuilder.header(
                        httpHeader.getName(),
                        httpHeader.getValue()
                );
            }
        }
    }

    public T doGet(
            final HttpUrl httpUrl,
            final List<HttpHeaderPair> headers
    ) throws PhonePeClientException {
        // The Guava checks throw NullPointerException here, outside execute's catch, so they are
        // not wrapped.
        preconditions(false, httpUrl, null);

        final Request.Builder requestBuilder =
                new Request.Builder()
                        .url(httpUrl)
                        .get();
        buildHeaders(requestBuilder, headers);
        return execute(requestBuilder.build());
    }

    public <J> T doPost(
            final HttpUrl httpUrl,
            final List<HttpHeaderPair> headers,
            final PhonePeHttpRequest<J> httpRequest
    ) throws JsonProcessingException, PhonePeClientException {
        // isPost true rejects a null httpRequest before getRequestBody would dereference it.
        preconditions(true, httpUrl, httpRequest);

        final Request.Builder requestBuilder =
                new Request.Builder()
                        .url(httpUrl)
                        .post(getRequestBody(httpRequest));
        buildHeaders(requestBuilder, headers);
        return execute(requestBuilder.build());
    }

    public T execute(final Request request) throws PhonePeClientException {
        try {
            log.info("Service request: {}", request);
            // Blocks until the reply arrives. The body is taken as bytes so the same array can be
            // passed on, logged or decoded.
            final Response response = client.newCall(request).execute();
            final byte[] responseBody = HttpUtils.body(response);

            // isSuccessful means a 2xx status. For example, a 404 with no
            // nonSuccessResponseConsumer is logged and raised as HTTP_CLIENT_ERROR with the
            // message "Service call failure: 404".
            if (!response.isSuccessful()) {
                if (null != nonSuccessResponseConsumer) {
                    return nonSuccessResponseConsumer.consume(extract(response, responseBody));
                }
                log.error(String.format(
                        "Service call failed statusCode:%d request:%s response:%s",
                        response.code(),
                        request,
                        new String(responseBody)
                ));
                throw new PhonePeClientException(
                        ErrorCode.HTTP_CLIENT_ERROR,
                        "Service call failure: " + response.code());
            }

            // With a single array argument, this is a plain null test: a null body yields a null
            // result.
            if (!ObjectUtils.anyNotNull(responseBody)) {
                return null;
            }

            if (null != responseTypeReference) {
                return MapperUtils.getMapper().readValue(responseBody, responseTypeReference);
            } else {
                // byte[] is returned as read, and String decodes with the platform default
                // charset; any other type goes through Jackson.
                if (byte[].class.equals(responseType)) {
                    return (T)responseBody;
                } else if (String.class.equals(responseType)) {
                    return (T)new String(responseBody, Charset.defaultCharset());
                } else {
                    return MapperUtils.getMapper().readValue(responseBody, responseType);
                }
            }
        } catch (Exception e) {
            // This catch also receives the HTTP_CLIENT_ERROR thrown above and anything
            // nonSuccessResponseConsumer throws, so those also reach exceptionConsumer or are
            // rewrapped as EXECUTION_ERROR. An exception from exceptionConsumer itself propagates
            // unchanged.
            if (null != exceptionConsumer) {
                return exceptionConsumer.consume(e);
            }
            log.error(
                    String.format("Error executing request:%s error:%s",
                            request, e.getMessage()),
                    e
            );
            throw new PhonePeClientException(
                    ErrorCode.EXECUTION_ERROR, e.getMessage(), e);
        }
    }

    /**
     * HttpUtils.checkNotNull gets both response types together, with a message for when both are
     * null, since execute decodes with whichever is set.
     */
    public <J> void preconditions(
            final boolean isPost,
            final HttpUrl httpUrl,
            final PhonePeHttpRequest<J> httpRequest
    ) throws PhonePeClientException {
        Preconditions.checkNotNull(client, "client cannot be null");
        Preconditions.checkNotNull(httpUrl, "httpUrl cannot be null");
        HttpUtils.checkNotNull(responseType, responseTypeReference,
                "both responseType and responseTypeReference cannot be null");
        if (isPost) {
            Preconditions.checkNotNull(httpRequest, "postData cannot be null");
        }
    }

    /**
     * Copies status, headers, message, protocol, handshake and timestamps from the response, plus
     * the body already read, for nonSuccessResponseConsumer.
     */
    private ExtractedResponse extract(final Response response, final byte[] responseBody) {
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
