/*
 * Lists the maps a user has saved on the server and lets each one be published from a table of
 * buttons. A click on the logon button reads the credentials and fetches the saved maps. It then
 * fetches the malls this scout maintains and joins the two by mall name, giving each map a mall ID
 * and status before the table is drawn. Every server call runs on a worker thread that the calling
 * method joins at once, so results land in shared fields such as the parallel lists and rcode
 * before the next step reads them. A successful publish also records the current date against the
 * matching local mall row.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Mall_publish_1 extends Activity {
	
    private static final String THIS_MODULE = "Mall_publish_1" ;

    private Button go_button;
    private EditText userid;
    private EditText password;     
 	/**
 	 * Filled from the logon fields inside the first worker thread and reused by the later calls,
 	 * so list_my_malls and publish_map send whatever was typed when the button was last pressed.
 	 */
 	private String user_name = " ";
 	private String user_password = " ";
 	private String request_function = " "; 
 	/**
 	 * Written by publish_map's worker thread and read afterwards in the click handler to choose
 	 * the success message; " " means no matching scout mall was found.
 	 */
 	private String mall_matched_status = " ";
 	
 	/**
 	 * Shared by both parsers: the code reads map_values by the same positions as map_keywords, so
 	 * index 2 is MapID in the saved-map parse but MallStatus in the scout-mall parse.
 	 */
 	private ArrayList<String> map_keywords = new ArrayList<String>();
 	private ArrayList<String> map_values = new ArrayList<String>(); 
 	/**
 	 * These seven lists are parallel: index i in each refers to the same saved map, so every add,
 	 * clear and set must keep them the same length and order.
 	 */
 	private ArrayList<String> list_mall_name = new ArrayList<String>();
    private ArrayList<String> list_mall_update = new ArrayList<String>();
    private ArrayList<String> list_mall_saveid =  new ArrayList<String>();
    private ArrayList<String> list_mall_savetype = new ArrayList<String>();
    private ArrayList<String> list_mall_mallID =  new ArrayList<String>();
    private ArrayList<String> list_mall_status =  new ArrayList<String>();
    /**
     * Local database row of the mall with the same name, or 0 when none was found; 0 makes the
     * publish handler skip the local date update.
     */
    private ArrayList<Integer> list_mall_rowid =  new ArrayList<Integer>(); 	
 	
	/**
	 * Shared between the worker threads and the UI thread; it holds the last server return code,
	 * or 8 set locally by publish_map, and is read only after the writing thread has been joined.
	 */
	private int rcode;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(THIS_MODULE, "onCreate" );	
        
        /* prepare visual environment */
        setContentView(R.layout.userid_logon);

        userid = ( EditText) findViewById(R.id.userid_name);
        password = ( EditText) findViewById(R.id.password_text);
        
        // Prefills the fields with the credentials that publish_map stores in MallScoutActivity.
        userid.setText(MallScoutActivity.scout_userid);
        password.setText(MallScoutActivity.scout_password);
        go_button = (Button)findViewById(R.id.start_button);
        register_button_listener();
        
    } /* onCreate */
	
			
    private void register_button_listener() {    
       	go_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				extract_list_saved_maps();  
				}
    	});           
    } /* register_button_listener */
 
    /**
     * Loads the saved maps, then the scout's malls, then draws the table and links each map to a
     * local row id; the order matters because list_my_malls and the row id loop both index into
     * the lists this method fills.
     */
    private void extract_list_saved_maps(){
    	/* ask the server for the maps saved by this user */
    	
    	Thread thread = new Thread(new Runnable(){
    		@Override
    		public void run() {   		
    		      	
    			String function;	
    			int XML_end ;
    			int XML_index;
    			String XML_stuff;
    			
                /* read credentials from the screen */  
              	user_name = userid.getText().toString();
              	// Read inside the worker thread; the values stay in the fields for the later
              	// calls.
              	user_password = password.getText().toString();
              	
                function = "PopulateSavedMaps" ;
    			
     
                /* build parameter string */
                String parameters = "<UserID>" 
                	+ xml_escape(user_name) 
                	+ "</UserID>" 
                	+ "<UserPassword>" 
                	+ xml_escape(user_password) 
                	+ "</UserPassword>";

                /* call soap function */
                XML_stuff = Mall_soap.call_soap(function, parameters);   
     
                XML_end = XML_stuff.length();
                XML_index = 0; 

                // The keywords are rebuilt on each call because list_my_malls replaces them with
                // its own set.
                map_keywords.clear();
                map_values.clear();
        		map_keywords.add("MallName");
        		map_keywords.add("Date");
        		map_keywords.add("MapID");
        		map_keywords.add("MapType");
         	    map_keywords.add("retcode");
         	    
         	   // All parallel lists are cleared together so a second button press does not append
         	   // to the results of the first.
         	   list_mall_name.clear();
         	   list_mall_update.clear();
         	   list_mall_saveid.clear();
         	   list_mall_savetype.clear();
         	   list_mall_mallID.clear();
         	   list_mall_status.clear();
         	   list_mall_rowid.clear();
    			
                while ( ( XML_index + 6) < XML_end )  
                {
             	   // Each call is given the current position and returns the position to continue
             	   // from, or a negative value, which ends the loop.
             	   XML_index = Mall_soldi.xml_extract(map_keywords, map_values, XML_index, XML_stuff, "MAP");	  
             	   if ( XML_index >= 0)
                 	{
                 		list_mall_name.add(map_values.get(0));
                 		list_mall_update.add(map_values.get(1));
                 		list_mall_saveid.add(map_values.get(2));
                 		list_mall_savetype.add(map_values.get(3));
                 		// Placeholders keep the lists aligned; list_my_malls overwrites ID and
                 		// status by name match, and the row id loop in the caller fills rowid.
                 		list_mall_mallID.add(" ");
                 		list_mall_status.add(" ");
                 		list_mall_rowid.add(0);
                 	}  		  
                 	else
                 	{
                 		XML_index = XML_end;};  // exit the processing
                }		
                
             	// Kept so display_list_saved_maps can report return codes 4 and 8 when no map was
             	// listed.
             	rcode = Mall_soldi.get_retcode( XML_stuff, "KAARTE");
           	
    		}
    	});
    	thread.start();
    	
		// now we wait...
		try {
		// Blocks until the worker has filled the lists and rcode; without the join the following
		// steps would read empty or partial lists.
		thread.join();
		} catch (InterruptedException e) {
				e.printStackTrace();
		}
		  	   
		/* now get the malls maintained by this scout from the server */
		list_my_malls();
    	
		/* now we list the saved maps on the screen with the option to publish them */
 		display_list_saved_maps();
 		
 		/* try to populate the rowid of the saved maps */
 		for (int i = 0; i<MallScoutActivity.List_mall_names.size(); i++){
 			// Copies the local row id onto the first saved map with the same name; indexOf is
 			// case-sensitive and matches only the first entry, so a second map of the same mall
 			// keeps 0.
 			String m_name = MallScoutActivity.List_mall_names.get(i);
 			int x1 = list_mall_name.indexOf(m_name);
 			if (x1 >= 0){
 				list_mall_rowid.set(x1, MallScoutActivity.List_mall_rowid.get(i));
 			}
 		}
    	
    } /* extract_list_saved_maps */
	
    /**
     * Rebuilds the screen as a table with a header row and one row per map of type SAVED; maps of
     * other save types are parsed but not shown.
     */
    private void display_list_saved_maps() {
    	/* lay out all saved malls */
    	
        String last_update;
        String origin;
    	long lowest_value;
    	long difference;
    	int last_mall_updated;
    	
		// Only return codes 4 and 8 produce a message here; an empty list with any other code just
		// shows the header row.
		if (list_mall_name.size() == 0){
			/* we could not list the saved maps */
			
			if (rcode == 4 ){
				Toast.makeText(Mall_publish_1.this, getString(R.string.userid_not_found), Toast.LENGTH_LONG).show();
			} ; 			
		    if (rcode == 8){
				Toast.makeText(Mall_publish_1.this, getString(R.string.wrong_password), Toast.LENGTH_LONG).show();
			};  
		};
		
		setContentView(R.layout.mall_floor_list_table);
		final RelativeLayout screen_color = (RelativeLayout) findViewById(R.id.mall_floor_list_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
  
		final TextView display_message = (TextView)findViewById(R.id.table_message);
		final TableLayout main_table = (TableLayout) findViewById(R.id.table_mlist);
		main_table.removeAllViews();
		
		// The invisible button fills the first column of the header so the date heading sits above
		// the names rather than above the publish buttons.
		Button blank_button = new Button(this);
		blank_button.setVisibility(View.INVISIBLE);
		TableRow hdr_row = new TableRow(this);
		TextView hdr_date = new TextView(this);
		hdr_date.setText(getString(R.string.date_last_saved));
		hdr_date.setTextColor(Color.BLACK);	
		hdr_row.addView(blank_button);
		hdr_row.addView(hdr_date);
		main_table.addView(hdr_row);
		
		/* find the most recently saved map */
		lowest_value = 999999999;
		last_mall_updated = -1;
		// Picks the SAVED map with the smallest difference from current_date: with differences 3
		// and 10 the first wins, a tie keeps the earlier row because the test is strict, and a
		// difference at or above the 999999999 start is never picked.
		for (int i2 = 0; i2 < list_mall_name.size(); i2 ++){									
			if ( (list_mall_savetype.get(i2).equals("SAVED") ) ){
 						/* only our own maps */
 					last_update = list_mall_update.get(i2);
					difference = MallScoutActivity.date_difference(last_update, MallScoutActivity.current_date);
 					if (difference < lowest_value){
 						last_mall_updated = i2;
 						lowest_value = difference;
 					}
    			}
		}							
		
		for(int i = 0; i < list_mall_name.size(); i++){
			origin = " ";
    		if (list_mall_savetype.get(i).equals("SAVED") ){origin="S";};					    		
			if (origin.equals("S") ){
	    		TableRow newRow = new TableRow(this);
	    		TextView nameCol = new TextView(this);
	    		nameCol.setLines(3);
	    		Button publish_button = new Button(this);
	    		publish_button.setText(getString(R.string.publish));
	    		String edited_date = MallScoutActivity.format_date( list_mall_update.get(i) );
	    		if (last_mall_updated == i){
	    			publish_button.setBackgroundColor(Color.CYAN);
	    			publish_button.setTextColor(Color.BLACK);
	    		}
	    		nameCol.setText(list_mall_name.get(i).concat("\n").concat(edited_date) );
	    		nameCol.setTextColor(Color.BLACK);
	       		// The tag carries the index into all the parsed lists, not the table row number,
	       		// since non-SAVED maps get no row.
	       		publish_button.setTag(i);
	       		publish_button.setOnClickListener(new View.OnClickListener(){
	    			public void onClick(View v) { 
	    				int id = (Integer)v.getTag();
	    				int ret_code = publish_map(id);
	    				if (ret_code == 0){
	    					v.setBackgroundColor(Color.GREEN);
	    					if (mall_matched_status.equals("Published")){
		    					Toast.makeText(Mall_publish_1.this, getString(R.string.operation_successful), Toast.LENGTH_LONG).show();
		    					Log.i( THIS_MODULE, "publish request successful" );
	    					}else{
	    						Toast.makeText(Mall_publish_1.this, getString(R.string.request_to_publish), Toast.LENGTH_LONG).show();
	    						Log.i( THIS_MODULE, "request to publish sent" );	    						
	    					};
	    					/* record the date of last publication */
	    					int mall_rowid = list_mall_rowid.get(id);
	    					// 0 means no local row matched by name, so neither the database nor
	    					// the in-memory date is touched.
	    					if (mall_rowid > 0){
	    						/* update in DB */
	    						MallScoutActivity.mDbHelper.update_M_stats3(mall_rowid, MallScoutActivity.current_date);   							
	    						/* update in memory */
	    						int x1 = MallScoutActivity.List_mall_rowid.indexOf(mall_rowid);
	    						// Keeps the cached publication date in step with the database row
	    						// just updated.
	    						if (x1 >= 0){
	    							MallScoutActivity.List_mall_last_publication.set(x1, MallScoutActivity.current_date);
	    						} 
	    					}
	    				}else{
	    					// 8 is set locally by publish_map when the mall has no ID from the
	    					// scout's list. The generic failure toast follows it as well.
	    					if (ret_code == 8){
	    						Toast.makeText(Mall_publish_1.this, getString(R.string.mall_not_yours), Toast.LENGTH_LONG).show();
	    					}
	    					v.setBackgroundColor(Color.RED);
	    					Toast.makeText(Mall_publish_1.this, getString(R.string.operation_failed), Toast.LENGTH_LONG).show();
	    					if (ret_code != 8){
	    						Toast.makeText(Mall_publish_1.this, Mall_soldi.retcode_message, Toast.LENGTH_LONG).show();
	    						display_message.setText(Mall_soldi.retcode_message);
	    					}else{
	    						display_message.setText(getString(R.string.mall_not_yours));
	    					}
	    				};
    				    Log.i( THIS_MODULE, "rc from publish attempt:" + ret_code 
    				        + ",mall status:" + mall_matched_status);
	    			}
	    		});   
	    		newRow.addView(publish_button);
	      		newRow.addView(nameCol);
				main_table.addView(newRow);
			}; /* if malls of one kind */
		};  /* for each shop on the screen */
    }  /* display_list_saved_maps */
	
    /**
     * Runs the publish request on a worker thread and joins it, returning the rcode it left: 8
     * when no scout mall matches the map's name, otherwise the server's code, with 0 treated as
     * success by the caller.
     */
    private int publish_map(int row_no){
    	/* ask the server to publish the saved map */
    	
    	Thread thread = new Thread(new Runnable(){
    		@Override
    		public void run() {
    	    	int i; 
    	    	String mall_name;
    	    	String mall_id;
    	    	String save_id;

    			rcode = 0 ; 
    	    	
    	    	save_id = list_mall_saveid.get(row_no);
    	    	mall_name = list_mall_name.get(row_no); 
    	    	/* find id and status of mall */
    	    	mall_id = " ";
    	    	mall_matched_status = " ";
    	    	// Scans every map with the same name and keeps the last match; ID and status come
    	    	// from list_my_malls, so a name the scout does not maintain leaves the " "
    	    	// placeholder.
    	    	for ( i = 0; i < list_mall_name.size(); i ++){   	    	
      	    		if (list_mall_name.get(i).equals(mall_name)){
      	    			/* our mall */
      	    			mall_id = list_mall_mallID.get(i);
      	    			mall_matched_status = list_mall_status.get(i);
      	    		};
      	    	};
				if ( mall_id.equals(" ") ){    	
    	    	   /* the mall is not ours */
    	           rcode = 8;
    	           Log.i( THIS_MODULE, "map not yours. sending rc=8" );
				}else{
	                /* remember scout user credentials */
	                if ( !MallScoutActivity.scout_userid.equals(user_name) ){
				    	MallScoutActivity.change_preferences("scout_userid_name", user_name);
				    	MallScoutActivity.scout_userid = user_name;
	                }
	                MallScoutActivity.scout_password = user_password;
		    	    request_function = "PublishSavedMap" ; 
		    	    if ((mall_matched_status.equals("Published")) || (mall_matched_status.equals("Approved"))){
		    	    };
		    	    
		             
		             /* build parameter string */
		             String parameters = "<SaveMapID>" + save_id + "</SaveMapID>" 
		            		 + "<MallID>" + mall_id + "</MallID>" 
		            		 + "<UserID>";
		             
		             // Only the user name and password pass through xml_escape; the save id, mall
		             // id and device identity are inserted as they are.
		             parameters = parameters.concat(xml_escape(user_name)) 
		                 + "</UserID>" 
		                 + "<UserPassword>" + xml_escape(user_password) + "</UserPassword>"
		                 + "<AndroidSerial>" + MallScoutActivity.android_identity + "</AndroidSerial>" ;
		 
		             /* call soap function */
		             String XML_stuff = Mall_soap.call_soap(request_function, parameters);
		                 
		             /* find the return code */
		             rcode = Mall_soldi.get_retcode( XML_stuff, "PUBLISHSAVEDMAP");
		             Log.i( THIS_MODULE, "rc from publish map:" + rcode + ",msg:" 
		            		 + Mall_soldi.retcode_message );			

		    	};
    		}
    	});
    	thread.start();
    	
		// now we wait...
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}	
    	// Read after the join, so it holds the value written by the worker thread.
    	return rcode;

    } /* publish_map */		  
    
    /**
     * Waits for its thread, so list_mall_mallID and list_mall_status hold their values when it
     * returns.
     */
    private void list_my_malls(){
    	/* get the name, ID and status  of all malls mantained by this scout */
    	
    	Thread thread = new Thread(new Runnable(){
    		@Override
    		public void run() {
                /* get list of mall names from the server */
              	String function;
    			String XML_stuff;
    			int XML_end ;
    			int XML_index;
    			String parameters; 
    			
          		// Fetches the malls this scout maintains and copies their ID and status onto every
          		// saved map whose name matches, ignoring case.
          		function = "ListScoutMalls" ;

    			/* build parameter string */
                parameters = "<UserID>" 
                    + xml_escape(user_name) 
                    + "</UserID>" 
                    + "<UserPassword>" 
                    + xml_escape(user_password) 
                    + "</UserPassword>";

                XML_stuff = Mall_soap.call_soap(function, parameters);
    			
                // Replaces the keyword set left by the saved-map parse, so map_values is read by
                // these three positions.
                map_keywords.clear();
                map_values.clear();
        		map_keywords.add("MallName");
        		map_keywords.add("MallID");
        		map_keywords.add("MallStatus");

        		// Results go into local lists first and are matched by name afterwards, so the
        		// scout's mall order need not follow the saved-map order.
        		ArrayList<String> my_malls_name = new ArrayList<String>();
        		ArrayList<String> my_malls_ID = new ArrayList<String>();
        		ArrayList<String> my_malls_status = new ArrayList<String>();
        		my_malls_name.clear();
        		my_malls_ID.clear();
        		my_malls_status.clear();
        		
                /* populate variabels with returned values */
    		    XML_index = 0;
                XML_end = XML_stuff.length();  
     
                // Stops when fewer than seven characters remain after the position or the
                // extractor returns a negative index; with a 20-character reply, parsing ends once
                // the position reaches 14.
                while ( ( XML_index + 6) < XML_end )  
                {
                	XML_index = Mall_soldi.xml_extract( map_keywords, map_values, XML_index, XML_stuff, "LISTSCOUTMALLS");                          
                	if ( XML_index >= 0)
                	{
                		my_malls_name.add( map_values.get(0) );
                		my_malls_ID.add( map_values.get(1) );
                		my_malls_status.add( map_values.get(2) );
                	}  		  
                	else
                	{XML_index = XML_end;};  // exit the processing
                	
                }

         		/* compare mall names, set ID and status for the ones which match */
         		String saved_mall_name;
         	
         		for(int i = 0; i < list_mall_name.size(); i++){
         			saved_mall_name = list_mall_name.get(i);
         			for ( int i2 = 0; i2 < my_malls_name.size(); i2++){
         				// If several scout malls match one name, the last one wins; saved maps
         				// with no match keep the " " ID that publish_map treats as not the
         				// scout's.
         				if (my_malls_name.get(i2).equalsIgnoreCase(saved_mall_name)){
         					list_mall_mallID.set(i, my_malls_ID.get(i2));
         					list_mall_status.set(i, my_malls_status.get(i2));
         				}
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
        
    }/* list_my_malls */

    /**
     * Escapes the five XML special characters; null returns null. '&' is replaced first so the
     * entities added afterwards are not escaped again, e.g. "a<b&c" becomes "a&lt;b&amp;c".
     */
    static String xml_escape(String text) {
    	/* encode characters that have a meaning in XML element content */
    	if (text == null) {
    		return null;
    	}
    	return text.replace("&", "&amp;")
    			.replace("<", "&lt;")
    			.replace(">", "&gt;")
    			.replace("\"", "&quot;")
    			.replace("'", "&apos;");
    } /* xml_escape */
         
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(THIS_MODULE, "onPause" );	
    }

    @Override
    protected void onResume() {
    	super.onResume();
        Log.d(THIS_MODULE, "onResume" );	
    }
    
} /* Mall_publish_1 */
