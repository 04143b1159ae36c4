/*
 * Shows the selected category's scenarios as a grid of MenuScenarioAdapter cells, rebuilt from
 * SharedClass.scenario_list whenever the category changes. The category is an index into
 * array_categories_filemap and is kept across recreation through the saved state. Taps are passed
 * on to the left menu's rows, so a LeftMenuScenarioFragment must sit in R.id.left_menu with its
 * rows in the grid's order.
 */
package com.drabetia.korean;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * The main pane: the current category's scenarios. A tap on one does what the left menu's row for it does.
 */
public class MenuScenarioFragment extends Fragment {
	int cur_category = 0;
	GridView grid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			cur_category = savedInstanceState.getInt("selected_category", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		grid = new GridView(getActivity());
		grid.setNumColumns(GridView.AUTO_FIT);
		// 120 dp is converted to pixels (240 px at density 2.0), and AUTO_FIT fits as many columns
		// of that width as the grid holds.
		grid.setColumnWidth((int) (120 * getResources().getDisplayMetrics().density));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LeftMenuScenarioFragment left = (LeftMenuScenarioFragment) getFragmentManager().findFragmentById(R.id.left_menu);
				// The left menu's first row is the favourites.
				left.menu_view.getChildAt(position + 1).performClick();
			}
		});
		showScenarios();
		return grid;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selected_category", cur_category);
	}

	public int getCategory() {
		return cur_category;
	}

	public void changeCategory(int last, int index) {
		cur_category = index;
		showScenarios();
	}

	private void showScenarios() {
		// cur_category must be a valid index into the array. The filter keeps scenario_list's
		// order, so the cells follow the database's _id order within the category.
		String category = getResources().getStringArray(R.array.array_categories_filemap)[cur_category];
		ArrayList<Scenario> scenarios = new ArrayList<Scenario>();
		for (Scenario s : SharedClass.scenario_list) {
			if (category.equals(SharedClass.scenario_category.get(s.getFileMap()))) {
				scenarios.add(s);
			}
		}
		int type = SharedClass.isLargeScreen(getActivity()) ? 1 : 2;
		grid.setAdapter(new MenuScenarioAdapter(getActivity(), 0, scenarios, getActivity().getLayoutInflater(), type));
	}
}
