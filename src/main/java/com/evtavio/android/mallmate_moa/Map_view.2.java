package com.evtavio.android.mallmate_moa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Map_view extends View {

    /**
     * Each colour is alpha, red, green, blue. An alpha of 64 out of 255 draws a translucent fill,
     * so lines and text underneath stay visible.
     */
    private static int[] argb_orange = new int[]{64,255,128,0};
    private static int[] argb_white = new int[]{64,255,255,255};
    private static int[] argb_cyan = new int[]{64,0,255,255};
    private static int[] argb_gray = new int[]{64,208,208,208};
    private static int[] argb_cream = new int[]{64,255,188,121};
    private static int[] argb_pink = new int[]{64,249,199,254};
    private static int[] argb_button1 = new int[]{64,64,200,255};
    private static ArrayList<Integer> drawable_id = new ArrayList<Integer>();
    private static ArrayList<Bitmap> drawable_id_bitmap = new ArrayList<Bitmap>();
    /**
     * Colour names in a fixed order. Code that refers to a colour by its position here depends on
     * this order, so add new names at the end.
     */
    public static String colour_options[] = {"cyan", "gray", "green",
        "magenta", "red", "white", "orange", "cream", "pink", "yellow"};

    public static ArrayList<Integer> Draw_perimeter_startX = new ArrayList<Integer>();
    public static ArrayList<Integer> Draw_perimeter_startY = new ArrayList<Integer>();
    public static ArrayList<Integer> Draw_perimeter_endX = new ArrayList<Integer>();
    public static ArrayList<Integer> Draw_perimeter_endY = new ArrayList<Integer>();
    public static ArrayList<Integer> Draw_perimeter_repeat = new ArrayList<Integer>();
    public static ArrayList<Integer> Draw_perimeter_nextSindex = new ArrayList<Integer>();
    public static ArrayList<String> Draw_perimeter_nextSpoint = new ArrayList<String>();
    public static ArrayList<Integer> Draw_perimeter_nextEindex = new ArrayList<Integer>();
    public static ArrayList<String> Draw_perimeter_nextEpoint = new ArrayList<String>();
    public static ArrayList<Integer> Draw_perimeter_circleIndex = new ArrayList<Integer>();
    private static ArrayList<Integer> Draw_perimeter_subtype = new ArrayList<Integer>();
    private static ArrayList<Integer> Draw_perimeter_rowid = new ArrayList<Integer>();

    public static ArrayList<Integer> Walk_perimeter_startX = new ArrayList<Integer>();
    public static ArrayList<Integer> Walk_perimeter_startY = new ArrayList<Integer>();
    public static ArrayList<Integer> Walk_perimeter_endX = new ArrayList<Integer>();
    public static ArrayList<Integer> Walk_perimeter_endY = new ArrayList<Integer>();
    public static ArrayList<Integer> Walk_perimeter_repeat = new ArrayList<Integer>();
    public static ArrayList<Integer> Walk_perimeter_nextSindex = new ArrayList<Integer>();
    public static ArrayList<String> Walk_perimeter_nextSpoint = new ArrayList<String>();
    public static ArrayList<Integer> Walk_perimeter_nextEindex = new ArrayList<Integer>();
    public static ArrayList<String> Walk_perimeter_nextEpoint = new ArrayList<String>();
    public static ArrayList<Integer> Walk_perimeter_circleIndex = new ArrayList<Integer>();
    private static ArrayList<Integer> Walk_perimeter_subtype = new ArrayList<Integer>();

    private static ArrayList<Integer> Shading_perimeter_startX = new ArrayList<Integer>();
    private static ArrayList<Integer> Shading_perimeter_startY = new ArrayList<Integer>();
    private static ArrayList<Integer> Shading_perimeter_endX = new ArrayList<Integer>();
    private static ArrayList<Integer> Shading_perimeter_endY = new ArrayList<Integer>();
    private static ArrayList<Integer> Shading_perimeter_repeat = new ArrayList<Integer>();
    private static ArrayList<Integer> Shading_perimeter_nextSindex = new ArrayList<Integer>();
    private static ArrayList<String> Shading_perimeter_nextSpoint = new ArrayList<String>();
    private static ArrayList<Integer> Shading_perimeter_nextEindex = new ArrayList<Integer>();
    private static ArrayList<String> Shading_perimeter_nextEpoint = new ArrayList<String>();
    private static ArrayList<Integer> Shading_perimeter_circleIndex = new ArrayList<Integer>();
    private static ArrayList<Integer> Shading_perimeter_subtype = new ArrayList<Integer>();

    private static ArrayList<Integer> Shading_rectangle_startX = new ArrayList<Integer>();
    private static ArrayList<Integer> Shading_rectangle_startY = new ArrayList<Integer>();
    private static ArrayList<Integer> Shading_rectangle_endX = new ArrayList<Integer>();
    private static ArrayList<Integer> Shading_rectangle_endY = new ArrayList<Integer>();
    private static ArrayList<Integer> Shading_rectangle_incrementX = new ArrayList<Integer>();
    private static ArrayList<Integer> Shading_rectangle_incrementY = new ArrayList<Integer>();
    private static ArrayList<Integer> Shading_rectangle_subtype = new ArrayList<Integer>();
    private static ArrayList<Integer> Shading_rectangle_colour = new ArrayList<Integer>();

    private static ArrayList<Float> this_rectangle_x = new ArrayList<Float>();
    private static ArrayList<Float> this_rectangle_y = new ArrayList<Float>();
    private static ArrayList<Integer> this_rectangle_colour = new ArrayList<Integer>();
    private static ArrayList<Integer> this_rectangle_entryno = new ArrayList<Integer>();

    public static boolean shop_within_range = false;

    private static Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static Paint small_text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static Paint diagonal_text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static Paint diagonal_text_large = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static Paint button_list = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static Paint warning_text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static Paint large_bold = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static Paint button_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static int org_large_bold_size = 0;

    private static int shop_entry_selected = -1;
    private static int current_shop_index = -1;
    private static int root_shop_rowid = 0;
    private static int rotation_angle = 0;
    private static int magnifier = 0;

    public static int point_of_view_x = -1;
    public static int point_of_view_y = -1;

    public static List<String> Draw_shop_name = new LinkedList<String>();         // shop name
    private static List<String> Draw_shop_number = new LinkedList<String>();       // shop unit number
    private static List<String> Draw_LR = new LinkedList<String>();
    private static List<String> Draw_orientation = new LinkedList<String>();
    private static List<String> Draw_display = new LinkedList<String>();
    private static ArrayList<String> Draw_special_message = new ArrayList<String>();
    public static ArrayList<Integer> Draw_shop_category = new ArrayList<Integer>();
    /**
     * Draw_shop_rowid, Draw_x and Draw_y share one index per shop; set_shop_co_ordinates reads
     * Draw_x and Draw_y at the position found in Draw_shop_rowid.
     */
    public static ArrayList<Integer> Draw_shop_rowid = new ArrayList<Integer>();
// for shop distance listing purpose:
    private static ArrayList<Integer> Draw_origin_rowid = new ArrayList<Integer>();
    private static ArrayList<Integer> Draw_distance = new ArrayList<Integer>();
    private static ArrayList<Integer> Draw_distance_bearing = new ArrayList<Integer>();
    public static ArrayList<Integer> Draw_x = new ArrayList<Integer>();    // x co-ordinate in map display
    public static ArrayList<Integer> Draw_y = new ArrayList<Integer>();    // y co-ordinate in map display
    private  static ArrayList<Integer> Draw_done = new ArrayList<Integer>();
    public static ArrayList<Integer> Draw_orgx = new ArrayList<Integer>();
    public static ArrayList<Integer> Draw_orgy = new ArrayList<Integer>();

    public static List<Float> Draw_latitude = new LinkedList<Float>();
    public static List<Float> Draw_longitude = new LinkedList<Float>();
    public static List<Float> Draw_altitude = new LinkedList<Float>();
    public static List<String> Draw_text_align = new LinkedList<String>();       // horizontal alignment for shop name

    static {
        // These defaults are applied once, when the class loads. Because the fields are static,
        // the modes and views set here keep their values when a new Map_view is built; only the
        // fields assigned in the constructor are reset for each instance.
        Draw_text_colour = new LinkedList<>();
        Escalator_list_rowid = new ArrayList<>();
        Escalator_list_sectionid = new ArrayList<>();
        Escalator_list_category = new ArrayList<>();
        Escalator_list_X = new ArrayList<>();
        Escalator_list_Y = new ArrayList<>();
        Escalator_list_names = new LinkedList<>();
        Escalator_list_floor = new LinkedList<>();
        Escalator_list_building = new LinkedList<>();
        Base_x = 0;
        Base_y = 0;
        category_search_rowid = 0;
        ICON_pixelsize = 20;
        // A rowid of 0 means no row has been recorded yet, in the same way that a path_rowid of 0
        // means no path request.
        escalator_rowid = 0;
        escalator_up_rowid = 0;
        escalator_down_rowid = 0;
        escalator_end_rowid = 0;
        floor_switch_rowid = 0;
        floor_switch_end_rowid = 0;
        stairs_rowid = 0;
        lift_rowid = 0;
        exit_rowid = 0;
        exit_street_rowid = 0;
        exit_park_rowid = 0;
        exit_metro_rowid = 0;
        bank_and_atm_rowid = 0;
        atm_rowid = 0;
        toilets_rowid = 0;
        toilets_baby_changing_rowid = 0;
        toilets_full_rowid = 0;
        toilets_ladies_rowid = 0;
        toilets_ladies_babies_rowid = 0;
        toilets_men_rowid = 0;
        distance_unit_on_map = "M";
        Categories_names = new LinkedList<>();
        Categories_rowid = new ArrayList<>();
        Categories_iconid = new ArrayList<>();
        unit_of_measure = "M";
        sweep_enabled = false;
        shop_entry_double_clicked = -1;
        // -1 means nothing is cut, moved or selected.
        cut_rowid = -1;
        move_rowid = -1;
        selected_line_rowid = -1;
        walking_view = false;
        shading_areas_view = false;
        colour_list_view = false;
        adjust_text_size_view = false;
        adjust_icon_size_view = false;
        adjust_map_scale_view = false;
        geotag_view = false;
        empty_shop_view = false;
        sweep_view = false;
        geotag_mode = false;
        empty_shop_mode = false;
        rectangle_function_enabled = false;
        point_drawing_function_enabled = false;
        arc_function_enabled = false;
        perimeter_modified = false;
        shop_entries_moved = false;
        endline_at_start = false;
        endline_at_end = false;
    }

    public Map_view(Context context) {
        super(context);

        // Labels repeat between button sets: "U", "D", "+" and "-" appear in both the main and the
        // sweep buttons, and "?" is also question_mark. A label alone does not identify a button;
        // the active mode has to be checked as well.
        question_mark = "?";
        BUTTON_ARC = "0";
        BUTTON_POINT = "4";
        BUTTON_SWEEP = "1";
        BUTTON_RECTANGLE = "G";
        BUTTON_RETURN = "V";
        BUTTON_FUNCTION = "U";
        BUTTON_FLOOR_CHANGE = "F";
        BUTTON_FIND_ME = "Z";
        BUTTON_AUTO_CHANGE = "Q";
        BUTTON_HELP = "?";
        BUTTON_DESIGN = "D";
        BUTTON_PENCIL = "P";
        BUTTON_ERASER = "X";
        BUTTON_NEWLINE = "5";
        BUTTON_MOVE = "M";
        BUTTON_EXTEND = "T";
        BUTTON_SHRINK = "K";
        BUTTON_ENDLINE = "L";
        BUTTON_ANGLE_PLUS = "2";
        BUTTON_ANGLE_MINUS = "3";
        BUTTON_NW = "NW";
        BUTTON_NE = "NE";
        BUTTON_SW = "SW";
        BUTTON_SE = "SE";
        BUTTON_RESET = "R";
        BUTTON_ZOOMIN = "+";
        BUTTON_ZOOMOUT = "-";
        BUTTON_ROTATE = "@";
        BUTTON_CUT = "C";
        BUTTON_PASTE = "A";
        BUTTON_NEXT = "Y";
        BUTTON_COLOUR = "I";
        SWEEP_BUTTON_ANGLE_UP = "U";
        SWEEP_BUTTON_ANGLE_DOWN = "D";
        SWEEP_BUTTON_UP = "+";
        SWEEP_BUTTON_DOWN = "-";
        SWEEP_BUTTON_EXIT = "E";
        button_line0 = 0;
        button_line1 = 12;
        button_line2 = 16;
        button_line3 = 20;
        button_line4 = 24;
        button_h_adjust = 0;
        button_v_adjust = 0;
        button_north_enabled = false;
        button_south_enabled = false;
        button_east_enabled = false;
        button_west_enabled = false;
        button_ne_enabled = false;
        button_se_enabled = false;
        button_sw_enabled = false;
        button_nw_enabled = false;
        // Alpha 220 makes this line colour nearly opaque, while the fill colours use 64.
        argb_green = new int[]{ 64, 0, 168, 0};
        argb_magenta = new int[]{ 64, 237, 101, 252};
        argb_red = new int[]{ 64, 255, 0, 0};
        argb_yellow = new int[]{ 64, 255, 242, 0};
        argb_greenline = new int[]{ 220, 0, 128, 0};
        startX = 0;
        startY = 0;
        endX = 0;
        endY = 0;
        repeat = 0;
        area_text = new Paint(Paint.ANTI_ALIAS_FLAG);
        pixel_movement = 1;          // arrow movement default
        sweep_pixel_movement = 1;
        last_button_selected = " ";
        function_enabled = false;
        help_enabled = false;
        line_entry_selected = -1;
        x_screensize = 0;
        y_screensize = 0;
        x_range = 0;
        y_range = 0;
        double_click = false;
        onclick_Xvalue = 0;
        onclick_Yvalue = 0;
        last_unchained_shop = -1;
        pencil_enabled = false;
        erase_enabled = false;
        move_enabled = false;
        shape_move_active = false;
        extend_enabled = false;
        next_enabled = false;
        shrink_enabled = false;
        cut_enabled = false;
        paste_enabled = false;
        colour_button_enabled = false;
        draw_mode = " ";
        paste_operation_performed = false;
        show_pencil_button = false;
        new_line_created = -1;
        last_sweep_button = " ";
        last_diagonal_button = " ";
        // A new Matrix is the identity, so no pan or zoom is applied until it is changed.
        translate = new Matrix();

        GestureListener listener = new GestureListener(this);
        // With a null handler, the detector posts its callbacks on the thread that builds this
        // view.
        gestures = new GestureDetector(context,listener,null,true);

        // init_all and extract_escalators run before anything reads the floor lists below.
        // Floor_curentry must be a valid index into Floor_rowid.
        init_all();
        extract_escalators();

        Mall_sections_list.FLOOR_SECTION_NUMBER =  Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry);

        // Every floor's path pointer and distance go back to 0 before calculate_path, so no floor
        // keeps the result of an earlier request. Floor_pathid and Floor_path_distance must be at
        // least as long as Floor_names, otherwise set throws.
        for (int i = 0; i < Mall_sections_list.Floor_names.size(); i++) { // reset the pointer to the ideal path until path_request called
            Mall_sections_list.Floor_pathid.set(i, 0);
            Mall_sections_list.Floor_path_distance.set(i,0);
        }

        // A pending request resets the view to the whole floor: base point, unrotated, no
        // magnification, and the normal or site default scale.
        if (path_rowid != 0) { // path request pending
            // set the base_x and base_y
            Base_x = Bottom_left_x - Mall_floor_mapout.BUFFER_AXIS;
            Base_y = Bottom_left_y - Mall_floor_mapout.BUFFER_AXIS;
            scale_changed = true;
            rotation_angle = 0;
            magnifier = 0;
            default_scale = MallScoutActivity.default_scale;
            if (site_map_option) {
                default_scale = MallScoutActivity.default_site_scale;
            }
            // For a directions request, the point of view is moved to the destination shop before
            // calculate_path runs, so the path is computed from that position.
            if (directions_request) {
                set_shop_co_ordinates(destination_rowid);
            }
            path_total_distance = Mall_gather.calculate_path(path_rowid, false, false, -1);
            // Both flags are cleared so a later Map_view does not repeat the same path request.
            path_rowid = 0;
            directions_request = false;
        }

        extract_floor();
        // Set again after extract_floor, so the constructor always ends with no unchained shop,
        // whatever extract_floor left in it.
        last_unchained_shop = -1;
        save_point_of_view();
    }   // end of "Map_view" constructor

    public void onConfigurationChanged () {

    }  // end of onConfigurationChanged method

    /**
     * Moves the point of view to a shop on the current floor and stores it for that floor. If the
     * shop's rowid is not found, nothing changes.
     */
    public static void set_shop_co_ordinates(int shop_rowid) {
        // The floor lists are loaded first so that Draw_shop_rowid and Draw_x/Draw_y describe the
        // current floor when they are searched.
        extract_floor();
        int shop_index = Draw_shop_rowid.indexOf(shop_rowid);
        if (shop_index >= 0) {
            point_of_view_x = Draw_x.get(shop_index);
            point_of_view_y = Draw_y.get(shop_index);
            // Records which floor the point of view belongs to, together with the per-floor x and
            // y.
            Mall_sections_list.Point_of_view_floor = Mall_sections_list.Floor_curentry;
            Mall_sections_list.Floor_point_of_view_x.set(Mall_sections_list.Floor_curentry, point_of_view_x);
            Mall_sections_list.Floor_point_of_view_y.set(Mall_sections_list.Floor_curentry, point_of_view_y);
            Mall_sections_list.FLOOR_SECTION_NUMBER = Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry);
            MallScoutActivity.current_inside_corridor = point_inside_corridor(point_of_view_x, point_of_view_y);
            save_point_of_view();
        }
    }

    /**
     * All sizes are derived from DEFAULT_TEXT_SIZE using integer division. For example, 30 gives:
     * small 20, diagonal and button list 24, warning 23, diagonal large 37, large bold 45.
     */
    private static void init_text_sizes() {
        mPaint.setTextSize(MallScoutActivity.DEFAULT_TEXT_SIZE);
        small_text.setTextSize(MallScoutActivity.DEFAULT_TEXT_SIZE - MallScoutActivity.DEFAULT_TEXT_SIZE / 3);
        diagonal_text.setTextSize(MallScoutActivity.DEFAULT_TEXT_SIZE - MallScoutActivity.DEFAULT_TEXT_SIZE / 5);
        diagonal_text_large.setTextSize(MallScoutActivity.DEFAULT_TEXT_SIZE +
                MallScoutActivity.DEFAULT_TEXT_SIZE / 4);
        button_list.setTextSize(MallScoutActivity.DEFAULT_TEXT_SIZE - MallScoutActivity.DEFAULT_TEXT_SIZE / 5);
        warning_text.setTextSize(MallScoutActivity.DEFAULT_TEXT_SIZE - MallScoutActivity.DEFAULT_TEXT_SIZE / 4);
        large_bold.setTextSize(MallScoutActivity.DEFAULT_TEXT_SIZE + MallScoutActivity.DEFAULT_TEXT_SIZE / 2);
        // Keeps the large-bold size set here, separate from the Paint, so later changes to
        // large_bold can be compared with it or undone.
        org_large_bold_size = MallScoutActivity.DEFAULT_TEXT_SIZE + MallScoutActivity.DEFAULT_TEXT_SIZE / 2;

        int screen_width = MallScoutActivity.screen_width;
        int screen_height = MallScoutActivity.screen_height;
    }

    /**
     * Button geometry scales with ICON_SIZE using integer division. For example, 20 gives: radius
     * 20, vertical offset 10, horizontal offset 6, height 40, touch sense area 10, shop selection
     * range 10.
     */
    private static void init_icon_size() {
        ICON_pixelsize = MallScoutActivity.ICON_SIZE;
        button_radius = ICON_pixelsize;
        button_voffset = ICON_pixelsize/2;
        button_hoffset = ICON_pixelsize/3;
        button_vsize = ICON_pixelsize * 2;
        button_sense_area = ICON_pixelsize/2;
        button_left_offset = ICON_pixelsize;
        select_shop_range = ICON_pixelsize/2;
    }
}
