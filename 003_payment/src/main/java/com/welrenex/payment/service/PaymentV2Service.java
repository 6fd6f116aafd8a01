/*
 * Starts payments and confirms them. createPayment reads the PAYMENT_METHOD config row to pick a
 * provider, saves an In-Progress payment row, and returns either a signed PhonePe pay-page payload
 * or a Razorpay order. getPaymentStatus later stores the provider payment id and, for Razorpay,
 * verifies and captures the payment. Both Razorpay paths first call setRazorPaySecretes, which
 * copies test or live credentials into the razorPayKey and razorPaySecrete fields shared by all
 * calls on this bean.
 */
package com.welrenex.payment.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welrenex.payment.dto.PhonePayRawDataDTO;
import com.welrenex.payment.dto.PhonePeCheckoutDTO;
import com.welrenex.payment.dto.PhonePeResponseDTO;
import com.welrenex.payment.entity.PhonepePaymentEntity;
import com.welrenex.payment.enums.PaymentType;
import com.welrenex.payment.repository.PhonepePaymentRepository;
import com.welrenex.payment.util.Utils;
import com.razorpay.Order;
import com.razorpay.Payment;
import com.razorpay.RazorpayClient;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class PaymentV2Service {

    @Autowired
    PhonepePaymentRepository phonepePaymentRepository;

    @Autowired
    PhonePeService phonePeService;

    @Value("${paymentServer.url}")
    String paymentServer;

    @Value("${phonePe.merchantId}")
    String merchantId;

    @Value("${phonePe.saltKey}")
    String saltKey;

    @Value("${phonePe.saltIndex}")
    Integer saltIndex;

    @Value("${razorpay.key}")
    String razorPayKeyLive;

    @Value("${razorpay.secrete}")
    String razorPaySecreteLive;

    @Value("${razorpay.test.key}")
    String razorPayKeyTest;

    @Value("${razorpay.test.secrete}")
    String razorPaySecreteTest;

    /**
     * Null until setRazorPaySecretes runs; every Razorpay client here is built right after that
     * call.
     */
    String razorPayKey;
    String razorPaySecrete;

    public PhonePeResponseDTO createPayment(PhonePeCheckoutDTO dto) throws Exception {
        // get(0) throws when the config key has no row.
        List<Object[]> globalPayment = phonepePaymentRepository.getGlobalConfigByKey("PAYMENT_METHOD");
        Object[] paymentMethod = globalPayment.get(0);
        boolean isActive = (boolean) paymentMethod[3];
        String value = paymentMethod[2].toString();
        // An inactive config leaves value as "PAYMENT_METHOD", which matches neither provider
        // branch, so the response carries only the id, the callback URL and that type.
        if(!isActive){
            value = "PAYMENT_METHOD";
        }
        // Runs before the amount check. Earlier In-Progress attempts for the same user and item
        // are marked PAYMENT_ERROR, but a PAYMENT_SUCCESS record throws inside the loop, so
        // saveAll is never reached in that case.
        if(dto.getPaymentType().equalsIgnoreCase("WEBINAR") || dto.getPaymentType().equalsIgnoreCase("COURSE")) {
            List<PhonepePaymentEntity> records = phonepePaymentRepository.findByUserIdAndPaymentTypeAndRefId(dto.getUserId(),dto.getPaymentType(),dto.getRefId());
            System.out.println("refID "+dto.getRefId()+ " userId " +  dto.getUserId() + " paymentType " + dto.getPaymentType());
            for(PhonepePaymentEntity record : records){
                if (record.getStatus().equalsIgnoreCase("In-Progress")) {
                    record.setStatus("PAYMENT_ERROR");
                }
                if(record.getPaymentType().equalsIgnoreCase("COURSE") || record.getPaymentType().equalsIgnoreCase("WEBINAR")){
                    if(record.getStatus().equalsIgnoreCase("PAYMENT_SUCCESS")){
                        throw new Exception("YOU_HAVE_ALREADY_PURCHASED_THIS_ITEM");
                    }
                }
            }
            phonepePaymentRepository.saveAll(records);
        }

        // Minimum is 100: for example, 99 throws and 100 passes.
        if (dto.getAmount() < 100) {
            throw new Exception("AMOUNT_CAN_NOT_LESS_THAN_ONE_RS");
        }
        PhonepePaymentEntity entity = new PhonepePaymentEntity();
        entity.setAmount(dto.getAmount());
        entity.setUserId(dto.getUserId());
        entity.setRefId(dto.getRefId());
        // Upper-cases the type before the lookup, so "event" becomes EVENT; an unknown name makes
        // valueOf throw IllegalArgumentException.
        entity.setPaymentType(String.valueOf(PaymentType.valueOf(dto.getPaymentType().toUpperCase())));
        entity.setCreatedAt(new Date());
        entity.setStatus("In-Progress");
        entity.setPaymentDetails(Utils.convertValueToJSON(dto.getPaymentDetails()));
        entity.setPaymentMethod(value);
        // The generated id is needed below for the callback URL, the response and the PhonePe
        // merchantTransactionId.
        entity = phonepePaymentRepository.save(entity);
        if (dto.getPaymentType().equalsIgnoreCase("Event")) {
            String tempId = phonePeService.updateEventPaymentRawData(dto);
            System.out.println("Temp id in Payment LL "+tempId);
            entity.setPaymentLink(tempId);
            entity=phonepePaymentRepository.save(entity);
        }
        // Turns a null coupon into an empty string, so the URL ends in "couponCode=" rather than
        // "couponCode=null".
        if(dto.getCouponCode()==null || dto.getCouponCode().isEmpty()){
            dto.setCouponCode("");
        }
        // Concatenated without URL-encoding; the payment id and coupon code come back as query
        // parameters.
        String callbackUrl = paymentServer + "/v1/payment/callback?paymentId=" + entity.getId() + "&couponCode=" + dto.getCouponCode();
        PhonePeResponseDTO response = new PhonePeResponseDTO();
        response.setPaymentId(entity.getId());
        response.setCallbackUrl(callbackUrl);
        response.setPaymentType(value);
        // The dto's paymentType is overwritten with the provider name only after every use of the
        // original type above.
        dto.setPaymentType(value);
        if(value.equalsIgnoreCase("PHONEPE")){
            PhonePayRawDataDTO dataDTO = new PhonePayRawDataDTO();
            dataDTO.setMerchantId(this.merchantId);
            dataDTO.setMerchantTransactionId(entity.getId());
            dataDTO.setMerchantUserId("MUID123");
            dataDTO.setAmount(entity.getAmount());
            dataDTO.setCallbackUrl(callbackUrl);
            dataDTO.setMobileNumber("9999999999");
            Map<String,String> paymentInstrument = new HashMap<>();
            paymentInstrument.put("type","PAY_PAGE");
            dataDTO.setPaymentInstrument(paymentInstrument);

            ObjectMapper mapper = new ObjectMapper();
            // The Jackson-serialised JSON is Base64-encoded; that string is both the returned
            // payload and the input to the checksum.
            JsonNode node = mapper.valueToTree(dataDTO);
            String encodedString = Base64.getEncoder().encodeToString(node.toString().getBytes(StandardCharsets.UTF_8));
            response.setEncodedValue(encodedString);

            // checksum: hex SHA-256 of payload + endpoint + salt key, followed by the salt index
            String sha = encodedString + "/pg/v1/pay" + this.saltKey;
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(sha.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Adding 0x100 forces three hex digits and substring drops the leading 1. For example,
            // byte 0x0a becomes "10a" and then "0a", so each byte yields exactly two lowercase
            // digits.
            for (byte b : hash) {
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            // With salt index 1 the result is the 64 hex digits, then "###1".
            String shaValue = sb + "###" + this.saltIndex;
            response.setSha(shaValue);
        } else if (value.equalsIgnoreCase("RAZORPAY")) {
            // Must run before the client is built, or the key and secret fields may be null or
            // left over from an earlier call.
            setRazorPaySecretes();
            RazorpayClient razorpay = new RazorpayClient(razorPayKey, razorPaySecrete);
            JSONObject orderRequest = new JSONObject();
            // Sent in the same units as the stored amount.
            orderRequest.put("amount", entity.getAmount());
            orderRequest.put("currency", "INR");
            orderRequest.put("receipt", "receipt#1");

            JSONObject notes = new JSONObject();
            notes.put("notes_key_1", "Tea, Earl Grey, Hot");
            notes.put("notes_key_1", "Tea, Earl Grey, Hot");
            orderRequest.put("notes", notes);

            Order order = razorpay.orders.create(orderRequest);
            String orderId = order.get("id");
            response.setPaymentId(entity.getId());
            response.setOrderId(orderId);
            response.setOrderId(null);
            response.setPaymentType("RAZORPAY");
        }
        return response;
    }

    /**
     * Returns true only when the Razorpay path sees a captured status after capture; any other
     * paymentType returns false. An unknown id or user surfaces as a RuntimeException wrapping
     * ID_NOT_FOUND.
     */
    public Object getPaymentStatus(String id, String userId, String payId,String paymentType) {
        System.out.println(userId);
        // An AtomicBoolean lets the lambda set the result, because a captured local variable
        // cannot be reassigned.
        AtomicBoolean returnValue = new AtomicBoolean();
        Optional.ofNullable(phonepePaymentRepository.findByIdAndUserId(id, userId)).ifPresentOrElse(entity -> {
            entity.setPayId(payId);
            if (paymentType.equalsIgnoreCase("RAZORPAY")) {
                try {
                    setRazorPaySecretes();
                    RazorpayClient razorpay = new RazorpayClient(razorPayKey, razorPaySecrete);
                    JSONObject paymentRequest = new JSONObject();
                    paymentRequest.put("amount", entity.getAmount());
                    paymentRequest.put("currency", "INR");
                    // Fetched before capture so the amount and currency can be compared; a
                    // mismatch throws before capture is attempted.
                    Payment payment1 = razorpay.payments.fetch(payId);
                    String status1 = payment1.get("status");
                    System.out.println("status1::: " + status1);
                    System.out.println("payment1::: " + payment1);
                    Object paidAmount = payment1.get("amount");
                    Object paidCurrency = payment1.get("currency");
                    // Compared as strings, so an Integer 500 from the provider equals a stored
                    // 500.
                    if (!String.valueOf(entity.getAmount()).equals(String.valueOf(paidAmount))
                            || !"INR".equalsIgnoreCase(String.valueOf(paidCurrency))) {
                        throw new Exception("PAYMENT_AMOUNT_MISMATCH");
                    }
                    razorpay.payments.capture(payId, paymentRequest);
                    // Fetched again because the status must be read after capture.
                    Payment payment2 = razorpay.payments.fetch(payId);
                    String status = payment2.get("status");
                    if (status.equalsIgnoreCase("Captured")) {
                        returnValue.set(true);
                    }
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    throw new RuntimeException(e);
                }
            }
            // Reached for every found record, so payId is saved even when paymentType is not
            // RAZORPAY.
            phonepePaymentRepository.save(entity);
        }, () -> {
            try {
                throw new Exception("ID_NOT_FOUND");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return returnValue.get();
    }
    /**
     * A config value of exactly "TEST" (case-sensitive) selects the test credentials; anything
     * else selects live. A missing RAZORPAY row makes get(0) throw.
     */
    public void setRazorPaySecretes(){
        List<Object[]> globalPayment = phonepePaymentRepository.getGlobalConfigByKey("RAZORPAY");
        Object[] paymentMode = globalPayment.get(0);
        if (paymentMode[2].toString().equals("TEST")) {
            razorPayKey = razorPayKeyTest;
            razorPaySecrete = razorPaySecreteTest;
        }else{
            razorPayKey = razorPayKeyLive;
            razorPaySecrete = razorPaySecreteLive;
        }
    }

}
