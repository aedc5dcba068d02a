/*
 * Shows mall adverts ("specials") and events fetched from a SOAP service, keeping every advert as
 * one index across a set of parallel static lists that other screens also read. get_list_adverts
 * refills those lists through worker threads per mall or country, and get_random_advert chooses an
 * index while recording shown adverts in Mall_advertising_message.adverts_id. onCreate picks a
 * layout from display_option and the advert's gallery identity, then display_images fills titles,
 * image and the icon grid. Images are downloaded on demand and cached per advert; at 85% heap use
 * the oldest cached bitmap is dropped instead. Each add path appends exactly one entry to each
 * parallel list, and removal only retypes an entry, so indices stay aligned.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Random;

/**
 * Advert data and the current selection live in static fields, so they outlast any one instance of
 * the screen and are shared with the static loaders; the instance itself holds only views, button
 * flags and gallery position.
 */
public class Specials_display extends Activity{
	
	/**
	 * Tag used for every log line written here.
	 */
	private static String THIS_MODULE="Specials_display";
	
	public static ArrayList<String> advertising_urlimage = new ArrayList<String>(); // list of advert urls in local pool
	public static ArrayList<String> advertising_website = new ArrayList<String>(); // list of website addresses corresponding to adverts
	private static ArrayList<Bitmap> advertising_thumbnail = new ArrayList<Bitmap>(); // list of thumbnail bitmaps (prestored for speed)
	/**
	 * Set from Bitmap.getByteCount when a thumbnail is cached; 0 marks an entry with nothing
	 * cached, which delete_old_bitmaps uses to skip it.
	 */
	private static ArrayList<Integer> advertising_thumbnail_size = new ArrayList<Integer>(); // number of bytes in thumbnail bitmaps
	/**
	 * Stamped from thumbnail_sequence_no at caching time, so the lowest non-zero value belongs to
	 * the least recently cached bitmap.
	 */
	private static ArrayList<Integer> advertising_thumbnail_seqno = new ArrayList<Integer>(); // sequence number of thumbnail bitmaps
	public static ArrayList<String> advertising_youtube = new ArrayList<String>(); // list of youtube addresses corresponding to adverts
	public static ArrayList<String> advertising_phone = new ArrayList<String>(); // list of telephone numbers corresponding to adverts
	public static ArrayList<String> advertising_title = new ArrayList<String>(); // titles for advertising
	public static ArrayList<String> advertising_subtitle = new ArrayList<String>(); // subtitles for advertising
	public static ArrayList<String> advertising_id = new ArrayList<String>(); // keep advertising listed by id
	private static ArrayList<Integer> advertising_tested = new ArrayList<Integer>(); // geotag test result: 0 untested, 1 in range, -1 out of range
	public static ArrayList<String> advertising_type = new ArrayList<String>(); // "1" advert, "2" logo, "3" event, "0" removed
	public static ArrayList<String> advertising_mall_id = new ArrayList<String>(); // list of mall-id for advert
	public static ArrayList<String> advertising_merchant_name = new ArrayList<String>(); // list of merchant name for advert
	public static ArrayList<String> advertising_gps_location = new ArrayList<String>(); // gps location where advert applies
	public static ArrayList<String> advertising_shop_name = new ArrayList<String>();
	public static ArrayList<String> advertising_start_date = new ArrayList<String>();
	/**
	 * The end date is compared with MallScoutActivity.current_date as a plain string, so the
	 * expiry check relies on both using the same fixed-width format.
	 */
	public static ArrayList<String> advertising_end_date = new ArrayList<String>();
	/**
	 * Holds -1 when the advert has no gallery, else the identity shared by its extra images;
	 * gallery_url and gallery_id are parallel to each other, not to the advert lists.
	 */
	public static ArrayList<Integer> advertising_gallery_id2 = new ArrayList<Integer>(); // list of gallery identities
	public static ArrayList<String> gallery_url = new ArrayList<String>();
	public static ArrayList<Integer> gallery_id = new ArrayList<Integer>();
	/**
	 * Shop names from every non-online mall of the country, with the List_mall_* index of each
	 * shop's mall at the same position in shop_list_mallindex; only filled while
	 * get_adverts_for_country runs.
	 */
	private static ArrayList<String> shop_list_name = new ArrayList<String>();
	private static ArrayList<Integer> shop_list_mallindex = new ArrayList<Integer>();
	/**
	 * Read from the intent's SHOP_NAME extra; in SHOP mode the arrows step only between adverts
	 * whose shop name equals it, ignoring case.
	 */
	private String shop_name ="";
	public static int display_index=-1;   // advert selected currently
	public static String display_option=" "; // ALL, INDEX, SHOP, NONE, EVENTS, GEVENTS
	private final static Random random_number = new Random();
	/**
	 * Set after any non-event extraction; GEVENTS loads leave it unchanged.
	 */
	public static boolean adverts_extracted=false;
	private ImageView advert_image;
	private TextView text_msg1;
	private TextView for_advertising_title1;
	private TextView for_advertising_title2;
	private static int gallery_display_index=0;   // 0 is base image
	/**
	 * Counter for new gallery identities; clear_adverts does not reset it, so identities keep
	 * rising across reloads.
	 */
	private static int gallery_identity=0;
	/**
	 * Result slot written by the image loader's worker thread and read by the caller after join,
	 * so it holds only one download's result at a time.
	 */
	private static Bitmap bitmap_image=null;
	/**
	 * Pixel size of the last decoded bitmap; extract_advert zeroes both before loading.
	 */
	public static int image_width_org=0,image_height_org=0;
	/**
	 * Mall id standing for the whole country, cached in preferences under "COUNTRY_NAME_MALLID."
	 * plus the country name; get_random_advert accepts this mall's adverts alongside the current
	 * mall's when replacing a repeat.
	 */
	public static String country_mallid="";
	private adapter_events_list adapter;
	private boolean allow_list_button=false;  // allow index - go to list of specials button
	/**
	 * Set in the adapter constructor and cleared by getView when the advert has no usable YouTube
	 * link, so a tap on the hidden icon does nothing.
	 */
	private boolean button_youtube=false;
	private String youtube_url="";
	/**
	 * Lets only one caller at a time start a mall extraction; see get_adverts_for_mall.
	 */
	private static boolean busy_extracting=false;
	/**
	 * Count of extra gallery images for the current advert, worked out by getView at position 5
	 * and used to cap the right arrow.
	 */
	private int items_in_gallery=0;
	private boolean gallery_present=false;
    /**
     * Gallery identity of the advert on screen, or -1.
     */
    private int gallery_number=0;
    /**
     * These selected_* values describe the advert on screen; display_images sets them and the icon
     * grid, its click handler and share_advert read them.
     */
    public static String selected_telephone;
    public static String selected_url;
    private static String selected_image_url;
    private static Bitmap selected_image;
    private static String selected_title,selected_subtitle;
    /**
     * Base image plus extra images of the shown gallery, e.g. 1 + 3 = 4; it stays 0 for an advert
     * without a gallery, which also keeps the swipe listener off.
     */
    private int gallery_count=0;
    /**
     * Where the current touch started; compared with the lift position to decide the swipe
     * direction.
     */
    private float startX=0,startY=0;
    private boolean left_2_right_swipe=false;
    /**
     * thumbnail_sequence_no stamps each cached bitmap; thumbnail_amount_stored totals cached
     * bytes, growing on caching and shrinking on eviction.
     */
    private static int thumbnail_sequence_no = 0,thumbnail_amount_stored=0;
    private GridView grid;
    private ScrollView screen_color;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(THIS_MODULE,"ONCREATE");
		// Every branch below keys off display_option as read here from the DISPLAY_OPTION extra.
		setRowIdFromIntent();
		youtube_url="";
		
		gallery_present=false; // gallery not empty flag
		// this index reset
		shop_list_name.clear();
		shop_list_mallindex.clear();
		

		// With append false every list is emptied first, and get_list_adverts also resets
		// display_index to -1.
		if (advertising_urlimage.size()==0) get_list_adverts(false,true); // store adverts and wait for the extraction to finish
		// must happen every time for random selection
		if (advertising_urlimage.size()>0&&(!display_option.equals("INDEX"))&&(!display_option.equals("SHOP"))&&(!display_option.equals("NONE"))) {
			// Up to 100 picks; a pick is -1 when no type "1" advert exists or the chosen one fails
			// its geotag test, and no shown advert can be reused instead. Each geotag failure
			// retypes that advert to "0", so the next pick moves on.
			int x=-1,count=0;
			while ((x<0)&&(advertising_urlimage.size()>0)&&(count<100)) {
				// This pick sets display_index so the layout can be chosen (a gallery or
				// not). In ALL mode the advert is also recorded as shown.
				x=get_random_advert(display_option.equals("ALL")); // not go to network to get image - do this later
				if (x>=0) {
					display_index=x;
				}
				count++;
			}
		}

		Log.i(THIS_MODULE,"display option:"+display_option+",index:"+display_index+",array:"+advertising_urlimage.size());
		
		// A gallery identity of -1 selects the plain layout, anything else the gallery layout;
		// e.g. display_index 3 with advertising_gallery_id2 at 3 holding 5 gives adverts_gallery
		// and gallery_present true, which makes the grid show eight icons with arrows.
		if (display_option.equals("ALL")||display_option.equals("INDEX")) {
			int x=-1;
            if (advertising_urlimage.size()>0&&display_index>=0) {
                x=advertising_gallery_id2.get(display_index);
		    }
			// When no advert was picked display_index is still -1, so x stays -1 and the plain
			// layout is used.
			if (x==-1) {
			    setContentView(R.layout.adverts_main2);
			    Log.i(THIS_MODULE,"main2 panel");
			}
			else {
			    setContentView(R.layout.adverts_gallery);
                gallery_present=true;
			}
		}
		
        // SHOP always uses the gallery layout so its arrows can step through the shop's adverts.
        if (display_option.equals("SHOP")) {
            setContentView(R.layout.adverts_gallery);
        }
        
        // These three modes share the same view ids, so this must follow setContentView;
        // setup_button_grid also needs the layout in place to find the grid.
        if (display_option.equals("ALL")||display_option.equals("INDEX")||display_option.equals("SHOP")) {
	        screen_color= (ScrollView) findViewById(R.id.advertising_screen);
	        screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
        	advert_image = (ImageView) findViewById(R.id.my_image);
        	text_msg1=(TextView) findViewById(R.id.for_advertising_msg1);

            for_advertising_title1=(TextView) findViewById(R.id.for_advertising_title1);
            for_advertising_title2=(TextView) findViewById(R.id.for_advertising_title2);
            setup_button_grid();
        }
        
        if (display_option.equals("ALL")) {
        	// uses the advert picked when the layout was chosen
        	int x=display_index; // already recorded as shown
        	if (x>=0) {
        		display_index=x;
        		display_images();
            }
        }
        // SHOP and INDEX show whatever display_index already holds, as set by the caller or an
        // earlier pick.
        if (display_option.equals("SHOP")||display_option.equals("INDEX")) {
        	display_images();
        }
        
        // Both event modes list type "3" entries; in GEVENTS mode get_list_adverts fills them from
        // every listed country through get_all_events.
        if (display_option.equals("EVENTS")||display_option.equals("GEVENTS")) {
			setContentView(R.layout.adverts_listview); // display events
			LinearLayout list_screen = (LinearLayout) findViewById(R.id.adverts_list_screen);
			list_screen.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
			ListView listview = (ListView) findViewById(R.id.adverts_list);
			adapter = new adapter_events_list(this,display_option);
			listview.setAdapter(adapter);		
			listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position,  long id) {
					// Converts the list position to an index across all adverts by counting only
					// type "3" entries; e.g. types "1","3","1","3" with position 1 give
					// display_index 3, which stays in the static field when Specials_display2
					// starts.
					int events_count=0;
					for (int i=0;i<advertising_urlimage.size();i++) {
						if (advertising_type.get(i).equals("3")) {
							if (events_count==position) {
								display_index=i;
							}
							events_count++;
						}
					}
					display_events2();
				}
			});
        }


    }  // end of oncreate

    /**
     * Fills the icon grid and maps taps by position; the case numbers must follow the order of
     * mThumbIds_gallery and mThumbIds in ImageAdapter.
     */
    private void setup_button_grid() {
        grid = (GridView) findViewById(R.id.adverts_myGrid);
        grid.setAdapter(new ImageAdapter(this));

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {


                // Eight icons in gallery or SHOP mode, five otherwise, matching
                // ImageAdapter.getCount.
                if (gallery_present||display_option.equals("SHOP")) { // multimedia adverts with gallery (list of 8 icons with arrows)

                    switch (position) {
                        case 0:
                            // Left arrow: steps back one image, never below the base image at 0.
                            gallery_display_index--;
                            if (gallery_display_index < 0) gallery_display_index = 0;
                            position_display(-1); // in SHOP mode also moves to the previous advert of the shop
                            display_images();
                            break;
                        case 1:
                            // allow_list_button is cleared by getView when the list icon is hidden
                            // in INDEX mode, so the hidden icon ignores taps.
                            if (allow_list_button) intent_list_specials();
                            break;
                        case 2:
                            // Dialling needs a number longer than three characters.
                            if (Specials_display.selected_telephone != null && Specials_display.selected_telephone.length() > 3)
                                phone_the_advertiser();
                            break;
                        case 3:
                            if (Specials_display.selected_url != null && Specials_display.selected_url.length() > 3)
                                goto_shop_website(Specials_display.selected_url);
                            break;
                        case 4:
                            // button_youtube is cleared by getView when the link is missing,
                            // "None" or "&nbsp;".
                            if (button_youtube) goto_shop_website(youtube_url);
                            break;
                        case 5:
                            goto_shop();
                            break;
                        case 6:
                            share_advert();
                            break;
                        case 7:
                            // Right arrow: items_in_gallery comes from getView, so the index
                            // ranges from 0 to that count, 0 being the base image; e.g. three
                            // extra images allow 0 to 3.
                            gallery_display_index++;
                            if (gallery_display_index > items_in_gallery)
                                gallery_display_index = items_in_gallery;
                            position_display(1); // in SHOP mode also moves to the next advert of the shop
                            display_images();
                            break;
                    }
                } else { // not a gallery - no arrows in button grid - smaller list of 5 icons

                    switch (position) {
                        case 0:
                            if (allow_list_button) intent_list_specials();
                            break;
                        case 1:
                            if (Specials_display.selected_telephone != null && Specials_display.selected_telephone.length() > 3)
                                phone_the_advertiser();
                            break;
                        case 2:
                            if (Specials_display.selected_url != null && Specials_display.selected_url.length() > 3)
                                goto_shop_website(Specials_display.selected_url);
                            break;
                        case 3:
                            goto_shop();
                            break;
                        case 4:
                            share_advert();
                            break;
                    }
                }

            }
        });
    }

    /**
     * In SHOP mode finds the nearest advert of the same shop before and after display_index and
     * moves there; previous keeps the last match below, next the first match above. E.g. matches
     * at 1, 4 and 7 with display_index 4 move to 1 for -1 and to 7 for 1; at either end nothing
     * changes. Other modes leave display_index alone.
     */
    private void position_display(int movement) {

		int previous_advert=-1,next_advert=-1;
		
		if (display_option.equals("SHOP")) {
			for (int i=0;i<advertising_shop_name.size();i++) {
				String advert_shop_name=advertising_shop_name.get(i);
				if (advert_shop_name.equalsIgnoreCase(shop_name)) {
					if (i<display_index) previous_advert=i;
					if ((i>display_index)&&(next_advert==-1)) next_advert=i; 
				}
			}
			if (movement==-1) {
				if (previous_advert!=-1) display_index=previous_advert;
			}
			if (movement==1) {
				if (next_advert!=-1) display_index=next_advert;
			}
		}
	}

	/**
	 * Finds a shop of the current mall for the shown advert's shop name and opens it in
	 * Mall_shop_process. A row matches when its name contains, ignoring case, the first n
	 * characters of the advert's shop name, n being the shorter of the two lengths; e.g. advert
	 * "Alpha Books" and shop "ALPHA" give n 5 and a match at offset 0. Every row is checked, so
	 * the last match wins.
	 */
	private void goto_shop() {
		int destination_shop_rowid=-1;
		if (display_index>=0) {
			String advert_shop_name=advertising_shop_name.get(display_index);
			// Shop names shorter than two characters are not searched.
			if (advert_shop_name.length()>=2) {
				Cursor SQL_shoplist_cursor=MallScoutActivity.mDbHelper.get_shoplist_and_more(MallScoutActivity.MALLH_ROWID_LONG,"name");
				if (SQL_shoplist_cursor!=null) {
					SQL_shoplist_cursor.moveToFirst();
					while (!SQL_shoplist_cursor.isAfterLast()) {
						int shop_rowid=SQL_shoplist_cursor.getInt(0);
						String shop_name = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_name"));
						int search_length=shop_name.length();
						if (advert_shop_name.length()<search_length) search_length=advert_shop_name.length();
						if (search_length>0) {
							// Tries each offset at which n characters still fit in the row's name.
							for (int i = 0; i <= (shop_name.length() - search_length); i++) {
								if (shop_name.regionMatches(true, i, advert_shop_name, 0, search_length))
								{
									destination_shop_rowid=shop_rowid;
									// Pushes i past the end so this row stops after its first
									// match.
									i = i + shop_name.length();
								}
							}
						}
						SQL_shoplist_cursor.moveToNext();
					}
					SQL_shoplist_cursor.close();
				}
			}
		}
		// Row ids of 0 or below count as not found and open nothing.
		if (destination_shop_rowid>0) {
			Intent intent3 = new Intent(this, Mall_shop_process.class);
			intent3.putExtra("SHOP ROWID", destination_shop_rowid);
			intent3.putExtra("CALLER_ID", "list adverts");
			startActivityForResult(intent3,0);		
		}
	}


	    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.list_menu_mm, menu); 
		return true;
	}



    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.menu_settings:
            {
                Intent i = new Intent(this, TaskPreferences.class);
                startActivity(i);
                break;
            }

            case R.id.menu_help:
                local_help();
                break;

            case R.id.menu_tutorial:
                tutorial_menu();
                break;

            default:
                result = super.onMenuItemSelected(featureId, item);
        }

        return result;
    }
	    
    /**
     * Opens the advertising help screen with panel "2" selected.
     */
    private void local_help() {
  		Intent i = new Intent(this, Mall_advertising_help.class);
  		i.putExtra("HELP_PANEL", "2");
  		startActivityForResult(i,0);	    	
    }    
    
    /**
     * Opens the tutorial screen.
     */
    private void tutorial_menu() {
		Intent i = new Intent(this, Mall_tutorial.class);
		startActivityForResult(i,0);			    	
    }
	
    
    /**
     * When the advert at display_index is titled "Mall_logo", moves display_index back one,
     * staying at 0 if already there; display_index must be a valid index whenever the list is not
     * empty.
     */
    public static void skip_logo() {
    	if (advertising_urlimage.size()>0) {
    		if (advertising_title.get(display_index).equals("Mall_logo")) {
    			display_index--;
    			if (display_index==-1) {
    				display_index=0;
        			if (display_index>advertising_title.size()) {
        				display_index--;
        			}
    			}
    		}
    	}
    }
    
    /**
     * Returns an advert index of type "1" for display, or -1 if nothing fits. It prefers the first
     * advert not yet in Mall_advertising_message.adverts_id, otherwise a random start moved
     * forward to a type "1" entry. With show_advert true the pick is recorded as shown, a repeat
     * is replaced, and a geotagged pick is checked once against nearby stores. E.g. ids A, B, C
     * with types "1", "2", "1", A already shown and no geotags give index 2 and add C to the shown
     * list.
     */
    public static int get_random_advert(boolean show_advert) {
    	
    // return advert index for display - display type must be valid, advert ID must be unique for display
		boolean advert_approved=false;
		String id;
		int x,i;
    	int index=-1;
    	if (advertising_urlimage.size()>0) {
    		// search for unused adverts
    		for (i=0;i<advertising_id.size();i++) {
    			if (advertising_type.get(i).equals("1")) {
		    		id=advertising_id.get(i);
		    		x=Mall_advertising_message.adverts_id.indexOf(id);
		    		if (x<0) {
		        		index=i;
		        		// Forces the loop to end, so the earliest unshown advert wins.
		        		i=advertising_id.size(); // force exit of loop
		    		}
    			}
	    	}
    		
    		// Every type "1" advert has been shown, so the search starts from a random index.
    		if (index==-1) index=random_number.nextInt(advertising_urlimage.size());
    		// search up
    		while ((index<advertising_type.size())&&(!(advertising_type.get(index).equals("1"))))  index++;
    		// wrap around to start - in case start >0
    		if (index==advertising_type.size()) {
    			index=-1;
    			for (i=0;i<advertising_type.size();i++) {
    	    		if (advertising_type.get(i).equals("1")) index=i;
    			}
    		}
    		
    		if (index>=0) {
	    		id=advertising_id.get(index);
	    		String mall_id=advertising_mall_id.get(index);
	    		x=Mall_advertising_message.adverts_id.indexOf(id);
	    		// With show_advert false nothing is recorded and the geotag test below is skipped,
	    		// so the index found above comes back unchanged unless it is -1.
	    		if (show_advert) {
		    		if (x<0) {
		    			Mall_advertising_message.adverts_id.add(id); // keep list of adverts used
		    			Mall_advertising_message.adverts_mallid.add(mall_id);
		    			advert_approved=true;
		    		}
	    		    // advert already used: get next free advert in local mall or country mall
		    		if ((x>=0)&&(!advert_approved)) {
		    			for (i=0;i<advertising_id.size();i++) {
		        			if ((advertising_type.get(i).equals("1"))&&(!(advert_approved))) {
		        	    		mall_id=advertising_mall_id.get(i);
		        	    		if ((mall_id.equals(MallScoutActivity.mall_id))||(mall_id.equals(Specials_display.country_mallid))) { // is this mall or country mall
			        	    		id=advertising_id.get(i);
				    		        x=Mall_advertising_message.adverts_id.indexOf(id);
				    		        if (x<0) {
					        			Mall_advertising_message.adverts_id.add(id); // keep list of adverts used
					        			Mall_advertising_message.adverts_mallid.add(mall_id);
					        			advert_approved=true;
					        			advertising_tested.set(i, 1);
					        			index=i;
				    		        }
		        	    		}
		    				}
		    			}
		    		}
		    		
		    		// get_random_advert_sub1 recycles the least recently shown advert still
		    		// loaded.
		    		if ((x>=0)&&(!(advert_approved))) {  // no unique adverts available - re-use an approved advert
		    			index=get_random_advert_sub1();  // moves the oldest approved advert to the end of the list
		    			if (index>=0) advert_approved=true;
		    		}
		    		
    			}
    		}
    	}
    	
    	// Only entries still untested (0) run the store-range test; a pick already marked -1 is
    	// removed again, and one marked 1 passes as it is.
    	if (advert_approved&&(index>=0)) {  // if any candidate advert, test its geotag against nearby stores
    		if (advertising_tested.get(index)==0) {
	    		String gps_location=advertising_gps_location.get(index);
	    		// Only locations starting "GPS:" or "GPX:" and longer than four characters are
	    		// tested; other adverts keep state 0 and are shown.
	    		if (gps_location!=null&&gps_location.length()>4&&(gps_location.substring(0,4).equals("GPS:")||gps_location.substring(0,4).equals("GPX:"))){
	    			ArrayList<String> search_shop_name = new ArrayList<String>();
	    			ArrayList<Integer> search_mall_index = new ArrayList<Integer>();
	    			search_shop_name.clear();
	    			search_mall_index.clear();
	    			x=Mall_floor_advert.calculate_store_range(index, "", search_shop_name, search_shop_name,search_shop_name, search_mall_index,search_shop_name,true);
	    			if (x==0) { // no stores in range - remove this advert from candidate list
	    				// The advert is retyped "0" and its shown-list entry, always the last one
	    				// because it was just appended or moved to the end, is dropped so the list
	    				// records only adverts actually displayed.
	    				remove_advert(index);
	    				int approved_size=Mall_advertising_message.adverts_id.size(); // force recalculation for advert not near
	    				// if approved list isnt empty, remove last
	    				if (approved_size>0) {
	    					Mall_advertising_message.adverts_id.remove(approved_size-1);
	    					Mall_advertising_message.adverts_mallid.remove(approved_size-1);
	    				}
	    				advertising_tested.set(index, -1);
	    				index=-1;
	    			}
	    			else {
	    				advertising_tested.set(index, 1);
	    			}
	    		}
    		}
    		else {
    			if (advertising_tested.get(index)==-1) {
    				remove_advert(index); // remove again
    				int approved_size=Mall_advertising_message.adverts_id.size(); // force recalculation for advert not near
    				// if approved list isnt empty, remove last
    				if (approved_size>0) {
    					Mall_advertising_message.adverts_id.remove(approved_size-1);
    					Mall_advertising_message.adverts_mallid.remove(approved_size-1);
    				}
    				index=-1;
    			}
    		}
    	}
    	
    	// Any rejected or missing pick falls back to reusing the oldest shown advert, which is
    	// still -1 when none of the shown ids is loaded.
    	if (index==-1) index=get_random_advert_sub1();  // moves the oldest approved advert to the end of the list
        
    	return index;
    }
    
    /**
     * Scans the shown list from its oldest entry for the first id still in advertising_id, moves
     * that entry to the end and returns its advert index. The copy is appended before position i
     * is removed, so i still points at the old entry. E.g. a shown list X, A, C with X no longer
     * loaded becomes X, C, A. Only presence in advertising_id is checked, not the advert's type.
     */
    private static int get_random_advert_sub1() { // last resort - re-use higher list
			int index=-1;
            for (int i=0;i<Mall_advertising_message.adverts_id.size();i++) {
                String advert_id=Mall_advertising_message.adverts_id.get(i);
				int id_index=advertising_id.indexOf(advert_id);
				if (id_index>=0) {
					Mall_advertising_message.adverts_id.add(advert_id);
					Mall_advertising_message.adverts_mallid.add(advertising_mall_id.get(id_index));
					Mall_advertising_message.adverts_id.remove(i);
					Mall_advertising_message.adverts_mallid.remove(i);
					index=id_index;
					// Ends the scan after the first entry is moved.
					i=Mall_advertising_message.adverts_id.size();
				}
			}
    		return index;
    }

    
   /**
    * Retypes the entry instead of deleting it, so every parallel list keeps its indices and the
    * pickers skip it by type.
    */
   private static void remove_advert(int index) {
	   advertising_type.set(index,"0"); // "0" means not an advert   
   }
    
    /**
     * Empties every advert and gallery list plus the Mall_floor_advert store buffers and zeroes
     * the thumbnail counters. The shown-advert history in Mall_advertising_message and
     * gallery_identity are left as they are.
     */
    public static void clear_adverts() {
    	advertising_urlimage.clear();
    	advertising_website.clear();
    	advertising_thumbnail.clear();
    	advertising_thumbnail_size.clear();
    	advertising_thumbnail_seqno.clear();
    	advertising_tested.clear();
    	advertising_type.clear();
    	advertising_mall_id.clear();
    	advertising_id.clear();
    	advertising_phone.clear();
    	advertising_merchant_name.clear();
    	advertising_shop_name.clear();
    	advertising_gps_location.clear();
    	advertising_start_date.clear();
    	advertising_end_date.clear();
    	advertising_subtitle.clear();
    	advertising_title.clear();
    	advertising_youtube.clear();
    	advertising_gallery_id2.clear();
    	gallery_url.clear();
    	gallery_id.clear();
    	Mall_floor_advert.store_buffer_name.clear();
    	Mall_floor_advert.store_buffer_type.clear();
    	Mall_floor_advert.store_buffer_geotag.clear();
    	Mall_floor_advert.store_buffer_google_letter.clear();
    	Mall_floor_advert.store_buffer_address.clear();
    	Mall_floor_advert.store_buffer_telephone.clear();
    	Mall_floor_advert.store_buffer_distance.clear();
    	Mall_floor_advert.store_buffer_int_distance.clear();
    	Mall_floor_advert.store_buffer_advert_id.clear();
        thumbnail_sequence_no = 0;
        thumbnail_amount_stored=0;
    }
  

    /**
     * Loads adverts for the current context. GEVENTS loads events of every country; otherwise
     * online_mode picks the sources: "M" the current mall and its country, "L" the country only,
     * "O" mall and country when a mall is selected. In every mode adverts of malls linked from the
     * current mall's categories are then added. With wait false the mall and country workers may
     * still be appending after return; linked malls are always waited for.
     */
    public static void get_list_adverts(boolean append,boolean wait) {
    	
    	// extract global and mall adverts. currently, global adverts limited to country of mall
    	// do not clear list if appending
    	
    	
    	if (!append) clear_adverts();
    	// this index reset (for new country)
    	shop_list_name.clear();
    	shop_list_mallindex.clear();
    	
    	// Old indices are meaningless after a reload, so nothing stays selected until the next
    	// pick.
    	Specials_display.display_index=-1;
    	
    	ArrayList<Integer> map_link_rowid=new ArrayList<Integer>();
    	ArrayList<String> map_link_mallid=new ArrayList<String>();
    	map_link_rowid.clear();
    	map_link_mallid.clear();
    	// Emptied so get_adverts_for_country resolves the country mall again.
    	Specials_display.country_mallid="";
    	
        // if events, go to all defined countries (networked or not)
    	if (display_option.equals("GEVENTS")) {
    			get_all_events();
    	}
    	else {
	    		// networked adverts
	    		if (MallScoutActivity.online_mode.equals("M"))  {
					if (MallScoutActivity.mall_id.length()>0) {
						get_adverts_for_mall(MallScoutActivity.mall_id,wait,false);
					}
					// get country mall adverts - requires shop list
					if ((MallScoutActivity.selected_index>=0)&&(MallScoutActivity.selected_index<MallScoutActivity.List_mall_country_id.size())) {
	    	 			String country_id=MallScoutActivity.List_mall_country_id.get(MallScoutActivity.selected_index);
						String country_id_key="COUNTRY_ID."+country_id;
						String country_name=MallScoutActivity.extract_preference(country_id_key);
						if ((country_name==null)&&(MallScoutActivity.network_is_up)) {
							Mall_header.request_country_list();
	    	 				int x=Mall_header.Country_id.indexOf(country_id);
							if (x>=0) {
								country_name=Mall_header.Country_names.get(x);
								MallScoutActivity.change_preferences(country_id_key, country_name);
							}
						}
						if (country_name!=null) {
	    			 		get_adverts_for_country(country_name,country_id,wait);
						}
					}
					else {
						// Without a valid selection MallScoutActivity.country_name is used with an
						// empty id.
						get_adverts_for_country(MallScoutActivity.country_name,"",wait);
					}
	    		}
	    		
	    		if (MallScoutActivity.online_mode.equals("L")) {
	    			get_adverts_for_country(MallScoutActivity.country_name,"",wait);
	    		}
	    		
	    		if (MallScoutActivity.online_mode.equals("O")) {
	    			if (MallScoutActivity.mall_id.length()>0) {
	    				get_adverts_for_mall(MallScoutActivity.mall_id,wait,false);
	    				get_adverts_for_country(MallScoutActivity.country_name,"",wait);
	    			}
	    		}
	    	
	    		adverts_extracted=true;
    	} // was not events
        // get adverts for any linked malls
        Cursor categories_list_cursor=MallScoutActivity.mDbHelper.fetch_categories_byicon(MallScoutActivity.MALLH_ROWID_LONG,50);
        if (categories_list_cursor!=null) {
            categories_list_cursor.moveToFirst();
            while(!categories_list_cursor.isAfterLast()) {
                String category_name=categories_list_cursor.getString(categories_list_cursor.getColumnIndexOrThrow("mallc_description"));
                int rowid=categories_list_cursor.getInt(0);
                map_link_rowid.add((Integer)rowid);
                categories_list_cursor.moveToNext();
            }
            categories_list_cursor.close();
        }

        // For each category, external links whose shop number field equals a known mall name,
        // ignoring case, give that mall's id; " " marks no match and duplicates are dropped.
        for (int i=0;i<map_link_rowid.size();i++) {
            int rowid=map_link_rowid.get(i);
            Cursor external_links=MallScoutActivity.mDbHelper.find_external_link2(MallScoutActivity.MALLH_ROWID_LONG, rowid);
            if (external_links != null) {
            external_links.moveToFirst();
            while (!external_links.isAfterLast()) {
                String external_name=external_links.getString (external_links.getColumnIndexOrThrow("mallg_shop_number"));
                String mall_id=" ";
                for (int name_index=0;name_index<MallScoutActivity.List_mall_names.size();name_index++) {
                    if (MallScoutActivity.List_mall_names.get(name_index).equalsIgnoreCase(external_name)) {
                        mall_id=MallScoutActivity.List_mall_mallid.get(name_index);
                    }
                }
                if (!mall_id.equals(" ")) {
                    int x=map_link_mallid.indexOf(mall_id);
                    if (x<0) map_link_mallid.add(mall_id);
                }
                external_links.moveToNext();
            }
            external_links.close();
            }
        }
        // Each linked mall is fetched with wait true, so these adverts are complete on return.
        for (int mall_link_index=0;mall_link_index<map_link_mallid.size();mall_link_index++) {
            String mall_id=map_link_mallid.get(mall_link_index);
            get_adverts_for_mall(mall_id,true,false); // wait for extraction thread to end
        }
    }


    /**
     * Resolves the country's mall id, from preferences under "COUNTRY_NAME_MALLID." plus the name
     * or else through extract_mall_details, then loads that mall's adverts. A result of "0" means
     * no mall was found: it is not cached and no country adverts are loaded. First it lists the
     * shops of every mall not marked online "Y" with their mall index, so untagged country adverts
     * can be screened by distance.
     */
    private static void get_adverts_for_country(String country_name,String id,boolean wait) {
		// preferences keyed on country name with mall-id as content
		// no updates to country once installed (except re-install)
		String new_mall_id;
		String country_name_key="COUNTRY_NAME_MALLID."+country_name;
		country_mallid=MallScoutActivity.extract_preference(country_name_key);
		int x;
		String country_id="";
		if (country_mallid==null) {
			// The country id is only looked up with the network up; otherwise extract_mall_details
			// gets an empty id.
			if (MallScoutActivity.network_is_up) {
				Mall_header.request_country_list();
				x=Mall_header.Country_names.indexOf(country_name);
				if (x>=0) {
					country_id=Mall_header.Country_id.get(x);
				}
			}
			new_mall_id=MallScoutActivity.extract_mall_details(country_name, country_id);
			if (!(new_mall_id.equals("0"))) {
				MallScoutActivity.change_preferences(country_name_key,new_mall_id);
			    country_mallid=new_mall_id;
			}
		}
		if (country_mallid!=null) {
			for (int i=0;i<MallScoutActivity.List_mall_names.size();i++) {
				// exclude online malls in country list to avoid duplicate listings
				if (!(MallScoutActivity.List_mall_online.get(i).equals("Y"))) {
					int mall_rowid=MallScoutActivity.List_mall_rowid.get(i);
					Cursor shop_list_cursor=MallScoutActivity.mDbHelper.get_shoplist_and_more(mall_rowid,"name");
					if (shop_list_cursor!=null) {
						shop_list_cursor.moveToFirst();
						while(!shop_list_cursor.isAfterLast()) {
							String shop_name=shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_shop_name"));
							shop_list_name.add(shop_name);
							shop_list_mallindex.add(i);
							shop_list_cursor.moveToNext();
						}
						shop_list_cursor.close();
					}
				}
			}
			
			// This loads the country mall with country_mall true, which turns on the shop-distance
			// screening.
			get_adverts_for_mall(country_mallid,wait,true); // get country mall adverts

		}
		// Emptied after each country load, since the lists only serve that load.
		shop_list_name.clear(); // free up space
		shop_list_mallindex.clear();
    }
    
    /**
     * Gathers the distinct country ids of listed malls, leaving out those whose name starts with
     * the online_stores prefix, and loads events for each. A name is only tested when longer than
     * the prefix, so a name equal to it is kept. Each country load is joined, so they run one
     * after another.
     */
    private static void get_all_events() { // events for all countries of the listed malls
    	int x;
    	ArrayList<String> country_list = new ArrayList<String>();
        country_list.clear();

    	for (int i=0;i<MallScoutActivity.List_mall_names.size();i++) {
    		String name = MallScoutActivity.List_mall_names.get(i);
    		boolean country_ok=true;
    		if (name.length()>MallScoutActivity.online_stores.length()) {
                if (name.substring(0, MallScoutActivity.online_stores.length()).equals(MallScoutActivity.online_stores)) country_ok=false; // exclude online stores
    		}
    		if (country_ok) {
    			String country_id=MallScoutActivity.List_mall_country_id.get(i);
    			x=country_list.indexOf(country_id);
    			if (x<0) {
    				country_list.add(country_id);
    			}
    		}
    	}

    	for (int i=0;i<country_list.size();i++) {
    		String country_id=country_list.get(i);
    		get_events_for_country(country_id);
    	}
    }

    /**
     * Fetches type 3 adverts of one country with ReturnAdvByType and appends each usable one as an
     * event. The worker is joined at once, so the caller blocks until the lists are updated.
     */
    private static void get_events_for_country(final String country_id) {
    		Thread thread = new Thread(new Runnable() {
    			public void run() {
    			String function="ReturnAdvByType";
    			String parameters="<AdvertType>3</AdvertType><CountryID>"+country_id+"</CountryID>";
    			String XML_stuff=Mall_soap.call_soap(function, parameters);
    			ArrayList<String> map_values = new ArrayList<String>();
    			ArrayList<String> map_keywords = new ArrayList<String>();
    			map_keywords.clear();
    			map_values.clear();
    			// Keyword order fixes the map_values indices: 0 id, 1 mall id, 2 type, 3 phone, 4
    			// start, 5 end, 6 title, 7 subtitle, 8 image URL.
    			map_keywords.add("advID");
    			map_keywords.add("mallID");
    	   	    map_keywords.add("AdvertType");
    	    	map_keywords.add("advPhoneNumber");
    	    	map_keywords.add("StartDate");
    	    	map_keywords.add("EndDate");
    	    	map_keywords.add("Title");
    	    	map_keywords.add("SubTitle");
    	    	map_keywords.add("URL");
    			if (XML_stuff!=null) {
    				int x,z,XML_index=0;
    		    	// The loop runs while more than six characters remain past XML_index; a
    		    	// negative result from xml_extract ends it.
    		    	while (XML_index+6<XML_stuff.length()) {
    		    		XML_index=Mall_soldi.xml_extract(map_keywords,map_values,XML_index,XML_stuff,"ADVBYTYPE");
    		    		if (XML_index<0) XML_index=XML_stuff.length(); // force exit
    		    		else {
    		        		// An advID of " " marks a record with no id, which is skipped.
    		        		if (!(map_values.get(0).equals(" "))) {
    		        			String end_date=map_values.get(5);
    		        			// Kept when the end date string sorts after current_date or
    		        			// testing mode starts "show_all", and only if the mall id is in
    		        			// List_mall_mallid.
    		        			x=end_date.compareTo(MallScoutActivity.current_date);
    		        			if (MallScoutActivity.TESTING_MODE.length()>7&&(MallScoutActivity.TESTING_MODE.substring(0, 8).equals("show_all"))) x=1;
    		        			String mall_id=map_values.get(1);
    		    	   	    	z=MallScoutActivity.List_mall_mallid.indexOf(mall_id); // only load mall rowid if it is of active malls
    			        		if (z<0) x=-1;
    		        			if (x>0) {
    		        				advertising_id.add(map_values.get(0));
    			        			advertising_mall_id.add(mall_id);
    		        				advertising_type.add("3");
    			        			advertising_phone.add(map_values.get(3));
    			        			advertising_start_date.add(map_values.get(4));
    			        			advertising_end_date.add(map_values.get(5));
    			        			advertising_title.add(map_values.get(6));
    			                	advertising_subtitle.add(map_values.get(7));
    			                	advertising_urlimage.add(map_values.get(8));
    			        			advertising_tested.add(0);
    			        			advertising_thumbnail.add(null);
    			        			advertising_thumbnail_size.add(0);
            			        	advertising_thumbnail_seqno.add(0);
    				        		// Fields events don't carry get empty or zero values so every
    				        		// parallel list grows by one; -1 means no gallery.
    				        		advertising_website.add("");
    				        		advertising_merchant_name.add("");
    		    				    advertising_shop_name.add("");
    				        		advertising_gps_location.add("");
    				        		advertising_youtube.add("");
    				        		advertising_gallery_id2.add(-1);  // no gallery
    		        				}
    		        			}
    		    			}
    		    		}
    				}
    			}
    	    });
    	    thread.start();
    	 // Now join the thread
    	    try {
    	        thread.join();
    	    } catch (InterruptedException e) {
    	        e.printStackTrace();
    	    }

    }
    
    /**
     * Waits in 500 ms steps until no other extraction is starting, then runs one. The flag is
     * cleared when get_adverts_for_mall_sub returns, which with wait false is right after its
     * worker starts, so the flag orders only the starts of workers.
     */
    public static void get_adverts_for_mall(final String mall_id,boolean wait,final boolean country_mall) {
    	boolean extract_done=false;
    	while (!extract_done) {
    		if (!busy_extracting) {
    			busy_extracting=true;
    			get_adverts_for_mall_sub(mall_id,wait,country_mall);
    			busy_extracting=false;
    			extract_done=true;
    		}
    		else {
    			enter_wait(500);
    		}
    	}
    }
    
    /**
     * Sleeps; an interruption is printed and just ends the wait early.
     */
    private static void enter_wait(long mseconds) {
        try {
            Thread.sleep(mseconds);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Fetches one mall's adverts with PopulateAdv and appends each kept one to the parallel lists
     * on a worker thread, joined only when wait is true. country_mall marks the country mall,
     * whose adverts without a geotag need a matching nearby shop.
     */
    private static void get_adverts_for_mall_sub(final String mall_id,final boolean wait,final boolean country_mall) {
		// the worker reads copies: get_adverts_for_country clears the shop lists when a call without wait returns
		final ArrayList<String> country_shop_name=new ArrayList<String>(shop_list_name);
		final ArrayList<Integer> country_shop_mallindex=new ArrayList<Integer>(shop_list_mallindex);
		// call_soap is off UI thread, update in same thread although does not use GUI, just arrays
		Thread thread = new Thread(new Runnable() {
			public void run() {
				int repeat=0;
				int shop_index,mall_index,XML_index,x;
				boolean advert_approved;
				String name,parameters,function,gps_location;
				Log.i(THIS_MODULE,"request adverts for mall:"+mall_id+",wait:"+wait+",network up:"+MallScoutActivity.network_is_up);
				function="PopulateAdv";
				parameters="<MallID>"+mall_id+"</MallID>";
				final String XML_stuff=Mall_soap.call_soap(function, parameters);
				// The parsing block runs once.
				while (repeat<1) {
				 repeat++;
		         ArrayList<String> map_values = new ArrayList<String>();
	        	 ArrayList<String> map_keywords = new ArrayList<String>();
	        	 map_keywords.clear();
	        	 map_values.clear();
	        	 // Keyword order fixes the map_values indices: 0 id, 1 popup text used as geotag,
	        	 // 2 merchant, 3 website, 4 phone, 5 shop, 6 image URL, 7 start, 8 end, 9 title,
	        	 // 10 price stored as subtitle, 11 type, 12 YouTube link, 13 to 23 gallery URLs.
	        	 map_keywords.add("advID");
	        	 map_keywords.add("popUpText");
	        	 map_keywords.add("merchantName");
		         map_keywords.add("advWebSiteURL");
		         map_keywords.add("advPhoneNumber");
			     map_keywords.add("shopName");
			     map_keywords.add("URL");
			     map_keywords.add("StartDate");
			     map_keywords.add("EndDate");
				 map_keywords.add("Title");
			     map_keywords.add("Price");
			     map_keywords.add("advType");
			     map_keywords.add("advYouTubeUrl");
   		         map_keywords.add("URL2");
		         map_keywords.add("URL3");
				 map_keywords.add("URL4");
			     map_keywords.add("URL5");
			     map_keywords.add("URL6");
			     map_keywords.add("URL7");
				 map_keywords.add("URL8");
				 map_keywords.add("URL9");
				 map_keywords.add("URL10");
				 map_keywords.add("URL11");
				 map_keywords.add("URL12");
    	     		
    		  XML_index=0;
    	  	  if (XML_stuff!=null) {
    			   while (XML_index+6<XML_stuff.length()) {
    		    		XML_index=Mall_soldi.xml_extract(map_keywords,map_values,XML_index,XML_stuff,"ADV");
    		    		if (XML_index<0) XML_index=XML_stuff.length(); // force exit
    		    		else {
    		        		if (!(map_values.get(0).equals(" "))) {
    		                // load advert to arrays			
    		        			gps_location=map_values.get(1);
    		        			String end_date=map_values.get(8);
    		        			// x above 0 keeps the advert; it starts as the end date compared
    		        			// with current_date as strings, and did_actually_expire keeps that
    		        			// raw result for the mall-mode rule and image blanking below.
    		        			x=end_date.compareTo(MallScoutActivity.current_date);
                                int did_actually_expire = x;
    		        			if (MallScoutActivity.TESTING_MODE.length()>7&&(MallScoutActivity.TESTING_MODE.substring(0, 8).equals("show_all"))) x=1;  // testing mode shows expired adverts
    		        			// A geotag longer than three characters keeps the advert whatever
    		        			// its date, except in mode "M".
    		        			if (gps_location!=null&&gps_location.length()>3) x=1;
    		        			// Logos (type "2") are only kept from the current mall.
    		        			if (map_values.get(11).equals("2")) { // check for logo
    		        				if (!MallScoutActivity.mall_id.equals(mall_id)) {
    		        					x=-1;
    		        					did_actually_expire = -1;
    		        				}
    		        			}
    		        			String advert_title=map_values.get(9);
    	        				// A "Mallmate version" record is an upgrade notice, never shown as
    	        				// an advert. In a MallMate build, when its price field sorts after
    	        				// mallmate_version and the first eight characters of today sort
    	        				// after those of the last notice, the notice date is saved and
    	        				// display_version_upgrade set, so it fires at most once per such
    	        				// date value.
    	        				if (advert_title.equalsIgnoreCase("Mallmate version")) {
    	        					if (MallScoutActivity.compilation.equals("MallMate")) { 
    	        						String advert_subtitle=map_values.get(10);
    	        						int version_diff=advert_subtitle.compareTo(MallScoutActivity.mallmate_version);
    	        						if (version_diff>0) {
    	        							String date1=MallScoutActivity.current_date.substring(0,8);
    	        							String date2=" ";
    	        							// With no stored notice date2 stays " ", which sorts
    	        							// before any letter or digit.
    	        							if (MallScoutActivity.last_version_update_notice.length()>7) date2=MallScoutActivity.last_version_update_notice.substring(0,8);
    	        							int date_diff=date1.compareTo(date2);
    	        							if (date_diff>0) {
    	        								MallScoutActivity.change_preferences("LAST_VERSION_NOTICE",MallScoutActivity.current_date);
    	        								MallScoutActivity.last_version_update_notice=MallScoutActivity.current_date;
    	        								MallScoutActivity.display_version_upgrade=true;
    	        							}
    	        						}
    	        					}
    	        					x=-1; // do not display as advert
                                    did_actually_expire = -1;
    	        				}
    		        			String advert_urlimage=map_values.get(6);
		        				if ((advert_urlimage!=null)&&(advert_urlimage.equals("&nbsp;"))) advert_urlimage="";  // suppress html coding for no image
    		        			// Mode "M" goes back to the plain expiry result, dropping the
    		        			// testing and geotag overrides; logo and version rejections
    		        			// survive because they also set did_actually_expire.
    		        			if (MallScoutActivity.online_mode.equals("M")) x=did_actually_expire;  // mall mode uses the expiry date only
    		        			// Mode "O" drops adverts without an image URL of at least three
    		        			// characters.
    		        			if (MallScoutActivity.online_mode.equals("O")&&((advert_urlimage==null)||(advert_urlimage.length()<3))) x=-1; // online advert terminal
    		        			advert_approved=true; // for country mall get adverts relevant to current location
    		        			// Country-mall adverts without a geotag stay only if a listed shop
    		        			// has the same name ignoring case and its mall's
    		        			// List_mall_int_distance is below local_shops_range.
    		        			if (country_mall&&((gps_location==null)||(gps_location.length()<=3))) { // display if no gps tag and shop name relevant
    		        				advert_approved=false; // not valid unless shop name within range
    				    			String advert_shop_name=map_values.get(5);
    				    			for (shop_index=0;shop_index<country_shop_name.size();shop_index++) {
    				    				name=country_shop_name.get(shop_index);
    				    				if (name.equalsIgnoreCase(advert_shop_name)) {
    				    					mall_index=country_shop_mallindex.get(shop_index);
    				    					if (MallScoutActivity.List_mall_int_distance.get(mall_index)<MallScoutActivity.local_shops_range) advert_approved=true;
    				    				}
    				    			}
    		    		    	}
    		        			
    		        			if (!(advert_approved)) x=-1; // screen out if this advert is not relevant to current location
    		        			// E.g. in mode "L" an advert past its end date with a "GPS:"
    		        			// geotag gets x = 1 and is kept, but its image URL is blanked
    		        			// below unless testing mode is "show_all".
    		        			if (x>0) {
				                    // logo display
        		        			if (MallScoutActivity.online_mode.equals("M")&&(map_values.get(11).equals("2"))) {
        		    	    			String mall_logo_url=map_values.get(6);
        		    	    			int rowid = (int)MallScoutActivity.MALLH_ROWID_LONG;
        		    	    			int current_index=MallScoutActivity.selected_index;
        		    	    			if (current_index>=0) {
        		    	    				if ((MallScoutActivity.List_mall_logo_url.get(current_index)==null)||(!MallScoutActivity.List_mall_logo_url.get(current_index).equals(mall_logo_url))) {
        				    					MallScoutActivity.List_mall_logo_url.set(current_index,mall_logo_url);
        				    					MallScoutActivity.mDbHelper.update_M_stats5(rowid, mall_logo_url);
        				    				}
        		    	    			}
        		                	}
				               
        		    	    		advertising_id.add(map_values.get(0));
        		    	    		advertising_gps_location.add(gps_location);
        		    	    		advertising_merchant_name.add(map_values.get(2));
        		    	    		advertising_website.add(map_values.get(3));
        		    		   	    advertising_phone.add(map_values.get(4));
        		    	    		advertising_shop_name.add(map_values.get(5));
        		    	    		// expired adverts get no image unless in testing mode
                                    if (!((MallScoutActivity.TESTING_MODE.length()>7&&(MallScoutActivity.TESTING_MODE.substring(0, 8).equals("show_all")))) && did_actually_expire < 0) advert_urlimage="";
        		    	    		advertising_urlimage.add(advert_urlimage);
        		    	    		advertising_start_date.add(map_values.get(7));
        			                advertising_end_date.add(end_date);
        			                advertising_title.add(map_values.get(9));
        			                advertising_subtitle.add(map_values.get(10));
        			                advertising_type.add(map_values.get(11));
                                    advertising_youtube.add(map_values.get(12));
                                    advertising_tested.add(0);
               			        	advertising_mall_id.add(mall_id);
               			        	advertising_thumbnail.add(null); // no bitmap until needed
    		    			        advertising_thumbnail_size.add(0);
                			        advertising_thumbnail_seqno.add(0);
                			        // Gallery URLs are only read when the advert has a main image;
                			        // gallery_found carries across calls so only the first present
                			        // URL creates an identity, and either way one
                			        // advertising_gallery_id2 entry is added per advert.
                			        if ((advert_urlimage!=null)&&(advert_urlimage.length()>0)) {
            			                boolean gallery_found=false;
            			                gallery_found=extract_url_list(gallery_found,map_values.get(13));
            			                gallery_found=extract_url_list(gallery_found,map_values.get(14));
            			                gallery_found=extract_url_list(gallery_found,map_values.get(15));
            			                gallery_found=extract_url_list(gallery_found,map_values.get(16));
            			                gallery_found=extract_url_list(gallery_found,map_values.get(17));
            			                gallery_found=extract_url_list(gallery_found,map_values.get(18));
            			                gallery_found=extract_url_list(gallery_found,map_values.get(19));
            			                gallery_found=extract_url_list(gallery_found,map_values.get(20));
            			                gallery_found=extract_url_list(gallery_found,map_values.get(21));
            			                gallery_found=extract_url_list(gallery_found,map_values.get(22));
            			                gallery_found=extract_url_list(gallery_found,map_values.get(23));
            			                if (!(gallery_found)) advertising_gallery_id2.add(-1); // no gallery
                			        }
                			        else advertising_gallery_id2.add(-1); // no image, no gallery

    		        				}
    		        			}
    		    			}
    		    		}
    				}
    				}
    		    }
    	    });
    	    thread.start();
    	    // Without wait the method returns at once and the lists keep growing in the
    	    // background.
    	    if (wait) {
	    		// Now join the thread
	    	    try {
	    	        thread.join();
	    	    } catch (InterruptedException e) {
	    	        e.printStackTrace();
	    	    }
    	    }
	}
    
    private static Bitmap extract_single_imageX(URL url,final String url_string) {
    	bitmap_image=null;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				if ((url_string!=null)&&(url_string.length()>5)) {
					URL url=null;
					try {
						url = new URL(url_string);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				    try {
				    	bitmap_image= BitmapFactory.decodeStream(url.openConnection().getInputStream());
				        image_width_org=bitmap_image.getWidth();
				        image_height_org=bitmap_image.getHeight();
				    } catch (IOException e) {
				        e.printStackTrace();        
				    } catch (OutOfMemoryError e) {
						Log.e(THIS_MODULE,"out of memory error:"+url);
				    }
				}
			}
		});
		thread.start();
        try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	return(bitmap_image); 
    }
    
    /**
     * Returns a bitmap for an advert (type "A", by advert index) or a gallery item (any other
     * type, by gallery_url index), or null. For adverts a cached thumbnail is used first;
     * otherwise the URL is downloaded only with the network up and a URL longer than five
     * characters. The work runs on a worker thread, since Android refuses network access on the
     * main thread, and is joined so the call blocks.
     */
    public static Bitmap extract_single_image(final int advert_index,final String type) {
    	Thread thread = new Thread(new Runnable() {
    		public void run() {
    			String url_string=null;
    			bitmap_image=null;
    			if (type.equals("A")&&(advert_index>=0)) bitmap_image=advertising_thumbnail.get(advert_index);
    			if ((bitmap_image==null)&&(MallScoutActivity.network_is_up)) {
		    		if (advert_index>=0) {
		    			if (type.equals("A")) url_string=advertising_urlimage.get(advert_index);
		    			else url_string=gallery_url.get(advert_index);
		    		}
		    		if ((url_string!=null)&&(url_string.length()>5)) {
		    			URL url=null;
						try {
							url = new URL(url_string);
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					    if (url!=null) {
					    try {
					    	// The stream is closed in finally even when decoding throws.
					    	InputStream input_stream=url.openConnection().getInputStream();
					    	try {
					    		bitmap_image= BitmapFactory.decodeStream(input_stream);
					    	} finally {
					    		input_stream.close();
					    	}
					    	// decodeStream gives null for data it can't decode; that null is
					    	// returned and nothing is cached.
					    	if (bitmap_image!=null) { // not an image
					        image_width_org=bitmap_image.getWidth();
					        image_height_org=bitmap_image.getHeight();
					        if (type.equals("A")&&(advert_index>=0)) {
						        long used = Runtime.getRuntime().totalMemory();
						        long available= Runtime.getRuntime().maxMemory();
                                // Heap use as a percentage of the most the runtime allows, e.g. 40
                                // of 64 MB gives 62.
                                int thumb_percent = (int) (100 * used / available);
						        // save bitmap in specials_display
						        if (thumb_percent<85) {
						        	int x = bitmap_image.getByteCount();
						        	thumbnail_sequence_no++;
						        	thumbnail_amount_stored=thumbnail_amount_stored+x;
						        	advertising_thumbnail.set(advert_index,bitmap_image);
						        	advertising_thumbnail_size.set(advert_index,x);
						        	advertising_thumbnail_seqno.set(advert_index,thumbnail_sequence_no);
    						        used = Runtime.getRuntime().totalMemory();
                                    thumb_percent = (int) (100 * used / available);
									}
						        else {
						        	delete_old_bitmaps();
                                    used=Runtime.getRuntime().totalMemory();
						        	thumb_percent = (int) (100 * used / available);
						        }
					        }
					    	}
					    } catch (IOException e) {
					        e.printStackTrace();        
					    } catch (OutOfMemoryError e) {
							// On running out of memory the error is logged and the result stays
							// null.
							Log.e(THIS_MODULE,"out of memory error:"+url);
							
					    } // end of catch outofmemoryerror
					    }
					} // end of non-null
				} // end of not bitmap already set
    		} // end of run
		});
		thread.start();
        try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	return(bitmap_image); 
    }
    
    /**
     * Evicts the one cached thumbnail with the lowest sequence number, skipping entries of size 0.
     * E.g. sequence numbers 0, 3, 1 with sizes 0, 500, 400 evict index 2. With nothing cached
     * nothing changes.
     */
    private static void delete_old_bitmaps() {
      	int lowest_number=999999999,lowest_index=-1;
    	for (int i=0;i<advertising_thumbnail_seqno.size();i++) {
    		if (advertising_thumbnail_seqno.get(i)<lowest_number&&(advertising_thumbnail_size.get(i)>0)) {
    			lowest_number=advertising_thumbnail_seqno.get(i);
    			lowest_index=i;
    		}
    	}
    	if (lowest_index>=0) {
	        thumbnail_amount_stored=thumbnail_amount_stored-advertising_thumbnail_size.get(lowest_index);
	        advertising_thumbnail.set(lowest_index,null);
	        advertising_thumbnail_size.set(lowest_index,0);
	        advertising_thumbnail_seqno.set(lowest_index,0);
    	}
    }

	@SuppressWarnings("unused")
	private static void logHeap() {
		  Double allocated = new Double(Debug.getNativeHeapAllocatedSize())/new Double((1048576));
		  Double available = new Double(Debug.getNativeHeapSize())/1048576.0;
		  Double free      = new Double(Debug.getNativeHeapFreeSize())/1048576.0;
		  DecimalFormat df = new DecimalFormat();
		  df.setMaximumFractionDigits(2);
		  df.setMinimumFractionDigits(2);
		  Log.d(THIS_MODULE,"debug. =================================");
		  Log.d(THIS_MODULE,"debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free)");
		  Log.d(THIS_MODULE,"debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory()/1048576)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory()/1048576)) + "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory()/1048576)) + "MB free)");
		}

    /**
     * Records one gallery URL for the advert being added and returns whether its gallery has any
     * image so far; the first present URL appends a new identity to advertising_gallery_id2, later
     * ones only add to gallery_url and gallery_id.
     */
    private static boolean extract_url_list(boolean gallery_found,String xml_values) {
    	boolean new_gallery_present=false;
    	boolean xml_present;
    	if (gallery_found) new_gallery_present=true;
    	xml_present=true;
    	// Values under 4 characters, "None" and "&nbsp;" count as no image. For example, with
    	// URL2="None", URL3="a.jpg" and URL4="b.jpg", one identity is created at URL3 and both
    	// images are stored under it.
    	if (xml_values.length()<4) xml_present=false;
    	if (xml_values.length()>3&&(xml_values.equals("None"))) xml_present=false;
    	if (xml_values.length()>5&&(xml_values.equals("&nbsp;"))) xml_present=false;
    			             
    	if (xml_present) { 	 
    		new_gallery_present=true;
 	        // first gallery item
 	        if (!(gallery_found)) {
 	        	gallery_identity++;
 	        	advertising_gallery_id2.add(gallery_identity);
 	        }
	        gallery_url.add(xml_values);
	        gallery_id.add(gallery_identity);
    	}
    	return(new_gallery_present);
    	
    }
    
    /**
     * Shares the shown advert through Facebook when MallScoutActivity.facebook_working is set,
     * using the image URL as the link when there is none. The fallback overwrites the static
     * selected_url, which the website icon also reads. Nothing is shown when the share dialog
     * can't be presented.
     */
    private void share_advert() {   
    	if(selected_url==null || selected_url.length()<3) selected_url=selected_image_url; // if no url to share, share advert image
    	if (MallScoutActivity.facebook_working) {
    	Session.openActiveSession(this, true, new Session.StatusCallback() {

            // callback when session changes state
            @Override
            public void call(Session session, SessionState state, Exception exception) {

            }
        });

        if (FacebookDialog.canPresentShareDialog(getApplicationContext(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
            FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
                    .setLink(selected_url)
                    .setName(selected_title)
                    .setCaption(selected_subtitle)
                    .setPicture(selected_image_url)
                    .build();
            // The pending dialog call is handed to MallScoutActivity.uiHelper to receive its
            // result.
            MallScoutActivity.uiHelper.trackPendingDialogCall(shareDialog.present());

        }
    	}
    }

	
    private void publishFeedDialog() {
    	
        Bundle params = new Bundle();
        
        params.putString("name", selected_title);
        params.putString("caption", selected_subtitle);
  	    if (selected_url.length()>2) {
  	    	params.putString("link", selected_url);
  	    }
  	    else { // no url, just put image onto facebook
  	    	params.putString("link", null);
  	    }
        params.putString("picture", selected_image_url);

        WebDialog feedDialog = (
            new WebDialog.FeedDialogBuilder(this,
                Session.getActiveSession(),
                params))
            .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                @Override
                public void onComplete(Bundle values,
                    FacebookException error) {
                    if (error == null) {
                        // story posted
                        values.getString("post_id");
                    } else if (error instanceof FacebookOperationCanceledException) {
                        // cancelled by the user
                    } else {
                        // other error, such as a network failure
                    }
    
                }
    
            })
            .build();
        feedDialog.show();
    }
 
    
    /**
     * Opens Mall_movies with the URL; both the website and YouTube icons use it.
     */
    private void goto_shop_website(String url) {
		Intent i2 = new Intent(this, Mall_movies.class);
		i2.putExtra("URL", url);
		startActivityForResult(i2,0); 
    }
    
    /**
     * ACTION_DIAL opens the dialer with the number filled in and places no call; null or " " is
     * ignored.
     */
    private void phone_the_advertiser() {
    	String telephone_number=selected_telephone;
		Uri phone_number;
		if ((telephone_number!=null)&&(!(telephone_number.equals(" ")))) {
			phone_number=Uri.parse("tel:" + telephone_number);
			Intent dial=new Intent (Intent.ACTION_DIAL,phone_number);
			startActivity(dial);
		}
    }
    
	/**
	 * Opens the full specials list with option "ALL".
	 */
	private void intent_list_specials() {
		Intent i = new Intent(this, Specials_list.class);
		i.putExtra("OPTION","ALL");
		startActivityForResult(i,0); 
	}
    
	/**
	 * Opens the event detail screen; display_index was already set by the list click.
	 */
	private void display_events2() {
		Intent i = new Intent(this, Specials_display2.class);
		startActivityForResult(i,0); 
	}
    
    /**
     * Fills titles, contact values and image for display_index, and for galleries installs a swipe
     * listener. An index outside the list shows the no-specials text instead.
     */
    private void display_images() {
    	
		Log.i(THIS_MODULE,"at display_images. option:"+display_option+",gallery index:"+gallery_display_index);

		int local_display_index;
		
		local_display_index=display_index;

		if ((local_display_index>=0)&&(local_display_index<advertising_urlimage.size())) {

			selected_title=advertising_title.get(local_display_index);
			selected_subtitle=advertising_subtitle.get(local_display_index);

			// messy workaround to avoid html codings for nothing (as sent by shop admin app)
			if (selected_title.equals("&nbsp;")) selected_title="";
			if (selected_subtitle.equals("&nbsp;")) selected_subtitle="";
			// An empty title falls back to the shop name; a "Mall_logo" title is not written,
			// leaving title1 as it was.
			if (selected_title.equals("")) {
				selected_title=advertising_shop_name.get(local_display_index);
			}
			if (!(selected_title.equals("Mall_logo"))) for_advertising_title1.setText(selected_title);
			for_advertising_title2.setText(selected_subtitle);
			selected_image_url=advertising_urlimage.get(local_display_index);
			
			selected_telephone = Mall_advertising_message.get_shop_telephone(local_display_index);
			// The advert's own website, or when shorter than three characters, the matching shop's
			// website.
			selected_url = get_shop_weburl(local_display_index);

            gallery_number=advertising_gallery_id2.get(local_display_index);
            gallery_count=0;
            if (gallery_number>=0) {
                // Counts the base image plus each gallery_url entry of this identity; e.g.
                // identity 5 with three entries gives 4.
                gallery_count=1;
                for (int item_index=0;item_index<gallery_url.size();item_index++) {
                    if (gallery_id.get(item_index)==gallery_number) gallery_count++;
                }
                // Index 0 is the base advert image; higher indices are gallery items.
                if (gallery_display_index==0) {
                    selected_image=extract_advert(local_display_index);
                }
                else {
                    selected_image=extract_gallery(gallery_number,gallery_display_index);
                }
                set_gallery_text();
            }
            else {
                selected_image=extract_advert(local_display_index);
            }

			// A null image leaves the previous bitmap on screen.
			if (((display_option.equals("ALL"))||(display_option.equals("INDEX"))||(display_option.equals("SHOP")))&&selected_image!=null) {
				Mall_advertising_message.reset_image_size(advert_image, selected_image,"F");
				advert_image.setImageBitmap(selected_image);
			}
			
			if (gallery_count>0) {
				// Each call replaces the previous listener; it keeps the advert index of this
				// call.
				advert_image.setOnTouchListener(new View.OnTouchListener() 
	            {
	           		public boolean onTouch(View arg0, MotionEvent event) 
	            	{
	            		// MotionEvent reports input details from the touch screen
	                    // and other input controls. In this case, you are only
	                    // interested in events where the touch position changed.
	
	                    int action = event.getAction() & MotionEvent.ACTION_MASK;
	                    float curX, curY;
	                    
	                    switch (action)
	                    {
	                    	case MotionEvent.ACTION_DOWN:
	                    		startX=event.getX();
	                    		startY=event.getY();
	                    	break;
	        
	                    	case MotionEvent.ACTION_MOVE:
	                    		curX=event.getX();
	                    		curY=event.getY();
	                    		if (startX<curX) {
	                    			left_2_right_swipe=true;
	                    		}
	                    		else {
	                    			left_2_right_swipe=false;
	                    		}
	                    	break;
	                    
	                    	case MotionEvent.ACTION_UP:
	                    	case MotionEvent.ACTION_POINTER_UP:
	                    	case MotionEvent.ACTION_CANCEL:
	                    		
	                    		curX=event.getX();
	                    		curY=event.getY();
	                    		// Only moves of more than 10 pixels count as a swipe;
	                    		// left-to-right goes back, right-to-left forward, clamped to 0
	                    		// through gallery_count - 1.
	                    		if (Math.abs(curX-startX)>10) {
			                    	if (startX<curX) {
			                    		left_2_right_swipe=true;
			                    		gallery_display_index--;
				                        if (gallery_display_index<0) gallery_display_index=0;
			                    	}
			                    	else {
			                            left_2_right_swipe=false;
			                    		gallery_display_index++;
			                            if (gallery_display_index>=gallery_count) gallery_display_index=gallery_count-1;
			                     	}
                                    if (gallery_display_index>0) {
                                        selected_image=extract_gallery(gallery_number,gallery_display_index);
                                    }
                                    else {
                                        selected_image=extract_advert(local_display_index);
                                    }
			                        if (selected_image!=null) { // may run out of memory
                                        try {
                                            Mall_advertising_message.reset_image_size(advert_image, selected_image,"F");
                                            advert_image.setImageBitmap(selected_image);
                                        } catch (OutOfMemoryError e) {
                                            // Running out of memory while sizing or showing the
                                            // image clears it instead.
                                            advert_image.setImageBitmap(null);
                                        }
			                        }
			                    	set_gallery_text();
	                    		}
	                    	break;
	                    }
	    				return(true);
	            	}
	            });
			}
		}
		else {
			for_advertising_title1.setText(getString(R.string.no_specials));
		}

	}

    
    /**
     * Returns the advert's website or, when that is shorter than three characters, the URL of the
     * first shop of the current mall in shop-number order whose name matches the advert's shop
     * name ignoring case over the shorter length. E.g. advert shop "Alpha Books" and shop "Alpha"
     * compare "Alpha" with "Alpha" and match. Shop names under two characters keep the short
     * value.
     */
    private static String get_shop_weburl(int advert_index) {
    	String shop_name;
    	int shop_name_length;	
    	Cursor SQL_shoplist_cursor;
    	String web_url=advertising_website.get(advert_index);
    	if (web_url.length()<3) {
    		shop_name=advertising_shop_name.get(advert_index);
    		shop_name_length=shop_name.length();
    		boolean name_found=false;
		    if (shop_name.length()>1) {
				SQL_shoplist_cursor=MallScoutActivity.mDbHelper.get_shoplist_and_more(MallScoutActivity.MALLH_ROWID_LONG,"number");
				SQL_shoplist_cursor.moveToFirst();
				while(!SQL_shoplist_cursor.isAfterLast()) {   // look for shop name starting with given search string
					if (name_found==false) {
						String list_name = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_name"));
						int len1 = list_name.length();
						if (shop_name_length<len1) len1=shop_name_length;
						if ((len1 > 0)&&(list_name.substring(0, len1).equalsIgnoreCase(shop_name.substring(0, len1)))) {
							web_url = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_url"));
							name_found=true;
						}
					}
					SQL_shoplist_cursor.moveToNext();
				}  // end of while clause
				SQL_shoplist_cursor.close();
		    }
    	}
    	return(web_url);
    }
    
    /**
     * Shows the position as one-based index over total, e.g. index 2 of 4 gives "3/4".
     */
    private void set_gallery_text() {
        Formatter display_X = new Formatter();
        display_X.format("%d", gallery_display_index+1); // 0 base
        String aa = display_X.toString();
        display_X.close();

        Formatter display_Y = new Formatter();
        display_Y.format("%d", gallery_count);
        String bb = display_Y.toString();
        display_Y.close();

        String msg1=aa.concat("/").concat(bb);
        text_msg1.setText(msg1);
    }
    
   /**
    * Loads the gallery_index-th extra image (counted from 1) of gallery gallery_number; e.g.
    * gallery_id 5, 7, 5, 5 with index 2 picks gallery_url position 2. Returns null offline or when
    * the gallery has fewer items.
    */
   public static Bitmap extract_gallery(int gallery_number, int gallery_index) {
    		Bitmap bmp = null;
    		
    		if (MallScoutActivity.network_is_up&&gallery_url.size()>0) {
	        	int x=-1;
	        	int gallery_items=1;
	        	for (int i=0;i<gallery_url.size();i++) {
	        		if (gallery_id.get(i)==gallery_number) {
	            		if (gallery_index==gallery_items) x=i;
	            		gallery_items++;
	        		}
	        	}
	        	if (x>=0) bmp=extract_single_image(x,"G");
	        	return(bmp);
    		}
    		else return(bmp);
    }
    
    /**
     * Loads the advert's image after zeroing the stored size. An index past the end of a non-empty
     * list is replaced by a fresh pick, recorded as shown, which also becomes display_index.
     * Offline or with a negative index it returns null.
     */
    public static Bitmap extract_advert(int index) {
    		Bitmap bmp = null;
    		
    		image_width_org=0;
    		image_height_org=0;
    		
    		int local_index=index;
    		if (local_index>=advertising_urlimage.size()&&(advertising_urlimage.size()>0))  {
    			local_index=get_random_advert(true); // pick another advert and record it as shown
    			if (local_index>=0) {
    				skip_logo();
    				display_index=local_index;
    			}
    		}

    		if (local_index>=0) {
    			if (MallScoutActivity.network_is_up) {
    				bmp=extract_single_image(local_index,"A");  // extract from stored array (if non-null) or network
    				if (bmp!=null) {
        				image_width_org=bmp.getWidth();
        				image_height_org=bmp.getHeight();
        	    	}
       			}
    	    }
    		return(bmp);
    }

   
    private void setRowIdFromIntent() {
		Bundle extras =getIntent().getExtras();
		// Without extras both values become null.
		display_option = extras != null ? extras.getString("DISPLAY_OPTION") : null;
		shop_name=extras != null ? extras.getString("SHOP_NAME") : null;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(THIS_MODULE,"onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(THIS_MODULE,"onResume. display option:"+display_option);
        
		setRowIdFromIntent();    	
		
        // An intent with option "NONE" closes the screen as soon as it resumes; onCreate sets no
        // layout for it.
        if (display_option.equals("NONE")) {
            finish();
        }
        
    }
       
    @Override
    protected void onDestroy() {
	  Log.d(THIS_MODULE,"onDestroy");
	  super.onDestroy();	
    }
    
    
    /**
     * Supplies the icons of the button grid: eight with arrows for galleries and SHOP mode, five
     * otherwise. getView also hides icons whose action has no data and clears the flags the click
     * handler checks for them.
     */
    public class ImageAdapter extends BaseAdapter {
    	
        private int no_icons=0;
 
        private Integer[] mThumbIds_gallery = {
        		R.drawable.button_left_arrow, 
        		R.drawable.button_list,         		
        		R.drawable.icon_telephone_shop,
        		R.drawable.icon_explorer,
        		R.drawable.icon_youtube,
         		R.drawable.icon_goto_map,
        		R.drawable.icon_share,
        		R.drawable.button_right_arrow,
        };
        private Integer[] mThumbIds = { 
        		R.drawable.button_list,         		
        		R.drawable.icon_telephone_shop,
        		R.drawable.icon_explorer,
         		R.drawable.icon_goto_map,
        		R.drawable.icon_share
        };
        private Context mContext;
  
        
        /**
         * Resets the gallery position and re-enables the list and YouTube actions before getView
         * hides what is not available.
         */
        public ImageAdapter(Context c) {
            mContext = c;
            allow_list_button=true;
            button_youtube=true;
            gallery_display_index=0;
            items_in_gallery=0;
            
        }
 
        public int getCount() {
        	no_icons = mThumbIds.length;
        	// Uses the same test as the click handler, so icon positions and cases stay in step.
        	if (gallery_present||(display_option.equals("SHOP"))) no_icons = mThumbIds_gallery.length;

            return no_icons;
        }
 
        public Object getItem(int position) {
            return position;
        }
 
        public long getItemId(int position) {
            return position;
        }
 
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {  // if it's not recycled, initialize some attributes
                imageView = new ImageView(mContext);
                // no arrows
                if (!gallery_present&&(!(display_option.equals("SHOP")))) {
		            imageView.setAdjustViewBounds(true);
		            imageView.setLayoutParams(new AbsListView.LayoutParams(MallScoutActivity.screen_width / 6, MallScoutActivity.screen_width / 6));
                }
                else {
		            imageView.setLayoutParams(new AbsListView.LayoutParams(MallScoutActivity.screen_width / 8, MallScoutActivity.screen_width / 8));
                }


                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding(5, 5, 5, 5);
            } else {
                imageView = (ImageView) convertView;
            }
 
            // x is the shown advert's gallery identity, -1 when there is none.
            int x=-1;
            String advert_shop_name="";
            if (display_index>=0) {
            	if (advertising_urlimage.size()>0) x = advertising_gallery_id2.get(display_index);
            	if (advertising_urlimage.size()>0) advert_shop_name=advertising_shop_name.get(display_index);
            }
           
            if (position<no_icons) {
                boolean display_icon=true;
                if (!gallery_present&&(!(display_option.equals("SHOP")))) {
                	// In INDEX mode the list icon is hidden and its tap disabled, in either icon
                	// set.
                	if (position==0&&(display_option.equals("INDEX"))) {
                		display_icon=false; // no list button - already there
                        allow_list_button=false;
                	}
                } else {
                	if (position==1&&(display_option.equals("INDEX"))) {
                		display_icon=false; // no list button - already there
                        allow_list_button=false;
                	}
                }
 
                youtube_url="";
                if (gallery_present||(display_option.equals("SHOP"))) {
	                if (advertising_urlimage.size()>0&&(display_index>=0)) youtube_url=advertising_youtube.get(display_index);
	                // The YouTube icon hides for a link shorter than two characters, "None" or
	                // "&nbsp;".
	                if (position==4) { // no youtube link - hide button
	                	if (youtube_url.length()<2) {
	                		display_icon=false;
	                		button_youtube=false;
	                	}
	                	if ((youtube_url.length()>3)&&(youtube_url.equals("None"))) {
	                		display_icon=false;
	                		button_youtube=false;
	                	}
	                	if ((youtube_url.length()>5)&&(youtube_url.equals("&nbsp;"))) {
	                		display_icon=false;
	                		button_youtube=false;
	                	}
	                }
                }
                // Counting happens when position 5 is drawn; until then items_in_gallery stays 0,
                // which holds the right arrow at the base image.
                if (position==5) {
                	items_in_gallery=0;
                	for (int i=0;i<gallery_id.size();i++) {
                		if (gallery_id.get(i)==x) items_in_gallery++;
                	}
                }
 
                if (display_icon) {
	                if (!gallery_present&&(!(display_option.equals("SHOP")))) {
		                // Phone, website and shop icons hide when their value is missing or too
		                // short.
		                if (position==1&&((selected_telephone==null)||(selected_telephone.length()<3))) display_icon=false;
		                if (position==2&&((selected_url==null)||(selected_url.length()<3))) display_icon=false;
		                if (position==3&&(advert_shop_name.length()<2)) display_icon=false;
		                if (display_icon) {
							try {
								imageView.setImageResource(mThumbIds[position]); // fails with OutOfMemoryError under some conditions
							} 
							catch (OutOfMemoryError e) {
								// icon left blank
							}
						}
	                }
	                else {
		                if (position==2&&((selected_telephone==null)||(selected_telephone.length()<3))) display_icon=false;
		                if (position==3&&((selected_url==null)||(selected_url.length()<3))) display_icon=false;
		                if (position==5&&(advert_shop_name.length()<2)) display_icon=false;
		                if (display_icon) {
							try {
								imageView.setImageResource(mThumbIds_gallery[position]);
							} 
							catch (OutOfMemoryError e) {
								// icon left blank
							}
	                	}
	                }
                }
            }
            return imageView;
        }
    }

}
