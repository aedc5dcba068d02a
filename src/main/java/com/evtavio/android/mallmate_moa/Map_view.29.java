package com.evtavio.android.mallmate_moa;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

/**
 * Map view whose state is mostly static, so it is shared by every Map_view instance and outlives
 * any single view object.
 */
public class Map_view extends View {
	private boolean floor_change_enabled = false;

	private boolean ondraw_completed = false;
	private static String shop_name;
	private static boolean site_map_option = false;
	private static boolean normal_view = true;
	public static int default_scale = 0;
	private static int last_nearest_wall = -1;

	private static int Top_right_x, Top_right_y, Bottom_left_x, Bottom_left_y,
			Bottom_right_x, Bottom_right_y;
	private static boolean scale_changed = false;

	private static int help_screen_number = 0;
	public static String user_message = " ";

	private static int current_rectangle_entry = -1;
	private static int current_point_to_point_entry = -1;
	private static int point_to_point_entry_selected = -1;
	public static int path_total_distance = 0;
	private static boolean floor_has_gps_co_ordinates = false; // if any of the
																// points in a
																// floor are set
																// and a
																// conversion
																// has
																// successfully
																// been set.
	private static int button_radius = 16;
	private static float button_horizontal = 0;
	private static float button_vsize = 0;
	/**
	 * Half the side of the square hit box around a button centre. The default of 30 gives 60 x 60
	 * px.
	 */
	public static int button_sense_area = 30;
	private static String BUTTON_WEST = "W";
	private static String BUTTON_EAST = "E";
	private static String BUTTON_NORTH = "N";
	private static String BUTTON_SOUTH = "S";

	private String BUTTON_SWEEP, BUTTON_RECTANGLE, BUTTON_RETURN,
			BUTTON_FUNCTION, BUTTON_FLOOR_CHANGE, BUTTON_FIND_ME, BUTTON_HELP,
			BUTTON_DESIGN, BUTTON_PENCIL, BUTTON_ERASER, BUTTON_NEWLINE,
			BUTTON_MOVE, BUTTON_EXTEND, BUTTON_SHRINK, BUTTON_ENDLINE,
			BUTTON_ANGLE_PLUS, BUTTON_ANGLE_MINUS, BUTTON_NW, BUTTON_NE,
			BUTTON_SW, BUTTON_SE, BUTTON_RESET, BUTTON_ZOOMIN, BUTTON_ZOOMOUT,
			BUTTON_ROTATE, BUTTON_CUT, BUTTON_PASTE, BUTTON_NEXT,
			BUTTON_COLOUR;
	/**
	 * Left column hit boxes run from x = 0 to button_left_offset + button_sense_area, 60 px by
	 * default.
	 */
	private static int button_left_offset = 30;
	private int button_line0, button_line1, button_line2, button_line3,
			button_line4;
	private boolean button_north_enabled, button_south_enabled,
			button_east_enabled, button_west_enabled, button_ne_enabled,
			button_se_enabled, button_sw_enabled, button_nw_enabled;
	/**
	 * Selection from the previous touch, used to detect a repeated RESET.
	 */
	private String last_button_selected;

	private static ArrayList<Integer> Draw_perimeter_subtype;
	private static ArrayList<Integer> Walk_perimeter_subtype;

	private static ArrayList<Integer> Shading_perimeter_startX;
	private static ArrayList<Integer> Shading_perimeter_startY;
	private static ArrayList<Integer> Shading_perimeter_endX;
	private static ArrayList<Integer> Shading_perimeter_endY;
	private static ArrayList<Integer> Shading_perimeter_repeat;
	private static ArrayList<Integer> Shading_perimeter_nextSindex;
	private static ArrayList<String> Shading_perimeter_nextSpoint;
	private static ArrayList<Integer> Shading_perimeter_nextEindex;
	private static ArrayList<String> Shading_perimeter_nextEpoint;
	private static ArrayList<Integer> Shading_perimeter_circleIndex;
	private static int shop_entry_selected;

	public static boolean perimeter_modified;

	/**
	 * Always one of 0, 90, 180 or 270 after ROTATE.
	 */
	private static int rotation_angle;
	private static int magnifier;
	public static int point_of_view_x;
	public static int point_of_view_y;

	private boolean function_enabled;

	public static List<String> Draw_shop_name;
	public static ArrayList<Integer> Draw_shop_category;
	public static ArrayList<Integer> Draw_x;
	public static ArrayList<Integer> Draw_y;

	private static int Base_x;
	private static int Base_y;
	private static int ICON_pixelsize;

	private int iconid = 0;

	private int gallery_index = -1;
	private int advert_index = -1;
	private boolean scroll_left_2_right = false;
	private boolean scroll_right_2_left = false;

	private static int shop_entry_double_clicked;

	private static int cut_rowid;
	private static int move_rowid;

	/**
	 * " " means no button was hit.
	 */
	private String button_selected = " ";

	private String current_lift_name = " ";

	private static boolean endline_at_start;
	private static boolean endline_at_end;
	private static boolean walking_view;
	private static boolean shading_areas_view;
	private static boolean colour_list_view;
	private static boolean adjust_text_size_view;
	private static boolean adjust_icon_size_view;
	private static boolean adjust_map_scale_view;
	private static boolean geotag_mode;
	private static boolean empty_shop_mode;
	private static boolean rectangle_function_enabled;
	private static boolean point_drawing_function_enabled;
	private static boolean arc_function_enabled;

	/**
	 * Touch and pinch listener that reads and writes the outer view's fields directly.
	 */
	private class GestureListener extends
			GestureDetector.SimpleOnGestureListener implements
			ScaleGestureDetector.OnScaleGestureListener {

		/**
		 * Works out which button, if any, a touch on the screen selected
		 * and acts on it
		 * 
		 * @param e
		 *            Motion EVent received
		 * @param process_click
		 *            true to enable process the button
		 */

		private void click_floor_design(MotionEvent e, boolean process_click) {
			// Cleared first, so a touch outside every region leaves " ". The tests below only
			// assign, so where regions overlap the later test wins.
			button_selected = " ";
			if (draw_mode.equals(" ")) {
				// Top row buttons sit in sixths of the screen width: column 0 ZOOMIN, 1 ROTATE, 2
				// RESET, 3 DESIGN/HELP, 4 FLOOR_CHANGE, 5 ZOOMOUT. Each is button_horizontal wide
				// and under 1.5 icon heights tall. Example: width 1080 puts ZOOMOUT at 900.
				if (onclick_Xvalue >= x_screensize / 6 * 0 + 0
						&& onclick_Xvalue <= x_screensize / 6 * 0
								+ 0 + button_horizontal
						&& onclick_Yvalue < ((double) ICON_pixelsize) * 1.5) {
					if (colour_list_view == false
							&& current_rectangle_entry == -1) {
						button_selected = BUTTON_ZOOMIN;
					}
					// While an advert is showing, the zoom buttons page instead. They scroll the
					// gallery if one is open, otherwise they step the advert position.
					if (advert_index >= 0) {
						button_selected = " ";
						if (gallery_index >= 0) {
							scroll_left_2_right = true;
						} else {
							position_display(-1);
						}
					}
				}
				if (onclick_Xvalue >= x_screensize / 6 * 5 + 0
						&& onclick_Xvalue <= x_screensize / 6 * 5
								+ 0 + button_horizontal
						&& onclick_Yvalue < (ICON_pixelsize * 1.5)) {
					if (colour_list_view == false
							&& current_rectangle_entry == -1) {
						button_selected = BUTTON_ZOOMOUT;
					}
					if (advert_index >= 0) {
						button_selected = " ";
						if (gallery_index >= 0) {
							scroll_right_2_left = true;
						} else {
							position_display(1);
						}
					}
				}
				if (onclick_Xvalue >= x_screensize / 6 * 2 + 0
						&& onclick_Xvalue <= x_screensize / 6 * 2
								+ 0 + button_horizontal
						&& onclick_Yvalue < (ICON_pixelsize * 1.5)) {
					button_selected = BUTTON_RESET;
				}
				if (onclick_Xvalue >= x_screensize / 6 * 0 + 0 + 0
						&& onclick_Xvalue <= x_screensize / 6 * 0
								+ 0 + button_horizontal
						&& onclick_Yvalue > button_line0 - (button_horizontal / 3)
						&& onclick_Yvalue < button_line0 + button_vsize
								- (button_horizontal / 3)) {
					button_selected = BUTTON_FUNCTION;
				}
				if (onclick_Xvalue >= x_screensize / 6 * 0 + 0 + 0
						&& onclick_Xvalue <= x_screensize / 6 * 0
								+ 0 + button_horizontal
						&& onclick_Yvalue > button_line1 - (button_horizontal / 3)
						&& onclick_Yvalue < button_line1 + button_vsize
								- (button_horizontal / 3)
						&& MallScoutActivity.gps_active
						&& floor_has_gps_co_ordinates
						&& draw_mode.equals(" ")) {
					button_selected = BUTTON_FIND_ME;
				}
			}

			if (onclick_Xvalue >= x_screensize / 6 * 4 + 0
					&& onclick_Xvalue <= x_screensize / 6 * 4
							+ 0 + button_horizontal
					&& onclick_Yvalue < (ICON_pixelsize * 1.5)) {
				// floor change button pressed
				current_lift_name = " ";
				button_selected = BUTTON_FLOOR_CHANGE;
			}
			if (onclick_Xvalue >= x_screensize / 6 * 1 + 0
					&& onclick_Xvalue <= x_screensize / 6 * 1
							+ 0 + button_horizontal
					&& onclick_Yvalue < (ICON_pixelsize * 1.5)) {
				button_selected = BUTTON_ROTATE;
				// Rotating while an advert is showing only clears the advert; the map is not
				// rotated.
				if (advert_index >= 0) {
					// clear advert as rotating map while advert is being
					// displayed
					advert_index = -1;
					button_selected = " ";
				}
			}
			if (onclick_Xvalue >= x_screensize / 6 * 3 + 0
					&& onclick_Xvalue <= x_screensize / 6 * 3
							+ 0 + button_horizontal
					&& onclick_Yvalue < (ICON_pixelsize * 1.5)) {
				// The same top slot is DESIGN only for the MallScout compilation and a non-junior
				// user; otherwise it is HELP.
				if (MallScoutActivity.compilation
						.equals("MallScout")
						&& !Private_password.junior_scout) {
					button_selected = BUTTON_DESIGN;
				} else {
					button_selected = BUTTON_HELP;
				}
			}
			// RETURN is offered only while Mall_stack_floor has entries.
			if (MallScoutActivity.Mall_stack_floor.size() > 0
					&& draw_mode.equals(" ")
					&& onclick_Xvalue >= x_screensize / 5 * 0 + 0 + 0
					&& onclick_Xvalue <= x_screensize / 5 * 0
							+ 0 + (button_left_offset
							+ button_sense_area)
					&& onclick_Yvalue > button_line0 - (ICON_pixelsize * 2.5)
							- button_sense_area
					&& onclick_Yvalue < button_line0 - (ICON_pixelsize * 2.5)
							+ button_sense_area) {
				button_selected = BUTTON_RETURN;
			}

			// The hit tests above still ran, so side effects such as clearing current_lift_name
			// for the floor change region happen even when the click is not processed. Only the
			// selection is discarded.
			if (process_click == false) {
				button_selected = " ";
			}

			if (adjust_text_size_view) {
				int current_size = MallScoutActivity.DEFAULT_TEXT_SIZE;
				if (button_selected.equals(BUTTON_ZOOMIN)) {
					current_size++;
				}
				if (button_selected.equals(BUTTON_ZOOMOUT)) {
					current_size--;
				}
				if (button_selected.equals(BUTTON_ZOOMIN)
						|| button_selected.equals(BUTTON_ZOOMOUT)) {
					MallScoutActivity.DEFAULT_TEXT_SIZE = current_size;
					Formatter display_X = new Formatter();
					display_X.format("%d", current_size);
					String aa = display_X.toString();
					display_X.close();
					MallScoutActivity.change_preferences(
							Mall_floor_mapout.pref_text_size_key, aa);
					Map_view.init_text_sizes();
					// Set to "" rather than " " so that no later branch matches. The shop search
					// at 851 needs " " and is skipped too.
					button_selected = "";
				}
			}

			if (adjust_icon_size_view) {
				int current_size = MallScoutActivity.ICON_SIZE;
				if (button_selected.equals(BUTTON_ZOOMIN)) {
					current_size++;
				}
				if (button_selected.equals(BUTTON_ZOOMOUT)) {
					current_size--;
				}
				if (button_selected.equals(BUTTON_ZOOMIN)
						|| button_selected.equals(BUTTON_ZOOMOUT)) {
					MallScoutActivity.ICON_SIZE = current_size;
					Formatter display_X = new Formatter();
					display_X.format("%d", current_size);
					String aa = display_X.toString();
					display_X.close();
					MallScoutActivity.change_preferences(
							Mall_floor_mapout.pref_icon_size_key, aa);
					Map_view.init_icon_size();
					button_selected = "";
				}
			}

			if (adjust_map_scale_view) {
				// For map scale, ZOOMIN lowers the scale value and ZOOMOUT raises it, the reverse
				// of the text and icon size cases.
				int current_size = MallScoutActivity.default_scale;
				if (button_selected.equals(BUTTON_ZOOMIN)) {
					current_size--;
				}
				if (button_selected.equals(BUTTON_ZOOMOUT)) {
					current_size++;
				}
				if (button_selected.equals(BUTTON_ZOOMIN)
						|| button_selected.equals(BUTTON_ZOOMOUT)) {
					// keep old pov so centering retained at same place
					int old_posx = point_of_view_x * default_scale;
					int old_posy = point_of_view_y * default_scale;

					MallScoutActivity.default_scale = current_size;
					default_scale = current_size;
					// When scale_in_mm is set, the scale is stored negated, so the sign of the
					// stored value carries the unit. default_scale itself stays positive.
					if (MallScoutActivity.scale_in_mm) {
						current_size = -current_size;
					}
					MallScoutActivity.mDbHelper.update_M_scale(
							MallScoutActivity.MALLH_ROWID_LONG, current_size,
							1);
					button_selected = "";
					// The floor is rebuilt at the new scale before the saved point of view is
					// applied and stored.
					extract_floor();
					work_out_positions();
					point_of_view_x = (old_posx / default_scale);
					point_of_view_y = (old_posy / default_scale);
					save_point_of_view();
				}
			}

			// Design buttons are tested only in draw mode "Y" and when the click is processed.
			if (draw_mode.equals("Y") && process_click) {
				if (onclick_Xvalue >= x_screensize / 5 * 0 + 0 + 0
						&& onclick_Xvalue <= x_screensize / 5 * 0
								+ 0 + (button_left_offset
								+ button_sense_area)
						&& onclick_Yvalue > button_line0 - (ICON_pixelsize * 2)
								- button_sense_area
						&& onclick_Yvalue < button_line0 - (ICON_pixelsize * 2)
								+ button_sense_area && !pencil_enabled
						&& !arc_function_enabled
						&& !point_drawing_function_enabled) {
					button_selected = BUTTON_RECTANGLE;
				}

				if (onclick_Xvalue >= x_screensize / 5 * 0 + 0 + 0
						&& onclick_Xvalue <= x_screensize / 5 * 0
								+ 0 + (button_left_offset
								+ button_sense_area)
						&& onclick_Yvalue > button_line0 + (ICON_pixelsize * 2)
								- button_sense_area
						&& onclick_Yvalue < button_line0 + (ICON_pixelsize * 2)
								+ button_sense_area && !pencil_enabled
						&& !rectangle_function_enabled
						&& !point_drawing_function_enabled) {
					button_selected = "0";
				}
				if (onclick_Xvalue >= x_screensize / 5 * 0 + 0 + 0
						&& onclick_Xvalue <= x_screensize / 5 * 0
								+ 0 + (button_left_offset
								+ button_sense_area)
						&& onclick_Yvalue > button_line1
								+ (ICON_pixelsize * 0.5) - button_sense_area
						&& onclick_Yvalue < button_line1
								+ (ICON_pixelsize * 0.5) + button_sense_area
						&& !pencil_enabled && !rectangle_function_enabled
						&& !arc_function_enabled) {
					button_selected = "4";
				}
				// Arrow pad: N at 3/5 of the width on button_line0, W at 1.8/5 and E at 4.2/5 two
				// radii lower, S four radii lower. With radius 16 that is 32 and 64 px.
				if (onclick_Xvalue >= x_screensize / 5 * 3 + 0
						- button_sense_area
						&& onclick_Xvalue <= x_screensize / 5 * 3
								+ 0 + button_sense_area
						&& onclick_Yvalue > button_line0 - button_sense_area
						&& onclick_Yvalue < button_line0 + button_sense_area
						&& button_north_enabled) {
					button_selected = BUTTON_NORTH;
				}
				if (onclick_Xvalue >= 0.0
						+ (x_screensize / 5 * 1.8) - button_sense_area
						&& onclick_Xvalue <= 0.0
								+ (x_screensize / 5 * 1.8) + button_sense_area
						&& onclick_Yvalue > button_line0 + button_radius * 2
								- button_sense_area
						&& onclick_Yvalue < button_line0 + button_radius * 2
								+ button_sense_area && button_west_enabled) {
					button_selected = BUTTON_WEST;
				}
				if (onclick_Xvalue >= 0.0
						+ (x_screensize / 5 * 4.2) - button_sense_area
						&& onclick_Xvalue <= 0.0
								+ (x_screensize / 5 * 4.2) + button_sense_area
						&& onclick_Yvalue > button_line0 + button_radius * 2
								- button_sense_area
						&& onclick_Yvalue < button_line0 + button_radius * 2
								+ button_sense_area && button_east_enabled) {
					button_selected = BUTTON_EAST;
				}
				if (onclick_Xvalue >= x_screensize / 5 * 3 + 0
						- button_sense_area
						&& onclick_Xvalue <= x_screensize / 5 * 3
								+ 0 + button_sense_area
						&& onclick_Yvalue > button_line0 + button_radius * 4
								- button_sense_area
						&& onclick_Yvalue < button_line0 + button_radius * 4
								+ button_sense_area && button_south_enabled) {
					button_selected = BUTTON_SOUTH;
				}

				if (pencil_enabled || rectangle_function_enabled) {
					if (onclick_Xvalue >= 0.0
							+ (x_screensize / 5 * 2.0) - button_sense_area
							&& onclick_Xvalue <= 0.0
									+ (x_screensize / 5 * 2.0) + button_sense_area
							&& onclick_Yvalue > button_line0 - button_radius
									* 1 - button_sense_area
							&& onclick_Yvalue < button_line0 - button_radius
									* 1 + button_sense_area
							&& button_nw_enabled) {
						button_selected = BUTTON_NW;
					}
					if (onclick_Xvalue >= 0.0
							+ (x_screensize / 5 * 3.9) - button_sense_area
							&& onclick_Xvalue <= 0.0
									+ (x_screensize / 5 * 3.9)
									+ button_sense_area
							&& onclick_Yvalue > button_line0 - button_radius
									* 1 - button_sense_area
							&& onclick_Yvalue < button_line0 - button_radius
									* 1 + button_sense_area
							&& button_ne_enabled) {
						button_selected = BUTTON_NE;
					}

					if (onclick_Xvalue >= 0.0
							+ (x_screensize / 5 * 2.0) - button_sense_area
							&& onclick_Xvalue <= 0.0
									+ (x_screensize / 5 * 2.0) + button_sense_area
							&& onclick_Yvalue > button_line0 + button_radius
									* 5 - button_sense_area
							&& onclick_Yvalue < button_line0 + button_radius
									* 5 + button_sense_area
							&& button_sw_enabled) {
						button_selected = BUTTON_SW;
					}

					if (onclick_Xvalue >= 0.0
							+ (x_screensize / 5 * 3.9) - button_sense_area
							&& onclick_Xvalue <= 0.0
									+ (x_screensize / 5 * 3.9)
									+ button_sense_area
							&& onclick_Yvalue > button_line0 + button_radius
									* 5 - button_sense_area
							&& onclick_Yvalue < button_line0 + button_radius
									* 5 + button_sense_area
							&& button_se_enabled) {
						button_selected = BUTTON_SE;
					}

				}

				if (onclick_Xvalue >= x_screensize / 5 * 0 + 0 + 0
						&& onclick_Xvalue <= x_screensize / 5 * 0
								+ 0 + (button_left_offset
								+ button_sense_area)
						&& onclick_Yvalue > button_line0 - button_sense_area
						&& onclick_Yvalue < button_line0 + button_sense_area
						&& magnifier == 0 && show_pencil_button) {
					button_selected = BUTTON_PENCIL;
				}

				if ((shop_entry_selected >= 0 || line_entry_selected >= 0
						|| current_rectangle_entry >= 0 || point_to_point_entry_selected > 0)
						&& pencil_enabled == false) {
					if (onclick_Xvalue >= x_screensize / 5 * 4
							+ 0 - button_sense_area + 4
							&& onclick_Xvalue <= x_screensize / 5 * 4
									+ 0 + button_sense_area
									+ 4
							&& onclick_Yvalue > button_line2
									- button_sense_area
							&& onclick_Yvalue < button_line2
									+ button_sense_area && cut_rowid == -1) {
						button_selected = BUTTON_MOVE;
					}
					if (onclick_Xvalue >= x_screensize / 5 * 4
							+ 0 - button_sense_area + 4
							&& onclick_Xvalue <= x_screensize / 5 * 4
									+ 0 + button_sense_area
									+ 4
							&& onclick_Yvalue > button_line3
									- button_sense_area
							&& onclick_Yvalue < button_line3
									+ button_sense_area
							&& arc_function_enabled
							&& current_rectangle_entry >= 0) {
						button_selected = BUTTON_SWEEP;
					}

				}

				if (current_rectangle_entry >= 0
						|| point_to_point_entry_selected >= 0) {
					if (onclick_Xvalue >= x_screensize / 5 * 0
							+ 0 + 0
							&& onclick_Xvalue <= x_screensize / 5 * 0
									+ 0 + button_left_offset
									+ button_sense_area
							&& onclick_Yvalue > button_line4
									- button_sense_area
							&& onclick_Yvalue < button_line4
									+ button_sense_area
							&& colour_button_enabled) {
						// colour button pressed
						button_selected = BUTTON_COLOUR;
					}
					if (onclick_Xvalue >= x_screensize / 5 * 0
							+ 0 + 0
							&& onclick_Xvalue <= x_screensize / 5 * 0
									+ 0 + button_left_offset
									+ button_sense_area
							&& onclick_Yvalue > button_line3
									- button_sense_area
							&& onclick_Yvalue < button_line3
									+ button_sense_area) {
						// erase button
						button_selected = BUTTON_ERASER;
					}

					if (onclick_Xvalue >= x_screensize / 5 * 0
							+ 0 + 0
							&& onclick_Xvalue <= x_screensize / 5 * 0
									+ 0 + button_left_offset
									+ button_sense_area
							&& onclick_Yvalue > button_line2
									- button_sense_area
							&& onclick_Yvalue < button_line2
									+ button_sense_area) {
						// next button
						button_selected = BUTTON_NEXT;
					}
				}

				if (current_point_to_point_entry >= 0) {
					if (onclick_Xvalue >= x_screensize / 5 * 0
							+ 0 + 0
							&& onclick_Xvalue <= x_screensize / 5 * 0
									+ 0 + button_left_offset
									+ button_sense_area
							&& onclick_Yvalue > button_line2
									- button_sense_area
							&& onclick_Yvalue < button_line2
									+ button_sense_area) {
						// new point button
						button_selected = BUTTON_NEWLINE;
					}

					if (onclick_Xvalue >= x_screensize / 5 * 0
							+ 0 + 0
							&& onclick_Xvalue <= x_screensize / 5 * 0
									+ 0 + button_left_offset
									+ button_sense_area
							&& onclick_Yvalue > button_line4
									- button_sense_area
							&& onclick_Yvalue < button_line4
									+ button_sense_area
							&& colour_button_enabled) {
						// colour button pressed
						button_selected = BUTTON_COLOUR;
					}
				}

				if (line_entry_selected >= 0 && pencil_enabled == false) {
					if (onclick_Xvalue >= x_screensize / 5 * 4
							+ 0 - button_sense_area + 4
							&& onclick_Xvalue <= x_screensize / 5 * 4
									+ 0 + button_sense_area
									+ 4
							&& onclick_Yvalue > button_line3
									- button_sense_area
							&& onclick_Yvalue < button_line3
									+ button_sense_area) {
						// extend button
						button_selected = BUTTON_EXTEND;
					}
					if (onclick_Xvalue >= x_screensize / 5 * 4
							+ 0 - button_sense_area + 4
							&& onclick_Xvalue <= x_screensize / 5 * 4
									+ 0 + button_sense_area
									+ 4
							&& onclick_Yvalue > button_line4
									- button_sense_area
							&& onclick_Yvalue < button_line4 + button_sense_area) {
						// shrink button
						button_selected = BUTTON_SHRINK;
					}
					if (onclick_Xvalue >= x_screensize / 5 * 0
							+ 0 + 0
							&& onclick_Xvalue <= x_screensize / 5 * 0
									+ 0 + button_left_offset
									+ button_sense_area
							&& onclick_Yvalue > button_line4
									- button_sense_area
							&& onclick_Yvalue < button_line4 + button_sense_area) {
						// colour button pressed
						button_selected = BUTTON_COLOUR;
					}

					if (endline_at_start || endline_at_end) {
						boolean allow_angle_buttons = false;
						if (normal_view
								&& line_entry_selected >= 0
								&& (is_line_horizontal(line_entry_selected,
										"P")
										|| is_line_vertical(
												line_entry_selected,
												"P")
										|| Draw_perimeter_subtype
												.get(line_entry_selected) == 1 || Draw_perimeter_subtype
										.get(line_entry_selected) == 2)) {
							allow_angle_buttons = true;
						}
						if (walking_view
								&& line_entry_selected >= 0
								&& (is_line_horizontal(line_entry_selected,
										"W")
										|| is_line_vertical(
												line_entry_selected,
												"W")
										|| Walk_perimeter_subtype
												.get(line_entry_selected) == 1 || Walk_perimeter_subtype
										.get(line_entry_selected) == 2)) {
							allow_angle_buttons = true;
						}
						if (allow_angle_buttons) {
							// This region overlaps the COLOUR region at button_line4. Because each
							// test simply assigns, the last matching test wins, so ANGLE_PLUS or
							// the shading branch replaces COLOUR when they apply.
							if (onclick_Xvalue >= x_screensize / 5 * 0
									+ 0 + 0
									&& onclick_Xvalue <= x_screensize / 5 * 0
											+ 0
											+ button_left_offset
											+ button_sense_area
									&& onclick_Yvalue > button_line4
											- button_sense_area
									&& onclick_Yvalue < button_line4
											+ button_sense_area) {
								button_selected = BUTTON_ANGLE_PLUS;
							}

							if (onclick_Xvalue >= x_screensize / 5 * 0
									+ 0
									+ (ICON_pixelsize * 2)
									&& onclick_Xvalue <= x_screensize / 5
											+ 0
											+ button_left_offset
											+ button_sense_area
											+ (ICON_pixelsize * 2)
									&& onclick_Yvalue > button_line4
											- button_sense_area
									&& onclick_Yvalue < button_line4
											+ button_sense_area) {
								button_selected = BUTTON_ANGLE_MINUS;
							}
						}

					}
					if (onclick_Xvalue >= x_screensize / 5 * 0
							+ 0 + 0
							&& onclick_Xvalue <= x_screensize / 5 * 0
									+ 0 + button_left_offset
									+ button_sense_area
							&& onclick_Yvalue > button_line3
									- button_sense_area
							&& onclick_Yvalue < button_line3 + button_sense_area) {
						// erase button
						button_selected = BUTTON_ERASER;
					}

					if (onclick_Xvalue >= x_screensize / 5 * 0
							+ 0 + 0
							&& onclick_Xvalue <= x_screensize / 5 * 0
									+ 0 + button_left_offset
									+ button_sense_area
							&& onclick_Yvalue > button_line1
									- button_sense_area
							&& onclick_Yvalue < button_line1
									+ button_sense_area) {
						// endline button
						button_selected = BUTTON_ENDLINE;
					}

					if (onclick_Xvalue >= x_screensize / 5 * 0
							+ 0 + 0
							&& onclick_Xvalue <= x_screensize / 5 * 0
									+ 0 + button_left_offset
									+ button_sense_area
							&& onclick_Yvalue > button_line2
									- button_sense_area
							&& onclick_Yvalue < button_line2
									+ button_sense_area) {
						// next button
						button_selected = BUTTON_NEXT;
					}

					if (shading_areas_view) {
						if (onclick_Xvalue >= x_screensize / 5 * 0
								+ 0 + 0
								&& onclick_Xvalue <= x_screensize / 5 * 0
										+ 0
										+ button_left_offset
										+ button_sense_area
								&& onclick_Yvalue > button_line4
										- button_sense_area
								&& onclick_Yvalue < button_line4
										+ button_sense_area) {
							// This branch acts during the hit test itself. When colour is off, it
							// moves to the next shading node straight away instead of selecting a
							// button.
							if (colour_button_enabled) {
								button_selected = BUTTON_COLOUR;
							} else {
								// go to next node
								calculate_nextindex(Shading_perimeter_startX,
										Shading_perimeter_startY,
										Shading_perimeter_endX,
										Shading_perimeter_endY,
										Shading_perimeter_repeat,
										Shading_perimeter_nextSindex,
										Shading_perimeter_nextSpoint,
										Shading_perimeter_nextEindex,
										Shading_perimeter_nextEpoint,
										Shading_perimeter_circleIndex,
										"S");
							}
						}
					}
				}

				// Paste and cut buttons when no line is selected
				if (line_entry_selected < 0 && pencil_enabled == false) {
					if (onclick_Xvalue >= x_screensize / 5 * 4
							+ 0 - button_sense_area + 4
							&& onclick_Xvalue <= x_screensize / 5 * 4
									+ 0 + button_sense_area
									+ 4
							&& onclick_Yvalue > button_line3
									- button_sense_area
							&& onclick_Yvalue < button_line3
									+ button_sense_area
							&& !arc_function_enabled && move_rowid == -1) {
						button_selected = BUTTON_CUT;
					}
					if (onclick_Xvalue >= x_screensize / 5 * 4
							+ 0 - button_sense_area + 4
							&& onclick_Xvalue <= x_screensize / 5 * 4
									+ 0 + button_sense_area
									+ 4
							&& onclick_Yvalue > button_line4
									- button_sense_area
							&& onclick_Yvalue < button_line4 + button_sense_area) {
						button_selected = BUTTON_PASTE;
					}

				}
			}

			// The angle cycles 0, 90, 180, 270, then back to 0. The nearest wall is forgotten
			// because it depends on orientation.
			if (button_selected.equals(BUTTON_ROTATE)) {
				// rotate by 90 degrees
				rotation_angle = rotation_angle + 90;
				if (rotation_angle > 270) {
					rotation_angle = 0;
				}
				last_nearest_wall = -1;
				rotate_shops();
			}

			// RESET restores the base to the bottom-left corner minus the axis buffer and turns
			// off every edit tool and selection.
			if (button_selected.equals(BUTTON_RESET)) {
				Base_x = Bottom_left_x - Mall_floor_mapout.BUFFER_AXIS;
				Base_y = Bottom_left_y - Mall_floor_mapout.BUFFER_AXIS;
				init_text_sizes();
				scale_changed = true;
				rotation_angle = 0;
				magnifier = 0;
				default_scale = MallScoutActivity.default_scale;
				if (site_map_option) {
					// The site map uses its own default scale.
					default_scale = MallScoutActivity.default_site_scale;
				}
				path_total_distance = 0;
				pencil_enabled = false;
				erase_enabled = false;
				move_enabled = false;
				shape_move_active = false;
				extend_enabled = false;
				next_enabled = false;
				shrink_enabled = false;
				colour_button_enabled = false;
				move_rowid = -1;
				cut_rowid = -1;
				rectangle_function_enabled = false;
				point_drawing_function_enabled = false;
				arc_function_enabled = false;
				current_rectangle_entry = -1;
				perimeter_modified = false;
				last_nearest_wall = -1;

				extract_floor();
				work_out_positions();
				// Pressing RESET twice in a row also recentres the view on the first shop not
				// named ROOT_NAME. Setting x to the list size ends the loop after that first
				// match.
				if (last_button_selected.equals(BUTTON_RESET)) {
					for (int x = 0; x < Draw_shop_name.size(); x++) {
						if (Draw_shop_name.get(x).equals(
								MallScoutActivity.ROOT_NAME) == false) {
							point_of_view_x = Draw_x.get(x);
							point_of_view_y = Draw_y.get(x);
							x = Draw_shop_name.size();
						}
					}
					save_point_of_view();
				}
				view.onResetLocation();
			}

			test_mallscout_buttons();

			// The recorded corners grow to take in the point of view. They never shrink here.
			if (point_of_view_x > Top_right_x) {
				Top_right_x = point_of_view_x;
			}
			if (point_of_view_y > Top_right_y) {
				Top_right_y = point_of_view_y;
			}
			if (point_of_view_x > Bottom_right_x) {
				Bottom_right_x = point_of_view_x;
			}
			if (point_of_view_y < Bottom_right_y) {
				Bottom_right_y = point_of_view_y;
			}

			// nudge the base when the point of view reaches the top right
			if (point_of_view_x >= Top_right_x) {
				Base_x++;
			}
			if (point_of_view_y >= Top_right_y) {
				Base_y++;
			}

			// floor_change_enabled stays true only for the touch that selected it. Any other touch
			// clears it.
			if (button_selected.equals(BUTTON_FLOOR_CHANGE)) {
				if (!floor_change_enabled) {
					floor_change_enabled = true;
				}
			} else {
				floor_change_enabled = false;
			}

			// Recorded before the FUNCTION branch may reset button_selected, so the previous touch
			// is remembered as FUNCTION.
			last_button_selected = button_selected;
			Map_view.this.invalidate();

			// Only runs for a double tap or while function mode is on, in normal view, and when no
			// button was hit. function_enabled here is still the value from the previous touch,
			// because it is updated further down. So pressing FUNCTION arms exactly one following
			// touch for the shop search.
			if ((double_click || function_enabled) && normal_view
					&& button_selected.equals(" ")) {
				for (int i = 0; i < Draw_shop_name.size(); i++) {
					int org_x_value = Draw_x.get(i);
					int org_y_value = Draw_y.get(i);
					int x_value = org_x_value - Base_x;
					int y_value = org_y_value - Base_y;
					if (org_x_value >= Base_x && org_x_value <= x_range
							&& org_y_value >= Base_y && org_y_value <= y_range) {
						// within range so check to see if onclick_Y value is
						// within this shop icon
						shop_name = Draw_shop_name.get(i);
						// Map y grows upward, so it is flipped to screen coordinates. Example:
						// y_screensize 1600, Base_y 100, shop y 300 gives screen y 1400.
						y_value = y_screensize - y_value;
						// The hit box is 2 * button_sense_area each side of the icon, 60 px with
						// the default of 30. Touches inside the top button bar (y <= button_vsize)
						// are ignored.
						if (onclick_Xvalue >= x_value - button_sense_area * 2
								&& onclick_Xvalue <= button_sense_area * 2
										+ x_value
								&& onclick_Yvalue >= y_value
										- button_sense_area * 2
								&& onclick_Yvalue <= button_sense_area * 2
										+ y_value
								&& onclick_Yvalue > button_vsize) {
							// The loop does not stop at a hit, so when icons overlap the last
							// matching shop wins.
							shop_entry_double_clicked = i;
							iconid = get_category_icon(Draw_shop_category
									.get(i));
							if (draw_mode
									.equals(" ")) {
								if (geotag_mode == false
										&& empty_shop_mode == false) {
									if (iconid == 5 || iconid == 6) {
										current_lift_name = Draw_shop_name
												.get(i);
									}
									if (switching_icon(iconid)) {
										switch_floors(i, iconid);
										// After a floor switch the double-click index is cleared.
										shop_entry_double_clicked = -1;
									}
									if (iconid == 50) {
										switch_to_new_map(i);
									}
								}
							}
						}
					}
				}
			}

			// The first FUNCTION press turns function mode on and clears button_selected. Any
			// later touch that is not FUNCTION turns it off again, so the mode covers the next
			// touch only.
			if (button_selected.equals(BUTTON_FUNCTION)) {
				if (!function_enabled) {
					function_enabled = true;
					button_selected = " ";
				}
			} else {
				function_enabled = false;
			}
			// Each HELP press starts again at the first help screen.
			if (button_selected.equals(BUTTON_HELP)) {
				if (!help_enabled) {
					help_enabled = true;
				}
				help_screen_number = 0;
			} else {
				help_enabled = false;
			}
			if (button_selected.equals(BUTTON_RETURN)) {
				return_to_old_map();
			}
			if (button_selected.equals(BUTTON_FIND_ME)) {

				int x = find_nearest_gps(true, -1);

				// A negative result from find_nearest_gps means no point was found within the
				// mall.
				if (x < 0) {
					// show message to say not within mall
					user_message = Mall_floor_mapout.not_within_mall;
				}
			}
			ondraw_completed = false;
		}
	}

}
