package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.util.Log;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Mall_gather extends Activity {
    //**********************************************************************************************
    //searching for shortest path: building lists of escalators & routes:
    private static String building_name=" ";
    private static ArrayList<Integer> path_floor_chain = new ArrayList<>();

    /**
     * These four lists are parallel: index f in each describes the same path option.
     */
    private static List<String> path_option_escalator_pointing_bwd = new LinkedList<>();
    private static List<String> path_option_escalator_pointing_fwd = new LinkedList<>();
    private static ArrayList<Integer> path_option_floor_rowid = new ArrayList<>();
    private static ArrayList<Integer> path_option_distance = new ArrayList<>();

    /**
     * Parallel lists: the floor rowid at index k belongs to the escalator at index k.
     */
    public static List<String> path_final_list_escalators = new LinkedList<>();
    public static ArrayList<Integer> path_final_list_floor_rowid = new ArrayList<>();

    //Find closest line & points (find_nearest_wall_sub & clear_view_sub):
    public static int path_nearest_line_distance=0;    //can return distance
    private static int path_closest_pointX=0, path_closest_pointY=0; //can return closest point

    /**
     * Builds links between floors from the escalator options, drops chain floors with no link,
     * then searches orderings of the chain for the shortest total distance. source_floor and
     * destination_floor are indices into Mall_sections_list, not rowids.
     */
    private static void discard_floors(int source_floor, int destination_floor) {
        // Parallel lists: entry i is a link across floor rowid[i] between section entry[i] and
        // exit[i], costing distance[i].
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
            int f_rowid = Mall_gather.path_option_floor_rowid.get(f);
            String e_name1 = Mall_gather.path_option_escalator_pointing_bwd.get(f);
            String e_name2 = Mall_gather.path_option_escalator_pointing_fwd.get(f);

            int floor_level1 = -1;
            for (int e = 0; e < Map_view.Escalator_list_names.size(); e++) {
                // floor_level1 is the section of the first escalator named e_name1 that is not on
                // the option's own floor.
                if (!Map_view.Escalator_list_sectionid.get(e).equals(f_rowid)) {
                    if (floor_level1 == -1) {
                        if (Map_view.Escalator_list_names.get(e).equals(e_name1)) {
                            floor_level1 = Map_view.Escalator_list_sectionid.get(e);
                        }
                    }
                }

                if (floor_level1 >= 0) {
                    // This scan repeats for every later e once floor_level1 is set; the duplicate
                    // check below stops it adding repeats.
                    for (int f2 = 0; f2 < Map_view.Escalator_list_names.size(); f2++) {
                        if (!Map_view.Escalator_list_sectionid.get(f2).equals(floor_level1)) {
                            if (!Map_view.Escalator_list_sectionid.get(f2).equals(f_rowid)) {
                                if (Map_view.Escalator_list_names.get(f2).equals(e_name2)) {
                                    int floor_level2 = Map_view.Escalator_list_sectionid.get(f2);

                                    int s = -1;
                                    // A link matches in either direction, so A→B and B→A are
                                    // stored once, with the smaller distance.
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
        while (floor_removed) {
            floor_removed=false;
            for (int h = 0; h < path_floor_chain.size(); h++) { //check each floor on chain
                int f_id = path_floor_chain.get(h);
                // Chain entries are indices into Mall_sections_list; their rowids are what the
                // links hold.
                int f_rowid = Mall_sections_list.Floor_rowid.get(f_id);
                int x = discard_floor_rowid.indexOf(f_rowid);
                if (x < 0) { //floor has no escalator link
                    path_floor_chain.remove(h);

                    Log.i("Mall_gather", "removed floor:"+f_rowid+",name:"+
                            Mall_sections_list.Floor_building_names.get(f_id)+"." +
                            Mall_sections_list.Floor_names.get(f_id) +
                            ",chain index:"+h);
                    // Removing shifts the later entries, so the scan stops here and the outer loop
                    // starts again from the beginning.
                    h+=path_floor_chain.size(); //break out
                    floor_removed=true;
                }
            }
        }

        //select best combination of floors to travel between departure & destination:
        int chain = 999999; //total distance
        // Copy kept because the search below reorders path_floor_chain in place.
        ArrayList<Integer> original_path_floor_chain = new ArrayList<>();    //set template to original
        for (int i=0; i< path_floor_chain.size();i++) {
            original_path_floor_chain.add(path_floor_chain.get(i));
        }

        ArrayList<Integer> shortest_path_floor_chain = new ArrayList<>();
        boolean finished = false;
        int p_index = path_floor_chain.size() - 1;

        Log.i("Mall_gather", "source floor index:"+source_floor+",dest:"+destination_floor+
                ",chain size:"+path_floor_chain.size());
        // With an empty chain the search is skipped and the chain stays empty.
        if (path_floor_chain.size()==0) {
            finished=true;
        }

        // Each pass walks the current ordering from the source and keeps the cheapest prefix that
        // reaches the destination; floor_chain_restart then moves to the next ordering.
        while (!finished) {
            // Every ordering starts again from the source floor's rowid.
            int floor_level1r = Mall_sections_list.Floor_rowid.get(source_floor);
            int floor_level2r = Mall_sections_list.Floor_rowid.get(destination_floor);
            int t_distance = 0;
            boolean f_f=false;

            ArrayList<Integer> temporary_discard_floor_path = new ArrayList<>();
            temporary_discard_floor_path.clear();
            for (int z=0; z<path_floor_chain.size();z++) {
                int f = path_floor_chain.get(z);
                int f_rowid = Mall_sections_list.Floor_rowid.get(f);
                int flevel3r = -1;

                for (int h = 0; h < discard_floor_rowid.size(); h++) {
                    // Once the destination is reached, no further links are taken for this
                    // ordering.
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
                            // A link straight to the destination overrides a match to the next
                            // chain floor.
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
                        if (flevel3r == floor_level2r) {
                            f_f = true;

                            //check distance:
                            if (t_distance < chain) {
                                chain = t_distance; //improved distance
                                shortest_path_floor_chain.clear();

                                String floor_chain_string = "";
                                // Only the floors up to the one that reached the destination are
                                // kept; floors after z are not needed.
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
            // floor_chain_restart permuted the chain in place, so the copy is restored before it
            // is replaced.
            path_floor_chain.set(i,original_path_floor_chain.get(i));
        }
        //replace floor chain with best one:
        if (shortest_path_floor_chain.size()>0) {
            path_floor_chain.clear();
            // The best chain is rebuilt in ascending floor-index order, not in travel order, and
            // repeated floors appear only once.
            for (int s=0; s<Mall_sections_list.Floor_names.size(); s++) {
                int x=shortest_path_floor_chain.indexOf(s);
                if (x>=0) {
                    path_floor_chain.add(s);
                }
            }
        }
    }

    /**
     * Steps path_floor_chain to its next ordering in place and returns -1 once every ordering has
     * been tried, otherwise 0. Only values already on the chain are shuffled, so longer chains try
     * orderings of the same floors rather than new floors. Example with 8 floors: [2,5,7] becomes
     * [2,7,5], because 7 is the next larger free value for slot 1 and slot 2 then wraps 8→0 and
     * counts up to the freed 5.
     */
    private static int floor_chain_restart(int departure_station, int destination_station, int p_index, int f) {
        ArrayList<Integer> list = new ArrayList<>();
        list.clear();
        p_index = path_floor_chain.size() - 1; //start from last floor on chain
        boolean finished = false;
        boolean restart = true;

        for (int i=0; i<1; i++) {
            // A one-floor chain uses a different scheme: it tries each floor index in turn as the
            // single intermediate floor, stepping over departure and destination.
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
                // list is the pool of values freed from the tail of the chain; a slot may only
                // take a value that is in the pool.
                list.add(path_floor_chain.get(p_index));
                p_index--;

                int fc = path_floor_chain.get(p_index);
                while (fc < Mall_sections_list.Floor_names.size() && restart) {
                    fc++;
                    int x = list.indexOf(fc);
                    if (x>=0) {
                        int f1 = path_floor_chain.get(p_index);
                        path_floor_chain.set(p_index,fc);
                        x=list.indexOf(f1);
                        int xl=path_floor_chain.indexOf(f1);
                        // The old value is not returned to the pool while it still sits in an
                        // earlier slot, so no value ends up on the chain twice.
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
                int p_index2 = p_index + 1;
                while (p_index2<path_floor_chain.size()) {
                    boolean updated = false;
                    int fc = path_floor_chain.get(p_index2);
                    // The first slot after the changed one continues upward from its own value,
                    // wrapping at the floor count; later slots restart from 0 to take the smallest
                    // free value.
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

            // Reaching slot 0 with nothing advanced means the last ordering has already been
            // tried.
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
        int f2;
        String e_name = "escalator out of source:";
        e_name = e_name + Mall_gather.path_final_list_escalators.get(0);
        Log.i("Mall_gather", e_name);
        // Layout is [out of source, then (incoming, outgoing) pairs, then destination incoming].
        // Example with 4 entries: k=1 only, logging pair 1 and 2, and 3 as destination. At least
        // one entry is required; with one entry it is logged as both source and destination.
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
     * "W" selects the walk perimeter and anything else the draw perimeter. Returns the index of
     * the nearest line, or -1 when there are no lines; path_nearest_line_distance is then left at
     * 999999.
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
        int reference_line_distance=999999, reference_line2_distance=999999;
        int overall_reference_line=-1, overall2_reference_line=-1;
        int points_to_check;                        //points to check on each line

        for (int f1=0; f1<Perimeter_startX.size();f1++) {
            // Coordinates are scaled down with integer division before sampling.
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

                if (dx>dy) {
                    // One sample per 3 units along the longer axis, plus one. Example: dx=30,
                    // dy=12 gives 30/3+1 = 11 samples.
                    points_to_check = dx/3;
                } else {
                    points_to_check = dy/3;
                }
                points_to_check+=1; //in case less than 1 per unit
            } else {
                // For repeated lines the repeat value is the sample count and the end fields hold
                // the step added per sample; a count of 0 or less takes no samples and the line
                // cannot win.
                points_to_check = Perimeter_repeat.get(f1);
            }
            int increment_x=1;
            // dx and dy were made positive, so the direction of travel comes from these signs.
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
                // Among the kept distances larger than the current one, the largest is replaced,
                // so the five smallest seen remain.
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
                    x2 = Perimeter_startX.get(f1) / Map_view.default_scale + dx * n / points_to_check * increment_x;
                    y2 = Perimeter_startY.get(f1) / Map_view.default_scale + dy * n / points_to_check * increment_y;
                } else {
                    x2 = (Perimeter_startX.get(f1)+(Perimeter_endX.get(f1)*n)) / Map_view.default_scale;
                    y2 = (Perimeter_startY.get(f1)+(Perimeter_endY.get(f1)*n)) / Map_view.default_scale;
                }
            }

            //average the shortest distances:
            consider_distance=0;
            int ref_t=0;
            for (int n = 0; n < dist_ref.size();n++) {
                // Distances of 999999 are left out of the average.
                if (dist_ref.get(n)!=999999) {
                    consider_distance += dist_ref.get(n);
                    ref_t++;
                }
            }
            if (ref_t > 0) {
                consider_distance = consider_distance / ref_t;
            }

            // Strict comparison: on equal averages the earlier line stays nearest.
            if (consider_distance < reference_line_distance && dist_x.size() > 0) {
                reference_line2_distance = reference_line_distance;
                overall2_reference_line = overall_reference_line;

                reference_line_distance = consider_distance;
                overall_reference_line = f1; //keep track of new nearest line
                path_closest_pointX = dist_x.get(0); //closest point on line to source
                path_closest_pointY = dist_y.get(0);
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

        path_nearest_line_distance = reference_line_distance;   //keep track of distance to nearest line

        //choose final line:
        return overall_reference_line;
    }

    /**
     * Checks against the draw perimeter with type "P".
     */
    private static int clear_view(int p1x, int p1y, int p2x, int p2y, int shop_rowid, boolean building_change) {
        int clear_last_line = clear_view_sub(p1x,p1y,p2x,p2y,shop_rowid, "P", building_change,
                Map_view.Draw_perimeter_startX, Map_view.Draw_perimeter_endX,
                Map_view.Draw_perimeter_startY, Map_view.Draw_perimeter_endY,
                Map_view.Draw_perimeter_repeat);

        return clear_last_line;
    }
}
