/*
 * Every method is static through @UtilityClass: Base64 of a UTF-8 string, and the checksum header
 * value.
 */
package com.valdano.sdk.pg.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;

import lombok.SneakyThrows;
import lombok.experimental.UtilityClass;

@UtilityClass
public class CommonUtils {

  public String encodeBase64(String payload) {
    return Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Hex SHA-256 of payload + url + saltKey, followed by "###" and the salt index.
   */
  @SneakyThrows
  public String generateCheckSum(String payload, String url, String saltKey, Integer saltIndex) {
    byte[] hash =
        MessageDigest.getInstance("SHA-256")
            .digest((payload + url + saltKey).getBytes(StandardCharsets.UTF_8));
    // The three parts are hashed joined with no separator, so saltIndex 2 gives 64 hex characters
    // then "###2"; a null part hashes as the text "null".
    return HexFormat.of().formatHex(hash) + "###" + saltIndex;
  }
}
