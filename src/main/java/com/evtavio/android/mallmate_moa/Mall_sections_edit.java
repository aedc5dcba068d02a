/*
 * Lets the user create or edit one mall section (a floor), with its name, tile size and building
 * name. onCreate reads the mall and section ids from the launching intent and wires the save
 * button. onResume fills the fields from the stored section record once, and skips this when the
 * activity is being restored from saved state. On a click, save_mallsection rejects a name made
 * only of spaces, then either updates the existing section or inserts a new one along with its
 * root GPS record; the screen finishes with RESULT_OK only when the save succeeds.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Scanner;

public class Mall_sections_edit extends Activity {
	private EditText new_section_name;
	private EditText new_tile_size;
	private EditText building_name;
	/**
	 * Both ids are null when the launching intent carries no extras.
	 */
	private Long mall_rowid;
	private Long section_rowid;
	private final String THIS_MODULE = "Mall_sections_edit";
	private Button mConfirmButton;
	private boolean mOldDataLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRowIdFromIntent();
		// True when restoring from a saved instance, so read_old_data does not overwrite the text
		// the system restores into the fields.
		mOldDataLoaded = savedInstanceState != null;
		Log.d("onCreate", "Mall_sections_edit");
		setContentView(R.layout.section_capture);
		new_section_name = (EditText) findViewById(R.id.section_name);
		new_tile_size = (EditText) findViewById(R.id.tile_size);
		building_name = (EditText) findViewById(R.id.building_name);
		mConfirmButton = (Button) findViewById(R.id.save_section);
		registerButtonListenersAndSetDefaultText();
	}

	private void registerButtonListenersAndSetDefaultText() {
		mConfirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 0 means saved; -1 means the section name was blank and nothing was written.
				long ret_code = save_mallsection();
				// The mall's last-modified stamp is updated before the result is checked, so a
				// rejected save also updates it.
				MallScoutActivity.mDbHelper.update_last_modified(
						MallScoutActivity.MALLH_ROWID_LONG, " ");
				if (ret_code == 0) {
					setResult(RESULT_OK);
					Toast.makeText(
							Mall_sections_edit.this,
							getString(R.string.section_saved_message),
							Toast.LENGTH_SHORT).show();
					finish();
				} else
					Toast.makeText(Mall_sections_edit.this,
							getString(R.string.shop_name_is_blank),
							Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Returns 0 after an update or insert, or -1 without touching the database. An existing
	 * section is updated when section_rowid is non-null and non-zero; otherwise a new one is
	 * created under mall_rowid and given a root record.
	 */
	private long save_mallsection() {
		long ret_code = 0;
		new_section_name = (EditText) findViewById(R.id.section_name);
		String section_name = new_section_name.getText().toString();
		int tile_size = 0;
		new_tile_size = (EditText) findViewById(R.id.tile_size);
		if (new_tile_size!=null){
		String string_tile_size = new_tile_size.getText().toString();
		tile_size = pack(string_tile_size);
		}
		// A missing field, an empty or non-numeric value, or 0 all fall back to 50; for example
		// "0" and "abc" both give 50, while "-5" stays -5.
		if (tile_size == 0)
			tile_size = 50;
		String new_building_name = building_name.getText().toString();
		// Only the space character counts as blank: "   " and "" are blank, but a tab is not.
		boolean name_is_blank = true;
		for (int i = 0; i < section_name.length(); i++) {
			if (!section_name.substring(i, i + 1).equals(" "))
				name_is_blank = false;
		}
		if (name_is_blank)
			ret_code = -1;
		if (ret_code == 0) {
			if (section_rowid != null && section_rowid != 0) {
				MallScoutActivity.mDbHelper.update_M_section(section_rowid,
						section_name, tile_size, new_building_name);
			} else {
				long record_no = MallScoutActivity.mDbHelper
						.create_M_section(mall_rowid, section_name, tile_size,
								new_building_name,0,0);
				// The insert's returned row id is needed so that the root record is attached to
				// the new section.
				create_root_record(record_no);
			}
		}
		return ret_code;
	}

	/**
	 * Inserts the section's root GPS record, named MallScoutActivity.ROOT_NAME, with zero and
	 * blank values in the other columns; the returned id is only logged.
	 */
	private void create_root_record(long section_id) {
		long id = MallScoutActivity.mDbHelper
				.create_GPS_record(section_id,0, 0,
						MallScoutActivity.ROOT_NAME, 0, 0, 0, " ", " ", " ",
						"N", "N", " ", " ", "", "", "", "", "", "", " ",
						null, " ", " ");
		Log.i("Mall_sections_edit", "root record created:" + id);
	}

	/**
	 * Reads the first whitespace-separated token as an int, so "12 cm" gives 12. No token, or a
	 * non-numeric first token, gives 0.
	 */
	private int pack(String input) {
		int numeric_value = 0;
		Scanner mdb2 = new Scanner(input);
		// hasNextInt is also false for a token beyond int range, so "99999999999" gives 0, which
		// save_mallsection then turns into 50.
		if (mdb2.hasNextInt())
			numeric_value = (int) mdb2.nextInt();
		mdb2.close();
		return numeric_value;
	}

	private void setRowIdFromIntent() {
		Bundle extras = getIntent().getExtras();
		mall_rowid = (extras != null) ? extras.getLong("_id")
				: null;
		// getLong returns 0 when the key is absent, so extras without "section_id" yield 0, which
		// save_mallsection treats as a new section.
		section_rowid = (extras != null) ? extras
				.getLong("section_id") : null;
	}

	@Override
	protected void onPause() {
		Log.d("Mall_sections_edit", "onPause");
		super.onPause();

	}

	@Override
	protected void onResume() {
		Log.d("Mall_sections_edit", "onResume");
		super.onResume();
		// Ids are re-read on every resume, and the fields are filled from the stored record only
		// the first time.
		setRowIdFromIntent();
		if (!mOldDataLoaded) {
			read_old_data();
			mOldDataLoaded = true;
		}
	}

	/**
	 * Does nothing for a new section, where the id is null or non-positive. Otherwise the first
	 * row of the section record fills all three fields, and the tile size is shown as its stored
	 * text.
	 */
	private void read_old_data() {
		if (section_rowid == null || section_rowid <= 0)
			return;
		Cursor old_section_data = MallScoutActivity.mDbHelper
				.get_section_record(section_rowid);
		if (old_section_data != null) {
			old_section_data.moveToFirst();
			new_section_name
					.setText(old_section_data.getString(old_section_data
							.getColumnIndexOrThrow("mall_section")));
			new_tile_size
					.setText(old_section_data.getString(old_section_data
							.getColumnIndexOrThrow("mall_tilesize")));
			building_name
					.setText(old_section_data.getString(old_section_data
							.getColumnIndexOrThrow("malls_building_name")));
			old_section_data.close();
		}
	}
}
