/*
 * Collects a request to add a facility that is missing from the search results and sends it to the
 * service. onCreate fills the country label, state, city and facility type spinner from the
 * default shared preferences, then wires the submit button. On submit, send_newmall_request builds
 * an XML parameter string from the fields on a worker thread and waits for that thread. It calls
 * the service through call_soap only when the facility name has at least two characters. After a
 * sent request the activity returns RESULT_OK and closes.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/*
 * This module collects the request for a new mall when the facility
 * was not found in the search list.
 */

public class Mall_buy_three extends Activity {

	private static final String THIS_MODULE = "Mall_buy_three";
	/**
	 * Set in onCreate and reused by the worker thread as the CountryName value.
	 */
	private String country_selected = " ";
	private Spinner facility_list;
	private EditText state_name;
	private EditText city_name;
	private EditText facility_name;
	private EditText email_address;
	private EditText comments;
	private Button submit;
	/**
	 * Written by the worker thread in send_newmall_request and read only after join returns, so it
	 * reflects the finished request.
	 */
	private boolean retcode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate");
		setContentView(R.layout.mall_search_addlist);
		
		TextView  country_name = (TextView) findViewById(R.id.new_country_text);
		state_name = (EditText) findViewById(R.id.new_state_text);
		city_name = (EditText) findViewById(R.id.new_city_text);
		facility_list = (Spinner) findViewById(R.id.facility_type_spinner); 
		facility_name = (EditText) findViewById(R.id.new_mall_text);
		email_address = (EditText) findViewById(R.id.new_email_text);
		comments = (EditText) findViewById(R.id.new_comments);
		submit = (Button) findViewById(R.id.new_mall_submit);

		// get_preferences substitutes a single space for a key that was never stored, and these
		// branches then display that space.
		country_selected = get_preferences("PREFERRED_COUNTRY");
		if (country_selected != null) {
			country_name.setText(getString(R.string.existing_country_code)
					.concat(": ").concat(country_selected));			
		}
		
		String state_selected = get_preferences("PREFERRED_STATE");
		if (state_selected != null) {
			state_name.setText(state_selected);
		}
		
		String city_selected = get_preferences("PREFERRED_CITY");
		if (city_selected != null) {
			city_name.setText(city_selected);
		}
		
		String facility_type_selected = get_preferences("PREFERRED_FACILITY_TYPE");
		if (facility_type_selected != null) {
			// Every position whose item equals the stored type is selected in turn, so with
			// duplicate entries the last match stays selected; with no match the spinner keeps its
			// default.
			for (int i = 0; i< facility_list.getCount(); i++) {
				if (facility_list.getItemAtPosition(i).equals(facility_type_selected)) {
					facility_list.setSelection(i);
				}
			}
		}

		set_button_listener();
		
	}




	private void set_button_listener() {

		submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				// The activity closes only when a request was sent; on an input error it stays
				// open so the user can correct the fields.
				if (send_newmall_request()) {
					setResult(RESULT_OK);
					finish();
				}
			}

		});

	}
	
	
	private boolean send_newmall_request() {

		// Reset before each attempt so a previous successful submit cannot make a later invalid
		// one report success.
		retcode = false;
		
		Thread thread = new Thread(new Runnable() {
			public void run() {

				// Each field passes through Mall_soldi.convert_characters with mode "mdb" before
				// it is embedded as XML element text.
				String new_mall_name = Mall_soldi.convert_characters(facility_name.getText().toString(), "mdb");
				String new_state_name = Mall_soldi.convert_characters(state_name.getText().toString(), "mdb");
				String new_city_name = Mall_soldi.convert_characters(city_name.getText().toString(), "mdb");
				String new_email_address = Mall_soldi.convert_characters(email_address.getText().toString(), "mdb");
				String new_comments = Mall_soldi.convert_characters(comments.getText().toString(), "mdb");

				String parameters = "<CountryName>".concat(country_selected)
						.concat("</CountryName>")
						.concat("<StateName>").concat(new_state_name).concat("</StateName>")
						.concat("<CityName>").concat(new_city_name).concat("</CityName>");

				// Assumes the spinner's selected view is a TextView; its text becomes the TypeName
				// value.
				TextView text_selected = (TextView) facility_list.getSelectedView();
				String facility_type_selected = (String) text_selected.getText();

				// A name shorter than two characters stops the request: "A" has length 1, so
				// nothing is sent and retcode stays false.
				if (new_mall_name != null && new_mall_name.length()>=2) {

					parameters = parameters
							.concat("<TypeName>")
							.concat(facility_type_selected)
							.concat("</TypeName>")
							.concat("<MallName>")
							.concat(new_mall_name)
							.concat("</MallName>");

					// Email is included only from eight characters up and comments from one, so
					// shorter values are left out while the rest of the request is still sent.
					if (new_email_address != null && new_email_address.length()>=8) {
						parameters = parameters
								.concat("<Email>")
								.concat(new_email_address)
								.concat("</Email>");
					}

					if (new_comments != null && new_comments.length()>=1) {
						parameters = parameters.concat("<Comments>")
						.concat(new_comments)
						.concat("</Comments>");
					}
					call_soap(Mall_soldi.SQL_ACCESS_add_mall_to_list, parameters);
					retcode = true;
				}
				else {
					Log.i(THIS_MODULE,"input error");
				}

			}
		});
		thread.start();
		try {
			// The calling thread blocks here until the worker finishes, which is what lets retcode
			// be read right after.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}


		if (retcode) {
			Toast.makeText(this, getString(R.string.request_submitted), Toast.LENGTH_LONG).show();
		}

		return retcode;
	}
	
	
	private String get_preferences(String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String value = prefs.getString(key, " ");

		return value;
	}
	
	
	
	private String call_soap(String function, String parameters) {
		
		String XML_stuff = Mall_soap.call_soap(function, parameters);
		
		return XML_stuff;
		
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
	}

	    
	
}
