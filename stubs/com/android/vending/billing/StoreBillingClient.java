/*
 * Stand-in for the store's in-app billing client. No store is reachable here, so every purchase
 * answers unpaid; only code among the tests sets paid. What it sells while paid is kept as owned,
 * as a store would keep it, in this device's preferences.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class StoreBillingClient {
	public interface PurchaseListener {
		void onPurchaseFinished(String productId, boolean paid);
	}

	// The purchase result's extra that names the product bought.
	public static final String EXTRA_PRODUCT_ID = "productId";

	// Whether the store took the payment. Tests alone set it.
	public static boolean paid = false;

	private SharedPreferences owned;
	private PurchaseListener listener;

	public StoreBillingClient(Context context, PurchaseListener listener) {
		this.owned = context.getSharedPreferences("store_billing_owned", Context.MODE_PRIVATE);
		this.listener = listener;
	}

	public Set<String> getOwnedProducts() {
		return owned.getStringSet("owned", new HashSet<String>());
	}

	/**
	 * Takes a purchase result and tells the listener whether the product named in it was paid.
	 * Returns false when there is no product to answer for.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		String product = data == null ? null : data.getStringExtra(EXTRA_PRODUCT_ID);
		if (listener == null || product == null) {
			return false;
		}
		boolean ok = paid && resultCode == Activity.RESULT_OK;
		if (ok) {
			Set<String> products = new HashSet<String>(getOwnedProducts());
			products.add(product);
			owned.edit().putStringSet("owned", products).commit();
		}
		listener.onPurchaseFinished(product, ok);
		return true;
	}

	public void dispose() {
		listener = null;
	}
}
