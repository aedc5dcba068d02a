package com.evtavio.android.mallmate_moa;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Map_view extends View {

	private static boolean normal_view = true; // true if no menu display requested
	private static boolean categories_view = false; // true if category menu display requested
	private static boolean shop_number_view = false; // true if shop number menu display requested
	private static boolean function_list_view = false; // more functionality displayed
	private static boolean help_list_view = false; // help selected
	public static int default_scale = 0; // size of a unit expressed in
												// pixels
	private static int help_screen_number = 0;
	private static int point_shape_id = 0;
	public static int destination_rowid = 0;
	private static int root_shop_rowid; // used in unchain_successors

	public static int point_of_view_x ; // holds x co-ordinate of middle of screen
	public static int point_of_view_y ; // holds y co-ordinate of middle of screen

	private static List<String> Draw_LR; // How shop navigates to its
												// ORIGIN.
	private static List<String> Draw_orientation;

	public static ArrayList<Integer> Draw_shop_rowid;

	private static ArrayList<Integer> Draw_distance;
	private static ArrayList<Integer> Draw_distance_bearing;

	public static ArrayList<Integer> Draw_x;
	public static ArrayList<Integer> Draw_y;

	public static ArrayList<Integer> Escalator_list_rowid;

	public static ArrayList<Integer> Escalator_list_sectionid;
	public static List<String> Escalator_list_names;

	private static int shop_entry_double_clicked;

	// boolean values for particular display
	private static boolean walking_view;
	private static boolean shading_areas_view;
	private static boolean colour_list_view; // true if colour swatches displayed
	private static boolean adjust_text_size_view;
	private static boolean adjust_icon_size_view;
	private static boolean adjust_map_scale_view;
	private static boolean geotag_view;
	private static boolean empty_shop_view;
	private static boolean sweep_view; // sweep selected
	private static boolean geotag_mode;
	// geotag_mode activated from function list
	private static boolean empty_shop_mode;
	// empty_shop_mode activated from function list
	private static boolean endline_at_start;
	private static boolean endline_at_end;


	private boolean floor_change_enabled = false; // is true when prompting user for new floor

	private String destination_shop_name = " ";
	private int destination_iconid = 0;
	private int line_spacing = 50; // vertical distance between horizontal lines
									// in menus
	private String button_selected = " ";
	private String current_lift_name = " ";
	private String BUTTON_FLOOR_CHANGE;
	private String  BUTTON_ANGLE_PLUS;

	private String last_button_selected;

	private boolean function_enabled;
	private int line_entry_selected;

	private int onclick_Xvalue;
	private int onclick_Yvalue;

	private boolean move_enabled;
	private boolean colour_button_enabled; // when true the color buttons will be active
	private boolean paste_operation_performed;


	/**
	 * Makes the shop a root: its current x and y become a stored distance from root_shop_rowid. A
	 * rowid not in Draw_shop_rowid is ignored and leaves paste_operation_performed unchanged.
	 */
	private void unchain_successors(int shop_rowid) {
		// when paste operation performed, ensure that shop being
		// pasted becomes a root
		// by copying its current x and y values into distances
		// and setting orientations to N or S.
		int current_entry = Draw_shop_rowid.indexOf(shop_rowid);
		if (current_entry >= 0) {
			int distance_value = Draw_y.get(current_entry) * default_scale;
			int distance_bearing = Draw_x.get(current_entry) * default_scale;
			String orientation = "N";
			String bearing_direction = "R";
			// Distances are kept positive, with direction held in letters. Facing S mirrors left
			// and right, so the bearing sign is flipped as well: x=2, y=-3 at scale 10 gives
			// distance 30 "S" and bearing 20 "L".
			if (distance_value < 0) {
				distance_value = distance_value * -1;
				orientation = "S";
				distance_bearing = distance_bearing * -1;
			}
			if (distance_bearing < 0) {
				distance_bearing = distance_bearing * -1;
				bearing_direction = "L";
			}
			Draw_y.set(current_entry, distance_value);
			Draw_x.set(current_entry, distance_bearing);
			Draw_orientation.set(current_entry, orientation);
			Draw_LR.set(current_entry, bearing_direction);
			Draw_distance.set(current_entry, distance_value);
			Draw_distance_bearing.set(current_entry, distance_bearing);
			// Persist the same values just written into the lists.
			MallScoutActivity.mDbHelper.update_shop_origin(shop_rowid, root_shop_rowid,
					distance_value, distance_bearing, bearing_direction, orientation);
			paste_operation_performed = true;
		}
	}

	// turns the selected wall line into a stepped line, or changes the slope of one
	private void line_angle_plus(ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX,
			ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY,
			ArrayList<Integer> wall_repeat, ArrayList<Integer> wall_subtype, String type) {

		// All wall_* lists are parallel and indexed by line_entry_selected. With repeat 0, start
		// and end are absolute points. With repeat n, the end values are a per-step delta and the
		// far point is start + end * n.
		int startX = wall_startX.get(line_entry_selected);
		int startY = wall_startY.get(line_entry_selected);

		int endX = wall_endX.get(line_entry_selected);
		int endY = wall_endY.get(line_entry_selected);

		int endline_length = wall_repeat.get(line_entry_selected);

		// When editing from the start end, a straight line swaps its ends. A stepped line restarts
		// from its far point with the delta negated: start 100, delta 50, repeat 3 gives start
		// 250, delta -50. Either way the edit then continues as an end edit.
		if (endline_at_start) {
			if (wall_repeat.get(line_entry_selected) == 0) {
				wall_startX.set(line_entry_selected, endX);
				wall_startY.set(line_entry_selected, endY);
				wall_endX.set(line_entry_selected, startX);
				wall_endY.set(line_entry_selected, startY);
			}
			if (wall_subtype.get(line_entry_selected) == 1
					|| wall_subtype.get(line_entry_selected) == 2) {

				int x = startX + endX * endline_length; // new start point
				int y = startY + endY * endline_length; // new start point

				wall_startX.set(line_entry_selected, x);
				wall_startY.set(line_entry_selected, y);

				wall_endX.set(line_entry_selected, endX * -1);
				wall_endY.set(line_entry_selected, endY * -1);
			}
			// Reload the locals, since the lists may have changed above.
			startX = wall_startX.get(line_entry_selected);
			startY = wall_startY.get(line_entry_selected);
			
			endX = wall_endX.get(line_entry_selected);
			endY = wall_endY.get(line_entry_selected);
			
			endline_at_start = false;
			endline_at_end = true;
		}

		if (endline_at_end) {
			if (wall_repeat.get(line_entry_selected) == 0) {
				if (is_line_horizontal(line_entry_selected, "V")) {
					// Splits a straight line into steps of default_scale, which must be nonzero.
					// The remainder is dropped: 100 to 260 at scale 50 gives 3 steps ending at
					// 250.
					int repeat_count = (Math.abs(startX - endX)) / default_scale;
					if (startX < endX)
						wall_endX.set(line_entry_selected, default_scale);
					else
						wall_endX.set(line_entry_selected, default_scale * -1);
					wall_repeat.set(line_entry_selected, repeat_count);
					
					// Each step first moves one unit along the other axis, up or down by button.
					if (button_selected.equals(BUTTON_ANGLE_PLUS))
						wall_endY.set(line_entry_selected, 1);
					else 
						wall_endY.set(line_entry_selected, -1);
					
					wall_subtype.set(line_entry_selected, 1);

				} else {
					int repeat_count = (Math.abs(wall_startY.get(line_entry_selected) - wall_endY
							.get(line_entry_selected))) / default_scale;
					if (startY < endY)
						wall_endY.set(line_entry_selected, default_scale);
					else
						wall_endY.set(line_entry_selected, default_scale * -1);
					wall_repeat.set(line_entry_selected, repeat_count);
					if (button_selected.equals(BUTTON_ANGLE_PLUS))
						wall_endX.set(line_entry_selected, 1);
					else
						wall_endX.set(line_entry_selected, -1);
					wall_subtype.set(line_entry_selected, 2);
				}
			} else {
				// On an already stepped line, each press changes the per-step slope by one.
				if (wall_subtype.get(line_entry_selected) == 1) {
					int step = wall_endY.get(line_entry_selected);
					if (button_selected.equals(BUTTON_ANGLE_PLUS)) 
						step = step + 1;
					else
						step = step - 1;
					wall_endY.set(line_entry_selected, step);
				}
				if (wall_subtype.get(line_entry_selected) == 2) {
					int step = wall_endX.get(line_entry_selected);
					if (button_selected.equals(BUTTON_ANGLE_PLUS)) 
						step = step + 1;
					else
						step = step - 1;
					wall_endX.set(line_entry_selected, step);
				}
			}
		}

		// Centre the view on the line's far point, divided by default_scale.
		point_of_view_x = (wall_startX.get(line_entry_selected) + wall_endX
				.get(line_entry_selected) * wall_repeat.get(line_entry_selected))
				/ default_scale;
		point_of_view_y = (wall_startY.get(line_entry_selected) + wall_endY
				.get(line_entry_selected) * wall_repeat.get(line_entry_selected))
				/ default_scale;
		
		save_point_of_view();
	}


	private class GestureListener extends
			GestureDetector.SimpleOnGestureListener implements
			ScaleGestureDetector.OnScaleGestureListener {

		Map_view view;

		public GestureListener(Map_view view) {
			super();
			this.view = view;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Open overlays are handled in turn. Each one that takes the tap clears process_click,
			// so click_floor_design is told not to act on it.
			onclick_Xvalue = (int) e.getX();
			onclick_Yvalue = (int) e.getY();
			Log.i("Map_view", "on down. X:" + onclick_Xvalue + ",Y:"
					+ onclick_Yvalue);
			boolean retrieve_onclick_done = false;
			boolean process_click = true;

			// if functionality has been requested:
			if (function_list_view) {
				select_function();
				function_list_view = false;
				last_button_selected = " ";
				process_click = false;
				function_enabled = false;
				Map_view.this.invalidate();
			}

			if (colour_list_view) {
				select_colour();
				colour_button_enabled = false;
				process_click = false;
			}

			if (geotag_view) { // geotag_mode has been invoked
				select_geotag_response();
				geotag_view = false;
				shop_entry_double_clicked = -1;
				process_click = false;
			}

			if (empty_shop_view) { // empty_shop_mode has been invoked
				if (shop_entry_double_clicked >= 0 && !geotag_view
						&& !Map_view.this.move_enabled) {
					select_empty_shop_response();
					empty_shop_view = false;
					shop_entry_double_clicked = -1;
					process_click = false;
				}
			} else {
				if (shop_entry_double_clicked >= 0) {
					shop_entry_double_clicked = -1;
					process_click = false;
				}
			}
			if (sweep_view) { // if select_sweep_view has been requested
				select_sweep_response();
				process_click = false;
			}

			if (help_list_view) { // if help screens are displayed:
				process_click = false;
				if (select_next_help_screen()) {
					help_screen_number = help_screen_number + 1;
					// Help screens cycle from 0 to 7. Tapping the first row advances; any other
					// row closes help.
					if (help_screen_number > 7)
						help_screen_number = 0;
					retrieve_onclick_done = true;
					Map_view.this.invalidate();
				} else 
					help_list_view = false;
			}

			if (!retrieve_onclick_done) {
				if (button_selected.equals(BUTTON_FLOOR_CHANGE)) {
					if (click_floor_list()) {
						extract_floor();
					}
					floor_change_enabled = false;
					button_selected = " ";
					Map_view.this.invalidate();

					// For destination icon ids 5 or 6, look for the same-named escalator entry on
					// the newly chosen floor. The last match wins, and the rowid stays 0 if there
					// is none.
					if (destination_iconid == 6 || destination_iconid == 5) {
						destination_rowid = 0;
						destination_iconid = 0;
						for (int i = 0; i < Escalator_list_names.size(); i++) {
							if (destination_shop_name.equals(Escalator_list_names
									.get(i))) {
								if (Escalator_list_sectionid.get(i).equals(
										Mall_sections_list.Floor_rowid
												.get(Mall_sections_list.Floor_curentry)))
									destination_rowid = Escalator_list_rowid.get(i);
							}
						}
						int x = Draw_shop_rowid.indexOf(destination_rowid);
						if (x >= 0) {
							point_of_view_x = Draw_x.get(x)-10;
							point_of_view_y = Draw_y.get(x);
							save_point_of_view();
						}
						// centres the view on the destination's escalator on the new floor
						return true;
					}

				} else {
					click_floor_design(e, process_click);
					Map_view.this.invalidate();
				}
			}

			return true;
		}

		private void select_function() {

			// Menu rows start 10 pixels down, line_spacing apart, so y=135 gives row 2. Taps above
			// 10 pixels also give row 0, because integer division truncates toward zero.
			int x = (onclick_Yvalue - 10) / line_spacing;

			// Clear every menu mode first so that only the chosen row's mode remains.
			normal_view = true;
			walking_view = false;
			categories_view = false;
			shop_number_view = false;
			adjust_text_size_view = false;
			adjust_icon_size_view = false;
			adjust_map_scale_view = false;
			shading_areas_view = false;
			point_shape_id = -1;

			int clr = x;
			if (clr == 1) {
				categories_view = true;
			}
			if (clr == 2) {
				shop_number_view = true;
			}

			if (clr == 3) {
				// 3D and outline are exclusive; turning 3D on clears outline.
				if (MallScoutActivity.view_3d.equals("Y"))
					MallScoutActivity.view_3d = "N";
				else {
					MallScoutActivity.view_3d = "Y";
					MallScoutActivity.view_outline = "N";
				}
				MallScoutActivity.change_preferences("VIEW_3D", MallScoutActivity.view_3d);

			}

			if (clr == 4) {
				if (MallScoutActivity.view_outline.equals("Y"))
					MallScoutActivity.view_outline = "N";
				else {
					MallScoutActivity.view_outline = "Y";
					MallScoutActivity.view_3d = "N";
					// Outline is persisted as "O" under the same VIEW_3D key.
					MallScoutActivity.change_preferences("VIEW_3D", "O");

				}
			}
			if (clr == 5) {
				adjust_icon_size_view = true;
			}
			if (clr == 6) {
				adjust_text_size_view = true;
			}
			if (clr == 7) {
				adjust_map_scale_view = true;
			}

			// Rows 9 to 12 act only in this compilation.
			if (MallScoutActivity.compilation.equals("MallScout")) {

				if (clr == 9) {
					walking_view = true;
					normal_view = false;
				}
				if (clr == 10) {
					shading_areas_view = true;
					normal_view = false;
				}

				if (clr == 11) {
					// Turning geotag or empty-shop mode on switches the other off.
					if (geotag_mode)
						geotag_mode = false;
					else {
						geotag_mode = true;
						empty_shop_mode = false;
					}
				}

				if (clr == 12) {
					if (empty_shop_mode)
						empty_shop_mode = false;
					else {
						empty_shop_mode = true;
						geotag_mode = false;
					}
				}

			}

		}

		private boolean select_next_help_screen() {
			boolean more_selected = false;
			// Only row 0 asks for the next screen.
			int x = (onclick_Yvalue - 10) / line_spacing;
			int clr = 0;
			clr = x;
			if (clr == 0) {
				more_selected = true;
			}
			return more_selected;
		}

		private boolean click_floor_list() {
			boolean retcode = false;
			int x = (onclick_Yvalue - 10) / line_spacing;
			int new_row_selected = x;
			int items_listed = -1;
			int y = 0;
			// With a lift chosen, the menu lists only the floors that lift serves, in floor order.
			// The tapped row is mapped back to its floor index; if no listed floor matches, the
			// raw row is used as the index.
			if (!current_lift_name.equals(" ")) {
				for (int i = 0; i < Mall_sections_list.Floor_names.size(); i++) {
					for (int j = 0; j < Escalator_list_names.size(); j++) {
						if (Escalator_list_names.get(j).equals(current_lift_name)
								&& Escalator_list_sectionid.get(j).equals(
										Mall_sections_list.Floor_rowid.get(i))) {
							items_listed = items_listed + 1;
							if (items_listed == x) {
								y = i;
								new_row_selected = y;
							}
						}
					}
				}
			}
			// A row past the last floor changes nothing and returns false.
			if (new_row_selected < Mall_sections_list.Floor_names.size()) {
				Mall_sections_list.Floor_curentry = new_row_selected;
				point_of_view_x = Mall_sections_list.Floor_point_of_view_x
						.get(new_row_selected);
				point_of_view_y = Mall_sections_list.Floor_point_of_view_y
						.get(new_row_selected);
				retcode = true;
				Mall_sections_list.FLOOR_SECTION_NUMBER = Mall_sections_list.Floor_rowid
						.get(new_row_selected);

			}
			// The lift choice lasts for a single tap.
			current_lift_name = " ";
			return retcode;
		}
	}


	
}
