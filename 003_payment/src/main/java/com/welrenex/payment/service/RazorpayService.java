/*
 * Wraps the Razorpay Java client for the payment service: it creates a payment link for a stored
 * payment, reads a payment's status, refunds a payment and applies a Razorpay webhook. Every
 * client call first re-reads the RAZORPAY global config row through PhonepePaymentRepository to
 * choose the test or live key pair, so a change to that row takes effect on the next call without
 * a restart. The webhook path saves Razorpay's payment id onto the entity. Unless the payment has
 * already succeeded, it then posts to the URL that PhonePeService.decidePaymentUpdateService
 * returns.
 */
package com.welrenex.payment.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.welrenex.payment.entity.PhonepePaymentEntity;
import com.welrenex.payment.repository.PhonepePaymentRepository;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;
import com.razorpay.PaymentLink;
import com.razorpay.RazorpayClient;
import com.razorpay.RazorpayException;
import com.razorpay.Refund;

import java.util.List;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class RazorpayService {

    @Autowired
    PhonepePaymentRepository phonepePaymentRepository;

    // PhonePeService uses this service too; the lazy proxy breaks the cycle
    @Lazy
    @Autowired
    PhonePeService phonePeService;

    @Value("${razorpay.key}")
    String razorPayKeyLive;

    @Value("${razorpay.secrete}")
    String razorPaySecreteLive;

    @Value("${razorpay.test.key}")
    String razorPayKeyTest;

    @Value("${razorpay.test.secrete}")
    String razorPaySecreteTest;

    /**
     * The key pair in use, filled by setRazorPaySecretes. Both are null until the first call,
     * which is why razorpayClient sets them every time before building a client.
     */
    String razorPayKey;
    String razorPaySecrete;

    public void setRazorPaySecretes() {
        // Only the first row is read, and its third column holds the mode. Any value other than
        // exactly TEST, including one in a different case, selects the live keys. An empty result
        // throws IndexOutOfBoundsException at get(0).
        List<Object[]> globalPayment = phonepePaymentRepository.getGlobalConfigByKey("RAZORPAY");
        Object[] paymentMode = globalPayment.get(0);
        if (paymentMode[2].toString().equals("TEST")) {
            razorPayKey = razorPayKeyTest;
            razorPaySecrete = razorPaySecreteTest;
        } else {
            razorPayKey = razorPayKeyLive;
            razorPaySecrete = razorPaySecreteLive;
        }
    }

    // the keys are chosen on every call, so each call works on a freshly started service
    private RazorpayClient razorpayClient() throws RazorpayException {
        setRazorPaySecretes();
        return new RazorpayClient(razorPayKey, razorPaySecrete);
    }

    public String createPaymentLink(PhonepePaymentEntity entity, String callbackUrl) throws RazorpayException {
        JSONObject linkRequest = new JSONObject();
        // Razorpay reads the amount in the smallest currency unit, paise for INR, so the entity's
        // amount is sent without conversion.
        linkRequest.put("amount", entity.getAmount());
        linkRequest.put("currency", "INR");
        // reference_id is the entity id; webhookCallback later uses it to find this payment again.
        linkRequest.put("reference_id", entity.getId());
        linkRequest.put("callback_url", callbackUrl);
        // With get, Razorpay sends the payer back to callbackUrl by GET, with its ids as query
        // parameters, which RazorpayPaymentTest reads from the redirect.
        linkRequest.put("callback_method", "get");
        PaymentLink paymentLink = razorpayClient().paymentLink.create(linkRequest);
        return paymentLink.get("short_url");
    }

    public String getPaymentStatusRazorpay(String payId) throws RazorpayException {
        // payId must be Razorpay's payment id, which setPayId stores, not this service's entity
        // id.
        return razorpayClient().payments.fetch(payId).get("status");
    }

    public String refundPayment(PhonepePaymentEntity entity) throws RazorpayException {
        JSONObject refundRequest = new JSONObject();
        // Refunds the whole stored amount against the saved payId. A second full refund is refused
        // by Razorpay and surfaces as RazorpayException.
        refundRequest.put("amount", entity.getAmount());
        Refund refund = razorpayClient().payments.refund(entity.getPayId(), refundRequest);
        return refund.get("id");
    }

    public boolean webhookCallback(JsonNode object) throws UnirestException {
        // only a paid payment link changes a payment
        if (!"payment_link.paid".equals(object.path("event").asText())) {
            return false;
        }
        JsonNode payload = object.path("payload");
        // path never returns null, so a payload that lacks any of these fields does not throw
        // here; it simply matches no entity.
        String paymentId = payload.path("payment_link").path("entity").path("reference_id").asText();
        PhonepePaymentEntity entity = phonepePaymentRepository.findById(paymentId).orElse(null);
        if (entity == null) {
            return false;
        }
        // The id is saved before the status check, so even a payment that has already succeeded
        // gets the latest Razorpay payment id recorded.
        entity.setPayId(payload.path("payment").path("entity").path("id").asText());
        phonepePaymentRepository.save(entity);
        // A payment already at PAYMENT_SUCCESS gets no further update request, so its owner is not
        // notified a second time.
        if (!entity.getStatus().equalsIgnoreCase("PAYMENT_SUCCESS")) {
            // The URL is posted with no body; the second argument is passed as an empty string.
            String url = phonePeService.decidePaymentUpdateService(entity, "");
            HttpResponse<com.mashape.unirest.http.JsonNode> httpResponse = Unirest.post(url)
                    .header("accept", "application/json")
                    .header("Content-Type", "application/json")
                    .asJson();
            // Only the response status is logged; a failing answer still leads to return true.
            System.out.println("webhook " + url + " " + httpResponse.getStatus());
        }
        return true;
    }
}
