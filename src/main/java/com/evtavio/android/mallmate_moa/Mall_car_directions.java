/*
 * Shows a table of destinations taken from the parallel lists Mall_gather.path_car_exit_rowid,
 * path_car_exit_floorid and path_car_exit_distance, one row per entry with a positive row id, up
 * to a limit set by the display type. For each entry it reads the shop record and floor name and
 * converts the stored distance into the chosen unit. Each row's button leads to the floor map:
 * evacuation and nearest-category rows set a route through Map_view and Mall_sections_list static
 * state, while car rows set a shop destination. The intent extras must be read before the layout
 * is built, because the display type picks the header, row limit and click action.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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

import java.util.Formatter;

public class Mall_car_directions extends Activity {

	private static final String THIS_MODULE = "Mall_car_directions";
	private RelativeLayout screen_color;
	/**
	 * Holds "M", "F" or "Y"; every other setting falls back to metres, and the value both labels
	 * the distance column and picks the divisor.
	 */
	private String unit_of_measure = "M";
	/**
	 * Expected to be "evacuate", "car" or "nearest", and read from the intent extras.
	 */
	private String display_type = " ";
	private String shop_name = " ";
	private String category_name = " ";
	
	// On-line display
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE,"onCreate");
		// Runs first so display_type, shop_name and category_name are filled before the header and
		// click handlers use them.
		setRowIdFromIntent();
		setContentView(R.layout.mall_floor_list_table);
		screen_color = (RelativeLayout) findViewById(R.id.mall_floor_list_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		
		// Prepare title lines
		unit_of_measure = "M";
		// Only "F" or "Y" replace the metre default, so an empty or unknown setting still shows
		// metres.
		if(MallScoutActivity.UNIT_OF_MEASURE.length()> 0 &&
		   (MallScoutActivity.UNIT_OF_MEASURE.equals("F") || MallScoutActivity.UNIT_OF_MEASURE.equals("Y")))
			unit_of_measure = MallScoutActivity.UNIT_OF_MEASURE;
		// Clears any path destination from an earlier screen; evacuation_route sets it again when
		// a row is tapped.
		Map_view.path_rowid=0;
		
		TableLayout shop_table = (TableLayout) findViewById(R.id.table_mlist);
		// Empties the table so that only the header row and the rows built below are shown.
		shop_table.removeAllViews();
				
		TextView title_hdr = new TextView(this);
		String header_text = null;
		title_hdr.setTextColor(MallScoutActivity.BLACK_COLOR);
		// The three display types pick the header; for any other value header_text stays null.
		if(display_type.equals("evacuate")) {
			title_hdr.setTextColor(Color.RED);
			header_text = getString(R.string.emergency_evacuation).concat("\n").concat(getString(R.string.from)).concat(MallScoutActivity.current_shop_name);
		}
		if(display_type.equals("car")) {
			header_text =getString(R.string.directions_from_car).concat("\n").concat(shop_name);
		}	
		if(display_type.equals("nearest")) {
			header_text =getString(R.string.find_nearest).concat("\n").concat(category_name);
		}	
		title_hdr.setText(header_text);
		TableRow header2_row = new TableRow(this);

		TextView distance_hdr = new TextView(this);
		distance_hdr.setText(getString(R.string.distance).concat("\n(").concat(unit_of_measure).concat(")"));
		distance_hdr.setTextColor(MallScoutActivity.BLACK_COLOR);
		header2_row.addView(distance_hdr);
		header2_row.addView(title_hdr);

		shop_table.addView(header2_row);
			
		// Nearest-category lists show up to 20 rows, while evacuation and car lists stop at 7.
		int display_line_count = 20;
		if(display_type.equals("evacuate") || display_type.equals("car"))
			display_line_count=7;  // only up to 7 entries will be shown
			
		for(int i=0; i < display_line_count; i++) 	{
			int rowid = 0;
			// Indexes past the end of the list leave rowid at 0, so that row is skipped; the floor
			// and distance lists are read at the same index, so they must be at least as long.
			if(i<display_line_count && Mall_gather.path_car_exit_rowid.size() > i)
				rowid=Mall_gather.path_car_exit_rowid.get(i);
			if(rowid > 0) {
				String floor_name=" ";
				// This local shadows the field, so the shop name shown in the header is not
				// overwritten by row data.
				String shop_name=" ";
				String special_instructions=" ";
				int entrance_floorid = Mall_gather.path_car_exit_floorid.get(i);
				Cursor SQL_item_list=MallScoutActivity.mDbHelper.get_shop_record(rowid);
				if(SQL_item_list!= null) {
					shop_name = SQL_item_list.getString(SQL_item_list.getColumnIndexOrThrow("mallg_shop_name"));
					String special_message = SQL_item_list.getString(SQL_item_list.getColumnIndexOrThrow("mallg_special_message"));
					// Messages of five characters or fewer are treated as absent and not shown.
					if(special_message != null && special_message.length() > 5)
						special_instructions = special_message;
					SQL_item_list.close();
				}
				// Floor_rowid, Floor_names and Floor_building_names are parallel lists; if the
				// floor id is not found, floor_name stays " ".
				int x = Mall_sections_list.Floor_rowid.indexOf(entrance_floorid);
				if(x >= 0)	{
					floor_name = Mall_sections_list.Floor_names.get(x);
					// Append Building floor names if needed
    				if(!Mall_sections_list.Floor_building_names.get(x).equals(" "))
    					floor_name = Mall_sections_list.Floor_building_names.get(x).concat(".").concat(Mall_sections_list.Floor_names.get(x));
				}
				// The divisors treat the stored distance as centimetres; for example 4572 becomes
				// 45 metres, 150 feet or 50 yards, each cut down to a whole number.
				int distance = Mall_gather.path_car_exit_distance.get(i);
				// Scaling...
				if(unit_of_measure.equals("M"))
					distance = distance/100; // cm -> meters
				if(unit_of_measure.equals("F"))
					distance = (int) (distance/30.48); // cm -> feet
				if(unit_of_measure.equals("Y"))
					distance = (int) (distance/91.44); // cm -> yards
				// Formatter is closed further down, after its text has been copied into aa.
				Formatter display_X = new Formatter();
				display_X.format("%d",distance);
				String aa = display_X.toString();
						
				// Create Dynamic Table Rows and Columns
				TableRow newRow = new TableRow(this);
				Button goto_map = new Button(this);
				TextView distance_col = new TextView(this);
				TextView entrance_name = new TextView(this);
				display_X.close();
				// The special message is added to the name, so it appears on the map button under
				// the shop name.
				if(!special_instructions.equals(" ") ) 
					shop_name = shop_name.concat("\n").concat(special_instructions);
				entrance_name.setLines(3);
				distance_col.setText(aa);
				entrance_name.setText(shop_name);
				String combined_name = shop_name.concat("\n").concat(floor_name);
				goto_map.setText(combined_name);
				goto_map.setTextColor(Color.BLACK);
				distance_col.setTextColor(MallScoutActivity.BLACK_COLOR);
				entrance_name.setTextColor(MallScoutActivity.BLACK_COLOR);

				newRow.addView(distance_col);
				newRow.addView(goto_map);
						
				// The tag carries the shop row id, so the shared click handler can tell which row
				// was tapped.
				goto_map.setTag(Mall_gather.path_car_exit_rowid.get(i));  

				// Listener for a Click on Go To Map button
				goto_map.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							int id =  (Integer) v.getTag();
							// Evacuation and nearest rows ask for a route, while car rows go
							// straight to the shop's floor.
							if(display_type.equals("evacuate") || display_type.equals("nearest"))
								evacuation_route(id);								
							else
								goto_entrance(id);
						}
				});
				shop_table.addView(newRow);
				}
			}			
	}
	/*--------------------------------------------------------------------------
	Create the menu based on the XML defintion
	--------------------------------------------------------------------------*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.list_menu_mm, menu);
		return true;
	}
	
    /*--------------------------------------------------------------------------
    React to the user selection 
    --------------------------------------------------------------------------*/
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Items handled here return true; anything else gets the value from the superclass.
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.menu_settings: {
        	Intent i = new Intent(this, TaskPreferences.class);  
        	startActivity(i);
        	break;
        }
        case R.id.menu_help: {
        		local_help();
        		break;
        	}
        case R.id.menu_tutorial: {
        	tutorial_menu();
        	break;
        	}
  
        default: {
        		result = super.onMenuItemSelected(featureId, item);
        	}
        }
        return result;
    }

    private void tutorial_menu() {
    	Intent i = new Intent(this, Mall_tutorial.class);  
    	startActivityForResult(i,0);
  	}
    
    private void local_help() {
    	Intent i = new Intent(this, Mall_local_help.class);
    	String text;
    	// Evacuation gets its own help text, and the car and nearest lists share the other one.
    	if(display_type.equals("evacuate"))
    		text = getString(R.string.help_text36_line1);
    	else
    		text = getString(R.string.help_text37_line1);
    	i.putExtra("LOCAL_TEXT", text);
    	startActivityForResult(i,0);
    }
     /****************************************************************************
	 * Destination selected by the rowid = rowid . Save that value
	 * Set other parameters for direction module
	 ***************************************************************************/
	private void evacuation_route(int rowid) {
		// Floor_curentry is set first because it is then used as the index into the point-of-view
		// lists; the map is placed at the stored evacuation point before the route target is set.
		Mall_sections_list.Floor_curentry = MallScoutActivity.evacuate_floor;
		Mall_sections_list.Point_of_view_floor = MallScoutActivity.evacuate_floor;
		Mall_sections_list.Floor_point_of_view_x.set(Mall_sections_list.Floor_curentry,MallScoutActivity.evacuate_point_of_view_x);
		Mall_sections_list.Floor_point_of_view_y.set(Mall_sections_list.Floor_curentry,MallScoutActivity.evacuate_point_of_view_y);
		Map_view.point_of_view_x=MallScoutActivity.evacuate_point_of_view_x;
		Map_view.point_of_view_y=MallScoutActivity.evacuate_point_of_view_y;
		Map_view.directions_request =true;
		Map_view.path_rowid = rowid;
		Map_view.path_total_distance=0;

		Map_view.directions_request=true;
		
		Intent i = new Intent(this, Mall_floor_mapout.class);
		i.putExtra("_id", MallScoutActivity.MALLH_ROWID_LONG);
    	// The EVACUATE extra tells the map screen to draw the route to path_rowid.
    	i.putExtra("EVACUATE", "ROUTE");
		startActivityForResult(i,0);
	}
	/****************************************************************************
	 * Destination selected by the rowid = shop record. Save that value
	 * Set other parameters for direction module
	 ***************************************************************************/
	private void goto_entrance(int rowid) {
		// Looks up the shop's parent floor, makes that floor the current map entry, and opens the
		// map with the mall, floor and shop ids.
		Map_view.destination_rowid = rowid;
		// Need to lookup the shop and get its Floor ID
		Cursor old_shop_data = MallScoutActivity.mDbHelper.get_shop_record(rowid);
		int floor_rowid = 0;
		if(old_shop_data != null) {
			 floor_rowid = old_shop_data.getInt(old_shop_data.getColumnIndexOrThrow("mallg_parent_id"));
			 old_shop_data.close();
		}
		// If no floor matches, Floor_curentry is left unchanged and section_id is sent as 0.
		for(int i =0; i < Mall_sections_list.Floor_names.size(); i++) {
			if(Mall_sections_list.Floor_rowid.get(i).equals(floor_rowid)) {
				Mall_sections_list.Floor_curentry=i;
				Mall_sections_list.FLOOR_SECTION_NUMBER=floor_rowid;
			}
		}
		
		Intent i = new Intent(this, Mall_floor_mapout.class);
		i.putExtra("_id", MallScoutActivity.MALLH_ROWID_LONG);
		i.putExtra("section_id", (long) floor_rowid);
		i.putExtra("SHOP_ROWID", (long) rowid);
		startActivityForResult(i,0);
	}
	
	/**
	 * Without extras, display_type and shop_name become null and category_name becomes " ".
	 */
	private void setRowIdFromIntent() {
		Bundle extras = getIntent().getExtras(); 
		display_type = extras != null ?  extras.getString("DISPLAY_TYPE") : null;
		shop_name = extras != null ?  extras.getString("SHOP_NAME") : null;
		category_name=extras != null ? extras.getString("CATEGORY_NAME") : " ";
	}
	protected void onPause() {
		Log.d(THIS_MODULE,"onPause");
		super.onPause();
	}
	protected void onResume() {
		Log.d(THIS_MODULE,"onResume");
		super.onResume();		
	}
}
