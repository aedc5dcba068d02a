/*
 * Lets the user pick one country, or "All", from the countries that have malls, and applies the
 * choice to MallScoutActivity's static mall list. onCreate first fetches country ids and names
 * through a SOAP call it waits for. It then builds one radio button per distinct mall country
 * whose name is known, plus a Next button. On Next, set_new_choice stores the chosen code as a
 * preference and hides malls of other countries by negating their row ids, which other screens
 * skip.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;

public class Mall_country_select extends Activity {
	private static final String THIS_MODULE = "Mall_country_select";
	private LinearLayout screen_color;
    /**
     * -1 means no button was picked; Next then changes nothing.
     */
    private int index_selected = -1;
    /**
     * country_id and country_names are parallel lists filled from the SOAP reply.
     */
    private ArrayList<String> country_id = new ArrayList<String>();
    private ArrayList<String> country_names = new ArrayList<String>();
    /**
     * Each radio button's tag is its position in this list; entry 0 is " " for "All".
     */
    private ArrayList<String> codes_displayed = new ArrayList<String>();

    private String XML_stuff;
    private int XML_index;
    

	@Override 
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Log.d(THIS_MODULE, "onCreate");
	    country_id.clear();
	    country_names.clear();
	    codes_displayed.clear();
        
	    
	    // This must finish before the buttons are built, since their labels are looked up in
	    // country_names.
	    request_country_list();
	    setContentView(R.layout.url_selection1);
	    screen_color = (LinearLayout) findViewById(R.id.url_selection_screen1);
	    screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
	    

	    final TableLayout mall_table  = (TableLayout) findViewById(R.id.mall_list_table);
		mall_table.removeAllViews();
		RadioGroup rg = new RadioGroup(this);
        index_selected = -1;
        
        RadioButton select_mall3 = new RadioButton(this);
		select_mall3.setText("All");
		select_mall3.setTextColor(Color.BLACK);
		rg.addView(select_mall3);
		// Tag 0 with code " " marks the "All" entry, which set_new_choice treats as keeping every
		// mall.
		select_mall3.setTag(codes_displayed.size());
		codes_displayed.add(" ");
		select_mall3.setOnClickListener(new View.OnClickListener() { 
		    @Override 
	    	    public void onClick(View v) { 
			    index_selected = (Integer) v.getTag();
		    }
		});
        
		int x, y;
		String country_identity;
	    for (int z=0; z < MallScoutActivity.List_mall_names.size(); z++) {
	    	country_identity = MallScoutActivity.List_mall_country_id.get(z);
	    
		    // codes_displayed keeps one button per country even when several malls share it. A
		    // country missing from the SOAP reply, or whose name has one character or fewer, gets
		    // no button.
		    x = codes_displayed.indexOf(country_identity);
		    if (x<0) {
		    	y = country_id.indexOf(country_identity);
		    	String country_name_found = "";
		    	if (y>=0)
		    		country_name_found = country_names.get(y);
		        if (country_name_found.length()>1) {
			        RadioButton select_mall = new RadioButton(this);
			  		select_mall.setText(country_name_found);
			  		select_mall.setTextColor(Color.BLACK);
			  		rg.addView(select_mall);
			  		// The tag is taken before the add, so it equals the position of this code in
			  		// codes_displayed.
			  		select_mall.setTag(codes_displayed.size());
			  		codes_displayed.add(country_identity);
				    select_mall.setOnClickListener(new View.OnClickListener() { 
					@Override 
					public void onClick(View v) { 
				          index_selected = (Integer) v.getTag();
					}
				    });
		        }
		    }
		    
	    }
		
	    mall_table.addView(rg);
	    
	    TableRow newRow1 = new TableRow(this);
	    Button next_button = new Button(this);
	    
	    next_button.setText("Next");
	    next_button.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Log.i(THIS_MODULE, "index selected:"+index_selected);
	    	    set_new_choice(); 	   
	    	    finish();
	    	}
	    });
	    newRow1.addView(next_button);
	    mall_table.addView(newRow1);
	    
	   
	}

	private void set_new_choice() {
		int i;
		if (index_selected>=0) {
			String default_country_id = codes_displayed.get(index_selected);
			MallScoutActivity.change_preferences("COUNTRY_SELECTED", default_country_id);
			// Malls hidden by an earlier choice get their row ids back first. "All" (index 0)
			// stores " " and keeps every mall's row id.
			for (i=0; i<MallScoutActivity.List_mall_rowid.size(); i++) MallScoutActivity.List_mall_rowid.set(i, Math.abs(MallScoutActivity.List_mall_rowid.get(i)));
			// Example: row ids [3, -5, 7] with countries [A, B, A] and B chosen. abs gives [3, 5,
			// 7], then the malls not in B are negated to [-3, 5, -7].
			if (index_selected>0) {
				for (i=0; i<MallScoutActivity.List_mall_names.size(); i++) {
					String mall_country_id = MallScoutActivity.List_mall_country_id.get(i);
					if (!mall_country_id.equals(default_country_id)) {
					   	// The row id is negated, so the mall list and Mall_copy_details skip the
					   	// mall, and a later choice can give it back.
					   	MallScoutActivity.List_mall_rowid.set(i, -MallScoutActivity.List_mall_rowid.get(i));
					}
				}
			}
		}
	}

	private void request_country_list() {
	   country_names.clear();
	   country_id.clear();

	   // The SOAP call runs on its own thread, and join makes the caller wait until it ends, so
	   // the lists and XML fields are filled before this method returns. If the wait is
	   // interrupted, the stack trace is printed and onCreate carries on with whatever the lists
	   // hold.
	   Thread mythread = new Thread(new Runnable() {
		   public void run() {

	          String function = "PopulateCountry";
	          String parameters = " ";
	          XML_stuff = Mall_soap.call_soap(function, parameters);
	          XML_index = 0;
	          
	          
      	      ArrayList<String> country_keywords = new ArrayList<String>();
      	      ArrayList<String> country_values = new ArrayList<String>();
      	      country_keywords.add("CountryID");
      	      country_keywords.add("CountryName");
      	      

			  // A null reply leaves both lists empty, so only "All" is offered.
			  if (XML_stuff != null) {
      	       
			       // Each xml_extract result becomes the next search position. A negative result
			       // ends the loop by jumping to the end. Each hit adds the first extracted value
			       // as the id and the second as the name, following the keyword order above.
			       while (XML_index + 6 < XML_stuff.length()) {
				      XML_index = Mall_soldi.xml_extract(country_keywords, country_values, XML_index, XML_stuff, "COUNTRY");
				      if (XML_index>=0) {
				    	 country_id.add(country_values.get(0));
				    	 country_names.add(country_values.get(1));
				      } else {
					     XML_index = XML_stuff.length();
				      }
			      }
      	   //********************** end of main loop *****************************************
			  }
	    }});
	    
	    mythread.start();
	    try {
			mythread.join();
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}     

		
	}

	@Override
	protected void onPause() {
		   super.onPause();
           Log.d(THIS_MODULE, "onPause");
    }    

	@Override
	protected void onResume() {
		   super.onResume();
	}	
}
