package com.evtavio.android.mallmate_moa;
import android.view.View;

import java.util.ArrayList;

public class Map_view extends View {

    /**
     * This holds " ", "A", "X" or "Y", as driven by create_new_line_sub.
     */
    private static String current_line_direction;
    private static int current_line_endX;
    private static int current_line_endY;
    private static int current_line_startX;
    private static int current_line_startY;
    /**
     * The view flags pick which set of perimeter lists an edit changes, and normal_view is on at
     * start.
     */
    private static boolean normal_view = true;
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
    private static String BUTTON_WEST = "W";
    private static String BUTTON_EAST = "E";
    private static String BUTTON_NORTH = "N";
    private static String BUTTON_SOUTH = "S";
    private static int rotation_angle;
    public static int point_of_view_x;
    public static int point_of_view_y;
    private static boolean walking_view;
    private static boolean shading_areas_view;
    /**
     * Stored wall coordinates are grid coordinates multiplied by this, while point_of_view_x and
     * point_of_view_y are in grid units.
     */
    public static int default_scale = 0;
    public static boolean perimeter_modified;
    
    private String button_selected = " ";

    private String BUTTON_NW;
    private String BUTTON_NE;
    private String BUTTON_SW;
    private String BUTTON_SE;
    private int repeat;
    private int pixel_movement;
    private boolean pencil_enabled;
    private int new_line_created;
    private String last_diagonal_button;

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


}
