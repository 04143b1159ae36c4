package com.drabetia.korean;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * LearnerFragment on screens that are not large, its arguments taken from the intent's extras.
 */
public class Learner extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			SharedClass.hostFragment(this, new LearnerFragment());
		}
	}
}
