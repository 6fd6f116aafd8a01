/*
 * Each object is one row of the phonepe_payment table, recording a single payment attempt: who
 * pays (userId), what the payment is for (refId, paymentType), the amount, a status, the provider
 * chosen, and the provider's own payment id. Every column is exposed through a plain getter and
 * setter with no checks. The id stays null until the first save, when Hibernate's uuid2 generator
 * fills it in.
 */
package com.welrenex.payment.entity;

import com.fasterxml.jackson.annotation.JsonRawValue;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Date;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "phonepe_payment")
public class PhonepePaymentEntity {

    /**
     * Generated as a UUID string on persist, so callers must read it from the entity returned by
     * save.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid2")
    private String id;
    /**
     * The service rejects values below 100 and sends this number unchanged as the provider amount.
     */
    private int amount;
    private String userId;
    private String refId;
    private String paymentType;
    private Date createdAt;
    /**
     * The service writes "In-Progress" on creation, "PAYMENT_ERROR" for superseded attempts, and
     * checks for "PAYMENT_SUCCESS".
     */
    private String status;
    /**
     * For EVENT payments this holds the temp id returned by PhonePeService, not a URL.
     */
    private String paymentLink;
    @JsonRawValue
    private String paymentDetails;
    /**
     * Either the provider name read from global config or the literal "PAYMENT_METHOD" when that
     * config row is inactive.
     */
    private String paymentMethod;
    /**
     * Provider-side payment id, set when the status is checked.
     */
    private String payId;

    public String getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    public String getUserId() {
        return userId;
    }

    public String getRefId() {
        return refId;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getStatus() {
        return status;
    }

    public String getPaymentLink() {
        return paymentLink;
    }

    public String getPaymentDetails() {
        return paymentDetails;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPayId() {
        return payId;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setAmount(final int amount) {
        this.amount = amount;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public void setRefId(final String refId) {
        this.refId = refId;
    }

    public void setPaymentType(final String paymentType) {
        this.paymentType = paymentType;
    }

    public void setCreatedAt(final Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setPaymentLink(final String paymentLink) {
        this.paymentLink = paymentLink;
    }

    public void setPaymentDetails(final String paymentDetails) {
        this.paymentDetails = paymentDetails;
    }

    public void setPaymentMethod(final String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPayId(final String payId) {
        this.payId = payId;
    }
}
