package com.evtavio.android.mallmate_moa;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Map state lives in static fields shared by every instance, so init_all must run before a map is
 * shown to clear what an earlier map left behind.
 */
public class Map_view extends View {
	
	private static int horizontal_offset = 25;
	private static int perimeter_colour = Color.LTGRAY;
	public static boolean site_map = false;
	private static boolean site_map_option = false;
	private static boolean normal_view = true;
	private static boolean categories_view = false;
	private static boolean shop_number_view = false;
	private static boolean function_list_view = false;
	private static boolean help_list_view = false;
	private static boolean parking_time_view = true;
	public static int default_scale = 0;
	private static int margin_offset = 0;
	private static int help_screen_number = 0;
	private static int point_shape_id = 0;
	private static int local_testing_interval = 5;
	private static int button_green_colour = Color.GREEN;
	private static int button_blue_colour = Color.CYAN;
	public static int sense_distance = 500;
	private static int[] argb_orange;
	private static int[] argb_white;
	private static int[] argb_cyan;
	private static int[] argb_gray;
	private static int[] argb_cream;
	private static int[] argb_pink;
	private static int[] argb_button1;
	private static ArrayList<Integer> drawable_id;
	private static ArrayList<Bitmap> drawable_id_bitmap;
	public static ArrayList<Integer> Draw_perimeter_startX; 	
	public static ArrayList<Integer> Draw_perimeter_startY;   	
	public static ArrayList<Integer> Draw_perimeter_endX;	
	public static ArrayList<Integer> Draw_perimeter_endY;		
	public static ArrayList<Integer> Draw_perimeter_repeat;   
	public static ArrayList<Integer> Draw_perimeter_nextSindex;   	
	public static ArrayList<String> Draw_perimeter_nextSpoint;   	
	public static ArrayList<Integer> Draw_perimeter_nextEindex;	
	public static ArrayList<String> Draw_perimeter_nextEpoint;	
	public static ArrayList<Integer> Draw_perimeter_circleIndex;	
	public static ArrayList<Integer> Walk_perimeter_startX; 	
	public static ArrayList<Integer> Walk_perimeter_startY;   	
	public static ArrayList<Integer> Walk_perimeter_endX;	
	public static ArrayList<Integer> Walk_perimeter_endY;		
	public static ArrayList<Integer> Walk_perimeter_repeat;   
	public static ArrayList<Integer> Walk_perimeter_nextSindex;   	
	public static ArrayList<String> Walk_perimeter_nextSpoint;   	
	public static ArrayList<Integer> Walk_perimeter_nextEindex;	
	public static ArrayList<String> Walk_perimeter_nextEpoint;	
	public static ArrayList<Integer> Walk_perimeter_circleIndex;
	private static ArrayList<Integer> Shading_perimeter_startX; 	
	private static Paint warning_text;
	private static Paint button_paint;
	private static int rotation_angle;
	public static List<String> Draw_shop_name;
	private static List<String> Draw_shop_number;
	private static List<String> Draw_LR;
	private static List<String> Draw_orientation;
	private static List<String> Draw_display;
	private static ArrayList<String> Draw_special_message;
	public static ArrayList<Integer> Draw_shop_category;
	public static ArrayList<Integer> Draw_shop_rowid;
	private static ArrayList<Integer> Draw_origin_rowid;
	private static ArrayList<Integer> Draw_distance;
	private static ArrayList<Integer> Draw_distance_bearing;
	public static ArrayList<Integer> Draw_x;
	public static ArrayList<Integer> Draw_y;
	private static ArrayList<Integer> Draw_done;
	public static ArrayList<Integer> Draw_orgx;
	public static ArrayList<Integer> Draw_orgy;
	public static List<Float> Draw_latitude;
	public static List<Float> Draw_longitude;
	public static List<Float> Draw_altitude;
	public static List<String> Draw_text_align;
	public static List<String> Draw_text_colour;
	public static ArrayList<Integer> Escalator_list_rowid;
	public static ArrayList<Integer> Escalator_list_sectionid;
	public static ArrayList<Integer> Escalator_list_category;
	public static ArrayList<Integer> Escalator_list_X;
	public static ArrayList<Integer> Escalator_list_Y;
	public static List<String> Escalator_list_names;
	public static List<String> Escalator_list_floor;
	public static List<String> Escalator_list_building;
	private static int category_search_rowid;
	private static String distance_unit_on_map;
	private static List<String> Categories_names;
	private static ArrayList<Integer> Categories_rowid;
	private static ArrayList<Integer> Categories_iconid;
	private static String unit_of_measure;
	
	
	private static boolean sweep_enabled;
	private static int shop_entry_double_clicked;
	private static int cut_rowid;
	private static int move_rowid;
	
	private static boolean walking_view;
	private static boolean shading_areas_view;
	private static boolean colour_list_view;
	private static boolean adjust_text_size_view;
	private static boolean adjust_icon_size_view;
	
	private static boolean adjust_map_scale_view;
	private static boolean geotag_view;
	private static boolean empty_shop_view;
	private static boolean sweep_view;
	
	
	private static boolean geotag_mode;
	
	private static boolean rectangle_function_enabled;
	private static boolean point_drawing_function_enabled;
	private static boolean arc_function_enabled;
	
	private static boolean endline_at_start;
	private static boolean endline_at_end;
	
	
	
	
/**
 * Resets all view modes, drawing functions and selections to their defaults, and empties the shop,
 * perimeter, category, escalator and drawable lists.
 */
public static void init_all()
{
	Map_view.init_categories();
	Map_view.init_escalators();
	init_shop_data();
	init_perimeter_info();
	init_text_sizes();
	init_icon_size();
	drawable_id.clear();
	drawable_id_bitmap.clear();
	local_testing_interval = 5;
	sense_distance = 500;
	// Millimetre scales measure ten times finer, so the sensing radius is scaled to match: 500
	// becomes 5000.
	if(MallScoutActivity.scale_in_mm== true)
		sense_distance = sense_distance*10;
	warning_text.setColor(Color.RED);
	default_scale =  MallScoutActivity.default_scale;
	site_map_option = false;
	// site_map is a one-shot request. If it was set before this call, the map opens with the site
	// scale and the site-map title, and the flag is then cleared at once, so the next init_all
	// falls back to the normal floor scale unless the caller sets it again.
	if(site_map == true)
		{
		site_map_option = true;
		default_scale =  MallScoutActivity.default_site_scale;
		}
	site_map = false;
	unit_of_measure = "M";
	// Only F or Y replace the default M. An empty or unknown setting keeps M.
	if(MallScoutActivity.UNIT_OF_MEASURE.length() > 0)
		{
		if(MallScoutActivity.UNIT_OF_MEASURE.equals("F") || MallScoutActivity.UNIT_OF_MEASURE.equals("Y"))
			unit_of_measure =  MallScoutActivity.UNIT_OF_MEASURE;
		}
	// Offsets follow the screen width with integer division. A width of 1080 gives a margin of 10
	// and a horizontal offset of 32 (32.4 truncated).
	margin_offset = MallScoutActivity.screen_width/100;
	horizontal_offset = MallScoutActivity.screen_width*3/100;
	normal_view = true;
	walking_view=false;
	shading_areas_view=false;
	parking_time_view=true;
	categories_view=false;
	shop_number_view=false;
	adjust_text_size_view=false;
	adjust_icon_size_view=false;
	adjust_map_scale_view=false;
	sweep_view=false;
	
	rectangle_function_enabled=false;
	point_drawing_function_enabled=false;
	arc_function_enabled=false;
	sweep_enabled = false;
	geotag_mode = false;
	
	function_list_view=false;
	colour_list_view=false;
	help_list_view=false;
	geotag_view=false;
	empty_shop_view=false;
	endline_at_start=false;
	endline_at_end=false;
	help_screen_number = 0;
	// Entity types O and T open with shop numbers shown instead of names.
	if(MallScoutActivity.entity_type.equals("O") || MallScoutActivity.entity_type.equals("T"))
		shop_number_view=true;
	rotation_angle=0;
	move_rowid = -1;
	cut_rowid = -1;
	shop_entry_double_clicked = -1;
	point_shape_id = -1;
	// The category search row id is taken over from Mall_sections_list and reset there to -1, so a
	// search chosen on the list screen applies to one map opening only.
	category_search_rowid =  Mall_sections_list.category_search_rowid;
	Mall_sections_list.category_search_rowid = -1;
	distance_unit_on_map = "M";
	if(MallScoutActivity.SHOW_DISTANCE != null)
		distance_unit_on_map = MallScoutActivity.SHOW_DISTANCE;
	// A null setting, or any value other than M, F, Y or T, falls back to M.
	if(!distance_unit_on_map.equals("M") && !distance_unit_on_map.equals("F") && !distance_unit_on_map.equals("Y") && !distance_unit_on_map.equals("T"))
		distance_unit_on_map = "M";
	// The escalators of a previously computed route are dropped so they are not drawn on the new
	// map.
	Mall_gather.path_final_list_escalators.clear();
	perimeter_colour = Color.LTGRAY;
	if(MallScoutActivity.BACKGROUND_COLOR.equals("C"))
	{
		button_blue_colour = Color.BLUE;
		argb_cyan[0] = 64;
		argb_cyan[1] = 169;
		argb_cyan[2] = 167;
		argb_cyan[3] = 214;
	}
	if(MallScoutActivity.BACKGROUND_COLOR.equals("L"))
	{
		argb_gray[0] = 64;
		argb_gray[1] = 171;
		argb_gray[2] = 177;
		argb_gray[3] = 173;
		perimeter_colour = Color.DKGRAY;
	}
	if(MallScoutActivity.BACKGROUND_COLOR.equals("G"))
	{
	button_green_colour = Color.argb(255, 255, 128,0);
	}
	if(MallScoutActivity.BACKGROUND_COLOR.equals("Y"))
	{
		argb_orange[0] = 64;
		argb_orange[1] = 250;
		argb_orange[2] = 134;
		argb_orange[3] = 0;
	}
	
	if(MallScoutActivity.BACKGROUND_COLOR.equals("W"))
	{
		argb_white[0] = 64;
		argb_white[1] = 128;
		argb_white[2] = 128;
		argb_white[3] = 0;
	}
	if(MallScoutActivity.BACKGROUND_COLOR.equals("M"))
	{
		argb_cream[0] = 64;
		argb_cream[1] = 244;
		argb_cream[2] = 163;
		argb_cream[3] = 128;
	}
	if(MallScoutActivity.BACKGROUND_COLOR.equals("P"))
	{
		argb_pink[0] = 64;
		argb_pink[1] = 242;
		argb_pink[2] = 149;
		argb_pink[3] = 253;
	}
	// Indexes 1 to 3 of the chosen array go to Color.argb as red, green and blue at full opacity.
	// With "C" the button takes the cream components. Every other background uses argb_button1.
	// Each colour branch above only overwrites its own array, so the other arrays keep whatever
	// values they already had.
	if(MallScoutActivity.BACKGROUND_COLOR.equals("C"))
		button_paint.setColor(Color.argb(255, argb_cream[1], argb_cream[2], argb_cream[3]));
	else
	button_paint.setColor(Color.argb(255, argb_button1[1], argb_button1[2], argb_button1[3]));
}




private static void init_categories() {
	
	Categories_names.clear();
	Categories_rowid.clear();
	Categories_iconid.clear();
	
}

private static void init_escalators() {
	Escalator_list_names.clear();
	Escalator_list_floor.clear();
	Escalator_list_building.clear();
	Escalator_list_rowid.clear();
	Escalator_list_sectionid.clear();
	Escalator_list_category.clear();
	Escalator_list_X.clear();
	Escalator_list_Y.clear();
}

private static void init_shop_data() {
	
	
	Draw_shop_name.clear();
	Draw_shop_number.clear();
	Draw_shop_category.clear();
	Draw_shop_rowid.clear();
	Draw_origin_rowid.clear();
	Draw_LR.clear();
	Draw_distance.clear();
	Draw_distance_bearing.clear();
	Draw_x.clear();
	Draw_y.clear();
	Draw_done.clear();
	Draw_orgx.clear();
	Draw_orgy.clear();
	Draw_orientation.clear();
	Draw_latitude.clear();
	Draw_longitude.clear();
	Draw_altitude.clear();
	Draw_display.clear();
	Draw_text_align.clear();
	Draw_text_colour.clear();
	Draw_special_message.clear();
}
/**
 * Draw, walk and shading perimeters are each kept as parallel lists indexed by the same row. All
 * of them are cleared together so their lengths stay equal.
 */
private static void init_perimeter_info() {
	
	
	Draw_perimeter_startX.clear(); 	
	Draw_perimeter_startY.clear();   	
	Draw_perimeter_endX.clear();	
	Draw_perimeter_endY.clear();		
	Draw_perimeter_repeat.clear();   
	Draw_perimeter_nextSindex.clear();	
	Draw_perimeter_nextSpoint.clear();   	
	Draw_perimeter_nextEindex.clear();	
	Draw_perimeter_nextEpoint.clear();	
	Draw_perimeter_nextEindex.clear();
	Draw_perimeter_circleIndex.clear();
	Walk_perimeter_startX.clear(); 	
	Walk_perimeter_startY.clear();   	
	Walk_perimeter_endX.clear();	
	Walk_perimeter_endY.clear();		
	Walk_perimeter_repeat.clear();   
	Walk_perimeter_nextSindex.clear();	
	Walk_perimeter_nextSpoint.clear();   	
	Walk_perimeter_nextEindex.clear();	
	Walk_perimeter_nextEpoint.clear();	
	Walk_perimeter_nextEindex.clear();
	Walk_perimeter_circleIndex.clear();
	Shading_perimeter_startX.clear(); 	
	Shading_perimeter_startY.clear();   	
	Shading_perimeter_endX.clear();	
	Shading_perimeter_endY.clear();		
	Shading_perimeter_repeat.clear();   
	Shading_perimeter_nextSindex.clear();	
	Shading_perimeter_nextSpoint.clear();   	
	Shading_perimeter_nextEindex.clear();	
	Shading_perimeter_nextEpoint.clear();	
	Shading_perimeter_circleIndex.clear();
	Shading_rectangle_startX.clear();	
	Shading_rectangle_startY.clear();
	Shading_rectangle_endX.clear();	
	Shading_rectangle_endY.clear();	
	Shading_rectangle_incrementX.clear();	
	Shading_rectangle_incrementY.clear();
	Shading_rectangle_colour.clear();
	Shading_rectangle_subtype.clear();
}




	/**
	 * Reloads the categories, records the row id of each navigation category by its icon id, then
	 * collects every shop in those categories into the parallel Escalator_list_* lists.
	 */
	public static void extract_escalators()
	{
		init_categories();
		//GET OVERALL CATEGORIES
		//retrieve a listing of all categories types in database
		int int_value1 = 0;
		int int_value2 = 0; 
		int int_value3 = 0;
		String str_value1;
		int category_iconid = 0;
		int category_rowid = 0;		
		Cursor categories_list_cursor = MallScoutActivity.mDbHelper.fetch_categories_list ((int) MallScoutActivity.MALLH_ROWID_LONG);
		if (categories_list_cursor != null) {
    		// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop adds nothing.
    		categories_list_cursor.moveToFirst();
    		
            while (categories_list_cursor.isAfterLast() == false) {
                //get values within loop
            	str_value1 = categories_list_cursor.getString(categories_list_cursor.getColumnIndexOrThrow("mallc_description"));
            	Categories_names.add(str_value1);
            	category_rowid = (int) categories_list_cursor.getInt(0);
            	category_iconid =  (int) categories_list_cursor.getInt(categories_list_cursor.getColumnIndexOrThrow("mallc_iconid"));
            	Categories_rowid.add(category_rowid);
            	Categories_iconid.add(category_iconid);
            	// An icon id with no entry in the database leaves the matching row id at its
            	// previous value.
            	if(category_iconid ==  3)
            		escalator_rowid = category_rowid;
            	if(category_iconid ==  33)
            		escalator_up_rowid = category_rowid;
            	if(category_iconid ==  4)
            		escalator_down_rowid = category_rowid;
            	if(category_iconid ==  2)
            		escalator_end_rowid = category_rowid;
            	if(category_iconid ==  6)
            		stairs_rowid = category_rowid;
            	if(category_iconid ==  5)
            		lift_rowid = category_rowid;
            	if(category_iconid ==  12)
            		exit_rowid = category_rowid;
            	if(category_iconid ==  8)
            		exit_street_rowid = category_rowid;
            	if(category_iconid ==  13)
            		exit_metro_rowid = category_rowid;
            	if(category_iconid ==  9)
            		exit_park_rowid = category_rowid;
            	if(category_iconid ==  24)
            		floor_switch_rowid = category_rowid;
            	if(category_iconid ==  34)
            		floor_switch_end_rowid = category_rowid;
            	if(category_iconid ==  23)
            		bank_and_atm_rowid = category_rowid;
            	if(category_iconid ==  19)
            		atm_rowid = category_rowid;
            	if(category_iconid ==  1)
            		toilets_rowid = category_rowid;
            	if(category_iconid ==  28)
            		toilets_baby_changing_rowid = category_rowid;
            	if(category_iconid ==  29)
            		toilets_full_rowid = category_rowid;
            	if(category_iconid ==  30)
            		toilets_ladies_rowid = category_rowid;
            	if(category_iconid ==  31)
            		toilets_ladies_babies_rowid = category_rowid;
            	if(category_iconid ==  32)
            		toilets_men_rowid = category_rowid;

            		              		              	
            	categories_list_cursor.moveToNext();
    	    }
               
		}
        categories_list_cursor.close();
		
		//get all records and keep only those in navigation categories
		Cursor SQL_item_list = MallScoutActivity.mDbHelper.get_shoplist_all(MallScoutActivity.MALLH_ROWID_LONG, " ");
        
    	SQL_item_list.moveToFirst();
    	String escalator_exit_item = "N";
    	// The lists are emptied before the scan so repeated calls do not duplicate entries.
    	init_escalators();
    	
        while (SQL_item_list.isAfterLast() == false) {
        	int category = SQL_item_list.getInt(SQL_item_list.getColumnIndexOrThrow("mallg_shop_category"));
        	
        	// Items with category 0 or below are never treated as navigation points.
        	if(category > 0)
        		{
        		 escalator_exit_item = "N";
        		 
        		if(category == escalator_up_rowid)
        				escalator_exit_item = "Y";
        		if(category == escalator_down_rowid)
    				escalator_exit_item = "Y";
        		if(category == escalator_rowid)
    				escalator_exit_item = "Y";
        		if(category == escalator_end_rowid)
    				escalator_exit_item = "Y";
        		if(category == stairs_rowid)
    				escalator_exit_item = "Y";
        		if(category == lift_rowid)
    				escalator_exit_item = "Y"; 
        		if(category == floor_switch_end_rowid)
    				escalator_exit_item = "Y"; 
        		if(category == floor_switch_rowid)
    				escalator_exit_item = "Y"; 
        		if(category == exit_rowid)
    				escalator_exit_item = "Y"; 
        		if(category == exit_metro_rowid)
    				escalator_exit_item = "Y"; 
        		if(category == exit_park_rowid)
    				escalator_exit_item = "Y";
        		if(category == exit_street_rowid)
    				escalator_exit_item = "Y";    		
        		     		 
        		// All Escalator_list_* lists get exactly one add per match, which keeps them
        		// aligned by index.
        		if(escalator_exit_item.equals("Y"))
        		{
        			Escalator_list_rowid.add(SQL_item_list.getInt(0));
        			Escalator_list_names.add(SQL_item_list.getString(SQL_item_list.getColumnIndexOrThrow("mallg_shop_name")));
        	    	int_value1 = SQL_item_list.getInt(SQL_item_list.getColumnIndexOrThrow("mallg_parent_id"));
        	    	Escalator_list_sectionid.add(int_value1);
        	    	Escalator_list_category.add(category);
        	    	Escalator_list_X.add(int_value2);
        	    	Escalator_list_Y.add(int_value3);
        	    	
        	    	// get_floor_name also writes the static building_name, and the next add reads
        	    	// it, so these two lines must stay together and in this order. An unknown
        	    	// section gives " " for both floor and building.
        	    	str_value1 = get_floor_name(int_value1);
        			Escalator_list_floor.add(str_value1);
        			Escalator_list_building.add(building_name);
        			
        		}
        	}
        	SQL_item_list.moveToNext();
        }
	
		
		SQL_item_list.close();
		
		
	}

/**
 * Looks up a floor by section row id in the parallel Floor_* lists. It returns the floor name and
 * leaves the building name in building_name. When the id is not found, both are " ".
 */
private static String get_floor_name(int bunit) {
	
	String floor_name = " ";
	int index;
	building_name = " ";
	index = Mall_sections_list.Floor_rowid.indexOf(bunit);
	if(index >= 0)
		{
		floor_name = Mall_sections_list.Floor_names.get(index);
		building_name = Mall_sections_list.Floor_building_names.get(index);
		}
	return(floor_name);
}

public static void extract_floor()
{
	String temp_text = MallScoutActivity.MALL_NAME;
	if(Mall_floor_mapout.floor_description != null)
	{
		if(site_map_option == true)
			Mall_floor_mapout.floor_description.setText("Site map");
		else
		{
		// The title is built as mall.building.floor, and the building part is dropped when it is "
		// ". For example, mall "A", building "B" and floor "1" give "A.B.1", while no building
		// gives "A.1".
		if(!(Mall_sections_list.Floor_building_names.get(Mall_sections_list.Floor_curentry).equals(" ")))
			temp_text = temp_text.concat(".").concat(Mall_sections_list.Floor_building_names.get(Mall_sections_list.Floor_curentry));
		temp_text = temp_text.concat(".").concat(Mall_sections_list.Floor_names.get(Mall_sections_list.Floor_curentry));

		Mall_floor_mapout.floor_description.setText(temp_text);
		}
	}
	// A default_scale of 0 means no scale is set yet, so it is restored from the activity, using
	// the site scale when in site-map mode.
	if(default_scale == 0)
		{
		default_scale =  MallScoutActivity.default_scale;
		if(site_map_option == true)
			default_scale =  MallScoutActivity.default_site_scale;
		}
	// While a move is pending (move_rowid >= 0), the selected shop is kept so the move can finish
	// after the floor reloads.
	if(move_rowid < 0)
		shop_entry_selected = -1;
	
	current_rectangle_entry = -1;
	current_point_to_point_entry = -1;
	point_to_point_closing_entry = -1;
	extract_shop_items();
	Base_x = Bottom_left_x-Mall_floor_mapout.BUFFER_AXIS;
	Base_y = Bottom_left_y-Mall_floor_mapout.BUFFER_AXIS;
	magnifier = 0;
	// Perimeter rows must be loaded before calculate_nextindex runs over each of the three sets.
	// Each call gets the parallel lists of one set plus its own tag.
	extract_perimeter_info();
	calculate_nextindex(  Draw_perimeter_startX , Draw_perimeter_startY  ,  Draw_perimeter_endX  , Draw_perimeter_endY ,
  	  Draw_perimeter_repeat,  Draw_perimeter_nextSindex  , Draw_perimeter_nextSpoint  , Draw_perimeter_nextEindex  ,
  	  Draw_perimeter_nextEpoint ,  Draw_perimeter_circleIndex, "P");
	calculate_nextindex(  Walk_perimeter_startX , Walk_perimeter_startY  ,  Walk_perimeter_endX  , Walk_perimeter_endY ,
 	  Walk_perimeter_repeat,  Walk_perimeter_nextSindex  , Walk_perimeter_nextSpoint  , Walk_perimeter_nextEindex  ,
 	  Walk_perimeter_nextEpoint ,  Walk_perimeter_circleIndex, "W");
	calculate_nextindex(  Shading_perimeter_startX , Shading_perimeter_startY  ,  Shading_perimeter_endX  ,  Shading_perimeter_endY  ,
	  Shading_perimeter_repeat ,  Shading_perimeter_nextSindex ,  Shading_perimeter_nextSpoint ,  Shading_perimeter_nextEindex ,
	  Shading_perimeter_nextEpoint,  Shading_perimeter_circleIndex, "S"); 
}

}
