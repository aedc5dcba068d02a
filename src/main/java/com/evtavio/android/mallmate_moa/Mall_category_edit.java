/*
 * Creates or edits a category record, or an alias pointing at a category, for the mall in
 * MallScoutActivity.MALLH_ROWID_LONG. The " _id" extra selects the form. -1 opens the alias form
 * for a new alias, and 0 opens the category form for a new category. A positive id first loads
 * that record and uses the alias form when its alias id is nonzero. The alias form lists base
 * categories in a spinner and maps the chosen position back through Categories_rowid. The category
 * form pairs each name of the categories string array with the icon id at the same position in
 * icon_list1. A save that passes the checks sets RESULT_OK and finishes; a failed save returns -1
 * and leaves the form open.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Scanner;

public class Mall_category_edit extends Activity {
	private final String THIS_MODULE = "Mall_category_edit";
	private Long category_rowid;
	/**
	 * The static lists are shared by all instances and are cleared and refilled in onCreate.
	 */
	private static ArrayList<String> Categories_names = new ArrayList<String>(); // Categories user-defined
	private static ArrayList<Integer> Categories_iconid = new ArrayList<Integer>();
	/**
	 * Slot i holds the row id shown at alias spinner position i; there are 1000 slots.
	 */
	private static int[] Categories_rowid = new int[1000];
	private EditText new_category_name;
	private EditText new_alias_name;
	private Button mConfirmButton;
	private Button save_alias_button;
	private Spinner icon_spinner, alias_spinner;
	private int related_rowid = 0;
	private int icon_position = 0;
	private int existing_iconid = -1;
	private String category_name = "";

	/**
	 * Entry i is the icon id stored for the i-th name of the categories string array, so both must
	 * keep the same order.
	 */
	private static Integer[] icon_list1 = { -1, 57, 21, 19, 23, 25, 49, 56, 39, 64, 17, 63, 40, 59, 47, 3, 4, 2, 36, 33,
			55, 12, 7, 22, 11, 10, 9, 8, 14, 13, 42, 16, 24, 34, 43, 58, 62, 51, 20, 44, 5, 37, 50, 15, 46, 52, 53, 61,
			54, 60, 35, 41, 26, 27, 6, 38, 45, 1, 28, 48, 29, 30, 31, 32, 18 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRowIdFromIntent();
		read_old_data();

		// related_rowid comes from read_old_data, so an existing record with a nonzero alias id is
		// edited as an alias.
		if (category_rowid == -1 || related_rowid > 0) { // new alias, or edit an existing alias
			setContentView(R.layout.category_alias_edit);
			alias_spinner = (Spinner) findViewById(R.id.alias_spinner);
			new_alias_name = (EditText) findViewById(R.id.new_alias_name);
			save_alias_button = (Button) findViewById(R.id.save_alias);
			new_alias_name.setText(category_name);
			Categories_names.clear();

			int index = 0;
			ArrayAdapter<String> category_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item);
			category_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			alias_spinner.setAdapter(category_adapter);

			Cursor categories_list_cursor = MallScoutActivity.mDbHelper.fetch_categories_list(MallScoutActivity.MALLH_ROWID_LONG);
			if (categories_list_cursor != null) {
				categories_list_cursor.moveToFirst();
				while (categories_list_cursor.isAfterLast() == false) {
					String category_name = categories_list_cursor.getString(1);
					int aliasid = categories_list_cursor.getInt(4);
					// Only rows with alias id 0 that are not the blank category are offered, so an
					// alias always points at a base category. index advances only for added rows,
					// which keeps spinner positions aligned with Categories_rowid.
					if (aliasid == 0 && category_name.equals(" ") == false) {
						category_adapter.add(category_name);
						Categories_names.add(category_name);
						Categories_rowid[index] = categories_list_cursor.getInt(0);
						if (related_rowid == categories_list_cursor.getInt(0))
							alias_spinner.setSelection(index);
						index++;
					}
					categories_list_cursor.moveToNext();
				}
			}
			categories_list_cursor.close();
			register_alias_ButtonListener();
		} else { // draw full view to manage category
			setContentView(R.layout.category_capture);

			new_category_name = (EditText) findViewById(R.id.category_name);
			icon_spinner = (Spinner) findViewById(R.id.category_spinner);
			mConfirmButton = (Button) findViewById(R.id.save_category);
			icon_spinner.setSelection(icon_position);
			new_category_name.setText(category_name);
			registerButtonListenersAndSetDefaultText();
			Categories_names.clear();
			Categories_iconid.clear();
			int selection_index = -1;
			// Add the default categories
			String[] category_array = getResources().getStringArray(R.array.categories);
			for (int i = 0; i < category_array.length; i++) {
				Categories_names.add(category_array[i]);
				Categories_iconid.add(icon_list1[i]);
				// A new category has existing_iconid 0, which no entry equals, so selection_index
				// stays -1.
				if (icon_list1[i] == existing_iconid)
					selection_index = i;
			}
 			icon_spinner.setAdapter(new adapter_spinner_category(this, Categories_names, Categories_iconid));
 			// Example: existing_iconid 21 matches icon_list1[2], so the spinner opens at position
 			// 2. Position 0 is never set here.
 			if (selection_index > 0)
 				icon_spinner.setSelection(selection_index);
		}
	}

	private void registerButtonListenersAndSetDefaultText() {
		mConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (save_category() >= 0) {
					setResult(RESULT_OK);
					Toast.makeText(Mall_category_edit.this, getString(R.string.category_record_saved), Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
	}

	/**
	 * Returns the created row id or the update result, or -1 when the name is rejected, duplicated
	 * or has no target. In the -1 case the form stays open.
	 */
	private long save_alias() {
		long ret_code = 0;

		String alias_name = new_alias_name.getText().toString();
		int related_category = alias_spinner.getSelectedItemPosition();
		if (category_rowid == -1) {
			Cursor categories_list_cursor = MallScoutActivity.mDbHelper.fetch_categories_list(MallScoutActivity.MALLH_ROWID_LONG);
			if (categories_list_cursor != null) {
				categories_list_cursor.moveToFirst();
				while (categories_list_cursor.isAfterLast() == false) {
					String category_name = categories_list_cursor.getString(1);
					// For a new alias, a name equal to any existing category or alias name clears
					// the selected target, which leads to -1 below.
					if (alias_name.equals(category_name)) {
						Toast.makeText(Mall_category_edit.this, getString(R.string.duplicate_definition), Toast.LENGTH_SHORT).show();
						related_category = -1;
					}
					categories_list_cursor.moveToNext();
				}
				categories_list_cursor.close();
			}
		}

		// The reset keeps a value loaded by read_old_data from standing in when no target was
		// selected.
		related_rowid = 0;
		if (related_category >= 0)
			related_rowid = Categories_rowid[related_category];

		// A name counts as blank when it is empty, all spaces, or contains "<" or ">". For
		// example, "  " and "a<b" are both rejected.
		boolean name_is_blank = true;
		for (int i = 0; i < alias_name.length(); i++) {
			if (alias_name.substring(i, i + 1).equals(" ") == false)
				name_is_blank = false;
		}
		int open_index = alias_name.indexOf("<");
		if (open_index >= 0)
			name_is_blank = true;
		if (alias_name.indexOf(">") >= 0)
			name_is_blank = true;

		if (name_is_blank) {
			Toast.makeText(Mall_category_edit.this, getString(R.string.shop_name_is_blank), Toast.LENGTH_SHORT).show();
			ret_code = -1;
		} else {
			// With no target selected nothing is written and -1 is returned.
			if (related_rowid > 0) {
				if (category_rowid == -1) {
					ret_code = MallScoutActivity.mDbHelper.create_category_record(MallScoutActivity.MALLH_ROWID_LONG, alias_name, 0, related_rowid);
				} else {
					ret_code = MallScoutActivity.mDbHelper.update_category_record(category_rowid, alias_name, 0, related_rowid);
				}
			} else
				ret_code = -1;
		}
		return ret_code;
	}

	private void register_alias_ButtonListener() {
		save_alias_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (save_alias() >= 0) {
					setResult(RESULT_OK);
					Toast.makeText(Mall_category_edit.this, getString(R.string.alias_record_saved), Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
	}

	private long save_category() {
		String category_name = new_category_name.getText().toString();
		int category_index = icon_spinner.getSelectedItemPosition();
		int icon_id = 0;
		// Position 0 stores icon id 0, not icon_list1[0].
		if (category_index > 0)
			icon_id = icon_list1[category_index];
		boolean name_is_blank = true;
		for (int i = 0; i < category_name.length(); i++) {
			if (category_name.substring(i, i + 1).equals(" ") == false)
				name_is_blank = false;
		}
		int open_index = category_name.indexOf("<");
		if (open_index >= 0)
			name_is_blank = true;
		if (category_name.indexOf(">") >= 0)
			name_is_blank = true;

		long ret_code;
		// Both creation and updates check for a blank name.
		if (name_is_blank) {
			Toast.makeText(Mall_category_edit.this, getString(R.string.invalid_category_name), Toast.LENGTH_SHORT).show();
			ret_code = -1;
		} else if (category_rowid == null || category_rowid == 0) {
			ret_code = MallScoutActivity.mDbHelper.create_category_record(MallScoutActivity.MALLH_ROWID_LONG, category_name, icon_id, 0);
		} else
			ret_code = MallScoutActivity.mDbHelper.update_category_record(category_rowid, category_name, icon_id, 0);
		// This runs after every save attempt, including one rejected for a blank name.
		MallScoutActivity.mDbHelper.update_last_modified(MallScoutActivity.MALLH_ROWID_LONG, " ");
		return ret_code;
	}

	private void setRowIdFromIntent() {
		Bundle extras = getIntent().getExtras();
		category_rowid = (extras != null) ? extras.getLong(" _id") : null;
	}

	/**
	 * Returns the first token as an int, or 0 when the input has no tokens. A non-numeric first
	 * token makes Scanner.nextInt throw InputMismatchException.
	 */
	private int pack(String input) {
		Scanner scanner = new Scanner(input);
		int numeric_value = 0;
		if (scanner.hasNext()) {
			numeric_value = scanner.nextInt();
		}
		scanner.close();
		return numeric_value;
	}

	@Override
	protected void onPause() {
		Log.d(THIS_MODULE, "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.d(THIS_MODULE, "onResume");
		super.onResume();
		// Only the row id is re-read here; the form built in onCreate is left as it is.
		setRowIdFromIntent();
	}

	private void read_old_data() {
		icon_position = 0;
		existing_iconid = 0;
		// Only positive ids load a record; 0 and -1 leave name, icon and alias at their defaults.
		if (category_rowid > 0) {
			Cursor old_category_data = MallScoutActivity.mDbHelper.get_category_record(category_rowid);
			if (old_category_data != null) {
				old_category_data.moveToFirst();
				category_name = old_category_data.getString(old_category_data.getColumnIndexOrThrow("mallc_description"));
				existing_iconid = old_category_data.getInt(old_category_data.getColumnIndexOrThrow("mallc_iconid"));
				// A nonzero alias id marks the record as an alias, and onCreate then shows the
				// alias form.
				related_rowid = old_category_data.getInt(old_category_data.getColumnIndexOrThrow("mallc_aliasid"));
				old_category_data.close();
			}
			for (int i = 0; i < icon_list1.length; i++) {
				if (existing_iconid == icon_list1[i])
					icon_position = i + 1;
			}
		}
	}
}
