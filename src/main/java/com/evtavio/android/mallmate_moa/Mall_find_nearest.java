/*
 * Lists the current mall's shop categories with a count of shops in each, and lets the user pick
 * one to get directions to the nearest shop of that kind. onCreate colours the screen and calls
 * extract_categories. That method counts shops per category in parallel lists, then reads the
 * categories again to build one table row per category that has shops. Tapping a row's count
 * button passes the category rowid to select_category, which resolves an alias, runs the path
 * calculation and opens the directions screen.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Formatter;

public class Mall_find_nearest extends Activity {
	
	private static final String THIS_MODULE = Mall_find_nearest.class.getSimpleName();
	private ScrollView screen_color;
	private int org_floor_rowid = 0;
	private int org_floor_curentry = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(THIS_MODULE, "onCreate");
        
        setContentView(R.layout.find_nearest); 

        
        screen_color = (ScrollView)findViewById(R.id.find_nearest_screen);        
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		
		// Keeps the floor selection shared through Mall_sections_list as it stood when this screen
		// opened.
		org_floor_rowid = Mall_sections_list.FLOOR_SECTION_NUMBER;
		org_floor_curentry = Mall_sections_list.Floor_curentry;
		
		extract_categories(MallScoutActivity.MALLH_ROWID_LONG);
    }
    
    /**
     * Builds the category table for the mall with the given rowid. The three lists are
     * index-aligned: entry i holds a category rowid, its shop count starting at 0, and its alias
     * id.
     */
    private void extract_categories(long mall_rowid) {
    	ArrayList<Integer> cat_rowid = new ArrayList<Integer>();
    	ArrayList<Integer> cat_count = new ArrayList<Integer>(); // integer or zero
    	ArrayList<Integer> cat_alias = new ArrayList<Integer>(); // integer or zero
    	cat_rowid.clear();
    	cat_count.clear();
    	cat_alias.clear();
    	
    	int rowid = 0;
    	int count = 0;
    	int alias = 0;
    	int category = 0;
    	int shop_rowid = 0;
    	
    	// create array of categories and counts //
    	Cursor categories_list_cursor = DB_control.fetch_categories_list(mall_rowid);
		if (categories_list_cursor != null) {
			// On an empty cursor moveToFirst leaves it after the last row, so the loop adds
			// nothing.
			categories_list_cursor.moveToFirst();
			while (categories_list_cursor.isAfterLast() == false) {
				rowid = categories_list_cursor.getInt(0);
				alias = categories_list_cursor.getInt(categories_list_cursor.getColumnIndex("mallc_aliasid"));
				cat_rowid.add(rowid);
				cat_count.add(0);
				cat_alias.add(alias);
				categories_list_cursor.moveToNext();
			}
			categories_list_cursor.close();
		}
 
	    // populate count for each category record //
	    Cursor shop_list_cursor = DB_control.get_shoplist_rowid(shop_rowid, mall_rowid);
		if (shop_list_cursor != null) {
			shop_list_cursor.moveToFirst();
			while (shop_list_cursor.isAfterLast() == false) {
				category = shop_list_cursor.getInt(shop_list_cursor.getColumnIndex("mallg_shop_category"));
				// A category of zero or less is not counted. A shop adds one to every entry whose
				// rowid or alias equals its category: with entries (rowid 5, alias 0) and (rowid
				// 7, alias 5), a shop in category 5 raises both counts to 1.
				if (category > 0) {
					for(int i=0; i<cat_rowid.size(); i++) {
						if (cat_rowid.get(i).equals(category) || cat_alias.get(i).equals(category)) {
							count = cat_count.get(i);
							cat_count.set(i, (count+1));
						}
					}
				}
				shop_list_cursor.moveToNext();
			}
			shop_list_cursor.close();
		}
    	
		// display each line //
		String category_name = null;
		// The categories are read a second time because the first cursor was closed once the lists
		// were built.
		categories_list_cursor = DB_control.fetch_categories_list(mall_rowid);
		TableLayout shop_table = (TableLayout)findViewById(R.id.table_find_nearest);
    	shop_table.removeAllViews();
    	TableRow newRow;
    	Button select_button;
    	TextView main;
    	int blank_category_rowid = 0;
    	
		if (categories_list_cursor != null) {
			categories_list_cursor.moveToFirst();
			while (categories_list_cursor.isAfterLast() == false) {
				category_name = categories_list_cursor.getString(categories_list_cursor.getColumnIndex("mallc_description"));
				rowid = categories_list_cursor.getInt(0);
				// Until a category named with a single space has been seen, the first row causes
				// one to be created, and its new rowid becomes the one skipped; a blank-named row
				// met later takes over that rowid.
				if (category_name.equals(" ")) blank_category_rowid = rowid;
				if (blank_category_rowid == 0) {
					// add a blank category to the database //
					String blank_category_name = " ";
					blank_category_rowid = (int)MallScoutActivity.mDbHelper.create_category_record(mall_rowid, blank_category_name, 0, 0);
				}
				
				if (rowid != blank_category_rowid) {
					newRow = new TableRow(this);
					main = new TextView(this);
					main.setLines(3);
					select_button = new Button(this);
					
					main.setTextColor(MallScoutActivity.BLACK_COLOR);

					count = 0;
					// lastIndexOf matches the boxed rowid by equals; a category missing from the
					// lists keeps a count of 0.
					int index = cat_rowid.lastIndexOf(rowid);
					if (index >= 0) count = cat_count.get(index);
					
					Formatter fmt = new Formatter();
					fmt.format("%d", count);
					String count_text = fmt.toString();
					select_button.setText(count_text);
			    	
			    	main.setText(category_name);
			    	fmt.close();
			    	
			    	// The rowid travels on the button as its tag so the listener can recover which
			    	// category was tapped.
			    	select_button.setTag(rowid);
			    	
			    	select_button.setOnClickListener(new View.OnClickListener() {
			            public void onClick(View v){
			            	long rowid = (int) ((Integer)v.getTag());
			            	select_category(rowid);      
			            }
			        });
			    	
			    	// Rows are built for every non-blank category but attached only when at least
			    	// one shop was counted, so empty categories never appear.
			    	if (count > 0) {
				    	newRow.addView(select_button);
				    	newRow.addView(main);
				    	shop_table.addView(newRow);
			    	}
				}

				// get next category //
				categories_list_cursor.moveToNext();
			}

			categories_list_cursor.close();	   
		}
    }
   
    /**
     * When the record has an alias id above zero, the search uses that id instead of the tapped
     * rowid. The name stays a single space if no record comes back.
     */
    private void select_category(long rowid) {
    	String category_name = " ";
    	int category_rowid = (int)rowid;
    	int alias_id = 0;
    	
	    // get category name //
	    Cursor category_record = MallScoutActivity.mDbHelper.get_category_record(rowid);
		if (category_record != null) {
			category_name = category_record.getString(category_record.getColumnIndex("mallc_description"));
			alias_id = category_record.getInt(category_record.getColumnIndex("mallc_aliasid"));
			if (alias_id > 0) category_rowid = alias_id;
			category_record.close();
		}
		Log.i(THIS_MODULE, "find nearest category rowid:"+category_rowid+",name:"+category_name);
		
		// launch override category search //
		Mall_gather.calculate_path(MallScoutActivity.current_shop_rowid, false, false, category_rowid);
	    
	    // display directions //
	    Intent directions_intent = new Intent(this, Mall_car_directions.class);
		directions_intent.putExtra("DISPLAY_TYPE", "nearest");
		directions_intent.putExtra("CATEGORY_NAME", category_name);
		Log.i(THIS_MODULE, "end of map_search for find nearest category");

		startActivityForResult(directions_intent, 0);
    }
    
    @Override
	protected void onPause(){
		Log.d(THIS_MODULE, "onPause");
		super.onPause();
	}
	
	@Override
	protected void onResume(){
		Log.d(THIS_MODULE, "onResume");		
		super.onResume();
	}
}
