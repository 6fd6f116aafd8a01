/*
 * Instrument response for the pay-page flow, adding redirect details to InstrumentResponse. Both
 * constructors fix the instrument type to PAY_PAGE, so builder and no-arg creation give the same
 * type.
 */
package com.valdano.sdk.pg.payments.models.responseV1;

import com.valdano.sdk.pg.payments.models.requestV1.PgInstrumentType;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Pay page instrument response carrying the redirect information.
 */

@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = false)
public class PayPageInstrumentResponse extends InstrumentResponse{

    /**
     * Equality and hashing compare only this field, because callSuper is false and superclass
     * fields are ignored.
     */
    private RedirectInfo redirectInfo;

    /**
     * The no-arg form lets a deserializer create the object and set redirectInfo afterwards.
     */
    public PayPageInstrumentResponse(){
        super(PgInstrumentType.PAY_PAGE);
    }

    /**
     * The builder sits on this constructor, so builder() takes only redirectInfo and cannot change
     * the type.
     */
    @Builder
    public PayPageInstrumentResponse(RedirectInfo redirectInfo){
        super(PgInstrumentType.PAY_PAGE);
        this.redirectInfo = redirectInfo;
    }

}
