/*
 * Shows a list of ways to open a store: by internet once or always, by each installed app once or
 * always, or cancel. The choice is stored in static fields and the activity closes. onCreate
 * builds two parallel lists. The first gives the kind of each row. The second gives an index into
 * the Online_stores installed-app lists. The adapter reads both lists to draw each row, and the
 * click listener reads them to decode the tap. The static fields are reset at each creation and
 * only a row tap sets them, so a caller that finds "" knows nothing was chosen.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Online_stores_appselection extends Activity{
	
	private static final String THIS_MODULE = "Online_stores_appselection";
	
	/**
	 * Holds IN, IA, AN, AA or CA after a tap, and stays "" if the activity closes any other way.
	 */
	public static String option_selected = "";
	/**
	 * Set only for codes 3 and 4, to the package at the row's pointer, and stays "" otherwise.
	 */
	public static String app_selected = "";
	
	private String store_name = "";
	private LinearLayout screen_color;
	private TextView title;
	/**
	 * Row kind per list position; instruction_pointer has the same length, so index i in both
	 * describes row i.
	 */
	private ArrayList<Integer> instruction_code = new ArrayList<Integer>();
	/**
	 * For codes 3 and 4 this is an index into Online_stores.app_installed_name, app_installed_icon
	 * and app_installed_package, and it is 0 for every other code.
	 */
	private ArrayList<Integer> instruction_pointer = new ArrayList<Integer>();
	
	private adapter_online_appselect adapter1;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before title.setText below, since it fills store_name.
		setRowIdFromIntent();
		setContentView(R.layout.online_list4_listview);
		screen_color = (LinearLayout)findViewById(R.id.online_list4_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		title = (TextView)findViewById(R.id.online_list4_title);
		ListView listview = (ListView)findViewById(R.id.online_list4_listview);
		
		option_selected = "";
		app_selected = "";

    	title.setText(store_name);
    	
    	// Codes: 1 internet, 2 always internet, 3 app, 4 always app, 5 cancel
    	instruction_code.clear();
    	instruction_pointer.clear();
    	instruction_code.add(1);
    	instruction_pointer.add(0);
    	instruction_code.add(2);
    	instruction_pointer.add(0);
    	// With two installed apps the rows are codes [1,2,3,3,4,4,5] with pointers
    	// [0,0,0,1,0,1,0], so all use-once app rows come before all always-use app rows.
    	for (int i=0; i < Online_stores.app_installed_name.size(); i++){
        	instruction_code.add(3);
        	instruction_pointer.add(i);
    	}
    	for (int i=0; i < Online_stores.app_installed_name.size(); i++){
        	instruction_code.add(4);
        	instruction_pointer.add(i);
    	}
    	instruction_code.add(5);
    	instruction_pointer.add(0);
    	
    	adapter1 = new adapter_online_appselect(this,instruction_code,instruction_pointer);
    	listview.setAdapter(adapter1);
    	listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent,	View view, int position, long id){
    			
	    		// The list position indexes both lists directly because getCount is
	    		// instruction_code.size() and rows are drawn in list order.
	    		int code = instruction_code.get(position);
	    		int pointer = instruction_pointer.get(position);

	        	switch (code){
	        	case 1:
		    		option_selected = "IN";
		            break;    	
	        	case 2:
		    		option_selected = "IA";
		            break;    	
	        	case 3:
		    		option_selected = "AN";
		    		// Relies on app_installed_package being parallel to app_installed_name, whose
		    		// size set the number of app rows.
		    		app_selected = Online_stores.app_installed_package.get(pointer);
		            break;    	
	        	case 4:
		    		option_selected = "AA";
		    		app_selected = Online_stores.app_installed_package.get(pointer);
		            break;    	
	        	case 5:
		    		option_selected = "CA";
		            break;
	        	}

	        	// Closes for every code; the caller reads the static fields afterwards.
	        	finish();

    		}
    	});

	}
    //============================================================
    // RETRIEVE STORE NAME FROM INTENT
    //============================================================
    private void setRowIdFromIntent() {
        Bundle extras = getIntent().getExtras();
        store_name = extras != null ? extras.getString("STORE_NAME") : "";
    }

	@Override
	protected void onPause(){
		super.onPause();
		Log.d(THIS_MODULE,"onPause");
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
	}

	
	//===========================================================
	// APP ADAPTER CLASS
	//===========================================================
	public class adapter_online_appselect extends BaseAdapter{
		// Instruction code element	        
		private Context context;
        private ArrayList<Integer> instruction_code;
        private ArrayList<Integer> instruction_pointer;
        
       
		/**
		 * Keeps the activity's own list references rather than copies.
		 */
		public adapter_online_appselect(Context c, ArrayList<Integer> i, ArrayList<Integer> p){
			context = c;
			instruction_code = i;
			instruction_pointer = p;
		}
		
		public int getCount(){
			return instruction_code.size();
		}
		
		public Object getItem(int position){
			// The item is just its position; callers index the parallel lists with it.
			return position;
		}
		
		public long getItemId(int position){
			return position;
		}
		
        /**
         * Cached in the row's tag so a recycled row skips findViewById.
         */
        private class ViewHolder {
            public TextView title;
        	public TextView subtitle;
            public ImageView thumb_image;
        }
 		
		public View getView(int position, View convertView, ViewGroup parent){
			ViewHolder holder;

			View rowView = convertView;
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.online_list_row4, null);
               
                holder = new ViewHolder();
                
                holder.title = (TextView) rowView.findViewById(R.id.online_mall_list_title);
                holder.subtitle = (TextView) rowView.findViewById(R.id.online_mall_list_motto);
                holder.thumb_image = (ImageView) rowView.findViewById(R.id.mall_default_tick);
                
                rowView.setTag(holder);
            }else{
            	holder = (ViewHolder)rowView.getTag();
            }

            int code = instruction_code.get(position);
            // Hidden first so a recycled row that showed an app icon does not keep it on a non-app
            // row.
            holder.thumb_image.setVisibility(View.INVISIBLE);

        	switch (code){
        	case 1:
        		holder.title.setText(getString(R.string.internet));
        		// Cleared explicitly for the same recycling reason, since a recycled row may carry
        		// an app subtitle.
        		holder.subtitle.setText("");
                break;    	
        	case 2:
        		holder.title.setText(getString(R.string.internet_always));
        		holder.subtitle.setText("");
                break;    	
        	case 3:
        		int pointer = instruction_pointer.get(position);
        		String name = Online_stores.app_installed_name.get(pointer);
        		holder.title.setText(name);
        		holder.subtitle.setText(getString(R.string.use_app_for_now));
           		Drawable icon = Online_stores.app_installed_icon.get(pointer);
           		// A null icon leaves the tick hidden rather than showing a stale drawable.
           		if (icon == null){
               		holder.thumb_image.setVisibility(View.INVISIBLE);
            	}else{
               		holder.thumb_image.setImageDrawable(icon);
               		holder.thumb_image.setVisibility(View.VISIBLE);
            	}
                break;    	
        	case 4:
        		int pointer1 = instruction_pointer.get(position);
        		String name1 = Online_stores.app_installed_name.get(pointer1);
        		holder.title.setText(name1);
        		holder.subtitle.setText(getString(R.string.use_app_always));
           		Drawable icon1 = Online_stores.app_installed_icon.get(pointer1);
           		if (icon1 == null){
               		holder.thumb_image.setVisibility(View.INVISIBLE);
            	}else{
               		holder.thumb_image.setImageDrawable(icon1);
               		holder.thumb_image.setVisibility(View.VISIBLE);
            	}
                break;    	
        	case 5:
        		holder.title.setText(getString(R.string.cancel));
        		holder.subtitle.setText("");
                break;
        	}
        	
            return rowView;
		}
	}

}
