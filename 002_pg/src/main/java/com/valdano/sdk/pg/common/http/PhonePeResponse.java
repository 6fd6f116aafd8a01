/*
 * Envelope read from JSON: unknown keys are skipped, and the no-arg constructor plus setters let
 * Jackson fill it, while data's type comes from the caller's TypeReference.
 */
package com.valdano.sdk.pg.common.http;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Envelope of every gateway answer.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class PhonePeResponse<T> {
  private boolean success;
  private String code;
  private String message;
  private T data;
}
