/*
 * Shows the categories of one mall as a table in which each row has Edit and Delete buttons, the
 * category name, and the number of shops using it. The mall row id comes from the launching
 * intent's "_id" extra. extract_categories counts shops per category, then rebuilds the table; it
 * runs again on resume and after each confirmed delete. The category whose description is a single
 * space is hidden from the table and takes over the shops of a deleted category. Its id is kept in
 * blank_category_rowid across calls. Edit and the menu add actions open Mall_category_edit with a
 * " _id" extra: 0 for a new category, -1 for a new alias, or an existing row id.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Formatter;

public class Mall_categories_update extends Activity {
	private final static String THIS_MODULE = "Mall_categories_update";
	private RelativeLayout screen_color;
	private Long mall_rowid;
	/**
	 * Zero means no blank category is known yet. It is set while scanning categories, or when one
	 * is created. It then serves as the target when shops are moved off a deleted category.
	 */
	private int blank_category_rowid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate");
		setContentView(R.layout.mall_floor_list_table);
		screen_color = (RelativeLayout) findViewById(R.id.mall_floor_list_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		setRowIdFromIntent();
		extract_categories(mall_rowid);
	}

	private void setRowIdFromIntent() {
		Bundle extras = getIntent().getExtras();
		// The "_id" extra is the mall row id whose categories are listed and whose shops are
		// counted.
		mall_rowid = (extras != null) ? extras.getLong("_id") : null;
	}

	private void extract_categories(long mall_rowid) {
		// The three lists run in parallel, so index i holds one category's row id, shop count and
		// alias id.
		ArrayList<Integer> cat_rowid = new ArrayList<Integer>();
		ArrayList<Integer> cat_count = new ArrayList<Integer>();
		ArrayList<Integer> cat_alias = new ArrayList<Integer>();

		cat_rowid.clear();
		cat_count.clear();
		cat_alias.clear();
		// Collect the categories and their aliases, then count the shops in each.

		Cursor categories_list_cursor = DB_control.fetch_categories_list(mall_rowid);
		if (categories_list_cursor != null) {
			categories_list_cursor.moveToFirst();
			while (categories_list_cursor.isAfterLast() == false) {
				int rowid = categories_list_cursor.getInt(0);
				// The alias id lets a shop filed under a category also count toward every alias
				// row that points at that category.
				int alias = categories_list_cursor.getInt(categories_list_cursor.getColumnIndex("mallc_aliasid"));
				if (" ".equals(categories_list_cursor.getString(categories_list_cursor.getColumnIndex("mallc_description"))))
					blank_category_rowid = rowid;
				cat_rowid.add(rowid);
				cat_count.add(0);
				cat_alias.add(alias);
				categories_list_cursor.moveToNext();
			}
			categories_list_cursor.close();
		}

		Cursor shop_list_cursor = DB_control.get_shoplist_rowid(0L, mall_rowid);
		if (shop_list_cursor != null) {
			shop_list_cursor.moveToFirst();
			while (shop_list_cursor.isAfterLast() == false) {
				int category = shop_list_cursor.getInt(shop_list_cursor.getColumnIndex("mallg_shop_category"));
				// A shop category of 0 or less is skipped. Without this check, a 0 would match the
				// alias id 0 of every non-alias row.
				if (category > 0) {
					for (int i = 0; i < cat_rowid.size(); i++) {
						// Example: row 5 has alias 0 and row 9 has alias 5. A shop with category 5
						// matches row 5 by row id and row 9 by alias, so both counts rise by one.
						if (cat_rowid.get(i).equals(category) || cat_alias.get(i).equals(category)) {
							int counter = cat_count.get(i);
							counter++;
							cat_count.set(i, counter);
						}
					}
				}
				shop_list_cursor.moveToNext();
			}
			shop_list_cursor.close();
		}

		// The first categories cursor was closed after the tally, so it is fetched again for the
		// pass that builds the views.
		categories_list_cursor = DB_control.fetch_categories_list(mall_rowid);

		TableLayout shop_table = (TableLayout) findViewById(R.id.table_mlist);
		// Clearing first keeps repeated calls from onResume and after a delete from adding
		// duplicate rows.
		shop_table.removeAllViews();

		if (categories_list_cursor != null) {
			categories_list_cursor.moveToFirst();

			while (categories_list_cursor.isAfterLast() == false) {
				TableRow newRow; // Create a new row to be added.
				TextView nameCol; // name
				Button edit_button;
				Button delete_button;

				String category_name = categories_list_cursor.getString(categories_list_cursor.getColumnIndex("mallc_description"));
				int category_rowid = categories_list_cursor.getInt(0);
				if (category_name.equals(" "))
					blank_category_rowid = category_rowid;

				// Make sure a blank category exists to take over shops of deleted categories.
				if (blank_category_rowid == 0) {
					// This runs only while no blank row has been seen, and the returned long row
					// id is narrowed to int.
					blank_category_rowid = (int) DB_control.create_category_record(mall_rowid, " ", 0, 0);
				}

				// The blank category gets no row, so it cannot be edited or deleted from this
				// screen.
				if (category_rowid != blank_category_rowid) {
					newRow = new TableRow(this);
					nameCol = new TextView(this);
					nameCol.setLines(3);
					edit_button = new Button(this);
					delete_button = new Button(this);
					nameCol.setTextColor(MallScoutActivity.BLACK_COLOR);

					int category_count = 0;
					// Categories missing from the tally list show a count of 0.
					int index = cat_rowid.lastIndexOf(category_rowid);
					if (index != -1)
						category_count = cat_count.get(index);
					Formatter formatter;
					formatter = new Formatter();
					formatter.format("%d", category_count);
					String count_text = formatter.toString();
					edit_button.setText(getString(R.string.edit));
					delete_button.setText(getString(R.string.delete));
					nameCol.setText(category_name.concat("\n").concat(count_text));
					formatter.close();
					// The row id travels in the button tag, so each listener reads it back instead
					// of capturing loop state.
					edit_button.setTag(category_rowid);
					edit_button.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							int id = (Integer) v.getTag();
							create_insert_category((long) id);
						}
					});

					delete_button.setTag(category_rowid);
					delete_button.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							long category_rowid = (Integer) v.getTag();
							delete_category(category_rowid);
							// The button is disabled as soon as the dialog opens, whatever the
							// answer. A new button appears only when the table is rebuilt.
							delete_button.setEnabled(false);
						}
					});
					newRow.addView(edit_button);
					newRow.addView(delete_button);
					newRow.addView(nameCol);
					shop_table.addView(newRow);
				}
				categories_list_cursor.moveToNext();

			}
			categories_list_cursor.close();
		}
	}

	/**
	 * Reads the category name for the message and counts its shops in mode "T" to choose between
	 * the plain and in-use wording. On YES it deletes the record, moves its shops to the blank
	 * category and rebuilds the table.
	 */
	private void delete_category(long category_rowid) {
		Cursor category_details = MallScoutActivity.mDbHelper.get_category_record(category_rowid);
		String category_name = " ";
		if (category_details != null) {
			category_name = category_details.getString(category_details.getColumnIndex("mallc_description"));
			category_details.close();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		int shops_inuse = test_remove_categories(category_rowid, "T");
		String message_text = getString(R.string.are_you_sure_delete_category).concat("\n").concat(category_name);
		if (shops_inuse > 0)
			message_text = getString(R.string.categories_in_use).concat("\n").concat(category_name);

		builder.setMessage(message_text).setTitle(R.string.waiting_for_reply).setCancelable(false)

				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// This stops the hidden blank category from being deleted, because it
						// receives the shops of other deleted categories.
						if (category_rowid == (long) blank_category_rowid) {
							Toast.makeText(Mall_categories_update.this, getString(R.string.invalid_category_name), Toast.LENGTH_SHORT).show();
						} else {
							MallScoutActivity.mDbHelper.delete_category(category_rowid);
							// Shops are found by their old category id, which stays on the shop
							// rows after the category record is deleted, so this order still
							// reaches them.
							test_remove_categories(category_rowid, "L");
							extract_categories(mall_rowid);
							Toast.makeText(Mall_categories_update.this, getString(R.string.shop_category_updated), Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// Counts the shops using the category; in mode "L" moves them to the blank category.
	private int test_remove_categories(Long category_rowid, String run_mode) {
		int old_category;
		int count_inuse = 0;

		Cursor shoplist_cursor = MallScoutActivity.mDbHelper.get_shoplist_all(mall_rowid, " ");
		if (shoplist_cursor != null) {
			shoplist_cursor.moveToFirst();
			while (shoplist_cursor.isAfterLast() == false) {
				int shop_id = shoplist_cursor.getInt(0);
				// Column 10 of the shop list cursor is compared against the category row id.
				old_category = shoplist_cursor.getInt(10);
				if (old_category == (long) category_rowid) {
					// Any mode other than "L" only counts. delete_category passes "T" to size the
					// warning before asking.
					if (run_mode.equals("L"))
						MallScoutActivity.mDbHelper.remove_category(shop_id, blank_category_rowid);
					count_inuse++;
				}
				shoplist_cursor.moveToNext();
			}
			shoplist_cursor.close();
		}
		return count_inuse;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.categories_edit_menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Handle item selection.
		switch (item.getItemId()) {
		case R.id.menu_add_category: {
			long category_rowid = 0;
			create_insert_category(category_rowid);
			return true;
		}

		case R.id.menu_add_alias: {
			// -1 tells Mall_category_edit to open its alias form for a new alias.
			create_insert_category(-1);
			return true;
		}

		case R.id.menu_settings: {
			Intent i = new Intent(this, TaskPreferences.class);
			startActivity(i);
			return true;
		}
		default:
			return super.onMenuItemSelected(featureId, item);
		}
	}

	private void create_insert_category(long category_rownumber) {
		Intent i = new Intent(this, Mall_category_edit.class);
		// The key starts with a space and must match the key Mall_category_edit reads.
		i.putExtra(" _id", category_rownumber);
		startActivityForResult(i, 0);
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
		// Android calls onResume after onCreate, so on first launch the table is built twice. On
		// return from the editor, this refresh picks up new names and counts.
		setRowIdFromIntent();
		extract_categories(mall_rowid);
	}

}
