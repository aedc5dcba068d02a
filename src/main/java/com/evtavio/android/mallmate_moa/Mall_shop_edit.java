/*
 * Captures or edits one point-of-interest record inside a mall section and saves it through
 * MallScoutActivity.mDbHelper. onCreate binds the form, loads categories and group names, and sets
 * up the listeners. onResume fills the form from the stored record (read_old_data), then applies
 * any values handed back by the copy-details screen (setup_copy_info). save_GPS_data reads every
 * widget, converts distances to the stored base unit, validates, and creates or updates the row;
 * it returns 0 or a negative code that the confirm button turns into a toast. Static category and
 * group lists are indexed in step with spinner positions, so their order must always match the
 * adapters built from them.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

/**
 * The public static copy_* fields act as a handoff: the copy button sets them to null before
 * starting Mall_copy_details, and setup_copy_info reads whatever values they hold when this screen
 * resumes.
 */
public class Mall_shop_edit extends Activity {

	private final String THIS_MODULE = "Mall_shop_edit";
	/**
	 * Handoff values read by setup_copy_info; null means nothing was copied for that field, and a
	 * null copy_category_name skips the whole copy step.
	 */
	public static String copy_category_name = " ";
	public static int copy_category_iconid;
	public static String copy_telephone = " ";
	public static String copy_web_address = " ";
	public static String copy_group_name = "";
	public static String copy_facebook_url = "";
	public static String copy_twitter_url = "";
	public static String copy_youtube_url = "";
	public static String copy_pinterest_url = "";
	public static String copy_google_plus_url = "";
    /**
     * Replaced with a fresh adapter every time set_group_names runs, so it always mirrors
     * group_list in order.
     */
    private static ArrayAdapter<String> group_list_adapter;
    /**
     * Entry 0 is always " ", the "no group" choice, and the rest are sorted ignoring case; an
     * index here equals a spinner position, and save_GPS_data reads group_list.get(selected
     * position).
     */
    private static List<String> group_list = new LinkedList<String>();
    /**
     * Parallel lists: the same index gives one category's name, row id and icon id, and matches
     * its position in category_spinner; extract_categories and onDestroy clear all three together.
     */
    private static ArrayList<String> Categories_names = new ArrayList<String>();
    private static ArrayList<Integer> Categories_rowid = new ArrayList<Integer>();
    private static ArrayList<Integer> Categories_iconid = new ArrayList<Integer>();
    private EditText shop_nametext;
	private TextView category_textview;
	private EditText zone_name;
	private EditText shop_number;
	private TextView textview_zone;
	private TextView textview_shop_number;
	private TextView textview_web_url;
	private TextView textview_facebook_url;
	private TextView textview_twitter_url;
	private TextView textview_youtube_url;
	private TextView textview_pinterest_url;
	private TextView textview_google_plus_url;
	private EditText telephone_number;
	private EditText shop_URL;
	private EditText facebook_URL;
	private EditText twitter_URL;
	private EditText youtube_URL;
	private EditText pinterest_URL;
	private EditText google_plus_URL;
	private TextView floor_name;
	private TextView measurement_text;
	private EditText special_message;
	private Button mConfirmButton;
	private Button copy_details;
	private Button button_add_group;
	private TextView distance_shop_name;
	private Spinner bearing_LR;
	private Spinner measurement_unit;
	private Spinner display_name;
	private Spinner text_alignment;
	private Spinner text_colour;
	private Spinner category_spinner;
	private Spinner group_name_spinner;
	private Spinner orientation;
	private ScrollView screen_color;
	private EditText distance_from_last;
	private EditText bearing_value;
	/**
	 * Sequence row id taken from the intent and passed unchanged to create_GPS_record for a new
	 * record.
	 */
	private int resume_rowid;
	/**
	 * Orientation and unit from the intent; read_old_data uses their first letter to preselect
	 * spinners before any stored record overrides them.
	 */
	private String resume_orientation = " ";
	private String resume_unit = " ";
	/**
	 * Name of the previous point in the chain, shown in the distance label; read_old_data replaces
	 * it with ROOT_NAME or the linked record's name when editing.
	 */
	private String resume_shop_name = " ";
	private String resume_shop_number = " ";
	/**
	 * Last name read by save_GPS_data, forwarded to the copy screen as SHOP_NAME.
	 */
	private String new_shop_name = " ";
	private String section_name = " ";
	private Long mall_rowid;
	private Long section_rowid;
	/**
	 * Null or 0 means no record exists yet; save_GPS_data sets it to the new row id after the
	 * first create, so later saves update that row.
	 */
	private Long shop_rowid;
	/**
	 * Set only by the copy button and cleared by setup_copy_info, so copied values are applied
	 * once per trip to the copy screen.
	 */
	private boolean copy_in_progress = false;
	/**
	 * "group" while the add-group screen is open; onResume skips reloading the form in that case
	 * and then resets this to "".
	 */
	private String activity_type = "";
	/**
	 * Tile edge in cm from the section record, kept at 1 when the record has no positive number so
	 * divisions by it never see zero.
	 */
	private int tile_size = 1;
	/**
	 * Snapshot of the stored measurements taken by read_old_data; save_GPS_data compares the form
	 * against these to decide whether to keep the stored centimetre values.
	 */
	private String original_orientation = "";
	private String original_left_right = "";
	private int original_distance = 0;
	private int original_bearing = 0;
	/**
	 * The exact text first put in the distance and bearing fields, compared as strings so an
	 * untouched field counts as unchanged.
	 */
	private String original_display_distance = "";
	private String original_display_bearing = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // Must run first: get_tile_size needs section_rowid, and the keyboard choice below needs
        // shop_rowid.
        setRowIdFromIntent();
    	Log.d(THIS_MODULE,"onCreate");
        setContentView(R.layout.newshop_capture);
		// A new record (no row id, or one not above 0) opens with the soft keyboard showing;
		// editing an existing one keeps it hidden.
		if (shop_rowid == null || shop_rowid <= 0) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		else {
			Log.i(THIS_MODULE,"no KB. rowid:"+shop_rowid);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		// Loads tile_size and section_name, which the floor label below and later unit conversions
		// depend on.
		get_tile_size();
		screen_color = (ScrollView) findViewById(R.id.newshop_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
        shop_nametext = (EditText) findViewById(R.id.point_of_interest_name);
        category_textview = (TextView) findViewById(R.id.category_textview);
        textview_web_url = (TextView) findViewById(R.id.textview_web_url);
        textview_facebook_url = (TextView) findViewById(R.id.textview_facebook_url);
        textview_twitter_url = (TextView) findViewById(R.id.textview_twitter_url);
        textview_youtube_url = (TextView) findViewById(R.id.textview_youtube_url);
        textview_pinterest_url = (TextView) findViewById(R.id.textview_pinterest_url);
        textview_google_plus_url = (TextView) findViewById(R.id.textview_google_plus_url);
        textview_shop_number = (TextView) findViewById(R.id.textview_shop_number);
        textview_zone = (TextView) findViewById(R.id.textview_zone);
        zone_name = (EditText) findViewById(R.id.zone_name);
        distance_shop_name = (TextView) findViewById(R.id.distance_shop_name);
        floor_name = (TextView) findViewById(R.id.floor_name);
        measurement_text = (TextView) findViewById(R.id.measurement_text);
        shop_number = (EditText) findViewById(R.id.shop_number);
        telephone_number = (EditText) findViewById(R.id.telephone_number);
        special_message = (EditText) findViewById(R.id.special_message);
        shop_URL = (EditText) findViewById(R.id.shop_url);
        facebook_URL = (EditText) findViewById(R.id.facebook_url);
        twitter_URL = (EditText) findViewById(R.id.twitter_url);
        youtube_URL = (EditText) findViewById(R.id.youtube_url);
        pinterest_URL = (EditText) findViewById(R.id.pinterest_url);
        google_plus_URL = (EditText) findViewById(R.id.google_plus_url);
        distance_from_last = (EditText) findViewById(R.id.distance_last);
        bearing_value = (EditText) findViewById(R.id.bearing_value);
        // Limits the bearing field to 4 characters, which keeps pack's result within 9999 before
        // conversion.
        bearing_value.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
        mConfirmButton = (Button) findViewById(R.id.save_newpoint);
        copy_details = (Button) findViewById(R.id.copy_details);
        button_add_group = (Button) findViewById(R.id.button_add_group);
        category_spinner = (Spinner) findViewById(R.id.category_spinner);
        group_name_spinner = (Spinner) findViewById(R.id.groupname_spinner);
        bearing_LR = (Spinner) findViewById(R.id.bearing_LR);
        measurement_unit = (Spinner) findViewById(R.id.measurement_unit);
        display_name = (Spinner) findViewById(R.id.display_name);
        text_alignment = (Spinner) findViewById(R.id.text_alignment_spinner);
        text_colour = (Spinner) findViewById(R.id.text_colour_spinner);
        orientation = (Spinner) findViewById(R.id.orientation);
		String message = getString(R.string.section_name);
		message = message.concat(section_name);
		floor_name.setText(message);
        copy_in_progress = false;
        // Categories must be loaded before the category adapter below is built over these lists.
        extract_categories();
    // These adapters are handed to the selection listeners; only group_adapter is attached to a
    // spinner here, and set_group_names replaces it with group_list_adapter.
    ArrayAdapter<String> group_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item);
    group_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    ArrayAdapter<String> left_right_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item);
    left_right_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    ArrayAdapter<String> measurement_unit_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item);
    measurement_unit_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    ArrayAdapter<String> display_name_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item);
    display_name_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    ArrayAdapter<String> text_alignment_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item);
    text_alignment_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    ArrayAdapter<String> text_colour_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item);
    text_colour_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    ArrayAdapter<String> orientation_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item);
    orientation_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        category_spinner.setAdapter(new adapter_spinner_category(Mall_shop_edit.this,Categories_names,Categories_iconid));
        // "P" background mode gives the category spinner a light cream background.
        if (MallScoutActivity.BACKGROUND_COLOR.equals("P")) category_spinner.setBackgroundColor(this.getResources().getColor(R.color.light_cream));
        group_name_spinner.setAdapter(group_adapter);
        AdapterView.OnItemSelectedListener group_spinnerListener = new on_group_selected_listener(this, group_adapter);
        group_name_spinner.setOnItemSelectedListener(group_spinnerListener);
        AdapterView.OnItemSelectedListener left_right_spinnerListener = new on_left_right_selected_listener(this, left_right_adapter);
        bearing_LR.setOnItemSelectedListener(left_right_spinnerListener);
        AdapterView.OnItemSelectedListener measurement_unit_spinnerListener = new on_measurement_unit_selected_listener(this, measurement_unit_adapter);
        measurement_unit.setOnItemSelectedListener(measurement_unit_spinnerListener);
        AdapterView.OnItemSelectedListener display_name_spinnerListener = new on_display_name_selected_listener(this, display_name_adapter);
        display_name.setOnItemSelectedListener(display_name_spinnerListener);
        AdapterView.OnItemSelectedListener text_alignment_spinnerListener = new on_text_alignment_selected_listener(this, text_alignment_adapter);
        text_alignment.setOnItemSelectedListener(text_alignment_spinnerListener);
        AdapterView.OnItemSelectedListener text_colour_spinnerListener = new on_text_colour_selected_listener(this, text_colour_adapter);
        text_colour.setOnItemSelectedListener(text_colour_spinnerListener);
        AdapterView.OnItemSelectedListener orientation_spinnerListener = new on_orientation_selected_listener(this, orientation_adapter);
        orientation.setOnItemSelectedListener(orientation_spinnerListener);
		// Entity type "O" relabels fields (department, email, workstation) and is the only type
		// that shows the zone field.
		if (MallScoutActivity.entity_type.equals("O")) {
			category_textview.setText(R.string.department_name);
			textview_web_url.setText(R.string.email_address);
			textview_shop_number.setText(R.string.workstation_number);
		}
		else {
			textview_zone.setVisibility(View.GONE);
			zone_name.setVisibility(View.GONE);
		}
		// Type "T" hides the web address and labels the number as a room.
		if (MallScoutActivity.entity_type.equals("T")) {
			shop_URL.setVisibility(View.GONE);
			textview_web_url.setVisibility(View.GONE);
			textview_shop_number.setText(R.string.room_number);
		}
		// The five social-media fields are shown only for type "M"; save_GPS_data also reads them
		// only for "M".
		if (!MallScoutActivity.entity_type.equals("M")) {
			textview_facebook_url.setVisibility(View.GONE);
			textview_twitter_url.setVisibility(View.GONE);
			textview_youtube_url.setVisibility(View.GONE);
			textview_pinterest_url.setVisibility(View.GONE);
			textview_google_plus_url.setVisibility(View.GONE);
	        facebook_URL.setVisibility(View.GONE);
	        twitter_URL.setVisibility(View.GONE);
	        youtube_URL.setVisibility(View.GONE);
	        pinterest_URL.setVisibility(View.GONE);
	        google_plus_URL.setVisibility(View.GONE);
		}
		// Restores the row id written by onSaveInstanceState, so a record created before the
		// activity was recreated is updated instead of created again.
		if (savedInstanceState != null) {
			shop_rowid = (savedInstanceState.getLong(
					"SAVED_ROWID", shop_rowid));
		}
		// "old" builds the group list from the database alone, with no extra name inserted.
		set_group_names("old"," ");
		registerButtonListenersAndSetDefaultText();
    }

    /**
     * Rebuilds group_list from the group names of the mall's shop records, skips exact duplicates,
     * and inserts each name in case-insensitive alphabetical order after the " " placeholder. With
     * type "new", new_name is inserted the same way without a duplicate check. Example: list [" ",
     * "Food"] plus "bar": " " sorts before "bar" and "Food" sorts after it, so insert_point is 1
     * and the list becomes [" ", "bar", "Food"]. The adapter is then filled in list order, keeping
     * spinner positions equal to list indexes.
     */
    private void set_group_names(String type, String new_name) {
    	group_list_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item);
		group_list_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        group_name_spinner.setAdapter(group_list_adapter);
		group_list.clear();
		group_list.add(" ");
		// Reads shop rows through get_shoplist_rowid with 0 and the current mall's row id.
		Cursor old_shop_data = MallScoutActivity.mDbHelper.get_shoplist_rowid(
				(long) 0, MallScoutActivity.MALLH_ROWID_LONG);
		if (old_shop_data != null) {
			old_shop_data.moveToFirst();
			while (!(old_shop_data.isAfterLast())) {
				String group_name = old_shop_data.getString(
						old_shop_data.getColumnIndexOrThrow(
								"mallg_group_name"));
				// Names of 2 characters or fewer are ignored, so blank placeholders such as " "
				// are never added twice; "AB" is also dropped.
				if (group_name.length() > 2) {
					// The duplicate check is case-sensitive, so "Food" and "food" can both appear.
					int x = group_list.indexOf(group_name);
					if (x < 0) {
						// Need to insert into list in alphabetic order
						int insert_point = -1;
						for (int i=0; i<group_list.size(); i++) {
							String listed_item = group_list.get(i);
							x = listed_item.compareToIgnoreCase(group_name);
							// Records only the first listed item that sorts after the new name; -1
							// means none does and the name is appended.
							if (x > 0 && insert_point == -1) insert_point = i;
						}
						if (insert_point == -1) group_list.add(group_name);
						else group_list.add(insert_point, group_name);
					}
				}
				old_shop_data.moveToNext();
			}
			old_shop_data.close();
		}
		if (type.equals("new")) {
			// Add the new group to the list
			// Need to insert into list in alphabetic order
			int insert_point = -1;
			String group_name = new_name;
			for (int i=0; i<group_list.size(); i++) {
				String listed_item = group_list.get(i);
				int x = listed_item.compareToIgnoreCase(group_name);
				if (x > 0 && insert_point == -1) insert_point = i;
			}
			if (insert_point == -1) group_list.add(group_name);
			else group_list.add(insert_point, group_name);
		}
		// The adapter is filled last so its positions match the final sorted list.
		for (int i=0; i<group_list.size(); i++) {
			group_list_adapter.add(group_list.get(i));
        }
    }
    
    /**
     * Refills the three parallel category lists from fetch_categories_list, keeping only rows
     * whose mallc_aliasid is 0. Clearing first stops duplicates when onResume calls this again.
     * The row id comes from column 0 of the cursor.
     */
    private void extract_categories() {
		Categories_names.clear();
		Categories_rowid.clear();
		Categories_iconid.clear();
		Cursor categories_list_cursor = MallScoutActivity.mDbHelper.
				fetch_categories_list(MallScoutActivity.MALLH_ROWID_LONG);
		int i = 0;
		if (categories_list_cursor != null) {
			categories_list_cursor.moveToFirst();
			while (!(categories_list_cursor.isAfterLast())) {
	    		int alias_id = categories_list_cursor.getInt(
	    				categories_list_cursor.getColumnIndexOrThrow(
	    						"mallc_aliasid"));
	    		if (alias_id == 0) {
					String category_name = categories_list_cursor.getString(
							categories_list_cursor.getColumnIndexOrThrow(
									"mallc_description"));
					Categories_names.add(category_name);
					Categories_rowid.add(categories_list_cursor.getInt(0));
					Categories_iconid.add(categories_list_cursor.getInt(
							categories_list_cursor.getColumnIndexOrThrow(
									"mallc_iconid")));
		    		i += 1;
	    		}
				categories_list_cursor.moveToNext();
				}
			categories_list_cursor.close();
		}
    }
    
    /**
     * Reads the launch extras. For a missing key getLong gives 0, which onCreate and save_GPS_data
     * treat as "no record yet" for mallg_recordid.
     */
    private void setRowIdFromIntent() {
        Bundle extras = getIntent().getExtras(); 
        mall_rowid  = (extras != null ? extras.getLong("_id")
 								: null);
        section_rowid  = (extras != null ? extras.getLong("section_id")
				: null);
        shop_rowid  = (extras != null ? extras.getLong("mallg_recordid")
				: null);
        long sequence_rowid  = (extras != null ? extras.getLong("shop sequence rowid")
				: null);
        // Narrowed to int because create_GPS_record and read_old_data use it as an int.
        resume_rowid = (int) sequence_rowid;
        resume_orientation  = (extras != null ? extras.getString("shop orientation")
				: null);
        resume_unit  = (extras != null ? extras.getString("shop unit")
				: null);
        resume_shop_name  = (extras != null ? extras.getString("shop resume")
				: null);
        resume_shop_number  = (extras != null ? extras.getString("shop resnumber")
				: null);
    }

    /**
     * Wires the three buttons. The confirm button maps save_GPS_data's code to a message: -1 blank
     * name, -2 reserved root name, -3 pace error, -4 both distances zero. Only 0 sets RESULT_OK
     * and closes the screen; any other value does nothing.
     */
    private void registerButtonListenersAndSetDefaultText() {
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                switch ((int) save_GPS_data()) {
                case -1:
                	Toast.makeText(Mall_shop_edit.this, getString
                			(R.string.shop_name_is_blank), Toast.LENGTH_SHORT).
                			show();
                	break;
                case -2:
                	Toast.makeText(Mall_shop_edit.this, getString
                			(R.string.shop_name_reserved), Toast.LENGTH_SHORT).
                			show();
                	break;
                case -3:
                	Toast.makeText(Mall_shop_edit.this, getString
                			(R.string.pace_error), Toast.LENGTH_SHORT).
                			show();
                	break;
                case -4:
                	Toast.makeText(Mall_shop_edit.this, getString
                			(R.string.distance_error), Toast.LENGTH_SHORT).
                			show();
                	break;
                case 0:
                	setResult(RESULT_OK);
                	Toast.makeText(Mall_shop_edit.this, getString
                			(R.string.point_of_interest_saved), Toast.LENGTH_SHORT).
                			show();
                    finish();
                	break;
                }
            }
        });
        
        // Saves the current form first, ignoring its result, so the record and its row id exist
        // for the copy screen. It then nulls every handoff field and raises copy_in_progress;
        // onResume applies the results when this screen returns.
        copy_details.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                save_GPS_data();
                copy_category_name = null;
                copy_category_iconid = -1;
                copy_telephone = null;
                copy_web_address = null;
                copy_group_name = null;
                copy_facebook_url = null;
                copy_twitter_url = null;
                copy_youtube_url = null;
                copy_pinterest_url = null;
                copy_google_plus_url = null;
                copy_in_progress = true;
                intent_copy_details();
            }
        });
        
        // Opens the add-group screen; the new name comes back through onActivityResult.
        button_add_group.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                intent_add_group();
            }
        });
        
    }

    /**
     * Runs once per copy (the flag is cleared at once) and only if a category name was handed
     * back. The category is applied only while the spinner is still at position 0: it first
     * matches by icon id when that id is positive, otherwise by name. URL fields are filled only
     * when they hold fewer than 2 characters, so user entries are never overwritten.
     */
    private void setup_copy_info() {
    	if (copy_in_progress) {
    		copy_in_progress = false;
    		if (copy_category_name != null) {
    			int x;
    			if (category_spinner.getSelectedItemPosition() == 0) {
    				x = Categories_iconid.indexOf(copy_category_iconid);
    				if (x >= 0 && copy_category_iconid > 0)
    					category_spinner.setSelection(x);
    				else {
    					x = Categories_names.indexOf(copy_category_name);
    					if (x >= 0) category_spinner.setSelection(x);
    				}
    			}
    	        String current_telephone = telephone_number.getText().toString();
    			if (current_telephone != null && current_telephone.length() > 0)
    				current_telephone = " ";
    	        // A field of under 2 characters, such as "" or " ", counts as empty and takes the
    	        // copied address.
    	        String new_URL = shop_URL.getText().toString();
    	        if (new_URL == null || new_URL.length() < 2) {
    	        	shop_URL.setText(copy_web_address);
    	        }
    	        // A copied group missing from the list is added by rebuilding it with type "new",
    	        // then selected by a match that ignores case.
    	        if (copy_group_name.length() > 1) {
    	        	int group_index = 0;
    		    	x = group_list.indexOf(copy_group_name);
    		    	if (x < 0) {
    		    		set_group_names("new",copy_group_name);
    		    	}
					for (group_index=0;group_index<group_list.size();group_index++) {
						if (group_list.get(group_index).equalsIgnoreCase(copy_group_name))
							group_name_spinner.setSelection(group_index);
					}
    	        }
				// Selects the list entry equal to the copied group ignoring case; if several
				// match, the last one stays selected.
				for (int i=0; i<group_list.size(); i++) {
					if (group_list.get(i).equalsIgnoreCase(copy_group_name))
						group_name_spinner.setSelection(i);
				}
    	        new_URL = facebook_URL.getText().toString();
    	        if (new_URL == null || new_URL.length() < 2) {
    	        	facebook_URL.setText(copy_facebook_url);
    	        }
    	        new_URL = twitter_URL.getText().toString();
    	        if (new_URL == null || new_URL.length() < 2) {
    	        	twitter_URL.setText(copy_twitter_url);
    	        }
    	        new_URL = youtube_URL.getText().toString();
    	        if (new_URL == null || new_URL.length() < 2) {
    	        	youtube_URL.setText(copy_youtube_url);
    	        }
    	        new_URL = pinterest_URL.getText().toString();
    	        if (new_URL == null || new_URL.length() < 2) {
    	        	pinterest_URL.setText(copy_pinterest_url);
    	        }
    	        new_URL = google_plus_URL.getText().toString();
    	        if (new_URL == null || new_URL.length() < 2) {
    	        	google_plus_URL.setText(copy_google_plus_url);
    	        }
    		}
    	}
    }
    
    /* Results from requesting activities */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
    	// Acts only after the add-group screen, and checks neither request nor result code; a name
    	// of 2 characters or fewer in Mall_add_group.new_group_name means nothing was added.
    	// Otherwise the list is rebuilt with the new name and that entry is selected.
    	if (activity_type.equals("group")) {
    		if (Mall_add_group.new_group_name.length() > 2) {
    			int group_index = 0;
    			set_group_names("new",Mall_add_group.new_group_name);
				for (group_index=0;group_index<group_list.size();group_index++) {
					if (group_list.get(group_index).equalsIgnoreCase(Mall_add_group.new_group_name))
						group_name_spinner.setSelection(group_index);
				}
    		}
	    }
    }
    
    /**
     * Sends the current name and row id to the copy screen. Its return is handled by onResume,
     * because activity_type is not "group" at that point.
     */
    private void intent_copy_details() {
        Intent i = new Intent(this, Mall_copy_details.class);
        i.putExtra("SHOP_NAME",new_shop_name);
        i.putExtra("SHOP_ROWID", shop_rowid);
        startActivityForResult(i, 0);
    }

    /**
     * activity_type must be set before launching; the onResume after the return then skips
     * read_old_data, which would otherwise overwrite the user's edits and the group just selected.
     */
    private void intent_add_group() {
    	activity_type = "group";
        Intent i = new Intent(this, Mall_add_group.class);
        startActivityForResult(i, 0);
    }

    /**
     * Returns the first whitespace-separated token as an int, or 0 when there is none. Examples: "
     * 42 x" gives 42; "", "abc", "12m" and a value beyond int range such as "99999999999" all give
     * 0.
     */
    private int pack (String input) {
    	int numeric_value = 0;
    	Scanner mdb2 = new Scanner(input);
    	if (mdb2.hasNextInt()) {
    		numeric_value = mdb2.nextInt();
        }
    	mdb2.close();
    	return numeric_value;
    }
    
    /**
     * Reads every field, converts distance and bearing to the stored base unit, validates, then
     * creates or updates the record. Returns 0 on success or a negative code (-1, -2, -4) that
     * registerButtonListenersAndSetDefaultText reports. The last-modified stamp is written even
     * when validation fails.
     */
    private long save_GPS_data() {
		new_shop_name = shop_nametext.getText().toString();

		// The category row id is taken from the parallel list at the spinner position; 1 is used
		// only when nothing is selected (position -1).
		int spinner_item = category_spinner.getSelectedItemPosition();
		int new_shop_category = 1;
		if (spinner_item >= 0)
		   	new_shop_category = Categories_rowid.get(spinner_item);

		// Position 0 yields " ", the no-group entry.
		spinner_item = group_name_spinner.getSelectedItemPosition();
		String new_group_name = group_list.get(spinner_item);

		// Positions 0 to 4 map to Y, N, S, L, H; read_old_data applies the reverse mapping.
		spinner_item = display_name.getSelectedItemPosition();
		String display_option = "Y";
		if (spinner_item == 1) display_option = "N";
		if (spinner_item == 2) display_option = "S";
		if (spinner_item == 3) display_option = "L";
		if (spinner_item == 4) display_option = "H";
		// The unit code is the first letter of the shown text, with "C" as the default; for
		// example, text starting "F" gives "F". "M" and "D" are also recognised here for
		// conversion.
		Spinner spin2 = (Spinner) findViewById(R.id.measurement_unit);
		TextView text_selected = (TextView) spin2.getSelectedView();
    	String temp_string = (String) text_selected.getText();
    	String new_measurement_unit = "C";
    	if (temp_string.substring(0,1).equals("M")) new_measurement_unit = "M";
    	if (temp_string.substring(0,1).equals("F")) new_measurement_unit = "F";
    	if (temp_string.substring(0,1).equals("Y")) new_measurement_unit = "Y";
    	if (temp_string.substring(0,1).equals("T")) new_measurement_unit = "T";
    	if (temp_string.substring(0,1).equals("P")) new_measurement_unit = "P";
    	if (temp_string.substring(0,1).equals("D")) new_measurement_unit = "D";

    	// Alignment positions 1 to 8 map to A, B, L, R, x, X, y, Y; position 0 stores " ".
    	// read_old_data selects the same positions back.
    	int x = text_alignment.getSelectedItemPosition();
    	String text_align_option = " ";
		if (x == 1) text_align_option = "A";
		if (x == 2) text_align_option = "B";
		if (x == 3) text_align_option = "L";
		if (x == 4) text_align_option = "R";
		if (x == 5) text_align_option = "x";
		if (x == 6) text_align_option = "X";
		if (x == 7) text_align_option = "y";
		if (x == 8) text_align_option = "Y";
		
    	// Colour positions 1 to 5 map to G, R, B, O, N; position 0 stores " ".
    	x = text_colour.getSelectedItemPosition();
    	String text_colour_option = " ";
		if (x == 1) text_colour_option = "G";
		if (x == 2) text_colour_option = "R";
		if (x == 3) text_colour_option = "B";
		if (x == 4) text_colour_option = "O";
		if (x == 5) text_colour_option = "N";

		String new_distance_from_last =
				distance_from_last.getText().toString();
		// Example: "10" in feet is packed to 10 and converted to (int)(10*30.48) = 304 cm, or 3040
		// when scale_in_mm is set.
		int int_distance_from_last = pack(new_distance_from_last);
		String new_bearing_value = 
				bearing_value.getText().toString();
		int int_bearing_value = pack(new_bearing_value);
		int_distance_from_last = convert_to_cm(int_distance_from_last,
				new_measurement_unit);
		int_bearing_value = convert_to_cm(int_bearing_value,
				new_measurement_unit);
		// A diagonal count has already been converted to centimetres, so the record stores it as
		// "C".
		if (new_measurement_unit.equals("D")) new_measurement_unit = "C";
		String new_telephone_number =
				telephone_number.getText().toString();
		String new_shop_number =
				shop_number.getText().toString();
		String new_shop_URL =
				shop_URL.getText().toString();
        // Zone is read only for type "O"; other types store " ".
        String new_zone_name = " ";
        if (MallScoutActivity.entity_type.equals("O")) {
        	new_zone_name = zone_name.getText().toString();
        	if (new_zone_name == null) new_zone_name = " ";
        }
        // Social URLs are read only for type "M"; other types store " " in each.
        String new_facebook_url = " ";
        String new_twitter_url = " ";
        String new_youtube_url = " ";
        String new_pinterest_url = " ";
        String new_google_plus_url = " ";
        if (MallScoutActivity.entity_type.equals("M")) {
        	new_facebook_url = facebook_URL.getText().toString();
        	new_twitter_url = twitter_URL.getText().toString();
        	new_youtube_url = youtube_URL.getText().toString();
        	new_pinterest_url = pinterest_URL.getText().toString();
        	new_google_plus_url = google_plus_URL.getText().toString();
        	if (new_facebook_url == null) new_facebook_url = "";
        	if (new_twitter_url == null) new_twitter_url = "";
        	if (new_youtube_url == null) new_youtube_url = "";
        	if (new_pinterest_url == null) new_pinterest_url = "";
        	if (new_google_plus_url == null) new_google_plus_url = "";
        }

		// Left/right is stored as the spinner's shown text; read_old_data restores position 1 only
		// when that text is "R".
		Spinner spin = (Spinner) findViewById(R.id.bearing_LR);
		text_selected = (TextView) spin.getSelectedView();
		String new_bearing_LR = (String) text_selected.getText();

		// The four full compass words are shortened to N, S, E or W; any other entry is stored as
		// its shown text.
		TextView orientation_text = (TextView) orientation.getSelectedView();
		String new_orientation_choice = (String) orientation_text.getText();
		String new_orientation = new_orientation_choice;
		if (new_orientation_choice.equals("North")) new_orientation = "N";
		if (new_orientation_choice.equals("South")) new_orientation = "S";
		if (new_orientation_choice.equals("East")) new_orientation = "E";
		if (new_orientation_choice.equals("West")) new_orientation = "W";
		
    	String new_special_message =
    			special_message.getText().toString();
    	// Later checks overwrite earlier codes, so -4 beats -2, which beats -1. Example: a blank
    	// name of type "M" with both distances 0 returns -4.
    	long record_no = 0;
		boolean name_is_blank = true;
		// A name made only of spaces, or an empty name, counts as blank; the blank check applies
		// only to type "M".
		for (int i=0; i<new_shop_name.length(); i++) {
			if (!new_shop_name.substring(i,i+1).equals(" ")) name_is_blank = false;
		}
		if (MallScoutActivity.entity_type.equals("M") && name_is_blank) {
			record_no = -1;
		}
		if (new_shop_name.equals(MallScoutActivity.ROOT_NAME)) {
			record_no  = -2;
		}
		// With a pace size of 1 the converted value equals the entered count, so it is recorded as
		// centimetres.
		if (new_measurement_unit.equals("P") && MallScoutActivity.pace_size == 1) {
			new_measurement_unit  = "C";
		}
		// Both values 0 also covers non-numeric input, because pack returns 0 for it.
		if (int_distance_from_last == 0 && int_bearing_value == 0) {
			record_no = -4;
		}
		/*
		 * If orientation, left/right, distance or bearing have
		 * changed, use the newly converted values; otherwise keep
		 * the stored measurements as they are.
		 */
		boolean change_measurements = false;
		// Comparing display strings lets stored centimetres survive a save without loss. Example:
		// 100 cm stored in feet shows "3" (100/30.48 truncated); if the field is untouched, 100 is
		// kept instead of converting "3" back to 91. For a new record the originals are empty, so
		// the orientation always differs and the new values are used.
		if (!original_orientation.equals(new_orientation)) {
			change_measurements = true;
			Log.i(THIS_MODULE,"chg orientation. old:"+original_orientation+",new:"+new_orientation);
		}
		if (!original_left_right.equals(new_bearing_LR))
			change_measurements = true;
		if (!original_display_distance.equals(new_distance_from_last))
			change_measurements = true;
		if (!original_display_bearing.equals(new_bearing_value))
			change_measurements = true;
		if (!change_measurements) {
			int_distance_from_last = original_distance;
			int_bearing_value = original_bearing;
		}
		// Create a new record or update the existing one
		if (record_no == 0) {
			// Without a row id a record is created; its id is kept in shop_rowid and
			// Mall_shop_list.resume_rowid, so later saves (copy button, state save) update the
			// same row.
			if (shop_rowid == null || shop_rowid == 0) {
				record_no = MallScoutActivity.mDbHelper.create_GPS_record(
						section_rowid, shop_rowid, resume_rowid, new_shop_name,
						new_shop_category, int_distance_from_last,
						int_bearing_value,
						new_bearing_LR, new_measurement_unit,
						new_telephone_number, display_option,
						new_orientation,
						new_shop_number, new_shop_URL, new_facebook_url,
						new_twitter_url, new_youtube_url, new_pinterest_url,
						new_google_plus_url, new_group_name,
						new_special_message,new_zone_name,
						text_align_option,
						text_colour_option);
				shop_rowid = record_no;
				Mall_shop_list.resume_rowid = (int) record_no;
			} else {
				// An existing row is updated in place with the same field set, minus section,
				// sequence and row-id linkage.
				record_no = MallScoutActivity.mDbHelper.update_GPS_record(
						shop_rowid, new_shop_name,
						new_shop_category, int_distance_from_last,
						int_bearing_value,
						new_bearing_LR, new_measurement_unit,
						new_telephone_number, display_option,
						new_orientation,
						new_shop_number, new_shop_URL, new_facebook_url,
						new_twitter_url, new_youtube_url, new_pinterest_url,
						new_google_plus_url, new_group_name,
						new_special_message,new_zone_name,
						text_align_option,
						text_colour_option);
			}

		}
		MallScoutActivity.mDbHelper.update_last_modified(
				MallScoutActivity.MALLH_ROWID_LONG,
				" ");
		// Any non-negative id becomes 0 for the caller; negative codes are passed through
		// unchanged.
		if (record_no >= 0)
			return 0;
		else return record_no;
    }

	@Override
    protected void onPause() {
        Log.d(THIS_MODULE,"onPause");
        super.onPause();
    }

	/**
	 * The category lists are static, so they are emptied here to avoid outliving the screen.
	 */
	@Override
    protected void onDestroy() {
        Log.d(THIS_MODULE,"onDestroy");
        super.onDestroy();
        Categories_names.clear();
        Categories_rowid.clear();
        Categories_iconid.clear();
    }

	/**
	 * Reloads categories before read_old_data, because read_old_data finds the category position
	 * in Categories_rowid; setup_copy_info runs last so copied values only fill fields still empty
	 * after the reload. Returning from add-group skips all three.
	 */
	@Override
    protected void onResume() {
        Log.d(THIS_MODULE,"onResume,activity:"+activity_type);
        super.onResume();
    	if (!activity_type.equals("group")) {
        	extract_categories();
    		read_old_data();
    		setup_copy_info();
    	}
		activity_type  = "";
    }

	/**
	 * Each state save also writes the form to the database, so the record's row id exists and can
	 * be restored in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle mydata) {
		super.onSaveInstanceState(mydata);
		save_GPS_data();
		mydata.putLong("SAVED_ROWID",shop_rowid);
	}

    /**
     * Preselects orientation and unit from the intent values, then, for an existing record, loads
     * every field from the database and overwrites those choices. It also records the original_*
     * snapshot used by save_GPS_data and builds the distance and unit labels. The variable i ends
     * as the unit position, which decides the tile or pace hint at the end.
     */
    private void read_old_data () {
        orientation.setSelection(0);
    	if (resume_orientation != null) {
    		// Orientation positions: N 0, S 1, E 2, W 3, NE 4, SE 5, SW 6, NW 7. "SE" first
    		// matches the S test (1), then the exact test later sets 5.
    		if (resume_orientation.substring(0, 1).equals("S")) orientation.setSelection(1);
    		if (resume_orientation.substring(0, 1).equals("E")) orientation.setSelection(2);
    		if (resume_orientation.substring(0, 1).equals("W")) orientation.setSelection(3);
    		if (resume_orientation.equals("NE")) orientation.setSelection(4);
    		if (resume_orientation.equals("SE")) orientation.setSelection(5);
    		if (resume_orientation.equals("SW")) orientation.setSelection(6);
    		if (resume_orientation.equals("NW")) orientation.setSelection(7);
    	}
    	// Unit positions: C 1, F 2, Y 3, T 4, P 5, with anything else left at 0. When there is no
    	// intent unit and no record, i stays 0.
    	int i = 0;
    	if (resume_unit != null) {
    		if (resume_unit.substring(0, 1).equals("C")) i = 1;
    		if (resume_unit.substring(0, 1).equals("F")) i = 2;
    		if (resume_unit.substring(0, 1).equals("Y")) i = 3;
    		if (resume_unit.substring(0, 1).equals("T")) i = 4;
    		if (resume_unit.substring(0, 1).equals("P")) i = 5;
    		measurement_unit.setSelection(i);
    	}
    	String shop_name = "";
    	// Only an existing record (row id above 0) is read from the database.
    	if (shop_rowid != null && shop_rowid > 0) {
    		Cursor old_shop_data = MallScoutActivity.mDbHelper.get_shop_record(shop_rowid);
    		if (old_shop_data != null) old_shop_data.moveToFirst();
    		shop_name = old_shop_data.getString(
    				old_shop_data.getColumnIndexOrThrow("mallg_shop_name"));
    		shop_nametext.setText(shop_name);
    		special_message.setText(old_shop_data.getString(
					old_shop_data.getColumnIndexOrThrow(
							"mallg_special_message")));
    		String display_option = old_shop_data.getString(
    				old_shop_data.getColumnIndexOrThrow("mallg_display"));
			// Display option positions mirror save_GPS_data: N 1, S 2, L 3, H 4; anything else
			// keeps the spinner's current choice.
			if (display_option.substring(0,1).equals("N")) display_name.setSelection(1);
			if (display_option.substring(0,1).equals("S")) display_name.setSelection(2);
			if (display_option.substring(0,1).equals("L")) display_name.setSelection(3);
			if (display_option.substring(0,1).equals("H")) display_name.setSelection(4);
    		original_orientation = old_shop_data.getString(
    				old_shop_data.getColumnIndexOrThrow("mallg_orientation"));
    		orientation.setSelection(0);
    		// Full words are shortened to the same single letters save_GPS_data produces, so an
    		// untouched orientation compares as unchanged.
    		if (original_orientation.equals("North")) original_orientation = "N";
    		if (original_orientation.equals("South")) original_orientation = "S";
    		if (original_orientation.equals("East")) original_orientation = "E";
    		if (original_orientation.equals("West")) original_orientation = "W";
    		if (original_orientation.substring(0, 1).equals("S")) orientation.setSelection(1);
    		if (original_orientation.substring(0, 1).equals("E")) orientation.setSelection(2);
    		if (original_orientation.substring(0, 1).equals("W")) orientation.setSelection(3);
    		if (original_orientation.equals("NE")) orientation.setSelection(4);
    		if (original_orientation.equals("SE")) orientation.setSelection(5);
    		if (original_orientation.equals("SW")) orientation.setSelection(6);
    		if (original_orientation.equals("NW")) orientation.setSelection(7);
			text_alignment.setSelection(0);
    		String text_align = old_shop_data.getString(
    				old_shop_data.getColumnIndexOrThrow("mallg_text_align"));
   			if (text_align.equals("A")) text_alignment.setSelection(1);
			if (text_align.equals("B")) text_alignment.setSelection(2);
			if (text_align.equals("L")) text_alignment.setSelection(3);
			if (text_align.equals("R")) text_alignment.setSelection(4);
			if (text_align.equals("x")) text_alignment.setSelection(5);
			if (text_align.equals("X")) text_alignment.setSelection(6);
			if (text_align.equals("y")) text_alignment.setSelection(7);
			if (text_align.equals("Y")) text_alignment.setSelection(8);
			text_colour.setSelection(0);
    		String text_color = old_shop_data.getString(
    				old_shop_data.getColumnIndexOrThrow("mallg_text_colour"));
   			if (text_color.equals("G")) text_colour.setSelection(1);
			if (text_color.equals("R")) text_colour.setSelection(2);
			if (text_color.equals("B")) text_colour.setSelection(3);
			if (text_color.equals("O")) text_colour.setSelection(4);
			if (text_color.equals("N")) text_colour.setSelection(5);
    		int existing_category_rowid = old_shop_data.getInt(
    				old_shop_data.getColumnIndexOrThrow("mallg_shop_category"));
			// Despite its name, iconid holds the position of the stored category row id; -1 leaves
			// the spinner as it is.
			int iconid = Categories_rowid.indexOf(existing_category_rowid);
			if (iconid >= 0) category_spinner.setSelection(iconid);
    		String tel_number = old_shop_data.getString(
    				old_shop_data.getColumnIndexOrThrow("mallg_telephone"));
    		// " " or "" shows an empty field; otherwise a single leading space is dropped, e.g. "
    		// 555" becomes "555".
    		if (tel_number.equals(" ") || tel_number.equals("")) tel_number = "";
    		else if (tel_number.substring(0,1).equals(" ")) tel_number = tel_number.substring(1,tel_number.length());
    		telephone_number.setText(tel_number);
    		String old_shop_URL = old_shop_data.getString(
    				old_shop_data.getColumnIndexOrThrow("mallg_shop_url"));
    		// Stored URLs of 1 character or less, such as " ", are not shown.
    		if (old_shop_URL.length() > 1)
    			shop_URL.setText(old_shop_URL);
    		old_shop_URL = old_shop_data.getString(
    				old_shop_data.getColumnIndexOrThrow("mallg_url2"));
    		if (old_shop_URL.length() > 1)
    			facebook_URL.setText(old_shop_URL);
    		old_shop_URL = old_shop_data.getString(
    				old_shop_data.getColumnIndexOrThrow("mallg_url3"));
    		if (old_shop_URL.length() > 1)
    			twitter_URL.setText(old_shop_URL);
    		old_shop_URL = old_shop_data.getString(
    				old_shop_data.getColumnIndexOrThrow("mallg_url_youtube"));
    		if (old_shop_URL.length() > 1)
    			youtube_URL.setText(old_shop_URL);
    		old_shop_URL = old_shop_data.getString(
    				old_shop_data.getColumnIndexOrThrow("mallg_url_pinterest"));
    		if (old_shop_URL.length() > 1)
    			pinterest_URL.setText(old_shop_URL);
    		old_shop_URL = old_shop_data.getString(
    				old_shop_data.getColumnIndexOrThrow("mallg_url_google_plus"));
    		if (old_shop_URL.length() > 1)
    			google_plus_URL.setText(old_shop_URL);
        	String old_group_name = old_shop_data.getString(
    				old_shop_data.getColumnIndexOrThrow("mallg_group_name"));
    		// Group selection matches ignoring case and relies on group_list already built by
    		// onCreate.
    		for (i=0;i<group_list.size();i++) {
				if (group_list.get(i).equalsIgnoreCase(old_group_name))
						group_name_spinner.setSelection(i);
            }
    		String old_shop_number = old_shop_data.getString(
    				old_shop_data.getColumnIndexOrThrow("mallg_shop_number"));
    		// A stored " " means no value and is shown as an empty field; the zone gets the same
    		// treatment.
    		if (old_shop_number.equals(" ")) old_shop_number = null;
    		shop_number.setText(old_shop_number);
    		String old_zone_name = old_shop_data.getString(
    				old_shop_data.getColumnIndexOrThrow("mallg_zone"));
    		if (old_zone_name != null && old_zone_name.equals(" ")) old_zone_name = null;
    		zone_name.setText(old_zone_name);
    		original_left_right = old_shop_data.getString(
    				old_shop_data.getColumnIndexOrThrow("mallg_bearing_lr"));
    		// Original distance and bearing are stored internally in cm
    		original_distance = old_shop_data.getInt(
    				old_shop_data.getColumnIndexOrThrow("mallg_distance_last"));
    		original_bearing = old_shop_data.getInt(
    				old_shop_data.getColumnIndexOrThrow("mallg_distance_last_bearing"));
			String distance_unit = old_shop_data.getString(
					old_shop_data.getColumnIndexOrThrow("mallg_unit"));
			// Display the original distance and bearing using the original units
			// (convert to this unit) so no measurements lost
			Formatter display_X = new Formatter();
			int display_distance = convert_2_unit(original_distance,distance_unit);
			display_X.format("%d", display_distance);
			distance_from_last.setText(display_X.toString());
			original_display_distance = display_X.toString();
			display_X.close();
			Formatter display_Y = new Formatter();
			int display_bearing = convert_2_unit(original_bearing,distance_unit);
			display_Y.format("%d", display_bearing);
			bearing_value.setText(display_Y.toString());
			original_display_bearing = display_Y.toString();
			display_Y.close();
			if (original_left_right.equals("R"))
				bearing_LR.setSelection(1);
			// The loop variable i is reset here to the stored unit's position, replacing the
			// intent-based value and the group loop's final count.
			i = 0;
			if (distance_unit.equals("C")) i = 1;
			if (distance_unit.equals("F")) i = 2;
			if (distance_unit.equals("Y")) i = 3;
			if (distance_unit.equals("T")) i = 4;
			if (distance_unit.equals("P")) i = 5;
    		measurement_unit.setSelection(i);
    		// mallg_sequence links to the previous record in the chain; its name replaces
    		// ROOT_NAME in the label when that link is above 0.
    		int origin = old_shop_data.getInt(
    				old_shop_data.getColumnIndexOrThrow("mallg_sequence"));
    		resume_shop_name = MallScoutActivity.ROOT_NAME;
    		old_shop_data.close();
    		if (origin > 0) {
    			old_shop_data = MallScoutActivity.mDbHelper.get_shop_record(origin);
    			if (old_shop_data != null) {
    				old_shop_data.moveToFirst();
    				resume_shop_name = old_shop_data.getString(
    						old_shop_data.getColumnIndexOrThrow("mallg_shop_name"));
    	    		old_shop_data.close();
    			}
    		}
    	}
    	Log.i(THIS_MODULE,"shop-name:"+shop_name+",rowid:"+shop_rowid+",relative to:"+resume_shop_name);
		String message = getString(R.string.previous_shop_in_chain);
		String full_message = message.concat(resume_shop_name);
		// When the previous name is blank, the label shows the shop number from the intent
		// instead.
		if (resume_shop_name.equals(" ") || resume_shop_name.equals(""))
			full_message = message.concat(resume_shop_number);
		distance_shop_name.setText(full_message);
		message = getString(R.string.measurement_unit);
		// Tile unit: the hint shows the tile size in cm and whole inches. Example: tile_size 30
		// gives (int)(30/2.54) = 11, so the text is "(<tile label>:30cm =11in)".
		if (i == 4) {
			String unit_name = getString(R.string.tile_size);
			Formatter display_X = new Formatter();
			display_X.format("%d", tile_size);
			int tile_size_inches = (int) (tile_size / 2.54);
			Formatter display_in = new Formatter();
			display_in.format("%d", tile_size_inches);
			message = message.concat(" (").concat(unit_name).concat(":").
					concat(display_X.toString().concat("cm =").
							concat(display_in.toString().concat("in)")));
			display_X.close();
			display_in.close();
		}
		// Pace unit: the same hint is built from MallScoutActivity.pace_size.
		if (i == 5) {
			String unit_name =getString(R.string.pref_default_pace_size_title);
			Formatter display_X = new Formatter();
			display_X.format("%d", MallScoutActivity.pace_size);
			int pace_size_inches = (int)(MallScoutActivity.pace_size / 2.54);
			Formatter display_in = new Formatter();
			display_in.format("%d", pace_size_inches);
			message = message.concat(" (").concat(unit_name).concat(":").
					concat(display_X.toString().concat("cm =").
							concat(display_in.toString().concat("in)")));
			display_X.close();
			display_in.close();
		}
		measurement_text.setText(message);
    }

    /**
     * Reverse of convert_to_cm for display, truncating at each step. Units not matched, such as C,
     * return the value unchanged; with scale_in_mm the stored value is in tenths of the cm scale
     * and is divided by 10 last. Example: 1000 with unit F and scale_in_mm gives 1000/30.48 = 32,
     * then 3.
     */
    private int convert_2_unit(int cm_value, String unit) {
    	int rvalue = cm_value;
		if (unit.equals("F")) rvalue = (int) (cm_value / 30.48);
		if (unit.equals("Y")) rvalue = (int)(cm_value / 91.44);
    	if (unit.equals("M")) rvalue = (cm_value / 100);
		if (unit.equals("T")) rvalue = (cm_value / tile_size);
		if (unit.equals("P")) rvalue = (cm_value / MallScoutActivity.pace_size);
		if (MallScoutActivity.scale_in_mm) rvalue = rvalue / 10;
		return rvalue;
    }
    
    /**
     * Converts an entered count to centimetres, times 10 when scale_in_mm is set. "D" counts tile
     * diagonals: with tile_size 30, sqrt(1800) = 42.43 is truncated to 42, so 3 diagonals give
     * 126. Units not matched, such as C, pass through unchanged.
     */
    private int convert_to_cm(int old_value, String unit) {
    	int new_value = old_value;
		if (unit.equals("F")) new_value = (int)(old_value * 30.48);
    	if (unit.equals("Y")) new_value = (int)(old_value * 91.44);
		if (unit.equals("M")) new_value = (old_value * 100);
		if (unit.equals("T")) new_value = (old_value * tile_size);
		if (unit.equals("P")) new_value = (old_value * MallScoutActivity.pace_size);
		if (unit.equals("D")) new_value = (int)Math.sqrt(tile_size*tile_size*2)*old_value;
		if (MallScoutActivity.scale_in_mm) new_value = (new_value * 10);
		return new_value;
    }

    /**
     * Reads the section's name from column 1 and its tile size through pack; a missing,
     * non-numeric or non-positive size leaves tile_size at 1.
     */
    private void get_tile_size() {
		Cursor old_section_data = MallScoutActivity.mDbHelper.get_section_record(section_rowid);
		if (old_section_data != null) {
			old_section_data.moveToFirst();
			section_name = old_section_data.getString(1);
			String tile_size_contents = old_section_data.getString(
					old_section_data.getColumnIndexOrThrow("mall_tilesize"));
			if (tile_size_contents != null) {
				int x = pack(tile_size_contents);
				if (x > 0) tile_size = x;
			}
			old_section_data.close();
		}
    }

    /**
     * Each selection listener in this file only recolours the selected text blue; the context and
     * adapter it is given are stored but not read in the listener.
     */
    public class on_left_right_selected_listener
    implements AdapterView.OnItemSelectedListener {
      	  Activity      mLocalContext;
      	  ArrayAdapter<String>  mLocalAdapter;
     
      	  public on_left_right_selected_listener(Activity c, ArrayAdapter<String> ad) {
          	mLocalContext = c;
          	mLocalAdapter = ad;
      	  }
     
      	  public void onItemSelected(AdapterView<?> spin, View v, int pos, long row) {
          	// Child 0 of a spinner is the view showing the current selection.
          	TextView tv = (TextView) spin.getChildAt(0);
          	tv.setTextColor(Color.BLUE);
      	  }
     
      	  public void onNothingSelected(AdapterView<?> parent) {
      	  }

    }

    /**
     * Turns the shown unit text blue on every selection.
     */
    public class on_measurement_unit_selected_listener
    implements AdapterView.OnItemSelectedListener {
      	  Activity      mLocalContext;
      	  ArrayAdapter<String>  mLocalAdapter;
     
      	  public on_measurement_unit_selected_listener(Activity c, ArrayAdapter<String> ad) {
          	mLocalContext = c;
          	mLocalAdapter = ad;
      	  }
     
      	  public void onItemSelected(AdapterView<?> spin, View v, int pos, long row) {
          	TextView tv = (TextView) spin.getChildAt(0);
          	tv.setTextColor(Color.BLUE);
      	  }
     
      	  public void onNothingSelected(AdapterView<?> parent) {
      	  }

    }

    /**
     * Turns the shown display-option text blue on every selection.
     */
    public class on_display_name_selected_listener
    implements AdapterView.OnItemSelectedListener {
      	  Activity      mLocalContext;
      	  ArrayAdapter<String>  mLocalAdapter;
     
      	  public on_display_name_selected_listener(Activity c, ArrayAdapter<String> ad) {
          	mLocalContext = c;
          	mLocalAdapter = ad;
      	  }
     
      	  public void onItemSelected(AdapterView<?> spin, View v, int pos, long row) {
          	TextView tv = (TextView) spin.getChildAt(0);
          	tv.setTextColor(Color.BLUE);
      	  }
     
      	  public void onNothingSelected(AdapterView<?> parent) {
      	  }

    }

    /**
     * Turns the shown alignment text blue on every selection.
     */
    public class on_text_alignment_selected_listener
    implements AdapterView.OnItemSelectedListener {
      	  Activity      mLocalContext;
      	  ArrayAdapter<String>  mLocalAdapter;
     
      	  public on_text_alignment_selected_listener(Activity c, ArrayAdapter<String> ad) {
          	mLocalContext = c;
          	mLocalAdapter = ad;
      	  }
     
      	  public void onItemSelected(AdapterView<?> spin, View v, int pos, long row) {
          	TextView tv = (TextView) spin.getChildAt(0);
          	tv.setTextColor(Color.BLUE);
      	  }
     
      	  public void onNothingSelected(AdapterView<?> parent) {
      	  }

    }

    /**
     * Turns the shown colour text blue on every selection.
     */
    public class on_text_colour_selected_listener
    implements AdapterView.OnItemSelectedListener {
      	  Activity      mLocalContext;
      	  ArrayAdapter<String>  mLocalAdapter;
     
      	  public on_text_colour_selected_listener(Activity c, ArrayAdapter<String> ad) {
          	mLocalContext = c;
          	mLocalAdapter = ad;
      	  }
     
      	  public void onItemSelected(AdapterView<?> spin, View v, int pos, long row) {
          	TextView tv = (TextView) spin.getChildAt(0);
          	tv.setTextColor(Color.BLUE);
      	  }
     
      	  public void onNothingSelected(AdapterView<?> parent) {
      	  }

    }
    
    /**
     * Turns the shown orientation text blue on every selection.
     */
    public class on_orientation_selected_listener
    implements AdapterView.OnItemSelectedListener {
      	  Activity      mLocalContext;
      	  ArrayAdapter<String>  mLocalAdapter;
     
      	  public on_orientation_selected_listener(Activity c, ArrayAdapter<String> ad) {
          	mLocalContext = c;
          	mLocalAdapter = ad;
      	  }
     
      	  public void onItemSelected(AdapterView<?> spin, View v, int pos, long row) {
          	TextView tv = (TextView) spin.getChildAt(0);
          	tv.setTextColor(Color.BLUE);
      	  }
     
      	  public void onNothingSelected(AdapterView<?> parent) {
      	  }

    }

    /**
     * Turns the shown group text blue on every selection.
     */
    public class on_group_selected_listener
    implements AdapterView.OnItemSelectedListener {
      	  Activity      mLocalContext;
      	  ArrayAdapter<String>  mLocalAdapter;
     
      	  public on_group_selected_listener(Activity c, ArrayAdapter<String> ad) {
          	mLocalContext = c;
          	mLocalAdapter = ad;
      	  }
     
      	  public void onItemSelected(AdapterView<?> spin, View v, int pos, long row) {
          	TextView tv = (TextView) spin.getChildAt(0);
          	tv.setTextColor(Color.BLUE);
      	  }
     
      	  public void onNothingSelected(AdapterView<?> parent) {
      	  }

    }

    /**
     * Has the same recolouring behaviour as the other listeners; onCreate attaches no instance of
     * it to category_spinner.
     */
    public class on_category_selected_listener
    implements AdapterView.OnItemSelectedListener {
      	  Activity      mLocalContext;
      	  ArrayAdapter<String>  mLocalAdapter;
     
      	  public on_category_selected_listener(Activity c, ArrayAdapter<String> ad) {
          	mLocalContext = c;
          	mLocalAdapter = ad;
      	  }
     
      	  public void onItemSelected(AdapterView<?> spin, View v, int pos, long row) {
          	TextView tv = (TextView) spin.getChildAt(0);
          	tv.setTextColor(Color.BLUE);
      	  }
     
      	  public void onNothingSelected(AdapterView<?> parent) {
      	  }

    }

    
}
