/*
 * Top-level help menu. It inflates mall_help_main, looks up nine buttons and attaches a click
 * listener to each, so findViewById has to run after setContentView and before the listeners are
 * registered. Most buttons start Mall_tutorial3 with a help layout id in the SCREEN_ID extra, and
 * that activity shows the layout as the page. The icon_actionable button opens the icon sub-menu
 * Mall_tutorial2 instead, and the preferences button opens the preferences sub-menu
 * Mall_tutorial4.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Mall_tutorial extends Activity {

	private static final String THIS_MODULE="Mall_tutorial";
	private Button icon_actionable;
	private Button icons_display_only;
	private Button list_shops;
	private Button list_categories;
	private Button parking_directions;
	private Button preferences;
	private Button search_for_shop;
	private Button lifts_escalators_stairs;
	private Button you_are_here;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_help_main);
		// Capture our button from layout
    	icon_actionable = (Button)findViewById(R.id.help_button1);
		icons_display_only = (Button)findViewById(R.id.help_button2);
		list_shops = (Button)findViewById(R.id.help_button3);
		list_categories = (Button)findViewById(R.id.help_button4);
		parking_directions = (Button)findViewById(R.id.help_button5);
		preferences = (Button)findViewById(R.id.help_button6);
		search_for_shop = (Button)findViewById(R.id.help_button8);
		you_are_here = (Button)findViewById(R.id.help_button10);
		lifts_escalators_stairs = (Button)findViewById(R.id.help_button11);
		
    	// Register the onClick listeners
    	registerButtonListenersAndSetDefaultText();	
	}

////////////////////// displays help text //////////////////////////////

	private void call_screen_out(int screen_id)	{
		// The layout resource id travels as an int extra, and Mall_tutorial3 passes it straight to
		// setContentView. Every page uses request code 0.
		Intent i = new Intent(this,Mall_tutorial3.class);		
		i.putExtra("SCREEN_ID",screen_id);	
		startActivityForResult(i, 0);
	}

////////////////// button Listeners //////////////////////////////////
	
	private void registerButtonListenersAndSetDefaultText(){

		// Opens a further menu of clickable icons rather than a single help page.
		icon_actionable.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {	
    			 help2_menu();
    		}
    	});

		icons_display_only.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {
    			// Shows mall_help_icons2 through Mall_tutorial3, which attaches no listeners, so
    			// its icons can be viewed but not clicked; the clickable variant is
    			// mall_help_icons in Mall_tutorial2.
    			call_screen_out(R.layout.mall_help_icons2);
    		}
    	});
	
		list_shops.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {		
    			call_screen_out(R.layout.mall_help_text14);
    		}
    	});
		
		list_categories.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {		
    			call_screen_out(R.layout.mall_help_text15);
    		}
    	});
		
		parking_directions.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {		
    			call_screen_out(R.layout.mall_help_text16);
    		}
    	});
		
		// Opens the preferences sub-menu instead of a single page.
		preferences.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {		
    			help4_menu();
    		}
    	});
		
		search_for_shop.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {		
    			call_screen_out(R.layout.mall_help_text18);
    		}
    	});

		// Button ids and layout numbers follow different orders here (help_button8 shows text18,
		// help_button10 shows text17), so check both when adding or moving a button.
		you_are_here.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {		
    			call_screen_out(R.layout.mall_help_text17);
    		}
    	});
		lifts_escalators_stairs.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {		
    			call_screen_out(R.layout.mall_help_text21);
    		}
    	});
	}  
	
	private void help2_menu() {			
		Intent i = new Intent(this,Mall_tutorial2.class);		
		startActivityForResult(i, 0);		
	}
	/**
	 * Replaces this activity's own content view in place instead of starting a new activity.
	 */
	private void help3_menu() {
		setContentView(R.layout.mall_help_icons2);		
	}
	private void help4_menu() {
	    Intent i = new Intent(this,Mall_tutorial4.class);		
		startActivityForResult(i, 0);
	}	
	
	
}
