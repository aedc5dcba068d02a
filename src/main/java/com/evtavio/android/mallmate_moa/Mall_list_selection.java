/*
 * Presents a mall's listing choices either as a grid of icon tiles or as a list of image buttons,
 * picked by the shared MallScoutActivity.view_option, and turns each choice into an Intent for
 * another screen. Both layouts go through the same helpers: list_by_category and list_all pass the
 * mall row id from MallScoutActivity.MALLH_ROWID_LONG and a one-letter mode under "LIST ALL
 * ITEMS". The URL and shop-list choices open Mall_list_selection2 with an "OPTION" extra. The
 * options menu adds settings, help and tutorial screens. On resume the screen closes itself once
 * MallScoutActivity.Mall_stack_rowid holds entries, and in list mode it resets the button
 * highlights.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Mall_list_selection extends Activity {
	
	/**
	 * These button and caption fields are bound only by set_view_list, so in grid mode they stay
	 * null.
	 */
	private ImageButton list_by_category;
	private ImageButton list_by_telephone;
	private ImageButton button_list_by_shop_number;
	private ImageButton button_list_by_shop_url;
	private TextView textview_list_by_category;
	private TextView textview_list_by_telephone;
	private TextView textview_list_by_shop_number;
	private TextView textview_list_by_shop_url;
	/**
	 * Bound only in grid mode by set_view_grid.
	 */
	private LinearLayout grid_screen_color;
	private final static String THIS_MODULE = "Mall_list_selection";


	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate");
		
		// Only the exact value "G" selects the grid; every other value, including "L", builds the
		// list layout and binds the button fields.
		if (MallScoutActivity.view_option.equals("G")) {
			//grid screen
			set_view_grid();
			
		} else {
			//list screen
			set_view_list();
		}
	}
	
	/**
	 * Inflates the list layout, binds the four buttons and their captions, and paints the
	 * background from the shared color code. register_ButtonListeners must come last, because it
	 * attaches listeners to the fields bound here.
	 */
	private void set_view_list() {
		
		setContentView(R.layout.list_selection_malls);
		LinearLayout screen_color = (LinearLayout) findViewById(R.id.list_selection_screen);
		list_by_category = (ImageButton)findViewById(R.id.button_list_categories);
		list_by_telephone = (ImageButton)findViewById(R.id.button_list_shops_and_telephones);
		button_list_by_shop_number = (ImageButton)findViewById(R.id.button_list_by_shop_number);
		textview_list_by_category = (TextView) findViewById(R.id.textview_list_by_category);
		textview_list_by_telephone = (TextView) findViewById(R.id.textview_list_by_telephone);
		textview_list_by_shop_number = (TextView) findViewById(R.id.textview_list_by_shop_number);
		button_list_by_shop_url = (ImageButton)findViewById(R.id.button_list_by_shop_url);
		textview_list_by_shop_url = (TextView) findViewById(R.id.textview_list_by_shop_url);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		
		//for entity type "O" show department, person and workstation labels
		if (MallScoutActivity.entity_type.equals("O")) {
			textview_list_by_category.setText(R.string.list_by_department);
			textview_list_by_telephone.setText(R.string.list_person_and_telephone);
			textview_list_by_shop_number.setText(R.string.list_by_workstation);
			textview_list_by_shop_url.setText(R.string.list_by_person_email);
		}
		register_ButtonListeners();
		
	}
	
	/**
	 * Builds the icon grid, where a tile's position, not its caption, picks the action. The switch
	 * cases must therefore follow the order of the mThumbIds_* and mThumbs_text arrays in
	 * ImageAdapter.
	 */
	private void set_view_grid() {
		
		setContentView(R.layout.list_by_selection_grid);
		GridView g;
		grid_screen_color = (LinearLayout) findViewById(R.id.grid_mall_selected_screen);
		grid_screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		g = (GridView) findViewById(R.id.myGrid);
	    g.setAdapter(new ImageAdapter(this));
	    g.setOnItemClickListener (new AdapterView.OnItemClickListener() {
	    	@Override
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	        {
	        	// Positions 4 and 5 exist only when the adapter reports six tiles, which happens
	        	// for the "MallScout" compilation; otherwise the grid has four tiles and only
	        	// cases 0 to 3 can fire.
	        	switch(position) {
	        	case 0: {
	        		list_by_category("C");
	        		break;
	        	}
	        	case 1: {
	        		list_all("T");
	            	break;
	        	}
	        	case 2: {
	            	list_all("N");
	            	break;
	        	}
	        	case 3: {
	        		list_by_group();
	            	break;
	        	}
	        	case 4: {
	            	display_selection_screen();
	            	break;
	        	}
	        	case 5: {
	        		email_shoplist();
	        		break;
	        	}
	        	} //end of switch
	        }
	    });
	}
	
	/**
	 * This method and email_shoplist open the same mall picker; the "OPTION" value ("URL" or
	 * "SHOPLIST") is what Mall_list_selection2 uses to choose its next screen.
	 */
	private void display_selection_screen() {
		Intent i = new Intent(this, Mall_list_selection2.class);
		i.putExtra("OPTION", "URL");
		startActivityForResult(i, 0);
	}


	
	private void email_shoplist() {
		Intent i = new Intent(this, Mall_list_selection2.class);
		i.putExtra("OPTION", "SHOPLIST");
		startActivityForResult(i, 0);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.list_menu_mm, menu);
        return true;
	}
	
	/**
	 * Returns true for the three handled ids; any other id goes to the superclass, and its answer
	 * is returned.
	 */
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean result = true;
        Intent i;
        switch (item.getItemId()) {

            case R.id.menu_settings:
                        i = new Intent(this, TaskPreferences.class);
                        startActivity(i);
                        break;
            case R.id.menu_help:
            			local_help();
            			break;
            
            case R.id.menu_tutorial:
    			tutorial_menu();
    			break;
    			
            
            default:
                result = super.onMenuItemSelected(featureId, item);
                break;
        }
        return result;
                
	}

	/**
	 * Picks the help panel by view mode: "L" sends panel "3", and any other mode, including the
	 * grid, sends "4".
	 */
	private void  local_help() {
		Intent i = new Intent(this, Mall_advertising_help.class);
		if (MallScoutActivity.view_option.equals("L")) {
			i.putExtra("HELP_PANEL", "3");
        	
		} else {
			i.putExtra("HELP_PANEL", "4");
		}
        startActivityForResult(i, 0);
	}
	private void tutorial_menu() {
		Intent i = new Intent(this, Mall_tutorial.class);
        startActivityForResult(i, 0);
	}
	
	/**
	 * Each list button turns yellow when tapped, and onResume sets it back to green in list mode.
	 * Mode "C" opens the category list, while "T", "N" and "U" open Mall_list_all.
	 */
	private void register_ButtonListeners () {
		list_by_category.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				list_by_category.setBackgroundColor(Color.YELLOW);
				list_by_category("C");
				
			}
		});
		
		
		list_by_telephone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				list_by_telephone.setBackgroundColor(Color.YELLOW);
				list_all("T");
				
			}
		});
		
		button_list_by_shop_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				button_list_by_shop_number.setBackgroundColor(Color.YELLOW);
				list_all("N");
				
			}
		});
		
		button_list_by_shop_url.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				button_list_by_shop_url.setBackgroundColor(Color.YELLOW);
				list_all("U");
				
			}
		});
		
	}
	
	/**
	 * Opens Mall_list_all for the current mall; option is the mode letter ("T", "N" or "U" from
	 * this screen), passed under the key "LIST ALL ITEMS", which contains a space.
	 */
	private void list_all(String option) {
		//try to invoke Mall_list screen
        Intent i = new Intent(this, Mall_list_all.class);
        i.putExtra("_id", MallScoutActivity.MALLH_ROWID_LONG);
        i.putExtra("LIST ALL ITEMS", option);
        startActivityForResult(i, 0);
	}
	
	private void list_by_group() {
		Intent i = new Intent(this, Mall_group_all.class);
        i.putExtra("_id", MallScoutActivity.MALLH_ROWID_LONG);
        startActivityForResult(i, 0);
	}
	
	/**
	 * Starts the category list at section 0; the cast makes the extra a long rather than an int,
	 * so the receiver has to read it as a long.
	 */
	private void list_by_category(String option) {
		//try to invoke Mall_list categories screen
        Intent i = new Intent(this, Mall_list_categories.class);
        i.putExtra("_id", MallScoutActivity.MALLH_ROWID_LONG);
        // set section id to 0
        i.putExtra("section_id", (long)0);
        i.putExtra("LIST ALL ITEMS", option);
        startActivityForResult(i, 0);
	}
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(THIS_MODULE, "onPause");
	}
	
	@Override
	protected void onResume() {
		super.onResume();	Log.d(THIS_MODULE, "onResume");
		// A non-empty MallScoutActivity.Mall_stack_rowid closes this screen. finish() only
		// schedules the close and does not return, so the color reset below still runs.
		if (MallScoutActivity.Mall_stack_rowid.size() > 0) {
    		finish();
    	}
		// Turns all four list buttons back to green after a tap made one yellow. The "L" guard
		// matters because those fields are never bound in grid mode.
		if (MallScoutActivity.view_option.equals("L")) {
			list_by_category.setBackgroundColor(Color.GREEN);
			list_by_telephone.setBackgroundColor(Color.GREEN);
			button_list_by_shop_number.setBackgroundColor(Color.GREEN);
			button_list_by_shop_url.setBackgroundColor(Color.GREEN);
		}
	}
	
	/**
	 * Supplies the grid tiles: each tile shows the image at its position from the compilation's
	 * icon array and the caption at the same position from mThumbs_text.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}
		
		/**
		 * Returns 4 for the default icon set and 6 for "MallScout", so the last two captions in
		 * mThumbs_text appear only in that build.
		 */
		@Override
		public int getCount() {
			int x = mThumbIds_mallmate.length;
			//if the running version is MallScout
			if (MallScoutActivity.compilation.equals("MallScout")) {
				 x =  mThumbIds_mallscout.length;
			}
			return x;
		}

		/**
		 * Item and id are both just the position; the grid's click listener switches on the
		 * position directly.
		 */
		@Override
		public Object getItem(int position) {
			Log.i("getitem", "pos:"+ position);
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
        public View getView(int position, View convertView, ViewGroup parent){
            // Reuses convertView when one is given. A ViewHolder is created only on fresh
            // inflation, and recycled views come from this method, so the getTag cast below always
            // finds one.
            View rowView = convertView;
            if (rowView == null)
            {
            	LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            	rowView = inflater.inflate(R.layout.grid_item, null);
            	// configure view holder
            	ViewHolder viewHolder = new ViewHolder();
            	viewHolder.title = (TextView) rowView.findViewById(R.id.grid_item_text);
                viewHolder.thumb_image = (ImageView) rowView.findViewById(R.id.grid_item_image);
                rowView.setTag(viewHolder);
                
            }
            
            // fill data
            ViewHolder holder = (ViewHolder) rowView.getTag();
            
            if (MallScoutActivity.compilation.equals("MallScout")) {
            	
            		holder.thumb_image.setImageResource(mThumbIds_mallscout[position]);
            	
            } else {
            	// An OutOfMemoryError while setting the image is logged and swallowed, and the
            	// tile still gets its caption below.
            	try {
            		holder.thumb_image.setImageResource(mThumbIds_mallmate[position]);
            	} catch (OutOfMemoryError e) {
            		Log.e(THIS_MODULE, "out of memory error:");
            	}
            }
            
            holder.title.setText(getString(mThumbs_text[position]));
           
            return rowView;
            
        }
		 
		/**
		 * The order matches grid positions 0 to 5 as handled in set_view_grid.
		 */
		private Integer[] mThumbIds_mallscout = {
	            		R.drawable.icon_list_by_category, 
	            		R.drawable.icon_telephone_shop,
	            		R.drawable.icon_list_by_shop_number,
	            		R.drawable.icon_group,
	            		R.drawable.icon_list_by_url,
	            		R.drawable.mailbox
	            };
		
		/**
		 * Holds only the first four tiles; getCount limits the grid to this length outside the
		 * "MallScout" build.
		 */
		private Integer[] mThumbIds_mallmate = {
	            		R.drawable.icon_list_by_category, 
	            		R.drawable.icon_telephone_shop,
	            		R.drawable.icon_list_by_shop_number,
	            		R.drawable.icon_group
	            		
	            };

	        // titles shown under the grid icons
	        private Integer[] mThumbs_text = {
	    			R.string.list_categories,
	    			R.string.shop_list_by_telephone,
	    			R.string.list_by_shop_number,
	    			R.string.group_list,
	    			R.string.list_by_shop_url,
	    			R.string.create_url_list
	    			
	    			
	    	};
		/**
		 * Keeps the row's two child views in its tag, so a recycled row does not need findViewById
		 * again.
		 */
		private class ViewHolder {
			private ImageView thumb_image;
			private TextView title;
		}
		
	}

}
