/*
 * Outcome an event records; PhonePeClient's client-init event uses SUCCESS.
 */
package com.valdano.sdk.pg.common.events.enums;

public enum EventState {
  INIT,
  SUCCESS,
  S2S_CALL_SUCCESS,
  S2S_CALL_FAILED
}
