package com.evtavio.android.mallmate_moa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

public class Map_view extends View {
	
	/**
	 * Pixels between text baselines. A full step separates entries, and a half step
	 * (line_spacing/2) separates the lines of one entry.
	 */
	private int line_spacing = 50;
	
	/**
	 * Static, so one page number is shared by every Map_view and outlives any single view. Pages 0
	 * to 7 have content; any other value draws only the header row.
	 */
	private static int help_screen_number = 0;
	
	/**
	 * Must be above zero before drawing, because createScaledBitmap throws
	 * IllegalArgumentException for a zero or negative size. If it exceeds line_spacing, an icon
	 * reaches up past the row above.
	 */
	private static int ICON_pixelsize;
	
	/**
	 * Static Paint used for every caption on every page; it must be set before draw_help_list
	 * runs.
	 */
	private static Paint button_list;
	
	// Draws the current help page: icons with their captions, one line below the other.
	private void draw_help_list(Canvas c) {
		
		//draw help text
		int y_co_ordinate = line_spacing; //will need a variable here, because the separate lines of text are defined here
		
		Bitmap check_sign = get_bitmap(R.drawable.check_ok);
		Bitmap check_output = null;
		try {
			// filter=false scales without smoothing. On OutOfMemoryError the error is logged and
			// the icon is skipped, but the caption is still drawn.
			check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
		} catch(OutOfMemoryError s) {
			Log.e("Map_view", "out of memory error while scaling bitmap:" + s);
		}   // end catch
		// Only null here when the scale above failed; the header row is then text only.
		if( check_output != null ) {
			// The icon goes at x=1 with its top at y - ICON_pixelsize, so its bottom edge sits on
			// the caption's baseline. With ICON_pixelsize 40 and y 50 it covers rows 10 to 50, and
			// a value above 50 here pushes the top off the canvas.
			c.drawBitmap(check_output, (float) 1, y_co_ordinate-ICON_pixelsize, null);
		}
		// drawText treats y as the baseline, not the top. The caption starts ICON_pixelsize+10
		// from the left, so it clears the icon, which starts at x=1.
		c.drawText(Mall_floor_mapout.help_more, ICON_pixelsize+10, y_co_ordinate, button_list);
		
		// The page body starts one full step below the header: 100 with line_spacing 50. Each page
		// block tests the same static number, so at most one block runs per call.
		y_co_ordinate = y_co_ordinate+line_spacing;
		
		
		//help screen content, chosen by help_screen_number
		if (help_screen_number == 0) {
			//text 1
			c.drawText(Mall_floor_mapout.help_appearance_1, ICON_pixelsize+10, y_co_ordinate, button_list);
		
			// With line_spacing 50, page 0 baselines fall at 100, 150, 175, 200, 225, 250, 300,
			// 325, 350 and 375.
			y_co_ordinate = y_co_ordinate+line_spacing;
			c.drawText(Mall_floor_mapout.help_appearance_2, ICON_pixelsize+10, y_co_ordinate, button_list);
			
			// line_spacing/2 is integer division: 50 gives 25, and an odd 51 would also give 25.
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_appearance_3, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_appearance_4, ICON_pixelsize+10, y_co_ordinate, button_list);
			
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_appearance_5, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_appearance_5a, ICON_pixelsize+10, y_co_ordinate, button_list);
			
			
			// A full step here opens a new group of lines below the half-spaced ones.
			y_co_ordinate = y_co_ordinate+line_spacing;
			c.drawText(Mall_floor_mapout.help_appearance_6, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_appearance_7, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_appearance_8, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_appearance_9, ICON_pixelsize+10, y_co_ordinate, button_list);
			
		
		}
		//text 2
		if (help_screen_number == 1) {
			//me here
			check_sign = get_bitmap(R.drawable.me_again);
			try {
				// check_sign and check_output are reassigned for each icon on the page. Only the
				// pair left after the last icon is recycled at the end of the method.
				check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
			} catch(OutOfMemoryError s) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + s);
			}   // end catch
			if( check_output != null ) {
				c.drawBitmap(check_output, (float) 1, y_co_ordinate-ICON_pixelsize, null);
			}
			c.drawText(Mall_floor_mapout.help_me_again, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_me_again2, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_me_again3, ICON_pixelsize+10, y_co_ordinate, button_list);
			
			// A full step before the next icon leaves room for its ICON_pixelsize height above the
			// new baseline.
			y_co_ordinate = y_co_ordinate+line_spacing;
			//rotate map
			check_sign = get_bitmap(R.drawable.rotate);
			
			try {
				check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
			} catch(OutOfMemoryError s) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + s);
			}   // end catch
			if( check_output != null ) {
				c.drawBitmap(check_output, (float) 1, y_co_ordinate-ICON_pixelsize, null);
			}
			c.drawText(Mall_floor_mapout.help_rotate, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_rotate2, ICON_pixelsize+10, y_co_ordinate, button_list);
			
			y_co_ordinate = y_co_ordinate+line_spacing;
			//floor change
			check_sign = get_bitmap(R.drawable.floor_change_button);
			try {
				check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
			} catch(OutOfMemoryError s) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + s);
			}   // end catch
			if( check_output != null ) {
				c.drawBitmap(check_output, (float) 1, y_co_ordinate-ICON_pixelsize, null);
			}
			c.drawText(Mall_floor_mapout.help_floor_change, ICON_pixelsize+10, y_co_ordinate, button_list);
			
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_floor_change2, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			
			c.drawText(Mall_floor_mapout.help_floor_change3, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			
			c.drawText(Mall_floor_mapout.help_floor_change4, ICON_pixelsize+10, y_co_ordinate, button_list);
		
		
		}
		//text 3
		if (help_screen_number == 2) {
		//reset map
			check_sign = get_bitmap(R.drawable.reset);
			
			try {
				check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
			} catch(OutOfMemoryError s) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + s);
			}   // end catch
			if( check_output != null ) {
				c.drawBitmap(check_output, (float) 1, y_co_ordinate-ICON_pixelsize, null);
			}
			c.drawText(Mall_floor_mapout.help_reset, ICON_pixelsize+10, y_co_ordinate, button_list);
		
			y_co_ordinate = y_co_ordinate+line_spacing;
			
			//function
			check_sign = get_bitmap(R.drawable.function_red);
			try {
				check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
			} catch(OutOfMemoryError s) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + s);
			}   // end catch
			if( check_output != null ) {
				c.drawBitmap(check_output, (float) 1, y_co_ordinate-ICON_pixelsize, null);
			}
			c.drawText(Mall_floor_mapout.help_function, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_function1, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_function3, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_function4, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_function5, ICON_pixelsize+10, y_co_ordinate, button_list);
			
			y_co_ordinate = y_co_ordinate+line_spacing;
			//zoom in
			check_sign = get_bitmap(R.drawable.magnify_plus);
			try {
				check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
			} catch(OutOfMemoryError s) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + s);
			}   // end catch
			if( check_output != null ) {
				c.drawBitmap(check_output, (float) 1, y_co_ordinate-ICON_pixelsize, null);
			}
			c.drawText(Mall_floor_mapout.help_zoom_in, ICON_pixelsize+10, y_co_ordinate, button_list);
			
			y_co_ordinate = y_co_ordinate+line_spacing;
			//zoom out
			check_sign = get_bitmap(R.drawable.magnify_minus);
			try {
				check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
			} catch(OutOfMemoryError s) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + s);
			}   // end catch
			if( check_output != null ) {
				c.drawBitmap(check_output, (float) 1, y_co_ordinate-ICON_pixelsize, null);
			}
			c.drawText(Mall_floor_mapout.help_zoom_out, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_zoom_1, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_zoom_2, ICON_pixelsize+10, y_co_ordinate, button_list);
			
			
		}
		//text 4
		if (help_screen_number == 3) {
		//escalator
			check_sign = get_bitmap(R.drawable.escalator);
			try {
				check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
			} catch(OutOfMemoryError s) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + s);
			}   // end catch
			if( check_output != null ) {
				c.drawBitmap(check_output, (float) 1, y_co_ordinate-ICON_pixelsize, null);
			}
			c.drawText(Mall_floor_mapout.help_escalator_1, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing;
			check_sign = get_bitmap(R.drawable.escalator_up);
			try {
				check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
			} catch(OutOfMemoryError s) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + s);
			}   // end catch
			if( check_output != null ) {
				c.drawBitmap(check_output, (float) 1, y_co_ordinate-ICON_pixelsize, null);
			}
			c.drawText(Mall_floor_mapout.help_escalator_2, ICON_pixelsize+10, y_co_ordinate, button_list);
		
			y_co_ordinate = y_co_ordinate+line_spacing;
			check_sign = get_bitmap(R.drawable.escalator_down);
			try {
				check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
			} catch(OutOfMemoryError s) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + s);
			}   // end catch
			if( check_output != null ) {
				c.drawBitmap(check_output, (float) 1, y_co_ordinate-ICON_pixelsize, null);
			}
			c.drawText(Mall_floor_mapout.help_escalator_3, ICON_pixelsize+10, y_co_ordinate, button_list);
		
			y_co_ordinate = y_co_ordinate+line_spacing;
			check_sign = get_bitmap(R.drawable.lift);
			try {
				check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
			} catch(OutOfMemoryError s) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + s);
			}   // end catch
			if( check_output != null ) {
				c.drawBitmap(check_output, (float) 1, y_co_ordinate-ICON_pixelsize, null);
			}
			c.drawText(Mall_floor_mapout.help_lift, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing;
			check_sign = get_bitmap(R.drawable.stairs);
			try {
				check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
			} catch(OutOfMemoryError s) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + s);
			}   // end catch
			if( check_output != null ) {
				c.drawBitmap(check_output, (float) 1, y_co_ordinate-ICON_pixelsize, null);
			}
			c.drawText(Mall_floor_mapout.help_stairs, ICON_pixelsize+10, y_co_ordinate, button_list);
		
			y_co_ordinate = y_co_ordinate+line_spacing;
		
			check_sign = get_bitmap(R.drawable.exit_street);
			try {
				check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
			} catch(OutOfMemoryError s) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + s);
			}   // end catch
			if( check_output != null ) {
				c.drawBitmap(check_output, (float) 1, y_co_ordinate-ICON_pixelsize, null);
			}
			c.drawText(Mall_floor_mapout.help_exit_street, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing;
			check_sign = get_bitmap(R.drawable.exit_park);
			try {
				check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
			} catch(OutOfMemoryError s) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + s);
			}   // end catch
			if( check_output != null ) {
				c.drawBitmap(check_output, (float) 1, y_co_ordinate-ICON_pixelsize, null);
			}
			c.drawText(Mall_floor_mapout.help_exit_park, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing;
			
			
			c.drawText(Mall_floor_mapout.help_escalator_4, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			
			c.drawText(Mall_floor_mapout.help_directions_6, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			
			
			c.drawText(Mall_floor_mapout.help_directions_7, ICON_pixelsize+10, y_co_ordinate, button_list);
		
			
			
		}
		//text 5
		if (help_screen_number == 4) {
			//position
			c.drawText(Mall_floor_mapout.help_gps1, ICON_pixelsize+10, y_co_ordinate, button_list);
			// Page 4 draws no icons, so its two captions are just a full step apart.
			y_co_ordinate = y_co_ordinate+line_spacing;
			c.drawText(Mall_floor_mapout.help_gps2, ICON_pixelsize+10, y_co_ordinate, button_list);
		}
		
		
		//text 6		
		if (help_screen_number == 5) {
		//directions
			c.drawText(Mall_floor_mapout.help_directions_1, ICON_pixelsize+10, y_co_ordinate, button_list);
			
			y_co_ordinate = y_co_ordinate+line_spacing;
			c.drawText(Mall_floor_mapout.help_directions_2, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_directions_3, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_directions_4, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_directions_5, ICON_pixelsize+10, y_co_ordinate, button_list);
			
			y_co_ordinate = y_co_ordinate+line_spacing;
		}
		
		
		//text 7
		if (help_screen_number == 6) {
		//ATM and bank
			
			check_sign = get_bitmap(R.drawable.atm);
			// zone must be non-null here, since equals is called on it. "K" and "E" choose the
			// pound and euro variants; any other zone keeps the generic atm icon.
			if (MallScoutActivity.zone.equals("K")) {
				check_sign = get_bitmap(R.drawable.atm_pound);
				
			}
			// Both tests compare the same string, so at most one variant replaces the default.
			if (MallScoutActivity.zone.equals("E")) {
				check_sign = get_bitmap(R.drawable.atm_euro);
				
			}
			try {
				check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
			} catch(OutOfMemoryError s) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + s);
			}   // end catch
			if( check_output != null ) {
				c.drawBitmap(check_output, (float) 1, y_co_ordinate-ICON_pixelsize, null);
			}
			c.drawText(Mall_floor_mapout.help_atm_1, ICON_pixelsize+10, y_co_ordinate, button_list);

			y_co_ordinate = y_co_ordinate+line_spacing;
			
			check_sign = get_bitmap(R.drawable.bank_and_atm);
			// Same zone choice as above, this time for the bank-and-atm icon.
			if (MallScoutActivity.zone.equals("K")) {
				check_sign = get_bitmap(R.drawable.bank_atm_pound);
			}
			if (MallScoutActivity.zone.equals("E")) {
				check_sign = get_bitmap(R.drawable.bank_atm_euro);
			}
			
			try {
				check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
			} catch(OutOfMemoryError s) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + s);
			}   // end catch
			if( check_output != null ) {
				c.drawBitmap(check_output, (float) 1, y_co_ordinate-ICON_pixelsize, null);
			}
			c.drawText(Mall_floor_mapout.help_atm_2, ICON_pixelsize+10, y_co_ordinate, button_list);

			y_co_ordinate = y_co_ordinate+line_spacing;
			
			check_sign = get_bitmap(R.drawable.bank_only);
			
			try {
				check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
			} catch(OutOfMemoryError s) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + s);
			}   // end catch
			if( check_output != null ) {
				c.drawBitmap(check_output, (float) 1, y_co_ordinate-ICON_pixelsize, null);
			}
			c.drawText(Mall_floor_mapout.help_atm_3, ICON_pixelsize+10, y_co_ordinate, button_list);

			y_co_ordinate = y_co_ordinate+line_spacing;
			
			check_sign = get_bitmap(R.drawable.icon_red_flag);
			
			try {
				check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
			} catch(OutOfMemoryError s) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + s);
			}   // end catch
			if( check_output != null ) {
				c.drawBitmap(check_output, (float) 1, y_co_ordinate-ICON_pixelsize, null);
			}
			c.drawText(Mall_floor_mapout.help_red_flag_1, ICON_pixelsize+10, y_co_ordinate, button_list);
			
		}
		
		
		//text 8
		if (help_screen_number == 7) {
		//navigation
			c.drawText(Mall_floor_mapout.help_navigate_1, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing;
			c.drawText(Mall_floor_mapout.help_navigate_2, ICON_pixelsize+10, y_co_ordinate, button_list);
			// Only a half step precedes this icon. With ICON_pixelsize over 25, its top rises
			// above the baseline of the previous line.
			y_co_ordinate = y_co_ordinate+line_spacing/2;
		
			check_sign = get_bitmap(R.drawable.icon_new_map);
			
			try {
				check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
			} catch(OutOfMemoryError s) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + s);
			}   // end catch
			if( check_output != null ) {
				c.drawBitmap(check_output, (float) 1, y_co_ordinate-ICON_pixelsize, null);
			}
			c.drawText(Mall_floor_mapout.help_navigate_3, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			
			c.drawText(Mall_floor_mapout.help_navigate_6, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing;
			
			check_sign = get_bitmap(R.drawable.icon_new_map_red);
			
			try {
				check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
			} catch(OutOfMemoryError s) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + s);
			}   // end catch
			if( check_output != null ) {
				c.drawBitmap(check_output, (float) 1, y_co_ordinate-ICON_pixelsize, null);
			}
			c.drawText(Mall_floor_mapout.help_navigate_4, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_navigate_5, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_navigate_5a, ICON_pixelsize+10, y_co_ordinate, button_list);
			
			y_co_ordinate = y_co_ordinate+line_spacing;
			
			check_sign = get_bitmap(R.drawable.icon_return);
			
			try {
				check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
			} catch(OutOfMemoryError s) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + s);
			}   // end catch
			if( check_output != null ) {
				c.drawBitmap(check_output, (float) 1, y_co_ordinate-ICON_pixelsize, null);
			}
			c.drawText(Mall_floor_mapout.help_navigate_7, ICON_pixelsize+10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate+line_spacing/2;
			c.drawText(Mall_floor_mapout.help_navigate_8, ICON_pixelsize+10, y_co_ordinate, button_list);
		
		}
		// Recycling waits until all drawing for the page is done, because the canvas reads these
		// bitmaps while drawing. Neither may be drawn again after this call.
		check_sign.recycle();
		// check_output stays null only when no scale in this call succeeded, so the null check
		// guards recycle.
		if( check_output != null ) {
			check_output.recycle();
		}
	}

}
