/*
 * Lets the user pick a rating of one to five stars for a shop and send it to the server. The shop
 * name comes from the launching intent. A star click highlights that star and enables the confirm
 * button, and confirming disables all input before posting. The post is skipped when the stored
 * date of the last rating has the same first ten characters as the current date, or when the mall
 * id is "0".
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Formatter;

public class Mall_rate_shop extends Activity {

    private final String THIS_MODULE = "Mall_rate_shop" ;
    
    /**
     * Taken from the SHOP_NAME intent extra, and null when the intent carries no extras.
     */
    private String shop_name = " ";
    /**
     * Star count 1 to 5 set by the star listeners; 0 remains only until the first click, and
     * confirm stays disabled until then.
     */
    private int selection = 0;
    private ScrollView screen_colour;
    private TextView shop_being_rated;
    private TextView current_selection;
    private Button submit_button;
    private ImageButton lbutton_rate_star_1;
    private ImageButton lbutton_rate_star_2;
    private ImageButton lbutton_rate_star_3;
    private ImageButton lbutton_rate_star_4;
    private ImageButton lbutton_rate_star_5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d( THIS_MODULE, "onCreate" );	
  
        // Must run before populate_lists, which puts shop_name into the header text.
        setRowIdFromIntent();
        populate_lists();

    } /* onCreate */
	
    private void populate_lists() {

    	/* prepare visual environment */
        setContentView(R.layout.rate_shop);
        
    	/* set background screen color */
        screen_colour = (ScrollView) findViewById(R.id.screen_background_colour);
        screen_colour.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);

        /* get button handlers */
        lbutton_rate_star_1 = (ImageButton)findViewById(R.id.button_rate_star1);
        lbutton_rate_star_2 = (ImageButton)findViewById(R.id.button_rate_star2);
        lbutton_rate_star_3 = (ImageButton)findViewById(R.id.button_rate_star3);
        lbutton_rate_star_4 = (ImageButton)findViewById(R.id.button_rate_star4);
        lbutton_rate_star_5 = (ImageButton)findViewById(R.id.button_rate_star5);
        // Green marks an unselected star; the selected one turns yellow.
        lbutton_rate_star_1.setBackgroundColor(Color.GREEN);
        lbutton_rate_star_2.setBackgroundColor(Color.GREEN);
        lbutton_rate_star_3.setBackgroundColor(Color.GREEN);
        lbutton_rate_star_4.setBackgroundColor(Color.GREEN);
        lbutton_rate_star_5.setBackgroundColor(Color.GREEN);
    	
    	shop_being_rated = (TextView)findViewById(R.id.shop_being_rated); 
    	current_selection = (TextView)findViewById(R.id.current_selection); 
    	submit_button = (Button)findViewById(R.id.confirm); 
    	// Enabled only by display_selection after a star click, so a rating of 0 cannot be sent.
    	submit_button.setEnabled(false);
    	// Shows the shop name with the current rating from MallScoutActivity on the line below.
    	shop_being_rated.setText(shop_name.concat("\n").concat(getString(R.string.current_rating))
    			.concat(MallScoutActivity.current_shop_rating));
        register_button_listener();
        
    }  /* populate_lists */
	
    
    /**
     * The five star listeners differ only in which button turns yellow and which value goes into
     * selection; a later click overrides an earlier one.
     */
    private void register_button_listener() {
	          
    	/* ImageButton - Rate Star 1 */
    	lbutton_rate_star_1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) { 
				lbutton_rate_star_1.setBackgroundColor(Color.YELLOW);
				lbutton_rate_star_2.setBackgroundColor(Color.GREEN);
				lbutton_rate_star_3.setBackgroundColor(Color.GREEN);
				lbutton_rate_star_4.setBackgroundColor(Color.GREEN);
				lbutton_rate_star_5.setBackgroundColor(Color.GREEN);			
		        selection = 1;
		        display_selection();
	    	}
    	});		

    	
    	/* ImageButton - Rate Star 2 */
    	lbutton_rate_star_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				lbutton_rate_star_2.setBackgroundColor(Color.YELLOW);
				lbutton_rate_star_1.setBackgroundColor(Color.GREEN);
				lbutton_rate_star_3.setBackgroundColor(Color.GREEN);
				lbutton_rate_star_4.setBackgroundColor(Color.GREEN);
				lbutton_rate_star_5.setBackgroundColor(Color.GREEN);			
		        selection = 2;
		        display_selection();
	    	}
    	});		

    	/* ImageButton - Rate Star 3 */
    	lbutton_rate_star_3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) { 
				lbutton_rate_star_3.setBackgroundColor(Color.YELLOW);
				lbutton_rate_star_1.setBackgroundColor(Color.GREEN);
				lbutton_rate_star_2.setBackgroundColor(Color.GREEN);
				lbutton_rate_star_4.setBackgroundColor(Color.GREEN);
				lbutton_rate_star_5.setBackgroundColor(Color.GREEN);			
		        selection = 3;
		        display_selection();
	    	}
    	});		
   	
    	/* ImageButton - Rate Star 4 */
    	lbutton_rate_star_4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) { 
				lbutton_rate_star_4.setBackgroundColor(Color.YELLOW);
				lbutton_rate_star_1.setBackgroundColor(Color.GREEN);
				lbutton_rate_star_2.setBackgroundColor(Color.GREEN);
				lbutton_rate_star_3.setBackgroundColor(Color.GREEN);
				lbutton_rate_star_5.setBackgroundColor(Color.GREEN);			
		        selection = 4;
		        display_selection();
	    	}
    	});		

    	
    	/* ImageButton - Rate Star 5 */
    	lbutton_rate_star_5.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) { 
				lbutton_rate_star_5.setBackgroundColor(Color.YELLOW);
				lbutton_rate_star_1.setBackgroundColor(Color.GREEN);
				lbutton_rate_star_2.setBackgroundColor(Color.GREEN);
				lbutton_rate_star_3.setBackgroundColor(Color.GREEN);
				lbutton_rate_star_4.setBackgroundColor(Color.GREEN);			
		        selection = 5;
		        display_selection();
	    	}
    	});		
    	
    	/* Button - Confirm */
       	submit_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
		        send_selection();
	    	}		
    	});

    } /* register_button_listener */
	
    /**
     * Disables every control first, so the screen shows the rating as submitted even when the
     * checks below skip the post.
     */
    private void send_selection(){
        
    	/* block further input and send the rating */
    	submit_button.setEnabled(false);
    	lbutton_rate_star_1.setEnabled(false);
    	lbutton_rate_star_2.setEnabled(false);
    	lbutton_rate_star_3.setEnabled(false);
    	lbutton_rate_star_4.setEnabled(false);
    	lbutton_rate_star_5.setEnabled(false);
		current_selection.setBackgroundColor(Color.RED);
		current_selection.setText(getString(R.string.rating_submitted));
		boolean allow_rating = true;
		Log.i(THIS_MODULE, "last rating:" + MallScoutActivity.date_last_rating );
		// The length test guards the substring call: a missing stored date, or one of ten
		// characters or fewer, lets the rating through.
		if (MallScoutActivity.date_last_rating != null && MallScoutActivity.date_last_rating.length() > 10){
    		String rating_day = MallScoutActivity.date_last_rating.substring(0, 10);
    		String today = MallScoutActivity.current_date.substring(0, 10);
	    	if (rating_day.equals(today)){
	    		// already rated today
	    		allow_rating = false;
	    	}
		}       	
		// A mall id of "0" means the mall is unknown, so nothing is posted.
		if (allow_rating && !MallScoutActivity.mall_id.equals("0")){
			/* not rated today and mall id known */
	        
	    	Thread thread = new Thread(new Runnable(){
	    		// Runs without a join, so the method returns before the post completes; the
	    		// last-rating date is stored only after call_soap returns.
	    		@Override
	    		public void run() {
				   	String function;	
	                function = "PostRating" ; 
	                // Formats the selection as decimal text, e.g. 4 becomes "4".
	                Formatter display_Y = new Formatter();
	                display_Y.format("%d", selection);
	                String value_selected = display_Y.toString(); 
	                display_Y.close();
			        // The shop name is converted in "std" mode before it goes between the ShopName
			        // tags.
			        String new_shop_name = Mall_soldi.convert_characters(shop_name, "std");
	                String parameters = "<MallID>" 
	                	+ MallScoutActivity.mall_id 
	                	+ "</MallID>" 			                
	                	+ "<ShopName>" 
	                	+ new_shop_name
	                	+ "</ShopName>"
	                	+ "<NoOfStars>" 
	                	+ value_selected
	                	+ "</NoOfStars>";	
					
	                /* call soap function */
	                Mall_soap.call_soap(function, parameters);  
	    		
	    		   	/* save date of last rating */
	    		   	MallScoutActivity.change_preferences("DATE_LAST_RATING", MallScoutActivity.current_date);  
	    	        // Updates the in-memory copy as well as the preference, so later checks in
	    	        // this session compare against the new date.
	    	        MallScoutActivity.date_last_rating = MallScoutActivity.current_date;	    		       		
	    		}
	    	});
	    	thread.start();
		
		}	         
         
    } /* send_selection */
	  
    /**
     * Runs on each star click: shows the chosen count after the current-selection label and
     * enables confirm.
     */
    private void display_selection(){
        
    	/* compose message */
      	Formatter display_X = new Formatter();
    	display_X.format("%d", selection); 
    	String aa = display_X.toString();
    	current_selection.setText(getString(R.string.current_selection).concat(aa));
    	current_selection.setBackgroundColor(Color.GREEN);
    	submit_button.setBackgroundColor(Color.GREEN);
    	submit_button.setEnabled(true);
    	display_X.close();
     	
    }/* display_selection */
	
	
    /**
     * Reads only the SHOP_NAME extra; no row id is read here.
     */
    private void setRowIdFromIntent() {
    	Bundle extras = getIntent().getExtras(); 
    	shop_name = extras != null ? extras.getString("SHOP_NAME") 
    	: null;    
    } /* setRowIdFromIntent */   
        
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(THIS_MODULE, "onPause" );	
    }

    @Override
    protected void onResume() {
    	super.onResume();
        Log.d(THIS_MODULE, "onresume" );	

    }
    
} /* Mall_rate_shop */
