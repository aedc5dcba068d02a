/*
 * Lists malls from two caller-supplied parallel lists of names and messages. Each name loses a
 * leading prefix as long as MallScoutActivity.online_stores. When a message is present and longer
 * than three characters, it goes on a second line.
 */
package com.evtavio.android.mallmate_moa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class adapter_online_malls_available extends BaseAdapter  {
//	
private final String THIS_MODULE= "adapter_online_malls_available";
//	
private Context context;
private ArrayList<String>  mall_name    = new ArrayList<String>();
private ArrayList<String>  mall_message = new ArrayList<String>();
/**
 * Static, so it is shared by every instance and reset by each constructor from that constructor's
 * context.
 */
private static LayoutInflater inflater=null;

public adapter_online_malls_available(Context ctx, ArrayList<String> name, ArrayList<String> msg) {
    context        = ctx;
    mall_name      = name;
    mall_message   = msg;
    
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

 View vi=convertView;
 // Inflates only when no recycled view is given; with no holder, the title view is looked up on
 // every call.
 if(convertView==null)
   vi = inflater.inflate(R.layout.online_list_row1, null);

 TextView title = (TextView)vi.findViewById(R.id.online_mall_list_title); // title

    String mall_name_part  = mall_name.get(position);

    // Drops as many leading characters as online_stores has; if that prefix is 4 characters long,
    // "xxxxCity Mall" becomes "City Mall". Each name must be at least that long.
    mall_name_part  = mall_name_part.substring(MallScoutActivity.online_stores.length(),mall_name_part.length());
    // 
    String mall_msg_part   = mall_message.get(position);
    //
    // append to mall name the mall_motto line received
    if (mall_msg_part != null) {
        // Messages of three characters or fewer are ignored.
        if (mall_msg_part.length() > 3) {
        	mall_name_part = mall_name_part.concat("\n").concat(mall_msg_part);
        }
    }
    title.setText(mall_name_part);

  return vi;
}
}
