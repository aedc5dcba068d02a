package com.evtavio.android.mallmate_moa;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws the stored map shapes. The Shading_rectangle_ lists are parallel, with one index per
 * entry, and must all have the same length. All of this state is static, so every instance shares
 * it.
 */
public class Map_view extends View {

	private Path shape1 = new Path();
	private float drawing_startX = 0.0F;
	private float drawing_startY = 0.0F;
	private float drawing_endX = 0.0F;
	private float drawing_endY = 0.0F;
	private static boolean site_map_option = false;

	private static int current_rectangle_entry = -1;
	private static int current_point_to_point_entry = -1;

	public static int default_scale = 0;
	private static int point_shape_id = 0;
	private static int point_to_point_entry_selected = -1;
	private static int button_left_offset = 30;
	private static int[] argb_orange;
	private static int[] argb_white;
	private static int[] argb_cyan;
	private static int[] argb_gray;
	private static int[] argb_cream;
	private static int[] argb_pink;
	public static String[] colour_options;

	private static ArrayList<Integer> Shading_rectangle_startX;
	private static ArrayList<Integer> Shading_rectangle_startY;
	private static ArrayList<Integer> Shading_rectangle_endX;
	private static ArrayList<Integer> Shading_rectangle_endY;
	private static ArrayList<Integer> Shading_rectangle_incrementX;
	private static ArrayList<Integer> Shading_rectangle_incrementY;
	private static ArrayList<Integer> Shading_rectangle_subtype;
	private static ArrayList<Integer> Shading_rectangle_colour;
	private static ArrayList<Float> this_rectangle_x;
	private static ArrayList<Float> this_rectangle_y;
	private static ArrayList<Integer> this_rectangle_colour;

	private static Paint mPaint;
	private static Paint small_text;
	private static int rotation_angle;
	public static int point_of_view_x, point_of_view_y;
	private static int Base_x, Base_y;
	private static int ICON_pixelsize;

	private int button_line2;
	private int button_line3;
	private int button_line4;
	private int[] argb_green;
	private int[] argb_magenta;
	private int[] argb_red;
	private int[] argb_yellow;
	private int[] argb_greenline;
	private int startX;
	private int startY;
	private int endX;
	private int endY;
	private int x_screensize;
	private int y_screensize;

	private boolean erase_enabled;
	private boolean move_enabled;
	private boolean next_enabled;
	private boolean colour_button_enabled;
	private String draw_mode;

	/**
	 * Draws every entry that falls inside the current view. In drawing mode ("Y") it then draws
	 * the edit buttons for the selected rectangle or point to point entry. In scroll mode (" ")
	 * the outline setting decides between stroked and filled shapes.
	 */
	private void draw_rectangles(Canvas canvas, Paint draw_paint) {
		int i, size_X, size_Y, colour_code, repeatX, repeatY, test_startX, test_endX, test_startY, test_endY, x_value, y_value;
		int low_x, high_x, low_y, high_y;
		int drawing_shape_id = 0, shape_id, target_point, x;
		ArrayList<Integer> shape_lines;
		boolean shape_visible = false;

		if (draw_mode.equals(" ")) {
			if (MallScoutActivity.view_outline.equals("Y"))
				mPaint.setStyle(Paint.Style.STROKE);
			else {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(Color.TRANSPARENT);
			}
			if (site_map_option)
				draw_paint.setColor(Color.BLACK);
		} else
			mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);

		// Half-screen extents around the point of view. For example, point_of_view_x 500 and
		// x_screensize 1080 give a range of -40 to 1040.
		low_x = point_of_view_x - (x_screensize / 2);
		high_x = point_of_view_x + (x_screensize / 2);
		low_y = point_of_view_y - (y_screensize / 2);
		high_y = point_of_view_y + (y_screensize / 2);

		// Rotation swaps which screen axis feeds each map axis and negates it, so the view window
		// is worked out again in map terms. At 90 degrees, with point_of_view_x 100 and
		// x_screensize 200, low_y is 0 and high_y is -200; the swaps below put them back in order.
		if (rotation_angle == 90) {
			low_x = point_of_view_y - (y_screensize / 2);
			low_y = (point_of_view_x - (x_screensize / 2)) * -1;
			high_x = point_of_view_y + (y_screensize / 2);
			high_y = (point_of_view_x + (x_screensize / 2)) * -1;
		}
		if (rotation_angle == 180) {
			low_x = (point_of_view_x + (x_screensize / 2)) * -1;
			high_x = (point_of_view_x - (x_screensize / 2)) * -1;
			low_y = (point_of_view_y + (y_screensize / 2)) * -1;
			high_y = (point_of_view_y - (y_screensize / 2)) * -1;
		}
		if (rotation_angle == 270) {
			low_x = (point_of_view_y - (y_screensize / 2)) * -1;
			low_y = point_of_view_x - (x_screensize / 2);
			high_x = (point_of_view_y + (y_screensize / 2)) * -1;
			high_y = point_of_view_x + (x_screensize / 2);
		}

		// Negation can leave low above high, and every later range test assumes low <= high.
		if (low_x > high_x) {
			x = low_x;
			low_x = high_x;
			high_x = x;
		}
		if (low_y > high_y) {
			x = low_y;
			low_y = high_y;
			high_y = x;
		}

		shape_id = -1;
		// Worked out again on every draw from point_shape_id, so a selection from the previous
		// frame never lingers.
		point_to_point_entry_selected = -1; // No point to point entry selected
		shape_lines = new ArrayList<>();
		for (i = 0; i < Shading_rectangle_startX.size(); i++) {
			colour_code = Shading_rectangle_colour.get(i).intValue();
			startX = Shading_rectangle_startX.get(i).intValue();
			startY = Shading_rectangle_startY.get(i).intValue();
			size_X = Shading_rectangle_endX.get(i).intValue();
			size_Y = Shading_rectangle_endY.get(i).intValue();
			repeatX = Shading_rectangle_incrementX.get(i).intValue();
			repeatY = Shading_rectangle_incrementY.get(i).intValue();
			endX = startX + (size_X * repeatX);
			endY = startY; // Limited to the starting Y coordinate so that
							// this Y value can be used to provide the end
							// of the line.
			shape_visible = false;
			// Stored coordinates are unscaled while the view window is scaled, so default_scale
			// must be non-zero here. For startX 1000, size_X 50, repeatX 4 and scale 10, the test
			// span runs from 100 to 120.
			test_startX = startX / default_scale;
			test_startY = startY / default_scale;
			test_endX = endX / default_scale;
			test_endY = endY / default_scale;
			if (test_endX <= test_startX) {
				x = test_endX;
				test_endX = test_startX;
				test_startX = x;
			}
			if (test_endY <= test_startY) {
				x = test_endY;
				test_endY = test_startY;
				test_startY = x;
			}

			// An entry counts as visible when one of its X ends and one of its Y ends fall inside
			// the window.
			if ((test_startX >= low_x && test_startX <= high_x)
					|| (test_endX >= low_x && test_endX <= high_x))
				if ((test_startY >= low_y && test_startY <= high_y)
						|| (test_endY >= low_y && test_endY <= high_y))
					shape_visible = true;

			// Cleared for each entry so these lists only ever describe the entry being drawn.
			this_rectangle_x.clear();
			this_rectangle_y.clear();
			this_rectangle_colour.clear();

			if (shape_visible) {
				// Subtype 4 entries are point to point lines. incrementX holds the shape id, endX
				// and endY hold the end point, and colour 0 means the shape is not yet coloured.
				if (Shading_rectangle_subtype.get(i).intValue() == 4) {
					rotate_values(startX, startY, Shading_rectangle_endX.get(i)
							.intValue(), Shading_rectangle_endY.get(i)
							.intValue());
					// A change of shape id starts a new path at this line's start. It also gathers
					// the indices of this entry and every later subtype 4 entry with the same id.
					// Each line drawn is then marked -1 in shape_lines.
					if (Shading_rectangle_incrementX.get(i).intValue() != shape_id) {
						shape1.reset();
						shape1 = new Path();
						shape1.moveTo(drawing_startX, drawing_startY);

						shape_id = Shading_rectangle_incrementX.get(i)
								.intValue();
						shape_lines.clear();
						for (int i2 = i; i2 < Shading_rectangle_startX.size(); i2++)
							if (Shading_rectangle_subtype.get(i2).intValue() == 4)
								if (Shading_rectangle_incrementX.get(i2)
										.intValue() == shape_id) {
									shape_lines.add(Integer.valueOf(i2));
								}
					}

					shape1.lineTo(drawing_endX, drawing_endY);
					// Mark this line of the shape as drawn
					x = shape_lines.indexOf(i);
					if (x >= 0)
						shape_lines.set(x, -1);
					colour_button_enabled = false;
					if (current_point_to_point_entry >= 0
							&& draw_mode.equals("Y")) {
						drawing_shape_id = Shading_rectangle_incrementX.get(
								current_point_to_point_entry).intValue();
						for (int i5 = 0; i5 < Shading_rectangle_startX.size(); i5++) {
							if (Shading_rectangle_subtype.get(i5).intValue() == 4)
								if (Shading_rectangle_incrementX.get(i5)
										.intValue() == drawing_shape_id) {
									if (Shading_rectangle_colour.get(i5)
											.intValue() == 0) {
										// Snap check for the point being edited. Another
										// uncoloured point of the same shape, within 15 scaled
										// units of the view centre on both axes, gets a green
										// marker and enables the colour button. With startX 2100,
										// point_of_view_x 200 and scale 10, the distance is 10,
										// which counts.
										size_Y = Math
												.abs(Shading_rectangle_startX
														.get(i5).intValue()
														- (point_of_view_x * default_scale))
												/ default_scale;
										size_X = Math
												.abs(Shading_rectangle_startY
														.get(i5).intValue()
														- (point_of_view_y * default_scale))
												/ default_scale;
										if (i5 != i
												&& i5 != current_point_to_point_entry
												&& size_Y < 15 && size_X < 15) {
											x_value = point_of_view_x
													- Base_x;
											y_value = point_of_view_y
													- Base_y;
											draw_paint.setColor(Color.GREEN);
											canvas.drawCircle(x_value, y_value,
													ICON_pixelsize / 2,
													draw_paint);
											colour_button_enabled = true;
										}
									}
								}
						}
					}
				} else {
					shape1 = new Path();
					// Subtypes 0 to 2 each build their own outline into a fresh path. Any other
					// subtype leaves the path empty.
					if (Shading_rectangle_subtype.get(i).intValue() == 0)
						draw_rectangles_0(shape1, startX, startY, size_X,
								size_Y, repeatX, repeatY, i);
					if (Shading_rectangle_subtype.get(i).intValue() == 1)
						draw_rectangles_1(shape1, startX, startY, size_X,
								size_Y, repeatX, repeatY, i);
					if (Shading_rectangle_subtype.get(i).intValue() == 2)
						draw_rectangles_2(shape1, startX, startY, size_X,
								size_Y, repeatX, repeatY, i);
				}

				// set the paint colour in accordance with rectangle
				// colour selected
				mPaint.setColor(Color.MAGENTA);
				if (current_rectangle_entry == i)
					mPaint.setColor(Color
							.argb(argb_greenline[0], argb_greenline[1],
									argb_greenline[2], argb_greenline[3]));
				if (Shading_rectangle_subtype.get(i).intValue() == 4)
					if (draw_mode.equals("Y"))
						if (Shading_rectangle_incrementX.get(i).intValue() == point_shape_id) {
							mPaint.setColor(Color.argb(argb_greenline[0],
									argb_greenline[1], argb_greenline[2],
									argb_greenline[3]));
							// Keeps the last entry at or after i with the selected shape id, so
							// the coordinates shown belong to that entry.
							for (int i6 = i; i6 < Shading_rectangle_subtype
									.size(); i6++)
								if (Shading_rectangle_incrementX.get(i6)
										.intValue() == point_shape_id) // SHAPE
																		// ID
									point_to_point_entry_selected = i6;
							if (point_to_point_entry_selected > 0
									&& draw_mode.equals("Y"))
								display_point2point_coordinates(canvas,
										point_to_point_entry_selected);
						}

				if (draw_mode.equals(" ")) {
					// Codes 1 to 10 pick a palette colour and copy its four ARGB components into
					// this_rectangle_colour. Any other code keeps the colour set above.
					switch (colour_code) {
					case 1: // Cyan
						mPaint.setColor(Color.argb(argb_cyan[0],
								argb_cyan[1], argb_cyan[2], argb_cyan[3]));
						this_rectangle_colour.add(argb_cyan[0]);
						this_rectangle_colour.add(argb_cyan[1]);
						this_rectangle_colour.add(argb_cyan[2]);
						this_rectangle_colour.add(argb_cyan[3]);
						break;
					case 2: // Gray
						mPaint.setColor(Color.argb(argb_gray[0],
								argb_gray[1], argb_gray[2], argb_gray[3]));
						this_rectangle_colour.add(argb_gray[0]);
						this_rectangle_colour.add(argb_gray[1]);
						this_rectangle_colour.add(argb_gray[2]);
						this_rectangle_colour.add(argb_gray[3]);
						break;
					case 3: // Green
						mPaint.setColor(Color.argb(argb_green[0],
								argb_green[1], argb_green[2], argb_green[3]));
						this_rectangle_colour.add(argb_green[0]);
						this_rectangle_colour.add(argb_green[1]);
						this_rectangle_colour.add(argb_green[2]);
						this_rectangle_colour.add(argb_green[3]);
						break;
					case 4: // Magenta
						mPaint.setColor(Color.argb(argb_magenta[0],
								argb_magenta[1], argb_magenta[2],
								argb_magenta[3]));
						this_rectangle_colour.add(argb_magenta[0]);
						this_rectangle_colour.add(argb_magenta[1]);
						this_rectangle_colour.add(argb_magenta[2]);
						this_rectangle_colour.add(argb_magenta[3]);
						break;
					case 5: // Red
						mPaint.setColor(Color.argb(argb_red[0],
								argb_red[1], argb_red[2], argb_red[3]));
						this_rectangle_colour.add(argb_red[0]);
						this_rectangle_colour.add(argb_red[1]);
						this_rectangle_colour.add(argb_red[2]);
						this_rectangle_colour.add(argb_red[3]);
						break;
					case 6: // White
						mPaint.setColor(Color.argb(argb_white[0],
								argb_white[1], argb_white[2], argb_white[3]));
						this_rectangle_colour.add(argb_white[0]);
						this_rectangle_colour.add(argb_white[1]);
						this_rectangle_colour.add(argb_white[2]);
						this_rectangle_colour.add(argb_white[3]);
						break;
					case 7: // Orange
						mPaint.setColor(Color.argb(argb_orange[0],
								argb_orange[1], argb_orange[2],
								argb_orange[3]));
						this_rectangle_colour.add(argb_orange[0]);
						this_rectangle_colour.add(argb_orange[1]);
						this_rectangle_colour.add(argb_orange[2]);
						this_rectangle_colour.add(argb_orange[3]);
						break;
					case 8: // Cream
						mPaint.setColor(Color.argb(argb_cream[0],
								argb_cream[1], argb_cream[2], argb_cream[3]));
						this_rectangle_colour.add(argb_cream[0]);
						this_rectangle_colour.add(argb_cream[1]);
						this_rectangle_colour.add(argb_cream[2]);
						this_rectangle_colour.add(argb_cream[3]);
						break;
					case 9: // Pink
						mPaint.setColor(Color.argb(argb_pink[0],
								argb_pink[1], argb_pink[2], argb_pink[3]));
						this_rectangle_colour.add(argb_pink[0]);
						this_rectangle_colour.add(argb_pink[1]);
						this_rectangle_colour.add(argb_pink[2]);
						this_rectangle_colour.add(argb_pink[3]);
						break;
					case 10:// Yellow
						mPaint.setColor(Color.argb(argb_yellow[0],
								argb_yellow[1], argb_yellow[2],
								argb_yellow[3]));
						this_rectangle_colour.add(argb_yellow[0]);
						this_rectangle_colour.add(argb_yellow[1]);
						this_rectangle_colour.add(argb_yellow[2]);
						this_rectangle_colour.add(argb_yellow[3]);
						break;
					}
				} // Set colour for existing rectangles
				// Outline mode always draws in magenta, overriding the palette colour.
				if (MallScoutActivity.view_outline.equals("Y"))
					mPaint.setColor(Color.MAGENTA);

				if (Shading_rectangle_subtype.get(i).intValue() == 0
						|| Shading_rectangle_subtype.get(i).intValue() == 1
						|| Shading_rectangle_subtype.get(i).intValue() == 2) {
					canvas.drawPath(shape1, mPaint);
					shape1.reset();
					shape1.close();
					if (draw_mode.equals(" ")) // 3D Shade only at scrolling
												// level and not during drawing
												// mode
						draw_3D_shade(canvas, i, "R");
				}

				if (Shading_rectangle_subtype.get(i).intValue() == 4)
					if (colour_code > 0) {
						// The shape is complete once all of its lines are drawn
						shape_visible = true;
						// The filled path is drawn only once every collected line of the shape has
						// been marked -1. Resetting shape_id makes the next entry begin a fresh
						// path.
						for (int i3 = 0; i3 < shape_lines.size(); i3++) {
							x = shape_lines.get(i3).intValue();
							if (x >= 0)
								shape_visible = false;
						}
						if (shape_visible == true)
							// DRAW POINT TO POINT CONNECTING LINES
							canvas.drawPath(shape1, mPaint);
						shape1.reset();
						shape1.close();
						shape_id = -1; // Draw connecting line on the next stage
										// of processing when the drawing shape
										// id has changed
					}

				if (draw_mode.equals("Y") && shape_id >= 0) {// Drawing line
																// from
																// currently
																// selected
																// point to next
																// selected point
					if (current_point_to_point_entry == i) {// Display selected
															// point and line
															// connector
						x = -1;
						shape_visible = false; // Shape already coloured
						target_point = 0; // Number of points in the shape
						for (int i6 = 0; i6 < Shading_rectangle_startX.size(); i6++)
							if (Shading_rectangle_subtype.get(i6).intValue() == 4)
								if (Shading_rectangle_incrementX.get(i6)
										.intValue() == point_shape_id) { // SHAPE
																			// ID
									target_point++;
									if (x == -1)
										x = i6;
									if (Shading_rectangle_colour.get(i6)
											.intValue() != 0)
										shape_visible = true;
								}
						// For an uncoloured shape of at least three points, the line turns blue
						// when the view centre is within one scaled unit of the shape's first
						// point on either axis.
						if (x >= 0 && shape_visible == false
								&& target_point > 2) {
							int low_range_x = point_of_view_x - 1;
							int high_range_x = point_of_view_x + 1;
							int low_range_y = point_of_view_y - 1;
							int high_range_y = point_of_view_y + 1;
							test_startX = Shading_rectangle_startX.get(x)
									.intValue()
									/ default_scale;
							test_startY = Shading_rectangle_startY.get(x)
									.intValue()
									/ default_scale;
							if (test_startX >= low_range_x && test_startX <= high_range_x)
								mPaint.setColor(Color.BLUE);
							if (test_startY >= low_range_y && test_startY <= high_range_y)
								mPaint.setColor(Color.BLUE);
						}
					}
					canvas.drawPath(shape1, mPaint);
					shape1.reset();
					shape1.close();
					shape_id = -1;
				}
			} // Parcel point within view limits
		} // For i = 0 loop

		draw_circles(canvas, draw_paint);
		mPaint.setColor(Color.BLACK);

		if (draw_mode.equals("Y")) // Drawing mode: show the edit buttons
		{
			if (current_rectangle_entry >= 0) {
				display_rectangle_co_ordinates(canvas, current_rectangle_entry);

				colour_button_enabled = true;
				String colour_name = "colour";
				colour_code = Shading_rectangle_colour.get(
						current_rectangle_entry).intValue();
				// Stored colour codes are 1-based, so code 3 shows colour_options[2]. Code 0 (no
				// colour) keeps the label "colour".
				colour_code--;
				if (colour_code < colour_options.length && colour_code >= 0)
					colour_name = colour_options[colour_code];

				draw_paint.setColor(Color.GREEN); // Mark the colour Location
				canvas.drawCircle(button_left_offset, button_line4,
						ICON_pixelsize / 2, draw_paint);
				// Labels start 16 pixels left of the circle centre in the left button column.
				canvas.drawText(colour_name, button_left_offset - 16,
						button_line4, small_text); // Colour option

				draw_paint.setColor(Color.RED); // Mark the Erase Location
				if (erase_enabled)
					draw_paint.setColor(Color.GREEN);
				canvas.drawCircle(button_left_offset, button_line3,
						ICON_pixelsize / 2, draw_paint);
				canvas.drawText("Erase", button_left_offset - 16, button_line3,
						small_text); // Erase drawing option

				draw_paint.setColor(Color.RED); // Mark the Next Point Location
				if (next_enabled)
					draw_paint.setColor(Color.GREEN);
				canvas.drawCircle(button_left_offset, button_line2,
						ICON_pixelsize / 2, draw_paint);
				canvas.drawText("Next", button_left_offset - 16, button_line2,
						small_text); // Next point option

				// Mark the Move parcel Location
				draw_paint.setColor(Color.RED);
				if (move_enabled)
					draw_paint.setColor(Color.GREEN);
				// The Move button sits at four fifths of the screen width. With x_screensize 1080,
				// its centre is at x 874.
				canvas.drawCircle((x_screensize / 5) * 4 + 10, button_line2,
						ICON_pixelsize / 2, draw_paint);
				canvas.drawText("Move", (x_screensize / 5) * 4 + ICON_pixelsize,
						button_line2, small_text); // Move option
			}
			if (current_point_to_point_entry >= 0) {
				display_point2point_coordinates(canvas,
						current_point_to_point_entry);
				draw_paint.setColor(Color.GREEN); // NEW LINE CREATION is enabled
				canvas.drawCircle(button_left_offset, button_line2,
						ICON_pixelsize / 2, draw_paint);
				canvas.drawText("New Line", button_left_offset - 16,
						button_line2, small_text); // New line option
				if (colour_button_enabled) {
					draw_paint.setColor(Color.GREEN);
					canvas.drawCircle(button_left_offset, button_line4,
							ICON_pixelsize / 2, draw_paint);
					canvas.drawText("colour", button_left_offset - 16,
							button_line4, small_text); // Set shape colour
				}
			}
			if (point_to_point_entry_selected > 0) {
				colour_button_enabled = true;
				// LINE COLOUR IS ENABLED

				draw_paint.setColor(Color.GREEN);
				canvas.drawCircle(button_left_offset, button_line4,
						ICON_pixelsize / 2, draw_paint);
				String colour_name = "colour";
				colour_code = Shading_rectangle_colour.get(
						point_to_point_entry_selected).intValue();
				colour_code--;
				if (colour_code < colour_options.length && colour_code >= 0)
					colour_name = colour_options[colour_code];
				canvas.drawText(colour_name, button_left_offset - 16,
						button_line4, small_text); // Enable colour selection

				draw_paint.setColor(Color.RED); // Erase drawing option
				if (erase_enabled)
					draw_paint.setColor(Color.GREEN);
				canvas.drawCircle(button_left_offset, button_line3,
						ICON_pixelsize / 2, draw_paint);
				canvas.drawText("Erase", button_left_offset - 16, button_line3,
						small_text); // Erase drawing option

				draw_paint.setColor(Color.RED); // Move option
				if (move_enabled)
					draw_paint.setColor(Color.GREEN);
				canvas.drawCircle((x_screensize / 5) * 4 + 10, button_line2,
						ICON_pixelsize / 2, draw_paint);
				canvas.drawText("Move", (x_screensize / 5) * 4 + ICON_pixelsize,
						button_line2, small_text); // Enable move
			}
		}
	}

}
