package com.evtavio.android.mallmate_moa;

import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a mall floor map. Shops are placed relative to one another from stored distances and
 * bearings, starting at the root shop. All map state is static, so every instance shares it, and
 * the Draw_ lists are parallel by index.
 */
public class Map_view extends View {

    private static int Bottom_left_x;

    private static int Bottom_left_y;

    private static int Bottom_right_x;

    private static int Bottom_right_y;

    private static int Top_right_x;

    private static int Top_right_y;

    private static int calculate_x;

    private static int calculate_y;

    private static String shop_name;

    private static String shop_orientation;

    private static int shop_origin;

    private static int shop_rowid;

    private static int subscript;

    /**
     * When true, the shop and perimeter queries pass 0 in place of the floor rowid.
     */
    private static boolean site_map_option = false;

    /**
     * Divisor for every stored distance and coordinate. It must be set nonzero before any
     * extraction, because at its initial 0 the divisions throw ArithmeticException.
     */
    public static int default_scale = 0;

    private static boolean scale_changed = false;

    public static int path_total_distance = 0;

    private static int direction_path_colour = 0xffff00ff;

    private static boolean floor_has_gps_co_ordinates = false;

    private static String BUTTON_WEST = "W";

    private static String BUTTON_EAST = "E";

    private static String BUTTON_NORTH = "N";

    private static String BUTTON_SOUTH = "S";

    public static ArrayList<Integer> Draw_perimeter_startX;

    public static ArrayList<Integer> Draw_perimeter_startY;

    public static ArrayList<Integer> Draw_perimeter_endX;

    public static ArrayList<Integer> Draw_perimeter_endY;

    public static ArrayList<Integer> Draw_perimeter_repeat;

    private static ArrayList<Integer> Draw_perimeter_subtype;

    public static ArrayList<Integer> Walk_perimeter_startX;

    public static ArrayList<Integer> Walk_perimeter_startY;

    public static ArrayList<Integer> Walk_perimeter_endX;

    public static ArrayList<Integer> Walk_perimeter_endY;

    public static ArrayList<Integer> Walk_perimeter_repeat;

    private static ArrayList<Integer> Walk_perimeter_subtype;

    private static ArrayList<Integer> Shading_perimeter_startX;

    private static ArrayList<Integer> Shading_perimeter_startY;

    private static ArrayList<Integer> Shading_perimeter_endX;

    private static ArrayList<Integer> Shading_perimeter_endY;

    private static ArrayList<Integer> Shading_perimeter_repeat;

    private static ArrayList<Integer> Shading_perimeter_subtype;

    private static int root_shop_rowid;

    private static int rotation_angle;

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

    /**
     * Copied from the bottom-left of the shop bounds and subtracted from path points, so the
     * lowest, leftmost shop lands at 0.
     */
    private static int Base_x;

    private static int Base_y;

    private int startX;

    private int startY;

    private int endX;

    private int endY;

    private int y_screensize;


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

}
