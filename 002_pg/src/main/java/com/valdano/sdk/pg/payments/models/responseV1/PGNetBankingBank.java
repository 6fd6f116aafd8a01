/*
 * Describes one net-banking bank in a payment response: its identifiers, an availability state,
 * whether account constraints are supported, and an optional priority. Lombok generates the
 * accessors, equality and builder, and Jackson leaves out nulls and ignores unknown fields.
 */
package com.valdano.sdk.pg.payments.models.responseV1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

/**
 * Response model for Net Banking bank details.
 * Contains bank information including availability, account constraints, and priority
 */

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PGNetBankingBank {
    
    private String bankId;
    
    private String bankName;
    
    private String bankShortName;
    
    private BankAvailability available;
    
    /**
     * This is a primitive boolean, so it defaults to false when absent and is always written.
     */
    private boolean accountConstraintSupported;
    
    /**
     * It is boxed so it can be absent, and a null priority is left out of the serialized output.
     */
    private Integer priority;
    
    public enum BankAvailability {
        AVAILABLE, UNAVAILABLE, DEGRADED
    }
}
