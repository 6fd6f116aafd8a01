/*
 * Wraps offer details in one list field, with Lombok accessors, builder and both constructors.
 */
package com.valdano.sdk.javasdk.transaction.init.models;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OfferContext {
    private List<OfferDetails> offers;
}
