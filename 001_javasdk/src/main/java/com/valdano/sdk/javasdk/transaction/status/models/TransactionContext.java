/*
 * Carries three string identifiers, for a QR code, a store and a terminal, as a JSON-mapped model.
 * Unknown JSON properties are ignored, the no-args constructor and setters let Jackson fill it,
 * and the builder constructor sets all three at once. Equality and hashing cover all three fields.
 */
package com.valdano.sdk.javasdk.transaction.status.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransactionContext {
    private String qrCodeId;
    private String storeId;
    private String terminalId;

    @Builder
    public TransactionContext(String qrCodeId, String storeId, String terminalId) {
        this.qrCodeId = qrCodeId;
        this.storeId = storeId;
        this.terminalId = terminalId;
    }
}
