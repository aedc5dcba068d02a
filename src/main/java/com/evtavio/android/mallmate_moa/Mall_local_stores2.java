/*
 * Sets the layout, then reads CURRENT_LOCATION from the intent into the one text view. With no
 * extras, current_location becomes null, replacing its one-space default.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the current location text passed in the intent as CURRENT_LOCATION.
 */
public class Mall_local_stores2 extends Activity {

	private String current_location = " ";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_local_stores2);
		setRowIdFromIntent();
		TextView location_text = (TextView) findViewById(R.id.local_stores2_location);
		location_text.setText(current_location);
	}

	private void setRowIdFromIntent() {
		Bundle extras = getIntent().getExtras();
		current_location = extras != null ? extras.getString("CURRENT_LOCATION") : null;
	}
}
