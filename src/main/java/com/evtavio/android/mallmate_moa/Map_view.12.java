package com.evtavio.android.mallmate_moa;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;

public class Map_view extends View {

	/**
	 * Used as a divisor for every stored coordinate, so it must be set before drawing.
	 */
	public static int default_scale = 0;

	private static int[] argb_cyan;
	private static int[] argb_gray;
	private static int[] argb_white;
	private int[] argb_green;
	private int[] argb_magenta;
	private int[] argb_red;
	private static int[] argb_orange;
	private static int[] argb_cream;
	private int[] argb_yellow;
	private static int[] argb_pink;
	private int[] argb_greenline;

	private Path shape1 = new Path();
	private boolean shape1_open = false;

	private static int current_rectangle_entry = -1;

	private float drawing_startX = (float) 0;
	private float drawing_startY = (float) 0;
	private float drawing_endX = (float) 0;
	private float drawing_endY = (float) 0;

	// Global circle, rectangle lists
	private static ArrayList<Integer> Shading_rectangle_startX;
	private static ArrayList<Integer> Shading_rectangle_startY;
	private static ArrayList<Integer> Shading_rectangle_endX;
	private static ArrayList<Integer> Shading_rectangle_endY;
	private static ArrayList<Integer> Shading_rectangle_incrementX;
	private static ArrayList<Integer> Shading_rectangle_incrementY;
	private static ArrayList<Integer> Shading_rectangle_subtype; // 3 = circle segment
	private static ArrayList<Integer> Shading_rectangle_colour;

	// Current rectangle vertices
	private static ArrayList<Float> this_rectangle_x;
	private static ArrayList<Float> this_rectangle_y;
	private static ArrayList<Integer> this_rectangle_colour;

	private String draw_mode;

	private static Paint mPaint;

  // Map view parameters
	private int x_screensize;
	private int y_screensize;
	private static int rotation_angle;
	public static int point_of_view_x;
	public static int point_of_view_y;

	private int endX;
	private int endY;
	private static int Base_x;
	private static int Base_y;

	
	/**
	 * --------------------------------------------------------------------------------------------------
	 * 
	 * Draw circles
	 * 
	 * --------------------------------------------------------------------------------------------------
	 */
	private void draw_circles(Canvas canvas, Paint draw_paint) {
		int Upper_left_x = point_of_view_x - x_screensize / 2;
		int lower_right_x = point_of_view_x + x_screensize / 2;
		int upper_left_y = point_of_view_y - y_screensize / 2;
		int lower_right_y = point_of_view_y + y_screensize / 2;

		for (int i = 0; i < Shading_rectangle_startX.size(); i++) {

			// Only subtype 3 entries are drawn here.
			if (Shading_rectangle_subtype.get(i) == 3) {
				mPaint.setColor(Color.MAGENTA);
				// The entry at current_rectangle_entry is highlighted. -1 matches no entry.
				if (current_rectangle_entry == i) {
					mPaint.setColor(Color.argb(argb_greenline[0], argb_greenline[1], argb_greenline[2],
							argb_greenline[3]));
				}
				// A blank draw_mode lets the stored colour code override the highlight. Codes
				// outside 1..10 keep the earlier colour.
				if (draw_mode.equals(" ")) {
					int colour_code = Shading_rectangle_colour.get(i);
					switch (colour_code) {
					case 1:
						mPaint.setColor(Color.argb(argb_cyan[0], argb_cyan[1], argb_cyan[2], argb_cyan[3]));
						break;
					case 2:
						mPaint.setColor(Color.argb(argb_gray[0], argb_gray[1], argb_gray[2], argb_gray[3]));
						break;
					case 3:
						mPaint.setColor(Color.argb(argb_green[0], argb_green[1], argb_green[2], argb_green[3]));
						break;
					case 4:
						mPaint.setColor(Color.argb(argb_magenta[0], argb_magenta[1], argb_magenta[2],
								argb_magenta[3]));
						break;
					case 5:
						mPaint.setColor(Color.argb(argb_red[0], argb_red[1], argb_red[2], argb_red[3]));
						break;
					case 6:
						mPaint.setColor(Color.argb(argb_white[0], argb_white[1], argb_white[2], argb_white[3]));
						break;
					case 7:
						mPaint
								.setColor(Color.argb(argb_orange[0], argb_orange[1], argb_orange[2],
										argb_orange[3]));
						break;
					case 8:
						mPaint.setColor(Color.argb(argb_cream[0], argb_cream[1], argb_cream[2], argb_cream[3]));
						break;
					case 9:
						mPaint.setColor(Color.argb(argb_pink[0], argb_pink[1], argb_pink[2], argb_pink[3]));
						break;
					case 10:
						mPaint.setColor(Color.argb(argb_yellow[0], argb_yellow[1], argb_yellow[2], argb_yellow[3]));
						break;
					}
				}

			  // Circle centre and bounding box
				int C_pointX = Shading_rectangle_startX.get(i) / default_scale;
				int C_pointY = Shading_rectangle_startY.get(i) / default_scale;
				if (rotation_angle == 180) {
					C_pointX = (C_pointX * -1);
					C_pointY = (C_pointY * -1);
				}
				int Width = Math.abs(Shading_rectangle_endX.get(i) / default_scale);
				int Height = Math.abs(Shading_rectangle_endY.get(i) / default_scale);
				//
				int point_A_X = C_pointX - Width / 2;
				int point_B_X = point_A_X + Width;
				int point_C_Y = C_pointY + Height / 2;
				int point_D_Y = point_C_Y - Height / 2;
				//
				if (rotation_angle == 90) {
					C_pointX = C_pointY * -1;
					C_pointY = Shading_rectangle_startX.get(i) / default_scale;
					point_A_X = C_pointX - Height / 2;
					point_B_X = point_A_X + Height;
					point_C_Y = C_pointY - Width / 2;
					point_D_Y = point_C_Y + Width;
				}
				// At 270 degrees the centre maps (x,y) to (y,-x), and width and height swap.
				if (rotation_angle == 270) {
					C_pointY = C_pointX * -1;
					C_pointX = Shading_rectangle_startY.get(i) / default_scale;
					point_A_X = C_pointX - Height / 2;
					point_B_X = point_A_X + Height;
					point_C_Y = C_pointY - Width / 2;
					point_D_Y = point_C_Y + Width;
				}

				boolean draw_shape = false;
				// Drawn only when the left edge and both vertical bounds fall inside the viewport
				// around point_of_view. The right edge is not tested.
				if (point_A_X >= Upper_left_x && point_A_X <= lower_right_x && point_D_Y >= upper_left_y
						&& point_D_Y <= lower_right_y && point_C_Y >= upper_left_y && point_C_Y <= lower_right_y) {
					draw_shape = true;
				}

				if (draw_shape == true) {
					// Screen coordinates: x is shifted by Base_x and y is flipped against
					// screen_height. Each half-size is truncated, e.g. 25/2/2 gives 6.
					point_A_X = C_pointX - Shading_rectangle_endX.get(i) / default_scale / 2 - Base_x;
					point_B_X = Shading_rectangle_endX.get(i) / default_scale / 2 + C_pointX - Base_x;
					point_C_Y = MallScoutActivity.screen_height - C_pointY
							+ Shading_rectangle_endY.get(i) / default_scale / 2 + Base_y;
					point_D_Y = MallScoutActivity.screen_height - C_pointY
							- Shading_rectangle_endY.get(i) / default_scale / 2 + Base_y;

					if (rotation_angle == 90) {
						C_pointX = Shading_rectangle_startY.get(i) / default_scale * -1;
						C_pointY = Shading_rectangle_startX.get(i) / default_scale;
						point_A_X = C_pointX + Shading_rectangle_endY.get(i) / default_scale / 2 - Base_x;
						point_B_X = C_pointX - Shading_rectangle_endY.get(i) / default_scale / 2 - Base_x;
						point_C_Y = MallScoutActivity.screen_height - C_pointY
								- Shading_rectangle_endX.get(i) / default_scale / 2 + Base_y;
						point_D_Y = MallScoutActivity.screen_height - C_pointY
								+ Shading_rectangle_endX.get(i) / default_scale / 2 + Base_y;
					}
					if (rotation_angle == 270) {
						C_pointY = Shading_rectangle_startX.get(i) / default_scale * -1;
						C_pointX = Shading_rectangle_startY.get(i) / default_scale;
						point_A_X = C_pointX + Shading_rectangle_endY.get(i) / default_scale / 2 - Base_x;
						point_B_X = C_pointX - Shading_rectangle_endY.get(i) / default_scale / 2 - Base_x;
						point_C_Y = MallScoutActivity.screen_height - C_pointY
								- Shading_rectangle_endX.get(i) / default_scale / 2 + Base_y;
						point_D_Y = MallScoutActivity.screen_height - C_pointY
								+ Shading_rectangle_endX.get(i) / default_scale / 2 + Base_y;
					}

					// Arc start angle is the stored angle minus 90 minus the view rotation,
					// wrapped once into 0..360. For example, a stored 30 at rotation 270 gives
					// -330, which wraps to 30. A single wrap is enough while the stored angle lies
					// in 0..360.
					float streight_angle = Shading_rectangle_incrementX.get(i) - 90 - rotation_angle;
					float sweep_angle = Shading_rectangle_incrementY.get(i);
					if (streight_angle < 0) {
						streight_angle = streight_angle + 360;
					}
					RectF rName = new RectF(point_A_X, point_C_Y, point_B_X, point_D_Y);
					// useCenter true draws a pie wedge rather than an open arc.
					canvas.drawArc(rName, streight_angle, sweep_angle, true, mPaint);
				}
			}
		}

	}

	/**
	 * --------------------------------------------------------------------------------------------------
	 * 
	 * Draw 3D shade of the current shape ("S" = odd shape, "R" = rectangle)
	 * 
	 * --------------------------------------------------------------------------------------------------
	 */
	private void draw_3D_shade(Canvas canvas, int index, String shape_type) {

		// This runs only when view_3d is "Y". Any path left open from before is abandoned.
		shape1_open = false;
		if (MallScoutActivity.view_3d.equals("Y")) {
			ArrayList<Float> this_corner_x = new ArrayList<Float>();
			ArrayList<Float> this_corner_y = new ArrayList<Float>();
			ArrayList<Integer> this_corner_type = new ArrayList<Integer>();

			// Corner coordinates and types
			this_corner_x.clear();
			this_corner_y.clear();
			this_corner_type.clear();

			// Integer division happens before scaling, and both offsets use the screen width. For
			// example, a width of 1080 gives 10, so the offsets are x +20 and y -15.
			float shadow_x_increment = (x_screensize / 100) * 2;
			float shadow_y_increment = (x_screensize / 100) * (float) -1.5;

			// OddShape shade
			if (shape_type.equals("S")) {
				float previous_x = -1;
				float previous_y = -1;
				for (int i = 0; i < this_rectangle_x.size(); i++) {
					float this_x = this_rectangle_x.get(i);
					float this_y = this_rectangle_y.get(i);
					// The -1 sentinels mean the first vertex matches only if it lies at -1. A
					// duplicate vertex matches both tests and yields two corners.
					if (previous_x == this_x) {
						this_corner_x.add(this_x);
						this_corner_y.add(this_y);
						if (previous_y > this_y) {
							this_corner_type.add(1);
						} else
							this_corner_type.add(2);
					}
					if (previous_y == this_y) {
						this_corner_x.add(this_x);
						this_corner_y.add(this_y);
						if (previous_x > this_x) {
							this_corner_type.add(1);
						} else
							this_corner_type.add(2);
					}
					previous_x = this_x;
					previous_y = this_y;
				}
			}

			// Rectangle shade
			if (shape_type.equals("R")) {

				// Subtype 1 or 2: leftmost and rightmost corners
				if (Shading_rectangle_subtype.get(index) == 1
						|| Shading_rectangle_subtype.get(index) == 2) {
					// Subtypes 1 and 2 get a purely vertical shadow offset.
					shadow_x_increment = 0;
					float Upper_point = 999999;
					float Lower_point = -999999;
					int upper_point_index = -1;
					int lower_point_index = -1;
					// Start at 1: the five stored points end by closing back to the start, so
					// index 0 would repeat a corner. Strict < and > keep the first of tied
					// vertices.
					for (int i = 1; i < this_rectangle_x.size(); i++) {
						if (this_rectangle_x.get(i) < Upper_point) {
							upper_point_index = i;
							Upper_point = this_rectangle_x.get(i);
						}
						if (this_rectangle_x.get(i) > Lower_point) {
							lower_point_index = i;
							Lower_point = this_rectangle_x.get(i);
						}
					}
					if (upper_point_index >= 0) {
						this_corner_x.add(this_rectangle_x.get(upper_point_index));
						this_corner_y.add(this_rectangle_y.get(upper_point_index));
						this_corner_type.add(3);
					}
					if (lower_point_index >= 0) {
						this_corner_x.add(this_rectangle_x.get(lower_point_index));
						this_corner_y.add(this_rectangle_y.get(lower_point_index));
						this_corner_type.add(4);
					}
				}

				// Subtype 0: vertical edges
				if (Shading_rectangle_subtype.get(index) == 0) {
					for (int i = 1; i < this_rectangle_x.size(); i++) {
						float this_x = this_rectangle_x.get(i);
						float this_y = this_rectangle_y.get(i);
						// highest_point stays true only if no vertex has a smaller x. right_wall
						// becomes true if any vertex has a larger y. A corner meeting both is set
						// to type 0, which gets no wedge.
						boolean highest_point = true;
						boolean right_wall = false;
						for (int j = 1; j < this_rectangle_x.size(); j++) {
							if (this_rectangle_y.get(j) > this_y)
								right_wall = true;
							if (this_rectangle_x.get(j) < this_x)
								highest_point = false;
						}
						for (int j = 1; j < this_rectangle_x.size(); j++) {
							// A corner is added once for every other vertex sharing its x, so the
							// same point can appear more than once.
							if (j != i && this_rectangle_x.get(j).equals(this_x)) {
								this_corner_x.add(this_x);
								this_corner_y.add(this_y);
								if (this_rectangle_y.get(j) > this_y) {
									this_corner_type.add(1);
								} else
									this_corner_type.add(2);
								if (highest_point == true && right_wall == false) {
									int last_index = this_corner_type.size() - 1;
									this_corner_type.set(last_index, 0);
								}
							}
						}
					}
				}
			}
			// Shadow shade
			if (this_rectangle_colour.size() >= 4) {
				mPaint.setColor(Color.argb(240, this_rectangle_colour.get(1), this_rectangle_colour.get(2),
						this_rectangle_colour.get(3)));
			}

			int current_hour;
			// Characters 8-9 of current_date give the hour, so the string must be at least 10
			// characters. Hours 7 through 17 replace the shape colour with the daytime shadow
			// colour.
			current_hour = pack(MallScoutActivity.current_date.substring(8, 10));
			if (current_hour > 6 && current_hour < 18) {
				if (MallScoutActivity.BACKGROUND_COLOR.equals("M")) {
					mPaint.setColor(Color.argb(250, argb_gray[1], argb_gray[2], argb_gray[3]));
				} else {
					mPaint.setColor(Color.argb(250, 255, 215, 174));
				}
			}

			for (int i = 0; i < this_corner_x.size(); i++) {
				float this_x = this_corner_x.get(i);
				float this_y = this_corner_y.get(i);

				// Types 1 and 2 draw a step wedge and types 3 and 4 a side wedge. Type 0 draws
				// nothing.
				if (this_corner_type.get(i) > 0) {
					shape1_open = true;
					shape1 = new Path();
					shape1.moveTo(this_x, this_y);
				}

				// Each wedge starts at the corner, runs to the shifted corner and returns, closing
				// the step between the shape and its shadow.
				if (this_corner_type.get(i).equals(1) || this_corner_type.get(i).equals(2)) {
					shape1.lineTo(this_x + shadow_x_increment, this_y + shadow_y_increment);
					if (this_corner_type.get(i).equals(1))
						shape1.lineTo(this_x + shadow_x_increment, this_y);
					if (this_corner_type.get(i).equals(2))
						shape1.lineTo(this_x, this_y + shadow_y_increment);
				}
				if (this_corner_type.get(i).equals(3) || this_corner_type.get(i).equals(4)) {
					// The side wedge is 3% of the screen width, truncated to whole percent. It
					// leans right for the leftmost corner and left for the rightmost.
					float three_d_width = (x_screensize / 100) * (float) 3;
					shape1.lineTo(this_x, this_y + shadow_y_increment);
					if (this_corner_type.get(i).equals(3))
						shape1.lineTo(this_x + three_d_width, this_y + shadow_y_increment / 2);
					if (this_corner_type.get(i).equals(4))
						shape1.lineTo(this_x - three_d_width, this_y + shadow_y_increment / 2);
				}
				if (this_corner_type.get(i) > 0) {
					shape1.lineTo(this_x, this_y);
					canvas.drawPath(shape1, mPaint);
					// reset clears the path so the next corner starts empty.
					shape1.reset();
					shape1.close();
					shape1_open = false;
				}

			}
			// Edges joining each vertex to its shifted copy
			mPaint.setStrokeWidth((float) 2.0);
			// These lines join each vertex to its shifted copy to form the visible side edges.
			for (int i = 0; i < this_rectangle_x.size(); i++) {
				float this_x2 = this_rectangle_x.get(i) + shadow_x_increment;
				float this_y2 = this_rectangle_y.get(i) + shadow_y_increment;
				canvas.drawLine(this_rectangle_x.get(i), this_rectangle_y.get(i), this_x2, this_y2, mPaint);
			}
			// Shadow part
			for (int i = 0; i < this_rectangle_x.size(); i++) {
				float this_x = this_rectangle_x.get(i) + shadow_x_increment;
				float this_y = this_rectangle_y.get(i) + shadow_y_increment;
				if (i == 0) {
					shape1_open = true;
					shape1 = new Path();
					shape1.moveTo(this_x, this_y);
				} else
					shape1.lineTo(this_x, this_y);
			}
			if (shape1_open == true) {
				shape1_open = false;
				canvas.drawPath(shape1, mPaint);
				shape1.reset();
				shape1.close();
			}
		}
	}

	/**
	 * --------------------------------------------------------------------------------------------------
	 * 
	 * Draw rectangles 0
	 * 
	 * --------------------------------------------------------------------------------------------------
	 */

	private void draw_rectangles_0(Path shape1, int startX, int startY, int size_X, int size_Y,
			int repeatX, int repeatY, int index) {
    
		// Opposite corner coordinate
		int C_pointY = endY + Shading_rectangle_incrementY.get(index) * Shading_rectangle_endY.get(index);

		// Rotate values
		rotate_values(startX, startY, endX, endY);

		// Top line
		shape1.moveTo(drawing_startX, drawing_startY);
		shape1.lineTo(drawing_endX, drawing_endY);
		this_rectangle_x.add(drawing_startX);
		this_rectangle_y.add(drawing_startY);
		this_rectangle_x.add(drawing_endX);
		this_rectangle_y.add(drawing_endY);

		// Right line
		float prior_x = drawing_endX;
		float prior_y = drawing_endY;
		int C_pointX = endX;
		rotate_values(endX, endY, C_pointX, C_pointY);
		// rotate_values may hand back either endpoint first. Continue from whichever one differs
		// from the previous point so the path stays connected.
		if (drawing_startX == prior_x && drawing_startY == prior_y) {
			shape1.lineTo(drawing_endX, drawing_endY);
			prior_x = drawing_endX;
			prior_y = drawing_endY;
		} else {
			shape1.lineTo(drawing_startX, drawing_startY);
			prior_x = drawing_startX;
			prior_y = drawing_startY;
		}
		this_rectangle_x.add(prior_x);
		this_rectangle_y.add(prior_y);

		// Bottom line
		int D_pointX = startX;
		int D_pointY = C_pointY;
		rotate_values(C_pointX, C_pointY, D_pointX, D_pointY);
		if (drawing_startX == prior_x && drawing_startY == prior_y) {
			shape1.lineTo(drawing_endX, drawing_endY);
			prior_x = drawing_endX;
			prior_y = drawing_endY;
		} else {
			shape1.lineTo(drawing_startX, drawing_startY);
			prior_x = drawing_startX;
			prior_y = drawing_startY;
		}
		this_rectangle_x.add(prior_x);
		this_rectangle_y.add(prior_y);

		// Left line
		rotate_values(D_pointX, D_pointY, startX, startY);
		if (drawing_startX == prior_x && drawing_startY == prior_y) {
			shape1.lineTo(drawing_endX, drawing_endY);
			prior_x = drawing_endX;
			prior_y = drawing_endY;
		} else {
			shape1.lineTo(drawing_startX, drawing_startY);
			prior_x = drawing_startX;
			prior_y = drawing_startY;
		}
		this_rectangle_x.add(prior_x);
		this_rectangle_y.add(prior_y);
	}

	/**
	 * --------------------------------------------------------------------------------------------------
	 * 
	 * Draw rectangles 1
	 * 
	 * --------------------------------------------------------------------------------------------------
	 */
	private void draw_rectangles_1(Path shape1, int startX, int startY, int size_X, int size_Y,
			int repeatX, int repeatY, int index) {

		// This overwrites the endX/endY fields that draw_rectangles_0 reads as its far corner.
		endX = startX + size_X * repeatX;
		// The top edge moves size_X*repeatX along both axes, making a 45-degree rectangle. For
		// example, start (0,0), size_X 10, repeatX 3 ends at (30,30). The other edges follow
		// perpendicular to it.
		endY = startY + size_X * repeatX;
		rotate_values(startX, startY, endX, endY);

		// Top line
		shape1.moveTo(drawing_startX, drawing_startY);
		shape1.lineTo(drawing_endX, drawing_endY);
		this_rectangle_x.add(drawing_startX);
		this_rectangle_y.add(drawing_startY);
		this_rectangle_x.add(drawing_endX);
		this_rectangle_y.add(drawing_endY);

		// Right line
		float prior_x = drawing_endX;
		float prior_y = drawing_endY;
		int C_pointX = endX + size_Y * repeatY * -1;
		int C_pointY = endY + size_Y * repeatY;
		rotate_values(endX, endY, C_pointX, C_pointY);
		if (drawing_startX == prior_x && drawing_startY == prior_y) {
			shape1.lineTo(drawing_endX, drawing_endY);
			prior_x = drawing_endX;
			prior_y = drawing_endY;
		} else {
			shape1.lineTo(drawing_startX, drawing_startY);
			prior_x = drawing_startX;
			prior_y = drawing_startY;
		}
		this_rectangle_x.add(prior_x);
		this_rectangle_y.add(prior_y);

		// Bottom line
		int D_pointX = C_pointX + size_X * repeatX * -1;
		int D_pointY = C_pointY + size_X * repeatX * -1;
		rotate_values(C_pointX, C_pointY, D_pointX, D_pointY);
		if (drawing_startX == prior_x && drawing_startY == prior_y) {
			shape1.lineTo(drawing_endX, drawing_endY);
			prior_x = drawing_endX;
			prior_y = drawing_endY;
		} else {
			shape1.lineTo(drawing_startX, drawing_startY);
			prior_x = drawing_startX;
			prior_y = drawing_startY;
		}
		this_rectangle_x.add(prior_x);
		this_rectangle_y.add(prior_y);

		// Left line
		rotate_values(D_pointX, D_pointY, startX, startY);
		if (drawing_startX == prior_x && drawing_startY == prior_y) {
			shape1.lineTo(drawing_endX, drawing_endY);
			prior_x = drawing_endX;
			prior_y = drawing_endY;
		} else {
			shape1.lineTo(drawing_startX, drawing_startY);
			prior_x = drawing_startX;
			prior_y = drawing_startY;
		}
		this_rectangle_x.add(prior_x);
		this_rectangle_y.add(prior_y);
	}
}
