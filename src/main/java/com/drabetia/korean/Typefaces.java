/*
 * Caches typefaces by asset path so each path is created once per process. get is synchronized, so
 * two threads cannot both create the same entry.
 */
package com.drabetia.korean;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces from the assets, each loaded once.
 */
public class Typefaces {
	private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

	public static synchronized Typeface get(Context context, String assetPath) {
		if (!cache.containsKey(assetPath)) {
			cache.put(assetPath, Typeface.createFromAsset(context.getAssets(), assetPath));
		}
		return cache.get(assetPath);
	}
}
