package com.evtavio.android.mallmate_moa;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Formatter;

/**
 * Map view that reports what lies under the point of view. The seven Shading_rectangle lists are
 * parallel: index i describes one shape across all of them, so they must always be the same size.
 * The selection state is static and shared by every instance.
 */
public class Map_view extends View {

	/**
	 * Every stored coordinate is divided by this, so it must be set to a nonzero value before any
	 * method here runs, or the division throws ArithmeticException.
	 */
	public static int default_scale = 0;
	public static int point_of_view_x;
	public static int point_of_view_y;

	/**
	 * -1 means no shape is selected. Otherwise it holds the index of the last shape whose test
	 * passed, and it carries over between calls.
	 */
	private static int current_rectangle_entry = -1;
	private static int point_shape_id = 0;
	
	private static String distance_unit_on_map;
	private static ArrayList<Integer> Shading_rectangle_startX;
	private static ArrayList<Integer> Shading_rectangle_startY;
	private static ArrayList<Integer> Shading_rectangle_endX;
	private static ArrayList<Integer> Shading_rectangle_endY;
	private static ArrayList<Integer> Shading_rectangle_incrementX;
	private static ArrayList<Integer> Shading_rectangle_incrementY;
	private static ArrayList<Integer> Shading_rectangle_subtype;

	private static Paint small_text;
	private static int ICON_pixelsize;
	private int line_spacing = 50;
	private int button_line0;
	private int startX;
	private int startY;
	private int endX;
	private int endY;

	/**
	 * Recomputes which shape contains the point of view. Later indices override earlier hits, and
	 * a miss clears the selection only if that index held it.
	 */
	private void is_rectangle_selected() {
		point_shape_id = -1;
		for (int i = 0; i < Shading_rectangle_startX.size(); i++) {
			int startX = Shading_rectangle_startX.get(i) / default_scale;
			int startY = Shading_rectangle_startY.get(i) / default_scale;
			int size_X = Shading_rectangle_endX.get(i);
			int size_Y = Shading_rectangle_endY.get(i);
			int repeatX = Shading_rectangle_incrementX.get(i);
			int repeatY = Shading_rectangle_incrementY.get(i);

			// Edge lengths are size times repeat count in stored units, so they are divided by the
			// scale just like the corner.
			int B_pointX = startX + (size_X * repeatX) / default_scale;
			int B_pointY = startY;
			int C_pointX = B_pointX;
			int C_pointY = (Shading_rectangle_startY.get(i) + (size_Y * repeatY))/ default_scale;
			int D_pointX = startX;
			int D_pointY = C_pointY;

			// Subtype 1 lays the first edge at 45 degrees: B = A + (w,w), C = B + (-h,h), D = C +
			// (-w,-w). This also overwrites the endX and endY fields.
			if (Shading_rectangle_subtype.get(i) == 1) {
				endX = (size_X * repeatX) / default_scale + startX;
				endY = (size_X * repeatX) / default_scale + startY;
				B_pointX = endX;
				B_pointY = endY;
				C_pointX = endX + (-1 * size_Y * repeatY) / default_scale;
				C_pointY = endY + (size_Y * repeatY) / default_scale;
				D_pointX = C_pointX + (-1 * size_X * repeatX) / default_scale;
				D_pointY = C_pointY + (-1 * (size_X * repeatX)) / default_scale;
			}
			// Subtype 2 turns the other way: B = A + (-h,h), C = B + (-w,-w), D = C + (h,-h).
			if (Shading_rectangle_subtype.get(i) == 2) {
				endX = (-1 * size_Y* repeatY) / default_scale + startX;
				endY = (size_Y * repeatY) / default_scale + startY;
				B_pointX = endX;
				B_pointY = endY;
				C_pointX = endX + (-1 * size_X * repeatX) / default_scale;
				C_pointY = endY + (-1 * size_X * repeatX) / default_scale;
				D_pointX = C_pointX + (size_Y * repeatY) / default_scale;
				D_pointY = C_pointY + (-1 * size_Y * repeatY) / default_scale;
			}

			if (Shading_rectangle_subtype.get(i) == 0
					|| Shading_rectangle_subtype.get(i) == 1
					|| Shading_rectangle_subtype.get(i) == 2) {
				// Inside test: the summed distances to all four corners must be less than A's
				// distances to B, C and D. For a 10x10 square, c is about 10+14+10 = 34. At the
				// centre each corner is about 7 away, so a is about 28 and the square is selected.
				int a, b, c, d;
				a = calculate_distance(point_of_view_x, point_of_view_y,
						startX, startY);
				b = calculate_distance(point_of_view_x, point_of_view_y,
						B_pointX, B_pointY);
				a = a + b;
				b = calculate_distance(point_of_view_x, point_of_view_y,
						C_pointX, C_pointY);
				a = a + b;
				b = calculate_distance(point_of_view_x, point_of_view_y,
						D_pointX, D_pointY);
				a = a + b;

				c = calculate_distance(startX, startY, B_pointX, B_pointY);
				d = calculate_distance(startX, startY, C_pointX, C_pointY);
				c = c + d;
				d = calculate_distance(startX, startY, D_pointX, D_pointY);
				c = c + d;
				if (a < c) {
					current_rectangle_entry = i;
				} else {
					if (current_rectangle_entry == i) {
						current_rectangle_entry = -1;
					}
				}
			}
			// check for circular shading
			if (Shading_rectangle_subtype.get(i) == 3) {
				int centreX = (Shading_rectangle_startX.get(i))
						/ default_scale;
				int centreY = (Shading_rectangle_startY.get(i))
						/ default_scale;
				int width = Math.abs(Shading_rectangle_endX.get(i));
				int height = Math.abs(Shading_rectangle_endY.get(i));
				// The radius comes from unscaled sizes and is divided only in mm mode, never by
				// default_scale.
				int radius = Math.min(width, height) / 2;
				int a;
				a = calculate_distance(point_of_view_x, point_of_view_y,
						centreX, centreY);
				if (MallScoutActivity.scale_in_mm == true) {
					radius = radius / 10;
				}

				// check if inside radius
				if (a <= radius) {
					current_rectangle_entry = i;
				} else {
					if (current_rectangle_entry == i) {
						current_rectangle_entry = -1;
					}
				}
			}
			// check for point shapes of subtype 4 near the point of view
			if (Shading_rectangle_subtype.get(i) == 4) {
				// The comparison happens in stored units before scaling. For example, scale 10,
				// start 1234 and view 120 give |1234-1200|/10 = 3, which is within the 15-unit
				// box.
				int distance_x = Math
						.abs(Shading_rectangle_startX.get(i)
								- point_of_view_x * default_scale) / default_scale;
				int distance_y = Math
						.abs(Shading_rectangle_startY.get(i)
								- point_of_view_y * default_scale) / default_scale;
				if (distance_x < 15 && distance_y < 15)
					point_shape_id = Shading_rectangle_incrementX.get(i);
			}
		}
	}

	/**
	 * Draws "id) sx,sy = ex,ey,length:L unit" for a two-point shape. The text is blue when start
	 * equals end, and red when another shape with the same shape id has the same length.
	 */
	private void display_point2point_coordinates(Canvas canvas,
			int current_line_entry) {
		boolean size_matches = false;
		String aa, bb, cc, ff, dd, ee;
		Formatter fmt = new Formatter();
		fmt.format("%d", Shading_rectangle_startX.get(current_line_entry)
				/ default_scale);
		aa = fmt.toString();
		fmt.close();

		fmt = new Formatter();
		fmt.format("%d", Shading_rectangle_startY.get(current_line_entry)
				/ default_scale);
		bb = fmt.toString();
		fmt.close();

		fmt = new Formatter();
		fmt.format("%d", Shading_rectangle_endX.get(current_line_entry)
				/ default_scale);
		dd = fmt.toString();
		fmt.close();

		fmt = new Formatter();
		fmt.format("%d", Shading_rectangle_endY.get(current_line_entry)
				/ default_scale);
		ee = fmt.toString();
		fmt.close();

		fmt = new Formatter();
		fmt.format("%d", current_line_entry);
		ff = fmt.toString();
		fmt.close();

		float distance2point_length = calculate_distance(
				Shading_rectangle_startX.get(current_line_entry)
						/ default_scale, Shading_rectangle_startY
						.get(current_line_entry)
						/ default_scale, Shading_rectangle_endX
						.get(current_line_entry)
						/ default_scale, Shading_rectangle_endY
						.get(current_line_entry)
						/ default_scale);

		// now check if any other 2 point shape with the same shape id has the same length
		int shape_id_matching=Shading_rectangle_incrementX.get(current_line_entry);
		for (int i = 0; i < Shading_rectangle_subtype.size(); i++) {
			if (Shading_rectangle_subtype.get(i) == 4 && Shading_rectangle_incrementX.get(i) == shape_id_matching) 
			{
				if (current_line_entry != i) {
					if (size_matches == false) {
						float distance2point_length2 = calculate_distance(
								Shading_rectangle_startX.get(i) / default_scale,
								Shading_rectangle_startY.get(i) / default_scale,
								Shading_rectangle_endX.get(i) / default_scale,
								Shading_rectangle_endY.get(i) / default_scale);
						// Both lengths come from integer distances, so exact equality is intended.
						// Once one match is found, no further lengths are computed.
						if(distance2point_length == distance2point_length2)
						{
							size_matches = true;
					}
				}
			}
	    }
		}
		// Any unit code other than M, F or Y leaves the scaled length unchanged. For example, 300
		// in F gives 300/30.48 = 9.8.
		if (distance_unit_on_map.equals("M"))
			distance2point_length = distance2point_length / 100;
		if (distance_unit_on_map.equals("F"))
			distance2point_length = (float) (distance2point_length / 30.48);
		if (distance_unit_on_map.equals("Y"))
			distance2point_length = (float) (distance2point_length / 91.4);
		fmt = new Formatter();
		fmt.format("%5.1f", distance2point_length);
		String f5 = fmt.toString();
		fmt.close();
		cc = ff.concat(") ").concat(aa).concat(",").concat(bb).concat(" = ").concat(dd).concat(",").concat(ee)
				.concat(",length:").concat(f5).concat(distance_unit_on_map);
		
		int x=Shading_rectangle_startX.get(current_line_entry).compareTo(Shading_rectangle_endX.get(current_line_entry));
		int y=Shading_rectangle_startY.get(current_line_entry).compareTo(Shading_rectangle_endY.get(current_line_entry));
		if (x == 0 && y==0) 
		{
			small_text.setColor(Color.BLUE);
		}
		if (size_matches == true) 
		{
			// Red is set after blue, so a size match takes precedence over a zero length.
			small_text.setColor(Color.RED);
			cc=cc.concat(", size matches");
		}
		canvas.drawText(cc, 5, button_line0 - line_spacing + 20, small_text);
		// small_text is shared, so its colour must go back to black or later text keeps it.
		small_text.setColor(Color.BLACK);
	}

	private void display_rectangle_co_ordinates(Canvas canvas,int current_rectangle_entry) {
		String aa, bb, cc, dd, ee, ff;
		float new_length = 0;
		float new_width = 0;
		Formatter fmt = new Formatter();
		fmt.format("%d", Shading_rectangle_startX.get(current_rectangle_entry)
				/ default_scale);
		aa = fmt.toString();
		fmt.close();

		fmt = new Formatter();
		fmt.format("%d", Shading_rectangle_startY.get(current_rectangle_entry)
				/ default_scale);
		bb = fmt.toString();
		fmt.close();

		// Width and height are size times repeat and are not divided by default_scale, unlike the
		// position.
		new_width = (float) Shading_rectangle_endX.get(current_rectangle_entry)
				* Shading_rectangle_incrementX.get(current_rectangle_entry);
		new_length = (float) Shading_rectangle_endY.get(current_rectangle_entry)
				* Shading_rectangle_incrementY.get(current_rectangle_entry);

		// A circle (subtype 3) stores its size directly, with no repeat factor.
		if (Shading_rectangle_subtype.get(current_rectangle_entry).equals(3)) {
			new_width = Shading_rectangle_endX.get(current_rectangle_entry);
			new_length = Shading_rectangle_endY.get(current_rectangle_entry);
		}
		if (distance_unit_on_map.equals("M")) {
			new_length = new_length / 100;
			new_width = new_width / 100;
		}
		if (distance_unit_on_map.equals("F")) {
			// For F and Y the cast truncates to whole units while M keeps decimals. For example,
			// 500/30.48 = 16.4, which shows as 16.0.
			new_length = (int) (new_length / 30.48);
			new_width = (int) (new_width / 30.48);
		}
		if (distance_unit_on_map.equals("Y")) {
			new_length = (int) (new_length / 91.4);
			new_width = (int) (new_width / 91.4);
		}
		// for in mm view set base unit to mm
		if (MallScoutActivity.scale_in_mm == true) {
			new_length = new_length / 10;
			new_width = new_width / 10;
		}

		fmt = new Formatter();
		fmt.format("%5.1f", new_length);
		ee = fmt.toString();
		fmt.close();

		fmt = new Formatter();
		fmt.format("%5.1f", new_width);
		dd = fmt.toString();
		fmt.close();

		fmt = new Formatter();
		fmt.format("%d", current_rectangle_entry);
		ff = fmt.toString();
		fmt.close();
		cc = ff.concat(") ").concat(aa).concat(",").concat(bb)
				.concat("; width:").concat(dd).concat(",height:").concat(ee)
				.concat(distance_unit_on_map);
		canvas.drawText(cc, 5, button_line0 - line_spacing + 20,
				small_text);
	}

	/**
	 * Draw live co-ordinates on screen
	 */
	private void display_line_co_ordinates(Canvas canvas, int current_line_entry, 
			String tablename,
			ArrayList<Integer> Mall_mapcompile_startX,
			ArrayList<Integer> Mall_mapcompile_startY,
			ArrayList<Integer> Mall_mapcompile_endX,
			ArrayList<Integer> Mall_mapcompile_endY,
			ArrayList<Integer> Mall_mapcompile_subtype,
			ArrayList<Integer> Mall_mapcompile_parameter1) {
		String aa, bb, cc, dd, ee;
		Formatter fmt = new Formatter();
		fmt.format("%d", Mall_mapcompile_startX.get(current_line_entry)/ default_scale);
		aa = fmt.toString();
		fmt.close();

		fmt = new Formatter();
		fmt.format("%d", Mall_mapcompile_startY.get(current_line_entry)/ default_scale);
		bb = fmt.toString();

		cc = aa.concat(",").concat(bb);
		fmt.close();

		fmt = new Formatter();
		Formatter fmt2 = new Formatter();
		int end_X=Mall_mapcompile_endX.get(current_line_entry)/ default_scale;
		int end_Y=Mall_mapcompile_endY.get(current_line_entry)/ default_scale;
		String end_a="";
		String end_b="";
		// When parameter1 is 0, endX/endY are the absolute end. Otherwise they are a step repeated
		// parameter1 times. For example, start 100, step 20, parameter1 3 and scale 10 give
		// (100+60)/10 = 16.
		if(Mall_mapcompile_parameter1.get(current_line_entry).equals(0))
		{
			fmt.format("%d",end_X);
			aa = fmt.toString();
			fmt2.format("%d",end_Y);
			bb = fmt2.toString();
			dd = cc.concat(" TO ").concat(aa).concat(",").concat(bb);
		}
		else{
			end_X= ((Mall_mapcompile_startX.get(current_line_entry) + (Mall_mapcompile_endX.get(current_line_entry) * Mall_mapcompile_parameter1
					.get(current_line_entry))) / default_scale);
			end_Y= ((Mall_mapcompile_startY.get(current_line_entry) + (Mall_mapcompile_endY.get(current_line_entry) * Mall_mapcompile_parameter1
					.get(current_line_entry))) / default_scale);
			fmt.format("%d",end_X );
			aa = fmt.toString();
			fmt2.format("%d",end_Y );
			bb = fmt2.toString();
			dd = cc.concat(" TO ").concat(aa).concat(",").concat(bb);
			// Only repeated P or W lines of subtype 1 or 2 keep their raw step values. A non-empty
			// end_a is what later enables the angle display.
			if((tablename.equals("P")
			||	tablename.equals("W")) 
			&&(	(Mall_mapcompile_subtype.get(current_line_entry)==1)
			||	(Mall_mapcompile_subtype.get(current_line_entry)==2)))
			{
					Formatter fmt3 = new Formatter();
					Formatter fmt4 = new Formatter();
					fmt3.format("%d", Mall_mapcompile_endX.get(current_line_entry));
					end_a = fmt3.toString();
					fmt4.format("%d", Mall_mapcompile_endY.get(current_line_entry));
					end_b = fmt4.toString();
					fmt3.close();
					fmt4.close();

			}
		}
		fmt2.close();
		fmt.close();
		fmt = new Formatter();
		fmt.format("%d", current_line_entry);
		ee = fmt.toString();
		fmt.close();
		dd = dd.concat(" (").concat(ee).concat(")");
		// This is the first of two lines. The second is drawn ICON_pixelsize lower.
		canvas.drawText(dd, 5, button_line0 - line_spacing, small_text);

		float hypotenuse = calculate_distance(Mall_mapcompile_startX.get(current_line_entry)/ default_scale,
				(Mall_mapcompile_startY.get(current_line_entry)/ default_scale),
				end_X, end_Y);
		Log.i("Map_view","hypotenuse length:"  + hypotenuse 
				+ ",startX:" + Mall_mapcompile_startX.get(current_line_entry)/ default_scale 
				+ ",y:" + (Mall_mapcompile_startY.get(current_line_entry)/ default_scale) 
				+ ",endX:" + (end_X)
				+ ",y:" + (end_Y));
		if (distance_unit_on_map.equals("M"))
			hypotenuse = hypotenuse / 100;
		if (distance_unit_on_map.equals("F"))
			hypotenuse = (float) (hypotenuse / 30.48);
		if (distance_unit_on_map.equals("Y"))
			hypotenuse = (float) (hypotenuse / 91.4);
		// T expresses the length in tiles of tile_size stored units.
		if (distance_unit_on_map.equals("T"))
			hypotenuse = hypotenuse / (float) Mall_floor_mapout.tile_size;
		fmt = new Formatter();
		fmt.format("%5.1f", hypotenuse);
		String f5 = fmt.toString();
		f5 = "length:"+f5.concat(distance_unit_on_map);
		// Calculate angle
		if(end_a.length()>0)//if raw end values were read then show them and the angle
		{
			f5=f5.concat(" X:").concat(end_a).concat(",Y:").concat(end_b);
			float A=0;
			float H=0;
			// Subtype 1 measures A along the horizontal leg and H along the vertical leg. Subtype
			// 2 swaps them.
			if(Mall_mapcompile_subtype.get(current_line_entry)==1)
			{
			  A= calculate_distance(Mall_mapcompile_startX.get(current_line_entry)
					/ default_scale, (Mall_mapcompile_startY
							.get(current_line_entry)
							/ default_scale), (end_X), (Mall_mapcompile_startY.get(current_line_entry)/ default_scale));
			  H= calculate_distance(end_X, (Mall_mapcompile_startY.get(current_line_entry)/ default_scale), end_X, end_Y);
			}
			if(Mall_mapcompile_subtype.get(current_line_entry)==2)
			{
				  A= calculate_distance(Mall_mapcompile_startX.get(current_line_entry)/ default_scale, (Mall_mapcompile_startY.get(current_line_entry)/ default_scale), (Mall_mapcompile_startX.get(current_line_entry)/ default_scale), end_Y);
				  H= calculate_distance(Mall_mapcompile_startX.get(current_line_entry)/ default_scale, end_Y, end_X, end_Y);
		}
			// Both legs are non-negative distances, so the angle lies between 0 and 90 degrees.
			// For example, H 30 and A 40 give 36.9.
			double x=Math.atan2(H, A)*180/Math.PI;
			Formatter fmt_angle = new Formatter();
			fmt_angle.format("%5.1f",x);
			f5=f5.concat(",angle:").concat(fmt_angle.toString());
			fmt_angle.close();

		}
		fmt.close();
		canvas.drawText(f5, 5, button_line0 - line_spacing + ICON_pixelsize, small_text);

	}

}
