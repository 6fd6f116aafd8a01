/*
 * Net banking options payload with an enabled flag, three bank lists and a ttl value.
 */
package com.valdano.sdk.pg.payments.models.responseV1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * NON_NULL drops null fields when writing, and unknown incoming fields are ignored.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class NetBankingOptionsResponse {
    /**
     * Boxed types let missing values stay null, so they are left out of the output.
     */
    private Boolean enabled;
    private List<PGNetBankingBank> topBanks;
    private List<PGNetBankingBank> popularBanks;
    private List<PGNetBankingBank> allBanks;
    private Integer ttl;
}
