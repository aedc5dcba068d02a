/*
 * Lets the user tick which link types (web, Facebook, Twitter, YouTube, Pinterest, Google+) to
 * list for the malls chosen on the previous screen, checks the choice and passes it on. onCreate
 * counts the selected malls once from MallScoutActivity.List_mall_selected. Every checkbox tap and
 * the Go button rerun check_buttons, which copies the boxes into the option_button_* fields and
 * shows or hides a message. Only when check_buttons reports no error does display_url_list send
 * one "YES"/"NO" extra per link type to Mall_list_selection4.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Mall_list_selection3 extends  Activity  {
	
	private CheckBox check_button_web;
	private CheckBox check_button_facebook;
	private CheckBox check_button_twitter;
	private CheckBox check_button_youtube;
	private CheckBox check_button_pinterest;
	private CheckBox check_button_google_plus;
	private Button go_button;
	private TextView  msg_only_one_item;
	
	/**
	 * Snapshots of the checkboxes, refreshed by each check_buttons call; display_url_list reads
	 * these fields rather than the boxes, so it relies on check_buttons having run just before it.
	 */
	private boolean option_button_web;
	private boolean option_button_facebook;
	private boolean option_button_twitter;
	private boolean option_button_youtube;
	private boolean option_button_pinterest;
	private boolean option_button_google_plus;
	/**
	 * Counted once in onCreate and not recounted while this screen stays open.
	 */
	private int no_malls_selected = 0;
	private LinearLayout screen_color;
	private final static String THIS_MODULE = "Mall_list_selection3";
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate");
		
		setContentView(R.layout.url_selection2);
		check_button_web = (CheckBox)findViewById(R.id.checkbox_web);
		check_button_facebook = (CheckBox)findViewById(R.id.checkbox_facebook);
		check_button_twitter = (CheckBox)findViewById(R.id.checkbox_twitter);
		check_button_youtube = (CheckBox)findViewById(R.id.checkbox_youtube);
		check_button_pinterest = (CheckBox)findViewById(R.id.checkbox_pinterest);
		check_button_google_plus = (CheckBox)findViewById(R.id.checkbox_googleplus);
		msg_only_one_item = (TextView) findViewById(R.id.msg_only_one_item);
		go_button = (Button)findViewById(R.id.go_button);
		
		option_button_web = false;
		option_button_facebook = false;
		option_button_twitter = false;
		option_button_youtube = false;
		option_button_pinterest = false;
		option_button_google_plus = false;
		
		screen_color=(LinearLayout)findViewById(R.id.url_selection_screen2);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		
		// Registers only the Go listener; the per-checkbox listeners are added below.
		registerButtonListenersAndSetDefaultText();
		
		no_malls_selected = 0;
		
		// Relies on List_mall_selected being at least as long as List_mall_names, as
		// Mall_list_selection2 leaves it.
		for (int i=0; i <  MallScoutActivity.List_mall_names.size(); i++){
    		if (MallScoutActivity.List_mall_selected.get(i)) {
    			++no_malls_selected;
    		}
    	}
		
		// Each tap rechecks the rules at once so the message follows the boxes; the returned flag
		// is ignored here.
		check_button_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	check_buttons();
            };
        });
		
		check_button_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	check_buttons();
            };
        });
		
		check_button_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	check_buttons();
            };
        });
		
		check_button_youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	check_buttons();
            };
        });
		
		check_button_pinterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	check_buttons();
            };
        });
		
		check_button_google_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	check_buttons();
            };
        });
	}
	
	private void registerButtonListenersAndSetDefaultText(){

    	//when action button is clicked, display url screen 
		go_button.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View view) {
				if (!check_buttons()) {
					display_url_list();
				}
				
					
			}
		});
	}
	
	/**
	 * Returns true on error. With more than one mall, at most one link type may be ticked, and in
	 * every case at least one must be. Example: 2 malls with web and Twitter ticked give
	 * no_options 2, so the one-item message shows; 1 mall with the same boxes passes.
	 */
	private boolean check_buttons() {
		boolean error = false;
		int no_options = 0;
		
		option_button_web = check_button_web.isChecked();
		option_button_facebook = check_button_facebook.isChecked();
		option_button_twitter = check_button_twitter.isChecked();
		option_button_youtube = check_button_youtube.isChecked();
		option_button_pinterest = check_button_pinterest.isChecked();
		option_button_google_plus = check_button_google_plus.isChecked();
		
		//count selected options
		if (option_button_web)
			++no_options;
		if (option_button_facebook)
			++no_options;
		if (option_button_twitter)
			++no_options;
		if (option_button_youtube)
			++no_options;
		if (option_button_pinterest)
			++no_options;
		if (option_button_google_plus)
			++no_options;
		
		//with several malls selected only one option is allowed
		if (no_malls_selected > 1 && no_options > 1) {
			msg_only_one_item.setVisibility(TextView.VISIBLE);
			msg_only_one_item.setText("select ony one item"); 
			error = true;
		} else {
			msg_only_one_item.setVisibility(TextView.GONE);
		}
		
		// This check comes after the multi-mall rule, so its text wins and it shows the message
		// again after the else branch above has hidden it: with 0 options, 0 > 1 is false, so that
		// branch always runs first.
		if (no_options == 0) {
			
			msg_only_one_item.setVisibility(TextView.VISIBLE);
			msg_only_one_item.setText("select at least one item"); 
			error = true;
		}
		
		return error;
	}
	
	/**
	 * The outer test repeats the at-least-one rule from check_buttons. Every link type gets an
	 * extra, "YES" or "NO", so all six keys, including "URL_GOOGLE+", are always present for the
	 * receiver.
	 */
	private void display_url_list() {
		if (option_button_web || option_button_facebook ||
				 option_button_twitter || option_button_youtube ||
				 option_button_pinterest || option_button_google_plus) {
			
			Intent i = new Intent(this, 
					 Mall_list_selection4.class);
			if (option_button_web) {
				i.putExtra("URL_WEB", "YES");
			}  else {
				i.putExtra("URL_WEB", "NO");
			}
			if (option_button_facebook) {
				i.putExtra("URL_FACEBOOK", "YES");
			}  else {
				i.putExtra("URL_FACEBOOK", "NO");
			}
			if (option_button_twitter) {
				i.putExtra("URL_TWITTER", "YES");
			}  else {
				i.putExtra("URL_TWITTER", "NO");
			}
			if (option_button_youtube) {
				i.putExtra("URL_YOUTUBE", "YES");
			}  else {
				i.putExtra("URL_YOUTUBE", "NO");
			}
			if (option_button_pinterest) {
				i.putExtra("URL_PINTEREST", "YES");
			}  else {
				i.putExtra("URL_PINTEREST", "NO");
			}
			if (option_button_google_plus) {
				i.putExtra("URL_GOOGLE+", "YES");
			}  else {
				i.putExtra("URL_GOOGLE+", "NO");
			}
			startActivityForResult(i, 0);
		
		}
	}
}
