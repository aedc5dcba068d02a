package com.evtavio.android.mallmate_moa;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

/**
 * Editor view for the map. Almost all of its state is static, so every Map_view instance shares
 * the same perimeters, shading rectangles, shop positions and point of view.
 */
public class Map_view extends View {


    /**
     * View flags. which_end_to_extend checks all three, and the last matching one (normal_view)
     * wins if more than one is set.
     */
    private static boolean normal_view = true;
    private static boolean walking_view = false;
    private static boolean shading_areas_view = false;
    private boolean ondraw_completed = false;

    /**
     * The five Draw_perimeter lists are parallel: index i in each describes the same wall. The
     * same holds for the Walk and Shading perimeter lists and for the Shading_rectangle lists.
     */
    public static ArrayList<Integer> Draw_perimeter_startX;
    public static ArrayList<Integer> Draw_perimeter_startY;
    public static ArrayList<Integer> Draw_perimeter_endX;
    public static ArrayList<Integer> Draw_perimeter_endY;
    /**
     * A repeat of 0 means a single wall from start to end. A positive repeat means a run of equal
     * segments where end holds the step per segment, so the far end is start + end * repeat.
     */
    public static ArrayList<Integer> Draw_perimeter_repeat;

    public static ArrayList<Integer> Walk_perimeter_startX;
    public static ArrayList<Integer> Walk_perimeter_startY;
    public static ArrayList<Integer> Walk_perimeter_endX;
    public static ArrayList<Integer> Walk_perimeter_endY;
    public static ArrayList<Integer> Walk_perimeter_repeat;

    private static ArrayList<Integer> Shading_perimeter_startX;
    private static ArrayList<Integer> Shading_perimeter_startY;
    private static ArrayList<Integer> Shading_perimeter_endX;
    private static ArrayList<Integer> Shading_perimeter_endY;
    private static ArrayList<Integer> Shading_perimeter_repeat;

    private static ArrayList<Integer> Shading_rectangle_startX;
    private static ArrayList<Integer> Shading_rectangle_startY;
    private static ArrayList<Integer> Shading_rectangle_endX;
    private static ArrayList<Integer> Shading_rectangle_endY;
    private static ArrayList<Integer> Shading_rectangle_incrementX;
    private static ArrayList<Integer> Shading_rectangle_subtype;




    private static String BUTTON_WEST = "W";
    private static String BUTTON_EAST = "E";
    private static String BUTTON_NORTH = "N";
    private static String BUTTON_SOUTH = "S";
    private String BUTTON_EXTEND;
    private String BUTTON_SHRINK;
    private String BUTTON_ENDLINE;
    private String BUTTON_NEXT;

    private int startX, startY, endX, endY;
    private int repeat;
    private int pixel_movement;
    /**
     * -1 means no shading rectangle is selected, and the directional buttons then act on lines and
     * shops instead.
     */
    private static int current_rectangle_entry = -1;
    private int line_entry_selected;
    /**
     * While set, the directional buttons no longer move shop entries.
     */
    public static boolean perimeter_modified = false;
    /**
     * While set, move_the_line is skipped, so the directional buttons leave the lines in place.
     */
    private static boolean shop_entries_moved = false;
    /**
     * These record which end ENDLINE last jumped to. Any directional move clears both, so the next
     * ENDLINE goes to the wall start.
     */
    private static boolean endline_at_start, endline_at_end;

    /**
     * The point of view is in unscaled units. Wall coordinates are stored multiplied by
     * default_scale, hence the divisions below.
     */
    public static int point_of_view_x, point_of_view_y;
    /**
     * This must be non-zero before any button is handled. Every point-of-view update divides by
     * it, and integer division by 0 throws ArithmeticException.
     */
    public static int default_scale = 0;
    /**
     * Shop positions, in unscaled units. Draw_orgx and Draw_orgy are moved in step with Draw_x and
     * Draw_y.
     */
    public static ArrayList<Integer> Draw_x;
    public static ArrayList<Integer> Draw_y;
    public static ArrayList<Integer> Draw_orgx;
    public static ArrayList<Integer> Draw_orgy;

    private boolean pencil_enabled, erase_enabled, move_enabled, extend_enabled, next_enabled, shrink_enabled;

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

}
