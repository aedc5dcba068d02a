/*
 * Lists the malls published online for the selected country, tags those already saved locally, and
 * starts a download for the tapped mall. When the download returns with a new row id, it records
 * stats, reports a sale and closes. The flow runs through display_online_options, then
 * extract_available_list, which makes a blocking web-service call, and then the DB duplicate
 * tagging. A tap goes to buy_mall, which starts Mall_buy_two. On return, onResume calls
 * activate_map. Mall_restore_2.new_mall_rowid is shared state: -1 means no install is pending, and
 * it goes back to -1 after activation.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Scanner;

public class Online_stores_download extends Activity{
	
	private static final String THIS_MODULE = "Online_stores_download";
	/**
	 * Raw SOAP response, written from worker threads; extraction sets it to null once parsed.
	 */
	private static String XML_stuff = "";
	
	/**
	 * Three parallel lists in which the same index is the same mall; the msg list holds "" or the
	 * already-present note. They are static, so every instance shares them, and each extraction
	 * clears them.
	 */
	private static ArrayList<String> available_mall_name = new ArrayList<String>();
	private static ArrayList<String> available_mall_id = new ArrayList<String>();
	private static ArrayList<String> available_mall_msg = new ArrayList<String>();
	
	/**
	 * Set only when Mall_buy_two is launched, so onResume activates a map only after returning
	 * from that purchase.
	 */
	private boolean download_in_progress = false;
	private String mall_id = "";
	private String mall_name = "";
	
	private LinearLayout screen_color;
	private adapter_online_malls_available adapter1;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE,"onCreate");
		display_online_options();

	}	
	
	private void display_online_options(){
		// Extract available malls from the web service then display them
		int saved_mall_located;
		extract_available_list();

		// Gives the "(" + list_already_present + ")" text shown next to malls already saved.
		String dup_msg = "(".concat(getString(R.string.list_already_present)).concat(")");
		
		// Extract list from SQL then tag those already saved
		Cursor SQL_header_list = MallScoutActivity.mDbHelper.fetch_mall_headers();
		if (SQL_header_list != null){
			SQL_header_list.moveToFirst();
			while (SQL_header_list.isAfterLast() == false){
				String saved_mall_name = SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mall_name"));
				// indexOf finds only the first entry with that exact name, so only that entry gets
				// tagged.
				saved_mall_located = available_mall_name.indexOf(saved_mall_name);
				if ( saved_mall_located >= 0){
					available_mall_msg.set(saved_mall_located, dup_msg);
				}
		    	SQL_header_list.moveToNext();
			}
			SQL_header_list.close();
		}
		
		// The layout is set only after the blocking fetch, so the list is complete when shown.
		setContentView(R.layout.online_list1_listview);
		download_in_progress = false;
		
		screen_color = (LinearLayout)findViewById(R.id.online_list1_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		ListView listview = (ListView)findViewById(R.id.online_list1_listview);

    	adapter1 = new adapter_online_malls_available(this,available_mall_name,available_mall_msg);
    	listview.setAdapter(adapter1);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent,	View view, int position, long id){
    			// Start buy transaction
    			buy_mall(position);
    		}
    	});
    	listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);

	}
	
	private void buy_mall(int position){
		
		// CHECK DUPLICATES
		mall_name = available_mall_name.get(position);
		mall_id = available_mall_id.get(position);
		
		// Scans every saved header; one exact name match is enough to block the purchase.
		boolean duplicate = false;
		Cursor SQL_header_list = MallScoutActivity.mDbHelper.fetch_mall_headers();
		if (SQL_header_list != null){
			SQL_header_list.moveToFirst();
			while (SQL_header_list.isAfterLast() == false){
				String saved_mall_name = SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mall_name"));
				if (mall_name.equals(saved_mall_name)){
					duplicate = true;
				}
		    	SQL_header_list.moveToNext();
			}
			SQL_header_list.close();
		}
		if (duplicate){
			Toast.makeText(Online_stores_download.this,getString(R.string.duplicate_online),Toast.LENGTH_SHORT).show();
		}else{
			// -1 means no other install is pending; otherwise the user is told one is in progress.
			if (Mall_restore_2.new_mall_rowid == -1){
				// Buy transaction
				download_in_progress = true;
				Intent i = new Intent(this, Mall_buy_two.class);
				i.putExtra("BUY_TYPE","Online");
				i.putExtra("MALL_ID",available_mall_id.get(position));
				i.putExtra("MALL_NODE","");
				i.putExtra("MALL_NAME",mall_name);
				i.putExtra("CITY_NAME","");
				i.putExtra("PROVINCE_NAME","");
				i.putExtra("COUNTRY_NAME","");
				i.putExtra("REGION_ID","");
				i.putExtra("OPTION","SEARCH1");
				// The result is not read through onActivityResult; onResume handles the return
				// through download_in_progress.
				startActivityForResult(i, 0);
			}else{
				Toast.makeText(Online_stores_download.this,getString(R.string.install_in_progress),Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private void activate_map(){
	// Pass sales count to the web service
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run(){
                String function = "AddToSalesCount";
                String sale_type = "P";
                String parameters = "<MapID>".concat(Mall_restore_2.new_mall_mapid).concat("</MapID><Sale>").concat(sale_type).concat("</Sale>");
                // The call is made when TESTING_MODE has at most six characters or its first seven
                // characters differ from "va bene".
                if ((MallScoutActivity.TESTING_MODE.length() <= 6) || (!MallScoutActivity.TESTING_MODE.substring(0,7).equals("va bene"))){
                	XML_stuff = Mall_soap.call_soap(function, parameters);
                }
            }
        });
        thread.start();
        
    	// Set statistics then activate the map
	   	int map_identity = pack(Mall_restore_2.new_mall_mapid);
	    Log.i(THIS_MODULE, "MAP ACTIVATED now:"+MallScoutActivity.current_date+",mall id:"+mall_id+",map id:"+map_identity+",name:"+mall_name+",rowid:"+Mall_restore_2.new_mall_rowid);
	    MallScoutActivity.mDbHelper.update_M_stats1(Mall_restore_2.new_mall_rowid, MallScoutActivity.current_date, MallScoutActivity.current_date, MallScoutActivity.current_date, MallScoutActivity.android_identity, map_identity, "",null," ",mall_id);

	   	// The new mall becomes the current online mall, and Online_stores is flagged to refresh,
	   	// only when no online row is set yet.
	   	if (MallScoutActivity.online_rowid <= 0){
	   		Online_stores.update_display = true;
	   	   	MallScoutActivity.online_rowid = Mall_restore_2.new_mall_rowid;
	   	   	MallScoutActivity.mall_id = mall_id;
	   	   	MallScoutActivity.MALL_NAME = mall_name;
	   	}

	    // Reset so later resumes do not activate the map again and buy_mall accepts a new
	    // purchase.
	    Mall_restore_2.new_mall_rowid = -1;
	    
	}
	
	// Convert from string to integer
	private static int pack (String integer_string){
			Scanner mdb2 = new Scanner(integer_string);
			int numeric_value = 0;
			if (mdb2.hasNext()){
				numeric_value = mdb2.nextInt();
			}
			mdb2.close();
			return numeric_value;
	}
	
	private void extract_available_list(){
		// Cleared on the calling thread before the worker starts filling them.
		available_mall_name.clear();
		available_mall_id.clear();
		available_mall_msg.clear();
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run(){
                String function = "SearchMall";
                String parameters = "<CountryID>".concat(MallScoutActivity.online_stores_country_id).concat("</CountryID><Name></Name>");
                XML_stuff = Mall_soap.call_soap(function,parameters);
                int XML_index = 0;
                
                // MALL extraction
                ArrayList<String> Mall_keywords = new ArrayList<String>();
                ArrayList<String> Mall_values = new ArrayList<String>();
                Mall_keywords.add("MallID");
                Mall_keywords.add("MallName");
                Mall_keywords.add("MallStatus");
                Mall_keywords.add("MallReservedDate");
                Mall_keywords.add("CategoryID");
                Mall_keywords.add("Name");
                Mall_keywords.add("StateName");
                if (XML_stuff != null){
	                // Keeps parsing while more than six characters remain after XML_index.
	                while (XML_index + 6 < XML_stuff.length()){
	                	// Extract next mall entry
	                	XML_index  = Mall_soldi.xml_extract (Mall_keywords, Mall_values, XML_index, XML_stuff,"MALL");
	                	if (XML_index >= 0){
	                		String mall_name = Mall_values.get(1);
	                		String status = Mall_values.get(2);
	                		// A name longer than the online_stores prefix that does not start with
	                		// it gets its status blanked, so it is dropped; names no longer than
	                		// the prefix are not filtered.
	                		if ((mall_name.length() > MallScoutActivity.online_stores.length())&&(! mall_name.substring(0, MallScoutActivity.online_stores.length()).equals(MallScoutActivity.online_stores))){
	                			status = "";
	                		}
	                		// Only entries whose status is Published reach the three lists, each
	                		// with an empty message.
	                		if (status.equals("Published")){
		                		available_mall_name.add(mall_name);
		                		available_mall_id.add(Mall_values.get(0));
		                		available_mall_msg.add("");
	                		}
	                	}else{
	                		// Jumps to the end so the while loop stops.
	                		XML_index = XML_stuff.length();
	                	}
	                }
                }
                
                Mall_keywords.clear();
                Mall_values.clear();

                XML_stuff = null;
            }
        });
        thread.start();
        try {
			// join makes the caller wait until the call and parsing finish, so the lists are full
			// on return; an interrupt is only printed.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
		Log.d(THIS_MODULE,"onPause");
	}
	
	//================================================================
	// ON RESUME
	//================================================================
	@Override
	protected void onResume(){
		super.onResume();
		Log.d(THIS_MODULE,"onResume");

		// Manage automatic update
		Log.i(THIS_MODULE,"download in progress:"+download_in_progress+",new mall rowid:"+Mall_restore_2.new_mall_rowid);

		if (download_in_progress){
			download_in_progress = false;
			// A row id above 0 means Mall_buy_two created a new mall row; otherwise the list
			// simply stays open.
			if (Mall_restore_2.new_mall_rowid > 0){
				// Go directly to the end and then activate this one
				activate_map();
				finish();
			}
		}
	}	
}
