package com.valdano.sdk.pg.common.events;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

/**
 * One batch of events, as sent to the gateway.
 */
@Getter
@Builder
public class BulkEvents {
  /**
   * Every event in the batch belongs to this one merchant id.
   */
  private final String merchantId;
  private final List<BaseEvent> events;
}
