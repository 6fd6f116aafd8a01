/*
 * Exercises PhonePePaymentClient against a GatewayStub HTTP server, which is started once on a
 * free port for the whole class and reached through the pg.host.url system property. Tests that
 * start payments use a fresh random transaction id, so they never collide in the server's shared
 * transaction map. The server keeps a payment PENDING until the test calls gateway.pay, so status
 * and refund checks can see both states. The last test builds a second client whose final
 * constructor argument is true. It then polls the server's received event batches for the failure
 * event of a refused refund.
 */
package com.valdano.sdk.pg.payments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdano.sdk.pg.Env;
import com.valdano.sdk.pg.common.http.PhonePeException;
import com.valdano.sdk.pg.payments.models.requestV1.PgPayRequest;
import com.valdano.sdk.pg.payments.models.requestV1.PgRefundRequest;
import com.valdano.sdk.pg.payments.models.responseV1.PayPageInstrumentResponse;
import com.valdano.sdk.pg.payments.models.responseV1.PgOptionsResponse;
import com.valdano.sdk.pg.payments.models.responseV1.PgTransactionStatusResponse;
import com.valdano.sdk.pg.payments.models.responseV1.UPIPaymentInstrumentResponse;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.GatewayStub;

class PhonePePaymentClientTest {
  private static final String MERCHANT_ID = "TESTMERCHANT";
  private static final String SALT_KEY = "test-salt-key";
  private static GatewayStub gateway;
  private static PhonePePaymentClient client;

  @BeforeAll
  static void startGateway() throws Exception {
    // Port 0 lets the OS pick a free port. The salt key and salt index 1 must match the clients'
    // values below, because the server answers 401 to any call whose X-VERIFY checksum was made
    // with other values.
    gateway = GatewayStub.start(0, SALT_KEY, 1);
    // Set before any client is constructed, since the tests expect both clients' calls to reach
    // this server.
    System.setProperty("pg.host.url", gateway.url());
    client = new PhonePePaymentClient(MERCHANT_ID, SALT_KEY, 1, Env.PROD, false);
  }

  @AfterAll
  static void stopGateway() {
    gateway.stop();
  }

  /**
   * Starts a pay-page payment and returns its id so the test can pay it or check it. The amount is
   * in hundredths of a rupee: the server's pay page shows 15000 as 150.0 INR.
   */
  private String startPayment(long amount) {
    String id = UUID.randomUUID().toString();
    client.pay(PgPayRequest.PayPagePayRequestBuilder().merchantId(MERCHANT_ID).merchantTransactionId(id)
        .merchantUserId("U1").amount(amount).redirectMode("REDIRECT").build());
    return id;
  }

  @Test
  void payAnswersThePayPageOfTheStoredTransaction() {
    String id = UUID.randomUUID().toString();
    var response = client.pay(PgPayRequest.PayPagePayRequestBuilder().merchantId(MERCHANT_ID)
        .merchantTransactionId(id).amount(25000).build());
    assertEquals("PAYMENT_INITIATED", response.getCode());
    // The server adds redirectInfo only for instrument types other than UPI_INTENT, UPI_QR and
    // UPI_COLLECT, so this cast depends on the builder producing a pay-page instrument.
    var instrument = (PayPageInstrumentResponse) response.getData().getInstrumentResponse();
    assertEquals(gateway.url() + "/pay/" + id, instrument.getRedirectInfo().getUrl());
  }

  @Test
  void checkStatusIsPendingUntilThePayerPays() {
    String id = startPayment(15000);
    // Before gateway.pay the stored state is PENDING, which the server reports with the code
    // PAYMENT_PENDING.
    assertEquals("PAYMENT_PENDING", client.checkStatus(id).getCode());

    gateway.pay(id);
    PgTransactionStatusResponse status = client.checkStatus(id).getData();
    assertEquals("COMPLETED", status.getState());
    assertEquals(15000L, status.getAmount());
    // The server adds paymentInstrument only once a payment is COMPLETED. It reports every type
    // other than net banking and card as UPI, hence the UPI class even for a pay-page payment.
    assertTrue(status.getPaymentInstrument() instanceof UPIPaymentInstrumentResponse);
  }

  @Test
  void refundOfAPaidTransaction() {
    String id = startPayment(20000);
    gateway.pay(id);
    // The refund needs its own merchant transaction id, because reusing the payment's id is
    // refused as DUPLICATE_TRANSACTION. The full 20000 passes the server's check that the amount
    // is at most the payment's amount minus what was already refunded (20000 - 0).
    var refund = client.refund(PgRefundRequest.builder().merchantId(MERCHANT_ID)
        .merchantTransactionId(id + "_R").originalTransactionId(id).amount(20000).build());
    assertEquals("PAYMENT_SUCCESS", refund.getCode());
    assertEquals(20000L, refund.getData().getAmount());
  }

  @Test
  void validateVpaAnswersTheHolder() {
    var response = client.validateVpa("ravi@ybl");
    assertEquals("ravi@ybl", response.getData().getVpa());
    assertEquals("Ravi", response.getData().getName());
  }

  @Test
  void paymentOptionsListBanksOnlyWhenAsked() {
    PgOptionsResponse withBanks = client.getPaymentOptions(true).getData();
    assertEquals("HDFC", withBanks.getNetBanking().getAllBanks().get(0).getBankId());
    // Without includeNetBankingBanksList=true in the query, the server omits allBanks altogether,
    // so the field comes back null rather than as an empty list.
    assertNull(client.getPaymentOptions(false).getData().getNetBanking().getAllBanks());
  }

  @Test
  void aRefusedCallThrowsItsCodeAndMessageAndReportsAFailedEvent() throws Exception {
    PhonePePaymentClient publishing = new PhonePePaymentClient(MERCHANT_ID, SALT_KEY, 1, Env.PROD, true);
    String unpaid = startPayment(10000);
    PhonePeException exception = assertThrows(PhonePeException.class, () -> publishing.refund(
        PgRefundRequest.builder().merchantId(MERCHANT_ID).merchantTransactionId(unpaid + "_R")
            .originalTransactionId(unpaid).amount(10000).build()));
    // The original is still PENDING, so the server refuses the refund with 400 and BAD_REQUEST.
    // The exception carries that status, the message and the parsed response body.
    assertEquals(400, exception.getResponseCode());
    assertEquals("Original transaction not found or not completed", exception.getMessage());
    assertEquals("BAD_REQUEST", exception.getPhonePeResponse().getCode());

    Map<String, Object> failed = null;
    // The event reaches the server some time after the call, so this polls every 100 ms for up to
    // about 10 seconds. If nothing arrives, failed stays null and the assertions below fail.
    for (int i = 0; i < 100 && failed == null; i++) {
      Thread.sleep(100);
      failed = gateway.eventBatches().stream()
          .flatMap(batch -> ((List<Map<String, Object>>) batch.get("events")).stream())
          .filter(event -> "S2S_CALL_FAILED".equals(event.get("eventState"))
              && (unpaid + "_R").equals(event.get("merchantTransactionId")))
          .findFirst().orElse(null);
    }
    // The event holds the HTTP status as the string "400", not as a number.
    assertEquals("400", failed.get("code"));
    assertEquals("REFUND", failed.get("eventType"));
  }
}
