/*
 * Restores a published mall map from a SOAP service into the local database on a background
 * thread. auto_restore resets the name fields and calls download_map, which fetches the XML reply
 * and reads it one row at a time with Mall_soldi.xml_extract. Each row goes to the header, floor,
 * perimeter, category or shop handler chosen by its rowtype. Server rowids are mapped to new local
 * rowids through parallel static lists, so floors and categories must arrive before the perimeters
 * and shops that refer to them, or those references become 0. When every row has been read,
 * download_eof resolves category aliases and shop origins, and activate_map records the sale and
 * the map statistics.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.InputMismatchException;
import java.util.Scanner;

/**
 * Its lifecycle callbacks only log, so all restore work is in static methods that callers use
 * without an instance.
 */
public class Mall_restore_3 extends Activity {
    private final static String THIS_MODULE = "Mall_restore_3";

	/**
	 * Holds the whole SOAP reply that the worker scans; the thread in activate_map also assigns
	 * its reply to this field.
	 */
	private static String XML_stuff;
	private static int mall_scale;
	private static String new_mall_name;
	private static String new_floor_name;
	private static String new_building_name;
	/**
	 * Fallback region passed to download_header, used when the header row's regionid parses to 0.
	 */
	private static String region_id = "0";
	/**
	 * Set only by download_shop when a shop rowid repeats, and the worker only logs it.
	 */
	private static boolean duplicate_records = false;
	/**
	 * Expected row count taken from the header's "count" value; a parsed 0 is replaced by 1000.
	 */
	private static int total_records = 0;
	/**
	 * Volatile so that a thread polling it sees the worker's final write; it stays -1 until the
	 * run ends.
	 */
	public static volatile int new_mall_rowid = -1;
	/**
	 * Local header rowid: 0 before any header row and -1 when a header is rejected. Every row
	 * except the header needs it above 0.
	 */
	private static int local_mall_rowid = 0;
	private static String mall_id = "";
	private static String new_mall_mapid = "";
	/**
	 * Scan position in XML_stuff returned by xml_extract; a negative value means no further row
	 * was found.
	 */
	private static int XML_index = 0;	
	/**
	 * xml_search reads map_values at the position its keyword has in this list.
	 */
	private static ArrayList<String> map_keywords = new ArrayList<String>();
	private static ArrayList<String> map_values = new ArrayList<String>(); 
	/**
	 * The five category lists run in parallel: index i holds one category's server rowid, local
	 * rowid, icon, alias (a server rowid) and name.
	 */
	private static ArrayList<Integer> category_old_rowid = new ArrayList<Integer>();
	private static ArrayList<Integer> category_new_rowid = new ArrayList<Integer>();
	private static ArrayList<Integer> category_icon = new ArrayList<Integer>();
	private static ArrayList<Integer> category_alias = new ArrayList<Integer>();
	private static ArrayList<String> category_description = new ArrayList<String>();
	/**
	 * Parallel lists mapping server floor rowids to the local section rowids that perimeters and
	 * shops look up.
	 */
	private static ArrayList<Integer> floor_old_rowid = new ArrayList<Integer>();
	private static ArrayList<Integer> floor_new_rowid = new ArrayList<Integer>();
	/**
	 * Shop lists run in parallel with shop_new_rowid and shop_origin, while perimeter_old_rowid is
	 * used only to skip repeated perimeters.
	 */
	private static ArrayList<Integer> shop_old_rowid = new ArrayList<Integer>();
	private static ArrayList<Integer> perimeter_old_rowid = new ArrayList<Integer>();
	private static ArrayList<Integer> shop_new_rowid = new ArrayList<Integer>();
	private static ArrayList<Integer> shop_origin = new ArrayList<Integer>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	   {
	      super.onCreate(savedInstanceState);
	      Log.d(THIS_MODULE,"onCreate");
	   }
	   public void onConfigurationChanged () 
	   {
	   }

	   
	/**
	 * Blanks the names, keeps mallid for the statistics update in activate_map, and passes the
	 * published id as both the map id and the saved serial. It returns before the download
	 * finishes.
	 */
	public static void auto_restore(String published_mapid, String mallid,
								String userid, String password, String restore_type,
								String phone_id) {
		new_mall_name = " ";
		new_floor_name = "";
		new_building_name = "";
		mall_id = mallid;
			
		download_map(published_mapid,published_mapid,userid,password,restore_type,phone_id);
	}
	
	
	/**
	 * Returns right after starting the worker, not when it finishes. new_mall_rowid is set to -1
	 * before the worker starts and to the final rowid only as its last step, so callers
	 * should watch that field.
	 */
	private static int download_map(final String published_mapid, final String saved_map_serial, 
			final String userid,final String password, final String restore_type,final String androidid) {
		Log.i(THIS_MODULE,"start download, restore_type:" + restore_type + 
							",published map:" + published_mapid + ",saved_map:" + saved_map_serial);

        Thread thread = new Thread(new Runnable() {
            public void run() {
            	
            	String function;
				String map_to_download;
				
				// Every run starts from reset counters, so values from an earlier restore never
				// carry over.
				duplicate_records = false;
				total_records = 0;
				new_mall_rowid = -1;
				local_mall_rowid = 0;
				function = " ";
				map_to_download = " ";
				// activate_map reads this id for the sales call and the statistics.
				new_mall_mapid = published_mapid;
				String start_row_tag = "CLIENTMAP";
				// Only type "C" sets a service function and a MapID payload; any other type sends
				// single spaces.
				if (restore_type.equals("C")) {
					function = "DownLoadMapClient";
					map_to_download = "<MapID>".concat(published_mapid).concat("</MapID>");
				}
				XML_stuff = Mall_soap.call_soap(function, map_to_download);
			 					
				// The keyword list is rebuilt before the first row is extracted, and the values
				// list is emptied with it.
				map_keywords.clear();
				map_values.clear();
				map_keywords.add("count");
				map_keywords.add("name");
				map_keywords.add("rowtype");
				map_keywords.add("scale");
				map_keywords.add("site_scale");
				map_keywords.add("regionid");
				map_keywords.add("mallid");
				map_keywords.add("tel");
				map_keywords.add("url");
				map_keywords.add("zone");
				map_keywords.add("edition");
				map_keywords.add("advertising");
				map_keywords.add("entity");
				map_keywords.add("movies_link");
				map_keywords.add("movies_link2");
				map_keywords.add("mexpiry_date");
				map_keywords.add("mall_hours");
				map_keywords.add("mall_address");
				map_keywords.add("mall_gps_coord");
				map_keywords.add("features");
				map_keywords.add("country_id");
				map_keywords.add("min_dblevel");
				map_keywords.add("logo_url");
				map_keywords.add("how2get_there");
				map_keywords.add("rowid");
				map_keywords.add("tile");
				map_keywords.add("floor_default_x");
				map_keywords.add("floor_default_y");
				map_keywords.add("building");
				map_keywords.add("endX");
				map_keywords.add("endY");
				map_keywords.add("parent");
				map_keywords.add("ptype"); 
				map_keywords.add("repeat");
				map_keywords.add("startX");
				map_keywords.add("startY");
				map_keywords.add("incrementY");
				map_keywords.add("colour");
				map_keywords.add("subtype");
				map_keywords.add("bearing");
				map_keywords.add("category");
				map_keywords.add("display");
				map_keywords.add("distance");
				map_keywords.add("LR");
				map_keywords.add("number");
				map_keywords.add("orient");
				map_keywords.add("origin");
				map_keywords.add("unit");
				map_keywords.add("msg");
				map_keywords.add("latitude");
				map_keywords.add("longitude");
				map_keywords.add("altitude");
				map_keywords.add("text_align");
				map_keywords.add("text_colour");
				map_keywords.add("facebook");
				map_keywords.add("twitter");
				map_keywords.add("youtube");
				map_keywords.add("pinterest");
				map_keywords.add("google_plus");
				map_keywords.add("group_name");
				map_keywords.add("alias");
				map_keywords.add("icon");
				map_keywords.add("DBversion");
				
				// The mapping lists are cleared so that rowids from an earlier restore are never
				// matched.
				category_old_rowid.clear();
				category_new_rowid.clear();
				category_icon.clear();
				category_alias.clear();
				category_description.clear();
				
				floor_old_rowid.clear();
				floor_new_rowid.clear();
				shop_old_rowid.clear();
				perimeter_old_rowid.clear();
				shop_new_rowid.clear();
				shop_origin.clear();
				
				int records_read = 0;
				XML_index = 0;
				int perimeter_count=0;
				int shop_count=0;
				int category_count=0;
				int floor_count=0;
				// Stops once fewer than seven characters remain after XML_index; with length 100
				// and index 94, 100 < 100 fails and the loop ends.
				while (XML_index + 6 < XML_stuff.length()) {
					XML_index = Mall_soldi.xml_extract (map_keywords,map_values,XML_index,XML_stuff,"row");
				
					// Moving the index to the end is what stops the loop when no further row is
					// found.
					if (XML_index < 0) {
						XML_index = XML_stuff.length();
					} else {
						String rowtype = xml_search("rowtype");
						// Rows read before a header leave local_mall_rowid at 0, so the gate below
						// ignores them, though records_read still counts them.
						if (rowtype.equals("1")) 
							local_mall_rowid = download_header(region_id);
						if (local_mall_rowid > 0) {
							if (rowtype.equals("2")) 
								if (download_floor()) {
									floor_count++;
								}
							if (rowtype.equals("3"))
								if (download_perimeter()) {
									perimeter_count++;
								}
							if (rowtype.equals("4"))
								if (download_categories()) {
									category_count++;
								}
							if (rowtype.equals("5"))
								if (download_shop()) {
									shop_count++;
								}
							// Taking one off here cancels the increment below, so the end marker
							// is not counted as a row.
							if (rowtype.equals("9")) {
								//end of file
								records_read--;
							}
							if (total_records == 0)
								total_records = 1000;
						}
						// Counts every extracted row, including the header and rows that the gate
						// skipped.
						records_read++;
					}
				}
				// Alias and origin resolution needs the complete mapping lists, so it waits until
				// every row has been read.
				if (local_mall_rowid > 0) {
					download_eof();
				}
				Log.i(THIS_MODULE,"shop count:"+shop_count+",perimeter:"+perimeter_count+
									",categories:"+category_count+",floor:"+floor_count );
				// The lists are emptied again once the mappings have been applied.
				category_old_rowid.clear();
				category_new_rowid.clear();
				category_icon.clear();
				category_alias.clear();
				category_description.clear();
				floor_old_rowid.clear();
				floor_new_rowid.clear();
				shop_old_rowid.clear();
				perimeter_old_rowid.clear();
				shop_new_rowid.clear();
				shop_origin.clear();
				Log.i(THIS_MODULE,"records read:"+records_read+",expected="+total_records);
				if (local_mall_rowid > 0) {
					// Allows a difference of three either way: 120 expected and 116 read gives 4
					// and is logged. Neither check changes the result.
					int record_difference = total_records - records_read;
					if (record_difference > 3 || record_difference < -3) {
						Log.i(THIS_MODULE,"record count error");
					} 
					if (duplicate_records) {
						Log.i(THIS_MODULE,"duplicate records found");
					}
					
				}
				// When no row was extracted, the reply is treated as a status message, and
				// get_retcode's value becomes the published result.
				if (records_read == 0) {
					local_mall_rowid = Mall_soldi.get_retcode (XML_stuff,start_row_tag);
				} else if (local_mall_rowid > 0) {
					activate_map();
				}
				// Written last, so a reader that sees a value other than -1 knows the run is over.
				new_mall_rowid = local_mall_rowid;
			}			
        });

        // Set before start so that a caller checking at once never sees a value left over from an
        // earlier run.
        new_mall_rowid = -1;
        thread.start();   // Start the thread.
        return new_mall_rowid;

	}
	
	/**
	 * Sends the sale record on its own thread and at once writes the map statistics on the calling
	 * worker thread, without waiting for the reply.
	 */
	private static void activate_map() {

		 Thread thread = new Thread(new Runnable() {
	            public void run() {
	            	
            	String function = "AddToSalesCount";
				String sale_type = "U";
				String parameters = "<MapID>".concat(new_mall_mapid).concat("</MapID><Sale>")
													.concat(sale_type).concat("</Sale>");
				// The length test comes first because substring(0, 7) needs at least seven
				// characters. The call is skipped only when TESTING_MODE begins with that fixed
				// marker.
				if (MallScoutActivity.TESTING_MODE.length() <= 6 || 
						!MallScoutActivity.TESTING_MODE.substring(0, 7).equals("va bene")) {
					XML_stuff = Mall_soap.call_soap(function, parameters);
				}
	            }
		 });
	     thread.start();
		
		 // A map id whose first token is not an integer gives 0 here.
		 int map_identity = pack(new_mall_mapid);
		MallScoutActivity.mDbHelper.update_M_stats1 (local_mall_rowid,MallScoutActivity.current_date,
				MallScoutActivity.current_date,MallScoutActivity.current_date,
				MallScoutActivity.android_identity,map_identity,"",null," ",mall_id);
		
	}
	
	
	/**
	 * Reads every header field from the current row and creates the local header only when
	 * min_dblevel passes, so -1 is returned otherwise.
	 */
	private static int download_header(String regionid) {
		//create header
		local_mall_rowid = -1;
		new_mall_name = xml_search("name");
		String mall_telephone = xml_search("tel");
		String mall_url = xml_search("url");
		String mall_movies_link = xml_search("movies_link");
		String mall_movies_link2 = xml_search("movies_link2");
		
		String mallid = xml_search("mallid");
		xml_search("edition");
		mall_scale = pack(xml_search("scale"));
		int site_scale = pack(xml_search("site_scale"));
		total_records = pack(xml_search("count"));
		if (total_records == 0)
			total_records = 1000;
		// This local variable hides the static field. A missing value reads as " ", pack gives 0,
		// and the parameter is used instead.
		int region_id = pack(xml_search("regionid"));
		String mall_entity_type = xml_search("entity");
		String mall_zone = xml_search("zone");
		String hours = xml_search("mall_hours");
		String address = xml_search("mall_address");
		String gps_coord = xml_search("mall_gps_coord");
		String expiry_date = xml_search("mexpiry_date");
		String features = xml_search("features");
		String country_id = xml_search("country_id");
		String min_dblevel = xml_search("min_dblevel");
		String facebook_link = xml_search("facebook");
		String twitter_link = xml_search("twitter");
		String youtube_link = xml_search("youtube");
		String logo_url = xml_search("logo_url");
		String how2get_there = xml_search("how2get_there");

		if (MallScoutActivity.compilation.equals("MallScout"))
			for (int i=0;i<MallScoutActivity.List_mall_names.size();i++) {
				if (new_mall_name.equals(MallScoutActivity.List_mall_names.get(i)))
					;
			}
		// The stored name is always built from online_stores, whatever name the XML holds.
		new_mall_name = MallScoutActivity.online_stores.concat(" - Temp file");
		if (region_id == 0)
			region_id = pack(regionid);
		
		// Compared as a number. "3", "3.4" and a missing value (a single space) pass,
		// while "4" and "10" do not.
		int x = Float.compare(pack_float(min_dblevel), 3.5f);
		if (x <= 0) {
		local_mall_rowid = (int) DB_control.create_M_header(new_mall_name,mall_url,mall_telephone,
				mall_movies_link,mall_scale,mall_entity_type,mall_zone,country_id,hours,address
				,expiry_date,site_scale,region_id,features,mall_movies_link2,
				facebook_link,twitter_link,youtube_link,gps_coord,logo_url,how2get_there);
		
		// Links the server's mallid to the header that was just created.
		MallScoutActivity.mDbHelper.update_M_stats4(local_mall_rowid,mallid);
		}
		
		return local_mall_rowid;
	}
	/**
	 * Creates one section for each unseen server floor rowid and records the mapping. A repeated
	 * floor returns false without setting duplicate_records.
	 */
	private static boolean download_floor() {
		boolean new_record = false;
		//create floor record
		new_floor_name = xml_search("name");
		new_building_name = xml_search("building");
		int floor_rowid = pack(xml_search("rowid"));
		int floor_tile_size = pack(xml_search("tile"));
		int floor_default_x = pack(xml_search("floor_default_x"));		
		int floor_default_y = pack(xml_search("floor_default_y"));

		// lastIndexOf returns -1 only for a rowid not yet seen in this run.
		int index = floor_old_rowid.lastIndexOf(floor_rowid);
		if (index < 0) {
			new_record = true;
			int new_rowid = (int) MallScoutActivity.mDbHelper.create_M_section(local_mall_rowid,new_floor_name,floor_tile_size,
					   new_building_name,floor_default_x,floor_default_y);
			
			floor_old_rowid.add(floor_rowid);
			floor_new_rowid.add(new_rowid);
			Log.i(THIS_MODULE,"2. floor:"+new_floor_name+",old rowid:"+floor_rowid+",new rowid:"+new_rowid+",tile:"+floor_tile_size);
		}
		return new_record;
	}
	/**
	 * Inserts each unseen perimeter under the local section of its parent floor. When the parent
	 * floor has not been read yet, the lookup gives 0.
	 */
	private static boolean download_perimeter() {
		boolean new_record = false;
		//create perimeter record
		int parent_rowid = pack(xml_search("parent"));
		int endX = pack(xml_search("endX"));
		int endY = pack(xml_search("endY"));
		int perimeter_type = pack(xml_search("ptype")); 
		int repeat = pack(xml_search("repeat"));
		int startX = pack(xml_search("startX"));
		int startY = pack(xml_search("startY"));
		int incrementY = pack(xml_search("incrementY"));
		int colour = pack(xml_search("colour"));
		int subtype = pack(xml_search("subtype"));
		int perimeter_rowid = pack(xml_search("rowid"));
			
		int index = perimeter_old_rowid.lastIndexOf(perimeter_rowid);
		if (index < 0) {
			new_record = true;
			perimeter_old_rowid.add(perimeter_rowid);
			int new_rowid = 0;
			// This is a linear scan in which the last match wins, so a parent that is not found
			// leaves new_rowid at 0.
			for (int i=0; i < floor_old_rowid.size(); i++ )
				if (floor_old_rowid.get(i).equals(parent_rowid)) {
					new_rowid = floor_new_rowid.get(i);
				}
			MallScoutActivity.mDbHelper.create_perimeter_record(new_rowid,startX,
					startY,endX,endY,repeat,incrementY,colour,subtype,perimeter_type);
		}
		return new_record;
	}
	/**
	 * Inserts each unseen shop with its floor and category translated to local rowids. Its origin
	 * stays a server rowid until download_eof rewrites it.
	 */
	private static boolean download_shop() {
		boolean new_record = false;
		//create shop record
		int bearing = pack(xml_search("bearing"));
		int category_rowid = pack(xml_search("category"));
		String display = xml_search("display");
		int distance = pack(xml_search("distance"));
		String LR = xml_search("LR");
		String shop_name = xml_search("name");
		String shop_number = xml_search("number");
		String orientation = xml_search("orient");
		int origin = pack(xml_search("origin"));
		int parent = pack(xml_search("parent"));
		int shop_rowid = pack(xml_search("rowid"));
		float latitude = pack_float(xml_search("latitude"));
		float longitude = pack_float(xml_search("longitude"));
		float altitude = pack_float(xml_search("altitude"));
		String telephone = xml_search("tel");
		String unit = xml_search("unit");
		String url = xml_search("url");
		String special_message = xml_search("msg");
		String zone_name = xml_search("zone");
		String text_align = xml_search("text_align");
		String text_colour = xml_search("text_colour");
		String facebook_url = xml_search("facebook");
		String twitter_url = xml_search("twitter");
		String youtube_url = xml_search("youtube");
		String pinterest_url = xml_search("pinterest");
		String google_plus_url = xml_search("google_plus");
		String group_name = xml_search("group_name");
		int new_rowid;
		int new_floor_rowid = 0;
		int new_category_rowid = 0;
		// Backticks become apostrophes, so "Cafe`s" is stored as "Cafe's".
		String new_shop_name = shop_name.replace("`", "'");
		special_message = special_message.replace("`", "'");
		for (int i=0; i < floor_old_rowid.size(); i++ )
			if (floor_old_rowid.get(i).equals(parent)) {
				new_floor_rowid = floor_new_rowid.get(i);
			}
		for (int i=0; i < category_old_rowid.size(); i++ )
			if (category_old_rowid.get(i).equals(category_rowid)) {
				new_category_rowid = category_new_rowid.get(i);
			}
		// These five fields are always stored blank, whatever the XML row carried.
		unit = "";
		display = "";
		twitter_url = "";
		facebook_url = "";
		orientation = "";
		int index = shop_old_rowid.lastIndexOf(shop_rowid);
		if (index < 0) {
			new_record = true;
			// The server shop rowid and the server origin are passed through unchanged, next to
			// the translated floor and category.
			new_rowid = (int) MallScoutActivity.mDbHelper.create_GPS_record(new_floor_rowid,shop_rowid,origin,new_shop_name,
					new_category_rowid,distance,bearing,LR,unit,telephone,display,orientation,
					shop_number,url,facebook_url,twitter_url,youtube_url,pinterest_url,
					google_plus_url,group_name,special_message,zone_name,text_align,text_colour);
			shop_old_rowid.add(shop_rowid);
			shop_new_rowid.add(new_rowid);
			shop_origin.add(origin);
			// A geotag is saved only when both coordinates are nonzero, so a shop at latitude 0
			// gets none.
			if (latitude != 0 && longitude != 0)
				MallScoutActivity.mDbHelper.save_geotag_values(new_rowid,latitude,longitude,altitude);
			if (shop_name.equals(MallScoutActivity.ROOT_NAME))
				Log.i(THIS_MODULE,"4.shop:"+shop_name+",old rowid:"+shop_rowid+",new rowid:"+new_rowid+",origin:"+origin+",floor:"+new_floor_rowid);
		} else {
			duplicate_records = true;
		}
		return new_record;
	}
	/**
	 * Creates each unseen category with 0 as its last argument. download_eof sets the alias later,
	 * because an alias can name a category that arrives afterwards.
	 */
	private static boolean download_categories() {
		boolean new_record = false;
		//create categories
		int alias = pack(xml_search("alias"));
		int icon = pack(xml_search("icon"));
		String name = xml_search("name");
		int category_rowid = pack(xml_search("rowid"));
		
		int index = category_old_rowid.lastIndexOf(category_rowid);
		if (index < 0) {
			new_record = true;
			int new_rowid = (int) DB_control.create_category_record(local_mall_rowid,name,icon,0);
			
			category_old_rowid.add(category_rowid);
			category_new_rowid.add(new_rowid);
			category_icon.add(icon);
			category_alias.add(alias);
			category_description.add(name);
		}
		return new_record;
	}
	
	/**
	 * Runs after every row. It first replaces each category alias with its local rowid, then
	 * rewrites each shop origin to the local rowid of the origin shop.
	 */
	private static void download_eof() {
		int alias;
		boolean origin_resolved;
		for (int i=0;i<category_description.size();i++) {
			alias = category_alias.get(i);
			if (alias > 0) {
				for (int j=0;j<category_description.size();j++) {
					// The server alias is matched against server rowids and the local rowid found
					// is stored. An alias with no match leaves the record as it was created.
					if (category_old_rowid.get(j).equals(alias)) {
						DB_control.update_category_record(category_new_rowid.get(i), category_description.get(i), 
														category_icon.get(i), category_new_rowid.get(j));
					}
				}
			}			
		}
		for (int i=0;i<shop_old_rowid.size();i++) {
			int origin = shop_origin.get(i);
			origin_resolved = false;
			// For example, shop 57 with origin 12, where shop 12 became 305, is updated to point
			// at 305.
			if (origin > 0) {
				for (int j=0;j<shop_old_rowid.size();j++)
					if (shop_old_rowid.get(j).equals(origin)) {
						int new_shop_origin = shop_new_rowid.get(j);
						DB_control.update_shop_origin2(shop_new_rowid.get(i), new_shop_origin);
						origin_resolved = true;
					}
				if (!origin_resolved) {	
					Cursor origin_shop_data = MallScoutActivity.mDbHelper.get_shop_record (shop_new_rowid.get(i));//record number
					origin_shop_data.getString(origin_shop_data.getColumnIndexOrThrow("mallg_shop_name"));
					// An origin that matches no shop from this map is set to 0, so no server rowid
					// is left behind.
					DB_control.update_shop_origin2 (shop_new_rowid.get(i), 0);
					origin_shop_data.close();
				}
			}
		}
	}
	
	
	/**
	 * A missing keyword yields " ", which pack and pack_float turn into 0. If a keyword appears
	 * twice, the last occurrence wins.
	 */
	private static String xml_search (String keyword) {

		String ret_value = " ";
		int index = map_keywords.lastIndexOf(keyword);
		if (index >= 0)
			ret_value = map_values.get(index);
		return extract_characters (ret_value);
	}
	/**
	 * Decodes XML entities and the custom %ampersand% marker. For example, "a&amp;b&#xa;" becomes
	 * "a&b" plus a newline. The patterns share no prefix, so at most one can match at each offset.
	 * Null or empty input returns null.
	 */
	private static String extract_characters (String XML_stream) {

		int scan_offset = 0;
		String inner_tag_character = "";
		String new_string = null;
		if (XML_stream != null)
			while (scan_offset < XML_stream.length()) {
				
				int index_offset = 0;
				if (scan_offset + 6 <= XML_stream.length())
					if (XML_stream.substring(scan_offset,scan_offset + 6).equals("&quot;")) {
						inner_tag_character = "\"";
						index_offset = 6;
					}
				if (scan_offset + 6 <= XML_stream.length())
					if (XML_stream.substring(scan_offset,scan_offset + 6).equals("&apos;")) {
						inner_tag_character = "'";
						index_offset = 6;
					}
				if (scan_offset + 4 <= XML_stream.length())
					if (XML_stream.substring(scan_offset,scan_offset + 4).equals("&gt;")) {
						inner_tag_character = ">";
						index_offset = 4;
					}
				if (scan_offset + 4 <= XML_stream.length())
					if (XML_stream.substring(scan_offset,scan_offset + 4).equals("&lt;")) {
						inner_tag_character = "<";
						index_offset = 4;
					}
				if (scan_offset + 5 <= XML_stream.length())
					if (XML_stream.substring(scan_offset,scan_offset + 5).equals("&amp;")) {
						inner_tag_character = "&";
						index_offset = 5;
					}
				if (scan_offset + 5 <= XML_stream.length())
					if (XML_stream.substring(scan_offset,scan_offset + 5).equalsIgnoreCase("&#xA;")) {
						inner_tag_character = "\n";
						index_offset = 5;
					}
				if (scan_offset + 11 <= XML_stream.length())
					if (XML_stream.substring(scan_offset,scan_offset + 11).equals("%ampersand%")) {
						inner_tag_character = "&";
						index_offset = 11;
					}
				if (scan_offset + 6 <= XML_stream.length())
					if (XML_stream.substring(scan_offset,scan_offset + 6).equals("&nbsp;")) {
						inner_tag_character = " ";
						index_offset = 6;
					}
				// When no pattern matched, a single character is copied and the scan moves on by
				// one.
				if (index_offset == 0) {
					index_offset = 1;
					inner_tag_character = XML_stream.substring(scan_offset,scan_offset + 1);
					}
				scan_offset+= index_offset;
				if (new_string == null)
					new_string = inner_tag_character;
				else
					new_string = new_string.concat(inner_tag_character);
				}
		return new_string;
	}
	/**
	 * Returns the first token as an int, or 0: "42 abc" gives 42, while "3.4" and " " give 0.
	 */
	private static int pack (String input) {
		
		int numeric_value = 0;
		
		Scanner mdb2 = new Scanner(input);
		
		if (mdb2.hasNext()) {
			try {
				numeric_value = mdb2.nextInt();
			} catch (InputMismatchException ex) {
			}
		}
		mdb2.close();
		return numeric_value;
	}
	
	/**
	 * Tries Scanner.nextFloat first, which depends on the locale. When that throws, it parses each
	 * character by hand instead.
	 */
	private static float pack_float (String input) {

		// input will be a string of digits separated by "."
		// change to float without using "float.valueOf" method
		
		float numeric_value = 0;
		float fraction_value = 0;
		float fraction_position = 0;
		int sign = 1;
		String this_char;

		Scanner mdb2 = new Scanner(input);

		if (mdb2.hasNext()) {
			try {
				numeric_value = mdb2.nextFloat();
				
			} catch (InputMismatchException ex) { // not a simple float, has "."
				// In the manual parse, "-" anywhere makes the result negative, "." or "," starts
				// the fraction, and any other character that is not a digit counts as the digit 0.
				for (int i = 0;i<input.length();i++) {
					this_char = input.substring(i,i+1);
					if (this_char.equals("-"))
						sign = -1;
					else {
						if (this_char.equals(".") || this_char.equals(",")) {
								fraction_position = 1;
						} else {
							int this_digit = 0;
							Scanner mdb3 = new Scanner(this_char);
							if (mdb3.hasNext()) {
								try {
									this_digit = mdb3.nextInt();
								} catch (InputMismatchException ex3) {
									this_digit = 0;
								}
							}
							if (fraction_position == 0)
								numeric_value = numeric_value * 10 + this_digit;
							else {
								fraction_value = fraction_value * 10 + this_digit;
								fraction_position = fraction_position * 10;
							}
							mdb3.close();
						}
					}
				}
				// For "12.5a": integer part 12, fraction digits 5 then 0 give 50 over a position
				// of 100, so the result is 12 + 0.5 = 12.5.
				numeric_value = (numeric_value + (fraction_value / fraction_position)) * sign;
				
			}
		}
		mdb2.close();
		return numeric_value;
		
	}
	/**
	 * The pause, resume and destroy callbacks only call super and log, because no restore state
	 * belongs to the activity instance.
	 */
	@Override
	protected void onPause()
	   {
	      super.onPause();
	      Log.d(THIS_MODULE,"onPause");      
	   }
		   
	@Override
	protected void onResume()
	{
	    super.onResume();
	    Log.d(THIS_MODULE,"onResume");    
	}   
	   
	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
	      Log.d(THIS_MODULE,"onDestroy");      
	}

}
