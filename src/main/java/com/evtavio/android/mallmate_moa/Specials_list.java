package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Formatter;

public class Specials_list extends Activity  {		
	private  String THIS_MODULE = "Specials_list";

	private  String display_option = " ";
	private  String shop_name      = "";
	private EditText search_name;
	private  String shop_search_name = "";

	private LinearLayout screen_color;
	
	private int advert_count = 0;
	
	private adapter_adverts adapter;
	
	private static ArrayList<String> mall_shop_names = new ArrayList<String>();


	private ArrayList<Integer> listview_adverts = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {		

		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "ONCREATE");

		advert_count = 0;

		setRowIdFromIntent();

		setContentView(R.layout.adverts_listview2);

		// Associate the layout resources with the screen
		screen_color   = (LinearLayout) findViewById(R.id.adverts_list_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);

		search_name         = (EditText) findViewById(R.id.search_name);

		ListView listview = (ListView)findViewById(R.id.adverts_list);

		// Create the adapter for this list
		listview_adverts.clear();
		// The adapter shares listview_adverts itself, so the clear and add calls in list_specials
		// change its rows directly. It must be built before list_specials runs, because that
		// method notifies it.
		adapter = new adapter_adverts(this,listview_adverts);

		listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);

		//on click event
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
				// The selected advert index is handed to the display activity
				Specials_display.display_index = (Integer)listview_adverts.get(position);

				// Dimensions of the screen are obtained
				DisplayMetrics current_screen = new DisplayMetrics();
				WindowManager window = getWindowManager();
				window.getDefaultDisplay().getMetrics(current_screen);
				MallScoutActivity.screen_width  = current_screen.widthPixels ; 
				MallScoutActivity.screen_height = current_screen.heightPixels; 

				display_advert( 0);
			} 
		});

		// Get a list of shops and floor in the mall
		mall_shop_names.clear();
		list_specials();

		listview.setAdapter(adapter);

		//Here the call to find a line to display that corresponds to the selection of the text 
		search_name.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable arg0) { }

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }

			@Override
			public void onTextChanged(CharSequence search_name_value, int arg1, int arg2, int arg3) {
				// This reads the field rather than the callback argument; both hold the new text.
				// Each keystroke rebuilds the whole list.
				shop_search_name   = search_name.getText().toString();

				// Whenever something changes in the search screen, must be re-drawn

				list_specials(); 

			}
		});  
	}
	
	/**
	 * Rebuilds the row list from the advert arrays in Specials_display and always ends with
	 * notifyDataSetChanged. The adapter must already exist when this runs. The order of the
	 * filters matters: the search filter overwrites earlier results, and the MallMate type filter
	 * can veto anything.
	 */
	private void list_specials() {
		// if the category is all the shops in the mall are displayed

		listview_adverts.clear();

		boolean list_completed = false;

		for (int i = 0;i < Specials_display.advertising_urlimage.size();i++) {

			if (!list_completed){
				boolean advert_must_appear = false;

				String advert_shop_name = Specials_display.advertising_shop_name.get(i);

				// When the display option is for one shop 
				if (display_option.equals("SHOP")) {
					advert_must_appear = false;
					if (shop_name.equalsIgnoreCase(advert_shop_name) && Specials_display.advertising_type.get(i).equals("1")) {
						advert_must_appear = true;
					}
					if (advert_must_appear) {
						// Only the first special (type "1") of the requested shop is used. list_completed
						// makes every later iteration a no-op.
						Specials_display.display_index = i;
						display_advert_for_shop(i);
						list_completed = true;
					}
				}

				// For a MallScout when the display option is for all the shops

				boolean shop_present_in_mall = false;
				if (display_option.equals("ALL")) {
					// Advert shop names shorter than 2 characters skip the mall check and are
					// always shown.
					if (advert_shop_name.length() >= 2) {
						// Extract the list of all the shops in the mall if not done yet
						extract_shop_list();
						// Check if the shop advertisizng the special is one of the shops in the mall
						for(int i3 = 0;i3 < mall_shop_names.size(); i3++) {

							String current_shop = mall_shop_names.get(i3);
							int search_length = current_shop.length();
							if (advert_shop_name.length() < search_length) {
								search_length = advert_shop_name.length();
							}

							if (search_length > 0) {
								// The length of the shop name 
								for (int i2 = 0; i2 <= current_shop.length() - search_length; i2++) {
									if (current_shop.regionMatches(true, i2, advert_shop_name, 0, search_length)){
										advert_must_appear = true;
										shop_present_in_mall = true;
										i2 += current_shop.length();
									}
								} 
							}
						}
					} else {
						advert_must_appear = true;
					}
				}

				// Online mode shows every advert regardless of the option, but a later search or
				// the MallMate filter can still hide it.
				if (MallScoutActivity.online_mode.equals("O")) {
					advert_must_appear = true;
				}
				// Check if there is a search name
				if (shop_search_name.length() > 0) {
					advert_must_appear = false;
					// See if anybody of the shops contain search_name, we have case where search_name is longer than some mall stores
					// but we search for the string in the mall stores so either search_name is shorter or equal to mall store name
					int search_length = shop_search_name.length();
					if (advert_shop_name.length() > 0) {

						for (int i2 = 0; i2 <= advert_shop_name.length() - search_length; i2++) {
							if (advert_shop_name.regionMatches(true, i2, shop_search_name, 0, search_length)){
								if (shop_present_in_mall) {
									// Only advertising with a name in the Mall must be displayed
									advert_must_appear = true;
								}
								i2 += advert_shop_name.length();
							}
						} 
					}

				}

				// For a MallMate only display the advertising that are of type banners
				if (MallScoutActivity.compilation.equals("MallMate")) {
					// In MallMate only advert type "1" is kept.
					if (!Specials_display.advertising_type.get(i).equals("1")) {
						advert_must_appear = false;
					}
				}

				if (advert_must_appear) {
					advert_count++;
					listview_adverts.add(i);
				}

			}

		}
		adapter.notifyDataSetChanged();
	}
	
	private void extract_shop_list() {
		// The shop names of the mall are read from the database once
		if (mall_shop_names.size() == 0) {
			Cursor SQL_shoplist_cursor  =  MallScoutActivity.mDbHelper.get_shoplist_and_more(MallScoutActivity.MALLH_ROWID_LONG, "name"); 
			if(SQL_shoplist_cursor != null) {  
				SQL_shoplist_cursor.moveToFirst();	 
				while(!SQL_shoplist_cursor.isAfterLast()) {
					mall_shop_names.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_name")));
					SQL_shoplist_cursor.moveToNext();
				}
				SQL_shoplist_cursor.close();
			}
		}	
	}

	private void display_advert( int advert_index) {

		// On lance une nouvelle Activity graphique
		Intent i = new Intent(this, Specials_display.class);
		// advert_index is not used. The display reads Specials_display.display_index instead.
		i.putExtra("DISPLAY_OPTION","INDEX");

		// C'est parti !
		startActivity(i);
		}
	
	private void display_advert_for_shop(int advert_index) {

		// This is  a special case the intent does not display the advert but the offer for a specific shop
		Intent i = new Intent(this, Specials_display.class);
		i.putExtra("DISPLAY_OPTION","SHOP");
		i.putExtra("SHOP_NAME"  ,shop_name);
		
		startActivity(i);   
	}
	
	private void setRowIdFromIntent() {

		Bundle extras = getIntent().getExtras();

		// Option and shop name come only from the launching intent. Without extras both become
		// null.
		display_option = (extras != null ? extras.getString("OPTION") : null) ;  
		shop_name      = (extras != null ? extras.getString("SHOP_NAME") : null) ;
	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(THIS_MODULE, "onPause");

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(THIS_MODULE, "onResume");
		
		// Read the options of the intent again
		setRowIdFromIntent();

		// No need to continue if only one offer was selected, for the first time there is an intilialization
		// of all the adverts
		if (advert_count == 1 || display_option.equals("SHOP")) {

			// The activity specials list is exited
			Specials_list.this.finish();
		}
	}
	@Override
	protected void onDestroy() {

		Log.d(THIS_MODULE, "onDestroy");
		
		super.onDestroy();

		// Free the space used by these lists
		mall_shop_names.clear();
		
		}
	
	private class adapter_adverts extends BaseAdapter {
		private final static String THIS_MODULE = "adapter_adverts";

		private Context context;
		private ArrayList<Integer> data;

		private adapter_adverts(Context context,ArrayList<Integer> d) {
			this.context = context;
			data = d;
		}


		@Override
		public int getCount() {
			return data.size();
		};

		/**
		 * This returns the row position, not the advert index stored in data.
		 */
		@Override
		public Object getItem(int position) {
			// Returns the position
			return position;
		};

		@Override
		public long getItemId(int position) {
			return position;
		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View rowView = convertView;
			if (rowView == null) {
				LayoutInflater infalInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = infalInflater.inflate(R.layout.adverts_row1, null);

				ViewHolder viewHolder = new ViewHolder();
				viewHolder.adverts_title   = (TextView)  rowView.findViewById(R.id.adverts_list_title);
				viewHolder.adverts_subtitle   = (TextView)  rowView.findViewById(R.id.adverts_list_subtitle);
				viewHolder.adverts_shop_name      = (TextView)  rowView.findViewById(R.id.adverts_list_shop_name);
				viewHolder.adverts_dates  = (TextView)  rowView.findViewById(R.id.adverts_list_dates);
				viewHolder.thumb_image  = (ImageView) rowView.findViewById(R.id.adverts_list_image);

				rowView.setTag(viewHolder);

			}

			ViewHolder holder = (ViewHolder) rowView.getTag();

			// The position parameter corresponds to the index in the list of adverts (there has been a selection before)
			int advert_index =  (Integer)data.get(position);
			
			String advert_shop_name  = Specials_display.advertising_shop_name.get(advert_index);
			String title  = Specials_display.advertising_title.get(advert_index);
			String subtitle  = Specials_display.advertising_subtitle.get(advert_index);
			// "&nbsp;" is treated as an empty title or subtitle.
			if (title.equals("&nbsp;")) {
				title = "";
			}
			if (subtitle.equals("&nbsp;")) {
				subtitle = "";
			}

			holder.adverts_title.setText(title);
			holder.adverts_subtitle.setText(subtitle);
			holder.adverts_shop_name.setText(advert_shop_name);
			
			Bitmap bmp;
			// MallMate and MallScout branches
			if (MallScoutActivity.compilation.equals("MallScout")) {
				bmp =  Specials_display.extract_advert(advert_index);
			} else {
				bmp = Specials_display.extract_advert(advert_index);
			}

			if (MallScoutActivity.compilation.equals("MallScout")) {

				// Start and end dates must hold at least 8 characters; only the first 8 are
				// formatted. The row reads e.g. "s1 - s2, ID:42,(320x480px)". The size comes from
				// static fields and is the same for every row.
				String s1 = MallScoutActivity.local_date_format(Specials_display.advertising_start_date.get(advert_index).substring(0, 8));
				String s2 = MallScoutActivity.local_date_format(Specials_display.advertising_end_date.get(advert_index).substring(0, 8));

				Formatter display_X = new Formatter();
				display_X.format("%d", Specials_display.image_width_org);
				String aa = display_X.toString();
				display_X.close();

				Formatter display_Y = new Formatter();
				display_Y.format("%d", Specials_display.image_height_org);
				String bb = display_Y.toString();
				display_Y.close();

				String date_info = s1.concat(" - ").concat(s2).concat(", ID:").concat(Specials_display.advertising_id.get(advert_index)
				.concat(",(").concat(aa).concat("x").concat(bb).concat("px)"));
				holder.adverts_dates.setText(date_info);
				holder.adverts_dates.setVisibility(View.VISIBLE);
			}

			// Hidden first so a recycled row never keeps the previous advert's thumbnail when this
			// advert has no bitmap.
			holder.thumb_image.setVisibility(View.INVISIBLE);
			if(bmp != null) {
				Mall_advertising_message.reset_image_size(holder.thumb_image,bmp,"T"); 
				holder.thumb_image.setImageBitmap(bmp);
				holder.thumb_image.setVisibility(View.VISIBLE);
			}
			
			return rowView;

		}

		private class ViewHolder { 
			public ImageView thumb_image;
			public TextView adverts_title;
			public TextView adverts_subtitle;
			public TextView adverts_dates;
			public TextView adverts_shop_name;

		}
	}
}
