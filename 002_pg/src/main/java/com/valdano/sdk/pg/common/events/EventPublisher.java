package com.valdano.sdk.pg.common.events;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Singleton;
import com.valdano.sdk.pg.common.configs.MerchantConfig;
import com.valdano.sdk.pg.common.http.HttpCommand;
import com.valdano.sdk.pg.common.http.HttpHeaderPair;
import com.valdano.sdk.pg.common.http.PhonePeException;
import com.valdano.sdk.pg.common.http.PhonePeRequest;
import com.valdano.sdk.pg.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;
import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import okhttp3.OkHttpClient;

/**
 * Event publisher class is used to publish events
 * uses {@link HttpCommand} to publish events
 */

@Slf4j
@Builder
@Singleton
public class EventPublisher implements EventSender {

    //Default batch size of events to be sent
    private static final int BATCH_SIZE = 10;

    /**
     * {@link ObjectMapper} instance to be used for all requests
     */
    @NonNull
    private final ObjectMapper objectMapper;


    /**
     * Singleton OkHttpClient instance to be used for all requests
     */
    @NonNull
    private final OkHttpClient okHttpClient;

    /**
     * Host URL to be used for all requests
     */
    @NonNull
    private final String hostURL;

    /**
     * Merchant configuration object
     */
    @NonNull
    private final MerchantConfig merchantConfig;

    /**
     * Queue of events to be sent
     */
    @Getter
    @NonNull
    private ConcurrentLinkedQueue<BaseEvent> concurrentLinkedQueue;


    /**
     * Return the list of HttpHeaderPair
     * Headers include the accept type and the checksum signature
     */
    private List<HttpHeaderPair> getHeaders(String url,String payloadString){
        List<HttpHeaderPair> headers = new ArrayList<>();
        headers.add(HttpHeaderPair.builder().name("accept").value("application/json").build());
        // The checksum is computed over the Base64 body that is sent and the URL path.
        final String signature = CommonUtils.generateCheckSum(payloadString,
                url, merchantConfig.getSaltKey(), merchantConfig.getSaltIndex());
        headers.add(HttpHeaderPair.builder().name("x-verify").value(signature).build());
        return headers;
    }

    /**
     * Return the HttpCommand using which API calls is made to PhonePe Servers
     * @return HttpCommand
     */
    private HttpCommand<Object, Map<String,String>> buildHttpCommand(String url,
                                                                 List<HttpHeaderPair> headers,
                                                                 Map<String,String> request
    ) {
        return HttpCommand.builder().methodName("POST")
                .hostURL(hostURL).url(url).client(okHttpClient)
                .objectMapper(objectMapper)
                .responseTypeReference(new TypeReference<Object>() {
                })
                .request(PhonePeRequest.builder().data(request).build())
                .headers(headers)
                .build();
    }

    /**
     * Pushes events to PhonePe actual implementation
     */
    @SneakyThrows
    public void pushBulkEvents(List<BaseEvent> sdkEventList) {
        BulkEvents bulkEvents = BulkEvents.builder().events(sdkEventList)
                .merchantId(merchantConfig.getMerchantId()).build();

        // The JSON string is serialised once and Base64-encoded for the body; that encoded text is
        // what the header signs.
        String payloadString = objectMapper.writeValueAsString(bulkEvents);

        String encodedData = CommonUtils.encodeBase64(payloadString);

        final String url = "/plugin/events";

        List<HttpHeaderPair> headers = getHeaders(url,encodedData);

        // The server expects the encoded payload under the single key "request".
        HttpCommand<Object, Map<String, String>> httpCommand = buildHttpCommand(url,headers,Map.of("request",encodedData));
        httpCommand.execute();
    }

    /**
     * Pushes events to PhonePe
     */
    @Override
    @SneakyThrows
    public void pushEvents() {
        // The size is read once so that one run only handles the events queued before it started;
        // events added while this runs wait for the next run.
        // This counts every poll, including null results, so the outer loop is bounded by the
        // starting size rather than by how many events were added, and ends once the queue is empty.
        int pollsLeft = concurrentLinkedQueue.size();
        if(concurrentLinkedQueue.isEmpty()) {
            return;
        }

        List<List<BaseEvent>> bulkEventLists = new ArrayList<>();

        // Events are split into batches of at most BATCH_SIZE. For example, 25 queued events give
        // batches of 10, 10 and 5.
        while (pollsLeft > 0 && !concurrentLinkedQueue.isEmpty()){
            int count = 0;
            List<BaseEvent> bulkEventList = new ArrayList<>(BATCH_SIZE);
            while (!concurrentLinkedQueue.isEmpty() && count < BATCH_SIZE) {
                BaseEvent event = concurrentLinkedQueue.poll();
                if(Objects.nonNull(event)) {
                    bulkEventList.add(event);
                    count++;
                }
                pollsLeft--;
            }
            bulkEventLists.add(bulkEventList);
        }

        //Push each batch separately
        for(List<BaseEvent> sdkEventList : bulkEventLists) {
            try {
                pushBulkEvents(sdkEventList);
            }
            catch (PhonePeException phonePeException) {
                log.debug("Failed to push: {}", sdkEventList);
            }
        }
    }

    /**
     * Sends an event to the list of events to be sent
     */
    @Override
    public void sendEvent(BaseEvent event) {
        // ConcurrentLinkedQueue rejects null elements, so a null event throws here instead of
        // being queued.
        concurrentLinkedQueue.add(event);
    }


    /**
     * Sends a list of events to the list of events to be sent
     */
    @Override
    public void sendEvents(List<BaseEvent> events) {
        for(BaseEvent sdkEvent : events) {
            sendEvent(sdkEvent);
        }
    }

    /**
     * Runs the event publisher used to push events
     */
    @Override
    public void run() {
        log.debug("Pushing events to Phonepe Servers");
        // This is the Runnable entry point. Each run drains at most the events present when it
        // starts.
        pushEvents();
    }
}
