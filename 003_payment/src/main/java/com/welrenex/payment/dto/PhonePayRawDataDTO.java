/*
 * Mutable bean grouping the fields of a payment request: merchant and transaction identifiers, a
 * callback URL, a mobile number, an integer amount and a payment instrument map. It has no
 * validation or derived values.
 */
package com.welrenex.payment.dto;

import java.util.Map;

public class PhonePayRawDataDTO {
    /**
     * Five String fields share this one declaration, and each has its own getter and setter.
     */
    private String merchantId, merchantTransactionId, callbackUrl, mobileNumber, merchantUserId;
    /**
     * Declared as an int, so callers must pass a whole number. This class does no scaling or
     * conversion of it.
     */
    private int amount;
    /**
     * A raw Map without type parameters, so its entries are unchecked and any key or value types
     * are accepted. The setter stores the given map reference rather than a copy.
     */
    private Map paymentInstrument;

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantTransactionId() {
        return merchantTransactionId;
    }

    public String getMerchantUserId() {
        return merchantUserId;
    }

    public int getAmount() {
        return amount;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public Map getPaymentInstrument() {
        return paymentInstrument;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantTransactionId(String merchantTransactionId) {
        this.merchantTransactionId = merchantTransactionId;
    }

    public void setMerchantUserId(String merchantUserId) {
        this.merchantUserId = merchantUserId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setPaymentInstrument(Map paymentInstrument) {
        this.paymentInstrument = paymentInstrument;
    }
}
