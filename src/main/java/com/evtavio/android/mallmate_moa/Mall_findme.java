/*
 * Works out which floor of the mall the user is on from the GPS fix, then opens that floor's map
 * with the nearest shop as destination. find_location walks every floor, loads its drawn shops
 * through Map_view and keeps the shop with the smallest approximate distance for each floor. These
 * candidates are held in eight static index-aligned lists. check_shortlist then measures real
 * distances to those shops: one clear match opens the map directly, while several floors within 40
 * metres lead to display_multiple_choices, which offers a button per floor. start_map sets shared
 * floor and destination fields before launching the map, and onResume then closes this screen.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class Mall_findme extends Activity {
	
	private static final String THIS_MODULE = Mall_findme.class.getSimpleName();

	private long mall_rowid;
	private LinearLayout screen_colour;
	private TextView text1;
	/**
	 * Outcome of the search: -1 no floor close enough, 0 map launched, 2 several floors within 40
	 * metres awaiting a choice.
	 */
	private int inside_mall = -1;
	
	// extracted details //		
	private static ArrayList<Float> nearest_distance_approximate = new ArrayList<Float>();
	private static ArrayList<Float> nearest_distance_metres = new ArrayList<Float>();
	private static ArrayList<String> nearest_distance_shop_name = new ArrayList<String>();
	private static ArrayList<Integer> nearest_distance_shop_rowid = new ArrayList<Integer>();
	private static ArrayList<Integer> nearest_distance_sectionid = new ArrayList<Integer>();
	private static ArrayList<Float> nearest_distance_latitude = new ArrayList<Float>();
	private static ArrayList<Float> nearest_distance_longitude = new ArrayList<Float>();
	private static ArrayList<Float> nearest_distance_altitude = new ArrayList<Float>();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(THIS_MODULE, "onCreate.");
        
        setRowIdFromIntent();
		
        setContentView(R.layout.mall_general);
        screen_colour = (LinearLayout)findViewById(R.id.general_list_screen);
		text1 = (TextView)findViewById(R.id.general_text1);
		screen_colour.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);		

		inside_mall = -1;
		if (MallScoutActivity.gps_active == true) {
			find_location();
			
			// An empty list means no shop on any floor had usable coordinates, which is reported
			// as the map not being geocoded.
			if (nearest_distance_approximate.size() > 0) {
				// check shortlist only when map loaded //
				inside_mall = check_shortlist();
				
				if (inside_mall == -1) {
					text1.setText(R.string.you_not_inside_mall);
				}

				if (inside_mall == 2) {
					display_multiple_choices();
				}
			}
			else text1.setText(R.string.map_not_geocoded);
		}
		else text1.setText(R.string.gps_not_active);
    }
	/**
	 * Offers a button for each candidate within 40 metres, ordered by rising shop altitude. Each
	 * pass picks the unmarked entry with the lowest altitude not below the last one shown, with
	 * ties going to the later index. It then marks that entry with the 999999 sentinel, so the
	 * loop ends once all are used. Altitudes 10, 4, 4 give the order index 2, 1, 0. The stored
	 * altitudes are overwritten.
	 */
	private void display_multiple_choices() {
		float altitude = 0;
		int floor_rowid = 0;
		String floor_name;
    	int numCols;
    	int i;
		
		float current_altitude;
		int current_entry = 0;
		
		TableLayout floor_list_table = (TableLayout)findViewById(R.id.table_multiple_choices);
		floor_list_table.removeAllViews();
		
		text1.setText(R.string.cannot_determine_floor);
		
		// display all unique levels for named altitude indicator //
		altitude = 0;
		current_entry = 0;
		while (current_entry >= 0) {
			current_altitude = 999999;
			current_entry = -1;
			for (i=0; i<nearest_distance_approximate.size(); i++) {
					if (nearest_distance_altitude.get(i)>= altitude && nearest_distance_altitude.get(i)<= current_altitude && nearest_distance_altitude.get(i)<999999) {
						current_altitude = nearest_distance_altitude.get(i);
						current_entry = i;
					}
			}
			
			if (current_entry >= 0) {
				// have next lowest altitude //
				if (nearest_distance_metres.get(current_entry) < 40) {
					altitude = nearest_distance_altitude.get(current_entry);
					
					floor_rowid = nearest_distance_sectionid.get(current_entry);
					// The floor name is found by the section's position in Floor_rowid; a section
					// not listed there gets no button.
					numCols = Mall_sections_list.Floor_rowid.indexOf(floor_rowid);
					if (numCols >= 0) {
						floor_name = Mall_sections_list.Floor_names.get(numCols);
						
						TableRow newRow;
						Button goto_mall;
					    
				    	newRow = new TableRow(this);
				    	goto_mall = new Button(this);
				    			    	
				    	goto_mall.setText(floor_name);
				    	// The tag is the candidate index, which start_map uses to read the shop
				    	// and section.
				    	goto_mall.setTag(current_entry);
				    	
				    	goto_mall.setOnClickListener(new View.OnClickListener() {
					            public void onClick(View v){
					            	int nearest_distance_entry = ((Integer)v.getTag());
									start_map(nearest_distance_entry);
					            }
					    });
				    	
			        	newRow.addView(goto_mall);
			        	floor_list_table.addView(newRow);										
					}
					
				}
				
				// Mark as display //
				nearest_distance_altitude.set(current_entry, 999999.0f);
			}
		}
		
		
		
	}
	
	private void clear_array() {
    	nearest_distance_approximate.clear();
		nearest_distance_metres.clear();
		nearest_distance_shop_name.clear();
		nearest_distance_shop_rowid.clear();
		nearest_distance_sectionid.clear();
		nearest_distance_latitude.clear();
		nearest_distance_longitude.clear();
		nearest_distance_altitude.clear();    	
    }
    
	/**
	 * For each floor, its rowid is stored as the shared current floor before
	 * Map_view.extract_floor and work_out_positions run. Only after that are the Map_view.Draw_
	 * lists read for that floor.
	 */
	private void find_location() {
		double latitude;
		double longitude;
		double altitude;
		double total_gps_distance;
		int j;
		int shop_index;

		// extract sections //
		Mall_sections_list.extract_sections(mall_rowid, "RELOAD");
		
		clear_array();
		
		// loop for all floors/phases //
		for(int i=0; i<Mall_sections_list.Floor_names.size(); i++) {
		
			// select next floor //
			j = Mall_sections_list.Floor_rowid.get(i);
			Mall_sections_list.FLOOR_SECTION_NUMBER = j;
			Mall_sections_list.Floor_curentry = Mall_sections_list.Floor_rowid.indexOf(j);
			
			extract_floor();
			work_out_positions();
			
			boolean entry_replaced;
			
			for(shop_index=0; shop_index<Map_view.Draw_shop_name.size(); shop_index++) {
				latitude = Map_view.Draw_latitude.get(shop_index);
				longitude = Map_view.Draw_longitude.get(shop_index);
				
				// Shops without latitude or longitude are skipped, as is any shop whose latitude
				// or longitude equals the GPS fix exactly.
				if (latitude != 0 && longitude != 0) {
					// determine pythag.distance //
					latitude = MallScoutActivity.gps_latitude - latitude;
					longitude = MallScoutActivity.gps_longitude - longitude;			
					altitude = MallScoutActivity.gps_altitude - (Map_view.Draw_altitude.get(shop_index));
					
					if (latitude != 0 && longitude != 0) {
						if (Mall_sections_list.Floor_names.size()<= 1) altitude = 0;
					
						// remove neg sign ... absolute numbers //
						if (altitude < 0) {
							altitude = (altitude * (-1));
						}
						if (latitude < 0) {
							latitude = (latitude * (-1));
						}
						if (longitude < 0) {
							longitude = (longitude * (-1));
						}		
												
						// The approximate distance is the sum of absolute latitude and longitude
						// differences in degrees. A fix of 1.0005, 2.0003 against a shop at
						// 1.0002, 2.0007 gives 0.0003 + 0.0004 = 0.0007.
						total_gps_distance = latitude+longitude;
						
						entry_replaced = false;
						
						// first add //
						if (nearest_distance_approximate.size() > 0) {
							entry_replaced = replace_entry(total_gps_distance, j, shop_index);
						}
						// An entry is added only when none was replaced and this floor has none
						// yet, so each section appears once and ends up holding its closest shop.
						// Its metres slot is filled later by check_shortlist.
						if (entry_replaced == false && nearest_distance_sectionid.indexOf(j) < 0) {
							nearest_distance_approximate.add((float)total_gps_distance);
							nearest_distance_metres.add(0.0f);
							nearest_distance_shop_name.add(Map_view.Draw_shop_name.get(shop_index));
							nearest_distance_shop_rowid.add(Map_view.Draw_shop_rowid.get(shop_index));
							nearest_distance_sectionid.add(j);
							nearest_distance_latitude.add(Map_view.Draw_latitude.get(shop_index));
							nearest_distance_longitude.add(Map_view.Draw_longitude.get(shop_index));
							nearest_distance_altitude.add(Map_view.Draw_altitude.get(shop_index));
						}
					}
				}
			}
		} //end of all phases
	}
	
	/**
	 * Overwrites the entry for section j when the new distance is smaller and returns true. With
	 * one entry per section at most one index can match, and the measured metres are left
	 * untouched.
	 */
	private  boolean replace_entry(double total_gps_distance, int j, int shop_index) {
		int i;
		int replace_entry = -1;
		boolean entry_replaced = false;

		for(i=0; i<nearest_distance_approximate.size(); i++) {
			if (total_gps_distance < nearest_distance_approximate.get(i) && nearest_distance_sectionid.get(i)==j) {
				replace_entry = i;
			}
		}
		if (replace_entry >= 0) {
			entry_replaced = true;
			nearest_distance_approximate.set(replace_entry, (float) total_gps_distance);
			nearest_distance_shop_name.set(replace_entry, Map_view.Draw_shop_name.get(shop_index));
			nearest_distance_shop_rowid.set(replace_entry, Map_view.Draw_shop_rowid.get(shop_index));
			nearest_distance_sectionid.set(replace_entry,j);
			nearest_distance_latitude.set(replace_entry, Map_view.Draw_latitude.get(shop_index));
			nearest_distance_longitude.set(replace_entry, Map_view.Draw_longitude.get(shop_index));
			nearest_distance_altitude.set(replace_entry, Map_view.Draw_altitude.get(shop_index));
		}
		return(entry_replaced);
	}
	
	/**
	 * Sets each candidate's metres from Location.distanceTo the last known fix, or 100 when there
	 * is none, and counts those under 40. The candidate with the smallest approximate distance is
	 * chosen. More than one floor within 40 metres sets the choice state; otherwise the chosen one
	 * opens the map if under 100 metres. Metres of 12, 30 and 85 give two enclosed floors and a
	 * choice.
	 */
	private int check_shortlist() {
		double distance = 999999;
		double metres = 100.0f;
		int entry_to_select = -1;
		Location check_map_location1 = new Location("shop location1");
		int metres_enclosed = 0;
		int i;
		
		for(i=0; i<nearest_distance_approximate.size(); i++) {
			check_map_location1.setLatitude(nearest_distance_latitude.get(i));
			check_map_location1.setLongitude(nearest_distance_longitude.get(i));
			check_map_location1.setAltitude(nearest_distance_altitude.get(i));
			
	        // using distance between method for absolute position //
			metres = 100.0;
			if (MallScoutActivity.last_location != null) metres = (double)check_map_location1.distanceTo(MallScoutActivity.last_location);
			nearest_distance_metres.set(i, ((float)metres));
			
			if (metres<40) {
				metres_enclosed++;
			}
			if (nearest_distance_approximate.get(i)<distance) {
				distance = nearest_distance_approximate.get(i);
				entry_to_select = i;
			}
		}
		
		if (entry_to_select >= 0) {
			if (metres_enclosed>1) {
				// multiple matches //
				inside_mall = 2;
			} 
			else {
				if (nearest_distance_metres.get(entry_to_select) < 100) {
					start_map(entry_to_select);								
				}
			}
		}
		
		return(inside_mall);
	}
	
	/**
	 * Does nothing for a section id of zero or less. Otherwise it sets the shared floor,
	 * destination shop and findme flag, and records inside_mall as 0.
	 */
	private void start_map(int entry) {
		int shop_selected = 0;
		int selected_floor = 0;
		int numCols;
		
		shop_selected = nearest_distance_shop_rowid.get(entry);
		selected_floor = nearest_distance_sectionid.get(entry);
		if (selected_floor > 0) {
			Mall_sections_list.FLOOR_SECTION_NUMBER = selected_floor;
			numCols = Mall_sections_list.Floor_rowid.indexOf(selected_floor);
        	if (numCols >= 0) Mall_sections_list.Floor_curentry = numCols;
        	
			inside_mall = 0;
			Map_view.destination_rowid = shop_selected;
			Map_view.findme_request = true;
			// show map //
			Intent map_intent = new Intent(this, Mall_floor_mapout.class);
			map_intent.putExtra("_id", MallScoutActivity.MALLH_ROWID_LONG);
			map_intent.putExtra("section_id", (long) selected_floor);
			this.startActivityForResult(map_intent, 0);
		}
	}
	
	private static void extract_floor() {
		Map_view.extract_floor();		
	}
	
	private static void work_out_positions() {
		Map_view.work_out_positions();
	}
	
	private void setRowIdFromIntent() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mall_rowid = extras.getLong("_id");
		} else {
			mall_rowid = 0;
		}
    }
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		Log.d(THIS_MODULE, "onDestroy");
		// Clears the static lists so they do not carry candidates past this screen.
		clear_array();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		Log.d(THIS_MODULE, "onPause");
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		Log.d(THIS_MODULE, "onResume");		
		// Once a map has been launched from here, the next resume finishes this screen, so coming
		// back from the map closes it too.
		if (inside_mall == 0) {
        	finish();
        }
	}	
}
