/*
 * Data holder pairing a redirect type with a redirect URL; Lombok generates accessors, a builder
 * and both constructors.
 */
package com.valdano.sdk.javasdk.transaction.init.models;

import com.valdano.sdk.javasdk.transaction.init.models.enums.RedirectType;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class InitResponse {

    private RedirectType redirectType;

    private String redirectURL;

}
