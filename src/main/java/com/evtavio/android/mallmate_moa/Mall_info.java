package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/*
 * Activity to handle Mall information displays
 */
public class Mall_info extends Activity {
	// Debugging stuff
	private static final String THIS_MODULE = "Mall_info";
	private LinearLayout screen_color;
	private String movies_url = " " ;
	private String movies_url2 = " " ;
	private String telephone_number = " ";
	private String mall_address = "";
	private String GPS_coordinates = "";
	private String trading_hours = "";
	private String how2get_there = "";
	private long row_id = 0;
	// Grid positions of the movie links, -1 when not shown
	private int movies_one = -1;
	private int movies_two = -1;
	private final ArrayList<String> mall_list_name = new ArrayList<String>(); 
	private final ArrayList<String> mall_list_id = new ArrayList<String>(); 
	private final ArrayList<String> mall_list_city = new ArrayList<String>(); 
	private final ArrayList<String> mall_list_province = new ArrayList<String>(); 
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate");
		setContentView(R.layout.mall_info1);
		screen_color = (LinearLayout) findViewById(R.id.mall_info_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		// Now read Mall info to finish displaying it...
		// Copy from DB in field...
		row_id = MallScoutActivity.MALLH_ROWID_LONG;
		// A single blank is shorter than the three characters getCount requires, so when no record
		// is found no movie cell is added.
		movies_url = " ";
		movies_url2 = " ";
		Cursor input_record = MallScoutActivity.mDbHelper.mall_basicinfo(
				MallScoutActivity.MALLH_ROWID_LONG);
		if (input_record != null){
			movies_url = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_movies_url"));
			movies_url2 = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_movies_url2"));
			// Now new info...
			telephone_number = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_telephone"));
			mall_address = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_address"));
			trading_hours = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_hours_text"));
			how2get_there = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_how2get_there"));
			GPS_coordinates = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_author"));
			input_record.close();
		} 
		// These are set only by getView when cells 5 and 6 are drawn, so until then a click on
		// those positions matches neither.
		movies_one = -1;
		movies_two = -1;
		GridView grid = (GridView) findViewById(R.id.info_gridview);
	    grid.setAdapter(new ImageAdapter(this));

	    // Now, respond to image selection...
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                int resp = position;
                // Positions 0 to 4 follow the order of mThumbIds in ImageAdapter. Reordering
                // either one needs the same change in the other.
                switch (resp){
                		case 0: display_mall_address(); // Address...
                				break;
                		case 1: display_trading_hours(trading_hours); // Trading hours...
                				break;
                		case 2: display_trading_hours(how2get_there); // How2get there...
                				break;
                		case 3: display_news(); // News...
                				break;
                		case 4: phone_mall(); // Phone...
                				break;
                }			
                // Video links...
    			if (position == movies_one)
    				off_to_the_movies(row_id, movies_url);
    			// Send user to URL associated with Movie and start Activity...
    			if (position == movies_two)
    				off_to_the_movies(row_id, movies_url2);

            }
     });
	}

	
	// help the user see what the news are by loading URL...
	private void display_news(){
		String country_name = "";
		String country_id = "";
		// Set the country_id of the selected mall...
		country_id = MallScoutActivity.List_mall_country_id.get(MallScoutActivity.selected_index);
		// request_country_list will refresh the static country lists...
		Mall_soldi.request_country_list();
		// Now load the malls matching this country and mall name...
		extract_mall_list(country_id);
		// Figure out name of city and state...
		String mall_id = "";
		String city_name = "";
		String province_name = "";
		// This assumes selected_index points at the same mall in both List_mall_country_id and
		// List_mall_mallid.
		mall_id = MallScoutActivity.List_mall_mallid.get(MallScoutActivity.selected_index);
		// If the mall is missing from the search result, or the search was interrupted, city and
		// province stay empty and are left out of the query.
		int x = mall_list_id.indexOf(mall_id);
		if (x >= 0){
			city_name = mall_list_city.get(x);
			province_name = mall_list_province.get(x);
		}	
		// Figure out country_name
		x = Mall_soldi.country_id.indexOf(country_id);
		if (x >= 0)
			country_name = Mall_soldi.country_names.get(x);
		String news_url = "www.google.com/search?q=";
		// Build the news search query from mall name and location...
		news_url = add_string(news_url, MallScoutActivity.MALL_NAME);
		// Names of one character or less are skipped, together with their + separator.
		if (city_name.length() > 1){
			news_url = news_url.concat("+");
			news_url = add_string(news_url, city_name);
		}	
		if (province_name.length() > 1){
			news_url = news_url.concat("+");
			news_url = add_string(news_url, province_name);
		}	
		if (country_name.length() > 1){
			news_url = news_url.concat("+");
			news_url = add_string(news_url, country_name);
		}	
		news_url = news_url.concat("&rls=en&tbm=nws");
		off_to_the_movies(row_id, news_url);
	}
	
	
	// Find associated mall info using MALL SOAP interface...
	// MALLs...
	private void extract_mall_list(final String country_id) {
    	// The lists are cleared first so that a failed or empty search leaves no entries from an
    	// earlier call.
    	mall_list_name.clear();
    	mall_list_id.clear();
    	mall_list_city.clear();
    	mall_list_province.clear();
    	// Internet comm can't be in UI thread...
		Thread thread = new Thread(new Runnable(){
			public void run() {
				// WebService soap operation...
		    	String function = "SearchMall";
		    	// Pass specific country and mall name to limit results...
		    	String parameters = "<CountryID>".concat(country_id) ;
		    	parameters = parameters.concat("</CountryID><Name>");
		    	parameters = parameters.concat(Mall_publish_1.xml_escape(MallScoutActivity.MALL_NAME));
		    	parameters = parameters.concat("</Name>");
		    	
				
				// Issue request and receive response...
				String XML_stuff = Mall_soap.call_soap(function, parameters);
				// XML function...
				int XML_index = 0;
				String Retrieved_value = "";
				ArrayList<String> Mall_keywords = new ArrayList<String>();
				ArrayList<String> Mall_values = new ArrayList<String>();
			    Mall_keywords.add("MallID"); // 0
				Mall_keywords.add("MallName"); // 1
				Mall_keywords.add("MallStatus"); // 2
				Mall_keywords.add("MallReservedDate"); // 3
				Mall_keywords.add("CategoryID"); // 4
				Mall_keywords.add("Name"); // 5
				Mall_keywords.add("StateName"); // 6
				if (XML_stuff != null){
					// Stop when too little is left to hold another <MALL> entry
					while(XML_index + 6 < XML_stuff.length()){
						XML_index=Mall_soldi.xml_extract(Mall_keywords, Mall_values, XML_index, XML_stuff, "MALL");
						if (XML_index >= 0) {
							// Mall_values is read by the same positions as Mall_keywords: 0
							// MallID, 1 MallName, 2 MallStatus, 5 Name, 6 StateName.
							Retrieved_value = Mall_values.get(2);
							// If mall is published, load it in local tables...
							if (Retrieved_value.equals("Published")){
								// All four lists grow together, so one index refers to the same
								// mall in each of them.
								mall_list_name.add(Mall_values.get(1));
								mall_list_id.add(Mall_values.get(0));
								mall_list_city.add(Mall_values.get(5));
								mall_list_province.add(Mall_values.get(6));
							}	
						} else { // ELSE XML_index < 0
								// A negative index from xml_extract ends the scan.
								XML_index = XML_stuff.length(); // Force exit...
						}	
					}
				}		
				// Clean up...
				Mall_keywords.clear();
				Mall_values.clear();
			}	
		});
		// join makes the caller wait until the request finishes. The lists are filled on the
		// worker thread and read only after join returns.
		thread.start();
		try {
			thread.join(); // Wait until done...
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	
	
	// Add string to existing string
	// It subsititues blanks with + for URL sake...
	// It also goes in search of & character that could make URL confused...
	private String add_string(String old_string, String new_portion){
		boolean got_char = false;
		// The whole joined string is rewritten, not only new_portion, so blanks and '&' already in
		// old_string are changed too. For example, add_string("q=", "A & B") returns "q=A++B".
		String new_string = old_string.concat(new_portion);
		String string2 = "";
		for (int i=0; i < new_string.length() ; i++){
			got_char = false;
			if (new_string.substring(i,i+1).equals(" ")){
				string2 = string2.concat("+");
				got_char = true;
			}	
			if (new_string.substring(i,i+1).equals("&")){
				got_char = true;
			}	
			if (got_char == false)
				string2 = string2.concat(new_string.substring(i,i+1));
		}	
		return string2;
	}
	
	
	// Notify user as to Mall address and GPS coordinates...
	private void display_mall_address() {
		String OKString = "";
		String GPS_string = "";
		OKString = getString(R.string.proceed);
		GPS_string = getString(R.string.gps_coordinates);
		GPS_string = GPS_string.concat(": ").concat(GPS_coordinates);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// With setCancelable(false), neither the back key nor a touch outside closes the dialog.
		// Only the button closes it, since AlertDialog buttons dismiss it by default.
		builder.setMessage(GPS_string)
				.setTitle(mall_address)
				.setCancelable(false)
				.setPositiveButton(OKString,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// Show the given text (trading hours or directions) in a dialog...
	private void display_trading_hours(String notification) {
		String OKString = "";
		OKString = getString(R.string.proceed);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The same dialog serves both trading hours and directions; only the text passed in
		// differs.
		builder.setMessage(notification)
				.setCancelable(false)
				.setPositiveButton(OKString,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	
	
	// Open the dialer with the stored phone number...
	private void phone_mall(){
		// ACTION_DIAL opens the dialer with the number filled in. The user still has to place the
		// call.
		Uri number = Uri.parse("tel:"+telephone_number);
    	Intent intent = new Intent(Intent.ACTION_DIAL,number);
    	startActivity(intent);
	}	

	
	
	// Go to Activity that will handle Movies URL...
	private void off_to_the_movies(long rowid, String movies_url){
		Intent i = new Intent(this, Mall_movies.class);
		i.putExtra("URL", movies_url);
		startActivityForResult(i, 0);
	}

	
	
	
	// Adapter class to handle images on the overview screen...
	public class ImageAdapter extends BaseAdapter {

		private Integer[] mThumbIds = { 
				R.drawable.home, 
				R.drawable.shopping_hours, 
				R.drawable.icon_how2get_there, 
				R.drawable.news, 
				R.drawable.icon_telephone_shop, 
		};

		private Integer[] mThumbs_text = { 
				R.string.mall_address, 
				R.string.shopping_hours, 
				R.string.how2get_there, 
				R.string.news_images,
				R.string.call_the_shop, 
		};
		
		private Context mContext;

		// Create a ViewHolder to store references
		// to the child views in the grid item...
		// Child views are image and text...
		private class ViewHolder{
			private ImageView thumb_image;
			private TextView title;
		}

		public ImageAdapter(Context c) {
			mContext = c;
		}

		/**
		 * The grid has five fixed cells plus one for each movie URL longer than two characters.
		 * With both URLs set, that gives 7 cells.
		 */
		public int getCount() {
			int add_slots = 0;
			int result_count = mThumbIds.length;
			if (movies_url.length() > 2){
				add_slots = add_slots + 1;
			}
			if (movies_url2.length() > 2){
				add_slots = add_slots + 1;
			}
			result_count = result_count + add_slots;
			return result_count;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		// Fill a grid cell for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			// View recycling, check if there is a View
			// we can re-use (convertView)
			View rowView;
			// If View is a new View, inflate it and set up the
			// ViewHolder to cache interior views
			if (convertView == null) {
				// Get the LayoutInflater for the current context
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// Inflate a new View, inflating the
				// grid_item.xml layout
				rowView = inflater.inflate(R.layout.grid_item, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.title = (TextView) rowView
						.findViewById(R.id.grid_item_text);
				viewHolder.thumb_image = (ImageView) rowView
						.findViewById(R.id.grid_item_image);
				rowView.setTag(viewHolder);
			} else {
				rowView = convertView;
			}
			ViewHolder holder = (ViewHolder) rowView.getTag();
			// Cells beyond the fixed five get no default text or image here.
			if (position < mThumbIds.length) {
				holder.title.setText(getString(mThumbs_text[position]));
				holder.thumb_image.setImageResource(mThumbIds[position]);
			}

			// TELEPHONE NUMBER
			if (position == 4) {
				holder.title.setText(telephone_number);
			}
			// Movies in PRE slot 5
			if (position == 5 && movies_url.length() > 2) {
				holder.title.setText(getString(R.string.movies));
				holder.thumb_image.setImageResource(R.drawable.movies);
				movies_one = position;
			}
			// Movies in PRE slot 6, or slot 5 when the first movie URL is not set
			if (position == (movies_url.length() > 2 ? 6 : 5) && movies_url2.length() > 2) {
				holder.title.setText(getString(R.string.more_movies));
				holder.thumb_image.setImageResource(R.drawable.movies);
				movies_two = position;
			}
			return rowView;
		}
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(THIS_MODULE, "onPause");
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(THIS_MODULE, "onResume");
	}

}
