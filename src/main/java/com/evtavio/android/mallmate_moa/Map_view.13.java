package com.evtavio.android.mallmate_moa;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * This class displays the on-screen map.
 */
public class Map_view extends View {

	/**
	 * Output of rotate_values: the screen ends of the last edge converted.
	 */
	private float drawing_startX = 0;
	private float drawing_startY = 0;
	private float drawing_endX = 0;
	private float drawing_endY = 0;
	
	private static String shop_name;
	private int iconid=0;
	private String advert_shop_name="";
	private int endX;
	private int endY;
	
	private static boolean shop_number_view=false;
	private static boolean show_store_names=true;
	public static int default_scale=0;
	private static boolean floor_has_gps_co_ordinates=false;
	private int y_screensize;
	/**
	 * Screen corners collected by draw_rectangles_2, five per rectangle.
	 */
	private static ArrayList<Float> this_rectangle_x;
	private static ArrayList<Float> this_rectangle_y;
	
	private static int shop_entry_selected;
	private static int current_shop_index;

	public static int point_of_view_x;
	public static int point_of_view_y;
	
	public static List<String> Draw_shop_name;
	private static List<String> Draw_shop_number;
	public static ArrayList<Integer> Draw_shop_rowid;
	public static ArrayList<Integer> Draw_x;
	public static ArrayList<Integer> Draw_y;
	public static ArrayList<Integer> Draw_orgx;
	public static ArrayList<Integer> Draw_orgy;
	
	public static List<Float>  Draw_latitude;
	public static List<Float>  Draw_longitude;
	public static List<Float>  Draw_altitude;
	
	public static List<String> Draw_text_colour;
	
	private static int Base_x;
	private static int Base_y;
	private static int ICON_pixelsize;
	private static int cut_rowid;

	private static int rotation_angle;
	private static int move_rowid;

	private static boolean shading_areas_view;
	
    private static Paint diagonal_text;
    private static Paint diagonal_text_large;
    private static Paint large_bold;
    private static Paint small_text;
    private String draw_mode;


	
	/** Adds a rotated rectangle to the path and records the co-ordinates of its corners
	 */
	private void draw_rectangles_2(Path myPath, int startX, int startY, int size_X, int size_Y, int X_multplier,
			int Y_multplier, int rectangle_index) { 

		// B point
		endX = size_Y * Y_multplier * -1 + startX;
		// The corners step diagonally. With start (100,100), size_X 20, size_Y 10 and both
		// multipliers 1, the corners are B (90,110), C (70,90), D (80,80), then back to (100,100).
		// Five points are appended per rectangle, the last repeating the first.
		endY = size_Y * Y_multplier + startY;

		// draw a rectangular polygon
		rotate_values(startX, startY, endX, endY);
		
		myPath.moveTo(drawing_startX, drawing_startY);
		myPath.lineTo(drawing_endX, drawing_endY);
		this_rectangle_x.add(drawing_startX);
		this_rectangle_y.add(drawing_startY);
		this_rectangle_x.add(drawing_endX);
		this_rectangle_y.add(drawing_endY);
		
		float last_x= drawing_endX;
		float last_y = drawing_endY;

		// C point
		int C_pointX = endX + size_X * X_multplier * -1;
		int C_pointY = endY + size_X * X_multplier * -1;

		rotate_values(endX, endY, C_pointX, C_pointY);

		// rotate_values returns a whole edge. The end that matches the last point drawn is already
		// on the path, so the line goes to the other end. The same test follows each later corner.
		if (drawing_startX==last_x && drawing_startY==last_y)
		{
			myPath.lineTo(drawing_endX, drawing_endY);
			last_x = drawing_endX;
			last_y = drawing_endY;
		}
		else
		{
			myPath.lineTo(drawing_startX, drawing_startY);
			last_x = drawing_startX;
			last_y = drawing_startY;
		}
		this_rectangle_x.add(last_x);
		this_rectangle_y.add(last_y);

		// D point
		int D_pointX = C_pointX + size_Y * Y_multplier;
		int D_pointY = C_pointY + size_Y * Y_multplier * -1;

		rotate_values(C_pointX, C_pointY, D_pointX, D_pointY);

		if (drawing_startX==last_x && drawing_startY==last_y)
		{
			myPath.lineTo(drawing_endX, drawing_endY);
			last_x = drawing_endX;
			last_y = drawing_endY;
		}
		else
		{
			myPath.lineTo(drawing_startX, drawing_startY);
			last_x = drawing_startX;
			last_y = drawing_startY;
		}
		this_rectangle_x.add(last_x);
		this_rectangle_y.add(last_y);

		// back to the start point
		rotate_values(D_pointX, D_pointY, startX, startY);
		
		if (drawing_startX==last_x && drawing_startY==last_y)
		{
			myPath.lineTo(drawing_endX, drawing_endY);
			last_x = drawing_endX;
			last_y = drawing_endY;
		}
		else
		{
			myPath.lineTo(drawing_startX, drawing_startY);
			last_x = drawing_startX;
			last_y = drawing_startY;
		}
		this_rectangle_x.add(last_x);
		this_rectangle_y.add(last_y);
	}
	
	private void rotate_values(int x1, int y1, int x2, int y2) {
		
		int position1_x=0;
		int position1_y=0;
		int position2_x=0;
		int position2_y=0;

			// Integer division truncates before the base offset is subtracted, and a default_scale
			// of zero throws ArithmeticException. The Y value is flipped against y_screensize, so
			// a larger map Y lands higher on screen.
			position1_x = (x1/default_scale)- Base_x; 
			position1_y = y_screensize - ((y1/default_scale) - Base_y);
			position2_x = (x2/default_scale)- Base_x; 
			position2_y = y_screensize - ((y2/default_scale) - Base_y);
		
			// Only 90, 180 and 270 change the mapping. Any other angle keeps the unrotated values
			// computed above.
			if (rotation_angle==90){
			position1_x = ((y1/default_scale)* -1) -Base_x; 
			position1_y = y_screensize - (x1/default_scale)+ Base_y;
			position2_x = ((y2/default_scale) * -1) -Base_x; 
			position2_y = y_screensize - (x2/default_scale)+ Base_y;
			}

			if (rotation_angle==180){
			position1_x = ((x1/default_scale) * -1) -Base_x; 
			position1_y = y_screensize - (y1/default_scale) * -1 + Base_y;
			position2_x = ((x2/default_scale) * -1) -Base_x; 
			position2_y = y_screensize - (y2/default_scale) * -1 + Base_y;
			}

			if (rotation_angle==270){
			position1_x = ((y1/default_scale)) -Base_x; 
			position1_y = y_screensize - (x1/default_scale) * -1 + Base_y;
			position2_x = ((y2/default_scale) ) -Base_x; 
			position2_y = y_screensize - (x2/default_scale) * -1 + Base_y;
			}

		// Results are handed back through these fields, so callers must read them straight after
		// each call and before calling again.
		drawing_startX=position1_x;
		drawing_startY=position1_y;
		drawing_endX=position2_x;
		drawing_endY=position2_y;
		
	}
	
	private void text_at_angle(String angle_of_text, Canvas big_map_bitmap,
			int AB_pointX, int AB_pointY, String drawing_option2, int i) {
		
		boolean skip_drawing = false;
		
		boolean show_names = show_store_names;  
		if (current_shop_index == i)
		{
			// if this is currently selected shop then always show name
			show_names = true;
		}
		
		if (shop_number_view==true || shading_areas_view==true){
			
			String number = Draw_shop_number.get(i);
		
			if (number!=null && number.length()>1)
			{
			// This overwrites the shared shop_name, so every later draw in this call uses the
			// numbered text. A number of one character or less is not shown.
			number = "(" + Draw_shop_number.get(i) + ")" + " " + shop_name;
			shop_name = number;
			}

		}



			
		if (current_shop_index == i)
		{
			// The selected shop is promoted to normal-size text so its name is drawn even when its
			// option would hide it.
			if (drawing_option2.equals("N") || drawing_option2.equals("H"))
			{
				drawing_option2 = "Y";
			}
		}
		
			
		// shops that are part of a move or cut operation keep the default colour
		if (move_rowid != Draw_shop_rowid.get(i) && cut_rowid != Draw_shop_rowid.get(i))
		{
		
	    String color_option = Draw_text_colour.get(i);

	    int color = Color.WHITE;

	   if ( color_option.equals("G"))
	     {
	       color = Color.argb(255, 0, 128, 0 );
	     }
	    if ( color_option.equals("R"))
	      {
		      color = Color.RED;
	      }
	   if ( color_option.equals("B"))
	    {
	      color = Color.BLUE;
	     }
       if ( color_option.equals("O"))
        	{
  	        color = Color.argb(255, 255, 128, 0 );
  	      }        
       if ( color_option.equals("N"))
        	{
  	        color = Color.argb(255, 128, 64, 0 );
  	      }

        if (color != Color.WHITE)
        {
            large_bold.setColor(color);
            diagonal_text_large.setColor(color);
            diagonal_text.setColor(color);
            small_text.setColor(color);
        }
        	

		}
		
		// This blue name replaces all other text for the selected shop; skip_drawing stops the
		// angled branches.
		if ((MallScoutActivity.show_shopname_large_text && current_shop_index == i) && draw_mode.equals(" ") && iconid != 47 )
		{
			large_bold.setColor(Color.BLUE);
			big_map_bitmap.drawText(shop_name, AB_pointX+12, AB_pointY+5, large_bold);
			skip_drawing = true;
		}

		boolean draw_advert_icon=false;
		if (shading_areas_view==false)
		{
        for(int ad=0; ad<Specials_display.advertising_shop_name.size(); ad++) {
			
    		String advert_shop_name=Specials_display.advertising_shop_name.get(ad);
			
        	// The comparison length is the shorter of the two names, and the match is
        	// case-insensitive anywhere in the shop name. Advert "Cafe Nero" against shop "cafe"
        	// compares 4 characters and matches at position 0. An empty name gives length 0 and is
        	// skipped.
        	int len = shop_name.length();
        	if (advert_shop_name.length() < len)
        	{
        		len=advert_shop_name.length();
        	}
        if (len > 0)
    	for(int i1=0; i1<=(shop_name.length()-len); i1++) {
                    if(shop_name.regionMatches(true,i1,advert_shop_name,0,len)){
                    	draw_advert_icon=true;
                        // These jumps push both indexes past their bounds and end the two loops at
                        // the first match.
                        i1=i1+shop_name.length();
                        ad=ad+Specials_display.advertising_shop_name.size();
                    }
                }
        }
        }
		
		
		if(iconid==64)
		{
			draw_advert_icon=false;
		}
		
		if (draw_advert_icon==true)
		{
			
			Bitmap advertorig = get_bitmap(R.drawable.icon_red_flag);
			
			Bitmap advertresize = null;
			// Without memory for the scaled flag, only the flag is skipped and the text is still
			// drawn.
			try {
				advertresize = Bitmap.createScaledBitmap(advertorig, ICON_pixelsize, ICON_pixelsize, false);
	        } catch (OutOfMemoryError ome) {
	            Log.e("Map_view", "out of memory error while scaling bitmap:" + ome);
	        }
				if (advertresize!=null){
				big_map_bitmap.drawBitmap(advertresize,AB_pointX,AB_pointY-ICON_pixelsize,null);
				}
		}
			
		int delta=0;
		
		if (iconid != 0)
		{
			// An icon pushes the text a quarter of the icon size away from the point.
			delta = ICON_pixelsize / 4;
			}

		// no angle given: draw the text horizontally at the point
		if (skip_drawing == false && angle_of_text.equals(" ")) {
			
			// substring(0,1) needs a non-empty option. "L" text is drawn even when show_names is
			// false.
			if (drawing_option2.substring(0,1).equals("L"))
			{
				big_map_bitmap.drawText(shop_name, AB_pointX, AB_pointY+5, diagonal_text_large);
			}
			else
			{
			if (show_names==true)
			{
            big_map_bitmap.drawText(shop_name, AB_pointX, AB_pointY+5, diagonal_text);
            }
			}
			skip_drawing = true;
			}

		int width_of_text = (int) diagonal_text.measureText(shop_name);
	
		if (skip_drawing == false && angle_of_text.equals("L")) {
			// The text ends left of the point with a 10% gap. A width of 100 moves X by 110. The
			// width is always taken from diagonal_text here.
			AB_pointX = AB_pointX-width_of_text - (width_of_text /10);

			if (drawing_option2.substring(0,1).equals("L"))
			{
			big_map_bitmap.drawText(shop_name, AB_pointX, AB_pointY+5, large_bold);
			}
			if (show_names==true)
			{
			if (drawing_option2.substring(0,1).equals("S"))
			{
			big_map_bitmap.drawText(shop_name, AB_pointX, AB_pointY+5, small_text);
			}
			if (drawing_option2.substring(0,1).equals("Y"))
			{
            big_map_bitmap.drawText(shop_name, AB_pointX - delta, AB_pointY+5, diagonal_text);
			}
			}
				skip_drawing = true;
		}
		
		if (skip_drawing == false && angle_of_text.equals("R")) {

			skip_drawing = true;
			if (drawing_option2.substring(0,1).equals("L"))
			{
			big_map_bitmap.drawText(shop_name, AB_pointX+12, AB_pointY+5, large_bold);
			}
			if (show_names==true)
			{
			if (drawing_option2.substring(0,1).equals("S"))
			{
			big_map_bitmap.drawText(shop_name, AB_pointX+12, AB_pointY+5, small_text);
			}
			if (drawing_option2.substring(0,1).equals("Y"))
			{
            big_map_bitmap.drawText(shop_name, AB_pointX +12 +delta, AB_pointY+5, diagonal_text);
			}
			}
		}

		
		if (skip_drawing == false) {
			
			// On the angled paths the quarter-icon offset applies whether or not the shop has an
			// icon.
			if (iconid == 0)
			{
				delta = ICON_pixelsize / 4;
			}
			
			Path A1_path = new Path();
			int x_move = shop_name.length() * 10;
			if (drawing_option2.substring(0,1).equals("L"))
			{
			x_move = shop_name.length() * 14;
			}
			if (shop_name.length() < 7)
			{
				x_move = x_move +20;
			}
			if (drawing_option2.substring(0,1).equals("L"))
			{
			width_of_text = (int) large_bold.measureText(shop_name);
			}
			if (drawing_option2.substring(0,1).equals("S"))
			{
			width_of_text = (int) small_text.measureText(shop_name);
			}
			
			// Screen Y grows downward. "A" runs up from above the icon and "B" down from below it.
			// "X"/"Y" start at the point going down-right/up-right. "x"/"y" end at the point,
			// coming from up-left/down-left.
			if (angle_of_text.equals("A")) {
				A1_path.moveTo(AB_pointX, AB_pointY - ICON_pixelsize / 2 + delta );
				A1_path.lineTo(AB_pointX, AB_pointY - ICON_pixelsize / 2 - width_of_text );
				
			    // Alignment stays set on these shared paints for later calls.
			    diagonal_text.setTextAlign(Paint.Align.LEFT);
			    diagonal_text_large.setTextAlign(Paint.Align.LEFT);
			}
			if (angle_of_text.equals("B")) {
				A1_path.moveTo(AB_pointX, AB_pointY + ICON_pixelsize / 1 - delta );
				A1_path.lineTo(AB_pointX, AB_pointY + ICON_pixelsize / 1 + width_of_text );
			}
	
			if (angle_of_text.equals("X")) {
				A1_path.moveTo(AB_pointX, AB_pointY);
				A1_path.lineTo(AB_pointX + width_of_text, AB_pointY + width_of_text);
			}
	
			if (angle_of_text.equals("x")) {
				A1_path.moveTo(AB_pointX - width_of_text, AB_pointY - width_of_text);
				A1_path.lineTo(AB_pointX, AB_pointY);
			}
	

			if (angle_of_text.equals("Y")) {
				A1_path.moveTo(AB_pointX, AB_pointY);
				A1_path.lineTo(AB_pointX + width_of_text, AB_pointY - width_of_text);
			}
	
			if (angle_of_text.equals("y")) {
				A1_path.moveTo(AB_pointX - width_of_text, AB_pointY + width_of_text);
				A1_path.lineTo(AB_pointX, AB_pointY);
			}


			if (drawing_option2.substring(0,1).equals("L"))
			{
				big_map_bitmap.drawTextOnPath(shop_name, A1_path, 0, 0, large_bold);
				}
			if (show_names==true)
			{
			if (drawing_option2.substring(0,1).equals("S"))
			{
				big_map_bitmap.drawTextOnPath(shop_name, A1_path, 0, 0, small_text);
				}
			if (drawing_option2.substring(0,1).equals("Y"))
			{
					big_map_bitmap.drawTextOnPath(shop_name, A1_path, 0, 0, diagonal_text);
					}
			}
		
			A1_path.reset();
			A1_path.close();


			}
		
	    large_bold.setColor(Color.BLACK);
	    diagonal_text_large.setColor(Color.BLACK);
	    diagonal_text.setColor(Color.BLACK);
	    small_text.setColor(Color.BLACK);

		}
	
	private static int find_nearest_wall(int shopx, int shopy, String myorientation) {
		
		int wallx = shopx;
		int wally = shopy;

		// Shop co-ordinates are rotated by the current map angle before the lookup.
		if (rotation_angle==90){
			wally = shopx * -1; 
			wallx = shopy;
		}

		if (rotation_angle==180){
			wallx = shopx * -1; 
			wally = shopy * -1;
		}

		if (rotation_angle==270){
			wally = shopx; 
			wallx = shopy * -1;
		}

		int nearest_wall = Mall_gather.find_nearest_wall(wallx, wally, myorientation);
		
		return nearest_wall;
	}

	private int find_nearest_gps(boolean find_point_of_view, int current_shop_index2)
	{
		// This local shadows the static field. The static selection is not changed here.
		int current_shop_index = -1; // this shop will be the currently selected shop
		
		
		double distance_latitude;
		double distance_longitude;
		float gps_distance;
		
		int x, y;
		int screen_x, screen_y;
		
		ArrayList<Float> nearest_distance = new ArrayList<Float>();
		ArrayList<Float> nearest_latitude = new ArrayList<Float>();
		ArrayList<Float> nearest_longitude = new ArrayList<Float>();
		ArrayList<Integer> nearest_distance_pointer = new ArrayList<Integer>();		
		
		nearest_distance.clear();
		nearest_latitude.clear();
		nearest_longitude.clear();
		nearest_distance_pointer.clear();		


		// used to calculate the bounds of the shops with gps co-ordinates
		double min_latitude = 999999.0;
		double max_latitude = -999999.0;	
		double min_longitude = 999999.0;
		double max_longitude = -999999.0;
		int min_x = 0;
		int max_x = 0;
		int min_y = 0;
		int max_y = 0;
		

		double test_latitude = MallScoutActivity.gps_latitude;
		double test_longitude = MallScoutActivity.gps_longitude;
		double test_altitude = MallScoutActivity.gps_altitude;

		
		// With a shop index given, that shop's stored position replaces the device GPS fix, and
		// the shop itself is left out of the search.
		if (current_shop_index2 >=0  )
		{
			test_latitude = Draw_latitude.get(current_shop_index2);
			test_longitude = Draw_longitude.get(current_shop_index2);
			test_altitude = Draw_altitude.get(current_shop_index2);
		}
		
		if (MallScoutActivity.gps_active==true && floor_has_gps_co_ordinates==true)
		{
		
		for(int i=0; i<Draw_shop_name.size(); i++)
	    {
			// skip the root entry
			if (!Draw_shop_name.get(i).equals(MallScoutActivity.ROOT_NAME))
			{
				// A latitude of exactly 0 marks a shop with no GPS position.
				if (Draw_latitude.get(i)!=0.0f )
				{
					if (current_shop_index2!=i)
					{
			distance_latitude = test_latitude - Draw_latitude.get(i);
			distance_longitude = test_longitude - Draw_longitude.get(i);

			// The bounds take in every GPS shop on the floor, not only the nearest ones.
			if (Draw_longitude.get(i)<min_longitude)
			{
				min_longitude = Draw_longitude.get(i);				
				min_x = Draw_orgx.get(i);
			}
			if (Draw_longitude.get(i)>max_longitude)
			{
				max_longitude = Draw_longitude.get(i);				
				max_x = Draw_orgx.get(i);
			}			


			if (Draw_latitude.get(i)<min_latitude)
			{
				min_latitude = Draw_latitude.get(i);				
				min_y = Draw_orgy.get(i);
			}
			if (Draw_latitude.get(i)>max_latitude)
			{
				max_latitude = Draw_latitude.get(i);				
				max_y = Draw_orgy.get(i);
			}			

			
			if (distance_latitude<0) { distance_latitude = distance_latitude*-1;}
			if (distance_longitude<0) { distance_longitude = distance_longitude*-1;}

			// This is a Manhattan distance in degrees, used only for ranking.
			gps_distance = (float) (distance_longitude + distance_latitude);
			
			if (nearest_distance.size() < 3)
			{
				nearest_distance.add(gps_distance);
				nearest_latitude.add(Draw_latitude.get(i));
				nearest_longitude.add(Draw_longitude.get(i));
				nearest_distance_pointer.add(i);
			}
			
			// A closer shop overwrites whichever kept entry has the largest distance.
			int entry_to_change = -1;
			
			for(int a=0; a<nearest_distance.size(); a++) 
			{
				if (gps_distance < nearest_distance.get(a))
				{
					entry_to_change = a;

					// now find the biggest distance
					 for(int b=0; b<nearest_distance.size(); b++) 
					  {
						 if (nearest_distance.get(b) > nearest_distance.get(entry_to_change))
							 {
							 entry_to_change = b;
							 }
					  }
				}
			}
			
			if (entry_to_change >= 0)
			{
				int old_pointer = nearest_distance_pointer.get(entry_to_change);
				
				nearest_distance.set(entry_to_change, gps_distance);
				nearest_distance_pointer.set(entry_to_change, i);
				nearest_latitude.set(entry_to_change, Draw_latitude.get(i));
				nearest_longitude.set(entry_to_change, Draw_longitude.get(i));
				}

					}	
	            }
			}
	      }
		
		// default_scale cancels out in the end. Shops 0.001 apart in longitude and 200 apart in
		// orgx give 200000 units per degree, so a fix 0.0005 east of a shop lands 100 units from
		// it. The int casts truncate along the way.
		double m_gps = (max_longitude - min_longitude);  // gps 'y'
		int x_pixels = (max_x - min_x) * default_scale;
		x_pixels = (int) (x_pixels/m_gps); // pixels per unit of longitude
		
		double c_gps = (max_latitude - min_latitude);  // gps 'x'
		int y_pixels = (max_y - min_y) * default_scale;
		y_pixels = (int) (y_pixels / c_gps); // pixels per unit of latitude
		
		if (x_pixels<0){x_pixels*=-1;}
		if (y_pixels<0){y_pixels*=-1;}

		
		int total_x = 0;
		int total_y = 0;
		double gps_diff, gps_new;
		int pixel_diff;
		int x2, y2;
		int nearest_pointer;
		
	    
		for(int a=0; a<nearest_distance.size(); a++) 
		{
			// for each one of the nearest shops
			// calculate a position and add it to the totals for the average
			
		nearest_pointer = nearest_distance_pointer.get(a);
		gps_diff = test_longitude - nearest_longitude.get(a);  // gps 'y'
		gps_new = gps_diff * x_pixels;
		pixel_diff = (int) (gps_new / default_scale);

		x2 = Draw_orgx.get(nearest_pointer) + pixel_diff;
		total_x = total_x +  x2;


		gps_diff = test_latitude - nearest_latitude.get(a);  // gps 'x'
		gps_new = gps_diff * y_pixels;
		pixel_diff = (int) (gps_new / default_scale);
		
		y2 = Draw_orgy.get(nearest_pointer) + pixel_diff;
		total_y = total_y +  y2;

		}


		float smallest_distance=999999.0f;
		
		if (nearest_distance.size()>0)
		{
		for(int a=0; a<nearest_distance.size(); a++) 
		{
			if (nearest_distance.get(a) < smallest_distance)
			{
				// Strict less-than keeps the first of equal distances.
				current_shop_index = nearest_distance_pointer.get(a);  // now select just one
				smallest_distance = nearest_distance.get(a);
			}
			
			nearest_pointer = nearest_distance_pointer.get(a);
		}
		
		
		if (find_point_of_view==true)
		{
		// The point of view is the average of the per-shop estimates. It is saved only if it
		// passes the distance check; otherwise -1 is returned.
		total_x = total_x / nearest_distance.size();
		total_y = total_y / nearest_distance.size();

		
		// check the calculated location is near the first of the nearest shops
		
		nearest_pointer = nearest_distance_pointer.get(0);
		x = Draw_orgx.get(nearest_pointer);
		y = Draw_orgy.get(nearest_pointer);
		screen_x = x / default_scale;
		screen_y = y / default_scale;
		
		
		int distance = calculate_distance(total_x, total_y, screen_x, screen_y);

		if (distance < 100000)
		{
			// close enough, so set point of view to here
		point_of_view_x = total_x;
   		point_of_view_y = total_y;
		
		save_point_of_view();
		}
		else
		{
			current_shop_index = -1;
		}
		
		}
		
		}
		}
	return current_shop_index;
	}

	
	private void find_nearest_shop()
	{

		current_shop_index = -1;  // this shop will be the currently selected shop
		// An explicit selection wins over proximity.
		if (shop_entry_selected>=0){
			current_shop_index = shop_entry_selected;
		}
		else
		{
		// Shops 99999 or more away by Manhattan distance are never chosen. With none in range the
		// index stays -1 and the activity's current shop is left unchanged.
		int shortest_distance = 99999;
		int this_distance = 0;
		 
	    for(int i=0; i<Draw_shop_name.size(); i++)
	    {
			// skip the root entry
			if (!Draw_shop_name.get(i).equals(MallScoutActivity.ROOT_NAME))
			{
			// distance from the point of view to this shop
			this_distance = point_of_view_x - Draw_x.get(i);
			   if (this_distance < 0){this_distance=this_distance*-1;}
			int this_distance_y = point_of_view_y - Draw_y.get(i);			   
			   if (this_distance_y < 0){this_distance_y=this_distance_y*-1;}
			   this_distance = this_distance + this_distance_y;

			   if (this_distance < shortest_distance)
			   {
				   shortest_distance=this_distance;
				  	MallScoutActivity.current_shop_name = Draw_shop_name.get(i);
					MallScoutActivity.current_shop_rowid = Draw_shop_rowid.get(i);
					current_shop_index = i;
			   }
			}
		}
		}
	}
}
