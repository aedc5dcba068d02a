package com.evtavio.android.mallmate_moa;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Map_view extends View {

    private boolean ondraw_completed=false;

    private static String current_line_direction;
    private static int shop_rowid;
    private String button_selected=" ";
    private String BUTTON_DESIGN;
    private String BUTTON_RECTANGLE;
    private String BUTTON_PENCIL;
    private String BUTTON_ERASER;
    private String BUTTON_NEWLINE;
    private String BUTTON_MOVE;
    private String BUTTON_ANGLE_PLUS;
    private String BUTTON_ANGLE_MINUS;
    private String BUTTON_NW;
    private String BUTTON_NE;
    private String BUTTON_SW;
    private String BUTTON_SE;
    private String BUTTON_CUT;
    private String BUTTON_PASTE;
    private static String BUTTON_WEST="W";
    private static String BUTTON_EAST="E";
    private static String BUTTON_NORTH="N";
    private static String BUTTON_SOUTH="S";

    private static boolean site_map_option = false;
    private static boolean normal_view = true;

    /**
     * Converting stored coordinates back to cursor positions divides by default_scale, so it must
     * be non-zero first. It starts at 0 and is set from MallScoutActivity on a pencil press.
     */
    public static int default_scale=0;  // scaling factor for drawing and scaling the map images
    /**
     * -1 means no entry, so every get using these indices must be guarded by >= 0.
     */
    private static int current_rectangle_entry=-1;  // position in the rectangle array of the entry that is currently modified
    private static int current_point_to_point_entry=-1;  // position in the point to point array of the entry that is currently modified
    private static int point_to_point_closing_entry=-1;  // position of the first entry of the current point to point shape
    private static int point_shape_id=0;  // shape_id of the current point to point shape
    private static int point_to_point_entry_selected=-1;  // position in the point to point array of the selected entry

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

    /**
     * The eight Shading_rectangle lists are parallel: index i in each describes one shape, so
     * every add or remove must touch all eight at the same index. Subtype 0 is an axis rectangle,
     * 1 and 2 are the diagonal variants, 3 is an arc and 4 is one segment of a point to point
     * shape. Coordinates are stored multiplied by default_scale.
     */
    private static ArrayList<Integer> Shading_rectangle_startX;
    private static ArrayList<Integer> Shading_rectangle_startY;
    private static ArrayList<Integer> Shading_rectangle_endX;
    private static ArrayList<Integer> Shading_rectangle_endY;
    private static ArrayList<Integer> Shading_rectangle_incrementX;
    private static ArrayList<Integer> Shading_rectangle_incrementY;
    private static ArrayList<Integer> Shading_rectangle_subtype;
    private static ArrayList<Integer> Shading_rectangle_colour;

    public static List<String> Draw_shop_name;
    public static ArrayList<Integer> Draw_shop_rowid;

    private static int shop_entry_selected;
    /**
     * The cursor is in unscaled units; stored coordinates are cursor times default_scale.
     */
    public static int point_of_view_x;  // x coordinate of the current cursor position
    public static int point_of_view_y;  // y coordinate of the current cursor position
    private boolean pencil_enabled;
    private boolean erase_enabled;
    private boolean move_enabled;
    private static boolean sweep_enabled;
    private static int cut_rowid;
    private static int move_rowid;
    private boolean shape_move_active;
    private boolean extend_enabled;
    private boolean next_enabled;
    private boolean shrink_enabled;
    private boolean cut_enabled;
    private boolean paste_enabled;
    private boolean colour_button_enabled;
    private static boolean walking_view;
    private static boolean shading_areas_view;
    private static boolean rectangle_function_enabled; // rectangle drawing mode
    private static boolean point_drawing_function_enabled; // toggles point to point drawing
    private static boolean arc_function_enabled; // arc drawing mode
    public static boolean perimeter_modified;
    private String draw_mode;   // "Y" while in draw mode

    private int startX;
    private int startY;
    private int endX;
    private int pixel_movement;
    private String last_button_selected;
    private int line_entry_selected;
    private int last_unchained_shop;
    private int new_line_created;
    private String last_diagonal_button;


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
                // here. extract_floor runs before default_scale is updated, and the site map uses
                // the site scale instead.
                if (default_scale!=MallScoutActivity.default_scale) {
                    Log.w("Map_view","extract_floor - button pencil");
                    extract_floor();
                    default_scale=MallScoutActivity.default_scale;
                    if (site_map_option) {default_scale=MallScoutActivity.default_site_scale;}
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

}
