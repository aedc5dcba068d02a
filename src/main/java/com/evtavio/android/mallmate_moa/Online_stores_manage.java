/*
 * Manages the downloaded online malls held in the local database. onCreate makes the default
 * online mall the working mall, reloads its sections, collects the online malls by name prefix
 * into two static parallel lists and shows them. Tapping a mall opens an option dialog whose
 * choices edit it, make it the default, open the combined-list screen or delete it after
 * confirmation. These choices set Online_stores.update_display so that screen redraws later, and
 * the default and delete paths write the chosen mall row id to preferences and to
 * MallScoutActivity's static fields.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Online_stores_manage extends Activity {
    private static final String THIS_MODULE = "Online_stores_manage";
	
    private LinearLayout screen_color;
    private adapter_online_manage adapter1;
    /**
     * Parallel lists: position i in both refers to the same mall, and the adapter and the click
     * handlers index them by list position.
     */
    private static ArrayList<Integer> Online_mall_rowid = new ArrayList<Integer>();
	private static ArrayList<String> Online_mall_name = new ArrayList<String>();

	
/**************************************   onCreate   *************************************************** 	
 ****************************************************************************************************/   
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Log.d(THIS_MODULE,"onCreate");	
	
	// The sections of the current default online mall are reloaded before the mall list is built.
	MallScoutActivity.MALLH_ROWID_LONG = MallScoutActivity.online_rowid;
	Mall_sections_list.extract_sections(MallScoutActivity.MALLH_ROWID_LONG,"RELOAD");
	extract_downloaded_malls();
	select_from_db_list();
}
	   
	
/*****************************************************************************
**************************[  select_from_db_list ]*****************************
*****************************************************************************  */		
private void select_from_db_list() {
	setContentView(R.layout.online_list1_listview);
	screen_color = (LinearLayout) findViewById(R.id.online_list1_screen);
	screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);	// screen background color
	TextView title = (TextView) findViewById(R.id.online_list1_title);				
	title.setText(getString(R.string.tap_for_country2));
			
	ListView listview = (ListView)findViewById(R.id.online_list1_listview);
	adapter1=new adapter_online_manage(this,Online_mall_name, Online_mall_rowid);  	
	listview.setAdapter(adapter1);
	listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);		
	
	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping the mall whose rowid equals Mall_restore_2.new_mall_rowid opens no dialog.
			final int rowid = Online_mall_rowid.get(position);
			if (Mall_restore_2.new_mall_rowid != rowid) {
				final String edit_option =  getString(R.string.edit);					
				final String default_option = getString(R.string.set_as_default);					
				String combined_list = getString(R.string.display_combined_list);					
				final String delete_option =  getString(R.string.delete);					
				final String ok_option =  getString(R.string.ok);					
				// With fewer than two malls the combined-list entry becomes an empty label instead
				// of being removed, so the items keep indexes 0 to 4 matching the switch below;
				// case 3 repeats the size check, so tapping the blank item does nothing. Index 0,
				// the ok item, has no case and only closes the dialog.
				if (Online_mall_name.size() < 2) combined_list="";
				CharSequence[] list_mall_options = { ok_option,edit_option,default_option,combined_list, delete_option };
				final AlertDialog.Builder builder = new AlertDialog.Builder(Online_stores_manage.this); 			
				builder.setTitle(R.string.waiting_for_reply);			
				builder.setItems(list_mall_options, new DialogInterface.OnClickListener() {						
					public void onClick(DialogInterface dialog, int which) {				
						switch(which) {
							case 1:    user_edit(rowid);	break;	
							// Making a mall the default clears the cached advertising images,
							// stores its rowid as online_rowid, copies its mall id and name from
							// MallScoutActivity's parallel lists when the rowid is found there
							// (indexOf returns -1 otherwise and they stay unchanged), saves the
							// preference and reloads that mall's sections.
							case 2:    Specials_display.advertising_urlimage.clear();
									   final int rowid2 = Online_mall_rowid.get(position);
									   MallScoutActivity.online_rowid = rowid2;
									   int x = MallScoutActivity.List_mall_rowid.indexOf(rowid2);
									   if (x >= 0) {
										   MallScoutActivity.mall_id = MallScoutActivity.List_mall_mallid.get(x);
										   MallScoutActivity.MALL_NAME=MallScoutActivity.List_mall_names.get(x);
										   }									
									   MallScoutActivity.change_preferences("ONLINE_ROWID", MallScoutActivity.online_rowid);
								       MallScoutActivity.MALLH_ROWID_LONG = MallScoutActivity.online_rowid;
									   Mall_sections_list.extract_sections(MallScoutActivity.MALLH_ROWID_LONG,"RELOAD");
									   adapter1.notifyDataSetChanged();
									   Online_stores.update_display = true;
									   break;	
							case 3:    if (Online_mall_name.size() > 1) set_combined_list();	break;	
							case 4:    set_delete_mall(rowid,position);	break;	
						}
					}			
				});
				AlertDialog alert = builder.create();						
				alert.show();			
			}
		}
	});	  
}
	
	
/*********************************************************************
**********************[  fetch user edit of online mall ]**********************
*********************************************************************/		
private void user_edit(int rowid) {
	Intent i2 = new Intent(this, Online_stores_useredit.class);
   	i2.putExtra("MALL_ROWID", rowid);
	startActivityForResult(i2, 0);
	// update_display is set as soon as the edit screen is started, not when it returns.
	Online_stores.update_display=true;
}

/*********************************************************************
**********************[  set the combined list ]**********************
*********************************************************************/		
private void set_combined_list() {
	Intent i2 = new Intent(this, Online_stores_manage_list.class);
	startActivityForResult(i2, 0);
	Online_stores.update_display=true;
}

/*********************************************************************
**********************[  set the delete_mall ]**********************
*********************************************************************/		
private void set_delete_mall(final int rowid, final int position) {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	String delete_mall_name = getString(R.string.are_you_sure_to_delete);
	delete_mall_name = delete_mall_name.concat("\n");
	// The confirmation text is the question, a newline, then the name of the mall at this
	// position.
	delete_mall_name = delete_mall_name.concat(Online_mall_name.get(position));
    builder.setMessage(delete_mall_name).setTitle(R.string.waiting_for_reply).setCancelable(false)
	       .setPositiveButton(getString(R.string.yes_option), new DialogInterface.OnClickListener() {
	           @Override
			public void onClick(DialogInterface arg0, int arg1) {		//delete the mall if "yes"
	    	    // The entry is removed from both lists first, keeping them parallel, then the
	    	    // mall's records are deleted before the mall itself.
	    	    Online_mall_rowid.remove(position);   
	    	    Online_mall_name.remove(position);	    					
	    	    MallSelected.delete_mall_records(rowid);	//delete the records of the mall				
	        	MallScoutActivity.mDbHelper.delete_mall(rowid);
		    	// Example: with three malls, deleting one leaves two, so only the else branch can
		    	// apply; if the deleted mall was the default, online_rowid becomes -1, the saved
		    	// row id 0 and the mode empty. With two malls, deleting either leaves one, which
		    	// always becomes the default and has its sections reloaded.
		    	if (Online_mall_name.size() == 1) {	// only one online mall left, make it the default 
	   			MallScoutActivity.online_rowid = Online_mall_rowid.get(0);
	    		MallScoutActivity.change_preferences("ONLINE_ROWID", Online_mall_rowid.get(0).intValue());
	    		MallScoutActivity.MALLH_ROWID_LONG = MallScoutActivity.online_rowid;
		        Mall_sections_list.extract_sections(MallScoutActivity.MALLH_ROWID_LONG,"RELOAD");
		    	} else if (MallScoutActivity.online_rowid == rowid) {
		    		MallScoutActivity.online_rowid = -1;
		    		MallScoutActivity.change_preferences("ONLINE_ROWID", 0);
		    		MallScoutActivity.change_preferences("ONLINE_MODE", "");
		    	}
	    	adapter1.notifyDataSetChanged();
	    	Online_stores.update_display = true;
	        }
	       }).setNegativeButton(getString(R.string.no_option), new DialogInterface.OnClickListener() {
	           // Choosing no only closes the dialog, and nothing is changed.
	           public void onClick(final DialogInterface dialog, final int id) {
	        	   }
	        });
	   	final AlertDialog alert = builder.create();
        alert.show();				      
}

/* ************************************************************************** 
** ********************* Online_stores_manage - extract_downloaded_malls **************
*********************************************************************************** */		
private void extract_downloaded_malls() {
	// Both lists are cleared first so that repeated creation of the screen does not add the same
	// malls twice.
	Online_mall_rowid.clear();
	Online_mall_name.clear();
	
	int mall_rowid;
	String mall_name;
	//extract all the online malls stored in the local database
	Cursor SQL_header_list = MallScoutActivity.mDbHelper.fetch_mall_headers();
	if ( SQL_header_list != null) {
		SQL_header_list.moveToFirst();
	  	while (SQL_header_list.isAfterLast() == false) {
	  	   	mall_rowid = SQL_header_list.getInt(SQL_header_list.getColumnIndexOrThrow("_id"));	
			mall_name = SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mall_name"));
			boolean online_mall = false;
			// A mall counts as online only if its name is strictly longer than the online_stores
			// prefix and starts with it. Example: with a 6-character prefix, a 6-character name is
			// skipped even if it equals the prefix, while a 10-character name is checked on its
			// first 6 characters.
			if (mall_name.length() > MallScoutActivity.online_stores.length()) {
  				if (mall_name.substring(0, MallScoutActivity.online_stores.length()).equals(MallScoutActivity.online_stores)) {
  					online_mall = true;
  				}
  			}
  			// The mall whose rowid equals Mall_restore_3.new_mall_rowid is left out even when its
  			// name has the prefix.
  			if (mall_rowid == Mall_restore_3.new_mall_rowid) online_mall = false;
	  		if (online_mall) {
	  			Online_mall_name.add(mall_name);
  				Online_mall_rowid.add(mall_rowid);
  			}
			SQL_header_list.moveToNext();
	  	}	
		SQL_header_list.close();		
	}
}
/**************************************   onPause  *********************************************************  
******************************************************************************************************/
protected void onPause() {
	super.onPause();
	Log.d(THIS_MODULE,"onPause");
}
/**************************************   onResume  *********************************************************  
******************************************************************************************************/
protected void onResume() {
	super.onResume();
}
}
