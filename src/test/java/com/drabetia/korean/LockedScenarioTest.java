/*
 * Robolectric tests of the locked scenarios and the settings page on two builds: a phone build,
 * where pages open as new activities, and a large-screen build, where pages replace the main pane.
 * Each test drives the app by taps through the helpers here and in the base class. It then reads
 * the started intents, the shown dialogs or the fragment views. The shared scenario list is read
 * after a simulated return from a started activity, to check which scenario's unlock flag the
 * return set.
 */
package com.drabetia.korean;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LockedScenarioTest extends AppTestBase {
	/**
	 * Throws ClassCastException if the id names a view that is not a TextView, and
	 * NullPointerException if v holds no view with that id.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The rows of the follow or share dialog that a locked scenario shows. */
	static ListView dialogList(Dialog d) {
		return (ListView) d.findViewById(R.id.share_list);
	}

	static String rowName(ListView list, int row) {
		// Builds a fresh row view from the adapter with no convertView, so a row's name can be
		// read even though the ListView has laid out no rows in the test.
		return text(list.getAdapter().getView(row, null, list), R.id.name);
	}

	/** Taps the scenario's row in the left menu's second category. */
	static Dialog openLocked(FragmentActivity a, int row) {
		((LinearLayout) a.findViewById(R.id.category_panel)).getChildAt(1).performClick();
		// The category click comes first so the left menu lists the locked category, which makes
		// row count within it; the dialog returned is simply the latest one shown.
		clickRow(a, row);
		return ShadowDialog.getLatestDialog();
	}

	/** The view that the fragment made; the support library wraps it. */
	static View content(Fragment f) {
		return ((ViewGroup) f.getView()).getChildAt(0);
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletInfoButtonShowsTheSettingsOnTheBackStack() {
		// On a large screen the info button swaps the settings page into the main pane instead of
		// starting an activity, which adds one back-stack entry and clears the selection of the
		// menu row picked before.
		LearnKorean a = tablet().get();
		clickRow(a, 1);
		a.findViewById(R.id.btn_info).performClick();
		idle();
		SettingFragment setting = (SettingFragment) main(a);
		assertEquals("Learn Korean 17.1.0", ((TextView) content(setting)).getText().toString());
		assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
		assertFalse(((LinearLayout) a.findViewById(R.id.menu)).getChildAt(1).isSelected());
	}

	@Test
	public void phoneInfoButtonStartsTheSettings() {
		MenuScenario a = phone().get();
		a.findViewById(R.id.btn_info).performClick();
		// On a phone the settings page comes as a started activity, so hosted is given that intent
		// and the Setting class and hands back its fragment for reading.
		SettingFragment setting = (SettingFragment) hosted(shadowOf(a).getNextStartedActivity(), Setting.class);
		assertEquals("Learn Korean 17.1.0", ((TextView) content(setting)).getText().toString());
	}

	@Test
	public void phoneFollowUnlocksOnReturnAndStaysUnlocked() {
		MenuScenario a = phone().get();
		Dialog follow = openLocked(a, 1);
		assertEquals("Follow us", shadowOf(follow).getTitle());
		assertEquals("Unlock Shopping and learn its phrases. Follow us on Facebook or Twitter and it opens.",
				text(follow.getWindow().getDecorView(), R.id.share_text));
		ListView rows = dialogList(follow);
		assertEquals("Unlock every scenario", rowName(rows, 0));
		assertEquals("Like us on Facebook", rowName(rows, 1));
		assertEquals("Follow us on Twitter", rowName(rows, 2));

		// Position 1 is the Facebook row; it starts the info page for result with request code 3,
		// and the page loads the public Facebook address.
		rows.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult info = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(3, info.requestCode);
		InfoFragment page = (InfoFragment) hosted(info.intent, Info.class);
		assertEquals("https://m.facebook.com/drabetia", shadowOf((WebView) content(page)).getLastLoadedUrl());

		// Even RESULT_CANCELED unlocks the scenario, index 3 of the shared list, and a thank-you
		// alert names it.
		shadowOf(a).receiveResult(info.intent, Activity.RESULT_CANCELED, null);
		assertTrue(SharedClass.scenario_list.get(3).getUnlock());
		assertEquals("Thank you! Shopping is unlocked.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Shared state is cleared and a fresh phone activity is built, so a flag still set
		// afterwards was kept beyond the old in-memory list.
		resetSharedState();
		phone();
		assertTrue(SharedClass.scenario_list.get(3).getUnlock());
	}

	@Test
	public void phoneMissionUnlocksNothingOnReturn() {
		MenuScenario a = phone().get();
		Dialog mission = openLocked(a, 2);
		assertEquals("Mission", shadowOf(mission).getTitle());
		assertEquals("Unlock Transport and learn its phrases. Complete the mission and it opens.",
				text(mission.getWindow().getDecorView(), R.id.share_text));
		// Row 2 of the mission dialog starts the info page with a twitter target extra; unlike the
		// follow dialog, cancelling back leaves index 4, Transport, locked.
		dialogList(mission).performItemClick(null, 2, 2);
		ShadowActivity.IntentForResult info = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("twitter", info.intent.getStringExtra("target"));
		shadowOf(a).receiveResult(info.intent, Activity.RESULT_CANCELED, null);
		assertFalse(SharedClass.scenario_list.get(4).getUnlock());
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletFollowRowShowsTheInfoPage() {
		LearnKorean a = tablet().get();
		// On a tablet the same follow row swaps the info page into the main pane, which idle lets
		// settle before the WebView's last URL is read.
		dialogList(openLocked(a, 1)).performItemClick(null, 2, 2);
		idle();
		WebView page = (WebView) content((InfoFragment) main(a));
		assertEquals("https://mobile.twitter.com/drabetia", shadowOf(page).getLastLoadedUrl());
	}

	/**
	 * Registers a fake app with Robolectric's package manager, so that a query for plain-text
	 * share targets finds it; label becomes the name a row can show.
	 */
	static void installSharer(FragmentActivity a, String packageName, String label) {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = packageName;
		app.activityInfo.name = packageName + ".Share";
		app.activityInfo.applicationInfo = new ApplicationInfo();
		app.activityInfo.applicationInfo.packageName = packageName;
		app.nonLocalizedLabel = label;
		// The registered intent has to match the query's action and MIME type, otherwise the
		// shadow package manager returns nothing for it.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(send, app);
	}

	@Test
	public void phoneShareSendsTheTextToAnInstalledAppAndUnlocksOnReturn() {
		MenuScenario a = phone().get();
		// With neither app installed, the system's chooser offers the text.
		openLocked(a, 3);
		// With no share app registered, the locked row shows no dialog and starts a chooser for
		// result, which wraps a send intent whose text begins with the unlock prompt.
		Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("Unlock Learn Korean"));

		// Of the two registered apps only the Twitter package yields a row, so the dialog holds
		// the unlock-all row plus one: a count of 2.
		installSharer(a, "com.example.mail", "Mail");
		installSharer(a, "com.twitter.android", "Twitter");
		Dialog share = openLocked(a, 3);
		assertEquals("Share to unlock", shadowOf(share).getTitle());
		ListView rows = dialogList(share);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("Unlock every scenario", rowName(rows, 0));
		assertEquals("Tweet with Sampleco Twitter", rowName(rows, 1));

		rows.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.twitter.android", sent.intent.getComponent().getPackageName());
		assertEquals("Unlock Learn Korean and learn its phrases. https://play.google.com/store/apps/details?id=com.drabetia.korean",
				sent.intent.getStringExtra(Intent.EXTRA_TEXT));
		// This time RESULT_OK comes back from the share app, and index 5 of the shared list
		// becomes unlocked.
		shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, null);
		assertTrue(SharedClass.scenario_list.get(5).getUnlock());
	}
}
