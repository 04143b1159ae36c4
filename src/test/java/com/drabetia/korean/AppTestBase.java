package com.drabetia.korean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app as its launcher does. SharedClass keeps static state, so each test starts from none.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	@Before
	public void resetSharedState() {
		if (SharedClass.helper != null) {
			SharedClass.helper.close();
		}
		SharedClass.helper = null;
		SharedClass.biller = null;
		SharedClass.purchaseresult_timeHandler = null;
		SharedClass.fb = null;
		SharedClass.fb_params = null;
		StoreBillingClient.paid = false;
	}

	/** LearnKorean on a large screen, where it hosts both panes. */
	static ActivityController<LearnKorean> tablet() {
		return Robolectric.buildActivity(LearnKorean.class).setup();
	}

	/** LearnKorean on a phone, then the MenuScenario it starts. */
	static ActivityController<MenuScenario> phone() {
		LearnKorean start = Robolectric.buildActivity(LearnKorean.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		return Robolectric.buildActivity(MenuScenario.class, next).setup();
	}

	/** The fragment that a Learner, Setting or Info activity started with the intent shows. */
	static Object hosted(Intent intent, Class<? extends FragmentActivity> host) {
		FragmentActivity a = Robolectric.buildActivity(host, intent).setup().get();
		return a.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	static LeftMenuScenarioFragment left(FragmentActivity a) {
		return (LeftMenuScenarioFragment) a.getSupportFragmentManager().findFragmentById(R.id.left_menu);
	}

	static Object main(FragmentActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
	}

	/** The names in the left menu's rows, the favourites row first. */
	static List<String> rows(FragmentActivity a) {
		LinearLayout menu = (LinearLayout) a.findViewById(R.id.menu);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < menu.getChildCount(); i++) {
			names.add(((TextView) menu.getChildAt(i).findViewById(R.id.item_text)).getText().toString());
		}
		return names;
	}

	/** The left menu and the main pane both list these scenarios. */
	static void assertMenuOf(FragmentActivity a, String... names) {
		assertEquals(Arrays.asList(names), rows(a).subList(1, rows(a).size()));
		GridView grid = ((MenuScenarioFragment) main(a)).grid;
		assertEquals(names.length, grid.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((Scenario) grid.getAdapter().getItem(i)).getName());
		}
	}

	static void clickRow(FragmentActivity a, int row) {
		((LinearLayout) a.findViewById(R.id.menu)).getChildAt(row).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
