package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/** The user can select the origin or destination shop from the Mall selected by the user
 *  by searching the shop names. */
public class Mall_directions_set extends Activity{
	// Used in Logging
	private static final String THIS_MODULE = "Mall_directions_set";

	private adapter_shoplist_directions adapter;
	private LinearLayout screen_color;
	private EditText search_name;
	private String shop_search_name = "";
	private String option = " ";
	
	private TextView panel_title;
	
	// The complete list for passing on to the adapter
	private ArrayList<HashMap<String, String>> shop_rows = new ArrayList<HashMap<String, String>>();

	public static ArrayList<String> listview_shop_name = new ArrayList<String>();
	private static ArrayList<Integer> listview_rowid = new ArrayList<Integer>();
	/**
	 * The picked shop is returned to Mall_directions through these statics.
	 */
	public static String directions_shop_name = "";
	public static int directions_shop_rowid = 0;

	private long mall_rowid;

	@Override
    public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Log.d( THIS_MODULE, "onCreate" );

		setRowIdFromIntent();

        setContentView(R.layout.shoplist_listview);
        search_name = (EditText) findViewById(R.id.search_name);
		screen_color = (LinearLayout) findViewById(R.id.floor_shoplist_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
        panel_title = (TextView) findViewById(R.id.floor_name);
		// Any OPTION value other than "origin" gets the destination title.
		if (option.equals("origin"))
			panel_title.setText(R.string.origin_next_to_you);
		else
			panel_title.setText(R.string.destination_where_you_are_going);
        
		mall_rowid = MallScoutActivity.MALLH_ROWID_LONG;
		// Reset so that leaving without a pick returns rowid 0, which the caller ignores.
		directions_shop_name = "";
		directions_shop_rowid = 0;

		ListView listview = (ListView) findViewById(R.id.shoplist_list);
        adapter = new adapter_shoplist_directions(this, shop_rows);
        listview.setAdapter(adapter);
		listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);
		
		extract_shop_list();

		// Filter the shop list as the user types
		search_name.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				shop_search_name = search_name.getText().toString();
				// The whole list is queried again and rebuilt on every text change.
				extract_shop_list();
			}  

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			public void afterTextChanged(Editable arg0) {
			} 
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Return the selected shop to the calling activity
				int rowid = listview_rowid.get(position);
				directions_shop_name = listview_shop_name.get(position);
				directions_shop_rowid = rowid;
				finish();
			}
		});
		
	}
	    
	/** Compile the list of shops in this mall */
	private void extract_shop_list(){

		// Get the shops in this mall sorted by name
    	Cursor SQL_shoplist_cursor = DB_control.get_shoplist_and_more(mall_rowid, "name");
		
		shop_rows.clear();
		listview_shop_name.clear();
		listview_rowid.clear();
    	if (SQL_shoplist_cursor != null){
			SQL_shoplist_cursor.moveToFirst();
			while (SQL_shoplist_cursor.isAfterLast() == false) {
				// Column 0 is the shop rowid.
				int shop_rowid = SQL_shoplist_cursor.getInt(0);
				String shop_name = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_name"));
				String floor_name = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mall_section"));
				String building_name = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("malls_building_name"));
				int iconid = SQL_shoplist_cursor.getInt(SQL_shoplist_cursor.getColumnIndex("mallc_iconid"));
				String display_category = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallc_description"));
				if (building_name!=null && !building_name.equals(" ") && building_name.length()!=0)
					floor_name = building_name.concat(".").concat(floor_name);
				
				// Determine if the search term matches something in the shop name
				boolean string_matches = false;
				// Case-insensitive substring match; an empty search matches every shop. A search
				// longer than the name never matches, so "zara home" does not match "Zara".
				int search_length = shop_search_name.length();
				for (int i=0;i<=shop_name.length()-search_length;i++){
					if (shop_name.regionMatches(true, i, shop_search_name, 0, search_length)){
						string_matches = true;
						// Skip to the end of the string
						i = i + shop_name.length();
					}
    			}
				// Shops with icon id 47 are never listed, whatever the search.
				if (iconid==47)
	    			string_matches = false;

    			if (string_matches){
					HashMap<String, String> map = new HashMap<String, String>();
	   	    		map.put("SHOP_NAME", shop_name);
	   	    		map.put("SHOP_CATEGORY", display_category);
	   	    		map.put("SHOP_FLOOR", floor_name);
    				listview_shop_name.add(shop_name);
    				listview_rowid.add(shop_rowid);
	   	    		shop_rows.add(map);
    			}
    			// Add the next shop on the list if there is one
    			SQL_shoplist_cursor.moveToNext();
			}
			SQL_shoplist_cursor.close();
    	}	

    	adapter.notifyDataSetChanged();
	}

    @SuppressWarnings("static-access")
	private void setRowIdFromIntent(){
    	Bundle extras = getIntent().getExtras();
		option = extras != null ? extras.getString("OPTION") : null;
    }	
    
    @Override
    protected void onPause(){
    	super.onPause();
		Log.d( THIS_MODULE, "onPause" );
	}

	@Override
    protected void onResume(){
		super.onResume();
		Log.d( THIS_MODULE, "onResume" );
		return;
	}

	@Override
    protected void onDestroy(){
		super.onDestroy(); 
		Log.d( THIS_MODULE, "onDestroy" );
		if (shop_rows!=null)
			shop_rows.clear();
		// listview_shop_name is public static, so clearing it also empties it for any other
		// reader.
		if (listview_shop_name!=null)
			listview_shop_name.clear();
		if (listview_rowid!=null)
			listview_rowid.clear();
		return;
	}
	
        	
}
