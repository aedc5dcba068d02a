/*
 * Builds retailer rows from ten caller-supplied parallel lists. Each row has the retailer name, a
 * text block of motto plus optional last-access and country lines, a logo and one flag icon. The
 * logo is the type-"2" advert with the same shop name in the shared Specials_display lists. The
 * flag view is set by checks in fixed order: distinct alternate link, user-added ("U"), app ("A"
 * or an app icon), then "I". A later match overwrites the earlier one.
 */
package com.evtavio.android.mallmate_moa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class adapter_online_retailers_list extends BaseAdapter  {
//	
private final String THIS_MODULE= "adapter_online_retailers_list";
//	
private Context context;
private ArrayList<String>  retailer_name         = new ArrayList<String>();
private ArrayList<String>  retailer_motto        = new ArrayList<String>();		
private ArrayList<String>  retailer_web          = new ArrayList<String>();
private ArrayList<String>  retailer_alt_web      = new ArrayList<String>();
private ArrayList<String>  retailer_display      = new ArrayList<String>();
private ArrayList<String>  retailer_last_access  = new ArrayList<String>();
private ArrayList<String>  retailer_app_default  = new ArrayList<String>();
private ArrayList<String>  retailer_app_selection= new ArrayList<String>();
private ArrayList<Drawable>retailer_app_icon     = new ArrayList<Drawable>();
private ArrayList<String>  retailer_country      = new ArrayList<String>();	

/**
 * The lists are stored by reference and all indexed by row position, so each must be at least as
 * long as the name list.
 */
public adapter_online_retailers_list(Context ctx, ArrayList<String> name, ArrayList<String> motto, 
		ArrayList<String> web,ArrayList<String> alt_web,ArrayList<String> display,ArrayList<String> last_access,
		ArrayList<String> app_selection, ArrayList<String> app_default,ArrayList<Drawable>app_icon,ArrayList<String> country) {
    context           =  ctx;
    retailer_name     =  name;
    retailer_motto    =  motto;		
    retailer_web      =  web;
    retailer_alt_web  =  alt_web;
    retailer_display  =  display;
    retailer_last_access =  last_access;
    retailer_app_default  = app_default;
    retailer_app_selection= app_selection;
    retailer_app_icon = app_icon;
    retailer_country  =  country;
    
}

//
//
public int getCount() {

   return retailer_name.size();
}

public Object getItem(int position) {

   return   position;
}

public long getItemId(int position) {

	return position;
}

public View getView(int position, View convertView, ViewGroup parent) {
   View rowView = convertView;

   if (rowView == null) {
       LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       rowView = infalInflater.inflate(R.layout.online_list_row2, null);

       // configure view holder
       ViewHolder viewHolder = new ViewHolder();
         viewHolder.title   = (TextView)  rowView.findViewById(R.id.online_mall_list_title);
         viewHolder.motto   = (TextView)  rowView.findViewById(R.id.online_mall_list_motto);
         viewHolder.thumb_image  = (ImageView) rowView.findViewById(R.id.online_mall_list_image);
         viewHolder.flag_image   = (ImageView) rowView.findViewById(R.id.online_mall_flag_image);
         rowView.setTag(viewHolder);
   }
   // fill data
   ViewHolder holder = (ViewHolder) rowView.getTag();
   //
   String   retailer_name = this.retailer_name.get(position);
   // indexOf finds the first advert with this shop name. If that one is not type "2", the loop
   // takes the last type-"2" match, or -1 when there is none. With type-"1" at 3 and type-"2" at
   // 7, index 7 is used.
   int      advert_index  = Specials_display.advertising_shop_name.indexOf(retailer_name);
    //
    // retrieve specific advertise, labeled as "Logo" (if any)
    if (advert_index >= 0) {
    	// check if first found is of type 2 (logo)
        if (!(Specials_display.advertising_type.get(advert_index).equals("2"))) {
        	advert_index = -1;
            for (int i=0; i < Specials_display.advertising_shop_name.size(); i++) {
         	   if ((Specials_display.advertising_shop_name.get(i).equals(retailer_name)) &&
                   (Specials_display.advertising_type.get(i).equals("2")))        	
                   advert_index = i;
            }
        }     	
    }  
    // remove previous image
    holder.thumb_image.setImageBitmap(null);
    holder.thumb_image.setVisibility(View.INVISIBLE);
    holder.flag_image.setImageBitmap(null);
    holder.flag_image.setVisibility(View.INVISIBLE);    
    // A null result leaves the logo hidden.
    Bitmap mall_logo = Specials_display.extract_single_image(advert_index,"A");
    if (mall_logo != null) {  	   
       Mall_advertising_message.reset_image_size(holder.thumb_image,mall_logo,"T");
       holder.thumb_image.setImageBitmap(mall_logo);
  	   holder.thumb_image.setVisibility(View.VISIBLE);
    }
    holder.title.setText(this.retailer_name.get(position));
    //
    // append to retailer name the retailer_motto line received
    String retailer_motto_part = this.retailer_motto.get(position);
    //
    String mall_msg_part       = this.retailer_last_access.get(position);
    // append connection message
    if (mall_msg_part != null) {
      // Extra lines are appended only when longer than four characters: motto "Best", access "Open
      // 9-5" and country "Italy" give "Best\nOpen 9-5\nItaly".
      if (mall_msg_part.length() > 4) {
    	retailer_motto_part = retailer_motto_part.concat("\n").concat(mall_msg_part);
      }
    }
    String mall_country_part       = this.retailer_country.get(position);
    // append country name
    if (mall_country_part != null) {
      if (mall_country_part.length() > 4) {
       	retailer_motto_part = retailer_motto_part.concat("\n").concat(mall_country_part);
      }
    }
    holder.motto.setText(retailer_motto_part);
    // add flag to distinguish private and public links
    String retailer_web_part     = retailer_web.get(position);
    String retailer_alt_web_part = retailer_alt_web.get(position);
    String retailer_app_selection_part = retailer_app_selection.get(position);
    String retailer_app_default_part   = retailer_app_default.get(position);
    Drawable     retailer_app_icon_part= retailer_app_icon.get(position);
    //
    if (retailer_alt_web_part.length() > 3) {
        // for alternate link mark with the internet icon
    	if (!retailer_web_part.equals(retailer_alt_web_part)) {
    		// A failed icon load is caught and logged, and the row is still built without that
    		// icon.
    		try {
               holder.flag_image.setImageResource(R.drawable.internet_icon);
    		} catch (OutOfMemoryError ex) {
   	            Log.e(THIS_MODULE, "out of memory error:");
    		} 
            holder.flag_image.setVisibility(View.VISIBLE);
    	}
    }
    // user retailer is marked with the personal icon
    String retailer_source = retailer_display.get(position);
	// A display code of "U" replaces any internet icon with the personal icon.
	if (retailer_source.equals("U")) { 
		try {
           holder.flag_image.setImageResource(R.drawable.icon_personal);
           holder.flag_image.setVisibility(View.VISIBLE);
		} catch (OutOfMemoryError ex) {
	          Log.e(THIS_MODULE, "out of memory error:");
		} 
	}
	//
	//  compute the App identifier icon to display
	//
	if ((retailer_app_selection_part.equals("A")) || (retailer_app_icon_part != null)) {
		try {
			holder.flag_image.setImageResource(R.drawable.icon_cellphone);
		} catch (OutOfMemoryError ex) {
	          Log.e(THIS_MODULE, "out of memory error:");
		} 
		if (retailer_app_default_part != null)
			retailer_app_default_part.length();
            holder.flag_image.setVisibility(View.VISIBLE);
            // replace icon if available
            if (retailer_app_icon_part != null) 
            	try {
            		holder.flag_image.setImageDrawable(retailer_app_icon_part);
            	} catch (OutOfMemoryError ex) {
   	                Log.e(THIS_MODULE, "out of memory error:");
            	} 
	}
	// Checked last, so "I" shows the explorer icon over any earlier flag.
	if (retailer_app_selection_part.equals("I")) {
		try {
			holder.flag_image.setImageResource(R.drawable.icon_explorer);
		} catch (OutOfMemoryError ex) {
	          Log.e(THIS_MODULE, "out of memory error:");
		} 
        holder.flag_image.setVisibility(View.VISIBLE);
	}

   return rowView;
}
/**
 * Cached child views of one row, stored as the row's tag.
 */
static class ViewHolder {
  public TextView  title;
  public TextView  motto;
  public ImageView thumb_image;
  public ImageView flag_image;
}
}
