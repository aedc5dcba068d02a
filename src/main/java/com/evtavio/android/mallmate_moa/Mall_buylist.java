/*
 * Shows the facilities of a chosen city, or those matching a name search, and lets the user open a
 * purchase or mapping screen for one of them. onCreate reads the search criteria from the intent,
 * clears the shared lists and calls extract_list_malls. That method fetches the list from the
 * service on a worker thread, fills parallel lists index by index, then calls list_mall_names to
 * build one table row per qualifying facility. A row's button carries its list index, which
 * buy_mall uses to pass that facility's details to Mall_buy_two; rows and buttons behave
 * differently when MallScoutActivity.compilation is "MallScout". onResume closes this screen after
 * the purchase flow signals a cancel or a newly stored mall.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Scanner;

/*
 * This module provides the list of malls in a user defined area
 * and implements buying which is handled by Mall_buy_two.java
 */

public class Mall_buylist extends Activity {

	private static final String THIS_MODULE = "Mall_buylist";
	private String country_identity = " ", state_identity = " ", city_identity = " ";
	private static int facility_type_position;
	private static String search_name = " ", option = " ";
	private static String msg_available = " ", msg_available_star = " ", msg_reserved = " ", msg_not_mapped = " ", msg_under_construction = " ";
	private static String msg_ready = " ", msg_add_facility_to_list = " ";
	private String city_selected, country_selected, state_selected;
	/**
	 * Several lists and settings are static, so they outlive an instance and are shared by all
	 * instances; onCreate clears the lists before each load so entries from an earlier screen are
	 * not kept.
	 */
	private static ArrayList<String> mall_names = new ArrayList<String>();
	private static ArrayList<String> mall_status = new ArrayList<String>();
	private ArrayList<String> mall_datetime = new ArrayList<String>();
	/**
	 * mall_id, mall_names, mall_status, mall_datetime, mall_typeID, mall_cityname, mall_province
	 * and mall_province_id are parallel: position i in each describes the same facility, since
	 * extract_list_malls adds to all of them together.
	 */
	private ArrayList<String> mall_id = new ArrayList<String>();
	private static ArrayList<String> mall_typeID = new ArrayList<String>();
	private static ArrayList<String> mall_cityname = new ArrayList<String>();
	private static ArrayList<String> mall_province = new ArrayList<String>();
	private static ArrayList<String> mall_province_id = new ArrayList<String>();
	private String current_node = " ";
	private TextView screen_header;
	private static TableLayout shop_table;
	private String XML_stuff;
	private int XML_index;
	private LinearLayout screen_color;
	/**
	 * Set by buy_mall and checked in onResume to decide whether returning from the purchase flow
	 * should close this screen.
	 */
	private boolean download_in_progress = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate");
		setRowIdFromIntent();
		Log.i(THIS_MODULE,"received state id:" + state_identity + ",name:" + state_selected + ",city:" + city_identity);
		setContentView(R.layout.mall_search_buylist);
		screen_color = (LinearLayout) findViewById(R.id.buylist_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);

		screen_header = (TextView) findViewById(R.id.buylist_header);
		String facility_description = "";
		// Only positions 0 to 4 have a description; any other position leaves the facility type in
		// the header empty, although list_mall_names filters positions up to 7.
		switch (facility_type_position) {
			case 0:
				facility_description = getString(R.string.facility_mall);
				break;
			case 1:
				facility_description = getString(R.string.facility_airport);
				break;
			case 2:
				facility_description = getString(R.string.facility_hospital);
				break;
			case 3:
				facility_description = getString(R.string.facility_office);
				break;
			case 4:
				facility_description = getString(R.string.facility_university);
				break;
		}
		current_node = getString(R.string.search_facility_type).concat(facility_description).concat("\n")
			.concat(getString(R.string.country_code)).concat(country_selected).concat("\n")
			.concat(getString(R.string.search_province_code)).concat(state_selected).concat("\n")
			.concat(getString(R.string.search_city_code)).concat(city_selected);
		screen_header.setText(current_node);

		mall_id = new ArrayList<String>();
		download_in_progress = false;
		shop_table = (TableLayout) findViewById(R.id.buylist_table);

		msg_available = getString(R.string.available);
		msg_available_star = getString(R.string.available_star);
		msg_reserved = getString(R.string.reserved);
		msg_not_mapped = getString(R.string.not_mapped);
		msg_under_construction = getString(R.string.under_construction);
		msg_ready = getString(R.string.ready);
		msg_add_facility_to_list = getString(R.string.add_facility_to_list);
		
		mall_names.clear();
		mall_status.clear();
		mall_datetime.clear();
		mall_id.clear();
		mall_typeID.clear();
		mall_cityname.clear();
		mall_province.clear();
		mall_province_id.clear();

		//populate mall list
		extract_list_malls();

		Log.i(THIS_MODULE, "end onCreate");
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.list_menu_mm, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Handled items return true; anything else is passed to the superclass, and its result is
		// returned.
		boolean retcode = true;
		switch (item.getItemId()) {
		case R.id.menu_settings:
			Intent i = new Intent(this, TaskPreferences.class);
			startActivity(i);
			break;

		case R.id.menu_help:
			local_help();
			break;

		case R.id.menu_tutorial:
			tutorial_menu();
			break;

		default:
			retcode = super.onMenuItemSelected(featureId, item);
		}

		return retcode;
	}


	private void tutorial_menu() {

		Intent i = new Intent(this, Mall_tutorial.class);
		startActivityForResult(i, 0);
	}


	private void local_help () {

		Intent i = new Intent(this, Mall_local_help.class);
		String text = getString(R.string.help_text25_line1);
		// A "MallScout" build shows a different help text and asks the help screen for its URL
		// option.
		if (MallScoutActivity.compilation.equals("MallScout")) {
			text = getString(R.string.help_text26_line1);
			i.putExtra("URL_OPTION", "YES");
		}
		i.putExtra("LOCAL_TEXT", text);
		startActivityForResult(i, 0);
	}



	//display list of malls taking into account search criteria
	private void list_mall_names() {
		boolean pending_status, purchase_allowed, qualifies;

		Button purchase_map;
		TextView nameCol;
		TableRow newRow;
		shop_table.removeAllViews();
		String availability;

		for (int i=0; i<mall_names.size(); i++) {

			purchase_allowed = true;
			qualifies = false;
			// A facility type id of "9" qualifies under every selected position; otherwise each
			// position accepts one id, for example position 2 accepts "4" and position 7 accepts
			// "10".
			if (facility_type_position==0 && (mall_typeID.get(i).equals("9") || mall_typeID.get(i).equals("1"))) {
				qualifies = true;
			}
			if (facility_type_position==1 && (mall_typeID.get(i).equals("9") || mall_typeID.get(i).equals("3"))) {
				qualifies = true;
			}
			if (facility_type_position==2 && (mall_typeID.get(i).equals("9") || mall_typeID.get(i).equals("4"))) {
				qualifies = true;
			}
			if (facility_type_position==3 && (mall_typeID.get(i).equals("9") || mall_typeID.get(i).equals("5"))) {
				qualifies = true;
			}
			if (facility_type_position==4 && (mall_typeID.get(i).equals("9") || mall_typeID.get(i).equals("6"))) {
				qualifies = true;
			}
			if (facility_type_position==5 && (mall_typeID.get(i).equals("9") || mall_typeID.get(i).equals("7"))) {
				qualifies = true;
			}
			if (facility_type_position==6 && (mall_typeID.get(i).equals("9") || mall_typeID.get(i).equals("8"))) {
				qualifies = true;
			}
			if (facility_type_position==7 && (mall_typeID.get(i).equals("9") || mall_typeID.get(i).equals("10"))) {
				qualifies = true;
			}
			if (qualifies) {

				availability = " ";
				pending_status = false;
				purchase_allowed = true;

				//facilities with id=9 match every facility type and get no status text
				if (!mall_typeID.get(i).equals("9")) {
					// In a "MallScout" build, a blank or "Open" status shows as available,
					// "Reserved", "Requested" or "Published" shows as reserved with purchase
					// blocked, and "Reserved (Temp)" shows as available with a star.
					if (MallScoutActivity.compilation.equals("MallScout")) {
						if (mall_status.get(i) == null || mall_status.get(i).equals(" ") || mall_status.get(i).equals("Open")) {
							availability = msg_available;
						}
						if (mall_status.get(i).equals("Reserved") || mall_status.get(i).equals("Requested") || mall_status.get(i).equals("Published")) {
							availability = msg_reserved;
							purchase_allowed = false;
						}
						if (mall_status.get(i).equals("Reserved (Temp)")) {
							availability = msg_available_star;
						}
					}
					//MallMate
					else {
						// In other builds the default label is not mapped; blank and "Open" block
						// the purchase, any status starting with "Reserved" marks the row pending
						// as under construction, and "Published" shows ready and allows it. For
						// example, "Reserved (Temp)" has at least eight characters and starts with
						// "Reserved", so it becomes pending.
						availability = msg_not_mapped;
						if (mall_status.get(i) == null) {
							purchase_allowed = false;
						}
						else {
							if (mall_status.get(i).length()>=1	&& mall_status.get(i).equals(" ")) {
								purchase_allowed = false;
							}
							if (mall_status.get(i).length()>=4	&& mall_status.get(i).equals("Open")) {
								purchase_allowed = false;
							}
							if (mall_status.get(i).length()>=8 && mall_status.get(i).substring(0, 8).equals("Reserved")) {
								availability = msg_under_construction;
								pending_status = true;
							}
							if (mall_status.get(i).length()>=9 && mall_status.get(i).equals("Published")) {
								availability = msg_ready;
								purchase_allowed = true;
							}
						}
					}
				}

				// Outside a "MallScout" build, rows that are neither purchasable nor pending are
				// left out of the table entirely.
				if (!MallScoutActivity.compilation.equals("MallScout") && !purchase_allowed && !pending_status) {
					//no action, just skip
				}
				else {
					newRow = new TableRow(this);
					nameCol = new TextView(this);
					purchase_map = new Button(this);
					nameCol.setLines(4);
					String combined_name = mall_names.get(i);
					// Search results can span cities, so the province and city are appended on
					// their own lines.
					if (search_name != null && !search_name.equals(" ")) {
						combined_name = combined_name.concat("\n").concat(mall_province.get(i)).concat("\n").concat(mall_cityname.get(i));
					}
					nameCol.setText(combined_name);
					nameCol.setTextColor(MallScoutActivity.BLACK_COLOR);

					// The tag is the index into the parallel lists, read back in the click
					// listener.
					purchase_map.setTag(i);

					purchase_map.setText(availability);
					// Type "9" rows keep the blank label, so their button is shown but never
					// becomes clickable.
					if (availability.equals(" ")) {
						purchase_allowed = false;
					}

					if (purchase_allowed) {
						purchase_map.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								int x = (Integer) v.getTag();
								buy_mall(x);
							}
						});
					}

					//malls still under construction are listed but cannot be bought
					if (!purchase_allowed || pending_status) {
						purchase_map.setEnabled(false);
					}

					newRow.addView(purchase_map);
					newRow.addView(nameCol);
					shop_table.addView(newRow);
				}
			}
		}

		//only in MallScout, final option to display a button to add a new facility
		//being just this button it does not depend on nodes displayed above
		if (MallScoutActivity.compilation.equals("MallScout")) {

			newRow = new TableRow(this);
			Button add_item_to_list = new Button(this);
			add_item_to_list.setText(msg_add_facility_to_list);
			add_item_to_list.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					add_mall();
				}
			});
			newRow.addView(add_item_to_list);
			shop_table.addView(newRow);
		}

		//with option SEARCH1 the first match is requested automatically
		if (option!=null && option.equals("SEARCH1") && mall_names.size()>0) {

			// Index 0 is the first facility returned by the service, whether or not it passed the
			// type filter above.
			buy_mall(0);
		}

	}



	//reads the first integer contained in the input string
	private int pack(String input) {
		// Input with no tokens returns 0; a first token that is not an integer makes nextInt
		// throw.
		int numeric_value = 0;

		Scanner mdb2 = new Scanner(input);
		if (mdb2.hasNext()) {
			numeric_value = mdb2.nextInt();
		}
		mdb2.close();

		return numeric_value;
	}



	private void buy_mall(int index) {

		Intent i2;
		String mall_name, city_name, province;

		mall_name = mall_names.get(index);
		city_name = mall_cityname.get(index);
		province = mall_province.get(index);
		// state_identity is replaced by the chosen facility's province id, which is then sent as
		// REGION_ID.
		state_identity = mall_province_id.get(index);
		i2 = new Intent(this, Mall_buy_two.class);

		if (MallScoutActivity.compilation.equals("MallScout")) {
			i2.putExtra("BUY_TYPE", "Reserve");
		}
		else {
			i2.putExtra("BUY_TYPE", "Map");
		}
		i2.putExtra("MALL_ID", mall_id.get(index));
		i2.putExtra("MALL_NODE", current_node);
		i2.putExtra("MALL_NAME", mall_name);
		i2.putExtra("CITY_NAME", city_name);
		i2.putExtra("PROVINCE_NAME", province);
		i2.putExtra("COUNTRY_NAME", country_selected);
		i2.putExtra("REGION_ID", state_identity);
		i2.putExtra("OPTION", option);

		download_in_progress = true;
		startActivityForResult(i2, 0);

	}


	
	private void add_mall() {
		
		Intent i2;
		
		i2 = new Intent(this, Mall_buy_three.class);
		startActivityForResult(i2, 0);
		
	}

	

	//extract mall identifiers (names and keys) for cities
	private void extract_list_malls() {

		Thread thread = new Thread(new Runnable() {
			public void run() {

				String parameters, function;
				ArrayList<String> Mall_keywords = new ArrayList<String>();
				ArrayList<String> Mall_values = new ArrayList<String>();

				// The keyword order fixes the indices read back below: 0 id, 1 name, 2 status, 3
				// reserved date, 4 category id, 5 city name, 6 state name.
				Mall_keywords.add("MallID");
				Mall_keywords.add("MallName");
				Mall_keywords.add("MallStatus");
				Mall_keywords.add("MallReservedDate");
				Mall_keywords.add("CategoryID");
				Mall_keywords.add("Name");
				Mall_keywords.add("StateName");

				// A name search queries SearchMall by country, state and escaped name; otherwise
				// PopulateMall lists one city by its id.
				if (search_name != null && !search_name.equals(" ")) {
					function = "SearchMall";
					parameters = "<CountryID>".concat(country_identity)
					.concat("</CountryID><StateID>")
					.concat(state_identity).concat("</StateID><Name>")
					.concat(Mall_publish_1.xml_escape(search_name)).concat("</Name>");
				}
				else {
					function = "PopulateMall";
					parameters = "<CityID>".concat(city_identity).concat("</CityID>");
				}
				XML_stuff = Mall_soap.call_soap(function, parameters);
				XML_index = 0;

				if (XML_stuff != null) {

					// Each xml_extract call fills Mall_values and returns the index where the next
					// call continues; a negative result ends the loop by moving the index to the
					// end of the reply.
					while (XML_index + 6 < XML_stuff.length()) {

						XML_index = Mall_soldi.xml_extract(Mall_keywords, Mall_values, XML_index, XML_stuff, "MALL");
						if (XML_index >=0) {
							mall_id.add(Mall_values.get(0));
							mall_names.add(Mall_values.get(1));
							mall_status.add(Mall_values.get(2));
							mall_datetime.add(Mall_values.get(3));
							mall_typeID.add(Mall_values.get(4));
							mall_cityname.add(Mall_values.get(5));
							String province_name = Mall_values.get(6);
							// The province id is looked up by name in Mall_soldi's parallel
							// state_names and state_id lists, and stays a space when the name is
							// not found.
							int x = Mall_soldi.state_names.indexOf(province_name);
							String province_id = " ";
							if (x >= 0) {
								province_id = Mall_soldi.state_id.get(x);
							}
							//no province returned: use the selected one
							if (province_name.equals(" ")) {
								province_name = state_selected;
								province_id = state_identity;
							}
							mall_province.add(province_name);
							mall_province_id.add(province_id);
						}
						else {
							XML_index = XML_stuff.length();
						}
					}
				}
			}
		});

		thread.start();
		try {
			// Waiting for the worker means all lists are filled before list_mall_names builds the
			// table.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		list_mall_names();

	}
	// end extract_list_malls()



	// read the search criteria passed by the calling activity
	private void setRowIdFromIntent() {

		Bundle extras = getIntent().getExtras();
		// Without extras every criterion is a space and the type is 0; with extras, a missing
		// string key yields null and a missing TYPE yields 0.
		country_identity = extras != null ? extras.getString("COUNTRY_ID") : " ";
		state_identity = extras != null ? extras.getString("STATE_ID") : " ";
		city_identity = extras != null ? extras.getString("CITY_ID") : " ";
		facility_type_position = extras != null ? extras.getInt("TYPE") : 0;
		country_selected = extras != null ? extras.getString("COUNTRY_NAME") : " ";
		state_selected = extras != null ? extras.getString("STATE_NAME") : " ";
		city_selected = extras != null ? extras.getString("CITY_NAME") : " ";
		search_name = extras != null ? extras.getString("SEARCH") : " ";
		option = extras != null ? extras.getString("OPTION") : " ";
	}


	@Override
	protected void onPause() {
		super.onPause();
		Log.d(THIS_MODULE, "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(THIS_MODULE, "onResume");
		//when returning from a buy that was cancelled or stored a new mall, terminate

		if (download_in_progress) {
			// Either flag from Mall_restore_2 closes this list; otherwise the user returns to it
			// unchanged.
			if (Mall_restore_2.cancel_was_pressed || Mall_restore_2.new_mall_rowid>0) {
				finish();
			}
		}
	}



}
