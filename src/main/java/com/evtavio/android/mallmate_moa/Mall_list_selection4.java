/*
 * Lists the shops of every mall ticked in MallScoutActivity as a scrolling table of buttons,
 * filtered live by a search box, and opens the chosen shop in Mall_shop_process. extract_shops
 * reads each selected mall's shops from the database into parallel lists that share one flat index
 * and records where each mall's block starts. display_shops then merges those per-mall blocks by
 * name and adds one button per shop that matches the search. onResume rebuilds the lists and the
 * table, and onPause empties them, so the lists only hold data while the screen is visible.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class Mall_list_selection4 extends Activity {

	private static final String THIS_MODULE = "Mall_list_selection4";

	private TableLayout shop_table;
	private LinearLayout screen_color;
	private EditText search_name;
	
	private String option_web = "";
	private String option_facebook = "";
	private String option_twitter = "";
	private String option_youtube = "";
	private String option_pinterest = "";
	private String option_google_plus = "";
	
	/**
	 * Taken from MallScoutActivity when the screen is created, before any shop click can change
	 * the saved mall, and handed back to save_selected_mall in onDestroy.
	 */
	private long mall_rowid = 0;

	/**
	 * Current search box text; an empty string matches every shop, so the full list shows until
	 * the user types.
	 */
	private String shop_search_name = "";
	/**
	 * Set by extract_shops; when more than one mall is selected, each button gets an extra line
	 * naming the shop's mall.
	 */
	private int count_malls_selected = 0;
	
	// --------------- Arrays -----------------
	private ArrayList<Integer> mall_first_shop = new ArrayList<Integer>();
	/**
	 * mall_first_shop holds the flat index where each mall's block of shops begins, and
	 * mall_next_shop holds the next unshown shop of that block, or -1 once the block is used up.
	 * Only malls that returned at least one shop get an entry, so position i here is not position
	 * i in MallScoutActivity.List_mall_names.
	 */
	private ArrayList<Integer> mall_next_shop = new ArrayList<Integer>();
	/**
	 * For each shop, the position of its mall in MallScoutActivity.List_mall_names, used to find
	 * the mall name and row id.
	 */
	private ArrayList<Integer> shop_mall_pointer = new ArrayList<Integer>();
	
	/**
	 * Row id and name share one flat index with shop_mall_pointer, and that index is what a button
	 * tag carries.
	 */
	private ArrayList<Integer> shop_rowid = new ArrayList<Integer>();
	private ArrayList<String> shop_name = new ArrayList<String>();
	/**
	 * Each URL list is filled only when its option is "YES", and display_shops reads it under the
	 * same test, so an unrequested list stays empty and is never indexed.
	 */
	private ArrayList<String> url_web = new ArrayList<String>();
	private ArrayList<String> url_facebook = new ArrayList<String>();
	private ArrayList<String> url_twitter = new ArrayList<String>();
	private ArrayList<String> url_pinterest = new ArrayList<String>();
	private ArrayList<String> url_youtube = new ArrayList<String>();
	private ArrayList<String> url_google_plus = new ArrayList<String>();
	// --------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate");
		setContentView(R.layout.shoplist_table);

		screen_color = (LinearLayout) findViewById(R.id.floor_shoplist_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		
		search_name = (EditText) findViewById(R.id.search_name);
		String text = getString(R.string.enter_search_criteria);
		search_name.setHint(text);

		shop_table = (TableLayout) findViewById(R.id.table_shoplist);
		
		// The options must be read before onResume runs extract_shops, because extraction decides
		// which URL columns to load from them.
		setRowIdFromIntent();
		// Lists start empty here and are filled by onResume, which follows onCreate.
		init_all();
		mall_rowid = MallScoutActivity.MALLH_ROWID_LONG;
		
		search_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke rebuilds the whole table from the in-memory lists; the database
				// is not queried again.
				shop_search_name = search_name.getText().toString();
				display_shops();
			}
		});         
	}
	// ==================================================================================

	// ----------------------------------------------------------------------
	private void extract_shops(){
		int i = 0;
		Cursor SQL_shoplist_cursor;
		// Counted again on every call, since onPause has cleared the lists and onResume calls this
		// to refill them.
		count_malls_selected = 0;
		// Running flat index across all selected malls. Example: with mall A returning 3 shops and
		// mall B returning 2, A's block is 0-2, B's is 3-4, and mall_first_shop becomes [0, 3].
		int mall_first_item = 0;
		
		for (i = 0; i < MallScoutActivity.List_mall_names.size(); i++){
			
			
			Boolean shop_selected = false;
			shop_selected = MallScoutActivity.List_mall_selected.get(i);
			
			if (shop_selected) {
				count_malls_selected++;		
				SQL_shoplist_cursor = MallScoutActivity.mDbHelper.get_shoplist_and_more(MallScoutActivity.List_mall_rowid.get(i), "name");
				// A null cursor skips the mall, but it still counts as selected.
				if (SQL_shoplist_cursor != null) {
                	SQL_shoplist_cursor.moveToFirst();

                	// Save pointers to first item in list and next item in list
	    			if (SQL_shoplist_cursor.getCount() > 0) {
	    				mall_first_shop.add(mall_first_item);
	    				mall_next_shop.add(mall_first_item);
	    			}

	    			while (SQL_shoplist_cursor.isAfterLast() == false) {             		
						// Save the records in the list 
						shop_mall_pointer.add(i);
						// Column 0 of the cursor is taken as the shop row id.
						shop_rowid.add(SQL_shoplist_cursor.getInt(0));
						shop_name.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_name")));
						if (option_web.equals("YES")) {
							url_web.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_url")));
						}
						if (option_facebook.equals("YES")) {
							url_facebook.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_url2")));
						}
						if (option_twitter.equals("YES")) {
							url_twitter.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_url3")));
						}
						if (option_pinterest.equals("YES")) {
							url_pinterest.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_url_pinterest")));
						}
						if (option_youtube.equals("YES")) {
							url_youtube.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_url_youtube")));
						}
						if (option_google_plus.equals("YES")) {
							url_google_plus.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_url_google_plus")));
						}

						// Move to the next shop record
						SQL_shoplist_cursor.moveToNext();
						// Advances once per stored row, so the next mall's block starts right
						// after this one.
						mall_first_item++;
	    			}
                	SQL_shoplist_cursor.close();
	    		}              	
			}	
		}    
	} 
	// ----------------------------------------------------------------------
	
	// ----------------------------------------------------------------------
	private void display_shops(){
		TableRow tableRow;
		Button goto_map;
		TextView textView;

		int i = 0;
		// Sentinel for the smallest name seen. The first candidate in a round is accepted whatever
		// it is, because next_shop_pointer is still -1.
		String smallest_shop_name = "zzzzzzzzzzzz";

		for (i = 0; i < mall_first_shop.size(); i++) {

			// Set all pointers to first shop for each mall
			mall_next_shop.set(i, mall_first_shop.get(i));
		}
		
		// The table is rebuilt from scratch on each call.
		shop_table.removeAllViews();
		
		Boolean list_completed = false; 
		int next_shop_pointer = -1;
		String current_shop_name = " ";
		
		// Each round picks one shop, the smallest head across all malls, so blocks are merged into
		// one list by name.
		while (list_completed == false) {
			
			next_shop_pointer = -1;
			smallest_shop_name = "zzzzzzzzzzzz";
							
			for (i = 0; i < mall_first_shop.size(); i++) {
				
				int mall_pointer = mall_next_shop.get(i);
				
				if (mall_pointer != -1) {
					// Only heads at or above the last shown name, upper-cased, qualify.
					// String.compareTo is case-sensitive here. If no head qualifies,
					// next_shop_pointer stays -1 and the listing ends.
					if (shop_name.get(mall_pointer).compareTo(current_shop_name.toUpperCase()) >= 0) {
						// With <= on equal names, the later mall wins the round, and the earlier
						// mall's shop follows in the next round.
						if (next_shop_pointer == -1 || shop_name.get(mall_pointer).compareTo(smallest_shop_name) <= 0) {
							smallest_shop_name = shop_name.get(mall_pointer);
							next_shop_pointer = i;
						}
					}	
				}
			}

			if (next_shop_pointer == -1){list_completed = true;}
			
			if (next_shop_pointer >= 0) {
				
				// ---------------- Display this shop ---------------------------
				int mall_pointer = mall_next_shop.get(next_shop_pointer);
				current_shop_name = shop_name.get(mall_pointer);
				
				// -------------------------Update the mall pointer in the list ---------------
				int mall_pointer_increment = mall_pointer + 1;
				mall_next_shop.set(next_shop_pointer, mall_pointer_increment);
				// If there are no more shops for this mall, stop processing the list
				int mall_end_flag = -1;
				// A block ends when the next index is another mall's start. Example: with starts
				// [0, 3], taking index 2 gives 3, indexOf finds it, and that mall's pointer
				// becomes -1.
				mall_end_flag = mall_first_shop.indexOf(mall_pointer_increment);
				if (mall_end_flag >= 0){
					mall_next_shop.set(next_shop_pointer, -1);
				}
				// If there are no more shops in the parent table, stop processing the list
				if (mall_pointer_increment >= shop_name.size()){
					mall_next_shop.set(next_shop_pointer, -1);
				}

				Boolean match_found = false;
				
				// Caps the search window so the loop below runs at least once, at k = 0, even when
				// the search text is longer than the name.
				int last_position_search_string = shop_search_name.length(); 
				if (last_position_search_string > current_shop_name.length()) {
					last_position_search_string = current_shop_name.length();
				}
				
				// Case-insensitive substring test: every start offset k is tried. Example: name
				// "Sportshop" with search "shop" tries k = 0 to 5 and matches at k = 5. An empty
				// search matches at k = 0. A search longer than the name fails, because
				// regionMatches rejects a region past the end.
				for(int k = 0; k <= current_shop_name.length() - last_position_search_string; k++){
					if (current_shop_name.regionMatches(true, k, shop_search_name, 0, shop_search_name.length())){
						match_found = true;
						// Pushes k past the loop bound so the loop stops on the first hit and
						// match_found stays true.
						k = k + current_shop_name.length();
					} else {
						match_found = false;
					}	
				}

				if (match_found) {
					tableRow = new TableRow(this);
					goto_map = new Button(this);
					textView = new TextView(this);
					textView.setTextColor(MallScoutActivity.BLACK_COLOR);
					int line_count = 2;
					// This local shadows the shop_name field; from here on it holds the button
					// text being built.
					String shop_name = current_shop_name;

					// Add the web address as a new line if requested
					if (option_web.equals("YES")) {
						shop_name = shop_name.concat("\n").concat(url_web.get(mall_pointer));
						line_count = line_count + 1;
					}
					// Add the Facebook address as a new line if requested
					if (option_facebook.equals("YES")) {
						shop_name = shop_name.concat("\n").concat(url_facebook.get(mall_pointer));
						line_count = line_count + 1;
					}
					// Add the Twitter address as a new line if requested
					if (option_twitter.equals("YES")) {
						shop_name = shop_name.concat("\n").concat(url_twitter.get(mall_pointer));
						line_count = line_count + 1;
					}
					// Add the YouTube address as a new line if requested
					if (option_youtube.equals("YES")) {
						shop_name = shop_name.concat("\n").concat(url_youtube.get(mall_pointer));
						line_count = line_count + 1;
					}
					// Add the Pinterest address as a new line if requested
					if (option_pinterest.equals("YES")) {
						shop_name = shop_name.concat("\n").concat(url_pinterest.get(mall_pointer));
						line_count = line_count + 1;
					}
					// Add the Google Plus address as a new line if requested
					if (option_google_plus.equals("YES")) {
						shop_name = shop_name.concat("\n").concat(url_google_plus.get(mall_pointer));
						line_count = line_count + 1;
					}
					
					// Add the mall name as a last line if there is more than one selected 
					if (count_malls_selected > 1) {
						line_count = line_count + 1;
						int shop_mall_rowid = shop_mall_pointer.get(mall_pointer);
						String mall_label = MallScoutActivity.List_mall_names.get(shop_mall_rowid);
						shop_name = shop_name.concat("\n").concat(mall_label);
					}
					
					goto_map.setText(shop_name);					
					goto_map.setGravity(Gravity.LEFT);
					// The tag carries the flat shop index, so the click handler can look up the
					// row id, name and mall.
					goto_map.setTag(Integer.valueOf(mall_pointer));
					tableRow.addView(goto_map);
			            
					shop_table.addView(tableRow);

					goto_map.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
	                        // The tag is read from the clicked view, not from loop variables, so
	                        // each button keeps its own shop.
	                        Integer id = (Integer) v.getTag();
	                        set_intent_for_shop(id);
						}
					});	             
				}
			}
		}		
	}
	// ----------------------------------------------------------------------

	// ----------------------------------------------------------------------
	private void init_all() {
		mall_first_shop.clear();
		mall_next_shop.clear();
		shop_mall_pointer.clear();

		shop_rowid.clear();
		shop_name.clear();
		url_web.clear();
		url_facebook.clear();
		url_twitter.clear();	
		url_pinterest.clear();	
		url_youtube.clear();	
		url_google_plus.clear();	
	}
	// ======================================================================
	
	// ----------------------------------------------------------------------
	private void set_intent_for_shop(int mall_position_pointer) {

		Intent i = null;
		
		// The flat shop index leads to the mall's list position, and from there to the mall's
		// database row id.
		int mall_pointer = shop_mall_pointer.get(mall_position_pointer);
		
		int mall_rowid = MallScoutActivity.List_mall_rowid.get(mall_pointer);
		
		int shop_rowid2 = shop_rowid.get(mall_position_pointer);
		// The chosen shop's row id, name and mall are published through MallScoutActivity statics.
		// The cached advertising images are dropped and the mall's sections are reloaded before
		// the shop screen opens.
		MallScoutActivity.current_shop_rowid = shop_rowid2;
		MallScoutActivity.current_shop_name = shop_name.get(mall_position_pointer);
		MallScoutActivity.save_selected_mall(mall_rowid);
		Specials_display.advertising_urlimage.clear();
		Mall_sections_list.extract_sections(mall_rowid, "RELOAD");
		
		// The receiving screen gets the shop row id under "SHOP ROWID" and the caller tag "list
		// all".
		i = new Intent(this, Mall_shop_process.class);
		i.putExtra("SHOP ROWID", shop_rowid2);
		i.putExtra("CALLER_ID", "list all");

		// On return, onResume rebuilds the lists and the table, because onPause emptied them when
		// the shop screen opened.
		startActivityForResult(i, 0);
	}
	// ======================================================================
	
	// ----------------------------------------------------------------------
	private void setRowIdFromIntent() {

		Bundle extras = getIntent().getExtras();
		// An absent bundle or key leaves the option null.
		option_web = extras != null ? extras.getString("URL_WEB") : null;
		option_facebook = extras != null ? extras.getString("URL_FACEBOOK") : null;
		option_twitter = extras != null ? extras.getString("URL_TWITTER") : null;
		option_youtube = extras != null ? extras.getString("URL_YOUTUBE") : null;
		option_pinterest = extras != null ? extras.getString("URL_PINTEREST") : null;
		option_google_plus = extras != null ? extras.getString("URL_GOOGLE+") : null;
	}
	// ======================================================================
	
	// ----------------------------------------------------------------------
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(THIS_MODULE, "onPause");
		// Frees the shop lists while hidden; onResume refills them.
		init_all();
	}
	// ======================================================================
	
	// ----------------------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(THIS_MODULE, "onResume");
		// Extraction must come before display, since display_shops indexes the lists extraction
		// fills.
		extract_shops();
		display_shops();
	}
	// ======================================================================
	
	// ----------------------------------------------------------------------
	@Override
	protected void onDestroy() {
		Log.d(THIS_MODULE, "onDestroy");
		super.onDestroy();
		init_all();
		// Hands back the mall row id captured in onCreate, which set_intent_for_shop may have
		// replaced with a clicked shop's mall.
		MallScoutActivity.save_selected_mall(mall_rowid);
	}
	// ======================================================================
}
// ==================================================================================
