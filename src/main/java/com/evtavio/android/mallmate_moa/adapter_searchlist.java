/*
 * Binds a list of shop maps to rows of the shoplist_row2 layout, one row per map, for a list
 * widget. getView inflates a row only when no recycled view is supplied. It caches the row's four
 * TextViews in a ViewHolder stored as the view's tag, and on every call refills them from the map
 * at that position. The list passed to the constructor is kept by reference, so the count is
 * whatever it holds at call time.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class adapter_searchlist extends BaseAdapter {

    private Activity activity;
    private Context context;
    private ArrayList<HashMap<String, String>> data;
    private final String THIS_MODULE 		 = "adapter_searchlist";
    
    public adapter_searchlist(Context applicationContext, ArrayList<HashMap<String, String>> shops) {
        context = applicationContext;
        data    = shops;
    }
    
    static class ViewHolder {
        public TextView title;
        public TextView category;
        public TextView floor;
        public TextView distance;
    }

    @Override
    public int getCount() {
        return(data.size());
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the shop map; callers who need the data must index the
        // list they passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        HashMap<String, String> shop_row = data.get(position);
        
        if(rowView == null) {
            LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.shoplist_row2, null);
            
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title	= (TextView) rowView.findViewById(R.id.shop_title);
            viewHolder.category = (TextView) rowView.findViewById(R.id.shop_category);
            viewHolder.floor	= (TextView) rowView.findViewById(R.id.shop_floor);
            viewHolder.distance	= (TextView) rowView.findViewById(R.id.shop_distance);
       
            // The tag lets a recycled row skip the findViewById lookups on later calls.
            rowView.setTag(viewHolder);
        }

        ViewHolder holder 		= (ViewHolder) rowView.getTag();
        // Floor and mall are joined on two lines, e.g. "L2" and "North" give "L2\nNorth".
        String     floor_name 	= shop_row.get("SHOP_FLOOR").concat("\n").concat(shop_row.get("SHOP_MALL"));
        holder.title			.setText(shop_row.get("SHOP_NAME"));
        holder.category			.setText(shop_row.get("SHOP_CATEGORY"));
        holder.floor			.setText(floor_name);
        holder.distance			.setText(shop_row.get("SHOP_DISTANCE"));

        return rowView;
    }

}
