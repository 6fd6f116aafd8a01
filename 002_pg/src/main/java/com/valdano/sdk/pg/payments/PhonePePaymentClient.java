/*
 * Wraps each payment call of PaymentTransactionClient in event reporting. Every public method
 * sends an INIT event and delegates; it then either sends S2S_CALL_SUCCESS and returns the
 * response, or on an Exception sends S2S_CALL_FAILED and rethrows that same exception. The
 * objectMapper, okHttpClient, hostURL and merchant config inherited from PhonePeClient are handed
 * to the transaction client built in the constructor, while eventSender is used only here. A
 * PhonePeException adds its response code and the attached response's message to the failure
 * event; any other exception adds only its own message. Only validateVpa builds its request object
 * here, adding the configured merchant id to the caller's VPA.
 */
package com.valdano.sdk.pg.payments;

import com.valdano.sdk.pg.Env;
import com.valdano.sdk.pg.common.PhonePeClient;
import com.valdano.sdk.pg.common.events.SdkEvent;
import com.valdano.sdk.pg.common.events.enums.EventState;
import com.valdano.sdk.pg.common.http.PhonePeException;
import com.valdano.sdk.pg.common.http.PhonePeResponse;
import com.valdano.sdk.pg.payments.models.requestV1.PgPayRequest;
import com.valdano.sdk.pg.payments.models.requestV1.PgRefundRequest;
import com.valdano.sdk.pg.payments.models.requestV1.VpaValidateRequest;
import com.valdano.sdk.pg.payments.models.responseV1.PgOptionsResponse;
import com.valdano.sdk.pg.payments.models.responseV1.PgPayResponse;
import com.valdano.sdk.pg.payments.models.responseV1.PgRefundResponse;
import com.valdano.sdk.pg.payments.models.responseV1.PgTransactionStatusResponse;
import com.valdano.sdk.pg.payments.models.responseV1.VpaValidateResponse;

import java.util.Optional;

/**
 * PhonePePaymentClient extends PhonePeClient and provides methods to interact with PhonePe's
 * payment processing APIs, including status checking, payments, refunds, VPA validation, and
 * retrieving payment options.
 */
public class PhonePePaymentClient extends PhonePeClient {

  /**
   * Does all HTTP work for this class; it is created once in the constructor and, being final,
   * never replaced.
   */
  private final PaymentTransactionClient paymentTransactionClient;

  /**
   * Constructs a new {@code PhonePePaymentClient} with the given merchant credentials and environment.
   *
   * @param merchantId the unique identifier for the merchant
   * @param saltKey the merchant's salt key
   * @param saltIndex the index of the salt key
   * @param env the environment
   * @param shouldPublishEvents flag to determine if events should be published
   */
  public PhonePePaymentClient(
      String merchantId, String saltKey, Integer saltIndex, Env env, boolean shouldPublishEvents) {
    // Java runs this first; the next statement reads objectMapper, phonePeSDKConfig, hostURL and
    // okHttpClient, which this class inherits rather than sets.
    super(merchantId, saltKey, saltIndex, env, shouldPublishEvents);

    this.paymentTransactionClient =
        new PaymentTransactionClient(
            objectMapper, phonePeSDKConfig.getMerchantConfig(), hostURL, okHttpClient);
  }

  /**
   * Checks the status of a transaction.
   *
   * @param merchantTransactionId The transaction ID.
   * @return PhonePeResponse containing the transaction status.
   */
  public PhonePeResponse<PgTransactionStatusResponse> checkStatus(String merchantTransactionId) {
    // INIT is sent before the try, so a failed call yields INIT then S2S_CALL_FAILED. The merchant
    // id is read again from config for each event.
    eventSender.sendEvent(
        SdkEvent.buildStatusCheckEvent(
            EventState.INIT,
            merchantTransactionId,
            phonePeSDKConfig.getMerchantConfig().getMerchantId()));
    try {
      final PhonePeResponse<PgTransactionStatusResponse> pgTransactionStatusResponse =
          paymentTransactionClient.checkStatus(merchantTransactionId);
      eventSender.sendEvent(
          SdkEvent.buildStatusCheckEvent(
              EventState.S2S_CALL_SUCCESS,
              merchantTransactionId,
              phonePeSDKConfig.getMerchantConfig().getMerchantId()));
      return pgTransactionStatusResponse;
    } catch (Exception e) {
      // The exception may carry no response, so Optional turns a missing response or message into
      // a null apiErrorMessage instead of a NullPointerException.
      if (e instanceof PhonePeException exception) {
        String apiErrorMessage =
            Optional.ofNullable(exception.getPhonePeResponse()).map((r) -> r.getMessage()).orElse(null);
        eventSender.sendEvent(
            SdkEvent.buildStatusCheckEvent(
                EventState.S2S_CALL_FAILED,
                merchantTransactionId,
                phonePeSDKConfig.getMerchantConfig().getMerchantId(),
                exception.getResponseCode(),
                apiErrorMessage));

        // The original exception is rethrown unchanged, so callers still get the PhonePeException
        // with its response after the event is sent.
        throw exception;
      }
      eventSender.sendEvent(
          SdkEvent.buildStatusCheckEvent(
              EventState.S2S_CALL_FAILED,
              merchantTransactionId,
              phonePeSDKConfig.getMerchantConfig().getMerchantId(),
              e.getMessage()));
      // This is a precise rethrow: the delegate declares no checked exceptions, so throw e
      // compiles without a throws clause, even for a checked exception passed through
      // @SneakyThrows. An Error is not caught and gets no failure event.
      throw e;
    }
  }

  /**
   * Initiates a payment request.
   *
   * @param pgPayRequest The payment request details.
   * @return PhonePeResponse containing payment details.
   */
  public PhonePeResponse<PgPayResponse> pay(PgPayRequest pgPayRequest) {
    // Pay events carry the whole request object, rather than the transaction id and merchant id
    // that the status events carry.
    eventSender.sendEvent(SdkEvent.buildPayEvent(EventState.INIT, pgPayRequest));
    try {
      final PhonePeResponse<PgPayResponse> pgPayResponse = paymentTransactionClient.pay(pgPayRequest);
      eventSender.sendEvent(SdkEvent.buildPayEvent(EventState.S2S_CALL_SUCCESS, pgPayRequest));
      return pgPayResponse;
    } catch (Exception e) {
      if (e instanceof PhonePeException exception) {
        String apiErrorMessage =
            Optional.ofNullable(exception.getPhonePeResponse()).map((r) -> r.getMessage()).orElse(null);
        eventSender.sendEvent(
            SdkEvent.buildPayEvent(
                EventState.S2S_CALL_FAILED, pgPayRequest, exception.getResponseCode(), apiErrorMessage));
        throw exception;
      }
      // Other exceptions, such as a JsonProcessingException from serialising the request in the
      // delegate, report only their message, with no response code.
      eventSender.sendEvent(
          SdkEvent.buildPayEvent(EventState.S2S_CALL_FAILED, pgPayRequest, e.getMessage()));
      throw e;
    }
  }

  /**
   * Initiates a refund request.
   *
   * @param refundRequest The refund request data.
   * @return PhonePeResponse containing refund details.
   */
  public PhonePeResponse<PgRefundResponse> refund(PgRefundRequest refundRequest) {
    // Follows the same INIT, success and failure sequence as pay, with the refund request attached
    // to each event.
    eventSender.sendEvent(SdkEvent.buildRefundEvent(EventState.INIT, refundRequest));
    try {
      final PhonePeResponse<PgRefundResponse> pgRefundResponse =
          paymentTransactionClient.refund(refundRequest);
      eventSender.sendEvent(SdkEvent.buildRefundEvent(EventState.S2S_CALL_SUCCESS, refundRequest));
      return pgRefundResponse;
    } catch (Exception e) {
      if (e instanceof PhonePeException exception) {
        String apiErrorMessage =
            Optional.ofNullable(exception.getPhonePeResponse()).map((r) -> r.getMessage()).orElse(null);
        eventSender.sendEvent(
            SdkEvent.buildRefundEvent(
                EventState.S2S_CALL_FAILED,
                refundRequest,
                exception.getResponseCode(),
                apiErrorMessage));
        throw exception;
      }
      eventSender.sendEvent(
          SdkEvent.buildRefundEvent(EventState.S2S_CALL_FAILED, refundRequest, e.getMessage()));
      throw e;
    }
  }

  /**
   * Validates a VPA (Virtual Payment Address).
   *
   * @param vpa The VPA address.
   * @return PhonePeResponse containing validation details.
   */
  public PhonePeResponse<VpaValidateResponse> validateVpa(String vpa) {
    // The merchant id comes from the SDK config, not the caller. The request is built before INIT
    // so that the same object goes into every event and into the call.
    final VpaValidateRequest vpaValidateRequest =
        VpaValidateRequest.builder()
            .vpa(vpa)
            .merchantId(phonePeSDKConfig.getMerchantConfig().getMerchantId())
            .build();
    eventSender.sendEvent(SdkEvent.buildValidateVpaEvent(EventState.INIT, vpaValidateRequest));
    try {
      final PhonePeResponse<VpaValidateResponse> validateVPAResponse =
          paymentTransactionClient.validateVpa(vpaValidateRequest);
      eventSender.sendEvent(
          SdkEvent.buildValidateVpaEvent(EventState.S2S_CALL_SUCCESS, vpaValidateRequest));
      return validateVPAResponse;
    } catch (Exception e) {
      if (e instanceof PhonePeException exception) {
        String apiErrorMessage =
            Optional.ofNullable(exception.getPhonePeResponse()).map((r) -> r.getMessage()).orElse(null);
        eventSender.sendEvent(
            SdkEvent.buildValidateVpaEvent(
                EventState.S2S_CALL_FAILED,
                vpaValidateRequest,
                exception.getResponseCode(),
                apiErrorMessage));
        throw exception;
      }
      // For example, a JsonProcessingException from writing vpaValidateRequest is reported by its
      // message only, then rethrown.
      eventSender.sendEvent(
          SdkEvent.buildValidateVpaEvent(EventState.S2S_CALL_FAILED, vpaValidateRequest, e.getMessage()));
      throw e;
    }
  }

  /**
   * Retrieves available payment options.
   *
   * @param includeNetBankingBanksList Whether to include NetBanking options.
   * @return PhonePeResponse containing payment options.
   */
  public PhonePeResponse<PgOptionsResponse> getPaymentOptions(Boolean includeNetBankingBanksList) {
    // Unlike the other methods, the events here carry the Boolean flag and the merchant id, not a
    // request object.
    eventSender.sendEvent(
        SdkEvent.buildPaymentOptionsEvent(
            EventState.INIT,
            includeNetBankingBanksList,
            phonePeSDKConfig.getMerchantConfig().getMerchantId()));
    try {
      // includeNetBankingBanksList is a Boolean, but the delegate takes a primitive boolean, so a
      // null value unboxes here into a NullPointerException, which the generic branch of the catch
      // below handles.
      final PhonePeResponse<PgOptionsResponse> pgOptionsResponse =
          paymentTransactionClient.getPaymentOptions(includeNetBankingBanksList);
      eventSender.sendEvent(
          SdkEvent.buildPaymentOptionsEvent(
              EventState.S2S_CALL_SUCCESS,
              includeNetBankingBanksList,
              phonePeSDKConfig.getMerchantConfig().getMerchantId()));
      return pgOptionsResponse;
    } catch (Exception e) {
      if (e instanceof PhonePeException exception) {
        String apiErrorMessage =
            Optional.ofNullable(exception.getPhonePeResponse()).map((r) -> r.getMessage()).orElse(null);

        eventSender.sendEvent(
            SdkEvent.buildPaymentOptionsEvent(
                EventState.S2S_CALL_FAILED,
                includeNetBankingBanksList,
                phonePeSDKConfig.getMerchantConfig().getMerchantId(),
                exception.getResponseCode(),
                apiErrorMessage));
        // Rethrown unchanged after the failure event, as in the other methods.
        throw exception;
      }
      eventSender.sendEvent(
          SdkEvent.buildPaymentOptionsEvent(
              EventState.S2S_CALL_FAILED,
              includeNetBankingBanksList,
              phonePeSDKConfig.getMerchantConfig().getMerchantId(),
              e.getMessage()));
      throw e;
    }
  }
}
