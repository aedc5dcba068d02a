package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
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

import java.util.Formatter;

/**
 * One activity instance serves one shop; the two layouts share the display fields, while the
 * list-only views stay null in grid mode, so code touching them checks the view option first.
 */
public class Mall_shop_process extends Activity {
	
	// logging control
	private final static String THIS_MODULE = "Mall_shop_process";
	
	// Declaration for resume point
	private static String resume_shop_name = " ";
	/**
	 * Static, so these values outlive the activity instance; restart_shop_name fills them from the
	 * section's shop list and create_insert_Newpoint hands them to the editor as the insert
	 * position, so resume_unit is null until a matching row has been found.
	 */
	private static String resume_unit;
	
	// Declaration for current categories
	private long section_rowid = 0L;
	/**
	 * Filled from the shop row by read_shop_data; a single space is the "no value" marker that
	 * later checks compare against.
	 */
	private String shop_name = " ";
	private String shop_number = " ";
	/**
	 * Comes from the "SHOP ROWID" intent extra and is 0 when the intent has no extras.
	 */
	private int shop_rowid;
	/**
	 * Set when the editor is launched so that onResume rereads the record afterwards, which
	 * happens only in the MallScout compilation.
	 */
	private boolean shop_edited = false;
	/**
	 * Holds the row id of a shop deleted on this screen, otherwise 0. Handlers compare it with
	 * shop_rowid, so a shop_rowid of 0 also matches the initial value and every action is then
	 * ignored.
	 */
	private int deleted_rowid = 0;
	/**
	 * Taken from the "CALLER_ID" extra and may be null; onCreateOptionsMenu calls equals on a
	 * literal with this as the argument, so a null value just selects the default menu.
	 */
	private String caller_name = " ";
	private String category_name = " ";
	/**
	 * A value of 0 skips the category lookup in read_shop_data, leaving category_name as a space
	 * and category_iconid as 0.
	 */
	private int category_rowid = 0;
	/**
	 * Icon id from the category row, 0 when no category was found; it decides whether rating is
	 * offered, and value 47 makes the grid's phone and website cells show a toast instead.
	 */
	private int category_iconid;
	/**
	 * Floor name resolved in onCreate from Mall_sections_list; it stays a single space when the
	 * shop's parent section is not in Floor_rowid.
	 */
	private String floor_name = " ";
	/**
	 * May be null when the database column is null; both layouts check for null, a space or a
	 * short value before using it.
	 */
	private String shop_website;
	/**
	 * Same checks as the website: null, a single space or a too-short value hide or grey the phone
	 * action.
	 */
	private String telephone = " ";	
	
	// Declaration for options dialog
	private Boolean allow_rating_option = true;
	
	// Declaration for default floor_names
	private String combined_floor_name = floor_name;
	
	// Declaration for specials available or not
	private boolean advert_present = false;
	
	// Declaration for social link fields
	private String shop_facebook_link = ""; 
	/**
	 * Each social link gets its own grid icon when its length exceeds 1; getCount and getView call
	 * length() on these directly, so they rely on read_shop_data storing non-null strings.
	 */
	private String shop_twitter_link = "";
	private String shop_youtube_link = "";
	private String shop_pinterest_link = "";
	private String shop_google_plus_link = "";	
	
	// Declaration for shop group
	private String shop_parent_group = "";
	
	// Declaration for virtual button position
	private int specials_button = -1;
	/**
	 * Grid positions of the optional icons, recorded by ImageAdapter.getView as it places them; -1
	 * means the icon is not on screen, and no tap position can ever equal -1.
	 */
	private int company_group_button = -1;
	private int facebook_button = -1; 
	private int twitter_button = -1; 
	private int youtube_button = -1;
	private int pinterest_button = -1;
    private int google_plus_button = -1;
	
	// Declaration for display fields
	private ScrollView screen_color;
	/**
	 * Shared by both layouts: set_view_grid and set_view_list each bind these three to the ids of
	 * their own layout.
	 */
	private TextView display_shop_name; 
	private TextView display_category;
	private TextView display_floor_name;
	
	// Declaration for grid
	private GridView grid_screen_color;
	/**
	 * Container around the grid; it is painted yellow while the grid itself takes the shared
	 * background colour.
	 */
	private LinearLayout grid_shop_process_screen_color;

	// Declaration for associated text fields
	private TextView textview_update_item;
	/**
	 * Found only by set_view_list, so in grid mode every field from here down to the buttons stays
	 * null.
	 */
	private TextView textview_restart_point;
	private TextView textview_delete_shop;
	private TextView text_find_nearest;
	private TextView directions_from_here;  
	private TextView empty_directions_from_current;
	private TextView textview_goto_shop_website;
	private TextView goto_shop_website_empty;
	private TextView textview_evacuate;
	private TextView empty_evacuate;
	private TextView empty_find_nearest;
	private TextView textview_telephone_the_shop;
	private TextView empty_telephone_the_shop;
	private TextView textview_rate_the_shop;
	private TextView empty_rate_the_shop;
	private TextView textview_geotag;
	private TextView empty_geotag;

	// Declaration for associated buttons
	private ImageButton button_telephone_the_shop;
	/**
	 * Bound only in list mode; onResume resets their colours only when view_option is "L", which
	 * keeps those calls away from null references.
	 */
	private ImageButton button_goto_shop;
	private ImageButton button_directions_from_car;
	private ImageButton button_directions_from_current;
	private ImageButton button_update_shop;
	private ImageButton button_delete_shop;
	private ImageButton button_nearest;
	private ImageButton button_evacuate;
	private ImageButton button_goto_website;
	private ImageButton button_restart_point;
	private ImageButton button_rate_the_shop;
	private ImageButton button_geotag;
			
	/**
	 * Order matters: the row id must come from the intent before read_shop_data can load the
	 * record, and the floor name, rating, rating permission and specials flag must all be known
	 * before the chosen layout is built from them.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // After the superclass, the intent is read first so that shop_rowid is available to every
        // later step.
        super.onCreate(savedInstanceState);      
        
    	// you are back to this program
    	Log.d(THIS_MODULE, "onCreate");
        
        setRowIdFromIntent(); 
        
		//	Initialise fields
    	category_name = " ";	
    	category_rowid = 0;
    	// Reset to a space before the read so that a missing record leaves the website hidden
    	// rather than showing a stale value.
    	shop_website = " ";
    	allow_rating_option = true;
    	shop_edited = false;
	    	
    	// read shoplist		
    	read_shop_data();
    	
    	// get the current floor name
    	String building_name = " ";
    	int n =  Mall_sections_list.Floor_rowid.size();
    	for (int row = 0; row < n; row++) {
    	}		
    	// The int cast makes indexOf box the value as an Integer, which is what an integer list's
    	// equals can match; a Long would never be found.
    	int indx =  Mall_sections_list.Floor_rowid.indexOf((int)section_rowid);
    	if (indx >= 0) {
    		// Floor and building names are parallel lists indexed the same way as Floor_rowid, so
    		// one index gives both.
    		floor_name = Mall_sections_list.Floor_names.get(indx);
    		building_name = Mall_sections_list.Floor_building_names.get(indx);	
    	}
    	
    	// put building plus floor name together
    	combined_floor_name = floor_name;
    	// Building and floor are joined with a dot, for example building "North" and floor "Level
    	// 2" give "North.Level 2"; a blank, null or empty building leaves just the floor name.
    	if (building_name != null && !(building_name.equals(" ")) && building_name.length() != 0) {
    		combined_floor_name = building_name.concat(".").concat(floor_name);
    	}
    	
    	// get the current shop rating if found
    	MallScoutActivity.current_shop_rating = " ";
    	// Ratings are looked up by exact shop name in parallel lists, and the static
    	// current_shop_rating is reset to a space first so a shop with no match shows no rating.
    	indx =  MallSelected.ratings_shop_name.indexOf(shop_name);
    	if (indx >= 0) {
    		float star_count = MallSelected.ratings_stars.get(indx);
    		float number_ratings = MallSelected.ratings_count.get(indx);
    		
    		// Guards the division: with zero ratings the rating stays a space and nothing is
    		// displayed.
    		if (number_ratings > 0) {
    		
    			// Average is stars divided by count, for example 14 stars over 4 ratings gives
    			// 3.5, formatted as "3.5"; Formatter with no locale uses the default locale, so
    			// the decimal separator can differ.
    			float average = star_count / number_ratings;
    			Formatter rating_formatter = new Formatter();
    			rating_formatter.format("%.1f",average);
    			String rating = rating_formatter.toString();
    			MallScoutActivity.current_shop_rating = rating;
    			rating_formatter.close();
    		}
    	}
    	
    	// allow shop rating    	
    	// MallMate only option and only for some categories
    	if (category_iconid < 1 || category_iconid > 24) {
    		if (category_iconid < 26 || category_iconid > 39) {
        		if (category_iconid != 46 && category_iconid != 47 && category_iconid != 48) {
        			if (MallScoutActivity.compilation.equals("MallMate")) {
        				if (MallScoutActivity.entity_type.equals("M")) {
        					
        					// offer shop rating
        				} else {
        					allow_rating_option = false;
        				}
        			} else {
                    	allow_rating_option = false;
        			}
        		} else {
                	allow_rating_option = false;
        		}
    		} else {
            	allow_rating_option = false;
    		}
    	} else {
        	allow_rating_option = false;
    	}
    	
    	// Set initial condition
    	deleted_rowid = 0;   
    	
    	//	find existence of specials for this shop   	
    	advert_present = false;
    	// Scans the specials lists, which are parallel and indexed by row, for an entry of type
    	// "1" whose shop name matches this shop, ignoring case.
    	int n1 = Specials_display.advertising_shop_name.size();
    	for (int row = 0; row < n1; row++) {
        	String advertising_type = Specials_display.advertising_type.get(row);
        	if (advertising_type.equals("1")) {
        		String advert_shop_name = Specials_display.advertising_shop_name.get(row);
        		if (shop_name.equalsIgnoreCase(advert_shop_name)) {
        			advert_present = true;
        			// Pushing row past n1 ends the loop after the first match, since one match is
        			// enough to set the flag.
        			row = row + n1; // force exit
        		}
        	}
    	}
    	
    	// view set up
    	if (MallScoutActivity.view_option.equals("G")) {    		
    		// "G" selects the icon grid; any other value builds the button list, the only layout
    		// that uses the rating permission.
    		set_view_grid(combined_floor_name);
    	} else {
            set_view_list(allow_rating_option, combined_floor_name);
    	}
    }

    // read shop information
    private void read_shop_data() {
    	
    	//	Get fields for current shop
    	Cursor old_shop_data;
    	// When the helper returns null the fields keep their earlier values, so a re-read after
    	// editing only changes what the cursor supplies.
    	old_shop_data = MallScoutActivity.mDbHelper.get_shop_record((long)shop_rowid);
    	if (old_shop_data != null) {
    		old_shop_data.moveToFirst();
        	shop_name = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_shop_name"));
    		// The parent id is the floor section; onCreate uses it to find the floor name, and it
    		// is passed to the editor and to unchain_successors on delete.
    		section_rowid = old_shop_data.getInt(old_shop_data.getColumnIndexOrThrow("mallg_parent_id"));
        	telephone = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_telephone"));
        	shop_website = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_shop_url"));
    		shop_number = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_shop_number"));
    		category_rowid = old_shop_data.getInt(old_shop_data.getColumnIndexOrThrow("mallg_shop_category"));
    		shop_facebook_link= old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_url2"));
    		shop_twitter_link = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_url3"));
    		shop_youtube_link = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_url_youtube"));
    		shop_pinterest_link = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_url_pinterest"));
    		shop_google_plus_link = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_url_google_plus"));
    		shop_parent_group = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_group_name"));
    		old_shop_data.close();
    	}
    	
    	// get category name text
    	category_iconid = 0;
    	// category_iconid is zeroed first, so a missing category row leaves icon id 0, which the
    	// rating rules treat as outside every excluded range.
    	if (category_rowid > 0) {
	    	Cursor SQL_category;
	    	SQL_category = MallScoutActivity.mDbHelper.get_category_record((long)category_rowid);
	    	if (SQL_category != null) {
	    		SQL_category.moveToFirst();
	        	category_name = SQL_category.getString(SQL_category.getColumnIndexOrThrow("mallc_description"));
	        	category_iconid = SQL_category.getInt(SQL_category.getColumnIndexOrThrow("mallc_iconid"));
	    		SQL_category.close();
	    	}
    	}
    }
    
    //  set up for Grid View
    private void set_view_grid(String combined_name) {

    	// Rebuilds the whole grid screen; it runs from onCreate, after a confirmed delete and on
    	// every onResume in grid mode, and each run creates a new adapter that resets the optional
    	// icon positions.
    	setContentView(R.layout.mall_shop_grid);

    	// set background color
    	grid_screen_color = (GridView)findViewById(R.id.myGrid); 
    	grid_screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
    	grid_shop_process_screen_color = (LinearLayout)findViewById(R.id.grid_shop_process_screen);
    	grid_shop_process_screen_color.setBackgroundColor(Color.YELLOW);
 
    	// Set fields in TextView
    	display_shop_name = (TextView) findViewById(R.id.grid_display_shop_name);
    	display_category = (TextView) findViewById(R.id.grid_display_category);
    	display_floor_name = (TextView) findViewById(R.id.grid_display_floor_name);
    	TextView grid_display_rating = (TextView) findViewById(R.id.grid_display_rating); 
    	display_shop_name.setText(shop_name);
      	display_category.setText(category_name);
      	display_floor_name.setText(combined_name);
      	
      	// Example: shop number "A12" with rating "3.5" shows "A12;" followed by the current_rating
      	// text and "3.5"; with no rating only "A12" is shown.
      	String rating_message = shop_number;
      	
      	if (!MallScoutActivity.current_shop_rating.equals(" ")) {
      		rating_message = shop_number.concat(";").concat(getString(R.string.current_rating).concat(MallScoutActivity.current_shop_rating));
      	}
      	grid_display_rating.setText(rating_message);      	
      	
    	GridView g = (GridView) findViewById(R.id.myGrid);
        // The new adapter sets every optional icon position back to -1, and getView assigns them
        // again as the cells are drawn.
        g.setAdapter(new ImageAdapter(this));

        g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          public void onItemClick(AdapterView<?> parent, View view, 
              int position, long id) {
        	  
        	  // Once this shop has been deleted on this screen, taps do nothing.
        	  if (deleted_rowid != shop_rowid) {  	
                  // Positions 0 to 6 are the seven icons shared by both compilations. Positions 7
                  // to 10 exist only in MallScout, so each of those cases checks the compilation
                  // first; in MallMate those positions can hold optional icons, which the checks
                  // after the switch handle.
                  switch (position) {
        	         
        	          // Making this shop the current one means later directions start from here.
        	          case 0: MallScoutActivity.current_shop_name = shop_name; zoomin_on_shop("ZOOM",shop_rowid); break;
			          case 1: directions_toshop(); break;
			          case 2: car_directions(shop_rowid); break;
                      // Icon id 47 gets a toast for both phone and website; otherwise the phone is
                      // dialled only when a number is present.
                      case 3: if (category_iconid == 47) {
                      	  		Toast.makeText(Mall_shop_process.this, getString(R.string.shop_is_empty), Toast.LENGTH_LONG).show();    
                      	  	} else {
                      	  	   if (telephone != null && !telephone.equals(" ")) {
                      	  		   phone_shop();
                      	  	   }
                      	  	}
                      	  	break;
                      case 4: if (category_iconid == 47) {
              	  				Toast.makeText(Mall_shop_process.this, getString(R.string.shop_is_empty), Toast.LENGTH_LONG).show();    
              	  			} else {
              	  				goto_shop_website();
              	  			}
              	  			break;   
			          case 5: emergency_evacuate(); break;    
			          case 6: find_nearest(); break;
                      case 7: if (MallScoutActivity.compilation.equals("MallScout")) {
                      		create_shop_update();
                      		} break;
                      case 8: if (MallScoutActivity.compilation.equals("MallScout")) {
                      		// The insert editor opens only when this shop is found in its
                      		// section's list, which also loads the resume fields it passes on.
                      		if (restart_shop_name(shop_rowid)) {                       	  	
                      	  		create_insert_Newpoint();
                            }
                      	  } break;
                      case 9: if (MallScoutActivity.compilation.equals("MallScout")) {
                      		// Geotagging needs a live GPS fix; without one the tap is ignored.
                      		if (MallScoutActivity.gps_active) {
                      		 geotag_shop();
                      		}
                      	 }
                      	 break;
                      case 10: if (MallScoutActivity.compilation.equals("MallScout")) { 
                      		delete_shop();
                      		}
                      		break;	                     	  
			          default: {
			        	  	   break;
                  		   }    
                  }
        	  

        	  // Optional icons are matched against the positions getView recorded for them, so
        	  // these checks follow the switch; in MallScout they can only match positions 11 and
        	  // above.
        	  if (position == specials_button) {
        		  display_specials();
        	  }
        	  
        	  if (position == company_group_button) {
        		  list_group_companies();
        	  }
        	  
        	  if (position == facebook_button) {
        		  off_to_the_movies(shop_facebook_link);
        	  }
        	  
        	  if (position == twitter_button) {
        		  off_to_the_movies(shop_twitter_link);
        	  }
        	  
        	  if (position == youtube_button) {
        		  off_to_the_movies(shop_youtube_link);
        	  }
        	  
        	  if (position == pinterest_button) {
        		  off_to_the_movies(shop_pinterest_link);
        	  }
        	  
        	  if (position == google_plus_button) {
        		  off_to_the_movies(shop_google_plus_link);
        	  }
        	}
        	  
          }
        });
    
    }

    // View Set-up
    private void set_view_list(boolean allow_rating_option, String combined_name) {
    	
    	// view set up
        setContentView(R.layout.mall_shop_process_all);
        
        // Background color
        screen_color = (ScrollView)findViewById(R.id.shop_process_screen); 
        // Builds the button list screen: binds every view, fills the texts, hides the rows that do
        // not apply, then attaches the click handlers.
        screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
        
    	//	Listview Text
        display_shop_name = (TextView) findViewById(R.id.display_shop_name);
        display_category = (TextView) findViewById(R.id.display_category);
        display_floor_name = (TextView) findViewById(R.id.display_floor_name);
        
        //  TextView
        textview_update_item = (TextView) findViewById(R.id.textview_update_item);
        // Each action has a label, a button and an "empty" spacer view; hiding an action always
        // hides all three so no gap is left.
        textview_restart_point = (TextView) findViewById(R.id.textview_restart_point);
        textview_delete_shop = (TextView) findViewById(R.id.textview_delete_shop);
        text_find_nearest = (TextView) findViewById(R.id.text_find_nearest);
        directions_from_here = (TextView) findViewById(R.id.text_directions_from_current);
        textview_goto_shop_website = (TextView) findViewById(R.id.textview_goto_shop_website);
        textview_evacuate = (TextView) findViewById(R.id.textview_evacuate);
        textview_telephone_the_shop = (TextView) findViewById(R.id.textview_telephone_the_shop);
        textview_rate_the_shop = (TextView) findViewById(R.id.textview_rate_the_shop);
        textview_geotag = (TextView) findViewById(R.id.textview_geotag);
        empty_find_nearest = (TextView) findViewById(R.id.empty_find_nearest);
        empty_evacuate = (TextView) findViewById(R.id.empty_evacuate);
        empty_rate_the_shop = (TextView) findViewById(R.id.empty_rate_the_shop);
        empty_telephone_the_shop = (TextView) findViewById(R.id.empty_telephone_the_shop);
        empty_directions_from_current = (TextView) findViewById(R.id.empty_directions_from_current);
        empty_geotag = (TextView) findViewById(R.id.empty_geotag);
        goto_shop_website_empty =  (TextView) findViewById(R.id.goto_shop_website_empty);

        //  Button
        button_goto_shop = (ImageButton) findViewById(R.id.button_goto_shop);
        // Every button used later is bound here, because register_button_listener and onResume use
        // these fields directly.
        button_directions_from_car = (ImageButton) findViewById(R.id.button_directions_from_car);
        button_directions_from_current = (ImageButton) findViewById(R.id.button_directions_from_current);
        button_telephone_the_shop = (ImageButton) findViewById(R.id.button_telephone_the_shop);
        button_update_shop = (ImageButton) findViewById(R.id.button_update_item);
        button_delete_shop = (ImageButton) findViewById(R.id.button_delete_shop);
        button_evacuate = (ImageButton) findViewById(R.id.button_evacuate);
        button_nearest = (ImageButton) findViewById(R.id.button_find_nearest);
        button_restart_point = (ImageButton) findViewById(R.id.button_restart_point);
        button_goto_website = (ImageButton) findViewById(R.id.button_goto_shop_website);
        button_rate_the_shop = (ImageButton) findViewById(R.id.button_rate_the_shop);
        button_geotag = (ImageButton) findViewById(R.id.button_geotag);
        
        //	Set fields in TextView
        display_shop_name.setText(shop_name);
        // combined_name is the building-and-floor text built in onCreate.
        display_category.setText(category_name);
        display_floor_name.setText(combined_name);
        
        //	Set the current directions from here text
        refresh_current_shop_name();
        
        // Hide buttons when necessary
        if (shop_website == null || shop_website.equals(" ") || shop_website.length() < 5) {
        	// A website that is null, a single space or shorter than 5 characters hides the row,
        	// so "www" is hidden; otherwise the label shows the URL on a second line.
        	button_goto_website.setVisibility(View.GONE);
        	textview_goto_shop_website.setVisibility(View.GONE);
        	goto_shop_website_empty.setVisibility(View.GONE);
        } else {
        	textview_goto_shop_website.setText(getString(R.string.shop_url).concat("\n").concat(shop_website));
        }	
    	// Same rule for the phone: fewer than 5 characters hides the row, otherwise the label
    	// shows the number below the call text.
    	if (telephone == null || telephone.equals(" ") || telephone.length() < 5) {
    		textview_telephone_the_shop.setVisibility(View.GONE);
    		button_telephone_the_shop.setVisibility(View.GONE);
    		empty_telephone_the_shop.setVisibility(View.GONE);
    	} else {
    		textview_telephone_the_shop.setText(getString(R.string.call_the_shop).concat("\n").concat(telephone));
    	}
    	
    	// no directions from current if current rowid = 0
    	if (MallScoutActivity.current_shop_rowid == 0) {
    		// With no current shop (row id 0) there is no starting point; onResume shows the row
    		// again once a current shop exists.
    		button_directions_from_current.setVisibility(View.GONE);
    		directions_from_here.setVisibility(View.GONE);
    		empty_directions_from_current.setVisibility(View.GONE);
    	}  
    	
    	//	MallMate only
    	if (MallScoutActivity.compilation.equals("MallMate")) {
    		
    		// Find the textview not to be used
    		TextView empty_update_item = (TextView) findViewById(R.id.empty_update_item);
    		// The MallMate compilation hides the editing rows: update, delete, restart point and
    		// geotag, with their labels and spacers.
    		TextView empty_restart_point = (TextView) findViewById(R.id.empty_restart_point); 
    		
    		// Hide buttons and texts	
    		button_update_shop.setVisibility(View.GONE);
    		button_delete_shop.setVisibility(View.GONE);
    		button_restart_point.setVisibility(View.GONE);
    		button_geotag.setVisibility(View.GONE);
    		textview_update_item.setVisibility(View.GONE);
    		textview_restart_point.setVisibility(View.GONE);
    		textview_delete_shop.setVisibility(View.GONE);
    		textview_geotag.setVisibility(View.GONE);
    		empty_update_item.setVisibility(View.GONE);
    		empty_restart_point.setVisibility(View.GONE);
    		empty_geotag.setVisibility(View.GONE);
    	}
    
    	// Show car directions only if your mall
    	if (!MallScoutActivity.entity_type.equals("M")) {
    		
        	// Find the textview not to be used
    		TextView textview_directions_from_car = (TextView) findViewById(R.id.textview_directions_from_car);
    		// Car directions stay visible only when the entity type is "M"; any other type hides
    		// the button, label and spacer.
    		TextView empty_directions_from_car = (TextView) findViewById(R.id.empty_directions_from_car);  		
    		
    		button_directions_from_car.setVisibility(View.GONE);
    		textview_directions_from_car.setVisibility(View.GONE);
    		empty_directions_from_car.setVisibility(View.GONE);
    	}
    	
    	//	If no rating allowed, turn this button off
    	if (!allow_rating_option) {
	    		// Uses the permission worked out in onCreate; the grid has no rating icon, so only
	    		// this layout reads it.
	    		button_rate_the_shop.setVisibility(View.GONE);
	    		textview_rate_the_shop.setVisibility(View.GONE);
	    		empty_rate_the_shop.setVisibility(View.GONE);
    	}
    	
    	// When a rating exists it is shown under the category name, for example the category
    	// followed by a new line, the current_rating text and "3.5".
    	if (!MallScoutActivity.current_shop_rating.equals(" ")) {
    		display_category.setText(category_name.concat("\n").concat(getString(R.string.current_rating)).concat(MallScoutActivity.current_shop_rating));
    	}
    	
        // register button listener
        register_button_listener();
    }
    
    /**
     * Opens the given link in Mall_movies through the "URL" extra; it serves every social link,
     * while goto_shop_website does the same for the shop website.
     */
    private void off_to_the_movies(String social_link) {
    	
    	Intent intent = new Intent(this, Mall_movies.class);
		intent.putExtra("URL",social_link);
		startActivityForResult(intent, 0);
    }
    
    /**
     * Appends this shop's row id to the shared group list before opening the group screen, so each
     * tap adds one more entry to that list.
     */
    private void list_group_companies() {
    	
    	MallScoutActivity.group_rowid_list.add(shop_rowid);
    	
    	Intent i = new Intent(this, Mall_list_group.class);   	
    	i.putExtra("SHOP_NAME", shop_name);
    	i.putExtra("SHOP_PARENT", shop_parent_group);
    	startActivityForResult(i, 0);	
    }
    
    /**
     * Opens the specials list filtered to this shop by name and number, with "SHOP" as the option.
     */
    private void display_specials() {
    	
        Log.i(THIS_MODULE, "at display specials for shop:" + shop_name);
        
        // invoke specials 
        Intent intent = new Intent(this, Specials_list.class);
        intent.putExtra("SHOP_NAME", shop_name);
        intent.putExtra("SHOP_NUMBER", shop_number);
    	intent.putExtra("OPTION", "SHOP");
        startActivityForResult(intent, 0);
    }
    
    /**
     * Opens the space-out screen for this shop by row id and name.
     */
    private void space_out_shop() {
    	
    	// invoke move shop
        Intent i = new Intent(this, Mall_shop_spaceout.class);  
        i.putExtra("SHOP_ROWID", shop_rowid);
        i.putExtra("SHOP_NAME",shop_name);
        startActivityForResult(i, 0);    	
    	
    }
    
    //	Set the current directions from here text
    private void refresh_current_shop_name() {
    	
    	// Works only in list mode, because directions_from_here is bound only by set_view_list.
    	// Example: no current shop gives the directions text, a line of underscores, then "\nto: "
    	// and this shop's name; current shop "Cafe" replaces the underscores with "Cafe".
    	if (!MallScoutActivity.view_option.equals("G")) {
    		String display_msg = getString(R.string.directions_fromhere);
    		if (MallScoutActivity.current_shop_name.equals(" ")) {
    			display_msg = display_msg.concat("________________");
    		} else {
    			display_msg = display_msg.concat(MallScoutActivity.current_shop_name);
    		}
    		display_msg = display_msg.concat("\nto: ").concat(shop_name);  			
    		directions_from_here.setTextColor(Color.BLACK);
    		directions_from_here.setText(display_msg);    	
    	}
    }
    
    // Setup options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// The GPS menu appears only when the caller id is "section_list" in the MallScout
    	// compilation; every other case gets the default list menu.
    	super.onCreateOptionsMenu(menu);
    	// inflate the options menu 
    	MenuInflater mi = getMenuInflater();
    	
    	if ("section_list".equals(caller_name) && MallScoutActivity.compilation.equals("MallScout")) {   		
	        // inflate menu from XML resource
	        mi.inflate(R.menu.mall_gps_menu, menu);
    	} else {   		
	        // inflate menu from XML resource
	        mi.inflate(R.menu.list_menu_mm, menu);   		
    	}

        return true;
    }

    
    /**
     * Each handled item returns true to consume the selection, and unknown items go to the
     * superclass.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        
    	Intent i;

        // handle item selection
        switch (item.getItemId()) {
        	
            case R.id.menu_settings:
            	// go to preferences 
	            i = new Intent(this, TaskPreferences.class);
	            startActivity(i);
                return true;
                
            case R.id.menu_help:
                local_help();
                return true;
                
            case R.id.menu_tutorial:
                tutorial_menu();
                return true;
                
            case R.id.menu_facilities:
                update_facilities();
                return true;
                
            // Insert uses the resume fields exactly as they stand, which may come from an earlier
            // restart_shop_name call.
            case R.id.menu_add_point:
                // for add point - store everything
                create_insert_Newpoint();
                return true;
                
            default:
                return super.onMenuItemSelected(featureId, item);
        }
        
    }
    
    /**
     * Opens the tutorial screen and ignores its result.
     */
    private void tutorial_menu() {
    	
        Intent i = new Intent(this, Mall_tutorial.class);
		startActivityForResult(i, 0);
		return ;	
    }
    
	//	local help 
    private void local_help() {
    	
    	// pass to local help explain through text string
        Intent i = new Intent(this, Mall_local_help.class);
    	String text;       
    	// The help screen receives its text through the "LOCAL_TEXT" extra.
    	text = getString(R.string.help_text33_line1);
   		i.putExtra("LOCAL_TEXT", text);
   		startActivityForResult(i, 0);
		return ;	
    }
	  
    /**
     * Opens the shop editor in insert mode: record id 0L marks a new record, while
     * create_shop_update passes the real row id. The position comes from the static resume values
     * in Mall_shop_list and this class, set by restart_shop_name.
     */
    private void create_insert_Newpoint() {
	
        Intent i = new Intent(this, Mall_shop_edit.class);	
	  	i.putExtra("_id", MallScoutActivity.MALLH_ROWID_LONG);
	  	i.putExtra("section_id", section_rowid);
	  	long sequence_rowid = Mall_shop_list.resume_rowid;
	  	i.putExtra("shop sequence rowid", sequence_rowid);
	  	i.putExtra("shop orientation", Mall_shop_list.resume_orientation);
	  	i.putExtra("shop unit", resume_unit);
	  	i.putExtra("shop resume",resume_shop_name);
	  	i.putExtra("mallg_recordid", 0L);
	  	startActivityForResult(i, 0);
      	
      }
    
    // Select category for floors
    private void update_facilities() {
    	
        // Opens the category update screen for the current mall row id.
        Intent i = new Intent(this, Mall_categories_update.class);	
    	i.putExtra("_id", MallScoutActivity.MALLH_ROWID_LONG); 
    	startActivityForResult(i, 0);	
    }
    
    // Register button listener
    private void register_button_listener() {
    	
    	// Every handler below first checks that this shop has not been deleted, turns its button
    	// yellow to show it was pressed, then acts; onResume sets the colours back.
    	button_goto_shop.setOnClickListener(new View.OnClickListener(){   	 			 
      		public void onClick(View v) {
    			
      			if (deleted_rowid != shop_rowid) {
	    			// change display
	    			button_goto_shop.setBackgroundColor(Color.YELLOW);
	    			// Naming this shop as current makes it the starting point for later
	    			// directions.
	    			MallScoutActivity.current_shop_name = shop_name;
	    			
	    			// show path
	    			zoomin_on_shop("ZOOM",shop_rowid);
      			}
    		}
      	} 
    	); 
      	
    	button_directions_from_car.setOnClickListener(new View.OnClickListener(){   	 			 
      		public void onClick(View v) {
      			
      			// Car directions take this shop as the destination of the path.
      			if (deleted_rowid != shop_rowid) {     			
		            //  Set up colorcodes to show pressed
		            button_directions_from_car.setBackgroundColor(Color.YELLOW);		                    
		            
		            // Call path
		            car_directions(shop_rowid); 
      			}
          	}
        }
    	);
    	
    	button_evacuate.setOnClickListener(new View.OnClickListener(){   	 			 
      		public void onClick(View v) {
      			
      			if (deleted_rowid != shop_rowid) {
		            //  Set up colorcodes to show pressed
		            button_evacuate.setBackgroundColor(Color.YELLOW);
		            
		            // call emergency evacuate		            
		            emergency_evacuate(); 
      			}
          	}
        }
    	);
    	
    	button_nearest.setOnClickListener(new View.OnClickListener(){   	 			 
      		public void onClick(View v) {
      			
      			if (deleted_rowid != shop_rowid) {
		            //  Set up colorcodes to show pressed
		            button_nearest.setBackgroundColor(Color.YELLOW);
		            find_nearest();
      			}
          	}
        }
    	);
    	
    	// "PATH" keeps the floor statics as they are and marks this shop as the path target
    	// instead of the zoom destination.
    	button_directions_from_current.setOnClickListener(new View.OnClickListener(){   	 			 
      		public void onClick(View v) {
      			
      			if (deleted_rowid != shop_rowid) {
		            //  Set up colorcodes to show pressed
		            button_directions_from_current.setBackgroundColor(Color.YELLOW);
		            		            
		            // Call connect
		            zoomin_on_shop("PATH",shop_rowid);
      			}
          	}
        }
        );

    	
    	button_telephone_the_shop.setOnClickListener(new View.OnClickListener(){   	 			 
          	public void onClick(View v) {
          		
        	    	if (deleted_rowid != shop_rowid) {
	    			//  Set up colorcodes to show pressed
	    			button_telephone_the_shop.setBackgroundColor(Color.YELLOW);
	    			phone_shop();
        	    	}
        	}
            }
    	);
    	
    	
    	button_update_shop.setOnClickListener(new View.OnClickListener(){   	 			 
          	public void onClick(View v) { 
          		
          		if (deleted_rowid != shop_rowid) {
                  
          			// The root record is protected; it gets a toast and the editor never opens.
          			if (shop_name.equals(MallScoutActivity.ROOT_NAME)) {
          				Toast.makeText(Mall_shop_process.this, getString(R.string.no_update_allowed), Toast.LENGTH_LONG).show();    
          			} else {
    	            //  Set up colorcodes to show pressed
                    button_update_shop.setBackgroundColor(Color.YELLOW);
    	            create_shop_update(); 
          			}
          		}
        	}
    	}
    	);
    	
    	button_restart_point.setOnClickListener(new View.OnClickListener(){   	 			 
          	public void onClick(View v) { 
          		
          		if (deleted_rowid != shop_rowid) {
          			
                    //  Set up colorcodes to show pressed
                    button_restart_point.setBackgroundColor(Color.YELLOW); 
                    // The insert editor opens only when this shop was found in its section, so the
                    // resume position is current.
                    if (restart_shop_name(shop_rowid)) {                       	  	
                  	  create_insert_Newpoint();
              		}      				          			                  
          		}
          	}
        }
        );
    	
    	
    	button_goto_website.setOnClickListener(new View.OnClickListener(){   	 			 
          	public void onClick(View v) { 
          		
          		if (deleted_rowid != shop_rowid) {
                    //  Set up colorcodes to show pressed
                	button_goto_website.setBackgroundColor(Color.YELLOW);
                	goto_shop_website(); 
          		}
          	}
        }
    	);
    	
    	button_geotag.setOnClickListener(new View.OnClickListener(){   	 			 
          	public void onClick(View v) { 
          		
          		if (deleted_rowid != shop_rowid) {
          			// Without an active GPS fix the tap is ignored and the button keeps its
          			// colour.
          			if (MallScoutActivity.gps_active) {
	                    button_geotag.setBackgroundColor(Color.YELLOW);
	                	geotag_shop(); 
          			}
          		}
          	}
        }
    	);
    	
    	button_delete_shop.setOnClickListener(new View.OnClickListener(){   	 			 
          	public void onClick(View v) { 
          		
          		if (deleted_rowid != shop_rowid) {
                    // Only asks for confirmation here; the actual removal happens in the dialog's
                    // yes handler.
                    button_delete_shop.setBackgroundColor(Color.YELLOW);

    	            //  Update shoplist
                	delete_shop();
          		}          			
        	}
            }
        );
    	
    	
    	button_rate_the_shop.setOnClickListener(new View.OnClickListener(){   	 			 
          	public void onClick(View v) { 
          		
          	if (deleted_rowid != shop_rowid) {
                  // The rating screen takes only the shop name.
                  button_rate_the_shop.setBackgroundColor(Color.YELLOW);

  	            //  Rate the shop
              	rate_the_shop();
        		}          			
      	}
          } 
      );
    	
    }
      
    /**
     * Opens the shop website in the same viewer used for social links.
     */
    private void goto_shop_website() {
    	
        Intent intent = new Intent(this, Mall_movies.class);
		intent.putExtra("URL", shop_website);
		startActivityForResult(intent, 0);
    }
    
    /**
     * Opens the rating screen for this shop by name.
     */
    private void rate_the_shop() {
    	
        Intent intent = new Intent(this, Mall_rate_shop.class);
		intent.putExtra("SHOP_NAME", shop_name);
		startActivityForResult(intent, 0);
    }
    
    
    // Handle geotag shop
    private void geotag_shop() {
    	
		// Asks for confirmation in a dialog that cannot be dismissed by back or outside taps, so
		// the user must choose yes or no.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String yes_option = getString(R.string.yes_option);
		String no_option = getString(R.string.no_option);
		
		String delete_shop_name = getString(R.string.are_you_sure_to_geotag).concat("\n").concat(shop_name);

		builder.setMessage(delete_shop_name)
				.setTitle(R.string.waiting_for_reply)
				.setCancelable(false)
				.setPositiveButton(yes_option,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							
								// save the values
								float latitude = (float)MallScoutActivity.gps_latitude;
								float longitude = (float)MallScoutActivity.gps_longitude;
								float altitude = (float)MallScoutActivity.gps_altitude;
								
								// A toast appears only when the save reports success, but features
								// is set to "G" in either case so that paths are recalculated.
								boolean rcode = MallScoutActivity.mDbHelper.save_geotag_values(shop_rowid, latitude, longitude, altitude);
								if (rcode) {
									Toast.makeText(Mall_shop_process.this,getString(R.string.gps_saved), Toast.LENGTH_LONG).show();
								}
								
								// force recalculate of paths etc
								MallScoutActivity.features = "G";
							}
						})
				.setNegativeButton(no_option,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
		AlertDialog alert = builder.create();
		alert.show();  

    }
    
    
    // Handle delete shop
    private void delete_shop() {
    	
		// Deletion also needs confirmation in a dialog that cannot be cancelled; no does nothing.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String yes_option = getString(R.string.yes_option);
		String no_option = getString(R.string.no_option);
		
		String delete_shop_name = getString(R.string.are_you_sure_to_delete).concat("\n").concat(shop_name);

		builder.setMessage(delete_shop_name)
				.setTitle(R.string.waiting_for_reply)
				.setCancelable(false)
				.setPositiveButton(yes_option,
						new DialogInterface.OnClickListener() {
							// On yes, the root record is refused; otherwise the shop is unchained
							// from its section, its GPS entry and the mall's last-modified value
							// are updated, and the shop is marked deleted on this screen.
							public void onClick(DialogInterface dialog, int id) {
							
								// make sure not root
								if (shop_name.equals(MallScoutActivity.ROOT_NAME)) {
			          				Toast.makeText(Mall_shop_process.this, getString(R.string.no_update_allowed), Toast.LENGTH_LONG).show(); 
			          			} else {
			          			
			          				// Update chain
			          				Mall_shop_list.unchain_successors(shop_rowid, section_rowid);
			          				
			          				// delete gps item if present
			          				MallScoutActivity.mDbHelper.delete_GPS_item(shop_rowid);
			
			          				// Update last modified
			          				MallScoutActivity.mDbHelper.update_last_modified(MallScoutActivity.MALLH_ROWID_LONG, " ");
			          				
			    		            // Update list
			          				deleted_rowid = shop_rowid;
			    		            // The grid is rebuilt so every cell turns grey; list mode
			    		            // keeps its view and relies on the handlers' deleted check.
			    		            if (MallScoutActivity.view_option.equals("G")) {    		
			    		            	set_view_grid(combined_floor_name);
			    		            }
			          			}
							}
						})
				.setNegativeButton(no_option,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
		AlertDialog alert = builder.create();
		alert.show();  

    }
    
    
    // Find shop rowid before leaving section
    private boolean restart_shop_name(int restart_rowid) {
    	
    	// Walks every row of the section's shop list looking for the given row id; there is no
    	// break, so with duplicates the last match fills the shared resume values. Returns whether
    	// any row matched.
    	boolean shop_found = false;
    	
    	//	Start shop selection
    	Cursor SQL_shoplist_cursor = MallScoutActivity.mDbHelper.get_shoplist_and_category((long)section_rowid);
    	// We need to locate the pointer on record on which we last updated
    	if (SQL_shoplist_cursor != null) {
    		SQL_shoplist_cursor.moveToFirst();
    		while (! SQL_shoplist_cursor.isAfterLast()) {
    			// This local shop_rowid hides the field of the same name inside the loop; columns
    			// 0, 1 and 8 are read by position and orientation by name.
    			int shop_rowid = SQL_shoplist_cursor.getInt(0);
    			if (shop_rowid == restart_rowid) {
    				// Found it
    				resume_shop_name = SQL_shoplist_cursor.getString(1);
    				Mall_shop_list.resume_orientation = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndexOrThrow("mallg_orientation"));
    				resume_unit = SQL_shoplist_cursor.getString(8);
    				Mall_shop_list.resume_rowid = shop_rowid;
    				shop_found = true;  
    			}
    			// get next row
    			SQL_shoplist_cursor.moveToNext();
    		} 
    		SQL_shoplist_cursor.close();
    	}
    	return(shop_found);
    }
    
    // Phone the shop
    private void phone_shop() {
    	
    	// ACTION_DIAL opens the dialer with the number filled in; the call is placed only if the
    	// user confirms it there.
    	if (!telephone.equals(" ")) {
	    	//	dial telephone number     		
	    	Uri phone_number = Uri.parse("tel:" + telephone);
	    	Intent dial = new Intent(Intent.ACTION_DIAL, phone_number);
	    	startActivity(dial);   
    	}
    }
  
	/**
	 * Results from the started activities are only logged; refreshing happens in onResume instead.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		    
		super.onActivityResult(requestCode, resultCode, data);
		    
		Log.i(THIS_MODULE, "on activity result"); 
		return;            
	}
	
    /**
     * Opens the editor on the existing record and sets shop_edited so that onResume rereads the
     * shop when the editor returns.
     */
    private void create_shop_update() {
		
		// update shop point
		long shop_rownumber = shop_rowid;
    	Intent i = new Intent(this, Mall_shop_edit.class);		
    	
	  	// pass shop rowid and section as data items
	  	i.putExtra("mallg_recordid", shop_rownumber);
	  	i.putExtra("section_id", section_rowid);
	  	
        // Set before starting the editor so that the flag is already true when onResume runs on
        // return.
        shop_edited = true;
	    startActivityForResult(i, 0);
	    return;
    }
     
       
    // Handle find nearest
    private void find_nearest() {
    	
    	//  Intialise map_view
    	Map_view.init_all();
    	
    	//	Pass the current requesting shop to auto display
    	MallScoutActivity.current_shop_rowid = shop_rowid;
    	// Makes this shop the current one in the shared statics, which the nearest-facility screen
    	// reads.
    	MallScoutActivity.current_shop_name = shop_name;
    	
    	// Set up map_view
    	Cursor SQL_item_list = MallScoutActivity.mDbHelper.get_shop_record((long)shop_rowid);
    	// The record's parent id picks the floor; when it is not positive or not in Floor_rowid,
    	// the floor statics keep their earlier values.
    	if (SQL_item_list != null && SQL_item_list.getCount() > 0) {
    		if (SQL_item_list.getCount() > 0) {
	    		int selected_floor = SQL_item_list.getInt(SQL_item_list.getColumnIndexOrThrow("mallg_parent_id"));
	    		if (selected_floor > 0) {
			    	// Set the required instance variables
			    	Mall_sections_list.FLOOR_SECTION_NUMBER = selected_floor;
			    	// The matching index becomes Floor_curentry, which selects the point-of-view
			    	// coordinates below.
			    	int indx =  Mall_sections_list.Floor_rowid.indexOf(selected_floor);
			    	if (indx >= 0) {
				    	Mall_sections_list.Floor_curentry = indx;
				    	String selected_floor_name = Mall_sections_list.Floor_names.get(indx);
			    	}
	    		}      		
    		}
    		SQL_item_list.close();    		   		
    	}
    	
    	//	Set co-ordinates
    	Map_view.set_shop_co_ordinates(shop_rowid);
    	
    	//	Align gather co-ordinates
    	MallScoutActivity.evacuate_point_of_view_x = Mall_sections_list.Floor_point_of_view_x.get(Mall_sections_list.Floor_curentry);
    	// Reads the gather point for whichever floor Floor_curentry names, including a value left
    	// from an earlier call when this shop's floor was not found.
    	MallScoutActivity.evacuate_point_of_view_y = Mall_sections_list.Floor_point_of_view_y.get(Mall_sections_list.Floor_curentry);
    	MallScoutActivity.evacuate_floor = Mall_sections_list.Point_of_view_floor;
  	
    	//  Invoke the find nearest display
       	Intent intent = new Intent(Mall_shop_process.this, Mall_find_nearest.class);   	
    	// Starts the nearest-facility screen, which reads the statics set above.
    	Mall_shop_process.this.startActivityForResult(intent, 0);
    }
    
	
    // Handle emergency evacuate
    private void emergency_evacuate() {
    	
    	//  Intialise map_view
    	Map_view.init_all();
    	
    	//	Pass the current requesting shop to auto display
    	MallScoutActivity.current_shop_rowid = shop_rowid;
    	// Same setup as find_nearest, except that the path is calculated here before the display
    	// starts.
    	MallScoutActivity.current_shop_name = shop_name;
    	
    	// Set up map_view
    	Cursor SQL_item_list = MallScoutActivity.mDbHelper.get_shop_record((long)shop_rowid);
    	if (SQL_item_list != null && SQL_item_list.getCount() > 0) {
    		if (SQL_item_list.getCount() > 0) {
	    		// The parent id sets FLOOR_SECTION_NUMBER and, when it is in Floor_rowid,
	    		// Floor_curentry.
	    		int selected_floor = SQL_item_list.getInt(SQL_item_list.getColumnIndexOrThrow("mallg_parent_id"));
	    		if (selected_floor > 0) {
			    	// Set the required instance variables
			    	Mall_sections_list.FLOOR_SECTION_NUMBER = selected_floor;
			    	int indx =  Mall_sections_list.Floor_rowid.indexOf(selected_floor);
			    	if (indx >= 0) {
				    	Mall_sections_list.Floor_curentry = indx;
				    	String selected_floor_name = Mall_sections_list.Floor_names.get(indx);
			    	}
	    		}
    		}	
    		SQL_item_list.close();    		   		
    	}   	
    	
    	//	Set co-ordinates
    	Map_view.set_shop_co_ordinates(shop_rowid);
    	
    	//	Align gather co-ordinates
    	MallScoutActivity.evacuate_point_of_view_x = Mall_sections_list.Floor_point_of_view_x.get(Mall_sections_list.Floor_curentry);
    	// The gather coordinates come from the current floor entry, as in find_nearest.
    	MallScoutActivity.evacuate_point_of_view_y = Mall_sections_list.Floor_point_of_view_y.get(Mall_sections_list.Floor_curentry);
    	MallScoutActivity.evacuate_floor = Mall_sections_list.Point_of_view_floor;
       	
    	// Call the logic
    	Log.w(THIS_MODULE, "calling evacuate code");
    	// The path is computed from the current shop with flags false and true; car_directions
    	// passes true and false.
    	Mall_gather.calculate_path(MallScoutActivity.current_shop_rowid, false, true, -1);

    	//	Call path display
        Intent intent = new Intent(Mall_shop_process.this, Mall_car_directions.class); 
        // "evacuate" tells the shared path display which kind of route to show.
        intent.putExtra("DISPLAY_TYPE", "evacuate");
        startActivityForResult(intent, 0);
	 
    }
 
    // calculate and show car directions
    private void car_directions(int shop_rowid) {
    	
    	//  Intialise map_view
    	Map_view.init_all();
    	
    	//	Mark this as the selected destination for the path
    	Map_view.path_rowid = shop_rowid;
  	
    	// Set up map_view
    	Cursor SQL_item_list = MallScoutActivity.mDbHelper.get_shop_record((long)shop_rowid);
    	// The parameter has the same name as the field, and every caller passes the field's value.
    	int selected_floor;
    	if (SQL_item_list != null) {
    		// Sets the floor from the record's parent id; the loop below has no break, so the last
    		// matching index becomes Floor_curentry, for example index 2 when Floor_rowid is [5,
    		// 9, 7] and the floor is 7.
    		selected_floor = SQL_item_list.getInt(SQL_item_list.getColumnIndexOrThrow("mallg_parent_id"));
    		SQL_item_list.close();
    		
	    	// Set the required instance variables
	    	Mall_sections_list.FLOOR_SECTION_NUMBER = selected_floor;
	    	for (int i = 0; i < Mall_sections_list.Floor_names.size(); i++) {
	    		if (Mall_sections_list.Floor_rowid.get(i).equals(selected_floor)) {
	    			Mall_sections_list.Floor_curentry = i;
	    		}
	    	}  	
    	}
    	
    	//	Calculate the path
    	Map_view.path_total_distance = 0;
    	// The total distance is zeroed just before the path is calculated, with this shop as the
    	// target.
    	Mall_gather.calculate_path(shop_rowid, true, false, -1);

    	//	Call path display
        Intent intent = new Intent(Mall_shop_process.this, Mall_car_directions.class);
        // "car" selects the car route in the shared path display, titled with the shop name.
        intent.putExtra("DISPLAY_TYPE", "car");
        intent.putExtra("SHOP_NAME", shop_name);
        startActivityForResult(intent, 0);
    	
    }
    
    // Calculate and show directions to this shop from current point
    private void directions_toshop() {
    	
    	// invoke the all directions module           
		Intent intent = new Intent(this, Mall_directions.class);
		// The source is the shared current shop, which can still be 0 and a single space if none
		// has been chosen.
		intent.putExtra("SOURCE_SHOPID", MallScoutActivity.current_shop_rowid);
		intent.putExtra("SOURCE_SHOPNAME", MallScoutActivity.current_shop_name);
		intent.putExtra("DESTINATION_SHOPID", shop_rowid);
		intent.putExtra("DESTINATION_SHOPNAME",shop_name);
		startActivityForResult(intent, 0);
    }
 
    // Calculate and show zoomin on a shop
    private void zoomin_on_shop(String option, int shop_id) {
    	
    	// "ZOOM" moves the floor statics to this shop's floor and sets it as the zoom destination;
    	// any other option leaves the floor as it is, sets the path target and zeroes the
    	// distance. The map opens only when the record has a positive parent id.
    	long shop_selected = (long) shop_id;
    	Cursor SQL_item_list = MallScoutActivity.mDbHelper.get_shop_record(shop_selected);
    	if (SQL_item_list != null) {
	    	int selected_floor = SQL_item_list.getInt(SQL_item_list.getColumnIndexOrThrow("mallg_parent_id"));
	    	SQL_item_list.close();
	    	
	    	if (selected_floor > 0) {
			    
				// Avoid doing this for a direction  
				if (option.equals("ZOOM")) {
					// Set the required instance variables
					Mall_sections_list.FLOOR_SECTION_NUMBER = selected_floor;	
			    	int indx =  Mall_sections_list.Floor_rowid.indexOf(selected_floor);
			    	if (indx >= 0) {
				    	Mall_sections_list.Floor_curentry = indx;
			    	}			    	
				}
				
				//  Intialise map_view avoiding init_all for directions
				if (option.equals("ZOOM")) {
					Map_view.destination_rowid = shop_id;
				} else {
					Map_view.path_rowid = shop_id;			 
					Map_view.path_total_distance = 0;
				}
		    	
                // Invoke the main map display interface
            	Intent i = new Intent(Mall_shop_process.this, Mall_floor_mapout.class);
      			i.putExtra("_id", MallScoutActivity.MALLH_ROWID_LONG);
    			i.putExtra("section_id",(long)selected_floor);           	            	
                Mall_shop_process.this.startActivityForResult(i, 0);
	    	}	
    	}
    }
       
    
    // Get the rowid data from the intent caller
    private void setRowIdFromIntent() {
    	
    	// Bundle.getInt returns 0 for a missing key, so a missing "SHOP ROWID" extra gives row id
    	// 0.
    	Bundle extras = getIntent().getExtras();
    	shop_rowid = extras != null ? extras.getInt("SHOP ROWID")
										: 0;
    	caller_name = extras != null ? extras.getString("CALLER_ID") : null;	      
    }

    // Handle the on pause state
    @Override
    protected void onPause() {
    	
    	//	you are back to this program
    	Log.d(THIS_MODULE, "onPause");
     	super.onPause();
    }

    // handle the on resume state
    @Override
    protected void onResume() { 
    	
    	// you are back to this program
    	Log.d(THIS_MODULE, "onResume");
        // finish() only queues the close; the rest of this method still runs, so everything below
        // must work even when the screen is leaving.
        super.onResume();
      
        //	if there is any name in the stack, we must go back
        if (MallScoutActivity.Mall_stack_rowid.size() > 0) {
        	//	go back
        	finish();
        }
     
        //	Refresh code
        setRowIdFromIntent(); 
        
      	//	Set the current directions from here text
        refresh_current_shop_name();
         
        //	Reset the current shop name shop orientation
        int resumed_shop_rowid = Mall_shop_list.resume_rowid;
        // Reloads the static resume values for the shared resume row id, so a later insert uses
        // the current position.
        restart_shop_name(resumed_shop_rowid);
        
    	//	MallScout only
    	if (MallScoutActivity.compilation.equals("MallScout")) {
    	
    		//  Perimeter
       		if (Map_view.perimeter_modified) {
       			// A modified perimeter triggers the save prompt once per change.
       			update_perimeter();
       		}
    		
    		//  Get adjusted fields for current shop
    		if (shop_edited) {
    			// The flag is cleared before the reread so it happens once per edit; in grid mode
    			// the rebuild below then shows the new data.
    			shop_edited = false;
    			read_shop_data();
    		}
    	}
    	
    	//	Reset color
        if (MallScoutActivity.view_option.equals("L")) {  
        	 
        	// Restores the default colours after a press turned a button yellow, with red for
        	// evacuate; this runs only in list mode, where the buttons are bound.
        	button_goto_shop.setBackgroundColor(Color.GREEN);
        	button_directions_from_car.setBackgroundColor(Color.GREEN);
            button_directions_from_current.setBackgroundColor(Color.GREEN);
            button_telephone_the_shop.setBackgroundColor(Color.GREEN);
    	  	button_update_shop.setBackgroundColor(Color.GREEN);
    	  	button_delete_shop.setBackgroundColor(Color.GREEN);
    	  	button_evacuate.setBackgroundColor(Color.RED);
            button_nearest.setBackgroundColor(Color.GREEN);
            button_restart_point.setBackgroundColor(Color.GREEN);
            button_goto_website.setBackgroundColor(Color.GREEN);
            button_geotag.setBackgroundColor(Color.GREEN);
            button_rate_the_shop.setBackgroundColor(Color.GREEN);

            //	Display start point when present
    	    if (MallScoutActivity.current_shop_rowid > 0) {
    	    	// Shows the directions-from-current row again once a current shop exists, undoing
    	    	// the hiding done in set_view_list.
    	    	button_directions_from_current.setVisibility(View.VISIBLE);
    	    	directions_from_here.setVisibility(View.VISIBLE);
    	    	empty_directions_from_current.setVisibility(View.VISIBLE);
    	    }
        }
        
        //	If grid view then come back here
        if (MallScoutActivity.view_option.equals("G")) { 
        	// The grid is rebuilt on every resume, so a new adapter reassigns the optional icon
        	// positions.
        	set_view_grid(combined_floor_name);
        }
	        
    }
    
    // Handle updates to perimeter
    private void update_perimeter() {
    	
    	// turn off for next time
    	Map_view.perimeter_modified = false;
    	
		// The flag is cleared before the dialog appears, so the prompt is not shown again even if
		// the user answers no.
		AlertDialog.Builder builder = new AlertDialog.Builder(Mall_shop_process.this);
		String yes_option = getString(R.string.yes_option);
		String no_option = getString(R.string.no_option);
	    	
		builder.setMessage(R.string.perimeter_was_changed)
				.setTitle(R.string.waiting_for_reply)
				.setCancelable(false)
				.setPositiveButton(yes_option,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// Update the perimeter sql file
								Map_view.update_perimeter_table();		
							}
						})
				.setNegativeButton(no_option,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
    	AlertDialog alert = builder.create();
    	alert.show(); 
    }
    
    /**
     * Supplies the grid cells: the basic icons for the compilation (eleven for MallScout, seven
     * for MallMate, with the same first seven in the same order) followed by the optional icons.
     * Optional icons fill the following positions in a fixed order: specials, group, Facebook,
     * Twitter, YouTube, Pinterest and Google Plus, one per cell.
     */
    public class ImageAdapter extends BaseAdapter {
    	
 	    /**
 	     * Each flag marks an optional icon as already placed, so the next optional cell takes the
 	     * next icon in order.
 	     */
 	    private boolean specials_icon_displayed = false;
 	    private boolean group_icon_displayed = false;
 	    private boolean facebook_icon_displayed = false;
 	    private boolean twitter_icon_displayed = false;
 	    private boolean youtube_icon_displayed = false;
 	    private boolean pinterest_icon_displayed = false;
 	    private boolean google_plus_icon_displayed = false;
 	    private int basic_icon_count = 0;
        
    	/**
    	 * Resets the activity's icon positions and these flags, so the new adapter assigns
    	 * positions from scratch.
    	 */
    	public ImageAdapter(Context c) {
            mContext = c;
            
            specials_button = -1;
            company_group_button = -1;
            facebook_button = -1;        
            twitter_button = -1;
            youtube_button = -1;
            pinterest_button = -1;
            google_plus_button = -1;

            specials_icon_displayed = false;
            group_icon_displayed = false;
            facebook_icon_displayed = false;
            twitter_icon_displayed = false;
            youtube_icon_displayed = false;
            pinterest_icon_displayed = false;
            google_plus_icon_displayed = false;
            
            
        }

        /**
         * Counts basic icons plus one for each optional icon present, for example MallMate with
         * specials and a Facebook link gives 7 + 2 = 9. It also records the basic count that
         * getView uses for labels.
         */
        public int getCount() {
        	
        	int icon_count = 0;
        	
        	if (MallScoutActivity.compilation.equals("MallScout")) {
        		icon_count = mThumbIds.length;
        	} else {
        		icon_count = mThumbIds_mallmate.length;
        	}
        	
        	// set base icon count
        	basic_icon_count = icon_count;   	
        	
 
        	// specials
            if (advert_present)  {
            	icon_count++;
            }
            
            // Facebook
            if (shop_facebook_link.length() > 1) {
            	icon_count++;
            }
            
            // Twitter
            if (shop_twitter_link.length() > 1) {
            	icon_count++;
            }
            
            // Youtube
            if (shop_youtube_link.length() > 1) {
            	icon_count++;
            }
            
            // Pinterest
            if (shop_pinterest_link.length() > 1) {
            	icon_count++;
            }
            
            // google_plus
            if (shop_google_plus_link.length() > 1) {
            	icon_count++;
            }
            
   
            // group link
            if (shop_parent_group.length() > 1) {
            	icon_count++;
            }
            
            return icon_count; 
            
        }

        /**
         * The position serves as both the item and its id, since the cells have no separate data
         * objects.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled cell when one is given, otherwise inflates one and stores its views in
         * a holder tag. It then fills the basic icon and label, greys the cells that cannot be
         * used, and for positions past the basic icons picks the next optional icon.
         */
        public View getView(int position, View convertView,
                ViewGroup parent) {
        	
        	boolean icon_returned = false;
        	
        	View rowView = convertView;
            
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                rowView = inflater.inflate(R.layout.grid_item, null);

                // configure view holder
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.title = (TextView) rowView.findViewById(R.id.grid_item_text); 
                viewHolder.thumb_image = (ImageView) rowView.findViewById(R.id.grid_item_image);
                rowView.setTag(viewHolder);
                
            }
            
            // fill data
            ViewHolder holder = (ViewHolder) rowView.getTag();
            
            //	show basic icons
        	if (MallScoutActivity.compilation.equals("MallScout")) {
        		// An OutOfMemoryError while loading the image is caught, leaving the cell without
        		// a new image instead of crashing.
        		if (position < mThumbIds.length) {
            		try {
            			holder.thumb_image.setImageResource(mThumbIds[position]);
            		}
            		catch(OutOfMemoryError e)
            		{
            		    // image skipped
            		}  
            	}
        	} else {
            	if (position < mThumbIds_mallmate.length) {
                	try {
                		holder.thumb_image.setImageResource(mThumbIds_mallmate[position]);
                	}
                	catch(OutOfMemoryError e)
                	{
                		// image skipped
                	}  
                }
        	}

        	// show text, if applicable
    		if (position < basic_icon_count) {
    			// The labels array has twelve entries, more than either icon array, so every basic
    			// position has a label.
    			holder.title.setText(getString(mThumbs_text[position]));
    		}   		
    			
        	// Position 3 is the phone cell: a number shorter than 3 characters greys it and shows
        	// "X", otherwise the number itself is the label.
        	if (position == 3) {
 	    	       if (telephone == null || telephone.equals(" ") || telephone.length() < 3) {
 	    		    holder.thumb_image.setBackgroundColor(Color.GRAY);
 	    		    holder.title.setText("X");
                } else {
              		holder.title.setText(telephone);
                }
        	}
        	
        	// Position 4 is the website cell, greyed with "X" under the same null, space or
        	// fewer-than-5-characters rule as the list layout.
        	if (position == 4) {
	    	       if (shop_website == null || shop_website.equals(" ") || shop_website.length() < 5) {
	    	    		holder.thumb_image.setBackgroundColor(Color.GRAY);
	    	    		holder.title.setText("X");
	               }
        	}
	    	
        	// greyout geotag if no gps
        	if (position == 9 && MallScoutActivity.compilation.equals("MallScout")) {
	    	       if (!MallScoutActivity.gps_active) {
	    	    	   holder.thumb_image.setBackgroundColor(Color.GRAY);
	    	    	   holder.title.setText("X");
	               }
        	}
        	
        	// check for option icons
        	int x = mThumbIds_mallmate.length;
        	if (MallScoutActivity.compilation.equals("MallScout")) {
        	    x = mThumbIds.length;
        	}
       	
        	// Before choosing, the flag of whichever icon last held this position is cleared, so
        	// redrawing a cell gives it the same icon again. Example: with specials and Twitter in
        	// MallMate, position 7 gets specials, then position 8 skips the placed specials and
        	// gets Twitter.
        	if (position >= x) {
        		
            	if (specials_button == position) {
            		specials_icon_displayed = false;
            	}
            	
            	if (company_group_button == position) {
            		group_icon_displayed = false;
            	}
            	
            	if (facebook_button == position) {
            		facebook_icon_displayed = false;
            	}
            	
            	if (twitter_button == position) {
            		twitter_icon_displayed = false;
            	}
            	
            	if (youtube_button == position) {
            		youtube_icon_displayed = false;
            	}
            	
            	if (pinterest_button == position) {
            		pinterest_icon_displayed = false;
            	}
            	
            	if (google_plus_button == position) {
            		google_plus_icon_displayed = false;
            	}
            	
    			// icon_returned lets the first icon that is present and not yet placed claim this
    			// cell, and stops later icons from overwriting it.
    			if (advert_present == true) {	                              
                	if (specials_icon_displayed == false) {
	               		if (!icon_returned)  {
		               		specials_icon_displayed = true;	               			
		               		icon_returned = true;
		               		try {
		               			holder.thumb_image.setImageResource(R.drawable.icon_specials);
		               		}
		               		catch(OutOfMemoryError e)
		               		{
		               			// image skipped
		               		}  
		                    holder.title.setText(getString(R.string.specials2));
		          			specials_button = position;               			
	               		}
                	}
    			}

        		if (shop_parent_group.length() > 1) {	                              
                	if (group_icon_displayed == false) {
	               		if (!icon_returned)  {
		               		group_icon_displayed = true;	               			
		               		icon_returned = true;
		               		try {
		               			holder.thumb_image.setImageResource(R.drawable.icon_group);
		               		}
		               		catch(OutOfMemoryError e)
		               		{
		               			// image skipped
		               		}  
		                    holder.title.setText(getString(R.string.parent_group_name));
		          			company_group_button = position;               			
	               		}
                	}
    			}
        		
        		if (shop_facebook_link.length() > 1) {	                              
                	if (facebook_icon_displayed == false) {
	               		if (!icon_returned)  {
		               		facebook_icon_displayed = true;	               			
		               		icon_returned = true;
		               		try {
		               			holder.thumb_image.setImageResource(R.drawable.facebook);
		               		}
		               		catch(OutOfMemoryError e)
		               		{
		               			// image skipped
		               		}  
		                    holder.title.setText(getString(R.string.facebook_url));
		          			facebook_button = position;               			
	               		}
                	}
    			}
        		
        		if (shop_twitter_link.length() > 1) {	                              
                	if (twitter_icon_displayed == false) {
	               		if (!icon_returned)  {
		               		twitter_icon_displayed = true;	               			
		               		icon_returned = true;
		               		try {
		               			holder.thumb_image.setImageResource(R.drawable.icon_twitter);
		               		}
		               		catch(OutOfMemoryError e)
		               		{
		               			// image skipped
		               		}  
		                    holder.title.setText(getString(R.string.twitter_url));
		          			twitter_button = position;               			
	               		}
                	}
    			}
        		
        		if (shop_youtube_link.length() > 1) {	                              
                	if (youtube_icon_displayed == false) {
	               		if (!icon_returned)  {
		               		youtube_icon_displayed = true;	               			
		               		icon_returned = true;
		               		try {
		               			holder.thumb_image.setImageResource(R.drawable.icon_youtube);
		               		}
		               		catch(OutOfMemoryError e)
		               		{
		               			// image skipped
		               		}  
		                    holder.title.setText(getString(R.string.youtube_url));
		          			youtube_button = position;               			
	               		}
                	}
    			}
        		
        		if (shop_pinterest_link.length() > 1) {	                              
                	if (pinterest_icon_displayed == false) {
	               		if (!icon_returned)  {
		               		pinterest_icon_displayed = true;	               			
		               		icon_returned = true;
		               		try {
		               			holder.thumb_image.setImageResource(R.drawable.icon_pinterest);
		               		}
		               		catch(OutOfMemoryError e)
		               		{
		               			// image skipped
		               		}  
		                    holder.title.setText(getString(R.string.pinterest_url));
		          			pinterest_button = position;               			
	               		}
                	}
    			}
        		
        		if (shop_google_plus_link.length() > 1) {	                              
                	if (google_plus_icon_displayed == false) {
	               		if (!icon_returned)  {
		               		google_plus_icon_displayed = true;
		               		try {
		               		holder.thumb_image.setImageResource(R.drawable.icon_google_plus);
		               		}
		               		catch(OutOfMemoryError e)
		               		{
		               			// image skipped
		               		}  
		                    holder.title.setText(getString(R.string.google_plus_url));
                			google_plus_button = position;               			              			
	               		}
                	}
    			}
       	
          	}
  
        	// handle deleted point
    	    if (deleted_rowid == shop_rowid) {
    		    holder.thumb_image.setBackgroundColor(Color.GRAY);
    	    }

            return rowView;
        }

        /**
         * Holds the cell's image and text views so that recycled cells skip the view lookups.
         */
        private class ViewHolder {
        	private ImageView thumb_image;
        	private TextView title;
        }
        
        /**
         * Context passed to the constructor, used only to get the layout inflater for new cells.
         */
        private Context mContext;

        // icons for the grid
        private Integer[] mThumbIds = {
        		R.drawable.icon_goto_map,
                R.drawable.icon_directions,
                R.drawable.icon_car_entrance,
                R.drawable.icon_telephone_shop,
                R.drawable.icon_explorer,
                R.drawable.icon_evacuate,
                R.drawable.icon_find_nearest,
                R.drawable.icon_edit,
                R.drawable.icon_insert_new_shop,
                R.drawable.icon_geotag,
                R.drawable.icon_delete_map
        };

        // icons for mallmate
        private Integer[] mThumbIds_mallmate = {
        		R.drawable.icon_goto_map,
                R.drawable.icon_directions,
                R.drawable.icon_car_entrance,
                R.drawable.icon_telephone_shop,
                R.drawable.icon_explorer,
                R.drawable.icon_evacuate,
                R.drawable.icon_find_nearest
        };
        
        // text for the grid
        private Integer[] mThumbs_text = {
        		R.string.section_map,
        		R.string.directions,
        		R.string.directions_from_car,
                R.string.call_shop,
                R.string.goto_shop_web_site,
                R.string.evacuate_from_here,
                R.string.find_nearest,
                R.string.edit_this_shop,
                R.string.insert_new_shop,
                R.string.geotag_shop,
                R.string.delete,
                R.string.parent_group_name
        
        };
        
    }
      
}
