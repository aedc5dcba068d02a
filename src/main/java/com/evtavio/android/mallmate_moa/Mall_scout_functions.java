/*
 * Shows the scout function menu. Each image button opens another activity through
 * startActivityForResult with request code 0, and the options menu opens settings or the tutorial.
 * Reserve, publish and admin download do nothing while Private_password.junior_scout is true. The
 * admin download controls are made visible only when MallScoutActivity.TESTING_MODE begins with
 * one fixed seven-character value, ignoring case. The screen background comes from
 * MallScoutActivity.BACKGROUND_COLOR_CODE.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class Mall_scout_functions extends Activity {
	
	final static private String THIS_MODULE = "Mall_scout_functions";
	
	
	    // Buttons
		private ImageButton  database_activities;
		private ImageButton define_sample_mall;
		/**
		 * Bound to the button_restore_mall view. It opens Mall_restore_1, the logon and map list
		 * screen.
		 */
		private ImageButton list_maps;
		private ImageButton add_a_mall;
		private ImageButton button_list_my_malls;
		private ImageButton button_select_country;
		private ImageButton button_reserve_mall;
		private ImageButton publish_map;
		private ImageButton button_admin_download;
		private TextView textview_admin_download;
		private TextView admin_download_empty;
		
		
		private ScrollView screen_color;
			

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			Log.d(THIS_MODULE, "onCreate");
			
			setContentView(R.layout.scout_functions);

			
			database_activities = (ImageButton) findViewById(R.id.button_database_definitions) ;
			define_sample_mall = (ImageButton) findViewById(R.id.button_define_sample) ;
			list_maps = (ImageButton) findViewById(R.id.button_restore_mall) ;
			add_a_mall = (ImageButton) findViewById(R.id.button_add_a_mall) ;
			button_list_my_malls = (ImageButton) findViewById(R.id.button_list_all_malls);
			button_select_country = (ImageButton) findViewById(R.id.button_select_country);
			button_reserve_mall = (ImageButton) findViewById(R.id.button_reserve_mall);
			publish_map = (ImageButton) findViewById(R.id.button_publish_map);
			button_admin_download = (ImageButton) findViewById(R.id.button_admin_download);
			textview_admin_download = (TextView) findViewById(R.id.textview_admin_download);
			admin_download_empty = (TextView) findViewById(R.id.admin_download_empty);
			
			// The length check keeps substring(0,7) from throwing on shorter strings, and the null
			// check comes first. If the test fails, the layout's own visibility for the three
			// admin views stays.
			if (MallScoutActivity.TESTING_MODE != null && MallScoutActivity.TESTING_MODE.length()>6) {
				if (MallScoutActivity.TESTING_MODE.substring(0,7).equalsIgnoreCase("Janedoe")) {
					button_admin_download.setVisibility(View.VISIBLE);
					textview_admin_download.setVisibility(View.VISIBLE);
					admin_download_empty.setVisibility(View.VISIBLE);
				}
			}

			// set the background color of the screen
			screen_color = (ScrollView) findViewById(R.id.scout_functions_screen);
			screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
			
						
			register_ButtonListeners();
			
			// Only a warning. All buttons are still wired.
			if (MallScoutActivity.network_is_up == false) {
				Toast.makeText(this, getString(R.string.internet_down), Toast.LENGTH_SHORT).show();
			}

		}

		/**
		 * Wires every button to its launcher. This class does not override onActivityResult, so
		 * the request code 0 passed on each launch is never read here.
		 */
		private void register_ButtonListeners() {
			database_activities.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					intent_database_definitions();

				}
			});
			

			define_sample_mall.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					intent_sample_mall();

				}
			});
			
			
			list_maps.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					intent_list_maps_from_web();
					
					

				}
			});
			
			add_a_mall.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					intent_new_mall();

				}
			});
			

			button_reserve_mall.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// junior_scout is checked at click time, so a change applies without
					// recreating the screen. While it is true the click does nothing and shows no
					// message.
					if (!Private_password.junior_scout) {
						
						intent_reserve_mall();
						
					}

				}
			});
			
			publish_map.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					if (!Private_password.junior_scout) {
						
						publish_map();
						
					}

				}
			});
			


			button_list_my_malls.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					list_my_malls();

				}
			});
			button_select_country.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					select_country();

				}
			});
			button_admin_download.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					if (!Private_password.junior_scout) {

							admin_download();
						
					}

				}
			});

		}

		
		  /**
		   * Inflates list_menu_mm. Returning true makes the menu show.
		   */
		  @Override public boolean onCreateOptionsMenu(Menu menu) {
		  
		  super.onCreateOptionsMenu(menu); MenuInflater inflater =
		  getMenuInflater(); inflater.inflate(R.menu.list_menu_mm, menu); return
		  true; }
		 
		
		// Handles the menu item selected by the user.
		@Override
		public boolean onMenuItemSelected(int featureId, MenuItem item) {
			// Settings and help are handled here and return true. Any other item goes to the
			// superclass, and its answer is returned.
			boolean result = true;

			
			 switch (item.getItemId()) {
			 case R.id.menu_settings:
			 Intent i = new Intent(this, TaskPreferences.class);
			 startActivity(i);
			  
			  break;
			 
			case R.id.menu_help:
				help_menu(); break;

			default:
				result = super.onMenuItemSelected(featureId, item);
				break;
			}
			 
			return result;
		}

		/**
		 * Opens Mall_header with an _id extra of 0 stored as a long, so the receiver has to read
		 * it as a long to get that value.
		 */
		private void intent_new_mall() {
			Intent i = new Intent(this, Mall_header.class);
					
					long rowid = 0;
					i.putExtra("_id", rowid);
					
					startActivityForResult(i, 0);

		}
		
		/**
		 * Reached only through the admin download button, which is hidden unless the TESTING_MODE
		 * check in onCreate passed.
		 */
		private void admin_download() {
			Intent i = new Intent(this, Mall_admin_download.class);
			
			startActivityForResult(i, 0);

		}
		
		private void publish_map() {
			Intent i = new Intent(this, Mall_publish_1.class);
			
			startActivityForResult(i, 0);

		}
		
		private void intent_reserve_mall() {
			Intent i = new Intent(this, Mall_soldi.class);
						
			startActivityForResult(i, 0);

		}
		
		private void list_my_malls() {
			Intent i = new Intent(this, Mall_list_my_malls.class);
						
			startActivityForResult(i, 0);

		}

		private void select_country() {
			Intent i = new Intent(this, Mall_country_select.class);
						
			startActivityForResult(i, 0);

		}

		
		private void intent_list_maps_from_web() {
			
			Intent i = new Intent(this, Mall_restore_1.class);
					
			
			startActivityForResult(i, 0);

		}
		
		private void intent_sample_mall() {
			Intent i = new Intent(this, Mall_sample.class);
					
			startActivityForResult(i, 0);

		}
	
		
		private void intent_database_definitions() {
			Intent i = new Intent(this, MallDatabase.class);
					
			startActivityForResult(i, 0);

		}
		
		/**
		 * The help menu item opens the tutorial screen.
		 */
		private void help_menu() {
			Intent i = new Intent(this, Mall_tutorial.class);
					
			startActivityForResult(i, 0);

		}
		
		
		@Override
		protected void onPause() {
			super.onPause();
			Log.d(THIS_MODULE, "onPause");

		}

		/**
		 * Only logs. Admin visibility is set once in onCreate, so it is not rechecked when the
		 * user returns to this screen.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			Log.d(THIS_MODULE, "onResume");

		}
		
}
