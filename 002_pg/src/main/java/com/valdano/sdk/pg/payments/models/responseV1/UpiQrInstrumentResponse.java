/*
 * Holds QR data and an intent URL for a UPI QR instrument. It has no builder, so it is created
 * through its constructors.
 */
package com.valdano.sdk.pg.payments.models.responseV1;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class UpiQrInstrumentResponse extends InstrumentResponse {
    private String qrData;
    private String intentUrl;
}
