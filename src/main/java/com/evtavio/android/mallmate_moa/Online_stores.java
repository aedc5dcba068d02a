/*
 * Shows the stores of the user's downloaded online-store lists as a searchable list or grid, and
 * routes a tapped store to an installed app, an app-choice screen or an in-app web view. onCreate
 * picks a downloaded list, asking only when there are several. display_lastused_country then fills
 * the parallel static retailer lists from the database through extract_retail_list and binds them
 * to a list adapter or the inner ImageAdapter. Scrolling drives three side jobs: a first-letter
 * overlay, an advert strip fed by a background thread, and a map restore once a background check
 * has marked a list with status "U". Results of every child activity come back through
 * onActivityResult, which acts on flags set before launch; the static lists outlive one instance
 * and are cleared in onDestroy.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.List;

public class Online_stores extends Activity implements OnScrollListener {

	private static final String THIS_MODULE = "Online_stores";
	
    /**
     * Indexes into the Specials_display lists for the bitmaps waiting in new_advert1 and
     * new_advert2; -1 means nothing is pending. advert_flip decides which of the two slots the
     * next fetched advert fills, alternating so both slots get refreshed.
     */
    private static int advert_ndx1 = - 1;
    private static int advert_ndx2 = - 1;
    private static boolean advert_flip = true;

    /**
     * Parallel lists with one entry per downloaded online-store list: an index refers to the same
     * mall in all nine, so every add or clear must touch each of them, as extract_downloaded_malls
     * and onDestroy do. Online_mall_status holds "U" once a check has found a newer map, otherwise
     * an empty string.
     */
    private static ArrayList<Integer> Online_mall_rowid = new ArrayList<Integer>();
	private static ArrayList<Integer> Online_mall_country_id = new ArrayList<Integer>();
	private static ArrayList<Integer> Online_mall_regionid = new ArrayList<Integer>();
	private static ArrayList<Integer> Online_mall_mapid = new ArrayList<Integer>();
	private static ArrayList<String> Online_mall_name = new ArrayList<String>();
	private static ArrayList<String> Online_mall_last_publication = new ArrayList<String>();
	private static ArrayList<String> Online_mall_mallid = new ArrayList<String>();
	private static ArrayList<String> Online_mall_status = new ArrayList<String>();
	private static ArrayList<String> Online_mall_msg = new ArrayList<String>();

	/**
	 * Parallel lists with one entry per store shown. extract_list_for_country inserts into all of
	 * them at the same subscript and the date sort swaps them together, so a change to one list
	 * must be made to each. Being static, they keep their content between instances until
	 * onDestroy clears them.
	 */
	private static ArrayList<String> retailer_name = new ArrayList<String>();
	private static ArrayList<String> retailer_web_url = new ArrayList<String>();
    private static ArrayList<String> retailer_country = new ArrayList<String>();
	private static ArrayList<String> retailer_app_list = new ArrayList<String>();
	private static ArrayList<String> retailer_app_default = new ArrayList<String>();
	private static ArrayList<String> retailer_app_selection = new ArrayList<String>();
	private static ArrayList<Drawable> retailer_app_icon = new ArrayList<Drawable>();
	private static ArrayList<String> retailer_motto = new ArrayList<String>();
	private static ArrayList<String> retailer_display = new ArrayList<String>();
	private static ArrayList<String> retailer_alt_web = new ArrayList<String>();
	private static ArrayList<String> retailer_last_accessed = new ArrayList<String>();
	private static ArrayList<String> retailer_access_msg = new ArrayList<String>();
    private static ArrayList<Integer> retailer_rowid = new ArrayList<Integer>();

	/**
	 * Installed apps matching the tapped store, filled by get_app_url as three parallel lists:
	 * label, package name, and icon (null when loading it ran out of memory).
	 */
	public static ArrayList<String> app_installed_name = new ArrayList<String>();
	public static ArrayList<String> app_installed_package = new ArrayList<String>();
	public static ArrayList<Drawable> app_installed_icon = new ArrayList<Drawable>();

	/**
	 * When true on return from any child activity, onActivityResult rebuilds the whole screen;
	 * manage_list clears it before launching.
	 */
	public static boolean update_display = false;

	private PackageManager pm;

	private LinearLayout screen_color;
	private LinearLayout screen_colour2;

	// used if gridview
	private GridView grid_screen;
	private Context ctx;
	private FrameLayout gallery_frame_download_map;
	private FrameLayout gallery_frame_manage;
	private FrameLayout gallery_frame_view;
	private FrameLayout gallery_frame_search_all;
	private FrameLayout gallery_frame_preferences;
	private FrameLayout gallery_frame_errors;
	private FrameLayout gallery_frame_help;
	private FrameLayout gallery_frame_advert1;
	private FrameLayout gallery_frame_advert2;
	private ImageAdapter imgAdapter;

	private ImageButton gallery_button_download_map;
	private ImageButton gallery_button_manage_list;
	private ImageButton gallery_button_report;
	private ImageButton gallery_button_view;
	private ImageButton gallery_button_preferences;
	private ImageButton gallery_button_help;
	private ImageButton gallery_button_search_all;
	private ImageButton gallery_button_list_all;
	private ImageButton gallery_image_advert1;
	private ImageButton gallery_image_advert2;

	private TextView gallery_advert1_text;
	private TextView gallery_advert2_text;
	private TextView gallery_text_download_map;

	private FrameLayout gallery_frame_list_all;

	private HorizontalScrollView button_list_horizontal;
	private HorizontalScrollView advert_list_horizontal;
	private HorizontalScrollView advert_text_horizontal;
	private FrameLayout gallery_frame_list_apps;
	private ImageButton gallery_button_list_apps;

	private EditText search_name;

	private adapter_online_malls_available adapter1;
	private adapter_online_retailers_list adapter2;

	/**
	 * Layout for the big-letter overlay; it stays null until the posted runnable in
	 * display_lastused_country has added the view, and onResume tests it to know whether the
	 * overlay can be re-added.
	 */
	private WindowManager.LayoutParams lp = null;
	private String last_advert_date = "";
	/**
	 * Advert indexes currently drawn in the two advert buttons; -1 makes flip_advert redraw the
	 * pending bitmap. Tapping an advert button opens the advert at these indexes.
	 */
	private int display_ndx1 = 0;
	private int display_ndx2 = 0;
	/**
	 * Counts scroll events on which nothing new was drawn; past seven, flip_advert clears the
	 * display indexes so the next scroll redraws and fetches a fresh advert.
	 */
	private int repetive_display = 0;
	private Bitmap new_advert1 = null;
	private Bitmap new_advert2 = null;

	/**
	 * Set by claim_random_extract and cleared by the fetch thread, so one advert fetch runs at a
	 * time; volatile because that thread writes it.
	 */
	private volatile boolean random_extract_busy = false;
	/**
	 * True once a map restore has started, either here through schedule_map_update or earlier as
	 * shown by MallScoutActivity.updated_online_rowid; blocks a second restore.
	 */
	private boolean restore_in_progress = false;
	/**
	 * Current search text; extract_list_for_country keeps only stores whose name contains it,
	 * ignoring case. An empty string matches every store.
	 */
	private String shop_search_name = "";
	/**
	 * Letter last shown by the overlay; the hidden overlay is made visible again only when the
	 * letter changes.
	 */
	private String mPrevLetter = "";

	// used if listview
	
	private boolean mShowing;
	/**
	 * mReady is true while the overlay view is attached and may be updated; mShowing while it is
	 * visible.
	 */
	private boolean mReady;
	private TextView mDialogText;
	private WindowManager mWindowManager;
	private boolean big_letter_view_present = false;
	private boolean return_from_web = false;
	/**
	 * Insertion cursor for extract_list_for_country: the name and index in retailer_name reached
	 * by the last row, so each new row is placed by scanning forward from there instead of from
	 * the start.
	 */
	private String last_name_extracted = "";
	private int last_name_index = 0;
	/**
	 * Hides the overlay letter; onScroll reposts it with a two-second delay on every call, so it
	 * only fires once scrolling pauses.
	 */
	private RemoveWindow mRemoveWindow = new RemoveWindow();
	Handler mHandler = new Handler();
	private boolean big_letter_definition_done = false;
	/**
	 * URL of the store last tapped, kept so onActivityResult can still open it after the
	 * app-choice screen returns.
	 */
	private String web_url = "";
	/**
	 * app_selection is true while the app-choice screen is open; app_selection_position is the row
	 * it was opened for.
	 */
	private boolean app_selection = false;
	private int app_selection_position = 0;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate");

		ctx = getApplicationContext();

		update_display = false;
		return_from_web = false;
		app_selection = false;
		big_letter_definition_done = false;
		restore_in_progress = false;

		pm = getPackageManager();

		// A positive updated_online_rowid means a map restore was already started by an earlier
		// instance, so this one must not start another.
		if (MallScoutActivity.updated_online_rowid > 0){
			restore_in_progress = true;
		}

		// A remembered list goes straight to the store screen. Otherwise the downloaded lists are
		// read only if the static lists are empty, and with none at all the download screen opens
		// instead.
		if (MallScoutActivity.online_rowid > 0) {
			display_lastused_country();
		}
		else if (Online_mall_rowid.size() == 0) {
			extract_downloaded_malls();
			if (Online_mall_rowid.size() == 0) {
				display_online_options();
			}
			else {
				select_from_db_list();
				if (MallScoutActivity.online_rowid > 0) {
					display_lastused_country();
				}
			}
		}
		else {
			select_from_db_list();
		}
	}
	
	/**
	 * Sleeps the calling thread; an interrupt only prints the trace and returns early.
	 */
	private static void enter_wait(long mseconds) {
		try {
			Thread.sleep(mseconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With exactly one downloaded list it is chosen without asking and saved as the ONLINE_ROWID
	 * preference. Otherwise the names are listed and a tap does the same for the tapped row; rows
	 * map to Online_mall_rowid by position because the adapter is built from the parallel
	 * Online_mall_name list.
	 */
	private void select_from_db_list() {
		if (Online_mall_name.size() == 1) {
			MallScoutActivity.online_rowid = Online_mall_rowid.get(0).intValue();
			MallScoutActivity.change_preferences("ONLINE_ROWID",MallScoutActivity.online_rowid);
			display_lastused_country();
		}
		else {
			setContentView(R.layout.online_list1_listview);

			screen_color = (LinearLayout) findViewById(R.id.online_list1_screen);
			screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
			TextView title = (TextView) findViewById(R.id.online_list1_title);
			ListView listview = (ListView) findViewById(R.id.online_list1_listview);

			title.setText(getString(R.string.tap_for_country2));
			adapter1 = new adapter_online_malls_available(this,Online_mall_name,Online_mall_msg);
			listview.setAdapter(adapter1);
			listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);
        	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        		public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        			MallScoutActivity.online_rowid = Online_mall_rowid.get(position);
        			MallScoutActivity.change_preferences("ONLINE_ROWID",MallScoutActivity.online_rowid);
        			display_lastused_country();
	            }
			});
		}	
	}

	/**
	 * Clears every parallel retailer list, retailer_access_msg included, so they stay the same
	 * length; used before each rebuild and in onDestroy.
	 */
	private void clear_retailer_arrays(){
		retailer_name.clear();
		retailer_country.clear();
		retailer_web_url.clear();
		retailer_app_list.clear();
		retailer_app_default.clear();
		retailer_app_selection.clear();
		retailer_app_icon.clear();
		retailer_motto.clear();
		retailer_alt_web.clear();
		retailer_display.clear();
		retailer_last_accessed.clear();
		retailer_access_msg.clear();
		retailer_rowid.clear();
	}
	
	/**
	 * Rebuilds the retailer lists for the chosen list: its own stores first, then, when
	 * online_combined_list names the current country, the stores of every other downloaded list
	 * whose country is also named, merged in name order. It then sorts by last access if asked,
	 * builds last-access messages and loads icons of installed default apps. Runs on each screen
	 * build and on every keystroke in the search box.
	 */
	private void extract_retail_list() {
		// retail list for all applicable countries
		clear_retailer_arrays();
		Cursor SQL_shoplist_cursor = null;
		// With no list chosen the cursor stays null and extract_list_for_country adds nothing.
		if (MallScoutActivity.online_rowid > 0){
			SQL_shoplist_cursor = MallScoutActivity.mDbHelper.get_online_storelist(MallScoutActivity.online_rowid);
		}

		String country = "";
		String name = "";
		last_name_extracted = "";
		last_name_index = 0;
		boolean primary_country_present = false;

		//  first: extract retail names for primary country
		if (MallScoutActivity.online_combined_list.length() > 1){
			int x1 = MallScoutActivity.List_mall_rowid.indexOf(MallScoutActivity.online_rowid);
			if (x1 >= 0){
				name = MallScoutActivity.List_mall_names.get(x1);
				country = name.substring(MallScoutActivity.online_stores.length()+3, name.length());
			}
			if (Arrays.asList(MallScoutActivity.online_combined_list.split(";")).contains(country)){
				primary_country_present = true;
			}
			else {
				country = "";
			}
		}
    	extract_list_for_country(SQL_shoplist_cursor,country);

		int i;
		if (primary_country_present) {
			// The other lists may not be loaded yet on this path, so they are read before being
			// scanned.
			if (Online_mall_rowid.size() == 0) {
				extract_downloaded_malls();
			}
    		// Clears the per-mall messages while keeping Online_mall_msg as long as the other mall
    		// lists.
    		for (i = 0; i < Online_mall_rowid.size(); i ++){
    			Online_mall_msg.set(i,"");
    		}

			for (i = 0; i < Online_mall_rowid.size(); i ++) {
				int mall_rowid = Online_mall_rowid.get(i);
        		// The chosen list was merged above. Each other list whose country is named in the
        		// combined list is merged with the cursor reset to the first retailer, so its rows
        		// are placed by scanning from the start of the merged list.
        		if (MallScoutActivity.online_rowid != mall_rowid){
        			name = Online_mall_name.get(i);
        			country = name.substring(MallScoutActivity.online_stores.length()+3, name.length());

        			if (Arrays.asList(MallScoutActivity.online_combined_list.split(";")).contains(country)){
            			last_name_extracted = "";
            			last_name_index = 0;
            			if (retailer_name.size() > 0) {
            				last_name_extracted = retailer_name.get(0);
            			}
        				SQL_shoplist_cursor = MallScoutActivity.mDbHelper.get_online_storelist(mall_rowid);
        				extract_list_for_country(SQL_shoplist_cursor, country);

        				// Loads that mall's adverts by pointing the shared mall selection fields
        				// at it before calling get_list_adverts; after the loop these fields point
        				// at the last mall merged.
        				int x = MallScoutActivity.List_mall_rowid.indexOf(mall_rowid);
        				if (x >= 0){
            				MallScoutActivity.MALL_NAME = name;
            				MallScoutActivity.selected_index = x;
            				MallScoutActivity.mall_id = MallScoutActivity.List_mall_mallid.get(x);
            				Specials_display.display_option = "";
            				Specials_display.get_list_adverts(true, true);
        				}

            			// In one compilation each merged list is also checked for a newer map on a
            			// background thread.
            			if (MallScoutActivity.compilation.equals("MallMate")){
            				test_update_required(i,Online_mall_rowid.get(i),Online_mall_name.get(i), 
            				Online_mall_mapid.get(i),Online_mall_status.get(i),Online_mall_last_publication.get(i));
            			}
                	}
				}
			}
		}

		// Sort by date if this option was requested
		if (MallScoutActivity.online_sort_by_date){
			for (i = 0; i < retailer_name.size(); i ++) {
				String date1 = retailer_last_accessed.get(i);
				if (date1 == null || date1.length() <= 3){
					date1 = "00000000000000";
				}
				String name1 = date1.concat(retailer_name.get(i));
				for (int j = i + 1; j < retailer_name.size(); j ++) {
					String date2 = retailer_last_accessed.get(j);
					if (date2 == null || date2.length() <= 3){
						date2 = "00000000000000";
					}
					String name2 = date2.concat(retailer_name.get(j));

					int x = name1.compareTo(name2);
					if (date1.equals(date2)){
						x = retailer_name.get(j).compareTo(retailer_name.get(i));
					}
					// reversed order, sort by date in descending order
					if (x < 0){
						String one_name = retailer_name.get(i);
						int one_rowid = retailer_rowid.get(i);
						String one_motto = retailer_motto.get(i);
						String one_web_url = retailer_web_url.get(i);
						String one_alt_web = retailer_alt_web.get(i);
						String one_app_url = retailer_app_list.get(i);
						String one_app_default = retailer_app_default.get(i);
						String one_app_selection = retailer_app_selection.get(i);
						String one_display = retailer_display.get(i);
						String one_last_access = retailer_last_accessed.get(i);
						Drawable one_app_icon = retailer_app_icon.get(i);
						String one_country = retailer_country.get(i);

						retailer_name.set(i,retailer_name.get(j));
						retailer_rowid.set(i,retailer_rowid.get(j));
						retailer_motto.set(i,retailer_motto.get(j));
						retailer_app_default.set(i,retailer_app_default.get(j));
						retailer_web_url.set(i,retailer_web_url.get(j));
						retailer_alt_web.set(i,retailer_alt_web.get(j));
						retailer_app_list.set(i,retailer_app_list.get(j));
						retailer_app_selection.set(i,retailer_app_selection.get(j));
						retailer_display.set(i,retailer_display.get(j));
						retailer_last_accessed.set(i,retailer_last_accessed.get(j));
						retailer_app_icon.set(i,retailer_app_icon.get(j));
						retailer_country.set(i,retailer_country.get(j));

						retailer_name.set(j,one_name);;
						retailer_rowid.set(j,one_rowid);
						retailer_motto.set(j,one_motto);
						retailer_web_url.set(j,one_web_url);
						retailer_app_default.set(j,one_app_default);
						retailer_alt_web.set(j,one_alt_web);
						retailer_app_list.set(j,one_app_url);
						retailer_app_selection.set(j,one_app_selection);
						retailer_display.set(j,one_display);
						retailer_last_accessed.set(j,one_last_access);
						retailer_app_icon.set(j,one_app_icon);
						retailer_country.set(j,one_country);

						// Row i now holds the former row j, so its key is refreshed for the
						// remaining comparisons.
						name1 = name2;
						date1 = date2;
					}
				}
			}
		}

		// Timestamps longer than four characters get a formatted last-access message; other rows
		// keep the empty message added on insert.
		for (i = 0; i < retailer_rowid.size(); i ++){
			String date = retailer_last_accessed.get(i);
			if (date != null && date.length() > 4){
				String date2 = MallScoutActivity.format_date(date);
				String msg = getString(R.string.last_access).concat(date2);
				retailer_access_msg.set(i,msg);
			}
		}

		// For each store with a default app package longer than three characters, the icon is
		// loaded only if that package is installed: getPackageInfo throws NameNotFoundException
		// otherwise, which skips the scan and leaves the icon null.
		for (i = 0; i < retailer_name.size(); i ++){
			String app_default = retailer_app_default.get(i);
			if (app_default != null && app_default.length() > 3){
				Drawable app_icon = null;
				try {
					// if default definition exists but app is not installed, skip. 
				    pm.getPackageInfo(app_default, PackageManager.GET_PERMISSIONS);
					// Scans every installed application for a package name equal to the default
					// ignoring case; the last match's icon is kept.
					List<ApplicationInfo> packages = pm.getInstalledApplications(128);
					for (ApplicationInfo app_info : packages) {
						String package_name = app_info.packageName;
						if (package_name.equalsIgnoreCase(app_default)){
							app_icon = app_info.loadIcon(pm);
						}
					}
					packages.clear();
				} catch (NameNotFoundException e) {
				}
				retailer_app_icon.set(i,app_icon);
			}
		}
	}

	/**
	 * Reads every cursor row, inserts each visible store whose name contains shop_search_name into
	 * the retailer lists at a position found from the last_name_extracted/last_name_index cursor,
	 * then closes the cursor. Because that scan never moves backwards, the merged list stays in
	 * name order only when the cursor's rows arrive in ascending name order.
	 */
	private void extract_list_for_country(Cursor SQL_shoplist_cursor, String country) {
		int i2;
		String shop_name;
		String display;
		boolean string_matches;
		if (SQL_shoplist_cursor != null) {
			SQL_shoplist_cursor.moveToFirst();
        	while (SQL_shoplist_cursor.isAfterLast() == false) {
				shop_name = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_name"));
				display = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_display"));

				string_matches = true;
				// Case-insensitive substring test: every start position is tried and a hit pushes
				// i2 past the end to stop the loop. With search "ma" and shop "Zoomart", positions
				// 0 to 5 are tried and position 3 matches. An empty search has length 0 and
				// matches at once; a search longer than the name never matches.
				int search_length = shop_search_name.length();
				if (search_length > shop_name.length()){
					search_length = shop_name.length();
				}
				if (shop_search_name.length() > shop_name.length()){
					string_matches = false;
				}
				else {
					for (i2 = 0; i2 <=  shop_name.length() - search_length ; i2 ++) {
						if (shop_name.regionMatches(true, i2 , shop_search_name, 0 , search_length)){	
							string_matches = true;
							i2 += shop_name.length();
						}
						else {
							string_matches = false;
						}
					}
				}
				// Rows whose display flag is "N" are never shown, whatever the search.
				if (display.equals("N")){
					string_matches = false;
				}

				// find index
				int x = 1;
				int subscript = retailer_name.size();
				while (x > 0){
					if (last_name_extracted.compareToIgnoreCase(shop_name) < 0){
						last_name_index ++;
						if (last_name_index < retailer_name.size()){
							last_name_extracted = retailer_name.get(last_name_index);
						}
						else {
							last_name_index = subscript;
							x = -1;
						}
					}
					else {
						subscript = last_name_index;
						x = -1;
					}
				}

				// The cursor moves to this shop even when the row is filtered out, so later rows
				// keep scanning from here.
				last_name_extracted = shop_name;
				last_name_index = subscript;

				// shows appropriate records only
				if (string_matches) {
					// Adds the row at the same subscript in every parallel list; the access
					// message and icon start empty and are filled by extract_retail_list after any
					// sort.
					retailer_name.add(subscript,shop_name);
					retailer_rowid.add(subscript,SQL_shoplist_cursor.getInt(SQL_shoplist_cursor.getColumnIndex("_id")));
					retailer_motto.add(subscript,SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_special_message")));
					retailer_web_url.add(subscript,SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_url")));
					retailer_app_default.add(subscript,SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_url2")));
					retailer_alt_web.add(subscript,SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_url3")));
					retailer_app_list.add(subscript,SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_url_youtube")));
					retailer_app_selection.add(subscript,SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_unit")));
					retailer_display.add(subscript,SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_display")));
					retailer_last_accessed.add(subscript,SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_orientation")));
					retailer_access_msg.add(subscript,"");
					retailer_app_icon.add(subscript, null);
					retailer_country.add(subscript,country);
				}
				SQL_shoplist_cursor.moveToNext();
			}
			SQL_shoplist_cursor.close();
		}
	}
		
	/**
	 * Builds the store screen for the chosen list: loads its adverts if none are loaded, resets
	 * the advert slots, rebuilds the retailer lists, inflates the grid or list layout and wires
	 * buttons, search, scrolling, taps and the letter overlay. onActivityResult reruns it when
	 * update_display is set, which inflates the layout again.
	 */
	private void display_lastused_country(){
		
		// Adverts are loaded only while the shared advert list is empty, after pointing the shared
		// mall selection at the chosen list.
		if (Specials_display.advertising_urlimage.size() == 0) {
			int x = MallScoutActivity.List_mall_rowid.indexOf(MallScoutActivity.online_rowid);
			if (x >= 0){
				MallScoutActivity.MALL_NAME = MallScoutActivity.List_mall_names.get(x);
				MallScoutActivity.selected_index = x;
				MallScoutActivity.mall_id = MallScoutActivity.List_mall_mallid.get(x);
			}
			Specials_display.display_option = "";
			Specials_display.get_list_adverts(false, true);
		}
		// Clears both advert slots so nothing from an earlier screen is drawn until new adverts
		// arrive.
		new_advert1 = null;
		new_advert2 = null;
		advert_ndx1 = -1;
		advert_ndx2 = -1;
		display_ndx1 = -1;
		display_ndx2 = -1;
		advert_flip = true;

		extract_retail_list();
		if (Online_mall_rowid.size() == 0) {
			extract_downloaded_malls();
		}

		if (MallScoutActivity.online_grid_view){
    		setContentView(R.layout.online_list2_gridview);
		}
		else {
			setContentView(R.layout.online_list2_listview);
			// Keeps the keyboard hidden when the list layout with its search box first appears.
			getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
			);
		}

		screen_colour2 = (LinearLayout) findViewById(R.id.online_list2_screen);
		screen_colour2.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		button_list_horizontal = (HorizontalScrollView) findViewById(R.id.button_list_horizontal);
		advert_list_horizontal = (HorizontalScrollView) findViewById(R.id.advert_list_horizontal);
		advert_text_horizontal = (HorizontalScrollView) findViewById(R.id.advert_text_horizontal);
		gallery_button_download_map = (ImageButton) findViewById(R.id.gallery_button_download_map);
		gallery_button_manage_list = (ImageButton) findViewById(R.id.gallery_button_private);
		gallery_button_report = (ImageButton) findViewById(R.id.gallery_button_report);
		gallery_button_view = (ImageButton) findViewById(R.id.gallery_button_view);
		gallery_button_preferences = (ImageButton) findViewById(R.id.gallery_button_preferences);
		gallery_button_help = (ImageButton) findViewById(R.id.gallery_button_help);

		gallery_frame_download_map = (FrameLayout) findViewById(R.id.gallery_frame_download_map);
		gallery_frame_manage = (FrameLayout) findViewById(R.id.gallery_frame_manage);
		gallery_frame_view = (FrameLayout) findViewById(R.id.gallery_frame_view);
		gallery_frame_search_all = (FrameLayout) findViewById(R.id.gallery_frame_search_all);
		gallery_frame_preferences = (FrameLayout) findViewById(R.id.gallery_frame_preferences);
		gallery_frame_errors = (FrameLayout) findViewById(R.id.gallery_frame_errors);
		gallery_frame_help = (FrameLayout) findViewById(R.id.gallery_frame_help);
		gallery_frame_advert1 = (FrameLayout) findViewById(R.id.gallery_frame_advert1);
		gallery_frame_advert2 = (FrameLayout) findViewById(R.id.gallery_frame_advert2);
		gallery_image_advert1 = (ImageButton) findViewById(R.id.gallery_advert1);
		gallery_image_advert2 = (ImageButton) findViewById(R.id.gallery_advert2);
		gallery_advert1_text = (TextView) findViewById(R.id.gallery_advert1_text);
		gallery_advert2_text = (TextView) findViewById(R.id.gallery_advert2_text);
		gallery_text_download_map = (TextView) findViewById(R.id.gallery_text_download_map);
		gallery_frame_download_map = (FrameLayout) findViewById(R.id.gallery_frame_download_map);
		gallery_button_search_all = (ImageButton) findViewById(R.id.gallery_button_search_all);

		// Button background follows the background preference: the cream colour when it is "C",
		// the cyan one otherwise.
		int colour = MallScoutActivity.background_colour_cyan;
		if (MallScoutActivity.BACKGROUND_COLOR.equals("C")){
			colour = MallScoutActivity.background_colour_cream;
		}

		// Without a network the download button shows a no-internet image and text instead.
		if (MallScoutActivity.network_is_up == false){
    		Resources res = getResources();
    		Drawable redraw = res.getDrawable(R.drawable.no_internet);
    		gallery_button_download_map.setImageDrawable(redraw);
    		gallery_text_download_map.setText(getString(R.string.no_internet));
		}

		// These two extra buttons are set up only in one compilation; their fields stay null
		// otherwise, so each later use of them is guarded by the same test.
		if (MallScoutActivity.compilation.equals("MallScout")){
			gallery_frame_list_all = (FrameLayout) findViewById(R.id.gallery_frame_list_all);
			gallery_button_list_all = (ImageButton) findViewById(R.id.gallery_button_list_all);
			gallery_frame_list_all.setVisibility(View.VISIBLE);
			gallery_button_list_all.setBackgroundColor(colour);

			gallery_frame_list_apps = (FrameLayout) findViewById(R.id.gallery_frame_list_apps);
			gallery_button_list_apps = (ImageButton) findViewById(R.id.gallery_button_list_apps);
			gallery_frame_list_apps.setVisibility(View.VISIBLE);
			gallery_button_list_apps.setBackgroundColor(colour);
		}
		gallery_button_download_map.setBackgroundColor(colour);
		gallery_button_manage_list.setBackgroundColor(colour);
		gallery_button_report.setBackgroundColor(colour);
		gallery_button_view.setBackgroundColor(colour);
		gallery_button_preferences.setBackgroundColor(colour);
		gallery_button_help.setBackgroundColor(colour);
		gallery_button_search_all.setBackgroundColor(colour);

		search_name = (EditText) findViewById(R.id.online_list2_search_name);

		// Searching across lists is offered only with two or more downloaded lists.
		if (Online_mall_rowid.size() < 2){
			gallery_frame_search_all.setVisibility(View.GONE);
		}
		// The grid layout may lack the search box, hence the null test; in list mode search_name
		// is used without one.
		if (MallScoutActivity.online_grid_view){
			if (search_name != null){
				search_name.setVisibility(View.GONE);
			}
		}
		else {
			// Each change to the search text rebuilds the retailer lists from the database and
			// refreshes the list adapter.
			search_name.addTextChangedListener(new TextWatcher()  
			{  
				@Override  
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {  
					shop_search_name = search_name.getText().toString();
					extract_retail_list();
					if (MallScoutActivity.online_grid_view == false){
						adapter2.notifyDataSetChanged();
					}
				}       
				@Override  
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}          
				@Override  
				public void afterTextChanged(Editable arg0) {  
				}
			}); 
		}

			if (MallScoutActivity.online_grid_view){
				grid_screen = (GridView) findViewById(R.id.online_list2_grid);
				// Column counts from 2 to 10 are applied; anything else keeps the layout's own
				// count.
				if (MallScoutActivity.online_grid_columns > 1 && MallScoutActivity.online_grid_columns < 11){
					grid_screen.setNumColumns(MallScoutActivity.online_grid_columns);
				}

				getApplicationContext();
			    imgAdapter = new ImageAdapter(ctx);
			    grid_screen.setAdapter(imgAdapter);

			    // In the grid this listener drives only the advert strip; the letter overlay and
			    // map-update check in the activity's onScroll belong to the list.
			    grid_screen.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						flip_advert(firstVisibleItem);
					}

					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}
				});

			    grid_screen.setOnItemClickListener(new OnItemClickListener() {  
		            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {  
		            	online_retailer_selected(position);
		    	    } 
		        });
			}
			else {
		    	ListView listview = (ListView) findViewById(R.id.online_list2_listview);
		    	// The adapter is given the static retailer lists, which later rebuilds refill in
		    	// place before calling notifyDataSetChanged.
		    	adapter2 = new adapter_online_retailers_list(this,retailer_name,retailer_motto,retailer_web_url, 
		    	retailer_alt_web,retailer_display,retailer_access_msg,retailer_app_selection,retailer_app_default, 
		    	retailer_app_icon,retailer_country);
		        listview.setAdapter(adapter2);
		        listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);
		    	listview.setOnScrollListener(this);
		        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        		public void onItemClick(AdapterView<?> parent, View view, int position, long id){
	        			online_retailer_selected(position);
				    }
				});

				// The overlay is built once per instance and only in name order, where first
				// letters track the scroll position. Adding the view is posted to the handler so
				// it runs after this set-up; lp and mReady are set there, and onScroll and
				// onResume depend on them.
				if (big_letter_definition_done == false){
					if (MallScoutActivity.online_sort_by_date == false){
						big_letter_definition_done = true;
				    	
						mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				    	LayoutInflater inflate = (LayoutInflater) getSystemService(
				    			 Context.LAYOUT_INFLATER_SERVICE);

				    	mDialogText = (TextView) inflate.inflate(R.layout.big_letter, null);
				    	mDialogText.setVisibility(View.INVISIBLE);

				    	mHandler.post(new Runnable() {
				        	public void run() {
				        		mReady = true;

				        		lp = new WindowManager.LayoutParams(
				                        WindowManager.LayoutParams.WRAP_CONTENT,
				                        WindowManager.LayoutParams.WRAP_CONTENT,
				                        WindowManager.LayoutParams.TYPE_APPLICATION,
				                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				                        PixelFormat.TRANSLUCENT);
				        		mWindowManager.addView(mDialogText, lp);
				        		big_letter_view_present = true;
				        	}
				        });
					}
				}
			}

			register_button_listener();

		// In one compilation the chosen list is checked in the background for a newer map.
		if (MallScoutActivity.compilation.equals("MallMate")){
			int i = Online_mall_rowid.indexOf(MallScoutActivity.online_rowid);
			if (i >= 0){
            	test_update_required(i,Online_mall_rowid.get(i),Online_mall_name.get(i), 
        		Online_mall_mapid.get(i),Online_mall_status.get(i),Online_mall_last_publication.get(i));
    		}
		}
	}
	
	/**
	 * Opens the tapped store. An alternate URL longer than three characters replaces the main one.
	 * App choice "I" ignores apps; "A" launches the default app, else the first installed matching
	 * app, directly; otherwise a matching installed app opens the app-choice screen; with no app
	 * used, the web view opens. In every case the access time is stored and shown on the row.
	 */
	private void online_retailer_selected(int position){
		
		final int fposition = position;

		web_url = retailer_web_url.get(fposition);
		if (retailer_alt_web.get(fposition).length() > 3){
			web_url = retailer_alt_web.get(fposition);
		}

		boolean app_started = false;
		boolean dialog_invoked = false;
		int shop_rowid = retailer_rowid.get(fposition);
		String app_selection = retailer_app_selection.get(fposition);
		String app_default = retailer_app_default.get(fposition);
		// get_app_url runs before the choice is checked, so the installed-app lists are refilled
		// on every tap.
		String app_url = get_app_url(fposition);
		if (app_selection.equals("I")){
			app_url = "";
		}
		if (app_selection.equals("A")){
			if (app_default != null && app_default.length() > 3){
				app_url = app_default;
			}
			if (app_url != null && app_url.length() > 3){
				app_started = true;
				try {
					// A failed launch surfaces as a NullPointerException; app_started then becomes
					// false and app_url is cleared, so the web view opens instead.
					Intent i = ctx.getPackageManager().getLaunchIntentForPackage(app_url);
					ctx.startActivity(i);
				} catch (NullPointerException e) {
					e.printStackTrace();
					app_started = false;
				}
				app_url = "";
			}
		}
		if (app_url != null && app_url.length() > 3){
			dialog_invoked = true;
			app_selection_position = fposition;
			set_intent_app_selection(fposition);
		}
		if (app_started == false && dialog_invoked == false){
			off_to_the_retailer(web_url);
		}

		// record date and reflect on screen
		MallScoutActivity.get_current_time();  // sets current_date
		retailer_last_accessed.set(fposition,MallScoutActivity.current_date);
		MallScoutActivity.mDbHelper.online_update_last_access(shop_rowid, MallScoutActivity.current_date);
		String date = retailer_last_accessed.get(fposition);
		String date2 = MallScoutActivity.format_date(date);
		String msg = getString(R.string.last_access).concat(date2);
		retailer_access_msg.set(fposition,msg);
		if (MallScoutActivity.online_grid_view == false){
			adapter2.notifyDataSetChanged();
		}
	}
	
	/**
	 * Opens the advert at index in the advert screen with a mall row id of 0 and an empty search;
	 * -1, meaning no advert shown yet, does nothing.
	 */
	private void set_intent_advert(int index){
        int mall_list_rowid = 0;
        String change_retailer = "";
    	if (index >= 0){
            Intent intent = new Intent(this, Mall_floor_advert.class);
            intent.putExtra("ADVERT_INDEX",index);
            intent.putExtra("MALL_ROWID",mall_list_rowid);
            intent.putExtra("SEARCH_ARGUMENT",change_retailer);
            startActivity(intent);
    	}
	}
	
	/**
	 * Marks the choice screen as open so onActivityResult reads
	 * Online_stores_appselection.option_selected on return.
	 */
	private void set_intent_app_selection(int position){
		
		app_selection = true;
		Intent i = new Intent(this, Online_stores_appselection.class);
	    i.putExtra("STORE_NAME", retailer_name.get(position));
	    startActivityForResult(i, 0);
	}
	
	/**
	 * Builds the installed-app lists for a store and returns the package to launch: the default
	 * app when installed, else the first matching package found, else an empty string. The store's
	 * app list is split on runs of spaces and semicolons, with newlines and carriage returns
	 * dropped, and each token is compared with every installed package name ignoring case.
	 */
	private String get_app_url(int index){
		// installed apps listed for this retailer
		app_installed_name.clear();
		app_installed_package.clear();
		app_installed_icon.clear();

		PackageManager pm1 = getPackageManager();
		List<ApplicationInfo> packages = pm1.getInstalledApplications(128);

		String app_url_list = retailer_app_list.get(index);
		String testing_url = "";
		int input_index = 0;
		boolean string_completed = false;
		// Each pass appends one character, then skips any separators after it; skipping one means
		// a token just ended. With "p.one; p.two", p.one is checked inside the loop and p.two,
		// having no separator after it, stays in testing_url for the pass after the loop.
		while (input_index < app_url_list.length()){
			String this_char = app_url_list.substring(input_index, input_index + 1);
			if (this_char.equals("\n") || this_char.equals("\r")){
			}
			else {
				testing_url = testing_url.concat(app_url_list.substring(input_index,input_index + 1));
			}
			input_index ++;
			while (input_index < app_url_list.length() && (app_url_list.substring(input_index, input_index + 1).equals(" ")
				|| app_url_list.substring(input_index, input_index + 1).equals(";"))){
				input_index ++;
				string_completed = true;
			}
			if (string_completed){
				// see if in package list
				for (ApplicationInfo packageInfo : packages) {
					String packageName = packageInfo.packageName;  
					if (packageName.equalsIgnoreCase(testing_url)){  
	        			// Loading an icon can run out of memory; the entry is added with a null
	        			// icon first so the three lists stay aligned when that happens.
	        			app_installed_name.add(packageInfo.loadLabel(getPackageManager()).toString());
	        			app_installed_package.add(testing_url);
	        			app_installed_icon.add(null);
	                	int x = app_installed_icon.size() - 1;
	                	try {
	                		app_installed_icon.set(x,packageInfo.loadIcon(pm1));
	                	}
	                	catch (java.lang.OutOfMemoryError e){
	                	}
					}
				}
				string_completed = false;
				testing_url = "";
			}
		}

		String default_app =  retailer_app_default.get(index);
		boolean default_app_found = false;

		// Checks the last token and the default app in one pass; the default is added only if no
		// token already listed it.
		for (ApplicationInfo packageInfo : packages) {
			String packageName = packageInfo.packageName;  
			if (packageName.equalsIgnoreCase(testing_url)){  
				app_installed_name.add(packageInfo.loadLabel(getPackageManager()).toString());
				app_installed_package.add(testing_url);
				app_installed_icon.add(null);
        		int x = app_installed_icon.size() - 1;
        		try {
        			app_installed_icon.set(x,packageInfo.loadIcon(pm1));
        		}
        		catch (java.lang.OutOfMemoryError e){
        		}
			}
			if (packageName.equalsIgnoreCase(default_app)){  
				default_app_found = true;
				int x = app_installed_package.indexOf(default_app);
				if (x < 0){
					app_installed_name.add(packageInfo.loadLabel(getPackageManager()).toString());
					app_installed_package.add(default_app);
					app_installed_icon.add(null);
	        		int x1 = app_installed_icon.size() - 1;
	        		try {
	        			app_installed_icon.set(x1,packageInfo.loadIcon(pm1));
	        		}
	        		catch (java.lang.OutOfMemoryError e){
	        		}
				}	
			}
		}

		String first_url = "";
		if (app_installed_package.size() > 0){
			first_url = app_installed_package.get(0);
		}
		// An installed default app wins over the first token found.
		if (default_app_found == true){
			first_url = default_app;
		}

		packages.clear();
		return first_url;
	}
	
	/**
	 * List scroll callback: updates the overlay letter while mReady, hides it two seconds after
	 * the last call by reposting mRemoveWindow, starts a pending map restore and updates the
	 * advert strip.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (MallScoutActivity.online_grid_view){
			imgAdapter.notifyDataSetChanged();
		}
		if (mReady){
			if (firstVisibleItem < retailer_name.size()){
				String firstLetter = " ";
				if (retailer_name.get(firstVisibleItem).length() > 0){
					firstLetter = retailer_name.get(firstVisibleItem).substring(0, 1).toUpperCase();
				}

				// The hidden overlay is shown again only when the first letter changes; otherwise
				// just its text is updated.
				if (!mShowing && !(firstLetter.equals(mPrevLetter))) {
					mShowing = true;
					mDialogText.setVisibility(View.VISIBLE);
	    		}
				mDialogText.setText(firstLetter);
				mHandler.removeCallbacks(mRemoveWindow);
				mHandler.postDelayed(mRemoveWindow, 2000);
				mPrevLetter = firstLetter;
			}
		}
		schedule_map_update();

		flip_advert(firstVisibleItem);
	}
	
	/**
	 * The top of the list shows the button bar; anywhere lower shows the advert strip. A pending
	 * bitmap is drawn when its index differs from the one shown or nothing is shown yet, and a new
	 * fetch is asked for when something changed or a slot is still empty. Once more than seven
	 * unchanged scrolls are counted, the shown indexes are cleared so the next scroll redraws and
	 * fetches again.
	 */
	private void flip_advert(int firstVisibleItem){
		if (firstVisibleItem == 0) {
			display_buttons();
			// Clearing the shown indexes makes both adverts redraw when the user scrolls down
			// again.
			display_ndx1 = - 1;
			display_ndx2 = - 1;
		}
		else {
			boolean advert_changed = false;
			if (new_advert1 != null && (advert_ndx1 != display_ndx1 || display_ndx1 < 0)) {
				set_advert(gallery_image_advert1, gallery_advert1_text, new_advert1, advert_ndx1);
				display_ndx1 = advert_ndx1;
				advert_changed = true;
			}
			if (new_advert2 != null && (advert_ndx2 != display_ndx2 || display_ndx2 < 0)) {
				set_advert(gallery_image_advert2, gallery_advert2_text, new_advert2, advert_ndx2);
				display_ndx2 = advert_ndx2;
				advert_changed = true;
			}
			if (repetive_display > 7) {
				repetive_display = 0;
				display_ndx1 = - 1;
				display_ndx2 = - 1;
			}
			if (advert_changed || new_advert1 == null || new_advert2 == null) {
				display_advert(true);
			} else {
				repetive_display ++;
			}
		}
	}
	
	/**
	 * Draws a bitmap in an advert button and writes its caption: the shop name when over two
	 * characters, else the advert title; an id line in one compilation; and a line with days left
	 * or last day plus the nearest-store distance when a GPS location is known. Does nothing when
	 * advert_index is beyond the advert list.
	 */
	private void set_advert(ImageButton advert_button, TextView txt, Bitmap map, int advert_index){
		
		if (Specials_display.advertising_urlimage.size() > advert_index) {
		    Mall_advertising_message.reset_image_size(advert_button,map,"H");
			try {
				advert_button.setImageBitmap(map);
			}
			catch (java.lang.OutOfMemoryError e){
			}

			String shop_name = "";
			String title = "";
			String end_date = "";
			if (advert_index >= 0) {
				shop_name = Specials_display.advertising_shop_name.get(advert_index);
				title = Specials_display.advertising_title.get(advert_index);
				end_date = Specials_display.advertising_end_date.get(advert_index);
		    }
			// A title made only of the HTML non-breaking-space entity counts as empty.
			if (title.equals("&nbsp;")) {
				title = "";
			}
			if (shop_name != null && shop_name.length() > 2) {
				title = shop_name; 
			}
			if (MallScoutActivity.compilation.equals("MallScout")){
				title = title.concat("\n id:").concat(Specials_display.advertising_id.get(advert_index));
			}

			String loc_distance = "";
			String gps_location = Specials_display.advertising_gps_location.get(advert_index);
			// Waits on the calling thread, up to seven times 100 ms, for another store-range
			// calculation to finish; if it is still busy the distance is left out.
			for (int count = 0; count < 7; count ++){
				if (Mall_floor_advert.calculate_store_range_busy){
					long mseconds = (long) 100.0;
					enter_wait(mseconds);
				}
			}
			if (Mall_floor_advert.calculate_store_range_busy == false && gps_location != null  && gps_location.length() > 4){
				// Only locations starting with "GPS:" or "GPX:" get a distance; one scratch list
				// is passed for each list argument.
				if (gps_location.substring(0, 4).equals("GPS:") || gps_location.substring(0, 4).equals("GPX:")){
					ArrayList<String> search_shop_name = new ArrayList<String>();
					ArrayList<Integer> search_mall_index = new ArrayList<Integer>();
					search_shop_name.clear();
					search_mall_index.clear();

					Mall_floor_advert.calculate_store_range(advert_index,"",
		        	search_shop_name,search_shop_name,search_shop_name,
		        	search_mall_index,search_shop_name,false); 
					loc_distance = Mall_floor_advert.nearest_distance;
				}
			}

			String msg1 = ""; 
			long seconds = MallScoutActivity.date_difference(MallScoutActivity.current_date, end_date);
			// Seconds left until end_date become whole days: 172800 gives 2, shown as two days
			// left. 1 to 59 days show a count, 0 shows the last-day text, and any other value adds
			// no date line.
			int days = (int) seconds / 86400; 

			if (days > 0 && days < 60) {
				Formatter formatter = new Formatter();
				formatter.format("%d", days);
				String lon = formatter.toString();
				formatter.close();
				msg1 = getString(R.string.days_left).concat(lon);
			}
			if (days == 0) {
				msg1 = getString(R.string.last_day_for_special);
			}
			if (loc_distance.length() > 0) {
				msg1 = msg1.concat("...").concat(loc_distance);	
			}
			if (msg1.length() > 0) {
				title = title.concat("\n").concat(msg1);
			}

			// The caption is made as wide as the advert button so the two line up.
			txt.getLayoutParams().width = advert_button.getWidth();
			txt.setText(title);
			txt.setTextColor(Color.BLUE);
		}
		
	}
	
    /**
     * Shows the button bar and hides the advert strip; the search-all button appears only with two
     * or more downloaded lists, the two extra buttons only in the compilation that has them.
     */
    private void display_buttons() {
		button_list_horizontal.setVisibility(View.VISIBLE);
		advert_list_horizontal.setVisibility(View.GONE);
		advert_text_horizontal.setVisibility(View.GONE);
		gallery_frame_download_map.setVisibility(View.VISIBLE);
		gallery_frame_manage.setVisibility(View.VISIBLE);
		gallery_frame_view.setVisibility(View.VISIBLE);
		gallery_frame_preferences.setVisibility(View.VISIBLE);
		gallery_frame_errors.setVisibility(View.VISIBLE);
		gallery_frame_help.setVisibility(View.VISIBLE);
		gallery_frame_advert1.setVisibility(View.GONE);
		gallery_frame_advert2.setVisibility(View.GONE);
		if (MallScoutActivity.compilation.equals("MallScout")){
			gallery_frame_list_all.setVisibility(View.VISIBLE);
			gallery_frame_list_apps.setVisibility(View.VISIBLE);
		}

		if (Online_mall_rowid.size() < 2){
			gallery_frame_search_all.setVisibility(View.GONE);
		}
		else {
			gallery_frame_search_all.setVisibility(View.VISIBLE);
		}
	}
    
    /**
     * Synchronized test-and-set, so two fetch threads started close together cannot both proceed;
     * the winner clears random_extract_busy when done.
     */
    private synchronized boolean claim_random_extract() {
		if (random_extract_busy) {
			return false;
		}
		random_extract_busy = true;
		return true;
	}

    /**
     * Shows the advert strip in place of the buttons and, when adverts are loaded, fetches one
     * random advert on a background thread. With test_clock a fetch happens only if more than
     * three seconds passed since the last one; without it seconds stays 4, so the fetch always
     * runs.
     */
    private void display_advert(final boolean test_clock) {
		button_list_horizontal.setVisibility(View.GONE);
		advert_list_horizontal.setVisibility(View.VISIBLE);
		advert_text_horizontal.setVisibility(View.VISIBLE);
		gallery_frame_download_map.setVisibility(View.GONE);
		gallery_frame_manage.setVisibility(View.GONE);
		gallery_frame_view.setVisibility(View.GONE);
		gallery_frame_preferences.setVisibility(View.GONE);
		gallery_frame_errors.setVisibility(View.GONE);
		gallery_frame_help.setVisibility(View.GONE);
		gallery_frame_advert1.setVisibility(View.VISIBLE);
		gallery_frame_advert2.setVisibility(View.VISIBLE);
		gallery_frame_search_all.setVisibility(View.GONE);
		if (MallScoutActivity.compilation.equals("MallScout")){
			gallery_frame_list_all.setVisibility(View.GONE);
			gallery_frame_list_apps.setVisibility(View.GONE);
		}

		// The advert fetch runs off the UI thread and hands new_advert1/new_advert2 and their
		// indexes to the UI thread. flip_advert shows them on a later scroll event.
		if (Specials_display.advertising_urlimage.size() > 0) {
			Thread thread = new Thread(new Runnable(){
				public void run() {
					if (claim_random_extract()) {
						int x;
						long seconds = 4;
						if (test_clock) {
							MallScoutActivity.get_current_time();
							seconds = MallScoutActivity.date_difference(last_advert_date, MallScoutActivity.current_date);
						}
						if (seconds > 3) {
							if (test_clock) {
								last_advert_date = MallScoutActivity.current_date;
							}
							x = Specials_display.get_random_advert(true);
							if (x >= 0) {
								final int fx = x;
								final Bitmap bm = Specials_display.extract_advert(x);
								mHandler.post(new Runnable() {
									public void run() {
										// Runs on the UI thread; slots are filled alternately, so
										// two fetches fill slot 1 and then slot 2.
										if (advert_flip) {
											advert_flip = false;
											advert_ndx1 = fx;
											new_advert1 = bm;
										}
										else {
											advert_flip = true;
											advert_ndx2 = fx;
											new_advert2 = bm;
										}
									}
								});
							}
						}
						// Reached whether or not an advert was found, so a skipped fetch does not
						// block later ones.
						random_extract_busy = false;
					}
				}
			});
		    thread.start();
		}
	}
    
	/**
	 * Restores the map of the downloaded list at index i on a background thread, passing its map
	 * serial number as text, its mall id, the "C" mode and android_identity.
	 */
	private void update_map(final int i){
    	Thread thread = new Thread(new Runnable(){
	        public void run() {
	        	Formatter formatter = new Formatter();
				formatter.format("%d", Online_mall_mapid.get(i));
			    String map_number = formatter.toString();
				formatter.close();
	        	Mall_restore_3.auto_restore(map_number, Online_mall_mallid.get(i), "", "", "C", MallScoutActivity.android_identity);
		    }
	    });
        thread.start();
	}
	
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}
	
	/**
	 * Every child is started with request code 0, so results are handled through flags set before
	 * launch rather than by request code.
	 */
	@Override
	protected void onActivityResult(int request_code, int resultCode, Intent i){
		Log.d(THIS_MODULE, "on activity result. update_display:" + update_display);
		// Rebuilding reinflates the layout and rereads the lists, picking up changes made in the
		// child activity.
		if (update_display){
			update_display = false;
			display_lastused_country();
		}
		// Coming back from the web view in grid mode starts any pending map restore, since the
		// grid's scroll listener never does.
		if (MallScoutActivity.online_grid_view && return_from_web){
			return_from_web = false;
			schedule_map_update();
		}
		if (app_selection){
			app_selection = false;
			// Choice codes: "IN" opens the web once; "IA" opens the web and stores "I" so later
			// taps skip apps; "AN" launches the chosen app once; "AA" launches it and stores "A"
			// so later taps launch directly.
			if (Online_stores_appselection.option_selected.equals("IN")){
				off_to_the_retailer(web_url);
			}
			if (Online_stores_appselection.option_selected.equals("IA")){
				int shop_rowid = retailer_rowid.get(app_selection_position);
				MallScoutActivity.mDbHelper.online_app_option(shop_rowid,"I");
				retailer_app_selection.set(app_selection_position,"I");
				off_to_the_retailer(web_url);
			}
			if (Online_stores_appselection.option_selected.equals("AN")){
				try {
				    Log.i(THIS_MODULE, "app selected:" + Online_stores_appselection.app_selected);
					Intent launch_intent = ctx.getPackageManager().getLaunchIntentForPackage(Online_stores_appselection.app_selected);
					ctx.startActivity(launch_intent);
					//Let them use the app and then move on with the original activity
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			if (Online_stores_appselection.option_selected.equals("AA")){
				int shop_rowid = retailer_rowid.get(app_selection_position);
				MallScoutActivity.mDbHelper.online_app_option(shop_rowid,"A");
				retailer_app_selection.set(app_selection_position,"A");

				try {
					Intent launch_intent = ctx.getPackageManager().getLaunchIntentForPackage(Online_stores_appselection.app_selected);
					ctx.startActivity(launch_intent);
					//Let them use the app and then move on with the original activity
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Starts at most one map restore per instance, for the first list whose status is "U" and
	 * whose map id is positive, and records the chosen list in updated_online_rowid so a later
	 * onCreate also treats a restore as running.
	 */
	private void schedule_map_update(){
		if (restore_in_progress == false){
			int i = Online_mall_status.indexOf("U");
			if (i >= 0 && Online_mall_mapid.get(i) > 0){
				String msg = getString(R.string.updating_list).concat(": ").concat(Online_mall_name.get(i));
				Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
				restore_in_progress = true;
				update_map(i);
				MallScoutActivity.updated_online_rowid = MallScoutActivity.online_rowid;
			}
		}
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.help_only, menu);
        return true;
    }
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item){
		switch (item.getItemId()) {
		case R.id.menu_help:
			local_help();
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	/**
	 * Opens the help screen with the online-stores help layout; both the menu entry and the help
	 * button come here.
	 */
	private void local_help() {
		Intent i = new Intent(this, Mall_download_help.class);
		int map_id = R.layout.help_online1;
		i.putExtra("LAYOUT_ID", map_id);
		startActivityForResult(i, 0);
	}
	
	/**
	 * Wires the button bar and both advert buttons; the two extra buttons are wired only in the
	 * compilation that looked them up, as their fields are null otherwise.
	 */
	private void register_button_listener() {
		gallery_button_download_map.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				display_online_options();
			}
		});

		gallery_button_manage_list.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				manage_list();
			}
		});

		gallery_button_report.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				report_errors();
			}
		});

		gallery_button_view.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				set_view();
			}
		});

		gallery_button_preferences.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				set_preferences();
			}
		});

		gallery_image_advert1.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				set_intent_advert(display_ndx1);
			}
		});

		gallery_image_advert2.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				set_intent_advert(display_ndx2);
			}
		});

		if (MallScoutActivity.compilation.equals("MallScout")){
			gallery_button_list_all.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					list_all_adverts();
				}
			});
		}
		if (MallScoutActivity.compilation.equals("MallScout")){
			gallery_button_list_apps.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					list_all_apps();
				}
			});
		}

		gallery_button_help.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				local_help();
			}
		});

		gallery_button_search_all.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				start_multiple_search();
			}
		});
	}
	
	private void set_view() {
		Intent i = new Intent(this, Online_stores_setview.class);
		startActivityForResult(i, 0);
	}
	
	private void start_multiple_search() {
		Intent i = new Intent(this, Multiple_search.class);
		i.putExtra("SEARCH_MODE", "Online");
		startActivityForResult(i, 0);
	}
	
	private void set_preferences() {
		Intent i = new Intent(this, TaskPreferences.class);
		startActivityForResult(i, 0);
	}
	
	/**
	 * A link equal to the test host toggles the TESTING_COMPILATION preference between the two
	 * compilation values instead of opening anything. Any other link opens in Mall_movies, and
	 * return_from_web tells onActivityResult to look for a map restore on return.
	 */
	private void off_to_the_retailer(String social_link){
		if (social_link.equalsIgnoreCase("www.testmode.example")){
			if (MallScoutActivity.compilation.equals("MallMate")){
			    Toast.makeText(this,"mode set to MallScout",Toast.LENGTH_LONG).show();
				MallScoutActivity.change_preferences("TESTING_COMPILATION","MallScout");
			}
			else {
			    Toast.makeText(this,"mode set to MallMate",Toast.LENGTH_LONG).show();
				MallScoutActivity.change_preferences("TESTING_COMPILATION","MallMate");
			}
		}
		else {
			return_from_web = true;
			Intent intent = new Intent(this, Mall_movies.class);
	        intent.putExtra("URL", social_link);
	        startActivityForResult(intent, 0);
		}
	}
	
	private void list_all_adverts() {
        Intent intent = new Intent(this, Specials_list.class);
        intent.putExtra("OPTION", "ALL");
        intent.putExtra("SHOP_NAME", "");
        startActivityForResult(intent, 0);
	}
	
	private void list_all_apps() {
        Intent intent = new Intent(this, Online_stores_listapps.class);
        startActivityForResult(intent, 0);
	}
	
	private void display_online_options() {	
		Intent intent = new Intent(this, Online_stores_download.class);
        startActivityForResult(intent, 0);
	}
	
	private void report_errors() {
        Intent intent = new Intent(this, Mall_report_errors.class);
        startActivityForResult(intent, 0);
	}

	/**
	 * update_display is cleared first, so the list is rebuilt on return only if it is set while
	 * the manage screen is open.
	 */
	private void manage_list() {
		update_display = false;
		Intent intent = new Intent(this, Online_stores_manage.class);
		startActivityForResult(intent, 0);
	}
    
    /**
     * Reloads the downloaded online-store lists from the mall headers: a header counts when its
     * name is longer than the online_stores prefix and starts with it. Row ids already present are
     * skipped, a null mall id becomes "0", and status and message start empty.
     */
    private void extract_downloaded_malls(){
		Online_mall_rowid.clear();
		Online_mall_country_id.clear();
		Online_mall_regionid.clear();
		Online_mall_name.clear();
		Online_mall_mallid.clear();
		Online_mall_last_publication.clear();
		Online_mall_status.clear();
		Online_mall_mapid.clear();
		Online_mall_msg.clear();

		Cursor SQL_header_list = MallScoutActivity.mDbHelper.fetch_mall_headers();
		if (SQL_header_list != null) {
			boolean online_mall;
			SQL_header_list.moveToFirst();
			while (SQL_header_list.isAfterLast() == false) {
				int mall_rowid = SQL_header_list.getInt(SQL_header_list.getColumnIndexOrThrow("_id"));
				String mall_name = SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mall_name"));
				online_mall = false;
				int x = Online_mall_rowid.indexOf(mall_rowid);
				if (mall_name.length() > MallScoutActivity.online_stores.length()){
					if (mall_name.substring(0,MallScoutActivity.online_stores.length()).equals(MallScoutActivity.online_stores)){
						online_mall = true;
					}
				}

				if (x < 0 && online_mall){
					Online_mall_name.add(mall_name);
					Online_mall_rowid.add(mall_rowid);
					Online_mall_last_publication.add(SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mallh_verify_date")));
					Online_mall_mapid.add(SQL_header_list.getInt(SQL_header_list.getColumnIndexOrThrow("Mallh_map_serialno")));
					String mall_id = SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mallh_mall_id"));
					if (mall_id == null) {
						mall_id = "0";
					}
					Online_mall_mallid.add(mall_id);
					Online_mall_country_id.add(SQL_header_list.getInt(SQL_header_list.getColumnIndexOrThrow("Mallh_scale")));
					Online_mall_regionid.add(SQL_header_list.getInt(SQL_header_list.getColumnIndexOrThrow("Mallh_regionid")));
					Online_mall_status.add("");
					Online_mall_msg.add("");
					int just_loaded = Online_mall_name.size() - 1;
					Log.i(THIS_MODULE, "downloaded online mall:" + mall_name + ",mall id:" + mall_id + ",map id:" + 
					String.valueOf(Online_mall_mapid.get(just_loaded)) + ",country:" + 
					String.valueOf(Online_mall_country_id.get(just_loaded)));
				}
				SQL_header_list.moveToNext();
			}
			SQL_header_list.close();
		}
    }
	
	/**
	 * Marks a list as needing a map update; it is called from the check threads, and
	 * schedule_map_update picks the mark up on the next scroll.
	 */
	private static void flag_mall_update(int mall_rowid) {
		int i = Online_mall_rowid.indexOf(mall_rowid);
		if (i >= 0 && i < Online_mall_status.size()) {
			Online_mall_status.set(i,"U");
		}
	}

	/**
	 * Checks on a background thread whether a list needs a new map; without network nothing
	 * happens. A list already marked "U" stays marked. Otherwise, once seven days have passed
	 * since verify_date, the MapInfo SOAP function is asked for the map's LastUpdate, and the list
	 * is marked when that is later than verify_date. A TESTING_MODE starting with "auto upgrade"
	 * forces both checks to pass once and is then cleared.
	 */
	private void test_update_required(final int mall_index,final int mall_rowid, 
	final String mall_name,final int map_id,final String update_flag, final String verify_date){
		// Must be used in a thread because of network activity
	    final String mall_id = Online_mall_mallid.get(mall_index);
	    Thread thread = new Thread(new Runnable(){
	        public void run() {
	        	if (MallScoutActivity.network_is_up){
	        		Log.i(THIS_MODULE, "testing update for online mall:" + mall_name + ",map id:" + map_id + 
	        		",mall id:" + mall_id);
	    			boolean testing_upgrade = false;
	    			if (MallScoutActivity.TESTING_MODE.length() > 11){
	    				if (MallScoutActivity.TESTING_MODE.substring(0, 12).equals("auto upgrade")){
	    					testing_upgrade = true;
	    					MallScoutActivity.TESTING_MODE = "";
	    					MallScoutActivity.change_preferences("TESTING_MODE",MallScoutActivity.TESTING_MODE);
	    				}
	    			}
	    			//  if U option: need to update
	    			if (update_flag.equals("U")) {
	    				flag_mall_update(mall_rowid);
	    			}
	        		else {
	        			Log.i(THIS_MODULE, "A. last check date:" + verify_date + ",current:" + MallScoutActivity.current_date + ",name:" + mall_name);
	        			String local_date = verify_date;
	    				// A missing or short verify date is replaced by a fixed early timestamp so
	    				// the weekly check runs.
	    				if (local_date == null || local_date.length() < 14) {
	    					local_date = "20000101120000";
	    				}
	    				String date_week_later = MallScoutActivity.add_date(local_date, 7, "+", "D");
	    				String date_last_update = " ";

	    				// A result of -1 means the date a week after the last check is already
	    				// before the current date.
	    				int x = MallScoutActivity.compare_dates(date_week_later,MallScoutActivity.current_date);
		    			if (testing_upgrade){
		    				x = -1;
		    			}
	    				if (x == -1) {
	    					Log.w(THIS_MODULE, "week elapsed. checking for updates on server. date_week_later:" + date_week_later + " < " + ",today:" + MallScoutActivity.current_date + ",map id:" + map_id + ",mall:" + mall_name);
	    					String function = "MapInfo";
	    					Formatter formatter = new Formatter();
	    					formatter.format("%d", map_id);
	            			String map_number = formatter.toString();
	    					String parameters = "<MapID>".concat(map_number).concat("</MapID>");
	    					formatter.close();
	    					String XML_stuff = Mall_soap.call_soap(function,parameters);
	    					if (XML_stuff != null) {
	    						// record the date of this server contact
	    						MallScoutActivity.mDbHelper.update_M_stats3(mall_rowid, MallScoutActivity.current_date);
	    						int XML_index = 0;
	    						ArrayList<String> map_last_update = new ArrayList<String>();
	    						ArrayList<String> Mall_keywords = new ArrayList<String>();
	    						ArrayList<String> Mall_values = new ArrayList<String>();
	    						Mall_keywords.add("LastUpdate");
	    						// Collects every LastUpdate value from MAP elements until
	    						// xml_extract returns a negative index; only the first is
	    						// compared.
	    						while (XML_index + 6 < XML_stuff.length()) {
	    							XML_index = Mall_soldi.xml_extract(Mall_keywords, Mall_values, XML_index, XML_stuff, "MAP");
	    							if (XML_index >= 0) {
	    								map_last_update.add(Mall_values.get(0));
	    							}
	    							else {
	    								XML_index = XML_stuff.length();
	    							}
	    						}

	    	    				if (map_last_update.size() > 0) {
	    	    					date_last_update = map_last_update.get(0);
	    	    				}
	    	    				// A result of 1 means the server's last update is later than the
	    	    				// local date.
	    	    				x = MallScoutActivity.compare_dates(date_last_update,local_date);
	    	    				if (testing_upgrade){
	    	    					x = 1;
	    	    				}
	    	    				if (x ==  1) {
	    	    					flag_mall_update(mall_rowid);
	    	    				}
	    	    				map_last_update.clear();

	    	    				Mall_keywords.clear();
	    	    				Mall_values.clear();
	    					}
	    				}
	        		}
	    		}
		    }
	    });
        thread.start();
	}
		
    /**
     * Posted with a delay by onScroll to hide the overlay letter.
     */
    private final class RemoveWindow implements Runnable {
        public void run() {
            removeWindow();
        }
    }

    /**
     * Only hides the overlay; the view stays attached to the window manager.
     */
    private void removeWindow() {
        if (mShowing) {
        	mShowing = false;
        	mDialogText.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Detaches the overlay once; big_letter_view_present prevents removing a view that is not
     * attached.
     */
    private void remove_view() {
        if (big_letter_view_present == true){
       		big_letter_view_present = false;
        	mWindowManager.removeView(mDialogText);
        }
    }
		
    /**
     * Grid adapter over the static retailer lists; each position indexes them directly.
     */
    private class ImageAdapter extends BaseAdapter {
    	
        private Context mContext;
    	
        public ImageAdapter(Context c) {
            mContext = c;
        }
         
        public int getCount() {
            // retailer_motto is filled in step with retailer_name, so its size is the store count.
            return retailer_motto.size();
        }
         
        public Object getItem(int position) {
            return position;
        }
         
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            private TextView title;
            private ImageView thumb_image;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;

            if(rowView == null){
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.grid2_item, null);
                ViewHolder viewHolder = new ViewHolder();
 
                // set Title over Thumbnail
                viewHolder.title = (TextView) rowView.findViewById(R.id.grid_item_text);
                // set Thumbnail
                viewHolder.thumb_image = (ImageView) rowView.findViewById(R.id.grid_item_image);

                //store the holder with the view.
                rowView.setTag(viewHolder);
            }
 
            // fill data
            ViewHolder holder = (ViewHolder) rowView.getTag();
            String shop_name = retailer_name.get(position);
            // The tile shows the logo of the advert whose shop name equals the store's; the image
            // is cleared first so a reused tile keeps no old logo.
            int ad_index = Specials_display.advertising_shop_name.indexOf(shop_name);
            holder.thumb_image.setImageBitmap(null);
            Bitmap mall_logo = Specials_display.extract_single_image(ad_index, "A");
        	if (mall_logo != null) {
        		Mall_advertising_message.reset_image_size((ImageView) holder.thumb_image,mall_logo,"B");
                holder.thumb_image.setImageBitmap(mall_logo);
        	}
            // Rows with display flag "U" show a personal icon, or the default app's icon when one
            // was loaded.
            if (retailer_display.get(position).equals("U")){
        		Resources res = getResources();
            	Drawable redraw = res.getDrawable(R.drawable.icon_personal);
            	holder.thumb_image.setImageDrawable(redraw);
            	Drawable icon = retailer_app_icon.get(position);
            	if (icon != null){
            		holder.thumb_image.setImageDrawable(icon);
            	}
            }
             
            // set title
            holder.title.setText(shop_name);
            return rowView;
        }
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(THIS_MODULE, "onPause");
		// Only list mode has an overlay; it is hidden and detached while paused, and onResume adds
		// it back.
		if (MallScoutActivity.online_grid_view == false){
			removeWindow();	
			remove_view();
			mReady = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(THIS_MODULE, "onResume");
		if (MallScoutActivity.online_grid_view == false){
			// Re-adds the overlay detached in onPause; lp is still null when the overlay was never
			// created, as in date order.
			if (big_letter_view_present == false){
				if (lp != null){
					big_letter_view_present = true;
					mWindowManager.addView(mDialogText, lp);
					mReady = true;
				}
			}
			else {
				mReady = true;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		Log.d(THIS_MODULE, "onDestroy");
		super.onDestroy();

		// Clearing the static lists makes the next onCreate read them again from the database.
		Online_mall_rowid.clear();
		Online_mall_country_id.clear();
		Online_mall_regionid.clear();
		Online_mall_name.clear();
		Online_mall_mallid.clear();
		Online_mall_last_publication.clear();
		Online_mall_status.clear();
		Online_mall_mapid.clear();
		Online_mall_msg.clear();

		app_installed_name.clear();
	    app_installed_package.clear();
	    app_installed_icon.clear();

		clear_retailer_arrays();

		remove_view();
		mReady = false;
	}
	
}
