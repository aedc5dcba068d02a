/*
 * Shows a mall's shop categories as an expandable list and opens the shop screen when a shop under
 * a category is tapped. onCreate reads the mall row id and list option from the launching intent
 * and hands the empty parallel cat_ and shop_ lists to adapter_categories. onResume refills those
 * same list objects from DB_control cursors and notifies the adapter, so rows appear only once the
 * option is "C" or "H". A category's count is the number of shops whose category equals its row id
 * or its alias. A chosen category either opens the full shop list filtered by it ("C") or zooms
 * the floor map onto it ("H").
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Formatter;

public class Mall_list_categories extends Activity {
    private final String THIS_MODULE = "Mall_list_categories";
    private static final String LISTALL = "LIST ALL ITEMS";
	private adapter_categories adapter;
	/**
	 * Mall row id taken from the "_id" extra; it is passed to both database queries and to the
	 * floor map screen.
	 */
	private long mall_rowid;
	private LinearLayout screen_color;
	/**
	 * Holds the LIST ALL ITEMS extra; only "C" and "H" trigger a list rebuild in onResume and an
	 * action in category_selected.
	 */
	private String list_option = " ";
    
    // Condensed lists of categories, shops and locations
	private ArrayList<Integer> cat_rowid            = new ArrayList<Integer>();	      
	/**
	 * The cat_ lists are parallel, so index i in each describes the same category, and every add
	 * or remove must touch all five together to keep them aligned.
	 */
	private ArrayList<Integer> cat_iconid           = new ArrayList<Integer>(); 	
	private ArrayList<String> cat_description       = new ArrayList<String>();
	private ArrayList<Integer> cat_count             = new ArrayList<Integer>();
	private ArrayList<Integer> cat_alias            = new ArrayList<Integer>();
	
	/**
	 * The shop_ lists are parallel in the same way, one entry per shop in the order returned by
	 * the name-sorted shop query; unlike the category lists, no shops are ever removed from them.
	 */
	private ArrayList<String> shop_listname         = new ArrayList<String>();
	private ArrayList<String> shop_list_distance    = new ArrayList<String>();
	private ArrayList<String> shop_list_floor       = new ArrayList<String>();
	private ArrayList<String> shop_list_building    = new ArrayList<String>();
	private ArrayList<Integer> shop_list_rowid      = new ArrayList<Integer>();	      
	private ArrayList<Integer> shop_list_category   = new ArrayList<Integer>();	      
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       	setContentView(R.layout.categories_listview);
       	
       	// Must run before anything reads mall_rowid or list_option.
       	setRowIdFromIntent();
    	 
    	// Define the screen background color
    	screen_color = (LinearLayout) findViewById(R.id.categories_list_screen);
    	screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
    	        	 
    	// Extract the mall sections
    	Mall_sections_list.extract_sections(mall_rowid, " ");

		// display the list
       	 ExpandableListView listview = (ExpandableListView) findViewById(R.id.categories_list);
      	 // The adapter keeps these list objects, so later clear and add calls in
      	 // extract_categories_list change what it shows without building a new adapter.
      	 adapter = new adapter_categories(this, cat_description, cat_iconid, 
    			cat_rowid, cat_count, cat_alias, shop_listname, 
    			shop_list_category, shop_list_building, shop_list_floor, shop_list_distance);
  
    	 adapter.notifyDataSetChanged();
    	 listview.setAdapter(adapter);
    	 listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);
    	 
    	 listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) 
			
// We have a hit if the category in the shop line item is equal to the id of the segment on the display
			{
			// A group with a positive alias matches shops by the alias instead of its own row id.
			int rowid  = cat_rowid.get(groupPosition);
			int alias  = cat_alias.get(groupPosition);
			if (alias > 0)
				rowid = alias;

			// Walks all shops in list order and counts those in this group; the shop whose running
			// count first equals childPosition is taken to be the tapped child. Example: shop
			// categories [5, 3, 5, 5], rowid 5, childPosition 1 gives positions 0 at i=0 and 1 at
			// i=2, so child_index is 2.
			int child_index = -1;
			int position    = -1;
			for (int i = 0; i < shop_list_category.size(); i++)
			{
				if (shop_list_category.get(i) == rowid)
					position++;
				if (position == childPosition && child_index == -1)
					child_index = i;
			}
			// If no shop matches, child_index stays -1 and the tap does nothing.
			if (child_index >= 0)
			{
				set_intent_for_shop(shop_list_rowid.get(child_index));
				adapter.notifyDataSetChanged();
			}					 
			 // Returning false leaves the click unconsumed, so the list's default child click
			 // handling still runs.
			 return false;
			}
		});
		
        }
    

    
    public void set_intent_for_shop(int shop_rowid)
    {
    	Intent intent = new Intent(this, Mall_shop_process.class);     
		intent.putExtra("SHOP ROWID", shop_rowid);
		intent.putExtra("CALLER_ID","list all");
     	startActivityForResult(intent, 0); 
    }
    

 
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater mi = getMenuInflater();

		// The menu resource depends on the build's compilation name, so both menus share the item
		// ids handled in onMenuItemSelected.
		if (MallScoutActivity.compilation.equals("MallMate"))
			mi.inflate(R.menu.list_menu_mm, menu);
		else
			mi.inflate(R.menu.mall_selected_menu, menu);
		return true;
	}
	
    // Handle the various menu choices
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Items handled here report true; anything else gets the superclass result.
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.menu_settings:
			Intent i = new Intent(this, TaskPreferences.class);
			startActivity(i);
           break;
        case R.id.menu_help:
           local_help();
           break;   
        case R.id.menu_tutorial:
           tutorial_menu();
           break; 
        case R.id.menu_facilities:
            update_facilities();
            break;             
        default:
           result =  super.onMenuItemSelected(featureId, item);
           break;
        }
        return result;
     }
   
     // Go to the help for the list
    private void  local_help(){
         Intent i = new Intent(this, Mall_local_help.class);      
         String text = getString(R.string.help_text31_line1);
         i.putExtra("LOCAL_TEXT", text );
         startActivityForResult(i, 0);        	
    }
    
 // Go to the tutorial menu
    private void tutorial_menu()
    {
         Intent i = new Intent(this, Mall_tutorial.class);
         startActivityForResult(i, 0);          
    }
    
 // Open the facilities (categories) update screen for the current mall
    private void update_facilities()
    {
        Intent i = new Intent(this, Mall_categories_update.class);
       	// Passes the mall id held in MallScoutActivity rather than mall_rowid from this screen's
       	// intent.
       	i.putExtra("_id", MallScoutActivity.MALLH_ROWID_LONG);
        startActivityForResult(i, 0);
    }
    
// Extract the categories for the mall and count the shops in each

	private void extract_categories_list(long mall_rowid)
	{
		 // Every list is emptied first so a repeated onResume rebuilds from scratch instead of
		 // appending duplicates.
		 cat_rowid.clear();
		 cat_description.clear();
		 cat_iconid.clear();
		 cat_count.clear();
		 cat_alias.clear();
		 
		 shop_listname.clear();
		 shop_list_category.clear();
		 shop_list_rowid.clear();
		 shop_list_building.clear();
		 shop_list_floor.clear();
		 shop_list_distance.clear();

		 // Build the categories list
		 Cursor categories_list_cursor = DB_control.fetch_categories_list(mall_rowid);		
		 if (categories_list_cursor != null)
		 {
			 categories_list_cursor.moveToFirst();
			 while (categories_list_cursor.isAfterLast() == false) 
			 {
					// Column 0 is read as the category row id; each category starts with a count
					// of 0 that the shop pass below increments.
					int rowid           = categories_list_cursor.getInt(0);
		            String category     = categories_list_cursor.getString(categories_list_cursor.getColumnIndex("mallc_description"));
		            int alias           = categories_list_cursor.getInt(categories_list_cursor.getColumnIndex("mallc_aliasid"));
		            cat_alias.add(alias) ;
		            cat_rowid.add(rowid);
				    cat_description.add(category);
				    cat_count.add(0);
				    int iconid = categories_list_cursor.getInt(categories_list_cursor.getColumnIndex("mallc_iconid"));
				    cat_iconid.add(iconid);
			        categories_list_cursor.moveToNext();
			 }
			 categories_list_cursor.close();
	  	  }
		 
		 // Now build the shop listing with some of the associated shop data
		 
		 Cursor shop_list_cursor = DB_control.get_shoplist_and_more(mall_rowid, "name");
	   	 if (shop_list_cursor != null)
	   	 {
			 shop_list_cursor.moveToFirst();
			 while (shop_list_cursor.isAfterLast() == false) // main loop
			 {
				 int rowid            	=  shop_list_cursor.getInt(shop_list_cursor.getColumnIndex("_id"));
				 int category           = shop_list_cursor.getInt(shop_list_cursor.getColumnIndex("mallg_shop_category"));
				 // A shop is counted under every category whose row id or alias equals its
				 // category. Example: categories (rowid 7, alias 0) and (rowid 9, alias 7) both
				 // gain one for a shop in category 7. Shops with category 0 or less are still
				 // listed but counted nowhere.
				 if (category > 0)
				 {
				 for (int i = 0; i < cat_rowid.size(); i++)
				 {
					 boolean hit = false;
					 if (cat_rowid.get(i) == category || cat_alias.get(i) == category)
						 hit = true;
					 if (hit == true)
					    cat_count.set(i, cat_count.get(i) + 1);
				 }
				 }
				 shop_listname.add(shop_list_cursor.getString(shop_list_cursor.getColumnIndex("mallg_shop_name")));
				 shop_list_floor.add(shop_list_cursor.getString(shop_list_cursor.getColumnIndex("mall_section")));
				 shop_list_building.add(shop_list_cursor.getString(shop_list_cursor.getColumnIndex("malls_building_name")));
				 float this_latitude  =  shop_list_cursor.getFloat
						 (shop_list_cursor.getColumnIndexOrThrow("mallg_actual_latitude"));
						 float this_longitude = shop_list_cursor.getFloat
								 (shop_list_cursor.getColumnIndexOrThrow("mallg_actual_longitude"));
						 // The distance stays an empty string unless GPS is active and the
						 // features setting is "G".
						 String distance = "";
						 // Category and row id are appended in the same iteration as name, floor
						 // and building so that shop index i matches across all shop_ lists.
						 shop_list_category.add(category);
						 shop_list_rowid.add(rowid);
						 if (MallScoutActivity.gps_active == true && MallScoutActivity.features.equals("G"))
							 distance = MallScoutActivity.calculate_distance(this_latitude, this_longitude);
						 shop_list_distance.add(distance);
					     shop_list_cursor.moveToNext();		 				
			 }
			 shop_list_cursor.close();
	  	  }
	   	 
	   	 // Remove unused categories (and those with icon 47) from the list for MallMate
	   	 
	   	 if (MallScoutActivity.compilation.equals("MallMate") ) {
	   	 // Removing element i shifts the next element into slot i, and the loop then moves past
	   	 // it; the outer while repeats the pass until one pass removes nothing. Example: counts
	   	 // [0, 0, 3] lose index 0 in the first pass, then the remaining 0 in the second.
	   	 boolean row_deleted = true;
	   	 while (row_deleted == true)
	   	 {
	   		 row_deleted = false;
	   	     for (int i = 0; i < cat_description.size(); i++)
		         {
		    	     if (cat_count.get(i) == 0 || cat_iconid.get(i) == 47)
		    	     {
	                    cat_rowid.remove(i);
		    	        cat_description.remove(i);		    	    
		    	        cat_iconid.remove(i);	 
		    	        cat_count.remove(i);
		    	        cat_alias.remove(i);
		    	        row_deleted = true;
		    	     }
		         }
	   	 }
	   	 }
	     

// Now display the extracted data Cat description, associated icon, category row id, 
// shops under category(list X)
       // Create TableRows.
		
		for (int i = 0; i < cat_rowid.size(); i++)
		{
			TableRow newRow  =  new TableRow(this);;
			TextView nameCol =  new TextView(this);
			nameCol.setTextColor(MallScoutActivity.BLACK_COLOR);
			Button goto_map  = new Button(this);
			nameCol.setLines(2);
		    String category  = cat_description.get(i);
		    if (category.equals(" ") == false) 
		    {
		    int rowid        = cat_rowid.get(i);
		    nameCol.setText(category);
		    int count        = cat_count.get(i);
		    Formatter display_X = new Formatter();
			display_X.format("%d",  count);
			String aa = display_X.toString();      
		    goto_map.setText(aa);
		    display_X.close();
		    if (count > 0)
		    {
		       goto_map.setTag(rowid);
		       goto_map.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	int id = (Integer) v.getTag();
		    	    category_selected(id);
	            }
	            });  			
		
		    }
			else
		       goto_map.setEnabled(false);
			if (MallScoutActivity.compilation.equals("MallMate") && count == 0)
			{}
			else
			{
		    newRow.addView(goto_map);
		    newRow.addView(nameCol);
			}
		}
		}
	}	
		    /* Extract and capture shortcut parameter */ 
	   private void  setRowIdFromIntent(){

	        Bundle extras = getIntent().getExtras();
	        mall_rowid = (extras != null) ? extras.getLong("_id") : null;
	        list_option = (extras != null) ? extras.getString(LISTALL) : null;

	    } 
	     
	     /* Handle the selection of a category, resolving its alias first */ 
	     
	     private void category_selected(long id)
	     {
	    	 // The shared group row id list is emptied on every category choice, before either
	    	 // branch runs.
	    	 MallScoutActivity.group_rowid_list.clear();
	    	 long category_rowid = id;
	    	 // For both options the category record is read, and a positive value in column 3
	    	 // replaces the id, so an aliased category is searched under its alias.
	    	 if (list_option.equals("C") || list_option.equals("H"))
	    	 {
		    	 Cursor category_record = MallScoutActivity.mDbHelper.get_category_record(id);
		    	 if (category_record != null)
		    	 {
		    		 category_record.moveToFirst();
		    		 if (category_record.getInt(3) > 0)
		    			 category_rowid = category_record.getInt(3);
		    		 category_record.close();
		    	 }
	    	 }
	    	 if (list_option.equals("C"))
	    	 {
	    		 Intent i = new Intent(this, Mall_list_all.class);     
	    		 i.putExtra("_id", MallScoutActivity.MALLH_ROWID_LONG);
	    		 i.putExtra(LISTALL, list_option);
	    		 i.putExtra("CATEGORY", category_rowid);
	    		 // The option is blanked before the list screen starts; onResume reads it back
	    		 // from the intent when this screen returns.
	    		 list_option = " ";
	     	     startActivityForResult(i, 0);
	    	 }
	    	 if (list_option.equals("H"))
	    		 zoomin_on_category(category_rowid);
	     }
	     
	     /* Zoom into the selected category on the floor map */
	     
	     private void zoomin_on_category(long category_rowid)
	     {
	         // The floor map reads the category to highlight from this static field rather than
	         // from an intent extra, so it must be set before the activity starts; section_id 0 is
	         // sent as a long.
	         Mall_sections_list.category_search_rowid = (int) category_rowid;
	         Intent i = new Intent(this, Mall_floor_mapout.class);
	         i.putExtra("_id", mall_rowid);
	         i.putExtra("section_id", (long) 0);
	         startActivityForResult(i, 0);  		    
	     }

	     @Override
	     protected void onDestroy() {
	        Log.d(THIS_MODULE, "onDestroy");
	   		 super.onDestroy();
	         // Clears every parallel list so the shared adapter data does not outlive the
	         // activity.
	         cat_rowid.clear();
			 cat_description.clear();
			 cat_count.clear();
			 cat_alias.clear();
			 cat_iconid.clear();
			 shop_listname.clear();
			 shop_list_category.clear();
			 shop_list_rowid.clear();
			 shop_list_building.clear();
			 shop_list_floor.clear();
			 shop_list_distance.clear();
	        
	     }    
	     
	     /* Log when the screen is paused */

	     
	     @Override
	     protected void onPause() {
	         super.onPause();
	         Log.d(THIS_MODULE, "onPause");
	     }

	     /* Whenever the screen is resumed, rebuild the category list if a list option was passed in */

	     @Override
	     protected void onResume() {
	         super.onResume();
	         Log.d(THIS_MODULE, "onresume");

	         // A non-empty Mall_stack_rowid means a return to a higher screen is in progress, so
	         // this screen closes itself. finish() does not end this method, so the lines below
	         // still run.
	         if ( MallScoutActivity.Mall_stack_rowid.size() > 0) // a return from lower level resources has been initiated
	             finish();
	         
		     // The extras are read again on each resume, which restores list_option after
		     // category_selected blanked it.
		     setRowIdFromIntent();

		     if ((list_option != null && (list_option.equals("C") || list_option.equals("H"))) )
		     {
				 // This is the only place the lists are filled; notifying the adapter afterwards
				 // makes the expandable list redraw with the new groups and children.
				 extract_categories_list(mall_rowid);    	    
				 adapter.notifyDataSetChanged();
		     }
	    }
	          
 }
