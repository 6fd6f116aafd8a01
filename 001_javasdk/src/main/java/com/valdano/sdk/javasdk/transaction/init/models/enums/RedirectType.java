package com.valdano.sdk.javasdk.transaction.init.models.enums;

/**
 * The Enum RedirectType.
 */
public enum RedirectType {

  /** The web. */
  WEB,
  /** The intent. */
  INTENT;
}
