/*
 * Shows the published malls of a chosen country, fetched from a SOAP web service, and lets the
 * user start downloading one of them. onCreate first checks whether the mall named by
 * MallScoutActivity.mall_index is already stored (extract_mall_index), and this can launch
 * Mall_buy_two at once. It then fills the country spinner with request_country_list and the mall
 * list with extract_mall_list. Each web call runs on a worker thread that the UI thread joins, so
 * the screen waits until each reply is parsed. The parallel mall_list_* lists are shared by
 * reference with the inner adapter, and onResume reads flags left by Mall_restore_2 to roll back a
 * cancelled download or to close the screen.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class Mall_soldi2 extends Activity {
	private static final String THIS_MODULE = "Mall_soldi2";
	private Spinner facility_list;
	/**
	 * Set true whenever a buy or list activity is started; onResume only acts on the
	 * Mall_restore_2 flags while it is true, and the row click handler refuses a second purchase
	 * while it is set.
	 */
	private boolean download_in_progress = false;
	protected String facility_type_selected;
	/**
	 * Stays -1 until the country listener records the first selection.
	 */
	protected int country_position = -1;
	protected int facility_type_position = 0;
	/**
	 * Empty until the country listener finds the selected name in country_names; it is sent as
	 * CountryID in the SearchMall request, so the first search from onCreate on a new instance
	 * sends an empty ID.
	 */
	private String country_id_selected = "";
	/**
	 * Parallel to country_names: entry i is the service ID of country_names.get(i).
	 */
	private ArrayList<String> country_id = new ArrayList<String>();
	/**
	 * The mall_list_* fields are parallel lists: index i in each describes row i.
	 * extract_mall_list appends to all of them together for each published mall, and the adapter
	 * reads them by the same position.
	 */
	private ArrayList<String> mall_list_name = new ArrayList<String>();
	private ArrayList<String> mall_list_id = new ArrayList<String>();
	private ArrayList<String> mall_list_description = new ArrayList<String>();
	private ArrayList<String> mall_list_website = new ArrayList<String>();
	private ArrayList<String> mall_list_telephone = new ArrayList<String>();
	private ArrayList<String> mall_list_GPS = new ArrayList<String>();
	private ArrayList<String> mall_list_city = new ArrayList<String>();
	private ArrayList<String> mall_list_province = new ArrayList<String>();
	private ArrayList<String> mall_list_logo = new ArrayList<String>();
	/**
	 * "D" when the mall name is already in MallScoutActivity.List_mall_names, otherwise an empty
	 * string.
	 */
	private ArrayList<String> mall_list_control = new ArrayList<String>();
	/**
	 * Starts as null for each row; the adapter fills it lazily once the logo has been downloaded.
	 */
	private ArrayList<Bitmap> mall_list_bitmap = new ArrayList<Bitmap>();
	/**
	 * The array_mall_* lists hold the shop rows of the indexed mall read by extract_mall_index,
	 * one entry per row in each list. extract_mall_list copies entries from them into rows whose
	 * mall name matches.
	 */
	private ArrayList<String> array_mall_names = new ArrayList<String>();
	private ArrayList<String> array_mall_description = new ArrayList<String>();
	private ArrayList<String> array_mall_GPS = new ArrayList<String>();
	private ArrayList<String> array_mall_logos = new ArrayList<String>();
	private ArrayList<String> array_mall_website = new ArrayList<String>();
	private ArrayList<String> array_mall_telephone = new ArrayList<String>();
	/**
	 * Static, so it outlives one instance of the screen; it is cleared before each fetch and when
	 * onResume closes the screen.
	 */
	private static ArrayList<String> country_names = new ArrayList<String>();
	/**
	 * Static; its initial " " matches the default of get_preferences, so the length < 2 checks
	 * treat both the same.
	 */
	private static String country_selected = " ";
	private static ArrayAdapter<String> country_adapter;
	private ArrayAdapter<String> facility_type_adapter;
	private adapter_download_mall adapter;
	private LinearLayout screen_color;
	private static Spinner country_list;
	/**
	 * Raw PopulateCountry reply and the scan position within it, written by the worker thread in
	 * request_country_list.
	 */
	private static String XML_stuff = null;
	private static int XML_index = 0;
	private TextView warning_msg;
	/**
	 * Read only by list_malls as the SEARCH extra.
	 */
	private String search_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String preferred_country_code;

		Log.d(THIS_MODULE, "onCreate");
		setContentView(R.layout.mall_download1);
		screen_color = (LinearLayout) findViewById(R.id.download_mall_list_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		country_list = (Spinner) findViewById(R.id.country_spinner);
		facility_list = (Spinner) findViewById(R.id.facility_type_spinner);
		warning_msg = (TextView) findViewById(R.id.warning_message);
		// Both adapters use the same dropdown layout for the closed spinner and the open list.
		country_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item);
		facility_type_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item);
		country_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		facility_type_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Select a name from the index on the TaskManager main screen
		extract_mall_index();
		country_adapter.clear();
		preferred_country_code = "";
		// get_preferences returns " " for a missing key, so a missing preference fails the length
		// < 2 checks just like an empty one.
		country_selected = get_preferences("PREFERRED_COUNTRY");
		 
		// if the network is down or no country is available, then display a warning
		if (MallScoutActivity.network_is_up == false) {
			Toast.makeText(this, getString(R.string.internet_down), Toast.LENGTH_SHORT).show();
			warning_msg.setText(getString(R.string.internet_down));
		}
		else {
			// The GPS warning only shows when no usable country is stored, because only then is
			// the GPS-derived country needed.
			if (((country_selected == null) || (country_selected.length() < 2)) && !MallScoutActivity.gps_active) {
				Toast.makeText(this, getString(R.string.gps_not_active), Toast.LENGTH_SHORT).show();
				warning_msg.setText(getString(R.string.gps_not_active));
			}
		}

		// Falls back to the country code and name derived by MallScoutActivity;
		// preferred_country_code is only logged here.
		if ((country_selected == null) || (country_selected.length() < 2)) {
			preferred_country_code = MallScoutActivity.country_code;
			country_selected = MallScoutActivity.country_name;
		}
		
		Log.i(THIS_MODULE, "got country:" + country_selected + ",code:" + preferred_country_code);
		download_in_progress = false;
		Mall_restore_2.new_mall_rowid = -1; // flags a cancel operation, no change to the DB_control by Mall_restore_2
		Mall_restore_2.cancel_was_pressed = false; // flags a cancel/skip operation by Mall_restore_2

		// set global preference country_selected (default is the country derived from GPS),
		// and populate local Country variables
		change_preferences("PREFERRED_COUNTRY", country_selected);

		// if country name is available, add it to the country spinner
		if (country_selected != null)
			country_adapter.add(country_selected);

		// At first the spinner holds only the preferred country; set_country_list later replaces
		// its contents with the full list from the service.
		country_list.setAdapter(country_adapter);
		// If several spinner items equal the saved facility type, the last match stays selected.
		facility_type_selected = get_preferences("PREFERRED_FACILITY_TYPE");
		if (facility_type_selected != null)
			for (int i = 0; i < facility_list.getCount(); i++)
				if (facility_list.getItemAtPosition(i).equals(facility_type_selected))
					facility_list.setSelection(i);

		// Assign selection listeners to the spinners defined above
		AdapterView.OnItemSelectedListener country_spinnerListener = new on_country_selected_listener(Mall_soldi2.this,
				country_adapter);
		// A spinner usually reports its first selection to this listener, which reruns
		// extract_mall_list with the country ID matched by name.
		country_list.setOnItemSelectedListener(country_spinnerListener);
		AdapterView.OnItemSelectedListener facility_type_spinnerListener = new on_facility_type_selected_listener(
				Mall_soldi2.this, facility_type_adapter);
		facility_list.setOnItemSelectedListener(facility_type_spinnerListener);
		final ListView listview = (ListView) findViewById(R.id.mall_published_list);
		// The adapter is given the same list objects, so clearing and refilling them in
		// extract_mall_list changes what it shows without a new adapter.
		adapter = new adapter_download_mall(this, mall_list_name, mall_list_description, mall_list_GPS,
				mall_list_city, mall_list_province, mall_list_logo, mall_list_control, mall_list_bitmap);
		((ListView) listview).setAdapter(adapter);
		// The country list is fetched before the mall search so that set_country_list can select
		// the preferred country in the spinner.
		request_country_list();
		extract_mall_list();

		// Set on item selection to send the mall name to the B2 Buy class
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// Rows marked "D" are already installed, and clicking them does nothing.
				if (mall_list_control.get(position).equals("D")) // mall already installed
				{
				}
				else {
					if (download_in_progress)
						Toast.makeText(Mall_soldi2.this, getString(R.string.install_in_progress), Toast.LENGTH_LONG).show();
					else
						buy_mall(position);
				}
			}
		});
		listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);
		Log.i(THIS_MODULE, "button listeners set");
	}

	/**
	 * Blocks the calling thread for the given milliseconds; an interruption only prints the stack
	 * trace and returns early.
	 */
	private static void enter_wait(long mseconds) {
		try {
			Thread.sleep(mseconds);
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Looks up MallScoutActivity.mall_index among the stored mall names and, if found, loads that
	 * mall's shop rows ordered by name into the array_mall_* lists. If the name is missing or its
	 * status is "U", and Mall_restore_2.new_mall_rowid is -1, it opens Mall_buy_two to fetch the
	 * mall. onCreate calls this before it resets new_mall_rowid, so the value here is whatever was
	 * left from earlier.
	 */
	private void extract_mall_index() {
		int x, mall_rowid, delete_old_index = -1;

		// x indexes the parallel lists List_mall_names, List_mall_rowid and List_mall_status.
		x = MallScoutActivity.List_mall_names.indexOf(MallScoutActivity.mall_index);
		if (x >= 0) {
			array_mall_names.clear(); // this section cleans any leftover from an
										// aborted previous attempt
			array_mall_description.clear();
			array_mall_GPS.clear();
			array_mall_logos.clear();
			array_mall_website.clear();
			array_mall_telephone.clear();
			mall_rowid = MallScoutActivity.List_mall_rowid.get(x);
			Cursor SQL_shoplist = MallScoutActivity.mDbHelper.get_shoplist_and_more(mall_rowid, "name");
			if (SQL_shoplist != null) {
				// On an empty cursor moveToFirst leaves it after the last row, so the loop does
				// not run.
				SQL_shoplist.moveToFirst();
				while (!SQL_shoplist.isAfterLast()) {
					// Each pass appends one value to each of the six lists, so they stay aligned
					// by row.
					array_mall_names.add(SQL_shoplist.getString(SQL_shoplist.getColumnIndex("mallg_shop_name")));
					array_mall_description.add(SQL_shoplist.getString(SQL_shoplist.getColumnIndex("mallg_special_message")));
					array_mall_GPS.add(SQL_shoplist.getString(SQL_shoplist.getColumnIndex("mallg_shop_number")));
					array_mall_logos.add(SQL_shoplist.getString(SQL_shoplist.getColumnIndex("mallg_url2")));
					array_mall_website.add(SQL_shoplist.getString(SQL_shoplist.getColumnIndex("mallg_shop_url")));
					array_mall_telephone.add(SQL_shoplist.getString(SQL_shoplist.getColumnIndex("mallg_telephone")));
					SQL_shoplist.moveToNext();
				}
				SQL_shoplist.close();
			}
			// A stored mall with status "U" is handled as not found: x becomes -1 so the download
			// branch runs again, and delete_old_index keeps the row to remove.
			if (MallScoutActivity.List_mall_status.get(x).equals("U")) {
				delete_old_index = x;
				x = -1;
			}
		}
		
		if ((x < 0) && (Mall_restore_2.new_mall_rowid == -1)) {

			// Mall index not found in DB_control.
			// Go to the list of available malls
			download_in_progress = true;
			// Buy type "Online" with empty city, province, country and region, unlike buy_mall,
			// which fills them from the chosen row.
			Intent intent = new Intent(this, Mall_buy_two.class);
			intent.putExtra("BUY_TYPE", "Online");
			intent.putExtra("MALL_ID", MallScoutActivity.mall_index_mallid);
			intent.putExtra("MALL_NODE", "");
			intent.putExtra("MALL_NAME", MallScoutActivity.mall_index);
			intent.putExtra("CITY_NAME", "");
			intent.putExtra("PROVINCE_NAME", "");
			intent.putExtra("COUNTRY_NAME", "");
			intent.putExtra("REGION_ID", "");
			intent.putExtra("OPTION", "SEARCH1"); // one stage search adding
													// info can be inserted into the DB
			startActivityForResult(intent, 0);
			
			// an earlier attempt at getting information for an update has failed.
			// Get rid of old index
			if (delete_old_index >= 0) {
				// startActivityForResult returns at once, so the old mall's records are deleted
				// before Mall_buy_two takes over.
				Log.i(THIS_MODULE, "deleting old index");
				mall_rowid = MallScoutActivity.List_mall_rowid.get(delete_old_index);
				MallSelected.delete_mall_records(mall_rowid);
				MallScoutActivity.mDbHelper.delete_mall(mall_rowid);
			}
		}
	}

	// Populate mall details
	private void extract_mall_list() {
		// Clears every row list before the search refills them, so each call starts from empty
		// rows.
		mall_list_name.clear(); // this section cleans any leftover from an
								// aborted previous attempt
		mall_list_id.clear();
		mall_list_description.clear();
		mall_list_website.clear();
		mall_list_telephone.clear();
		mall_list_GPS.clear();
		mall_list_city.clear();
		mall_list_province.clear();
		mall_list_logo.clear();
		mall_list_control.clear();
		mall_list_bitmap.clear();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				String XML_stuff, function, parameter, status, mall_name;
				ArrayList<String> Mall_keywords = new ArrayList<String>();
				ArrayList<String> Mall_values = new ArrayList<String>();
				int index, x;

				function = "SearchMall";
				// With country_id_selected equal to "7", the parameter becomes
				// "<CountryID>7</CountryID><Name></Name>".
				parameter = "<CountryID>".concat(country_id_selected).concat("</CountryID><Name></Name>");
				XML_stuff = Mall_soap.call_soap(function, parameter); // MAIN WS
																		// CALL
																		// HERE
				index = 0;
				// The keyword order sets the positions in Mall_values: 0 MallID, 1 MallName, 2
				// MallStatus, 5 Name (used as city), 6 StateName.
				Mall_keywords.add("MallID");
				Mall_keywords.add("MallName");
				Mall_keywords.add("MallStatus");
				Mall_keywords.add("MallReservedDate");
				Mall_keywords.add("CategoryID");
				Mall_keywords.add("Name");
				Mall_keywords.add("StateName");

				if (XML_stuff != null) {
					// The scan stops when seven or fewer characters remain after index, or when
					// xml_extract returns a negative index, which jumps index to the end.
					while ((index + 6) < XML_stuff.length()) { // scan entire
																// list of malls
						index = Mall_soldi.xml_extract(Mall_keywords, Mall_values, index, XML_stuff, "MALL"); // field
																										// "STATUS"
																										// is
																										// being
																										// returned
																										// in
																										// "Mall_values.get(2)"
						if (index >= 0) {
							status = Mall_values.get(2);
							mall_name = Mall_values.get(1);
							// Exact, case-sensitive match against installed mall names; it decides
							// the "D" control flag below.
							x = MallScoutActivity.List_mall_names.indexOf(mall_name);

							// Copy only those malls with a PUBLISHED status
							if (status.equals("Published")) {
								
								// If the mall has already been downloaded, set
								// "control" to D, otherwise set it to ""
								// z locates the mall name in the local shop list
								int z = -1;
								// Case-insensitive match against the shop list; if several names
								// match, the last one wins.
								for (int i = 0; i < array_mall_names.size (); i++) {
									String name = (String) array_mall_names.get(i);
									if (mall_name.equalsIgnoreCase(name))
										z = i;
								}
								// Malls without "Published" status add no row at all, so every
								// list grows by one entry per published mall only.
								mall_list_name.add((String) Mall_values.get(1));
								mall_list_id.add((String) Mall_values.get(0));
								mall_list_city.add((String) Mall_values.get(5)); // field
																					// "City"
																					// is
																					// being
																					// returned
																					// in
																					// "Mall_values.get(5)"
								mall_list_province.add((String) Mall_values.get(6)); // field
																						// "State
																						// Name"
																						// is
																						// being
																						// returned
																						// in
																						// "Mall_values.get(6)"
								if (z >= 0)  // mall was found in the local shop list
								{
									mall_list_description.add((String) array_mall_description.get(z));
									mall_list_GPS.add((String) array_mall_GPS.get(z));
									mall_list_logo.add((String) array_mall_logos.get(z));
									mall_list_website.add((String) array_mall_website.get(z));
									mall_list_telephone.add((String) array_mall_telephone.get(z));
								}
								else
								{
									// Unmatched malls get empty strings so that all lists stay the
									// same length as mall_list_name.
									mall_list_description.add("");
									mall_list_GPS.add("");
									mall_list_logo.add("");
									mall_list_website.add("");
									mall_list_telephone.add("");									
								}
								// A null placeholder keeps the bitmap list aligned; the adapter
								// fetches the logo when the row is first drawn.
								mall_list_bitmap.add(null);
								if (x < 0)
									mall_list_control.add("");
								else
									mall_list_control.add("D");
							}
						}
						else
							index = XML_stuff.length();
					}
				}
				Mall_keywords.clear();
				Mall_values.clear();
			}
		});
		thread.start(); 
		try {
			// The UI thread blocks until the reply is parsed, so notifyDataSetChanged below sees
			// the completed lists that the worker filled directly.
			thread.join(); // wait for search thread to finish
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged(); // this sets/refreshes the data set on
										// the list view
	}

	// create the MENU on the top screen
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.list_menu_mm, menu);
		return true;
	}

	/**
	 * Returns true for the three known menu ids; any other item is passed to the superclass.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
		case R.id.menu_settings: {
			Intent i = new Intent(this, TaskPreferences.class); // go to
																// PREFERENCES
			startActivity(i);
			break;
		} // menu items

		case R.id.menu_help: {
			local_help();
			break;
		} // menu items

		case R.id.menu_tutorial: {
			tutorial_menu();
			break;
		} // menu items

		default:
			handled = super.onMenuItemSelected(featureId, item);
			break;
		}
		return handled;
	}

	// Menu sub-routines
	private void tutorial_menu() {
		Intent i = new Intent(this, Mall_tutorial.class); // go to MALL TUTORIAL
		startActivityForResult(i, 0);
	}

	// Menu sub-routines (continue)
	private void local_help() {
		// Mall_local_help receives its text in the LOCAL_TEXT extra.
		Intent i = new Intent(this, Mall_local_help.class); // go to Local Help
		String text = getString(R.string.help_text24_line1);
		i.putExtra("LOCAL_TEXT", text);
		startActivityForResult(i, 0);
	}

	/**
	 * Passes the chosen row's ID, name, city and province plus the current country to
	 * Mall_buy_two; index must be a valid row position.
	 */
	private void buy_mall(int index) {
		Intent intent;

		intent = new Intent(this, Mall_buy_two.class);
		intent.putExtra("BUY_TYPE", "Map");
		intent.putExtra("MALL_ID", mall_list_id.get(index));
		intent.putExtra("MALL_NODE", "");
		intent.putExtra("MALL_NAME", mall_list_name.get(index));
		intent.putExtra("CITY_NAME", mall_list_city.get(index));
		intent.putExtra("PROVINCE_NAME", mall_list_province.get(index));
		intent.putExtra("COUNTRY_NAME", country_selected);
		intent.putExtra("REGION_ID", "");
		intent.putExtra("OPTION", "SEARCH1");
		download_in_progress = true;
		startActivityForResult(intent, 0);
	}

	private void list_malls() {
		Intent intent;

		// TYPE carries the facility spinner position as an int, not its label.
		intent = new Intent(this, Mall_buylist.class);
		intent.putExtra("COUNTRY_ID", country_id_selected);
		intent.putExtra("STATE_ID", "");
		intent.putExtra("COUNTRY_NAME", country_selected);
		intent.putExtra("STATE_NAME", "");
		intent.putExtra("CITY_NAME", "");
		intent.putExtra("TYPE", facility_type_position);
		intent.putExtra("OPTION", "SEARCH");
		intent.putExtra("SEARCH", search_name);
		download_in_progress = true;
		startActivityForResult(intent, 0);
	}

	private void change_preferences(String key, String new_value) {
		MallScoutActivity.change_preferences(key, new_value);
	}

	private String get_preferences(String key) {
		String preference;

		// Returns " " when the key has never been set.
		preference = PreferenceManager.getDefaultSharedPreferences(this).getString(key, " ");
		return (preference);
	}

	/**
	 * Fetches countries through PopulateCountry on a worker thread, joins it, then rebuilds the
	 * spinner with set_country_list. country_id and country_names get one entry each per parsed
	 * COUNTRY element, so they stay aligned.
	 */
	private void request_country_list() {
		country_names.clear(); // this section cleans any leftover from an
								// aborted previous attempt
		country_id.clear();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				String function, parameter;
				ArrayList<String> country_keywords = new ArrayList<String>();
				ArrayList<String> country_values = new ArrayList<String>();

				function = "PopulateCountry";
				parameter = " ";
				XML_stuff = Mall_soap.call_soap(function, parameter); // MAIN WS
																		// CALL
																		// HERE
				XML_index = 0;
				country_keywords.add("CountryID");
				country_keywords.add("CountryName");
				if (XML_stuff != null) {
					// Same end rule as the mall scan: stop when seven or fewer characters remain
					// or xml_extract reports no further element.
					while ((XML_index + 6) < XML_stuff.length()) { // scan entire
																	// list of
																	// countries
						XML_index = Mall_soldi.xml_extract(country_keywords, country_values, XML_index, XML_stuff, "COUNTRY");
						if (XML_index >= 0) {
							country_id.add((String) country_values.get(0));
							country_names.add((String) country_values.get(1));
							continue;
						}
						else
							XML_index = XML_stuff.length();
					}
				}
			}
		});
		thread.start(); 
		try {
			thread.join(); // wait for search thread to finish
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		set_country_list();
	}

	/**
	 * Static, so it depends on country_adapter and country_list having been set in onCreate. It
	 * selects the entry equal to country_selected (the last one if repeated); if none matches, the
	 * spinner keeps its default position.
	 */
	private static void set_country_list() {
		int default_position;

		default_position = -1;
		country_adapter.clear();
		for (int i = 0; i < country_names.size(); i++) {
			country_adapter.add(country_names.get(i));
			if (country_names.get(i).equals(country_selected))
				default_position = i;
		}
		country_list.setAdapter(country_adapter);
		if (default_position >= 0) {
			country_list.setSelection(default_position);
		}
	}

	protected void onPause() {
		super.onPause();
		Log.d(THIS_MODULE, "onPause");
	}

	/**
	 * When a child activity returns after a download was started, Mall_restore_2 has left
	 * new_mall_rowid and cancel_was_pressed for this screen to act on.
	 */
	protected void onResume() {
		super.onResume();
		Log.d(THIS_MODULE, "onResume");

		if (download_in_progress) {
			// if a mall/malls download has been aborted, then erase what has been done so far
			if (Mall_restore_2.cancel_was_pressed) {
				// A cancel means a partly stored mall is removed, both its records and its mall
				// row, using the row id Mall_restore_2 recorded.
				MallSelected.delete_mall_records(Mall_restore_2.new_mall_rowid);
				MallScoutActivity.mDbHelper.delete_mall(Mall_restore_2.new_mall_rowid);
			}

			// if the screen must return to the Mall Selection one, then erase (static) variables on this screen
			if ((Mall_restore_2.cancel_was_pressed == true) || (Mall_restore_2.new_mall_rowid > 0)) {
				country_names.clear();
				country_id.clear();
				mall_list_name.clear();
				mall_list_id.clear();
				mall_list_description.clear();
				mall_list_website.clear();
				mall_list_telephone.clear();
				mall_list_GPS.clear();
				mall_list_city.clear();
				mall_list_province.clear();
				mall_list_logo.clear();
				mall_list_control.clear();
				mall_list_bitmap.clear();
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(THIS_MODULE, "onDestroy");
		super.onDestroy();
		// Clears the shop lists loaded by extract_mall_index.
		array_mall_names.clear();
		array_mall_description.clear();
		array_mall_GPS.clear();
		array_mall_logos.clear();
		array_mall_website.clear();
		array_mall_telephone.clear();
	}

	/**
	 * Adapter that builds one list row per entry of the activity's mall lists, held by reference,
	 * and fetches each logo the first time its row is drawn. getItem and getItemId both return the
	 * position itself.
	 */
	private class adapter_download_mall extends BaseAdapter {
		private Context context;
		private ArrayList<String> mall_list_name;
		private ArrayList<String> mall_list_description;
		private ArrayList<String> mall_list_GPS;
		private ArrayList<String> mall_list_city;
		private ArrayList<String> mall_list_province;
		private ArrayList<String> mall_list_logo;
		private ArrayList<String> mall_list_control;
		private ArrayList<Bitmap> mall_list_bitmap;

		private adapter_download_mall(Activity activity, ArrayList<String> list_name, ArrayList<String> list_description,
			ArrayList<String> list_GPS, ArrayList<String> list_city, ArrayList<String> list_province,
			ArrayList<String> list_logo, ArrayList<String> list_control, ArrayList<Bitmap> list_bitmap) {
			this.context = activity;
			this.mall_list_name = list_name;
			this.mall_list_description = list_description;
			this.mall_list_GPS = list_GPS;
			this.mall_list_city = list_city;
			this.mall_list_province = list_province;
			this.mall_list_logo = list_logo;
			this.mall_list_control = list_control;
			this.mall_list_bitmap = list_bitmap;
		}

		/**
		 * The row count comes from mall_list_name, so every other list must be at least as long.
		 */
		public int getCount() {
			return this.mall_list_name.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			private ImageView thumb_image;
			private TextView mall_name;
			private TextView mall_description;
			private TextView mall_location;
			private TextView mall_distance;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater;
			ViewHolder holder;
			String location, coord, distance;
			Bitmap logo;
			float latitude_value, longitude_value;

			// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			View rowView = convertView; // reused view
			if (rowView == null) {
				mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = mInflater.inflate(R.layout.mall_download_list_row1, null);
				holder = new ViewHolder();
				holder.thumb_image = (ImageView) rowView.findViewById(R.id.mall_download_list_image);
				holder.mall_name = (TextView) rowView.findViewById(R.id.mall_download_list_name);
				holder.mall_description = (TextView) rowView.findViewById(R.id.mall_download_list_description);
				holder.mall_location = (TextView) rowView.findViewById(R.id.mall_download_list_location);
				holder.mall_distance = (TextView) rowView.findViewById(R.id.mall_download_list_distance);
				rowView.setTag(holder);
			}
			holder = (ViewHolder) rowView.getTag();
			holder.mall_name.setText(mall_list_name.get(position));

			// Already installed set
			if (mall_list_control.get(position).equals("D")) {
				holder.mall_description.setText(R.string.already_installed);
				holder.mall_description.setTextColor(Color.RED);
			}
			else {
				holder.mall_description.setTextColor(Color.BLACK);
				holder.mall_description.setText(mall_list_description.get(position));
			}
			// A city "A" and a province "B" produce "A, B".
			location = mall_list_city.get(position).concat(", ").concat(mall_list_province.get(position));
			holder.mall_location.setText(location);

			// calculate distance from target destination
			distance = "";
			coord = (String) mall_list_GPS.get(position);
			// Coordinates of three characters or fewer leave the distance empty.
			if ((coord != null) && (coord.length() > 3)) {
				latitude_value = MallScoutActivity.pack_latitude(coord);
				// The second value is parsed from the remainder of coord, starting at
				// MallScoutActivity.latitude_scan_pointer as left by the first call.
				longitude_value = MallScoutActivity.pack_latitude(coord.substring(MallScoutActivity.latitude_scan_pointer, coord.length()));
				distance = MallScoutActivity.calculate_distance(latitude_value, longitude_value);
			}
			holder.mall_distance.setText(distance);
			
			// set up the image for the list			
			logo = mall_list_bitmap.get(position);
			// Clearing the image stops a recycled row from keeping the previous row's logo when
			// this row has none.
			holder.thumb_image.setImageBitmap(null);
			
			// if image is not available, then retrieve it.
			// Otherwise, set it
			
			if (logo == null)
				extract_mall_logo(position);
			// Read again because extract_mall_logo may have just stored the bitmap.
			logo = mall_list_bitmap.get(position);

			if (logo != null) {
				// resize the image to avoid squeezing
				Mall_advertising_message.reset_image_size((ImageView) holder.thumb_image, logo, "T");
				holder.thumb_image.setImageBitmap(logo);
			}
			return rowView;
		}

		private void extract_mall_logo(int index) {
			String logo_url;

			// get the URL, if any, for the given mall
			logo_url = mall_list_logo.get(index);
			// Only URLs longer than three characters are fetched; a malformed URL passes null, and
			// extract_single_image then does nothing.
			if ((logo_url != null) && (logo_url.length() > 3)) {
				URL url2;

				url2 = null;
				try {
					url2 = new URL(logo_url);
				}
				catch (MalformedURLException e) {
					e.printStackTrace();
				}
				extract_single_image(url2, index);
			}
		}

		/**
		 * Network reads are not allowed on Android's main thread, so decoding runs on a worker
		 * that is joined at once. The row stays null on an I/O error, a failed decode or an
		 * out-of-memory error.
		 */
		private void extract_single_image(final URL url1, final int index) {
			Thread thread1 = new Thread(new Runnable() {
				Bitmap bitmap_image = null;

				public void run() {
					try {
						if (url1 != null) {
							bitmap_image = BitmapFactory.decodeStream(url1.openConnection().getInputStream());
							if (bitmap_image != null) {
								mall_list_bitmap.set(index, bitmap_image);
							}
						}
					}
					catch (IOException e) {
						e.printStackTrace();
					}
					catch (OutOfMemoryError e) {
						Log.e(THIS_MODULE, "out of memory error:" + String.valueOf(url1));
					}
				}
			});
			thread1.start(); // start thread
			try {
				thread1.join(); // wait for thread1 to finish
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public class on_country_selected_listener implements AdapterView.OnItemSelectedListener {
		Activity mLocalContext;
		ArrayAdapter<String> mLocalAdapter;

		public on_country_selected_listener(Activity App, ArrayAdapter<String> Adapt) {
			mLocalContext = App;
			mLocalAdapter = Adapt;
		}

		/**
		 * Stores the chosen country, saves it as the preference when it changed, finds its service
		 * ID and reruns the mall search for it.
		 */
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long row) {
			String old_country;
			int x;

			((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
			old_country = country_selected;
			country_position = pos;
			country_selected = parent.getItemAtPosition(pos).toString();
			
			// update global variable country_selected and its corresponding preference
			if (country_selected.equals(old_country) == false)
				change_preferences("PREFERRED_COUNTRY", country_selected);
			// If the name is not in country_names, country_id_selected keeps its previous value
			// and the search below reuses it.
			x = country_names.indexOf(country_selected);
			if (x >= 0)
				country_id_selected = (String) country_id.get(x); 
			
			Log.i(THIS_MODULE, "country listener. selected:" + country_selected + ",id:" + country_id_selected + ",at pos:" + pos
						+ ",at row:" + row + ",old country:" + old_country);
			// Runs on every selection, including the spinner's first one, so each triggers a full
			// blocking web search.
			extract_mall_list();
		}

		public void onNothingSelected(AdapterView<?> parent) {
			return;
		}
	}

	public class on_facility_type_selected_listener implements AdapterView.OnItemSelectedListener {
		Activity mLocalContext;
		ArrayAdapter<String> mLocalAdapter;

		public on_facility_type_selected_listener(Activity App, ArrayAdapter<String> Adapt) {
			mLocalContext = App;
			mLocalAdapter = Adapt;
		}

		/**
		 * Records the position and label of the chosen facility type; the position is what
		 * list_malls sends as TYPE.
		 */
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long row) {
			int old_facility_type_selection;

			old_facility_type_selection = facility_type_position;
			((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
			facility_type_position = pos;
			facility_type_selected = parent.getItemAtPosition(pos).toString();
			if (facility_type_selected.equals(old_facility_type_selection) == false)
				change_preferences("PREFERRED_FACILITY_TYPE", facility_type_selected);
		}

		public void onNothingSelected(AdapterView<?> parent) {
			return;
		}
	}
}
