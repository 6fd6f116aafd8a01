/*
 * Static helpers for gateway calls: reading a response body, guarding a pair of inputs, and
 * building header lists. The full getHttpHeaders starts from the two-header list and appends
 * optional headers, skipping each null one. The SDK version header is built separately from the
 * bundled properties file. The private constructor throws, so any instantiation, even by
 * reflection, fails.
 */
package com.valdano.sdk.javasdk.http.utils;

import com.valdano.sdk.javasdk.config.models.DefaultConfig;
import com.valdano.sdk.javasdk.exception.PhonePeClientException;
import com.valdano.sdk.javasdk.http.models.HttpHeaderPair;
import com.valdano.sdk.javasdk.transaction.init.models.enums.CallbackMode;
import com.valdano.sdk.javasdk.transaction.init.models.enums.RedirectMode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpUtils {

    private HttpUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /** The response body's bytes, or null when it has none. */
    public static byte[] body(Response response) throws IOException {
        // ResponseBody.bytes reads the whole body into memory and closes it, so the body cannot be
        // read again afterwards.
        ResponseBody body = response.body();
        return body == null ? null : body.bytes();
    }

    /** Fails with VALIDATION_ERROR when both values are null. */
    public static void checkNotNull(Object first, Object second, String message) throws PhonePeClientException {
        // Passes when at least one value is set: (null, "x") passes, (null, null) throws.
        if (first == null && second == null) {
            throw new PhonePeClientException(PhonePeClientException.ErrorCode.VALIDATION_ERROR, message);
        }
    }

    /** The header naming this SDK and its version, read from the library's javasdk.properties. */
    public static HttpHeaderPair getJavaSdkVersionHeader(DefaultConfig defaultConfig) throws IOException {
        Properties properties = new Properties();
        // The file is read anew on each call; a missing resource becomes an IOException instead of
        // a null stream failing inside load.
        try (InputStream in = HttpUtils.class.getResourceAsStream("/javasdk.properties")) {
            if (in == null) {
                throw new IOException("javasdk.properties not found");
            }
            properties.load(in);
        }
        return HttpHeaderPair.builder().name("X-SOURCE").value("JAVA_SDK:" + properties.getProperty("version")).build();
    }

    /** Content type and checksum; the list can be added to. */
    public static List<HttpHeaderPair> getHttpHeaders(String checksumHeader) {
        // Returns a fresh mutable list on each call, so callers can append to it; Content-Type
        // always comes before X-VERIFY.
        List<HttpHeaderPair> headers = new ArrayList<>();
        headers.add(HttpHeaderPair.builder().name("Content-Type").value("application/json").build());
        headers.add(HttpHeaderPair.builder().name("X-VERIFY").value(checksumHeader).build());
        return headers;
    }

    /** As above, with the provider and where the payer is sent back and the callback is posted. */
    public static List<HttpHeaderPair> getHttpHeaders(String checksumHeader, String providerId, String redirectURL,
            RedirectMode redirectMode, String callbackURL, CallbackMode callbackMode) {
        // Optional headers follow in a fixed order. With only a callback URL and POST mode, the
        // list is Content-Type, X-VERIFY, X-CALLBACK-URL and X-CALL-MODE set to POST.
        List<HttpHeaderPair> headers = getHttpHeaders(checksumHeader);
        addIfPresent(headers, "X-PROVIDER-ID", providerId);
        addIfPresent(headers, "X-REDIRECT-URL", redirectURL);
        addIfPresent(headers, "X-REDIRECT-MODE", redirectMode == null ? null : redirectMode.getValue());
        addIfPresent(headers, "X-CALLBACK-URL", callbackURL);
        addIfPresent(headers, "X-CALL-MODE", callbackMode == null ? null : callbackMode.getValue());
        return headers;
    }

    private static void addIfPresent(List<HttpHeaderPair> headers, String name, String value) {
        // Only null is skipped; an empty string still produces a header.
        if (value != null) {
            headers.add(HttpHeaderPair.builder().name(name).value(value).build());
        }
    }
}
