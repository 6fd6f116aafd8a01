package com.valdano.sdk.javasdk.transaction.init.models.enums;

/**
 * The Enum Denomination.
 */
@SuppressWarnings("ClassNamingConvention")
public enum Denomination {

  /** The paise. */
  PAISE;
}
