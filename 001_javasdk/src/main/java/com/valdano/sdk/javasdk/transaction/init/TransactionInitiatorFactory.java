/*
 * Creates the TransactionInitiator for an init type by acting as the visitor of InitType. The
 * shared config, command, checksum generator, URL creator and request creator it holds are passed
 * to the initiator it builds.
 */
package com.valdano.sdk.javasdk.transaction.init;

import com.valdano.sdk.javasdk.config.URLCreator;
import com.valdano.sdk.javasdk.config.models.InitConfig;
import com.valdano.sdk.javasdk.config.models.MerchantConfig;
import com.valdano.sdk.javasdk.config.models.enums.InitType;
import com.valdano.sdk.javasdk.transaction.checksum.ChecksumGenerator;
import com.valdano.sdk.javasdk.transaction.client.TransactionCommand;
import com.valdano.sdk.javasdk.transaction.init.models.InitRequest;
import com.valdano.sdk.javasdk.transaction.init.web.WebTransactionInitiator;
import com.valdano.sdk.javasdk.transaction.request.PhonePeHttpRequestCreator;

import lombok.AllArgsConstructor;
import lombok.Builder;

/**
 * Lombok supplies both a builder and an all-fields constructor; fields left unset in the builder
 * are null and are passed on as such.
 */
@Builder
@AllArgsConstructor
public class TransactionInitiatorFactory implements InitType.InitTypeVisitor<TransactionInitiator> {

    private MerchantConfig merchantConfig;
    private InitConfig initConfig;
    private TransactionCommand transactionCommand;
    private ChecksumGenerator checksumGenerator;
    private URLCreator urlCreator;
    private PhonePeHttpRequestCreator<InitRequest> phonePeHttpRequestCreator;

    @Override
    public TransactionInitiator visitWeb() {
        // Each call builds a new web initiator from the same shared collaborators.
        return WebTransactionInitiator
                .builder()
                .phonePeHttpRequestCreator(phonePeHttpRequestCreator)
                .checksumGenerator(checksumGenerator)
                .transactionCommand(transactionCommand)
                .merchantConfig(merchantConfig)
                .initConfig(initConfig)
                .urlCreator(urlCreator)
                .build();
    }

    @Override
    public TransactionInitiator visitIntent() {
        return null;
    }
}
