/*
 * Item kinds a payment can be for; the service stores the constant's name.
 */
package com.welrenex.payment.enums;

public enum PaymentType {

    VET,
    GROOMER,
    EVENT,
    WEBINAR,
    COURSE,
    WALKER
}
