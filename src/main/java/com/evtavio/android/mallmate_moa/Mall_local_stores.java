/*
 * Shows the shops and adverts from nearby malls that are not online and that match the words typed
 * into a search box, nearest first, and opens an advert, shop or map screen for a tapped row. A
 * background thread started in onCreate reads each qualifying mall's shops into name-ordered
 * parallel lists. When it finishes, it reveals the specials button and lets text changes start
 * searches. Each search runs on its own thread: it rebuilds the static eligible lists, merges
 * matching type 1 adverts, dedupes and sorts the results by distance into display_list, then posts
 * a runnable that copies the rows into the adapter and refreshes the title. The specials button
 * fills the public eligible2 lists and opens another screen.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Formatter;

/******************************************************************************
 * List the available local stores and adverts and allow search to refine the 
 * choices.
 ******************************************************************************/

public class Mall_local_stores extends Activity {
    /**
     * Log tag for the lifecycle log lines.
     */
    private static final String THIS_MODULE = "Mall_local_stores";
    
    /**
     * Static so the static update_progress_bar runnable can reach it; onDestroy sets it back to
     * null, which the runnable checks before use.
     */
    private static adapter_local_adverts adapter;
    
    /**
     * These views are static so the static runnables can update them after a background thread
     * posts; they may be null after onDestroy, hence the null checks in those runnables.
     */
    private static EditText search_name;
    private  ImageView local_current_location;
    private  static ImageView local_list_specials;
    private  static TextView local_search_title;
    private  LinearLayout screen_color;

    /**
     * Latest text of the search box, refreshed on every change even when no search is started.
     */
    private static String line_search_argument = "";
    /**
     * Progress dialog shown when a text change starts a search; update_progress_bar dismisses it
     * once the list is ready.
     */
    private static ProgressDialog dialog;
    
    /**
     * True from the moment a text change starts a search until update_progress_bar finishes; while
     * it is set, further text changes start nothing.
     */
    private static boolean search_in_progress = false;
    /**
     * Set false at the start of each display pass and true by create_display_list;
     * update_progress_bar does nothing unless it is true.
     */
    private static boolean end_of_list = false;
    /**
     * Guards the display body inside display_shop_list; see the synchronized block there.
     */
    private static boolean display_in_progress = false;
    /**
     * Indices into the eligible lists, one per row shown, deduplicated and in ascending distance;
     * list clicks map a row position through it.
     */
    private static ArrayList<Integer> display_list = new ArrayList<Integer>();
    
    /**
     * Parallel lists in which entry n of each describes one match, a shop or an advert.
     * eligible_advert holds an index into the Specials_display advert lists, or -1 for a shop
     * without an advert. eligible_int_distance is the numeric distance used for sorting and
     * eligible_distance its display text. eligible_shop_rowid is 0 when the row came from an
     * advert.
     */
    private static ArrayList<Integer> eligible_advert = new ArrayList<Integer>(); 
    private static ArrayList<String> eligible_address = new ArrayList<String>();
    private static ArrayList<String> eligible_shop_name = new ArrayList<String>();
    private static ArrayList<String> eligible_distance = new ArrayList<String>();
    private static ArrayList<Integer> eligible_int_distance = new ArrayList<Integer>();
    private static ArrayList<Integer> eligible_shop_rowid = new ArrayList<Integer>();
    private static ArrayList<Integer> eligible_mall_index = new ArrayList<Integer>();

    /**
     * Parallel lists for the specials screen, built by list_specials and sorted there by
     * eligible2_int_distance; they are public and left filled when Mall_local_stores3 starts.
     */
    public static ArrayList<Integer> eligible2_advert = new ArrayList<Integer>(); 
    public static ArrayList<String> eligible2_address = new ArrayList<String>();
    public static ArrayList<String> eligible2_shop_name = new ArrayList<String>();
    public static ArrayList<String> eligible2_distance = new ArrayList<String>();
    public static ArrayList<Integer> eligible2_int_distance = new ArrayList<Integer>();
    public static ArrayList<Integer> eligible2_shop_rowid = new ArrayList<Integer>();
    public static ArrayList<Integer> eligible2_mall_index = new ArrayList<Integer>();
    
    /**
     * Copied from MallScoutActivity in onCreate.
     */
    private double current_latitude = 0, current_longitude = 0;
    /**
     * Label passed to Mall_local_stores2 by user_locations.
     */
    private String current_location = "";

    /**
     * Text shown after the count in the title: the category descriptions or advert keywords that
     * matched a search word, without repeats.
     */
    private static ArrayList<String> successful_keywords = new ArrayList<String>();
    
    /**
     * Set by the mall-reading thread when the search lists are complete; the specials button waits
     * on it.
     */
    private boolean mall_read_completed = false;

    /**
     * Parallel lists of the shops in nearby malls, inserted in name order by start_reading_malls.
     * search_mall_index points into MallScoutActivity's mall lists, and search_category holds the
     * shop's category rowid.
     */
    private ArrayList<String> search_shop_name = new ArrayList<String>(); 
    private ArrayList<String> search_shop_telephone = new ArrayList<String>(); 
    private ArrayList<String> search_shop_website = new ArrayList<String>(); 
    private ArrayList<Integer> search_shop_rowid = new ArrayList<Integer>(); 
    private ArrayList<Integer> search_mall_index = new ArrayList<Integer>(); 
    private ArrayList<Integer> search_category = new ArrayList<Integer>();
    /**
     * Parallel lists of the categories accepted while reading malls, meaning those whose icon id
     * is not in utilities; they grow across all nearby malls and are searched with indexOf.
     */
    private ArrayList<Integer> category_rowid = new ArrayList<Integer>();
    private ArrayList<String> category_description = new ArrayList<String>();
    
    /**
     * Becomes true only when show_list_button runs; until then, text changes do not start a
     * search.
     */
    private static boolean list_button_visible = false;
    
    /**
     * Hint shown once reading is finished; it is loaded in onCreate so the static runnable can use
     * it without a Context.
     */
    private static String msg_enter_text = "";
    
 // utility icons (like ATMs - automated teller machines, toilets etc. that will be excluded from the search)    
    public final static Integer[] utilities = {3,33,4,2,36,6,5,37,12,11,8,7,13,14,9,24,34,6,38,21,47,64,22,24,20,17,1,28,29,48,30,31,32};
    
    /**
     * Builds the screen, resets static state kept from any earlier instance, and starts two
     * background threads: one reading malls and one running the initial empty search.
     */
    @Override 
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       
       Log.d(THIS_MODULE, "onCreate");

       setContentView(R.layout.local_searchlist_listview);
       
       search_name = (EditText) findViewById(R.id.search_name);
       local_list_specials = (ImageView) findViewById(R.id.local_list_specials);
       local_current_location = (ImageView) findViewById(R.id.local_current_location);
       local_search_title = (TextView) findViewById(R.id.local_search_title);
       screen_color = (LinearLayout) findViewById(R.id.floor_shoplist_screen);

       screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
       
       // Static flags and the instance search lists are reset here because static fields keep
       // their values from an earlier instance of this activity.
       search_in_progress = false;
       display_in_progress = false;
       search_shop_name.clear();
       search_shop_telephone.clear();
       search_shop_website.clear();
       search_shop_rowid.clear();
       search_mall_index.clear();
       search_category.clear();
       list_button_visible = false;

       // The wait hint stays until show_list_button replaces it after the malls are read.
       search_name.setHint(getString(R.string.wait));
       msg_enter_text = getString(R.string.enter_search_local);
              
       search_name.addTextChangedListener(new TextWatcher() {

          public void afterTextChanged(Editable searchwords) {
          }

          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }
          
          // Each change stores the whole text, but a search starts only once the mall lists are
          // ready and no earlier search is still running. Changes typed during a search are
          // therefore kept in line_search_argument but start nothing. The flag is set before the
          // thread starts, so a second change cannot open a second dialog.
          public void onTextChanged(CharSequence s, int start, int before, int end) {
             line_search_argument = search_name.getText().toString();
             if (!search_in_progress && list_button_visible) {
                dialog = ProgressDialog.show(Mall_local_stores.this, getString(R.string.searching), getString(R.string.wait));
                search_in_progress = true;
                display_shop_list(line_search_argument);
             }
          }
       });

       ListView listview = (ListView) findViewById(R.id.search_list);
       
       mall_read_completed = false;
       // Hidden until show_list_button reveals it, since list_specials needs the shop lists the
       // reading thread builds.
       local_list_specials.setVisibility(View.INVISIBLE);
       // Runs on its own thread; the search lists are not complete until mall_read_completed is
       // set.
       start_reading_malls();

/*
 *  clear any previous settings for 'selected mall' and select "all malls" now 
 */       
       MallScoutActivity.mall_id = "";
       Specials_display.display_option = "";
       Specials_display.clear_adverts();
       // An empty argument produces no search words, so this pass leaves the eligible lists empty
       // and the title shows "(0)".
       display_shop_list("");   //select all adverts for list
        
       Specials_display.get_list_adverts(false,false);
       
   // get current latitude and longitude and the current location label    
       current_latitude = MallScoutActivity.gps_latitude;
       current_longitude = MallScoutActivity.gps_longitude;
       current_location = getString(R.string.current_location);

       // The adapter holds copies of display_list and the eligible lists, taken on the UI thread
       // just before notifyDataSetChanged. It starts empty until the first display is posted.
       adapter = new adapter_local_adverts(Mall_local_stores.this, new ArrayList<Integer>(), new ArrayList<Integer>(), new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
       // The adapter starts with empty lists and is filled only by copy_rows in
       // update_progress_bar.
       listview.setAdapter(adapter);
       listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);
       // The clicked position is an adapter row, so it is mapped through display_list to the
       // eligible index that directions_to_mall expects.
       listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          public void onItemClick(AdapterView<?> parent, View last_item, int position, long l) {
             int saved_index = display_list.get(position);
             directions_to_mall(saved_index);
          }
       });
       
       // Clicking this icon does nothing.
       local_current_location.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
          }
       });

       // Waits in 400 ms sleeps on the calling thread until the reading thread marks the shop
       // lists complete, then builds the specials list. The button only becomes visible after that
       // flag is set, so the loop normally exits at once.
       local_list_specials.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
             while (!mall_read_completed) {
                enter_wait(400);
             }
             list_specials();
          }
       });
       
       // Without GPS the hint turns red, and show_list_button leaves this hint in place.
       if (!MallScoutActivity.gps_active) {
          search_name.setHint(getString(R.string.gps_not_active));
          search_name.setHintTextColor(Color.RED);
       }
    }
    
    /**
     * Builds display_list from the eligible lists in two passes, then sets end_of_list and posts
     * the screen refresh. Pass one keeps one entry per shop name (ignoring case) and advert index,
     * preferring the nearer one. Rows with no advert all share -1, so the same shop in two malls
     * collapses to its nearest mall. Example: "Cafe" at index 0 with distance 5 and "cafe" at
     * index 1 with distance 2, both -1, give display_list [1].
     */
    private static void create_display_list() {
       int distance, display_index, saved_index, saved_distance;
       int i, j, advert_index;
       String shop_name, saved_shop_name;
       boolean duplicate;
       int pointer, distance2, pointer2;
       
       display_list.clear();
       for (i=0; i<eligible_advert.size(); i++) {
          shop_name = eligible_shop_name.get(i);
          distance = eligible_int_distance.get(i).intValue();
          advert_index = eligible_advert.get(i).intValue();
          duplicate = false;
          // Compares with each kept entry; at most one can match, since earlier matches were
          // merged into a single slot.
          for (display_index=0; display_index<display_list.size(); display_index++) {
             saved_index = display_list.get(display_index).intValue();
             saved_shop_name = eligible_shop_name.get(saved_index);
             saved_distance = eligible_int_distance.get(saved_index).intValue();
             if (shop_name.equalsIgnoreCase(saved_shop_name) && eligible_advert.get(saved_index).intValue() == advert_index) {
                duplicate = true;
                // Replacing in place keeps the slot; the final order is set by the sort below.
                if (distance < saved_distance) {
                   display_list.set(display_index,i);
                }                        
             }
          }
          if (!duplicate) {
             display_list.add(i);
          }
       }
       
       // Selection-style sort by ascending distance: each later entry nearer than the current
       // front is swapped in, and pointer and distance follow the new front. Example: distances
       // [5,2,1] become [2,5,1] and then [1,5,2] for i 0, and [1,2,5] for i 1.
       for (i=0; i<display_list.size(); i++) {
          pointer = display_list.get(i);
          distance = eligible_int_distance.get(pointer).intValue();
          for (j=i+1; j<display_list.size(); j++) {
             pointer2 = display_list.get(j);
             distance2 = eligible_int_distance.get(pointer2).intValue();
             if (distance2 < distance) {
                display_list.set(i,pointer2);
                display_list.set(j,pointer);
                pointer = pointer2;
                distance = distance2;
             }
          }
       }
       
       // Must be set before the post, since update_progress_bar ignores a run while it is false.
       end_of_list = true;
       progress_handler.post(update_progress_bar);
    }
  
    /**
     * Created during class initialisation, so it posts to the looper of the thread that
     * initialises the class; the background threads use it to run the runnables below there.
     */
    final static Handler progress_handler = new Handler();    
    /**
     * Runs after each display pass. It builds the title as the row count in brackets followed by
     * the matched keywords; for example, 3 rows with "Coffee" matched give "(3) Coffee". It then
     * copies the lists into the adapter and clears search_in_progress so the next text change can
     * search.
     */
    final static Runnable update_progress_bar = new Runnable() { 
       public void run() {
          
          if (end_of_list) {
             Formatter display_X = new Formatter();
             display_X.format("%d", display_list.size());
             String count = display_X.toString();
             display_X.close();

/*
 * THE MESSAGE BOX DISPLAYS THE NUMBER FOUND AND THE FOUND KEYWORDS    
 */
             String msg1 = ("(").concat(count).concat(")");
             for (int i=0; i<successful_keywords.size(); i++) {
                msg1 = msg1.concat(" ").concat(successful_keywords.get(i));
             }
             if (local_search_title != null) {
                local_search_title.setText(msg1);
             }
             // copy_rows must come before notifyDataSetChanged so the list redraws from the new
             // snapshot rather than from lists a background thread may be rebuilding.
             if (adapter != null) {
                adapter.copy_rows();
                adapter.notifyDataSetChanged();
             }
             // The pass started from onCreate shows no dialog, so a dialog may not exist yet.
             if (dialog != null) {
                dialog.dismiss();
             }
             search_in_progress = false;
          }
       }
    };  

    /**
     * Posted by the mall-reading thread once the shop lists are complete. It reveals the specials
     * button, allows text changes to search, and swaps the wait hint for the enter-text hint
     * unless GPS is off.
     */
    final static Runnable show_list_button = new Runnable() { 
       public void run() {
          
          if (local_list_specials != null) {
             local_list_specials.setVisibility(View.VISIBLE);
          }
          
          list_button_visible = true;
          
          if (MallScoutActivity.gps_active && search_name != null) {
             search_name.setHint(msg_enter_text);
          }
       }
    };  
    
    /**
     * Sleeps the calling thread; an interrupt prints the stack trace and returns early, so callers
     * loop on their own condition.
     */
    private static void enter_wait (long mseconds){
       try
       {
           Thread.sleep (mseconds);
       }
       catch(InterruptedException e)
       {
           e.printStackTrace ();
       }
    }
    
    /**
     * Fills the eligible2 lists for the specials screen and opens it. search_local_adverts gets an
     * empty word list, so the word test passes for each type 1 advert, leaving the expiry,
     * duplicate, store-range and image checks. search_mall_adverts then adds type 1 adverts
     * without a GPS location whose shop name is among the nearby shops.
     */
    private void list_specials() {
       
       int i, j, first_advert, first_int_distance, first_mall_index, first_shop_rowid;
       String first_address, first_shop_name, first_distance;
       
       ArrayList <String> user_search_words = new ArrayList<String>();
       
       user_search_words.clear();
       
       eligible2_advert.clear();
       eligible2_address.clear();
       eligible2_distance.clear();
       eligible2_int_distance.clear();
       eligible2_shop_name.clear();
       eligible2_mall_index.clear();
       eligible2_shop_rowid.clear();
       
       successful_keywords.clear();
       
       // process_expired false applies the end-date test, and list2 true sends matches to the
       // eligible2 lists and keeps only adverts with an image URL.
       search_local_adverts(user_search_words,false,true);   // boolean params are process_expired, list_2
       search_mall_adverts();

    // sort the eligible2 adverts into distance sequence
       for (i=0; i<eligible2_advert.size(); i++) {
          // The seven lists are swapped as one so entry n still describes one advert, and
          // first_int_distance is refreshed after each swap to the new value at i. Example:
          // distances [3,1,2] become [1,3,2] for i 0 and [1,2,3] for i 1.
          first_int_distance = eligible2_int_distance.get(i);
          for (j=i+1; j<eligible2_advert.size(); j++) {
             if (eligible2_int_distance.get(j) < first_int_distance) {
                first_advert = eligible2_advert.get(i);
                first_address = eligible2_address.get(i);
                first_distance = eligible2_distance.get(i);
                first_shop_name = eligible2_shop_name.get(i);
                first_mall_index = eligible2_mall_index.get(i);
                first_shop_rowid = eligible2_shop_rowid.get(i);
                
                eligible2_advert.set(i,eligible2_advert.get(j));
                eligible2_address.set(i,eligible2_address.get(j));
                eligible2_shop_name.set(i,eligible2_shop_name.get(j));
                eligible2_distance.set(i,eligible2_distance.get(j));
                eligible2_int_distance.set(i,eligible2_int_distance.get(j));
                eligible2_shop_rowid.set(i,eligible2_shop_rowid.get(j));
                eligible2_mall_index.set(i,eligible2_mall_index.get(j));
                
                eligible2_advert.set(j,first_advert);
                eligible2_address.set(j,first_address);
                eligible2_shop_name.set(j,first_shop_name);
                eligible2_distance.set(j,first_distance);
                eligible2_int_distance.set(j,first_int_distance);
                eligible2_shop_rowid.set(j,first_shop_rowid);
                eligible2_mall_index.set(j,first_mall_index);  
                first_int_distance = eligible2_int_distance.get(i);
             }
          }
       }
       
       // Starts only after the eligible2 lists are final; they are static, so no extras are
       // passed.
       Intent intent = new Intent(this, Mall_local_stores3.class);
       startActivity(intent);
    }
  
    /**
     * Opens Mall_local_stores2 with the current-location label under the key CURRENT_LOCATION.
     */
    private void user_locations() {
       Intent intent = new Intent(this, Mall_local_stores2.class);
       intent.putExtra("CURRENT_LOCATION",current_location);
       startActivity(intent);
    }
    
    /**
     * Opens the screen for one eligible entry, given its index in the eligible lists. An entry
     * with an advert opens the advert. Otherwise, if the mall is known and a shop rowid is found,
     * the shop screen opens; failing that, a map of the mall is shown. gone_away records that a
     * screen was started, so later branches are skipped.
     */
    private void directions_to_mall(int position) {  

       int advert_index, mall_rowid, shop_rowid, mall_index;
       
       shop_rowid = eligible_shop_rowid.get(position).intValue();
       mall_index = eligible_mall_index.get(position).intValue();
       
       boolean gone_away = false;  
       String current_shop_name2 = eligible_shop_name.get(position);
       
       // Advert rows can lack a mall index; the mall is then looked up by matching the row's
       // address against the mall names, and the index stays negative if none matches.
       if (mall_index < 0) {
          int test_index = MallScoutActivity.List_mall_names.indexOf(eligible_address.get(position));
          if (test_index >= 0) {
             mall_index = test_index;
          }
       }
       
       if (!gone_away) {
          advert_index = eligible_advert.get(position).intValue();
          if (advert_index >= 0) {
             set_intent_advert(advert_index,position);
             gone_away = true;
          }
       }  
       
       if (!gone_away) {
          if (mall_index >= 0) {
             mall_rowid = MallScoutActivity.List_mall_rowid.get(mall_index).intValue();
             // Rows from adverts carry shop rowid 0, so the shop is found by name, ignoring case,
             // in the mall's shop list. The first match wins, because moveToLast makes the
             // following moveToNext end the loop. Column 0 is taken as the shop rowid, as in
             // start_reading_malls.
             if (shop_rowid == 0) {
                Cursor SQL_shoplist_cursor = DB_control.get_shoplist_and_more(mall_rowid, "name");
                if (SQL_shoplist_cursor != null) {
                   SQL_shoplist_cursor.moveToFirst();
                   String shop_name;
                   while (!SQL_shoplist_cursor.isAfterLast()) {  
                      shop_name = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_name"));
                      if (shop_name.equalsIgnoreCase(current_shop_name2)) {
                         shop_rowid = SQL_shoplist_cursor.getInt(0);
                         SQL_shoplist_cursor.moveToLast();
                      }
                   SQL_shoplist_cursor.moveToNext();
                   }     
                   SQL_shoplist_cursor.close();
                }
             }
             
             // The selected shop and mall are stored in MallScoutActivity and the mall's sections
             // reloaded before Mall_shop_process is started with the shop rowid.
             if (shop_rowid > 0) {
                MallScoutActivity.current_shop_rowid = shop_rowid;
                MallScoutActivity.current_shop_name = current_shop_name2;
                MallScoutActivity.save_selected_mall(mall_rowid);
                Mall_sections_list.extract_sections(mall_rowid,"RELOAD");
                
                Intent intent = new Intent(this, Mall_shop_process.class);
                intent.putExtra("SHOP ROWID", shop_rowid);
                intent.putExtra("CALLER_ID", "list all");
                startActivityForResult(intent,0);
                gone_away = true;
             }
          }
       }
       
       // Reached when neither an advert nor a shop rowid was found; the map URL is built from the
       // mall's GPS text and shown by Mall_movies.
       if (!gone_away) { 

       // show a static map for the mall
          String geotag = MallScoutActivity.List_mall_gps_coord.get(mall_index);
          String google_url = "http://maps.google.com/maps?z=13&t=m&q=loc:".concat(geotag);
          
          Intent intent = new Intent(this, Mall_movies.class);
          intent.putExtra("URL", google_url);
          startActivityForResult(intent,0);
       }
    }    
    
    /**
     * Starts Mall_floor_advert for an advert index; the mall rowid comes from the clicked entry's
     * mall index, or is 0 when the entry has none.
     */
    private void set_intent_advert(int index, int eligible_index) {
       int mall_index, mall_rowid;
       
       mall_index = eligible_mall_index.get(eligible_index);   // USE INDEX OF ITEM CLICKED
       if (mall_index < 0) {
          mall_rowid = 0;
       } else {
          mall_rowid = MallScoutActivity.List_mall_rowid.get(mall_index).intValue();
       }
       
       Intent intent = new Intent(this, Mall_floor_advert.class);
       intent.putExtra("ADVERT_INDEX", index);
       intent.putExtra("MALL_ROWID", mall_rowid);
       startActivityForResult(intent,0);
    }
    
    /**
     * Reads shop data on a background thread. For each mall that is not online and whose numeric
     * distance is below local_shops_range, it loads the mall's adverts, adds the categories whose
     * icon id is not in utilities, and inserts each shop in an accepted category into the search
     * lists in name order. When it finishes, it sets mall_read_completed and posts
     * show_list_button.
     */
    private void start_reading_malls() {
       
       final Thread thread = new Thread(new Runnable() {
          public void run() {
             
             int i, scan_rowid, iconid, cat_rowid, category_index, mall_index, subscript, last_name_index;
             int mall_range = MallScoutActivity.local_shops_range;
             String online_mall_indicator, current_shop_name, last_name_extracted;
             
             boolean icon_normal_store, online_mall;

             Cursor SQL_shoplist_cursor;
             
             // The category lists restart here, while the search lists are cleared in onCreate and
             // onDestroy.
             category_rowid.clear();
             category_description.clear();
             
             for (i=0; i<MallScoutActivity.List_mall_names.size(); i++) {
                                                                        
             /*   ONLINE MALLS ARE SKIPPED    */
                
                online_mall = false;
                online_mall_indicator = MallScoutActivity.List_mall_online.get(i);
                // Only the exact value "Y" marks an online mall.
                if (online_mall_indicator.equals("Y")) {
                   online_mall = true;
                }
                
                // Malls at or beyond the range, and online malls, contribute neither adverts nor
                // shops.
                if (MallScoutActivity.List_mall_int_distance.get(i) < mall_range && !online_mall) {

                /*  EXTRACT ALL THE SPECIALS FOR THE MALL           */
                   Specials_display.get_adverts_for_mall(MallScoutActivity.List_mall_mallid.get(i), true, false);
                   
                // wade through the mall categories, excluding anything on the list of utility icons, and
                // store the rowid and description of the remaining categories.  
                
                   scan_rowid = MallScoutActivity.List_mall_rowid.get(i).intValue();
                   
                   // Icon ids are checked against utilities with a linear scan, and column 0 is
                   // taken as the category rowid.
                   Cursor categories_list_cursor = DB_control.fetch_categories_list(scan_rowid);
                   if (categories_list_cursor != null) {
                      categories_list_cursor.moveToFirst();
                      while (!categories_list_cursor.isAfterLast()) {
                         iconid = categories_list_cursor.getInt(categories_list_cursor.getColumnIndexOrThrow("mallc_iconid"));
                         icon_normal_store = true;
                         for (int j=0; j<utilities.length; j++) {
                            if (utilities[j].intValue() == iconid) {
                               icon_normal_store = false;
                            }
                         }
                         if (icon_normal_store) {
                            category_rowid.add(categories_list_cursor.getInt(0));
                            category_description.add(categories_list_cursor.getString(categories_list_cursor.getColumnIndex("mallc_description")));
                         }
                         categories_list_cursor.moveToNext();
                      }
                   }
                   categories_list_cursor.close();
                   
                // wade through the shops in the stored categories.  Pick up the shop name, telephone
                // number, website and category.
                   
                   last_name_extracted = "";
                   // last_name_extracted and last_name_index form a moving insertion point that
                   // restarts at the front for each mall. Within the mall it resumes from the
                   // previous insertion rather than from the front, since the cursor is ordered by
                   // name.
                   last_name_index = 0;
                   if (search_shop_name.size() > 0) {
                      last_name_extracted = search_shop_name.get(0);
                   }
                   SQL_shoplist_cursor = DB_control.get_shoplist_and_more(scan_rowid, "name");
                   if (SQL_shoplist_cursor != null) {
                      SQL_shoplist_cursor.moveToFirst();
                      while (!SQL_shoplist_cursor.isAfterLast()) {
                         // Shops whose category rowid was not accepted are skipped.
                         cat_rowid = SQL_shoplist_cursor.getInt(SQL_shoplist_cursor.getColumnIndexOrThrow("mallg_shop_category"));
                         category_index = category_rowid.indexOf(cat_rowid);
                         if (category_index >= 0) {
                            current_shop_name = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_name"));
                            mall_index = i;

                         // find the position of the current shop name among the names already saved
                            subscript = search_shop_name.size();
                            // Walk example: with the list ["Apple","Cafe"] and the shop "Bakery",
                            // "Apple" sorts before it, so the index moves to 1 ("Cafe"), which
                            // does not. The subscript is then 1 and the list becomes
                            // ["Apple","Bakery","Cafe"]. Running off the end keeps the subscript
                            // at the list size, which appends. With an empty list the "" start
                            // value sorts first, so the shop goes in at 0.
                            int search_state = 1;
                            while (search_state > 0) {
                               if (last_name_extracted.compareToIgnoreCase(current_shop_name)<0) {
                                  last_name_index = last_name_index + 1;
                                  if (last_name_index < search_shop_name.size()) {
                                     last_name_extracted = search_shop_name.get(last_name_index); 
                                  } else {
                                     last_name_index = subscript;
                                     search_state = -1;
                                  }
                               } else {
                                  subscript = last_name_index;
                                  search_state = -1;
                               }
                            }
                            // The inserted shop becomes the next start point, so the following
                            // name is compared from this slot onward.
                            last_name_extracted = current_shop_name;
                            last_name_index = subscript;
                            
                         // add new shop in alphabetical order
                            search_shop_name.add(subscript,current_shop_name);
                            search_shop_telephone.add(subscript, SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_telephone")));
                            search_shop_website.add(subscript, SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_url")));
                            search_category.add(subscript, SQL_shoplist_cursor.getInt(SQL_shoplist_cursor.getColumnIndex("mallg_shop_category")));
                            search_mall_index.add(subscript, mall_index);
                            search_shop_rowid.add(subscript, SQL_shoplist_cursor.getInt(0));
                         }
                         SQL_shoplist_cursor.moveToNext();
                      }     
                   }
                   SQL_shoplist_cursor.close();
                }
             }
             // Set before the post, so a click on the revealed button finds the lists complete.
             mall_read_completed = true;
             progress_handler.post(show_list_button);

          }
       });
       thread.start();
    }
    
    /**
     * Runs one search on a new thread. It splits the text into words, keeps the nearby shops whose
     * name or category description contains every word, merges matching adverts, then calls
     * create_display_list, which posts the refresh. Concurrent calls queue on the class lock.
     */
    private void display_shop_list(String search_argument) {
       
       final String search_list = search_argument;
       
       final Thread thread = new Thread(new Runnable() {
          
          public void run() {    
             
             // Display threads run this body one at a time, so the flag is free on entry and each
             // thread rebuilds the eligible lists from its own search text before
             // create_display_list below posts the screen refresh.
             synchronized (Mall_local_stores.class) {
             // The loop body sets the flag first, so it runs once per entry; create_display_list
             // and the flag reset below run even when no words were given.
             while (!display_in_progress) {       // only run when no other display is in progress
                display_in_progress = true;
                end_of_list = false;

                int i, j, k, mall_index, category_index, current_string_index;
             
                // All eligible lists and the title keywords are cleared together so the parallel
                // lists stay the same length.
                eligible_advert.clear();
                eligible_address.clear();
                eligible_distance.clear();
                eligible_int_distance.clear();
                eligible_shop_name.clear();
                eligible_mall_index.clear();
                eligible_shop_rowid.clear();
                successful_keywords.clear();
             
                String current_shop_name, matching_keyword, mall_name;
                String search_word, compare_word;
             
                ArrayList <String> user_search_words = new ArrayList<String>();
                user_search_words.clear();

                boolean duplicate, all_keywords_match, string_matches;
             
                // Splits on single spaces, so leading, trailing or repeated spaces yield no empty
                // words. Example: " red  shoe" gives ["red","shoe"].
                String this_argument = "";
                if (search_list != null) {
                   if (search_list.length() > 0) {
                      for (i=0; i<search_list.length(); i++) {
                         String this_character = search_list.substring(i,i+1);
                         if (this_character.equals(" ")) {
                            if (this_argument.length() >0) {
                               user_search_words.add(this_argument);
                            }
                            this_argument = "";
                         } else {
                            this_argument = this_argument.concat(this_character);
                         }
                      } 
                      if (this_argument.length() > 0) {
                         user_search_words.add(this_argument);
                      }
                   }
                }
                
                // With no words, the shop and advert searches are skipped and the refresh shows no
                // rows.
                if (user_search_words.size() > 0) {
                   for (i=0; i<search_shop_name.size(); i++) {
                   
                      current_shop_name = search_shop_name.get(i);
                   
                   // get mall details (mall_index is pointer to list_mall)
                      mall_index = search_mall_index.get(i);
                      // The mall name serves both as part of the duplicate key and as the row's
                      // address.
                      mall_name = MallScoutActivity.List_mall_names.get(mall_index);
                      
                   // do not show duplicate entries. This is the case where the shop name and mall name
                   // are already in the eligible list.
                      
                      duplicate = false;
                      for (j=0; j<eligible_shop_name.size(); j++) {
                         if (eligible_shop_name.get(j).equalsIgnoreCase(current_shop_name)) {
                            if (eligible_address.get(j).equals(mall_name)) {
                               duplicate = true;                                            
                            }
                         }
                      }
                      if (!duplicate) {
                         // matching_keyword ends as the category description of the last word that
                         // matched through a category; words that match in the shop name leave it
                         // unchanged.
                         all_keywords_match = true;
                         matching_keyword = "";
                         
                      // select entries where search words are found in the shop name or in the category description
                         for (current_string_index=0; current_string_index<user_search_words.size(); current_string_index++) {   
                         
                            search_word = user_search_words.get(current_string_index);
                           
                   // word must be anywhere in current shop name
                            string_matches = true;
                            // Case-insensitive substring test that tries each start k. A hit
                            // pushes k past the end to leave the loop with string_matches true;
                            // otherwise the flag holds the result for the last position. Example:
                            // "caf" hits "Cafe Rio" at k 0 and "rio" hits at k 5.
                            int search_length = search_word.length();
                            if(search_length > current_shop_name.length()) {
                               string_matches = false;
                            } else {
                               for (k = 0; k <= current_shop_name.length() - search_length; k++) {
                                  if(current_shop_name.regionMatches(true, k, search_word, 0, search_length)) {
                                     string_matches = true;
                                     k = k + current_shop_name.length();
                                  } else {
                                     string_matches = false;
                                  }   
                               }
                            }
                            
                            // The shop's category rowid is looked up among the accepted
                            // categories; if it is absent, the word fails.
                            if (!string_matches) {    // if not a match, look in description of category of store
                               int category = search_category.get(i);
                               category_index = category_rowid.indexOf(category);
                               if (category_index >= 0) {
                                  compare_word = category_description.get(category_index);
                                  string_matches = true;
                                  search_length = search_word.length();
                                  if(search_length > compare_word.length()) {
                                     string_matches = false;
                                  } else {
                                     for (k = 0; k <= compare_word.length() - search_length; k++) {
                                        if(compare_word.regionMatches(true, k, search_word, 0, search_length)) {
                                           string_matches = true;
                                           k = k + compare_word.length();
                                           matching_keyword = compare_word;
                                        } else {
                                           string_matches = false;
                                        }
                                     }
                                  }
                               }
                            }
                            if (!string_matches) {   //Shopping list MUST ALWAYS CONTAIN ALL KEYWORDS
                               all_keywords_match = false;
                            }
                         }
                         
                         if (all_keywords_match) {
                            eligible_address.add(mall_name);
                            eligible_distance.add(MallScoutActivity.List_mall_distance.get(mall_index));
                            eligible_int_distance.add(MallScoutActivity.List_mall_int_distance.get(mall_index));
                            eligible_shop_name.add(current_shop_name);
                            eligible_mall_index.add(mall_index);
                            eligible_shop_rowid.add(search_shop_rowid.get(i)); 
                            
                            // indexOf is case-sensitive and finds the first advert with exactly
                            // this shop name. The value -1 marks a plain shop row, and
                            // create_display_list uses it in its duplicate key.
                            int advert_index = Specials_display.advertising_shop_name.indexOf(current_shop_name);
                            if (advert_index >= 0) {
                               eligible_advert.add(advert_index);
                            } else {
                               eligible_advert.add(-1);
                            }
                            
                      // add the matching_keyword to the successful keyword list. Mustn't overrun the textbox, so 
                      // only store up to 10 words                            
                            if (matching_keyword.length() > 0) {
                               if (successful_keywords.size() < 10) {
                                  int keyword_index = successful_keywords.indexOf(matching_keyword);
                                  if (keyword_index < 0) {
                                     successful_keywords.add(matching_keyword);
                                  }
                               }
                            }
                         }
                      }
                   }   
                
                   // Adverts are searched with process_expired true, so end dates are not checked
                   // here, and with list2 false, so matches go into the eligible lists at their
                   // name position.
                   if (user_search_words.size() > 0) {
                      search_local_adverts(user_search_words, true, false);
                   }
                }
             }
             
             // Runs on this thread inside the lock; it sets end_of_list and posts
             // update_progress_bar.
             create_display_list();
             
             // Cleared inside the lock, so the next waiting thread finds it false.
             display_in_progress = false;
             }
          }
       });
       thread.start();
    }
    
    /**
     * Adds to the eligible2 lists each type 1 advert with no GPS location whose shop name equals,
     * ignoring case, a shop in search_shop_name. The row takes that shop's mall and gets shop
     * rowid 0.
     */
    private void search_mall_adverts() {
       
   // ADD THE TYPE 1 ADVERTS WITHOUT A GPS LOCATION WHOSE SHOP NAME MATCHES A SHOP FROM THE SEARCH
   // SHOP LIST. KEEP THE MALL INDEX OF THE MATCHING SHOP
       
       String advert_shop_name, shop_name;
       
       boolean drop_advert;
       int i, j, mall_index, compare_result;
       
       for (i=0; i<Specials_display.advertising_urlimage.size(); i++) {
       
        //  only want type 1 adverts
          if (Specials_display.advertising_type.get(i).equals("1")) {
             
             String geo_location = Specials_display.advertising_gps_location.get(i);
             drop_advert = false;
             // A location text longer than 3 characters counts as a GPS location and drops the
             // advert; null or shorter text keeps it.
             if (geo_location != null) {
                if (geo_location.length() > 3) {
                   drop_advert = true;
                }
             }
             if (!drop_advert) {

               advert_shop_name = Specials_display.advertising_shop_name.get(i);
               
               // search_shop_name is in name order, so the scan stops at the first equal name or
               // at the first shop that sorts after the advert name. Example: "Bata" against
               // ["Apple","Cafe"] passes "Apple" and stops at "Cafe" without a match.
               for (j=0; j<search_shop_name.size(); j++) {
                  shop_name = search_shop_name.get(j);
                  compare_result = advert_shop_name.compareToIgnoreCase(shop_name);
                  if (compare_result == 0) {
                     mall_index = search_mall_index.get(j).intValue();
                     eligible2_advert.add(i);
                     eligible2_shop_name.add(advert_shop_name);
                     eligible2_mall_index.add(mall_index);
                     eligible2_shop_rowid.add(0); 
                     // Without a mall the row gets empty address and distance text and a numeric
                     // distance of 0, which sorts it first in list_specials.
                     if (mall_index >= 0) {
                        eligible2_address.add(MallScoutActivity.List_mall_names.get(mall_index));
                        eligible2_distance.add(MallScoutActivity.List_mall_distance.get(mall_index));
                        eligible2_int_distance.add(MallScoutActivity.List_mall_int_distance.get(mall_index));
                     } else {
                        eligible2_address.add("");
                        eligible2_distance.add("");
                        eligible2_int_distance.add(0);
                     }
                     j = search_shop_name.size();  // no need to keep searching
                  }
                  if (compare_result < 0) {
                     j = search_shop_name.size();  // no need to keep searching
                  }
               }
             }
          }
       }
       
       return;
    }
    
    /**
     * Finds type 1 adverts whose shop name or ';'-separated keywords contain every search word and
     * that lie within store range. With list2 false it inserts them into the eligible lists at the
     * shop name's alphabetical position; with list2 true it appends those with an image URL to the
     * eligible2 lists. process_expired true skips the end-date test. Returns true once any advert
     * passes the range test.
     */
    private boolean search_local_adverts(ArrayList <String> user_search_words, boolean process_expired, boolean list2) {
       
       boolean match_found = false;
   
   /*  FIND THE ADVERTS FOR THE USER'S SEARCH PARAMETERS AND MERGE INTO THE STANDARD ELIGIBLE ADVERTS ARRAYS        */
  
       String mall_name, current_shop_name, search_word;
       String matching_keyword, compare_word;
       
       int i, j, k, mall_index, store_range, current_string_index;
    
       ArrayList <String> advert_search_keywords = new ArrayList<String>();
       
       for (i=0; i<Specials_display.advertising_urlimage.size(); i++) {
       
        //  only want type 1 adverts
          if (Specials_display.advertising_type.get(i).equals("1")) {
            
   /*  ONLY CHOOSE ADVERTS THAT HAVE NOT EXPIRED, UNLESS THE PROCESS EXPIRED FLAG HAS BEEN PASSED.
    *   A text search is also done on the shop name and the advert keywords.                                  */
             
             boolean advert_to_process = true;
             String end_date;
             if (!process_expired) {
                end_date = Specials_display.advertising_end_date.get(i);
                // End dates are compared as strings with current_date, so both need a format whose
                // string order is date order; an advert whose end date equals current_date is
                // skipped.
                if (end_date.compareTo(MallScoutActivity.current_date) > 0) {
                   advert_to_process = true;
                } else {
                   advert_to_process = false;
                }
                // A TESTING_MODE beginning with "show_all" keeps expired adverts too; the length
                // test guards the substring.
                if (MallScoutActivity.TESTING_MODE.length()>7) {
                   if (MallScoutActivity.TESTING_MODE.substring(0,8).equals("show_all")) {
                      advert_to_process = true;
                   }
                }
             }
             if (advert_to_process) {
                
                boolean duplicate;
                current_shop_name = Specials_display.advertising_shop_name.get(i);
                
             // get mall details from mall_id
                String mall_id = Specials_display.advertising_mall_id.get(i);
                // An unknown mall id leaves mall_index at -1 and the mall name empty.
                mall_index = MallScoutActivity.List_mall_mallid.indexOf(mall_id);
                mall_name = "";
                if (mall_index >= 0) {
                   mall_name = MallScoutActivity.List_mall_names.get(mall_index);
                }
                
             // do not show duplicate entries
                duplicate = false;
                // A duplicate needs the same shop name ignoring case, the same address text and
                // the same advert index, checked in whichever set of lists is being filled.
                if (list2) {
                   for (j=0; j<eligible2_shop_name.size(); j++) {
                      if (eligible2_shop_name.get(j).equalsIgnoreCase(current_shop_name)) {
                         if (eligible2_address.get(j).equals(mall_name)) {
                            if (eligible2_advert.get(j).intValue() == i) {
                               duplicate = true;
                            }
                         }
                      }
                   }
                } else {
                   for (j=0; j<eligible_shop_name.size(); j++) {
                      if (eligible_shop_name.get(j).equalsIgnoreCase(current_shop_name)) {
                         if (eligible_address.get(j).equals(mall_name)) {
                            if (eligible_advert.get(j).intValue() == i) {
                               duplicate = true;
                            }
                         }
                      }
                   }
                }
                if (!duplicate) {
                   boolean all_keywords_match = true;
                   matching_keyword = "";
                   // With an empty word list this loop does not run, so all_keywords_match stays
                   // true; list_specials passes such a list.
                   for (current_string_index=0; current_string_index<user_search_words.size(); current_string_index++) {
                      search_word = user_search_words.get(current_string_index);
                     
             // word must be anywhere in current shop name
                      boolean string_matches = true;
                      int search_length = search_word.length();
                      if(search_length > current_shop_name.length()) {
                         string_matches = false;
                      } else {
                         for (k = 0; k <= current_shop_name.length() - search_length; k++) {
                            if(current_shop_name.regionMatches(true, k, search_word, 0, search_length)) {
                               string_matches = true;
                               k = k + current_shop_name.length();
                            } else {
                               string_matches = false;
                            }
                         }
                      }
                      
                      // The keyword text must be longer than one character and is split on ';',
                      // dropping empty pieces. Example: "shoes;;boots" gives ["shoes","boots"].
                      if (!string_matches) {
                      // otherwise look in the ';' separated keywords of the advert
                         String search_list = Specials_display.advertising_merchant_name.get(i);
                         
                         String this_argument = "";
                         advert_search_keywords.clear();
                         
                         if (search_list != null) {
                            if (search_list.length() > 1) {
                               for (j=0; j<search_list.length(); j++) {
                                  String this_character = search_list.substring(j,j+1);
                                  if (this_character.equals(";")) {
                                     if (this_argument.length() >0) {
                                        advert_search_keywords.add(this_argument);
                                     }
                                     this_argument = "";
                                  } else {
                                     this_argument = this_argument.concat(this_character);
                                  }
                               }
                               if (this_argument.length() > 0) {
                                  advert_search_keywords.add(this_argument);
                               }
                            }
                         }
                         for (j=0; j<advert_search_keywords.size(); j++) {
                            compare_word = advert_search_keywords.get(j);
                            string_matches = true;
                            search_length = search_word.length();
                            if(search_length > compare_word.length()) {
                               string_matches = false;
                            } else {
                               // On a hit, k and j are both pushed past their ends to stop both
                               // loops. The whole keyword, not the search word, is recorded in
                               // successful_keywords, with no limit on their count here.
                               for (k = 0; k <= compare_word.length() - search_length; k++) {
                                  if(compare_word.regionMatches(true, k, search_word, 0, search_length)) {
                                     string_matches = true;
                                     k = k + compare_word.length();
                                     j = advert_search_keywords.size();
                                     matching_keyword = compare_word;
                                     
                                  // add to the successful keywords
                                     int search_keyword_index = successful_keywords.indexOf(matching_keyword);
                                     if (search_keyword_index < 0) {
                                        successful_keywords.add(matching_keyword);
                                     }
                                     
                                  } else {
                                     string_matches = false;
                                  }
                               }
                            }
                         }
                      }
                      if (!string_matches) {
                         all_keywords_match = false;
                      }
                   }
                   if (all_keywords_match) {
                      
                      //ensure the advert will be viewable, ie store is in display area
                      if (list2) {
                         // The rows below read Mall_floor_advert's nearest_location,
                         // nearest_distance and nearest_int_distance right after this call, so
                         // they describe this advert.
                         store_range = Mall_floor_advert.calculate_store_range(i, current_shop_name, search_shop_name, search_shop_telephone, search_shop_website, search_mall_index, eligible2_address, false);
                      } else {
                         store_range = Mall_floor_advert.calculate_store_range(i, current_shop_name, search_shop_name, search_shop_telephone, search_shop_website, search_mall_index, eligible_address, false);
                      }
                      // Only a positive range adds the advert.
                      if (store_range > 0) {
                         
                      // find the alphabetical position of the current shop name
                         String last_name_extracted = "";
                         // Same insertion-point search as in start_reading_malls, but it starts
                         // from the front each time. Example: with names ["Apple","Zara"] and
                         // "Mango", "Apple" sorts before it and "Zara" does not, so the subscript
                         // is 1. Only the eligible lists use this position; eligible2 rows are
                         // appended and sorted later by list_specials.
                         int last_name_index = 0;
                         if (eligible_shop_name.size() > 0) {
                            last_name_extracted = eligible_shop_name.get(0);
                         }
                         int subscript = eligible_shop_name.size();
                         int search_state = 1;
                         while (search_state > 0) {
                            if (last_name_extracted.compareToIgnoreCase(current_shop_name)<0) {
                               last_name_index = last_name_index + 1;
                               if (last_name_index < eligible_shop_name.size()) {
                                  last_name_extracted = eligible_shop_name.get(last_name_index); 
                               } else {
                                  last_name_index = subscript;
                                  search_state = -1;
                               }
                            } else {
                               subscript = last_name_index;
                               search_state = -1;
                            }
                         }
                         
                         if (list2) {
                            String url = Specials_display.advertising_urlimage.get(i);
                            if (url != null) {
                               // Only adverts with an image go to list2. "&nbsp;" is 6 characters
                               // long, so it needs the explicit test as well as the length check.
                               if (url.length() > 5) {
                                  if (!url.equals("&nbsp;")) {
                                     eligible2_advert.add(i);
                                     eligible2_address.add(Mall_floor_advert.nearest_location);
                                     eligible2_distance.add(Mall_floor_advert.nearest_distance);
                                     eligible2_int_distance.add(Mall_floor_advert.nearest_int_distance);
                                     eligible2_shop_name.add(current_shop_name);
                                     eligible2_mall_index.add(mall_index);
                                     eligible2_shop_rowid.add(0);
                                  }
                               }
                            }
                         } else {
                            // All seven eligible lists take the same subscript so entry n stays
                            // one advert, and shop rowid 0 marks an advert row for
                            // directions_to_mall.
                            eligible_advert.add(subscript,i); 
                            eligible_address.add(subscript, Mall_floor_advert.nearest_location);
                            eligible_distance.add(subscript, Mall_floor_advert.nearest_distance);
                            eligible_int_distance.add(subscript, Mall_floor_advert.nearest_int_distance);
                            eligible_shop_name.add(subscript,current_shop_name);
                            eligible_mall_index.add(subscript,mall_index);
                            eligible_shop_rowid.add(subscript,0); 
                         }
                         
                         // Set even when list2's image check added nothing.
                         match_found = true;
                      }
                   }
                }
             }
          }
       }
       return match_found;
    }  
    
    /**
     * Only logs; the static lists and flags keep their values while paused.
     */
    protected void onPause() {
       super.onPause();
       Log.d(THIS_MODULE, "onPause");
    }   
    
     protected void onResume() {
      super.onResume();
      Log.d(THIS_MODULE, "onResume"); 
    }
    
    /**
     * The instance lists are cleared and this instance's static views, adapter and dialog are
     * released. The static eligible lists keep their rows until the next display.
     */
    protected void onDestroy() {
       super.onDestroy();
       
       Log.d(THIS_MODULE, "onDestroy"); 
       
       search_shop_name.clear();
       search_shop_telephone.clear();
       search_shop_website.clear();
       search_mall_index.clear();
       search_category.clear();
       category_rowid.clear();
       category_description.clear();
       
       // The static views and dialog are released only if they still belong to this instance. A
       // newer instance's onCreate may already have replaced them, and clearing those would make
       // the static runnables skip its updates.
       if (search_name == findViewById(R.id.search_name)) {
          adapter = null;
          search_name = null;
          local_list_specials = null;
          local_search_title = null;
          if (dialog != null) {
             dialog.dismiss();
             dialog = null;
          }
       }
     }   
    
    /**
     * Holds a row's subviews and is stored as the row's tag, so a recycled row skips the lookups.
     */
    private class ViewHolder {
       public TextView loc_title;
       private ImageView loc_flag;
       private TextView loc_distance;
       private TextView loc_message;
    }
      
    /**
     * Renders rows from its own snapshot of the activity's lists, taken by copy_rows, so
     * background threads rebuilding the static lists do not change what getCount and getView see
     * between refreshes.
     */
    private class adapter_local_adverts extends BaseAdapter {
    
       private Context context;
       /**
        * These fields hold copies of the activity's lists, replaced by copy_rows on each refresh.
        */
       private ArrayList<Integer> display_list1 = new ArrayList<Integer>();
       /**
        * These names shadow the activity's static lists of the same name, which is why copy_rows
        * qualifies them with Mall_local_stores.
        */
       private ArrayList<Integer> eligible_advert = new ArrayList<Integer>();
       private ArrayList<String> eligible_loc = new ArrayList<String>();
       private ArrayList<String> eligible_shop = new ArrayList<String>();
       private ArrayList<String> eligible_distance = new ArrayList<String>();
              
       public adapter_local_adverts(Context context, ArrayList<Integer> dlist, ArrayList<Integer> advertlist,
          ArrayList<String> loclist, ArrayList<String> shoplist, ArrayList<String> distance) {
          this.context = context;
          this.display_list1 = dlist;
          this.eligible_advert = advertlist;
          this.eligible_loc = loclist;
          this.eligible_shop = shoplist;
          this.eligible_distance = distance;
       }

       /**
        * Makes new lists each time, so later clears of the static lists do not reach the snapshot.
        */
       private void copy_rows() {
          display_list1 = new ArrayList<Integer>(display_list);
          eligible_advert = new ArrayList<Integer>(Mall_local_stores.eligible_advert);
          eligible_loc = new ArrayList<String>(eligible_address);
          eligible_shop = new ArrayList<String>(eligible_shop_name);
          eligible_distance = new ArrayList<String>(Mall_local_stores.eligible_distance);
       }

       public int getCount() {
          return display_list1.size();
       }
     
       /**
        * Returns the position itself; the click listener reads display_list directly.
        */
       public Object getItem(int position) {
          return position;
       }
           
       public long getItemId(int position) {
          return position;
       }
     
       /**
        * Maps pos through the display snapshot to an eligible index, then fills the title,
        * distance and flag from the advert or shop data at that index.
        */
       public View getView(int pos, View convertView, ViewGroup parent) {
          
          View rowView = convertView;
          // The views are looked up and the red flag image is set only when a row is first
          // inflated.
          if (rowView == null) {
             LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             rowView = inflater.inflate(R.layout.online_list_row6, null);
             ViewHolder viewHolder = new ViewHolder();               
             viewHolder.loc_title = (TextView) rowView.findViewById(R.id.mall_list_title);
             viewHolder.loc_distance = (TextView) rowView.findViewById(R.id.mall_list_distance);
             viewHolder.loc_message = (TextView) rowView.findViewById(R.id.mall_list_message);
             viewHolder.loc_flag = (ImageView) rowView.findViewById(R.id.online_mall_list_icon);
             
             Drawable redraw = getResources().getDrawable(R.drawable.icon_red_flag);
             viewHolder.loc_flag.setImageDrawable(redraw);
             
             rowView.setTag(viewHolder);
          }
          ViewHolder holder = (ViewHolder) rowView.getTag();
          String address = "", message = "";
          String shop_name = "";
          String title = "";
          String advert_subtitle, advert_urlimage = "";
          int display_index = display_list1.get(pos);
          int advert_index = eligible_advert.get(display_index);
          // For advert rows, the name, title and image URL come from Specials_display by advert
          // index; plain shop rows use only the stored shop name.
          if (advert_index >= 0) {
             shop_name = Specials_display.advertising_shop_name.get(advert_index); 
             title = Specials_display.advertising_title.get(advert_index); 
             advert_subtitle = Specials_display.advertising_subtitle.get(advert_index); 
             advert_urlimage = Specials_display.advertising_urlimage.get(advert_index);
          } else {
             shop_name = eligible_shop.get(display_index);
          }
          // "&nbsp;" is treated as an empty value.
          if (advert_urlimage.equals("&nbsp;")) {
             advert_urlimage = "";
          }
          if (title.equals("&nbsp;")) {
             title = "";
          }
          
          // A shop name longer than 2 characters replaces the advert title, and the address
          // follows on a second line. Example: shop "Cafe" at "North Mall" shows as "Cafe", then
          // "North Mall" below it.
          if (shop_name != null) {
             if (shop_name.length() > 2) {
                title = shop_name;
             }
          }
          address = eligible_loc.get(display_index);
          if (address.length() > 0) {
             title = title.concat("\n").concat(address);
          }
          
          // In the MallScout compilation, advert rows also show the advert id on a further line.
          if (MallScoutActivity.compilation.equals("MallScout")) {
             if (advert_index >=0) {
                title = title.concat("\n").concat(" id:").concat(Specials_display.advertising_id.get(advert_index));
             }
          }
             
          holder.loc_title.setText(title);   

          message = eligible_distance.get(display_index);   
          holder.loc_distance.setText(message);
  
          // The flag is hidden first and shown only for adverts with a non-empty image URL,
          // because recycled rows keep their previous visibility.
          holder.loc_flag.setVisibility(View.GONE);
          if (advert_urlimage != null) {
             if (advert_urlimage.length() > 0) {
                holder.loc_flag.setVisibility(View.VISIBLE);
             }
          }
             
          return rowView;
       }   
    }
}
