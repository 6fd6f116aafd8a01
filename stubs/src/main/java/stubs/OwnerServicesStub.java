/*
 * STAND-IN, not the real thing: a small replacement for the user and event services that the
 * payment service tells of payments. It stores the raw event payment data it is sent, records
 * every payment-status update, answers with what it stored, and prints each call.
 */
package stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class OwnerServicesStub {

    private static final List<String> STATUS_ROUTES = List.of(
            "/v1/user/update/payment/status", "/v1/user/edu/update/payment/status", "/v1/event/payment/status");

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<String, Object> rawData = new LinkedHashMap<>();
    private final List<Map<String, Object>> statusUpdates = new CopyOnWriteArrayList<>();

    private OwnerServicesStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(2));
        server.createContext("/", this::handle);
        server.start();
    }

    public static OwnerServicesStub start(int port) throws IOException {
        return new OwnerServicesStub(port);
    }

    /** Argument: port. */
    public static void main(String[] args) throws IOException {
        OwnerServicesStub stub = start(Integer.parseInt(args[0]));
        System.out.println("User and event services stand-in listening on " + stub.url());
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every status update received: method, path and query parameters. */
    public List<Map<String, Object>> statusUpdates() {
        return statusUpdates;
    }

    /** The raw event payment data stored under the id answered for it. */
    public synchronized Object rawData(String id) {
        return rawData.get(id);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("Owner services stand-in: " + method + " " + exchange.getRequestURI() + " " + body);
        Object answer;
        int status = 200;
        if (method.equals("POST") && path.equals("/v1/event/payment/raw/data")) {
            String id = "EVT" + nextId.getAndIncrement();
            synchronized (this) {
                rawData.put(id, mapper.readValue(body, Map.class));
            }
            answer = Map.of("success", id);
        } else if ((method.equals("POST") || method.equals("PUT")) && STATUS_ROUTES.contains(path)) {
            Map<String, Object> update = new LinkedHashMap<>();
            update.put("method", method);
            update.put("path", path);
            update.put("params", query(exchange.getRequestURI().getRawQuery()));
            statusUpdates.add(update);
            answer = Map.of("success", update);
        } else {
            status = 404;
            answer = Map.of("error", "No route " + method + " " + path);
        }
        GatewayStub.send(exchange, status, "application/json", mapper.writeValueAsBytes(answer));
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int at = pair.indexOf('=');
                String name = at < 0 ? pair : pair.substring(0, at);
                String value = at < 0 ? "" : pair.substring(at + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
