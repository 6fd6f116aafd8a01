/*
 * Adds redirect details to a token instrument response. Inherited fields are left out of equals
 * and hashCode, so two tokens differing only there compare equal.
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
public class TokenInstrumentResponse extends InstrumentResponse {
    private RedirectInfo redirectInfo;
}
