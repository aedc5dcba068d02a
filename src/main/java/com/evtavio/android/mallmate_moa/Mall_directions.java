/*
 * The activity lets the user pick an origin shop and a destination shop in the current mall, then
 * opens the floor map to draw the route between them. Picking either end starts
 * Mall_directions_set for a result. That screen hands back its choice through static fields, which
 * onActivityResult stores with save_origin or save_destination. Those two methods write shared
 * statics in MallScoutActivity, Map_view and Mall_sections_list, which go_calculate and the map
 * then read. The inner adapter draws each list position by its fixed role, reading shop details
 * from the database and advert content from Specials_display.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/** The user can select the source and destination shops from the Mall selected by the user
 *  and request the route between them on the floor map
 */
public class Mall_directions extends Activity{
	// Used in Logging
	private static final String THIS_MODULE = "Mall_directions";
	
	/**
	 * The adapter holds this same listview_rowidlist instance, so any change to that list followed
	 * by notifyDataSetChanged redraws the rows.
	 */
	private adapter_directions adapter;
	private LinearLayout screen_color;

	/**
	 * Set to "origin" or "destination" while Mall_directions_set is open, and back to " "
	 * otherwise; onActivityResult uses it to decide which slot the returned shop fills.
	 */
	private String last_action = " ";
	/**
	 * Row 2 acts on a tap only when both this flag and destination_set are true.
	 */
	private boolean origin_set = false;
	private boolean destination_set = false;
	private String source_floor_name = " ";
	
	/**
	 * Row codes by position: 0 is the origin shop rowid and 1 the destination rowid, each -1 when
	 * unset. 2 is 1 when the calculate row is shown and 0 when it is hidden. 3 is the floor change
	 * options row, and 4 onward are advert indices.
	 */
	private ArrayList<Integer> listview_rowidlist = new ArrayList<Integer>();
	/**
	 * Filled from the intent extras by setRowIdFromIntent; 0 and null mean no shop was passed.
	 */
	private int source_shop_rowid = 0;
	private String source_shop_name = " ";
	private int destination_shop_rowid = 0;
	private String destination_shop_name = " ";

	@Override
    public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Log.d( THIS_MODULE, "onCreate" );

        // Get the source and destination shops from the calling intent
        setRowIdFromIntent();        

		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.directions_listview);
		screen_color = (LinearLayout) findViewById(R.id.directions_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		
		ListView listview = (ListView) findViewById(R.id.directions_list);
        adapter = new adapter_directions(this, listview_rowidlist);

        // Initialise the shop list and add in the first row
        listview_rowidlist.clear();
		// These are set again only by save_origin and save_destination, so an end counts as chosen
		// only when a valid extra, a global current shop or the picker supplies it.
		origin_set = false;
		destination_set = false;
		source_floor_name = " ";
	    // A passed source needs both a positive rowid and a name; save_origin then also makes it
	    // MallScoutActivity's current shop.
	    if (source_shop_rowid>0 && source_shop_name!=null){
	    	save_origin(source_shop_rowid, source_shop_name);
	        listview_rowidlist.add(source_shop_rowid);
		} else
	    	listview_rowidlist.add(-1);

	    if (destination_shop_rowid>0 && destination_shop_name!=null){
			save_destination(destination_shop_rowid, destination_shop_name);
	        listview_rowidlist.add(destination_shop_rowid);
		} else
	    	listview_rowidlist.add(-1);

	    // When a global current shop exists, row 0 gets source_shop_rowid, which is 0 if no source
	    // extra was passed. onResume, which follows onCreate, then writes current_shop_rowid into
	    // row 0.
	    if (MallScoutActivity.current_shop_rowid>0){
			origin_set=true;
	    	listview_rowidlist.set(0, source_shop_rowid);
		}
	    
		// Starts at 0 so the adapter leaves the calculate row blank; onActivityResult sets it to 1
		// once both ends are chosen.
		listview_rowidlist.add(0);  // Calculate route row
		
        listview.setAdapter(adapter);
		listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 3 has no case here because its checkboxes handle their own clicks.
				switch (position){
				case 0:
					extract_origin();
					break;
				case 1:
					extract_destination();
					break;
				case 2:
					if ((origin_set && destination_set)){
						go_calculate();
					}
					break;
				}
				// Requesting a particular advert
				if (position>3){
					int display_index = listview_rowidlist.get(position);
					Specials_display.display_index = display_index;
					display_advert(display_index );
				}
			}
		});
		
		// Floor change options row
		listview_rowidlist.add(0);

		// Display the advertising record if necessary
	    // Add the advert to the screen if present
		// Get a maximum of three
		if (Specials_display.advertising_urlimage.size()>0){
			// Adverts are appended after the floor options row, so they take positions 4 to 6.
			display_random_adverts();
		}        
	}

	/** Select a maximum of three random adverts for display */
	private void display_random_adverts(){
		// Each pick stores the random index in Specials_display.display_index, runs skip_logo,
		// then reads display_index back, so what is recorded is the index left after skip_logo.
		int advert_one = -1;
		int advert_three = -1;
		int advert_two = -1;
		int x = Specials_display.get_random_advert(true);
		if (x>=0){
			Specials_display.display_index = x;
			Specials_display.skip_logo();
			advert_one = Specials_display.display_index;
			x = Specials_display.get_random_advert(true);
			if (x>=0){
				Specials_display.display_index = x;
				Specials_display.skip_logo();
				advert_two = Specials_display.display_index;
			}
			x = Specials_display.get_random_advert(true);
			if (x>=0){
				Specials_display.display_index = x;
				Specials_display.skip_logo();
				advert_three = Specials_display.display_index;
			}
			// Only two or three adverts are ever added. Take advert_one=5, advert_two=-1 and
			// advert_three=8: neither branch matches and nothing is added. A lone first advert is
			// dropped as well.
			if (advert_one>=0 && advert_two>=0 && advert_three>=0){
				listview_rowidlist.add(advert_one);
				listview_rowidlist.add(advert_two);
				listview_rowidlist.add(advert_three);
			} else if (advert_one>=0 && advert_two>=0){
				listview_rowidlist.add(advert_one);
				listview_rowidlist.add(advert_two);
			}
		}
	}
	/** Display the selected advert */
	private void display_advert(int display_index){
        // The only extra sent is the "INDEX" option; the click handler has already placed the
        // index in the static Specials_display.display_index.
        Intent i = new Intent(this, com.evtavio.android.mallmate_moa.Specials_display.class);
		i.putExtra("DISPLAY_OPTION", "INDEX");
    	startActivity(i);
	}
	    
	/** Extract the origin for the directions */
	private void extract_origin(){
		// Origin and destination both use request code 0, so onActivityResult tells them apart
		// only by this field.
		last_action = "origin";
		// Prompt the user
        Intent i = new Intent(this, com.evtavio.android.mallmate_moa.Mall_directions_set.class);
		i.putExtra("OPTION", last_action);
    	// The chosen shop comes back through Mall_directions_set's static fields, not through the
    	// result intent.
    	startActivityForResult(i, 0);
	}

	/** Extract the destination for the directions */
	private void extract_destination(){
		last_action = "destination";
		// Prompt the user
        Intent i = new Intent(this, com.evtavio.android.mallmate_moa.Mall_directions_set.class);
		i.putExtra("OPTION", last_action);
    	startActivityForResult(i, 0);
	}

	/** Go to the floor plan and calculate the route. */
	private void go_calculate(){
		// After each route request the destination slot is cleared and the calculate row hidden.
		// The origin is kept, so the next route needs only a new destination.
		last_action = " ";
		destination_set = false;
    	listview_rowidlist.set(1, -1);
    	listview_rowidlist.set(2, 0);
    	adapter.notifyDataSetChanged();

    	// Get the floor rowid for this shop
		int selected_floor = 0;
        // The floor is looked up for current_shop_rowid, which save_origin keeps equal to the
        // origin. If no record is found, selected_floor stays 0 and the map gets section_id 0.
        Cursor SQL_item_list = MallScoutActivity.mDbHelper.get_shop_record(MallScoutActivity.current_shop_rowid);
		if (SQL_item_list != null){
			if (SQL_item_list.getCount()>0){
				selected_floor = SQL_item_list.getInt(
						SQL_item_list.getColumnIndexOrThrow("mallg_parent_id"));
			}
			SQL_item_list.close();
		}
		
		// This static flag is how Map_view learns that a route has been requested.
		Map_view.directions_request = true;
		Intent i = new Intent(this, com.evtavio.android.mallmate_moa.Mall_floor_mapout.class);
		i.putExtra("USER_DIRECTIONS", "YES");
		i.putExtra("_id", MallScoutActivity.MALLH_ROWID_LONG);
		i.putExtra("section_id", (long)selected_floor);
        startActivity(i); 
    }

	/** Save the destination information */
	private void save_destination(int shop_rowid, String shop_name){
		// The destination reaches the map only through Map_view.path_rowid, and
		// path_total_distance is reset to 0 for the new route.
		Map_view.path_rowid = shop_rowid;
		Map_view.path_total_distance = 0;
		destination_set = true;
		return;
	}
	
	/** Save the source information */
	private void save_origin(int shop_rowid, String shop_name){
		// These become the app-wide current shop, which onResume and go_calculate read back.
		MallScoutActivity.current_shop_name = shop_name;
		MallScoutActivity.current_shop_rowid = shop_rowid;

		// The shop's mallg_parent_id is its floor rowid. A positive value sets
		// FLOOR_SECTION_NUMBER, and if the floor is also found in Floor_rowid, the floor's
		// position and name are recorded.
		Cursor SQL_item_list = MallScoutActivity.mDbHelper.get_shop_record(shop_rowid);
		source_floor_name = " ";
		if (SQL_item_list != null){
			if (SQL_item_list.getCount()>0){
				int selected_floor = SQL_item_list.getInt(
						SQL_item_list.getColumnIndexOrThrow("mallg_parent_id"));
				if (selected_floor>0){
					Mall_sections_list.FLOOR_SECTION_NUMBER = selected_floor;
					int x = Mall_sections_list.Floor_rowid.indexOf(selected_floor);
					if (x>=0){
						Mall_sections_list.Floor_curentry = x;
						source_floor_name = Mall_sections_list.Floor_names.get(x);
					}
		
					// Set only when the shop has a positive floor id.
					Map_view.destination_rowid = shop_rowid;
				}
			}
			SQL_item_list.close();
		}
		// Set even when no shop record is found, so row 2 can be tapped with an origin whose floor
		// is unknown.
		origin_set = true;
		return;
	}

	/** Extract from the calling intent */
    private void setRowIdFromIntent(){
    	Bundle extras = getIntent().getExtras();
		// Without extras the rowids become 0 and the names null, which fail the checks in
		// onCreate, so both rows start at -1.
		source_shop_rowid = extras != null ? extras.getInt("SOURCE_SHOPID") : 0;
		source_shop_name = extras != null ? extras.getString("SOURCE_SHOPNAME") : null;
		destination_shop_rowid = extras != null ? extras.getInt("DESTINATION_SHOPID") : 0;
		destination_shop_name = extras != null ? extras.getString("DESTINATION_SHOPNAME") : null;
    }

	/**
	 * Called when returning from the named activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Mall_directions_set resets directions_shop_rowid to 0 in its onCreate and sets it only
	    // when a row is tapped. A back press therefore leaves 0 and changes nothing here.
	    if (last_action.equals("origin") && Mall_directions_set.directions_shop_rowid>0){
	    	save_origin(Mall_directions_set.directions_shop_rowid,Mall_directions_set.directions_shop_name);
	    	listview_rowidlist.set(0, Mall_directions_set.directions_shop_rowid);
	    	Log.i(THIS_MODULE,"origin rowid:"+Mall_directions_set.directions_shop_rowid+",name:"+Mall_directions_set.directions_shop_name);
	    }
	    if (last_action.equals("destination") && Mall_directions_set.directions_shop_rowid>0){
	    	save_destination(Mall_directions_set.directions_shop_rowid,Mall_directions_set.directions_shop_name);
	    	listview_rowidlist.set(1, Mall_directions_set.directions_shop_rowid);
	    }
	    // Cleared so that a later result cannot refill a slot without a new pick.
	    last_action = " ";
	    if (origin_set && destination_set){
	    	// Only once both ends are set does row 2 get code 1, which makes the adapter show the
	    	// calculate label.
	    	listview_rowidlist.set(2, 1);
	    }
	    adapter.notifyDataSetChanged();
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
		// Notice that this selection overrides the passed shop
		if ( MallScoutActivity.current_shop_rowid>0 ){
			// Save the selected shop as the origin
			save_origin(MallScoutActivity.current_shop_rowid, MallScoutActivity.current_shop_name);
	    	// On return, onActivityResult runs before onResume, and its save_origin has already
	    	// updated current_shop_rowid, so row 0 and the global current shop stay in step.
	    	if (listview_rowidlist.size()>0)
	    		listview_rowidlist.set(0, MallScoutActivity.current_shop_rowid);
		}
		return;
	}
        	
    /**
     * Rows are chosen purely by position; getItem and getItemId return the position, not the
     * stored code.
     */
    private class adapter_directions extends BaseAdapter{
		private String floor_name = "";
		private String shop_name = "";
        private Context context;
        private ArrayList<Integer> data;

        private adapter_directions(Context context, ArrayList<Integer> d) {  
            this.context = context;
            data = d;  
        } 
  
        public int getCount() { 
            return data.size(); 
        }  
  
        public Object getItem(int position) { 
            return position; 
        }  
  
        public long getItemId(int position) { 
            return position; 
        }  
          
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // Row 3 is inflated fresh on every draw and never tagged, so the tag check below stops
            // it being reused for other rows. Each inflate rebinds the three checkbox fields to
            // the newest row.
            if (position==3){
            	// Display the floor change options row with its checkbox callbacks
                rowView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                		inflate(R.layout.directions_row2, null);
                check_button_escalators = (CheckBox)rowView.findViewById(R.id.checkbox_escalators);
                check_button_lifts = (CheckBox)rowView.findViewById(R.id.checkbox_lifts);
                check_button_stairs = (CheckBox)rowView.findViewById(R.id.checkbox_stairs);
                // Check the options that are selected
                if (MallScoutActivity.ESCALATOR_CHOICE.contains("E"))
                	check_button_escalators.setChecked(true);
                if (MallScoutActivity.ESCALATOR_CHOICE.contains("L"))
                	check_button_lifts.setChecked(true);
                if (MallScoutActivity.ESCALATOR_CHOICE.contains("S"))
                	check_button_stairs.setChecked(true);
    			check_button_escalators.setOnClickListener(new View.OnClickListener(){  
    				public void onClick(View v){  
    					set_escalator_options();
    				}
    			}); 
    			check_button_lifts.setOnClickListener(new View.OnClickListener(){  
    				public void onClick(View v){
    					set_escalator_options();
    				}  
    			}); 
    			check_button_stairs.setOnClickListener(new View.OnClickListener(){  
    				public void onClick(View v){  
    					set_escalator_options();
    				}  
    			});
	            return rowView;
            }
      
            // A recycled view with no tag is the floor options row and cannot be reused here, so a
            // directions_row1 is inflated in its place.
            if (rowView == null || rowView.getTag() == null) {  
                rowView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                		inflate(R.layout.directions_row1, null);
                // Configure the ViewHolder
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.row_layout = (LinearLayout) rowView.findViewById(R.id.directions_thumbnail);
                viewHolder.row_title = (TextView) rowView.findViewById(R.id.directions_row_title);
                viewHolder.textview_shop_name = (TextView) rowView.findViewById(R.id.directions_shop_name);
                viewHolder.shop_floor = (TextView) rowView.findViewById(R.id.directions_shop_floor);
                viewHolder.thumb_image = (ImageView) rowView.findViewById(R.id.directions_image);
                rowView.setTag(viewHolder);
            }  
  
            ViewHolder holder = (ViewHolder)rowView.getTag();
            // Only directions_row1 views carry a ViewHolder tag; an untagged view is replaced
            // above.
            if (holder != null){
            	// Initial values
            	holder.row_title.setText("");
            	// Every field is cleared first because a recycled view may still show another
            	// position's content.
            	holder.textview_shop_name.setText("");
            	holder.shop_floor.setText("");
            	holder.thumb_image.setVisibility(View.INVISIBLE);

            	// Label the top rows
                switch (position){
                case 0:
                	holder.row_title.setText(R.string.origin);
                	holder.thumb_image.setImageResource(R.drawable.icon_origin);
                	holder.thumb_image.setVisibility(View.VISIBLE);
                	break;
                case 1:
                	holder.row_title.setText(R.string.destination);
                	holder.thumb_image.setImageResource(R.drawable.icon_destination);
                	holder.thumb_image.setVisibility(View.VISIBLE);
                	break;
                case 2:
            		// A value of 0 leaves the calculate row blank, though a tap on it is still
            		// checked against both flags.
            		if (data.get(position)==1){
            			holder.row_title.setText(R.string.calculate_route);
            			holder.textview_shop_name.setText(R.string.screen_will_dim);
            			holder.thumb_image.setImageResource(R.drawable.icon_calculate);
            			holder.thumb_image.setVisibility(View.VISIBLE);
            		}
            		break;
                }
            	
            	if (position<=1){
            		// Get the name of the shop and the area it is located in and write to the screen
            		int shop_rowid = data.get(position);
            		if (shop_rowid>0){
            			// Fills the adapter's shop_name and floor_name fields with a database
            			// query on every draw of rows 0 and 1.
            			extract_shop_details(shop_rowid);
                		holder.textview_shop_name.setText(shop_name);
            			holder.shop_floor.setText(floor_name);
            		}
            	}
            	
                if (position>3){
	                // Get the title and onscreen message from the advertising list
	                int index = data.get(position);
	                // The three advert lists are read in parallel at the same index.
	                String title = Specials_display.advertising_title.get(index);
	                String subtitle = Specials_display.advertising_subtitle.get(index);
	                String advert_shop_name = Specials_display.advertising_shop_name.get(index);
	                Bitmap bmp = Specials_display.extract_advert(index);
	                if (bmp != null){
	                    // The image view is resized with option "T" before the bitmap is set.
	                    Mall_advertising_message.reset_image_size(holder.thumb_image, bmp, "T");
	                	holder.thumb_image.setImageBitmap(bmp);
	                	holder.thumb_image.setVisibility(View.VISIBLE);
	                }
	    	    	// "Mall_logo" and "&nbsp;" are placeholders shown as blank text.
	    	    	if (title.equals("Mall_logo"))
	    	    		title = "";
	    	    	if (title.equals("&nbsp;"))
	    	    		title = "";
	    	    	if (subtitle.equals("&nbsp;"))
	    	    		subtitle = "";
	
                	holder.row_title.setText(title);
                	holder.textview_shop_name.setText(subtitle);
                	holder.shop_floor.setText(advert_shop_name);
                }
            }  
  
            return rowView;  
        }  

        /**
         * These always refer to the checkboxes of the most recently inflated floor options row.
         */
        private CheckBox check_button_escalators;
        private CheckBox check_button_lifts;
        private CheckBox check_button_stairs;
        
        /** Save the selected floor change options (escalators, lifts, stairs) */
        private void set_escalator_options(){

        	// The code is built from the checked boxes, for example escalators plus stairs gives
        	// "ES". With none checked it falls back to "E", so the saved code is never empty.
        	String floor_option = "";
            if (check_button_escalators.isChecked())
            	floor_option = "E";
            if (check_button_lifts.isChecked())
            	floor_option = floor_option.concat("L");
            if (check_button_stairs.isChecked())
            	floor_option = floor_option.concat("S");
            
        	if (floor_option.length()==0)
        		floor_option = "E";
			// Saved both as a preference and in ESCALATOR_CHOICE, which the next draw of row 3
			// uses to tick the boxes.
			MallScoutActivity.change_preferences(MallScoutActivity.preference_floor_change_key, floor_option);
			MallScoutActivity.ESCALATOR_CHOICE = floor_option;
        }
    
        /** Extract the shop name and its floor name from the database */
        private void extract_shop_details(int shop_rowid){
	        // Perform a database query and extract the data
	    	Cursor SQL_item_list = MallScoutActivity.mDbHelper.get_shop_record(shop_rowid);
	    	// Both names stay empty when the shop or its floor is not found.
	    	String building_name = "";
	    	floor_name = "";
	    	shop_name = "";
	    	if (SQL_item_list != null){
	            if (SQL_item_list.getCount()>0){
	            	shop_name = SQL_item_list.getString(SQL_item_list.getColumnIndexOrThrow("mallg_shop_name"));
					// Identify which floor this shop falls on
					int selected_floor = SQL_item_list.getInt(SQL_item_list.getColumnIndexOrThrow("mallg_parent_id"));
		    		if (selected_floor>0){
						int x = Mall_sections_list.Floor_rowid.indexOf(selected_floor);
						if (x>=0){
							floor_name = Mall_sections_list.Floor_names.get(x);
							building_name = Mall_sections_list.Floor_building_names.get(x);
						}
		    		}
	            }
	            SQL_item_list.close();
            }
	    	// A building name longer than two characters is put in front of the floor name, for
	    	// example "North" and "Level 1" give "North.Level 1". A two-character name leaves the
	    	// floor name as it is.
	    	if (building_name!=null && building_name.length()>2){
	    		// Construct the text to identify which building the store is in
	    		floor_name = building_name.concat(".").concat(floor_name);
	    	}
        }
 
        /**
         * Caches the child views of a directions_row1 row so that a reused row skips the
         * findViewById lookups.
         */
        private class ViewHolder {  
            public LinearLayout row_layout;
            public TextView row_title;
            public TextView textview_shop_name;
            public TextView shop_floor;
            public ImageView thumb_image;
        }
    }
}
