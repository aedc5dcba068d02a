package com.evtavio.android.mallmate_moa;

import android.view.View;

import java.util.ArrayList;

/**
 * Holds map lines for three layers (perimeter "P", walking "W", shading "S") in static lists, and
 * works out how lines join at their ends.
 */
public class Map_view extends View {

	private static boolean walking_view = false;
	private static boolean shading_areas_view = false;
	private static boolean normal_view = true;

	/**
	 * Must be set to a non-zero value before any line search, since locate_next_line_sub divides
	 * by it. calculate_distance multiplies by it.
	 */
	public static int default_scale = 0;

	private static int current_nearest_wall = 0;

	// position for the nextline_index
	public static String nextline_index_pos = " ";

	/**
	 * "S" or "E" for which end of the found line matched, "" when none was found.
	 */
	private static String next_line_point = "";

	// MAP DATA (LINE COORDINATES)
	// normal lines
	public static ArrayList<Integer> Draw_perimeter_startX;
	public static ArrayList<Integer> Draw_perimeter_startY;
	public static ArrayList<Integer> Draw_perimeter_endX;
	public static ArrayList<Integer> Draw_perimeter_endY;
	/**
	 * Parallel lists: index i in every list of a layer describes the same line. When repeat is
	 * above 0, endX/endY hold a step, not an absolute end point.
	 */
	public static ArrayList<Integer> Draw_perimeter_repeat;
	public static ArrayList<Integer> Draw_perimeter_nextSindex;
	public static ArrayList<String> Draw_perimeter_nextSpoint;
	public static ArrayList<Integer> Draw_perimeter_nextEindex;
	public static ArrayList<String> Draw_perimeter_nextEpoint;
	private static ArrayList<Integer> Draw_perimeter_subtype;

	// walking lines
	public static ArrayList<Integer> Walk_perimeter_startX;
	public static ArrayList<Integer> Walk_perimeter_startY;
	public static ArrayList<Integer> Walk_perimeter_endX;
	public static ArrayList<Integer> Walk_perimeter_endY;
	public static ArrayList<Integer> Walk_perimeter_repeat;
	public static ArrayList<Integer> Walk_perimeter_nextSindex;
	public static ArrayList<String> Walk_perimeter_nextSpoint;
	public static ArrayList<Integer> Walk_perimeter_nextEindex;
	public static ArrayList<String> Walk_perimeter_nextEpoint;
	private static ArrayList<Integer> Walk_perimeter_subtype;
	// shading area lines
	private static ArrayList<Integer> Shading_perimeter_startX;
	private static ArrayList<Integer> Shading_perimeter_startY;
	private static ArrayList<Integer> Shading_perimeter_endX;
	private static ArrayList<Integer> Shading_perimeter_endY;
	private static ArrayList<Integer> Shading_perimeter_repeat;
	private static ArrayList<Integer> Shading_perimeter_nextSindex;
	private static ArrayList<String> Shading_perimeter_nextSpoint;
	private static ArrayList<Integer> Shading_perimeter_nextEindex;
	private static ArrayList<String> Shading_perimeter_nextEpoint;

	private int startX;
	private int startY;
	private int endX;
	private int endY;
	private int repeat;

	/**
	 * "V" follows the current view flags; "P", "S" and "W" pick a layer directly; any other value
	 * gives false. Walk, shade and norm are checked in that order, so with both walking and
	 * shading views on, the shading result is returned.
	 */
	public static boolean is_line_vertical(int wall_number, String tpe) {

		boolean is_vertical = false;
		boolean walk = false;
		boolean shade = false;
		boolean norm = false;

		if (tpe.equals("V")) {
			if (walking_view)
				walk = true;
			if (shading_areas_view)
				shade = true;
			if (!walking_view && !shading_areas_view)
				norm = true;
		}

		if (tpe.equals("P"))
			norm = true;
		if (tpe.equals("S"))
			shade = true;
		if (tpe.equals("W"))
			walk = true;

		// WALK
		if (walk)
			is_vertical = is_line_vertical_sub(wall_number,
					Walk_perimeter_startX, Walk_perimeter_endX,
					Walk_perimeter_startY, Walk_perimeter_endY,
					Walk_perimeter_repeat);

		// SHADE
		if (shade)
			is_vertical = is_line_vertical_sub(wall_number,
					Shading_perimeter_startX, Shading_perimeter_endX,
					Shading_perimeter_startY, Shading_perimeter_endY,
					Shading_perimeter_repeat);

		// NORM
		if (norm)
			is_vertical = is_line_vertical_sub(wall_number,
					Draw_perimeter_startX, Draw_perimeter_endX,
					Draw_perimeter_startY, Draw_perimeter_endY,
					Draw_perimeter_repeat);

		return is_vertical;
	}

	// sub method
	private static boolean is_line_vertical_sub(int wall_number,
			ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX,
			ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY,
			ArrayList<Integer> wall_repeat) {
		boolean is_vertical = false;

		// An out-of-range index gives false instead of throwing. Only lines with repeat 0 count,
		// since a repeated line's end fields hold a step, not an end point.
		if (wall_number >= 0 && wall_number < wall_startX.size()) {
			if (wall_repeat.get(wall_number).equals(0))
				if (wall_startX.get(wall_number).equals(
						wall_endX.get(wall_number)))
					is_vertical = true;
		}

		return is_vertical;
	}

	public static boolean is_line_horizontal(int wall_number, String tpe) {

		boolean is_horizontal = false;
		boolean walk = false;
		boolean shade = false;
		boolean norm = false;

		if (tpe.equals("V")) {
			if (walking_view)
				walk = true;
			if (shading_areas_view)
				shade = true;
			if (!walking_view && !shading_areas_view)
				norm = true;
		}

		if (tpe.equals("P"))
			norm = true;
		if (tpe.equals("S"))
			shade = true;
		if (tpe.equals("W"))
			walk = true;

		// WALK
		if (walk)
			is_horizontal = is_line_horizontal_sub(wall_number,
					Walk_perimeter_startX, Walk_perimeter_endX,
					Walk_perimeter_startY, Walk_perimeter_endY,
					Walk_perimeter_repeat);

		// SHADE
		if (shade)
			is_horizontal = is_line_horizontal_sub(wall_number,
					Shading_perimeter_startX, Shading_perimeter_endX,
					Shading_perimeter_startY, Shading_perimeter_endY,
					Shading_perimeter_repeat);

		// NORM
		if (norm)
			is_horizontal = is_line_horizontal_sub(wall_number,
					Draw_perimeter_startX, Draw_perimeter_endX,
					Draw_perimeter_startY, Draw_perimeter_endY,
					Draw_perimeter_repeat);

		return is_horizontal;
	}

	// sub method
	private static boolean is_line_horizontal_sub(int wall_number,
			ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX,
			ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY,
			ArrayList<Integer> wall_repeat) {
		boolean is_horizontal = false;

		// Same rules as the vertical check: out-of-range gives false, and only repeat 0 lines
		// count.
		if (wall_number >= 0 && wall_number < wall_startX.size()) {
			if (wall_repeat.get(wall_number).equals(0))
				if (wall_startY.get(wall_number).equals(
						wall_endY.get(wall_number)))
					is_horizontal = true;
		}

		return is_horizontal;
	}

	// FOR OBLIQUE LINES ---- NORMAL AND/OR WALKING
	private static boolean is_line_oblique(int existing_wall, String tpe) {
		boolean is_oblique = false;
		boolean norm = false;
		boolean walk = false;

		// With only the shading view on, "V" selects no layer, and "S" is never handled, so both
		// give false.
		if (tpe.equals("V")) {
			if (walking_view)
				walk = true;

			if (!walking_view && !shading_areas_view) {
				norm = true;
			}
		}

		if (tpe.equals("P"))
			norm = true;
		if (tpe.equals("W"))
			walk = true;

		// is_oblique by looking at subtype number
		// WALK
		if (walk) {
			// The index is not range-checked here and must be valid for the chosen list.
			if (Walk_perimeter_subtype.get(existing_wall) == 1
					|| Walk_perimeter_subtype.get(existing_wall) == 2)
				is_oblique = true;
		}

		// NORM
		if (norm) {
			if (Draw_perimeter_subtype.get(existing_wall) == 1
					|| Draw_perimeter_subtype.get(existing_wall) == 2)
				is_oblique = true;
		}

		return is_oblique;
	}

	// *************************************************************************
	// PATH OPERATIONS HERE (BEGIN)
	// *************************************************************************

	// this is used to find next_line_index that shares same point with supplied
	// point
	// (existing_wall itself is skipped)
	// this method auto-switches to use walking, shading and/or perimeter
	// data
	private static int locate_next_line(int existing_wall, int point_x,
			int point_y, int MAX_PERIMETER_LINE_LENGTH) {

		// Each search runs when its flag is set and overwrites the result before it. So
		// normal_view wins over shading, and shading over walking.
		int nextline_index = -1;

		// WALK
		if (walking_view)
			nextline_index = locate_next_line_walk(existing_wall, point_x,
					point_y, MAX_PERIMETER_LINE_LENGTH);

		// SHADE
		if (shading_areas_view)
			nextline_index = locate_next_line_shading(existing_wall, point_x,
					point_y, MAX_PERIMETER_LINE_LENGTH);

		// NORM
		if (normal_view)
			nextline_index = locate_next_line_perimeter(existing_wall, point_x,
					point_y, MAX_PERIMETER_LINE_LENGTH);

		return nextline_index;
	}

	// WALK
	public static int locate_next_line_walk(int existing_wall, int point_x,
			int point_y, int MAX_PERIMETER_LINE_LENGTH) {
		return locate_next_line_sub(existing_wall, point_x, point_y,
				MAX_PERIMETER_LINE_LENGTH, "W", Walk_perimeter_startX,
				Walk_perimeter_endX, Walk_perimeter_startY,
				Walk_perimeter_endY, Walk_perimeter_repeat);
	}

	// SHADE
	private static int locate_next_line_shading(int existing_wall, int point_x,
			int point_y, int MAX_PERIMETER_LINE_LENGTH) {
		return locate_next_line_sub(existing_wall, point_x, point_y,
				MAX_PERIMETER_LINE_LENGTH, "S", Shading_perimeter_startX,
				Shading_perimeter_endX, Shading_perimeter_startY,
				Shading_perimeter_endY, Shading_perimeter_repeat);
	}

	// NORM
	private static int locate_next_line_perimeter(int existing_wall,
			int point_x, int point_y, int MAX_PERIMETER_LINE_LENGTH) {
		return locate_next_line_sub(existing_wall, point_x, point_y,
				MAX_PERIMETER_LINE_LENGTH, "P", Draw_perimeter_startX,
				Draw_perimeter_endX, Draw_perimeter_startY,
				Draw_perimeter_endY, Draw_perimeter_repeat);
	}

	// sub method
	private static int locate_next_line_sub(int existing_wall, int point_x,
			int point_y, int MAX_PERIMETER_LINE_LENGTH, String tpe,
			ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX,
			ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY,
			ArrayList<Integer> wall_repeat) {

		int i = 0;

		// the method will check for nextline_index with incremented range
		// until a next_line_index is found

		int range = 4;

		int nextline_index = -1;
		// Reset so callers do not see the end from an earlier search when nothing is found.
		next_line_point = "";

		// range is raised before each pass, so passes use 5, 6, and so on up to
		// MAX_PERIMETER_LINE_LENGTH. With 10 the ranges are 5 to 10; with 5 there is a single pass
		// at 5. If nothing is inside the last range, -1 is returned.
		while (nextline_index == -1 && range < MAX_PERIMETER_LINE_LENGTH) {
			int scale = 0;
			range++;

			// keep tabs of nextline_index's scale from start and end points
			// and ALWAYS KEEP SHORTEST ONE
			int closest_x = MAX_PERIMETER_LINE_LENGTH;
			int closest_y = MAX_PERIMETER_LINE_LENGTH;

			for (i = 0; i < wall_startX.size(); i++) {
				int px;
				int py;

				if (tpe.equals("S") && wall_repeat.get(i).equals(-1))
					continue;

				// line is being checked
				if (existing_wall == i)
					continue;

				// A line with all four coordinates at 0 is never matched.
				if (wall_startX.get(i).equals(0) && wall_endX.get(i).equals(0)
						&& wall_startY.get(i).equals(0)
						&& wall_endY.get(i).equals(0))
					continue;

				// match start point
				px = wall_startX.get(i);
				py = wall_startY.get(i);
				// Offsets are measured in scale units by integer division, so default_scale must
				// not be 0. With default_scale 10, a 47-unit gap gives 4, which passes the first
				// range of 5.
				scale = (point_x - px) / default_scale;
				int scale2 = (point_y - py) / default_scale;
				if (scale < 0)
					scale *= -1;
				if (scale2 < 0)
					scale2 *= -1;

				if (scale < range && scale2 < range) {
					// Both axes must be no worse than the best so far. Because of <=, a later
					// candidate wins a tie, and since the end point is tested after the start
					// point, the end wins a tie on the same line.
					if (scale <= closest_x && scale2 <= closest_y) {
						closest_x = scale;
						closest_y = scale2;
						nextline_index = i;
						next_line_point = "S";
					}
				}

				// match end point
				px = wall_endX.get(i);
				py = wall_endY.get(i);
				int repeat = wall_repeat.get(i);

				// With repeat above 0 the end fields are a step added repeat times. Start
				// (100,50), step (10,0) and repeat 3 give an end at (130,50).
				if (repeat > 0) {
					px = wall_startX.get(i)
							+ (wall_repeat.get(i) * wall_endX.get(i));

					py = wall_startY.get(i)
							+ (wall_repeat.get(i) * wall_endY.get(i));
				}

				scale = (point_x - px) / default_scale;
				scale2 = (point_y - py) / default_scale;
				if (scale < 0)
					scale *= -1;
				if (scale2 < 0)
					scale2 *= -1;

				if (scale < range && scale2 < range) {
					if (scale <= closest_x && scale2 <= closest_y) {
						closest_x = scale;
						closest_y = scale2;
						nextline_index = i;
						next_line_point = "E";
					}
				}
			}
		}

		return nextline_index;
	}

	// FUNCTION TO FIND NEXTLINE_INDEX FROM CURRENT POINT
	public static int locate_nextline_index(String tpe, int wall, String point) {
		// Reads the tables built by calculate_nextindex; any point other than "S" reads the end
		// side. An unknown tpe or a wall past the list end returns -1 and leaves
		// nextline_index_pos unchanged.
		int next_line_index = -1;

		// WALK
		if (tpe.equals("W") && wall < Walk_perimeter_nextSindex.size()) {
			if (point.equals("S")) {
				next_line_index = Walk_perimeter_nextSindex.get(wall);
				nextline_index_pos = Walk_perimeter_nextSpoint.get(wall);
			} else {
				next_line_index = Walk_perimeter_nextEindex.get(wall);
				nextline_index_pos = Walk_perimeter_nextEpoint.get(wall);
			}
		}

		// NORM
		if (tpe.equals("P") && wall < Draw_perimeter_nextSindex.size()) {
			if (point.equals("S")) {
				next_line_index = Draw_perimeter_nextSindex.get(wall);
				nextline_index_pos = Draw_perimeter_nextSpoint.get(wall);
			} else {
				next_line_index = Draw_perimeter_nextEindex.get(wall);
				nextline_index_pos = Draw_perimeter_nextEpoint.get(wall);
			}
		}

		// SHADE
		if (tpe.equals("S") && wall < Shading_perimeter_nextSindex.size()) {
			if (point.equals("S")) {
				next_line_index = Shading_perimeter_nextSindex.get(wall);
				nextline_index_pos = Shading_perimeter_nextSpoint.get(wall);
			} else {
				next_line_index = Shading_perimeter_nextEindex.get(wall);
				nextline_index_pos = Shading_perimeter_nextEpoint.get(wall);
			}
		}

		return next_line_index;
	}

	// *************************************************************************
	// PATH OPERATIONS HERE (END)
	// *************************************************************************

	// PRE-CALCULATES NEXTLINE_INDEX / POINT FOR BOTH ENDS OF EVERY LINE AND
	// ASSIGNS A CIRCLE NUMBER TO EACH CHAIN OF CONNECTED LINES
	private static void calculate_nextindex(ArrayList<Integer> wall_startX,
			ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endX,
			ArrayList<Integer> wall_endY, ArrayList<Integer> wall_repeat,
			ArrayList<Integer> wall_nextSindex,
			ArrayList<String> wall_nextSpoint,
			ArrayList<Integer> wall_nextEindex,
			ArrayList<String> wall_nextEpoint,
			ArrayList<Integer> wall_circleIndex, String tpe) {

		// The five output lists must already hold one entry per line, because entries are replaced
		// with set, not appended. Each end of each line is searched with range 10 for walking and
		// perimeter, and 5 for shading.
		for (int i = 0; i < wall_startX.size(); i++) {
			int startX = 0;
			int startY = 0;
			int endX = 0;
			int endY = 0;
			int repeat = 0;

			startX = wall_startX.get(i);
			startY = wall_startY.get(i);
			endX = wall_endX.get(i);
			endY = wall_endY.get(i);
			repeat = wall_repeat.get(i);

			if (repeat > 0) {
				// get endX endY coord
				endX = startX + (repeat * endX);
				endY = startY + (repeat * endY);
			}

			// start
			int return_index = -1;
			if (tpe.equals("W"))
				return_index = locate_next_line_walk(i, startX, startY, 10);
			if (tpe.equals("P"))
				return_index = locate_next_line_perimeter(i, startX, startY, 10);
			if (tpe.equals("S"))
				return_index = locate_next_line_shading(i, startX, startY, 5);
			// record nextSindex
			wall_nextSindex.set(i, return_index);

			// record nextSpoint
			String tempS_point = next_line_point(return_index, startX, startY,
					tpe);
			// Which end of the found line is touched is worked out again by distance. It is " "
			// when no line was found.
			wall_nextSpoint.set(i, tempS_point);

			return_index = -1;

			// end
			if (tpe.equals("W"))
				return_index = locate_next_line_walk(i, endX, endY, 10);
			if (tpe.equals("P"))
				return_index = locate_next_line_perimeter(i, endX, endY, 10);
			if (tpe.equals("S"))
				return_index = locate_next_line_shading(i, endX, endY, 5);
			wall_nextEindex.set(i, return_index);

			// record nextEpoint
			String tempE_point = next_line_point(return_index, endX, endY, tpe);

			wall_nextEpoint.set(i, tempE_point);
		}

		// 0 means not yet assigned, so every line is cleared before numbering.
		for (int i = 0; i < wall_startX.size(); i++) {
			wall_circleIndex.set(i, 0);
		}

		// this for loop is to make sure all lines are assigned to a number
		int circle_num = 0;

		int current_next_line = 0;
		String current_next_line_pos = "";

		for (int i = 0; i < wall_startX.size(); i++) {

			// if line has not been assigned yet, then assign it
			if (wall_circleIndex.get(i) == 0) {
				// if its shading line and repeat is -1 then dont assign
				if (tpe.equals("S") && wall_repeat.get(i).equals(-1))
					continue;
				// Chains are numbered from 1. Shading lines with repeat -1 are skipped and keep 0.
				circle_num++;
				wall_circleIndex.set(i, circle_num);

				// The chain is followed from the start side of the first line only. Lines reached
				// only through its end side are numbered when the outer loop reaches them.
				current_next_line = wall_nextSindex.get(i);
				current_next_line_pos = wall_nextSpoint.get(i);

				// while next line index is valid, and still has not been
				// assigned
				while (current_next_line >= 0
						&& wall_circleIndex.get(current_next_line).equals(0)) {
					wall_circleIndex.set(current_next_line, circle_num);

					// get next_line index by current position
					// that next line WILL have the circle number
					int next_next_line = -1;
					String next_next_line_pos = "";

					// If the chain entered this line at its start it leaves by its end, and the
					// other way round. The walk stops at -1 or at a line already numbered, so
					// closed loops end.
					if (current_next_line_pos.equals("S")) {
						next_next_line = wall_nextEindex.get(current_next_line);
						next_next_line_pos = wall_nextEpoint
								.get(current_next_line);
					} else {
						next_next_line = wall_nextSindex.get(current_next_line);
						next_next_line_pos = wall_nextSpoint
								.get(current_next_line);
					}

					// update to next line settings
					current_next_line = next_next_line;
					current_next_line_pos = next_next_line_pos;

				}
			}
		}
	}

	// method to make use of line indexes and determine exact points position on
	// that line
	private static String next_line_point(int line_index, int pos_x, int pos_y,
			String tpe) {
		// Returns " " for a negative index, else "S" or "E" for whichever end of that line is
		// nearer by x+y distance; a tie gives "S". Point (105,50) on a line from (100,50) to
		// (130,50) has S distance 5 and E distance 25, so "S".
		String pos_return = " ";

		if (line_index >= 0) {

			int line_start_x = 0;
			int line_start_y = 0;
			int line_end_x = 0;
			int line_end_y = 0;
			int repeat = 0;

			// gather line data
			if (tpe.equals("W")) {
				line_start_x = Walk_perimeter_startX.get(line_index);
				line_start_y = Walk_perimeter_startY.get(line_index);
				line_end_x = Walk_perimeter_endX.get(line_index);
				line_end_y = Walk_perimeter_endY.get(line_index);
				repeat = Walk_perimeter_repeat.get(line_index);
			}
			if (tpe.equals("P")) {
				line_start_x = Draw_perimeter_startX.get(line_index);
				line_start_y = Draw_perimeter_startY.get(line_index);
				line_end_x = Draw_perimeter_endX.get(line_index);
				line_end_y = Draw_perimeter_endY.get(line_index);
				repeat = Draw_perimeter_repeat.get(line_index);
			}
			if (tpe.equals("S")) {
				line_start_x = Shading_perimeter_startX.get(line_index);
				line_start_y = Shading_perimeter_startY.get(line_index);
				line_end_x = Shading_perimeter_endX.get(line_index);
				line_end_y = Shading_perimeter_endY.get(line_index);
				repeat = Shading_perimeter_repeat.get(line_index);
			}

			int start_return_x = pos_x - line_start_x;
			int start_return_y = pos_y - line_start_y;

			int end_return_x = line_end_x;
			int end_return_y = line_end_y;

			if (repeat > 0) {
				// get endX endY coord
				end_return_x = line_start_x + (repeat * line_end_x);
				end_return_y = line_start_y + (repeat * line_end_y);
			}

			end_return_x = pos_x - end_return_x;
			end_return_y = pos_y - end_return_y;

			if (start_return_x < 0)
				start_return_x *= -1;
			if (start_return_y < 0)
				start_return_y *= -1;
			if (end_return_x < 0)
				end_return_x *= -1;
			if (end_return_y < 0)
				end_return_y *= -1;

			int distance_S = start_return_x + start_return_y;
			int distance_E = end_return_x + end_return_y;

			pos_return = "S";
			if (distance_E < distance_S)
				pos_return = "E";
		}

		return pos_return;
	}

	// TOTALLY SIMPLE DISTANCE FORMULAR
	public static int calculate_distance(int x1, int y1, int x2, int y2) {

		// pythagoras theorm
		int distanceA = x1 - x2;
		int distanceB = y1 - y2;

		float distance1 = distanceA;
		float distance2 = distanceB;

		if (distance1 < 0)
			distance1 = distance1 * -1;
		if (distance2 < 0)
			distance2 = distance2 * -1;

		distance1 = distance1 * distance1;
		distance2 = distance2 * distance2;

		// The square root is cut to an int before scaling. (0,0) to (1,1) gives 1, so 10 with
		// default_scale 10; (0,0) to (3,4) gives 5, so 50, or 5 when scale_in_mm is set.
		int distance = (int) (Math.sqrt(distance1 + distance2))
				* default_scale;

		if (MallScoutActivity.scale_in_mm)
			distance = distance / 10;

		return distance;
	}

	// ***************************************************************
	// POINT_IN_CORRIDOR FUNCTIONS TO FINE TUNE PATH CREATION ALGORITHM
	// ***************************************************************

	// if the nearest walking line is farther away than the nearest
	// perimeter wall then false
	// else true
	public static boolean point_inside_corridor(int point_x, int point_y) {
		boolean inside_corridor = true;

		// nearest walking line
		find_nearest_wall(point_x, point_y, "W");

		// Copied before the perimeter search, because both readings come from the same shared
		// field.
		int path_nearest_line_distance_walking = Mall_gather.path_nearest_line_distance;

		// nearest perimeter wall
		current_nearest_wall = find_nearest_wall(point_x, point_y, "P");

		// get nearest wall distance
		int path_nearest_line_distance = Mall_gather.path_nearest_line_distance;

		// Equal distances count as inside the corridor.
		if (path_nearest_line_distance_walking > path_nearest_line_distance) {
			inside_corridor = false;
		}

		return inside_corridor;
	}

}
