/*
 * Runs a batch of consistency checks over one mall's stored data and floor maps, and hands the
 * findings to a results screen. onCreate drives everything synchronously: init_all builds the
 * working lists, then test_mall clears the shared message lists on MallScoutActivity, reads the
 * mall rowid from the intent, loads the floor sections, runs the checks in a fixed order, and
 * starts Mall_debug_functions with DEBUG_OPTION set to ERRORS before the activity finishes. Each
 * check reads shop, category or perimeter rows through MallScoutActivity.mDbHelper and looks up
 * icon ids in category lists that extract_categories refills. Each check reports through
 * add_message, which keeps six static lists in step. Several checks share mutable fields, such as
 * building_name written by get_floor_name and last_shop_copied, so the order of calls inside a
 * check matters.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

/**
 * Shows no layout: every check runs inside onCreate, and the activity finishes right after
 * starting the results screen, so one launch gives exactly one pass.
 */
public class Mall_test  extends Activity{
	private static final String THIS_MODULE = "Mall_test";
	
	
	/**
	 * Rowid of the mall being checked, read from the intent's "_id" extra. It selects the floor
	 * sections and the categories, while the shop queries select by
	 * MallScoutActivity.MALLH_ROWID_LONG or by a floor rowid instead.
	 */
	private Long mall_rowid = (long) 0;
	/**
	 * Number of messages added in this run, not counting the header row. add_message adds that
	 * header while this is zero, and test_mall adds the no-errors message if it is still zero at
	 * the end.
	 */
	private int error_count = 0;
	/**
	 * The three category lists are parallel: index k holds the rowid, description and icon id of
	 * one category row, as filled by extract_categories. A shop's category rowid is mapped to its
	 * icon id by finding its index in the rowid list.
	 */
	private ArrayList<String> category_name_list;
	private ArrayList<Integer> category_rowid_list;
	private ArrayList<Integer> category_iconid_list;
	
	/**
	 * Rowids of shops already reported by the escalator pair checks. test_escalators_match
	 * consults it so that a reported shop, or a partner recorded with it, is not tested again.
	 */
	private ArrayList<Integer> connector_rowid;
	
	private ArrayList<String> url_shop_name;
	private ArrayList<String> url_mall_name;
	private ArrayList<String> url_web_link;
	private ArrayList<String> url_facebook_link;
	private ArrayList<String> url_twitter_link;
	private ArrayList<String> url_pinterest_link;
	private ArrayList<String> url_youtube_link;
	private ArrayList<String> url_google_plus_link;
	private ArrayList<String> url_shop_group_name;
	

	/**
	 * Per-shop lists for the mall under test, kept in step by index. test_capitalization fills
	 * only the rowid, name and floor lists, and test_social_links fills all but the floor list, so
	 * only lists filled by the same check line up.
	 */
	private ArrayList<Integer> current_shop_rowid = new ArrayList<Integer>();
	private ArrayList<Integer> current_shop_iconid = new ArrayList<Integer>();
	private ArrayList<Integer> current_shop_floorid = new ArrayList<Integer>();
	private ArrayList<String> current_shop_name_list = new ArrayList<String>();
	private ArrayList<String> current_shop_web_link = new ArrayList<String>();
	private ArrayList<String> current_shop_facebook_link = new ArrayList<String>();
	private ArrayList<String> current_shop_twitter_link = new ArrayList<String>();
	private ArrayList<String> current_shop_pinterest_link = new ArrayList<String>();
	private ArrayList<String> current_shop_youtube_link = new ArrayList<String>();
	private ArrayList<String> current_shop_google_plus_link = new ArrayList<String>();
	private ArrayList<String> current_shop_group_name = new ArrayList<String>();
	
	/**
	 * Per-shop lists for shops in other malls of the same country, parallel by index.
	 * source_shop_mall_name records which mall each entry came from, for the message text.
	 */
	private ArrayList<Integer> source_shop_rowid = new ArrayList<Integer>();
	private ArrayList<Integer> source_shop_iconid = new ArrayList<Integer>();
	private ArrayList<String> source_shop_name_list = new ArrayList<String>();
	private ArrayList<String> source_shop_web_link = new ArrayList<String>();
	private ArrayList<String> source_shop_facebook_link = new ArrayList<String>();
	private ArrayList<String> source_shop_twitter_link = new ArrayList<String>();
	private ArrayList<String> source_shop_pinterest_link = new ArrayList<String>();
	private ArrayList<String> source_shop_youtube_link = new ArrayList<String>();
	private ArrayList<String> source_shop_google_plus_link = new ArrayList<String>();
	private ArrayList<String> source_shop_group_name = new ArrayList<String>();
	private ArrayList<String> source_shop_mall_name = new ArrayList<String>();
	
	/**
	 * Divisor that turns raw coordinate gaps into the units compared in locate_next_line. It is
	 * copied from MallScoutActivity.default_scale before any line test, and it must not be zero
	 * there or the integer division throws ArithmeticException.
	 */
	private int current_default_scale = 0;
	
	/**
	 * Building of the floor last found by get_floor_name; test_perimeter_lines_defined also sets
	 * it directly. Callers read it right after that call and, unless it is a single space, prefix
	 * it to the floor name: building "North" and floor "Level 1" give "North.Level 1".
	 */
	private String building_name = "";
	/**
	 * Name of the last shop reported by the name-matching checks, so that back-to-back matches for
	 * the same name produce one message instead of one per matching mall.
	 */
	private String last_shop_copied = "";

	
	/**
	 * Runs the whole check synchronously during creation, then finishes. init_all must come first
	 * because test_mall and the checks use the lists it allocates.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.d(THIS_MODULE, "onCreate");
		init_all();
        test_mall();
        // Closes this activity once test_mall has started the results screen, so it does not stay
        // on the back stack.
        finish();
	}
	
	/**
	 * Resets the shared message lists, loads the mall's floors, runs each check in a fixed order
	 * and then opens the results screen. Most floor-based checks iterate
	 * Mall_sections_list.Floor_rowid, so the section load must come before them.
	 */
	private void test_mall(){
		// The six Error_list lists are parallel, with one entry per message, so all six are
		// cleared together to keep them in step.
		MallScoutActivity.Error_list.clear();
		MallScoutActivity.Error_list_variable1.clear();
		MallScoutActivity.Error_list_variable2.clear();
		MallScoutActivity.Error_list_shop_rowid.clear();
		MallScoutActivity.Error_list_shop_sectionid.clear();
		MallScoutActivity.Error_list_fixtype.clear();
		
		error_count = 0;
		// Must come before extract_sections and before any extract_categories call, because both
		// read mall_rowid.
		setRowIdFromIntent();
		// Called with this mall's rowid before any code that reads the Mall_sections_list floor
		// lists.
		Mall_sections_list.extract_sections(mall_rowid, "RELOAD");
		
		test_icons_and_text();
		test_shop_noname();
		// test_duplicate_categories does not reload categories itself, so it relies on the lists
		// left by the extract_categories call in test_shop_noname just before it.
		test_duplicate_categories();
		test_perimeter_lines_defined();
		test_perimeter_lines_correct();
		test_escalators_match();
		// With no floors, the floor loops in the checks above had nothing to test, so a single
		// message flags it.
		if (Mall_sections_list.Floor_names.size()==0){
			add_message(getString(R.string.msg_b27e)," "," ",0,0," ");
		}
		// Connectivity between floors is only checked when there are at least two floors.
		if (Mall_sections_list.Floor_names.size()>1){
			test_floors_connected();
		}
		
		test_shops_within_range();
		test_anchor_stores();
		test_exits_with_street_names();
		test_categories_allocated();
		test_social_links(); 
		test_capitalization();
		
		// The no-errors line also goes through add_message, so when it is added it is preceded by
		// the mall-name header row.
		if (error_count==0){
			add_message(getString(R.string.no_errors_found)," "," ",0,0," ");
		}
		start_debug_module();
	}
	
	/**
	 * Allocates the per-run lists that are not created at declaration, then clears the rest
	 * through init_arrays. It is called at creation and again from onDestroy.
	 */
	private void init_all(){
		category_name_list = new ArrayList<String>();
		category_rowid_list = new ArrayList<Integer>();
		category_iconid_list = new ArrayList<Integer>();
		
		connector_rowid = new ArrayList<Integer>();
		
		url_shop_name = new ArrayList<String>();
		url_mall_name = new ArrayList<String>();
		url_web_link = new ArrayList<String>();
		url_facebook_link = new ArrayList<String>();
		url_twitter_link = new ArrayList<String>();
		url_pinterest_link = new ArrayList<String>();
		url_youtube_link = new ArrayList<String>();
		url_google_plus_link = new ArrayList<String>();
		url_shop_group_name = new ArrayList<String>();
		init_arrays();
	}
	
	/**
	 * Opens the results screen for the error list; the only extra is DEBUG_OPTION set to ERRORS.
	 */
	private void start_debug_module(){
		
        Intent i = new Intent(this, Mall_debug_functions.class);
        i.putExtra("DEBUG_OPTION", "ERRORS");
        startActivityForResult(i, 0);
	}

    /**
     * Empties every working list field except category_name_list, which extract_categories clears
     * and reloads on its own.
     */
    private void init_arrays(){
		category_rowid_list.clear();
		category_iconid_list.clear();
		connector_rowid.clear();
		url_shop_name.clear();
		url_mall_name.clear();
		url_web_link.clear();
		url_facebook_link.clear();
		url_twitter_link.clear();
		url_pinterest_link.clear();
		url_youtube_link.clear();
		url_google_plus_link.clear();
		url_shop_group_name.clear();
		
		current_shop_rowid.clear();
		current_shop_iconid.clear();
		current_shop_floorid.clear();
		current_shop_name_list.clear();
		current_shop_web_link.clear();
		current_shop_facebook_link.clear();
		current_shop_twitter_link.clear();
		current_shop_pinterest_link.clear();
		current_shop_youtube_link.clear();
		current_shop_google_plus_link.clear();
		current_shop_group_name.clear();
		
		source_shop_rowid.clear();
		source_shop_iconid.clear();
		source_shop_name_list.clear();
		source_shop_web_link.clear();
		source_shop_facebook_link.clear();
		source_shop_twitter_link.clear();
		source_shop_pinterest_link.clear();
		source_shop_youtube_link.clear();
		source_shop_google_plus_link.clear();
		source_shop_group_name.clear();
		source_shop_mall_name.clear();
	}
	
	/**
	 * Reports shops of this mall whose names equal a shop name in another mall of the same country
	 * apart from letter case. Both shop lists leave out categories whose icon id is in a fixed
	 * list, the names are compared pairwise, and each hit adds a message with fix type "E". For
	 * example, "cafe one" here and "Cafe One" elsewhere is reported, while identical spellings are
	 * not.
	 */
	private void test_capitalization(){
		// Clears the lists left by test_social_links, which runs just before this check in
		// test_mall and fills the same current_ and source_ lists.
		init_arrays();
		int i = 0;
		int ii = 0;
		int p = 0;
		int q = 0;
		int current_rowid = 0;
		String current_shop_name = "";
		String source_shop_name = "";
		boolean perfect_match = false;

		extract_categories();
	    DB_control mDbHelper = MallScoutActivity.mDbHelper;
	    // Here the query passes 0 first and MallScoutActivity.MALLH_ROWID_LONG second, whereas the
	    // per-floor checks pass a floor rowid first and 0 second.
	    Cursor current_mall_shop_list = mDbHelper.get_shoplist_rowid((long)0, MallScoutActivity.MALLH_ROWID_LONG);
	    if (current_mall_shop_list !=null){
			current_mall_shop_list.moveToFirst();
		    while (current_mall_shop_list.isAfterLast() == false) {
	        	boolean select_shop = true;
			    p = current_mall_shop_list.getColumnIndex("mallg_shop_category");
				q = current_mall_shop_list.getInt(p);
		    	int iconid = 0;
		    	// A category rowid missing from the list leaves ii at -1, so the shop is kept.
		    	// Only shops with a known category whose icon id is listed below are left out.
		    	ii = category_rowid_list.indexOf(q);
		    	if (ii>=0){
		    		iconid = category_iconid_list.get(ii);
					// This list has 20 icon ids. The list applied to the other malls' shops
					// further down omits 1, 29, 11 and 20, so shops with those icon ids are
					// skipped here but can still be compared against.
					if (iconid==3 || iconid==33 || iconid==4 || iconid==2
							|| iconid==5 || iconid==6 || iconid==24
							|| iconid==12 || iconid==8 || iconid==9
							|| iconid==7 || iconid==36 || iconid==37 || iconid==38
							|| iconid==1 || iconid==29 || iconid==11 || iconid==20
							|| iconid==47 || iconid==19){
						select_shop = false;
					}
		    	}
		    	if (select_shop){
			        current_shop_rowid.add(current_mall_shop_list.getInt(current_mall_shop_list.getColumnIndex("_id")));		
			        current_shop_name_list.add(current_mall_shop_list.getString(current_mall_shop_list.getColumnIndex("mallg_shop_name")));
			        current_shop_floorid.add(current_mall_shop_list.getInt(current_mall_shop_list.getColumnIndex("mallg_parent_id")));
		    	}
			    current_mall_shop_list.moveToNext();
		    }
	    	current_mall_shop_list.close();    	
	    }
		// ================================
		// get a list of shops in all comparison malls
		// ================================
		for (i=0; i < MallScoutActivity.List_mall_names.size(); i++) {
			p = 0;
			q = 0;		    
		    p = MallScoutActivity.List_mall_rowid.get(i);
		    if (p>0 && MallScoutActivity.List_mall_country_id.get(MallScoutActivity.selected_index).equals(MallScoutActivity.List_mall_country_id.get(i))) {
			    Cursor shop_list = mDbHelper.get_shoplist_rowid((long)0, MallScoutActivity.List_mall_rowid.get(i));
			    if (shop_list !=null){
					shop_list.moveToFirst();
				    while (shop_list.isAfterLast() == false) {
					    q = shop_list.getColumnIndex("mallg_shop_category");
						int v = shop_list.getInt(q);
				    	boolean select_shop = true;
				    	int iconid = 0;
				    	ii = category_rowid_list.indexOf(v);
				    	if (ii>=0){
				    		iconid = category_iconid_list.get(ii);
							if (iconid==3 || iconid==33 
									|| iconid==4 || iconid==2
									|| iconid==5 || iconid==6 || iconid==24
									|| iconid==12 || iconid==8 || iconid==9
									|| iconid==7 || iconid==36 || iconid==37
									|| iconid==38 || iconid==47 || iconid==19){
								select_shop = false;
							}
				    	}
				    	if (select_shop){
				    		source_shop_mall_name.add(MallScoutActivity.List_mall_names.get(i));
				        	source_shop_rowid.add(shop_list.getInt(shop_list.getColumnIndex("_id")));
				        	source_shop_name_list.add(shop_list.getString(shop_list.getColumnIndex("mallg_shop_name")));
				    	}
					    shop_list.moveToNext();
				    }
			    	shop_list.close();
			    }
		    }
		}
		
		// Cleared so that a name remembered from test_social_links cannot suppress the first
		// report of this check.
		last_shop_copied = "";
		for (i=0; i < current_shop_name_list.size(); i++) {
		    current_shop_name = current_shop_name_list.get(i);
		    current_rowid = current_shop_rowid.get(i);

		    for (ii=0; ii < source_shop_name_list.size(); ii++) {
		    	source_shop_name = source_shop_name_list.get(ii);
				perfect_match = false;

		    	// match_len is the shorter length, so the substrings below never run past either
		    	// name. For example, names of 5 and 8 characters compare their first 5.
		    	int current_len = current_shop_name.length();
		    	int source_len = source_shop_name.length();
		    	int match_len = current_len;
		    	if (source_len<current_len){
		    		match_len = source_len;
		    	}
		    	// A case-insensitive prefix match is only a candidate. The two blocks below turn
		    	// it back to false if the longer name has anything but spaces after match_len, so
		    	// "Deli" matches "deli  " but not "Deli Bar".
		    	if (current_shop_name.substring(0, match_len).equalsIgnoreCase(source_shop_name.substring(0, match_len))){
		    		perfect_match = true;
			    	if (current_len<source_len){
			    		for (p=current_len; p<source_len; p++){
			    			if (!source_shop_name.substring(p,p+1).equals(" ")){
			    				perfect_match = false;
			    			}		
			    		}
			    	}
			    	if (current_len>source_len){
			    		for (p=source_len; p<current_len; p++){
			    			if (!current_shop_name.substring(p,p+1).equals(" ")){
			    				perfect_match = false;
			    			}		
			    		}
			    	}
		    	}
		    	// check that we are not comparing the same shop
		    	int source_rowid = source_shop_rowid.get(ii);
		    	// The entry at selected_index always passes the country test, so shops of that
		    	// mall are loaded too; the rowid test stops a shop from matching itself.
		    	if ((source_rowid == current_rowid)){
		    		perfect_match = false;
		    	}
		    	
		    	if (perfect_match){
		    		// Exact spellings are accepted; only names that match while differing in some
		    		// character go on.
		    		if (current_shop_name.equals(source_shop_name)==false){
		    			// Compared with the source name, so a run of matches for one source name,
		    			// such as the same name in several malls, gives a single message until a
		    			// different name is reported.
		    			if (last_shop_copied.equals(source_shop_name)==false){
		        			int current_length = current_shop_name.length();
		        			int source_length = source_shop_name.length();
		        			String test_name = current_shop_name;
		        			int test_offset = source_length;
		        			if (current_length<source_length){
		        				test_name = source_shop_name;
		        				test_offset = current_length;
		        			}
		        			// names that differ only by trailing blanks are not reported
		        			boolean ok_to_update = false;
		        			// At this point a length difference can only be trailing spaces, which
		        			// the match test allowed, so the scan always sets ok_to_update and
		        			// nothing is reported. Messages therefore come only from names of
		        			// equal length that differ in case, such as "cafe one" against "Cafe
		        			// One".
		        			if (current_length!=source_length){
			        			ok_to_update = true;
			        			for (p=test_offset; p<test_name.length(); p++){
		        				    String a = test_name.substring(p, p+1);
		        				    if (!a.equals(" ")){
		        				    	ok_to_update = false;
		        				    }
		        				}
		        			}
		        			if (ok_to_update==false){
								last_shop_copied = source_shop_name;
								// The message carries the current name, the other mall's name, the
								// current shop's rowid and its floor rowid.
								add_message(getString(R.string.msg_b35w),current_shop_name,source_shop_mall_name.get(ii),current_rowid,current_shop_floorid.get(i),"E");
		        			}
		    			}
		    		}		    		
		    	}
		    }
		}	
	}

	/**
	 * Finds shops of this mall that match a shop of another same-country mall by name, ignoring
	 * case and trailing spaces. For each match it reports the first field that is empty here but
	 * filled there, checking in the order web, facebook, twitter, pinterest, youtube, google+,
	 * group name. Reports go through copy_shop_details, and nothing is written to the database. It
	 * relies on the current_ and source_ lists being empty on entry, which holds because init_all
	 * cleared them and this check runs before test_capitalization.
	 */
	private void test_social_links(){
		last_shop_copied = "";
		int i = 0;
		int ii = 0;
		int p = 0;
		int q = 0;
		int current_rowid = 0;
		String current_shop_name = "";
		String source_shop_name = "";
		boolean perfect_match = false;

		extract_categories();
	    DB_control mDbHelper = MallScoutActivity.mDbHelper;
	    Cursor current_mall_shop_list = mDbHelper.get_shoplist_rowid((long)0, MallScoutActivity.MALLH_ROWID_LONG);
	    if (current_mall_shop_list !=null){
			current_mall_shop_list.moveToFirst();
		    while (current_mall_shop_list.isAfterLast() == false) {
	        	boolean select_shop = true;
			    p = current_mall_shop_list.getColumnIndex("mallg_shop_category");
				q = current_mall_shop_list.getInt(p);
		    	// -1 marks a shop whose category rowid is not in the list; it is stored as the
		    	// icon id and such shops are kept.
		    	int iconid = -1;
		    	ii = category_rowid_list.indexOf(q);
		    	if (ii>=0){
		    		iconid = category_iconid_list.get(ii);
					// This check's exclusion list has 14 icon ids, fewer than test_capitalization
					// uses, so more kinds of shop take part here.
					if (iconid==3 || iconid==33 || iconid==4 || iconid==2
							|| iconid==5 || iconid==6 || iconid==24
							|| iconid==12 || iconid==8 || iconid==9
							|| iconid==7 || iconid==36 || iconid==37 || iconid==38){
						select_shop = false;
					}
		    	}
		    	if (select_shop){
			        current_shop_rowid.add(current_mall_shop_list.getInt(current_mall_shop_list.getColumnIndex("_id")));
			        current_shop_iconid.add(iconid);			        
			        current_shop_name_list.add(current_mall_shop_list.getString(current_mall_shop_list.getColumnIndex("mallg_shop_name")));
			        // Column mapping: mallg_shop_url is the web link, mallg_url2 is facebook,
			        // mallg_url3 is twitter, and the rest are named after their field. The source
			        // lists below use the same mapping, which the index-based comparison depends
			        // on.
			        current_shop_web_link.add(current_mall_shop_list.getString(current_mall_shop_list.getColumnIndex("mallg_shop_url")));
			        current_shop_facebook_link.add(current_mall_shop_list.getString(current_mall_shop_list.getColumnIndex("mallg_url2")));		
			        current_shop_twitter_link.add(current_mall_shop_list.getString(current_mall_shop_list.getColumnIndex("mallg_url3")));		
			        current_shop_pinterest_link.add(current_mall_shop_list.getString(current_mall_shop_list.getColumnIndex("mallg_url_pinterest")));		
			        current_shop_youtube_link.add(current_mall_shop_list.getString(current_mall_shop_list.getColumnIndex("mallg_url_youtube")));		
			        current_shop_google_plus_link.add(current_mall_shop_list.getString(current_mall_shop_list.getColumnIndex("mallg_url_google_plus")));		
			        current_shop_group_name.add(current_mall_shop_list.getString(current_mall_shop_list.getColumnIndex("mallg_group_name")));		
		    	}
			    current_mall_shop_list.moveToNext();
		    }
	    	current_mall_shop_list.close();    	
	    }
		// ================================
		// get a list of shops in all comparison malls
		// ================================
		for (i=0; i < MallScoutActivity.List_mall_names.size(); i++) {
			p = 0;
			q = 0;
		    // A mall whose name is longer than MallScoutActivity.online_stores and starts with it
		    // gets p set to -1, so the test below skips it. A name exactly equal to online_stores
		    // is not skipped, because its length must be strictly greater.
		    String s = MallScoutActivity.List_mall_names.get(i);
		    p = MallScoutActivity.List_mall_rowid.get(i);
		    // skip the online stores entries
		    if (s.length()>MallScoutActivity.online_stores.length()){
		    	if (s.substring(0,MallScoutActivity.online_stores.length()).equals(MallScoutActivity.online_stores)){
		    		p = -1;
		    	}
		    }
		    if (p>0 && MallScoutActivity.List_mall_country_id.get(MallScoutActivity.selected_index).equals(MallScoutActivity.List_mall_country_id.get(i))) {
			    Cursor shop_list = mDbHelper.get_shoplist_rowid((long)0, MallScoutActivity.List_mall_rowid.get(i));
			    if (shop_list !=null){
					shop_list.moveToFirst();
				    while (shop_list.isAfterLast() == false) {
					    q = shop_list.getColumnIndex("mallg_shop_category");
						int v = shop_list.getInt(q);
				    	boolean select_shop = true;
				    	int iconid = -1;
				    	ii = category_rowid_list.indexOf(v);
				    	if (ii>=0){
				    		iconid = category_iconid_list.get(ii);
							if (iconid==3 || iconid==33 
									|| iconid==4 || iconid==2
									|| iconid==5 || iconid==6 || iconid==24
									|| iconid==12 || iconid==8 || iconid==9
									|| iconid==7 || iconid==36 || iconid==37
									|| iconid==38){
								select_shop = false;
							}
				    	}
				    	if (select_shop){
				    		source_shop_iconid.add(iconid);
				    		source_shop_mall_name.add(MallScoutActivity.List_mall_names.get(i));
				        	source_shop_rowid.add(shop_list.getInt(shop_list.getColumnIndex("_id")));
				        	source_shop_name_list.add(shop_list.getString(shop_list.getColumnIndex("mallg_shop_name")));
				    		source_shop_web_link.add(shop_list.getString(shop_list.getColumnIndex("mallg_shop_url")));
				    		source_shop_facebook_link.add(shop_list.getString(shop_list.getColumnIndex("mallg_url2")));
				    		source_shop_twitter_link.add(shop_list.getString(shop_list.getColumnIndex("mallg_url3")));
				    		source_shop_pinterest_link.add(shop_list.getString(shop_list.getColumnIndex("mallg_url_pinterest")));
				    		source_shop_youtube_link.add(shop_list.getString(shop_list.getColumnIndex("mallg_url_youtube")));
				    		source_shop_google_plus_link.add(shop_list.getString(shop_list.getColumnIndex("mallg_url_google_plus")));
				    		source_shop_group_name.add(shop_list.getString(shop_list.getColumnIndex("mallg_group_name")));
				    		p = source_shop_name_list.size()-1;	
				    	}
					    shop_list.moveToNext();
				    }
			    	shop_list.close();
			    }
		    }
		}
		
		// The match rule is the same as in test_capitalization: case-insensitive on the shared
		// prefix, with only spaces allowed after it, and never a shop against its own rowid.
		for (i=0; i < current_shop_name_list.size(); i++) {
		    current_shop_name = current_shop_name_list.get(i);
		    current_rowid = current_shop_rowid.get(i);

		    for (ii=0; ii < source_shop_name_list.size(); ii++) {
		    	source_shop_name = source_shop_name_list.get(ii);
				perfect_match = false;
	        	int a = current_shop_name.length();
	        	int b = source_shop_name.length();
	        	int match_len = a;
	        	if (b<a){
	        		match_len = b;
	        	}
	        	if (current_shop_name.substring(0, match_len).equalsIgnoreCase(source_shop_name.substring(0, match_len))){
	        		perfect_match = true;
		        	if (a<b){
		        		for (p=a; p<b; p++){
		        			if (!source_shop_name.substring(p,p+1).equals(" ")){
		        				perfect_match = false;
		        			}		
		        		}
		        	}
		        	if (a>b){
		        		for (p=b; p<a; p++){
		        			if (!current_shop_name.substring(p,p+1).equals(" ")){
		        				perfect_match = false;
		        			}		
		        		}
		        	}
	        	}
	        	
				// check that we are not comparing the same shop
		    	int source_rowid = source_shop_rowid.get(ii);
		    	if ((source_rowid == current_rowid)){
		    		perfect_match = false;
		    	}
		    	
				if (perfect_match){
					// ##############################
					// check for copy opportunity
					// ##############################						
					boolean copied = false;
					// A field shorter than 2 characters counts as empty here, and a source value
					// longer than 2 counts as filled, so a 2-character value is neither. For
					// example, an empty web link here and a 12-character one there reports "(web
					// link)".
					if (current_shop_web_link.get(i).length()<2){
						String s = source_shop_web_link.get(ii);						
						if (s.length()>2){
							copy_shop_details(current_shop_name, source_shop_rowid.get(ii), current_shop_rowid.get(i), "web link",source_shop_mall_name.get(ii));
							copied = true;
						}
					}					
					// copied stops the chain after the first reportable field, so each matching
					// pair gives at most one message. copy_shop_details may drop even that one
					// when the shop name repeats.
					if (current_shop_facebook_link.get(i).length()<2 && copied==false){
						String s = source_shop_facebook_link.get(ii);						
						if (s.length()>2){
							copy_shop_details(current_shop_name, source_shop_rowid.get(ii), current_shop_rowid.get(i), "facebook link",source_shop_mall_name.get(ii));
							copied = true;
						}
					}					
					if (current_shop_twitter_link.get(i).length()<2 && copied==false){
						String s = source_shop_twitter_link.get(ii);						
						if (s.length()>2){
							copy_shop_details(current_shop_name, source_shop_rowid.get(ii), current_shop_rowid.get(i), "twitter link",source_shop_mall_name.get(ii));
							copied = true;
						}
					}					
					if (current_shop_pinterest_link.get(i).length()<2 && copied==false){
						String s = source_shop_pinterest_link.get(ii);						
						if (s.length()>2){
							copy_shop_details(current_shop_name, source_shop_rowid.get(ii), current_shop_rowid.get(i), "pinterest link",source_shop_mall_name.get(ii));
							copied = true;
						}
					}					
					if (current_shop_youtube_link.get(i).length()<2 && copied==false){
						String s = source_shop_youtube_link.get(ii);						
						if (s.length()>2){
							copy_shop_details(current_shop_name, source_shop_rowid.get(ii), current_shop_rowid.get(i), "youtube link",source_shop_mall_name.get(ii));
							copied = true;
						}
					}					
					if (current_shop_google_plus_link.get(i).length()<2 && copied==false){
						String s = source_shop_google_plus_link.get(ii);						
						if (s.length()>2){
							copy_shop_details(current_shop_name, source_shop_rowid.get(ii), current_shop_rowid.get(i), "google+ link",source_shop_mall_name.get(ii));
							copied = true;
						}
					}					
					if (current_shop_group_name.get(i).length()<2 && copied==false){
						String s = source_shop_group_name.get(ii);						
						if (s.length()>2){
							copy_shop_details(current_shop_name, source_shop_rowid.get(ii), current_shop_rowid.get(i), "group name",source_shop_mall_name.get(ii));
							copied = true;
						}
					}					
				}
		    }
		}	
	}
	
	/**
	 * Fills every field of current shop i that is shorter than 2 characters from source shop ii
	 * when the source value is longer than 2, and updates the in-memory current_ lists to match.
	 * It then writes all seven fields with one update_URL_details call if anything changed. Unlike
	 * test_social_links, it fills all eligible fields, not just the first. Indices must be valid
	 * in the web, social, group and rowid lists that test_social_links fills.
	 */
	private void auto_copy(int i, int ii){
		int current_rowid = 0;
		String current_web_link = "";
		String current_facebook_link = "";
		String current_twitter_link = "";
		String current_pinterest_link = "";
		String current_youtube_link = "";
		String current_google_plus_link = ""; 
		String current_group_name = "";
    	boolean copied = false;
		
		// All seven current values are read first, so that fields left alone are written back
		// unchanged in the single update.
		current_rowid = current_shop_rowid.get(i);
		current_web_link = current_shop_web_link.get(i);
		current_facebook_link = current_shop_facebook_link.get(i);		
		current_twitter_link = current_shop_twitter_link.get(i);		
		current_pinterest_link = current_shop_pinterest_link.get(i);		
		current_youtube_link = current_shop_youtube_link.get(i);		
		current_google_plus_link = current_shop_google_plus_link.get(i);		
		current_group_name = current_shop_group_name.get(i);		

		// Each field is tested on its own, with no stop after the first copy, so one call can fill
		// several fields.
		if (current_shop_web_link.get(i).length()<2){
			String s = source_shop_web_link.get(ii);						
			if (s.length()>2){
				current_web_link = s;
				current_shop_web_link.set(i,s);					
				copied = true;
			}
		}
					
		if (current_shop_facebook_link.get(i).length()<2 ){
			String s = source_shop_facebook_link.get(ii);						
			if (s.length()>2){
				current_facebook_link = s;
				current_shop_facebook_link.set(i,s);				
				copied = true;
			}
		}					
		if (current_shop_twitter_link.get(i).length()<2 ){
			String s = source_shop_twitter_link.get(ii);						
			if (s.length()>2){
				current_twitter_link = s;
				current_shop_twitter_link.set(i,s);				
				copied = true;
			}
		}					
		if (current_shop_pinterest_link.get(i).length()<2 ){
			String s = source_shop_pinterest_link.get(ii);						
			if (s.length()>2){
				current_pinterest_link = s;
				current_shop_pinterest_link.set(i,s);				
				copied = true;
			}
		}					
		if (current_shop_youtube_link.get(i).length()<2 ){
			String s = source_shop_youtube_link.get(ii);						
			if (s.length()>2){
				current_youtube_link = s;
				current_shop_youtube_link.set(i,s);				
				copied = true;
			}
		}					
		if (current_shop_google_plus_link.get(i).length()<2 ){
			String s = source_shop_google_plus_link.get(ii);						
			if (s.length()>2){
				current_google_plus_link = s;
				current_shop_google_plus_link.set(i,s);					
				copied = true;
			}
		}					
		if (current_shop_group_name.get(i).length()<2 ){
			String s = source_shop_group_name.get(ii);						
			if (s.length()>2){
				current_group_name = s;
				current_shop_group_name.set(i,s);				
				copied = true;
			}
		}					
		// ==================
		// do the update
		// ==================
		if (copied){
			// update current shop with copied items
			MallScoutActivity.mDbHelper.update_URL_details(current_rowid, 
					current_web_link, current_facebook_link, current_twitter_link, 
					current_pinterest_link, current_youtube_link, current_google_plus_link, 
					current_group_name); 
		}
	}
	
	/**
	 * Adds a message with fix type "X" whose text is msg_b34i followed by the field in
	 * parentheses, such as "(twitter link)". source_rowid goes in the shop rowid slot and
	 * dest_rowid in the section slot, and nothing is written to the database.
	 */
	private void copy_shop_details(String shop_name, int source_rowid, int dest_rowid,String type, String source_mall_name){
		// A name equal to the last one reported is skipped, so a shop that matches several other
		// malls in a row is reported once. last_shop_copied is reset at the start of
		// test_social_links.
		if (last_shop_copied.equals(shop_name)==false){
			last_shop_copied = shop_name;
			// add to message list
			add_message(getString(R.string.msg_b34i).concat("(").concat(type).concat(")"),shop_name,source_mall_name,source_rowid, dest_rowid,"X");
		}
	}
	
	
	/**
	 * Reports shops whose mallg_display starts with "N" and whose category's icon id is 0, with
	 * fix type "E". The message carries the shop name, its building-qualified floor name, its
	 * rowid and its floor rowid.
	 */
	private void test_shop_noname(){
		int i = 0;

		int shop_rowid = 0;
		int icon_rowid = 0;
		String shop_name = "";
		
		extract_categories();
	    DB_control mDbHelper = MallScoutActivity.mDbHelper;
	    Cursor shop_list = mDbHelper.get_shoplist_rowid((long)0, MallScoutActivity.MALLH_ROWID_LONG);
	    if (shop_list !=null){
			shop_list.moveToFirst();
		    while (shop_list.isAfterLast() == false) {
			    // Column 0 is read as the shop rowid, as in the other checks that use getInt(0).
			    shop_rowid = shop_list.getInt(0);
			    i = shop_list.getColumnIndex("mallg_shop_category");
				icon_rowid = shop_list.getInt(i);
		    	
		    	shop_name = shop_list.getString(shop_list.getColumnIndex("mallg_shop_name"));
			    String entry_display_type = shop_list.getString(shop_list.getColumnIndex("mallg_display"));
			    // The length guard keeps substring(0,1) from throwing on an empty display type.
			    if (entry_display_type.length()>=1){
			    	if (entry_display_type.substring(0,1).equals("N")){
					    // lastIndexOf picks the last category with this rowid if the list holds
					    // duplicates; a shop with an unknown category is not reported.
					    i = category_rowid_list.lastIndexOf(icon_rowid);
					    if (i>=0){
					    	int selected_icon = category_iconid_list.get(i);
					    	if (selected_icon == 0){
					    		int shop_floor = shop_list.getInt(shop_list.getColumnIndex("mallg_parent_id"));
					    		String floor_name = get_floor_name(shop_floor);
					    		// get_floor_name has just set building_name, so this test must
					    		// stay directly after that call.
					    		if (building_name.equals(" ")==false){
						        	floor_name = building_name.concat(".").concat(floor_name);
				    			}
					    		add_message(getString(R.string.msg_b30w),shop_name,floor_name,shop_rowid,shop_floor,"E");
					    	}
					    }
			    	}
			    }
			    shop_list.moveToNext();
		    }
	    	shop_list.close();
	    }

	}

	/**
	 * Reports shops whose category description is a single space, with fix type "E" and the
	 * building-qualified floor name. Shops whose category rowid is missing from the list are not
	 * reported.
	 */
	private void test_categories_allocated(){
		int i = 0;
		int ii = 0;

		int entry = 0;
		int shop_rowid = 0;
		int icon_rowid = 0;

		String shop_name = "";
		extract_categories();
		
	    DB_control mDbHelper = MallScoutActivity.mDbHelper;
	    Cursor shop_list = mDbHelper.get_shoplist_rowid((long)0, MallScoutActivity.MALLH_ROWID_LONG);
	    if (shop_list !=null){
			shop_list.moveToFirst();
		    while (shop_list.isAfterLast() == false) {
			    shop_rowid = shop_list.getInt(0);
			    ii = shop_list.getColumnIndex("mallg_shop_category");
				icon_rowid = shop_list.getInt(ii);
		    	
		    	shop_name = shop_list.getString(shop_list.getColumnIndex("mallg_shop_name"));
			    i = category_rowid_list.lastIndexOf(icon_rowid);
			    if (i>=0){
			    	String group_name = category_name_list.get(i);
			    	if (group_name.equals(" ")){
			    		int shop_floor = shop_list.getInt(shop_list.getColumnIndex("mallg_parent_id"));
			    		String floor_name = get_floor_name(shop_floor);
			    		if (building_name.equals(" ")==false){
				        	floor_name = building_name.concat(".").concat(floor_name);
		    			}
			    		add_message(getString(R.string.msg_b29i),shop_name,floor_name,shop_rowid,shop_floor,"E");
			        	entry = entry + 1;
			    	}
			    }
			    shop_list.moveToNext();
		    }
	    	shop_list.close();
	    }

	}

	
	/**
	 * Removes one category rowid entry for each shop that uses it, so what remains are categories
	 * no shop points at. It adds one msg_b28i message with fix type "C" when more than 10 remain.
	 * It removes from category_rowid_list only, which leaves that list out of step with the name
	 * and icon lists until extract_categories runs again.
	 */
	private void test_unused_categories(){
		int i = 0;
		int icon_rowid = 0;

		extract_categories();

	    DB_control mDbHelper = MallScoutActivity.mDbHelper;
	    Cursor shop_list = mDbHelper.get_shoplist_rowid((long)0, MallScoutActivity.MALLH_ROWID_LONG);
	    if (shop_list !=null){
			shop_list.moveToFirst();
		    while (shop_list.isAfterLast() == false) {
			    i = shop_list.getColumnIndex("mallg_shop_category");
				icon_rowid = shop_list.getInt(i);
			    i = category_rowid_list.lastIndexOf(icon_rowid);
			    if (i>=0){
			    	// remove(int) removes by position, which is the index found by lastIndexOf,
			    	// not the rowid value itself.
			    	category_rowid_list.remove(i);
			    }
			    shop_list.moveToNext();
		    }
	    	shop_list.close();
	    }
	    // we should now have only the unused records left
	    if (category_rowid_list.size()>10){
	    	// For example, 12 unused categories give the message, while exactly 10 unused do not.
	    	add_message(getString(R.string.msg_b28i)," "," ",0,0,"C");
	    }

	}
	
	/**
	 * For each floor, reports shops whose category icon id is 7, 8, 9, 36, 37 or 38 and whose
	 * mallg_special_message is non-null, is not a single space and is longer than 30 characters,
	 * with fix type "E". A 31-character message is reported; a 30-character one is not.
	 */
	private void test_exits_with_street_names(){
		int i = 0;

		String floor_name = "";
		extract_categories();

		for (i=0; i < Mall_sections_list.Floor_names.size(); i++) {
			int floor_rowid = Mall_sections_list.Floor_rowid.get(i);
			
		    DB_control mDbHelper = MallScoutActivity.mDbHelper;
		    Cursor shop_list = mDbHelper.get_shoplist_rowid((long)floor_rowid, (long)0);
		    if (shop_list !=null){
				shop_list.moveToFirst();
			    while (shop_list.isAfterLast() == false) {
			    	int shop_rowid = shop_list.getInt(0);
			    	int ii2 = shop_list.getColumnIndex("mallg_shop_category");
					int icon_rowid = shop_list.getInt(ii2);
				    int category_index = category_rowid_list.lastIndexOf(icon_rowid);
				    if (category_index>=0){
				    	int icon_id = category_iconid_list.get(category_index);
				    	if (icon_id == 7 || icon_id == 8 || icon_id == 36 || icon_id == 37 || icon_id == 38 || icon_id == 9){
				    		String shop_name = shop_list.getString(shop_list.getColumnIndex("mallg_shop_name"));
				    		floor_name = get_floor_name(floor_rowid);
				    		if (building_name.equals(" ")==false){
					        	floor_name = building_name.concat(".").concat(floor_name);
			    			}
				    		String special_message = shop_list.getString(shop_list.getColumnIndex("mallg_special_message"));
				    		if (special_message != null){
				    			if (special_message.equals(" ")==false && special_message.length()>30){
						    		add_message(getString(R.string.msg_b32i),shop_name,floor_name,shop_rowid,floor_rowid,"E");
				    			}
				    		}
				    	}
				    }				    
				    shop_list.moveToNext();
			    }
		    	shop_list.close();
		    }
		}
	}

	
	/**
	 * For each floor, loads its map through Map_view and runs two layout tests, both with fix type
	 * "M". First, the first shop drawn outside its allowed range and not inside a corridor gets
	 * msg_b26w, at most once per floor. Second, each ordered pair of icons with ids 3, 33, 4, 5, 6
	 * or 24 that are closer than 40 in both x and y gets msg_b31w.
	 */
	private void test_shops_within_range(){
		int i = 0;
		int ii = 0;
		int p = 0;

		String floor_name = "";
		extract_categories();

		for (i=0; i < Mall_sections_list.Floor_names.size(); i++) {
			int floor_rowid = Mall_sections_list.Floor_rowid.get(i);
			// These shared fields are set before the map is built, and Map_view.extract_floor
			// takes no floor argument, so this order must be kept.
			Mall_sections_list.FLOOR_SECTION_NUMBER = floor_rowid;
			// ii equals i unless a floor rowid repeats earlier in Floor_rowid, in which case
			// indexOf gives the first position.
			ii = Mall_sections_list.Floor_rowid.indexOf(floor_rowid);
		    Mall_sections_list.Floor_curentry = ii;
		    floor_name = get_floor_name(floor_rowid);
    		if (building_name.equals(" ")==false){
	        	floor_name = building_name.concat(".").concat(floor_name);
			}

		    // The Draw_ lists on Map_view are read only after these two calls.
		    extract_floor();
			work_out_positions();
			boolean error_issued = false;
			// error_issued stops reporting after the first out-of-range shop on a floor, though
			// the loop keeps running. Entries named MallScoutActivity.ROOT_NAME are never tested.
			for (ii=0; ii < Map_view.Draw_shop_name.size(); ii++) {
				if (error_issued==false){
					String shop_name = Map_view.Draw_shop_name.get(ii);
					if (shop_name.equals(MallScoutActivity.ROOT_NAME)==false){
						// calculate_alignment(ii) leaves its result in Map_view.shop_within_range,
						// which is read straight after, so nothing may run between the two.
						Map_view.calculate_alignment(ii);
						if (Map_view.shop_within_range==false){
							int shop_x = Map_view.Draw_x.get(ii);
							int shop_y = Map_view.Draw_y.get(ii);
							// A shop out of range is still accepted when its drawn point lies
							// inside a corridor.
							boolean inside_corridor = Map_view.point_inside_corridor(shop_x, shop_y);
							if (inside_corridor == false){
					    		add_message(getString(R.string.msg_b26w),shop_name,floor_name,Map_view.Draw_shop_rowid.get(ii),floor_rowid,"M");
					    		error_issued = true;
							}
						}					
					}
				}
			}
			// ###########################
			// test for overlapping icons
			// ###########################
			for (ii=0; ii < Map_view.Draw_shop_name.size(); ii++) {
				// Each ordered pair is tested, so two close icons give two messages, one naming
				// each, and an icon close to two others is named twice.
				int icon_x1  = Map_view.Draw_x.get(ii);
				int icon_y1  = Map_view.Draw_y.get(ii);
				int shop_category = Map_view.Draw_shop_category.get(ii);
			    int category_index = category_rowid_list.lastIndexOf(shop_category);
			    if (category_index>=0){
			    	int escalator_icon = category_iconid_list.get(category_index);
			    	// This set has six icon ids and, unlike the set in test_escalators_match, does
			    	// not include 2.
			    	if (escalator_icon == 3 || escalator_icon == 33 || escalator_icon == 4 
			    			|| escalator_icon == 5 || escalator_icon == 6 || escalator_icon == 24){

						for (p=0; p < Map_view.Draw_shop_name.size(); p++) {
							if (ii!=p){
								shop_category = Map_view.Draw_shop_category.get(p);
							    category_index = category_rowid_list.lastIndexOf(shop_category);
							    if (category_index>=0){
							    	int escalator_icon2 = category_iconid_list.get(category_index);
							    	if (escalator_icon2 == 3 || escalator_icon2 == 33 || escalator_icon2 == 4 
							    			|| escalator_icon2 == 5 || escalator_icon2 == 6 || escalator_icon2 == 24){
								    	int icon_x2  = Map_view.Draw_x.get(p);
								    	int icon_y2  = Map_view.Draw_y.get(p);
								    	// Absolute differences are taken by hand. Icons at
								    	// (100,100) and (130,95) give 30 and 5, both under 40, so
								    	// a message is added. Icons at (100,100) and (140,100)
								    	// give an x gap of exactly 40 and pass.
								    	int xdiff = icon_x1-icon_x2;
								    	if (xdiff<0){
								    		xdiff = xdiff * -1;
								    	}
								    	int ydiff = icon_y1-icon_y2;
								    	if (ydiff<0){
								    		ydiff = ydiff * -1;
								    	}
								    	if (xdiff<40){
									    	if (ydiff<40){
										    	// close together issue error
									    		add_message(getString(R.string.msg_b31w),Map_view.Draw_shop_name.get(ii),floor_name,Map_view.Draw_shop_rowid.get(ii),floor_rowid,"M");
								    		}
								    	}
								    	
							    	}
							    }
							}
						}
			    	}		    	
			    }
			}
				
		}
		
	}
	
	
	

	/**
	 * Thin static wrapper around Map_view.extract_floor.
	 */
	private static void extract_floor(){
		Map_view.extract_floor();		
	}

	/**
	 * Delegates to Map_view.work_out_positions; test_shops_within_range calls it right after
	 * extract_floor.
	 */
	private static void work_out_positions(){
		Map_view.work_out_positions();
	}


	
	/**
	 * Counts shops whose mallg_display starts with "L" and adds msg_b24i when there are fewer than
	 * two: one such shop gives the message, two do not. Nothing is added when the query returns
	 * null.
	 */
	private void test_anchor_stores(){
		int i = 0;
		String shop_name = "";

		DB_control mDbHelper = MallScoutActivity.mDbHelper;
		Cursor shop_list = mDbHelper.get_shoplist_rowid((long)0, MallScoutActivity.MALLH_ROWID_LONG);
		i = 0;
		if (shop_list !=null){
			shop_list.moveToFirst();
			while (shop_list.isAfterLast() == false) {
			    String entry_display_type = shop_list.getString(shop_list.getColumnIndex("mallg_display")); 
			    if (entry_display_type.substring(0,1).equals("L")){
				    shop_name = shop_list.getString(shop_list.getColumnIndex("mallg_shop_name"));										
				    i = i + 1;
			    }
			    shop_list.moveToNext();
			}
			shop_list.close();
		    
			if (i<2){
				add_message(getString(R.string.msg_b24i)," "," ",0,0," ");
			}
		}
		

	}
	

	/**
	 * For each floor, looks for at least one shop whose category icon id is 3, 33, 4, 2, 5, 6, 24,
	 * 12, 8 or 9. A floor without one gets msg_b23e, with its building-qualified name as the first
	 * variable and no rowids. A floor whose query returns null is not reported.
	 */
	private void test_floors_connected(){
		int i = 0;

		extract_categories();
		// connector_rowid is also emptied here, so the rowids recorded by test_escalators_match do
		// not last past this call.
		connector_rowid.clear();

		
		for (i=0; i < Mall_sections_list.Floor_names.size(); i++) {
			int floor_rowid = Mall_sections_list.Floor_rowid.get(i);
			
		    DB_control mDbHelper = MallScoutActivity.mDbHelper;
		    Cursor shop_list = mDbHelper.get_shoplist_rowid((long)floor_rowid, (long)0);
		    boolean floor_has_connector = false;
		    if (shop_list !=null){
				shop_list.moveToFirst();
			    while (shop_list.isAfterLast() == false) {
			    	int p = shop_list.getColumnIndex("mallg_shop_category");
					int icon_rowid = shop_list.getInt(p);
				    int r = category_rowid_list.lastIndexOf(icon_rowid);
				    if (r>=0){
				    	int icon_id = category_iconid_list.get(r);
				    	if (icon_id == 3 || icon_id == 33 
					    	|| icon_id == 4 || icon_id == 2
							|| icon_id == 5 || icon_id == 6 || icon_id == 24
							|| icon_id == 12 || icon_id == 8 || icon_id == 9){
				    		floor_has_connector = true;
				    	}
				    }
				    shop_list.moveToNext();
			    }
		    	shop_list.close();
		    	
			    // Placed after the scan, so one message is added per floor however many shops it
			    // has.
			    if (floor_has_connector==false){
			    	String floor_name = get_floor_name(floor_rowid);
		    		if (building_name.equals(" ")==false){
			        	floor_name = building_name.concat(".").concat(floor_name);
	    			}
			    	add_message(getString(R.string.msg_b23e),floor_name," ",0,0," ");
			    }
		    }
		}
	}

	
	/**
	 * For each floor, takes every shop whose category icon id is 3, 33, 4, 2, 5, 6 or 24 and runs
	 * two name-pair tests on it. test_escalator_pairs looks across other floors and
	 * test_escalator_pairs2 looks within the same floor. Both record reported rowids in
	 * connector_rowid, which is cleared at the start, so the skip rule applies within this run
	 * only.
	 */
	private void test_escalators_match(){
		int i = 0;
		int floor_rowid = 0;
		int shop_rowid = 0;
		int icon_rowid = 0;
		String shop_name = "";

		extract_categories();
		connector_rowid.clear();

		
		for (i=0; i < Mall_sections_list.Floor_names.size(); i++) {
			floor_rowid = Mall_sections_list.Floor_rowid.get(i);
			
		    DB_control mDbHelper = MallScoutActivity.mDbHelper;
		    Cursor shop_list = mDbHelper.get_shoplist_rowid((long)floor_rowid, (long)0);
		    if (shop_list !=null){
				shop_list.moveToFirst();
			    while (shop_list.isAfterLast() == false) {
			    	shop_name = shop_list.getString(shop_list.getColumnIndex("mallg_shop_name"));
			    	shop_rowid = shop_list.getInt(0);
			    	int r = shop_list.getColumnIndex("mallg_shop_category");
					icon_rowid = shop_list.getInt(r);
				    r = category_rowid_list.lastIndexOf(icon_rowid);
				    if (r>=0){
				    	int icon_id = category_iconid_list.get(r);
				    	if (icon_id == 3 || icon_id == 33 
					    	|| icon_id == 4 || icon_id == 2
							|| icon_id == 5 || icon_id == 6 || icon_id == 24){
				    		
				    		// skip duplicates - these are already issued an error
				    		int prev_record = connector_rowid.lastIndexOf(shop_rowid);
				    		// A shop already in connector_rowid, for instance one recorded as the
				    		// partner of an earlier shop, is not tested again.
				    		if (prev_record == -1){
					    		// shop_list is passed positioned on the current row. The helpers
					    		// read from it but must not move it, or the outer loop would skip
					    		// or repeat rows.
					    		test_escalator_pairs(floor_rowid,shop_rowid,icon_id,shop_list);
				    		}
				    		// Looked up again because test_escalator_pairs may just have recorded
				    		// this shop; in that case the same-floor test is skipped for it.
				    		prev_record = connector_rowid.lastIndexOf(shop_rowid);
				    		if (prev_record == -1){
					    		test_escalator_pairs2(floor_rowid,shop_rowid,icon_id,shop_list);
				    		}

				    	}
				    }
				    shop_list.moveToNext();
			    }
		    	shop_list.close();
		    }
		}
	}
		


	/**
	 * Returns the name of the floor with this rowid, or a single space if none matches. As a side
	 * effect it sets building_name for that floor, or to empty when none matches. With repeated
	 * rowids the last match wins.
	 */
	private String get_floor_name(int floor_rowid){
		String floor_name = " ";
		building_name = "";
		for (int i=0; i < Mall_sections_list.Floor_names.size(); i++){
		    int rowid = Mall_sections_list.Floor_rowid.get(i);
		    if (rowid == floor_rowid){
		    	floor_name = Mall_sections_list.Floor_names.get(i);
		    	building_name = Mall_sections_list.Floor_building_names.get(i);
		    }
		}
		return floor_name;
	}	
	
	/**
	 * Loads the mall's shop rows and looks at every other shop with exactly the same name
	 * (case-sensitive) on a different floor. Any such partner counts as a match, and partners with
	 * a known category then go through two further tests. A shop with no partner gets msg_b21e
	 * with fix type "EM", unless the second character of its display type is "S". Reported rowids
	 * go into connector_rowid.
	 */
	private void test_escalator_pairs(int floor_rowid, int shop_rowid, int icon_id, Cursor shop_list){
		int r = 0;
		int s1 = 0;
		String floor_name = "";
	    DB_control mDbHelper = MallScoutActivity.mDbHelper;
	    Cursor shop_list2 = mDbHelper.get_shoplist_rowid((long)0, MallScoutActivity.MALLH_ROWID_LONG);
        String shop_name = shop_list.getString(shop_list.getColumnIndex("mallg_shop_name"));
	    int shop_floor_1 = shop_list.getInt(shop_list.getColumnIndex("mallg_parent_id"));
	    String entry_display_type = shop_list.getString(shop_list.getColumnIndex("mallg_display"));
	    floor_name = get_floor_name(shop_floor_1);
		if (building_name.equals(" ")==false){
        	floor_name = building_name.concat(".").concat(floor_name);
		}

        boolean match_found = false;
		// Starts at 1 to count this shop itself, so it passes 2 on the second qualifying partner.
		// For example, a name on floors A, B and C checked from A reaches 2 at B with no message
		// and 3 at C, which adds msg_b22e.
		int match_count = 1;
	    if (shop_list2 !=null){
			shop_list2.moveToFirst();
		    while (shop_list2.isAfterLast() == false) {
		    	int shop_rowid2 = shop_list2.getInt(0);
		    	// Rows are compared by the rowid in column 0, so the shop never pairs with its own
		    	// row.
		    	if (shop_rowid!=shop_rowid2){
			        String shop_name2 = shop_list2.getString(shop_list.getColumnIndex("mallg_shop_name"));
			        if (shop_name.equals(shop_name2)){
			        	int shop_floor_2 = shop_list2.getInt(shop_list.getColumnIndex("mallg_parent_id"));
				        if (shop_floor_1!=shop_floor_2){
				        	match_found = true;
						    r = shop_list2.getColumnIndex("mallg_shop_category");
							s1 = shop_list2.getInt(r);
					    	int ii = category_rowid_list.lastIndexOf(s1);
					    	if (ii>=0){
					    		int icon_id2 = category_iconid_list.get(ii);
					        	// Only for a shop with icon id 33, 4 or 2: a partner on another
					        	// floor with the same icon id adds msg_b20e with fix type "E" and
					        	// records this shop.
					        	if (icon_id==33 || icon_id==4 || icon_id==2){
						        	if (icon_id==icon_id2){
										add_message(getString(R.string.msg_b20e),shop_name,floor_name,shop_rowid,shop_floor_1,"E");						        		
							        	connector_rowid.add(shop_rowid);
						        	}					        		
					        	}
				        	    
					        	// For a shop with icon id 3, 33, 4, 2 or 24, each partner raises
					        	// the count. Icon ids 5 and 6, though selected by the caller,
					        	// reach only the partner-missing test at the end.
					        	if (icon_id==3 || icon_id==33 || icon_id==4
				        	    	|| icon_id==2 || icon_id==24){
				        			match_count = match_count + 1;
				            		// Every partner after the first adds a message with no rowids
				            		// and a blank fix type, and records both rowids, so the same
				            		// rowid can be added to connector_rowid more than once.
				            		if (match_count>2){
				        				add_message(getString(R.string.msg_b22e),shop_name,floor_name,0,0," ");
							        	connector_rowid.add(shop_rowid);
							        	connector_rowid.add(shop_rowid2);
				            		}
					        	}					        		
					    	}
				        }
			        }
		    	}
		    	shop_list2.moveToNext();
		    }
	    	shop_list2.close();
	    	// Applies only when no partner on another floor was found at all, whatever its
	    	// category.
	    	if (match_found==false){
        		// A display type of length 1 or less has no second character and is always
        		// reported. For example, "NS" is skipped while "N" and "NL" are reported.
        		if (entry_display_type.length()>1){
        			if (entry_display_type.substring(1,2).equals("S")==false){
			    		add_message(getString(R.string.msg_b21e),shop_name,floor_name,shop_rowid,shop_floor_1,"EM");						        		
			        	connector_rowid.add(shop_rowid);
        			}
        		} else {
		    		add_message(getString(R.string.msg_b21e),shop_name,floor_name,shop_rowid,shop_floor_1,"EM");						        		
		        	connector_rowid.add(shop_rowid);
        		}
	    	}
	    }
	}

	/**
	 * Loads the shops of floor_rowid and, for each other shop with exactly the same name whose
	 * mallg_parent_id equals this shop's, adds msg_b19e with fix type "E". It records both rowids,
	 * so the partner is skipped when the outer loop reaches it.
	 */
	private void test_escalator_pairs2(int floor_rowid, int shop_rowid, int icon_id, Cursor shop_list){
		String floor_name = "";
	    DB_control mDbHelper = MallScoutActivity.mDbHelper;
		Cursor shop_list2 = mDbHelper.get_shoplist_rowid((long)floor_rowid, (long)0);

        String shop_name = shop_list.getString(shop_list.getColumnIndex("mallg_shop_name"));
	    int shop_floor_1 = shop_list.getInt(shop_list.getColumnIndex("mallg_parent_id"));
	    floor_name = get_floor_name(shop_floor_1);
		if (building_name.equals(" ")==false){
        	floor_name = building_name.concat(".").concat(floor_name);
		}

	    if (shop_list2 !=null){
			shop_list2.moveToFirst();
		    while (shop_list2.isAfterLast() == false) {
		    	int shop_rowid2 = shop_list2.getInt(0);
		    	if (shop_rowid!=shop_rowid2){
			        String shop_name2 = shop_list2.getString(shop_list.getColumnIndex("mallg_shop_name"));
			        if (shop_name.equals(shop_name2)){
			        	int shop_floor_2 = shop_list2.getInt(shop_list.getColumnIndex("mallg_parent_id"));
				        if (shop_floor_1==shop_floor_2){
							add_message(getString(R.string.msg_b19e),shop_name,floor_name,shop_rowid,shop_floor_1,"E");
				        	connector_rowid.add(shop_rowid);
				        	connector_rowid.add(shop_rowid2);						        		
				        }
			        }
		    	}
		    	shop_list2.moveToNext();
		    }
	    	shop_list2.close();
	    }
	}
	
	/**
	 * For each floor, scans its perimeter rows: record type 0 and record type 1 each set a flag.
	 * Each flag still unset afterwards adds its own message, msg_b16i or msg_b17i, naming the
	 * building-qualified floor. A floor whose perimeter query returns null therefore gets both
	 * messages.
	 */
	private void test_perimeter_lines_defined(){

		int k = 0;
	    boolean perimeter_lines_defined = false;
	    boolean walking_lines_defined = false;
		for (int i=0; i < Mall_sections_list.Floor_names.size(); i++) {
			int floor_rowid = Mall_sections_list.Floor_rowid.get(i);
			// first test for non zero perimeter lines
		    perimeter_lines_defined = false;
		    walking_lines_defined = false;
		    DB_control mDbHelper = MallScoutActivity.mDbHelper;
		    Cursor perimeterCursor = mDbHelper.get_perimeter_list(floor_rowid);
		    if (perimeterCursor !=null){
			    perimeterCursor.moveToFirst();
	            while (perimeterCursor.isAfterLast() == false) {
				    k = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_record_type"));
	        	    if (k==0){
					    perimeter_lines_defined = true;
	        	    }
	        	    if (k==1){
					    walking_lines_defined = true;
	        	    }
				    perimeterCursor.moveToNext();
			    }
			    perimeterCursor.close();
		    }
			String floor_name = Mall_sections_list.Floor_names.get(i);
    		// building_name is read from Floor_building_names directly here rather than through
    		// get_floor_name; the single-space rule for the prefix is the same.
    		building_name = Mall_sections_list.Floor_building_names.get(i);

    		if (building_name.equals(" ")==false){
	        	floor_name = building_name.concat(".").concat(floor_name);
			}
		    if (perimeter_lines_defined==false){
				add_message(getString(R.string.msg_b16i),floor_name," ",0,0," ");
		    }
		    if (walking_lines_defined==false){
				add_message(getString(R.string.msg_b17i),floor_name," ",0,0," ");
		    }
		}
	}

	/**
	 * Checks the line geometry of every floor and adds msg_b18i, fix type "P", for each floor that
	 * fails. The message uses the plain floor name without the building prefix and carries the
	 * floor rowid in the section slot.
	 */
	private void test_perimeter_lines_correct(){
		// Must be set before test_lines, because locate_next_line divides gaps by it.
		current_default_scale = MallScoutActivity.default_scale;
		for (int i=0; i < Mall_sections_list.Floor_names.size(); i++) {
			int floor_rowid = Mall_sections_list.Floor_rowid.get(i);
			// test_lines returns true when any line fails, so a true tested_ok leads to the
			// message.
			boolean tested_ok = test_lines(floor_rowid);
			if (tested_ok){
				// error record
				add_message(getString(R.string.msg_b18i),Mall_sections_list.Floor_names.get(i)," ",0,floor_rowid,"P");
			}
		}
	}
	
	/**
	 * Loads the floor's perimeter rows into eight parallel lists, leaving out rows whose column 2
	 * holds -1, and checks the lines of record types 0, 1 and 2 separately. It returns true if any
	 * of the three reports a problem, and all three checks run even when the first already fails.
	 */
	private boolean test_lines(int floor_rowid){
		boolean error_found = false;
	    DB_control mDbHelper = MallScoutActivity.mDbHelper;
	    Cursor perimeterCursor = mDbHelper.get_perimeter_list(floor_rowid);

	    ArrayList<Integer> array_startX = new ArrayList<Integer>();
	    ArrayList<Integer> array_startY = new ArrayList<Integer>();
	    ArrayList<Integer> array_endX = new ArrayList<Integer>();
	    ArrayList<Integer> array_endY = new ArrayList<Integer>();
	    ArrayList<Integer> array_repeat = new ArrayList<Integer>();
	    ArrayList<Integer> array_rowid = new ArrayList<Integer>();
	    ArrayList<Integer> array_entry_type = new ArrayList<Integer>();
	    ArrayList<Integer> array_subtype = new ArrayList<Integer>();

	    if (perimeterCursor !=null){
		    perimeterCursor.moveToFirst();
            while (perimeterCursor.isAfterLast() == false) {
            	int h = perimeterCursor.getInt(2);
            	if (h!=-1){
            		// skip entries flagged with -1 in column 2
				    array_startX.add(perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_startX")));
				    array_startY.add(perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_startY")));
				    array_endX.add(perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_endX")));
				    array_endY.add(perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_endY")));
				    array_repeat.add(perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_repeat")));
				    array_entry_type.add(perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_record_type"))); 
				    array_subtype.add(perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_subtype")));
				    // Column 0 is taken as the row id; the other fields are read by column name,
				    // and getColumnIndexOrThrow throws if a column is missing.
				    array_rowid.add(perimeterCursor.getInt(0));												    	
            	}					

				perimeterCursor.moveToNext();
		    }
		    
		    perimeterCursor.close();
		}
		
		// first check that this is a closed polygon for perimeter type
		boolean perimeter_lines_error = test_lines_subtype(0,array_startX,array_startY,array_endX,array_endY,array_repeat,array_rowid,array_entry_type,array_subtype);
		// then do the same for individual walking zones
		boolean walk_lines_error = test_lines_subtype(1,array_startX,array_startY,array_endX,array_endY,array_repeat,array_rowid,array_entry_type,array_subtype);
		// Type 2 is tested like the others, except that test_lines_subtype skips type 2 lines
		// whose repeat is -1.
		boolean shade_lines_error = test_lines_subtype(2,array_startX,array_startY,array_endX,array_endY,array_repeat,array_rowid,array_entry_type,array_subtype);
		if (perimeter_lines_error || walk_lines_error || shade_lines_error){
			error_found = true;
		}
		return error_found;
	}
	
	/**
	 * Runs error_test on each line of entry_type and returns true if any fails; it does not stop
	 * early. Type 2 lines with repeat -1 are left out.
	 */
	private boolean test_lines_subtype(int entry_type, ArrayList<Integer> array_startX, ArrayList<Integer> array_startY,ArrayList<Integer> array_endX,ArrayList<Integer> array_endY,ArrayList<Integer> array_repeat,ArrayList<Integer> array_rowid,ArrayList<Integer> array_entry_type,ArrayList<Integer> array_subtype){
		boolean error_found = false;
		for (int i=0; i<array_startX.size(); i++){
			if (array_entry_type.get(i).equals(entry_type)){
				// Integer.equals with an int argument boxes it and compares values, so these tests
				// are by value.
				if (!(array_entry_type.get(i).equals(2) && array_repeat.get(i).equals(-1))){
    				if (error_test(i,entry_type,array_startX,array_startY,array_endX,array_endY,array_repeat,array_rowid,array_entry_type,array_subtype)){
    					error_found = true;
    				}				
				}
			}
		}
		return error_found;
	}
	
	
	/**
	 * Tests both ends of line i. The start point must be near some other line of the same type,
	 * and so must the end point, and the two lines found must differ. lines_joined_incorrectly
	 * must also accept each join. Any failure makes the result true.
	 */
	private boolean error_test(int i, int line_type, ArrayList<Integer> array_startX, ArrayList<Integer> array_startY,ArrayList<Integer> array_endX,ArrayList<Integer> array_endY,ArrayList<Integer> array_repeat,ArrayList<Integer> array_rowid,ArrayList<Integer> array_entry_type,ArrayList<Integer> array_subtype){
		boolean error_found = false;

    	int endline_x = array_startX.get(i);
    	int endline_y = array_startY.get(i);
    	// The tolerance passed is 10, in units of current_default_scale; locate_next_line widens
    	// its limit step by step up to it.
    	int next_line = locate_next_line(i,endline_x,endline_y,10,line_type,array_startX,array_startY,array_endX,array_endY,array_repeat,array_rowid,array_entry_type);
    	if (next_line==-1){
    		error_found = true;
		}
    	// The view letter passed on is "P" for type 0, "W" for type 1 and "S" for type 2.
    	String view = "P";
    	if (line_type==1){
    		view = "W";
    	}
    	if (line_type==2){
    		view = "S";
    	}
		if (lines_joined_incorrectly(i,next_line,view,array_startX,array_startY,array_endX,array_endY,array_repeat, array_rowid,array_entry_type,array_subtype)){
			error_found = true;
		}
    	
   		endline_x = array_endX.get(i);
   		endline_y = array_endY.get(i);
   		// With a positive repeat, endX and endY act as a step applied repeat times from the start:
   		// start (100,50), step (20,0) and repeat 3 put the end at (160,50). Otherwise endX and
   		// endY are the end point itself.
   		if (array_repeat.get(i)>0){
   			endline_x = array_startX.get(i) + array_repeat.get(i) * array_endX.get(i);
   			endline_y = array_startY.get(i) + array_repeat.get(i) * array_endY.get(i);
   		}
    	int next_line_b = locate_next_line(i,endline_x,endline_y,10,line_type,array_startX,array_startY,array_endX,array_endY,array_repeat, array_rowid,array_entry_type);
    	if (next_line_b==-1){
    		error_found = true;
		}
    	// If both searches fail, both results are -1 and this sets the flag as well.
    	if (next_line_b==next_line){
    		// don't allow both ends to link to the same line, even if this is a good connection - might be a spike
    		error_found = true;
    	}
		if (lines_joined_incorrectly(i,next_line_b,view,array_startX,array_startY,array_endX,array_endY,array_repeat, array_rowid,array_entry_type,array_subtype)){
			error_found = true;
		}
    	
		return error_found;
	}
	
	/**
	 * Returns true when the join between line i and line ii is not accepted, and false when either
	 * index is negative. Two lines that are both horizontal or both vertical, with neither
	 * oblique, are rejected. Two lines that both have a non-zero repeat and are not oblique must
	 * have step sign patterns of different kinds, as traced below.
	 */
	private boolean lines_joined_incorrectly(int i, int ii, String line_type, ArrayList<Integer> array_startX, ArrayList<Integer> array_startY,ArrayList<Integer> array_endX,ArrayList<Integer> array_endY,ArrayList<Integer> array_repeat,ArrayList<Integer> array_rowid,ArrayList<Integer> array_entry_type,ArrayList<Integer> array_subtype){
		int j = 0;
		// Two spaces mean the polarity was not worked out; the final test only applies when both
		// polarities were.
		String polarity1 = "  ";
		String polarity2 = "  ";
		boolean error = false;

		if (i>=0 && ii>=0){
	    	// Horizontal and vertical are only ever true for lines with repeat 0, so these two
	    	// rules never apply to stepped lines.
	    	if (is_line_horizontal(i, line_type,array_startX,array_startY,array_endX,array_endY,array_repeat,array_rowid,array_entry_type)==true && is_line_horizontal(ii, line_type,array_startX,array_startY,array_endX,array_endY,array_repeat,array_rowid,array_entry_type)==true){
    			if (is_line_oblique(i, line_type,array_startX,array_startY,array_endX,array_endY,array_repeat, array_rowid,array_entry_type,array_subtype)==false && is_line_oblique(ii, line_type,array_startX,array_startY,array_endX,array_endY,array_repeat,array_rowid,array_entry_type,array_subtype)==false){
					error = true;
    			}
    		}			
	    	if (is_line_vertical(i, line_type,array_startX,array_startY,array_endX,array_endY,array_repeat,array_rowid,array_entry_type)==true && is_line_vertical(ii, line_type,array_startX,array_startY,array_endX,array_endY,array_repeat,array_rowid,array_entry_type)==true){
    			if (is_line_oblique(i, line_type,array_startX,array_startY,array_endX,array_endY,array_repeat, array_rowid,array_entry_type,array_subtype)==false && is_line_oblique(ii, line_type,array_startX,array_startY,array_endX,array_endY,array_repeat,array_rowid,array_entry_type,array_subtype)==false){
					error = true;
    			}
    		}
	    	// to avoid "spike" lines check wall polarity
	    	if (array_repeat.get(i)!=0 && array_repeat.get(ii)!=0){
	    		j = 0;
	    		// compareTo against 0 gives the sign of endX, so "+" means greater than 0 and "-"
	    		// means 0 or below.
	    		j = array_endX.get(i).compareTo(j);
	    		if (j>0){
	    			polarity1 = "+";
	    		} else {
	    			polarity1 = "-";
	    		}
	    		j = 0;
	    		j = array_endY.get(i).compareTo(j);
	    		if (j>0){
	    			polarity1 = polarity1.concat("+");
	    		} else {
	    			polarity1 = polarity1.concat("-");
	    		}
	    		
	    		j = 0;
	    		j = array_endX.get(ii).compareTo(j);
	    		if (j>0){
	    			polarity2 = "+";
	    		} else {
	    			polarity2 = "-";
	    		}
	    		j = 0;
	    		j = array_endY.get(ii).compareTo(j);
	    		if (j>0){
	    			polarity2 = polarity2.concat("+");
	    		} else {
	    			polarity2 = polarity2.concat("-");
	    		}
	    	}
	    	// Steps (5,5) and (5,-5) give "++" and "+-", one same-sign and one mixed, so the join
	    	// is accepted. Steps (5,5) and (-3,-2) give "++" and "--", both same-sign, and steps
	    	// (5,-5) and (-3,2) give "+-" and "-+", both mixed; both of these are rejected.
	    	if (is_line_oblique(i, line_type,array_startX,array_startY,array_endX,array_endY,array_repeat, array_rowid,array_entry_type,array_subtype)==false && is_line_oblique(ii, line_type,array_startX,array_startY,array_endX,array_endY,array_repeat,array_rowid,array_entry_type,array_subtype)==false && polarity1.equals("  ")==false && polarity2.equals("  ")==false){
		    	boolean m1_match = false;
		    	boolean m2_match = false;
		    	if (polarity1.substring(0,1).equals(polarity1.substring(1,2))){
		    		m1_match = true;
		    	}
		    	if (polarity2.substring(0,1).equals(polarity2.substring(1,2))){
		    		m2_match = true;
		    	}
		    	// both lines with the same polarity combination is an error
		    	if (m1_match==true && m2_match==true){
		    		// Both same-sign patterns, "++" or "--" on each line, are rejected.
		    		error = true;
		    	}
	    		// Both mixed patterns, "+-" or "-+" on each line, are rejected as well.
	    		if (m1_match==false && m2_match==false){
		    		error = true;
	    		}
	    	}
	    	
		}
		return error;
	}


	/**
	 * Public static form taking the same list arguments as the rest of this class. It passes them
	 * on in the order startX, endX, startY, endY that is_line_vertical_sub expects.
	 */
	public static boolean is_line_vertical(int i, String line_type, ArrayList<Integer> array_startX, ArrayList<Integer> array_startY,ArrayList<Integer> array_endX,ArrayList<Integer> array_endY,ArrayList<Integer> array_repeat,ArrayList<Integer> array_rowid,ArrayList<Integer> array_entry_type){
		boolean line_is_vertical = false;
		line_is_vertical = is_line_vertical_sub(i,array_startX,array_endX,array_startY,array_endY,array_repeat);
		return line_is_vertical;
	}
	/**
	 * A line is vertical only when repeat is 0 and startX equals endX; an index outside the lists
	 * gives false. equals compares the boxed values, which == would not do outside the small
	 * Integer cache.
	 */
	private static boolean is_line_vertical_sub(int i, ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX,ArrayList<Integer> wall_startY,ArrayList<Integer> wall_endY,ArrayList<Integer> wall_repeat){
		boolean line_is_vertical = false;
		if (i>=0 && i<wall_startX.size()){
			if (wall_repeat.get(i)==0){
				if (wall_startX.get(i).equals(wall_endX.get(i))){
					line_is_vertical = true;
				}
			}
		}
		return line_is_vertical;
	}
	
	/**
	 * Same pattern as is_line_vertical, for horizontal lines.
	 */
	public static boolean is_line_horizontal(int i, String line_type, ArrayList<Integer> array_startX, ArrayList<Integer> array_startY,ArrayList<Integer> array_endX,ArrayList<Integer> array_endY,ArrayList<Integer> array_repeat,ArrayList<Integer> array_rowid,ArrayList<Integer> array_entry_type){
		boolean line_is_horizontal = false;
		line_is_horizontal = is_line_horizontal_sub(i,array_startX,array_endX,array_startY,array_endY,array_repeat);
		return line_is_horizontal;
	}
	/**
	 * Horizontal means repeat 0 and startY equal to endY by value; out-of-range indices give
	 * false.
	 */
	private static boolean is_line_horizontal_sub(int i, ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX,ArrayList<Integer> wall_startY,ArrayList<Integer> wall_endY,ArrayList<Integer> wall_repeat){
		boolean line_is_horizontal = false;
		if (i>=0 && i<wall_startX.size()){
			if (wall_repeat.get(i)==0){
				if (wall_startY.get(i).equals(wall_endY.get(i))){
					line_is_horizontal = true;
				}
			}
		}
		return line_is_horizontal;
	}
	
	/**
	 * A subtype of 1 or 2 counts as oblique. There is no bounds check here, so callers must pass
	 * valid indices; lines_joined_incorrectly checks that both are non-negative first.
	 */
	private static boolean is_line_oblique(int i, String line_type, ArrayList<Integer> array_startX, ArrayList<Integer> array_startY,ArrayList<Integer> array_endX,ArrayList<Integer> array_endY,ArrayList<Integer> array_repeat,ArrayList<Integer> array_rowid,ArrayList<Integer> array_entry_type,ArrayList<Integer> array_subtype){
		boolean line_is_oblique = false;
		int array_sub_type = array_subtype.get(i);
		if (array_sub_type==1 || array_sub_type==2){
			line_is_oblique = true;
		}
		return line_is_oblique;
	}
	
	/**
	 * Returns the index of the line of line_type, other than ii, whose start or computed end lies
	 * closest to (endX, endY), or -1 if there is none. Gaps are divided by current_default_scale
	 * with integer division, then tested against a limit that starts at 5 and grows by 1 per pass,
	 * up to amt, until a pass finds something. With amt 10, the passes use limits 5 to 10.
	 */
	private int locate_next_line(int ii, int endX, int endY, int amt, int line_type, ArrayList<Integer> array_startX, ArrayList<Integer> array_startY,ArrayList<Integer> array_endX,ArrayList<Integer> array_endY,ArrayList<Integer> array_repeat,ArrayList<Integer> array_rowid,ArrayList<Integer> array_entry_type){
		// returns the line with the smallest found gap
		int base_increment = 4;
		int increment = base_increment;
		int max_useable_gap = amt;
		int default_max_useable_gap = amt;
		int x_smallest_value = max_useable_gap;
		int y_smallest_value = max_useable_gap;
	    int next_line = -1;
	    int i = 0;
	    // Stops as soon as a pass finds a line; increment is raised before each pass, so the first
	    // pass already uses 5.
	    while (next_line==-1 && increment < amt){
	    	// increase allowance for gap if nothing is found;
	    	increment ++;
	    	// Reset each pass, so the best candidate is chosen afresh with the wider limit.
	    	max_useable_gap = default_max_useable_gap;
	    	x_smallest_value = max_useable_gap;
	    	y_smallest_value = max_useable_gap;
	    	for (i=0; i<array_startX.size(); i++){
	    		// line_type is an int, so the Integer from the list is unboxed and compared by
	    		// value; the line being extended is skipped by its index.
	    		if (line_type == array_entry_type.get(i) && ii!=i){
	    		    // Lines with all four coordinates 0 are never chosen.
	    		    if (array_startX.get(i)!=0 || array_endX.get(i)!=0 || array_startY.get(i)!=0 || array_endY.get(i)!=0){				    			
	    		    	int match_x = array_startX.get(i);
	    		    	int match_y = array_startY.get(i);
	    		    	
			    		// With scale 10, an end at (200,300) and a candidate at (265,300),
			    		// (200-265)/10 truncates to -6, giving a gap of 6. That fails the limits 5
			    		// and 6 and is found on the third pass with limit 7; a raw gap of 69 also
			    		// becomes 6.
			    		int xdiff = (endX-match_x) / current_default_scale;
			    		int ydiff = (endY-match_y) / current_default_scale;
			    		if (xdiff<0){
			    			xdiff = xdiff * -1;
			    		}
			    		if (ydiff<0){
			    			ydiff = ydiff * -1;
			    		}
			    		if (xdiff<increment && ydiff<increment){
			    			// A candidate replaces the current best only when both its gaps are no
			    			// larger. A later line with equal gaps wins a tie, while one better in
			    			// x but worse in y does not replace it.
			    			if (xdiff<=x_smallest_value && ydiff <=y_smallest_value){
			    				x_smallest_value = xdiff;
			    				y_smallest_value = ydiff;
			    				next_line = i;
			    			}
			    		}
			    		// do same comparison against end points to allow spikes
			    		match_x = array_endX.get(i);
			    		match_y = array_endY.get(i);
		    			// End point of a stepped line, using the same formula as error_test, so a
		    			// join may land on either end of the other line.
		    			if (array_repeat.get(i)>0){
		    				match_x = array_startX.get(i) + array_repeat.get(i) * array_endX.get(i);
		    				match_y = array_startY.get(i) + array_repeat.get(i) * array_endY.get(i);
		    			}
			    		xdiff = (endX-match_x) / current_default_scale;
			    		ydiff = (endY-match_y) / current_default_scale;
			    		if (xdiff<0){
			    			xdiff = xdiff * -1;
			    		}
			    		if (ydiff<0){
			    			ydiff = ydiff * -1;
			    		}
			    		if (xdiff<increment && ydiff<increment){
			    			if (xdiff<=x_smallest_value && ydiff <=y_smallest_value){
			    				x_smallest_value = xdiff;
			    				y_smallest_value = ydiff;
			    				next_line = i;
			    			}
			    		}		    		    			
	    			}
	    		}
	    	}
	    	
	    }
		return next_line;
	}
	
	/**
	 * Compares every category name with every other, ignoring case and skipping single-space
	 * names, and adds msg_b15i with fix type "C" for each hit. Each pair is seen from both sides,
	 * so "Food" and "FOOD" give two messages and three equal names give six. It does not reload
	 * categories, so it uses the lists from the last extract_categories call.
	 */
	private void test_duplicate_categories(){
		for (int i=0; i<category_name_list.size(); i++){
			String category_name = category_name_list.get(i);
			if (!category_name.equals(" ")){
				for (int ii=0; ii<category_name_list.size(); ii++){
					String category_name2 = category_name_list.get(ii);
					if (i!=ii){
						if (category_name.equalsIgnoreCase(category_name2)){
							add_message(getString(R.string.msg_b15i),category_name," ",0,0,"C");
						}
					}
				}
			}
		}
	
	}
	
	/**
	 * Refreshes the category lists, then walks each floor's shops, reading the shop rowid, name
	 * and category icon id and, for positive icon ids, the first character of mallg_display.
	 */
	private void test_icons_and_text(){
		int ii = 0;

		int shop_rowid = 0;
		int icon_rowid = 0;
		String shop_name = "";
		
		extract_categories();
		
		for (ii=0; ii < Mall_sections_list.Floor_names.size(); ii++) {
			int floor_rowid = Mall_sections_list.Floor_rowid.get(ii);
			
		    DB_control mDbHelper = MallScoutActivity.mDbHelper;
		    Cursor shop_list = mDbHelper.get_shoplist_rowid((long)floor_rowid, (long)0);
		    if (shop_list !=null){
				shop_list.moveToFirst();
			    while (shop_list.isAfterLast() == false) {
				    shop_rowid = shop_list.getInt(0);
				    shop_name = shop_list.getString(shop_list.getColumnIndex("mallg_shop_name"));
				    int r = shop_list.getColumnIndex("mallg_shop_category");
					icon_rowid = shop_list.getInt(r);
				    r = category_rowid_list.lastIndexOf(icon_rowid);
				    if (r>=0){
				    	int icon_id = category_iconid_list.get(r);
				    	if (icon_id>0){
							String entry_display_type = shop_list.getString(shop_list.getColumnIndex("mallg_display"));
				    		if (entry_display_type.substring(0, 1).equals("S")){
				    		}
						    if (entry_display_type.substring(0, 1).equals("N")){
						    	if (icon_id != 19 && icon_id != 23 && icon_id != 25 && icon_id != 21 
						    	    && icon_id != 7 && icon_id != 22 && icon_id != 12 && icon_id != 8
						    	    && icon_id != 13 && icon_id != 14 && icon_id != 36 && icon_id != 37
						    	    && icon_id != 38 && icon_id != 10){
						    	}
				    		}
				    	}
				    }
				    shop_list.moveToNext();
			    }
		    	shop_list.close();
		    }
		}
	}
	
	/**
	 * Appends one message to the six static lists on MallScoutActivity, keeping them parallel. The
	 * first message of a run is preceded by a header row holding MallScoutActivity.MALL_NAME with
	 * blank variables, 0 rowids and a blank fix type, so after one call each list has 2 entries
	 * and error_count is 1. fix_type is stored as given; this class passes " ", "E", "EM", "M",
	 * "C", "P" and "X".
	 */
	private void add_message(String message_text, String var1, String var2, int shop_rowid, int section_rowid, String fix_type){
		if (error_count==0){
			MallScoutActivity.Error_list.add(MallScoutActivity.MALL_NAME);
			MallScoutActivity.Error_list_variable1.add(" ");
			MallScoutActivity.Error_list_variable2.add(" ");
			MallScoutActivity.Error_list_shop_rowid.add(0);
			MallScoutActivity.Error_list_shop_sectionid.add(0);
			MallScoutActivity.Error_list_fixtype.add(" ");
		}
		MallScoutActivity.Error_list.add(message_text);
		MallScoutActivity.Error_list_variable1.add(var1);
		MallScoutActivity.Error_list_variable2.add(var2);
		MallScoutActivity.Error_list_shop_rowid.add(shop_rowid);
		MallScoutActivity.Error_list_shop_sectionid.add(section_rowid);
		MallScoutActivity.Error_list_fixtype.add(fix_type);
		error_count ++;
	}

	/**
	 * Clears and reloads the three parallel category lists from fetch_categories_list(mall_rowid),
	 * taking the rowid from column 0 and the description and icon id by column name. Most checks
	 * call it first so that they start from aligned lists.
	 */
	private void extract_categories(){
	    category_rowid_list.clear();
	    category_iconid_list.clear();
	    category_name_list.clear();
	    DB_control mDbHelper = MallScoutActivity.mDbHelper;
	    Cursor categories_list_cursor = mDbHelper.fetch_categories_list(mall_rowid);
	    if (categories_list_cursor !=null){
			categories_list_cursor.moveToFirst();
		    while (categories_list_cursor.isAfterLast() == false) {
		    	int rowid = categories_list_cursor.getInt(0);
			    category_rowid_list.add(rowid);
			    category_name_list.add(categories_list_cursor.getString(categories_list_cursor.getColumnIndex("mallc_description")));
			    category_iconid_list.add(categories_list_cursor.getInt(categories_list_cursor.getColumnIndex("mallc_iconid")));
			    categories_list_cursor.moveToNext();
		    }
	    	categories_list_cursor.close();    	
	    }
	}

    /* retrieves the row id from the intent extras */
    private void setRowIdFromIntent() {
        // Reads the mall rowid from the "_id" extra; Bundle.getLong returns 0 when the key is
        // absent.
        Bundle extras = getIntent().getExtras();
        mall_rowid = (extras != null ? extras.getLong("_id") : null); 
    }
    /** Called when the activity is about to be hidden */
    @Override
    protected void onPause() {
        // Only logs; no state needs saving, because the whole check already ran in onCreate.
        super.onPause();
        Log.d(THIS_MODULE, "onPause");
    }

    /** Called when the activity is first displayed */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(THIS_MODULE, "onResume");
    }

    
    /** Called when the activity is closed. */
    @Override
    protected void onDestroy() {
        Log.d(THIS_MODULE, "onDestroy");
        super.onDestroy();
        // Replaces the list fields with fresh empty lists and clears the rest; the static message
        // lists on MallScoutActivity are left as they are.
        init_all();
    }
	
}
