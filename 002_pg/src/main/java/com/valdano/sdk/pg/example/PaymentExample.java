package com.valdano.sdk.pg.example;

import com.valdano.sdk.pg.Env;
import com.valdano.sdk.pg.payments.PaymentInstrumentBuilder;
import com.valdano.sdk.pg.payments.PhonePePaymentClient;
import com.valdano.sdk.pg.payments.models.requestV1.PgPayRequest;

import java.util.UUID;

/**
 * Example: validates a VPA, gets the payment options with the bank list, and pays with net banking
 * at the first bank listed. Arguments: merchant id, salt key, salt index, VPA; the gateway's host
 * URL comes from pg.host.url or PG_HOST_URL (see README.md).
 */
public class PaymentExample {

  public static void main(String[] args) {
    // Publishing is off, so no scheduled push runs. args[2] must parse as an integer, or valueOf
    // throws.
    PhonePePaymentClient client =
        new PhonePePaymentClient(args[0], args[1], Integer.valueOf(args[2]), Env.PROD, false);

    System.out.println("validateVpa: " + client.validateVpa(args[3]));

    var options = client.getPaymentOptions(true);
    System.out.println("getPaymentOptions: " + options);

    // Assumes net banking data with at least one bank. An empty list throws
    // IndexOutOfBoundsException.
    String bankId = options.getData().getNetBanking().getAllBanks().get(0).getBankId();
    // 10000 paise is 100 rupees. The random UUID gives a new transaction id on every run.
    PgPayRequest payRequest =
        PgPayRequest.builder()
            .merchantId(args[0])
            .merchantTransactionId(UUID.randomUUID().toString())
            .merchantUserId("EXAMPLE_USER")
            .amount(10000)
            .paymentInstrument(PaymentInstrumentBuilder.buildNetBankingPaymentInstrument(bankId))
            .build();
    System.out.println("pay: " + client.pay(payRequest));
  }
}
