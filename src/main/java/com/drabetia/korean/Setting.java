/*
 * Shows SettingFragment across the whole activity with the intent's extras as its arguments, and
 * adds it only on first creation.
 */
package com.drabetia.korean;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * SettingFragment on screens that are not large.
 */
public class Setting extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			SharedClass.hostFragment(this, new SettingFragment());
		}
	}
}
