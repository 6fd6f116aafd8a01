package com.valdano.sdk.pg.payments;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdano.sdk.pg.common.TransactionClient;
import com.valdano.sdk.pg.common.configs.MerchantConfig;
import com.valdano.sdk.pg.common.http.HttpCommand;
import com.valdano.sdk.pg.common.http.HttpHeaderPair;
import com.valdano.sdk.pg.common.http.PhonePeRequest;
import com.valdano.sdk.pg.common.http.PhonePeResponse;
import com.valdano.sdk.pg.common.utils.CommonUtils;
import com.valdano.sdk.pg.payments.models.requestV1.PgPayRequest;
import com.valdano.sdk.pg.payments.models.requestV1.PgRefundRequest;
import com.valdano.sdk.pg.payments.models.requestV1.VpaValidateRequest;
import com.valdano.sdk.pg.payments.models.responseV1.PgOptionsResponse;
import com.valdano.sdk.pg.payments.models.responseV1.PgPayResponse;
import com.valdano.sdk.pg.payments.models.responseV1.PgRefundResponse;
import com.valdano.sdk.pg.payments.models.responseV1.PgTransactionStatusResponse;
import com.valdano.sdk.pg.payments.models.responseV1.VpaValidateResponse;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.SneakyThrows;

import okhttp3.OkHttpClient;

/**
 * PaymentTransactionClient is responsible for managing payment transactions with PhonePe. It
 * provides methods to initiate payments, check payment statuses, process refunds, and retrieve
 * payment options.
 */
@Data
public class PaymentTransactionClient extends TransactionClient {

  /**
   * All four collaborators go straight to TransactionClient. Every request from this client uses
   * the given OkHttpClient and ObjectMapper.
   */
  public PaymentTransactionClient(
      ObjectMapper objectMapper,
      MerchantConfig merchantConfig,
      String hostURL,
      OkHttpClient okHttpClient) {
    super(objectMapper, merchantConfig, hostURL, okHttpClient);
  }

  /**
   * Validates a VPA (Virtual Payment Address).
   *
   * <p>This method sends a request to validate the provided Virtual Payment Address (VPA). It
   * encodes the request data, constructs the necessary headers, and executes the HTTP command to
   * validate the VPA.
   *
   * @param vpaValidateRequest The request object containing the Virtual Payment Address (VPA) to be
   *     validated.
   * @return A PhonePeResponse containing the validation result for the VPA.
   * @throws Throwable if an error occurs during the request or processing.
   */
  @SneakyThrows
  public PhonePeResponse<VpaValidateResponse> validateVpa(VpaValidateRequest vpaValidateRequest) {
    // The JSON string is Base64-encoded for the body, and that encoded text goes to getHeaders, so
    // the checksum covers what is sent.
    final String payloadString = getObjectMapper().writeValueAsString(vpaValidateRequest);
    final String encodedData = CommonUtils.encodeBase64(payloadString);
    // getHeaders receives the bare API path, not the host URL.
    final List<HttpHeaderPair> headers =
        getHeaders(PaymentConstants.VALIDATE_VPA_API, encodedData);

    final PhonePeResponse<VpaValidateResponse> validateVpaResponse =
        HttpCommand.<PhonePeResponse<VpaValidateResponse>>builder()
            .client(getOkHttpClient())
            .objectMapper(getObjectMapper())
            .responseTypeReference(new TypeReference<PhonePeResponse<VpaValidateResponse>>() {})
            .headers(headers)
            .url(PaymentConstants.VALIDATE_VPA_API)
            .hostURL(getHostURL())
            .methodName("POST")
            .request(PhonePeRequest.builder().data(Map.of("request", encodedData)).build())
            .build()
            .execute();

    return validateVpaResponse;
  }

  /**
   * Checks the status of a transaction.
   *
   * @param merchantTransactionId The transaction ID to check.
   * @return PhonePeResponse containing the transaction status.
   * @throws Throwable if an error occurs during processing.
   */
  @SneakyThrows
  public PhonePeResponse<PgTransactionStatusResponse> checkStatus(String merchantTransactionId) {
    // String.format writes a null merchant ID or transaction ID as the text "null" in the path, so
    // a null ID still results in a request.
    String url =
        String.format(
            PaymentConstants.STATUS_API, getMerchantConfig().getMerchantId(), merchantTransactionId);
    // A GET has no body, so headers are built from the fully formatted path, IDs included, with an
    // empty payload.
    final List<HttpHeaderPair> headers = getHeaders(url, "");
    final PhonePeResponse<PgTransactionStatusResponse> checkStatusResponse =
        HttpCommand.<PhonePeResponse<PgTransactionStatusResponse>>builder()
            .objectMapper(getObjectMapper())
            .client(getOkHttpClient())
            .headers(headers)
            .responseTypeReference(
                new TypeReference<PhonePeResponse<PgTransactionStatusResponse>>() {})
            .url(url)
            .hostURL(getHostURL())
            .methodName("GET")
            .build()
            .execute();

    return checkStatusResponse;
  }

  /**
   * Initiates a refund request.
   *
   * @param refundRequest The refund request data.
   * @return PhonePeResponse containing refund details.
   * @throws Throwable if an error occurs during processing.
   */
  @SneakyThrows
  public PhonePeResponse<PgRefundResponse> refund(PgRefundRequest refundRequest) {
    String payloadString = getObjectMapper().writeValueAsString(refundRequest);
    // Same encoding as pay: Base64 of the JSON goes in the body, and that Base64 text goes to
    // getHeaders.
    String encodedData = CommonUtils.encodeBase64(payloadString);
    final List<HttpHeaderPair> headers = getHeaders(PaymentConstants.REFUND_API, encodedData);
    final PhonePeResponse<PgRefundResponse> pgRefundResponse =
        HttpCommand.<PhonePeResponse<PgRefundResponse>>builder()
            .client(getOkHttpClient())
            .objectMapper(getObjectMapper())
            .responseTypeReference(new TypeReference<PhonePeResponse<PgRefundResponse>>() {})
            .headers(headers)
            .request(PhonePeRequest.builder().data(Map.of("request", encodedData)).build())
            .url(PaymentConstants.REFUND_API)
            .hostURL(getHostURL())
            .methodName("POST")
            .build()
            .execute();
    return pgRefundResponse;
  }

  /**
   * Retrieves available payment options.
   *
   * @param includeNetBankingBanksList Whether to include NetBanking options.
   * @return PhonePeResponse containing payment options.
   * @throws Throwable if an error occurs during processing.
   */
  @SneakyThrows
  public PhonePeResponse<PgOptionsResponse> getPaymentOptions(boolean includeNetBankingBanksList) {
    // The headers below are derived from this path alone. The query parameter added later is not
    // part of their input.
    String url = String.format(PaymentConstants.PAYMENT_OPTIONS_API, getMerchantConfig().getMerchantId());
    final List<HttpHeaderPair> headers = getHeaders(url, "");
    final PhonePeResponse<PgOptionsResponse> paymentOptions =
        HttpCommand.<PhonePeResponse<PgOptionsResponse>>builder()
            .client(getOkHttpClient())
            .objectMapper(getObjectMapper())
            .responseTypeReference(new TypeReference<PhonePeResponse<PgOptionsResponse>>() {})
            .headers(headers)
            .url(url)
            .hostURL(getHostURL())
            .methodName("GET")
            .queryParams(
                Map.of(
                    PaymentConstants.NETBANKING_INCLUDE_LIST,
                    Boolean.toString(includeNetBankingBanksList)))
            .build()
            .execute();

    return paymentOptions;
  }

  /**
   * Initiates a payment request.
   *
   * @param pgPayRequest The payment request details.
   * @return PhonePeResponse containing payment details.
   * @throws Throwable if an error occurs during processing.
   */
  @SneakyThrows
  public PhonePeResponse<PgPayResponse> pay(PgPayRequest pgPayRequest) {
    // @SneakyThrows lets Jackson's checked JsonProcessingException escape this method without a
    // throws clause.
    final String payloadString = getObjectMapper().writeValueAsString(pgPayRequest);
    final String encodedData = CommonUtils.encodeBase64(payloadString);
    final List<HttpHeaderPair> headers = getHeaders(PaymentConstants.PAY_API, encodedData);
    final PhonePeResponse<PgPayResponse> payResponse =
        HttpCommand.<PhonePeResponse<PgPayResponse>>builder()
            .client(getOkHttpClient())
            .objectMapper(getObjectMapper())
            .responseTypeReference(new TypeReference<PhonePeResponse<PgPayResponse>>() {})
            .headers(headers)
            .request(PhonePeRequest.builder().data(Map.of("request", encodedData)).build())
            .methodName("POST")
            .hostURL(getHostURL())
            .url(PaymentConstants.PAY_API)
            .build()
            .execute();
    return payResponse;
  }
}
