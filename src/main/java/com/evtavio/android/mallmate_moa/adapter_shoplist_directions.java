/*
 * Fills rows of the shoplist_row2 layout with only a shop's name, category and floor, taken from a
 * list of shop maps. getView inflates a row only when no recycled view is supplied and caches the
 * three TextViews in a ViewHolder kept as the row's tag.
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

public class adapter_shoplist_directions extends BaseAdapter {

    private Activity activity;
    private Context context;
    private ArrayList<HashMap<String, String>> data;
    private final String THIS_MODULE 		 = "adapter_shoplist_directions";
    
    public adapter_shoplist_directions(Context applicationContext, ArrayList<HashMap<String, String>> shops) {
        context = applicationContext;
        data    = shops;
    }
    
    static class ViewHolder {
        public TextView title;
        public TextView category;
        public TextView floor;
    }

    @Override
    public int getCount() {
        return(data.size());
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the shop map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // The row limit comes from the static Mall_directions_set.listview_shop_name list, so that
        // list must be at least as long as the data for every row to be drawn. Positions beyond it
        // return null before the data is read.
        if (position >= Mall_directions_set.listview_shop_name.size())
    		return null;

        HashMap<String, String> shop_row = data.get(position);
        
        
        if(rowView == null) {
            LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.shoplist_row2, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title	= (TextView) rowView.findViewById(R.id.shop_title);
            viewHolder.category = (TextView) rowView.findViewById(R.id.shop_category);
            viewHolder.floor	= (TextView) rowView.findViewById(R.id.shop_floor);
            
            
            // The tag carries the holder, so recycled rows skip the view lookups.
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.title	 .setText(shop_row.get("SHOP_NAME"));
        holder.category  .setText(shop_row.get("SHOP_CATEGORY"));
        holder.floor .setText(shop_row.get("SHOP_FLOOR"));

        return rowView;
    }

}
