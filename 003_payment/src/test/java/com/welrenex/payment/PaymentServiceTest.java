/*
 * End-to-end tests of the payment service's HTTP API with PAYMENT_METHOD set to PHONEPE. They run
 * against the Spring context, database and servers that ServiceTestBase starts. Tests create
 * payments through the v1 and v2 checkout endpoints and have GatewayStub settle them with
 * gateway.pay. They then check the stored PhonepePaymentEntity rows and the status updates that
 * OwnerServicesStub recorded for the payment's owner. Every test uses a fresh random user id, so
 * rows and updates left by other tests in the shared database and servers do not match its
 * queries.
 */
package com.welrenex.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welrenex.payment.entity.PhonepePaymentEntity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;

class PaymentServiceTest extends ServiceTestBase {

    @BeforeEach
    void payWithGateway() {
        // RazorpayPaymentTest switches the method too, so each test sets it again rather than
        // relying on the seeded row.
        useMethod("PHONEPE");
    }

    /**
     * gateway.pay posts the callback synchronously, so by the time it returns the service has
     * already answered it. That is why tests can read the row as PAYMENT_SUCCESS straight after.
     */
    String createPaid(String userId, String refId, String type) {
        String id = (String) createV1(checkout(userId, refId, type, 30000)).getBody().get("paymentId");
        gateway.pay(id);
        return id;
    }

    @Test
    void createV1RecordsInProgressWithTheGatewaysPayPage() {
        Map<?, ?> body = createV1(checkout("u-" + UUID.randomUUID(), "appt-1", "VET", 50000)).getBody();
        String id = (String) body.get("paymentId");
        // The gateway's pay page is its url plus /pay/ plus the merchant transaction id, so this
        // shows the service passes its own payment id as that id.
        assertEquals(gateway.url() + "/pay/" + id, body.get("url"));
        PhonepePaymentEntity entity = repository.findById(id).orElseThrow();
        assertEquals("In-Progress", entity.getStatus());
        assertEquals("PHONEPE", entity.getPaymentMethod());
        assertEquals(body.get("url"), entity.getPaymentLink());
    }

    @Test
    void callbackAfterPayingMarksSuccessAndNotifiesTheOwner() {
        String userId = "u-" + UUID.randomUUID();
        String id = (String) createV1(checkout(userId, "appt-2", "GROOMER", 40000)).getBody().get("paymentId");
        String status = BASE + "/v1/payment/status?id=" + id + "&userId=" + userId;
        String callback = BASE + "/v1/payment/callback?paymentId=" + id + "&couponCode=SAVE10";

        // The payment is still PENDING at the gateway here. The test expects the callback to
        // report false and to leave the row In-Progress.
        assertEquals(false, rest.postForEntity(callback, null, Map.class).getBody().get("success"));
        assertEquals("In-Progress", repository.findById(id).orElseThrow().getStatus());
        assertEquals(false, rest.getForEntity(status, Map.class).getBody().get("success"));

        // The gateway posts its own signed callback when paid; the test calls nothing else before
        // expecting PAYMENT_SUCCESS.
        gateway.pay(id);
        assertEquals("PAYMENT_SUCCESS", repository.findById(id).orElseThrow().getStatus());
        assertEquals(true, rest.getForEntity(status, Map.class).getBody().get("success"));
        // For a GROOMER payment, refId reaches the owner as appointmentId, and the new status is
        // Created.
        Map<?, ?> params = (Map<?, ?>) updatesFor(id).get(0).get("params");
        assertEquals("appt-2", params.get("appointmentId"));
        assertEquals("Created", params.get("status"));
    }

    @Test
    void refundGoesThroughTheGatewayOnlyForAPaidPayment() {
        String userId = "u-" + UUID.randomUUID();
        String paid = createPaid(userId, "appt-3", "VET");
        ResponseEntity<Map> refund = rest.postForEntity(BASE + "/v1/payment/phonepe/refund?paymentId=" + paid + "&userId=" + userId, null, Map.class);
        assertEquals(200, refund.getStatusCode().value());
        // The refund endpoint reports the code as the string "200".
        assertEquals("200", refund.getBody().get("success"));

        String unpaid = (String) createV1(checkout(userId, "appt-4", "VET", 30000)).getBody().get("paymentId");
        // This payment is still PENDING, and the gateway refuses refunds of anything not COMPLETED
        // with 400. The test expects the service to turn that into a 500.
        assertEquals(500, rest.postForEntity(BASE + "/v1/payment/phonepe/refund?paymentId=" + unpaid + "&userId=" + userId, null, Map.class).getStatusCode().value());
    }

    @Test
    void adminCreateStoresTheGivenStatusNotifiesTheOwnerAndListsByRef() {
        String userId = "u-" + UUID.randomUUID();
        // The admin create takes status and paymentMethod from the body, so a CASH payment can be
        // recorded as already successful.
        Map<String, Object> body = Map.of("userId", userId, "refId", "course-1", "paymentType", "COURSE",
                "amount", 1200, "status", "PAYMENT_SUCCESS", "paymentMethod", "CASH", "paymentDetails", Map.of("by", "admin"));
        assertEquals(true, rest.postForEntity(BASE + "/v1/payment/admin/phonepe/checkout", body, Map.class).getBody().get("success"));

        List<Map<String, Object>> listed = (List<Map<String, Object>>) rest.getForEntity(
                BASE + "/v1/payment/admin/status?userId=" + userId + "&paymentType=COURSE&refId=course-1", Map.class).getBody().get("success");
        assertEquals(1, listed.size());
        assertEquals("PAYMENT_SUCCESS", listed.get(0).get("status"));
        // paymentDetails are stored and listed back as the same JSON object, under payDetails.
        assertEquals(Map.of("by", "admin"), listed.get(0).get("payDetails"));
        Map<?, ?> params = (Map<?, ?>) updatesFor((String) listed.get(0).get("id")).get(0).get("params");
        // For a COURSE payment, refId reaches the owner as eduId, where appointment payments use
        // appointmentId.
        assertEquals("course-1", params.get("eduId"));

        Map<String, Object> noUser = Map.of("refId", "course-1", "paymentType", "COURSE", "amount", 1200);
        // Without userId the admin create answers 500.
        assertEquals(500, rest.postForEntity(BASE + "/v1/payment/admin/phonepe/checkout", noUser, Map.class).getStatusCode().value());
    }

    @Test
    void staleInProgressPaymentsAreDropped() {
        PhonepePaymentEntity stale = new PhonepePaymentEntity();
        stale.setAmount(500);
        stale.setUserId("u-" + UUID.randomUUID());
        stale.setRefId("appt-5");
        stale.setPaymentType("VET");
        stale.setStatus("In-Progress");
        // Backdated 30 minutes. The payment created just after acts as the control that must stay
        // In-Progress, so the service's age cut-off lies between the two.
        stale.setCreatedAt(new Date(System.currentTimeMillis() - 30 * 60 * 1000));
        String staleId = repository.save(stale).getId();
        String freshId = (String) createV1(checkout("u-" + UUID.randomUUID(), "appt-6", "VET", 30000)).getBody().get("paymentId");

        // The test triggers the clean-up by posting to this endpoint and ignores the answer.
        rest.postForEntity(BASE + "/v1/payment/text", null, Map.class);
        assertEquals("PAYMENT_ERROR", repository.findById(staleId).orElseThrow().getStatus());
        assertEquals("In-Progress", repository.findById(freshId).orElseThrow().getStatus());
        Map<String, Object> dropped = updatesFor(staleId).get(0);
        // A dropped payment is reported to its owner by a PUT whose status is DROPPED.
        assertEquals("PUT", dropped.get("method"));
        assertEquals("DROPPED", ((Map<?, ?>) dropped.get("params")).get("status"));
    }

    @Test
    void aV2GatewayPaymentStartsWithTheAnsweredPayloadAndSignature() throws Exception {
        String userId = "u-" + UUID.randomUUID();
        Map<?, ?> body = rest.postForEntity(BASE + "/v2/payment/phonepe/checkout",
                checkout(userId, "appt-7", "VET", 25000), Map.class).getBody();
        String id = (String) body.get("paymentId");
        String encoded = (String) body.get("encodedValue");
        // encodedValue is Base64 of the request JSON; decoding it lets the test sign the plain
        // JSON for the negative check below.
        String json = new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
        byte[] plainHash = MessageDigest.getInstance("SHA-256")
                .digest((json + "/pg/v1/pay" + "test-salt-key").getBytes(StandardCharsets.UTF_8));
        // A checksum over the decoded JSON instead of the Base64 text is refused with 401, because
        // GatewayStub hashes the encoded request plus the path plus the salt.
        assertEquals(401, postToGateway(encoded, HexFormat.of().formatHex(plainHash) + "###1").getStatusCode().value());

        // The service's sha is accepted, so the service signed the Base64 value plus /pg/v1/pay
        // with the same salt key and index.
        ResponseEntity<Map> started = postToGateway(encoded, (String) body.get("sha"));
        assertEquals("PAYMENT_INITIATED", started.getBody().get("code"));
        gateway.pay(id);
        assertEquals("PAYMENT_SUCCESS", repository.findById(id).orElseThrow().getStatus());
        assertEquals(true, rest.getForEntity(BASE + "/v1/payment/status?id=" + id + "&userId=" + userId, Map.class).getBody().get("success"));
        // The v2 checkout sent no coupon, and the owner update carries couponCode as an empty
        // string.
        assertEquals("", ((Map<?, ?>) updatesFor(id).get(0).get("params")).get("couponCode"));
    }

    /** What the payer's app does with a v2 checkout's answer. */
    ResponseEntity<Map> postToGateway(String encoded, String sha) {
        // Sends the payload in the body's request field with the checksum in X-VERIFY, the shape
        // that GatewayStub's /pg/v1/pay route reads.
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-VERIFY", sha);
        return rest.postForEntity(gateway.url() + "/pg/v1/pay", new HttpEntity<>(Map.of("request", encoded), headers), Map.class);
    }

    @Test
    void smallAmountsAreRefused() {
        String userId = "u-" + UUID.randomUUID();
        // The test expects the refusal to come before anything is saved, so no row exists for this
        // ref afterwards.
        assertEquals(500, createV1(checkout(userId, "appt-8", "VET", 99)).getStatusCode().value());
        assertTrue(repository.findByUserIdAndPaymentTypeAndRefId(userId, "VET", "appt-8").isEmpty());
    }

    @Test
    void aPaidWebinarCannotBeBoughtAgainAndOlderAttemptsFail() {
        String userId = "u-" + UUID.randomUUID();
        String first = (String) createV1(checkout(userId, "web-1", "WEBINAR", 30000)).getBody().get("paymentId");
        // Paying the second attempt is expected to mark the first attempt, still open, as
        // PAYMENT_ERROR.
        String second = createPaid(userId, "web-1", "WEBINAR");
        assertEquals("PAYMENT_ERROR", repository.findById(first).orElseThrow().getStatus());
        assertEquals("PAYMENT_SUCCESS", repository.findById(second).orElseThrow().getStatus());

        // Once the webinar is paid, a third checkout is refused and not saved, so only the two
        // earlier rows remain.
        assertEquals(500, createV1(checkout(userId, "web-1", "WEBINAR", 30000)).getStatusCode().value());
        assertEquals(2, repository.findByUserIdAndPaymentTypeAndRefId(userId, "WEBINAR", "web-1").size());
    }

    @Test
    void anEventPaymentKeepsTheEventServicesTempId() {
        String userId = "u-" + UUID.randomUUID();
        Map<String, Object> body = new java.util.HashMap<>(checkout(userId, "event-1", "EVENT", 30000));
        // The tickets entry is sent as part of the checkout body; Map.of is immutable, hence the
        // HashMap copy.
        body.put("tickets", List.of(Map.of("seats", 2)));
        String id = (String) createV1(body).getBody().get("paymentId");
        // For an EVENT payment, paymentLink holds an id known to OwnerServicesStub, which serves
        // the event server URL as well, rather than a pay-page URL.
        String tempId = repository.findById(id).orElseThrow().getPaymentLink();
        assertEquals("event-1", ((Map<?, ?>) owners.rawData(tempId)).get("eventId"));

        gateway.pay(id);
        assertEquals(tempId, ((Map<?, ?>) updatesFor(id).get(0).get("params")).get("tempId"));
    }
}
