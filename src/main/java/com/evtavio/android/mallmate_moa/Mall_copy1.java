/*
 * Duplicates the currently selected mall in the database under a new name, optionally rescaling
 * its measurements by ten. On creation it proposes a name not already in
 * MallScoutActivity.List_mall_names; pressing the go button then runs four steps in a fixed order:
 * header, categories, floors (with their perimeter records), then shops floor by floor. Each step
 * depends on ids produced by the one before it: the new mall row id, the old-to-new category map,
 * and the old-to-new floor map. Parallel ArrayLists, kept index-aligned, hold these old-to-new id
 * maps between steps.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Formatter;

public class Mall_copy1 extends Activity
{
	private LinearLayout screen_colour;
	private Button go_button;
	private EditText new_name;
	private TextView existing_name;
	private TextView status_message;
	/**
	 * Starts as the generated default name; the click handler replaces it with whatever is in the
	 * edit box before any record is written.
	 */
	private String new_mall_name = "";
	private int copy_number = 1;
	private final String THIS_MODULE = "Mall_copy1";
	/**
	 * Holds the CONVERT_MM intent extra; only the exact value "YES" can switch on conversion.
	 */
	private String option = "";
	/**
	 * Set only by create_new_header, and only when conversion was requested and the source scale
	 * is positive. Perimeter and shop copying read it afterwards to decide whether to multiply
	 * values by ten.
	 */
	private boolean convert_to_mm = false;
	/**
	 * Row id returned when the new header is inserted; categories and floors are attached to it,
	 * so the header must be created before them.
	 */
	private long new_mall_rowid = -1;
	
	/**
	 * The Floor_ lists are parallel: index i in every list describes the same source floor.
	 * Floor_new_rowid[i] is the id of its copy, which is how shops find their destination floor.
	 */
	private ArrayList<String> Floor_names;
	private ArrayList<String> Floor_building_names;
	private ArrayList<Integer> Floor_rowid;
	private ArrayList<Integer> Floor_default_x;
	private ArrayList<Integer> Floor_default_y;
	private ArrayList<Integer> Floor_tile_size;
	private ArrayList<Long> Floor_new_rowid;
	/**
	 * Parallel category lists; category_rowid[i] maps to category_new_rowid[i], which
	 * change_category uses to re-point shops.
	 */
	private ArrayList<String> category_name;
	private ArrayList<Integer> category_rowid;
	private ArrayList<Integer> category_iconid;
	private ArrayList<Integer> category_aliasid;
	private ArrayList<Integer> category_new_rowid;
	/**
	 * Per-floor pair of parallel lists: the source shop id at index i was copied to the
	 * destination id at the same index. Step 2 of shop copying uses them to translate origin
	 * links.
	 */
	private ArrayList<Integer> source_shop_rowid;
	private ArrayList<Integer> dest_shop_rowid;

	/**
	 * Allocates every list once. Each create_ method clears its lists before filling them, so they
	 * can be reused.
	 */
	public Mall_copy1() {
				Floor_names = new ArrayList<String>();
				Floor_building_names = new ArrayList<String>();
				Floor_rowid = new ArrayList<Integer>();
				Floor_default_x = new ArrayList<Integer>();
				Floor_default_y = new ArrayList<Integer>();
				Floor_tile_size = new ArrayList<Integer>();
				Floor_new_rowid = new ArrayList<Long>();
				category_name = new ArrayList<String>();
				category_rowid = new ArrayList<Integer>();
				category_iconid = new ArrayList<Integer>();
				category_aliasid = new ArrayList<Integer>();
				category_new_rowid = new ArrayList<Integer>();
				source_shop_rowid = new ArrayList<Integer>();
				dest_shop_rowid = new ArrayList<Integer>();
	}
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_copy1);
		
		// Reads the intent extras before the views are built; the conversion decision later
		// depends on the option value read here.
		setRowIdFromIntent();

		screen_colour = (LinearLayout)findViewById(R.id.copy_entire_mall_screen);
		existing_name = (TextView)findViewById(R.id.copy_mall_existing_name);
		status_message = (TextView)findViewById(R.id.copy_mall_status_message);
		new_name = (EditText)findViewById(R.id.copy_mall_new_name);
		go_button = (Button)findViewById(R.id.copy_mall_go_button);

		// set screen colours

		screen_colour.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		existing_name.setText(MallScoutActivity.MALL_NAME);
		convert_to_mm = false;
		
		// generate the default new mall name and display it

		copy_number = 1;
		// The proposed name is built from the current mall name; the loop below bumps the number
		// until no existing name matches, ignoring case.
		new_mall_name = MallScoutActivity.MALL_NAME + " - Copy 1";
		
		boolean try_again = true;
		// Any match restarts a full pass, because a later suffix may match an earlier entry in the
		// list. Example: with "A - Copy 2" listed before "A - Copy 1", the first pass moves 1 to 2
		// and then 2 to 3; the next pass finds no match, giving "A - Copy 3".
		while (try_again == true){
			try_again = false;
			for (int i = 0; i < MallScoutActivity.List_mall_names.size(); i++){
				if (MallScoutActivity.List_mall_names.get(i).equalsIgnoreCase(new_mall_name)){
					copy_number++;
					// Formats the number as plain decimal text for the suffix.
					Formatter display_X = new Formatter();
					display_X.format("%d", copy_number);
					String aa = display_X.toString();
					display_X.close();
					new_mall_name = MallScoutActivity.MALL_NAME + " - Copy " + aa;
					try_again = true;
				}
			}
		}
		new_name.setText(new_mall_name);
		
		registerButtonListeners();

	}	
	
	/**
	 * Wires the go button; all copying runs synchronously inside its click handler.
	 */
	private void registerButtonListeners() 
	{
	
		go_button.setOnClickListener(new View.OnClickListener(){
		    @Override
		    public void onClick(View view){
		    	new_mall_name = new_name.getText().toString();
		    	// Disabling and hiding the button stops a second press from inserting another full
		    	// copy of the mall.
		    	go_button.setEnabled(false);
		    	go_button.setVisibility(View.INVISIBLE);
		    	
		    	// The order matters: categories need new_mall_rowid, floors need it too, and shops
		    	// need both the category map and Floor_new_rowid.
		    	create_new_header();
		    	create_new_categories();
		    	create_new_floors();
		    	create_new_shops();
		    	
		    	status_message.setText(R.string.copy_operation_completed);
		    }		     
		});

	}

	/**
	 * Copies the mall header fields and inserts a new header under new_mall_name, storing its row
	 * id in new_mall_rowid.
	 */
	private void create_new_header(){
		String telephone = "";
		String web_url = "";
		String movies_url = "";
		String movies_url2 = "";
		String shopping_hours = "";
		String street_address = "";
		String facebook_url = "";
		String twitter_url = "";
		String youtube_url = "";
		String entity_type = "";
		String zone = "";
		String country_id = "";
		String gps_coord = "";
		String logo_url = "";
		String how2get_there = "";
		int display_scale = 0;
		
		// A zero source row id skips the read, so the header is created from empty strings and a
		// scale of 0.
		if (MallScoutActivity.MALLH_ROWID_LONG != 0) {
			// get the header details from the mall record

			Cursor input_record = MallScoutActivity.mDbHelper.mall_basicinfo (MallScoutActivity.MALLH_ROWID_LONG);

			telephone = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_telephone"));
			web_url = input_record.getString(input_record.getColumnIndexOrThrow("mall_URL"));
			movies_url = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_movies_url"));
			movies_url2 = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_movies_url2"));
			shopping_hours = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_hours_text"));
			street_address = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_address"));
			facebook_url = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_url_facebook"));
			twitter_url = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_url_twitter"));
			youtube_url = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_url_youtube"));
			gps_coord = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_author"));
			entity_type = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_entity_type"));
			zone = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_zone"));
			country_id = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_edition"));
			display_scale = input_record.getInt(input_record.getColumnIndexOrThrow("Mallh_scale"));
			logo_url = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_author_email"));
			how2get_there = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_how2get_there"));
			input_record.close();
		}

		// Conversion happens only for a positive scale. Example: a scale of 5 becomes -50, and
		// convert_to_mm makes the later steps multiply distances and coordinates by ten. A zero or
		// negative scale is copied unchanged, and nothing else is converted.
		if (option.equals("YES") && display_scale > 0){
			// convert to millimetres
			display_scale = display_scale * -10;
			convert_to_mm = true;
		}
			
		// The new mall gets the source header values plus fixed literals for the remaining
		// arguments; the returned id is what all later inserts attach to.
		new_mall_rowid = DB_control.create_M_header (new_mall_name, web_url, telephone, movies_url, display_scale, entity_type, zone, country_id, shopping_hours, street_address, 
				" ", 100, 0, " ", movies_url2, facebook_url, twitter_url, youtube_url, gps_coord, logo_url, how2get_there) ;

	}

	/**
	 * Reads every category of the source mall, then inserts a copy under the new mall, recording
	 * each new id next to its old one.
	 */
	private void create_new_categories(){

		// get the list of categories
		category_name.clear();
		// Clearing all five lists together keeps them index-aligned if the method runs again.
		category_rowid.clear();
		category_iconid.clear();
		category_aliasid.clear();
		category_new_rowid.clear();
		
		Cursor SQL_item_list = MallScoutActivity.mDbHelper.fetch_categories_list(MallScoutActivity.MALLH_ROWID_LONG);
		
		if (SQL_item_list != null) {
			SQL_item_list.moveToFirst();
			
			// if there are any categories in the list, read each one in turn
			while (SQL_item_list.isAfterLast() == false) {
				// Column 0 is taken as the source category row id; it is the key change_category
				// looks up.
				category_rowid.add(SQL_item_list.getInt(0));
				category_iconid.add(SQL_item_list.getInt(SQL_item_list.getColumnIndexOrThrow("mallc_iconid")));
				category_aliasid.add(SQL_item_list.getInt(SQL_item_list.getColumnIndexOrThrow("mallc_aliasid")));
				category_name.add(SQL_item_list.getString(SQL_item_list.getColumnIndexOrThrow("mallc_description")));
				// Placeholder so category_new_rowid has the same length as the other lists before
				// the set() calls below.
				category_new_rowid.add(-1);
				SQL_item_list.moveToNext();
			}
			
			SQL_item_list.close();
		}

		for (int i = 0; i < category_rowid.size(); i++) {
			// create the new category record
			long new_rowid = DB_control.create_category_record(new_mall_rowid, category_name.get(i), category_iconid.get(i), category_aliasid.get(i));
			// The long id is narrowed to int to fit the list type.
			category_new_rowid.set(i, (int)new_rowid);
		}
	}
	
	/**
	 * Reads every section (floor) of the source mall, creates matching sections under the new
	 * mall, and copies each one's perimeter records.
	 */
	private void create_new_floors(){
		
		// get the section names 
		Floor_names.clear();
		Floor_building_names.clear();
		Floor_rowid.clear();
		Floor_default_x.clear();
		Floor_default_y.clear();
		Floor_tile_size.clear();
		Floor_new_rowid.clear();
		
		Cursor floor_list_cursor = MallScoutActivity.mDbHelper.fetch_section_names(MallScoutActivity.MALLH_ROWID_LONG);

		if (floor_list_cursor != null) {
			floor_list_cursor.moveToFirst();
			
			while (floor_list_cursor.isAfterLast() == false) {
				// Each row appends one entry to every Floor_ list, keeping them the same length.
				Floor_names.add(floor_list_cursor.getString(floor_list_cursor.getColumnIndexOrThrow("mall_section")));
				Floor_building_names.add(floor_list_cursor.getString(floor_list_cursor.getColumnIndexOrThrow("malls_building_name")));
				Floor_rowid.add(floor_list_cursor.getInt(floor_list_cursor.getColumnIndexOrThrow("_id")));
				Floor_tile_size.add(floor_list_cursor.getInt(floor_list_cursor.getColumnIndexOrThrow("mall_tilesize")));
				Floor_default_x.add(floor_list_cursor.getInt(floor_list_cursor.getColumnIndexOrThrow("malls_default_x")));
				Floor_default_y.add(floor_list_cursor.getInt(floor_list_cursor.getColumnIndexOrThrow("malls_default_y")));
				// Zero placeholder, replaced once the new section has been inserted.
				Floor_new_rowid.add((long)0);
				floor_list_cursor.moveToNext();
			}
			floor_list_cursor.close();
		}

		// for each floor name, create a new floor
		for (int i=0; i < Floor_names.size(); i++){
			long new_sectionid = MallScoutActivity.mDbHelper.create_M_section(new_mall_rowid, Floor_names.get(i), Floor_tile_size.get(i), Floor_building_names.get(i), 
					Floor_default_x.get(i), Floor_default_y.get(i));
			
			// Storing the new id at the same index lets create_new_shops pair each source floor
			// with its copy.
			Floor_new_rowid.set(i, new_sectionid);
			
			// also, duplicate the perimeter walls
			copy_perimeter(Floor_rowid.get(i), new_sectionid);
		}		
	}

	/**
	 * Copies shops one floor at a time, using the old and new floor ids at the same index. It must
	 * run after create_new_floors has filled Floor_new_rowid.
	 */
	private void create_new_shops(){
		for (int i = 0; i < Floor_rowid.size(); i++){
			create_new_shops_byfloor(Floor_rowid.get(i), Floor_new_rowid.get(i));
		}
	}
	
	/**
	 * Copies every shop on one source floor into the new floor, then re-points origin links
	 * between shops on that floor. The old_rowid parameter is reused as the current shop id once
	 * the cursor loop starts.
	 */
	private void create_new_shops_byfloor(int old_rowid, long new_rowid){
		String shop_name; 
		String display_option;
		String old_orientation;
		String left_right;
		String distance_unit;
		String special_message;
		String telephone_number;
		String shop_URL;
		String shop_number;
		String facebook_url;
		String twitter_url;
		String youtube_url;
		String pinterest_url;
		String google_plus_url;
		String group_name;
		String text_align;
		String text_colour;
		int category_rowid;
		int distance_int;
		int bearing_int;
		int origin_rowid;
		
		float latitude;
		float longitude;
		float altitude;
		
		int new_shop_id;
		
		// The maps are per floor, so origin links are only translated between shops of the same
		// floor.
		source_shop_rowid.clear();
		dest_shop_rowid.clear();

		// step 1 - copy the shops
		Cursor old_shop_data = MallScoutActivity.mDbHelper.get_shoplist_rowid(old_rowid, 0L);
		
		if (old_shop_data != null){
			old_shop_data.moveToFirst();
			
			while (old_shop_data.isAfterLast() == false){
				// From here old_rowid holds the current source shop id, not the floor id; the
				// floor id was already used to open the cursor.
				old_rowid = old_shop_data.getInt(old_shop_data.getColumnIndexOrThrow("_id"));
				shop_name = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_shop_name"));
				display_option = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_display"));
				old_orientation = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_orientation"));
				category_rowid = old_shop_data.getInt(old_shop_data.getColumnIndexOrThrow("mallg_shop_category"));
				telephone_number = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_telephone"));
				shop_URL = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_shop_url"));
				shop_number = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_shop_number"));
				left_right = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_bearing_lr"));
				distance_int = old_shop_data.getInt(old_shop_data.getColumnIndexOrThrow("mallg_distance_last"));
				bearing_int = old_shop_data.getInt(old_shop_data.getColumnIndexOrThrow("mallg_distance_last_bearing"));
				distance_unit = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_unit"));
				special_message = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_special_message"));
				text_align = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_text_align"));
				text_colour = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_text_colour"));
				facebook_url = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_url2"));
				twitter_url = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_url3"));
				youtube_url = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_url_youtube"));
				pinterest_url = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_url_pinterest"));
				google_plus_url = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_url_google_plus"));
				group_name = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_group_name"));
				latitude = old_shop_data.getFloat(old_shop_data.getColumnIndexOrThrow("mallg_actual_latitude"));
				longitude = old_shop_data.getFloat(old_shop_data.getColumnIndexOrThrow("mallg_actual_longitude"));
				altitude = old_shop_data.getFloat(old_shop_data.getColumnIndexOrThrow("mallg_actual_altitude"));
				// mallg_sequence carries the source origin shop id. It is passed into the new
				// record and read back in step 2.
				origin_rowid = old_shop_data.getInt(old_shop_data.getColumnIndexOrThrow("mallg_sequence"));
 
				// Distances and bearings scale by ten along with the header. Example: 12 and 90
				// become 120 and 900.
				if (convert_to_mm){
					distance_int = distance_int * 10;
					bearing_int = bearing_int * 10;
				}	
				
				// Source category ids that have no copy become 0.
				category_rowid = change_category(category_rowid);
				
				new_shop_id = (int)MallScoutActivity.mDbHelper.create_GPS_record (new_rowid, 0L, origin_rowid, shop_name, category_rowid, distance_int, bearing_int, left_right, distance_unit, telephone_number, display_option,
						old_orientation, shop_number, shop_URL, facebook_url, twitter_url, youtube_url, pinterest_url, google_plus_url, group_name, special_message, null, text_align, text_colour);

				// store the source / destination shop_id
				source_shop_rowid.add(old_rowid);
				dest_shop_rowid.add(new_shop_id);
				
				// copy the GPS coordinates
				MallScoutActivity.mDbHelper.save_geotag_values(new_shop_id, latitude, longitude, altitude);

				old_shop_data.moveToNext();
			}
			
			old_shop_data.close();
		}
		
		// step 2 for each known destination shop record 

		for (int i = 0; i < dest_shop_rowid.size(); i++){

			// get the new record

			Cursor new_shop_record = MallScoutActivity.mDbHelper.get_shop_record(dest_shop_rowid.get(i));
			if (new_shop_record != null) {
				new_shop_record.moveToFirst();
				// extract the previous shop id
				origin_rowid = new_shop_record.getInt(new_shop_record.getColumnIndexOrThrow("mallg_sequence"));
				new_shop_record.close();
				
				// locate it in the source shop entry list
				
				int x = source_shop_rowid.indexOf(origin_rowid);
				
				// An origin that is not on this floor's list, or that is 0, gives -1 and is left
				// as stored.
				if (x >= 0){
				// if found, update the origin pointer to the destination leg for the record being processed
				MallScoutActivity.mDbHelper.update_shop_origin2(dest_shop_rowid.get(i), dest_shop_rowid.get(x));
				}
			}	
		}
	}
	
	/**
	 * Maps a source category id to its copy through the parallel category lists; returns 0 when it
	 * is not found.
	 */
	private int change_category(int old_rowid){
		int new_rowid = 0;
		int x = category_rowid.indexOf(old_rowid);
		if (x >= 0){
			new_rowid = category_new_rowid.get(x);
		}
		return new_rowid;
	}

	/**
	 * Copies every perimeter record of one source floor to the destination floor. When
	 * convert_to_mm is set, it multiplies selected fields by ten, chosen by record_type and
	 * subtype.
	 */
	private void copy_perimeter(long source_floor_rowid, long dest_floorid){
		// skip if either rowid is zero or negative
		if (source_floor_rowid > 0 && dest_floorid > 0){
			Cursor perimeterCursor = MallScoutActivity.mDbHelper.get_perimeter_list(source_floor_rowid);
		    if (perimeterCursor != null) {
		    	perimeterCursor.moveToFirst();
		    	int startX;
		    	int startY;
		    	int endX;
		    	int endY;
		    	int repeat;
		    	int incrementY;
		    	int colour;
		    	int subtype;
		    	int record_type;
		    	
		    	while (perimeterCursor.isAfterLast() == false){
					startX = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_startX"));
					startY = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_startY"));
					endX = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_endX"));
					endY = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_endY"));
					repeat = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_repeat"));
					incrementY = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_incrementY"));
					colour = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_colour"));
					subtype = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_subtype"));
					record_type = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_record_type"));

					if (convert_to_mm){
						
						// Types 0 and 1 both scale all four coordinates.
						if (record_type == 0){
							startX = startX *10;
							startY = startY *10;
							endX = endX *10;
							endY = endY *10;
						}
						
						if (record_type == 1){
							startX = startX *10;
							startY = startY *10;
							endX = endX *10;
							endY = endY *10;
						}
						
						// Type 2 always scales startY, endX and endY. startX is scaled only when
						// repeat is not -1, so a -1 repeat keeps its startX value.
						if (record_type == 2){
							startY = startY *10;
							endX = endX *10;
							endY = endY *10;
							if (repeat != -1){
								startX = startX *10;
							}
						}
						
						// Type 3 first scales startX, startY, repeat and incrementY. endX and endY
						// stay unscaled unless the subtype is 3 or 4.
						if (record_type == 3){
							startX = startX *10;
							startY = startY *10;
							repeat = repeat *10;
							incrementY = incrementY *10;
							
							// these subtypes keep the original repeat and incrementY values
							if (subtype == 3){
								endX = endX *10;
								endY = endY *10;
								// The original repeat and incrementY are re-read from the cursor,
								// undoing the scaling above for this subtype.
								repeat = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_repeat"));
								incrementY = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_incrementY"));
							}
							
							if (subtype == 4){
								repeat = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_repeat"));
								incrementY = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_incrementY"));
								endX = endX *10;
								endY = endY *10;
							}
							
							
						}
					}
					
					// Record types other than 0 to 3 are copied with their values unchanged, even
					// when conversion is on.
					MallScoutActivity.mDbHelper.create_perimeter_record(dest_floorid, startX, startY ,endX, endY, repeat, incrementY, colour, subtype, record_type);
		    	    perimeterCursor.moveToNext();
		    	}
		    	
		    	perimeterCursor.close();
		    }
		}
	}
	

	/**
	 * Releases the list contents when the activity is destroyed.
	 */
	protected void onDestroy() {
		Log.d(THIS_MODULE, "onDestroy");
		super.onDestroy();
		Floor_names.clear();
		Floor_building_names.clear();
		Floor_rowid.clear();
		Floor_default_x.clear();
		Floor_default_y.clear();
		Floor_tile_size.clear();
		Floor_new_rowid.clear();
		category_name.clear();
		category_rowid.clear();
		category_iconid.clear();
		category_aliasid.clear();
		category_new_rowid.clear();
		source_shop_rowid.clear();
		dest_shop_rowid.clear();
	}
	
    /**
     * Without extras the option becomes an empty string, so conversion stays off.
     */
    private void setRowIdFromIntent() {
    	Bundle extras = getIntent().getExtras();
		option = extras != null ? extras.getString("CONVERT_MM"): "";
	}
  	
	/**
	 * Logs the lifecycle event and otherwise keeps the default behaviour.
	 */
	protected void onPause() {
		Log.d(THIS_MODULE, "onPause");
		super.onPause();
	}
	
	protected void onResume() {
		Log.d(THIS_MODULE, "onResume");
		super.onResume();
	}
	
}
