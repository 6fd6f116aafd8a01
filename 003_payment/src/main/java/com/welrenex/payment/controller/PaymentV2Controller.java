/*
 * Exposes the version 2 payment routes under /api/v2/payment and hands checkout creation and
 * status lookup to PaymentV2Service, answering each with HTTP 200. Checkout returns the service
 * result directly as the response body. Status wraps the result under a "success" key in a model
 * map.
 */
package com.welrenex.payment.controller;

import static com.welrenex.payment.config.EndPointConfig.*;

import com.welrenex.payment.dto.PhonePeCheckoutDTO;
import com.welrenex.payment.service.PaymentV2Service;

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
@RequestMapping(value = VERSION_2 + CONFIGURATOR)
public class PaymentV2Controller {
	
	@Autowired
	PaymentV2Service paymentV2Service;
	
	/**
	 * POST /api/v2/payment/phonepe/checkout binds the JSON body into PhonePeCheckoutDTO. Any
	 * exception from the service is declared and left to Spring's error handling.
	 */
	@RequestMapping(value = PHONE_PE_CHECKOUT, method = RequestMethod.POST)
	public ResponseEntity<?> createPayment(@RequestBody PhonePeCheckoutDTO phonePeCheckoutDTO) throws Exception {
		return new ResponseEntity<>(paymentV2Service.createPayment(phonePeCheckoutDTO), HttpStatus.OK);
	}
	
	/**
	 * GET /api/v2/payment/status takes four query parameters, and the id parameter binds to
	 * paymentId. All four are required, so Spring rejects a request that lacks any of them before
	 * this method runs.
	 */
	@RequestMapping(value = CHECK_PAYMENT_STATUS, method = RequestMethod.GET)
	public ResponseEntity<?> checkPaymentStatus(@RequestParam(value = "id", required = true) String paymentId,
			@RequestParam(value = "userId", required = true) String userId,
			@RequestParam(value = "payId", required = true) String payId,
			@RequestParam(value = "paymentType", required = true) String paymentType) {
		ModelMap model = new ModelMap();
		// status is always looked up through Razorpay, whatever type the caller passes
		paymentType="RAZORPAY";
		// The paymentType passed here is always the overwritten value, not the one the caller
		// sent.
		model.put("success", paymentV2Service.getPaymentStatus(paymentId, userId, payId, paymentType));
		return new ResponseEntity<>(model, HttpStatus.OK);
	}	
	
}
