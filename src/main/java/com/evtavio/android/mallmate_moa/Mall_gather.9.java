package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * All route state is static and shared, so only one route computation can run at a time, and these
 * fields carry over between runs unless reset.
 */
public class Mall_gather extends Activity {
	
	public static int path_total_distance = 0;

	private static boolean path_destination_found = false;
	private static  int path_nearest_destination_wall = -1;
	private static int path_destination_x = 0;
	private static int path_destination_y = 0;
	private static int path_wall_current_x = 0;
	private static int path_wall_current_y = 0;
	private static int path_last_stub_x = 0;
	private static int path_last_stub_y = 0;
	private static int path_next_line_index = 0;
	private static String path_next_line_pos = " ";
	private static int path_last_line_crossed = -1;
	private static int path_intermediate_x;
	private static int path_intermediate_y;
	
    /**
     * Parallel lists that share an index: distance, vehicle rowid and floor rowid of each exit.
     */
    public static ArrayList<Integer> path_car_exit_distance = new ArrayList<Integer>();
	public static ArrayList<Integer> path_car_exit_rowid = new ArrayList<Integer>();
	public static ArrayList<Integer> path_car_exit_floorid = new ArrayList<Integer>();
	
	private static int path_nearest_wall = -1;
	private static List<String> path_try_source_name = new LinkedList<String>();
	private static ArrayList<Integer> path_try_source_distance = new ArrayList<Integer>();
	private static ArrayList<Integer> path_floor_chain = new ArrayList<Integer>();

	private static List<String> path_option_escalator_pointing_bwd = new LinkedList<String>();
	private static List<String> path_option_escalator_pointing_fwd = new LinkedList<String>();
	private static ArrayList<Integer> path_option_floor_rowid = new ArrayList<Integer>();
	private static ArrayList<Integer> path_option_distance = new ArrayList<Integer>();
	
	private static List<String> path_dest_name = new LinkedList<String>();
	private static ArrayList<Integer> path_dest_distance = new ArrayList<Integer>();
	
	/**
	 * Index-aligned with path_final_list_floor_rowid. They are replaced together only when a
	 * shorter route is found.
	 */
	public static List<String> path_final_list_escalators = new LinkedList<String>();
	public static ArrayList<Integer> path_final_list_floor_rowid = new ArrayList<Integer>();
	
	private static int path_intermediate_shortest_distance = 0;
	private static int path_segment_distance = 0;

	private static Calendar mCalendar = null;
	private static SimpleDateFormat current_time = null;
    /**
     * "kk" is the 1–24 hour, so midnight formats as 24, not 00. The result is 14 digits.
     */
    private static String date_format = "yyyyMMddkkmmss";
	

	// Create the first straight fragment after the "JUMP" off the perimeter wall.
	
	  private static void add_1st_wall (int i, String dir) {
		  int temp_wall_x = 0;
		  int temp_wall_y = 0;
		  int x = 0;
		  int y = 0;
		  int gap_x = 0;
		  int gap_y = 0;
		  int temp_gap = 999999;
		  String text = " ";
		  
		  x = Map_view.Walk_perimeter_startX.get(i);
		  y = Map_view.Walk_perimeter_startY.get(i);
		  
		  int repeat_iterator = Map_view.Walk_perimeter_repeat.get(i);
		  int temp_dist = 0;
		  if (repeat_iterator > 0) {
			  	for (int ii=0; ii<repeat_iterator; ii++) {
			  		temp_dist = Map_view.calculate_distance( path_intermediate_x, path_intermediate_y,
			  				x / Map_view.default_scale, y / Map_view.default_scale);
			  		if (temp_dist < temp_gap) {
			  			temp_gap = temp_dist;
			  			temp_wall_x = x;
			  			temp_wall_y = y;
			  		}
					// With repeat > 0, endX/endY are step offsets. The loop keeps the step point
					// closest to the walk point, and the first one wins on a tie.
					x = x + Map_view.Walk_perimeter_endX.get(i);
					y = y + Map_view.Walk_perimeter_endY.get(i);
			  	}
		  		} else {
		  			// An unrepeated wall is met square on. A vertical wall keeps its own x and the
		  			// walker's y, and otherwise the reverse. Both are in scaled units.
		  			if (Map_view.is_line_vertical(i, "W")) {
		  				temp_wall_x = Map_view.Walk_perimeter_startX.get(i);
		  				temp_wall_y = path_intermediate_y * Map_view.default_scale;
		  			} else {
		  				temp_wall_x = path_intermediate_x * Map_view.default_scale;
		  				temp_wall_y = Map_view.Walk_perimeter_startY.get(i);
		  			}
		  		}
		  
		  gap_x = temp_wall_x - (path_intermediate_x * Map_view.default_scale);
		  if (gap_x == 0 ) {
		  gap_x = 1;
		  }
		  // Stops the jump short of the wall by 15%. For example, a gap of 200 becomes 170 and
		  // -200 becomes -170. A zero gap is forced to 1 first, and 1 - 1*15/100 stays 1, so the
		  // jump always moves at least one scaled unit.
		  gap_x = gap_x - (gap_x * (15 * 1)/100);
		  gap_y = temp_wall_y - (path_intermediate_y * Map_view.default_scale);
		  if (gap_y == 0 ) {
		  gap_y = 1;
		  }
		  gap_y = gap_y - (gap_y * (15 * 1)/100);
		  
		  path_wall_current_x = (path_intermediate_x * Map_view.default_scale) + gap_x; 
		  path_wall_current_y = (path_intermediate_y * Map_view.default_scale) + gap_y; 

		  Log.i ("Mall_gather", "writing JUMP line");
		  write_path_record (path_intermediate_x, path_intermediate_y, 
				  path_wall_current_x / Map_view.default_scale, 
				  path_wall_current_y / Map_view.default_scale, 
				  text);
		  
		  // Assigns rather than adds, so any earlier total is discarded and the total starts with
		  // the jump segment.
		  path_total_distance = path_segment_distance;
		  
		  // The cast binds to path_wall_current_x alone, and the division truncates toward zero.
		  path_intermediate_x = (int) path_wall_current_x / Map_view.default_scale;
		  path_intermediate_y = (int) path_wall_current_y / Map_view.default_scale;
		  
		  // If on the same wall as destination, draw a straight line and finish off.
		  
		  if (path_nearest_wall == path_nearest_destination_wall)  {
					Log.i ("Mall_gather", "writing normal line (dest)");
			  write_path_record (path_intermediate_x, path_intermediate_y, 
			  			path_destination_x , path_destination_y , "D");
			  		path_destination_found = true;
		  } else {

			  path_next_line_pos = Map_view.Walk_perimeter_nextEpoint.get(i);
			  if (dir.equals("F")) {
				  path_next_line_pos = Map_view.Walk_perimeter_nextSpoint.get(i);
			  };
			  
			  
	  		// Initial walk along the wall, in the given direction.
			  
			  boolean ret_code = add_a_wall (i, dir);
			  
			  int x2 = Map_view.Walk_perimeter_endX.get(i);
			  int y2 = Map_view.Walk_perimeter_endY.get(i);
			  if (repeat_iterator > 0) {
				  x2 = Map_view.Walk_perimeter_startX.get(i) +
				  Map_view.Walk_perimeter_endX.get(i) *
					  Map_view.Walk_perimeter_repeat.get(i);
				  y2 = Map_view.Walk_perimeter_startY.get(i) +
				  Map_view.Walk_perimeter_endY.get(i) *
					  Map_view.Walk_perimeter_repeat.get(i);
				  
			  }
			  
			  int x1 = Map_view.Walk_perimeter_startX.get(i);
			  int y1 = Map_view.Walk_perimeter_startY.get(i);
			  if (!ret_code) {
				  x1 = Map_view.Walk_perimeter_startX.get(i);
				  y1 = Map_view.Walk_perimeter_startY.get(i);
			  }
			  
			  if (ret_code) {
				  path_next_line_index = Map_view.Walk_perimeter_nextEindex.get(i);
				  path_next_line_pos = Map_view.Walk_perimeter_nextEpoint.get(i);
			  } else {
				  path_next_line_index = Map_view.Walk_perimeter_nextSindex.get(i);
				  path_next_line_pos = Map_view.Walk_perimeter_nextSpoint.get(i);
			  }
		  }
		  Log.i ("Mall_gather", "end of add_1st_wall");
		  };
		  
		  
	// Fragment of perimeter wall. Walks along the wall to the next line's point;
	// returns true if the wall was walked forwards, false if in reverse.
		  
		private static boolean add_a_wall (int j, String dir) {		    

			Map_view.log_a_walk("add_a_wall", j);
			int x1 = 0;
			int y1 = 0;
			int x2 = 0;
			int y2 = 0;
			boolean ret_code = true;
			String text = " ";
			String new_dir = "R";
				  
			x1 = Map_view.Walk_perimeter_startX.get(j);
			y1 = Map_view.Walk_perimeter_startY.get(j);
			x2 = Map_view.Walk_perimeter_endX.get(j);
			y2 = Map_view.Walk_perimeter_endY.get(j);
			int repeat_iterator = Map_view.Walk_perimeter_repeat.get(j);
			if (repeat_iterator > 0) {
			  x2 = Map_view.Walk_perimeter_startX.get(j) +
					  Map_view.Walk_perimeter_endX.get(j) *
			  		Map_view.Walk_perimeter_repeat.get(j);
			  y2 = Map_view.Walk_perimeter_startY.get(j) +
					  Map_view.Walk_perimeter_endY.get(j) *
				  		Map_view.Walk_perimeter_repeat.get(j);
			}
			x1 = x1 / Map_view.default_scale; 
			y1 = y1 / Map_view.default_scale; 
		  
		  // If the walk currently stands near the start of this wall, walk it forwards.
		  
		  if (x1 - 5 <= path_wall_current_x / Map_view.default_scale
				  && x1 + 5 >= path_wall_current_x / Map_view.default_scale
				  && y1 - 5 <= path_wall_current_y / Map_view.default_scale
				  && y1 + 5 >= path_wall_current_y / Map_view.default_scale) {
			  new_dir = "F";
			  x1 = Map_view.Walk_perimeter_startX.get(j);
			  y1 = Map_view.Walk_perimeter_startY.get(j);
			  if (Map_view.Walk_perimeter_repeat.get(j) > 0) {
				  x2 = Map_view.Walk_perimeter_startX.get(j) +
						  Map_view.Walk_perimeter_endX.get(j) *
						  Map_view.Walk_perimeter_repeat.get(j);
				  y2 = Map_view.Walk_perimeter_startY.get(j) +
						  Map_view.Walk_perimeter_endY.get(j) *
						  Map_view.Walk_perimeter_repeat.get(j);
			  } else {
				  x2 = Map_view.Walk_perimeter_endX.get(j);
				  y2 = Map_view.Walk_perimeter_endY.get(j);
			  }
		  }
		  // A caller direction of "R" flips the direction found from position.
		  if (dir.equals("R")) {
			  if (new_dir.equals("R")) {
				  new_dir = "F";
			  } else {
				  new_dir = "R";
			  }
		  }


		  // A forward walk continues onto the line linked at this wall's end point, and a reverse
		  // walk onto the line linked at its start.
		  if (new_dir.equals("F")) {
			  path_next_line_index = Map_view.Walk_perimeter_nextEindex.get(j);
			  path_next_line_pos = Map_view.Walk_perimeter_nextEpoint.get(j);
		  } else {
			  path_next_line_index = Map_view.Walk_perimeter_nextSindex.get(j);
			  path_next_line_pos = Map_view.Walk_perimeter_nextSpoint.get(j);
		  }
		  
		  if (path_next_line_pos.equals("S")) {
			  path_wall_current_x = Map_view.Walk_perimeter_startX.get(path_next_line_index);
			  path_wall_current_y = Map_view.Walk_perimeter_startY.get(path_next_line_index);
		  } else {
			  path_wall_current_x = Map_view.Walk_perimeter_endX.get(path_next_line_index);
			  path_wall_current_y = Map_view.Walk_perimeter_endY.get(path_next_line_index);
			  int repeat_iterator1 = Map_view.Walk_perimeter_repeat.get(path_next_line_index);
			  if (repeat_iterator1 > 0) {
				  // For a repeated line, endX/endY are a per-step offset, not an end point. For
				  // example, start 100, step 20 and repeat 3 end at 160.
				  path_wall_current_x = Map_view.Walk_perimeter_startX.get(path_next_line_index) +
					  Map_view.Walk_perimeter_endX.get(path_next_line_index) *
					  repeat_iterator1;
				  path_wall_current_y = Map_view.Walk_perimeter_startY.get(path_next_line_index) +
					  Map_view.Walk_perimeter_endY.get(path_next_line_index) *
					  repeat_iterator1;
			  }
		  }
		  
		  text = " ";
		  if (path_nearest_destination_wall == j) text = "D";

		  boolean dest_found = write_path_record (path_intermediate_x, path_intermediate_y, 
				  path_wall_current_x / Map_view.default_scale, 
				  path_wall_current_y / Map_view.default_scale, text);
		  // Adds this segment to the running total. add_1st_wall assigns rather than adds, so
		  // every walk's total starts from its jump.
		  path_total_distance = path_total_distance + path_segment_distance;
		  
		  path_intermediate_x = (int) path_wall_current_x / Map_view.default_scale;
		  path_intermediate_y = (int) path_wall_current_y / Map_view.default_scale;

		  // Once the destination is reached, the walk point is taken back to the last stub and not
		  // left at the wall end.
		  if (dest_found) {
			  path_intermediate_x = path_last_stub_x;
			  path_intermediate_y = path_last_stub_y;
			  path_destination_found = true;
		  }  
		  
		  
		  
		  ret_code = true;
		  // false tells the caller the wall was walked in reverse, so it follows the start-side
		  // link.
		  if (new_dir.equals("R")) ret_code = false;
	  	  
		  return ret_code;
			  
		  };

		// Try every combination of connectors along the floor chain, starting from each
		// source connector, and keep the shortest route that reaches the destination floor.
	  private static void floor_combinations (int source_floor_rowid, int dest_floor_rowid) {

		  ArrayList<String> path_shortlist_escalators = new ArrayList<String>();
		  ArrayList<Integer> path_shortlist_floor_rowid = new ArrayList<Integer>();
		  ArrayList<Integer> path_shortlist_distance = new ArrayList<Integer>();
		 
		  ArrayList<Integer> path_restart_point = new ArrayList<Integer>();
		  ArrayList<String>  path_restart_escalator = new ArrayList<String>();
		  
		    path_restart_point.clear();
		    path_restart_escalator.clear();
		  	for (int tt = 0; tt < path_floor_chain.size(); tt++) {
		  		path_restart_point.add (0);
		  		path_restart_escalator.add(" ");
		  	}
				  			
		  for (int x=0; x<path_try_source_name.size(); x++){
			  
			  path_shortlist_escalators.clear();
			  path_shortlist_floor_rowid.clear();
			  path_shortlist_distance.clear();
			  path_shortlist_escalators.add(path_try_source_name.get(x) );
			  path_shortlist_floor_rowid.add(Mall_sections_list.Floor_rowid.get(source_floor_rowid));
			  path_shortlist_distance.add(path_try_source_distance.get(x));
			  
			  String next_escalator = path_try_source_name.get(x);
			  
			  // Slot 0 must exist, so path_floor_chain needs at least one floor. The restart lists
			  // are sized from it above.
			  path_restart_escalator.set(0,next_escalator);
			  path_restart_point.set(0, 0);

			  int wkpt_floor = 0;
			  
			  boolean done_so_restart = false;
			  boolean is_on_floor = false;
			  
			  while (wkpt_floor >= 0) {
			  is_on_floor = false;
			  
			  
			  int wkpt_floor_act = path_floor_chain.get(wkpt_floor);
			  final int wkpt_floor_rowid = Mall_sections_list.Floor_rowid.get(wkpt_floor_act);
  				int checker = path_restart_point.get(wkpt_floor).intValue(); 
  				  for (int xx = checker; xx  < path_option_escalator_pointing_bwd.size(); xx++){
				  
  					  done_so_restart = false;
					  is_on_floor = false;
					  
					  // Drop the shortlist entries beyond the current floor
					  int delete_point = (wkpt_floor * 2) + 1;
					  while (path_shortlist_distance.size() > delete_point) {
						  path_shortlist_distance.remove(delete_point);
						  path_shortlist_floor_rowid.remove(delete_point);
						  path_shortlist_escalators.remove(delete_point);
					  }
					  
					  String escalator_to_find = path_restart_escalator.get(wkpt_floor);
					  int idx = -1;

						  if (wkpt_floor_rowid == path_option_floor_rowid.get(xx)) {
							  if (path_option_escalator_pointing_bwd.get(xx).equals(escalator_to_find)) {
								  idx = xx;
							  }
						  }
					  
					  if (idx >= 0) {
						  path_shortlist_distance.add(path_option_distance.get(idx));
						  path_shortlist_distance.add(0);
						  path_shortlist_floor_rowid.add(wkpt_floor_rowid);
						  path_shortlist_floor_rowid.add(wkpt_floor_rowid);
						  path_shortlist_escalators.add(path_option_escalator_pointing_bwd.get(idx));
						  path_shortlist_escalators.add(path_option_escalator_pointing_fwd.get(idx));
						  
						  escalator_to_find = path_option_escalator_pointing_fwd.get(idx);
						  
						  // Records where this floor matched. Backtracking adds one to it, so the
						  // floor later resumes at the next option rather than repeating this one.
						  path_restart_point.set(wkpt_floor,xx);
						  
						  for (int yy = 0; yy < path_dest_name.size(); yy++) {
							  if (path_dest_name.get(yy).equals(escalator_to_find)) {

								  is_on_floor = true;
								  path_shortlist_distance.add(path_dest_distance.get(yy));
								  path_shortlist_floor_rowid.add(Mall_sections_list.Floor_rowid.get(dest_floor_rowid));
								  path_shortlist_escalators.add(escalator_to_find);
								  
								  boolean below_max_distance = check_intermediate_distance (
					  					path_shortlist_escalators,
					  					path_shortlist_distance,
					  					path_shortlist_floor_rowid);
								  // A destination match that does not improve the best total ends
								  // the scan of destination names for this connector.
								  if (!below_max_distance) yy = yy + 9999;
							  };
						  };
				  
						  if (!is_on_floor) {
							  if (path_floor_chain.size() > wkpt_floor + 1){
								  wkpt_floor++;
								  path_restart_escalator.set (wkpt_floor,escalator_to_find);
								  path_restart_point.set (wkpt_floor, 0);
								  // Forces the option loop to end so the outer loop restarts on
								  // the next floor of the chain. done_so_restart stops the
								  // step-back below from running.
								  xx = path_option_escalator_pointing_bwd.size();
								  done_so_restart = true;
							  }
						  }
						  
					  }
				  }
				  // Nothing left on this floor: step back and resume the previous floor at its next option
				  if (!done_so_restart) {
					  // Steps back one floor and advances its restart point. Floors whose options
					  // are used up are skipped, and the search for this source ends when the
					  // index falls below 0.
					  wkpt_floor--;
				  boolean found = false;
				  while (wkpt_floor >=0 && !found) {
					  path_restart_point.set(wkpt_floor, path_restart_point.get(wkpt_floor).intValue() + 1);
					  
					  if (path_option_escalator_pointing_bwd.size() > path_restart_point.get(wkpt_floor).intValue()) {
						  found = true;
					  } else {
						  wkpt_floor--;
					  }
				  }
				  }
				  
			  }
			  
			  

		  }
		  };

		  // Keep the shortlisted route if it is shorter than the best one found so far.
		  
		  private static boolean check_intermediate_distance (
				  ArrayList<String> temp_array_escalators,
				  ArrayList<Integer> temp_array_distance,
				  ArrayList<Integer> temp_array_floor_rowid) {

			  int temp_distance = 0;
			  boolean ret_code = false;
			  
			  for (int y=0; y < temp_array_escalators.size(); y++) {
				  temp_distance = temp_distance + temp_array_distance.get(y);
			  }
			  
			  // Only a strictly smaller total replaces the best route, so ties keep the earlier
			  // one. path_intermediate_shortest_distance must be raised above any real total
			  // before a search. At 0, no non-negative total is ever accepted.
			  if (temp_distance < path_intermediate_shortest_distance) {
				  path_intermediate_shortest_distance = temp_distance;
				  
				  path_final_list_escalators.clear();
				  path_final_list_floor_rowid.clear();
				  
				  for (int y = 0; y < temp_array_escalators.size() ; y++) {
					  path_final_list_escalators.add(temp_array_escalators.get(y));
					  path_final_list_floor_rowid.add(temp_array_floor_rowid.get(y));
				  }
				  
				  Log.w ("Mall_gather", "*** FINAL DISTANCE:" + path_intermediate_shortest_distance);
				  
				  list_escalators_selected ();
				  
				  ret_code = true;
			  }
			  
			  

			  return ret_code;
				  
			  
		  };

		  // Check whether the escalator at the given index is allowed by the flags
		  // passed in: S (stairs), L (lift) or E (escalators), combined (i.e. "SLE").
		  // Exits and floor switches always qualify. In addition, a connector only
		  // qualifies if another entry has the same name.
		  
		  private static boolean does_escalator_qualify (int xz, String flags) {
			  
			  boolean ret_code = false;
			  String item_flag = " ";
			  int item_category = Map_view.Escalator_list_category.get(xz);

			  for (int z = 0; z < flags.length(); z++) {
				  item_flag = flags.substring(z, z + 1);
				  if (item_flag.equals("E")) {
					  if (item_category == Map_view.escalator_up_rowid ||
							  item_category == Map_view.escalator_down_rowid ||
							  item_category == Map_view.escalator_rowid) {
						  ret_code = true;
					  }
				  }
				  
				  if (item_flag.equals("L")) {
					  if (item_category == Map_view.lift_rowid) {
						  ret_code = true;
					  }
				  }

				  if (item_flag.equals("S")) {
					  if (item_category == Map_view.stairs_rowid) {
						  ret_code = true;
					  }
				  }

				  if (item_category == Map_view.exit_rowid ||
						  item_category == Map_view.exit_metro_rowid ||
						  item_category == Map_view.exit_street_rowid ||
						  item_category == Map_view.exit_park_rowid ||
						  item_category == Map_view.floor_switch_rowid) {
					  ret_code = true;
				  }
				  
				  // Look for another entry with the same name
				  
				  boolean is_good = false;
					for (int xx=0; xx < Map_view.Escalator_list_names.size(); xx++) {
		
						  if (!Map_view.Escalator_list_rowid.get(xx).equals(Map_view.Escalator_list_rowid.get(xz))) {
								if (Map_view.Escalator_list_names.get(xx).equals(Map_view.Escalator_list_names.get(xz))) {
					 					   is_good = true;
								}
						  }
							}
				  // The name check runs on every flag and overrides any match, so even exits and
				  // floor switches fail without a second entry of the same name and a different
				  // rowid. An empty flags string never enters the loop and returns false.
				  if (!is_good) {
					  ret_code = false; 
				  }
				  
			  }
			  
			  
			  return ret_code;
		  };

		  
			// Work out if point is on right or left of diagonal line
			
			private static String diagonal_LR (int p, int pX, int pY) {
				  String ret_value = " ";
				  
				  int x1 = 0;
				  int y1 = 0;
				  int highest_Y = 0;
				  int lowest_Y = 0;
				  int gap_y = 0;
				  int temp_distance_y = 999999;
				  int temp_x = 0;
				  
				  x1 = Map_view.Draw_perimeter_startX.get(p);
				  y1 = Map_view.Draw_perimeter_startY.get(p);
				  lowest_Y = Map_view.Draw_perimeter_startY.get(p); 
				  highest_Y = Map_view.Draw_perimeter_startY.get(p) +  
					  Map_view.Draw_perimeter_endY.get(p) * Map_view.Draw_perimeter_repeat.get(p);
				  
				  if (highest_Y < lowest_Y) {
				  	int temp_swapper = highest_Y;
				  	highest_Y = lowest_Y;
				  	lowest_Y = temp_swapper;
				  }

				  // Points outside the wall's vertical span get " ", neither side. The swap above
				  // lets walls drawn upward work too.
				  if (pY >= lowest_Y / Map_view.default_scale &&
						  pY <= highest_Y / Map_view.default_scale) {
					  
					  for (int x=0; x <Map_view.Draw_perimeter_repeat.get(p); x++) {
							gap_y = y1 / Map_view.default_scale - pY;
							if (gap_y < 0) {
								gap_y = gap_y * -1;
							}
							if (gap_y < temp_distance_y) {
								temp_distance_y = gap_y;
								temp_x = x1;
							}
							x1 = x1 + Map_view.Draw_perimeter_endX.get(p);
							y1 = y1 + Map_view.Draw_perimeter_endY.get(p);
					  };
					  
					  // The side is judged against the step nearest pY in height. A point directly
					  // on it counts as "R". With repeat 0 the loop never runs and temp_x stays 0.
					  if (pX >= temp_x  / Map_view.default_scale) {
						  ret_value = "R";
					  } else {
						  ret_value = "L";
					  }
				  }
				 
				  
				  
				  return ret_value;
			  }

			// If vehicle rowid already listed, substitute the shortest distance.
			private static  void save_closest_distance(int distance, int vehicle_rowid, int floor_rowid) {
			boolean replace = false;
			int curr_distance = 0;
			
			for (int i = 0; i < path_car_exit_rowid.size(); i++) {
				if (path_car_exit_rowid.get(i).equals(vehicle_rowid)) {
					replace = true;
					curr_distance = path_car_exit_distance.get(i);
					// Only a positive, smaller distance replaces the stored one. A first sighting
					// is appended whatever its value, including 0.
					if (curr_distance > distance && distance > 0) {
						path_car_exit_rowid.set(i,vehicle_rowid);
						path_car_exit_distance.set(i,distance);
						path_car_exit_floorid.set(i, floor_rowid);
					}
				}
			}
			
			// The three car-exit lists are only ever appended together, so one index refers to the
			// same exit in each.
			if (!replace) {
				path_car_exit_rowid.add(vehicle_rowid);
				path_car_exit_distance.add(distance);
				path_car_exit_floorid.add (floor_rowid);
			}
		};
		

		// Work out what floor records to use and forget the last line crossed.
		private static void extract_floor() {
			Map_view.extract_floor();
			// A crossed-line index is not carried over into the newly chosen floor records.
			path_last_line_crossed = -1;
		}
		

		// Work out positions on the map.
		private static void work_out_positions() {
			Map_view.work_out_positions();
		}
		
		// Get the current time as a timestamp string.
		private static String get_time () {
            mCalendar = Calendar.getInstance();
            current_time = new SimpleDateFormat(date_format);
            final String current_date = current_time.format(mCalendar.getTime());
            return current_date;
		}
		

}
