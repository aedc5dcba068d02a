/*
 * Lets the user pick an installed application, or clear the current choice, and hands the pick
 * back through public static fields. onCreate resets those fields, builds four parallel lists
 * (resource id, package, label, icon) with a clearing entry at index 0, sorts the rest by label,
 * and shows them. A tap copies one index from the lists into the static fields and finishes, so
 * callers read the result after this screen closes.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Online_stores_edit3 extends Activity
{
private final String THIS_MODULE = "Online_stores_edit3";
/**
 * A value of -1 means nothing was chosen; position 0 means the clearing entry, which has an empty
 * package and a null icon.
 */
public static int app_selected_position = -1;
public static String app_selected_name = "";
public static String app_selected_package = "";
public static Drawable app_selected_icon = null; 
private adapter_listapps adapter2;
private ArrayList<Integer> app_iconid = new ArrayList<Integer>(); 
private ArrayList<String> app_package_name = new ArrayList<String>(); 
private ArrayList<String> app_name = new ArrayList<String>(); 
private ArrayList<Drawable> app_icon = new ArrayList<Drawable>(); 
private PackageManager pm;
private TextView list1_title;
private LinearLayout screen_color;

@Override protected void onCreate(Bundle savedInstanceState) 
{
	super.onCreate(savedInstanceState);
	Log.d(THIS_MODULE,"onCreate");
	System.gc();
	pm = getPackageManager(); 
	app_iconid.clear();
	app_name.clear();
	app_package_name.clear();
	app_icon.clear(); 
	//initialize so user has option to clear 
	app_selected_position = -1; 
	app_selected_name = ""; 
	app_selected_package = "";
	app_selected_icon = null;
	//first item in list is to reset setting to blank
	app_iconid.add(0);
	app_name.add
	(getString(R.string.delete_app_selection)); 
	app_package_name.add("");
	app_icon.add(null);
	//get list of applications
	List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
    boolean memory_error = false; 
    for (ApplicationInfo packageInfo : packages) 
	{
	app_package_name.add(packageInfo.packageName);
	app_name.add(packageInfo.loadLabel(getPackageManager()).toString());
	// This stores the application's logo resource id, which may be 0 when none is set.
	app_iconid.add(packageInfo.logo);
	Drawable icon = null;
	// After the first OutOfMemoryError, no further icons are loaded, so every later app keeps a
	// null icon while still being listed.
	if (memory_error == false) try {icon = packageInfo.loadIcon(pm);} 
	catch(OutOfMemoryError e) {memory_error = true;}
    app_icon.add(icon);
	}
	//sort list by alphabetical order
	String list_item1 = ""; 
    String list_item2 = "";
    int string_compare = 0;
    // This exchange sort compares the label at i with each later label, ignoring case, and swaps
    // whenever the later one sorts first. For example, labels b, C, a become a, C, b after i=1,
    // then a, b, C after i=2.
    for (int i=1; i<app_package_name.size(); i++)
    {
	list_item1 = app_name.get(i); 
    for (int i2=(i+1); i2<app_package_name.size(); i2++)
    {
	list_item2 = app_name.get(i2); 
    string_compare = list_item1.compareToIgnoreCase(list_item2);
    if (string_compare > 0)
    {
    //swap package name order
    String package_name_swap = ""; 
    String app_name_swap = "";  
    Drawable app_icon_swap = null; 
    int app_iconid_swap = 0; 
    app_iconid_swap = app_iconid.get(i); 
    app_icon_swap = app_icon.get(i);
    package_name_swap = app_package_name.get(i); 
    app_name_swap = app_name.get(i);
    // All four lists are swapped together so that one index still describes a single app.
    app_package_name.set(i, app_package_name.get(i2)); 
    app_name.set(i, app_name.get(i2));
    app_iconid.set(i, app_iconid.get(i2)); 
    app_icon.set(i, app_icon.get(i2));
    app_package_name.set(i2, package_name_swap); 
    app_name.set(i2, app_name_swap);
    app_icon.set(i2, app_icon_swap);
    app_iconid.set(i2, app_iconid_swap); 
    // This keeps the comparison value equal to the label now at position i.
    list_item1 = list_item2; 
    }
    }
    }
    //create ui display
    setContentView(R.layout.online_list1_listview);
    screen_color = (LinearLayout) findViewById(R.id.online_list1_screen);
	screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
    list1_title = (TextView) findViewById(R.id.online_list1_title);
    list1_title.setVisibility(View.GONE);
    //list edited to manage in this screen
    ListView listview = (ListView) findViewById(R.id.online_list1_listview);
    //setting list adapter
    adapter2 = new adapter_listapps(this, app_iconid, app_package_name, app_name, app_icon);
    listview.setAdapter(adapter2);
    listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);
    listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	//when user selects option store the selected app and exit 
	app_selected_position = position;
	// The three values are read at the same index, which is consistent only because the sort
	// swapped all lists in step.
	app_selected_name = app_name.get(position);
	app_selected_package = app_package_name.get(position);
	app_selected_icon = app_icon.get(position);
	finish();
	} 
    });   
}

@Override protected void onPause() 
{
	Log.d(THIS_MODULE,"onPause");
	super.onPause();
}

@Override protected void onResume() 
{
	Log.d(THIS_MODULE,"onResume");
	super.onResume();
}

@Override protected void onDestroy()
{
	Log.d(THIS_MODULE,"onDestroy");
	super.onDestroy();
	//clear edit screen data from memory 
	app_iconid.clear();
	app_name.clear();
	app_package_name.clear();
	app_icon.clear();
}
}
