/*
 * Keeps the app's SQLite database. On first open it runs each statement of the korean.sql asset;
 * after that it serves scenario rows by category, records paid products, counts and toggles
 * favourite phrases, and runs phrase queries. Every phrase query goes through phrases(), which
 * adds an IN list built from SharedClass.scenario_list, and upateStatus reads that list too. So
 * SharedClass.dataInitialization must have built it before either is used.
 */
package com.drabetia.korean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

/**
 * The app's database: the scenarios and their phrases, made from assets/korean.sql, the phrases'
 * favourite marks and the unlocked products.
 */
public class DataHelper extends SQLiteOpenHelper {
	private Context context;

	public DataHelper(Context context) {
		super(context, "korean.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// A statement ends at a semicolon followed only by optional whitespace and a newline,
			// so each statement in the asset must end its line with ";". A semicolon that has
			// other text after it on the same line does not split.
			Scanner statements = new Scanner(context.getAssets().open("korean.sql"), "UTF-8").useDelimiter(";\\s*\n");
			while (statements.hasNext()) {
				db.execSQL(statements.next());
			}
			statements.close();
		} catch (IOException e) {
			// If the asset cannot be opened, the failure is only logged and onCreate returns
			// normally, so the database is recorded as created at version 1 without the asset's
			// tables.
			SharedClass.appendLog(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor getScenarios(String category) {
		return getReadableDatabase().query("scenario", null, "category=?", new String[] {category}, null, null, "_id");
	}

	public void updatePaidProduct(String filename) {
		ContentValues values = new ContentValues();
		values.put("filename", filename);
		// With CONFLICT_IGNORE, a row that breaks one of the paid table's constraints is skipped
		// silently instead of throwing.
		getWritableDatabase().insertWithOnConflict("paid", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Unlocks the scenarios whose products are stored as paid.
	 */
	public void upateStatus() {
		// The paid filenames are gathered into a set first, so each scenario costs one lookup
		// rather than one query.
		Set<String> paid = new HashSet<String>();
		Cursor c = getReadableDatabase().query("paid", new String[] {"filename"}, null, null, null, null, null);
		while (c.moveToNext()) {
			paid.add(c.getString(0));
		}
		c.close();
		for (Scenario s : SharedClass.scenario_list) {
			if (paid.contains(s.getFileName())) {
				s.setUnlock(true);
			}
		}
	}

	public int checkFavNum() {
		// This counts favourites across all phrases, including those of locked scenarios, while
		// getFavourites filters through phrases().
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "phrase", "favourite=1");
	}

	public Cursor getPhrases(String filemap) {
		return phrases("filemap=?", filemap);
	}

	public Cursor getFavourites() {
		return phrases("favourite=1");
	}

	public Cursor search(String word) {
		// The word is bound as a parameter and wrapped in %, so it matches anywhere: "eat" becomes
		// "%eat%" and matches "Great". A % or _ typed by the user still acts as a LIKE wildcard.
		String like = "%" + word + "%";
		return phrases("(english LIKE ? OR korean LIKE ?)", like, like);
	}

	public void setFavourite(long id, boolean favourite) {
		ContentValues values = new ContentValues();
		// The flag is stored as 1 or 0, which the "favourite=1" filters and LearnerFragment's
		// comparisons depend on.
		values.put("favourite", favourite ? 1 : 0);
		getWritableDatabase().update("phrase", values, "_id=?", new String[] {String.valueOf(id)});
	}

	/**
	 * The phrases that match, from unlocked scenarios only: a locked scenario's phrases are shown nowhere.
	 */
	private Cursor phrases(String where, String... args) {
		// The caller's args are copied into a growable list because Arrays.asList is fixed-size.
		// The filemaps follow the args, so the where clause's placeholders bind first:
		// search("kim") with two unlocked scenarios binds [%kim%, %kim%, fm1, fm2].
		ArrayList<String> values = new ArrayList<String>(Arrays.asList(args));
		StringBuilder unlocked = new StringBuilder();
		for (Scenario s : SharedClass.scenario_list) {
			if (s.getUnlock()) {
				// Only the first placeholder has no comma, so three unlocked scenarios give
				// "?,?,?". With none unlocked the clause is "filemap IN ()", which SQLite accepts
				// and which matches nothing.
				unlocked.append(unlocked.length() == 0 ? "?" : ",?");
				values.add(s.getFileMap());
			}
		}
		// search's clause is wrapped in parentheses so that the appended AND applies to both LIKE
		// tests, not only the second.
		return getReadableDatabase().query("phrase", null, where + " AND filemap IN (" + unlocked + ")",
				values.toArray(new String[0]), null, null, "_id");
	}
}
