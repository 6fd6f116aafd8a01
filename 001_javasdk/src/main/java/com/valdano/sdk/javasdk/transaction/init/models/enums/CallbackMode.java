package com.valdano.sdk.javasdk.transaction.init.models.enums;

/**
 * The Enum CallbackMode.
 */
@SuppressWarnings("ClassNamingConvention")
public enum CallbackMode {

  /** The get. */
  GET("GET"),
  /** The post. */
  POST("POST");

  /** The value. */
  private String value;

  /**
   * Instantiates a new callback mode.
   *
   * @param value the value
   */
  CallbackMode(String value) {
    // Each constant stores its own name, so getValue returns the same text as name(); renaming a
    // constant does not change that text.
    this.value = value;
  }

  /**
   * Gets the value.
   *
   * @return the value
   */
  public String getValue() {
    return value;
  }
}
