package com.valdano.sdk.javasdk.utils;

import org.apache.commons.codec.digest.DigestUtils;

public final class ChecksumUtils {

    private ChecksumUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /** Hex SHA-256 of the payload followed by the API key. */
    public static String generateChecksumValue(String payload, String apiKey) {
        return DigestUtils.sha256Hex(payload + apiKey);
    }

    /** The header value: the checksum, "###" and the index of the key it was made with. */
    public static String generateChecksumHeader(String checksumValue, int keyIndex) {
        // For checksum "ab12" and key index 1, the header is "ab12###1"; KeyUtils reads the index
        // back from the end.
        return checksumValue + "###" + keyIndex;
    }
}
