package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;

/**
 * Shows a mall's shops as a searchable list; list_option picks the mode (C, H, S, O, T, N, U) and
 * the shop query that fills it.
 */
public class Mall_list_all extends Activity implements AbsListView.OnScrollListener  {

	private final String THIS_MODULE = "Mall_list_all";
	private static TextView header_text;
	private long mall_rowid;
	private long category_rowid = 0;
	private String list_option = " ";
	/**
	 * These three static lists run parallel to shop_rows: entry n describes list row n, and a click
	 * reads its rowid by list position.
	 */
	public static ArrayList<String> listview_shop_name = new ArrayList<String>(); 
	public static ArrayList<Integer> listview_iconlist = new ArrayList<Integer>();
	public static ArrayList<Integer> listview_rowidlist = new ArrayList<Integer>();
	private EditText search_name;
	private String shop_search_name = "";
	private String display_telephone = " ";
	private LinearLayout screen_color;
	private adapter_shoplist adapter;
	private ArrayList<Integer> category_rowid_list = new ArrayList<Integer>();
	/**
	 * All save_* lists are parallel, one entry per cursor row. save_shop_list must add to every
	 * one of them for each row, or get(i) would mix up shops.
	 */
	private ArrayList<String> save_shop_name = new ArrayList<String>();
	private ArrayList<String> save_shop_telephone = new ArrayList<String>();
	private ArrayList<String> save_floor_name = new ArrayList<String>();
	private ArrayList<String> save_building_name = new ArrayList<String>();
	private ArrayList<String> save_special_message = new ArrayList<String>();
	private ArrayList<String> save_shop_number = new ArrayList<String>();
	private ArrayList<String> save_shop_url = new ArrayList<String>();
	private ArrayList<String> save_shop_category_display = new ArrayList<String>();
	private ArrayList<Integer> save_shop_category_rowid = new ArrayList<Integer>();
	private ArrayList<Integer> save_shop_iconid = new ArrayList<Integer>();
	private ArrayList<Integer> save_shop_rowid = new ArrayList<Integer>();
	private ArrayList<Integer> save_origin = new ArrayList<Integer>();
	private ArrayList<Float> save_latitude = new ArrayList<Float>();
	private ArrayList<Float> save_longitude = new ArrayList<Float>();
	private ArrayList<Float> save_altitude = new ArrayList<Float>();
	private ArrayList<String> save_shop_youtube = new ArrayList<String>();
    private float nearest_latitude = 0;
    private float nearest_longitude = 0;
    private float nearest_altitude = 0;
    private int total_no_shops = 0;
	private ArrayList<HashMap<String, String>> shop_rows = new ArrayList<HashMap<String, String>>();
	private RemoveWindow mRemoveWindow = new RemoveWindow();
    Handler mHandler = new Handler();
	private WindowManager mWindowManager;
	private boolean mShowing;
	private boolean mReady;
	/**
	 * Starts empty, so the first letter shown always makes the big letter view visible.
	 */
	private String mPrevLetter = "";
	private TextView mDialogText;
	private boolean big_letter_view_present = false;
	private WindowManager.LayoutParams lp = null;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoplist_listview);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	        
		mDialogText = (TextView) ((LayoutInflater)getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.big_letter, null);
		mDialogText.setVisibility(View.INVISIBLE);

		// Posted to the main looper, so it runs after onCreate returns. mReady stays false until
		// then, and onScroll does not touch the big letter view before that.
		mHandler.post(new Runnable() {
			public void run() {
				mReady = true;
				lp = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						, PixelFormat.TRANSLUCENT
						);
				
				// big_letter_view_present records the add so that onResume and remove_view add or
				// remove the view once only.
				mWindowManager.addView(mDialogText,lp);
				big_letter_view_present = true;
			}
	    });
		
		ListView listview = (ListView) findViewById(R.id.shoplist_list);
		adapter = new adapter_shoplist(this, shop_rows);

		search_name = (EditText) findViewById(R.id.search_name);   	
		header_text = (TextView) this.findViewById(R.id.floor_name);
		
	    screen_color = (LinearLayout) findViewById(R.id.floor_shoplist_screen);
	    screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);		
		
		/** Get the rowids from caller **/
		setRowIdFromIntent();
		/** Get the shoplist from the database and save it so that we dont have to
		 * go back to the sqlite database each time we do a search.
		 */
		clear_arrays();
		Mall_sections_list.extract_sections(mall_rowid, " ");
	    //Don't show the search text box for categories - because the cateogry is a selected field.
		if (list_option.equals("C")||list_option.equals("H")){
			search_name.setVisibility(View.GONE);
		}
	    search_name.setHint(getString(R.string.enter_search_criteria));
	    if (list_option.equals("T")){
	    	search_name.setHint(getString(R.string.enter_telephone_search_criteria));
	    }	
	    if (list_option.equals("N")){
	    	search_name.setHint(getString(R.string.enter_shop_number_search_criteria));
	    }
	    if (list_option.equals("U")){
	    	search_name.setHint(getString(R.string.enter_url_search_criteria));
	    }
	    /** add a listener to the text field */
	    search_name.addTextChangedListener(new TextWatcher(){
	         @Override
	         public void afterTextChanged(Editable s) {            
	         }
	         @Override
	         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	         }
	         @Override
	         public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	 //Update the listview with the contents of the edit field
	        	shop_search_name = search_name.getText().toString();

				// Every keystroke rebuilds the whole list from the cached save_* lists. The
				// database is not queried again.
				extract_shop_list(list_option);			 
	         }
	    });
	    
		listview.setAdapter(adapter);
		listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);
		listview.setOnScrollListener(this);	
		listview.setFastScrollEnabled(true);
            
        /*
		 * Handle clicks on the list: open the selected shop (or online store).
		 */
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	// Determine which shop was selected from the list
	       		int rowid = listview_rowidlist.get(position);
	       		if (MallScoutActivity.online_shop){
		       		set_intent_for_online(rowid);
	       		}
	       		else {
		       		set_intent_for_shop(rowid);
	       		}
          		
			}
		});

	}
	
	
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// The range header and the big letter are only shown in modes S and O.
		if (list_option.equals("S")||list_option.equals("O")){
			//Determine the number of items in ListView visible = Z
			//Z is the end of the current list of items visible and starting position is firstVisibleItem
			Formatter display_Z = new Formatter();
			// Header numbers are 1-based: firstVisibleItem 0, 8 rows visible and 40 shops gives
			// "(1-8 of 40)".
			display_Z.format("%d",firstVisibleItem+visibleItemCount);
			String end_position = display_Z.toString();
			display_Z.close();
			Formatter display_Y = new Formatter();
			display_Y.format("%d",firstVisibleItem+1);
			String position= display_Y.toString();
			display_Y.close();
			
			Formatter display_X = new Formatter();
			display_X.format("%d",total_no_shops);
			String count= display_X.toString();
			
			String display_message = getString(R.string.list_all_shop_items);
			if (shop_search_name.length()>0){
				display_message = getString(R.string.list_selected_shop_items);
			}
			if (MallScoutActivity.entity_type.equals("O")){
				display_message = getString(R.string.list_all_personnel);
			}
			display_message = display_message.concat(" ("+position+"-"+end_position+" of "+count+")");
			display_X.close();
			header_text.setText(display_message);
			/** 
			 *  The first letter of the first visible item is shown in the big letter view.
			 */
			String firstLetter = " ";
			// Stays false until the posted runnable has run, and is false again after onPause.
			if (mReady) {
				/** 
				 * The list position may be beyond the end of the array
				 */
				if (firstVisibleItem < listview_shop_name.size()){ 
					// An empty name shows a blank letter, not the first character.
					if (listview_shop_name.get(firstVisibleItem).length()>0 ){
	
						firstLetter = listview_shop_name.get(firstVisibleItem).substring(0, 1).toUpperCase();
					}
					// The view is made visible only when the letter differs from the last one
					// shown.
					if (!mShowing && !firstLetter.equals(mPrevLetter)) {
						mShowing = true;
						mDialogText.setVisibility(View.VISIBLE);
					}
					mDialogText.setText(firstLetter);
					// Each scroll event restarts the 2 second timer, so the letter hides 2 seconds
					// after scrolling stops.
					mHandler.removeCallbacks(mRemoveWindow);
					mHandler.postDelayed(mRemoveWindow, 2000);
					mPrevLetter = firstLetter;
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		
	}
	/**
	 * Only hides the big letter; the view stays attached to the window manager.
	 */
	private final class RemoveWindow implements Runnable {
		public void run() {
			removeWindow();
		}
	}
	 
	/** ********************************************************************************************************************/
	private void extract_shop_list(String list_option) {
		/** ********************************************************************************************************************
		 * Extracts the list of shop names with a selected category and adds them to the list of listview items
		 * that are currently displayed
		 */
		int category = 0;    //Default for a spacing position in the listview that is the category
		int iconid =0;    //default for a spacing position.
		int i;
		int  search_length;
		String category_display  = "";
		String floor_name="";
		String building_name="";
		String special_message="";
		String shop_number="";
		String shop_url="";
		String first_letter = " ";
		String this_first_letter = "";
		String shop_name=" ";
		// Builds shop_rows and the three listview lists from scratch. Rows are added only when they
		// pass the search or category filter.
		shop_rows.clear();
		listview_shop_name.clear();
		listview_iconlist.clear();
		listview_rowidlist.clear();
		boolean string_matches = true;
		boolean online_mall = false;
		
		//Determine whether this mall is an online store list
		if (MallScoutActivity.MALL_NAME.length()>MallScoutActivity.online_stores.length() &&
				MallScoutActivity.MALL_NAME.substring(0, MallScoutActivity.online_stores.length()).equals(MallScoutActivity.online_stores)){
			// MALL_NAME must be strictly longer than the prefix. A name equal to online_stores is
			// not treated as an online mall.
			online_mall = true;     //This is an online store
		}
		/******************************************************************************************************************/
		/* Get the category display from the database.
		*******************************************************************************************************************/
		/** Get the category for the specified mall **/
		if (list_option.equals("C")){   // Show list of shops in a categroy selected from a spinner box
	    	// Only mode C reads iconid from the category record. In mode H iconid stays 0, so the
	    	// related-icon checks below add nothing.
	    	Cursor SQL_category = MallScoutActivity.mDbHelper.get_category_record(category_rowid);
			if (SQL_category != null){    				
				SQL_category.moveToFirst();
				String general_name = SQL_category.getString(SQL_category.getColumnIndex("mallc_description"));
				iconid = SQL_category.getInt(SQL_category.getColumnIndex("mallc_iconid"));
				SQL_category.close();
				// This list is only cleared in clear_arrays, so repeated calls add the same rowid
				// again. Duplicates do not change the membership test below.
				category_rowid_list.add((int) category_rowid);
				header_text.setText(general_name);
			}
		}		
		if (list_option.equals("C")||list_option.equals("H")){ /* Either the category has been selected from the spinner (C) or is a cancel restore (H)*/
			//Load the category list
			Cursor categories_list_cursor = MallScoutActivity.mDbHelper.fetch_categories_list(mall_rowid);			

			if (categories_list_cursor != null){
				categories_list_cursor.moveToFirst();

				/** loop around the categories_list_cursor and compare the iconid to the iconid of the observed record
				 * if the two values are the same then it is a good candidate for listing.
				 * Related categories with other iconids are also listed.
				 */
				while( !categories_list_cursor.isAfterLast()){
					//Identify what iconid it is.
					int observed_iconid = categories_list_cursor.getInt(categories_list_cursor.getColumnIndex("mallc_iconid"));

					// Each selected iconid also pulls in categories with the listed related
					// iconids. Any other iconid adds no related categories.
					if ( iconid==19){
						if ( (observed_iconid == iconid )|| (observed_iconid==23) ) {
							category_rowid_list.add(categories_list_cursor.getInt(0));
						}
					} 
					
					if ( iconid==1){
						if ( (observed_iconid == iconid )|| (observed_iconid==28) ||(observed_iconid==29) ) {
							category_rowid_list.add(categories_list_cursor.getInt(0));
						}
					}					
					if ( iconid==30){
						if ( (observed_iconid == iconid )|| (observed_iconid == 1)||(observed_iconid==31) ||(observed_iconid==28)||(observed_iconid==29) ) {
							category_rowid_list.add(categories_list_cursor.getInt(0));
						}
					}					
					if ( iconid==31){
						if ( (observed_iconid == iconid )|| (observed_iconid==28) ||(observed_iconid==29) ) {
							category_rowid_list.add(categories_list_cursor.getInt(0));
						}
					}					
					if ( iconid==28){
						if ( (observed_iconid == iconid )|| (observed_iconid==31) ||(observed_iconid==29) ) {
							category_rowid_list.add(categories_list_cursor.getInt(0));
						}
					}					
					if ( iconid==32){
						if ( (observed_iconid == iconid )|| (observed_iconid==29) ) {
							category_rowid_list.add(categories_list_cursor.getInt(0));
						}
					}	
					categories_list_cursor.moveToNext();
				}
				categories_list_cursor.close();
			}
		}
		/******************************************************************************************************************/
		/** Read the screen size from the preferences **/
		/******************************************************************************************************************/		
		String screen_vsize = get_preferences("SCREEN_VSIZE");
		
		/******************************************************************************************************************/
		/* Get the shops and post items onto the shop_rows ArrayList.
		*******************************************************************************************************************/
		total_no_shops = 0;   // Keep a tally of the number of shops that are displayed here.
		// total_no_shops counts only rows that pass the filters. onScroll uses it for the "of X"
		// figure.
		category_display = "";
		first_letter = " ";
		/** Load the shop list from the temporary array if it exists - otherwise load the database. **/
		save_shop_list(list_option);

		// Index i is valid for every save_* list because they are filled in lockstep.
		for (i=0;i< save_shop_name.size();i++){
			shop_name = save_shop_name.get(i);
			display_telephone = save_shop_telephone.get(i);
			building_name = save_building_name.get(i);
			floor_name = save_floor_name.get(i);
 			special_message = save_special_message.get(i);
 			shop_number = save_shop_number.get(i);
 			// A blank or single-space shop number is left off. Floor "Level 1" with number "12"
 			// becomes "Level 1 (12)".
 			if (shop_number!=null&&shop_number.length()>0&&!shop_number.equals(" ")){
 				floor_name = floor_name.concat(" (".concat(shop_number).concat(")"));
 			}
 			shop_url = save_shop_url.get(i);
 			// Telephone mode has no category: category stays 0 and category_display is replaced by
 			// the telephone below.
 			if (list_option.equals("T")){
 	 			category = 0;
 	 			iconid = save_shop_iconid.get(i);
 			}
 			else {
 	 			category = save_shop_category_rowid.get(i);
 	 			category_display = save_shop_category_display.get(i);
 	 			iconid = save_shop_iconid.get(i);
 			}
 			// A special message replaces the category text only when it is longer than two
 			// characters.
 			if (list_option.equals("S")){
	 			if (special_message!=null&&!special_message.equals(" ")&&special_message.length()>2){
	 				category_display = special_message;
	 			}
 			}
 			
 			// These overrides apply in order, so N and U end up showing the shop number and URL
 			// rather than the telephone.
 			if (!list_option.equals("S")){   //all other lists show the telephone number
 				category_display = display_telephone;
 			}	
 			if (list_option.equals("N")){   //number
 				category_display = shop_number;
 			}	
 			if (list_option.equals("U")){   //url
 				category_display = shop_url;
 			}	
 			// Nameless shops take their shop number as the name. This happens before the search,
 			// so such shops are matched by number.
 			if (shop_name.equals(" ")||shop_name.equals("")){
 				shop_name = shop_number;
 			} 			
 			
 			// Building "B" and floor "Level 1 (12)" give "B.Level 1 (12)".
 			if (!(building_name==null)&&!building_name.equals(" ")&&!(building_name.length()==0)){
				floor_name = building_name.concat(".").concat(floor_name);
			}
				
 			if (screen_vsize!=null &&screen_vsize.equals("S")){
 			}

 			/*************************************************************************************************************************/
 			/** Identify whether the current shop name (or other selected field) matches the search text **/
 			/*************************************************************************************************************************/
 			string_matches = true;
	 		// Case-insensitive substring match of the search text against the name. Empty search
	 		// text has length 0, so every row matches. A search longer than the field never
	 		// matches.
	 		if (list_option.equals("S")||list_option.equals("O")||list_option.equals("C")||list_option.equals("H")){  //Include online list

	 			search_length = shop_search_name.length();
	 			if (search_length > shop_name.length()){
	 				search_length = shop_name.length();
	 			}  //Length can only be as much as "shop_name" characters
	 			if (shop_search_name.length()>shop_name.length()){
	 				string_matches = false;
	 			}										
				else {
					// Each offset is tried in turn. A hit pushes mm past the end to stop the loop,
					// so the final value is true only if some offset matched.
					for(int mm=0; mm <= shop_name.length()-search_length; mm++) {
						if (shop_name.regionMatches(true, mm, shop_search_name, 0, search_length)){
							string_matches = true;
							mm = mm + shop_name.length();  //Finished
				    	} 	
						else {
							string_matches = false;
						}
	    	 		}	 				
				}
			}

 			if (list_option.equals("T")){ //Telephone searches
	 			search_length = shop_search_name.length();
	 			if (search_length > display_telephone.length()){
	 				search_length = display_telephone.length();
	 			}  //Length can only be as much as "display_telephone" characters
	 			if (shop_search_name.length()>display_telephone.length()){
	 				string_matches = false;
	 			}										
				else {
					for(int mm=0; mm <= display_telephone.length()-search_length; mm++) {
						if (display_telephone.regionMatches(true, mm, shop_search_name, 0, search_length)){
							string_matches = true;
							mm = mm + display_telephone.length();  //Finished
				    	} 	
						else {
							string_matches = false;
						}
	    	 		}	 				
				}
	 		}
 			if (list_option.equals("N")){  //shop number
	 			search_length = shop_search_name.length();
	 			if (search_length > shop_number.length()){
	 				search_length = shop_number.length();
	 			}  //Length can only be as much as "shop_number" characters
	 			if (shop_search_name.length()>shop_number.length()){
	 				string_matches = false;
	 			}										
				else {
					for(int mm=0; mm <= shop_number.length()-search_length; mm++) {
						if (shop_number.regionMatches(true, mm, shop_search_name, 0, search_length)){
							string_matches = true;
							mm = mm + shop_number.length();  //Finished
				    	} 	
						else {
							string_matches = false;
						}
	    	 		}	 				
				}
	 		}
 			if (list_option.equals("U")){  //url
	 			search_length = shop_search_name.length();
	 			if (search_length > shop_url.length()){
	 				search_length = shop_url.length();
	 			}  //Length can only be as much as "shop_url" characters
	 			if (shop_search_name.length()>shop_url.length()){
	 				string_matches = false;
	 			}										
				else {
					for(int mm=0; mm <= shop_url.length()-search_length; mm++) {
						if (shop_url.regionMatches(true, mm, shop_search_name, 0, search_length)){
							string_matches = true;
							mm = mm + shop_url.length();  //Finished
				    	} 	
						else {
							string_matches = false;
						}
	    	 		}	 				
				}
	 		}
			// In mode C the category test replaces the text match entirely, and the search text is
			// ignored.
			if (list_option.equals("C")){
		    	string_matches = false;
				for (int k=0; k < category_rowid_list.size(); k++){
			    	if (category_rowid_list.get(k)== category){  //If category in arraylist then include it.
			    		string_matches = true;
			    	}
		    	}//end of for k =
			}
			
			String shop_distance = " ";
			String shop_rating = " ";
			
			// For the MallMate compilation, shops with iconid 47 are never listed, whatever the
			// search.
			if (MallScoutActivity.compilation.equals("MallMate")&&iconid==47){  /** Specials are a specialty of MallMate **/
				string_matches = false;            //Not showing the specials shop itself.
			}
		    /*************************************************************************************************************************/
		    /** Get the next shop/category to display on the screen **/
			if (iconid==47){  /** Specials category **/
				// A rating computed below replaces "empty".
				shop_rating = "empty";
			}
		    if (string_matches ){ 
		    	boolean show_shop_rating = true;
		    	
				/** Get the distance for the shop **/
				if (MallScoutActivity.gps_active && MallScoutActivity.features.equals("G")){
					// A 0/0 pair counts as "no coordinates" and triggers the lookups below.
					nearest_latitude = save_latitude.get(i);
					nearest_longitude = save_longitude.get(i);
					nearest_altitude = save_altitude.get(i);	
					/** Check to see if this particular shop contains gps information **/
					/** If not get from the shop that links with the first shop **/
					if (nearest_latitude==0&&nearest_longitude==0){
						// Follows save_origin back through up to three shops until one has
						// coordinates. get_previous_gps sets nearest_* as a side effect. A hop
						// landing on index 0 ends the chain.
						int last_gps_index = get_previous_gps(i);
						if (nearest_latitude==0&&nearest_longitude==0&&last_gps_index>0){
							last_gps_index = get_previous_gps(last_gps_index);
							if (nearest_latitude==0&&nearest_longitude==0&&last_gps_index>0){
								last_gps_index = get_previous_gps(last_gps_index);
							}
						}
					}
					/** Check to see if this particular shop contains gps information **/
					/** If not get from the shop that links with the last shop in the group **/
					if (nearest_latitude==0&&nearest_longitude==0){
						// Takes the shop whose origin is this shop, then walks back from it
						// through up to two origins.
						int next_gps_index = get_next_gps(i);
						if (nearest_latitude==0&&nearest_longitude==0&&next_gps_index>0){
							int next_gps_index2 = get_previous_gps(next_gps_index);
							if (nearest_latitude==0&&nearest_longitude==0&&next_gps_index2>0){
								next_gps_index2 = get_previous_gps(next_gps_index2);
							}
						}
					}
	
					/** Getting the distance of the shop from the current position **/
					if (nearest_latitude!=0&&nearest_longitude!=0 ){
						// Runs only when both coordinates are non-zero after the lookups.
						shop_distance = MallScoutActivity.calculate_distance(nearest_latitude, nearest_longitude);
					}
				}	
				// Ratings are matched by shop name; the first entry with that name wins.
				int x = MallSelected.ratings_shop_name.indexOf(shop_name);
				if (show_shop_rating&&x>=0){
					float star_count = MallSelected.ratings_stars.get(x);
					float number_ratings = MallSelected.ratings_count.get(x);
	    			if (number_ratings>0){
	    				// number_ratings > 0 keeps the division defined: 14 stars over 4 ratings
	    				// gives "3.5".
	    				float average = star_count/number_ratings;
	    				Formatter display_number = new Formatter();
	    				display_number.format("%.1f",average);

	    				shop_rating = getString(R.string.current_rating);
	    				shop_rating = shop_rating.concat(display_number.toString());
						display_number.close();
	    			}
				}
				total_no_shops++;
				// For online malls the URL and YouTube columns replace the category and floor
				// texts.
				if (online_mall){
					category_display = save_shop_url.get(i);
					floor_name = save_shop_youtube.get(i);
				}
		    	HashMap<String, String> map = new HashMap<String, String>();
		    	map.put("SHOP_NAME", shop_name);
		    	map.put("SHOP_CATEGORY", category_display);
		    	map.put("SHOP_FLOOR", floor_name);
		    	map.put("SHOP_RATING", shop_rating);
		    	map.put("SHOP_DISTANCE", shop_distance);
	   	
		    	/** Add alphabet header if the first letter changes in listview **/
		    	if ((shop_name!=null)&&shop_name.length()>0&&list_option.equals("S")){
			    	//Extract the first letter in the shop name and compare with first_letter.
			    	this_first_letter = shop_name.substring(0, 1).toUpperCase();
			    	// Only the first row of each letter gets the letter; later rows get " ".
			    	// Outside mode S the key is never set.
			    	if (!first_letter.equals(this_first_letter)){
			    		first_letter = this_first_letter;
			    		map.put("FIRST_LETTER", first_letter);
			    	}
			    	else {
			    		map.put("FIRST_LETTER", " ");
			    	}
		    	}

		    	/** Add to current list of items on listview **/
		    	listview_shop_name.add(shop_name);
		    	// These adds must stay paired with shop_rows.add so that click positions map to the
		    	// right rowid.
		    	listview_iconlist.add(iconid);
		    	listview_rowidlist.add(save_shop_rowid.get(i));

		    	shop_rows.add(map);				
		    }//end of string_matches
		}
		
		// The count header is set here only in mode S; in mode C the header shows the category
		// name.
		if (list_option.equals("S")){
			Formatter display_X = new Formatter();
			display_X.format("%d",total_no_shops);
			String count= display_X.toString();
			String display_message = getString(R.string.list_all_shop_items);
			if (shop_search_name.length()>0){
				display_message = getString(R.string.list_selected_shop_items);
			}
			if (MallScoutActivity.entity_type.equals("O")){
				display_message = getString(R.string.list_all_personnel);
			}
			display_message = display_message.concat(" (".concat(count).concat(")"));
			
			header_text.setText(display_message);
			display_X.close();
		}
		adapter.notifyDataSetChanged();

	}//end of method
	private boolean is_advert_present(String shop_name){
		/** ******************************************************************************************************************/
		//  See if the name of the shop matches Shop Specials name.
		/*******************************************************************************************************************/
		int mm = 0;
		String advert_shop_name;
		int search_length = shop_name.length();
		boolean advert_present = false;
		for (int k=0; k < Specials_display.advertising_shop_name.size(); k++){
			advert_shop_name = Specials_display.advertising_shop_name.get(k);
			
			
			for(mm=0; mm <= shop_name.length()-search_length; mm++) {
				if (shop_name.regionMatches(true, mm, advert_shop_name, 0, search_length)){   //ignore case
					advert_present = true;
					mm = mm + shop_name.length();  //Finished
					k = k + Specials_display.advertising_shop_name.size();
		    	} 	
				else {
					advert_present = false;
				}
	 		}
		}
		return advert_present;
	}
	
	private int get_previous_gps(int current_shop) {
		/** ******************************************************************************************************************/
		/** Obtain the gps co-ordinates from the corresponding shop (i.e. previous in group) record  
		/*******************************************************************************************************************/
		int get_rowid, x;
		// Looks up the shop whose rowid equals this shop's save_origin value. Returns its index,
		// or -1 if there is none; nearest_* change only on a hit.
		get_rowid = save_origin.get(current_shop);

		x = save_shop_rowid.indexOf(get_rowid);
		if (x>=0){   //If valid geocoordinate then we can return the details.
			nearest_latitude = save_latitude.get(x);
			nearest_longitude = save_longitude.get(x); 
			nearest_altitude = save_altitude.get(x);
		}
		return x;
	}
	
	private int get_next_gps(int current_shop) {
		/** ******************************************************************************************************************/
		/** Obtain the gps co-ordinates from the corresponding shop (i.e. next in group) record  
		/*******************************************************************************************************************/
		int get_rowid, x;
		// The reverse link: finds the first shop whose save_origin equals this shop's rowid.
		// Returns -1 if there is none.
		get_rowid = save_shop_rowid.get(current_shop);

		x = save_origin.indexOf(get_rowid);
		if (x>=0){   //If valid geocoordinate then we can return the details.
			nearest_latitude = save_latitude.get(x);
			nearest_longitude = save_longitude.get(x); 
			nearest_altitude = save_altitude.get(x);
		}

		return x;
	}
	
	private void save_shop_list(String list_option){
		/** ******************************************************************************************************************/
		/** Load the shops associated with the mall (i.e. MallId) that is currently being processed.
		*******************************************************************************************************************/
		if(save_shop_name.size()==0){
			// Loads only when the cache is empty, which is after clear_arrays in onCreate and
			// onPause. Otherwise the earlier rows are reused.
			Cursor SQL_shoplist_cursor = null;
			if (list_option.equals("O")){
	    		SQL_shoplist_cursor = MallScoutActivity.mDbHelper.get_online_storelist(mall_rowid);
			}
			if (list_option.equals("T")){
		    	SQL_shoplist_cursor = MallScoutActivity.mDbHelper.get_shoplist_and_phone(mall_rowid);
			}
			if (list_option.equals("C")||list_option.equals("H")||list_option.equals("S")||list_option.equals("U")){
		    	SQL_shoplist_cursor = MallScoutActivity.mDbHelper.get_shoplist_and_more(mall_rowid, "name");
			}
			if (list_option.equals("N")){
		    	SQL_shoplist_cursor = MallScoutActivity.mDbHelper.get_shoplist_and_more(mall_rowid, "name");
			}
             
			if (SQL_shoplist_cursor != null){
				SQL_shoplist_cursor.moveToFirst();
				while( !SQL_shoplist_cursor.isAfterLast() ) {
					save_shop_rowid.add(SQL_shoplist_cursor.getInt(0));
					save_shop_name.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_name")));
					save_special_message.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_special_message")));
					save_shop_url.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_url")));
					save_shop_youtube.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_url_youtube")));
					// The online store query has no location or category columns. Placeholders
					// keep every save_* list the same length, and their 0/0 coordinates mean no
					// distance.
					if (list_option.equals("O")){
						save_shop_telephone.add("");
						save_floor_name.add("");
						save_building_name.add("");
						save_shop_number.add("");
						save_shop_category_rowid.add(0);
						save_shop_category_display.add("");
						save_shop_iconid.add(0);
						save_origin.add(0);
						save_latitude.add( (float) 0);
						save_longitude.add( (float) 0); 
						save_altitude.add((float) 0);
						
					}
					else  {
						save_shop_telephone.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_telephone")));
						save_floor_name.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mall_section")));
						save_building_name.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("malls_building_name")));
						save_shop_number.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_number")));
						save_shop_category_rowid.add(SQL_shoplist_cursor.getInt(SQL_shoplist_cursor.getColumnIndex("mallg_shop_category")));
						save_shop_category_display.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallc_description")));
						save_shop_iconid.add(SQL_shoplist_cursor.getInt(SQL_shoplist_cursor.getColumnIndex("mallc_iconid")));
						save_origin.add(SQL_shoplist_cursor.getInt(SQL_shoplist_cursor.getColumnIndex("mallg_sequence")));
						float this_latitude = SQL_shoplist_cursor.getFloat(SQL_shoplist_cursor.getColumnIndexOrThrow("mallg_actual_latitude"));
						float this_longitude = SQL_shoplist_cursor.getFloat(SQL_shoplist_cursor.getColumnIndexOrThrow("mallg_actual_longitude"));
						save_latitude.add(this_latitude);   //Latitude pointer
						save_longitude.add(this_longitude); //longitude pointer
						// One shop with both coordinates non-zero turns on distance display for
						// the whole list.
						if (this_latitude!=0 && this_longitude!=0){
							MallScoutActivity.features="G";
						}
						save_altitude.add(SQL_shoplist_cursor.getFloat(SQL_shoplist_cursor.getColumnIndexOrThrow("mallg_actual_altitude"))); 
					}
					SQL_shoplist_cursor.moveToNext();
	    		}
		    	SQL_shoplist_cursor.close();
			}//end of shoplist_cursor null
		}//end of save_shop_name.size ==0
	}
     
	//*****************************************************************
	private String get_preferences(String key){
		/**************************************************************
		 * Returns the stored preference for the key (or " " if not set).
		 ***************************************************************/
		String returned_string = " ";
		// Returns " " when the key was never stored.
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		returned_string = app_preferences.getString(key, " ");
		return returned_string;
	}
	private void set_intent_for_shop(int rowid){
	    Intent intent = new Intent(this,Mall_shop_process.class);
	    /** This is the caller modulename **/
		intent.putExtra("SHOP ROWID", rowid);
        intent.putExtra("CALLER_ID", "list all");
	    startActivityForResult(intent, 0);		

	}		
	private void set_intent_for_online(int rowid){
	    Intent intent = new Intent(this,Online_stores_edit.class);
		intent.putExtra("SHOP_ROWID", rowid);
        intent.putExtra("CALLER_ID", "M");
	    startActivityForResult(intent, 0);		
	}
    
	private void setRowIdFromIntent() {
		Bundle extras = getIntent().getExtras(); 
		// list_option is null when the intent has no extras, and every list_option.equals call
		// later needs it set.
		mall_rowid = (extras != null) ? extras.getLong("_id") : 0;
		category_rowid = (extras != null) ? extras.getLong("CATEGORY") : 0;
		list_option = (extras != null) ? extras.getString("LIST ALL ITEMS") : null;
    }
    
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater mi = getMenuInflater();
		if (MallScoutActivity.online_shop){
			mi.inflate(R.menu.mall_gps_menu, menu);
		}
		else {
			mi.inflate(R.menu.list_menu_mm, menu);
		}
		return true;
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case R.id.menu_settings:
				Intent i = new Intent(this, TaskPreferences.class);
				startActivity(i);
				result = true;
				break;
			case R.id.menu_help:
				local_help();
				result = true;
				break;					
			case R.id.menu_tutorial:
				tutorial_menu();
				result = true;
				break;	
			case R.id.menu_add_point:
				create_insert_Newpoint();    //Handle insert of shop
				result = true;
				break;					
			default:
				result = super.onMenuItemSelected(featureId, item);
		} 
		return result;
	}
	private void create_insert_Newpoint() {
	    Intent i = new Intent(this,Online_stores_edit.class);
	    i.putExtra("SHOP_ROWID", 0);
        i.putExtra("CALLER_ID", "M");
	    startActivityForResult(i, 0);	
	}
	
	private void tutorial_menu() {
	    Intent i = new Intent(this,Mall_tutorial.class);
	    startActivityForResult(i, 0);
	}
	
	private void local_help() {
        Intent i = new Intent(this, Mall_local_help.class);
        String text;
        // Modes C and H get the second help text; all other modes get the first.
        if (!list_option.equals("C")&&!list_option.equals("H")){
        	text = getString(R.string.help_text32_line1);
        }
        else {
        	text = getString(R.string.help_text32_line2);
        }
        i.putExtra("LOCAL_TEXT", text);
        startActivityForResult(i, 0);
	}
	
	
    private void clear_arrays(){
    	// Emptying save_shop_name forces the next save_shop_list call to query the database again.
    	category_rowid_list.clear();
    	save_shop_name.clear();
    	save_shop_telephone.clear();
    	save_shop_youtube.clear();
    	save_floor_name.clear();
    	save_building_name.clear();
     	save_special_message.clear();
     	save_shop_number.clear();
     	save_shop_url.clear();
     	save_shop_category_display.clear();
     	save_shop_category_rowid.clear();
    	save_shop_iconid.clear();
    	save_shop_rowid.clear();
    	save_origin.clear();
    	save_latitude.clear();
    	save_longitude.clear();
    	save_altitude.clear();
    	listview_shop_name.clear();
    	listview_iconlist.clear();
    	listview_rowidlist.clear();
       	
    	// Also clears a shared list held by MallScoutActivity.
    	MallScoutActivity.group_rowid_list.clear();

    }
		

	//*****************************************************************
	private void removeWindow() {
		// Guarded by mShowing, so a late RemoveWindow after a hide does nothing.
		if (mShowing) {
			mShowing = false;
			mDialogText.setVisibility(View.INVISIBLE);
		}
	}
	//*****************************************************************
	private void remove_view() {
		// The flag keeps removeView from running on a view that is not attached, for example
		// onDestroy after onPause.
		if (big_letter_view_present){
			big_letter_view_present=false;
			mWindowManager.removeView(mDialogText);
		}
	}	
	//*****************************************************************
	@Override
	protected void onStop() {
		super.onStop();
 		Log.d(THIS_MODULE,"onStop");

	}
	//*****************************************************************
	@Override
	protected void onPause() {
		super.onPause();
 		Log.d(THIS_MODULE,"onPause");
    	// Clearing here makes onResume reload fresh data. Removing the view here, and resetting
    	// mReady, stops onScroll from updating it while paused.
    	clear_arrays();
    	removeWindow();
    	remove_view();
    	mReady = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(THIS_MODULE,"onresume");
		// finish() does not return early; the rest of onResume still runs.
		if (MallScoutActivity.Mall_stack_rowid.size()>0){
			finish();
		}
		setRowIdFromIntent(); //Processing onResume returning to the screen.
						
		extract_shop_list(list_option);
		mReady = true;
		// lp is null until the posted runnable has run, so the first resume after onCreate leaves
		// the add to that runnable.
		if (!big_letter_view_present && lp!=null){
			big_letter_view_present = true;
			mWindowManager.addView(mDialogText,lp);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		remove_view();
    	mReady = false;
	}
 	
	
}
