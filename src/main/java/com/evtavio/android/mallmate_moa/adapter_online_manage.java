/*
 * Lists stored malls from two caller-supplied parallel lists of names and row ids. Each row shows
 * the name without its online_stores-length prefix and a tick mark. The tick is visible only where
 * the row id equals MallScoutActivity.online_rowid, which marks the current default.
 */
package com.evtavio.android.mallmate_moa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class adapter_online_manage extends BaseAdapter  {
//	
private final String THIS_MODULE= "adapter_online_manage";
//	
private Context context;
private ArrayList<String>  mall_name    = new ArrayList<String>();
private ArrayList<Integer>  mall_rowid = new ArrayList<Integer>();
/**
 * Static and shared across instances; each constructor resets it from its own context.
 */
private static LayoutInflater inflater=null;

public adapter_online_manage(Context ctx, ArrayList<String> name, ArrayList<Integer> rowid) {
    context     = ctx;
    mall_name   = name;
    mall_rowid  = rowid;
    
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
  //
 View vi=convertView;
 if(convertView==null)
   vi = inflater.inflate(R.layout.online_list_row3, null);

 TextView title = (TextView)vi.findViewById(R.id.online_mall_list_title); 
 ImageView check_button_default  = (ImageView)vi.findViewById(R.id.mall_default_tick);
    //
    String mall_name_part  = mall_name.get(position);   
    int    rowid_part      = mall_rowid.get(position);
    // Strips a prefix as long as online_stores, the same way the available-malls list does; names
    // must be at least that long.
    mall_name_part = mall_name_part.substring(MallScoutActivity.online_stores.length(),mall_name_part.length());    
    title.setText(mall_name_part);
    // The tick is hidden before the comparison so a recycled row shows it only for the current
    // match. Several rows sharing that id would all show it.
    check_button_default.setVisibility(View.INVISIBLE);
    if (MallScoutActivity.online_rowid == rowid_part) {
    	check_button_default.setVisibility(View.VISIBLE);
    }

  return vi;
}

}
