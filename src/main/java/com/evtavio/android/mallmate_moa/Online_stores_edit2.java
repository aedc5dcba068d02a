/*
 * Shows the online stores of one mall, whose row id arrives in the MALL_ROWID intent extra. Once
 * that id is set, extract_retail_list loads the stores into two static index-aligned lists of
 * rowids and names, and the adapter draws the names. A tap writes the chosen store's rowid into
 * the shared Online_stores_edit.online_store_selected_rowid and closes the screen, which the
 * calling list screen checks on resume.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Online_stores_edit2 extends Activity
{
private final String THIS_MODULE = "Online_stores_edit2";
private adapter_online_edit2 adapter1;
private LinearLayout screen_color;
/**
 * These are static and shared across instances; entry n of the rowid list belongs to entry n of
 * the name list.
 */
private static ArrayList<Integer> Online_store_rowid = new ArrayList<Integer>();
private static ArrayList<String> Online_store_name = new ArrayList<String>();
private int mall_rowid = 0;

@Override protected void onCreate(Bundle savedInstanceState) 
{
	super.onCreate(savedInstanceState);
	Log.d(THIS_MODULE,"onCreate");
    setContentView(R.layout.online_list1_listview);
    // This must come before extract_retail_list, which queries with mall_rowid; if it ran later,
    // the query would use 0.
    setRowIdFromIntent();
	screen_color = (LinearLayout) findViewById(R.id.online_list1_screen);
	screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
    TextView title = (TextView) findViewById(R.id.online_list1_title);
    title.setVisibility(View.INVISIBLE);
	extract_retail_list();
	//list edited to manage in this screen
    ListView listview = (ListView) findViewById(R.id.online_list1_listview);
    //setting adapter for custom display format
    adapter1 = new adapter_online_edit2(this, Online_store_name);
    listview.setAdapter(adapter1);
    listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);
    listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	//when user selects option store the selected rowid and exit 
	Online_stores_edit.online_store_selected_rowid = Online_store_rowid.get(position);
	finish();
	}
    });
}

private void extract_retail_list()
{
    Online_store_name.clear();
    Online_store_rowid.clear(); 
    // Unlike the mall list screen, no filtering happens here; every row the cursor returns becomes
    // a list entry.
    Cursor SQL_shoplist_cursor = MallScoutActivity.mDbHelper.get_online_storelist(mall_rowid);
    if (SQL_shoplist_cursor != null) 
    {
    SQL_shoplist_cursor.moveToFirst();
    while (SQL_shoplist_cursor.isAfterLast() == false)
		{
		// getColumnIndex is used rather than getColumnIndexOrThrow, so a missing column yields -1
		// instead of an exception at lookup.
		Online_store_rowid.add(SQL_shoplist_cursor.getInt(SQL_shoplist_cursor.getColumnIndex("_id")));
		Online_store_name.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_name")));
		SQL_shoplist_cursor.moveToNext();
		}
    SQL_shoplist_cursor.close(); 
    }
}

private void setRowIdFromIntent()
{
	Bundle extras = getIntent().getExtras(); 
	// The value falls back to 0 when there are no extras, and Bundle.getInt also returns 0 when
	// the key is absent.
	mall_rowid = extras != null ? extras.getInt("MALL_ROWID") : 0; 
}

@Override protected void onPause() 
{
	Log.d("Mall_shop_edit","onPause");
	super.onPause();
}

@Override protected void onResume() 
{
	Log.d(THIS_MODULE,"onResume");
	super.onResume();
}

//------- adapter for online store lists---------------> 
public class adapter_online_edit2 extends BaseAdapter
{
private static final String THIS_MODULE = "adapter_online_edit2";
private Context context;  
private ArrayList<String> online_name = new ArrayList<String>(); 

    public adapter_online_edit2(Context context, ArrayList<String> name)
    {
        this.context = context;
        this.online_name = name;
    }

    public int getCount()
    {
        return online_name.size();
    }

    public Object getItem(int position)
    {
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
    	View itemView = convertView;  
    	ViewHolder holder = null;
         // A new row is inflated and given a holder only when no recycled view is offered; reused
         // rows already carry their holder in the tag.
         if (itemView == null)
         {
         LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         itemView = inflater.inflate(R.layout.online_list_row3, null);
         holder = new ViewHolder();
         holder.mall_title = (TextView) itemView.findViewById(R.id.online_mall_list_title);
         itemView.setTag(holder);
         }
         holder = (ViewHolder) itemView.getTag();
         holder.mall_title.setText(online_name.get(position));
         return itemView;
    }
    private class ViewHolder 
    {
	public TextView mall_title;
    } 
} 
}
