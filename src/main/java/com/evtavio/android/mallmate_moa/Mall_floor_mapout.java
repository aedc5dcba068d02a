/*
 * Hosts the mall floor-map screen. onCreate reads the launch extras first, then the section's tile
 * size from the database, copies the screen's localized texts into public static fields and adds a
 * Map_view to the game area frame. A two-slot advert strip sits beside the map; it is shown only
 * for a non-MallScout compilation in online mode "M", when no user directions were requested and
 * the advertising type contains "1". The slot indexes, flip flag and adapter are static, so
 * obtain_new_advert can fill them from a background thread and post a refresh to the main looper;
 * the adapter draws one row per filled slot, and tapping a row opens Mall_floor_advert for that
 * slot's advert.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Scanner;

public class Mall_floor_mapout extends Activity {
	
	private static final String THIS_MODULE="Mall_floor_mapout";
	private Long mall_rowid;
	private Long section_rowid;
	/**
	 * Static so refresh_advert and the background advert thread can reach it without an instance;
	 * onDestroy clears it only when it still belongs to the activity being destroyed.
	 */
	private static adapter_voucher_list adapter2;
	/**
	 * Set from the USER_DIRECTIONS extra, where the value "YES" hides the advert strip; it is null
	 * when extras exist but lack that key.
	 */
	private String user_directions="";
	
	public static String[] background_colours_array;
	public static TextView floor_description;
	/**
	 * Grid cell size, default 60. extract_preferences replaces it only with a positive tile size
	 * from the section record, and because it is static it keeps whatever value the last section
	 * set.
	 */
	public static int tile_size=60;
	public static String orientation="N";
	public static int BUFFER_AXIS=80;
	/**
	 * Compared against 480 in onCreate: a value from 1 to 479 stores "S" under SCREEN_VSIZE, and
	 * anything else, including the initial 0, stores a single space.
	 */
	public static int screen_vertical_size=0;
	/**
	 * These text fields hold placeholder values until onCreate copies the localized resource
	 * strings in; each creation of the activity overwrites them.
	 */
	public static String categories_view_text=" ";
	public static String department_view_text=" ";
	public static String perimeter_view_text=" ";
	public static String walking_view_text=" ";
	public static String shading_view_text=" ";
	public static String relative_view_text=" ";
	public static String shop_number_view_text=" ";
	public static String adjust_text_size_text="";
	public static String adjust_icon_size_text="";
	public static String adjust_map_scale_text="";
	public static String workstation_view_text=" ";
	public static String room_number_view_text=" ";
	public static String zero_gps_text=" ";
	public static String geotag_mode=" ";
	public static String geotag_mode_no_gps=" ";
	public static String empty_shop_mode=" ";
	public static String msg_rotate=" ";
	public static String msg_reset=" ";
	public static String msg_design=" ";
	public static String msg_floor=" ";
	public static String msg_help=" ";
	public static String msg_function=" ";
	public static String msg_findme=" ";
	public static String msg_3d_view=" ";
	public static String msg_outline_view="";
	public static String msg_auto=" ";
	public static String msg_auto_rotate=" ";
	public static String msg_reserved=" ";
	public static String not_within_mall=" ";
	public static String text_align_above_horizontal=" ";
	public static String text_align_below_horizontal=" ";
	public static String text_align_left_vertical=" ";
	public static String text_align_right_vertical=" ";
	public static String text_align_left_NE=" ";
	public static String text_align_right_NE=" ";
	public static String text_align_left_SE=" ";
	public static String text_align_right_SE=" ";
	public static String help_more=" ";
	public static String help_me_again=" ";
	public static String help_me_again2=" ";
	public static String help_me_again3=" ";
	public static String help_zoom_in=" ";
	public static String help_zoom_out=" ";
	public static String help_zoom_1=" ";
	public static String help_zoom_2=" ";
	public static String help_rotate=" ";
	public static String help_rotate2="";
	public static String help_floor_change=" ";
	public static String help_floor_change2=" ";
	public static String help_floor_change3=" ";
	public static String help_floor_change4=" ";
	public static String help_reset=" ";
	public static String help_function=" ";
	public static String help_function1=" ";
	public static String help_function3=" ";
	public static String help_function4=" ";
	public static String help_function5=" ";
	public static String help_gps1=" ";
	public static String help_gps2=" ";
	public static String help_atm_1=" ";
	public static String help_atm_2=" ";
	public static String help_atm_3=" ";
	public static String help_escalator_1=" ";
	public static String help_escalator_2=" ";
	public static String help_escalator_3=" ";
	public static String help_escalator_4=" ";
	public static String help_lift=" ";
	public static String help_stairs=" ";
	public static String help_exit_street=" ";
	public static String help_exit_park=" ";
	public static String help_directions_1=" ";
	public static String help_directions_2=" ";
	public static String help_directions_3=" ";
	public static String help_directions_4=" ";
	public static String help_directions_5=" ";
	public static String help_directions_6=" ";
	public static String help_directions_7=" ";
	public static String help_appearance_1=" ";
	public static String help_appearance_2=" ";
	public static String help_appearance_3=" ";
	public static String help_appearance_4=" ";
	public static String help_appearance_5=" ";
	public static String help_appearance_5a=" ";
	public static String help_appearance_6=" ";
	public static String help_appearance_7=" ";
	public static String help_appearance_8=" ";
	public static String help_appearance_9=" ";
	public static String help_navigate_1=" ";
	public static String help_navigate_2=" ";
	public static String help_navigate_3=" ";
	public static String help_navigate_4=" ";
	public static String help_navigate_5=" ";
	public static String help_navigate_5a=" ";
	public static String help_navigate_6=" ";
	public static String help_navigate_7=" ";
	public static String help_navigate_8=" ";
	public static String help_red_flag_1=" ";
	public static String pref_text_size_key="";
	public static String pref_icon_size_key="";
	public static String double_tap_to_end="";
	public static String screen_size="";
	/**
	 * Evacuation flags, cleared and then set again from the EVACUATE extra on every launch.
	 */
	private static boolean path_evacuate_option=false;
	public static boolean path_evacuate_route=false;
	/**
	 * Set while a background advert pick is running; a thread that finds it set skips both its
	 * pick and its refresh.
	 */
	private static boolean random_extract_busy=false;
	/**
	 * Time of the last timed advert pick, used to space timed picks more than 3 seconds apart.
	 */
	private static String last_advert_date="";
	/**
	 * Advert indexes for the two strip slots; -1 marks an empty slot, and getCount counts only the
	 * non-negative ones.
	 */
	private static int advert_ndx1=-1;
	private static int advert_ndx2=-1;
	/**
	 * True sends the next pick into slot 1 and false into slot 2, so successive picks alternate
	 * between the slots.
	 */
	private static boolean advert_flip=true;
	private static boolean advert_visible=true;
	private GridView gallery_advert_list;
	private FrameLayout gallery_frame_advert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		Log.i(THIS_MODULE, "oncreate");
		// Must run before extract_preferences, which needs section_rowid, and before the advert
		// checks, which read user_directions.
		setRowIdFromIntent();
		extract_preferences();
        setContentView(R.layout.map_area);
        FrameLayout frame=(FrameLayout)findViewById(R.id.game_area);
        floor_description=(TextView)findViewById(R.id.floor_description);
        gallery_frame_advert=(FrameLayout)findViewById(R.id.gallery_frame_advert);
        gallery_advert_list=(GridView)findViewById(R.id.gallery_advert_list);
        // With the "L" background setting the description bar takes the app's cyan; otherwise it
        // is light grey.
        if (MallScoutActivity.BACKGROUND_COLOR.equals("L")) {
        	floor_description.setBackgroundColor(MallScoutActivity.background_colour_cyan);
        } else {
        	floor_description.setBackgroundColor(Color.LTGRAY);
        }
        
        // The advert state is static and survives earlier instances, so it is reset here before
        // the visibility checks, and each check that follows can only turn the strip off.
        advert_visible=true;
        advert_ndx1=-1;
        advert_ndx2=-1;
        advert_flip=true;
        if (MallScoutActivity.compilation.equals("MallScout")) {
        	advert_visible=false;
        } 
        if (!MallScoutActivity.online_mode.equals("M")) {
        	advert_visible=false;
        }
        if (user_directions!=null && user_directions.equals("YES")) {
        	advert_visible=false;
        }
        // The advertising type must contain the character "1" somewhere for adverts to show, since
        // indexOf returns -1 when it is absent.
        int x=Specials_display.advertising_type.indexOf("1");
        if (x<0) {
        	advert_visible=false;
        }        
        if (advert_visible) {
	        adapter2=new adapter_voucher_list(this);
	        gallery_advert_list.setAdapter(adapter2);
	        gallery_frame_advert.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);	
	        gallery_advert_list.setOnItemClickListener( new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	// Position 0 maps to slot 1 and any other position to slot 2, the same mapping
	        	// getView uses.
	        	if (position==0) {
	        		set_intent_advert(advert_ndx1);
	        	} else {
	        		set_intent_advert(advert_ndx2);
	        	}
	        	return;
	        }
	        });
        } else {
        	// GONE rather than invisible, so the strip takes no layout space.
        	gallery_frame_advert.setVisibility(View.GONE);
        }
        // Created here but attached to the frame only after the texts below are loaded.
        Map_view image=new Map_view(this);
		// get_preferences already gives a single space for a missing key; the null check keeps the
		// comparison below from failing on a stored null.
		String screen_vsize=get_preferences("SCREEN_VSIZE");
		if (screen_vsize==null) {
			screen_vsize=" ";
		}
		String screen_size1=" ";
		if ((screen_vertical_size>0) && (screen_vertical_size<480)) {
			screen_size1="S";
		}
		// Writes the preference only when the size class has changed, so most launches skip the
		// commit. Example: screen_vertical_size 400 with a stored " " writes "S".
		if (!screen_vsize.equals(screen_size1)) {
	    	change_preferences("SCREEN_VSIZE", screen_size1);
		}
		// Copies the localized strings into the public static fields, so later readers see the
		// language of the most recent creation.
		categories_view_text=getString(R.string.categories_view);
		department_view_text=getString(R.string.department_view);
		perimeter_view_text=getString(R.string.perimeter_view);
		walking_view_text=getString(R.string.walking_view);
		shading_view_text=getString(R.string.shading_view);
		relative_view_text=getString(R.string.relative_view);
		adjust_text_size_text=getString(R.string.pref_default_text_size_title);
		adjust_icon_size_text=getString(R.string.pref_default_icon_size_title);
		adjust_map_scale_text=getString(R.string.adjust_default_scale);
		shop_number_view_text=getString(R.string.shop_number_view);
		workstation_view_text=getString(R.string.workstation_view);
		room_number_view_text=getString(R.string.room_number_view);
		zero_gps_text=getString(R.string.zero_gps);
		geotag_mode=getString(R.string.geotag_mode);
		geotag_mode_no_gps=getString(R.string.geotag_mode_no_gps);
		empty_shop_mode=getString(R.string.empty_shop_mode);
		msg_rotate=getString(R.string.msg_rotate);
		msg_reset=getString(R.string.icon_reset);
		msg_design=getString(R.string.msg_design);
		msg_floor=getString(R.string.msg_floor);
		msg_help=getString(R.string.help);
		msg_function=getString(R.string.icon_function);
		msg_findme=getString(R.string.find_me);
		msg_3d_view=getString(R.string.msg_3d_view);
		msg_outline_view=getString(R.string.msg_outline_view);
		msg_auto=getString(R.string.msg_auto);
		msg_reserved=getString(R.string.reserved);
		msg_auto_rotate=getString(R.string.msg_auto_rotate);
		not_within_mall=getString(R.string.you_not_inside_mall);	
		help_more=getString(R.string.more);
		help_me_again=getString(R.string.help_me_again);
		help_me_again2=getString(R.string.help_me_again2);
		help_me_again3=getString(R.string.help_me_again3);
		help_zoom_in=getString(R.string.help_zoom_in);
		help_zoom_out=getString(R.string.help_zoom_out);
		help_zoom_1=getString(R.string.help_zoom_1);
		help_zoom_2=getString(R.string.help_zoom_2);
		help_rotate=getString(R.string.help_rotate);
		help_rotate2=getString(R.string.help_rotate2);
		help_floor_change=getString(R.string.help_floor_change);
		help_floor_change2=getString(R.string.help_floor_change2);
		help_floor_change3=getString(R.string.help_floor_change3);
		help_floor_change4=getString(R.string.help_floor_change4);
		help_reset=getString(R.string.help_reset);
		help_function=getString(R.string.help_function);
		help_function1=getString(R.string.help_function1);
		help_function3=getString(R.string.help_function3);
		help_function4=getString(R.string.help_function4);
		help_function5=getString(R.string.help_function5);
		help_gps1=getString(R.string.help_gps1);
		help_gps2=getString(R.string.help_gps2);
		help_atm_1=getString(R.string.help_atm_1);
		help_atm_2=getString(R.string.help_atm_2);
		help_atm_3=getString(R.string.help_atm_3);
		help_escalator_1=getString(R.string.help_escalator_1);
		help_escalator_2=getString(R.string.help_escalator_2);
		help_escalator_3=getString(R.string.help_escalator_3);
		help_escalator_4=getString(R.string.help_escalator_4);
		help_lift=getString(R.string.icon_lift);
		help_stairs=getString(R.string.stairs);
		help_exit_street=getString(R.string.help_exit_street);
		help_exit_park=getString(R.string.help_exit_park);
		help_directions_1=getString(R.string.help_directions_1);
		help_directions_2=getString(R.string.help_directions_2);
		help_directions_3=getString(R.string.help_directions_3);
		help_directions_4=getString(R.string.help_directions_4);
		help_directions_5=getString(R.string.help_directions_5);
		help_directions_6=getString(R.string.help_directions_6);
		help_directions_7=getString(R.string.help_directions_7);
		help_appearance_1=getString(R.string.help_appearance_1);
		help_appearance_2=getString(R.string.help_appearance_2);
		help_appearance_3=getString(R.string.help_appearance_3);
		help_appearance_4=getString(R.string.help_appearance_4);
		help_appearance_5=getString(R.string.help_appearance_5);
		help_appearance_5a=getString(R.string.help_appearance_5a);
		help_appearance_6=getString(R.string.help_appearance_6);
		help_appearance_7=getString(R.string.help_appearance_7);
		help_appearance_8=getString(R.string.help_appearance_8);
		help_appearance_9=getString(R.string.help_appearance_9);
		help_navigate_1=getString(R.string.help_navigating_maps_1);
		help_navigate_2=getString(R.string.help_navigating_maps_2);
		help_navigate_3=getString(R.string.help_navigating_maps_3);
		help_navigate_4=getString(R.string.help_navigating_maps_4);
		help_navigate_5=getString(R.string.help_navigating_maps_5);
		help_navigate_5a=getString(R.string.help_navigating_maps_5a);
		help_navigate_6=getString(R.string.help_navigating_maps_6);
		help_navigate_7=getString(R.string.help_navigating_maps_7);
		help_navigate_8=getString(R.string.help_navigating_maps_8);
		help_red_flag_1=getString(R.string.help_red_flag_1);
		text_align_above_horizontal=getString(R.string.text_align_above_horizontal);
		text_align_below_horizontal=getString(R.string.text_align_below_horizontal);
		text_align_left_vertical=getString(R.string.text_align_left_vertical);
		text_align_right_vertical=getString(R.string.text_align_right_vertical);
		text_align_left_NE=getString(R.string.text_align_left_NE);
		text_align_right_NE=getString(R.string.text_align_right_NE);
		text_align_left_SE=getString(R.string.text_align_left_SE);
		text_align_right_SE=getString(R.string.text_align_right_SE);
		double_tap_to_end=getString(R.string.double_tap_to_end);
		screen_size=getString(R.string.screen_size);
		pref_text_size_key=getString(R.string.pref_default_text_size_key);
		pref_icon_size_key=getString(R.string.pref_default_icon_size_key);
		// add the map view to the game area
        frame.addView(image);	    	
    	Log.i(THIS_MODULE, "end oncreate");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Blocks the calling thread; an interrupt ends the wait early and only prints the stack trace.
	 */
	private static void enter_wait(long mseconds) {
		try {
			Thread.sleep(mseconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Starts Mall_floor_advert for one advert. The mall row id from MallScoutActivity is narrowed
	 * to int before it is passed, and the search argument is always empty. Example: tapping row 0
	 * passes advert_ndx1.
	 */
	private void set_intent_advert(int index) {
		Intent i2=null;
		i2=new Intent(this, Mall_floor_advert.class);
		int mall_rowid=(int)MallScoutActivity.MALLH_ROWID_LONG;
   		i2.putExtra("ADVERT_INDEX", index);
   		i2.putExtra("MALL_ROWID", mall_rowid);
   		i2.putExtra("SEARCH_ARGUMENT", "");
   		startActivity(i2);		
	}
	
	/**
	 * Picks a random advert on a background thread and stores it in the next slot. With test_clock
	 * set, it measures the seconds since last_advert_date and picks only when more than 3 have
	 * passed; with it clear, seconds is forced to 4 so a pick always happens. Example: two timed
	 * calls 5 s apart fill slot 1, then slot 2. No thread starts when no advert images are loaded.
	 */
	private static void obtain_new_advert(final boolean test_clock) {
		if (Specials_display.advertising_urlimage.size()>0) {
			Thread thread=new Thread(new Runnable() {
				public void run() {
					// When another pick is in progress, this thread does nothing: no pick and no
					// refresh.
					if (!random_extract_busy) {
						random_extract_busy=true;
						long seconds;
						if (test_clock) {
							MallScoutActivity.get_current_time();
							seconds=MallScoutActivity.date_difference(last_advert_date, MallScoutActivity.current_date);
						} else {
							seconds=4;
						}
						if (seconds>3) {
							if (test_clock) {
								// Only timed picks move the clock, so an untimed pick leaves the
								// spacing unchanged.
								last_advert_date=MallScoutActivity.current_date;
							}
							int x=Specials_display.get_random_advert(true);
							// A negative result from get_random_advert leaves both slots and the
							// flip flag unchanged.
							if (x>=0) {
								if (advert_flip) {
									advert_flip=false;
									advert_ndx1=x;
								} else {
									advert_flip=true;
									advert_ndx2=x;															
								}
							}
						}
						random_extract_busy=false;
						// The adapter must be notified on the main thread, so the refresh is
						// posted to the main looper; adapter2 may have been cleared by onDestroy
						// in the meantime, hence the null check.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								if (adapter2!=null) {
									adapter2.notifyDataSetChanged();
								}
							}
						});
					}
				}
			});
			thread.start();
		}	
	}

	public void onConfigurationChanged() {
		return;
	}
	
	// refresh advert
	public static void refresh_advert() {
		// Does nothing while the strip is hidden. The notify here runs at once, before the
		// background pick finishes, and the pick posts its own notify when it is done.
		if (advert_visible) {
			obtain_new_advert(true);
			adapter2.notifyDataSetChanged();
		}
	}
		
	/**
	 * commit writes synchronously, so the new value is stored before onCreate continues.
	 */
	private void change_preferences(String key, String new_value) {
	    SharedPreferences my_preferences=PreferenceManager.getDefaultSharedPreferences(this);	
		SharedPreferences.Editor change_preference=my_preferences.edit();
		change_preference.putString(key, new_value);
		change_preference.commit();
	}
	
	/**
	 * A missing key yields a single space, not null.
	 */
	private String get_preferences(String key) {
	    SharedPreferences my_preferences=PreferenceManager.getDefaultSharedPreferences(this);	
	    String temp_data1=my_preferences.getString(key, " ");
	    return temp_data1;
	}
	
	/**
	 * Reads the mall_tilesize column of the section record for section_rowid, and does nothing
	 * when section_rowid is null or not positive. Text that does not start with a positive integer
	 * leaves tile_size as it was. Example: "48" sets 48, while "abc" parses to 0 and keeps the old
	 * value.
	 */
	public void extract_preferences() {
		String tile_size_contents=" ";
		if ((!(section_rowid==null)) && (section_rowid > 0)) {
			Cursor old_section_data=MallScoutActivity.mDbHelper.get_section_record(section_rowid);
			if (!(old_section_data==null)) {
				// Only the first row of the cursor is read.
				old_section_data.moveToFirst();
		  		tile_size_contents=old_section_data.getString(
		  				  			   old_section_data.getColumnIndexOrThrow
		  				  			   ("mall_tilesize"));	
		  		old_section_data.close();
		  	}
			int x=pack(tile_size_contents);
			if (x > 0) {
				tile_size=x;
			}
		}
	}

	/**
	 * Bundle.getLong returns 0 for a missing key, so a launch without "section_id" gives 0 and
	 * extract_preferences skips the database read.
	 */
	private void setRowIdFromIntent() {
        Bundle extras = getIntent().getExtras();         
        mall_rowid = (extras != null) ? extras.getLong("_id") : null;
        section_rowid = (extras != null) ? extras.getLong("section_id") : null;
        user_directions = (extras != null) ? extras.getString("USER_DIRECTIONS") : ""; 
        String temp_evacuate=(extras!=null) ? extras.getString("EVACUATE") : " ";
        // Both flags are static, so they are cleared first to drop values left by an earlier
        // launch.
        path_evacuate_option=false;
        path_evacuate_route=false;
        if (temp_evacuate!=null) {
	        // Only the exact text "YES" sets the option and only "ROUTE" sets the route flag; any
	        // other value leaves both false.
	        if ((temp_evacuate.length()>2) && (temp_evacuate.equals("YES"))) {
	        	path_evacuate_option=true;
	        }
	        if ((temp_evacuate.length()>4) && (temp_evacuate.equals("ROUTE"))) {
	        	path_evacuate_route=true;
	        }
        }
    }	

	/**
	 * Returns the first whitespace-separated token as an int, or 0 for an empty or blank string or
	 * a first token that is not an integer.
	 */
	private int pack(String input) {
		Scanner mdb2;
		int x;
		mdb2=new Scanner(input);
		if (mdb2.hasNextInt()) {
			x=mdb2.nextInt();
		} else {
			x=0;
		}
		mdb2.close();
		return(x);
	}
	
	@Override
    protected void onPause() {
        super.onPause();  // Always call the superclass method first
        Log.d(THIS_MODULE, "onPause");
    }
    
    @Override
    protected void onResume() {
        super.onResume();  // Always call the superclass method first
        Log.d(THIS_MODULE, "onResume");
    }

    @Override
    protected void onDestroy() {
        // adapter2 is shared across instances, and a newer instance may already have installed its
        // own. Only the adapter created by this activity is dropped, and the strip is marked
        // hidden so refresh_advert stops notifying.
        if (adapter2!=null && adapter2.context==this) {
        	adapter2=null;
        	advert_visible=false;
        }
        super.onDestroy();
    }
    
    /**
     * Lists the filled advert slots. It reads the static slot indexes and the Specials_display
     * lists directly and keeps only the Context needed to inflate rows.
     */
    private class adapter_voucher_list extends BaseAdapter {
        private Context context;
        public adapter_voucher_list(Context context) {
   		this.context=context;	
   		}	
	
        @Override
        public int getCount() {
        		// Counts the filled slots, giving 0, 1 or 2 rows. Example: ndx1 5 and ndx2 -1 give
        		// one row.
        		int x=0;
        		if (advert_ndx1>=0) {
        			x++;
        		}
        		if (advert_ndx2>=0) {
        			x++;
        		}
        		return(x);
        }
	
        @Override
        public Object getItem(int position) {
        		return position;
        }
	
        @Override
        public long getItemId(int position) {
        		return position;
        }
	
        /**
         * Builds one advert row from its title, image, distance and days-left message. Rows are
         * recycled through the ViewHolder tag, so the texts are set again on each call.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	View rowView=convertView;
            if (rowView==null) {
        		LayoutInflater infalInflater=(LayoutInflater)context.getSystemService
        										 (Context.LAYOUT_INFLATER_SERVICE);
        		rowView=infalInflater.inflate(R.layout.online_list_row8, null);
        		ViewHolder viewHolder=new ViewHolder();
        		viewHolder.loc_title=(TextView)rowView.findViewById(R.id.mall_list_title); 
        		viewHolder.loc_distance=(TextView)rowView.findViewById(R.id.mall_list_distance); 
        		viewHolder.loc_message=(TextView)rowView.findViewById(R.id.mall_list_message); 
        		viewHolder.loc_advert=(ImageView)rowView.findViewById(R.id.thumbnail_advert);        	 
            	rowView.setTag(viewHolder);
           }
           ViewHolder holder=(ViewHolder)rowView.getTag();  
           // Row 1 shows slot 2, and any other position shows slot 1.
           int advert_index=advert_ndx1;
           if (position==1) {
        	   advert_index=advert_ndx2;
           }
           String shop_name="";
           String title="";
           String end_date="";
           if (advert_index>=0) {
    		   shop_name=Specials_display.advertising_shop_name.get(advert_index);
    		   title=Specials_display.advertising_title.get(advert_index);
    		   end_date=Specials_display.advertising_end_date.get(advert_index);
    		   Bitmap bmp=Specials_display.extract_advert(advert_index);
    	       Mall_advertising_message.reset_image_size(((ImageView)holder.loc_advert), bmp, "B");
    		   holder.loc_advert.setImageBitmap(bmp);
           } else {
        	   shop_name=Specials_display.advertising_shop_name.get(advert_index);
           }
		   // A title of exactly "&nbsp;" counts as empty.
		   if (title.equals("&nbsp;")) {
			   title="";
		   }
		   // A shop name longer than 2 characters replaces the advert title. Example: shop name
		   // "Abc" with title "Sale" shows "Abc", while the name "Ab" keeps "Sale".
		   if (!(shop_name==null) && (shop_name.length()>2)) {
			   title=shop_name;
		   }
		   // In the MallScout compilation the advert id is appended on a new line.
		   if (MallScoutActivity.compilation.equals("MallScout")) {
			   if (advert_index >= 0)
		       title=title.concat("\n id:").concat(Specials_display.advertising_id.get(advert_index));
		   }
		   // Cleared first so a recycled row does not keep an earlier distance.
		   holder.loc_distance.setText("");
           int count;
		   String gps_location=Specials_display.advertising_gps_location.get(advert_index);
			count=0;
			// Polls the busy flag 7 times and sleeps 100 ms only while it is set, so the row waits
			// at most 700 ms for another range calculation to finish.
			while (count<7) {
				count++;
				if (Mall_floor_advert.calculate_store_range_busy) {
					enter_wait(100);		
				}
			}
			// If the calculation is still busy after the wait, the distance stays empty.
			if (!Mall_floor_advert.calculate_store_range_busy) {
				if ((!(gps_location==null)) && (gps_location.length()>4)) {
					// Only locations longer than 4 characters that start with "GPS:" or "GPX:" get
					// a distance.
					if ((gps_location.substring(0,4).equals("GPS:")) || 
						(gps_location.substring(0,4).equals("GPX:"))) {
						ArrayList<String> search_shop_name=new ArrayList<String>();
						ArrayList<Integer> search_mall_index=new ArrayList<Integer>();						
						search_shop_name.clear();
						search_mall_index.clear();
						// The result lists are throwaway locals; only
						// Mall_floor_advert.nearest_distance is read afterwards.
						Mall_floor_advert.calculate_store_range
							 			 (advert_index,"",search_shop_name,search_shop_name,search_shop_name,
							 			  search_mall_index,search_shop_name, false);
						holder.loc_distance.setText(Mall_floor_advert.nearest_distance);			
					}
				}
			}
		   String msg1="";
		   // Seconds from the current date until the advert's end date, as computed by
		   // date_difference.
		   long seconds=MallScoutActivity.date_difference(MallScoutActivity.current_date, end_date); 
		   // Integer division truncates toward zero. Example: 172800 seconds gives 2 days, and
		   // anything from -86399 to 86399 gives 0, which shows the last-day message.
		   int days=(int)seconds/86400;
		   String lon;		   
		   // Only 1 to 59 days shows a countdown. Negative values or values of 60 and over leave
		   // the message view empty.
		   if ((days > 0) && (days < 60)) {
				Formatter display_lon=new Formatter();
				display_lon.format("%d",days);			
				lon=display_lon.toString();
				display_lon.close();
				// Example: 2 days shows the days_left text followed by "2".
				msg1=getString(R.string.days_left).concat(lon);		
			}
			if (days==0) {
				msg1=getString(R.string.last_day_for_special);
			}
			holder.loc_message.setText(msg1);
			// The message turns blue only when there is a message to show.
			if (msg1.length()>0) {
				holder.loc_message.setTextColor(Color.BLUE);
			}
		    holder.loc_title.setText(title);
		    holder.loc_title.setTextColor(Color.BLUE);  
           return rowView;  
        }	
	
        /**
         * Caches the row's child views so that findViewById runs only when a row is first
         * inflated.
         */
        private class ViewHolder {
        	private TextView loc_title;
        	private TextView loc_distance;
        	private TextView loc_message;
        	private ImageView loc_advert;
        }
    }
	
}
