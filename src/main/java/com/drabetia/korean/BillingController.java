package com.drabetia.korean;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.android.vending.billing.StoreBillingClient;

/**
 * Holds the store's billing client for the current activity. A paid product unlocks its scenario
 * and is stored through DataHelper; every purchase result reaches the user through
 * SharedClass.purchaseresult_timeHandler.
 */
public class BillingController implements StoreBillingClient.PurchaseListener {
	private Activity activity;
	private StoreBillingClient biller;

	public BillingController(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Sets up the client; with restore, the products the store says are owned unlock their scenarios.
	 */
	public void init(boolean restore) {
		biller = new StoreBillingClient(activity, this);
		SharedClass.support_billing = true;
		if (restore) {
			for (String product : biller.getOwnedProducts()) {
				unlock(findScenario(product));
			}
		}
	}

	public void init(boolean restore, Activity activity) {
		this.activity = activity;
		init(restore);
	}

	public StoreBillingClient getBiller() {
		return biller;
	}

	public void clear() {
		biller.dispose();
		biller = null;
	}

	@Override
	public void onPurchaseFinished(String productId, boolean paid) {
		Scenario s = findScenario(productId);
		String name = s == null ? productId : s.getName();
		String text;
		if (paid) {
			unlock(s);
			text = activity.getString(R.string.message).replace("%", name);
		} else {
			text = activity.getString(R.string.lock_msg).replace("%", name);
		}
		SharedClass.appendLog("purchase " + productId + " " + paid);

		if (SharedClass.purchaseresult_timeHandler != null) {
			Message msg = SharedClass.purchaseresult_timeHandler.obtainMessage();
			Bundle data = new Bundle();
			data.putString("message", text);
			msg.setData(data);
			msg.sendToTarget();
		}
	}

	private Scenario findScenario(String productId) {
		for (Scenario s : SharedClass.scenario_list) {
			if (s.getProductID().equals(productId)) {
				return s;
			}
		}
		return null;
	}

	private void unlock(Scenario s) {
		if (s != null) {
			SharedClass.helper.updatePaidProduct(s.getFileName());
			s.setUnlock(true);
		}
	}
}
