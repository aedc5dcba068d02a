/*
 * Lists the online-store malls held in the database and opens the store list of whichever mall the
 * user taps. extract_downloaded_malls reads the mall headers into two static parallel lists,
 * rowids and names, which must stay in the same order. The adapter draws the name list, and a tap
 * maps its position to the rowid list before starting Online_stores_edit2. When a store has been
 * picked there, this screen sees the shared selected rowid on resume and closes too.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class Online_stores_edit1 extends Activity
{
private final String THIS_MODULE = "Online_stores_edit1";
private adapter_online_edit1 adapter1;
private LinearLayout screen_color;
/**
 * The two lists are index-aligned: entry n of the rowid list is the database row of entry n of the
 * name list. Being static, they are shared by every instance and are refilled on each onCreate.
 */
private static ArrayList<Integer> Online_mall_rowid = new ArrayList<Integer>();
private static ArrayList<String> Online_mall_name = new ArrayList<String>();

@Override protected void onCreate(Bundle savedInstanceState) 
{
	super.onCreate(savedInstanceState);
	Log.d(THIS_MODULE,"onCreate");
	setContentView(R.layout.online_list1_listview);
	screen_color = (LinearLayout) findViewById(R.id.online_list1_screen);
	screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
    TextView title = (TextView) findViewById(R.id.online_list1_title);
    title.setVisibility(View.INVISIBLE);
	// This must run before the adapter is built, because the adapter is handed the name list
	// itself and reports its size as the row count.
	extract_downloaded_malls();
	//list edited to manage in this screen
    ListView listview = (ListView) findViewById(R.id.online_list1_listview);
    //setting adapter for custom display format
    adapter1 = new adapter_online_edit1(this, Online_mall_name);
    listview.setAdapter(adapter1);
    listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);
    listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
	{
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    	// The list position indexes the rowid list directly because both lists are appended
    	// together in the same loop.
    	user_edit2(Online_mall_rowid.get(position));
    }
	});
}

private void extract_downloaded_malls()
{
	//extract mall list from database to array list 
	Online_mall_rowid.clear();
	Online_mall_name.clear();
	Cursor SQL_header_list = MallScoutActivity.mDbHelper.fetch_mall_headers();
	if (SQL_header_list != null)
	{
	//loop to populate the array list
	SQL_header_list.moveToFirst();
	while (SQL_header_list.isAfterLast() == false)
		{			
		 int mall_rowid = SQL_header_list.getInt(SQL_header_list.getColumnIndexOrThrow("_id"));
		 String mall_name = SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mall_name"));
		 //only malls whose name starts with the online stores prefix
		 boolean online_mall = false;
		 // A name qualifies only if it is strictly longer than the prefix and starts with it, so a
		 // name equal to the prefix is skipped. For example, with a 6-character prefix, a
		 // 6-character name fails the length test and substring is never reached.
		 if ( mall_name.length() > MallScoutActivity.online_stores.length() && mall_name.substring(0, MallScoutActivity.online_stores.length()).equals(MallScoutActivity.online_stores) ) online_mall = true;
		 if ( online_mall == true )
		 	{
			Online_mall_name.add(mall_name);
			Online_mall_rowid.add(mall_rowid);
		 	}
		 SQL_header_list.moveToNext();
		}
	// The cursor is closed only on the non-null path, after the loop has reached the end.
	SQL_header_list.close();
	}
}

private void user_edit2(int mall_rowid)
{	
	Intent myIntent = new Intent(this, Online_stores_edit2.class);
	myIntent.putExtra("MALL_ROWID", mall_rowid);
	// No result callback is read here; the return from the next screen is detected in onResume
	// instead.
	startActivityForResult(myIntent,0);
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
	// Online_stores_edit2 sets this shared value and finishes when a store is chosen, so this
	// screen then closes as well. The test runs on every resume, including the first one after
	// onCreate.
	if (Online_stores_edit.online_store_selected_rowid > 0) finish();
}

//------- adapter for online mall lists---------------> 
public class adapter_online_edit1 extends BaseAdapter
{
private static final String THIS_MODULE = "adapter_online_edit1";
private Context context;  
private ArrayList<String> online_name = new ArrayList<String>(); 

    public adapter_online_edit1(Context context, ArrayList<String> name)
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
         // A row is inflated and its holder is cached in the tag only when no recycled view is
         // offered, so the tag read below works for both new and reused rows.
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
