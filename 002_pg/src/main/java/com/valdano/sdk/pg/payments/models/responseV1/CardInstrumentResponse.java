/*
 * Response model for a card instrument that adds redirect details to the base instrument response.
 */
package com.valdano.sdk.pg.payments.models.responseV1;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Equality compares only redirectInfo; the builder and all-args constructor leave the inherited
 * type null.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class CardInstrumentResponse extends InstrumentResponse {
    private RedirectInfo redirectInfo;
}
