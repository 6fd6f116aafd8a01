/*
 * Adds redirect details to a saved-card instrument response. Because callSuper is false, equality
 * and hashing compare only redirectInfo.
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
public class SavedCardInstrumentResponse extends InstrumentResponse {
    private RedirectInfo redirectInfo;
}
