/*
 * Describes a UPI payment instrument. Both constructors fix the type to UPI. The fields have
 * getters but no setters, so values come only from the builder-backed constructor.
 */
package com.valdano.sdk.pg.payments.models.responseV1;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Builder;
import lombok.Getter;

@Getter
public class UPIPaymentInstrumentResponse extends PgPaymentInstrument {

    private String utr;

    /**
     * Jackson omits these three fields when they are null, while utr, cardNetwork and accountType
     * follow the mapper's default inclusion.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String unmaskedAccountNumber;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String payerVpa;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String ifsc;

    private String cardNetwork;

    private String accountType;

    public UPIPaymentInstrumentResponse() {
        super(Type.UPI);
    }

    /**
     * Lombok's builder calls this constructor, so any field not set on the builder stays null.
     */
    @Builder
    public UPIPaymentInstrumentResponse(
            String utr,
            String unmaskedAccountNumber,
            String payerVpa,
            String cardNetwork,
            String accountType,
            String ifsc) {
        super(Type.UPI);
        this.utr = utr;
        this.unmaskedAccountNumber = unmaskedAccountNumber;
        this.payerVpa = payerVpa;
        this.cardNetwork = cardNetwork;
        this.accountType = accountType;
        this.ifsc = ifsc;
    }
}
