/*
 * Lets the user pick grid or list layout, the grid column count and the sort order for the online
 * store list. onCreate copies the current MallScoutActivity settings into the radio buttons, the
 * column field and the local_* flags. The radio listeners change only those local flags. Nothing
 * is written back until Save runs save_details, which updates the shared statics and preferences,
 * sets Online_stores.update_display and closes the screen.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Scanner;

public class Online_stores_setview extends Activity {

	private static final String THIS_MODULE = "Online_stores_setview";
	
	private RadioButton online_setview_grid;
	private RadioButton online_setview_list;

	private RadioButton online_setview_sortalpha;
	private RadioButton online_setview_sortused;

	/**
	 * Working copies of the two choices; the MallScoutActivity statics change only in
	 * save_details.
	 */
	private boolean local_sortalpha;
	private boolean local_grid_view;

	private RelativeLayout online_gridview_columns;
	private EditText online_number_of_cols;
	private TextView online_number_of_cols_text;

	private Button online_setview_save;
	
	private LinearLayout screen_color;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(THIS_MODULE,"onCreate");

		setContentView(R.layout.online_setview);

		screen_color = (LinearLayout) findViewById(R.id.online_setview_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);

		
		online_setview_grid=(RadioButton) findViewById(R.id.online_setview_grid);
		online_setview_list=(RadioButton) findViewById(R.id.online_setview_list);
		online_setview_sortalpha=(RadioButton) findViewById(R.id.online_setview_sortalpha);
		online_setview_sortused=(RadioButton) findViewById(R.id.online_setview_sortused);
		
		online_gridview_columns=(RelativeLayout) findViewById(R.id.online_gridview_columns);
		online_number_of_cols=(EditText) findViewById(R.id.online_number_of_cols);
		online_number_of_cols_text=(TextView) findViewById(R.id.online_number_of_cols_text);
		online_setview_save=(Button) findViewById(R.id.online_setview_save);
        
        // The range shown in the label is the one save_details enforces with x>1 && x<11.
        String msg1=getString(R.string.no_cols);
        msg1=msg1.concat(" (2-10)");
        online_number_of_cols_text.setText(msg1);
        
        // The current column count is formatted as decimal text so the EditText starts with the
        // saved value.
        Formatter display_X = new Formatter();	
		display_X.format("%d", MallScoutActivity.online_grid_columns);
        String aa = display_X.toString();
        display_X.close();
		online_number_of_cols.setText(aa);
		
		
		if (MallScoutActivity.online_sort_by_date) { // date sorting
			local_sortalpha=false;
			online_setview_sortused.setChecked(true);
			
		} else { // alphabetical sorting
			local_sortalpha=true;				
			online_setview_sortalpha.setChecked(true);
		}
	
        // Grid is assumed first; list view also hides the column-count row, because the count only
        // applies to the grid.
        local_grid_view=true;
		if (!MallScoutActivity.online_grid_view){ // list view
			local_grid_view=false;
			
			online_setview_list.setChecked(true);
			
			online_gridview_columns.setVisibility(View.GONE);
			
		} else { // is grid view
			
			online_setview_grid.setChecked(true);
		}

	

		// set up listeners
		online_setview_grid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both layout listeners read the grid button's state, so tapping either one sets
				// local_grid_view and the column row's visibility from whether grid is now
				// checked.
				if (online_setview_grid.isChecked()) {

					local_grid_view=true;
					online_gridview_columns.setVisibility(View.VISIBLE);
					
				} else {
					
					local_grid_view=false;
					online_gridview_columns.setVisibility(View.GONE);

				}
			}
		});
		
		
		online_setview_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (online_setview_grid.isChecked()) {

					local_grid_view=true;
					online_gridview_columns.setVisibility(View.VISIBLE);
					
				} else {
					
					local_grid_view=false;
					online_gridview_columns.setVisibility(View.GONE);

				}
			}
		});

		
		online_setview_sortalpha.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (online_setview_sortalpha.isChecked()) {

					local_sortalpha=true;
					
				} else {
					
					local_sortalpha=false;
					
				}
			}
		});

		
		online_setview_sortused.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both sort listeners read the alphabetical button's state, so tapping either one
				// sets local_sortalpha from whether alphabetical is now checked.
				if (online_setview_sortalpha.isChecked()) {

					local_sortalpha=true;
					
				} else {
					
					local_sortalpha=false;
					
				}
			}
		});




		// register the buttons
		register_buttons();

	}

		


	//===============setup for button listeners================
	private void register_buttons() {
		online_setview_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				save_details();
			}
		});
	}


	//======================================================
	private void save_details(){
		
		// Each choice is stored both in the static used at runtime and as a preference string: "G"
		// or "" for the view, "D" or "" for the sort.
		if (local_grid_view){  // grid
			MallScoutActivity.online_grid_view=true;
			MallScoutActivity.change_preferences("ONLINE_VIEW", "G");
			
		} else { // list
			MallScoutActivity.online_grid_view=false;
			MallScoutActivity.change_preferences("ONLINE_VIEW", "");
		}
		
		// A value outside 2 to 10 is ignored and the previous count and preference are kept. For
		// example, "4" is saved, while "12", "1" or "abc" (which pack turns into 0) leave the old
		// setting unchanged.
		String new_cols = online_number_of_cols.getText().toString();
		int x = pack(new_cols);   // converts to integer		
		if (x>1 && x<11) {
			MallScoutActivity.online_grid_columns=x;
			MallScoutActivity.change_preferences("ONLINE_COLUMNS", new_cols);
		}
		
		
		// sort order
		if (local_sortalpha) { // alpha
			MallScoutActivity.online_sort_by_date=false;
			MallScoutActivity.change_preferences("ONLINE_SORT", "");
			
		} else { // date sorting
			MallScoutActivity.online_sort_by_date=true;
			MallScoutActivity.change_preferences("ONLINE_SORT", "D");
		}
		
		
		
		// tell the list screen that we changed things
		Online_stores.update_display=true;
		
		
		// Closing happens only after every setting is written.
		finish();  // close this screen
	}
	//------------pack------------------
	// pack (string) as a valid integer.	
	private int pack(String input){
		// Zero is the fallback result: it fails the 2 to 10 check, so input that isn't a number is
		// rejected.
		int numeric_value=0;
		Scanner mdb2 = new Scanner(input);
		// Scanner reads only the first whitespace-separated token, so "3 x" gives 3. A number too
		// big for an int fails hasNextInt and gives 0.
		if (mdb2.hasNextInt() ) {
			 numeric_value = mdb2.nextInt();
		}
		mdb2.close();		
		return numeric_value;
	}


	@Override
	protected void onPause() {
		super.onPause();
		Log.d(THIS_MODULE,"onPause");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(THIS_MODULE,"onResume");
		
	}    

}
