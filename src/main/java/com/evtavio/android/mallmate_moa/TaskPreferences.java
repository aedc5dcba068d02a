package com.evtavio.android.mallmate_moa;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.text.method.DigitsKeyListener;
import android.util.Log;

public class TaskPreferences extends PreferenceActivity {

	private static final String THIS_MODULE = "TaskPreferences";

	  
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			addPreferencesFromResource(R.xml.task_preferences);


		    // KEY_DEFAULT_TEXT_SIZE must have the numeric keyboard
		    EditTextPreference text_size_default = (EditTextPreference)
		        findPreference(getString(R.string.pref_default_text_size_key));
		    
		    // set the type of key allowed
		    text_size_default.getEditText().setKeyListener(DigitsKeyListener.getInstance());

		    EditTextPreference icon_size_default = (EditTextPreference)
		        findPreference(getString(R.string.pref_default_icon_size_key));
		    
		    // set the type of key allowed
		    icon_size_default.getEditText().setKeyListener(DigitsKeyListener.getInstance());
		    
		    // Set the non pushmate settings disabled if online
		    if (MallScoutActivity.online_mode.equals("O")) {
		    	ListPreference unit_key = (ListPreference) findPreference(getString(R.string.pref_unit_measure_type_key));
		    	unit_key.setEnabled(false);
		    	
		    	ListPreference pref =(ListPreference)findPreference("POPUP_SHOPNAME_KEY");
		  		pref.setEnabled(false);
		  		
		    	ListPreference pref2 =(ListPreference)findPreference("SHOW_DOT_KEY");
		  		pref2.setEnabled(false);
		  		
		    	ListPreference pref3 =(ListPreference)findPreference("SHOW_STORE_DETAILS");
		  		pref3.setEnabled(false);
		    }
		    
		    
		    EditTextPreference pace_size_default = (EditTextPreference)
			        findPreference(getString(R.string.pref_default_pace_size_key));
			    
			    // set the type of key allowed
			    pace_size_default.getEditText().setKeyListener(DigitsKeyListener.getInstance());

			    
			    
			    EditTextPreference latitude =  (EditTextPreference) findPreference("SCOUT_COORDS");
			  	
			  	
			  	// set the type of key allowed, putting DigitsKeyListener would resrict to digits
			    // removing the setkeylistener line seem to give point
			  	latitude.getEditText();
			    
			    EditTextPreference test_mode =  (EditTextPreference) findPreference("TESTING_MODE");
			    
			    test_mode.getEditText();
			    
			    // Special handling for the compilation
			    EditTextPreference test_compilation =  (EditTextPreference) findPreference("TESTING_COMPILATION");
			    
			    test_compilation.getEditText();
			    
			    // The compilation is picked up from the TESTING_COMPILATION preference
			    String new_compilation = test_compilation.getText();
			    // Only MallMate and MallScout are allowed
				if (new_compilation != null ) {
					if (new_compilation.equals("MallScout") || new_compilation.equals("MallMate")) {
					} else {
						new_compilation = "MallScout";
					}
					MallScoutActivity.compilation = new_compilation;
				}
			    
			    if (MallScoutActivity.compilation.equals("MallMate")) {
			    	
			    	  latitude.setShouldDisableView(true);
					  latitude.setEnabled(false);
					  // The mallmate application should not support all this testing features
					  pace_size_default.setShouldDisableView(true);
					  pace_size_default.setEnabled(false);
					  test_mode.setShouldDisableView(true);
					  test_mode.setEnabled(false);
			    	
			    	  ListPreference pref =(ListPreference)findPreference(getString(R.string.pref_default_show_distance_key));
			    	  pref.setEnabled(false);
			    }
			    
			    // Allow the test compilation option only for mallscout
			    if (!Private_password.package_rootname.equals("com.evtavio.android.mallscout") && 
			    !Private_password.package_rootname.equals("com.evtavio.android.malltest")) {

					  test_compilation.setShouldDisableView(true);
					  test_compilation.setEnabled(false);
					
				}
			
		}  
		
		@Override
		protected void onPause() {
			super.onPause();

			Log.d(THIS_MODULE, "onPause");

			// Refresh the preferences used
			MallScoutActivity.get_all_preferences();
			
			
		}
		@Override
		protected void onResume() {
			super.onResume();	 

			Log.d(THIS_MODULE, "onResume");

		}  

	}
