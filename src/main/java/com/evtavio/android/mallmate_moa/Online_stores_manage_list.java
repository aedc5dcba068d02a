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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the downloaded online-store malls with a tick on each one; the ticked store names are
 * written back to the combined list only when this screen is destroyed.
 */
public class Online_stores_manage_list extends Activity {
	
	private static final String THIS_MODULE = "Online_stores_manage_list";

	/**
	 * These three lists run in parallel, so index i in each one refers to the same mall. They are
	 * static and cleared and rebuilt on every onCreate.
	 */
	private static ArrayList<Integer> Online_mall_rowid=new ArrayList<Integer>();		// list of rowids
	private static ArrayList<String> Online_mall_name=new ArrayList<String>();			// mall names (downloaded online stores)
	private static ArrayList<Boolean> Online_mall_check=new ArrayList<Boolean>();		// for multi-select - ticks selected items
	
	private LinearLayout screen_color;

	private adapter_combined_list adapter1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Log.d(THIS_MODULE,"onCreate");
		
		// build the list, ticking the malls already in the combined list
		extract_downloaded_malls();
		
		// This must run after extract_downloaded_malls, because the adapter is handed these same
		// list objects.
		select_from_db_list();
	}
	
	//=============================se=================================
	
	// select a mall = list of available malls
	private void select_from_db_list() {

		setContentView(R.layout.online_list1_listview);

		screen_color = (LinearLayout) findViewById(R.id.online_list1_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);

		TextView title = (TextView) findViewById(R.id.online_list1_title);
		title.setText(getString(R.string.select_items_for_list));
		
		ListView listview = (ListView) findViewById(R.id.online_list1_listview);
		// The adapter keeps references to the static lists, not copies, so toggling
		// Online_mall_check below is what getView reads.
		adapter1 = new adapter_combined_list(this, Online_mall_name, Online_mall_rowid, Online_mall_check);
		listview.setAdapter(adapter1);
		listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);
		
		
		// add listener for mouse clicks
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// toggle the tick on the tapped item
				Log.i(THIS_MODULE, "tapped pos:" + position);

				// Position indexes the parallel lists directly, because the adapter's item ids are
				// plain positions.
				boolean checked = Online_mall_check.get(position);
				
				if(checked){
					Online_mall_check.set(position, false);	
				} else {
					Online_mall_check.set(position, true);
				}
				
				adapter1.notifyDataSetChanged();


			}
		});

		
	}

	/**
	 * Fills the three parallel lists with every mall whose name starts with the online tag,
	 * skipping the mall currently being downloaded to.
	 */
	private void extract_downloaded_malls() {
		// builds a list of the downloaded online stores
		
		Cursor header_cursor;       		
		int mall_rowid;
		String mall_name;
		String full_mall_name;
		Boolean this_is_a_downloaded_online_mall;
		
		// clear any previous list
		Online_mall_rowid.clear();
		Online_mall_name.clear();
		Online_mall_check.clear();
				
				
		// get all mall headers
		header_cursor = MallScoutActivity.mDbHelper.fetch_mall_headers();
		
		if (header_cursor != null) { 	


			// set up for loop through all malls
			header_cursor.moveToFirst();
			while (!header_cursor.isAfterLast()) {
	
				mall_rowid = header_cursor.getInt(header_cursor.getColumnIndexOrThrow("_id"));	
				full_mall_name = header_cursor.getString(header_cursor.getColumnIndexOrThrow("Mall_name"));
				
				// how do we id an online mall:  because its name includes the online text
				this_is_a_downloaded_online_mall=false;   // start off pretending its not an online mall
				// The name must be strictly longer than the tag, so a name that is just the tag is
				// not treated as an online store.
				if (full_mall_name.length()>MallScoutActivity.online_stores.length()){  // long enough to hold the tag
					
					if (full_mall_name.substring(0, MallScoutActivity.online_stores.length()).equals(MallScoutActivity.online_stores)){
						// yes it is an online store
						this_is_a_downloaded_online_mall=true;
					}					
				}  // end if length long enough
				// but dont include the mall that we are currently downloading to
				if (mall_rowid==Mall_restore_3.new_mall_rowid){   // yes this is the download to mall
					// This overrides the tag test, so the download target is never listed even
					// when it carries the tag.
					this_is_a_downloaded_online_mall=false;
				}
				
				
				// online_combined_list is a String of semicolon-joined names, so it is split and
				// each entry is matched exactly.
				if (this_is_a_downloaded_online_mall){
					// extract the online store name from the full mall name
					mall_name=full_mall_name.substring(MallScoutActivity.online_stores.length()+3, full_mall_name.length());				
					
					// check to see if this store name is already in the combined list
					if(Arrays.asList(MallScoutActivity.online_combined_list.split(";")).contains(mall_name)){
						// yes its already included
						Online_mall_check.add(true);
					} else {
						// no its not already included
						Online_mall_check.add(false);
					}
					
					// add online store name				
					Online_mall_name.add(full_mall_name);
					// add rowid
					Online_mall_rowid.add(mall_rowid);     	 
					

				} // ends is an online mall
				// Advancing here must stay inside the loop or isAfterLast never turns true.
				header_cursor.moveToNext();								   
	    	} // ends count for all malls
						
			// Make sure to close the cursor			
			header_cursor.close();
						
		}	 // if cursor not null		
	}


	@Override
	protected void onPause() {
		super.onPause();
		Log.d(THIS_MODULE,"onPause");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}    
	
	/**
	 * This is the only place the selection is saved; leaving the screen any other way saves
	 * nothing.
	 */
	@Override
	protected void onDestroy(){
		
		Log.d(THIS_MODULE,"onDestroy");
		super.onDestroy();

		
		// Worked example: ticking stores A, B and C gives "A;B;C", with no leading or trailing
		// separator.
		String combined_list = "";
		String mall_name;
		String country;
		int count=0;
		
		for(int i=0; i<Online_mall_name.size(); i++)
		{
			boolean selected = Online_mall_check.get(i);
			
			if(selected)
			{
				count++;
				// extract the online store name from the full mall name
				mall_name=Online_mall_name.get(i);
				country=mall_name.substring(MallScoutActivity.online_stores.length()+3, mall_name.length());				

				// just concatenate the first selection
				if (combined_list.length()==0){ combined_list=country;}
				else {  // previous entries need separator.
					combined_list=combined_list.concat(";").concat(country);
				}

			}
		}
		// at the end of this, we should have a selected list of countries
		
		// check if only one item selected
		// a combined list needs more than one entry, so a single selection clears it
		if (count==1) { combined_list="";}
				
					
		// Both the in-memory value and the ONLINE_COMBILIST preference receive the same string.
		MallScoutActivity.online_combined_list=combined_list;
		
		// copy the variable into the preferences
		MallScoutActivity.change_preferences("ONLINE_COMBILIST", combined_list);
		
	}
	
	
	//=============================se=================================
	
	private class adapter_combined_list extends BaseAdapter {

		private Context context;
		private ArrayList<String> mall_name;
		private ArrayList<Integer> mall_rowid;
		private ArrayList<Boolean> mall_check;		

		public adapter_combined_list(Context context, ArrayList<String> name, ArrayList<Integer> rowid, ArrayList<Boolean> check) {
			this.context = context;
			this.mall_name = name;
			this.mall_rowid = rowid;
			this.mall_check = check;
		}

		@Override
		public int getCount() {
			return mall_name.size();
		}

		@Override
		public Object getItem(int position) {
			// This returns the position rather than the row data; callers index the lists
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView; 
			// The row is inflated and its holder attached only for a new view; recycled views
			// reuse the holder from their tag.
			if (convertView == null) {
				LayoutInflater vi_inflate = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = vi_inflate.inflate(R.layout.online_list_row5, null);

				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) vi.findViewById(R.id.online_mall_list_title);
				holder.tick_item = (ImageView) vi.findViewById(R.id.mall_list_image);				

				vi.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) vi.getTag();
			String full_name=mall_name.get(position);
			
			// extract the online store name from the full mall name
			String country=full_name.substring(MallScoutActivity.online_stores.length()+3, full_name.length());
			
			
			holder.title.setText(country);

			boolean checked = mall_check.get(position);

			if(checked)
			{
				holder.tick_item.setVisibility(View.VISIBLE);
			}
			else
			{
				// INVISIBLE keeps the tick's space, so ticked and unticked rows line up.
				holder.tick_item.setVisibility(View.INVISIBLE);
			}
			
			return vi;
		}
		

		private class ViewHolder {
			private TextView title; 
			private ImageView tick_item;
		}
	}	


}
