/*
 * Builds and runs one blocking OkHttp call. The builder collects the client, mapper, host and
 * path, method, headers, query parameters and an optional body; build() freezes them, and
 * execute() sends the request and maps the answer. A 2xx body is read into the type the
 * TypeReference names, and other codes become a PhonePeException carrying the parsed envelope when
 * there is one. Nothing is checked before execute runs.
 */
package com.valdano.sdk.pg.common.http;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One HTTP call to the gateway: T is the type the answer is read into, R the type of the request
 * data sent as the JSON body.
 */
public class HttpCommand<T, R> {
  private static final MediaType JSON = MediaType.get("application/json");

  private final OkHttpClient client;
  private final ObjectMapper objectMapper;
  private final TypeReference<T> responseTypeReference;
  private final List<HttpHeaderPair> headers;
  private final String hostURL;
  private final String url;
  private final String methodName;
  private final PhonePeRequest<?> request;
  private final Map<String, String> queryParams;

  private HttpCommand(HttpCommandBuilder<T> builder) {
    this.client = builder.client;
    this.objectMapper = builder.objectMapper;
    this.responseTypeReference = builder.responseTypeReference;
    this.headers = builder.headers;
    this.hostURL = builder.hostURL;
    this.url = builder.url;
    this.methodName = builder.methodName;
    this.request = builder.request;
    this.queryParams = builder.queryParams;
  }

  public static <T> HttpCommandBuilder<T> builder() {
    return new HttpCommandBuilder<>();
  }

  /**
   * Makes the call and reads a 2xx answer into T; any other answer throws a PhonePeException with
   * its HTTP code and, where the body is a gateway answer, that answer.
   */
  @SneakyThrows
  public T execute() {
    // Plain concatenation, so exactly one slash must join them: a host without a trailing slash
    // and a path starting with one. HttpUrl.get throws IllegalArgumentException for a result it
    // can't parse.
    HttpUrl.Builder urlBuilder = HttpUrl.get(hostURL + url).newBuilder();
    if (queryParams != null) {
      // Each pair is added percent-encoded, in the map's iteration order.
      queryParams.forEach(urlBuilder::addQueryParameter);
    }
    // The JSON holds the wrapped data alone, not the PhonePeRequest around it. With no request the
    // call has no body, which OkHttp requires for GET and rejects for POST.
    RequestBody body =
        request == null ? null : RequestBody.create(objectMapper.writeValueAsBytes(request.getData()), JSON);
    Request.Builder requestBuilder = new Request.Builder().url(urlBuilder.build()).method(methodName, body);
    if (headers != null) {
      // header() replaces an earlier value of the same name, so a repeated name keeps the last
      // pair.
      headers.forEach(header -> requestBuilder.header(header.getName(), header.getValue()));
    }
    // Closing the response releases its connection; network IOExceptions escape unchecked through
    // SneakyThrows.
    try (Response response = client.newCall(requestBuilder.build()).execute()) {
      // A body can be read only once, so it is kept as a string for both branches.
      String responseBody = response.body() == null ? "" : response.body().string();
      if (!response.isSuccessful()) {
        PhonePeResponse<?> phonePeResponse = parseError(responseBody);
        // Example: a 502 whose body isn't an envelope gives the message "Service call failed:
        // 502".
        String message =
            phonePeResponse != null && phonePeResponse.getMessage() != null
                ? phonePeResponse.getMessage()
                : "Service call failed: " + response.code();
        throw new PhonePeException(response.code(), message, phonePeResponse);
      }
      // Only 2xx codes reach here; a body that doesn't fit T is rethrown unchecked.
      return objectMapper.readValue(responseBody, responseTypeReference);
    }
  }

  /**
   * Returns null for any body Jackson can't read as an envelope, including an empty one, so a
   * failed answer never turns into a parse error.
   */
  private PhonePeResponse<?> parseError(String responseBody) {
    try {
      return objectMapper.readValue(responseBody, PhonePeResponse.class);
    } catch (IOException e) {
      return null;
    }
  }

  public static class HttpCommandBuilder<T> {
    private OkHttpClient client;
    private ObjectMapper objectMapper;
    private TypeReference<T> responseTypeReference;
    private List<HttpHeaderPair> headers;
    private String hostURL;
    private String url;
    private String methodName;
    private PhonePeRequest<?> request;
    private Map<String, String> queryParams;

    public HttpCommandBuilder<T> client(OkHttpClient client) {
      this.client = client;
      return this;
    }

    public HttpCommandBuilder<T> objectMapper(ObjectMapper objectMapper) {
      this.objectMapper = objectMapper;
      return this;
    }

    public HttpCommandBuilder<T> responseTypeReference(TypeReference<T> responseTypeReference) {
      this.responseTypeReference = responseTypeReference;
      return this;
    }

    public HttpCommandBuilder<T> headers(List<HttpHeaderPair> headers) {
      this.headers = headers;
      return this;
    }

    public HttpCommandBuilder<T> hostURL(String hostURL) {
      this.hostURL = hostURL;
      return this;
    }

    public HttpCommandBuilder<T> url(String url) {
      this.url = url;
      return this;
    }

    public HttpCommandBuilder<T> methodName(String methodName) {
      this.methodName = methodName;
      return this;
    }

    public HttpCommandBuilder<T> request(PhonePeRequest<?> request) {
      this.request = request;
      return this;
    }

    public HttpCommandBuilder<T> queryParams(Map<String, String> queryParams) {
      this.queryParams = queryParams;
      return this;
    }

    /**
     * R, the request data type, is taken from where the command is assigned.
     */
    public <R> HttpCommand<T, R> build() {
      // The lists and map are kept as passed, not copied, so changing them later changes the
      // command.
      return new HttpCommand<>(this);
    }
  }
}
