/*
 * Shows one checkbox row per mall from the shared MallScoutActivity.List_mall_names and mirrors
 * each box into the parallel list MallScoutActivity.List_mall_selected, starting with only the
 * current mall ticked. The Next button counts the ticked malls. When at least one is ticked, it
 * opens Mall_list_selection3 for "URL" or Mall_list_selection5 for "SHOPLIST", taken from the
 * "OPTION" extra. The selections stay in the shared list, where Mall_list_selection3 reads them
 * afterwards.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class Mall_list_selection2 extends  Activity  {
	
	private LinearLayout screen_color;
	/**
	 * Filled from the "OPTION" extra and compared only in goto_next_step.
	 */
	private String list_option = "";
	private final static String THIS_MODULE = "Mall_list_selection2";

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate");
				
		setRowIdFromIntent();
		
		setContentView(R.layout.url_selection1);
		screen_color = (LinearLayout) findViewById(R.id.url_selection_screen1);
		
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		//get a handle to the table that will contain rows
        final TableLayout mall_table = (TableLayout)findViewById(R.id.mall_list_table);
        //dynamically add one row per mall
        //first clear all table rows
        mall_table.removeAllViews();
        
        for (int i=0; i <  MallScoutActivity.List_mall_names.size(); i++){
            // Create a TableRow ..........
            TableRow newRow = new TableRow(this);
            final CheckBox select_mall=new CheckBox(this);
            
            TextView mall_name_list=new TextView(this);
            mall_name_list.setText(MallScoutActivity.List_mall_names.get(i));
            
            mall_name_list.setTextColor(Color.BLACK);
            
            select_mall.setChecked(false);
            // Every flag is reset to false on entry, so ticks from an earlier visit are discarded.
            // List_mall_selected must already have at least as many entries as List_mall_names,
            // since List.set does not grow a list.
            MallScoutActivity.List_mall_selected.set(i, false); 
            
           
            
            // The row index is stored in the tag, so the listener writes the matching slot.
            select_mall.setTag(i);
            
            //set check if mall is current mall
            if (MallScoutActivity.List_mall_names.get(i).equals(MallScoutActivity.MALL_NAME)) {
            	select_mall.setChecked(true);
            	MallScoutActivity.List_mall_selected.set(i, true);
            }
            
            
            newRow.addView(select_mall);
            newRow.addView(mall_name_list);
            mall_table.addView(newRow);
            select_mall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	int id=(Integer)v.getTag();
                	
                    if(select_mall.isChecked())
                    {
                    	MallScoutActivity.List_mall_selected.set(id, true);
                    }
                    else{
                    	MallScoutActivity.List_mall_selected.set(id, false);
                    }
                };
            });  
            
       }
        
        TableRow newRow1 = new TableRow(this);
        final Button next_button =new Button(this);
        next_button.setText("Next");
        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	goto_next_step();
            };
        });
        
        newRow1.addView(next_button);
        mall_table.addView(newRow1);	
	}
	
	/**
	 * With no mall ticked, or with an option other than "URL" or "SHOPLIST", pressing Next does
	 * nothing.
	 */
	private void goto_next_step() {
		//if at least one mall is selected
    	int mall_count = 0;
		 
    	for (int i=0; i <  MallScoutActivity.List_mall_names.size(); i++){
    		if (MallScoutActivity.List_mall_selected.get(i)) {
    			++mall_count;
    		}
    	}
    	
    	if (mall_count > 0) {
    		if (list_option.equals("URL")) {
    			Intent i = new Intent(this, Mall_list_selection3.class);
    			startActivityForResult(i, 0);
    		}
    		if (list_option.equals("SHOPLIST")) {
    			Intent i = new Intent(this, Mall_list_selection5.class);
    			startActivityForResult(i, 0);
    		}
    	}
	}
	
	private void setRowIdFromIntent() {
		Bundle extras = getIntent().getExtras();
		list_option = extras != null ? extras.getString("OPTION") : null;
		
	}

}
