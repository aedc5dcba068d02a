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

/**
 * All route state lives in static fields shared by every caller, so only one path calculation can
 * run at a time. Each call overwrites the results of the last one.
 */
public class Mall_gather extends Activity {

    private static final String THIS_MODULE = "Mall_gather";
    private static SimpleDateFormat current_time;
    private static Calendar mCalendar;
    public static final int path_car_routes = 7;
    private static int path_intermediate_x, path_intermediate_y, path_save_intermediate_x, path_save_intermediate_y;
    private static final int path_testing_interval = 3;
    private static String building_name= " ";
    public static int path_rowid = 0;
    private static boolean path_car_option = false;
    private static boolean path_evacuate_option = false;
    public static int path_total_distance = 0;
    private static int path_intermediate_rowid=0;
    private static boolean path_destination_found = false;
    private static int path_nearest_destination_wall = -1;
    private static int path_destination_x = 0, path_destination_y = 0, path_endlineX = 0, path_endlineY = 0;
    public static int path_pathid = 0; // for recording line sections
    public static boolean path_circle_done = false;
    private static int path_wall_current_x = 0, path_wall_current_y = 0;
    private static int path_direction_x=0,path_direction_y=0,path_distance_w2d=0;
    private static int path_last_stub_x,path_last_stub_y,path_offset_x,path_offset_y;
    private static int path_next_line_index = 0;
    private static String path_next_line_pos = " ";
    private static int path_last_line_crossed = -1;
    private static int path_dest_escalator=0;
    private static String path_destination_floor_name= " ";
    private static String path_dest_floor_escalator= " ";
    public static ArrayList<Integer> path_car_exit_distance = new ArrayList<>();
    public static ArrayList<Integer> path_car_exit_floorid = new ArrayList<>();
    public static ArrayList<Integer>  path_car_exit_rowid = new ArrayList<>();
    private static ArrayList<Integer> path_floor_connector_distance = new ArrayList<>(); // for multi-floor evacuation
    private static List<String> path_floor_connector_name = new LinkedList<String>();
    public static String path_destination_shop_name=" ";
    private static int path_destination_floor=0;
    private static int path_origin_floor=0;
    private static int path_nearest_wall = -1;
    private static List<String> path_try_source_name = new LinkedList<String>();
    private static ArrayList<Integer> path_try_source_distance = new ArrayList<>();
    private static ArrayList<Integer> path_floor_chain = new ArrayList<>();
    private static List<String> path_option_escalator_pointing_bwd = new LinkedList<String>(); // for nearest escalator
    private static List<String> path_option_escalator_pointing_fwd = new LinkedList<String>();
    private static ArrayList<Integer> path_option_floor_rowid = new ArrayList<>();
    private static ArrayList<Integer> path_option_distance = new ArrayList<>();
    private static List<Integer> connecting_floors_source = new LinkedList<Integer>(); // disconnecting floors
    private static List<Integer> connecting_floors_destination = new LinkedList<Integer>();
    private static List<String> path_dest_name = new LinkedList<String>(); // get nearest escalator
    private static ArrayList<Integer> path_dest_distance = new ArrayList<>();
    public static List<String> path_final_list_escalators = new LinkedList<String>();
    public static ArrayList<Integer>  path_final_list_floor_rowid = new ArrayList<>();
    public static ArrayList<Integer> circle_wall_number = new ArrayList<Integer>();
    public static ArrayList<Integer> circle_wall_pointX = new ArrayList<Integer>();
    public static ArrayList<Integer> circle_wall_pointY = new ArrayList<Integer>();
    private static ArrayList<Integer> circle_wall_distanceX = new ArrayList<Integer>();
    private static ArrayList<Integer> circle_wall_distanceY = new ArrayList<Integer>();
    private static int path_intermediate_shortest_distance = 0;
    private static int path_1st_distance = 0;
    private static int path_segment_distance = 0;
    public static int path_nearest_line_distance = 0;
    private static int path_closest_pointX = 0;
    private static int path_closest_pointY = 0;
    private static long path_record_number=0;
    private static int path_line_seqno=0;

    private static String date_format = "yyyyMMddkkmmss";
    private static String start_datetime = " ";
    private static int path_search_category = -1;
    private static int sense_distance = 500;

    /**
     * The map view argument is not kept.
     */
    public Mall_gather(Map_view map_view) {}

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
        path_dest_floor_escalator = " ";

        path_rowid = path;
        // All state is static, so the flags are reset on every call before the arguments are
        // applied.
        path_car_option = false;
        path_evacuate_option = false;
        sense_distance = 500;
        if (car_option) path_car_option = true;
        if (evacuate_option) {
            path_evacuate_option = true;

        }
        path_search_category = -1;
        if (category_rowid > 0) {
            path_search_category = category_rowid;
            Log.i(THIS_MODULE, "path evacuate option:" + path_evacuate_option + ",category search:" + path_search_category);
        }

        Log.w(THIS_MODULE,"EVACUATE:" + path_evacuate_option + ",route:" + Mall_floor_mapout.path_evacuate_route);
        // refresh the coordinates of the destinations
        for (int m = 0; m < Map_view.Draw_shop_name.size(); m++) {
            Map_view.Draw_x.set(m, Map_view.Draw_orgx.get(m));
            Map_view.Draw_y.set(m, Map_view.Draw_orgy.get(m));
        }

        MallScoutActivity.mDbHelper.create_path_table();

        Log.i(THIS_MODULE, "end of create_path_table. destination shop rowid:" + path_rowid);


        // Extract the destination floor
        Cursor SQL_item_list = MallScoutActivity.mDbHelper.get_shop_record(path_rowid);
        // Stays 0 when no shop record is returned.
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
        Map_view.point_of_view_x = Mall_sections_list.Floor_point_of_view_x.get(Mall_sections_list.Floor_curentry);
        Map_view.point_of_view_y = Mall_sections_list.Floor_point_of_view_y.get(Mall_sections_list.Floor_curentry);
        Mall_sections_list.FLOOR_SECTION_NUMBER = Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry);
        Log.i(THIS_MODULE, "origin address:" + Map_view.point_of_view_x + ",Y:"
                + Map_view.point_of_view_y + ",floor rowid:"
                + Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry) +
                ",floor name:" + Mall_sections_list.Floor_names.get(Mall_sections_list.Floor_curentry));

        path_origin_floor=Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry);

        // initialise all the lists
        path_floor_connector_name.clear();
        path_final_list_escalators.clear();
        path_final_list_floor_rowid.clear();


        path_intermediate_x = Map_view.point_of_view_x;
        path_intermediate_y = Map_view.point_of_view_y;
        path_intermediate_rowid = path_rowid;

        path_pathid = 1;
        path_total_distance = 0;


        // car, evacuation and category searches are handled by get_path_by_car
        if ((!path_car_option) && (!path_evacuate_option) && (path_search_category <= 0)){
            // multi-floor path: check if destination floor is the same
            if (Mall_sections_list.FLOOR_SECTION_NUMBER != path_destination_floor) {
                // When crossing floors, the start point is taken again from Map_view's point of
                // view after get_path_to_floor. The path id moves on to the next line section.
                path_intermediate_rowid = get_path_to_floor(path_destination_floor);
                path_intermediate_x = Map_view.point_of_view_x;
                path_intermediate_y = Map_view.point_of_view_y;
                path_pathid++;
            }

            Log.i(THIS_MODULE, "starting point: x:" + path_intermediate_x + ",Y:" + path_intermediate_y + ",path_intermediate_rowid:" + path_intermediate_rowid);

            calculate_path2(path_intermediate_x, path_intermediate_y); // calculates the path and total distance for the same-floor sections

            // if going to another floor, remember the required escalator
            if ((!path_dest_floor_escalator.equals(" ")) && (path_final_list_escalators.size() == 0)) {
                path_final_list_escalators.add(path_dest_floor_escalator);
                path_final_list_escalators.add(path_dest_floor_escalator); //to save the destination point
                path_final_list_floor_rowid.add(path_destination_floor);
                path_final_list_floor_rowid.add(path_origin_floor);
            }
        }
        else {
            get_path_by_car(path_destination_floor); // must include destination floor
        }

        Log.i(THIS_MODULE, "existing total distance:" + path_total_distance);

        // calculate the total distance from the multiple floor distances
        path_total_distance=0;
        for (int floor_entry=0;floor_entry < Mall_sections_list.Floor_names.size();floor_entry++) {
            path_total_distance = path_total_distance + Mall_sections_list.Floor_path_distance.get(floor_entry);
        }

        // The elapsed search time is only written when no message of two or more characters is
        // already set, so an existing message is kept.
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
        Log.i(THIS_MODULE,"get_path_by_car. floor:" + dest_floor_rowid);
        int vertical, horizontal;
        int m, n, p, q, gg, vv, walls_conv;

        // set to which map to record the final destination distance
        path_car_exit_rowid.clear();
        path_car_exit_distance.clear();
        path_car_exit_floorid.clear();
        for (m=0;m < Mall_sections_list.Floor_names.size();m++) {
            // No break, so the last floor with a matching rowid wins. If none matches,
            // Floor_curentry keeps its previous value and the floor name below comes from that
            // entry.
            if (Mall_sections_list.Floor_rowid.get(m).equals(dest_floor_rowid)) Mall_sections_list.Floor_curentry = m; // set entry
        }
        path_destination_floor_name=Mall_sections_list.Floor_names.get(Mall_sections_list.Floor_curentry);
        Mall_sections_list.FLOOR_SECTION_NUMBER = dest_floor_rowid;

        extract_floor();
        work_out_positions();

        // copy the current floor coordinates of each escalator
        for (m=0;m < Map_view.Escalator_list_names.size();m++) {
            for (n=0;n < Map_view.Draw_shop_name.size();n++) {
                if (Map_view.Escalator_list_rowid.get(m).equals(Map_view.Draw_shop_rowid.get(n))) {
                    Map_view.Escalator_list_X.set(m,Map_view.Draw_x.get(n));
                    Map_view.Escalator_list_Y.set(m,Map_view.Draw_y.get(n));
                }
            }
        }

        // get the destination coordinates
        path_destination_shop_name=" ";
        // If the destination shop is not drawn on this floor, the destination coordinates keep
        // their previous values and the name stays " ".
        horizontal = Map_view.Draw_shop_rowid.indexOf(path_rowid);
        if (horizontal >= 0) {
            path_destination_x = Map_view.Draw_x.get(horizontal);
            path_destination_y = Map_view.Draw_y.get(horizontal);
            path_destination_shop_name = Map_view.Draw_shop_name.get(horizontal);
        }

        // Only qualifying items on the destination floor will be recorded
        for (m = 0; m < Map_view.Draw_shop_name.size(); m++) {
            boolean qualify = does_shop_qualify(m);
            if (qualify) {
                vertical=Map_view.calculate_distance(path_destination_x, path_destination_y,
                        Map_view.Draw_x.get(m), Map_view.Draw_y.get(m));
                save_closest_distance(vertical,Map_view.Draw_shop_rowid.get(m),dest_floor_rowid);
            }
        }

        // collect the floor connectors and their distance to the destination
        path_floor_connector_name.clear();
        path_floor_connector_distance.clear();
        for (m = 0; m < Map_view.Draw_shop_name.size(); m++) {
            walls_conv = Map_view.get_category_icon(Map_view.Draw_shop_category.get(m));
            boolean conn=false;

            // Evacuation and category searches always count the E and S connector icons. Otherwise
            // they depend on the letters in ESCALATOR_CHOICE.
            if (((MallScoutActivity.ESCALATOR_CHOICE.indexOf("E") >= 0) || (path_evacuate_option) || (path_search_category>0)) &&
                    ((walls_conv == 33) || (walls_conv == 4) ||
                            (walls_conv == 3) || (walls_conv == 2)))
                conn=true;
            if (((MallScoutActivity.ESCALATOR_CHOICE.indexOf("S") >= 0)|| (path_evacuate_option) || (path_search_category>0)) &&
                    (walls_conv == 6))
                conn=true;

            // The L connector icon is never used while evacuating or on an evacuation route.
            if ((!path_evacuate_option) && (!Mall_floor_mapout.path_evacuate_route) && (MallScoutActivity.ESCALATOR_CHOICE.indexOf("L") >= 0) &&
                    (walls_conv == 5))
                conn=true; // not used for evacuation route
            // These icon codes always count as connectors, whatever the choice.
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
            if (!Mall_sections_list.Floor_rowid.get(gg).equals(dest_floor_rowid)) {
                Mall_sections_list.Floor_curentry = gg; // set the entry
                Mall_sections_list.FLOOR_SECTION_NUMBER = Mall_sections_list.Floor_rowid.get(gg);
                path_destination_floor_name = Mall_sections_list.Floor_names.get(gg);

                extract_floor();
                work_out_positions();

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
                // Connectors are only followed on floors with an exit-type icon. A connector here
                // links to one on the destination floor when their names are equal.
                if (a_exit) {
                    for (p=0;p < path_floor_connector_name.size();p++) {

                        for (q=0;q < Map_view.Draw_shop_name.size();q++) {
                            if (path_floor_connector_name.get(p).equals(Map_view.Draw_shop_name.get(q))) { // if there's a connection by name
                                for (n=0; n < Map_view.Draw_shop_name.size(); n++) {
                                    boolean qualify = does_shop_qualify(n);
                                    if (qualify) {
                                        vertical = Map_view.calculate_distance(Map_view.Draw_x.get(q),
                                                Map_view.Draw_y.get(q),
                                                Map_view.Draw_x.get(n), Map_view.Draw_y.get(n));
                                        // Total is the connector on this floor to the item, plus
                                        // connector p to the destination. For example, 80 + 120
                                        // gives 200. Any other connector with the same name also
                                        // adds its own distance to the destination.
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

                // Category matches on other floors are saved with distance 0, so they sort ahead
                // of every measured distance.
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
                // Exchange sort over three parallel lists. Distance, rowid and floor id must be
                // swapped together or the entries fall out of step. Equal distances are never
                // swapped. An entry with rowid 0 is always swapped later, so zero-rowid entries
                // end up at the tail. For example, distances [90, 40] become [40, 90].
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
     * Evacuation qualifies its own set of icons. With no category search (-1), icons 7 and 22
     * qualify, which also applies during evacuation. A category search qualifies an exact category
     * match or a related icon group.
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
            // When the searched category has no icon, only an exact category match qualifies.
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

}
