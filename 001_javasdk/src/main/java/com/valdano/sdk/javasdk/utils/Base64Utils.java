package com.valdano.sdk.javasdk.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.valdano.sdk.javasdk.transaction.models.Base64Request;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for Base64 operations.
 *
 * This class provides methods for decoding Base64 encoded strings into UTF-8 strings
 * and encoding UTF-8 strings into Base64 encoded strings. It also includes a method
 * for converting a request body into a Base64 encoded string wrapped in a Base64Request object.
 *
 * <p>Note: This class cannot be instantiated and only provides static utility methods.</p>
 *
 * @see Base64
 * @see StringUtils
 */
public final class Base64Utils {

    private static final Logger log = LoggerFactory.getLogger(Base64Utils.class);

    /**
     * Decodes a Base64 encoded string into a UTF-8 string.
     *
     * @param encodedString the Base64 encoded string to be decoded
     * @return the decoded UTF-8 string
     */
    public static String decodeBase64(String encodedString) {
        // Commons Codec skips characters outside the Base64 alphabet instead of throwing, so
        // malformed input yields garbled text rather than an error.
        return StringUtils.newStringUtf8(Base64.decodeBase64(encodedString));
    }

    /**
     * Encodes a UTF-8 string into a Base64 encoded string.
     *
     * @param requestString the UTF-8 string to be encoded
     * @return the Base64 encoded string
     */
    public static String encodeBase64(String requestString) {
        // Produces one unbroken Base64 line, with no chunking or line separators.
        return StringUtils.newStringUtf8(Base64.encodeBase64(StringUtils.getBytesUtf8(requestString)));
    }

    /**
     * Converts a request body into a Base64 encoded string wrapped in a {@code Base64Request} object.
     *
     * @param requestBody the request body to be converted into a Base64 encoded string
     * @return a {@code Base64Request} object containing the Base64 encoded string
     * @throws JsonProcessingException if there is an error processing the request body
     */
    public static <T> Base64Request getBase64Request(T requestBody) throws JsonProcessingException {
        // Uses the shared mapper, so its NON_EMPTY rule drops null and empty fields from the
        // encoded body.
        String jsonBody = MapperUtils.getMapper().writeValueAsString(requestBody);
        String b64RequestBody = encodeBase64(jsonBody);
        // The encoded JSON travels as the single "request" field.
        return Base64Request.builder().request(b64RequestBody).build();
    }

    /**
     * Throwing here also blocks creation through reflection.
     */
    private Base64Utils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
