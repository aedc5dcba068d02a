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

/**
 * Lists every shop in the current mall whose group name equals the passed-in parent. Each shop
 * becomes a button that opens its shop details.
 */
public class Mall_list_group extends Activity {

    private static final String THIS_MODULE = "Mall_list_group";
    
    private LinearLayout screen_color;
	private int shop_rowid;
	private TextView display_shop_name;
	private TextView display_group_name;
	private String shop_name      = "";
	private String shop_parent    = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate");
        // Extras are read before the headings are built, because the headings use shop_name and
        // shop_parent.
        setRowIdFromIntent();
		setContentView(R.layout.grouplist_table);	
		
		display_shop_name = (TextView) findViewById(R.id.selected_shop_name);
		display_group_name = (TextView) findViewById(R.id.selected_group_name);
		screen_color = (LinearLayout) findViewById(R.id.grouplist_screen);
	    screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
	    
	    // Populate the names of the shop and the group
	    
        String combined_name = getString(R.string.shop_selected).concat(shop_name);
        display_shop_name.setText(combined_name);
        combined_name = getString(R.string.group_selected).concat(shop_parent);
        display_group_name.setText(combined_name);
		
		// Then empty the table
		
		TableLayout shop_table = (TableLayout) findViewById(R.id.table_grouplist);
		// Old rows are removed first, so each creation starts from an empty table.
		shop_table.removeAllViews();
		
		// Pick up the shops and their details
	    
		Cursor old_shop_data = DB_control.get_shoplist_and_more
            (MallScoutActivity.MALLH_ROWID_LONG, "name");
	
		if (old_shop_data != null) {    	
			old_shop_data.moveToFirst();
			while (old_shop_data.isAfterLast() == false) // main loop
			{
			    String group_name    = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow
			    		("mallg_group_name"));

				// Group names must match exactly, case included.
				if (group_name.equals(this.shop_parent)) // correct group
				{
				
				// These locals hide the fields of the same name; the fields keep the values from
				// the intent.
				int shop_rowid       = old_shop_data.getInt(old_shop_data.getColumnIndexOrThrow
						("_id"));
				String shop_name     = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow
						("mallg_shop_name"));
				String shop_category = old_shop_data.getString(old_shop_data.getColumnIndex("mallc_description"));
				String floor_name    = old_shop_data.getString(old_shop_data.getColumnIndex("mall_section"));
				String building_name = old_shop_data.getString(old_shop_data.getColumnIndex("malls_building_name"));
				
				// Paste up one line for each shop and attach the shop details action to each button

				TableRow newRow = new TableRow(this);  
                Button goto_map = new Button(this);
				TextView nameCol = new TextView(this);
				nameCol.setLines(4);
				nameCol.setTextColor(MallScoutActivity.BLACK_COLOR);
				String combined_floor = floor_name;
				// The building only prefixes the floor when its name is longer than 2 characters.
				// For example, "North" and "Level 2" give "North.Level 2".
				if (building_name.length() > 2)
				   combined_floor = building_name.concat(".").concat(floor_name);
				
				// The button shows three lines: the shop name, its category, and its floor.
				combined_name = shop_name.concat("\n").concat(shop_category).concat("\n").concat(combined_floor);
				goto_map.setText(combined_name);
				  
// Set up the button as gravity left to align all buttons to the left

				goto_map.setGravity(Gravity.LEFT);
				int tag = shop_rowid;
				// Shops already in the group row id list are greyed out and not clickable
				int x = MallScoutActivity.group_rowid_list.indexOf(shop_rowid);
		   		if (x >= 0)
		   		{
		   			goto_map.setTextColor(Color.GRAY);
		   			tag = -1;
		   		}
				goto_map.setTag(tag);
				goto_map.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	int id = (Integer) v.getTag();
		            	if (id != -1)
		            		set_intent_for_shop(id);
		            }
		        });
				
	                // Add  row to existing table
		       newRow.addView(goto_map);
               shop_table.addView(newRow);
				}
				 // The cursor advances outside the group check, so rows from other groups are
				 // skipped without stopping the loop.
				 old_shop_data.moveToNext();
			}
			old_shop_data.close();
	    }
	}
	
	 /**
     * Make intent and initiate the activity
     * On return from the shop activity the system will automatically return
     */
    
    private void set_intent_for_shop(int shop_rowid)
    {
    	Intent intent = new Intent(this, Mall_shop_process.class);     
		intent.putExtra("SHOP ROWID", shop_rowid);
		// CALLER_ID tells the shop screen it was opened from the group list.
		intent.putExtra("CALLER_ID","group list");
     	startActivityForResult(intent, 0); 
    }
    
    
    /* Extract and capture parameters */ 
    
	 private void  setRowIdFromIntent(){
	
	        Bundle extras = getIntent().getExtras();
	        // Incoming extras use "SHOP_ROWID" with an underscore, while the shop screen is sent
	        // "SHOP ROWID" with a space.
	        shop_rowid = (extras != null) ? extras.getInt("SHOP_ROWID") : null;
	        shop_name = (extras != null) ? extras.getString("SHOP_NAME") : null;
	        shop_parent = (extras != null) ? extras.getString("SHOP_PARENT") : null;
	
	    } 
	
	/* Log when the group list screen is paused */
	
    @Override
    protected void onPause() {
        super.onPause();
        
        Log.d(THIS_MODULE, "onPause");
     }

    
    /* Log when the group list screen is resumed */
    
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(THIS_MODULE, "onresume");
    }
	 
}
