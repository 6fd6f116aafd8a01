/*
 * Runs the payment API with PAYMENT_METHOD set to RAZORPAY, so payments go through RazorpayService
 * to the RazorpayStub that ServiceTestBase starts. Each test switches the method before it runs
 * and back to PHONEPE after, so PaymentServiceTest, which shares the database, still sees the
 * seeded method. Payments are paid through RazorpayStub's link and order calls. The returned
 * redirect URL carries the service's paymentId and Razorpay's ids as query parameters. Tests then
 * follow that redirect, post webhooks, or call the admin refresh and v2 status endpoints, and
 * check the stored rows and owner updates.
 */
package com.welrenex.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.welrenex.payment.entity.PhonepePaymentEntity;
import com.welrenex.payment.service.RazorpayService;

import java.net.URI;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.util.UriComponentsBuilder;

class RazorpayPaymentTest extends ServiceTestBase {

    @Autowired
    RazorpayService razorpayService;

    @BeforeEach
    void payWithRazorpay() {
        useMethod("RAZORPAY");
    }

    @AfterEach
    void backToTheSeededMethod() {
        useMethod("PHONEPE");
    }

    /** Creates a v1 payment and has the payer pay its link; answers where the payer is sent. */
    String createAndPayLink(String userId, String refId) {
        String url = (String) createV1(checkout(userId, refId, "VET", 30000)).getBody().get("url");
        // The link id is the last path segment of the short URL; payLink returns the redirect the
        // payer would follow.
        return razorpay.payLink(url.substring(url.lastIndexOf('/') + 1));
    }

    static String param(String url, String name) {
        // Returns the first value of the query parameter, or null when it is absent.
        return UriComponentsBuilder.fromUriString(url).build().getQueryParams().getFirst(name);
    }

    /**
     * A v2 checkout leaves an order at RazorpayStub rather than a link, and payOrderOf finds that
     * order by its amount.
     */
    String createV2(String userId, int amount) {
        return (String) rest.postForEntity(BASE + "/v2/payment/phonepe/checkout",
                checkout(userId, "appt-v2", "VET", amount), Map.class).getBody().get("paymentId");
    }

    String payOrderOf(int amount) {
        // reduce((a, b) -> b) keeps the last matching order, so the newest order of that amount is
        // paid. Distinct amounts such as 31700 and 31800 keep the payments apart.
        Map<String, Object> order = razorpay.orders().stream()
                .filter(o -> ((Number) o.get("amount")).intValue() == amount).reduce((a, b) -> b).orElseThrow();
        return razorpay.payOrder((String) order.get("id"));
    }

    @Test
    void createV1AnswersThePaymentLink() {
        Map<?, ?> body = createV1(checkout("u-" + UUID.randomUUID(), "appt-r1", "VET", 45000)).getBody();
        // With RAZORPAY the url is Razorpay's payment link instead of a GatewayStub pay page.
        assertTrue(((String) body.get("url")).startsWith("https://api.razorpay.com/pl/plink_"));
        PhonepePaymentEntity entity = repository.findById((String) body.get("paymentId")).orElseThrow();
        assertEquals("RAZORPAY", entity.getPaymentMethod());
        assertEquals(body.get("url"), entity.getPaymentLink());
    }

    @Test
    void callbackAfterPayingTheLinkMarksSuccessAndRefundGoesThroughRazorpay() {
        String userId = "u-" + UUID.randomUUID();
        String redirect = createAndPayLink(userId, "appt-r2");
        String id = param(redirect, "paymentId");

        // Following the redirect is the payer's return to the service's callback. It is expected
        // to succeed and to store razorpay_payment_id as payId.
        assertEquals(true, rest.getForEntity(URI.create(redirect), Map.class).getBody().get("success"));
        PhonepePaymentEntity entity = repository.findById(id).orElseThrow();
        assertEquals("PAYMENT_SUCCESS", entity.getStatus());
        assertEquals(param(redirect, "razorpay_payment_id"), entity.getPayId());
        assertEquals("Created", ((Map<?, ?>) updatesFor(id).get(0).get("params")).get("status"));

        String refund = BASE + "/v1/payment/phonepe/refund?paymentId=" + id + "&userId=" + userId;
        assertEquals("200", rest.postForEntity(refund, null, Map.class).getBody().get("success"));
        // fully refunded at Razorpay, so a second refund is refused there
        assertEquals(500, rest.postForEntity(refund, null, Map.class).getStatusCode().value());
    }

    @Test
    void webhookOfAPaidLinkStoresThePaymentAndNotifiesTheOwner() throws Exception {
        String redirect = createAndPayLink("u-" + UUID.randomUUID(), "appt-r3");
        String id = param(redirect, "paymentId");
        String payId = param(redirect, "razorpay_payment_id");
        String webhook = """
                {"entity": "event", "event": "%s", "payload": {
                  "payment_link": {"entity": {"id": "%s", "reference_id": "%s", "status": "paid"}},
                  "payment": {"entity": {"id": "%s", "status": "captured"}}}}""";
        ObjectMapper mapper = new ObjectMapper();

        // An event other than payment_link.paid makes webhookCallback return false before the row
        // is looked up, so the row stays In-Progress.
        Map<?, ?> other = mapper.readValue(webhook.formatted("payment.failed", "x", id, payId), Map.class);
        assertEquals(false, rest.postForEntity(BASE + "/v1/payment/razorpay/webhook", other, Map.class).getBody().get("success"));
        assertEquals("In-Progress", repository.findById(id).orElseThrow().getStatus());

        // reference_id carries the service's payment id, which webhookCallback uses to find the
        // entity.
        Map<?, ?> paid = mapper.readValue(webhook.formatted("payment_link.paid", param(redirect, "razorpay_payment_link_id"), id, payId), Map.class);
        assertEquals(true, rest.postForEntity(BASE + "/v1/payment/razorpay/webhook", paid, Map.class).getBody().get("success"));
        PhonepePaymentEntity entity = repository.findById(id).orElseThrow();
        assertEquals("PAYMENT_SUCCESS", entity.getStatus());
        assertEquals(payId, entity.getPayId());
        // The redirect was never followed, so the webhook's notification is the only update.
        assertEquals(1, updatesFor(id).size());
    }

    @Test
    void adminRefreshOnAFreshServiceSettlesEachOpenPayment() {
        String userId = "u-" + UUID.randomUUID();
        String paidRedirect = createAndPayLink(userId, "appt-r4");
        PhonepePaymentEntity paid = repository.findById(param(paidRedirect, "paymentId")).orElseThrow();
        // The redirect is not followed here, so the payId is stored by hand.
        paid.setPayId(param(paidRedirect, "razorpay_payment_id"));
        repository.save(paid);
        String unpaid = (String) createV1(checkout(userId, "appt-r4", "VET", 30000)).getBody().get("paymentId");
        // This payment is paid at Razorpay but has no stored payId, and it is backdated 30
        // minutes. The test expects it to end as PAYMENT_ERROR anyway.
        PhonepePaymentEntity stale = repository.findById(param(createAndPayLink(userId, "appt-r4"), "paymentId")).orElseThrow();
        stale.setCreatedAt(new Date(System.currentTimeMillis() - 30 * 60 * 1000));
        repository.save(stale);
        // as on a freshly started service: no keys chosen yet
        ReflectionTestUtils.setField(razorpayService, "razorPayKey", null);
        ReflectionTestUtils.setField(razorpayService, "razorPaySecrete", null);

        // One PUT refreshes every open payment of this user and refId.
        rest.exchange(BASE + "/v1/payment/admin/status?refId=appt-r4&userId=" + userId, HttpMethod.PUT, null, Map.class);
        assertEquals("PAYMENT_SUCCESS", repository.findById(paid.getId()).orElseThrow().getStatus());
        assertEquals(1, updatesFor(paid.getId()).size());
        assertEquals("PAYMENT_ERROR", repository.findById(unpaid).orElseThrow().getStatus());
        assertEquals("PAYMENT_ERROR", repository.findById(stale.getId()).orElseThrow().getStatus());
    }

    @Test
    void v2StatusCapturesOnlyTheUsersOwnPaymentOfTheRightAmount() {
        String userId = "u-" + UUID.randomUUID();
        String id = createV2(userId, 31700);
        String otherId = createV2(userId, 31800);
        String payId = payOrderOf(31700);
        String status = BASE + "/v2/payment/status?userId=" + userId + "&paymentType=PHONEPE&id=";

        // The payId belongs to the 31700 order, so it is refused for the 31800 payment.
        assertEquals(500, rest.getForEntity(status + otherId + "&payId=" + payId, Map.class).getStatusCode().value());
        // The right payment requested under another user id is refused as well.
        assertEquals(500, rest.getForEntity(status.replace(userId, "other-" + userId) + id + "&payId=" + payId, Map.class)
                .getStatusCode().value());
        // not captured by the refused calls, so it is captured now
        assertEquals(true, rest.getForEntity(status + id + "&payId=" + payId, Map.class).getBody().get("success"));
        assertEquals(payId, repository.findById(id).orElseThrow().getPayId());
    }
}
