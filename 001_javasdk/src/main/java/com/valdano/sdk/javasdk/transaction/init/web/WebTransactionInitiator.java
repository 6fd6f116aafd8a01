/*
 * Builds the body of a web init call by overriding TransactionInitiator's buildInitRequest. The
 * constructor only hands every collaborator to the superclass, which holds
 * phonePeHttpRequestCreator. The method copies InitParams into a BaseTransactionInit and wraps it
 * in AccountConstraintsDecorator when account constraints are given. It then passes the outermost
 * component's InitRequest to the request creator, which the example and tests set to
 * Base64RequestCreator.
 */
package com.valdano.sdk.javasdk.transaction.init.web;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.valdano.sdk.javasdk.config.URLCreator;
import com.valdano.sdk.javasdk.config.models.InitConfig;
import com.valdano.sdk.javasdk.config.models.MerchantConfig;
import com.valdano.sdk.javasdk.http.models.PhonePeHttpRequest;
import com.valdano.sdk.javasdk.transaction.checksum.ChecksumGenerator;
import com.valdano.sdk.javasdk.transaction.client.TransactionCommand;
import com.valdano.sdk.javasdk.transaction.init.TransactionInitiator;
import com.valdano.sdk.javasdk.transaction.init.decorator.AccountConstraintsDecorator;
import com.valdano.sdk.javasdk.transaction.init.decorator.BaseTransactionInit;
import com.valdano.sdk.javasdk.transaction.init.decorator.TransactionInitComponent;
import com.valdano.sdk.javasdk.transaction.init.models.InitRequest;
import com.valdano.sdk.javasdk.transaction.models.InitParams;
import com.valdano.sdk.javasdk.transaction.request.PhonePeHttpRequestCreator;

import lombok.Builder;

/**
 * Initiates web transactions: the payer is redirected to the gateway's pay page.
 */
public class WebTransactionInitiator extends TransactionInitiator {

    @Builder
    public WebTransactionInitiator(TransactionCommand transactionCommand,
                                   InitConfig initConfig,
                                   MerchantConfig merchantConfig,
                                   ChecksumGenerator checksumGenerator,
                                   URLCreator urlCreator,
                                   PhonePeHttpRequestCreator<InitRequest> phonePeHttpRequestCreator) {
        super(transactionCommand, initConfig, merchantConfig, checksumGenerator, urlCreator, phonePeHttpRequestCreator);
    }

    /**
     * The request from the init params, limited to the allowed accounts when any are given.
     */
    @Override
    protected PhonePeHttpRequest<?> buildInitRequest(String merchantId, InitParams initParams)
            throws JsonProcessingException {
        // Names shift here: orderId becomes merchantOrderId and userId becomes merchantUserId, and
        // the merchant id comes from the argument, not from InitParams.
        TransactionInitComponent transactionInit = BaseTransactionInit.builder()
                .merchantId(merchantId)
                .transactionId(initParams.getTransactionId())
                .amount(initParams.getAmount())
                .merchantOrderId(initParams.getOrderId())
                .merchantUserId(initParams.getUserId())
                .subMerchant(initParams.getSubMerchant())
                .subMerchantId(initParams.getSubMerchantId())
                .mobileNumber(initParams.getMobileNumber())
                .message(initParams.getMessage())
                .emailId(initParams.getEmailId())
                .shortName(initParams.getShortName())
                .build();
        // A null list and an empty list both skip the decorator, so an empty list means no
        // constraints.
        if (initParams.getAllowedAccountConstraints() != null && !initParams.getAllowedAccountConstraints().isEmpty()) {
            transactionInit = AccountConstraintsDecorator.builder()
                    .transactionInitComponent(transactionInit)
                    .allowedAccountConstraints(initParams.getAllowedAccountConstraints())
                    .build();
        }
        // getInitRequest is called on the outermost component, so a decorator applied above takes
        // part; any JsonProcessingException raised here reaches the caller unchanged.
        return phonePeHttpRequestCreator.createPhonePeHttpRequest(transactionInit.getInitRequest());
    }
}
