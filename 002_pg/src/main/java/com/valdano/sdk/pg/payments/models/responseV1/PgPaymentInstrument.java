/*
 * Jackson reads the "type" key once to pick the subclass and, since it is visible, again into the
 * type field; keys no class declares are skipped.
 */
package com.valdano.sdk.pg.payments.models.responseV1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import lombok.Getter;

/**
 * The instrument a completed payment was made with; the JSON "type" picks the subclass.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true)
@JsonSubTypes({
        // These names match the Type constants; NETBANKING has no underscore, unlike NET_BANKING
        // in the request enum.
        @JsonSubTypes.Type(name = "UPI", value = UPIPaymentInstrumentResponse.class),
        @JsonSubTypes.Type(name = "CARD", value = CardPaymentInstrumentResponse.class),
        @JsonSubTypes.Type(name = "NETBANKING", value = NetBankingPaymentInstrumentResponse.class)
})
@JsonIgnoreProperties(ignoreUnknown = true)
@Getter
public class PgPaymentInstrument {
    private Type type;

    public PgPaymentInstrument(Type type) {
        this.type = type;
    }

    public enum Type {
        UPI, CARD, NETBANKING
    }
}
