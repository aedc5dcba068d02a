package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the stores of one mall, given by MALL_ROWID, filtered by the search text. Tapping a row
 * edits that store, and the buttons add a new store or copy stores from another downloaded mall.
 */
public class Online_stores_useredit extends Activity {

	private static final String THIS_MODULE = "Online_stores_useredit";

	private int mall_rowid = 0;
	private String shop_search_name = ""; // part of store name user is searching for

    /**
     * These are parallel lists refilled together by extract_retail_list; retailer_rowid maps a
     * list position to the store's database row.
     */
    private static ArrayList<String> retailer_name=new ArrayList<String>();            
    private static ArrayList<String> retailer_web_url=new ArrayList<String>();  
    private static ArrayList<String> retailer_logo_url=new ArrayList<String>();
    private static ArrayList<String> retailer_motto=new ArrayList<String>();
    private static ArrayList<String> retailer_display=new ArrayList<String>();
    private static ArrayList<String> retailer_alt_web=new ArrayList<String>();

    private static ArrayList<Integer> retailer_rowid=new ArrayList<Integer>();
    
	private LinearLayout screen_color;
	
	private static ArrayList<Integer> Online_mall_rowid = new ArrayList<Integer>(); // list of rowids
	private static ArrayList<String> Online_mall_name = new ArrayList<String>(); // mall names (downloaded online stores)

    
    private adapter_online_useredit adapter1;
    private boolean list_active=false;
    
    // the controls on the form
    private EditText search_name;
    private ImageButton online_list3_button_help;
    private ImageButton online_list3_button_add;
    private ImageButton online_list3_button_copy;

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(THIS_MODULE,"onCreate");
		
		// mall_rowid must be set before extract_retail_list, which queries by it.
		setRowIdFromIntent();
		// the add and copy screens write into the first floor of this mall, not of the default list
		Mall_sections_list.extract_sections(mall_rowid, "RELOAD");
		
		// This stays false until adapter1 exists, so onResume does not touch a null adapter.
		list_active=false;
		
		extract_downloaded_malls();

		// extract_downloaded_malls runs first because display_retailer_list uses its count to
		// decide whether copy is shown.
		extract_retail_list();
		
		display_retailer_list();
		
		// keep the soft keyboard hidden when the screen opens
		getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}
	
	//=============================se=================================


	private void display_retailer_list() {

		setContentView(R.layout.online_list3_listview);

		screen_color = (LinearLayout) findViewById(R.id.online_list3_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
	
		
		// get screen controls
		search_name=(EditText) findViewById(R.id.online_list3_search_name);
		online_list3_button_help=(ImageButton) findViewById(R.id.online_list3_button_help);
		online_list3_button_add=(ImageButton) findViewById(R.id.online_list3_button_add); 
		online_list3_button_copy=(ImageButton) findViewById(R.id.online_list3_button_copy); 


		int colour = MallScoutActivity.background_colour_cyan;
		if (MallScoutActivity.BACKGROUND_COLOR.equals("C") ){
			
			// screen background color is set to cream so use cream background for the buttons
			colour = MallScoutActivity.background_colour_cream;
		} 
		
		online_list3_button_help.setBackgroundColor(colour);
		online_list3_button_add.setBackgroundColor(colour);
		online_list3_button_copy.setBackgroundColor(colour);
		
		// if not more than one downloaded mall / online store then the copy button should be 
		// hidden
		if (Online_mall_name.size()<2) { // need at least two.
			online_list3_button_copy.setVisibility(View.INVISIBLE);
			// and also hide it's label
			TextView online_list3_text_copy = (TextView) findViewById(R.id.online_list3_text_copy);
			online_list3_text_copy.setVisibility(View.INVISIBLE);
		}
		
		// set up search listener
		// The search field is to limit list according to user typing.
		search_name.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int a, int b, int c) {

				// Every keystroke re-queries the database and refills the lists in place, so the
				// adapter sees the new contents.
				shop_search_name=search_name.getText().toString();	
				
				// re-load the list
				extract_retail_list();	
				adapter1.notifyDataSetChanged();

			}
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
		

	
		ListView listview = (ListView) findViewById(R.id.online_list3_listview);
		// The logo and motto lists are filled but not passed to the adapter.
		adapter1 = new adapter_online_useredit(this, retailer_name, retailer_web_url, retailer_alt_web, retailer_display);
		listview.setAdapter(adapter1);
		listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);
		listview.setFastScrollEnabled(true);
		
		// add listener for mouse clicks
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Position stays valid for retailer_rowid only because all the lists are cleared and
			// refilled together.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// call edit
				online_store_edit(retailer_rowid.get(position));

				adapter1.notifyDataSetChanged();

			}
		});

		
		 	   
		// register the buttons
   		register_button_listener();
		
		list_active=true;
		
	}
	
	//=============================se=================================
	private void register_button_listener() {
		
		online_list3_button_help.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				local_help();
			}
		});	
		
		online_list3_button_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Row id 0 opens the editor for a new store in this mall.
				online_store_edit(0);
			}
		});
		
		online_list3_button_copy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				online_store_editcopy();
			}
		});
		
	}
	
	//=============================se=================================
	// show the help screen for this list
	
	private void local_help(){
	
		Intent i = new Intent(this, Mall_download_help.class);
		
		// The help screen is told which layout to show through LAYOUT_ID.
		int map_id=R.layout.help_online2; 

        // add the layout id of the help screen
		i.putExtra("LAYOUT_ID", map_id);
        
        // launch intent
        startActivityForResult(i, 0);
	
	}
	
	//=============================se=================================
	// open the copy screen for this mall
	private void online_store_editcopy(){

		Intent intent = new Intent(this, Online_stores_editcopy.class);
		// The copy screen receives the current mall as its target.
		intent.putExtra("MALL_ROWID", mall_rowid);
		startActivityForResult(intent, 0);
	}
	
	
	//=============================se=================================
	
	private void online_store_edit(int rowid){

		Intent intent = new Intent(this, Online_stores_edit.class);
		intent.putExtra("SHOP_ROWID", rowid);   // identifies the shop being edited (0 = new)
		intent.putExtra("MALL_ROWID", mall_rowid);
		intent.putExtra("CALLER_ID", "U");
		startActivityForResult(intent, 0);
	}

	
	
	
	//=============================se=================================
	// builds the list of stores for this mall whose names contain
	// the search text
	
	private void extract_retail_list(){
		
		// clear any previous list
		retailer_name.clear();
		retailer_web_url.clear();
		retailer_logo_url.clear();
		retailer_motto.clear();
		retailer_alt_web.clear();
		retailer_display.clear();
		retailer_rowid.clear();

        Cursor SQL_shoplist_cursor = MallScoutActivity.mDbHelper.get_online_storelist(mall_rowid);
        if (SQL_shoplist_cursor != null) {
        	SQL_shoplist_cursor.moveToFirst();

        	while (!SQL_shoplist_cursor.isAfterLast()) {

				String shop_name = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_name"));

				// find an occurence of the search criteria anywhere in the shop name (ignoring case)
				boolean string_matches=true;
				// The search length is clamped to the shop name length so the loop bound below
				// never goes negative.
				int search_length=shop_search_name.length();
				if (search_length>shop_name.length()){
					search_length=shop_name.length();
				}
				// A search term longer than the name can never match.
				if(shop_search_name.length()>shop_name.length()){
					string_matches=false; // search term is longer than store name
				} else {      
					// This slides the term along the name, ignoring case. For example, "ar" in
					// "Mart" is checked at offsets 0 to 2 and matches at 1. An empty term matches
					// every store.
					for (int searching=0; searching<=shop_name.length()-search_length; searching++){
						if(shop_name.regionMatches(true, searching, shop_search_name, 0, search_length)){ 
							string_matches=true;
							// Pushing the index past the end stops the loop with string_matches
							// left true. Otherwise the last failed offset leaves it false.
							searching=searching+shop_name.length();   // found, stop searching
						} else {
							string_matches=false;
						}
					}  // end for straight search
				}  // end if minimum length search

				// All seven lists are appended together to keep them aligned by index.
				if (string_matches){
					retailer_rowid.add(SQL_shoplist_cursor.getInt(SQL_shoplist_cursor.getColumnIndex("_id")));
        		
					retailer_name.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_name")));

					retailer_motto.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_special_message")));

					retailer_web_url.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_url")));

					retailer_logo_url.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_url2")));

					retailer_alt_web.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_url3")));

					retailer_display.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_display")));
				}
				
				SQL_shoplist_cursor.moveToNext();

        	}			
		
        	// Make sure to close the cursor
        	SQL_shoplist_cursor.close();		

        }	 // if cursor not null
	}

	
	//========================extract_downloaded_malls==========
	private void extract_downloaded_malls() {
		// builds a list of the downloaded online stores
		
		Cursor header_cursor;       		
		// This local shadows the mall_rowid field, so the field keeps the mall passed in the
		// intent.
		int mall_rowid;
		String mall_name;
		Boolean this_is_a_downloaded_online_mall;
		
		// clear any previous list
		Online_mall_rowid.clear();
		Online_mall_name.clear();
				
				
		// get all mall headers
		header_cursor = MallScoutActivity.mDbHelper.fetch_mall_headers();
		
		if (header_cursor != null) { 	


			// set up for loop through all malls
			header_cursor.moveToFirst();
			while (!header_cursor.isAfterLast()) {
	
				mall_rowid = header_cursor.getInt(header_cursor.getColumnIndexOrThrow("_id"));	
				mall_name = header_cursor.getString(header_cursor.getColumnIndexOrThrow("Mall_name"));
				
				// how do we id an online mall:  because its name includes the online text
				this_is_a_downloaded_online_mall=false;   // start off pretending its not an online mall
				// The same tag test as in Online_stores_manage_list: the name must be strictly
				// longer than the tag and start with it.
				if (mall_name.length()>MallScoutActivity.online_stores.length()){  // long enough to hold the tag
					
					if (mall_name.substring(0, MallScoutActivity.online_stores.length()).equals(MallScoutActivity.online_stores)){
						// yes it is an online store
						this_is_a_downloaded_online_mall=true;
					}					
				}  // end if length long enough
				// but dont include the mall that we are currently downloading to
				if (mall_rowid==Mall_restore_3.new_mall_rowid){   // yes this is the download to mall
					// The download target is excluded even when it carries the tag.
					this_is_a_downloaded_online_mall=false;
				}
				
				
				if (this_is_a_downloaded_online_mall){
										
					// add online store name				
					Online_mall_name.add(mall_name);
					// add rowid
					Online_mall_rowid.add(mall_rowid);     	 
					

				} // ends is an online mall
				header_cursor.moveToNext();								   
	    	} // ends count for all malls
						
			// Make sure to close the cursor			
			header_cursor.close();
						
		}	 // if cursor not null		
	}

	
	//=============================se=================================
	private void setRowIdFromIntent() {
		
		Bundle extras = getIntent().getExtras(); 
		// Without extras the mall id stays 0.
		mall_rowid = 0;
		if(extras !=null) {
			mall_rowid= extras.getInt("MALL_ROWID"); 
		}			
	}
	
	//=============================se=================================

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(THIS_MODULE,"onPause");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the edit, add or copy screens re-reads the list with the current search
		// text.
		if (list_active) { // re-extract in case an item has been added / removed
			extract_retail_list();	
			adapter1.notifyDataSetChanged();
		}
	}    

	

}
