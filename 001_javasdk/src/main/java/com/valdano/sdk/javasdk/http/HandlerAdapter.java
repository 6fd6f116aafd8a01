/*
 * Defines a single-call unit of work that returns a result or throws.
 */
package com.valdano.sdk.javasdk.http;

public interface HandlerAdapter<T> {

  T run() throws Exception;
}
