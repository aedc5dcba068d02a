package com.evtavio.android.mallmate_moa;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Formatter;

/*
 * Map view that draws and edits perimeter lines, rectangles and sweep controls.
 */
public class Map_view extends View {
	public static String[] colour_options;
	/**
	 * -1 means no rectangle is selected. Each use checks for >= 0 before indexing.
	 */
	private static int current_rectangle_entry = -1;

	// Flags - Site map
	private static boolean site_map_option = false;

	private int line_spacing = 50;
	private static int button_voffset = 16;
	private static float button_hoffset = 0;
	private static float button_horizontal = 0;
	private static float button_vsize = 0;
	private String button_selected = " ";
	private static String next_line_point = "";

	// sweep view buttons
	private String SWEEP_BUTTON_ANGLE_UP;
	private String SWEEP_BUTTON_ANGLE_DOWN;
	private String SWEEP_BUTTON_UP;
	private String SWEEP_BUTTON_DOWN;

	// vertical positions of the button lines
	private int button_line1;
	private int button_line2;
	private int button_line3;

	/*
	 * mall_perimeter - Using this data instead of the Cursor on the database
	 * directly. For each table we have: startX and startY = Start pixel X & Y
	 * coordinates endX and endY = End pixel X & Y coordinates repeat = Repeat
	 * the line the specified number of times nextSindex = point to the next
	 * start index nextSpoint = Next start Point (S=start E=end) nextEindex =
	 * point to the next end Eindex nextEpoint = Next end Point (S=start E=end)
	 * circleIndex = Which of the circle icons is attached subtype = SQL
	 * subtype rowid = row id from the SQLite database
	 */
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
	private static ArrayList<Integer> Draw_perimeter_subtype;
	private static ArrayList<Integer> Draw_perimeter_rowid;

	/**
	 * Walking lines use the same parallel-list layout as the Draw lists. An index refers to the
	 * same line in every list.
	 */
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
	private static ArrayList<Integer> Walk_perimeter_subtype;

	/**
	 * Shading lines follow the same layout. All lists must stay the same length.
	 */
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
	private static ArrayList<Integer> Shading_perimeter_subtype;

	/*
	 * Shading area list (rectangle areas, not lines) start_X/start_Y, endX/endY,
	 * incrementX=start angle, incrementY=sweep angle (for subtype 3),
	 * subtype, shading_rectangle_colour=colour
	 */
	private static ArrayList<Integer> Shading_rectangle_startX;
	/**
	 * Entry i of each rectangle list describes one shape. The lists must stay the same length.
	 */
	private static ArrayList<Integer> Shading_rectangle_startY;
	private static ArrayList<Integer> Shading_rectangle_endX;
	private static ArrayList<Integer> Shading_rectangle_endY;
	private static ArrayList<Integer> Shading_rectangle_incrementX;
	private static ArrayList<Integer> Shading_rectangle_incrementY;
	private static ArrayList<Integer> Shading_rectangle_subtype;
	private static ArrayList<Integer> Shading_rectangle_colour;

	// paint pallet
	private static Paint mPaint;
	private static Paint button_list;
	private static Paint button_paint;

	// bitmap icon size
	private static int ICON_pixelsize;

	private static boolean walking_view;
	private static boolean shading_areas_view;
	private static boolean sweep_view;
	private static boolean normal_view = true;

	/**
	 * Set when a sweep edit changes a value, and cleared when update_perimeter_table writes the
	 * table.
	 */
	public static boolean perimeter_modified;

	private int startX, startY, endX, endY, repeat;

	/**
	 * Step in degrees applied per button press, kept at 10 or below by select_sweep_response.
	 */
	private int sweep_pixel_movement;

	private String draw_mode;

	private String last_sweep_button;

	private int x_screensize;

	private int onclick_Xvalue;
	private int onclick_Yvalue;

	private void sweep_processing(Canvas canvas) {
		// Draw the sweep - as an Arc between two radii
		int vertical_gap = ICON_pixelsize / 4;

		float rect_left = ICON_pixelsize * 2;
		float rect_top = (ICON_pixelsize * 1);
		float rect_right = ICON_pixelsize * 6;
		float rect_bottom = (ICON_pixelsize * 4);
		int start_angle = 0;
		int sweep = 0;
		String aa;
		String msg1;

		RectF oval = new RectF(rect_left, rect_top, rect_right, rect_bottom);
		// default angle to show the Arc to screen, if nothing is selected for
		// editing
		int display_angle = start_angle;
		// check validity of current_rectangle_entry
		if (current_rectangle_entry >= 0
				&& Shading_rectangle_subtype.get(current_rectangle_entry) == 3) {
			// Only a selected subtype-3 entry carries angles. Otherwise a zero sweep at angle 0 is
			// drawn and the label shows 0.
			display_angle = Shading_rectangle_incrementX
					.get(current_rectangle_entry);
			// Canvas arc angles run clockwise from 3 o'clock, so 90 is taken off to make a stored
			// angle of 0 point straight up. A stored 30 is drawn from 300 (30 - 90 = -60, wrapped
			// by adding 360).
			start_angle = display_angle - 90;
			sweep = Shading_rectangle_incrementY.get(current_rectangle_entry);
			if (start_angle < 0)
				start_angle = start_angle + 360;
		}
		// With useCenter true the arc is drawn as a wedge joined to the oval's centre.
		canvas.drawArc(oval, start_angle, sweep, true, mPaint);
		// draw the text box (current start angle)
		Formatter display_X = new Formatter();
		display_X.format("%d", display_angle);
		aa = display_X.toString();
		msg1 = "Start angle:".concat(aa);
		display_X.close();
		canvas.drawText(msg1, ICON_pixelsize + 10, button_line1, button_list);

		// draw the increase button (angle)
		oval = new RectF(((x_screensize / 6) * 3), button_line1,
				((x_screensize / 6) * 3) + button_horizontal, button_line1
						+ button_vsize);
		canvas.drawRoundRect(oval, ICON_pixelsize / 4, ICON_pixelsize / 4,
				button_paint);
		// draw the decrease button (angle)
		oval = new RectF(((x_screensize / 6) * 4), button_line1,
				((x_screensize / 6) * 4) + button_horizontal, button_line1
						+ button_vsize);
		canvas.drawRoundRect(oval, ICON_pixelsize / 4, ICON_pixelsize / 4,
				button_paint);
		// draw the text box (current sweep)
		display_X = new Formatter();
		display_X.format("%d", sweep);
		aa = display_X.toString();
		display_X.close();
		msg1 = "Sweep:".concat(aa);

		canvas.drawText(msg1, ICON_pixelsize + 10, button_line2, button_list);
		// draw the increase button (sweep)
		oval = new RectF(((x_screensize / 6) * 3), button_line2,
				((x_screensize / 6) * 3) + button_horizontal, button_line2
						+ button_vsize);
		canvas.drawRoundRect(oval, ICON_pixelsize / 4, ICON_pixelsize / 4,
				button_paint);
		// draw the decrease button (sweep)
		oval = new RectF(((x_screensize / 6) * 4), button_line2,
				((x_screensize / 6) * 4) + button_horizontal, button_line2
						+ button_vsize);
		canvas.drawRoundRect(oval, ICON_pixelsize / 4, ICON_pixelsize / 4,
				button_paint);

		// draw the up arrows
		Bitmap raw_bitmap = get_bitmap(R.drawable.arrow_up);
		Bitmap scaled_bitmap = null;
		// If scaling runs out of memory the arrows are skipped and the remaining controls are
		// still drawn.
		try {
			scaled_bitmap = Bitmap.createScaledBitmap(raw_bitmap, ICON_pixelsize,
					ICON_pixelsize, false);
		} catch (OutOfMemoryError error) {
			Log.e("Map_view",
					"out of memory error while scaling bitmap:" + error);
		}
		if (scaled_bitmap != null) {
			canvas.drawBitmap(scaled_bitmap, ((x_screensize / 6) * 3)
					+ button_hoffset, button_line1 + button_voffset, null);
			canvas.drawBitmap(scaled_bitmap, ((x_screensize / 6) * 3)
					+ button_hoffset, button_line2 + button_voffset, null);
		}
		// draw the down arrows
		raw_bitmap = get_bitmap(R.drawable.arrow_down);
		try {
			scaled_bitmap = Bitmap.createScaledBitmap(raw_bitmap, ICON_pixelsize,
					ICON_pixelsize, false);
		} catch (OutOfMemoryError error) {
			Log.e("Map_view",
					"out of memory error while scaling bitmap:" + error);
		}
		if (scaled_bitmap != null) {
			canvas.drawBitmap(scaled_bitmap, ((x_screensize / 6) * 4)
					+ button_hoffset, button_line1 + button_voffset, null);
			canvas.drawBitmap(scaled_bitmap, ((x_screensize / 6) * 4)
					+ button_hoffset, button_line2 + button_voffset, null);
		}

		// draw the exit button
		oval = new RectF(((x_screensize / 6) * 4), button_line3,
				((x_screensize / 6) * 4) + button_horizontal, button_line3
						+ button_vsize);
		canvas.drawRoundRect(oval, ICON_pixelsize / 4, ICON_pixelsize / 4,
				button_paint);

		// draw the text Exit on the button
		canvas.drawText("Exit", ((x_screensize / 6) * 4) + vertical_gap,
				button_line3 + button_vsize, button_list);
	}

	/*
	 * List colour options
	 */
	private void list_colour_options(Canvas canvas) {
		// The first row is one spacing down so its baseline is not at the top edge. With a spacing
		// of 50 the rows sit at 50, 100 and 150.
		int y_co_ordinate = line_spacing;

		// colour_options must be set before drawing.
		for (int i = 0; i < colour_options.length; i++) {
			canvas.drawText(colour_options[i], 10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate + line_spacing;
		}
	}

	/*
	 * Process the user response to the "Rectangle sweep view"
	 */
	private void select_sweep_response() {
		String sweep_button_selected = " ";

		int start_angle = 0;
		int sweep = 0;

		// check validity of current_rectangle_entry
		if (current_rectangle_entry >= 0
				&& Shading_rectangle_subtype.get(current_rectangle_entry) == 3) {
			start_angle = Shading_rectangle_incrementX
					.get(current_rectangle_entry);
			sweep = Shading_rectangle_incrementY.get(current_rectangle_entry);

			/************************************
			 * Start validation and processing
			 ***********************************/
			// Check if up or down (angle)
			int change_angle = 0;
			int change_sweep = 0;

			// X bounds are inclusive but Y bounds are strict, so a touch exactly on a button's top
			// or bottom edge is ignored. Buttons start at 3/6 and 4/6 of the screen width, which
			// on a 1080-wide screen is 540 and 720.
			if (onclick_Xvalue >= (0 + ((x_screensize / 6) * 3))
					&& onclick_Xvalue <= (0 + ((x_screensize / 6) * 3)
							+ (0 + button_horizontal))
					&& onclick_Yvalue > button_line1
					&& onclick_Yvalue < (button_line1 + button_vsize)) {
				sweep_button_selected = SWEEP_BUTTON_ANGLE_UP;
				change_angle = sweep_pixel_movement;
			}
			if (onclick_Xvalue >= (0 + ((x_screensize / 6) * 4))
					&& onclick_Xvalue <= (0 + ((x_screensize / 6) * 4)
							+ (0 + button_horizontal))
					&& onclick_Yvalue > button_line1
					&& onclick_Yvalue < (button_line1 + button_vsize)) {
				sweep_button_selected = SWEEP_BUTTON_ANGLE_DOWN;
				change_angle = (sweep_pixel_movement * -1);
			}
			// Check if up or down (sweep)
			if (onclick_Xvalue >= (0 + ((x_screensize / 6) * 3))
					&& onclick_Xvalue <= (0 + ((x_screensize / 6) * 3)
							+ (0 + button_horizontal))
					&& onclick_Yvalue > button_line2
					&& onclick_Yvalue < (button_line2 + button_vsize)) {
				sweep_button_selected = SWEEP_BUTTON_UP;
				change_sweep = sweep_pixel_movement;
			}
			if (onclick_Xvalue >= (0 + ((x_screensize / 6) * 4))
					&& onclick_Xvalue <= (0 + ((x_screensize / 6) * 4)
							+ (0 + button_horizontal))
					&& onclick_Yvalue > button_line2
					&& onclick_Yvalue < (button_line2 + button_vsize)) {
				sweep_button_selected = SWEEP_BUTTON_DOWN;
				change_sweep = (sweep_pixel_movement * -1);
			}
			if (change_angle != 0) {
				Shading_rectangle_incrementX.set(current_rectangle_entry,
						start_angle + change_angle);
				perimeter_modified = true;
			}
			// update angle, not greater than 360
			if (Shading_rectangle_incrementX.get(current_rectangle_entry) > 360)
				Shading_rectangle_incrementX.set(current_rectangle_entry, 360);
			// update angle, not less than zero
			if (Shading_rectangle_incrementX.get(current_rectangle_entry) < 0)
				Shading_rectangle_incrementX.set(current_rectangle_entry, 0);
			// update the sweep
			if (change_sweep != 0) {
				Shading_rectangle_incrementY.set(current_rectangle_entry, sweep
						+ change_sweep);
				perimeter_modified = true;
			}
			// update sweep, not greater than 360
			if (Shading_rectangle_incrementY.get(current_rectangle_entry) > 360)
				Shading_rectangle_incrementY.set(current_rectangle_entry, 360);
			// update sweep, not less than -360
			if (Shading_rectangle_incrementY.get(current_rectangle_entry) < -360)
				Shading_rectangle_incrementY.set(current_rectangle_entry, -360);

			// check if exit option selected
			if (onclick_Xvalue >= (0 + ((x_screensize / 6) * 4))
					&& onclick_Xvalue <= (0 + ((x_screensize / 6) * 4)
							+ (0 + button_horizontal))
					&& onclick_Yvalue > button_line3
					&& onclick_Yvalue < (button_line3 + button_vsize)) {
				// Exit leaves the sweep editor and returns to the shading areas view with
				// draw_mode "Y".
				sweep_view = false;
				button_selected = " ";
				draw_mode = "Y";

				shading_areas_view = true;
			}
		} else {
			// Without a selected subtype-3 rectangle there is nothing to edit, so the sweep view
			// is closed.
			sweep_view = false;
			button_selected = " ";
		}

		// accelerate the movement, the more times they press same button
		if (last_sweep_button.equals(sweep_button_selected)) {
			sweep_pixel_movement++;
			if (sweep_pixel_movement > 10)
				sweep_pixel_movement = 10;
		} else
			sweep_pixel_movement = 1;
		last_sweep_button = sweep_button_selected;

	}

	/**
	 * Every parallel list of the chosen type loses the same index, so the remaining entries stay
	 * aligned. The int argument makes remove positional, not a search for the value. An
	 * unrecognised type changes nothing.
	 */
	private static void remove_a_line(String type, int index) {

		if (type.equals("W")) {
			// Walking view, remove selected line index from the applicable
			// tables
			Walk_perimeter_startX.remove(index);
			Walk_perimeter_startY.remove(index);
			Walk_perimeter_endX.remove(index);
			Walk_perimeter_endY.remove(index);
			Walk_perimeter_repeat.remove(index);
			Walk_perimeter_nextSindex.remove(index);
			Walk_perimeter_nextSpoint.remove(index);
			Walk_perimeter_nextEindex.remove(index);
			Walk_perimeter_nextEpoint.remove(index);
			Walk_perimeter_circleIndex.remove(index);
			Walk_perimeter_subtype.remove(index);
		}
		if (type.equals("P")) {
			// remove selected line index from the applicable tables
			Draw_perimeter_startX.remove(index);
			Draw_perimeter_startY.remove(index);
			Draw_perimeter_endX.remove(index);
			Draw_perimeter_endY.remove(index);
			Draw_perimeter_repeat.remove(index);
			Draw_perimeter_nextSindex.remove(index);
			Draw_perimeter_nextSpoint.remove(index);
			Draw_perimeter_nextEindex.remove(index);
			Draw_perimeter_nextEpoint.remove(index);
			Draw_perimeter_circleIndex.remove(index);
			Draw_perimeter_subtype.remove(index);
		}
		if (type.equals("S")) {
			// remove selected line index from the applicable tables
			Shading_perimeter_startX.remove(index);
			Shading_perimeter_startY.remove(index);
			Shading_perimeter_endX.remove(index);
			Shading_perimeter_endY.remove(index);
			Shading_perimeter_repeat.remove(index);
			Shading_perimeter_nextSindex.remove(index);
			Shading_perimeter_nextSpoint.remove(index);
			Shading_perimeter_nextEindex.remove(index);
			Shading_perimeter_nextEpoint.remove(index);
			Shading_perimeter_circleIndex.remove(index);
			Shading_perimeter_subtype.remove(index);
		}

	}

	/*
	 * Write perimeter details to table
	 */
	public static void update_perimeter_table() {
		Cursor perimeterCursor;

		// update the last_modified field
		MallScoutActivity.mDbHelper.update_last_modified(
				MallScoutActivity.MALLH_ROWID_LONG, " ");
		perimeter_modified = false;

		// select current floor perimeter records
		Draw_perimeter_rowid.clear();
		int x = (int) (long) Mall_sections_list.Floor_rowid
				.get(Mall_sections_list.Floor_curentry);
		// The site map is stored under section rowid 0 rather than a floor rowid.
		if (site_map_option)
			x = 0;
		perimeterCursor = MallScoutActivity.mDbHelper.get_perimeter_list(x);
		int SQL_count = perimeterCursor.getCount();
		if (perimeterCursor != null) {
			perimeterCursor.moveToFirst();
			for (int i = 0; i < SQL_count; i++) {
				// record type => regular perimeter
				int rtype = perimeterCursor.getInt(perimeterCursor
						.getColumnIndexOrThrow("mallp_record_type"));
				// Record types are 0 normal, 1 walking, 2 shading lines and 3 shading rectangles.
				// Only the types of the views in use are selected, so records of other views
				// survive the rebuild.
				if (rtype == 0 && normal_view) {
					Draw_perimeter_rowid.add(perimeterCursor.getInt(0)); // mallp_rowid
				}
				// record type => walking view
				if (rtype == 1 && walking_view) {
					Draw_perimeter_rowid.add(perimeterCursor.getInt(0)); // mallp_rowid
				}
				// record type => shading lines or rectangles
				if ((rtype == 2 || rtype == 3)
						&& shading_areas_view) {
					Draw_perimeter_rowid.add(perimeterCursor.getInt(0)); // mallp_rowid
				}
				perimeterCursor.moveToNext(); // Move focus to next row.
			}
		}
		perimeterCursor.close();

		// delete all the selected records for the current floor (to allow the
		// table to be rebuilt from the arrays)
		for (int i = 0; i < Draw_perimeter_rowid.size(); i++) {
			long rowid = (int) Draw_perimeter_rowid.get(i);
			MallScoutActivity.mDbHelper.delete_perimeter_record(rowid);
		}
		if (walking_view)
			update_perimeter_table_sub(Walk_perimeter_startX,
					Walk_perimeter_endX, Walk_perimeter_startY,
					Walk_perimeter_endY, Walk_perimeter_repeat,
					Walk_perimeter_subtype);
		if (shading_areas_view) {
			update_perimeter_table_sub(Shading_perimeter_startX,
					Shading_perimeter_endX, Shading_perimeter_startY,
					Shading_perimeter_endY, Shading_perimeter_repeat,
					Shading_perimeter_subtype);
			// now saving rectangle details
			long section_rowid = Mall_sections_list.Floor_rowid
					.get(Mall_sections_list.Floor_curentry);
			for (int i = 0; i < Shading_rectangle_startX.size(); i++) {
				int startX = Shading_rectangle_startX.get(i);
				int startY = Shading_rectangle_startY.get(i);
				int endX = Shading_rectangle_endX.get(i);
				int endY = Shading_rectangle_endY.get(i);
				int incrementX = Shading_rectangle_incrementX.get(i);
				int incrementY = Shading_rectangle_incrementY.get(i);
				int colour = Shading_rectangle_colour.get(i);
				int subtype = Shading_rectangle_subtype.get(i);
				boolean shape_qualifies = true;

				// confirm which shapes qualify to be saved in the perimeter
				// table (shapes with a zero size are skipped)
				if (subtype == 0 || subtype == 1 || subtype == 2) {
					if (incrementX == 0 || incrementY == 0) {
						shape_qualifies = false;
					}
				}
				if (subtype == 3) {
					if (endX == 0 || endY == 0) {
						shape_qualifies = false;
					}
				}

				if (shape_qualifies) {
					// Rectangles are saved with record type 3, which keeps them apart from shading
					// lines (type 2).
					MallScoutActivity.mDbHelper.create_perimeter_record(
							section_rowid, startX, startY, endX, endY,
							incrementX, incrementY, colour, subtype,
							3);
				}
			}
		}
		if (normal_view)
			update_perimeter_table_sub(Draw_perimeter_startX,
					Draw_perimeter_endX, Draw_perimeter_startY,
					Draw_perimeter_endY, Draw_perimeter_repeat,
					Draw_perimeter_subtype);

	}

	/*
	 * update_perimeter_table_sub - Sub-routine: Creates a new record on the
	 * perimeter database table
	 * 
	 * This handles all the automatic wall joins and sets up the record_type
	 * value for the section and the type of section
	 */
	private static void update_perimeter_table_sub(
			ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX,
			ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY,
			ArrayList<Integer> wall_repeat, ArrayList<Integer> wall_subtype) {

		// for the site map, the records are saved with a section rowid of zero
		long section_rowid = Mall_sections_list.Floor_rowid
				.get(Mall_sections_list.Floor_curentry);
		if (site_map_option)
			section_rowid = 0;

		for (int i = 0; i < wall_startX.size(); i++) {
			// Join the bottom end of the wall, to the top of any wall that it
			// touches
			int startX = wall_startX.get(i);
			int startY = wall_startY.get(i);
			int endX = wall_endX.get(i);
			int endY = wall_endY.get(i);
			int repeat = wall_repeat.get(i);
			int subtype = wall_subtype.get(i);

			// calculate final endXY co-ordinates, based on start + repeat
			if (repeat > 0) {
				// With a repeat count, endX/endY hold the step of one segment rather than an end
				// point. Start (100,200), step (10,0) and repeat 3 give an end of (130,200).
				endX = startX + (endX * repeat);
				endY = startY + (endY * repeat);
			}

			// check for walls which are joined at the end bottom
			int next_line_index = locate_next_line(i, endX, endY, 5);
			// The "E" or "S" prefix records which end of wall i is being joined, ahead of the
			// point type held in next_line_point.
			String connection_points = "E".concat(next_line_point);
			if (next_line_index >= 0) {
				// Snapping only handles plain lines. If either wall repeats, the join is passed to
				// update_perimeter_sub1.
				if (repeat == 0 && wall_repeat.get(next_line_index) == 0) {
					// simple update - just change the value to create a smooth
					// join
					if (startX == endX
							&& wall_startY.get(next_line_index).equals(
									wall_endY.get(next_line_index))
							&& !wall_startY.get(next_line_index).equals(endY)) {
						endY = wall_startY.get(next_line_index);
						wall_endY.set(i, endY);
					}
					// Same snap for a horizontal wall meeting a vertical one, using X.
					if (startY == endY
							&& wall_startX.get(next_line_index).equals(
									wall_endX.get(next_line_index))
							&& !wall_startX.get(next_line_index).equals(endX)) {
						endX = wall_startX.get(next_line_index);
						wall_endX.set(i, endX);
					}
				} else {
					// There is a more complex entry to be updated
					update_perimeter_sub1(i, next_line_index,
							connection_points, wall_startX, wall_endX,
							wall_startY, wall_endY, wall_repeat);
				}
			}

			// check for walls which are joined at the start (top)
			next_line_index = locate_next_line(i, startX, startY, 5);
			// Same search for the start end of wall i. It uses the start point, which the end join
			// above does not change.
			connection_points = "S".concat(next_line_point);
			if (next_line_index >= 0) {
				if (repeat == 0 && wall_repeat.get(next_line_index) == 0) {
					// simple update - just change the value to create a smooth
					// join
					if (startX == endX
							&& wall_startY.get(next_line_index).equals(
									wall_endY.get(next_line_index))
							&& !wall_startY.get(next_line_index).equals(startY)) {
						startY = wall_startY.get(next_line_index);
						wall_startY.set(i, startY);
					}
					if (startY == endY
							&& wall_startX.get(next_line_index).equals(
									wall_endX.get(next_line_index))
							&& !wall_startX.get(next_line_index).equals(startX)) {
						startX = wall_startX.get(next_line_index);
						wall_startX.set(i, startX);
					}
				} else {
					// There is a more complex entry to be updated
					update_perimeter_sub1(i, next_line_index,
							connection_points, wall_startX, wall_endX,
							wall_startY, wall_endY, wall_repeat);
				}
			}

			// Re-read from the lists because the joins above may have written new coordinates
			// back. For repeated walls this restores the raw step values, so the record keeps the
			// step plus the repeat, not the expanded end point.
			startX = wall_startX.get(i);
			startY = wall_startY.get(i);
			endX = wall_endX.get(i);
			endY = wall_endY.get(i);
			repeat = wall_repeat.get(i);
			int rtype = 0;
			// Shading takes priority when both view flags are set.
			if (walking_view)
				rtype = 1;
			if (shading_areas_view)
				rtype = 2;

			// sanity check, ensure not saving dud record to database
			if (startX != endX || startY != endY) {
				// create the permanent record on the
				// database
				MallScoutActivity.mDbHelper.create_perimeter_record(
						section_rowid, startX, startY, endX, endY, repeat, 0,
						0, subtype, rtype);
			}
		}
	}
}
