/*
 * Lists shops from the malls that share the country of the currently selected mall, narrowed by a
 * case-insensitive name match, and lets the user pick one whose details are copied into static
 * fields of Mall_shop_edit before the screen closes. set_rowid reads the requested name and row id
 * from the launching intent. get_all_shops walks MallScoutActivity's static mall lists and queries
 * mDbHelper for categories and shops. display_shop_list turns the collected parallel lists into
 * table rows. onPause empties the lists, and onResume rebuilds them and the table.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class Mall_copy_details extends Activity {
	
	private TableLayout shop_table; 
	private final String THIS_MODULE = "Mall_copy_details";
	private LinearLayout screen_color;
	
	/**
	 * Overwritten by set_rowid before any shop is read.
	 */
	private String request_shop_name = " ";
	private Long request_shop_rowid = 0L;
	/**
	 * Each shop_* list gets one entry per accepted shop, added together in get_all_shops, so index
	 * i names the same shop in all of them. display_shop_list and the copy button rely on that
	 * shared index. The category_* lists instead hold the category rows of the malls visited.
	 */
	private ArrayList<String> shop_group_name_list;
    private ArrayList<String> shop_name_list;
	private ArrayList<Integer> shop_rowid_list;
	private ArrayList<Integer> category_rowid_list;
	private ArrayList<Integer> category_iconid_list;
	private ArrayList<String>  category_name_list;
	private ArrayList<Integer> shop_category_iconid_list;
	private ArrayList<String>  shop_category_list;
	private ArrayList<String>  shop_telephone_list;
	private ArrayList<String>  shop_mallname_list;
	private ArrayList<String> shop_web_url_list;
	private ArrayList<String> shop_facebook_url_list;
	private ArrayList<String> shop_twitter_url_list;
	private ArrayList<String> shop_youtube_url_list;
	private ArrayList<String> shop_pinterest_url_list;
	private ArrayList<String> shop_google_plus_url_list;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    category_rowid_list    = new ArrayList<Integer>();
	    category_iconid_list   = new ArrayList<Integer>();
	    category_name_list     = new ArrayList<String>();
	    shop_name_list         = new ArrayList<String>();
	    shop_rowid_list        = new ArrayList<Integer>();
	    shop_category_list     = new ArrayList<String>();
	    shop_category_iconid_list  = new ArrayList<Integer>();
	    shop_web_url_list      = new ArrayList<String>();
	    shop_mallname_list  = new ArrayList<String>();
	    shop_telephone_list = new ArrayList<String>();
	    shop_group_name_list = new ArrayList<String>();
	    shop_facebook_url_list = new ArrayList<String>();
	    shop_twitter_url_list = new ArrayList<String>();
	    shop_youtube_url_list = new ArrayList<String>();
	    shop_pinterest_url_list = new ArrayList<String>();
	    shop_google_plus_url_list = new ArrayList<String>();

	    super.setContentView(R.layout.shoplist_table);	
	    this.shop_table   = (TableLayout) findViewById(R.id.table_shoplist);
	    this.screen_color = (LinearLayout) findViewById(R.id.floor_shoplist_screen);
	    screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
	    
	    init_all();
	      
	    // set_rowid must run before get_all_shops because the name filter and the excluded row id
	    // come from it. Android then calls onResume, which runs get_all_shops and
	    // display_shop_list again. The init_all at the top of get_all_shops keeps that second pass
	    // from doubling the rows.
	    set_rowid();
	    get_all_shops();
	    display_shop_list();
	}

	private void init_all() {
		category_iconid_list.clear();
	    category_rowid_list.clear();
	    category_name_list.clear();
	    shop_name_list.clear();
	    shop_rowid_list.clear();
	    shop_category_list.clear();
	    shop_category_iconid_list.clear();
	    shop_web_url_list.clear();
	    shop_telephone_list.clear();
	    shop_mallname_list.clear();
	    shop_group_name_list.clear();
	    shop_facebook_url_list.clear();
	    shop_twitter_url_list.clear();
	    shop_youtube_url_list.clear();
	    shop_pinterest_url_list.clear();
	    shop_google_plus_url_list.clear();

	}

    private void display_shop_list(){
    	
        // Clearing first lets onResume rebuild the table without keeping rows from an earlier
        // pass.
        shop_table.removeAllViews();
	    for (int i=0; i<shop_name_list.size(); i++) {
	    	String shop_name = shop_name_list.get(i);
	    	String category_name = shop_category_list.get(i);
	    	String s = shop_telephone_list.get(i);
	    	String url = shop_web_url_list.get(i);
	    	
		    TableRow newRow = new TableRow(this);
	    	TextView nameCol = new TextView(this);
	    	nameCol.setLines(6);
	    	Button goto_map = new Button(this);
	    	goto_map.setText(getString(R.string.copy));
	    	nameCol.setTextColor(MallScoutActivity.BLACK_COLOR);
	    	// Builds five lines: mall, shop, category, an empty line, then the web address.
	    	// setLines(6) above fixes the view at six lines.
	    	String combined_name = shop_mallname_list.get(i).concat("\n").concat(shop_name).concat("\n").concat(category_name).concat("\n").concat("\n").concat(url);
	    	
	    	nameCol.setText(combined_name);
	    	// The tag carries the row's index into the parallel lists, so the shared listener code
	    	// can find which shop was clicked.
	    	goto_map.setTag(i);
	    	// Only rows whose category icon id equals 0x2f get a red button. A shop with no
	    	// matching category carries -1 here.
	    	if (shop_category_iconid_list.get(i) == 0x2f) {
	    		goto_map.setBackgroundColor(Color.RED);
	    	}

	    	goto_map.setOnClickListener(new View.OnClickListener() { 
			    @Override 
			    public void onClick(View v) { 
				    int index = (Integer) v.getTag();
				    // Copies the chosen shop's category, telephone, web, group and social
				    // addresses into static fields of Mall_shop_edit, then closes this screen. The
				    // shop and mall names are not copied.
				    Mall_shop_edit.copy_category_iconid = shop_category_iconid_list.get(index);
				    Mall_shop_edit.copy_category_name = shop_category_list.get(index);
				    Mall_shop_edit.copy_telephone = shop_telephone_list.get(index);
				    Mall_shop_edit.copy_web_address = shop_web_url_list.get(index);
				    Mall_shop_edit.copy_group_name = shop_group_name_list.get(index);
				    Mall_shop_edit.copy_facebook_url = shop_facebook_url_list.get(index);
				    Mall_shop_edit.copy_twitter_url = shop_twitter_url_list.get(index);
				    Mall_shop_edit.copy_youtube_url = shop_youtube_url_list.get(index);
				    Mall_shop_edit.copy_pinterest_url = shop_pinterest_url_list.get(index);
				    Mall_shop_edit.copy_google_plus_url = shop_google_plus_url_list.get(index);
				    finish();
			    }
		    });	
		    newRow.addView(goto_map);
	    	newRow.addView(nameCol);
	    	shop_table.addView(newRow);

	    }
	}
	
	
    private void get_all_shops() {
    	int j;
    	int mall_rowid;
    	Cursor mycursor, myshopcursor;

    	init_all();
       
	    	// A mall is visited only when its country id equals that of the mall at
	    	// MallScoutActivity.selected_index.
	    	for (j=0; j< MallScoutActivity.List_mall_rowid.size(); j++ ) {
	    	  if ( MallScoutActivity.List_mall_country_id.get(MallScoutActivity.selected_index).equals(MallScoutActivity.List_mall_country_id.get(j)) ) {
	    	
	    		mall_rowid = MallScoutActivity.List_mall_rowid.get(j);
	            // Row ids of zero or below are skipped. Mall_country_select negates the row ids of
	            // malls outside the chosen country.
	            if ( (mall_rowid>0) ) {
	    	       String mall_name = MallScoutActivity.List_mall_names.get(j);
		 	       // Category rows of every visited mall are appended to the same lists, which are
		 	       // cleared only at the start of this method, so a later indexOf lookup takes the
		 	       // first matching row id. On an empty cursor, isAfterLast is already true after
		 	       // moveToFirst, so nothing is added.
		 	       mycursor = MallScoutActivity.mDbHelper.fetch_categories_list(mall_rowid);
			       if (mycursor != null) { 
		             mycursor.moveToFirst();
				     while (mycursor.isAfterLast() == false) {
				    	category_rowid_list.add(mycursor.getInt(0));
	 				    category_name_list.add(mycursor.getString(mycursor.getColumnIndex("mallc_description")));
	 				    category_iconid_list.add(mycursor.getInt(mycursor.getColumnIndex("mallc_iconid")));
	 				    mycursor.moveToNext();
				     }
				     mycursor.close();
			       } 
	 	           	 
	 	   	    	myshopcursor  = MallScoutActivity.mDbHelper.get_shoplist_and_more(mall_rowid, "name");
	 	        	  if (myshopcursor != null) {
				  		  myshopcursor.moveToFirst();
				  		  while (myshopcursor.isAfterLast() == false) {
				  			  String shop_name = myshopcursor.getString(myshopcursor.getColumnIndex("mallg_shop_name"));
				  			  int shop_rowid = myshopcursor.getInt(myshopcursor.getColumnIndex("_id"));
				  			  boolean condition = true;
				  			  // span is the shorter of the two name lengths, and each start
				  			  // position in the shop name is tried. A match pushes the loop past
				  			  // its end with condition true; otherwise condition keeps the last
				  			  // attempt's result. For request "nik" and shop "Nike Store", span is
				  			  // 3 and position 0 matches, so the shop is included. For request
				  			  // "Nike" and shop "Ni", span is 2 and "Ni" matches "Ni", so it is
				  			  // included. An empty request gives span 0, which matches at once, so
				  			  // every shop passes.
				  			  int span = request_shop_name.length();
				  			  if (span>shop_name.length())
				  				  span = shop_name.length();
				  			  
				  			  for (int z2=0; z2<=shop_name.length()-span; z2++) {
				  				  if (shop_name.regionMatches(true, z2, request_shop_name, 0, span)) {
				  					  condition = true;
				  					  z2 = z2 + shop_name.length(); // to close the loop
				  				  }
				  				  else
				  					  condition = false;
				  			  }
				  			  
				  			  // The shop whose _id equals the requested row id is left out even
				  			  // when its name matches. The Long is unboxed, so the comparison is
				  			  // numeric.
				  			  if (request_shop_rowid == shop_rowid)
				  				  condition = false;
					  	      
				  			  // These defaults stay when the shop's category id is not among the
				  			  // collected category rows.
				  			  String category_description = " ";
			    		  	  int category_iconid = -1;
						      
						      int category = myshopcursor.getInt(myshopcursor.getColumnIndex("mallg_shop_category")); 
						      int x = category_rowid_list.indexOf(category);
						      if (x>=0) {
						    	  category_description = category_name_list.get(x);
						    	  category_iconid = category_iconid_list.get(x);
						      }
				  			  
						      
						      if (condition == true) {
				  			    // Every shop_* list gets exactly one entry here, keeping them the
				  			    // same length and aligned by index.
				  			    shop_rowid_list.add(myshopcursor.getInt(myshopcursor.getColumnIndex("_id")));
				  			    shop_name_list.add(shop_name);
				  			    shop_category_list.add(category_description);
						        shop_category_iconid_list.add(category_iconid);
				  			    shop_mallname_list.add(mall_name);
				  			    shop_telephone_list.add(myshopcursor.getString(myshopcursor.getColumnIndex("mallg_telephone")));
				  			    shop_web_url_list.add(myshopcursor.getString(myshopcursor.getColumnIndex("mallg_shop_url")));
				  			    shop_group_name_list.add(myshopcursor.getString(myshopcursor.getColumnIndex("mallg_group_name")));
					  	        shop_facebook_url_list.add(myshopcursor.getString(myshopcursor.getColumnIndex("mallg_url2")));
					  	        shop_twitter_url_list.add(myshopcursor.getString(myshopcursor.getColumnIndex("mallg_url3")));
					  	        shop_youtube_url_list.add(myshopcursor.getString(myshopcursor.getColumnIndex("mallg_url_youtube")));
					  	        shop_pinterest_url_list.add(myshopcursor.getString(myshopcursor.getColumnIndex("mallg_url_pinterest")));
					  	        shop_google_plus_url_list.add(myshopcursor.getString(myshopcursor.getColumnIndex("mallg_url_google_plus")));

						      }
				  			  myshopcursor.moveToNext();
				  		  }
				  		  
				  		  myshopcursor.close();
				  	  }
	         
	            } 
	            
	        }

	        
	   }
	}
	
    private void set_rowid() {
        Bundle extras = getIntent().getExtras();
        // Without extras, the name becomes empty and the row id 0.
        request_shop_name = (extras == null) ? null : extras.getString("SHOP_NAME");
        if (request_shop_name == null)
            request_shop_name = "";
        // Bundle.getLong gives 0 when SHOP_ROWID is absent.
        request_shop_rowid = (extras == null) ? (long) 0 : extras.getLong("SHOP_ROWID");

      
    }	

    @Override
	protected void onPause() {
    	Log.d(THIS_MODULE, "onPause");
    	super.onPause();
    	// With the lists emptied here, data is held only while the screen is in front; onResume
    	// refills it.
    	init_all();
    	
	} 

    @Override
	protected void onResume() {
    	Log.d(THIS_MODULE, "onResume");
    	super.onResume();
    	// This also runs on first start, right after onCreate, and rebuilds both lists and table.
    	get_all_shops();
        display_shop_list();

	}
		
} // end class
