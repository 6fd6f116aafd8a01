/*
 * Holds a payment id, payment type, order id, two URLs and an sha and encoded value pair as plain
 * strings. Each field is exposed through a getter and setter with no validation.
 */
package com.welrenex.payment.dto;

public class PhonePeResponseDTO {


    /**
     * All seven fields are Strings and start as null. Nothing here derives sha from encodedValue,
     * because each is set on its own.
     */
    private String paymentId, url, paymentType, callbackUrl, sha, encodedValue, orderId;


    public String getPaymentId() {
        return paymentId;
    }

    public String getUrl() {
        return url;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getSha() {
        return sha;
    }

    public String getEncodedValue() {
        return encodedValue;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setSha(String sha) {
        this.sha = sha;
    }

    public void setEncodedValue(String encodedValue) {
        this.encodedValue = encodedValue;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
