package com.evtavio.android.mallmate_moa;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Nearly all map, shop and perimeter state below is static, so it is shared by every Map_view
 * instance and kept for as long as the class stays loaded. Two views on screen at once would read
 * and overwrite the same lists and flags. Only the non-static fields are per view.
 */
public class Map_view extends View {

    private static final String THIS_MODULE = "Map_view";

    private Matrix translate;
    private GestureDetector gestures;
    /**
     * Several String fields start as a single space and others as an empty string. " " and "" are
     * not equal, so a test for "nothing set yet" must compare against the default that this
     * particular field actually uses.
     */
    private String pinch_zoom = " ";
    private int pinch_speed = 1;
    private Interpolator animateInterpolator;
    private Matrix animateStart;
    /**
     * Each view gets its own Path, unlike the static lists above.
     */
    private Path shape1 = new Path();
    private boolean shape1_open = false;

    /**
     * This is the only negative constant in this group, so it cannot equal any perimeter type or
     * subtype value below.
     */
    public static final int colour_entry_type=-1; //colour entry type

    public static final int triangulation_items=3;

    /**
     * These four perimeter types take the distinct values 0 to 3. A new type needs a value not
     * already used here.
     */
    public static final int perimeter_normal=0,perimeter_walking=1,perimeter_shading=2,
    perimeter_rectangle=3;

    public static final int  perimeter_subtype_0 = 0;
    public static final int  perimeter_subtype_1 = 1;
    public static final int  perimeter_subtype_2 = 2;
    public static final int  perimeter_subtype_3 = 3;
    public static final int  perimeter_subtype_4 = 4;

    /**
     * These share the values 1 and 2 with perimeter_subtype_1 and perimeter_subtype_2. A stored
     * int alone does not tell which set it came from.
     */
    public static final int subtype_was_horizontal = 1;
    public static final int subtype_was_vertical = 2;

    private int highest_x_value = 0;
    private int highest_y_value = 0;
    private int lowest_x_value = 0;
    private int lowest_y_value = 0;

    /**
     * Icon ids are spread over several declarations and are not in numeric order. For example, 2,
     * 6, 22 and 50 are declared further down. A new icon must take a number not used anywhere in
     * these lines, or it cannot be told apart in comparisons, and duplicate case labels in a
     * switch would not compile.
     */
    public static final int ICON_TOILETS=1,ICON_ESCALATOR=3,ICON_ESCALATOR_DOWN=4,ICON_LIFT=5,
                            ICON_ESCALATOR_EXIT=36,ICON_LIFT_EXIT=37,ICON_STAIRS_EXIT=38,
                            ICON_EXIT=12,ICON_CHILDREN_PLAY_AREA=17,ICON_WATER_FOUNTAIN=18;

    public static final int ICON_ESCALATOR_END=2,ICON_ESCALATOR_UP=33,
                            ICON_FLOOR_SWITCH=24,ICON_FLOOR_SWITCH_END=34;

    public static final int ICON_EXIT_CARPARK=7,ICON_EXIT_STREET=8,ICON_EXIT_PARK=9,
                            ICON_EXIT_OFFICES=10,ICON_EXIT_EMERGENCY=11,ICON_EXIT_METRO=13,
                            ICON_EXIT_TRAIN=14;

    public static final int ICON_LOCKERS=15,ICON_FIRST_AID=16;

    public static final int ICON_TOILETS_BABY_CHANGING=28,ICON_TOILETS_FULL=29,
                            ICON_TOILETS_LADIES=30,ICON_TOILETS_LADIES_BABIES=31,
                            ICON_TOILETS_MEN=32,ICON_TOILETS_DISABLED=48;

    public static final int ICON_SHUTTLE=26,ICON_SMOKING_AREA=27,ICON_RECYCLING=35;

    public static final int ICON_COFFEE=40,ICON_RESTAURANT=41,ICON_FAST_FOODS=42,
                            ICON_FOOTWEAR=43,ICON_JEWELLERY=44,ICON_TAXI=45,ICON_MAILBOX=46,
                            ICON_EMPTY=47;

    public static final int ICON_HOTEL=51,ICON_PARKING_BLUE=52,ICON_PARKING_GREEN=53,
                            ICON_PARKING_RED=54,ICON_PARKING_YELLOW=60,ICON_PARKING_ORANGE=61;

    public static final int ICON_EYECARE=55,ICON_LIPS=56,ICON_ACCESSORIES=57,ICON_HAIR=58,
                            ICON_CONFECTIONERY=59,ICON_HOME=62,ICON_CELLPHONE=63,ICON_CAMERA=64;

    public static final int ICON_BAR=49, ICON_BUS_STOP=39,ICON_STAIRS=6;

    public static final int ICON_NEW_MAP=50;

    public static final int ICON_CAR_PEDESTRIAN=22;

    public static final int ICON_ATM=19,ICON_INFORMATION=20,ICON_AREA=21,ICON_BANK_AND_ATM=23,
                            ICON_BANK_ONLY = 25;

    /**
     * Some colour arrays are static and shared by all views, while argb_green, argb_greenline,
     * argb_magenta, argb_red and argb_yellow belong to each instance. None has an initializer, so
     * each is null until assigned.
     */
    private static int[] argb_orange;
    private static int[] argb_white;
    private static int[] argb_cyan;
    private static int[] argb_gray;
    private int[] argb_green;
    private static int[] argb_cream;
    private int[] argb_greenline;
    private static int[] argb_pink;
    private int[] argb_magenta;
    private int[] argb_red;
    private int[] argb_yellow;

    private static int[] argb_button1;

    /**
     * The touch states are 0, 1 and 2. ontouch_state starts at ontouch_NONE and, being static, is
     * shared across instances.
     */
    private static final int ontouch_NONE = 0;
    private static final int ontouch_DRAG = 1;
    private static final int ontouch_ZOOM = 2;
    private float last_scroll_startX = 0;

    /**
     * Both lists are declared without an initializer, so they are null until assigned. Calling a
     * method on either before that throws NullPointerException.
     */
    private static ArrayList<Integer> drawable_id;
    private static ArrayList<Bitmap> drawable_id_bitmap;
    private int gallery_count = 0;

    private boolean floor_change_enabled = false;

    /**
     * This value is final, while button_sense_area below is a separate mutable field that also
     * starts at 30. Changing one never changes the other.
     */
    public static final int sense_area=30;

    private static int Top_right_x;
    private static int Top_right_y;

    private static int Bottom_right_x;

    private static int Bottom_right_y;
    private static int Bottom_left_x;
    private static int Bottom_left_y;

    private static int Base_x;
    private static int Base_y;


    private boolean ondraw_completed = false;


    /**
     * These public static lists have no initializer and can be replaced or modified from any class
     * in the package tree that can see Map_view. They are null until assigned.
     */
    public static ArrayList<Integer> Draw_perimeter_startX, Draw_perimeter_startY, Draw_perimeter_endX,
                       Draw_perimeter_endY,Draw_perimeter_repeat,Draw_perimeter_nextSindex,
                       Draw_perimeter_nextEindex;
    public static ArrayList<String> Draw_perimeter_nextEpoint;


    public static ArrayList<String> Draw_perimeter_nextSpoint;

    public static ArrayList<Integer> Draw_perimeter_circleIndex;
    private static ArrayList<Integer> Draw_perimeter_subtype;

    private static ArrayList<Integer> Draw_perimeter_rowid;

    public static ArrayList<Integer> Walk_perimeter_startX, Walk_perimeter_startY, Walk_perimeter_endX,
                       Walk_perimeter_endY,Walk_perimeter_repeat,Walk_perimeter_nextSindex,
                       Walk_perimeter_nextEindex;

    public static ArrayList<Integer> Walk_perimeter_circleIndex;
    private static ArrayList<Integer> Walk_perimeter_subtype;


    public static ArrayList<String> Walk_perimeter_nextEpoint;
    public static ArrayList<String> Walk_perimeter_nextSpoint;


    private static ArrayList<Integer> Shading_perimeter_startX;
    private static ArrayList<Integer> Shading_perimeter_startY;
    private static ArrayList<Integer> Shading_perimeter_endX;
    private static ArrayList<Integer> Shading_perimeter_endY;
    private static ArrayList<Integer> Shading_perimeter_repeat;
    private static ArrayList<Integer> Shading_perimeter_nextSindex;
    private static ArrayList<Integer> Shading_perimeter_nextEindex;
    private static ArrayList<String> Shading_perimeter_nextEpoint;
    private static ArrayList<String> Shading_perimeter_nextSpoint;
    private static ArrayList<Integer> Shading_perimeter_circleIndex;
    private static ArrayList<Integer> Shading_perimeter_subtype;

    private static ArrayList<Integer> Shading_rectangle_startX;
    private static ArrayList<Integer> Shading_rectangle_startY;
    private static ArrayList<Integer> Shading_rectangle_endX;
    private static ArrayList<Integer> Shading_rectangle_endY;
    private static ArrayList<Integer> Shading_rectangle_incrementX;
    private static ArrayList<Integer> Shading_rectangle_incrementY;
    private static ArrayList<Integer> Shading_rectangle_subtype;
    private static ArrayList<Integer> Shading_rectangle_colour;

    private static int horizontal_offset=25;


    private static ArrayList<Float> this_rectangle_x;
    private static ArrayList<Float> this_rectangle_y;
    private static ArrayList<Integer> this_rectangle_colour;
    private static ArrayList<Integer> this_rectangle_entryno;

    /**
     * This is an Android ARGB int. Alpha 0xFF makes it fully opaque, and red, green and blue are
     * each 0xCC.
     */
    private static int perimeter_colour = 0xFFCCCCCC;

    /**
     * Declared static, so a gesture state left by one view is what the next view sees first.
     */
    private static int ontouch_state = ontouch_NONE;

    private static float event_distance = 0;

    public static boolean shop_within_range;


    private Typeface mType;
    private static Paint mPaint,small_text, diagonal_text, diagonal_text_large,
                  button_list, warning_text, large_bold,button_paint;

    private Typeface m_area_typeface;

    private static int org_large_bold_size;

    private static int shop_entry_selected;
    private static int current_shop_index;
    private static int root_shop_rowid;

    private static int rotation_angle;
    private static int magnifier;
    public static int point_of_view_x;
    public static int point_of_view_y;

    public static List<String> Draw_shop_name;

    private static List<String> Draw_shop_number;
    private static List<String> Draw_LR;
    private static List<String> Draw_orientation;
    private static List<String> Draw_display;


    private static ArrayList<String> Draw_special_message;
    public static ArrayList<Integer> Draw_shop_category;
    public static ArrayList<Integer> Draw_shop_rowid;
    private static ArrayList<Integer> Draw_origin_rowid;

    private static ArrayList<Integer> Draw_distance;
    private static ArrayList<Integer> Draw_distance_bearing;

    public static ArrayList<Integer> Draw_x;
    public static ArrayList<Integer> Draw_y;
    private static ArrayList<Integer> Draw_done;
    public static ArrayList<Integer> Draw_orgx;
    public static ArrayList<Integer> Draw_orgy;
    public static List<Float> Draw_latitude;
    public static List<Float> Draw_longitude;
    public static List<Float> Draw_altitude;
    public static List<String> Draw_text_align;
    public static List<String> Draw_text_colour;


    public static ArrayList<Integer> Escalator_list_rowid;
    public static ArrayList<Integer> Escalator_list_sectionid;
    public static ArrayList<Integer> Escalator_list_category;
    public static ArrayList<Integer> Escalator_list_X;
    public static ArrayList<Integer> Escalator_list_Y;
    public static List<String> Escalator_list_names;
    public static List<String> Escalator_list_floor;
    public static List<String> Escalator_list_building;

    private static int category_search_rowid;

    private static int ICON_pixelsize;

    public static int escalator_rowid,escalator_up_rowid,escalator_down_rowid;
    private static int escalator_end_rowid;
    public static int floor_switch_rowid;
    private static int floor_switch_end_rowid;
    public static int stairs_rowid;
    public static int lift_rowid;

    public static int exit_rowid;

    public static int exit_street_rowid;
    public static int exit_park_rowid;
    public static int exit_metro_rowid;

    private static int bank_and_atm_rowid;
    private static int atm_rowid;


    private static int toilets_rowid;
    private static int toilets_baby_changing_rowid;
    private static int toilets_full_rowid;
    private static int toilets_ladies_rowid;
    private static int toilets_ladies_babies_rowid;
    private static int toilets_men_rowid;

    private static String distance_unit_on_map;

    private static List<String> Categories_names;
    private static ArrayList<Integer> Categories_rowid;
    private static ArrayList<Integer> Categories_iconid;

    private static String unit_of_measure;
    private static boolean sweep_enabled;

    private static int shop_entry_double_clicked;
    private static int calculate_x;
    private static int calculate_y;

    private static int cut_rowid;

    private static int move_rowid;

    public static int selected_line_rowid;

    private static boolean walking_view;
    private static boolean shading_areas_view;

    private static boolean colour_list_view;
    private static boolean adjust_text_size_view;
    private static boolean adjust_icon_size_view;
    private static boolean adjust_map_scale_view;


    private static boolean geotag_mode;
    private static boolean empty_shop_mode;

    private static boolean rectangle_function_enabled;
    private static boolean point_drawing_function_enabled;
    private static boolean arc_function_enabled;

    private static boolean sweep_view;
    private static boolean geotag_view;

    public static boolean perimeter_modified;
    private static boolean shop_entries_moved;

    private static boolean endline_at_start;
    private static boolean endline_at_end;

    public static boolean site_map = false;
    public static boolean findme_request = false;
    private String destination_shop_name = " ";
    private String advert_shop_name = "";
    private boolean advert_original_size = true;
    private int destination_iconid = 0;
    /**
     * Both indexes start at -1, which is never a valid list index. They must be checked before
     * being passed to get() or similar, or an IndexOutOfBoundsException follows.
     */
    private int gallery_index = -1;
    private int advert_index = -1;

    private String advert_title = "";
    private String advert_subtitle = "";

    private boolean scroll_left_2_right = false;
    private boolean scroll_right_2_left = false;

    private float totalAnimDx;
    private float totalAnimDy;
    private long startTime;
    private long endTime;

    private static boolean site_map_option = false;

    public static int destination_rowid = 0;
    public static boolean directions_request = false;
    public static int path_rowid = 0;
    public static int path_total_distance = 0;
    public static int path_pathid = 0;
    private static int path_next_line_index = 0;
    private static int local_testing_interval = 5;
    public static int default_scale = 0;
    private static int margin_offset = 0;
    private static int current_nearest_wall = 0;
    /**
     * current_nearest_wall starts at 0, a usable index, while the "last" and "second last" values
     * and the last point of view start at -1. A first comparison against them therefore never
     * matches a real index or a non-negative coordinate.
     */
    private static int second_last_nearest_wall = -1;
    private static int last_nearest_wall = -1;
    private static int last_point_of_view_x = -1;
    private static int last_point_of_view_y = -1;
    private static boolean scale_changed = false;
    private int     shape_nextline = 0;
    private String shape_nextline_pos = " ";


    private int line_spacing = 50;

    private static int help_screen_number = 0;

    private static int select_shop_range = 0;
    private int line_entry_selected;

    private static String next_line_point = "";
    private static String shop_position=" ";

    public static String user_message = " ";
    private static String building_name=" ";
    public static String nextline_index_pos=" ";

    private static int shop_rowid;
    private static int shop_origin;
    private static String shop_name;
    private static String shop_orientation;

    private static String current_line_direction;


    private String button_selected = " ";
    private int iconid=0;

    private String current_lift_name = " ";

    private static int direction_path_colour = 0xFFff00ff; //Magenta colour



    /**
     * All three entry markers start at -1, so no entry counts as selected until one is assigned.
     */
    private static int current_rectangle_entry = -1;
    private static int current_point_to_point_entry = -1;
    private static int point_to_point_closing_entry = -1;

    private static int point_shape_id = 0;
    private static int point_to_point_entry_selected = -1;
    private static int current_line_startX;
    private static int current_line_startY;
    private static int current_line_endX;
    private static int current_line_endY;

    private boolean double_click;

    /**
     * Opaque colours in ARGB form. button_magenta_colour is per instance, unlike the two static
     * button colours.
     */
    private static int button_green_colour = 0xFF00FF00;
    private static int button_blue_colour = 0xFF00ffff;
    private int button_magenta_colour = 0xFFff00ff;
    private static boolean floor_has_gps_co_ordinates = false;

    private static int button_radius=16;
    private static int button_voffset=16;
    private static float button_hoffset=0;
    private static float button_horizontal = 0;
    private static float button_vsize = 0;


    /**
     * These three are final with no initializer. Every constructor must assign each exactly once,
     * or the class does not compile.
     */
    private final String question_mark;
    private final String BUTTON_ARC;
    private final String BUTTON_POINT;

    private String BUTTON_SWEEP;
    private String BUTTON_RECTANGLE;
    private String BUTTON_RETURN;
    private String BUTTON_FUNCTION;
    private String BUTTON_FLOOR_CHANGE;
    private String BUTTON_FIND_ME;
    private String BUTTON_AUTO_CHANGE;
    private String BUTTON_HELP;
    private String BUTTON_DESIGN;
    private String BUTTON_PENCIL;
    private String BUTTON_ERASER;
    private String BUTTON_NEWLINE;
    private String BUTTON_MOVE;
    private String BUTTON_EXTEND;
    private String BUTTON_SHRINK;
    private String BUTTON_ENDLINE;
    private String BUTTON_ANGLE_PLUS;
    private String BUTTON_ANGLE_MINUS;
    private String BUTTON_NW;
    private String BUTTON_NE;
    private String BUTTON_SW;
    private String BUTTON_SE;

    private String BUTTON_RESET;
    private String BUTTON_ZOOMIN;
    private String BUTTON_ZOOMOUT;
    private String BUTTON_ROTATE;
    private String BUTTON_CUT;
    private String BUTTON_PASTE;

    private String BUTTON_NEXT;
    private String BUTTON_COLOUR;

    private String SWEEP_BUTTON_ANGLE_UP;
    private String SWEEP_BUTTON_ANGLE_DOWN;
    private String SWEEP_BUTTON_UP;
    private String SWEEP_BUTTON_DOWN;
    private String SWEEP_BUTTON_EXIT;

    private int button_line0,button_line1,button_line2,button_line3,button_line4;
    private int button_h_adjust,button_v_adjust;

    private boolean button_north_enabled, button_south_enabled, button_east_enabled, button_west_enabled,
                    button_ne_enabled, button_se_enabled, button_sw_enabled, button_nw_enabled;

    private static int button_left_offset=30;
    /**
     * The compass labels are static but not final. Assigning one changes the label for every view.
     */
    private static  String BUTTON_WEST = "W";
    private static  String BUTTON_EAST = "E";
    private static  String BUTTON_NORTH = "N";
    private static  String BUTTON_SOUTH = "S";

    /**
     * Public, static and mutable, so any class that can see Map_view may change this value for all
     * instances.
     */
    public static int sense_distance = 500;
    public static int button_sense_area=30;
    /**
     * Declared without an initializer, so the array is null until assigned. Reading its length
     * first throws NullPointerException.
     */
    public static String colour_options[];

    private Paint area_text;
    private int pixel_movement;
    private int sweep_pixel_movement;

    private String last_button_selected;
    private boolean function_enabled;
    private boolean help_enabled;

    /**
     * Of the view flags, only normal_view, parking_time_view and show_store_names start true.
     * empty_shop_view has no initializer and starts false.
     */
    private static boolean normal_view=true;
    private static boolean categories_view = false;
    private static boolean shop_number_view = false;
    private static boolean function_list_view = false;
    private static boolean help_list_view = false;
    private static boolean parking_time_view = true;
    private static boolean empty_shop_view;
    private static boolean show_store_names = true;

    private int startX;
    private int startY;
    private float drawing_startX = 0;
    private float drawing_startY = 0;
    private float drawing_endX = 0;
    private float drawing_endY = 0;

    private int endX;
    private int endY;
    private int repeat;

    private static int subscript;

    private int x_screensize;
    private int y_screensize;
    private int x_range;
    private int y_range;

    private int onclick_Xvalue;
    private int onclick_Yvalue;

    private int last_unchained_shop;
    private boolean pencil_enabled;
    private boolean erase_enabled;
    private boolean move_enabled;
    private boolean shape_move_active;
    private boolean extend_enabled;
    private boolean next_enabled;
    private boolean shrink_enabled;
    private boolean cut_enabled;
    private boolean paste_enabled;
    private boolean colour_button_enabled;

    private String draw_mode;

    private boolean paste_operation_performed;

    private boolean show_pencil_button;
    private int new_line_created;

    private String last_sweep_button;
    private String last_diagonal_button;


}
