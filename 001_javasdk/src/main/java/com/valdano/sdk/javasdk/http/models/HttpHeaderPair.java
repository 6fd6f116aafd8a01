/*
 * One header name and value; HttpUtils builds lists of these for requests.
 */
package com.valdano.sdk.javasdk.http.models;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor
public class HttpHeaderPair {
    private String name;
    private String value;
}
