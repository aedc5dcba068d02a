/*
 * Shows the site menu for the current mall, on the background colour held by MallScoutActivity,
 * with buttons for the floor map and the perimeter list. State is shared through static fields.
 * Build and mall values are read from MallScoutActivity. Before the map opens, Map_view is
 * switched into site-map mode. On each resume under the MallScout build, Map_view's
 * perimeter_modified flag triggers a yes/no prompt to save the perimeter, and the flag is then
 * cleared.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

public class Site_map extends Activity {
  
	private static final String THIS_MODULE="Site_map";
  
	/**
	 * Read from the "_id" extra, with 0 when there are no extras. The map button uses
	 * MallScoutActivity.MALLH_ROWID_LONG rather than this value.
	 */
	private long mall_rowid=0;

	private ScrollView screen_color;
	private ImageButton goto_map;
	private ImageButton list_shops;
	private ImageButton list_perimeter;
  
	private TextView list_perimeter_text;
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Log.d(THIS_MODULE,"onCreate");
	    setContentView(R.layout.site_selected);
	    setRowIdFromIntent();
	    
	    //background color
	    screen_color=(ScrollView) findViewById(R.id.site_selected_screen);
	    screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
	    
	    goto_map=(ImageButton) findViewById(R.id.button_goto_map);
	    list_shops=(ImageButton) findViewById(R.id.button_list_shops);
	    list_perimeter=(ImageButton) findViewById(R.id.button_list_perimeter2);
	    list_perimeter_text=(TextView) findViewById(R.id.textview_list_perimeter);
	    
	    
	    if(MallScoutActivity.entity_type.equals("O")) {
	    	//out of mall
	    	
	    }
	    	
	    // Under the MallMate build the perimeter button and its label are removed from the layout,
	    // so list_floor_perimeter cannot be reached.
	    if(MallScoutActivity.compilation.equals("MallMate")) {
	    	list_perimeter.setVisibility(View.GONE);
	    	list_perimeter_text.setVisibility(View.GONE);
	    }
	 
	    register_ButtonListeners();
	    
	  }
  
	  private void register_ButtonListeners() {
		  goto_map.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View view) {
	        	  edit_site_map();
	        	
	          }
		  });
		  list_shops.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View view) {
	          }
		  });
		  list_perimeter.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View view) {
	        	  	list_floor_perimeter();
	          }
		  });
	  }
  
	  private void list_floor_perimeter() {
		  
			Intent intent = new Intent(this, Mall_perimeter_list.class);
			// Cast to long so the extra is stored as a long, not an int.
			intent.putExtra("section_id", (long) 0);
			startActivityForResult(intent, 0);
		  
	  }
  
	  private void edit_site_map() {
		  
		  // These statics are set before the intent starts, so Map_view opens in site-map mode
		  // with no destination selected.
		  Map_view.destination_rowid=0;
		  Map_view.site_map=true;
		  
		  Intent i=new Intent( this, Mall_floor_mapout.class);
		  i.putExtra("_id", MallScoutActivity.MALLH_ROWID_LONG);
		  startActivityForResult(i, 0);
	  }
  
	  private void setRowIdFromIntent() {
	      Bundle extras = getIntent().getExtras();
	      mall_rowid = extras != null ? extras.getLong("_id") : 0L;
	  }
  
	  @Override
	  protected void onPause() {
		    super.onPause();
			Log.d(THIS_MODULE,"onPause");
		  }
  
	    @Override
	    protected void onResume() {
	        super.onResume();
	        Log.d(THIS_MODULE,"onresume");
	        
	        // Re-read on every resume as well as in onCreate.
	        setRowIdFromIntent();
	        
	        // The flag is cleared as soon as the dialog is shown, before the user answers.
	        // Answering No therefore drops the change, and no new prompt appears until Map_view
	        // sets the flag again.
	        if(MallScoutActivity.compilation.equals("MallScout") && Map_view.perimeter_modified ) {
	        	update_perimeter();
	        	Map_view.perimeter_modified=false;
	        }

	    }
	    
	    private void update_perimeter() {
	    	
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        
	        String yes_option=getString(R.string.yes_option);
	        String no_option=getString(R.string.no_option);
 
	        // Not cancelable, so the dialog closes only through Yes or No. Only Yes writes the
	        // perimeter table.
	        builder.setMessage(R.string.perimeter_was_changed)
	    	.setTitle(R.string.waiting_for_reply)
	               .setCancelable(false)
	               .setPositiveButton(yes_option, new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   Map_view.update_perimeter_table();
	                   }
	               })
	               .setNegativeButton(no_option, new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {

	                   }
	               });
	        AlertDialog alert = builder.create();
	        alert.show();	    	
	    	
	    }
	  
}
