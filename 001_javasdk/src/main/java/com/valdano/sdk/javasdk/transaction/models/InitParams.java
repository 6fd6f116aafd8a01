/*
 * Holds the parameters for starting a transaction, with Lombok generating accessors,
 * equals/hashCode/toString, a builder and both constructors; the annotations on transactionId and
 * amount take effect only when a Bean Validation validator checks the object.
 */
package com.valdano.sdk.javasdk.transaction.models;

import com.valdano.sdk.javasdk.transaction.init.models.AllowedAccountConstraint;
import com.valdano.sdk.javasdk.transaction.init.models.enums.CallbackMode;
import com.valdano.sdk.javasdk.transaction.init.models.enums.RedirectMode;

import java.util.List;
import java.util.Set;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@SuppressWarnings("ClassNamingConvention")
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class InitParams {

  @NotNull private String transactionId;
  /**
   * Being a primitive long, an amount never set stays 0 and so fails the at-least-1 check.
   */
  @Min(1) private long amount;
  private String orderId;
  private String userId;
  private String emailId;
  private String subMerchant;
  private String subMerchantId;
  private String mobileNumber;
  private String shortName;
  private String message;
  private Set<String> offerTags;
  private String redirectURL;
  private RedirectMode redirectMode;
  private String callbackURL;
  /**
   * Each mode exposes its HTTP method name ("GET" or "POST") through getValue.
   */
  private CallbackMode callbackMode;
  private List<AllowedAccountConstraint> allowedAccountConstraints;
}
