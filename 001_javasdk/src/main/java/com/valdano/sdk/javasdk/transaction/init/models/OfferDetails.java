/*
 * Holds one offer tag string, with Lombok-generated accessors, builder, value equality and both
 * constructors.
 */
package com.valdano.sdk.javasdk.transaction.init.models;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class OfferDetails {
    /**
     * Left null when built without it.
     */
    private String offerTagId;

}
