package com.evtavio.android.mallmate_moa;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

public class Map_view extends View {
	private int x_screensize;
	private int y_screensize;
	private String draw_mode;

	//display parameters
	public static int default_scale = 0;
	public static int point_of_view_x;
	public static int point_of_view_y;

	private float drawing_endX=0;
    private float drawing_endY=0;
    private static ArrayList<Float> this_rectangle_x;
    private static ArrayList<Float> this_rectangle_y;
    private static ArrayList<Integer> this_rectangle_colour;
    private static ArrayList<Integer> this_rectangle_entryno;
    private static ArrayList<Integer> Shading_rectangle_subtype;
    private static ArrayList<Integer> Shading_rectangle_startX;
    private static ArrayList<Integer> Shading_rectangle_startY;
    private static ArrayList<Integer> Shading_rectangle_endX;
    private static ArrayList<Integer> Shading_rectangle_endY;
    private static ArrayList<Integer> Shading_rectangle_incrementX;
	private static ArrayList<Integer> Shading_rectangle_incrementY;
	private static ArrayList<Integer> Shading_rectangle_colour;
    private static int rotation_angle;

	// ARGB components of the shading colours
	private static int[] argb_orange;
	private static int[] argb_white;
	private static int[] argb_cyan;
	private static int[] argb_gray;
	private static int[] argb_cream;
	private static int[] argb_pink;
	private int[] argb_green;
	private int[] argb_magenta;
	private int[] argb_red;
	private int[] argb_yellow;

	private static Paint mPaint;

	/**
	 * Draws each visible group of subtype-4 entries. Only the size of wall_startX is read; the
	 * Shading lists are indexed by the same positions, so they must hold at least that many
	 * entries.
	 */
	private void drawline_point2point(Canvas canvas, Paint draw_paint, ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX, ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY) {
		// These lists are static and shared by every instance, so they are cleared here so that
		// points from an earlier call do not carry over.
		this_rectangle_x.clear();
		this_rectangle_y.clear();
		this_rectangle_colour.clear();
		this_rectangle_entryno.clear();

        //visible screen range in map coordinates, adjusted for the rotation angle
		int min_x=point_of_view_x - x_screensize /2;
		int max_x=point_of_view_x + x_screensize /2; 
		int min_y=point_of_view_y - y_screensize /2; 
		int max_y=point_of_view_y + y_screensize /2;

		// For rotated views the range is swapped between the axes and negated. For example, with
		// point_of_view (100,50), a 200x100 screen and 90 degrees: x 0..100, y 0..-200, which
		// becomes -200..0 after the swap below.
		if (rotation_angle==90) {
			min_x=point_of_view_y - y_screensize /2;
			min_y=(point_of_view_x - x_screensize /2)*-1;
			max_x=point_of_view_y + y_screensize /2;
			max_y=(point_of_view_x + x_screensize /2)*-1;
		}
		if (rotation_angle==180) {
			min_x=(point_of_view_x + x_screensize /2)*-1;
			max_x=(point_of_view_x - x_screensize /2)*-1;
			min_y=(point_of_view_y + y_screensize /2)*-1;
			max_y=(point_of_view_y - y_screensize /2)*-1;
		}
		if (rotation_angle==270) {
			min_x=(point_of_view_y - y_screensize /2)*-1;
			min_y=point_of_view_x - x_screensize /2;
			max_x=(point_of_view_y + y_screensize /2)*-1;
			max_y=point_of_view_x + x_screensize /2;
		}
		// Negation reverses the order of the bounds, so they are swapped back to keep min <= max.
		if (min_x>max_x) {
			int temp_x=min_x;
			min_x=max_x;
			max_x=temp_x;
		}
		if (min_y>max_y) {
			int temp_y=min_y;
			min_y=max_y;
			max_y=temp_y;
		}
		boolean draw_rectangle;

		//find out which shapes need to be drawn (object within screen area)
		int current_index=-1;

		for (int i = 0; i < wall_startX.size(); i++) {
			if (Shading_rectangle_subtype.get(i)==4) {

				draw_rectangle=false;
				int shape_colour=0;

				// Entries sharing an incrementX value form one shape. The collected points are
				// reset only when that value changes.
				if (!Shading_rectangle_incrementX.get(i).equals(current_index)) {
					current_index=Shading_rectangle_incrementX.get(i);
					this_rectangle_x.clear();
					this_rectangle_y.clear();
					this_rectangle_colour.clear();
					this_rectangle_entryno.clear();
				}
				boolean new_shape= false;
				// A group's entries must be consecutive. The scan stops at the first non-matching
				// entry after a match.
				for (int j = i; j < wall_startX.size(); j++) {
					if (Shading_rectangle_subtype.get(j)==4 && Shading_rectangle_incrementX.get(j)==current_index) {
						new_shape=true;
						// default_scale starts at 0 and must be set to a nonzero value before
						// drawing. Integer division truncates.
						int x1 = Shading_rectangle_startX.get(j)/ default_scale;
						int y1 = Shading_rectangle_startY.get(j) / default_scale;
						int x2 = Shading_rectangle_endX.get(j) / default_scale;
						int y2 = Shading_rectangle_endY.get(j) / default_scale;

						if (x2 <= x1) {
							int temp_x=x1;
							x1=x2;
							x2=temp_x;
						}
						if (y2 <= y1) {
							int temp_y=y1;
							y1=y2;
							y2=temp_y;
						}

						// An entry counts as visible only if one of its ends lies inside the range
						// on each axis.
						if ((x1 >= min_x && x1 <= max_x) || (x2 >= min_x && x2 <= max_x)) {
							if ((y1 >= min_y && y1 <= max_y) || (y2 >= min_y && y2 <= max_y)) {
								draw_rectangle = true;
								// One visible entry is enough to draw the whole group.
								j = wall_startX.size();

							}
						}
					}
					else {
						if (new_shape) {
							j = wall_startX.size();
						}
					}
				}//find out which shapes need to be drawn (object within screen area). endfor

				if (draw_rectangle) {

					for (int j = i; j < wall_startX.size(); j++) { //collect the rotated points of each entry of this shape
						if (Shading_rectangle_subtype.get(j)==4 && Shading_rectangle_incrementX.get(j)==current_index) {
							// This check keeps each entry's point only once while later positions
							// of the same group are visited.
							int pos = this_rectangle_entryno.indexOf(j);  //this position within this list
							if (pos==-1) {

								drawline_rotate_values(j, Shading_rectangle_startX, Shading_rectangle_endX, Shading_rectangle_startY, Shading_rectangle_endY, Shading_rectangle_incrementY);
								// The rotated point is read from drawing_endX and drawing_endY
								// after the call.
								this_rectangle_x.add(drawing_endX);
								this_rectangle_y.add(drawing_endY);
								this_rectangle_entryno.add(j);
								shape_colour=Shading_rectangle_colour.get(j);
							}
						}
						else {
							// A colour above 0 marks the group as found. A group with colour 0 is
							// scanned to the end of the list.
							if (shape_colour>0) { //means shape found
								j = wall_startX.size();
							}
						}
					}

					if (MallScoutActivity.view_outline.equals("Y")) {
						mPaint.setStyle(Paint.Style.STROKE);
					}
					else {
						mPaint.setStyle(Paint.Style.FILL);
					}

					// Codes 1 to 10 are handled. Any other code leaves the paint colour unchanged
					// and adds no components. Components are stored in A, R, G, B order.
					switch (shape_colour) {
						case 1:
							mPaint.setColor(Color.argb(argb_cyan[0],argb_cyan[1],argb_cyan[2],argb_cyan[3]));
							this_rectangle_colour.add(argb_cyan[0]);
							this_rectangle_colour.add(argb_cyan[1]);
							this_rectangle_colour.add(argb_cyan[2]);
							this_rectangle_colour.add(argb_cyan[3]);
							break;
						case 2:
							mPaint.setColor(Color.argb(argb_gray[0],argb_gray[1],argb_gray[2],argb_gray[3]));
							this_rectangle_colour.add(argb_gray[0]);
							this_rectangle_colour.add(argb_gray[1]);
							this_rectangle_colour.add(argb_gray[2]);
							this_rectangle_colour.add(argb_gray[3]);
							break;
						case 3:
							mPaint.setColor(Color.argb(argb_green[0],argb_green[1],argb_green[2],argb_green[3]));
							this_rectangle_colour.add(argb_green[0]);
							this_rectangle_colour.add(argb_green[1]);
							this_rectangle_colour.add(argb_green[2]);
							this_rectangle_colour.add(argb_green[3]);
							break;
						case 4:
							mPaint.setColor(Color.argb(argb_magenta[0],argb_magenta[1],argb_magenta[2],argb_magenta[3]));
							this_rectangle_colour.add(argb_magenta[0]);
							this_rectangle_colour.add(argb_magenta[1]);
							this_rectangle_colour.add(argb_magenta[2]);
							this_rectangle_colour.add(argb_magenta[3]);
							break;
						case 5:
							mPaint.setColor(Color.argb(argb_red[0],argb_red[1],argb_red[2],argb_red[3]));
							this_rectangle_colour.add(argb_red[0]);
							this_rectangle_colour.add(argb_red[1]);
							this_rectangle_colour.add(argb_red[2]);
							this_rectangle_colour.add(argb_red[3]);
							break;
						case 6:
							mPaint.setColor(Color.argb(argb_white[0],argb_white[1],argb_white[2],argb_white[3]));
							this_rectangle_colour.add(argb_white[0]);
							this_rectangle_colour.add(argb_white[1]);
							this_rectangle_colour.add(argb_white[2]);
							this_rectangle_colour.add(argb_white[3]);
							break;
						case 7:
							mPaint.setColor(Color.argb(argb_orange[0],argb_orange[1],argb_orange[2],argb_orange[3]));
							this_rectangle_colour.add(argb_orange[0]);
							this_rectangle_colour.add(argb_orange[1]);
							this_rectangle_colour.add(argb_orange[2]);
							this_rectangle_colour.add(argb_orange[3]);
							break;
						case 8:
							mPaint.setColor(Color.argb(argb_cream[0],argb_cream[1],argb_cream[2],argb_cream[3]));
							this_rectangle_colour.add(argb_cream[0]);
							this_rectangle_colour.add(argb_cream[1]);
							this_rectangle_colour.add(argb_cream[2]);
							this_rectangle_colour.add(argb_cream[3]);
							break;
						case 9:
							mPaint.setColor(Color.argb(argb_pink[0],argb_pink[1],argb_pink[2],argb_pink[3]));
							this_rectangle_colour.add(argb_pink[0]);
							this_rectangle_colour.add(argb_pink[1]);
							this_rectangle_colour.add(argb_pink[2]);
							this_rectangle_colour.add(argb_pink[3]);
							break;
						case 10:
							mPaint.setColor(Color.argb(argb_yellow[0],argb_yellow[1],argb_yellow[2],argb_yellow[3]));
							this_rectangle_colour.add(argb_yellow[0]);
							this_rectangle_colour.add(argb_yellow[1]);
							this_rectangle_colour.add(argb_yellow[2]);
							this_rectangle_colour.add(argb_yellow[3]);
							break;
					}
					// In outline mode the stroke is magenta, but this_rectangle_colour keeps the
					// shape's colour.
					if (MallScoutActivity.view_outline.equals("Y")) {
						mPaint.setColor(Color.MAGENTA);
					}

					if (draw_mode.equals(" ")) {
						draw_3D_shade(canvas, i, "S");
					}

					// The paint is reset to black after each shape.
					mPaint.setColor(Color.BLACK);

				}

			}

		}
	}

}
