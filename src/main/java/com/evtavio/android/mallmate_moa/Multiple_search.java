/*
 * Lets the user type text and lists the shops whose names contain it, ignoring case, across the
 * malls known to MallScoutActivity. onResume rebuilds a set of index-aligned shop lists from the
 * database, sorted by name across malls, and onPause and onDestroy clear them. Each edit of the
 * search field starts a background scan over copies of those lists. The scan posts its results
 * through a static Handler, which swaps the adapter rows and updates the progress bar, the match
 * count and the progress dialog. Tapping a row maps it back to a shop index and opens an
 * online-store page or editor, or the mall shop screen.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;

public class Multiple_search extends Activity
{
	final private static String THIS_MODULE = "Multiple_search";

	/**
	 * Category row ids, names and icon ids are appended mall by mall in step, so one index names
	 * the same category in all three lists; shops look up their category by row id here.
	 */
	private ArrayList<Integer> category_rowid_list;
	private ArrayList<String>  category_name_list;
	private ArrayList<Integer> category_iconid_list;
	/**
	 * The shop lists are parallel: get_all_shops inserts each shop's fields at the same index in
	 * every one, keeping them aligned and sorted by name, and the search and click code read one
	 * shop across all of them by that index.
	 */
	private ArrayList<String>  shop_name_list;
	private ArrayList<String>  shop_web_url;
	private ArrayList<String>  shop_alt_web;
	private ArrayList<Integer> shop_rowid_list;
	private ArrayList<Integer> shop_origin_list;
	private ArrayList<String>  shop_category_list;
	private ArrayList<Float>   shop_latitude_list;
	private ArrayList<Float>   shop_longitude_list;
	private ArrayList<Float>   shop_altitude_list;
	private ArrayList<String>  shop_mallname_list;
	private ArrayList<String>  shop_floorname_list;
	private ArrayList<Integer> shop_mall_rowid_list;

	private LinearLayout screen_color;
	private EditText     search_name;
	/**
	 * Search text as last read by the text watcher; it changes only while no search is running,
	 * and onResume reruns the search when it is not empty.
	 */
	private String			 shop_search_name = "";
	/**
	 * Coordinates of the matching shop under test, written by the search thread; a zero latitude
	 * or longitude counts as unknown.
	 */
	private float        nearest_latitude = 0;
	private float        nearest_longitude = 0;
	private float        nearest_altitude  = 0;

	/**
	 * The title view, adapter, dialog and progress bar are static so the static
	 * update_progress_bar runnable can reach them; each onCreate replaces them with the new
	 * screen's views.
	 */
	private static TextView floor_name;

	private static adapter_searchlist   adapter;
	/**
	 * Backing list of the adapter; after creation it is changed only by the runnable that
	 * display_shop_list posts at the end of a pass.
	 */
	private ArrayList<HashMap<String, String>> 	 shop_rows 		 = new ArrayList<HashMap<String, String>>();
	/**
	 * Entry p holds the shop-list index of shop_rows row p, which the click handler turns back into
	 * a shop.
	 */
	private ArrayList<Integer>                   displayed_shops_pointer;

	private static ProgressDialog   progressDialog;
	private static ProgressBar      progressHorizontal;

	/**
	 * Shared between the search thread and update_progress_bar: percent of the list scanned,
	 * matches found in the pass, and whether the pass has ended.
	 */
	private static               int  percentage     = 0;
	private static               int  count_displayed = 0;
	private static               boolean  end_of_list = false;
	/**
	 * Next shop-list index the search thread will test; reset to 0 at the start of each pass.
	 */
	private int                  last_scan_index 	 = -1;
	/**
	 * Set while a worker thread runs a pass, so a thread started meanwhile runs no pass of its
	 * own.
	 */
	private boolean              display_in_progress = false;
	/**
	 * Set by the text watcher before a pass and cleared by update_progress_bar at the end of the
	 * list; while set, edits to the search field are ignored.
	 */
	private static boolean       search_in_progress = false;

	/**
	 * Value of the SEARCH_MODE extra, compared elsewhere with "Online" and "Mall".
	 */
	private String search_mode = "";

	// Called when the activity is created.
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate.");
		// search_mode must be read before the title text below, which depends on it.
		setRowIdFromIntent();
		setContentView(R.layout.searchlist_listview);

		// The lists start empty; onResume, which Android calls after onCreate, fills them through
		// get_all_shops.
		category_rowid_list = new ArrayList<Integer>();
		category_name_list = new ArrayList<String>();
		category_iconid_list = new ArrayList<Integer>();
		shop_name_list = new ArrayList<String>();
		shop_web_url = new ArrayList<String>();
		shop_alt_web = new ArrayList<String>();
		shop_rowid_list = new ArrayList<Integer>();
		shop_origin_list = new ArrayList<Integer>();
		shop_category_list = new ArrayList<String>();
		shop_latitude_list = new ArrayList<Float>();
		shop_longitude_list = new ArrayList<Float>();
		shop_altitude_list  = new ArrayList<Float>();
		shop_mallname_list = new ArrayList<String>();
		shop_floorname_list = new ArrayList<String>();
		shop_mall_rowid_list = new ArrayList<Integer>();
		displayed_shops_pointer = new ArrayList<Integer>();

		floor_name = (TextView) findViewById(R.id.floor_name);
		floor_name.setText(getString(R.string.list_all_mall_items));
		if (search_mode.equals("Online"))
			floor_name.setText(getString(R.string.list_all_online_items));
		
		search_name = (EditText) findViewById(R.id.search_name);
		screen_color = (LinearLayout) findViewById(R.id.floor_shoplist_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		progressHorizontal = (ProgressBar) findViewById(R.id.progress_bar_searchlist);

		String text = getString(R.string.enter_search_criteria);
		// With no malls loaded, the hint becomes a red no-malls message instead of the search
		// prompt.
		if (MallScoutActivity.List_mall_names.size() == 0)
		{                      
		  text = getString(R.string.no_malls_downloaded);
		  search_name.setHintTextColor(0xFFFF0000);
		}
		search_name.setHint(text);

		ListView listview = (ListView) findViewById(R.id.search_list);
		// The adapter shows shop_rows, one map per matching shop, keyed by the SHOP_* names set in
		// display_shop_list.
		adapter = new adapter_searchlist(this, shop_rows);
		display_in_progress = false;
		search_in_progress = false;
		listview.setAdapter(adapter);
		listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) 
				{
					// position is a row in the filtered list, so displayed_shops_pointer maps it
					// to the index in the full shop lists that goto_shop reads.
					int index = displayed_shops_pointer.get(position);
					goto_shop(index);
    		}
		});

		search_name.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Edits made while a pass runs are dropped; the next edit after the pass ends
				// reads the whole field again.
				if (search_in_progress == false)
				{
					shop_search_name = search_name.getText().toString();
					if (shop_search_name.length() == 0)
					{
						// Empty text starts no search and shows the total shop count in the title,
						// e.g. 245 loaded shops give the all-items label followed by " (245)".
						Formatter   display_X = new Formatter();
						display_X.format("%d", shop_name_list.size());  
						String   count_text = display_X.toString();
						display_X.close();  
						String   item_text = getString(R.string.list_all_mall_items).concat(" (").concat(count_text).concat(")");
						floor_name.setText(item_text);
			    }
					else
					{
						// The dialog stays up until update_progress_bar sees end_of_list and
						// dismisses it.
						progressDialog = ProgressDialog.show(Multiple_search.this, getString(R.string.searching), getString(R.string.wait));
						search_in_progress = true;
						display_shop_list();
					}
				}
			} 

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			public void afterTextChanged(Editable s) 
			{
			}
		});
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}


	// Called when the user presses the menu button during the activity lifecycle.
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.list_menu_mm, menu);
		return true;
	}

	// Called when the user selects a menu option.
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		boolean result = true;
		Intent intent;

		// Settings, help and tutorial each open their own screen; other items fall through to the
		// default handling, whose result is returned.
		switch (item.getItemId())
		{
			case R.id.menu_settings:
	    		intent = new Intent(this, TaskPreferences.class);
	    		startActivity(intent);
				break;
			case R.id.menu_help:
				local_help();
				break;
			case R.id.menu_tutorial:
				tutorial_menu();
				break;
			default:
				result = super.onMenuItemSelected(featureId, item);
				break;
		}
		return result;
	}

	// Display tutorial menu to select the topic.
	private void tutorial_menu()
	{
		Intent intent = new Intent(this, Mall_tutorial.class);
		startActivityForResult(intent, 0);
	}

	// Display local help.
	private void local_help()
	{
		Intent intent = new Intent(this, Mall_local_help.class);
		// The help screen receives its text through the LOCAL_TEXT extra.
		String	text = getString(R.string.help_text42_line1);
		intent.putExtra("LOCAL_TEXT", text);
		startActivityForResult(intent, 0);
	}


	// Display the shops that match the search criteria.
	private void display_shop_list()
	{
		// The pass reads copies, so onPause and onResume may rebuild the shop lists meanwhile.
		final ArrayList<String>  shop_name_list = new ArrayList<String>(this.shop_name_list);
		final ArrayList<Float>   shop_latitude_list = new ArrayList<Float>(this.shop_latitude_list);
		final ArrayList<Float>   shop_longitude_list = new ArrayList<Float>(this.shop_longitude_list);
		final ArrayList<Float>   shop_altitude_list = new ArrayList<Float>(this.shop_altitude_list);
		final ArrayList<Integer> shop_mall_rowid_list = new ArrayList<Integer>(this.shop_mall_rowid_list);
		final ArrayList<String>  shop_mallname_list = new ArrayList<String>(this.shop_mallname_list);
		final ArrayList<String>  shop_category_list = new ArrayList<String>(this.shop_category_list);
		final ArrayList<String>  shop_floorname_list = new ArrayList<String>(this.shop_floorname_list);
		// The scan runs on a new thread, and every view change it causes goes through
		// progress_handler.
		Thread thread = new Thread(new Runnable()
		{
	    public void run() 
	    {
		    // Run one search pass only when no other pass is active.
		    while (display_in_progress == false)
		    {
		    // Because the body sets the flag, the outer loop runs at most once per thread; the
		    // flag is cleared after it.
		    display_in_progress = true;

				boolean string_matches;
				int     search_length;
				int	    org_search_length;
				int			total_shops;
				int			old_percentage;
				int     index_to_shoplist;

				String actual_shop_name;
				String shop_distance = "";
				// This String floor_name hides the static TextView of the same name inside the
				// thread.
				String floor_name = "";
				String mall_name = "";
				String category_name = "";


				// The pass fills its own lists; they replace the adapter data on the UI thread.
				final ArrayList<Integer> displayed_shops_pointer = new ArrayList<Integer>();
				final ArrayList<HashMap<String, String>> shop_rows = new ArrayList<HashMap<String, String>>();
				count_displayed = 0;
				end_of_list = false;
				last_scan_index = 0;
				// The search length at the start of the pass is kept to detect a change of text
				// while scanning.
				org_search_length = shop_search_name.length();

				while (end_of_list == false)
				{
					// Stop after this item when the search text has changed.
					if (org_search_length != shop_search_name.length())
					{
						end_of_list = true;
					}

				  // Each turn tests one shop; once the index passes the end, the collected results
				  // are published instead.
				  if (last_scan_index < shop_name_list.size())
				  {
					  index_to_shoplist = last_scan_index;
    				last_scan_index++;

					  actual_shop_name = shop_name_list.get(index_to_shoplist);

					  // string_matches ends with the result of the last region test, which is the
					  // hit whenever one occurs, because j then jumps out of the loop.
					  string_matches = true;
					  search_length = shop_search_name.length();
					  if (search_length > actual_shop_name.length())
					      string_matches = false;
					  // Slides the search text across the name, ignoring case, and jumps j past
					  // the end on the first hit. A text longer than the name never matches, so
					  // "Zara Home" does not match a shop named "Zara".
					  for (int j = 0; (j <= (actual_shop_name.length() - search_length)); j++)
					  {
						  if (actual_shop_name.regionMatches(true, j, shop_search_name, 0, search_length))
							{
								string_matches = true;
								// Adding the name length pushes j past the loop bound, so the loop
								// ends with string_matches still true.
								j = j + actual_shop_name.length();
							}
							else
							  string_matches = false;
					  }
				  }
					else
					{
					  // Reaching the end of the list ends the pass whether or not anything
					  // matched; an empty result clears the shown rows.
					  end_of_list = true;
					  // The results replace the adapter data before the final post shows the count.
					  progress_handler.post(new Runnable()
					  {
						  public void run()
						  {
							  Multiple_search.this.shop_rows.clear();
							  Multiple_search.this.shop_rows.addAll(shop_rows);
							  Multiple_search.this.displayed_shops_pointer.clear();
							  Multiple_search.this.displayed_shops_pointer.addAll(displayed_shops_pointer);
							  adapter.notifyDataSetChanged();
						  }
					  });
					  progress_handler.post(update_progress_bar);
					  // continue rechecks the loop condition, which end_of_list now ends, so
					  // string_matches is never read on this turn.
					  continue;
				  }


				  if (string_matches == true)
				  {
					  // The distance stays a single space unless GPS is active, the search has at
					  // least two characters and the mode is Mall.
					  shop_distance = " ";
					  if (MallScoutActivity.gps_active == true)
					  {
					    if (shop_search_name.length() >= 2 && search_mode.equals("Mall"))
					    {
              nearest_latitude = shop_latitude_list.get(index_to_shoplist);
              nearest_longitude = shop_longitude_list.get(index_to_shoplist);
              nearest_altitude = shop_altitude_list.get(index_to_shoplist);

							// If the shop coordinates are known, display the distance to the shop.
							if (nearest_latitude != 0 && nearest_longitude != 0)
							{
				 			  shop_distance = MallScoutActivity.calculate_distance (nearest_latitude, nearest_longitude);
							}
							// If the actual latitude/longitude is missing, display
							// the distance to the mall entrance.
							else
							{
								int searched_mall_rowid = shop_mall_rowid_list.get(index_to_shoplist);
								// The mall's position in List_mall_rowid indexes its distance in
								// List_mall_distance; a mall not found keeps the blank.
								int position = MallScoutActivity.List_mall_rowid.indexOf(searched_mall_rowid);
								if (position >= 0)
									shop_distance = MallScoutActivity.List_mall_distance.get(position);
							}
					  }
					  }			 		  

				  	// Progress counts scanned shops but is only recomputed on a match: the 37th of
				  	// 200 shops gives 3700 / 200 = 18 percent, and an update is posted only when
				  	// that integer changes. total_shops is at least 1 here, since an index below
				  	// it was just read.
				  	total_shops = shop_name_list.size();
					  old_percentage = percentage;
					  percentage = (last_scan_index * 100) / total_shops;
					  if (old_percentage != percentage)
						    progress_handler.post(update_progress_bar);

				  	// count_displayed is the number shown in the title when the pass ends.
				  	count_displayed++;
				  	mall_name = shop_mallname_list.get(index_to_shoplist);
		  			category_name = "";
		  			floor_name = "";
					  // Category and floor are filled only in Mall mode; other modes show the mall
					  // name alone.
					  if (search_mode.equals("Mall"))
					  {
					  	category_name = shop_category_list.get(index_to_shoplist);
					    floor_name = shop_floorname_list.get(index_to_shoplist);
					  }
						// The pointer is added together with its row, so both lists keep the same
						// length and position p maps to shop p's index.
						displayed_shops_pointer.add(index_to_shoplist);						  	
					  HashMap<String, String> map = new HashMap<String, String>();

					  map.put("SHOP_NAME", actual_shop_name);
					  map.put("SHOP_CATEGORY", category_name);
					  map.put("SHOP_MALL", mall_name);
					  map.put("SHOP_FLOOR", floor_name);
					  map.put("SHOP_DISTANCE", shop_distance);
					  shop_rows.add(map);
      		}
        }
		    }

	      // Cleared once the pass ends, so a later thread can run its pass.
	      display_in_progress = false;
	     }
     });

     thread.start();
	}


	// Handle the event generated when clicking on a shop name.
	private void goto_shop(int index)
	{
		int   mall_rowid;
		int	 	shop_rowid;
		String   mall_name;
		String	 web_url;
		Intent   intent;
		boolean  online_mall = false;

			// index is a position in the full parallel shop lists, not in the filtered rows.
			mall_rowid = shop_mall_rowid_list.get(index);
			shop_rowid = shop_rowid_list.get(index);
			
			mall_name = shop_mallname_list.get(index);
			// A mall counts as online when its name starts with MallScoutActivity.online_stores
			// and is longer than it; a name equal to the prefix alone does not count.
			if (mall_name.length() > MallScoutActivity.online_stores.length() && mall_name.substring(0,MallScoutActivity.online_stores.length()).equals(MallScoutActivity.online_stores))
					online_mall = true;

			// Handle online stores for MallMate.
			if (online_mall == true)
			{
			  // Display the movie or the clothes size table.
			  if (MallScoutActivity.compilation.equals("MallMate"))
			  {
					// shop_alt_web replaces the main URL when it has more than three characters.
					web_url = shop_web_url.get(index);
				  if (shop_alt_web.get(index).length() > 3)
						web_url = shop_alt_web.get(index);
					Intent movie_intent = new Intent(this, Mall_movies.class);
					movie_intent.putExtra("URL", web_url);
					startActivityForResult(movie_intent, 0);
			  }
				// Display fields to add/modify/delete a store.
			  else
			  {
			    // Other builds open the store editor for this shop row id, with CALLER_ID "M".
			    intent = new Intent(this, Online_stores_edit.class);
			  
          intent.putExtra("SHOP_ROWID", shop_rowid);
      	  intent.putExtra("CALLER_ID", "M");
          startActivityForResult(intent, 0);
			  }
			}
			else // Handle all other mall stores.
			{
  	    // The chosen shop and mall are stored in MallScoutActivity's static fields, and the mall's
  	    // sections are reloaded, before Mall_shop_process is started.
  	    MallScoutActivity.current_shop_rowid = shop_rowid;
  	    MallScoutActivity.current_shop_name = shop_name_list.get(index);
        MallScoutActivity.save_selected_mall(mall_rowid);

  	    Specials_display.advertising_urlimage.clear();

  	    Mall_sections_list.extract_sections(mall_rowid, "RELOAD");

  	    intent = new Intent(this, Mall_shop_process.class);
        // This extra key is "SHOP ROWID" with a space, unlike the "SHOP_ROWID" key passed to the
        // store editor.
        intent.putExtra("SHOP ROWID", shop_rowid); 
        intent.putExtra("CALLER_ID", "list all");
        startActivityForResult(intent, 0);

			}
		}


	// Extract all mall stores and the categories of non-online malls.
	// Create/refresh the matching ArrayList.
	private void get_all_shops()
	{
		int			mall_rowid;
		String	last_name_extracted ="";
		int			last_name_index     = 0;
		int			category;
		String	category_name;
		int     iconid;
		int     subscript;
		int     search_state;
		String  shop_name;
		boolean mall_qualifies = true;
		String  mall_name;
		Cursor	shop_list_cursor;
		Cursor	categories_list_cursor;
		int     utility_index = 0;
		int     category_index;
		int     floor_index;
		String  floor_name;
		boolean online_mall;
		boolean normal_store;
		int     section_rowid;

		// Initialize data structures.
		init_all();

		// For all malls:
    for (int i=0; i < MallScoutActivity.List_mall_rowid.size(); i++)
    {
    	mall_rowid = MallScoutActivity.List_mall_rowid.get(i);

    	mall_qualifies = true;
    	mall_name = MallScoutActivity.List_mall_names.get(i);
    	
    	online_mall = false;
			if (mall_name.length() > MallScoutActivity.online_stores.length() && mall_name.substring(0,MallScoutActivity.online_stores.length()).equals(MallScoutActivity.online_stores))
					online_mall = true;
			// Malls with a row id below 1, or equal to either Mall_restore class's new_mall_rowid,
			// are skipped.
			if (mall_rowid < 1 || Mall_restore_2.new_mall_rowid == mall_rowid || Mall_restore_3.new_mall_rowid == mall_rowid)
					mall_qualifies = false;

			// Keep only online malls in online mode; real MallMate skips them otherwise.
    	if (search_mode.equals("Online") == true)
    	{
    		if (online_mall == false)
    		  mall_qualifies = false; 
    	}
    	else if (MallScoutActivity.compilation.equals("MallMate"))
    	{
    		if (online_mall == true)
    		  mall_qualifies = false;
    	}
    	
            // Read mall store categories and place them within arraylist structures.
    	if (mall_qualifies == true)
    	{
    	  Log.i(THIS_MODULE, "extract mall:".concat(MallScoutActivity.List_mall_names.get(i)));		
        // Loading the sections fills Mall_sections_list's floor lists, which name each shop's
        // floor below; they are reloaded for each qualifying mall.
        Mall_sections_list.extract_sections(mall_rowid, "RELOAD");

    	  if (online_mall == false)
    	  {
				  // Categories accumulate over all malls, so the lookup below finds a category by
				  // row id anywhere in the lists.
				  categories_list_cursor = DB_control.fetch_categories_list(mall_rowid);
				  if (categories_list_cursor != null)
				  {
					  categories_list_cursor.moveToFirst();
					  while (!( categories_list_cursor.isAfterLast()))
					  {
						  category_rowid_list.add
							  (Integer.valueOf(categories_list_cursor.getInt(0)));
						  category_name_list.add(categories_list_cursor.getString(categories_list_cursor.getColumnIndex("mallc_description")));
						  category_iconid_list.add(Integer.valueOf(categories_list_cursor.getInt(categories_list_cursor.getColumnIndex("mallc_iconid"))));
						  categories_list_cursor.moveToNext();
				    }
					  categories_list_cursor.close();
				  }  // End of categories retrieval.
    	  }

    	  // Online malls use a query without categories, so their shops get the one-space category
    	  // name and icon 0.
    	  if (online_mall == false)
    	    shop_list_cursor = DB_control.get_shoplist_and_more(mall_rowid, "name");
    	  else
    	    shop_list_cursor = DB_control.get_shoplist_no_category(mall_rowid, "name");

    	  // Each mall's shops are merged into the list already sorted by name; the scan starts at
    	  // index 0 and only moves forward within a mall, so the list stays sorted only when the
    	  // cursor yields names in ascending case-insensitive order.
    	  last_name_extracted = "";
    		last_name_index = 0;

				if (shop_name_list.size() > 0)
					last_name_extracted = shop_name_list.get(0);


				// Read the mall store list.
    		if (shop_list_cursor != null)
    		{
    		  shop_list_cursor.moveToFirst();
    		  while (!(shop_list_cursor.isAfterLast()))
    		  {
						category = shop_list_cursor.getInt(shop_list_cursor.getColumnIndex("mallg_shop_category"));
						category_name = " ";
						iconid = 0;
						// category is boxed for indexOf; a row id not found leaves a one-space
						// name and icon 0.
						category_index = category_rowid_list.indexOf(category);
						if (category_index >= 0)
						{
							category_name = category_name_list.get(category_index);
							iconid = category_iconid_list.get(category_index);
						}					  

						normal_store = true;

						// In MallMate builds, shops whose icon id is in
						// Mall_local_stores.utilities are left out; icon 47 is left out in every
						// build.
						if (MallScoutActivity.compilation.equals("MallMate"))
						{
							for (utility_index=0; utility_index < Mall_local_stores.utilities.length; utility_index++)
							{
								if (Mall_local_stores.utilities[utility_index] == iconid)
									normal_store = false;
							}
						}
						
						if (iconid != 47 && normal_store == true)
						{            
	     		    shop_name = shop_list_cursor.getString(shop_list_cursor.getColumnIndex("mallg_shop_name")); // mall shop name.
	     				
	 			  	  subscript = shop_name_list.size();
			 			  // Sort on the shop name.
			 			  search_state = 1;
	 	      	  // The scan moves past names that sort before the new one and inserts before the
	 	      	  // first that does not: with Apple, Cafe, Zoo and a new Bank, Apple < Bank moves
	 	      	  // to index 1, Cafe is not below Bank, so Bank goes in at 1. An equal name goes
	 	      	  // in before the existing one.
	 	      	  while (search_state > 0)
	 	      	  {
	  	    		  if (last_name_extracted.compareToIgnoreCase(shop_name) < 0)
	  	    			{
	  	    			  last_name_index++;
	  	    			  if (last_name_index < shop_name_list.size())
	  	    			  {
	  	    			  	last_name_extracted = shop_name_list.get(last_name_index);
	  	    			    search_state = 1;
	  	    			  }
	  	    			  else
	  	    			  {
	  	    					// Past the end, the shop is appended and the index points at that
	  	    					// new last entry.
	  	    					last_name_index = subscript;
	  	    					search_state = -1;
	  	    			  }
	  	    			}
	  	    		else
	  	    		{
	  	    		  subscript = last_name_index;
	  	    		  search_state = -1;
	  	    		}
	 	    	  }

							// The inserted name becomes the compare point; last_name_index already
							// points at it, so the next shop resumes the scan there.
							last_name_extracted = shop_name;

							// Store the shop fields at the sorted position.
							shop_name_list.add(subscript, shop_name); 
							shop_rowid_list.add(subscript, Integer.valueOf(shop_list_cursor.getInt(shop_list_cursor.getColumnIndex("_id"))));
							shop_origin_list.add(subscript, Integer.valueOf(shop_list_cursor.getInt(shop_list_cursor.getColumnIndex("mallg_sequence"))));

		 		      shop_latitude_list.add(subscript, Float.valueOf(shop_list_cursor.getFloat(shop_list_cursor.getColumnIndex("mallg_actual_latitude"))));
		 		      shop_longitude_list.add(subscript, Float.valueOf(shop_list_cursor.getFloat(shop_list_cursor.getColumnIndex("mallg_actual_longitude"))));
		 		      shop_altitude_list.add(subscript, Float.valueOf(shop_list_cursor.getFloat(shop_list_cursor.getColumnIndex("mallg_actual_altitude"))));

					    shop_web_url.add(subscript, shop_list_cursor.getString(shop_list_cursor.getColumnIndex("mallg_shop_url")));
				  	  shop_alt_web.add(subscript, shop_list_cursor.getString(shop_list_cursor.getColumnIndex("mallg_url3")));
							// The parent id is the section row id, matched below against
							// Mall_sections_list.Floor_rowid.
							section_rowid = shop_list_cursor.getInt(shop_list_cursor.getColumnIndexOrThrow("mallg_parent_id")); 

							shop_category_list.add(subscript, category_name);
					  	shop_mallname_list.add(subscript, mall_name);
					  	shop_mall_rowid_list.add(subscript, Integer.valueOf(mall_rowid));

					  	floor_name = "";
							// Floor names read as building name, a dot, then floor name; a section
							// not found gives an empty floor.
							floor_index = Mall_sections_list.Floor_rowid.indexOf(section_rowid);
							if (floor_index >=0)
								floor_name = Mall_sections_list.Floor_building_names.get(floor_index).concat(".").concat(Mall_sections_list.Floor_names.get(floor_index));
							shop_floorname_list.add(subscript, floor_name);
						}

						shop_list_cursor.moveToNext();
					}
    		  shop_list_cursor.close();
    		}
    	}
    }
	}



	private void setRowIdFromIntent()
	{
    Bundle  extras = getIntent().getExtras();
    // With no extras the mode is empty, which the code treats like any mode other than Online and
    // Mall.
    search_mode = (extras != null) ? extras.getString("SEARCH_MODE") : "";
	}

	
	// Handle progress bar updates with results from other threads.
	static final Handler progress_handler = new Handler();

	/**
	 * progress_handler is created at class initialisation with no looper argument, so it posts to
	 * the thread that loaded the class. This runnable sets the bar; once the pass has ended it
	 * also shows the match count, refreshes the list, closes the dialog and lets edits start a new
	 * search.
	 */
	static final Runnable update_progress_bar = new Runnable() 
	{
		public void run() 
		{
			progressHorizontal.setProgress(percentage);
			if (end_of_list == true)
			{
			  Formatter   display_X = new Formatter();
			  // The count replaces the whole title text, e.g. 12 matches give " (12)".
			  display_X.format("%d", count_displayed);  
		  	String   count = display_X.toString();
		  	display_X.close();  
		  	String   item_text = " (".concat(count).concat(")");
		  	floor_name.setText(item_text);

			  adapter.notifyDataSetChanged();

			  if (progressDialog != null)
			      progressDialog.dismiss();
			  search_in_progress = false;
		  }		
		}
	};

	/**
	 * Clears the shop and category lists, but not the displayed rows or the search text.
	 */
	private void init_all()
	{
			category_rowid_list.clear();
			category_name_list.clear();
			category_iconid_list.clear();
			shop_name_list.clear();
			shop_alt_web.clear();
			shop_web_url.clear();
			shop_rowid_list.clear();
			shop_origin_list.clear();
			shop_category_list.clear();
			shop_latitude_list.clear();
			shop_longitude_list.clear();
			shop_altitude_list.clear();
			shop_mallname_list.clear();
			shop_floorname_list.clear();
			shop_mall_rowid_list.clear();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Log.d(THIS_MODULE, "onPause");
		// The lists are dropped on pause and rebuilt by onResume, so the database is read again
		// each time the screen returns.
		init_all();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.d(THIS_MODULE, "onResume");
		get_all_shops();
		
		// A non-empty search text is run again against the rebuilt lists; empty text leaves the
		// shown rows as they were.
		if (shop_search_name.length() != 0)
		{
			progressDialog = ProgressDialog.show(this, getString(R.string.searching), getString(R.string.wait));
			display_shop_list();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.d(THIS_MODULE, "onDestroy");
		init_all();
	}

}
