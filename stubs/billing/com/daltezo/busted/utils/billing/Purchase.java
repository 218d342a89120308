package com.daltezo.busted.utils.billing;

/**
 * Stand-in for a purchase made through the billing service: only its SKU.
 */
public class Purchase {
	private String mSku;

	/**
	 * The real Purchase is built from the store's JSON purchase data and its signature.
	 */
	Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}

	@Override
	public String toString() {
		return "Purchase: " + mSku;
	}
}
