/*
 * Lets the user copy an online shop from a source mall into the current mall. On creation the two
 * mall row ids are read from the intent extras, the source mall's shops are loaded into the static
 * parallel lists, and a list view shows them through the inner adapter, which holds the name,
 * display flag and message lists by reference. Tapping a row checks the current mall for a shop of
 * the same name, ignoring case, and either shows a toast or reads the full source record and
 * writes a new record into the first section of the current mall. After a copy, the row's message
 * is set and the adapter is refreshed, so that row reports the copy in place.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Online_stores_editcopy2 extends Activity { 
	private static final String THIS_MODULE = "Online_stores_editcopy2";

	//screen variables
	private LinearLayout screen_color;
	private TextView title;
	private ListView listview;
	
	//lists for the listview screen	
	private adapter_online_copylist adapter1;
	/**
	 * The retailer lists are parallel: index i in each refers to the same shop row, and both the
	 * adapter and copy_shop rely on that alignment. Being static, they are shared by every
	 * instance of the screen and are reset by extract_retail_list.
	 */
	private static ArrayList<String> retailer_name = new ArrayList<String>(); 			//shop name
	private static ArrayList<String> retailer_web_url = new ArrayList<String>(); 		//shop web url
	private static ArrayList<String> retailer_logo_url = new ArrayList<String>(); 		//logo image url
	private static ArrayList<String> retailer_motto = new ArrayList<String>(); 			//shop motto
	private static ArrayList<String> retailer_display = new ArrayList<String>();		//display flag
	private static ArrayList<String> retailer_alt_web = new ArrayList<String>(); 		//alternate web url
	private static ArrayList<Integer> retailer_rowid = new ArrayList<Integer>(); 		//_id
	private static ArrayList<String> retailer_message = new ArrayList<String>(); 		//status message shown under the shop name
	/**
	 * source_mall_rowid is the mall whose shops are listed; current_mall_rowid is the mall that
	 * receives copies and is checked for duplicates. Both stay 0 when the intent carries no
	 * extras.
	 */
	private int source_mall_rowid = 0;
	private int current_mall_rowid = 0;
	
/*********************************************************************************************
 * ******************************* Online_stores_editcopy2 - onCreate ****************************************
 */			
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Log.d(THIS_MODULE,"onCreate");
	// Must run before extract_retail_list, which queries by source_mall_rowid.
	setRowIdFromIntent();
	
	extract_retail_list();
	display_retailer_list();
}
/*********************************************************************************************
 *                                      auxiliary routines                                            *
 ********************************************************************************************* */
private void extract_retail_list() {
	// All eight lists are cleared together so that rows from an earlier showing never remain and
	// the indexes stay parallel.
	retailer_name.clear();
	retailer_web_url.clear();
	retailer_logo_url.clear();
	retailer_motto.clear();
	retailer_alt_web.clear();
	retailer_display.clear(); 
	retailer_rowid.clear();
	retailer_message.clear();
	
	// A null cursor leaves every list empty, and the screen then shows an empty list.
	Cursor SQL_shoplist_cursor = MallScoutActivity.mDbHelper.get_online_storelist(source_mall_rowid);
	if ( SQL_shoplist_cursor != null) {
		SQL_shoplist_cursor.moveToFirst();
		while (SQL_shoplist_cursor.isAfterLast() == false) {		
	  	   	retailer_rowid.add(SQL_shoplist_cursor.getInt(SQL_shoplist_cursor.getColumnIndex("_id")));
			retailer_name.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_name"))); 			//shop name
			retailer_motto.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_special_message"))); 			
			retailer_web_url.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_url")));				
			retailer_logo_url.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_url2")));				
			retailer_alt_web.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_url3")));				
			retailer_display.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_display")));				
			
			// One empty message per row keeps retailer_message the same length as the other lists,
			// so copy_shop can later call set(position, ...) without going out of range.
			retailer_message.add("");
	   	  	SQL_shoplist_cursor.moveToNext();
		}
		SQL_shoplist_cursor.close();
	}
}

/****************************************   Online_stores_editcopy2 - display list     ****************************************/
private void display_retailer_list() {
	setContentView(R.layout.online_list1_listview); 	
	screen_color = (LinearLayout) findViewById(R.id.online_list1_screen);
	title = (TextView) findViewById(R.id.online_list1_title);
	screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);	// screen background color
	title.setText(getString(R.string.copy_from_list));

	listview = (ListView) findViewById(R.id.online_list1_listview);
	// The adapter receives the list objects themselves, so later changes to retailer_message
	// appear after notifyDataSetChanged without building a new adapter.
	adapter1 = new adapter_online_copylist(this, retailer_name, retailer_display, retailer_message); 	
	listview.setAdapter(adapter1);
	listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);		
	listview.setFastScrollEnabled(true);	
	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	// The tapped position indexes the parallel lists directly, since the adapter's ids are
	    	// the positions themselves.
	    	copy_shop(position);
	    }
	});		
}


/*********************************************************************************************
 *                                 Online_stores_editcopy2 - copy shop
 ********************************************************************************************* */
private void copy_shop(int position) {
	// The _id is used to read the full source record, and the name is used both for the duplicate
	// check and for the new record.
	int source_shop_rowid = retailer_rowid.get(position);
	String source_shop_name = retailer_name.get(position);
	
	//make sure not a duplicate name selected 
	boolean duplicate = false;
	// The scan covers every shop in the current mall and compares names ignoring case, so "Shop"
	// and "SHOP" count as duplicates; it keeps scanning after a match because only the boolean
	// result matters.
	Cursor SQL_shoplist_cursor = MallScoutActivity.mDbHelper.get_online_storelist(current_mall_rowid);
	if ( SQL_shoplist_cursor != null) {
		SQL_shoplist_cursor.moveToFirst();
		while (SQL_shoplist_cursor.isAfterLast() == false) {				
			String existing_shop_name = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_name")); 			//shop name
			if (existing_shop_name.equalsIgnoreCase(source_shop_name)) {
				duplicate = true;
			}
		    SQL_shoplist_cursor.moveToNext();
		}
		SQL_shoplist_cursor.close();
	}
	
	if (duplicate) {
		Toast.makeText(this, getString(R.string.duplicate_store), Toast.LENGTH_SHORT).show();
	} else {	
		// These empty defaults are what gets copied for any field when the record cursor is null
		// or holds no rows.
		String source_slogan="";
		String source_web_url="";
		String source_alt_web="";
		String source_display="";
		String source_selection="";
		String source_app_list="";
		String source_app_default="";
		// If the cursor holds more than one row, each pass overwrites the values, so the last
		// row's values are the ones copied.
		SQL_shoplist_cursor = MallScoutActivity.mDbHelper.get_shop_record(source_shop_rowid);
		if ( SQL_shoplist_cursor != null) {
			SQL_shoplist_cursor.moveToFirst();
			while (SQL_shoplist_cursor.isAfterLast() == false) {				
				source_slogan = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_special_message"));
				source_web_url = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_url"));
				source_alt_web = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_url3"));
				source_display = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_display"));
				source_selection = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_unit"));
				source_app_list = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_url_youtube"));
				source_app_default = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_url2"));
			    SQL_shoplist_cursor.moveToNext();
			}
			SQL_shoplist_cursor.close();
		}
		//the copied shop is always marked as a user shop
		source_display = "U";
		//store the copy in the first section of the current mall
		int section_rowid=Mall_sections_list.Floor_rowid.get(0);
		// The new record takes the source name, selection, display flag, web url, alternate web
		// url, app list and app default values; the other text fields are written empty.
		// Mall_sections_list.Floor_rowid must already hold at least one section for the get(0)
		// just above.
		MallScoutActivity.mDbHelper.create_GPS_record(section_rowid, 0L, 0, 
				source_shop_name, 1, 0, 0, "", source_selection, "",
				source_display, "", "", 
				source_web_url, source_app_default, source_alt_web, source_app_list, 
				"", "", "", source_slogan, "", "", "");

		// retailer_message is the same list the adapter draws from, so setting it and notifying
		// redraws that row with the copied text without reloading the source list.
		retailer_message.set(position, getString(R.string.item_copied));
		this.adapter1.notifyDataSetChanged();	
	}
}	

/******************************** set the initial variables on create **********************************/	
private void setRowIdFromIntent() {
    Bundle extras = getIntent().getExtras(); 
    // Bundle.getInt returns 0 for a missing key, so each id is 0 both when the key is absent and
    // when there are no extras.
    current_mall_rowid = extras != null ? extras.getInt("MALL_ROWID") : 0;
    source_mall_rowid = extras != null ? extras.getInt("SOURCE_ROWID") : 0;
}

/**************************************   onPause    ***************************************************   
******************************************************************************************************/
protected void onPause() {
	super.onPause();
	Log.d(THIS_MODULE,"onPause");
}
/**************************************   onResume    ***************************************************   
******************************************************************************************************/
protected void onResume() {
	super.onResume();
	Log.d(THIS_MODULE,"onResume");
}

/**************************************   adapter_online_copylist    *************************************************   
NOTE: the shop_message default is always "", used to inform the user when a shop was copied to the mall 
******************************************************************************************************/
public class adapter_online_copylist extends BaseAdapter {	
	/**
	 * Rows are drawn from the three lists shared with the activity; getItem and getItemId both
	 * return the position itself.
	 */
	private final String THIS_MODULE = "adapter_online_copylist";
	private Context context;
	private ArrayList<String> shop_name; 
	private ArrayList<String> shop_display; 		//display flag
	private ArrayList<String> shop_message;
	
    //=============================  adapter_list     ================================
    public adapter_online_copylist(Context a, ArrayList<String> shop_name1, ArrayList<String> shop_display1, ArrayList<String> shop_message1){
    	context = a;
    	shop_name = shop_name1;
    	shop_display = shop_display1;		
    	shop_message = shop_message1;
    }
    public int getCount() {
        // The count follows shop_name only, so the display and message lists must be at least as
        // long.
        return shop_name.size();
    }
    public Object getItem(int position) {
        return position;
    }
    public long getItemId(int position) {
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A row is inflated only when no recycled view is offered; the ViewHolder kept as the
        // view's tag saves the findViewById lookups when the row is reused.
        if(convertView==null) {
        	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             vi = inflater.inflate(R.layout.online_list_row2, null);
             ViewHolder viewHolder = new ViewHolder();
             viewHolder.title = (TextView)vi.findViewById(R.id.online_mall_list_title); 		
             viewHolder.message = (TextView)vi.findViewById(R.id.online_mall_list_motto); 		
             viewHolder.flag = (ImageView)vi.findViewById(R.id.online_mall_flag_image); 
             vi.setTag(viewHolder);
     	}
        ViewHolder holder = (ViewHolder) vi.getTag();
        String name=shop_name.get(position);   
        holder.title.setText(name);
        holder.message.setText(shop_message.get(position));
        // The flag is cleared and hidden before each bind because a recycled row may still carry
        // the icon of the shop it showed before.
        holder.flag.setImageDrawable(null);
        holder.flag.setVisibility(View.GONE);
      	String view_option = shop_display.get(position);
      	// "U" shows the personal icon and "N" shows the delete-map icon; any other flag leaves the
      	// icon hidden. If loading the image runs out of memory, the error is logged and the view
      	// is still made visible.
      	if (view_option.equals("U")) {
        	try {
        		holder.flag.setImageResource(R.drawable.icon_personal);
            }catch(OutOfMemoryError e){ Log.e(THIS_MODULE, "out of memory error:"); }
             holder.flag.setVisibility(View.VISIBLE);
      	}
      	if (view_option.equals("N")) {
         	try {
         		holder.flag.setImageResource(R.drawable.icon_delete_map);
             }catch(OutOfMemoryError e){ Log.e(THIS_MODULE, "out of memory error:"); }
        	holder.flag.setVisibility(View.VISIBLE);
      	}    
        return vi;
    }
    private class ViewHolder{
    	private TextView title;
    	private TextView message;
    	private ImageView flag;
     }
}
} // end
