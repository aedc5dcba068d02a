package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;
import java.util.ArrayList;

public class Mall_gather extends Activity {
	/**
	 * These path fields are shared static state between all calls. The methods depend on the
	 * values earlier calls left behind, so the calls must not interleave.
	 */
	public static int path_total_distance = 0;
	private static int path_intermediate_rowid = 0;
	private static int path_destination_x = 0;
	private static int path_destination_y = 0;
	public static int path_pathid = 0;
	private static int path_distance_w2d = 0;
	private static int path_offset_x = 0;
	private static int path_offset_y = 0;			
	/**
	 * -1 means no wall is remembered for the last-line test.
	 */
	private static int path_last_line_crossed = -1;
	/**
	 * Leeway used by final_twist for a single crossing. search_in_the_middle uses 300 instead.
	 */
	private static int sense_distance = 500;
	
	
	/* Parts clear_view and clear_view_sub
	 * These modules verify if the intermediate points can see the
	 * destination without crossing a map line.  The routine tests "virtual" lines 
	 * between the source and the destination.  These virtual lines are 
	 * formed in steps of 5mm.  Only lines are tested, no area's.
	 * This means that a store (and it's name) is not necessarily 
	 * in direct sight of the destination intermediate point.   
	 */

	private static int clear_view_sub(int inter_point_x, int inter_point_y, int destination_x, int destination_y, int threshold,
			String type, boolean last_line_test, ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX,
			ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY, ArrayList<Integer> wall_repeat) {
		int count_lines_crossed = 0;
		boolean test_this_line = false;
		boolean line_crossed = false;
		boolean line_is_vertical = false;
		boolean line_is_horizontal = false;
		path_offset_x = 0;
		path_offset_y = 0;
		int point_x = inter_point_x;
		int point_y = inter_point_y;
		int testing_interval = 5;
		int xline = 0;
			
		// Calculate the distance in X and Y axes between the 
		// intermediate point and the destination point.
		//
		int destination_distance_x = destination_x - inter_point_x;
		int destination_distance_y = destination_y - inter_point_y;			
		int distance_t_x = destination_distance_x;
		int distance_t_y = destination_distance_y;
		if (distance_t_x < 0) distance_t_x = -distance_t_x;
		if (distance_t_y < 0) distance_t_y = -distance_t_y;
		
		// Shrink the testing interval until the longest span holds at least 8 steps.
		int step_1_enumerator = 0;
		// Guarantees at least 8 samples along the longest axis. For a span of 30, interval 5 gives
		// 6 steps, 4 gives 7 and 3 gives 10, so the loop stops at 3. A zero span drives the
		// interval below 1, which is clamped to 1 with the count forced to 8, so the loop always
		// ends.
		while (step_1_enumerator < 8){
			if (distance_t_x > distance_t_y) {
				step_1_enumerator = distance_t_x / testing_interval;
			} else {
				step_1_enumerator = distance_t_y / testing_interval;
			}
			if (step_1_enumerator < 8) testing_interval--;
			if (testing_interval < 1) {
				testing_interval = 1;
				step_1_enumerator = 8;
			}
		}
		
		// Too many steps: enlarge the testing interval.
		step_1_enumerator++;
		int step_2_enumerator = 0;
		int step_3_enumerator = 0;
		if (step_1_enumerator > 400){
			step_2_enumerator = step_1_enumerator / 100;
			step_3_enumerator = testing_interval;
			testing_interval = step_3_enumerator * step_2_enumerator;
			if (distance_t_x > distance_t_y) {
				step_1_enumerator = distance_t_x / testing_interval;
			} else {
				step_1_enumerator = distance_t_y / testing_interval;
			}
		}
		
		
		// Minimum distance between shop and  point from where it is possible to see.
		path_distance_w2d = 999999;
		// We start testing if the line on which the intermediate point is, was
		// crossed last time that we were here. So then directly continue 
		// to the next line.
		if ((last_line_test) && (path_last_line_crossed >= 0)){
			line_crossed = test_last_line_crossed(inter_point_x, inter_point_y, destination_x,	
					destination_y, threshold, type, testing_interval, destination_distance_x, 
					destination_distance_y, step_1_enumerator, wall_startX, wall_endX, 
					wall_startY, wall_endY, wall_repeat);
			if (line_crossed) count_lines_crossed++;
		}
		
		// The line of the intermediate point was not crossed or no last line 
		// test was done. Test all the lines.
		if (! line_crossed){

			path_last_line_crossed = -1;
			
			while (xline < step_1_enumerator) {
				for (int i = 0; i < wall_startX.size(); i++) {
				
					String rc = Mall_gather.test_intersecting_line(
							i, 
							inter_point_x, 
							inter_point_y, 
							destination_x, 
							destination_y, 
							type, 
							wall_startX, 
							wall_endX, 
							wall_startY, 
							wall_endY, 
							wall_repeat);	
				
					test_this_line = false;
					line_is_horizontal = false;
					line_is_vertical = false;
					// rc is always three characters: test, horizontal, vertical, each "Y" or "N".
					if (rc.substring(0,1).equals("Y")) test_this_line = true;
					if (rc.substring(1,2).equals("Y")) line_is_horizontal = true;
					if (rc.substring(2,3).equals("Y")) line_is_vertical = true;
				
					if (test_this_line){
				
						line_crossed = false;
				
						// Check if the map line is crossed.
						// If it is an interrupted wall, only the combination of start and 
						// end is valid. All steps in between are not valid. If the 
						// combination start-end is crossed, we call the block vertical or 
						// horizontal.
						if (path_last_line_crossed != i) line_crossed =	is_line_crossed(					
								i,
								point_x,
								point_y,
								testing_interval, 
								destination_x, 
								destination_y,
								line_is_horizontal,
								line_is_vertical,
								wall_startX,
								wall_endX,
								wall_startY,
								wall_endY,
								wall_repeat
							);
					
						if (line_crossed) {
							path_last_line_crossed = i;
							count_lines_crossed++;
					
							// If the block of the line we crossed is vertical, then we leave the virtual
							// test line barring the obstacle from moving in the X direction.
							// The y coordinate remains the best middle point between the 
							// source and destination coordinates.
							distance_t_x = destination_x - point_x;
							distance_t_y = destination_y - point_y;
							if (Map_view.is_line_vertical(i, type)) {
								distance_t_x = (wall_startX.get(i) / Map_view.default_scale) - destination_x;
								distance_t_y = 0;
								path_offset_x = 0;
								path_offset_y = 0;
								if ((wall_startX.get(i) / Map_view.default_scale) > destination_x){
									path_offset_x = 30;
								}	else {
									path_offset_x = -30;
								}
							}
				
							// If the block of the line we crossed is horizontal, then we leave	the 
							// virtual test line barring the obstacle from moving in the Y direction.
							// The x coordinate remains the best middle point between the 
							// source and destination coordinates, which happens to be there already.
							if (Map_view.is_line_horizontal(i, type)) {
								distance_t_y = (wall_startY.get(i) / Map_view.default_scale) - destination_y;
								distance_t_x = 0;
								path_offset_x = 0;
								if ((wall_startY.get(i) / Map_view.default_scale) > destination_y){
									path_offset_y = 30;
								}	else {
									path_offset_y = -30;
								}
							}
				
							if (distance_t_x < 0) distance_t_x =- distance_t_x;
							if (distance_t_y < 0) distance_t_y =- distance_t_y;

							// Setting i past the list end and xline past the step count ends both
							// loops. The point update below still runs once.
							if (count_lines_crossed > threshold){
								i = wall_startX.size();
								xline = step_1_enumerator + 2;
							}
						}
					}
				}
				// The point for the next pass is computed from xline before it is incremented, so
				// the first two passes both sample the intermediate point and the last sample
				// stops one step short of the destination.
				point_x = inter_point_x + (destination_distance_x * xline / step_1_enumerator);
				point_y = inter_point_y + (destination_distance_y * xline / step_1_enumerator);
				xline++;
			}
		}
		
		// This number is zero when the point can see the destination without 
		// crossing a line or one for one time crossing a line and so on. 
		// If last line test and last line crossed are fallen true.
		return count_lines_crossed;
	}
	
	
	/**********************************************************************************
	 * TEST_INTERSECTING_LINE
	 *
	 * Decides if map line i can lie between the intermediate point and the destination.
	 * Returns three characters: test this line (Y/N), line is horizontal (Y/N),
	 * line is vertical (Y/N).
	 *
	 */
	private static String test_intersecting_line(int i, int inter_point_x, int inter_point_y, int destination_x,
			int destination_y, String type, ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX,
			ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY, ArrayList<Integer> wall_repeat) {
		
		int start_lineX = wall_startX.get(i) / Map_view.default_scale;
		int start_lineY = wall_startY.get(i) / Map_view.default_scale;
		int end_lineX = wall_endX.get(i) / Map_view.default_scale;
		int end_lineY = wall_endY.get(i) / Map_view.default_scale;
		int repeat = wall_repeat.get(i);
		
		// An interrupted wall ends after its repeated steps.
		if (repeat > 0) {
			// For an interrupted wall, the end columns hold the step between segments. For
			// example, start 100, step 20 and repeat 3 give an unscaled end of 160.
			end_lineX = (repeat * wall_endX.get(i) + wall_startX.get(i)) / Map_view.default_scale;
			end_lineY = (repeat * wall_endY.get(i) + wall_startY.get(i)) / Map_view.default_scale;
		}
		
		// The ordering gives a bounding box for the side tests below.
		if (start_lineX > end_lineX) {
			int temp_value = start_lineX;
			start_lineX = end_lineX;
			end_lineX = temp_value;
		}
		if (start_lineY > end_lineY) {
			int temp_value = start_lineY;
			start_lineY = end_lineY;
			end_lineY = temp_value;
		}
		
		boolean line_is_horizontal = false;
		boolean line_is_vertical = false;
		boolean test_this_line = true;
		
		if (Map_view.is_line_vertical(i, type)) {
			line_is_vertical = true;
			if ((destination_y < start_lineY && inter_point_y < start_lineY)
					|| (destination_y > end_lineY && inter_point_y > end_lineY)) test_this_line = false;
			// A vertical wall sits at start_lineX. When both points lie on the same side of it, no
			// crossing is possible.
			if ((destination_x > start_lineX && inter_point_x > start_lineX)
					|| (destination_x < start_lineX && inter_point_x < start_lineX)) test_this_line = false;
		}
		
		if (Map_view.is_line_horizontal(i, type)) {
			line_is_horizontal = true;
			if ((destination_x < start_lineX && inter_point_x < start_lineX)
					|| (destination_x > end_lineX && inter_point_x > end_lineX)) test_this_line = false;
			if ((destination_y > start_lineY && inter_point_y > start_lineY)
					|| (destination_y < start_lineY && inter_point_y < start_lineY)) test_this_line = false;
		}
		
		// Both points on the same side of the line's box: no crossing possible.
		if (inter_point_y < start_lineY && inter_point_y < end_lineY 
				&& destination_y < start_lineY && destination_y < end_lineY) test_this_line = false;
		if (inter_point_y > start_lineY && inter_point_y > end_lineY 
				&& destination_y > start_lineY && destination_y > end_lineY) test_this_line = false;
		if (inter_point_x < start_lineX && inter_point_x < end_lineX 
				&& destination_x < start_lineX && destination_x < end_lineX) test_this_line = false;
		if (inter_point_x > start_lineX && inter_point_x > end_lineX 
				&& destination_x > start_lineX && destination_x > end_lineX) test_this_line = false;
		
		String return_code = "Y";
		if (! test_this_line) return_code = "N";
		if (line_is_horizontal) {
			return_code = return_code.concat("Y");
		} else {
			return_code = return_code.concat("N");
		}
		if (line_is_vertical) {
			return_code = return_code.concat("Y");
		} else {
			return_code = return_code.concat("N");
		}
		return return_code;
	}
	
	
	/**********************************************************************************
	 * TEST_LAST_LINE_CROSSED
	 *
	 * Tests only the line that was crossed last time along the virtual line
	 * between the intermediate point and the destination.
	 *
	 */
	private static boolean test_last_line_crossed(int inter_point_x, int inter_point_y, int destination_x,
			int destination_y, int threshold, String type, int local_testing_interval, int destination_distance_x,
			int destination_distance_y, int line_of_sight_iterations, ArrayList<Integer> wall_startX,
			ArrayList<Integer> wall_endX, ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY,
			ArrayList<Integer> wall_repeat) {
		
		boolean line_crossed = false;
		boolean line_is_horizontal = false;
		boolean line_is_vertical = false;
		int point_x = inter_point_x;
		int point_y = inter_point_y;
		
		if (Map_view.is_line_vertical(path_last_line_crossed, type)) line_is_vertical = true;
		if (Map_view.is_line_horizontal(path_last_line_crossed, type)) line_is_horizontal = true;
		
		for (int xline = 0; xline < line_of_sight_iterations; xline++) {
			if (! line_crossed) {
				line_crossed = is_line_crossed(
						path_last_line_crossed,
						point_x,
						point_y,
						local_testing_interval,
						destination_x,
						destination_y,
						line_is_horizontal,
						line_is_vertical,
						wall_startX,
						wall_endX,
						wall_startY,
						wall_endY,
						wall_repeat
					);
				point_x = inter_point_x + (destination_distance_x * xline / line_of_sight_iterations);
				point_y = inter_point_y + (destination_distance_y * xline / line_of_sight_iterations);
			}
		}
		return line_crossed;
	}
	
	
	/**********************************************************************************
	 * IS_LINE_CROSSED
	 *
	 * Walks along map line i and checks if the test point comes within the 
	 * testing interval of it. When crossed, the shortest distance from the 
	 * line to the destination is kept in path_distance_w2d.
	 *
	 */
	private static boolean is_line_crossed(int i, int point_x, int point_y, int local_testing_interval,
			int destination_x, int destination_y, boolean line_is_horizontal, boolean line_is_vertical,
			ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX, ArrayList<Integer> wall_startY,
			ArrayList<Integer> wall_endY, ArrayList<Integer> wall_repeat) {
		
		boolean line_crossed = false;
		int startX = wall_startX.get(i);
		int endX = wall_endX.get(i);
		int startY = wall_startY.get(i);
		int endY = wall_endY.get(i);
		int repeat = wall_repeat.get(i);
		int wall_distance_x = 0;
		int wall_distance_y = 0;
		int restart_x = wall_startX.get(i);
		int restart_y = wall_startY.get(i);
		int wall_iterations = 0;
		
		// A solid wall is walked in scaled unit steps, an interrupted wall in its repeat steps.
		if (repeat == 0) {
			wall_distance_x = (startX - endX) / Map_view.default_scale;
			wall_distance_y = (startY - endY) / Map_view.default_scale;
			if (wall_distance_x < 0) wall_distance_x = -wall_distance_x;
			if (wall_distance_y < 0) wall_distance_y = -wall_distance_y;
			if (wall_distance_x > wall_distance_y) {
				wall_iterations = wall_distance_x;
			} else {
				wall_iterations = wall_distance_y;
			}
			wall_distance_x = endX - startX;
			wall_distance_y = endY - startY;
		} else {
			wall_iterations = repeat;
		}
		
		startX = wall_startX.get(i) / Map_view.default_scale;
		startY = wall_startY.get(i) / Map_view.default_scale;
		int last_distance_x = -1;
		int last_distance_y = -1;
		// The walk takes wall_iterations+1 samples, and each position is updated after the check,
		// so the first two samples are both the wall start.
		wall_iterations = wall_iterations + 1;
		
		for (int xi = 0; xi < wall_iterations; xi++) {
			if (! line_crossed) {
				int distance_x = point_x - startX;
				int distance_y = point_y - startY;
				if (distance_x < 0) distance_x = -distance_x;
				if (distance_y < 0) distance_y = -distance_y;
				
				// A crossing means the test point lies within the interval on both axes at once.
				if ((distance_x < local_testing_interval) && (distance_y < local_testing_interval)) {
					line_crossed = true;
					xi = wall_iterations;
				}
				
				// The last distances are set only at the first sample and never updated, so the
				// stop tests compare against the distance at the wall start.
				if (last_distance_x == -1) last_distance_x = distance_x;
				if (last_distance_y == -1) last_distance_y = distance_y;
				
				// Stop walking once we move away from the test point.
				if (line_is_horizontal && (distance_x > last_distance_x)) xi = wall_iterations;
				if (line_is_vertical && (distance_y > last_distance_y)) xi = wall_iterations;
				if ((repeat > 0) && (distance_x > last_distance_x) && (distance_y > last_distance_y)) xi = wall_iterations;
				
				if (repeat == 0) {
					startX = (wall_distance_x * xi / wall_iterations + restart_x) / Map_view.default_scale;
					startY = (wall_distance_y * xi / wall_iterations + restart_y) / Map_view.default_scale;
				} else {
					startX = (wall_endX.get(i) * xi + restart_x) / Map_view.default_scale;
					startY = (wall_endY.get(i) * xi + restart_y) / Map_view.default_scale;
				}
			}
		}
		
		// This gives the smallest distance from any sampled wall point to the destination. The
		// sentinel test limits it to the first crossing after the reset in clear_view_sub.
		if (line_crossed && (path_distance_w2d == 999999)) {
			int startX2 = wall_startX.get(i) / Map_view.default_scale;
			int startY2 = wall_startY.get(i) / Map_view.default_scale;
			for (int xi2 = 0; xi2 < wall_iterations; xi2++) {
				int line_distance_to_shop = Map_view.calculate_distance(startX2, startY2, destination_x, destination_y);
				if (repeat == 0) {
					startX2 = (xi2 * wall_distance_x / wall_iterations + restart_x) / Map_view.default_scale;
					startY2 = (xi2 * wall_distance_y / wall_iterations + restart_y) / Map_view.default_scale;
				} else {
					startX2 = wall_startX.get(i) / Map_view.default_scale 
							+ wall_endX.get(i) * xi2 / Map_view.default_scale;
					startY2 = wall_startY.get(i) / Map_view.default_scale 
							+ wall_endY.get(i) * xi2 / Map_view.default_scale;
				}
				if (line_distance_to_shop < path_distance_w2d) path_distance_w2d = line_distance_to_shop;
			}
		}
		return line_crossed;
	}
	
	
	/**********************************************************************************
	 * SEARCH_IN_THE_MIDDLE
	 *
	 * The program tries to find an intermediate point where it can see and uses the requested 
	 * shop and a direct line to that shop. If it finds a point it then continues with 
	 * that point as source.
	 *
	 */
	private static boolean search_in_the_middle() {

		Log.i("Mall_gather", "search_in_the_middle. start");
		
		int startX = 0;
		int startY = 0;
		
		int record_rowid = 0;
		String option = "";
		
		boolean shop_found = false;
		int reasons_no_shop = 0;
		
		
		Cursor path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(path_pathid);
			
		if(path_Cursor != null){
				
			path_Cursor.moveToFirst();
			while ( ! path_Cursor.isAfterLast() ){
					
				record_rowid = path_Cursor.getInt(0);
				// Column 0 is the row id, and columns 2 and 3 are the unscaled start coordinates.
				startX = path_Cursor.getInt(2) / Map_view.default_scale;
				startY = path_Cursor.getInt(3) / Map_view.default_scale;
				option = path_Cursor.getString(
							path_Cursor.getColumnIndexOrThrow("mpath_message"));
					
					
				// Looking only between control point and destination shop coordinates. 
				// Other sectors we are not interested in.
				if ((! shop_found) && (option.equals("D"))){
					// Only rows marked "D" are tested. Once a point is accepted, shop_found stops
					// any further tests.
					int lines_crossed = Mall_gather.clear_view(
								startX, 
								startY, 
								path_destination_x, 
								path_destination_y, 
								1, 
								false					
							);
					
					reasons_no_shop = 0;
					if (lines_crossed >  0) reasons_no_shop = 1;
					// A single crossing is tolerated when the crossed wall passes within 300 of
					// the destination. This relies on path_distance_w2d being set during the
					// preceding clear_view call.
					if (lines_crossed == 1) {
						if (path_distance_w2d <= 300) reasons_no_shop =  0;
					}
					if (reasons_no_shop ==  0) {
						// A new intermediate point where we can see both the destination point 
						// and the previous intermediate point is found. 
						// This becomes the new intermediate point. Then we also 
						// delete all that were after this new intermediate point.
						delete_path_records(path_pathid, record_rowid + 1, 999999);
						path_Cursor.moveToLast();
						write_path_record(startX, startY, path_destination_x, path_destination_y, " ");
						shop_found = true;
					}
				}
					
				path_Cursor.moveToNext();
			}
			path_Cursor.close();		
		}

		// If no path candidate or shop was found then the search failed.
		return shop_found;
	}
	
		
	/***************************************************************************
	*
	* final_twist
	*
	***************************************************************************/
	/* Sometimes an intermediate point can see two different options
	 * for a final destination. So it might be that the direct
	 * line to the end destination is then not the best solution
	 */
	private static void final_twist(int search_pathid) {
		
		int record_rowid = 0;
		int startX = 0;
		int startY = 0;
		int endX = 0;
		int endY = 0;
		
		int lines_crossed = 0;
		boolean shortcut_found = false;
		boolean last_record = false;
		
		// If the intermediate shop is not in the draw lists, the destination from earlier calls
		// stays in use.
		int i1 = Map_view.Draw_shop_rowid.indexOf(path_intermediate_rowid);
		if (i1 >= 0) {
			path_destination_x = Map_view.Draw_x.get(i1);
			path_destination_y = Map_view.Draw_y.get(i1);
		}
				
		Cursor path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(search_pathid);
			
		if (path_Cursor != null){
			path_Cursor.moveToFirst();
				
			while ((! path_Cursor.isAfterLast()) ){
						
				if ( ! last_record) {
				
					record_rowid = path_Cursor.getInt(0);
					startX = path_Cursor.getInt(
							path_Cursor.getColumnIndexOrThrow("mpath_startx")) / 
								Map_view.default_scale;
					startY = path_Cursor.getInt(
							path_Cursor.getColumnIndexOrThrow("mpath_starty")) / 
								Map_view.default_scale;
					endX = path_Cursor.getInt(
							path_Cursor.getColumnIndexOrThrow("mpath_endx")) / 
								Map_view.default_scale;
					endY = path_Cursor.getInt(
							path_Cursor.getColumnIndexOrThrow("mpath_endy")) / 
								Map_view.default_scale;
						
					// The record after the one whose end point found a shortcut is the one
					// rewritten to run from its start straight to the destination. If the shortcut
					// is found on the last record, nothing is rewritten.
					if (shortcut_found){
						last_record = true;
					}	else {
							
						// We start with the first leg.
						lines_crossed = Mall_gather.clear_view(
								endX, 
								endY, 
								path_destination_x, 
								path_destination_y, 
								0, 
								false
						);
					
						// Threshold 0 is passed here. One crossing is still accepted when the wall
						// passes within sense_distance of the destination.
						if (lines_crossed == 0) shortcut_found = true;
						if (lines_crossed == 1) {
							if (path_distance_w2d <= sense_distance) shortcut_found = true;
						}
					}
					
					if ((shortcut_found) && (last_record)) {
						update_path_record(record_rowid, startX, startY, path_destination_x, path_destination_y);
						delete_path_records( search_pathid, record_rowid, 99999);
							
						// Jumping to the last row ends the scan after this single rewrite.
						path_Cursor.moveToLast();
						
					}
				}
					
				path_Cursor.moveToNext();
			}
			path_Cursor.close();
		}

		// The total is rebuilt from column 6 of the records that remain after the rewrite and
		// deletion.
		path_total_distance = 0;
		path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(search_pathid);
		if (path_Cursor != null){
			path_Cursor.moveToFirst();
				
			while ((! path_Cursor.isAfterLast()) ){
				path_total_distance = path_total_distance + path_Cursor.getInt(6); //  mpath_distance
				path_Cursor.moveToNext();
			}
			path_Cursor.close();
		}
		
	}
}
