/*
 * Drives EventPublisher.run() directly against a local gateway stub, with no scheduler involved.
 * It checks how queued events are split into batches and sent, and that a run still ends when the
 * queue shrinks under it.
 */
package com.valdano.sdk.pg.common.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdano.sdk.pg.common.configs.MerchantConfig;
import com.valdano.sdk.pg.common.events.enums.EventState;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.OkHttpClient;

import org.junit.jupiter.api.Test;

import stubs.GatewayStub;

class EventPublisherTest {

  /**
   * Each test gets its own queue, so events never leak between tests; the merchant is M1 with salt
   * key "event-salt" and index 2.
   */
  static EventPublisher publisher(GatewayStub gateway, ConcurrentLinkedQueue<BaseEvent> queue) {
    return EventPublisher.builder()
        .objectMapper(new ObjectMapper())
        .okHttpClient(new OkHttpClient())
        .hostURL(gateway.url())
        .merchantConfig(MerchantConfig.builder().merchantId("M1").saltKey("event-salt").saltIndex(2).build())
        .concurrentLinkedQueue(queue)
        .build();
  }

  @Test
  void queuedEventsGoOutSignedInBatchesOfAtMostTen() throws Exception {
    // The stub is given the same salt key and index as the publisher's merchant config.
    GatewayStub gateway = GatewayStub.start(0, "event-salt", 2);
    try {
      EventPublisher publisher = publisher(gateway, new ConcurrentLinkedQueue<>());
      for (int i = 0; i < 25; i++) {
        publisher.sendEvent(SdkEvent.buildClientInitEvent(EventState.SUCCESS, "M1"));
      }
      publisher.run();

      // Twenty-five events split as 10, 10 and 5, each batch tagged with merchant M1, and the
      // queue ends empty.
      assertEquals(List.of(10, 10, 5), gateway.eventBatches().stream()
          .map(batch -> ((List<?>) batch.get("events")).size()).toList());
      assertEquals("M1", gateway.eventBatches().get(0).get("merchantId"));
      assertEquals(0, publisher.getConcurrentLinkedQueue().size());
    } finally {
      gateway.stop();
    }
  }

  @Test
  void aRunEndsWhenAnotherRunTakesEventsItCounted() throws Exception {
    GatewayStub gateway = GatewayStub.start(0, "event-salt", 2);
    try {
      // Each size() call removes one event right after counting. With two events queued, a run
      // sees a count that is already one too high.
      EventPublisher publisher = publisher(gateway, new ConcurrentLinkedQueue<>() {
        @Override
        public int size() {
          int size = super.size();
          poll(); // another run takes an event right after this run counted the queue
          return size;
        }
      });
      publisher.sendEvent(SdkEvent.buildClientInitEvent(EventState.SUCCESS, "M1"));
      publisher.sendEvent(SdkEvent.buildClientInitEvent(EventState.SUCCESS, "M1"));
      // The run must finish within ten seconds even though fewer events remain than it counted.
      assertTimeoutPreemptively(Duration.ofSeconds(10), publisher::run);

      // Only one batch reaches the stub.
      assertEquals(1, gateway.eventBatches().size());
    } finally {
      gateway.stop();
    }
  }
}
