package com.evtavio.android.mallmate_moa;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.location.Location;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

/**
 * A custom View that draws the mall floor map. Almost all state is static, so it is shared by
 * every instance and persists between draws.
 */
public class Map_view extends View {
    private static String shop_name;
    private static boolean normal_view = true, categories_view = false, shop_number_view = false, parking_time_view = true;
    public static int default_scale = 0;
    private static int current_nearest_wall = 0, second_last_nearest_wall = -1, last_nearest_wall = -1;
    /**
     * -1 means there is no earlier draw to compare against.
     */
    private static int last_point_of_view_x = -1, last_point_of_view_y = -1, select_shop_range = 0;
    private static String shop_position = " ";
    public static String user_message = " ";
    /**
     * -1 means no rectangle or point-to-point entry is selected.
     */
    private static int current_rectangle_entry = -1, point_to_point_entry_selected = -1;
    public static int path_total_distance = 0;
    private static int button_green_colour = 0xFF00FF00, button_blue_colour = 0xFF00FFFF, button_radius = 16;
    private static float button_vsize = 0;
    private static String BUTTON_WEST = "W", BUTTON_EAST = "E", BUTTON_NORTH = "N", BUTTON_SOUTH = "S";
    private static int button_left_offset = 30;
    public static ArrayList<Integer> Draw_perimeter_endX, Draw_perimeter_endY, Draw_perimeter_repeat;
    public static ArrayList<Integer> Walk_perimeter_endX, Walk_perimeter_endY, Walk_perimeter_repeat;
    private static ArrayList<Integer> Shading_perimeter_endX, Shading_perimeter_endY, Shading_perimeter_repeat;
    private static ArrayList<Integer> Shading_rectangle_endX, Shading_rectangle_endY, Shading_rectangle_subtype;
    public static boolean shop_within_range;
    private static Paint mPaint, small_text, diagonal_text, diagonal_text_large, large_bold;
    private static int shop_entry_selected, rotation_angle, magnifier;
    public static int point_of_view_x, point_of_view_y;
    public static List<String> Draw_shop_name;
    private static List<String> Draw_shop_number, Draw_display;
    private static ArrayList<String> Draw_special_message;
    public static ArrayList<Integer> Draw_shop_category, Draw_shop_rowid, Draw_x, Draw_y;
    public static List<Float> Draw_latitude, Draw_longitude, Draw_altitude;
    public static ArrayList<Integer> Escalator_list_rowid;
    public static List<String> Escalator_list_names, Escalator_list_floor, Escalator_list_building;
    private static int Base_x, Base_y, category_search_rowid, ICON_pixelsize, bank_and_atm_rowid, atm_rowid;
    private static int toilets_rowid, toilets_baby_changing_rowid, toilets_full_rowid, toilets_ladies_rowid, toilets_ladies_babies_rowid, toilets_men_rowid;
    private static String unit_of_measure;
    private static int cut_rowid, move_rowid;
    private static boolean walking_view, shading_areas_view, adjust_text_size_view, adjust_icon_size_view, adjust_map_scale_view;
    private static boolean geotag_mode, rectangle_function_enabled, point_drawing_function_enabled, arc_function_enabled;
    public static boolean perimeter_modified;
    private Typeface mType, m_area_typeface;
    private int highest_x_value = 0, highest_y_value = 0;
    private int lowest_x_value = 0, lowest_y_value = 0;
    private int button_magenta_colour = 0xFFFF00FF, iconid = 0;
    private String BUTTON_PENCIL, BUTTON_NW, BUTTON_NE, BUTTON_SW, BUTTON_SE;
    private int button_line0, button_line1, button_line2, button_line3, button_line4, button_h_adjust, button_v_adjust;
    private boolean button_north_enabled, button_south_enabled, button_east_enabled, button_west_enabled;
    private boolean button_ne_enabled, button_se_enabled, button_sw_enabled, button_nw_enabled;
    private int endX, endY, repeat;
    private Paint area_text;
    private int pixel_movement;
    private String last_button_selected;
    private int line_entry_selected;
    private int x_screensize, y_screensize, x_range;


    /**
     * Draws the whole map in a fixed order: rotate the viewpoint, pick the screen origin,
     * auto-rotate, draw the edit buttons, show parking time, then navigation lines, the "me" icon
     * and messages, then shops and names, then edit lines, buttons, the off-map arrow and path
     * info. The rotation writes back into the static viewpoint fields, so later code in this
     * method and any other reader sees rotated coordinates.
     */
    private void draw_floor_plan(Canvas canvas) {
        Bitmap bitmap = null, bitmap2 = null;

        int temp;
        // The original x is saved because x is overwritten before the 90 and 270 cases read it
        // again. For example, (100,40) becomes (-40,100) at 90 degrees and (40,-100) at 270
        // degrees.
        temp = point_of_view_x;
        // rotate viewpoint coordinates by the current rotation angle
        if(rotation_angle == 90){
            point_of_view_x = -point_of_view_y;
            point_of_view_y = temp; }
        if(rotation_angle == 180){
            point_of_view_x = -point_of_view_x;
            point_of_view_y = -point_of_view_y; }
        if(rotation_angle == 270){
            point_of_view_x = point_of_view_y;
            point_of_view_y = -temp; }
        // set display coordinates
        Base_x = point_of_view_x - x_screensize / 2;
        Base_y = point_of_view_y - y_screensize / 2;

        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint draw_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPaint.setTextSize(MallScoutActivity.DEFAULT_TEXT_SIZE+3);
        // default back-ground color is white
        circlePaint.setColor(Color.WHITE);
        // optional cyan back-ground color
        if(MallScoutActivity.BACKGROUND_COLOR.equals("W")) {
            circlePaint.setColor(button_blue_colour);
        }

        // Corridor membership is tested before any auto-rotation below, using the coordinates
        // rotated by the previous angle. The "me" icon choice later depends on this result.
        boolean inside_corridor = point_inside_corridor(point_of_view_x, point_of_view_y);
        // check whether auto rotate function is used and only applies to the main map, not edit/draw/move mode
        if(MallScoutActivity.view_auto_rotate.equals("Y") && draw_mode.equals(" ")) {
            // rotate only if the nearest wall stayed the same for the last draws
            int auto_rotation_angle = 0;
            // Auto-rotation needs the same nearest wall on three consecutive draws: current, last
            // and second last. A single draw near a different wall restarts the count.
            if(last_nearest_wall == current_nearest_wall && second_last_nearest_wall == current_nearest_wall) {
                String wall_orientation = " ";
                // On a 90 or 270 rotation the screen axes are swapped, so a vertical map wall
                // appears horizontal and the reverse.
                if(is_line_vertical(current_nearest_wall, "P")) {
                    wall_orientation = "V";
                    if(rotation_angle == 90 || rotation_angle == 270)
                        wall_orientation = "H";
                }
                if(is_line_horizontal(current_nearest_wall, "P")) {
                    wall_orientation = "H";
                    if(rotation_angle == 90 || rotation_angle == 270)
                        wall_orientation = "V";
                }
                // auto rotation only applies to vertical and horizontal walls
                if(wall_orientation.equals("V") && last_point_of_view_y > point_of_view_y)
                    auto_rotation_angle = 180;
                if(wall_orientation.equals("H")) {
                    // A horizontal wall always rotates: 90 when x grew, and 270 otherwise,
                    // including when there was no x movement.
                    if(last_point_of_view_x < point_of_view_x)
                        auto_rotation_angle = 90;
                    else
                        auto_rotation_angle = 270;
                }
            }
            if(auto_rotation_angle > 0) {
                // The angle is kept in the range 0..270. For example, 270+180=450 becomes 90, and
                // 180+180=360 becomes 0.
                rotation_angle = rotation_angle + auto_rotation_angle;
                if (rotation_angle > 270)
                    rotation_angle = rotation_angle - 360;
                // Only the increment is applied here, because the viewpoint already holds
                // coordinates rotated by the previous angle at the top of this method. For
                // example, with angle 90 plus an auto 180, the viewpoint gets one extra 180 turn,
                // not a 270 turn.
                temp = point_of_view_x;                             // recalculate rotated coordinates
                if (auto_rotation_angle == 90) {
                    point_of_view_x = -point_of_view_y;
                    point_of_view_y = temp;
                }
                if (auto_rotation_angle == 180) {
                    point_of_view_x = -point_of_view_x;
                    point_of_view_y = -point_of_view_y;
                }
                if (auto_rotation_angle == 270) {
                    point_of_view_x = point_of_view_y;
                    point_of_view_y = -temp;
                }
                Base_x = point_of_view_x - x_screensize / 2;
                Base_y = point_of_view_y - y_screensize / 2;
                rotate_shops();
                // reset values and avoid automatic repeat rotations
                last_nearest_wall = -1;
            }
            // record history of last rotations
            second_last_nearest_wall = last_nearest_wall;
            last_nearest_wall = current_nearest_wall;
            last_point_of_view_x = point_of_view_x;
            last_point_of_view_y = point_of_view_y;
        }

        // create persistent maximum and minimum values of all shop x,y coordinates
        highest_x_value = 0;
        highest_y_value = 0;
        // These are start values for the scan over all shops, visible or not. With an empty shop
        // list they stay at 0 and 999999, and the off-map arrow test at the end uses them as they
        // are.
        lowest_x_value = 999999;
        lowest_y_value = 999999;
        // show colour coding for Draw mode
        if (draw_mode.equals("Y")) {
            draw_paint.setColor(Color.RED);
            if (pencil_enabled){
                draw_paint.setColor(button_green_colour);
                if(walking_view)
                    draw_paint.setColor(button_blue_colour);
                if(shading_areas_view)
                    draw_paint.setColor(button_magenta_colour);
            }

            // reset button arrangement
            button_north_enabled = true;
            button_south_enabled = true;
            button_east_enabled = true;
            button_west_enabled = true;
            button_ne_enabled = true;
            button_se_enabled = true;
            button_sw_enabled = true;
            button_nw_enabled = true;
            show_pencil_button = true;

            if (line_entry_selected >= 0 && (extend_enabled || shrink_enabled || move_enabled || erase_enabled))
                show_pencil_button = false;
            if (shading_areas_view) {
                if(rectangle_function_enabled || arc_function_enabled || point_drawing_function_enabled)
                    show_pencil_button = false;
                if(point_to_point_entry_selected > 0)
                    // in shading mode the pencil is off while a point to point entry is selected
                    show_pencil_button = false;
            }
            if(show_pencil_button) {
                canvas.drawCircle(button_left_offset-button_h_adjust/2, button_line0, ICON_pixelsize/2, draw_paint);
                canvas.drawText(BUTTON_PENCIL, button_left_offset-button_h_adjust, button_line0, small_text);
            }

            // display & handle pencil enabled arc and rectangle functions
            draw_paint.setColor(button_green_colour);
            if(walking_view)
                draw_paint.setColor(button_blue_colour);
            if(shading_areas_view) {
                draw_paint.setColor(button_magenta_colour);
                if(!pencil_enabled) {
                    // The three shading tool icons exclude each other: each is shown only while
                    // the other two are off. Once one tool is active, only its green icon remains.
                    if (!arc_function_enabled && !point_drawing_function_enabled && point_to_point_entry_selected < 0) {
                        if (rectangle_function_enabled)
                            bitmap = get_bitmap(R.drawable.rectangle_green);
                        else
                            bitmap = get_bitmap(R.drawable.rectangle_red);
                        // bitmap2 is not cleared before scaling. After an OutOfMemoryError it
                        // still holds the bitmap scaled last, and that one is drawn instead.
                        try {
                            bitmap2 = Bitmap.createScaledBitmap(bitmap, ICON_pixelsize, ICON_pixelsize, false);
                        } catch (OutOfMemoryError e) {
                            Log.e("Map_view", "out of memory error while scaling bitmap:" + e);
                        }
                        if (bitmap2 != null)
                            canvas.drawBitmap(bitmap2, button_left_offset-button_h_adjust*2, button_line0-button_radius*2, null);
                    }
                    if (!rectangle_function_enabled && !point_drawing_function_enabled && point_to_point_entry_selected < 0) {
                        if (arc_function_enabled)
                            bitmap = get_bitmap(R.drawable.icon_arc_green);
                        else
                            bitmap = get_bitmap(R.drawable.icon_arc_red);
                        try {
                            bitmap2 = Bitmap.createScaledBitmap(bitmap, ICON_pixelsize, ICON_pixelsize, false);
                        } catch (OutOfMemoryError e) {
                            Log.e("Map_view", "out of memory error while scaling bitmap:" + e);
                        }
                        if (bitmap2 != null) {
                            canvas.drawBitmap(bitmap2, button_left_offset - button_h_adjust * 2, (float) (button_line0 + ICON_pixelsize * 1.5), null);
                        }
                    }
                    if (!rectangle_function_enabled && !arc_function_enabled && point_to_point_entry_selected < 0) {
                        if (point_drawing_function_enabled)
                            bitmap = get_bitmap(R.drawable.point_drawing_green);
                        else
                            bitmap = get_bitmap(R.drawable.point_drawing_red);
                        try {
                            bitmap2 = Bitmap.createScaledBitmap(bitmap, ICON_pixelsize, ICON_pixelsize, false);
                        } catch (OutOfMemoryError e) {
                            Log.e("Map_view", "out of memory error while scaling bitmap:" + e);
                        }
                        if (bitmap2 != null) {
                            canvas.drawBitmap(bitmap2, button_left_offset - button_h_adjust * 2, (float) (button_line1 + ICON_pixelsize * .5), null);
                        }
                    }
                }
            }

            // north & south buttons
            boolean show_buttons = true;
            if(pencil_enabled) {
                // hide north & south buttons for a selected vertical line
                if(is_line_vertical(line_entry_selected, "V")) {
                    show_buttons = false;
                    button_north_enabled = false;
                    button_south_enabled = false;
                }
            }
            if(rectangle_function_enabled || arc_function_enabled || point_drawing_function_enabled) {
                // shading functions show them only for a new entry or subtypes 0 and 3
                show_buttons = false;
                if(current_rectangle_entry == -1)
                    show_buttons = true;
                else {
                    // When current_rectangle_entry is not -1, it must be a valid index into the
                    // rectangle lists.
                    if (Shading_rectangle_subtype.get(current_rectangle_entry) == 0 || Shading_rectangle_subtype.get(current_rectangle_entry) == 3)
                        show_buttons = true;
                }
                // show NSEW buttons for standard moved line
                if(move_enabled)
                    show_buttons = true;
            }
            if(show_buttons) {
                // hide north button for subtype 3 entries with non-negative endY
                show_buttons = true;
                if (current_rectangle_entry >= 0 && Shading_rectangle_subtype.get(current_rectangle_entry) == 3) {
                    // For subtype 3, north is hidden when endY is 0 or more, but south is still
                    // drawn below.
                    if (Shading_rectangle_endY.get(current_rectangle_entry) >= 0) {
                        show_buttons = false;
                        button_north_enabled = false;
                    }
                }
                if (show_buttons) {
                    // x_screensize/5 is an integer division. For example, width 1080 gives
                    // 216*3=648 for north and south, and 216*1.8=388.8 and 216*4.2=907.2 for west
                    // and east.
                    canvas.drawCircle(x_screensize / 5 * 3 + 0, button_line0, ICON_pixelsize / 2, draw_paint);
                    canvas.drawText(BUTTON_NORTH, x_screensize / 5 * 3 + 0 - button_radius / 2 + button_h_adjust, button_line0 + button_v_adjust, small_text);
                }
                canvas.drawCircle(x_screensize / 5 * 3 + 0, button_line0 + button_radius * 4, ICON_pixelsize / 2, draw_paint);
                canvas.drawText(BUTTON_SOUTH, x_screensize / 5 * 3 + 0 - button_radius / 2 + button_h_adjust, button_line0 + button_radius * 4 + button_v_adjust, small_text);
            }
            else {
                button_north_enabled = false;
                button_south_enabled = false;
            }
            // repeat for east & west buttons, hidden for a selected horizontal line
            show_buttons = true;
            if(pencil_enabled) {
                if(is_line_horizontal(line_entry_selected, "V")) {
                    show_buttons = false;
                    button_east_enabled = false;
                    button_west_enabled = false;
                }
            }
            if(rectangle_function_enabled || arc_function_enabled || point_drawing_function_enabled) {
                // shading functions show them only for a new entry or subtypes 0 and 3
                show_buttons = false;
                if(current_rectangle_entry == -1)
                    show_buttons = true;
                else {
                    if (Shading_rectangle_subtype.get(current_rectangle_entry) == 0 || Shading_rectangle_subtype.get(current_rectangle_entry) == 3)
                        show_buttons = true;
                }
                // show NSEW buttons for standard moved line
                if(move_enabled)
                    show_buttons = true;
            }
            if(show_buttons) {
                // hide west button for subtype 3 entries with non-positive endX
                show_buttons = true;
                if (current_rectangle_entry >= 0 && Shading_rectangle_subtype.get(current_rectangle_entry) == 3) {
                    // For subtype 3, west is hidden when endX is 0 or less, while east is still
                    // drawn.
                    if (Shading_rectangle_endX.get(current_rectangle_entry) <= 0) {
                        show_buttons = false;
                        button_west_enabled = false;
                    }
                }
                if (show_buttons) {
                    canvas.drawCircle((float) (0 + x_screensize / 5 * 1.8), button_line0 + button_radius * 2, ICON_pixelsize / 2, draw_paint);
                    canvas.drawText(BUTTON_WEST, (float) (0 + x_screensize / 5 * 1.8 - button_radius / 2 + button_h_adjust), button_line0 + button_radius * 2 + button_v_adjust, small_text);
                }
                canvas.drawCircle((float) (0 + x_screensize / 5 * 4.2), button_line0 + button_radius * 2, ICON_pixelsize / 2, draw_paint);
                canvas.drawText(BUTTON_EAST, (float) (0 + x_screensize / 5 * 4.2 - button_radius / 2 + button_h_adjust), button_line0 + button_radius * 2 + button_v_adjust, small_text);
            }
            else {
                button_east_enabled = false;
                button_west_enabled = false;
            }

            // diagonal buttons apply if pencil drawing mode is enabled
            if(pencil_enabled) {
                show_buttons = true;
                // hide NE & SW buttons if the selected line runs along that diagonal
                if (line_entry_selected >= 0) {
                    // This local repeat hides the repeat field. endX and endY are fields that are
                    // only overwritten when repeat > 0. If more than one view flag is set, the
                    // normal view read comes last and wins.
                    int repeat = 0;
                    if(walking_view) {
                        repeat = Walk_perimeter_repeat.get(line_entry_selected);
                        if(repeat > 0) {
                            endX = Walk_perimeter_endX.get(line_entry_selected);
                            endY = Walk_perimeter_endY.get(line_entry_selected);
                        }
                    }
                    if(shading_areas_view) {
                        repeat = Shading_perimeter_repeat.get(line_entry_selected);
                        if(repeat > 0) {
                            endX = Shading_perimeter_endX.get(line_entry_selected);
                            endY = Shading_perimeter_endY.get(line_entry_selected);
                        }
                    }
                    if(normal_view) {
                        repeat = Draw_perimeter_repeat.get(line_entry_selected);
                        if(repeat > 0) {
                            endX = Draw_perimeter_endX.get(line_entry_selected);
                            endY = Draw_perimeter_endY.get(line_entry_selected);
                        }
                    }
                    // Ends with the same sign, for example (10,10) or (-5,-5), mean the line runs
                    // along the NE-SW diagonal, so moving along it with those buttons is not
                    // offered.
                    if (repeat > 0 && ((endX > 0 && endY > 0) || (endX < 0 && endY < 0))) {
                        show_buttons = false;
                        button_ne_enabled = false;
                        button_sw_enabled = false;
                    }
                }
                // For example, text size 24 becomes 24-24/3=16 while the diagonal buttons are
                // drawn.
                mPaint.setTextSize(MallScoutActivity.DEFAULT_TEXT_SIZE - (MallScoutActivity.DEFAULT_TEXT_SIZE / 3));
                if (show_buttons) {
                    canvas.drawCircle((float) (0 + x_screensize / 5 * 3.9), button_line0-button_radius*1, ICON_pixelsize/2, draw_paint);
                    canvas.drawText(BUTTON_NE, (float) (0 + x_screensize / 5 * 3.9 - button_radius / 2 + button_h_adjust / 2), button_line0 - button_radius * 1 + button_v_adjust, small_text);
                    canvas.drawCircle((float) (0 + x_screensize / 5 * 2.0), button_line0+button_radius*5, ICON_pixelsize/2, draw_paint);
                    canvas.drawText(BUTTON_SW, (float) (0 + x_screensize / 5 * 2.0 - button_radius / 2 + button_h_adjust / 2), button_line0 + button_radius * 5 + button_v_adjust, small_text);
                }
                else {
                    button_ne_enabled = false;
                    button_sw_enabled = false;
                }
                // repeat for other pair of diagonal buttons
                show_buttons = true;
                if (line_entry_selected >= 0) {
                    int repeat = 0;
                    if(walking_view) {
                        repeat = Walk_perimeter_repeat.get(line_entry_selected);
                        if(repeat > 0) {
                            endX = Walk_perimeter_endX.get(line_entry_selected);
                            endY = Walk_perimeter_endY.get(line_entry_selected);
                        }
                    }
                    if(shading_areas_view) {
                        repeat = Shading_perimeter_repeat.get(line_entry_selected);
                        if(repeat > 0) {
                            endX = Shading_perimeter_endX.get(line_entry_selected);
                            endY = Shading_perimeter_endY.get(line_entry_selected);
                        }
                    }
                    if(normal_view) {
                        repeat = Draw_perimeter_repeat.get(line_entry_selected);
                        if(repeat > 0) {
                            endX = Draw_perimeter_endX.get(line_entry_selected);
                            endY = Draw_perimeter_endY.get(line_entry_selected);
                        }
                    }
                    // Opposite signs, for example (-10,10), put the line on the NW-SE diagonal.
                    if (repeat > 0 && ((endX < 0 && endY > 0) || (endX > 0 && endY < 0))) {
                        show_buttons = false;
                        button_nw_enabled = false;
                        button_se_enabled = false;
                    }
                }
                if(show_buttons) {
                    canvas.drawCircle((float) (0+x_screensize / 5 * 2.0), button_line0-button_radius*1, ICON_pixelsize / 2, draw_paint);
                    canvas.drawText(BUTTON_NW, (float) (0+x_screensize/5*2.0 -button_radius/2 + button_h_adjust/2), button_line0-button_radius*1 + button_v_adjust, small_text);
                    canvas.drawCircle((float) (0+x_screensize/5*3.9), button_line0 + button_radius*5, ICON_pixelsize/2, draw_paint);
                    canvas.drawText(BUTTON_SE, (float) (0+x_screensize / 5 * 3.9 - button_radius / 2 + button_h_adjust / 2), button_line0 + button_radius * 5 + button_v_adjust, small_text);
                }
                else {
                    button_nw_enabled = false;
                    button_se_enabled = false;
                }
            }

            // The rectangle tool overrides the diagonal button state set by the pencil section,
            // re-enabling all four buttons or disabling them.
            if(rectangle_function_enabled) {
                // diagonal buttons for a new rectangle or subtypes 1 and 2
                show_buttons = false;
                if(current_rectangle_entry == -1)
                    show_buttons = true;
                else {
                    if (Shading_rectangle_subtype.get(current_rectangle_entry) == 1 || Shading_rectangle_subtype.get(current_rectangle_entry) == 2) {
                        show_buttons = true;
                        if(move_enabled)
                            show_buttons = false;
                    }
                }
                if(show_buttons) {
                    canvas.drawCircle((float) (0 + x_screensize / 5 * 3.9), button_line0 - button_radius * 1, ICON_pixelsize / 2, draw_paint);
                    canvas.drawText(BUTTON_NE, (float) (0 + x_screensize / 5 * 3.9 - button_radius / 2 + button_h_adjust / 2), button_line0 - button_radius * 1 + button_v_adjust, small_text);
                    canvas.drawCircle((float) (0 + x_screensize / 5 * 2.0), button_line0 + button_radius * 5, ICON_pixelsize / 2, draw_paint);
                    canvas.drawText(BUTTON_SW, (float) (0 + x_screensize / 5 * 2.0 - button_radius / 2 + button_h_adjust / 2), button_line0 + button_radius * 5 + button_v_adjust, small_text);
                    canvas.drawCircle((float) (0 + x_screensize / 5 * 2.0), button_line0 - button_radius * 1, ICON_pixelsize / 2, draw_paint);
                    canvas.drawText(BUTTON_NW, (float) (0 + x_screensize / 5 * 2.0 - button_radius / 2 + button_h_adjust / 2), button_line0 - button_radius * 1 + button_v_adjust, small_text);
                    canvas.drawCircle((float) (0 + x_screensize / 5 * 3.9), button_line0 + button_radius * 5, ICON_pixelsize / 2, draw_paint);
                    canvas.drawText(BUTTON_SE, (float) (0 + x_screensize / 5 * 3.9 - button_radius / 2 + button_h_adjust / 2), button_line0 + button_radius * 5 + button_v_adjust, small_text);
                    button_ne_enabled = true;
                    button_sw_enabled = true;
                    button_nw_enabled = true;
                    button_se_enabled = true;
                }
                else {
                    button_ne_enabled = false;
                    button_sw_enabled = false;
                    button_nw_enabled = false;
                    button_se_enabled = false;
                }
            }

            mPaint.setTextSize(MallScoutActivity.DEFAULT_TEXT_SIZE);
            Formatter fmt = new Formatter();
            // Shows the viewpoint after rotation, not the stored map position.
            fmt.format("%d", point_of_view_x);
            String string_coordinates = fmt.toString();
            fmt.close();
            fmt = new Formatter();
            fmt.format("%d", point_of_view_y);
            string_coordinates = "X:"+string_coordinates+",Y:"+fmt.toString();
            fmt.close();
            // display coordinates of the current viewpoint
            canvas.drawText(string_coordinates, button_radius+20, button_line0, small_text);
            // display last mouse click value
            draw_paint.setColor(Color.BLACK);
            canvas.drawCircle(onclick_Xvalue, onclick_Yvalue, button_radius/8, draw_paint);
            // display distance moved if scroll button is used
            fmt = new Formatter();
            fmt.format("%d", pixel_movement);
            string_coordinates = last_button_selected +" "+fmt.toString();
            fmt.close();
            canvas.drawText(string_coordinates, 7, button_vsize+ICON_pixelsize/2, small_text);
        }


        // display parking time if parking records are stored
        if (parking_time_view && draw_mode.equals(" ")) {
            Cursor list_cursor = MallScoutActivity.mDbHelper.extract_parking_records();
            boolean test_done = false;
            if (list_cursor != null) {
                list_cursor.moveToFirst();
                while (list_cursor.isAfterLast() == false) {
                    if(test_done == false) {
                        String parking_date = list_cursor.getString(list_cursor.getColumnIndexOrThrow("mpk_time"));
                        // Only the first record whose first 8 characters match today's date is
                        // used; later matches are skipped through test_done. The time field needs
                        // at least 14 characters: an 8 character date prefix and then HHMMSS.
                        if (parking_date.substring(0,8).equals(MallScoutActivity.current_date.substring(0,8))) {
                            // identify time difference with formats HHMMSS
                            test_done = true;
                            // The date comparison above uses current_date as it was before this
                            // refresh.
                            MallScoutActivity.get_current_time();       // refresh current date/time
                            int start_seconds = MallScoutActivity.convert_2_seconds(parking_date.substring(8,14));
                            int end_seconds = MallScoutActivity.convert_2_seconds(MallScoutActivity.current_date.substring(8,14));
                            int elapsed_time = end_seconds - start_seconds;
                            // Worked example: 8100 elapsed seconds give 2 hours and
                            // (8100-7200)/60=15 minutes, shown as "2:15".
                            int elapsed_hours = elapsed_time/3600;
                            int elapsed_minutes = (elapsed_time - elapsed_hours*3600)/60;
                            // display parking symbol
                            bitmap = Map_view.this.get_bitmap(R.drawable.icon_parking);
                            try {
                                bitmap2 = Bitmap.createScaledBitmap(bitmap, ICON_pixelsize, ICON_pixelsize, false);
                            } catch (OutOfMemoryError e) {
                                Log.e("Map_view", "out of memory. parking icon");
                            }
                            if(bitmap2 != null) {
                                canvas.drawBitmap(bitmap2, button_left_offset - button_h_adjust * 2, button_line0 - button_radius * 2, null);
                            }
                            Formatter fmt = new Formatter();
                            fmt.format("%d", elapsed_hours);
                            String string_parking_time = fmt.toString();
                            Formatter fmt_minutes = new Formatter();
                            fmt_minutes.format("%d", elapsed_minutes);
                            String string_parking_minutes = fmt_minutes.toString();
                            // Minutes are padded to two digits, so 5 becomes "05", while hours are
                            // not padded.
                            if(string_parking_minutes.length() == 1)
                                string_parking_minutes = "0".concat(string_parking_minutes);
                            fmt_minutes.close();
                            fmt.close();
                            string_parking_time = string_parking_time.concat(":").concat(string_parking_minutes);
                            // display parking time "HH:MM"
                            canvas.drawText(string_parking_time, ICON_pixelsize*2, (float) (button_line0 - button_radius*1.5), small_text);
                        }
                    }
                    list_cursor.moveToNext();
                }
                list_cursor.close();
                // clear flag to show time if no parking record of today is available
                if(test_done == false)
                    parking_time_view = false;
            }
        }

        // The shop text grows by half the magnifier. For example, size 24 and magnifier 10 give
        // 29.
        mPaint.setTextSize(MallScoutActivity.DEFAULT_TEXT_SIZE+(magnifier/2));
        circlePaint.setColor(Color.RED);
        mPaint.setTypeface(mType);
        m_area_typeface = Typeface.create(Typeface.SANS_SERIF,Typeface.ITALIC);
        area_text.setTypeface(m_area_typeface);

        // x_range and y_range are the far screen edges in map coordinates. A point is visible when
        // it lies between Base and these values on both axes.
        x_range = Base_x+x_screensize;	// retrieve all within display range
        y_range = Base_y+y_screensize;
        shop_name = " ";
        find_nearest_shop();

        // display bottom coordinate deducted navigation lines if required
        if (draw_mode.equals(" ")) {
            // Lines drawn here lie underneath everything drawn afterwards, including the shops and
            // the "me" icon.
            draw_lines(canvas, draw_paint);
        }

        // choose me icon depending on whether the viewpoint is inside a corridor
        bitmap = get_bitmap(R.drawable.me_again);
        MallScoutActivity.current_inside_corridor = true;
        if (!inside_corridor) {
            bitmap = get_bitmap(R.drawable.me_outside_corridor);
            MallScoutActivity.current_inside_corridor = false;
        }
        // default scale= maximum? use maximum me symbol
        if(default_scale == 1)
            bitmap = get_bitmap(R.drawable.me_maximum);
        // show search failure symbol
        if(path_total_distance == 999999)
            bitmap = get_bitmap(R.drawable.confused);

        int icon_X = point_of_view_x-Base_x;
        int icon_Y = point_of_view_y-Base_y;

        // cursor icon position
        float post_icon_X = icon_X;		// coordinates start at top left,
        float post_icon_Y = icon_Y;
        // reset icon data if mapscale grows large
        int specific_width = ICON_pixelsize;
        // Keeps the scaled width at least 2, because Bitmap.createScaledBitmap rejects a zero
        // width.
        if(specific_width < 2)
            specific_width = 2;
        if(default_scale != MallScoutActivity.default_scale) {
            // The percentage is multiplied before dividing to keep integer precision and is capped
            // at 200. For example, base 50 and current 100 give 50%, so a 48 pixel icon becomes
            // 24; base 400 and current 100 give 400, capped to 200.
            int adjust_percent = MallScoutActivity.default_scale*100/default_scale;
            if (adjust_percent > 200)
                adjust_percent = 200;
            specific_width = specific_width*adjust_percent/100;
        }

        if (point_of_view_x >= Base_x && point_of_view_x <= x_range && point_of_view_y >= Base_y && point_of_view_y <= y_range)
            icon_Y = (y_screensize-icon_Y);		// calculations for all but symbols start bottom-left as 0,0
        // avoid icon width and height changes if not on screen
        int specific_height = ICON_pixelsize;

        if(draw_mode.equals("Y"))
            if (point_of_view_x >= Base_x && point_of_view_x <= x_range && point_of_view_y >= Base_y && point_of_view_y <= y_range) {
                bitmap = get_bitmap(R.drawable.arrow_up);
                // In draw mode a visible viewpoint uses a half-size arrow, and this size ignores
                // the scale adjustment above.
                specific_width = ICON_pixelsize/2;
                specific_height = ICON_pixelsize/2;
            }

        if(bitmap!= null)
            try {
                bitmap2 = Bitmap.createScaledBitmap(bitmap,specific_width,specific_height, false);
            } catch (OutOfMemoryError e) {
                Log.e("Map_view", "out of memory error while scaling bitmap:" + e);
            }
        if(bitmap2 != null)
            canvas.drawBitmap(bitmap2, post_icon_X-10, post_icon_Y, null);

        if (adjust_text_size_view) {
            Formatter fmt = new Formatter();
            fmt.format("%d", MallScoutActivity.DEFAULT_TEXT_SIZE);
            String string_coordinates = fmt.toString();
            fmt.close();
            // When several adjust modes are on, the later block overwrites the message: map scale
            // beats icon size, which beats text size.
            user_message = Mall_floor_mapout.adjust_text_size_text.concat("(").concat(string_coordinates).concat("). ").concat(Mall_floor_mapout.double_tap_to_end);
        }

        if (adjust_icon_size_view) {
            Formatter fmt = new Formatter();
            fmt.format("%d", MallScoutActivity.ICON_SIZE);
            String string_coordinates = fmt.toString();
            fmt.close();
            user_message = Mall_floor_mapout.adjust_icon_size_text.concat("(").concat(string_coordinates).concat(") ").concat(Mall_floor_mapout.double_tap_to_end);
        }

        if (adjust_map_scale_view) {
            Formatter fmt = new Formatter();
            fmt.format("%d", MallScoutActivity.default_scale);
            String string_coordinates = fmt.toString();
            fmt.close();
            user_message = Mall_floor_mapout.adjust_map_scale_text.concat("(").concat(string_coordinates).concat(") ").concat(Mall_floor_mapout.double_tap_to_end);
        }

        // " " means no message. The message is shown for one draw and then reset, so it has to be
        // set again before each redraw to stay visible.
        if (!user_message.equals(" ")) {
            small_text.setColor(Color.RED);
            canvas.drawText(user_message, ICON_pixelsize, post_icon_Y-ICON_pixelsize*2, small_text);
            // restore initial value
            user_message = " ";
            small_text.setColor(Color.BLACK);
        }

        // show path distance in chosen unit
        if (path_total_distance > 0) {
            // The factors are centimetres per unit (100 per metre, 30.48 per foot, 91.44 per
            // yard), so path_total_distance is read as centimetres. For example, 4572 shows as 45
            // m, 150 ft or 50 yds; the int cast truncates. Any unit code other than F or Y shows
            // metres.
            float conversion_factor = (float)100.0;
            String unit_identifier = "m";
            if (unit_of_measure.equals("F")) {
                conversion_factor = (float) 30.48;
                unit_identifier = "ft";
            }
            if (unit_of_measure.equals("Y")) {
                conversion_factor = (float) 91.44;
                unit_identifier = "yds";
            }
            int display_distance = (int) (path_total_distance / conversion_factor);
            Formatter fmt = new Formatter();
            fmt.format("%d", display_distance);
            String distance_string = "(".concat(fmt.toString());
            distance_string = distance_string.concat(unit_identifier).concat(")");
            canvas.drawText(distance_string, 20 + post_icon_X, 20 + post_icon_Y, small_text);
            fmt.close();
        }

        draw_paint.setStrokeWidth(2);
        draw_paint.setStyle(Paint.Style.STROKE);

        // check if selected entry is out of range: clear it if it is
        if (shop_entry_selected >= 0)
            if (point_of_view_x < Draw_x.get(shop_entry_selected) - select_shop_range || point_of_view_x > Draw_x.get(shop_entry_selected) + select_shop_range ||
                    point_of_view_y < Draw_y.get(shop_entry_selected) - select_shop_range || point_of_view_y > Draw_y.get(shop_entry_selected) + select_shop_range)
                shop_entry_selected = -1;
        // extract shop locations and display them
        for(int i = 0; i < Draw_shop_name.size();i++){
            circlePaint.setColor(Color.RED);
            int x = Draw_x.get(i);
            int y = Draw_y.get(i);
            // create smallest and largest display coordinates
            if (x < lowest_x_value)
                lowest_x_value = x;
            if (y < lowest_y_value)
                lowest_y_value = y;
            if (x > highest_x_value)
                highest_x_value = x;
            if (y > highest_y_value)
                highest_y_value = y;

            int icon_str_x_starting_value = x - Base_x;
            int icon_str_y_starting_value = y - Base_y;

            if (x >= Base_x && x <= x_range && y >= Base_y && y <= y_range){	// extract shop within set boundaries
                // For the start marker, shop_name keeps its previous value: " " or the name of an
                // earlier visible shop.
                if(!Draw_shop_name.get(i).equals(MallScoutActivity.ROOT_NAME))   // ignore bound map start cursor
                    shop_name = Draw_shop_name.get(i);
                // display special shop symbols, if any
                icon_str_y_starting_value = (y_screensize-icon_str_y_starting_value);
                iconid = 0;
                // Hidden ("H") entries never get a category icon.
                if(!Draw_display.get(i).equals("H"))
                    iconid = get_category_icon(Draw_shop_category.get(i));
                bitmap = extract_bitmap(iconid);
                // special case for new maps and red marked maps as per overviews and category has specially defined icon
                if(iconid == 50) {
                    bitmap = get_bitmap(R.drawable.icon_new_map_red);
                    String find_external_mall_name = Draw_shop_number.get(i);                                       // shop_number field has the external mall name
                    for(int k = 0;k < MallScoutActivity.List_mall_names.size();k++){
                        if(MallScoutActivity.List_mall_names.get(k).equalsIgnoreCase(find_external_mall_name)){
                            bitmap = get_bitmap(R.drawable.icon_new_map);                                           // normal external map icon
                        }
                    }
                }

                // find active shop within proximity of shop centre
                int icon_starting_x_value, icon_starting_y_value, icon_end_x_value, icon_end_y_value;
                icon_starting_x_value = icon_str_x_starting_value+Base_x;
                icon_end_x_value = icon_starting_x_value+select_shop_range;
                icon_starting_y_value = icon_str_y_starting_value+Base_y;
                icon_end_y_value = icon_starting_y_value+select_shop_range;

                // enter shop within range only if not displayed during shading modification and not the start marker
                if(!perimeter_modified && point_of_view_x >= icon_starting_x_value - select_shop_range && point_of_view_x <= icon_end_x_value
                        && point_of_view_y >= icon_starting_y_value - select_shop_range && point_of_view_y <= icon_end_y_value
                        && !Draw_shop_name.get(i).equals(MallScoutActivity.ROOT_NAME)) {
                    // Only one shop is selected per draw. Once shop_entry_selected is set, other
                    // shops in range get no circle until the selection is cleared at the
                    // out-of-range test.
                    if(shop_entry_selected < 0 || (shop_entry_selected == i)) {
                        calculate_alignment(i);
                        // In shading view shops are neither circled nor selected, so shading edits
                        // never pick a shop.
                        if(!shading_areas_view) {
                            draw_paint.setColor(Color.RED);
                            if(shop_within_range)
                                draw_paint.setColor(button_green_colour);
                            canvas.drawCircle(icon_str_x_starting_value, icon_str_y_starting_value, button_radius + (button_radius / 2), draw_paint);
                        }
                        // next entry will not be saved if selected already
                        if(shop_entry_selected == -1) {
                            if (!shading_areas_view) {
                                shop_entry_selected = i;
                                MallScoutActivity.current_shop_name = shop_name;
                                MallScoutActivity.current_shop_rowid = Draw_shop_rowid.get(i);
                            }
                        }
                    }
                }

                // show highlighted shops with selected category, but only unselected shops
                if (category_search_rowid >= 0 && shop_entry_selected != i && !Draw_shop_name.get(i).equals(MallScoutActivity.ROOT_NAME)) {
                    boolean show_category_shop = false;
                    int check_category = Draw_shop_category.get(i);
                    if(category_search_rowid == check_category)
                        show_category_shop = true;
                    if (category_search_rowid == atm_rowid && check_category == bank_and_atm_rowid)  // same for atm and bank
                        show_category_shop = true;
                    if (category_search_rowid == toilets_rowid && (check_category == toilets_rowid || check_category == toilets_baby_changing_rowid || check_category == toilets_full_rowid))
                        show_category_shop = true;
                    if (category_search_rowid == toilets_baby_changing_rowid && (check_category == toilets_baby_changing_rowid || check_category == toilets_ladies_babies_rowid || check_category == toilets_full_rowid))
                        show_category_shop = true;
                    if (category_search_rowid == toilets_full_rowid && check_category == toilets_full_rowid)
                        show_category_shop = true;
                    if (category_search_rowid == toilets_ladies_rowid && (check_category == toilets_baby_changing_rowid || check_category == toilets_ladies_babies_rowid || check_category == toilets_ladies_rowid ||
                            check_category == toilets_rowid || check_category == toilets_full_rowid))
                        show_category_shop = true;
                    if (category_search_rowid == toilets_ladies_babies_rowid && (check_category == toilets_baby_changing_rowid || check_category == toilets_ladies_babies_rowid || check_category == toilets_full_rowid))
                        show_category_shop = true;
                    if (category_search_rowid == toilets_men_rowid && (check_category == toilets_rowid || check_category == toilets_baby_changing_rowid || check_category == toilets_full_rowid))
                        show_category_shop = true;
                    if(show_category_shop) {
                        draw_paint.setColor(Color.BLUE);
                        canvas.drawCircle(icon_str_x_starting_value, icon_str_y_starting_value, button_radius + (button_radius / 2), draw_paint);
                    }
                }

                // display shop names and circle
                // set display alignment
                calculate_alignment(i);
                String string_x_coordinate = Draw_display.get(i);
                String nearby_floor_name = "";
                // Entries with icon 47 show their name only in the MallScout compilation, and only
                // when that shop is selected.
                if(iconid == 47) {              // display name of icon 47 entries only for MallScout compilation and active shop
                    if(MallScoutActivity.compilation.equals("MallScout")) {
                        if (shop_entry_selected != i)
                            shop_name = " ";
                    }
                    else
                        shop_name = " ";
                }
                // "H" for hidden shop
                if(string_x_coordinate.equals("H")) {
                    if(shop_entry_selected != i)
                        shop_name = "";
                }

                if(rectangle_function_enabled || arc_function_enabled || point_drawing_function_enabled)
                    shop_name = " ";            // hide shop name while a shading function is enabled

                // Draw mode shows dots instead of icons. The moved or cut geotag marker assigned
                // next still applies in draw mode.
                if (draw_mode.equals("Y"))
                    bitmap = null;
                // don't show icon for geotagged shops in geotag mode
                if(Draw_latitude.get(i) != 0 && geotag_mode)
                    bitmap = null;
                if((move_rowid == Draw_shop_rowid.get(i) || cut_rowid == Draw_shop_rowid.get(i)) && Draw_latitude.get(i) != 0) {
                    bitmap = get_bitmap(R.drawable.icon_is_geotagged);     // marker for moved coordinates
                    // specific_width is not reset per shop, so this halving also applies to every
                    // shop drawn later in the loop and stacks if another moved or cut match
                    // follows.
                    specific_width = specific_width/2;
                }

                // draw dots for shops without icons
                if(bitmap == null) {
                    // The start marker and icon 21 entries never get a dot.
                    if (!Draw_shop_name.get(i).equals(MallScoutActivity.ROOT_NAME) && iconid != 21) {
                        circlePaint.setColor(Color.RED);
                        if (shop_within_range)
                            circlePaint.setColor(Color.BLUE);
                        // non filled black circle for icon 47 entries
                        if (iconid == 47) {
                            circlePaint.setColor(Color.BLACK);
                            circlePaint.setStyle(Paint.Style.STROKE);
                        }
                        // show symbol only below double the default scale
                        if (default_scale < (MallScoutActivity.default_scale * 2)) {
                            // use specific GPS interception icon if available and if geotagging mode is active
                            if (Draw_latitude.get(i) != 0 && geotag_mode) {
                                bitmap = get_bitmap(R.drawable.icon_is_geotagged);
                                // change colour if another entry has the same coordinates
                                boolean is_duplicate = false;
                                for (int j = 0; j < Draw_shop_name.size(); j++) {
                                    if (j != i) {
                                        // Float.equals compares exact values, so coordinates
                                        // differing by any rounding are not treated as duplicates.
                                        // The scan covers every shop, so each visible geotagged
                                        // shop costs a full pass.
                                        if (Draw_latitude.get(i).equals(Draw_latitude.get(j)) && Draw_longitude.get(i).equals(Draw_longitude.get(j))) {
                                            bitmap = get_bitmap(R.drawable.icon_is_geotagged_orange);   // change colour
                                            is_duplicate = true;
                                        }
                                    }
                                }
                                if (!is_duplicate) {
                                    // find nearest neighbour and mark location if > 50m from nearest GPS location
                                    int closest_shop = find_nearest_gps(false, i);
                                    // A negative result means no neighbour was found, and the
                                    // distance check is skipped.
                                    if (closest_shop >= 0) {
                                        Location current_loc = new Location("shop location");
                                        current_loc.setLatitude(Draw_latitude.get(i));
                                        current_loc.setLongitude(Draw_longitude.get(i));
                                        current_loc.setAltitude(Draw_altitude.get(i));
                                        Location earth_location = new Location("nearest shop location");
                                        earth_location.setLatitude(Draw_latitude.get(closest_shop));
                                        earth_location.setLongitude(Draw_longitude.get(closest_shop));
                                        earth_location.setAltitude(Draw_altitude.get(closest_shop));
                                        // Location.distanceTo returns metres, so the threshold is
                                        // 50 m.
                                        if (current_loc.distanceTo(earth_location) > 50)
                                            bitmap = get_bitmap(R.drawable.icon_is_geotagged_red);
                                    }
                                }
                                try {
                                    bitmap2 = Bitmap.createScaledBitmap(bitmap, specific_width / 2, specific_width / 2, false);
                                } catch (OutOfMemoryError e) {
                                    Log.e("Map_view", "out of memory error while scaling bitmap:" + e);
                                }
                                if (bitmap2 != null)
                                    canvas.drawBitmap(bitmap2, icon_str_x_starting_value, icon_str_y_starting_value, null);
                            } else {
                                // skip dot for other compilations if show_dot_option is "N", unless shop is active
                                boolean show_dot = true;
                                if (!MallScoutActivity.compilation.equals("MallScout") && MallScoutActivity.show_dot_option != null &&
                                        MallScoutActivity.show_dot_option.equals("N") && shop_entry_selected != i)
                                    show_dot = false;
                                if (show_dot) {
                                    // substring(0,1) needs a non-empty display code; an empty
                                    // string throws here.
                                    if (string_x_coordinate.substring(0, 1).equals("L"))            // make it bigger if large type is selected
                                        canvas.drawCircle(icon_str_x_starting_value, icon_str_y_starting_value, 7, circlePaint);
                                    else
                                        canvas.drawCircle(icon_str_x_starting_value, icon_str_y_starting_value, 3, circlePaint);
                                    // frame the dots for hidden shops
                                    if (string_x_coordinate.equals("H")) {
                                        circlePaint.setStyle(Paint.Style.STROKE);
                                        circlePaint.setColor(Color.RED);
                                        canvas.drawCircle(icon_str_x_starting_value, icon_str_y_starting_value, 6, circlePaint);
                                    }
                                }
                            }
                        }
                        // Restores fill style after the stroke variants, so the next shop starts
                        // filled; its colour is reset at the top of the loop.
                        circlePaint.setStyle(Paint.Style.FILL);
                    }
                }
                else {
                    // show icon instead of circle, centred on the shop position
                    icon_starting_x_value = icon_str_x_starting_value - ICON_pixelsize/2;
                    // Y coordinates reversed at this point
                    // show only below double the default scale
                    if (default_scale < (MallScoutActivity.default_scale * 2)) {
                        try {
                            bitmap2 = Bitmap.createScaledBitmap(bitmap, specific_width, specific_width, false);
                        } catch (OutOfMemoryError e) {
                            Log.e("Map_view", "out of memory error while scaling bitmap:" + e);
                        }
                        if (bitmap2 != null) {
                            if (shop_position.equals("L") || shop_position.equals("R"))
                                canvas.drawBitmap(bitmap2, icon_starting_x_value, icon_str_y_starting_value - ICON_pixelsize/2, null);
                            else
                                canvas.drawBitmap(bitmap2, icon_starting_x_value, icon_str_y_starting_value - 8, null);
                        }
                    }

                    // display the other floor of escalators on the final path
                    if(Mall_gather.path_final_list_escalators.size() > 0 && (iconid == 33 || iconid == 4 || iconid == 3 || iconid == 5 || iconid == 6 ||
                            iconid == 13 || iconid == 12 || iconid == 8 || iconid == 24)) {
                        for(int j=0;j<Mall_gather.path_final_list_escalators.size();j++) {
                            // nearby_floor_name stays "" when no other-floor match is found, so
                            // the red text drawn below is empty.
                            if (shop_name.equals(Mall_gather.path_final_list_escalators.get(j)) && !Mall_gather.path_final_list_floor_rowid.get(j).equals(Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry))) {
                                for (int h = 0; h < Mall_sections_list.Floor_names.size(); h++) {
                                    if (Mall_gather.path_final_list_floor_rowid.get(j).equals(Mall_sections_list.Floor_rowid.get(h))) {
                                        nearby_floor_name = Mall_sections_list.Floor_names.get(h);
                                    }
                                }
                            }
                        }

                        small_text.setColor(Color.RED);
                        canvas.drawText(nearby_floor_name, ICON_pixelsize+icon_starting_x_value, icon_str_y_starting_value + 33, small_text);
                        small_text.setColor(Color.BLACK);
                    }

                    // delete centre of building name if it only has an icon
                    if ((Draw_display.get(i).substring(0,1).equals("N")) && shop_entry_selected != i)
                        shop_name = " ";
                    else
                        icon_str_x_starting_value = icon_str_x_starting_value+5; // shift text to the right
                }

                // At large scales only entries whose display code starts with "L" keep their name.
                if (default_scale > (MallScoutActivity.default_scale * 2) && !(Draw_display.get(i).substring(0,1).equals("L"))) {
                    shop_name = " ";
                }

                mPaint.setTextAlign(Paint.Align.LEFT);
                String relative_shopname = " ";

                // show normal name unless being moved/cut/paste
                if (line_entry_selected < 0 && !pencil_enabled) {
                    // display shop in magenta if it is being moved or cut
                    if((move_rowid == Draw_shop_rowid.get(i)) || (cut_rowid == Draw_shop_rowid.get(i))) {
                        mPaint.setColor(Color.MAGENTA);
                        diagonal_text.setColor(Color.MAGENTA);
                        diagonal_text_large.setColor(Color.MAGENTA);
                        small_text.setColor(Color.MAGENTA);
                        large_bold.setColor(Color.MAGENTA);
                    }

                    // show special message for icon 50 entries
                    if(iconid == 50) {
                        if (Draw_special_message.get(i) != null && !Draw_special_message.get(i).equals(" "))
                            shop_name = Draw_special_message.get(i);
                    }

                    // text is not displayed for shops with only icons, except if shop is active
                    if(!(Draw_display.get(i).substring(0,1).equals("N")) || (shop_entry_selected == i && Draw_display.get(i).substring(0,1).equals("N"))) {
                        text_at_angle(shop_position, canvas, icon_str_x_starting_value, icon_str_y_starting_value, Draw_display.get(i), i);
                    }
                }

                // Restores the paints after the magenta highlight. The last two lines then switch
                // to blue for the category text, and the end of the loop returns them to black and
                // the default size, so each shop starts from the same paint state.
                diagonal_text.setColor(Color.BLACK);
                diagonal_text_large.setColor(Color.BLACK);
                small_text.setColor(Color.BLACK);
                large_bold.setColor(Color.BLACK);
                diagonal_text.setColor(Color.BLUE);
                mPaint.setColor(Color.BLUE);
                mPaint.setTextSize(MallScoutActivity.DEFAULT_TEXT_SIZE - (MallScoutActivity.DEFAULT_TEXT_SIZE / 3));
                // display active shop category

                if (shop_entry_selected == i && draw_mode.equals(" ")) {
                    int shop_category = Draw_shop_category.get(shop_entry_selected);
                    String shop_category_text = get_category_name(shop_category);
                    // For these icons the category is replaced by building.floor of a same-named
                    // escalator entry with a different row id; the last match wins. A special
                    // message below overrides both.
                    if (iconid == 33 || iconid == 4 || iconid == 3 || iconid == 2 || iconid == 6 || iconid == 5 || iconid == 24) {
                        for (int j = 0; j < Escalator_list_names.size(); j++) {
                            if (Escalator_list_names.get(j).equals(Draw_shop_name.get(i)) &&
                                    !Escalator_list_rowid.get(j).equals(Draw_shop_rowid.get(shop_entry_selected))) {
                                shop_category_text = Escalator_list_building.get(j) + "." + Escalator_list_floor.get(j);
                            }
                        }
                    }
                    // a special message replaces the category name
                    if (Draw_special_message.get(shop_entry_selected) != null && !Draw_special_message.get(shop_entry_selected).equals(" "))
                        shop_category_text = Draw_special_message.get(shop_entry_selected);
                    // Category text is skipped when an other-floor name was drawn at the same
                    // spot.
                    if(nearby_floor_name.equals(""))
                        canvas.drawText(shop_category_text, icon_str_x_starting_value+12, icon_str_y_starting_value+24, mPaint);
                }

                // show category names if categories view is on
                if(categories_view)  {
                    int category = Draw_shop_category.get(i);
                    relative_shopname = get_category_name(category);
                }
                // show category or shop number text in blue
                if((categories_view) || (shop_number_view)) {
                    if (shop_position.equals("A") || shop_position.equals("B")) {
                        Path p = new Path();
                        int diff_y = 0;
                        if(iconid != 0)     // allow for larger icon
                            diff_y = ICON_pixelsize/4;
                        // For example, with an icon present d is ICON_pixelsize/4, and "A" text
                        // runs from (x+25, y-10+d) to (x+60, y-d).
                        if(shop_position.equals("A")) {
                            p.moveTo(icon_str_x_starting_value+25,icon_str_y_starting_value-10+diff_y);
                            p.lineTo(icon_str_x_starting_value+60,icon_str_y_starting_value-diff_y);
                            diagonal_text.setTextAlign(Paint.Align.LEFT);
                        }
                        else {
                            p.moveTo(icon_str_x_starting_value-5,icon_str_y_starting_value+10+diff_y);
                            p.lineTo(icon_str_x_starting_value+20,icon_str_y_starting_value+diff_y);
                        }
                        canvas.drawTextOnPath(relative_shopname,p, 0, 0, diagonal_text);
                        p.reset();
                        p.close();
                    }
                    else
                        canvas.drawText(relative_shopname, icon_str_x_starting_value+12, icon_str_y_starting_value+24, mPaint);
                }
                diagonal_text.setColor(Color.BLACK);
                mPaint.setTextSize(MallScoutActivity.DEFAULT_TEXT_SIZE);
                mPaint.setColor(Color.BLACK);
            }                             // if coordinates within display range end
        }                                   // end of for-loop for labels

        // clear selected line if it is no longer eligible
        if (line_entry_selected >= 0 && !line_eligible(line_entry_selected, "V")) {
            line_entry_selected = -1;
        }

        // Display "Move & Cut" button(s)
        if (draw_mode.equals("Y")) {        // check draw mode
            // -1 means no move or cut in progress. Cut needs a selected shop, no move and the
            // pencil off. Paste shows only while cut_rowid > 0. Move needs a selected shop and no
            // cut.
            if (shop_entry_selected >= 0 && move_rowid == -1) {         // not in move mode
                // display cut button only if drawing is not in progress
                if(!pencil_enabled) {
                    draw_paint.setColor(Color.RED);
                    if(cut_enabled) {
                        draw_paint.setColor(button_green_colour);
                    }
                    canvas.drawCircle(x_screensize / 5 * 4 + 10, button_line3, ICON_pixelsize / 2, draw_paint);
                    canvas.drawText("Cut", x_screensize/5*4+ICON_pixelsize, button_line3, small_text);
                }
            }
            // show paste button if in cut mode
            draw_paint.setColor(Color.RED);
            if (cut_rowid > 0) {
                if(paste_enabled)
                    draw_paint.setColor(button_green_colour);
                canvas.drawCircle(x_screensize / 5 * 4 + 10, button_line4, ICON_pixelsize / 2, draw_paint);
                canvas.drawText("Paste", x_screensize/5*4+ICON_pixelsize, button_line4, small_text);
            }
            draw_paint.setColor(Color.BLACK);
            // Display "Move" button
            if (shop_entry_selected >= 0 && cut_rowid == -1) {			// not in cut mode
                draw_paint.setColor(Color.RED);
                if(move_enabled)
                    draw_paint.setColor(button_green_colour);
                canvas.drawCircle(x_screensize / 5 * 4 + 10, button_line2, ICON_pixelsize / 2, draw_paint);
                canvas.drawText("Move", x_screensize/5*4+ICON_pixelsize, button_line2, small_text);
            }
        } // mode check

        // Outside the main map, lines are drawn after the shops so they cover them. On the main
        // map they were drawn before the shops, so the shops sit on top of the lines.
        if(!draw_mode.equals(" ")) {
            draw_lines(canvas, draw_paint);
        }

        // display buttons
        draw_buttons(canvas, draw_paint);

        // show an arrow towards the shops if the viewpoint is far outside their area
        bitmap = null;
        // The arrow appears when the viewpoint is more than half a screen beyond the shop
        // extremes. Later tests win, so a vertical arrow replaces a horizontal one. For example,
        // highest x 2000 and width 1080 show the arrow beyond x 2540.
        if (point_of_view_x > highest_x_value+x_screensize/2)
            bitmap = get_bitmap(R.drawable.arrow_left);
        if (point_of_view_x < lowest_x_value-x_screensize/2)
            bitmap = get_bitmap(R.drawable.arrow_right);
        if (point_of_view_y > (highest_y_value+y_screensize/2))
            bitmap = get_bitmap(R.drawable.arrow_down);
        if (point_of_view_y < (lowest_y_value-y_screensize/2))
            bitmap = get_bitmap(R.drawable.arrow_up);
        if(bitmap!= null) {
            try {
                bitmap2 = Bitmap.createScaledBitmap(bitmap, ICON_pixelsize * 3, ICON_pixelsize * 3, false);
            } catch (OutOfMemoryError e) {
                Log.e("Map_view", "out of memory error while scaling bitmap:" + e);
            }
            float icon_str_x_starting_value = point_of_view_x-Base_x-ICON_pixelsize;
            float icon_str_y_starting_value = point_of_view_y-Base_y;

            if(bitmap2 != null)
                canvas.drawBitmap(bitmap2, icon_str_x_starting_value, icon_str_y_starting_value, null);
        }

        // display path coordinates if necessary
        extract_path_info(canvas);

        // release memory
        bitmap2.recycle();
    }                           // Draw_floor_plan end
}
