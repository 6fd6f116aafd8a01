/*
 * Marks a UPI collect instrument. It adds no fields and carries only inherited state.
 */
package com.valdano.sdk.pg.payments.models.responseV1;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Builder
@Data
@EqualsAndHashCode(callSuper = false)
public class UpiCollectInstrumentResponse extends InstrumentResponse {

}
