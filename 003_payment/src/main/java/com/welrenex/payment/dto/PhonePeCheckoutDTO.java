/*
 * Mutable bean that carries a checkout from request to result. It holds request fields such as
 * user, amount, tickets and coupon, and fields filled later such as payment URL, status, pay id
 * and creation time. Jackson writes payDetails into JSON output unquoted, so it must already hold
 * valid JSON text.
 */
package com.welrenex.payment.dto;

import com.fasterxml.jackson.annotation.JsonRawValue;

public class PhonePeCheckoutDTO {
    /**
     * Twelve String fields share this declaration. The accessors for status and paymentMethod sit
     * at opposite ends of the class.
     */
    private String id, userId, refId, paymentType, callbackUrl, redirectUrl, paymentUrl, tempId, couponCode, paymentMethod, status, payId;
    /**
     * A primitive long, so it defaults to 0 when never set.
     */
    private long createdAt;

    public String getPaymentType() {
        return paymentType;
    }

    public String getStatus() {
        return status;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * A primitive int, so it defaults to 0 when never set and can never be null.
     */
    private int amount;
    /**
     * Both are typed as Object so arbitrary structures can be held. When Jackson deserializes into
     * Object, JSON objects become maps and arrays become lists.
     */
    private Object tickets, paymentDetails;

    @JsonRawValue
    private String payDetails;

    public String getPayDetails() {
        return payDetails;
    }

    public void setPayDetails(String payDetails) {
        this.payDetails = payDetails;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getTempId() {
        return tempId;
    }

    public String getRefId() {
        return refId;
    }

    public String getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    public Object getPaymentDetails() {
        return paymentDetails;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public Object getTickets() {
        return tickets;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setTickets(Object tickets) {
        this.tickets = tickets;
    }

    public void setPaymentDetails(Object paymentDetails) {
        this.paymentDetails = paymentDetails;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }
}
