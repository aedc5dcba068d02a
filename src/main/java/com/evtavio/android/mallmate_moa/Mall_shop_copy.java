/*
 * Lets the user choose another section of the same mall, then a shop found in both sections, then
 * shops to copy into the destination section named by the intent. The list click handler steps
 * through three modes held in list_option and swaps the list adapter at each step.
 * extract_shop_items rebuilds a section's layout into parallel static lists. It places the root
 * shop at (1,1) and every other shop relative to its origin shop, using a distance, a bearing
 * offset and a compass orientation. The reference shop's position in the source and destination
 * sections is stored for calibration, and copy_shop checks the chosen shop's name against the
 * destination's shops.
 */
package com.evtavio.android.mallmate_moa;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Mall_shop_copy extends ListActivity {

	private static final String THIS_MODULE = "Mall_shop_copy";
	/**
	 * Outputs of calculate_xy, read by work_out_positions right after each call. Being static,
	 * they still hold the last result when the next call starts.
	 */
	private static int calculate_x;
	private static int calculate_y;
	/**
	 * Divisor applied to distances in calculate_xy; at 1, positions stay in the stored distance
	 * units.
	 */
	private static int default_scale=1;
	private static String BUTTON_WEST = "W";
	private static String BUTTON_EAST = "E";
	private static String BUTTON_NORTH= "N";
	private static String BUTTON_SOUTH= "S";
	/**
	 * Parallel lists: index i of every Draw_ list describes the same shop, in the order the
	 * section query returns. extract_shop_items clears and refills them together, so they have
	 * equal sizes when it returns.
	 */
	public static List<String> Draw_shop_name = new LinkedList<String>();
	private static List<String> Draw_orientation = new LinkedList<String>(); // unit orientation
	private static List<String> Draw_LR = new LinkedList<String>(); // unit distance LR
	public static ArrayList<Integer>Draw_shop_rowid = new ArrayList<Integer>();
	private static ArrayList<Integer>Draw_origin_rowid = new ArrayList<Integer>();  // unit distance origin rowid
	private static ArrayList<Integer>Draw_distance = new ArrayList<Integer>(); //unit distance length
	private static ArrayList<Integer>Draw_distance_bearing = new ArrayList<Integer>();// unit distance last bearing
	public static ArrayList<Integer>Draw_x = new ArrayList<Integer>();// x position for draw
	public static ArrayList<Integer>Draw_y = new ArrayList<Integer>(); //y
	/**
	 * 1 once a shop's x/y are fixed, 0 while it still waits for its origin to be placed.
	 */
	private static ArrayList<Integer>Draw_done = new ArrayList<Integer>();
	private String list_option="F";// F=select floor, M=select matching item, K=copy item
	private Cursor SQL_item_list;
	/**
	 * Written by get_shop_coordinates. The M stage copies the first result into source_reference_*
	 * before the second call overwrites these.
	 */
	private int destination_reference_x;
	private int destination_reference_y;
	private int source_reference_x;
	private int source_reference_y;
	/**
	 * section_sourceid is set from the clicked section in the F stage; section_destid comes from
	 * the intent.
	 */
	private long section_sourceid;
	private long section_destid;
	private long mall_rowid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gps_list);
		setRowIdFromIntent();
		// Lists the mall's sections other than the destination, so the source section is picked
		// from these.
		Cursor floor_list_cursor = MallScoutActivity.mDbHelper.get_sections_except_thisone(mall_rowid,section_destid);
	    if (floor_list_cursor != null) {
	    	startManagingCursor(floor_list_cursor);
	    	String[] from = new String[] { "mall_section" };
	    	int[] to = new int[] { R.id.list_item };
	    	SimpleCursorAdapter section_names = new SimpleCursorAdapter(this, R.layout.mall_list_row,floor_list_cursor,
	    			from, to);
	    	setListAdapter(section_names);
	    }
		list_option="F";
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id) ;
		// FINAL-choice copy
		if(list_option.equals("K")){
			copy_shop(id);
		}
		// CALIBRATE. get source reference position, then get destination reference position
		if(list_option.equals("M")){
			list_option="K";
			String reference_shopname;
			// The clicked shop's name is the reference. With no record, " " is used, which matches
			// no shop unless one has that exact name.
			Cursor reference_cursor = MallScoutActivity.mDbHelper.get_shop_record(id);
		    if (reference_cursor!= null) {
		    	reference_shopname=(reference_cursor.getString(reference_cursor.getColumnIndexOrThrow("mallg_shop_name")));
		    reference_cursor.close();
		    }else{reference_shopname=" ";}
		    Log.i(THIS_MODULE, "MATCHING PROCESS ON ======");
		 // get source reference
		    get_shop_coordinates(section_sourceid,reference_shopname);
		    source_reference_x=destination_reference_x;
		    source_reference_y=destination_reference_y;
		    //get destination shop reference, it writes to destination reference
		    get_shop_coordinates(section_destid,reference_shopname);     
		    Log.i(THIS_MODULE,"calibrate shop, source "+reference_shopname+",X:"+source_reference_x+",Y:"+source_reference_y+ ", destination X:"+destination_reference_x+",Y:"+destination_reference_y);
		    Toast.makeText(this, getString(R.string.items_to_be_copied), Toast.LENGTH_LONG).show();
		    //display list otherwise. and select copy option
		    SQL_item_list = MallScoutActivity.mDbHelper.get_shoplist_alpha(section_sourceid);
	    	if (SQL_item_list != null) {   
	    		startManagingCursor(SQL_item_list);  
	    		String[] from = new String[] { "mallg_shop_name"};
	    		int[] to = new int[] { R.id.list_item };
	    		SimpleCursorAdapter SQL_items = new SimpleCursorAdapter(this, R.layout.mall_list_row,SQL_item_list, from, to);
	    		setListAdapter(SQL_items);}	   	 
		    }
		// select floor, then display its shops for matching
		if (list_option.equals("F")){
			list_option="M";
			// Here the clicked row id is a section rowid, since the adapter shown in this mode
			// lists sections.
			section_sourceid=id;
			 Toast.makeText(this,getString(R.string.select_matching_item), Toast.LENGTH_LONG).show();
			SQL_item_list = MallScoutActivity.mDbHelper.get_shoplist_alpha(id);
		    if (SQL_item_list!= null) {
		    	startManagingCursor(SQL_item_list);  
		    	String[] from = new String[] { "mallg_shop_name"};
		    	int[] to = new int[] { R.id.list_item };
		    	SimpleCursorAdapter SQL_items = new SimpleCursorAdapter(this, R.layout.mall_list_row,SQL_item_list, from, to);
		    	setListAdapter(SQL_items);
		    }
		    }	
	}
	
	/**
	 * Finds the shop with the given name in a section and writes its computed position into
	 * destination_reference_x/y. For each matching row it rebuilds the whole section layout with
	 * extract_shop_items, then looks the row up by rowid in Draw_shop_rowid; if the name appears
	 * more than once, the last match wins. It also replaces SQL_item_list with its own cursor and
	 * closes it.
	 */
	private void get_shop_coordinates(long section_rowid, String ref_shop_name){
		Log.i(THIS_MODULE,"get co-ordinates. section id:"+section_rowid);
	    SQL_item_list = MallScoutActivity.mDbHelper.get_shoplist_alpha(section_rowid);
	    if (SQL_item_list!= null) {
	    	Log.i(THIS_MODULE,"data found get co-ordinates. section id:"+section_rowid);
		    SQL_item_list.moveToFirst();
			while (!SQL_item_list.isAfterLast()) {
				int destination_rowid=SQL_item_list.getInt(SQL_item_list.getColumnIndexOrThrow("_id"));
				String dest_shop_name=SQL_item_list.getString(SQL_item_list.getColumnIndexOrThrow("mallg_shop_name"));
				if (ref_shop_name.equals(dest_shop_name)){
					Mall_shop_copy.extract_shop_items(section_rowid);
					for(int i=0;i<Mall_shop_copy.Draw_LR.size();i++){
						// The Integer from the list is unboxed for == against the int, so values
						// are compared, not references.
						if(Mall_shop_copy.Draw_shop_rowid.get(i)==destination_rowid){
							destination_reference_x=Mall_shop_copy.Draw_x.get(i);
							destination_reference_y=Mall_shop_copy.Draw_y.get(i);
						}
						}
				}
				
				SQL_item_list.moveToNext();
			}
		    SQL_item_list.close();
	    }
	}
	
	
	/**
	 * Loads the destination section's shop list and the selected shop record, and reports a
	 * duplicate when the name already exists there. Otherwise it reads the record's category,
	 * unit, telephone, display and URL fields and the target section id. Each non-null cursor is
	 * closed before it returns.
	 */
	private void copy_shop(long shop_selected ){
		int mall_category;
		String mall_unit;
		String mall_telephone;
		String mall_display;
		String mall_shop_url;
		int target_section;
		// get also destination - if shop exists, it will be ignored for copy.
	    Cursor SQL_destination_floor_list = MallScoutActivity.mDbHelper.get_shoplist_alpha(section_destid);
		SQL_item_list = MallScoutActivity.mDbHelper.get_shop_record(shop_selected);
		if (SQL_item_list != null) {
			String mallg_shop_name=(SQL_item_list.getString(SQL_item_list.getColumnIndexOrThrow("mallg_shop_name")));
			// is shop there already?
			if(is_shop_there_already(mallg_shop_name,SQL_destination_floor_list))
			{Toast.makeText(this, getString(R.string.duplicate_definition),Toast.LENGTH_SHORT).show();}
			else{
				Toast.makeText(this, getString(R.string.item_copied),Toast.LENGTH_SHORT).show();
			mall_category=(SQL_item_list.getInt(SQL_item_list.getColumnIndexOrThrow("mallg_shop_category")));
			mall_unit=(SQL_item_list.getString(SQL_item_list.getColumnIndexOrThrow("mallg_unit")));
			mall_telephone=(SQL_item_list.getString(SQL_item_list.getColumnIndexOrThrow("mallg_telephone")));
			mall_display=(SQL_item_list.getString(SQL_item_list.getColumnIndexOrThrow("mallg_display")));
			mall_shop_url=(SQL_item_list.getString(SQL_item_list.getColumnIndexOrThrow("mallg_shop_url")));
			target_section=(int)(section_destid);
				}
		SQL_item_list.close();
		}
		if (SQL_destination_floor_list != null) { 
	    	SQL_destination_floor_list.close();
	    }
	}
	
	/**
	 * Scans every row and compares names exactly, including case, and returns false for a null
	 * cursor. It leaves the cursor after its last row without closing it, so the caller owns the
	 * cursor.
	 */
	private boolean is_shop_there_already(String shop_name,Cursor dest_list){
		boolean shop_there_already=false;
		
		if (dest_list!= null) {
			dest_list.moveToFirst();
			while (!dest_list.isAfterLast())
			{
				String existing_shop_name=dest_list.getString(dest_list.getColumnIndexOrThrow("mallg_shop_name"));
				if (shop_name.equals(existing_shop_name)){
					shop_there_already=true;
					}
				dest_list.moveToNext();
			}
		return shop_there_already;
		}
		return shop_there_already;
	}
	
	/**
	 * Clears every Draw_ list first so nothing from an earlier section remains, loads one
	 * section's shops, then computes all positions. Columns are read by position (0 rowid, 1 name,
	 * 2 origin rowid, 5 distance, 6 bearing distance, 7 left/right, 13 orientation), so this
	 * depends on the column order that get_shoplist_alpha returns.
	 */
	public static void extract_shop_items (long section_rowid) {
			Draw_shop_name.clear();
			Draw_orientation.clear();
			Draw_LR.clear();
			Draw_shop_rowid.clear();
			Draw_origin_rowid.clear();
			Draw_distance.clear();
			Draw_distance_bearing.clear();
			Draw_x.clear();Draw_y.clear();
			Draw_done.clear();	
		Cursor SQL_extract_shoplist = MallScoutActivity.mDbHelper.get_shoplist_alpha(section_rowid);
		Log.i(THIS_MODULE,"SQL QUERY="+SQL_extract_shoplist);
		if (SQL_extract_shoplist!= null) {
			SQL_extract_shoplist.moveToFirst();
			while (!SQL_extract_shoplist.isAfterLast()) {
				int shop_rowid=SQL_extract_shoplist.getInt(0);
				String shop_name=SQL_extract_shoplist.getString(1); //name
				int shop_origin=SQL_extract_shoplist.getInt(2);
				int shop_distance_last=SQL_extract_shoplist.getInt(5);//int last distance
				int shop_distance_last_bearing=SQL_extract_shoplist.getInt(6);//int last bearing
				String shop_distance_lr=SQL_extract_shoplist.getString(7); //string, left or right?
				String shop_orientation=SQL_extract_shoplist.getString(13);// string orientation
				
				//add to the lists
				Draw_shop_name.add(shop_name);
				// As in Map_view, the four diagonals are kept whole and other values, such as
				// "North", keep their first letter. An empty orientation string throws here.
				Draw_orientation.add(shop_orientation.matches("NE|SE|SW|NW") ? shop_orientation : shop_orientation.substring(0, 1));
				Draw_LR.add(shop_distance_lr);
				Draw_shop_rowid.add(shop_rowid);
				Draw_origin_rowid.add(shop_origin);
				Draw_distance.add(shop_distance_last);
				Draw_distance_bearing.add(shop_distance_last_bearing);
				// Placeholders; work_out_positions fills in x, y and done.
				Draw_x.add(0);
				Draw_y.add(0);
				Draw_done.add(0);
				SQL_extract_shoplist.moveToNext();
			}
			SQL_extract_shoplist.close();
		}
		work_out_positions();
	}
	
	private static void work_out_positions(){
		int counter;
		counter=Draw_LR.size();
		for(int i=0;i<Draw_LR.size();i++){
			Draw_x.set(i, 0);
			Draw_y.set(i, 0);
			Draw_done.set(i, 0);
		}
		// If several shops carry the root name, the last one's rowid becomes root_rowid. If none
		// does, nothing starts placed and every shop stays at (0,0).
		int root_rowid=0;
		for(int i=0;i<Draw_LR.size();i++)
		{
			if(Draw_shop_name.get(i).equals(MallScoutActivity.ROOT_NAME))	{
				Draw_x.set(i,1);Draw_y.set(i,1);
				Draw_done.set(i,1);
				root_rowid=Draw_shop_rowid.get(i);
			}
		}
		// repeat until no further shop can be placed from an already placed origin
		boolean something_found=true;
		// A pass that places something sets something_found, and each such pass fixes at least one
		// new shop, so the loop runs at most size+1 passes. Shops whose origin chain never reaches
		// the root, including cycles, stay at (0,0) with done 0.
		while(something_found){
		something_found=false;
				for(int i=0;i<Draw_LR.size();i++){
					if(Draw_done.get(i)==0){
						// An origin rowid of 0 means the shop hangs off the root.
						if (Draw_origin_rowid.get(i)==0){Draw_origin_rowid.set(i, root_rowid);}
						for(int origin=0;origin<Draw_LR.size();origin++){
							if(Draw_origin_rowid.get(i).equals(Draw_shop_rowid.get(origin))){
								if(Draw_done.get(origin)==1)
								{   calculate_xy(i, origin);
								Draw_done.set(i, 1);
								Draw_x.set(i,calculate_x);
								Draw_y.set(i,calculate_y);
								something_found=true;
								}
								}
					}
				}
			}
		}
		
	}
	
	/**
	 * Sets calculate_x/y for shop item_no from its origin's position. Y grows to the north and x
	 * to the east. The distance moves along the orientation, and the bearing value moves at right
	 * angles: 90 degrees counterclockwise for "L", clockwise for any other value. Example: origin
	 * (1,1), "N", distance 10, bearing 3, "L" gives (-2,11). If the orientation matches no branch,
	 * the static outputs keep the previous call's values.
	 */
	private static void calculate_xy(int item_no,int origin){
		// divide by scale
		int distance_value=Draw_distance.get(item_no)/default_scale;
		int distance_bearing=Draw_distance_bearing.get(item_no)/default_scale;
		String distance_lr=Draw_LR.get(item_no);
		// Diagonal legs split a distance evenly over x and y as distance/√2. d*d/2 uses integer
		// division before the square root: for 10, 100/2=50, √50≈7.07, cast to 7. The int product
		// overflows for distances above 46340.
		int cateto_distance = (int) Math.sqrt(Draw_distance.get(item_no)*Draw_distance.get(item_no)/2)/default_scale;
		int cateto_bearing = (int) Math.sqrt(Draw_distance_bearing.get(item_no)*Draw_distance_bearing.get(item_no)/2)/default_scale;;
		if(Draw_orientation.get(item_no).equals(BUTTON_NORTH)){
			calculate_x=Draw_x.get(origin);
			calculate_y=Draw_y.get(origin)+distance_value;;
							if(distance_lr.equals("L")){calculate_x=calculate_x-distance_bearing;}
							else{calculate_x=calculate_x+distance_bearing;}
		}
		if(Draw_orientation.get(item_no).equals(BUTTON_WEST)){
			calculate_y=Draw_y.get(origin);
			calculate_x=Draw_x.get(origin)-distance_value;;
							if(distance_lr.equals("L")){calculate_y=calculate_y-distance_bearing;}
							else{calculate_y=calculate_y+distance_bearing;}
		}
				if(Draw_orientation.get(item_no).equals(BUTTON_EAST)){
					calculate_y=Draw_y.get(origin);
					calculate_x=Draw_x.get(origin)+distance_value;;
									if(distance_lr.equals("L")){calculate_y=calculate_y+distance_bearing;}
									else{calculate_y=calculate_y-distance_bearing;}
				}
		if(Draw_orientation.get(item_no).equals(BUTTON_SOUTH)){
			calculate_x=Draw_x.get(origin);
			calculate_y=Draw_y.get(origin)-distance_value;;
							if(distance_lr.equals("L")){calculate_x=calculate_x+distance_bearing;}
							else{calculate_x=calculate_x-distance_bearing;}
		}
				if(Draw_orientation.get(item_no).equals("NE")){
					calculate_x=Draw_x.get(origin)+cateto_distance;
					calculate_y=Draw_y.get(origin)+cateto_distance;
									if(distance_lr.equals("L")){
										calculate_x=calculate_x-cateto_bearing;
										calculate_y=calculate_y+cateto_bearing;}
									else{
										calculate_x=calculate_x+cateto_bearing;
										calculate_y=calculate_y-cateto_bearing;}
				}
				if(Draw_orientation.get(item_no).equals("SE")){
					calculate_x=Draw_x.get(origin)+cateto_distance;
					calculate_y=Draw_y.get(origin)-cateto_distance;
									if(distance_lr.equals("L")){
										calculate_x=calculate_x+cateto_bearing;
										calculate_y=calculate_y+cateto_bearing;}
									else{
										calculate_x=calculate_x-cateto_bearing;
										calculate_y=calculate_y-cateto_bearing;}
				}
				if(Draw_orientation.get(item_no).equals("NW")){
					calculate_x=Draw_x.get(origin)-cateto_distance;
					calculate_y=Draw_y.get(origin)+cateto_distance;
									if(distance_lr.equals("L")){
										calculate_x=calculate_x-cateto_bearing;
										calculate_y=calculate_y-cateto_bearing;}
									else{
										calculate_x=calculate_x+cateto_bearing;
										calculate_y=calculate_y+cateto_bearing;}
								}
				if(Draw_orientation.get(item_no).equals("SW")){
					calculate_x=Draw_x.get(origin)-cateto_distance;
					calculate_y=Draw_y.get(origin)-cateto_distance;
									if(distance_lr.equals("L")){
										calculate_x=calculate_x+cateto_bearing;
										calculate_y=calculate_y-cateto_bearing;}
									else{
										calculate_x=calculate_x-cateto_bearing;
										calculate_y=calculate_y+cateto_bearing;}
													}// sw
	}
	
	private void setRowIdFromIntent() {
        Bundle extras = getIntent().getExtras();
        // A missing extras bundle gives 0 for both ids, and getLong also returns 0 for an absent
        // key.
        mall_rowid=extras != null ?  extras.getLong("_id"): 0;
        section_destid=extras != null ? extras.getLong("section_id") : 0;    
    }
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(THIS_MODULE, "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
	Log.d(THIS_MODULE, "onresume");
		// Re-reads both ids on every resume; the list already on screen is not rebuilt.
		setRowIdFromIntent();
	}

}
