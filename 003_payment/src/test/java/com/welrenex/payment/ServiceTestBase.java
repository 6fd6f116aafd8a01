package com.welrenex.payment;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.welrenex.payment.repository.PhonepePaymentRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import stubs.GatewayStub;
import stubs.OwnerServicesStub;
import stubs.RazorpayStub;

/**
 * The service on MariaDB with the stand-ins it calls, started once for all test classes.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = "server.port=18080")
abstract class ServiceTestBase {
    static final String BASE = "http://localhost:18080/api";
    static final GatewayStub gateway;
    static final OwnerServicesStub owners;
    static final RazorpayStub razorpay;

    static {
        try {
            gateway = GatewayStub.start(0, "test-salt-key", 1);
            owners = OwnerServicesStub.start(0);
            // Binding port 443 needs extra privileges on Unix-like systems. Any start failure
            // becomes an IllegalStateException and fails initialisation of every subclass.
            razorpay = RazorpayStub.start(443, "rzp_test_local", "local-test-secret", Path.of("target/razorpay-stub"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("pg.host.url", gateway.url());
    }

    @DynamicPropertySource
    static void services(DynamicPropertyRegistry registry) {
        registry.add("userServer.url", owners::url);
        registry.add("eventServer.url", owners::url);
    }

    @Autowired
    TestRestTemplate rest;
    @Autowired
    PhonepePaymentRepository repository;
    @Autowired
    JdbcTemplate jdbc;

    /** The PAYMENT_METHOD row: PHONEPE or RAZORPAY. */
    void useMethod(String method) {
        // is_active is set as well, so the row applies even if it had been switched off. `key` is
        // quoted because KEY is a reserved word in MariaDB.
        jdbc.update("UPDATE global_config SET value = ?, is_active = TRUE WHERE `key` = ?", method, "PAYMENT_METHOD");
    }

    ResponseEntity<Map> createV1(Map<String, Object> body) {
        return rest.postForEntity(BASE + "/v1/payment/phonepe/checkout", body, Map.class);
    }

    /**
     * Map.of gives an immutable map, so a test that needs extra fields copies it into a HashMap
     * first.
     */
    static Map<String, Object> checkout(String userId, String refId, String type, int amount) {
        return Map.of("userId", userId, "refId", refId, "paymentType", type, "amount", amount,
                "redirectUrl", "http://localhost/done", "paymentDetails", Map.of("note", "test"));
    }

    static List<Map<String, Object>> updatesFor(String paymentId) {
        return owners.statusUpdates().stream()
                .filter(update -> paymentId.equals(((Map<?, ?>) update.get("params")).get("paymentId"))).toList();
    }
}
