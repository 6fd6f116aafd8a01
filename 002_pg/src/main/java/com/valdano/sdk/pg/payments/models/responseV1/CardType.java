/*
 * Kind of card, credit or debit, in a payment answer.
 */
package com.valdano.sdk.pg.payments.models.responseV1;

public enum CardType {
    CREDIT_CARD,
    DEBIT_CARD
}
