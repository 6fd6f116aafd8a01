/*
 * Covers both halves of key handling: finding the API key for an index when signing, and reading
 * back the index a checksum header carries. Both fail with VALIDATION_ERROR instead of returning
 * null or a default.
 */
package com.valdano.sdk.javasdk.utils;

import com.valdano.sdk.javasdk.exception.PhonePeClientException;

import java.util.Map;

public final class KeyUtils {

    private static final String SEPARATOR = "###";

    private KeyUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static String getAPIKeyFromIndex(Map<Integer, String> apiKeys, int keyIndex) throws PhonePeClientException {
        // A null map and a missing index end in the same error.
        String apiKey = apiKeys == null ? null : apiKeys.get(keyIndex);
        if (apiKey == null) {
            throw new PhonePeClientException(PhonePeClientException.ErrorCode.VALIDATION_ERROR,
                    "No API key configured for key index " + keyIndex);
        }
        return apiKey;
    }

    /** The key index a checksum header ends with, after "###". */
    public static int getKeyIndexFromChecksum(String checksum) throws PhonePeClientException {
        // lastIndexOf uses the last separator: "abc###2" gives at 3, and "2" is parsed, returning
        // 2.
        int at = checksum.lastIndexOf(SEPARATOR);
        try {
            return Integer.parseInt(checksum.substring(at + SEPARATOR.length()));
        } catch (RuntimeException e) {
            throw new PhonePeClientException(PhonePeClientException.ErrorCode.VALIDATION_ERROR,
                    "Checksum carries no key index", e);
        }
    }
}
