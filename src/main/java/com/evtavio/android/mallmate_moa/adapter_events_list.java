/*
 * Feeds a list view with one row per entry of the shared advert lists in Specials_display whose
 * type is "3". getCount and getView scan those parallel lists in the same order, so row N maps to
 * the N-th type-"3" entry. The lists must stay the same length and unchanged between the two
 * calls. Each row shows the title, the subtitle, and a start-to-end date range in the device's
 * date format. It adds the advert image when there is one, and the owning mall's name, looked up
 * in MallScoutActivity, when the display option is "GEVENTS".
 */
package com.evtavio.android.mallmate_moa;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;

public class adapter_events_list extends BaseAdapter {

private final String THIS_MODULE= "adapter_events_list";
private Context      context;
/**
 * Row layout option; only "GEVENTS" changes the output, by filling the mall-name view.
 */
private String       display_option = "";

      public adapter_events_list(Context ctx, String go) {
          context = ctx;
          display_option = go;
      }

      //
      public int getCount() {
          // Counts only type-"3" entries, looping over the size of advertising_urlimage; types
          // ["1","3","3"] give 2 rows.
          int events_count=0;
          for (int i=0; i < Specials_display.advertising_urlimage.size(); i++) {
        	   if (Specials_display.advertising_type.get(i).equals("3")) {
        		    ++events_count;
        	   }
          }
          return events_count;
      }

      /**
       * Returns the position itself rather than an advert record; the real index comes from the
       * same type-"3" scan used in getView.
       */
      public Object getItem(int position) {
          return position;
      }

      public long getItemId(int position) {
          return position;
      }

      public View getView(int position, View convertView, ViewGroup parent) {
         View rowView = convertView;

         // Child views are looked up once per new row and cached in a ViewHolder tag, which
         // recycled rows reuse.
         if (rowView == null) {
             LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             rowView = infalInflater.inflate(R.layout.events_row1, null);

             // configure view holder
             ViewHolder viewHolder = new ViewHolder();
               viewHolder.adverts_title   = (TextView) rowView.findViewById(R.id.adverts_list_title);
               viewHolder.adverts_subtitle = (TextView) rowView.findViewById(R.id.adverts_list_subtitle);
               viewHolder.events_mall_name = (TextView) rowView.findViewById(R.id.events_list_mall_name);
               viewHolder.adverts_dates = (TextView) rowView.findViewById(R.id.adverts_list_dates);
               viewHolder.thumb_image   = (ImageView) rowView.findViewById(R.id.adverts_list_image);
               rowView.setTag(viewHolder);
         }
         // fill data
         ViewHolder holder = (ViewHolder) rowView.getTag();
         //
         int advert_sequence=0;
         int advert_index=-1;
	       // Maps the row position to an index into the shared lists: with types ["3","1","3"],
	       // position 1 is the second type-"3" entry, so advert_index becomes 2.
	       for (int i=0; i < Specials_display.advertising_urlimage.size(); i++) {
	         if (Specials_display.advertising_type.get(i).equals("3")) {
	            if (advert_sequence == position) {
	               advert_index=i;
	            }
	            ++advert_sequence;
	         }
         }
	       //
	       String mall_name = "";
	       String mall_id   = Specials_display.advertising_mall_id.get(advert_index);
	       //
         if (display_option.equals("GEVENTS")) {
        	   //  show the name of the mall the event belongs to
              for (int i=0; i < MallScoutActivity.List_mall_names.size(); i++) {
            	     // If mall ids repeat, the last match wins; if none matches, the name stays
            	     // empty.
            	     if (MallScoutActivity. List_mall_mallid.get(i).equals(mall_id)) {
            	    	  mall_name = MallScoutActivity.List_mall_names.get(i);
            	     }
              }
              holder.events_mall_name.setText(mall_name);
         }
         //
         holder.adverts_title.setText(Specials_display.advertising_title.get(advert_index));
         String subtitle = Specials_display.advertising_subtitle.get(advert_index);
         // An "&nbsp;" subtitle is shown as a single space.
         if (subtitle.equals("&nbsp;")) subtitle = " "; 
         holder.adverts_subtitle.setText(subtitle);
         // compute the date
         String date1 = Specials_display.advertising_start_date.get(advert_index).substring(0,8);
         SimpleDateFormat dformat = new SimpleDateFormat("yyyyMMdd");
         Date date = null;
         try {
            date = dformat.parse(date1);
         } catch (ParseException e) {}
         java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat( context ); 
         String s1 = dateFormat.format( date );
         //
         String date2 = Specials_display.advertising_end_date.get(advert_index).substring(0,8);
         date  = null;
         try {
            date = dformat.parse(date2);
         } catch (ParseException e) {}
         String s2 = dateFormat.format( date );
         String date_info  = s1.concat(" - ").concat(s2);
         //
         // add advert image in the row
         //
         Bitmap bmp = Specials_display.extract_advert(advert_index);
         //
         if (MallScoutActivity.compilation.equals("MallScout")) {
             Formatter display_X  = new Formatter();
             display_X.format("%d", Specials_display.image_width_org);
             String aa = display_X.toString();
             display_X.close();
             //
             Formatter display_Y  = new Formatter();
             display_Y.format("%d", Specials_display.image_height_org);
             String bb = display_Y.toString();
             display_Y.close();
        	   //
             date_info = date_info.concat(",ID:").concat(Specials_display.advertising_id.get(advert_index).concat(",(").concat(aa).concat("x").concat(bb).concat("px)"));
         }
         //
         holder.adverts_dates.setText(date_info);
         holder.adverts_dates.setVisibility(View.VISIBLE);
         //
         holder.thumb_image.setVisibility(View.INVISIBLE);
         if (bmp != null) {  
        	 //
             Mall_advertising_message.reset_image_size(holder.thumb_image,bmp,"T");
        	 //
             holder.thumb_image.setImageBitmap(bmp);
             holder.thumb_image.setVisibility(View.VISIBLE);
         }
         return rowView;

     }
     /**
      * Cached child views of one row, stored as the row's tag so recycled rows skip findViewById.
      */
     static class ViewHolder {
     public TextView  adverts_title;
     public TextView  adverts_subtitle;
     public TextView  events_mall_name;
     public TextView  adverts_dates;
     public ImageView thumb_image;

     }
}
