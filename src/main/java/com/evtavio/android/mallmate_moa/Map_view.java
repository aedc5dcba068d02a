package com.evtavio.android.mallmate_moa;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.Location;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

// Class to display the map on screen
/**
 * Nearly all map, shop and perimeter state below is static, so it is shared by every Map_view
 * instance and kept for as long as the class stays loaded. Two views on screen at once would read
 * and overwrite the same lists and flags. Only the non-static fields are per view.
 *
 * Map state lives in static fields shared by every instance, so init_all must run before a map is
 * shown to clear what an earlier map left behind.
 *
 * Draws a mall floor map. Shops are placed relative to one another from stored distances and
 * bearings, starting at the root shop. All map state is static, so every instance shares it, and
 * the Draw_ lists are parallel by index.
 *
 * All map geometry lives in static parallel lists shared by every instance. The lists of one table
 * must grow and shrink together so that one index addresses one line.
 *
 * A custom View that draws the mall floor map. Almost all state is static, so it is shared by
 * every instance and persists between draws.
 *
 * Draws a mall floor map: perimeter, walkways, shaded areas, shops and the control buttons. Map
 * data and view state are kept in static fields, so all instances share them.
 *
 * Draws the stored map shapes. The Shading_rectangle_ lists are parallel, with one index per
 * entry, and must all have the same length. All of this state is static, so every instance shares
 * it.
 *
 * This class displays the on-screen map.
 *
 * Custom View that walks linked line entries into closed shapes and draws the ones inside the
 * current view. Most state is static, so every Map_view instance shares the same perimeter lists,
 * view position and scale.
 *
 * Holds map lines for three layers (perimeter "P", walking "W", shading "S") in static lists, and
 * works out how lines join at their ends.
 *
 * Map view that draws and edits perimeter lines, rectangles and sweep controls.
 *
 * Draws shop details, adverts and advert galleries on a canvas. Most state is static, so every
 * instance shares it. The Draw_* lists are read at the same index for one shop entry, so each must
 * hold an entry at shop_entry_double_clicked.
 *
 * Map view that reports what lies under the point of view. The seven Shading_rectangle lists are
 * parallel: index i describes one shape across all of them, so they must always be the same size.
 * The selection state is static and shared by every instance.
 *
 * Map view whose map data sits in static lists shared by every instance. The Draw_ lists run in
 * parallel with one index per shop, and each perimeter group runs in parallel with one index per
 * wall.
 *
 * This view edits the perimeter lines for the walls, walk and shading, and the shading
 * rectangles, all held in static parallel lists. Every list in a group must keep the same length
 * and index order.
 *
 * Editor view for the map. Almost all of its state is static, so every Map_view instance shares
 * the same perimeters, shading rectangles, shop positions and point of view.
 *
 * Map view whose state is mostly static, so it is shared by every Map_view instance and outlives
 * any single view object.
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
    private int[] argb_green;
    private int[] argb_greenline;
    private int[] argb_magenta;
    private int[] argb_red;
    private int[] argb_yellow;

    /**
     * The touch states are 0, 1 and 2. ontouch_state starts at ontouch_NONE and, being static, is
     * shared across instances.
     */
    private static final int ontouch_NONE = 0;
    private static final int ontouch_DRAG = 1;
    private static final int ontouch_ZOOM = 2;
    private float last_scroll_startX = 0;
    private int gallery_count = 0;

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
    private static int Base_y;


    private boolean ondraw_completed = false;

    private static int horizontal_offset=25;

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


    private Typeface mType;

    private Typeface m_area_typeface;

    private static int org_large_bold_size;
    private static int magnifier;
    public static List<String> Draw_text_colour;
    public static ArrayList<Integer> Escalator_list_sectionid;
    public static ArrayList<Integer> Escalator_list_category;
    public static ArrayList<Integer> Escalator_list_X;
    public static ArrayList<Integer> Escalator_list_Y;
    public static List<String> Escalator_list_names;
    public static List<String> Escalator_list_floor;
    public static List<String> Escalator_list_building;

    private static int category_search_rowid;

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
    private static ArrayList<Integer> Categories_rowid;
    private static ArrayList<Integer> Categories_iconid;

    private static String unit_of_measure;

    private static int shop_entry_double_clicked;
    private static int calculate_x;
    private static int calculate_y;

    private static int cut_rowid;

    private static int move_rowid;

    public static int selected_line_rowid;
    private static boolean adjust_text_size_view;
    private static boolean adjust_icon_size_view;
    private static boolean adjust_map_scale_view;


    private static boolean geotag_mode;
    private static boolean geotag_view;

    public static boolean site_map = false;
    public static boolean findme_request = false;
    private String destination_shop_name = " ";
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

    public static int destination_rowid = 0;
    public static boolean directions_request = false;
    public static int path_rowid = 0;
    public static int path_total_distance = 0;
    public static int path_pathid = 0;
    private static int margin_offset = 0;
    private static int current_nearest_wall = 0;
    /**
     * current_nearest_wall starts at 0, a usable index, while the "last" and "second last" values
     * and the last point of view start at -1. A first comparison against them therefore never
     * matches a real index or a non-negative coordinate.
     */
    private static int second_last_nearest_wall = -1;
    private static int last_nearest_wall = -1;
    private static boolean scale_changed = false;

    public static String user_message = " ";
    private static String building_name=" ";

    private static int shop_rowid;
    private static int shop_origin;
    private static String shop_name;
    private static String shop_orientation;
    private int iconid=0;

    private String current_lift_name = " ";

    private static int direction_path_colour = 0xFFff00ff; //Magenta colour



    /**
     * All three entry markers start at -1, so no entry counts as selected until one is assigned.
     */
    private static int current_rectangle_entry = -1;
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

    private static int button_radius=16;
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
    private String SWEEP_BUTTON_ANGLE_DOWN;
    private String SWEEP_BUTTON_UP;
    private String SWEEP_BUTTON_DOWN;
    private String SWEEP_BUTTON_EXIT;
    private int button_h_adjust,button_v_adjust;

    private boolean button_north_enabled, button_south_enabled, button_east_enabled, button_west_enabled,
                    button_ne_enabled, button_se_enabled, button_sw_enabled, button_nw_enabled;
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

    private Paint area_text;
    private int pixel_movement;
    private boolean function_enabled;
    private boolean help_enabled;

    /**
     * Of the view flags, only normal_view, parking_time_view and show_store_names start true.
     * empty_shop_view has no initializer and starts false.
     */
    private static boolean normal_view=true;
    private static boolean parking_time_view = true;
    private static boolean empty_shop_view;
    private static boolean show_store_names = true;
    private int startY;
    private float drawing_startY = 0;
    private float drawing_endX = 0;
    private float drawing_endY = 0;

    private int endX;
    private int endY;
    private int repeat;

    private static int subscript;
    private int x_range;
    private int y_range;

    private int onclick_Xvalue;
    private int onclick_Yvalue;

    private int last_unchained_shop;
    private boolean cut_enabled;
    private boolean paste_enabled;

    private boolean show_pencil_button;

    private String last_sweep_button;
    private String last_diagonal_button;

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

    private static Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static Paint small_text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static Paint diagonal_text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static Paint diagonal_text_large = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static Paint button_list = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static Paint warning_text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static Paint large_bold = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static Paint button_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private static int shop_entry_selected = -1;
    private static int current_shop_index = -1;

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

/**
 * Resets all view modes, drawing functions and selections to their defaults, and empties the shop,
 * perimeter, category, escalator and drawable lists.
 */
public static void init_all()
{
	Map_view.init_categories();
	Map_view.init_escalators();
	init_shop_data();
	init_perimeter_info();
	init_text_sizes();
	init_icon_size();
	drawable_id.clear();
	drawable_id_bitmap.clear();
	local_testing_interval = 5;
	sense_distance = 500;
	// Millimetre scales measure ten times finer, so the sensing radius is scaled to match: 500
	// becomes 5000.
	if(MallScoutActivity.scale_in_mm== true)
		sense_distance = sense_distance*10;
	warning_text.setColor(Color.RED);
	default_scale =  MallScoutActivity.default_scale;
	site_map_option = false;
	// site_map is a one-shot request. If it was set before this call, the map opens with the site
	// scale and the site-map title, and the flag is then cleared at once, so the next init_all
	// falls back to the normal floor scale unless the caller sets it again.
	if(site_map == true)
		{
		site_map_option = true;
		default_scale =  MallScoutActivity.default_site_scale;
		}
	site_map = false;
	unit_of_measure = "M";
	// Only F or Y replace the default M. An empty or unknown setting keeps M.
	if(MallScoutActivity.UNIT_OF_MEASURE.length() > 0)
		{
		if(MallScoutActivity.UNIT_OF_MEASURE.equals("F") || MallScoutActivity.UNIT_OF_MEASURE.equals("Y"))
			unit_of_measure =  MallScoutActivity.UNIT_OF_MEASURE;
		}
	// Offsets follow the screen width with integer division. A width of 1080 gives a margin of 10
	// and a horizontal offset of 32 (32.4 truncated).
	margin_offset = MallScoutActivity.screen_width/100;
	horizontal_offset = MallScoutActivity.screen_width*3/100;
	normal_view = true;
	walking_view=false;
	shading_areas_view=false;
	parking_time_view=true;
	categories_view=false;
	shop_number_view=false;
	adjust_text_size_view=false;
	adjust_icon_size_view=false;
	adjust_map_scale_view=false;
	sweep_view=false;
	
	rectangle_function_enabled=false;
	point_drawing_function_enabled=false;
	arc_function_enabled=false;
	sweep_enabled = false;
	geotag_mode = false;
	
	function_list_view=false;
	colour_list_view=false;
	help_list_view=false;
	geotag_view=false;
	empty_shop_view=false;
	endline_at_start=false;
	endline_at_end=false;
	help_screen_number = 0;
	// Entity types O and T open with shop numbers shown instead of names.
	if(MallScoutActivity.entity_type.equals("O") || MallScoutActivity.entity_type.equals("T"))
		shop_number_view=true;
	rotation_angle=0;
	move_rowid = -1;
	cut_rowid = -1;
	shop_entry_double_clicked = -1;
	point_shape_id = -1;
	// The category search row id is taken over from Mall_sections_list and reset there to -1, so a
	// search chosen on the list screen applies to one map opening only.
	category_search_rowid =  Mall_sections_list.category_search_rowid;
	Mall_sections_list.category_search_rowid = -1;
	distance_unit_on_map = "M";
	if(MallScoutActivity.SHOW_DISTANCE != null)
		distance_unit_on_map = MallScoutActivity.SHOW_DISTANCE;
	// A null setting, or any value other than M, F, Y or T, falls back to M.
	if(!distance_unit_on_map.equals("M") && !distance_unit_on_map.equals("F") && !distance_unit_on_map.equals("Y") && !distance_unit_on_map.equals("T"))
		distance_unit_on_map = "M";
	// The escalators of a previously computed route are dropped so they are not drawn on the new
	// map.
	Mall_gather.path_final_list_escalators.clear();
	perimeter_colour = Color.LTGRAY;
	if(MallScoutActivity.BACKGROUND_COLOR.equals("C"))
	{
		button_blue_colour = Color.BLUE;
		argb_cyan[0] = 64;
		argb_cyan[1] = 169;
		argb_cyan[2] = 167;
		argb_cyan[3] = 214;
	}
	if(MallScoutActivity.BACKGROUND_COLOR.equals("L"))
	{
		argb_gray[0] = 64;
		argb_gray[1] = 171;
		argb_gray[2] = 177;
		argb_gray[3] = 173;
		perimeter_colour = Color.DKGRAY;
	}
	if(MallScoutActivity.BACKGROUND_COLOR.equals("G"))
	{
	button_green_colour = Color.argb(255, 255, 128,0);
	}
	if(MallScoutActivity.BACKGROUND_COLOR.equals("Y"))
	{
		argb_orange[0] = 64;
		argb_orange[1] = 250;
		argb_orange[2] = 134;
		argb_orange[3] = 0;
	}
	
	if(MallScoutActivity.BACKGROUND_COLOR.equals("W"))
	{
		argb_white[0] = 64;
		argb_white[1] = 128;
		argb_white[2] = 128;
		argb_white[3] = 0;
	}
	if(MallScoutActivity.BACKGROUND_COLOR.equals("M"))
	{
		argb_cream[0] = 64;
		argb_cream[1] = 244;
		argb_cream[2] = 163;
		argb_cream[3] = 128;
	}
	if(MallScoutActivity.BACKGROUND_COLOR.equals("P"))
	{
		argb_pink[0] = 64;
		argb_pink[1] = 242;
		argb_pink[2] = 149;
		argb_pink[3] = 253;
	}
	// Indexes 1 to 3 of the chosen array go to Color.argb as red, green and blue at full opacity.
	// With "C" the button takes the cream components. Every other background uses argb_button1.
	// Each colour branch above only overwrites its own array, so the other arrays keep whatever
	// values they already had.
	if(MallScoutActivity.BACKGROUND_COLOR.equals("C"))
		button_paint.setColor(Color.argb(255, argb_cream[1], argb_cream[2], argb_cream[3]));
	else
	button_paint.setColor(Color.argb(255, argb_button1[1], argb_button1[2], argb_button1[3]));
}




private static void init_categories() {
	
	Categories_names.clear();
	Categories_rowid.clear();
	Categories_iconid.clear();
	
}

private static void init_escalators() {
	Escalator_list_names.clear();
	Escalator_list_floor.clear();
	Escalator_list_building.clear();
	Escalator_list_rowid.clear();
	Escalator_list_sectionid.clear();
	Escalator_list_category.clear();
	Escalator_list_X.clear();
	Escalator_list_Y.clear();
}

private static void init_shop_data() {
	
	
	Draw_shop_name.clear();
	Draw_shop_number.clear();
	Draw_shop_category.clear();
	Draw_shop_rowid.clear();
	Draw_origin_rowid.clear();
	Draw_LR.clear();
	Draw_distance.clear();
	Draw_distance_bearing.clear();
	Draw_x.clear();
	Draw_y.clear();
	Draw_done.clear();
	Draw_orgx.clear();
	Draw_orgy.clear();
	Draw_orientation.clear();
	Draw_latitude.clear();
	Draw_longitude.clear();
	Draw_altitude.clear();
	Draw_display.clear();
	Draw_text_align.clear();
	Draw_text_colour.clear();
	Draw_special_message.clear();
}
/**
 * Draw, walk and shading perimeters are each kept as parallel lists indexed by the same row. All
 * of them are cleared together so their lengths stay equal.
 */
private static void init_perimeter_info() {
	
	
	Draw_perimeter_startX.clear(); 	
	Draw_perimeter_startY.clear();   	
	Draw_perimeter_endX.clear();	
	Draw_perimeter_endY.clear();		
	Draw_perimeter_repeat.clear();   
	Draw_perimeter_nextSindex.clear();	
	Draw_perimeter_nextSpoint.clear();   	
	Draw_perimeter_nextEindex.clear();	
	Draw_perimeter_nextEpoint.clear();	
	Draw_perimeter_subtype.clear();
	Draw_perimeter_circleIndex.clear();
	Walk_perimeter_startX.clear(); 	
	Walk_perimeter_startY.clear();   	
	Walk_perimeter_endX.clear();	
	Walk_perimeter_endY.clear();		
	Walk_perimeter_repeat.clear();   
	Walk_perimeter_nextSindex.clear();	
	Walk_perimeter_nextSpoint.clear();   	
	Walk_perimeter_nextEindex.clear();	
	Walk_perimeter_nextEpoint.clear();	
	Walk_perimeter_subtype.clear();
	Walk_perimeter_circleIndex.clear();
	Shading_perimeter_startX.clear(); 	
	Shading_perimeter_startY.clear();   	
	Shading_perimeter_endX.clear();	
	Shading_perimeter_endY.clear();		
	Shading_perimeter_repeat.clear();   
	Shading_perimeter_nextSindex.clear();	
	Shading_perimeter_nextSpoint.clear();   	
	Shading_perimeter_nextEindex.clear();	
	Shading_perimeter_nextEpoint.clear();	
	Shading_perimeter_circleIndex.clear();
	Shading_perimeter_subtype.clear();
	Shading_rectangle_startX.clear();	
	Shading_rectangle_startY.clear();
	Shading_rectangle_endX.clear();	
	Shading_rectangle_endY.clear();	
	Shading_rectangle_incrementX.clear();	
	Shading_rectangle_incrementY.clear();
	Shading_rectangle_colour.clear();
	Shading_rectangle_subtype.clear();
}




	/**
	 * Reloads the categories, records the row id of each navigation category by its icon id, then
	 * collects every shop in those categories into the parallel Escalator_list_* lists.
	 */
	public static void extract_escalators()
	{
		init_categories();
		//GET OVERALL CATEGORIES
		//retrieve a listing of all categories types in database
		int int_value1 = 0;
		int int_value2 = 0; 
		int int_value3 = 0;
		String str_value1;
		int category_iconid = 0;
		int category_rowid = 0;		
		Cursor categories_list_cursor = MallScoutActivity.mDbHelper.fetch_categories_list ((int) MallScoutActivity.MALLH_ROWID_LONG);
		if (categories_list_cursor != null) {
    		// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop adds nothing.
    		categories_list_cursor.moveToFirst();
    		
            while (categories_list_cursor.isAfterLast() == false) {
                //get values within loop
            	str_value1 = categories_list_cursor.getString(categories_list_cursor.getColumnIndexOrThrow("mallc_description"));
            	Categories_names.add(str_value1);
            	category_rowid = (int) categories_list_cursor.getInt(0);
            	category_iconid =  (int) categories_list_cursor.getInt(categories_list_cursor.getColumnIndexOrThrow("mallc_iconid"));
            	Categories_rowid.add(category_rowid);
            	Categories_iconid.add(category_iconid);
            	// An icon id with no entry in the database leaves the matching row id at its
            	// previous value.
            	if(category_iconid ==  3)
            		escalator_rowid = category_rowid;
            	if(category_iconid ==  33)
            		escalator_up_rowid = category_rowid;
            	if(category_iconid ==  4)
            		escalator_down_rowid = category_rowid;
            	if(category_iconid ==  2)
            		escalator_end_rowid = category_rowid;
            	if(category_iconid ==  6)
            		stairs_rowid = category_rowid;
            	if(category_iconid ==  5)
            		lift_rowid = category_rowid;
            	if(category_iconid ==  12)
            		exit_rowid = category_rowid;
            	if(category_iconid ==  8)
            		exit_street_rowid = category_rowid;
            	if(category_iconid ==  13)
            		exit_metro_rowid = category_rowid;
            	if(category_iconid ==  9)
            		exit_park_rowid = category_rowid;
            	if(category_iconid ==  24)
            		floor_switch_rowid = category_rowid;
            	if(category_iconid ==  34)
            		floor_switch_end_rowid = category_rowid;
            	if(category_iconid ==  23)
            		bank_and_atm_rowid = category_rowid;
            	if(category_iconid ==  19)
            		atm_rowid = category_rowid;
            	if(category_iconid ==  1)
            		toilets_rowid = category_rowid;
            	if(category_iconid ==  28)
            		toilets_baby_changing_rowid = category_rowid;
            	if(category_iconid ==  29)
            		toilets_full_rowid = category_rowid;
            	if(category_iconid ==  30)
            		toilets_ladies_rowid = category_rowid;
            	if(category_iconid ==  31)
            		toilets_ladies_babies_rowid = category_rowid;
            	if(category_iconid ==  32)
            		toilets_men_rowid = category_rowid;

            		              		              	
            	categories_list_cursor.moveToNext();
    	    }
               
		}
        categories_list_cursor.close();
		
		//get all records and keep only those in navigation categories
		Cursor SQL_item_list = MallScoutActivity.mDbHelper.get_shoplist_all(MallScoutActivity.MALLH_ROWID_LONG, " ");
        
    	SQL_item_list.moveToFirst();
    	String escalator_exit_item = "N";
    	// The lists are emptied before the scan so repeated calls do not duplicate entries.
    	init_escalators();
    	
        while (SQL_item_list.isAfterLast() == false) {
        	int category = SQL_item_list.getInt(SQL_item_list.getColumnIndexOrThrow("mallg_shop_category"));
        	
        	// Items with category 0 or below are never treated as navigation points.
        	if(category > 0)
        		{
        		 escalator_exit_item = "N";
        		 
        		if(category == escalator_up_rowid)
        				escalator_exit_item = "Y";
        		if(category == escalator_down_rowid)
    				escalator_exit_item = "Y";
        		if(category == escalator_rowid)
    				escalator_exit_item = "Y";
        		if(category == escalator_end_rowid)
    				escalator_exit_item = "Y";
        		if(category == stairs_rowid)
    				escalator_exit_item = "Y";
        		if(category == lift_rowid)
    				escalator_exit_item = "Y"; 
        		if(category == floor_switch_end_rowid)
    				escalator_exit_item = "Y"; 
        		if(category == floor_switch_rowid)
    				escalator_exit_item = "Y"; 
        		if(category == exit_rowid)
    				escalator_exit_item = "Y"; 
        		if(category == exit_metro_rowid)
    				escalator_exit_item = "Y"; 
        		if(category == exit_park_rowid)
    				escalator_exit_item = "Y";
        		if(category == exit_street_rowid)
    				escalator_exit_item = "Y";    		
        		     		 
        		// All Escalator_list_* lists get exactly one add per match, which keeps them
        		// aligned by index.
        		if(escalator_exit_item.equals("Y"))
        		{
        			Escalator_list_rowid.add(SQL_item_list.getInt(0));
        			Escalator_list_names.add(SQL_item_list.getString(SQL_item_list.getColumnIndexOrThrow("mallg_shop_name")));
        	    	int_value1 = SQL_item_list.getInt(SQL_item_list.getColumnIndexOrThrow("mallg_parent_id"));
        	    	Escalator_list_sectionid.add(int_value1);
        	    	Escalator_list_category.add(category);
        	    	Escalator_list_X.add(int_value2);
        	    	Escalator_list_Y.add(int_value3);
        	    	
        	    	// get_floor_name also writes the static building_name, and the next add reads
        	    	// it, so these two lines must stay together and in this order. An unknown
        	    	// section gives " " for both floor and building.
        	    	str_value1 = get_floor_name(int_value1);
        			Escalator_list_floor.add(str_value1);
        			Escalator_list_building.add(building_name);
        			
        		}
        	}
        	SQL_item_list.moveToNext();
        }
	
		
		SQL_item_list.close();
		
		
	}

/**
 * Looks up a floor by section row id in the parallel Floor_* lists. It returns the floor name and
 * leaves the building name in building_name. When the id is not found, both are " ".
 */
private static String get_floor_name(int bunit) {
	
	String floor_name = " ";
	int index;
	building_name = " ";
	index = Mall_sections_list.Floor_rowid.indexOf(bunit);
	if(index >= 0)
		{
		floor_name = Mall_sections_list.Floor_names.get(index);
		building_name = Mall_sections_list.Floor_building_names.get(index);
		}
	return(floor_name);
}

public static void extract_floor()
{
	String temp_text = MallScoutActivity.MALL_NAME;
	if(Mall_floor_mapout.floor_description != null)
	{
		if(site_map_option == true)
			Mall_floor_mapout.floor_description.setText("Site map");
		else
		{
		// The title is built as mall.building.floor, and the building part is dropped when it is "
		// ". For example, mall "A", building "B" and floor "1" give "A.B.1", while no building
		// gives "A.1".
		if(!(Mall_sections_list.Floor_building_names.get(Mall_sections_list.Floor_curentry).equals(" ")))
			temp_text = temp_text.concat(".").concat(Mall_sections_list.Floor_building_names.get(Mall_sections_list.Floor_curentry));
		temp_text = temp_text.concat(".").concat(Mall_sections_list.Floor_names.get(Mall_sections_list.Floor_curentry));

		Mall_floor_mapout.floor_description.setText(temp_text);
		}
	}
	// A default_scale of 0 means no scale is set yet, so it is restored from the activity, using
	// the site scale when in site-map mode.
	if(default_scale == 0)
		{
		default_scale =  MallScoutActivity.default_scale;
		if(site_map_option == true)
			default_scale =  MallScoutActivity.default_site_scale;
		}
	// While a move is pending (move_rowid >= 0), the selected shop is kept so the move can finish
	// after the floor reloads.
	if(move_rowid < 0)
		shop_entry_selected = -1;
	
	current_rectangle_entry = -1;
	current_point_to_point_entry = -1;
	point_to_point_closing_entry = -1;
	extract_shop_items();
	Base_x = Bottom_left_x-Mall_floor_mapout.BUFFER_AXIS;
	Base_y = Bottom_left_y-Mall_floor_mapout.BUFFER_AXIS;
	magnifier = 0;
	// Perimeter rows must be loaded before calculate_nextindex runs over each of the three sets.
	// Each call gets the parallel lists of one set plus its own tag.
	extract_perimeter_info();
	calculate_nextindex(  Draw_perimeter_startX , Draw_perimeter_startY  ,  Draw_perimeter_endX  , Draw_perimeter_endY ,
  	  Draw_perimeter_repeat,  Draw_perimeter_nextSindex  , Draw_perimeter_nextSpoint  , Draw_perimeter_nextEindex  ,
  	  Draw_perimeter_nextEpoint ,  Draw_perimeter_circleIndex, "P");
	calculate_nextindex(  Walk_perimeter_startX , Walk_perimeter_startY  ,  Walk_perimeter_endX  , Walk_perimeter_endY ,
 	  Walk_perimeter_repeat,  Walk_perimeter_nextSindex  , Walk_perimeter_nextSpoint  , Walk_perimeter_nextEindex  ,
 	  Walk_perimeter_nextEpoint ,  Walk_perimeter_circleIndex, "W");
	calculate_nextindex(  Shading_perimeter_startX , Shading_perimeter_startY  ,  Shading_perimeter_endX  ,  Shading_perimeter_endY  ,
	  Shading_perimeter_repeat ,  Shading_perimeter_nextSindex ,  Shading_perimeter_nextSpoint ,  Shading_perimeter_nextEindex ,
	  Shading_perimeter_nextEpoint,  Shading_perimeter_circleIndex, "S"); 
}

    /**
     * When true, the shop and perimeter queries pass 0 in place of the floor rowid.
     */
    private static boolean site_map_option = false;

    /**
     * Divisor for every stored distance and coordinate. It must be set nonzero before any
     * extraction, because at its initial 0 the divisions throw ArithmeticException.
     */
    public static int default_scale = 0;

    /**
     * Copied from the bottom-left of the shop bounds and subtracted from path points, so the
     * lowest, leftmost shop lands at 0.
     */
    private static int Base_x;


    /**
     * Draws the current floor's route as dashed magenta segments with arrowheads, after scaling,
     * rotating, shifting by Base and flipping each point.
     */
    private void extract_path_info(Canvas canvas) {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(direction_path_colour);
        paint.setStrokeWidth(12);
        paint.setPathEffect(new  DashPathEffect(new float[]{4,4,4,4}, 1));

        int floor_pathid = Mall_sections_list.Floor_pathid.get(Mall_sections_list.Floor_curentry);
        boolean path_present = false;

        if (floor_pathid > 0) {
            Cursor path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(floor_pathid);

            if (path_Cursor != null) {
                path_Cursor.moveToFirst();
                while (!path_Cursor.isAfterLast()) {
                    path_present = true;
                    int floor_rowid = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_floor_rowid"));
                    int startX = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_startx")) / default_scale;
                    int startY = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_starty")) / default_scale;
                    int endX = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_endx")) / default_scale;
                    int endY = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_endy")) / default_scale;

                    // Rotate the segment, shift it to the map base and flip y for screen coordinates
                    if (rotation_angle == 90) {
                        // A turn of 90 maps (x,y) to (-y,x), so (10,0) becomes (0,10); 270 maps it
                        // to (y,-x). This matches the rotation applied to shop positions.
                        int swap = startX;
                        startX = startY * -1;
                        startY = swap;
                        swap = endX;
                        endX = endY * -1;
                        endY = swap;
                    }
                    if (rotation_angle == 180) {
                        startX = startX * -1;
                        startY = startY * -1;
                        endX = endX * -1;
                        endY = endY * -1;
                    }
                    if (rotation_angle == 270) {
                        int swap = startX;
                        startX = startY;
                        startY = swap * -1;
                        swap = endX;
                        endX = endY;
                        endY = swap * -1;
                    }
                    startX = startX - Base_x;
                    startY = startY - Base_y;
                    endX = endX - Base_x;
                    endY = endY - Base_y;
                    // Map y grows toward N while canvas y grows downward, so y is mirrored within
                    // the view height.
                    startY = y_screensize - startY;
                    endY = y_screensize - endY;

                    fillArrow(canvas, paint, startX, startY, endX, endY);
                    // Every path record gets an arrow, but only segments on the current floor get
                    // a line.
                    if (floor_rowid == Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry)) {
                        canvas.drawLine(startX, startY, endX, endY, paint);
                    }
                    path_Cursor.moveToNext();
                }
                path_Cursor.close();
            }
        }

        // With no path id, or a path with no records, the shared total distance is reset.
        if (!path_present) {
            Map_view.path_total_distance = 0;
        }
    }


    /**
     * Fills a triangular arrowhead pointing at (x1,y1).
     */
    private void fillArrow(Canvas canvas, Paint paint, float x0, float y0, float x1, float y1){
        // Changes the style and alpha of the caller's paint, so lines drawn after the first arrow
        // are half transparent as well.
        paint.setStyle(Paint.Style.FILL);
        float deltaX = x1 - x0;
        float deltaY = y1 - y0;
        float frac = 0.02F;

        // Arrowhead: the tip sits at the segment end, and the base sits 98% along it, widened by
        // 2% of the length on either side. For (0,0)->(100,0) the corners are (98,-2), (100,0) and
        // (98,2).
        float point_x_1 = x0 + ((1.0F - frac) * deltaX + frac * deltaY);
        float point_y_1 = y0 + ((1.0F - frac) * deltaY - frac * deltaX);
        float point_x_2 = x1;
        float point_y_2 = y1;
        float point_x_3 = x0 + ((1.0F - frac) * deltaX - frac * deltaY);
        float point_y_3 = y0 + ((1.0F - frac) * deltaY + frac * deltaX);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        paint.setAlpha(128);

        path.moveTo(point_x_1, point_y_1);
        path.lineTo(point_x_2, point_y_2);
        path.lineTo(point_x_3, point_y_3);
        path.lineTo(point_x_1, point_y_1);
        path.lineTo(point_x_1, point_y_1);

        canvas.drawPath(path, paint);
        path.reset();
        path.close();
    }


    /**
     * Loads the shop rows for the floor, or for the site map, into the Draw_ lists, then places
     * them and sets Base.
     */
    private static void extract_shop_items() {

        floor_has_gps_co_ordinates = false;
        int x = Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry);

        if (site_map_option) {
            x = 0;
        }

        Cursor SQL_shop_list = MallScoutActivity.mDbHelper.get_shoplist_alpha (x);

        if (SQL_shop_list != null) {

            SQL_shop_list.moveToFirst();
            subscript = 0;
            init_shop_data();
            // Bounds restart at 0 rather than at the first shop. The box therefore always contains
            // the origin, and Bottom_left stays at or below 0.
            Base_x = 0;
            Base_y = 0;
            Top_right_x = 0;
            Top_right_y = 0;
            Bottom_left_x = 0;
            Bottom_left_y = 0;
            Bottom_right_x = 0;
            Bottom_right_y = 0;

            while (!SQL_shop_list.isAfterLast()) {

                shop_rowid = SQL_shop_list.getInt(0);
                shop_name = SQL_shop_list.getString(SQL_shop_list.getColumnIndexOrThrow("mallg_shop_name"));
                shop_origin = SQL_shop_list.getInt(SQL_shop_list.getColumnIndexOrThrow("mallg_sequence"));
                int shop_distance_last_bearing = SQL_shop_list.getInt(SQL_shop_list.getColumnIndexOrThrow("mallg_distance_last_bearing"));
                String shop_distance_lr = SQL_shop_list.getString(SQL_shop_list.getColumnIndexOrThrow("mallg_bearing_lr"));
                int shop_category = SQL_shop_list.getInt(SQL_shop_list.getColumnIndexOrThrow("mallg_shop_category"));
                shop_orientation = SQL_shop_list.getString(SQL_shop_list.getColumnIndexOrThrow("mallg_orientation"));

                // subscript equals the current list size, so add(subscript, …) appends, and all
                // Draw_ lists stay aligned by index.
                Draw_shop_name.add(subscript, shop_name);
                Draw_shop_number.add(subscript, SQL_shop_list.getString(SQL_shop_list.getColumnIndexOrThrow("mallg_shop_number")));
                Draw_shop_rowid.add(subscript, shop_rowid);
                Draw_origin_rowid.add(subscript, shop_origin);
                Draw_distance.add(subscript, SQL_shop_list.getInt(SQL_shop_list.getColumnIndexOrThrow("mallg_distance_last")));
                Draw_distance_bearing.add(subscript, shop_distance_last_bearing);
                Draw_LR.add(subscript, shop_distance_lr);
                Draw_shop_category.add(subscript, shop_category);
                Draw_display.add(subscript, SQL_shop_list.getString(SQL_shop_list.getColumnIndexOrThrow("mallg_display")));
                Draw_special_message.add(subscript, SQL_shop_list.getString(SQL_shop_list.getColumnIndexOrThrow("mallg_special_message")));
                Draw_text_align.add(subscript, SQL_shop_list.getString(SQL_shop_list.getColumnIndexOrThrow("mallg_text_align")));
                Draw_text_colour.add(subscript, SQL_shop_list.getString(SQL_shop_list.getColumnIndexOrThrow("mallg_text_colour")));
                // Only the first letter is kept, so "North" becomes "N", but the four diagonals
                // are kept whole. An empty orientation throws here.
                Draw_orientation.add(subscript, shop_orientation.substring(0,1));
                if (shop_orientation.equals("NE") || shop_orientation.equals("SE") || shop_orientation.equals("SW") || shop_orientation.equals("NW")) {
                    Draw_orientation.set(subscript,shop_orientation);
                }

                float latitude = SQL_shop_list.getFloat(SQL_shop_list.getColumnIndexOrThrow("mallg_actual_latitude"));
                float longitude = SQL_shop_list.getFloat(SQL_shop_list.getColumnIndexOrThrow("mallg_actual_longitude"));
                float altitude = SQL_shop_list.getFloat(SQL_shop_list.getColumnIndexOrThrow("mallg_actual_altitude"));

                Draw_latitude.add(subscript, latitude);
                Draw_longitude.add(subscript, longitude);
                Draw_altitude.add(subscript, altitude);

                // A single shop with a nonzero latitude or longitude marks the whole floor as
                // having GPS data.
                if (latitude != 0 || longitude != 0) {
                    floor_has_gps_co_ordinates = true;
                }

                subscript ++;
                SQL_shop_list.moveToNext();
            }
            SQL_shop_list.close();
        }
        // Runs even when the cursor is null, on whatever the lists already hold.
        work_out_positions();

        // Base is read only after placement, since calculate_xy widens the bounds.
        Base_x = Bottom_left_x;
        Base_y = Bottom_left_y;
    }

    /**
     * Places every shop relative to its origin shop, then applies rotation_angle.
     */
    public static void work_out_positions() {


        subscript = Draw_shop_name.size();

        for (int i = 0; i < subscript ; i ++) {
            // These lists must be empty on entry, so that index i matches the shop lists.
            Draw_x.add(0);
            Draw_y.add(0);
            Draw_orgx.add(0);
            Draw_orgy.add(0);
            Draw_done.add(0);
        }
        
        for (int i = 0; i < subscript; i ++) {
            shop_origin = Draw_origin_rowid.get(i);
            // The root shop anchors the map at (1,1). If several shops match, the last sets
            // root_shop_rowid. If none match, nothing below gets placed.
            if (Draw_shop_name.get(i).equals(MallScoutActivity.ROOT_NAME)) {
                Draw_x.set(i, 1);
                Draw_y.set(i, 1);
                Draw_orgx.set(i, 1);
                Draw_orgy.set(i, 1);
                Draw_done.set(i, 1);
                root_shop_rowid = Draw_shop_rowid.get(i);

            }  
        }

        scale_changed = false;
        for (int i = 0; i < Draw_shop_name.size(); i++) {
            // Unplaced shops whose origin is 0 hang off the root.
            if (Draw_done.get(i).equals(0) && Draw_origin_rowid.get(i).equals(0)) {
                Draw_origin_rowid.set(i,root_shop_rowid);
            }
        }

        boolean something_found = true;

        // Passes repeat until one places nothing. A shop is placed once its origin is placed, in
        // an earlier pass or earlier in the same pass. Shops whose origin chain never reaches the
        // root, through a missing rowid or a cycle, stay at 0,0 with Draw_done 0. Every pass that
        // continues marks at least one more shop done, so the loop ends.
        while (something_found) {
            something_found = false;
            for (int i = 0; i < subscript; i ++) {
                if (Draw_done.get(i).equals(0)){
                    for (int origin = 0; origin < subscript; origin ++) {
                        // With duplicate shop rowids, each placed match is applied in turn and the
                        // last one wins.
                        if (Draw_origin_rowid.get(i).equals(Draw_shop_rowid.get(origin)) && Draw_done.get(origin).equals(1)) {
                            calculate_xy(i, origin);
                            Draw_done.set(i,1);
                            Draw_x.set(i, calculate_x);
                            Draw_y.set(i, calculate_y);
                            Draw_orgx.set(i, calculate_x);
                            Draw_orgy.set(i, calculate_y);
                            something_found = true;
                        }
                    }
                }
            }
        }

        // Apply the map rotation to the original positions
        for (int i = 0; i < Draw_shop_name.size(); i ++) {
            int current_x = Draw_x.get(i);
            int current_y = Draw_y.get(i);
            // Rotation reads the unrotated Draw_orgx and Draw_orgy, so repeated calls don't stack
            // turns. Placement above ran on unrotated values.
            current_x = Draw_orgx.get(i);
            current_y = Draw_orgy.get(i);
            if (rotation_angle == 90) {
                current_x = Draw_orgy.get(i) * -1;
                current_y = Draw_orgx.get(i);
            }
            if (rotation_angle == 180) {
                current_x  = Draw_orgx.get(i) * -1;
                current_y  = Draw_orgy.get(i) * -1;
            }
            if (rotation_angle == 270) {
                current_x = Draw_orgy.get(i);
                current_y = Draw_orgx.get(i) * -1;
            }
            Draw_x.set(i,current_x);
            Draw_y.set(i,current_y);
        }
    }

    /**
     * Sets calculate_x and calculate_y for one shop from its origin's position and widens the
     * bounds.
     */
    private static void calculate_xy(int item_no, int origin) {

        int distance_value = Draw_distance.get(item_no)/default_scale;
        int distance_bearing = Draw_distance_bearing.get(item_no)/default_scale;
        String distance_lr =  Draw_LR.get(item_no);
        int intValue = Draw_distance.get(item_no);

        // Diagonal moves use the leg of a 45-degree right triangle, sqrt(d*d/2) = d/√2. For d =
        // 100 that is sqrt(5000) = 70, then 35 at scale 2. The square is an int, so distances must
        // stay at or below 46340.
        int cateto_distance = (int) Math.sqrt ((intValue * intValue)/2);
        cateto_distance = cateto_distance/default_scale;
        intValue = Draw_distance_bearing.get(item_no);
        int cateto_bearing = (int) Math.sqrt ((intValue * intValue)/2);
        cateto_bearing = cateto_bearing/default_scale;

        // L and R are the shopper's left and right when facing the orientation, with N as +y and E
        // as +x; facing N, L moves toward -x. If the orientation matches none of the eight,
        // calculate_x and calculate_y keep the previous call's values.
        if (Map_view.Draw_orientation.get(item_no).equals(BUTTON_NORTH)) {
            calculate_x = Draw_x.get(origin) ;
            calculate_y = Draw_y.get(origin) + distance_value;
            if (distance_lr.equals("L")) {
                calculate_x = calculate_x - distance_bearing;
            } else {
                calculate_x = calculate_x + distance_bearing;
            }
        }

        if (Map_view.Draw_orientation.get(item_no).equals(BUTTON_WEST)) {
            calculate_x = Draw_x.get(origin) - distance_value;
            calculate_y = Draw_y.get(origin) ;
            if (distance_lr.equals("L")) {
                calculate_y = calculate_y - distance_bearing;
            } else {
                calculate_y = calculate_y + distance_bearing;
            }
        }

        if (Map_view.Draw_orientation.get(item_no).equals(BUTTON_EAST)) {
            calculate_x = Draw_x.get(origin) + distance_value;
            calculate_y = Draw_y.get(origin) ;
            if (distance_lr.equals("L")) {
                calculate_y = calculate_y + distance_bearing;
            } else {
                calculate_y = calculate_y - distance_bearing;
            }
        }

        if (Map_view.Draw_orientation.get(item_no).equals(BUTTON_SOUTH)) {
            calculate_x = Draw_x.get(origin) ;
            calculate_y = Draw_y.get(origin) - distance_value ;
            if (distance_lr.equals("L")) {
                calculate_x = calculate_x + distance_bearing;
            } else {
                calculate_x = calculate_x - distance_bearing;
            }
        }

        if (Map_view.Draw_orientation.get(item_no).equals("NE")) {
            calculate_x = Draw_x.get(origin) + cateto_distance;
            calculate_y = Draw_y.get(origin) + cateto_distance;
            if (distance_lr.equals("L")) {
                calculate_x = calculate_x - cateto_bearing;
                calculate_y = calculate_y + cateto_bearing;
            } else {
                calculate_x = calculate_x  + cateto_bearing;
                calculate_y = calculate_y - cateto_bearing;
            }
        }

        if (Map_view.Draw_orientation.get(item_no).equals("SE")) {
            calculate_x = Draw_x.get(origin) + cateto_distance;
            calculate_y = Draw_y.get(origin) - cateto_distance;
            if (distance_lr.equals("L")) {
                calculate_x = calculate_x + cateto_bearing;
                calculate_y = calculate_y + cateto_bearing;
            } else {
                calculate_x = calculate_x  - cateto_bearing;
                calculate_y = calculate_y - cateto_bearing;
            }
        }

        if (Map_view.Draw_orientation.get(item_no).equals("NW")) {
            calculate_x = Draw_x.get(origin) - cateto_distance;
            calculate_y = Draw_y.get(origin) + cateto_distance;
            if (distance_lr.equals("L")) {
                calculate_x = calculate_x - cateto_bearing;
                calculate_y = calculate_y - cateto_bearing;
            } else {
                calculate_x = calculate_x  + cateto_bearing;
                calculate_y = calculate_y + cateto_bearing;
            }
        }

        if (Map_view.Draw_orientation.get(item_no).equals("SW")) {
            calculate_x = Draw_x.get(origin) - cateto_distance;
            calculate_y = Draw_y.get(origin) - cateto_distance;
            if (distance_lr.equals("L")) {
                calculate_x = calculate_x + cateto_bearing;
                calculate_y = calculate_y - cateto_bearing;
            } else {
                calculate_x = calculate_x  - cateto_bearing;
                calculate_y = calculate_y + cateto_bearing;
            }
        }

        // Bounds are in unrotated map units. Bottom_right_x tracks the same maximum as
        // Top_right_x, and Bottom_right_y the same minimum as Bottom_left_y.
        if (calculate_x < Bottom_left_x) {
            Bottom_left_x = calculate_x;
        }

        if (calculate_y < Bottom_left_y) {
            Bottom_left_y = calculate_y;
        }

        if (calculate_x > Top_right_x) {
            Top_right_x = calculate_x;
        }

        if (calculate_y > Top_right_y) {
            Top_right_y = calculate_y;
        }

        if (calculate_x > Bottom_right_x) {
            Bottom_right_x = calculate_x;
        }

        if (calculate_y < Bottom_right_y) {
            Bottom_right_y = calculate_y;
        }

    }


    /**
     * Sorts perimeter rows into the draw, walk and shading lists by record type, or into
     * rectangles.
     */
    private static void extract_perimeter_info() {

        int x = Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry);

        if (site_map_option) {
            x = 0;
        }

        Cursor perimeterCursor = MallScoutActivity.mDbHelper.get_perimeter_list(x);

        init_perimeter_info();

        if (perimeterCursor != null) {
            perimeterCursor.moveToFirst();
            int SQL_count = perimeterCursor.getCount();
            // Walks the rows by count, with one moveToNext per row.
            for (int i = 0; i < SQL_count; i++) {
                // Rows whose third column is -1 are skipped.
                if (perimeterCursor.getInt(2) != -1) {
                    int rtype = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_record_type"));
                    if (rtype == 0) {
                        extract_perimeter_sub(perimeterCursor, Map_view.Draw_perimeter_startX, Map_view.Draw_perimeter_endX, Map_view.Draw_perimeter_startY, Map_view.Draw_perimeter_endY, Map_view.Draw_perimeter_repeat, Map_view.Draw_perimeter_subtype, "P", rtype);
                    }
                    if (rtype == 1) {
                        extract_perimeter_sub(perimeterCursor, Map_view.Walk_perimeter_startX, Map_view.Walk_perimeter_endX, Map_view.Walk_perimeter_startY, Map_view.Walk_perimeter_endY, Map_view.Walk_perimeter_repeat, Map_view.Walk_perimeter_subtype, "W", rtype);
                    }
                    if (rtype == 2) {
                        extract_perimeter_sub(perimeterCursor, Map_view.Shading_perimeter_startX, Map_view.Shading_perimeter_endX, Map_view.Shading_perimeter_startY, Map_view.Shading_perimeter_endY, Map_view.Shading_perimeter_repeat, Map_view.Shading_perimeter_subtype, "S", rtype);
                    }
                    // Type 3 builds a rectangle, with the mallp_repeat column serving as the x
                    // increment. Types outside 0–3 are ignored.
                    if (rtype == 3) {
                        int startX = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_startX"));
                        int startY = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_startY"));
                        int endX = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_endX"));
                        int endY = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_endY"));
                        int incrementX = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_repeat"));
                        int incrementY = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_incrementY"));
                        int colour = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_colour"));
                        int subtype = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_subtype"));
                        create_rectangle(startX, startY, endX, endY, incrementX, incrementY, colour, subtype);
                    }
                }
                perimeterCursor.moveToNext();
            }
            perimeterCursor.close();
        }
    }

    private static int create_rectangle(int startX, int startY, int endX, int endY
            , int incrementX, int incrementY, int colour, int subtype) {
        Shading_rectangle_startX.add(startX);
        Shading_rectangle_startY.add(startY);
        Shading_rectangle_endX.add(endX);
        Shading_rectangle_endY.add(endY);
        Shading_rectangle_incrementX.add(incrementX);
        Shading_rectangle_incrementY.add(incrementY);
        Shading_rectangle_colour.add(colour);
        Shading_rectangle_subtype.add(subtype);

        return Shading_rectangle_startX.size() - 1;
    }


    // add an entry at a given point, adding in the array at position, if = -1 just add at the end of the array
    private static int add_shading_entry(int point) {

        int p = point;
        if (point == -1) p = Shading_perimeter_startX.size();

        Shading_perimeter_startX.add(p, 0);
        Shading_perimeter_startY.add(p, 0);
        Shading_perimeter_endX.add(p, 0);
        Shading_perimeter_endY.add(p, 0);
        Shading_perimeter_repeat.add(p, 0);
        // Shading links start at -1 here, while add_a_line starts Walk and Draw links at 0.
        Shading_perimeter_nextSindex.add(p, -1);
        Shading_perimeter_nextSpoint.add(p, " ");
        Shading_perimeter_nextEindex.add(p, -1);
        Shading_perimeter_nextEpoint.add(p, " ");
        Shading_perimeter_circleIndex.add(p, 0);
        Shading_perimeter_subtype.add(p, 0);

        // This is always the last slot, which is the new entry only when appending with -1. An
        // insert at an earlier point shifts later entries up by one.
        return Shading_perimeter_startX.size() - 1;
    }


    /**
     * Reads only the row the cursor is on, so the caller must position it first. Parameters arrive
     * as startX, endX, startY, endY, and they must be the lists belonging to type, because
     * add_a_line grows that table's lists and the returned index is used on these.
     */
    private static void extract_perimeter_sub(Cursor cursor, ArrayList<Integer> startX, ArrayList<Integer> endX
            , ArrayList<Integer> startY, ArrayList<Integer> endY, ArrayList<Integer> repeat
            , ArrayList<Integer> subtype, String type, int rtype) {

        int index = 0;
        int last_index = 0;
        boolean line_deleted = false;

        int p_subtype = 0;

        index = add_a_line(type);
        p_subtype = cursor.getInt(cursor.getColumnIndexOrThrow("mallp_subtype"));


        startX.set(index, cursor.getInt(cursor.getColumnIndexOrThrow("mallp_startX")));
        startY.set(index, cursor.getInt(cursor.getColumnIndexOrThrow("mallp_startY")));
        endX.set(index, cursor.getInt(cursor.getColumnIndexOrThrow("mallp_endX")));
        endY.set(index, cursor.getInt(cursor.getColumnIndexOrThrow("mallp_endY")));
        repeat.set(index, cursor.getInt(cursor.getColumnIndexOrThrow("mallp_repeat")));
        subtype.set(index, p_subtype);


        last_index = startX.size() - 1;


        // A row whose four coordinates are all 0 is dropped straight away, so after this
        // last_index points at the entry before it.
        if (startX.get(last_index).equals(0) && startY.get(last_index).equals(0)
                && endX.get(last_index).equals(0) && endY.get(last_index).equals(0)) {
            remove_a_line(type, last_index);
            line_deleted = true;
        }

        last_index = startX.size() - 1;

        // if there is a lock line without existing second point, add X=y=border
        if (rtype != 2) {// if it's a reading mode: no perimeter adjustments
            if (!repeat.get(last_index).equals(0) && endX.get(last_index).equals(0)
                    && endY.get(last_index).equals(0)) {
                endX.set(last_index, default_scale);
                endY.set(last_index, default_scale);
                repeat.set(last_index, 7);
            }
        }

        // compare the new entry with the previous one for a gap on the same vertical or horizontal axis
        if (last_index > 1) {
            if (repeat.get(last_index).equals(0) && repeat.get(last_index - 1).equals(0)) {// only for permanent lines, 0=solid, 1=dotted, recess

                if (is_line_vertical(last_index - 1, type) &&
                        startX.get(last_index - 1).equals(startX.get(last_index))
                        && startX.get(last_index - 1).equals(endX.get(last_index))
                        && !endY.get(last_index - 1).equals(startY.get(last_index))) {
                    endY.get(last_index - 1).intValue();
                    startY.get(last_index).intValue();
                }

                if (is_line_horizontal(last_index - 1, type)
                        && startY.get(last_index - 1).equals(startY.get(last_index))
                        && startY.get(last_index - 1).equals(endY.get(last_index))
                        && !endX.get(last_index - 1).equals(startX.get(last_index))) {
                    endX.get(last_index - 1).intValue();
                    startX.get(last_index).intValue();
                }
            }
        }

    }



    /**
     * Only "W", "S" and "P" add a row. Any other type adds nothing and returns 0.
     */
    private static int add_a_line(String perimeter_type) {
        int index = 0;

        if (perimeter_type.equals("W")) {
            Walk_perimeter_startX.add((Integer) 0);
            Walk_perimeter_startY.add((Integer) 0);
            Walk_perimeter_endX.add((Integer) 0);
            Walk_perimeter_endY.add((Integer) 0);
            Walk_perimeter_repeat.add((Integer) 0);
            Walk_perimeter_nextSindex.add((Integer) 0);
            Walk_perimeter_nextSpoint.add(" ");
            Walk_perimeter_nextEindex.add((Integer) 0);
            Walk_perimeter_nextEpoint.add(" ");
            Walk_perimeter_circleIndex.add((Integer) 0);
            Walk_perimeter_subtype.add((Integer) 0);
            index = Walk_perimeter_startX.size() - 1;
        }

        if (perimeter_type.equals("S")) {
            index = add_shading_entry(-1);
        }

        if (perimeter_type.equals("P")) {
            Draw_perimeter_startX.add((Integer) 0);
            Draw_perimeter_startY.add((Integer) 0);
            Draw_perimeter_endX.add((Integer) 0);
            Draw_perimeter_endY.add((Integer) 0);
            Draw_perimeter_repeat.add((Integer) 0);
            Draw_perimeter_nextSindex.add((Integer) 0);
            Draw_perimeter_nextSpoint.add(" ");
            Draw_perimeter_nextEindex.add((Integer) 0);
            Draw_perimeter_nextEpoint.add(" ");
            Draw_perimeter_circleIndex.add((Integer) 0);
            Draw_perimeter_subtype.add((Integer) 0);
            index = Draw_perimeter_startX.size() - 1;
        }


        return index;

    }


    /**
     * Called when the translation matrix should be animated
     */
    public void onAnimateMove(float dx, float dy, long duration) {

        animateStart = new Matrix(translate);
        // The overshoot curve carries the move past its target before settling back onto it.
        animateInterpolator = new OvershootInterpolator();
        startTime = System.currentTimeMillis();
        endTime = startTime + duration;
        totalAnimDx = dx;
        totalAnimDy = dy;
        post(new Runnable() {
            public void run() {

                onAnimateStep();
            }
        });
    }


    /**
     * Incrementally increases the translation animation
     */
    private void onAnimateStep() {
        long curTime = System.currentTimeMillis();
        float percentTime = (float) (curTime - startTime)
                / (endTime - startTime);
        float percentDistance = animateInterpolator
                .getInterpolation(percentTime);
        float curDx = percentDistance * totalAnimDx;
        float curDy = percentDistance * totalAnimDy;
        // Each step restarts from the matrix saved at the start and applies the full interpolated
        // offset, so offsets never pile up between frames.
        translate.set(animateStart);

        onMove(curDx, curDy);
        // Steps repost themselves until the first frame at or past the end time, so the last frame
        // is drawn with percentTime >= 1.
        if (percentTime < 1.0f) {
            post(new Runnable() {
                public void run() {
                    onAnimateStep();
                }
            });
        }
    }


    public void onMove(float dx, float dy) {

        // Adds to the current translation, unlike onResetLocation, which clears it.
        translate.postTranslate(dx, dy);

        invalidate();
    }


    /**
     * Called when user return back to the first translation matrix
     */
    public void onResetLocation() {

        Log.i("Map_view", "onResetLocation");
        translate.reset();
        invalidate();
    }


    private void zoom_control1(final String button_selected, final int speed) {

        if (button_selected.equals(BUTTON_ZOOMIN) || button_selected.equals(BUTTON_ZOOMOUT)) {
            scale_changed = true;

            pencil_enabled = false;

            final int old_scale = default_scale;
            final float text_increment = MallScoutActivity.DEFAULT_TEXT_SIZE / 10;
            if (button_selected.equals(BUTTON_ZOOMIN)) {
                // A smaller scale means fewer mm or cm per pixel, so zooming in lowers it, never
                // below 1. magnifier grows only while the scale stays above 1.
                default_scale = default_scale - speed;
                if (default_scale < 1) default_scale = 1;
                if (default_scale > 1) magnifier = magnifier + speed;

                final int y = (int) (MallScoutActivity.DEFAULT_TEXT_SIZE - diagonal_text.getTextSize());
                // Text grows only while diagonal_text is 1 to 10 units below DEFAULT_TEXT_SIZE,
                // which caps growth at about the default size. With a default of 30, each step
                // adds 3.
                if (y < 11 && y > 0) {            // change font size if within 1 and 10 numbers
                    mPaint.setTextSize(mPaint.getTextSize() + text_increment);
                    diagonal_text.setTextSize(diagonal_text.getTextSize() + text_increment);
                    diagonal_text_large.setTextSize(diagonal_text_large.getTextSize() + text_increment);
                    button_list.setTextSize(button_list.getTextSize() + text_increment);

                    large_bold.setTextSize(large_bold.getTextSize() + text_increment);
                }

            } else {// zoom out

                magnifier = magnifier - speed;
                if (magnifier < 0) magnifier = 0;
                default_scale = default_scale + speed;
                mPaint.setTextSize(mPaint.getTextSize() - text_increment);// reduce text size no matter if magnifiers
                diagonal_text.setTextSize(diagonal_text.getTextSize() - text_increment);
                diagonal_text_large.setTextSize(diagonal_text_large.getTextSize() - text_increment);
                button_list.setTextSize(button_list.getTextSize() - text_increment);
                // Bold text shrinks only while it is above half its original size.
                final int x = org_large_bold_size / 2;
                if (large_bold.getTextSize() > (x))
                    large_bold.setTextSize(large_bold.getTextSize() - text_increment);

            }

            final Formatter display_X = new Formatter();
            display_X.format("%d", default_scale);
            final String aa = display_X.toString();
            display_X.close();
            user_message = "new scale: ".concat(aa);

            if (MallScoutActivity.scale_in_mm) user_message = user_message.concat(" mm/pixel");
            else user_message = user_message.concat(" cm/pixel");
            // At scale 1 this message replaces the scale readout.
            if (button_selected.equals(BUTTON_ZOOMIN) && (default_scale == 1))
                user_message = "MAXIMUM SCALE REACHED";

            // change also the point of view origin
            point_of_view_x = point_of_view_x * old_scale / default_scale;
            point_of_view_y = point_of_view_y * old_scale / default_scale;


            // disable drawing mode
            if (magnifier != 0) {
                draw_mode = " ";
                pencil_enabled = false;
            }


            // Measured against the activity's default scale, not the previous scale, so repeated
            // zooms do not compound. Activity scale 10 and current 12 give 20.
            final int percent_change = ((default_scale - MallScoutActivity.default_scale) * 100) / MallScoutActivity.default_scale;

            // The floor is reloaded before distances are rescaled, so the loop works on the values
            // extract_floor leaves behind.
            extract_floor();

            for (int i = 0; i < Draw_shop_name.size(); i++) {
                // A distance of 500 at a 20 percent change becomes 500 - 100 = 400, and integer
                // division drops any fraction. Both distance lists need an entry for every shop
                // name.
                Draw_distance.set(i, Draw_distance.get(i) - (Draw_distance.get(i) * percent_change) / 100);
                Draw_distance_bearing.set(i, Draw_distance_bearing.get(i) - (Draw_distance_bearing.get(i) * percent_change) / 100);
            }


        }
    }

	private boolean advert_original_size = true;  // when advert is opened, full size is used
	
	private int button_line0;
	private int button_line2;
	private int button_line3;
	private int button_line4; 

	// start and end of the selected perimeter line
	private int startX = 0;

	// performed paste operation
	private boolean paste_operation_performed = false;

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

    private void draw_floor_list(Canvas canvas)
    {
        int y_co_ordinate = line_spacing;
        for(int i=0;i<Mall_sections_list.Floor_names.size();i++) {
            String floor_name = Mall_sections_list.Floor_names.get(i);
            boolean select_floor = true;
            // with a lift selected, only floors that lift reaches are listed
            if(!current_lift_name.equals(" ")) {
                select_floor= false;
                for (int j = 0; j < Escalator_list_names.size(); j++) {
                    // Names and section ids are parallel, so j indexes the same escalator in both.
                    if (Escalator_list_names.get(j).equals(current_lift_name) && Escalator_list_sectionid.get(j).equals(Mall_sections_list.Floor_rowid.get(i))) {
                        select_floor = true;
                    }
                }
            }
            if(Mall_sections_list.multiple_buildings)
            {
                floor_name = Mall_sections_list.Floor_building_names.get(i).concat("(").concat(floor_name).concat(")");

            }
            if(select_floor)
            {
                canvas.drawText(floor_name, 10,y_co_ordinate, diagonal_text);
                // Only drawn floors advance y, so skipped floors leave no gap.
                y_co_ordinate+=line_spacing;
            }
        }
    }
    private Bitmap get_bitmap(int graphic_file)
    {
        Bitmap image = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the size, allocates no pixels and returns null.
        options.inJustDecodeBounds = true;
        try {
            image = BitmapFactory.decodeResource(getResources(), graphic_file, options);
        }catch(java.lang.OutOfMemoryError e) {Log.e("Map_view", "A. out of memory error while decoding bitmap:" + e);}
        int imageWidth = options.outWidth;
        int sampleSize = imageWidth / MallScoutActivity.ICON_SIZE;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try {
            image = BitmapFactory.decodeResource(getResources(), graphic_file, options);
        }catch(java.lang.OutOfMemoryError e) {Log.e("Map_view", "B. out of memory error while decoding bitmap:" + e);}
        // Null after an out-of-memory error, since the bounds pass also left it null.
        return(image);

    }
    private  Bitmap get_bitmap(int drawable,int width, int height)
    {
        // Both static lists start null and must be created before the first call.
        int x = drawable_id.indexOf(drawable);
        Bitmap b = null;
        if (x >= 0) {
            b = drawable_id_bitmap.get(x);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), drawable, options);
            int imageWidth = options.outWidth;
            // Decodes at a fraction of full size: a 512 px wide image with ICON_SIZE 64 gives 8,
            // about 64 px wide. Images narrower than ICON_SIZE give 0, which the decoder treats as
            // 1.
            int sampleSize = imageWidth / MallScoutActivity.ICON_SIZE;
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), drawable, options);
            try {
                b = Bitmap.createScaledBitmap(bmp, width, width, false);
            }catch(java.lang.OutOfMemoryError e) {Log.e("Map_view", "out of memory error while scaling bitmap:" + e);}
            // The two caches are parallel lists. Add to both together so an index found in one
            // matches the other.
            drawable_id.add(drawable);
            drawable_id_bitmap.add(b);
        }
        return(b);
    }

    /**
     * -1 means there is no earlier draw to compare against.
     */
    private static int last_point_of_view_x = -1, last_point_of_view_y = -1, select_shop_range = 0;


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

   private Bitmap extract_bitmap(int iconid)
    {
	   Bitmap icon_image=null;
	   // A negative resource id means no drawable, and null is returned. Callers must check for
	   // null before drawing.
	   int    resource_id=adapter_shoplist.extract_drawable(iconid);
	   if (resource_id>=0)
		 icon_image=get_bitmap(resource_id);
	  
	  return icon_image;
	}	

    // Reformat the shop square coordinates if image is rotated
	private void rotate_shops()
	{
		int i,current_x,current_y;
 	   
		// Every position is rebuilt from Draw_orgx/Draw_orgy, so repeated calls never add up. An
		// angle other than 0, 90, 180 or 270 leaves Draw_x/Draw_y unchanged. Draw_x, Draw_y,
		// Draw_orgx and Draw_orgy must each have at least Draw_shop_name.size() entries.
		for (i=0; i < Draw_shop_name.size(); i++)	{
 		    current_x=Draw_x.get(i);
 		    current_y=Draw_y.get(i);
        
 		    if (rotation_angle==0) 	{  current_x=Draw_orgx.get(i);
 		                               current_y=Draw_orgy.get(i); }
        
            // Quarter turn: original (10,20) becomes (-20,10). At 180 it becomes (-10,-20), and at
            // 270 it becomes (20,-10).
            if (rotation_angle==90) 	{  current_x=Draw_orgy.get(i) * -1;
                                           current_y=Draw_orgx.get(i); }
                                           
            if (rotation_angle==180) 	{  current_x=Draw_orgx.get(i) * -1;
                                           current_y=Draw_orgy.get(i) * -1; }
                                           
            if (rotation_angle==270) 	{  current_x=Draw_orgy.get(i);
                                           current_y=Draw_orgx.get(i) * -1; }
        
   		 	Draw_x.set(i, current_x);
	        Draw_y.set(i, current_y);
		}
	}
	
	//  Draw the pebble street squares

	private void draw_pebble_street(Canvas canvas)
	{
		int save_point_of_view_x,
	        save_point_of_view_y;
		
   	    // point_of_view_x/y are shared static fields that the grid loop overwrites. They are saved
   	    // here and restored at the end so the rest of the map keeps its viewpoint.
   	    save_point_of_view_x=point_of_view_x;
   	    save_point_of_view_y=point_of_view_y;
		
		int x_square,y_square,x_wsize,y_wsize,x_pos,y_pos,PlusPlus=1;
		boolean visible;

        // Square size and gap set the grid pitch. For example, ICON_pixelsize 40 gives 40-pixel
        // squares with a 4-pixel gap, so the pitch is 44.
        x_square=ICON_pixelsize/PlusPlus;
        y_square=ICON_pixelsize/PlusPlus;
        x_wsize=ICON_pixelsize/10;
        y_wsize=ICON_pixelsize/10;
        // The gap is at least 2 pixels, so each step moves forward even when ICON_pixelsize is 0
        // and the square size is 0. Without this floor the loops would never end.
        if (x_wsize<2) {x_wsize=2;}
        if (y_wsize<2) {y_wsize=2;}
        
		x_pos=0;
		y_pos=0;
		point_of_view_y=Base_y;
		
		// Paint a grid of squares over the points inside a corridor
		while (y_pos < y_screensize)  {
			point_of_view_x=Base_x;
			x_pos=0;
			while (x_pos < x_screensize) {

				visible=point_inside_corridor(point_of_view_x,point_of_view_y);
			    if (visible==true)   {
			    	shape1 = new Path();
			    	shape1.moveTo(point_of_view_x, point_of_view_y);
					shape1.lineTo(point_of_view_x+x_square, point_of_view_y);
					shape1.lineTo(point_of_view_x+x_square, point_of_view_y-y_square);
					shape1.lineTo(point_of_view_x, point_of_view_y-y_square);
					shape1.lineTo(point_of_view_x, point_of_view_y);
					mPaint.setColor(Color.LTGRAY);
					canvas.drawPath(shape1, mPaint);
					shape1.reset();
					shape1.close();
			    }                 
				x_pos=x_pos+x_square+x_wsize;
				point_of_view_x=point_of_view_x+x_square+x_wsize;
			 }
			y_pos=y_pos+y_square+y_wsize;
			// Map y runs opposite to screen rows: each square is drawn upward from
			// point_of_view_y, so the next row starts lower in map units.
			point_of_view_y=point_of_view_y-y_square-y_wsize;
			Log.i("Map_view","pos_x:"+x_pos+",Y:"+y_pos+",screen_x:"+x_screensize+",Y:"+y_screensize);
			} 
   	    point_of_view_x=save_point_of_view_x;
   	    point_of_view_y=save_point_of_view_y;
	 }
	
	// Draw the buttons and their labels
	private void draw_buttons(Canvas canvas,Paint draw_paint)
	{
		Bitmap icon_image=null;
		float  button_padding=x_screensize / 40;
		int    text_start=ICON_pixelsize/4,
	           bitmap_size=(int)(ICON_pixelsize*1.5);
        
        // The top row is split into six equal columns. On a 1080-pixel-wide screen each column is
        // 180 pixels, the padding is 27 and button_horizontal is 153.
        button_horizontal=x_screensize/6-button_padding;
		
        int line0=0;  // Top line position
        
		// Column 0 holds zoom in and column 5 holds zoom out. Columns 1 to 4 hold rotate, reset,
		// design or help, and floor change.
		icon_image=get_bitmap(R.drawable.magnify_plus, bitmap_size, bitmap_size);
		if (icon_image != null) 	
			{ canvas.drawBitmap(icon_image, button_hoffset+x_screensize/6*0,line0, null); }  

		icon_image=get_bitmap(R.drawable.magnify_minus, bitmap_size, bitmap_size);
 	    if (icon_image != null) 	
 	      { canvas.drawBitmap(icon_image, button_hoffset+x_screensize/6*5,line0, null); }  

		if (rotation_angle==0) {icon_image=get_bitmap(R.drawable.rotate, bitmap_size, bitmap_size);}  
		if (rotation_angle==90) {icon_image=get_bitmap(R.drawable.rotate_90, bitmap_size, bitmap_size);}  
		if (rotation_angle==180) {icon_image=get_bitmap(R.drawable.rotate_180, bitmap_size, bitmap_size);}  
		if (rotation_angle==270) {icon_image=get_bitmap(R.drawable.rotate_270, bitmap_size, bitmap_size);}  
		if (icon_image != null) 	
	      { canvas.drawBitmap(icon_image, button_hoffset+x_screensize/6*1,line0, null); }  
		
		icon_image=get_bitmap(R.drawable.reset, bitmap_size, bitmap_size);
	    if (icon_image != null) 	
 	      { canvas.drawBitmap(icon_image, button_hoffset+x_screensize/6*2,line0, null); }
	    
	    if (MallScoutActivity.compilation.equals("MallScout")) {
			if (draw_mode.equals("Y")) {
	  	    	icon_image=get_bitmap(R.drawable.icon_design_green,bitmap_size,bitmap_size);
	  	    	// In design mode the save icon replaces the green design icon once the perimeter
	  	    	// has changed.
	  	    	if (perimeter_modified) {  icon_image=get_bitmap(R.drawable.icon_design_save,bitmap_size,bitmap_size);  } } 
	        else { icon_image=get_bitmap(R.drawable.icon_design_red,bitmap_size,bitmap_size); } }  
		else {  icon_image=get_bitmap(R.drawable.icon_help_green,bitmap_size,bitmap_size); }
		
		if (icon_image != null) 	
			{ canvas.drawBitmap(icon_image, button_hoffset+x_screensize/6*3,line0, null); }
		
   	    icon_image=get_bitmap(R.drawable.floor_change_button, bitmap_size, bitmap_size);
  	    if (icon_image != null) 	
 	      { canvas.drawBitmap(icon_image, button_hoffset+x_screensize/6*4,line0, null); }
	                
	    // The function and find-me buttons, and the return button, appear only outside design and
	    // drawing modes (draw_mode " ").
	    if (draw_mode.equals(" ")) {
	    
  	     if (function_enabled==true)	{icon_image=get_bitmap(R.drawable.function_green, bitmap_size, bitmap_size);  }
	     else {			icon_image=get_bitmap(R.drawable.function_red, bitmap_size, bitmap_size);  } 
	     if (icon_image != null) 	
	  	      { canvas.drawBitmap(icon_image, button_hoffset,(int)(button_line0-button_v_adjust), null); } 
	     canvas.drawText(Mall_floor_mapout.msg_function,text_start+x_screensize/6*0,button_line0+button_vsize-MallScoutActivity.DEFAULT_TEXT_SIZE/2, small_text);   } 
	   
	    // The return button is shown only when there is a floor on the stack to go back to.
	    if (MallScoutActivity.Mall_stack_floor.size()>0 && draw_mode.equals(" ")) {
		   icon_image=get_bitmap(R.drawable.icon_return,bitmap_size,bitmap_size);
		   if (icon_image != null) 	
	  	      { canvas.drawBitmap(icon_image,button_left_offset-button_h_adjust*2,(float)(button_line0-ICON_pixelsize*2.5), null); } }
	    
	    if (MallScoutActivity.gps_active==true && floor_has_gps_co_ordinates==true && draw_mode.equals(" ")) { 
		   icon_image=get_bitmap(R.drawable.find_me_button,bitmap_size,bitmap_size);
		   if (icon_image != null) 	
      		 { canvas.drawBitmap(icon_image, button_hoffset,(int)(button_line1-button_v_adjust), null); } 
		   canvas.drawText(Mall_floor_mapout.msg_findme,text_start+x_screensize/6*0,button_line1+button_vsize-MallScoutActivity.DEFAULT_TEXT_SIZE/2, small_text);  }  
	    
	    // Labels sit on the baseline button_vsize, under the icons of the top row.
	    canvas.drawText(Mall_floor_mapout.msg_rotate,text_start+x_screensize/6*1,button_vsize, small_text);
	    canvas.drawText(Mall_floor_mapout.msg_reset,text_start+x_screensize/6*2,button_vsize, small_text);
	    canvas.drawText(Mall_floor_mapout.msg_floor,text_start+x_screensize/6*4,button_vsize, small_text);
	    
	    if (MallScoutActivity.compilation.equals("MallScout")) { canvas.drawText(Mall_floor_mapout.msg_design,text_start+x_screensize/6*3,button_vsize, small_text); }
	    else  { canvas.drawText(Mall_floor_mapout.msg_help,text_start+x_screensize/6*3,button_vsize, small_text); }
	} 
	
	private void draw_lines(Canvas canvas, Paint draw_paint)
	{   int i; 

		for (i=0;i < Draw_perimeter_startX.size(); i++) { 
		    drawline_sub(i,canvas,draw_paint,"P",Draw_perimeter_startX,Draw_perimeter_endX,Draw_perimeter_startY,Draw_perimeter_endY,Draw_perimeter_subtype,Draw_perimeter_repeat); }
		
		if (walking_view==true || site_map_option) {
			for (i=0;i < Walk_perimeter_startX.size();i++) {
		        drawline_sub(i,canvas,draw_paint,"W",Walk_perimeter_startX,Walk_perimeter_endX,Walk_perimeter_startY,Walk_perimeter_endY,Walk_perimeter_subtype,Walk_perimeter_repeat); } }

		// Clear the shape-tracking fields before the shading pass. Otherwise it could carry on
		// from the last perimeter or walk line.
		shape1_open=false; 
		shape_nextline=-1;
	    shape_nextline_pos=" ";
		
		if (draw_mode.equals("Y")) { 
    	    for (i=0;i < Shading_perimeter_startX.size();i++) {
		        // Shading segments whose repeat value is -1 are left out of the outline pass.
		        if (!Shading_perimeter_repeat.get(i).equals(-1))  {
		            drawline_sub(i,canvas,draw_paint,"S",Shading_perimeter_startX,Shading_perimeter_endX,Shading_perimeter_startY,Shading_perimeter_endY,Shading_perimeter_subtype,Shading_perimeter_repeat); } } }

        // Print shading areas
		drawline_areas(canvas,draw_paint,"S",Shading_perimeter_startX,Shading_perimeter_endX,Shading_perimeter_startY,Shading_perimeter_endY,Shading_perimeter_repeat,Shading_perimeter_circleIndex);

	  //Is button set to area selection based on pencil position
		if (draw_mode.equals("Y")
	    	   && pencil_enabled==false 
	    	   && shading_areas_view==true 
	    	   && rectangle_function_enabled==false 
		   	   && arc_function_enabled==false 
		   	   && point_drawing_function_enabled==false 
		       && shading_areas_view==true) {
	    	      is_rectangle_selected(); }
	        
		// Paint   
		draw_rectangles(canvas,draw_paint);	
	    if (MallScoutActivity.view_3d.equals("Y")) {
		   drawline_point2point(canvas,draw_paint,Shading_rectangle_startX,Shading_rectangle_endX,Shading_rectangle_startY,Shading_rectangle_endY); }
	
		// On the site map, walkway segments are also filled as areas, with no circle index list.
		if (site_map_option) { drawline_areas(canvas,draw_paint,"W",Walk_perimeter_startX,Walk_perimeter_endX,Walk_perimeter_startY,Walk_perimeter_endY,Walk_perimeter_repeat,null); }

        print_shade_areas();
	}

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

  // Map view parameters
	private int x_screensize;

	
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

	/**
	 * Output of rotate_values: the screen ends of the last edge converted.
	 */
	private float drawing_startX = 0;


	
	/** Adds a rotated rectangle to the path and records the co-ordinates of its corners
	 */
	private void draw_rectangles_2(Path myPath, int startX, int startY, int size_X, int size_Y, int X_multplier,
			int Y_multplier, int rectangle_index) { 

		// B point
		endX = size_Y * Y_multplier * -1 + startX;
		// The corners step diagonally. With start (100,100), size_X 20, size_Y 10 and both
		// multipliers 1, the corners are B (90,110), C (70,90), D (80,80), then back to (100,100).
		// Five points are appended per rectangle, the last repeating the first.
		endY = size_Y * Y_multplier + startY;

		// draw a rectangular polygon
		rotate_values(startX, startY, endX, endY);
		
		myPath.moveTo(drawing_startX, drawing_startY);
		myPath.lineTo(drawing_endX, drawing_endY);
		this_rectangle_x.add(drawing_startX);
		this_rectangle_y.add(drawing_startY);
		this_rectangle_x.add(drawing_endX);
		this_rectangle_y.add(drawing_endY);
		
		float last_x= drawing_endX;
		float last_y = drawing_endY;

		// C point
		int C_pointX = endX + size_X * X_multplier * -1;
		int C_pointY = endY + size_X * X_multplier * -1;

		rotate_values(endX, endY, C_pointX, C_pointY);

		// rotate_values returns a whole edge. The end that matches the last point drawn is already
		// on the path, so the line goes to the other end. The same test follows each later corner.
		if (drawing_startX==last_x && drawing_startY==last_y)
		{
			myPath.lineTo(drawing_endX, drawing_endY);
			last_x = drawing_endX;
			last_y = drawing_endY;
		}
		else
		{
			myPath.lineTo(drawing_startX, drawing_startY);
			last_x = drawing_startX;
			last_y = drawing_startY;
		}
		this_rectangle_x.add(last_x);
		this_rectangle_y.add(last_y);

		// D point
		int D_pointX = C_pointX + size_Y * Y_multplier;
		int D_pointY = C_pointY + size_Y * Y_multplier * -1;

		rotate_values(C_pointX, C_pointY, D_pointX, D_pointY);

		if (drawing_startX==last_x && drawing_startY==last_y)
		{
			myPath.lineTo(drawing_endX, drawing_endY);
			last_x = drawing_endX;
			last_y = drawing_endY;
		}
		else
		{
			myPath.lineTo(drawing_startX, drawing_startY);
			last_x = drawing_startX;
			last_y = drawing_startY;
		}
		this_rectangle_x.add(last_x);
		this_rectangle_y.add(last_y);

		// back to the start point
		rotate_values(D_pointX, D_pointY, startX, startY);
		
		if (drawing_startX==last_x && drawing_startY==last_y)
		{
			myPath.lineTo(drawing_endX, drawing_endY);
			last_x = drawing_endX;
			last_y = drawing_endY;
		}
		else
		{
			myPath.lineTo(drawing_startX, drawing_startY);
			last_x = drawing_startX;
			last_y = drawing_startY;
		}
		this_rectangle_x.add(last_x);
		this_rectangle_y.add(last_y);
	}
	
	private void rotate_values(int x1, int y1, int x2, int y2) {
		
		int position1_x=0;
		int position1_y=0;
		int position2_x=0;
		int position2_y=0;

			// Integer division truncates before the base offset is subtracted, and a default_scale
			// of zero throws ArithmeticException. The Y value is flipped against y_screensize, so
			// a larger map Y lands higher on screen.
			position1_x = (x1/default_scale)- Base_x; 
			position1_y = y_screensize - ((y1/default_scale) - Base_y);
			position2_x = (x2/default_scale)- Base_x; 
			position2_y = y_screensize - ((y2/default_scale) - Base_y);
		
			// Only 90, 180 and 270 change the mapping. Any other angle keeps the unrotated values
			// computed above.
			if (rotation_angle==90){
			position1_x = ((y1/default_scale)* -1) -Base_x; 
			position1_y = y_screensize - (x1/default_scale)+ Base_y;
			position2_x = ((y2/default_scale) * -1) -Base_x; 
			position2_y = y_screensize - (x2/default_scale)+ Base_y;
			}

			if (rotation_angle==180){
			position1_x = ((x1/default_scale) * -1) -Base_x; 
			position1_y = y_screensize - (y1/default_scale) * -1 + Base_y;
			position2_x = ((x2/default_scale) * -1) -Base_x; 
			position2_y = y_screensize - (y2/default_scale) * -1 + Base_y;
			}

			if (rotation_angle==270){
			position1_x = ((y1/default_scale)) -Base_x; 
			position1_y = y_screensize - (x1/default_scale) * -1 + Base_y;
			position2_x = ((y2/default_scale) ) -Base_x; 
			position2_y = y_screensize - (x2/default_scale) * -1 + Base_y;
			}

		// Results are handed back through these fields, so callers must read them straight after
		// each call and before calling again.
		drawing_startX=position1_x;
		drawing_startY=position1_y;
		drawing_endX=position2_x;
		drawing_endY=position2_y;
		
	}
	
	private void text_at_angle(String angle_of_text, Canvas big_map_bitmap,
			int AB_pointX, int AB_pointY, String drawing_option2, int i) {
		
		boolean skip_drawing = false;
		
		boolean show_names = show_store_names;  
		if (current_shop_index == i)
		{
			// if this is currently selected shop then always show name
			show_names = true;
		}
		
		if (shop_number_view==true || shading_areas_view==true){
			
			String number = Draw_shop_number.get(i);
		
			if (number!=null && number.length()>1)
			{
			// This overwrites the shared shop_name, so every later draw in this call uses the
			// numbered text. A number of one character or less is not shown.
			number = "(" + Draw_shop_number.get(i) + ")" + " " + shop_name;
			shop_name = number;
			}

		}



			
		if (current_shop_index == i)
		{
			// The selected shop is promoted to normal-size text so its name is drawn even when its
			// option would hide it.
			if (drawing_option2.equals("N") || drawing_option2.equals("H"))
			{
				drawing_option2 = "Y";
			}
		}
		
			
		// shops that are part of a move or cut operation keep the default colour
		if (move_rowid != Draw_shop_rowid.get(i) && cut_rowid != Draw_shop_rowid.get(i))
		{
		
	    String color_option = Draw_text_colour.get(i);

	    int color = Color.WHITE;

	   if ( color_option.equals("G"))
	     {
	       color = Color.argb(255, 0, 128, 0 );
	     }
	    if ( color_option.equals("R"))
	      {
		      color = Color.RED;
	      }
	   if ( color_option.equals("B"))
	    {
	      color = Color.BLUE;
	     }
       if ( color_option.equals("O"))
        	{
  	        color = Color.argb(255, 255, 128, 0 );
  	      }        
       if ( color_option.equals("N"))
        	{
  	        color = Color.argb(255, 128, 64, 0 );
  	      }

        if (color != Color.WHITE)
        {
            large_bold.setColor(color);
            diagonal_text_large.setColor(color);
            diagonal_text.setColor(color);
            small_text.setColor(color);
        }
        	

		}
		
		// This blue name replaces all other text for the selected shop; skip_drawing stops the
		// angled branches.
		if ((MallScoutActivity.show_shopname_large_text && current_shop_index == i) && draw_mode.equals(" ") && iconid != 47 )
		{
			large_bold.setColor(Color.BLUE);
			big_map_bitmap.drawText(shop_name, AB_pointX+12, AB_pointY+5, large_bold);
			skip_drawing = true;
		}

		boolean draw_advert_icon=false;
		if (shading_areas_view==false)
		{
        for(int ad=0; ad<Specials_display.advertising_shop_name.size(); ad++) {
			
    		String advert_shop_name=Specials_display.advertising_shop_name.get(ad);
			
        	// The comparison length is the shorter of the two names, and the match is
        	// case-insensitive anywhere in the shop name. Advert "Cafe Nero" against shop "cafe"
        	// compares 4 characters and matches at position 0. An empty name gives length 0 and is
        	// skipped.
        	int len = shop_name.length();
        	if (advert_shop_name.length() < len)
        	{
        		len=advert_shop_name.length();
        	}
        if (len > 0)
    	for(int i1=0; i1<=(shop_name.length()-len); i1++) {
                    if(shop_name.regionMatches(true,i1,advert_shop_name,0,len)){
                    	draw_advert_icon=true;
                        // These jumps push both indexes past their bounds and end the two loops at
                        // the first match.
                        i1=i1+shop_name.length();
                        ad=ad+Specials_display.advertising_shop_name.size();
                    }
                }
        }
        }
		
		
		if(iconid==64)
		{
			draw_advert_icon=false;
		}
		
		if (draw_advert_icon==true)
		{
			
			Bitmap advertorig = get_bitmap(R.drawable.icon_red_flag);
			
			Bitmap advertresize = null;
			// Without memory for the scaled flag, only the flag is skipped and the text is still
			// drawn.
			try {
				advertresize = Bitmap.createScaledBitmap(advertorig, ICON_pixelsize, ICON_pixelsize, false);
	        } catch (OutOfMemoryError ome) {
	            Log.e("Map_view", "out of memory error while scaling bitmap:" + ome);
	        }
				if (advertresize!=null){
				big_map_bitmap.drawBitmap(advertresize,AB_pointX,AB_pointY-ICON_pixelsize,null);
				}
		}
			
		int delta=0;
		
		if (iconid != 0)
		{
			// An icon pushes the text a quarter of the icon size away from the point.
			delta = ICON_pixelsize / 4;
			}

		// no angle given: draw the text horizontally at the point
		if (skip_drawing == false && angle_of_text.equals(" ")) {
			
			// substring(0,1) needs a non-empty option. "L" text is drawn even when show_names is
			// false.
			if (drawing_option2.substring(0,1).equals("L"))
			{
				big_map_bitmap.drawText(shop_name, AB_pointX, AB_pointY+5, diagonal_text_large);
			}
			else
			{
			if (show_names==true)
			{
            big_map_bitmap.drawText(shop_name, AB_pointX, AB_pointY+5, diagonal_text);
            }
			}
			skip_drawing = true;
			}

		int width_of_text = (int) diagonal_text.measureText(shop_name);
	
		if (skip_drawing == false && angle_of_text.equals("L")) {
			// The text ends left of the point with a 10% gap. A width of 100 moves X by 110. The
			// width is always taken from diagonal_text here.
			AB_pointX = AB_pointX-width_of_text - (width_of_text /10);

			if (drawing_option2.substring(0,1).equals("L"))
			{
			big_map_bitmap.drawText(shop_name, AB_pointX, AB_pointY+5, large_bold);
			}
			if (show_names==true)
			{
			if (drawing_option2.substring(0,1).equals("S"))
			{
			big_map_bitmap.drawText(shop_name, AB_pointX, AB_pointY+5, small_text);
			}
			if (drawing_option2.substring(0,1).equals("Y"))
			{
            big_map_bitmap.drawText(shop_name, AB_pointX - delta, AB_pointY+5, diagonal_text);
			}
			}
				skip_drawing = true;
		}
		
		if (skip_drawing == false && angle_of_text.equals("R")) {

			skip_drawing = true;
			if (drawing_option2.substring(0,1).equals("L"))
			{
			big_map_bitmap.drawText(shop_name, AB_pointX+12, AB_pointY+5, large_bold);
			}
			if (show_names==true)
			{
			if (drawing_option2.substring(0,1).equals("S"))
			{
			big_map_bitmap.drawText(shop_name, AB_pointX+12, AB_pointY+5, small_text);
			}
			if (drawing_option2.substring(0,1).equals("Y"))
			{
            big_map_bitmap.drawText(shop_name, AB_pointX +12 +delta, AB_pointY+5, diagonal_text);
			}
			}
		}

		
		if (skip_drawing == false) {
			
			// On the angled paths the quarter-icon offset applies whether or not the shop has an
			// icon.
			if (iconid == 0)
			{
				delta = ICON_pixelsize / 4;
			}
			
			Path A1_path = new Path();
			int x_move = shop_name.length() * 10;
			if (drawing_option2.substring(0,1).equals("L"))
			{
			x_move = shop_name.length() * 14;
			}
			if (shop_name.length() < 7)
			{
				x_move = x_move +20;
			}
			if (drawing_option2.substring(0,1).equals("L"))
			{
			width_of_text = (int) large_bold.measureText(shop_name);
			}
			if (drawing_option2.substring(0,1).equals("S"))
			{
			width_of_text = (int) small_text.measureText(shop_name);
			}
			
			// Screen Y grows downward. "A" runs up from above the icon and "B" down from below it.
			// "X"/"Y" start at the point going down-right/up-right. "x"/"y" end at the point,
			// coming from up-left/down-left.
			if (angle_of_text.equals("A")) {
				A1_path.moveTo(AB_pointX, AB_pointY - ICON_pixelsize / 2 + delta );
				A1_path.lineTo(AB_pointX, AB_pointY - ICON_pixelsize / 2 - width_of_text );
				
			    // Alignment stays set on these shared paints for later calls.
			    diagonal_text.setTextAlign(Paint.Align.LEFT);
			    diagonal_text_large.setTextAlign(Paint.Align.LEFT);
			}
			if (angle_of_text.equals("B")) {
				A1_path.moveTo(AB_pointX, AB_pointY + ICON_pixelsize / 1 - delta );
				A1_path.lineTo(AB_pointX, AB_pointY + ICON_pixelsize / 1 + width_of_text );
			}
	
			if (angle_of_text.equals("X")) {
				A1_path.moveTo(AB_pointX, AB_pointY);
				A1_path.lineTo(AB_pointX + width_of_text, AB_pointY + width_of_text);
			}
	
			if (angle_of_text.equals("x")) {
				A1_path.moveTo(AB_pointX - width_of_text, AB_pointY - width_of_text);
				A1_path.lineTo(AB_pointX, AB_pointY);
			}
	

			if (angle_of_text.equals("Y")) {
				A1_path.moveTo(AB_pointX, AB_pointY);
				A1_path.lineTo(AB_pointX + width_of_text, AB_pointY - width_of_text);
			}
	
			if (angle_of_text.equals("y")) {
				A1_path.moveTo(AB_pointX - width_of_text, AB_pointY + width_of_text);
				A1_path.lineTo(AB_pointX, AB_pointY);
			}


			if (drawing_option2.substring(0,1).equals("L"))
			{
				big_map_bitmap.drawTextOnPath(shop_name, A1_path, 0, 0, large_bold);
				}
			if (show_names==true)
			{
			if (drawing_option2.substring(0,1).equals("S"))
			{
				big_map_bitmap.drawTextOnPath(shop_name, A1_path, 0, 0, small_text);
				}
			if (drawing_option2.substring(0,1).equals("Y"))
			{
					big_map_bitmap.drawTextOnPath(shop_name, A1_path, 0, 0, diagonal_text);
					}
			}
		
			A1_path.reset();
			A1_path.close();


			}
		
	    large_bold.setColor(Color.BLACK);
	    diagonal_text_large.setColor(Color.BLACK);
	    diagonal_text.setColor(Color.BLACK);
	    small_text.setColor(Color.BLACK);

		}
	
	private static int find_nearest_wall(int shopx, int shopy, String myorientation) {
		
		int wallx = shopx;
		int wally = shopy;

		// Shop co-ordinates are rotated by the current map angle before the lookup.
		if (rotation_angle==90){
			wally = shopx * -1; 
			wallx = shopy;
		}

		if (rotation_angle==180){
			wallx = shopx * -1; 
			wally = shopy * -1;
		}

		if (rotation_angle==270){
			wally = shopx; 
			wallx = shopy * -1;
		}

		int nearest_wall = Mall_gather.find_nearest_wall(wallx, wally, myorientation);
		
		return nearest_wall;
	}

	private int find_nearest_gps(boolean find_point_of_view, int current_shop_index2)
	{
		// This local shadows the static field. The static selection is not changed here.
		int current_shop_index = -1; // this shop will be the currently selected shop
		
		
		double distance_latitude;
		double distance_longitude;
		float gps_distance;
		
		int x, y;
		int screen_x, screen_y;
		
		ArrayList<Float> nearest_distance = new ArrayList<Float>();
		ArrayList<Float> nearest_latitude = new ArrayList<Float>();
		ArrayList<Float> nearest_longitude = new ArrayList<Float>();
		ArrayList<Integer> nearest_distance_pointer = new ArrayList<Integer>();		
		
		nearest_distance.clear();
		nearest_latitude.clear();
		nearest_longitude.clear();
		nearest_distance_pointer.clear();		


		// used to calculate the bounds of the shops with gps co-ordinates
		double min_latitude = 999999.0;
		double max_latitude = -999999.0;	
		double min_longitude = 999999.0;
		double max_longitude = -999999.0;
		int min_x = 0;
		int max_x = 0;
		int min_y = 0;
		int max_y = 0;
		

		double test_latitude = MallScoutActivity.gps_latitude;
		double test_longitude = MallScoutActivity.gps_longitude;
		double test_altitude = MallScoutActivity.gps_altitude;

		
		// With a shop index given, that shop's stored position replaces the device GPS fix, and
		// the shop itself is left out of the search.
		if (current_shop_index2 >=0  )
		{
			test_latitude = Draw_latitude.get(current_shop_index2);
			test_longitude = Draw_longitude.get(current_shop_index2);
			test_altitude = Draw_altitude.get(current_shop_index2);
		}
		
		if (MallScoutActivity.gps_active==true && floor_has_gps_co_ordinates==true)
		{
		
		for(int i=0; i<Draw_shop_name.size(); i++)
	    {
			// skip the root entry
			if (!Draw_shop_name.get(i).equals(MallScoutActivity.ROOT_NAME))
			{
				// A latitude of exactly 0 marks a shop with no GPS position.
				if (Draw_latitude.get(i)!=0.0f )
				{
					if (current_shop_index2!=i)
					{
			distance_latitude = test_latitude - Draw_latitude.get(i);
			distance_longitude = test_longitude - Draw_longitude.get(i);

			// The bounds take in every GPS shop on the floor, not only the nearest ones.
			if (Draw_longitude.get(i)<min_longitude)
			{
				min_longitude = Draw_longitude.get(i);				
				min_x = Draw_orgx.get(i);
			}
			if (Draw_longitude.get(i)>max_longitude)
			{
				max_longitude = Draw_longitude.get(i);				
				max_x = Draw_orgx.get(i);
			}			


			if (Draw_latitude.get(i)<min_latitude)
			{
				min_latitude = Draw_latitude.get(i);				
				min_y = Draw_orgy.get(i);
			}
			if (Draw_latitude.get(i)>max_latitude)
			{
				max_latitude = Draw_latitude.get(i);				
				max_y = Draw_orgy.get(i);
			}			

			
			if (distance_latitude<0) { distance_latitude = distance_latitude*-1;}
			if (distance_longitude<0) { distance_longitude = distance_longitude*-1;}

			// This is a Manhattan distance in degrees, used only for ranking.
			gps_distance = (float) (distance_longitude + distance_latitude);
			
			if (nearest_distance.size() < 3)
			{
				nearest_distance.add(gps_distance);
				nearest_latitude.add(Draw_latitude.get(i));
				nearest_longitude.add(Draw_longitude.get(i));
				nearest_distance_pointer.add(i);
			}
			
			// A closer shop overwrites whichever kept entry has the largest distance.
			int entry_to_change = -1;
			
			for(int a=0; a<nearest_distance.size(); a++) 
			{
				if (gps_distance < nearest_distance.get(a))
				{
					entry_to_change = a;

					// now find the biggest distance
					 for(int b=0; b<nearest_distance.size(); b++) 
					  {
						 if (nearest_distance.get(b) > nearest_distance.get(entry_to_change))
							 {
							 entry_to_change = b;
							 }
					  }
				}
			}
			
			if (entry_to_change >= 0)
			{
				int old_pointer = nearest_distance_pointer.get(entry_to_change);
				
				nearest_distance.set(entry_to_change, gps_distance);
				nearest_distance_pointer.set(entry_to_change, i);
				nearest_latitude.set(entry_to_change, Draw_latitude.get(i));
				nearest_longitude.set(entry_to_change, Draw_longitude.get(i));
				}

					}	
	            }
			}
	      }
		
		// default_scale cancels out in the end. Shops 0.001 apart in longitude and 200 apart in
		// orgx give 200000 units per degree, so a fix 0.0005 east of a shop lands 100 units from
		// it. The int casts truncate along the way.
		double m_gps = (max_longitude - min_longitude);  // gps 'y'
		int x_pixels = (max_x - min_x) * default_scale;
		x_pixels = (int) (x_pixels/m_gps); // pixels per unit of longitude
		
		double c_gps = (max_latitude - min_latitude);  // gps 'x'
		int y_pixels = (max_y - min_y) * default_scale;
		y_pixels = (int) (y_pixels / c_gps); // pixels per unit of latitude
		
		if (x_pixels<0){x_pixels*=-1;}
		if (y_pixels<0){y_pixels*=-1;}

		
		int total_x = 0;
		int total_y = 0;
		double gps_diff, gps_new;
		int pixel_diff;
		int x2, y2;
		int nearest_pointer;
		
	    
		for(int a=0; a<nearest_distance.size(); a++) 
		{
			// for each one of the nearest shops
			// calculate a position and add it to the totals for the average
			
		nearest_pointer = nearest_distance_pointer.get(a);
		gps_diff = test_longitude - nearest_longitude.get(a);  // gps 'y'
		gps_new = gps_diff * x_pixels;
		pixel_diff = (int) (gps_new / default_scale);

		x2 = Draw_orgx.get(nearest_pointer) + pixel_diff;
		total_x = total_x +  x2;


		gps_diff = test_latitude - nearest_latitude.get(a);  // gps 'x'
		gps_new = gps_diff * y_pixels;
		pixel_diff = (int) (gps_new / default_scale);
		
		y2 = Draw_orgy.get(nearest_pointer) + pixel_diff;
		total_y = total_y +  y2;

		}


		float smallest_distance=999999.0f;
		
		if (nearest_distance.size()>0)
		{
		for(int a=0; a<nearest_distance.size(); a++) 
		{
			if (nearest_distance.get(a) < smallest_distance)
			{
				// Strict less-than keeps the first of equal distances.
				current_shop_index = nearest_distance_pointer.get(a);  // now select just one
				smallest_distance = nearest_distance.get(a);
			}
			
			nearest_pointer = nearest_distance_pointer.get(a);
		}
		
		
		if (find_point_of_view==true)
		{
		// The point of view is the average of the per-shop estimates. It is saved only if it
		// passes the distance check; otherwise -1 is returned.
		total_x = total_x / nearest_distance.size();
		total_y = total_y / nearest_distance.size();

		
		// check the calculated location is near the first of the nearest shops
		
		nearest_pointer = nearest_distance_pointer.get(0);
		x = Draw_orgx.get(nearest_pointer);
		y = Draw_orgy.get(nearest_pointer);
		screen_x = x / default_scale;
		screen_y = y / default_scale;
		
		
		int distance = calculate_distance(total_x, total_y, screen_x, screen_y);

		if (distance < 100000)
		{
			// close enough, so set point of view to here
		point_of_view_x = total_x;
   		point_of_view_y = total_y;
		
		save_point_of_view();
		}
		else
		{
			current_shop_index = -1;
		}
		
		}
		
		}
		}
	return current_shop_index;
	}

	
	private void find_nearest_shop()
	{

		current_shop_index = -1;  // this shop will be the currently selected shop
		// An explicit selection wins over proximity.
		if (shop_entry_selected>=0){
			current_shop_index = shop_entry_selected;
		}
		else
		{
		// Shops 99999 or more away by Manhattan distance are never chosen. With none in range the
		// index stays -1 and the activity's current shop is left unchanged.
		int shortest_distance = 99999;
		int this_distance = 0;
		 
	    for(int i=0; i<Draw_shop_name.size(); i++)
	    {
			// skip the root entry
			if (!Draw_shop_name.get(i).equals(MallScoutActivity.ROOT_NAME))
			{
			// distance from the point of view to this shop
			this_distance = point_of_view_x - Draw_x.get(i);
			   if (this_distance < 0){this_distance=this_distance*-1;}
			int this_distance_y = point_of_view_y - Draw_y.get(i);			   
			   if (this_distance_y < 0){this_distance_y=this_distance_y*-1;}
			   this_distance = this_distance + this_distance_y;

			   if (this_distance < shortest_distance)
			   {
				   shortest_distance=this_distance;
				  	MallScoutActivity.current_shop_name = Draw_shop_name.get(i);
					MallScoutActivity.current_shop_rowid = Draw_shop_rowid.get(i);
					current_shop_index = i;
			   }
			}
		}
		}
	}

    private int line_entry_selected;                // Index of the line the user is editing, -1 when none

    private static boolean endline_at_start;        // Endlines (and angles) can be set at the line start
    private static boolean endline_at_end;          // Endlines (and angles) can be set at the line end

    private static int rotation_angle; // Plan rotation in degrees
    //-----------------------------------------------------------


    private int new_line_created;                   // Index of the line being created with the pencil
    private boolean pencil_enabled;                 // User is creating / editing a new line section
    private boolean erase_enabled;                  // Erase option is selected
    private boolean move_enabled;                   // Move option is selected
    private boolean shape_move_active;              // Move applies to all connecting lines of a shape
    private boolean extend_enabled;                 // Extend option is selected
    private boolean next_enabled;                   // Next option is selected
    private boolean shrink_enabled;                 // Shrink option is selected
    private boolean colour_button_enabled;          // Colour button is available for a completed shading shape

    private String draw_mode;                       // "Y" while editing lines, " " otherwise
    private static boolean walking_view;    // Variable is true when program displays plan for user to edit walking paths
    private static boolean shading_areas_view; // Variable is true when program displays plan for user to edit shading areas
    public static String nextline_index_pos = " ";  // Connecting point ("S" or "E") of the next line found
    private static int path_next_line_index=0; // Line index to link lines already created to display perimeter, walls ,store start/end lines
    private static int local_testing_interval = 5; // Tolerance used to link the ends of two lines



    private int button_line1;   // Used to calculate button position on screen, for example 'Y' position for a group of buttons
    private static boolean sweep_enabled; // variable is true if 'sweep' function is selected
    private static boolean arc_function_enabled; // variable is true if the 'sweep' option is available

    private int shape_nextline = 0; // Index number of the next line in the shape
    private String shape_nextline_pos = " "; // Connecting position on next shape line

    /**
     * Draws line i from parallel lists that share one index, and while editing also draws its
     * buttons and end markers. A repeat of 0 means (wall_endX, wall_endY) is the absolute end. A
     * repeat above 0 means it is a step added repeat times to the start. default_scale must be
     * nonzero before this runs, because every map value is divided by it as an int.
     */
    private void drawline_sub(int i, Canvas canvas, Paint draw_paint, String type, ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX,ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY, ArrayList<Integer> wall_subtype, ArrayList<Integer> wall_repeat) {

        int x = wall_startX.get(i);
        int y = wall_startY.get(i);
        int x1 = 0;
        int y1 = 0;
        int repeat;

        repeat = wall_repeat.get(i);

        if(repeat==0) {
            // Only absolute ends update the endX/endY fields. The local endX/endY declared below
            // shadow them for the rest of the method.
            this.endX = wall_endX.get(i);
            this.endY = wall_endY.get(i);
            x1 = this.endX;
            y1 = this.endY;
        }

        // Map values are divided by default_scale as integers before the float cast, then shifted
        // by Base_x/Base_y. Y is flipped because map 0 is at the bottom left. Example: x=1050,
        // y=400, scale 10, Base_x=5, Base_y=0, y_screensize=800 gives (100, 760).
        float startX = (float) (x / default_scale) - Base_x;
        float startY = (float) y_screensize-(y / default_scale - Base_y);
        float endX = (float) (x1 / default_scale) - Base_x;
        float endY = (float) y_screensize - (y1 / default_scale - Base_y);

        // Only 90, 180 and 270 are handled; any other rotation_angle draws the plan unrotated.
        if(rotation_angle==90) {
            startX = (float) ((y / default_scale) * -1) - Base_x;
            startY = (float) y_screensize - (x / default_scale) + Base_y;
            endX = (float) ((y1 / default_scale) * -1) - Base_x;
            endY = (float) y_screensize - (x1 / default_scale) + Base_y;
        }

        if(rotation_angle==180) {
            startX = (float) ((x / default_scale) * -1) - Base_x;
            endX = (float) ((x1 / default_scale) * -1) - Base_x;
            startY = (float) y_screensize - ((y / default_scale) * -1) + Base_y;
            endY = (float) y_screensize - ((y1 / default_scale) * -1) + Base_y;
        }

        if(rotation_angle==270) {
            startX = (float) ( y / default_scale) - Base_x;
            endX = (float) ( y1 / default_scale) - Base_x;
            startY = (float) y_screensize - ((x / default_scale) * -1) + Base_y;
            endY = (float) y_screensize - ((x1 / default_scale) * -1) + Base_y;
        }

        draw_paint.setColor(Color.BLACK);

        if (type.equals("W")) {
            if (site_map_option) if(draw_mode.equals(" ")) draw_paint.setColor(Color.TRANSPARENT); else draw_paint.setColor(Color.BLUE);
            else draw_paint.setColor(Color.BLUE);
        }

        if (type.equals("S")) {
            if(draw_mode.equals(" ")) {
                draw_paint.setColor(Color.TRANSPARENT);
                if(site_map_option) draw_paint.setColor(Color.BLACK);
            }
            else draw_paint.setColor(Color.MAGENTA);
        }

        // Buttons are only drawn while editing, and not while the pencil is creating a line.
        if(!pencil_enabled && draw_mode.equals("Y")) {

            if(line_eligible(i,"V")) {
                draw_paint.setColor(Color.RED);
                if(move_enabled) draw_paint.setColor(button_green_colour);
                // The right-hand button column is at x_screensize/5*4+10; for example, a width of
                // 1080 gives 874.
                canvas.drawCircle(x_screensize/5*4+10, button_line2, ICON_pixelsize/2, draw_paint);
                String move_type = "Move";
                // An inner circle and the label "SHAPE" show that the move applies to every
                // connecting line of the shape.
                if (move_enabled == true && shape_move_active == true) {
                    canvas.drawCircle(x_screensize / 5 * 4 + 10, button_line2, ICON_pixelsize / 3, draw_paint);
                    move_type = "SHAPE";
                }
                canvas.drawText(move_type, x_screensize / 5 * 4 + ICON_pixelsize, button_line2, small_text);
            }

            if(arc_function_enabled == true && current_rectangle_entry >=0) {
                draw_paint.setColor(Color.RED);
                if(sweep_enabled==true) draw_paint.setColor(button_green_colour);
                canvas.drawCircle(x_screensize/5*4+10, button_line3, ICON_pixelsize/2, draw_paint);
                canvas.drawText("Sweep", x_screensize/5*4+ICON_pixelsize, button_line3, small_text);
            }

            // Select this line if no other entry is selected yet
            if(shop_entry_selected<0 && line_eligible(i,"V") && current_rectangle_entry==-1 && ((normal_view==true && type.equals("P")) || (walking_view==true && type.equals("W")) || (shading_areas_view==true && type.equals("S"))) && line_entry_selected==-1) {
                // This runs once per drawn line, so the first eligible line of the current view's
                // type becomes the selection. In the shading view the next-index links are rebuilt
                // once at that moment.
                line_entry_selected = i;

                if(shading_areas_view==true) calculate_nextindex(Shading_perimeter_startX,
                        Shading_perimeter_startY,
                        Shading_perimeter_endX,
                        Shading_perimeter_endY,
                        Shading_perimeter_repeat,
                        Shading_perimeter_nextSindex,
                        Shading_perimeter_nextSpoint,
                        Shading_perimeter_nextEindex,
                        Shading_perimeter_nextEpoint,
                        Shading_perimeter_circleIndex,"S");
            }

            draw_paint.setColor(Color.BLACK);

            if(type.equals("W")) draw_paint.setColor(Color.BLUE);  // reset colour if wall only
            if(type.equals("S")) draw_paint.setColor(Color.MAGENTA);  // reset colour if shading  only

            ArrayList<Integer> lines_in_this_shape;
            boolean shape_completed = false;
            int circle_number = -1;
            int x3 = 0;
            int highest_shape_line = -1;

            // Follow the connected lines of the selected shading shape

            if(shading_areas_view==true && type.equals("S") && line_entry_selected>=0) {

                shape_nextline = i;
                highest_shape_line = i;
                shape_nextline_pos = "E";
                lines_in_this_shape = new ArrayList<Integer>();
                lines_in_this_shape.clear();

                // The walk stops on -1 (no link), or on a line with a different circle index. It
                // also stops on a return to line i, which marks the shape as closed. A line
                // already visited stops it too, so a loop that does not pass through i cannot run
                // forever.
                while (shape_nextline != -1) {

                    if (circle_number == -1) {
                        circle_number = Shading_perimeter_circleIndex.get(shape_nextline);
                    }

                    // The end passed on is always the opposite of the point recorded in the
                    // previous step. Starting with "E" makes the first step from line i use "S".
                    if (shape_nextline_pos.equals("S"))
                        shape_nextline = locate_nextline_index("S", shape_nextline, "E");
                    else shape_nextline = locate_nextline_index("S", shape_nextline, "S");

                    // The highest index reached is used to find the colour entry that follows the
                    // shape.
                    if(shape_nextline>highest_shape_line) highest_shape_line = shape_nextline;

                    if (shape_nextline!=-1 && circle_number != Shading_perimeter_circleIndex.get(shape_nextline))
                            shape_nextline = -1; // Error shape is corrupt
                        // These steps run whether or not the circle index check above has ended
                        // the walk.
                        if (shape_nextline==i) {
                            shape_nextline=-1; // Shape is closed
                            shape_completed = true;
                        }
                        x3 = lines_in_this_shape.indexOf(shape_nextline);
                        if (x3 >= 0) shape_nextline = -1;
                        else lines_in_this_shape.add(shape_nextline);

                        // nextline_index_pos is static and is read here as the connecting point of
                        // the line just found.
                        shape_nextline_pos = nextline_index_pos;
                }
            }

            // Buttons for the selected line
            if(line_entry_selected==i &&
                    ((normal_view==true && type.equals("P")) ||
                            (walking_view==true && type.equals("W"))
                            || (shading_areas_view==true && type.equals("S")))) {

                draw_paint.setColor(Color.RED);
                if(erase_enabled==true) draw_paint.setColor(button_green_colour);
                canvas.drawCircle(button_left_offset, button_line3, ICON_pixelsize/2, draw_paint);
                canvas.drawText("Erase", button_left_offset-16, button_line3, small_text);

                // Angle +/- buttons for horizontal, vertical or subtype 1/2 lines
                boolean show_angle_buttons=false;
                // Angle buttons need an endline at either end, and a line that is horizontal,
                // vertical or of subtype 1 or 2. Shading lines never get them.
                if(endline_at_start || endline_at_end) {

                    if(normal_view==true && type.equals("P")) {
                        if(is_line_horizontal(line_entry_selected,"P") || is_line_vertical(line_entry_selected,"P") ||
                        Draw_perimeter_subtype.get(line_entry_selected)==1 || Draw_perimeter_subtype.get(line_entry_selected)==2) show_angle_buttons=true;
                    }

                    if(walking_view==true && type.equals("W")) {
                        if(is_line_horizontal(line_entry_selected,"W") || is_line_vertical(line_entry_selected,"W") ||
                                Walk_perimeter_subtype.get(line_entry_selected)==1 || Walk_perimeter_subtype.get(line_entry_selected)==2) show_angle_buttons=true;
                    }

                    if(show_angle_buttons==true) {
                        draw_paint.setColor(Color.GREEN);
                        canvas.drawCircle(button_left_offset, button_line4, ICON_pixelsize / 2, draw_paint);
                        canvas.drawText("Angle +", button_left_offset - 16, button_line4, small_text);

                        canvas.drawCircle(button_left_offset+ICON_pixelsize*2, button_line4, ICON_pixelsize / 2, draw_paint);
                        canvas.drawText("Angle -", button_left_offset - 16+ICON_pixelsize*2, button_line4, small_text);
                    }
                }


                if(shading_areas_view==true) {

                    String colour_name = "Colour";

                    if(shape_completed) { // shape full chosen

                        draw_paint.setColor(Color.GREEN);
                        colour_button_enabled=true;

                        // The entry after the shape's last line holds its colour code
                        if(highest_shape_line+1<Shading_perimeter_startX.size()) {
                            if(Shading_perimeter_repeat.get(highest_shape_line + 1).equals(-1)) {
                                int colour_code = Shading_perimeter_startX.get(highest_shape_line + 1);
                                colour_code--;
                                colour_name = "***ERROR***";
                                if(colour_code<colour_options.length && colour_code>=0) colour_name=colour_options[colour_code];
                            }
                        }


                    }
                    else
                        draw_paint.setColor(Color.RED);


                    canvas.drawCircle(button_left_offset, button_line4, ICON_pixelsize/2, draw_paint);
                    canvas.drawText(colour_name, button_left_offset-16, button_line4, small_text);
                }

                draw_paint.setColor(Color.RED);
                if(extend_enabled==true) draw_paint.setColor(button_green_colour);
                canvas.drawCircle(x_screensize/5*4+10, button_line3, ICON_pixelsize/2, draw_paint);
                canvas.drawText("Extend", x_screensize/5*4+ICON_pixelsize, button_line3, small_text);

                draw_paint.setColor(Color.RED);
                if(shrink_enabled==true) draw_paint.setColor(button_green_colour);
                canvas.drawCircle(x_screensize/5*4+10, button_line4, ICON_pixelsize/2, draw_paint);
                canvas.drawText("Shrink", x_screensize/5*4+ICON_pixelsize, button_line4, small_text);

                draw_paint.setColor(button_green_colour);
                canvas.drawCircle(button_left_offset, button_line1, ICON_pixelsize/2, draw_paint);
                canvas.drawText("End", button_left_offset-16, button_line1, small_text);

                draw_paint.setColor(Color.RED);
                if(next_enabled==true) draw_paint.setColor(button_green_colour);
                canvas.drawCircle(button_left_offset, button_line2, ICON_pixelsize/2, draw_paint);
                canvas.drawText("Next", button_left_offset-16, button_line2, small_text);


                // highlight colour for the selected line
                draw_paint.setColor(Color.argb(argb_greenline[0], argb_greenline[1], argb_greenline[2], argb_greenline[3]));

                if(walking_view==true && type.equals("P")) draw_paint.setColor(Color.BLACK);


                // display status based on types
                if((walking_view==true && type.equals("W")) || (shading_areas_view==true && type.equals("S")) || (normal_view == true && type.equals("P"))) {
                    display_line_co_ordinates(canvas, i, type, wall_startX, wall_startY, wall_endX, wall_endY, wall_subtype, wall_repeat);
                }


            }

        }

        // Record highest /lowest values
        if(wall_startX.get(i)/default_scale<lowest_x_value) lowest_x_value=wall_startX.get(i)/default_scale;
        if(wall_startY.get(i)/default_scale<lowest_y_value) lowest_y_value=wall_startY.get(i)/default_scale;
        if(wall_startX.get(i)/default_scale>highest_x_value) highest_x_value=wall_startX.get(i)/default_scale;
        if(wall_startY.get(i)/default_scale>highest_y_value) highest_y_value=wall_startY.get(i)/default_scale;

        // A width of 0 is a hairline in Android, so 2 is used to keep the tripled perimeter stroke
        // visible. The width is restored after drawing because draw_paint is reused for every
        // line.
        float org_line_width = draw_paint.getStrokeWidth(); // line width is restored after drawing
        if(org_line_width==0) org_line_width = 2;

        if(type.equals("W")) {
            // walls are drawn as dashed lines
            draw_paint.setPathEffect(new DashPathEffect(new float[]{4, 4, 4, 4}, 1));

        }
        else {
            // The dash effect must be cleared here, since the shared paint still carries a dash
            // set by an earlier wall.
            draw_paint.setPathEffect(null);
            if(draw_mode.equals(" ") && type.equals("P")) {
                draw_paint.setColor(perimeter_colour);
                draw_paint.setStrokeWidth(org_line_width*3); // thick line for perimeter
                draw_paint.setStrokeCap(Paint.Cap.ROUND);
            }
        }

        // A repeated line runs from its start by (endX, endY) times repeat
        if(repeat>0) {
            // Example: start (100, 200), step (10, 0) and repeat 5 give an end of (150, 200).
            int modify_x = wall_endX.get(i)*repeat;
            int modify_y = wall_endY.get(i)*repeat;
            endX = startX + (modify_x / default_scale);
            endY = y_screensize - (y + modify_y) / default_scale + Base_y; // - instead of + because 0 of the map is on the bottom left

            x1=x+modify_x;
            y1=y+modify_y;

            // Rotated ends are recomputed from the absolute end x1, y1, the same way as for lines
            // with fixed ends.
            if(rotation_angle==90) {
                endX = (float) ((y1 / default_scale) * -1) - Base_x;
                startY = (float) y_screensize - (x / default_scale) + Base_y;
                startX = (float) ((y / default_scale) * -1) - Base_x;
                endY = (float) y_screensize - (x1 / default_scale) + Base_y;
            }

            if(rotation_angle==180) {
                startX = (float) ((x / default_scale) * -1) - Base_x;
                endX = (float) ((x1 / default_scale) * -1) - Base_x;
                startY = (float) y_screensize - ((y / default_scale) * -1) + Base_y;
                endY = (float) y_screensize - ((y1 / default_scale) * -1) + Base_y;
            }

            if(rotation_angle==270) {
                endX = (float) ( y1 / default_scale) - Base_x;
                startX = (float) ( y / default_scale) - Base_x;
                startY = (float) y_screensize - ((x / default_scale) * -1) + Base_y;
                endY = (float) y_screensize - ((x1 / default_scale) * -1) + Base_y;
            }

        }


        canvas.drawLine(startX, startY, endX, endY, draw_paint);

        draw_paint.setColor(Color.BLACK);
        draw_paint.setStrokeWidth(org_line_width);

        // Display co_ordinate if user is editing this location
        if(pencil_enabled==true && ((walking_view==true && type.equals("W")) || (shading_areas_view==true && type.equals("S")) || (normal_view == true && type.equals("P"))) && new_line_created==i) {
            display_line_co_ordinates(canvas, i, type, wall_startX, wall_startY, wall_endX, wall_endY, wall_subtype, wall_repeat);
        }

        // Line ends are only tested at the default scale, or at the site scale when the site map
        // is shown.
        boolean test_line_ends = false;
        if(default_scale==MallScoutActivity.default_scale) test_line_ends = true;
        if(site_map_option==true && default_scale==MallScoutActivity.default_site_scale) test_line_ends=true;

        // Mark line ends that are not joined to another line, or joined incorrectly
        if(MallScoutActivity.compilation.equals("MallScout") && ((walking_view==true && type.equals("W")) || (shading_areas_view==true && type.equals("S")) ||
                (normal_view == true && type.equals("P"))) && !(type.equals("S") && repeat==-1) && test_line_ends==true) {

            // This is reached only for the current view's own line type, and never for shading
            // colour entries (repeat -1).
            mPaint.setColor(Color.RED);

            int endline_x = wall_startX.get(i);
            int endline_y = wall_startY.get(i);
            // An end counts as joined when locate_next_line finds a line within
            // local_testing_interval map units; -1 means none was found.
            path_next_line_index = locate_next_line(i, endline_x, endline_y, local_testing_interval);
            boolean startx_error = false;

            if (path_next_line_index == -1) {
                startx_error = true;
            }

            // TEST Lines joined incorrectly
            if(lines_joined_incorrectly(i,path_next_line_index,"V")==true) {
                startx_error = true;

            }

            if(startx_error==true) {
                canvas.drawText("?",startX-10, startY-10, mPaint);
            }

            endline_x = wall_endX.get(i);
            endline_y = wall_endY.get(i);

            // The far end of a repeated line is start plus step times repeat, matching what was
            // drawn.
            if(repeat>0) {
                endline_x=wall_startX.get(i)+ (wall_endX.get(i)*repeat);
                endline_y=wall_startY.get(i)+ (wall_endY.get(i)*repeat);
            }

            int b_next_line_index = locate_next_line(i, endline_x, endline_y, local_testing_interval);

            boolean endx_error=false;

            // Both ends meeting the same other line is also marked as an error.
            if (b_next_line_index == -1 || path_next_line_index==b_next_line_index) {
                endx_error = true;
            }

            // TEST Lines joined incorrectly
            if(lines_joined_incorrectly(i,b_next_line_index,"V")==true) {
                endx_error = true;
            }

            if(endx_error==true) {
                canvas.drawText("?", endX - 10, endY - 10, mPaint);
            }

            // mPaint is shared, so its colour and text size are reset for later drawing.
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(MallScoutActivity.DEFAULT_TEXT_SIZE);
        }

    }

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

    /**
     * Traces each closed run of linked lines starting from entry i, tests it against the view and
     * fills it with its colour. In draw_mode "Y", four-line shading shapes may first be marked for
     * conversion; marked entries are deleted and the links rebuilt once all entries have been
     * visited.
     */
    private void drawline_areas(Canvas canvas, Paint draw_paint, String entry_type, ArrayList<Integer> wall_startX,
                                           ArrayList<Integer> wall_endX, ArrayList<Integer> wall_startY,
                                           ArrayList<Integer> wall_endY, ArrayList<Integer> wall_repeat,
                                           ArrayList <Integer> wall_circle) {

        float distanceX;
        float distanceY;
        String show_line = "Y";
        int shape_start_index = -1;
        ArrayList<Integer> Shading_path_index = new ArrayList<Integer>(); /* for managing shading areas */
        int low_x;
        int low_y;
        int high_x;
        int high_y;
        boolean last_item_at_startX = false;
        ArrayList<Integer> lines_in_this_shape = new ArrayList<Integer>();
        boolean shape_completed = false;
        boolean shape_visible;

        // Reset per call so a path left open by an earlier call is not continued here.
        shape1_open = false;
        shape_nextline = -1;


        for (int i = 0; i < wall_startX.size(); i++) {

            /* skip entries marked as not drawn */
            if (!wall_repeat.get(i).equals(-1)) {

                /* check whether it's visible before drawing it */
                shape_visible = false;
                // show_line is never changed here, so every non-skipped entry starts its own walk.
                if (show_line.equals("Y")) {
                    /* it's just entered a new shape, so check whether it's within the current view */

                    shape_start_index = -1;
                    Shading_path_index.clear();
                    this_rectangle_x.clear();
                    this_rectangle_y.clear();
                    this_rectangle_colour.clear();

                    int highest_entry = -1;
                    shape_nextline = i;
                    shape_nextline_pos = "E";
                    shape_completed = false;
                    lines_in_this_shape.clear();

                    // The walk ends on -1 from the lookup, on a detected loop, or on returning to
                    // i. Only a return to i counts as a completed shape.
                    while (shape_nextline != -1) {
                        /* record the line */
                        Shading_path_index.add(shape_nextline); /* add it to an array */

                        /* find the next shape_nextline */
                        if (shape_nextline_pos.equals("S")) {
                            // The lookup is passed the opposite of the end the walk arrived at.
                            // The first step passes "S" because the position starts as "E".
                            shape_nextline = locate_nextline_index(entry_type, shape_nextline, "E");
                        } else {
                            shape_nextline = locate_nextline_index(entry_type, shape_nextline, "S");
                        }

                        /* check that the next entry doesn't already exist. If it does, it's a loop so exit */
                        for (int i2 = 2; i2 < lines_in_this_shape.size(); i2++) {
                            if (shape_nextline == lines_in_this_shape.get(i2)) {
                                Log.i("Map_view", "i:" + i + ",this is a loop. entry:" + i2 + ",next line:" + shape_nextline);
                                // A loop leaves shape_completed false, so the shape is neither
                                // tested nor drawn.
                                shape_nextline = -1;
                            }
                        }
                        if (shape_nextline >= 0) {
                            lines_in_this_shape.add(shape_nextline);
                        }

                        // The highest line index locates the entry right after the shape. That
                        // entry carries the shape's repeat flag and, for shading, its colour code
                        // in startX.
                        if (shape_nextline > highest_entry) {
                            highest_entry = shape_nextline;
                        }
                        if (shape_nextline == i) {
                            shape_nextline = -1; /* moved back to the first entry so cycle is complete */
                            shape_completed = true;
                        }
                        // The end to leave from on the next step is read from nextline_index_pos
                        // after each lookup.
                        shape_nextline_pos = nextline_index_pos;
                    }

                    /* check that it is within current view before drawing it */
                    low_x = point_of_view_x - (x_screensize / 2);
                    high_x = point_of_view_x + (x_screensize / 2);
                    low_y = point_of_view_y - (y_screensize / 2);
                    high_y = point_of_view_y + (y_screensize / 2);

                    // Rotation swaps and negates axes. With view (100,50) and screen 200x100 at
                    // 90, x is 0..100 and y comes out as 0..-200, which is reordered below.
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
                    // Negation can reverse low and high, so both ranges are put back in ascending
                    // order before the tests.
                    if (low_x > high_x) {
                        Integer temp = low_x;
                        low_x = high_x;
                        high_x = temp;
                    }
                    if (low_y > high_y) {
                        Integer temp = low_y;
                        low_y = high_y;
                        high_y = temp;
                    }

                    /* in testing mode, try to convert four-sided shading shapes to rectangles */
                    int colour_code = 0;
                    // Rectangle conversion runs only in draw_mode "Y", for shading, with
                    // shading_areas_view on and a four-line path.
                    if ((draw_mode.equals("Y")) && (entry_type.equals("S")) && (shading_areas_view)) {
                        /* get the colour */
                        if (highest_entry + 1 < wall_startX.size()) {
                            // Colour 0 is kept when no entry follows the shape.
                            colour_code = wall_startX.get(highest_entry + 1);
                        }

                        if (Shading_path_index.size() == 4) {
                            int index = Shading_path_index.get(0);
                            // -999999 marks entries already queued for removal, so a shape is
                            // never converted twice.
                            if (Shading_perimeter_circleIndex.get(index) != -999999) {
                                boolean shape_converted = false;
                                // The length check keeps substring(0, 6) from throwing on short
                                // strings.
                                if (MallScoutActivity.TESTING_MODE.length() > 5) {
                                    if (MallScoutActivity.TESTING_MODE.substring(0, 6).equals("shapes")) {
                                        shape_converted = convert_to_rectangle(Shading_path_index, colour_code);
                                    }
                                }
                                if (shape_converted) {
                                    perimeter_modified = true;
                                    /* mark the original lines for removal */
                                    for (int i3 = 0; i3 < 4; i3++) {
                                        index = Shading_path_index.get(i3);
                                        // Entries are only marked here. Deletion waits until after
                                        // the main loop, so indices still held in
                                        // Shading_path_index and i are not disturbed during the
                                        // walk.
                                        Shading_perimeter_circleIndex.set(index, -999999);
                                    }
                                    if (highest_entry + 1 < wall_startX.size()) {
                                        Shading_perimeter_circleIndex.set(highest_entry + 1, -999999);
                                    }
                                    // A converted shape is not drawn in this pass.
                                    shape_completed = false;
                                }
                            }
                        }
                    }

                    if (shape_completed) {
                        for (int i2 = 0; i2 < Shading_path_index.size(); i2++) {
                            int index = Shading_path_index.get(i2);

                            if (shape_start_index == -1) {
                                shape_start_index = index;
                            }
                            // Path entries are never -1 because the walk stops before recording
                            // one.
                            if (index >= 0) {


                                // Integer division truncates toward zero: 125/10 is 12 and -125/10
                                // is -12.
                                int temp_startX = Shading_perimeter_startX.get(index) / default_scale;
                                int temp_startY = Shading_perimeter_startY.get(index) / default_scale;
                                int temp_endX = Shading_perimeter_endX.get(index) / default_scale;
                                int temp_endY = Shading_perimeter_endY.get(index) / default_scale;

                                // Any repeat other than 0 or -1 turns the end fields into a step.
                                // For example, start 100, end 20, repeat 3 gives an end of
                                // 100+3*20 = 160 before scaling.
                                if (!Shading_perimeter_repeat.get(index).equals(0)) {
                                    if (!Shading_perimeter_repeat.get(index).equals(-1)) {
                                        int offset_x = Shading_perimeter_startX.get(index);
                                        int multiplier_x = Shading_perimeter_endX.get(index);
                                        temp_endX = (offset_x + (Shading_perimeter_repeat.get(index) * multiplier_x)) / default_scale;

                                        int offset_y = Shading_perimeter_startY.get(index);
                                        int multiplier_y = Shading_perimeter_endY.get(index);
                                        temp_endY = (offset_y + (Shading_perimeter_repeat.get(index) * multiplier_y)) / default_scale;
                                    }
                                }
                                // Each line is ordered so that start is not greater than end
                                // before the range tests.
                                if (temp_endX <= temp_startX) {
                                    Integer temp = temp_endX;
                                    temp_endX = temp_startX;
                                    temp_startX = temp;
                                }
                                if (temp_endY <= temp_startY) {
                                    Integer temp = temp_endY;
                                    temp_endY = temp_startY;
                                    temp_startY = temp;
                                }
                                // A line counts as visible when one of its x ends and one of its y
                                // ends lie inside the bounds. One such line makes the whole shape
                                // visible.
                                if (((temp_startX >= low_x) && (temp_startX <= high_x)) || ((temp_endX >= low_x) && (temp_endX <= high_x))) {
                                    if (((temp_startY >= low_y) && (temp_startY <= high_y)) || ((temp_endY >= low_y) && (temp_endY <= high_y))) {
                                        shape_visible = true;
                                    }
                                }

                            } /* end of  if (index >= 0) { */
                        } /* loop to check whether shape falls within current view */

                    }
                    lines_in_this_shape.clear();


                    /* draw it  */
                    if ((shape_completed) && (shape_visible)) {

                        // In normal mode the border paint is transparent, except on the site map,
                        // where it is black.
                        if (draw_mode.equals(" ")) {
                            draw_paint.setColor(Color.TRANSPARENT); /* no border */
                            if (site_map_option) {
                                draw_paint.setColor(Color.BLACK);
                            }
                        } else {
                            draw_paint.setColor(Color.MAGENTA);
                        }

                        float current_pointX = (float) 0.0;
                        float current_pointY = (float) 0.0;

                        for (int i2 = 0; i2 < Shading_path_index.size(); i2++) {

                            int index = Shading_path_index.get(i2);
                            boolean next_item_at_startX = false;

                            // Every line after the first is joined from the current point. Which
                            // end it is joined from is decided by proximity.
                            if (shape1_open) {
                                drawline_rotate_values(index, wall_startX, wall_endX, wall_startY,
                                        wall_endY, wall_repeat);

                                /* make sure the predecessor and successor are connected allowing
                                   for rounding errors */
                                distanceX = current_pointX - drawing_startX;
                                distanceY = current_pointY - drawing_startY;
                                if (distanceX < 0) {
                                    distanceX = distanceX * (-1);
                                }
                                if (distanceY < 0) {
                                    distanceY = distanceY * (-1);
                                }
                                /* work out which line to join to, start or end point of this one */
                                if ((distanceX < 10) && (distanceY < 10)) {
                                    next_item_at_startX = true;
                                } else {
                                    distanceX = current_pointX - drawing_endX;
                                    distanceY = current_pointY - drawing_endY;
                                    if (distanceX < 0) {
                                        distanceX = distanceX * (-1);
                                    }
                                    if (distanceY < 0) {
                                        distanceY = distanceY * (-1);
                                    }
                                    if ((distanceX < 10) && (distanceY < 10)) {
                                        next_item_at_startX = false;
                                    }
                                }
                                if (next_item_at_startX) {
                                    shape1.lineTo(drawing_endX, drawing_endY);
                                    current_pointX = drawing_endX;
                                    current_pointY = drawing_endY;
                                } else {
                                    shape1.lineTo(drawing_startX, drawing_startY);
                                    current_pointX = drawing_startX;
                                    current_pointY = drawing_startY;
                                }
                                this_rectangle_x.add(current_pointX);
                                this_rectangle_y.add(current_pointY);
                            } else {
                                shape1_open = true;
                                shape1 = new Path();
                                drawline_rotate_values(index, wall_startX, wall_endX, wall_startY,
                                        wall_endY, wall_repeat);

                                // The first line needs the second one to know its direction. A
                                // single-line path gets no moveTo and records no vertices.
                                if (Shading_path_index.size() > (i2 + 1)) {
                                    float temp_startX = drawing_startX;
                                    float temp_startY = drawing_startY;
                                    float temp_endX = drawing_endX;
                                    float temp_endY = drawing_endY;

                                    index = Shading_path_index.get(i2 + 1);
                                    drawline_rotate_values(index, wall_startX, wall_endX, wall_startY,
                                            wall_endY, wall_repeat);

                                /* see which point of the first line is connected to the next
                                   line so it can start from the other one */
                                    last_item_at_startX = false;
                                    // The first line's start is tested against both ends of the
                                    // next line, then its end is tested. If both ends touch, the
                                    // end test runs last and wins, so the line is drawn start to
                                    // end.
                                    distanceX = temp_startX - drawing_startX;
                                    distanceY = temp_startY - drawing_startY;
                                    if (distanceX < 0) {
                                        distanceX = distanceX * (-1);
                                    }
                                    if (distanceY < 0) {
                                        distanceY = distanceY * (-1);
                                    }
                                /* work out which line to join to, start or end point of this one */
                                    if ((distanceX < 10) && (distanceY < 10)) { /* allowing for rounding errors */
                                        last_item_at_startX = true;
                                    } else {
                                        distanceX = temp_startX - drawing_endX;
                                        distanceY = temp_startY - drawing_endY;
                                        if (distanceX < 0) {
                                            distanceX = distanceX * (-1);
                                        }
                                        if (distanceY < 0) {
                                            distanceY = distanceY * (-1);
                                        }
                                        if ((distanceX < 10) && (distanceY < 10)) { /* allowing for rounding errors */
                                            last_item_at_startX = true;
                                        }
                                    }
                                    distanceX = temp_endX - drawing_startX;
                                    distanceY = temp_endY - drawing_startY;
                                    if (distanceX < 0) {
                                        distanceX = distanceX * (-1);
                                    }
                                    if (distanceY < 0) {
                                        distanceY = distanceY * (-1);
                                    }
                                /* work out which line to join to, start or end point of this one */
                                    if ((distanceX < 10) && (distanceY < 10)) { /* allowing for rounding errors */
                                        last_item_at_startX = false;
                                    } else {
                                        distanceX = temp_endX - drawing_endX;
                                        distanceY = temp_endY - drawing_endY;
                                        if (distanceX < 0) {
                                            distanceX = distanceX * (-1);
                                        }
                                        if (distanceY < 0) {
                                            distanceY = distanceY * (-1);
                                        }
                                        if ((distanceX < 10) && (distanceY < 10)) { /* allowing for rounding errors */
                                            last_item_at_startX = false;
                                        }
                                    }
                                    // The path begins at the end not shared with the next line.
                                    // Both of its points are recorded as vertices.
                                    if (last_item_at_startX) {
                                        shape1.moveTo(temp_endX, temp_endY);
                                        shape1.lineTo(temp_startX, temp_startY);
                                        this_rectangle_x.add(temp_endX);
                                        this_rectangle_y.add(temp_endY);
                                        current_pointX = temp_startX;
                                        current_pointY = temp_startY;
                                    } else {
                                        shape1.moveTo(temp_startX, temp_startY);
                                        shape1.lineTo(temp_endX, temp_endY);
                                        this_rectangle_x.add(temp_startX);
                                        this_rectangle_y.add(temp_startY);
                                        current_pointX = temp_endX;
                                        current_pointY = temp_endY;
                                    }
                                    this_rectangle_x.add(current_pointX);
                                    this_rectangle_y.add(current_pointY);
                                }
                            }

                        } /* loop through each point number */

                        // This local repeat hides the repeat field.
                        int repeat = 0;
                        colour_code = 0;

                        // The entry following the shape holds its repeat flag. If no entry
                        // follows, repeat stays 0 and nothing is filled.
                        if (highest_entry + 1 < wall_startX.size()) {
                            repeat = wall_repeat.get(highest_entry + 1); /* see if this shape_nextline is being repeated */
                        }

                        // Walls are always closed and drawn gray, whatever the following entry
                        // holds.
                        if (entry_type.equals("W")) {
                            repeat = -1;
                            colour_code = 2;
                        } /* wall */

                        if (repeat == -1) { /* don't bother drawing if it is being repeated */
                            shape1.close();
                            shape1_open = false;

                            /* get the colour */
                            if (entry_type.equals("S")) {
                                // For shading, repeat is -1 only when the following entry exists,
                                // so this read stays in range.
                                colour_code = wall_startX.get(highest_entry + 1);
                            } /* shading */

                            /* outline only or filled shape */
                            if (MallScoutActivity.view_outline.equals("Y")) {
                                mPaint.setStyle(Paint.Style.STROKE);
                            } else {
                                mPaint.setStyle(Paint.Style.FILL);
                            }

                            /* set colour of shape */
                            switch (colour_code) {

                                case 1: /* cyan */
                                    mPaint.setColor(Color.argb(argb_cyan[0], argb_cyan[1], argb_cyan[2], argb_cyan[3]));
                                    // Components are stored in the order alpha, red, green, blue,
                                    // the same order Color.argb takes them.
                                    this_rectangle_colour.add(argb_cyan[0]);
                                    this_rectangle_colour.add(argb_cyan[1]);
                                    this_rectangle_colour.add(argb_cyan[2]);
                                    this_rectangle_colour.add(argb_cyan[3]);
                                    break;
                                case 2: /* walls - gray */
                                    mPaint.setColor(Color.argb(argb_gray[0], argb_gray[1], argb_gray[2], argb_gray[3]));
                                    this_rectangle_colour.add(argb_gray[0]);
                                    this_rectangle_colour.add(argb_gray[1]);
                                    this_rectangle_colour.add(argb_gray[2]);
                                    this_rectangle_colour.add(argb_gray[3]);
                                    break;
                                case 3: /* green */
                                    mPaint.setColor(Color.argb(argb_green[0], argb_green[1], argb_green[2], argb_green[3]));
                                    this_rectangle_colour.add(argb_green[0]);
                                    this_rectangle_colour.add(argb_green[1]);
                                    this_rectangle_colour.add(argb_green[2]);
                                    this_rectangle_colour.add(argb_green[3]);
                                    break;
                                case 4: /* magenta */
                                    mPaint.setColor(Color.argb(argb_magenta[0], argb_magenta[1], argb_magenta[2], argb_magenta[3]));
                                    this_rectangle_colour.add(argb_magenta[0]);
                                    this_rectangle_colour.add(argb_magenta[1]);
                                    this_rectangle_colour.add(argb_magenta[2]);
                                    this_rectangle_colour.add(argb_magenta[3]);
                                    break;
                                case 5: /* red */
                                    mPaint.setColor(Color.argb(argb_red[0], argb_red[1], argb_red[2], argb_red[3]));
                                    this_rectangle_colour.add(argb_red[0]);
                                    this_rectangle_colour.add(argb_red[1]);
                                    this_rectangle_colour.add(argb_red[2]);
                                    this_rectangle_colour.add(argb_red[3]);
                                    break;
                                case 6: /* white */
                                    mPaint.setColor(Color.argb(argb_white[0], argb_white[1], argb_white[2], argb_white[3]));
                                    this_rectangle_colour.add(argb_white[0]);
                                    this_rectangle_colour.add(argb_white[1]);
                                    this_rectangle_colour.add(argb_white[2]);
                                    this_rectangle_colour.add(argb_white[3]);
                                    break;
                                case 7: /* orange */
                                    mPaint.setColor(Color.argb(argb_orange[0], argb_orange[1], argb_orange[2], argb_orange[3]));
                                    this_rectangle_colour.add(argb_orange[0]);
                                    this_rectangle_colour.add(argb_orange[1]);
                                    this_rectangle_colour.add(argb_orange[2]);
                                    this_rectangle_colour.add(argb_orange[3]);
                                    break;
                                case 8: /* cream */
                                    mPaint.setColor(Color.argb(argb_cream[0], argb_cream[1], argb_cream[2], argb_cream[3]));
                                    this_rectangle_colour.add(argb_cream[0]);
                                    this_rectangle_colour.add(argb_cream[1]);
                                    this_rectangle_colour.add(argb_cream[2]);
                                    this_rectangle_colour.add(argb_cream[3]);
                                    break;
                                case 9: /* pink*/
                                    mPaint.setColor(Color.argb(argb_pink[0], argb_pink[1], argb_pink[2], argb_pink[3]));
                                    this_rectangle_colour.add(argb_pink[0]);
                                    this_rectangle_colour.add(argb_pink[1]);
                                    this_rectangle_colour.add(argb_pink[2]);
                                    this_rectangle_colour.add(argb_pink[3]);
                                    break;
                                case 10: /* yellow */
                                    mPaint.setColor(Color.argb(argb_yellow[0], argb_yellow[1], argb_yellow[2], argb_yellow[3]));
                                    this_rectangle_colour.add(argb_yellow[0]);
                                    this_rectangle_colour.add(argb_yellow[1]);
                                    this_rectangle_colour.add(argb_yellow[2]);
                                    this_rectangle_colour.add(argb_yellow[3]);
                                    break;
                            }

                            /* when drawing outlines, set the border colour to magenta */
                            if (MallScoutActivity.view_outline.equals("Y")) {
                                mPaint.setColor(Color.MAGENTA);
                            }

                            // Filling happens only in draw_mode " ". In draw_mode "Y" the path is
                            // built and closed but not painted here.
                            if (draw_mode.equals(" ")) {
                                canvas.drawPath(shape1, mPaint);
                                draw_3D_shade(canvas,i,"S");
                            }

                            // Reset so that a later shape with an unlisted code starts from black.
                            mPaint.setColor(Color.BLACK);
                        } /* don't draw line if it is being repeated */
                    }

                } /* only draw if line is visible */

            } /* end of if (!wall_repeat.get(i).equals(-1)) { */

        }

        // Deletion runs after all entries have been visited, so it never shifts indices in use
        // during the walk.
        if ((draw_mode.equals("Y")) && (entry_type.equals("S"))) {
            /* find all the entries with circleIndex -999999 and remove them, if required */
            boolean entries_deleted = false;
            int x = 0;
            // This loop ends only if remove_a_line drops or changes the marked entry at x.
            // Otherwise indexOf keeps returning the same index.
            while (x >= 0) {
                x = Shading_perimeter_circleIndex.indexOf(-999999);
                if (x >= 0) {
                    remove_a_line(entry_type, x);
                    entries_deleted = true;
                }
            }
            // The next-start and next-end links must be rebuilt after any deletion, because the
            // removed lines were part of the chains the walk follows.
            if (entries_deleted) {
                /* re-create path arrays */
                calculate_nextindex(Shading_perimeter_startX, Shading_perimeter_startY, Shading_perimeter_endX, Shading_perimeter_endY, Shading_perimeter_repeat, Shading_perimeter_nextSindex, Shading_perimeter_nextSpoint, Shading_perimeter_nextEindex, Shading_perimeter_nextEpoint, Shading_perimeter_circleIndex, "S");

            }
        }


    }

	/**
	 * Output of calculate_alignment: "L", "R", "A" or "B" beside straight walls, "x", "X", "y" or
	 * "Y" beside diagonal ones.
	 */
	private static String shop_position = " ";

	//Whether a shop is within the proximity distance of a drawing line
	public static boolean shop_within_range = false;

	//Categories database keys and names lists
	private static List<String> Categories_names;
	private int pinch_speed = 1; //zoom speed


	//screen y size
	private int y_screensize;

	/**
	 * Recalculate drawing line points given rotation angle
	 */
	private void drawline_rotate_values(int i, ArrayList<Integer> Draw_perimeter_startX, 
			ArrayList<Integer> Draw_perimeter_endX, 
			ArrayList<Integer> Draw_perimeter_startY, 
			ArrayList<Integer> Draw_perimeter_endY,
			ArrayList<Integer> Draw_perimeter_repeat) {
		
		
		
		// Results go to the drawing_* fields, not a return value, so callers read them right after
		// this call. Each co-ordinate is integer-divided by default_scale before offsets apply,
		// e.g. 1234 / 10 gives 123.
		int original_startX = Draw_perimeter_startX.get(i);
		int original_startY = Draw_perimeter_startY.get(i);
		int original_endX = 0;
		int original_endY = 0;
		int repeat = Draw_perimeter_repeat.get(i);

		//end point is stored directly only if not part of repeat sequence
		if (repeat == 0) {
			drawing_endX = Draw_perimeter_endX.get(i);
			drawing_endY = Draw_perimeter_endY.get(i);
			original_endX = (int) drawing_endX;
			original_endY = (int) drawing_endY;
		}

		//Portrait (default);
		drawing_startX = (original_startX / default_scale) - Base_x;
		drawing_startY = y_screensize - ((original_startY / default_scale) - Base_y);
		drawing_endX = (original_endX / default_scale) - Base_x;
		drawing_endY = y_screensize - ((original_endY / default_scale) - Base_y);
		//Rotated 90 (swaps X and Y)
		if (rotation_angle == 90) {
			drawing_startX = (original_startY / default_scale) * -1 - Base_x;
			drawing_startY = y_screensize - (original_startX / default_scale) + Base_y;
			drawing_endX = (original_endY / default_scale) * -1 - Base_x;
			drawing_endY = y_screensize - (original_endX / default_scale) + Base_y;

		}


		//Inverted Portrait nb this inverts y screen size as well to avoid y being off
		if (rotation_angle == 180) {
			drawing_startX = (original_startX / default_scale) * -1 - Base_x;
			drawing_endX = (original_endX / default_scale) * -1 - Base_x;
			drawing_startY = y_screensize - (original_startY / default_scale) * -1 + Base_y;
			drawing_endY = y_screensize - (original_endY / default_scale) * -1 + Base_y;
		}
		//Rotated 270 (swaps X and Y, inverts y)
		if (rotation_angle == 270) {
			drawing_startX = (original_startY / default_scale) - Base_x;
			drawing_startY = y_screensize - (original_startX / default_scale) * -1 + Base_y;
			drawing_endX = (original_endY / default_scale) - Base_x;
			drawing_endY = y_screensize - (original_endX / default_scale) * -1 + Base_y;
		}


		if ((repeat != 0)) {
			// Step times repeat is the full offset; e.g. start (1000, 2000), step (100, -100),
			// repeat 3 ends at (1300, 1700), drawn 30 pixels right of the start at scale 10.
			int drawing_endX2 = (Draw_perimeter_endX.get(i) * repeat);
			int drawing_endY2 = (Draw_perimeter_endY.get(i) * repeat);

			//portrait (default);
			drawing_endX = drawing_startX + (drawing_endX2 / default_scale);
			drawing_endY = y_screensize - ((original_startY + drawing_endY2) / default_scale) + Base_y;
			// The unscaled end point is rebuilt so the rotated blocks below can reuse the
			// straight-line formulas.
			original_endX = original_startX + drawing_endX2;
			original_endY = original_startY + drawing_endY2;

			//Inverted Portrait
			if (rotation_angle == 180) {

				drawing_startX = (original_startX / default_scale) * -1 - Base_x;
				drawing_endX = (original_endX / default_scale) * -1 - Base_x;
				drawing_startY = y_screensize - (original_startY / default_scale) * -1 + Base_y;
				drawing_endY = y_screensize - (original_endY / default_scale) * -1 + Base_y;
			}


			//Rotated 90 (swaps X and Y)
			if (rotation_angle == 90) {

				drawing_endX = (original_endY / default_scale) * -1 - Base_x;
				drawing_startY = y_screensize - (original_startX / default_scale) + Base_y;

				drawing_startX = (original_startY / default_scale) * -1 - Base_x;
				drawing_endY = y_screensize - (original_endX / default_scale) + Base_y;
			}
			//Rotated 270 (swaps X and Y, inverts y)
			if (rotation_angle == 270) {

				drawing_endX = (original_endY / default_scale) - Base_x;
				drawing_startX = (original_startY / default_scale) - Base_x;

				drawing_startY = y_screensize - (original_startX / default_scale) * -1 + Base_y;
				drawing_endY = y_screensize - (original_endX / default_scale) * -1 + Base_y;
			}

		}

	}

	/**
	 * Convert a four sided shading path into a rectangle, if its sides allow it
	 */
	private boolean convert_to_rectangle(ArrayList<Integer> Shading_path_index, int colour_code) {
	
		// Only the first four entries of Shading_path_index are read, so it needs at least four.
		// Returns false and draws nothing when a side is diagonal without a repeat.
		boolean shape_converted = false;
		boolean rectangle_90 = true;
		boolean rectangle_45 = false;
		// These seeds assume co-ordinates lie within plus or minus 999999.
		int lowest_x = 999999;
		int lowest_y = 999999;
		int highest_x = -999999;
		int highest_y = -999999;
		int perimeter_index;
		for (int i=0;i<4;i++) {
			perimeter_index = Shading_path_index.get(i);
			int start_x = Shading_perimeter_startX.get(perimeter_index);
			int start_y = Shading_perimeter_startY.get(perimeter_index);
			int end_x = Shading_perimeter_endX.get(perimeter_index);
			int end_y = Shading_perimeter_endY.get(perimeter_index);
			//repeated (diagonal) sides mark the shape as a 45 degree rectangle
			if (Shading_perimeter_repeat.get(perimeter_index)>0) {
				rectangle_90 = false;
				rectangle_45 = true;
			}
			if ((start_x != end_x) && (start_y != end_y)) {
				rectangle_90 = false;
			}
			if (start_x < lowest_x) lowest_x = start_x;
			if (end_x < lowest_x) lowest_x = end_x;
			if (start_y < lowest_y) lowest_y = start_y;
			if (end_y < lowest_y) lowest_y = end_y;
			if (start_x > highest_x) highest_x = start_x;
			if (end_x > highest_x) highest_x = end_x;
			if (start_y > highest_y) highest_y = start_y;
			if (end_y > highest_y) highest_y = end_y;
			
		}
		if (rectangle_90) {
			// Spans count cells of default_scale; e.g. x from 1000 to 3000 at scale 10 gives 200.
			int span_x = (highest_x - lowest_x) / default_scale;
			int span_y = (highest_y - lowest_y) / default_scale;
			create_rectangle(lowest_x, lowest_y, default_scale, default_scale, span_x, span_y, colour_code, 0);
			shape_converted = true;
		} 
		if (rectangle_45) {
			shape_converted = convert_to_rectangle_45(Shading_path_index, colour_code);
		}
		return shape_converted;
	}
	
	/**
	 * Convert a four sided diagonal shading path into a 45 degree rectangle
	 */
	private boolean convert_to_rectangle_45(ArrayList<Integer> Shading_path_index, int colour_code) {
		// Sides must pair up by repeat count; e.g. repeats 3, 5, 3, 5 pass, while 3, 5, 3, 4 fail
		// and nothing is drawn.
		boolean shape_converted = true;
		
		//each side's repeat count must match that of another side
		int perimeter_index; 
		int repeat;
		for (int i=0;i<4;i++) {
			perimeter_index = Shading_path_index.get(i);
			repeat = Shading_perimeter_repeat.get(perimeter_index);
			boolean match_found = false;
			for (int i_check=0;i_check<4;i_check++) {
				if (i_check != i) {
					int perimeter_index_check = Shading_path_index.get(i_check);
					if (Shading_perimeter_repeat.get(perimeter_index_check).equals(repeat)) {
						match_found = true;
					}
				}
			}
			if (!match_found) {
				shape_converted = false;
			}
		}
		if (shape_converted) {
			// Relies on Shading_perimeter_nextEindex linking the first side to the side that
			// starts where it ends.
			int begin_loop = Shading_path_index.get(0); //first side in the loop, as it is ordered
			int next_line = Shading_perimeter_nextEindex.get(begin_loop); //next line which should start at endX of the initial line
			int subtype = 2;
			// Steps whose x and y share a sign run NE/SW (subtype 1); opposite signs give subtype
			// 2.
			if ( (Shading_perimeter_endX.get(begin_loop) > 0) && (Shading_perimeter_endY.get(begin_loop) > 0) ||
					(Shading_perimeter_endX.get(begin_loop) < 0) && (Shading_perimeter_endY.get(begin_loop) < 0))  
			{
				subtype = 1; //NE/SW diagonal
			} 
			int direction = Shading_perimeter_startX.get(next_line) - Shading_perimeter_startX.get(begin_loop);
			int multiplier_x = 1;
			if (direction<0) multiplier_x = -1;
			// This reduces to repeat * endY of the next side, so only the sign of its y step sets
			// multiplier_y.
			direction = (Shading_perimeter_startY.get(next_line) + (Shading_perimeter_repeat.get(next_line) * Shading_perimeter_endY.get(next_line)) 
					-  Shading_perimeter_startY.get(next_line));
			int multiplier_y = 1;
			if (direction<0) multiplier_y = -1;
			// The absolute x step is used as both cell width and height.
			int scale = Shading_perimeter_endX.get(begin_loop);
			if (scale<0) scale = scale * -1;
			if (subtype ==1) {
				create_rectangle(Shading_perimeter_startX.get(begin_loop), Shading_perimeter_startY.get(begin_loop), scale, scale, (Shading_perimeter_repeat.get(begin_loop) * multiplier_x), (Shading_perimeter_repeat.get(next_line) * multiplier_y), colour_code, subtype);
			} else {
				// Subtype 2 swaps the two counts and negates both.
				create_rectangle(Shading_perimeter_startX.get(begin_loop), Shading_perimeter_startY.get(begin_loop), scale, scale, (Shading_perimeter_repeat.get(next_line) * multiplier_y * -1), (Shading_perimeter_repeat.get(begin_loop) * multiplier_x * -1), colour_code, subtype);
			}
		}
		return shape_converted;
		
	}
	

	/**
	 * 
	 * Calculate left or right position of text
	 * 
	 */
	public static void calculate_alignment(int i) {
		
		shop_within_range = false;
		// Shadows the static field: the distance checks below use this fixed 500, while
		// calculate_align2 receives Map_view.sense_distance.
		int sense_distance = 500;

		//shop must not have user-set alignment for finding directions 
		if (Draw_text_align.get(i).equals(" ")) {
			int closest_distance = 9999999;
			shop_position = "R"; //default
			int distance = 0;
			String orientation = " ";
			int sectionStartX;
			int sectionStartY;
			int sectionEndX;
			int sectionEndY;
			int repeat;
			boolean inline;
			// Draw_orgx/orgy are multiplied by default_scale to match the stored units of the wall
			// arrays.
			int shop_drawnorgX = Draw_orgx.get(i) * default_scale;
			int shop_drawnorgY = Draw_orgy.get(i) * default_scale;

		
			boolean scale_in_mm = MallScoutActivity.scale_in_mm;
			//Orient text right or left depending on wall orientation, if wall nearby. Use drawn wall co-ordinates for this.
			for (int i2 = 0; i2 < Draw_perimeter_startX.size(); i2++) {
				sectionStartX = Draw_perimeter_startX.get(i2);
				sectionStartY = Draw_perimeter_startY.get(i2);
				sectionEndX = Draw_perimeter_endX.get(i2);
				sectionEndY = Draw_perimeter_endY.get(i2);
				repeat = Draw_perimeter_repeat.get(i2);
				inline = false;
				if (repeat != 0) {
					int nextpointX = sectionEndX;
					int nextpointY = sectionEndY;
					int startpointX = sectionStartX;
					int startpointY = sectionStartY;
					orientation = "NW";
					//compass orientation (if two diagonals)
					if (((sectionEndX > 0) && (sectionEndY > 0)) || ((sectionEndX < 0) && (sectionEndY < 0))) {
						orientation = "NE";
					}
					int section_orgx = 0;
					// closest_distance carries across all walls, so only a wall nearer than every
					// earlier one changes the position.
					for (int i3 = 0; i3 < repeat; i3++) {
						{
							distance = calculate_distance(shop_drawnorgX / default_scale, shop_drawnorgY / default_scale, sectionStartX / default_scale, sectionStartY / default_scale);
							if (distance < closest_distance) {
								closest_distance = distance; 
								section_orgx = sectionStartX;
								inline = true;
							}
						}
						sectionStartX = startpointX + (nextpointX * i3);
						sectionStartY = startpointY + (nextpointY * i3);

						if (closest_distance < sense_distance) {
							if (inline) {
								if (!shop_within_range) {
									shop_within_range = true;
								}
							}
						}
					}
					if (closest_distance < sense_distance) {
						if (inline) {
							shop_within_range = true;
							if (section_orgx > shop_drawnorgX) {
								//square shape with red dot on left 
								if (orientation.equals("NE")) {
									shop_position = "x"; //interpreted as left and lower
								} else {
									shop_position = "y"; //interpreted as left and higher
								}
							} else {
								//square shape with red dot on right
								if (orientation.equals("NE")) {
									shop_position = "X"; //interpreted as right and bottom
								} else {
									shop_position = "Y"; //interpreted as right and higher
								}
							}
						}
					}

				} else {

					// Ordering the ends lets the range checks below use start < shop < end.
					if (sectionStartX > sectionEndX) {
						int temp = sectionStartX;
						sectionStartX = sectionEndX; 
						sectionEndX = temp;
					}
					if (sectionStartY > sectionEndY) {
						int temp = sectionStartY;
						sectionStartY = sectionEndY; 
						sectionEndY = temp;
					}
					//determines if shop position is left of line
					boolean shop_position_left = calculate_align2(shop_drawnorgX, shop_drawnorgY, sectionStartX, sectionEndX, sectionStartY, sectionEndY, Map_view.sense_distance);
					// "L" here is set without updating closest_distance, so a later nearer wall
					// can still replace it.
					if (shop_position_left) shop_position = "L";

					//Horizontal line
					if ((sectionStartY == sectionEndY) && (sectionStartX < shop_drawnorgX) && (sectionEndX > shop_drawnorgX)) {//corridor
						distance = calculate_distance(shop_drawnorgX / default_scale, shop_drawnorgY / default_scale, shop_drawnorgX / default_scale, sectionStartY / default_scale);
						if (distance < closest_distance) {
							closest_distance = distance; 
							if (closest_distance < sense_distance) {
								if (shop_drawnorgY < sectionStartY) {
									shop_position = "B";
								} else {
									shop_position = "A";
								}
							}
						}
					}

					//Vertical line
					if ((sectionStartX == sectionEndX) && (sectionStartY < shop_drawnorgY) && (sectionEndY > shop_drawnorgY)) {//corridor
						distance = calculate_distance(shop_drawnorgX / default_scale, shop_drawnorgY / default_scale, sectionStartX / default_scale, shop_drawnorgY / default_scale);
						if (distance < closest_distance) {
							closest_distance = distance; 
							if (closest_distance < sense_distance) {
								if (shop_drawnorgX < sectionStartX) {
									shop_position = "L";
								} else {
									shop_position = "R";
								}
							}
						}
					}


				}   		

			}

		} else {
			shop_position = Draw_text_align.get(i);
			shop_within_range = true;			
		}

		// Any code not listed below becomes " " when rotation_angle is non-zero.
		String new_position = " ";
		//Rotate shop align to fit new orientation
		if (rotation_angle == 90) {
			if (shop_position.equals("L")) {
				new_position = "B";
			} else if (shop_position.equals("R")) {
				new_position = "A";
			} else if (shop_position.equals("A")) {
				new_position = "L";
			} else if (shop_position.equals("B")) {
				new_position = "R";
			}  else if (shop_position.equals("x")) {
				new_position = "y";
			} else if (shop_position.equals("X")) {
				new_position = "Y";
			} else if (shop_position.equals("y")) {
				new_position = "X";
			} else if (shop_position.equals("Y")) {
				new_position = "x";
			} 
		} 
		if (rotation_angle == 180) {
			if (shop_position.equals("L")) {
				new_position = "R";
			} else if (shop_position.equals("R")) {
				new_position = "L";
			} else if (shop_position.equals("A")) {
				new_position = "B";
			} else if (shop_position.equals("B")) {
				new_position = "A";
			} else if (shop_position.equals("x")) {
				new_position = "X";
			} else if (shop_position.equals("X")) {
				new_position = "x";
			} else if (shop_position.equals("y")) {
				new_position = "Y";
			} else if (shop_position.equals("Y")) {
				new_position = "y";
			}  		
		} 
		if (rotation_angle == 270) {
			if (shop_position.equals("L")) {
				new_position = "A";
			} else if (shop_position.equals("R")) {
				new_position = "B";
			} else if (shop_position.equals("A")) {
				new_position = "R";
			} else if (shop_position.equals("B")) {
				new_position = "L";
			} else if (shop_position.equals("x")) {
				new_position = "Y";
			} else if (shop_position.equals("X")) {
				new_position = "y";
			} else if (shop_position.equals("y")) {
				new_position = "x";
			} else if (shop_position.equals("Y")) {
				new_position = "X";
			}  		
		} 
		if (rotation_angle != 0) shop_position = new_position;
	}


	/**
	 * 
	 * Determines if the shop lies just left of a vertical line, and marks whether it is in range of the line
	 */
	private static boolean calculate_align2(int shop_x, int shop_y, int startX, int endX, int startY, int endY, int sense_distance) {
		// Only ever sets shop_within_range to true; calculate_alignment clears it first. Expects
		// startX <= endX and startY <= endY; both ends are inclusive.
		boolean shop_position_left = false;

		//red dot gap is compensated by 1/10th if mm scale
		int red_dot_gap = 30 * default_scale; //determines if point is within red_dot area
		if (MallScoutActivity.scale_in_mm) red_dot_gap = 30 * default_scale / 10;

		int shop_to_l = (shop_x - startX) / default_scale;
		int shop_to_a = (shop_y - startY) / default_scale;
		if (shop_to_l < 0) shop_to_l = shop_to_l * -1;
		if (shop_to_a < 0) shop_to_a = shop_to_a * -1;
		//determines if shop is in sensing range of line
		if (startX == endX) {//vertical line
			if ((shop_to_l <= sense_distance/default_scale) && (shop_y >= startY) && (shop_y <= endY)) {
				shop_within_range = true;
			}
		} else { //horizontal line
			if ((shop_to_a <= sense_distance/default_scale) && (shop_x >= startX) && (shop_x <= endX)) {
				shop_within_range = true;
			}        			
		}
		if (shop_x < startX) {
			//left of vertical line, within red dot gap and between its y end points
			if (((startX - red_dot_gap) <= shop_x) && (startX == endX)) {
				if ((startY <= shop_y) && (endY >= shop_y)) {
					shop_position_left = true;
				}
			}
		}
		return shop_position_left;
	}

	/**
	 * Find the nearest shop above the given one, within a horizontal range; -1 if none
	 */

	private int distance_last_shop(int i) {
		// Only shops with a strictly smaller Draw_y and an x gap under 1500 / default_scale (150
		// at scale 10) qualify; ties keep the lowest index. The root shop always gets -1.
		int distance_compare = 9999999;
		int distance_x = 0;
		int distance_y = 0;
		int compare_index = -1;
		if (!Draw_shop_name.get(i).equals(MallScoutActivity.ROOT_NAME)) {			
			for (int i2=0;i2 < Draw_shop_name.size();i2++) {
				if (i2 != i) {
					//record difference in point position
					distance_x = (Draw_x.get(i) - Draw_x.get(i2));
					if (distance_x < 0) distance_x = distance_x * -1;

					distance_y = (Draw_y.get(i) - Draw_y.get(i2));
					if (distance_y < 0) distance_y = distance_y * -1;

					//find shortest distance (excluding the root)
					if ((Draw_y.get(i2) < Draw_y.get(i)) && (distance_compare > distance_y) && 
							((distance_x) < 1500 / default_scale)) {
						compare_index = i2;
						distance_compare = distance_y;
					}

				}
			}
		}
		return compare_index;
	}
   
	/**
	 * Retrieve icon related to category 
	 */
	public static int get_category_icon(int category) {
		// 0 means no category matched.
		int category_icon = 0;
		int v = Categories_rowid.indexOf(category); 
		if (v >= 0) {
			category_icon = Categories_iconid.get(v);
		}
		return category_icon;
	}

	/**
	 * Retrieve name of category 
	 */
	private String get_category_name(int category) {
		// " " means no category matched.
		String category_name = " ";
		int v = Categories_rowid.indexOf(category); 
		if (v >= 0) {
			category_name = Categories_names.get(v);
		}
		return category_name;
	}

	/**
	 * Pinch zoom in and out feature. 
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// The gesture detector sees every event first and its result is returned, so the pinch
		// handling below never decides whether an event is consumed.
		boolean retVal = gestures.onTouchEvent(event);
		// ACTION_MASK strips the pointer index so multi-touch actions match these cases.
		switch(event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN : 
				// Fingers closer than 50 pixels don't start a zoom.
				event_distance = calc_distance(event);
				if (event_distance > 50f) {
					ontouch_state = 2;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				ontouch_state = 1;
				break;
			// Lifting any finger ends pan and zoom; panning resumes only on the next ACTION_DOWN.
			case MotionEvent.ACTION_UP : 
			case MotionEvent.ACTION_POINTER_UP : 
				ontouch_state = 0;
				break;
			case MotionEvent.ACTION_MOVE : 
				if (ontouch_state == 1) {
					

				} else if (ontouch_state == 2) {
					float newDist = calc_distance(event);
					if (newDist > 50f) {
						// event_distance is not updated during the move, so speed grows with the
						// total spread since the second finger landed.
						pinch_speed = (int)(newDist - event_distance);
						pinch_zoom = BUTTON_ZOOMIN;
						if (pinch_speed < 0) {
							pinch_zoom = BUTTON_ZOOMOUT; //zoom in or out
							pinch_speed = pinch_speed * -1;
						}    						
						// Spread is taken relative to screen height: 200 pixels on an 800 pixel
						// screen gives 2. Integer division turns spreads under a tenth of the
						// screen into 0; the cap is 10, becoming 70 with the mm scale.
						pinch_speed = (int)(pinch_speed * 10 / y_screensize);
						if (pinch_speed > 10) pinch_speed = 10;
						if (MallScoutActivity.scale_in_mm) pinch_speed = pinch_speed * 7;
						invalidate();
					}
				}
				break;
		}
		return retVal;
	}
	
	/**
	 * Needs at least two pointers; only called after ACTION_POINTER_DOWN or while zooming.
	 */
	private float calc_distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	
	
	//String -> int. Remove any text from the number
	private int pack(String s) {
		// Keeps everything up to the last digit, then reads the first token as an int: "12a" gives
		// 12. "Unit 5" gives -1 because the first token is "Unit". No digits or an int overflow
		// also give -1.
		String s2 = " ";
		int int_number = -1;
		for (int x = 0; x < s.length(); x++) {
			if ((s.substring(x, x + 1).matches("[0-9]"))) {
				s2 = s.substring(0, x + 1);
			}
		}
		Scanner pack = new Scanner(s2);
		if (pack.hasNextInt()) {
			int_number = pack.nextInt();
		}
		pack.close();    	

		return int_number;
	}

	private static void save_point_of_view() {
		// The in-memory floor lists are updated before the database, both at Floor_curentry, which
		// must be a valid index.
		Mall_sections_list.Floor_point_of_view_x.set(Mall_sections_list.Floor_curentry, point_of_view_x);
		Mall_sections_list.Floor_point_of_view_y.set(Mall_sections_list.Floor_curentry, point_of_view_y);
		Mall_sections_list.Point_of_view_floor = Mall_sections_list.Floor_curentry;
		MallScoutActivity.mDbHelper.update_section_defaultX(Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry), point_of_view_x, point_of_view_y);
	}

	/**
	 * "S" or "E" for which end of the found line matched, "" when none was found.
	 */
	private static String next_line_point = "";

	/**
	 * "V" follows the current view flags; "P", "S" and "W" pick a layer directly; any other value
	 * gives false. Walk, shade and norm are checked in that order, so with both walking and
	 * shading views on, the shading result is returned.
	 */
	public static boolean is_line_vertical(int wall_number, String tpe) {

		boolean is_vertical = false;
		boolean walk = false;
		boolean shade = false;
		boolean norm = false;

		if (tpe.equals("V")) {
			if (walking_view)
				walk = true;
			if (shading_areas_view)
				shade = true;
			if (!walking_view && !shading_areas_view)
				norm = true;
		}

		if (tpe.equals("P"))
			norm = true;
		if (tpe.equals("S"))
			shade = true;
		if (tpe.equals("W"))
			walk = true;

		// WALK
		if (walk)
			is_vertical = is_line_vertical_sub(wall_number,
					Walk_perimeter_startX, Walk_perimeter_endX,
					Walk_perimeter_startY, Walk_perimeter_endY,
					Walk_perimeter_repeat);

		// SHADE
		if (shade)
			is_vertical = is_line_vertical_sub(wall_number,
					Shading_perimeter_startX, Shading_perimeter_endX,
					Shading_perimeter_startY, Shading_perimeter_endY,
					Shading_perimeter_repeat);

		// NORM
		if (norm)
			is_vertical = is_line_vertical_sub(wall_number,
					Draw_perimeter_startX, Draw_perimeter_endX,
					Draw_perimeter_startY, Draw_perimeter_endY,
					Draw_perimeter_repeat);

		return is_vertical;
	}

	// sub method
	private static boolean is_line_vertical_sub(int wall_number,
			ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX,
			ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY,
			ArrayList<Integer> wall_repeat) {
		boolean is_vertical = false;

		// An out-of-range index gives false instead of throwing. Only lines with repeat 0 count,
		// since a repeated line's end fields hold a step, not an end point.
		if (wall_number >= 0 && wall_number < wall_startX.size()) {
			if (wall_repeat.get(wall_number).equals(0))
				if (wall_startX.get(wall_number).equals(
						wall_endX.get(wall_number)))
					is_vertical = true;
		}

		return is_vertical;
	}

	public static boolean is_line_horizontal(int wall_number, String tpe) {

		boolean is_horizontal = false;
		boolean walk = false;
		boolean shade = false;
		boolean norm = false;

		if (tpe.equals("V")) {
			if (walking_view)
				walk = true;
			if (shading_areas_view)
				shade = true;
			if (!walking_view && !shading_areas_view)
				norm = true;
		}

		if (tpe.equals("P"))
			norm = true;
		if (tpe.equals("S"))
			shade = true;
		if (tpe.equals("W"))
			walk = true;

		// WALK
		if (walk)
			is_horizontal = is_line_horizontal_sub(wall_number,
					Walk_perimeter_startX, Walk_perimeter_endX,
					Walk_perimeter_startY, Walk_perimeter_endY,
					Walk_perimeter_repeat);

		// SHADE
		if (shade)
			is_horizontal = is_line_horizontal_sub(wall_number,
					Shading_perimeter_startX, Shading_perimeter_endX,
					Shading_perimeter_startY, Shading_perimeter_endY,
					Shading_perimeter_repeat);

		// NORM
		if (norm)
			is_horizontal = is_line_horizontal_sub(wall_number,
					Draw_perimeter_startX, Draw_perimeter_endX,
					Draw_perimeter_startY, Draw_perimeter_endY,
					Draw_perimeter_repeat);

		return is_horizontal;
	}

	// sub method
	private static boolean is_line_horizontal_sub(int wall_number,
			ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX,
			ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY,
			ArrayList<Integer> wall_repeat) {
		boolean is_horizontal = false;

		// Same rules as the vertical check: out-of-range gives false, and only repeat 0 lines
		// count.
		if (wall_number >= 0 && wall_number < wall_startX.size()) {
			if (wall_repeat.get(wall_number).equals(0))
				if (wall_startY.get(wall_number).equals(
						wall_endY.get(wall_number)))
					is_horizontal = true;
		}

		return is_horizontal;
	}

	// FOR OBLIQUE LINES ---- NORMAL AND/OR WALKING
	private static boolean is_line_oblique(int existing_wall, String tpe) {
		boolean is_oblique = false;
		boolean norm = false;
		boolean walk = false;

		// With only the shading view on, "V" selects no layer, and "S" is never handled, so both
		// give false.
		if (tpe.equals("V")) {
			if (walking_view)
				walk = true;

			if (!walking_view && !shading_areas_view) {
				norm = true;
			}
		}

		if (tpe.equals("P"))
			norm = true;
		if (tpe.equals("W"))
			walk = true;

		// is_oblique by looking at subtype number
		// WALK
		if (walk) {
			// The index is not range-checked here and must be valid for the chosen list.
			if (Walk_perimeter_subtype.get(existing_wall) == 1
					|| Walk_perimeter_subtype.get(existing_wall) == 2)
				is_oblique = true;
		}

		// NORM
		if (norm) {
			if (Draw_perimeter_subtype.get(existing_wall) == 1
					|| Draw_perimeter_subtype.get(existing_wall) == 2)
				is_oblique = true;
		}

		return is_oblique;
	}

	// *************************************************************************
	// PATH OPERATIONS HERE (BEGIN)
	// *************************************************************************

	// this is used to find next_line_index that shares same point with supplied
	// point
	// (existing_wall itself is skipped)
	// this method auto-switches to use walking, shading and/or perimeter
	// data
	private static int locate_next_line(int existing_wall, int point_x,
			int point_y, int MAX_PERIMETER_LINE_LENGTH) {

		// Each search runs when its flag is set and overwrites the result before it. So
		// normal_view wins over shading, and shading over walking.
		int nextline_index = -1;

		// WALK
		if (walking_view)
			nextline_index = locate_next_line_walk(existing_wall, point_x,
					point_y, MAX_PERIMETER_LINE_LENGTH);

		// SHADE
		if (shading_areas_view)
			nextline_index = locate_next_line_shading(existing_wall, point_x,
					point_y, MAX_PERIMETER_LINE_LENGTH);

		// NORM
		if (normal_view)
			nextline_index = locate_next_line_perimeter(existing_wall, point_x,
					point_y, MAX_PERIMETER_LINE_LENGTH);

		return nextline_index;
	}

	// WALK
	public static int locate_next_line_walk(int existing_wall, int point_x,
			int point_y, int MAX_PERIMETER_LINE_LENGTH) {
		return locate_next_line_sub(existing_wall, point_x, point_y,
				MAX_PERIMETER_LINE_LENGTH, "W", Walk_perimeter_startX,
				Walk_perimeter_endX, Walk_perimeter_startY,
				Walk_perimeter_endY, Walk_perimeter_repeat);
	}

	// SHADE
	private static int locate_next_line_shading(int existing_wall, int point_x,
			int point_y, int MAX_PERIMETER_LINE_LENGTH) {
		return locate_next_line_sub(existing_wall, point_x, point_y,
				MAX_PERIMETER_LINE_LENGTH, "S", Shading_perimeter_startX,
				Shading_perimeter_endX, Shading_perimeter_startY,
				Shading_perimeter_endY, Shading_perimeter_repeat);
	}

	// NORM
	private static int locate_next_line_perimeter(int existing_wall,
			int point_x, int point_y, int MAX_PERIMETER_LINE_LENGTH) {
		return locate_next_line_sub(existing_wall, point_x, point_y,
				MAX_PERIMETER_LINE_LENGTH, "P", Draw_perimeter_startX,
				Draw_perimeter_endX, Draw_perimeter_startY,
				Draw_perimeter_endY, Draw_perimeter_repeat);
	}

	// sub method
	private static int locate_next_line_sub(int existing_wall, int point_x,
			int point_y, int MAX_PERIMETER_LINE_LENGTH, String tpe,
			ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX,
			ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY,
			ArrayList<Integer> wall_repeat) {

		int i = 0;

		// the method will check for nextline_index with incremented range
		// until a next_line_index is found

		int range = 4;

		int nextline_index = -1;
		// Reset so callers do not see the end from an earlier search when nothing is found.
		next_line_point = "";

		// range is raised before each pass, so passes use 5, 6, and so on up to
		// MAX_PERIMETER_LINE_LENGTH. With 10 the ranges are 5 to 10; with 5 there is a single pass
		// at 5. If nothing is inside the last range, -1 is returned.
		while (nextline_index == -1 && range < MAX_PERIMETER_LINE_LENGTH) {
			int scale = 0;
			range++;

			// keep tabs of nextline_index's scale from start and end points
			// and ALWAYS KEEP SHORTEST ONE
			int closest_x = MAX_PERIMETER_LINE_LENGTH;
			int closest_y = MAX_PERIMETER_LINE_LENGTH;

			for (i = 0; i < wall_startX.size(); i++) {
				int px;
				int py;

				if (tpe.equals("S") && wall_repeat.get(i).equals(-1))
					continue;

				// line is being checked
				if (existing_wall == i)
					continue;

				// A line with all four coordinates at 0 is never matched.
				if (wall_startX.get(i).equals(0) && wall_endX.get(i).equals(0)
						&& wall_startY.get(i).equals(0)
						&& wall_endY.get(i).equals(0))
					continue;

				// match start point
				px = wall_startX.get(i);
				py = wall_startY.get(i);
				// Offsets are measured in scale units by integer division, so default_scale must
				// not be 0. With default_scale 10, a 47-unit gap gives 4, which passes the first
				// range of 5.
				scale = (point_x - px) / default_scale;
				int scale2 = (point_y - py) / default_scale;
				if (scale < 0)
					scale *= -1;
				if (scale2 < 0)
					scale2 *= -1;

				if (scale < range && scale2 < range) {
					// Both axes must be no worse than the best so far. Because of <=, a later
					// candidate wins a tie, and since the end point is tested after the start
					// point, the end wins a tie on the same line.
					if (scale <= closest_x && scale2 <= closest_y) {
						closest_x = scale;
						closest_y = scale2;
						nextline_index = i;
						next_line_point = "S";
					}
				}

				// match end point
				px = wall_endX.get(i);
				py = wall_endY.get(i);
				int repeat = wall_repeat.get(i);

				// With repeat above 0 the end fields are a step added repeat times. Start
				// (100,50), step (10,0) and repeat 3 give an end at (130,50).
				if (repeat > 0) {
					px = wall_startX.get(i)
							+ (wall_repeat.get(i) * wall_endX.get(i));

					py = wall_startY.get(i)
							+ (wall_repeat.get(i) * wall_endY.get(i));
				}

				scale = (point_x - px) / default_scale;
				scale2 = (point_y - py) / default_scale;
				if (scale < 0)
					scale *= -1;
				if (scale2 < 0)
					scale2 *= -1;

				if (scale < range && scale2 < range) {
					if (scale <= closest_x && scale2 <= closest_y) {
						closest_x = scale;
						closest_y = scale2;
						nextline_index = i;
						next_line_point = "E";
					}
				}
			}
		}

		return nextline_index;
	}

	// FUNCTION TO FIND NEXTLINE_INDEX FROM CURRENT POINT
	public static int locate_nextline_index(String tpe, int wall, String point) {
		// Reads the tables built by calculate_nextindex; any point other than "S" reads the end
		// side. An unknown tpe or a wall past the list end returns -1 and leaves
		// nextline_index_pos unchanged.
		int next_line_index = -1;

		// WALK
		if (tpe.equals("W") && wall < Walk_perimeter_nextSindex.size()) {
			if (point.equals("S")) {
				next_line_index = Walk_perimeter_nextSindex.get(wall);
				nextline_index_pos = Walk_perimeter_nextSpoint.get(wall);
			} else {
				next_line_index = Walk_perimeter_nextEindex.get(wall);
				nextline_index_pos = Walk_perimeter_nextEpoint.get(wall);
			}
		}

		// NORM
		if (tpe.equals("P") && wall < Draw_perimeter_nextSindex.size()) {
			if (point.equals("S")) {
				next_line_index = Draw_perimeter_nextSindex.get(wall);
				nextline_index_pos = Draw_perimeter_nextSpoint.get(wall);
			} else {
				next_line_index = Draw_perimeter_nextEindex.get(wall);
				nextline_index_pos = Draw_perimeter_nextEpoint.get(wall);
			}
		}

		// SHADE
		if (tpe.equals("S") && wall < Shading_perimeter_nextSindex.size()) {
			if (point.equals("S")) {
				next_line_index = Shading_perimeter_nextSindex.get(wall);
				nextline_index_pos = Shading_perimeter_nextSpoint.get(wall);
			} else {
				next_line_index = Shading_perimeter_nextEindex.get(wall);
				nextline_index_pos = Shading_perimeter_nextEpoint.get(wall);
			}
		}

		return next_line_index;
	}

	// *************************************************************************
	// PATH OPERATIONS HERE (END)
	// *************************************************************************

	// PRE-CALCULATES NEXTLINE_INDEX / POINT FOR BOTH ENDS OF EVERY LINE AND
	// ASSIGNS A CIRCLE NUMBER TO EACH CHAIN OF CONNECTED LINES
	private static void calculate_nextindex(ArrayList<Integer> wall_startX,
			ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endX,
			ArrayList<Integer> wall_endY, ArrayList<Integer> wall_repeat,
			ArrayList<Integer> wall_nextSindex,
			ArrayList<String> wall_nextSpoint,
			ArrayList<Integer> wall_nextEindex,
			ArrayList<String> wall_nextEpoint,
			ArrayList<Integer> wall_circleIndex, String tpe) {

		// The five output lists must already hold one entry per line, because entries are replaced
		// with set, not appended. Each end of each line is searched with range 10 for walking and
		// perimeter, and 5 for shading.
		for (int i = 0; i < wall_startX.size(); i++) {
			int startX = 0;
			int startY = 0;
			int endX = 0;
			int endY = 0;
			int repeat = 0;

			startX = wall_startX.get(i);
			startY = wall_startY.get(i);
			endX = wall_endX.get(i);
			endY = wall_endY.get(i);
			repeat = wall_repeat.get(i);

			if (repeat > 0) {
				// get endX endY coord
				endX = startX + (repeat * endX);
				endY = startY + (repeat * endY);
			}

			// start
			int return_index = -1;
			if (tpe.equals("W"))
				return_index = locate_next_line_walk(i, startX, startY, 10);
			if (tpe.equals("P"))
				return_index = locate_next_line_perimeter(i, startX, startY, 10);
			if (tpe.equals("S"))
				return_index = locate_next_line_shading(i, startX, startY, 5);
			// record nextSindex
			wall_nextSindex.set(i, return_index);

			// record nextSpoint
			String tempS_point = next_line_point(return_index, startX, startY,
					tpe);
			// Which end of the found line is touched is worked out again by distance. It is " "
			// when no line was found.
			wall_nextSpoint.set(i, tempS_point);

			return_index = -1;

			// end
			if (tpe.equals("W"))
				return_index = locate_next_line_walk(i, endX, endY, 10);
			if (tpe.equals("P"))
				return_index = locate_next_line_perimeter(i, endX, endY, 10);
			if (tpe.equals("S"))
				return_index = locate_next_line_shading(i, endX, endY, 5);
			wall_nextEindex.set(i, return_index);

			// record nextEpoint
			String tempE_point = next_line_point(return_index, endX, endY, tpe);

			wall_nextEpoint.set(i, tempE_point);
		}

		// 0 means not yet assigned, so every line is cleared before numbering.
		for (int i = 0; i < wall_startX.size(); i++) {
			wall_circleIndex.set(i, 0);
		}

		// this for loop is to make sure all lines are assigned to a number
		int circle_num = 0;

		int current_next_line = 0;
		String current_next_line_pos = "";

		for (int i = 0; i < wall_startX.size(); i++) {

			// if line has not been assigned yet, then assign it
			if (wall_circleIndex.get(i) == 0) {
				// if its shading line and repeat is -1 then dont assign
				if (tpe.equals("S") && wall_repeat.get(i).equals(-1))
					continue;
				// Chains are numbered from 1. Shading lines with repeat -1 are skipped and keep 0.
				circle_num++;
				wall_circleIndex.set(i, circle_num);

				// The chain is followed from the start side of the first line only. Lines reached
				// only through its end side are numbered when the outer loop reaches them.
				current_next_line = wall_nextSindex.get(i);
				current_next_line_pos = wall_nextSpoint.get(i);

				// while next line index is valid, and still has not been
				// assigned
				while (current_next_line >= 0
						&& wall_circleIndex.get(current_next_line).equals(0)) {
					wall_circleIndex.set(current_next_line, circle_num);

					// get next_line index by current position
					// that next line WILL have the circle number
					int next_next_line = -1;
					String next_next_line_pos = "";

					// If the chain entered this line at its start it leaves by its end, and the
					// other way round. The walk stops at -1 or at a line already numbered, so
					// closed loops end.
					if (current_next_line_pos.equals("S")) {
						next_next_line = wall_nextEindex.get(current_next_line);
						next_next_line_pos = wall_nextEpoint
								.get(current_next_line);
					} else {
						next_next_line = wall_nextSindex.get(current_next_line);
						next_next_line_pos = wall_nextSpoint
								.get(current_next_line);
					}

					// update to next line settings
					current_next_line = next_next_line;
					current_next_line_pos = next_next_line_pos;

				}
			}
		}
	}

	// method to make use of line indexes and determine exact points position on
	// that line
	private static String next_line_point(int line_index, int pos_x, int pos_y,
			String tpe) {
		// Returns " " for a negative index, else "S" or "E" for whichever end of that line is
		// nearer by x+y distance; a tie gives "S". Point (105,50) on a line from (100,50) to
		// (130,50) has S distance 5 and E distance 25, so "S".
		String pos_return = " ";

		if (line_index >= 0) {

			int line_start_x = 0;
			int line_start_y = 0;
			int line_end_x = 0;
			int line_end_y = 0;
			int repeat = 0;

			// gather line data
			if (tpe.equals("W")) {
				line_start_x = Walk_perimeter_startX.get(line_index);
				line_start_y = Walk_perimeter_startY.get(line_index);
				line_end_x = Walk_perimeter_endX.get(line_index);
				line_end_y = Walk_perimeter_endY.get(line_index);
				repeat = Walk_perimeter_repeat.get(line_index);
			}
			if (tpe.equals("P")) {
				line_start_x = Draw_perimeter_startX.get(line_index);
				line_start_y = Draw_perimeter_startY.get(line_index);
				line_end_x = Draw_perimeter_endX.get(line_index);
				line_end_y = Draw_perimeter_endY.get(line_index);
				repeat = Draw_perimeter_repeat.get(line_index);
			}
			if (tpe.equals("S")) {
				line_start_x = Shading_perimeter_startX.get(line_index);
				line_start_y = Shading_perimeter_startY.get(line_index);
				line_end_x = Shading_perimeter_endX.get(line_index);
				line_end_y = Shading_perimeter_endY.get(line_index);
				repeat = Shading_perimeter_repeat.get(line_index);
			}

			int start_return_x = pos_x - line_start_x;
			int start_return_y = pos_y - line_start_y;

			int end_return_x = line_end_x;
			int end_return_y = line_end_y;

			if (repeat > 0) {
				// get endX endY coord
				end_return_x = line_start_x + (repeat * line_end_x);
				end_return_y = line_start_y + (repeat * line_end_y);
			}

			end_return_x = pos_x - end_return_x;
			end_return_y = pos_y - end_return_y;

			if (start_return_x < 0)
				start_return_x *= -1;
			if (start_return_y < 0)
				start_return_y *= -1;
			if (end_return_x < 0)
				end_return_x *= -1;
			if (end_return_y < 0)
				end_return_y *= -1;

			int distance_S = start_return_x + start_return_y;
			int distance_E = end_return_x + end_return_y;

			pos_return = "S";
			if (distance_E < distance_S)
				pos_return = "E";
		}

		return pos_return;
	}

	// TOTALLY SIMPLE DISTANCE FORMULAR
	public static int calculate_distance(int x1, int y1, int x2, int y2) {

		// pythagoras theorm
		int distanceA = x1 - x2;
		int distanceB = y1 - y2;

		float distance1 = distanceA;
		float distance2 = distanceB;

		if (distance1 < 0)
			distance1 = distance1 * -1;
		if (distance2 < 0)
			distance2 = distance2 * -1;

		distance1 = distance1 * distance1;
		distance2 = distance2 * distance2;

		// The square root is cut to an int before scaling. (0,0) to (1,1) gives 1, so 10 with
		// default_scale 10; (0,0) to (3,4) gives 5, so 50, or 5 when scale_in_mm is set.
		int distance = (int) (Math.sqrt(distance1 + distance2))
				* default_scale;

		if (MallScoutActivity.scale_in_mm)
			distance = distance / 10;

		return distance;
	}

	// ***************************************************************
	// POINT_IN_CORRIDOR FUNCTIONS TO FINE TUNE PATH CREATION ALGORITHM
	// ***************************************************************

	// if the nearest walking line is farther away than the nearest
	// perimeter wall then false
	// else true
	public static boolean point_inside_corridor(int point_x, int point_y) {
		boolean inside_corridor = true;

		// nearest walking line
		find_nearest_wall(point_x, point_y, "W");

		// Copied before the perimeter search, because both readings come from the same shared
		// field.
		int path_nearest_line_distance_walking = Mall_gather.path_nearest_line_distance;

		// nearest perimeter wall
		current_nearest_wall = find_nearest_wall(point_x, point_y, "P");

		// get nearest wall distance
		int path_nearest_line_distance = Mall_gather.path_nearest_line_distance;

		// Equal distances count as inside the corridor.
		if (path_nearest_line_distance_walking > path_nearest_line_distance) {
			inside_corridor = false;
		}

		return inside_corridor;
	}

	// sweep view buttons
	private String SWEEP_BUTTON_ANGLE_UP;

	/**
	 * Set when a sweep edit changes a value, and cleared when update_perimeter_table writes the
	 * table.
	 */
	public static boolean perimeter_modified;

	/**
	 * Step in degrees applied per button press, kept at 10 or below by select_sweep_response.
	 */
	private int sweep_pixel_movement;

	private void sweep_processing(Canvas canvas) {
		// Draw the sweep - as an Arc between two radii
		int vertical_gap = ICON_pixelsize / 4;

		float rect_left = ICON_pixelsize * 2;
		float rect_top = (ICON_pixelsize * 1);
		float rect_right = ICON_pixelsize * 6;
		float rect_bottom = (ICON_pixelsize * 4);
		int start_angle = 0;
		int sweep = 0;
		String aa;
		String msg1;

		RectF oval = new RectF(rect_left, rect_top, rect_right, rect_bottom);
		// default angle to show the Arc to screen, if nothing is selected for
		// editing
		int display_angle = start_angle;
		// check validity of current_rectangle_entry
		if (current_rectangle_entry >= 0
				&& Shading_rectangle_subtype.get(current_rectangle_entry) == 3) {
			// Only a selected subtype-3 entry carries angles. Otherwise a zero sweep at angle 0 is
			// drawn and the label shows 0.
			display_angle = Shading_rectangle_incrementX
					.get(current_rectangle_entry);
			// Canvas arc angles run clockwise from 3 o'clock, so 90 is taken off to make a stored
			// angle of 0 point straight up. A stored 30 is drawn from 300 (30 - 90 = -60, wrapped
			// by adding 360).
			start_angle = display_angle - 90;
			sweep = Shading_rectangle_incrementY.get(current_rectangle_entry);
			if (start_angle < 0)
				start_angle = start_angle + 360;
		}
		// With useCenter true the arc is drawn as a wedge joined to the oval's centre.
		canvas.drawArc(oval, start_angle, sweep, true, mPaint);
		// draw the text box (current start angle)
		Formatter display_X = new Formatter();
		display_X.format("%d", display_angle);
		aa = display_X.toString();
		msg1 = "Start angle:".concat(aa);
		display_X.close();
		canvas.drawText(msg1, ICON_pixelsize + 10, button_line1, button_list);

		// draw the increase button (angle)
		oval = new RectF(((x_screensize / 6) * 3), button_line1,
				((x_screensize / 6) * 3) + button_horizontal, button_line1
						+ button_vsize);
		canvas.drawRoundRect(oval, ICON_pixelsize / 4, ICON_pixelsize / 4,
				button_paint);
		// draw the decrease button (angle)
		oval = new RectF(((x_screensize / 6) * 4), button_line1,
				((x_screensize / 6) * 4) + button_horizontal, button_line1
						+ button_vsize);
		canvas.drawRoundRect(oval, ICON_pixelsize / 4, ICON_pixelsize / 4,
				button_paint);
		// draw the text box (current sweep)
		display_X = new Formatter();
		display_X.format("%d", sweep);
		aa = display_X.toString();
		display_X.close();
		msg1 = "Sweep:".concat(aa);

		canvas.drawText(msg1, ICON_pixelsize + 10, button_line2, button_list);
		// draw the increase button (sweep)
		oval = new RectF(((x_screensize / 6) * 3), button_line2,
				((x_screensize / 6) * 3) + button_horizontal, button_line2
						+ button_vsize);
		canvas.drawRoundRect(oval, ICON_pixelsize / 4, ICON_pixelsize / 4,
				button_paint);
		// draw the decrease button (sweep)
		oval = new RectF(((x_screensize / 6) * 4), button_line2,
				((x_screensize / 6) * 4) + button_horizontal, button_line2
						+ button_vsize);
		canvas.drawRoundRect(oval, ICON_pixelsize / 4, ICON_pixelsize / 4,
				button_paint);

		// draw the up arrows
		Bitmap raw_bitmap = get_bitmap(R.drawable.arrow_up);
		Bitmap scaled_bitmap = null;
		// If scaling runs out of memory the arrows are skipped and the remaining controls are
		// still drawn.
		try {
			scaled_bitmap = Bitmap.createScaledBitmap(raw_bitmap, ICON_pixelsize,
					ICON_pixelsize, false);
		} catch (OutOfMemoryError error) {
			Log.e("Map_view",
					"out of memory error while scaling bitmap:" + error);
		}
		if (scaled_bitmap != null) {
			canvas.drawBitmap(scaled_bitmap, ((x_screensize / 6) * 3)
					+ button_hoffset, button_line1 + button_voffset, null);
			canvas.drawBitmap(scaled_bitmap, ((x_screensize / 6) * 3)
					+ button_hoffset, button_line2 + button_voffset, null);
		}
		// draw the down arrows
		raw_bitmap = get_bitmap(R.drawable.arrow_down);
		try {
			scaled_bitmap = Bitmap.createScaledBitmap(raw_bitmap, ICON_pixelsize,
					ICON_pixelsize, false);
		} catch (OutOfMemoryError error) {
			Log.e("Map_view",
					"out of memory error while scaling bitmap:" + error);
		}
		if (scaled_bitmap != null) {
			canvas.drawBitmap(scaled_bitmap, ((x_screensize / 6) * 4)
					+ button_hoffset, button_line1 + button_voffset, null);
			canvas.drawBitmap(scaled_bitmap, ((x_screensize / 6) * 4)
					+ button_hoffset, button_line2 + button_voffset, null);
		}

		// draw the exit button
		oval = new RectF(((x_screensize / 6) * 4), button_line3,
				((x_screensize / 6) * 4) + button_horizontal, button_line3
						+ button_vsize);
		canvas.drawRoundRect(oval, ICON_pixelsize / 4, ICON_pixelsize / 4,
				button_paint);

		// draw the text Exit on the button
		canvas.drawText("Exit", ((x_screensize / 6) * 4) + vertical_gap,
				button_line3 + button_vsize, button_list);
	}

	/*
	 * List colour options
	 */
	private void list_colour_options(Canvas canvas) {
		// The first row is one spacing down so its baseline is not at the top edge. With a spacing
		// of 50 the rows sit at 50, 100 and 150.
		int y_co_ordinate = line_spacing;

		// colour_options must be set before drawing.
		for (int i = 0; i < colour_options.length; i++) {
			canvas.drawText(colour_options[i], 10, y_co_ordinate, button_list);
			y_co_ordinate = y_co_ordinate + line_spacing;
		}
	}

	/*
	 * Process the user response to the "Rectangle sweep view"
	 */
	private void select_sweep_response() {
		String sweep_button_selected = " ";

		int start_angle = 0;
		int sweep = 0;

		// check validity of current_rectangle_entry
		if (current_rectangle_entry >= 0
				&& Shading_rectangle_subtype.get(current_rectangle_entry) == 3) {
			start_angle = Shading_rectangle_incrementX
					.get(current_rectangle_entry);
			sweep = Shading_rectangle_incrementY.get(current_rectangle_entry);

			/************************************
			 * Start validation and processing
			 ***********************************/
			// Check if up or down (angle)
			int change_angle = 0;
			int change_sweep = 0;

			// X bounds are inclusive but Y bounds are strict, so a touch exactly on a button's top
			// or bottom edge is ignored. Buttons start at 3/6 and 4/6 of the screen width, which
			// on a 1080-wide screen is 540 and 720.
			if (onclick_Xvalue >= (0 + ((x_screensize / 6) * 3))
					&& onclick_Xvalue <= (0 + ((x_screensize / 6) * 3)
							+ (0 + button_horizontal))
					&& onclick_Yvalue > button_line1
					&& onclick_Yvalue < (button_line1 + button_vsize)) {
				sweep_button_selected = SWEEP_BUTTON_ANGLE_UP;
				change_angle = sweep_pixel_movement;
			}
			if (onclick_Xvalue >= (0 + ((x_screensize / 6) * 4))
					&& onclick_Xvalue <= (0 + ((x_screensize / 6) * 4)
							+ (0 + button_horizontal))
					&& onclick_Yvalue > button_line1
					&& onclick_Yvalue < (button_line1 + button_vsize)) {
				sweep_button_selected = SWEEP_BUTTON_ANGLE_DOWN;
				change_angle = (sweep_pixel_movement * -1);
			}
			// Check if up or down (sweep)
			if (onclick_Xvalue >= (0 + ((x_screensize / 6) * 3))
					&& onclick_Xvalue <= (0 + ((x_screensize / 6) * 3)
							+ (0 + button_horizontal))
					&& onclick_Yvalue > button_line2
					&& onclick_Yvalue < (button_line2 + button_vsize)) {
				sweep_button_selected = SWEEP_BUTTON_UP;
				change_sweep = sweep_pixel_movement;
			}
			if (onclick_Xvalue >= (0 + ((x_screensize / 6) * 4))
					&& onclick_Xvalue <= (0 + ((x_screensize / 6) * 4)
							+ (0 + button_horizontal))
					&& onclick_Yvalue > button_line2
					&& onclick_Yvalue < (button_line2 + button_vsize)) {
				sweep_button_selected = SWEEP_BUTTON_DOWN;
				change_sweep = (sweep_pixel_movement * -1);
			}
			if (change_angle != 0) {
				Shading_rectangle_incrementX.set(current_rectangle_entry,
						start_angle + change_angle);
				perimeter_modified = true;
			}
			// update angle, not greater than 360
			if (Shading_rectangle_incrementX.get(current_rectangle_entry) > 360)
				Shading_rectangle_incrementX.set(current_rectangle_entry, 360);
			// update angle, not less than zero
			if (Shading_rectangle_incrementX.get(current_rectangle_entry) < 0)
				Shading_rectangle_incrementX.set(current_rectangle_entry, 0);
			// update the sweep
			if (change_sweep != 0) {
				Shading_rectangle_incrementY.set(current_rectangle_entry, sweep
						+ change_sweep);
				perimeter_modified = true;
			}
			// update sweep, not greater than 360
			if (Shading_rectangle_incrementY.get(current_rectangle_entry) > 360)
				Shading_rectangle_incrementY.set(current_rectangle_entry, 360);
			// update sweep, not less than -360
			if (Shading_rectangle_incrementY.get(current_rectangle_entry) < -360)
				Shading_rectangle_incrementY.set(current_rectangle_entry, -360);

			// check if exit option selected
			if (onclick_Xvalue >= (0 + ((x_screensize / 6) * 4))
					&& onclick_Xvalue <= (0 + ((x_screensize / 6) * 4)
							+ (0 + button_horizontal))
					&& onclick_Yvalue > button_line3
					&& onclick_Yvalue < (button_line3 + button_vsize)) {
				// Exit leaves the sweep editor and returns to the shading areas view with
				// draw_mode "Y".
				sweep_view = false;
				button_selected = " ";
				draw_mode = "Y";

				shading_areas_view = true;
			}
		} else {
			// Without a selected subtype-3 rectangle there is nothing to edit, so the sweep view
			// is closed.
			sweep_view = false;
			button_selected = " ";
		}

		// accelerate the movement, the more times they press same button
		if (last_sweep_button.equals(sweep_button_selected)) {
			sweep_pixel_movement++;
			if (sweep_pixel_movement > 10)
				sweep_pixel_movement = 10;
		} else
			sweep_pixel_movement = 1;
		last_sweep_button = sweep_button_selected;

	}

	/**
	 * Every parallel list of the chosen type loses the same index, so the remaining entries stay
	 * aligned. The int argument makes remove positional, not a search for the value. An
	 * unrecognised type changes nothing.
	 */
	private static void remove_a_line(String type, int index) {

		if (type.equals("W")) {
			// Walking view, remove selected line index from the applicable
			// tables
			Walk_perimeter_startX.remove(index);
			Walk_perimeter_startY.remove(index);
			Walk_perimeter_endX.remove(index);
			Walk_perimeter_endY.remove(index);
			Walk_perimeter_repeat.remove(index);
			Walk_perimeter_nextSindex.remove(index);
			Walk_perimeter_nextSpoint.remove(index);
			Walk_perimeter_nextEindex.remove(index);
			Walk_perimeter_nextEpoint.remove(index);
			Walk_perimeter_circleIndex.remove(index);
			Walk_perimeter_subtype.remove(index);
		}
		if (type.equals("P")) {
			// remove selected line index from the applicable tables
			Draw_perimeter_startX.remove(index);
			Draw_perimeter_startY.remove(index);
			Draw_perimeter_endX.remove(index);
			Draw_perimeter_endY.remove(index);
			Draw_perimeter_repeat.remove(index);
			Draw_perimeter_nextSindex.remove(index);
			Draw_perimeter_nextSpoint.remove(index);
			Draw_perimeter_nextEindex.remove(index);
			Draw_perimeter_nextEpoint.remove(index);
			Draw_perimeter_circleIndex.remove(index);
			Draw_perimeter_subtype.remove(index);
		}
		if (type.equals("S")) {
			// remove selected line index from the applicable tables
			Shading_perimeter_startX.remove(index);
			Shading_perimeter_startY.remove(index);
			Shading_perimeter_endX.remove(index);
			Shading_perimeter_endY.remove(index);
			Shading_perimeter_repeat.remove(index);
			Shading_perimeter_nextSindex.remove(index);
			Shading_perimeter_nextSpoint.remove(index);
			Shading_perimeter_nextEindex.remove(index);
			Shading_perimeter_nextEpoint.remove(index);
			Shading_perimeter_circleIndex.remove(index);
			Shading_perimeter_subtype.remove(index);
		}

	}

	/*
	 * Write perimeter details to table
	 */
	public static void update_perimeter_table() {
		Cursor perimeterCursor;

		// update the last_modified field
		MallScoutActivity.mDbHelper.update_last_modified(
				MallScoutActivity.MALLH_ROWID_LONG, " ");
		perimeter_modified = false;

		// select current floor perimeter records
		Draw_perimeter_rowid.clear();
		int x = (int) (long) Mall_sections_list.Floor_rowid
				.get(Mall_sections_list.Floor_curentry);
		// The site map is stored under section rowid 0 rather than a floor rowid.
		if (site_map_option)
			x = 0;
		perimeterCursor = MallScoutActivity.mDbHelper.get_perimeter_list(x);
		int SQL_count = perimeterCursor.getCount();
		if (perimeterCursor != null) {
			perimeterCursor.moveToFirst();
			for (int i = 0; i < SQL_count; i++) {
				// record type => regular perimeter
				int rtype = perimeterCursor.getInt(perimeterCursor
						.getColumnIndexOrThrow("mallp_record_type"));
				// Record types are 0 normal, 1 walking, 2 shading lines and 3 shading rectangles.
				// Only the types of the views in use are selected, so records of other views
				// survive the rebuild.
				if (rtype == 0 && normal_view) {
					Draw_perimeter_rowid.add(perimeterCursor.getInt(0)); // mallp_rowid
				}
				// record type => walking view
				if (rtype == 1 && walking_view) {
					Draw_perimeter_rowid.add(perimeterCursor.getInt(0)); // mallp_rowid
				}
				// record type => shading lines or rectangles
				if ((rtype == 2 || rtype == 3)
						&& shading_areas_view) {
					Draw_perimeter_rowid.add(perimeterCursor.getInt(0)); // mallp_rowid
				}
				perimeterCursor.moveToNext(); // Move focus to next row.
			}
		}
		perimeterCursor.close();

		// delete all the selected records for the current floor (to allow the
		// table to be rebuilt from the arrays)
		for (int i = 0; i < Draw_perimeter_rowid.size(); i++) {
			long rowid = (int) Draw_perimeter_rowid.get(i);
			MallScoutActivity.mDbHelper.delete_perimeter_record(rowid);
		}
		if (walking_view)
			update_perimeter_table_sub(Walk_perimeter_startX,
					Walk_perimeter_endX, Walk_perimeter_startY,
					Walk_perimeter_endY, Walk_perimeter_repeat,
					Walk_perimeter_subtype);
		if (shading_areas_view) {
			update_perimeter_table_sub(Shading_perimeter_startX,
					Shading_perimeter_endX, Shading_perimeter_startY,
					Shading_perimeter_endY, Shading_perimeter_repeat,
					Shading_perimeter_subtype);
			// now saving rectangle details
			long section_rowid = Mall_sections_list.Floor_rowid
					.get(Mall_sections_list.Floor_curentry);
			if (site_map_option)
				section_rowid = 0;
			for (int i = 0; i < Shading_rectangle_startX.size(); i++) {
				int startX = Shading_rectangle_startX.get(i);
				int startY = Shading_rectangle_startY.get(i);
				int endX = Shading_rectangle_endX.get(i);
				int endY = Shading_rectangle_endY.get(i);
				int incrementX = Shading_rectangle_incrementX.get(i);
				int incrementY = Shading_rectangle_incrementY.get(i);
				int colour = Shading_rectangle_colour.get(i);
				int subtype = Shading_rectangle_subtype.get(i);
				boolean shape_qualifies = true;

				// confirm which shapes qualify to be saved in the perimeter
				// table (shapes with a zero size are skipped)
				if (subtype == 0 || subtype == 1 || subtype == 2) {
					if (incrementX == 0 || incrementY == 0) {
						shape_qualifies = false;
					}
				}
				if (subtype == 3) {
					if (endX == 0 || endY == 0) {
						shape_qualifies = false;
					}
				}

				if (shape_qualifies) {
					// Rectangles are saved with record type 3, which keeps them apart from shading
					// lines (type 2).
					MallScoutActivity.mDbHelper.create_perimeter_record(
							section_rowid, startX, startY, endX, endY,
							incrementX, incrementY, colour, subtype,
							3);
				}
			}
		}
		if (normal_view)
			update_perimeter_table_sub(Draw_perimeter_startX,
					Draw_perimeter_endX, Draw_perimeter_startY,
					Draw_perimeter_endY, Draw_perimeter_repeat,
					Draw_perimeter_subtype);

	}

	/*
	 * update_perimeter_table_sub - Sub-routine: Creates a new record on the
	 * perimeter database table
	 * 
	 * This handles all the automatic wall joins and sets up the record_type
	 * value for the section and the type of section
	 */
	private static void update_perimeter_table_sub(
			ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX,
			ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY,
			ArrayList<Integer> wall_repeat, ArrayList<Integer> wall_subtype) {

		// for the site map, the records are saved with a section rowid of zero
		long section_rowid = Mall_sections_list.Floor_rowid
				.get(Mall_sections_list.Floor_curentry);
		if (site_map_option)
			section_rowid = 0;

		for (int i = 0; i < wall_startX.size(); i++) {
			// Join the bottom end of the wall, to the top of any wall that it
			// touches
			int startX = wall_startX.get(i);
			int startY = wall_startY.get(i);
			int endX = wall_endX.get(i);
			int endY = wall_endY.get(i);
			int repeat = wall_repeat.get(i);
			int subtype = wall_subtype.get(i);

			// calculate final endXY co-ordinates, based on start + repeat
			if (repeat > 0) {
				// With a repeat count, endX/endY hold the step of one segment rather than an end
				// point. Start (100,200), step (10,0) and repeat 3 give an end of (130,200).
				endX = startX + (endX * repeat);
				endY = startY + (endY * repeat);
			}

			// check for walls which are joined at the end bottom
			int next_line_index = locate_next_line(i, endX, endY, 5);
			// The "E" or "S" prefix records which end of wall i is being joined, ahead of the
			// point type held in next_line_point.
			String connection_points = "E".concat(next_line_point);
			if (next_line_index >= 0) {
				// Snapping only handles plain lines. If either wall repeats, the join is passed to
				// update_perimeter_sub1.
				if (repeat == 0 && wall_repeat.get(next_line_index) == 0) {
					// simple update - just change the value to create a smooth
					// join
					if (startX == endX
							&& wall_startY.get(next_line_index).equals(
									wall_endY.get(next_line_index))
							&& !wall_startY.get(next_line_index).equals(endY)) {
						endY = wall_startY.get(next_line_index);
						wall_endY.set(i, endY);
					}
					// Same snap for a horizontal wall meeting a vertical one, using X.
					if (startY == endY
							&& wall_startX.get(next_line_index).equals(
									wall_endX.get(next_line_index))
							&& !wall_startX.get(next_line_index).equals(endX)) {
						endX = wall_startX.get(next_line_index);
						wall_endX.set(i, endX);
					}
				} else {
					// There is a more complex entry to be updated
					update_perimeter_sub1(i, next_line_index,
							connection_points, wall_startX, wall_endX,
							wall_startY, wall_endY, wall_repeat);
				}
			}

			// check for walls which are joined at the start (top)
			next_line_index = locate_next_line(i, startX, startY, 5);
			// Same search for the start end of wall i. It uses the start point, which the end join
			// above does not change.
			connection_points = "S".concat(next_line_point);
			if (next_line_index >= 0) {
				if (repeat == 0 && wall_repeat.get(next_line_index) == 0) {
					// simple update - just change the value to create a smooth
					// join
					if (startX == endX
							&& wall_startY.get(next_line_index).equals(
									wall_endY.get(next_line_index))
							&& !wall_startY.get(next_line_index).equals(startY)) {
						startY = wall_startY.get(next_line_index);
						wall_startY.set(i, startY);
					}
					if (startY == endY
							&& wall_startX.get(next_line_index).equals(
									wall_endX.get(next_line_index))
							&& !wall_startX.get(next_line_index).equals(startX)) {
						startX = wall_startX.get(next_line_index);
						wall_startX.set(i, startX);
					}
				} else {
					// There is a more complex entry to be updated
					update_perimeter_sub1(i, next_line_index,
							connection_points, wall_startX, wall_endX,
							wall_startY, wall_endY, wall_repeat);
				}
			}

			// Re-read from the lists because the joins above may have written new coordinates
			// back. For repeated walls this restores the raw step values, so the record keeps the
			// step plus the repeat, not the expanded end point.
			startX = wall_startX.get(i);
			startY = wall_startY.get(i);
			endX = wall_endX.get(i);
			endY = wall_endY.get(i);
			repeat = wall_repeat.get(i);
			int rtype = 0;
			// Shading takes priority when both view flags are set.
			if (walking_view)
				rtype = 1;
			if (shading_areas_view)
				rtype = 2;

			// sanity check, ensure not saving dud record to database
			if (startX != endX || startY != endY) {
				// create the permanent record on the
				// database
				MallScoutActivity.mDbHelper.create_perimeter_record(
						section_rowid, startX, startY, endX, endY, repeat, 0,
						0, subtype, rtype);
			}
		}
	}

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

	// positions of page elements
	private static int button_voffset=16;
	// adverts and promotions
	private String advert_shop_name="";
	// adverts and promotions	
	private boolean display_advert(Canvas canvas) {
		int x1,y1,image_width,image_height,new_height,gallery_id;
		Bitmap advert_image;
		Bitmap scaled_image;
		int x_gap=10;
		boolean display_done=false;
		scroll_left_2_right = false;
		scroll_right_2_left = false;
		float ratio;
		// With no shop double-clicked, advert_index and gallery_index keep their values from the
		// previous call.
		if (shop_entry_double_clicked >= 0) {
			advert_index = -1;
			gallery_index = -1;
			this.advert_shop_name = " ";
			// do we have an advert for this shop
			for (int a=0;a<Specials_display.advertising_shop_name.size();a++) {
				this.advert_shop_name = Specials_display.advertising_shop_name.get(a);
				if (Draw_shop_name.get(shop_entry_double_clicked).equalsIgnoreCase( this.advert_shop_name) ) {
					advert_index = a;
					// Pushes a past the end so the first matching name wins. If nothing matches,
					// advert_shop_name keeps the last name compared, or " " when the list is
					// empty.
					a=a+Specials_display.advertising_shop_name.size();
				}
			}
			
			// check if we can display the advert
			this.iconid = get_category_icon(Draw_shop_category.get(shop_entry_double_clicked));
			// A shop whose category icon is 64 and that has no advert is moved, in the shared
			// list, to the category whose icon is 47. This only happens if such a category exists,
			// and it lasts for later draws.
			if (this.iconid==64) {
				if (advert_index==-1) { // no advert for existing shop
					if (Categories_iconid.indexOf(47)>=0) x1=Categories_rowid.get(Categories_iconid.indexOf(47)); else x1 = -1;
					if (x1 >= 0) Draw_shop_category.set(shop_entry_double_clicked,x1);
				}
			}
		}
		// start with the advert if activated
		gallery_count = 0;
		// display_done becomes true only when the advert image loads. With a gallery attached
		// nothing is drawn here; gallery_index and gallery_count are set for display_gallery
		// instead.
		if (advert_index >= 0) {
			y1= button_voffset+(line_spacing*2);
			advert_title = Specials_display.advertising_title.get(advert_index);
			advert_subtitle = Specials_display.advertising_subtitle.get(advert_index);
			advert_image = Specials_display.extract_advert(advert_index);
			if (advert_image != null ) {
				// check if gallery exists
				gallery_id=Specials_display.advertising_gallery_id2.get(advert_index);
				if (gallery_id > -1) {
					gallery_index = 0;
					// count the number of pictures in the gallery
					for (int p=0;p<Specials_display.gallery_url.size();p++) {
						// Unboxes the stored Integer, so ids are compared by value.
						if (Specials_display.gallery_id.get(p) == gallery_id) gallery_count += 1;
					}
				}
				else { // no gallery defined
				// ****************************************************************************************************
				if (!advert_title.equals("&nbsp;")) canvas.drawText(advert_title, x_gap, y1, button_list);
				if (!advert_subtitle.equals("&nbsp;")) canvas.drawText(advert_subtitle, x_gap, y1+line_spacing, button_list);
				if (advert_image != null ) {
					// rescale advert image to suit screen size
					image_width = advert_image.getWidth();
					image_height = advert_image.getHeight();
					// Landscape swaps width and height before taking the ratio. An 800x600 image
					// on a 1080 screen scales to 540x405, or 540x720 in landscape.
					if (MallScoutActivity.orientation.equals("L")) {
						image_width = advert_image.getHeight();
						image_height = advert_image.getWidth();
					}
					x1 = MallScoutActivity.screen_width/2; // reduce the picture to half screen width
					ratio = image_height/(float)image_width;
					new_height = (int)(x1*ratio);
					scaled_image=null;
					try {
						scaled_image = Bitmap.createScaledBitmap(advert_image, x1, new_height, false);
					}
					catch(OutOfMemoryError e) {
						Log.e("Map_view", "out of memory error while scaling bitmap:" + e);	
					}
					// x is a quarter of the screen width, which centres the half-width image.
					if (scaled_image != null)	canvas.drawBitmap(scaled_image, (MallScoutActivity.screen_width/2)/2, y1+(line_spacing*2), null);
				}
				} // ************************************************************************************************************
				display_done = true;
			} // end advert_image != null
			// The arrows and end icon are drawn at double size only when no gallery is attached.
			// Slots are sixths of x_screensize: on 1080, left arrow at 0, end at 180, right arrow
			// at 900.
			if (gallery_count==0) { // no gallery attached to advert

			// display advertising begin, left arrow, right arrow icons *******************************	
			Bitmap bb = get_bitmap(R.drawable.button_left_arrow);
			Bitmap bc=null;
			try {
				bc = Bitmap.createScaledBitmap(bb, ICON_pixelsize*2, ICON_pixelsize*2, false);
			}
			catch(OutOfMemoryError e) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + e);	
			}
			if (bc != null)	canvas.drawBitmap(bc, (button_hoffset+((x_screensize/6)*0)), button_voffset, null);
			bb = get_bitmap(R.drawable.button_right_arrow);
			try {
				bc = Bitmap.createScaledBitmap(bb, ICON_pixelsize*2, ICON_pixelsize*2, false);
			}
			catch(OutOfMemoryError e) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + e);	
			}
			if (bc != null)	canvas.drawBitmap(bc, (button_hoffset+((x_screensize/6)*5)), button_voffset, null);
			bb = get_bitmap(R.drawable.icon_end);
			try {
				bc = Bitmap.createScaledBitmap(bb, ICON_pixelsize*2, ICON_pixelsize*2, false);
			}
			catch(OutOfMemoryError e) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + e);	
			}
			if (bc != null)	canvas.drawBitmap(bc, (button_hoffset+((x_screensize/6)*1)), button_voffset, null);
			
			// ********************************************************************
			}
		} // end advert_index >= 0
		return display_done;
	}
	private boolean display_gallery(Canvas canvas) {
		int x1,y1,image_width,image_height,new_height;
		Bitmap advert_image;
		Bitmap scaled_image;
		int x_gap=10;
		float ratio;

		if (!scroll_left_2_right && scroll_right_2_left) {}
		
		// left arrow
		Bitmap bb = get_bitmap(R.drawable.button_left_arrow);
		Bitmap bc=null;
		try {
			bc = Bitmap.createScaledBitmap(bb, ICON_pixelsize, ICON_pixelsize, false);
		}
		catch(OutOfMemoryError e) {
			Log.e("Map_view", "out of memory error while scaling bitmap:" + e);	
		}
		if (bc != null)	canvas.drawBitmap(bc, (button_hoffset+((x_screensize/6)*0)), button_voffset, null);
		// right arrow
		bb = get_bitmap(R.drawable.button_right_arrow);
		try {
			bc = Bitmap.createScaledBitmap(bb, ICON_pixelsize, ICON_pixelsize, false);
		}
		catch(OutOfMemoryError e) {
			Log.e("Map_view", "out of memory error while scaling bitmap:" + e);	
		}
		if (bc != null)	canvas.drawBitmap(bc, (button_hoffset+((x_screensize/6)*5)), button_voffset, null);
		// end icon
		bb = get_bitmap(R.drawable.icon_end);
		try {
			bc = Bitmap.createScaledBitmap(bb, ICON_pixelsize, ICON_pixelsize, false);
		}
		catch(OutOfMemoryError e) {
			Log.e("Map_view", "out of memory error while scaling bitmap:" + e);	
		}
		if (bc != null)	canvas.drawBitmap(bc, (button_hoffset+((x_screensize/6)*1)), button_voffset, null);
		// ********************************************************************
		
		// next image from advert or gallery
		y1= button_voffset+line_spacing/2;
		// Picture 0 is the advert's own image; later indexes come from the gallery linked to the
		// advert.
		if (gallery_index == 0) advert_image = Specials_display.extract_advert(advert_index);
		else {
			x1=Specials_display.advertising_gallery_id2.get(advert_index);
			advert_image = Specials_display.extract_gallery(x1,gallery_index);
		}
		// ********************************************************************
		// display picture if available
		if (advert_image != null ) {
			// rescale advert image to suit screen size
			image_width = advert_image.getWidth();
			image_height = advert_image.getHeight();
			if (MallScoutActivity.orientation.equals("L")) {
				image_width = advert_image.getHeight();
				image_height = advert_image.getWidth();
			}
			x1 = MallScoutActivity.screen_width/2; // reduce the picture to half screen width
			ratio = image_height/(float)image_width;
			new_height = (int)(x1*ratio);
			scaled_image=null;
			try {
				scaled_image = Bitmap.createScaledBitmap(advert_image, x1, new_height, false);
			}
			catch(OutOfMemoryError e) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + e);	
			}
			if (scaled_image != null) {
				canvas.drawBitmap(scaled_image, (MallScoutActivity.screen_width/2)/2, y1+(line_spacing*2), null);
			}
		}
		// counter
		Formatter twv = new Formatter();
		// The total counts the advert image plus the gallery pictures and the index is shown
		// one-based. "%2d" pads, e.g. " 1 /  4".
		twv.format("%2d", gallery_count+1);
		String dd = twv.toString();
		twv.close();
		Formatter twt = new Formatter();
		twt.format("%2d", gallery_index+1);
		String ee = twt.toString();
		twt.close();
		String message = ee +" / "+dd;
		canvas.drawText(message, x_screensize/2, y1, button_list);
		y1=y1+line_spacing;
		message = advert_title;
		canvas.drawText(message, x_gap, y1, button_list);
		if (!advert_subtitle.equals("&nbsp;")) canvas.drawText(advert_subtitle, x_gap, y1+line_spacing, button_list);
		// ****************************************************************************************************
		return true;
	} // end display_gallery
	/**
	 * Expects shop_entry_double_clicked to index the Draw_* lists. Empty-shop mode adds yes and no
	 * icons below the question.
	 */
	private void empty_shop_request(Canvas canvas) {
		int y=line_spacing;
		String ii;
		String uu;
		String gg;
		String tt;
		String ww;
		String ff;
		String tw;
		String yt;
		String pi;
		String gp;
		if (empty_shop_mode) {
			ii = "Empty shop: ";
			ii += Draw_shop_name.get(shop_entry_double_clicked) +" ?";
		    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
			Bitmap bb = get_bitmap(R.drawable.icon_yes);
			Bitmap bc=null;
			try {
				bc = Bitmap.createScaledBitmap(bb, ICON_pixelsize, ICON_pixelsize, false);
			}
			catch(OutOfMemoryError e) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + e);	
			}
			y += line_spacing*2;
			// Drawn at y-ICON_pixelsize so the icon's bottom edge sits on the text line.
			if (bc != null)	canvas.drawBitmap(bc, ICON_pixelsize, (y-ICON_pixelsize), null);
			y += line_spacing*2;
			bb = get_bitmap(R.drawable.icon_no);
			try {
				bc = Bitmap.createScaledBitmap(bb, ICON_pixelsize, ICON_pixelsize, false);
			}
			catch(OutOfMemoryError e) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + e);	
			}
			if (bc != null)	canvas.drawBitmap(bc, ICON_pixelsize, (y-ICON_pixelsize), null);
			bb.recycle();
			bc.recycle();
		}
		else {
			ii = "Shop: ";
			ii += Draw_shop_name.get(shop_entry_double_clicked);
		    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
		}
		// look for other shop details
		uu = "M";
		gg = "";
		tt = "";
		ww = "";
		ff = "";
		tw = "";
		yt = "";
		pi = "";
		gp = "";
	    Cursor shopCursor = MallScoutActivity.mDbHelper.get_shop_record(Draw_shop_rowid.get(shop_entry_double_clicked));
		if (shopCursor != null) {
			shopCursor.moveToFirst();
			uu=shopCursor.getString(shopCursor.getColumnIndexOrThrow("mallg_unit"));
			gg=shopCursor.getString(shopCursor.getColumnIndexOrThrow("mallg_group_name"));
			tt=shopCursor.getString(shopCursor.getColumnIndexOrThrow("mallg_telephone"));
			ww=shopCursor.getString(shopCursor.getColumnIndexOrThrow("mallg_shop_url"));
			ff=shopCursor.getString(shopCursor.getColumnIndexOrThrow("mallg_url2"));
			tw=shopCursor.getString(shopCursor.getColumnIndexOrThrow("mallg_url3"));
			yt=shopCursor.getString(shopCursor.getColumnIndexOrThrow("mallg_url_youtube"));
			pi=shopCursor.getString(shopCursor.getColumnIndexOrThrow("mallg_url_pinterest"));
			gp=shopCursor.getString(shopCursor.getColumnIndexOrThrow("mallg_url_google_plus"));
			shopCursor.close();
		}
	    // shop details
		y += line_spacing;
		ii = "Shop number: ";
		ii += Draw_shop_number.get(shop_entry_double_clicked);
	    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
	    // category
	    int tt1 = Draw_shop_category.get(shop_entry_double_clicked);
	    ii = get_category_name(tt1);
		y += line_spacing;
		ii = "Category: "+ii;
		canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
	    //
		int dxy;
		int bearing;
		float dxy_float=0;
		float bearing_float=0;
		// Distances are drawn only in the MallScout build. Each unit divides the stored value,
		// then the text divides by 10 again. Stored 12345 shows as 123.4 metres (12345/10
		// truncates to 1234 first), 405.0 feet or 135.1 yards.
		if (MallScoutActivity.compilation.equals("MallScout")) {
			// deal with unit-of-measure conversions
			dxy = Draw_distance.get(shop_entry_double_clicked);
			bearing = Draw_distance_bearing.get(shop_entry_double_clicked);
			// An unrecognised unit code keeps this label, but the distance stays 0.
			String unit_of_measure = " centimetres";
			if (uu.equals("M")) {
				unit_of_measure = " metres";
				dxy_float=dxy/10;
				bearing_float=bearing/10;
			}
			if (uu.equals("F")) {
				unit_of_measure = " feet";
				dxy_float=(float)(dxy/3.048);
				bearing_float=(float)(bearing/3.048);
			}
			if (uu.equals("Y")) {
				unit_of_measure = " yards";
				dxy_float=(float)(dxy/9.14);
				bearing_float=(float)(bearing/9.14);
			}
			if (uu.equals("T")) {
				unit_of_measure = " tiles";
				int tilesize = Mall_floor_mapout.tile_size;
				// Integer division: tile_size must be at least 10, or the division below throws
				// ArithmeticException. The quotient is truncated before display.
				tilesize=tilesize/10;
				dxy_float=(float)(dxy/tilesize);
				bearing_float=(float)(bearing/tilesize);
			}
			if (uu.equals("P")) {
				unit_of_measure = " paces";
				dxy_float=dxy/MallScoutActivity.pace_size*10.0F;
				bearing_float=bearing/MallScoutActivity.pace_size*10.0F;
			}
			// Millimetre scale adds one more division by ten.
			if (MallScoutActivity.scale_in_mm) { dxy_float=dxy_float/10; bearing_float=bearing_float/10; }
			// origin
		    String origin_name = "";
		    // Origin is looked up by row id among drawn shops. It stays blank if the origin is not
		    // drawn.
		    int origin_index = Draw_shop_rowid.indexOf(Draw_origin_rowid.get(shop_entry_double_clicked));
		    if (origin_index >= 0) origin_name = Draw_shop_name.get(origin_index);
	    // format x,y to 1 decimal place
			Formatter twu = new Formatter();
			Formatter twv = new Formatter();

		twu.format("%5.1f", dxy_float/10);
		twv.format("%5.1f", bearing_float/10);
		String dxy_text = twu.toString();
		String bearing_text = twv.toString();
	    // *****************************
		ii = "Distance: "+dxy_text;
		// The sideways part and its L or R suffix appear only for a positive bearing.
		if (bearing > 0) ii += " + "+bearing_text+Draw_LR.get(shop_entry_double_clicked);
		ii += unit_of_measure+" from: "+origin_name;			
		twu.close();
		twv.close();
	    y += line_spacing;
	    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
		// orientation
	    y += line_spacing;
	    ii = Draw_orientation.get(shop_entry_double_clicked);
	    ii = "Orientation: "+ii;			
	    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
		} 
        // Values of two characters or fewer count as absent. Each shown line moves y down one
        // line_spacing.
        if (tt.length()>2) {
        	ii="Telephone: "+tt;
    	    y += line_spacing;
    	    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
        }
        if (gg.length()>2) {
        	ii="Group: "+gg;
    	    y += line_spacing;
    	    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
        }
        if (ww.length()>2) {
        	ii="Web site: "+ww;
    	    y += line_spacing;
    	    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
        }
        if (MallScoutActivity.compilation.equals("MallScout")) {
            if (ff.length()>2) {
            	ii="Facebook: "+ff;
        	    y += line_spacing;
        	    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
            }
            if (tw.length()>2) {
            	ii="Twitter: "+tw;
        	    y += line_spacing;
        	    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
            }
            if (yt.length()>2) {
            	ii="YouTube: "+yt;
        	    y += line_spacing;
        	    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
            }
            if (pi.length()>2) {
            	ii="Pinterest: "+pi;
        	    y += line_spacing;
        	    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
            }
            if (gp.length()>2) {
            	ii="Google+: "+gp;
        	    y += line_spacing;
        	    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
            }
        } 
	}
	/**
	 * Converts the view offset into a distance and side, then moves the cut shop there. With
	 * offset (3,-2) and scale 100: 200 S, 300 L.
	 */
	private void cut_and_paste_shop() {
	   String lrc = "R";
	   int dxy,bearing;
	   String ns = "N";
	   dxy = point_of_view_y * default_scale;
	   bearing = point_of_view_x * default_scale;
	   // South flips the bearing sign before the left/right test, so sideways direction stays
	   // relative to the facing.
	   if (dxy < 0) { dxy = -1*dxy;ns = "S"; bearing = -1 * bearing; }
	   if (bearing < 0) { bearing = -1*bearing;lrc = "L"; }
	   // DB part **************************************
	   MallScoutActivity.mDbHelper.cut_andpaste_shop( cut_rowid, Mall_sections_list.FLOOR_SECTION_NUMBER, 0, dxy, bearing, lrc, ns);
	   // end of DB part *************************************
	   paste_operation_performed = true;
	   // Clears the selection and the pending cut so the same shop is not pasted twice.
	   shop_entry_selected=-1;
	   cut_rowid=-1;
	}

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

    private void update_shop_table()
//-------------------------------

     {

     // The mall is marked as modified before the shop row is written.
     MallScoutActivity.mDbHelper.update_last_modified(MallScoutActivity.MALLH_ROWID_LONG, " ");

     long moved_shop_rowid = Draw_shop_rowid.get(shop_entry_selected);

     String orientation = Draw_orientation.get(shop_entry_selected);

     // The move table below has no rule for diagonal orientations, so they are rewritten as N/S
     // plus L/R first. The distances and orientation are read after this call because it
     // overwrites them.
     if (orientation.equals("NE") || orientation.equals("NW") || orientation.equals("SE") || orientation.equals("SW")) {convert_orientation(shop_entry_selected);}

     int distance_vertical = Draw_distance.get(shop_entry_selected);
     int distance_horizontal = Draw_distance_bearing.get(shop_entry_selected);

     String orientation1 = Draw_orientation.get(shop_entry_selected);
     String bearing = Draw_LR.get(shop_entry_selected);

     String local_button = change_button_selected();

     String reverse_bearing;
     if (bearing.equals("L")) { reverse_bearing = "R"; } else { reverse_bearing = "L"; }

     String reverse_orientation = orientation1;
     if (orientation1.equals("N")) { reverse_orientation = "S"; }
     if (orientation1.equals("S")) { reverse_orientation = "N"; }
     if (orientation1.equals("E")) { reverse_orientation = "W"; }
     if (orientation1.equals("W")) { reverse_orientation = "E"; }

     // Distances are unsigned along the orientation, and the L/R bearing is as seen facing that
     // orientation: facing N, right is east; facing E, right is south. So a North press facing E
     // shortens a right bearing and lengthens a left one. Each press moves
     // pixel_movement*default_scale units, e.g. 4*3 = 12.
     if (local_button.equals(BUTTON_NORTH)) {
        if (orientation1.equals("N")) { distance_vertical =  Draw_distance.get(shop_entry_selected) + (pixel_movement*default_scale); }
        if (orientation1.equals("S")) { distance_vertical = Draw_distance.get(shop_entry_selected) - (pixel_movement*default_scale); }
        if (orientation1.equals("E")) {
           if (bearing.equals("R")) { distance_horizontal = Draw_distance_bearing.get(shop_entry_selected) - (pixel_movement*default_scale); }
           else { distance_horizontal = Draw_distance_bearing.get(shop_entry_selected) + (pixel_movement*default_scale); }
           }
        if (orientation1.equals("W")) {
           if (bearing.equals("R")) { distance_horizontal = Draw_distance_bearing.get(shop_entry_selected) + (pixel_movement*default_scale); }
           else { distance_horizontal = Draw_distance_bearing.get(shop_entry_selected) - (pixel_movement*default_scale); }
           }
        }

     if (local_button.equals(BUTTON_SOUTH)) {
        if (orientation1.equals("N")) { distance_vertical =  Draw_distance.get(shop_entry_selected) - (pixel_movement*default_scale); }
        if (orientation1.equals("S")) { distance_vertical = Draw_distance.get(shop_entry_selected) + (pixel_movement*default_scale); }
        if (orientation1.equals("E")) {
           if (bearing.equals("R")) { distance_horizontal = Draw_distance_bearing.get(shop_entry_selected) + (pixel_movement*default_scale); }
           else { distance_horizontal = Draw_distance_bearing.get(shop_entry_selected) - (pixel_movement*default_scale); }
           }
        if (orientation1.equals("W")) {
           if (bearing.equals("R")) { distance_horizontal = Draw_distance_bearing.get(shop_entry_selected) - (pixel_movement*default_scale); }
           else { distance_horizontal = Draw_distance_bearing.get(shop_entry_selected) + (pixel_movement*default_scale); }
           }
        }

     if (local_button.equals(BUTTON_EAST)) {
        if (orientation1.equals("N")) {
            if (bearing.equals("L")) { distance_horizontal =  Draw_distance_bearing.get(shop_entry_selected) - (pixel_movement*default_scale); }
            else { distance_horizontal =  Draw_distance_bearing.get(shop_entry_selected) + (pixel_movement*default_scale); }
            }
        if (orientation1.equals("S")) {
            if (bearing.equals("L")) { distance_horizontal =  Draw_distance_bearing.get(shop_entry_selected) + (pixel_movement*default_scale); }
            else { distance_horizontal =  Draw_distance_bearing.get(shop_entry_selected) - (pixel_movement*default_scale); }
            }
        if (orientation1.equals("E")) { distance_vertical = Draw_distance.get(shop_entry_selected) + (pixel_movement*default_scale); }
        if (orientation1.equals("W")) { distance_vertical = Draw_distance.get(shop_entry_selected) - (pixel_movement*default_scale); }
        }

     if (local_button.equals(BUTTON_WEST)) {
        if (orientation1.equals("N")) {
            if (bearing.equals("L")) { distance_horizontal =  Draw_distance_bearing.get(shop_entry_selected) + (pixel_movement*default_scale); }
            else { distance_horizontal =  Draw_distance_bearing.get(shop_entry_selected) - (pixel_movement*default_scale); }
            }
        if (orientation1.equals("S")) {
            if (bearing.equals("L")) { distance_horizontal =  Draw_distance_bearing.get(shop_entry_selected) - (pixel_movement*default_scale); }
            else { distance_horizontal =  Draw_distance_bearing.get(shop_entry_selected) + (pixel_movement*default_scale); }
            }
        if (orientation1.equals("E")) { distance_vertical = Draw_distance.get(shop_entry_selected) - (pixel_movement*default_scale); }
        if (orientation1.equals("W")) { distance_vertical = Draw_distance.get(shop_entry_selected) + (pixel_movement*default_scale); }
        }

    // A negative distance means the shop crossed its origin along the orientation axis. The value
    // is made positive and the orientation turned around, and the bearing flips too because left
    // and right swap when facing the other way. Example: N 10 moved south by 15 gives -5, stored
    // as S 5 with L becoming R.
    if (distance_vertical < 0) {
       distance_vertical = distance_vertical * -1;
       orientation1 = reverse_orientation;
       bearing = reverse_bearing;
    }

    // Crossing the origin sideways only swaps left and right. If both distances went negative, the
    // bearing is flipped twice and ends unchanged.
    if (distance_horizontal < 0) {
       distance_horizontal = distance_horizontal * -1;
       bearing = reverse_bearing;
    }

    Draw_distance.set(shop_entry_selected, distance_vertical);
    Draw_distance_bearing.set(shop_entry_selected, distance_horizontal);
    Draw_orientation.set(shop_entry_selected, orientation1);
    Draw_LR.set(shop_entry_selected, bearing);

    MallScoutActivity.mDbHelper.update_shop_location(moved_shop_rowid,distance_horizontal,distance_vertical,orientation1,bearing);

    // Runs after the moved shop is saved and reuses the same pressed button and pixel_movement.
    adjust_shop_dependants();

    }


    private void adjust_shop_dependants()
//-----------------------------------

    {
    int dependant_rowid;

    for (int i=0; i< Draw_shop_name.size(); i++)
        {
        // Only shops whose origin is move_rowid are shifted. The comparison is against move_rowid,
        // not the row id at shop_entry_selected.
        if (Draw_origin_rowid.get(i).equals(move_rowid))
           {
           String orientation = Draw_orientation.get(i);

           if (orientation.equals("NE") || orientation.equals("NW") || orientation.equals("SE") || orientation.equals("SW"))
                 {
                  convert_orientation(i);
                 }

           int distance_vertical = Draw_distance.get(i);
           int distance_horizontal = Draw_distance_bearing.get(i);

           String orientation1 = Draw_orientation.get(i);
           String bearing = Draw_LR.get(i);

           String local_button = change_button_selected();

           String reverse_bearing;
           if (bearing.equals("L")) { reverse_bearing = "R"; } else { reverse_bearing = "L"; }

           String reverse_orientation = orientation1;
           if (orientation1.equals("N")) { reverse_orientation = "S"; }
           if (orientation1.equals("S")) { reverse_orientation = "N"; }
           if (orientation1.equals("E")) { reverse_orientation = "W"; }
           if (orientation1.equals("W")) { reverse_orientation = "E"; }

           // Dependants hold offsets from the shop that just moved, so each step is the opposite
           // of the one applied to that shop. This keeps them at the same place on the map.
           if (local_button.equals(BUTTON_NORTH)) {
              if (orientation1.equals("N")) { distance_vertical -=  (pixel_movement*default_scale); }
              if (orientation1.equals("S")) { distance_vertical += (pixel_movement*default_scale); }
              if (orientation1.equals("E")) {
                   if (bearing.equals("R")) { distance_horizontal += (pixel_movement*default_scale); }
                   else { distance_horizontal -= (pixel_movement*default_scale); }
                  }
              if (orientation1.equals("W")) {
                 if (bearing.equals("R")) { distance_horizontal -= (pixel_movement*default_scale); }
                 else { distance_horizontal += (pixel_movement*default_scale); }
                 }
              }

           if (local_button.equals(BUTTON_SOUTH)) {
              if (orientation1.equals("N")) { distance_vertical +=  (pixel_movement*default_scale); }
              if (orientation1.equals("S")) { distance_vertical -= (pixel_movement*default_scale); }
              if (orientation1.equals("E")) {
                 if (bearing.equals("R")) { distance_horizontal -= (pixel_movement*default_scale); }
                 else { distance_horizontal += (pixel_movement*default_scale); }
                 }
              if (orientation1.equals("W")) {
                 if (bearing.equals("R")) { distance_horizontal += (pixel_movement*default_scale); }
                 else { distance_horizontal -= (pixel_movement*default_scale); }
                 }
              }

           if (local_button.equals(BUTTON_EAST)) {
              if (orientation1.equals("E")) { distance_vertical -= (pixel_movement*default_scale); }
              if (orientation1.equals("W")) { distance_vertical += (pixel_movement*default_scale); }
              if (orientation1.equals("N")) {
                  if (bearing.equals("L")) { distance_horizontal += (pixel_movement*default_scale); }
                  else { distance_horizontal -= (pixel_movement*default_scale); }
                  }
              if (orientation1.equals("S")) {
                  if (bearing.equals("L")) { distance_horizontal -= (pixel_movement*default_scale); }
                  else { distance_horizontal += (pixel_movement*default_scale); }
                  }
              }

           if (local_button.equals(BUTTON_WEST)) {
              if (orientation1.equals("E")) { distance_vertical += (pixel_movement*default_scale); }
              if (orientation1.equals("W")) { distance_vertical -= (pixel_movement*default_scale); }
              if (orientation1.equals("N")) {
                  if (bearing.equals("L")) { distance_horizontal -= (pixel_movement*default_scale); }
                  else { distance_horizontal += (pixel_movement*default_scale); }
                  }
              if (orientation1.equals("S")) {
                  if (bearing.equals("L")) { distance_horizontal += (pixel_movement*default_scale); }
                  else { distance_horizontal -= (pixel_movement*default_scale); }
                  }
              }

          if (distance_vertical < 0) {
             distance_vertical = distance_vertical * -1;
             orientation1 = reverse_orientation;
             bearing = reverse_bearing;
          }

          if (distance_horizontal < 0) {
             distance_horizontal = distance_horizontal * -1;
             bearing = reverse_bearing;
          }

          Draw_distance.set(i, distance_vertical);
          Draw_distance_bearing.set(i, distance_horizontal);
          Draw_orientation.set(i, orientation1);
          Draw_LR.set(i, bearing);

          dependant_rowid = Draw_shop_rowid.get(i);
          MallScoutActivity.mDbHelper.update_shop_location(dependant_rowid,distance_horizontal,distance_vertical,orientation1,bearing);

          }
        }
    }

    private void convert_orientation(int shop_entry)
//----------------------------------------------

    {
    // Recomputes a diagonal orientation as N/S with an L/R bearing, relative to the shop's origin
    int org_pointer = -1;

    for (int i=0; i< Draw_shop_name.size(); i++)
        {
        // If several rows share the origin row id, the last one wins.
        if (Draw_shop_rowid.get(i).equals(Draw_origin_rowid.get(shop_entry))) { org_pointer = i; }
        }

    // If the origin row is not in the list, nothing changes and the entry keeps its diagonal
    // orientation, which no move step then matches.
    if (org_pointer >= 0)
       {
       int vertical_offset = (Draw_orgy.get(shop_entry) - Draw_orgy.get(org_pointer)) * default_scale;
       int horizontal_offset = (Draw_orgx.get(shop_entry) - Draw_orgx.get(org_pointer)) * default_scale;

       // A zero vertical offset counts as S, and a zero horizontal offset gets the default side
       // for that orientation: L facing N, R facing S.
       if (vertical_offset > 0) { Draw_orientation.set(shop_entry, "N"); }
       else { Draw_orientation.set(shop_entry, "S"); }

       // Facing S, left and right are mirrored, so the side chosen from the x offset is swapped
       // when the vertical offset is negative. Example with default_scale 2, orgy 12 against 10
       // and orgx 7 against 9: offsets 4 and -4 give N 4 with L 4.
       if (horizontal_offset > 0)
          {
          Draw_LR.set(shop_entry, "R");
          if (vertical_offset < 0) { Draw_LR.set(shop_entry, "L"); }
          }
       else
          {
          Draw_LR.set(shop_entry, "L");
          if (vertical_offset < 0) { Draw_LR.set(shop_entry, "R"); }
          }

       if (vertical_offset < 0) { vertical_offset = vertical_offset * -1; }
       if (horizontal_offset < 0) { horizontal_offset = horizontal_offset * -1; }

       Draw_distance.set(shop_entry, vertical_offset);
       Draw_distance_bearing.set(shop_entry, horizontal_offset);
       }
    }

    private boolean line_eligible(int i, String type)
//---------------------------------------------

    {
    boolean ret_code = false;

    boolean use_normal_view = false;
    boolean use_walking_view = false;
    boolean use_shading_view = false;

    // "V" follows the current view. When walking and shading are both on, the shading walls are
    // tested last and their result is the one returned. Normal walls are used only when neither is
    // on. Any other type code returns false.
    if (type.equals("V"))
       {
       if (walking_view) { use_walking_view = true; }
       if (shading_areas_view) { use_shading_view = true; }
       if (!use_walking_view && !use_shading_view) { if (normal_view) { use_normal_view = true; } }
       }

    if (type.equals("W")) { use_walking_view = true; }
    if (type.equals("S")) { use_shading_view = true; }
    if (type.equals("P")) { use_normal_view = true; }

    if (use_walking_view)
       { ret_code = line_eligible_sub(i, Walk_perimeter_startX, Walk_perimeter_endX, Walk_perimeter_startY, Walk_perimeter_endY, Walk_perimeter_repeat); }

    if (use_shading_view)
       { ret_code = line_eligible_sub(i, Shading_perimeter_startX, Shading_perimeter_endX, Shading_perimeter_startY, Shading_perimeter_endY, Shading_perimeter_repeat); }

    if (use_normal_view)
       { ret_code = line_eligible_sub(i, Draw_perimeter_startX, Draw_perimeter_endX, Draw_perimeter_startY, Draw_perimeter_endY, Draw_perimeter_repeat); }

    return ret_code;
    }


    private boolean line_eligible_sub(int i, ArrayList<Integer> wall_startX,  ArrayList<Integer> wall_endX,
                                      ArrayList<Integer> wall_startY,  ArrayList<Integer> wall_endY,
                                      ArrayList<Integer> wall_repeat)
//--------------------------------------------------------------------------------------------------

    {
    int incrementX, incrementY, scanX, scanY;
    int startY  = 0;
    int startX  = 0;
    int endX = 0;
    int endY = 0;

    boolean ret_code = false;

    // An out-of-range index gives false, so the walking, shading and normal wall lists may differ
    // in length.
    if (wall_startX.size() > i)
       {
       int repeat = wall_repeat.get(i);
       // Coordinates are divided by default_scale, which must be non-zero here even though it
       // starts at 0. The integer division truncates toward zero.
       startX = wall_startX.get(i) / default_scale ;
       startY = wall_startY.get(i) / default_scale ;
       endX = wall_endX.get(i) / default_scale ;
       endY = wall_endY.get(i) / default_scale;
       // Rotation maps (x, y) to (-y, x) at 90, to (-x, -y) at 180 and to (y, -x) at 270. Any
       // other angle leaves the wall unrotated.
       if (rotation_angle == 90) { startX = (wall_startY.get(i) / default_scale) * -1;
                                   startY = wall_startX.get(i) / default_scale;
                                   endX = (wall_endY.get(i) / default_scale) * -1;
                                   endY = wall_endX.get(i) / default_scale; }
       if (rotation_angle == 180) { startX = startX * -1;
                                    startY = startY * -1;
                                    endX = endX * -1;
                                    endY = endY * -1; }
       if (rotation_angle == 270) { startX = wall_startY.get(i) / default_scale;
                                    startY = (wall_startX.get(i) / default_scale) * -1;
                                    endX = wall_endY.get(i) / default_scale;
                                    endY = (wall_endX.get(i) / default_scale) * -1;  }

       // With repeat 0 the entry is a single wall. A hit means the point of view lies within 2
       // units of the box spanned by its ends.
       if (repeat == 0)
          {
          if (startX < endX)
             { if (point_of_view_x >= startX-2 && point_of_view_x <= endX+2 && point_of_view_y >= startY-2 && point_of_view_y <= endY+2) { ret_code = true; }}
          if (startX > endX)
             { if (point_of_view_x >= endX-2 && point_of_view_x <= startX+2 && point_of_view_y >= startY-2 && point_of_view_y <= endY+2) { ret_code = true; }}
          if (startY < endY)
             { if (point_of_view_x >= startX-2 && point_of_view_x <= endX+2 && point_of_view_y >= startY-2 && point_of_view_y <= endY+2) { ret_code = true; }}
          if (startY > endY)
             { if (point_of_view_x >= startX-2 && point_of_view_x <= endX+2 && point_of_view_y >= endY-2 && point_of_view_y <= startY+2) { ret_code = true; }}
          }
       else
          {
          // With a repeat count, the end fields hold the step between repeated points. Start and
          // step stay unscaled until each point is tested, so rounding does not build up across
          // steps.
          startX = wall_startX.get(i);
          startY = wall_startY.get(i);
          incrementX = wall_endX.get(i);
          incrementY = wall_endY.get(i);

          if (rotation_angle == 90) { startX = (wall_startY.get(i)) * -1;
                                      startY = wall_startX.get(i);
                                      incrementX = (wall_endY.get(i)) * -1;
                                      incrementY = wall_endX.get(i); }
          if (rotation_angle == 180) { startX = startX * -1;
                                       startY = startY * -1;
                                       incrementX = incrementX * -1;
                                       incrementY = incrementY * -1; }
          if (rotation_angle == 270) {  startX = wall_startY.get(i);
                                        startY = (wall_startX.get(i)) * -1;
                                        incrementX = wall_endY.get(i);
                                        incrementY = (wall_endX.get(i)) * -1; }

          scanX = startX;
          scanY = startY;

          // scanX/scanY are tested before being advanced, so each pass checks the point computed
          // on the previous pass. Setting x to repeat ends the loop at the first point within 2
          // units.
          for (int x = 0; x < repeat + 1; x++)
              {
              if (point_of_view_x >= (scanX/default_scale) - 2 && point_of_view_x <= (scanX/default_scale) +2 && point_of_view_y >= (scanY/default_scale) - 2 && point_of_view_y <= (scanY/default_scale) + 2)
                 { x=repeat; ret_code = true; }
              scanX = startX + (incrementX * x);
              scanY = startY + (incrementY * x);
              }
          }
        }

    return ret_code;
    }

    private void select_geotag_response()
//-----------------------------------

    {
    // Tap rows are line_spacing apart below a 10-pixel top margin. With spacing 50, a tap at y=135
    // gives (135-10)/50 = 2. Rows 2 and 3 (y 110 to 209) store the current GPS fix; rows 4 and 5
    // (y 210 to 309) clear it.
    int line_code = ((onclick_Yvalue - 10)/line_spacing);

    float latitude, longitude, altitude;
    int rowid = Draw_shop_rowid.get(shop_entry_double_clicked);

    if (line_code == 2 || line_code == 3)
       {
       latitude = (float) MallScoutActivity.gps_latitude;
       longitude = (float) MallScoutActivity.gps_longitude;
       altitude = (float) MallScoutActivity.gps_altitude;
       MallScoutActivity.mDbHelper.save_geotag_values(rowid, latitude, longitude, altitude);
       Draw_latitude.set(shop_entry_double_clicked, latitude);
       Draw_longitude.set(shop_entry_double_clicked, longitude);
       Draw_altitude.set(shop_entry_double_clicked, altitude);
       // Only a save sets features to "G"; clearing leaves it as it was.
       MallScoutActivity.features = "G";
       }

    if (line_code == 4 || line_code == 5)
      {
      // A cleared geotag is stored as all zeros, both in the database and in the cached lists.
      MallScoutActivity.mDbHelper.save_geotag_values(rowid, 0.0F, 0.0F, 0.0F);
      Draw_latitude.set(shop_entry_double_clicked, (float) 0);
      Draw_longitude.set(shop_entry_double_clicked, (float) 0);
      Draw_altitude.set(shop_entry_double_clicked, (float) 0);
      }
    }

    private void select_empty_shop_response( )
//---------------------------------------------

    {
    if (MallScoutActivity.compilation.equals("MallScout"))
       {
       int line_code = ((onclick_Yvalue - 10) / line_spacing);

       int rowid = Draw_shop_rowid.get(shop_entry_double_clicked);
       // The category is found by its icon id. If no category has icon 47, the tap does nothing.
       int x = Categories_iconid.indexOf(47);

       int category_rowid = -1;
       if (x >= 0) {  category_rowid = Categories_rowid.get(x); }

       // Only row 2 applies, which is y 110 to 159 with spacing 50. The cached category is updated
       // after the database.
       if (line_code == 2 && category_rowid >= 0)
          {
          MallScoutActivity.mDbHelper.update_category(rowid, category_rowid);
          MallScoutActivity.mDbHelper.update_last_modified(MallScoutActivity.MALLH_ROWID_LONG, " ");
          Draw_shop_category.set(shop_entry_double_clicked, category_rowid);
          }
       }
    }

  private void select_colour() {
      // Rows are line_spacing apart below a 10 pixel margin, and the result is 1-based to match
      // colour_options[colour_code-1]. Y = 135 gives (125 / 50) + 1 = 3.
      int onclick_index = ((onclick_Yvalue - 10) / line_spacing);
      onclick_index++;

      // A selected rectangle takes the colour ahead of a selected line. The point-to-point checks
      // below run whatever happened here.
      if (current_rectangle_entry >= 0) {
          Shading_rectangle_colour.set(current_rectangle_entry, onclick_index);
          perimeter_modified = true;
      } else if (line_entry_selected >= 0) {
          int colour_entry = -1;
          int ignore_pos_next_line = -1;
          int colour_line_entry = 0;
          int end_pos_startX = -1, end_pos_startY = -1, next_pos_startX, next_pos_startY, distance_X, distance_Y;
          int nextline = line_entry_selected;
          int colour_error = 0;
          int repeat;
          if (line_entry_selected < Shading_perimeter_startX.size()) {
              // walk round the shape from the selected line, remembering its highest index
              while (ignore_pos_next_line != line_entry_selected && colour_error == 0) {
                  if (end_pos_startX == -1) {
                      end_pos_startX = Shading_perimeter_startX.get(nextline);
                      end_pos_startY = Shading_perimeter_startY.get(nextline);
                  }
                  ignore_pos_next_line = locate_next_line(nextline, end_pos_startX, end_pos_startY, 5);
                  if (ignore_pos_next_line == -1) colour_error++;
                  if (lines_joined_incorrectly(nextline, ignore_pos_next_line, "S")) colour_error++;
                  if (ignore_pos_next_line >= 0) {
                      next_pos_startX = Shading_perimeter_startX.get(ignore_pos_next_line);
                      next_pos_startY = Shading_perimeter_startY.get(ignore_pos_next_line);
                      distance_X = next_pos_startX - end_pos_startX;
                      distance_Y = next_pos_startY - end_pos_startY;
                      // Distances are compared in unscaled units, so the 10-unit join tolerance
                      // holds at any scale.
                      distance_X = distance_X / default_scale;
                      distance_Y = distance_Y / default_scale;
                      if (distance_X < 0) distance_X = distance_X * -1;
                      if (distance_Y < 0) distance_Y = distance_Y * -1;
                      // Lines count as joined when both gaps are under 10 after dividing by
                      // default_scale. For a stepped line the end is derived: startX 100, step 20,
                      // repeat 3 gives 160. When the lines are not joined, end_pos_startX goes
                      // back to -1 so that the next pass takes its start from nextline.
                      if (distance_X < 10 && distance_Y < 10) {
                          end_pos_startX = Shading_perimeter_endX.get(ignore_pos_next_line);
                          end_pos_startY = Shading_perimeter_endY.get(ignore_pos_next_line);
                          repeat = Shading_perimeter_repeat.get(ignore_pos_next_line);
                          if (!Shading_perimeter_repeat.get(ignore_pos_next_line).equals(0)) {
                              end_pos_startX = Shading_perimeter_startX.get(ignore_pos_next_line) + (Shading_perimeter_endX.get(ignore_pos_next_line) * repeat);
                              end_pos_startY = Shading_perimeter_startY.get(ignore_pos_next_line) + (Shading_perimeter_endY.get(ignore_pos_next_line) * repeat);
                          }
                      } else end_pos_startX = -1;
                  }
                  nextline = ignore_pos_next_line;
                  if (ignore_pos_next_line > colour_line_entry) colour_line_entry = ignore_pos_next_line;
              }
              // a colour entry follows the shape: repeat is -1 and startX holds the colour code
              if (colour_error == 0) {
                  perimeter_modified = true;
                  if (Shading_perimeter_startX.size() > colour_line_entry) {
                      if (Shading_perimeter_startX.size() > (colour_line_entry + 1)) {
                          if (Shading_perimeter_repeat.get(colour_line_entry + 1).equals(-1)) {
                              colour_entry = colour_line_entry + 1;//use next available gap
                          } else {
                              colour_line_entry++;
                              add_shading_entry(colour_line_entry);
                              Shading_perimeter_startX.set(colour_line_entry, onclick_index);
                              Shading_perimeter_repeat.set(colour_line_entry, -1);
                          }
                      } else {
                          colour_line_entry++;
                          add_shading_entry(colour_line_entry);
                          Shading_perimeter_startX.set(colour_line_entry, onclick_index);
                          Shading_perimeter_repeat.set(colour_line_entry, -1);
                      }
                  }
                  if (colour_entry > -1) {
                      Shading_perimeter_startX.set(colour_entry, onclick_index);
                  }
              }
          }
          // Adding a colour entry shifts later indices, so the next-index tables are rebuilt after
          // any colour change to a shading line.
          calculate_nextindex(Shading_perimeter_startX, Shading_perimeter_startY,Shading_perimeter_endX,Shading_perimeter_endY,Shading_perimeter_repeat,Shading_perimeter_nextSindex,Shading_perimeter_nextSpoint,Shading_perimeter_nextEindex,Shading_perimeter_nextEpoint,Shading_perimeter_circleIndex,"S");
      }
      // This closes a point-to-point shape: its end is set to the start of the closing entry. Both
      // markers are then reset to -1 so the next tap starts a new shape.
      if (point_to_point_closing_entry >= 0) {
          Shading_rectangle_colour.set(current_point_to_point_entry, onclick_index);
          perimeter_modified = true;
          Shading_rectangle_endX.set(current_point_to_point_entry, Shading_rectangle_startX.get(point_to_point_closing_entry));
          Shading_rectangle_endY.set(current_point_to_point_entry, Shading_rectangle_startY.get(point_to_point_closing_entry));
          current_point_to_point_entry = -1;
          point_to_point_closing_entry = -1;
      }
      if (point_to_point_entry_selected > 0) {
          Shading_rectangle_colour.set(point_to_point_entry_selected, onclick_index);
          perimeter_modified = true;
      }
  }

     /**
      * This returns -1 unless moving is enabled and move_rowid is not negative.
      */
     private int test_shop_move() {
         int shop_selected = -1;
         if (move_enabled) {
             if (move_rowid >= 0) shop_selected = shop_entry_selected;
         }
         return shop_selected;
     }

     /**
      * This gives the selected line only while move is enabled, and -1 otherwise. The extend and
      * shrink tests below follow the same pattern for their own flags.
      */
     private int test_line_move() {
         int line_selected = -1;
         if (move_enabled) line_selected = line_entry_selected;
         return line_selected;
     }

     private int test_line_extend() {
         int line_selected = -1;
         if (extend_enabled) line_selected = line_entry_selected;
         return line_selected;
     }

     private int test_line_shrink() {
         int line_selected = -1;
         if (shrink_enabled) line_selected = line_entry_selected;
         return line_selected;
     }

    private void move_the_line(String local_button, ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX, ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY, ArrayList<Integer> wall_repeat) {
        // Shape-move mode ignores x and moves every line in the traced loop instead.
        int x = test_line_move();
        if (shading_areas_view && shape_move_active) {
            boolean line_inside_shape_loop;
            // Every index is tested against the traced loop and moved at most once, so the whole
            // shape shifts by the same amount.
            for (int i = 0; i < Shading_perimeter_startX.size(); i++) {
                line_inside_shape_loop = false;
                shape_nextline = line_entry_selected;
                shape_nextline_pos = "E";
                // Each call reads nextline_index_pos afterwards to learn which end of the found
                // line to continue from. The trace stops when it comes back to the selected line,
                // finds no next line, or has taken one step per shading line.
                int shape_steps = 0;
                while (shape_nextline != -1 && shape_steps++ < Shading_perimeter_startX.size()) {
                    if (shape_nextline_pos.equals("S")) {
                        shape_nextline = locate_nextline_index("S", shape_nextline, "E");
                    } else {
                        shape_nextline = locate_nextline_index("S", shape_nextline, "S");
                    }
                    if (shape_nextline == i) line_inside_shape_loop = true;//current index is in this shape
                    if (shape_nextline == line_entry_selected) shape_nextline = -1;
                    shape_nextline_pos = nextline_index_pos;
                }
                if (line_inside_shape_loop) {
                    move_the_line_sub(i, local_button, wall_startX, wall_endX, wall_startY, wall_endY, wall_repeat);
                }

            }
        } else if (x > -1) {
            move_the_line_sub(x, local_button, wall_startX, wall_endX, wall_startY, wall_endY, wall_repeat);
        }
    }

    /**
     * Stored coordinates are scaled, so one press moves pixel_movement * default_scale: 2 * 10 =
     * 20. When repeat is non-zero, endX/endY are a step, so only the start moves and the derived
     * end follows it. South lowers Y and North raises it.
     */
    private void move_the_line_sub(int x, String local_button, ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX, ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY, ArrayList<Integer> wall_repeat) {
        perimeter_modified=true;
        if (local_button.equals(BUTTON_WEST)) {
            wall_startX.set(x, wall_startX.get(x) - (pixel_movement*default_scale));
            if (wall_repeat.get(x).equals(0)) wall_endX.set(x, wall_endX.get(x) - (pixel_movement*default_scale));
        }
        if (local_button.equals(BUTTON_EAST)) {
            wall_startX.set(x, wall_startX.get(x) + (pixel_movement*default_scale));
            if (wall_repeat.get(x).equals(0)) wall_endX.set(x, wall_endX.get(x) + (pixel_movement*default_scale));
        }
        if (local_button.equals(BUTTON_SOUTH)) {
            wall_startY.set(x, wall_startY.get(x) - (pixel_movement*default_scale));
            if (wall_repeat.get(x).equals(0)) wall_endY.set(x, wall_endY.get(x) - (pixel_movement*default_scale));
        }
        if (local_button.equals(BUTTON_NORTH)) {
            wall_startY.set(x, wall_startY.get(x) + (pixel_movement*default_scale));
            if (wall_repeat.get(x).equals(0)) wall_endY.set(x, wall_endY.get(x) + (pixel_movement*default_scale));
        }
    }

    private void print_shade_areas(){
    }

    private void delete_line() {
        // Every view flag that is set deletes the same index from its own list.
        if (line_entry_selected >= 0) {
            perimeter_modified = true;
            if(walking_view)delete_line_sub(line_entry_selected, Walk_perimeter_startX, Walk_perimeter_endX, Walk_perimeter_startY, Walk_perimeter_endY, Walk_perimeter_repeat, Walk_perimeter_subtype,"W");
            if (shading_areas_view) {
                delete_line_sub(line_entry_selected, Shading_perimeter_startX, Shading_perimeter_endX, Shading_perimeter_startY, Shading_perimeter_endY, Shading_perimeter_repeat, Shading_perimeter_subtype,"S");
                // Deleting shifts the shading indices, so the next-index links are rebuilt right
                // away.
                calculate_nextindex(Shading_perimeter_startX, Shading_perimeter_startY,Shading_perimeter_endX,Shading_perimeter_endY,Shading_perimeter_repeat,Shading_perimeter_nextSindex,Shading_perimeter_nextSpoint,Shading_perimeter_nextEindex,Shading_perimeter_nextEpoint,Shading_perimeter_circleIndex,"S");
            }
            if (normal_view) delete_line_sub(line_entry_selected, Draw_perimeter_startX, Draw_perimeter_endX, Draw_perimeter_startY, Draw_perimeter_endY, Draw_perimeter_repeat, Draw_perimeter_subtype,"P");
        }
    }

    private void delete_line_sub(int x, ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX, ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY, ArrayList<Integer> wall_repeat, ArrayList<Integer> wall_subtype,String type) {
        // shift the following entries down one place, then drop the last one
        for (int i = x; i < (wall_startX.size() - 1); i++) {
            if(wall_startX.size()>(i+1)) {
                wall_startX.set(i,wall_startX.get(i + 1));
                wall_startY.set(i,wall_startY.get(i + 1));
                wall_endX.set(i,wall_endX.get(i + 1));
                wall_endY.set(i,wall_endY.get(i + 1));
                wall_repeat.set(i,wall_repeat.get(i + 1));
                wall_subtype.set(i,wall_subtype.get(i + 1));
            }
            if(wall_startX.size()>(i+1)) {
                wall_startX.set((i+1), 0);
                wall_startY.set((i + 1), 0);
                wall_endX.set((i + 1), 0);
                wall_endY.set((i + 1), 0);
                wall_repeat.set((i+1), 0);
            }
        }
        if (wall_startX.size() > 0){
            int i=(wall_startX.size() - 1);
            remove_a_line(type,i);
        }

    }

     /**
      * This logs one wall in unscaled units. An empty list or a negative index logs only the size
      * line.
      */
     private static void log_a_wall (String caller, int index){
         Log.i("Map_view","log_a_wall. index:"+index+"array size:"+Draw_perimeter_startX.size());
         if(Draw_perimeter_startX.size()>0&&index>=0) {
             if (Draw_perimeter_repeat.get(index).equals(0)) {
                 Log.i("Map_view", caller + ".wall index:" + index + ",startX:" + Draw_perimeter_startX.get(index)/default_scale + ",Y:" + Draw_perimeter_startY.get(index)/ default_scale + ",toX:" + Draw_perimeter_endX.get(index)/ default_scale + ",Y:" + Draw_perimeter_endY.get(index)/ default_scale);
             } else {
                 // For stepped walls the printed end is start plus step times repeat, divided by
                 // default_scale. The step is printed unscaled.
                 int toX = Draw_perimeter_startX.get(index) + (Draw_perimeter_endX.get(index) * Draw_perimeter_repeat.get(index));
                 toX = toX / default_scale;
                 int toY = Draw_perimeter_startY.get(index) + (Draw_perimeter_endY.get(index) * Draw_perimeter_repeat.get(index));
                 toY = toY / default_scale;
                 Log.i("Map_view", caller + ".wall index:" + index + ",startX:" + Draw_perimeter_startX.get(index) / default_scale + ",Y:" + Draw_perimeter_startY.get(index) / default_scale + ",toX:" + toX + ",Y:" + toY + ",repeat:" + Draw_perimeter_repeat.get(index) + ",step X:" + Draw_perimeter_endX.get(index) + ",Y:" + Draw_perimeter_endY.get(index)+",subtype:"+Draw_perimeter_subtype.get(index));
             }
         }
    }

    public static void log_a_walk (String caller, int index){
        if(Walk_perimeter_startX.size()>0&&index>=0) {
            if ((Walk_perimeter_repeat.get(index)).equals(0)) {
                Log.i("Map_view", caller + ".walk index:" + index + ",startX:" + Walk_perimeter_startX.get(index)/default_scale + ",Y:" + Walk_perimeter_startY.get(index)/default_scale + ",toX:" + Walk_perimeter_endX.get(index)/default_scale + ",Y:" + Walk_perimeter_endY.get(index)/default_scale);
            } else {
                int toX = Walk_perimeter_startX.get(index) + (Walk_perimeter_endX.get(index) * Walk_perimeter_repeat.get(index));
                toX = toX / default_scale;
                int toY = Walk_perimeter_startY.get(index) + (Walk_perimeter_endY.get(index) * Walk_perimeter_repeat.get(index));
                toY = toY / default_scale;
                Log.i("Map_view", caller + ".walk index:" + index + ",startX:" + Walk_perimeter_startX.get(index) / default_scale + ",Y:" + Walk_perimeter_startY.get(index) / default_scale + ",toX:" + toX + ",Y:" + toY + ",repeat:" + Walk_perimeter_repeat.get(index) + ",step:" + Walk_perimeter_endX.get(index) + ",Y:" + Walk_perimeter_endY.get(index));
            }
        }
    }

    private static void log_a_rectangle (String msg, int index){
        if(Shading_rectangle_startX.size()>index){
            Log.i ("Map_view",msg+",index:"+index+",startX:"+Shading_rectangle_startX.get(index)/default_scale+",Y:"+Shading_rectangle_startY.get(index)/default_scale+",endX:"+Shading_rectangle_endX.get(index)+",Y:"+Shading_rectangle_endY.get(index)+",incrX:"+Shading_rectangle_incrementX.get(index)+",Y:"+Shading_rectangle_incrementY.get(index)+",colour:"+Shading_rectangle_colour.get(index)+",subtype:"+Shading_rectangle_subtype.get(index));
        }
    }

    private static void log_point_to_point (String msg, int index){
        if(Shading_rectangle_startX.size()>index){
            Log.i ("Map_view",msg+",index:"+index+",startX:"+Shading_rectangle_startX.get(index)/default_scale+",Y:"+Shading_rectangle_startY.get(index)/default_scale+",endX:"+Shading_rectangle_endX.get(index)/default_scale+",Y:"+Shading_rectangle_endY.get(index)/default_scale+",incrX:"+Shading_rectangle_incrementX.get(index)+",Y:"+Shading_rectangle_incrementY.get(index)+",colour:"+Shading_rectangle_colour.get(index)+",subtype:"+Shading_rectangle_subtype.get(index));
        }
    }

     public static void log_a_shade (String caller, int index){
         if(Shading_perimeter_startX.size()>index && index>=0){

             if(Shading_perimeter_repeat.get(index).equals(0)){
                 Log.i ("Map_view",caller+".shade index:"+index+",startX:"+Shading_perimeter_startX.get(index)/default_scale+",Y:"+Shading_perimeter_startY.get(index)/default_scale+",toX:"+Shading_perimeter_endX.get(index)/default_scale+",Y:"+Shading_perimeter_endY.get(index)/default_scale+",circle:"+Shading_perimeter_circleIndex.get(index)+",nextS:"+Shading_perimeter_nextSindex.get(index)+Shading_perimeter_nextSpoint.get(index)+",nextE:"+Shading_perimeter_nextEindex.get(index)+Shading_perimeter_nextEpoint.get(index));
             }else if(Shading_perimeter_repeat.get(index).equals(-1)){
                 // For colour entries the code is 1-based, so code 1 is colour_options[0].
                 int colour_code=Shading_perimeter_startX.get(index);//colour code is kept in startX
                 String colour_name="";
                 colour_name=colour_options[colour_code-1];
                 Log.i ("Map_view",caller+" index:"+index+",colour:"+colour_code+",name:"+colour_name);


             }else{
                 int toX=Shading_perimeter_startX.get(index)+(Shading_perimeter_endX.get(index)*Shading_perimeter_repeat.get(index));
                 toX = toX/default_scale;
                 int toY=Shading_perimeter_startY.get(index)+(Shading_perimeter_endY.get(index)*Shading_perimeter_repeat.get(index));
                 toY = toY/default_scale;
                 Log.i ("Map_view",caller+".shade index:"+index+",startX:"+Shading_perimeter_startX.get(index)/default_scale+",Y:"+Shading_perimeter_startY.get(index)/default_scale+",toX:"+toX+",Y:"+toY+",repeat:"+Shading_perimeter_repeat.get(index)+",circle:"+Shading_perimeter_circleIndex.get(index)+",nextS:"+Shading_perimeter_nextSindex.get(index)+Shading_perimeter_nextSpoint.get(index)+",nextE:"+Shading_perimeter_nextEindex.get(index)+Shading_perimeter_nextEpoint.get(index)+",inc X:"+Shading_perimeter_endX.get(index)+",Y:"+Shading_perimeter_endY.get(index));
             }
         }
    }

    /**
     * While set, move_the_line is skipped, so the directional buttons leave the lines in place.
     */
    private static boolean shop_entries_moved = false;

    /**
     * Handles one editor button press on the wall lists passed in. The button checks are separate
     * ifs, not else-if. The direction handling at the end runs on change_button_selected() rather
     * than on button_selected.
     */
    private void move_lines_around(final String button_selected, ArrayList<Integer> wall_startX,
                                   ArrayList<Integer> wall_endX, ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY,
                                   ArrayList<Integer> wall_repeat, ArrayList<Integer> wall_subtype) {

        // SHRINK and EXTEND take two presses. The first press only arms the mode and disarms the
        // other edit modes. Later presses edit the line found by the test, and a press that finds
        // no line (-1) disarms the mode.
        if (button_selected.equals(BUTTON_SHRINK)) {
            Log.i("Map_view", "shrink button pressed");
            pencil_enabled = false;
            erase_enabled = false;
            move_enabled = false;
            extend_enabled = false;
            if (!shrink_enabled) {
                shrink_enabled = true;
            } else {
                int x = test_line_shrink();
                if (x > -1) {
                    startX = wall_startX.get(x);
                    startY = wall_startY.get(x);
                    endX = wall_endX.get(x);
                    endY = wall_endY.get(x);
                    repeat = wall_repeat.get(x);
                    perimeter_modified = true;
                    // Stored coordinates are scaled, so a move of pixel_movement becomes
                    // default_scale * pixel_movement. With scale 4 and movement 2, the wall end
                    // moves 8 while the view moves 2.
                    int increment_value = default_scale * pixel_movement;
                    if (wall_repeat.get(x).equals(0)) {
                        // Equal start and end X means a vertical wall, so only Y changes.
                        // Otherwise only X changes.
                        if (startX == endX) {
                            if (which_end_to_extend(x)) {
                                // Shrinking moves the chosen end toward the other end, whichever
                                // way round the two ends are stored.
                                if (startY > endY) {
                                    wall_startY.set(x, startY - increment_value);
                                    point_of_view_y -= pixel_movement;
                                } else {
                                    wall_startY.set(x, startY + increment_value);
                                    point_of_view_y += pixel_movement;
                                }
                            } else {
                                if (startY > endY) {
                                    wall_endY.set(x, endY + increment_value);
                                    point_of_view_y += pixel_movement;
                                } else {
                                    wall_endY.set(x, endY - increment_value);
                                    point_of_view_y -= pixel_movement;
                                }
                            }
                        } else {
                            if (which_end_to_extend(x)) {
                                if (startX > endX) {
                                    wall_startX.set(x, startX - increment_value);
                                    point_of_view_x -= pixel_movement;
                                } else {
                                    wall_startX.set(x, startX + increment_value);
                                    point_of_view_x += pixel_movement;
                                }
                            } else {
                                if (startX > endX) {
                                    wall_endX.set(x, endX + increment_value);
                                    point_of_view_x += pixel_movement;
                                } else {
                                    wall_endX.set(x, endX - increment_value);
                                    point_of_view_x -= pixel_movement;
                                }
                            }
                        }
                    } else {
                        // A repeated wall shrinks by dropping pixel_movement segments, but only
                        // while more than 2 would remain. With repeat 4 and movement 2, nothing
                        // changes.
                        if (wall_repeat.get(x) - pixel_movement > 2) {
                            if (which_end_to_extend(x)) {
                                // Shrinking from the start advances the start by pixel_movement
                                // steps, so the far end stays put. Shrinking from the far end
                                // changes only repeat.
                                wall_startX.set(x, startX + (endX * pixel_movement));
                                wall_startY.set(x, startY + (endY * pixel_movement));
                                point_of_view_x = wall_startX.get(x) / default_scale;
                                point_of_view_y = wall_startY.get(x) / default_scale;
                            } else {
                                // The view goes to the new far end. Start 100, step 10, repeat 5,
                                // movement 1 and scale 5 give (100 + 10 * 4) / 5 = 28.
                                point_of_view_x = (startX + (endX * (repeat - pixel_movement))) / default_scale;
                                point_of_view_y = (startY + (endY * (repeat - pixel_movement))) / default_scale;
                            }
                            wall_repeat.set(x, wall_repeat.get(x) - pixel_movement);
                        }
                    }
                } else {
                    shrink_enabled = false;
                }
            }
            save_point_of_view();
        }
        if (button_selected.equals(BUTTON_EXTEND)) {
            pencil_enabled = false;
            erase_enabled = false;
            move_enabled = false;
            shrink_enabled = false;
            if (!extend_enabled) {
                extend_enabled = true;
            } else {
                int x = test_line_extend();
                if (x > -1) {
                    startX = wall_startX.get(x);
                    startY = wall_startY.get(x);
                    endX = wall_endX.get(x);
                    endY = wall_endY.get(x);
                    repeat = wall_repeat.get(x);
                    perimeter_modified = true;
                    int increment_value = default_scale * pixel_movement;
                    // Extending mirrors shrinking: the chosen end moves away from the other end.
                    if (wall_repeat.get(x).equals(0)) {
                        if (startX == endX) {
                            if (which_end_to_extend(x)) {
                                if (startY > endY) {
                                    wall_startY.set(x, startY + increment_value);
                                    point_of_view_y += pixel_movement;
                                } else {
                                    wall_startY.set(x, startY - increment_value);
                                    point_of_view_y -= pixel_movement;
                                }
                            } else {
                                if (startY > endY) {
                                    wall_endY.set(x, endY - increment_value);
                                    point_of_view_y -= pixel_movement;
                                } else {
                                    wall_endY.set(x, endY + increment_value);
                                    point_of_view_y += pixel_movement;
                                }
                            }
                        } else {
                            if (which_end_to_extend(x)) {
                                if (startX > endX) {
                                    wall_startX.set(x, startX + increment_value);
                                    point_of_view_x += pixel_movement;
                                } else {
                                    wall_startX.set(x, startX - increment_value);
                                    point_of_view_x -= pixel_movement;
                                }
                            } else {
                                if (startX > endX) {
                                    wall_endX.set(x, endX - increment_value);
                                    point_of_view_x -= pixel_movement;
                                } else {
                                    wall_endX.set(x, endX + increment_value);
                                    point_of_view_x += pixel_movement;
                                }
                            }
                        }
                    } else {
                        // multiple equal sized walls
                        if (which_end_to_extend(x)) {
                            // Extending from the start moves it back by pixel_movement steps, so
                            // the far end stays put. Unlike shrinking, there is no limit on repeat
                            // here.
                            wall_startX.set(x, startX - (endX * pixel_movement));
                            wall_startY.set(x, startY - (endY * pixel_movement));
                            point_of_view_x = wall_startX.get(x) / default_scale;
                            point_of_view_y = wall_startY.get(x) / default_scale;
                        } else {
                            point_of_view_x = (startX + (endX * (repeat + pixel_movement))) / default_scale;
                            point_of_view_y = (startY + (endY * (repeat + pixel_movement))) / default_scale;
                        }
                        wall_repeat.set(x, wall_repeat.get(x) + pixel_movement);
                    }
                } else {
                    extend_enabled = false;
                }
            }
            save_point_of_view();
        }
        if (button_selected.equals(BUTTON_ENDLINE)) {

            // Each press toggles between the two ends of the selected wall. From the cleared
            // state, the first press goes to the start.
            if (line_entry_selected > -1) {
                if (endline_at_start) {
                    endline_at_start = false;
                    endline_at_end = true;
                } else {
                    endline_at_start = true;
                    endline_at_end = false;
                }
                int changeX, changeY;
                int repeat = wall_repeat.get(line_entry_selected);
                if (repeat > 0) {
                    if (endline_at_start) {
                        point_of_view_x = wall_startX.get(line_entry_selected) / default_scale;
                        point_of_view_y = wall_startY.get(line_entry_selected) / default_scale;
                    } else {
                        // For a repeated wall, the far end is start + step * repeat, not the
                        // stored end.
                        changeX = wall_endX.get(line_entry_selected) * wall_repeat.get(line_entry_selected);
                        changeY = wall_endY.get(line_entry_selected) * wall_repeat.get(line_entry_selected);
                        point_of_view_x = (wall_startX.get(line_entry_selected) + changeX) / default_scale;
                        point_of_view_y = (wall_startY.get(line_entry_selected) + changeY) / default_scale;

                    }
                } else {
                    if (endline_at_start) {
                        point_of_view_x = wall_startX.get(line_entry_selected) / default_scale;
                        point_of_view_y = wall_startY.get(line_entry_selected) / default_scale;
                    } else {
                        point_of_view_x = wall_endX.get(line_entry_selected) / default_scale;
                        point_of_view_y = wall_endY.get(line_entry_selected) / default_scale;
                    }
                }
            }
            save_point_of_view();
        }
        if (button_selected.equals(BUTTON_NEXT)) {
            extend_enabled = false;
            shrink_enabled = false;
            erase_enabled = false;
            move_enabled = false;
            // Rectangles are viewed 3 steps along from their start, on the side given by the sign
            // of incrementX.
            int adjust_x = 3;
            if (!next_enabled) {
                next_enabled = true;
            } else {
                // NEXT wraps to index 0 past the last wall. In the shading view a wall with repeat
                // -1 is skipped, but only one such wall in a row.
                if (line_entry_selected >= 0) {
                    line_entry_selected++;
                    if (line_entry_selected >= wall_startX.size()) {
                        line_entry_selected = 0;
                    }
                    if (shading_areas_view) {
                        if (wall_repeat.get(line_entry_selected).equals(-1)) {
                            line_entry_selected++;
                        }
                        if (line_entry_selected >= wall_startX.size()) {
                            line_entry_selected = 0;
                        }
                    }
                    point_of_view_x = wall_startX.get(line_entry_selected) / default_scale;
                    point_of_view_y = wall_startY.get(line_entry_selected) / default_scale;
                    save_point_of_view();
                }
                // Line and rectangle cycling are independent. If both have a selection, both
                // advance, and the rectangle sets the final view.
                if (current_rectangle_entry >= 0) {
                    Log.i("Map_view", "button_next. current rectangle:" + current_rectangle_entry);
                    current_rectangle_entry++;
                    if (current_rectangle_entry >= Shading_rectangle_startX.size()) {
                        current_rectangle_entry = 0;
                    }
                    if (Shading_rectangle_incrementX.get(current_rectangle_entry) < 0) {
                        adjust_x = -3;
                    }
                    point_of_view_x = (Shading_rectangle_startX.get(current_rectangle_entry)
                        + (Shading_rectangle_endX.get(current_rectangle_entry) * adjust_x)) / default_scale;
                    point_of_view_y = Shading_rectangle_startY.get(current_rectangle_entry) / default_scale;
                    save_point_of_view();
                }

            }
        }

        String local_button = change_button_selected();

        if (local_button.equals(BUTTON_NORTH)) {
            // With a rectangle selected and move mode armed, the rectangle is moved instead of
            // lines or shops.
            if ((current_rectangle_entry >= 0) && move_enabled) {

                // Subtypes 0 to 2 move by one stored step (endY or endX) per pixel_movement.
                // Subtype 3 moves by pixel_movement * default_scale. Other subtypes are not moved.
                if ((Shading_rectangle_subtype.get(current_rectangle_entry) == 0) ||
                        (Shading_rectangle_subtype.get(current_rectangle_entry) == 1) ||
                        (Shading_rectangle_subtype.get(current_rectangle_entry) == 2)) {
                    Shading_rectangle_startY.set(current_rectangle_entry, Shading_rectangle_startY.get(current_rectangle_entry)
                            + (Shading_rectangle_endY.get(current_rectangle_entry) * pixel_movement));
                    point_of_view_x = Shading_rectangle_startX.get(current_rectangle_entry) / default_scale;
                    point_of_view_y = Shading_rectangle_startY.get(current_rectangle_entry) / default_scale;
                    save_point_of_view();
                    perimeter_modified = true;
                }
                if (Shading_rectangle_subtype.get(current_rectangle_entry) == 3) {
                    Shading_rectangle_startY.set(current_rectangle_entry, Shading_rectangle_startY.get(current_rectangle_entry)
                            + (pixel_movement * default_scale));
                    point_of_view_x = Shading_rectangle_startX.get(current_rectangle_entry) / default_scale;
                    point_of_view_y = Shading_rectangle_startY.get(current_rectangle_entry) / default_scale;
                    save_point_of_view();
                    perimeter_modified = true;
                }
            }
            else {
                // Lines and shops exclude each other: a shop move stops line moves, and a
                // perimeter change stops shop moves.
                if (!shop_entries_moved) {
                    move_the_line(local_button, wall_startX, wall_endX, wall_startY, wall_endY, wall_repeat);
                }
                // shops are moved only while the perimeter is unmodified
                if (!perimeter_modified) {
                    int x = test_shop_move();
                    if (x >= 0) {
                        // North is +Y here. Shop coordinates are unscaled, so they move by
                        // pixel_movement without default_scale.
                        Draw_y.set(x, Draw_y.get(x) + pixel_movement);
                        Draw_orgy.set(x, Draw_orgy.get(x) + pixel_movement);
                        shop_entries_moved = true;
                    }
                }
                // The view only follows the move once the first draw has completed.
                if (ondraw_completed) {
                    // screen follows north
                    point_of_view_y = point_of_view_y + pixel_movement;
                }
                save_point_of_view();
            }
            // Any directional move resets ENDLINE so that its next press jumps to the start.
            endline_at_start = false;
            endline_at_end = false;
        }
        if (local_button.equals(BUTTON_SOUTH)) {
            if ((current_rectangle_entry >= 0) && move_enabled) {
                if ((Shading_rectangle_subtype.get(current_rectangle_entry) == 0) ||
                        (Shading_rectangle_subtype.get(current_rectangle_entry) == 1) ||
                        (Shading_rectangle_subtype.get(current_rectangle_entry) == 2)) {
                    Shading_rectangle_startY.set(current_rectangle_entry, Shading_rectangle_startY.get(current_rectangle_entry)
                            - (Shading_rectangle_endY.get(current_rectangle_entry) * pixel_movement));
                    point_of_view_x = Shading_rectangle_startX.get(current_rectangle_entry) / default_scale;
                    point_of_view_y = Shading_rectangle_startY.get(current_rectangle_entry) / default_scale;
                    save_point_of_view();
                    perimeter_modified = true;
                }
                if (Shading_rectangle_subtype.get(current_rectangle_entry) == 3) {
                    Shading_rectangle_startY.set(current_rectangle_entry, Shading_rectangle_startY.get(current_rectangle_entry)
                            - (pixel_movement * default_scale));
                    point_of_view_x = Shading_rectangle_startX.get(current_rectangle_entry) / default_scale;
                    point_of_view_y = Shading_rectangle_startY.get(current_rectangle_entry) / default_scale;
                    save_point_of_view();
                    perimeter_modified = true;
                }
            }
            else {
                if (!shop_entries_moved) {
                    move_the_line(local_button, wall_startX, wall_endX, wall_startY, wall_endY, wall_repeat);
                }
                if (!perimeter_modified) {
                    int x = test_shop_move();
                    if (x >= 0) {
                        Draw_y.set(x, Draw_y.get(x) - pixel_movement);
                        Draw_orgy.set(x, Draw_orgy.get(x) - pixel_movement);
                        shop_entries_moved = true;
                    }
                }

                if (ondraw_completed) {
                    // screen follows south
                    point_of_view_y = point_of_view_y - pixel_movement;
                }
                save_point_of_view();
            }
            endline_at_start = false;
            endline_at_end = false;
        }
        if (local_button.equals(BUTTON_WEST)) {
            if ((current_rectangle_entry >= 0) && move_enabled) {
                if ((Shading_rectangle_subtype.get(current_rectangle_entry) == 0) ||
                        (Shading_rectangle_subtype.get(current_rectangle_entry) == 1) ||
                        (Shading_rectangle_subtype.get(current_rectangle_entry) == 2)) {
                    Shading_rectangle_startX.set(current_rectangle_entry, Shading_rectangle_startX.get(current_rectangle_entry)
                            - (Shading_rectangle_endX.get(current_rectangle_entry) * pixel_movement));
                    point_of_view_x = Shading_rectangle_startX.get(current_rectangle_entry) / default_scale;
                    point_of_view_y = Shading_rectangle_startY.get(current_rectangle_entry) / default_scale;
                    save_point_of_view();
                    perimeter_modified = true;
                }
                if (Shading_rectangle_subtype.get(current_rectangle_entry) == 3) {
                    Shading_rectangle_startX.set(current_rectangle_entry, Shading_rectangle_startX.get(current_rectangle_entry)
                            - (pixel_movement * default_scale));
                    point_of_view_x = Shading_rectangle_startX.get(current_rectangle_entry) / default_scale;
                    point_of_view_y = Shading_rectangle_startY.get(current_rectangle_entry) / default_scale;
                    save_point_of_view();
                    perimeter_modified = true;
                }
            }
            else {
                if (!shop_entries_moved) {
                    move_the_line(local_button, wall_startX, wall_endX, wall_startY, wall_endY, wall_repeat);
                }
                if (!perimeter_modified) {
                    int x = test_shop_move();
                    if (x >= 0) {
                        Draw_x.set(x, Draw_x.get(x) - pixel_movement);
                        Draw_orgx.set(x, Draw_orgx.get(x) - pixel_movement);
                        shop_entries_moved = true;
                    }
                }
                if (ondraw_completed) {
                    // screen follows west
                    point_of_view_x = point_of_view_x - pixel_movement;
                }
                save_point_of_view();
            }
            endline_at_start = false;
            endline_at_end = false;
        }

        if (local_button.equals(BUTTON_EAST)) {
            if ((current_rectangle_entry >= 0) && move_enabled) {
                if ((Shading_rectangle_subtype.get(current_rectangle_entry) == 0) ||
                        (Shading_rectangle_subtype.get(current_rectangle_entry) == 1) ||
                        (Shading_rectangle_subtype.get(current_rectangle_entry) == 2)) {
                    Shading_rectangle_startX.set(current_rectangle_entry, Shading_rectangle_startX.get(current_rectangle_entry)
                            + (Shading_rectangle_endX.get(current_rectangle_entry) * pixel_movement));
                    point_of_view_x = Shading_rectangle_startX.get(current_rectangle_entry) / default_scale;
                    point_of_view_y = Shading_rectangle_startY.get(current_rectangle_entry) / default_scale;
                    save_point_of_view();
                    perimeter_modified = true;
                }
                if (Shading_rectangle_subtype.get(current_rectangle_entry) == 3) {
                    Shading_rectangle_startX.set(current_rectangle_entry, Shading_rectangle_startX.get(current_rectangle_entry)
                            + (pixel_movement * default_scale));
                    point_of_view_x = Shading_rectangle_startX.get(current_rectangle_entry) / default_scale;
                    point_of_view_y = Shading_rectangle_startY.get(current_rectangle_entry) / default_scale;
                    save_point_of_view();
                    perimeter_modified = true;
                }
            }
            else {
                if (!shop_entries_moved) {
                    move_the_line(local_button, wall_startX, wall_endX, wall_startY, wall_endY, wall_repeat);
                }
                if (!perimeter_modified) {
                    int x = test_shop_move();
                    if (x >= 0) {
                        Draw_x.set(x, Draw_x.get(x) + pixel_movement);
                        Draw_orgx.set(x, Draw_orgx.get(x) + pixel_movement);
                        shop_entries_moved = true;
                    }
                }
                if (ondraw_completed) {
                    // screen follows east
                    point_of_view_x = point_of_view_x + pixel_movement;
                }
                save_point_of_view();
            }
            endline_at_start = false;
            endline_at_end = false;
        }
    }

    /**
     * A true result makes the caller edit the wall's start, and false edits its end. Later checks
     * override earlier ones, so normal_view wins when several view flags are set. With none set,
     * it returns true.
     */
    private boolean which_end_to_extend(int x) {
      boolean end_to_extend = true;
        if (walking_view) {
            end_to_extend = which_end_to_extend_sub(x, Walk_perimeter_startX, Walk_perimeter_endX,
                    Walk_perimeter_startY, Walk_perimeter_endY, Walk_perimeter_repeat);
        }
        if (shading_areas_view) {
            end_to_extend = which_end_to_extend_sub(x, Shading_perimeter_startX, Shading_perimeter_endX,
                    Shading_perimeter_startY, Shading_perimeter_endY, Shading_perimeter_repeat);
        }
        if (normal_view) {
            end_to_extend = which_end_to_extend_sub(x, Draw_perimeter_startX, Draw_perimeter_endX,
                    Draw_perimeter_startY, Draw_perimeter_endY, Draw_perimeter_repeat);
        }
        return end_to_extend;
    }

    /**
     * This holds " ", "A", "X" or "Y", as driven by create_new_line_sub.
     */
    private static String current_line_direction;

    private boolean which_end_to_extend_sub (int index, ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX, ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY, ArrayList<Integer> wall_repeat){
        boolean extend_start = false;

        // Extend the start when nothing joins it within the given range or when the point of view
        // sits on it. Sitting on the end overrides both, since it is checked last.
        if (locate_next_line(index, wall_startX.get(index), wall_startY.get(index), 10) == -1){
            extend_start = true; }

        if (wall_startX.get(index)/default_scale == point_of_view_x && wall_startY.get(index)/default_scale == point_of_view_y) {
            extend_start = true; }

        int endX = wall_endX.get(index)/default_scale; int endY = wall_endY.get(index)/default_scale;
        int repeat = wall_repeat.get(index);
        // With repeat above zero the end arrays hold per-step deltas, so the true end is start
        // plus repeat times delta.
        if (repeat > 0) {endX = (wall_startX.get(index) + (wall_repeat.get(index) * wall_endX.get(index)))/default_scale;
            endY = (wall_startY.get(index) + (wall_repeat.get(index) * wall_endY.get(index)))/default_scale; }
        if (endX == point_of_view_x && endY == point_of_view_y) {extend_start = false; }
        return extend_start;
    }


    private boolean save_current_line(){
        boolean ret_code = false;

        // If several view flags are set, each set is saved, but the result of the last one run
        // wins, with normal view last.
        if (walking_view) {
            ret_code = save_current_line_sub(Walk_perimeter_startX, Walk_perimeter_endX, Walk_perimeter_startY, Walk_perimeter_endY, Walk_perimeter_repeat, "W"); }
        if (shading_areas_view) {
            ret_code = save_current_line_sub(Shading_perimeter_startX, Shading_perimeter_endX, Shading_perimeter_startY, Shading_perimeter_endY, Shading_perimeter_repeat, "S"); }
        if (normal_view) {
            ret_code = save_current_line_sub(Draw_perimeter_startX, Draw_perimeter_endX, Draw_perimeter_startY, Draw_perimeter_endY, Draw_perimeter_repeat, "P"); }
        return ret_code;
    }

    private boolean save_current_line_sub(ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX, ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY, ArrayList<Integer> wall_repeat, String type){
        boolean ret_code = false;
        int current_entry = 0;
        int distance_x=0;
        int distance_y=0;

        if (!pencil_enabled) {
            current_entry = wall_startX.size() - 1;
            if (current_entry >= 0) {
                distance_x = (wall_endX.get(current_entry) - wall_startX.get(current_entry)) / default_scale;
                distance_y = (wall_endY.get(current_entry) - wall_startY.get(current_entry)) / default_scale;
                if (distance_x < 0) {distance_x = (distance_x * -1);}
                if (distance_y < 0) {distance_y = (distance_y * -1);}
                // Shading lines with repeat -1 are kept whatever their length.
                if (!(type.equals("S")) || !(wall_repeat.get(current_entry).equals(-1)))
                if ((distance_x <= 1 && distance_y == 0) || (distance_x == 0 && distance_y <= 1)) {
                    remove_a_line(type, current_entry); } } }


        // With the pencil down a new entry is appended and the direction reset to " ", so the next
        // move starts a fresh line. Only this path returns true.
        if (pencil_enabled) {
            add_a_line(type);
            current_line_direction = " ";
            ret_code = true; }

        return ret_code;
    }

    private void create_new_line (String button_selected) {
        if (walking_view) {
            create_new_line_sub(button_selected, Walk_perimeter_startX, Walk_perimeter_endX, Walk_perimeter_startY, Walk_perimeter_endY, Walk_perimeter_repeat, "W"); }
        if (shading_areas_view) {
            create_new_line_sub(button_selected, Shading_perimeter_startX, Shading_perimeter_endX, Shading_perimeter_startY, Shading_perimeter_endY, Shading_perimeter_repeat, "S"); }
        if (normal_view) {
            create_new_line_sub(button_selected, Draw_perimeter_startX, Draw_perimeter_endX, Draw_perimeter_startY, Draw_perimeter_endY, Draw_perimeter_repeat, "P"); } }

    /**
     * current_line_direction works as a small state machine. " " means no line is in progress, "A"
     * a started line whose axis is not fixed yet, "X" horizontal and "Y" vertical.
     */
    private void create_new_line_sub(String button_selected, ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX, ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY, ArrayList<Integer> wall_repeat, String type){
        boolean join_up = true;

        perimeter_modified = true;

        // Staying on the locked row just moves the end. Leaving it saves the line, and if that
        // appended a new entry, join_up false makes the code below reuse that entry instead of
        // adding another.
        if (current_line_direction.equals("X")) {
            if (current_line_startY == point_of_view_y) {
                current_line_endX = point_of_view_x; }
            else {
                if (save_current_line()) {
                    join_up = false; }}}

        if (current_line_direction.equals("Y")) {
            if (current_line_startX == point_of_view_x) {
                current_line_endY = point_of_view_y; }
            else { if (save_current_line()) {
                join_up = false; }}}

        // The first move after a start fixes the axis from whichever coordinate stayed the same.
        // If neither did, the direction stays "A".
        if (current_line_direction.equals("A")) {
            current_line_endX = point_of_view_x;
            current_line_endY = point_of_view_y;
            if (current_line_startX == point_of_view_x) { current_line_direction = "Y"; }
            if (current_line_startY == point_of_view_y) { current_line_direction = "X"; }
            if (rotation_angle == 90 || rotation_angle == 270) {
                if (current_line_startX == point_of_view_x) { current_line_direction = "Y"; }
                if (current_line_startY == point_of_view_y) { current_line_direction = "X"; } } }

        // Starting a line gives it zero length at the point of view, stored scaled by
        // default_scale.
        if (current_line_direction.equals(" ")) {
            current_line_startX = point_of_view_x;
            current_line_startY = point_of_view_y;
            current_line_endX = point_of_view_x;
            current_line_endY = point_of_view_y;
            if (join_up) {
                new_line_created = add_a_line(type);
                wall_startX.set(new_line_created, (point_of_view_x * default_scale));
                wall_endX.set(new_line_created, (point_of_view_x * default_scale));
                wall_startY.set(new_line_created, (point_of_view_y * default_scale));
                wall_endY.set(new_line_created, (point_of_view_y * default_scale)); }
            else {
                new_line_created = wall_startX.size() - 1;
                wall_startX.set(new_line_created, (point_of_view_x * default_scale));
                wall_endX.set(new_line_created, (point_of_view_x * default_scale));
                wall_startY.set(new_line_created, (point_of_view_y * default_scale));
                wall_endY.set(new_line_created, (point_of_view_y * default_scale)); }
            current_line_direction = "A"; }

        // This writes the grid end point back to the last entry, so the last entry is the line
        // being drawn.
        if (join_up) {
            new_line_created = wall_startX.size() - 1;
            wall_endX.set(new_line_created, (current_line_endX * default_scale));
            wall_endY.set(new_line_created, (current_line_endY * default_scale)); }

        // The axis comes from the button. At 90 or 270 degrees, West and East move along Y because
        // the view is turned.
        if (!(current_line_direction.equals("A"))) {
            if (button_selected.equals(BUTTON_WEST) || button_selected.equals(BUTTON_EAST)) {
                current_line_direction = "X"; }
            else { current_line_direction = "Y"; }
            if (rotation_angle == 90 || rotation_angle == 270) {
                if (button_selected.equals(BUTTON_WEST) || button_selected.equals(BUTTON_EAST)) {
                    current_line_direction = "Y"; }
                else { current_line_direction = "X"; }}}
    }

    private void create_diagonal_line (String button_selected) {
        if (walking_view) {
        create_diagonal_line_sub(button_selected, Walk_perimeter_startX, Walk_perimeter_endX, Walk_perimeter_startY, Walk_perimeter_endY, Walk_perimeter_repeat, "W"); }
        if (shading_areas_view) {
            create_diagonal_line_sub(button_selected, Shading_perimeter_startX, Shading_perimeter_endX, Shading_perimeter_startY, Shading_perimeter_endY, Shading_perimeter_repeat, "S"); }
        if (normal_view) {
            create_diagonal_line_sub(button_selected, Draw_perimeter_startX, Draw_perimeter_endX, Draw_perimeter_startY, Draw_perimeter_endY, Draw_perimeter_repeat, "P"); }
    }

    /**
     * Diagonal lines are stored as a start point, a per-step delta of plus or minus default_scale
     * on each axis in the end arrays, and a step count in repeat. The tip is start plus repeat
     * times delta.
     */
    private void create_diagonal_line_sub (String button_selected, ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX, ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY, ArrayList<Integer> wall_repeat, String type){
        boolean add_new = true;
        int repeat;
        new_line_created = wall_startX.size() -1;

        // Pressing the same diagonal button again lengthens the current line by pixel_movement
        // steps. NW and NE use a positive Y delta, so positive Y is north here.
        if (last_diagonal_button.equals(button_selected)) {
            wall_repeat.set(new_line_created,(wall_repeat.get(new_line_created) + pixel_movement));
            if (button_selected.equals("NW")){wall_endX.set(new_line_created, (0 - default_scale)); wall_endY.set(new_line_created, (0 + default_scale)); }
            if (button_selected.equals("SW")){wall_endX.set(new_line_created, (0 - default_scale)); wall_endY.set(new_line_created, (0 - default_scale)); }
            if (button_selected.equals("NE")){wall_endX.set(new_line_created, (0 + default_scale)); wall_endY.set(new_line_created, (0 + default_scale)); }
            if (button_selected.equals("SE")){wall_endX.set(new_line_created, (0 + default_scale)); wall_endY.set(new_line_created, (0 - default_scale)); }

            // The point of view moves to the tip in grid units. For example, start (100,200),
            // scale 10, NE delta (10,10) and repeat 3 give (13,23).
            point_of_view_x = (wall_startX.get(new_line_created) + (wall_repeat.get(new_line_created) * wall_endX.get(new_line_created)))/default_scale;
            point_of_view_y = (wall_startY.get(new_line_created) + (wall_repeat.get(new_line_created) * wall_endY.get(new_line_created)))/default_scale;
        } else {

            // Pressing the opposite button shortens the line instead of adding one. Repeat is
            // clamped to 1, so 5 minus 3 gives 2, but 2 minus 3 gives 1, and the line is never
            // removed this way.
            if (last_diagonal_button.equals("NW") && button_selected.equals("SE")) {
                repeat = wall_repeat.get(new_line_created) - pixel_movement;
                if (repeat < 1){repeat = 1;}
                wall_repeat.set(new_line_created, repeat);
                add_new = false;
                // Keeping the old button means last_diagonal_button still names the line's own
                // direction, so a further opposite press keeps shortening it.
                button_selected = last_diagonal_button; }

            if (last_diagonal_button.equals("NE") && button_selected.equals("SW")) {
                repeat = wall_repeat.get(new_line_created) - pixel_movement;
                if (repeat < 1){repeat = 1;}
                wall_repeat.set(new_line_created, repeat);
                add_new = false;
                button_selected = last_diagonal_button; }

            if (last_diagonal_button.equals("SE") && button_selected.equals("NW")) {
                repeat = wall_repeat.get(new_line_created) - pixel_movement;
                if (repeat < 1){repeat = 1;}
                wall_repeat.set(new_line_created, repeat);
                add_new = false;
                button_selected = last_diagonal_button; }

            if (last_diagonal_button.equals("SW") && button_selected.equals("NE")) {
                repeat = wall_repeat.get(new_line_created) - pixel_movement;
               if (repeat < 1){repeat = 1;}
                wall_repeat.set(new_line_created, repeat);
                add_new = false;
                button_selected = last_diagonal_button; }

            // Any other button starts a fresh diagonal at the point of view with one step. The
            // point of view itself is not moved.
            if (add_new) {
                new_line_created = add_a_line(type);
                wall_endX.add(0);
                wall_endY.add(0);
                wall_repeat.set(new_line_created, 1);
                wall_startX.set(new_line_created, (point_of_view_x * default_scale));
                wall_startY.set(new_line_created, (point_of_view_y * default_scale)); }
            else {
                point_of_view_x = (wall_startX.get(new_line_created) + (wall_repeat.get(new_line_created) * wall_endX.get(new_line_created)))/default_scale;
                point_of_view_y = (wall_startY.get(new_line_created) + (wall_repeat.get(new_line_created) * wall_endY.get(new_line_created)))/default_scale; } }

        save_point_of_view();
        perimeter_modified = true;
        last_diagonal_button = button_selected;
    }

    /**
     * This maps a screen button to a map direction for the current rotation, and other angles
     * return it unchanged. Each test reads the original button_selected, so a mapped value is
     * never fed into the next test.
     */
    private String change_button_selected(){
        String local_button = button_selected;

        if (rotation_angle == 90){
            if (button_selected.equals(BUTTON_NORTH)) {local_button = "E";}
            if (button_selected.equals(BUTTON_SOUTH)) {local_button = "W";}
            if (button_selected.equals(BUTTON_EAST)) {local_button = "S";}
            if (button_selected.equals(BUTTON_WEST)) {local_button = "N";}
            if (button_selected.equals(BUTTON_NW)) {local_button = BUTTON_NE;}
            if (button_selected.equals(BUTTON_SW)) {local_button = BUTTON_NW;}
            if (button_selected.equals(BUTTON_SE)) {local_button = BUTTON_SW;}
            if (button_selected.equals(BUTTON_NE)) {local_button = BUTTON_SE;} }

        if (rotation_angle == 180){
            if (button_selected.equals("N")) {local_button = "S";}
            if (button_selected.equals("S")) {local_button = "N";}
            if (button_selected.equals("E")) {local_button = "W";}
            if (button_selected.equals("W")) {local_button = "E";}
            if (button_selected.equals(BUTTON_NW)) {local_button = BUTTON_SE;}
            if (button_selected.equals(BUTTON_SW)) {local_button = BUTTON_NE;}
            if (button_selected.equals(BUTTON_SE)) {local_button = BUTTON_NW;}
            if (button_selected.equals(BUTTON_NE)) {local_button = BUTTON_SW;} }

        if (rotation_angle == 270){
            if (button_selected.equals("N")) {local_button = "W";}
            if (button_selected.equals("S")) {local_button = "E";}
            if (button_selected.equals("E")) {local_button = "N";}
            if (button_selected.equals("W")) {local_button = "S";}
            if (button_selected.equals(BUTTON_NW)) {local_button = BUTTON_SW;}
            if (button_selected.equals(BUTTON_SW)) {local_button = BUTTON_SE;}
            if (button_selected.equals(BUTTON_SE)) {local_button = BUTTON_NE;}
            if (button_selected.equals(BUTTON_NE)) {local_button = BUTTON_NW;} }


        return local_button;
    }

    private boolean lines_joined_incorrectly (int index1, int index2, String line_type){
        boolean error = false;
        String polarity1 = "  ";
        String polarity2 = "  ";
        String type = "P";

        // A negative index means there is no neighbouring line, which never counts as an error.
        if (index1 < 0 || index2 < 0) { return false; }

        // Two straight lines on the same axis meeting end to end are reported as joined wrongly.
        if (is_line_horizontal(index1, line_type) && is_line_horizontal (index2, line_type) && !is_line_oblique (index1, line_type) && !is_line_oblique (index2, line_type)) {
            error = true; }
        if (is_line_vertical(index1, line_type) && is_line_vertical (index2, line_type) && !is_line_oblique (index1, line_type) && !is_line_oblique (index2, line_type)) {
            error = true; }

        // "V" resolves to the current view. Shading wins over walking when both are set, and
        // anything else is "P".
        if (line_type.equals("V")){
            if (walking_view) {type = "W"; }
            if (shading_areas_view) {type = "S"; } }
        else {type = line_type; }

        // polarity holds the sign of the X and Y step of each line, e.g. "+-"
        if (type.equals("P") && !(Draw_perimeter_repeat.get(index1).equals(0)) && !(Draw_perimeter_repeat.get(index2).equals(0))){
            // A zero step counts as "-". Polarity stays blank, and the check below is skipped,
            // when either line has repeat 0.
            if (Draw_perimeter_endX.get(index1).compareTo(0) > 0) { polarity1 = "+"; }
            else { polarity1 = "-"; }
            if (Draw_perimeter_endY.get(index1).compareTo(0) > 0){ polarity1 = polarity1.concat("+"); }
            else { polarity1 = polarity1.concat("-"); }
            if (Draw_perimeter_endX.get(index2).compareTo(0) > 0) { polarity2 = "+"; }
            else { polarity2 = "-"; }
            if (Draw_perimeter_endY.get(index2).compareTo(0) > 0){ polarity2 = polarity2.concat("+"); }
            else { polarity2 = polarity2.concat("-"); }}

        if (type.equals("S") && !(Shading_perimeter_repeat.get(index1).equals(0)) && !(Shading_perimeter_repeat.get(index2).equals(0))){
            if (Shading_perimeter_endX.get(index1).compareTo(0) > 0) { polarity1 = "+"; }
            else { polarity1 = "-"; }
            if (Shading_perimeter_endY.get(index1).compareTo(0) > 0){ polarity1 = polarity1.concat("+"); }
            else { polarity1 = polarity1.concat("-"); }
            if (Shading_perimeter_endX.get(index2).compareTo(0) > 0) { polarity2 = "+"; }
            else { polarity2 = "-"; }
            if (Shading_perimeter_endY.get(index2).compareTo(0) > 0){ polarity2 = polarity2.concat("+"); }
            else { polarity2 = polarity2.concat("-"); }}

        if (type.equals("W") && !(Walk_perimeter_repeat.get(index1).equals(0)) && !(Walk_perimeter_repeat.get(index2).equals(0))){
            if (Walk_perimeter_endX.get(index1).compareTo(0) > 0) { polarity1 = "+"; }
            else { polarity1 = "-"; }
            if (Walk_perimeter_endY.get(index1).compareTo(0) > 0){ polarity1 = polarity1.concat("+"); }
            else { polarity1 = polarity1.concat("-"); }
            if (Walk_perimeter_endX.get(index2).compareTo(0) > 0) { polarity2 = "+"; }
            else { polarity2 = "-"; }
            if (Walk_perimeter_endY.get(index2).compareTo(0) > 0){ polarity2 = polarity2.concat("+"); }
            else { polarity2 = polarity2.concat("-"); }}

        // Two lines with the same kind of polarity are an error, either both with matching signs
        // like "++" or both mixed like "+-" and "-+". "++" against "+-" is not an error.
        if ((!polarity1.equals("  ") && !polarity2.equals("  ")) && (!is_line_oblique(index1, line_type) && !is_line_oblique(index2, line_type))){
            if (polarity1.substring(0,1).equals(polarity1.substring(1))){
                if ((polarity2.substring(0,1).equals(polarity2.substring(1)))) {
                    error = true; }}
            else { if (!((polarity2.substring(0,1).equals(polarity2.substring(1))))) {
                error = true; }}

            // Subtype 1 or 2 on either line clears the error, including one found by the axis
            // checks above. Shading lines have no such exemption.
            if (type.equals("P")) {
                if (Draw_perimeter_subtype.get(index1) == 1 || Draw_perimeter_subtype.get(index1) == 2 || Draw_perimeter_subtype.get(index2) == 1 || Draw_perimeter_subtype.get(index2) == 2){
                    error = false; }}

            if (type.equals("W")) {
                if (Walk_perimeter_subtype.get(index1) == 1 || Walk_perimeter_subtype.get(index1) == 2 || Walk_perimeter_subtype.get(index2) == 1 || Walk_perimeter_subtype.get(index2) == 2){
                    error = false; }} }

        return error;
    }

    private static int current_point_to_point_entry=-1;  // position in the point to point array of the entry that is currently modified
    private static int point_to_point_closing_entry=-1;  // position of the first entry of the current point to point shape
    private static int point_shape_id=0;  // shape_id of the current point to point shape
    private static int point_to_point_entry_selected=-1;  // position in the point to point array of the selected entry
    private static boolean rectangle_function_enabled; // rectangle drawing mode
    private static boolean point_drawing_function_enabled; // toggles point to point drawing


    /**
     * Handles one button press. The blocks run in sequence, so a later block sees the flags an
     * earlier one changed in the same press; reordering them changes behaviour.
     */
    private void test_mallscout_buttons(){

    //-----------------PUSH BUTTON: DESIGN - DRAW AND WHITE BACKGROUND ------------------------------------------------
    if (button_selected.equals(BUTTON_DESIGN)) {
        // Design clears every drawing mode and selection before toggling draw mode.
        pencil_enabled=false;
        erase_enabled=false;
        move_enabled = false;
        sweep_enabled=false;
        shape_move_active= false;
        next_enabled=false;
        extend_enabled=false;
        shrink_enabled=false;
        colour_button_enabled=false;
        rectangle_function_enabled=false;
        point_drawing_function_enabled=false;
        arc_function_enabled=false;
        cut_rowid=-1;
        move_rowid=-1;
        current_rectangle_entry = -1;
        // " " means off and "Y" means on. Entering draw mode clears perimeter_modified, so the
        // save below runs only when leaving draw mode after changes.
        if (draw_mode.equals(" ")) {
            draw_mode = "Y";  // go in draw mode
            last_button_selected = " ";// do not move line around
            perimeter_modified = false;
        } else {
            draw_mode = " ";
        }
        if (perimeter_modified) {
            save_current_line();
        }
    }

        // pixel_movement only changes once ondraw_completed is set; before that it keeps its
        // current value.
        if (ondraw_completed) {
            // holding the same button speeds up the movement
            if (button_selected.equals(last_button_selected)) {
                // Steps grow by 1 per press up to 5, by 2 once past 5 and by 3 once past 11.
                // Starting from 1: 2, 3, 4, 5, 7, 9, 11, 14, 17.
                pixel_movement++;
                if (pixel_movement > 5) {
                    pixel_movement = pixel_movement + 1;
                }
                if (pixel_movement > 11) {
                    pixel_movement = pixel_movement + 1;
                }
            } else {
                pixel_movement = 1;
            }

        }

        // -----------------PUSH BUTTON:PENCIL---------------------------------------------------
    if (button_selected.equals(BUTTON_PENCIL)) {
        erase_enabled=false;
        next_enabled=false;
        cut_enabled=false;
        last_diagonal_button=" ";

        if (pencil_enabled) {
            pencil_enabled = false;
            new_line_created=-1;
            // Turning the pencil off clears new_line_created and saves the line.
            save_current_line();
        } else {
            // The pencil cannot be turned on while extend, shrink or move is active; the press is
            // ignored.
            if (extend_enabled || shrink_enabled || move_enabled) {
            } else {
                pencil_enabled = true;
                current_line_direction=" ";
                // The floor is re-extracted only when the global scale differs from the one used
                // here. default_scale is updated before extract_floor runs, and the site map uses
                // the site scale instead.
                if (default_scale!=MallScoutActivity.default_scale) {
                    Log.w("Map_view","extract_floor - button pencil");
                    default_scale=MallScoutActivity.default_scale;
                    if (site_map_option) {default_scale=MallScoutActivity.default_site_scale;}
                    extract_floor();
                    work_out_positions();
                }
            }
        }
    }

    // -------------PUSH BUTTON:ERASER ------------------------------------------------
    if (button_selected.equals(BUTTON_ERASER) && erase_enabled) {
        if ((current_rectangle_entry >= 0)) {
            Shading_rectangle_startX.remove(current_rectangle_entry); // delete the rectangle only
            Shading_rectangle_startY.remove(current_rectangle_entry);
            Shading_rectangle_endX.remove(current_rectangle_entry);
            Shading_rectangle_endY.remove(current_rectangle_entry);
            Shading_rectangle_incrementX.remove(current_rectangle_entry);
            Shading_rectangle_incrementY.remove(current_rectangle_entry);
            Shading_rectangle_colour.remove(current_rectangle_entry);
            Shading_rectangle_subtype.remove(current_rectangle_entry);
            // Only the rectangle is removed. Line deletion runs only when no rectangle was
            // selected.
            current_rectangle_entry=-1;
            perimeter_modified=true;
        } else {
            delete_line();
            line_entry_selected=-1;
        }

        // Removing a point shape runs after the rectangle or line deletion in the same press.
        if (point_to_point_entry_selected >= 0) {
            boolean entry_found = true;
            // For subtype 4 entries incrementX holds the shape id, so every segment sharing it
            // belongs to the same drawn shape.
            int shape_id=Shading_rectangle_incrementX.get(point_to_point_entry_selected);
            // Removing at index i shifts later entries left, so the for loop can skip one. The
            // outer loop repeats full passes until one finds nothing left to remove.
            while(entry_found){
                entry_found = false;
                for (int i = 0; i < Shading_rectangle_startX.size(); i++) { // remove every point of the selected shape
                    if (Shading_rectangle_subtype.get(i)==4 && Shading_rectangle_incrementX.get(i)==shape_id){
                        perimeter_modified=true;
                        entry_found = true;
                        Shading_rectangle_startX.remove(i);
                        Shading_rectangle_startY.remove(i);
                        Shading_rectangle_endX.remove(i);
                        Shading_rectangle_endY.remove(i);
                        Shading_rectangle_incrementX.remove(i);
                        Shading_rectangle_incrementY.remove(i);
                        Shading_rectangle_colour.remove(i);
                        Shading_rectangle_subtype.remove(i);
                    }
               }
            point_to_point_entry_selected = -1;
            }
        }

    }

    // NEWLINE: restart the current point to point line at the cursor position
        if (button_selected.equals(BUTTON_NEWLINE)) {
            if (current_point_to_point_entry >= 0) {
            boolean x_valid;
            boolean y_valid;

            // compareTo compares the Integer values. == on two boxed Integers compares references
            // and can be false for equal values outside the small-value cache.
            x_valid = (Shading_rectangle_startX.get(current_point_to_point_entry).compareTo(Shading_rectangle_endX.get(current_point_to_point_entry)) == 0);
            y_valid = (Shading_rectangle_startY.get(current_point_to_point_entry).compareTo(Shading_rectangle_endY.get(current_point_to_point_entry)) == 0);
                // A zero-length entry is a point that has not been extended yet, so it is moved to
                // the cursor and reused instead of leaving a stray point behind.
                if (x_valid && y_valid) {
                    Shading_rectangle_startX.set(current_point_to_point_entry,point_of_view_x*default_scale);
                    Shading_rectangle_startY.set(current_point_to_point_entry,point_of_view_y*default_scale);
                    Shading_rectangle_endX.set(current_point_to_point_entry,point_of_view_x*default_scale);
                    Shading_rectangle_endY.set(current_point_to_point_entry,point_of_view_y*default_scale);
                    Shading_rectangle_incrementX.set(current_point_to_point_entry,0);
                    Shading_rectangle_incrementY.set(current_point_to_point_entry,0);
                    Shading_rectangle_colour.set(current_point_to_point_entry,0);
                    Shading_rectangle_subtype.set(current_point_to_point_entry,4);
                } else {
                    current_point_to_point_entry=create_rectangle(point_of_view_x * default_scale, point_of_view_y * default_scale, point_of_view_x * default_scale, point_of_view_y* default_scale, 0, 0, 0, 4);
                }
            // Both branches leave incrementX at 0, so the shape id is stamped afterwards to keep
            // the segment in the current shape.
            Shading_rectangle_incrementX.set(current_point_to_point_entry,point_shape_id);
            }
        }

        // ---------------PUSH BUTTON:ERASER (shared with pencil) ---------------------------------
    if (button_selected.equals(BUTTON_ERASER)) {
        pencil_enabled=false;
        move_enabled=false;
        extend_enabled=false;
        next_enabled=false;
        shrink_enabled=false;
        if (erase_enabled) {
            erase_enabled = false;
        } else {
            erase_enabled = true;
        }
    }


// --------------PUSH BUTTON:MOVE LINE OR SHOP---------------------------------
    if (button_selected.equals(BUTTON_MOVE)) {
        pencil_enabled=false;
        erase_enabled=false;
        extend_enabled=false;
        next_enabled=false;
        shrink_enabled=false;
        cut_enabled=false;
        // In shading view each press toggles moving for whichever line, rectangle, arc or point
        // shape is selected. The shop logic below still runs in the same press when no shape move
        // is active.
        if (shading_areas_view) {
            if (line_entry_selected >= 0 && move_enabled) {
                if (shape_move_active) {
                    shape_move_active = false;
                } else {
                    if (shading_areas_view) {
                        shape_move_active = true;
                    }
                }
            }
            if (current_rectangle_entry >=0 && (rectangle_function_enabled || arc_function_enabled )) {
                if (move_enabled ) {
                    move_enabled=false;
                } else {
                    move_enabled = true;
                }
            }
            if (point_to_point_entry_selected >= 0 ) {
                if (move_enabled ) {
                    move_enabled=false;
                } else {
                    move_enabled = true;
                }
            }

        }
        // For a shop, the first press with it selected enables move, the second records its rowid
        // in move_rowid, and the third clears it and disables move. With a line selected, the next
        // press ends the move.
        if (!shape_move_active) {
            if (move_enabled) {
                if (move_rowid >= 0 || line_entry_selected >= 0) {
                    move_rowid = -1;
                    move_enabled = false;
                } else {
                    if (shop_entry_selected >= 0 ) {
                        if (line_entry_selected == -1) {
                            move_rowid = Draw_shop_rowid.get(shop_entry_selected); // accesses the shop array
                        }
                    }
                }
            } else {
                if (shop_entry_selected >= 0 || move_rowid >= 0 || line_entry_selected >= 0) {
                    move_enabled = true;
                }
            }
        }
    }

    // ------------------PUSH BUTTON:CUT shop---------------------------------------
        if (button_selected.equals(BUTTON_CUT)) {
            Log.i("Map_view","cut enabled:"+cut_enabled+",cut_rowid:"+cut_rowid+",shop entry selected:"+shop_entry_selected);
            move_enabled=false;
            if (cut_enabled) {
                if (cut_rowid >=0) { // already in cut mode
                    cut_rowid = -1;
                    cut_enabled = false;
                } else {
                    if (shop_entry_selected>=0) { // if I select a shop
                        cut_rowid = Draw_shop_rowid.get(shop_entry_selected);
                        long shop_rowid=Draw_shop_rowid.get(shop_entry_selected);
                        long l = Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry);
                        // last_unchained_shop keeps the same shop from being unchained twice on
                        // repeated cuts. The local shop_rowid hides the static field of the same
                        // name.
                        if (last_unchained_shop!=shop_rowid){
                            last_unchained_shop=Draw_shop_rowid.get(shop_entry_selected);
                            unchain_successors((int) shop_rowid);
                            Log.i("Map_view","UNCHAINED SHOP:"+Draw_shop_name.get(shop_entry_selected));
                        }
                        update_shop_table();
                    }
                }
            } else {
                if (shop_entry_selected>=0 || cut_rowid >=0 ) { // make sure we have selected a shop
                    cut_enabled = true;// activate button - needs to be 2 steps, in order to not change the status of the button, until something is cut
                }
            }
        }

        // ------------------PASTE shop to a different location ----------------------------------------------
        if (button_selected.equals(BUTTON_PASTE) && cut_rowid >= 0) {
            if (paste_enabled) {
                cut_and_paste_shop();
                paste_enabled = false;
                cut_enabled = false;
            } else {
                paste_enabled = true;
            }
        }



     // ------------  MOVE AND RESIZE LINES OF VIEWS - pushing four arrows towards different directions
        if (walking_view) {
            move_lines_around(button_selected, Walk_perimeter_startX, Walk_perimeter_endX, Walk_perimeter_startY, Walk_perimeter_endY, Walk_perimeter_repeat, Walk_perimeter_subtype);
        }

        if (shading_areas_view) {
            move_lines_around(button_selected, Shading_perimeter_startX, Shading_perimeter_endX, Shading_perimeter_startY, Shading_perimeter_endY, Shading_perimeter_repeat, Shading_perimeter_subtype);
        }
        if (normal_view) {
            move_lines_around(button_selected, Draw_perimeter_startX, Draw_perimeter_endX, Draw_perimeter_startY, Draw_perimeter_endY, Draw_perimeter_repeat, Draw_perimeter_subtype);
        }

        // The drawing blocks below test local_button rather than button_selected.
        String local_button=change_button_selected();

        // ---------WHILE DRAWING THE RED LINES -----------------------------------------------

        if (pencil_enabled) {
            if (local_button.equals(BUTTON_EAST) || local_button.equals(BUTTON_SOUTH) || local_button.equals(BUTTON_NORTH) || local_button.equals(BUTTON_WEST)) {

                last_diagonal_button = " ";
                    create_new_line(button_selected);

            }
            if (local_button.equals(BUTTON_NE) || local_button.equals(BUTTON_SE) || local_button.equals(BUTTON_SW) || local_button.equals(BUTTON_NW)) {
                current_line_direction=" ";
                create_diagonal_line(local_button);
            }
        }

        // ------------ RECTANGLE --------------------------------------------------------------------
        if (rectangle_function_enabled) {
            if (local_button.equals(BUTTON_EAST) || local_button.equals(BUTTON_SOUTH) || local_button.equals(BUTTON_NORTH) || local_button.equals(BUTTON_WEST)) {
                last_diagonal_button = " ";
                perimeter_modified=true;

                if (current_rectangle_entry == -1) {
                    // A new rectangle starts at the cursor with endX and endY set to default_scale
                    // and zero increments; later presses change only the increments.
                    current_rectangle_entry = create_rectangle(point_of_view_x * default_scale, point_of_view_y * default_scale, default_scale, default_scale, 0, 0, 0, 0);
                } else {
                    if (!move_enabled) { // can't resize when moving the whole rectangle
                        if (local_button.equals(BUTTON_NORTH)) {
                            Shading_rectangle_incrementY.set(current_rectangle_entry, Shading_rectangle_incrementY.get(current_rectangle_entry) + pixel_movement);
                        }
                        if (local_button.equals(BUTTON_SOUTH)) {
                            Shading_rectangle_incrementY.set(current_rectangle_entry, Shading_rectangle_incrementY.get(current_rectangle_entry) - pixel_movement);
                        }
                        if (local_button.equals(BUTTON_EAST)) {
                            Shading_rectangle_incrementX.set(current_rectangle_entry, Shading_rectangle_incrementX.get(current_rectangle_entry) + pixel_movement);
                        }
                        if (local_button.equals(BUTTON_WEST)) {
                            Shading_rectangle_incrementX.set(current_rectangle_entry, Shading_rectangle_incrementX.get(current_rectangle_entry) - pixel_movement);
                        }
                        int startX = Shading_rectangle_startX.get(current_rectangle_entry);
                        int startY = Shading_rectangle_startY.get(current_rectangle_entry);
                        int endX = Shading_rectangle_endX.get(current_rectangle_entry);
                        int incrementX = Shading_rectangle_incrementX.get(current_rectangle_entry);
                        int incrementY = Shading_rectangle_incrementY.get(current_rectangle_entry);

                        // the cursor follows the corner opposite to the start point
                        int B_pointX = startX + endX * incrementX;
                        int B_pointY = startY;

                        // endX holds the default_scale given at creation, so each increment step
                        // moves the corner by one scaled unit. Example: scale 4, start (40,80),
                        // incrementX 3, incrementY 2 gives corner (52,88) and cursor (13,22).
                        int C_pointX = B_pointX;
                        int C_pointY = B_pointY + endX * incrementY;
                        point_of_view_x = C_pointX / default_scale;
                        point_of_view_y = C_pointY / default_scale;
                        save_point_of_view();
                    }
                }
            }
            if (local_button.equals(BUTTON_NE) || local_button.equals(BUTTON_SE) || local_button.equals(BUTTON_SW) || local_button.equals(BUTTON_NW)) {
                perimeter_modified = true;
                if (current_rectangle_entry == -1) {
                    int subtype = 1;
                    if (local_button.equals(BUTTON_SE) || local_button.equals(BUTTON_NW)) {
                        subtype = 2;
                    }
                    // The first diagonal button fixes the subtype: NE or SW gives 1, SE or NW
                    // gives 2. The subtype then decides which increment each diagonal button
                    // changes and in which direction.
                    current_rectangle_entry = create_rectangle(point_of_view_x * default_scale, point_of_view_y * default_scale, default_scale, default_scale, 0, 0, 0, subtype);
                } else {
                    if (!move_enabled) { // can't resize when moving the whole rectangle
                        if (Shading_rectangle_subtype.get(current_rectangle_entry).equals(1)) {
                            if (local_button.equals(BUTTON_NE)) {
                                Shading_rectangle_incrementX.set(current_rectangle_entry, Shading_rectangle_incrementX.get(current_rectangle_entry) + pixel_movement);
                            }
                            if (local_button.equals(BUTTON_SE)) {
                                Shading_rectangle_incrementY.set(current_rectangle_entry, Shading_rectangle_incrementY.get(current_rectangle_entry) - pixel_movement);
                            }
                            if (local_button.equals(BUTTON_SW)) {
                                Shading_rectangle_incrementX.set(current_rectangle_entry, Shading_rectangle_incrementX.get(current_rectangle_entry) - pixel_movement);
                            }
                            if (local_button.equals(BUTTON_NW)) {
                                Shading_rectangle_incrementY.set(current_rectangle_entry, Shading_rectangle_incrementY.get(current_rectangle_entry) + pixel_movement);
                            }
                        }
                        if (Shading_rectangle_subtype.get(current_rectangle_entry).equals(2)) {
                            if (local_button.equals(BUTTON_NE)) {
                                Shading_rectangle_incrementX.set(current_rectangle_entry, Shading_rectangle_incrementX.get(current_rectangle_entry) - pixel_movement);
                            }
                            if (local_button.equals(BUTTON_SE)) {
                                Shading_rectangle_incrementY.set(current_rectangle_entry, Shading_rectangle_incrementY.get(current_rectangle_entry) - pixel_movement);
                            }
                            if (local_button.equals(BUTTON_SW)) {
                                Shading_rectangle_incrementX.set(current_rectangle_entry, Shading_rectangle_incrementX.get(current_rectangle_entry) + pixel_movement);
                            }
                            if (local_button.equals(BUTTON_NW)) {
                                Shading_rectangle_incrementY.set(current_rectangle_entry, Shading_rectangle_incrementY.get(current_rectangle_entry) + pixel_movement);
                            }
                        }
                        int startX = Shading_rectangle_startX.get(current_rectangle_entry);
                        int startY = Shading_rectangle_startY.get(current_rectangle_entry);
                        // Diagonal resizing keeps the start corner fixed and puts the cursor back
                        // on it. Integer division truncates, so a start that is not a multiple of
                        // default_scale rounds toward zero.
                        point_of_view_x = startX / default_scale;
                        point_of_view_y = startY / default_scale;
                        save_point_of_view();
                    }
                }
            }
        }

        // -------------------NEW POINT TO POINT SHAPE------------------------------------

        if (point_drawing_function_enabled) {
            if (local_button.equals(BUTTON_EAST) || local_button.equals(BUTTON_SOUTH) || local_button.equals(BUTTON_NORTH) || local_button.equals(BUTTON_WEST)) {
                if (current_point_to_point_entry == -1) {
                    perimeter_modified=true;
                    current_point_to_point_entry = create_rectangle(point_of_view_x * default_scale, point_of_view_y * default_scale, point_of_view_x * default_scale, point_of_view_y* default_scale, 0, 0, 0, 4);

                    // find the first shape_id not used by another point to point shape
                    point_shape_id =1;
                    // Ids start at 1, and each bump rescans from the start because the new id may
                    // match an entry already passed. The new entry still has incrementX 0 here, so
                    // it never collides with itself.
                    boolean conjunction = true;
                    while(conjunction){
                        conjunction = false;
                        for (int i = 0; i < Shading_rectangle_startX.size(); i++) {
                            if (Shading_rectangle_subtype.get(i) == 4 ) {
                                if (Shading_rectangle_incrementX.get(i)==point_shape_id){
                                    point_shape_id++;
                                    conjunction = true;
                                }
                            }
                        }
                    }
                    point_to_point_closing_entry=current_point_to_point_entry;// used to close the shape
                    Shading_rectangle_incrementX.set(current_point_to_point_entry,point_shape_id);
                } else {
                    // The end point takes the cursor's coordinate on the pressed axis; the start
                    // stays where the segment was created.
                    if (!move_enabled) { // can't resize when moving the whole shape
                        if (local_button.equals(BUTTON_NORTH)) {
                            Shading_rectangle_endY.set(current_point_to_point_entry, point_of_view_y * default_scale);
                        }
                        if (local_button.equals(BUTTON_SOUTH)) {
                            Shading_rectangle_endY.set(current_point_to_point_entry, point_of_view_y * default_scale);
                        }
                        if (local_button.equals(BUTTON_EAST)) {
                            Shading_rectangle_endX.set(current_point_to_point_entry, point_of_view_x * default_scale);
                        }
                        if (local_button.equals(BUTTON_WEST)) {
                            Shading_rectangle_endX.set(current_point_to_point_entry, point_of_view_x * default_scale);
                        }
                    }
                }
            }
        }

        // move every point of the selected point to point shape
        if (point_to_point_entry_selected >=0 && move_enabled){
            // The shift is in stored, scaled units, with north and east positive. Example:
            // pixel_movement 3 at scale 4 moves every point of the shape by 12.
            int horizontal_movement=0;
            int vertical_movement=0;
            if (local_button.equals(BUTTON_NORTH)) {
                vertical_movement=pixel_movement*default_scale;
            }
            if (local_button.equals(BUTTON_SOUTH)) {
                vertical_movement=pixel_movement*-1*default_scale;
            }
            if (local_button.equals(BUTTON_EAST)) {
                horizontal_movement=pixel_movement*default_scale;
            }
            if (local_button.equals(BUTTON_WEST)) {
                horizontal_movement=pixel_movement*-1*default_scale;
            }

            int shape_id=Shading_rectangle_incrementX.get(point_to_point_entry_selected);
            for (int i = 0; i < Shading_rectangle_startX.size(); i++) {
                // The non-zero check keeps other buttons from setting perimeter_modified when
                // nothing moves.
                if (Shading_rectangle_subtype.get(i)==4 && Shading_rectangle_incrementX.get(i)==shape_id && ( horizontal_movement!=0 || vertical_movement!=0)){
                    perimeter_modified=true;
                    Shading_rectangle_startX.set(i,Shading_rectangle_startX.get(i)+horizontal_movement);
                    Shading_rectangle_endX.set(i,Shading_rectangle_endX.get(i)+horizontal_movement);
                    Shading_rectangle_startY.set(i,Shading_rectangle_startY.get(i)+vertical_movement);
                    Shading_rectangle_endY.set(i,Shading_rectangle_endY.get(i)+vertical_movement);
                }
            }

        }

        // ------------ ARC --------------------------------------------------------------------
        if (arc_function_enabled) {
            if (local_button.equals(BUTTON_EAST) || local_button.equals(BUTTON_SOUTH) || local_button.equals(BUTTON_NORTH) || local_button.equals(BUTTON_WEST)) {
                last_diagonal_button = " ";
                perimeter_modified=true;
                if (current_rectangle_entry == -1) {
                    // An arc starts at the cursor with zero size, 90 and 270 in the increment
                    // fields and subtype 3. sweep_enabled is set only here.
                    current_rectangle_entry=create_rectangle(point_of_view_x*default_scale,point_of_view_y*default_scale,0,0,90,270,0,3);
                    sweep_enabled=true;
                } else {
                    if (!move_enabled) { // can't resize when moving the whole arc
                        if (local_button.equals(BUTTON_NORTH)) {
                            // Arc size changes in scaled units per step, unlike the rectangle,
                            // whose increments count steps.
                            Shading_rectangle_endY.set(current_rectangle_entry,Shading_rectangle_endY.get(current_rectangle_entry)+pixel_movement*default_scale);
                        }
                        if (local_button.equals(BUTTON_SOUTH)) {
                            Shading_rectangle_endY.set(current_rectangle_entry,Shading_rectangle_endY.get(current_rectangle_entry)-pixel_movement*default_scale);
                        }
                        if (local_button.equals(BUTTON_EAST)) {
                            Shading_rectangle_endX.set(current_rectangle_entry,Shading_rectangle_endX.get(current_rectangle_entry)+pixel_movement*default_scale);
                        }
                        if (local_button.equals(BUTTON_WEST)) {
                            Shading_rectangle_endX.set(current_rectangle_entry,Shading_rectangle_endX.get(current_rectangle_entry)-pixel_movement*default_scale);
                        }
                        point_of_view_x=Shading_rectangle_startX.get(current_rectangle_entry)/default_scale;
                        point_of_view_y=Shading_rectangle_startY.get(current_rectangle_entry)/default_scale;
                        save_point_of_view();
                    }
                }
            }
        }


        // ---------------------PUSH BUTTON: RECTANGLE--------------------------------
        if (button_selected.equals(BUTTON_RECTANGLE) && line_entry_selected==-1 && point_to_point_entry_selected==-1) {
            // Turning a shape mode off also clears the colour and move modes.
            if (rectangle_function_enabled) {
                rectangle_function_enabled=false;
                colour_button_enabled=false;
                move_enabled=false;
            } else {
                rectangle_function_enabled=true;
                if (current_rectangle_entry>=0) {
                    // A selected arc blocks rectangle mode; the flag is set and cleared again in
                    // the same press.
                    if (Shading_rectangle_subtype.get(current_rectangle_entry)==3) {
                        rectangle_function_enabled = false;
                    } else {
                        point_of_view_x=Shading_rectangle_startX.get(current_rectangle_entry)/default_scale;
                        point_of_view_y=Shading_rectangle_startY.get(current_rectangle_entry)/default_scale;
                        save_point_of_view();
                    }
                }
            }
        }
     // --------------------PUSH BUTTON:ARC = 0 ------------------------
        if (button_selected.equals("0") && line_entry_selected==-1 && point_to_point_entry_selected==-1) {
            if (arc_function_enabled) {
                arc_function_enabled=false;
                colour_button_enabled=false;
                move_enabled=false;
            } else {

                arc_function_enabled=true;
                if (current_rectangle_entry>=0) {
                    // If the selection is an arc, the cursor jumps to its start. Any other shape
                    // is dropped, so the next direction press creates a new arc.
                    if (Shading_rectangle_subtype.get(current_rectangle_entry)==3) {
                    point_of_view_x=Shading_rectangle_startX.get(current_rectangle_entry)/default_scale;
                    point_of_view_y=Shading_rectangle_startY.get(current_rectangle_entry)/default_scale;
                    save_point_of_view();
                } else {current_rectangle_entry=-1;} // resets rectangle if different shape selected

                }
            }
        }
     // --------------------PUSH BUTTON:POINT DRAWING ------------------------
        if (button_selected.equals("4") && line_entry_selected==-1 && point_to_point_entry_selected==-1) {
            if (point_drawing_function_enabled) {
                point_drawing_function_enabled=false;
                colour_button_enabled=false;
                move_enabled=false;
            } else {
                point_drawing_function_enabled=true;
            }
        }

        // ------------------PUSH BUTTON:ANGLE_PLUS / ANGLE_MINUS----------------------------------------------------------
        if (button_selected.equals(BUTTON_ANGLE_PLUS) || button_selected.equals(BUTTON_ANGLE_MINUS)) {
            // Both angle buttons call line_angle_plus with a view tag. Shading view lines are not
            // changed here.
            if (normal_view) {
                perimeter_modified=true;
                line_angle_plus(Draw_perimeter_startX, Draw_perimeter_endX, Draw_perimeter_startY, Draw_perimeter_endY, Draw_perimeter_repeat, Draw_perimeter_subtype,"P");
            }
            if (walking_view) {
                perimeter_modified=true;
                line_angle_plus(Walk_perimeter_startX, Walk_perimeter_endX, Walk_perimeter_startY, Walk_perimeter_endY, Walk_perimeter_repeat, Walk_perimeter_subtype,"W");
            }
        }
    }

	private static boolean categories_view = false; // true if category menu display requested
	private static boolean shop_number_view = false; // true if shop number menu display requested
	private static boolean function_list_view = false; // more functionality displayed
	private static boolean help_list_view = false; // help selected
	private static int root_shop_rowid; // used in unchain_successors
	private static boolean colour_list_view; // true if colour swatches displayed
	private static boolean sweep_view; // sweep selected
	// geotag_mode activated from function list
	private static boolean empty_shop_mode;


	private boolean floor_change_enabled = false; // is true when prompting user for new floor


	/**
	 * Makes the shop a root: its current x and y become a stored distance from root_shop_rowid. A
	 * rowid not in Draw_shop_rowid is ignored and leaves paste_operation_performed unchanged.
	 */
	private void unchain_successors(int shop_rowid) {
		// when paste operation performed, ensure that shop being
		// pasted becomes a root
		// by copying its current x and y values into distances
		// and setting orientations to N or S.
		int current_entry = Draw_shop_rowid.indexOf(shop_rowid);
		if (current_entry >= 0) {
			int distance_value = Draw_y.get(current_entry) * default_scale;
			int distance_bearing = Draw_x.get(current_entry) * default_scale;
			String orientation = "N";
			String bearing_direction = "R";
			// Distances are kept positive, with direction held in letters. Facing S mirrors left
			// and right, so the bearing sign is flipped as well: x=2, y=-3 at scale 10 gives
			// distance 30 "S" and bearing 20 "L".
			if (distance_value < 0) {
				distance_value = distance_value * -1;
				orientation = "S";
				distance_bearing = distance_bearing * -1;
			}
			if (distance_bearing < 0) {
				distance_bearing = distance_bearing * -1;
				bearing_direction = "L";
			}
			Draw_y.set(current_entry, distance_value);
			Draw_x.set(current_entry, distance_bearing);
			Draw_orientation.set(current_entry, orientation);
			Draw_LR.set(current_entry, bearing_direction);
			Draw_distance.set(current_entry, distance_value);
			Draw_distance_bearing.set(current_entry, distance_bearing);
			// Persist the same values just written into the lists.
			MallScoutActivity.mDbHelper.update_shop_origin(shop_rowid, root_shop_rowid,
					distance_value, distance_bearing, bearing_direction, orientation);
			paste_operation_performed = true;
		}
	}

	// turns the selected wall line into a stepped line, or changes the slope of one
	private void line_angle_plus(ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX,
			ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY,
			ArrayList<Integer> wall_repeat, ArrayList<Integer> wall_subtype, String type) {

		// All wall_* lists are parallel and indexed by line_entry_selected. With repeat 0, start
		// and end are absolute points. With repeat n, the end values are a per-step delta and the
		// far point is start + end * n.
		int startX = wall_startX.get(line_entry_selected);
		int startY = wall_startY.get(line_entry_selected);

		int endX = wall_endX.get(line_entry_selected);
		int endY = wall_endY.get(line_entry_selected);

		int endline_length = wall_repeat.get(line_entry_selected);

		// When editing from the start end, a straight line swaps its ends. A stepped line restarts
		// from its far point with the delta negated: start 100, delta 50, repeat 3 gives start
		// 250, delta -50. Either way the edit then continues as an end edit.
		if (endline_at_start) {
			if (wall_repeat.get(line_entry_selected) == 0) {
				wall_startX.set(line_entry_selected, endX);
				wall_startY.set(line_entry_selected, endY);
				wall_endX.set(line_entry_selected, startX);
				wall_endY.set(line_entry_selected, startY);
			}
			if (wall_subtype.get(line_entry_selected) == 1
					|| wall_subtype.get(line_entry_selected) == 2) {

				int x = startX + endX * endline_length; // new start point
				int y = startY + endY * endline_length; // new start point

				wall_startX.set(line_entry_selected, x);
				wall_startY.set(line_entry_selected, y);

				wall_endX.set(line_entry_selected, endX * -1);
				wall_endY.set(line_entry_selected, endY * -1);
			}
			// Reload the locals, since the lists may have changed above.
			startX = wall_startX.get(line_entry_selected);
			startY = wall_startY.get(line_entry_selected);
			
			endX = wall_endX.get(line_entry_selected);
			endY = wall_endY.get(line_entry_selected);
			
			endline_at_start = false;
			endline_at_end = true;
		}

		if (endline_at_end) {
			if (wall_repeat.get(line_entry_selected) == 0) {
				if (is_line_horizontal(line_entry_selected, "V")) {
					// Splits a straight line into steps of default_scale, which must be nonzero.
					// The remainder is dropped: 100 to 260 at scale 50 gives 3 steps ending at
					// 250.
					int repeat_count = (Math.abs(startX - endX)) / default_scale;
					if (startX < endX)
						wall_endX.set(line_entry_selected, default_scale);
					else
						wall_endX.set(line_entry_selected, default_scale * -1);
					wall_repeat.set(line_entry_selected, repeat_count);
					
					// Each step first moves one unit along the other axis, up or down by button.
					if (button_selected.equals(BUTTON_ANGLE_PLUS))
						wall_endY.set(line_entry_selected, 1);
					else 
						wall_endY.set(line_entry_selected, -1);
					
					wall_subtype.set(line_entry_selected, 1);

				} else {
					int repeat_count = (Math.abs(wall_startY.get(line_entry_selected) - wall_endY
							.get(line_entry_selected))) / default_scale;
					if (startY < endY)
						wall_endY.set(line_entry_selected, default_scale);
					else
						wall_endY.set(line_entry_selected, default_scale * -1);
					wall_repeat.set(line_entry_selected, repeat_count);
					if (button_selected.equals(BUTTON_ANGLE_PLUS))
						wall_endX.set(line_entry_selected, 1);
					else
						wall_endX.set(line_entry_selected, -1);
					wall_subtype.set(line_entry_selected, 2);
				}
			} else {
				// On an already stepped line, each press changes the per-step slope by one.
				if (wall_subtype.get(line_entry_selected) == 1) {
					int step = wall_endY.get(line_entry_selected);
					if (button_selected.equals(BUTTON_ANGLE_PLUS)) 
						step = step + 1;
					else
						step = step - 1;
					wall_endY.set(line_entry_selected, step);
				}
				if (wall_subtype.get(line_entry_selected) == 2) {
					int step = wall_endX.get(line_entry_selected);
					if (button_selected.equals(BUTTON_ANGLE_PLUS)) 
						step = step + 1;
					else
						step = step - 1;
					wall_endX.set(line_entry_selected, step);
				}
			}
		}

		// Centre the view on the line's far point, divided by default_scale.
		point_of_view_x = (wall_startX.get(line_entry_selected) + wall_endX
				.get(line_entry_selected) * wall_repeat.get(line_entry_selected))
				/ default_scale;
		point_of_view_y = (wall_startY.get(line_entry_selected) + wall_endY
				.get(line_entry_selected) * wall_repeat.get(line_entry_selected))
				/ default_scale;
		
		save_point_of_view();
	}


	/**
	 * Touch and pinch listener that reads and writes the outer view's fields directly.
	 */
	private class GestureListener extends
			GestureDetector.SimpleOnGestureListener implements
			ScaleGestureDetector.OnScaleGestureListener {

		Map_view view;

		public GestureListener(Map_view view) {
			super();
			this.view = view;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Open overlays are handled in turn. Each one that takes the tap clears process_click,
			// so click_floor_design is told not to act on it.
			onclick_Xvalue = (int) e.getX();
			onclick_Yvalue = (int) e.getY();
			Log.i("Map_view", "on down. X:" + onclick_Xvalue + ",Y:"
					+ onclick_Yvalue);
			boolean retrieve_onclick_done = false;
			boolean process_click = true;

			// if functionality has been requested:
			if (function_list_view) {
				select_function();
				function_list_view = false;
				last_button_selected = " ";
				process_click = false;
				function_enabled = false;
				Map_view.this.invalidate();
			}

			if (colour_list_view) {
				select_colour();
				colour_button_enabled = false;
				process_click = false;
			}

			if (geotag_view) { // geotag_mode has been invoked
				select_geotag_response();
				geotag_view = false;
				shop_entry_double_clicked = -1;
				process_click = false;
			}

			if (empty_shop_view) { // empty_shop_mode has been invoked
				if (shop_entry_double_clicked >= 0 && !geotag_view
						&& !Map_view.this.move_enabled) {
					select_empty_shop_response();
					empty_shop_view = false;
					shop_entry_double_clicked = -1;
					process_click = false;
				}
			} else {
				if (shop_entry_double_clicked >= 0) {
					shop_entry_double_clicked = -1;
					process_click = false;
				}
			}
			if (sweep_view) { // if select_sweep_view has been requested
				select_sweep_response();
				process_click = false;
			}

			if (help_list_view) { // if help screens are displayed:
				process_click = false;
				if (select_next_help_screen()) {
					help_screen_number = help_screen_number + 1;
					// Help screens cycle from 0 to 7. Tapping the first row advances; any other
					// row closes help.
					if (help_screen_number > 7)
						help_screen_number = 0;
					retrieve_onclick_done = true;
					Map_view.this.invalidate();
				} else 
					help_list_view = false;
			}

			if (!retrieve_onclick_done) {
				if (button_selected.equals(BUTTON_FLOOR_CHANGE)) {
					if (click_floor_list()) {
						extract_floor();
					}
					floor_change_enabled = false;
					button_selected = " ";
					Map_view.this.invalidate();

					// For destination icon ids 5 or 6, look for the same-named escalator entry on
					// the newly chosen floor. The last match wins, and the rowid stays 0 if there
					// is none.
					if (destination_iconid == 6 || destination_iconid == 5) {
						destination_rowid = 0;
						destination_iconid = 0;
						for (int i = 0; i < Escalator_list_names.size(); i++) {
							if (destination_shop_name.equals(Escalator_list_names
									.get(i))) {
								if (Escalator_list_sectionid.get(i).equals(
										Mall_sections_list.Floor_rowid
												.get(Mall_sections_list.Floor_curentry)))
									destination_rowid = Escalator_list_rowid.get(i);
							}
						}
						int x = Draw_shop_rowid.indexOf(destination_rowid);
						if (x >= 0) {
							point_of_view_x = Draw_x.get(x)-10;
							point_of_view_y = Draw_y.get(x);
							save_point_of_view();
						}
						// centres the view on the destination's escalator on the new floor
						return true;
					}

				} else {
					click_floor_design(e, process_click);
					Map_view.this.invalidate();
				}
			}

			return true;
		}

		private void select_function() {

			// Menu rows start 10 pixels down, line_spacing apart, so y=135 gives row 2. Taps above
			// 10 pixels also give row 0, because integer division truncates toward zero.
			int x = (onclick_Yvalue - 10) / line_spacing;

			// Clear every menu mode first so that only the chosen row's mode remains.
			normal_view = true;
			walking_view = false;
			categories_view = false;
			shop_number_view = false;
			adjust_text_size_view = false;
			adjust_icon_size_view = false;
			adjust_map_scale_view = false;
			shading_areas_view = false;
			point_shape_id = -1;

			int clr = x;
			if (clr == 1) {
				categories_view = true;
			}
			if (clr == 2) {
				shop_number_view = true;
			}

			if (clr == 3) {
				// 3D and outline are exclusive; turning 3D on clears outline.
				if (MallScoutActivity.view_3d.equals("Y"))
					MallScoutActivity.view_3d = "N";
				else {
					MallScoutActivity.view_3d = "Y";
					MallScoutActivity.view_outline = "N";
				}
				MallScoutActivity.change_preferences("VIEW_3D", MallScoutActivity.view_3d);

			}

			if (clr == 4) {
				if (MallScoutActivity.view_outline.equals("Y"))
					MallScoutActivity.view_outline = "N";
				else {
					MallScoutActivity.view_outline = "Y";
					MallScoutActivity.view_3d = "N";
					// Outline is persisted as "O" under the same VIEW_3D key.
					MallScoutActivity.change_preferences("VIEW_3D", "O");

				}
			}
			if (clr == 5) {
				adjust_icon_size_view = true;
			}
			if (clr == 6) {
				adjust_text_size_view = true;
			}
			if (clr == 7) {
				adjust_map_scale_view = true;
			}

			// Rows 9 to 12 act only in this compilation.
			if (MallScoutActivity.compilation.equals("MallScout")) {

				if (clr == 9) {
					walking_view = true;
					normal_view = false;
				}
				if (clr == 10) {
					shading_areas_view = true;
					normal_view = false;
				}

				if (clr == 11) {
					// Turning geotag or empty-shop mode on switches the other off.
					if (geotag_mode)
						geotag_mode = false;
					else {
						geotag_mode = true;
						empty_shop_mode = false;
					}
				}

				if (clr == 12) {
					if (empty_shop_mode)
						empty_shop_mode = false;
					else {
						empty_shop_mode = true;
						geotag_mode = false;
					}
				}

			}

		}

		private boolean select_next_help_screen() {
			boolean more_selected = false;
			// Only row 0 asks for the next screen.
			int x = (onclick_Yvalue - 10) / line_spacing;
			int clr = 0;
			clr = x;
			if (clr == 0) {
				more_selected = true;
			}
			return more_selected;
		}

		private boolean click_floor_list() {
			boolean retcode = false;
			int x = (onclick_Yvalue - 10) / line_spacing;
			int new_row_selected = x;
			int items_listed = -1;
			int y = 0;
			// With a lift chosen, the menu lists only the floors that lift serves, in floor order.
			// The tapped row is mapped back to its floor index; if no listed floor matches, the
			// raw row is used as the index.
			if (!current_lift_name.equals(" ")) {
				for (int i = 0; i < Mall_sections_list.Floor_names.size(); i++) {
					for (int j = 0; j < Escalator_list_names.size(); j++) {
						if (Escalator_list_names.get(j).equals(current_lift_name)
								&& Escalator_list_sectionid.get(j).equals(
										Mall_sections_list.Floor_rowid.get(i))) {
							items_listed = items_listed + 1;
							if (items_listed == x) {
								y = i;
								new_row_selected = y;
							}
						}
					}
				}
			}
			// A row past the last floor changes nothing and returns false.
			if (new_row_selected < Mall_sections_list.Floor_names.size()) {
				Mall_sections_list.Floor_curentry = new_row_selected;
				point_of_view_x = Mall_sections_list.Floor_point_of_view_x
						.get(new_row_selected);
				point_of_view_y = Mall_sections_list.Floor_point_of_view_y
						.get(new_row_selected);
				retcode = true;
				Mall_sections_list.FLOOR_SECTION_NUMBER = Mall_sections_list.Floor_rowid
						.get(new_row_selected);

			}
			// The lift choice lasts for a single tap.
			current_lift_name = " ";
			return retcode;
		}

		/**
		 * Works out which button, if any, a touch on the screen selected
		 * and acts on it
		 * 
		 * @param e
		 *            Motion EVent received
		 * @param process_click
		 *            true to enable process the button
		 */

		private void click_floor_design(MotionEvent e, boolean process_click) {
			// Cleared first, so a touch outside every region leaves " ". The tests below only
			// assign, so where regions overlap the later test wins.
			button_selected = " ";
			if (draw_mode.equals(" ")) {
				// Top row buttons sit in sixths of the screen width: column 0 ZOOMIN, 1 ROTATE, 2
				// RESET, 3 DESIGN/HELP, 4 FLOOR_CHANGE, 5 ZOOMOUT. Each is button_horizontal wide
				// and under 1.5 icon heights tall. Example: width 1080 puts ZOOMOUT at 900.
				if (onclick_Xvalue >= x_screensize / 6 * 0 + 0
						&& onclick_Xvalue <= x_screensize / 6 * 0
								+ 0 + button_horizontal
						&& onclick_Yvalue < ((double) ICON_pixelsize) * 1.5) {
					if (colour_list_view == false
							&& current_rectangle_entry == -1) {
						button_selected = BUTTON_ZOOMIN;
					}
					// While an advert is showing, the zoom buttons page instead. They scroll the
					// gallery if one is open, otherwise they step the advert position.
					if (advert_index >= 0) {
						button_selected = " ";
						if (gallery_index >= 0) {
							scroll_left_2_right = true;
						} else {
							position_display(-1);
						}
					}
				}
				if (onclick_Xvalue >= x_screensize / 6 * 5 + 0
						&& onclick_Xvalue <= x_screensize / 6 * 5
								+ 0 + button_horizontal
						&& onclick_Yvalue < (ICON_pixelsize * 1.5)) {
					if (colour_list_view == false
							&& current_rectangle_entry == -1) {
						button_selected = BUTTON_ZOOMOUT;
					}
					if (advert_index >= 0) {
						button_selected = " ";
						if (gallery_index >= 0) {
							scroll_right_2_left = true;
						} else {
							position_display(1);
						}
					}
				}
				if (onclick_Xvalue >= x_screensize / 6 * 2 + 0
						&& onclick_Xvalue <= x_screensize / 6 * 2
								+ 0 + button_horizontal
						&& onclick_Yvalue < (ICON_pixelsize * 1.5)) {
					button_selected = BUTTON_RESET;
				}
				if (onclick_Xvalue >= x_screensize / 6 * 0 + 0 + 0
						&& onclick_Xvalue <= x_screensize / 6 * 0
								+ 0 + button_horizontal
						&& onclick_Yvalue > button_line0 - (button_horizontal / 3)
						&& onclick_Yvalue < button_line0 + button_vsize
								- (button_horizontal / 3)) {
					button_selected = BUTTON_FUNCTION;
				}
				if (onclick_Xvalue >= x_screensize / 6 * 0 + 0 + 0
						&& onclick_Xvalue <= x_screensize / 6 * 0
								+ 0 + button_horizontal
						&& onclick_Yvalue > button_line1 - (button_horizontal / 3)
						&& onclick_Yvalue < button_line1 + button_vsize
								- (button_horizontal / 3)
						&& MallScoutActivity.gps_active
						&& floor_has_gps_co_ordinates
						&& draw_mode.equals(" ")) {
					button_selected = BUTTON_FIND_ME;
				}
			}

			if (onclick_Xvalue >= x_screensize / 6 * 4 + 0
					&& onclick_Xvalue <= x_screensize / 6 * 4
							+ 0 + button_horizontal
					&& onclick_Yvalue < (ICON_pixelsize * 1.5)) {
				// floor change button pressed
				current_lift_name = " ";
				button_selected = BUTTON_FLOOR_CHANGE;
			}
			if (onclick_Xvalue >= x_screensize / 6 * 1 + 0
					&& onclick_Xvalue <= x_screensize / 6 * 1
							+ 0 + button_horizontal
					&& onclick_Yvalue < (ICON_pixelsize * 1.5)) {
				button_selected = BUTTON_ROTATE;
				// Rotating while an advert is showing only clears the advert; the map is not
				// rotated.
				if (advert_index >= 0) {
					// clear advert as rotating map while advert is being
					// displayed
					advert_index = -1;
					button_selected = " ";
				}
			}
			if (onclick_Xvalue >= x_screensize / 6 * 3 + 0
					&& onclick_Xvalue <= x_screensize / 6 * 3
							+ 0 + button_horizontal
					&& onclick_Yvalue < (ICON_pixelsize * 1.5)) {
				// The same top slot is DESIGN only for the MallScout compilation and a non-junior
				// user; otherwise it is HELP.
				if (MallScoutActivity.compilation
						.equals("MallScout")
						&& !Private_password.junior_scout) {
					button_selected = BUTTON_DESIGN;
				} else {
					button_selected = BUTTON_HELP;
				}
			}
			// RETURN is offered only while Mall_stack_floor has entries.
			if (MallScoutActivity.Mall_stack_floor.size() > 0
					&& draw_mode.equals(" ")
					&& onclick_Xvalue >= x_screensize / 5 * 0 + 0 + 0
					&& onclick_Xvalue <= x_screensize / 5 * 0
							+ 0 + (button_left_offset
							+ button_sense_area)
					&& onclick_Yvalue > button_line0 - (ICON_pixelsize * 2.5)
							- button_sense_area
					&& onclick_Yvalue < button_line0 - (ICON_pixelsize * 2.5)
							+ button_sense_area) {
				button_selected = BUTTON_RETURN;
			}

			// The hit tests above still ran, so side effects such as clearing current_lift_name
			// for the floor change region happen even when the click is not processed. Only the
			// selection is discarded.
			if (process_click == false) {
				button_selected = " ";
			}

			if (adjust_text_size_view) {
				int current_size = MallScoutActivity.DEFAULT_TEXT_SIZE;
				if (button_selected.equals(BUTTON_ZOOMIN)) {
					current_size++;
				}
				if (button_selected.equals(BUTTON_ZOOMOUT)) {
					current_size--;
				}
				if (button_selected.equals(BUTTON_ZOOMIN)
						|| button_selected.equals(BUTTON_ZOOMOUT)) {
					MallScoutActivity.DEFAULT_TEXT_SIZE = current_size;
					Formatter display_X = new Formatter();
					display_X.format("%d", current_size);
					String aa = display_X.toString();
					display_X.close();
					MallScoutActivity.change_preferences(
							Mall_floor_mapout.pref_text_size_key, aa);
					Map_view.init_text_sizes();
					// Set to "" rather than " " so that no later branch matches. The shop search
					// at 851 needs " " and is skipped too.
					button_selected = "";
				}
			}

			if (adjust_icon_size_view) {
				int current_size = MallScoutActivity.ICON_SIZE;
				if (button_selected.equals(BUTTON_ZOOMIN)) {
					current_size++;
				}
				if (button_selected.equals(BUTTON_ZOOMOUT)) {
					current_size--;
				}
				if (button_selected.equals(BUTTON_ZOOMIN)
						|| button_selected.equals(BUTTON_ZOOMOUT)) {
					MallScoutActivity.ICON_SIZE = current_size;
					Formatter display_X = new Formatter();
					display_X.format("%d", current_size);
					String aa = display_X.toString();
					display_X.close();
					MallScoutActivity.change_preferences(
							Mall_floor_mapout.pref_icon_size_key, aa);
					Map_view.init_icon_size();
					button_selected = "";
				}
			}

			if (adjust_map_scale_view) {
				// For map scale, ZOOMIN lowers the scale value and ZOOMOUT raises it, the reverse
				// of the text and icon size cases.
				int current_size = MallScoutActivity.default_scale;
				if (button_selected.equals(BUTTON_ZOOMIN)) {
					current_size--;
				}
				if (button_selected.equals(BUTTON_ZOOMOUT)) {
					current_size++;
				}
				if (button_selected.equals(BUTTON_ZOOMIN)
						|| button_selected.equals(BUTTON_ZOOMOUT)) {
					// keep old pov so centering retained at same place
					int old_posx = point_of_view_x * default_scale;
					int old_posy = point_of_view_y * default_scale;

					MallScoutActivity.default_scale = current_size;
					default_scale = current_size;
					// When scale_in_mm is set, the scale is stored negated, so the sign of the
					// stored value carries the unit. default_scale itself stays positive.
					if (MallScoutActivity.scale_in_mm) {
						current_size = -current_size;
					}
					MallScoutActivity.mDbHelper.update_M_scale(
							MallScoutActivity.MALLH_ROWID_LONG, current_size,
							1);
					button_selected = "";
					// The floor is rebuilt at the new scale before the saved point of view is
					// applied and stored.
					extract_floor();
					work_out_positions();
					point_of_view_x = (old_posx / default_scale);
					point_of_view_y = (old_posy / default_scale);
					save_point_of_view();
				}
			}

			// Design buttons are tested only in draw mode "Y" and when the click is processed.
			if (draw_mode.equals("Y") && process_click) {
				if (onclick_Xvalue >= x_screensize / 5 * 0 + 0 + 0
						&& onclick_Xvalue <= x_screensize / 5 * 0
								+ 0 + (button_left_offset
								+ button_sense_area)
						&& onclick_Yvalue > button_line0 - (ICON_pixelsize * 2)
								- button_sense_area
						&& onclick_Yvalue < button_line0 - (ICON_pixelsize * 2)
								+ button_sense_area && !pencil_enabled
						&& !arc_function_enabled
						&& !point_drawing_function_enabled) {
					button_selected = BUTTON_RECTANGLE;
				}

				if (onclick_Xvalue >= x_screensize / 5 * 0 + 0 + 0
						&& onclick_Xvalue <= x_screensize / 5 * 0
								+ 0 + (button_left_offset
								+ button_sense_area)
						&& onclick_Yvalue > button_line0 + (ICON_pixelsize * 2)
								- button_sense_area
						&& onclick_Yvalue < button_line0 + (ICON_pixelsize * 2)
								+ button_sense_area && !pencil_enabled
						&& !rectangle_function_enabled
						&& !point_drawing_function_enabled) {
					button_selected = "0";
				}
				if (onclick_Xvalue >= x_screensize / 5 * 0 + 0 + 0
						&& onclick_Xvalue <= x_screensize / 5 * 0
								+ 0 + (button_left_offset
								+ button_sense_area)
						&& onclick_Yvalue > button_line1
								+ (ICON_pixelsize * 0.5) - button_sense_area
						&& onclick_Yvalue < button_line1
								+ (ICON_pixelsize * 0.5) + button_sense_area
						&& !pencil_enabled && !rectangle_function_enabled
						&& !arc_function_enabled) {
					button_selected = "4";
				}
				// Arrow pad: N at 3/5 of the width on button_line0, W at 1.8/5 and E at 4.2/5 two
				// radii lower, S four radii lower. With radius 16 that is 32 and 64 px.
				if (onclick_Xvalue >= x_screensize / 5 * 3 + 0
						- button_sense_area
						&& onclick_Xvalue <= x_screensize / 5 * 3
								+ 0 + button_sense_area
						&& onclick_Yvalue > button_line0 - button_sense_area
						&& onclick_Yvalue < button_line0 + button_sense_area
						&& button_north_enabled) {
					button_selected = BUTTON_NORTH;
				}
				if (onclick_Xvalue >= 0.0
						+ (x_screensize / 5 * 1.8) - button_sense_area
						&& onclick_Xvalue <= 0.0
								+ (x_screensize / 5 * 1.8) + button_sense_area
						&& onclick_Yvalue > button_line0 + button_radius * 2
								- button_sense_area
						&& onclick_Yvalue < button_line0 + button_radius * 2
								+ button_sense_area && button_west_enabled) {
					button_selected = BUTTON_WEST;
				}
				if (onclick_Xvalue >= 0.0
						+ (x_screensize / 5 * 4.2) - button_sense_area
						&& onclick_Xvalue <= 0.0
								+ (x_screensize / 5 * 4.2) + button_sense_area
						&& onclick_Yvalue > button_line0 + button_radius * 2
								- button_sense_area
						&& onclick_Yvalue < button_line0 + button_radius * 2
								+ button_sense_area && button_east_enabled) {
					button_selected = BUTTON_EAST;
				}
				if (onclick_Xvalue >= x_screensize / 5 * 3 + 0
						- button_sense_area
						&& onclick_Xvalue <= x_screensize / 5 * 3
								+ 0 + button_sense_area
						&& onclick_Yvalue > button_line0 + button_radius * 4
								- button_sense_area
						&& onclick_Yvalue < button_line0 + button_radius * 4
								+ button_sense_area && button_south_enabled) {
					button_selected = BUTTON_SOUTH;
				}

				if (pencil_enabled || rectangle_function_enabled) {
					if (onclick_Xvalue >= 0.0
							+ (x_screensize / 5 * 2.0) - button_sense_area
							&& onclick_Xvalue <= 0.0
									+ (x_screensize / 5 * 2.0) + button_sense_area
							&& onclick_Yvalue > button_line0 - button_radius
									* 1 - button_sense_area
							&& onclick_Yvalue < button_line0 - button_radius
									* 1 + button_sense_area
							&& button_nw_enabled) {
						button_selected = BUTTON_NW;
					}
					if (onclick_Xvalue >= 0.0
							+ (x_screensize / 5 * 3.9) - button_sense_area
							&& onclick_Xvalue <= 0.0
									+ (x_screensize / 5 * 3.9)
									+ button_sense_area
							&& onclick_Yvalue > button_line0 - button_radius
									* 1 - button_sense_area
							&& onclick_Yvalue < button_line0 - button_radius
									* 1 + button_sense_area
							&& button_ne_enabled) {
						button_selected = BUTTON_NE;
					}

					if (onclick_Xvalue >= 0.0
							+ (x_screensize / 5 * 2.0) - button_sense_area
							&& onclick_Xvalue <= 0.0
									+ (x_screensize / 5 * 2.0) + button_sense_area
							&& onclick_Yvalue > button_line0 + button_radius
									* 5 - button_sense_area
							&& onclick_Yvalue < button_line0 + button_radius
									* 5 + button_sense_area
							&& button_sw_enabled) {
						button_selected = BUTTON_SW;
					}

					if (onclick_Xvalue >= 0.0
							+ (x_screensize / 5 * 3.9) - button_sense_area
							&& onclick_Xvalue <= 0.0
									+ (x_screensize / 5 * 3.9)
									+ button_sense_area
							&& onclick_Yvalue > button_line0 + button_radius
									* 5 - button_sense_area
							&& onclick_Yvalue < button_line0 + button_radius
									* 5 + button_sense_area
							&& button_se_enabled) {
						button_selected = BUTTON_SE;
					}

				}

				if (onclick_Xvalue >= x_screensize / 5 * 0 + 0 + 0
						&& onclick_Xvalue <= x_screensize / 5 * 0
								+ 0 + (button_left_offset
								+ button_sense_area)
						&& onclick_Yvalue > button_line0 - button_sense_area
						&& onclick_Yvalue < button_line0 + button_sense_area
						&& magnifier == 0 && show_pencil_button) {
					button_selected = BUTTON_PENCIL;
				}

				if ((shop_entry_selected >= 0 || line_entry_selected >= 0
						|| current_rectangle_entry >= 0 || point_to_point_entry_selected > 0)
						&& pencil_enabled == false) {
					if (onclick_Xvalue >= x_screensize / 5 * 4
							+ 0 - button_sense_area + 4
							&& onclick_Xvalue <= x_screensize / 5 * 4
									+ 0 + button_sense_area
									+ 4
							&& onclick_Yvalue > button_line2
									- button_sense_area
							&& onclick_Yvalue < button_line2
									+ button_sense_area && cut_rowid == -1) {
						button_selected = BUTTON_MOVE;
					}
					if (onclick_Xvalue >= x_screensize / 5 * 4
							+ 0 - button_sense_area + 4
							&& onclick_Xvalue <= x_screensize / 5 * 4
									+ 0 + button_sense_area
									+ 4
							&& onclick_Yvalue > button_line3
									- button_sense_area
							&& onclick_Yvalue < button_line3
									+ button_sense_area
							&& arc_function_enabled
							&& current_rectangle_entry >= 0) {
						button_selected = BUTTON_SWEEP;
					}

				}

				if (current_rectangle_entry >= 0
						|| point_to_point_entry_selected >= 0) {
					if (onclick_Xvalue >= x_screensize / 5 * 0
							+ 0 + 0
							&& onclick_Xvalue <= x_screensize / 5 * 0
									+ 0 + button_left_offset
									+ button_sense_area
							&& onclick_Yvalue > button_line4
									- button_sense_area
							&& onclick_Yvalue < button_line4
									+ button_sense_area
							&& colour_button_enabled) {
						// colour button pressed
						button_selected = BUTTON_COLOUR;
					}
					if (onclick_Xvalue >= x_screensize / 5 * 0
							+ 0 + 0
							&& onclick_Xvalue <= x_screensize / 5 * 0
									+ 0 + button_left_offset
									+ button_sense_area
							&& onclick_Yvalue > button_line3
									- button_sense_area
							&& onclick_Yvalue < button_line3
									+ button_sense_area) {
						// erase button
						button_selected = BUTTON_ERASER;
					}

					if (onclick_Xvalue >= x_screensize / 5 * 0
							+ 0 + 0
							&& onclick_Xvalue <= x_screensize / 5 * 0
									+ 0 + button_left_offset
									+ button_sense_area
							&& onclick_Yvalue > button_line2
									- button_sense_area
							&& onclick_Yvalue < button_line2
									+ button_sense_area) {
						// next button
						button_selected = BUTTON_NEXT;
					}
				}

				if (current_point_to_point_entry >= 0) {
					if (onclick_Xvalue >= x_screensize / 5 * 0
							+ 0 + 0
							&& onclick_Xvalue <= x_screensize / 5 * 0
									+ 0 + button_left_offset
									+ button_sense_area
							&& onclick_Yvalue > button_line2
									- button_sense_area
							&& onclick_Yvalue < button_line2
									+ button_sense_area) {
						// new point button
						button_selected = BUTTON_NEWLINE;
					}

					if (onclick_Xvalue >= x_screensize / 5 * 0
							+ 0 + 0
							&& onclick_Xvalue <= x_screensize / 5 * 0
									+ 0 + button_left_offset
									+ button_sense_area
							&& onclick_Yvalue > button_line4
									- button_sense_area
							&& onclick_Yvalue < button_line4
									+ button_sense_area
							&& colour_button_enabled) {
						// colour button pressed
						button_selected = BUTTON_COLOUR;
					}
				}

				if (line_entry_selected >= 0 && pencil_enabled == false) {
					if (onclick_Xvalue >= x_screensize / 5 * 4
							+ 0 - button_sense_area + 4
							&& onclick_Xvalue <= x_screensize / 5 * 4
									+ 0 + button_sense_area
									+ 4
							&& onclick_Yvalue > button_line3
									- button_sense_area
							&& onclick_Yvalue < button_line3
									+ button_sense_area) {
						// extend button
						button_selected = BUTTON_EXTEND;
					}
					if (onclick_Xvalue >= x_screensize / 5 * 4
							+ 0 - button_sense_area + 4
							&& onclick_Xvalue <= x_screensize / 5 * 4
									+ 0 + button_sense_area
									+ 4
							&& onclick_Yvalue > button_line4
									- button_sense_area
							&& onclick_Yvalue < button_line4 + button_sense_area) {
						// shrink button
						button_selected = BUTTON_SHRINK;
					}
					if (onclick_Xvalue >= x_screensize / 5 * 0
							+ 0 + 0
							&& onclick_Xvalue <= x_screensize / 5 * 0
									+ 0 + button_left_offset
									+ button_sense_area
							&& onclick_Yvalue > button_line4
									- button_sense_area
							&& onclick_Yvalue < button_line4 + button_sense_area) {
						// colour button pressed
						button_selected = BUTTON_COLOUR;
					}

					if (endline_at_start || endline_at_end) {
						boolean allow_angle_buttons = false;
						if (normal_view
								&& line_entry_selected >= 0
								&& (is_line_horizontal(line_entry_selected,
										"P")
										|| is_line_vertical(
												line_entry_selected,
												"P")
										|| Draw_perimeter_subtype
												.get(line_entry_selected) == 1 || Draw_perimeter_subtype
										.get(line_entry_selected) == 2)) {
							allow_angle_buttons = true;
						}
						if (walking_view
								&& line_entry_selected >= 0
								&& (is_line_horizontal(line_entry_selected,
										"W")
										|| is_line_vertical(
												line_entry_selected,
												"W")
										|| Walk_perimeter_subtype
												.get(line_entry_selected) == 1 || Walk_perimeter_subtype
										.get(line_entry_selected) == 2)) {
							allow_angle_buttons = true;
						}
						if (allow_angle_buttons) {
							// This region overlaps the COLOUR region at button_line4. Because each
							// test simply assigns, the last matching test wins, so ANGLE_PLUS or
							// the shading branch replaces COLOUR when they apply.
							if (onclick_Xvalue >= x_screensize / 5 * 0
									+ 0 + 0
									&& onclick_Xvalue <= x_screensize / 5 * 0
											+ 0
											+ button_left_offset
											+ button_sense_area
									&& onclick_Yvalue > button_line4
											- button_sense_area
									&& onclick_Yvalue < button_line4
											+ button_sense_area) {
								button_selected = BUTTON_ANGLE_PLUS;
							}

							if (onclick_Xvalue >= x_screensize / 5 * 0
									+ 0
									+ (ICON_pixelsize * 2)
									&& onclick_Xvalue <= x_screensize / 5
											+ 0
											+ button_left_offset
											+ button_sense_area
											+ (ICON_pixelsize * 2)
									&& onclick_Yvalue > button_line4
											- button_sense_area
									&& onclick_Yvalue < button_line4
											+ button_sense_area) {
								button_selected = BUTTON_ANGLE_MINUS;
							}
						}

					}
					if (onclick_Xvalue >= x_screensize / 5 * 0
							+ 0 + 0
							&& onclick_Xvalue <= x_screensize / 5 * 0
									+ 0 + button_left_offset
									+ button_sense_area
							&& onclick_Yvalue > button_line3
									- button_sense_area
							&& onclick_Yvalue < button_line3 + button_sense_area) {
						// erase button
						button_selected = BUTTON_ERASER;
					}

					if (onclick_Xvalue >= x_screensize / 5 * 0
							+ 0 + 0
							&& onclick_Xvalue <= x_screensize / 5 * 0
									+ 0 + button_left_offset
									+ button_sense_area
							&& onclick_Yvalue > button_line1
									- button_sense_area
							&& onclick_Yvalue < button_line1
									+ button_sense_area) {
						// endline button
						button_selected = BUTTON_ENDLINE;
					}

					if (onclick_Xvalue >= x_screensize / 5 * 0
							+ 0 + 0
							&& onclick_Xvalue <= x_screensize / 5 * 0
									+ 0 + button_left_offset
									+ button_sense_area
							&& onclick_Yvalue > button_line2
									- button_sense_area
							&& onclick_Yvalue < button_line2
									+ button_sense_area) {
						// next button
						button_selected = BUTTON_NEXT;
					}

					if (shading_areas_view) {
						if (onclick_Xvalue >= x_screensize / 5 * 0
								+ 0 + 0
								&& onclick_Xvalue <= x_screensize / 5 * 0
										+ 0
										+ button_left_offset
										+ button_sense_area
								&& onclick_Yvalue > button_line4
										- button_sense_area
								&& onclick_Yvalue < button_line4
										+ button_sense_area) {
							// This branch acts during the hit test itself. When colour is off, it
							// moves to the next shading node straight away instead of selecting a
							// button.
							if (colour_button_enabled) {
								button_selected = BUTTON_COLOUR;
							} else {
								// go to next node
								calculate_nextindex(Shading_perimeter_startX,
										Shading_perimeter_startY,
										Shading_perimeter_endX,
										Shading_perimeter_endY,
										Shading_perimeter_repeat,
										Shading_perimeter_nextSindex,
										Shading_perimeter_nextSpoint,
										Shading_perimeter_nextEindex,
										Shading_perimeter_nextEpoint,
										Shading_perimeter_circleIndex,
										"S");
							}
						}
					}
				}

				// Paste and cut buttons when no line is selected
				if (line_entry_selected < 0 && pencil_enabled == false) {
					if (onclick_Xvalue >= x_screensize / 5 * 4
							+ 0 - button_sense_area + 4
							&& onclick_Xvalue <= x_screensize / 5 * 4
									+ 0 + button_sense_area
									+ 4
							&& onclick_Yvalue > button_line3
									- button_sense_area
							&& onclick_Yvalue < button_line3
									+ button_sense_area
							&& !arc_function_enabled && move_rowid == -1) {
						button_selected = BUTTON_CUT;
					}
					if (onclick_Xvalue >= x_screensize / 5 * 4
							+ 0 - button_sense_area + 4
							&& onclick_Xvalue <= x_screensize / 5 * 4
									+ 0 + button_sense_area
									+ 4
							&& onclick_Yvalue > button_line4
									- button_sense_area
							&& onclick_Yvalue < button_line4 + button_sense_area) {
						button_selected = BUTTON_PASTE;
					}

				}
			}

			// The angle cycles 0, 90, 180, 270, then back to 0. The nearest wall is forgotten
			// because it depends on orientation.
			if (button_selected.equals(BUTTON_ROTATE)) {
				// rotate by 90 degrees
				rotation_angle = rotation_angle + 90;
				if (rotation_angle > 270) {
					rotation_angle = 0;
				}
				last_nearest_wall = -1;
				rotate_shops();
			}

			// RESET restores the base to the bottom-left corner minus the axis buffer and turns
			// off every edit tool and selection.
			if (button_selected.equals(BUTTON_RESET)) {
				Base_x = Bottom_left_x - Mall_floor_mapout.BUFFER_AXIS;
				Base_y = Bottom_left_y - Mall_floor_mapout.BUFFER_AXIS;
				init_text_sizes();
				scale_changed = true;
				rotation_angle = 0;
				magnifier = 0;
				default_scale = MallScoutActivity.default_scale;
				if (site_map_option) {
					// The site map uses its own default scale.
					default_scale = MallScoutActivity.default_site_scale;
				}
				path_total_distance = 0;
				pencil_enabled = false;
				erase_enabled = false;
				move_enabled = false;
				shape_move_active = false;
				extend_enabled = false;
				next_enabled = false;
				shrink_enabled = false;
				colour_button_enabled = false;
				move_rowid = -1;
				cut_rowid = -1;
				rectangle_function_enabled = false;
				point_drawing_function_enabled = false;
				arc_function_enabled = false;
				current_rectangle_entry = -1;
				perimeter_modified = false;
				last_nearest_wall = -1;

				extract_floor();
				work_out_positions();
				// Pressing RESET twice in a row also recentres the view on the first shop not
				// named ROOT_NAME. Setting x to the list size ends the loop after that first
				// match.
				if (last_button_selected.equals(BUTTON_RESET)) {
					for (int x = 0; x < Draw_shop_name.size(); x++) {
						if (Draw_shop_name.get(x).equals(
								MallScoutActivity.ROOT_NAME) == false) {
							point_of_view_x = Draw_x.get(x);
							point_of_view_y = Draw_y.get(x);
							x = Draw_shop_name.size();
						}
					}
					save_point_of_view();
				}
				view.onResetLocation();
			}

			test_mallscout_buttons();

			// The recorded corners grow to take in the point of view. They never shrink here.
			if (point_of_view_x > Top_right_x) {
				Top_right_x = point_of_view_x;
			}
			if (point_of_view_y > Top_right_y) {
				Top_right_y = point_of_view_y;
			}
			if (point_of_view_x > Bottom_right_x) {
				Bottom_right_x = point_of_view_x;
			}
			if (point_of_view_y < Bottom_right_y) {
				Bottom_right_y = point_of_view_y;
			}

			// nudge the base when the point of view reaches the top right
			if (point_of_view_x >= Top_right_x) {
				Base_x++;
			}
			if (point_of_view_y >= Top_right_y) {
				Base_y++;
			}

			// floor_change_enabled stays true only for the touch that selected it. Any other touch
			// clears it.
			if (button_selected.equals(BUTTON_FLOOR_CHANGE)) {
				if (!floor_change_enabled) {
					floor_change_enabled = true;
				}
			} else {
				floor_change_enabled = false;
			}

			// Recorded before the FUNCTION branch may reset button_selected, so the previous touch
			// is remembered as FUNCTION.
			last_button_selected = button_selected;
			Map_view.this.invalidate();

			// Only runs for a double tap or while function mode is on, in normal view, and when no
			// button was hit. function_enabled here is still the value from the previous touch,
			// because it is updated further down. So pressing FUNCTION arms exactly one following
			// touch for the shop search.
			if ((double_click || function_enabled) && normal_view
					&& button_selected.equals(" ")) {
				for (int i = 0; i < Draw_shop_name.size(); i++) {
					int org_x_value = Draw_x.get(i);
					int org_y_value = Draw_y.get(i);
					int x_value = org_x_value - Base_x;
					int y_value = org_y_value - Base_y;
					if (org_x_value >= Base_x && org_x_value <= x_range
							&& org_y_value >= Base_y && org_y_value <= y_range) {
						// within range so check to see if onclick_Y value is
						// within this shop icon
						shop_name = Draw_shop_name.get(i);
						// Map y grows upward, so it is flipped to screen coordinates. Example:
						// y_screensize 1600, Base_y 100, shop y 300 gives screen y 1400.
						y_value = y_screensize - y_value;
						// The hit box is 2 * button_sense_area each side of the icon, 60 px with
						// the default of 30. Touches inside the top button bar (y <= button_vsize)
						// are ignored.
						if (onclick_Xvalue >= x_value - button_sense_area * 2
								&& onclick_Xvalue <= button_sense_area * 2
										+ x_value
								&& onclick_Yvalue >= y_value
										- button_sense_area * 2
								&& onclick_Yvalue <= button_sense_area * 2
										+ y_value
								&& onclick_Yvalue > button_vsize) {
							// The loop does not stop at a hit, so when icons overlap the last
							// matching shop wins.
							shop_entry_double_clicked = i;
							iconid = get_category_icon(Draw_shop_category
									.get(i));
							if (draw_mode
									.equals(" ")) {
								if (geotag_mode == false
										&& empty_shop_mode == false) {
									if (iconid == 5 || iconid == 6) {
										current_lift_name = Draw_shop_name
												.get(i);
									}
									if (switching_icon(iconid)) {
										switch_floors(i, iconid);
										// After a floor switch the double-click index is cleared.
										shop_entry_double_clicked = -1;
									}
									if (iconid == 50) {
										switch_to_new_map(i);
									}
								}
							}
						}
					}
				}
			}

			// The first FUNCTION press turns function mode on and clears button_selected. Any
			// later touch that is not FUNCTION turns it off again, so the mode covers the next
			// touch only.
			if (button_selected.equals(BUTTON_FUNCTION)) {
				if (!function_enabled) {
					function_enabled = true;
					button_selected = " ";
				}
			} else {
				function_enabled = false;
			}
			// Each HELP press starts again at the first help screen.
			if (button_selected.equals(BUTTON_HELP)) {
				if (!help_enabled) {
					help_enabled = true;
				}
				help_screen_number = 0;
			} else {
				help_enabled = false;
			}
			if (button_selected.equals(BUTTON_RETURN)) {
				return_to_old_map();
			}
			if (button_selected.equals(BUTTON_FIND_ME)) {

				int x = find_nearest_gps(true, -1);

				// A negative result from find_nearest_gps means no point was found within the
				// mall.
				if (x < 0) {
					// show message to say not within mall
					user_message = Mall_floor_mapout.not_within_mall;
				}
			}
			ondraw_completed = false;
		}

	    private void position_display(int movement)
		{
	    	int temp_advert_index =-1;
	    	int temp_advert_index2 =-1;
	    	
	    	// Matches on advert_shop_name ignoring case. Because later matches overwrite it,
	    	// temp_advert_index ends as the nearest match before advert_index, while
	    	// temp_advert_index2 keeps the first match after it. Example: matches at 1, 4 and 7
	    	// with advert_index 4 give 1 for -1 and 7 for +1.
	    	for(int x=0;x<Specials_display.advertising_shop_name.size();x++)
	    	{
	    		if(Specials_display.advertising_shop_name.get(x).equalsIgnoreCase(advert_shop_name))
	    		{ if(x<advert_index )
	    		  {
	    			 temp_advert_index=x;
	    			
	    		  }
	    		  
	    		  else if(x>advert_index && temp_advert_index2==-1)
	    		  {
	    			  temp_advert_index2 =x;
	    		  }
	    		}
	    	}
			// With no match in the asked direction, advert_index stays as it is.
			if (movement==-1 &&temp_advert_index!=-1)  
				advert_index=temp_advert_index;
			
			if (movement==1 &&temp_advert_index2!=-1)  
				advert_index=temp_advert_index2;
		}
	    	
		//some icons merit a switch 
		private boolean switching_icon(int shop_iconid)
	    {
	    		// These ids always count as a floor change in switch_floors. Ids 5 and 6 also get
	    		// the lift checks there.
	    		if ( shop_iconid==33 || shop_iconid==4 || shop_iconid==3 || shop_iconid==6
	    				|| shop_iconid==5 || shop_iconid==24 || shop_iconid==12 || shop_iconid==8
	    				|| shop_iconid==13 || shop_iconid==9)
	    		  {return (true); }  
	    		else
	    		{return (false);  }
		}
		private void switch_to_new_map(int internal_link)
		{
			
			 String external_mall_name= Draw_shop_number.get(internal_link);
			 String link_name= Draw_shop_name.get(internal_link);
			 
			 //is this map on top of the stack because it was already selected.
			 //if so go back to it, otherwise find the mall in the list of malls
			 
			 boolean is_mall_stored=false;
			 //look at the last mall on the stack for a matching name
			 int stack_size=MallScoutActivity.Mall_stack_rowid.size()-1;
			 // Only the top of the stack is compared. Linking back to the mall just left pops it
			 // instead of pushing a new entry.
			 if(stack_size>=0)
			 if(MallScoutActivity.Mall_stack_name.get(stack_size).equalsIgnoreCase(external_mall_name))
			 {
				 is_mall_stored=true;
				
			 }
			 if(is_mall_stored)
			 {
			   return_to_old_map();
			 }
			 else
			 {
			   for(int x=0;x<MallScoutActivity.List_mall_names.size();x++)
			   {
			     if ( MallScoutActivity.List_mall_names.get(x).equalsIgnoreCase(external_mall_name))
			     {
					 MallScoutActivity.map_switch_occurred=true;
					
					 //when switching save the floor, point of view and mall for the mall we just left,
					 //used to load the old data when coming back
					 MallScoutActivity.Mall_stack_rowid.add((int)MallScoutActivity.MALLH_ROWID_LONG);
					 MallScoutActivity.Mall_stack_floor.add(Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry));
					 MallScoutActivity.Mall_stack_point_x.add(point_of_view_x);
					 MallScoutActivity.Mall_stack_point_y.add(point_of_view_y);
					 MallScoutActivity.Mall_stack_name.add(MallScoutActivity.MALL_NAME);
					 
					 
					 //use mall name to find the rowid
					 init_all();
					 MallScoutActivity.MALLH_ROWID_LONG=MallScoutActivity.List_mall_rowid.get(x);
					
					 MallScoutActivity.current_shop_rowid=0;
					 MallScoutActivity.current_shop_name=" ";
					 MallScoutActivity.save_selected_mall(MallScoutActivity.MALLH_ROWID_LONG);
					  //sections that links to shop for mall.
					 Mall_sections_list.extract_sections(MallScoutActivity.MALLH_ROWID_LONG,"RELOAD");
					 default_scale=MallScoutActivity.default_scale;
					 
					 extract_escalators();
					 //find the link entry used to switch to the mall
					 Cursor list_cursor = MallScoutActivity.mDbHelper.find_external_link( MallScoutActivity.MALLH_ROWID_LONG,link_name);
					 
					  
					 destination_rowid=0;
					 // Reset before the cursor loop, so the first floor is shown when the link is
					 // missing. With several rows, the last row's rowid and floor win.
					 Mall_sections_list.Floor_curentry=0;
					 if (list_cursor!=null)
					 {
					  	 list_cursor.moveToFirst();
					     
				    	 while(!list_cursor.isAfterLast())
				    	 {
				    		  destination_rowid= list_cursor.getInt(list_cursor.getColumnIndexOrThrow("_id"));
				    		  int section_rowid  = list_cursor.getInt(list_cursor.getColumnIndexOrThrow("mallg_parent_id"));
				    		 
				    		  for(int k=0;k<Mall_sections_list.Floor_names.size();k++)
				        	  { if(Mall_sections_list.Floor_rowid.get(k).equals(section_rowid) )
				             	   Mall_sections_list.Floor_curentry=k;
				        	  }
							  list_cursor.moveToNext(); 
				    	 }
				    	 list_cursor.close();
					 }
					 // Still 0 when the cursor is null or has no rows.
					 if (destination_rowid==0)
					 {
					   user_message="link not found:".concat(link_name); 
					 }
					 extract_floor(); //load map data  
				 	 work_out_positions();
			
					 
			     }
			   }	 
			  }	
		}
			
		private void return_to_old_map()
		{
	        int stack_size  = MallScoutActivity.Mall_stack_rowid.size()-1;
				  
			// An empty stack leaves the current map as it is.
			if(stack_size>=0)
		    { 
			    //load the data back in 
			    init_all();
						
			    //take the rowid of the previous mall from the stack
				MallScoutActivity.MALLH_ROWID_LONG=MallScoutActivity.Mall_stack_rowid.get(stack_size);
						
				MallScoutActivity.save_selected_mall(MallScoutActivity.MALLH_ROWID_LONG);
						 
						
				Mall_sections_list.extract_sections(MallScoutActivity.MALLH_ROWID_LONG,"RELOAD");
				int current_floor=MallScoutActivity.Mall_stack_floor.get(stack_size);
						
				//sort out which floor was current
				for(int k=0;k<Mall_sections_list.Floor_names.size();k++)
                { 	
	          	// If no floor rowid matches, Floor_curentry keeps whatever extract_sections left
	          	// it.
	          	if (Mall_sections_list.Floor_rowid.get(k).equals(current_floor) )
	          		 Mall_sections_list.Floor_curentry=k;
	            }
						 
				default_scale=MallScoutActivity.default_scale;
				
						
			    extract_escalators();
				extract_floor(); //load map data  
			 	work_out_positions();
						
			 	 MallScoutActivity.current_shop_rowid=0;
			 	MallScoutActivity.current_shop_name=" ";
						 
						//put in the point of view for last mall
			 	point_of_view_x=MallScoutActivity.Mall_stack_point_x.get(stack_size);
			 	point_of_view_y=MallScoutActivity.Mall_stack_point_y.get(stack_size);
			 	 	
					 	
							
			 	//finally remove it from the stack
				 MallScoutActivity.Mall_stack_rowid.remove(stack_size);
				 MallScoutActivity.Mall_stack_floor.remove(stack_size);
				 MallScoutActivity.Mall_stack_point_x.remove(stack_size);
				 MallScoutActivity.Mall_stack_point_y.remove(stack_size);
				 MallScoutActivity.Mall_stack_name.remove(stack_size);
			    }
		}
		
		private void switch_floors(int x, int shop_iconid)
		{
				 destination_shop_name = Draw_shop_name.get(x);
				 destination_iconid=shop_iconid;	
				 int new_floor_rowid=0;
				 destination_rowid=0;
				 
			      
				 // Rotation goes back to 0 on every floor change attempt.
				 rotation_angle=0;
				 boolean do_the_switch =false;
				 
				 if (switching_icon(shop_iconid)==true)
					 do_the_switch =true;
				    
				 //find items that may link to another floor
				 //1-look along the list for shop names for shop with names that appear in escalator section
				  
				for (int k=0;k<Mall_gather.path_final_list_escalators.size();k++)
  			     { if (destination_shop_name.equals( Mall_gather.path_final_list_escalators.get(k)))
  			      {	do_the_switch=true;
  			      }
  			    }
				 
				 //2 lift/elevators-may be more than one..look along list and find out
				int count_lifts=0;
				if(shop_iconid==5 || shop_iconid==6)
				{
					for (int k=0;k<Escalator_list_names.size();k++)
					{if(Escalator_list_names.get(k).equals( destination_shop_name))
					{count_lifts=count_lifts+1;	}
				    }
				 // A lift name listed at least twice is treated as reaching another floor.
				 if(count_lifts>=2)
				 {  do_the_switch=true;	}
				}
				Log.i("Map_view","destination lift/escalator name:"+ destination_shop_name+",do the switch:"+do_the_switch );
				 
				//if escalator, elevator, lift or gallery proceed, any other instructions to stop here.
				if(do_the_switch==true)
				{
					 button_selected=BUTTON_FLOOR_CHANGE ;
					 
					//step through list of escalator names and find one to match upcoming destination shop name
					//that is not the one on this floor, its section link gives the floor it is on.
					 for (int i=0;i<Escalator_list_names.size();i++)
					 {
						// The same name with a different rowid than the tapped item is the
						// matching escalator or lift on another floor.
						if (destination_shop_name.equals(Escalator_list_names.get(i)) &&
							 !Escalator_list_rowid.get(i).equals(Draw_shop_rowid.get(x)))
						{
						boolean capture =true;
						//a lift is only taken when the path uses it on another floor
						if(shop_iconid==5 || shop_iconid==6)
						{
							 capture =false;
							 for (int k=0;k<Mall_gather.path_final_list_escalators.size();k++)
				  			   {
				  			    //names match, the path floor is not the current floor
				  				//and it is the floor of this lift
				  				 if (Mall_gather.path_final_list_escalators.get(k).equals( destination_shop_name ) && 
				  						 !(Mall_gather.path_final_list_floor_rowid.get(k).equals(Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry) )) &&
				  						 Mall_gather.path_final_list_floor_rowid.get(k).equals(Escalator_list_sectionid.get(i)))
				  				 {  capture =true;  }
				  			
				  			     }
				  		}
						// With exactly two entries the other one is taken without the path check.
						// With three or more, only the path check decides.
						if (count_lifts ==2)
					      	{ capture =true;	}
						
						if (capture==true)
						{
							// If several entries match, the last one wins.
							destination_rowid=Escalator_list_rowid.get(i);
				  			new_floor_rowid=Escalator_list_sectionid.get(i);//contains sectionlink 
				  		
				  			Log.i("Map_view","matching escalator:"+destination_shop_name+",shop rowid:"+destination_rowid+",floor:"+new_floor_rowid );
				  		}
				  	   }
					 }
					 //go hunt for the correct index with correct sectionlink
					 for (int k=0;k<Mall_sections_list.Floor_names.size();k++)
				     {
			          	if (Mall_sections_list.Floor_rowid.get(k).equals(new_floor_rowid) )
			          	{	
			          		 Mall_sections_list.Floor_curentry=k;
							 button_selected=BUTTON_AUTO_CHANGE ;
			          	}
			         }
				 }
		}
												
		@Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.v("Map_view", "onFling");
            
            //sense that you have flung the map across the screen 
                     		
            final float vScale = 0.4F;
            // Throw
            float totalX = (vScale * velocityX)/2;
            // Halving 0.4 gives 0.2 of the velocity. Example: 1000 px/s moves 200 px over 400 ms.
            float totalY = (vScale * velocityY)/2;
            //animate to offset over 400 ms
            view.onAnimateMove(totalX, totalY,400L);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.v("Map_view", "onDoubleTap");
            // Ends all three size adjustment modes.
            double_click=true;
            adjust_text_size_view=false;
            adjust_icon_size_view=false;
            adjust_map_scale_view=false;
            return true;
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        	// While the pencil is enabled the scroll is consumed and nothing moves.
        	if (!pencil_enabled)
            { 
        		// Panning only happens when at least one of advert_index or gallery_index is
        		// negative.
        		if(advert_index<0 || gallery_index<0)
        		{
        		 if(rotation_angle==0)
        		 {
        		  // Movement is half the finger distance. Example: distanceX 10 moves
        		  // point_of_view_x by 5.
        		  point_of_view_x=(int)(point_of_view_x+(distanceX/2));
        		  point_of_view_y=(int)(point_of_view_y-(distanceY/2));
        		  save_point_of_view();
        		 }
        		
        		//if rotating change meaning of displacement
        		if(rotation_angle==90)
        		{point_of_view_x=(int)(point_of_view_x-(distanceY/2));
    			 point_of_view_y=(int)(point_of_view_y-(distanceX/2));
        		}
        		if(rotation_angle==180)
        		{point_of_view_x=(int)(point_of_view_x-(distanceX/2));
    			 point_of_view_y=(int)(point_of_view_y+(distanceY/2));
        		}
        		if(rotation_angle==270)
        		{point_of_view_x=(int)(point_of_view_x+(distanceY/2));
    			 point_of_view_y=(int)(point_of_view_y+(distanceX/2));
        		}
        		}
        	
            // motion direction
            final float startX = e1.getX();
            final float endX = e2.getX();
            scroll_left_2_right = false;
            scroll_right_2_left = false;
            // e1 is the same down event for a whole scroll, so the direction flags are set only on
            // the first callback of a gesture. Later callbacks clear them.
            if (last_scroll_startX != startX) {
                if (startX > endX) {
                    // scrolling from right to left
                    scroll_right_2_left = true;
                } else {
                    scroll_left_2_right = true;
                }
            }
            last_scroll_startX = startX;
            view.onMove(-distanceX, -distanceY);
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            Log.v("Map_view", "onScale");
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            Log.v("Map_view", "onScaleBegin");
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Log.v("Map_view", "onScaleEnd");
        }
	}

	private static boolean floor_has_gps_co_ordinates = false; // if any of the
																// points in a
																// floor are set
																// and a
																// conversion
																// has
																// successfully
																// been set.
	/**
	 * Half the side of the square hit box around a button centre. The default of 30 gives 60 x 60
	 * px.
	 */
	public static int button_sense_area = 30;
	/**
	 * Left column hit boxes run from x = 0 to button_left_offset + button_sense_area, 60 px by
	 * default.
	 */
	private static int button_left_offset = 30;
	/**
	 * Selection from the previous touch, used to detect a repeated RESET.
	 */
	private String last_button_selected;

	/**
	 * " " means no button was hit.
	 */
	private String button_selected = " ";

     /**
      * The three Escalator_list lists are parallel by index, as switch_floors reads them together.
      */
     public static   ArrayList<Integer> Escalator_list_rowid;
}
