/*
 * Kind of operation an event reports, held in BaseEvent's eventType.
 */
package com.valdano.sdk.pg.common.events.enums;

public enum EventType {
  CLIENT_INITIALIZED,
  PAY,
  REFUND,
  STATUS_CHECK,
  VALIDATE_VPA,
  PAYMENT_OPTIONS
}
