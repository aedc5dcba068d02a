/*
 * Lists the user's malls from four caller-supplied parallel lists: name, main link, alternate link
 * and display code. Each row shows the name and at most one flag icon. Flags are chosen by checks
 * in order, so a later match replaces an earlier one: internet icon for a distinct alternate link,
 * personal icon for "U", delete icon for "N". Rows that match none collapse the flag view.
 */
package com.evtavio.android.mallmate_moa;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class adapter_online_useredit extends BaseAdapter  {
//	
private final String THIS_MODULE= "adapter_online_malls_available";
//	
private Context context;
private ArrayList<String>  mall_name    = new ArrayList<String>();
private ArrayList<String>  mall_web     = new ArrayList<String>();
private ArrayList<String>  mall_alt_web = new ArrayList<String>();
private ArrayList<String>  mall_display = new ArrayList<String>();
/**
 * Static and shared across instances; set by each constructor.
 */
private static LayoutInflater inflater=null;

public adapter_online_useredit(Context ctx, ArrayList<String> name, ArrayList<String> web, ArrayList<String> alt, ArrayList<String> disp) {
    context        = ctx;
    mall_name      = name;
    mall_web       = web;
    mall_alt_web   = alt;
    mall_display   = disp;
    
    this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
}

//
//
public int getCount() {
    return mall_name.size();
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
       rowView = infalInflater.inflate(R.layout.online_list_row1, null);

       // configure view holder
       ViewHolder viewHolder = new ViewHolder();
       viewHolder.title   = (TextView)  rowView.findViewById(R.id.online_mall_list_title);
       viewHolder.flag    = (ImageView) rowView.findViewById(R.id.online_mall_list_flag);
       rowView.setTag(viewHolder);
   }
   // fill data
   ViewHolder holder = (ViewHolder) rowView.getTag();
   //
   String mall_name_part  = mall_name.get(position);
   holder.title.setText(mall_name_part);
   // Cleared and set to GONE so recycled rows lose their old flag, and unflagged rows take no
   // space for it.
   holder.flag.setImageDrawable(null);
   holder.flag.setVisibility(View.GONE);
   //
   // add flag to distinguish private and public links
   String mall_display_part   = mall_display.get(position);
   String mall_web_part       = mall_web.get(position);
   String mall_alt_web_part   = mall_alt_web.get(position);
   // The internet icon is shown only when the alternate link is longer than three characters and
   // differs from the main link; equal links get no icon.
   if (mall_alt_web_part.length() > 3) {
       // for alternate link mark with the internet icon
       if (!mall_web_part.equals(mall_alt_web_part)) {
    		try {
               holder.flag.setImageResource(R.drawable.internet_icon);
    		} catch (OutOfMemoryError ex) {
   	            Log.e(THIS_MODULE, "out of memory error:");
    		} 
           holder.flag.setVisibility(View.VISIBLE);
       }
   }
   // user retailer is marked with the personal icon
   if (mall_display_part.equals("U")) { 
		try {
          holder.flag.setImageResource(R.drawable.icon_personal);
		} catch (OutOfMemoryError ex) {
	          Log.e(THIS_MODULE, "out of memory error:");
		} 
          holder.flag.setVisibility(View.VISIBLE);
   }
   // retailers marked for deletion
   if (mall_display_part.equals("N")) { 
		try {
           holder.flag.setImageResource(R.drawable.icon_delete_map);
		} catch (OutOfMemoryError ex) {
	          Log.e(THIS_MODULE, "out of memory error:");
		} 
           holder.flag.setVisibility(View.VISIBLE);
   }
   return rowView;
}
/**
 * Cached title and flag views of one row, stored as the row's tag.
 */
static class ViewHolder {
  // classe per la gestione della cache view
  public TextView  title;
  public ImageView flag;
  
}

}
