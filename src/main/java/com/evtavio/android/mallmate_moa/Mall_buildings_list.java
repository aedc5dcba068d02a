/*
 * Reads the mall rowid from the intent and builds building_names from that mall's floor cursor. It
 * shows the names in a plain one-line list, and a tap opens Mall_sections_list with the mall rowid
 * and the tapped name as BUILDING. The list is built only in onCreate, so it does not refresh
 * while the screen lives.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the buildings of one mall: the distinct building names its floors carry, in the floor
 * list's order. Floors without a building name are left out. A tap lists that building's floors.
 */
public class Mall_buildings_list extends Activity {

	private static final String THIS_MODULE = "Mall_buildings_list";
	private long mall_rowid;
	private ArrayList<String> building_names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate");
		// This must run before extract_buildings, which queries by mall_rowid.
		setRowIdFromIntent();
		setContentView(R.layout.mall_buildings_list);
		LinearLayout screen_color = (LinearLayout) findViewById(R.id.buildings_list_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		extract_buildings();
		ListView listview = (ListView) findViewById(R.id.buildings_list);
		listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, building_names));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent_list_floors(building_names.get(position));
			}
		});
	}

	private void extract_buildings() {
		// Clearing first keeps a repeated call from doubling the names.
		building_names.clear();
		// fetch_section_names orders the floors by building name.
		Cursor floor_list_cursor = MallScoutActivity.mDbHelper.fetch_section_names(mall_rowid);
		// A null cursor leaves the list empty, so the screen shows no rows.
		if (floor_list_cursor != null) {
			floor_list_cursor.moveToFirst();
			while (!floor_list_cursor.isAfterLast()) {
				String building_name = floor_list_cursor.getString(floor_list_cursor
						.getColumnIndexOrThrow("malls_building_name"));
				// A name is kept once, at its first floor, and blank or whitespace-only names are
				// skipped. For floors named A, A, "  ", B the list is A, B.
				if (building_name != null && building_name.trim().length() > 0
						&& !building_names.contains(building_name))
					building_names.add(building_name);
				floor_list_cursor.moveToNext();
			}
			floor_list_cursor.close();
		}
	}

	private void intent_list_floors(String building_name) {
		Intent i = new Intent(this, Mall_sections_list.class);
		i.putExtra("_id", mall_rowid);
		i.putExtra("BUILDING", building_name);
		startActivityForResult(i, 0);
	}

	private void setRowIdFromIntent() {
		Bundle extras = getIntent().getExtras();
		// Without extras the rowid is 0, and the floor query uses that value as it is.
		mall_rowid = (extras != null) ? extras.getLong("_id") : 0;
	}
}
