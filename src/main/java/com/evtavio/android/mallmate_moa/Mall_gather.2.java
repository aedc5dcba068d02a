package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.util.Log;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * All routing state is static and shared between methods, so only one route calculation may run at
 * a time. Each step depends on values left by the previous one.
 */
public class Mall_gather extends Activity {

    public static int path_rowid = 0;             // rowid for shop, floor, escalator, etc
    /**
     * Sum of segments for the latest calculate_path3 run. 999999 marks a run that must lose the
     * comparison.
     */
    public static int path_total_distance = 0;

    public static int path_pathid = 0;            // id of the path being calculated
    public static boolean path_circle_done = false;  // true when already gone around centre perimeter

    public static List<String> path_final_list_escalators =  new LinkedList<String>();
    /**
     * Read with the same index as path_final_list_escalators: entry i is the floor rowid of
     * escalator i.
     */
    public static ArrayList<Integer> path_final_list_floor_rowid = new ArrayList<Integer>();

    private static int path_intermediate_rowid = 0;
    private static int path_intermediate_x;
    private static int path_intermediate_y;

    private static boolean path_destination_found = false;
    private static int path_nearest_destination_wall = -1;
    private static int path_destination_x = 0;
    private static int path_destination_y = 0;
    private static int path_wall_current_x = 0;
    private static int path_wall_current_y = 0;
    private static int path_distance_w2d = 0;       // travel distance from wall to destination
    private static int path_offset_x = 0;          // x axes. offset from wall to destination
    private static int path_offset_y = 0;          // Y axes
    private static int path_next_line_index = 0;
    private static int path_dest_escalator = 0;
    private static String path_dest_floor_escalator = " ";
    private static int path_nearest_wall = -1;
    private static int path_save_intermediate_x;
    private static int path_save_intermediate_y;

    // check distances in directions
    private static int path_1st_distance = 0;
    private static int path_segment_distance = 0;
    /**
     * Distance within which a crossing wall still counts as line of sight.
     */
    private static int sense_distance = 500;

    /**
     * Plans the route to shop path_rowid on another floor. Returns the rowid of the escalator to
     * take from the current floor, or 0. Leaves the arrival escalator in path_dest_escalator. When
     * one is found, it records the destination-floor leg through calculate_path2. Floor_curentry
     * and FLOOR_SECTION_NUMBER are set back to the current floor on exit.
     */
    private static int get_path_to_floor( int path_dest_floor_rowid ) {

        Log.i("Mall_gather", "get_path_to_floor. destination on floor:" + path_dest_floor_rowid +
                ",current floor:" + Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry));

        int return_current_floor_entry = Mall_sections_list.Floor_curentry;
        int destination_floor_entry = -1;

        // Temporarily switch to the destination floor; the Draw_* lists read below are those
        // loaded by extract_floor for it. If no floor matches path_dest_floor_rowid,
        // Floor_curentry is unchanged and destination_floor_entry stays -1.
        int s = 0;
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
        // Copy destination-floor coordinates into the escalator list by rowid, so path2_length can
        // use them after the current floor is reloaded. Escalators not drawn on that floor keep
        // their previous coordinates.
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

        // Restore the user's floor before measuring source-side distances against its Draw_*
        // lists.
        Mall_sections_list.Floor_curentry = return_current_floor_entry;
        Mall_sections_list.FLOOR_SECTION_NUMBER = Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry);
        extract_floor();
        work_out_positions();

        int select_escalator = 0;
        int s_destination_escalator = 0;
        int shortest_path_length = 999999;
        s = 0;
        while (s < MallScoutActivity.ESCALATOR_CHOICE.length()) {
            String esc_char = MallScoutActivity.ESCALATOR_CHOICE.substring(s, s + 1);
            boolean no_more_escalators = false;
            path_dest_escalator = 0;
            // This loop ends only when find_escalator returns 0 or less, so repeated calls with
            // the same character and floor must eventually do so. path_dest_escalator is cleared
            // per character and read after each call.
            while (!no_more_escalators && !esc_char.equals(" ")) {
                int a = find_escalator(esc_char, path_dest_floor_rowid);
                if (a > 0) {
                    // calc path length from source to escalator
                    int path1_length = 0;
                    int k = 0;
                    while (k < Map_view.Draw_shop_name.size()) {
                        // If the source escalator rowid is not among the drawn shops, path1_length
                        // stays 0 and this escalator looks closer than it is.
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
                    while (k < Map_view.Escalator_list_names.size()) {
                        // If no escalator matches, the destination side is measured from (0,0).
                        if (Map_view.Escalator_list_rowid.get(k).equals(path_dest_escalator)) {
                            k1_destination_escalator_x = Map_view.Escalator_list_X.get(k);
                            k1_destination_escalator_y = Map_view.Escalator_list_Y.get(k);
                        }
                        k++;
                    }
                    int path2_length = Map_view.calculate_distance(path_destination_x, path_destination_y,
                            k1_destination_escalator_x, k1_destination_escalator_y);
                    // Strict less-than keeps the first escalator found on a tie. 999999 is the
                    // starting value meaning nothing chosen yet.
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
        // No single escalator reaches the destination floor, so route through intermediate floors.
        // The last escalator of that chain, matched by name and floor rowid, becomes the arrival
        // point.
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
            while (q < Map_view.Escalator_list_names.size()) {
                int v = 0;
                while (v < Map_view.Draw_shop_name.size()) {
                    // The test does not depend on v, so the start point is set only when
                    // Draw_shop_name is non-empty. Otherwise the previous path_intermediate_x/y
                    // are used.
                    if( Map_view.Escalator_list_rowid.get(q).equals ( s_destination_escalator ) ) {
                        path_intermediate_x = Map_view.Escalator_list_X.get(q);
                        path_intermediate_y = Map_view.Escalator_list_Y.get(q);
                        path_dest_floor_escalator = Map_view.Escalator_list_names.get(q);
                    }
                    v++;
                }
                q++;
            }

            if (!Map_view.point_inside_corridor(path_intermediate_x, path_intermediate_y)) {
                jump_inside_corridor();
            }

            // The final leg targets the requested shop, and a new path id keeps its records apart
            // from the source-floor leg.
            path_intermediate_rowid = path_rowid;
            path_pathid += 1;
            calculate_path2( path_intermediate_x, path_intermediate_y );

        }
        Mall_sections_list.Floor_curentry = return_current_floor_entry;
        Mall_sections_list.FLOOR_SECTION_NUMBER = Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry);
        // Leave the chosen arrival escalator for the caller.
        path_dest_escalator = s_destination_escalator;
        // A route through intermediate floors overrides the directly chosen source escalator. 0 is
        // returned when no escalator was found.
        if (source_inter_escalator > 0){
            select_escalator = source_inter_escalator;
        }
        return select_escalator;

    }  // end get_path_to_floor(

    /**
     * Runs forward and reverse perimeter walks from the given start and keeps the better one. The
     * org values are saved so every attempt restarts there.
     */
    private static void calculate_path2( int org_intermediate_x, int org_intermediate_y) {

        Log.i("Mall_gather", "at calculate_path2. path_intermediate_x:" + path_intermediate_x +
                ",Y:" + path_intermediate_y +
                ",path intermediate rowid:" + path_intermediate_rowid);

        path_save_intermediate_x = org_intermediate_x;
        path_save_intermediate_y = org_intermediate_y;
        Log.i("Mall_gather","calculate_path2 path intermediate x:" + path_intermediate_x + ",Y:"+path_intermediate_y);
        extract_floor();
        // Only a start at the viewer's own position is moved onto a corridor. Other starts, such
        // as escalators, are used as given.
        if (Map_view.point_of_view_x == org_intermediate_x && Map_view.point_of_view_y == org_intermediate_y) {
            boolean on_a_corridor = Map_view.point_inside_corridor(path_intermediate_x, path_intermediate_y);
            if (!on_a_corridor) {
                jump_inside_corridor();
            }
        }
        path_destination_x = 0;
        path_destination_y = 0;
        // If the shop rowid is not drawn on the loaded floor, the destination stays at (0,0).
        int result = Map_view.Draw_shop_rowid.indexOf(path_intermediate_rowid );
        Log.i("Mall_gather", "looking for intermediate rowid:" + path_intermediate_rowid + ",result:" + result);
        if (result >= 0) {
            path_destination_x = Map_view.Draw_x.get(result);
            path_destination_y = Map_view.Draw_y.get(result);
            Log.i("Mall_gather", "destination address:" + path_destination_x +
                    ",Y:" + path_destination_y +
                    ",shop:" + Map_view.Draw_shop_name.get(result));
        }

        // Forces calculate_path3 to look up the start wall afresh; find_opposite_wall later relies
        // on the value it leaves.
        path_nearest_wall = -1;
        Log.i("Mall_gather","AA. destination address:" + path_destination_x + ",Y:" + path_destination_y);
        // path direction forward
        int path_ret_code = calculate_path3("F");

        Log.i("Mall_gather", "path id:" + path_pathid + ",A.direction=F"+ ",retcode:" + path_ret_code + ",distance:" + path_total_distance);
        int s_pathid = path_pathid;
        path_1st_distance = path_total_distance;
        Log.w("Mall_gather", "saved path 1st distance:" + path_1st_distance);

        // Each attempt gets its own path id, and s_pathid keeps the forward run's id for the final
        // choice.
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
        int use_path = path_pathid;  // standard algorithm for shortest route

        // check for testing mode
        if (MallScoutActivity.TESTING_MODE.length() > 2 && MallScoutActivity.TESTING_MODE.substring(2,3).equals("S")) {
            // With S as the third testing character the longer route wins instead: 300 and 450
            // gives use_path = path_pathid and distance 450.
            if ( path_1st_distance >= path_total_distance) {
                path_total_distance = path_1st_distance;
                use_path = s_pathid;
            }
        } else {
            // Ties go to the first run. When no reverse run happened, both distances are equal and
            // s_pathid is kept. Example: forward 300 and reverse 450 keeps s_pathid with distance
            // 300.
            if ( path_1st_distance <= path_total_distance) {
                path_total_distance = path_1st_distance;
                use_path = s_pathid;
            }
        }
        path_intermediate_x = path_save_intermediate_x;
        path_intermediate_y = path_save_intermediate_y;
        Log.i("Mall_gather", "before find_shortcut. path intermediate x:" + path_intermediate_x +
                ",Y:" + path_intermediate_y+",path distance:"+path_total_distance);

        // shorten the path unless in testing mode
        if (MallScoutActivity.TESTING_MODE.length() > 0 && MallScoutActivity.TESTING_MODE.substring(0,1).equals("S")) {
            // testing mode: keep path as calculated
        } else {
            find_shortcut(use_path);
            final_twist(use_path);
        }

        // Floor_curentry is read here, so when called from get_path_to_floor the result is stored
        // against the destination floor switched to before the call, not the floor the user stands
        // on.
        Mall_sections_list.Floor_pathid.set(Mall_sections_list.Floor_curentry, use_path);
        Mall_sections_list.Floor_path_distance.set(Mall_sections_list.Floor_curentry, path_total_distance);
        Log.i("Mall_gather", "stored final pathid:" + use_path + ",floor:" +
                Mall_sections_list.Floor_names.get(Mall_sections_list.Floor_curentry) +
                ",floor distance:" + path_total_distance);
    }  // end calculate_path2


    /**
     * Walks perimeter walls in the given orientation from path_intermediate toward
     * path_destination, adding to path_total_distance. Returns 0 on success or a stop code.
     */
    private static int calculate_path3( String org_orientation ) {
        // find shortest path between two points

        // orientation sets the path course around the building. forward or reverse

        Log.i("Mall_gather", "at calculate_path3. orientation:" + org_orientation +
                ",path_intermediate X:" + path_intermediate_x +
                ",Y:" + path_intermediate_y +
                ",destinationX:" + path_destination_x +
                ",y:" + path_destination_y);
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

        // The wall nearest the destination is found once per run and compared against each next
        // wall.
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
                // Line of sight is tested only from the viewer's own position inside a corridor. 9
                // never counts as a clear view.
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
                // The segment ends at the destination shifted by path_offset_x/y, on the wall
                // beside it. path_segment_distance is added only after write_path_record.
                path_wall_current_x = path_destination_x + path_offset_x;
                path_wall_current_y = path_destination_y + path_offset_y;
                write_path_record(path_intermediate_x, path_intermediate_y,
                        path_wall_current_x, path_wall_current_y," ");

                path_total_distance = path_total_distance + path_segment_distance;
                path_completed = true;
            }

            // no direct path
            if (!path_completed) {
                // Zero total distance marks the first pass.
                if (path_total_distance == 0) {
                    // first time look for nearest wall to origin (intermediate x,y)
                    if (path_nearest_wall == -1) {
                        path_nearest_wall = find_nearest_wall(path_intermediate_x, path_intermediate_y, "W");
                        if (path_nearest_wall == -1) {
                            // No wall near the start: 16 is returned unless a later check
                            // overwrites it.
                            path_ret_code = 16;
                        }
                    }
                    if (path_nearest_wall >= 0) {
                        if (!ignore) {
                            // test if destination point is inside perimeter
                            circle_result = test_circle(path_nearest_destination_wall, path_nearest_wall);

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
                            // The walk is handed to cross_circle_path and marked done.
                            // path_circle_done then stops calculate_path2 from trying a reverse
                            // run.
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

            // Stop checks apply only while the destination is unreached. Codes are 4 for back at
            // the start wall (0 if search_in_the_middle succeeds), 8 for runaway distance, 12 for
            // an abandoned reverse run and 16 for no start wall. A later check in the same pass
            // overwrites an earlier code.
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
                    // A reverse run is dropped once it passes twice the forward distance. For
                    // example, forward 400 stops the reverse run as soon as it exceeds 800, and
                    // 999999 makes it lose the comparison in calculate_path2. path_1st_distance
                    // must be saved before any reverse run.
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
        // Restores the start point from path_save_intermediate_x/y, so callers must set those
        // first. This lets every forward or reverse attempt begin from the same point.
        path_intermediate_x = path_save_intermediate_x;
        path_intermediate_y = path_save_intermediate_y;
        return path_ret_code;
    }

    /**
     * Moves the start to the nearest point on the closest perimeter wall and records the move as a
     * J segment.
     */
    private static void jump_inside_corridor() {
        // set path start point inside corridor
        int k = find_nearest_wall (path_intermediate_x, path_intermediate_y,"W");
        // With no wall found, nothing moves and current_inside_corridor is left unchanged.
        if (k >= 0) {
            // The wall start is divided by default_scale before comparing with the start point.
            int wall_x = Map_view.Walk_perimeter_startX.get(k)/Map_view.default_scale;
            int wall_y = Map_view.Walk_perimeter_startY.get(k)/Map_view.default_scale;
            // Walls neither horizontal nor vertical use Walk_perimeter_repeat as the number of
            // points checked.
            int wall_length = Map_view.Walk_perimeter_repeat.get(k);
            String wall_direction = "A";

            if (Map_view.is_line_horizontal(k, "W")) {
                wall_direction = "H";
                wall_length = Map_view.Walk_perimeter_endX.get(k) - Map_view.Walk_perimeter_startX.get(k);
            }
            if (Map_view.is_line_vertical(k, "W")) {
                wall_direction = "V";
                wall_length = Map_view.Walk_perimeter_endY.get(k) - Map_view.Walk_perimeter_startY.get(k);
            }

            // Length is made positive, and the stepping direction comes from comparing start and
            // end instead. A zero length skips the scan, so the jump goes to (0,0).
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
                int hypotenuse = Map_view.calculate_distance(path_intermediate_x, path_intermediate_y,
                        wall_x, wall_y);
                if (hypotenuse < s0) {
                    s0 = hypotenuse;
                    s1_destination_X = wall_x;
                    s1_destination_Y = wall_y;
                }
                //check next point
                if (wall_direction.equals("H")) {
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
            // Marks the start as inside a corridor so calculate_path3 does not jump again.
            MallScoutActivity.current_inside_corridor = true;

        }
    }

}
