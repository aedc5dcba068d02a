/*
 * Displays whatever layout resource id arrives in the SCREEN_ID int extra, which lets every help
 * menu reuse this one activity for all of its pages.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Shows the help layout whose id is passed in the SCREEN_ID extra.
 */
public class Mall_tutorial3 extends Activity {

	private static final String THIS_MODULE="Mall_tutorial3";

	private int screen_id=0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRowIdFromIntent();
		// Must run after setRowIdFromIntent; without extras, screen_id is 0, which is not a valid
		// resource id.
		setContentView(screen_id);
	}

	private void setRowIdFromIntent() {
		Bundle extras = getIntent().getExtras();
		screen_id = extras != null ? extras.getInt("SCREEN_ID") : 0;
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
