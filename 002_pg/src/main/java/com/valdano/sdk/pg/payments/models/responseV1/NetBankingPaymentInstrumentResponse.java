/*
 * Net banking payment details on a payment instrument whose kind both constructors always fix to
 * NETBANKING.
 */
package com.valdano.sdk.pg.payments.models.responseV1;

import lombok.Builder;
import lombok.Getter;

/**
 * Only getters exist, so after the no-arg constructor every field stays null.
 */
@Getter
public class NetBankingPaymentInstrumentResponse extends PgPaymentInstrument {

	private String pgTransactionId;
	private String pgServiceTransactionId;
	private String bankTransactionId;
	private String bankId;

	public NetBankingPaymentInstrumentResponse() {
		super(PgPaymentInstrument.Type.NETBANKING);
	}

	/**
	 * The builder's fields mirror these parameters.
	 */
	@Builder
	public NetBankingPaymentInstrumentResponse(String pgTransactionId, String pgServiceTransactionId,
			String bankTransactionId, String bankId) {
		super(PgPaymentInstrument.Type.NETBANKING);
		this.pgTransactionId = pgTransactionId;
		this.pgServiceTransactionId = pgServiceTransactionId;
		this.bankTransactionId = bankTransactionId;
		this.bankId = bankId;
	}

}
