/*
 * Help sub-menu for preferences, opened from the preferences button in Mall_tutorial. It inflates
 * mall_help_preferences, looks up five buttons and registers a listener on each after the lookups.
 * A click starts Mall_tutorial3 with one help text layout id in the SCREEN_ID extra, and that
 * activity shows the page.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Mall_tutorial4 extends Activity {

	private Button background_colour;
	private Button floor_change;
	private Button icon_size;
	private Button text_size;
	private Button unit_of_measure;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_help_preferences);
	
		// Capture our button from layout
		background_colour = (Button)findViewById(R.id.help_preferences_button1);
		// The buttons looked up use ids help_preferences_button1 and 3 to 6; the layout and these
		// lookups must agree.
		floor_change = (Button)findViewById(R.id.help_preferences_button3);
		icon_size = (Button)findViewById(R.id.help_preferences_button4);
		text_size = (Button)findViewById(R.id.help_preferences_button5);
		unit_of_measure = (Button)findViewById(R.id.help_preferences_button6);
		
    	// Register the onClick listeners
    	registerButtonListenersAndSetDefaultText();
		
	}

////////////////////// displays help text
//////////////////////////////
private void call_screen_out(int screen_id)	{
	// Same hand-off as the other menus: the layout id goes to Mall_tutorial3 as SCREEN_ID, with
	// request code 0.
	Intent i = new Intent(this,Mall_tutorial3.class);
	i.putExtra("SCREEN_ID",screen_id);	
	startActivityForResult(i, 0);
}
	
	private void help1_menu() {
	}
	private void registerButtonListenersAndSetDefaultText(){

		background_colour.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View view) {			
	    			call_screen_out(R.layout.mall_help_text11);
	    		}
	    	});
		// Layout numbers are not sequential here (text11, text13, text19, text39, text40), so each
		// pairing has to be checked on its own.
		floor_change.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {			
    			call_screen_out(R.layout.mall_help_text13);
    		}
    	});
		icon_size.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {			
    			call_screen_out(R.layout.mall_help_text19);
    		}
    	});
		text_size.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {			
    			call_screen_out(R.layout.mall_help_text39);
    		}
    	});
		unit_of_measure.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {			
    			call_screen_out(R.layout.mall_help_text40);
    		}
    	});
		
	}  
	
}
