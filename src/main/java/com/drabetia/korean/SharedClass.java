package com.drabetia.korean;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State shared by the activities and fragments, and the helpers they have in common.
 */
public class SharedClass {
	// Request codes; they stay above any scenario index, which LeftMenuScenarioFragment takes as one.
	public static final int PURCHASE_RESULT = 10001;
	public static final int FB_SHARE = 10002;
	public static final int RATE_NOW = 10003;

	// dp widths of the banner on small screens and on extra-large ones.
	public static final int[] banner_widths = {320, 468};

	public static boolean first_load;
	public static boolean support_billing;
	public static boolean pending;
	public static Activity currentActivity;
	public static String package_name;
	public static String search_scenario;
	public static DataHelper helper;
	public static BillingController biller;
	public static FacebookConnector fb;
	public static Bundle fb_params;
	public static Handler purchaseresult_timeHandler;

	public static ArrayList<Scenario> scenario_list;
	// scenario filemap -> category key
	public static HashMap<String, String> scenario_category;
	// category key -> index of its first scenario in scenario_list
	public static HashMap<String, Integer> category_scenario_pos;

	public static void appendLog(String text) {
		Log.d("LearnKorean", text);
	}

	public static void appendLog(Exception e) {
		Log.e("LearnKorean", e.toString(), e);
	}

	/**
	 * Builds scenario_list from the database, grouped by category in the order of
	 * array_categories_filemap. Free scenarios start unlocked; the others as the stored unlocks say.
	 */
	public static void dataInitialization(Activity activity) {
		scenario_list = new ArrayList<Scenario>();
		scenario_category = new HashMap<String, String>();
		category_scenario_pos = new HashMap<String, Integer>();

		for (String category : activity.getResources().getStringArray(R.array.array_categories_filemap)) {
			category_scenario_pos.put(category, scenario_list.size());
			Cursor c = helper.getScenarios(category);
			while (c.moveToNext()) {
				String filemap = c.getString(c.getColumnIndex("filemap"));
				Scenario s = new Scenario(getResource(activity, filemap, "drawable"),
						getResource(activity, filemap + "_left", "drawable"),
						c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("filename")),
						c.getString(c.getColumnIndex("type")), filemap);
				s.setUnlock(s.getType().equals("free"));
				scenario_list.add(s);
				scenario_category.put(filemap, category);
			}
			c.close();
		}
		helper.upateStatus();
	}

	public static boolean isLargeScreen(Context context) {
		return screenSize(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isExtraLargeScreen(Context context) {
		return screenSize(context) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	private static int screenSize(Context context) {
		return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static void clearBackStack(FragmentManager manager) {
		for (int i = manager.getBackStackEntryCount(); i > 0; i--) {
			manager.popBackStackImmediate();
		}
	}

	/**
	 * Shows the fragment in the whole activity, its arguments taken from the activity's extras.
	 */
	public static void hostFragment(FragmentActivity activity, Fragment fragment) {
		fragment.setArguments(activity.getIntent().getExtras());
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
	}

	/**
	 * Decodes the resource at the largest power-of-two reduction that still covers the size asked for.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, float reqWidth, float reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
				&& options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * The bitmap drawn with rounded corners inside a transparent margin.
	 */
	@SuppressWarnings("deprecation")
	public static Drawable getRoundedBg(Bitmap bmp, int cornerRadius, int margin) {
		Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawRoundRect(new RectF(margin, margin, bmp.getWidth() - margin, bmp.getHeight() - margin),
				cornerRadius, cornerRadius, paint);
		return new BitmapDrawable(output);
	}

	public static void loadAdMobBanner(Activity activity, LinearLayout layout) {
		loadAdMobBanner(activity, layout, layout.getWidth());
	}

	/**
	 * Puts a banner into the layout: the extra-large one where the width (in pixels) holds it, else the small one.
	 */
	public static void loadAdMobBanner(Activity activity, LinearLayout layout, int width) {
		float density = activity.getResources().getDisplayMetrics().density;
		boolean large = width / density >= banner_widths[1];
		layout.removeAllViews();
		layout.addView(new AdView(activity, large ? banner_widths[1] : banner_widths[0], large ? 60 : 50));
	}

	public static int getResource(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
