/*
 * Tells the gateway how to return the payer; getValue becomes the X-REDIRECT-MODE header value.
 */
package com.valdano.sdk.javasdk.transaction.init.models.enums;

@SuppressWarnings("ClassNamingConvention")
public enum RedirectMode {
  GET("GET"),
  POST("POST");

  private String value;

  RedirectMode(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
