/*
 * Robolectric tests of the scenario menu, the phrase learner, favourites and search on two builds:
 * a phone build that starts a Learner activity, and a large-screen build that shows the learner in
 * its main pane. Taps on menu rows, the scenario grid and the search box stand in for the user.
 * The tests then read back the learner's title and adapter count, the menu's selected row and the
 * intents started. The tablet rotation test relies on the picked row surviving recreate().
 */
package com.drabetia.korean;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuLearnerTest extends AppTestBase {
	/**
	 * Casts whatever main returns, so calling it while another fragment fills the main pane throws
	 * ClassCastException.
	 */
	static LearnerFragment learner(FragmentActivity a) {
		return (LearnerFragment) main(a);
	}

	static String title(LearnerFragment l) {
		return l.title.getText().toString();
	}

	static boolean selected(FragmentActivity a, int row) {
		return ((LinearLayout) a.findViewById(R.id.menu)).getChildAt(row).isSelected();
	}

	@Test
	public void phoneTabShowsItsCategoryInBothLists() {
		MenuScenario a = phone().get();
		((LinearLayout) a.findViewById(R.id.category_panel)).getChildAt(1).performClick();
		// The second category tab holds the three locked scenarios, and the grid and the left menu
		// must both list them in this order.
		assertMenuOf(a, "Shopping", "Transport", "Hotel");
	}

	@Test
	@Config(qualifiers = "large-port")
	public void tabletScenarioOpensInTheMainPaneAndRotationKeepsTheRow() {
		ActivityController<LearnKorean> c = tablet();
		LearnKorean a = c.get();
		clickRow(a, 1);
		LearnerFragment first = learner(a);
		assertEquals("Greetings", title(first));
		assertEquals(3, first.adapter.getCount());
		assertTrue(selected(a, 1));

		// Picking a locked row reuses the same LearnerFragment rather than replacing it; the title
		// becomes the unlock prompt and the phrase list empties.
		clickRow(a, 3);
		assertSame(first, learner(a));
		assertEquals("Unlock Food and learn its phrases.", title(first));
		assertEquals(0, first.adapter.getCount());

		clickRow(a, 2);
		// Row 2 is picked, then the activity is recreated in landscape; the restored learner must
		// show Numbers, with the selection moved from row 1 to row 2.
		RuntimeEnvironment.setQualifiers("+land");
		c.recreate();
		a = c.get();
		assertEquals("Numbers", title(learner(a)));
		assertTrue(selected(a, 2));
		assertFalse(selected(a, 1));

		RuntimeEnvironment.setQualifiers("+port");
		c.recreate();
		a = c.get();
		// After rotating back, the first back press pops the learner to reveal the scenario grid
		// without a toast; only the second press shows the exit prompt.
		LearnKoreanTest.back(a);
		idle();
		assertTrue(main(a) instanceof MenuScenarioFragment);
		assertEquals(0, ShadowToast.shownToastCount());
		LearnKoreanTest.back(a);
		assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phoneScenarioTileOpensTheLearner() {
		MenuScenario a = phone().get();
		((MenuScenarioFragment) main(a)).grid.performItemClick(null, 2, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Learner.class.getName(), open.getComponent().getClassName());
		LearnerFragment food = (LearnerFragment) hosted(open, Learner.class);
		assertEquals("Unlock Food and learn its phrases.", title(food));
		assertEquals(0, food.adapter.getCount());

		clickRow(a, 1);
		LearnerFragment greetings = (LearnerFragment) hosted(shadowOf(a).getNextStartedActivity(), Learner.class);
		assertEquals("Greetings", title(greetings));
		assertEquals(3, greetings.adapter.getCount());
	}

	@Test
	@Config(qualifiers = "large")
	public void favouritesFollowTheMarks() {
		LearnKorean a = tablet().get();
		clickRow(a, 0);
		assertTrue(main(a) instanceof MenuScenarioFragment);
		// With nothing marked, the favourites row leaves the grid in place and shows an alert
		// titled No favourites.
		TextView none = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_title);
		assertEquals("No favourites", none.getText().toString());

		clickRow(a, 1);
		LearnerFragment l = learner(a);
		ListView list = (ListView) l.getView().findViewById(R.id.learner_list);
		// Clicking phrase 1 of Greetings marks it, so the favourites view then holds only that
		// phrase, whose text sits in column 2 of the cursor.
		list.performItemClick(null, 1, l.adapter.getItemId(1));
		clickRow(a, 0);
		assertTrue(l.isFavourite());
		assertEquals(1, l.adapter.getCount());
		assertEquals("Thank you", ((Cursor) l.adapter.getItem(0)).getString(2));

		// Clicking the phrase again inside the favourites view unmarks it, and the list drops to
		// zero at once.
		list.performItemClick(null, 0, l.adapter.getItemId(0));
		assertEquals(0, l.adapter.getCount());
	}

	@Test
	public void phoneFavouritesAndSearchOpenTheLearner() {
		MenuScenario a = phone().get();
		// Marking id 1 straight through the helper gives the phone's favourites row something to
		// show, so it starts the Learner with the favourite extra.
		SharedClass.helper.setFavourite(1, true);
		clickRow(a, 0);
		assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("favourite", false));

		((EditText) a.findViewById(R.id.search_bar_text_left)).setText("t");
		// Each change of the search text starts a Learner with the search flag; three unlocked
		// phrases contain t.
		Intent search = shadowOf(a).getNextStartedActivity();
		assertTrue(search.getBooleanExtra("search", false));
		assertEquals(3, ((LearnerFragment) hosted(search, Learner.class)).adapter.getCount());

		// A left menu made while the main pane is empty still searches.
		a.getSupportFragmentManager().beginTransaction().remove((MenuScenarioFragment) main(a)).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		// Each transaction is executed at once so that the fresh left menu's search box exists
		// before it is looked up.
		a.getSupportFragmentManager().beginTransaction().replace(R.id.left_menu, new LeftMenuScenarioFragment()).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		((EditText) a.findViewById(R.id.search_bar_text_left)).setText("th");
		assertEquals("th", shadowOf(a).getNextStartedActivity().getStringExtra("keyword"));
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletSearchListsUnlockedPhrasesOnly() {
		LearnKorean a = tablet().get();
		EditText search = (EditText) a.findViewById(R.id.search_bar_text_left);
		search.setText("t");
		idle();
		LearnerFragment l = learner(a);
		assertTrue(l.isSearch());
		// "t" is in Thank you, Two and Three; the locked scenarios' phrases that hold it stay out.
		assertEquals(3, l.adapter.getCount());

		// Narrowing the keyword to th keeps the same search fragment and refilters it in place,
		// leaving two phrases.
		search.setText("th");
		assertSame(l, learner(a));
		assertEquals(2, l.adapter.getCount());

		// An empty keyword empties the list rather than listing every phrase.
		search.setText("");
		assertEquals(0, l.adapter.getCount());
	}
}
