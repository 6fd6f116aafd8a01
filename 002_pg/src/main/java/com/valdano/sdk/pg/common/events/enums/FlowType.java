/*
 * Flow an event belongs to; B2B_PG is its only value.
 */
package com.valdano.sdk.pg.common.events.enums;

public enum FlowType {
  B2B_PG
}
