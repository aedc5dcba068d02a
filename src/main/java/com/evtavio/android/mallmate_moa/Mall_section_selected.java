/*
 * Shows the actions for one floor ("section") of a mall and either launches the screens that work
 * on it or deletes its data. The layout and button set depend on MallScoutActivity.compilation:
 * "MallMate" gets the shopper buttons and an advert strip, and any other value gets the survey and
 * edit buttons. onCreate reads the row ids from the intent. onResume re-reads them, rebuilds the
 * views through setup_display and resets the button colours. Floor details come from the parallel
 * static lists in Mall_sections_list, and the advert comes from static state in Specials_display.
 * Every child screen is started with request code 0, so onActivityResult runs after each of them
 * returns.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

public class Mall_section_selected extends Activity {

	private static final int ACTIVITY_CREATE = 0;
	private static final String THIS_MODULE = "Mall_section_selected";
	private ImageButton 	goto_map;
	private ImageButton 	list_shops;
	private ImageButton 	button_telephone_the_shop;
	private ImageButton 	button_goto_shop_website;
	private ImageButton 	change_measurements;
	private ImageButton 	delete_perimeter;
	private ImageButton 	edit_floor;
	private ImageButton 	add_floor;
	private ImageButton 	list_perimeter;
	private ImageButton 	button_list_gps;
	private ImageButton 	copy_categories;
	private ImageButton 	copy_floor;
	private ImageButton 	delete_floor;
	private ImageButton		button_resize_floor;
	private ImageButton		button_firstshop_floor;
	private TextView 		floor_name;
	private TextView 		for_advertising_title1;
	private TextView 		for_advertising_title2;
	private TextView 		empty_add_floor;
	private TextView 		empty_edit_floor;
	private TextView 		empty_change_measurements;
	private TextView 		empty_list_perimeter;
	private TextView 		empty_delete_perimeter;
	private TextView 		empty_copy_floor;
	private TextView 		textview_list_shops_on_floor;
	private ScrollView 		screen_color;
	private ImageView 		iv;
	/**
	 * Read from the "_id" intent extra and passed on only by create_shop_list; the other launches
	 * use MallScoutActivity.MALLH_ROWID_LONG instead.
	 */
	private Long 			mall_rowid;
	/**
	 * Floor being shown, read from the "section_id" extra. It is matched against
	 * Mall_sections_list.Floor_rowid and passed to every floor-level child screen.
	 */
	private Long 			section_rowid;
	/**
	 * Set once the delete dialog is confirmed. From then on most scout buttons ignore clicks,
	 * because their floor row no longer exists. Add, copy-floor and copy-categories still respond.
	 */
	private boolean			floor_was_deleted = false;
	/**
	 * Stops a new advert from being fetched on every resume. It is cleared after the map or shop
	 * list is opened, so returning from those screens shows a fresh advert.
	 */
	private boolean			advert_displayed = false;
	/**
	 * Holds the name of the current floor. setup_display fills it, and remove_floor puts it in the
	 * confirmation text.
	 */
	private String			floor_selected = " ";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout and row ids are set here; the views are looked up and listeners attached
        // in onResume through setup_display, which runs after onCreate.
        super.onCreate(savedInstanceState);
        Log.d(THIS_MODULE, "onCreate");
     
        if (MallScoutActivity.compilation.equals("MallMate")) { 
	        setContentView(R.layout.section_selected_user);
        } else {
	        setContentView(R.layout.section_selected);
        }	
        setRowIdFromIntent();
   }

    /**
     * Looks up the floor and finds the views for the current layout, so it must run after
     * setContentView. It is called on every resume, so listeners are attached again each time.
     */
    private void setup_display() {
	
        	floor_selected = " "; 
        String section_type  = " ";
        // Scans the parallel name, rowid and building lists without breaking, so the last matching
        // index wins. With no match the name stays " " and no building prefix is added.
        for (int i = 0; i < Mall_sections_list.Floor_names.size(); i++) {
        	// The stored rowid is narrowed to int and then widened to long before the comparison,
        	// and the comparison unboxes section_rowid.
        	long x = Mall_sections_list.Floor_rowid.get(i).intValue();
     	    if (section_rowid == x) {
     	    	floor_selected = Mall_sections_list.Floor_names.get(i); 
  		    section_type = Mall_sections_list.Floor_building_names.get(i); 
     	    }
        }
        
        floor_name   	=(TextView)   findViewById(R.id.floor_name);
        
        String combined_name = floor_selected;
		   // A null, blank or " " building name leaves the floor name alone. Otherwise the two are
		   // joined with a dot, e.g. building "North" and floor "Level 1" give "North.Level 1".
		   if ((section_type == null ) || (section_type.equals(" ")) || (section_type.length() == 0) ) { 
			   // do nothing
		   } else {
			   combined_name = section_type.concat(".").concat(floor_selected);
		   }
		   
        floor_name.setText(combined_name);
        
        goto_map   	=(ImageButton) findViewById(R.id.button_goto_map);
        list_shops 	=(ImageButton) findViewById(R.id.button_list_shops);
        textview_list_shops_on_floor   	=(TextView) findViewById(R.id.textview_list_shops_on_floor);
        
        screen_color	=(ScrollView) findViewById(R.id.section_selected_screen);
 		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
 		
 		// For entity types "O", "H" and "T" the shop-list label is reworded; every other type
 		// keeps the label from the layout.
 		if (MallScoutActivity.entity_type.equals("O")) {
 			textview_list_shops_on_floor.setText(R.string.list_all_workstations_on_floor);
 		}
 		if ((MallScoutActivity.entity_type.equals("H")) || (MallScoutActivity.entity_type.equals("T")))  {
 			textview_list_shops_on_floor.setText(R.string.list_all_rooms_on_floor);
 		}
        
        if (MallScoutActivity.compilation.equals("MallMate")) { 
        	button_telephone_the_shop 	=(ImageButton) findViewById(R.id.button_telephone_the_shop);
        	button_goto_shop_website 	=(ImageButton) findViewById(R.id.button_goto_shop_website);
        	for_advertising_title1 	=(TextView) findViewById(R.id.for_advertising_title1);
        	for_advertising_title2 	=(TextView) findViewById(R.id.for_advertising_title2);
           	iv = (ImageView)findViewById(R.id.for_advertising_floormenu1);
        	// advert_displayed is set inside extract_random_advert, so at most one
        	// Specials_display launch happens per pass through this method.
        	if (advert_displayed == false) {
        		extract_random_advert();
        	}
        	// Register ANDROID buttons
        	register_ButtonListeners_user();
            // With no advert websites loaded, the call and website buttons are hidden, because
            // goto_shop_website would have no URL to open.
            if ( Specials_display.advertising_website.size() == 0) {
               	button_telephone_the_shop.setVisibility(View.GONE);
               	button_goto_shop_website.setVisibility(View.GONE);
            }
            if (advert_displayed == false) {
            	extract_random_advert();
            }
        } else {
        	// This branch finds the scout-only buttons. They exist only in the section_selected
        	// layout, so their listeners are registered only here.
        	iv = (ImageView)findViewById(R.id.for_advertising_floormenu1);
            add_floor 					=(ImageButton) findViewById(R.id.button_add_floor);
            edit_floor 					=(ImageButton) findViewById(R.id.button_edit_floor);
            change_measurements 		=(ImageButton) findViewById(R.id.button_change_measurements);
            delete_perimeter 			=(ImageButton) findViewById(R.id.button_delete_perimeter);
            delete_floor 				=(ImageButton) findViewById(R.id.button_delete_floor);
            copy_floor 					=(ImageButton) findViewById(R.id.button_copy_floor);
            copy_categories 			=(ImageButton) findViewById(R.id.button_copy_categories);
            list_perimeter 				=(ImageButton) findViewById(R.id.button_list_perimeter);
            button_list_gps 			=(ImageButton) findViewById(R.id.button_list_gps);
            button_resize_floor 		=(ImageButton) findViewById(R.id.button_resize_floor);
            button_firstshop_floor 		=(ImageButton) findViewById(R.id.button_first_shop);
           	// Register ANDROID buttons
           	register_ButtonListeners_scout();
        }	
    }
    /**
     * Marks the advert as shown before launching Specials_display with DISPLAY_OPTION "NONE". The
     * image and titles are filled in by onActivityResult once that screen returns.
     */
    private void extract_random_advert() {
		Log.i(THIS_MODULE, "extract random advert");
		advert_displayed = true;
		Intent i1 = new Intent(this, Specials_display.class);
        i1.putExtra("DISPLAY_OPTION","NONE");
    	startActivityForResult(i1, 0);
 	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every child screen returns here with request code 0, so in MallMate the advert strip is
		// repainted after any of them returns. It uses the image, title and subtitle at
		// Specials_display.display_index.
		if (MallScoutActivity.compilation.equals("MallMate")) {
			Log.i(THIS_MODULE, "back from getting random advert. request:" + requestCode + ",result:" + resultCode);
			// The check is on the image-URL list only; the title and subtitle lists are read at
			// the same index.
			if (Specials_display.advertising_urlimage.size() > 0) {
				Bitmap  selected_image = Specials_display.extract_advert(Specials_display.display_index);
				if (selected_image != null) {
					iv.setImageBitmap(selected_image);
				}
				for_advertising_title1.setText(Specials_display.advertising_title.get(Specials_display.display_index));
				for_advertising_title2.setText(Specials_display.advertising_subtitle.get(Specials_display.display_index));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater mi = getMenuInflater();
        // Menu resources follow the same compilation switch as the layouts.
        if (MallScoutActivity.compilation.equals("MallMate")) { 
            mi.inflate(R.menu.list_menu_mm, menu);
        } else {
            mi.inflate(R.menu.mall_selected_menu, menu);
        }
        return true;
    }

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	// The four handled items return true; every other item is passed to the superclass and its
    	// answer returned.
    	boolean result = true;
        switch (item.getItemId()) { 
	        case R.id.menu_settings:
	            Intent i = new Intent(this,TaskPreferences.class); 
	            startActivity(i);
	            break;
	        case R.id.menu_help: 
	            local_help();
	            break;
	        case R.id.menu_tutorial: 
	        	tutorial_menu();
	            break;
	        case R.id.menu_facilities: 
	        	update_facilities();
	            break;
	        default:
	        	result = super.onMenuItemSelected(featureId, item);
        }
        return result;
	}
	
	private void tutorial_menu() {
		Intent i = new Intent(this, Mall_tutorial.class);
    	startActivityForResult(i, 0);
		
	}
	private void local_help() {
    	// Replaces the whole screen with help text. onResume detects this by the missing
    	// floor_name view and restores the normal layout.
    	setContentView(R.layout.mall_help_text35);
	}
	
	private void update_facilities() {
		Intent i = new Intent(this, Mall_categories_update.class);
       	i.putExtra("_id",MallScoutActivity.MALLH_ROWID_LONG);
    	startActivityForResult(i, 0);	
	}
    /**
     * A pressed button is painted yellow; onResume paints them all green again when this screen
     * comes back to the front.
     */
    private void register_ButtonListeners_scout() { 
 		goto_map.setOnClickListener(new View.OnClickListener() { 
 			public void onClick(View view) { 
 				if (!floor_was_deleted) {
 					goto_map.setBackgroundColor(Color.YELLOW);
 					create_floor_map();
 					advert_displayed=false;
 				}
 			} 
 		});

 	    list_shops.setOnClickListener(new OnClickListener() { 
 	        public void onClick(View view) { 
 				if (!floor_was_deleted) {
 	 	        	list_shops.setBackgroundColor(Color.YELLOW);
 	        		create_shop_list();
 	        		advert_displayed=false;
 				}
 	        } 
 	    });
 	    
 	    change_measurements.setOnClickListener(new OnClickListener() { 
 	        public void onClick(View view) {
 				if (!floor_was_deleted) {
 	 	    	    change_measurements.setBackgroundColor(Color.YELLOW);
 	 	           change_measurements();
 				}
 	        } 
 	    });

		delete_floor.setOnClickListener(new OnClickListener() { 
            public void onClick(View view) { 
 				if (!floor_was_deleted) {
 	 		        delete_floor.setBackgroundColor(Color.YELLOW);
 	            	remove_floor();
 	      		    // remove_floor only shows a dialog, which does not block, so the button turns
 	      		    // green again as soon as the dialog appears and before it is answered.
 	      		    delete_floor.setBackgroundColor(Color.GREEN);
 	 			}
            } 
        }); 
	    
 	    delete_perimeter.setOnClickListener(new OnClickListener() { 
	        public void onClick(View view) {
 				if (!floor_was_deleted) {
 	 	 	        delete_perimeter.setBackgroundColor(Color.YELLOW);
 	 	            delete_all_lines();
 	 	            delete_perimeter.setBackgroundColor(Color.GREEN);
 				}
 	        } 
 	    });
		edit_floor.setOnClickListener(new View.OnClickListener() { 
 			public void onClick(View view) { 
 				if (!floor_was_deleted) {
 	 	        	edit_floor.setBackgroundColor(Color.YELLOW);
 	        		edit_section(section_rowid);
 				}
 			} 
 		});
		add_floor.setOnClickListener(new View.OnClickListener() { 
 			public void onClick(View view) { 
 	        	// The edit screen is given section id 0 rather than an existing floor's id.
 	        	add_floor.setBackgroundColor(Color.YELLOW);
        		edit_section(0L);
        		// startActivityForResult returns at once, so this reload runs as soon as the edit
        		// screen is launched, not after it closes.
        		Mall_sections_list.extract_sections(MallScoutActivity.MALLH_ROWID_LONG,"RELOAD");
 			} 
 		});
		copy_floor.setOnClickListener(new View.OnClickListener() { 
 			public void onClick(View view) { 
 	        	copy_floor.setBackgroundColor(Color.YELLOW);
 	        	copy_section();
        		Mall_sections_list.extract_sections(MallScoutActivity.MALLH_ROWID_LONG,"RELOAD");
 			} 
 		});
		copy_categories.setOnClickListener(new View.OnClickListener() { 
 			public void onClick(View view) { 
 	        	copy_categories.setBackgroundColor(Color.YELLOW);
 	        	copy_categories();
 			} 
 		});
 	    list_perimeter.setOnClickListener(new OnClickListener() { 
	        public void onClick(View view) {
 				if (!floor_was_deleted) {
 	 		       list_perimeter.setBackgroundColor(Color.YELLOW);
 	 	          list_floor_perimeter();
 				}
 	        } 
 	    });
 	    
 	    button_list_gps.setOnClickListener(new OnClickListener() { 
	        public void onClick(View view) {
 				if (!floor_was_deleted) {
 	 		       button_list_gps.setBackgroundColor(Color.YELLOW);
 	 	          list_floor_gps();
 				}
 	        } 
 	    });
 	    
 	    button_resize_floor.setOnClickListener(new OnClickListener() { 
	        public void onClick(View view) {
 				if (!floor_was_deleted) {
 	 		       button_resize_floor.setBackgroundColor(Color.YELLOW);
 	 	          resize_floor();
 				}
 	        } 
 	    });
 	    
 	    button_firstshop_floor.setOnClickListener(new OnClickListener() { 
	        public void onClick(View view) {
 				if (!floor_was_deleted) {
 	 		       button_firstshop_floor.setBackgroundColor(Color.YELLOW);
 	 	          firstshop_floor();
 				}
 	        } 
 	    });
    }	
    /**
     * MallMate buttons are not guarded by floor_was_deleted, because this layout has no delete
     * button.
     */
    private void register_ButtonListeners_user() { 
 		goto_map.setOnClickListener(new View.OnClickListener() { 
 			public void onClick(View view) { 
 				goto_map.setBackgroundColor(Color.YELLOW);
 				create_floor_map();
 				advert_displayed = false;
 			} 
 		});

 	    list_shops.setOnClickListener(new OnClickListener() { 
 	        public void onClick(View view) { 
 	        	list_shops.setBackgroundColor(Color.YELLOW);
        		create_shop_list();
        		advert_displayed = false;
 	        } 
 	    });
 	    
		button_telephone_the_shop.setOnClickListener(new OnClickListener() { 
	        public void onClick(View view) {
	        	// This listener only changes the button colour.
	        	button_telephone_the_shop.setBackgroundColor(Color.YELLOW);
 	        } 
	    });
 	    
		button_goto_shop_website.setOnClickListener(new OnClickListener() { 
	        public void onClick(View view) { 
	        	button_goto_shop_website.setBackgroundColor(Color.YELLOW);
	        	goto_shop_website();
	        } 
	    });
    }
     private void copy_categories() {
       	Intent i = new Intent(this, Mall_categories_copy.class);
    	i.putExtra("_id",MallScoutActivity.MALLH_ROWID_LONG);
    	startActivityForResult(i, 0);	
	}

	private void goto_shop_website() {
		// Opens the website of the advert at display_index, the same index onActivityResult used
		// for the displayed image.
		if (Specials_display.advertising_website.size() > 0) {
			Intent i2 = new Intent(this, Mall_movies.class);
			i2.putExtra("URL", Specials_display.advertising_website.get(Specials_display.display_index));
    	 	startActivityForResult(i2, 0);
		}
	}


	private void copy_section() {
       	Intent i = new Intent(this, Mall_floor_copy.class);
    	i.putExtra("_id",MallScoutActivity.MALLH_ROWID_LONG);
    	startActivityForResult(i, 0);	
	}

	private void edit_section(long rowid) {
       	Intent i = new Intent(this, Mall_sections_edit.class);
    	i.putExtra("_id",MallScoutActivity.MALLH_ROWID_LONG);
     	// A section id of 0 is what add_floor passes; otherwise it is the current floor.
     	i.putExtra("section_id",rowid);
       	startActivityForResult(i, 0);
	}
	
	/**
	 * The dialog cannot be dismissed with back; only Yes deletes the floor and sets
	 * floor_was_deleted. The message is the confirmation prompt followed by a line with the floor
	 * name.
	 */
	private void remove_floor() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
        String delete_floor_name = getString(R.string.are_you_sure_to_delete);
        delete_floor_name = delete_floor_name.concat("\n").concat(floor_selected);
        
		builder.setMessage(delete_floor_name)
		.setTitle(R.string.waiting_for_reply)
		.setCancelable(false)
		.setPositiveButton(getString(R.string.yes_option), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {
			delete_section(section_rowid);
			floor_was_deleted = true;
		    	 }
			})
		.setNegativeButton(getString(R.string.no_option), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();		
	}
	
	/**
	 * Deletes in this order: the section row, its perimeter records, then the GPS item for each
	 * shop returned for the section. Finally the static floor lists are reloaded so setup_display
	 * and create_floor_map stop finding the floor.
	 */
	private void delete_section(long section_rowid) {
		MallScoutActivity.mDbHelper.delete_section(section_rowid);
		delete_perimeter(section_rowid);
		
		/* Remove all gps items as well */
        Cursor SQL_item_list2;
        SQL_item_list2 = MallScoutActivity.mDbHelper.get_shoplist_alpha(section_rowid);
		if (SQL_item_list2 != null) { 
			SQL_item_list2.moveToFirst();
			while (!SQL_item_list2.isAfterLast())
			{
					int title_col = SQL_item_list2.getColumnIndexOrThrow("_id");
					// The shop _id is read with getInt and widened, so ids beyond int range would
					// be truncated.
					long shop_rowid  = SQL_item_list2.getInt(title_col);
				    MallScoutActivity.mDbHelper.delete_GPS_item(shop_rowid);
				    SQL_item_list2.moveToNext();
			}
			SQL_item_list2.close();
		}
				
		Mall_sections_list.extract_sections(MallScoutActivity.MALLH_ROWID_LONG,"RELOAD");
	}

	/**
	 * Same confirm pattern as remove_floor, but the button labels are literal "YES"/"NO", and
	 * floor_was_deleted is not set because the floor row itself stays.
	 */
	private void delete_all_lines() {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setMessage(R.string.are_you_sure_delete_perimeter)
		.setTitle(R.string.waiting_for_reply)
		.setCancelable(false)
		.setPositiveButton("YES", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {
			delete_perimeter(section_rowid);
		    	 }
			})
		.setNegativeButton("NO", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		AlertDialog alert = builder1.create();
		alert.show();				
	}

	private void delete_perimeter(Long section_rowid) {
		// mark the mall as modified, then delete every perimeter record of the section
		MallScoutActivity.mDbHelper.update_last_modified(MallScoutActivity.MALLH_ROWID_LONG," ");
		Cursor perimeterCursor; long delete_id;
		perimeterCursor = MallScoutActivity.mDbHelper.get_perimeter_list(section_rowid);
		if (perimeterCursor != null) {
			perimeterCursor.moveToFirst();
			while (!perimeterCursor.isAfterLast()) {
				// Column 0 of the perimeter cursor is taken as the record id to delete.
				delete_id = perimeterCursor.getInt(0);
				MallScoutActivity.mDbHelper.delete_perimeter_record(delete_id);
				perimeterCursor.moveToNext();
			}
			perimeterCursor.close();
		}
	}

	private void change_measurements() {
     	Intent intent = new Intent(this, Mall_sections_unit.class);
	    	intent.putExtra("section_id",section_rowid);
    		startActivityForResult(intent, 0);	
	}

	private void list_floor_perimeter() {
     	Intent intent = new Intent(this, Mall_perimeter_list.class);
    	intent.putExtra("section_id",section_rowid);
     	startActivityForResult(intent, 0);	
	}

	private void list_floor_gps() {
     	Intent intent = new Intent(this, Mall_gps_list1.class);
    	intent.putExtra("section_id",section_rowid);
     	startActivityForResult(intent, 0);	
	}

	private void resize_floor() {
     	Intent intent = new Intent(this, Mall_resize_floor.class);
    	intent.putExtra("section_id",section_rowid);
     	startActivityForResult(intent, 0);	
	}
	
	private void firstshop_floor() {
     	Intent intent = new Intent(this, Mall_firstshop_floor.class);
    	intent.putExtra("section_id",section_rowid);
     	startActivityForResult(intent, 0);	
	}
	
	/**
	 * Unlike the other launches, this sends the mall id from this screen's own intent rather than
	 * the global mall id.
	 */
	private void create_shop_list() {
		Intent i = new Intent(this, Mall_shop_list.class);
    	i.putExtra("_id",mall_rowid);
    	i.putExtra("section_id",section_rowid);
    	startActivityForResult(i, 0);
	}
	
	/**
	 * Before opening the map, the shared Mall_sections_list and Map_view state is pointed at this
	 * floor. This sets the current floor index and its stored viewpoint, e.g.
	 * Floor_point_of_view_x 120 and _y 80 for the matched entry.
	 */
	private void create_floor_map() {
		
     	for (int i = 0; i < Mall_sections_list.Floor_names.size(); i++) {
     		long x = Mall_sections_list.Floor_rowid.get(i).intValue();
    	    if (section_rowid == x) {
    	    	Mall_sections_list.Floor_curentry = i;  // update values in corresponding module
				Map_view.point_of_view_x = Mall_sections_list.Floor_point_of_view_x.get(i).intValue();
				Map_view.point_of_view_y = Mall_sections_list.Floor_point_of_view_y.get(i).intValue();
    	    }
     	}
     	
     	// A destination of 0 is written before every map launch, so the map starts from this value
     	// rather than one left by an earlier visit.
     	Map_view.destination_rowid = 0;
		Intent i = new Intent(this, Mall_floor_mapout.class);
    	i.putExtra("_id",MallScoutActivity.MALLH_ROWID_LONG);
    	i.putExtra("section_id",section_rowid);
    	startActivityForResult(i, 0);
	}

	@Override
    protected void onPause() {
        super.onPause();
        Log.d(THIS_MODULE, "onPause");
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(THIS_MODULE, "onresume");
        
        // The row ids are re-read from the intent on every resume.
        setRowIdFromIntent();
        // A non-empty mall stack closes this screen, but finish() does not return, so the rest of
        // onResume still runs.
        if (MallScoutActivity.Mall_stack_rowid.size() > 0 ) {
	        finish();
        }
        
       	// floor_name is missing only when local_help has swapped in the help layout, so the normal
       	// layout is restored before setup_display looks up its views.
       	if (findViewById(R.id.floor_name) == null) {
       		if (MallScoutActivity.compilation.equals("MallMate")) { 
       			setContentView(R.layout.section_selected_user);
       		} else {
       			setContentView(R.layout.section_selected);
       		}
       	}
       	setup_display();

       	if  (MallScoutActivity.compilation.equals("MallScout")) { 
       		// A perimeter change made on the map screen triggers a save prompt, but only when the
       		// mall stack is empty. The flag is cleared either way, so the prompt is offered at
       		// most once per change.
       		if (Map_view.perimeter_modified ) {  // was modified
       			if (MallScoutActivity.Mall_stack_rowid.size() == 0 ) {
       				update_perimeter();
       			}
       			Map_view.perimeter_modified = false;
            }
    		add_floor.setBackgroundColor(Color.GREEN);
            edit_floor.setBackgroundColor(Color.GREEN);
            change_measurements.setBackgroundColor(Color.GREEN);
            delete_perimeter.setBackgroundColor(Color.GREEN);
            delete_floor.setBackgroundColor(Color.GREEN);
    		copy_floor.setBackgroundColor(Color.GREEN);
    		copy_categories.setBackgroundColor(Color.GREEN);
    	    list_perimeter.setBackgroundColor(Color.GREEN);
    	    button_list_gps.setBackgroundColor(Color.GREEN);
    	    button_resize_floor.setBackgroundColor(Color.GREEN);
    	    button_firstshop_floor.setBackgroundColor(Color.GREEN);
       	} 
        // Both layouts have the map and shop-list buttons, so they are reset to green whatever the
        // compilation.
        goto_map.setBackgroundColor(Color.GREEN);
 	    list_shops.setBackgroundColor(Color.GREEN);
 	    
        // A new advert is requested only after the map or shop list cleared advert_displayed, or
        // when setup_display has not already requested one.
        if (MallScoutActivity.compilation.equals("MallMate")) { 
	        if (advert_displayed == false) {
	        	extract_random_advert();
	        }
        }
    }
    
    /**
     * Yes calls Map_view.update_perimeter_table; No leaves the table as it is. Either way the
     * modified flag has already been cleared by onResume.
     */
    private void update_perimeter() {
   	 
 		// set up dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		String yes_option = getString(R.string.yes_option);
		String no_option = getString(R.string.no_option);
        
    	builder.setMessage(R.string.perimeter_was_changed)
    	.setTitle(R.string.waiting_for_reply)
    	.setCancelable(false)
        .setPositiveButton(yes_option, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface arg0, int arg1) {
        	 Map_view.update_perimeter_table();
        	 }
           })
        .setNegativeButton(no_option, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface arg0, int arg1) {
        }
        });
      
           AlertDialog alert = builder.create();
           alert.show();
   	}
    
    private void setRowIdFromIntent() {
        Bundle extras = getIntent().getExtras();
        // With no extras both ids become null. With extras but a missing key, Bundle.getLong gives
        // 0.
        mall_rowid   =      (extras != null) ? extras.getLong("_id")        : null;
        section_rowid =    (extras != null) ? extras.getLong("section_id"): null;
    }

}
