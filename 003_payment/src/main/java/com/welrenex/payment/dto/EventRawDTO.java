/*
 * Mutable bean carrying an amount, event, payment and user identifiers, and an untyped tickets
 * value, each reached through a plain getter and setter.
 */
package com.welrenex.payment.dto;

public class EventRawDTO {
    /**
     * Stored as a float, so fractional amounts may not be exact.
     */
    private float amount;
    private String eventId;
    private String paymentId;
    private String userId;

    public float getAmount() {
        return amount;
    }

    public String getEventId() {
        return eventId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getUserId() {
        return userId;
    }

    public Object getTickets() {
        return tickets;
    }

    /**
     * Typed as Object, so any value can be stored without conversion. The setter keeps the given
     * reference.
     */
    private Object tickets;

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTickets(Object tickets) {
        this.tickets = tickets;
    }
}
