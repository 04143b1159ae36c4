/*
 * Robolectric tests for the phone and tablet layouts, back-to-exit, purchase and rating results,
 * and the Facebook publish flow. AppTestBase resets the static state before each test. The static
 * StoreBillingClient.paid decides whether a purchase counts as paid, and the expected strings come
 * from the app's resources and seed data.
 */
package com.drabetia.korean;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingClient;
import com.facebook.android.FbDialog;
import com.google.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
public class LearnKoreanTest extends AppTestBase {
	@Test
	public void phoneStartsTheMenuBesideTheMainPane() {
		LearnKorean start = Robolectric.buildActivity(LearnKorean.class).setup().get();
		// On a phone LearnKorean finishes itself after starting MenuScenario, and that intent is
		// passed on so its extras reach the menu.
		assertTrue(start.isFinishing());
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MenuScenario.class.getName(), next.getComponent().getClassName());

		MenuScenario menu = Robolectric.buildActivity(MenuScenario.class, next).setup().get();
		LinearLayout tabs = (LinearLayout) menu.findViewById(R.id.category_panel);
		assertEquals("Basics", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("Travel", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals(2, tabs.getChildCount());
		assertEquals("Favourites", rows(menu).get(0));
		assertMenuOf(menu, "Greetings", "Numbers", "Food");
		LinearLayout firstRow = (LinearLayout) ((LinearLayout) menu.findViewById(R.id.menu)).getChildAt(1);
		// Left-menu rows use the filemap + "_left" drawable that dataInitialization resolves, not
		// the grid's own image.
		assertEquals(R.drawable.greetings_left,
				shadowOf(((ImageView) firstRow.findViewById(R.id.item_icon)).getDrawable()).getCreatedFromResId());
		assertTrue(((LinearLayout) menu.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletShowsBothPanesOnceWithTheSameCategoryAfterRotation() {
		ActivityController<LearnKorean> c = tablet();
		assertFalse(c.get().isFinishing());
		// Category 1 is chosen before recreation, so the check afterwards shows the main pane
		// restored it from saved state.
		left(c.get()).changeCategory(1);
		RuntimeEnvironment.setQualifiers("+land");
		c.recreate();
		LearnKorean a = c.get();
		// One child per container shows that recreation did not add a second copy of either
		// fragment.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.left_menu)).getChildCount());
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.main_fragment)).getChildCount());
		assertEquals(1, ((MenuScenarioFragment) main(a)).getCategory());
		assertMenuOf(a, "Shopping", "Transport", "Hotel");
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void extraLargeTabletShowsBothPanes() {
		assertMenuOf(tablet().get(), "Greetings", "Numbers", "Food");
	}

	static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	@Config(qualifiers = "large")
	public void secondBackInARowExits() {
		LearnKorean a = tablet().get();
		back(a);
		assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
		// The touch between back presses resets the pending exit, so the second back shows the
		// toast again (two in all) instead of exiting. Only the third back, straight after the
		// second, finishes.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		back(a);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}

	static Scenario food() {
		// scenario_list is grouped by category in the order of array_categories_filemap, so index
		// 2 is the third Basics scenario, Food.
		return SharedClass.scenario_list.get(2);
	}

	@Test
	@Config(qualifiers = "large")
	public void purchaseResultIsShownAfterRotationAndOnlyAPaidOneUnlocks() {
		ActivityController<LearnKorean> c = tablet();
		// The result goes to the recreated activity, which checks that the message still reaches a
		// dialog after rotation.
		c.recreate();
		LearnKorean a = c.get();
		Intent bought = new Intent().putExtra(StoreBillingClient.EXTRA_PRODUCT_ID, food().getProductID());
		// With StoreBillingClient.paid false the purchase is reported unpaid, so the lock message
		// shows and Food stays locked.
		a.onActivityResult(SharedClass.PURCHASE_RESULT, Activity.RESULT_OK, bought);
		idle();
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Purchase result", shadowOf(result).getTitle());
		assertEquals("Unlock Food and learn its phrases.", shadowOf(result).getMessage());
		assertFalse(food().getUnlock());

		StoreBillingClient.paid = true;
		a.onActivityResult(SharedClass.PURCHASE_RESULT, Activity.RESULT_OK, bought);
		idle();
		assertEquals("Thank you! Food is unlocked.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(food().getUnlock());

		// resetSharedState drops the in-memory state and a new tablet() rebuilds scenario_list
		// from the database. Food can only be unlocked again from the stored paid row.
		resetSharedState();
		tablet();
		assertTrue(food().getUnlock());
	}

	@Test
	@Config(qualifiers = "large")
	public void rateResultThanksTheUser() {
		LearnKorean a = tablet().get();
		// The rate result is delivered with null data, which is enough to show the thank-you
		// dialog.
		a.onActivityResult(SharedClass.RATE_NOW, Activity.RESULT_OK, null);
		TextView msg = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_msg);
		assertEquals("Thank you for rating Learn Korean!", msg.getText().toString());
	}

	// Robolectric's networks have no type names, which FacebookConnector reads.
	static void network(Context c, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo ni : cm.getAllNetworkInfo()) {
			ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
			shadowOf(ni).setConnectionStatus(connected);
		}
	}

	static void saveToken(Context c) {
		// The token expires 3,600,000 ms (one hour) from now, so it is still valid while the test
		// runs.
		PreferenceManager.getDefaultSharedPreferences(c).edit().putString("access_token", "token")
				.putLong("access_expires", System.currentTimeMillis() + 3600000).commit();
	}

	@Test
	@Config(qualifiers = "large")
	public void publishWithoutTokenLogsInOnlyOnANetwork() {
		LearnKorean a = tablet().get();
		// With no connection, publish only shows a toast and starts no activity.
		network(a, false);
		new FacebookConnector(a).publish(a, new Bundle());
		assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivityForResult());

		network(a, true);
		// Online and with no saved token, publish starts the login for result with FB_SHARE, so
		// its answer comes back through onActivityResult.
		new FacebookConnector(a).publish(a, new Bundle());
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.facebook.LoginActivity", login.intent.getComponent().getClassName());
		assertEquals(SharedClass.FB_SHARE, login.requestCode);
	}

	@Test
	@Config(qualifiers = "large")
	public void loginResultPostsTheWaitingParamsInTheFeedDialog() {
		LearnKorean a = tablet().get();
		network(a, true);
		shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
		saveToken(a);
		SharedClass.fb = new FacebookConnector(a);
		// fb and fb_params are set up before a login would finish; an OK FB_SHARE result with a
		// saved token then opens the feed dialog.
		SharedClass.fb_params = new Bundle();
		a.onActivityResult(SharedClass.FB_SHARE, Activity.RESULT_OK, null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof FbDialog);
	}

	@Test
	@Config(qualifiers = "large")
	public void cancelledLoginDropsTheSavedToken() {
		LearnKorean a = tablet().get();
		network(a, true);
		SharedClass.fb = new FacebookConnector(a);
		// publish runs first so that a login is pending, and the token is saved after it, so the
		// cancelled result has a token to remove.
		SharedClass.fb.publish(a, new Bundle());
		saveToken(a);
		a.onActivityResult(SharedClass.FB_SHARE, Activity.RESULT_CANCELED, null);
		idle();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(a).contains("access_token"));
	}
}
