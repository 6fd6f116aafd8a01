/*
 * Carries the intent URL for a UPI intent instrument. Equality and hashing ignore inherited fields
 * and compare only intentUrl.
 */
package com.valdano.sdk.pg.payments.models.responseV1;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Data
public class UpiIntentInstrumentResponse extends InstrumentResponse {
    private String intentUrl;
}
