/*
 * Builds telemetry event objects for each SDK operation: client setup, pay, refund, status check,
 * VPA validation and payment options. Every factory method starts from populateMeta, which gives a
 * new event fresh identity and timing data, then sets the event type, the caller's state and
 * fields copied from the request. Overloads are layered: the code-and-message variant calls the
 * message variant, which calls the base variant, so each layer adds one field on top of the one
 * below.
 */
package com.valdano.sdk.pg.common.events;

import com.valdano.sdk.pg.common.events.enums.EventState;
import com.valdano.sdk.pg.common.events.enums.EventType;
import com.valdano.sdk.pg.common.events.enums.FlowType;
import com.valdano.sdk.pg.common.events.enums.TransactionType;
import com.valdano.sdk.pg.payments.models.requestV1.PgPayRequest;
import com.valdano.sdk.pg.payments.models.requestV1.PgRefundRequest;
import com.valdano.sdk.pg.payments.models.requestV1.VpaValidateRequest;

import java.time.Instant;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

/**
 * Equality and hashing include BaseEvent's fields, so two events built from the same request still
 * differ by their random id and timestamp.
 */
@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
@ToString
@AllArgsConstructor
@SuperBuilder
@NoArgsConstructor
public class SdkEvent extends BaseEvent {
    /**
     * Each builder fills only the fields for its operation and leaves the rest at their defaults.
     * For example, transactionType is set only by the pay and refund builders, so it stays null on
     * status-check, VPA, payment-options and client-init events.
     */
    private TransactionType transactionType;
    private String merchantTransactionId;
    private String merchantId;
    private String amount;
    private String callbackUrl;
    private String originalTransactionId;
    private String vpa;
    /**
     * Only buildPaymentOptionsEvent sets this flag; as a primitive it reads false on every other
     * event.
     */
    private boolean includeBankList;
    private String instrumentType;

    /**
     * Each call makes a new random UUID id and the current UTC instant as an ISO-8601 string. A
     * caller that reuses one event therefore shares one id and time across uses; a new call always
     * gives new values.
     */
    public static SdkEvent populateMeta() {
        // The builder sets only these meta fields; the event type, state and request data are
        // added afterwards through setters by the build methods.
        return SdkEvent
                .builder()
                .sdkType("BACKEND_JAVA_SDK")
                .sdkVersion("1.2.0")
                .id(UUID.randomUUID().toString())
                .time(Instant.now().toString())
                .flowType(FlowType.B2B_PG)
                .build();
    }

    public static SdkEvent buildClientInitEvent(EventState eventState, String merchantId) {
        SdkEvent sdkEvent = SdkEvent.populateMeta();
        sdkEvent.setEventType(EventType.CLIENT_INITIALIZED);
        sdkEvent.setEventState(eventState);
        sdkEvent.setMerchantId(merchantId);
        return sdkEvent;
    }

    public static SdkEvent buildRefundEvent(EventState eventState, PgRefundRequest refundRequest) {
        SdkEvent sdkEvent = SdkEvent.populateMeta();
        sdkEvent.setEventState(eventState);
        sdkEvent.setEventType(EventType.REFUND);
        sdkEvent.setMerchantTransactionId(refundRequest.getMerchantTransactionId());
        sdkEvent.setMerchantId(refundRequest.getMerchantId());
        // The amount is stored as its decimal text, so an amount of 10000 is recorded as "10000",
        // with no unit conversion.
        sdkEvent.setAmount(Long.toString(refundRequest.getAmount()));
        sdkEvent.setCallbackUrl(refundRequest.getCallbackUrl());
        sdkEvent.setOriginalTransactionId(refundRequest.getOriginalTransactionId());
        // Refunds are tagged REVERSAL, while the pay builder uses DEBIT, which keeps the two
        // money-moving events apart.
        sdkEvent.setTransactionType(TransactionType.REVERSAL);
        return sdkEvent;
    }

    public static SdkEvent buildPayEvent(EventState eventState, PgPayRequest pgPayRequest) {
        SdkEvent sdkEvent = SdkEvent.populateMeta();
        sdkEvent.setEventState(eventState);
        sdkEvent.setEventType(EventType.PAY);
        sdkEvent.setMerchantTransactionId(pgPayRequest.getMerchantTransactionId());
        sdkEvent.setAmount(Long.toString(pgPayRequest.getAmount()));
        // Records the instrument type as its enum constant name, so the payment instrument and its
        // type must both be non-null, or this line throws a NullPointerException.
        sdkEvent.setInstrumentType(pgPayRequest.getPaymentInstrument().getType().name());
        sdkEvent.setCallbackUrl(pgPayRequest.getCallbackUrl());
        sdkEvent.setMerchantId(pgPayRequest.getMerchantId());
        sdkEvent.setTransactionType(TransactionType.DEBIT);
        return sdkEvent;
    }

    public static SdkEvent buildStatusCheckEvent(EventState eventState, String merchantTransactionId, String merchantId) {
        SdkEvent sdkEvent = SdkEvent.populateMeta();
        sdkEvent.setEventState(eventState);
        sdkEvent.setEventType(EventType.STATUS_CHECK);
        sdkEvent.setMerchantTransactionId(merchantTransactionId);
        sdkEvent.setMerchantId(merchantId);
        return sdkEvent;
    }

    public static SdkEvent buildValidateVpaEvent(EventState eventState, VpaValidateRequest vpaValidateRequest) {
        SdkEvent sdkEvent = SdkEvent.populateMeta();
        sdkEvent.setEventState(eventState);
        sdkEvent.setEventType(EventType.VALIDATE_VPA);
        sdkEvent.setMerchantId(vpaValidateRequest.getMerchantId());
        sdkEvent.setVpa(vpaValidateRequest.getVpa());
        return sdkEvent;
    }

    public static SdkEvent buildPaymentOptionsEvent(EventState eventState, boolean includeBankList, String merchantId) {
        SdkEvent sdkEvent = SdkEvent.populateMeta();
        sdkEvent.setEventState(eventState);
        sdkEvent.setMerchantId(merchantId);
        sdkEvent.setIncludeBankList(includeBankList);
        sdkEvent.setEventType(EventType.PAYMENT_OPTIONS);
        return sdkEvent;
    }

    /**
     * Integer.toString unboxes code, so a null code throws a NullPointerException after the
     * message and request fields have already been set.
     */
    public static SdkEvent buildRefundEvent(EventState eventState, PgRefundRequest refundRequest, Integer code, String message) {
        // Delegates to the message-only overload first, so this event carries the same fields as
        // that one plus the code.
        SdkEvent sdkEvent = SdkEvent.buildRefundEvent(eventState, refundRequest, message);
        sdkEvent.setCode(Integer.toString(code));
        return sdkEvent;
    }

    public static SdkEvent buildPayEvent(EventState eventState, PgPayRequest pgPayRequest, Integer code, String message) {
        SdkEvent sdkEvent = SdkEvent.buildPayEvent(eventState, pgPayRequest, message);
        sdkEvent.setCode(Integer.toString(code));
        return sdkEvent;
    }

    public static SdkEvent buildStatusCheckEvent(EventState eventState, String merchantTransactionId, String merchantId, Integer code, String message) {
        SdkEvent sdkEvent = SdkEvent.buildStatusCheckEvent(eventState, merchantTransactionId, merchantId, message);
        sdkEvent.setCode(Integer.toString(code));
        return sdkEvent;
    }

    public static SdkEvent buildValidateVpaEvent(EventState eventState, VpaValidateRequest vpaValidateRequest, Integer code, String message) {
        SdkEvent sdkEvent = SdkEvent.buildValidateVpaEvent(eventState, vpaValidateRequest, message);
        sdkEvent.setCode(Integer.toString(code));
        return sdkEvent;
    }

    public static SdkEvent buildPaymentOptionsEvent(EventState eventState, boolean includeBankList, String merchantId, Integer code, String message) {
        SdkEvent sdkEvent = SdkEvent.buildPaymentOptionsEvent(eventState, includeBankList, merchantId, message);
        sdkEvent.setCode(Integer.toString(code));
        return sdkEvent;
    }

    /**
     * Sets the message on top of the plain refund event. These message-only overloads leave code
     * unset, unlike the four-argument variants above.
     */
    public static SdkEvent buildRefundEvent(EventState eventState, PgRefundRequest refundRequest, String message) {
        SdkEvent sdkEvent = SdkEvent.buildRefundEvent(eventState, refundRequest);
        sdkEvent.setMessage(message);
        return sdkEvent;
    }

    public static SdkEvent buildPayEvent(EventState eventState, PgPayRequest pgPayRequest, String message) {
        SdkEvent sdkEvent = SdkEvent.buildPayEvent(eventState, pgPayRequest);
        sdkEvent.setMessage(message);
        return sdkEvent;
    }

    public static SdkEvent buildStatusCheckEvent(EventState eventState, String merchantTransactionId, String merchantId, String message) {
        SdkEvent sdkEvent = SdkEvent.buildStatusCheckEvent(eventState, merchantTransactionId, merchantId);
        sdkEvent.setMessage(message);
        return sdkEvent;
    }

    public static SdkEvent buildValidateVpaEvent(EventState eventState, VpaValidateRequest vpaValidateRequest, String message) {
        SdkEvent sdkEvent = SdkEvent.buildValidateVpaEvent(eventState, vpaValidateRequest);
        sdkEvent.setMessage(message);
        return sdkEvent;
    }

    /**
     * Same message layering as the other builders; the flag and merchant id pass through unchanged
     * to the base payment-options builder.
     */
    public static SdkEvent buildPaymentOptionsEvent(EventState eventState, boolean includeBankList, String merchantId, String message) {
        SdkEvent sdkEvent = SdkEvent.buildPaymentOptionsEvent(eventState, includeBankList, merchantId);
        sdkEvent.setMessage(message);
        return sdkEvent;
    }
}
