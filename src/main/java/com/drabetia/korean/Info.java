package com.drabetia.korean;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * InfoFragment on screens that are not large; the extra "target" names the page.
 */
public class Info extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			SharedClass.hostFragment(this, new InfoFragment());
		}
	}
}
