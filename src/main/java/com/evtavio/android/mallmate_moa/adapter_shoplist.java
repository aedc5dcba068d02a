/*
 * Fills rows of the shoplist_row1 layout from a list of shop maps, adding a facility icon, an
 * advert flag and a rating to each row. The icon number for each row comes from the static list
 * Mall_list_all.listview_iconlist at the same position, so that list has to line up with the data
 * list. getView reuses a ViewHolder cached as the row's tag and maps the icon number through
 * extract_drawable. It also checks the shop name against the advert lists held statically by
 * Specials_display. extract_drawable is static and is also called by the category spinner adapter.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class adapter_shoplist extends BaseAdapter {

    private Activity activity;
    private Context context;
    private ArrayList<HashMap<String, String>> data;
   
    private final String THIS_MODULE 		 = "Shoplist_adapter";

	private  boolean test_done = false;
    
    /**
     * The list is kept by reference, and getCount reads its size on each call.
     */
    public adapter_shoplist(Context applicationContext, ArrayList<HashMap<String, String>> shops) {
        context = applicationContext;
        data    = shops;
        
    }
    
    /**
     * Holds the row's views, found once when the row is inflated, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        public TextView 	title;
        public TextView 	category;
        public TextView 	floor;
        public TextView 	distance;
        public TextView 	big_letter;
        public ImageView 	thumb_image;
        public ImageView 	flag_image;
        private TextView 	rating;
    }

    @Override
    public int getCount() {
        return(data.size());
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    
    /* *******************************************************
     * getView called for each row
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // A position with no matching entry in the icon list yields null before the data list is
        // read.
        if (position >= Mall_list_all.listview_iconlist.size())
        	return null;
        
        HashMap<String, String> shop_row = data.get(position);
        
        /*
         *  usual titles routine 
         */
        int drawable_id = 0;
        if(rowView == null) {
            LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.shoplist_row1, null);
            
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.big_letter  = (TextView) 	rowView.findViewById(R.id.shop_first_letter);
            viewHolder.title	   = (TextView) 	rowView.findViewById(R.id.shop_title);
            viewHolder.category    = (TextView) 	rowView.findViewById(R.id.shop_category);
            viewHolder.floor	   = (TextView) 	rowView.findViewById(R.id.shop_floor);
            viewHolder.distance	   = (TextView) 	rowView.findViewById(R.id.shop_distance);
            viewHolder.thumb_image = (ImageView) 	rowView.findViewById(R.id.shoplist_image);
            viewHolder.flag_image  = (ImageView)    rowView.findViewById(R.id.flag_image);
            viewHolder.rating      = (TextView) 	rowView.findViewById(R.id.shop_rating);
            
            rowView.setTag(viewHolder);
        }

        ViewHolder holder 		= (ViewHolder) rowView.getTag();
        // Every field is set on each call because a recycled row still shows the previous shop's
        // text.
        holder.title			.setText(shop_row.get("SHOP_NAME"));
        holder.category			.setText(shop_row.get("SHOP_CATEGORY"));
        holder.floor			.setText(shop_row.get("SHOP_FLOOR"));
        holder.distance			.setText(shop_row.get("SHOP_DISTANCE"));
        holder.big_letter		.setText(shop_row.get("FIRST_LETTER"));
		
        /*
         *  assign icon if not empty
         */
       	int iconid        = Mall_list_all.listview_iconlist.get(position);      	
       	// Hidden first so a recycled row never keeps the previous shop's icon. It becomes visible
       	// only when extract_drawable finds a resource. For example, icon 0, 21 or 47, or any
       	// number past the table, gives -1 and the image stays hidden.
       	holder.thumb_image.setVisibility(View.INVISIBLE);
        drawable_id = extract_drawable(iconid);
        if (drawable_id >= 0) {
		    // An OutOfMemoryError while loading the image is logged, and the image view is still
		    // made visible with whatever it then holds.
		    try {
               	holder.thumb_image.setImageResource(drawable_id);
		    	} 
		    catch (OutOfMemoryError e) {
		    	Log.e(THIS_MODULE, "out of memory error:");
		    	}
            holder.thumb_image.setVisibility(View.VISIBLE);
       	}
        	
        String  shop_name = shop_row.get("SHOP_NAME");
        boolean advert_present = is_advert_present(shop_name); 
        // Both branches set visibility because a recycled row may still show a flag from an
        // earlier shop.
        if (advert_present) {
        	holder.flag_image.setVisibility(View.VISIBLE);
        	int icon_flag = R.drawable.icon_red_flag;
            holder.flag_image.setImageResource(icon_flag);
        	}
        else {
        	holder.flag_image.setVisibility(View.INVISIBLE);;
        }
        String shop_rating = shop_row.get("SHOP_RATING");
        // A rating of a single space counts as no rating and is shown as empty text.
        if (shop_rating.equals(" "))
        	holder.rating.setText("");
        else
        	holder.rating.setText(shop_rating);
        return rowView;
    }

    /* *******************************************************
     * is_advert_present()  
     * given a shop name, verifies if a special advertising 
     * is present
     */
    private boolean is_advert_present(String shop_name) {
    	// Scans the two parallel static lists in Specials_display. Only entries whose type is "1"
    	// count, and the name match ignores case.
    	int shop_name_len = shop_name.length();
    	boolean  advert_present = false;
        String   advert_shop_name;
           
        for (int i=0;i<Specials_display.advertising_shop_name.size();i++) {
        	if (Specials_display.advertising_type.get(i).equals("1")) {
        		advert_shop_name = Specials_display.advertising_shop_name.get(i);        
        		if (shop_name.equalsIgnoreCase(advert_shop_name)) {
        			advert_present = true;
        			// Pushing i past the size ends the loop after the first match. For example,
        			// with 4 entries and a match at i=1, i becomes 5, the loop step makes it 6,
        			// and the test 6<4 fails.
        			i = i + Specials_display.advertising_shop_name.size();
        			}
        		}
            }
        return advert_present;
    }
 
    /* *******************************************************/
    //   extract_drawable()
    //   given the icon number, returns the matching drawable resource
    /* *******************************************************/    
   	public static int extract_drawable(int iconid) {
   		
   		// The index into this array is the icon number. Slots 0, 21 and 47 hold -1, meaning no
   		// image, and the table covers numbers 0 to 64.
   		int[] drawable_icons = {	-1,
   									R.drawable.toilets, 
   									R.drawable.escalator_end, 
   									R.drawable.escalator,
   									R.drawable.escalator_down,
   									R.drawable.lift,
   									R.drawable.stairs,
   									R.drawable.exit_car_park,
   									R.drawable.exit_street,
   									R.drawable.exit_park,
   									R.drawable.exit_offices,
									R.drawable.exit_emergency,
									R.drawable.exit,
									R.drawable.exit_underground,
									R.drawable.exit_train_station,
									R.drawable.lockers,
									R.drawable.first_aid,
									R.drawable.children_play_area,
									R.drawable.water_fountain,
									R.drawable.atm,
									R.drawable.information,
									-1, 
									R.drawable.exit_car_pedestrian,
									R.drawable.bank_and_atm,
									R.drawable.floor_change_green,
									R.drawable.bank_only,
									R.drawable.shuttle_service,
									R.drawable.smoking_area,
									R.drawable.toilets_baby_changing,
									R.drawable.toilets_full,
									R.drawable.toilets_ladies,
									R.drawable.toilets_ladies_babies,
									R.drawable.toilets_men,
									R.drawable.escalator_up,
									R.drawable.floor_change_end,
									R.drawable.recycling,
									R.drawable.escalator_exit,
									R.drawable.lift2_exit,
									R.drawable.stairs2_exit,
									R.drawable.bus_stop,
									R.drawable.coffee,
									R.drawable.restaurant,
									R.drawable.fast_food,
									R.drawable.footwear,
									R.drawable.jewellery,
									R.drawable.taxi,
									R.drawable.mailbox,
									-1,
									R.drawable.toilets_disabled,
									R.drawable.bar,
									R.drawable.icon_new_map,
									R.drawable.hotel,
									R.drawable.parking_blue,
									R.drawable.parking_green,
									R.drawable.parking_red,
									R.drawable.icon_eyecare2,
									R.drawable.icon_lips,
									R.drawable.icon_accessories,
									R.drawable.icon_hair,
									R.drawable.icon_confectionery,
									R.drawable.parking_yellow,
									R.drawable.parking_orange,
									R.drawable.home,
									R.drawable.icon_cellphone,
									R.drawable.camera,
   									};

   		int icon_image = -1;
        // Numbers of 65 or more keep the value -1.
        if (iconid < drawable_icons.length)
           	icon_image = drawable_icons[iconid];

        // discriminate between icons that change aspect based on currency
        if (MallScoutActivity.zone.equals("K")) {
        	if (iconid == 19)
        		icon_image = R.drawable.atm_pound;
        	if (iconid == 23)
        		icon_image = R.drawable.bank_atm_pound;
        	}
        if (MallScoutActivity.zone.equals("E")) {
        	if (iconid == 19)
        		icon_image = R.drawable.atm_euro;
        	if (iconid == 23)
        		icon_image = R.drawable.bank_atm_euro;
        	}
        return icon_image;
    	} // extract_drawable 

}
