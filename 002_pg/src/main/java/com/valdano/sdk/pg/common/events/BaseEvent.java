/*
 * Mutable event record that Lombok fills in two ways: the no-arg constructor and setters let it be
 * filled field by field, and the SuperBuilder lets subclasses build it with these fields set.
 * Equality and hashing use all nine fields.
 */
package com.valdano.sdk.pg.common.events;

import com.valdano.sdk.pg.common.events.enums.EventState;
import com.valdano.sdk.pg.common.events.enums.EventType;
import com.valdano.sdk.pg.common.events.enums.FlowType;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

/**
 * Fields every event carries: who sent it, when, and the outcome of the call it reports.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@SuperBuilder
@NoArgsConstructor
@AllArgsConstructor
public class BaseEvent {
  private String id;
  private String time;
  private String sdkType;
  private String sdkVersion;
  private FlowType flowType;
  private EventType eventType;
  private EventState eventState;
  private String code;
  private String message;
}
