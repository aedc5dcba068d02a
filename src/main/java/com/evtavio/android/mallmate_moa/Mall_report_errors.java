/*
 * Lets the user describe a mall data error and hands it to an email app. onCreate picks one of two
 * layouts from MallScoutActivity.online_mode, binds the views and shows the current mall name. The
 * submit listener checks the description and only then calls send_email, which builds the subject
 * from the shop fields and starts a chooser. The outcome is reported in the status text and the
 * screen stays open.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Mall_report_errors extends Activity {	
	private static final String THIS_MODULE = "Mall_report_errors";	
	private LinearLayout screen_color;
	private TextView mall_name;
	private TextView status_message;
	private EditText shop_name;
	private EditText telephone_number;
	private EditText shop_number;
	private EditText error_description;
	private Button submit_button;
	private String shop_name_entered;
	private String user_description;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(THIS_MODULE,"onCreate");
        // Mode "O" loads the online layout and every other value loads the offline one; both
        // layouts need every id looked up below, since findViewById returns null for a missing id.
        if (MallScoutActivity.online_mode.equals("O")) {
        	setContentView(R.layout.report_errors_online);
        }
        else {
        	setContentView(R.layout.report_errors);
        }
        screen_color = (LinearLayout)findViewById(R.id.report_errors_screen);
        mall_name = (TextView)findViewById(R.id.report_errors_mall);
        status_message = (TextView)findViewById(R.id.user_error_status);
        shop_name = (EditText)findViewById(R.id.report_errors_shop_name);
        telephone_number = (EditText)findViewById(R.id.report_errors_telephone_number);
        shop_number = (EditText)findViewById(R.id.report_errors_shop_number);
        error_description = (EditText)findViewById(R.id.user_error_description);
        submit_button=(Button)findViewById(R.id.report_errors_submit);
        // Set screen color
        screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE); 
        // Set mall name
        String combined = getString(R.string.mall_name);
		// For example, a mall_name string of "Mall" and a MALL_NAME of "Central" show "Mall:
		// Central".
		combined = combined.concat(": ");
	    combined = combined.concat(MallScoutActivity.MALL_NAME);
        mall_name.setText(combined);
		// Zero variables
        shop_name_entered = "";
        user_description = "";
        // Register button listener
        register_button();
	}
	private void register_button() {
		submit_button.setOnClickListener(new View.OnClickListener() {@Override
			public void onClick(View v) { 
				status_message.setText("");
				user_description = error_description.getText().toString();
				// Descriptions shorter than four characters, including an empty field, stop here
				// and nothing is sent.
				if (user_description.length() < 4) {
					status_message.setText(getString(R.string.description_missing));
				}
				else {
					// Nothing in this class enables the button again, so each visit to this screen
					// sends at most once.
					submit_button.setEnabled(false);
					submit_button.setText("X");
					send_email();
				}	
			}
		});
	}
	private void send_email() {
		// Send email with error details
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
       	String user_email = "support@helpdesk.example";
		shop_name_entered = shop_name.getText().toString();
		String telephone_entered = "";
		String shop_number_entered = "";
		// Telephone and shop number are read only in mode "M"; in other modes they stay empty, but
		// their labels still appear in the subject.
		if (MallScoutActivity.online_mode.equals("M")) {
			telephone_entered = telephone_number.getText().toString();
			shop_number_entered = shop_number.getText().toString();	
		}
    	String user_title = "Errors-".concat(MallScoutActivity.MALL_NAME).concat(":");
		// For shop "Books" in mall "Central" with no telephone or number, the subject is
		// "Errors-Central:Books;tel:;number:".
		user_title = user_title.concat(shop_name_entered).concat(";tel:").concat(telephone_entered).concat(";number:"+shop_number_entered);
    	i.putExtra(Intent.EXTRA_EMAIL  , new String[]{user_email});
        i.putExtra(Intent.EXTRA_SUBJECT, user_title);
        i.putExtra(Intent.EXTRA_TEXT   , user_description);
        try {
            startActivity(Intent.createChooser(i, "Send mail..."));
            // The success message appears as soon as the chooser starts, not when the mail is
            // actually sent.
            status_message.setText(getString(R.string.request_submitted));
        } catch (ActivityNotFoundException ex) {
        	// Reached when no activity can handle the chooser; the typed description stays on
        	// screen.
        	status_message.setText(getString(R.string.no_email));
        }
	}
}
