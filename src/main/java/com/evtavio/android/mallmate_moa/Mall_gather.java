/*
 * Plans a walking route on a mall map from the user's point-of-view position to a destination and
 * stores it as segment records in a path table through DB_control and MallScoutActivity.mDbHelper.
 * calculate_path either crosses floors through get_path_to_floor and
 * calculate_intermediate_floors, or ranks candidate exits through get_path_by_car. Each
 * single-floor leg comes from calculate_path2, which walks perimeter walls with calculate_path3
 * and trims the result with find_shortcut and final_twist using clear_view sight tests. All state
 * is static, here and in Map_view and Mall_sections_list. The code sets Floor_curentry and
 * FLOOR_SECTION_NUMBER before each extract_floor and work_out_positions pair and then reads
 * Map_view's Draw_* lists as that floor's items, so those indexes hold only until the next reload.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.List;

//input map info. populate all the walls. plot route to destination.
/**
 * All route state lives in static fields shared by every caller, so only one path calculation can
 * run at a time. Each call overwrites the results of the last one.
 *
 * All routing state is static and shared between methods, so only one route calculation may run at
 * a time. Each step depends on values left by the previous one.
 *
 * Every member shown is static and works on the path records from MallScoutActivity.mDbHelper. The
 * shared static state means only one search can run at a time.
 *
 * Path state is kept in static fields shared by every method here, so these methods expect one
 * path to be built at a time. Stored coordinates are multiplied by Map_view.default_scale, and the
 * methods work on values divided back down, which truncates.
 *
 * All route state is static and shared, so only one route computation can run at a time, and these
 * fields carry over between runs unless reset.
 */
public class Mall_gather extends Activity {

    /**
     * Log tag used by onCreate, calculate_path and get_path_by_car; the other methods pass the
     * literal class name instead.
     */
    private static final String THIS_MODULE = "Mall_gather";
    /**
     * Both are rebuilt on every get_time call, so no formatter or calendar value carries over from
     * one call to the next.
     */
    private static SimpleDateFormat current_time;
    private static Calendar mCalendar;
    public static final int path_car_routes = 7;
    private static final int path_testing_interval = 3;
    /**
     * Set from calculate_path's arguments on each call. path_evacuate_option widens the icon sets
     * accepted by does_shop_qualify and by the connector tests in get_path_by_car, and it blocks
     * lift matches in find_escalator.
     */
    private static boolean path_car_option = false;
    private static boolean path_evacuate_option = false;
    /**
     * Rowid of the item the current leg heads for. calculate_path2 and final_twist look it up in
     * Draw_shop_rowid, and calculate_intermediate_floors points it at outgoing connectors on
     * intermediate floors.
     */
    private static int path_intermediate_rowid=0;
    /**
     * Index into the Walk_perimeter lists of the wall nearest the destination, set at the start of
     * each calculate_path3 run. add_a_wall marks lines along this wall with "D", and
     * cross_circle_path finishes when the walk reaches it.
     */
    private static int path_nearest_destination_wall = -1;
    /**
     * Starts at 1 in calculate_path and rises for each walk attempt, floor leg and
     * insert_path_record rewrite, so each attempt's records can be read back, compared or left
     * behind by id.
     */
    public static int path_pathid = 0; // for recording line sections
    /**
     * Current point of the wall walk, kept in scaled map units (not divided by default_scale),
     * unlike path_intermediate_x and path_intermediate_y, which hold divided units.
     */
    private static int path_wall_current_x = 0, path_wall_current_y = 0;
    /**
     * Index of the next perimeter wall to walk, and which of its ends ("S" or "E") joins the
     * current wall, as set by add_1st_wall and add_a_wall.
     */
    private static int path_next_line_index = 0;
    private static String path_next_line_pos = " ";
    /**
     * Rowid of the destination-floor entry paired with the connector find_escalator last returned;
     * 0 means none. find_escalator also reads it to resume after its previous match.
     */
    private static int path_dest_escalator=0;
    /**
     * A single space marks "none"; calculate_path tests path_dest_floor_escalator against " "
     * before adding it to the final connector lists.
     */
    private static String path_destination_floor_name= " ";
    private static String path_dest_floor_escalator= " ";
    /**
     * Parallel to path_car_exit_rowid and path_car_exit_distance: one entry per candidate, filled
     * only by save_closest_distance and sorted nearest first at the end of get_path_by_car.
     */
    public static ArrayList<Integer> path_car_exit_floorid = new ArrayList<>();
    public static ArrayList<Integer>  path_car_exit_rowid = new ArrayList<>();
    /**
     * Parallel to path_floor_connector_name; each distance is measured on the destination floor,
     * from the destination point to that connector's drawn position.
     */
    private static ArrayList<Integer> path_floor_connector_distance = new ArrayList<>(); // for multi-floor evacuation
    private static List<String> path_floor_connector_name = new LinkedList<String>();
    /**
     * Name of the destination item on its floor, or " " when get_path_by_car cannot find its rowid
     * among the drawn items there.
     */
    public static String path_destination_shop_name=" ";
    /**
     * Rowids, not list indexes, of the destination and origin floors;
     * Mall_sections_list.Floor_rowid maps list indexes to these values.
     */
    private static int path_destination_floor=0;
    private static int path_origin_floor=0;
    /**
     * Parallel to path_try_source_name, declared further down: the distance from the origin point
     * to each candidate connector on the source floor.
     */
    private static ArrayList<Integer> path_try_source_distance = new ArrayList<>();
    /**
     * Indexes into the Mall_sections_list floor lists (not rowids) of the floors that may lie
     * between source and destination, in the order floor_combinations walks them.
     */
    private static ArrayList<Integer> path_floor_chain = new ArrayList<>();
    private static List<String> path_option_escalator_pointing_bwd = new LinkedList<String>(); // for nearest escalator
    private static List<String> path_option_escalator_pointing_fwd = new LinkedList<String>();
    /**
     * The four path_option lists are parallel. Entry k says that a connector named
     * path_option_escalator_pointing_bwd.get(k) and another named
     * path_option_escalator_pointing_fwd.get(k) both lie on floor path_option_floor_rowid.get(k),
     * and path_option_distance.get(k) is the distance between them, or 0 if either was not drawn
     * on that floor.
     */
    private static ArrayList<Integer> path_option_floor_rowid = new ArrayList<>();
    private static ArrayList<Integer> path_option_distance = new ArrayList<>();
    private static List<Integer> connecting_floors_source = new LinkedList<Integer>(); // disconnecting floors
    /**
     * Parallel to connecting_floors_source: each index is one pair of floor rowids joined by a
     * same-named connector, stored once per direction and never duplicated.
     */
    private static List<Integer> connecting_floors_destination = new LinkedList<Integer>();
    private static List<String> path_dest_name = new LinkedList<String>(); // get nearest escalator
    /**
     * Parallel to path_dest_name: the distance from the destination point to each qualifying
     * connector on the destination floor, used as the last distance of a candidate route.
     */
    private static ArrayList<Integer> path_dest_distance = new ArrayList<>();
    /**
     * Parallel to circle_wall_number: the point, in divided units, on the straight line to the
     * target where each listed wall was met. test_circle_sub also reads these points to measure
     * its last step.
     */
    public static ArrayList<Integer> circle_wall_pointX = new ArrayList<Integer>();
    public static ArrayList<Integer> circle_wall_pointY = new ArrayList<Integer>();
    /**
     * Working lists parallel to circle_wall_number: the x and y gaps between the line point and
     * the wall sample that produced each entry, used to keep the closest point per wall.
     */
    private static ArrayList<Integer> circle_wall_distanceX = new ArrayList<Integer>();
    private static ArrayList<Integer> circle_wall_distanceY = new ArrayList<Integer>();
    /**
     * Best route total found so far by check_intermediate_distance; calculate_intermediate_floors
     * resets it to 999999 before trying floor combinations, so any real route beats it.
     */
    private static int path_intermediate_shortest_distance = 0;
    /**
     * Length of the last line passed to write_path_record, read straight after the call by
     * add_1st_wall, add_a_wall and calculate_path3 to add to the walk total.
     */
    private static int path_segment_distance = 0;
    /**
     * Record number DB_control returns when testing mode writes a line without splitting it; it is
     * only logged.
     */
    private static long path_record_number=0;
    /**
     * Timestamp string in date_format taken at the start of calculate_path, later compared with
     * the end time for the elapsed-time message.
     */
    private static String start_datetime = " ";
    /**
     * -1 means no category search; calculate_path stores category_rowid here only when it is
     * positive, so 0 is never left here after that call.
     */
    private static int path_search_category = -1;

    /**
     * The Map_view argument is not kept; all routing goes through the static members and
     * Map_view's own static lists.
     */
    public Mall_gather(Map_view map_view) {}

    /**
     * Only logs; it takes no Bundle, so it is a separate method from Activity.onCreate(Bundle).
     */
    public void onCreate() {
        Log.d(THIS_MODULE, "onCreate. define tables");
    }

    /*!
        Provides the route from the Original position to the requested Shop position,
        returning the total distance.
     */
    public static int calculate_path(int path, boolean car_option, boolean evacuate_option, int category_rowid) {
        /* record the starting time */
        start_datetime = get_time();

        /* first of all, refresh the existing escalator locations */
        Map_view.extract_escalators();

        // for escalator use
        path_destination_floor_name = " ";
        // Both names are reset to " " so the check near the end records only an escalator found by
        // this call's get_path_to_floor, not one left from an earlier route.
        path_dest_floor_escalator = " ";

        // path_rowid is the destination. The option flags are cleared before being set because
        // they are static and would otherwise keep a previous call's values. sense_distance goes
        // back to 500, the distance within which a single blocking map line still counts as a
        // clear view of the target.
        path_rowid = path;
        path_car_option = false;
        path_evacuate_option = false;
        sense_distance = 500;
        if (car_option) path_car_option = true;
        if (evacuate_option) {
            path_evacuate_option = true;

        }
        // A category_rowid of 0 or less leaves -1, which makes does_shop_qualify accept items with
        // icon 7 or 22 instead of matching a search category.
        path_search_category = -1;
        if (category_rowid > 0) {
            path_search_category = category_rowid;
            Log.i(THIS_MODULE, "path evacuate option:" + path_evacuate_option + ",category search:" + path_search_category);
        }

        Log.w(THIS_MODULE,"EVACUATE:" + path_evacuate_option + ",route:" + Mall_floor_mapout.path_evacuate_route);
        // refresh the coordinates of the destinations
        for (int m = 0; m < Map_view.Draw_shop_name.size(); m++) {
            // Draw_x and Draw_y are put back to their stored originals for every drawn item, so
            // position changes left by an earlier run do not carry into this one. This assumes
            // Draw_orgx and Draw_orgy are at least as long as Draw_shop_name.
            Map_view.Draw_x.set(m, Map_view.Draw_orgx.get(m));
            Map_view.Draw_y.set(m, Map_view.Draw_orgy.get(m));
        }

        // The path table must exist before any write_path_record or extract_path_records call made
        // during routing.
        MallScoutActivity.mDbHelper.create_path_table();

        Log.i(THIS_MODULE, "end of create_path_table. destination shop rowid:" + path_rowid);


        // Extract the destination floor
        Cursor SQL_item_list = MallScoutActivity.mDbHelper.get_shop_record(path_rowid);
        // Set to 0 first so a missing shop record leaves a known value. For a plain search, a 0
        // floor then differs from the origin floor rowid (unless some floor has rowid 0) and sends
        // routing down the multi-floor branch.
        path_destination_floor = 0;
        if (SQL_item_list != null) {
            path_destination_floor = SQL_item_list.getInt(
                    SQL_item_list.getColumnIndexOrThrow("mallg_parent_id"));
            Log.i(THIS_MODULE, "=======================================================");
            Log.i(THIS_MODULE, "destination rowid:" + path_rowid + ",name:" +
                    SQL_item_list.getString(
                            SQL_item_list.getColumnIndexOrThrow("mallg_shop_name")));
            SQL_item_list.close();
        }

        // Retrieve Floor position and coordinates of the current scrolled point
        Mall_sections_list.Floor_curentry = Mall_sections_list.Point_of_view_floor;
        // The origin is the floor the user is looking at: Floor_curentry becomes
        // Point_of_view_floor, that floor's stored view point becomes the start, and
        // FLOOR_SECTION_NUMBER names the floor to load.
        Map_view.point_of_view_x = Mall_sections_list.Floor_point_of_view_x.get(Mall_sections_list.Floor_curentry);
        Map_view.point_of_view_y = Mall_sections_list.Floor_point_of_view_y.get(Mall_sections_list.Floor_curentry);
        Mall_sections_list.FLOOR_SECTION_NUMBER = Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry);
        Log.i(THIS_MODULE, "origin address:" + Map_view.point_of_view_x + ",Y:"
                + Map_view.point_of_view_y + ",floor rowid:"
                + Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry) +
                ",floor name:" + Mall_sections_list.Floor_names.get(Mall_sections_list.Floor_curentry));

        // Kept as a rowid so it can be paired with path_destination_floor in
        // path_final_list_floor_rowid further down.
        path_origin_floor=Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry);

        // initialise all the lists
        path_floor_connector_name.clear();
        // Only the connector lists are cleared here; get_path_by_car clears the exit lists itself
        // before filling them.
        path_final_list_escalators.clear();
        path_final_list_floor_rowid.clear();


        // The first leg starts at the view point and heads for the destination rowid;
        // get_path_to_floor may replace the target with a connector on the origin floor.
        path_intermediate_x = Map_view.point_of_view_x;
        path_intermediate_y = Map_view.point_of_view_y;
        path_intermediate_rowid = path_rowid;

        // Path ids start at 1 for each route, and every leg and walk attempt takes the next id, so
        // legs never share records.
        path_pathid = 1;
        path_total_distance = 0;


        // car, evacuation and category searches are handled by get_path_by_car
        if ((!path_car_option) && (!path_evacuate_option) && (path_search_category <= 0)){
            // multi-floor path: check if destination floor is the same
            if (Mall_sections_list.FLOOR_SECTION_NUMBER != path_destination_floor) {
                // When it finds an arrival connector, get_path_to_floor draws the
                // destination-floor leg itself, then returns the rowid of the connector to walk to
                // on the origin floor, which becomes this leg's target. It moves
                // path_intermediate_x and path_intermediate_y to the destination-floor start, so
                // the origin view point is restored afterwards, and the path id is raised so the
                // origin leg gets its own id.
                path_intermediate_rowid = get_path_to_floor(path_destination_floor);
                path_intermediate_x = Map_view.point_of_view_x;
                path_intermediate_y = Map_view.point_of_view_y;
                path_pathid++;
            }

            Log.i(THIS_MODULE, "starting point: x:" + path_intermediate_x + ",Y:" + path_intermediate_y + ",path_intermediate_rowid:" + path_intermediate_rowid);

            // Routes the origin-floor leg, or the only leg when both points share a floor, and
            // stores its path id and distance in the Floor_pathid and Floor_path_distance entries
            // for Floor_curentry.
            calculate_path2(path_intermediate_x, path_intermediate_y); // calculates the path and total distance for the same-floor sections

            // if going to another floor, remember the required escalator
            if ((!path_dest_floor_escalator.equals(" ")) && (path_final_list_escalators.size() == 0)) {
                // When one connector joins the two floors directly, calculate_intermediate_floors
                // did not fill the final lists, so a two-entry list is built: the connector name
                // twice, with the destination floor rowid first and the origin floor rowid second.
                // For example, connector "E2" gives names [E2, E2] and floors [destination,
                // origin].
                path_final_list_escalators.add(path_dest_floor_escalator);
                path_final_list_escalators.add(path_dest_floor_escalator); //to save the destination point
                path_final_list_floor_rowid.add(path_destination_floor);
                path_final_list_floor_rowid.add(path_origin_floor);
            }
        }
        else {
            // Exit, evacuation and category searches only rank candidates into the path_car_exit
            // lists; get_path_by_car writes no path records itself.
            get_path_by_car(path_destination_floor); // must include destination floor
        }

        Log.i(THIS_MODULE, "existing total distance:" + path_total_distance);

        // calculate the total distance from the multiple floor distances
        path_total_distance=0;
        // The returned total is the sum of every floor's stored Floor_path_distance, replacing the
        // single-leg value logged above; this is how the origin, intermediate and destination legs
        // add up to one figure.
        for (int floor_entry=0;floor_entry < Mall_sections_list.Floor_names.size();floor_entry++) {
            path_total_distance = path_total_distance + Mall_sections_list.Floor_path_distance.get(floor_entry);
        }

        // Elapsed time is appended only when no message of two or more characters was set during
        // routing, so error texts such as check_escalator_settings are kept. For example,
        // converted times of 100 and 103 give the suffix "3".
        if (Map_view.user_message.length() < 2) {
            String end_datetime = get_time();
            long start_time = MallScoutActivity.convert_to_seconds(start_datetime);
            long end_time = MallScoutActivity.convert_to_seconds(end_datetime);
            end_time = end_time - start_time;
            Formatter display_M=new Formatter();
            display_M.format("%d", end_time);
            String bb=display_M.toString();
            display_M.close();
            Map_view.user_message = MallScoutActivity.search_time.concat(bb); // added time
        }

        return path_total_distance;
    }



    /*!
        Closest car parkings / exits / lifts / stairs
        Stores the list of items, while storing in sequential order of DISTANCE (the nearest ones first)/

        @param   dest_floor_rowid         is the destination floor.  The origin floor is already saved in the Mall_sections_list list
     */
    private static void get_path_by_car(int dest_floor_rowid) { // must include destination floor
        // Ranks candidate items: those on the destination floor by straight distance from the
        // destination, those on other floors by the distance to a linking connector plus that
        // connector's distance from the destination on the destination floor. Results go into the
        // path_car_exit lists, sorted nearest first.
        Log.i(THIS_MODULE,"get_path_by_car. floor:" + dest_floor_rowid);
        int vertical, horizontal;
        int m, n, p, q, gg, vv, walls_conv;

        // set to which map to record the final destination distance
        path_car_exit_rowid.clear();
        path_car_exit_distance.clear();
        path_car_exit_floorid.clear();
        // If no floor has this rowid, Floor_curentry keeps its previous value while
        // FLOOR_SECTION_NUMBER still names dest_floor_rowid, so the name and the loaded data can
        // disagree.
        for (m=0;m < Mall_sections_list.Floor_names.size();m++) {
            if (Mall_sections_list.Floor_rowid.get(m).equals(dest_floor_rowid)) Mall_sections_list.Floor_curentry = m; // set entry
        }
        path_destination_floor_name=Mall_sections_list.Floor_names.get(Mall_sections_list.Floor_curentry);
        Mall_sections_list.FLOOR_SECTION_NUMBER = dest_floor_rowid;

        // From here until the next floor switch, Draw_* indexes refer to the destination floor's
        // items.
        extract_floor();
        work_out_positions();

        // copy the current floor coordinates of each escalator
        for (m=0;m < Map_view.Escalator_list_names.size();m++) {
            // Escalator_list_X and Escalator_list_Y are overwritten with this floor's drawn
            // positions for every connector drawn here; connectors not drawn on this floor keep
            // older coordinates.
            for (n=0;n < Map_view.Draw_shop_name.size();n++) {
                if (Map_view.Escalator_list_rowid.get(m).equals(Map_view.Draw_shop_rowid.get(n))) {
                    Map_view.Escalator_list_X.set(m,Map_view.Draw_x.get(n));
                    Map_view.Escalator_list_Y.set(m,Map_view.Draw_y.get(n));
                }
            }
        }

        // get the destination coordinates
        path_destination_shop_name=" ";
        // indexOf compares boxed Integers with equals, so the int rowid matches by value. When it
        // is not found, the destination coordinates keep their previous values and the name stays
        // " ".
        horizontal = Map_view.Draw_shop_rowid.indexOf(path_rowid);
        if (horizontal >= 0) {
            path_destination_x = Map_view.Draw_x.get(horizontal);
            path_destination_y = Map_view.Draw_y.get(horizontal);
            path_destination_shop_name = Map_view.Draw_shop_name.get(horizontal);
        }

        // Only qualifying items on the destination floor will be recorded
        for (m = 0; m < Map_view.Draw_shop_name.size(); m++) {
            // Every qualifying destination-floor item is saved with its straight distance from the
            // destination and the destination floor rowid; a repeated rowid keeps the smaller
            // positive distance.
            boolean qualify = does_shop_qualify(m);
            if (qualify) {
                vertical=Map_view.calculate_distance(path_destination_x, path_destination_y,
                        Map_view.Draw_x.get(m), Map_view.Draw_y.get(m));
                save_closest_distance(vertical,Map_view.Draw_shop_rowid.get(m),dest_floor_rowid);
            }
        }

        // collect the floor connectors and their distance to the destination
        path_floor_connector_name.clear();
        // Builds the connector list used to reach other floors. Icon codes 24, 12, 8 and 9 always
        // count. Codes 33, 4, 3 and 2 need "E" in ESCALATOR_CHOICE and 6 needs "S", unless
        // evacuating or searching a category. Code 5 needs "L" and is refused during any
        // evacuation.
        path_floor_connector_distance.clear();
        for (m = 0; m < Map_view.Draw_shop_name.size(); m++) {
            walls_conv = Map_view.get_category_icon(Map_view.Draw_shop_category.get(m));
            boolean conn=false;

            if (((MallScoutActivity.ESCALATOR_CHOICE.indexOf("E") >= 0) || (path_evacuate_option) || (path_search_category>0)) &&
                    ((walls_conv == 33) || (walls_conv == 4) ||
                            (walls_conv == 3) || (walls_conv == 2)))
                conn=true;
            if (((MallScoutActivity.ESCALATOR_CHOICE.indexOf("S") >= 0)|| (path_evacuate_option) || (path_search_category>0)) &&
                    (walls_conv == 6))
                conn=true;

            if ((!path_evacuate_option) && (!Mall_floor_mapout.path_evacuate_route) && (MallScoutActivity.ESCALATOR_CHOICE.indexOf("L") >= 0) &&
                    (walls_conv == 5))
                conn=true; // not used for evacuation route
            if ((walls_conv == 24) || (walls_conv == 12) || (walls_conv == 8) ||
                    (walls_conv == 9)) {
                conn=true;
            }
            if (conn) {
                path_floor_connector_name.add(Map_view.Draw_shop_name.get(m));
                path_floor_connector_distance.add(Map_view.calculate_distance(path_destination_x, path_destination_y,
                        Map_view.Draw_x.get(m), Map_view.Draw_y.get(m)));
            }
        }
        // end of connectors

        // check each of the other floors to see the nearest exit / car park reachable through the connectors
        for (gg=0; gg < Mall_sections_list.Floor_names.size();gg++) {
            // Each other floor is loaded in turn, so Draw_* indexes in this block refer to that
            // floor, while the connector distances were measured earlier on the destination floor.
            if (!Mall_sections_list.Floor_rowid.get(gg).equals(dest_floor_rowid)) {
                Mall_sections_list.Floor_curentry = gg; // set the entry
                Mall_sections_list.FLOOR_SECTION_NUMBER = Mall_sections_list.Floor_rowid.get(gg);
                path_destination_floor_name = Mall_sections_list.Floor_names.get(gg);

                extract_floor();
                work_out_positions();

                // A floor contributes candidates only if at least one item on it has icon 7 or 22,
                // or, when evacuating, icon 12, 11 or 8.
                boolean a_exit=false;
                for (vv = 0; vv < Map_view.Draw_shop_name.size(); vv++) {
                    walls_conv = Map_view.get_category_icon(Map_view.Draw_shop_category.get(vv));
                    if ((walls_conv == 7) || (walls_conv == 22)) {
                        a_exit=true;
                    }
                    if ((path_evacuate_option) &&  ((walls_conv == 12) || (walls_conv == 11) ||
                            (walls_conv == 8))) {
                        a_exit = true;
                    }
                }
                if (a_exit) {
                    // Connectors are matched across floors by name only. Example: connector "S1"
                    // lies 40 from the destination and, on this floor, 60 from a qualifying item,
                    // so the item is saved with 100; further destination-floor entries with the
                    // same name add their own distances as well.
                    for (p=0;p < path_floor_connector_name.size();p++) {

                        for (q=0;q < Map_view.Draw_shop_name.size();q++) {
                            if (path_floor_connector_name.get(p).equals(Map_view.Draw_shop_name.get(q))) { // if there's a connection by name
                                for (n=0; n < Map_view.Draw_shop_name.size(); n++) {
                                    boolean qualify = does_shop_qualify(n);
                                    if (qualify) {
                                        vertical = Map_view.calculate_distance(Map_view.Draw_x.get(q),
                                                Map_view.Draw_y.get(q),
                                                Map_view.Draw_x.get(n), Map_view.Draw_y.get(n));
                                        vertical = vertical + path_floor_connector_distance.get(p); // add escalator/lift/stair distance to total
                                        for (m = 0; m < path_floor_connector_name.size(); m++) {
                                            if (path_floor_connector_name.get(m).equals(Map_view.Draw_shop_name.get(q))) {
                                                if (m != p) vertical = vertical + path_floor_connector_distance.get(m);
                                            }
                                        }
                                        save_closest_distance(vertical, Map_view.Draw_shop_rowid.get(n),Mall_sections_list.FLOOR_SECTION_NUMBER);
                                    }
                                }
                            }
                        }
                    }
                } // end of car exit

                // Category matches on other floors are saved with distance 0.
                // save_closest_distance never replaces a stored value with 0, and in the sort
                // below 0 entries come ahead of measured ones.
                if (path_search_category > 0) { // for category search
                    for (vertical=0; vertical < Map_view.Draw_shop_name.size(); vertical++) {
                        boolean qualify = does_shop_qualify(vertical);
                        if (qualify) {
                            save_closest_distance(0,Map_view.Draw_shop_rowid.get(vertical),Mall_sections_list.FLOOR_SECTION_NUMBER);
                        }
                    }
                }
                // end of category search

            } // end of rowid check
        } // end of floor sections check


        // sort the CAR_PARK / EXIT list by asc order of distance; entries with rowid 0 are moved back
        for (m = 0; m < path_car_exit_distance.size(); m++) {
            for (n = m+1; n < path_car_exit_distance.size(); n++) {
                vv = path_car_exit_distance.get(m);
                gg = path_car_exit_distance.get(n);
                // Each pass compares entry m with every later entry and swaps all three parallel
                // lists together, so position m ends with the smallest remaining distance.
                // Example: [50, 20, 30] becomes [20, 50, 30] and then [20, 30, 50]. An entry whose
                // rowid is 0 is swapped with each later one, which moves it back.
                if ((vv > gg) || (path_car_exit_rowid.get(m).equals(0)) ) {
                    vertical = path_car_exit_distance.get(m);
                    horizontal = path_car_exit_rowid.get(m);
                    walls_conv = path_car_exit_floorid.get(m);
                    path_car_exit_distance.set(m, path_car_exit_distance.get(n));
                    path_car_exit_rowid.set(m, path_car_exit_rowid.get(n));
                    path_car_exit_floorid.set(m, path_car_exit_floorid.get(n));
                    path_car_exit_distance.set(n, vertical);
                    path_car_exit_rowid.set(n, horizontal);
                    path_car_exit_floorid.set(n, walls_conv);
                }
            }
        }


    } // end of get_path_by_car

    /**
     * Tests the drawn item at index item on the currently loaded floor by its category icon code.
     * The three tests below are independent, so any one passing qualifies the item.
     */
    private static boolean does_shop_qualify(int item) {
        boolean qualify = false;
        int walls_conv = Map_view.get_category_icon(Map_view.Draw_shop_category.get(item));
        if ((path_evacuate_option) &&
                ((walls_conv == 8) || (walls_conv == 9) ||
                        (walls_conv == 11) || (walls_conv == 36) ||
                        (walls_conv == 38) || (walls_conv == 12))) {
            qualify = true;
        }
        if ((path_search_category < 0) &&
                ((walls_conv == 7) || (walls_conv == 22))) {
            qualify = true;
        }
        if (path_search_category > 0) {
            // compare case-search category
            if (path_search_category == Map_view.Draw_shop_category.get(item)) qualify = true;
            // The search category's own icon also qualifies items with that icon, and some search
            // icons accept extra ones; for example a search icon of 19 also accepts icon 23, and 1
            // accepts 28 and 29. A category with no icon (gg of 0 or less) only matches by exact
            // category rowid.
            int gg = Map_view.get_category_icon(path_search_category);
            if (gg > 0) {
                if (gg == walls_conv) qualify = true; // same category
                if ((gg == 19) &&
                        ((walls_conv == 19) || (walls_conv == 23))) {
                    qualify = true;
                }
                if ((gg == 1) &&
                        ((walls_conv == 28) || (walls_conv == 29))) {
                    qualify = true;
                }
                if ((gg == 28)&&
                        ((walls_conv == 28) || (walls_conv == 31))){
                    qualify = true;
                }
                if ((gg == 29) &&
                        ((walls_conv == 28) || (walls_conv == 29))) {
                    qualify = true;
                }
                if ((gg == 30) &&
                        ((walls_conv == 28) || (walls_conv == 29))) {
                    qualify = true;
                }
                if ((gg == 32)&&
                        ((walls_conv == 28) || (walls_conv == 29) ||
                                (walls_conv == 32))) {
                    qualify = true;
                }

            }
        }
        return qualify;
    }

    public static int path_rowid = 0;             // rowid for shop, floor, escalator, etc
    /**
     * Running distance of the current walk. calculate_path3 resets it to 0, and final_twist and
     * find_shortcut recount it from the stored records after trimming.
     */
    public static int path_total_distance = 0;
    /**
     * calculate_path2 skips the reverse walk when this is set, because cross_circle_path has
     * already built the whole leg.
     */
    public static boolean path_circle_done = false;  // true when already gone around centre perimeter
    /**
     * Parallel to path_final_list_escalators: the floor rowid on which each listed connector is
     * used.
     */
    public static ArrayList<Integer> path_final_list_floor_rowid = new ArrayList<Integer>();
    /**
     * Target point of the current leg in divided map units, that is, the stored value divided by
     * default_scale.
     */
    private static int path_destination_x = 0;
    private static int path_destination_y = 0;
    /**
     * Reset to 999999 in clear_view_sub and lowered by is_line_crossed to the nearest point of the
     * first wall crossed, so the one-crossing tests compare it with sense_distance or 300.
     */
    private static int path_distance_w2d = 0;       // travel distance from wall to destination
    private static int path_offset_x = 0;          // x axes. offset from wall to destination
    private static int path_offset_y = 0;          // Y axes
    /**
     * Start of the current leg. calculate_path3 puts path_intermediate_x and path_intermediate_y
     * back to these before returning, so a second run in the other direction starts from the same
     * point.
     */
    private static int path_save_intermediate_x;
    private static int path_save_intermediate_y;

    // check distances in directions
    private static int path_1st_distance = 0;
    /**
     * Distance from the nearest crossed wall to the target within which one blocking line still
     * counts as in view; calculate_path sets it to 500 on each call.
     */
    private static int sense_distance = 500;

    /**
     * Plans the crossing from the origin floor to path_dest_floor_rowid. It reads the destination
     * and the connector positions on its floor, scores each direct connector pair from
     * ESCALATOR_CHOICE by origin-to-connector plus connector-to-destination distance, falls back
     * to calculate_intermediate_floors when no pair exists, then draws the destination-floor leg.
     * It returns the rowid of the origin-floor connector to walk to.
     */
    private static int get_path_to_floor( int path_dest_floor_rowid ) {

        Log.i("Mall_gather", "get_path_to_floor. destination on floor:" + path_dest_floor_rowid +
                ",current floor:" + Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry));

        // The origin floor entry is kept so the floor can be restored after each visit to the
        // destination floor.
        int return_current_floor_entry = Mall_sections_list.Floor_curentry;
        int destination_floor_entry = -1;

        int s = 0;
        // If no floor has the rowid, destination_floor_entry stays -1, Floor_curentry is
        // unchanged, and the intermediate-floor search below is skipped.
        while (s < Mall_sections_list.Floor_names.size()) {
            if (Mall_sections_list.Floor_rowid.get(s).equals(path_dest_floor_rowid ) ) {
                Mall_sections_list.Floor_curentry = s;
                destination_floor_entry = s;
            }
            Log.i("Mall_gather", "floor index:" + s + ",rowid:" +
                    Mall_sections_list.Floor_rowid.get(s) + ",name:" +
                    Mall_sections_list.Floor_building_names.get(s) + "." +
                    Mall_sections_list.Floor_names.get(s));
            s++;
        }

        Mall_sections_list.FLOOR_SECTION_NUMBER = path_dest_floor_rowid;
        extract_floor();
        work_out_positions();

        s = 0;
        // While the destination floor is loaded, each connector's list position is set to its
        // drawn position there; the path2_length lookup below relies on these coordinates after
        // the origin floor is reloaded.
        while (s < Map_view.Escalator_list_names.size()) {
            int v = 0;
            while (v < Map_view.Draw_shop_name.size()) {
                if( Map_view.Escalator_list_rowid.get(s).equals( Map_view.Draw_shop_rowid.get(v) ) ) {
                    Map_view.Escalator_list_X.set(s, Map_view.Draw_x.get(v));
                    Map_view.Escalator_list_Y.set(s, Map_view.Draw_y.get(v));
                }
                v++;
            }
            s++;
        }

        // find shop by rowid
        int result = Map_view.Draw_shop_rowid.indexOf(path_rowid);
        if (result >= 0) {
            path_destination_x = Map_view.Draw_x.get(result);
            path_destination_y = Map_view.Draw_y.get(result);
            Log.i("Mall_gather", "destination rowid:" + path_rowid +
                    ",X:" + path_destination_x +
                    ",Y:" + path_destination_y +
                    ",name:" + Map_view.Draw_shop_name.get(result));
        }

        // Back to the origin floor, so Draw_* now hold origin-floor items for the path1_length
        // lookups.
        Mall_sections_list.Floor_curentry = return_current_floor_entry;
        Mall_sections_list.FLOOR_SECTION_NUMBER = Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry);
        extract_floor();
        work_out_positions();

        // 999999 acts as "no candidate yet"; any real pair total replaces it.
        int select_escalator = 0;
        int s_destination_escalator = 0;
        int shortest_path_length = 999999;
        s = 0;
        // Each letter of ESCALATOR_CHOICE is a connector type to try and a space is skipped.
        // path_dest_escalator is cleared per letter so find_escalator starts again from the first
        // destination-floor entry.
        while (s < MallScoutActivity.ESCALATOR_CHOICE.length()) {
            String esc_char = MallScoutActivity.ESCALATOR_CHOICE.substring(s, s + 1);
            boolean no_more_escalators = false;
            path_dest_escalator = 0;
            while (!no_more_escalators && !esc_char.equals(" ")) {
                // Each call returns the next origin-floor connector paired with a later
                // destination-floor entry, or 0 when none remain, which ends this letter.
                int a = find_escalator(esc_char, path_dest_floor_rowid);
                if (a > 0) {
                    // calc path length from source to escalator
                    int path1_length = 0;
                    // path1_length is the distance from the origin point to the connector's drawn
                    // position on the origin floor; it stays 0 if that rowid is not drawn here.
                    int k = 0;
                    while (k < Map_view.Draw_shop_name.size()) {
                        if (Map_view.Draw_shop_rowid.get(k).equals(a)) {
                            path1_length = Map_view.calculate_distance(path_intermediate_x, path_intermediate_y,
                                    Map_view.Draw_x.get(k), Map_view.Draw_y.get(k));
                        }
                        k++;
                    }

                    // calc path length from escalator to destination
                    int k1_destination_escalator_x = 0;
                    int k1_destination_escalator_y = 0;
                    k = 0;
                    // path2_length is the distance from the destination to the paired
                    // destination-floor connector, using coordinates copied while that floor was
                    // loaded. Example: 120 plus 80 gives 200, which replaces 999999 and is kept
                    // unless a later pair totals less.
                    while (k < Map_view.Escalator_list_names.size()) {
                        if (Map_view.Escalator_list_rowid.get(k).equals(path_dest_escalator)) {
                            k1_destination_escalator_x = Map_view.Escalator_list_X.get(k);
                            k1_destination_escalator_y = Map_view.Escalator_list_Y.get(k);
                        }
                        k++;
                    }
                    int path2_length = Map_view.calculate_distance(path_destination_x, path_destination_y,
                            k1_destination_escalator_x, k1_destination_escalator_y);
                    if (path1_length + path2_length < shortest_path_length) {
                        shortest_path_length = path1_length + path2_length;
                        select_escalator = a;
                        s_destination_escalator = path_dest_escalator;
                    }

                } else {
                    no_more_escalators = true;
                }
            }

            s++;
        }

        Log.i("Mall_gather", "nearest_dest_escalator:" + s_destination_escalator +",dest_floor_entry:" +  destination_floor_entry);
        int source_inter_escalator = 0;
        // No direct pair: search routes through other floors. If that produced a list, the arrival
        // connector is its last entry, matched by both name and floor rowid.
        if(s_destination_escalator == 0 && destination_floor_entry >= 0) {
            source_inter_escalator = calculate_intermediate_floors( return_current_floor_entry, destination_floor_entry );
            Log.i("Mall_gather", "after calc inter. path intermediate rowid:" + path_intermediate_rowid +
                    ",source escalator:" + source_inter_escalator);
            if (path_final_list_escalators.size() > 1) {
                int q = 0;
                while (q < Map_view.Escalator_list_names.size()) {
                    if (Map_view.Escalator_list_names.get(q).equals(path_final_list_escalators.get(path_final_list_escalators.size() - 1)) &&
                            Map_view.Escalator_list_sectionid.get(q).equals(path_final_list_floor_rowid.get(path_final_list_escalators.size() - 1))) {
                        s_destination_escalator = Map_view.Escalator_list_rowid.get(q);
                    }
                    q++;
                }
            }
        }

        // With an arrival connector known, the destination floor is loaded and the
        // destination-floor leg is drawn from that connector to the destination shop.
        if (s_destination_escalator > 0) {
            // change to floor of the destination escalator
            int result_floor_index = Mall_sections_list.Floor_rowid.indexOf(path_dest_floor_rowid);
            if (result_floor_index >= 0) {
                Mall_sections_list.Floor_curentry = result_floor_index;
            }
            Mall_sections_list.FLOOR_SECTION_NUMBER = path_dest_floor_rowid;
            extract_floor();
            work_out_positions();

            // set path start point to destination escalator, plus set floor escalator name
            int q = 0;
            // Sets the leg's start to the arrival connector's stored position and records its
            // name, which calculate_path later places in the final connector lists.
            while (q < Map_view.Escalator_list_names.size()) {
                int v = 0;
                while (v < Map_view.Draw_shop_name.size()) {
                    if( Map_view.Escalator_list_rowid.get(q).equals ( s_destination_escalator ) ) {
                        path_intermediate_x = Map_view.Escalator_list_X.get(q);
                        path_intermediate_y = Map_view.Escalator_list_Y.get(q);
                        path_dest_floor_escalator = Map_view.Escalator_list_names.get(q);
                    }
                    v++;
                }
                q++;
            }

            // A start outside every corridor is first moved onto the nearest walk wall with a "J"
            // record.
            if (!Map_view.point_inside_corridor(path_intermediate_x, path_intermediate_y)) {
                jump_inside_corridor();
            }

            // The leg targets the destination shop and takes a fresh path id, so its records stay
            // apart from the origin-floor leg.
            path_intermediate_rowid = path_rowid;
            path_pathid += 1;
            calculate_path2( path_intermediate_x, path_intermediate_y );

        }
        // Only the floor indexes are restored here; Map_view data is reloaded by extract_floor at
        // the start of the next calculate_path2.
        Mall_sections_list.Floor_curentry = return_current_floor_entry;
        Mall_sections_list.FLOOR_SECTION_NUMBER = Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry);
        path_dest_escalator = s_destination_escalator;
        // A connector chosen by the intermediate-floor search overrides the direct-pair choice as
        // the origin-floor target.
        if (source_inter_escalator > 0){
            select_escalator = source_inter_escalator;
        }
        return select_escalator;

    }  // end get_path_to_floor(

    /**
     * Builds one floor leg from (org_intermediate_x, org_intermediate_y) to the item
     * path_intermediate_rowid on the floor at Floor_curentry. It runs a forward walk, retrying
     * from an opposite wall if that loops, or else a reverse walk, keeps one of the two path ids,
     * trims it unless TESTING_MODE starts with "S", and stores the id and distance for that floor.
     * Callers set path_intermediate_x and path_intermediate_y to the same start point first.
     */
    private static void calculate_path2( int org_intermediate_x, int org_intermediate_y) {

        Log.i("Mall_gather", "at calculate_path2. path_intermediate_x:" + path_intermediate_x +
                ",Y:" + path_intermediate_y +
                ",path intermediate rowid:" + path_intermediate_rowid);

        // These saved values are what calculate_path3 restores after each run and what the
        // trimming steps start from.
        path_save_intermediate_x = org_intermediate_x;
        path_save_intermediate_y = org_intermediate_y;
        Log.i("Mall_gather","calculate_path2 path intermediate x:" + path_intermediate_x + ",Y:"+path_intermediate_y);
        extract_floor();
        // Only a leg starting at the user's view point is checked for being inside a corridor;
        // legs starting at connectors are handled by their callers.
        if (Map_view.point_of_view_x == org_intermediate_x && Map_view.point_of_view_y == org_intermediate_y) {
            boolean on_a_corridor = Map_view.point_inside_corridor(path_intermediate_x, path_intermediate_y);
            if (!on_a_corridor) {
                jump_inside_corridor();
            }
        }
        // Zeroed first so a target rowid missing from this floor leaves the target at (0, 0)
        // rather than at a previous leg's point.
        path_destination_x = 0;
        path_destination_y = 0;
        int result = Map_view.Draw_shop_rowid.indexOf(path_intermediate_rowid );
        Log.i("Mall_gather", "looking for intermediate rowid:" + path_intermediate_rowid + ",result:" + result);
        if (result >= 0) {
            path_destination_x = Map_view.Draw_x.get(result);
            path_destination_y = Map_view.Draw_y.get(result);
            Log.i("Mall_gather", "destination address:" + path_destination_x +
                    ",Y:" + path_destination_y +
                    ",shop:" + Map_view.Draw_shop_name.get(result));
        }

        // -1 makes calculate_path3 look up the wall nearest the start afresh instead of reusing
        // one from an earlier leg.
        path_nearest_wall = -1;
        Log.i("Mall_gather","AA. destination address:" + path_destination_x + ",Y:" + path_destination_y);
        // path direction forward
        int path_ret_code = calculate_path3("F");

        // calculate_path3 return codes: 0 success, 4 back at the starting wall, 8 distance over
        // 899999, 12 reverse walk over twice the forward one, 16 no wall found.
        Log.i("Mall_gather", "path id:" + path_pathid + ",A.direction=F"+ ",retcode:" + path_ret_code + ",distance:" + path_total_distance);
        // The forward run's id and distance are kept; the next run writes under a new id, so both
        // sets of records stay in the table until one id is chosen.
        int s_pathid = path_pathid;
        path_1st_distance = path_total_distance;
        Log.w("Mall_gather", "saved path 1st distance:" + path_1st_distance);

        path_pathid += 1;

        // may have double circled perimeter. going around in circles and crossing back from start point
        // try other wall on opposite wall to start point
        if (path_ret_code == 4) {
            path_intermediate_x = org_intermediate_x;
            path_intermediate_y = org_intermediate_y;
            Log.i("Mall_gather", "calculate_path2. gone around in circles. try opposite wall");
            if (path_nearest_wall >=0) {
                boolean success = find_opposite_wall();
                if (success) {
                    Log.i("Mall_gather", "opposite wall is index:" + path_nearest_wall);
                    Log.i("Mall_gather","A1. destination address:" + path_destination_x + ",Y:" + path_destination_y);
                    path_ret_code = calculate_path3("F");
                    Log.i("Mall_gather", "after opposite wall. path intermediate x:" + path_intermediate_x + ",Y:" + path_intermediate_y);
                    path_save_intermediate_x = path_intermediate_x;
                    path_save_intermediate_y = path_intermediate_y;
                    Log.i("Mall_gather", "path id:" + path_pathid + ",B.direction:F" + ",retcode:" + path_ret_code + ",distance:" + path_total_distance);
                    s_pathid = path_pathid;
                    path_1st_distance = path_total_distance;
                    if (path_ret_code != 4) {
                        path_pathid += 1;
                        // path direction reverse
                        path_ret_code = calculate_path3("R");
                        Log.i("Mall_gather", "path id:" + path_pathid + ",C.direction=R"+ ",retcode:" + path_ret_code + ",distance:" + path_total_distance);
                    }
                }
            }
        } else {
            // A reverse walk is tried only when the forward run did not finish through
            // cross_circle_path. A reverse run ending with any nonzero code is given 999999 so the
            // forward run is kept.
            if (!path_circle_done) {
                Log.i("Mall_gather", "+++A 1st path distance:" + path_1st_distance + ",1st pathid:" + s_pathid + ",START 2ND");
                // let's try an alternative for shortest travel
                path_pathid += 1;
                Log.i("Mall_gather","A3. destination address:" + path_destination_x + ",Y:" + path_destination_y);
                path_ret_code = calculate_path3("R");
                if (path_ret_code != 0) {
                    // only calculate one trip. so set distance high
                    path_total_distance = 999999;
                }
                Log.i("Mall_gather", "path id:" + path_pathid + ",D.direction:R"+ ",retcode:" + path_ret_code + ",distance:" + path_total_distance);
            }
        }

        Log.i("Mall_gather", "+++B 1st path distance:" + path_1st_distance + ",1st pathid:" + s_pathid + ",second distance:" + path_total_distance + ",pathid:" + path_pathid);
        // Normally the shorter run wins and ties go to the forward run; with "S" as the third
        // TESTING_MODE character the longer run wins. Example: forward 300 and reverse 250 keep
        // the reverse id normally and the forward id in that mode.
        int use_path = path_pathid;  // standard algorithm for shortest route

        // check for testing mode
        if (MallScoutActivity.TESTING_MODE.length() > 2 && MallScoutActivity.TESTING_MODE.substring(2,3).equals("S")) {
            if ( path_1st_distance >= path_total_distance) {
                path_total_distance = path_1st_distance;
                use_path = s_pathid;
            }
        } else {
            if ( path_1st_distance <= path_total_distance) {
                path_total_distance = path_1st_distance;
                use_path = s_pathid;
            }
        }
        // The trimming passes start from the leg's start point, not from wherever the last walk
        // ended.
        path_intermediate_x = path_save_intermediate_x;
        path_intermediate_y = path_save_intermediate_y;
        Log.i("Mall_gather", "before find_shortcut. path intermediate x:" + path_intermediate_x +
                ",Y:" + path_intermediate_y+",path distance:"+path_total_distance);

        // shorten the path unless in testing mode
        if (MallScoutActivity.TESTING_MODE.length() > 0 && MallScoutActivity.TESTING_MODE.substring(0,1).equals("S")) {
            // testing mode: keep path as calculated
        } else {
            // find_shortcut replaces runs of records with straight visible lines, then final_twist
            // cuts straight to the target from the first visible record end and recounts
            // path_total_distance from the table.
            find_shortcut(use_path);
            final_twist(use_path);
        }

        // Stored at Floor_curentry, so the caller's floor index decides which floor this leg
        // counts for in calculate_path's total.
        Mall_sections_list.Floor_pathid.set(Mall_sections_list.Floor_curentry, use_path);
        Mall_sections_list.Floor_path_distance.set(Mall_sections_list.Floor_curentry, path_total_distance);
        Log.i("Mall_gather", "stored final pathid:" + use_path + ",floor:" +
                Mall_sections_list.Floor_names.get(Mall_sections_list.Floor_curentry) +
                ",floor distance:" + path_total_distance);
    }  // end calculate_path2


    /**
     * Walks from path_intermediate_x and path_intermediate_y toward path_destination_x and
     * path_destination_y, writing path records, until the target is in sight, reached along
     * connected walls, or a stop rule fires. org_orientation "F" or "R" sets the walking
     * direction; the return value is one of the codes listed in calculate_path2.
     */
    private static int calculate_path3( String org_orientation ) {
        // find shortest path between two points

        // orientation sets the path course around the building. forward or reverse

        Log.i("Mall_gather", "at calculate_path3. orientation:" + org_orientation +
                ",path_intermediate X:" + path_intermediate_x +
                ",Y:" + path_intermediate_y +
                ",destinationX:" + path_destination_x +
                ",y:" + path_destination_y);
        // path_total_distance is this run's distance only; calculate_path2 keeps the forward run's
        // value in path_1st_distance.
        int path_ret_code = 0;
        path_total_distance = 0;
        // follow walls of building to get to destination
        boolean path_completed = false;
        // if path returned twice to start point. ensure record for path
        path_circle_done = false;
        // destination path method allows for destination to be found on path
        path_destination_found = false;
        path_wall_current_x = 0;
        path_wall_current_y = 0;
        boolean ignore = false;

        // The wall nearest the destination; reaching it is how the wall walk knows it is on the
        // target's side.
        path_nearest_destination_wall = find_nearest_wall(path_destination_x, path_destination_y, "W");

        // find location of final destination on nearest wall
        while (!path_completed) {
            boolean direct_line_of_sight = false;

            int cross = -1;
            int circle_result = 0;
            String this_orientation = org_orientation;

            if (ignore) {
                // same wall as destination. check line of sight
                if ( path_next_line_index == path_nearest_destination_wall ) {
                    cross = clear_view(path_intermediate_x,path_intermediate_y,
                            path_destination_x, path_destination_y,1,false);
                }
            } else {
                // The direct sight test runs only from the user's view point inside a corridor;
                // any other start sets 9, which forces the wall walk. Threshold 1 lets clear_view
                // count up to two crossings.
                if (MallScoutActivity.current_inside_corridor && path_intermediate_x == Map_view.point_of_view_x &&
                        path_intermediate_y == Map_view.point_of_view_y) {
                    cross = clear_view(path_intermediate_x, path_intermediate_y,
                            path_destination_x, path_destination_y, 1, false);
                } else {
                    cross = 9;
                }
            }

            if (cross == 0) {
                //path success. direct line of site from source to destination
                direct_line_of_sight = true;
            }
            // if found a line crossing. and the distance is less than 500
            // then assume can navigate around perimeter to this wall
            if (cross == 1 && path_distance_w2d <= sense_distance){
                direct_line_of_sight = true;
            }

            // check for directly reaching destination point

            if (direct_line_of_sight ) {
                // The end point is shifted 30 units toward the side of the crossed line that
                // clear_view_sub recorded, or stays on the target when nothing was crossed.
                path_wall_current_x = path_destination_x + path_offset_x;
                path_wall_current_y = path_destination_y + path_offset_y;
                write_path_record(path_intermediate_x, path_intermediate_y,
                        path_wall_current_x, path_wall_current_y," ");

                path_total_distance = path_total_distance + path_segment_distance;
                path_completed = true;
            }

            // no direct path
            if (!path_completed) {
                // A zero total marks the first iteration, when the walk still has to leave the
                // start; later iterations continue with add_a_wall along path_next_line_index.
                if (path_total_distance == 0) {
                    // first time look for nearest wall to origin (intermediate x,y)
                    if (path_nearest_wall == -1) {
                        // No walk wall on this floor ends the run with code 16.
                        path_nearest_wall = find_nearest_wall(path_intermediate_x, path_intermediate_y, "W");
                        if (path_nearest_wall == -1) {
                            path_ret_code = 16;
                            path_completed = true;
                        }
                    }
                    if (path_nearest_wall >= 0) {
                        if (!ignore) {
                            // test if destination point is inside perimeter
                            circle_result = test_circle(path_nearest_destination_wall, path_nearest_wall);

                            // test_circle returns 0 when following joined walls from the start
                            // wall never reaches the destination's wall.
                            if (circle_result == 0) {
                                // path found
                                path_completed = true;
                                path_next_line_index = path_nearest_wall;

                            }
                        }
                        ignore = false;
                        if (ignore) {
                            boolean clockwise = false;
                            if (circle_result != 1) {
                                this_orientation = "R";
                            } else {
                                clockwise = true;
                            }

                            // start path from nearest wall
                            if (clockwise) {
                                path_wall_current_x = Map_view.Walk_perimeter_startX.get(path_nearest_wall);
                                path_wall_current_y = Map_view.Walk_perimeter_startY.get(path_nearest_wall);
                            }

                            add_1st_wall(path_nearest_wall, this_orientation);

                            if (path_destination_found) {
                                path_completed = true;
                                write_path_record(path_intermediate_x, path_intermediate_y,
                                        path_destination_x, path_destination_y," ");
                                if (path_destination_found) {
                                    path_completed = true;
                                }
                            }
                        } else {
                            // assume destination is on another section of the walk perimeter.
                            // need to skip around the blocks of shop walls

                            if (Map_view.directions_request && !MallScoutActivity.current_inside_corridor) {
                                // jump to nearest wall and work out the line index
                                jump_inside_corridor();
                            }
                            // cross_circle_path builds the whole remaining route in one call and
                            // the loop ends here. It writes records but does not add to
                            // path_total_distance; the trimming steps later recount the total from
                            // the table. Setting path_circle_done stops calculate_path2 from
                            // running a reverse walk.
                            cross_circle_path();
                            path_completed = true;
                            path_destination_found = true;
                            path_circle_done = true;
                        }
                    }

                } else {
                    if (path_next_line_index >= 0) {
                        add_a_wall(path_next_line_index, this_orientation);
                        if (path_destination_found) {
                            path_completed = true;
                            write_path_record(path_intermediate_x, path_intermediate_y,
                                    path_destination_x, path_destination_y," ");
                            if (path_destination_found) {
                                path_completed = true;
                            }
                        }
                    }
                }

            }

            // Stop rules while the target is not reached: returning to the starting wall (code 4,
            // cleared to 0 if search_in_the_middle finds a record that sees the target), a total
            // over 899999 (code 8), or a reverse walk more than twice the forward distance (code
            // 12, with the total set to 999999 so the forward run wins).
            if (!path_destination_found) {
                if (path_nearest_wall == path_next_line_index) {
                    // gone around in circles back to start point
                    Log.w("Mall_gather", "gone in circles back to start point. nearest wall:" + path_nearest_wall);
                    path_ret_code = 4;
                    if ( search_in_the_middle() ) {
                        path_ret_code = 0;
                    } else {
                        Log.w("Mall_gather", "giving up here");
                    }
                    path_completed = true;
                }

                // super long perimeter walk. must be in wrong location
                if (path_total_distance > 899999) {
                    Log.w("Mall_gather", "stopping. more than 9K:" + path_total_distance);
                    path_completed = true;
                    path_ret_code = 8;
                }

                // double distance of alternative
                if (org_orientation.equals("R") ) {
                    if (path_1st_distance * 2 < path_total_distance) {
                        path_completed = true;
                        Log.w("Mall_gather", "stop. done twice alternate path. 1st path:" +path_1st_distance+ ",current:"+ path_total_distance);
                        path_total_distance = 999999;
                        path_ret_code = 12;
                    }
                }

            }  // end of (!path_destination_found) {

        }   // end of while() {

        Log.i("Mall_gather", "exit calculate_path3");
        path_intermediate_x = path_save_intermediate_x;
        path_intermediate_y = path_save_intermediate_y;
        return path_ret_code;
    }

    /**
     * Moves the current point onto the nearest walk wall: it samples the wall one unit at a time,
     * picks the sample closest to the point, writes a "J" jump record to it and marks the point as
     * inside a corridor.
     */
    private static void jump_inside_corridor() {
        // set path start point inside corridor
        int k = find_nearest_wall (path_intermediate_x, path_intermediate_y,"W");
        // No walk wall on the floor means no move and no record.
        if (k >= 0) {
            int wall_x = Map_view.Walk_perimeter_startX.get(k)/Map_view.default_scale;
            int wall_y = Map_view.Walk_perimeter_startY.get(k)/Map_view.default_scale;
            // Sample count: the wall's repeat count by default, or its horizontal or vertical
            // length in divided units. Example: a horizontal wall from x 200 to x 300 in divided
            // units is sampled 100 times.
            int wall_length = Map_view.Walk_perimeter_repeat.get(k);
            String wall_direction = "A";

            if (Map_view.is_line_horizontal(k, "W")) {
                wall_direction = "H";
                wall_length = (Map_view.Walk_perimeter_endX.get(k) - Map_view.Walk_perimeter_startX.get(k)) / Map_view.default_scale;
            }
            if (Map_view.is_line_vertical(k, "W")) {
                wall_direction = "V";
                wall_length = (Map_view.Walk_perimeter_endY.get(k) - Map_view.Walk_perimeter_startY.get(k)) / Map_view.default_scale;
            }

            if (wall_length < 0) {
                wall_length = wall_length * -1;
            }

            // find nearest point on this wall
            int s0 = 999999;
            int s1_destination_X = 0;
            int s1_destination_Y = 0;
            int q = 0;
            // check every point along the wall
            while (q < wall_length) {
                // Keeps the sample with the smallest distance; the first sample is the wall's
                // start.
                int hypotenuse = Map_view.calculate_distance(path_intermediate_x, path_intermediate_y,
                        wall_x, wall_y);
                if (hypotenuse < s0) {
                    s0 = hypotenuse;
                    s1_destination_X = wall_x;
                    s1_destination_Y = wall_y;
                }
                //check next point
                if (wall_direction.equals("H")) {
                    // Steps one unit toward the wall's end along whichever axis the wall runs.
                    if (Map_view.Walk_perimeter_startX.get(k) > Map_view.Walk_perimeter_endX.get(k)) {
                        wall_x--;
                    } else {
                        wall_x++;
                    }
                }
                if (wall_direction.equals("V")) {
                    if (Map_view.Walk_perimeter_startY.get(k) > Map_view.Walk_perimeter_endY.get(k)) {
                        wall_y--;
                    } else {
                        wall_y++;
                    }
                }
                // For a wall neither horizontal nor vertical, sample q is start plus end times q,
                // the per-step offset form used for repeated walls.
                if (wall_direction.equals("A")) {
                    wall_x = (Map_view.Walk_perimeter_startX.get(k) + Map_view.Walk_perimeter_endX.get(k) * q) / Map_view.default_scale;
                    wall_y = (Map_view.Walk_perimeter_startY.get(k) + Map_view.Walk_perimeter_endY.get(k) * q) / Map_view.default_scale;
                }
                q++;
            }
            // jump to this point
            write_path_record(path_intermediate_x, path_intermediate_y,
                       s1_destination_X, s1_destination_Y, "J");
            path_intermediate_x = s1_destination_X;
            path_intermediate_y = s1_destination_Y;
            MallScoutActivity.current_inside_corridor = true;

        }
    }

    /**
     * Set when a walk has reached or can see its target; calculate_path3 resets it at the start of
     * each run.
     */
    private static boolean path_destination_found = false;
    /**
     * Current walk position in divided map units; many methods both read and advance it, so its
     * value depends on call order.
     */
    private static int path_intermediate_x, path_intermediate_y;

    /**
     * Walls met on the straight line from the current point to the target, in the order
     * build_circle_list found them; the first entry can be the current nearest wall.
     */
    public static ArrayList<Integer> circle_wall_number = new ArrayList<Integer>();

    /**
     * Follows the straight line to the target wall by wall. Walls on different joined chains
     * (Walk_perimeter_circleIndex) are crossed straight to their meeting point; along one chain
     * the walk goes straight when visible, otherwise around the walls with draw_circle_path. After
     * the list it finishes straight when the target is visible, or around the chain when the
     * target's wall can be reached.
     */
    private static void cross_circle_path(){
        int P;
        int current_circle = -1;
        int shortest_path = 0;
        build_circle_list();

        for (P = 0; P < circle_wall_number.size(); P++) {
            int D = circle_wall_number.get(P);
            int dwall_circle = Map_view.Walk_perimeter_circleIndex.get(D);
            Log.i("Mall_gather","circle wall:"+String.valueOf(circle_wall_number.get(P))+",circle no:"+dwall_circle+",at pointX:"+String.valueOf(circle_wall_pointX.get(P))+",Y:"+String.valueOf(circle_wall_pointY.get(P)));
        }
        ////---circulating pointX and pointY is the starting point to test line of sight
        ////--- cicle_wall list built from circular straight line TO test point.
        for (P = 0; P < circle_wall_number.size(); P=P+1) {
            if (path_destination_found != true){
                int pX = circle_wall_pointX.get(P);
                int pY = circle_wall_pointY.get(P);
                int dwall = circle_wall_number.get(P);
                int dwall_circle = Map_view.Walk_perimeter_circleIndex.get(dwall);
                Log.d("Mall_gather", "circle entry:" + P + ",wall number:" + dwall + ",wall_circle:" + dwall_circle + ",dest X:" + pX + ",Y:" + pY + ",current circle:" + current_circle);
                // current_circle starts at -1, so the first listed wall always takes this branch.
                // With threshold 0 clear_view stops at the first crossing, so lines is 0 or 1; a
                // blocked line after the first wall first moves, through wall_to_wall, to the
                // point on the current wall nearest the next wall's start.
                if (current_circle != dwall_circle) {
                    ////------////------cross circle
                    Log.i("Mall_gather", "different circle. jump from circle:" + current_circle + ",to:" + dwall_circle + ",circle entry:" + P + ",dest wall:" + dwall);
                    ////--jump wall to wall connecting the 2 circles
                    int lines = clear_view(path_intermediate_x, path_intermediate_y, pX, pY, 0, false);
                    ////--not across circle. no need for wall to wall
                    if (lines > 0 && current_circle >= 0) {
                        ///////////-----wall to wall
                        wall_to_wall(path_nearest_wall, dwall);
                    }
                    write_path_record(path_intermediate_x, path_intermediate_y, pX, pY, " ");
                    path_intermediate_x = pX;
                    path_intermediate_y = pY;
                    path_nearest_wall = dwall;
                    current_circle = dwall_circle;
                } else {
                    ////--- dest point, circular wall point
                    int lines = clear_view(pX, pY, path_intermediate_x, path_intermediate_y, 0, false);
                    ////----clear view of circular destination point
                    if (lines == 0) {
                        // Visible within the same chain: a straight line to the meeting point,
                        // which becomes the current point.
                        write_path_record(path_intermediate_x, path_intermediate_y, pX, pY, " ");
                        ////---- draw to new intermediate point
                        path_intermediate_x = pX;
                        path_intermediate_y = pY;
                        path_nearest_wall = dwall;
                        current_circle = dwall_circle;
                    } else {
                        ////--- not clear view

                        shortest_path = test_circle(path_nearest_destination_wall, path_nearest_wall);
                        ////-- not same circular path. draw from nearest current wall to destination point
                        if (shortest_path != 0) {
                            // A nonzero test_circle means the target's wall can be reached by
                            // following joined walls from the current one, so the walk goes round
                            // to the target itself and finishes; otherwise it goes round only to
                            // this meeting point.
                            dwall = path_nearest_destination_wall;
                            pX = path_destination_x;
                            pY = path_destination_y;
                            draw_circle_path(path_nearest_wall, dwall, path_destination_x, path_destination_y);
                            path_destination_found = true;
                        } else {
                            ////--same circle. from nearest wall to circular destination point
                            draw_circle_path(path_nearest_wall, dwall, pX, pY);
                        }
                    }

                }
            }
        }
        Log.d("Mall_gather", "done circle. destX:" + path_destination_x + ",Y:" + path_destination_y + ",intermediateX:" + path_intermediate_x + ",y:" + path_intermediate_y);
        // After the list: finish straight to the target when nothing blocks it, or when one line
        // blocks and its nearest point is within sense_distance of the target; the record is
        // marked "D".
        if (path_destination_found != true) {
            int lines = clear_view(path_intermediate_x, path_intermediate_y, path_destination_x, path_destination_y, 1, false);
            boolean clear_flag = false;
            if (lines == 0) {
                clear_flag = true;
            }
            if (lines == 1 && path_distance_w2d <= sense_distance) {
                clear_flag = true;
            }
            if (clear_flag == true) {
                write_path_record(path_intermediate_x, path_intermediate_y, path_destination_x, path_destination_y, "D");
                path_destination_found = true;
            }
        }
        // Still not reached: on the target's own wall go straight there, otherwise walk round the
        // chain if it reaches the target's wall, and as a last test go straight if the target is
        // visible.
        if (path_destination_found != true) {
            ////---test if wall of final destination is same circle
            if (path_nearest_destination_wall == path_nearest_wall) {
                write_path_record(path_intermediate_x, path_intermediate_y, path_destination_x, path_destination_y, "D");
                path_destination_found = true;
            } else {
                ////shortest path wall to wall
                shortest_path = test_circle(path_nearest_destination_wall, path_nearest_wall);
                ////-- wall not in the same circle
                if (shortest_path != 0) {
                    draw_circle_path(path_nearest_wall, path_nearest_destination_wall, path_destination_x, path_destination_y);
                    path_destination_found = true;
                } else {
                    ////-- circular wall. test clear view
                    boolean clear_flag = false;
                    int lines = clear_view(path_intermediate_x, path_intermediate_y, path_destination_x, path_destination_y, 1, false);
                    if (lines == 0) {
                        clear_flag = true;
                    }
                    if (lines == 1 && path_distance_w2d <= sense_distance) {
                        clear_flag = true;
                    }
                    ////--- clear view  of destination point
                    if (clear_flag == true) {
                        write_path_record(path_intermediate_x, path_intermediate_y, path_destination_x, path_destination_y, "D");
                        path_destination_found = true;
                        Log.i("Mall_gather", "AG. back here. lines crossed:" + lines);
                    }
                }
            }
        }

    }

    /**
     * Finds the point on wall w_wall nearest to the start of wall d_wall, stepping along w_wall in
     * scaled units, then writes a record from the current point to it and moves there. Comparisons
     * use scaled coordinates; the written point is divided by default_scale.
     */
    private static void wall_to_wall(int w_wall, int d_wall) {
        int mindistance = 9999999;
        int pX = 0, pY = 0;
        int wstartX = Map_view.Walk_perimeter_startX.get(w_wall);
        int wstartY = Map_view.Walk_perimeter_startY.get(w_wall);
        int wendX = Map_view.Walk_perimeter_endX.get(w_wall);
        int wendY = Map_view.Walk_perimeter_endY.get(w_wall);
        int rep_factor = Map_view.Walk_perimeter_repeat.get(w_wall);
        int repetitions;
        int addX = 0;
        int addY = 0;
        // A solid wall is stepped one default_scale at a time over its longer axis span; a
        // repeated wall uses its own repeat count. Example: spans of 40 divided units in x and 10
        // in y give 40 steps.
        if (rep_factor == 0) {
            int distanceX = Math.abs((wstartX - wendX) / Map_view.default_scale);
            int distanceY = Math.abs((wstartY - wendY) / Map_view.default_scale);
            repetitions = (distanceX > distanceY ? distanceX : distanceY);
            int fX = wendX - wstartX;
            int fY = wendY - wstartY;
        } else {
            repetitions = rep_factor;
        }
        // The step per axis is +default_scale, -default_scale or 0, depending on the direction
        // from the wall's start to its end.
        addX = wendX - wstartX;
        if (addX > 0) {
            addX = Map_view.default_scale;
        } else if (addX < 0) {
            addX = Map_view.default_scale * -1;
        }
        addY = wendY - wstartY;
        if (addY > 0) {
            addY = Map_view.default_scale;
        } else if (addY < 0) {
            addY = Map_view.default_scale * -1;
        }
        int dstartX = Map_view.Walk_perimeter_startX.get(d_wall);
        int dstartY = Map_view.Walk_perimeter_startY.get(d_wall);
        for (int P = 0; P < repetitions; P++) {
            int distance = Map_view.calculate_distance(wstartX, wstartY, dstartX, dstartY);
            if (distance < mindistance) {
                mindistance = distance;

                pX = wstartX;
                pY = wstartY;
            }
            if (rep_factor == 0) {
                wstartX = wstartX + addX;
                wstartY = wstartY + addY;
            } else {
                // Repeated walls step by their end values, which hold the per-step offset.
                wstartX = Map_view.Walk_perimeter_startX.get(w_wall) + (Map_view.Walk_perimeter_endX.get(w_wall) * (P + 1));
                wstartY = Map_view.Walk_perimeter_startY.get(w_wall) + (Map_view.Walk_perimeter_endY.get(w_wall) * (P + 1));
            }
        }
        write_path_record(path_intermediate_x, path_intermediate_y, pX / Map_view.default_scale, pY / Map_view.default_scale, " ");
        path_intermediate_x = pX / Map_view.default_scale;
        path_intermediate_y = pY / Map_view.default_scale;
    }

    ///draw circle path////////////////////////////////////

    private static void draw_circle_path(int source_wall, int destination_wall, int dest_X_pos, int dest_Y_pos) {
        // Walks joined walls from source_wall until destination_wall, writing a record to each
        // wall end passed, then a final record to (dest_X_pos, dest_Y_pos). A test_circle result
        // of 1 heads for the source wall's start end first; 0 or -1 heads for its other end.
        int pX = 0, pY = 0;
        int sub_wall;
        String endpoint_side;
        String next_side;
        boolean draw_to_S = true;
        boolean end_of_circle = false;
        int shortest_path = 0;
        int line_count = 0;

        shortest_path = test_circle(destination_wall, source_wall);

        path_nearest_wall = source_wall;
        draw_to_S = true;
        end_of_circle = false;
        endpoint_side = "E";
        if (shortest_path == 1) {
            endpoint_side = "S";
        }

        while (end_of_circle == false) {
            ////--- shortest path lines.
            int sX = Map_view.Walk_perimeter_startX.get(path_nearest_wall) / Map_view.default_scale;
            int sY = Map_view.Walk_perimeter_startY.get(path_nearest_wall) / Map_view.default_scale;
            int eX = 0, eY = 0;
            // Far end of the current wall in divided units; for a repeated wall it is start plus
            // end times repeat.
            if (Map_view.Walk_perimeter_repeat.get(path_nearest_wall).equals(0)) {
                eX = Map_view.Walk_perimeter_endX.get(path_nearest_wall) / Map_view.default_scale;
                eY = Map_view.Walk_perimeter_endY.get(path_nearest_wall) / Map_view.default_scale;
            } else {
                eX = (Map_view.Walk_perimeter_startX.get(path_nearest_wall) + Map_view.Walk_perimeter_endX.get(path_nearest_wall) * Map_view.Walk_perimeter_repeat.get(path_nearest_wall)) / Map_view.default_scale;
                eY = (Map_view.Walk_perimeter_startY.get(path_nearest_wall) + Map_view.Walk_perimeter_endY.get(path_nearest_wall) * Map_view.Walk_perimeter_repeat.get(path_nearest_wall)) / Map_view.default_scale;
            }
            // The next wall, and which of its ends joins this one, come from the nextS or nextE
            // fields of the end being walked to.
            if (endpoint_side.equals("S")) {
                pX = sX;
                pY = sY;
                sub_wall = Map_view.Walk_perimeter_nextSindex.get(path_nearest_wall);
                next_side = Map_view.Walk_perimeter_nextSpoint.get(path_nearest_wall);
            } else {
                pX = eX;
                pY = eY;
                sub_wall = Map_view.Walk_perimeter_nextEindex.get(path_nearest_wall);
                next_side = Map_view.Walk_perimeter_nextEpoint.get(path_nearest_wall);
            }
            write_path_record(path_intermediate_x, path_intermediate_y, pX, pY, " ");
            path_intermediate_x = pX;
            path_intermediate_y = pY;
            // alternate between stepping onto the next wall and crossing to the other end of the current one
            if (draw_to_S == true) {
                // Each wall takes two passes: one moves onto the next wall at its joining end,
                // writing a record to that shared point, and the next flips to that wall's other
                // end.
                path_nearest_wall = sub_wall;
                endpoint_side = next_side;
                draw_to_S = false;
            } else {
                draw_to_S = true;
                if (endpoint_side.equals("S")) {
                    endpoint_side = "E";
                } else {
                    endpoint_side = "S";
                }
            }
            // The check follows the move, so the final record runs from the joining point of
            // destination_wall to the target point.
            if (destination_wall == path_nearest_wall) {
                end_of_circle = true;
                write_path_record(path_intermediate_x, path_intermediate_y, dest_X_pos, dest_Y_pos, " ");
                path_intermediate_x = dest_X_pos;
                path_intermediate_y = dest_Y_pos;
            }
            line_count++;
            // Caps the walk at 201 passes in case the joined walls never lead to destination_wall.
            if (line_count > 200) {
                end_of_circle = true;
                Log.i("Mall_gather", "stopped. ++++looping");
            }

        }
    }

    ///Build a list of all the walls that cross the circle a straight line TO destination

    private static void build_circle_list() {
        // Samples the straight line from the current point to the target and, at each sample,
        // samples every walk wall that test_intersecting_line says may cross it. A wall sample
        // within 10 units on both axes of the line point lists that wall with that line point,
        // keeping the nearest line point per wall. The result drives cross_circle_path.
        int pX;
        int pY;
        int sX;
        int sY;
        int tX;
        int tY;

        circle_wall_number.clear();
        circle_wall_pointX.clear();
        circle_wall_pointY.clear();
        circle_wall_distanceX.clear();
        circle_wall_distanceY.clear();

        // All coordinates in this method are divided units.
        pX = path_intermediate_x;
        pY = path_intermediate_y;
        tX = path_destination_x;
        tY = path_destination_y;
        Log.i("Mall_gather", "at build_circle_list. test from point X:" + pX + ",Y:" + pY + ",TO x:" + tX + ",Y:" + tY);
        ///---- draw a circular line
        int fX = tX - pX;
        int fY = tY - pY;
        int fbX = fX;
        int fbY = fY;
        if (fbX < 0) {
            fbX = fbX * -1;
        }
        if (fbY < 0) {
            fbY = fbY * -1;
        }
        // number of steps along the line of sight: half the larger distance
        int radius = fbX / 2;
        if (fbY > fbX) {
            radius = fbY / 2;
        }

        // Example: from (100, 100) to (300, 160) the spans are 200 and 60, so radius is 100 and
        // each line step moves about 2 units in x. A zero-length line gives radius 0 and leaves
        // the list empty.
        for (int Q = 0; Q < radius; Q++) {
            /////-- perimeter walls. walls that cross the draw from source to destination

            for (int P = 0; P < Map_view.Walk_perimeter_startX.size(); P++) {

                // The crossing pre-test runs from the current line sample, not the leg start, to
                // the target.
                String rc = test_intersecting_line(P, pX, pY, tX, tY, "W", Map_view.Walk_perimeter_startX, Map_view.Walk_perimeter_endX, Map_view.Walk_perimeter_startY, Map_view.Walk_perimeter_endY, Map_view.Walk_perimeter_repeat);
                boolean test_this_line = false;
                if (rc.substring(0, 1).equals("Y")) {
                    test_this_line = true;
                }
                sX = Map_view.Walk_perimeter_startX.get(P) / Map_view.default_scale;
                sY = Map_view.Walk_perimeter_startY.get(P) / Map_view.default_scale;
                int b = Map_view.Walk_perimeter_repeat.get(P);

                int fnX = 0;
                int fnY = 0;
                // b is the number of samples along the wall: its horizontal or vertical length in
                // divided units, otherwise its repeat count; a wall failing the pre-test gets 0
                // and is skipped.
                if (Map_view.is_line_horizontal(P, "W")) {
                    ////inc the length of the line
                    fnX = Map_view.Walk_perimeter_endX.get(P) - Map_view.Walk_perimeter_startX.get(P);
                    b = fnX / Map_view.default_scale;
                }
                if (Map_view.is_line_vertical(P, "W")) {
                    fnY = Map_view.Walk_perimeter_endY.get(P) - Map_view.Walk_perimeter_startY.get(P);
                    b = fnY / Map_view.default_scale;
                }
                if (b < 0) {
                    b = b * -1;
                }
                /////-----divide the perimeter esc into B number of points

                if (test_this_line != true) {
                    b = 0;
                }

                int bX = 0;
                int bY = 0;
                for (int w = 0; w < b; w++) {

                    bX = pX - sX;
                    bY = pY - sY;
                    if (bX < 0) {
                        bX = bX * -1;
                    }
                    if (bY < 0) {
                        bY = bY * -1;
                    }

                    // A hit needs both gaps under 10 units. An already listed wall only moves its
                    // point when both new gaps are no larger than the stored ones.
                    if (bX < 10 && bY < 10) {
                        /////read the list  of walls. check the wall from this circle is on the list
                        boolean in_list = false;
                        for (int R = 0; R < circle_wall_number.size(); R++) {
                            if (circle_wall_number.get(R).equals(P)) {
                                in_list = true;
                                //////circle wall already on list. test which is closer
                                if (bX <= circle_wall_distanceX.get(R) && bY <= circle_wall_distanceY.get(R)) {
                                    circle_wall_pointX.set(R, pX);
                                    circle_wall_pointY.set(R, pY);
                                    circle_wall_distanceX.set(R, bX);
                                    circle_wall_distanceY.set(R, bY);
                                }
                            }
                        }
                        if (in_list == false) {
                            ///// to add the source wall
                            if (circle_wall_number.size() == 0 && path_nearest_wall != P) {
                                // Before the first hit on a wall other than the current nearest
                                // one, that nearest wall is listed first with the closest point
                                // the last find_nearest_wall call found, so the walk starts from
                                // it.
                                circle_wall_number.add(path_nearest_wall);
                                circle_wall_pointX.add(path_closest_pointX);
                                circle_wall_pointY.add(path_closest_pointY);
                                circle_wall_distanceX.add(bX);
                                circle_wall_distanceY.add(bY);
                                Log.i("Mall_gather", "adding closest wall:" + P + ",pointX:" + path_closest_pointX + ",Y:" + path_closest_pointY);
                            }
                            circle_wall_number.add(P);
                            circle_wall_pointX.add(pX);
                            circle_wall_pointY.add(pY);
                            circle_wall_distanceX.add(bX);
                            circle_wall_distanceY.add(bY);
                            Log.i("Mall_gather", "adding wall:" + P + ",pointX:" + pX + ",Y:" + pY + ",start_lineX:" + sX + ",Y:" + sY + ",distanceX:" + bX + ",Y:" + bY);
                            Map_view.log_a_walk("wall line", P);
                        }
                    }
                    // Next wall sample: fraction w/b of the span for solid walls, or start plus
                    // end times w for repeated walls.
                    if (Map_view.Walk_perimeter_repeat.get(P).equals(0)) {
                        sX = (Map_view.Walk_perimeter_startX.get(P) + (fnX * w / b)) / Map_view.default_scale;
                        sY = (Map_view.Walk_perimeter_startY.get(P) + (fnY * w / b)) / Map_view.default_scale;
                    } else {
                        sX = (Map_view.Walk_perimeter_startX.get(P) + Map_view.Walk_perimeter_endX.get(P) * w) / Map_view.default_scale;
                        sY = (Map_view.Walk_perimeter_startY.get(P) + Map_view.Walk_perimeter_endY.get(P) * w) / Map_view.default_scale;
                    }
                }
            }
            // Next line sample at fraction Q/radius of the way to the target.
            pX = path_intermediate_x + (fX * Q / radius);
            pY = path_intermediate_y + (fY * Q / radius);
        }
        Log.i("Mall_gather", "end build_circle_list");
    }
///////////////////////////////////////////////////////////////////////////////////////////////////

    private static int find_escalator(String direction_type, int dest_floor_rowid) {

        // Returns the rowid of a connector E on the current floor whose category fits
        // direction_type and whose name also appears on dest_floor_rowid as entry E1, storing E1's
        // rowid in path_dest_escalator; returns 0 when none remains. Repeated calls step through
        // pairs: a nonzero path_dest_escalator blocks matches until the loop passes that entry,
        // then it is cleared so entries listed after it can match.
        int escal = 0;
        for (int E1 = 0; E1 < Map_view.Escalator_list_names.size(); E1++) {
            if (Map_view.Escalator_list_sectionid.get(E1).equals(dest_floor_rowid)) {
                for (int E = 0; E < Map_view.Escalator_list_names.size(); E++) {
                    if (Map_view.Escalator_list_sectionid.get(E).equals(Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry)) && Map_view.Escalator_list_names.get(E1).equals(Map_view.Escalator_list_names.get(E)) && path_dest_escalator == 0 && escal == 0) {
                        //// ---- find an escalator. up or stairs. on dest floor

                        if (direction_type.equals("E")) {
                            // Type "E" accepts escalator, floor-switch and exit categories; "L"
                            // and "S" below accept lift or stairs categories plus floor-switch and
                            // exit ones, and "L" is refused during any evacuation.
                            if (Map_view.Escalator_list_category.get(E).equals(Map_view.escalator_up_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.escalator_down_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.escalator_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.floor_switch_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.exit_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.exit_metro_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.exit_street_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.exit_park_rowid)) {
                                escal = Map_view.Escalator_list_rowid.get(E);
                                path_dest_escalator = Map_view.Escalator_list_rowid.get(E1);
                            }
                        }
                        if (path_evacuate_option != true && Mall_floor_mapout.path_evacuate_route != true) {
                            if (direction_type.equals("L") && (Map_view.Escalator_list_category.get(E).equals(Map_view.lift_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.floor_switch_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.exit_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.exit_street_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.exit_metro_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.exit_park_rowid))) {
                                escal = Map_view.Escalator_list_rowid.get(E);
                                path_dest_escalator = Map_view.Escalator_list_rowid.get(E1);
                            }
                        }
                        if (direction_type.equals("S") && (Map_view.Escalator_list_category.get(E).equals(Map_view.stairs_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.floor_switch_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.exit_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.exit_street_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.exit_metro_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.exit_park_rowid))) {

                            escal = Map_view.Escalator_list_rowid.get(E);
                            path_dest_escalator = Map_view.Escalator_list_rowid.get(E1);
                        }
                    }
                }
            }
            // The entry paired last time was reached with no new match yet: clearing
            // path_dest_escalator lets the entries after it match.
            if (Map_view.Escalator_list_rowid.get(E1).equals(path_dest_escalator) && escal == 0) {
                path_dest_escalator = 0;
            }
        }
        return escal;
    }

	/**
	 * Parallel to path_try_source_distance: the qualifying connectors on the source floor that a
	 * route may leave by.
	 */
	private static List<String> path_try_source_name = new LinkedList<String>();
	
	/**
	 * Chosen route's connectors: index 0 is the one left on the source floor, then an (incoming,
	 * outgoing) pair per intermediate floor, and the last is the one arriving on the destination
	 * floor. Example: one intermediate floor gives four entries.
	 */
	public static List<String> path_final_list_escalators = new LinkedList<String>();


	
	// obtain the name of a floor, from its unique rowid value; also records the floor's building name
	private static String get_floor_name(int rowid)
	{
		// Returns " " and sets building_name to " " when the rowid is not a known floor; callers
		// read building_name straight after the call.
		String floor_name = " ";
		Mall_gather.building_name = " ";
		int floor_entry =  Mall_sections_list.Floor_rowid.indexOf(rowid);
		if(floor_entry>=0) 
		{
			floor_name =  Mall_sections_list.Floor_names.get(floor_entry);
			Mall_gather.building_name =  Mall_sections_list.Floor_building_names.get(floor_entry);
		}
		return floor_name;
	}


	/**
	 * Finds a route through other floors when no single connector joins source and destination;
	 * both arguments are Mall_sections_list floor indexes, not rowids. It lists connector pairs on
	 * each other floor, the floor links they create and candidates on the source and destination
	 * floors, tries floor orders to fill path_final_list_escalators with the shortest route, draws
	 * each intermediate-floor leg, and returns the source-floor connector's rowid, or the incoming
	 * path_intermediate_rowid when no route is listed.
	 */
	private static int calculate_intermediate_floors(int source_floor, int destination_floor)
	{
		int x;
		int escalator;	
		int floor;	
		int shop;
		int selected_escalator_rowid;
			
		Log.i("Mall_gather","at calculate_intermediate_floors. path_intermediate_rowid:"+path_intermediate_rowid);
		selected_escalator_rowid = path_intermediate_rowid;
			
		// identify the escalator pairs on the intermediate floors
		int intermediate_counter = 0;

		// clear the lists
		Mall_gather.path_option_escalator_pointing_fwd.clear();
		Mall_gather.path_option_escalator_pointing_bwd.clear();
		Mall_gather.path_option_floor_rowid.clear();
		Mall_gather.path_option_distance.clear();
		connecting_floors_source.clear();
		connecting_floors_destination.clear();

		// loop through each floor
		for (x=0;x<Mall_sections_list.Floor_names.size();x++)
		{
			// On every other floor, each connector qualifying for E, L or S is paired with every
			// other connector entry on that floor as an (in, out) option, with distance 0 for now.
			// Example: connectors A and B on floor rowid 7 give options (A, B) and (B, A).
			floor = Mall_sections_list.Floor_rowid.get(x);
			// not the source or destination floor
			if (x !=source_floor && x != destination_floor)
				// search escalators to find one on the intermediate floor
				for (escalator=0;escalator<Map_view.Escalator_list_names.size();escalator++)
				{
					// Escalator_list_sectionid.get returns an Integer compared with the int floor,
					// so it is unboxed and compared by value.
					if (Map_view.Escalator_list_sectionid.get(escalator)==floor)
						if(does_escalator_qualify(escalator, "ELS"))
						{
							// pair it with every other escalator on the same floor
							for(shop=0;shop<Map_view.Escalator_list_names.size();shop++)
							{
								if (Map_view.Escalator_list_sectionid.get(shop)==floor)
									if(escalator!=shop)
									{
										Mall_gather.path_option_escalator_pointing_bwd.add(Map_view.Escalator_list_names.get(escalator));
										Mall_gather.path_option_escalator_pointing_fwd.add(Map_view.Escalator_list_names.get(shop));
										Mall_gather.path_option_floor_rowid.add(floor);
										Mall_gather.path_option_distance.add(0);	// default value												

										// record the floors that this escalator connects to, in both directions
										for(int connector=0;connector<Map_view.Escalator_list_names.size();connector++)
											if(Map_view.Escalator_list_names.get(connector).equals(Map_view.Escalator_list_names.get(shop)))
												if(!Map_view.Escalator_list_sectionid.get(connector).equals(floor))
												{
													// For each other floor where the outgoing
													// connector's name also appears, the link is stored
													// both ways, skipping pairs already present.
													// Example: B also on floor 9 adds 7 to 9 and 9 to 7.
													String description = Map_view.Escalator_list_building.get(connector).concat(".").concat(Map_view.Escalator_list_floor.get(connector));
													boolean duplicate = false;
													// check for duplicates
													for(int test=0;test<connecting_floors_source.size();test++)
													{
														if (connecting_floors_source.get(test).equals(floor))
															if(connecting_floors_destination.get(test).equals(Map_view.Escalator_list_sectionid.get(connector)))
																duplicate = true;
													}
													if(duplicate == false)
													{
														connecting_floors_source.add(floor);
														connecting_floors_destination.add(Map_view.Escalator_list_sectionid.get(connector));
													}

													// now check in the reverse direction
													duplicate = false;
													// check for duplicates
													for(int test=0;test<connecting_floors_source.size();test++)
														if(connecting_floors_source.get(test).equals(Map_view.Escalator_list_sectionid.get(connector)))
															if(connecting_floors_destination.get(test).equals(floor))
																duplicate = true;
													if(duplicate == false) {
														connecting_floors_source.add(Map_view.Escalator_list_sectionid.get(connector));
														connecting_floors_destination.add(floor);
													}
												}
										intermediate_counter++;
									}
							}
						}
				}
		}

		// resetting the coordinates on escalators
		int prev_floor = 0;
		// Second pass: measures each option's in-to-out distance on its own floor. Options were
		// added floor by floor, so the floor is reloaded only when the floor rowid changes.
		int start_x = 0;
		int dest_x = 0;
		for(x=0;x<intermediate_counter;x++)
		{
			// if new floor
			if(prev_floor != path_option_floor_rowid.get(x))
			{
				prev_floor = path_option_floor_rowid.get(x);
	    		Mall_sections_list.FLOOR_SECTION_NUMBER = prev_floor;
	    		for(int y=0;y<Mall_sections_list.Floor_names.size();y++)
	    		{
    				if(Mall_sections_list.Floor_rowid.get(y).equals(prev_floor))
    				{
   			    		Mall_sections_list.Floor_curentry = y;
    				}
	    		}

	    		// identify escalator locations, places to start from for path routing
	    		extract_floor();
	    		work_out_positions();
			}

			// -1 means the connector name is not drawn on this floor; the option's distance then
			// stays 0.
			start_x = -1;
			dest_x = -1;
			
			// identify the drawn entries of both escalators
			for(shop=0;shop<Map_view.Draw_shop_name.size();shop++)
			{
				if(Map_view.Draw_shop_name.get(shop).equals(path_option_escalator_pointing_bwd.get(x))) 
					start_x = shop;
				if(Map_view.Draw_shop_name.get(shop).equals(path_option_escalator_pointing_fwd.get(x)))
					dest_x = shop;
			}
			
			// something matched on both sides
			if(start_x>=0 && dest_x>=0)
			{
				path_option_distance.set(x,Map_view.calculate_distance(Map_view.Draw_x.get(start_x), Map_view.Draw_y.get(start_x), Map_view.Draw_x.get(dest_x), Map_view.Draw_y.get(dest_x)));
			}
			
			// reset escalator position
			for(escalator=0;escalator<Map_view.Escalator_list_names.size();escalator++)
			{
				// The connectors' list coordinates are updated to this floor's drawn positions.
				if(start_x>=0)
					if(Map_view.Escalator_list_rowid.get(escalator).equals(Map_view.Draw_shop_rowid.get(start_x))) 
	   			    	{
	   			    		Map_view.Escalator_list_X.set(escalator,Map_view.Draw_x.get(start_x));
	   			    		Map_view.Escalator_list_Y.set(escalator,Map_view.Draw_y.get(start_x));
	   			    	}
				if(dest_x>=0)
					if(Map_view.Escalator_list_rowid.get(escalator).equals(Map_view.Draw_shop_rowid.get(dest_x))) 
	   			    	{
	   			    		Map_view.Escalator_list_X.set(escalator,Map_view.Draw_x.get(dest_x));
	   			    		Map_view.Escalator_list_Y.set(escalator,Map_view.Draw_y.get(dest_x));
	   			    	}
			}	   
		}
	
		// creating floor chain
		path_floor_chain.clear();
			
		// the chain holds every floor other than source and dest
		int floor_entry1 = 0;
		// The chain starts as every floor index except source and destination, ascending; the
		// paired checks skip both when they are adjacent. Example: five floors with source 1 and
		// destination 3 give [0, 2, 4].
		if(floor_entry1 == source_floor || floor_entry1 == destination_floor) floor_entry1++;
		if(floor_entry1 == source_floor || floor_entry1 == destination_floor) floor_entry1++;

		for(x=0;x <(Mall_sections_list.Floor_names.size()-2);x++)
		{
			if(floor_entry1 < Mall_sections_list.Floor_names.size())
			{
				path_floor_chain.add(floor_entry1);
				Log.i("Mall_gather","added to path_floor_chain index:"+floor_entry1+",source index:"+source_floor+",dest index:"+destination_floor+",array size:"+path_floor_chain.size());
			}
			floor_entry1++;
			if(floor_entry1 == source_floor || floor_entry1 == destination_floor) floor_entry1++;
			if(floor_entry1 == source_floor || floor_entry1 == destination_floor) floor_entry1++;				
		}
		Log.i("Mall_gather","source index:"+source_floor+",dest index:"+destination_floor+",no floors:"+Mall_sections_list.Floor_names.size());


		// now find suitable escalators to try, on the source floor
		path_try_source_name.clear();
		// Source-floor candidates: connectors on the origin floor allowed by ESCALATOR_CHOICE,
		// each with its distance from the origin point and its coordinates refreshed from the
		// drawn item of the same name.
		path_try_source_distance.clear();

		Mall_sections_list.Floor_curentry = source_floor;
		Mall_sections_list.FLOOR_SECTION_NUMBER = Mall_sections_list.Floor_rowid.get(source_floor);

		extract_floor();
		work_out_positions();

		// escalator on source floor
		for(escalator=0;escalator<Map_view.Escalator_list_names.size();escalator++)
			if(Map_view.Escalator_list_sectionid.get(escalator).equals(Mall_sections_list.FLOOR_SECTION_NUMBER))
				// check if qualified
				if(does_escalator_qualify(escalator, MallScoutActivity.ESCALATOR_CHOICE)) 
				{
					// set the escalator's position to the current floor
					// pull the coordinates from the floor open shops array
					for(shop=0;shop<Map_view.Draw_shop_name.size();shop++)
						if(Map_view.Draw_shop_name.get(shop).equals(Map_view.Escalator_list_names.get(escalator)))
						{
	  			    		Map_view.Escalator_list_X.set(escalator,Map_view.Draw_x.get(shop));
	  			    		Map_view.Escalator_list_Y.set(escalator,Map_view.Draw_y.get(shop));

	  			    		path_try_source_name.add(Map_view.Escalator_list_names.get(escalator));
	  			    		path_try_source_distance.add(Map_view.calculate_distance(path_intermediate_x, path_intermediate_y, Map_view.Draw_x.get(shop), Map_view.Draw_y.get(shop)));

	  			    		String floor_name3 = get_floor_name(Map_view.Escalator_list_sectionid.get(escalator));

	  			    		Log.i("Mall_gather","B1. taking source floor escalator:"+Map_view.Escalator_list_names.get(escalator)+",rowid:"+Map_view.Escalator_list_rowid.get(escalator)+",distance:"+path_try_source_distance.get(path_try_source_name.size()-1)+",on floor:"+Map_view.Escalator_list_sectionid.get(escalator)+",name:"+floor_name3);
						}
				}
		
		
		// if there are no escalators....
		if(path_try_source_name.size() == 0)
		{
			// No allowed connector: fall back to stairs whatever the setting.
			Log.w("Mall_gather", "A2. source floor, no escalator found. trying stairs");
			for(escalator=0;escalator<Map_view.Escalator_list_names.size();escalator++)
				if(Map_view.Escalator_list_sectionid.get(escalator).equals(Mall_sections_list.FLOOR_SECTION_NUMBER))
					// check if qualified
					if(does_escalator_qualify(escalator,"S")) 
					{
						// set the escalator's position to the current floor
						// pull the coordinates from the floor open shops array
						for(shop=0;shop<Map_view.Draw_shop_name.size();shop++)
							if(Map_view.Draw_shop_name.get(shop).equals(Map_view.Escalator_list_names.get(escalator)))
							{
		  			    		Map_view.Escalator_list_X.set(escalator,Map_view.Draw_x.get(shop));
		  			    		Map_view.Escalator_list_Y.set(escalator,Map_view.Draw_y.get(shop));

		  			    		path_try_source_name.add(Map_view.Escalator_list_names.get(escalator));
		  			    		path_try_source_distance.add(Map_view.calculate_distance(path_intermediate_x, path_intermediate_y, Map_view.Draw_x.get(shop), Map_view.Draw_y.get(shop)));
							}
					}
		}


		// Still none: report check_escalator_settings, or a more specific message when "E" or "L"
		// is chosen but no such connector is on the source floor. A connector found for "E" also
		// suppresses the lift message.
		if(path_try_source_name.size() == 0)
		{
			Map_view.user_message = MallScoutActivity.check_escalator_settings;

			// check if originating escalator is present
			boolean originating_escalator_present = false;
			int E_choice_lookup = MallScoutActivity.ESCALATOR_CHOICE.indexOf("E", 0);
			if(E_choice_lookup>=0)
			{
				for(x=0;x<Map_view.Escalator_list_names.size();x++)
				{
					// escalator category
					int category = Map_view.Escalator_list_category.get(x);
					if(Map_view.Escalator_list_sectionid.get(x).equals(Mall_sections_list.Floor_rowid.get(source_floor)))
						if( (category == Map_view.escalator_up_rowid || category == Map_view.escalator_down_rowid || category == Map_view.escalator_rowid))
							originating_escalator_present = true;
				}
				if(originating_escalator_present == false)
				{
					Log.e("Mall_gather","no escalator on floor"+Mall_sections_list.Floor_names.get(Mall_sections_list.Floor_curentry));
					Map_view.user_message = "no escalator found on floor:"+Mall_sections_list.Floor_names.get(Mall_sections_list.Floor_curentry);
				}
			}
			
			int L_choice_lookup = MallScoutActivity.ESCALATOR_CHOICE.indexOf("L", 0);
			Log.i("Mall_gather","lift search:"+L_choice_lookup);
			if(L_choice_lookup>=0)
			{
				for(x=0;x<Map_view.Escalator_list_names.size();x++)
				{
					// lift category
					int category = Map_view.Escalator_list_category.get(x);
					if(category == Map_view.lift_rowid)
						if(Map_view.Escalator_list_sectionid.get(x).equals(Mall_sections_list.Floor_rowid.get(source_floor)))
							originating_escalator_present = true;
				}
				if(originating_escalator_present == false)
					Map_view.user_message = "no lift found on floor:"+Mall_sections_list.Floor_names.get(Mall_sections_list.Floor_curentry);
			}
		}


		// Destination-floor candidates and their distance from the destination, measured with
		// whatever coordinates Escalator_list_X and Escalator_list_Y hold at this point; stairs
		// are the fallback again.
		path_dest_name.clear();
		path_dest_distance.clear();
		for(escalator=0;escalator<Map_view.Escalator_list_names.size();escalator++)
			if(Map_view.Escalator_list_sectionid.get(escalator).equals(Mall_sections_list.Floor_rowid.get(destination_floor)))
				// check if qualified
				if(does_escalator_qualify(escalator,MallScoutActivity.ESCALATOR_CHOICE)) 
				{
					path_dest_name.add(Map_view.Escalator_list_names.get(escalator));
					path_dest_distance.add(Map_view.calculate_distance(path_destination_x, path_destination_y, Map_view.Escalator_list_X.get(escalator), Map_view.Escalator_list_Y.get(escalator)));
					Log.i("Mall_gather","dest floor escalator:"+Map_view.Escalator_list_names.get(escalator)+",distance:"+path_dest_distance.get(path_dest_name.size()-1));
				}
		
		// no escalator, try stairs
		if(path_dest_name.size() == 0)
			for(escalator=0;escalator<Map_view.Escalator_list_names.size();escalator++)
				if(Map_view.Escalator_list_sectionid.get(escalator).equals(Mall_sections_list.Floor_rowid.get(destination_floor)))
					// check if qualified
					if(does_escalator_qualify(escalator,"S")) 
					{
						path_dest_name.add(Map_view.Escalator_list_names.get(escalator));
						path_dest_distance.add(Map_view.calculate_distance(path_destination_x, path_destination_y, Map_view.Escalator_list_X.get(escalator), Map_view.Escalator_list_Y.get(escalator)));
					}
		
		// discard_floors drops chain floors with no link and narrows the chain to the best-scoring
		// set of floors.
		if(path_floor_chain.size()>0)
			discard_floors(source_floor,destination_floor);
		
		// With an empty chain the loop below never runs, so no route is listed and the settings
		// message is set.
		boolean combos_finished = false;
		// the shortest distance starts off with an extreme value
		path_intermediate_shortest_distance= 999999;
		int combos_tried = 0;
		int printed_combos = 0;

		// need to cater for source and destination with no other options
		if(path_floor_chain.size()==0) combos_finished = true;

		// try each combination of the floor chain
		for(int pass=Mall_sections_list.Floor_names.size()-3;pass>=0;pass--)
			while(combos_finished == false)
			{
				// The outer pass loop runs this while body to completion in its first pass; later
				// passes find combos_finished already set. The chain is checked from the source:
				// each floor must be linked from the previous one in either stored direction, and
				// a link straight to the destination ends the check early by pushing both loop
				// indexes past their limits.
				int source_rowid = Mall_sections_list.Floor_rowid.get(source_floor);
				int destination_rowid = Mall_sections_list.Floor_rowid.get(destination_floor);

				boolean floor_chain_ok = true;
				boolean safe_floor_found = false;
				int restart_floor = -1;
				
				// loop through each floor
				for(int chain_index=0;chain_index<path_floor_chain.size();chain_index++)
				{
					int floor_pointer = path_floor_chain.get(chain_index);
					int intermediate_rowid = Mall_sections_list.Floor_rowid.get(floor_pointer);
					
					safe_floor_found = false;
					
					// find connections from the current floor to the intermediate or destination floor
					for(x=0; x<connecting_floors_source.size(); x++)
					{
						if(connecting_floors_source.get(x).equals(source_rowid))
						{
							if(connecting_floors_destination.get(x).equals(intermediate_rowid)) 
							{
								safe_floor_found = true;
								restart_floor = chain_index;
							}
							if(connecting_floors_destination.get(x).equals(destination_rowid)) 
							{
								safe_floor_found = true;
								restart_floor = chain_index;
								chain_index = path_floor_chain.size() + chain_index;	// destination reached, no need to continue
								x = connecting_floors_source.size() + x;				// destination reached, no need to continue
							}
						}
						// reverse direction
						else if(connecting_floors_destination.get(x).equals(source_rowid))
						{
							if(connecting_floors_source.get(x).equals(intermediate_rowid)) 
							{
								safe_floor_found = true;
								restart_floor = chain_index;
							}
							if(connecting_floors_source.get(x).equals(destination_rowid)) 
							{
								safe_floor_found = true;
								restart_floor = chain_index;
								chain_index = path_floor_chain.size() + chain_index;	// destination reached, no need to continue
								x = connecting_floors_source.size() + x;				// destination reached, no need to continue
							}
						}
					}
					// The next chain floor is then tested for a link from this one.
					source_rowid = intermediate_rowid;
				}
						
				// dead-end, this combination cannot be used
				if(!safe_floor_found) floor_chain_ok = false;

				// there is no restart floor to refer to
				if(restart_floor==-1) restart_floor = path_floor_chain.size()-1;

				// A chain is only tried when the last floor checked had a link; floor_combinations
				// then tries every source connector along it and check_intermediate_distance keeps
				// the best.
				if(floor_chain_ok == true)
				{
					int floor_to_print = -1;
					printed_combos++;
					if(floor_to_print != path_floor_chain.get(0))
						if(printed_combos>0) 
						{
							printed_combos = 0;
							int hard_store = path_floor_chain.get(0);
						}
					
				    floor_combinations(source_floor,destination_floor);
				}

				combos_tried++;
				
				// floor_chain_restart rearranges path_floor_chain into its next order and returns
				// -1 when no order remains.
				restart_floor = floor_chain_restart(source_floor,destination_floor, restart_floor, combos_tried);
				if(restart_floor== -1) combos_finished = true;
			}
		

		Log.i("Mall_gather","escalator combinations tested:"+combos_tried);
		
		Log.i("Mall_gather","escalator options available:"+Mall_gather.path_final_list_escalators.size());
		// No route found in any order: the user is told to check the connector settings.
		if(Mall_gather.path_final_list_escalators.size() == 0) Map_view.user_message = MallScoutActivity.check_escalator_settings;
		
		// plot the path across each intermediate floor of the selected route
		if (Mall_gather.path_final_list_escalators.size() > 0)
		{
			// The origin state is saved here and restored after the intermediate legs are drawn.
			selected_escalator_rowid = path_intermediate_rowid;
						
			int intermediate_pathx = path_intermediate_x;
			int intermediate_pathy = path_intermediate_y;
			int intermediate_sectiondata = Mall_sections_list.Floor_curentry;
			list_escalators_selected();
			
			// Odd index x and x + 1 are the incoming and outgoing connectors of one intermediate
			// floor. Example: a six-entry list gives legs at x = 1 and x = 3.
			for(x=1;x<Mall_gather.path_final_list_escalators.size()-2;x=x+2)
			{
				// grab each floor, level
				int floor1 = Mall_gather.path_final_list_floor_rowid.get(x);
				
				// Only the floor indexes are set here; calculate_path2 reloads that floor's data.
				for(int y=0;y<Mall_sections_list.Floor_names.size();y++)
					if(Mall_sections_list.Floor_rowid.get(y).equals(floor1))
					{
	   			    	Mall_sections_list.Floor_curentry = y;
	   			    	Mall_sections_list.FLOOR_SECTION_NUMBER = floor1;
					}

				// pre-load and set the coordinate data
				for(escalator=0;escalator<Map_view.Escalator_list_names.size();escalator++)
				{
					// find starting position on that floor
					if(Map_view.Escalator_list_names.get(escalator).equals(Mall_gather.path_final_list_escalators.get(x))) 
						if(Map_view.Escalator_list_sectionid.get(escalator).equals(floor1))
					    {
	   			    		path_intermediate_x = Map_view.Escalator_list_X.get(escalator);
	   			    		path_intermediate_y = Map_view.Escalator_list_Y.get(escalator);
					    }

					// find the destination position on the intermediate floor, not the source floor
					if(Map_view.Escalator_list_names.get(escalator).equals(Mall_gather.path_final_list_escalators.get(x+1))) 
						if(Map_view.Escalator_list_sectionid.get(escalator).equals(floor1))
					    {
	   			    		// The outgoing connector's rowid on this floor becomes the leg's
	   			    		// target.
	   			    		path_intermediate_rowid = Map_view.Escalator_list_rowid.get(escalator);
					    }
					
					// source floor escalator to enter
					if(Map_view.Escalator_list_names.get(escalator).equals(Mall_gather.path_final_list_escalators.get(0))) 
						if(Map_view.Escalator_list_sectionid.get(escalator).equals(Mall_gather.path_final_list_floor_rowid.get(0)))
					    {
	   			    		// Finds the rowid of the connector left on the source floor, which is
	   			    		// what this method returns.
	   			    		selected_escalator_rowid = Map_view.Escalator_list_rowid.get(escalator);
	   			    		Log.i("Mall_gather","source floor exit escalator:"+Map_view.Escalator_list_names.get(escalator)+",escalator rowid:"+selected_escalator_rowid);
					    }
				}
	
				// Each intermediate-floor leg gets its own path id and is stored under that
				// floor's entry.
				path_pathid++;
				calculate_path2(path_intermediate_x,path_intermediate_y);
			}
			
			// The origin leg will head for the chosen source connector from the saved origin
			// point.
			path_intermediate_rowid = selected_escalator_rowid;
			path_intermediate_x = intermediate_pathx;
			path_intermediate_y = intermediate_pathy;
			Mall_sections_list.Floor_curentry = intermediate_sectiondata;
			Mall_sections_list.FLOOR_SECTION_NUMBER = Mall_sections_list.Floor_rowid.get(intermediate_sectiondata);
		}

		return selected_escalator_rowid;
	}

    //**********************************************************************************************
    //searching for shortest path: building lists of escalators & routes:
    private static String building_name=" ";

    //Find closest line & points (find_nearest_wall_sub & clear_view_sub):
    public static int path_nearest_line_distance=0;    //can return distance
    /**
     * Closest sampled point on the nearest line from the last find_nearest_wall_sub call that
     * found a line; build_circle_list uses it to seed its list.
     */
    private static int path_closest_pointX=0, path_closest_pointY=0; //can return closest point

    /**
     * Builds a link table of (floor, entry floor, exit floor, distance) from the option lists,
     * removes chain floors with no link, then tries every order of the chain and keeps the floors
     * of the shortest link path from source to destination. The chain ends up holding those floors
     * in ascending index order.
     */
    private static void discard_floors(int source_floor, int destination_floor) {
        ArrayList<Integer> discard_floor_rowid = new ArrayList<>();
        ArrayList<Integer> discard_floor_entry = new ArrayList<>();
        ArrayList<Integer> discard_floor_exit = new ArrayList<>();
        ArrayList<Integer> discard_floor_distance = new ArrayList<>();

        discard_floor_rowid.clear();
        discard_floor_entry.clear();
        discard_floor_exit.clear();
        discard_floor_distance.clear();

        //copy floors & escalators into new collection:
        for (int f = 0; f < Mall_gather.path_option_escalator_pointing_bwd.size(); f++) {
            // For option f on floor f_rowid, floor_level1 is the first other floor where the
            // incoming connector's name appears, and floor_level2 each further floor where the
            // outgoing name appears; the option links level1 to level2 through f_rowid.
            int f_rowid = Mall_gather.path_option_floor_rowid.get(f);
            String e_name1 = Mall_gather.path_option_escalator_pointing_bwd.get(f);
            String e_name2 = Mall_gather.path_option_escalator_pointing_fwd.get(f);

            int floor_level1 = -1;
            for (int e = 0; e < Map_view.Escalator_list_names.size(); e++) {
                if (!Map_view.Escalator_list_sectionid.get(e).equals(f_rowid)) {
                    if (floor_level1 == -1) {
                        if (Map_view.Escalator_list_names.get(e).equals(e_name1)) {
                            floor_level1 = Map_view.Escalator_list_sectionid.get(e);
                        }
                    }
                }

                if (floor_level1 >= 0) {
                    for (int f2 = 0; f2 < Map_view.Escalator_list_names.size(); f2++) {
                        if (!Map_view.Escalator_list_sectionid.get(f2).equals(floor_level1)) {
                            if (!Map_view.Escalator_list_sectionid.get(f2).equals(f_rowid)) {
                                if (Map_view.Escalator_list_names.get(f2).equals(e_name2)) {
                                    int floor_level2 = Map_view.Escalator_list_sectionid.get(f2);

                                    // A link already stored for this floor in either direction
                                    // keeps the smaller distance instead of being added again.
                                    // Example: distances 80 and then 50 for the same link leave
                                    // 50.
                                    int s = -1;
                                    for (int f3 = 0; f3 < discard_floor_rowid.size(); f3++) {
                                        if (discard_floor_rowid.get(f3).equals(f_rowid)) {
                                            if (discard_floor_entry.get(f3).equals(floor_level1) && discard_floor_exit.get(f3).equals(floor_level2)) {
                                                s = f3;
                                            }
                                            if (discard_floor_entry.get(f3).equals(floor_level2) && discard_floor_exit.get(f3).equals(floor_level1)) {
                                                s = f3;
                                            }
                                        }
                                    }

                                    if (s == -1) {
                                        discard_floor_rowid.add(f_rowid);
                                        discard_floor_entry.add(floor_level1);
                                        discard_floor_exit.add(floor_level2);
                                        discard_floor_distance.add(Mall_gather.path_option_distance.get(f));
                                    } else { //update floor & levels:
                                        if (discard_floor_distance.get(s) > Mall_gather.path_option_distance.get(f)) {
                                            discard_floor_distance.set(s, path_option_distance.get(f));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        //check/remove floors on floor chain:
        boolean floor_removed=true;
        // After each removal the scan restarts from the beginning, because removing shifts later
        // indexes.
        while (floor_removed) {
            floor_removed=false;
            for (int h = 0; h < path_floor_chain.size(); h++) { //check each floor on chain
                int f_id = path_floor_chain.get(h);
                int f_rowid = Mall_sections_list.Floor_rowid.get(f_id);
                int x = discard_floor_rowid.indexOf(f_rowid);
                if (x < 0) { //floor has no escalator link
                    path_floor_chain.remove(h);

                    Log.i("Mall_gather", "removed floor:"+f_rowid+",name:"+
                            Mall_sections_list.Floor_building_names.get(f_id)+"." +
                            Mall_sections_list.Floor_names.get(f_id) +
                            ",chain index:"+h);
                    h+=path_floor_chain.size(); //break out
                    floor_removed=true;
                }
            }
        }

        //select best combination of floors to travel between departure & destination:
        int chain = 999999; //total distance
        ArrayList<Integer> original_path_floor_chain = new ArrayList<>();    //set template to original
        for (int i=0; i< path_floor_chain.size();i++) {
            original_path_floor_chain.add(path_floor_chain.get(i));
        }

        ArrayList<Integer> shortest_path_floor_chain = new ArrayList<>();
        boolean finished = false;
        int p_index = path_floor_chain.size() - 1;

        Log.i("Mall_gather", "source floor index:"+source_floor+",dest:"+destination_floor+
                ",chain size:"+path_floor_chain.size());
        if (path_floor_chain.size()==0) {
            finished=true;
        }

        // Each pass scores the current chain order; floor_chain_restart then moves to the next
        // order until it returns -1.
        while (!finished) {
            int floor_level1r = Mall_sections_list.Floor_rowid.get(source_floor);
            int floor_level2r = Mall_sections_list.Floor_rowid.get(destination_floor);
            int t_distance = 0;
            boolean f_f=false;

            ArrayList<Integer> temporary_discard_floor_path = new ArrayList<>();
            temporary_discard_floor_path.clear();
            // Follows links from the source: a link whose ends are the current floor and this
            // chain floor, either way round, moves the current floor there and adds its distance;
            // a link from the current floor to the destination finishes. Example: from floor 10, a
            // link between 10 and 20 of distance 60 moves to 20 with total 60.
            for (int z=0; z<path_floor_chain.size();z++) {
                int f = path_floor_chain.get(z);
                int f_rowid = Mall_sections_list.Floor_rowid.get(f);
                int flevel3r = -1;

                for (int h = 0; h < discard_floor_rowid.size(); h++) {
                    if (!f_f) {
                        //does 'h'(current link) go to floor from previous floor?
                        if (discard_floor_entry.get(h).equals(floor_level1r) && discard_floor_exit.get(h).equals(f_rowid)) {
                            flevel3r = discard_floor_exit.get(h);
                        }
                        if (discard_floor_exit.get(h).equals(floor_level1r) && discard_floor_entry.get(h).equals(f_rowid)) {
                            flevel3r = discard_floor_entry.get(h);
                        }
                        //does 'h'(current link) go to destination?
                        if (discard_floor_entry.get(h).equals(floor_level1r) && discard_floor_exit.get(h).equals(floor_level2r)) {
                            flevel3r = floor_level2r;
                        }
                        if (discard_floor_exit.get(h).equals(floor_level1r) && discard_floor_entry.get(h).equals(floor_level2r)) {
                            flevel3r = floor_level2r;
                        }

                        //if connection from 'h' found, 'level1' becomes 'level3':
                        if (flevel3r != -1) {
                            floor_level1r = flevel3r;
                            t_distance += discard_floor_distance.get(h);    //add distance
                            temporary_discard_floor_path.add(h);

                            h+=discard_floor_rowid.size(); //break out, continue with next floor
                        }
                        // On reaching the destination, the chain prefix used so far becomes the
                        // best if its total is lower; later orders must beat it.
                        if (flevel3r == floor_level2r) {
                            f_f = true;

                            //check distance:
                            if (t_distance < chain) {
                                chain = t_distance; //improved distance
                                shortest_path_floor_chain.clear();

                                String floor_chain_string = "";
                                for (int i = 0; i <= z; i++) {
                                    f = path_floor_chain.get(i);
                                    shortest_path_floor_chain.add(f);
                                    String floor_name = Mall_sections_list.Floor_building_names.get(f).concat(".");
                                    floor_name = floor_name.concat(Mall_sections_list.Floor_names.get(f));
                                    floor_chain_string = floor_chain_string.concat(" + ").concat(floor_name);
                                }
                            }
                        }
                    }
                }
                // No link into this chain floor breaks the chain, and -1 then matches no link
                // entry.
                if (flevel3r==-1) {
                    floor_level1r = -1; //chain broken
                }
            }

            //move through different floor combinations:
            int q=0;
            p_index = floor_chain_restart(source_floor,destination_floor,p_index,q);
            if (p_index==-1) {
                finished=true;
            }
        }

        //reset path and create new chain:
        for (int i=0; i< path_floor_chain.size();i++) {
            // The permutation pass changed path_floor_chain, so the original order is put back
            // first; if a best set was found it replaces the chain in ascending floor-index order.
            path_floor_chain.set(i,original_path_floor_chain.get(i));
        }
        //replace floor chain with best one:
        if (shortest_path_floor_chain.size()>0) {
            path_floor_chain.clear();
            for (int s=0; s<Mall_sections_list.Floor_names.size(); s++) {
                int x=shortest_path_floor_chain.indexOf(s);
                if (x>=0) {
                    path_floor_chain.add(s);
                }
            }
        }
    }

    /**
     * Changes path_floor_chain in place to its next arrangement and returns 0, or returns -1 when
     * none remains; the p_index argument is overwritten. A one-floor chain moves to the next floor
     * index that is neither departure nor destination. A longer chain works like a
     * next-permutation step: the tail goes into a pool, the rightmost position that can take a
     * larger pooled value does so, and later positions are refilled with pooled values, smallest
     * first.
     */
    private static int floor_chain_restart(int departure_station, int destination_station, int p_index, int f) {
        ArrayList<Integer> list = new ArrayList<>();
        list.clear();
        p_index = path_floor_chain.size() - 1; //start from last floor on chain
        boolean finished = false;
        boolean restart = true;

        for (int i=0; i<1; i++) {
            // Example: chain [2] with departure 0, destination 3 and five floors becomes [4]; the
            // next call reaches 5, past the last floor, and returns -1.
            if (p_index == 0) { //single floor chain: move to next floor
                int k=0;
                int f1=path_floor_chain.get(k);
                f1++;
                if (f1==departure_station) {
                    f1++;
                }
                if (f1==destination_station) {
                    f1++;
                }

                if (f1>=Mall_sections_list.Floor_names.size()) {
                    finished = true;
                }
                else {
                    path_floor_chain.set(k,f1);
                }
                restart = false;
            }
        }

        while (!finished && restart) {
            if (p_index > 0) {
                list.add(path_floor_chain.get(p_index));
                p_index--;

                int fc = path_floor_chain.get(p_index);
                // Looks in the pool for the next larger value for this position; the old value
                // goes back into the pool unless it still appears earlier in the chain.
                while (fc < Mall_sections_list.Floor_names.size() && restart) {
                    fc++;
                    int x = list.indexOf(fc);
                    if (x>=0) {
                        int f1 = path_floor_chain.get(p_index);
                        path_floor_chain.set(p_index,fc);
                        x=list.indexOf(f1);
                        int xl=path_floor_chain.indexOf(f1);
                        if (xl>=0 && xl<p_index) {
                            x=1;
                        }
                        if (x < 0) {
                            list.add(f1);
                        }
                        restart = false;

                        x=list.indexOf(fc);
                        while (x >= 0) {
                            list.remove(x);
                            x = list.indexOf(fc);
                        }
                    }
                }
            }

            if (!restart) {
                // Refills later positions: the first searches upward from its old value and wraps
                // to 0, the rest start from 0, each taking the smallest pooled value found.
                // Example: [0, 2, 4] becomes [0, 4, 2].
                int p_index2 = p_index + 1;
                while (p_index2<path_floor_chain.size()) {
                    boolean updated = false;
                    int fc = path_floor_chain.get(p_index2);
                    if (p_index2 > p_index + 1) {
                        fc = -1;
                    }
                    while (!updated) {
                        fc++;
                        if (fc >= Mall_sections_list.Floor_names.size()) {
                            fc = 0;
                        }

                        int x = list.indexOf(fc);
                        if (x >= 0) {
                            int f1 = path_floor_chain.get(p_index2);

                            path_floor_chain.set(p_index2, fc);

                            x = list.indexOf(f1);
                            int xl=path_floor_chain.indexOf(f1);
                            if (xl>=0 && xl<p_index2) {
                                x=1;
                            }
                            if (x < 0) {
                                list.add(f1);
                            }
                            updated = true;

                            p_index2++;

                            x = list.indexOf(fc);
                            while (x >= 0) {
                                list.remove(x);
                                x = list.indexOf(fc);
                            }
                        }
                    }
                }
            }

            // Reaching the first position with no larger pooled value means every order has been
            // produced.
            if (p_index == 0 && restart) {
                finished = true;
            }
        }

        if (finished) {
            p_index = -1;
        } else { //reset
            p_index = 0;
        }

        return p_index;
    }

    private static void list_escalators_selected() {
        //show escalators to use:
        Log.i("Mall_gather","no. escalators:"+Integer.toString(Mall_gather.path_final_list_escalators.size()));
        // Logs the chosen connectors floor by floor; it reads index 0 and the last index, so it is
        // only called once the list has entries.
        int f2;
        String e_name = "escalator out of source:";
        e_name = e_name + Mall_gather.path_final_list_escalators.get(0);
        Log.i("Mall_gather", e_name);
        for (int k = 1; k < Mall_gather.path_final_list_escalators.size()-2; k+=2) {
            f2=Mall_gather.path_final_list_floor_rowid.get(k);
            String floor_name = get_floor_name(f2);
            e_name = "intermediate incoming:";
            e_name = e_name + Mall_gather.path_final_list_escalators.get(k) + ",floor:";
            e_name = e_name + building_name + "." + floor_name;
            Log.i("Mall_gather", e_name);
            e_name = "intermediate outgoing:";
            e_name = e_name + Mall_gather.path_final_list_escalators.get(k+1);
            Log.i("Mall_gather", e_name);
        }
        e_name = "destination incoming: ";
        e_name = e_name + Mall_gather.path_final_list_escalators.get(Mall_gather.path_final_list_escalators.size()-1);
        Log.i("Mall_gather", e_name);
    }

    /**
     * Returns the index of the nearest line of the walk perimeter for "W", or of the drawn
     * perimeter for any other type, or -1 when that list is empty. As side effects it sets
     * path_nearest_line_distance and, when a line is found, path_closest_pointX and
     * path_closest_pointY.
     */
    public static int find_nearest_wall(int p1x, int p1y, String perimeter_type) {
        int i=0;
        if (perimeter_type.equals("W")) {
            i = find_nearest_wall_sub(p1x, p1y, perimeter_type,
                    Map_view.Walk_perimeter_startX, Map_view.Walk_perimeter_endX,
                    Map_view.Walk_perimeter_startY, Map_view.Walk_perimeter_endY,
                    Map_view.Walk_perimeter_repeat);
        }
        else {
            i = find_nearest_wall_sub(p1x, p1y, perimeter_type,
                    Map_view.Draw_perimeter_startX, Map_view.Draw_perimeter_endX,
                    Map_view.Draw_perimeter_startY, Map_view.Draw_perimeter_endY,
                    Map_view.Draw_perimeter_repeat);
        }
        return i;
    }

    private static int find_nearest_wall_sub(int p1x, int p1y, String perimeter_type,
                                             ArrayList<Integer> Perimeter_startX, ArrayList<Integer> Perimeter_endX,
                                             ArrayList<Integer> Perimeter_startY, ArrayList<Integer> Perimeter_endY,
                                             ArrayList<Integer> Perimeter_repeat) {
        //find nearest line, sampling points along each line:
        //ignores perimeter type (wall/window), note: checking all walls:
        int a1,b1,a2,b2,x2,y2,consider_distance;
        // 999999 and -1 mean no line yet; any line with at least one sample replaces them.
        int reference_line_distance=999999, reference_line2_distance=999999;
        int overall_reference_line=-1, overall2_reference_line=-1;
        int points_to_check;                        //points to check on each line

        // Each line is scored by the average of its up to five closest sampled points to (p1x,
        // p1y), and the lowest average wins.
        for (int f1=0; f1<Perimeter_startX.size();f1++) {
            a1 = Perimeter_startX.get(f1) / Map_view.default_scale;
            b1 = Perimeter_startY.get(f1) / Map_view.default_scale;
            a2 = Perimeter_endX.get(f1) / Map_view.default_scale;
            b2 = Perimeter_endY.get(f1) / Map_view.default_scale;

            int dx=0, dy=0;
            if (Perimeter_repeat.get(f1)==0) {
                dx = a1-a2;
                dy = b1-b2;
                if (dx<0){
                    dx=dx*-1;
                }
                if (dy<0){
                    dy=dy*-1;
                }

                // Solid lines are sampled about every 3 units along the longer axis, plus one
                // sample. Example: a span of 30 gives 11 samples; a repeated line is sampled once
                // per step instead.
                if (dx>dy) {
                    points_to_check = dx/3;
                } else {
                    points_to_check = dy/3;
                }
                points_to_check+=1; //in case less than 1 per unit
            } else {
                points_to_check = Perimeter_repeat.get(f1);
            }
            int increment_x=1;
            if (a1>a2) {
                increment_x=-1;
            }
            int increment_y=1;
            if (b1>b2) {
                increment_y=-1;
            }

            //up to five closest points on line:
            ArrayList<Integer> dist_ref = new ArrayList<>();
            ArrayList<Integer> dist_x = new ArrayList<>();
            ArrayList<Integer> dist_y = new ArrayList<>();
            dist_ref.clear();
            dist_x.clear();
            dist_y.clear();

            //check distance to each point on line:
            x2=a1;
            y2=b1;
            for (int n=0; n<points_to_check;n++) {
                consider_distance = Map_view.calculate_distance (p1x,p1y,x2,y2);
                if (dist_ref.size() < 5) {
                    dist_ref.add(consider_distance);
                    dist_x.add(x2);
                    dist_y.add(y2);
                }

                //replace the stored point furthest away that is longer than this one:
                int shortest_distance_num = -1;
                // When the new distance is smaller than stored ones, it replaces the largest such
                // stored distance, so the stored five stay the closest seen.
                for (int v = 0; v < dist_ref.size(); v++) {
                    if (consider_distance < dist_ref.get(v)) {
                        if (shortest_distance_num >= 0) {
                            int calc_distance = dist_ref.get(v) - dist_ref.get(shortest_distance_num);
                            if (calc_distance > 0) { //longer than other found
                                shortest_distance_num = v;
                            }
                        } else {
                            shortest_distance_num = v;
                        }
                    }
                }
                if (shortest_distance_num >= 0) {
                    dist_ref.set(shortest_distance_num, consider_distance);
                    dist_x.set(shortest_distance_num, x2);
                    dist_y.set(shortest_distance_num, y2);
                }

                //repeat process, moving to next point on line:
                if (Perimeter_repeat.get(f1)==0) {
                    // Solid-line samples move along both axes at fraction n/points_to_check, in
                    // the line's direction.
                    x2 = Perimeter_startX.get(f1) / Map_view.default_scale + dx * n / points_to_check * increment_x;
                    y2 = Perimeter_startY.get(f1) / Map_view.default_scale + dy * n / points_to_check * increment_y;
                } else {
                    x2 = (Perimeter_startX.get(f1)+(Perimeter_endX.get(f1)*n)) / Map_view.default_scale;
                    y2 = (Perimeter_startY.get(f1)+(Perimeter_endY.get(f1)*n)) / Map_view.default_scale;
                }
            }

            //average the shortest distances:
            consider_distance=0;
            // Entries equal to 999999 are left out of the average.
            int ref_t=0;
            for (int n = 0; n < dist_ref.size();n++) {
                if (dist_ref.get(n)!=999999) {
                    consider_distance += dist_ref.get(n);
                    ref_t++;
                }
            }
            if (ref_t > 0) {
                consider_distance = consider_distance / ref_t;
            }

            // A new best line moves the old best into second place and takes its single closest
            // sample as path_closest_pointX and path_closest_pointY.
            if (consider_distance < reference_line_distance && dist_x.size() > 0) {
                reference_line2_distance = reference_line_distance;
                overall2_reference_line = overall_reference_line;

                reference_line_distance = consider_distance;
                overall_reference_line = f1; //keep track of new nearest line
                int best_point = 0;
                for (int c = 1; c < dist_ref.size(); c++) {
                    if (dist_ref.get(c) < dist_ref.get(best_point)) {
                        best_point = c;
                    }
                }
                path_closest_pointX = dist_x.get(best_point); //closest point on line to source
                path_closest_pointY = dist_y.get(best_point);
            } else {
                if (overall2_reference_line == -1) {
                    reference_line2_distance = consider_distance;
                    overall2_reference_line = f1;
                }
                if (consider_distance < reference_line2_distance) { //second nearest line
                    reference_line2_distance = consider_distance;
                    overall2_reference_line = f1;
                }
            }
        }

        // Average distance of the chosen line, or 999999 when there was none.
        path_nearest_line_distance = reference_line_distance;   //keep track of distance to nearest line

        //choose final line:
        return overall_reference_line;
    }

    /**
     * Counts drawn map lines ("P" perimeter) crossed on the straight line from (p1x, p1y) to (p2x,
     * p2y), stopping once the count passes shop_rowid, which serves as the threshold; so threshold
     * 0 gives 0 or 1 and threshold 1 gives 0 to 2. building_change turns on the last-line shortcut
     * in clear_view_sub. It also sets path_distance_w2d, path_offset_x and path_offset_y.
     */
    private static int clear_view(int p1x, int p1y, int p2x, int p2y, int shop_rowid, boolean building_change) {
        int clear_last_line = clear_view_sub(p1x,p1y,p2x,p2y,shop_rowid, "P", building_change,
                Map_view.Draw_perimeter_startX, Map_view.Draw_perimeter_endX,
                Map_view.Draw_perimeter_startY, Map_view.Draw_perimeter_endY,
                Map_view.Draw_perimeter_repeat);

        return clear_last_line;
    }

	/**
	 * Index of the drawn line found crossed most recently; extract_floor resets it to -1 because
	 * the index belongs to the previous floor's lists.
	 */
	private static int path_last_line_crossed = -1;
	
	
	/* Parts clear_view and clear_view_sub
	 * These modules verify if the intermediate points can see the
	 * destination without crossing a map line.  The routine tests "virtual" lines 
	 * between the source and the destination.  These virtual lines are 
	 * formed in steps of 5mm.  Only lines are tested, no area's.
	 * This means that a store (and it's name) is not necessarily 
	 * in direct sight of the destination intermediate point.   
	 */

	private static int clear_view_sub(int inter_point_x, int inter_point_y, int destination_x, int destination_y, int threshold,
			String type, boolean last_line_test, ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX,
			ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY, ArrayList<Integer> wall_repeat) {
		int count_lines_crossed = 0;
		boolean test_this_line = false;
		boolean line_crossed = false;
		boolean line_is_vertical = false;
		boolean line_is_horizontal = false;
		path_offset_x = 0;
		path_offset_y = 0;
		int point_x = inter_point_x;
		int point_y = inter_point_y;
		// Sampling step along the sight line, starting at 5 units and adjusted below.
		int testing_interval = 5;
		int xline = 0;
			
		// Calculate the distance in X and Y axes between the 
		// intermediate point and the destination point.
		//
		int destination_distance_x = destination_x - inter_point_x;
		int destination_distance_y = destination_y - inter_point_y;			
		int distance_t_x = destination_distance_x;
		int distance_t_y = destination_distance_y;
		if (distance_t_x < 0) distance_t_x = -distance_t_x;
		if (distance_t_y < 0) distance_t_y = -distance_t_y;
		
		// Shrink the testing interval until the longest span holds at least 8 steps.
		int step_1_enumerator = 0;
		// Example: a longest span of 30 gives 6 steps at interval 5, 7 at 4, then 10 at 3, so
		// interval 3 is used. A zero span drops to interval 1 with 8 steps forced.
		while (step_1_enumerator < 8){
			if (distance_t_x > distance_t_y) {
				step_1_enumerator = distance_t_x / testing_interval;
			} else {
				step_1_enumerator = distance_t_y / testing_interval;
			}
			if (step_1_enumerator < 8) testing_interval--;
			if (testing_interval < 1) {
				testing_interval = 1;
				step_1_enumerator = 8;
			}
		}
		
		// Too many steps: enlarge the testing interval.
		step_1_enumerator++;
		// Example: a span of 3000 gives 600 steps plus one; 601 is over 400, so the interval
		// becomes 5 times 6, that is 30, and the steps 100.
		int step_2_enumerator = 0;
		int step_3_enumerator = 0;
		if (step_1_enumerator > 400){
			step_2_enumerator = step_1_enumerator / 100;
			step_3_enumerator = testing_interval;
			testing_interval = step_3_enumerator * step_2_enumerator;
			if (distance_t_x > distance_t_y) {
				step_1_enumerator = distance_t_x / testing_interval;
			} else {
				step_1_enumerator = distance_t_y / testing_interval;
			}
		}
		
		
		// Minimum distance between shop and  point from where it is possible to see.
		path_distance_w2d = 999999;
		// We start testing if the line on which the intermediate point is, was
		// crossed last time that we were here. So then directly continue 
		// to the next line.
		if ((last_line_test) && (path_last_line_crossed >= 0)){
			// When asked, only the last crossed line is tested first; if it is still crossed, that
			// counts as one crossing and the full scan is skipped.
			line_crossed = test_last_line_crossed(inter_point_x, inter_point_y, destination_x,	
					destination_y, threshold, type, testing_interval, destination_distance_x, 
					destination_distance_y, step_1_enumerator, wall_startX, wall_endX, 
					wall_startY, wall_endY, wall_repeat);
			if (line_crossed) count_lines_crossed++;
		}
		
		// The line of the intermediate point was not crossed or no last line 
		// test was done. Test all the lines.
		if (! line_crossed){

			// A full scan forgets the previous crossing so every line can be counted.
			path_last_line_crossed = -1;
			
			// At each sample point, every line passing the bounding pre-test is checked; a line
			// equal to the last one crossed is skipped, so one wall is counted once while the
			// samples move past it.
			while (xline < step_1_enumerator) {
				for (int i = 0; i < wall_startX.size(); i++) {
				
					String rc = Mall_gather.test_intersecting_line(
							i, 
							inter_point_x, 
							inter_point_y, 
							destination_x, 
							destination_y, 
							type, 
							wall_startX, 
							wall_endX, 
							wall_startY, 
							wall_endY, 
							wall_repeat);	
				
					test_this_line = false;
					line_is_horizontal = false;
					line_is_vertical = false;
					if (rc.substring(0,1).equals("Y")) test_this_line = true;
					if (rc.substring(1,2).equals("Y")) line_is_horizontal = true;
					if (rc.substring(2,3).equals("Y")) line_is_vertical = true;
				
					if (test_this_line){
				
						line_crossed = false;
				
						// Check if the map line is crossed.
						// If it is an interrupted wall, only the combination of start and 
						// end is valid. All steps in between are not valid. If the 
						// combination start-end is crossed, we call the block vertical or 
						// horizontal.
						if (path_last_line_crossed != i) line_crossed =	is_line_crossed(					
								i,
								point_x,
								point_y,
								testing_interval, 
								destination_x, 
								destination_y,
								line_is_horizontal,
								line_is_vertical,
								wall_startX,
								wall_endX,
								wall_startY,
								wall_endY,
								wall_repeat
							);
					
						if (line_crossed) {
							path_last_line_crossed = i;
							count_lines_crossed++;
					
							// If the block of the line we crossed is vertical, then we leave the virtual
							// test line barring the obstacle from moving in the X direction.
							// The y coordinate remains the best middle point between the 
							// source and destination coordinates.
							distance_t_x = destination_x - point_x;
							distance_t_y = destination_y - point_y;
							// The offset moves the walk's end point 30 units toward the crossed
							// wall's side of the destination. Example: a vertical wall at x 200
							// with destination x 150 gives path_offset_x 30.
							if (Map_view.is_line_vertical(i, type)) {
								distance_t_x = (wall_startX.get(i) / Map_view.default_scale) - destination_x;
								distance_t_y = 0;
								path_offset_x = 0;
								path_offset_y = 0;
								if ((wall_startX.get(i) / Map_view.default_scale) > destination_x){
									path_offset_x = 30;
								}	else {
									path_offset_x = -30;
								}
							}
				
							// If the block of the line we crossed is horizontal, then we leave	the 
							// virtual test line barring the obstacle from moving in the Y direction.
							// The x coordinate remains the best middle point between the 
							// source and destination coordinates, which happens to be there already.
							if (Map_view.is_line_horizontal(i, type)) {
								distance_t_y = (wall_startY.get(i) / Map_view.default_scale) - destination_y;
								distance_t_x = 0;
								path_offset_x = 0;
								if ((wall_startY.get(i) / Map_view.default_scale) > destination_y){
									path_offset_y = 30;
								}	else {
									path_offset_y = -30;
								}
							}
				
							if (distance_t_x < 0) distance_t_x =- distance_t_x;
							if (distance_t_y < 0) distance_t_y =- distance_t_y;

							// Passing the threshold ends both loops at once.
							if (count_lines_crossed > threshold){
								i = wall_startX.size();
								xline = step_1_enumerator + 2;
							}
						}
					}
				}
				// Next sample at fraction xline/step_1_enumerator of the way to the destination.
				point_x = inter_point_x + (destination_distance_x * xline / step_1_enumerator);
				point_y = inter_point_y + (destination_distance_y * xline / step_1_enumerator);
				xline++;
			}
		}
		
		// This number is zero when the point can see the destination without 
		// crossing a line or one for one time crossing a line and so on. 
		// If last line test and last line crossed are fallen true.
		return count_lines_crossed;
	}
	
	
	/**********************************************************************************
	 * TEST_INTERSECTING_LINE
	 *
	 * Decides if map line i can lie between the intermediate point and the destination.
	 * Returns three characters: test this line (Y/N), line is horizontal (Y/N),
	 * line is vertical (Y/N).
	 *
	 */
	private static String test_intersecting_line(int i, int inter_point_x, int inter_point_y, int destination_x,
			int destination_y, String type, ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX,
			ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY, ArrayList<Integer> wall_repeat) {
		
		// The line's corners in divided units; for a repeated wall the end is start plus end times
		// repeat, since its end fields hold the per-step offset.
		int start_lineX = wall_startX.get(i) / Map_view.default_scale;
		int start_lineY = wall_startY.get(i) / Map_view.default_scale;
		int end_lineX = wall_endX.get(i) / Map_view.default_scale;
		int end_lineY = wall_endY.get(i) / Map_view.default_scale;
		int repeat = wall_repeat.get(i);
		
		// An interrupted wall ends after its repeated steps.
		if (repeat > 0) {
			end_lineX = (repeat * wall_endX.get(i) + wall_startX.get(i)) / Map_view.default_scale;
			end_lineY = (repeat * wall_endY.get(i) + wall_startY.get(i)) / Map_view.default_scale;
		}
		
		// Sorting the coordinates makes the bounding tests below independent of the direction the
		// wall was drawn in.
		if (start_lineX > end_lineX) {
			int temp_value = start_lineX;
			start_lineX = end_lineX;
			end_lineX = temp_value;
		}
		if (start_lineY > end_lineY) {
			int temp_value = start_lineY;
			start_lineY = end_lineY;
			end_lineY = temp_value;
		}
		
		boolean line_is_horizontal = false;
		boolean line_is_vertical = false;
		boolean test_this_line = true;
		
		// A vertical line is skipped when both points lie above or below its y-range, or both lie
		// strictly on one side of its x; a point exactly on that x keeps it. Example: line x 100,
		// y 50 to 150, with points (80, 60) and (120, 90) is kept, giving "YNY".
		if (Map_view.is_line_vertical(i, type)) {
			line_is_vertical = true;
			if ((destination_y < start_lineY && inter_point_y < start_lineY)
					|| (destination_y > end_lineY && inter_point_y > end_lineY)) test_this_line = false;
			if ((destination_x > start_lineX && inter_point_x > start_lineX)
					|| (destination_x < start_lineX && inter_point_x < start_lineX)) test_this_line = false;
		}
		
		// A horizontal line gets the same tests with the axes swapped.
		if (Map_view.is_line_horizontal(i, type)) {
			line_is_horizontal = true;
			if ((destination_x < start_lineX && inter_point_x < start_lineX)
					|| (destination_x > end_lineX && inter_point_x > end_lineX)) test_this_line = false;
			if ((destination_y > start_lineY && inter_point_y > start_lineY)
					|| (destination_y < start_lineY && inter_point_y < start_lineY)) test_this_line = false;
		}
		
		// Both points on the same side of the line's box: no crossing possible.
		if (inter_point_y < start_lineY && inter_point_y < end_lineY 
				&& destination_y < start_lineY && destination_y < end_lineY) test_this_line = false;
		if (inter_point_y > start_lineY && inter_point_y > end_lineY 
				&& destination_y > start_lineY && destination_y > end_lineY) test_this_line = false;
		if (inter_point_x < start_lineX && inter_point_x < end_lineX 
				&& destination_x < start_lineX && destination_x < end_lineX) test_this_line = false;
		if (inter_point_x > start_lineX && inter_point_x > end_lineX 
				&& destination_x > start_lineX && destination_x > end_lineX) test_this_line = false;
		
		String return_code = "Y";
		if (! test_this_line) return_code = "N";
		if (line_is_horizontal) {
			return_code = return_code.concat("Y");
		} else {
			return_code = return_code.concat("N");
		}
		if (line_is_vertical) {
			return_code = return_code.concat("Y");
		} else {
			return_code = return_code.concat("N");
		}
		return return_code;
	}
	
	
	/**********************************************************************************
	 * TEST_LAST_LINE_CROSSED
	 *
	 * Tests only the line that was crossed last time along the virtual line
	 * between the intermediate point and the destination.
	 *
	 */
	private static boolean test_last_line_crossed(int inter_point_x, int inter_point_y, int destination_x,
			int destination_y, int threshold, String type, int local_testing_interval, int destination_distance_x,
			int destination_distance_y, int line_of_sight_iterations, ArrayList<Integer> wall_startX,
			ArrayList<Integer> wall_endX, ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY,
			ArrayList<Integer> wall_repeat) {
		
		// Walks the sample points of the sight line and stops at the first where line
		// path_last_line_crossed is found crossed; the caller only uses this when that index is 0
		// or more.
		boolean line_crossed = false;
		boolean line_is_horizontal = false;
		boolean line_is_vertical = false;
		int point_x = inter_point_x;
		int point_y = inter_point_y;
		
		if (Map_view.is_line_vertical(path_last_line_crossed, type)) line_is_vertical = true;
		if (Map_view.is_line_horizontal(path_last_line_crossed, type)) line_is_horizontal = true;
		
		for (int xline = 0; xline < line_of_sight_iterations; xline++) {
			if (! line_crossed) {
				line_crossed = is_line_crossed(
						path_last_line_crossed,
						point_x,
						point_y,
						local_testing_interval,
						destination_x,
						destination_y,
						line_is_horizontal,
						line_is_vertical,
						wall_startX,
						wall_endX,
						wall_startY,
						wall_endY,
						wall_repeat
					);
				point_x = inter_point_x + (destination_distance_x * xline / line_of_sight_iterations);
				point_y = inter_point_y + (destination_distance_y * xline / line_of_sight_iterations);
			}
		}
		return line_crossed;
	}
	
	
	/**********************************************************************************
	 * IS_LINE_CROSSED
	 *
	 * Walks along map line i and checks if the test point comes within the 
	 * testing interval of it. When crossed, the shortest distance from the 
	 * line to the destination is kept in path_distance_w2d.
	 *
	 */
	private static boolean is_line_crossed(int i, int point_x, int point_y, int local_testing_interval,
			int destination_x, int destination_y, boolean line_is_horizontal, boolean line_is_vertical,
			ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX, ArrayList<Integer> wall_startY,
			ArrayList<Integer> wall_endY, ArrayList<Integer> wall_repeat) {
		
		// Line coordinates stay scaled here; they are divided when sampled.
		boolean line_crossed = false;
		int startX = wall_startX.get(i);
		int endX = wall_endX.get(i);
		int startY = wall_startY.get(i);
		int endY = wall_endY.get(i);
		int repeat = wall_repeat.get(i);
		int wall_distance_x = 0;
		int wall_distance_y = 0;
		int restart_x = wall_startX.get(i);
		int restart_y = wall_startY.get(i);
		int wall_iterations = 0;
		
		// A solid wall is walked in scaled unit steps, an interrupted wall in its repeat steps.
		if (repeat == 0) {
			// Solid walls get one sample per divided unit of their longer span plus one; repeated
			// walls one per repeat step plus one. Example: a solid wall 40 units wide and 10 high
			// gives 41 samples.
			wall_distance_x = (startX - endX) / Map_view.default_scale;
			wall_distance_y = (startY - endY) / Map_view.default_scale;
			if (wall_distance_x < 0) wall_distance_x = -wall_distance_x;
			if (wall_distance_y < 0) wall_distance_y = -wall_distance_y;
			if (wall_distance_x > wall_distance_y) {
				wall_iterations = wall_distance_x;
			} else {
				wall_iterations = wall_distance_y;
			}
			wall_distance_x = endX - startX;
			wall_distance_y = endY - startY;
		} else {
			wall_iterations = repeat;
		}
		
		startX = wall_startX.get(i) / Map_view.default_scale;
		startY = wall_startY.get(i) / Map_view.default_scale;
		int last_distance_x = -1;
		int last_distance_y = -1;
		wall_iterations = wall_iterations + 1;
		
		for (int xi = 0; xi < wall_iterations; xi++) {
			if (! line_crossed) {
				int distance_x = point_x - startX;
				int distance_y = point_y - startY;
				if (distance_x < 0) distance_x = -distance_x;
				if (distance_y < 0) distance_y = -distance_y;
				
				// Crossed when a wall sample lies within the testing interval of the test point on
				// both axes.
				if ((distance_x < local_testing_interval) && (distance_y < local_testing_interval)) {
					line_crossed = true;
					xi = wall_iterations;
				}
				
				// last_distance_x and last_distance_y keep the gaps at the first sample only, so
				// the walk stops once a gap grows beyond its value at the wall start: x for
				// horizontal walls, y for vertical ones, both for repeated walls.
				if (last_distance_x == -1) last_distance_x = distance_x;
				if (last_distance_y == -1) last_distance_y = distance_y;
				
				// Stop walking once we move away from the test point.
				if (line_is_horizontal && (distance_x > last_distance_x)) xi = wall_iterations;
				if (line_is_vertical && (distance_y > last_distance_y)) xi = wall_iterations;
				if ((repeat > 0) && (distance_x > last_distance_x) && (distance_y > last_distance_y)) xi = wall_iterations;
				
				if (repeat == 0) {
					// Next solid-wall sample at fraction xi/wall_iterations of the span from the
					// wall start.
					startX = (wall_distance_x * xi / wall_iterations + restart_x) / Map_view.default_scale;
					startY = (wall_distance_y * xi / wall_iterations + restart_y) / Map_view.default_scale;
				} else {
					startX = (wall_endX.get(i) * xi + restart_x) / Map_view.default_scale;
					startY = (wall_endY.get(i) * xi + restart_y) / Map_view.default_scale;
				}
			}
		}
		
		// Only the first crossing after clear_view_sub reset path_distance_w2d measures it: the
		// smallest distance from any wall sample to the destination. Later crossings in the same
		// check leave it unchanged.
		if (line_crossed && (path_distance_w2d == 999999)) {
			int startX2 = wall_startX.get(i) / Map_view.default_scale;
			int startY2 = wall_startY.get(i) / Map_view.default_scale;
			for (int xi2 = 0; xi2 < wall_iterations; xi2++) {
				int line_distance_to_shop = Map_view.calculate_distance(startX2, startY2, destination_x, destination_y);
				if (repeat == 0) {
					startX2 = (xi2 * wall_distance_x / wall_iterations + restart_x) / Map_view.default_scale;
					startY2 = (xi2 * wall_distance_y / wall_iterations + restart_y) / Map_view.default_scale;
				} else {
					startX2 = wall_startX.get(i) / Map_view.default_scale 
							+ wall_endX.get(i) * xi2 / Map_view.default_scale;
					startY2 = wall_startY.get(i) / Map_view.default_scale 
							+ wall_endY.get(i) * xi2 / Map_view.default_scale;
				}
				if (line_distance_to_shop < path_distance_w2d) path_distance_w2d = line_distance_to_shop;
			}
		}
		return line_crossed;
	}
	
	
	/**********************************************************************************
	 * SEARCH_IN_THE_MIDDLE
	 *
	 * The program tries to find an intermediate point where it can see and uses the requested 
	 * shop and a direct line to that shop. If it finds a point it then continues with 
	 * that point as source.
	 *
	 */
	private static boolean search_in_the_middle() {

		// Looks through the current path id's records for the first "D" record whose start sees
		// the target, with no crossing or one crossing whose nearest point is within 300. That
		// record and all after it are replaced by one straight record from its start to the
		// target. Returns whether such a record was found.
		Log.i("Mall_gather", "search_in_the_middle. start");
		
		int startX = 0;
		int startY = 0;
		
		int record_rowid = 0;
		String option = "";
		
		boolean shop_found = false;
		int reasons_no_shop = 0;
		
		
		Cursor path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(path_pathid);
			
		if(path_Cursor != null){
				
			path_Cursor.moveToFirst();
			while ( ! path_Cursor.isAfterLast() ){
					
				// Columns 0, 2 and 3 are read as rowid, start x and start y.
				record_rowid = path_Cursor.getInt(0);
				startX = path_Cursor.getInt(2) / Map_view.default_scale;
				startY = path_Cursor.getInt(3) / Map_view.default_scale;
				option = path_Cursor.getString(
							path_Cursor.getColumnIndexOrThrow("mpath_message"));
					
					
				// Looking only between control point and destination shop coordinates. 
				// Other sectors we are not interested in.
				if ((! shop_found) && (option.equals("D"))){
					int lines_crossed = Mall_gather.clear_view(
								startX, 
								startY, 
								path_destination_x, 
								path_destination_y, 
								1, 
								false					
							);
					
					// One crossing is accepted only when its nearest point is within 300 of the
					// target, tighter than sense_distance's default of 500.
					reasons_no_shop = 0;
					if (lines_crossed >  0) reasons_no_shop = 1;
					if (lines_crossed == 1) {
						if (path_distance_w2d <= 300) reasons_no_shop =  0;
					}
					// Passing record_rowid - 1 as the start makes delete_path_records remove this
					// record too, since its range excludes only the start; moving the cursor to
					// the last row then ends the scan.
					if (reasons_no_shop ==  0) {
						// A new intermediate point where we can see both the destination point 
						// and the previous intermediate point is found. 
						// This becomes the new intermediate point. Then we also 
						// delete all that were after this new intermediate point.
						delete_path_records(path_pathid, record_rowid - 1, 999999);
						path_Cursor.moveToLast();
						write_path_record(startX, startY, path_destination_x, path_destination_y, " ");
						shop_found = true;
					}
				}
					
				path_Cursor.moveToNext();
			}
			path_Cursor.close();		
		}

		// If no path candidate or shop was found then the search failed.
		return shop_found;
	}
	
		
	/***************************************************************************
	*
	* final_twist
	*
	***************************************************************************/
	/* Sometimes an intermediate point can see two different options
	 * for a final destination. So it might be that the direct
	 * line to the end destination is then not the best solution
	 */
	private static void final_twist(int search_pathid) {
		
		int record_rowid = 0;
		int startX = 0;
		int startY = 0;
		int endX = 0;
		int endY = 0;
		
		int lines_crossed = 0;
		boolean shortcut_found = false;
		boolean last_record = false;
		
		// The target becomes the leg's target item on the loaded floor; if it is not found, the
		// previous destination coordinates stay.
		int i1 = Map_view.Draw_shop_rowid.indexOf(path_intermediate_rowid);
		if (i1 >= 0) {
			path_destination_x = Map_view.Draw_x.get(i1);
			path_destination_y = Map_view.Draw_y.get(i1);
		}
				
		// Scans the chosen path's records for the first whose end sees the target (threshold 0, or
		// one line within sense_distance). The next record is then rewritten to run from its start
		// straight to the target and every later record is deleted; a hit on the last record
		// changes nothing.
		Cursor path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(search_pathid);
			
		if (path_Cursor != null){
			path_Cursor.moveToFirst();
				
			while ((! path_Cursor.isAfterLast()) ){
						
				if ( ! last_record) {
				
					record_rowid = path_Cursor.getInt(0);
					startX = path_Cursor.getInt(
							path_Cursor.getColumnIndexOrThrow("mpath_startx")) / 
								Map_view.default_scale;
					startY = path_Cursor.getInt(
							path_Cursor.getColumnIndexOrThrow("mpath_starty")) / 
								Map_view.default_scale;
					endX = path_Cursor.getInt(
							path_Cursor.getColumnIndexOrThrow("mpath_endx")) / 
								Map_view.default_scale;
					endY = path_Cursor.getInt(
							path_Cursor.getColumnIndexOrThrow("mpath_endy")) / 
								Map_view.default_scale;
						
					// shortcut_found is set on the record whose end sees the target; the rewrite
					// happens on the following record.
					if (shortcut_found){
						last_record = true;
					}	else {
							
						// We start with the first leg.
						lines_crossed = Mall_gather.clear_view(
								endX, 
								endY, 
								path_destination_x, 
								path_destination_y, 
								0, 
								false
						);
					
						if (lines_crossed == 0) shortcut_found = true;
						if (lines_crossed == 1) {
							if (path_distance_w2d <= sense_distance) shortcut_found = true;
						}
					}
					
					if ((shortcut_found) && (last_record)) {
						update_path_record(record_rowid, startX, startY, path_destination_x, path_destination_y);
						delete_path_records( search_pathid, record_rowid, 99999);
							
						path_Cursor.moveToLast();
						
					}
				}
					
				path_Cursor.moveToNext();
			}
			path_Cursor.close();
		}

		// The total is recounted from column 6 of every remaining record of this path.
		path_total_distance = 0;
		path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(search_pathid);
		if (path_Cursor != null){
			path_Cursor.moveToFirst();
				
			while ((! path_Cursor.isAfterLast()) ){
				path_total_distance = path_total_distance + path_Cursor.getInt(6); //  mpath_distance
				path_Cursor.moveToNext();
			}
			path_Cursor.close();
		}
		
	}

	    private static int path_nearest_wall = -1;
	    //end point of the last record found on the same line by get_toend_ofline
	    private static int path_endlineX = 0;
	    private static int path_endlineY = 0;

        //find a shortcut for the total path
        private static void find_shortcut(int search_pathid) {
            // Part 1 repeatedly rescans the path: from the current point it looks for a later
            // record on a different line number whose end is visible, extends the jump to the last
            // record of that line if that is visible too, rewrites the current record to go there
            // and deletes the records between. When a scan finds nothing, the point moves to the
            // end of the next record on this floor and scanning resumes, for at most 200 scans.
            Cursor path_Cursor;
            int rowid,startX,startY,endX,endY,line_number,floor_rowid,path_distance,lines_crossed;
            String path_type;
            boolean restart,finished;
            int path_next_record;
            Log.i("Mall_gather","===find_shortcut: PART 1=========="+". path id:"+search_pathid);

		/*
		Part one of the short cut routine.
		Scan the path table from the intermediate point:
		find the longest possible shortcut with a clear view
		restart from beginning of the path
		repeat until no shortcut found
		*/
	    	restart = true;
	    	int start_rowid = 0;
	    	int path_line_number = 0;
	    	boolean first_record = true;
	    	boolean finish_current_line = false;
	    	int loop = 0;
	    	path_next_record = 0;
	    	while (restart && loop < 200) {
	    		path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(search_pathid);
		    	restart = false;
		    	loop = loop + 1;
		    	if (path_Cursor != null) {
			        path_Cursor.moveToFirst();
			        while (!path_Cursor.isAfterLast()) { 
	                    rowid = path_Cursor.getInt(0);
						startX = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_startx"))/Map_view.default_scale;
						startY = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_starty"))/Map_view.default_scale;
			            endX = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_endx"))/Map_view.default_scale;
			            endY = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_endy"))/Map_view.default_scale;
			            line_number = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_seqno"));
                        path_type = path_Cursor.getString(path_Cursor.getColumnIndexOrThrow("mpath_message"));
			            // The first record that is not a "J" jump sets the starting point and its
			            // line number.
			            if (first_record && !path_type.equals("J")) {
			        		path_intermediate_x = startX;
			        		path_intermediate_y = startY;
			        		path_line_number = line_number;
			        		first_record = false;
			        		finish_current_line = false;
			        	}
			        	// The record starting at the current point is the one a shortcut rewrites.
			        	if (path_intermediate_x == startX && path_intermediate_y == startY) {
			        		start_rowid = rowid;
			        		finish_current_line = false;
			        	}
			        	if (!restart && rowid > start_rowid 
			        		&& !path_type.equals("J") //skip jump records
			        		&& (path_intermediate_x != endX || path_intermediate_y != endY)) {
			        		lines_crossed = -1;
				            if (path_line_number != line_number) {
				            	// A start at the view point outside any corridor is never
				            	// shortcut; 9 blocks it.
				            	if (!MallScoutActivity.current_inside_corridor 
					            		&& path_intermediate_x == Map_view.point_of_view_x
					            		&& path_intermediate_y == Map_view.point_of_view_y) {
				            		lines_crossed = 9;
				            	} else {
	        			            // Once one record in this scan has failed, finish_current_line
	        			            // lets clear_view retest the last crossed line first.
	        			            lines_crossed = clear_view(path_intermediate_x,path_intermediate_y,endX,endY,0,finish_current_line);
				            	}
				            }
	        			    if (lines_crossed == 0) { //view is not blocked
	        			    	// Example: records 5 (starting at the point), 6, 7 and 8, with 7
	        			    	// and 8 on one line: if the ends of 7 and 8 are both visible,
	        			    	// record 5 is rewritten to end at 8's end and records 6 to 8 are
	        			    	// deleted.
	        			    	int path_endline_record = get_toend_ofline(rowid,line_number,search_pathid);
	        			    	if (path_endline_record >= 0) {
	        			    		lines_crossed = clear_view(path_intermediate_x,path_intermediate_y,path_endlineX,path_endlineY,0,false);
	        			    		if (lines_crossed == 0) {
		        			    		rowid = path_endline_record;
		        			    		endX = path_endlineX;
		        			    		endY = path_endlineY;
	        			    		}
	        			    	}
        			    		update_path_record(start_rowid,path_intermediate_x,path_intermediate_y,endX,endY);
        			    		delete_path_records(search_pathid,start_rowid,rowid);
			    		    	restart = true;
			    		    	path_next_record = start_rowid;
	        			    } else {
	        			    	finish_current_line = true; //keep track of when you reached the end of the current line
	        			    	if (restart) path_Cursor.moveToLast();
	        			    }
			        	}//if start record > start_rowid
			            path_Cursor.moveToNext();
			        }//end of Cursor scan
					path_Cursor.close();
					// No shortcut this scan: the total is recounted and the point steps to the end
					// of the first record on the current floor, at or after path_next_record, that
					// starts there; if none does, restart stays false and the loop ends.
					if (!restart) { //try to restart from a different location
						path_total_distance = 0;
						path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(search_pathid);
						if (path_Cursor != null) {
							path_Cursor.moveToFirst();
					        finished = false;
					        while (!path_Cursor.isAfterLast()) {   
			                    rowid = path_Cursor.getInt(0);
			                    floor_rowid = path_Cursor.getInt(1);
								path_distance = path_Cursor.getInt(6);
								path_total_distance = path_total_distance + path_distance;
								if (floor_rowid == Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry) //current floor
										&& rowid >= path_next_record
										&& !finished) {
						            path_next_record = rowid;
						            startX = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_startx"))/Map_view.default_scale;
									startY = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_starty"))/Map_view.default_scale;
									if (path_intermediate_x == startX && path_intermediate_y == startY) {
										path_intermediate_x = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_endx"))/Map_view.default_scale;
										path_intermediate_y = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_endy"))/Map_view.default_scale;
							            Log.i("Mall_gather","===>A. restart point ex record:"+path_Cursor.getInt(0)+",new path_intermediate_x:"+path_intermediate_x+",Y:"+path_intermediate_y);
							            finished = true;  //exit the loop
							            restart = true;
							            path_line_number = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_seqno"));
									}
						    	}//path table record test
								path_Cursor.moveToNext();
							}//end of Cursor scan
							path_Cursor.close();
						}//path table cursor is not null
					}//not restart and will try to restart from different location
		    	}//path table cursor scan moved to first record
	    	}//end of outer loop
	    	
            Log.i("Mall_gather","===find_shortcut: PART 2==========");
            
	/*
	Part two of the process:
	scan each line and segment into smaller steps. 
	see if we can go from endpoint to other segment points in a direct line. if so, delete segments in between
	if an update is made start over
	restart from beginning of the path
	repeat until no improvement made for complete path
	the loop flag starts false, so this pass does not currently run
	*/
		    restart = false;
		    loop = 0;
		    while (restart && loop < 444) {
		    	reorder_path_entries();
				path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(search_pathid);
		    	restart = false;
		    	loop++;
		    	if (path_Cursor != null) {
			        path_Cursor.moveToFirst();
			        while (!path_Cursor.isAfterLast()) {  
	                    rowid = path_Cursor.getInt(0);
						startX = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_startx"))/Map_view.default_scale;
						startY = path_Cursor.getInt(3)/Map_view.default_scale;
			            endX = path_Cursor.getInt(4)/Map_view.default_scale;
			            endY = path_Cursor.getInt(5)/Map_view.default_scale;
			            int diffX = endX - startX;  
			            int diffY = endY - startY;
			            int stepX = diffX;
			            int stepY = diffY;
			            if (stepX < 0) stepX = stepX * -1;
			            if (stepY < 0) stepY = stepY * -1;
			            int loop_it = 0;
			            if (stepX > stepY) {
			            	loop_it = stepX / 3;
			            } else {
			            	loop_it = stepY / 3;
			            }
			            loop_it = loop_it + 1; //always add an additional test point
			            stepX = 1;
			            stepY = 1;
			            if (startX < endX) stepX = -1;
			            if (startY < endY) stepY = -1;
			            for (int i = 0; i < loop_it; i++) {
			            	int testX = startX + (diffX * i)/loop_it*stepX;
			            	int testY = startY + (diffY * i)/loop_it*stepY;
			            	if (i > 0 && seek_direct_line(rowid,startX,startY,testX,testY)) {
			            		restart = true;
			            		i = loop_it + 1;  //exit sub-loop
			            	}
			            }//daisy chain sub-loop
			            path_Cursor.moveToNext();
			        }//end of Cursor scan
					path_Cursor.close();
		    	}//path table cursor scan is moved to first record
	    	}//end of outer loop
        }//end of find_shortcut

        //find the last record of the same line after the given record and keep its end point
        private static int get_toend_ofline(int path_rowid,int line_number,int this_pathid) {
            // Returns the rowid of the last record after path_rowid whose mpath_seqno equals
            // line_number, storing its end in path_endlineX and path_endlineY, or -1 if none.
            // Pieces written by one break_up_line call share a seqno, so this finds the end of the
            // original line.
            Cursor path_Cursor;
            int this_rowid,path_stepX,return_rowid;
		
            return_rowid = -1;
            this_rowid = 0;
			path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(this_pathid);
			if (path_Cursor != null) {
		        path_Cursor.moveToFirst();
	            while (!path_Cursor.isAfterLast()) {
                    path_stepX = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_seqno"));
                    this_rowid = path_Cursor.getInt(0);
                    if (path_stepX == line_number && this_rowid > path_rowid) {
            			return_rowid = this_rowid;
			            path_endlineX = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_endx"))/Map_view.default_scale;
			            path_endlineY = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_endy"))/Map_view.default_scale;
                    }
                    path_Cursor.moveToNext();
                }
                path_Cursor.close();
			}
			return return_rowid;
		}
        
        private static void find_shortcut_reverse(int search_pathid) {
            // For each start record, scans the path backwards from its last record and rewrites
            // the start record to run straight to the furthest record end that is visible,
            // deleting the records between; the backward scan stops on reaching a record of the
            // start's own line. Each outer loop then moves to the next record on this floor, for
            // up to 200 loops.
            Cursor path_Cursor,reverse_Cursor;
            int rowid,startX,startY,record_end_x,record_end_y,endX,endY,line_number,floor_rowid,path_distance,lines_crossed,rtn,start_rowid;
            boolean first_record,changes_made,end_of_path_records,end_of_data,finished;
            int path_next_record;
            Log.i("Mall_gather","===find_shortcut: PART 1=========="+". path id:"+search_pathid);

		/*
		Part one of the short cut routine.
		Scan the path table. for each start record scan backwards from the end of the path
		for the furthest point with a clear view.
		*/
	    	int path_line_number = 0;
	    	int loop = 0;
	    	end_of_path_records = false;
	    	path_next_record = 0;
	    	while (!end_of_path_records && loop < 200) {
	    		path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(search_pathid);
		    	changes_made = false;
		    	loop = loop + 1;
		    	first_record = true;
		    	start_rowid = 0;
	        	Log.i("Mall_gather","start of Cursor scan. path_intermediate_x:"+path_intermediate_x+",Y:"+path_intermediate_y+",loop:"+loop+",path:"+search_pathid);
		    	if (path_Cursor != null) {
			        path_Cursor.moveToFirst();
			        while (!path_Cursor.isAfterLast()) { 
	                    rowid = path_Cursor.getInt(0);
						startX = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_startx"))/Map_view.default_scale;
						startY = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_starty"))/Map_view.default_scale;
			            record_end_x = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_endx"))/Map_view.default_scale;
			            record_end_y = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_endy"))/Map_view.default_scale;
			            line_number = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_seqno"));
			            // The first record at or after path_next_record supplies this loop's start
			            // point and line number.
			            if (first_record && rowid >= path_next_record) {
			        		path_intermediate_x = startX;
			        		path_intermediate_y = startY;
			        		path_line_number = line_number;
			        		first_record = false;
			        		start_rowid = rowid;
			        		Log.i("Mall_gather","loaded record:"+rowid+",path_intermediate_x:"+path_intermediate_x+",y:"+path_intermediate_y);
			        	}
			        	if (!changes_made && start_rowid > 0) {
			        		Log.i("Mall_gather","next start record:"+rowid);
				    		reverse_Cursor = MallScoutActivity.mDbHelper.extract_path_records(search_pathid);
				    		if (reverse_Cursor!= null) {
				    			reverse_Cursor.moveToLast();
				    			Log.i("Mall_gather","starting reverse scan");
	    	                    while (!reverse_Cursor.isBeforeFirst()) {	
	    	                    	end_of_data = reverse_Cursor.isBeforeFirst();
	    	                    	if (!end_of_data && !changes_made) {
	    	                    		rowid = reverse_Cursor.getInt(0);
	    			        			endX = reverse_Cursor.getInt(reverse_Cursor.getColumnIndexOrThrow("mpath_endx"))/Map_view.default_scale;
	    			            		endY = reverse_Cursor.getInt(reverse_Cursor.getColumnIndexOrThrow("mpath_endy"))/Map_view.default_scale;	
	    			            		line_number = reverse_Cursor.getInt(reverse_Cursor.getColumnIndexOrThrow("mpath_seqno"));
	    			            		if (rowid > start_rowid && (path_intermediate_x != endX || path_intermediate_y != endY)) {
							            	// Reaching the start's own line ends the backward
							            	// scan: moveToFirst followed by moveToPrevious leaves
							            	// the cursor before the first row.
							            	if (path_line_number == line_number) {
							            		reverse_Cursor.moveToFirst();
							            	} else {
							            		// A start at the view point outside any corridor is
							            		// not shortcut.
							            		if (!MallScoutActivity.current_inside_corridor 
							            				&& path_intermediate_x == Map_view.point_of_view_x && path_intermediate_y == Map_view.point_of_view_y) {
							            			//treat point of view as a long wall. no lines crossed
							            			lines_crossed = 9;
							            			reverse_Cursor.moveToFirst();
							            		} else {
						            				lines_crossed = clear_view(path_intermediate_x,path_intermediate_y,endX,endY,0,false);
							            		}
								            	if (lines_crossed == 0) { //shortcut removes records between nearest point
								            		rtn = update_path_record(start_rowid,path_intermediate_x,path_intermediate_y,endX,endY);
								            		Log.i("Mall_gather","no lines crossed update record:"+start_rowid+",distance:"+rtn
								            				+",from X:"+path_intermediate_x+",Y:"+path_intermediate_y
								            				+",to X:"+endX+",Y:"+endY);
						            				delete_path_records(search_pathid,start_rowid,rowid);
								            		Log.i("Mall_gather","delete path records:"+start_rowid+",to:"+rowid);
									            	changes_made = true;
									            	reverse_Cursor.moveToFirst(); //prepare for another step forward
							            		}
							            	}
	    			            		}
	    			        			reverse_Cursor.moveToPrevious();
	    	                    	}
    			                }// reverse Cursor loop
				            	reverse_Cursor.close();
				    		}// reverse Cursor is not null
			        	}
			            path_Cursor.moveToNext();
			        }//end of Cursor scan
					path_Cursor.close();
		    	}//end of path table cursor is not null
		    	// No start record found means the whole path has been worked through.
		    	if (start_rowid == 0) {
		    		end_of_path_records = true; //finished the path
		    	}
		    	Log.i("Mall_gather","looking for next restart point. start record:"+start_rowid+",X:"+path_intermediate_x+",Y:"+path_intermediate_y);
				path_total_distance = 0;
				path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(search_pathid);
				if (path_Cursor != null) {
					path_Cursor.moveToFirst();
			        finished = false;
			        while (!path_Cursor.isAfterLast()) {   
	                    rowid = path_Cursor.getInt(0);
	                    floor_rowid = path_Cursor.getInt(1);
	                    path_distance = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_distance"));
						path_total_distance = path_total_distance + path_distance;
						// The next start is the first record on the current floor after
						// start_rowid: its end if it begins at the current point, otherwise its
						// start.
						if (floor_rowid == Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry) //current floor
								&& rowid > start_rowid
								&& !finished) {
				            path_next_record = rowid;
				            startX = path_Cursor.getInt(2)/Map_view.default_scale;
							startY = path_Cursor.getInt(3)/Map_view.default_scale;
							if (path_intermediate_x == startX && path_intermediate_y == startY) {
								path_intermediate_x = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_endx"))/Map_view.default_scale;
								path_intermediate_y = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_endy"))/Map_view.default_scale;
					            Log.i("Mall_gather","===>A. restart point ex record:"+path_Cursor.getInt(0)+",new path_intermediate_x:"+path_intermediate_x+",Y:"+path_intermediate_y);
							} else {
								path_intermediate_x = startX;
								path_intermediate_y = startY;
								Log.i("Mall_gather","===>B. restart point ex record:"+path_Cursor.getInt(0)+",new path_intermediate_x:"+path_intermediate_x+",Y:"+path_intermediate_y);
							}
							path_line_number = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_seqno"));
				            finished = true;  //exit the loop
				    	}//path table record test
						path_Cursor.moveToNext();
					}//end of Cursor scan
					path_Cursor.close();
	    		}//path table cursor is not null
            Log.i("Mall_gather","end of restart seek. loop:"+loop+",end of path:"+end_of_path_records);
	    	}//end of top loop
	    	
            Log.i("Mall_gather","===find_shortcut: PART 2==========");
            
	/*
	Part two of the process:
	scan each line and segment into smaller steps. 
	see if we can go from endpoint to other segment points in a direct line. if so, delete segments in between
	if an update is made start over
	restart from beginning of the path
	repeat until no improvement made for complete path
	the loop flag starts false, so this pass does not currently run
	*/
		    changes_made = false;
		    loop = 0;
		    while (changes_made && loop < 444) {
		    	reorder_path_entries();
				path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(search_pathid);
		    	changes_made = false;
		    	loop++;
		    	if (path_Cursor != null) {
			        path_Cursor.moveToFirst();
			        while (!path_Cursor.isAfterLast()) {  
	                    rowid = path_Cursor.getInt(0);
						startX = path_Cursor.getInt(2)/Map_view.default_scale;
						startY = path_Cursor.getInt(3)/Map_view.default_scale;
						endX = path_Cursor.getInt(4)/Map_view.default_scale;
			            endY = path_Cursor.getInt(5)/Map_view.default_scale;
                        int diffX = endX - startX;
			            int diffY = endY - startY;
			            int stepX = diffX;
			            int stepY = diffY;
			            if (stepX < 0) stepX = stepX * -1;
			            if (stepY < 0) stepY = stepY * -1;
			            int loop_it = 0;
			            if (stepX > stepY) {
			            	loop_it = stepX / 3;
			            } else {
			            	loop_it = stepY / 3;
			            }
			            loop_it = loop_it + 1; //always add an additional test point
			            stepX = 1;
			            stepY = 1;
			            if (startX < endX) stepX = -1;
			            if (startY < endY) stepY = -1;
			            for (int i = 0; i < loop_it; i++) {
			            	int testX = startX + (diffX * i)/loop_it*stepX;
			            	int testY = startY + (diffY * i)/loop_it*stepY;
			            	if (i > 0 && seek_direct_line(rowid,startX,startY,testX,testY)) {
			            		changes_made = true;
			            		i = loop_it + 1;  //exit sub-loop
			            	}
			            }//daisy chain sub-loop
			            path_Cursor.moveToNext();
			        }//end of Cursor scan
					path_Cursor.close();
		    	}//path table cursor scan is moved to first record
	    	}//end of outer loop
        }

/*
 * look for the wall opposite the nearest wall, trying the other orientation
 * and then the reverse direction when the found wall shares a circle with the first one.
 */	
        private static boolean find_opposite_wall() {
        	// Moves away from the nearest wall, on the side where the current point lies, until
        	// another wall becomes nearest. If that wall shares a joined chain with the first
        	// (test_circle nonzero), it retries along the other axis and then in the opposite
        	// direction. Returns true only with a wall on a different chain, leaving
        	// path_nearest_wall and path_intermediate_x and path_intermediate_y at it.
        	int direction = 1;
        	int dx = 0;
        	String orientation = " ";
        	// For a solid wall the step axis and sign come from the point's offset: vertical walls
        	// step in x, others in y. Example: a point at x 120 beside a vertical wall at x 100
        	// gives dx 20 and steps toward larger x. Repeated walls keep direction 1 and step
        	// diagonally.
        	if (Map_view.Walk_perimeter_repeat.get(path_nearest_wall).equals(0)) { //wall is not an included circle
        	    if (Map_view.is_line_vertical(path_nearest_wall,"W")) {
        			dx = path_intermediate_x-(Map_view.Walk_perimeter_startX.get(path_nearest_wall)/Map_view.default_scale);
        			orientation = "V";
            	} else {
            		dx = path_intermediate_y-(Map_view.Walk_perimeter_startY.get(path_nearest_wall)/Map_view.default_scale);
            	}
        	}
        	if (dx < 0) direction = -1;
        	int save_first_wall = path_nearest_wall;
            int save_intermediate_x = path_intermediate_x;
            int save_intermediate_y = path_intermediate_y;
            
        	boolean return_value = find_opposite_loopcode(orientation,direction);
        	if (return_value) {
            	int shared_circle = test_circle(save_first_wall,path_nearest_wall);
            	if (shared_circle != 0) {
            		return_value = false;
                	if (Map_view.Walk_perimeter_repeat.get(save_first_wall).equals(0)) { //wall is not an included circle
						if (orientation.equals("V")) {
	            			orientation = " ";
						} else {
	           				orientation = "V";
						}
            			// Each retry starts again from the saved point.
            			path_intermediate_x = save_intermediate_x;
                		path_intermediate_y = save_intermediate_y;
        	        	boolean reverseT1 = find_opposite_loopcode(orientation,direction);
        	        	if (reverseT1) {
                			return_value = true;
            		    	shared_circle = test_circle(save_first_wall,path_nearest_wall);
            		    	if (shared_circle != 0) {
                    			return_value = false;
                    			direction = direction * -1;
                        		path_intermediate_x = save_intermediate_x;
                        		path_intermediate_y = save_intermediate_y;
                	        	boolean reverseT2 = find_opposite_loopcode(orientation,direction);
                	        	if (reverseT2) {
                	        		return_value = true;
                    		    	shared_circle = test_circle(save_first_wall,path_nearest_wall);
                    		    	if (shared_circle != 0) { 
                            			return_value = false;
                    		    	}
                	        	}
            		    	}
        	        	}
                	}
            	}
        	}
        	return return_value;
        }//end of find opposite wall
        
/*
 * check whether the two walls lie on the same circle.
 * returns 0 if not, otherwise 1, or -1 when the start distance is larger than the end distance.
 */
         private static int test_circle(int first_wall,int last_wall) {
        	 // Walks joined walls from last_wall twice, leaving by its start end and by its far
        	 // end, looking for first_wall. Returns 0 when the start-end walk never reaches it;
        	 // otherwise 1 when that walk is no longer than the far-end one, or -1 when it is
        	 // longer or the far-end walk fails. Example: distances 400 and 250 give -1.
        	 boolean its_a_circle = false;
        	 int return_value = 0;
        	 int distance1 = test_circle_sub(last_wall,first_wall,"S");
        	 int distance2 = 0;
        	 if (distance1 >= 0) {
            	 its_a_circle = true;
                 distance2 = test_circle_sub(last_wall,first_wall,"E");
        	 }
        	 if (!its_a_circle) {
        		 return_value = 0;
        	 } else {
        		 return_value = 1;
        		 if (distance1 > distance2) {
        			 return_value = -1;
        		 }
        	 }
        	return return_value;
        }//end of test circle

    private static int         path_direction_x = 0;                    // allows for reversal in the X direction
    private static int         path_direction_y = 0;                    // allows for reversal in the Y direction

    private static int        path_last_stub_x = 0;                     // last point written once the destination is in reach
    private static int        path_last_stub_y = 0;

    /**
     * Incremented by each write_path_record and break_up_line call; all pieces of one split line
     * share the value.
     */
    private static int         path_line_seqno = 0;                     // sequence number written with each path record

 //
 // Test if a journey can be made by walking around a perimeter wall; returns the distance or -1
//

    private static int test_circle_sub(int index_one, int index_two, String start_point) {

        // Follows joined walk walls from index_one's start_point end, adding distances, until
        // index_two is reached (returns the total), or the walk returns to index_one or meets a
        // wall with no neighbour (returns -1). The total starts with the distance from the current
        // point to that end.
        boolean     its_a_circle = false;
        boolean     loop_done = false;
        int         distance_x;
        int         line_index = index_one;
        int         next_line;
        int         result = 0;

        String      current_point = start_point;

        int         point1_startX = Map_view.Walk_perimeter_startX.get(index_one);
        int         point1_startY = Map_view.Walk_perimeter_startY.get(index_one);
        int         point1_repeat, point2_repeat;

        int         point2_startX, point2_startY;

        if (start_point.equals("E")) {
            point1_startX = Map_view.Walk_perimeter_endX.get(index_one);
            point1_startY = Map_view.Walk_perimeter_endY.get(index_one);

            point1_repeat = Map_view.Walk_perimeter_repeat.get(index_one);
            if (point1_repeat > 0) {
                point1_startX = Map_view.Walk_perimeter_startX.get(index_one) + (Map_view.Walk_perimeter_endX.get(index_one) * point1_repeat);
                point1_startY = Map_view.Walk_perimeter_startY.get(index_one) + (Map_view.Walk_perimeter_endY.get(index_one) * point1_repeat);
            }
        }
        result = Map_view.calculate_distance((point1_startX / Map_view.default_scale), (point1_startY / Map_view.default_scale),
                        path_intermediate_x, path_intermediate_y);

        while (!its_a_circle && !loop_done) {

            //  Find the next perimeter line joined to the current point
            next_line = Map_view.locate_nextline_index("W", line_index, current_point);

            // The active end of the current wall, with a repeated wall's far end computed as start
            // plus end times repeat.
            if (current_point.equals("S")) {
                point1_startX = Map_view.Walk_perimeter_startX.get(line_index);
                point1_startY = Map_view.Walk_perimeter_startY.get(line_index);
            }
            else {
                point1_startX = Map_view.Walk_perimeter_endX.get(line_index);
                point1_startY = Map_view.Walk_perimeter_endY.get(line_index);

                point1_repeat = Map_view.Walk_perimeter_repeat.get(line_index);
                if (point1_repeat > 0) {
                    point1_startX = Map_view.Walk_perimeter_startX.get(line_index) + (Map_view.Walk_perimeter_endX.get(line_index) * point1_repeat);
                    point1_startY = Map_view.Walk_perimeter_startY.get(line_index) + (Map_view.Walk_perimeter_endY.get(line_index) * point1_repeat);
                }
            }

            if (next_line >= 0) {
                // The next wall joins at one of its ends, so the walk continues from its other
                // end: that far end is point2 and becomes the active end.
                if (Map_view.nextline_index_pos.equals("E")) {
                    point2_startX = Map_view.Walk_perimeter_startX.get(next_line);
                    point2_startY = Map_view.Walk_perimeter_startY.get(next_line);
                    current_point = "S";
                }
                else {
                    point2_startX = Map_view.Walk_perimeter_endX.get(next_line);
                    point2_startY = Map_view.Walk_perimeter_endY.get(next_line);
                    current_point = "E";

                    point2_repeat = Map_view.Walk_perimeter_repeat.get(next_line);
                    if (point2_repeat > 0) {
                        point2_startX = Map_view.Walk_perimeter_startX.get(next_line) + (Map_view.Walk_perimeter_endX.get(next_line) * point2_repeat);
                        point2_startY = Map_view.Walk_perimeter_startY.get(next_line) + (Map_view.Walk_perimeter_endY.get(next_line) * point2_repeat);
                    }
                }
                // On reaching index_two, the last step is measured to the point where the sight
                // line met that wall, or to the destination when the wall is not listed. Those
                // values are divided units, hence the multiplication to match the scaled
                // coordinates.
                if (next_line == index_two) {
                    int x = Mall_gather.circle_wall_number.indexOf(index_two);
                    if (x >= 0) {
                        point2_startX = Mall_gather.circle_wall_pointX.get(x) * Map_view.default_scale;
                        point2_startY = Mall_gather.circle_wall_pointY.get(x) * Map_view.default_scale;
                    }
                    else {
                        point2_startX = (path_destination_x * Map_view.default_scale);
                        point2_startY = (path_destination_y * Map_view.default_scale);
                    }
                }
                distance_x = Map_view.calculate_distance((point1_startX / Map_view.default_scale), (point1_startY / Map_view.default_scale),
                        (point2_startX / Map_view.default_scale), (point2_startY / Map_view.default_scale));

                result = result + distance_x;
                line_index = next_line;

                if (line_index == index_one) {
                    loop_done = true;
                }
                if (line_index == index_two) {
                    its_a_circle = true;
                }
            }
            else {
                loop_done = true;
            }
        }
        if (!its_a_circle) {
            result = -1;
        }
        return result;
    }


  //
  // Find the loop code and tie-in to the other side of the current wall
 //

    private static boolean find_opposite_loopcode(String line_orientation, int polarity) {

        // Steps one unit per loop from the current point, up to 200 steps, until find_nearest_wall
        // returns a wall other than path_nearest_wall, which then becomes the nearest wall. Each
        // call also overwrites path_closest_pointX and path_closest_pointY.
        boolean   wall_found = false;
        int       wall_found_no = -1;
        int       wall_loop = 0;
        String    diagonal_position;

        while (!wall_found && wall_loop < 200) {

            // Solid walls: step along x when the orientation is "V", else along y, in the
            // direction given by polarity.
            if (Map_view.Walk_perimeter_repeat.get(path_nearest_wall).equals(0)) {
                if (line_orientation.equals("V")) {
                    path_intermediate_x = path_intermediate_x + polarity;
                }
                else {
                    path_intermediate_y = path_intermediate_y + polarity;
                }
            }
            else {
                diagonal_position = diagonal_LR(path_nearest_wall, path_intermediate_x, path_intermediate_y);
                // Repeated walls step diagonally away from the side diagonal_LR reports; the sign
                // pattern of the per-step offset picks which diagonal.
                if (Map_view.Walk_perimeter_endX.get(path_nearest_wall) < 0 &&
                        Map_view.Walk_perimeter_endY.get(path_nearest_wall) > 0 ||
                        Map_view.Walk_perimeter_endX.get(path_nearest_wall) > 0 &&
                        Map_view.Walk_perimeter_endY.get(path_nearest_wall) < 0) {
                    if (diagonal_position.equals("R")) {
                        path_intermediate_x = path_intermediate_x + 1;
                        path_intermediate_y = path_intermediate_y + 1;
                    }
                    else {
                        path_intermediate_x = path_intermediate_x - 1;
                        path_intermediate_y = path_intermediate_y - 1;
                    }
                }
                else if (diagonal_position.equals("R")) {
                    path_intermediate_x = path_intermediate_x + 1;
                    path_intermediate_y = path_intermediate_y - 1;
                } else {
                    path_intermediate_x = path_intermediate_x - 1;
                    path_intermediate_y = path_intermediate_y + 1;
                }
            }
            wall_loop = wall_loop + 1;

            //  Look for a wall nearest to the current wall - but exclude the current wall
            wall_found_no = Mall_gather.find_nearest_wall(path_intermediate_x, path_intermediate_y, "W");
            if (wall_found_no >= 0 && wall_found_no != path_nearest_wall) {
                wall_found = true;
                path_nearest_wall = wall_found_no;  // Change the nearest wall entry
            }
        }
        return wall_found;
    }


  //
  // Look along the recorded path for a point that can be reached directly from the source and cut across to it
 //

    private static boolean seek_direct_line(int source_rowid, int source_startX, int source_startY, int source_x, int source_y) {

        // Examines the first record after source_rowid: if a test point near its end is visible
        // from (source_x, source_y), it deletes the records between, shortens that record to start
        // at the visible point and inserts a direct record, which rewrites the whole path under a
        // new path id. Returns whether a change was made.
        Cursor    shortline_Cursor = MallScoutActivity.mDbHelper.extract_path_records(path_pathid);
        int       startX, startY, endX, endY;
        int       record_no, last_record_todelete;
        boolean   changes_made = false;
        int       destination_distance_x, destination_distance_y;
        int       interval_x, interval_y;
        int       line_iterations;
        int       lines_crossed;
        int       testX, testY;                              // sub-division displacement while searching
        int       nodeX, nodeY;                              // record segment destination
        int       polarity_x = 1;                            // allows for reversal in the X direction
        int       polarity_y = 1;                            // allows for reversal in the Y direction

        if (shortline_Cursor != null) {
            shortline_Cursor.moveToFirst();

            // The scan also stops once path_pathid reaches 444, since each insert raises it.
            while (!shortline_Cursor.isAfterLast() && path_pathid < 444) {

                record_no = shortline_Cursor.getInt(0);

                if (record_no > source_rowid) {

                    startX = shortline_Cursor.getInt(2) / Map_view.default_scale;
                    startY = shortline_Cursor.getInt(3) / Map_view.default_scale;
                    endX = shortline_Cursor.getInt(4) / Map_view.default_scale;
                    endY = shortline_Cursor.getInt(5) / Map_view.default_scale;
                    destination_distance_x = endX - startX;
                    destination_distance_y = endY - startY;

                    interval_x = destination_distance_x;
                    interval_y = destination_distance_y;
                    if (interval_x < 0) {
                        interval_x = interval_x * -1;
                    }
                    if (interval_y < 0) {
                        interval_y = interval_y * -1;
                    }
                    if (destination_distance_x < 0) {
                        destination_distance_x = destination_distance_x * -1;
                    }
                    if (destination_distance_y < 0) {
                        destination_distance_y = destination_distance_y * -1;
                    }
                    if (interval_x > interval_y) {
                        line_iterations = interval_x / 3;
                    }
                    else {
                        line_iterations = interval_y / 3;
                    }
                    line_iterations = line_iterations + 1;
                    if (startX < endX) {
                        polarity_x = -1;
                    }
                    else {
                        polarity_x = 1;
                    }
                    if (startY < endY) {
                        polarity_y = -1;
                    }
                    else {
                        polarity_y = 1;
                    }
                    // Two probes: one two steps back from the end toward the start, then one near
                    // the start; a change is attempted only if a probe is visible.
                    testX = endX + destination_distance_x * 2 / line_iterations * polarity_x;
                    testY = endY + destination_distance_y * 2 / line_iterations * polarity_y;

                    lines_crossed = clear_view(source_x, source_y, testX, testY, 0, false);
                    if (lines_crossed > 0) {
                        testX = endX + (line_iterations - 2) * destination_distance_x / line_iterations * polarity_x;
                        testY = endY + (line_iterations - 2) * destination_distance_y / line_iterations * polarity_y;

                        lines_crossed = clear_view(source_x, source_y, testX, testY, 0, false);
                    }
                    nodeX = endX;
                    nodeY = endY;

                    //  Keep searching along the record if a test point can be seen from the source
                    if (lines_crossed == 0) {

                        for (int counter = 0; !changes_made && counter < line_iterations; counter++) {

                            if (clear_view(source_x, source_y, nodeX, nodeY, 0, false) == 0) {

                                //  Delete the records between the source and the point that can be seen
                                last_record_todelete = record_no - 1;
                                // When the visible point is the record's own end, that record is
                                // deleted too.
                                if (endX == nodeX && endY == nodeY) {
                                    last_record_todelete = last_record_todelete + 1;
                                }

                                delete_path_records(path_pathid, source_rowid, last_record_todelete);

                                //  Shorten the record so that it starts at the point that can be seen
                                if (record_no != last_record_todelete) {
                                    update_path_record(record_no, nodeX, nodeY, endX, endY);
                                }
                                update_path_record(source_rowid, source_startX, source_startY, source_x, source_y);
                                insert_path_record(source_rowid, source_x, source_y, nodeX, nodeY);  // add the direct line
                                changes_made = true;

                                //  Stop scanning the remaining records
                                shortline_Cursor.moveToLast();
                            }
                            nodeX = endX + destination_distance_x * counter / line_iterations * polarity_x;
                            nodeY = endY + destination_distance_y * counter / line_iterations * polarity_y;
                        }
                    }
                    // Only the first record after source_rowid is examined.
                    shortline_Cursor.moveToLast();
                }
                shortline_Cursor.moveToNext();
            }
            shortline_Cursor.close();
        }
        return changes_made;
    }


  //
  //  Record a line in the database as a chain of short segments
 //

    private static boolean break_up_line(int source_x, int source_y, int destination_x, int destination_y, String option, int hypotenuse) {

        // Writes the line as pieces each just over 1000 units long, all with one new seqno. For a
        // "D" line it stops early once a piece end sees the target (no crossing, distance left
        // 1000 or less, or one crossing within 1.5 times sense_distance) and records that end in
        // path_last_stub_x and path_last_stub_y. Returns whether the target was found.
        int      distance, distance_x, distance_y;
        int      endX = destination_x;
        int      endY = destination_y;
        int      startX, startY;
        int      hypo2, hypo3;
        int      ten_metre = -1;
        boolean  destination_found = false;
        int      lines_crossed = 0;
        int      no_loops;
        int      polarity_x = 1;                            // allows for reversal in the X direction
        int      polarity_y = 1;                            // allows for reversal in the Y direction

        path_line_seqno = path_line_seqno + 1;

        startX = source_x;
        startY = source_y;
        distance = hypotenuse;
        distance_x = destination_x - source_x;
        distance_y = destination_y - source_y;

        if (distance_x < 0) {
            distance_x = distance_x * -1;
            polarity_x = -1;
        }
        if (distance_y < 0) {
            distance_y = distance_y * -1;
            polarity_y = -1;
        }

        //  Find the percentage of the line that first exceeds a length of 1000
        for (int i = 1; i < 100; i++) {
            // ten_metre is the first percentage of the line whose length exceeds 1000. Example, if
            // calculate_distance gives straight length: a 5000-long line gives 21 (1050), so
            // 100/21 + 1 = 5 passes of 1050, 1050, 1050, 1050 and a final 800 to the destination.
            if (ten_metre == -1) {
                endX = source_x + (((distance_x * i) / 100) * polarity_x);
                endY = source_y + (((distance_y * i) / 100) * polarity_y);

                hypo2 = Map_view.calculate_distance(source_x, source_y, endX, endY);
                if (hypo2 > 1000) {
                    ten_metre = i;
                }
            }
        }
        // A line of 1000 or less never sets ten_metre; flipping -1 to 1 gives 101 passes, but the
        // first already ends at the destination and later ones write nothing because start equals
        // end.
        if (ten_metre < 0) {
            ten_metre = ten_metre * -1;
        }
        if (ten_metre > 0) {
            no_loops = (100 / ten_metre) + 1;

            for (int i = 0; i < no_loops; i++) {
                endX = startX + (((distance_x * ten_metre) / 100) * polarity_x);
                endY = startY + (((distance_y * ten_metre) / 100) * polarity_y);

                if (distance <= 1000) {
                    endX = destination_x;       // the last step ends at the destination
                    endY = destination_y;
                }
                if (startX != endX || startY != endY) {
                    hypo3 = Map_view.calculate_distance(startX, startY, endX, endY);
                    DB_control.write_path_record(path_pathid, Mall_sections_list.FLOOR_SECTION_NUMBER, startX * Map_view.default_scale,
                            startY * Map_view.default_scale, endX * Map_view.default_scale,
                            endY * Map_view.default_scale, hypo3, option, path_line_seqno);
                    startX = endX;
                    startY = endY;
                    distance = distance - hypo3;

                    // check if the description is "D" (destination) and did they hit any walls
                    if (option.equals("D")) {
                        lines_crossed = clear_view(endX, endY, path_destination_x, path_destination_y, 1, false);
                        if (lines_crossed == 0 || distance <= 1000) {
                            destination_found = true;
                            i = no_loops;
                            path_last_stub_x = endX;
                            path_last_stub_y = endY;
                        }
                        // Example: with sense_distance 500 the limit is 750.
                        if (lines_crossed == 1 && (path_distance_w2d <= sense_distance + (sense_distance / 2))) {
                            destination_found = true;
                            i = no_loops;
                            path_last_stub_x = endX;
                            path_last_stub_y = endY;
                        }
                    }
                }
            }
        }

        //  Write the final stub to the destination
        if (endX != destination_x || endY != destination_y) {

            // Writes the last stub when the pieces stopped short of the destination, for example
            // after integer rounding.
            hypo3 = Map_view.calculate_distance(startX, startY, destination_x, destination_y);
            DB_control.write_path_record(path_pathid, Mall_sections_list.FLOOR_SECTION_NUMBER, startX * Map_view.default_scale,
                    startY * Map_view.default_scale, destination_x * Map_view.default_scale,
                    destination_y * Map_view.default_scale, hypo3, option, path_line_seqno);

            distance = distance - hypo3;

            //  Focus on the distance to the destination if The "D" option is pre-set
            if (option.equals("D")) {

               //  Look for walls between this point and the destination within a short distance
                lines_crossed = clear_view(destination_x, destination_y, path_destination_x, path_destination_y, 1, false);
                if (lines_crossed == 0 || distance <= 1000) {
                    destination_found = true;
                    path_last_stub_x = destination_x;
                    path_last_stub_y = destination_y;
                }
                if (lines_crossed == 1 && (path_distance_w2d <= sense_distance + (sense_distance / 2))) {

                    destination_found = true;
                    path_last_stub_x = destination_x;
                    path_last_stub_y = destination_y;
                }
            }
        }

        return destination_found;
    }



  //
  // Update the database details of a line segment - that we made continuous with the line before it
 //

    private static int update_path_record(int rowid, int path_intermediate_x, int path_intermediate_y, int destination_x, int destination_y) {

        // The parameters shadow the static fields of the same names. Values are divided units,
        // stored multiplied by default_scale, and the returned distance is the new segment length.
        int         hypotenuse = 0;

        hypotenuse = Map_view.calculate_distance(path_intermediate_x, path_intermediate_y, destination_x, destination_y);
        DB_control.update_path_record(rowid, path_intermediate_x * Map_view.default_scale, path_intermediate_y * Map_view.default_scale,
                destination_x * Map_view.default_scale, destination_y * Map_view.default_scale, hypotenuse);

        return hypotenuse;
    }


  //
  //  Delete records that will be superseded by the segment being inserted
 //

    private static void delete_path_records(int pathid, int start_rowid, int end_rowid) {

        // Deletes records with rowid above start_rowid and up to end_rowid; with rowids in
        // ascending cursor order this is the range (start_rowid, end_rowid].
        Cursor delete_path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(pathid);
        boolean start_deleting = false;
        int       record_rowid;

        if (delete_path_Cursor != null) {
            delete_path_Cursor.moveToFirst();

            while (!delete_path_Cursor.isAfterLast()) {

                record_rowid = delete_path_Cursor.getInt(0);
                if (record_rowid > start_rowid) start_deleting = true;
                if (record_rowid > end_rowid) start_deleting = false;

                if (start_deleting) {
                    MallScoutActivity.mDbHelper.delete_path_record(record_rowid);
                }
                delete_path_Cursor.moveToNext();
            }
            delete_path_Cursor.close();
        }
    }


    //
    //  Reorder the entries in the database
    //

    private static void reorder_path_entries() {

        int         startX, startY, endX, endY;
        int         record_rowid;

        // -1 marks that no record has been read yet; afterwards path_intermediate_x and
        // path_intermediate_y track the end of the previous record and are left at the last one.
        Mall_gather.path_intermediate_x = -1;

        Cursor path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(Mall_gather.path_pathid);

        if (path_Cursor != null) {
            path_Cursor.moveToFirst();

            while (!path_Cursor.isAfterLast()) {

                record_rowid = path_Cursor.getInt(0);
                startX = path_Cursor.getInt(2) / Map_view.default_scale;
                startY = path_Cursor.getInt(3) / Map_view.default_scale;
                endX = path_Cursor.getInt(4) / Map_view.default_scale;
                endY = path_Cursor.getInt(5) / Map_view.default_scale;

                if (Mall_gather.path_intermediate_x == -1) {
                    Mall_gather.path_intermediate_x = startX;
                    Mall_gather.path_intermediate_y = startY;
                }

                //  The record ends at the previous point, so it runs backwards
                if (path_intermediate_x == endX && Mall_gather.path_intermediate_y == endY) {

                    // Swap the start and end points of the record
                    startX = endX;
                    startY = endY;
                    endX = path_Cursor.getInt(2) / Map_view.default_scale;
                    endY = path_Cursor.getInt(3) / Map_view.default_scale;

                    Mall_gather.update_path_record(record_rowid, startX, startY, endX, endY);
                    Mall_gather.path_intermediate_x = startX;
                    Mall_gather.path_intermediate_y = startY;
                }
                else {
                    Mall_gather.path_intermediate_x = endX;
                    Mall_gather.path_intermediate_y = endY;
                }
                path_Cursor.moveToNext();
            }
            path_Cursor.close();
        }
    }


    //
    // Write one line of the journey to the database paths table
    //

    private static boolean write_path_record(int source_x, int source_y, int destination_x, int destination_y, String option) {

        // Returns true only when break_up_line finds the target; the unsplit testing-mode write
        // (second TESTING_MODE character "S") always returns false. path_segment_distance is set
        // for callers either way.
        boolean   destination_found = false;

        path_line_seqno = path_line_seqno + 1;

        if (source_x > destination_x) {
            path_direction_x = -1;
        }
        else {
            path_direction_x = 1;
        }
        if (source_y > destination_y) {
            path_direction_y = -1;
        }
        else {
            path_direction_y = 1;
        }

        path_segment_distance = Map_view.calculate_distance(source_x, source_y, destination_x, destination_y);

        //  Testing Mode, write database records for each line acquired
        if (MallScoutActivity.TESTING_MODE.length() > 1 && MallScoutActivity.TESTING_MODE.substring(1, 2).equals("S")) {

            // Coordinates are stored multiplied by default_scale.
            path_record_number = DB_control.write_path_record(path_pathid, Mall_sections_list.FLOOR_SECTION_NUMBER,
                                source_x * Map_view.default_scale, source_y * Map_view.default_scale,
                                destination_x * Map_view.default_scale, destination_y * Map_view.default_scale,
                                path_segment_distance, option, path_line_seqno);

            Log.w("Mall_gather", "WRITE PATH. record:" + path_record_number + ",from X:" + source_x + ",Y:" + source_y + ",to X:" + destination_x + "," +
                    "Y:" + destination_y + ",path:" + path_pathid + ",distance:" + path_segment_distance + ",total:" + path_total_distance);
        }
        else {
            destination_found = break_up_line(source_x, source_y, destination_x, destination_y, option, path_segment_distance);
        }
        return destination_found;
    }


    //
    //  Insert a leapfrog (usually) in the middle of the database records
    //

    private static void insert_path_record(int source_rowid, int source_x, int source_y, int insert_endX, int insert_endY) {

        // The cursor is opened on the current id before path_pathid is raised, so every old record
        // is copied under the new id, with the new segment written just before the first record
        // after source_rowid; the old id's records stay in the table.
        Cursor insert_Cursor = MallScoutActivity.mDbHelper.extract_path_records(path_pathid);
        int    record_no, startX, startY, endX, endY;

        if (insert_Cursor != null) {
            path_pathid++;      // the rewritten records go under a new path identifier
            insert_Cursor.moveToFirst();
            boolean record_inserted = false;

            while (!insert_Cursor.isAfterLast()) {

                record_no = insert_Cursor.getInt(0);
                startX = insert_Cursor.getInt(2) / Map_view.default_scale;
                startY = insert_Cursor.getInt(3) / Map_view.default_scale;
                endX = insert_Cursor.getInt(4) / Map_view.default_scale;
                endY = insert_Cursor.getInt(5) / Map_view.default_scale;

                if (record_no > source_rowid && record_inserted == false) {
                    record_inserted = true;
                    write_path_record(source_x, source_y, insert_endX, insert_endY, " ");
                }
                write_path_record(startX, startY, endX, endY, " ");
                insert_Cursor.moveToNext();
            }
            insert_Cursor.close();
        }
    }

    /**
     * Parallel to path_car_exit_rowid and path_car_exit_floorid.
     */
    public static ArrayList<Integer> path_car_exit_distance = new ArrayList<Integer>();
    /**
     * SimpleDateFormat pattern; kk is the hour from 1 to 24, so the midnight hour prints as 24.
     */
    private static String date_format = "yyyyMMddkkmmss";
	

	// Create the first straight fragment after the "JUMP" off the perimeter wall.
	
	  private static void add_1st_wall (int i, String dir) {
		  // Moves from the current point toward wall i: the target is the closest repeat step for
		  // a repeated wall, or for a solid wall the point level with the current point (same y on
		  // a vertical wall, same x otherwise). It goes 85% of the way, restarts
		  // path_total_distance with that segment, then finishes on the destination's wall or
		  // walks wall i with add_a_wall and sets the next wall.
		  int temp_wall_x = 0;
		  int temp_wall_y = 0;
		  int x = 0;
		  int y = 0;
		  int gap_x = 0;
		  int gap_y = 0;
		  int temp_gap = 999999;
		  String text = " ";
		  
		  x = Map_view.Walk_perimeter_startX.get(i);
		  y = Map_view.Walk_perimeter_startY.get(i);
		  
		  int repeat_iterator = Map_view.Walk_perimeter_repeat.get(i);
		  int temp_dist = 0;
		  if (repeat_iterator > 0) {
			  	for (int ii=0; ii<repeat_iterator; ii++) {
			  		temp_dist = Map_view.calculate_distance( path_intermediate_x, path_intermediate_y,
			  				x / Map_view.default_scale, y / Map_view.default_scale);
			  		if (temp_dist < temp_gap) {
			  			temp_gap = temp_dist;
			  			temp_wall_x = x;
			  			temp_wall_y = y;
			  		}
					x = x + Map_view.Walk_perimeter_endX.get(i);
					y = y + Map_view.Walk_perimeter_endY.get(i);
			  	}
		  		} else {
		  			if (Map_view.is_line_vertical(i, "W")) {
		  				temp_wall_x = Map_view.Walk_perimeter_startX.get(i);
		  				temp_wall_y = path_intermediate_y * Map_view.default_scale;
		  			} else {
		  				temp_wall_x = path_intermediate_x * Map_view.default_scale;
		  				temp_wall_y = Map_view.Walk_perimeter_startY.get(i);
		  			}
		  		}
		  
		  // Gaps are scaled; a zero gap becomes 1, then 15% is taken off. Example: a gap of 200
		  // becomes 170.
		  gap_x = temp_wall_x - (path_intermediate_x * Map_view.default_scale);
		  if (gap_x == 0 ) {
		  gap_x = 1;
		  }
		  gap_x = gap_x - (gap_x * (15 * 1)/100);
		  gap_y = temp_wall_y - (path_intermediate_y * Map_view.default_scale);
		  if (gap_y == 0 ) {
		  gap_y = 1;
		  }
		  gap_y = gap_y - (gap_y * (15 * 1)/100);
		  
		  path_wall_current_x = (path_intermediate_x * Map_view.default_scale) + gap_x; 
		  path_wall_current_y = (path_intermediate_y * Map_view.default_scale) + gap_y; 

		  Log.i ("Mall_gather", "writing JUMP line");
		  write_path_record (path_intermediate_x, path_intermediate_y, 
				  path_wall_current_x / Map_view.default_scale, 
				  path_wall_current_y / Map_view.default_scale, 
				  text);
		  
		  path_total_distance = path_segment_distance;
		  
		  path_intermediate_x = (int) path_wall_current_x / Map_view.default_scale;
		  path_intermediate_y = (int) path_wall_current_y / Map_view.default_scale;
		  
		  // If on the same wall as destination, draw a straight line and finish off.
		  
		  if (path_nearest_wall == path_nearest_destination_wall)  {
					Log.i ("Mall_gather", "writing normal line (dest)");
			  write_path_record (path_intermediate_x, path_intermediate_y, 
			  			path_destination_x , path_destination_y , "D");
			  		path_destination_found = true;
		  } else {

			  path_next_line_pos = Map_view.Walk_perimeter_nextEpoint.get(i);
			  if (dir.equals("F")) {
				  path_next_line_pos = Map_view.Walk_perimeter_nextSpoint.get(i);
			  };
			  
			  
	  		// Initial walk along the wall, in the given direction.
			  
			  boolean ret_code = add_a_wall (i, dir);
			  
			  int x2 = Map_view.Walk_perimeter_endX.get(i);
			  int y2 = Map_view.Walk_perimeter_endY.get(i);
			  if (repeat_iterator > 0) {
				  x2 = Map_view.Walk_perimeter_startX.get(i) +
				  Map_view.Walk_perimeter_endX.get(i) *
					  Map_view.Walk_perimeter_repeat.get(i);
				  y2 = Map_view.Walk_perimeter_startY.get(i) +
				  Map_view.Walk_perimeter_endY.get(i) *
					  Map_view.Walk_perimeter_repeat.get(i);
				  
			  }
			  
			  int x1 = Map_view.Walk_perimeter_startX.get(i);
			  int y1 = Map_view.Walk_perimeter_startY.get(i);
			  if (!ret_code) {
				  x1 = Map_view.Walk_perimeter_startX.get(i);
				  y1 = Map_view.Walk_perimeter_startY.get(i);
			  }
			  
			  // A forward walk continues from the wall's end-side neighbour, a reverse one from
			  // its start-side neighbour.
			  if (ret_code) {
				  path_next_line_index = Map_view.Walk_perimeter_nextEindex.get(i);
				  path_next_line_pos = Map_view.Walk_perimeter_nextEpoint.get(i);
			  } else {
				  path_next_line_index = Map_view.Walk_perimeter_nextSindex.get(i);
				  path_next_line_pos = Map_view.Walk_perimeter_nextSpoint.get(i);
			  }
		  }
		  Log.i ("Mall_gather", "end of add_1st_wall");
		  };
		  
		  
	// Fragment of perimeter wall. Walks along the wall to the next line's point;
	// returns true if the wall was walked forwards, false if in reverse.
		  
		private static boolean add_a_wall (int j, String dir) {		    

			// Walks wall j to the joining end of the next wall and writes that record. The walk is
			// forward when the current point is within 5 units of the wall's start, and dir "R"
			// flips the choice. Returns true for forward.
			Map_view.log_a_walk("add_a_wall", j);
			int x1 = 0;
			int y1 = 0;
			int x2 = 0;
			int y2 = 0;
			boolean ret_code = true;
			String text = " ";
			String new_dir = "R";
				  
			x1 = Map_view.Walk_perimeter_startX.get(j);
			y1 = Map_view.Walk_perimeter_startY.get(j);
			x2 = Map_view.Walk_perimeter_endX.get(j);
			y2 = Map_view.Walk_perimeter_endY.get(j);
			int repeat_iterator = Map_view.Walk_perimeter_repeat.get(j);
			if (repeat_iterator > 0) {
			  x2 = Map_view.Walk_perimeter_startX.get(j) +
					  Map_view.Walk_perimeter_endX.get(j) *
			  		Map_view.Walk_perimeter_repeat.get(j);
			  y2 = Map_view.Walk_perimeter_startY.get(j) +
					  Map_view.Walk_perimeter_endY.get(j) *
				  		Map_view.Walk_perimeter_repeat.get(j);
			}
			x1 = x1 / Map_view.default_scale; 
			y1 = y1 / Map_view.default_scale; 
		  
		  // If the walk currently stands near the start of this wall, walk it forwards.
		  
		  if (x1 - 5 <= path_wall_current_x / Map_view.default_scale
				  && x1 + 5 >= path_wall_current_x / Map_view.default_scale
				  && y1 - 5 <= path_wall_current_y / Map_view.default_scale
				  && y1 + 5 >= path_wall_current_y / Map_view.default_scale) {
			  new_dir = "F";
			  x1 = Map_view.Walk_perimeter_startX.get(j);
			  y1 = Map_view.Walk_perimeter_startY.get(j);
			  if (Map_view.Walk_perimeter_repeat.get(j) > 0) {
				  x2 = Map_view.Walk_perimeter_startX.get(j) +
						  Map_view.Walk_perimeter_endX.get(j) *
						  Map_view.Walk_perimeter_repeat.get(j);
				  y2 = Map_view.Walk_perimeter_startY.get(j) +
						  Map_view.Walk_perimeter_endY.get(j) *
						  Map_view.Walk_perimeter_repeat.get(j);
			  } else {
				  x2 = Map_view.Walk_perimeter_endX.get(j);
				  y2 = Map_view.Walk_perimeter_endY.get(j);
			  }
		  }
		  // Example: current point (98, 203) and wall start (100, 200) are within 5, so the walk
		  // is forward; with dir "R" it becomes reverse.
		  if (dir.equals("R")) {
			  if (new_dir.equals("R")) {
				  new_dir = "F";
			  } else {
				  new_dir = "R";
			  }
		  }


		  if (new_dir.equals("F")) {
			  path_next_line_index = Map_view.Walk_perimeter_nextEindex.get(j);
			  path_next_line_pos = Map_view.Walk_perimeter_nextEpoint.get(j);
		  } else {
			  path_next_line_index = Map_view.Walk_perimeter_nextSindex.get(j);
			  path_next_line_pos = Map_view.Walk_perimeter_nextSpoint.get(j);
		  }
		  
		  // The walk target is the next wall's start for "S", else its far end (start plus end
		  // times repeat for a repeated wall), in scaled units.
		  if (path_next_line_pos.equals("S")) {
			  path_wall_current_x = Map_view.Walk_perimeter_startX.get(path_next_line_index);
			  path_wall_current_y = Map_view.Walk_perimeter_startY.get(path_next_line_index);
		  } else {
			  path_wall_current_x = Map_view.Walk_perimeter_endX.get(path_next_line_index);
			  path_wall_current_y = Map_view.Walk_perimeter_endY.get(path_next_line_index);
			  int repeat_iterator1 = Map_view.Walk_perimeter_repeat.get(path_next_line_index);
			  if (repeat_iterator1 > 0) {
				  path_wall_current_x = Map_view.Walk_perimeter_startX.get(path_next_line_index) +
					  Map_view.Walk_perimeter_endX.get(path_next_line_index) *
					  repeat_iterator1;
				  path_wall_current_y = Map_view.Walk_perimeter_startY.get(path_next_line_index) +
					  Map_view.Walk_perimeter_endY.get(path_next_line_index) *
					  repeat_iterator1;
			  }
		  }
		  
		  text = " ";
		  // Lines along the destination's wall are marked "D", so break_up_line checks for the
		  // target after each piece.
		  if (path_nearest_destination_wall == j) text = "D";

		  boolean dest_found = write_path_record (path_intermediate_x, path_intermediate_y, 
				  path_wall_current_x / Map_view.default_scale, 
				  path_wall_current_y / Map_view.default_scale, text);
		  path_total_distance = path_total_distance + path_segment_distance;
		  
		  path_intermediate_x = (int) path_wall_current_x / Map_view.default_scale;
		  path_intermediate_y = (int) path_wall_current_y / Map_view.default_scale;

		  // When the target came into view, the walk resumes from the last piece end rather than
		  // the wall end.
		  if (dest_found) {
			  path_intermediate_x = path_last_stub_x;
			  path_intermediate_y = path_last_stub_y;
			  path_destination_found = true;
		  }  
		  
		  
		  
		  ret_code = true;
		  if (new_dir.equals("R")) ret_code = false;
	  	  
		  return ret_code;
			  
		  };

		// Try every combination of connectors along the floor chain, starting from each
		// source connector, and keep the shortest route that reaches the destination floor.
	  private static void floor_combinations (int source_floor_rowid, int dest_floor_rowid) {

		  // Both arguments are used as floor indexes, since Floor_rowid.get is applied to them.
		  // The shortlist holds the source connector, then for each chain floor an (in, out) pair
		  // with distances option distance and 0, then the arrival connector with its destination
		  // distance.
		  ArrayList<String> path_shortlist_escalators = new ArrayList<String>();
		  ArrayList<Integer> path_shortlist_floor_rowid = new ArrayList<Integer>();
		  ArrayList<Integer> path_shortlist_distance = new ArrayList<Integer>();
		 
		  // Per chain position: the option index to resume from, and the connector name that must
		  // enter that floor.
		  ArrayList<Integer> path_restart_point = new ArrayList<Integer>();
		  ArrayList<String>  path_restart_escalator = new ArrayList<String>();
		  
		    path_restart_point.clear();
		    path_restart_escalator.clear();
		  	for (int tt = 0; tt < path_floor_chain.size(); tt++) {
		  		path_restart_point.add (0);
		  		path_restart_escalator.add(" ");
		  	}
				  			
		  for (int x=0; x<path_try_source_name.size(); x++){
			  
			  path_shortlist_escalators.clear();
			  path_shortlist_floor_rowid.clear();
			  path_shortlist_distance.clear();
			  path_shortlist_escalators.add(path_try_source_name.get(x) );
			  path_shortlist_floor_rowid.add(Mall_sections_list.Floor_rowid.get(source_floor_rowid));
			  path_shortlist_distance.add(path_try_source_distance.get(x));
			  
			  String next_escalator = path_try_source_name.get(x);
			  
			  path_restart_escalator.set(0,next_escalator);
			  path_restart_point.set(0, 0);

			  int wkpt_floor = 0;
			  
			  boolean done_so_restart = false;
			  boolean is_on_floor = false;
			  
			  // Depth-first walk: wkpt_floor is the chain position being filled; -1 means every
			  // option has been tried for this source connector.
			  while (wkpt_floor >= 0) {
			  is_on_floor = false;
			  
			  
			  int wkpt_floor_act = path_floor_chain.get(wkpt_floor);
			  final int wkpt_floor_rowid = Mall_sections_list.Floor_rowid.get(wkpt_floor_act);
  				int checker = path_restart_point.get(wkpt_floor).intValue(); 
  				  for (int xx = checker; xx  < path_option_escalator_pointing_bwd.size(); xx++){
				  
  					  done_so_restart = false;
					  is_on_floor = false;
					  
					  // Drop the shortlist entries beyond the current floor
					  int delete_point = (wkpt_floor * 2) + 1;
					  // Example: at chain position 1 the first three entries stay, the source
					  // connector plus position 0's pair.
					  while (path_shortlist_distance.size() > delete_point) {
						  path_shortlist_distance.remove(delete_point);
						  path_shortlist_floor_rowid.remove(delete_point);
						  path_shortlist_escalators.remove(delete_point);
					  }
					  
					  String escalator_to_find = path_restart_escalator.get(wkpt_floor);
					  int idx = -1;

						  // An option matches when it is on this floor and enters by the connector
						  // that left the previous floor.
						  if (wkpt_floor_rowid == path_option_floor_rowid.get(xx)) {
							  if (path_option_escalator_pointing_bwd.get(xx).equals(escalator_to_find)) {
								  idx = xx;
							  }
						  }
					  
					  if (idx >= 0) {
						  path_shortlist_distance.add(path_option_distance.get(idx));
						  path_shortlist_distance.add(0);
						  path_shortlist_floor_rowid.add(wkpt_floor_rowid);
						  path_shortlist_floor_rowid.add(wkpt_floor_rowid);
						  path_shortlist_escalators.add(path_option_escalator_pointing_bwd.get(idx));
						  path_shortlist_escalators.add(path_option_escalator_pointing_fwd.get(idx));
						  
						  escalator_to_find = path_option_escalator_pointing_fwd.get(idx);
						  
						  path_restart_point.set(wkpt_floor,xx);
						  
						  // If the outgoing connector is also a destination-floor candidate, the
						  // route is complete and check_intermediate_distance scores it; a losing
						  // score stops checking further names.
						  for (int yy = 0; yy < path_dest_name.size(); yy++) {
							  if (path_dest_name.get(yy).equals(escalator_to_find)) {

								  is_on_floor = true;
								  path_shortlist_distance.add(path_dest_distance.get(yy));
								  path_shortlist_floor_rowid.add(Mall_sections_list.Floor_rowid.get(dest_floor_rowid));
								  path_shortlist_escalators.add(escalator_to_find);
								  
								  boolean below_max_distance = check_intermediate_distance (
					  					path_shortlist_escalators,
					  					path_shortlist_distance,
					  					path_shortlist_floor_rowid);
								  if (!below_max_distance) yy = yy + 9999;
							  };
						  };
				  
						  // Otherwise the next chain floor is tried, entered by this outgoing
						  // connector, and the option loop stops for now.
						  if (!is_on_floor) {
							  if (path_floor_chain.size() > wkpt_floor + 1){
								  wkpt_floor++;
								  path_restart_escalator.set (wkpt_floor,escalator_to_find);
								  path_restart_point.set (wkpt_floor, 0);
								  xx = path_option_escalator_pointing_bwd.size();
								  done_so_restart = true;
							  }
						  }
						  
					  }
				  }
				  // Nothing left on this floor: step back and resume the previous floor at its next option
				  if (!done_so_restart) {
					  wkpt_floor--;
				  boolean found = false;
				  while (wkpt_floor >=0 && !found) {
					  // path_restart_point for that floor holds its last matched option index, so
					  // adding 1 resumes just after it.
					  path_restart_point.set(wkpt_floor, path_restart_point.get(wkpt_floor).intValue() + 1);
					  
					  if (path_option_escalator_pointing_bwd.size() > path_restart_point.get(wkpt_floor).intValue()) {
						  found = true;
					  } else {
						  wkpt_floor--;
					  }
				  }
				  }
				  
			  }
			  
			  

		  }
		  };

		  // Keep the shortlisted route if it is shorter than the best one found so far.
		  
		  private static boolean check_intermediate_distance (
				  ArrayList<String> temp_array_escalators,
				  ArrayList<Integer> temp_array_distance,
				  ArrayList<Integer> temp_array_floor_rowid) {

			  // Example: distances [30, 50, 0, 40] total 120; the final lists are replaced, and
			  // true returned, only if 120 is below path_intermediate_shortest_distance.
			  int temp_distance = 0;
			  boolean ret_code = false;
			  
			  for (int y=0; y < temp_array_escalators.size(); y++) {
				  temp_distance = temp_distance + temp_array_distance.get(y);
			  }
			  
			  if (temp_distance < path_intermediate_shortest_distance) {
				  path_intermediate_shortest_distance = temp_distance;
				  
				  path_final_list_escalators.clear();
				  path_final_list_floor_rowid.clear();
				  
				  for (int y = 0; y < temp_array_escalators.size() ; y++) {
					  path_final_list_escalators.add(temp_array_escalators.get(y));
					  path_final_list_floor_rowid.add(temp_array_floor_rowid.get(y));
				  }
				  
				  Log.w ("Mall_gather", "*** FINAL DISTANCE:" + path_intermediate_shortest_distance);
				  
				  list_escalators_selected ();
				  
				  ret_code = true;
			  }
			  
			  

			  return ret_code;
				  
			  
		  };

		  // Check whether the escalator at the given index is allowed by the flags
		  // passed in: S (stairs), L (lift) or E (escalators), combined (i.e. "SLE").
		  // Exits and floor switches always qualify. In addition, a connector only
		  // qualifies if another entry has the same name.
		  
		  private static boolean does_escalator_qualify (int xz, String flags) {
			  
			  // Example: flags "ES" with a stairs_rowid category qualify at the second character,
			  // provided another entry has the same name; an empty flags string gives false.
			  boolean ret_code = false;
			  String item_flag = " ";
			  int item_category = Map_view.Escalator_list_category.get(xz);

			  for (int z = 0; z < flags.length(); z++) {
				  item_flag = flags.substring(z, z + 1);
				  if (item_flag.equals("E")) {
					  if (item_category == Map_view.escalator_up_rowid ||
							  item_category == Map_view.escalator_down_rowid ||
							  item_category == Map_view.escalator_rowid) {
						  ret_code = true;
					  }
				  }
				  
				  if (item_flag.equals("L")) {
					  if (item_category == Map_view.lift_rowid) {
						  ret_code = true;
					  }
				  }

				  if (item_flag.equals("S")) {
					  if (item_category == Map_view.stairs_rowid) {
						  ret_code = true;
					  }
				  }

				  if (item_category == Map_view.exit_rowid ||
						  item_category == Map_view.exit_metro_rowid ||
						  item_category == Map_view.exit_street_rowid ||
						  item_category == Map_view.exit_park_rowid ||
						  item_category == Map_view.floor_switch_rowid) {
					  ret_code = true;
				  }
				  
				  // Look for another entry with the same name
				  
				  boolean is_good = false;
					for (int xx=0; xx < Map_view.Escalator_list_names.size(); xx++) {
		
						  if (!Map_view.Escalator_list_rowid.get(xx).equals(Map_view.Escalator_list_rowid.get(xz))) {
								if (Map_view.Escalator_list_names.get(xx).equals(Map_view.Escalator_list_names.get(xz))) {
					 					   is_good = true;
								}
						  }
							}
				  if (!is_good) {
					  ret_code = false; 
				  }
				  
			  }
			  
			  
			  return ret_code;
		  };

		  
			// Work out if point is on right or left of diagonal line
			
			private static String diagonal_LR (int p, int pX, int pY) {
				  // Looks through the wall's repeat steps: when pY falls within the wall's
				  // y-range, the step nearest in y is found and "R" returned if pX is at or right
				  // of its x, else "L". Outside the range it returns " ", which
				  // find_opposite_loopcode treats like "L".
				  String ret_value = " ";
				  
				  int x1 = 0;
				  int y1 = 0;
				  int highest_Y = 0;
				  int lowest_Y = 0;
				  int gap_y = 0;
				  int temp_distance_y = 999999;
				  int temp_x = 0;
				  
				  x1 = Map_view.Walk_perimeter_startX.get(p);
				  y1 = Map_view.Walk_perimeter_startY.get(p);
				  lowest_Y = Map_view.Walk_perimeter_startY.get(p); 
				  highest_Y = Map_view.Walk_perimeter_startY.get(p) +  
					  Map_view.Walk_perimeter_endY.get(p) * Map_view.Walk_perimeter_repeat.get(p);
				  
				  if (highest_Y < lowest_Y) {
				  	int temp_swapper = highest_Y;
				  	highest_Y = lowest_Y;
				  	lowest_Y = temp_swapper;
				  }

				  if (pY >= lowest_Y / Map_view.default_scale &&
						  pY <= highest_Y / Map_view.default_scale) {
					  
					  for (int x=0; x <Map_view.Walk_perimeter_repeat.get(p); x++) {
							gap_y = y1 / Map_view.default_scale - pY;
							if (gap_y < 0) {
								gap_y = gap_y * -1;
							}
							if (gap_y < temp_distance_y) {
								temp_distance_y = gap_y;
								temp_x = x1;
							}
							x1 = x1 + Map_view.Walk_perimeter_endX.get(p);
							y1 = y1 + Map_view.Walk_perimeter_endY.get(p);
					  };
					  
					  if (pX >= temp_x  / Map_view.default_scale) {
						  ret_value = "R";
					  } else {
						  ret_value = "L";
					  }
				  }
				 
				  
				  
				  return ret_value;
			  }

			// If vehicle rowid already listed, substitute the shortest distance.
			private static  void save_closest_distance(int distance, int vehicle_rowid, int floor_rowid) {
			// Example: rowid 12 saved with 80 and then 50 keeps 50, and a later 0 or 90 leaves 50;
			// a rowid seen for the first time is appended even with distance 0.
			boolean replace = false;
			int curr_distance = 0;
			
			for (int i = 0; i < path_car_exit_rowid.size(); i++) {
				if (path_car_exit_rowid.get(i).equals(vehicle_rowid)) {
					replace = true;
					curr_distance = path_car_exit_distance.get(i);
					if (curr_distance > distance && distance > 0) {
						path_car_exit_rowid.set(i,vehicle_rowid);
						path_car_exit_distance.set(i,distance);
						path_car_exit_floorid.set(i, floor_rowid);
					}
				}
			}
			
			if (!replace) {
				path_car_exit_rowid.add(vehicle_rowid);
				path_car_exit_distance.add(distance);
				path_car_exit_floorid.add (floor_rowid);
			}
		};
		

		// Work out what floor records to use and forget the last line crossed.
		private static void extract_floor() {
			Map_view.extract_floor();
			path_last_line_crossed = -1;
		}
		

		// Work out positions on the map.
		private static void work_out_positions() {
			Map_view.work_out_positions();
		}
		
		// Get the current time as a timestamp string.
		private static String get_time () {
            // A new Calendar and formatter are made on each call, so the string is the time of
            // this call.
            mCalendar = Calendar.getInstance();
            current_time = new SimpleDateFormat(date_format);
            final String current_date = current_time.format(mCalendar.getTime());
            return current_date;
		}
}
