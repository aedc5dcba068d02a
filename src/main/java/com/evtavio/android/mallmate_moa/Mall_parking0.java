/*
 * Records the current GPS position as a parking record with a user description, reading the
 * coordinates from static values in MallScoutActivity. onCreate shows a warning when both latitude
 * and longitude are exactly zero, then wires the save button. Pressing save writes one database
 * record, disables the button and shows the stored values.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

//
//==========================================================================
//
//         MALLMATE_MOA
//
//         PARKING0
//
//
//==========================================================================

public class Mall_parking0	extends Activity		//
{
	private static final String THIS_MODULE="Mall_parking0"; //
	
	/**
	 * Holds the zero-reading warning, and after a save it holds the recorded values instead.
	 */
	private TextView parking0_warning_message;							//
	private Button save_button;										//
	private LinearLayout screen_color;									//
	/**
	 * Free-text label for the parking spot; it is replaced by MallScoutActivity.MALL_NAME when
	 * shorter than two characters.
	 */
	private EditText user_description;			//
	/**
	 * ----------------------------------------------------
	 * Perform initialisation when the activity is first created.
	 * 
	 * @param savedInstanceState
	 *            If the activity is being re-initialized after previously being
	 *            shut down then this Bundle contains the data it most recently
	 *            supplied. Otherwise it is null.
	 * ----------------------------------------------------
	 */					
	@Override
	public void onCreate(Bundle savedInstanceState)			//
	{
		super.onCreate(savedInstanceState);					//
		Log.d(THIS_MODULE, "onCreate.");					//
		
		//---------------------------------------
		//       SETUP INTERFACE
		//---------------------------------------
		   
			setContentView(R.layout.mall_parking0);		//
			screen_color=(LinearLayout)findViewById(R.id.screen_parking0);	//
		    screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);	//
		    
		    parking0_warning_message=(TextView)findViewById(R.id.parking0_warning_message);	//
		    user_description=(EditText)findViewById(R.id.parking_text);		//
		    String text=getString(R.string.enter_parking_description);		//
		    user_description.setHint(text);													//
		    
		    save_button=(Button)findViewById(R.id.parking0_save);			//
		    // Green marks the button as ready; save_recording turns it yellow.
		    save_button.setBackgroundColor(Color.GREEN);						//
		    
		    //--------------------------------------
		    //           GPS VALUES ARE ZERO
		    //---------------------------------------
		    
		    if(MallScoutActivity.gps_latitude==0.0 && MallScoutActivity.gps_longitude==0.0)
		    		parking0_warning_message.setText(R.string.gps_zero_readings);	//
		    
		 	// Listeners are registered only after the views above are found, because the click
		 	// handler reads them.
		 	register_buttons();				//
	 }
		
		//----------------------------------
		//           REGISTER_BUTTONS
		//-----------------------------------

		private void register_buttons()									//

			{
				                          
			//------------------------------------
			//                  SAVE
			//------------------------------------

				save_button.setOnClickListener(new View.OnClickListener() 		//

					{
						public void onClick(View v)							//
	
						{
							save_recording();	//
						}
					});        
			}
	
	//------------------------------------------------
	//         SAVE_RECORDING
	//------------------------------------------------
	
	private void save_recording()			//
	{
		// The button turns yellow and is disabled before the write, so one instance of this screen
		// stores at most one parking record.
		save_button.setBackgroundColor(Color.YELLOW);	//
		save_button.setEnabled(false);					//
		
		String time=MallScoutActivity.get_current_time();	//
		String description=user_description.getText().toString();		//
		// A description of fewer than two characters, such as "A" or an empty field, falls back to
		// the mall name.
		if(description==null || description.length()<2) description=MallScoutActivity.MALL_NAME;
		// These float copies are used only in the message below; the database receives the full
		// double values.
		float latitude=(float) MallScoutActivity.gps_latitude;			//
		float longitude=(float) MallScoutActivity.gps_longitude;			//
		
				DB_control mDbHelper=MallScoutActivity.mDbHelper;			//
				// Stores latitude, longitude, altitude, the current time text and the description
				// as one parking record through DB_control's static method.
				DB_control.write_parking_record
									(MallScoutActivity.gps_latitude,
									 MallScoutActivity.gps_longitude,
									 MallScoutActivity.gps_altitude,
									 time,
									 description);	//
		
		//------------------------------------------------------------
		//         DISPLAY INFO
		//------------------------------------------------------------
		
		String message=(String) getText(R.string.gps_values_recorded);		//
		// Appends the coordinates and altitude to the confirmation text in the form
		// "Lat:..,Lon:..,Alt:..", each on the same line after the message.
		String display_line=message+"\n Lat:"+latitude+",Lon:"+longitude
									+",Alt:"+MallScoutActivity.gps_altitude;	//
		parking0_warning_message.setText(display_line);							//

		
		
	}
	
	
	//------------------------------------------------
	//               LIFECYCLE
	//-----------------------------------------------
	       
	/**
	 * ----------------------------------------------------
	 * Invoked when the Activity loses user focus.
	 * ----------------------------------------------------
	 */
	@Override
	protected void onPause()							//
	{
		super.onPause();								//
		Log.d(THIS_MODULE, "onPause");					//

	}		// end onPause
		
	/**
	 * ----------------------------------------------------
	 * Called before the activity gains focus
	 * ----------------------------------------------------
	 */
	@Override
	protected void onResume()								//
	{
		super.onResume();
		Log.d(THIS_MODULE, "onResume");		//
		
	}		// end onResume
	
	
		

	
}
