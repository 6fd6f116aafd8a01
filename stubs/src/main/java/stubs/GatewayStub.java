/*
 * STAND-IN, not the real thing: a small replacement for the payment gateway's server, which
 * can't be had here. It serves the calls the client libraries make (pay, status, refund, VPA
 * validation, payment options, events; web init and status), checks each call's X-VERIFY header
 * with the salt key (the API key) it is started with, and answers from what it stored. A payment stays unpaid until a test calls pay()
 * on this object; the payer can decline on the pay page.
 */
package stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class GatewayStub {

    /** Banks offered for net banking; listed in the options only when asked for. */
    private static final List<Map<String, Object>> BANKS = List.of(
            Map.of("bankId", "HDFC", "bankName", "HDFC Bank", "bankShortName", "HDFC", "available", "AVAILABLE", "priority", 1),
            Map.of("bankId", "ICIC", "bankName", "ICICI Bank", "bankShortName", "ICICI", "available", "AVAILABLE", "priority", 2),
            Map.of("bankId", "SBIN", "bankName", "State Bank of India", "bankShortName", "SBI", "available", "DEGRADED", "priority", 3));

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpClient httpClient = HttpClient.newHttpClient();
    private final HttpServer server;
    private final String saltKey;
    private final int saltIndex;
    private final Map<String, Transaction> transactions = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> eventBatches = new CopyOnWriteArrayList<>();

    /** One payment or refund as the gateway stored it. */
    static class Transaction {
        String merchantId;
        String merchantTransactionId;
        String transactionId = "T" + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        long amount;
        long refunded;
        String callbackUrl;
        Map<String, Object> instrument;
        String state = "PENDING";
        /** Set for web transactions: how their init call was signed, "body" or "params". */
        String checksumStyle;
        int statusChecks;
    }

    private GatewayStub(int port, String saltKey, int saltIndex) throws IOException {
        this.saltKey = saltKey;
        this.saltIndex = saltIndex;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        server.start();
    }

    public static GatewayStub start(int port, String saltKey, int saltIndex) throws IOException {
        return new GatewayStub(port, saltKey, saltIndex);
    }

    /** Arguments: port, salt key, salt index. */
    public static void main(String[] args) throws IOException {
        GatewayStub stub = start(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2]));
        System.out.println("Gateway stand-in listening on " + stub.url());
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The event batches received, in order, each with its merchantId and events. */
    public List<Map<String, Object>> eventBatches() {
        return eventBatches;
    }

    /** How many times the status of a web transaction was asked for. */
    public int statusChecks(String transactionId) {
        return transactions.get(transactionId).statusChecks;
    }

    /** The test's own call: the payer pays the pending transaction, and its callback is posted. */
    public void pay(String merchantTransactionId) {
        settle(merchantTransactionId, "COMPLETED");
    }

    private void settle(String merchantTransactionId, String state) {
        Transaction transaction = transactions.get(merchantTransactionId);
        if (transaction == null || !"PENDING".equals(transaction.state)) {
            throw new IllegalStateException("No pending transaction " + merchantTransactionId);
        }
        transaction.state = state;
        postCallback(transaction);
    }

    private void postCallback(Transaction transaction) {
        if (transaction.callbackUrl == null || transaction.callbackUrl.isBlank()) {
            return;
        }
        try {
            String encoded = encode(mapper.writeValueAsString(
                    transaction.checksumStyle == null ? statusAnswer(transaction) : webStatusAnswer(transaction)));
            // signed over the Base64 response that is sent; a web transaction whose init call was
            // signed over its ids gets its callback signed over them too
            String signature = checksum("params".equals(transaction.checksumStyle)
                    ? transaction.merchantId + transaction.merchantTransactionId + transaction.amount : encoded);
            String body = mapper.writeValueAsString(Map.of("response", encoded));
            HttpRequest request = HttpRequest.newBuilder(URI.create(transaction.callbackUrl))
                    .header("Content-Type", "application/json")
                    .header("X-VERIFY", signature)
                    .POST(HttpRequest.BodyPublishers.ofString(body)).build();
            HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
            System.out.println("Gateway stand-in: callback " + transaction.callbackUrl + " -> " + response.statusCode());
        } catch (IOException | InterruptedException e) {
            System.out.println("Gateway stand-in: callback to " + transaction.callbackUrl + " failed: " + e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String[] parts = path.split("/");
        try {
            if (method.equals("GET") && path.startsWith("/pay/") && parts.length == 3) {
                payPage(exchange, parts[2]);
            } else if (method.equals("POST") && path.startsWith("/pay/") && path.endsWith("/decline") && parts.length == 4) {
                settle(parts[2], "FAILED");
                html(exchange, "<p>Payment " + parts[2] + " declined.</p>");
            } else if (method.equals("GET") && path.startsWith("/pg/v1/status/") && parts.length == 6) {
                // Only X-VERIFY is checked here. The gateway's status API also takes an
                // X-MERCHANT-ID header, which this stub never reads.
                verify(exchange, "", path);
                status(exchange, parts[5]);
            } else if (method.equals("GET") && path.startsWith("/pg/v1/options/") && parts.length == 5) {
                verify(exchange, "", path);
                options(exchange);
            } else if (method.equals("POST") && path.equals("/pg/v1/pay")) {
                pay(exchange, signedBody(exchange, path));
            } else if (method.equals("POST") && path.equals("/pg/v1/refund")) {
                refund(exchange, signedBody(exchange, path));
            } else if (method.equals("POST") && path.equals("/pg/v1/vpa/validate")) {
                validateVpa(exchange, signedBody(exchange, path));
            } else if (method.equals("POST") && path.equals("/v3/debit")) {
                webInit(exchange, path);
            } else if (method.equals("GET") && path.startsWith("/v3/transaction/") && path.endsWith("/status") && parts.length == 6) {
                webStatus(exchange, path, parts[3], parts[4]);
            } else if (method.equals("POST") && path.equals("/plugin/events")) {
                eventBatches.add(signedBody(exchange, path));
                answer(exchange, 200, true, "SUCCESS", "Events received", null);
            } else {
                answer(exchange, 404, false, "NOT_FOUND", "No route " + method + " " + path, null);
            }
        } catch (Refusal refusal) {
            answer(exchange, refusal.status, false, refusal.code, refusal.getMessage(), null);
        } catch (IllegalStateException e) {
            answer(exchange, 400, false, "BAD_REQUEST", e.getMessage(), null);
        }
    }

    private void pay(HttpExchange exchange, Map<String, Object> request) throws IOException {
        String merchantTransactionId = (String) request.get("merchantTransactionId");
        if (merchantTransactionId == null || transactions.containsKey(merchantTransactionId)) {
            throw new Refusal(400, "DUPLICATE_TRANSACTION", "Transaction id missing or already used");
        }
        Transaction transaction = new Transaction();
        transaction.merchantId = (String) request.get("merchantId");
        transaction.merchantTransactionId = merchantTransactionId;
        transaction.amount = ((Number) request.get("amount")).longValue();
        transaction.callbackUrl = (String) request.get("callbackUrl");
        transaction.instrument = (Map<String, Object>) request.get("paymentInstrument");
        transactions.put(merchantTransactionId, transaction);

        String type = (String) transaction.instrument.get("type");
        Map<String, Object> instrumentResponse = new LinkedHashMap<>();
        instrumentResponse.put("type", type);
        if (type.equals("UPI_INTENT") || type.equals("UPI_QR")) {
            instrumentResponse.put("intentUrl", "upi://pay?tr=" + transaction.transactionId + "&am=" + transaction.amount / 100.0);
        } else if (!type.equals("UPI_COLLECT")) {
            instrumentResponse.put("redirectInfo", Map.of("url", url() + "/pay/" + merchantTransactionId, "method", "GET"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("merchantId", transaction.merchantId);
        data.put("merchantTransactionId", merchantTransactionId);
        data.put("transactionId", transaction.transactionId);
        data.put("instrumentResponse", instrumentResponse);
        answer(exchange, 200, true, "PAYMENT_INITIATED", "Payment initiated", data);
    }

    /** Web init: the body is the Base64 request or plain JSON, signed over the body or over its ids. */
    private void webInit(HttpExchange exchange, String path) throws IOException {
        Map<String, Object> body = mapper.readValue(exchange.getRequestBody(), Map.class);
        String encoded = (String) body.get("request");
        Map<String, Object> request = encoded == null ? body
                : mapper.readValue(Base64.getDecoder().decode(encoded), Map.class);
        Transaction transaction = new Transaction();
        transaction.merchantId = (String) request.get("merchantId");
        transaction.merchantTransactionId = (String) request.get("transactionId");
        transaction.amount = ((Number) request.get("amount")).longValue();
        transaction.callbackUrl = exchange.getRequestHeaders().getFirst("X-CALLBACK-URL");
        transaction.checksumStyle = signedStyle(exchange, encoded == null ? null : encoded + path,
                transaction.merchantId + transaction.merchantTransactionId + transaction.amount);
        if (transaction.merchantTransactionId == null || transactions.putIfAbsent(transaction.merchantTransactionId, transaction) != null) {
            throw new Refusal(400, "DUPLICATE_TRANSACTION", "Transaction id missing or already used");
        }
        answer(exchange, 200, true, "SUCCESS", "Transaction initiated",
                Map.of("redirectType", "WEB", "redirectURL", url() + "/pay/" + transaction.merchantTransactionId));
    }

    private void webStatus(HttpExchange exchange, String path, String merchantId, String transactionId) throws IOException {
        signedStyle(exchange, path, merchantId + transactionId);
        Transaction transaction = transactions.get(transactionId);
        if (transaction == null || transaction.checksumStyle == null || !transaction.merchantId.equals(merchantId)) {
            throw new Refusal(404, "TRANSACTION_NOT_FOUND", "No transaction " + transactionId);
        }
        transaction.statusChecks++;
        respond(exchange, 200, webStatusAnswer(transaction));
    }

    private Map<String, Object> webStatusAnswer(Transaction transaction) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("merchantId", transaction.merchantId);
        data.put("transactionId", transaction.merchantTransactionId);
        data.put("providerReferenceId", transaction.transactionId);
        data.put("amount", transaction.amount);
        data.put("paymentState", transaction.state);
        if (transaction.state.equals("COMPLETED")) {
            data.put("paidAmount", transaction.amount);
        }
        String code = switch (transaction.state) {
            case "COMPLETED" -> "PAYMENT_SUCCESS";
            case "FAILED" -> "PAYMENT_DECLINED";
            default -> "PAYMENT_PENDING";
        };
        data.put("payResponseCode", code);
        return envelope(transaction.state.equals("COMPLETED"), code, "Transaction " + transaction.state.toLowerCase(), data);
    }

    /** Which way X-VERIFY was made: over the body (or path) text, or over the ids; else refused. */
    private String signedStyle(HttpExchange exchange, String bodyText, String paramsText) {
        String header = exchange.getRequestHeaders().getFirst("X-VERIFY");
        if (header != null && bodyText != null && header.equals(checksum(bodyText))) {
            return "body";
        }
        if (header != null && header.equals(checksum(paramsText))) {
            return "params";
        }
        throw new Refusal(401, "UNAUTHORIZED", "Checksum mismatch");
    }

    private void status(HttpExchange exchange, String merchantTransactionId) throws IOException {
        Transaction transaction = transactions.get(merchantTransactionId);
        if (transaction == null) {
            throw new Refusal(404, "TRANSACTION_NOT_FOUND", "No transaction " + merchantTransactionId);
        }
        respond(exchange, 200, statusAnswer(transaction));
    }

    private Map<String, Object> statusAnswer(Transaction transaction) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("merchantId", transaction.merchantId);
        data.put("merchantTransactionId", transaction.merchantTransactionId);
        data.put("transactionId", transaction.transactionId);
        data.put("amount", transaction.amount);
        data.put("state", transaction.state);
        String code = switch (transaction.state) {
            case "COMPLETED" -> "PAYMENT_SUCCESS";
            case "FAILED" -> "PAYMENT_ERROR";
            default -> "PAYMENT_PENDING";
        };
        data.put("responseCode", transaction.state.equals("COMPLETED") ? "SUCCESS" : transaction.state);
        if (transaction.state.equals("COMPLETED") && transaction.instrument != null) {
            data.put("paymentInstrument", paidInstrument(transaction));
        }
        return envelope(transaction.state.equals("COMPLETED"), code, "Transaction " + transaction.state.toLowerCase(), data);
    }

    /** How a completed payment was paid, from the instrument it was started with. */
    private Map<String, Object> paidInstrument(Transaction transaction) {
        String type = (String) transaction.instrument.get("type");
        Map<String, Object> paid = new LinkedHashMap<>();
        if (type.equals("NET_BANKING")) {
            paid.put("type", "NETBANKING");
            paid.put("bankId", transaction.instrument.get("bankId"));
            paid.put("pgTransactionId", transaction.transactionId);
        } else if (type.equals("CARD") || type.equals("SAVED_CARD") || type.equals("TOKEN")) {
            paid.put("type", "CARD");
            paid.put("pgTransactionId", transaction.transactionId);
        } else {
            paid.put("type", "UPI");
            paid.put("utr", transaction.transactionId.substring(1, 13));
            if (transaction.instrument.get("vpa") != null) {
                paid.put("payerVpa", transaction.instrument.get("vpa"));
            }
        }
        return paid;
    }

    private void refund(HttpExchange exchange, Map<String, Object> request) throws IOException {
        Transaction original = transactions.get((String) request.get("originalTransactionId"));
        long amount = ((Number) request.get("amount")).longValue();
        if (original == null || !original.state.equals("COMPLETED")) {
            throw new Refusal(400, "BAD_REQUEST", "Original transaction not found or not completed");
        }
        if (amount <= 0 || amount > original.amount - original.refunded) {
            throw new Refusal(400, "INVALID_REFUND_AMOUNT", "Refund amount exceeds what is left to refund");
        }
        String merchantTransactionId = (String) request.get("merchantTransactionId");
        if (merchantTransactionId == null || transactions.containsKey(merchantTransactionId)) {
            throw new Refusal(400, "DUPLICATE_TRANSACTION", "Transaction id missing or already used");
        }
        original.refunded += amount;
        Transaction refund = new Transaction();
        refund.merchantId = (String) request.get("merchantId");
        refund.merchantTransactionId = merchantTransactionId;
        refund.amount = amount;
        refund.state = "COMPLETED";
        transactions.put(merchantTransactionId, refund);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("merchantId", refund.merchantId);
        data.put("merchantTransactionId", merchantTransactionId);
        data.put("transactionId", refund.transactionId);
        data.put("amount", amount);
        data.put("state", refund.state);
        data.put("responseCode", "SUCCESS");
        answer(exchange, 200, true, "PAYMENT_SUCCESS", "Refund of " + original.merchantTransactionId + " completed", data);
    }

    private void validateVpa(HttpExchange exchange, Map<String, Object> request) throws IOException {
        String vpa = (String) request.get("vpa");
        if (vpa == null || !vpa.matches("[A-Za-z0-9.\\-_]{2,256}@[A-Za-z]{2,64}")) {
            throw new Refusal(400, "INVALID_VPA", "Invalid VPA " + vpa);
        }
        String handle = vpa.substring(0, vpa.indexOf('@'));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("vpa", vpa);
        data.put("name", Character.toUpperCase(handle.charAt(0)) + handle.substring(1));
        answer(exchange, 200, true, "SUCCESS", "VPA is valid", data);
    }

    private void options(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        boolean includeBanks = query != null && query.contains("includeNetBankingBanksList=true");
        Map<String, Object> netBanking = new LinkedHashMap<>();
        netBanking.put("enabled", true);
        if (includeBanks) {
            netBanking.put("allBanks", BANKS);
            netBanking.put("popularBanks", BANKS.subList(0, 2));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("upiCollect", Map.of("enabled", true));
        data.put("intent", Map.of("enabled", true));
        data.put("cards", Map.of("enabled", true));
        data.put("netBanking", netBanking);
        answer(exchange, 200, true, "SUCCESS", "Payment options", data);
    }

    private void payPage(HttpExchange exchange, String merchantTransactionId) throws IOException {
        Transaction transaction = transactions.get(merchantTransactionId);
        if (transaction == null) {
            throw new Refusal(404, "TRANSACTION_NOT_FOUND", "No transaction " + merchantTransactionId);
        }
        html(exchange, "<h1>Pay " + transaction.amount / 100.0 + " INR to " + transaction.merchantId + "</h1>"
                + "<p>State: " + transaction.state + "</p>"
                + "<form method=\"post\" action=\"/pay/" + merchantTransactionId + "/decline\"><button>Decline</button></form>");
    }

    /** Checks X-VERIFY over the Base64 "request" of the body as sent and the path, then decodes it. */
    private Map<String, Object> signedBody(HttpExchange exchange, String path) throws IOException {
        Map<String, Object> body = mapper.readValue(exchange.getRequestBody(), Map.class);
        String encoded = (String) body.get("request");
        verify(exchange, encoded, path);
        return mapper.readValue(Base64.getDecoder().decode(encoded), Map.class);
    }

    private void verify(HttpExchange exchange, String payload, String path) {
        String header = exchange.getRequestHeaders().getFirst("X-VERIFY");
        if (header == null || !header.equals(checksum(payload + path))) {
            throw new Refusal(401, "UNAUTHORIZED", "Checksum mismatch");
        }
    }

    private String checksum(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((text + saltKey).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(hash) + "###" + saltIndex;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private void answer(HttpExchange exchange, int status, boolean success, String code, String message,
                        Object data) throws IOException {
        respond(exchange, status, envelope(success, code, message, data));
    }

    /** The gateway's answer: success, code, message, and the data when there is any. */
    private static Map<String, Object> envelope(boolean success, String code, String message, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", success);
        answer.put("code", code);
        answer.put("message", message);
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private void respond(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json", mapper.writeValueAsBytes(body));
    }

    private void html(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "text/html", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** A call the gateway refuses, with the HTTP status and code it answers. */
    static class Refusal extends RuntimeException {
        final int status;
        final String code;

        Refusal(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
