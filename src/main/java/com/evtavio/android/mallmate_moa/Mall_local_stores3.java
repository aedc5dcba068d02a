/*
 * Shows a searchable grid of nearby shops and specials, built from parallel lists held statically
 * in Mall_local_stores, and opens a destination for a tapped entry. onCreate copies those lists
 * into six parallel per-activity lists, and the grid adapter reads them directly. Each keystroke
 * in the search box calls setup_search, which rebuilds the lists with only the entries whose shop
 * name contains the typed text and then refreshes the grid. A tap goes to directions_to_mall,
 * which tries an advert screen first, then the shop's own screen (looking up its row id by name
 * when it is 0), then a map of the mall's position. One grid position indexes all six lists, so
 * they must stay the same length and in step.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Formatter;

//
//==========================================================================
//
//         MALLMATE_MOA
//
//         LOCAL_STORES
//
//==========================================================================

public class Mall_local_stores3	extends Activity			//

{
	private static final String THIS_MODULE="Mall_local_stores3"; //
	
	/**
	 * Grid adapter; it holds the same six list objects declared below, so setup_search only has to
	 * edit those lists and call notifyDataSetChanged on it.
	 */
	private static adapter_voucher_list adapter2;			// 
	private LinearLayout screen_color;						//
	private static TextView local_search_title;				//
	private EditText search_name;							//
	private ImageView local_list_specials;					//
	   private GridView listview;							//
	   
	/**
	 * Six parallel lists holding the rows currently shown: index i of each describes one entry,
	 * copied from Mall_local_stores.eligible2_* at the same index. A negative mall index or advert
	 * value means "none" to directions_to_mall and getView, and a shop row id of 0 means the row
	 * id must be looked up by name.
	 */
	private ArrayList<Integer> eligible_copy_shop_rowid=new ArrayList<Integer>();		//
	private ArrayList<Integer> eligible_copy_mall_index=new ArrayList<Integer>();		//
	private ArrayList<Integer> eligible_copy_advert=new ArrayList<Integer>();			//
	private ArrayList<String> eligible_copy_address = new ArrayList<String>();			//
	private ArrayList<String> eligible_copy_shop_name = new ArrayList<String>();		//
	private ArrayList<String> eligible_copy_distance = new ArrayList<String>();			//
	
	/**
	 * ----------------------------------------------------
	 * Perform initialisation when the activity is first created.
	 * 
	 * @param savedInstanceState
	 *            If the activity is being re-initialized after previously being
	 *            shut down then this Bundle contains the data it most recently
	 *            supplied. Otherwise it is null.
	 * ----------------------------------------------------
	 */					
	@Override
	public void onCreate(Bundle savedInstanceState)				//
	{
		super.onCreate(savedInstanceState);						//
		Log.d(THIS_MODULE, "onCreate");							//

		//---------------------------------------
		//       SETUP INTERFACE
		//---------------------------------------
		
	    setContentView(R.layout.local_searchlist_gridview);		//
	    screen_color=(LinearLayout)findViewById(R.id.floor_shoplist_screen);		//
	    // The background colour comes from MallScoutActivity so this screen matches the others
	    // that read the same value.
	    screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);	//

		//---------------------------------------------------
		//      LOCAL SEARCH TITLE
		//---------------------------------------------------
	    
	    local_search_title=(TextView)findViewById(R.id.local_search_title);			//
	    search_name=(EditText)findViewById(R.id.search_name);						//
		local_list_specials=(ImageView)findViewById(R.id.local_list_specials);		//
		local_list_specials.setVisibility(View.GONE);								//
	     
	    local_search_title.setText(getString(R.string.specials_near_you));			//
	    search_name.setHint(getString(R.string.enter_search_criteria));				//
	    
	    //-----------------------------------
	    //      SEARCH_NAME_TEXTCHANGED
	    //-----------------------------------
	    
	     search_name.addTextChangedListener(new TextWatcher()                   		//
	        {
	            public void afterTextChanged(Editable s)
	            {
	            }

	            public void beforeTextChanged(CharSequence s,
	                    int start, int count, int after)
	            {
	                   
	            }

	            public void onTextChanged(CharSequence s, int start,
	                    int before, int count)
	            {
	                   	// Reads the whole field rather than the changed slice, so every keystroke
	                   	// re-filters from the full source lists and deleting characters widens the
	                   	// result again.
	                   	String search_argument=search_name.getText().toString();	//
	                   	
	                   	setup_search(search_argument);								//
	            }
	        });
		 	    
	     //------------------------------------------------------------------------
	     //      CLEAR VALUES FROM PREVIOUS LIST
	     //------------------------------------------------------------------------

	 	     eligible_copy_shop_rowid.clear();		//
	 	     // Emptied before the copy so the lists hold exactly one set of entries.
	 	     eligible_copy_mall_index.clear();		//
	 	     eligible_copy_advert.clear();			// 
	 	     eligible_copy_address.clear();			//
	 	     eligible_copy_shop_name.clear();		//
	 	     eligible_copy_distance.clear();		//
			
		 	     
	 	    //----------------------------------------
	 	    //        COPY VALUES INTO THIS LIST
	 	    //---------------------------------------

	 	     for(int i=0; i<Mall_local_stores.eligible2_advert.size(); i++)	//
	 	     {
	 	    	 // Copies every entry unfiltered; the loop is bounded by eligible2_advert, so each
	 	    	 // other eligible2 list needs at least that many items for get(i) to succeed.
	 	    	 eligible_copy_shop_rowid.add(Mall_local_stores.eligible2_shop_rowid.get(i));	// 
	 	    	 eligible_copy_mall_index.add(Mall_local_stores.eligible2_mall_index.get(i));	// 
	 	    	 eligible_copy_advert.add(Mall_local_stores.eligible2_advert.get(i)); 			//
	 	    	 eligible_copy_address.add(Mall_local_stores.eligible2_address.get(i));	    	//
	 	    	 eligible_copy_shop_name.add(Mall_local_stores.eligible2_shop_name.get(i)); 	//
	 	    	 eligible_copy_distance.add(Mall_local_stores.eligible2_distance.get(i));		//
	 	     }

		//----------------------------------------------
		//        PUT SHOPS INTO GRIDVIEW
		//----------------------------------------------
        
	     listview =  (GridView)findViewById(R.id.search_list);	//

		//--------------------------------------------------
	    //                number of columns
		//--------------------------------------------------
		
	     int num_columns=MallScoutActivity.screen_width/500;		//
	     // One column per 500 of MallScoutActivity.screen_width, with a floor of 2: a width of
	     // 1080 gives 2, 1600 gives 3, and 480 gives 0, which is raised to 2.
	     if(num_columns<=1) num_columns=2;							
	     listview.setNumColumns(num_columns);						//
	    
	     // The adapter keeps references to these lists, not copies, so the clear and add calls in
	     // setup_search appear in the grid once notifyDataSetChanged runs.
	     adapter2 =  new adapter_voucher_list(this,eligible_copy_advert,eligible_copy_address,
		    		            				   eligible_copy_shop_name,eligible_copy_distance);	//
	     listview.setAdapter(adapter2);												//
	     
	     // The cache colour hint is set to the same background colour as the screen.
	     listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);		//

	     //-------------------------------------
	     //            ONCLICK
	     //--------------------------------------

	     listview.setOnItemClickListener(new AdapterView.OnItemClickListener()	//
	        {
	            public void onItemClick(AdapterView<?> parent, View view,
	                    int position, long id)
	            {	    
	               // The grid position is also the index into the copy lists, because the adapter
	               // draws row i from index i.
	               directions_to_mall(position);	//
	            }
	        });

	}		// end onCreate
	
	//--------------------------------------------------------------------
	//
	//             DIRECTIONS_TO_MALL
	//
	//--------------------------------------------------------------------
	
		 private void directions_to_mall(int position)			//
		 {
			// Chooses one destination for the tapped entry in a fixed order: advert, then shop
			// screen, then mall map. gone_away records that a screen was started, so the later
			// branches are skipped.
			int shop_rowid=eligible_copy_shop_rowid.get(position);				//
		 	int mall_index=eligible_copy_mall_index.get(position);				// 
		 	boolean gone_away=false;											//
		 	String current_shop_name=eligible_copy_shop_name.get(position);		//
		 		
		 		//------------------------------------------------------
		 		//            FIND MALL_INDEX BY TITLE
		 		//------------------------------------------------------
		 		
			 	if(mall_index<0)							//
			 	{
			 		// A negative mall index is resolved by matching the entry's address text
			 		// exactly against the mall name list; if there is no match, mall_index stays
			 		// negative and neither the shop branch nor the map branch runs.
			 		int x=MallScoutActivity.List_mall_names.indexOf(eligible_copy_address.get(position));		//
			 		if(x>=0) mall_index=x;			//
			 	}
			 	
			 //-----------------------------------------------
			 //              DISPLAY ADVERT
			 //-----------------------------------------------
			 
			 	if(!gone_away)							//
			 	{
			 		int x=eligible_copy_advert.get(position);		//
			 		// Any non-negative advert index takes priority over the shop and map choices,
			 		// even when the mall is known.
			 		if(x>=0)										//
			 		{
			 			set_intent_advert(x,position);				//
			 			gone_away=true;								//
			 		}
			 	}
			 	
			 	//-----------------------------------------------
			 	//             SHOP LIST FOR THIS MALL
			 	//-----------------------------------------------
					

			 	if(!gone_away && mall_index>=0)				//
				{
			 		// The mall row id is used for the shop query, for saving the selected mall and
			 		// for reloading its sections.
			 		int mall_rowid=MallScoutActivity.List_mall_rowid.get(mall_index);		//
					
			 		//----------------------------------------
			 		//     SEARCH FOR SHOP_ROWID IN THIS MALL
			 		//----------------------------------------
			 		
			 		if(shop_rowid==0)									//
			 		{
			 			DB_control mDbHelper=MallScoutActivity.mDbHelper;					//
			 			// A shop row id of 0 is resolved by scanning every shop of this mall for a
			 			// name equal to the tapped one, ignoring case.
			 			Cursor SQL_shoplist_cursor=
			     		   DB_control.get_shoplist_and_more(mall_rowid,"name");				//
			 			
				    	if(SQL_shoplist_cursor!=null)							//
				 		{
				    		
				    		//---------------------------------------------------
				    		//             LOOK FOR SHOP_NAME MATCH
				    		//---------------------------------------------------
				    		
					    	SQL_shoplist_cursor.moveToFirst();				   		//
						   	while(SQL_shoplist_cursor.isAfterLast()==false)		//
						   	{    
						   		String shop_name=
						   		SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_name"));	//
						   			
						   		if(shop_name.equalsIgnoreCase(current_shop_name))		//
						   		{
						   			// Column 0 is taken as the shop row id. Moving to the last row
						   			// makes the following moveToNext pass the end, so the first
						   			// match wins and the loop stops.
						   			shop_rowid=SQL_shoplist_cursor.getInt(0);			//
						   			SQL_shoplist_cursor.moveToLast();					//
						   		}
					    		SQL_shoplist_cursor.moveToNext();			 			//							
			 				}
					   	SQL_shoplist_cursor.close();								//
				 		}
			 		}
				   	
				   	//----------------------------------
				   	//         DO SHOP LIST
				   	//----------------------------------
				   	
				   	if(shop_rowid>0)							//
				   	{
				   		// Only a positive row id, whether given or found by name, opens the shop
				   		// screen; if the name scan finds nothing, shop_rowid stays 0 and control
				   		// falls through to the map branch. The current shop and mall are stored in
				   		// MallScoutActivity statics before Mall_shop_process starts.
				   		MallScoutActivity.current_shop_rowid=shop_rowid;		//
						MallScoutActivity.current_shop_name=current_shop_name;	//
							
						MallScoutActivity.save_selected_mall(mall_rowid);	//
						Mall_sections_list.extract_sections(mall_rowid,"RELOAD");	//
							
						gone_away=true;												//
						
						//------------------------------------------------
						//              DISPLAY SHOP ROWID
						//------------------------------------------------
								
						Intent intent=new Intent(this,Mall_shop_process.class);	// 
						// The shop screen receives the row id and a fixed caller tag of "list
						// all".
						intent.putExtra("SHOP ROWID",shop_rowid);				//
						intent.putExtra("CALLER_ID","list all");				//
						startActivityForResult(intent,0);						//
				   	}
				}
			 	
			 	//----------------------------------------
			 	//         DISPLAY MALL GEOTAG
			 	//----------------------------------------
			 	
			 	if(!gone_away && mall_index>=0)								//
			 	{
			 			// Reached when there is no advert and no shop row id, but the mall is
			 			// known.
			 			String geotag=MallScoutActivity.List_mall_gps_coord.get(mall_index);						//
						// The mall's stored coordinate text is appended directly after the query
						// prefix, so a geotag G yields a URL ending in "q=loc:G".
						String google_url="http://maps.google.com/maps?z=13&t=m&q=loc:".concat(geotag);				//
						
						
						// Mall_movies opens this URL through ACTION_VIEW and finishes itself when
						// resumed; the URL already starts with "http", so it is passed on
						// unchanged.
						Intent intent=new Intent(this,Mall_movies.class);	// 
						intent.putExtra("URL",google_url);					//
						startActivityForResult(intent,0);					//
			 	}
		 }
		 
	//--------------------------------------------------------------------
	//
	//               SET_INTENT_ADVERT
	//
	//--------------------------------------------------------------------
		 
		 private void set_intent_advert(int index,int eligible_index) 
		 {
			 	// A negative mall index sends a mall row id of 0 instead of indexing
			 	// List_mall_rowid.
			 	int mall_index=eligible_copy_mall_index.get(eligible_index);		// 
				int mall_rowid=0;													//
				if(mall_index>=0) mall_rowid=MallScoutActivity.List_mall_rowid.get(mall_index);
				
				
				Intent intent=new Intent(this,Mall_floor_advert.class);		// 
				intent.putExtra("ADVERT_INDEX",index);						//
				intent.putExtra("MALL_ROWID",mall_rowid);					//
				// Started with plain startActivity, whereas the shop and map screens use
				// startActivityForResult with request code 0.
				startActivity(intent);										//
		 }
		 
	//--------------------------------------------------------------------
	//
	//             SETUP SEARCH
	//
	//--------------------------------------------------------------------
			private void setup_search(String search_word)
			{
				//------------------------------------------------
				//           CLEAR DISPLAY ARRAYS
				//------------------------------------------------
				
				eligible_copy_shop_rowid.clear();		//
			 	// Rebuilds the six display lists from the full source lists on each call, keeping
			 	// only the entries whose shop name contains search_word anywhere, ignoring case.
			 	eligible_copy_mall_index.clear();		//
			 	eligible_copy_advert.clear();			// 
			 	eligible_copy_address.clear();			//
			 	eligible_copy_shop_name.clear();		//
			 	eligible_copy_distance.clear();			//
			 	
			 	//-------------------------------------
			 	//         LOOK THROUGH MAIN ARRAY
			 	//-------------------------------------
				
				for(int i=0; i<Mall_local_stores.eligible2_advert.size(); i++)	//
				{
					String current_shop_name=Mall_local_stores.eligible2_shop_name.get(i);	//
							
					// An empty search_word matches every shop, because a zero-length regionMatches
					// succeeds at offset 0.
					boolean string_matches=true;										//
							
							
		   			int i_length=search_word.length();									//
		   			// A search longer than the name can never be contained in it.
		   			if(i_length>current_shop_name.length()) string_matches=false;		//
		   			else															//
					{
		   				// Tries each start offset from 0 up to the name length minus the search
		   				// length; for example "ma" in "Woolmart" tries offsets 0 to 6 and matches
		   				// at 4.
		   				for(int i1=0; i1<=current_shop_name.length()-i_length; i1++)			//
							{
								if(current_shop_name.regionMatches(true,i1,search_word,0,i_length))	//
								{
									string_matches=true;													//
									// Pushing i1 past the end leaves the loop right after a match,
									// so later offsets cannot reset string_matches to false.
									i1=i1+current_shop_name.length();										//			
								}
								else	string_matches=false;												//
							}  // end for
					}		// end else
		   			
		   			//------------------------------------------------------
		   			//     WE HAVE A MATCH: COPY VALUES INTO DISPLAY ARRAY
		   			//-------------------------------------------------------
					
					if(string_matches)														//
					{
						// Matching entries keep their order from the source lists, and all six are
						// appended together so that positions stay aligned.
						eligible_copy_shop_rowid.add(Mall_local_stores.eligible2_shop_rowid.get(i));	//
						eligible_copy_mall_index.add(Mall_local_stores.eligible2_mall_index.get(i));	// 
						eligible_copy_advert.add(Mall_local_stores.eligible2_advert.get(i)); 			//
						eligible_copy_address.add(Mall_local_stores.eligible2_address.get(i));	    	//
						eligible_copy_shop_name.add(Mall_local_stores.eligible2_shop_name.get(i)); 		//
						eligible_copy_distance.add(Mall_local_stores.eligible2_distance.get(i));		//
					}
				}
				
				//------------------------------------------
				//            REFRESH DISPAY
				//-------------------------------------------
				
		 		adapter2.notifyDataSetChanged();				
			}
			
	/**
	 * ----------------------------------------------------
	 * Invoked when the Activity loses user focus.
	 * ----------------------------------------------------
	 */
	@Override
	protected void onPause()							//
	{
		super.onPause();								//
		Log.d(THIS_MODULE, "onPause");					//
	
	}		// end onPause
		
	/**
	 * ----------------------------------------------------
	 * Called before the activity gains focus
	 * ----------------------------------------------------
	 */
	@Override
	protected void onResume()								//
	{
		super.onResume();
		Log.d(THIS_MODULE, "onResume");		//
	
	}		// end onResume
	/**
	 * ----------------------------------------------------
	 * The final call you receive before your activity is destroyed.
	 * ----------------------------------------------------
	 */
	@Override
	protected void onDestroy()						//
	{
		super.onDestroy();							//
		Log.d(THIS_MODULE, "onDestroy");			//
		
			 // Empties the per-activity copies when the activity is destroyed; the source lists in
			 // Mall_local_stores are left untouched.
			 eligible_copy_shop_rowid.clear();		//
		 	 eligible_copy_mall_index.clear();		//
		 	 eligible_copy_advert.clear();			// 
		 	 eligible_copy_address.clear();			//
		 	 eligible_copy_shop_name.clear();		//
		 	 eligible_copy_distance.clear();			//
			
	}			//end onDestroy
	
	

	//-------------------------------------------------------------
	//
	//                CUSTOM_BASE_ADAPTER
	//
	//------------------------------------------------------------

	
	private class adapter_voucher_list extends BaseAdapter		// 
	{
	    /**
	     * These fields hold the activity's copy lists by reference. The shop row id and mall index
	     * lists are not passed, because only tap handling uses them.
	     */
	    private Context context;										//
	    private ArrayList<Integer> eligible_ad = new ArrayList<Integer>();		//
	    private ArrayList<String> eligible_loc = new ArrayList<String>();		//
	    private ArrayList<String> eligible_shop = new ArrayList<String>();		//
	    private ArrayList<String> eligible_distance = new ArrayList<String>();	//
	    
	    
	       public adapter_voucher_list(Context context,ArrayList<Integer> adlist,
	    		    		ArrayList<String> loclist,ArrayList<String> shoplist,ArrayList<String> distance) 
	       {
	    	   this.context=context;			//
	    	   eligible_ad=adlist;					//
	    	   eligible_loc=loclist;				//
	    	   eligible_shop=shoplist;				//
	    	   eligible_distance=distance;			//
	           
	       }
	       
	       
			//-------------------------------
			//				GET COUNT
			//-------------------------------
		       
	       public int getCount() 					//
	       {
	           // The row count is the size of the advert list, so the other three lists must be at
	           // least as long.
	           return eligible_ad.size();			// 
	       }
		
			//-------------------------------
			//				GET ITEM
			//-------------------------------
		       
	       public Object getItem(int position) 		//
	       {
	           // getItem and getItemId both return the position, and the activity indexes its
	           // lists by position directly.
	           return position;						//
	       }
		
			//-------------------------------
			//				GET ITEM ID
			//-------------------------------
		       
	       public long getItemId(int position)		//
	       {
	           return position;						//
	       }

	       public View getView(int position, View convertView, ViewGroup parent) 
	       {
	    	   ViewHolder viewHolder;							//
		           // Recycles the row passed in; the ViewHolder attached on first inflation avoids
		           // repeating the findViewById calls.
		           View rowView=convertView;					//
		            
		           if(rowView==null)
		           {    
		                   LayoutInflater infalInflater = (LayoutInflater) context
		                                   .getSystemService(Context.LAYOUT_INFLATER_SERVICE);	//
		                   
		                   // Inflated without a parent; the grid attaches the returned row itself.
		                   rowView = infalInflater.inflate(R.layout.online_list_row8, null);	//
		                   
		                   viewHolder=new ViewHolder();										// 
		                   
		                   viewHolder.loc_title=(TextView) rowView.findViewById(R.id.mall_list_title);			//
		                   viewHolder.loc_distance=(TextView) rowView.findViewById(R.id.mall_list_distance);	//
		                   viewHolder.loc_message=(TextView) rowView.findViewById(R.id.mall_list_message);		//
		                   viewHolder.loc_advert=(ImageView)rowView.findViewById(R.id.thumbnail_advert);		//
		                
		                   rowView.setTag(viewHolder);															//
		           }
		           else
		           {
		                viewHolder=(ViewHolder)rowView.getTag();				// 
		           }
		           
		           		//-------------------------------------------------
		           		//          INITIALISE 
		           		//--------------------------------------------------
		           		
	               String msg1="";					//
		           String title="";				//
		           String shop_adname;				//
		           String subtitle="";				//
		           // These defaults stay empty for rows with no advert, so their title falls back
		           // to the shop name and their end date is empty.
		           String end_date="";		////
		           
		           // A non-negative value indexes the Specials_display advertising lists; a
		           // negative one marks a plain shop row.
		           int advert_index=eligible_ad.get(position);		//

		           
			//--------------------------------------------------------
		    //         DEFAULT: MALL ADVERTS WITH SUCCESSFUL SEARCH
			//--------------------------------------------------------

		           
		           if(advert_index>=0)							//
  		           {
		        	   		shop_adname=Specials_display.advertising_shop_name.get(advert_index);			//
	  		        	    title=Specials_display.advertising_title.get(advert_index);						//
	  		        	    subtitle=Specials_display.advertising_subtitle.get(advert_index);				//
	  		        	    end_date=Specials_display.advertising_end_date.get(advert_index);				//
	  		        	    
	  		        	    Bitmap bmp=Specials_display.extract_advert(advert_index);						//
	  		        	    							
	  		        	    // The bitmap is resized for the thumbnail with mode "B" before it is
	  		        	    // set.
	  		        	    Mall_advertising_message.reset_image_size((ImageView)viewHolder.loc_advert,bmp,"B");	//		
	  		        	    viewHolder.loc_advert.setImageBitmap(bmp);														//							
							
		           }

  			//-----------------------------------------------------
  			//    POSITION NOT A MALL-GENERATED SPECIAL
  			//-------------------------------------------------
		           
		           else
		           {
		           			// Non-advert rows take their name from the copy list at the same
		           			// position and set no image.
		           			shop_adname=eligible_shop.get(position);		//
		           }
		           
		           			// A title of "&nbsp;" is treated as empty. A shop name longer than two
		           			// characters then replaces the title.
		           			if(title.equals("&nbsp;")) title="";						//
		           			if(shop_adname!=null && shop_adname.length()>2) title=shop_adname;				//
		           		
		           			// Only in the "MallScout" compilation, advert rows get their
		           			// advertising id appended on a new line of the title.
		           			if(MallScoutActivity.compilation.equals("MallScout"))		// 
		           					
		           				if(advert_index>=0)
		           					title=title.concat("\n id:".concat(Specials_display.advertising_id.get(advert_index)));	//
		           	
			//--------------------------------------------
			//              DAYS LEFT FOR SPECIAL
			//--------------------------------------------
		           		int days_left=(int)MallScoutActivity.date_difference(MallScoutActivity.current_date,end_date);		//
		           		// The date difference is divided by 86400 with integer division, so 172800
		           		// gives 2, and any value from -86399 to 86399 gives 0.
		           		days_left=days_left/86400; 		//
		           		
		           		// Counts from 1 to 59 show the days-left text followed by the number; 60
		           		// or more, and negative counts, leave the message empty.
		           		if(days_left>0 && days_left<60)							//
		           		{
		           			// Formats the count as a plain decimal and closes the Formatter once
		           			// its text has been read.
		           			Formatter display_lon=new  Formatter();				// 
					      	    display_lon.format("%d",days_left );	// 
					      	String lon=display_lon.toString();		//
					      	    display_lon.close();					//
		           				
		           			msg1=getString(R.string.days_left).concat(lon);	// 
		           			
		           			
		           		}

		           		// A count of 0 shows the last-day message instead.
		           		if(days_left==0)							//
		           			msg1=getString(R.string.last_day_for_special);			//
		           
			//--------------------------------------------------------
		    //         DISPLAY ROW
			//--------------------------------------------------------
		           
		           		viewHolder.loc_message.setText(msg1);									//
		           		viewHolder.loc_title.setText(title);									//
		           		// The distance comes from the copy list at the same position, already as
		           		// display text.
		           		viewHolder.loc_distance.setText(eligible_distance.get(position));	//
			
		           return rowView;			//
		    }
	    
	    /**
	     * Caches the four child views of one row, stored as that row view's tag.
	     */
	    private class ViewHolder		//
	       {
	           private TextView loc_distance;	//
	           private TextView loc_title;		//
	           private TextView loc_message;	//
	           private ImageView loc_advert;	//
	       }	
	}
}		// end class Mall_local_stores3
