/*
 * ArrayAdapter that renders Scenario rows using one of two layouts, fixed per adapter by type: 1
 * inflates scenario and shows only the icon, 2 inflates scenario_left and shows the name and the
 * icon. Recycled row views are reused as they are.
 */
package com.drabetia.korean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuScenarioAdapter extends ArrayAdapter<Scenario>{
	private ArrayList<Scenario> scenarios;
	private Context mContext;
	private LayoutInflater inflater;
	private int type;
	
	public MenuScenarioAdapter(Context context, int textViewResourceId, ArrayList<Scenario> scenarios, LayoutInflater inflater, int type) {
		super(context, textViewResourceId, scenarios);
		this.scenarios = scenarios;
		this.mContext = context;
		this.inflater = inflater;
		this.type = type;
	}
	
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled view is reused without checking its layout; this works because type, and so
		// the layout, is the same for every row of one adapter.
		if (convertView == null) {
			if(type==1){
				v = inflater.inflate(R.layout.scenario, null);
			}else if(type==2){
				v = inflater.inflate(R.layout.scenario_left, null);
			}
		}
		Scenario s = scenarios.get(position);
		if (s != null) {
			
			// Only the left layout has a text field for the name.
			if(type==2){
				TextView tv = (TextView) v.findViewById(R.id.item_text);
				tv.setText(s.getName());
			}
			
			// Both layouts show getImage; getLeftImage is not used here.
			ImageView iv = (ImageView) v.findViewById(R.id.item_icon);
			iv.setImageResource(s.getImage());
		}

		return v;
	}
}
