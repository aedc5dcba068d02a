package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Chooses a source online mall whose stores Online_stores_editcopy2 copies into the mall given as
 * MALL_ROWID.
 */
public class Online_stores_editcopy extends Activity
{
private static final String THIS_MODULE = "Online_stores_editcopy";
private adapter_online_manage adapter1;
private LinearLayout screen_color;
private static ArrayList<Integer> Online_mall_rowid = new ArrayList<Integer>();
private static ArrayList<String> Online_mall_name = new ArrayList<String>();
private int current_mall_rowid = 0;
private int source_mall_rowid = 0;
private TextView title;
private boolean auto_exit = false;

@Override public void onCreate(Bundle savedInstanceState) 
{
	super.onCreate(savedInstanceState);
	Log.d(THIS_MODULE,"onCreate");
	auto_exit = false;
	setRowIdFromIntent();
	extract_downloaded_malls();
	// With fewer than 3 online malls there is no choice to make. The copy starts at once from the
	// source found while scanning, and auto_exit makes onResume close this screen.
	if (Online_mall_name.size() < 3) 
		{
		auto_exit = true;
		copy_from_list();
		}
	select_from_db_list();
}

private void select_from_db_list()
{ 
	setContentView(R.layout.online_list1_listview);
	screen_color = (LinearLayout) findViewById(R.id.online_list1_screen);
	screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		title = (TextView) findViewById(R.id.online_list1_title);
	title.setText(getString(R.string.copy_from_list));
	//list edited to manage in this screen
	ListView listview = (ListView) findViewById(R.id.online_list1_listview);
	//setting adapter for custom display format
	adapter1 = new adapter_online_manage(this, Online_mall_name, Online_mall_rowid);
	listview.setAdapter(adapter1);
	listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);
	listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
	{
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		//check for mall selection
		int rowid = Online_mall_rowid.get(position); 
		// Tapping the current mall does nothing, so a mall is never copied into itself.
		if (current_mall_rowid != rowid)
		{
		source_mall_rowid = rowid; 
		copy_from_list();
		}
	}
	});
}

private void copy_from_list()
{
	Intent myIntent = new Intent(this, Online_stores_editcopy2.class);
	myIntent.putExtra("MALL_ROWID", current_mall_rowid);
	myIntent.putExtra("SOURCE_ROWID", source_mall_rowid);
	startActivityForResult(myIntent,0);
	//show updated list
	Online_stores.update_display = true;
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
		 int list_mall_rowid = SQL_header_list.getInt(SQL_header_list.getColumnIndexOrThrow("_id"));
		 String mall_name = SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mall_name"));
		 //only malls whose name starts with the online stores prefix
		 boolean online_mall = false;
		 if ( mall_name.length() > MallScoutActivity.online_stores.length() && mall_name.substring(0, MallScoutActivity.online_stores.length()).equals(MallScoutActivity.online_stores) ) online_mall = true;
		 //remove any mall matching current new mall rowid
		 if (list_mall_rowid == Mall_restore_3.new_mall_rowid) online_mall = false;
		 if ( online_mall == true )
		 	{
			Online_mall_name.add(mall_name);
			Online_mall_rowid.add(list_mall_rowid);
		 	}
		 // This runs only for online mall rows.
		 // source_mall_rowid ends up as the last online mall row that differs from the current mall,
		 // which is the default source for the automatic copy.
		 if (online_mall == true && list_mall_rowid != current_mall_rowid) source_mall_rowid = list_mall_rowid; 
		 SQL_header_list.moveToNext();
		}
	SQL_header_list.close();
	}
}

private void setRowIdFromIntent()
{
	Bundle extras = getIntent().getExtras(); 
	// Without extras the target mall rowid is 0.
	current_mall_rowid = extras != null ? extras.getInt("MALL_ROWID") : 0; 
}

@Override protected void onPause() 
{
	super.onPause();
	Log.d("Online_stores_editcopy","onPause");
}

@Override protected void onResume() 
{
	super.onResume();
	if (auto_exit == true) finish(); 
}
}
