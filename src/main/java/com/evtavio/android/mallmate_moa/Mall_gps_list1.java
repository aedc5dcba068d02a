/*
 * Lists the shops of one mall section with their stored latitude, longitude and altitude, one
 * button per shop. The section id comes from the starting intent. onResume rebuilds the whole
 * table from the database each time the screen returns to the front. While the table is built, a
 * shop whose coordinates exactly match a shop listed before it is shown in red. Tapping a shop
 * opens Mall_gps_list2 for that shop, and the fresh rebuild on return shows any saved edits.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Formatter;
import java.util.LinkedList;
import java.util.List;

public class Mall_gps_list1 extends Activity {
	private static final String THIS_MODULE = "Mall_gps_list1";
	
	private TextView screen_header;
	
	private LinearLayout screen_color;
	
	/**
	 * Row id of the section whose shops are listed, taken from the "section_id" extra; it falls
	 * back to 0 when the starting intent carries no extras.
	 */
	private long section_rowid;
	
	/** Called when the activity is first started */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate");
		
		// design screen
		setContentView(R.layout.perimeter_list);
		
		// extract_shops runs only from onResume, which always follows onCreate, so the id is read
		// again there before any query uses it.
		setRowIdFromIntent();
		
		// fill screen header
		screen_header = (TextView) findViewById(R.id.floor_name);
		screen_header.setText(R.string.list_gps_values);		
	
		// set background color
		screen_color = (LinearLayout) findViewById(R.id.perimeter_list_panel);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
	}

	private void extract_shops()
	{
		// These three lists run in parallel: the same index holds one shop's id, latitude and
		// longitude. They record every shop already placed in the table during this pass, so each
		// new shop can be compared with the earlier ones.
		List<Integer> Draw_rowid = new LinkedList<Integer>();
		List<Float> Draw_latitude = new LinkedList<Float>();
		List<Float> Draw_longitude = new LinkedList<Float>();
		int shop_rowid;
		float latitude;
		float longitude;
		float altitude;
		
		// clean-up table
		TableLayout shop_table = (TableLayout) findViewById(R.id.table_list);
		// The table must be emptied first because the list is rebuilt on every resume; without
		// this, rows would pile up after each return from the edit screen.
		shop_table.removeAllViews();
		
		Draw_rowid.clear();
		Draw_latitude.clear();
		Draw_longitude.clear();
		
		// find out shops
		Cursor SQL_shop_list = MallScoutActivity.mDbHelper.get_shoplist_alpha(section_rowid);
		if(SQL_shop_list!=null)
		{
			SQL_shop_list.moveToFirst();
			while(!SQL_shop_list.isAfterLast())
			{
				final String shop_name = SQL_shop_list.getString(SQL_shop_list.getColumnIndexOrThrow("mallg_shop_name"));	          
				// Rows named ROOT_NAME are skipped entirely, so they are neither drawn nor used in
				// the coordinate comparison.
				if(!shop_name.equals(MallScoutActivity.ROOT_NAME))
				{
					// Column 0 is read as the shop's row id; it becomes the button tag and is
					// passed on to the edit screen.
					shop_rowid = (int) SQL_shop_list.getInt(0);
					latitude = SQL_shop_list.getFloat(SQL_shop_list.getColumnIndexOrThrow("mallg_actual_latitude"));
					longitude = SQL_shop_list.getFloat(SQL_shop_list.getColumnIndexOrThrow("mallg_actual_longitude"));
					altitude = SQL_shop_list.getFloat(SQL_shop_list.getColumnIndexOrThrow("mallg_actual_altitude"));

					Draw_rowid.add((int) shop_rowid);
					Draw_latitude.add((float) latitude);
					Draw_longitude.add((float) longitude);
					
					TableRow newRow = new TableRow(this);
				    
					// convert to human readable
					Formatter display_lat = new Formatter();
					// "%5.5f" gives five decimals with a minimum width of five characters, using
					// the default locale. For example, 48.1234567 becomes "48.12346".
					display_lat.format("%5.5f", latitude);
					String lat = display_lat.toString();
		    		display_lat.close();
		    		Formatter display_lon = new Formatter();
		    		display_lon.format("%5.5f", longitude);
		    		String lon = display_lon.toString();
		    		display_lon.close();
		    		Formatter display_alt = new Formatter();
		    		display_alt.format("%5.5f", altitude);
		    		String alt = display_alt.toString();
			    	display_alt.close();
						    		
					String message = shop_name.concat("\n").concat("lat:").concat(lat).concat("\n").concat("lon:").concat(lon).concat("\n").concat("alt:").concat(alt);
					
					final Button goto_button = new Button(this);
					goto_button.setText(message);
					goto_button.setTag((int) shop_rowid);
					goto_button.setGravity(Gravity.LEFT);
					// mark shops sharing their coordinates with another shop
					for(int list_index=0; list_index<Draw_latitude.size(); list_index++)
					{
						if((int)shop_rowid != (int) Draw_rowid.get(list_index))
						{
							if((Draw_latitude.get(list_index).equals((float) latitude)) && (Draw_longitude.get(list_index).equals((float) longitude)))
							{
								goto_button.setTextColor(Color.RED);
							}
						}
					}
					goto_button.setOnClickListener
					(
						new View.OnClickListener() 
						{
							public void onClick(View v)
							{
								final int id = (Integer) v.getTag();
								edit_shop(id);
							} // end onClick
						} // end onclick listener
					);  	
					newRow.addView(goto_button);
					// Add row to table
					shop_table.addView(newRow);
				}
				SQL_shop_list.moveToNext();
			}
			SQL_shop_list.close();
		} 
	}
	
	/**
	 * The list needs no result from the edit screen; onResume rebuilds it when this activity
	 * returns to the front.
	 */
	private void edit_shop(int rowid)
	{
		// create intent for gps edit screen
		Intent i = new Intent(this, Mall_gps_list2.class);
		i.putExtra("SHOP_ROWID", (int) rowid);
		startActivityForResult(i, 0);
	}
	
	@Override
    protected void onPause() 
	{
        super.onPause();
        Log.d(THIS_MODULE, "onPause"); 
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();       
		Log.d(THIS_MODULE, "onresume");
        // The table is built here rather than in onCreate so that coordinates changed in
        // Mall_gps_list2 appear as soon as the user comes back.
        setRowIdFromIntent();
    	extract_shops();
	}
	
	private void setRowIdFromIntent() 
 	{
        Bundle extras = getIntent().getExtras();
        section_rowid =  extras != null ? extras.getLong("section_id") : 0L;
 	}
}
