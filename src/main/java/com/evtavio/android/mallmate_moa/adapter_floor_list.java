/*
 * Fills a list view with one row per floor in Mall_sections_list.Floor_names, each showing the
 * floor name and a floor-plan icon. When a building name is set, it goes in front of the floor
 * name. Floor_names and Floor_building_names are read at the same position, so they must be
 * parallel lists of equal length. Icons come from extract_drawable: fixed ones for the first seven
 * positions, random ones after that.
 */
package com.evtavio.android.mallmate_moa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

public class adapter_floor_list extends BaseAdapter  {
	
private static final String  THIS_MODULE= "floorlist_adapter";
//	
private Context context;
/**
 * Shared by all instances; only used to pick icons for positions past the icon array.
 */
private static final Random random_number = new Random();
//	
//  Floor icons; positions past the end of the list get a random one
private static int[] floor_images = {R.drawable.icon_floor_plan1,R.drawable.icon_floor_plan2,R.drawable.icon_floor_plan3,
    R.drawable.icon_floor_plan4,R.drawable.icon_floor_plan5,R.drawable.icon_floor_plan6,R.drawable.icon_floor_plan7};
 	
public adapter_floor_list(Context ctx) {
    context = ctx;
}

//
public int getCount() {	
    // The row count comes from the floor names alone; the building-name list must be at least as
    // long.
    return  Mall_sections_list.Floor_names.size();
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
       rowView = infalInflater.inflate(R.layout.floorlist_row1, null);

       // configure view holder
       ViewHolder viewHolder = new ViewHolder();
         viewHolder.floor_title   = (TextView) rowView.findViewById(R.id.floor_list_title);
         viewHolder.adverts_subtitle = (TextView) rowView.findViewById(R.id.floor_list_subtitle);
         viewHolder.thumb_image   = (ImageView) rowView.findViewById(R.id.floor_list_image);
         rowView.setTag(viewHolder);
   }
   // fill data
   ViewHolder holder = (ViewHolder) rowView.getTag();
   //
   String floor_name    = Mall_sections_list.Floor_names.get(position);
   String building_name = Mall_sections_list.Floor_building_names.get(position);
   //
   String combined_name=floor_name;
   //
   if (building_name != null) {
       // A building name of " " or "" counts as absent; building "North" with floor "2" gives
       // "North\n ...2".
       if ((!building_name.equals(" ")) && (building_name.length() != 0)) {
		   combined_name = building_name.concat("\n ...").concat(floor_name);
       }
   }
   
   holder.floor_title.setText(combined_name);
   //
   // add floor icon in the row
   //
   MallScoutActivity.compilation.equals("MallScout");
   // Hidden first so a recycled row is reset before the new icon is set.
   holder.thumb_image.setVisibility(View.INVISIBLE);
   //
   int drawable_id = extract_drawable(position);
   //
   if (drawable_id >= 0) {
       holder.thumb_image.setImageResource(drawable_id);
       holder.thumb_image.setVisibility(View.VISIBLE);
   }
   return rowView;
}
static class ViewHolder {
  // classe per la gestione della cache view
  public TextView  floor_title;
  public TextView  adverts_subtitle;
  public ImageView thumb_image;

}

/**
 * Maps a row position to a drawable id: positions 0 to 6 take the matching array entry, so
 * position 2 gives icon_floor_plan3. Position 7 or higher gets a random entry, so such a row's
 * icon can change each time it is redrawn.
 */
public static  int extract_drawable(int iconid) {

	int icon_image = -1;
		
    if (iconid < floor_images.length) {
         icon_image =  floor_images[iconid];
    } else {
         icon_image =  floor_images[random_number.nextInt(floor_images.length)];
    }
	//
	return icon_image;
}
}
