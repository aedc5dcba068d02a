/*
 * Drives the app's start screen: it reads shared preferences into static settings, opens the local
 * database, starts location updates and builds a name-sorted list of installed malls kept in many
 * parallel static lists. onCreate runs get_all_preferences, the network test, init_all, start_gps,
 * display_menu and extract_M_headers in that order. Each onResume repeats the preference read,
 * rebuilds the screen and fills the visible rows through display_m_headers. Background threads
 * fetch mall logos, look for newer maps through SOAP calls and resolve missing mall and region
 * ids, writing results into the same static lists and the database. Gallery buttons and the
 * options menu open the other screens, and static helpers add, compare and format 14-character
 * yyyyMMddkkmmss date strings.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

/**
 * Also serves as the LocationListener for its own location requests; much of its state sits in
 * static fields so the static helpers below can use it without an instance.
 */
public class MallScoutActivity extends Activity implements LocationListener  { 
	
	public static final int ACTIVITY_CREATE = 0;
	public static final String LISTALL = "LIST ALL ITEMS";
	public static final String MALL_SHOP_ROWID = "SHOP ROWID";
	public static final String MALL_UPLOAD="MALL UPLOAD";
	public static final String NODE_LEVEL = "NODE_LEVEL";
	private static final int RC_SIGN_IN = 0;
	public static final String SCOUT_USERID_NAME = "scout_userid_name";
	/**
	 * Either MallScout or MallMate. onCreate sets it from the package name, but
	 * get_all_preferences later recomputes it from the TESTING_COMPILATION preference and the
	 * package name, and many branches below pick menus, screens and checks by it.
	 */
	public static String compilation="MallScout";
	public static String entity_type="M";
	public static String ROOT_NAME="$$$ ROOT $$$";
	public static String current_shop_name=" ";
	public static int current_shop_rowid=0;
	public static boolean current_inside_corridor=true;
	public static String view_option="G";
	public static String view_3d="N"; 
	public static String view_outline="";
	public static String last_map_update_notice="";
	public static String last_version_update_notice="";
	public static String mallmate_version="MallMate Version 1.0";
	private static String mallscout_version="MallScout Version 3.5";
	private static String online_version="Online Shopping Version 1.2";
	public static boolean display_version_upgrade=false;
	public static String view_auto_rotate="N";
	/**
	 * Rowid of the online-stores mall; saved as ONLINE_ROWID and moved to the new rowid when
	 * copy_online_mall replaces that mall.
	 */
	public static int online_rowid=0;
	/**
	 * A value above 0, together with Mall_restore_3.new_mall_rowid above 0, makes onResume run
	 * copy_online_mall, which sets it back to -1.
	 */
	public static int updated_online_rowid=-1;  //used to copy alternate urls after updating online mall download
	/**
	 * Saved as ONLINE_MODE; a stored O makes onCreate go straight to the online stores screen at
	 * start-up.
	 */
	public static String online_mode="";    //O=online stores,L=local online stores,M=mall
	public static String online_combined_list="";
	public static int screen_width=0;
	public static int screen_height=0;
	public static String orientation="";
	public static int DEFAULT_TEXT_SIZE=20;
	public static String BACKGROUND_COLOR="C";
	public static int ICON_SIZE=10;
	/**
	 * Name prefix of the online-stores pseudo mall: a name longer than this text and starting with
	 * it is treated as online by the row adapter, the update check and mall selection.
	 */
	public static String online_stores="Online Stores";
	public static String online_stores_country_id="11";
	public static Boolean online_shop=false;
	/**
	 * Name of the index entry, which display_m_headers leaves out of the rows in MallMate.
	 */
	public static String mall_index="zzz - Mall Index";
	public static String mall_index_mallid ="599";
	/**
	 * Read from the floor-change preference, in order of precedence; EL when nothing is stored.
	 */
	public static String ESCALATOR_CHOICE="ELS";    //e=escalators,l=lifts,s=steps,y=stairs cumulative
	/**
	 * Replaced from the pace-size preference only by a positive whole number.
	 */
	public static int pace_size=70;
	public static String SHOW_DISTANCE=" ";
	public static String UNIT_OF_MEASURE="M";    //Metric, Feet, Yards
	public static boolean show_store_details_onclick=false;
	public static boolean scale_in_mm=false;
	public static String zone=" ";
	private static String country_id_selected="";
	public static long MALLH_ROWID_LONG=0;
	public static String mall_id="0"; //action script mall id
	private static String mall_country_id="";
	public static String features=" ";   //flags
	public static int regionid=0; //script region
	private static String extracted_state_name="";
	private static String extracted_stateid="";
	public static String current_shop_rating=" ";
	/**
	 * Set by pack_latitude to the position in its input where the next coordinate begins; callers
	 * must read it right after that call, before any other pack_latitude call overwrites it.
	 */
	public static int latitude_scan_pointer=0;
	public static boolean online_grid_view=true;
	public static int online_grid_columns=2;
	public static boolean online_sort_by_date=false;
	/**
	 * Reset to 15000 on each preference read, then replaced by the third field of SCOUT_COORDS
	 * when that field has more than two characters.
	 */
	public static int local_shops_range=10000;
	/**
	 * Override coordinates from SCOUT_COORDS. A latitude of 0 turns the override off; any other
	 * value makes start_gps and onLocationChanged replace the real position by these coordinates.
	 */
	private static float scout_latitude=0;
	private static float scout_longitude=0;
	public static int background_colour_cream;
	public static int background_colour_cyan;
	private static int background_colour_green;
	private static int background_colour_pink;
	private static int background_colour_yellow;
	/**
	 * Absolute map scale of the selected mall; the sign stored in the database decides
	 * scale_in_mm.
	 */
	public static int default_scale;
	public static int default_site_scale;
 
                            
    /**
     * Parallel lists with one entry per mall at the same index. extract_M_headers inserts into
     * every one of them at the same sorted position and init_all clears them all, so a new list
     * must be handled in both places or the indices drift apart.
     */
    public static List <String>       List_mall_names     = new LinkedList <String> ();
    public static ArrayList<Integer>  List_mall_rowid     = new ArrayList<Integer>();
    public static ArrayList<String>   List_mall_status    = new ArrayList<String>();  //u=update available
    public static ArrayList<String>   List_mall_zone      = new ArrayList<String>();  //charge, etc.
    public static ArrayList<String>   List_mall_mallid    = new ArrayList<String>();  
    public static ArrayList<Boolean>  List_mall_selected  = new ArrayList<Boolean>();
    public static ArrayList<String>   List_mall_country_id= new ArrayList<String>();
    public static ArrayList<Integer>  List_mall_regionid  = new ArrayList<Integer>();
    public static ArrayList<String>   List_mall_last_publication = new ArrayList<String>();  
    public static ArrayList<String>   List_mall_last_update      = new ArrayList<String>();  
    public static ArrayList<String>   List_mall_gps_coord = new ArrayList<String>(); 
    public static ArrayList<String>   List_mall_logo_url  = new ArrayList<String>();
    /**
     * Entries stay null until a logo thread stores the decoded image at the mall's index.
     */
    public static ArrayList<Bitmap>   List_mall_logo_bitmap = new ArrayList<Bitmap>();
    public static ArrayList<String>   List_mall_distance  = new ArrayList<String>();
    public static ArrayList<String>   List_mall_message   = new ArrayList<String>();
    /**
     * Whole metres from the last fix, 0 until display_m_headers measures it; the adapter flags the
     * row with the lowest value.
     */
    public static ArrayList<Integer>  List_mall_int_distance = new ArrayList<Integer>();
    public static ArrayList<String>   List_mall_online    = new ArrayList<String>();
    /**
     * List index of the mall opened last, used by display_menu to scroll back to it.
     */
    public static int                 selected_index      = 0;
    public static ArrayList<Integer>  group_rowid_list = new ArrayList<Integer>();
    public static ArrayList<String>   Error_list = new ArrayList<String>();
    public static ArrayList<String>   Error_list_variable1 = new ArrayList<String>();
    public static ArrayList<String>   Error_list_variable2 = new ArrayList<String>();
    public static ArrayList<Integer>  Error_list_shop_rowid = new ArrayList<Integer>();
    public static ArrayList<Integer>  Error_list_shop_sectionid = new ArrayList<Integer>();
    public static ArrayList<String>   Error_list_fixtype = new ArrayList<String>();
   	private static TextView download_some_maps;
	/**
	 * Opened in onCreate and closed in onDestroy; the static helpers and the background update
	 * threads use this one instance.
	 */
	public static DB_control mDbHelper;
	public static String MALL_NAME=" ";   //lowest ascii number
  	private static Context context;
  	/**
  	 * Month lengths indexed from 0 for January, used by test_day_range; the leap table differs
  	 * only in February.
  	 */
  	private static final int[] days_per_month = {31,28,31,30,31,30,31,31,30,31,30,31};
  	private static final int[] leap_days_per_month = {31,29,31,30,31,30,31,31,30,31,30,31};
  	/**
  	 * Matched by index with country_geo_names: the code at position n has its display name at
  	 * position n there.
  	 */
  	private static final String country_geo_codes[] = {"AE","AU","CA","DE","GB","HK","ID","IN","IT","MY","NZ","SG","US","ZA"}; 
  	private static final String country_geo_names[] = {"United Arab Emirates","Australia","Canada","Deutschland","United Kingdom","Hong Kong","Indonesia","India","Italia","Malaysia",
  		  "New Zealand","Singapore","United States","South Africa"};
  	public static ArrayList<String>   web_buffer          = new ArrayList<String>();
  	private static SimpleDateFormat current_time;
  	/**
  	 * Pattern of every date string the helpers handle, 14 digits of year, month, day, hour, minute
  	 * and second; kk gives hours 1 to 24, so the hour just after midnight is written as 24.
  	 */
  	private static String date_format="yyyyMMddkkmmss";
	public static String current_date=" ";
	public static String android_identity;
	public static String scout_userid="";
	public static String scout_password="";
	/**
	 * Default shared preferences, set at the start of onCreate. get_all_preferences and
	 * extract_preference use it without a null check, while change_preferences does nothing while
	 * it is null.
	 */
	private static SharedPreferences my_preferences;
	private static String preference_text_size_key;
	private static String preference_icon_size_key;
	private static String preference_pace_size_key;
	private static String preference_show_distance_key;
	public static String preference_floor_change_key;
	private static String preference_unit_of_measure_key;
	private static String preference_background_colour_key;
	/**
	 * Colour value derived from the BACKGROUND_COLOR letter by set_default_color.
	 */
	public  static int BACKGROUND_COLOR_CODE=Color.WHITE;
	public  static int BLACK_COLOR=Color.BLACK;
	private LinearLayout screen_color;
	private HorizontalScrollView screen_horizontal;
	/**
	 * Set true in onCreate and only lowered by test_network_up; gates the SOAP lookups, logo
	 * downloads and update checks.
	 */
	public static boolean network_is_up=true;
	public boolean is_mobile_available=true;
	
  	private ImageButton gallery_button_online_stores;
  	private ImageButton gallery_button_help;
  	private ImageButton gallery_button_about;
  	private ImageButton gallery_button_tutorial;
  	private ImageButton gallery_button_language;
  	private ImageButton gallery_button_local_stores;
	private ImageButton gallery_button_download_map;
	private ImageButton gallery_button_search_all;
	private ImageButton gallery_button_preferences;
	private ImageButton gallery_button_events;
	private ImageButton gallery_button_share;
	private TextView    gallery_text_download_map;
	/**
	 * Set when the user confirms leaving with Back or when packageName is empty; the map update
	 * loop checks it between mall rows and stops.
	 */
	private boolean shut_down_in_progress=false;
	/**
	 * Rows shown by the list view; each map holds one key, MALL_INDEX, pointing into the static
	 * parallel lists.
	 */
	private ArrayList<HashMap<String, Integer>> mallList=new ArrayList<HashMap<String, Integer>>();
	private adapter_mall_list adapter;
	private String current_language="";
	public static int  evacuate_point_of_view_x=0;
	public static int  evacuate_point_of_view_y=0;
	public static int  evacuate_floor=0;
	/**
	 * From the TESTING_MODE preference: a value starting with prov makes start_gps listen to every
	 * enabled provider, and upgrade sets display_version_upgrade.
	 */
	public static String TESTING_MODE=" ";
	public static String debug_buffer=null;
	/**
	 * Filled by add_debug_line in MallScout only, and emptied once it passes 2000 entries.
	 */
	public static ArrayList<String> debug_lines=new ArrayList<String>();
	public static String packageName=" ";
	public static boolean subscription_present=false;
	public static boolean subscription_about_to_expire=false;
	public static String subscription_purchase_id="55AA55AA55AA55AA";
	public static String date_last_rating=" ";
	public static double gps_latitude=0.0d;
	public static double gps_longitude=0.0d;
	public static double gps_altitude=0.0d;
	public static float gps_accuracy=0.0f;
	public static float gps_distance=0.0f;   //distance after change of position
	public static long gps_time=0;           //time gps reading was taken
	public static boolean gps_active=false;
	private LocationManager location_manager;
	/**
	 * Most recent accepted fix; start_gps seeds it and calculate_distance measures from it.
	 */
	public static Location last_location=null;
	private String best_gps_provider;
	private static final String THIS_MODULE = "MallScoutActivity";
	public static String country_code="";
	public static String country_name="";
	public static boolean show_shopname_large_text=false;
	public static String show_dot_option="Y";
	public static boolean map_switch_occurred=false;
	/**
	 * Parallel stacks that intent_select_mall empties whenever a mall is opened.
	 */
	public static ArrayList<String>   Mall_stack_name    = new ArrayList<String>();
	public static ArrayList<Integer>  Mall_stack_rowid   = new ArrayList<Integer>(); 
	public static ArrayList<Integer>  Mall_stack_floor   = new ArrayList<Integer>(); 
	public static ArrayList<Integer>  Mall_stack_point_x = new ArrayList<Integer>(); 
	public static ArrayList<Integer>  Mall_stack_point_y = new ArrayList<Integer>();
	public static boolean facebook_working=false;
	/**
	 * True once the Facebook helper's onCreate has succeeded; every lifecycle call forwarded to
	 * uiHelper checks it first.
	 */
	private static boolean facebook_session_active=false;
	public static UiLifecycleHelper uiHelper;
	/**
	 * Written by the lookup threads and read by their callers after join; extract_regionid matches
	 * against the extracted_state_name left by the latest extract_mall_details call.
	 */
	private static String extracted_mall_id="";
	private boolean mIntentInProgress;
	public static boolean purchase_successful=false;
	/**
	 * Side result of calculate_distance: the whole metres of the last distance it computed.
	 */
	public static int distance_metres=0;
	/**
	 * Device model; the value google_sdk makes start_gps skip the last known location.
	 */
	private static String emulator_type=Build.MODEL;
	public static String search_time="";
	public static String check_escalator_settings="";
	

	
	/**
	 * Start-up sequence; the order of the calls below matters because later steps read static
	 * state that earlier ones fill.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE,"onCreate");
		shut_down_in_progress=false;
		// packageName comes from Private_password. When it is empty the activity is finished, but
		// finish() does not end this method, so the remaining set-up still runs and
		// shut_down_in_progress keeps the map update check below from starting.
		packageName=Private_password.package_rootname;
		if (packageName.length()<1) {
			shut_down_in_progress=true;
			finish();
		}
		// Facebook is assumed to work until the helper's onCreate throws a NullPointerException;
		// in that case facebook_session_active is not set true here, and forwarding to uiHelper
		// depends on it.
		facebook_working=true;
		uiHelper = new UiLifecycleHelper(this, null);
		try {
			uiHelper.onCreate(savedInstanceState);
			facebook_session_active=true;
		} catch (NullPointerException e) {
			facebook_working=false;
			e.printStackTrace();
		}
		// Kept in a static field so the static local_date_format can build a date formatter.
		context=getApplicationContext();
  		// Any package other than the MallScout one starts as MallMate; the test package uses
  		// MallScout only when Private_password accepts the password. get_all_preferences
  		// recomputes compilation later in this method.
  		if (!packageName.equals("com.example.android.mallscout")) compilation="MallMate";
  		if (packageName.equals("com.example.android.malltest")) {   //swap version for testing
  			compilation="MallScout";
  			if (Private_password.password_is_ok==false) compilation="MallMate";
  		}
  		// The version toast uses the compilation chosen just above, before preferences are read.
  		if (compilation.equals("MallMate")) {
  			if (packageName.equals("com.example.other.online")) {
  				Toast.makeText(MallScoutActivity.this,online_version, Toast.LENGTH_SHORT).show(); 
  			} else {
  				Toast.makeText(MallScoutActivity.this,mallmate_version, Toast.LENGTH_SHORT).show();
  			}
  		}  else {
  			Toast.makeText(MallScoutActivity.this,mallscout_version, Toast.LENGTH_SHORT).show();
  		}
  		// The preferences and their key strings must be loaded before get_all_preferences runs
  		// further down, since it reads both.
  		my_preferences     = PreferenceManager.getDefaultSharedPreferences(this); 
  		preference_text_size_key= getString(R.string.pref_default_text_size_key); 
  		preference_icon_size_key= getString(R.string.pref_default_icon_size_key);
  		preference_pace_size_key=getString(R.string.pref_default_pace_size_key);
  		preference_show_distance_key=getString(R.string.pref_default_show_distance_key);
       	preference_floor_change_key=getString(R.string.pref_floor_change_type_key);
       	preference_unit_of_measure_key=getString(R.string.pref_unit_measure_type_key);
      	preference_background_colour_key=getString(R.string.pref_default_background_color_key);
      	// These colours are read before get_all_preferences so that set_default_color, which it
      	// calls, can copy one of them into BACKGROUND_COLOR_CODE.
      	background_colour_cyan=getResources().getColor(R.color.light_blue);
      	background_colour_yellow=getResources().getColor(R.color.light_yellow);
      	background_colour_green=getResources().getColor(R.color.light_green);
      	background_colour_cream=getResources().getColor(R.color.light_cream);
      	background_colour_pink=getResources().getColor(R.color.pink);
  		// Window features must be requested before a content view is set, and display_menu sets it
  		// later in onCreate; this progress spinner is the one facebook_share shows and
  		// onActivityResult hides.
  		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		mDbHelper = new DB_control(this);
		if (mDbHelper == null)  {
			Toast.makeText(MallScoutActivity.this,getString(R.string.db_open_failure), Toast.LENGTH_LONG).show();
			finish();
		}
		// Open failure is reported through the static DB_control.DB_is_open flag; the activity is
		// then finished, though this method carries on.
		mDbHelper.open();
		if (!DB_control.DB_is_open) {   
			Toast.makeText(MallScoutActivity.this,"INTERNAL DB ERROR",Toast.LENGTH_LONG).show();
			finish();
		}
		// Assumed up here because test_network_up can only lower it.
		network_is_up=true;
		android_identity = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
 		Log.i(THIS_MODULE, "current date:"+current_date+",androidid:"+android_identity);
  		// Preferences come first: compilation, TESTING_MODE, the scout coordinates and the display
  		// settings they set are read by every step after.
  		get_all_preferences();    //read stored preferences
  		test_network_up(); 
 		// In MallMate with a connection, a SOAP call with empty arguments is fired on a background
 		// thread and its reply is ignored.
 		if (compilation.equals("MallMate") && network_is_up) test_network_responds();
  		// init_all empties the static mall lists and reads the subscription entries; it has to run
  		// before extract_M_headers, which only adds malls not yet listed.
  		init_all();   //initialise class static variables
  	    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
  	    	orientation="L";
  	    } else {
  	    	orientation="P";
  	    }
        gps_active=false;
        // Location starts before the country lookup below, which reads last_location.
        start_gps();
  		// display_menu finds the views, including download_some_maps, that extract_M_headers
  		// touches next.
  		display_menu();
		extract_M_headers();      //extract summary mall header information from the database
		// Logo downloads and update checks run on their own threads, so onCreate does not wait for
		// them.
		if (compilation.equals("MallMate") && network_is_up && shut_down_in_progress==false) {   //check for updates to mall map 
			extract_mall_logos();
			check_for_map_update();
		}
		// Asks the platform geocoder for up to three addresses at the last location. Each address
		// overwrites country_code and country_name and is saved as LAST_COUNTRY_CODE, so the last
		// one returned wins; an IOException leaves the code read from preferences.
		if (last_location != null) {			//reconcile country locator with last gps coordinates
			Geocoder coder = new Geocoder(this);
			List<Address> addresses;
			try {
				addresses = coder.getFromLocation(last_location.getLatitude(),last_location.getLongitude(),3);
				Address namedLoc;
				if (addresses != null) {
					for(Iterator<Address> nit=addresses.iterator();nit.hasNext();) {
						namedLoc = nit.next();
						country_code = namedLoc.getCountryCode();
						country_name = namedLoc.getCountryName();
						change_preferences("LAST_COUNTRY_CODE",country_code);
					}
				}
			} catch (IOException e2) {
				Log.i(THIS_MODULE, "geocoder exception:"+e2);
			}
		} 
		// Replaces the country name by the app's own name for the 14 listed codes; other codes
		// keep the geocoder's name, or the name already held when no lookup ran.
		for (int country_index=0;country_index<country_geo_codes.length;country_index++) {
			String code=country_geo_codes[country_index];
			if (country_code.equals(code)) country_name=country_geo_names[country_index];
		}
 		Log.i(THIS_MODULE, "this country:"+country_name+",code:"+country_code);
		// ONLINE_MODE O is stored by goto_online_stores and replaced when a mall or local stores
		// are chosen, so start-up returns to the online stores when that was the last choice.
		if (online_mode.equals("O")) goto_online_stores();
		System.gc();
		Log.i(THIS_MODULE, "end of onCreate");
	}


	/**
	 * Rebuilds the whole start screen. onCreate and every onResume call it, so the views, the
	 * adapter and the button listeners are recreated each time and pick up changed colour, network
	 * and language settings.
	 */
	private void display_menu() {	
		setContentView(R.layout.mall_list_panel);
		this.screen_color         =(LinearLayout)findViewById(R.id.mall_list_table_screen);
		this.screen_horizontal    =(HorizontalScrollView)findViewById(R.id.mall_list_horizontal);
		this.gallery_button_online_stores    =(ImageButton)findViewById(R.id.gallery_button_online_stores);
		this.gallery_button_download_map    =(ImageButton)findViewById(R.id.gallery_button_download_map);
		this.gallery_button_search_all     =(ImageButton)findViewById(R.id.gallery_button_search_all);
		this.gallery_button_events         =(ImageButton)findViewById(R.id.gallery_button_events);
		this.gallery_button_share          =(ImageButton)findViewById(R.id.gallery_button_share);
		this.gallery_button_preferences    =(ImageButton)findViewById(R.id.gallery_button_preferences);
		this.gallery_button_tutorial       =(ImageButton)findViewById(R.id.gallery_button_tutorial);
		this.gallery_button_help           =(ImageButton)findViewById(R.id.gallery_button_help);
		this.gallery_button_about          =(ImageButton)findViewById(R.id.gallery_button_about);
		this.gallery_button_language       =(ImageButton)findViewById(R.id.gallery_button_language);
		this.gallery_button_local_stores   =(ImageButton)findViewById(R.id.gallery_button_local_stores);
		download_some_maps   =(TextView)findViewById(R.id.download_maps);
		this.gallery_text_download_map=(TextView)findViewById(R.id.gallery_text_download_map);
		TextView txt_language = (TextView)findViewById(R.id.gallery_text_language); 
		if (compilation.equals("MallScout")) {
			Drawable draw = getResources().getDrawable(R.drawable.icon_reserve); 
			gallery_button_download_map.setImageDrawable(draw);
		}
		screen_color.setBackgroundColor(BACKGROUND_COLOR_CODE);
		// Gallery buttons and the scroll strip are cream when BACKGROUND_COLOR is C and cyan for
		// every other setting, apart from the screen colour set just above.
		int colour=background_colour_cyan;
		if (BACKGROUND_COLOR.equals("C")) colour=background_colour_cream;
		gallery_button_online_stores.setBackgroundColor(colour);
		gallery_button_download_map.setBackgroundColor(colour);
		gallery_button_search_all.setBackgroundColor(colour);
		gallery_button_events.setBackgroundColor(colour);
		gallery_button_share.setBackgroundColor(colour);
		gallery_button_preferences.setBackgroundColor(colour);
		gallery_button_tutorial.setBackgroundColor(colour);
		gallery_button_help.setBackgroundColor(colour);
		gallery_button_about.setBackgroundColor(colour);
		gallery_button_language.setBackgroundColor(colour);
		gallery_button_local_stores.setBackgroundColor(colour);
		screen_horizontal.setBackgroundColor(colour);
		// Without a network the download button shows the no internet icon and text; its click
		// action is unchanged.
		if (network_is_up==false) {
			Drawable redraw = getResources().getDrawable(R.drawable.no_internet); 
			gallery_button_download_map.setImageDrawable(redraw);
			gallery_text_download_map.setText(getString(R.string.no_internet));
		}
		// Only the exact locale string it switches to the Italian flag and label; a string with a
		// country part, such as it_IT, keeps the English ones.
		current_language = getResources().getConfiguration().locale.toString(); 
		Resources res = getResources(); 
		Drawable uk_flag = res.getDrawable(R.drawable.flags_uk); 
		Drawable italia_flag = res.getDrawable(R.drawable.flags_italia); 
		gallery_button_language.setImageDrawable(uk_flag);
		txt_language.setText(getString(R.string.language_english));
		if (current_language.equals("it")) {
			gallery_button_language.setImageDrawable(italia_flag);
			txt_language.setText(getString(R.string.language_italiano));
		}
		ListView listview = (ListView) findViewById(R.id.mall_list);
    	// The adapter reads its rows from mallList, which stays empty until display_m_headers
    	// fills it.
    	adapter =new adapter_mall_list(this, mallList);
		listview.setAdapter(adapter);
    
       	// In MallMate, clicks on online-store entries do nothing. For other entries, a mall that
       	// Mall_restore_2 still reports as installing only shows a toast, and any other mall opens
       	// through intent_select_mall.
       	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   	   		  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
   	   			boolean online_mall=false;
   	   			if (compilation.equals("MallMate") && List_mall_online.get(position).equals("Y")) online_mall=true;
   	   			if (!online_mall) {
		   	   			int mall_rowid=List_mall_rowid.get(position).intValue();
		   	   			if (mall_rowid==Mall_restore_2.new_mall_rowid && !Mall_restore_2.notification_active) Mall_restore_2.new_mall_rowid=-1;  //install aborted
		   	   			if (mall_rowid==Mall_restore_2.new_mall_rowid) {
							Toast.makeText(MallScoutActivity.this, getString(R.string.install_in_progress), Toast.LENGTH_LONG).show();
		   	   			} else {
		   	   				intent_select_mall(List_mall_rowid.get(position).intValue());
		   	   			}
   	   			}
   	   		  }
   	   	});   
		// The cache colour hint matches the screen colour, so rows drawn while scrolling use it as
		// their background.
		listview.setCacheColorHint(BACKGROUND_COLOR_CODE);
		// Scrolls back to the mall opened last; an index of 0 or -1 leaves the list at the top.
		if (selected_index > 0) { 
			listview.setSelection(selected_index);
			listview.smoothScrollToPosition(selected_index);
     	}
		// Listeners can only be attached after setContentView above has created the buttons.
		register_button_listener();
		search_time=getString(R.string.search_time);
		check_escalator_settings=getString(R.string.check_escalator_settings);
	}

	
	/**
	 * Registers for location updates and seeds last_location. The provider is the best enabled one
	 * meeting fine accuracy with altitude and bearing; updates come at most every 2000 ms and
	 * after a move of 2 metres. The seed is passed to onLocationChanged so the gps_ fields hold a
	 * value before the first real update.
	 */
	private void start_gps() {
		location_manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria location_criteria = new Criteria();
        location_criteria.setAccuracy(Criteria.ACCURACY_FINE);
        location_criteria.setAltitudeRequired(true);
        location_criteria.setBearingRequired(true);
        location_criteria.setSpeedRequired(false);
        location_criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
        best_gps_provider = location_manager.getBestProvider(location_criteria, true);
        // A null provider means no updates are requested and last_location keeps the placeholder
        // below.
        if (best_gps_provider !=null) {
        	location_manager.requestLocationUpdates(best_gps_provider, 2000, 2, this);
        }
        // Testing aid: with TESTING_MODE starting with prov, every enabled provider is registered
        // as well and logged through add_debug_line.
        if (TESTING_MODE.length()>3 && TESTING_MODE.substring(0,4).equals("prov")) {
         List<String> gps_providers = location_manager.getProviders(true);  //true=onlyactiveproviders
         for (int i=0;i<gps_providers.size();i++) {
        	String this_satellite = gps_providers.get(i);   //wifi,network,passive
        	location_manager.requestLocationUpdates(this_satellite, 2000, 2, this);
			add_debug_line("added satellite:",this_satellite);
         } 			
        }
        // Placeholder at 0,0 that stays in use on the google_sdk model or without a provider;
        // getLastKnownLocation may return null when the provider has no earlier fix.
        last_location = new Location("last location");
        if (!emulator_type.equals("google_sdk") && best_gps_provider != null && !best_gps_provider.equals("")) {   //is not virtual device
        	last_location = location_manager.getLastKnownLocation(best_gps_provider);	
        }
        // With a scout override, the coordinates are replaced and altitude and bearing get fixed
        // values.
        if (last_location != null && scout_latitude !=0) {
        	last_location.setLatitude(scout_latitude);
        	last_location.setLongitude(scout_longitude);
        	last_location.setAltitude(1676.5999);
        	last_location.setBearing(-120);
        }
        // gps_active is raised whenever a seed location exists, including the 0,0 placeholder.
        if (last_location != null) {
        	onLocationChanged(last_location);
        	gps_active=true;
        }
	}
    

    /**
     * Called instead of recreating the activity only for changes the manifest declares as handled;
     * refreshes orientation and the static screen size.
     */
    public void onConfigurationChanged(Configuration newConfig) { 
        super.onConfigurationChanged(newConfig); 
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { 
        	  Toast.makeText(MallScoutActivity.this, "configuration -landscape", Toast.LENGTH_SHORT).show();
        	  orientation="L";
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){ 
        	  Toast.makeText(MallScoutActivity.this, "configuration -portrait", Toast.LENGTH_SHORT).show();
        	  orientation="P";
        } 
      	DisplayMetrics current_screen = new DisplayMetrics();
  		WindowManager window=getWindowManager();
  		Display the_display=window.getDefaultDisplay();
  		the_display.getMetrics(current_screen);
  		screen_width=current_screen.widthPixels;
  		screen_height=current_screen.heightPixels;
  		Log.i(THIS_MODULE, "configuration - screen is:"+screen_width+" BY "+screen_height);
    } 
	
	/**
	 * Links each gallery button to its action; settings, help, tutorial, download, search and
	 * about are reachable from the options menu as well.
	 */
	private void register_button_listener() {
		gallery_button_online_stores.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	goto_online_stores();
            }
		});
		gallery_button_download_map.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	download_maps();
            }
		});
		gallery_button_search_all.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	start_multiple_search();
            }
		});
		gallery_button_events.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	global_events();
            }
		});
		gallery_button_local_stores.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	start_local_stores();
            }
		});
		gallery_button_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	facebook_share();
            }
		});
		gallery_button_preferences.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	set_preferences();
            }
		});
		gallery_button_tutorial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tutorial_menu();
            }
		});
		gallery_button_help.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                local_help();
            }
        });
		gallery_button_about.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                about_notice(); 
            }
        });
		gallery_button_language.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                set_language(); 
            }
        });

	}
	
	

	@Override
	public void onLocationChanged(Location new_location) {
		// With a scout override the incoming fix is discarded and last_location, moved to the
		// override coordinates, is used instead, so the distance measured below is 0.
		if (last_location != null && scout_latitude !=0) {
			last_location.setLatitude(scout_latitude);      //scout_latitude =0 if option disabled
			last_location.setLongitude(scout_longitude);
			new_location=last_location;
		}
		double altitude=new_location.getAltitude();
		boolean reading_is_ok=true;
		if (altitude>15000.00d) reading_is_ok=false;   //equivalent to about 50,000 feet
		if (last_location !=null && reading_is_ok) { 
	        gps_distance=new_location.distanceTo(last_location);
		}
		if ((gps_latitude !=0.0d || gps_longitude !=0.0d) && gps_distance>100000.00f) {  //attempt to reject satellite noise - jumps over 100kms
			reading_is_ok=false;
		}
		if (reading_is_ok==true) {
			gps_latitude=new_location.getLatitude();
			gps_longitude=new_location.getLongitude();
			gps_altitude=altitude;
			gps_accuracy=new_location.getAccuracy();
			gps_time=new_location.getTime();
			last_location = new_location;
		}
	}
	
	
	@Override
	public void onProviderDisabled(String arg0) {
		gps_active=false;
		String msg = new StringBuilder(String.valueOf(get_current_time())).append(" GPS provider disabled:").toString();
		add_debug_line( msg,arg0);
	}

	@Override
	public void onProviderEnabled(String provider) {
		gps_active=true;
		String msg = new StringBuilder(String.valueOf(get_current_time())).append(" GPS provider enabled:").toString();
		add_debug_line( msg,provider);
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	    switch (status)  {
	        case LocationProvider.OUT_OF_SERVICE:
	    		gps_active=false;
	        	break;
	        case LocationProvider.TEMPORARILY_UNAVAILABLE: 
	        	gps_active=false;
	        	break;
	        case LocationProvider.AVAILABLE:
	        	gps_active=true;
	        	break;
	    }
	}
	
	
    /**
     * Resets the static mall lists and the debug buffer, then scans the customer log for
     * subscription entries. A type 1 row holds a 14-character purchase date: the subscription
     * counts as present while that date plus 367 days is after now, and as about to expire once
     * that date plus 335 days has passed. Example: 20000101120000 plus 367 days gives
     * 20010102120000.
     */
    private void init_all () {
    	 scout_password="";
    	 debug_buffer=null;
    	 debug_lines.clear();
    	 List_mall_names.clear();
    	 List_mall_rowid.clear();
    	 List_mall_status.clear();
    	 List_mall_online.clear();
    	 List_mall_zone.clear();
    	 List_mall_mallid.clear();
    	 List_mall_selected.clear();
    	 List_mall_country_id.clear();
    	 List_mall_regionid.clear();
    	 List_mall_last_publication.clear();
    	 List_mall_last_update.clear();
    	 List_mall_gps_coord.clear();
    	 List_mall_logo_url.clear();
    	 List_mall_logo_bitmap.clear();
    	 List_mall_distance.clear();
    	 List_mall_int_distance.clear();
    	 List_mall_message.clear();
     	 String etype;
    	 String description;
    	 String date_year_later;
		 int x;
		 // Refreshes current_date, which the comparisons below use.
		 get_current_time();
		 Cursor activity_log = mDbHelper.customer_log_fetch();
		 if (activity_log !=null) {
			 while (!activity_log.isAfterLast()) {
				 etype=activity_log.getString(activity_log.getColumnIndexOrThrow("Cus_etype"));
				 description=activity_log.getString(activity_log.getColumnIndexOrThrow("Cus_description"));
				 if (etype.equals("1")) {
					 date_year_later=add_date(description,367,"+","D");
					 x=compare_dates(date_year_later,current_date);
					 if (x==1) { 
						 subscription_present=true;
					 	 date_year_later=add_date(description,335,"+","D");
					 	 if (compare_dates(date_year_later,current_date)==-1) subscription_about_to_expire=true;
					 }
				 }
				 activity_log.moveToNext();
			 }
			 activity_log.close();
		 } else {
			 // Without a log cursor the table is created and seeded with a type 0 row.
			 mDbHelper.customer_log_create_table();
			 DB_control.customer_log_create("0"," ");
		 }
      }
	
    
	/**
	 * Formats the current time with date_format, stores it in current_date and returns it; the
	 * formatter is rebuilt on each call.
	 */
	public static String get_current_time() {
		Calendar mCalendar = Calendar.getInstance(); 
		mCalendar.getTime();    
		current_time=new SimpleDateFormat(date_format);
	    current_date = current_time.format(mCalendar.getTime());
	    return current_date;
	}
    
	
	private void test_network_responds() {
		// Runs the probe call off the UI thread; nothing waits for it or reads its result.
		Thread thread =  new Thread(new Runnable() {
			public void run() {
				Mall_soap.call_soap("","");
			}
		});
		thread.start();
	}
	
	
	/**
	 * Lowers network_is_up when there is no active network or it is not both available and
	 * connected; it never sets the flag back to true, which is why onCreate resets it first. Wi-Fi
	 * state is only logged, and mobile availability goes to is_mobile_available.
	 */
	private boolean test_network_up() {
      	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
    	NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	boolean is_wifi_available=netInfo!=null && netInfo.isAvailable();
    	boolean is_wifi_connected=netInfo!=null && netInfo.isConnected();
    	netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    	if (netInfo==null) {
    		is_mobile_available=false;
    	} else {
    		is_mobile_available=netInfo.isAvailable();
    		netInfo.isConnected();
    	}
      	NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
      	ConnectivityManager cm2 = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 
       	if (!(cm2.getActiveNetworkInfo()!=null && cm2.getActiveNetworkInfo().isAvailable() && cm2.getActiveNetworkInfo().isConnected())) {
			Log.w(THIS_MODULE, "Internet Connection Not Present");
       		network_is_up=false;
       	} 
    	if (activeNetworkInfo !=null && activeNetworkInfo.isConnected()) {
			Log.i(THIS_MODULE, "++++++NETWORK IS UP++++++. Info:"+activeNetworkInfo);
    	} else {
			Log.i(THIS_MODULE, "==========NETWORK IS DOWN===========");
    		network_is_up=false;
    	}
		Log.i(THIS_MODULE, "wi_fi available:"+is_wifi_available+",connected:"+is_wifi_connected);
    	return network_is_up;
    }

    
    /**
     * Returns true as soon as any network known to the manager is in the CONNECTED state,
     * otherwise false, also when there is no manager.
     */
    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
          if (connectivity != null){
              NetworkInfo[] info = connectivity.getAllNetworkInfo();
              if (info != null) for (int i = 0; i < info.length; i++)
                  if (info[i].getState() == NetworkInfo.State.CONNECTED)
                  {
                      return true;
                  }

          }
          return false;
    }

    /**
     * Saves one string preference with commit, which writes synchronously; nothing happens while
     * my_preferences is still unset.
     */
    public static void change_preferences(String key, String new_value) {
    	if (my_preferences != null) {														//key = name of key, new_value=string value of key
        	SharedPreferences.Editor change_preference = my_preferences.edit();
        	change_preference.putString(key, new_value);
        	change_preference.commit();
    	}
    }

    
    /**
     * Integer form of the method above, used for ONLINE_ROWID.
     */
    public static void change_preferences(String key, int new_value) {
    	if (my_preferences != null) {														//key = name of key, new_value=int value of key
        	SharedPreferences.Editor change_preference = my_preferences.edit();
        	change_preference.putInt(key, new_value);
        	change_preference.commit();
    	}
    }

    
    /**
     * Returns the stored string for key, or null when key is null or nothing is stored under it.
     */
    public static String extract_preference(String key) {         //General version
    	String char_value=null;
    	if (key !=null) char_value = my_preferences.getString(key, null);
    	return char_value;
    }
    
    
    /**
     * Copies stored preferences into the static settings, applying defaults and range checks, and
     * recomputes compilation. It reads the preference key strings and colour fields loaded in
     * onCreate, so it only works after that set-up; onResume calls it again to pick up changes
     * made in the settings screen.
     */
    public static void get_all_preferences() {
    	String text_size_contents=null;
    	String pace_size_contents=null;
    	int x=0;
		country_code=my_preferences.getString("LAST_COUNTRY_CODE","");
		online_rowid=my_preferences.getInt("ONLINE_ROWID", 0);
		online_mode=my_preferences.getString("ONLINE_MODE", "");
		online_combined_list=my_preferences.getString("ONLINE_COMBILIST", "");
		String view=my_preferences.getString("ONLINE_VIEW", "");
		if (view.equals("G")) {
			online_grid_view=true;
		} else {
			online_grid_view=false;
		}
		local_shops_range = 15000;  //default =15kms
  		if (compilation.equals("MallScout") && emulator_type.equals("google_sdk")) {   //set fixed location coords for the emulator
  			scout_latitude=(float)-26.142727d;
  			scout_longitude=(float)28.146805d;
  		}
		// SCOUT_COORDS holds latitude, longitude and an optional range separated by single spaces;
		// the loop cuts the text at the first and second space. Example: -26.14 28.14 20000 gives
		// latitude -26.14, second_value from the first space parsed as 28.14, and third_value as a
		// space followed by 20000, longer than two characters, so local_shops_range becomes 20000.
		// An empty preference gives latitude 0, turning the override off.
		String coords=my_preferences.getString("SCOUT_COORDS", "");
		scout_latitude=double_pack(coords);
		String second_value="";
		String third_value="";
		String this_character;
		for (int i=0;i<coords.length();i++) {
			this_character=coords.substring(i,i+1);
			if (this_character.equals(" ")) {
				second_value=coords.substring(i,coords.length());
				for (int i2=(i+1);i2<coords.length();i2++) {
					this_character=coords.substring(i2,i2+1);
					if (this_character.equals(" ")) {
						third_value=coords.substring(i2,coords.length());
						i2=coords.length();
					}
				}
				i=coords.length();
			}
		}
		scout_longitude=double_pack(second_value);
		if (third_value.length()>2) local_shops_range = pack(third_value);
		// Grid columns are accepted only from 2 to 10; anything else, including a missing value
		// read as 0, keeps the current count.
		String cols=my_preferences.getString("ONLINE_COLUMNS", "");
		x=pack(cols);
		if (x>1 && x<11) online_grid_columns=x;
		String sort=my_preferences.getString("ONLINE_SORT", "");  //D=sort by date NOT SORT ALPHA
		if (sort.equals("D")) {
			online_sort_by_date=true;
		} else {
			online_sort_by_date=false;
		}
		set_default_color();
		// Text, icon and pace sizes change only for a positive whole number; an icon size outside
		// 10 to 150 falls back to 20 wherever it came from.
		text_size_contents = my_preferences.getString(preference_text_size_key, null);
		if (text_size_contents != null) {
			x=pack(text_size_contents);
			if (x>0) DEFAULT_TEXT_SIZE=x;
		}
		date_last_rating=my_preferences.getString("DATE_LAST_RATING", " ");
	    ESCALATOR_CHOICE=my_preferences.getString(preference_floor_change_key,null);  //In order of precendence. e.g "LSE"
	    if (ESCALATOR_CHOICE==null) ESCALATOR_CHOICE="EL";  //default on first install
    	String temp1 = my_preferences.getString(preference_icon_size_key, null);
		if (temp1 != null) {
			x=pack(temp1);
			if (x>0) ICON_SIZE=x;
		}
    	if (ICON_SIZE<10 || ICON_SIZE>150) ICON_SIZE=20;
    	pace_size_contents = my_preferences.getString(preference_pace_size_key, null);
    	if (pace_size_contents !=null) {
    		x=pack(pace_size_contents);
    		if (x>0) pace_size=x; 
    	}
    	UNIT_OF_MEASURE=my_preferences.getString(preference_unit_of_measure_key,null);
    	if (UNIT_OF_MEASURE==null) UNIT_OF_MEASURE="M"; 
        view_option="G";
    	// A stored O stands for outline view: view_3d becomes N and view_outline becomes Y.
    	view_3d = my_preferences.getString("VIEW_3D", "N");
    	if (view_3d==null) view_3d="N";
    	if (view_3d.equals("O")) {
    		view_3d="N";
    		view_outline="Y";   //set view outline option
    	}
     	show_store_details_onclick=false;
    	String show_store_details = my_preferences.getString("SHOW_STORE_DETAILS", "N");
    	if (show_store_details != null && show_store_details.equals("Y")) {
    		show_store_details_onclick=true;
    	}
    	last_map_update_notice = my_preferences.getString("LAST_UPDATE_NOTICE", "");
    	if (last_map_update_notice==null) last_map_update_notice="";
    	last_version_update_notice = my_preferences.getString("LAST_VERSION_NOTICE", "");
    	if (last_version_update_notice==null) last_version_update_notice="";
    	show_shopname_large_text=false;
    	String popup_option = my_preferences.getString("POPUP_SHOPNAME_KEY", "N");
    	if (popup_option != null && popup_option.equals("Y")) {
    		show_shopname_large_text=true;
    	}
    	show_dot_option = my_preferences.getString("SHOW_DOT_KEY", "Y");
    	country_id_selected = my_preferences.getString("COUNTRY_SELECTED","");
    	scout_userid = my_preferences.getString("scout_userid_name", "");
    	TESTING_MODE = my_preferences.getString("TESTING_MODE", " ");
    	if (TESTING_MODE==null) TESTING_MODE=" ";
    	if (TESTING_MODE.equals("upgrade")) display_version_upgrade=true;
     	// compilation ends as MallMate when TESTING_COMPILATION says so and as MallScout
     	// otherwise, then is forced to MallMate for any package other than the MallScout and test
     	// packages.
     	String compilation_preference = my_preferences.getString("TESTING_COMPILATION","MallScout");  //this is for emulator testing
    	if (compilation_preference==null) {
    		compilation="MallScout";
    	} else {
    		if (compilation_preference.equals("MallMate")) {
    			compilation=compilation_preference;
    		} else {
    			compilation="MallScout";
    		}
    	}
    	if (!compilation.equals("MallScout") && !compilation.equals("MallMate")) {
    		compilation="MallScout";
    	}
    	if (!packageName.equals("com.example.android.mallscout") && !packageName.equals("com.example.android.malltest")) {   //swap version for testing
    		compilation="MallMate";
    	}
    	// Stays null when this preference was never stored.
    	SHOW_DISTANCE= my_preferences.getString(preference_show_distance_key, null);
   }
    
    
    /**
     * Maps the stored background letter to a colour: C gives the cyan value, L light grey, Y
     * yellow, G green, M cream and P pink. A missing value counts as C, and any other letter
     * becomes W, which keeps white.
     */
    public static void set_default_color() {
    	BACKGROUND_COLOR = my_preferences.getString(preference_background_colour_key, null);
    	if (BACKGROUND_COLOR==null) BACKGROUND_COLOR="C";
    	if (!BACKGROUND_COLOR.equals("L") && !BACKGROUND_COLOR.equals("C") && !BACKGROUND_COLOR.equals("Y") && !BACKGROUND_COLOR.equals("M") && !BACKGROUND_COLOR.equals("P")
    			 && !BACKGROUND_COLOR.equals("G")	) BACKGROUND_COLOR="W";
    	BACKGROUND_COLOR_CODE=Color.WHITE;
    	if (BACKGROUND_COLOR.equals("C")) BACKGROUND_COLOR_CODE=background_colour_cyan;    
    	if (BACKGROUND_COLOR.equals("L")) BACKGROUND_COLOR_CODE=Color.LTGRAY;    
    	if (BACKGROUND_COLOR.equals("Y")) BACKGROUND_COLOR_CODE=background_colour_yellow;    
    	if (BACKGROUND_COLOR.equals("G")) BACKGROUND_COLOR_CODE=background_colour_green;    
    	if (BACKGROUND_COLOR.equals("M")) BACKGROUND_COLOR_CODE=background_colour_cream;    
    	if (BACKGROUND_COLOR.equals("P")) BACKGROUND_COLOR_CODE=background_colour_pink;    

    }
    
    
	/**
	 * Reads the first whitespace-separated token as an int; empty or blank text, or a first token
	 * that is not an integer, gives 0. A value like "08" gives 8.
	 */
	private static int pack(String input) {
    	int numeric_value=0;
   		Scanner mdb2=new Scanner(input);
        if (mdb2.hasNextInt()) numeric_value=mdb2.nextInt();
        mdb2.close();
        return numeric_value;
    }
 
    
	/**
	 * Float form of pack: the first token read as a float, or 0 when there is none; Scanner parses
	 * with the default locale's decimal mark.
	 */
	private static float double_pack(String input) {
    	float numeric_value=0.0f;
   		Scanner mdb2=new Scanner(input);
        if (mdb2.hasNextFloat()) numeric_value=mdb2.nextFloat();
        mdb2.close();
        return numeric_value;
    }
    
    
    /**
     * Merges mall header rows from the database into the static parallel lists. A mall already
     * listed by rowid is not added again; in MallScout it only gets a fresh last update date. In
     * MallScout a non-blank selected country hides malls of other countries, and the same pass
     * upgrades stored headers of versions 3.1 to 3.4 to 3.5.
     */
    public static void extract_M_headers() {   
    	int mall_rowid;
  	  	String mall_name;
  	  	String db_version;
    	int sub;
    	int x;
    	int i;
    	String mall_id;
    	String country_id;
    	boolean country_ok;
    	boolean alter_command_issued=false;
    	Cursor SQL_header_list = mDbHelper.fetch_mall_headers();
    	  if (SQL_header_list != null) {
    	    	SQL_header_list.moveToFirst();
    	    	while (SQL_header_list.isAfterLast() == false) {
    	    		mall_rowid=SQL_header_list.getInt(SQL_header_list.getColumnIndexOrThrow("_id"));
      	    		mall_name=SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mall_name"));
      	    		db_version=SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mallh_version"));
      	    		country_id=SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mallh_edition"));
      	    		country_ok=true;
      	    		if (compilation.equals("MallScout")) {  //mallscout only
      	    			if (!country_id_selected.equals("") && !country_id_selected.equals(" ") && !country_id_selected.equals(country_id)) country_ok=false;     //screen by country selected
      	    		} 
      	    		x=List_mall_rowid.indexOf(mall_rowid);
      	    		if (compilation.equals("MallMate") && mall_name.length()> online_stores.length()) {
      	    			mall_name.substring(0,online_stores.length()).equals(online_stores);
      	    		}
      	    		// Insertion point: sub ends one past the last listed name that sorts before
      	    		// the new one, ignoring case. Example: with Alpha and Delta listed, Charlie
      	    		// gives sub 1 and lands between them; a name equal to a listed one goes in
      	    		// front of it.
      	    		if (x<0 && country_ok) {
      	    			sub=0;
      	    			for (i =0;i<MallScoutActivity.List_mall_names.size();++i) {   //sort by mall name
      	    				if (mall_name.compareToIgnoreCase(MallScoutActivity.List_mall_names.get(i))>0) sub=(i+1);
      	    			}
      	    			// Every List_mall_ list receives one element at sub in this block, keeping
      	    			// all of them the same length and order.
      	    			List_mall_names.add(sub,mall_name);
      	    			List_mall_rowid.add(sub,mall_rowid);
      	    			mall_id=SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mallh_mall_id"));
        	    		if (mall_id==null) mall_id="0";
      	    			List_mall_mallid.add(sub,mall_id);
      	    			List_mall_status.add(sub," ");
      	    			List_mall_zone.add(sub,SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mallh_zone")));
      	    			List_mall_country_id.add(sub, country_id);
      	    			List_mall_selected.add(sub,false);
      	    			List_mall_last_update.add(sub,SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mallh_update_date")));
      	    			List_mall_last_publication.add(sub,SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mallh_verify_date")));
      	    			// Coordinates come from the Mallh_author column and the logo URL from
      	    			// Mallh_author_email.
      	    			List_mall_gps_coord.add(sub,SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mallh_author")));
      	    			List_mall_logo_url.add(sub,SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mallh_author_email")));
      	    			List_mall_regionid.add(sub,SQL_header_list.getInt(SQL_header_list.getColumnIndexOrThrow("Mallh_regionid")));
      	    			// Logo, distance and message start empty and are filled later by the logo
      	    			// threads and display_m_headers.
      	    			List_mall_logo_bitmap.add(sub,null);
      	    			List_mall_distance.add(sub,"");
      	    			List_mall_int_distance.add(sub,0);
      	    			List_mall_message.add(sub,"");
     	    			Log.i(THIS_MODULE, "mall is:"+mall_name+",mall id:"+mall_id+",country:"+country_id+",region:"+SQL_header_list.getInt(SQL_header_list.getColumnIndexOrThrow("Mallh_regionid"))+
     	    					",logo url:"+SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mallh_author_email"))+",rowid:"+mall_rowid);
      	    			// Marked Y when the name starts with online_stores and is longer than it.
      	    			String online_mall="";
      	    			if (mall_name.length() > online_stores.length() && mall_name.substring(0,online_stores.length()).equals(online_stores)) {
      	    				online_mall="Y";
      	    			}
      	    			List_mall_online.add(sub,online_mall);
      	    		} 
     	    		if (compilation.equals("MallScout") && x >=0 && country_ok) {   //mall already in list
     	    			List_mall_last_update.set(x,SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mallh_update_date")));
     	    		}
      	    		// Version steps fall through: a 3.1 header runs the 3.1, 3.2, 3.3 and 3.4
      	    		// alter calls in turn, and each step writes version 3.5. Once a 3.4 step sets
      	    		// alter_command_issued, all alter calls are skipped for the rest of this pass
      	    		// while the version writes continue.
      	    		if (db_version.equals("3.1")) {
      	    			if (!alter_command_issued) DB_control.alter_table_3_1();
      	    			DB_control.update_M_version(mall_rowid,"3.5");
      	    			db_version="3.2";
      	    		} 
      	    		if (db_version.equals("3.2")) {
      	    			if (!alter_command_issued) DB_control.alter_table_3_2();
      	    			DB_control.update_M_version(mall_rowid,"3.5");
      	    			db_version="3.3";
      	    		} 
      	    		if (db_version.equals("3.3")) {
      	    			if (!alter_command_issued) DB_control.alter_table_3_3();
      	    			DB_control.update_M_version(mall_rowid,"3.5");
      	    			db_version="3.4";
      	    		} 
      	    		if (db_version.equals("3.4")) {
      	    			if (!alter_command_issued) {
      	    				DB_control.alter_table_3_4();
      	    				alter_command_issued=true;
      	    			}
      	    			DB_control.update_M_version(mall_rowid,"3.5");
      	    		} 
      			    SQL_header_list.moveToNext();
    	    	}
    	    	SQL_header_list.close();
    	    }
    	 // download_some_maps is found in display_menu, which must run first; the hint is hidden
    	 // once any mall is listed.
    	 if (List_mall_names.size() > 0) download_some_maps.setVisibility(View.GONE);
    }
    
	
	/**
	 * Turns the static lists into rows and status texts. For each mall it writes
	 * List_mall_message, with dates in MallScout or an update notice in MallMate, measures the
	 * distance while location is active, and adds a row unless the mall is the index entry in
	 * MallMate. With a network it then fills missing mall and region ids through blocking SOAP
	 * lookups, stores them in the database and has the adapter redraw.
	 */
	private void display_m_headers() {
		int mall_rowid;
		String mall_id;
		String coord;
 		String mall_distance;
 		String new_mall_name="";
  		String s;
 		String mall_name;
		String last_update;
		String last_publication;
		String date2,date3;
 		String date1;
 		SimpleDateFormat dformat;
 		java.text.DateFormat dateFormat;
  	   	String s1;
  	   	int date_order;
 		mallList.clear();
		for (int i=0;i<List_mall_names.size();i++) {
  			mall_rowid=List_mall_rowid.get(i).intValue();
  			new_mall_name=List_mall_names.get(i);
  			mall_name=new_mall_name;
  			if (compilation.equals("MallScout")) {
	  			last_update=List_mall_last_update.get(i);
	 			// In MallScout a last update of a single space means no date. Otherwise the
	 			// message shows the formatted date and, when the publication date sorts before the
	 			// update date, a changed after publication note; both are 14-digit strings, so
	 			// string order follows time order.
	 			if (last_update.equals(" ")==false) {
	  	 			s=List_mall_names.get(i);
	 				last_publication=List_mall_last_publication.get(i);
		  			date2=format_date(last_update);
		  			date3=format_date(last_publication);
		  			date3=getString(R.string.published).concat(": ").concat(date3);
		  			new_mall_name=List_mall_names.get(i).concat("\n").concat(getString(R.string.last_update)).concat(date2);
		  			List_mall_message.set(i,getString(R.string.last_update).concat(date2));
		  			date_order=last_publication.compareTo(last_update);   //<0 = update is later than publication
		  			if (date_order<0) {
		  				new_mall_name=new_mall_name.concat("\n").concat(getString(R.string.changed_after_publication));
		  				List_mall_message.set(i,List_mall_message.get(i).concat("\n").concat(date3).concat(" ").concat(getString(R.string.changed_after_publication)));
		  			}
	 			}
  			} else {
  				Log.i(THIS_MODULE, "mall:"+List_mall_names.get(i)+",status:"+List_mall_status.get(i)+",last update:"+List_mall_last_update.get(i)+",mallid:"+List_mall_mallid.get(i)+",rowid:"+mall_rowid);
	   			// In MallMate a mall flagged U with at least 8 date characters gets an update
	   			// notice showing the first 8 digits in the device's short date format.
	   			if (List_mall_status.get(i).equals("U") && List_mall_last_update.get(i).length() > 7) {  
	   				date1=List_mall_last_update.get(i).substring(0,8);  //20121024220000
	    			dformat = new SimpleDateFormat("yyyyMMdd");
	    			Date date=null;
	 				try {
	 					date= dformat.parse(date1);
	 				} catch (ParseException e1) {
	 				} 
	 				dateFormat = DateFormat.getDateFormat(this);
		  	    	s1=dateFormat.format(date);
	 			    List_mall_message.set(i,getString(R.string.update_required).concat("\n").concat(getString(R.string.last_update)).concat(" ").concat(s1));
	   			}
  			}
  			// The coordinate string holds latitude then longitude; pack_latitude leaves
  			// latitude_scan_pointer where the longitude starts, which the second call parses.
  			// calculate_distance leaves the whole metres in distance_metres, copied here for the
  			// adapter's nearest-mall test.
  			if (gps_active) {
	  			coord=List_mall_gps_coord.get(i);
	   	  		float latitude_value=pack_latitude(coord);
	   	  		float longitude_value=pack_latitude(coord.substring(latitude_scan_pointer,coord.length()));
	   	  		mall_distance=calculate_distance(latitude_value,longitude_value);
	   	  		List_mall_distance.set(i,mall_distance);
	   	  		List_mall_int_distance.set(i,distance_metres);
	   	  		new_mall_name.concat("\n").concat(mall_distance);
  			}
  			if (compilation.equals("MallScout") == false && mall_name.equals(mall_index) == true) mall_rowid=-1;   //dont display mall index in mallmate
  			if (mall_rowid >=0) {
 	    		HashMap<String, Integer> map = new HashMap<String, Integer>();
 	    		map.put("MALL_INDEX", i);
 	    		mallList.add(map);
  			}
 		}
 		if (subscription_about_to_expire) Toast.makeText(MallScoutActivity.this, getString(R.string.subscription_expires_soon), Toast.LENGTH_LONG).show();
 		// A mall id that is null, a single space or 0 counts as missing. extract_mall_details must
 		// run before extract_regionid, since the region lookup matches on the state name that call
 		// leaves behind; both start a thread and join it, so this loop waits for every network
 		// reply.
 		if (network_is_up) {
 			for (int x=0;x<List_mall_names.size();x++) {
 				mall_id=List_mall_mallid.get(x);
 				if (mall_id==null || mall_id.equals(" ") || mall_id.equals("0")) mall_id="0";
 				if (mall_id.equals("0") || List_mall_regionid.get(x).intValue() ==0) {
 					mall_name=List_mall_names.get(x);
 					Log.i(THIS_MODULE, "trying to get mall id  & regionid for:"+mall_name);
 					String new_mall_id=extract_mall_details(mall_name,List_mall_country_id.get(x));
 					mall_rowid=List_mall_rowid.get(x).intValue();
 					if (mall_id.equals("0")) {
	 					List_mall_mallid.set(x,new_mall_id);
	 			   		mDbHelper.update_M_stats4(mall_rowid,new_mall_id);
 					}
 					if (List_mall_regionid.get(x).intValue() ==0) {
	 					// pack turns a non-numeric state id into 0, so such a mall is looked up
	 					// again on the next pass.
	 					int regionid=pack(extract_regionid(x));
	 					List_mall_regionid.set(x,regionid);
	 			   		mDbHelper.update_M_stats6(mall_rowid,regionid);
 					}
 				}
 			}
 		}
 		// mallList was rebuilt above, so the list view is told to redraw.
 		adapter.notifyDataSetChanged();
    }
	
	
	/**
	 * Parses one coordinate from the front of coord and sets latitude_scan_pointer to where the
	 * next one begins. It reads a compass letter with degrees and minutes, or a plain signed
	 * decimal. Example: S 26 8.56 E 28 8.8 gives 26 + 8.56/60, negated for S, about -26.1427, and
	 * leaves the pointer at 10, on the E, where a second call gives about 28.1467. A plain
	 * -26.142727 28.146805 gives -26.142727 with the pointer at 11.
	 */
	public static float pack_latitude(String coord) {
   	  	String coord_value=coord;
   		DecimalFormat f = new DecimalFormat();
		DecimalFormatSymbols s = f.getDecimalFormatSymbols();
		char decimal_point = s.getDecimalSeparator();
		// In a locale whose decimal mark is a comma, every dot becomes a comma so Scanner, which
		// parses with the default locale, reads the fractions.
		if (String.valueOf(decimal_point).equals(",")) {   //change . to comma
			int x;
			boolean change_char=true;
			String first_part;		
			while (change_char==true) {
				x=coord_value.indexOf(".");
				if (x>=0) {
					first_part=coord_value.substring(0,x).concat(",");
					coord_value=first_part.concat(coord_value.substring(x+1,coord_value.length()));
				} else {
					change_char=false;
				}
			}
		}
   	  	String latitude_orientation="";
   	  	latitude_scan_pointer=0;
   	  	boolean char_found=false;
        // Takes an optional compass letter, upper-cased, and steps over one space after it;
        // leading spaces before it are skipped one at a time, and any other character ends the
        // scan.
        while (latitude_scan_pointer<coord_value.length() && char_found==false) {   //skip leading blanks
         	if (coord_value.substring(latitude_scan_pointer,latitude_scan_pointer+1).matches("[NSEWnsew]")) {
         		latitude_orientation=coord_value.substring(latitude_scan_pointer,latitude_scan_pointer+1).toUpperCase();
         		latitude_scan_pointer++;
         		char_found=true;
         	}
         	if (coord_value.substring(latitude_scan_pointer,latitude_scan_pointer+1).equals(" ")) {
         		latitude_scan_pointer++;
         	} else {
         		char_found=true;
         	}
        }   	  	
        boolean blank_found=false;
        float latitude_value;
        // With a compass letter the value is degrees plus minutes over 60, negative for S and W;
        // the loop steps past the degrees and the space after them so the minutes can be parsed.
        if (latitude_orientation.length() == 1) {
        	latitude_value=pack_float(coord_value.substring(latitude_scan_pointer,coord_value.length()));
            while (latitude_scan_pointer<coord_value.length() && blank_found ==false) {   //skip first number
             	if (coord_value.substring(latitude_scan_pointer,latitude_scan_pointer+1).equals(" ")) blank_found=true;
             	latitude_scan_pointer++;
            }
            latitude_value=latitude_value+pack_float(coord_value.substring(latitude_scan_pointer,coord_value.length()))/60.0f;   //minutes
           	if (latitude_orientation.equals("S") || latitude_orientation.equals("W")) latitude_value=-1.0f*latitude_value;
   	  	} else {
   	  		latitude_value=pack_float(coord_value.substring(latitude_scan_pointer,coord_value.length()));
   	  	}
        // These two loops step past the token that starts at the pointer, the minutes or the
        // decimal value, and the single space after it, leaving the pointer where the next
        // coordinate begins.
        blank_found=true;
        while (latitude_scan_pointer<coord_value.length() && blank_found ==true) {   //skip blanks
         	if (!coord_value.substring(latitude_scan_pointer,latitude_scan_pointer+1).equals(" ")) blank_found=false;
         	latitude_scan_pointer++;
        }
        blank_found=false;
        while (latitude_scan_pointer<coord_value.length() && blank_found ==false) {   //skip longitude
         	if (coord_value.substring(latitude_scan_pointer,latitude_scan_pointer+1).equals(" ")) blank_found=true;
         	latitude_scan_pointer++;
        }
   	  	return latitude_value;   
    }
    
    
	/**
	 * Unlike pack and double_pack, returns -1 when the text does not start with a float.
	 */
	private static float pack_float(String coord) {
		float value=-1.0f;
		Scanner mdb2=new Scanner(coord);
        if (mdb2.hasNextFloat()) value=mdb2.nextFloat();
        mdb2.close();
        return value;
    }
	
	
	/**
	 * Asks the SearchMall service for malls of this name in the country and returns the MallID of
	 * the last MALL record in the reply, or 0 when there is none or the call returns null. That
	 * record's state name is left in extracted_state_name for extract_regionid. The call runs on a
	 * new thread joined at once, so the caller blocks until it ends.
	 */
	public static String extract_mall_details(final String search_mall,final String country_id) {
 		extracted_mall_id="0";
 		Thread thread =  new Thread(new Runnable() {
			public void run() {
				   int       XML_index=0;
				   String    XML_stuff;
				   String    function = "SearchMall";
				   String    new_mall_name;
 					//CountryID, Name
 					//MallID, MallName, MallStatus, MallReservedDate, CategoryID, Name, StateName
 					ArrayList<String>  Mall_keywords = new ArrayList<String>();
 					ArrayList<String>  Mall_values   = new ArrayList<String>();
					new_mall_name=Mall_soldi.convert_characters(search_mall, "std");
 				    // The request body is a CountryID element followed by a Name element.
 				    String parameters = "<CountryID>".concat(country_id).concat("</CountryID>".concat("<Name>".concat(new_mall_name)).concat("</Name>"));
 				    XML_stuff=Mall_soap.call_soap(function, parameters); 
 				    Mall_keywords.add( "MallID");
 				    Mall_keywords.add("MallName");
 				    Mall_keywords.add("MallStatus");
 				    Mall_keywords.add("MallReservedDate");
 				    Mall_keywords.add("CategoryID");
 				    Mall_keywords.add("Name");
 				   	Mall_keywords.add("StateName");
 					// xml_extract returns the next scan position, or a negative value when no
 					// further record is found, which ends the loop; values come back in keyword
 					// order, so index 0 is MallID and 6 is StateName. The loop also stops once
 					// fewer than seven characters remain.
 					if (XML_stuff != null) {
					   while ((XML_index+6) < (XML_stuff.length())){
						   	XML_index=Mall_soldi.xml_extract(Mall_keywords, Mall_values, XML_index, XML_stuff, "MALL");	
						   	if (XML_index>=0) {
						   		extracted_mall_id=Mall_values.get(0);
						   		extracted_state_name=Mall_values.get(6);
						   	} else {
						   		XML_index=XML_stuff.length();
						   	}
					    }
  		    		} 
 					Mall_keywords.clear();
 					Mall_values.clear();
			}	});
 		thread.start();
 		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
 	return extracted_mall_id;
	}
	
	
	/**
	 * Fetches the states of the mall's country through PopulateState and returns the StateID whose
	 * StateName equals extracted_state_name, the last match when several agree, or 0 when none
	 * matches or the call returns null. Like extract_mall_details it joins its thread, so the
	 * caller waits.
	 */
	public static String extract_regionid(final int index) {
 		Thread thread =  new Thread(new Runnable() {
			public void run() {
				extracted_stateid="0";
				String country_code=List_mall_country_id.get(index);
				int       XML_index=0;
				String    XML_stuff;
				String    function = "PopulateState";
		 		ArrayList<String>  Mall_keywords = new ArrayList<String>();
		 		ArrayList<String>  Mall_values   = new ArrayList<String>();
		    	String parameters  ="<CountryID>".concat(country_code).concat("</CountryID>");
			   	XML_stuff=Mall_soap.call_soap (function, parameters);  
			    Mall_keywords.add("StateID");
			    Mall_keywords.add("StateName");
				if (XML_stuff != null) {
				   while ((XML_index+6) < (XML_stuff.length())){
					   XML_index=Mall_soldi.xml_extract(Mall_keywords, Mall_values, XML_index, XML_stuff, "STATE");	
					   if (XML_index>=0) {
					   		if (Mall_values.get(1).equals(extracted_state_name)) {
					   			extracted_stateid=Mall_values.get(0);       
					   		} 
					   } else {
					   	XML_index=XML_stuff.length();
					   }
				    }
		    	} 
				Mall_keywords.clear();
				Mall_values.clear();
			}	});
 		thread.start();
 		try {
 			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
 		return extracted_stateid;
	}
	
	
	/**
	 * Starts one download thread per mall whose logo URL has more than three characters; a
	 * malformed URL leaves url2 null and that thread does nothing.
	 */
	private void extract_mall_logos() {  
		String logo_url;
  		for (int i=0;i<List_mall_names.size();i++) {
  			logo_url=List_mall_logo_url.get(i);
			URL url2 = null;
  			if (logo_url != null && logo_url.length() > 3) {
  				try {
  					url2  = new URL(logo_url);  
  				} catch (MalformedURLException e) {
  					e.printStackTrace();
  				}
  			  extract_single_image(url2, i);
 			}
 		}
    }

	
	/**
	 * Decodes the image at url1 on a new thread and stores it at index in List_mall_logo_bitmap; a
	 * failed decode or an IOException leaves the entry null. The thread does not notify the
	 * adapter, so the logo appears the next time the row is drawn.
	 */
	private void extract_single_image(final URL url1,final int index) {
		Thread thread =  new Thread(new Runnable() {
			Bitmap bitmap_image = null;
			public void run() {
			     try {
					if (url1 != null) {
						bitmap_image  = BitmapFactory.decodeStream(url1.openConnection().getInputStream());  
						if (bitmap_image != null) {
					   		List_mall_logo_bitmap.set(index,bitmap_image);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	
	/**
	 * Walks all mall headers on a background thread, running test_update_required for each real
	 * map and copying its zone into List_mall_zone; the loop stops early once
	 * shut_down_in_progress is set.
	 */
	private void check_for_map_update() {
 		Thread thread =  new Thread(new Runnable() {
			 public void run() {
				  	int mall_rowid;
			  	  	String mall_name;
			  	  	Cursor SQL_header_list = mDbHelper.fetch_mall_headers();
			 	  	if (SQL_header_list != null) {
			 	    	SQL_header_list.moveToFirst();
			 	    	while (SQL_header_list.isAfterLast() == false && shut_down_in_progress==false) {
			 	  			mall_rowid=SQL_header_list.getInt(SQL_header_list.getColumnIndexOrThrow("_id"));
			 	  			mall_name=SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mall_name"));
			 	  		    int map_id = SQL_header_list.getInt(SQL_header_list.getColumnIndexOrThrow("Mallh_map_serialno"));
			 			    String update_flag = SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mallh_updated_required"));
			 				String verify_date = SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mallh_verify_date"));
		 	    	  		if (mall_name.length()> online_stores.length() && mall_name.substring(0,online_stores.length()).equals(online_stores)) {
		 	    	  			//ignore pseudo maps
		 	    	  		} else {
		 	    	  			test_update_required(mall_rowid,mall_name,map_id,update_flag,verify_date);
		 	    	  			int list_index = List_mall_rowid.indexOf(mall_rowid);  
		 	    	  			if (list_index >=0) List_mall_zone.set(list_index, SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mallh_zone")));
		 	    	  		}
			  			    SQL_header_list.moveToNext();
			 	    	}
			 	    	SQL_header_list.close();
			 	    }
			  }});
		thread.start();
	}

	
	private void global_events() {
   		// Cached adverts are cleared so the events screen starts empty, then it opens in GEVENTS
   		// mode.
   		Specials_display.clear_adverts();    //full refresh
  		Intent intent = new Intent(this, Specials_display.class); 
   		intent.putExtra("DISPLAY_OPTION", "GEVENTS");
  		startActivityForResult(intent, 0); 

	}

	private void global_specials() {
  		Intent intent = new Intent(this, Mall_global_specials.class); 
  		startActivityForResult(intent, 0); 
	}
	
	
	/**
	 * Opens or reuses a Facebook session, allowing login screens, and shows the share dialog with
	 * the app download link when canPresentShareDialog allows it. uiHelper tracks the pending call
	 * so onActivityResult can complete it, and the spinner started here is hidden there. When the
	 * dialog is not available facebook_working is cleared, so later taps do nothing.
	 */
	private void facebook_share() {
		if (facebook_working) {
			facebook_session_active=true;
			Session.openActiveSession(this, true, new Session.StatusCallback() {
		      public void call(Session session, SessionState state, Exception exception) {
		      }
		  });
			String url_to_share=getString(R.string.download_url);
			if (FacebookDialog.canPresentShareDialog(getApplicationContext(), 
		        FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
				setProgressBarIndeterminateVisibility(true);
		        FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
		         .setLink(url_to_share)
		         .build();
                uiHelper.trackPendingDialogCall(shareDialog.present());
		    } else {
		    	facebook_working=false;
		    }	
		}
	}
	
	private void publishFeedDialog() {
	    Bundle params = new Bundle();
	    params.putString("name", "Facebook SDK for Android");
	    params.putString("caption", "Build great social apps and get more installs.");
	    params.putString("description", "The Facebook SDK for Android makes it easier and faster to develop Facebook integrated Android apps.");
	    params.putString("link", "https://developers.facebook.com/android");
	    params.putString("picture", "https://raw.github.com/fbsamples/ios-3.x-howtos/master/Images/iossdk_logo.png");
	    WebDialog feedDialog = (
	        new WebDialog.FeedDialogBuilder(this,Session.getActiveSession(),params))
	        .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	            @Override
	            public void onComplete(Bundle values,FacebookException error) {
	                if (error == null) {
	                    // When the story is posted, echo the success
	                    // and the post Id.
	                    final String postId = values.getString("post_id");
	                    if (postId != null) {
	                        Toast.makeText(MallScoutActivity.this,
	                            "Posted story, id: "+postId,
	                            Toast.LENGTH_SHORT).show();
	                    } else {
	                        // User clicked the Cancel button
	                        Toast.makeText(MallScoutActivity.this.getApplicationContext(), 
	                            "Publish cancelled", 
	                            Toast.LENGTH_SHORT).show();
	                    }
	                } else if (error instanceof FacebookOperationCanceledException) {
	                    // User clicked the "x" button
	                    Toast.makeText(MallScoutActivity.this.getApplicationContext(), 
	                        "Publish cancelled", 
	                        Toast.LENGTH_SHORT).show();
	                } else {
	                    // Generic, ex: network error
	                    Toast.makeText(MallScoutActivity.this.getApplicationContext(), 
	                        "Error posting story", 
	                        Toast.LENGTH_SHORT).show();
	                }
	            }

	        })
	        .build();
	    feedDialog.show();
	}
	
	
	private void about_notice() {
 		  Intent i = new Intent(this, Mall_copyright.class);
		  startActivityForResult(i, 0);   	
   	}

	
	private void set_language() {
  		Intent i = new Intent(this, Mall_languages.class);
  		i.putExtra("LANGUAGE", current_language);
 		startActivityForResult(i,0); 
	}

	
	private  void set_preferences() {
		// online_mode is cleared in memory only; onResume calls get_all_preferences, which reloads
		// it from ONLINE_MODE.
		online_mode="";
    	Intent i = new Intent(this, TaskPreferences.class);
	    startActivity(i);
	}
	
	
	private  void start_multiple_search() {
		Intent i = new Intent(this, Multiple_search.class);
		i.putExtra("SEARCH_MODE", "Mall");    //floor, mall or zone
		startActivityForResult(i, 0);
	}
	
	
	/**
	 * Clears the stored ONLINE_MODE but sets L in memory, so once the next onResume reloads
	 * preferences online_mode is empty again.
	 */
	private void start_local_stores() {
		change_preferences("ONLINE_MODE","");
		online_mode="L";
		Intent i = new Intent(this, Mall_local_stores.class);
		startActivityForResult(i, 0);
	}
	
	
	/**
	 * Decides on a background thread whether a mall needs a map update, marking it U in
	 * List_mall_status and, for a newly found update, in the database. A header already flagged U
	 * is only copied to the list. Otherwise, once a week has passed since verify_date, the MapInfo
	 * service is asked for the map's LastUpdate, the check date is stored, and a LastUpdate later
	 * than verify_date flags the mall.
	 */
	private void test_update_required(final int mall_rowid, final String mall_name, final int map_id, final String update_flag, final String verify_date) {
 		Thread thread =  new Thread(new Runnable() {
			   public void run() {
					if (network_is_up) {
						Log.i(THIS_MODULE, "testing update for mall:"+mall_name+",map id:"+map_id+",mall id:"+mall_id+",update flag:"+update_flag);
		 				if (update_flag.equals("U")) {
		 					int x1 = List_mall_rowid.indexOf(mall_rowid);
		 	    	  		if (x1>=0) {
			 					List_mall_status.set(x1,"U");
		 	    	  		}
		 				} else {
			 		    	String local_date=verify_date;    
			 		    	// A missing or short verify date becomes 20000101120000, so such a
			 		    	// mall is checked at once. Example: 20000101120000 plus 7 days is
			 		    	// 20000108120000, earlier than current_date, so the service is asked.
			 		    	if (local_date==null || local_date.length()<14) local_date="20000101120000";
			 				String date_week_later=add_date(local_date,7,"+","D");  //7 days later. 
			 				String date_last_update=" ";
			 				int x=compare_dates(date_week_later,current_date);
			 				if (x==-1) {
			 				   Log.w(THIS_MODULE, "week elapsed. checking for updates. date_week_later:"+date_week_later+" < "+",today:"+current_date+",map id:"+map_id+",mall:"+mall_name);
							   String       function = "MapInfo";
							   Formatter display_X = new Formatter(); 
							   display_X.format("%d", map_id);  
						    	String map_number = display_X.toString();
						    	String parameters = "<MapID>".concat(map_number).concat("</MapID>");
						    	display_X.close();
						    	String       XML_stuff = Mall_soap.call_soap (function, parameters); 
						 	   	if (XML_stuff != null) {
						 			// The check date is written as soon as any reply arrives,
						 			// before the reply is examined.
						 			mDbHelper.update_M_stats3(mall_rowid,current_date);
						 			int XML_index=0;
						 			ArrayList<String>  map_last_update = new ArrayList<String>();
						 			ArrayList<String>  Mall_keywords = new ArrayList<String>();
						 			ArrayList<String>  Mall_values   = new ArrayList<String>();
						 			Mall_keywords.add("LastUpdate");
						 		   while ((XML_index+6) < (XML_stuff.length())){
						 			   XML_index=Mall_soldi.xml_extract(Mall_keywords, Mall_values, XML_index, XML_stuff, "MAP");	
						 			   if (XML_index>=0) {
						 				  map_last_update.add(Mall_values.get(0));
						 			   } else {
						 				   XML_index=XML_stuff.length();
						 			   }
						 		    }
						 		   // Only the first LastUpdate is compared. With no value the text
						 		   // stays a single space, which compare_dates treats as
						 		   // 20000101120000, so the mall is flagged only when its local
						 		   // date is earlier than that.
						 		   if (map_last_update.size()>0) date_last_update=map_last_update.get(0);
						 		   x=compare_dates(date_last_update,local_date);
						 		   Log.i(THIS_MODULE, "mall:"+mall_name+",last updated:"+date_last_update+",local:"+local_date+",compare:"+x);
							 	   if (x ==1) {   //date_last_update is later than the local date
							 		  mDbHelper.update_M_stats2(mall_rowid,"U");
										int list_index = List_mall_rowid.indexOf(mall_rowid);  
									    if (list_index >=0) List_mall_status.set(list_index,"U");
							 	   }
						 		   map_last_update.clear();
						 		   Mall_keywords.clear();
						 		   Mall_values.clear();
						 	   	}
							 	}
		 				}
					}
			  }});
		thread.start();
	}
	
	
	/**
	 * Carries the user's own shop data from an old online-stores mall to the freshly downloaded
	 * one, then removes the old mall. New rows are matched to old rows by shop name; a match is
	 * rewritten with the old display option, app selection, alternate URL and access date when any
	 * of those differ or an access date exists. Unmatched old rows whose display option is U are
	 * recreated in the new mall.
	 */
	private void copy_online_mall() {      //update mall listbox & copy alternate urls to new mall
  		Log.i(THIS_MODULE, "copy online_mall. old:"+updated_online_rowid+",new:"+Mall_restore_3.new_mall_rowid);
		ArrayList<String>   old_shop_name = new ArrayList<String>();
		ArrayList<String>   old_display = new ArrayList<String>();
		ArrayList<String>   old_slogan = new ArrayList<String>();
		ArrayList<String>   old_web_url = new ArrayList<String>();
		ArrayList<String>   old_app_default = new ArrayList<String>();
		ArrayList<String>   old_alt_web_url = new ArrayList<String>();
		ArrayList<String>   old_app_url = new ArrayList<String>();
		ArrayList<String>   old_app_selection = new ArrayList<String>();
		ArrayList<String>   old_item_updated = new ArrayList<String>();
		ArrayList<String>   old_date_accessed = new ArrayList<String>();
		Cursor SQL_oldlist_cursor = mDbHelper.get_online_storelist(updated_online_rowid);
		if (SQL_oldlist_cursor != null) {
			SQL_oldlist_cursor.moveToFirst();
	    	while (SQL_oldlist_cursor.isAfterLast() == false) {
	    		old_shop_name.add(SQL_oldlist_cursor.getString(SQL_oldlist_cursor.getColumnIndex("mallg_shop_name")));
	    		old_display.add(SQL_oldlist_cursor.getString(SQL_oldlist_cursor.getColumnIndex("mallg_display")));
	    		old_slogan.add(SQL_oldlist_cursor.getString(SQL_oldlist_cursor.getColumnIndexOrThrow("mallg_special_message")));
	    		old_web_url.add(SQL_oldlist_cursor.getString(SQL_oldlist_cursor.getColumnIndexOrThrow("mallg_shop_url")));
	    		old_app_default.add(SQL_oldlist_cursor.getString(SQL_oldlist_cursor.getColumnIndexOrThrow("mallg_url2")));
	    		old_alt_web_url.add(SQL_oldlist_cursor.getString(SQL_oldlist_cursor.getColumnIndexOrThrow("mallg_url3")));
	    		old_app_url.add(SQL_oldlist_cursor.getString(SQL_oldlist_cursor.getColumnIndexOrThrow("mallg_url_youtube")));
	    		old_app_selection.add(SQL_oldlist_cursor.getString(SQL_oldlist_cursor.getColumnIndexOrThrow("mallg_unit")));
	    		old_date_accessed.add(SQL_oldlist_cursor.getString(SQL_oldlist_cursor.getColumnIndexOrThrow("mallg_orientation")));
	    		old_item_updated.add("");
				SQL_oldlist_cursor.moveToNext();
	    	}
	    	SQL_oldlist_cursor.close();
		}
		String new_shop_name;
		String display_option;
		String update_flag;
		String new_display;
		String new_slogan;
		String new_web_url;
		String new_app_default;
		String new_alt_web_url;
		String new_app_url;
		int new_rowid;
		String new_app_selection;
		boolean changes_found;
		int x=0;
		int section_rowid=0;
		SQL_oldlist_cursor = mDbHelper.get_online_storelist(Mall_restore_3.new_mall_rowid);
		if (SQL_oldlist_cursor != null) {
			SQL_oldlist_cursor.moveToFirst();
	    	while (SQL_oldlist_cursor.isAfterLast() == false) {
	    		new_shop_name=SQL_oldlist_cursor.getString(SQL_oldlist_cursor.getColumnIndex("mallg_shop_name"));
	    		x=old_shop_name.indexOf(new_shop_name); 
	    		if (x>=0) {
	    			// section_rowid keeps the parent id of the last matched new row; unmatched old
	    			// shops are created under it, or under 0 when nothing matched.
	    			section_rowid=SQL_oldlist_cursor.getInt(SQL_oldlist_cursor.getColumnIndex("mallg_parent_id"));
	    			new_display=SQL_oldlist_cursor.getString(SQL_oldlist_cursor.getColumnIndex("mallg_display"));
	    			new_slogan=SQL_oldlist_cursor.getString(SQL_oldlist_cursor.getColumnIndexOrThrow("mallg_special_message"));
	    			new_web_url=SQL_oldlist_cursor.getString(SQL_oldlist_cursor.getColumnIndexOrThrow("mallg_shop_url"));
	    			new_app_default=SQL_oldlist_cursor.getString(SQL_oldlist_cursor.getColumnIndexOrThrow("mallg_url2"));
	    			new_alt_web_url=SQL_oldlist_cursor.getString(SQL_oldlist_cursor.getColumnIndexOrThrow("mallg_url3"));
	    			new_app_url=SQL_oldlist_cursor.getString(SQL_oldlist_cursor.getColumnIndexOrThrow("mallg_url_youtube"));
	    			new_app_selection=SQL_oldlist_cursor.getString(SQL_oldlist_cursor.getColumnIndexOrThrow("mallg_unit"));
	    			changes_found=false;
	    			if (!old_display.get(x).equals(new_display)) changes_found=true;
	    			if (!old_alt_web_url.get(x).equals(new_alt_web_url)) changes_found=true;
	    			if (!old_app_selection.get(x).equals(new_app_selection)) changes_found=true;
	    			if (old_date_accessed.get(x)!=null && old_date_accessed.get(x).length()>3) changes_found=true;    //date last accessed
	    			// Marks the old row as carried over so the loop below does not recreate it.
	    			old_item_updated.set(x, "Y");
	    			if (changes_found==true) { 
		    			new_rowid=SQL_oldlist_cursor.getInt(0);
		    			mDbHelper.update_GPS_record(new_rowid,new_shop_name,0,0,0,"",old_app_selection.get(x),"",old_display.get(x),old_date_accessed.get(x),"",new_web_url,new_app_default,old_alt_web_url.get(x),
		    					new_app_url,"","","",new_slogan,"","","");
	    			}

	    		}
				SQL_oldlist_cursor.moveToNext();
	    	}
	    	SQL_oldlist_cursor.close();
		}
	    for (int old_index=0;old_index<old_shop_name.size();old_index++) {   //create new shops where old shop not duplicated
  			update_flag=old_item_updated.get(old_index);
  			if (update_flag.equals("Y")) {  //mall ids are the same. old data already shifted to new mall
  			} else {
	    		display_option=old_display.get(old_index);  
  	  			if (display_option.equals("U")) mDbHelper.create_GPS_record(section_rowid,0,0,old_shop_name.get(old_index),0,0,0,"","","",display_option,old_date_accessed.get(old_index),
  	  					"","",old_app_default.get(old_index),old_alt_web_url.get(old_index),"","","","",old_slogan.get(old_index),"","","");
  			}
	    }
	    old_shop_name.clear();		   
	    old_display.clear();		   
	    old_slogan.clear();		   
	    old_web_url.clear();		   
	    old_app_default.clear();		   
	    old_alt_web_url.clear();		   
	    old_app_url.clear();		   
	    old_app_selection.clear();		   
	    old_item_updated.clear();	
	    old_date_accessed.clear();
		// The new mall takes over the old mall's name from the static list, then the old mall's
		// records and header are deleted.
		x = List_mall_rowid.indexOf(updated_online_rowid);   //get old mall name
		if (x>=0) {
			mDbHelper.update_M_name(Mall_restore_3.new_mall_rowid,List_mall_names.get(x));
			MallSelected.delete_mall_records(updated_online_rowid);
			DB_control.delete_mall(updated_online_rowid);
		} 
		// The stored online rowid follows the replacement so it keeps pointing at an existing
		// mall.
		if (online_rowid == updated_online_rowid) {
			online_rowid=Mall_restore_3.new_mall_rowid;
			change_preferences("ONLINE_ROWID",online_rowid);
		}
		// Clearing both markers keeps onResume from running the copy again.
		updated_online_rowid=-1;
    	Mall_restore_3.new_mall_rowid=0;
		// Reloads the headers so the new mall shows in the list.
		extract_M_headers();
		display_m_headers();
	}
	
	
	private void goto_online_stores() {
		// Stores ONLINE_MODE O, which onCreate uses to reopen the online stores at the next start;
		// cached adverts and floor names are cleared before the advertising screen opens.
		change_preferences("ONLINE_MODE", "O");
		online_mode="O";
		Specials_display.clear_adverts();
		Mall_sections_list.Floor_names.clear();
  		Intent i = new Intent(this, Mall_advertising_message.class); 
  		startActivityForResult(i, 0);  
	}
 	
	
	/**
	 * MallMate opens the online map download unless Mall_restore_2 reports an install still
	 * running; a recorded install with no active notification is reset first. MallScout opens its
	 * own download screen unless the junior scout flag is set, in which case nothing opens.
	 */
	private void download_maps() {
 		Intent i = null;
  		if (compilation.equals("MallMate")) { 	 	  
  			if (Mall_restore_2.new_mall_rowid>0 && !Mall_restore_2.notification_active) Mall_restore_2.new_mall_rowid=-1;  //install aborted
  			if (Mall_restore_2.new_mall_rowid >0) {
				Toast.makeText(this, getString(R.string.install_in_progress), Toast.LENGTH_LONG).show();
			} else {
      			i = new Intent(this, Mall_soldi2.class);      //online download maps
  			}
  		} else {
  			if (Private_password.junior_scout==false) i = new Intent(this, Mall_soldi.class);
  		}
  		if (i !=null) startActivityForResult(i, 0);
	}
    
	
	public boolean onCreateOptionsMenu (Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater mi = getMenuInflater();
		if (compilation.equals("MallMate")) {
			mi.inflate(R.menu.list_menu_start, menu);
		} else {
			mi.inflate(R.menu.list_menu, menu);
		}
		return true;
	}
	
	
	/**
	 * Unhandled ids go to the platform handler, whose result is returned.
	 */
	public boolean onMenuItemSelected (int featureId, MenuItem item){	 
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.menu_settings:
				set_preferences();
				break;
			case R.id.menu_help:
				local_help();
				break;
			case R.id.debug_functions:
				intent_debug_functions();
				break;
			case R.id.scout_functions:
				intent_scout_functions();
				break;
			case R.id.menu_tutorial:
				tutorial_menu();
				break;
			case R.id.menu_download_map:
				download_maps();
				break;
			case R.id.menu_search_all:
				start_multiple_search();
				break;
			case R.id.menu_about:
				about_notice();
				break;
			default:
				result = super.onMenuItemSelected(featureId, item);
		}
		return result;
	}
	 
	

 	private void intent_scout_functions () {
 		Intent i = new Intent(this, Mall_scout_functions.class); 
		startActivityForResult(i, 0);   
	}
 	
	
 	private void intent_debug_functions () {
 		Intent i = new Intent(this, Mall_debug_functions.class); 
		startActivityForResult(i, 0);   
	}
 	
	
 	private void tutorial_menu() {
 		Intent i = new Intent(this, Mall_tutorial.class); 
 		startActivityForResult(i, 0);   	
 	}
 	
 	
 	/**
 	 * The help text starts with the version line of the current build: MallScout, the online build
 	 * for its package, or MallMate. MallScout also passes URL_OPTION, the others URL_STRING.
 	 */
 	private void local_help() {
 		Intent i = new Intent(this, Mall_local_help.class); 
 	    String text=mallmate_version.concat("\n").concat(getString(R.string.help_text22_line1));
	  	if (packageName.equals("com.example.other.online")) text=online_version.concat("\n").concat(getString(R.string.help_text22_line1));
 	    if (compilation.equals("MallScout")) {
 	    	text=mallscout_version.concat("\n").concat(getString(R.string.help_text23_line1));
 	    	i.putExtra("URL_OPTION","YES");
 	    } else {
 	    	i.putExtra("URL_STRING","www.shopguide.example");
 	    }
 	    i.putExtra("LOCAL_TEXT",text);
 	    startActivityForResult(i, 0);   	
 	}
 	 	

 	/**
 	 * Opens a mall: stores ONLINE_MODE M, empties the mall stacks, loads the header into the
 	 * statics through save_selected_mall and sets online_shop from the mall name. MallScout, or a
 	 * mall whose entity type is O, opens MallSelected; MallMate otherwise opens the advertising
 	 * screen first.
 	 */
 	private void intent_select_mall(long id) {
 		change_preferences("ONLINE_MODE", "M");
 		online_mode="M";
 		map_switch_occurred=false;
   		Mall_stack_name.clear();
   		Mall_stack_rowid.clear();   
   		Mall_stack_floor.clear();  
   		Mall_stack_point_x.clear();
   		Mall_stack_point_y.clear();
   		if (MALLH_ROWID_LONG != id) Mall_sections_list.Floor_names.clear();
		// indexOf gives -1 when the rowid is not listed, which display_menu treats as no scroll.
		selected_index=List_mall_rowid.indexOf((int) id);
   		current_shop_rowid=0;
   		current_shop_name=" ";
   		save_selected_mall(id);
 	    online_shop=false;   
	  	if (MALL_NAME.length()> online_stores.length() && MALL_NAME.substring(0,online_stores.length()).equals(online_stores)) {
	  		online_shop=true;
	  	}
  		Log.i(THIS_MODULE, "before clear adverts");
   		Specials_display.clear_adverts();    //full refresh
  		System.gc();
    	Intent i1 = new Intent(this, Mall_advertising_message.class); 
  		if (compilation.equals("MallScout") || entity_type.equals("O")) i1 = new Intent(this, MallSelected.class);
  		i1.putExtra("_id", id);
  		startActivityForResult(i1,0);   
	}
	
	
	/**
	 * Loads the selected mall's header into static fields. Without a record, entity_type stays a
	 * space, zone U and mall_id 0, and MALL_NAME keeps the previous mall's name.
	 */
	public static void save_selected_mall (long id) {
		MALLH_ROWID_LONG=id;
		mall_id="0";
		group_rowid_list.clear();
		Mall_sections_list.Floor_names.clear();
		Cursor input_record = mDbHelper.mall_basicinfo(id);
		entity_type=" ";
  		zone="U";
    	if (input_record != null && input_record.getCount()>0) {     	
     		MALL_NAME=input_record.getString(input_record.getColumnIndexOrThrow("Mall_name"));
    		default_scale=input_record.getInt(input_record.getColumnIndexOrThrow("Mallh_scale"));
    		String site_scale_value=input_record.getString(input_record.getColumnIndexOrThrow("Mallh_site_scale"));
    		entity_type=input_record.getString(input_record.getColumnIndexOrThrow("Mallh_entity_type"));  
     		zone=input_record.getString(input_record.getColumnIndexOrThrow("Mallh_zone"));
     		mall_id=input_record.getString(input_record.getColumnIndexOrThrow("Mallh_mall_id"));
     		mall_country_id=input_record.getString(input_record.getColumnIndexOrThrow("Mallh_edition")); 
     		regionid=input_record.getInt(input_record.getColumnIndexOrThrow("Mallh_regionid"));
    		features=input_record.getString(input_record.getColumnIndexOrThrow("Mallh_features"));
    		if (mall_id ==null || mall_id.equals(" ")) mall_id="0";
    		scale_in_mm=false;
    		Map_view.sense_distance=500;
    		// A negative stored scale means millimetres and widens Map_view.sense_distance from
    		// 500 to 5000; the scale is then kept as its absolute value. Example: -250 gives
    		// scale_in_mm true, sense distance 5000 and default_scale 250.
    		if (default_scale<0) {
    			scale_in_mm=true;
        		Map_view.sense_distance=5000;
    		}
    		Log.i(THIS_MODULE, "scale in mm:"+scale_in_mm+",scale:"+default_scale+",regionid:"+regionid);
    		default_scale=Math.abs(default_scale);
    		default_site_scale=pack(site_scale_value);
    		// A site scale outside 1 to 500, including non-numeric text read as 0, becomes 20.
    		if (default_site_scale <1 || default_site_scale >500) default_site_scale=20;
    		if (entity_type==null || entity_type.equals(" ")) entity_type="M"; 
    		if (zone ==null || zone.equals(" ")) zone="U";     
    		input_record.close();
    	}
	}
	

	/**
	 * Parses a latitude and longitude string the way display_m_headers does and returns the
	 * formatted distance, or an empty string while gps_active is false.
	 */
	public static String calculate_distance_from_coord(String coord,int max_range) {
 		String mall_distance="";
		if (gps_active) {
  	   		float latitude_value=pack_latitude(coord);
  	   		float longitude_value=pack_latitude(coord.substring(latitude_scan_pointer,coord.length()));
	   		mall_distance=calculate_distance(latitude_value,longitude_value);
  		}
 		return mall_distance;
	}

	
	
	/**
	 * Formats the distance from last_location to the given point and stores its whole metres in
	 * distance_metres. Returns an empty string, leaving distance_metres untouched, when there is
	 * no location or both coordinates are 0; the decimal mark follows the default locale.
	 */
	public static String calculate_distance(float nearest_latitude,float nearest_longitude) {
 		String distance_value="";
 		Formatter display_X;
 		String display_unit;
 		float display_distance;
 		String aa;
 		boolean display_fraction;
 		display_distance=0.0f;
		if (last_location != null && (nearest_latitude !=0.0f || nearest_longitude !=0.0f)) {
  	   		Location destination_point = new Location("destination");
  	   		destination_point.setLongitude(nearest_longitude);
  	   		destination_point.setLatitude(nearest_latitude);
	  		display_distance = last_location.distanceTo(destination_point);
	  		distance_metres=(int)display_distance;
	  		display_unit=" m";
	  		display_fraction=false;
	  		// Unit F converts metres to feet and, above 5280 feet, switches to the unit text m
	  		// with one decimal; Y does the same in yards above 1760. Example: 2000 m is about
	  		// 6561.7 ft, over 5280, so the result is 1.2m.
	  		if (UNIT_OF_MEASURE.equals("F")) {
	  			display_distance=(float)(100.0f*display_distance/30.48d);  //to feet
	  			display_unit=" ft";
	  			if (display_distance>5280.0f) { 
	  				display_unit="m";
	  				display_distance=display_distance/5280.0f;
	  				display_fraction=true;
	  			}
	  		}
	  		if (UNIT_OF_MEASURE.equals("Y")) {
	  			display_distance=(float)(100.0f*display_distance/91.44d);  //to yds
	  			display_unit=" yds"; 
	  			if (display_distance>1760.0f) {
	  				display_unit="m";
	  				display_distance=display_distance/1760.0f;
	  				display_fraction=true;
	  			}
	  		}
	  		// Metric shows whole metres up to 1000 and kilometres with one decimal above that: 640
	  		// m gives 640 m, and 1534 m gives 1.5Km.
	  		if (UNIT_OF_MEASURE.equals("M")) {
	  			if (display_distance > 1000.0f) {
  	 				display_unit="Km";
  	   				display_distance=display_distance/1000.0f;
  	   				display_fraction=true;
  	   			}
	  		}
	 	    display_X = new Formatter(); 
	 	    if (display_fraction) {
	 	    	display_X.format("%.1f", display_distance);
	 	    } else {
	 	    	display_X.format("%.0f", display_distance);
	 	    }
	 	   	aa = display_X.toString();
	 	   	distance_value=aa.concat(display_unit);
	        display_X.close();
 		}
		return distance_value;
	}
	
    @Override
    protected void onPause() {
    	super.onPause();
		Log.d(THIS_MODULE,"onPause");
		// Forwarded to uiHelper only when its onCreate succeeded, as are the resume, save and
		// destroy steps below.
		if (facebook_session_active) uiHelper.onPause();
	}
	
	/**
	 * Hides the share spinner and hands the result to the active Facebook session and to uiHelper,
	 * which completes a pending share dialog and logs success or failure.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (facebook_session_active) {
			setProgressBarIndeterminateVisibility(false);
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
		        @Override
		        public void onError(FacebookDialog.PendingCall pendingCall,Exception error,Bundle data) {
		            Log.e("FB Activity", String.format("Error: %s", error.toString()));
		        }
		        @Override
		        public void onComplete(FacebookDialog.PendingCall pendingCall,Bundle data) {
		            Log.i("FB Activity", "Success!");
		        }
		    });
		}
	}

    @Override
    protected void onResume() {
    	super.onResume();
		Log.d(THIS_MODULE,"onResume");
 		Specials_display.clear_adverts();   
   		System.gc();
     	get_current_time();
    	get_all_preferences();    //pick up any preference changes
  	    display_menu(); 
        DisplayMetrics current_screen = new DisplayMetrics();
 		WindowManager window=getWindowManager();
 		Display the_display=window.getDefaultDisplay();
 		the_display.getMetrics(current_screen);
 		screen_width=current_screen.widthPixels;
 		screen_height=current_screen.heightPixels;
 		Log.i(THIS_MODULE, "screen is:"+screen_width+" BY "+screen_height);
		if (updated_online_rowid >0 && Mall_restore_3.new_mall_rowid >0) {
			copy_online_mall();
		} 
		extract_M_headers();         
  		display_m_headers();
 		if (facebook_session_active) uiHelper.onResume();
		if (!gps_active) start_gps();
      }
    
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (facebook_session_active) uiHelper.onSaveInstanceState(outState);
    }
 
	@Override
	protected void onDestroy() {
		Log.d(THIS_MODULE,"onDestroy");
		super.onDestroy();
		mDbHelper.close();
		if (location_manager != null) location_manager.removeUpdates(this);
 		if (facebook_session_active) uiHelper.onDestroy();
	}
	
		
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String yes_option=getString(R.string.yes_option);
            String no_option=getString(R.string.no_option);
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);   
	        if (Mall_restore_2.new_mall_rowid>0 && !Mall_restore_2.notification_active) Mall_restore_2.new_mall_rowid=-1;  //install aborted
 		    if (Mall_restore_2.new_mall_rowid >0) {
				builder.setMessage(R.string.install_in_progress2);
 		    } else {
	            builder.setMessage(R.string.are_you_sure_exit);
 		    }
 		    builder.setTitle(R.string.waiting_for_reply).setCancelable(false)
        	       .setPositiveButton(yes_option, new DialogInterface.OnClickListener() {
        	           
        	           public void onClick(DialogInterface arg0, int arg1) {
        	        	  shut_down_in_progress=true;
     		    		  if (Mall_restore_2.new_mall_rowid >0) {
      		    			 Mall_restore_2.cancel_was_pressed=true;
 		    				 MallSelected.delete_mall_records(Mall_restore_2.new_mall_rowid); 						//delete new mall (auto abort)
 		    				 DB_control.delete_mall(Mall_restore_2.new_mall_rowid);            
 		    			  }
  	        	        finish();
        	           }
        	       })
        	       .setNegativeButton(no_option, new DialogInterface.OnClickListener() {
        	           
        	           public void onClick(DialogInterface arg0, int arg1) {
        	           }
        	       }); 
	   	    AlertDialog alert = builder.create();
  	   	    alert.show();
  	   	    return true;
        } 
        return super.onKeyDown(keyCode, event);
    }
    
    
	
	/**
	 * Adds count days, type D, or years, type Y, to a 14-character date string; shorter input is
	 * replaced by 20000101120000, and only sign + adds anything. Example: 20000101120000 plus 367
	 * days makes day 1 into 368, which test_day_range rolls through the twelve months of the leap
	 * year 2000 to 20010102120000.
	 */
	public static String add_date(String indate,int count,String sign,String type) {
		String date_copy=indate;
		if (date_copy.length() < 14) date_copy="20000101120000";
		if (type.equals("D")) {
			int days=pack(date_copy.substring(6,8));
			if (sign.equals("+")) days=days+count;
			date_copy=test_day_range(days,date_copy);
		}
		if (type.equals("Y")) {
			if (sign.equals("+")) {
				for (int loop=count;loop>0;loop--) {
					date_copy=add_one_year(date_copy);
				}
			}
		}
		return date_copy;
	}

  	
	/**
	 * Brings an overflowing day back into range by subtracting the current month's length and
	 * advancing one month at a time, rechecking the leap year after each step, then writes the day
	 * as two digits. A month outside 1 to 12 is first set to 01. Example: day 45 in month 01 of a
	 * non-leap year becomes day 14 of month 02.
	 */
	private static String test_day_range(int days,String indate) {
		String date_copy=indate;
  		boolean loop=true;
  		String months_char;
  		int months=pack(date_copy.substring(4,6));
  		int days_copy=days;
  		if (months < 1 || months > 12) date_copy=date_copy.substring(0,4).concat("01").concat(date_copy.substring(6,14));
   		while (loop==true) {
  			loop=false;
  			boolean leap_year=test_leap_year(date_copy);
  			months=pack(date_copy.substring(4,6));
 			if (leap_year) {
  		   		if (days_copy>leap_days_per_month[months-1]) {
  					days_copy=days_copy-leap_days_per_month[months-1]; 
  					date_copy=add_one_month(date_copy);
  					loop=true;
  		    	}
  			} else {
  		   		if (days_copy>days_per_month[months-1]) {
  					days_copy=days_copy-days_per_month[months-1]; 
  					date_copy=add_one_month(date_copy);
  					loop=true;
  				}
  			}
  		}
   		Formatter display_X = new Formatter();
  		display_X.format("%d", days_copy);
	   	months_char = display_X.toString();
	   	if (days_copy<10) months_char="0".concat(months_char);
	   	display_X.close();
		return date_copy.substring(0,6).concat(months_char).concat(date_copy.substring(8,14));
	}
	

	/**
	 * A year is leap exactly when it divides by 4; the century rule is not applied.
	 */
	private static boolean test_leap_year(String indate) {
  			int years=pack(indate.substring(0,4));
  			int x=years/4;
  			boolean leap_year=false;
  			if (x*4 == years) leap_year=true;
		return leap_year;
	}

	
	/**
	 * Advances the month by one, rolling 12 over to 01 with the year increased; the day digits
	 * stay as they are.
	 */
	private static String add_one_month(String indate) {
 		String months_char;
  		String date_copy=indate;
  		int months=pack(date_copy.substring(4,6));
  		months++;
 		if (months>12) { 
 			months=1;
 			date_copy= add_one_year(date_copy);
  		}
  		Formatter display_X = new Formatter();
  		display_X.format("%d", months);
	   	months_char = display_X.toString();
  		if (months<10) months_char="0".concat(months_char);
  		String new_date=date_copy.substring(0,4).concat(months_char).concat(date_copy.substring(6,14));
   		display_X.close();
		return new_date;
	}
	
	
	/**
	 * Increments the four-digit year and keeps the other ten characters unchanged.
	 */
	private static String add_one_year(String indate) {
  		String years_char; 
  		int year=pack(indate.substring(0,4));
  		year++;
  		Formatter display_X = new Formatter();
  		display_X.format("%d", year);
	   	years_char = display_X.toString();
  		String date_copy=years_char.concat(indate.substring(4,14));
   		display_X.close();
		return date_copy;
	}
	
	
	/**
	 * Returns 1 when date1 is later, -1 when earlier and 0 when equal, comparing second counts
	 * from convert_to_seconds; strings shorter than 14 characters count as 20000101120000.
	 */
	public  static int compare_dates(String date1,String date2) {
		int rcode=0;
  		long x=convert_to_seconds(date1);
  		long y=convert_to_seconds(date2);
  		if (x>y) rcode=1;
  		if (x<y) rcode=-1;
 		return rcode;
	}
	
	/**
	 * End minus start in the second scale of convert_to_seconds, positive when end_date is later.
	 */
	public static long date_difference(String start_date,String end_date) {   
		long first_date=convert_to_seconds(start_date);
		long second_date=convert_to_seconds(end_date);
		return second_date-first_date;
	}
	
	 
	/**
	 * Turns 20000101120000 into 2000-01-01 12:00:00; input shorter than 14 characters gives a
	 * single space.
	 */
	public static String format_date(String indate) {
 		String new_date=" ";
		if (indate.length() >= 14) {
			new_date=indate.substring(0,4).concat("-").concat(indate.substring(4,6)).concat("-").concat(indate.substring(6,8)).concat(" ").concat(
					indate.substring(8,10)).concat(":").concat(indate.substring(10,12)).concat(":").concat(indate.substring(12,14));
		}
		return new_date;
	}
	
	
	/**
	 * Converts the first six characters, hhmmss, to seconds: 013005 gives 3600 + 1800 + 5 = 5405.
	 */
	public static int convert_2_seconds(String date_start) {
		int second_date=pack(date_start.substring(0,2))*3600;
		second_date=second_date+pack(date_start.substring(2,4))*60;
		second_date=second_date+pack(date_start.substring(4,6));
		return second_date;
	}
	
	
	
	/**
	 * Maps a 14-character date to a second count for comparisons: years times 365 days, plus the
	 * days before the month, plus day minus 1, plus the time. month_values[0] stays 0, so month 3
	 * sums 0 + 31 + 28 = 59 days, and a year divisible by 4 adds one day after February;
	 * 20000301000000 is day 60. Every year counts 365 days, so the result is not a calendar epoch
	 * value.
	 */
	public static long convert_to_seconds(String start_date) {
		String date_copy=start_date;
  		if (date_copy.length() < 14) date_copy="20000101120000";
  		int[] month_values = new int[12];
  		month_values[1]=31;   //jan
  		month_values[2]=28;
  		month_values[3]=31;
  		month_values[4]=30;
  		month_values[5]=31;
  		month_values[6]=30;
  		month_values[7]=31;
  		month_values[8]=31;
  		month_values[9]=30;
  		month_values[10]=31;
  		month_values[11]=30;	
		int year=pack(date_copy.substring(0,4));
  		int month=pack(date_copy.substring(4,6));
  		int day=pack(date_copy.substring(6,8));
  		int hour=pack(date_copy.substring(8,10));
  		int minute=pack(date_copy.substring(10,12));
  		int second=pack(date_copy.substring(12,14)); 
  		int day_of_the_year=0;
  		for (int i=0;i<month;i++) {
  			if (month>i) day_of_the_year=day_of_the_year+month_values[i];
  		}
  		int leap_year=year/4;
  		if (leap_year *4 == year && month > 2) day_of_the_year++;   //overlook date of 29th feb
  		day_of_the_year=day_of_the_year+day-1;
 		return (long)year*365*86400+(long)day_of_the_year*86400+hour*3600+minute*60+second;
	}
	
	
	/**
	 * Parses an eight-digit yyyyMMdd string and formats it in the device's short date format,
	 * using the context stored in onCreate.
	 */
	public static String local_date_format(String indate) {
		SimpleDateFormat dformat = new SimpleDateFormat("yyyyMMdd");
		Date date = null;
		try {
			date = dformat.parse(indate);
		} catch (ParseException e) {
		}
		java.text.DateFormat dateFormat = DateFormat.getDateFormat(context); 
	   	String s1 = dateFormat.format(date);
	   	return s1;
	}
	
	/**
	 * Appends module.message to debug_lines in MallScout only; once the list holds more than 2000
	 * lines it is emptied before the new line is added.
	 */
	public static void add_debug_line(String module,String message) {
		if (compilation.equals("MallScout")) {
      	 if (debug_lines.size()>2000) debug_lines.clear();
       	 debug_lines.add(module.concat(".").concat(message));
		}
	}

    
/**
 * Draws one mall row per mallList entry, looking up name, message, logo and distance through the
 * MALL_INDEX stored in that entry.
 */
private class adapter_mall_list extends BaseAdapter{
		
		private Context context;

		private ImageView thumb_image;
		private ImageView flag_image;
		private ArrayList<HashMap<String, Integer>> data;

		
		private adapter_mall_list(Context adapter_context, ArrayList<HashMap<String, Integer>> list_data) {
		       context = adapter_context; 
		       data = list_data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	      	  int closest_distance;
	    	  int closest_mall;
			  View vi = convertView;
	   		  HashMap<String, Integer> map = data.get(position);
	          int mall_index = map.get("MALL_INDEX");
	          // Rows are recycled, so every part of a reused view is reset below before it is
	          // filled.
	          if(convertView == null){
	        	  LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	              vi = inflater.inflate(R.layout.mall_list_row1, null);
	          }
	         TextView title        = (TextView)vi.findViewById(R.id.mall_list_title);
	          TextView display_message = (TextView)vi.findViewById(R.id.mall_list_message);
	          TextView distance     = (TextView)vi.findViewById(R.id.mall_list_distance);
	          thumb_image           = (ImageView)vi.findViewById(R.id.mall_list_image); 
	          flag_image            = (ImageView)vi.findViewById(R.id.flag_image); 
	          Bitmap mall_logo   = List_mall_logo_bitmap.get(mall_index);  
	          thumb_image.setImageBitmap(null);
	          flag_image.setVisibility(View.GONE);
	          display_message.setVisibility(View.GONE);
	          String mall_name=List_mall_names.get(mall_index);
	          title.setText(mall_name); 
	          distance.setText("");
	          String message=List_mall_message.get(mall_index);
	          // Messages of three characters or fewer stay hidden.
	          if (message !=null && message.length()>3) {
		          display_message.setText(message); 
		          display_message.setVisibility(View.VISIBLE);
	          }
	          boolean online_mall=false;
	          if (mall_name.length()> online_stores.length() && mall_name.substring(0,online_stores.length()).equals(online_stores)) online_mall=true;
	          // Online-store rows show only name and message, without logo, flag or distance.
	          if (!online_mall) {
		 		  if (mall_logo != null) {
		 			 Mall_advertising_message.reset_image_size(thumb_image,mall_logo,"T");
		 			 thumb_image.setImageBitmap(mall_logo);
		 		  }
	   			  // Finds the mall with the smallest whole-metre distance, the first one on ties,
	   			  // and shows the flag on its row; entries start at 0, so before any distance is
	   			  // measured the first list entry is flagged.
	   			  closest_distance=99999999;
	   			  closest_mall=-1;
	   			  for (int i=0;i<List_mall_distance.size();i++) {
	   				  if (List_mall_int_distance.get(i).intValue() < closest_distance) {
	   					  closest_distance=List_mall_int_distance.get(i).intValue();
	   					  closest_mall=i;
	   				  }
	   			  }
	   			  if (mall_index ==closest_mall) {
	   				  flag_image.setVisibility(View.VISIBLE);
	   			  }
	   			  // Titles turn blue for malls within 1000 m while location is active.
	   			  if (gps_active && List_mall_int_distance.get(mall_index).intValue()<1000) {   //1 kilometres
	   				  title.setTextColor(context.getResources().getColor(R.color.blue));
	   			  }
			      distance.setText(List_mall_distance.get(mall_index));
	          }

			return vi;
		}
		 
		
			
	}		

	
    
	@Override
    protected void onStart() {
		super.onStart();
        Log.d(THIS_MODULE,"onStart");
    }

    
    
    @Override
    protected void onStop() {
    	super.onStop();
        Log.d(THIS_MODULE,"onStop");
    }
    

}
