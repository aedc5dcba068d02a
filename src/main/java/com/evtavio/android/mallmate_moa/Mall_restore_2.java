/*
 * Downloads one mall map from a SOAP service and rebuilds it in the local database, showing
 * progress on screen and in a notification. onCreate reads the request from the intent extras,
 * sets up the views and the notification, then download_map starts a worker thread. That thread
 * fetches the whole XML response, walks it row by row and hands each row, by its rowtype, to the
 * header, floor, perimeter, category or shop loader. The loaders map the server's row ids to new
 * local ids through parallel lists, so the header must come first and a floor or category must
 * come before the rows that refer to it; download_eof then resolves category aliases and shop
 * origins. All state is static and shared between the worker and the update_progress_bar runnable,
 * which the worker posts through progress_handler, and locking on that handler coordinates
 * completion, cancellation and the notification flag.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.InputMismatchException;
import java.util.Scanner;

public class Mall_restore_2 extends Activity  {
	private final static String THIS_MODULE = "Mall_restore_2";
	private static Button cancel_button;
	private static ImageButton return_button;
	private static FrameLayout return_frame;
	private static TextView download_status_message;
	private static TextView download_status_message1; 
	private static TextView download_status_message2;
	/**
	 * Set by the worker only after parsing and final processing end, inside a lock on
	 * progress_handler. The cancel listener tests it under that same lock.
	 */
	private static boolean download_completed = false;
	private static String region_id="0";
	/**
	 * Set when a shop row repeats a row id that was already inserted. It is only logged at the
	 * end.
	 */
	private static boolean duplicate_records = false;
	/**
	 * Expected row count taken from the header's "count" value, or 1000 when that is 0 or missing.
	 * It is compared with the rows actually read.
	 */
	private static int total_records = 0; 
	/**
	 * Holds -1 until a header row is inserted. Rows of types 2 to 5 are only handled while it is
	 * above zero. After a response with no rows it holds the negated return code.
	 */
	public static int new_mall_rowid = -1;
	public static String new_mall_mapid = "";
	private static String new_mall_mallid = "";
	private static String mall_date="";
	/**
	 * volatile because the cancel button writes it on the UI side while the worker thread polls it
	 * between rows.
	 */
	public static volatile boolean cancel_was_pressed = false;
	/**
	 * Parse position in XML_stuff. The runnable shows it as the first number of the "index /
	 * length = percent" text.
	 */
	private static int XML_index=0;
	/**
	 * Progress 0 to 100 as computed by the worker. The runnable redraws the text only when this
	 * differs from last_percentage.
	 */
	private static int percentage = 50;
	private static int last_percentage = 0;
	/**
	 * The complete SOAP response. Its length is the denominator of the progress percentage.
	 */
	private static String XML_stuff;
	private static boolean display_software_error=false;
	/**
	 * These screen texts are copied from resources in onCreate because the static runnable has no
	 * Context to read them from.
	 */
	private static String download_completed_text = " ";
	private static String software_version_wrong = " ";
	private static String download_cancelled = " ";
	private static String wait_for_db = " "; 
	private static String blackberry_dims=" ";
	private static String do_not_rotate=" ";
	
	private static String transaction = ""; 
	private String user_name;private String user_password;
	private String restore_type = " ";private String phone_id = " ";private String published_mapid = " ";
	private String saved_mapid = " ";
	/**
	 * Parallel lists: the value for map_keywords.get(i) is read from map_values.get(i).
	 * map_keywords is rebuilt before each parse.
	 */
	private static ArrayList<String> map_keywords = new ArrayList<String>();
	private static ArrayList<String> map_values = new ArrayList<String>();
	/**
	 * The five category lists share one index per inserted category: the server row id, the local
	 * row id, the icon, the server id of its alias, and the name.
	 */
	private static ArrayList<Integer> category_old_rowid = new ArrayList<Integer>();
	private static ArrayList<Integer> category_new_rowid = new ArrayList<Integer>();
	private static ArrayList<Integer> category_icon = new ArrayList<Integer>();
	private static ArrayList<Integer> category_alias = new ArrayList<Integer>();
	private static ArrayList<String> category_description  = new ArrayList<String>();
	/**
	 * Maps a floor's server row id to the local section row id at the same index. Perimeters and
	 * shops use it to find their parent.
	 */
	private static ArrayList<Integer> floor_old_rowid = new ArrayList<Integer>();
	private static ArrayList<Integer> floor_new_rowid = new ArrayList<Integer>();
	/**
	 * shop_old_rowid, shop_new_rowid and shop_origin share one index per inserted shop.
	 * perimeter_old_rowid only serves to skip repeated perimeter ids.
	 */
	private static ArrayList<Integer> shop_old_rowid = new ArrayList<Integer>();
	private static ArrayList<Integer> perimeter_old_rowid = new ArrayList<Integer>();
	private static ArrayList<Integer> shop_new_rowid = new ArrayList<Integer>();
	private static ArrayList<Integer> shop_origin = new ArrayList<Integer>();
	private static NotificationCompat.Builder builder;
	private static NotificationManager mNotificationManager;
	private static int notificationID = 1;
	/**
	 * True while the download notification is showing. The worker and the runnable change it while
	 * holding the progress_handler lock.
	 */
	public static boolean notification_active = false;
	private static int mall_scale;
	/**
	 * Set to false when the user leaves through the return button or Back. From then on the
	 * runnable leaves the views alone, while the worker may still be running.
	 */
	private static boolean task_in_foreground=true;
	private static ProgressBar progressHorizontal;
	public static String new_mall_name;
	private static String new_floor_name;
	private static String new_building_name;
	
	/**
	 * One static handler carries every post from the worker. Its object also serves as the lock
	 * for completion, cancellation and notification changes.
	 */
	static final Handler progress_handler = new Handler();
    static final Runnable
    update_progress_bar = new Runnable() {
        // Draws a snapshot of the shared download state each time the worker posts it.
        public void run() {
        	if (task_in_foreground){
        		progressHorizontal.setProgress(percentage);
        	}
        	
        	// After completion the screen shows either the cancelled or the completed text and
        	// reveals the return frame.
        	if (download_completed){
        		if (task_in_foreground){
	        	    	if (cancel_was_pressed){
							download_status_message.setText(download_cancelled);
	        	    		download_status_message.setBackgroundColor(Color.RED);
	        	    	}else{	download_status_message.setText(download_completed_text);
	        	    			download_status_message.setBackgroundColor(Color.GREEN);
	        	    	}
	        	    return_frame.setVisibility(View.VISIBLE);
	        	    // When the downloaded mall's name equals MallScoutActivity.mall_index, the
	        	    // screen closes itself through the return button's listener.
	        	    if (new_mall_name.equals(MallScoutActivity.mall_index)){
	            	    return_button.performClick();
	        	    }
        		}
        	}else if (last_percentage != percentage){
        		   	  last_percentage=percentage;
        	    	  Formatter display_Y = new Formatter();
        		  	  display_Y.format("%d",XML_index);
        		  	  String aa = display_Y.toString();
        		  	  display_Y.close();
        		  	//-------------------------------
        		  	  display_Y = new Formatter();
        		  	  display_Y.format("%d",XML_stuff.length());
        		  	  String bb = display_Y.toString();
        		  	  display_Y.close();
        		  	  //-------------------------------
        		  	  display_Y = new Formatter();
        		  	  display_Y.format("%d",percentage);
        		  	  String cc = display_Y.toString();
        		  	  aa=aa.concat(" / ").concat(bb).concat(" = ").concat(cc).concat("%");
        		  	  display_Y.close();
        		  	  // The second line shows do_not_rotate up to 50 percent, then
        		  	  // blackberry_dims. From 98 percent wait_for_db is appended to the progress
        		  	  // text.
        		  	  bb=do_not_rotate;
        		  	  if (percentage > 50){ bb=blackberry_dims;}
        		  	  if (percentage >= 98){
        		  		aa=aa.concat(wait_for_db);
        		  	  }
        		  	if (task_in_foreground){
	        		  	download_status_message.setText(aa);
	        		    download_status_message1.setText(bb);
	        		}
        		  	// After a cancel the notification is removed instead of updated.
        		  	// notification_active is cleared so later posts and the worker's end step skip
        		  	// it.
        		  	if (cancel_was_pressed){
        		  		if (notification_active){
        		  			notification_active = false; mNotificationManager.cancel(notificationID);
        		  		}
        		  	}else{
        		  		// Holding the lock keeps this update from overlapping the worker's final
        		  		// cancel of the notification. The ticker reads, for example, "25%
        		  		// Central".
        		  		synchronized (progress_handler){
        		  		if (notification_active){
        		  			builder.setSmallIcon(R.drawable.icon_download_maps);
        		  			aa=cc.concat("% ").concat(new_mall_name);    
        		  			builder.setTicker(aa);
	        		  		mNotificationManager.cancel(notificationID);
	        		  		mNotificationManager.notify(notificationID, builder.build());
        		  		}
        		  		}
        		  	}
        	}
            
    		// Raised by download_header when the map needs a newer database level. The message is
    		// shown in red with web links made clickable.
    		if (display_software_error && task_in_foreground){
    				download_status_message.setText(software_version_wrong);
    				download_status_message.setBackgroundColor(Color.RED);
    				download_status_message.setAutoLinkMask(Linkify.WEB_URLS);
    				download_status_message1.setVisibility(View.GONE);
    		}
    		// Shows mall, building and floor joined by dots, for example "Central.North.Level 1".
    		// It stays " .." until a header and a floor have been read.
    		if (task_in_foreground){
    			download_status_message2.setText(new_mall_name.concat(".").concat(new_building_name).concat(".").concat(new_floor_name));
    		}
        }
    };
    public void onConfigurationChanged(){
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate");
        // Must run before download_map below, which takes its arguments from the fields filled
        // here.
        setRowIdFromIntent();
        download_completed_text = getString(R.string.download_completed);
        software_version_wrong =  getString(R.string.software_version_needs_update).concat(getString(R.string.download_url));;
        download_cancelled = getString(R.string.download_cancelled);
        wait_for_db= getString(R.string.wait_fixing_db);
        blackberry_dims=getString(R.string.blackberry_dims);
        do_not_rotate=getString(R.string.dont_rotate);
        // Reset on every create because the flag is static and a previous screen may have left it
        // false.
        task_in_foreground = true;
        setContentView(R.layout.download_in_progress);

        // The views are stored in static fields so the static runnable can reach them. They must
        // be assigned before the worker's first post.
        progressHorizontal = (ProgressBar) findViewById(R.id.progress_bar_download); // HORIZONTAL
        cancel_button = (Button)findViewById(R.id.cancel_download); 
        return_frame = (FrameLayout)findViewById(R.id.return_frame);
        return_button = (ImageButton)findViewById(R.id.return_image_button);
        LinearLayout screen_colour = (LinearLayout) findViewById(R.id.screen_download_in_progress);
        screen_colour.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
        
        download_status_message = (TextView) findViewById(R.id.download_status_message);
        download_status_message.setTextColor(Color.BLACK);
        //-------------------------------------------------
        download_status_message1 = (TextView) findViewById(R.id.download_status_message1);
        download_status_message1.setTextColor(Color.BLACK);
        //--------------------------------------------------------
        download_status_message2 = (TextView) findViewById(R.id.download_status_message2);
        download_status_message2.setTextColor(Color.BLACK);
        register_Button_Listeners();
		// The static flags and names keep values from any earlier download, so they are cleared
		// before the new worker starts.
		download_completed = false;display_software_error=false;cancel_was_pressed = false;
	    new_mall_name=" ";
	    new_floor_name="";
	    new_building_name="";
        notificationID = 1;
	    // An initial notification with only the icon is posted now. The runnable later reposts it
	    // under the same id with a ticker.
	    builder = new NotificationCompat.Builder(this);
	    builder.setSmallIcon(R.drawable.icon_download_maps);
	  	mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	  	mNotificationManager.notify(notificationID, builder.build());
	  	notification_active = true;
		// Starts the worker thread and returns at once. Its return value is not used here.
		download_map(published_mapid,saved_mapid,user_name,user_password,restore_type,phone_id);
    }
      
    /**
     * Blocks the calling thread for the given milliseconds. An interrupt ends the wait early and
     * is only printed.
     */
    private static void enter_wait(long mseconds){
    	 try {
    	     Thread.sleep(mseconds);
    	 } catch(InterruptedException ex){ex.printStackTrace();}                    	
    }
	@Override
    protected void onPause(){
		super.onPause();
		Log.d(Mall_restore_2.THIS_MODULE, "onPause");
    }
	@Override
    protected void onResume(){
		super.onResume();
		Log.d(Mall_restore_2.THIS_MODULE, "onResume");
    }
	@Override
    protected void onDestroy(){
		super.onDestroy();
		Log.d(Mall_restore_2.THIS_MODULE, "onDestroy");
    }

    private void register_Button_Listeners(){
        // A cancel only counts while the download is unfinished. Under the same lock the worker
        // sets download_completed, so once that is true cancel_was_pressed can no longer change
        // and the worker's final check sees its settled value.
        cancel_button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
	        	//-----check that mall is still to be downloaded-------
	        	synchronized (progress_handler){
	        	if (!download_completed){
	        		cancel_was_pressed = true;
	        	        // When this value is still in place at the worker's next loop test, the
	        	        // test fails and parsing stops. The flag itself already keeps rows of
	        	        // types 2 to 5 from being inserted.
	        	        XML_index = 9999999;
	        		    // The worker deletes the mall's records once it has stopped inserting.
	        	}
	        	}
			}
		});
        return_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Stops the runnable from touching this screen's views. The worker thread is not
				// stopped by finishing the activity.
				task_in_foreground = false;
				finish();
			}

		});
    }
    /**
     * Builds the request for the restore type and runs the whole download on a new thread. The
     * value returned is new_mall_rowid as it stands right after the thread starts, not the result
     * of this download.
     */
    private static int download_map(final String published_mapid,final String saved_map_serial,final String userid,final String password,final String restore_type,final String androidid){
    	Log.i(THIS_MODULE,"start download, restore_type:"+restore_type+",published map:"+published_mapid+",saved_map:"+saved_map_serial);
      	Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
            	// These statics survive from any earlier run, so the worker clears them before
            	// parsing.
            	duplicate_records = false;
            	total_records = 0;
            	new_mall_rowid = -1;
            	String site_url=" ";
            	String webcall=" ";
            	new_mall_mapid = published_mapid;
        		// Type "C" asks DownLoadMapClient for a published map with only
        		// "<MapID>id</MapID>". Any type other than C, S, P or A leaves site_url and
        		// webcall as a single space.
        		if (restore_type.equals("C")){
	        		site_url = "DownLoadMapClient";
	        		webcall = "<MapID>".concat(published_mapid).concat("</MapID>");
        		}
        		// Types "S" and "P" both send the escaped user name and password. "S" names a
        		// saved map serial, and "P" names a published map through DownLoadPublishMapScout.
        		if (restore_type.equals("S") || restore_type.equals("P")){
	        		site_url = "DownLoadMapScout";
	        		if (restore_type.equals("S")){
	            		webcall = "<SaveMapID>".concat(saved_map_serial).concat("</SaveMapID>");
	        		}
	        		if (restore_type.equals("P")){
	        			site_url = "DownLoadPublishMapScout";
	        			webcall = "<MapID>".concat(published_mapid).concat("</MapID>");
	        		}
	        		webcall = webcall.concat("<UserID>").concat(Mall_publish_1.xml_escape(userid)).concat("</UserID>")
	        				 .concat("<UserPassword>").concat(Mall_publish_1.xml_escape(password)).concat("</UserPassword>");
        		}
        		// Type "A" sends the map id inside a MallID tag together with the credentials.
        		if (restore_type.equals("A")){
        			site_url = "AdminDownLoad";
        			webcall = "<MallID>".concat(published_mapid).concat("</MallID>")
       				 		.concat("<UserID>").concat(Mall_publish_1.xml_escape(userid)).concat("</UserID>")
       				 		.concat("<UserPassword>").concat(Mall_publish_1.xml_escape(password)).concat("</UserPassword>");
        		}
            		// Blocks this worker thread until the whole response string is returned.
            		// Parsing starts only after that.
            		XML_stuff=Mall_soap.call_soap(site_url,webcall);
                    //-----initialise map_keywords-----------------
                    map_keywords.clear();
                    map_values.clear();
                    // The keyword list covers every tag of every row type, so each xml_extract
                    // call can pick up whichever tags a row has.
                    map_keywords.add("count"); map_keywords.add("name"); map_keywords.add("rowtype");
                    map_keywords.add("scale");map_keywords.add("site_scale"); map_keywords.add("regionid");
                    map_keywords.add("mallid");map_keywords.add("tel"); map_keywords.add("url");
                    map_keywords.add("zone");map_keywords.add("edition"); 
                    map_keywords.add("advertising");
                    map_keywords.add("entity");
                    map_keywords.add("movies_link"); map_keywords.add("movies_link2");
                    map_keywords.add("mexpiry_date");
                    
                    
                    map_keywords.add("mall_hours");
                    map_keywords.add("mall_address");
                    map_keywords.add("mall_gps_coord");
                    
                    
                    map_keywords.add("features");map_keywords.add("country_id");map_keywords.add("min_dblevel");
                    map_keywords.add("logo_url");map_keywords.add("how2get_there");
                    map_keywords.add("rowid");map_keywords.add("tile"); map_keywords.add("floor_default_x");
                    map_keywords.add("floor_default_y");
                    map_keywords.add("building");
                    map_keywords.add("endX"); map_keywords.add("endY"); map_keywords.add("parent");
                    map_keywords.add("ptype");  map_keywords.add("repeat"); map_keywords.add("startX");
                    map_keywords.add("startY"); map_keywords.add("incrementY"); map_keywords.add("colour");                    
                    map_keywords.add("subtype");
                    map_keywords.add("bearing");map_keywords.add("category");
                    map_keywords.add("display");map_keywords.add("distance");
                    map_keywords.add("LR"); map_keywords.add("number");
                    map_keywords.add("orient"); map_keywords.add("origin");
                    map_keywords.add("unit");map_keywords.add("msg");
                    map_keywords.add("latitude");map_keywords.add("longitude");map_keywords.add("altitude");
                    map_keywords.add("text_align");
                    map_keywords.add("text_colour");
                    map_keywords.add("facebook");map_keywords.add("twitter");map_keywords.add("youtube");map_keywords.add("pinterest");
                    map_keywords.add("google_plus");
                    map_keywords.add("group_name");
 
                    map_keywords.add("alias");map_keywords.add("icon");map_keywords.add("DBversion");
                    category_old_rowid.clear();
                    category_new_rowid.clear();
                    category_icon.clear();
                    category_alias.clear();
                    category_description.clear();
                    floor_old_rowid.clear();
                    floor_new_rowid.clear();
                    shop_old_rowid.clear();
                    perimeter_old_rowid.clear();
                    shop_new_rowid.clear();
                    shop_origin.clear();
                    // The row counters are local to this run and are logged at the end.
                    int XML_size = XML_stuff.length();
                    int category_count=0;
                    int shop_count=0;
                    int record_count=0;
                    int floor_count = 0;
                    int perimeter_count = 0;
                    
                    XML_index = 0;
                    //---start extracting from the XML stream--------
                    while ((XML_index+6) < XML_size){
                    	// Reads the next "row" element from XML_index into the values that
                    	// xml_search then reads, and returns the position to continue from. A
                    	// negative result ends the loop through the else branch.
                    	XML_index = Mall_soldi.xml_extract(map_keywords, map_values, XML_index,XML_stuff, "row");
                    	if (XML_index >= 0){
                    		String rowtype="";
                    		rowtype=xml_search("rowtype");
                    		// A rowtype 1 row creates the mall header. Rows before it are skipped,
                    		// since new_mall_rowid stays -1 until then.
                    		if (rowtype.equals("1")){new_mall_rowid = download_header(region_id);}
                    		// Once a cancel is seen, rows of types 2 to 5 are no longer inserted.
                    		// They are still counted.
                    		if (new_mall_rowid > 0 && !cancel_was_pressed){
                    			if (rowtype.equals("2")){
                    				if (download_floor()){floor_count++;}
                    			}
                    			if (rowtype.equals("3")){
                    				if (download_perimeter()){perimeter_count++;}
                    			}
                    			if (rowtype.equals("4")){
                    				if (download_categories()){category_count++;}
                    			}
                    			if (rowtype.equals("5")){
                    				if (download_shop()){shop_count++;}
                    			}
                    			// A rowtype 9 row is taken back off the count here and added again
                    			// below, so it does not add to record_count.
                    			if (rowtype.equals("9")){record_count--;}
                    			if (total_records==0){total_records=1000;}
                    		}
                    		record_count++;
                    		//----display progress in download activity
                    		percentage=(XML_index*100)/XML_size;
                			if (percentage < 99){
                				progress_handler.post(update_progress_bar); 
                			}
                    	}else{	 XML_index = XML_size;}
                    }
                    // Aliases and origins are resolved only when a header exists and the download
                    // was not cancelled, because they need every category and shop row already
                    // inserted.
                    if (new_mall_rowid > 0 && !cancel_was_pressed){
                    	download_eof();
                    }
                    Log.i(THIS_MODULE,"shop count:"+shop_count+",perimeter:"+perimeter_count+",categories:"+category_count+",floor:"+floor_count);
                    // Cleared again so that lists holding one entry per inserted row are not kept
                    // between downloads.
                    category_old_rowid.clear();
                    category_new_rowid.clear();
                    category_icon.clear();
                    category_alias.clear();
                    category_description.clear();
                    floor_old_rowid.clear();
                    floor_new_rowid.clear();
                    shop_old_rowid.clear();
                    perimeter_old_rowid.clear();
                    shop_new_rowid.clear();
                    shop_origin.clear();
                    Log.i(THIS_MODULE, "records read:"+ record_count+",expected="+total_records);
                    //--------check record count and perform final processing-----------
                    if (new_mall_rowid > 0){
                    	// A difference of up to 3 either way is accepted. With 120 expected, 124
                    	// read gives -4 and is logged, while 117 read gives 3 and is not.
                    	int record_difference = (total_records - record_count);
                    	if (record_difference > 3 || record_difference < -3){
                    		Log.i(THIS_MODULE,"record count error");
                    	}
                    	if (duplicate_records){
                    		Log.i(THIS_MODULE,"duplicate records found");
                    	}
                    }
	                // No rows means the response carried no map. The code is taken from the root
	                // tag for the restore type and negated, so a positive code leaves
	                // new_mall_rowid at or below zero and fails every "> 0" check.
	                if (record_count == 0){
	                	String start_row_tag = "CLIENTMAP";
	    				if (restore_type.equals("S") || restore_type.equals("P")){start_row_tag = "SCOUTMAP";}
	    				if (restore_type.equals("A")){start_row_tag = "ADMINMAP";}
	    				new_mall_rowid = Mall_soldi.get_retcode(XML_stuff,start_row_tag);
	    				new_mall_rowid*= -1; 
	                }
                	// Set under the lock the cancel listener uses, so no cancel can be recorded
                	// after this point.
                	synchronized (progress_handler){ download_completed = true; }
                	// Records of a cancelled download are deleted here, after the last insert.
                	if (cancel_was_pressed){
                		MallSelected.delete_mall_records(new_mall_rowid);
                		MallScoutActivity.mDbHelper.delete_mall(new_mall_rowid);
                	}
                	// This last post draws the completed or cancelled state, since
                	// download_completed is now true.
                	progress_handler.post(update_progress_bar);
	        	    // The notification is cleared here in case the runnable has not already done
	        	    // so after a cancel.
	        	    synchronized (progress_handler){
	        	    if (notification_active){
	        	    	mNotificationManager.cancel(notificationID); notification_active=false;
	        	    }
	        	    }
    				// mall_date comes from the intent extras and is null when none was passed.
    				if (MallScoutActivity.compilation.equals("MallScout")){
    					if (mall_date != null){
    						MallScoutActivity.mDbHelper.update_last_modified(new_mall_rowid,mall_date);
    					}
    				}
    				if (!cancel_was_pressed){
    					activate_map(published_mapid);
    				}
            }// end of run() method definition
        });
	    thread.start(); // Start the thread
    	
    	return new_mall_rowid;
    }
    private static void activate_map(String map_id){
        // The map id is turned into an integer with pack, so a non-numeric id is stored as 0.
        int map_identity= pack(map_id);
        MallScoutActivity.mDbHelper.update_M_stats1(new_mall_rowid, MallScoutActivity.current_date, MallScoutActivity.current_date,
        		  MallScoutActivity.current_date, MallScoutActivity.android_identity, map_identity, "", null, " ", new_mall_mallid);
    }
    
    
    /**
     * Reads the header row, inserts the mall record and returns its new row id. It returns -1 when
     * the database level check fails, which makes the worker skip all later rows.
     */
    private static int download_header(String regionid){
    	// Reset first, so every path that creates no header returns -1.
    	new_mall_rowid = -1;
		new_mall_name = xml_search("name");
		String mall_telephone=xml_search("tel");
		String mall_url=xml_search("url");
		String mall_movies_link=xml_search("movies_link");
		String mall_movies_link2=xml_search("movies_link2");
		
		
		new_mall_mallid = xml_search("mallid");
		String edition=xml_search("edition");//ignore
		mall_scale=pack(xml_search("scale"));
		int site_scale=pack(xml_search("site_scale"));
		total_records = pack(xml_search("count"));
		// Same default as in the worker loop: a missing or zero count is treated as 1000 expected
		// rows.
		if (total_records == 0){total_records = 1000;}
		int region_id=pack(xml_search("regionid"));
		String mall_entity_type=xml_search("entity");
		String mall_zone=xml_search("zone");
		String hours=xml_search("mall_hours");
		String address=xml_search("mall_address");
		String gps_coord=xml_search("mall_gps_coord");
		String expiry_date=xml_search("mexpiry_date");
		String features=xml_search("features");
		
		String country_id=xml_search("country_id");
		String min_dblevel=xml_search("min_dblevel");
		
		String facebook_link=xml_search("facebook");
		String twitter_link=xml_search("twitter");
		String youtube_link=xml_search("youtube");
		String logo_url=xml_search("logo_url");
		String how2get_there=xml_search("how2get_there");
		// Appends " - Copy" once for each stored name it matches. Later entries are compared with
		// the extended name, so the list ["A", "A - Copy"] turns "A" into "A - Copy - Copy".
		if (MallScoutActivity.compilation.equals("MallScout")){
			for (int i=0;i<MallScoutActivity.List_mall_names.size();i++){
				if (new_mall_name.equals(MallScoutActivity.List_mall_names.get(i))){new_mall_name+=" - Copy";}
			}
		}
		// A row without a usable regionid reads as 0 and falls back to the region id passed in the
		// intent.
		if (region_id==0){ 
			region_id=pack(regionid);
		}
		// Compared as a number. "3.4" and "3.5" pass and "4.0" and "10" fail. A missing tag reads
		// as " ", which counts as 0 and so also passes.
		// When the check fails, no header row is created and every later row is skipped.
		int x=Float.compare(pack_float(min_dblevel), 3.5f);	
		if (x <= 0){
			new_mall_rowid = (int)(DB_control.create_M_header(new_mall_name, mall_url, mall_telephone, mall_movies_link, mall_scale, mall_entity_type, mall_zone,
			country_id, hours, address, expiry_date, site_scale, region_id, features, mall_movies_link2, facebook_link, twitter_link, youtube_link, gps_coord,logo_url,
			how2get_there));
			// The server's mall id is stored on the new header record right after it is created.
			MallScoutActivity.mDbHelper.update_M_stats4(new_mall_rowid, new_mall_mallid);
		}else{			    		  
			display_software_error = true;
		}	
		return new_mall_rowid;
    }
    /**
     * Inserts a floor once per server row id and records the old-to-new id pair for perimeters and
     * shops. A repeated id inserts nothing and returns false.
     */
    private static boolean download_floor(){
    	new_floor_name = xml_search("name"); 
		new_building_name = xml_search("building");
		int floor_rowid=pack(xml_search("rowid")); 
		int floor_tile_size=pack(xml_search("tile"));
		int floor_default_x=pack(xml_search("floor_default_x"));
		int floor_default_y=pack(xml_search("floor_default_y"));
		
    	boolean resource_added = false;
    	// lastIndexOf boxes the int and compares with equals, so it matches the Integer values
    	// stored earlier.
    	int x = floor_old_rowid.lastIndexOf(floor_rowid);
    	if (x < 0){
		  	 int new_floor_rowid =(int)( MallScoutActivity.mDbHelper.create_M_section(new_mall_rowid, new_floor_name, floor_tile_size, new_building_name,floor_default_x,floor_default_y));
		  	 resource_added = true;
		     floor_old_rowid.add(floor_rowid); floor_new_rowid.add(new_floor_rowid);
		     Log.i(THIS_MODULE,"2. floor:"+new_floor_name+",old rowid:"+floor_rowid+",new rowid:"+new_floor_rowid+",tile:"+floor_tile_size);
    	}
    	return resource_added;
    }
    /**
     * Inserts a perimeter line under the local row id of its parent floor. A parent floor not yet
     * downloaded gives parent id 0.
     */
    private static boolean download_perimeter(){
    	boolean resource_added = false;
		int parent_rowid=pack(xml_search("parent")); 
		int endX=pack(xml_search("endX"));int endY=pack(xml_search("endY"));
		int perimeter_type=pack(xml_search("ptype"));
		int repeat=pack(xml_search("repeat"));
		int startX=pack(xml_search("startX"));int startY=pack(xml_search("startY"));
		int incrementY=pack(xml_search("incrementY"));
		int colour=pack(xml_search("colour"));
		int subtype=pack(xml_search("subtype"));
		int perimeter_rowid=pack(xml_search("rowid"));
    	  // The perimeter id is recorded before the parent lookup, so a repeated id is skipped
    	  // even when its parent is unknown.
    	  int x = perimeter_old_rowid.lastIndexOf(perimeter_rowid);
    	  if (x < 0){
    		  resource_added = true;
    		  perimeter_old_rowid.add(perimeter_rowid);
    		  int new_rowid = 0;
      	  		for (int i=0;i<floor_old_rowid.size();i++){
      	  			if (floor_old_rowid.get(i).equals(parent_rowid)){
      	  				new_rowid = floor_new_rowid.get(i);
      	  			}
      	  		}
      	  	MallScoutActivity.mDbHelper.create_perimeter_record(new_rowid, startX, startY, endX, endY, repeat, incrementY, colour, subtype,perimeter_type);
     	  }
		return resource_added;    	
    }
    /**
     * Inserts one shop, translating its parent floor and category into local ids. The shop's own
     * server id and its origin are stored so download_eof can link origins later.
     */
    private static boolean download_shop() {
        boolean resource_added=false;
        int bearing=pack(xml_search("bearing"));
        int category_rowid=pack(xml_search("category"));
        String display=xml_search("display");
        int distance=pack(xml_search("distance"));
        String LR=xml_search("LR");
        String shop_name=xml_search("name");
        String shop_number=xml_search("number");
        String orientation=xml_search("orient");
        int origin= pack(xml_search("origin"));
        int parent=pack(xml_search("parent")); 
        int shop_rowid=pack(xml_search("rowid"));
        
        
        float latitude = pack_float(xml_search("latitude"));
        float longitude = pack_float(xml_search("longitude"));
        float altitude = pack_float(xml_search("altitude"));
        
        String telephone = xml_search("tel");
        String unit = xml_search("unit");
        String url = xml_search("url");
        String special_message = xml_search("msg");
        String zone_name = xml_search("zone");
        String text_align = xml_search("text_align");
        String text_colour = xml_search("text_colour");
        //--------------------------------
        String facebook_url = xml_search("facebook");
        String twitter_url = xml_search("twitter");
        String youtube_url = xml_search("youtube");
        //--------------------------------
        String pinterest_url = xml_search("pinterest");
        String google_plus_url = xml_search("google_plus");
        //-----------------------        
        String group_name = xml_search("group_name");
        int new_floor_rowid=0;int new_category_rowid=0;
        //---replace back quotes in shop name and special message-----
        String new_shop_name = shop_name.replace("`", "'");
        String new_special_message = special_message.replace("`", "'");
        
      // Both lookups leave 0 when the floor or category has not been downloaded before this shop.
      for (int i=0;i<floor_old_rowid.size();i++){
        	if (floor_old_rowid.get(i).equals(parent)){
        		new_floor_rowid = floor_new_rowid.get(i);
        }}
      for (int i=0;i<category_old_rowid.size();i++){
      	    if (category_old_rowid.get(i).equals(category_rowid)){
      	    	new_category_rowid=category_new_rowid.get(i);
      }} 
      // For a mall whose name starts with MallScoutActivity.online_stores and is longer than it,
      // the unit, display, orientation, Twitter and Facebook fields are stored empty.
      if (new_mall_name.length()> MallScoutActivity.online_stores.length()){
      	if (new_mall_name.substring(0, MallScoutActivity.online_stores.length()).equals(MallScoutActivity.online_stores)){
      		unit="";
      		display="";
      		twitter_url="";
      		facebook_url="";
      		orientation="";
      	}
      }          
      // A shop id already inserted is not inserted again. It only raises duplicate_records.
      int x = shop_old_rowid.lastIndexOf(shop_rowid);
      if (x < 0){
      	    resource_added=true;
      	    int new_record_no = (int)MallScoutActivity.mDbHelper.create_GPS_record(new_floor_rowid, shop_rowid, origin, 
      	    		new_shop_name, new_category_rowid, distance, bearing, LR, unit, telephone, display, orientation, shop_number,url,
      	    		facebook_url,twitter_url,youtube_url,pinterest_url,google_plus_url,
      	    		group_name,new_special_message,zone_name,text_align,text_colour);
      	    shop_old_rowid.add(shop_rowid);shop_new_rowid.add(new_record_no);shop_origin.add(origin);
      	    // A geotag is saved only when both latitude and longitude are nonzero. Missing values
      	    // read as 0 and so skip it.
      	    if (latitude != 0 && longitude != 0){
      	    	MallScoutActivity.mDbHelper.save_geotag_values(new_record_no, latitude, longitude, altitude);
      	    }
      		if (shop_name.equals(MallScoutActivity.ROOT_NAME)){
      			Log.i(THIS_MODULE,"4.shop:"+shop_name+",old rowid:"+shop_rowid+",new rowid:"+new_record_no+",origin:"+origin+",floor:"+new_floor_rowid);
      		}
      }else{duplicate_records=true;}
      return resource_added;
    }
    /**
     * Inserts a category once per server row id with alias 0. The server alias is kept in
     * category_alias for download_eof to translate.
     */
    private static boolean download_categories(){
    	boolean resource_added=false;
		int alias=pack(xml_search("alias"));
		int icon=pack(xml_search("icon"));
		String name=xml_search("name");
		int category_rowid=pack(xml_search("rowid"));
    	  int x = category_old_rowid.lastIndexOf(category_rowid);
    	  if (x < 0){
    		  	  resource_added=true;
      		  	 int new_category_rowid =(int)(MallScoutActivity.mDbHelper.create_category_record(new_mall_rowid, name, icon, 0));
    		     category_old_rowid.add(category_rowid); category_new_rowid.add(new_category_rowid);category_icon.add(icon);
    		     category_alias.add(alias); category_description.add(name);
    	  }
    	  return resource_added;
    }
    /**
     * Runs after every row is inserted, so links may point at rows that came later in the stream.
     * Aliases and origins are both given in server ids and are translated to local ids here.
     */
    private static void download_eof(){
        int category_rowid=0;int shop_old_origin=0;int shop_match_rowid=0;
		//----process category aliases-----------------------
		  for (int i=0;i<category_description.size();i++){
			  // An alias above zero names another category by server id. For example, category 7
			  // with alias 3, where category 3 became local 41, is updated to alias 41.
			  category_rowid=category_alias.get(i);
			  if (category_rowid > 0){
		  		  for (int j=0;j<category_description.size();j++){
			  		    if (category_old_rowid.get(j).equals(category_rowid)){
	    			  	  DB_control.update_category_record(category_new_rowid.get(i),category_description.get(i),category_icon.get(i),category_new_rowid.get(j));
			  		    }
		  		  }
			  }
		  }// end for---
		//----process shop origins now ---------
		  for (int i=0;i<shop_old_rowid.size();i++){
			  	  // An origin above zero names another shop by server id. It is replaced by that
			  	  // shop's local row id.
			  	  shop_old_origin=shop_origin.get(i);
			  	  boolean origin_resolved = false;
			  	  if (shop_old_origin > 0){
				      	for (int j=0;j<shop_old_rowid.size();j++){
					  		if (shop_old_rowid.get(j).equals(shop_old_origin)){
					  			shop_match_rowid=shop_new_rowid.get(j);
					        	DB_control.update_shop_origin2(shop_new_rowid.get(i),shop_match_rowid);	  	
					        	origin_resolved = true;
					        }
				      	}
				      	// No downloaded shop has that server id.
				      	if (!origin_resolved){
				      		// origin not among the downloaded shops: clear it
				      		Cursor origin_shop_data = MallScoutActivity.mDbHelper.get_shop_record(shop_new_rowid.get(i));
				      		@SuppressWarnings("unused")
							String origin_shop_name = origin_shop_data.getString(origin_shop_data.getColumnIndexOrThrow("mallg_shop_name"));
				      		// The origin is set to 0 so it points at no record.
				      		DB_control.update_shop_origin2(shop_new_rowid.get(i),0);
				      		origin_shop_data.close();
				      	}
			  	  }
		  }
		  return;
    }
    /**
     * Replaces entities one position at a time, for example "A&amp;B" becomes "A&B" and "&#XA;"
     * becomes a newline. A null or empty input returns null.
     */
    private static String extract_characters(String XML_stream){
    	//---replace XML entities in the string with the characters they stand for
    	int XML_length = 0; String inner_tag_character = ""; String new_string=null;
    	int skip_count = 0;
    	if (XML_stream != null){
    	XML_length = XML_stream.length();
    	int XML_index = 0;
    	// At each position the pattern that matches wins. When none matches, the single character
    	// at that position is copied and the scan moves one step on.
    	while (XML_index < XML_length){
    		skip_count = 0;
    		if (XML_index+6 <= XML_length){
    			if (XML_stream.substring(XML_index,XML_index+6).equals("&quot;")){
    				inner_tag_character = "\""; skip_count = 6;
    		}}
    		
    		if (XML_index+6 <= XML_length){
    			if (XML_stream.substring(XML_index,XML_index+6).equals("&apos;")){
    				inner_tag_character = "'"; skip_count = 6;
    		}}
    		
    		if (XML_index+4 <= XML_length){
    			if (XML_stream.substring(XML_index,XML_index+4).equals("&gt;")){
    				inner_tag_character = ">";skip_count = 4;
    		}}
    		if (XML_index+4 <= XML_length){
    			if (XML_stream.substring(XML_index,XML_index+4).equals("&lt;")){
    				inner_tag_character = "<";skip_count = 4;
    		}}
    		if (XML_index+5 <= XML_length){
    			if (XML_stream.substring(XML_index,XML_index+5).equals("&amp;")){
    				inner_tag_character = "&";skip_count = 5;
    		}}
    		if (XML_index+5 <= XML_length){
    			if (XML_stream.substring(XML_index,XML_index+5).equalsIgnoreCase("&#xA;")){
    				inner_tag_character = "\n";skip_count = 5;
    		 }}
    			if (XML_index+11 <= XML_length){
        			if (XML_stream.substring(XML_index,XML_index+11).equals("%ampersand%")){
        				inner_tag_character = "&";skip_count = 11;
        		}}
    			if (XML_index+6 <= XML_length){
        			if (XML_stream.substring(XML_index,XML_index+6).equals("&nbsp;")){
        				inner_tag_character = " ";skip_count = 6;
        		}}
    		if (skip_count == 0){
    			skip_count = 1; inner_tag_character = XML_stream.substring(XML_index,XML_index+1);
    		}
    		XML_index += skip_count;
    		if (new_string == null){
    			new_string = inner_tag_character;
    		}else{	new_string = new_string.concat(inner_tag_character);}
    	}
    	}//end of null protection -----
    	return new_string;
   }
  
    /**
     * Returns the entity-decoded value for a keyword from the most recent xml_extract call. A
     * keyword not in the list yields a single space, which pack and pack_float read as 0.
     */
    private static String xml_search (String keyword){
		  String ret_value = " ";
		  int x = map_keywords.lastIndexOf(keyword);
		  if (x >= 0){
			  ret_value = map_values.get(x);
		  }
		  return extract_characters(ret_value);
    }
    //-----------------
    private static int pack(String input){
    	int numeric_value;
    	numeric_value = 0;
    	Scanner mdb2 = new Scanner(input);
    	if (mdb2.hasNext()) {
			// try to read number
		    try {
		    	numeric_value = mdb2.nextInt();
		    } catch (InputMismatchException e) {
		    	numeric_value = 0;
		    }
    	}
    	mdb2.close();
		return numeric_value;
    }
	/**
	 * Tries a plain float first. Otherwise digits are rebuilt by hand: "12.5abc" gives 12 + 5000 /
	 * 10000 = 12.5, because each letter counts as a 0 digit.
	 */
	private static float pack_float(String input){
    	float numeric_value;
    	numeric_value = 0;
    	float fraction_position = 0;
    	float fraction_value = 0;
    	float this_digit=0;
    	float sign = 1; 
    	
    	Scanner mdb2 = new Scanner(input);
    	if (mdb2.hasNext()) {
			// try to read number
		    try {
		    	numeric_value = mdb2.nextFloat();
		    } catch (InputMismatchException e) {
		    	//----not a nice number----------------
		    	String this_char = " ";
		    	for (int char_index = 0;char_index < input.length();char_index++){
		    		this_char = input.substring(char_index,char_index+1);
		    		
	                // A minus sign anywhere in the text makes the whole result negative.
	                if (this_char.equals("-")){
	                	sign = -1;
	                }else{if (this_char.equals(".") || this_char.equals(",")){
	                	fraction_position=1;
	                }else{
	                	this_digit = 0;
	                    Scanner mdb3 = new Scanner(this_char);
	                    if (mdb3.hasNext()) {
	                    	// try to read number
	                		try {
	                			this_digit = mdb3.nextInt();
	                		} catch (InputMismatchException e1) {
	                			this_digit = 0;
	                		}
	                	}
	                    if (fraction_position==0){
	                		numeric_value  = (numeric_value * 10) + this_digit;
	                	}else{	fraction_value = (fraction_value * 10) + this_digit;
		                	// fraction_position grows by ten for each fraction character, so the
		                	// division below puts the fraction digits after the point.
		                	fraction_position *= 10;
	                	}     
	                    mdb3.close();	                
	                }}
		    	}
		    	this_digit=fraction_value;this_digit/=fraction_position;
		    	numeric_value+=this_digit;
	            numeric_value *= sign;
		    }
    	}
    	mdb2.close();
		return numeric_value;
    }
    //--------------
    
    private void setRowIdFromIntent() {
		   	// A missing extras bundle leaves all of these fields null. restore_type is later
		   	// compared with equals, so it needs to be present.
		   	Bundle extras =  getIntent().getExtras();
		   	user_name = (extras != null)  ? extras.getString("USER_NAME") : null;
		   	user_password = (extras != null)  ? extras.getString("USER_PASSWORD") : null;
		   	restore_type =(extras != null)  ? extras.getString("RESTORE_TYPE") : null;
		   	phone_id = (extras != null)  ? extras.getString("PHONE_ID") : null;
		   	published_mapid = (extras != null)  ? extras.getString("PUBLISHED_MAPID") : null;
		   	saved_mapid = (extras != null)  ? extras.getString("SAVED_MAPID") : null;
		   	region_id = (extras != null)  ? extras.getString("REGION_ID") : null;
		   	mall_date = (extras != null)  ? extras.getString("MALL_DATE") : null;
	}
    
    /**
     * Back marks the task as left and closes the screen. The method returns true for every key
     * code, so other keys are reported as handled too.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	  if (keyCode == KeyEvent.KEYCODE_BACK) {
    		  task_in_foreground = false;
    		  finish();
    	  }
		return true;
	  }
}
