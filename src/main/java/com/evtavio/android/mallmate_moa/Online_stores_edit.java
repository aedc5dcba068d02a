/*
 * Lets the user add or edit one online store record through MallScoutActivity.mDbHelper. onCreate
 * reads the shop row id, mall row id and caller code from the intent, loads an existing record
 * into the form and wires the buttons. Save checks the form, looks for a case-insensitive
 * duplicate name in the store list, then creates or updates the record, while the delete button
 * opens one of two confirmation dialogs. Helper activities for copying details, choosing a default
 * app and previewing the web page are all started with request code 0, and their results come back
 * through onActivityResult and static fields shared with this class.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class Online_stores_edit extends Activity {

	/**
	 * Tag used by onCreate and extract_online_store; the lifecycle methods log under their own
	 * literal tag instead.
	 */
	private final String THIS_MODULE = "Online_stores_edit";
	private EditText online_store_name;
	private EditText company_slogan;
	private EditText company_web_url;
	private EditText company_app_url;
	private Button mSaveButton;
	private ImageButton mDeleteButton;
	private Button copy_button;
	private Button test_web_page;
	private Button default_app_change;
	private ScrollView screen_color;
	private TextView default_app_name;
	private TextView textview_app_url;
	private TextView textview_app_selection_group;
	private ImageView default_app_icon;
	private RadioGroup app_selection_group;
	private RadioButton app_selection_button1;
	private RadioButton app_selection_button2;
	private RadioButton app_selection_button3;
	private String activity_type = "";
	private int shop_rowid = 0;
	private int mall_rowid = 0;
	private String shop_name = "";
	/**
	 * Chooses the code path; the code compares it with "U" and "M" throughout, and any other value
	 * follows neither special branch.
	 */
	private String caller_id = "";
	/**
	 * Read from the mallg_display column, or set to "U" in onCreate for a new shop from caller
	 * "U"; it is written back on save and picks which delete dialog opens.
	 */
	private String display_option = "";
	/**
	 * The old_* fields keep the record as loaded so set_display_flag and the caller "U" save path
	 * can write those values back unchanged.
	 */
	private String old_shop_name = "";
	private String old_motto = ""; 
	private String old_web_url = "";
	private String old_app_url = "";
	private String old_alt_web_url = "";
	private String old_app_selection = "";
	/**
	 * Loaded from mallg_url2 and replaced by the app chooser's package in onActivityResult; save
	 * stores whatever it holds at that moment.
	 */
	private String old_app_default = "";
	/**
	 * Static, so it outlives this activity instance; onActivityResult copies that row into empty
	 * fields when it is above 0, then resets it.
	 */
	public static int online_store_selected_rowid = 0;
	private PackageManager pm;
	/**
	 * After extract_online_store this is true only when a package listed in the stored app URL is
	 * installed; it gates the radio group and the selection saved.
	 */
	private boolean app_installed = false;
	/**
	 * Set just before the app chooser starts, so onActivityResult applies the chooser's static
	 * result only on that return.
	 */
	private boolean change_app_process = false;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the branches below, which depend on caller_id and shop_rowid.
		setRowIdFromIntent();
    	Log.d(THIS_MODULE, "onCreate");
    	
		setContentView(R.layout.online_store_capture);
		screen_color = (ScrollView) findViewById(R.id.online_edit_store_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		online_store_name = (EditText) findViewById(R.id.point_of_interest_name);
		company_slogan = (EditText) findViewById(R.id.company_slogan);
		company_web_url = (EditText) findViewById(R.id.online_shop_web_url);
		company_app_url = (EditText) findViewById(R.id.online_shop_app_url);
		textview_app_url = (TextView) findViewById(R.id.textview_app_url);
		default_app_icon = (ImageView) findViewById(R.id.default_app_icon);
		default_app_name = (TextView) findViewById(R.id.default_app_name);
		default_app_change = (Button) findViewById(R.id.default_app_change);
		textview_app_selection_group = (TextView) findViewById(R.id.textview_app_url1);
		app_selection_group = (RadioGroup) findViewById(R.id.app_selection_group);
	    app_selection_button1 = (RadioButton) findViewById(R.id.app_selection_button1);
	    app_selection_button2 = (RadioButton) findViewById(R.id.app_selection_button2);
	    app_selection_button3 = (RadioButton) findViewById(R.id.app_selection_button3);
	    copy_button = (Button) findViewById(R.id.copy_details);
	    test_web_page = (Button) findViewById(R.id.test_web_page);
	    mSaveButton = (Button) findViewById(R.id.save_newpoint);
	    mDeleteButton = (ImageButton) findViewById(R.id.delete_newpoint);
	    mDeleteButton.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		old_shop_name = "";
		old_motto = "";
		old_web_url = "";
		old_app_url = "";
		old_alt_web_url = "";
		old_app_selection = "";
		old_app_default = "";
		// The static id is cleared so a value left by an earlier screen is not copied into this
		// form on the first return.
		online_store_selected_rowid = 0;
		app_installed = false;
		change_app_process = false;
		pm = getPackageManager();
		
      // Caller "U" hides the app URL field and the copy button; any other caller hides the
      // default-app change button instead.
      if (caller_id.equals("U")) {
			company_app_url.setVisibility(View.GONE);
			textview_app_url.setVisibility(View.GONE); 
			copy_button.setVisibility(View.GONE);
      if (shop_rowid == 0) 	
			 display_option = "U";  // indicate addition of shop by user
      } else {
    	  default_app_change.setVisibility(View.GONE);
      }
 
      // A row id above 0 means editing, so the record is loaded and the keyboard stays hidden; for
      // a new shop the app selection group is hidden and the keyboard is shown.
      if (shop_rowid > 0 )  {
    	  extract_online_store();
          getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
      } else { 
		textview_app_selection_group.setVisibility(View.GONE);
		app_selection_group.setVisibility(View.GONE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
      }
      
		registerButtonListeners();
		
	}

	private void registerButtonListeners() {
		mSaveButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Maps the save code to a message; only 0 saves and closes, so for example -3
				// leaves the form open with the duplicate toast.
				int ret_code = save_online_store_data();
				switch (ret_code) {
				case 0:
					setResult(RESULT_OK);
					Toast.makeText(Online_stores_edit.this, getString(R.string.point_of_interest_saved), Toast.LENGTH_SHORT).show();
					finish();
					break;
				case -1:
					Toast.makeText(Online_stores_edit.this, getString(R.string.shop_name_is_blank), Toast.LENGTH_SHORT).show();
					break;
				case -2:
					Toast.makeText(Online_stores_edit.this, getString(R.string.web_url_is_blank), Toast.LENGTH_SHORT).show();
					break;
				case -3:
					Toast.makeText(Online_stores_edit.this, getString(R.string.duplicate_store), Toast.LENGTH_SHORT).show();
					break;
				}
							
			}

		});
  		
		mDeleteButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Records with display "U" get the two-choice hard delete; all others get the
				// three-choice dialog.
				if (display_option.equals("U"))
					delete_shop();
				else mark_delete_shop();
							
			}

		});
  		
		copy_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				copy_online_details();
							
			}

		});
		
		test_web_page.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				test_web_page();
							
			}

		});
	    
		default_app_change.setOnClickListener(new View.OnClickListener() {
	
			public void onClick(View view) {
				change_app_name();
						
			}
	
		});
	  		    
	}

	private void change_app_name() {
	
		change_app_process = true;
		Intent change_app_intent = new Intent(this, Online_stores_edit3.class);
		startActivityForResult(change_app_intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		String new_shop_name;
		String new_slogan;
		String new_web_url;
		String new_app_url;
		String screen_shop_name;
		String screen_slogan;
		String screen_web_url;
		String screen_app_url;
		Cursor old_shop_data;
	       // Only runs when the copy activity left a row id in the static field.
	       if (online_store_selected_rowid > 0) {
			     old_shop_data = MallScoutActivity.mDbHelper.get_shop_record(online_store_selected_rowid);
                 if (old_shop_data != null) {	
                        new_shop_name = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_shop_name"));
                        new_slogan = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_special_message"));
        				new_web_url = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_shop_url"));
        				new_app_url = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_url_youtube"));
        				
                        screen_shop_name = online_store_name.getText().toString();
        				screen_slogan = company_slogan.getText().toString();
        				screen_web_url = company_web_url.getText().toString();
        				screen_app_url = company_app_url.getText().toString();
        				// fill only the fields the user left empty
        				if (screen_shop_name == null || screen_shop_name.length() == 0) 	
        					online_store_name.setText(new_shop_name);
        				if (screen_slogan == null || screen_slogan.length() == 0) 	
        					company_slogan.setText(new_slogan);
        				if (screen_web_url == null || screen_web_url.length() == 0) 	
        					company_web_url.setText(new_web_url);
        				if (screen_app_url == null || screen_app_url.length() == 0) 	
        					company_app_url.setText(new_app_url);
        				// Closed only inside the non-null branch, after all four columns are read.
        				old_shop_data.close();
                 }

			   }
		 // Reset so a later return, such as from the web preview, does not copy the same row
		 // again.
		 online_store_selected_rowid = 0;
			
		 if (change_app_process) {
			    change_app_process = false;
			    // Position 0 clears the default app; a positive position takes the chooser's name,
			    // icon and package; a negative one changes nothing.
			    if (Online_stores_edit3.app_selected_position == 0) {
				    default_app_name.setText("");
				    default_app_icon.setVisibility(View.INVISIBLE);
					old_app_default = "";
			    }  
			    if (Online_stores_edit3.app_selected_position > 0) { 
				    default_app_name.setText(Online_stores_edit3.app_selected_name);
                    if (Online_stores_edit3.app_selected_icon != null) {
                        default_app_icon.setImageDrawable(Online_stores_edit3.app_selected_icon);
                        default_app_icon.setVisibility(View.VISIBLE);
                    }
					old_app_default = Online_stores_edit3.app_selected_package;
			    }
		  }
	    }
 
    private void extract_online_store() {
  	
 	      Cursor old_shop_data;
 	      String app_name = "";
          Drawable app_icon = null;
	      String url;
	      
 	      
 	   		// Fills the form and the old_* fields from the record with shop_rowid; a null cursor
 	   		// leaves the form empty.
 	   		old_shop_data = MallScoutActivity.mDbHelper.get_shop_record(shop_rowid);
 	        if (old_shop_data != null) {
 	        	
 	  			shop_name = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_shop_name"));
 	  		    // Example: "Books " becomes "Books", and that trimmed name is both shown and kept
 	  		    // as old_shop_name.
 	  		    old_shop_name = strip_trailing_blanks(shop_name);
 	  			Log.i(THIS_MODULE, "old name:"+ shop_name +",new name:" + old_shop_name);
 	  			shop_name = old_shop_name;
 	  			old_motto = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_special_message"));
 	  			old_web_url = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_shop_url"));
 	  			old_alt_web_url = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_url3"));
 	  			old_app_url =  old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_url_youtube"));
 	  			display_option =  old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_display"));
 	  			old_app_selection = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_unit"));
 	  			old_app_default = old_shop_data.getString(old_shop_data.getColumnIndexOrThrow("mallg_url2"));
 	  			
 	  			online_store_name.setText(shop_name);
 	  			company_slogan.setText(old_motto);
 	  			// Records with display "U" and non-"M" callers show the alternate URL from
 	  			// mallg_url3; caller "M" sees the main URL and the app URL instead.
 	  			if (display_option.equals("U"))
 	  				company_web_url.setText(old_alt_web_url);
 	  			else {
 	  				if (caller_id.equals("M")) {
 	  				    company_web_url.setText(old_web_url);
 	  				    company_app_url.setText(old_app_url);
 	  				}
 	  				else company_web_url.setText(old_alt_web_url);
 	  			}
 	  			
  	  			default_app_icon.setVisibility(View.INVISIBLE);
	  			// getPackageInfo throws NameNotFoundException when the package is absent, which
	  			// skips the label lookup; otherwise every installed app is scanned for a
	  			// case-insensitive package match to get its label and icon.
	  			if (old_app_default != null && old_app_default.length() > 3) {
	  				try {
					    pm.getPackageInfo(old_app_default, PackageManager.GET_PERMISSIONS);
					    List<ApplicationInfo> packages2 = pm.getInstalledApplications(PackageManager.GET_META_DATA);
					    for (ApplicationInfo packageInfo2 : packages2) {
						    String package_name = packageInfo2.packageName;
						    if (package_name.equalsIgnoreCase(old_app_default)) {
						       app_name = packageInfo2.loadLabel(getPackageManager()).toString();
						       try {
						          app_icon = packageInfo2.loadIcon(pm);
						       } catch (OutOfMemoryError error) {
				               }
						    }
					    }
					  app_installed = true;
				      packages2.clear();
				    } catch (PackageManager.NameNotFoundException e) {
					    app_installed = false;
		            }
	  				  if (!app_name.equals("")) 
	  			        default_app_name.setText(app_name);
	  				  if (app_icon != null) {
	  					   default_app_icon.setImageDrawable(app_icon);
	  					   default_app_icon.setVisibility(View.VISIBLE);
	  				  }
    			}
	  			// The flag is recomputed from old_app_url, so the default-app lookup above does
	  			// not decide whether the selection group is shown.
	  			app_installed = false;
	  			if (old_app_url != null && old_app_url.length() > 3) {
		  			url = get_app_url(old_app_url);
		  			if (url.length() > 3)
		  				app_installed = true;
	  			}
	  			// "I" checks button 3, "A" button 2, "" or "S" button 1; any other stored value
	  			// leaves none checked.
	  			if (app_installed) {
		  			if (old_app_selection != null) {
		  				if (old_app_selection.equals("I"))
		  					app_selection_button3.setChecked(true);
		  				if (old_app_selection.equals("A"))
		  					app_selection_button2.setChecked(true);
		  				if (old_app_selection.equals("") || old_app_selection.equals("S"))
		  					app_selection_button1.setChecked(true);
		  			}
	  			} else {
	  				// Cleared so set_display_flag writes an empty selection when no listed app is
	  				// installed.
	  				old_app_selection = "";
	  				textview_app_selection_group.setVisibility(View.GONE);
	  				app_selection_group.setVisibility(View.GONE);
	  			}
 	  			
 	  			
 	  			
 	  			old_shop_data.close();
 	        }

 	        // Caller "U" opening a record whose display is not "U" can change only the URL, not
 	        // the name or slogan.
 	        if (caller_id.equals("U") && !display_option.equals("U") ) {

 	  			online_store_name.setEnabled(false);
 	  			company_slogan.setEnabled(false);

 	        }
 	}
  	
 	/**
 	 * Only the last character is examined, so at most one trailing blank goes: "Shop  " becomes
 	 * "Shop ", and null or "" gives "".
 	 */
 	private String strip_trailing_blanks(String input_name) {
  		
  		String new_value = "";
  		
 		if (input_name != null)
     		for (int i = 0; i < input_name.length(); i++) {
     			if ( i == input_name.length() - 1) {
     				if ( input_name.substring(i, i+1).equals(" ") ) 
     					new_value =input_name.substring(0,i);
     				else new_value = input_name;
     			} else new_value = input_name;
     			
     		}
 		return new_value;
  		
  	}

    // returns the first installed package from a list separated by blanks or ';', or "" if none is installed
    private String get_app_url(String app_url) {
		String input_url = app_url;
		String testing_url = "";
		int input_index = 0;
		boolean string_completed = false;
		boolean app_installed;
	
		// Example "com.a.x; com.b.y": characters build "com.a.x" until the separator run "; " is
		// skipped; that name is tested and, if absent, dropped before "com.b.y" is built.
		while (input_index < input_url.length()) { 
			testing_url = testing_url.concat(input_url.substring(input_index, input_index+1));
			input_index++;
			// A run of blanks and semicolons counts as one boundary, so "a;;b" yields the names
			// "a" and "b".
			while (input_index < input_url.length() && (input_url.substring(input_index, input_index+1).equals(" ") || input_url.substring(input_index, input_index+1).equals(";"))) {
				input_index++;
				string_completed = true;
			}
			if (string_completed) {
				app_installed = false;
				try {
				       pm.getPackageInfo(testing_url, PackageManager.GET_PERMISSIONS);
				       app_installed = true;
				} catch (PackageManager.NameNotFoundException e) {
				       app_installed = false;
	            }
				if (app_installed) {
					// The first installed name wins; names after it are never tested.
					return testing_url;
				}
				string_completed = false;
				testing_url = "";
			}
		}

		// The last name has no trailing separator, so it is tested after the loop.
		app_installed = false;
		try {
		       pm.getPackageInfo(testing_url, PackageManager.GET_PERMISSIONS);
		       app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
		       app_installed = false;
        }
		if (app_installed) {
			return testing_url;
		}
		else return "";

	}
  	    
	/**
	 * Returns 0 on save, -1 for a blank name, -2 for a short web URL, or -3 for a duplicate name,
	 * and writes to the database only on 0.
	 */
	private int save_online_store_data() {

		    String new_shop_name;
		    String old_shop_name;
		    String new_motto;
		    String new_web_url;
		    String new_alt_web_url;
		    String new_app_url;
		    String new_app_selection = "";
		    int old_rowid;
		    int rowid;
		    int section_rowid;
		    Cursor SQL_newlist_cursor;

		    int rc = 0;
		    
		  	new_shop_name = online_store_name.getText().toString();
  			new_motto = company_slogan.getText().toString();
  			new_web_url = company_web_url.getText().toString();
  			new_alt_web_url = "";
  			new_app_url = company_app_url.getText().toString();
  			
  			// The radio choice is stored only when the group was shown; otherwise the selection
  			// saved is "".
  			if (app_installed) {
	  		    if (app_selection_button1.isChecked()) 
	  		    	new_app_selection = "S";
	  		    if (app_selection_button2.isChecked()) 
	  		    	new_app_selection = "A";
	  		    if (app_selection_button3.isChecked()) 
	  		    	new_app_selection = "I";
  			}

  			// For caller "U" the typed URL goes to the alternate URL column, and the main and app
  			// URLs are kept from the loaded record.
  			if (caller_id.equals("U")) {	
				if (display_option.equals("U")) { 
	  	  		   if (new_web_url == null || new_web_url.length() < 3) 
	  	  		    	rc = -2;
				}
  	  		    new_alt_web_url = new_web_url;
  	  		    new_web_url = old_web_url;
  	  		    new_app_url = old_app_url;
			} 
  			
            // Later checks overwrite rc, so the last failing check decides: with caller "M", a
            // blank name and the URL "ab", rc goes -1 then -2, and -2 is returned.
            if (new_shop_name == null || new_shop_name.length() < 1) 
  			    rc = -1;
  		  	if (caller_id.equals("M") && (new_web_url == null || new_web_url.length() < 3)) 
  		    	rc = -2;
            
            // Caller "M" checks the list for MallScoutActivity.MALLH_ROWID_LONG cast to int, while
            // caller "U" uses the mall row id from the intent.
            rowid = (int) MallScoutActivity.MALLH_ROWID_LONG;
            if (caller_id.equals("U")) {
            	rowid = mall_rowid;
            }
            
            SQL_newlist_cursor  = MallScoutActivity.mDbHelper.get_online_storelist(rowid);
            if (SQL_newlist_cursor != null) {
         	   SQL_newlist_cursor.moveToFirst();
         	   while (!SQL_newlist_cursor.isAfterLast()) {
         	      // Column 0 of the list cursor is taken as the row id.
         	      old_rowid = SQL_newlist_cursor.getInt(0);
         	      old_shop_name = SQL_newlist_cursor.getString(SQL_newlist_cursor.getColumnIndex("mallg_shop_name"));
         	      // A new shop clashes with any same name; an edited shop clashes only with a same
         	      // name on another row, so saving a record under its own name passes.
         	      if ( shop_rowid == 0) {
         	          if ( old_shop_name.equalsIgnoreCase(new_shop_name) ) 
         	        	  rc = -3;
         	      } else if ( old_shop_name.equalsIgnoreCase(new_shop_name) && old_rowid != shop_rowid) 
     	        	    rc = -3;

         	      SQL_newlist_cursor.moveToNext();
         	   } 
         	   SQL_newlist_cursor.close();
            }
            
  		    if (rc == 0) {
		      if (shop_rowid == 0) {
			       // A new shop is filed under the first entry of Mall_sections_list.Floor_rowid.
			       section_rowid = Mall_sections_list.Floor_rowid.get(0);
	               MallScoutActivity.mDbHelper.create_GPS_record(section_rowid, shop_rowid, 0, new_shop_name,
					       1, 0, 0, "", new_app_selection, "", display_option, "", "", 
					       new_web_url, old_app_default, new_alt_web_url, new_app_url, "", "", 
                           "", new_motto, "", "", "" );
	               shop_rowid = rc;
		      } else {
			      MallScoutActivity.mDbHelper.update_GPS_record(shop_rowid, new_shop_name, 0, 0, 0, "", new_app_selection,
						      "", display_option, "", "", new_web_url, old_app_default, new_alt_web_url, 
						      new_app_url, "", "", "", new_motto, "", "", "");
		      }
		      // Only caller "M" updates the last-modified mark after saving.
		      if (caller_id.equals("M"))
		        MallScoutActivity.mDbHelper.update_last_modified(MallScoutActivity.MALLH_ROWID_LONG," ");
  		     }
 		  return rc;
	     }	
	
	    /**
	     * Dialog items are indexed 0 to 2: confirm, reverse, cancel; cancel has no case and just
	     * closes the dialog.
	     */
	    private void mark_delete_shop() {
	  		AlertDialog.Builder builder;
	  		String confirm_delete = getString(R.string.confirm_delete);
	  		String reverse_delete = getString(R.string.reverse_delete);
	  		String cancel = getString(R.string.cancel);
	  		
		    	builder = new AlertDialog.Builder(this);
		    // Set the dialog title
		        builder.setTitle(shop_name)
		    .setItems(new CharSequence[]
		            {confirm_delete, reverse_delete, cancel}, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int which) {
		                   switch (which){
		                   case 0 : 
		                	        // Caller "U" only sets the display flag to "N" and keeps the
		                	        // row; other callers delete the row and update the
		                	        // last-modified mark.
		                	        if (caller_id.equals("U")) 
		                	           set_display_flag("N");
		                	        else {
		                	           MallScoutActivity.mDbHelper.delete_GPS_item(shop_rowid);         
			        	               MallScoutActivity.mDbHelper.update_last_modified(MallScoutActivity.MALLH_ROWID_LONG," ");
		                		    }
                		            finish();
							break;
		                    case 1 : 
		                    	    // Reversing writes an empty display flag only for caller "U";
		                    	    // for others the dialog closes and the form stays open.
		                    	    if (caller_id.equals("U")) {
		                     	        set_display_flag("");
                		              finish();
		                    	    }
							break;
		               } 
		            }
		         });
	  		// Create the alert dialog
		  	builder.create().show();
	  	}
	  	
		   /**
		    * Deletes the row outright once confirmed, without updating the last-modified mark.
		    */
		   private void delete_shop() {
		  		AlertDialog.Builder builder;
		  		String confirm_delete = getString(R.string.confirm_delete);
		  		String cancel = getString(R.string.cancel);
		  		
			    	builder = new AlertDialog.Builder(this);
			    // Set the dialog title
			        builder.setTitle(shop_name)
			    .setItems(new CharSequence[]
			            {confirm_delete, cancel}, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int which) {
		                   switch (which){
		                   case 0 : 
		                        MallScoutActivity.mDbHelper.delete_GPS_item(shop_rowid);         
		                		finish();
								break;
		                   }
		               }
		          });
		    // Create the alert dialog
			  builder.create().show();
		  	}
		    
		    private void set_display_flag(String option) {
		    	// Rewrites the record from the old_* values, so apart from the display column it
		    	// keeps the loaded data, plus any default app chosen since loading and the trimmed
		    	// name.
		    	MallScoutActivity.mDbHelper.update_GPS_record(shop_rowid, old_shop_name, 0, 0, 0, "", old_app_selection,
		    			"", option, "", "", old_web_url, old_app_default, old_alt_web_url, old_app_url, "", 
		    			"", "", old_motto, "", "", "");
		    }

		    private void test_web_page() {
		    	String screen_web_url;
		    	
		    	// Previews the unsaved screen text; under 2 characters it falls back to the loaded
		    	// main URL.
		    	screen_web_url = company_web_url.getText().toString();
		    	if (screen_web_url == null || screen_web_url.length() < 2)
		    		screen_web_url = old_web_url;
		        Intent web_intent = new Intent(this, Mall_movies.class);
		        web_intent.putExtra("URL", screen_web_url);
		        startActivityForResult(web_intent, 0);
		    }
		 
		    private void copy_online_details() {
		    	
		    	// Cleared before launch so onActivityResult copies only when the copy activity
		    	// sets a row id.
		    	online_store_selected_rowid = 0;
		        Intent copy_intent = new Intent(this, Online_stores_edit1.class);
		        startActivityForResult(copy_intent, 0);
		    }
		    
			private void setRowIdFromIntent() {
			
				Bundle extras = getIntent().getExtras(); 
				// Missing extras give row ids of 0, which onCreate treats as adding a new shop.
				shop_rowid = (extras != null) ? extras.getInt("SHOP_ROWID"): 0;
				mall_rowid = (extras != null) ? extras.getInt("MALL_ROWID"): 0;
				caller_id = (extras != null) ? extras.getString("CALLER_ID"): "";

			
			}

			  @Override
			  protected void onPause() {
				  Log.d("Mall_shop_edit", "onPause");

			    super.onPause();
			  }

			@Override
			protected void onDestroy() {
			    Log.d("Mall_shop_edit", "onDestroy");
			    super.onDestroy();
			  }

			@Override
			protected void onResume() {
			    Log.d("Mall_shop_edit", "onResume,activity:" + activity_type);
			    
			    super.onResume();
			  }
			  @Override
			  protected void onSaveInstanceState(Bundle outState) {
			    // Only the default state is saved; after recreation onCreate reads the intent
			    // extras again and reloads the record.
			    super.onSaveInstanceState(outState);
			  }

}
