/*
 * Shows every shop of the current mall grouped by group name, with a coloured header row for each
 * group. Distinct group names are first collected into a list sorted alphabetically without regard
 * to case. For each group, a single shop cursor is rescanned to add that group's shops as buttons.
 * Categories whose icon id is 47 are recorded first: their shops are hidden, unless compilation
 * equals "MallScout", in which case they are shown in red. Tapping a shop opens Mall_shop_process
 * with that shop's row id.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Mall_group_all extends Activity {
	
	private static final String THIS_MODULE = "Mall_group_all";
		private LinearLayout screen_color;
		/**
		 * Distinct group names kept in case-insensitive alphabetical order; the headers are drawn
		 * in this order.
		 */
		private List<String> group_list = new LinkedList<String>();
		/**
		 * Being static, this list is shared by every instance of the activity, so it is cleared
		 * and refilled in each onCreate before group_extract reads it.
		 */
		private static ArrayList<Integer> categories_empty_rowid = new ArrayList<Integer>();
		
		/** Called when the activity is first started */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Log.d(THIS_MODULE, "onCreate");
    		
            // design screen
    		setContentView(R.layout.shoplist_table);
    		
    		screen_color = (LinearLayout) findViewById(R.id.floor_shoplist_screen);
    		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
    		
    		EditText search_name = (EditText) findViewById(R.id.search_name);
    		TextView floor_name = (TextView) findViewById(R.id.floor_name);
    		search_name.setVisibility(View.GONE);
    		floor_name.setVisibility(View.GONE);
    		
    		// create list of groups
    		group_list.clear();
    		
    		// identify categories with empty icon, in order to suppress them from screen 
    		int calc_mallh_rowid = (int) MallScoutActivity.MALLH_ROWID_LONG;
    		categories_empty_rowid.clear();
    		// Each category row whose mallc_iconid equals 47 has its row id recorded;
    		// group_extract later uses this list to hide those categories' shops or mark them red.
    		Cursor categories_list_cursor = MallScoutActivity.mDbHelper.fetch_categories_list(calc_mallh_rowid);
    		if(categories_list_cursor!=null)
    		{
    			categories_list_cursor.moveToFirst();
    			while(categories_list_cursor.isAfterLast()==false)
    			{
    				int category_rowid = categories_list_cursor.getInt(0);
    				int category_iconid = (int) categories_list_cursor.getInt(categories_list_cursor.getColumnIndexOrThrow("mallc_iconid"));
    				if(category_iconid == 47) categories_empty_rowid.add((int) category_rowid);	// invisible category				
    				categories_list_cursor.moveToNext();
    			}
    		}
    		categories_list_cursor.close();
    		
    		// read shop record
    		Cursor old_shop_data = MallScoutActivity.mDbHelper.get_shoplist_rowid(0L, MallScoutActivity.MALLH_ROWID_LONG);
    		if(old_shop_data != null)
    		{
    			old_shop_data.moveToFirst();
    			while(old_shop_data.isAfterLast()==false)
    			{
    				// group name is stored in data base
    				String group_name = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_group_name"));
    				
    				// Names shorter than three characters, such as "" or "-", form no group, so
    				// their shops never get a header and are never listed.
    				if(group_name.length()>2)
    				{    					
    					// indexOf compares case-sensitively, so "Food" and "food" become two
    					// separate entries, even though their placement ignores case.
    					int group_index = group_list.indexOf(group_name);
    					// if group is not yet on list, add it
    					if(group_index<0)
    					{
    						// find the correct alphabetical place 
    						int insert_point = -1;
    						// insert_point ends up as the first index whose entry sorts after the
    						// new name, ignoring case. For example, adding "cafe" to [Bakery,
    						// Fashion] gives index 1, so the list becomes [Bakery, cafe, Fashion].
    						// If no entry sorts after the new name, it is appended.
    						for(int list_index=0; list_index<group_list.size(); list_index++)
    						{
    							String listed_item = group_list.get(list_index);
    							if(listed_item.compareToIgnoreCase(group_name)>0)
    							{
    								if(insert_point==-1) insert_point = list_index;
    							}
    						}
    						
    						// add group name to list, alphabetically
    						if(insert_point==-1) group_list.add(group_name);
    						else group_list.add(insert_point, group_name);
    					}
    				}
    				old_shop_data.moveToNext();
    			}
    			old_shop_data.close();
    		}
      
    		// fetch group member shops
    		final Cursor shoplist = MallScoutActivity.mDbHelper.get_shoplist_and_more(MallScoutActivity.MALLH_ROWID_LONG, "name");  
    		TableLayout shop_table = (TableLayout) findViewById(R.id.table_shoplist);
    		shop_table.removeAllViews();
    		
            for(int group_list_pointer=0; group_list_pointer<group_list.size(); group_list_pointer++)
    		{
    			String group_name = group_list.get(group_list_pointer);
    			
    			// create a group header
    			TableRow newRow2 = new TableRow(this);
    			final TextView separator = new TextView(this);	
    			String print_group = "   ".concat(group_name);
    			separator.setText(print_group);	
    			separator.setTextColor(Color.BLACK);
    			separator.setBackgroundColor(getResources().getColor(R.color.light_blue));
    	    	// The header uses light blue by default and switches to light cream when
    	    	// BACKGROUND_COLOR is "C".
    	    	if(MallScoutActivity.BACKGROUND_COLOR.equals("C"))
    	    	{
    	    		separator.setBackgroundColor(getResources().getColor(R.color.light_cream));
    	    	}
    			newRow2.addView(separator);	
    			// Add row to table
    			shop_table.addView(newRow2);
    			// The matching shops are appended right after their header, so each group's shops
    			// appear under it in the table.
    			group_extract(group_name, shoplist, shop_table);
    		}
    		
    		if (shoplist != null) shoplist.close();		
         
        }// end of on create method
                
        private void group_extract(String parent_group_name, Cursor old_shop_data, TableLayout shop_table)
        {
        	// The whole cursor is scanned once per group, so the work grows with groups times
        	// shops. Only rows whose group name equals the header exactly, including case, are
        	// added.
        	if(old_shop_data != null)
    		{
        		old_shop_data.moveToFirst();
        		while(old_shop_data.isAfterLast()==false)
        		{
        			// group name is stored in data base
        			String group_name = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_group_name"));
        			
        			if(group_name.equals(parent_group_name))
        			{
        				int shop_rowid = old_shop_data.getInt(old_shop_data.getColumnIndexOrThrow("_id"));
    					int category_rowid = old_shop_data.getInt(old_shop_data.getColumnIndexOrThrow("mallg_shop_category"));
        				String shop_name = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_shop_name"));
    					// These three columns are looked up with getColumnIndex rather than
    					// getColumnIndexOrThrow, unlike the columns above.
    					String shop_category = old_shop_data.getString(old_shop_data.getColumnIndex("mallc_description"));
    					String floor_name = old_shop_data.getString(old_shop_data.getColumnIndex("mall_section"));
    					String building_name = old_shop_data.getString(old_shop_data.getColumnIndex("malls_building_name"));
    					
    					boolean display_shop = true;
    					// A shop is hidden when its category is in categories_empty_rowid. When
    					// compilation is "MallScout" every shop is shown, and those in the listed
    					// categories get red text.
    					int category_index = categories_empty_rowid.indexOf((int) category_rowid);
    			    	if(category_index>=0) display_shop = false;
    			    	
    			    	if(MallScoutActivity.compilation.equals("MallScout")) display_shop = true;
    			    	
    			    	if(display_shop)
    			    	{
    			    		TableRow newRow = new TableRow(this);
    			    		final Button goto_map = new Button(this);
    			    		// A building name longer than two characters is put in front of the
    			    		// floor name. For example, "North" and "L1" give "North.L1", while "B"
    			    		// leaves just "L1".
    			    		if(building_name.length()>2) floor_name = building_name.concat(".").concat(floor_name);
    			    		String combined_name = shop_name.concat("\n").concat(shop_category).concat("\n").concat(floor_name);
    			    		goto_map.setText(combined_name);	
    			    		goto_map.setTag((int) shop_rowid);
    			    		goto_map.setTextColor(Color.BLACK);
    			    		if(category_index>=0) goto_map.setTextColor(Color.RED);
    			    		goto_map.setOnClickListener
    					((new View.OnClickListener() 
    					{
    					
    					public void onClick(View v)
    					{
    						// The tag holds the shop's row id, set when the button was built.
    						final int id = (Integer) v.getTag();
    						set_intent_for_shop(id);
    					} 
    					}));  	
    			    		newRow.addView(goto_map);
    			    		// Add row to table
    					shop_table.addView(newRow);
    			    	}	
        			}
        			old_shop_data.moveToNext();
        		}
    		}	
        }
        
        /**
         * Opens the shop screen with the row id under the key "SHOP ROWID" and "group list" as the
         * CALLER_ID extra.
         */
        private void set_intent_for_shop(int shop_rowid)
		{
			// create intent for opening shop process 
	        Intent intent = new Intent(this, Mall_shop_process.class);
	        intent.putExtra("SHOP ROWID", (int) shop_rowid);
	        intent.putExtra("CALLER_ID", "group list");
	        startActivityForResult(intent, 0);
		}
}
