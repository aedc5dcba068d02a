/*
 * Shows a list of apps from four parallel lists handed in by the caller, one row per package name.
 * Each row has the app name and package name on two lines, plus the app's icon when one is
 * supplied. The constructor keeps the caller's list references, so changes the caller makes to
 * those lists show up on the next redraw.
 */
package com.evtavio.android.mallmate_moa;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class adapter_listapps extends BaseAdapter  {
//	
private static final String THIS_MODULE = "adapter_listapps";
//
private ArrayList<Integer>   app_iconid      = new ArrayList<Integer>();
private ArrayList<String>    app_package_name = new ArrayList<String>();
private ArrayList<String>    app_name         = new ArrayList<String>();
private ArrayList<Drawable>  app_icon         = new ArrayList<Drawable>();
private Context              context;

public adapter_listapps(Context ctx, ArrayList<Integer> icon_id, 
		ArrayList<String>packagename,  ArrayList<String> name, ArrayList<Drawable> icon) {
    context = ctx;
    //
    app_iconid       = icon_id;
    app_package_name = packagename;
    app_name         = name;
    app_icon         = icon;
}

//
public int getCount() {

    // The count comes from the package-name list; the name, icon-id and icon lists must be at
    // least this long.
    return app_package_name.size();
}

public Object getItem(int position) {

    return position;
}

public long getItemId(int position) {

	return position;
}

public View getView(int position, View convertView, ViewGroup parent) {
   View rowView = convertView;

   if (rowView == null) {
       LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       rowView = infalInflater.inflate(R.layout.online_list_row3, null);
       //
       // configure view holder
       ViewHolder viewHolder = new ViewHolder();
         viewHolder.app_title   = (TextView) rowView.findViewById(R.id.online_mall_list_title);
         viewHolder.app_icon    = (ImageView) rowView.findViewById(R.id.mall_default_tick);
         rowView.setTag(viewHolder);
   }
   // fill data
   ViewHolder holder = (ViewHolder) rowView.getTag();
   //
   // app name followed by its package name
   //
   String retailer_name = app_name.get(position);
	//
   retailer_name = retailer_name.concat("\n").concat(this.app_package_name.get(position));
   holder.app_title.setText(retailer_name);
   // Hidden first so a recycled row does not show the previous app's icon when this entry's
   // drawable is null.
   holder.app_icon.setVisibility(View.INVISIBLE);    
   int iconid = app_iconid.get(position);
   // add the app icon (if available)
   if (app_icon.get(position) != null) {
	   holder.app_icon.setImageDrawable(app_icon.get(position));
	   holder.app_icon.setVisibility(View.VISIBLE);
   }
   return rowView;

}
/**
 * Cached title and icon views of one row, stored as the row's tag.
 */
static class ViewHolder {
  public TextView  app_title;
  public ImageView app_icon;
}
}
