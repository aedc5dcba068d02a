package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;
import java.util.ArrayList;

/**
 * Path state is kept in static fields shared by every method here, so these methods expect one
 * path to be built at a time. Stored coordinates are multiplied by Map_view.default_scale, and the
 * methods work on values divided back down, which truncates.
 */
public class Mall_gather extends Activity {

    private static int         path_intermediate_x = 0;                 // current intermediate X position of the path
    private static int         path_intermediate_y = 0;                 // current intermediate Y position of the path
    public static int          path_total_distance = 0;                 // total distance

    private static int         path_destination_x = 0;
    private static int         path_destination_y = 0;

    public static int          path_pathid = 0;                         // used to feed into the DB path table for storage

    private static int         path_direction_x = 0;                    // allows for reversal in the X direction
    private static int         path_direction_y = 0;                    // allows for reversal in the Y direction

    /**
     * Compared against 1.5 × sense_distance when deciding whether a destination behind a single
     * wall is close enough.
     */
    private static int         path_distance_w2d = 0;                   // distance from the wall to the destination

    private static int        path_last_stub_x = 0;                     // last point written once the destination is in reach
    private static int        path_last_stub_y = 0;

    private static int        path_nearest_wall = -1;                   // index of the nearest wall
    /**
     * These three lists run in parallel: the wall number at an index pairs with the unscaled point
     * at the same index in the X and Y lists.
     */
    public static ArrayList<Integer> circle_wall_number = new ArrayList<Integer>();
    public static ArrayList<Integer> circle_wall_pointX = new ArrayList<Integer>();
    public static ArrayList<Integer> circle_wall_pointY = new ArrayList<Integer>();

    private static int         path_segment_distance = 0;
    private static long        path_record_number = 0;

    private static int         path_line_seqno = 0;                     // sequence number written with each path record

    /**
     * Also sets the 1.5 × reach, 750, within which a destination behind one wall is accepted.
     */
    private static int         sense_distance = 500;                    // distance that could be moved to a wall

 //
 // Test if a journey can be made by walking around a perimeter wall; returns the distance or -1
//

    private static int test_circle_sub(int index_one, int index_two, String start_point) {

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
                // For a repeated line the end fields act as a step rather than a point: the far
                // end is start plus end times repeat. For example, start 100, end 20 and repeat 3
                // give a far end of 160.
                point1_startX = Map_view.Walk_perimeter_startX.get(index_one) + (Map_view.Walk_perimeter_endX.get(index_one) * point1_repeat);
                point1_startY = Map_view.Walk_perimeter_startY.get(index_one) + (Map_view.Walk_perimeter_endY.get(index_one) * point1_repeat);
            }
        }
        // The total starts with the distance from the chosen corner of the first wall to the
        // current intermediate position.
        result = Map_view.calculate_distance((point1_startX / Map_view.default_scale), (point1_startY / Map_view.default_scale),
                        path_intermediate_x, path_intermediate_y);

        while (!its_a_circle && !loop_done) {

            //  Find the next perimeter line joined to the current point
            next_line = Map_view.locate_nextline_index("W", line_index, current_point);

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
                // When the join is at the next line's end, the walk continues towards its start,
                // and the reverse when the join is at its start.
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
                // On reaching the target wall, the walk stops at the point recorded for that wall
                // in circle_wall_number, or at the destination if none is recorded, rather than at
                // the wall's corner.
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

                // Coming back to the first wall or hitting a line with no joined neighbour ends
                // the walk. Only reaching index_two counts as success; any other ending returns
                // -1.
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

        boolean   wall_found = false;
        int       wall_found_no = -1;
        int       wall_loop = 0;
        String    diagonal_position;

        // The point is stepped one unit at a time, for at most 200 steps, until the nearest wall
        // is a different one. path_intermediate_x/y keep the moved position even when no wall is
        // found.
        while (!wall_found && wall_loop < 200) {

            // A straight wall is crossed along one axis. A repeated, diagonal wall is crossed
            // diagonally, with the direction set by the sign of its slope and by which side
            // diagonal_LR reports.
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

            while (!shortline_Cursor.isAfterLast() && path_pathid < 444) {

                // Cursor columns: 0 is the rowid, and 2 to 5 are the scaled start X, start Y, end
                // X and end Y.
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
                        // One step for every 3 units of the longer axis, plus one. For example, a
                        // record with dx 30 and dy 12 gives 30/3+1 = 11 steps.
                        line_iterations = interval_x / 3;
                    }
                    else {
                        line_iterations = interval_y / 3;
                    }
                    line_iterations = line_iterations + 1;
                    // The polarity points from the record's end back towards its start, so the
                    // test points walk backwards along the record.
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
                    // The first probe sits two steps back from the end. With dx 30 and 11 steps
                    // that is 30*2/11 = 5 units back, using integer division before the sign is
                    // applied. If the source cannot see it, a second probe is tried near the
                    // record's start.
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
                                // When the visible point is the record's own end, the whole record
                                // is dropped. Otherwise the records up to the one before it are
                                // dropped, and this record is shortened to start at the visible
                                // point.
                                if (endX == nodeX && endY == nodeY) {
                                    last_record_todelete = last_record_todelete + 1;
                                }

                                // The delete must come before the insert, because
                                // insert_path_record copies the path's current records under a new
                                // path_pathid.
                                delete_path_records(path_pathid, source_rowid, last_record_todelete);

                                //  Shorten the record so that it starts at the point that can be seen
                                if (record_no != last_record_todelete) {
                                    update_path_record(record_no, nodeX, nodeY, endX, endY);
                                }
                                update_path_record(source_rowid, source_startX, source_startY, source_x, source_y);
                                // After this call path_pathid refers to the rewritten copy of the
                                // path.
                                insert_path_record(source_rowid, source_x, source_y, nodeX, nodeY);  // add the direct line
                                changes_made = true;

                                //  Stop scanning the remaining records
                                shortline_Cursor.moveToLast();
                            }
                            nodeX = endX + destination_distance_x * counter / line_iterations * polarity_x;
                            nodeY = endY + destination_distance_y * counter / line_iterations * polarity_y;
                        }
                    }
                    // Only the first record after source_rowid is examined. Moving to the last row
                    // makes the next moveToNext end the scan.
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

        // Every segment written for this line shares one sequence number.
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
            if (ten_metre == -1) {
                endX = source_x + (((distance_x * i) / 100) * polarity_x);
                endY = source_y + (((distance_y * i) / 100) * polarity_y);

                hypo2 = Map_view.calculate_distance(source_x, source_y, endX, endY);
                if (hypo2 > 1000) {
                    ten_metre = i;
                }
            }
        }
        // If no step exceeds 1000, ten_metre is still -1 and becomes 1. The line is then short
        // enough that the first segment goes straight to the destination.
        if (ten_metre < 0) {
            ten_metre = ten_metre * -1;
        }
        if (ten_metre > 0) {
            // For example, ten_metre 29 gives 100/29+1 = 4 segments. The loop ends early once the
            // remaining distance is 1000 or less.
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

        Cursor delete_path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(pathid);
        boolean start_deleting = false;
        int       record_rowid;

        if (delete_path_Cursor != null) {
            delete_path_Cursor.moveToFirst();

            while (!delete_path_Cursor.isAfterLast()) {

                record_rowid = delete_path_Cursor.getInt(0);
                // Rows strictly after start_rowid, up to and including end_rowid, are deleted. The
                // flag logic assumes rows arrive in ascending rowid order.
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

        // -1 marks that there is no previous point yet. This overwrites the shared
        // path_intermediate fields.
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

        boolean   destination_found = false;

        // In the non-testing branch, break_up_line increments this again, so the sequence number
        // advances by two per line.
        path_line_seqno = path_line_seqno + 1;

        // Equal coordinates count as the positive direction.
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

        Cursor insert_Cursor = MallScoutActivity.mDbHelper.extract_path_records(path_pathid);
        int    record_no, startX, startY, endX, endY;

        if (insert_Cursor != null) {
            // Every existing record is copied under the next path id, with the new line placed
            // before the first record whose rowid exceeds source_rowid. If no record follows
            // source_rowid, the new line is not written. The records under the previous id are
            // left in place here.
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
                    // These writes pass through write_path_record, so outside testing mode each
                    // copied line is broken up again and gets new rowids. The " " option skips the
                    // destination checks.
                    write_path_record(source_x, source_y, insert_endX, insert_endY, " ");
                }
                write_path_record(startX, startY, endX, endY, " ");
                insert_Cursor.moveToNext();
            }
            insert_Cursor.close();
        }
    }

}
