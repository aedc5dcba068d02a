/*
 * Builds a plain-text export of the shops in every mall ticked in MallScoutActivity and hands it
 * to an email app chosen by the user. extract_shops loads each selected mall's categories and its
 * shops, keeping only shops whose category icon is outside a fixed exclusion set, into parallel
 * lists that share one flat index. When the address field holds more than four characters and
 * Submit is pressed, display_shops merges the per-mall blocks by upper-cased name into
 * semicolon-separated lines and passes them to send_email. onPause, onResume and onDestroy clear
 * the lists, and onResume refills them.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Mall_list_selection5 extends Activity {

	private static final String THIS_MODULE = "Mall_list_selection5";

	private LinearLayout screen_color;
	private EditText email_address;
	private EditText email_title;
	private TextView email_status;
	private Button submit_button;
	
	// Number of malls selected
	private int no_malls_selected = 0;

	// Arrays for current shop record
	private ArrayList<Integer> mall_first_shop = new ArrayList<Integer>();
	/**
	 * mall_first_shop holds each selected mall's block start, and mall_next_shop holds the next
	 * unsent shop of that block, or -1 when done. A mall with no kept shops shares its start with
	 * the next mall.
	 */
	private ArrayList<Integer> mall_next_shop = new ArrayList<Integer>();
	/**
	 * For each kept shop, the position of its mall in MallScoutActivity.List_mall_names.
	 */
	private ArrayList<Integer> shop_mall_pointer = new ArrayList<Integer>();

	/**
	 * Name, URL, telephone, group and category row id share one flat index, counted only over kept
	 * shops.
	 */
	private ArrayList<String> shop_name = new ArrayList<String>();
	private ArrayList<String> url_web = new ArrayList<String>();
	private ArrayList<String> telephone = new ArrayList<String>();
	private ArrayList<String> group_name = new ArrayList<String>();

	private ArrayList<Integer> category_rowid = new ArrayList<Integer>();
	
	// Arrays for mall categories list
	private ArrayList<Integer> category_table_rowid = new ArrayList<Integer>();
	/**
	 * Categories from all selected malls are appended into one table, so a lookup by row id
	 * returns the first match in load order.
	 */
	private ArrayList<String> category_table_name = new ArrayList<String>();
	private ArrayList<Integer> category_table_iconid = new ArrayList<Integer>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate");
		setContentView(R.layout.user_email);
		
		screen_color = (LinearLayout) findViewById(R.id.email_screen);
		email_address = (EditText) findViewById(R.id.user_email_address);
		email_title = (EditText) findViewById(R.id.user_email_title);
		email_status = (TextView) findViewById(R.id.user_email_status);
		submit_button = (Button) findViewById(R.id.submit);

		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		
		setRowIdFromIntent();
		// Lists are cleared before extracting; onResume clears and extracts again, so data is
		// never held twice.
		init_all();

		extract_shops();
		registerButtonListenersAndSetDefaultText();
	}
	// ==================================================================================

	// ----------------------------------------------------------------------
	private void registerButtonListenersAndSetDefaultText() {	
		submit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {		
				String user_email = email_address.getText().toString();

				// Nothing is built or sent unless the address has more than four characters;
				// shorter input is ignored without a message.
				if (user_email.length() > 4) {
					display_shops();
				}
				
			}
		});
	}
	// ======================================================================
	
	private void extract_shops(){

		int i = 0;
		Cursor SQL_shoplist_cursor;
		// Recounted on each extraction; when above 1, each exported line includes the mall name.
		no_malls_selected = 0;
		// Running index over kept shops across all selected malls; excluded shops do not advance
		// it.
		int mall_first_item = 0;
		
		for (i = 0; i < MallScoutActivity.List_mall_names.size(); i++){
			
			Boolean shop_selected = false;
			shop_selected = MallScoutActivity.List_mall_selected.get(i);
			
			if (shop_selected) {

				no_malls_selected++;
				
				// The mall's categories are loaded first, because the shop filter below looks up
				// each shop's category icon in them.
				SQL_shoplist_cursor = MallScoutActivity.mDbHelper.fetch_categories_list(MallScoutActivity.List_mall_rowid.get(i));
				if (SQL_shoplist_cursor != null) {
                	SQL_shoplist_cursor.moveToFirst();
	    			while (SQL_shoplist_cursor.isAfterLast() == false) {             		
						category_table_name.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndexOrThrow("mallc_description")));
						// Column 0 is taken as the category row id, the key that shop rows refer
						// to.
						category_table_rowid.add(SQL_shoplist_cursor.getInt(0));
						category_table_iconid.add(SQL_shoplist_cursor.getInt(SQL_shoplist_cursor.getColumnIndexOrThrow("mallc_iconid"))); 
						SQL_shoplist_cursor.moveToNext();
	    			}
	    			SQL_shoplist_cursor.close();
	    		}              
		
			
				SQL_shoplist_cursor = MallScoutActivity.mDbHelper.get_shoplist_and_more(MallScoutActivity.List_mall_rowid.get(i), "name");
				if (SQL_shoplist_cursor != null) {
                	SQL_shoplist_cursor.moveToFirst();

                	// Save pointers to first item in list and next item in list
	    			mall_first_shop.add(mall_first_item);
	    			mall_next_shop.add(mall_first_item);

	    			while (SQL_shoplist_cursor.isAfterLast() == false) {             		

	    				int category_code = SQL_shoplist_cursor.getInt(SQL_shoplist_cursor.getColumnIndex("mallg_shop_category"));
	    				int category_index = category_table_rowid.indexOf(category_code);

	    				// A shop whose category is not found keeps icon -1, and -1 is not in the
	    				// exclusion set below, so that shop is kept.
	    				int category_iconid = -1;
	    				if (category_index >= 0) {
	    					category_iconid = category_table_iconid.get(category_index);
	    				}
	    				
	    				// Only shops outside these category icons are included
	    				if (!((category_iconid > 0 && category_iconid < 23) ||
	    						category_iconid == 24 ||
	    						category_iconid == 26 ||
	    						category_iconid == 27 ||
	    						category_iconid == 28 ||
	    						category_iconid == 29 ||
	    						category_iconid == 30 ||
	    						category_iconid == 31 ||
	    						category_iconid == 32 ||
	    						category_iconid == 33 ||
	    						category_iconid == 34 ||
	    						category_iconid == 35 ||
	    						category_iconid == 36 ||
	    						category_iconid == 37 ||
	    						category_iconid == 38 ||
	    						category_iconid == 39 ||
	    						category_iconid == 45 ||
	    						category_iconid == 46 ||
	    						category_iconid == 47 ||
	    						category_iconid == 48 ||
	    						category_iconid == 50 ||
	    						category_iconid == 52 ||
	    						category_iconid == 53 ||
	    						category_iconid == 54 ||
	    						category_iconid == 61 ||
	    						category_iconid == 60
	    						)) {

		            		// Save the records in the list 
							shop_name.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_name")));
							// All five lists are appended together, so one index reads one shop's
							// fields.
							url_web.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_url")));
							telephone.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_telephone")));
							group_name.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_group_name")));
							category_rowid.add(SQL_shoplist_cursor.getInt(SQL_shoplist_cursor.getColumnIndex("mallg_shop_category")));
							shop_mall_pointer.add(i);
							// Advancing only for kept rows makes mall_first_shop positions match
							// indexes in these lists.
							mall_first_item++;
	    				}

						// Move to the next shop record
						SQL_shoplist_cursor.moveToNext();
	    			}
                	// Excluded rows are still stepped past by moveToNext above, so the loop ends
                	// at the cursor's end either way.
                	SQL_shoplist_cursor.close();
	    		}              	
			}	
		}    
	} 
	// ----------------------------------------------------------------------
	
	// ----------------------------------------------------------------------
	private void display_shops(){

		int mall_pointer = 0;
		// Sentinel for the smallest name; the first live head in each round is taken regardless,
		// because next_shop_pointer is -1.
		String smallest_shop_name = "zzzzzzzzzzzz";

		for (int i = 0; i < mall_first_shop.size(); i++) {

			// Set all pointers to first shop for each mall, or -1 when a mall has no shops
			int first_shop = mall_first_shop.get(i);
			// Marks empty blocks as finished up front. Example: starts [0, 0, 2] with 4 kept shops
			// give pointers [-1, 0, 2], because mall 0 shares its start with mall 1.
			boolean no_shops = first_shop >= shop_name.size() || (i + 1 < mall_first_shop.size() && mall_first_shop.get(i + 1) == first_shop);
			mall_next_shop.set(i, no_shops ? -1 : first_shop);
		}
		
		Boolean list_completed = false; 
		int next_shop_pointer = -1;
		String current_shop_name = "";
		String email_data = "";
		
		while (list_completed == false) {
			
			next_shop_pointer = -1;
			smallest_shop_name = "zzzzzzzzzzzz";
							
			for (int i = 0; i < mall_first_shop.size(); i++) {
				mall_pointer = mall_next_shop.get(i);
				if (mall_pointer != -1) {
					// Names are compared upper-cased, so ordering ignores case. On equal names, <=
					// makes the later mall win the round.
					String interim_shop_name = shop_name.get(mall_pointer).toUpperCase();
					int y = interim_shop_name.compareTo(smallest_shop_name.toUpperCase());
					if (next_shop_pointer == -1 || y <= 0) {
						smallest_shop_name = interim_shop_name;
						next_shop_pointer = i;
					}	
				}
			}

			// The merge ends only when every mall's pointer is -1.
			if (next_shop_pointer == -1){list_completed = true;}
			
			if (next_shop_pointer >= 0) {
				
				// ---------------- Process this shop ---------------------------
				mall_pointer = mall_next_shop.get(next_shop_pointer);
				current_shop_name = shop_name.get(mall_pointer);
				
				// -------------------------Update the mall pointer in the list ---------------
				int mall_pointer_increment = mall_pointer + 1;
				mall_next_shop.set(next_shop_pointer, mall_pointer_increment);
				// If there are no more shops for this mall, stop processing the list
				int mall_end_flag = -1;
				// The block ends when the next index equals any recorded start. Duplicate starts
				// left by empty malls still match here.
				mall_end_flag = mall_first_shop.indexOf(mall_pointer_increment);
				if (mall_end_flag >= 0){
					mall_next_shop.set(next_shop_pointer, -1);
				}
				// If there are no more shops in the parent table, stop processing the list
				if (mall_pointer_increment >= shop_name.size()){
					mall_next_shop.set(next_shop_pointer, -1);
				}

				int category_code = category_rowid.get(mall_pointer);
				int category_index = category_table_rowid.indexOf(category_code);

				// The category field is left empty when the shop's category row id is not in the
				// loaded table.
				String category_description = "";
				if (category_index >= 0) {
					category_description = category_table_name.get(category_index);
				}

				int shop_mall_rowid = shop_mall_pointer.get(mall_pointer);
				String mall_label = MallScoutActivity.List_mall_names.get(shop_mall_rowid);

				String shop_name = current_shop_name;

				// Add the mall name if there is more than one selected 
				if (no_malls_selected > 1) {
					shop_name = shop_name.concat(";").concat(mall_label);
				}

				// Add the mall category
				shop_name = shop_name.concat(";").concat(category_description);

				// Add the shop group name
				String shop_group_name = group_name.get(mall_pointer);
				shop_name = shop_name.concat(";").concat(shop_group_name);
				
				// Add the shop telephone number. 
				String shop_telephone = telephone.get(mall_pointer);
				shop_name = shop_name.concat(";").concat(shop_telephone);
				
				// Add the shop website address. 
				String shop_url = url_web.get(mall_pointer);
				shop_name = shop_name.concat(";").concat(shop_url);

				// Each shop becomes one line ending in a newline, in merged name order.
				email_data = email_data.concat(shop_name).concat("\n");
				
			}
		}
		
		// Called even when no shop was kept; send_email then reports that there is nothing to
		// send.
		send_email(email_data);
	}
	// ----------------------------------------------------------------------
	
	// ----------------------------------------------------------------------
	private void send_email(String email_text){
		Intent i = new Intent(Intent.ACTION_SEND);
		// The rfc822 type asks the chooser for apps that handle email.
		i.setType("message/rfc822");

	    String user_email = email_address.getText().toString();
	    String user_title = email_title.getText().toString();

		// EXTRA_EMAIL takes an array of addresses; only the single typed address is sent.
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{user_email});
		i.putExtra(Intent.EXTRA_SUBJECT, user_title);
		i.putExtra(Intent.EXTRA_TEXT, email_text);
		
		try {
			// Text of two characters or fewer counts as no data. Any line of this export is longer
			// than that, since it contains at least three semicolons and a newline.
			if (email_text.length() > 2) {
				startActivity(Intent.createChooser(i, "Send mail..."));
				String sent_email = "Email sent.";
				Toast.makeText(Mall_list_selection5.this, sent_email, Toast.LENGTH_SHORT).show();
				// The toast and status are set right after the chooser is started; they do not
				// come from a report by the email app.
				email_status.setText("Email sent");
			} else {
				String sent_email = "There is no data to send.";
				Toast.makeText(Mall_list_selection5.this, sent_email, Toast.LENGTH_SHORT).show();
			}
				
		} catch (ActivityNotFoundException ex) {
			// Raised by startActivity when no app can take the send intent.
			String sent_email = "There are no email clients installed.";
			Toast.makeText(Mall_list_selection5.this, sent_email, Toast.LENGTH_SHORT).show();
		}
	}
	// ----------------------------------------------------------------------
	
	// ----------------------------------------------------------------------
	private void init_all() {
		mall_first_shop.clear();
		mall_next_shop.clear();
		shop_mall_pointer.clear();

		shop_name.clear();
		url_web.clear();
		telephone.clear();
		group_name.clear();
		category_rowid.clear();

		category_table_rowid.clear();
		category_table_name.clear();
		category_table_iconid.clear();
	}
	// ======================================================================
	
	// ----------------------------------------------------------------------
	private void setRowIdFromIntent() {

	}
	// ======================================================================
	
	// ----------------------------------------------------------------------
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(THIS_MODULE, "onPause");
		// The lists are emptied while the screen is hidden.
		init_all();
	}
	// ======================================================================
	
	// ----------------------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(THIS_MODULE, "onResume");
		// Cleared before extracting so that repeated resumes do not append a second copy of every
		// shop.
		init_all();
		extract_shops();
	}
	// ======================================================================
	
	// ----------------------------------------------------------------------
	@Override
	protected void onDestroy() {
		Log.d(THIS_MODULE, "onDestroy");
		super.onDestroy();
		// The lists are emptied as the screen is destroyed.
		init_all();
	}
	// ======================================================================
}
// ==================================================================================
