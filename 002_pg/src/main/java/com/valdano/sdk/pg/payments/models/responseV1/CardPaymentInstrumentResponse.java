/*
 * Card payment details on a payment instrument whose kind is always fixed to CARD by both
 * constructors.
 */
package com.valdano.sdk.pg.payments.models.responseV1;

import lombok.Builder;
import lombok.Getter;

/**
 * Only getters are generated, so fields are set only through the builder constructor.
 */
@Getter
public class CardPaymentInstrumentResponse extends PgPaymentInstrument {
    private CardType cardType;
    private String pgTransactionId;
    private String bankTransactionId;
    private String pgAuthorizationCode;
    private String arn;
    private String bankId;

    public CardPaymentInstrumentResponse() {
        super(PgPaymentInstrument.Type.CARD);
    }

    /**
     * Lombok builds the builder from this constructor, so builder fields match these parameters.
     */
    @Builder
    public CardPaymentInstrumentResponse(CardType cardType, String pgTransactionId, String bankTransactionId,
            String pgAuthorizationCode, String arn, String bankId) {
        super(PgPaymentInstrument.Type.CARD);
        this.cardType = cardType;
        this.pgTransactionId = pgTransactionId;
        this.bankTransactionId = bankTransactionId;
        this.pgAuthorizationCode = pgAuthorizationCode;
        this.arn = arn;
        this.bankId = bankId;
    }
}
