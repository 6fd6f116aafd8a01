/*
 * Holds the URL path fragments that controllers join to build routes; for example VERSION_1 plus
 * CONFIGURATOR plus CHECK_PAYMENT_STATUS gives /api/v1/payment/status.
 */
package com.welrenex.payment.config;

public class EndPointConfig {
	public static final String VERSION_1 = "/api/v1";
	public static final String VERSION_2 = "/api/v2";
	public static final String CONFIGURATOR = "/payment";
	public static final String PHONE_PE_CHECKOUT = "/phonepe/checkout";
	public static final String PHONE_PE_REFUND = "/phonepe/refund";
	public static final String CHECK_PAYMENT_STATUS = "/status";
	public static final String PAYMENT_CALLBACK_URL = "/callback";
	public static final String PAYMENT_WEBHOOK = "/razorpay/webhook";
	public static final String TEXT = "/text";
	/**
	 * Used as a prefix to other fragments, so ADMIN plus PHONE_PE_CHECKOUT maps
	 * /admin/phonepe/checkout under the version base.
	 */
	public static final String ADMIN = "/admin";
	public static final String UPDATE_PAYMENT_HISTORY="/update/payment/status";
}
