/*
 * A one-method callback mapping an input to a result that may throw PhonePeClientException.
 */
package com.valdano.sdk.javasdk.http;

import com.valdano.sdk.javasdk.exception.PhonePeClientException;

public interface Consumer<T, R> {
    R consume(final T input) throws PhonePeClientException;
}
