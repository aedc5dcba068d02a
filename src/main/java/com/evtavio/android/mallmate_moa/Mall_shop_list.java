/*
 * Shows the shops of one floor section as a table of rows, each with a rating button and a
 * name/category label, filtered live by a case-insensitive search text; the options menu and the
 * row buttons open other screens. onCreate reads the mall, node-level and section ids from the
 * launching Intent and then loads the tile and pace sizes. onResume and every change to the search
 * text rebuild the table through extract_GPS_items. That rebuild also records a restart shop in
 * static fields, which create_insert_Newpoint passes on to the shop editor. The static
 * unchain_successors rewrites the origin of shops that point at a given shop, using positions
 * computed by Mall_shop_copy.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Formatter;
import java.util.Scanner;

public class Mall_shop_list extends Activity {
	private static final String THIS_MODULE = "Mall_shop_list";
	public static final String SHOP_SEQUENCE_ROWID ="shop sequence rowid";
	public static final String SHOP_ORIENTATION = "shop orientation";
	public static final String SHOP_UNIT = "shop unit";
	public static final String SHOP_RESUME_NAME = "shop resume";
	public static final String SHOP_RESUME_NUMBER = "shop resnumber";
	
	/**
	 * Opened and closed within each run of extract_GPS_items, and read by restart_shop_name while
	 * it is open.
	 */
	private Cursor SQL_shoplist_cursor;
	private TextView floor_name;
	private EditText search_name;
	private boolean shoplist_cursor_open = false;
	private String shop_search_name = "";
	
	/**
	 * Static, so it outlives this activity; setRowIdFromIntent only assigns it while it is still
	 * null, so the first Intent's mall id stays for later instances.
	 */
	private static Long mall_rowid;
	// position of first restart record
	public static int resume_rowid = 0;
	/**
	 * These resume values are filled by extract_GPS_items and restart_shop_name, and
	 * create_insert_Newpoint sends them to Mall_shop_edit as extras.
	 */
	public static String resume_orientation = " ";
	private static String resume_unit;
	private static String resume_shop_name = " ";
	private static String resume_shop_number = " ";
	/**
	 * Both stay at 1 unless get_tile_size parses a positive value.
	 */
	private static int tile_size = 1;
	private static int pace_size = 1;
	private Long section_rowid;
	public long exec_node;
	/**
	 * Limits the restart-point toast to one showing per activity instance, even though the list is
	 * rebuilt on every keystroke.
	 */
	private boolean restart_point_displayed = false;
	/**
	 * Counts every shop row in the cursor, including rows hidden by the search, and is shown in
	 * the floor header.
	 */
	private int total_no_shops = 0;
	private LinearLayout screen_color;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);  
		Log.d(THIS_MODULE, "onCreate");    
		setContentView(R.layout.shoplist_table);
		search_name = (EditText) findViewById(R.id.search_name);
		floor_name = (TextView) findViewById(R.id.floor_name);
		setRowIdFromIntent(); 
		String text = getString(R.string.enter_search_criteria);
		search_name.setHint(text);
		screen_color = (LinearLayout)findViewById(R.id.floor_shoplist_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		// Must run after setRowIdFromIntent, because it looks up the section record by
		// section_rowid.
		get_tile_size();
		// update shoplist as user enters text
		search_name.addTextChangedListener(new TextWatcher(){
			// Rebuilds the whole table on every edit, and keeps the returned restart rowid in
			// resume_rowid.
			public void onTextChanged(CharSequence s, int start, int before, int count){
				// extract info from dialogue box
				shop_search_name = search_name.getText().toString();
				// rebuild the shop list
				resume_rowid = extract_GPS_items(section_rowid);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// required override
			}
			@Override
			public void afterTextChanged(Editable s) {
				// required override
				
			}
		});
	}
 
	// routine to clear the origin of shops chained to shop_rowid
	public static void unchain_successors(long shop_rowid, long section_rowid){
		// Fills the Mall_shop_copy Draw_* lists for this section, so the loop below can look up
		// where each chained shop is drawn.
		Mall_shop_copy.extract_shop_items(section_rowid);
		Cursor SQL_item_list2 = MallScoutActivity.mDbHelper.get_shoplist_alpha(section_rowid);
		if (SQL_item_list2 !=null){
			// traverse the whole cursor
		 	SQL_item_list2.moveToFirst();
		
			// Example of the conversion below: a chained shop drawn at Draw_y -3 and Draw_x 2
			// becomes distance 3 with orientation "S"; its bearing is negated to -2, which then
			// becomes 2 with direction "L". It is saved with origin 0.
			while (!(SQL_item_list2.isAfterLast()) ){
				int other_origin = SQL_item_list2.getInt(SQL_item_list2
						.getColumnIndexOrThrow("mallg_sequence"));
				int other_rowid = SQL_item_list2.getInt(SQL_item_list2
						.getColumnIndexOrThrow("_id"));
				// position of shops within current floor
				int distance_value2 =0;
				int distance_bearing2 = 0;
				String bearing_direction = "R";
				String orientation = "N";
				if (other_origin > 0){
					// does this shop chain to the given shop?
					if (other_origin == shop_rowid){
						// When the rowid is not among the drawn shops, distance and bearing stay
						// 0, so the shop is saved at the origin facing "N" with direction "R".
						for (int i=0;i<Mall_shop_copy.Draw_shop_name.size();i++){
							if (Mall_shop_copy.Draw_shop_rowid.get(i)==other_rowid){
								// now find out where it is positioned
								distance_value2 = Mall_shop_copy.Draw_y.get(i);
								distance_bearing2 = Mall_shop_copy.Draw_x.get(i);
							}
						}
						if (distance_value2 < 0){
							distance_value2 = distance_value2 * -1;
							orientation = "S";
							distance_bearing2 = distance_bearing2 * - 1;
						}
						if (distance_bearing2 < 0) {
							distance_bearing2 = distance_bearing2 * -1;
							bearing_direction = "L";
						}
						// set the origin to zero
						int sequence = 0;
						MallScoutActivity.mDbHelper.update_shop_origin(other_rowid, sequence 
								, distance_value2
								, distance_bearing2
								, bearing_direction
								, orientation 
								);
						
					}
				}
				SQL_item_list2.moveToNext();
			}
			SQL_item_list2.close();
		}
		
	}
	
	 public boolean onCreateOptionsMenu(Menu menu) {
	        super.onCreateOptionsMenu(menu);
	        MenuInflater inflater = getMenuInflater();
	        
	        // The MallMate build inflates list_menu_mm; every other build inflates mall_gps_menu.
	        if (MallScoutActivity.compilation.equals("MallMate"))
	        	inflater.inflate(R.menu.list_menu_mm, menu);        
				else            
	        	inflater.inflate(R.menu.mall_gps_menu, menu);        
	        return true;    
	 }
	 
	 /**
	  * Returns true for the five ids handled here; any other item goes to the superclass, and its
	  * result is returned.
	  */
	 public boolean onMenuItemSelected(int featureId, MenuItem item) {
	        boolean handled = true;
	        switch (item.getItemId()) {        
	        case R.id.menu_settings:                
				Intent preference_i = new Intent(this, TaskPreferences.class);  
				startActivity(preference_i); 
	        		break; 
	        	case R.id.menu_help:
	        		local_help();
	        		break;
	        	case R.id.menu_tutorial:
      			tutorial_menu();
      			break;
	        	case R.id.menu_facilities:
	        		update_facilities();
	        		break;
	        	case R.id.menu_add_point:
	        		create_insert_Newpoint();
	        		break;
	        	default:
	        		handled = super.onMenuItemSelected(featureId, item);
	        		break;
	       }                
	        return handled;
	 }
	  	  
	 private void tutorial_menu() {
    	Intent stand_alone_tutorial = new Intent (this,Mall_tutorial.class);  
   	startActivityForResult(stand_alone_tutorial,0);	          		  
   }
	private void local_help() {
		 Intent help_i = new Intent(Mall_shop_list.this, Mall_local_help.class); 
		 String text = getString(R.string.help_text32_line1);
		 // get specific help info
		 help_i.putExtra ("LOCAL_TEXT", text);
		 startActivityForResult(help_i,0);
	}
	
	private void update_facilities() {
		 Intent update_facilities = new Intent(Mall_shop_list.this,Mall_categories_update.class);
		 update_facilities.putExtra("_id", mall_rowid);
		 startActivityForResult(update_facilities,0);
	}
	
	/**
	 * Opens Mall_shop_edit for a new point. It passes node level 4, the section, record id 0 and
	 * the current resume values, so the editor can continue from the restart shop.
	 */
	private void create_insert_Newpoint(){
		Log.i(THIS_MODULE,"create_insert_newpoint.rowid="+mall_rowid);
		Intent add_shop_stuff = new Intent(Mall_shop_list.this,Mall_shop_edit.class);
		add_shop_stuff.putExtra("_id", mall_rowid);
		long node_level = 4;
		add_shop_stuff.putExtra("NODE_LEVEL",node_level);
		add_shop_stuff.putExtra("section_id",section_rowid);
		// provide restart for processing...
		long extra_value = resume_rowid;
		add_shop_stuff.putExtra(SHOP_SEQUENCE_ROWID, extra_value);
		add_shop_stuff.putExtra(SHOP_ORIENTATION, resume_orientation);
		add_shop_stuff.putExtra(SHOP_UNIT, resume_unit);
		add_shop_stuff.putExtra(SHOP_RESUME_NAME, resume_shop_name);
		add_shop_stuff.putExtra(SHOP_RESUME_NUMBER, resume_shop_number);
		long recordid = 0;
		// send zero as the record id
		add_shop_stuff.putExtra("mallg_recordid", recordid);
		startActivityForResult(add_shop_stuff,0);
	}
	
	
  
	/**
	 * Bundle.getLong gives 0 for a missing key. exec_node is 0 when there are no extras at all,
	 * and section_rowid is null in that case.
	 */
	private void setRowIdFromIntent() {
		Bundle extras_rowid = getIntent().getExtras();
		if (mall_rowid ==null){
			mall_rowid = (extras_rowid != null) ? extras_rowid.getLong("_id")
					: null;
		}
		exec_node = (extras_rowid != null) ? extras_rowid.getLong("NODE_LEVEL")
				: 0;
		section_rowid = (extras_rowid != null) ? extras_rowid
				.getLong("section_id") : null;
	}
	
	// obtain tilesize from database and pace_size from shared preferences
	private void get_tile_size() {
		SharedPreferences pref_stuff = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The cursor is expected to hold the section row, since the column is read right after
		// moveToFirst.
		Cursor old_section_data = MallScoutActivity.mDbHelper.get_section_record(section_rowid);
		old_section_data.moveToFirst();		
		// extract the tilesize to determine number of tiles
		String tile_size_contents = old_section_data.getString(old_section_data
				.getColumnIndexOrThrow("mall_tilesize"));
		
		if(tile_size_contents != null){
			// pack returns 0 for text that is not a number, so only a positive value replaces the
			// current size; for example, "12 m" gives 12.
			int parsed_size = pack(tile_size_contents);
			if (parsed_size > 0)
				tile_size = parsed_size;
		}
		old_section_data.close();
		String default_value=getString(R.string.pref_default_pace_size_key);
		String pace_size_contents = pref_stuff.getString(default_value, null);
		if(pace_size_contents != null){
			int parsed_size = pack(pace_size_contents);
			if (parsed_size > 0)
				pace_size = parsed_size;
		}
	}
	
	/**
	 * Reads the first whitespace-separated token as an int. Empty or blank input, or a first token
	 * that is not an integer, gives 0.
	 */
	private int pack(String input){
		int numeric_value=0;
		Scanner scanner =new Scanner(input);
		if(scanner.hasNextInt()){
			numeric_value=scanner.nextInt();
		}
		scanner.close();
		return numeric_value;
	}
	
	/**
	 * Sends the section and the tapped shop's rowid to Mall_shop_process, with CALLER_ID naming
	 * this list as the caller.
	 */
	private void  set_intent_for_shop(int shop_rowid){
		// set intent to load the selected shop data
		Intent shop_process = new Intent(Mall_shop_list.this,Mall_shop_process.class);
		shop_process.putExtra("section_id", section_rowid);
		shop_process.putExtra("SHOP ROWID", shop_rowid);
		// return here afterward
		shop_process.putExtra("CALLER_ID", "section_list");
		startActivityForResult(shop_process,0);

	}
	/**
	 * Returns the rowid of the last row from get_shoplist_rowid(section, 0), or 0 when that cursor
	 * is null or empty. As side effects it sets the resume fields, rebuilds the table and updates
	 * the floor header.
	 */
	private int extract_GPS_items(long section_rowid){
		// identify the floor
		String floor_selected = " ";
		String building_name = " ";
		// The floor name and building come from the parallel lists in Mall_sections_list; if
		// several entries match, the last one wins, and both stay " " when none match.
		for (int i=0;i<Mall_sections_list.Floor_names.size();i++){
			long floor_rowid_value = Mall_sections_list.Floor_rowid.get(i);
			if (section_rowid == floor_rowid_value){
				floor_selected = Mall_sections_list.Floor_names.get(i);	
				building_name = Mall_sections_list.Floor_building_names.get(i);
			}
		}
		
		DB_control mDbHelper = MallScoutActivity.mDbHelper;
		
		Cursor SQL_item_list2 = mDbHelper.get_shoplist_rowid(section_rowid,0);
		int restart_rowid = 0;
		if (SQL_item_list2 !=null){
				
		 	// Columns 0, 8 and 13 are read by position and taken as the rowid, unit and
		 	// orientation; the name and number are read by column name.
		 	SQL_item_list2.moveToLast();
		 	if (SQL_item_list2.getCount() >0) {
		 		// get the last chained shop data
		 		restart_rowid=SQL_item_list2.getInt(0);
		 		resume_orientation = SQL_item_list2.getString(13);	
		 		resume_unit = SQL_item_list2.getString(8);
		 		resume_shop_name = SQL_item_list2.getString(SQL_item_list2
		 				.getColumnIndexOrThrow("mallg_shop_name"));
		 		resume_shop_number = SQL_item_list2.getString(SQL_item_list2
		 				.getColumnIndexOrThrow("mallg_shop_number"));
		 	}
		 	SQL_item_list2.close();
		}
		
		
		total_no_shops = 0;
		// establish the table for displaying shops
		TableLayout shop_table=(TableLayout)findViewById(R.id.table_shoplist);
		// Without this, each rebuild would add its rows after the old ones.
		shop_table.removeAllViews(); // clear data for a fresh start
		
		
		// shops with their category descriptions
		SQL_shoplist_cursor = MallScoutActivity.mDbHelper.get_shoplist_and_category(section_rowid);
		
		if (SQL_shoplist_cursor !=null){
			// find the restart point in the list of shops
			restart_shop_name(restart_rowid);
			
			// restart_shop_name has already rewound the cursor; this rewind keeps the loop
			// independent of that.
			SQL_shoplist_cursor.moveToFirst();
			while (!(SQL_shoplist_cursor.isAfterLast()) ){
				// add file name and description to table row
				// if search parameter is in name, add it to list
				// or if no search parameter is used
				TableRow newRow = new TableRow(this);
				TextView nameCol= new TextView(this);
				Button goto_map = new Button(this);
				goto_map.setEms(2);
				goto_map.setHeight(10);
				String shop_name = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_name"));
				String category_name = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallc_description"));
				String shop_number_display = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_number"));
				String special_message = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_special_message"));
				SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_display"));
				int shop_rowid= SQL_shoplist_cursor.getInt(0);
				// A special message longer than 2 characters takes the place of the category text
				// on the second line.
				if (special_message != null && !special_message.equals(" ") && special_message.length()>2)
					category_name = special_message;
				
				// Incremented before the search filter, so the header total does not shrink as the
				// user types.
				total_no_shops++;
				String combined_name = shop_name.concat("\n").concat(category_name);
				// A name that is empty or a single space is replaced by the shop number on the
				// first line.
				if (shop_name.equals("") || shop_name.equals(" "))
					combined_name = shop_number_display.concat("\n").concat(category_name);
				nameCol.setText(combined_name);
				nameCol.setTextColor(MallScoutActivity.BLACK_COLOR);
				// The tag carries the shop rowid, which the click handler reads back as an
				// Integer.
				goto_map.setTag(shop_rowid);
				// obtain the rating
				int rating_index = MallSelected.ratings_shop_name.indexOf(shop_name);
				if (rating_index >=0){
					float star_count = MallSelected.ratings_stars.get(rating_index);
					float number_ratings = MallSelected.ratings_count.get(rating_index);
					if (number_ratings > 0){
						float average = star_count/number_ratings;
						StringBuilder rating_display = new StringBuilder();
						Formatter f = new Formatter(rating_display);
						f.format("%.1f",average);
						String average_text = f.toString();
						goto_map.setText(average_text);
						f.close();
					}
				}
				
				goto_map.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	int id=(Integer)v.getTag();
	                	set_intent_for_shop(id);
	                }
	            });
				// A row is shown when the search text occurs anywhere in the name, ignoring case.
				// An empty search matches every name. On a match, i jumps past the end so later
				// positions cannot reset the flag. A search longer than the name never
				// matches.
				boolean string_matches = true;
				int search_length = shop_search_name.length();
				// a search longer than the shop name cannot occur in it
				if (search_length > shop_name.length())
					string_matches = false;
				// Example: name "Cafe" with search "af" checks i from 0 to 2. At i=0 there is no
				// match, so the flag is false; at i=1 it matches, and i jumps to 5, which ends the
				// loop with true.
				for (int i=0; i<=shop_name.length()-search_length;i++){
					// if name contains the term
					if (shop_name.regionMatches(true, i, shop_search_name, 0, search_length)) {
						string_matches = true;
						i = i + shop_name.length();
					} else {
						string_matches = false;
					}
				}
				// only display the name if the match is true
				if (string_matches){
					newRow.addView(goto_map);
					newRow.addView(nameCol);
					shop_table.addView(newRow);
				}
				SQL_shoplist_cursor.moveToNext();
			}
			SQL_shoplist_cursor.close();
		}
		
		// The header reads "Floor (n)", or "Building.Floor (n)" when the building name is not
		// null, not " " and not empty; for example, "B.Level 1 (12)".
		StringBuilder shop_total = new StringBuilder();
		Formatter f = new Formatter(shop_total);
		f.format("%d",total_no_shops);
		String text_shop_total = f.toString();
		// for debugging only
		Log.i(THIS_MODULE,"total no shops:"+total_no_shops);
		f.close();
		String combined_name = floor_selected.concat(" (").concat(text_shop_total).concat(")");
		if (!(building_name == null) && !building_name.equals(" ") && !(building_name.length() == 0)){
			combined_name = building_name.concat(".").concat(floor_selected).concat(" (").concat(text_shop_total).concat(")");
		}
		floor_name.setText(combined_name);
		
		return restart_rowid;
	}
	
	/**
	 * Scans every row for restart_rowid. On a match it copies the name, number, orientation
	 * (column 13) and unit (column 8) into the resume fields and sets resume_rowid. If nothing
	 * matches, the earlier values stay. At the end it rewinds the cursor for the caller.
	 */
	private void restart_shop_name(int restart_rowid){
		// find corresponding shop name for restart position
		SQL_shoplist_cursor.moveToFirst();
		for (int i=0; i <SQL_shoplist_cursor.getCount(); i++){
			int shop_rowid= SQL_shoplist_cursor.getInt(0);
			// extract selected fields
			if (shop_rowid==restart_rowid){
				resume_shop_name = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_name"));
				resume_shop_number = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_number"));
				resume_orientation = SQL_shoplist_cursor.getString(13);	
				resume_unit = SQL_shoplist_cursor.getString(8);	
				resume_rowid=shop_rowid;
			}
			SQL_shoplist_cursor.moveToNext();
		}
		SQL_shoplist_cursor.moveToFirst();
		
		// display restart record
		// for mall scout only
		if (MallScoutActivity.compilation.equals("MallScout") && restart_point_displayed ==false){
			restart_point_displayed = true;
			String display_msg = getString(R.string.restart_point).concat(resume_shop_name)
					.concat("(".concat(resume_orientation).concat(")"));
			if (resume_shop_name.equals(" ") || resume_shop_name.equals("")){
				display_msg = getString(R.string.restart_point).concat(resume_shop_number)
						.concat("(".concat(resume_orientation).concat(")"));
			}						
			Toast toast = Toast.makeText(Mall_shop_list.this, display_msg, Toast.LENGTH_SHORT);
			toast.show();
		}
		
	}

	@Override
	protected void onPause() {	 
		super.onPause();
		Log.d(THIS_MODULE, "onPause");  
		if (shoplist_cursor_open){
			SQL_shoplist_cursor.close();
			shoplist_cursor_open = false;
		}
	}	
  
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(THIS_MODULE, "onresume");
		// finish() only requests closing, so the rebuild below still runs in this call.
		if (MallScoutActivity.Mall_stack_rowid.size() >0){
			finish();
		}
		setRowIdFromIntent();
		// rebuild the shop list
		resume_rowid = extract_GPS_items(section_rowid);	
	}
}
