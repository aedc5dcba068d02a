/*
 * Shows the menu screen for the mall currently selected in MallScoutActivity. The screen is a grid
 * of icons whose set depends on the build ("MallScout" or "MallMate"), on whether the mall is
 * opened online, on the feature string and on which web links the mall's header row holds.
 * onCreate and onResume read those links, then setup_panel builds the grid and, when the mall's
 * status is "U", may offer a map update once per day. Each tap is routed by grid position, either
 * through a fixed switch for the basic icons or against the positions getView recorded for the
 * extra icons; most choices start another activity with the mall row id. Deleting a mall removes
 * its sections, shops, perimeters and categories and its entry in the shared in-memory mall lists,
 * with state shared through static fields of MallScoutActivity, Mall_restore_2 and
 * Mall_sections_list.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Scanner;

/**
 * Activity for one mall. The static mall_deleted flag and rating lists belong to the class rather
 * than to one instance, so they carry over from one screen to the next until they are reset.
 */
public class MallSelected extends Activity {
	/**
	 * Request code used only when starting the Mall_header edit screen; every other child activity
	 * here is started with 0.
	 */
	private static final int ACTIVITY_EDIT=1;
	/**
	 * Extra key under which list_all passes its option letter ("S" or "O" in this class) to
	 * Mall_list_all.
	 */
	public static final String LISTALL = "LIST ALL ITEMS";
	/**
	 * Extra key that list_by_selection and set_upload fill with "SAVE".
	 */
	public static final String  MALL_UPLOAD = "MALL UPLOAD";

	/**
	 * Static ratings filled by get_list_ratings. The four rating lists are appended together, so
	 * index i in each describes the same shop; onDestroy clears them.
	 */
	public static ArrayList<String> ratings_shop_name = new ArrayList<String>();
	public static ArrayList<Integer> ratings_stars = new ArrayList<Integer>();
	public static ArrayList<Integer> ratings_count = new ArrayList<Integer>();
	/**
	 * Last-rating text per shop, kept in step with the three static lists above but held by this
	 * instance.
	 */
	public ArrayList<String> ratings_lastdate = new ArrayList<String>();
	/**
	 * Static, so it outlives the instance. It is set true after a confirmed delete and reset in
	 * onCreate; while true, grid taps and list buttons do nothing.
	 */
	public static boolean mall_deleted = false;
	/**
	 * Buttons of the list layout. They are assigned only when set_view_list runs, so they stay
	 * null while only the grid layout is shown.
	 */
	private ImageButton  button_list_buildings, button_mall_info, button_directions,
	        button_specials,  edit_mall,
	        list_all_shops, mall_default_magnification, upload_to_web, button_parking, 
	        button_download_updates, list_by_selection, button_test_mall, list_floors,
	        delete_mall, button_findme;
	private TextView textview_list_buildings, textview_specials, textview_findme;
	private TextView textview_edit_mall, textview_edit_mall_empty, textview_download_updates,
	                 empty_row_list_buildings, empty_specials, empty_findme, mall_name, 
	                 textview_upload_mall, empty_upload_mall, textview_test_mall, empty_test_mall,
	                 empty_download_updates;

	/**
	 * Row id of the mall this screen shows, copied from MallScoutActivity.MALLH_ROWID_LONG in
	 * setup_panel. Handlers use it rather than the global, which set_delete_mall sets to 0.
	 */
	private long row_id = 0;
	
	/**
	 * Set when set_download_updates starts the download screen; onResume checks and clears it to
	 * see whether a new mall row was installed.
	 */
	private boolean map_update_in_progress = false;
	/**
	 * Status letter of the current mall taken from List_mall_status. "U" turns on the update
	 * prompt and the download-updates icon; it stays a single space when the mall is not found in
	 * the list.
	 */
	private String mall_status = " ";
	private GridView grid_screen;
	private ScrollView screen_color;
	private static final String THIS_MODULE = "MallSelected";
	
    /**
     * Grid positions where getView last drew each extra icon, or -1 when the icon has not been
     * drawn. The click listener compares the tapped position against these.
     */
    private int findme_button = -1;
    private int google_maps_button = -1;
    private int google_street_view_button = -1;
    private int report_errors_button = -1;
    private int delete_map_button = -1;
    private int website_button = -1;
    private int facebook_button = -1;
    private int twitter_button = -1;
    private int youtube_button = -1;
    /**
     * Web links of the current mall, filled by read_mall_links. A link counts as present only when
     * it is longer than one character.
     */
    private String website_link = "";
    private String facebook_link = "";
    private String twitter_link = "";
    private String youtube_link = "";
    /**
     * Coordinates used to build the Google Maps and Street View addresses.
     */
    private String gps_coord = "";

	/** Reads the current mall's links and coordinates from its header row. */
	private void read_mall_links() {
		// Loads the header row of the mall held in the global MALLH_ROWID_LONG, so that global
		// must already point at this mall.
		Cursor input_record = MallScoutActivity.mDbHelper.mall_basicinfo(MallScoutActivity.MALLH_ROWID_LONG);
		// Blank everything first, so a null cursor or an empty result leaves no stale link from an
		// earlier mall and getCount adds no icon for it.
		website_link = ""; facebook_link = ""; twitter_link = ""; youtube_link = "";  gps_coord = "";
		if(input_record != null) {
            if(input_record.getCount() > 0) {
                website_link = input_record.getString(input_record.getColumnIndexOrThrow("mall_URL"));
                facebook_link = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_url_facebook"));
                twitter_link = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_url_twitter"));
                youtube_link = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_url_youtube"));
                // The coordinates for the map icons are read from the Mallh_author column.
                gps_coord = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_author"));
            }
			// The cursor is closed only on the non-null path, after all reads.
			input_record.close();
		}
	}

	/** Forgets the grid positions of the extra icons, which getView sets again. */
	private void clear_icon_positions() {
		findme_button = -1;
		delete_map_button = -1;
		website_button = -1;
		facebook_button = -1;
		twitter_button = -1;
		youtube_button = -1;
		google_maps_button = -1;
		google_street_view_button = -1;
		report_errors_button = -1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		Log.d(THIS_MODULE, "onCreate. mall:" + MallScoutActivity.MALLH_ROWID_LONG);

		// Links must be read before the grid is built, because getCount sizes and getView fills
		// the extra icons from the link lengths.
		read_mall_links();
		setup_panel();
		// mall_deleted is static, so it is reset here; otherwise a delete on an earlier screen
		// would keep this one from reacting to taps.
		mall_deleted = false;
    	map_update_in_progress = false;		
		if( (!MallScoutActivity.mall_id.equals("0"))  && (!MallScoutActivity.compilation.equals("MallMate")) ) {
		}
		// Positions are recorded again by getView when the grid is laid out after onCreate
		// returns.
		clear_icon_positions();
		System.gc();
		
	} 
	
	/**
	 * Builds the grid for the current mall. For a mall with status "U", and no install pending, it
	 * offers the map update at most once per day; later visits on the same day only show a toast.
	 */
	private void setup_panel() {
	    int ix;
	    String date1, date2;
        mall_status = " ";
        // Take the global current mall row and reset the current shop, so screens opened from here
        // start with no shop selected.
        row_id = MallScoutActivity.MALLH_ROWID_LONG;
        MallScoutActivity.current_shop_rowid = 0;
        // The status comes from the parallel in-memory mall lists, matched by row id after
        // narrowing it to int; -1 means the mall is not listed.
        ix = MallScoutActivity.List_mall_rowid.indexOf((int)row_id);
        if(ix >= 0)
            mall_status = MallScoutActivity.List_mall_status.get(ix);
        // Floor names are loaded only when the cache is empty; intent_list_floors and
        // intent_list_buildings clear it when the mall changes, which forces a reload here.
        if(Mall_sections_list.Floor_names.isEmpty())
            Mall_sections_list.extract_sections(MallScoutActivity.MALLH_ROWID_LONG,"RELOAD");
        // The grid is built before any early return, so every path shows it.
        set_view_grid();
        if(!mall_status.equals("U"))
            return;
        // Any value other than -1 means a map install has been started, so no update prompt is
        // shown.
        if(Mall_restore_2.new_mall_rowid != -1)
            return;
        // Only the first eight characters of each stamp are compared, so only the day part counts.
        // If no earlier notice is stored (eight characters or fewer), date2 stays a single space,
        // which sorts before any digit or letter, so the comparison is positive and the prompt is
        // shown.
        date1 = MallScoutActivity.current_date.substring(0,8);          // current date
        date2 = " ";
        if(MallScoutActivity.last_map_update_notice.length() > 7)           // last_update_notice
            date2 = MallScoutActivity.last_map_update_notice.substring(0,8); // date
        ix = date1.compareTo(date2);
        // A result of 0 or less means today is not later than the last notice, for example the
        // same day, so only the toast is shown.
        if(ix <= 0) {           // already notified today
            Toast.makeText(this, this.getString(R.string.update_required), Toast.LENGTH_LONG).show();
            return;
        }
        // Today's stamp is saved in preferences and in memory before the dialog opens, so even a
        // No answer suppresses the dialog for the rest of the day.
        MallScoutActivity.change_preferences("LAST_UPDATE_NOTICE", MallScoutActivity.current_date);
        MallScoutActivity.last_map_update_notice = MallScoutActivity.current_date;
        String yes_option = this.getString(R.string.yes_option);
        String no_option = this.getString(R.string.no_option);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.update_required).setTitle(R.string.proceed_now_or_later)
               .setCancelable(false)
               .setPositiveButton(yes_option, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface arg0, int arg1) {
                       // Yes starts the download for the row captured in row_id.
                       set_download_updates(row_id);
                   } 
               })
               .setNegativeButton(no_option, new DialogInterface.OnClickListener() { 
                   public void onClick(DialogInterface arg0, int arg1) {
                   }
               });
        AlertDialog alert = builder.create();
        alert.show(); 
	}
    /**
     * Replaces the content with the grid layout and a new ImageAdapter. Each call builds a fresh
     * adapter, whose displayed-icon flags start false.
     */
    private void set_view_grid() {
        setContentView(R.layout.mall_selected_grid);
        LinearLayout mall_selected_grid = (LinearLayout) findViewById(R.id.grid_mall_selected_screen);
        mall_selected_grid.setBackgroundColor(Color.WHITE);
        grid_screen = (GridView) findViewById(R.id.myGrid);
       
        grid_screen.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
        mall_name = (TextView) findViewById(R.id.mall_name); mall_name.setText(MallScoutActivity.MALL_NAME);
        
        grid_screen.setAdapter(new ImageAdapter(this));
        
        // Routes a tap by position: first a fixed switch for the basic icons, then a check against
        // the positions getView recorded for the extra icons.
        grid_screen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Taps on a mall whose own install is running are refused with a toast.
                if(Mall_restore_2.new_mall_rowid == MallScoutActivity.MALLH_ROWID_LONG) {
                    Toast.makeText(MallSelected.this, MallSelected.this.getString(R.string.install_in_progress), Toast.LENGTH_LONG).show();
                    return;
                }
                if(mall_deleted == true)
                    return;
                // Online mode uses its own short grid from mThumbIds_online or
                // mThumbIds_online_mallmate.
                if(MallScoutActivity.online_shop == true) {
                    // The online MallMate grid holds only the delete icon, so any tap asks to
                    // delete.
                    if(MallScoutActivity.compilation.equals("MallMate")) {
                        set_delete_mall(row_id);
                    } else {    
                        // Online cases follow the mThumbIds_online order: list, edit, upload,
                        // copy, delete.
                        switch (position) {
                            case 0 : list_all(row_id, "O"); break;              // list all executives
                            case 1 : set_mall_edit(row_id); break;                      // edit mall info
                            case 2 : set_upload(row_id); break;                         // upload mall
                            case 3 : copy_mall(row_id); break;                          // copy mall
                            case 4 : set_delete_mall(row_id); break;
                            default:                // features && icons
                                break;
                        }
                    }                   
                } else  {   // offline version
                    // Offline cases follow mThumbIds (MallScout) or mThumbIds_mallmate order. For
                    // MallMate, position 2 shows the go-to-map icon but still opens the floor
                    // list.
                    switch (position) {
                        case 0 : display_specials(); break;            // specials 
                        case 1 : display_events(); break;              // events 
                        case 2 : intent_list_floors(MallScoutActivity.MALLH_ROWID_LONG); break;
                        case 3 : list_all(row_id, "S"); break;
                        case 4 : list_by_selection(row_id); break;
                        case 5 : get_directions(row_id); break;
                        case 6 : mall_info(row_id); break;
                        // Position 7 means edit for MallScout and download updates for MallMate.
                        case 7 :                 // edit mall (MallScout) or download map updates
                            if(MallScoutActivity.compilation.equals("MallScout")) {      // get into edit mall menu
                                MallSelected.this.set_mall_edit(row_id);
                            } else {
                                // Only a mall with status "U" can download, and a new_mall_rowid
                                // above 0 means an install is still running. Otherwise the tap
                                // does nothing, matching the greyed icon that getView draws.
                                if(mall_status.equals("U")) {
                                    if(Mall_restore_2.new_mall_rowid > 0)
                                        Toast.makeText(MallSelected.this, MallSelected.this.getString(R.string.install_in_progress), Toast.LENGTH_LONG).show();
                                    else
                                        set_download_updates(row_id);
                                }
                            }
                            break;
                        case 8 : set_parking(row_id); break; 
                        // Cases 9 to 11 exist only in the MallScout grid. For MallMate the break
                        // is skipped and control falls into the next case, whose test also fails,
                        // ending at default; those positions are then handled only by the
                        // extra-icon checks below.
                        case 9 : if(MallScoutActivity.compilation.equals("MallScout")) {
                                    set_upload(row_id); break;  }
                        case 10 :   if(MallScoutActivity.compilation.equals("MallScout")) {
                                    set_test_mall(row_id); break;   }
                        case 11 :  if(MallScoutActivity.compilation.equals("MallScout")) {
                                    copy_mall(row_id); break;  }
                        default:    // features && icons
                            break;
                    }
                }
                // Extra icons are matched against recorded positions, and -1 never equals a
                // position. Example: a MallScout grid with no "G" feature and no links places
                // Google Maps at 12, Street View at 13, report errors at 14 and delete at 15.
                if(position > 0) {
                    if(position == findme_button)
                        find_me(row_id);
                    if(position == google_maps_button)
                        google_maps();
                    if(position == google_street_view_button)
                        street_view();
                    if(position == report_errors_button)
                        report_errors();
                    if(position == delete_map_button)
                        set_delete_mall(row_id);
                    if(position == website_button)
                        off_to_the_movies(website_link);
                    if(position == facebook_button)
                        off_to_the_movies(facebook_link);
                    if(position == twitter_button)
                        off_to_the_movies(twitter_link);
                    if(position == youtube_button)
                        off_to_the_movies(youtube_link);
                }
    		} // end method
            
        });        
    }    
    /**
     * Builds the alternative list layout of separate buttons. It hides those that do not apply to
     * the entity type, the build or the feature string, then registers the buttons' listeners.
     */
    private void set_view_list() {
		setContentView(R.layout.mall_selected);
		screen_color = (ScrollView) findViewById(R.id.mall_selected_screen);
		list_floors = (ImageButton) findViewById(R.id.button_list_floors);
		list_all_shops = (ImageButton) findViewById(R.id.button_list_all_shops);
		TextView textview_all_shops = (TextView) findViewById(R.id.textview_list_all_shops);
		list_by_selection = (ImageButton) findViewById(R.id.button_list_shops_and_telephones);
		mall_default_magnification = (ImageButton) findViewById(R.id.button_default_magnification);
		edit_mall = (ImageButton) findViewById(R.id.button_update_mall);
		upload_to_web = (ImageButton) findViewById(R.id.button_upload_mall);
		button_test_mall = (ImageButton) findViewById(R.id.button_test_mall);
		delete_mall = (ImageButton) findViewById(R.id.button_delete_mall);
		button_list_buildings = (ImageButton) findViewById(R.id.button_list_buildings);
		button_mall_info = (ImageButton) findViewById(R.id.button_mall_info);
		button_parking = (ImageButton) findViewById(R.id.button_parking);
		button_specials = (ImageButton) findViewById(R.id.button_specials);
		button_directions = (ImageButton) findViewById(R.id.button_directions);
		button_findme = (ImageButton) findViewById(R.id.button_findme);
		textview_specials = (TextView) findViewById(R.id.textview_specials); 
		empty_specials = (TextView) findViewById(R.id.empty_specials); 
		button_download_updates = (ImageButton) findViewById(R.id.button_download_updates);
		textview_download_updates = (TextView) findViewById(R.id.textview_download_updates); 
		textview_list_buildings = (TextView) findViewById(R.id.textview_list_buildings);
		textview_findme = (TextView) findViewById(R.id.textview_findme);
		empty_row_list_buildings = (TextView) findViewById(R.id.empty_row_list_buildings);
		empty_download_updates = (TextView) findViewById(R.id.empty_download_updates);
		empty_findme = (TextView) findViewById(R.id.empty_findme);
		mall_name = (TextView) findViewById(R.id.mall_name);
		
		// set colors and add event listeners
		
		mall_name.setText(MallScoutActivity.MALL_NAME);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		// Entity type "O" relabels the shop list as personnel; "T" or "H" relabels it as rooms.
		if(MallScoutActivity.entity_type.equals("O"))
			textview_all_shops.setText(R.string.list_all_personnel);
		if((MallScoutActivity.entity_type.equals("T")) || (MallScoutActivity.entity_type.equals("H")))
			textview_all_shops.setText(R.string.list_all_rooms);
		
		// hide buttons that are not relevant

		button_list_buildings.setVisibility(View.GONE);
		textview_list_buildings.setVisibility(View.GONE);
		empty_row_list_buildings.setVisibility(View.GONE);
		// Specials are shown only for entity type "M".
		if(!MallScoutActivity.entity_type.equals("M")) {
			button_specials.setVisibility(View.GONE);
			textview_specials.setVisibility(View.GONE); 
			empty_specials.setVisibility(View.GONE); 
		}
		
		// MallMate hides edit, upload and test, and shows download updates only for status "U";
		// MallScout always hides download updates.
		if(MallScoutActivity.compilation.equals("MallMate")) {
			
			textview_edit_mall = (TextView) findViewById(R.id.textview_update_mall);
			textview_edit_mall_empty = (TextView) findViewById(R.id.empty_update_mall);
			
			textview_test_mall = (TextView) findViewById(R.id.textview_test_mall);
			empty_test_mall = (TextView) findViewById(R.id.empty_test_mall);
			textview_upload_mall = (TextView) findViewById(R.id.textview_upload_mall);
			empty_upload_mall = (TextView) findViewById(R.id.textview_upload_mall);

			edit_mall.setVisibility(View.GONE);
			upload_to_web.setVisibility(View.GONE);
			button_test_mall.setVisibility(View.GONE);
			textview_edit_mall.setVisibility(View.GONE);
			textview_edit_mall_empty.setVisibility(View.GONE);		
			textview_upload_mall.setVisibility(View.GONE);
			empty_upload_mall.setVisibility(View.GONE);
			textview_test_mall.setVisibility(View.GONE);
			empty_test_mall.setVisibility(View.GONE);		

			
			if(!mall_status.equals("U")) {
				button_download_updates.setVisibility(View.GONE); 
				textview_download_updates.setVisibility(View.GONE); 
				empty_download_updates.setVisibility(View.GONE);
			}
		} else {
			button_download_updates.setVisibility(View.GONE); 
			textview_download_updates.setVisibility(View.GONE); 
			empty_download_updates.setVisibility(View.GONE);
		}
		
		// Find me needs a feature string whose first character is "G". The empty string is tested
		// first, so substring(0, 1) is never taken on it.
		if(MallScoutActivity.features.length() <= 0 ) {
            button_findme.setVisibility(View.GONE);
            textview_findme.setVisibility(View.GONE);
            empty_findme.setVisibility(View.GONE);
		} else if(!MallScoutActivity.features.substring(0, 1).equals("G")) {
            button_findme.setVisibility(View.GONE);
            textview_findme.setVisibility(View.GONE);
            empty_findme.setVisibility(View.GONE);
        }
        
		// Listeners are registered last, after every button field has been looked up.
		register_ButtonListeners();
	}
	/**
	 * Opens the copy screen with CONVERT_MM set to YES; the rowid argument is not passed on.
	 */
	private void copy_mall(long rowid) {
		Intent i = new Intent(this, Mall_copy1.class);
		i.putExtra("CONVERT_MM", "YES");
		startActivityForResult(i, 0);
	}
	/**
	 * Opens the directions screen without a row id, unlike get_directions.
	 */
	private void all_directions(long rowid) {
		Intent i = new Intent(this, Mall_directions.class);
		startActivityForResult(i, 0);
	}
	/**
	 * Opens the error report screen; it gets no extras.
	 */
	private void report_errors() {
		Intent i = new Intent(this, Mall_report_errors.class);
		startActivityForResult(i, 0);
	}
	
	/**
	 * Appends the stored coordinates as the location query of a Google Maps address, with zoom
	 * level 13 and the map view selected, and shows it through Mall_movies.
	 */
	private void google_maps() {
        String google_url = "http://maps.google.com/maps?z=13&t=m&q=loc:".concat(gps_coord);
	    off_to_the_movies(google_url);
	}
	/**
	 * Converts the stored coordinates with Mall_floor_advert.convert_for_streetview and passes
	 * them as the Street View point of a Google Maps address. A toast asks the user to pick Maps
	 * first.
	 */
	private void street_view() {
        String new_location = Mall_floor_advert.convert_for_streetview(gps_coord);
        String google_url = "http://maps.google.com/maps?q=&layer=c&cbll=".concat(new_location).concat("&cbp=11,0,0,0,0");
        Toast.makeText(this, this.getString(R.string.select_maps), Toast.LENGTH_LONG).show();
	    off_to_the_movies(google_url);
	}

	/**
	 * Every web link, map and Street View address is shown by starting Mall_movies with the
	 * address in the URL extra.
	 */
	private void off_to_the_movies(String social_link) {
	    Intent i = new Intent(this, Mall_movies.class);
        i.putExtra("URL", social_link);
        startActivityForResult(i, 0);	    
	}

	/**
	 * On a press, each list-layout button turns yellow to mark it pressed and starts its action,
	 * unless the mall has been deleted. onResume paints the buttons green again on return.
	 */
	private void register_ButtonListeners() {
		button_list_buildings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(!mall_deleted) {
					button_list_buildings.setBackgroundColor(Color.YELLOW);
					intent_list_buildings(MallScoutActivity.MALLH_ROWID_LONG);
				}
			}
		});
		button_specials.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(!mall_deleted) {
					button_specials.setBackgroundColor(Color.YELLOW);
					display_specials();
				}
			}
		});
		list_floors.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(!mall_deleted) {
					list_floors.setBackgroundColor(Color.YELLOW);
					intent_list_floors(MallScoutActivity.MALLH_ROWID_LONG);
				}
			}
		});
		list_all_shops.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(!mall_deleted) {
					list_all_shops.setBackgroundColor(Color.YELLOW);
					list_all(row_id, "S");
				}
			}
		});
		button_directions.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(!mall_deleted) {
					button_directions.setBackgroundColor(Color.YELLOW);
					get_directions(row_id);
				}
			}
		});
		button_mall_info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(!mall_deleted) {
					button_mall_info.setBackgroundColor(Color.YELLOW);
					mall_info(row_id);
				}
			}
		});
		list_by_selection.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(!mall_deleted) {
					list_by_selection.setBackgroundColor(Color.YELLOW);
					list_by_selection(row_id);
				}
			}
		});
		mall_default_magnification.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(!mall_deleted) {
					mall_default_magnification.setBackgroundColor(Color.YELLOW);
					set_mall_default_scale(row_id);
				}
			}
		});
		edit_mall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(!mall_deleted) {
					edit_mall.setBackgroundColor(Color.YELLOW);
					set_mall_edit(row_id);
				}
			}
		});
		button_parking.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(!mall_deleted) {
					button_parking.setBackgroundColor(Color.YELLOW);
					set_parking(row_id);
				}
			}
		});
		button_findme.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(!mall_deleted) {
					button_findme.setBackgroundColor(Color.YELLOW);
					find_me(row_id);
				}
			}
		});
		upload_to_web.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(!mall_deleted) {
					upload_to_web.setBackgroundColor(Color.YELLOW);
					set_upload(row_id);
				}
			}
		});
		// Download updates also needs status "U", and it disables itself after one press, so the
		// same button cannot start a second download from this screen.
		button_download_updates.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(!mall_deleted) {
					if(mall_status.equals("U")) {
						button_download_updates.setBackgroundColor(Color.YELLOW);
						set_download_updates(row_id);
				    	button_download_updates.setEnabled(false);
					}
				}
			}
		});
		button_test_mall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(!mall_deleted) {
					button_test_mall.setBackgroundColor(Color.YELLOW);
					set_test_mall(row_id);
				}
			}
		});
		// Delete only opens the confirmation dialog; nothing is removed until Yes is chosen.
		delete_mall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(!mall_deleted) {
					delete_mall.setBackgroundColor(Color.YELLOW);
					set_delete_mall(row_id);
				}
			}
		});
	}
	/**
	 * Fetches the shop ratings of the current mall on a background thread and fills the rating
	 * lists. The method returns at once, so the lists are complete only after the thread ends.
	 */
	private void get_list_ratings() {
        Thread thread =  new Thread(new Runnable() {
            public void run() {
                int  ix;
                String function = "ListRatings";
                ArrayList<String> map_keywords = new ArrayList<String>();
                ArrayList<String> map_values = new ArrayList<String>();
                // The request body is the current mall id wrapped in a MallID element, sent as the
                // ListRatings call.
                String parameters = "<MallID>".concat(MallScoutActivity.mall_id).concat( "</MallID>");
                String XML_stuff = Mall_soap.call_soap(function, parameters);
                map_keywords.clear();
                map_values.clear();
                map_keywords.add("shopName"); 
                map_keywords.add("stars"); 
                map_keywords.add("ratings"); 
                map_keywords.add("LastRating"); 
                // The lists are cleared before parsing, so a null reply leaves them empty.
                ratings_shop_name.clear();
                ratings_stars.clear();
                ratings_count.clear();
                ratings_lastdate.clear();
                ix = 0;
                if(XML_stuff != null) {
                    // xml_extract fills map_values with the four keyword values of one record and
                    // returns the index to resume from. A negative return ends the loop by jumping
                    // ix to the end, and the loop also stops once seven or fewer characters
                    // remain.
                    while (ix + 6 < XML_stuff.length()) {
                       ix = Mall_soldi.xml_extract(map_keywords, map_values, ix, XML_stuff, function);
                       if(ix >= 0 ) {
                           // A record whose shop name is a single space is skipped.
                           if(map_values.get(0).equals(" ")) {
                           } else {
                               ratings_shop_name.add(map_values.get(0));
                               // Stars and count go through pack; a value with no token becomes 0.
                               ratings_stars.add(pack(map_values.get(1)));
                               ratings_count.add(pack(map_values.get(2)));
                               ratings_lastdate.add(map_values.get(3));
                           }
                       } else {
                          ix = XML_stuff.length(); 
                       }
                   } 
                }
            }  
        } );
        thread.start();  
	}
	
	/**
	 * Returns the first whitespace-separated token as an int, or 0 when the input holds no token;
	 * for example "4 " gives 4 and "" gives 0.
	 */
	private static int pack(String input){
       int  numeric_value = 0;
       Scanner mdb2 = new Scanner(input);
       if(mdb2.hasNext()){
           numeric_value = mdb2.nextInt();
       }
	   mdb2.close();
	   return(numeric_value);
	}
	
	/**
	 * Opens directions for the given mall row.
	 */
	private void get_directions(long rowid) {
		Intent i = new Intent(this, Mall_directions.class);
		i.putExtra("_id", rowid);
		startActivityForResult(i, 0);
	}
	/**
	 * Opens the mall information screen for the given row.
	 */
	private void mall_info(long rowid) {
		Intent i = new Intent(this, Mall_info.class);
		i.putExtra("_id", rowid);
		startActivityForResult(i, 0);
	}
	/**
	 * Opens the shop list by selection; the MALL_UPLOAD extra carries "SAVE".
	 */
	private void list_by_selection(long rowid) {
		Intent i = new Intent(this, Mall_list_selection.class);
		i.putExtra("_id", rowid);
		i.putExtra(MALL_UPLOAD, "SAVE");
		startActivityForResult(i, 0);
	}
    /**
     * Specials_display shows everything with option ALL and only events with option EVENTS.
     */
    private void display_specials() {
        Intent i = new Intent(this, Specials_display.class); 
        i.putExtra("DISPLAY_OPTION", "ALL");
        startActivityForResult(i, 0);       
    }
    private void display_events() {
        Intent i = new Intent(this, Specials_display.class); 
        i.putExtra("DISPLAY_OPTION", "EVENTS");
        startActivityForResult(i, 0);       
    }
    /**
     * MallMate builds use list_menu_mm and the others use mall_selected_menu; onMenuItemSelected
     * handles items from both.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater mi = getMenuInflater();
        if(MallScoutActivity.compilation.equals("MallMate")) {
            mi.inflate(R.menu.list_menu_mm, menu);
        } else {
            mi.inflate(R.menu.mall_selected_menu, menu);
        }
        return true;
     } 
     
    /**
     * Handles settings, help, tutorial and facilities; any other item goes to the superclass, and
     * its result is returned.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
         boolean result = true;
         switch (item.getItemId()) {
            case R.id.menu_settings :
                Intent i = new Intent(this, TaskPreferences.class);
                startActivity(i);
                break;
            case R.id.menu_help :
                local_help();
                break;
            case R.id.menu_tutorial :
                tutorial_menu();
                break;
            case R.id.menu_facilities :
                update_facilities();
                break;
            default:    result = super.onMenuItemSelected(featureId, item);
         }    
         return(result);
     }

    /**
     * Opens the find-me screen for the given mall row.
     */
    private void find_me(long rowid) {
        Intent i = new Intent(this, Mall_findme.class);
        i.putExtra("_id", rowid);
        startActivityForResult(i, 0);
    }
    /**
     * Asks for confirmation, naming the mall in the message. On Yes it removes the child records
     * first and then the mall row itself; No does nothing.
     */
    private void set_delete_mall(long rowid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String delete_mall_name = this.getString(R.string.are_you_sure_to_delete).concat("\n").concat(MallScoutActivity.MALL_NAME);
		builder.setMessage(delete_mall_name).setTitle(R.string.waiting_for_reply)
		       .setCancelable(false)
		       .setPositiveButton(this.getString(R.string.yes_option), new DialogInterface.OnClickListener() {
		    	   public void onClick(DialogInterface arg0, int arg1) {
		    		   // Children are deleted before the header row, using the captured row_id
		    		   // because the global is zeroed just below.
		    		   MallSelected.delete_mall_records(row_id);
		    		   MallScoutActivity.mDbHelper.delete_mall(row_id);
		    		   // Marks the screen deleted so further taps are ignored, and clears the
		    		   // global current mall.
		    		   mall_deleted = true;
		    		   MallScoutActivity.MALLH_ROWID_LONG = 0;
		    		   // If the deleted mall was the one opened online, the stored online row and
		    		   // mode are cleared both in memory and in preferences.
		    		   if(MallScoutActivity.online_rowid == row_id) {
		    		       MallScoutActivity.online_rowid = 0; 
		    		       MallScoutActivity.change_preferences("ONLINE_ROWID", 0);
		    			   MallScoutActivity.change_preferences("ONLINE_MODE", "");
		    		   }
		    	   } 
		    })
		       .setNegativeButton(this.getString(R.string.no_option), new DialogInterface.OnClickListener() { 
		    	   public void onClick(DialogInterface arg0, int arg1) {
		    	   }
		       });
		AlertDialog alert = builder.create();
		alert.show();
	}		
    /**
     * Starts a free download of the mall's map through Mall_buy_two, passing its region, map
     * serial number, mall id and name. Nothing happens when the query returns null.
     */
    private void set_download_updates(long mall_rowid){
		int map_id;
		String region_id;
		String map_number;
		Cursor input_record = MallScoutActivity.mDbHelper.mall_basicinfo_V25(mall_rowid);
        if(input_record != null) {
            // onResume uses this flag to tell the return from this download apart from other
            // returns.
            map_update_in_progress = true;
            // The install result and the cancel flag are reset, so onResume judges only the
            // outcome of this download.
            Mall_restore_2.new_mall_rowid = -1;
            Mall_restore_2.cancel_was_pressed = false;
            map_id = input_record.getInt(input_record.getColumnIndexOrThrow("Mallh_map_serialno"));
            region_id = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_regionid"));
            input_record.close();
            // The serial number is formatted as a plain decimal string; for example 42 gives "42".
            Formatter display_X = new Formatter();
            display_X.format("%d", map_id);  map_number = display_X.toString();
            display_X.close();            
            Intent i2 = new Intent(this, Mall_buy_two.class);
            i2.putExtra("BUY_TYPE","Free");
            i2.putExtra("REGION_ID",region_id);
            i2.putExtra("MAP_ID",map_number);
            i2.putExtra("MALL_ID",MallScoutActivity.mall_id);        			
            i2.putExtra("MALL_NODE"," ");      
            i2.putExtra("MALL_NAME", MallScoutActivity.MALL_NAME);      
            startActivityForResult(i2, 0); 
        }

    }
    
    /**
     * Opens the upload screen for the row, with MALL_UPLOAD set to "SAVE".
     */
    private void set_upload(long rowid) {
        Intent i2 = new Intent(this, Mall_web_xmit.class);
        i2.putExtra("_id", rowid);
        i2.putExtra(MALL_UPLOAD, "SAVE");
        startActivityForResult(i2, 0);     
	}
    /**
     * Opens parking information for the row.
     */
    private void set_parking(long rowid) {
    	Intent i = new Intent(this, Mall_parking.class);
		i.putExtra("_id", rowid);
		startActivityForResult(i, 0);
	}
	/**
	 * Opens the map test screen for the row.
	 */
	private void set_test_mall(long rowid) {
    	Intent i = new Intent(this, Mall_test.class);
		i.putExtra("_id", rowid);
		startActivityForResult(i, 0);
	}
	/**
	 * Opens the header edit screen, the only child started with ACTIVITY_EDIT.
	 */
	private void set_mall_edit(long rowid) {
		Intent i = new Intent(this, Mall_header.class);
		i.putExtra("_id", rowid);
		startActivityForResult(i, ACTIVITY_EDIT);
	}
	/**
	 * Opens the default magnification setting for the row.
	 */
	private void set_mall_default_scale(long rowid) {
		Intent i = new Intent(this, Mall_default_scale.class);
		i.putExtra("_id", rowid);
		startActivityForResult(i, 0);
	}
    /**
     * Opens the category update screen for the global current mall.
     */
    private void update_facilities() {
        Intent i = new Intent(this, Mall_categories_update.class);
        i.putExtra("_id", MallScoutActivity.MALLH_ROWID_LONG);
        startActivityForResult(i, 0);
    }
	/**
	 * Passes the global current mall row, not the rowid argument, together with the option letter:
	 * "S" for shops and "O" from the online grid.
	 */
	private void list_all(long rowid, String option) {
		Intent i = new Intent(this, Mall_list_all.class);
		i.putExtra("_id", MallScoutActivity.MALLH_ROWID_LONG);
		i.putExtra(LISTALL,option);
		startActivityForResult(i, 0);
	}
	
	private void tutorial_menu() {
		Intent i = new Intent(this, Mall_tutorial.class);
		startActivityForResult(i, 0);
	}
	
	/**
	 * Later tests override earlier ones: MallScout always gets help_text29_line1; otherwise view
	 * option "G" chooses help_text30_line2 over help_text30_line1.
	 */
	private void local_help() {
		String text;
		Intent i = new Intent(this, Mall_local_help.class);
		text = this.getString(R.string.help_text30_line1);
		if(MallScoutActivity.view_option.equals("G"))
			text = this.getString(R.string.help_text30_line2);
		if(MallScoutActivity.compilation.equals("MallScout"))
			text = this.getString(R.string.help_text29_line1);
		i.putExtra("LOCAL_TEXT", text);
		startActivityForResult(i, 0);
	}
	
	/**
	 * Clears the cached floor names when switching to another mall so the next screen reloads
	 * them, then makes id the global current mall before opening the buildings list.
	 */
	private void intent_list_buildings(long id) {
		if(MallScoutActivity.MALLH_ROWID_LONG != id)
			Mall_sections_list.Floor_names.clear();
		MallScoutActivity.MALLH_ROWID_LONG = id;
		Intent i = new Intent(this, Mall_buildings_list.class);
		i.putExtra("_id", id);
		startActivityForResult(i, 0);
	}
	/**
	 * Same switching rule as intent_list_buildings, but opens the floor list.
	 */
	private void intent_list_floors(long id) {
		if(MallScoutActivity.MALLH_ROWID_LONG != id)
			Mall_sections_list.Floor_names.clear();
		MallScoutActivity.MALLH_ROWID_LONG = id;
		Intent i = new Intent(this, Mall_sections_list.class);
		i.putExtra("_id", id);
		startActivityForResult(i, 0);
	}
	/**
	 * Deletes everything belonging to a mall row except the header row itself; a row id of 0 or
	 * less does nothing. For each section row it removes the section, its shops and its perimeter,
	 * then the mall's categories, then the mall's entry in every parallel in-memory list.
	 */
	public static void delete_mall_records(long rowid){
		long floor_rowid;
		int x, y;
		if(rowid > 0) {
			Cursor floor_list_cursor = MallScoutActivity.mDbHelper.fetch_section_names(rowid);
			if(floor_list_cursor != null) {
				// Column 0 of each section row is read as its row id.
				floor_list_cursor.moveToFirst();
				while(!floor_list_cursor.isAfterLast() ) {
					floor_rowid = floor_list_cursor.getInt(0);
					MallScoutActivity.mDbHelper.delete_section(floor_rowid);	
					delete_mall_shops(floor_rowid);
					delete_mall_perimeter(floor_rowid);
					floor_list_cursor.moveToNext();
				}
				floor_list_cursor.close();
			}
			delete_mall_categories(rowid);
			y = (int)rowid;
			// The seventeen MallScoutActivity lists are parallel, so the same index is removed
			// from each to keep them aligned. When the mall is not listed (x is -1), they are left
			// as they are.
			x = MallScoutActivity.List_mall_rowid.indexOf(y);
			if(x >= 0) {
				MallScoutActivity.List_mall_names.remove(x);
				MallScoutActivity.List_mall_rowid.remove(x);
				MallScoutActivity.List_mall_status.remove(x);
				MallScoutActivity.List_mall_online.remove(x);
				MallScoutActivity.List_mall_zone.remove(x);
				MallScoutActivity.List_mall_mallid.remove(x);
				MallScoutActivity.List_mall_selected.remove(x);
				MallScoutActivity.List_mall_country_id.remove(x);
				MallScoutActivity.List_mall_regionid.remove(x);
				MallScoutActivity.List_mall_last_publication.remove(x);
				MallScoutActivity.List_mall_last_update.remove(x);
				MallScoutActivity.List_mall_gps_coord.remove(x);
				MallScoutActivity.List_mall_logo_url.remove(x);
				MallScoutActivity.List_mall_logo_bitmap.remove(x);
				MallScoutActivity.List_mall_distance.remove(x);
				MallScoutActivity.List_mall_int_distance.remove(x);
				MallScoutActivity.List_mall_message.remove(x);
				// A selection that pointed at the removed entry is cleared.
				if(MallScoutActivity.selected_index == x)
					MallScoutActivity.selected_index = -1;
			}
		}
	}	
    /**
     * Removes the shops stored for one section row.
     */
    private static void delete_mall_shops(long sectionid) {
    	MallScoutActivity.mDbHelper.delete_floor_shops(sectionid);	
    }
    /**
     * Removes the perimeter stored for one section row.
     */
    private static void delete_mall_perimeter(long sectionid) {
    	MallScoutActivity.mDbHelper.delete_floor_perimeter(sectionid);	
    }

	/**
	 * Removes the category records of a mall row.
	 */
	private static void delete_mall_categories(long mallid) {
		MallScoutActivity.mDbHelper.delete_mall_category(mallid);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(THIS_MODULE, "onPause");
	}
	
	/**
	 * Rebuilds after a map switch, restores the list buttons' colours and handles the return from
	 * an update download.
	 */
	@Override 
	protected void onResume() {
		super.onResume();
		Log.d(THIS_MODULE, "onResume");
		// A map switch made elsewhere empties the navigation stacks and rebuilds this screen for
		// the new current mall.
		if(MallScoutActivity.map_switch_occurred) {
			MallScoutActivity.map_switch_occurred = false;
			MallScoutActivity.Mall_stack_name.clear();
			MallScoutActivity.Mall_stack_rowid.clear();
			MallScoutActivity.Mall_stack_floor.clear();
			MallScoutActivity.Mall_stack_point_x.clear();
			MallScoutActivity.Mall_stack_point_y.clear();
			// The current mall row may have changed, so its links and coordinates are read again
			// and the extra icon positions are cleared before the grid is rebuilt.
			read_mall_links();
			clear_icon_positions();
			setup_panel();		
		}
        // reset buttons (only present when the list layout is shown)
		if (MallScoutActivity.view_option.equals("L") && button_list_buildings != null) {
			button_list_buildings.setBackgroundColor(Color.GREEN);
        	button_specials.setBackgroundColor(Color.GREEN);
        	list_floors.setBackgroundColor(Color.GREEN);
        	list_all_shops.setBackgroundColor(Color.GREEN);
        	list_floors.setBackgroundColor(Color.GREEN);
        	list_by_selection.setBackgroundColor(Color.GREEN);
        	mall_default_magnification.setBackgroundColor(Color.GREEN);
        	edit_mall.setBackgroundColor(Color.GREEN);
        	upload_to_web.setBackgroundColor(Color.GREEN);
        	button_parking.setBackgroundColor(Color.GREEN);
        	button_findme.setBackgroundColor(Color.GREEN);
        	button_download_updates.setBackgroundColor(Color.GREEN);
        	button_test_mall.setBackgroundColor(Color.GREEN);
        	button_mall_info.setBackgroundColor(Color.GREEN);
        	button_directions.setBackgroundColor(Color.GREEN);
        	delete_mall.setBackgroundColor(Color.RED);
		}
		// After a download started by set_download_updates, if a new mall row was installed and
		// not cancelled, it becomes the current mall and this screen closes.
		if(map_update_in_progress) {
			map_update_in_progress = false;
			if(Mall_restore_2.new_mall_rowid > 0) {
				if(!Mall_restore_2.cancel_was_pressed) {
					MallScoutActivity.MALLH_ROWID_LONG = Mall_restore_2.new_mall_rowid;
					finish();
				}
			}
		}
	}
	/**
	 * The rating lists are static or shared, so they are cleared here to keep them from carrying
	 * over to the next mall.
	 */
	@Override 
	protected void onDestroy() {
		Log.d(THIS_MODULE, "onDestroy");
		super.onDestroy();
		ratings_shop_name.clear();
        ratings_stars.clear();
        ratings_count.clear();
        ratings_lastdate.clear();
	}
    /**
     * Supplies the grid cells. It counts cells from the basic arrays plus the extra icons and, in
     * getView, gives the extra icons to positions after the basic ones in a fixed order, recording
     * each position in the activity's fields for the click listener.
     */
    public class ImageAdapter extends BaseAdapter {     
        private Context mContext;
        /**
         * Length of the basic array for this build, set by getCount; getView treats positions
         * below it as basic icons.
         */
        private int no_basic_icons = 0;
        /**
         * Per-icon flags, true once the icon has been given a position, so each extra icon is
         * placed at most once.
         */
        private boolean findme_icon_displayed = false;
        private boolean google_maps_icon_displayed = false;
        private boolean google_streetview_icon_displayed = false;
        private boolean delete_map_icon_displayed = false;
        private boolean website_icon_displayed = false;
        private boolean facebook_icon_displayed = false;
        private boolean twitter_icon_displayed = false;
        private boolean youtube_icon_displayed = false;
        private boolean report_errors_icon_displayed = false;
        /**
         * Working total used by getCount while it adds up the extra cells.
         */
        private int no_icons = 0;
        /**
         * The constructor starts with no extra icon placed.
         */
        public ImageAdapter(Context c) {
            mContext = c;
            findme_icon_displayed = false;
            google_maps_icon_displayed = false;
            google_streetview_icon_displayed = false; 
            delete_map_icon_displayed = false;
            website_icon_displayed = false;
            facebook_icon_displayed = false;
            twitter_icon_displayed = false;
            youtube_icon_displayed = false;
            report_errors_icon_displayed = false;
        }             
        /**
         * Online builds return the online array length (5, or 1 for MallMate). Offline, the count
         * is the basic array length plus 2, plus 1 for a "G" feature string, plus 1 per link
         * longer than one character, plus 2 more. Example: MallScout with 12 basic icons, a "G"
         * feature and only a website link gives 12+2+1+1+2 = 18 cells, positions 0 to 17.
         */
        public int getCount() {
            no_icons = mThumbIds.length;
            if(MallScoutActivity.compilation.equals("MallMate"))
                no_icons = mThumbIds_mallmate.length;
            // no_basic_icons is recorded before the extras are added. getView relies on getCount
            // having run first, which GridView does before it asks for views.
            no_basic_icons = no_icons;
            no_icons += 2;
            if( (MallScoutActivity.features.length() > 0) && (MallScoutActivity.features.substring(0, 1).equals("G")) )
                no_icons++;
            if(website_link.length() > 1)
                no_icons++;
            if(facebook_link.length() > 1)
                no_icons++;
            if(twitter_link.length() > 1)
                no_icons++;
            if(youtube_link.length() > 1)
                no_icons++;
            // In online mode the offline total is computed but not used.
            if(MallScoutActivity.online_shop )
                if(MallScoutActivity.compilation.equals("MallMate"))
                    return mThumbIds_online_mallmate.length;
                else
                    return mThumbIds_online.length;
            return no_icons + 2;
        }
        public Object getItem(int position) {
            return position;
        }
        public long getItemId(int position) {
            return position;
        }      
        /**
         * Fills one cell. Online and basic positions are taken from the arrays by index; later
         * positions get an extra icon.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            boolean icon_returned;
            ViewHolder holder;
            // A recycled cell is reused when one is offered; the holder caches its two child
            // views, so findViewById runs only once per cell.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.grid_item, null);

                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.grid_item_text);
                holder.thumb_image = (ImageView) convertView.findViewById(R.id.grid_item_image);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if(MallScoutActivity.online_shop) {
                if(MallScoutActivity.compilation.equals("MallMate")) {
                    // An image that cannot be decoded for lack of memory is skipped, leaving
                    // whatever the cell showed before.
                    try {
                        holder.thumb_image.setImageResource(mThumbIds_online_mallmate[position]);
                    } catch (OutOfMemoryError ignored) {    }
                    holder.title.setText(MallSelected.this.getString(mThumbs_text_online_mallmate[position]));
                } else {
                    try {
                        holder.thumb_image.setImageResource(mThumbIds_online[position]);
                    } catch (OutOfMemoryError ignored) {    }
                    holder.title.setText(MallSelected.this.getString(mThumbs_text_online[position]));      
                }                
            } else {
                icon_returned = false;
                // Basic positions take their label from mThumbs_text; for MallMate only the first
                // nine entries are reached.
                if(position < no_basic_icons) {
                    holder.title.setText(MallSelected.this.getString(mThumbs_text[position]));      
                }
                if(MallScoutActivity.compilation.equals("MallScout")) { 
                    if(position < no_basic_icons) {
                        try {
                            holder.thumb_image.setImageResource(mThumbIds[position]);
                        } catch (OutOfMemoryError ignored) {    }
                    }
                    // MallScout relabels position 2 as list floors and position 7 as edit mall
                    // info.
                    if(position == 2) {
                        holder.title.setText(MallSelected.this.getString(R.string.list_floors));      
                    }
                    if(position == 7) {
                        holder.title.setText(MallSelected.this.getString(R.string.edit_mall_info));      
                    }
                } else {
                    if(position < no_basic_icons) {
                        try {
                            holder.thumb_image.setImageResource(mThumbIds_mallmate[position]);
                        } catch (OutOfMemoryError ignored) {    }
                    }
                    // MallMate position 7 is the download icon; unless the mall's status is "U",
                    // it is greyed, titled "X" and made unclickable.
                    if( (position == 7) && (!mall_status.equals("U")) ) {
                        try {
                            holder.thumb_image.setImageResource(R.drawable.icon_nodownload_updates);
                        } catch (OutOfMemoryError ignored) {    }
                        holder.title.setText("X");
                        holder.thumb_image.setEnabled(false);
                        holder.thumb_image.setClickable(false);
                        holder.thumb_image.setBackgroundColor(Color.GRAY);
                    }
                }
                // For an extra cell, first release whichever icon this position showed last time,
                // so a redrawn cell gets the same icon again as long as earlier positions keep
                // theirs. Then take the first icon without a position, in the order find me,
                // Google Maps, Street View, website, Facebook, Twitter, YouTube, report errors,
                // delete; icon_returned stops the search once one icon is placed.
                if(position >= no_basic_icons) {
                    if(findme_button == position )  findme_icon_displayed = false;
                    if(google_maps_button == position )  google_maps_icon_displayed = false;
                    if(google_street_view_button == position )  google_streetview_icon_displayed = false;
                    if(report_errors_button == position )  report_errors_icon_displayed = false;
                    if(delete_map_button == position )  delete_map_icon_displayed = false;
                    if(website_button == position )  website_icon_displayed = false;
                    if(facebook_button == position )  facebook_icon_displayed = false;
                    if(twitter_button == position )  twitter_icon_displayed = false;
                    if(youtube_button == position )  youtube_icon_displayed = false;

                    if(MallScoutActivity.features.length() > 0) {
                        if(MallScoutActivity.features.substring(0, 1).equals("G")) {
                            // Find me is offered only when the feature string starts with "G",
                            // matching the extra cell getCount adds for it.
                            if(findme_icon_displayed == false) {
                                if(icon_returned == false) {
                                    findme_icon_displayed = true;
                                    icon_returned = true;
                                    try {
                                        holder.thumb_image.setImageResource(R.drawable.icon_find_me);
                                    } catch (OutOfMemoryError ignored) {    }          
                                    holder.title.setText(MallSelected.this.getString(R.string.find_me));      
                                    findme_button = position;
                                }
                            }
                        }
                    }
                    if(google_maps_icon_displayed == false) {
                        if(icon_returned == false) {
                            google_maps_icon_displayed = true;
                            icon_returned = true;
                            try {
                                holder.thumb_image.setImageResource(R.drawable.google_maps_icon);
                            } catch (OutOfMemoryError ignored) {    }          
                            holder.title.setText(MallSelected.this.getString(R.string.google_maps));      
                            google_maps_button = position;
                        }
                    }
                    if(google_streetview_icon_displayed == false) {
                        if(icon_returned == false) {
                            google_streetview_icon_displayed = true;
                            icon_returned = true;
                            try {
                                holder.thumb_image.setImageResource(R.drawable.icon_street_view);
                            } catch (OutOfMemoryError ignored) {    }          
                            holder.title.setText(MallSelected.this.getString(R.string.street_view));      
                            google_street_view_button = position;
                        }
                    }
                    // Link icons appear only for links longer than one character, the same test
                    // getCount uses.
                    if(website_link.length() > 1) {
                        if(website_icon_displayed == false) {
                            if(icon_returned == false) {
                                website_icon_displayed = true;
                                icon_returned = true;
                                try {
                                    holder.thumb_image.setImageResource(R.drawable.icon_explorer);
                                } catch (OutOfMemoryError ignored) {    }          
                                holder.title.setText(MallSelected.this.getString(R.string.mall_URL));      
                                website_button = position;
                            }
                        }
                    }
                    if(facebook_link.length() > 1) {
                        if(facebook_icon_displayed == false) {
                            if(icon_returned == false) {
                                facebook_icon_displayed = true;
                                icon_returned = true;
                                try {
                                    holder.thumb_image.setImageResource(R.drawable.facebook);
                                } catch (OutOfMemoryError ignored) {    }          
                                holder.title.setText(MallSelected.this.getString(R.string.mall_facebook));      
                                facebook_button = position;
                            }
                        }
                    }
                    if(twitter_link.length() > 1) {
                        if(twitter_icon_displayed == false) {
                            if(icon_returned == false) {
                                twitter_icon_displayed = true;
                                icon_returned = true;
                                try {
                                    holder.thumb_image.setImageResource(R.drawable.twitter);
                                } catch (OutOfMemoryError ignored) {    }          
                                holder.title.setText(MallSelected.this.getString(R.string.mall_twitter));      
                                twitter_button = position;
                            }
                        }
                    }
                    if(youtube_link.length() > 1) {
                        if(youtube_icon_displayed == false) {
                            if(icon_returned == false) {
                                youtube_icon_displayed = true;
                                icon_returned = true;
                                try {
                                    holder.thumb_image.setImageResource(R.drawable.icon_youtube);
                                } catch (OutOfMemoryError ignored) {    }          
                                holder.title.setText(MallSelected.this.getString(R.string.mall_youtube));      
                                youtube_button = position;
                            }
                        }
                    }
                    if(report_errors_icon_displayed == false) {
                        if(icon_returned == false) {
                            report_errors_icon_displayed = true;
                            icon_returned = true;
                            try {
                                holder.thumb_image.setImageResource(R.drawable.report_errors);
                            } catch (OutOfMemoryError ignored) {    }          
                            holder.title.setText(MallSelected.this.getString(R.string.report_errors));      
                            report_errors_button = position;
                        }
                    }
                    // Delete is tried last, so it lands in the final cell when every other icon
                    // already has a position.
                    if(delete_map_icon_displayed == false) {
                        if(icon_returned == false) {
                            delete_map_icon_displayed = true;
                            try {
                                holder.thumb_image.setImageResource(R.drawable.icon_delete_map);
                            } catch (OutOfMemoryError ignored) {    }          
                            holder.title.setText(MallSelected.this.getString(R.string.menu_delete));      
                            delete_map_button = position;
                        }
                    }
                }
            }
            // The cell's image is tagged with its position.
            holder.thumb_image.setTag(position);
            return convertView;
        }      
        /**
         * Holder for the cell's title and image, stored as the cell's tag.
         */
        private class ViewHolder {
            private TextView title;
            private ImageView thumb_image;
        }
        // references to our items
        private Integer[] mThumbIds = {
            R.drawable.icon_specials,
            R.drawable.icon_events2,
            R.drawable.icon_list_floors,
            R.drawable.icon_list_stores,
            R.drawable.icon_alternate_list,
            R.drawable.icon_directions,
            R.drawable.icon_information,
            R.drawable.icon_edit,
            R.drawable.icon_parking,
            R.drawable.icon_upload,
            R.drawable.icon_test_map,
            R.drawable.icon_copy
        };
        /**
         * The nine MallMate basic icons, indexed by the same offline switch; position 2 opens the
         * floor list and position 7 downloads updates.
         */
        private Integer[] mThumbIds_mallmate = {
            R.drawable.icon_specials,
            R.drawable.icon_events2,
            R.drawable.icon_goto_map,
            R.drawable.icon_list_stores,
            R.drawable.icon_alternate_list,
            R.drawable.icon_directions,
            R.drawable.icon_information,
            R.drawable.icon_download_updates,
            R.drawable.icon_parking
        };
        /**
         * Online icons, in the order of the online switch: list, edit, upload, copy, delete.
         */
        private Integer[] mThumbIds_online = {
            R.drawable.icon_list_stores,
            R.drawable.icon_edit,
            R.drawable.icon_upload,
            R.drawable.icon_copy,
            R.drawable.icon_delete_map
        };
        /**
         * The only online MallMate cell; any tap on it asks to delete.
         */
        private Integer[] mThumbIds_online_mallmate = {
                R.drawable.icon_delete_map
           };
        /**
         * Labels for the basic positions, shared by both builds. getView overrides positions 2 and
         * 7 for MallScout, and position 7 for MallMate when no update is available.
         */
        private Integer[] mThumbs_text = {
                R.string.specials2,
                R.string.events,
                R.string.mall_GPS_update,
                R.string.list_stores,
                R.string.alternate_list,
                R.string.directions,
                R.string.icon_information,
                R.string.update_required,
                R.string.parking,
                R.string.upload_map,
                R.string.test_map,
                R.string.copy
        };
        /**
         * Labels for the online grid, index for index with mThumbIds_online.
         */
        private Integer[] mThumbs_text_online = {
                R.string.list_stores,
                R.string.edit_mall_info,
                R.string.upload_map,
                R.string.copy,
                R.string.menu_delete
        };
        /**
         * Label of the single online MallMate cell.
         */
        private Integer[] mThumbs_text_online_mallmate = {
                R.string.menu_delete
           };
     }
}
