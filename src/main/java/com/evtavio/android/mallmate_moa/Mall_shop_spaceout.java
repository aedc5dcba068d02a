/*
 * Takes a distance, a plus/minus sign and a compass direction for the shop named in the launching
 * Intent. The two radio groups keep the chosen sign and direction in fields. They start as "+" and
 * north before any selection is made. The go button runs spaceout_floor. It parses the distance,
 * looks up the shop's floor and makes that floor current in Mall_sections_list. Then it recomputes
 * positions through Map_view and walks Map_view's shops against the selected one.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Scanner;

public class Mall_shop_spaceout extends Activity {
	private static final String THIS_MODULE = "Mall_shop_spaceout";
	private TextView textview_shopname;
	private EditText spaceout_value;
	private RadioGroup plus_minus;
	private RadioGroup orientation;
	private Button button_go;
	private int shop_rowid;
	private String shop_name = " ";
	private String button_plus_minus = "";
	private String orientation_choice = "";
	private int orientation_option = 0;
	private LinearLayout spaceout_panel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		Log.d(THIS_MODULE, "onCreate");
		// Runs before the views are bound so that shop_name is ready for the label; both the name
		// and the rowid come from the Intent extras.
		setRowIdFromIntent();
		setContentView(R.layout.shop_spaceout);
		textview_shopname = (TextView)findViewById(R.id.spaceout_shop_name);
		spaceout_value = (EditText)findViewById(R.id.spaceout_input);
		plus_minus = (RadioGroup)findViewById(R.id.spaceout_plus_minus);
		orientation = (RadioGroup)findViewById(R.id.spaceout_orientation);
		textview_shopname.setText(shop_name);
		button_go = (Button)findViewById(R.id.spaceout_go);
		spaceout_panel = (LinearLayout)findViewById(R.id.spaceout_panel);
		spaceout_panel.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		register_button_listener();
		// These defaults stand until the user changes a radio group, because the listeners only
		// fire on a change.
		button_plus_minus = "+";
		orientation_choice = getString(R.string.north);
		
		orientation_option = 0;
		plus_minus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // A checkedId of -1 means the group's selection was cleared, and the sign then
                // falls back to "+".
                if (checkedId != -1) {
                	// intercept the check mark
                    RadioButton radio = (RadioButton)findViewById(checkedId);
                    // Left empty if no RadioButton with that id is found.
                    button_plus_minus = "";
                    if(radio != null)
                    	button_plus_minus=(String) radio.getText();
                } else {
                      // nothing selected yet
                	button_plus_minus = "+";
                }
            }

		});
		
		orientation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId != -1) {
                	// intercept the check mark
                    RadioButton radio = (RadioButton)findViewById(checkedId);
                    orientation_choice ="";
                    if(radio != null)
                    	orientation_choice=(String) radio.getText();
                } else {
                      // nothing selected yet
                	orientation_choice = "north";
                }
				// 0 = north, 1 = south, 2 = east, 3 = west
				if (orientation_choice.equals(getString(R.string.north)))
					orientation_option = 0;
				// Each label is tested on its own, so a label that matches none of the four leaves
				// orientation_option unchanged; for example, the south label sets 1.
				if (orientation_choice.equals(getString(R.string.south)))
					orientation_option = 1;
				if (orientation_choice.equals(getString(R.string.east)))
					orientation_option = 2;
				if (orientation_choice.equals(getString(R.string.west)))
					orientation_option = 3;
            }

		});
	}
	
	private void register_button_listener() {
	// confirm floor object selection   
	button_go.setOnClickListener(new View.OnClickListener() {
		public void onClick(View view) {
			spaceout_floor();
			}
	});
   
	}
	
	
	private void spaceout_floor() {
		// get the distance entered
		String new_distance_from_last = spaceout_value.getText().toString();
		// Blank, non-numeric, zero or negative input does nothing; for example, "5" gives 5 and
		// continues.
		int int_distance = pack(new_distance_from_last);
		if (int_distance > 0) {
			// obtain current floor number by searching for selected shop
			Cursor old_shop_data = MallScoutActivity.mDbHelper.get_shop_record(shop_rowid);
			 // The cursor is closed on both paths: here after reading the parent id, or in the
			 // else branch when it has no rows.
			 if(old_shop_data !=null && old_shop_data.getCount() >0){
				old_shop_data.moveToFirst();
				// extract the floor of the selected shop
				int floor_rowid = old_shop_data.getInt(old_shop_data
							.getColumnIndexOrThrow("mallg_parent_id"));
				old_shop_data.close();
				// reload the floor of the selected shop
				Mall_sections_list.FLOOR_SECTION_NUMBER=floor_rowid;
				int floor_index = Mall_sections_list.Floor_rowid.indexOf(floor_rowid);				
				Mall_sections_list.Floor_curentry = floor_index;
				Map_view.extract_floor();
				Map_view.work_out_positions();
				// identify selected shop
				int shop_index = Map_view.Draw_shop_rowid.indexOf(shop_rowid);
				// compare shop positions with the selected shop
				for (int i=0;i<Map_view.Draw_shop_name.size(); i++){
					if (orientation_choice.equals(getString(R.string.north))
							&& Map_view.Draw_y.get(i) > Map_view.Draw_y.get(shop_index)){
						
					}
					if (orientation_choice.equals(getString(R.string.south))
							&& Map_view.Draw_y.get(i) < Map_view.Draw_y.get(shop_index)){
						
					}
					if (orientation_choice.equals(getString(R.string.east))
							&& Map_view.Draw_x.get(i) > Map_view.Draw_x.get(shop_index)){
						
					}
					if (orientation_choice.equals(getString(R.string.west))
							&& Map_view.Draw_x.get(i) < Map_view.Draw_x.get(shop_index)){
						
					}
				}
							
			} else if (old_shop_data != null) {
				old_shop_data.close();
			}
		}
	}
	
	/**
	 * Same parsing as in Mall_shop_list: first token as an int, and 0 for blank input or a
	 * non-integer token.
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
	 * getInt defaults to 0 and getString to null when a key is missing; with no extras at all, the
	 * rowid is 0 and the name is null.
	 */
	private void setRowIdFromIntent() {
		Bundle extras_rowid = getIntent().getExtras();
		shop_rowid = (extras_rowid != null) ? extras_rowid.getInt("SHOP_ROWID")
				: 0;
		shop_name = (extras_rowid != null) ? extras_rowid.getString("SHOP_NAME")
				: null;
	}
	
	@Override
	protected void onPause() {	 
		Log.d(THIS_MODULE, "onPause");
		super.onPause();  
	}  
  	@Override
	protected void onResume() {
		Log.d(THIS_MODULE, "onResume");  
		super.onResume();
	}
}
