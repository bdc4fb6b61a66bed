// Stand-in for the app store's billing (the in-app purchase that unlocks the premium frames):
// a billing service is not rebuilt. Every purchase is answered unpaid. Nothing outside the tests
// answers otherwise: the instance handed out can be replaced only from this package.
package com.caltefen.stubs.billing;

public class Billing {

	public interface OnPurchaseFinished {
		public void onPurchaseFinished(boolean paid);
	}

	static Billing instance = new Billing();

	public static Billing getInstance() {
		return instance;
	}

	/** Asks the store for the premium frames; the answer is always unpaid here. */
	public void buyPremiumFrames(OnPurchaseFinished listener) {
		listener.onPurchaseFinished(false);
	}
}
