/*
 * Serves the version 1 payment routes under /api/v1/payment and forwards each request to
 * PhonePeService, RazorpayService or SchedulerActivity, answering with HTTP 200. Most handlers
 * wrap the service result under a "success" key in a ModelMap. The public checkout handler instead
 * returns the service result as the whole body. The controller keeps no state of its own beyond
 * the injected services.
 */
package com.welrenex.payment.controller;

import static com.welrenex.payment.config.EndPointConfig.*;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.welrenex.payment.dto.PhonePeCheckoutDTO;
import com.welrenex.payment.service.PhonePeService;
import com.welrenex.payment.service.RazorpayService;
import com.welrenex.payment.service.SchedulerActivity;
import com.mashape.unirest.http.exceptions.UnirestException;
import com.razorpay.RazorpayException;

import java.io.IOException;

import javax.validation.constraints.NotNull;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = VERSION_1+CONFIGURATOR)
public class PhonePeController {

    @Autowired
    PhonePeService phonePeService;
    @Autowired
    RazorpayService razorpayService;
    @Autowired
    SchedulerActivity schedulerActivity;

    /**
     * POST /phonepe/checkout binds the JSON body into PhonePeCheckoutDTO. Unlike the admin
     * variant, the result is not wrapped in a model map.
     */
    @RequestMapping(value = PHONE_PE_CHECKOUT, method = RequestMethod.POST)
    public ResponseEntity<?> createPayment(@RequestBody PhonePeCheckoutDTO phonePeCheckoutDTO) throws Exception {
    	
        return new ResponseEntity<>(phonePeService.createPayment(phonePeCheckoutDTO), HttpStatus.OK);
    }

    /**
     * POST /phonepe/refund takes paymentId and userId as request parameters, not as a body.
     * JSONException and RazorpayException from the service are declared and left to Spring's error
     * handling.
     */
    @RequestMapping(value = PHONE_PE_REFUND, method = RequestMethod.POST)
    public ResponseEntity<?> refundPayment(@RequestParam(value = "paymentId", required = true) String paymentId, @RequestParam(value = "userId", required = true)String userId) throws JSONException, RazorpayException {
        ModelMap model = new ModelMap();
        model.put("success", phonePeService.refundPayment(paymentId, userId));
        return new ResponseEntity<>(model, HttpStatus.OK);
    }

    /**
     * GET /status needs both id and userId. The id query parameter binds to paymentId.
     */
    @RequestMapping(value = CHECK_PAYMENT_STATUS, method = RequestMethod.GET)
    public ResponseEntity<?> checkPaymentStatus(@RequestParam(value = "id", required = true) String paymentId, @RequestParam(value = "userId", required = true)String userId) {
        ModelMap model = new ModelMap();
        model.put("success", phonePeService.getPaymentStatus(paymentId, userId));
        return new ResponseEntity<>(model, HttpStatus.OK);
    }
    
    /**
     * POST to /callback passes null as the third argument. The GET handler on the same path
     * forwards razorpay_payment_id in that position.
     */
    @RequestMapping(value = PAYMENT_CALLBACK_URL, method = RequestMethod.POST)
    public ResponseEntity<?> paymentCallback(@RequestParam(value = "paymentId", required = true) String paymentId,@RequestParam(value = "couponCode", required = true) String couponCode){
        ModelMap model = new ModelMap();
        model.put("success", phonePeService.paymentSuccess(paymentId, couponCode, null));
        return new ResponseEntity<>(model, HttpStatus.OK);
    }
    
    /**
     * This is the GET variant of the callback. All three query parameters are required, so a
     * request lacking razorpay_payment_id is rejected before the service is called.
     */
    @RequestMapping(value = PAYMENT_CALLBACK_URL, method = RequestMethod.GET)
    public ResponseEntity<?> paymentCallbackGET(@RequestParam(value = "paymentId", required = true) String paymentId,
			@RequestParam(value = "couponCode", required = true) String couponCode,
			@RequestParam(value = "razorpay_payment_id", required = true) String razorPayId) {
		ModelMap model = new ModelMap();
		model.put("success", phonePeService.paymentSuccess(paymentId, couponCode, razorPayId));
		return new ResponseEntity<>(model, HttpStatus.OK);
	}
    
    /**
     * POST /text runs SchedulerActivity.checkPaymentStatus at once for this request and returns
     * its result under "success".
     */
    @RequestMapping(value = TEXT, method = RequestMethod.POST)
    public ResponseEntity<?> test() throws JSONException, RazorpayException, JsonProcessingException {
        ModelMap model = new ModelMap();
        model.put("success", schedulerActivity.checkPaymentStatus());
        return new ResponseEntity<>(model, HttpStatus.OK);
    }
    
    /**
     * POST /razorpay/webhook keeps the raw JSON body as a Jackson JsonNode tree instead of binding
     * it to a DTO, and passes it whole to RazorpayService.webhookCallback.
     */
    @RequestMapping(value = PAYMENT_WEBHOOK, method = RequestMethod.POST)
    public ResponseEntity<?> razorpayPaymentWebhook(@RequestBody JsonNode object) throws IOException, UnirestException {
        ModelMap model = new ModelMap();
        model.put("success",razorpayService.webhookCallback(object));
        return new ResponseEntity<>(model, HttpStatus.OK);
    }

    /**
     * POST /admin/phonepe/checkout takes the same body type as the public checkout. It calls
     * createPaymentAdmin instead, and the result is wrapped under "success".
     */
    @RequestMapping(value = ADMIN+PHONE_PE_CHECKOUT, method = RequestMethod.POST)
    public ResponseEntity<?> createPaymentAdmin(@RequestBody PhonePeCheckoutDTO phonePeCheckoutDTO) throws Exception {
    	ModelMap model = new ModelMap();
    	model.put("success", phonePeService.createPaymentAdmin(phonePeCheckoutDTO));
        return new ResponseEntity<>(model, HttpStatus.OK);
    }
    /**
     * GET /admin/status looks up a payment by userId, paymentType and refId. The same path with
     * PUT is handled by updatePaymentStatus below.
     */
    @RequestMapping(value = ADMIN+CHECK_PAYMENT_STATUS, method = RequestMethod.GET)
    public ResponseEntity<?> paymentDetailByRef(@NotNull @RequestParam(name = "userId", required = true) String userId,@NotNull @RequestParam(name = "paymentType", required = true)String paymentType,
    		@NotNull @RequestParam(name = "refId", required = true)String refId){
    	ModelMap model = new ModelMap();
    	model.put("success", phonePeService.paymentDetailByRef(userId,paymentType,refId));
        return new ResponseEntity<>(model, HttpStatus.OK);
    }
    
    /**
     * PUT /admin/status calls fetchPaymentDetails with refId first and userId second, the reverse
     * of the order in which paymentDetailByRef takes its user id.
     */
    @RequestMapping(value = ADMIN+CHECK_PAYMENT_STATUS, method = RequestMethod.PUT)
    public ResponseEntity<?> updatePaymentStatus(@NotNull @RequestParam(name = "refId", required = true) String refId,
			@NotNull @RequestParam(name = "userId", required = true) String userId) {
    	ModelMap model = new ModelMap();
    	model.put("success", phonePeService.fetchPaymentDetails(refId,userId));
        return new ResponseEntity<>(model, HttpStatus.OK);
    }

}
