/*
 * Edits the stored latitude, longitude and altitude of one shop, chosen by the "SHOP_ROWID" intent
 * extra. onCreate loads the record, shows the shop name and fills the three fields with the
 * current values. The save button parses the fields, writes them to the database, updates the
 * mall's last-modified entry and closes the screen. Control then returns to the list screen, which
 * rebuilds its table on resume.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Scanner;

public class Mall_gps_list2 extends Activity {
	private static final String THIS_MODULE = "Mall_gps_list2";
	
	private TextView shop_name;
	
	private ScrollView screen_color;
	
	/**
	 * Row id of the shop being edited; it is 0 when the intent has no extras. Both read_old_data
	 * and save_gps_data use it.
	 */
	private int shop_rowid = 0;
	
	private EditText new_latitude;
	private EditText new_longitude;
	private EditText new_altitude;
	private Button save_button;
	
	/** Called when the activity is first started */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate");
		
		// design screen
		setContentView(R.layout.gps_edit);
		
		// This must run before read_old_data, which looks up the record by shop_rowid.
		setRowIdFromIntent();
		
		screen_color = (ScrollView) findViewById(R.id.gps_edit_panel);
		shop_name = (TextView) findViewById(R.id.point_of_interest_name);
		new_latitude = (EditText) findViewById(R.id.new_latitude);
		new_longitude = (EditText) findViewById(R.id.new_longitude);
		new_altitude = (EditText) findViewById(R.id.new_altitude);
		save_button = (Button) findViewById(R.id.save_newpoint);	
		
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		
		// print old data to locate point spatially
		read_old_data();
		
		// register buttons
		register_buttons();
	}
	
	private void register_buttons()
	{
		save_button.setOnClickListener
		(
			new View.OnClickListener()
			{
				public void onClick(View view)
				{
					// The values are written before finish(), so the calling list sees the new
					// coordinates when its onResume rebuilds the table.
					save_gps_data();
					finish();
				}
			}
		);
	}
	
	private void save_gps_data()
	{
		// new latitude
		float latitude = 0;
		String chg_latitude = new_latitude.getText().toString();
		latitude = pack_float(chg_latitude);
				
		// new longitude
		float longitude = 0;
		String chg_longitude = new_longitude.getText().toString();
		longitude = pack_float(chg_longitude);
			
		// new altitude
		float altitude = 0;
		String chg_altitude = new_altitude.getText().toString();
		altitude = pack_float(chg_altitude);
				
		// A field that does not parse is stored as 0 rather than rejected.
		MallScoutActivity.mDbHelper.save_geotag_values(shop_rowid, latitude, longitude, altitude);
		
		// Every save also touches the current mall's record (MALLH_ROWID_LONG), with " " as the
		// second argument.
		MallScoutActivity.mDbHelper.update_last_modified(MallScoutActivity.MALLH_ROWID_LONG, " ");	
	}
	
	/**
	 * The field text is turned into a float by reading only its first token. For example, "12.5
	 * north" gives 12.5, while "" or "abc" gives 0. Scanner uses the default locale, as the
	 * Formatter in read_old_data does, so prefilled values parse back the same way.
	 */
	private float pack_float(String input)
	{
		float numeric_value = (float) 0;
		Scanner scanner = new Scanner(input);
		if(scanner.hasNextFloat())
		{
			numeric_value = (float) scanner.nextFloat();
		}
		scanner.close();
		return numeric_value;
	}
	
	private void read_old_data()
	{
		Cursor old_shop_data = MallScoutActivity.mDbHelper.get_shop_record(shop_rowid);
		if(old_shop_data != null)
		{
			// Only the first row of the cursor is read, because the lookup is by a single shop row
			// id.
			old_shop_data.moveToFirst();
			String old_shop_name = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_shop_name"));
			shop_name.setText((CharSequence) old_shop_name);
		
			float latitude = old_shop_data.getFloat(old_shop_data.getColumnIndexOrThrow("mallg_actual_latitude"));
			float longitude = old_shop_data.getFloat(old_shop_data.getColumnIndexOrThrow("mallg_actual_longitude"));
			float altitude = old_shop_data.getFloat(old_shop_data.getColumnIndexOrThrow("mallg_actual_altitude"));
		
			// Prefilling the fields shows where the point currently lies. Saving without editing
			// writes back the values rounded to five decimals, not the exact stored floats.
			Formatter display_lat = new Formatter();
			display_lat.format("%5.5f", latitude);
			String lat = display_lat.toString();
			new_latitude.setText(lat);
			display_lat.close();
			Formatter display_lon = new Formatter();
			display_lon.format("%5.5f", longitude);
			String lon = display_lon.toString();
			new_longitude.setText(lon);
			display_lon.close();
			Formatter display_alt = new Formatter();
			display_alt.format("%5.5f", altitude);
			String alt = display_alt.toString();
			new_altitude.setText(alt);
			display_alt.close();
		
			old_shop_data.close();
		}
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
        // Only the id is read again here; the fields are not reloaded, so any text typed before
        // the pause is kept.
        setRowIdFromIntent();
	}
	
	private void setRowIdFromIntent() 
 	{
        Bundle extras = getIntent().getExtras();
        shop_rowid =  extras != null ? extras.getInt("SHOP_ROWID") : 0;
 	}
}
