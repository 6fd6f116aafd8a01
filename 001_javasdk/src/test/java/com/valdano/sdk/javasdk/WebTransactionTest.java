/*
 * Exercises the web flow against an in-process GatewayStub and a local callback server, both
 * started once for the class and stopped at the end. The init helper starts a transaction with a
 * fresh random id and checks its pay page URL. statusChecker makes a checker with three attempts
 * 10 ms apart. declineAndReceiveCallback declines on the pay page and takes the next callback from
 * the shared queue. Every test shares that queue, so a test that triggers a callback it does not
 * use must still take it off, or a later test would read the wrong one.
 */
package com.valdano.sdk.javasdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;
import com.valdano.sdk.javasdk.config.URLCreator;
import com.valdano.sdk.javasdk.config.models.DefaultConfig;
import com.valdano.sdk.javasdk.config.models.InitConfig;
import com.valdano.sdk.javasdk.config.models.MerchantConfig;
import com.valdano.sdk.javasdk.config.models.RetryConfig;
import com.valdano.sdk.javasdk.config.models.StatusConfig;
import com.valdano.sdk.javasdk.config.models.enums.InitType;
import com.valdano.sdk.javasdk.exception.PhonePeClientException;
import com.valdano.sdk.javasdk.transaction.callback.CallbackHandler;
import com.valdano.sdk.javasdk.transaction.checksum.BodyChecksumGenerator;
import com.valdano.sdk.javasdk.transaction.checksum.ChecksumGenerator;
import com.valdano.sdk.javasdk.transaction.checksum.ParamsChecksumGenerator;
import com.valdano.sdk.javasdk.transaction.client.TransactionCommand;
import com.valdano.sdk.javasdk.transaction.init.TransactionInitiatorFactory;
import com.valdano.sdk.javasdk.transaction.init.models.InitRequest;
import com.valdano.sdk.javasdk.transaction.init.models.InitResponse;
import com.valdano.sdk.javasdk.transaction.models.InitParams;
import com.valdano.sdk.javasdk.transaction.request.Base64RequestCreator;
import com.valdano.sdk.javasdk.transaction.status.PaymentStateCreator;
import com.valdano.sdk.javasdk.transaction.status.TransactionStatusChecker;
import com.valdano.sdk.javasdk.transaction.status.models.StatusResponse;
import com.valdano.sdk.javasdk.transaction.status.models.enums.PaymentState;
import com.valdano.sdk.javasdk.utils.MapperUtils;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import stubs.GatewayStub;

class WebTransactionTest {
    static final String MERCHANT_ID = "WEBMERCHANT";
    /**
     * MERCHANT holds one key under index 1, the index every init, status and callback here uses.
     */
    static final MerchantConfig MERCHANT = MerchantConfig.builder().merchantId(MERCHANT_ID).apiKeys(Map.of(1, "web-api-key")).build();
    static GatewayStub gateway;
    static HttpServer callbackServer;
    /** The callbacks received: the Base64 response and its X-VERIFY. */
    static final BlockingQueue<String[]> callbacks = new LinkedBlockingQueue<>();
    static TransactionCommand transactionCommand;
    static final OkHttpClient okHttpClient = new OkHttpClient();

    @BeforeAll
    static void start() throws Exception {
        // The stub is given the same API key and index as MERCHANT.
        gateway = GatewayStub.start(0, "web-api-key", 1);
        callbackServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records each callback without verifying it, so tests can feed it to CallbackHandler
        // themselves and see both acceptance and refusal.
        callbackServer.createContext("/callback", exchange -> {
            String response = MapperUtils.getMapper().readTree(exchange.getRequestBody()).get("response").asText();
            callbacks.add(new String[] {response, exchange.getRequestHeaders().getFirst("X-VERIFY")});
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        callbackServer.start();
        transactionCommand = new TransactionCommand(okHttpClient, DefaultConfig.builder().build());
    }

    @AfterAll
    static void stop() {
        gateway.stop();
        callbackServer.stop(0);
    }

    /**
     * Returns the fresh transaction id; checksumGenerator lets a test choose body or params
     * signing for the init call.
     */
    static String init(ChecksumGenerator checksumGenerator, long amount) throws PhonePeClientException {
        String transactionId = UUID.randomUUID().toString();
        InitResponse response = InitType.WEB.accept(TransactionInitiatorFactory.builder()
                        .merchantConfig(MERCHANT).initConfig(InitConfig.builder().build())
                        .transactionCommand(transactionCommand).checksumGenerator(checksumGenerator)
                        .urlCreator(new URLCreator(gateway.url()))
                        .phonePeHttpRequestCreator(Base64RequestCreator.<InitRequest>builder().build()).build())
                .initiateTransaction(InitParams.builder().transactionId(transactionId).amount(amount).orderId("O1")
                        .callbackURL("http://localhost:" + callbackServer.getAddress().getPort() + "/callback").build(), 1);
        // The pay page of a transaction is the gateway URL plus /pay/ and the transaction id.
        assertEquals(gateway.url() + "/pay/" + transactionId, response.getRedirectURL());
        return transactionId;
    }

    /**
     * Three attempts with 10 ms waits keep a pending check fast; merchant lets a test swap in
     * another merchant id.
     */
    static TransactionStatusChecker statusChecker(ChecksumGenerator checksumGenerator, MerchantConfig merchant) {
        return TransactionStatusChecker.builder().transactionCommand(transactionCommand).merchantConfig(merchant)
                .statusConfig(StatusConfig.builder().retryConfig(RetryConfig.builder().maxAttempts(3).waitTimeInMillis(10).build()).build())
                .checksumGenerator(checksumGenerator).paymentStateCreator(new PaymentStateCreator())
                .urlCreator(new URLCreator(gateway.url())).build();
    }

    static String[] declineAndReceiveCallback(String transactionId) throws Exception {
        // An empty POST to the pay page's decline path declines the payment, and the resulting
        // callback arrives on the callback server.
        okHttpClient.newCall(new Request.Builder().url(gateway.url() + "/pay/" + transactionId + "/decline")
                .post(RequestBody.create(new byte[0])).build()).execute().close();
        // poll returns null if nothing arrives within 10 seconds.
        return callbacks.poll(10, TimeUnit.SECONDS);
    }

    @Test
    void initAnswersThePayPageOfTheTransaction() throws Exception {
        init(new BodyChecksumGenerator(), 5000);
    }

    @Test
    void statusRetriesWhilePendingThenAnswersTheLastStateAndStopsOnceSettled() throws Exception {
        String transactionId = init(new BodyChecksumGenerator(), 7000);
        TransactionStatusChecker checker = statusChecker(new BodyChecksumGenerator(), MERCHANT);

        // A fresh transaction stays pending on every attempt, and the checker returns that pending
        // state rather than failing when the attempts run out.
        StatusResponse pending = checker.checkTransactionStatus(transactionId, 1);
        assertEquals(PaymentState.PAYMENT_PENDING, pending.getPaymentState());
        // 3 equals maxAttempts: one call per attempt while pending.
        assertEquals(3, gateway.statusChecks(transactionId));

        gateway.pay(transactionId);
        // Takes the callback the payment sends, keeping it from reaching a later test through the
        // shared queue.
        callbacks.poll(10, TimeUnit.SECONDS);
        StatusResponse paid = checker.checkTransactionStatus(transactionId, 1);
        assertEquals(PaymentState.PAYMENT_SUCCESS, paid.getPaymentState());
        assertEquals(7000L, paid.getPaidAmount());
        // Only one more check, 3 then 4: a settled state stops retrying after the first call.
        assertEquals(4, gateway.statusChecks(transactionId));
    }

    @Test
    void statusThatStaysAnInternalErrorWithNoDataEndsInTheClientException() {
        // The callback server doubles as a fake gateway: any path under /v3/transaction, such as
        // the status path, answers INTERNAL_SERVER_ERROR with no data.
        callbackServer.createContext("/v3/transaction", exchange -> {
            byte[] body = "{\"success\":false,\"code\":\"INTERNAL_SERVER_ERROR\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // Two attempts, and the URL creator points at the callback server instead of the stub.
        TransactionStatusChecker checker = TransactionStatusChecker.builder().transactionCommand(transactionCommand)
                .merchantConfig(MERCHANT).statusConfig(StatusConfig.builder().retryConfig(RetryConfig.builder().maxAttempts(2).waitTimeInMillis(10).build()).build())
                .checksumGenerator(new BodyChecksumGenerator()).paymentStateCreator(new PaymentStateCreator())
                .urlCreator(new URLCreator("http://localhost:" + callbackServer.getAddress().getPort())).build();

        // T1 is never initiated; the fake gives the same answer for any id.
        PhonePeClientException failed = assertThrows(PhonePeClientException.class, () -> checker.checkTransactionStatus("T1", 1));
        // EXECUTION_ERROR, not a pending state, although PaymentStateCreator maps
        // INTERNAL_SERVER_ERROR to pending.
        assertEquals(PhonePeClientException.ErrorCode.EXECUTION_ERROR, failed.getErrorCode());
    }

    @Test
    void theCallbackOfADeclinedPaymentReachesTheHandlerAsFailed() throws Exception {
        String transactionId = init(new BodyChecksumGenerator(), 9000);
        // The stub's decline callback, its Base64 body and X-VERIFY, is handed to a real handler.
        String[] callback = declineAndReceiveCallback(transactionId);
        BlockingQueue<StatusResponse> handled = new LinkedBlockingQueue<>();
        CallbackHandler.builder().transactionStatusChecker(statusChecker(new BodyChecksumGenerator(), MERCHANT))
                .merchantConfig(MERCHANT).build()
                .handleCallback(callback[0], callback[1], 9000, handled::add);

        // Collected through a queue with a 10 second poll, which works whether the consumer runs
        // before or after handleCallback returns.
        StatusResponse result = handled.poll(10, TimeUnit.SECONDS);
        assertEquals(transactionId, result.getTransactionId());
        assertEquals(PaymentState.PAYMENT_FAILED, result.getPaymentState());
    }

    @Test
    void aCallbackWithAWrongChecksumAmountOrMerchantIsRefused() throws Exception {
        // One real decline callback is reused for three calls, each changing one thing.
        String[] callback = declineAndReceiveCallback(init(new BodyChecksumGenerator(), 4000));
        CallbackHandler handler = CallbackHandler.builder()
                .transactionStatusChecker(statusChecker(new BodyChecksumGenerator(), MERCHANT)).merchantConfig(MERCHANT).build();
        // Same keys but a different merchant id, so only the merchant check can refuse it.
        MerchantConfig otherMerchant = MerchantConfig.builder().merchantId("OTHER").apiKeys(MERCHANT.getApiKeys()).build();
        CallbackHandler otherHandler = CallbackHandler.builder()
                .transactionStatusChecker(statusChecker(new BodyChecksumGenerator(), otherMerchant)).merchantConfig(otherMerchant).build();

        // In order: a checksum that does not match the body, an amount one above 4000, and a
        // handler for another merchant.
        for (Executable call : new Executable[] {
                () -> handler.handleCallback(callback[0], "0".repeat(64) + "###1", 4000, response -> { }),
                () -> handler.handleCallback(callback[0], callback[1], 4001, response -> { }),
                () -> otherHandler.handleCallback(callback[0], callback[1], 4000, response -> { })}) {
            PhonePeClientException refused = assertThrows(PhonePeClientException.class, call);
            // All three refusals are VALIDATION_ERROR, not an execution failure.
            assertEquals(PhonePeClientException.ErrorCode.VALIDATION_ERROR, refused.getErrorCode());
        }
    }

    @Test
    void paramsChecksumsAreAcceptedAndSignTheCallbackTheSameWay() throws Exception {
        // Params signing is used for init, status and callback checks alike.
        String transactionId = init(new ParamsChecksumGenerator(), 6000);
        assertEquals(PaymentState.PAYMENT_PENDING,
                statusChecker(new ParamsChecksumGenerator(), MERCHANT).checkTransactionStatus(transactionId, 1).getPaymentState());

        String[] callback = declineAndReceiveCallback(transactionId);
        BlockingQueue<StatusResponse> handled = new LinkedBlockingQueue<>();
        CallbackHandler.builder().transactionStatusChecker(statusChecker(new ParamsChecksumGenerator(), MERCHANT))
                .merchantConfig(MERCHANT).build().handleCallback(callback[0], callback[1], 6000, handled::add);
        // The decline callback verifies under params checksums too and ends as PAYMENT_FAILED.
        assertEquals(PaymentState.PAYMENT_FAILED, handled.poll(10, TimeUnit.SECONDS).getPaymentState());
    }
}
