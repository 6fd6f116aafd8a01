/*
 * Static factories that turn flat arguments into payment-instrument request objects, each through
 * the model's Lombok builder. The card and token factories also assemble nested parts: an Expiry
 * from month and year strings and, for new cards, a BillingAddress from six address strings.
 * Nothing is kept between calls and no argument is checked here, so each value lands in the built
 * object as given.
 */
package com.valdano.sdk.pg.payments;

import com.valdano.sdk.pg.payments.models.requestV1.BillingAddress;
import com.valdano.sdk.pg.payments.models.requestV1.CardPaymentInstrument;
import com.valdano.sdk.pg.payments.models.requestV1.Expiry;
import com.valdano.sdk.pg.payments.models.requestV1.IntentPaymentInstrument;
import com.valdano.sdk.pg.payments.models.requestV1.NetBankingPaymentInstrument;
import com.valdano.sdk.pg.payments.models.requestV1.NewCardDetails;
import com.valdano.sdk.pg.payments.models.requestV1.PayPagePaymentInstrument;
import com.valdano.sdk.pg.payments.models.requestV1.SavedCardDetails;
import com.valdano.sdk.pg.payments.models.requestV1.SavedCardPaymentInstrument;
import com.valdano.sdk.pg.payments.models.requestV1.TokenDetails;
import com.valdano.sdk.pg.payments.models.requestV1.TokenPaymentInstrument;
import com.valdano.sdk.pg.payments.models.requestV1.UpiCollectPaymentInstrument;
import com.valdano.sdk.pg.payments.models.requestV1.UpiQrPaymentInstrument;

import lombok.experimental.UtilityClass;

@UtilityClass
public class PaymentInstrumentBuilder {
  public UpiCollectPaymentInstrument buildUpiCollectPaymentInstrument(String vpa) {
    return UpiCollectPaymentInstrument.builder().vpa(vpa).build();
  }

  public IntentPaymentInstrument buildUpiIntentPaymentInstrument(String targetApp) {
    return IntentPaymentInstrument.builder().targetApp(targetApp).build();
  }

  /**
   * No field is set, so the instrument carries only what its model defaults to; the pay-page
   * factory below works the same way.
   */
  public UpiQrPaymentInstrument buildUpiQRPaymentInstrument() {
    return UpiQrPaymentInstrument.builder().build();
  }

  /**
   * Saved cards are picked by cardId with an already encrypted CVV. encryptionKeyId is a primitive
   * long here, so it can't be null, unlike the Long taken by the new-card and token factories.
   */
  public SavedCardPaymentInstrument buildSavedCardPaymentInstrument(
      String authMode, String cardId, String encryptedCvv, long encryptionKeyId) {
    return SavedCardPaymentInstrument.builder()
        .authMode(authMode)
        .cardDetails(
            SavedCardDetails.builder()
                .cardId(cardId)
                .encryptedCvv(encryptedCvv)
                .encryptionKeyId(encryptionKeyId)
                .build())
        .build();
  }

  /**
   * Most parameters are adjacent Strings matched by position, so swapping, say, addressCity and
   * addressState still compiles and puts each value in the other's field. saveCard is set on the
   * outer instrument, not on NewCardDetails. For example, expiryMonth "12" and expiryYear "30"
   * become Expiry{month="12", year="30"} with no format check here.
   */
  public CardPaymentInstrument buildCardPaymentInstrument(
      String authMode,
      boolean saveCard,
      String encryptedCardNumber,
      Long encryptionKeyId,
      String cardHolderName,
      String expiryMonth,
      String expiryYear,
      String encryptedCvv,
      String addressLine1,
      String addressLine2,
      String addressCity,
      String addressState,
      String addressZip,
      String addressCountry) {
    return CardPaymentInstrument.builder()
        .authMode(authMode)
        .cardDetails(
            NewCardDetails.builder()
                .encryptedCardNumber(encryptedCardNumber)
                .encryptionKeyId(encryptionKeyId)
                .cardHolderName(cardHolderName)
                .expiry(Expiry.builder().month(expiryMonth).year(expiryYear).build())
                .encryptedCvv(encryptedCvv)
                .billingAddress(
                    BillingAddress.builder()
                        .line1(addressLine1)
                        .line2(addressLine2)
                        .city(addressCity)
                        .state(addressState)
                        .zip(addressZip)
                        .country(addressCountry)
                        .build())
                .build())
        .saveCard(saveCard)
        .build();
  }

  /**
   * Shares the Expiry assembly with the new-card factory, but panSuffix, cardHolderName and the
   * cryptogram sit on TokenDetails, and there is no saveCard flag or billing address.
   */
  public TokenPaymentInstrument buildTokenPaymentInstrument(
      String authMode,
      String encryptedCvv,
      String cryptogram,
      String encryptedToken,
      Long encryptionKeyId,
      String expiryMonth,
      String expiryYear,
      String panSuffix,
      String cardHolderName) {
    return TokenPaymentInstrument.builder()
        .authMode(authMode)
        .tokenDetails(
            TokenDetails.builder()
                .encryptedCvv(encryptedCvv)
                .cryptogram(cryptogram)
                .encryptedToken(encryptedToken)
                .encryptionKeyId(encryptionKeyId)
                .expiry(Expiry.builder().month(expiryMonth).year(expiryYear).build())
                .panSuffix(panSuffix)
                .cardHolderName(cardHolderName)
                .build())
        .build();
  }

  public PayPagePaymentInstrument buildPayPagePaymentInstrument() {
    return PayPagePaymentInstrument.builder().build();
  }

  /**
   * bankId is copied as given; nothing here checks which values are accepted.
   */
  public NetBankingPaymentInstrument buildNetBankingPaymentInstrument(String bankId) {
    return NetBankingPaymentInstrument.builder().bankId(bankId).build();
  }
}
