/*
 * Lists the shops of one mall floor in a table, filters them live from a search box, and lets the
 * user pick one shop as the floor's default start point. onCreate reads the section row id from
 * the intent and shows the floor's name by matching that id in Mall_sections_list's parallel floor
 * lists. It then builds the table, and every text change re-runs the query and rebuilds the table.
 * Tapping a row's button saves that shop's map coordinates as the floor default, in the database
 * and in the shared static floor lists, and then closes the screen.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

public class Mall_firstshop_floor extends Activity {


	private LinearLayout screen_color;
	private long mall_rowid;
	private TextView floor_name;
	private EditText search_name;
	private static final String THIS_MODULE = "Mall_firstshop_floor";
	private Long section_rowid;
	/**
	 * Empty by default, so the first build lists every shop.
	 */
	private String shop_search_name = "";

	/**
	 * Creation routine
	 * Display the shop list of the selected floor
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE,"onCreate");
		// Must run before the floor lookup below, which compares against section_rowid.
		setRowIdFromIntent();
		setContentView(R.layout.shoplist_table);
		this.search_name = (EditText) findViewById(R.id.search_name);
		this.floor_name = (TextView) findViewById(R.id.floor_name);
		this.screen_color = (LinearLayout) findViewById(R.id.floor_shoplist_screen);
		this.screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		String text = getString(R.string.enter_search_criteria);
		search_name.setHint(text);
		String floor_selected = " ";
		long x;
		// Scans the parallel Floor_names and Floor_rowid lists. If no row id matches, the name
		// stays a single space, and with duplicate ids the last match wins.
		for(int i=0;i < Mall_sections_list.Floor_names.size(); i++)  {
			x = Mall_sections_list.Floor_rowid.get(i).intValue();
			if (this.section_rowid == x) {
				floor_selected = Mall_sections_list.Floor_names.get(i);
			}
		}
		floor_name.setText(floor_selected);
		// Replaces the value read from the intent with the mall row id held by MallScoutActivity.
		this.mall_rowid = MallScoutActivity.MALLH_ROWID_LONG;
		extract_shop_list();
		search_name.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,  int count) {
				// Reads the whole field rather than s. Each keystroke queries the database again
				// and rebuilds the whole table.
				shop_search_name = search_name.getText().toString();
				extract_shop_list();

			}

			public void afterTextChanged(Editable s) {



			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {


			}

		});

	}

	private void extract_shop_list () {


		// Fetches every shop of this floor on each call, because the search filter is applied
		// below in memory, not in SQL.
		Cursor SQL_shoplist_cursor = MallScoutActivity.mDbHelper.get_shoplist_alpha(this.section_rowid);
		TableLayout shop_table = (TableLayout)findViewById(R.id.table_shoplist);
		// Removes the rows of the previous build, so repeated calls from the text watcher do not
		// stack duplicate rows.
		shop_table.removeAllViews();
		if (SQL_shoplist_cursor != null) {
			SQL_shoplist_cursor.moveToFirst();
			while (SQL_shoplist_cursor.isAfterLast() == false) {
				TableRow newRow = new TableRow(this);
				TextView nameCol = new TextView(this);
				nameCol.setLines(4);
				Button goto_map = new Button(this);
				goto_map.setEms(2);
				goto_map.setHeight(10);

				// Column 0 is read as the shop row id and stored as the button's tag, so the click
				// handler knows which shop was chosen.
				int shop_rowid = SQL_shoplist_cursor.getInt(0);
				String shop_name = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_name"));

				nameCol.setTextColor(MallScoutActivity.BLACK_COLOR);
				nameCol.setText(shop_name);
				goto_map.setTag(shop_rowid);
				goto_map.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						int shoprowid = (Integer) v.getTag();
						reset_default_shop(shoprowid);
						finish();


					}
				});

				// case-insensitive search for the criteria anywhere in the shop name
				boolean string_matches = true;
				// A search longer than the name cannot match. An empty search gives length 0, and a
				// zero-length region matches at position 0, so every shop is listed.
				int search_length = shop_search_name.length();
				if (search_length > shop_name.length()) {
					string_matches = false;
				}
				// Tries each start offset where the search text still fits. On a hit, i is pushed
				// past the end, which stops the loop with string_matches true; each miss resets
				// the flag, so a full pass with no hit ends false. Example: name "Bookshop" with
				// search "SHOP" tries offsets 0 to 4, and offset 4 matches ignoring case.
				for (int i = 0; i <= shop_name.length() - search_length; i++) {
					if (shop_name.regionMatches(true,i,shop_search_name, 0, search_length)) {
						string_matches = true;
						i = i + shop_name.length();
					}
					else {
						string_matches = false;
					}
				}
				if (string_matches) {

					newRow.addView(goto_map);
					nameCol.setGravity(Gravity.TOP);
					newRow.addView(nameCol);

					shop_table.addView(newRow);

				}
				SQL_shoplist_cursor.moveToNext();
			}
			SQL_shoplist_cursor.close();
		}





	}
	private void reset_default_shop(int shop_rowid) {
		// The id is unboxed to a primitive before it is narrowed to int for the static floor
		// number.
		long section_id = this.section_rowid;
		Mall_sections_list.FLOOR_SECTION_NUMBER  = (int) section_id;  //update the static
		int x = Mall_sections_list.Floor_rowid.indexOf(this.section_rowid);	//update the array list independant of the row or column sequence number
		// Floor_curentry changes only when the section is found. Otherwise the previous entry
		// stays current and the list writes below go to it.
		if(x >= 0) {
			Mall_sections_list.Floor_curentry = x;}
		//refresh the arrays for this floor
		extract_floor();
		// After extract_floor, Map_view's arrays are rebuilt for the current floor so that the
		// chosen shop's drawn position can be found.
		work_out_positions();
		// Map_view's Draw_ lists are parallel, so the index of the shop's row id also indexes its
		// name, x and y.
		x = Map_view.Draw_shop_rowid.indexOf(shop_rowid);
		//work out the floor array position for this shop
		if(x >= 0) {
			Log.i(THIS_MODULE,"found shop:" + Map_view.Draw_shop_name.get(x));
			int default_x = Map_view.Draw_x.get(x);
			int default_y = Map_view.Draw_y.get(x);
			Log.i(THIS_MODULE,"found shop:" + Map_view.Draw_shop_name.get(x) + ",at X:" + default_x + ",Y:" + default_y);
			// The same point goes to the database and to the current floor's point-of-view and
			// default lists, so the map starts there now and after a reload.
			MallScoutActivity.mDbHelper.update_section_defaultX(this.section_rowid, default_x, default_y);
			Mall_sections_list.Floor_point_of_view_x.set(Mall_sections_list.Floor_curentry,default_x);
			Mall_sections_list.Floor_point_of_view_y.set(Mall_sections_list.Floor_curentry,default_y);
			Mall_sections_list.Floor_default_x.set(Mall_sections_list.Floor_curentry,default_x);
			Mall_sections_list.Floor_default_y.set(Mall_sections_list.Floor_curentry,default_y);
			Toast.makeText(this, "default start point saved", Toast.LENGTH_LONG).show();
		}

		// Records a change to the mall even when the shop was not found on the map.
		MallScoutActivity.mDbHelper.update_last_modified(MallScoutActivity.MALLH_ROWID_LONG," ");

	}

	private static void extract_floor() {
		Map_view.extract_floor();
	}

	private static void work_out_positions() {
		Map_view.work_out_positions();
	}

	private void setRowIdFromIntent() {

		Bundle extras = getIntent().getExtras();
		// Without extras the mall id falls back to 0.
		this.mall_rowid = extras != null ? extras.getLong("_id") : 0;
		this.section_rowid = extras != null ? extras.getLong("section_id") : null;

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(THIS_MODULE,"onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(THIS_MODULE,"onresume");
	}


}
