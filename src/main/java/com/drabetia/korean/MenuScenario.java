package com.drabetia.korean;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The menu on screens that are not large: the left menu beside the main pane. LearnKorean starts it.
 */
public class MenuScenario extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The left menu reads main_fragment in its onCreate, so it is added after the main pane.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_fragment, new MenuScenarioFragment())
					.add(R.id.left_menu, new LeftMenuScenarioFragment())
					.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The follow and share pages are started from here; the left menu unlocks what they were for.
		getSupportFragmentManager().findFragmentById(R.id.left_menu).onActivityResult(requestCode, resultCode, data);
	}
}
