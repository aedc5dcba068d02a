package com.evtavio.android.mallmate_moa;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

public class Map_view extends View  {

	private static int horizontal_offset = 25;
	
	private static boolean site_map_option = false;
	
	public static boolean findme_request = false;
	
	private static boolean normal_view = true;
	private static boolean categories_view = false;
	private static boolean shop_number_view = false;
	private static boolean function_list_view = false;
	private static boolean help_list_view = false;
	
	public static int default_scale = 0;
	private static boolean scale_changed = false;
	private static int current_rectangle_entry = -1;
	
	public static int destination_rowid = 0;

	private static Paint diagonal_text; 
	private static Paint warning_text;

	public static int point_of_view_x = 0;
	public static int point_of_view_y = 0;

	public static List<String> Draw_shop_name; 
	
	public static ArrayList<Integer> Draw_shop_rowid;
	public static ArrayList<Integer> Draw_x; 
	public static ArrayList<Integer> Draw_y; 

	private static int ICON_pixelsize;
	
	private static int shop_entry_double_clicked;

	public static int selected_line_rowid;

	private static boolean walking_view = false;
	private static boolean shading_areas_view = false;
	private static boolean colour_list_view = false;

	private static boolean adjust_text_size_view = false;
	private static boolean adjust_icon_size_view = false;
	private static boolean adjust_map_scale_view = false;

	private static boolean geotag_view = false;
	private static boolean empty_shop_view = false;

	private static boolean sweep_view = false;

	private static boolean geotag_mode = false;
	private static boolean empty_shop_mode = false;

	public static boolean perimeter_modified = false;
	private static boolean shop_entries_moved = false;

	
	private String pinch_zoom = " ";
	private int pinch_speed = 1;
	
	private boolean ondraw_completed = false;

	private boolean advert_original_size = true;  // when advert is opened, full size is used
	private int gallery_index = -1;
	private int advert_index = -1; 
	private int gallery_count = 0; 
	
	private boolean scroll_left_2_right = false;
	private boolean scroll_right_2_left = false;

	private int line_spacing = 50;

	private String button_selected = " ";
	
	private String BUTTON_SWEEP;
	private String BUTTON_FUNCTION;
	private String BUTTON_FLOOR_CHANGE;
	private String BUTTON_AUTO_CHANGE;
	private String BUTTON_HELP;
	private String BUTTON_DESIGN;
	private String BUTTON_COLOUR;
	
	private int button_line0;
	private int button_line1;
	private int button_line2;
	private int button_line3;
	private int button_line4;
	private int button_h_adjust;
	private int button_v_adjust; 

	// start and end of the selected perimeter line
	private int startX = 0;
	private int startY = 0;
	private int endX = 0;
	private int endY = 0;
	private int repeat = 0;

	private int x_screensize;
	private int y_screensize;

	private boolean double_click = false;

	private String draw_mode;

	// performed paste operation
	private boolean paste_operation_performed = false;

	private boolean show_pencil_button;

	@Override
	protected void onDraw(Canvas canvas) {
		
		Log.v("Map_view","=============onDraw================. pinch speed:"+pinch_speed+",button:"+button_selected);
		
		// update perimeter table on return
		if (draw_mode.equals(" ")) {
			if (perimeter_modified) {
				if (button_selected.equals(BUTTON_DESIGN)) {
					update_perimeter_table();										
				}
			}
			perimeter_modified = false;
		}	
		// The shop table is written before the floor is extracted again below.
		if (shop_entries_moved) {
			update_shop_table();
		}
		
		// Both flags are cleared before the reload so it runs once per change.
		if (paste_operation_performed || shop_entries_moved) {
			shop_entries_moved = false;
			paste_operation_performed = false;
			Map_view.extract_floor();
			Map_view.work_out_positions();
		}
		
		
		Mall_floor_mapout.refresh_advert();
		
		if (pinch_zoom.equals(" ")) {
			zoom_control1(button_selected, 1);
		} else {
			if (shading_areas_view) {
				// In shading view a pinch is applied only while no rectangle entry is selected
				// (-1).
				if (current_rectangle_entry == -1) {
					zoom_control1(pinch_zoom,pinch_speed);
				}	
			} else {
				zoom_control1(pinch_zoom,pinch_speed);
			}	
		}	
		// The pinch is used up on this draw; later draws fall back to button zoom at speed 1.
		pinch_zoom = " ";  
		
		// scale_changed is not cleared in this method.
		if (scale_changed) {
			work_out_positions();
		}
		
		canvas.drawColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		// obtain the screen size
		x_screensize = canvas.getWidth();
		y_screensize = canvas.getHeight();
		Mall_floor_mapout.screen_vertical_size = y_screensize;
		
		// Integer division sets the row height from the canvas height: a 1800 pixel canvas gives
		// 100 per row in portrait and 128 when the activity reports a landscape screen.
		line_spacing = y_screensize / 18;
				
		if (MallScoutActivity.screen_width > MallScoutActivity.screen_height) {
			line_spacing = y_screensize / 14;
		}	
		
		// calculate button line positions; the gap between button lines depends on the icon size only
		
		if (y_screensize > x_screensize) {
			// vertical display
			button_line0 = y_screensize / 10 * 2;
			button_line1 = button_line0 + ICON_pixelsize * 3;   // add extra ICON_pixelsize for each button on vertical display
			button_line2 = button_line1 + ICON_pixelsize * 3;
			button_line3 = button_line2 + ICON_pixelsize * 3;
			button_line4 = button_line3 + ICON_pixelsize * 3;
			
		} else {
			button_line0 = y_screensize / 10 * 2 + ICON_pixelsize * 2;
			// The multiplication runs before the division so odd icon sizes keep their half: an
			// icon of 45 gives a gap of 67, not 45.
			button_line1 = button_line0 + ICON_pixelsize * 3 / 2;
			button_line2 = button_line1 + ICON_pixelsize * 3 / 2;
			button_line3 = button_line2 + ICON_pixelsize * 3 / 2;
			button_line4 = button_line3 + ICON_pixelsize * 3 / 2;	
		}

		// An icon of 45 pixels gives offsets of 18 and 9.
		button_h_adjust = ICON_pixelsize * 4 /10;
		button_v_adjust = ICON_pixelsize * 2 /10;
		
		if (button_selected.equals(BUTTON_AUTO_CHANGE)) {
			extract_floor();
		}
		
		if (selected_line_rowid >=0 ) {

			// figure out start, end positions
			
			int x = Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry);
			// The site map reads perimeter lines under floor id 0 instead of the current floor.
			if (site_map_option) {
				x = 0;
			}
			Cursor line_list_cursor = MallScoutActivity.mDbHelper.get_perimeter_list(x);
	        int SQL_count = line_list_cursor.getCount();
	        if (line_list_cursor != null) {
	        	line_list_cursor.moveToFirst();         	
	        	// Every row is scanned with no early exit, so if two rows share the rowid the last
	        	// one wins.
	        	for (int i = 0; i < SQL_count; i++) {
	        		int rowid = line_list_cursor.getInt(0);
	        		if (selected_line_rowid == rowid) {

	        			startX = line_list_cursor.getInt(line_list_cursor.getColumnIndexOrThrow("mallp_startX")) / default_scale;
	        			startY = line_list_cursor.getInt(line_list_cursor.getColumnIndexOrThrow("mallp_startY")) / default_scale;
	        			endX = line_list_cursor.getInt(line_list_cursor.getColumnIndexOrThrow("mallp_endX"));      // these are not divided by default_scale here
	        			endY = line_list_cursor.getInt(line_list_cursor.getColumnIndexOrThrow("mallp_endY")); 
	        			repeat = line_list_cursor.getInt(line_list_cursor.getColumnIndexOrThrow("mallp_repeat"));
	        			
	        			// set point of view centre to the centre of the selected line
	        			if (repeat == 0) {
	        				// startX and startY are already scaled while endX and endY are raw, so
	        				// only the end is scaled here: raw 400 to 600 at scale 2 gives (200 +
	        				// 300) / 2 = 250.
	        				point_of_view_x = (startX + endX / default_scale ) / 2; 
		        			point_of_view_y = (startY + endY / default_scale ) / 2; 
	        			} else {
	        				// repeat multiplication is done before dividing by the scale
	        				point_of_view_x = startX + ((endX * repeat / 2) / default_scale); 
		        			point_of_view_y = startY + ((endY * repeat / 2) / default_scale); 
	        			}	
	        			
	        			// record type 1 switches to walking view
	        			int x2 = line_list_cursor.getInt(line_list_cursor.getColumnIndexOrThrow("mallp_record_type"));
	        			if (x2 == 1) {        			
	        				walking_view = true;
	        				normal_view = false;
	        			}
	        			// record type 2 switches to shading view
	        			if (x2 == 2) {        			
	        				shading_areas_view = true;
	        				normal_view = false;
	        			}	
	        			// record type 3 switches to shading view, centred on the start point
	        			if (x2 == 3) {        			
	        				shading_areas_view = true;
	        				normal_view = false;
	        				// Overrides the centre worked out above with the start point.
	        				point_of_view_x = startX;
		        			point_of_view_y = startY;
	        			}	

	        		}
	        		line_list_cursor.moveToNext();
	        	}	
	        }	
			line_list_cursor.close();
			// Cleared so the lookup runs once per selection; 0 stays a valid rowid because the
			// test is >= 0.
			selected_line_rowid = -1;
		}
		
		if (destination_rowid > 0) {
			// centre the view on the destination shop
			int index = Draw_shop_rowid.indexOf(destination_rowid);
			if (index >= 0) {
				point_of_view_x = Draw_x.get(index);
				point_of_view_y = Draw_y.get(index);
				save_point_of_view();
			}	
		}
		
		
		
		// always reset to false for displays
		findme_request = false;
		colour_list_view = false;
		help_list_view = false;
		geotag_view = false;
		empty_shop_view = false;
		
		destination_rowid = 0;
		
		boolean display_done = false;
		
		if (button_selected.equals(BUTTON_FUNCTION)) {
			draw_function_list(canvas);
			function_list_view = true;
			display_done = true;
		}
		
		if (button_selected.equals(BUTTON_HELP)) {
			draw_help_list(canvas);
			help_list_view = true;
			display_done = true;
		}	
		
		// The index is checked against Draw_shop_name so a stale double-click value draws nothing.
		if (shop_entry_double_clicked >= 0 && shop_entry_double_clicked < Draw_shop_name.size()) {
			
			show_pencil_button = false;
			
			if (geotag_mode) {
				geotag_shop(canvas);
				geotag_view = true;
				display_done = true;
			}
			if (empty_shop_mode) {
				empty_shop_request(canvas);
				empty_shop_view = true;
				display_done = true;
			}			
			
			// In the MallScout build with draw_mode " ", shop details are shown unless geotag or
			// empty shop mode has already drawn them.
			if (MallScoutActivity.compilation.equals("MallScout")) {
				if (draw_mode.equals(" ")) {
					if (!(geotag_mode)) {
						if (!(empty_shop_mode)) {
							empty_shop_request(canvas);
							empty_shop_view = true;
							display_done = true;
						}	
					}
					if (display_advert(canvas)) {
						// The advert counts as the whole display only while no gallery is open.
						if (gallery_index < 0) {
							empty_shop_view = true;
							display_done = true;
						}	
					}	
				}	
			} else {

				advert_original_size = true;  // set to original size
				if (display_advert(canvas)) {
					if (gallery_index < 0) {
						empty_shop_view = true;
						display_done = true;
					}	
				} else {
					advert_index = -1;
					gallery_index = -1;
					if (MallScoutActivity.show_store_details_onclick) { 
						empty_shop_request(canvas);		
						empty_shop_view = true;
						display_done = true;
					}	
				}	
				
			}
		}	
		if (button_selected.equals(BUTTON_FLOOR_CHANGE)) {
			draw_floor_list(canvas);
			display_done = true;
		}	
		if (button_selected.equals(BUTTON_COLOUR)) {
			colour_list_view = true;
			list_colour_options(canvas);
			display_done = true;
		}			
		// Adverts and galleries are drawn only when no list or shop panel was drawn above.
		if (advert_index >= 0 && (!display_done)) {  // adverts are displayed separately
			if (gallery_index >= 0) {
				
				if (scroll_left_2_right) {
					
					gallery_index--;
					if (gallery_index < 0) { gallery_index = 0; }
					display_gallery(canvas);
					
					display_done = true;
					empty_shop_view = true;					
					
				}
				if (scroll_right_2_left) {

					gallery_index++;
					// The upper clamp lets gallery_index reach gallery_count itself.
					if (gallery_index > gallery_count) { gallery_index = gallery_count; }
					display_gallery(canvas);
					
					display_done = true;
					empty_shop_view = true;					
				}
				if (!(scroll_left_2_right) && !(scroll_right_2_left)) {
					display_gallery(canvas);
					display_done = true;
					empty_shop_view = true;					
				}
			} else {
				// the advert is no longer shown at its original size
				if (advert_original_size) {
					advert_original_size = false;
				}	
				display_advert(canvas);    // always refresh
				empty_shop_view = true;  // close shop list
				display_done = true;
			}	
			// Scroll requests are used up here so each swipe moves the gallery by one entry.
			scroll_left_2_right = false;
			scroll_right_2_left = false;
		}	
		
		// sweep_view is never cleared in this method, so once set the sweep display keeps
		// replacing the floor plan.
		if (button_selected.equals(BUTTON_SWEEP) || (sweep_view)) {
    		sweep_view = true;
    		sweep_processing(canvas);
    		display_done = true;
		}	

		// keep the point of view fixed while the floor plan is drawn
		if (!display_done) {
			int x = point_of_view_x;
			int y = point_of_view_y;
			
			draw_floor_plan(canvas);
			
			// restore the point of view after drawing
			point_of_view_x = x;
			point_of_view_y = y;
		}
		
		ondraw_completed = true;
		// A double click counts for one draw only.
		double_click = false;
		
	}
	
	
	private void draw_function_list(Canvas canvas) {
		
		// show the screen dimensions
		Formatter display_X = new Formatter();
		display_X.format("%d", x_screensize);
		String aa = display_X.toString();
		Formatter display_Y = new Formatter();
		display_Y.format("%d", y_screensize);
		String bb = display_Y.toString();
		
		String msg = (Mall_floor_mapout.screen_size).concat(": ").concat(aa).concat(" X ").concat(bb);
		canvas.drawText(msg, 160, MallScoutActivity.ICON_SIZE, diagonal_text);
		
		display_X.close();
		display_Y.close();

		canvas.drawText("RESET", horizontal_offset , line_spacing, diagonal_text);
				
		Bitmap check_sign = get_bitmap(R.drawable.check_ok);
		Bitmap check_output = null;
		
		// If scaling runs out of memory, check_output stays null: the tick marks are skipped and
		// the menu text is still drawn.
		try {
			check_output = Bitmap.createScaledBitmap(check_sign, ICON_pixelsize, ICON_pixelsize, false);
		} catch (OutOfMemoryError s) {
			Log.e("Map_view", "out of memory error while scaling bitmap:"+s);
		}
		
		int y_co_ordinate = line_spacing * 2;
		
		if (categories_view && check_output != null) {
			// The tick sits at x = 1 with its top one icon height above the text baseline, so it
			// lines up with the row.
			canvas.drawBitmap(check_output, 1, y_co_ordinate - ICON_pixelsize, null);
		}
			// alternative text for entity o (department mode)
		String output_text = Mall_floor_mapout.categories_view_text;

		if (MallScoutActivity.entity_type.equals("O")) {
			output_text = Mall_floor_mapout.department_view_text;
		}	
		
		canvas.drawText(output_text, horizontal_offset, y_co_ordinate , diagonal_text);
		y_co_ordinate = y_co_ordinate + line_spacing;
		
		if (shop_number_view && check_output != null) {
			canvas.drawBitmap(check_output, 1, y_co_ordinate - ICON_pixelsize, null);
		}	
		// alternative text for entity O (workstation numbers)
		// room numbers for H and T
		output_text = Mall_floor_mapout.shop_number_view_text;
		if (MallScoutActivity.entity_type.equals("O")) {
			output_text = Mall_floor_mapout.workstation_view_text;
		}	
		if (MallScoutActivity.entity_type.equals("H") || MallScoutActivity.entity_type.equals("T")) {
			output_text = Mall_floor_mapout.room_number_view_text;
		}	

					
		canvas.drawText(output_text, horizontal_offset, y_co_ordinate, diagonal_text);
		y_co_ordinate = y_co_ordinate + line_spacing;
		
		if (MallScoutActivity.view_3d.equals("Y") && check_output != null) {
			canvas.drawBitmap(check_output, 1, y_co_ordinate - ICON_pixelsize, null);
		}	
		canvas.drawText(Mall_floor_mapout.msg_3d_view, horizontal_offset, y_co_ordinate, diagonal_text);
		y_co_ordinate = y_co_ordinate + line_spacing;
				
		if (MallScoutActivity.view_outline.equals("Y") && check_output != null) {
			canvas.drawBitmap(check_output, 1, y_co_ordinate - ICON_pixelsize, null);
		}	
		canvas.drawText(Mall_floor_mapout.msg_outline_view, horizontal_offset, y_co_ordinate, diagonal_text);
		y_co_ordinate = y_co_ordinate + line_spacing;			
				
		
		canvas.drawText(Mall_floor_mapout.adjust_icon_size_text, horizontal_offset, y_co_ordinate, diagonal_text);
		y_co_ordinate = y_co_ordinate + line_spacing;
		canvas.drawText(Mall_floor_mapout.adjust_text_size_text, horizontal_offset, y_co_ordinate, diagonal_text);
		y_co_ordinate = y_co_ordinate + line_spacing;
		canvas.drawText(Mall_floor_mapout.adjust_map_scale_text, horizontal_offset, y_co_ordinate , diagonal_text);
		y_co_ordinate = y_co_ordinate + line_spacing;
				
		if (MallScoutActivity.compilation.equals("MallScout")) {
		
			// Perimeter view is ticked only when no other view or adjust mode is set.
			if (!walking_view && !shading_areas_view && !categories_view && !adjust_text_size_view && !adjust_icon_size_view && !adjust_map_scale_view && !shop_number_view && check_output != null) {
				canvas.drawBitmap(check_output, 1, y_co_ordinate - ICON_pixelsize, null);
			}
			canvas.drawText(Mall_floor_mapout.perimeter_view_text, horizontal_offset, y_co_ordinate, diagonal_text);
			y_co_ordinate = y_co_ordinate + line_spacing;

			if (walking_view && check_output != null) {
				canvas.drawBitmap(check_output, 1, y_co_ordinate - ICON_pixelsize, null);
			}	
			canvas.drawText(Mall_floor_mapout.walking_view_text, horizontal_offset, y_co_ordinate, diagonal_text);
			y_co_ordinate = y_co_ordinate + line_spacing;

			if (shading_areas_view && check_output != null) {
				canvas.drawBitmap(check_output, 1, y_co_ordinate - ICON_pixelsize, null);
			}	
			canvas.drawText(Mall_floor_mapout.shading_view_text, horizontal_offset, y_co_ordinate, diagonal_text);
			y_co_ordinate = y_co_ordinate + line_spacing;
		
			if (geotag_mode && check_output != null) {
			canvas.drawBitmap(check_output, 1, y_co_ordinate - ICON_pixelsize, null);
			}	
			// Without GPS the geotag entry is drawn with warning_text.
			if (MallScoutActivity.gps_active) {
				canvas.drawText(Mall_floor_mapout.geotag_mode, horizontal_offset, y_co_ordinate, diagonal_text);
			} else {
				canvas.drawText(Mall_floor_mapout.geotag_mode_no_gps, horizontal_offset, y_co_ordinate, warning_text);
			}	
			y_co_ordinate = y_co_ordinate + line_spacing;

			if (empty_shop_mode && check_output != null) {
			canvas.drawBitmap(check_output, 1, y_co_ordinate - ICON_pixelsize, null);
			}	
			canvas.drawText(Mall_floor_mapout.empty_shop_mode, horizontal_offset, y_co_ordinate, diagonal_text);
			
		}
	
		// check_output is null-checked because scaling may have failed above.
		check_sign.recycle();
		if (check_output != null) {
			check_output.recycle();   // has to be last
		}

	}	

}
