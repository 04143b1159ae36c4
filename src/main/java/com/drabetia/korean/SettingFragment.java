/*
 * Shows one TextView built in code, holding the app's name and the build's version name separated
 * by a space.
 */
package com.drabetia.korean;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's name and version.
 */
public class SettingFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView text = new TextView(getActivity());
		text.setText(getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);
		return text;
	}
}
