package com.evtavio.android.mallmate_moa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

public class Map_view extends View 
{
	   
	/**
	 * This is both the gap threshold and the nudge size in update_perimeter_sub1. At 0 every gap
	 * passes the threshold.
	 */
	public static int default_scale = 0;
	private static Paint button_list;
	private static Paint warning_text;
	private static int ICON_pixelsize;
	private static int shop_entry_double_clicked;
	private int line_spacing = 50;
	private int repeat;
	
    /**
     * These are parallel lists: one index names the same shop in each. They start null.
     */
    public static List<String> Draw_shop_name = null;
    public static List<Float> Draw_latitude = null;
	public static List<Float> Draw_longitude = null;
	public static List<Float> Draw_altitude = null;
	
	/**
	 * Closes the gap between two connecting lines. end_points names the meeting ends, one letter
	 * per line, and must be SS, SE, ES or EE: a shorter string throws at substring, and any other
	 * value leaves both gaps at 0. A plain line (Repeat 0) holds absolute ends in Xend, Yend,
	 * while a repeating line holds one step there. Plain lines are nudged by default_scale only if
	 * horizontal or vertical; repeating lines have Repeat moved by one.
	 */
	private static void update_perimeter_sub1 (
			int first_shape,
			int second_shape,
			String end_points,
			ArrayList<Integer> Xstart, 
			ArrayList<Integer> Xend,
			ArrayList<Integer> Ystart,
			ArrayList<Integer> Yend,
			ArrayList<Integer> Repeat) {
		
		
		int startX1 = Xstart.get(first_shape);
		int startY1 = Ystart.get(first_shape);
		int startX2 = Xstart.get(second_shape);
		int startY2 = Ystart.get(second_shape);
		int endX1;
		int endY1;
		int endX2;
		int endY2;
		if (Repeat.get(first_shape).equals(0)) {
			endX1 = Xend.get(first_shape);
			endY1 = Yend.get(first_shape);
		}
		else { 
			//repeating line: the end lies repeat steps beyond the start
			endX1 = Xstart.get(first_shape) + Xend.get(first_shape) * Repeat.get(first_shape);
			endY1 = Ystart.get(first_shape) + Yend.get(first_shape) * Repeat.get(first_shape);
		}
		if (Repeat.get(second_shape).equals(0)) {
			endX2 = Xend.get(second_shape);
			endY2 = Yend.get(second_shape);
		}
		else {
			endX2 = Xstart.get(second_shape) + Xend.get(second_shape) * Repeat.get(second_shape);
			endY2 = Ystart.get(second_shape) + Yend.get(second_shape) * Repeat.get(second_shape);
		}
		
		//gap between the connecting ends ("S" = start, "E" = end of each line)
		int distanceX = 0;
		int distanceY = 0;
		if (end_points.equals("SS")) {
			distanceX = Math.abs(startX1 - startX2);
			distanceY = Math.abs(startY1 - startY2);
		}
		if (end_points.equals("SE")) {
			distanceX = Math.abs(startX1 - endX2);
			distanceY = Math.abs(startY1 - endY2);
		}
		if (end_points.equals("ES")) {
			distanceX = Math.abs(endX1 - startX2);
			distanceY = Math.abs(endY1 - startY2);
		}
		if (end_points.equals("EE")) {
			distanceX = Math.abs(endX1 - endX2);
			distanceY = Math.abs(endY1 - endY2);
		}
		int distanceXX = 0;
		int distanceYY = 0;
		
		int connectpoint2X ;
		int connectpoint2Y ;
		if (end_points.substring(1, 2).equals("S")) {
			connectpoint2X = startX2;
			connectpoint2Y = startY2;
		}
		else {
			connectpoint2X = endX2;
			connectpoint2Y = endY2;
		}
		int connectpoint1X ;
		if (end_points.substring(0, 1).equals("S")) {
			connectpoint1X = startX1;
		}
		else {
			connectpoint1X = endX1;
		}
		if (distanceX >= default_scale) { //if so, nudge whichever line is appropriate
			if (end_points.substring(0, 1).equals("S")) {
				if (Repeat.get(first_shape).equals(0)) {
					if (startY1 == endY1) {//horizontal line
						int charconv = 1;
						if (connectpoint2X < startX1) {
							charconv = -1;
						}
						Xstart.set(first_shape, connectpoint1X + charconv * 
								default_scale);
					}
				}
				else {
					// When a repeating first line meets at its start, the second line's connecting
					// end is nudged instead, provided that line is plain and horizontal.
					if (Repeat.get(second_shape).equals(0)) {
						if (startY2 == endY2) {
							int charconv = 1;
							if (connectpoint1X < startX2) {
								charconv = -1;
							}
							if (end_points.substring(1, 2).equals("S")) {
								Xstart.set(second_shape, connectpoint2X + charconv *
										default_scale);
							}
							else {
								Xend.set(second_shape, connectpoint2X + charconv *
										default_scale);
							}
						}
					}
				}
						
			}
			else {
				if (Repeat.get(first_shape).equals(0)) {
					if (startY1 == endY1) {//horizontal line
						int charconv = 1;
						if (connectpoint2X < endX1) {
							charconv = -1;
						}
						Xend.set(first_shape, connectpoint1X + charconv * 
								default_scale);
					}
				}
				else {
					//repeating line: take one step fewer, or else one more, if that
					//brings its end closer to the connection point
					int reverse = Repeat.get(first_shape);
					boolean change_applied = false;
					// Repeat is never taken below 1 here. A trial is kept only if the sum of the X
					// and Y gaps shrinks. In this branch end_points starts with E, so one of the
					// two cases always sets distanceXX.
					if (reverse > 1) {
						reverse--;
						endX1 = Xstart.get(first_shape) + Xend.get(first_shape) * reverse;
						endY1 = Ystart.get(first_shape) + Yend.get(first_shape) * reverse;
						if (end_points.equals("ES")) {
							distanceXX = Math.abs(endX1 - startX2);
							distanceYY = Math.abs(endY1 - startY2);
						}
						if (end_points.equals("EE")) {
							distanceXX = Math.abs(endX1 - endX2);
							distanceYY = Math.abs(endY1 - endY2);
						}
						int distanceBEFORE = distanceX + distanceY;
						int distanceNOW = distanceXX + distanceYY;
						if (distanceBEFORE > distanceNOW) {
							Repeat.set(first_shape, reverse);
							change_applied = true;
						}
					}
					if (!change_applied) {
						reverse = Repeat.get(first_shape) + 1;
						endX1 = Xstart.get(first_shape) + Xend.get(first_shape) * reverse;
						endY1 = Ystart.get(first_shape) + Yend.get(first_shape) * reverse;
						if (end_points.equals("ES")) {
							distanceXX = Math.abs(endX1 - startX2);
							distanceYY = Math.abs(endY1 - startY2);
						}
						if (end_points.equals("EE")) {
							distanceXX = Math.abs(endX1 - endX2);
							distanceYY = Math.abs(endY1 - endY2);
						}
						int distanceBEFORE = distanceX + distanceY;
						int distanceNOW = distanceXX + distanceYY;
						if (distanceBEFORE > distanceNOW) {
							Repeat.set(first_shape, reverse);
						}
					}
				}
			}
		}
		if (distanceY >= default_scale) {
			if (end_points.substring(0, 1).equals("S")) {
				if (Repeat.get(first_shape).equals(0)) {
					if (startX1 == endX1) {//vertical line
						int charconv = 1;
						if (connectpoint2Y < startY1) {
							charconv = -1;
						}
						Ystart.set(first_shape, startY1 + charconv * 
								default_scale);
					}
				}
				else {
					if (Repeat.get(second_shape).equals(0)) {
						if (startX2 == endX2) {//vertical line
							int charconv = -1;
							if (connectpoint2Y < startY1) {
								charconv = 1;
							}
							if (end_points.substring(1, 2).equals("S")) {
								Ystart.set(second_shape, connectpoint2Y + charconv * 
										default_scale);
							}
							else {
								Yend.set(second_shape, connectpoint2Y + charconv * 
										default_scale);
							}
						}
					}
				}
						
			}
			else {
				if (Repeat.get(first_shape).equals(0)) {
					if (startX1 == endX1) {
						int charconv = 1;
						if (connectpoint2Y < endY1) {
							charconv = -1;
						}
						Yend.set(first_shape, endY1 + charconv * 
								default_scale);
					}
				}
				else {
					// The X pass above may already have changed Repeat. This trial starts from
					// that count, while distanceBEFORE is still the gap measured at the top.
					int reverse = Repeat.get(first_shape);
					boolean change_applied = false;
					if (reverse > 1) {
						reverse--;
						endX1 = Xstart.get(first_shape) + Xend.get(first_shape) * reverse;
						endY1 = Ystart.get(first_shape) + Yend.get(first_shape) * reverse;
						if (end_points.equals("ES")) {
							distanceXX = Math.abs(endX1 - startX2);
							distanceYY = Math.abs(endY1 - startY2);
						}
						if (end_points.equals("EE")) {
							distanceXX = Math.abs(endX1 - endX2);
							distanceYY = Math.abs(endY1 - endY2);
						}
						int distanceBEFORE = distanceX + distanceY;
						int distanceNOW = distanceXX + distanceYY;
						if (distanceBEFORE > distanceNOW) {
							Repeat.set(first_shape, reverse);
							change_applied = true;
						}
					}
					if (!change_applied) {
						reverse = Repeat.get(first_shape) + 1;
						endX1 = Xstart.get(first_shape) + Xend.get(first_shape) * reverse;
						endY1 = Ystart.get(first_shape) + Yend.get(first_shape) * reverse;
						if (end_points.equals("ES")) {
							distanceXX = Math.abs(endX1 - startX2);
							distanceYY = Math.abs(endY1 - startY2);
						}
						if (end_points.equals("EE")) {
							distanceXX = Math.abs(endX1 - endX2);
							distanceYY = Math.abs(endY1 - endY2);
						}
						int distanceBEFORE = distanceX + distanceY;
						int distanceNOW = distanceXX + distanceYY;
						if (distanceBEFORE > distanceNOW) {
							Repeat.set(first_shape, reverse);
						}
					}
				}
			}
		}
	}
	
	
	private static void update_perimeter_sub (
			int first_shape,
			int second_shape,
			String end_points,
			ArrayList<Integer> Xstart, 
			ArrayList<Integer> Xend,
			ArrayList<Integer> Ystart,
			ArrayList<Integer> Yend,
			ArrayList<Integer> Repeat) {
		
		
		// These values are only read by the second search, in the case where the first line
		// repeats and the first search is skipped.
		int X1 = Xstart.get(first_shape);
		int Y1 = Ystart.get(first_shape);
		boolean search_done = false;
		int intersect = 0;
		int inc = 0;
		if (Repeat.get(first_shape).equals(0)) {
			// Here X1 and Y1 briefly hold line indices. The plain first line goes in as horizontal
			// and the repeating second line as vertical.
			X1 = first_shape;
			Y1 = second_shape;
			intersect = test_cross_mixed (
					X1, Y1, Xstart, Xend, Ystart, Yend, Repeat);
			X1 = Xstart.get(second_shape);
			Y1 = Ystart.get(second_shape);
			// inc starts at -1 while X1, Y1 start at the line's own start, so the point used when
			// inc equals intersect lies intersect + 1 steps along. inc only runs from -1 to Repeat
			// + 9, so an intersect below -1 moves no end here and only the backward extension
			// below applies.
			for (inc = -1; !search_done && inc < Repeat.get(second_shape) + 10; inc++) {
				if (Ystart.get(first_shape).equals(Yend.get(first_shape))) {
					if (intersect == inc) {
						search_done = true;
						//move whichever end of the line is nearer to the crossing
						if (test_cross_VH (X1, Y1, first_shape, Xstart, Xend, 
								Ystart, Yend, Repeat)) {
							Xstart.set(first_shape, X1);
						}
						else {
							Xend.set(first_shape, X1);
						}
					}
				}
				else {
					if (intersect == inc) {
						search_done = true;
						if (test_cross_VH (X1, Y1, first_shape, Xstart, Xend, 
								Ystart, Yend, Repeat)) {
							Ystart.set(first_shape, Y1);
						}
						else {
							Yend.set(first_shape, Y1);
						}
					}
				}
					
				X1 += Xend.get(second_shape);
				Y1 += Yend.get(second_shape);
			}
			if (intersect < 0){
				//crossing lies before the start: extend the repeating line backwards
				intersect *= -1;
				// Each pass moves the start back one step and adds one to Repeat, so the end stays
				// fixed. Start 100, step 10 and Repeat 3 (end 130) with intersect -2 give start
				// 80, Repeat 5, end still 130.
				for (int iii = 0; iii < intersect; iii++){
					Xstart.set(second_shape, Xstart.get(second_shape) - Xend.get(second_shape));
					Ystart.set(second_shape, Ystart.get(second_shape) - Yend.get(second_shape));
					Repeat.set(second_shape, Repeat.get(second_shape) + 1);
				}
			}
		}
		if (Repeat.get(second_shape).equals(0)) {
			intersect = test_cross_mixed (
					second_shape, first_shape, Xstart, Xend, Ystart, Yend,Repeat);
			// search_done carries over from the block above, so if that block found its match this
			// loop never runs. X1, Y1 are not reset here. They hold the first line's start only
			// when the block above was skipped.
			for (inc = -1; !search_done && inc < Repeat.get(first_shape) + 10; inc++) {
				if (Ystart.get(second_shape).equals(Yend.get(second_shape))) {
					if (intersect == inc) {
						search_done = true;
						if (test_cross_VH (X1, Y1, second_shape, Xstart, Xend, 
								Ystart, Yend, Repeat)) {
							Xstart.set(second_shape, X1);
						}
						else {
							Xend.set(second_shape, X1);
						}
					}
				}
				else {
					if (intersect == inc) {
						search_done = true;
						if (test_cross_VH (X1, Y1, second_shape, Xstart, Xend, 
								Ystart, Yend, Repeat)) {
							Ystart.set(second_shape, Y1);
						}
						else {
							Yend.set(second_shape, Y1);
						}
					}
				}
					
				X1 += Xend.get(first_shape);
				Y1 += Yend.get(first_shape);
			}
			if (intersect > 0){
				// The loop adds one to inc before it checks search_done, so after a match inc is
				// intersect + 1 and inc - 1 is intersect. For example, Repeat 8 and intersect 6
				// leave inc at 7, and Repeat becomes 6.
				if (intersect > Repeat.get(first_shape)/2) {
					//crossing is nearer the end: cut the repeat count there
					Repeat.set(first_shape, inc - 1);
				}
				else {
					//crossing is nearer the start: move the start forward
					for (int iii = 0; iii <= intersect; iii++){
						X1 = Xstart.get(first_shape);
						Xstart.set(first_shape, X1 + Xend.get(first_shape));
						Y1 = Ystart.get(first_shape);
						Ystart.set(first_shape,Y1 + Yend.get(first_shape));
						inc = Repeat.get(first_shape);
						Repeat.set(first_shape, inc - 1);
					}
				}
			}
			if (intersect < 0){
				intersect *= -1;
				// The start moves back |intersect| + 1 steps, adding one repeat per step, so the
				// end stays where it was.
				for (int iii = 0; iii <= intersect; iii++){
					X1 = Xstart.get(first_shape);
					Xstart.set(first_shape, X1 - Xend.get(first_shape));
					Y1 = Ystart.get(first_shape);
					Ystart.set(first_shape,Y1 - Yend.get(first_shape));
					inc = Repeat.get(first_shape);
					Repeat.set(first_shape, inc + 1);
				}
			}
		}
	
		// Both counts are read again because the blocks above may have changed them.
		int RepeatA = Repeat.get(first_shape);
		int RepeatB = Repeat.get(second_shape);
		if (RepeatA > 0 && RepeatB > 0) {
			trim_diag_lines(first_shape, second_shape, Xstart, Xend, 
					Ystart, Yend, Repeat);
		}
	}
	
	/**
	 * Returns the step of the repeating line vertical whose point is nearest the plain line
	 * horizontal, counted from its start, from -10 to Repeat + 9. Only one axis is measured: X if
	 * horizontal has equal X ends, else Y. A tie keeps the earlier step, and a best loop index of
	 * 12 returns 2.
	 */
	private static int test_cross_mixed (
			int horizontal, int vertical, ArrayList<Integer> Xstart, 
			ArrayList<Integer> Xend, ArrayList<Integer> Ystart, ArrayList<Integer> Yend, 
			ArrayList<Integer> Repeat) {
		
		int X1 = Xstart.get(vertical);
		int Y1 = Ystart.get(vertical);
		int distance = 0;
		int intersect = 0;
		int lowdistance = 999999;
		//step along the repeating line, starting ten steps before its start,
		//and find the step closest to the other line
		for (int iii = 0; iii < 10; iii++) {
			X1 -= (Xend.get(vertical));
			Y1 -= (Yend.get(vertical));
		}
		for (int iii = 0; iii < Repeat.get(vertical) + 20; iii++) {
			if (Xstart.get(horizontal).equals(Xend.get(horizontal))) { //vertical line
				distance = X1 - Xstart.get(horizontal);
			}
			else {
				distance = Y1 - Ystart.get(horizontal);
			}
			if (distance < 0) {distance *= -1;}
			if (distance < lowdistance) {
				lowdistance = distance;
				intersect = iii;
			}
			X1 += Xend.get(vertical);
			Y1 += Yend.get(vertical);
		}
		intersect -= 10; //minus ten steps
		return intersect;
		
	}
	
	private static boolean test_cross_VH (//VH = vertical horizontal
			int X, //crossing point X
			int Y, //crossing point Y
			int first_shape,
			ArrayList<Integer> Xstart,
			ArrayList<Integer> Xend,
			ArrayList<Integer> Ystart,
			ArrayList<Integer> Yend,
			ArrayList<Integer> Repeat
			) {
		//true if the crossing is nearer the start of the line than its end
		boolean truth = true;
		// Only one axis is compared: X, or Y when the line has equal X ends. A tie counts as
		// nearer the start.
		int distance1 = Xstart.get(first_shape) - X;
		int distance2 = Xend.get(first_shape) - X;
		
		if (Xstart.get(first_shape).equals(Xend.get(first_shape))) { //vertical line
			distance1 = Ystart.get(first_shape) - Y;
			distance2 = Yend.get(first_shape) - Y;
		}
		
		if (distance1 < 0) {distance1 *= -1;}
		if (distance2 < 0) {distance2 *= -1;}
		if (distance2 < distance1) {
			truth = false;
		}
		return truth;
		
	}
	
	/**
	 * Tries every pair of step points of the two repeating lines, from ten steps before each start
	 * to ten past each end, costing (Repeat1 + 20) * (Repeat2 + 20) checks. It keeps the pair with
	 * the smallest sum of X and Y gaps, and the earliest pair wins a tie. Each line is then cut or
	 * shifted so that point becomes an end.
	 */
	private static void trim_diag_lines (
			int first_shape, 
			int second_shape, 
			ArrayList<Integer> Xstart, 
			ArrayList<Integer> Xend, 
			ArrayList<Integer> Ystart, 
			ArrayList<Integer> Yend,
			ArrayList<Integer> Repeat) {
		
		int X1 = Xstart.get(first_shape);
		int Y1 = Ystart.get(first_shape);
		int X2 = Xstart.get(second_shape);
		int Y2 = Ystart.get(second_shape);
		int O1 = 0;
		int O2 = 0;
		
		
		//start both searches ten steps before the line starts
		for (int iii = 0; iii < 10; iii++) {
			X1 -= Xend.get(first_shape);
			Y1 -= Yend.get(first_shape);
			X2 -= Xend.get(second_shape);
			Y2 -= Yend.get(second_shape);
		}
		boolean crossfound = false;
		int moX1 = X1;
		int moY1 = Y1;
		int moX2;
		int moY2;
		int distX = 0;
		int distY = 0;
		int lowdistX = 99999;
		int cross_loop1 = 0; //steps along each line to the closest approach
		int cross_loop2 = 0;
		
		for (int loop1 = 0; loop1 < Repeat.get(first_shape) + 20; loop1++) {
			moX2 = X2;
			moY2 = Y2;
			for (int loop2 = 0; loop2 < Repeat.get(second_shape) + 20; loop2++) {
				distX = moX1 - moX2;
				if (distX < 0) {distX *= -1;}
				distY = moY1 - moY2;
				if (distY < 0) {distY *= -1;}
				distX += distY;
				if (distX < lowdistX) {
					lowdistX = distX;
					cross_loop1 = loop1;
					cross_loop2 = loop2;
					crossfound = true;
				}
				moX2 += Xend.get(second_shape);
				moY2 += Yend.get(second_shape);
			}
			moX1 += Xend.get(first_shape);
			moY1 += Yend.get(first_shape);
		}
		if (crossfound) {
			//crossing in the later half: cut the repeat count there,
			//otherwise move the start to the crossing
			int charconv = 1;
			// Loop index 10 is the line's start. With Repeat 10 the count is cut for indices past
			// 15, so index 18 gives Repeat 8.
			if (cross_loop1 > (Repeat.get(first_shape) + 20)/ 2) {
				Repeat.set(first_shape, cross_loop1 - 10);
			}
			else {
				if (cross_loop1 < 10) {//crossing lies before the start
					// This mirrors the index around 10 so the loop below moves the start back 10 -
					// index steps: index 7 becomes 13, the start moves back 3 steps and Repeat
					// grows by 3. An index from 10 up to the halfway mark moves the start forward
					// index - 10 steps instead.
					cross_loop1 = 20 - cross_loop1;
					charconv = -1;
				}
				for (int iii = 0; iii < cross_loop1 - 10; iii++) {
					O1 = Xstart.get(first_shape);
					Xstart.set(first_shape,  charconv * Xend.get(first_shape) + O1);
					O1 = Ystart.get(first_shape);
					Ystart.set(first_shape,  charconv * Yend.get(first_shape) + O1);
					O1 = Repeat.get(first_shape);
					// Repeat changes opposite to the start so the far end stays fixed.
					Repeat.set(first_shape,  O1 + (charconv * -1));
				}
			}
			charconv = 1;
			// cross_loop2 was found before the first line changed, so the second adjustment does
			// not depend on the first.
			if (cross_loop2 > (Repeat.get(second_shape) + 20)/ 2) {
				Repeat.set(second_shape,  cross_loop2 - 10);
			}
			else {
				if (cross_loop2 < 10) {
					cross_loop2 = 20 - cross_loop2;
					charconv = -1;
				}
				for (int iii = 0; iii < cross_loop2 - 10; iii++) {
					O1 = Xstart.get(second_shape);
					Xstart.set(second_shape,  charconv * Xend.get(second_shape) + O1);
					O1 = Ystart.get(second_shape);
					Ystart.set(second_shape,  charconv * Yend.get(second_shape) + O1);
					O1 = Repeat.get(second_shape);
					Repeat.set(second_shape,  O1 + (charconv * -1));
				}
			}
		}
	}

	/**
	 * Draws the geotag prompt for the shop at shop_entry_double_clicked, a distance warning, then
	 * the yes icon, zero_gps_text and the no icon. The Draw_ lists must be set and that index
	 * valid, or get throws.
	 */
	private void geotag_shop(Canvas canvas) {
		int y_co_ordinate = line_spacing;
		String display_line = "Geo tag shop: " + Draw_shop_name.
				get(shop_entry_double_clicked) + " ?";
		canvas.drawText(display_line, ICON_pixelsize + 10, y_co_ordinate, button_list);
		int x = find_nearest_gps (false, -1);
		// 100 is above the 50 m limit below, so the warning shows whenever no shop is found or no
		// last location is known.
		float shop_distance = 100;
		String shop_name = " ";
		if (x >= 0) {
			Location shop_location = new Location ("shop location");
			shop_location.setLatitude(Draw_latitude.get(x));
			shop_location.setLongitude(Draw_longitude.get(x));
			shop_location.setAltitude(Draw_altitude.get(x));
			shop_name = Draw_shop_name.get(x);
			if (MallScoutActivity.last_location != null) {
				shop_distance = shop_location.distanceTo(MallScoutActivity.last_location);
			}
		}
		if (shop_distance > 50) {
			Formatter display_X1 = new Formatter();
			// distanceTo gives metres, and %5.0f rounds to whole metres padded to five characters.
			display_X1.format("%5.0f", shop_distance);
			String dd = display_X1.toString();
			String warning = "Warning: GPS reading shows far away:"
					+dd + " metres from " +shop_name;
			y_co_ordinate += line_spacing/2;
			canvas.drawText(warning, ICON_pixelsize + 10, y_co_ordinate, warning_text);
			display_X1.close();
		}
		
		y_co_ordinate += line_spacing * 2;
		Bitmap check_sign = 
				get_bitmap(R.drawable.icon_yes);
			Bitmap check_output = null;
			// A failed scale is logged and that icon skipped, and drawing goes on.
			try {
				check_output = 
						Bitmap.createScaledBitmap(check_sign, 
								ICON_pixelsize, ICON_pixelsize, false); 		
			} catch (OutOfMemoryError e) {
				Log.e ("Map_view", "out of memory error while scaling bitmap:" + e);
			}
			if (check_output != null) {
				// The icon's top sits ICON_pixelsize above the row's y, so its bottom meets the
				// text baseline.
				canvas.
					drawBitmap (check_output, ICON_pixelsize, y_co_ordinate - ICON_pixelsize, null);
				}
		
		y_co_ordinate += line_spacing * 2;
		canvas.drawText(Mall_floor_mapout.zero_gps_text, 
				ICON_pixelsize + 10, y_co_ordinate, warning_text);
		
		y_co_ordinate += line_spacing * 2;
		check_sign = 
			get_bitmap(R.drawable.icon_no);
		try {
			check_output = 
					Bitmap.createScaledBitmap(check_sign, 
							ICON_pixelsize, ICON_pixelsize, false); 		
		} catch (OutOfMemoryError e) {
			Log.e ("Map_view", "out of memory error while scaling bitmap:" + e);
		}
		if (check_output != null) {
			canvas.
				drawBitmap (check_output, ICON_pixelsize, y_co_ordinate - ICON_pixelsize, null);
			}
	}


}
