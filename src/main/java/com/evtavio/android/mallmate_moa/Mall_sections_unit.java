/*
 * Changes the measurement unit of every shop in one section. The section id comes from the intent,
 * and onCreate and onResume load the tile size from the section record and the pace size from
 * preferences into fields. Pressing go maps the first letter of the selected spinner text to a
 * unit code, updates each shop whose stored unit differs, stamps the mall's last-modified time and
 * finishes with RESULT_OK.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Scanner;

public class Mall_sections_unit extends Activity {

	private final String THIS_MODULE = "Mall_sections_unit";
	private Long section_rowid;
	private Spinner measurement_unit;
	private Button go;
	private String new_measurement_unit;
	/**
	 * Id of the shop currently being checked inside the extract_sections loop.
	 */
	private int shop_rowid;
    /**
     * Defaults that get_tile_size keeps unless it finds a positive value.
     */
    private int tile_size = 50;
    private int pace_size = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRowIdFromIntent();
		setContentView(R.layout.section_change_unit);
		measurement_unit = (Spinner) findViewById(R.id.measurement_unit);
		go = (Button) findViewById(R.id.go);
		get_tile_size();
		registerButtonListenersAndSetDefaultText();
	}
	

	/**
	 * The unit code is the first letter of the selected spinner text when that letter is M, F, Y,
	 * T or P, and C for any other letter; for example, "Feet" gives "F". Each row of
	 * get_shoplist_rowid(section_rowid, 0) is read by position, with column 0 as the shop id and
	 * column 8 as its unit, and only shops whose unit differs are updated.
	 */
	private void extract_sections() {
		TextView text_selected =(TextView) measurement_unit.getSelectedView();
		String temp_string = (String)text_selected.getText();
		new_measurement_unit = "C";
		if (temp_string.substring(0, 1).equals("M"))
			new_measurement_unit = "M";
		if (temp_string.substring(0, 1).equals("F"))
			new_measurement_unit = "F";
		if (temp_string.substring(0, 1).equals("Y"))
			new_measurement_unit = "Y";
		if (temp_string.substring(0, 1).equals("T"))
			new_measurement_unit = "T";
		if (temp_string.substring(0, 1).equals("P"))
			new_measurement_unit = "P";
		Cursor floor_list_cursor = MallScoutActivity.mDbHelper
				.get_shoplist_rowid(section_rowid, 0);
		if (floor_list_cursor != null) {
			floor_list_cursor.moveToFirst();
			while (!floor_list_cursor.isAfterLast()) {
				shop_rowid = floor_list_cursor.getInt(0);
				String unit = floor_list_cursor.getString(8);
				if (!unit.equals(new_measurement_unit)) {
					MallScoutActivity.mDbHelper.update_unit(shop_rowid,
							new_measurement_unit);
				}
				floor_list_cursor.moveToNext();
			}
			floor_list_cursor.close();
		}
	}
	
	/**
	 * Tile size is read from the section record and pace size from preferences. A value that does
	 * not parse to a positive number keeps the default of 50 or 1. A non-numeric first token also
	 * keeps the default.
	 */
	private void get_tile_size() {
		SharedPreferences pref_stuff = PreferenceManager.getDefaultSharedPreferences(this);
		Cursor old_section_data = MallScoutActivity.mDbHelper
				.get_section_record(section_rowid);
		old_section_data.moveToFirst();
		String tile_size_contents =old_section_data.getString(old_section_data
				.getColumnIndexOrThrow("mall_tilesize"));
		if (tile_size_contents != null){
			int x = pack(tile_size_contents);
			if (x>0)
				tile_size=x;
		}
		old_section_data.close();
		
		// The preference key itself comes from a string resource; when no value is stored,
		// getString returns null and pace_size keeps its current value.
		String default_value = getString(R.string.pref_default_pace_size_key);
		String pace_size_contents=pref_stuff.getString(default_value,null);
		if (pace_size_contents != null){
			int x = pack(pace_size_contents);
			if (x>0)
				pace_size=x;
		}
	}

	private void setRowIdFromIntent() {
		Bundle extras = getIntent().getExtras();
		// Null without extras, and 0 when the extras lack "section_id".
		section_rowid = (extras != null) ? extras
				.getLong("section_id") : null;
	}

	private void registerButtonListenersAndSetDefaultText() {

		go.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				extract_sections();
				// RESULT_OK is returned whether or not any shop actually changed.
				setResult(RESULT_OK);
				Toast.makeText(Mall_sections_unit.this,
						getString(R.string.section_measurements_changed),
						Toast.LENGTH_LONG).show();
				MallScoutActivity.mDbHelper.update_last_modified(
						MallScoutActivity.MALLH_ROWID_LONG, " ");
				finish();
			}
		});

	}
	
	

	/**
	 * Scanner.hasNextInt also rejects a token beyond int range, so "99999999999" gives 0, and
	 * get_tile_size then keeps its default.
	 */
	private int pack(String input) {
		int numeric_value = 0;
		Scanner mdb2 = new Scanner(input);
		if (mdb2.hasNextInt())
			numeric_value = (int) mdb2.nextInt();
		mdb2.close();
		return numeric_value;
	}

	@Override
	protected void onPause() {
		Log.d("Mall_sections_unit", "onPause");
		super.onPause();

	}

	@Override
	protected void onResume() {
		Log.d("Mall_sections_unit", "onResume");
		super.onResume();
		setRowIdFromIntent();
		// Tile and pace size are reloaded on every resume, so a preference changed in another
		// screen takes effect on return.
		get_tile_size();
	}

}
