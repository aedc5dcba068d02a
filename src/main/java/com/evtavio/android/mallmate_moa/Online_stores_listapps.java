/*
 * Lists the applications installed on the device in name order. onCreate reads each installed
 * application's package name, label, logo id and icon from the package manager into four parallel
 * lists, sorts all four together by label ignoring case, and binds them to a list view through
 * adapter_listapps. onDestroy empties the lists.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class Online_stores_listapps extends Activity {
    private static final String THIS_MODULE = "Online_stores_listapps";

    //screen variables
    private adapter_listapps adapter2; 
    private LinearLayout screen_color;
    //data lists
    private ArrayList<Integer> app_iconid = new ArrayList<Integer>();          // structure for temp apps stored on device
	private ArrayList<String> app_package_name = new ArrayList<String>();
	private ArrayList<String> app_name = new ArrayList<String>();		
	private ArrayList<Drawable> app_icon = new ArrayList<Drawable>();

 
 /*********************************************************************************************  
  ******************************* Online_stores_listapps - onCreate ****************************************/    
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	app_iconid.clear(); 
	app_name.clear(); 
	app_package_name.clear(); 
	app_icon.clear();
	
	PackageManager pm1 = getPackageManager();
    List<ApplicationInfo> packages = pm1.getInstalledApplications(PackageManager.GET_META_DATA); 
    for (ApplicationInfo packageInfo : packages) {
    	app_package_name.add(packageInfo.packageName);
    	app_name.add(packageInfo.loadLabel(getPackageManager()).toString()); 
    	app_iconid.add(packageInfo.logo);  	 
    	// The icon stays null when loading it runs out of memory, and the null is still added so
    	// the four lists keep equal length.
    	Drawable icon = null;
	  	try {
	      	icon = packageInfo.loadIcon(pm1); 
	    } catch(OutOfMemoryError e) { }
	  	app_icon.add(icon);
    } 	
    //sort the items so they are in app name order
    for (int i=0; i< app_package_name.size(); i++) {
    	String name1 = app_name.get(i);
    	for (int i2=i+1; i2 < app_package_name.size(); i2++) {
    		String name2 = app_name.get(i2);
    		int x = name1.compareToIgnoreCase(name2);
    		if ( x > 0) {	// name1 > name2
    			int icon = app_iconid.get(i);          // structure for temp apps stored on device
    	   		Drawable logo = app_icon.get(i);
    	   		String package_name = app_package_name.get(i);
    	   		String name = app_name.get(i);
    			app_package_name.set(i, app_package_name.get(i2));
    			app_name.set(i, app_name.get(i2));
    			app_iconid.set(i, app_iconid.get(i2));
    			app_icon.set(i, app_icon.get(i2));
    			//place "i" data in "i2"
    			app_package_name.set(i2, package_name);
    			app_name.set(i2, name);
    			app_icon.set(i2, logo);
    			app_iconid.set(i2, icon);
    			// name1 must follow the label now at i, or the later comparisons in this pass
    			// would use the label that was just swapped out.
    			name1 = name2;
    		}
     	} 
     }
	setContentView(R.layout.online_list1_listview);
    screen_color = (LinearLayout) findViewById(R.id.online_list1_screen);
    screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);	// screen background color
	
	ListView listview = (ListView) findViewById(R.id.online_list1_listview);	
    adapter2 = new adapter_listapps(this,app_iconid,app_package_name, app_name,app_icon); 	
	listview.setAdapter(adapter2);	
	listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);	
}
	
/**************************************   onPause    ***************************************************   
 ******************************************************************************************************/
protected void onPause() {
	super.onPause();
	Log.d(THIS_MODULE,"onPause");
}
/**************************************   onResume    ***************************************************   
 ******************************************************************************************************/
protected void onResume() {
	super.onResume();
}
/**************************************   onDestroy   ***************************************************   
 ******************************************************************************************************/
protected void onDestroy() {
	Log.d(THIS_MODULE,"onDestroy");
	super.onDestroy();

	// Clearing the lists drops their references to the loaded icons and labels when the screen is
	// destroyed.
	app_iconid.clear(); 
	app_name.clear(); 
	app_package_name.clear(); 
	app_icon.clear();
}
}
