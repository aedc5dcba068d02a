/*
 * Scales the stored shop distances and perimeter geometry of one floor by a percentage the user
 * enters. onCreate reads the mall and section row ids from the launching intent, shows the floor's
 * name from Mall_sections_list, and wires three buttons. The map button opens Mall_floor_mapout
 * for the same section, while plus and minus both call plus_button_selected with a sign. That
 * method checks the percentage with pack, then walks the shop cursor and the perimeter cursor for
 * the section and writes each scaled row back through MallScoutActivity.mDbHelper, then records
 * the mall as modified.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Scanner;

public class Mall_resize_floor extends Activity {	
	private static final String THIS_MODULE = "Mall_resize_floor";
	private Long mall_rowid;
	private Long section_rowid;
	private TextView floor_name;
	private TextView status_line;
	private ImageButton goto_map;
	private Button plus_button;
	private Button minus_button;
	private EditText percentage_value;
	private LinearLayout screen_color;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Log.d(THIS_MODULE,"onCreate");
    	// Set screen
    	setContentView(R.layout.floor_resize);
    	// Get intent bundle
        setRowIdFromIntent();
        // Get floor name
        String floor_selected = " ";
    	int i;
    	// Scans the parallel Floor_names and Floor_rowid lists; if several entries match the
    	// section the last one is shown, and with no match the label stays a single space.
    	for (i=0; i < Mall_sections_list.Floor_names.size(); i++) {
    		long x = Mall_sections_list.Floor_rowid.get(i).intValue();
    		// section_rowid is unboxed here, so setRowIdFromIntent must have run before this loop.
    		if (section_rowid == x) {
    			floor_selected = Mall_sections_list.Floor_names.get(i);
    		}
    	}
    	floor_name = (TextView) findViewById(R.id.resize_floor_name);
    	floor_name.setText(floor_selected);
    	status_line = (TextView) findViewById(R.id.resize_status);
    	// Find buttons
    	goto_map = (ImageButton) findViewById(R.id.button_goto_map);
    	plus_button = (Button) findViewById(R.id.resize_plus_button);
    	minus_button = (Button) findViewById(R.id.resize_minus_button);
    	percentage_value = (EditText) findViewById(R.id.resize_percentage_value);
    	// Set screen color
        screen_color = (LinearLayout)findViewById(R.id.resize_screen);
        screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
    	// Register Button Listeners
        register_ButtonListeners();
    }

    
    private void register_ButtonListeners() {
    	//	Map Button Listener
    	goto_map.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			create_floor_map();
    		}
    	});
    	// Resize button listeners
    	plus_button.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			plus_button_selected("+");
    		}
    	});
    	minus_button.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			plus_button_selected("-");
    		}
    	});
    }
	private void plus_button_selected(String type) {
		// Get percentage change requested
		String value = percentage_value.getText().toString();
		// Pack into integer
		int x = pack(value);
		// pack returns 0 for text that is not a whole number, so such text, an empty field and
		// anything above 100 all show the error and leave the data untouched.
		if (x < 1 || x > 100) {
			status_line.setText(getString(R.string.incorrect_value));
		}
		else {
			if (type.equals("+")) {
				plus_button.setText(getString(R.string.busy));
			}
			else minus_button.setText(getString(R.string.busy));
			// Both buttons are disabled and keep the busy label, and nothing in this class enables
			// them again, so one scaling runs per visit to this screen.
			plus_button.setEnabled(false);
			minus_button.setEnabled(false);
			// Update distances for all shops
	    	Cursor SQL_shop_list = MallScoutActivity.mDbHelper.get_shoplist_alpha(section_rowid);
	        if (SQL_shop_list != null) {
	        	// On an empty result moveToFirst leaves the cursor after the last row, so the loop
	        	// body never runs.
	        	SQL_shop_list.moveToFirst();
	        	while (SQL_shop_list.isAfterLast() == false) {
	        		int shop_rowid =SQL_shop_list.getInt(0);
	        		int shop_distance_last =SQL_shop_list.getInt(SQL_shop_list.getColumnIndexOrThrow("mallg_distance_last"));
	        		int shop_distance_bearing =SQL_shop_list.getInt(SQL_shop_list.getColumnIndexOrThrow("mallg_distance_last_bearing"));
	        		int new_distance;
	        		int new_bearing;
	        		if (type.equals("+")) {
	        			// Integer arithmetic truncates: with distance 250 and x 10, "+" gives 250
	        			// + 25 = 275 and "-" gives 225; with distance 7 and x 10 the change is
	        			// 70/100 = 0, so the value does not move.
	        			new_distance = shop_distance_last+(shop_distance_last*x/100);
	        			new_bearing = shop_distance_bearing+(shop_distance_bearing*x/100);
	        		}
	        		else {
	        			new_distance = shop_distance_last-(shop_distance_last*x/100);
	        			new_bearing = shop_distance_bearing-(shop_distance_bearing*x/100);
	        		}
	        		MallScoutActivity.mDbHelper.update_shop_distances(shop_rowid, new_distance, new_bearing);
	        		SQL_shop_list.moveToNext();
	        	}
	        	SQL_shop_list.close();
	        }
	        // Update distances for all perimeters
	        Cursor perimeterCursor = MallScoutActivity.mDbHelper.get_perimeter_list(section_rowid);
	        if (perimeterCursor != null) {
	        	perimeterCursor.moveToFirst();
	        	while (perimeterCursor.isAfterLast() == false) {
	        		int wall_rowid =perimeterCursor.getInt(0);
	        		int wall_startX =perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_startX"));
	        		// Rows whose start X is -1 are skipped and not written back.
	        		if (wall_startX != -1) {
		        		int rtype =perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_record_type"));
		        		int subtype =perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_subtype"));
		        		int wall_startY =perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_startY"));
		        		int wall_endX =perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_endX"));
		        		int wall_endY =perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_endY"));
		        		int wall_repeat =perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_repeat"));
		        		int incrementY =perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_incrementY"));
		        		
		        		// Start values begin at 0 while end and repeat begin at their stored
		        		// values; each branch below overwrites only the fields it scales.
		        		int new_startX = 0;
		        		int new_startY = 0;
		        		int new_endX = wall_endX;
		        		int new_endY = wall_endY; 
		        		int new_repeat = wall_repeat;
		        		if (rtype == 3) {
		        			if (subtype == 0 || subtype == 1 || subtype == 2) {
		        				int adjust_x = 1;
		        				// adjust_x and adjust_y carry the sign of repeat and incrementY,
		        				// so "+" always grows the magnitude and "-" always shrinks it;
		        				// with repeat -200 and x 10, "+" gives -200 - (-200*10*-1/100) =
		        				// -200 - 20 = -220.
		        				if (wall_repeat < 0) adjust_x = -1;
		        				int adjust_y = 1;
		        				if (incrementY < 0) adjust_y = -1;
		        				if (type.equals("+")){
		            				new_startX = wall_startX+(wall_startX*x/100);
		    		        		new_startY = wall_startY+(wall_startY*x/100);
		    		        		if (wall_repeat >= 0) 
		    		        			new_repeat = wall_repeat+(wall_repeat*x*adjust_x/100);
		    		        		else
		    		        			new_repeat = wall_repeat-(wall_repeat*x*adjust_x/100);
		    		        		if (incrementY >= 0) {
		    		        			// incrementY is reassigned in place and passed as the last
		    		        			// argument of update_perimeter_distances.
		    		        			incrementY = incrementY+(incrementY*x*adjust_y/100);
		    		        		}
		    		        		else {
		    		        			incrementY = incrementY-(incrementY*x*adjust_y/100);
		    		        		}
		            			}
		            			else {
		            				new_startX = wall_startX-(wall_startX*x/100);
		    		        		new_startY = wall_startY-(wall_startY*x/100);
		    		        		if (wall_repeat >= 0) 
		    		        			new_repeat = wall_repeat-(wall_repeat*x*adjust_x/100);
		    		        		else
		    		        			new_repeat = wall_repeat+(wall_repeat*x*adjust_x/100);
		    		        		if (incrementY >= 0) {
		    		        			incrementY = incrementY-(incrementY*x*adjust_y/100);
		    		        		}
		    		        		else {
		    		        			incrementY = incrementY+(incrementY*x*adjust_y/100);
		    		        		}
		            			}
		        			}
		        			// Subtypes 3 and 4 scale the start and end points. Repeat and incrementY
		        			// are written back as read.
		        			if (subtype == 3 || subtype == 4) {
		        				if (type.equals("+")){
		            				new_startX = wall_startX+(wall_startX*x/100);
		    		        		new_startY = wall_startY+(wall_startY*x/100);
		            				// Both sign branches use the same formula: an end of -205 with
		            				// x 10 becomes -205 + (-20) = -225, because division truncates
		            				// toward zero.
		            				if (wall_endX >= 0)
		            					new_endX = wall_endX+(wall_endX*x/100);
		    		        		else
		    		        			new_endX = wall_endX+(wall_endX*x/100);
		            				if (wall_endY >= 0)
		            					new_endY = wall_endY+(wall_endY*x/100);
		    		        		else
		    		        			new_endY = wall_endY+(wall_endY*x/100);	
		            			}
		            			else {
		            				new_startX = wall_startX-(wall_startX*x/100);
		    		        		new_startY = wall_startY-(wall_startY*x/100);
		            				if (wall_endX >= 0)
		            					new_endX = wall_endX-(wall_endX*x/100);
		    		        		else
		    		        			new_endX = wall_endX-(wall_endX*x/100);
		            				if (wall_endY >= 0)
		            					new_endY = wall_endY-(wall_endY*x/100);
		    		        		else
		    		        			new_endY = wall_endY-(wall_endY*x/100);
		            			} 
		        			}
		        		}		        		
		        		else
		            		if (type.equals("+")){
		            			new_startX = wall_startX+(wall_startX*x/100);
		        				new_startY = wall_startY+(wall_startY*x/100);
		        				if (wall_repeat > 0) new_repeat = wall_repeat+(wall_repeat*x/100);
		        				else {
		        					new_endX = wall_endX+(wall_endX*x/100);
		        					new_endY = wall_endY+(wall_endY*x/100);
		        				}
		            		}
		        			else {
			            		new_startX = wall_startX-(wall_startX*x/100);
			    				new_startY = wall_startY-(wall_startY*x/100);
			    				if (wall_repeat > 0) new_repeat = wall_repeat-(wall_repeat*x/100);
			    				else {
				    				new_endX = wall_endX-(wall_endX*x/100);
				    				new_endY = wall_endY-(wall_endY*x/100);	
			    				}
			        		}

		        		// incrementY holds the scaled value for subtypes 0 to 2 of type 3 and the
		        		// stored value for every other row.
		        		MallScoutActivity.mDbHelper.update_perimeter_distances(wall_rowid, new_startX, new_startY, new_endX, new_endY, new_repeat, incrementY);
	        		}
	        		perimeterCursor.moveToNext();
	        	}
	        	perimeterCursor.close();
	        }
	        status_line.setText(getString(R.string.operation_successful));
		}
		// Runs whether or not the percentage was accepted, since it sits outside the range check.
		MallScoutActivity.mDbHelper.update_last_modified(MallScoutActivity.MALLH_ROWID_LONG," ");
	}
	private int pack (String input) {
		int numeric_value = 0;
     	// Scanner splits on whitespace, so " 15 " gives 15, while "15%", "abc" or a number beyond
     	// int range gives 0.
     	Scanner mdb2 = new Scanner (input);
		// Non-numeric or missing input yields 0
    	if (mdb2.hasNextInt())
    		numeric_value = mdb2.nextInt();
    	mdb2.close();
    	return numeric_value;
	}
	private void create_floor_map() {
		Map_view.destination_rowid = 0;
		Intent i = new Intent(this, Mall_floor_mapout.class);
		// The map receives the same mall and section ids this screen was started with.
		i.putExtra("_id", MallScoutActivity.MALLH_ROWID_LONG);
		i.putExtra("section_id", section_rowid);
		startActivityForResult(i, 0);
    }
    @Override
    protected void onPause() {
     super.onPause();
     Log.d(THIS_MODULE,"onPause");
    }
    @Override
    protected void onResume() {
     super.onResume();
     Log.d(THIS_MODULE,"onresume");
    }
	private void setRowIdFromIntent() {
		Bundle extras = getIntent().getExtras(); 
		// When extras exist, getLong returns 0 for a missing key; with no extras at all, both ids
		// are null.
		mall_rowid = (extras != null) ? extras.getLong("_id") : null;
		section_rowid = (extras != null) ? extras.getLong("section_id") : null;
	}  
}
