package com.valdano.sdk.pg.common;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdano.sdk.pg.Env;
import com.valdano.sdk.pg.common.configs.MerchantConfig;
import com.valdano.sdk.pg.common.configs.PhonePeSDKConfig;
import com.valdano.sdk.pg.common.events.EventPublisher;
import com.valdano.sdk.pg.common.events.EventSender;
import com.valdano.sdk.pg.common.events.SdkEvent;
import com.valdano.sdk.pg.common.events.enums.EventState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import okhttp3.OkHttpClient;

/**
 * Base of the clients: holds the shared mapper, HTTP client, host URL, merchant configuration and
 * the sender the clients report their events to.
 */
@Slf4j
public class PhonePeClient {

  /** Seconds between two pushes of the queued events. */
  private static final long EVENT_PUSH_INTERVAL_SECONDS = 5;

  /** One daemon thread pushes the events of every client, so it never keeps a JVM alive. */
  private static final ScheduledExecutorService EVENT_SCHEDULER =
      Executors.newSingleThreadScheduledExecutor(
          runnable -> {
            // A named thread, so the publisher is easy to spot in thread dumps.
            Thread thread = new Thread(runnable, "pg-event-publisher");
            thread.setDaemon(true);
            return thread;
          });

  /**
   * Keyed by host, merchant id, salt key and salt index. Entries are never removed, so each
   * publisher and its schedule live as long as the class.
   */
  private static final Map<String, EventPublisher> PUBLISHERS = new ConcurrentHashMap<>();

  protected final ObjectMapper objectMapper;
  protected final OkHttpClient okHttpClient;
  protected final String hostURL;
  protected final PhonePeSDKConfig phonePeSDKConfig;
  protected final EventSender eventSender;

  public PhonePeClient(
      String merchantId, String saltKey, Integer saltIndex, Env env, boolean shouldPublishEvents) {
    // Unknown answer fields are ignored, and null fields are left out of the JSON that is sent.
    this.objectMapper =
        new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);
    this.okHttpClient = new OkHttpClient();
    // Throws IllegalStateException when no host URL is configured, so no client is built without
    // one.
    this.hostURL = env.getHostURL();
    MerchantConfig merchantConfig =
        MerchantConfig.builder().merchantId(merchantId).saltKey(saltKey).saltIndex(saltIndex).build();
    this.phonePeSDKConfig = PhonePeSDKConfig.builder().merchantConfig(merchantConfig).build();
    if (shouldPublishEvents) {
      // One publisher, and one scheduled push, for all clients of the same merchant and host.
      this.eventSender =
          PUBLISHERS.computeIfAbsent(
              String.join("|", hostURL, merchantId, saltKey, String.valueOf(saltIndex)),
              key -> {
                // Built with the mapper and HTTP client of the first client for this key. Later
                // clients with the same key share them.
                EventPublisher eventPublisher =
                    EventPublisher.builder()
                        .objectMapper(objectMapper)
                        .okHttpClient(okHttpClient)
                        .hostURL(hostURL)
                        .merchantConfig(merchantConfig)
                        .concurrentLinkedQueue(new ConcurrentLinkedQueue<>())
                        .build();
                // A push that fails (the gateway unreachable) must not end the schedule.
                EVENT_SCHEDULER.scheduleWithFixedDelay(
                    () -> {
                      try {
                        eventPublisher.run();
                      } catch (Exception e) {
                        // Logged at debug level only, so an unreachable gateway leaves the
                        // application log quiet.
                        log.debug("Failed to push events: {}", e.getMessage());
                      }
                    },
                    EVENT_PUSH_INTERVAL_SECONDS,
                    EVENT_PUSH_INTERVAL_SECONDS,
                    TimeUnit.SECONDS);
                return eventPublisher;
              });
    } else {
      // The interface's defaults drop every event.
      this.eventSender = () -> {};
    }
    // Every construction sends one init event, so a shared publisher receives one for each client
    // built.
    eventSender.sendEvent(SdkEvent.buildClientInitEvent(EventState.SUCCESS, merchantId));
  }
}
