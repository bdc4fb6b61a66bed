package com.caltefen.stubs.billing;

/**
 * For the tests alone: a store that answers paid, put in place of the billing stand-in.
 */
public class PaidBilling extends Billing {

	@Override
	public void buyPremiumFrames(OnPurchaseFinished listener) {
		listener.onPurchaseFinished(true);
	}

	/** Paid answers from now on, or the stand-in's unpaid ones again. */
	public static void answerPaid(boolean paid) {
		instance = paid ? new PaidBilling() : new Billing();
	}
}
