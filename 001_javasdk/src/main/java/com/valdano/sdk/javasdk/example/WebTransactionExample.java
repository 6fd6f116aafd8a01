/*
 * Runs one web payment end to end: it wires the SDK objects once, starts a loopback HTTP server
 * for the gateway's callback, initiates a transaction whose callback URL points at that server,
 * prints a status check, then declines on the pay page. One TransactionCommand, URLCreator and
 * BodyChecksumGenerator serve init, status and callback alike. The callback thread and the main
 * thread meet through a one-count latch. The handler counts down only when CallbackHandler accepts
 * the callback and calls the consumer. Main waits on the latch before stopping the server and
 * exiting.
 */
package com.valdano.sdk.javasdk.example;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;
import com.valdano.sdk.javasdk.config.URLCreator;
import com.valdano.sdk.javasdk.config.models.DefaultConfig;
import com.valdano.sdk.javasdk.config.models.InitConfig;
import com.valdano.sdk.javasdk.config.models.MerchantConfig;
import com.valdano.sdk.javasdk.config.models.RetryConfig;
import com.valdano.sdk.javasdk.config.models.StatusConfig;
import com.valdano.sdk.javasdk.config.models.enums.InitType;
import com.valdano.sdk.javasdk.transaction.callback.CallbackHandler;
import com.valdano.sdk.javasdk.transaction.checksum.BodyChecksumGenerator;
import com.valdano.sdk.javasdk.transaction.client.TransactionCommand;
import com.valdano.sdk.javasdk.transaction.init.TransactionInitiatorFactory;
import com.valdano.sdk.javasdk.transaction.init.models.InitRequest;
import com.valdano.sdk.javasdk.transaction.init.models.InitResponse;
import com.valdano.sdk.javasdk.transaction.init.models.enums.CallbackMode;
import com.valdano.sdk.javasdk.transaction.models.InitParams;
import com.valdano.sdk.javasdk.transaction.request.Base64RequestCreator;
import com.valdano.sdk.javasdk.transaction.status.PaymentStateCreator;
import com.valdano.sdk.javasdk.transaction.status.TransactionStatusChecker;
import com.valdano.sdk.javasdk.utils.MapperUtils;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Example: initiates a web transaction, checks its status (pending), declines it on the gateway's
 * pay page, and hands the callback it receives to CallbackHandler, which prints the result.
 * Arguments: gateway host URL, merchant id, API key, key index (see README.md).
 */
public class WebTransactionExample {

    public static void main(String[] args) throws Exception {
        // Parsed first, so a missing or non-numeric index fails before anything starts; the same
        // index is passed to init and to the status check.
        int keyIndex = Integer.parseInt(args[3]);
        OkHttpClient okHttpClient = new OkHttpClient();
        // The single key is stored under keyIndex, so any other index finds no key.
        MerchantConfig merchantConfig = MerchantConfig.builder()
                .merchantId(args[1]).apiKeys(Map.of(keyIndex, args[2])).build();
        TransactionCommand transactionCommand = new TransactionCommand(okHttpClient, DefaultConfig.builder().build());
        URLCreator urlCreator = new URLCreator(args[0]);
        BodyChecksumGenerator checksumGenerator = new BodyChecksumGenerator();

        // At most two status calls with one 500 ms wait between them.
        TransactionStatusChecker statusChecker = TransactionStatusChecker.builder()
                .transactionCommand(transactionCommand).merchantConfig(merchantConfig)
                .statusConfig(StatusConfig.builder().retryConfig(RetryConfig.builder().maxAttempts(2).waitTimeInMillis(500).build()).build())
                .checksumGenerator(checksumGenerator).paymentStateCreator(new PaymentStateCreator()).urlCreator(urlCreator)
                .build();
        CallbackHandler callbackHandler = CallbackHandler.builder()
                .transactionStatusChecker(statusChecker).merchantConfig(merchantConfig).build();

        // The same amount goes into init and into handleCallback, which refuses a callback whose
        // amount differs.
        long amount = 10000;
        CountDownLatch handled = new CountDownLatch(1);
        // Port 0 lets the OS pick a free port; the callback URL below reads it back from
        // getAddress.
        HttpServer callbackServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        callbackServer.createContext("/callback", exchange -> {
            // The callback body is JSON whose response field holds the Base64 payload, and
            // X-VERIFY carries its checksum.
            JsonNode body = MapperUtils.getMapper().readTree(exchange.getRequestBody());
            String checksum = exchange.getRequestHeaders().getFirst("X-VERIFY");
            System.out.println("callback received, X-VERIFY " + checksum);
            try {
                // The consumer runs only for a callback the handler accepts, and counting down
                // here is what lets main exit with code 0.
                callbackHandler.handleCallback(body.get("response").asText(), checksum, amount, statusResponse -> {
                    System.out.println("callback handled: " + statusResponse);
                    handled.countDown();
                });
                exchange.sendResponseHeaders(200, -1);
            } catch (Exception e) {
                System.out.println("callback refused: " + e.getMessage());
                // Any refusal, such as a checksum or amount mismatch, answers 400 and leaves the
                // latch at one.
                exchange.sendResponseHeaders(400, -1);
            }
            exchange.close();
        });
        callbackServer.start();

        // InitType.WEB.accept turns the factory into the web initiator; the callback URL, POST
        // callback mode and key index reach it with the params.
        InitResponse initResponse = InitType.WEB.accept(TransactionInitiatorFactory.builder()
                        .merchantConfig(merchantConfig).initConfig(InitConfig.builder().build())
                        .transactionCommand(transactionCommand).checksumGenerator(checksumGenerator).urlCreator(urlCreator)
                        .phonePeHttpRequestCreator(Base64RequestCreator.<InitRequest>builder().build())
                        .build())
                .initiateTransaction(InitParams.builder()
                        .transactionId(UUID.randomUUID().toString()).amount(amount).orderId("ORDER-1").userId("USER-1")
                        .callbackURL("http://localhost:" + callbackServer.getAddress().getPort() + "/callback")
                        .callbackMode(CallbackMode.POST)
                        .build(), keyIndex);
        System.out.println("init: " + initResponse);

        // The id is the redirect URL's last path segment: ".../pay/abc" gives "abc".
        String transactionId = initResponse.getRedirectURL().substring(initResponse.getRedirectURL().lastIndexOf('/') + 1);
        System.out.println("status: " + statusChecker.checkTransactionStatus(transactionId, keyIndex));

        // the payer declines on the pay page
        okHttpClient.newCall(new Request.Builder().url(initResponse.getRedirectURL() + "/decline")
                .post(RequestBody.create(new byte[0])).build()).execute().close();
        // Waits up to 30 seconds; await returns false if no callback was accepted in that time.
        boolean done = handled.await(30, TimeUnit.SECONDS);
        callbackServer.stop(0);
        // Exit code 0 means a callback was accepted and handled, 1 means none within the wait.
        System.exit(done ? 0 : 1);
    }
}
