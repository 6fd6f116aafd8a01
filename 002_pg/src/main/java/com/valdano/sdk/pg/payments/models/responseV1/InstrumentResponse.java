/*
 * Base type for instrument responses that Jackson reads polymorphically. The "type" JSON property
 * picks the subclass by name.
 */
package com.valdano.sdk.pg.payments.models.responseV1;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.valdano.sdk.pg.payments.models.requestV1.PgInstrumentType;

import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * EXISTING_PROPERTY with visible=true makes Jackson pick the subclass from "type" and also keep
 * that value for the type field. When writing, Jackson adds no extra type id. A type name not
 * listed below fails by default.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(name = "UPI_COLLECT", value = UpiCollectInstrumentResponse.class),
        @JsonSubTypes.Type(name = "UPI_INTENT", value = UpiIntentInstrumentResponse.class),
        @JsonSubTypes.Type(name = "UPI_QR", value = UpiQrInstrumentResponse.class),
        @JsonSubTypes.Type(name = "SAVED_CARD", value = SavedCardInstrumentResponse.class),
        @JsonSubTypes.Type(name = "CARD", value = CardInstrumentResponse.class),
        @JsonSubTypes.Type(name = "TOKEN", value = TokenInstrumentResponse.class),
        @JsonSubTypes.Type(name = "PAY_PAGE", value = PayPageInstrumentResponse.class),
        @JsonSubTypes.Type(name = "NET_BANKING", value = NetBankingInstrumentResponse.class)
})
@Getter
@NoArgsConstructor
public class InstrumentResponse {
    private PgInstrumentType type;

    // Lets code outside Jackson create a response with its type already set.
    public InstrumentResponse(PgInstrumentType type) {
        this.type = type;
    }
}
