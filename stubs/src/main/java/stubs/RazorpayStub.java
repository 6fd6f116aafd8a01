/*
 * STAND-IN, not the real thing: a small replacement for Razorpay's API server, which can't be
 * had here. razorpay-java always calls https://api.razorpay.com on port 443, so this serves HTTPS
 * on that port with a certificate that keytool makes when it starts; the JVM that calls it maps
 * api.razorpay.com to 127.0.0.1 (stubs/hosts) and trusts that certificate (see README.md).
 * It serves orders, payment links, and fetch, capture and refund of payments, checks Basic auth
 * against the key and secret it is started with, and answers from what it stored. Nothing is paid
 * until a test calls payOrder() or payLink() on this object.
 */
package stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RazorpayStub {

    /** Password of the trust store the callers load; a trust store holds no secret. */
    public static final String TRUST_STORE_PASSWORD = "changeit";

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpsServer server;
    private final String expectedAuth;
    private final Map<String, Map<String, Object>> entities = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();

    private RazorpayStub(int port, String key, String secret, Path dir) throws Exception {
        this.expectedAuth = "Basic " + Base64.getEncoder().encodeToString((key + ":" + secret).getBytes(StandardCharsets.UTF_8));
        String keyStorePassword = UUID.randomUUID().toString();
        Path keyStore = makeCertificate(dir, keyStorePassword);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore.toFile())) {
            store.load(in, keyStorePassword.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, keyStorePassword.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(2));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on port; dir receives the key store and truststore.p12, the certificate to trust. */
    public static RazorpayStub start(int port, String key, String secret, Path dir) throws Exception {
        return new RazorpayStub(port, key, secret, dir);
    }

    /** Arguments: port, key id, key secret, folder for the certificate files. */
    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), args[1], args[2], Path.of(args[3]));
        System.out.println("Razorpay stand-in listening on https://api.razorpay.com:" + args[0]
                + ", trust store " + Path.of(args[3], "truststore.p12"));
    }

    public void stop() {
        server.stop(0);
    }

    /** The orders created, oldest first. */
    public synchronized List<Map<String, Object>> orders() {
        return new ArrayList<>(orders);
    }

    /** The test's own call: the payer pays the order; answers the new authorized payment's id. */
    public synchronized String payOrder(String orderId) {
        Map<String, Object> order = entities.get(orderId);
        order.put("status", "attempted");
        return createPayment(order, "order_id", orderId);
    }

    /**
     * The test's own call: the payer pays the link. Answers where the payer is then sent: the
     * link's callback URL with the payment's details added.
     */
    public synchronized String payLink(String linkId) {
        Map<String, Object> link = entities.get(linkId);
        String paymentId = createPayment(link, "payment_link_id", linkId);
        link.put("status", "paid");
        String callbackUrl = (String) link.get("callback_url");
        // The payer's redirect here carries no razorpay_signature parameter, unlike Razorpay,
        // whose payment link callback also adds that signature, so code that checks it finds
        // nothing to check.
        return callbackUrl + (callbackUrl.contains("?") ? "&" : "?") + "razorpay_payment_id=" + paymentId
                + "&razorpay_payment_link_id=" + linkId
                + "&razorpay_payment_link_reference_id=" + link.get("reference_id")
                + "&razorpay_payment_link_status=paid";
    }

    private String createPayment(Map<String, Object> paidFor, String sourceKey, String sourceId) {
        Map<String, Object> payment = entity("pay", "payment");
        payment.put("amount", paidFor.get("amount"));
        payment.put("currency", paidFor.get("currency"));
        payment.put("status", "authorized");
        payment.put("captured", false);
        payment.put("amount_refunded", 0L);
        payment.put(sourceKey, sourceId);
        return (String) payment.get("id");
    }

    private Map<String, Object> entity(String prefix, String name) {
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("id", prefix + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14));
        entity.put("entity", name);
        entity.put("created_at", Instant.now().getEpochSecond());
        entities.put((String) entity.get("id"), entity);
        return entity;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().split("/");
        try {
            if (!expectedAuth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                error(exchange, 401, "The api key provided is invalid");
                return;
            }
            synchronized (this) {
                if (method.equals("POST") && path.length == 3 && path[2].equals("orders")) {
                    respond(exchange, createOrder(body(exchange)));
                } else if (method.equals("POST") && path.length == 3 && path[2].equals("payment_links")) {
                    respond(exchange, createLink(body(exchange)));
                } else if (method.equals("GET") && path.length == 4 && path[2].equals("payments")) {
                    respond(exchange, payment(path[3]));
                } else if (method.equals("POST") && path.length == 5 && path[4].equals("capture")) {
                    respond(exchange, capture(payment(path[3]), body(exchange)));
                } else if (method.equals("POST") && path.length == 5 && path[4].equals("refund")) {
                    respond(exchange, refund(payment(path[3]), body(exchange)));
                } else {
                    error(exchange, 404, "The requested URL was not found on the server.");
                }
            }
        } catch (IllegalArgumentException e) {
            error(exchange, 400, e.getMessage());
        }
    }

    private Map<String, Object> createOrder(Map<String, Object> request) {
        Map<String, Object> order = entity("order", "order");
        long amount = amount(request);
        order.put("amount", amount);
        order.put("amount_paid", 0L);
        order.put("amount_due", amount);
        order.put("currency", request.getOrDefault("currency", "INR"));
        order.put("receipt", request.get("receipt"));
        order.put("notes", request.getOrDefault("notes", List.of()));
        order.put("status", "created");
        orders.add(order);
        return order;
    }

    private Map<String, Object> createLink(Map<String, Object> request) {
        // A link without callback_url is refused here, while Razorpay accepts payment links that
        // have no callback URL.
        if (request.get("callback_url") == null) {
            throw new IllegalArgumentException("callback_url is required");
        }
        Map<String, Object> link = entity("plink", "payment_link");
        link.put("amount", amount(request));
        link.put("currency", request.getOrDefault("currency", "INR"));
        link.put("reference_id", request.get("reference_id"));
        link.put("callback_url", request.get("callback_url"));
        link.put("callback_method", request.get("callback_method"));
        link.put("status", "created");
        link.put("short_url", "https://api.razorpay.com/pl/" + link.get("id"));
        return link;
    }

    private Map<String, Object> payment(String id) {
        Map<String, Object> payment = entities.get(id);
        if (payment == null || !"payment".equals(payment.get("entity"))) {
            throw new IllegalArgumentException("The id provided does not exist");
        }
        return payment;
    }

    private Map<String, Object> capture(Map<String, Object> payment, Map<String, Object> request) {
        if (!"authorized".equals(payment.get("status"))) {
            throw new IllegalArgumentException("This payment has already been captured");
        }
        // Only the amount is checked and the currency in the request is ignored, while Razorpay's
        // capture call also requires a currency.
        if (amount(request) != ((Number) payment.get("amount")).longValue()) {
            throw new IllegalArgumentException("Capture amount must be equal to the amount authorized");
        }
        payment.put("status", "captured");
        payment.put("captured", true);
        Object orderId = payment.get("order_id");
        if (orderId != null) {
            Map<String, Object> order = entities.get(orderId);
            order.put("status", "paid");
            order.put("amount_paid", payment.get("amount"));
            order.put("amount_due", 0L);
        }
        return payment;
    }

    private Map<String, Object> refund(Map<String, Object> payment, Map<String, Object> request) {
        long paid = ((Number) payment.get("amount")).longValue();
        long refunded = ((Number) payment.get("amount_refunded")).longValue();
        long amount = request.containsKey("amount") ? amount(request) : paid - refunded;
        // A payment that is only authorized can be refunded here, while Razorpay refunds only
        // captured payments.
        if (!List.of("authorized", "captured").contains(payment.get("status"))) {
            throw new IllegalArgumentException("The payment has been fully refunded already");
        }
        if (amount <= 0 || amount > paid - refunded) {
            throw new IllegalArgumentException("The refund amount provided is greater than amount captured");
        }
        payment.put("amount_refunded", refunded + amount);
        if (refunded + amount == paid) {
            payment.put("status", "refunded");
        }
        Map<String, Object> refund = entity("rfnd", "refund");
        refund.put("amount", amount);
        refund.put("currency", payment.get("currency"));
        refund.put("payment_id", payment.get("id"));
        refund.put("status", "processed");
        return refund;
    }

    private static long amount(Map<String, Object> request) {
        Object amount = request.get("amount");
        // Any positive amount passes here, while Razorpay refuses orders below 100 paise, one
        // rupee.
        if (!(amount instanceof Number) || ((Number) amount).longValue() <= 0) {
            throw new IllegalArgumentException("The amount must be a positive whole number of paise");
        }
        return ((Number) amount).longValue();
    }

    private Map<String, Object> body(HttpExchange exchange) throws IOException {
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        return bytes.length == 0 ? new LinkedHashMap<>() : mapper.readValue(bytes, Map.class);
    }

    private void respond(HttpExchange exchange, Object body) throws IOException {
        GatewayStub.send(exchange, 200, "application/json", mapper.writeValueAsBytes(body));
    }

    private void error(HttpExchange exchange, int status, String description) throws IOException {
        Map<String, Object> error = Map.of("error", Map.of("code", "BAD_REQUEST_ERROR", "description", description));
        GatewayStub.send(exchange, status, "application/json", mapper.writeValueAsBytes(error));
    }

    /** Makes a key pair for api.razorpay.com and localhost, and a trust store with its certificate. */
    private static Path makeCertificate(Path dir, String password) throws IOException, InterruptedException {
        Files.createDirectories(dir);
        Path keyStore = dir.resolve("keystore.p12");
        Path certificate = dir.resolve("razorpay-stub.cer");
        Path trustStore = dir.resolve("truststore.p12");
        for (Path file : List.of(keyStore, certificate, trustStore)) {
            Files.deleteIfExists(file);
        }
        keytool("-genkeypair", "-alias", "razorpay-stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=api.razorpay.com", "-ext", "SAN=dns:api.razorpay.com,dns:localhost",
                "-storetype", "PKCS12", "-keystore", keyStore.toString(), "-storepass", password);
        keytool("-exportcert", "-alias", "razorpay-stub", "-keystore", keyStore.toString(), "-storepass", password,
                "-file", certificate.toString());
        keytool("-importcert", "-noprompt", "-alias", "razorpay-stub", "-file", certificate.toString(),
                "-storetype", "PKCS12", "-keystore", trustStore.toString(), "-storepass", TRUST_STORE_PASSWORD);
        return keyStore;
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(Path.of(System.getProperty("java.home"), "bin", "keytool").toString());
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }
}
