/*
 * Lists the categories of a source mall and copies the one the user taps into the current mall,
 * MallScoutActivity.MALLH_ROWID_LONG. The copy is refused if the current mall already has the same
 * description or the same nonzero icon id. A related category is linked again by looking up its
 * description in the current mall. A blank category is created in the current mall if none exists,
 * and the mall's last-modified value is updated after every tap.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

public class Mall_categories_copy2 extends Activity {
	private final String THIS_MODULE = "Mall_categories_copy2";
	private Cursor SQL_item_list;
    private int source_mall_rowid=0;
    private RelativeLayout screen_color;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_list_table);
        setRowIdFromIntent();
        screen_color = (RelativeLayout) findViewById(R.id.mall_list_table_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
        display_categories(source_mall_rowid);
	}
	
	private void display_categories (long source_mall) {

		SQL_item_list = MallScoutActivity.mDbHelper.fetch_categories_list(source_mall);
		if(SQL_item_list != null)	{
			TableLayout mall_list_table= (TableLayout) this.findViewById(R.id.table_mlist);
			mall_list_table.removeAllViews();

			SQL_item_list.moveToFirst();
			while(SQL_item_list.isAfterLast() == false) {
				// Column 0 holds the row id; merge_categories reads columns 1, 2 and 3 as
				// description, icon id and related row id.
				int category_rowid = SQL_item_list.getInt(0);
				String category_name = SQL_item_list.getString(SQL_item_list.getColumnIndexOrThrow("mallc_description"));
				
				TableRow newRow = new TableRow(this);
				TextView nameCol = new TextView(this);
				nameCol.setLines(3);
				nameCol.setText(category_name);
				nameCol.setTextColor(Color.BLACK);
						
				Button goto_mall = new Button(this);
				goto_mall.setTag(category_rowid);  

				// Listener for a Click on a category button
				goto_mall.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						int id =  (Integer) v.getTag();
						merge_categories(id);
						}
				});
				// Categories whose description is " " are left out of the list.
				if(!category_name.equals(" ")){
					newRow.addView(goto_mall);
					newRow.addView(nameCol);
					mall_list_table.addView(newRow);
				}
				SQL_item_list.moveToNext();
			}
			SQL_item_list.close();
  		}
	 }

	/**
	 * Reads the source record, scans the destination mall's categories for matches, then either
	 * reports errors with toasts or creates the copy.
	 */
	private void merge_categories(long source_category_rowid) {
		// Get data attributes from source record
		Cursor SQL_selected_record = MallScoutActivity.mDbHelper.get_category_record(source_category_rowid);
		int old_iconid=0;
		String old_description = " ";
		int old_related_rowid=0;
		int primary_rowid =0;
		String primary_description=" ";
		if(SQL_selected_record!= null) {
			old_iconid = SQL_selected_record.getInt(2);
			old_description = SQL_selected_record.getString(1);
			old_related_rowid = SQL_selected_record.getInt(3);
			SQL_selected_record.close();				
		}
		// Row ids differ between malls, so the related category is found by its description, taken
		// from the source record here.
		if(old_related_rowid > 0) {
			Cursor SQL_primary_record = MallScoutActivity.mDbHelper.get_category_record(old_related_rowid);
			if(SQL_primary_record != null) {
				primary_description = SQL_primary_record.getString(1);
				SQL_primary_record.close();		
			}
		}

		// check on duplicates
		Cursor SQL_destination = MallScoutActivity.mDbHelper.fetch_categories_list(MallScoutActivity.MALLH_ROWID_LONG);
		boolean duplicate_found=false;
		int blank_category_rowid=0;
		int category_rowid;
		if(SQL_destination != null) {
			SQL_destination.moveToFirst();
			while(SQL_destination.isAfterLast() == false) {
				category_rowid = SQL_destination.getInt(0);
				int dest_iconid = SQL_destination.getInt(2);
				String dest_description = SQL_destination.getString(SQL_destination.getColumnIndexOrThrow("mallc_description"));
				// A non-blank destination with the related description supplies the alias row id;
				// if several match, the last one wins.
				if(!dest_description.equals(" ") && dest_description.equals(primary_description)) 
					primary_rowid = category_rowid;
						
				// If several blank categories exist, the last one scanned is kept.
				if(dest_description.equals(" "))
					blank_category_rowid = category_rowid;
				if(old_description.equals(dest_description))
					duplicate_found = true;
				// Icon id 0 means no icon, so only positive ids count as duplicates.
				if(old_iconid > 0 && old_iconid == dest_iconid)
					duplicate_found = true;
				SQL_destination.moveToNext();
			}
			SQL_destination.close();
		}
		
		// The blank category is created even when the copy is rejected later.
		if(blank_category_rowid==0) { // create a blank category
			blank_category_rowid = (int)MallScoutActivity.mDbHelper.create_category_record(MallScoutActivity.MALLH_ROWID_LONG, " ", 0, 0);
		}
	
		boolean error_found=false;
		// Instruct user
		if(duplicate_found) {
			Toast.makeText(Mall_categories_copy2.this, getString(R.string.duplicate_definition), Toast.LENGTH_SHORT).show();	
			error_found=true;
		}
	
		int aliasid=0;
		if(old_related_rowid >0) {
			// A related category that has no match in the current mall blocks the copy and names
			// the missing description.
			if(primary_rowid == 0) {
				Toast.makeText(Mall_categories_copy2.this, getString(R.string.related_category_not_defined), Toast.LENGTH_SHORT).show();	
				String display_msg = getString(R.string.category_not_found).concat(primary_description);
				Toast.makeText(Mall_categories_copy2.this, display_msg, Toast.LENGTH_SHORT).show();	
				error_found=true;
			}
			else
				aliasid=primary_rowid;
		}

		// Copy the category and instruct user
		if(!error_found) {
			String message = getString(R.string.item_copied).concat(": ").concat(old_description);
			// aliasid stays 0 when the source category has no related category.
			MallScoutActivity.mDbHelper.create_category_record(MallScoutActivity.MALLH_ROWID_LONG, old_description, old_iconid,aliasid);
			Toast.makeText(Mall_categories_copy2.this, message, Toast.LENGTH_SHORT).show();	
		}
		// Runs whether or not a record was copied.
		MallScoutActivity.mDbHelper.update_last_modified(MallScoutActivity.MALLH_ROWID_LONG, " ");
	}
	private void setRowIdFromIntent() {
		Bundle extras = getIntent().getExtras(); 
		// Read with getInt, matching the int put in by Mall_categories_copy; without extras the
		// source mall id is 0.
		source_mall_rowid = extras != null ? extras.getInt("_id") : 0;
	}
}
