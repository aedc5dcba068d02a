/*
 * Help menu of clickable icons. It inflates mall_help_icons, looks up eleven ImageButtons and
 * attaches a listener to each. A click starts Mall_tutorial3 with a help layout id in the
 * SCREEN_ID extra, and that activity displays the page. Icons 1, 2 and 2a all lead to
 * mall_help_text2, and icons 3 to 10 each lead to the text layout with the same number.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

public class Mall_tutorial2 extends Activity {

	private static final String THIS_MODULE="Mall_tutorial2";

    /**
     * Each field's suffix matches its R.id.help_icon id, and the lookups in onCreate depend on
     * that pairing.
     */
    private ImageButton help_icon1_button;
    private ImageButton help_icon2_button;
    private ImageButton help_icon2a_button;
    private ImageButton help_icon3_button;
    private ImageButton help_icon4_button;
    private ImageButton help_icon5_button;
    private ImageButton help_icon6_button;
    private ImageButton help_icon7_button;
    private ImageButton help_icon8_button;
    private ImageButton help_icon9_button;
    private ImageButton help_icon10_button;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An OutOfMemoryError while inflating is logged instead of propagating. With no content
        // view set, the findViewById lookups below then return null.
        try {
        setContentView(R.layout.mall_help_icons);
        } catch (OutOfMemoryError e) {
        	Log.i(THIS_MODULE,"memory error. setContentView mall_help_icons");

        }
		// Capture our button from layout
    	help_icon1_button = (ImageButton)findViewById(R.id.help_icon1);
		help_icon2_button = (ImageButton)findViewById(R.id.help_icon2);
		help_icon2a_button = (ImageButton)findViewById(R.id.help_icon2a);
		help_icon3_button = (ImageButton)findViewById(R.id.help_icon3);
		help_icon4_button = (ImageButton)findViewById(R.id.help_icon4);
		help_icon5_button = (ImageButton)findViewById(R.id.help_icon5);
		help_icon6_button = (ImageButton)findViewById(R.id.help_icon6);
		help_icon7_button = (ImageButton)findViewById(R.id.help_icon7);
		help_icon8_button = (ImageButton)findViewById(R.id.help_icon8);
		help_icon9_button = (ImageButton)findViewById(R.id.help_icon9);
		help_icon10_button = (ImageButton)findViewById(R.id.help_icon10);

    	// Register the onClick listeners
    	registerButtonListenersAndSetDefaultText();
    }

////////////////////// displays help text //////////////////////////////

	private void call_screen_out(int screen_id)	{
		// Sends the layout resource id to Mall_tutorial3 as the SCREEN_ID int extra, with request
		// code 0.
		Intent i = new Intent(this,Mall_tutorial3.class);		
		i.putExtra("SCREEN_ID",screen_id);	
		startActivityForResult(i, 0);
	}

////////////////// button Listeners //////////////////////////////////
	
	private void registerButtonListenersAndSetDefaultText(){

		// Icon 1 deliberately shares mall_help_text2 with icons 2 and 2a, so a change to that
		// layout affects all three.
		help_icon1_button.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {	
    			call_screen_out(R.layout.mall_help_text2);
    		}
    	});
		help_icon2_button.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {		
    			call_screen_out(R.layout.mall_help_text2);
    		}
    	});
		help_icon2a_button.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {		
    			call_screen_out(R.layout.mall_help_text2);
    		}
    	});
		
		// From icon 3 onward, the icon number and the help_text layout number are the same.
		help_icon3_button.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {		
    			call_screen_out(R.layout.mall_help_text3);
    		}
    	});
		help_icon4_button.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {		
    			call_screen_out(R.layout.mall_help_text4);
    		}
    	});
		help_icon5_button.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {		
    			call_screen_out(R.layout.mall_help_text5);
    		}
    	});
		help_icon6_button.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {		
    			call_screen_out(R.layout.mall_help_text6);
    		}
    	});
		help_icon7_button.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {		
    			call_screen_out(R.layout.mall_help_text7);
    		}
    	});
		help_icon8_button.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {		
    			call_screen_out(R.layout.mall_help_text8);
    		}
    	});
		help_icon9_button.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {		
    			call_screen_out(R.layout.mall_help_text9);
    		}
    	});
		// Icon 10 is the last mapping; an icon added to the layout also needs a field, a lookup in
		// onCreate and a listener here.
		help_icon10_button.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {		
    			call_screen_out(R.layout.mall_help_text10);
    		}
    	});
	}  
	
}
