/*
 * Feeds a spinner with category rows, each a name and an optional icon, from two parallel lists
 * indexed by the same position. getView builds or reuses a custom_spinner row, sets the name, and
 * looks up the icon through adapter_shoplist.extract_drawable. BaseAdapter's default
 * getDropDownView calls getView, so the open dropdown shows the same rows.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class adapter_spinner_category extends BaseAdapter {

    private Activity              activity;
    private Context               context;
    private ArrayList<String>     Category_name;
    private ArrayList<Integer>    Category_iconid;
    

    private final String THIS_MODULE     = "adapter_spinner_category";
    
    /**
     * Both lists are kept by reference. The icon list needs an entry for every name, since
     * getCount uses only the name list.
     */
    public adapter_spinner_category(Context applicationContext, 
    								ArrayList<String>  category_names,
    								ArrayList<Integer> category_iconid
    								) {
        context          = applicationContext;
        Category_name    = category_names;
        Category_iconid  = category_iconid;
    }
    
    static class ViewHolder {
        public TextView  title;
        public ImageView thumb_image;
    }

    @Override
    public int getCount() {
        return(Category_name.size());
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (position >= Category_name.size())
    		return null;
        
        /*
         *  usual titles routine 
         */
        if(rowView == null) {
            LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView 				= inflater.inflate(R.layout.custom_spinner, null);
            
            ViewHolder viewHolder   = new ViewHolder();
            viewHolder.title		= (TextView)  rowView.findViewById(R.id.custom_spinner_text);
            viewHolder.thumb_image  = (ImageView) rowView.findViewById(R.id.custom_spinner_image);
            
            rowView.setTag(viewHolder);
        }

        ViewHolder holder     = (ViewHolder) rowView.getTag();
        String     categ_name = Category_name.get(position);
        holder.title.setText(categ_name);
        // Hidden first so a recycled row does not keep a previous category's icon.
        holder.thumb_image.setVisibility(View.INVISIBLE);
        
        /*
         *  assign icon if not empty
         */
   	    int  iconid 	  = Category_iconid.get(position);
   	    // Two filters apply. An icon number of 0 or below skips the lookup, and a result of -1
   	    // (numbers past the table, or slots 21 and 47) leaves the image hidden.
   	    if (iconid > 0) { 
   	    	int  drawable_id  = adapter_shoplist.extract_drawable(iconid);
   	    	if (drawable_id > 0) {
	            try {
	                // An OutOfMemoryError here is swallowed without logging, and the image is
	                // still made visible.
	                holder.thumb_image.setImageResource(drawable_id);
	            } catch(OutOfMemoryError e) {
	            	}
	            holder.thumb_image.setVisibility(View.VISIBLE);
   	    		}
   	    	}
        return rowView;
    } // getView
} // adapter Categories
