/*
 * Implements the left navigation panel: a row of category tabs above a scrollable list whose first
 * row opens favourites and whose other rows open the scenarios of the chosen category, plus a
 * search field and a settings button. On large screens each choice swaps or updates the fragment
 * in R.id.main_fragment; on other screens it starts the Learner, Setting or Info activity. The
 * highlighted row is kept in select_index and mirrored in select_code as "category index", so
 * generateScenario can highlight it again after the list is rebuilt from SharedClass.scenario_list
 * and SharedClass.category_scenario_pos. Locked scenarios of type follow, mission or share open a
 * dialog, and when the launched activity's request code is a scenario list index, onActivityResult
 * unlocks that scenario. onCreate must run before onCreateView and onResume: it loads the category
 * arrays, works out the first category and selection, and builds the text watcher that onResume
 * attaches.
 */
package com.drabetia.korean;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LeftMenuScenarioFragment extends Fragment{
	/**
	 * Vertical list rebuilt by generateScenario: child 0 is the favourites row and child k+1 is
	 * the k-th scenario of the current category.
	 */
	LinearLayout menu_view;
	int flag=0;
	Intent intent;
	/**
	 * Category keys from R.array.array_categories_filemap, used to look up
	 * SharedClass.category_scenario_pos; category_names holds the tab labels at the same
	 * positions.
	 */
	private String[] categories;
	private String[] category_names;
	/**
	 * Child index in menu_view of the highlighted row: -1 for none, 0 for favourites, position
	 * within the category plus one for a scenario.
	 */
	int select_index=-1;
	private LinearLayout category_panel;
	/**
	 * Index into categories and category_names of the tab whose scenarios are listed.
	 */
	int cur_category;
	View search_bar;
	/**
	 * Background for the active category tab, built in onCreateView and applied in
	 * generateScenario.
	 */
	Drawable round_bg;
	Dialog follow_dialog;
	Dialog share_dialog;
	View parent_view;
	EditText search_bar_text;
	TextWatcher text_watcher;
	/**
	 * Gate for the text watcher: false from onCreate until onResume, so text set while the view is
	 * built or restored does not start a search.
	 */
	boolean allowSearch;
	/**
	 * Selection stored as "category index", for example "2 3" for row 3 of category 2;
	 * generateScenario parses it and re-highlights the row only when it belongs to the category
	 * being shown.
	 */
	String select_code="";
	/**
	 * Pixel sizes derived from the screen density in onCreate, used for the rounded tab
	 * backgrounds.
	 */
	int mMargin;
	int mCornerRadius;

	@Override
	public void onResume()
	{
		super.onResume();
		SharedClass.appendLog("Left MenuScenario Resume");
		// Removing before adding keeps a single registration of the watcher across repeated
		// resumes; onSaveInstanceState also removes it.
		search_bar_text.removeTextChangedListener(text_watcher);
		search_bar_text.addTextChangedListener(text_watcher);
		allowSearch=true;
		
		// Setting non-blank leftover text again fires the watcher that was just attached, so the
		// search runs once more for the restored query.
		if(search_bar_text.getText().toString().trim().length()>0)
			setSearchText(search_bar_text.getText().toString().trim());
	}
	
	@Override
	public void onPause()
	{
		super.onPause();		
		SharedClass.appendLog("Left MenuScenario Pause ");
		
	}
	
	@Override
	public void onStart()
	{
		super.onStart();	
		SharedClass.appendLog("Left MenuScenario Start");
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.menu_left, container, false);
		// Kept so setBottomBackground can find a view in this layout later.
		parent_view=v;
		category_panel=(LinearLayout) parent_view.findViewById(R.id.category_panel);
		
		search_bar=parent_view.findViewById(R.id.menu_header_left).findViewById(R.id.search_bar_left);
		// A tap anywhere on the bar moves focus to the field and forwards the click, and the
		// field's own listener then shows the keyboard.
		search_bar.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				search_bar_text.setFocusable(true);
				search_bar_text.requestFocus();
				search_bar_text.performClick();
			}
		});
		
		search_bar_text=(EditText) parent_view.findViewById(R.id.menu_header_left).findViewById(R.id.search_bar_text_left);
      	
      	search_bar_text.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				showKeyboard();
			}
		});
      	
      	View header=parent_view.findViewById(R.id.menu_header_left);
      	View btn_info=header.findViewById(R.id.btn_info);
      	
		btn_info.setOnClickListener(new OnClickListener() { 
			
			@Override
			public void onClick(View arg0) {		
				// Large screens show settings inside main_fragment; other screens open the Setting
				// activity.
				if(SharedClass.isLargeScreen(getActivity()))
				{
					// When more than one entry is stacked, the top one is dropped before the main
					// fragment is checked.
					if(getFragmentManager().getBackStackEntryCount()>1)
						getFragmentManager().popBackStackImmediate(); 
				
					// The cast throws ClassCastException when main_fragment holds another fragment
					// type, and only then is the back stack cleared and a SettingFragment put in
					// its place.
					try {
						SettingFragment fragment= (SettingFragment) getFragmentManager().findFragmentById(R.id.main_fragment);
					} catch (ClassCastException e) {
						
						SharedClass.clearBackStack(getFragmentManager());
						Fragment newFragment = new SettingFragment();
						FragmentTransaction transaction = getFragmentManager().beginTransaction();
						
						transaction.replace(R.id.main_fragment, newFragment);
						transaction.addToBackStack(null);

						// Commit the transaction
						transaction.commit();
					}
					
					// Leaving the list for settings clears the highlighted row and records no
					// selection in select_code.
					if(select_index>-1)
						menu_view.getChildAt(select_index).setSelected(false);
					
					select_index=-1;
					select_code=cur_category + " " + select_index;
					
				}
				else
				{
					intent=new Intent(getActivity(), Setting.class);
					getActivity().startActivity(intent);
				}
			}
		});
		
		menu_view=(LinearLayout)v.findViewById(R.id.menu);
        ((ScrollView)menu_view.getParent()).setFadingEdgeLength(0);
        
        // The window's display metrics are read here; cate_w below uses their density.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        
        float phoneDensity = getResources().getDisplayMetrics().density;
        
        ((ScrollView)v.findViewById(R.id.bg_left)).setFadingEdgeLength(0);
        
        // The left background image is as wide as the banner width for the screen class, minus a
        // fixed margin scaled by density.
        if(SharedClass.isExtraLargeScreen(getActivity()))
			v.findViewById(R.id.bg_left_img).setLayoutParams(new LinearLayout.LayoutParams((int) (SharedClass.banner_widths[1]-207*phoneDensity), LinearLayout.LayoutParams.WRAP_CONTENT));
		else
			v.findViewById(R.id.bg_left_img).setLayoutParams(new LinearLayout.LayoutParams((int) (SharedClass.banner_widths[0]-70*phoneDensity), LinearLayout.LayoutParams.WRAP_CONTENT));
        
        
        	
		// Each tab gets an equal share of the banner width less 26, scaled to pixels; for example
		// a width of 346, density 2 and 4 categories give (346-26)*2/4 = 160 px. Extra large
		// screens use banner_widths[1] instead.
		int cate_w=(int)((SharedClass.banner_widths[0]-26)*displaymetrics.density / categories.length);
		if(SharedClass.isExtraLargeScreen(getActivity()))
			cate_w=(int)(((SharedClass.banner_widths[1]-26)*displaymetrics.density)/ categories.length);

	  	
	  	Typeface translate_font=Typefaces.get(getActivity(), "fonts/category.mp3");
	  	
	  	// The tab background bitmap is decoded at about the size of one tab, cate_w by 50 dp, and
	  	// then given rounded corners.
	  	Bitmap bmp = SharedClass.decodeSampledBitmapFromResource(getResources(), R.drawable.bg,
				cate_w*1.0f, 50.0f*displaymetrics.density);
		
		Drawable round_img=SharedClass.getRoundedBg(bmp, mCornerRadius,mMargin);
		
		// A translucent dark layer sits under the rounded bitmap. Its radii array lists top-left,
		// top-right, bottom-right, bottom-left as x,y pairs, so the top corners get the full
		// radius and the bottom ones 70 percent, for example 18 and 12.6 px at density 1.5.
		GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0x33000000,0x33000000,0x33000000});
		g.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		g.setCornerRadii(new float[] { mCornerRadius, mCornerRadius,mCornerRadius,mCornerRadius,
		                                mCornerRadius*.7f, mCornerRadius*.7f,mCornerRadius*.7f,mCornerRadius*.7f });
		
		// round_bg must exist before the loop below, because generateScenario applies it to the
		// active tab.
		round_bg=new LayerDrawable(new Drawable[] { g,round_img });
		
		// The panel behind the tabs gets a lighter shade with doubled radii: with a radius of 18,
		// that is 36 px on top and 25.2 px below.
		GradientDrawable g1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0x22000000,0x22000000});
		g1.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		g1.setCornerRadii(new float[] { mCornerRadius*2, mCornerRadius*2,mCornerRadius*2,mCornerRadius*2,
		                                mCornerRadius*1.4f, mCornerRadius*1.4f,mCornerRadius*1.4f,mCornerRadius*1.4f });
		
		((View)category_panel.getParent()).setBackgroundDrawable(g1);
		
	  	// One TextView tab per category. The list for cur_category is generated right after its
	  	// tab is added, because generateScenario reads that tab through getChildAt(category).
	  	for(int i=0;i<categories.length;i++)
	  	{	
	  		TextView btn_category = new TextView(getActivity());
	  		btn_category.setOnClickListener(new CategoryClickListener(i));
	  		btn_category.setTextColor(getActivity().getResources().getColor(R.color.category_panel_fontcolor));
	  		btn_category.setShadowLayer(2, 0.0f, -1.0f, Color.BLACK);
	  		btn_category.setTypeface(translate_font);
	  		btn_category.setText(category_names[i]);
	  		btn_category.setPaintFlags(btn_category.getPaintFlags()| Paint.SUBPIXEL_TEXT_FLAG);
	  		LayoutParams lp=new LayoutParams(cate_w, LayoutParams.MATCH_PARENT);
	  	
	  		btn_category.setLayoutParams(lp);
	  		
	  		if(SharedClass.isExtraLargeScreen(getActivity()))
	  			btn_category.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			else
				btn_category.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
	  		
	  		btn_category.setGravity(Gravity.CENTER);
	  		btn_category.setOnClickListener(new CategoryClickListener(i));
	  		category_panel.addView(btn_category);
	  		
	  		if(cur_category==i)
	  			generateScenario(i,inflater);
	  		
	  	}
	  	
	  	
	  	LinearLayout adView=(LinearLayout) v.findViewById(R.id.adView);
	  	
	  	// With no measured width yet, the banner width is the display width, replaced in landscape
	  	// by a fixed width on extra large or large screens.
	  	if(adView.getWidth()==0)
	  	{
	  		int w=displaymetrics.widthPixels;
		  	if(SharedClass.isLandscape(getActivity()))
		  	{
		  		if(SharedClass.isExtraLargeScreen(getActivity()))
		  			w=468;
		  		else if(SharedClass.isLargeScreen(getActivity()))
		  			w=320;
		  	}
	  		SharedClass.loadAdMobBanner(getActivity(), adView, w);
	  	}
	  	else
	  		SharedClass.loadAdMobBanner(getActivity(), adView);
		
		return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    // Any exception thrown in this setup is caught and logged at the end of the method.
	    try
	    {
	    	
	    	SharedClass.appendLog("From Left MenuScenario: Create");
	    	super.onCreate(savedInstanceState);
	    	select_index=-1;
	    	
	    	cur_category=0;
	    	
		    float density = getActivity().getResources().getDisplayMetrics().density;
			
		    // Rounded to the nearest pixel: at density 1.5 the radius is (int)(18+0.5) = 18 and
		    // the margin (int)(1.5+0.5) = 2.
		    mCornerRadius = (int) (12 * density + 0.5f);
			mMargin = (int) (1 * density + 0.5f);

	    	allowSearch=false;
	    	//restore the state of this activity
	    	if(savedInstanceState == null)
	    	{  //there is no saved values, it's the initial state of the activity
	    		SharedClass.appendLog("From MenuScenario: NULL State");
	    	}else {  
	    		//the last record of the activity is restored
	    		select_index = savedInstanceState.getInt("selected_scenario",-1);

	    		cur_category=savedInstanceState.getInt("selected_category", 0);
	    	}

			// The handler lives in SharedClass and is created only when absent, so other code can
			// post purchase results to it; each message's bundle supplies the "message" text shown
			// in an alert.
			if(SharedClass.purchaseresult_timeHandler == null)
			{
				SharedClass.purchaseresult_timeHandler = new Handler() 
				{
					@Override
					public void handleMessage(Message msg) 
					{
						super.handleMessage(msg);
						try
						{
							Bundle data = msg.getData();
							
							AlertDialog.Builder result_Builder = new AlertDialog.Builder(getActivity());
							result_Builder.setTitle(getActivity().getResources().getString(R.string.purchase_result));
							String message= data.getString("message");
							result_Builder.setMessage(message);
							
							result_Builder.setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {                        	
									dialog.cancel();
								}
							});	
							
							// The alert is shown only while the activity is attached and not
							// finishing; any exception while building or showing it is caught and
							// ignored.
							if(getActivity()!=null)
							{
								if(!getActivity().isFinishing())
								{
									result_Builder.show();
								}
								else 
								{
									Log.i("Debug","FINISHED ACT");
								}
							}
						}
						catch (Exception ex)
						{
						}
					}
				};
			}
			
		
	    	// These arrays must be loaded here, before onCreateView divides the panel width by
	    	// categories.length.
	    	categories=getActivity().getResources().getStringArray(R.array.array_categories_filemap);
		    category_names=getActivity().getResources().getStringArray(R.array.array_categories);
		    
		    
		    // When main_fragment shows a LearnerFragment, the selection follows it: favourites
		    // select row 0, a search selects nothing, and a scenario selects its category and its
		    // row. A null or differently typed main fragment raises an exception that is handled
		    // below.
		    try {
				LearnerFragment fragment=(LearnerFragment) getFragmentManager().findFragmentById(R.id.main_fragment);		
				if(fragment.isFavourite())
					select_index=0;
				else if(fragment.isSearch())	
					select_index=-1;
				else if(fragment.getScenario().length()>0)
				{
					// The scenario's category key is matched against categories; if none matches,
					// cur_category keeps its earlier value.
					String cur_category_str=SharedClass.scenario_category.get(fragment.getScenario());
					
					for(int i=0;i<categories.length;i++)
					{
						if(categories[i].equals(cur_category_str))
						{
							cur_category=i;
							break;
						}
					}
					
					// The category's slice of scenario_list runs from its own position to the next
					// category's position, or to the end of the list for the last category. For
					// example positions A=0 and B=5 with 9 scenarios give A the indices 0..4 and B
					// 5..8.
					int start=SharedClass.scenario_list.size(), end=SharedClass.scenario_list.size();
					
					if(cur_category<categories.length - 1)
					{
						if(SharedClass.category_scenario_pos.containsKey(categories[cur_category+1]))
							end=(SharedClass.category_scenario_pos.get(categories[cur_category+1])).intValue();
					}
					
					if(SharedClass.category_scenario_pos.containsKey(categories[cur_category]))
						start=(SharedClass.category_scenario_pos.get(categories[cur_category])).intValue();
					
					for(int i=start;i<end;i++)
					{
						Scenario cur_s=SharedClass.scenario_list.get(i);
						
						if(cur_s.getFileMap().equals(fragment.getScenario()))
						{
							// Position within the slice plus one, since row 0 is favourites: the
							// scenario at list index 7 in a slice starting at 5 becomes row 3.
							select_index=i-start+1;
							break;
						}	
					}
					
				}

			} catch (ClassCastException | NullPointerException e) {
				// Otherwise the category comes from a MenuScenarioFragment in main_fragment, or
				// falls back to 0.
				select_index=-1;
				
				try
				{
					MenuScenarioFragment fragment= (MenuScenarioFragment) getFragmentManager().findFragmentById(R.id.main_fragment);
					cur_category=fragment.getCategory();
				}
				catch (ClassCastException | NullPointerException ex)
				{
					cur_category=0;
				}
			}
		    
		    select_code = cur_category + " " + select_index;
		    
		    // Only afterTextChanged acts, and only while allowSearch is set. Non-blank text starts
		    // a search, and blank text sends an empty search to a LearnerFragment that is already
		    // in search mode.
		    text_watcher =new TextWatcher() {
			     @Override
			     public void afterTextChanged(Editable s) {
			    	 	if(allowSearch)
			    	 	{	
			    	 		if(s.toString().trim().length()>0)
			    	 		{
			    	 			onSearchRequested(s.toString());
			    	 		}
			    	 		else 
			    	 		{
			    	 			try
								{
			    	 				LearnerFragment fragment=(LearnerFragment) getFragmentManager().findFragmentById(R.id.main_fragment);
			    	 				if(fragment.isSearch())
			    	 					fragment.newSearch("");
								} 
			    	 			catch (Exception e) 
								{
									 SharedClass.appendLog("ex");
								}
			    	 		}
			    	 	}
			    	 		
			         }
			     @Override
			     public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			     }
			     @Override
			     public void onTextChanged(CharSequence s, int start, int before, int count) {

			     }
			 };
	    
	    }catch(Exception e)
	    {
	    	SharedClass.appendLog(e);
	    }
	}
	/**
	 * Clears the highlighted row. On large screens it either reuses a LearnerFragment already in
	 * search mode or clears the back stack and replaces main_fragment with a new search
	 * LearnerFragment; on other screens it starts the Learner activity with the same "search" and
	 * "keyword" extras. Returns true on every path.
	 */
	public boolean onSearchRequested(String word) {
	       
	    if(select_index>-1)
	    	menu_view.getChildAt(select_index).setSelected(false);
		
	    select_index=-1;
		
		select_code=cur_category + " " + select_index;
	    
		if(SharedClass.isLargeScreen(getActivity()))
		{
			if(getFragmentManager().getBackStackEntryCount()>1)
				getFragmentManager().popBackStackImmediate();
			
			
			try {
				LearnerFragment fragment=(LearnerFragment) getFragmentManager().findFragmentById(R.id.main_fragment);		
				if(fragment.isSearch())
				{
					fragment.newSearch(word);
				}
				else
				{
					SharedClass.clearBackStack(getFragmentManager());
					
					LearnerFragment newFragment = new LearnerFragment();
					Bundle args = new Bundle();
					args.putBoolean("search", true);
					args.putString("keyword", word);
					newFragment.setArguments(args);
					
					FragmentTransaction transaction = getFragmentManager().beginTransaction();

					transaction.replace(R.id.main_fragment, newFragment);
					transaction.addToBackStack(null);

					// Commit the transaction
					transaction.commit();
				}

			} catch (ClassCastException e) {
				
				// Reached when main_fragment holds another fragment type; the search fragment is
				// built the same way as above.
				SharedClass.clearBackStack(getFragmentManager());
				LearnerFragment newFragment = new LearnerFragment();
				Bundle args = new Bundle();
				args.putBoolean("search", true);
				args.putString("keyword", word);
				newFragment.setArguments(args);
				
				FragmentTransaction transaction = getFragmentManager().beginTransaction();

				transaction.replace(R.id.main_fragment, newFragment);
				transaction.addToBackStack(null);

				// Commit the transaction
				transaction.commit();
				
			}
			
		}
		else
		{
			intent=new Intent(getActivity(), Learner.class);
    		intent.putExtra("search", true);
    		intent.putExtra("keyword", word);
    		startActivity(intent);
		}
    	
	    return true;
	}
	
	@Override
	public void onDestroy()
	{
		 SharedClass.appendLog("Left MenuScenario Destroy ");
		 
		// The pending flag of every scenario is reset when this panel is destroyed, so those
		// scenarios respond to taps again in the next panel.
		for(int i=0;i<SharedClass.scenario_list.size();i++)
		{
			SharedClass.scenario_list.get(i).setPending(false);
		}
		// The handler shows its dialogs through this fragment; the next left menu makes its own.
		SharedClass.purchaseresult_timeHandler = null;
		 super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		//save the state of this activity
		super.onSaveInstanceState(outState);
		// The watcher is removed before the field is cleared, so clearing does not start a search;
		// onResume attaches it again.
		search_bar_text.removeTextChangedListener(text_watcher);
		search_bar_text.setText("");
		// Read back in onCreate under the same keys.
		outState.putInt("selected_scenario", select_index);
		outState.putInt("selected_category", cur_category);
	}
	
	/**
	 * Shows a dialog with pro, facebook and twitter rows. For facebook or twitter the request code
	 * is the scenario index only when unlock_value is true; otherwise it stays at
	 * scenario_list.size(), which onActivityResult ignores. Large screens show an InfoFragment
	 * instead, which starts no activity for a result.
	 */
	public void follow(String subject,String desc, int index,boolean unlock_value){
		 final int findex=index;
		 final boolean unlock=unlock_value;
		 follow_dialog=new Dialog(getActivity());
		 follow_dialog.setContentView(R.layout.share_dialog);
		 follow_dialog.setTitle(subject);
		 TextView share_text=(TextView)follow_dialog.findViewById(R.id.share_text);
		 
		 share_text.setText(desc);
		 
		ListView list=(ListView)follow_dialog.findViewById(R.id.share_list);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> listview, View view, int position, long id) 
	        {
	        	// The default request code is one past the last scenario index, so a return
	        	// unlocks nothing.
	        	int target=SharedClass.scenario_list.size();
	        		
	        	if(follow_adapter.getItem(position).equals("facebook"))
				{
					if(unlock)
					{
						target=findex;
					}
					if(SharedClass.isLargeScreen(getActivity()))
					{
						Fragment newFragment = new InfoFragment();
						
						Bundle args = new Bundle();
						args.putString("target", "facebook");
						newFragment.setArguments(args);

						// Replace the fragment
						FragmentTransaction transaction = getFragmentManager().beginTransaction();

						transaction.replace(R.id.main_fragment, newFragment);
						transaction.addToBackStack(null);

						// Commit the transaction
						transaction.commit();
					}
					else
					{
	            		// Small screens start the Info activity through the activity's
	            		// startActivityForResult with the chosen request code.
	            		Intent intent=new Intent(getActivity(), Info.class);
	            		intent.putExtra("target", "facebook");
	            		getActivity().startActivityForResult(intent, target);
					}
            	}
            	else if(follow_adapter.getItem(position).equals("twitter"))
            	{
            		if(unlock)
					{
						target=findex;
					}
            		if(SharedClass.isLargeScreen(getActivity()))
					{
						Fragment newFragment = new InfoFragment();
						
						Bundle args = new Bundle();
						args.putString("target", "twitter");
						newFragment.setArguments(args);

						// Replace the fragment
						FragmentTransaction transaction = getFragmentManager().beginTransaction();

						transaction.replace(R.id.main_fragment, newFragment);
						transaction.addToBackStack(null);

						// Commit the transaction
						transaction.commit();
					}
            		else
            		{
	            		Intent intent=new Intent(getActivity(), Info.class);
	            		intent.putExtra("target", "twitter");
	            		getActivity().startActivityForResult(intent, target);
            		}
            	}
            	else
	            { 
            		follow_adapter.getItem(position).equals("pro");
	            }
            	
	            follow_dialog.dismiss();
	        }
	    });
		
		ArrayList<String> name_list = new ArrayList<String>();
		
		name_list.add("pro");
		name_list.add("facebook");
		name_list.add("twitter");
				
		// The click listener above reads follow_adapter at click time, so assigning it after the
		// listener is set is enough.
		follow_adapter = new FollowAdapter(name_list);
		
		list.setAdapter(follow_adapter);
		
		follow_dialog.show();
	}
	
	/**
	 * Offers the installed ACTION_SEND text handlers whose package matches the fb_name or
	 * twit_name string resources, listed below a placeholder first row. The chosen app is started
	 * with the scenario index as request code, so its return unlocks that scenario in
	 * onActivityResult.
	 */
	public void share(String subject,final String text,String desc, int index){
		
		final int target=index;
		
		share_dialog=new Dialog(getActivity());
		share_dialog.setContentView(R.layout.share_dialog);
		share_dialog.setTitle(subject);
		
		TextView share_text=(TextView)share_dialog.findViewById(R.id.share_text);
		
		
		share_text.setText(desc);
		
		ListView list=(ListView)share_dialog.findViewById(R.id.share_list);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> listview, View view, int position, long id) 
	        {
	        	// the first row is a placeholder entry and launches nothing
	        	if(position>0)
	            {
	            	// The chosen app's activity is targeted directly by its component, with the
	            	// text passed as EXTRA_TEXT.
	            	ResolveInfo launchable = share_adapter.getItem(position);
		            ActivityInfo activity=launchable.activityInfo;
		            
		            ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
		           
		            Intent i=new Intent(Intent.ACTION_SEND);
		            i.putExtra(Intent.EXTRA_TEXT, text);
		            i.setComponent(name);
		            
		            getActivity().startActivityForResult(i, target);
	            }
	            
	            share_dialog.dismiss();
	        }
	    });
		
		PackageManager pm=getActivity().getPackageManager();
	    Intent main=new Intent(Intent.ACTION_SEND, null);
	    
	    main.setType("text/plain");
	    
	    List<ResolveInfo> launchables=pm.queryIntentActivities(main, 0);
	    ArrayList<ResolveInfo> apps=new ArrayList<ResolveInfo>();
    
	    // A null entry takes position 0, which ShareAdapter draws as the pro row and the click
	    // listener skips.
	    apps.add(null);
	    for(ResolveInfo app:launchables)
	    {
	    	
	    	String package_name=app.activityInfo.packageName;
	    	if((package_name.equals(getActivity().getString(SharedClass.getResource(getActivity(), "fb_name", "string")))))
	    	{
	    		apps.add(app);
	    	}
	    	else if((package_name.equals(getActivity().getString(SharedClass.getResource(getActivity(), "twit_name", "string")))))
	    	{
	    		apps.add(app);
	    	}
	    	
	    }
	    // Only the entries after the placeholder are sorted by display name, so the null stays at
	    // position 0.
	    if(apps.size()>1)
	    {
		    Collections.sort(apps.subList(1, apps.size()), 
		    new ResolveInfo.DisplayNameComparator(pm));
		    
		    share_adapter=new ShareAdapter(pm, apps);
		    
		    list.setAdapter(share_adapter);
			
		    share_dialog.show();
	    }
	    else
	    {
	    	// With no matching app, the system chooser is used instead. It is started through the
	    	// fragment, so its result returns to this fragment's onActivityResult with the same
	    	// request code.
	    	Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	        intent.setType("text/plain");
	        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
	        intent.putExtra(Intent.EXTRA_TEXT, text);
	        startActivityForResult(Intent.createChooser(intent, subject), target);
	    }
	}
	
	/**
	 * True when the package manager knows package_name, false when getPackageInfo throws
	 * NameNotFoundException.
	 */
	private boolean isExist(String package_name)
	{
	    PackageManager packageManager = getActivity().getPackageManager();
	    boolean app_installed = false;
	    try{
	        packageManager.getPackageInfo(package_name, PackageManager.GET_ACTIVITIES);
	        app_installed=true;
	    }catch(NameNotFoundException e){
	        app_installed = false;
	    }
	    return app_installed ;
	}
	
	
	FollowAdapter follow_adapter;
	ShareAdapter share_adapter;
	
	/**
	 * Each row shows a label and icon chosen by its tag; an unrecognised tag gets an empty label
	 * and image resource -1.
	 */
	class FollowAdapter extends ArrayAdapter<String> {
		List<String> apps;
		
		public FollowAdapter(List<String> apps) {
			super(getActivity(), R.layout.share_row, apps);
			
			this.apps=apps;
		}
		
		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// Rows offered by the ListView for reuse are kept, and every row is rebound for its
			// position.
			if (convertView == null) {
				convertView = newView(parent);
			}

			bindView(position, convertView);

			return convertView;
		}
		
		private View newView(ViewGroup parent) {
			return(getActivity().getLayoutInflater()
					.inflate(R.layout.share_row,parent, false));
		}
		
		private void bindView(int position, View row) {
			TextView label = (TextView) row.findViewById(R.id.name);
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			
			String name="";
			int img=-1;
			
			if(getItem(position).equals("facebook"))
			{
				name=getActivity().getResources().getString(R.string.like_fb);
				img=R.drawable.facebook;
			}
			else if(getItem(position).equals("twitter"))
			{
				name=getActivity().getResources().getString(R.string.follow_twitter);
				img=R.drawable.twitter;
			}
			else if(getItem(position).equals("pro"))
			{
				name=getActivity().getResources().getString(R.string.pro_title);
				img=R.drawable.logo;
			}
			
			label.setText(name);
			icon.setImageResource(img);
		}
	}
	
	/**
	 * Draws position 0 as the pro row and the other positions as share or tweet entries with the
	 * app's label and icon, both loaded through the stored PackageManager.
	 */
	class ShareAdapter extends ArrayAdapter<ResolveInfo> {
		private PackageManager pm=null;
		List<ResolveInfo> apps;
		
		public ShareAdapter(PackageManager pm, List<ResolveInfo> apps) {
			super(getActivity(), R.layout.share_row, apps);
			
			this.pm = pm;
			this.apps=apps;
		}
		
		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = newView(parent);
			}

			bindView(position, convertView);

			return convertView;
		}
		
		private View newView(ViewGroup parent) {
			return(getActivity().getLayoutInflater()
					.inflate(R.layout.share_row,parent, false));
		}
		
		private void bindView(int position, View row) {
			TextView label = (TextView) row.findViewById(R.id.name);
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
		
			String name="";
			
			if(position>0)
			{
				if((getItem(position).activityInfo.packageName.equals(getActivity().getString(SharedClass.getResource(getActivity(), "fb_name", "string")))))
				{
					name=getActivity().getResources().getString(R.string.share)+"Sampleco " + getItem(position).loadLabel(pm);
				}
				else if((getItem(position).activityInfo.packageName.equals(getActivity().getString(SharedClass.getResource(getActivity(), "twit_name", "string")))))
				{
					name=getActivity().getResources().getString(R.string.tweet)+"Sampleco " + getItem(position).loadLabel(pm);
				}
				
				label.setText(name);
				icon.setImageDrawable(getItem(position).loadIcon(pm));
			}
			else
			{
				label.setText(getActivity().getResources().getString(R.string.pro_title));
				icon.setImageResource(R.drawable.logo);
			}
		}
	}
	
	/**
	 * A request code below scenario_list.size() names a scenario to unlock: the unlock is saved
	 * through SharedClass.helper, applied to the item in memory, and announced with
	 * R.string.message, its % replaced by the scenario name. Only requestCode decides this;
	 * resultCode is logged but not tested.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    SharedClass.appendLog("Return " + requestCode + " " +resultCode);
	    if(requestCode<SharedClass.scenario_list.size())
	    {
			Scenario cur_item=SharedClass.scenario_list.get(requestCode);
			
			SharedClass.helper.updatePaidProduct(cur_item.getFileName());
			cur_item.setUnlock(true);
			
			AlertDialog.Builder lv_Builder = new AlertDialog.Builder(getActivity());			
			lv_Builder.setTitle(getActivity().getString(R.string.message));
			lv_Builder.setMessage(getActivity().getString(R.string.message).replace("%", cur_item.getName()));
			lv_Builder.setPositiveButton(getActivity().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					
					dialog.cancel();

				}
			});	
			lv_Builder.show();
	    }
	}

	/**
	 * Acts only while the activity is alive, the fragment is not being removed, and the tapped tab
	 * differs from the current one; tapping the active tab does nothing.
	 */
	class CategoryClickListener implements OnClickListener
	{
		int index=-1;
		
		public CategoryClickListener(int i)
		{
			index=i;
		}
		@Override
		public void onClick(View v) 
		{
			if(getActivity()!=null && !getActivity().isFinishing() && !isRemoving())
			{		
				if(cur_category!=index)
				{
					hideKeyboard();
					
					// The previous category is kept for the main fragment's changeCategory call.
					int last=cur_category;
					cur_category=index;
					
					// select_code records no row, so generateScenario highlights nothing in the
					// new list.
					select_index=-1;
					select_code=cur_category + " " + select_index;
					
					// Every tab returns to the plain style, and generateScenario then restyles the
					// new one.
					for(int i=0;i<categories.length;i++)
					{
						TextView cur_btn=(TextView)category_panel.getChildAt(i);
						cur_btn.setBackgroundDrawable(null);	 			
						cur_btn.setTextColor(getActivity().getResources().getColor(R.color.category_panel_fontcolor));
						cur_btn.setShadowLayer(2, 0.0f, -1.0f, Color.BLACK);
					}
					generateScenario(index, (LayoutInflater)getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE));
					
					// After the back stack is cleared the main fragment should be a
					// MenuScenarioFragment; if the cast fails, the stack is cleared again and the
					// call is tried once more before logging.
					SharedClass.clearBackStack(getFragmentManager());
					
					try {
						MenuScenarioFragment fragment=(MenuScenarioFragment) getFragmentManager().findFragmentById(R.id.main_fragment);		
						fragment.changeCategory(last,index);
					} catch (ClassCastException e) {
						
						SharedClass.clearBackStack(getFragmentManager());
						try {
							MenuScenarioFragment fragment=(MenuScenarioFragment) getFragmentManager().findFragmentById(R.id.main_fragment);		
							fragment.changeCategory(last,index);
						} catch (ClassCastException e1) {
							SharedClass.appendLog("error");
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Simulates a tap on the tab, so the CategoryClickListener checks apply and the current
	 * category gives no change.
	 */
	public void changeCategory(int page)
	{
		category_panel.getChildAt(page).performClick();
	}
	
	/**
	 * s is a scenario's position within the category, and its row is s+1 because row 0 is
	 * favourites; s == -2 clears the highlight. Nothing happens before the view exists.
	 */
	public void changeScenario(int s){
		if(menu_view!=null)
		{
			if(s==-2)
			{
				if(select_index>-1)
					menu_view.getChildAt(select_index).setSelected(false);
				select_index=-1;
			}
			else if(menu_view.getChildCount()>s)
			{
				if(select_index>-1)
					menu_view.getChildAt(select_index).setSelected(false);
				select_index=s+1;
				menu_view.getChildAt(s+1).setSelected(true);
			}
		}
			
	}
	
	/**
	 * index is the position in SharedClass.scenario_list, or -1 for the favourites row;
	 * local_index is the position within the category.
	 */
	class ScenarioClickListener implements OnClickListener
	{
		int index=-1, local_index=-1;
		
		public ScenarioClickListener(int l, int i)
		{
			index=i;
			local_index=l;
		}
		@Override
		public void onClick(View v) {
			if(SharedClass.scenario_list==null) return;
			
			// For favourites (index -1) this compares with row 0, so a second tap on the
			// highlighted favourites row is ignored.
			if(select_index==index+1) return;
			
			hideKeyboard();
			
			// On large screens one stacked entry is popped when more than one exists, before the
			// main fragment is checked.
			if(SharedClass.isLargeScreen(getActivity()))
			{
				SharedClass.appendLog("Count Before " + getFragmentManager().getBackStackEntryCount());
				if(getFragmentManager().getBackStackEntryCount()>1)
					getFragmentManager().popBackStackImmediate();
				SharedClass.appendLog("Count After " + getFragmentManager().getBackStackEntryCount());
			}
			
			// index -1 is the favourites entry
			if(index==-1)
			{
				// With no favourites saved, an information dialog is shown and the selection does
				// not change; on large screens the dialog gets a fixed width of 450 px.
				if(SharedClass.helper.checkFavNum()==0)
				{
					try {
						
					
					AlertDialog.Builder lv_Builder = new AlertDialog.Builder(getActivity());
					LayoutInflater inflater=(LayoutInflater)(getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE ));
					
		            View dialoglayout = inflater.inflate(R.layout.center_dialog, null);
		            lv_Builder.setView(dialoglayout);
		            
		            TextView title=(TextView)dialoglayout.findViewById(R.id.dialog_title);
		            title.setText(R.string.no_favourite);
		            
		            TextView msg=(TextView)dialoglayout.findViewById(R.id.dialog_msg);
		            msg.setText(R.string.no_favourite_msg);
					
		            lv_Builder.setNeutralButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {                        	
							dialog.dismiss();
						}
					});	
					AlertDialog alertDialog = lv_Builder.create();
					
					if(SharedClass.isLargeScreen(getActivity()))              
						alertDialog.getWindow().setLayout(450, LayoutParams.WRAP_CONTENT);//Controlling width and height.
		        	else
		        		alertDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					alertDialog.show();
					} 
					catch (Exception e) 
					{
					
					}
				}
				else
				{
					if(select_index>-1)
						menu_view.getChildAt(select_index).setSelected(false);
				
					select_index=local_index+1;
					
					// Records row 0, since index is -1 here.
					select_code=cur_category + " " + (index + 1) ;
					
					v.setSelected(true);
				
					// A LearnerFragment not in search mode is switched to favourites in place; a
					// search-mode one, or any other fragment type, is replaced by a new
					// LearnerFragment with the "favourite" argument after the back stack is
					// cleared.
					if(SharedClass.isLargeScreen(getActivity()))
					{
						
						try {
							LearnerFragment fragment=(LearnerFragment) getFragmentManager().findFragmentById(R.id.main_fragment);		
							if(!fragment.isSearch())
							{
								fragment.updateView("", "", true,true);
								SharedClass.appendLog("Fav Load " + getFragmentManager().getBackStackEntryCount());
							}
							else
							{
								SharedClass.clearBackStack(getFragmentManager());

								Fragment newFragment = new LearnerFragment();
								SharedClass.appendLog("Fav Clicked " + getFragmentManager().getBackStackEntryCount());
								
								Bundle args = new Bundle();
								args.putBoolean("favourite", true);
								newFragment.setArguments(args);
								
								// Replace the fragment
								FragmentTransaction transaction = getFragmentManager().beginTransaction();
								
								transaction.replace(R.id.main_fragment, newFragment);
								transaction.addToBackStack(null);

								// Commit the transaction
								transaction.commit();
							
							}
						
						} catch (ClassCastException e) {
							
							SharedClass.clearBackStack(getFragmentManager());
							Fragment newFragment = new LearnerFragment();
							SharedClass.appendLog("Fav Clicked 2 " + getFragmentManager().getBackStackEntryCount());
							
							Bundle args = new Bundle();
							args.putBoolean("favourite", true);
							newFragment.setArguments(args);
							
							// Replace the fragment
							FragmentTransaction transaction = getFragmentManager().beginTransaction();

							transaction.replace(R.id.main_fragment, newFragment);
							transaction.addToBackStack(null);

							// Commit the transaction
							transaction.commit();
						}
						
					}
					else
					{
						intent=new Intent(getActivity(), Learner.class);
						intent.putExtra("favourite", true);
						getActivity().startActivity(intent);
					}
				}
				SharedClass.appendLog("Final " + getFragmentManager().getBackStackEntryCount());
			}
			else
			{
				Scenario cur_item=SharedClass.scenario_list.get(index);
				
				// Unlocked scenarios and those of type "upgrade" open; all others go through the
				// unlock dialogs below.
				if(cur_item.getUnlock() || cur_item.getType().equals("upgrade"))
				{
					
					if(select_index>-1)
						menu_view.getChildAt(select_index).setSelected(false);
					
					select_index=local_index+1;
					
					select_code=cur_category + " " + select_index;
					v.setSelected(true);
					
					// Same reuse-or-replace choice as for favourites, passing the file map, the
					// name and the unlock state.
					if(SharedClass.isLargeScreen(getActivity()))
					{
						try {
							LearnerFragment fragment=(LearnerFragment) getFragmentManager().findFragmentById(R.id.main_fragment);		
							if(!fragment.isSearch())
							{
								fragment.updateView(cur_item.getFileMap(), cur_item.getName(),false,cur_item.getUnlock());
							}
							else
							{
								 SharedClass.clearBackStack(getFragmentManager());
								
								Fragment newFragment = new LearnerFragment();
								
								Bundle args = new Bundle();
								args.putString("filename", cur_item.getFileMap());
								args.putString("name", cur_item.getName());
								args.putBoolean("unlock", cur_item.getUnlock());
								newFragment.setArguments(args);

								// Replace the fragment
								FragmentTransaction transaction = getFragmentManager().beginTransaction();

								transaction.replace(R.id.main_fragment, newFragment);
								transaction.addToBackStack(null);

								// Commit the transaction
								transaction.commit();
							}

						} catch (ClassCastException e) {
							
							SharedClass.clearBackStack(getFragmentManager());
							
							Fragment newFragment = new LearnerFragment();
							
							Bundle args = new Bundle();
							args.putString("filename", cur_item.getFileMap());
							args.putString("name", cur_item.getName());
							args.putBoolean("unlock", cur_item.getUnlock());
							newFragment.setArguments(args);

							// Replace the fragment
							FragmentTransaction transaction = getFragmentManager().beginTransaction();

							transaction.replace(R.id.main_fragment, newFragment);
							transaction.addToBackStack(null);

							// Commit the transaction
							transaction.commit();
							
						}
						
					}
					else
					{
						intent=new Intent(getActivity(), Learner.class);
						intent.putExtra("filename", cur_item.getFileMap());
						intent.putExtra("name", cur_item.getName());
						getActivity().startActivity(intent);
					}
				}
				else
				{
					// For locked scenarios that are not pending, "follow" opens the follow dialog
					// with unlock on, so its return unlocks the scenario; "mission" opens it with
					// unlock off; "share" opens the share dialog. Other types, and pending
					// scenarios, do nothing.
					if(cur_item.getType().equals("follow") && !cur_item.getPending())
	            	{
	            		follow(getActivity().getResources().getString(R.string.follow_title),
	            				getActivity().getResources().getString(R.string.lock_msg).replace("%", cur_item.getName()) 
	        					+ getActivity().getResources().getString(R.string.follow_msg),index,true);
	            	}
					else if(cur_item.getType().equals("mission") && !cur_item.getPending())
					{
						follow(getActivity().getResources().getString(R.string.mission_title),
	            				getActivity().getResources().getString(R.string.lock_msg).replace("%", cur_item.getName()) 
	        					+ getActivity().getResources().getString(R.string.mission_msg),index,false);
					}
					else if(cur_item.getType().equals("share") && !cur_item.getPending())
					{
						// The shared text is R.string.lock_msg with % replaced by the app name,
						// followed by the share_link string; the dialog's description names the
						// scenario.
						share(getActivity().getResources().getString(R.string.share_title),
	            				getActivity().getResources().getString(R.string.lock_msg).replace("%", getActivity().getResources().getString(R.string.app_name)) 
	        					+ " " +getActivity().getString(SharedClass.getResource(getActivity(), "share_link", "string")),
	        					getActivity().getResources().getString(R.string.lock_msg).replace("%", cur_item.getName())
	    						+ getActivity().getResources().getString(R.string.follow_msg),index);
					}
				}
			}
		}
		
	}
	
	/**
	 * Sizes the bottom background view to the given pixels and makes it visible; onCreateView must
	 * have run first.
	 */
	public void setBottomBackground(int width, int height){
		parent_view.findViewById(R.id.bg_bottom_left).setLayoutParams(new LinearLayout.LayoutParams(width, height));
		parent_view.findViewById(R.id.bg_bottom_left).setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Hides the soft keyboard for the search field's window and hides the cursor; showKeyboard
	 * below does the reverse.
	 */
	public void hideKeyboard()
	{ 
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search_bar_text.getWindowToken(), 0, new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
			}
		}); 
            
        search_bar_text.setCursorVisible(false);
	}
	private void showKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(search_bar_text, InputMethodManager.SHOW_IMPLICIT);
        search_bar_text.setCursorVisible(true);
	}
	
	/**
	 * Sets the text and puts the cursor after its last character; while the watcher is attached
	 * and allowSearch is set, non-blank text starts a search.
	 */
	public void setSearchText(String text) {
		search_bar_text.setText(text);
	    int position = search_bar_text.length();
	    Editable etext = search_bar_text.getText();
	    Selection.setSelection(etext, position);
	}
	
	public int getCategory(){
		return cur_category;
	}
	
	/**
	 * Rebuilds the list for one category: clears it, scrolls to the top, adds the favourites row
	 * and one row per scenario in the category's slice, highlights the category's tab, then
	 * restores the selection from select_code.
	 */
	private void generateScenario(int category, LayoutInflater inflater){
		 	
		 	menu_view.removeAllViews();
		 	((ScrollView)menu_view.getParent()).scrollTo(0, 0);
			
		 	int start=SharedClass.scenario_list.size(), end=SharedClass.scenario_list.size();
		 	
		  	if(category<categories.length - 1)
		  	{	
		  		if(SharedClass.category_scenario_pos.containsKey(categories[category+1]))
		  			end=(SharedClass.category_scenario_pos.get(categories[category+1])).intValue();
		  	}
		  	
		  	if(SharedClass.category_scenario_pos.containsKey(categories[category]))
		  		start=(SharedClass.category_scenario_pos.get(categories[category])).intValue();
		  	
		  	// An empty slice, for example when the category has no entry in category_scenario_pos
		  	// so start equals the list size, leaves the list with no rows at all, not even
		  	// favourites.
		  	if(end>start)
		  	{
		  		View new_v =inflater.inflate(R.layout.scenario_left, null);
	
		  		TextView tv=(TextView)new_v.findViewById(R.id.item_text);
		  		tv.setText(getActivity().getResources().getString(R.string.fav));
	  			ImageView iv=(ImageView)new_v.findViewById(R.id.item_icon);
		  		
	  			// If setting add_like throws, like_left is used instead.
	  			try
	  			{
	  				iv.setImageResource(R.drawable.add_like);
	  			}
	  			catch (Exception ex)
	  			{
	  				iv.setImageResource(R.drawable.like_left);
	  			}
	  			// The pair (-1,-1) marks the favourites row.
	  			new_v.setOnClickListener(new ScenarioClickListener(-1,-1));
	  			menu_view.addView(new_v);
	  			
	  			for(int i=start;i<end;i++)
		  		{
			  		Scenario s=SharedClass.scenario_list.get(i);
			  		
			  		new_v =inflater.inflate(R.layout.scenario_left, null);

			  		tv=(TextView)new_v.findViewById(R.id.item_text);
			  		tv.setText(s.getName());
		  			iv=(ImageView)new_v.findViewById(R.id.item_icon);
			  		iv.setImageResource(s.getLeftImage());
			  		
			  		
			  		// The local index i-start puts the k-th scenario of the category at row k+1.
			  		new_v.setOnClickListener(new ScenarioClickListener(i-start,i));
			  		menu_view.addView(new_v);
		  		}
		  	}
		  	if(category_panel!=null)
	  		{
		  		TextView cur_btn=(TextView)category_panel.getChildAt(category);
		  	
		  		cur_btn.setBackgroundDrawable(round_bg);
		  		cur_btn.setTextColor(getActivity().getResources().getColor(R.color.category_fontcolor));
		  		cur_btn.setShadowLayer(2, 0.0f, 2.0f, Color.WHITE);
	  		}
		 
			//select last item
			String codes[] = select_code.split(" ");	
			// Restores the row only when select_code names the current category and a row above -1
			// that exists; for example "1 4" highlights row 4 again when category 1 is shown with
			// at least 5 rows.
			if(codes.length > 1 && Integer.parseInt(codes[1]) > -1 && Integer.parseInt(codes[0])==cur_category)
			{
				select_index=Integer.parseInt(codes[1]);
				if(select_index<menu_view.getChildCount())
					menu_view.getChildAt(select_index).setSelected(true);
			}
	 }
}
