/*
 * Lets the user set the default floor and site drawing scales stored on the mall header record
 * whose row id comes in as the "_id" extra. On start it loads the current Mallh_scale and
 * Mallh_site_scale values into the two fields. Save parses each field's first integer, forces it
 * into range, stores it in the shared default_scale and default_site_scale, writes both to the
 * database and returns RESULT_OK. The site scale field is hidden when entity_type is "M". The
 * options menu opens settings or a help screen.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Scanner;

import static com.evtavio.android.mallmate_moa.MallScoutActivity.BACKGROUND_COLOR_CODE;
import static com.evtavio.android.mallmate_moa.MallScoutActivity.default_scale;
import static com.evtavio.android.mallmate_moa.MallScoutActivity.default_site_scale;
import static com.evtavio.android.mallmate_moa.MallScoutActivity.entity_type;
import static com.evtavio.android.mallmate_moa.MallScoutActivity.mDbHelper;

/*
  MAP DEFAULT
  
  This screen lets the user set the default drawing scale for this map image.
 */

public class Mall_default_scale extends Activity {
	
	private static final String THIS_MODULE = "Mall_default_scale";
	private EditText floor_scale_value;
	private EditText site_scale_value;
	private TextView site_scale_textview;
	/**
	 * Row id from the "_id" extra, or null when the intent has no extras.
	 */
	private Long mall_rowid;
	private Button save_button;
	private ScrollView screen_color;

    
  @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Log.d(THIS_MODULE,"onCreate");
      setRowIdFromIntent();
      setContentView(R.layout.mall_defaults_edit);
        
      floor_scale_value = (EditText) findViewById(R.id.floor_scale_default);
      site_scale_value = (EditText) findViewById(R.id.site_scale_default);
      site_scale_textview = (TextView) findViewById(R.id.site_scale_textview);
      save_button =(Button) findViewById(R.id.save_defaults);
      registerButtonListenersAndSetDefaultText();
      read_old_data();
      screen_color=(ScrollView)findViewById(R.id.mall_scale_default_screen);
      screen_color.setBackgroundColor(BACKGROUND_COLOR_CODE);
      
      // Hiding the site field does not stop save from reading it, so the value loaded from the
      // record is written back unchanged.
      if(entity_type.equals("M")) {
    	  site_scale_textview.setVisibility(View.GONE);
    	  site_scale_value.setVisibility(View.GONE);
      }
    }
  
    /* ===========================================================================
     * Set up local data.
     * =========================================================================*/	

    private void setRowIdFromIntent() {
        Bundle extras = getIntent().getExtras(); 
        mall_rowid = (extras != null) ? extras.getLong("_id") : null;
    }
    
    private void read_old_data() {   
	    /* If there is a valid mall rowid sent in from intent 
	       then read off old details ready for updating   */
    	
	    if(mall_rowid != 0) {
	   	    Cursor input_record = mDbHelper.mall_basicinfo(mall_rowid);   
		    if(input_record != null && input_record.getCount() > 0) {
		    	floor_scale_value.setText(input_record.getString(
		        input_record.getColumnIndexOrThrow("Mallh_scale")));
		    	site_scale_value.setText(input_record.getString(
		  		input_record.getColumnIndexOrThrow("Mallh_site_scale")));
		    }
		    if(input_record != null)
		        input_record.close();
	    } 
    }
   
    private void registerButtonListenersAndSetDefaultText() {
        // Register that I am listening to Save button
        save_button.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		// The scales are written before the result is set and the screen closes.
        		save_mallheader();
        		setResult(RESULT_OK);
        		finish();
        	}
        });
    }  
    
    private void save_mallheader() {
    	String scale;
    	int    floor_scale;
    	int    site_scale;
    	
  		scale = floor_scale_value.getText().toString();
  		floor_scale = pack(scale);
  		scale = site_scale_value.getText().toString();
  		site_scale = pack(scale);
  		
  		// Floor scale 0 becomes 1 and anything over 100 becomes 100, so "250" is saved as 100 and
  		// blank input as 1; only zero is replaced, so a negative value is kept.
  		if(floor_scale == 0)
  			floor_scale = 1;
  		if(floor_scale > 100)
  			floor_scale = 100;
  		// The site scale has no upper limit and only zero is replaced with 1.
  		if(site_scale == 0)
  			site_scale = 1;
			
		// The shared defaults are updated as well as the database, so screens that read them see
		// the new scales.
		default_scale = floor_scale;
		default_site_scale = site_scale;
			
		mDbHelper.update_M_scale (mall_rowid,
                floor_scale,
			    site_scale);
  	}
    /**
     * Reads only the first whitespace-separated token. Blank input gives 0 and "25 m" gives 25. A
     * first token that is not an integer gives 0.
     */
    private int pack(String input) {
        int numeric_value = 0;

        // Scanner splits on whitespace, so "12.5" is not an int and gives 0, which save then turns
        // into 1.
        Scanner mdb2 = new Scanner(input);
        if (mdb2.hasNextInt()) {
    	    numeric_value = mdb2.nextInt();
        }
        mdb2.close();
        return(numeric_value);
    }
    
    @Override 
    public boolean onCreateOptionsMenu(Menu menu) { 
    	super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.simple_menu, menu);
    	return true;
    } 
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The tutorial item is handled by doing nothing; unknown items go to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_settings:
                Intent i = new Intent(this, TaskPreferences.class);
                startActivity(i);
                break;
                
            case R.id.menu_help:
                local_help();
            	break;
                
            case R.id.menu_tutorial:
            	break;

            default:
                return super.onMenuItemSelected(featureId, item);
        }
        return true;
    }
    
    private void local_help() {
    	Intent i = new Intent(this, Mall_local_help.class);
        // The help screen receives its text through the "LOCAL_TEXT" extra.
        String text = getString(R.string.help_text38_line1);
        i.putExtra("LOCAL_TEXT", text);
        startActivityForResult(i, 0);
    }
   
    /**
     * Only logs the lifecycle change.
     */
    protected void onPause() {
        Log.d(THIS_MODULE,"onPause");
        super.onPause();
    }

    protected void onResume() {
        Log.d(THIS_MODULE,"onResume");
        super.onResume();
    }

   
}
