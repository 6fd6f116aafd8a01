/*
 * Net banking instrument response carrying redirect details on top of the base type.
 */
package com.valdano.sdk.pg.payments.models.responseV1;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Equality and hashCode ignore the inherited type and compare redirectInfo only.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@AllArgsConstructor
public class NetBankingInstrumentResponse extends InstrumentResponse {

    private RedirectInfo redirectInfo;

}
