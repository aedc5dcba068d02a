/*
 * Shows a message passed in the intent and, when asked, a web label with a URL line under it. The
 * web views are made visible when URL_OPTION is "YES", or when URL_STRING has more than two
 * characters; the URL text itself is set only in the second case.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Mall_local_help extends Activity {

	private TextView display_text;
	private String screen_message = " ";
	private String url_option = null;
	private String url_string = null;
	
	private TextView text1;
	private TextView text2;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_message);

		// The extras must be read before the views are filled, since every value shown comes from
		// them.
		setRowIdFromIntent();
		
		display_text = (TextView) findViewById(R.id.local_message_line1);
		display_text.setText(screen_message);
		
		if (url_option != null) {
			// This path reveals the web views but keeps the URL view's layout text, because no URL
			// string is applied here.
			if (url_option.equals("YES")) {
				text1 = (TextView) findViewById(R.id.local_web_text);
				text2 = (TextView) findViewById(R.id.local_web_url);
				text1.setVisibility(TextView.VISIBLE);
				text2.setVisibility(TextView.VISIBLE);
			}
		}
		
		if (url_string != null) {
			// A URL string of two characters or fewer does not show the web views or change their
			// text.
			if (url_string.length() > 2) {
				text1 = (TextView) findViewById(R.id.local_web_text);
				text2 = (TextView) findViewById(R.id.local_web_url);
				text1.setVisibility(TextView.VISIBLE);
				text2.setVisibility(TextView.VISIBLE);
				text2.setText(url_string);
			}
		}
	}

	// ----------------------------------------------------------------------
	private void setRowIdFromIntent() {

		Bundle extras = getIntent().getExtras();
		// Every value is null when the bundle or its key is absent, and each null leaves the
		// matching view as the layout defines it.
		screen_message = extras != null ? extras.getString("LOCAL_TEXT") : null;
		url_option = extras != null ? extras.getString("URL_OPTION") : null;
		url_string = extras != null ? extras.getString("URL_STRING") : null;
	}
 
// ======================================================================
}
