/*
 * Shows a debug screen whose three buttons list the debug buffer, list recorded errors, or send
 * the buffer through an email chooser. The error table is built from parallel lists shared through
 * MallScoutActivity (message, fix code, two detail strings, shop row id and section id), all read
 * by the same index. Each row's button carries that index as its tag, and the first letter of the
 * fix code decides at click time which screen to open or whether to copy shop details. Before it
 * opens the map or perimeter screens it sets the floor selection shared with Mall_sections_list.
 * Launching with the extra DEBUG_OPTION set to "ERRORS" skips the button screen and goes straight
 * to the error table.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import static com.evtavio.android.mallmate_moa.MallScoutActivity.BACKGROUND_COLOR_CODE;
import static com.evtavio.android.mallmate_moa.MallScoutActivity.BLACK_COLOR;
import static com.evtavio.android.mallmate_moa.MallScoutActivity.Error_list;
import static com.evtavio.android.mallmate_moa.MallScoutActivity.Error_list_fixtype;
import static com.evtavio.android.mallmate_moa.MallScoutActivity.Error_list_shop_rowid;
import static com.evtavio.android.mallmate_moa.MallScoutActivity.Error_list_shop_sectionid;
import static com.evtavio.android.mallmate_moa.MallScoutActivity.Error_list_variable1;
import static com.evtavio.android.mallmate_moa.MallScoutActivity.Error_list_variable2;
import static com.evtavio.android.mallmate_moa.MallScoutActivity.MALLH_ROWID_LONG;
import static com.evtavio.android.mallmate_moa.MallScoutActivity.debug_buffer;
import static com.evtavio.android.mallmate_moa.MallScoutActivity.debug_lines;
import static com.evtavio.android.mallmate_moa.MallScoutActivity.mDbHelper;
import static com.evtavio.android.mallmate_moa.Mall_sections_list.FLOOR_SECTION_NUMBER;
import static com.evtavio.android.mallmate_moa.Mall_sections_list.Floor_curentry;
import static com.evtavio.android.mallmate_moa.Mall_sections_list.Floor_names;
import static com.evtavio.android.mallmate_moa.Mall_sections_list.Floor_rowid;

/*
  DEBUG FUNCTIONS
  
  This screen displays the software error log and gives access to review and fix
  the problems.
 */

public class Mall_debug_functions extends Activity {
	
	private static final String THIS_MODULE = "Mall_debug_functions";
	private ImageButton list_buffer;
	private ImageButton send_email;
	private ImageButton list_errors;
	private RelativeLayout screen_color;

	/**
	 * Holds the DEBUG_OPTION extra; only the value "ERRORS" changes what onCreate does.
	 */
	private String run_option = " ";
    
  @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Log.d(THIS_MODULE,"onCreate");
      setContentView(R.layout.debug_functions);
        
      list_buffer=(ImageButton)findViewById(R.id.list_buffer);
      list_errors=(ImageButton)findViewById(R.id.list_errors);
      send_email=(ImageButton)findViewById(R.id.send_email);
      run_option = " ";
      // Must run before the run_option check below, which reads the value it stores.
      setRowIdFromIntent();
        
      register_ButtonListeners();
      
      // Show the error list straight away when asked for it.
      if(run_option.equals("ERRORS")) {
   	    intent_list_errors();
      }

    } // End onCreate

    /**
     * Each button swaps this activity's content for another table or hands off to a mail app;
     * nothing else is wired here.
     */
    private void register_ButtonListeners() {
		// Register that I am listening to Listbuffer button
		list_buffer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
		        intent_list_buffer();
            }
		});
		// Register that I am listening to Listerrors buttons
		list_errors.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
		        intent_list_errors();
            }
		});
		// Register that I am listening to Send Support Email button
		send_email.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
		        intent_send_email();
           }
		});
    }
      
    /* ================================================================================
     * 
     *      LIST ERRORS
     * 
     * ================================================================================
	 */
    
    // Add the lines in the error list to the table, and allow user to fix the entries.   
    private void intent_list_errors() {
        // Replaces the button layout with the table layout in the same activity, so the three
        // image buttons are no longer on screen after this; findViewById below only works after
        // this call.
        setContentView(R.layout.mall_floor_list_table);
        TableLayout shop_table = (TableLayout)findViewById(R.id.table_mlist);
          
        screen_color=(RelativeLayout)findViewById(R.id.mall_floor_list_screen);
        screen_color.setBackgroundColor(BACKGROUND_COLOR_CODE);
        
        // Clears the table so a second call does not add the rows again.
        shop_table.removeAllViews();         
        
		// colour_code flips each time an "X" row names a different shop than the previous "X" row,
		// so runs of rows for one shop share a colour; for names A, A, B the flag goes true to
		// false (blue), stays blue, then flips back to black.
		boolean colour_code = true;
		String last_shop_name = "";
        // If we have some data then set up the screen
		for (int i = 0; i < Error_list.size(); i++) {          
            TableRow newRow = new TableRow(this);
            Button fixit=new Button(this);
            Button map=new Button(this);
            TextView nameCol = new TextView(this);
            // Fix code " " means the entry has no fix, so its button stays disabled and
            // unlabelled; any other code sets a colour and a label.
            String fix_options = Error_list_fixtype.get(i);
            if(fix_options.equals(" "))
            	fixit.setEnabled(false);
            else {
            	// A one-letter code is labelled "fix" first; for "X" the copy label below then
            	// replaces it.
            	if(fix_options.length() == 1)
                    fixit.setText(getString(R.string.fix));
                if(fix_options.substring(0, 1).equals("X")) {
                    fixit.setText(getString(R.string.copy));
                    if(!last_shop_name.equals(Error_list_variable1.get(i))) {
                    	last_shop_name = Error_list_variable1.get(i);
                        if(colour_code) {
                        	colour_code = false;
                        }
                        else {
                       	    colour_code = true;
                        }
                    }
                    if(colour_code) {
               	        nameCol.setTextColor(BLACK_COLOR);
                    }
                    else {
               	        nameCol.setTextColor(Color.BLUE);
                    }
                }
                else {
               	    nameCol.setTextColor(BLACK_COLOR);
                }
            }
            // Set when the message text goes on the map button, so it is not added a second time
            // as plain text.
            boolean error_msg_displayed = false;
            newRow.addView(fixit);
            // The tag is how the shared click handler below finds this row's entry in the lists.
            fixit.setTag(Integer.valueOf(i));
            // Work out how to show the row: two buttons or one button and text.
            if(fix_options.length() == 2) {
            	if(fix_options.substring(0, 1).equals("E"))
            		fixit.setText(getString(R.string.edit));
            	if(fix_options.substring(1, 2).equals("M")) {
                    map.setText(Error_list.get(i).
      		    	    concat("\n").
      		    	    concat(Error_list_variable1.get(i)).
                        concat("\n").
      		    	    concat(Error_list_variable2.get(i)));
            		error_msg_displayed = true;
                    map.setTag(Integer.valueOf(i));
                    map.setGravity(Gravity.LEFT);
                    newRow.addView(map);
                }
            }
            // Without a map button the message, both detail strings and line breaks go into a
            // four-line text column.
            if(error_msg_displayed == false) {
                nameCol.setLines(4);
                nameCol.setText(Error_list.get(i).
          		    concat("\n").
          		    concat(Error_list_variable1.get(i)).
                    concat("\n").
          		    concat(Error_list_variable2.get(i)));
                newRow.addView(nameCol);
            }
            
            
            	
            // The handler re-reads the fix code by the tag index when clicked, using its first
            // letter: E edits the shop, M opens the map, P lists floor perimeter points, C updates
            // categories, X copies details.
            fixit.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
            		int id = (Integer)v.getTag();
            		// Turns the pressed button red so the user can see which entries were acted
            		// on.
            		v.setBackgroundColor(Color.RED);
                    String fix_options = Error_list_fixtype.get(id);
                    if(fix_options.substring(0, 1).equals("E"))
            	        update_shop(id);
                    if(fix_options.substring(0, 1).equals("M"))
            		    goto_map(id);
                    if(fix_options.substring(0, 1).equals("P"))
            	        list_floor_perimeter(id);
                    if(fix_options.substring(0, 1).equals("C"))
            	        update_categories();
                    if(fix_options.substring(0, 1).equals("X")) {
                    	// copy_details sets the section id to -1, so a second tap on the same "X"
                    	// row copies nothing.
                    	if(Error_list_shop_sectionid.get(id) >= 0)
                    	    copy_details(id);
                    }
            	}
            });
            
            // Attached to every row, but the map button only appears in rows whose code ends in
            // "M".
            map.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
            		int id = (Integer)v.getTag();
            		v.setBackgroundColor(Color.RED);
            		goto_map(id);
            	}
            });
                      
            // Add the TableRow to the TableLayout
            shop_table.addView(newRow);
		}
    } // End of intent_list_errors


    /*
     * copy_details(int id)
     * The two shops with the same name have missing details.
     * Copy any details the destination shop lacks from the source shop.
     */
    
    private void copy_details(int id) {
    	// For "X" entries the section id list holds the destination shop id and the row id list
    	// holds the source shop id; it fills gaps in the destination's web, social and group-name
    	// fields from the source and writes them back.
    	int destination_shop_id;
    	int source_shop_id;
    	String dest_shop_web_link;
    	String dest_shop_facebook_link;
    	String dest_shop_twitter_link;
    	String dest_shop_pinterest_link;
    	String dest_shop_youtube_link;
    	String dest_shop_google_plus_link;
    	String dest_shop_group_name;
    	
    	String source_shop_web_link;
    	String source_shop_facebook_link;
    	String source_shop_twitter_link;
    	String source_shop_pinterest_link;
    	String source_shop_youtube_link;
    	String source_shop_google_plus_link;
        String source_shop_group_name;
    	
    	// Read before the -1 marker overwrites the section id.
    	destination_shop_id = Error_list_shop_sectionid.get(id);
    	
        // Mark this entry as done so it is not copied twice
        Error_list_shop_sectionid.set(id, -1);
    	
    	source_shop_id = Error_list_shop_rowid.get(id);
    	
        // Start empty so a missing source record leaves every field too short to be copied.
        source_shop_web_link = "";
    	source_shop_facebook_link = "";
    	source_shop_twitter_link = "";
    	source_shop_pinterest_link = "";
    	source_shop_youtube_link = "";
    	source_shop_google_plus_link = "";
        source_shop_group_name = "";
    	
        // Collect all source values
        Cursor source_shop_data = mDbHelper.get_shop_record(source_shop_id);
	    if(source_shop_data != null) {
		    // Only the first row of each cursor is read.
		    source_shop_data.moveToFirst();
		    source_shop_web_link = source_shop_data.getString(source_shop_data.getColumnIndex("mallg_shop_url"));
		    source_shop_facebook_link = source_shop_data.getString(source_shop_data.getColumnIndex("mallg_url2"));
		    source_shop_twitter_link = source_shop_data.getString(source_shop_data.getColumnIndex("mallg_url3"));
		    source_shop_pinterest_link = source_shop_data.getString(source_shop_data.getColumnIndex("mallg_url_pinterest"));
		    source_shop_youtube_link = source_shop_data.getString(source_shop_data.getColumnIndex("mallg_url_youtube"));
		    source_shop_google_plus_link = source_shop_data.getString(source_shop_data.getColumnIndex("mallg_url_google_plus"));
            source_shop_group_name       = source_shop_data.getString(source_shop_data.getColumnIndex("mallg_group_name"));
            source_shop_data.close();
	    }

        // Start empty so a missing destination record counts as having no details.
        dest_shop_web_link = "";
    	dest_shop_facebook_link = "";
    	dest_shop_twitter_link = "";
    	dest_shop_pinterest_link = "";
    	dest_shop_youtube_link = "";
    	dest_shop_google_plus_link = "";
        dest_shop_group_name = "";
    	
        // Collect all destination values
        Cursor dest_shop_data = mDbHelper.get_shop_record(destination_shop_id);
        if(dest_shop_data != null) {
    	    dest_shop_data.moveToFirst();
    	    dest_shop_web_link = dest_shop_data.getString(dest_shop_data.getColumnIndex("mallg_shop_url"));
    	    dest_shop_facebook_link = dest_shop_data.getString(dest_shop_data.getColumnIndex("mallg_url2"));
    	    dest_shop_twitter_link = dest_shop_data.getString(dest_shop_data.getColumnIndex("mallg_url3"));
    	    dest_shop_pinterest_link = dest_shop_data.getString(dest_shop_data.getColumnIndex("mallg_url_pinterest"));
    	    dest_shop_youtube_link = dest_shop_data.getString(dest_shop_data.getColumnIndex("mallg_url_youtube"));
    	    dest_shop_google_plus_link = dest_shop_data.getString(dest_shop_data.getColumnIndex("mallg_url_google_plus"));
            dest_shop_group_name       = dest_shop_data.getString(dest_shop_data.getColumnIndex("mallg_group_name"));
            dest_shop_data.close();
        }
        
	    if(dest_shop_web_link.length() < 2 && source_shop_web_link.length() > 2)
		    dest_shop_web_link = source_shop_web_link;
	    if(dest_shop_facebook_link.length() < 2 && source_shop_facebook_link.length() > 2)
		    dest_shop_facebook_link = source_shop_facebook_link;
	    if(dest_shop_twitter_link.length() < 2 && source_shop_twitter_link.length() > 2)
		    dest_shop_twitter_link = source_shop_twitter_link;
	    if(dest_shop_pinterest_link.length() < 2 && source_shop_pinterest_link.length() > 2)
		    dest_shop_pinterest_link = source_shop_pinterest_link;
	    if(dest_shop_youtube_link.length() < 2 && source_shop_youtube_link.length() > 2)
		    dest_shop_youtube_link = source_shop_youtube_link;
	    if(dest_shop_google_plus_link.length() < 2 && source_shop_google_plus_link.length() > 2)
		    dest_shop_google_plus_link = source_shop_google_plus_link;
        if(dest_shop_group_name.length() < 2 && source_shop_group_name.length() > 2)
            dest_shop_group_name = source_shop_group_name;

	    // All seven destination values are written back, the unchanged ones as well as the filled
	    // ones.
	    mDbHelper.update_URL_details(destination_shop_id,
            dest_shop_web_link,
            dest_shop_facebook_link,
            dest_shop_twitter_link,
            dest_shop_pinterest_link,
            dest_shop_youtube_link,
            dest_shop_google_plus_link,
            dest_shop_group_name);
        // Marks the current mall as modified after the copy.
        mDbHelper.update_last_modified(MALLH_ROWID_LONG, " ");
    }
    
    // Update malls categories for those entries with a letter only in shop category
    private void update_categories() {
        // Opens the category editor for the current mall, passing its row id as "_id".
        Intent i = new Intent(this, Mall_categories_update.class);
        i.putExtra("_id", MALLH_ROWID_LONG);
        startActivityForResult(i, 0);       
    }
    
    // List the perimeter points for a floor
    private void list_floor_perimeter(int id) {
    	// For "P" entries the section id is the floor id; it is sent as "section_id" and stored as
    	// the shared selected floor.
    	long floor_id = Error_list_shop_sectionid.get(id);
        FLOOR_SECTION_NUMBER = Error_list_shop_sectionid.get(id);
        // Floor_curentry ends up at the last matching index in Floor_rowid; with no match it keeps
        // its earlier value.
        for (int i = 0; i < Floor_names.size(); i++) {
        	if( Floor_rowid.get(i).equals(Error_list_shop_sectionid.get(id))) {
        		Floor_curentry = i;
        	}
        }

        Intent intent = new Intent(this, Mall_perimeter_list.class);
        intent.putExtra("section_id", floor_id);
        startActivityForResult(intent, 0);
    }
    
    // Got here from debug report. User wants to view the positioning of this shop on a floor
    private void goto_map(int id) {
        // Only a section id above zero opens the map; zero or negative ids, including copied "X"
        // entries at -1, do nothing.
        long shop_selected = Error_list_shop_rowid.get(id);
        int selected_floor = Error_list_shop_sectionid.get(id);
        if(selected_floor > 0) {
            FLOOR_SECTION_NUMBER = selected_floor;
            for (int i = 0; i < Floor_names.size(); i++) {
                if( Floor_rowid.get(i).equals(selected_floor)) {
                    Floor_curentry = i;
                }
		    }
            // The shop to highlight is handed to the map through a static field on Map_view before
            // the map activity starts.
            Map_view.destination_rowid = (int)shop_selected;
            Intent i = new Intent(this, Mall_floor_mapout.class);
            i.putExtra("_id",    MALLH_ROWID_LONG);
            i.putExtra("section_id", (long)selected_floor);
            startActivityForResult(i, 0);
        }
    }

    
    // Update the shop details
    private void update_shop(int id) {
    	// Passes the entry's shop row id and section id to the shop editor.
    	long shop_rownumber = Error_list_shop_rowid.get(id);
    	long sectionid = Error_list_shop_sectionid.get(id);
	    
        Intent i = new Intent(this, Mall_shop_edit.class);
        i.putExtra("mallg_recordid", shop_rownumber);
        i.putExtra("section_id",     sectionid);
        startActivityForResult(i, 0);
    }
    

    /*
	 * intent_list_buffer();
	 * 
	 * show all the details of the output buffer
	 * 
	 */
    
    private void intent_list_buffer() {
    	// Splits debug_buffer into rows that each start with a space and hold up to 39 buffer
    	// characters, because the inner loop stops once the line reaches 40 characters; a
    	// 100-character buffer gives rows of 39, 39 and 22 characters. Each entry of debug_lines
    	// is then added as a row of its own.
    	int buffer_offset;
    	String display_line;
    	String debug_item;
    	
        setContentView(R.layout.shoplist_table);
        buffer_offset=0;
        TableLayout shop_table = (TableLayout)findViewById(R.id.table_shoplist);
        shop_table.removeAllViews();
        display_line = " ";
        if(debug_buffer != null) {
            while(buffer_offset < debug_buffer.length()) {
                while(buffer_offset < debug_buffer.length() && display_line.length() < 40) {               	
                    // Copies the buffer one character at a time into the current line.
                    display_line = display_line.concat(debug_buffer.substring(buffer_offset, buffer_offset + 1));
                    buffer_offset++;
                }
                add_a_line(display_line, shop_table);
                display_line = " ";
            }
        }
        for(int i = 0; i < debug_lines.size(); i++) {
        	debug_item = debug_lines.get(i);
        	add_a_line(debug_item, shop_table);
        }
    }
    

    /*
	 * intent_send_email();
	 * 
	 * send the buffer to email
	 * 
	 * 
	 */
    
    private void intent_send_email() {
    	// Builds the mail body with the same 40-character chunking as the buffer list, joined with
    	// no separators so each chunk adds one leading space; debug_lines is not included.
    	int buffer_offset;
    	String display_line;
    	String mail_text;
    	
        // ACTION_SEND with the message/rfc822 type asks for an app that handles email.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@mallmate.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Mallmate Support Call");
        

        // Collect text to go back to email destination
        buffer_offset=0;
        display_line = " ";
        mail_text = "";
        if(debug_buffer != null) {
            while(buffer_offset < debug_buffer.length()) {
                while(buffer_offset < debug_buffer.length() && display_line.length() < 40) {               	
                    display_line = display_line.concat(debug_buffer.substring(buffer_offset, buffer_offset + 1));
                    buffer_offset++;
                }
                mail_text = mail_text.concat(display_line);
                display_line = " ";
            }
        }
        i.putExtra(Intent.EXTRA_TEXT, mail_text);
   
        try {
        	// An empty or missing buffer gives an empty body, so a toast is shown instead of
        	// opening the chooser.
        	if(mail_text.length() > 2) {
        		startActivity(Intent.createChooser(i, "Send mail..."));
        	}
        	else {
        		Toast.makeText(this, "There are no errors recorded to send.", Toast.LENGTH_SHORT).show();
        	}
        } catch (ActivityNotFoundException ex) {
        	Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    } 
    
    
    // Add one line to the list array for displaying
    private void add_a_line(String line, TableLayout shop_table) {
    	
        // Skips the " " placeholder, so a debug_lines entry that is exactly one space is not shown
        // either.
        if(!line.equals(" ")) {
            TableRow newRow = new TableRow(this);
            TextView nameCol = new TextView(this);
            nameCol.setLines(2);
            nameCol.setText(line);
            newRow.addView(nameCol);
            shop_table.addView(newRow);
        }
    }
    
    private void setRowIdFromIntent() {
    	Bundle extras = getIntent().getExtras(); 
        // With no extras the option stays " ", so onCreate shows the button screen.
        run_option = (extras != null) ? extras.getString("DEBUG_OPTION") : " ";
    } 
    
    
    /**
     * Only logs the lifecycle change.
     */
    protected void onPause() {
        super.onPause();
        Log.d(THIS_MODULE,"onPause");
    }
    
    protected void onResume() {
        super.onResume();
        Log.d(THIS_MODULE,"onResume");
    }


}
