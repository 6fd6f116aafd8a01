/*
 * Defines the request paths and one query-parameter name for the payment calls. STATUS_API takes
 * two %s values and PAYMENT_OPTIONS_API takes one, filled in with String.format.
 */
package com.valdano.sdk.pg.payments;

public class PaymentConstants {
  public static final String PAY_API = "/pg/v1/pay";
  public static final String REFUND_API = "/pg/v1/refund";
  public static final String STATUS_API = "/pg/v1/status/%s/%s";
  public static final String PAYMENT_OPTIONS_API = "/pg/v1/options/%s";
  public static final String NETBANKING_INCLUDE_LIST = "includeNetBankingBanksList";
  public static final String VALIDATE_VPA_API = "/pg/v1/vpa/validate";
}
