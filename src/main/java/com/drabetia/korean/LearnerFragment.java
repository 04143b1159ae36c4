/*
 * Lists phrase rows from DataHelper in a ListView and picks the query in refresh() from the
 * fragment's arguments. Favourites win, then a search, then the scenario if it is unlocked;
 * otherwise only the lock message shows and the list is empty. updateView and newSearch rewrite
 * those arguments and refresh, and every read goes to getArguments(), so an arguments Bundle must
 * exist before the view is made. The adapter owns the current cursor, and each refresh swaps in a
 * new one.
 */
package com.drabetia.korean;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Shows phrases: a scenario's ("filename" is its filemap, "name", "unlock"), the favourites
 * ("favourite") or a search's results ("search", "keyword"). The arguments hold what it shows, so
 * it is kept across rotation. A tap on a phrase marks or unmarks it as a favourite.
 */
public class LearnerFragment extends Fragment {
	TextView title;
	SimpleCursorAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.learner, container, false);
		title = (TextView) v.findViewById(R.id.learner_title);

		// The cursor starts out null and refresh supplies it. The favourite column is an int, so
		// the binder below draws the icon instead of the default binding.
		adapter = new SimpleCursorAdapter(getActivity(), R.layout.phrase_row, null,
				new String[] {"english", "korean", "favourite"}, new int[] {R.id.english, R.id.korean, R.id.fav_icon}, 0);
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int column) {
				// Returning false leaves the two text columns to the adapter's default binding. A
				// favourite of 1 gives like_left and any other value gives add_like.
				if (view.getId() != R.id.fav_icon) {
					return false;
				}
				((ImageView) view).setImageResource(cursor.getInt(column) == 1 ? R.drawable.like_left : R.drawable.add_like);
				return true;
			}
		});

		ListView list = (ListView) v.findViewById(R.id.learner_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem returns the adapter's cursor moved to the tapped row, and id is that
				// row's _id. The new flag is the opposite of the stored one (0 becomes 1, 1
				// becomes 0), and refresh requeries so the icon changes; in the favourites view
				// the unmarked phrase drops out.
				Cursor c = (Cursor) adapter.getItem(position);
				SharedClass.helper.setFavourite(id, c.getInt(c.getColumnIndex("favourite")) == 0);
				refresh();
			}
		});
		refresh();
		return v;
	}

	@Override
	public void onDestroyView() {
		// changeCursor closes the cursor from the last refresh, so it does not stay open after the
		// view is gone.
		adapter.changeCursor(null);
		super.onDestroyView();
	}

	public boolean isFavourite() {
		return getArguments().getBoolean("favourite");
	}

	public boolean isSearch() {
		return getArguments().getBoolean("search");
	}

	public String getScenario() {
		return getArguments().getString("filename", "");
	}

	public void newSearch(String word) {
		// The keyword is kept in the arguments, so it survives recreation. It only takes effect
		// when "search" is already true and "favourite" is false, because this method sets neither
		// flag.
		getArguments().putString("keyword", word);
		refresh();
	}

	public void updateView(String filemap, String name, boolean favourite, boolean unlock) {
		Bundle args = getArguments();
		args.putString("filename", filemap);
		args.putString("name", name);
		// "search" is left unchanged, and refresh checks it before the scenario, so the scenario
		// shows only while that flag is false.
		args.putBoolean("favourite", favourite);
		args.putBoolean("unlock", unlock);
		refresh();
	}

	// Without an "unlock" argument (phones send none) the scenario's own state counts.
	private boolean isUnlocked() {
		// containsKey tells an explicit false apart from a missing key; getBoolean alone would
		// return false for both.
		if (getArguments().containsKey("unlock")) {
			return getArguments().getBoolean("unlock");
		}
		for (Scenario s : SharedClass.scenario_list) {
			if (s.getFileMap().equals(getScenario())) {
				return s.getUnlock();
			}
		}
		// A filemap that matches no scenario counts as locked.
		return false;
	}

	private void refresh() {
		Cursor phrases = null;
		if (isFavourite()) {
			title.setText(R.string.fav);
			phrases = SharedClass.helper.getFavourites();
		} else if (isSearch()) {
			// The keyword is trimmed, so "  kimchi " is searched as "kimchi". A blank or missing
			// keyword leaves phrases null, which empties the list.
			String word = getArguments().getString("keyword", "").trim();
			title.setText(word);
			if (word.length() > 0) {
				phrases = SharedClass.helper.search(word);
			}
		} else if (isUnlocked()) {
			title.setText(getArguments().getString("name"));
			phrases = SharedClass.helper.getPhrases(getScenario());
		} else {
			title.setText(getString(R.string.lock_msg).replace("%", getArguments().getString("name")));
		}
		// changeCursor closes the previous cursor, so after each refresh only the new one is open,
		// or none when phrases is null.
		adapter.changeCursor(phrases);
	}
}
