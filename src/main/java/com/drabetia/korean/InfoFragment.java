package com.drabetia.korean;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The app's page on the network that the argument "target" names: "facebook" or "twitter".
 */
public class InfoFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView page = new WebView(getActivity());
		boolean twitter = "twitter".equals(getArguments().getString("target"));
		page.loadUrl(getString(twitter ? R.string.twitter_page : R.string.facebook_page));
		return page;
	}
}
