package com.evtavio.android.mallmate_moa;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class Map_view extends View {

	//Scale used to convert stored co-ordinates to screen co-ordinates
	public static int default_scale = 0;

	/**
	 * Output of calculate_alignment: "L", "R", "A" or "B" beside straight walls, "x", "X", "y" or
	 * "Y" beside diagonal ones.
	 */
	private static String shop_position = " ";

	//Threshold of proximity for deciding if a shop is near a line
	public static int sense_distance = 500;
	//Wall perimeter line arrays
	public static ArrayList<Integer> Draw_perimeter_startX;
	public static ArrayList<Integer> Draw_perimeter_startY;
	public static ArrayList<Integer> Draw_perimeter_endX;
	public static ArrayList<Integer> Draw_perimeter_endY;
	/**
	 * A non-zero repeat means endX/endY hold one step, not an end point; the line ends at start +
	 * step * repeat.
	 */
	public static ArrayList<Integer> Draw_perimeter_repeat;

	//Shading perimeter line arrays
	private static ArrayList<Integer> Shading_perimeter_startX;
	private static ArrayList<Integer> Shading_perimeter_startY;
	private static ArrayList<Integer> Shading_perimeter_endX;
	private static ArrayList<Integer> Shading_perimeter_endY;
	private static ArrayList<Integer> Shading_perimeter_repeat;
	/**
	 * Index of the side that follows each shading line in its loop; convert_to_rectangle_45 reads
	 * it.
	 */
	private static ArrayList<Integer> Shading_perimeter_nextEindex;

	//Whether a shop is within the proximity distance of a drawing line
	public static boolean shop_within_range = false;

	//Rotation for viewing source
	private static int rotation_angle = 0;

	//Start position - top left
	public static int point_of_view_x = 0;
	public static int point_of_view_y = 0;

	//Shop label arrays
	public static List<String> Draw_shop_name;
	public static ArrayList<Integer> Draw_x;
	public static ArrayList<Integer> Draw_y;
	public static ArrayList<Integer> Draw_orgx;
	public static ArrayList<Integer> Draw_orgy;
	public static List<String> Draw_text_align;

	//Pan adjustment
	private static int Base_x = 0;
	private static int Base_y = 0;

	//Categories database keys and names lists
	private static List<String> Categories_names;
	private static ArrayList<Integer> Categories_rowid;
	private static ArrayList<Integer> Categories_iconid;

	private String pinch_zoom = " "; //zoom status (zoom in/ zoom out)
	private int pinch_speed = 1; //zoom speed


	//screen y size
	private int y_screensize;

	private float drawing_startX = 0;
	private float drawing_startY = 0;
	private float drawing_endX = 0;
	private float drawing_endY = 0;
	private int startX;
	private int startY;
	private int endX;
	private int endY;
	private int repeat;

	private static float event_distance = 0;

	private GestureDetector gestures;
	
	private String BUTTON_ZOOMIN;
	private String BUTTON_ZOOMOUT;
	
	/**
	 * Static, so the touch state is shared by every Map_view instance.
	 */
	private static int ontouch_state = 0; //0 = none; 1=pan, 2=zoom

	/**
	 * Recalculate drawing line points given rotation angle
	 */
	private void drawline_rotate_values(int i, ArrayList<Integer> Draw_perimeter_startX, 
			ArrayList<Integer> Draw_perimeter_endX, 
			ArrayList<Integer> Draw_perimeter_startY, 
			ArrayList<Integer> Draw_perimeter_endY,
			ArrayList<Integer> Draw_perimeter_repeat) {
		
		
		
		// Results go to the drawing_* fields, not a return value, so callers read them right after
		// this call. Each co-ordinate is integer-divided by default_scale before offsets apply,
		// e.g. 1234 / 10 gives 123.
		int original_startX = Draw_perimeter_startX.get(i);
		int original_startY = Draw_perimeter_startY.get(i);
		int original_endX = 0;
		int original_endY = 0;
		int repeat = Draw_perimeter_repeat.get(i);

		//end point is stored directly only if not part of repeat sequence
		if (repeat == 0) {
			drawing_endX = Draw_perimeter_endX.get(i);
			drawing_endY = Draw_perimeter_endY.get(i);
			original_endX = (int) drawing_endX;
			original_endY = (int) drawing_endY;
		}

		//Portrait (default);
		drawing_startX = (original_startX / default_scale) - Base_x;
		drawing_startY = y_screensize - ((original_startY / default_scale) - Base_y);
		drawing_endX = (original_endX / default_scale) - Base_x;
		drawing_endY = y_screensize - ((original_endY / default_scale) - Base_y);
		//Rotated 90 (swaps X and Y)
		if (rotation_angle == 90) {
			drawing_startX = (original_startY / default_scale) * -1 - Base_x;
			drawing_startY = y_screensize - (original_startX / default_scale) + Base_y;
			drawing_endX = (original_endY / default_scale) * -1 - Base_x;
			drawing_endY = y_screensize - (original_endX / default_scale) + Base_y;

		}


		//Inverted Portrait nb this inverts y screen size as well to avoid y being off
		if (rotation_angle == 180) {
			drawing_startX = (original_startX / default_scale) * -1 - Base_x;
			drawing_endX = (original_endX / default_scale) * -1 - Base_x;
			drawing_startY = y_screensize - (original_startY / default_scale) * -1 + Base_y;
			drawing_endY = y_screensize - (original_endY / default_scale) * -1 + Base_y;
		}
		//Rotated 270 (swaps X and Y, inverts y)
		if (rotation_angle == 270) {
			drawing_startX = (original_startY / default_scale) - Base_x;
			drawing_startY = y_screensize - (original_startX / default_scale) * -1 + Base_y;
			drawing_endX = (original_endY / default_scale) - Base_x;
			drawing_endY = y_screensize - (original_endX / default_scale) * -1 + Base_y;
		}


		if ((repeat != 0)) {
			// Step times repeat is the full offset; e.g. start (1000, 2000), step (100, -100),
			// repeat 3 ends at (1300, 1700), drawn 30 pixels right of the start at scale 10.
			int drawing_endX2 = (Draw_perimeter_endX.get(i) * repeat);
			int drawing_endY2 = (Draw_perimeter_endY.get(i) * repeat);

			//portrait (default);
			drawing_endX = drawing_startX + (drawing_endX2 / default_scale);
			drawing_endY = y_screensize - ((original_startY + drawing_endY2) / default_scale) + Base_y;
			// The unscaled end point is rebuilt so the rotated blocks below can reuse the
			// straight-line formulas.
			original_endX = original_startX + drawing_endX2;
			original_endY = original_startY + drawing_endY2;

			//Inverted Portrait
			if (rotation_angle == 180) {

				drawing_startX = (original_startX / default_scale) * -1 - Base_x;
				drawing_endX = (original_endX / default_scale) * -1 - Base_x;
				drawing_startY = y_screensize - (original_startY / default_scale) * -1 + Base_y;
				drawing_endY = y_screensize - (original_endY / default_scale) * -1 + Base_y;
			}


			//Rotated 90 (swaps X and Y)
			if (rotation_angle == 90) {

				drawing_endX = (original_endY / default_scale) * -1 - Base_x;
				drawing_startY = y_screensize - (original_startX / default_scale) + Base_y;

				drawing_startX = (original_startY / default_scale) * -1 - Base_x;
				drawing_endY = y_screensize - (original_endX / default_scale) + Base_y;
			}
			//Rotated 270 (swaps X and Y, inverts y)
			if (rotation_angle == 270) {

				drawing_endX = (original_endY / default_scale) - Base_x;
				drawing_startX = (original_startY / default_scale) - Base_x;

				drawing_startY = y_screensize - (original_startX / default_scale) * -1 + Base_y;
				drawing_endY = y_screensize - (original_endX / default_scale) * -1 + Base_y;
			}

		}

	}

	/**
	 * Convert a four sided shading path into a rectangle, if its sides allow it
	 */
	private boolean convert_to_rectangle(ArrayList<Integer> Shading_path_index, int colour_code) {
	
		// Only the first four entries of Shading_path_index are read, so it needs at least four.
		// Returns false and draws nothing when a side is diagonal without a repeat.
		boolean shape_converted = false;
		boolean rectangle_90 = true;
		boolean rectangle_45 = false;
		// These seeds assume co-ordinates lie within plus or minus 999999.
		int lowest_x = 999999;
		int lowest_y = 999999;
		int highest_x = -999999;
		int highest_y = -999999;
		int perimeter_index;
		for (int i=0;i<4;i++) {
			perimeter_index = Shading_path_index.get(i);
			int start_x = Shading_perimeter_startX.get(perimeter_index);
			int start_y = Shading_perimeter_startY.get(perimeter_index);
			int end_x = Shading_perimeter_endX.get(perimeter_index);
			int end_y = Shading_perimeter_endY.get(perimeter_index);
			//repeated (diagonal) sides mark the shape as a 45 degree rectangle
			if (Shading_perimeter_repeat.get(perimeter_index)>0) {
				rectangle_90 = false;
				rectangle_45 = true;
			}
			if ((start_x != end_x) && (start_y != end_y)) {
				rectangle_90 = false;
			}
			if (start_x < lowest_x) lowest_x = start_x;
			if (end_x < lowest_x) lowest_x = end_x;
			if (start_y < lowest_y) lowest_y = start_y;
			if (end_y < lowest_y) lowest_y = end_y;
			if (start_x > highest_x) highest_x = start_x;
			if (end_x > highest_x) highest_x = end_x;
			if (start_y > highest_y) highest_y = start_y;
			if (end_y > highest_y) highest_y = end_y;
			
		}
		if (rectangle_90) {
			// Spans count cells of default_scale; e.g. x from 1000 to 3000 at scale 10 gives 200.
			int span_x = (highest_x - lowest_x) / default_scale;
			int span_y = (highest_y - lowest_y) / default_scale;
			create_rectangle(lowest_x, lowest_y, default_scale, default_scale, span_x, span_y, colour_code, 0);
			shape_converted = true;
		} 
		if (rectangle_45) {
			shape_converted = convert_to_rectangle_45(Shading_path_index, colour_code);
		}
		return shape_converted;
	}
	
	/**
	 * Convert a four sided diagonal shading path into a 45 degree rectangle
	 */
	private boolean convert_to_rectangle_45(ArrayList<Integer> Shading_path_index, int colour_code) {
		// Sides must pair up by repeat count; e.g. repeats 3, 5, 3, 5 pass, while 3, 5, 3, 4 fail
		// and nothing is drawn.
		boolean shape_converted = true;
		
		//each side's repeat count must match that of another side
		int perimeter_index; 
		int repeat;
		for (int i=0;i<4;i++) {
			perimeter_index = Shading_path_index.get(i);
			repeat = Shading_perimeter_repeat.get(perimeter_index);
			boolean match_found = false;
			for (int i_check=0;i_check<4;i_check++) {
				if (i_check != i) {
					int perimeter_index_check = Shading_path_index.get(i_check);
					if (Shading_perimeter_repeat.get(perimeter_index_check).equals(repeat)) {
						match_found = true;
					}
				}
			}
			if (!match_found) {
				shape_converted = false;
			}
		}
		if (shape_converted) {
			// Relies on Shading_perimeter_nextEindex linking the first side to the side that
			// starts where it ends.
			int begin_loop = Shading_path_index.get(0); //first side in the loop, as it is ordered
			int next_line = Shading_perimeter_nextEindex.get(begin_loop); //next line which should start at endX of the initial line
			int subtype = 2;
			// Steps whose x and y share a sign run NE/SW (subtype 1); opposite signs give subtype
			// 2.
			if ( (Shading_perimeter_endX.get(begin_loop) > 0) && (Shading_perimeter_endY.get(begin_loop) > 0) ||
					(Shading_perimeter_endX.get(begin_loop) < 0) && (Shading_perimeter_endY.get(begin_loop) < 0))  
			{
				subtype = 1; //NE/SW diagonal
			} 
			int direction = Shading_perimeter_startX.get(next_line) - Shading_perimeter_startX.get(begin_loop);
			int multiplier_x = 1;
			if (direction<0) multiplier_x = -1;
			// This reduces to repeat * endY of the next side, so only the sign of its y step sets
			// multiplier_y.
			direction = (Shading_perimeter_startY.get(next_line) + (Shading_perimeter_repeat.get(next_line) * Shading_perimeter_endY.get(next_line)) 
					-  Shading_perimeter_startY.get(next_line));
			int multiplier_y = 1;
			if (direction<0) multiplier_y = -1;
			// The absolute x step is used as both cell width and height.
			int scale = Shading_perimeter_endX.get(begin_loop);
			if (scale<0) scale = scale * -1;
			if (subtype ==1) {
				create_rectangle(Shading_perimeter_startX.get(begin_loop), Shading_perimeter_startY.get(begin_loop), scale, scale, (Shading_perimeter_repeat.get(begin_loop) * multiplier_x), (Shading_perimeter_repeat.get(next_line) * multiplier_y), colour_code, subtype);
			} else {
				// Subtype 2 swaps the two counts and negates both.
				create_rectangle(Shading_perimeter_startX.get(begin_loop), Shading_perimeter_startY.get(begin_loop), scale, scale, (Shading_perimeter_repeat.get(next_line) * multiplier_y * -1), (Shading_perimeter_repeat.get(begin_loop) * multiplier_x * -1), colour_code, subtype);
			}
		}
		return shape_converted;
		
	}
	

	/**
	 * 
	 * Calculate left or right position of text
	 * 
	 */
	public static void calculate_alignment(int i) {
		
		shop_within_range = false;
		// Shadows the static field: the distance checks below use this fixed 500, while
		// calculate_align2 receives Map_view.sense_distance.
		int sense_distance = 500;

		//shop must not have user-set alignment for finding directions 
		if (Draw_text_align.get(i).equals(" ")) {
			int closest_distance = 9999999;
			shop_position = "R"; //default
			int distance = 0;
			String orientation = " ";
			int sectionStartX;
			int sectionStartY;
			int sectionEndX;
			int sectionEndY;
			int repeat;
			boolean inline;
			// Draw_orgx/orgy are multiplied by default_scale to match the stored units of the wall
			// arrays.
			int shop_drawnorgX = Draw_orgx.get(i) * default_scale;
			int shop_drawnorgY = Draw_orgy.get(i) * default_scale;

		
			boolean scale_in_mm = MallScoutActivity.scale_in_mm;
			//Orient text right or left depending on wall orientation, if wall nearby. Use drawn wall co-ordinates for this.
			for (int i2 = 0; i2 < Draw_perimeter_startX.size(); i2++) {
				sectionStartX = Draw_perimeter_startX.get(i2);
				sectionStartY = Draw_perimeter_startY.get(i2);
				sectionEndX = Draw_perimeter_endX.get(i2);
				sectionEndY = Draw_perimeter_endY.get(i2);
				repeat = Draw_perimeter_repeat.get(i2);
				inline = false;
				if (repeat != 0) {
					int nextpointX = sectionEndX;
					int nextpointY = sectionEndY;
					int startpointX = sectionStartX;
					int startpointY = sectionStartY;
					orientation = "NW";
					//compass orientation (if two diagonals)
					if (((sectionEndX > 0) && (sectionEndY > 0)) || ((sectionEndX < 0) && (sectionEndY < 0))) {
						orientation = "NE";
					}
					int section_orgx = 0;
					// closest_distance carries across all walls, so only a wall nearer than every
					// earlier one changes the position.
					for (int i3 = 0; i3 < repeat; i3++) {
						{
							distance = calculate_distance(shop_drawnorgX / default_scale, shop_drawnorgY / default_scale, sectionStartX / default_scale, sectionStartY / default_scale);
							if (distance < closest_distance) {
								closest_distance = distance; 
								section_orgx = sectionStartX;
								inline = true;
							}
						}
						sectionStartX = startpointX + (nextpointX * i3);
						sectionStartY = startpointY + (nextpointY * i3);

						if (closest_distance < sense_distance) {
							if (inline) {
								if (!shop_within_range) {
									shop_within_range = true;
								}
							}
						}
					}
					if (closest_distance < sense_distance) {
						if (inline) {
							shop_within_range = true;
							if (section_orgx > shop_drawnorgX) {
								//square shape with red dot on left 
								if (orientation.equals("NE")) {
									shop_position = "x"; //interpreted as left and lower
								} else {
									shop_position = "y"; //interpreted as left and higher
								}
							} else {
								//square shape with red dot on right
								if (orientation.equals("NE")) {
									shop_position = "X"; //interpreted as right and bottom
								} else {
									shop_position = "Y"; //interpreted as right and higher
								}
							}
						}
					}

				} else {

					// Ordering the ends lets the range checks below use start < shop < end.
					if (sectionStartX > sectionEndX) {
						int temp = sectionStartX;
						sectionStartX = sectionEndX; 
						sectionEndX = temp;
					}
					if (sectionStartY > sectionEndY) {
						int temp = sectionStartY;
						sectionStartY = sectionEndY; 
						sectionEndY = temp;
					}
					//determines if shop position is left of line
					boolean shop_position_left = calculate_align2(shop_drawnorgX, shop_drawnorgY, sectionStartX, sectionEndX, sectionStartY, sectionEndY, Map_view.sense_distance);
					// "L" here is set without updating closest_distance, so a later nearer wall
					// can still replace it.
					if (shop_position_left) shop_position = "L";

					//Horizontal line
					if ((sectionStartY == sectionEndY) && (sectionStartX < shop_drawnorgX) && (sectionEndX > shop_drawnorgX)) {//corridor
						distance = calculate_distance(shop_drawnorgX / default_scale, shop_drawnorgY / default_scale, shop_drawnorgX / default_scale, sectionStartY / default_scale);
						if (distance < closest_distance) {
							closest_distance = distance; 
							if (closest_distance < sense_distance) {
								if (shop_drawnorgY < sectionStartY) {
									shop_position = "B";
								} else {
									shop_position = "A";
								}
							}
						}
					}

					//Vertical line
					if ((sectionStartX == sectionEndX) && (sectionStartY < shop_drawnorgY) && (sectionEndY > shop_drawnorgY)) {//corridor
						distance = calculate_distance(shop_drawnorgX / default_scale, shop_drawnorgY / default_scale, sectionStartX / default_scale, shop_drawnorgY / default_scale);
						if (distance < closest_distance) {
							closest_distance = distance; 
							if (closest_distance < sense_distance) {
								if (shop_drawnorgX < sectionStartX) {
									shop_position = "L";
								} else {
									shop_position = "R";
								}
							}
						}
					}


				}   		

			}

		} else {
			shop_position = Draw_text_align.get(i);
			shop_within_range = true;			
		}

		// Any code not listed below becomes " " when rotation_angle is non-zero.
		String new_position = " ";
		//Rotate shop align to fit new orientation
		if (rotation_angle == 90) {
			if (shop_position.equals("L")) {
				new_position = "B";
			} else if (shop_position.equals("R")) {
				new_position = "A";
			} else if (shop_position.equals("A")) {
				new_position = "L";
			} else if (shop_position.equals("B")) {
				new_position = "R";
			}  else if (shop_position.equals("x")) {
				new_position = "y";
			} else if (shop_position.equals("X")) {
				new_position = "Y";
			} else if (shop_position.equals("y")) {
				new_position = "X";
			} else if (shop_position.equals("Y")) {
				new_position = "x";
			} 
		} 
		if (rotation_angle == 180) {
			if (shop_position.equals("L")) {
				new_position = "R";
			} else if (shop_position.equals("R")) {
				new_position = "L";
			} else if (shop_position.equals("A")) {
				new_position = "B";
			} else if (shop_position.equals("B")) {
				new_position = "A";
			} else if (shop_position.equals("x")) {
				new_position = "X";
			} else if (shop_position.equals("X")) {
				new_position = "x";
			} else if (shop_position.equals("y")) {
				new_position = "Y";
			} else if (shop_position.equals("Y")) {
				new_position = "y";
			}  		
		} 
		if (rotation_angle == 270) {
			if (shop_position.equals("L")) {
				new_position = "A";
			} else if (shop_position.equals("R")) {
				new_position = "B";
			} else if (shop_position.equals("A")) {
				new_position = "R";
			} else if (shop_position.equals("B")) {
				new_position = "L";
			} else if (shop_position.equals("x")) {
				new_position = "Y";
			} else if (shop_position.equals("X")) {
				new_position = "y";
			} else if (shop_position.equals("y")) {
				new_position = "x";
			} else if (shop_position.equals("Y")) {
				new_position = "X";
			}  		
		} 
		if (rotation_angle != 0) shop_position = new_position;
	}


	/**
	 * 
	 * Determines if the shop lies just left of a vertical line, and marks whether it is in range of the line
	 */
	private static boolean calculate_align2(int shop_x, int shop_y, int startX, int endX, int startY, int endY, int sense_distance) {
		// Only ever sets shop_within_range to true; calculate_alignment clears it first. Expects
		// startX <= endX and startY <= endY; both ends are inclusive.
		boolean shop_position_left = false;

		//red dot gap is compensated by 1/10th if mm scale
		int red_dot_gap = 30 * default_scale; //determines if point is within red_dot area
		if (MallScoutActivity.scale_in_mm) red_dot_gap = 30 * default_scale / 10;

		int shop_to_l = (shop_x - startX) / default_scale;
		int shop_to_a = (shop_y - startY) / default_scale;
		if (shop_to_l < 0) shop_to_l = shop_to_l * -1;
		if (shop_to_a < 0) shop_to_a = shop_to_a * -1;
		//determines if shop is in sensing range of line
		if (startX == endX) {//vertical line
			if ((shop_to_l <= sense_distance/default_scale) && (shop_y >= startY) && (shop_y <= endY)) {
				shop_within_range = true;
			}
		} else { //horizontal line
			if ((shop_to_a <= sense_distance/default_scale) && (shop_x >= startX) && (shop_x <= endX)) {
				shop_within_range = true;
			}        			
		}
		if (shop_x < startX) {
			//left of vertical line, within red dot gap and between its y end points
			if (((startX - red_dot_gap) <= shop_x) && (startX == endX)) {
				if ((startY <= shop_y) && (endY >= shop_y)) {
					shop_position_left = true;
				}
			}
		}
		return shop_position_left;
	}

	/**
	 * Find the nearest shop above the given one, within a horizontal range; -1 if none
	 */

	private int distance_last_shop(int i) {
		// Only shops with a strictly smaller Draw_y and an x gap under 1500 / default_scale (150
		// at scale 10) qualify; ties keep the lowest index. The root shop always gets -1.
		int distance_compare = 9999999;
		int distance_x = 0;
		int distance_y = 0;
		int compare_index = -1;
		if (!Draw_shop_name.get(i).equals(MallScoutActivity.ROOT_NAME)) {			
			for (int i2=0;i2 < Draw_shop_name.size();i2++) {
				if (i2 != i) {
					//record difference in point position
					distance_x = (Draw_x.get(i) - Draw_x.get(i2));
					if (distance_x < 0) distance_x = distance_x * -1;

					distance_y = (Draw_y.get(i) - Draw_y.get(i2));
					if (distance_y < 0) distance_y = distance_y * -1;

					//find shortest distance (excluding the root)
					if ((Draw_y.get(i2) < Draw_y.get(i)) && (distance_compare > distance_y) && 
							((distance_x) < 1500 / default_scale)) {
						compare_index = i2;
						distance_compare = distance_y;
					}

				}
			}
		}
		return compare_index;
	}
   
	/**
	 * Retrieve icon related to category 
	 */
	public static int get_category_icon(int category) {
		// 0 means no category matched.
		int category_icon = 0;
		int v = Categories_rowid.indexOf(category); 
		if (v >= 0) {
			category_icon = Categories_iconid.get(v);
		}
		return category_icon;
	}

	/**
	 * Retrieve name of category 
	 */
	private String get_category_name(int category) {
		// " " means no category matched.
		String category_name = " ";
		int v = Categories_rowid.indexOf(category); 
		if (v >= 0) {
			category_name = Categories_names.get(v);
		}
		return category_name;
	}

	/**
	 * Pinch zoom in and out feature. 
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// The gesture detector sees every event first and its result is returned, so the pinch
		// handling below never decides whether an event is consumed.
		boolean retVal = gestures.onTouchEvent(event);
		// ACTION_MASK strips the pointer index so multi-touch actions match these cases.
		switch(event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN : 
				// Fingers closer than 50 pixels don't start a zoom.
				event_distance = calc_distance(event);
				if (event_distance > 50f) {
					ontouch_state = 2;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				ontouch_state = 1;
				break;
			// Lifting any finger ends pan and zoom; panning resumes only on the next ACTION_DOWN.
			case MotionEvent.ACTION_UP : 
			case MotionEvent.ACTION_POINTER_UP : 
				ontouch_state = 0;
				break;
			case MotionEvent.ACTION_MOVE : 
				if (ontouch_state == 1) {
					

				} else if (ontouch_state == 2) {
					float newDist = calc_distance(event);
					if (newDist > 50f) {
						// event_distance is not updated during the move, so speed grows with the
						// total spread since the second finger landed.
						pinch_speed = (int)(newDist - event_distance);
						pinch_zoom = BUTTON_ZOOMIN;
						if (pinch_speed < 0) {
							pinch_zoom = BUTTON_ZOOMOUT; //zoom in or out
							pinch_speed = pinch_speed * -1;
						}    						
						// Spread is taken relative to screen height: 200 pixels on an 800 pixel
						// screen gives 2. Integer division turns spreads under a tenth of the
						// screen into 0; the cap is 10, becoming 70 with the mm scale.
						pinch_speed = (int)(pinch_speed * 10 / y_screensize);
						if (pinch_speed > 10) pinch_speed = 10;
						if (MallScoutActivity.scale_in_mm) pinch_speed = pinch_speed * 7;
						invalidate();
					}
				}
				break;
		}
		return retVal;
	}
	
	/**
	 * Needs at least two pointers; only called after ACTION_POINTER_DOWN or while zooming.
	 */
	private float calc_distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	
	
	//String -> int. Remove any text from the number
	private int pack(String s) {
		// Keeps everything up to the last digit, then reads the first token as an int: "12a" gives
		// 12. "Unit 5" gives -1 because the first token is "Unit". No digits or an int overflow
		// also give -1.
		String s2 = " ";
		int int_number = -1;
		for (int x = 0; x < s.length(); x++) {
			if ((s.substring(x, x + 1).matches("[0-9]"))) {
				s2 = s.substring(0, x + 1);
			}
		}
		Scanner pack = new Scanner(s2);
		if (pack.hasNextInt()) {
			int_number = pack.nextInt();
		}
		pack.close();    	

		return int_number;
	}

	private static void save_point_of_view() {
		// The in-memory floor lists are updated before the database, both at Floor_curentry, which
		// must be a valid index.
		Mall_sections_list.Floor_point_of_view_x.set(Mall_sections_list.Floor_curentry, point_of_view_x);
		Mall_sections_list.Floor_point_of_view_y.set(Mall_sections_list.Floor_curentry, point_of_view_y);
		Mall_sections_list.Point_of_view_floor = Mall_sections_list.Floor_curentry;
		MallScoutActivity.mDbHelper.update_section_defaultX(Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry), point_of_view_x, point_of_view_y);
	}
	

}
