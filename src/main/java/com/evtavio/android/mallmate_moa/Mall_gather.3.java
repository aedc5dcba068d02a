package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.util.Log;
import java.util.ArrayList;

//input map info. populate all the walls. plot route to destination.

public class Mall_gather extends Activity {

    private static boolean path_evacuate_option = false;

    /**
     * cross_circle_path only sets this to true; while it is true, that method adds no segments.
     */
    private static boolean path_destination_found = false;
    private static int path_closest_pointX = 0;
    private static int path_closest_pointY = 0;
    private static int path_nearest_wall = -1;
    private static int path_nearest_destination_wall = -1;
    private static int path_destination_x = 0, path_destination_y = 0;
    /**
     * Current end of the plotted route in scaled units; each write_path_record draws from here and
     * is followed by moving it.
     */
    private static int path_intermediate_x, path_intermediate_y;
    private static int path_distance_w2d = 0;
    private static int path_dest_escalator = 0;
    /**
     * A single line crossed in clear_view is tolerated when path_distance_w2d is at most this
     * value; two or more never are.
     */
    private static int sense_distance = 500;

    /**
     * Parallel lists filled by build_circle_list: wall number, sample point on the route line, and
     * per-axis distance to the wall point, one index per wall.
     */
    public static ArrayList<Integer> circle_wall_number = new ArrayList<Integer>();
    public static ArrayList<Integer> circle_wall_pointX = new ArrayList<Integer>();
    public static ArrayList<Integer> circle_wall_pointY = new ArrayList<Integer>();
    private static ArrayList<Integer> circle_wall_distanceX = new ArrayList<Integer>();
    private static ArrayList<Integer> circle_wall_distanceY = new ArrayList<Integer>();

    /**
     * Plots the route from the intermediate point toward the destination one crossing wall at a
     * time, appending segments with write_path_record. It moves path_intermediate_x/y and
     * path_nearest_wall, and sets path_destination_found once the destination is joined; nothing
     * below adds segments after that.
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
                // current_circle starts at -1, so the first entry always takes this branch, and
                // wall_to_wall is skipped for it because there is no previous circle to leave.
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
                    // The intermediate point moves only after the segment is recorded, since
                    // write_path_record draws from the old point.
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
                            dwall = path_nearest_destination_wall;
                            pX = path_destination_x;
                            pY = path_destination_y;
                            // test_circle returned nonzero, so the perimeter is followed to the
                            // destination's wall and then straight to the destination, which ends
                            // the route.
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
     * Finds the point of w_wall closest to d_wall's start point and extends the route to it. Wall
     * coordinates are raw; the point is divided by default_scale, so route points are in scaled
     * units.
     */
    private static void wall_to_wall(int w_wall, int d_wall) {
        // Sentinel so the first sampled point is taken unless its distance reaches 9999999.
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
        // Without a repeat count the wall is walked one default_scale per axis step, for as many
        // steps as its longer axis spans. Example: start (0,0), end (300,0), scale 10 give 30
        // steps with addX 10 and addY 0.
        if (rep_factor == 0) {
            int distanceX = Math.abs((wstartX - wendX) / Map_view.default_scale);
            int distanceY = Math.abs((wstartY - wendY) / Map_view.default_scale);
            repetitions = (distanceX > distanceY ? distanceX : distanceY);
            int fX = wendX - wstartX;
            int fY = wendY - wstartY;
        } else {
            repetitions = rep_factor;
        }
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
        // Distance is measured before stepping, so the wall's start is the first candidate; only a
        // strictly shorter distance replaces it, keeping the earliest of equal points.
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
                wstartX = Map_view.Walk_perimeter_startX.get(w_wall) + ((Map_view.Walk_perimeter_endX.get(w_wall) * P) / rep_factor);
                wstartY = Map_view.Walk_perimeter_startY.get(w_wall) + ((Map_view.Walk_perimeter_endY.get(w_wall) * P) / rep_factor);
            }
        }
        write_path_record(path_intermediate_x, path_intermediate_y, pX / Map_view.default_scale, pY / Map_view.default_scale, " ");
        path_intermediate_x = pX / Map_view.default_scale;
        path_intermediate_y = pY / Map_view.default_scale;
    }

    ///draw circle path////////////////////////////////////

    private static void draw_circle_path(int source_wall, int destination_wall, int dest_X_pos, int dest_Y_pos) {
        // Follows the perimeter links from source_wall until destination_wall, then draws to
        // (dest_X_pos, dest_Y_pos). A test_circle result of 1 starts at the wall's start side,
        // anything else at its end side. Leaves path_nearest_wall and the intermediate point where
        // the walk stopped.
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
            if (Map_view.Walk_perimeter_repeat.get(path_nearest_wall).equals(0)) {
                eX = Map_view.Walk_perimeter_endX.get(path_nearest_wall) / Map_view.default_scale;
                eY = Map_view.Walk_perimeter_endY.get(path_nearest_wall) / Map_view.default_scale;
            } else {
                // For a repeated wall endX/endY hold one step, so the far end is start plus step
                // times repeat. Example: startX 100, endX 20, repeat 5, scale 10 give eX
                // (100+100)/10 = 20.
                eX = (Map_view.Walk_perimeter_startX.get(path_nearest_wall) + Map_view.Walk_perimeter_endX.get(path_nearest_wall) * Map_view.Walk_perimeter_repeat.get(path_nearest_wall)) / Map_view.default_scale;
                eY = (Map_view.Walk_perimeter_startY.get(path_nearest_wall) + Map_view.Walk_perimeter_endY.get(path_nearest_wall) * Map_view.Walk_perimeter_repeat.get(path_nearest_wall)) / Map_view.default_scale;
            }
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
                // On the step after reaching an endpoint, move to the linked wall and take the
                // side the link names; the next step then crosses that wall to its other end.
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
            // Checked only after moving, so arrival is detected when the walk steps onto
            // destination_wall, not on the wall it started from.
            if (destination_wall == path_nearest_wall) {
                end_of_circle = true;
                write_path_record(path_intermediate_x, path_intermediate_y, dest_X_pos, dest_Y_pos, " ");
                path_intermediate_x = dest_X_pos;
                path_intermediate_y = dest_Y_pos;
            }
            line_count++;
            // Bounds the walk at 200 segments in case the links never lead to destination_wall.
            if (line_count > 200) {
                end_of_circle = true;
                Log.i("Mall_gather", "stopped. ++++looping");
            }

        }
    }

    ///Build a list of all the walls that cross the circle a straight line TO destination

    private static void build_circle_list() {
        // Rebuilds the five parallel circle_wall lists: every perimeter wall intersecting the line
        // from the intermediate point to the destination, with the sample point nearest to it.
        // Index R means the same wall in every list, so entries are only added or set together.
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

        // Samples the line in radius steps. Example: from (10,10) to (50,30), fX 40 and fY 20 give
        // radius 20, so samples advance 2 in X and 1 in Y; the start is tested twice and the last
        // sample is (46,28), so the destination itself is never sampled. A larger-axis span under
        // 2 gives no samples and an empty list.
        for (int Q = 0; Q < radius; Q++) {
            /////-- perimeter walls. walls that cross the draw from source to destination

            for (int P = 0; P < Map_view.Walk_perimeter_startX.size(); P++) {

                String rc = test_intersecting_line(P, pX, pY, tX, tY, "W", Map_view.Walk_perimeter_startX, Map_view.Walk_perimeter_endX, Map_view.Walk_perimeter_startY, Map_view.Walk_perimeter_endY, Map_view.Walk_perimeter_repeat);
                boolean test_this_line = false;
                // Only walls for which test_intersecting_line answers with a leading "Y" are
                // sampled; b is zeroed for all others.
                if (rc.substring(0, 1).equals("Y")) {
                    test_this_line = true;
                }
                sX = Map_view.Walk_perimeter_startX.get(P) / Map_view.default_scale;
                sY = Map_view.Walk_perimeter_startY.get(P) / Map_view.default_scale;
                int b = Map_view.Walk_perimeter_repeat.get(P);

                int fnX = 0;
                int fnY = 0;
                // b is the number of wall points tested: the span in scale units for horizontal or
                // vertical walls, otherwise the repeat count. When b stays 0 the inner loop never
                // runs, so the division by b below is never reached with 0.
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

                    // A wall point counts as hit when within 10 scaled units of the sample on both
                    // axes.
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
                    if (Map_view.Walk_perimeter_repeat.get(P).equals(0)) {
                        // Wall points are computed in raw coordinates, then scaled; repeated walls
                        // use endX/endY as a per-point step.
                        sX = (Map_view.Walk_perimeter_startX.get(P) + (fnX * w / b)) / Map_view.default_scale;
                        sY = (Map_view.Walk_perimeter_startY.get(P) + (fnY * w / b)) / Map_view.default_scale;
                    } else {
                        sX = (Map_view.Walk_perimeter_startX.get(P) + Map_view.Walk_perimeter_endX.get(P) * w) / Map_view.default_scale;
                        sY = (Map_view.Walk_perimeter_startY.get(P) + Map_view.Walk_perimeter_endY.get(P) * w) / Map_view.default_scale;
                    }
                }
            }
            pX = path_intermediate_x + (fX * Q / radius);
            pY = path_intermediate_y + (fY * Q / radius);
        }
        Log.i("Mall_gather", "end build_circle_list");
    }
///////////////////////////////////////////////////////////////////////////////////////////////////

    private static int find_escalator(String direction_type, int dest_floor_rowid) {

        // Returns the rowid of the chosen entry on the current floor, or 0 if none fits, and
        // stores its same-named counterpart on the destination floor in path_dest_escalator.
        // direction_type "E", "L" or "S" selects escalators, lifts or stairs; floor switches and
        // exits are accepted for all three.
        int escal = 0;
        for (int E1 = 0; E1 < Map_view.Escalator_list_names.size(); E1++) {
            if (Map_view.Escalator_list_sectionid.get(E1).equals(dest_floor_rowid)) {
                for (int E = 0; E < Map_view.Escalator_list_names.size(); E++) {
                    // Pairs an entry on the destination floor with the same-named entry on the
                    // current floor; the zero checks keep the first accepted pair, so later
                    // matches never overwrite it.
                    if (Map_view.Escalator_list_sectionid.get(E).equals(Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry)) && Map_view.Escalator_list_names.get(E1).equals(Map_view.Escalator_list_names.get(E)) && path_dest_escalator == 0 && escal == 0) {
                        //// ---- find an escalator. up or stairs. on dest floor

                        if (direction_type.equals("E")) {
                            if (Map_view.Escalator_list_category.get(E).equals(Map_view.escalator_up_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.escalator_down_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.escalator_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.floor_switch_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.exit_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.exit_metro_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.exit_street_rowid) || Map_view.Escalator_list_category.get(E).equals(Map_view.exit_park_rowid)) {
                                escal = Map_view.Escalator_list_rowid.get(E);
                                path_dest_escalator = Map_view.Escalator_list_rowid.get(E1);
                            }
                        }
                        // Lifts are offered only when neither evacuation flag is set; the other
                        // kinds stay allowed during evacuation.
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
            // A value left in path_dest_escalator by an earlier call blocks every match above
            // until the scan reaches the entry with that rowid, where it is cleared if nothing has
            // been found yet.
            if (Map_view.Escalator_list_rowid.get(E1).equals(path_dest_escalator) && escal == 0) {
                path_dest_escalator = 0;
            }
        }
        return escal;
    }
}
