/*
 * Creates, confirms, refunds and reports payment records for appointment, education and event
 * purchases. Each record goes through Razorpay or the PhonePe SDK, chosen from a global
 * PAYMENT_METHOD config row. createPayment saves an In-Progress record and obtains a checkout URL
 * whose callback carries the record id, which also serves as the PhonePe merchant transaction id.
 * paymentSuccess, fetchPaymentDetails and createPaymentAdmin later confirm payments: they call
 * decidePaymentUpdateService, which marks the record PAYMENT_SUCCESS and builds the URL they POST
 * to the owning user or event service. Record status strings are shared with SchedulerActivity,
 * which moves stale In-Progress records to PAYMENT_ERROR.
 */
package com.welrenex.payment.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welrenex.payment.dto.EventRawDTO;
import com.welrenex.payment.dto.PhonePeCheckoutDTO;
import com.welrenex.payment.dto.PhonePeResponseDTO;
import com.welrenex.payment.entity.PhonepePaymentEntity;
import com.welrenex.payment.enums.PaymentType;
import com.welrenex.payment.repository.PhonepePaymentRepository;
import com.welrenex.payment.util.Utils;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.JsonNode;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;
import com.valdano.sdk.pg.Env;
import com.valdano.sdk.pg.common.http.PhonePeResponse;
import com.valdano.sdk.pg.payments.PhonePePaymentClient;
import com.valdano.sdk.pg.payments.models.requestV1.PgPayRequest;
import com.valdano.sdk.pg.payments.models.requestV1.PgRefundRequest;
import com.valdano.sdk.pg.payments.models.responseV1.PayPageInstrumentResponse;
import com.valdano.sdk.pg.payments.models.responseV1.PgPayResponse;
import com.valdano.sdk.pg.payments.models.responseV1.PgRefundResponse;
import com.valdano.sdk.pg.payments.models.responseV1.PgTransactionStatusResponse;
import com.razorpay.RazorpayException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class PhonePeService {

    @Autowired
    PhonepePaymentRepository phonepePaymentRepository;

    @Autowired
    RazorpayService razorpayService;
    @Value("${phonePe.merchantId}")
    String merchantId;
    @Value("${phonePe.saltKey}")
    String saltKey;
    @Value("${phonePe.saltIndex}")
    Integer saltIndex;

    @Value("${userServer.url}")
    String userServerUrl;

    @Value("${eventServer.url}")
    String eventServerUrl;
    @Value("${paymentServer.url}")
    String paymentServer;

    /**
     * Passed, with the configured merchant id, salt key and salt index, to every
     * PhonePePaymentClient built here; each call creates a fresh client.
     */
    Env env = Env.PROD;
    boolean shouldPublishEvents = true;


    /**
     * Rejects repeat education purchases and amounts below 100, saves the record and asks the
     * configured gateway for a checkout URL. Amounts are in the smallest currency unit: 99 throws
     * AMOUNT_CAN_NOT_LESS_THAN_ONE_RS and 100 passes.
     */
    public PhonePeResponseDTO createPayment(PhonePeCheckoutDTO dto) throws Exception {
        // Column 2 of the first config row holds the gateway name and column 3 its active flag;
        // get(0) throws if no row exists. An inactive flag turns value into "PAYMENT_METHOD",
        // which matches neither gateway branch below, so url stays empty.
        List<Object[]> globalPayment = phonepePaymentRepository.getGlobalConfigByKey("PAYMENT_METHOD");
        Object[] paymentMethod=globalPayment.get(0);
        boolean isActive= (boolean) paymentMethod[3];
        String value = paymentMethod[2].toString();
        if(!isActive)
            value="PAYMENT_METHOD";
        // Only WEBINAR and COURSE are checked. Earlier In-Progress attempts by the same user for
        // the same ref become PAYMENT_ERROR, and any PAYMENT_SUCCESS record aborts with an
        // exception before saveAll runs.
        if (dto.getPaymentType().equalsIgnoreCase("WEBINAR") || dto.getPaymentType().equalsIgnoreCase("COURSE")) {
            List<PhonepePaymentEntity> records = phonepePaymentRepository.findByUserIdAndPaymentTypeAndRefId(dto.getUserId(),
                    dto.getPaymentType(), dto.getRefId());
            System.out.println("refID " + dto.getRefId() + " userId " + dto.getUserId() + " paymentType " + dto.getPaymentType());
            for (PhonepePaymentEntity record : records) {
                if (record.getStatus().equalsIgnoreCase("In-Progress"))
                    record.setStatus("PAYMENT_ERROR");
                if ((record.getPaymentType().equalsIgnoreCase("COURSE") || record.getPaymentType().equalsIgnoreCase("WEBINAR"))
                        && record.getStatus().equalsIgnoreCase("PAYMENT_SUCCESS")) {
                    throw new Exception("YOU_HAVE_ALREADY_PURCHASED_THIS_ITEM");
                }
            }
            phonepePaymentRepository.saveAll(records);
        }
        if (dto.getAmount() < 100) {
            throw new Exception("AMOUNT_CAN_NOT_LESS_THAN_ONE_RS");
        }
        String url = "";


        long amount = dto.getAmount();
        String merchantUserId = "MUID123";
        String redirectMode = "REDIRECT";

        //save payment record to database
        PhonepePaymentEntity entity = new PhonepePaymentEntity();
        entity.setAmount(dto.getAmount());
        entity.setUserId(dto.getUserId());
        entity.setRefId(dto.getRefId());
        // valueOf throws IllegalArgumentException for an unknown type before anything is saved.
        // The stored value is the upper-case enum name, which is what the switch in
        // decidePaymentUpdateService matches.
        entity.setPaymentType(PaymentType.valueOf(dto.getPaymentType().toUpperCase()) + "");
        entity.setCreatedAt(new Date());
        entity.setStatus("In-Progress");
        entity.setPaymentDetails(Utils.convertValueToJSON(dto.getPaymentDetails()));
        entity.setPaymentMethod(value);
        // This first save assigns the id used in the callback URL, as the merchant transaction id
        // and in the response.
        entity = phonepePaymentRepository.save(entity);

        // Event tickets are first posted to the event service. The temp id it returns is kept in
        // paymentLink, the null check further down stops the checkout URL from replacing it, and
        // decidePaymentUpdateService later sends it back as tempId.
        if (dto.getPaymentType().equalsIgnoreCase("Event")) {
            String tempId = updateEventPaymentRawData(dto);
            System.out.println("Temp id in Payment LL " + tempId);
            entity.setPaymentLink(tempId);
            entity = phonepePaymentRepository.save(entity);
        }

        // A null coupon becomes "" so the callback URL never carries the text "null".
        if (dto.getCouponCode() == null || dto.getCouponCode().isEmpty())
            dto.setCouponCode("");
        // For record id abc and no coupon this yields paymentServer +
        // "/v1/payment/callback?paymentId=abc&couponCode=".
        String callbackUrl = paymentServer + "/v1/payment/callback?paymentId=" + entity.getId() + "&couponCode=" + dto.getCouponCode();

        if(value.equalsIgnoreCase("RAZORPAY")){
            url=  razorpayService.createPaymentLink(entity, callbackUrl);
        } else if (value.equalsIgnoreCase("PHONEPE")) {
            // Initiate a Standard Checkout Pay request
            PhonePePaymentClient phonepeClient = new PhonePePaymentClient(merchantId, saltKey, saltIndex, env, shouldPublishEvents);
            // The amount passes through unchanged in the smallest currency unit; merchantUserId is
            // the fixed value set above.
            PgPayRequest pgPayRequest = PgPayRequest.PayPagePayRequestBuilder()
                    .amount(amount)
                    .merchantId(merchantId)
                    .merchantTransactionId(entity.getId())
                    .callbackUrl(callbackUrl)
                    .merchantUserId(merchantUserId)
                    .redirectUrl(dto.getRedirectUrl())
                    .redirectMode(redirectMode)
                    .build();
            PhonePeResponse<PgPayResponse> payResponse = phonepeClient.pay(pgPayRequest);
            // The cast relies on the pay-page builder used above, which makes the instrument
            // response a pay-page one carrying the redirect URL.
            PayPageInstrumentResponse payPageInstrumentResponse = (PayPageInstrumentResponse) payResponse.getData().getInstrumentResponse();
            url = payPageInstrumentResponse.getRedirectInfo().getUrl();
        }
        dto.setId(entity.getId());

        if(entity.getPaymentLink()==null)
            entity.setPaymentLink(url);
        dto.setPaymentUrl(url);


        phonepePaymentRepository.save(entity);
        PhonePeResponseDTO response = new PhonePeResponseDTO();
        response.setPaymentId(entity.getId());
        response.setUrl(url);
        // Runs after the response is built, so only the caller's dto sees the gateway name; the
        // response carries just the id and URL.
        dto.setPaymentType(value);
        return response;
    }


    /**
     * Razorpay records go to RazorpayService; all others, including those with a null method, get
     * a PhonePe refund of the full stored amount. The refund transaction id is the record id plus
     * "_REFUND", so every refund of one payment reuses the same id. Returns "200" whenever no
     * exception escapes.
     */
    public String refundPayment(String paymentId, String userId) throws JSONException, RazorpayException {
        String url = "";
        String response = "200";
        PhonepePaymentEntity entity = phonepePaymentRepository.findByIdAndUserId(paymentId, userId);
        if(entity.getPaymentMethod()!=null && entity.getPaymentMethod().equalsIgnoreCase("RAZORPAY")){
            razorpayService.refundPayment(entity);
        }
        else {
            String originalTransactionId = entity.getId();
            long amount = entity.getAmount();
            PhonePePaymentClient phonepeClient = new PhonePePaymentClient(merchantId, saltKey, saltIndex, env, shouldPublishEvents);
            PgRefundRequest pgRefundRequest = PgRefundRequest.builder()
                    .amount(amount)
                    .callbackUrl(url)
                    .merchantId(merchantId)
                    .merchantTransactionId(entity.getId() + "_REFUND")
                    .originalTransactionId(originalTransactionId)
                    .build();

            PhonePeResponse<PgRefundResponse> refundResponse = phonepeClient.refund(pgRefundRequest);
            refundResponse.getData().getResponseCode();

        }
        return response;
    }

    /**
     * Posts the amount, event id, payment id, user and tickets as JSON to the event service and
     * returns the response's "success" field. JSONObject.get throws JSONException if that key is
     * absent, and the cast fails if the value is not a string.
     */
    public String updateEventPaymentRawData(PhonePeCheckoutDTO dto) throws UnirestException, JsonProcessingException, JSONException {
        EventRawDTO rawDTO = new EventRawDTO();
        rawDTO.setAmount(dto.getAmount());
        rawDTO.setEventId(dto.getRefId());
        rawDTO.setPaymentId(dto.getId());
        rawDTO.setUserId(dto.getUserId());
        rawDTO.setTickets(dto.getTickets());
        ObjectMapper mapper = new ObjectMapper();
        HttpResponse<JsonNode> httpResponse = Unirest.post(eventServerUrl + "/v1/event/payment/raw/data")
                .header("accept", "application/json")
                .header("Content-Type", "application/json")
                .body(mapper.writeValueAsString(rawDTO))
                .asJson();
        JsonNode node = httpResponse.getBody();
        System.out.println("body:::" + node);
        System.out.println("Node ::" + node.getObject());

        String id = (String) node.getObject().get("success");
        System.out.println("ID:::" + id);
        System.out.println(httpResponse.getBody() + " " + httpResponse.getStatus());
        return id;
    }

    /**
     * Returns false both for an unknown id and user pair and for any status other than
     * PAYMENT_SUCCESS.
     */
    public boolean getPaymentStatus(String id, String userId) {
        PhonepePaymentEntity result = phonepePaymentRepository.findByIdAndUserId(id, userId);
        if (result == null)
            return false;
        else
            return result.getStatus().equalsIgnoreCase("PAYMENT_SUCCESS");
    }

    public String decidePaymentUpdateService(PhonepePaymentEntity entity, String couponCode) {
        // build the status update url of the owning service and mark the payment as successful
        String url = null;
        // Cases match exact upper-case type strings. Appointment types send status=Created to the
        // user service, education types send the stored amount, and events also send the temp id
        // kept in paymentLink. Any other type leaves url null, yet the record is still marked
        // successful below.
        switch (entity.getPaymentType()) {
            case "VET":
            case "GROOMER":
            case "WALKER":
                url = userServerUrl + "/v1/user/update/payment/status?appointmentId=" + entity.getRefId() +
                        "&paymentId=" + entity.getId() + "&status=Created&couponCode=" + couponCode;
                break;
            case "WEBINAR":
            case "COURSE":
                url = userServerUrl + "/v1/user/edu/update/payment/status?userId=" + entity.getUserId() +
                        "&paymentId=" + entity.getId() + "&eduId=" + entity.getRefId() + "&amount=" + entity.getAmount() + "&couponCode=" + couponCode;
                break;
            case "EVENT":
                url = eventServerUrl + "/v1/event/payment/status?userId=" + entity.getUserId() +
                        "&paymentId=" + entity.getId() + "&eventId=" + entity.getRefId() + "&amount=" + entity.getAmount() + "&tempId=" + entity.getPaymentLink();
                url = url + "&couponCode=" + couponCode;
                break;
            default:
                System.out.println("TTTTTT");
        }

        // Saved before the caller posts the returned URL, so the record reads PAYMENT_SUCCESS
        // whatever that later POST returns.
        entity.setStatus("PAYMENT_SUCCESS");
        phonepePaymentRepository.save(entity);
        System.out.println(url);
        return url;
    }

    /**
     * paymentId is the record id and payId the Razorpay payment id. Returns true only when the
     * gateway reports the payment paid and the status POST raised no exception; a missing record
     * or an unpaid status gives false. Gateway and HTTP exceptions are rethrown as
     * RuntimeException.
     */
    public boolean paymentSuccess(String paymentId, String couponCode, String payId) {
        System.out.println("paymentSuccess   paymentId::: " + paymentId + " couponCode:: " + couponCode + " payId:: " + payId);
        // An AtomicBoolean is used because the lambda below cannot assign a local variable.
        AtomicBoolean status = new AtomicBoolean(false);
        phonepePaymentRepository.findById(paymentId).ifPresent(entity -> {

            if(entity.getPaymentMethod()!=null && entity.getPaymentMethod().equalsIgnoreCase("RAZORPAY")){
                // A Razorpay record that is already PAYMENT_SUCCESS is set to REFUNDED, and the
                // method returns false.
                if(entity.getStatus().equalsIgnoreCase("PAYMENT_SUCCESS")) {
                    entity.setStatus("REFUNDED");
                    phonepePaymentRepository.save(entity);
                }
                else {
                    try {

                        //fetch payment status from razorpay and update the owning service and db
                        razorpayService.setRazorPaySecretes();
                        String paymentStatus = razorpayService.getPaymentStatusRazorpay(payId);
                        // Captured and Authorized both count as paid. payId is set before
                        // decidePaymentUpdateService, so its save stores the Razorpay id too.
                        if (paymentStatus.equalsIgnoreCase("Captured") || paymentStatus.equalsIgnoreCase("Authorized")) {
                            entity.setPayId(payId);
                            String url = decidePaymentUpdateService(entity, couponCode);
                            HttpResponse<JsonNode> httpResponse = null;
                            try {
                                httpResponse = Unirest.post(url)
                                        .header("accept", "application/json")
                                        .header("Content-Type", "application/json")
                                        .asJson();
                                System.out.println(url);
                                // True is set once the POST returns, whatever HTTP status the
                                // owning service answered.
                                status.set(true);
                            } catch (UnirestException e) {
                                throw new RuntimeException(e);
                            }
                            JsonNode node = httpResponse.getBody();
                            System.out.println("RAZORPAY::: " + node.getObject().toString());
                        }
                        System.out.println(paymentStatus);
                    } catch (RazorpayException e) {
                        throw new RuntimeException(e);
                    }
                }
            }else {
                PhonePePaymentClient phonepeClient = new PhonePePaymentClient(merchantId, saltKey, saltIndex, env, shouldPublishEvents);
                // Queried with the record id because createPayment sent that id as the merchant
                // transaction id.
                PhonePeResponse<PgTransactionStatusResponse> statusResponse = phonepeClient.checkStatus(paymentId);
                if ((statusResponse.getCode()).equalsIgnoreCase("PAYMENT_SUCCESS")) {
                    System.out.println("SuccessPaymentId" + paymentId);
                    String url = decidePaymentUpdateService(entity, couponCode);
                    HttpResponse<JsonNode> httpResponse = null;
                    try {
                        httpResponse = Unirest.post(url)
                                .header("accept", "application/json")
                                .header("Content-Type", "application/json")
                                .asJson();
                        System.out.println(url);
                        // On a non-200 answer, the appointment linked to this payment is reset to
                        // PAYMENT_INITIATED, the record stays PAYMENT_SUCCESS, and true is still
                        // returned.
                        if(httpResponse.getStatus()!=200){
                            String appointmentId=phonepePaymentRepository.findAppointmentIdByPaymentId(paymentId);
                            if(appointmentId!=null && !appointmentId.isEmpty())
                                phonepePaymentRepository.updateAppointmentStatus(appointmentId,"PAYMENT_INITIATED");
                        }
                        status.set(true);

                    } catch (UnirestException e) {
                        throw new RuntimeException(e);
                    }
                    JsonNode node = httpResponse.getBody();
                    System.out.println("RAZORPAY::: " + node.getObject().toString());
                }
            }
        });
        return status.get();
    }

    /**
     * Records a payment without any gateway, using the caller's status, type and method as given.
     * Empty userId or refId throws before the save. The type is not upper-cased here, so it must
     * match the switch cases exactly. The null coupon ends up as "couponCode=null" through string
     * concatenation.
     */
    public boolean createPaymentAdmin(PhonePeCheckoutDTO dto) throws Exception {

        PhonepePaymentEntity entity = new PhonepePaymentEntity();
        entity.setAmount(dto.getAmount());
        if (dto.getUserId() != null && !dto.getUserId().isEmpty())
            entity.setUserId(dto.getUserId());
        else
            throw new Exception("USER_DETAILS_NOT_FOUND");
        if (dto.getRefId() != null && !dto.getRefId().isEmpty())
            entity.setRefId(dto.getRefId());
        else
            throw new Exception("REF_NOT_FOUND");
        entity.setPaymentType(dto.getPaymentType());
        entity.setCreatedAt(new Date());
        entity.setStatus(dto.getStatus());
        entity.setPaymentDetails(Utils.convertValueToJSON(dto.getPaymentDetails()));
        entity.setPaymentMethod(dto.getPaymentMethod());
        entity = phonepePaymentRepository.save(entity);

        //create url to update payment status in pm
        String url = decidePaymentUpdateService(entity, null);
        try {
            HttpResponse<JsonNode> httpResponse = Unirest.post(url)
                    .header("accept", "application/json")
                    .header("Content-Type", "application/json")
                    .asJson();
            System.out.println(url);


            if(httpResponse.getStatus()!=200){
                String appointmentId=phonepePaymentRepository.findAppointmentIdByPaymentId(entity.getId());
                if(appointmentId!=null && !appointmentId.isEmpty())
                    phonepePaymentRepository.updateAppointmentStatus(appointmentId,"PAYMENT_INITIATED");
            }
            return true;
        } catch (UnirestException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies every matching record into a DTO, with createdAt as epoch milliseconds and the
     * payment link as paymentUrl.
     */
    public List<PhonePeCheckoutDTO> paymentDetailByRef(String userId, String paymentType, String refId) {
        List<PhonePeCheckoutDTO> list = new ArrayList<>();
        phonepePaymentRepository.findByUserIdAndPaymentTypeAndRefId(userId, paymentType, refId).forEach(p -> {
            PhonePeCheckoutDTO dto = new PhonePeCheckoutDTO();
            dto.setId(p.getId());
            dto.setAmount(p.getAmount());
            dto.setUserId(p.getUserId());
            dto.setRefId(p.getRefId());
            dto.setPaymentType(p.getPaymentType());
            dto.setCreatedAt(p.getCreatedAt().getTime());
            dto.setStatus(p.getStatus());
            dto.setPaymentUrl(p.getPaymentLink());
            dto.setPayDetails(p.getPaymentDetails());
            dto.setPaymentMethod(p.getPaymentMethod());
            dto.setPayId(p.getPayId());
            list.add(dto);
        });
        return list;
    }

    /**
     * Checks every record for this ref and user that is not PAYMENT_SUCCESS. Records older than 20
     * minutes (1,200,000 ms) become PAYMENT_ERROR without a gateway call: one created 25 minutes
     * ago fails, one created 5 minutes ago is checked. Newer ones are checked with Razorpay by
     * payId, whatever their stored method. Every record is saved.
     */
    public boolean fetchPaymentDetails(String refId, String userId) {
        AtomicBoolean value = new AtomicBoolean();
        value.set(false);
        phonepePaymentRepository.findByRefIdAndUserIdAndStatusNotIn(refId, userId,
                List.of("PAYMENT_SUCCESS")).forEach(p -> {
            // payments older than 20 minutes are treated as failed
            if (new Date().getTime() - p.getCreatedAt().getTime() > 20 * 60 * 1000)
                p.setStatus("PAYMENT_ERROR");
            else {

                try {
                    String paymentStatus = razorpayService.getPaymentStatusRazorpay(p.getPayId());
                    if (paymentStatus.equalsIgnoreCase("Captured") || paymentStatus.equalsIgnoreCase("Authorized")) {
                        String url = decidePaymentUpdateService(p, "");
                        // The flag reflects the last record that reached the gateway: if record A
                        // is captured and a later record B is not, the result is false. A
                        // RazorpayException leaves the flag unchanged.
                        value.set(true);

                        HttpResponse<JsonNode> httpResponse = null;
                        try {
                            httpResponse = Unirest.post(url)
                                    .header("accept", "application/json")
                                    .header("Content-Type", "application/json")
                                    .asJson();
                            System.out.println("auto refresh payment " + url);
                        } catch (UnirestException e) {
                            throw new RuntimeException(e);
                        }
                        JsonNode node = httpResponse.getBody();
                        System.out.println("RAZORPAY::: " + node.getObject().toString());
                        // decidePaymentUpdateService has already saved this status; the save after
                        // the branch writes it again with the rest of the record.
                        p.setStatus("PAYMENT_SUCCESS");
                    } else {
                        p.setStatus("PAYMENT_ERROR");
                        value.set(false);
                    }
                } catch (RazorpayException e) {
                    p.setStatus("PAYMENT_ERROR");
                    System.out.println(e.getMessage());
                }


            }
            phonepePaymentRepository.save(p);
        });
        return value.get();
    }

}
