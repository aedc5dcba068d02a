/*
 * Parking menu screen: a two-cell grid whose first cell opens Mall_parking0 to record the current
 * GPS position and whose second cell opens Mall_parking1. onCreate warns when MallScoutActivity
 * reports GPS as inactive. The options menu opens settings, a help screen or the tutorial. The
 * cell order in the adapter's two parallel arrays must match the positions handled by the click
 * switch.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

//
//==========================================================================
//
//         MALLMATE_MOA
//
//         PARKING
//
//==========================================================================

public class Mall_parking	extends Activity		//
{
	private static final String THIS_MODULE="Mall_parking"; //
	
	/**
	 * Status text, written here only when GPS is not active.
	 */
	private TextView parking_msg;						//
	private LinearLayout grid_screen_color;		//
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
	public void onCreate(Bundle savedInstanceState)			//
	{
		super.onCreate(savedInstanceState);					//
		Log.d(THIS_MODULE, "onCreate.");					//
		
		//---------------------------------------
		//       SETUP INTERFACE
		//---------------------------------------
		
	    setContentView(R.layout.mall_parking);		//
	    
		grid_screen_color = (LinearLayout)findViewById(R.id.mall_parking_screen);	//
	    parking_msg = (TextView)findViewById(R.id.parking_message);	//
	    grid_screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);	//

 	    // Only the GPS-off case writes a message; otherwise the layout's own text stays.
 	    if(MallScoutActivity.gps_active==false)
 	    {
 	    	parking_msg.setText(R.string.gps_not_active);				//
  	    	
 	    }
	    
	    GridView g = (GridView) findViewById(R.id.parking_gridview);
    	
       	// The adapter supplies two cells, each with an icon and a label taken by position from
       	// parallel arrays.
       	g.setAdapter(new ImageAdapter(this));

       	g.setOnItemClickListener(new AdapterView.OnItemClickListener() 
       	{
          	     public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
       	     {
       	        // Position 0 is the record cell and position 1 is the directions cell, in the same
       	        // order as the adapter arrays; any other position does nothing.
       	        switch(position)
       	        {

       	     		case 0:
       	     			 set_new_point();
       	     			 break;
       	     			 
       	     		case 1:
       	     			 display_compass();
       	     			 break;
       	     			 
       	       	    default:
       	       	     	break;
       	        }      // end switch
       	       }	     
       	});            
	 }
	
	 @Override
	   public boolean onCreateOptionsMenu(Menu menu)
	   {
	                // Inflates list_menu_mm after the base setup; returning true lets the menu
	                // show.
	                super.onCreateOptionsMenu(menu);
	                MenuInflater inflater=getMenuInflater();
	                inflater.inflate(R.menu.list_menu_mm, menu);
	            return true;
	   }   //end onCreateOptionsMenu

	   @Override
	   public boolean onMenuItemSelected(int featureId, MenuItem item) 
	   {
	         boolean result;
	         // Handles the settings, help and tutorial items here; any other id goes to the
	         // superclass, and its result is returned.
	         switch(item.getItemId())
	         {
	         
	             case R.id.menu_settings:
	            		// Settings opens TaskPreferences with plain startActivity, while help and
	            		// tutorial use request code 0.
	            		Intent i=new Intent(this, TaskPreferences.class);          // 
	                    startActivity(i);                                               //
	                    result=true;
	                    break;

	            case R.id.menu_help:
	            		local_help();							//
	            		result=true;							//
	                    break;

	            case R.id.menu_tutorial:
	            		tutorial_menu();						//
	            		result=true;								//
	            		break;

	            default:
	            		result=super.onMenuItemSelected(featureId, item);
	            		break;

	        }                       // end case                             

	    return result;                                              //
	    } 

		private void tutorial_menu()
		{
		    Intent intent;
		
		   //----------------------------------------
		   
		     intent=new Intent(this,Mall_tutorial.class);		//
		     startActivityForResult(intent,0);			//
		}
		
		
		private void local_help()		//
	    {
			   // The help text is read from a string resource and handed to Mall_local_help under
			   // the key LOCAL_TEXT.
			   String text = getString(R.string.help_text41_line1);			//
			   
		       Intent i = new Intent(this, Mall_local_help.class);			//
		       
		       i.putExtra("LOCAL_TEXT",text);										//
		       startActivityForResult(i,0);		////
	   }

		private void  set_new_point()
		{
           // Opens Mall_parking0, which stores the current position as a parking record.
           Intent intent = new Intent(this,Mall_parking0.class);
           startActivityForResult(intent,0);
		}
		
		private void display_compass()
		{
           Intent intent = new Intent(this,Mall_parking1.class);
           startActivityForResult(intent,0);
		}
		
		
	   /**
	    * -------------------------------------------------------------
	    * Adaptors can be used as the data source for a GridView.
	    * Extend BaseAdapter with our custom adaptor.
	    * -------------------------------------------------------------
	    */
	    
	       public class ImageAdapter extends BaseAdapter 
	       {
	    	   //----------------------------------------
	           // The list of images we want to use
	           // assign ids of icons to an array
	           private Integer[] mThumbIds = 
	           {
	        		   R.drawable.icon_record_parking,
	        		   R.drawable.icon_parking_directions
	           };	//

	           /**
	            * Label resources parallel to mThumbIds: entry i labels icon i, so both arrays must
	            * keep the same length and order, since getCount uses mThumbIds.length and getView
	            * indexes both.
	            */
	           private Integer[] mThumbs_text = 
	           {
	        	   R.string.parking_recording,
	        	   R.string.directions
	           };	//

	           /**
	            * The context is used only to obtain the layout inflater.
	            */
	           private Context mContext;	//
	   		
	           //-------------------------------------------------

	           public ImageAdapter(Context c) 
	           {
	               mContext = c;									//
	           }

	   		//-------------------------------
	   		//		GET COUNT
	   		//-------------------------------
	           
	           public int getCount() 					//
	           {
	               return mThumbIds.length;					//
	           }

	       	//-------------------------------
	   		//		GET ITEM
	   		//-------------------------------
	           
	           public Object getItem(int position) 		//
	           {
	               // The position doubles as both item and id, and the click listener switches on
	               // position.
	               return position;							//
	           }

	   		//-------------------------------
	   		//		GET ITEM ID
	   		//-------------------------------
	           
	           public long getItemId(int position)		//
	           {
	               return position;							//
	           }

	           public View getView(int position, View convertView, ViewGroup parent) 
	           {
	        	   ViewHolder viewHolder;								//
	        	   View rowView=convertView;							//
	                
	               // Inflates grid_item once per cell view and caches its text and image views in
	               // a ViewHolder tag; recycled views reuse that holder.
	               if(rowView==null)									//
	               {        
	                       LayoutInflater infalInflater = (LayoutInflater) mContext
	                                       .getSystemService(Context.LAYOUT_INFLATER_SERVICE);					//
	                       
	                       rowView = infalInflater.inflate(R.layout.grid_item, null);				//
	                       
	                       viewHolder=new ViewHolder();												// 
	                       
	                       viewHolder.title=(TextView) rowView.findViewById(R.id.grid_item_text);			//
	                       viewHolder.thumb_image=(ImageView) rowView.findViewById(R.id.grid_item_image);	//

	                       rowView.setTag(viewHolder);												//
	               }
	               else
	               {
	                    viewHolder=(ViewHolder)rowView.getTag();			// 
	               }
			                   
	               {            
	            	   // The label and icon are set on every call, so a recycled cell shows the
	            	   // data for its new position.
	            	   viewHolder.title.setText(getString(mThumbs_text[position]));	//
	               }

	               viewHolder.thumb_image.setImageResource(mThumbIds[position]);
	               
	             return rowView;
	           }
	        /**
	         * Holder for one cell's label and icon views.
	         */
	        private class ViewHolder
	           {
	               private TextView title;
	               private ImageView thumb_image;
	           }
	       }
	       

	       //------------------------------------------------
	       //               LIFECYCLE
	       //-----------------------------------------------
	       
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

	
	
}
