package com.evtavio.android.mallmate_moa;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

/**
 * Custom View that walks linked line entries into closed shapes and draws the ones inside the
 * current view. Most state is static, so every Map_view instance shares the same perimeter lists,
 * view position and scale.
 */
public class Map_view extends View {

    static private boolean site_map_option = false;
    static public String nextline_index_pos = " ";

    static private int[] argb_cyan;
    static private int[] argb_gray;
    private int[] argb_green;
    private int[] argb_magenta;
    static private int[] argb_orange;
    static private int[] argb_pink;
    private int[] argb_red;
    static private int[] argb_cream;
    static private int[] argb_white;
    private int[] argb_yellow;

    /* shading area */
    private Path shape1 = new Path();
    private boolean shape1_open = false;

    static private ArrayList<Integer> Shading_perimeter_startX;
    static private ArrayList<Integer> Shading_perimeter_startY;
    static private ArrayList<Integer> Shading_perimeter_endX;
    static private ArrayList<Integer> Shading_perimeter_endY;
    static private ArrayList<Integer> Shading_perimeter_repeat;
    static private ArrayList<Integer> Shading_perimeter_nextSindex;
    static private ArrayList<String> Shading_perimeter_nextSpoint;
    static private ArrayList<Integer> Shading_perimeter_nextEindex;
    static private ArrayList<String> Shading_perimeter_nextEpoint;
    static private ArrayList<Integer> Shading_perimeter_circleIndex;

    private float drawing_startX = 0;
    private float drawing_startY = 0;
    private float drawing_endX = 0;
    private float drawing_endY = 0;
    private int shape_nextline = 0;
    private String shape_nextline_pos = " ";



    private int repeat;
    private String draw_mode;

    /**
     * Divisor for every perimeter coordinate in drawline_areas. It must be set to a non-zero value
     * before drawing, because integer division by 0 throws ArithmeticException.
     */
    static public int default_scale = 0;

    /**
     * Only 90, 180 and 270 get their own view bounds. Any other value uses the unrotated bounds.
     */
    static private int rotation_angle;
    static public int point_of_view_x;
    static public int point_of_view_y;
    private int x_screensize;
    private int y_screensize;

    /**
     * Vertices and ARGB components of the shape being traced. They are cleared at the start of
     * each walk, so they only ever hold the latest shape.
     */
    static private ArrayList<Float> this_rectangle_x;
    static private ArrayList<Float> this_rectangle_y;
    static private ArrayList<Integer> this_rectangle_colour;
    static private boolean shading_areas_view = false;
    static public boolean perimeter_modified;
    static private Paint mPaint;


    /**
     * Traces each closed run of linked lines starting from entry i, tests it against the view and
     * fills it with its colour. In draw_mode "Y", four-line shading shapes may first be marked for
     * conversion; marked entries are deleted and the links rebuilt once all entries have been
     * visited.
     */
    private void drawline_areas(Canvas canvas, Paint draw_paint, String entry_type, ArrayList<Integer> wall_startX,
                                           ArrayList<Integer> wall_endX, ArrayList<Integer> wall_startY,
                                           ArrayList<Integer> wall_endY, ArrayList<Integer> wall_repeat,
                                           ArrayList <Integer> wall_circle) {

        float distanceX;
        float distanceY;
        String show_line = "Y";
        int shape_start_index = -1;
        ArrayList<Integer> Shading_path_index = new ArrayList<Integer>(); /* for managing shading areas */
        int low_x;
        int low_y;
        int high_x;
        int high_y;
        boolean last_item_at_startX = false;
        ArrayList<Integer> lines_in_this_shape = new ArrayList<Integer>();
        boolean shape_completed = false;
        boolean shape_visible;

        // Reset per call so a path left open by an earlier call is not continued here.
        shape1_open = false;
        shape_nextline = -1;


        for (int i = 0; i < wall_startX.size(); i++) {

            /* skip entries marked as not drawn */
            if (!wall_repeat.get(i).equals(-1)) {

                /* check whether it's visible before drawing it */
                shape_visible = false;
                // show_line is never changed here, so every non-skipped entry starts its own walk.
                if (show_line.equals("Y")) {
                    /* it's just entered a new shape, so check whether it's within the current view */

                    shape_start_index = -1;
                    Shading_path_index.clear();
                    this_rectangle_x.clear();
                    this_rectangle_y.clear();
                    this_rectangle_colour.clear();

                    int highest_entry = -1;
                    shape_nextline = i;
                    shape_nextline_pos = "E";
                    shape_completed = false;
                    lines_in_this_shape.clear();

                    // The walk ends on -1 from the lookup, on a detected loop, or on returning to
                    // i. Only a return to i counts as a completed shape.
                    while (shape_nextline != -1) {
                        /* record the line */
                        Shading_path_index.add(shape_nextline); /* add it to an array */

                        /* find the next shape_nextline */
                        if (shape_nextline_pos.equals("S")) {
                            // The lookup is passed the opposite of the end the walk arrived at.
                            // The first step passes "S" because the position starts as "E".
                            shape_nextline = locate_nextline_index(entry_type, shape_nextline, "E");
                        } else {
                            shape_nextline = locate_nextline_index(entry_type, shape_nextline, "S");
                        }

                        /* check that the next entry doesn't already exist. If it does, it's a loop so exit */
                        for (int i2 = 2; i2 < lines_in_this_shape.size(); i2++) {
                            if (shape_nextline == lines_in_this_shape.get(i2)) {
                                Log.i("Map_view", "i:" + i + ",this is a loop. entry:" + i2 + ",next line:" + shape_nextline);
                                // A loop leaves shape_completed false, so the shape is neither
                                // tested nor drawn.
                                shape_nextline = -1;
                            }
                        }
                        if (shape_nextline >= 0) {
                            lines_in_this_shape.add(shape_nextline);
                        }

                        // The highest line index locates the entry right after the shape. That
                        // entry carries the shape's repeat flag and, for shading, its colour code
                        // in startX.
                        if (shape_nextline > highest_entry) {
                            highest_entry = shape_nextline;
                        }
                        if (shape_nextline == i) {
                            shape_nextline = -1; /* moved back to the first entry so cycle is complete */
                            shape_completed = true;
                        }
                        // The end to leave from on the next step is read from nextline_index_pos
                        // after each lookup.
                        shape_nextline_pos = nextline_index_pos;
                    }

                    /* check that it is within current view before drawing it */
                    low_x = point_of_view_x - (x_screensize / 2);
                    high_x = point_of_view_x + (x_screensize / 2);
                    low_y = point_of_view_y - (y_screensize / 2);
                    high_y = point_of_view_y + (y_screensize / 2);

                    // Rotation swaps and negates axes. With view (100,50) and screen 200x100 at
                    // 90, x is 0..100 and y comes out as 0..-200, which is reordered below.
                    if (rotation_angle == 90) {
                        low_x = point_of_view_y - (y_screensize / 2);
                        low_y = (point_of_view_x - (x_screensize / 2)) * -1;
                        high_x = point_of_view_y + (y_screensize / 2);
                        high_y = (point_of_view_x + (x_screensize / 2)) * -1;
                    }
                    if (rotation_angle == 180) {
                        low_x = (point_of_view_x + (x_screensize / 2)) * -1;
                        high_x = (point_of_view_x - (x_screensize / 2)) * -1;
                        low_y = (point_of_view_y + (y_screensize / 2)) * -1;
                        high_y = (point_of_view_y - (y_screensize / 2)) * -1;
                    }
                    if (rotation_angle == 270) {
                        low_x = (point_of_view_y - (y_screensize / 2)) * -1;
                        low_y = point_of_view_x - (x_screensize / 2);
                        high_x = (point_of_view_y + (y_screensize / 2)) * -1;
                        high_y = point_of_view_x + (x_screensize / 2);
                    }
                    // Negation can reverse low and high, so both ranges are put back in ascending
                    // order before the tests.
                    if (low_x > high_x) {
                        Integer temp = low_x;
                        low_x = high_x;
                        high_x = temp;
                    }
                    if (low_y > high_y) {
                        Integer temp = low_y;
                        low_y = high_y;
                        high_y = temp;
                    }

                    /* in testing mode, try to convert four-sided shading shapes to rectangles */
                    int colour_code = 0;
                    // Rectangle conversion runs only in draw_mode "Y", for shading, with
                    // shading_areas_view on and a four-line path.
                    if ((draw_mode.equals("Y")) && (entry_type.equals("S")) && (shading_areas_view)) {
                        /* get the colour */
                        if (highest_entry + 1 < wall_startX.size()) {
                            // Colour 0 is kept when no entry follows the shape.
                            colour_code = wall_startX.get(highest_entry + 1);
                        }

                        if (Shading_path_index.size() == 4) {
                            int index = Shading_path_index.get(0);
                            // -999999 marks entries already queued for removal, so a shape is
                            // never converted twice.
                            if (Shading_perimeter_circleIndex.get(index) != -999999) {
                                boolean shape_converted = false;
                                // The length check keeps substring(0, 6) from throwing on short
                                // strings.
                                if (MallScoutActivity.TESTING_MODE.length() > 5) {
                                    if (MallScoutActivity.TESTING_MODE.substring(0, 6).equals("shapes")) {
                                        shape_converted = convert_to_rectangle(Shading_path_index, colour_code);
                                    }
                                }
                                if (shape_converted) {
                                    perimeter_modified = true;
                                    /* mark the original lines for removal */
                                    for (int i3 = 0; i3 < 4; i3++) {
                                        index = Shading_path_index.get(i3);
                                        // Entries are only marked here. Deletion waits until after
                                        // the main loop, so indices still held in
                                        // Shading_path_index and i are not disturbed during the
                                        // walk.
                                        Shading_perimeter_circleIndex.set(index, -999999);
                                    }
                                    if (highest_entry + 1 < wall_startX.size()) {
                                        Shading_perimeter_circleIndex.set(highest_entry + 1, -999999);
                                    }
                                    // A converted shape is not drawn in this pass.
                                    shape_completed = false;
                                }
                            }
                        }
                    }

                    if (shape_completed) {
                        for (int i2 = 0; i2 < Shading_path_index.size(); i2++) {
                            int index = Shading_path_index.get(i2);

                            if (shape_start_index == -1) {
                                shape_start_index = index;
                            }
                            // Path entries are never -1 because the walk stops before recording
                            // one.
                            if (index >= 0) {


                                // Integer division truncates toward zero: 125/10 is 12 and -125/10
                                // is -12.
                                int temp_startX = Shading_perimeter_startX.get(index) / default_scale;
                                int temp_startY = Shading_perimeter_startY.get(index) / default_scale;
                                int temp_endX = Shading_perimeter_endX.get(index) / default_scale;
                                int temp_endY = Shading_perimeter_endY.get(index) / default_scale;

                                // Any repeat other than 0 or -1 turns the end fields into a step.
                                // For example, start 100, end 20, repeat 3 gives an end of
                                // 100+3*20 = 160 before scaling.
                                if (!Shading_perimeter_repeat.get(index).equals(0)) {
                                    if (!Shading_perimeter_repeat.get(index).equals(-1)) {
                                        int offset_x = Shading_perimeter_startX.get(index);
                                        int multiplier_x = Shading_perimeter_endX.get(index);
                                        temp_endX = (offset_x + (Shading_perimeter_repeat.get(index) * multiplier_x)) / default_scale;

                                        int offset_y = Shading_perimeter_startY.get(index);
                                        int multiplier_y = Shading_perimeter_endY.get(index);
                                        temp_endY = (offset_y + (Shading_perimeter_repeat.get(index) * multiplier_y)) / default_scale;
                                    }
                                }
                                // Each line is ordered so that start is not greater than end
                                // before the range tests.
                                if (temp_endX <= temp_startX) {
                                    Integer temp = temp_endX;
                                    temp_endX = temp_startX;
                                    temp_startX = temp;
                                }
                                if (temp_endY <= temp_startY) {
                                    Integer temp = temp_endY;
                                    temp_endY = temp_startY;
                                    temp_startY = temp;
                                }
                                // A line counts as visible when one of its x ends and one of its y
                                // ends lie inside the bounds. One such line makes the whole shape
                                // visible.
                                if (((temp_startX >= low_x) && (temp_startX <= high_x)) || ((temp_endX >= low_x) && (temp_endX <= high_x))) {
                                    if (((temp_startY >= low_y) && (temp_startY <= high_y)) || ((temp_endY >= low_y) && (temp_endY <= high_y))) {
                                        shape_visible = true;
                                    }
                                }

                            } /* end of  if (index >= 0) { */
                        } /* loop to check whether shape falls within current view */

                    }
                    lines_in_this_shape.clear();


                    /* draw it  */
                    if ((shape_completed) && (shape_visible)) {

                        // In normal mode the border paint is transparent, except on the site map,
                        // where it is black.
                        if (draw_mode.equals(" ")) {
                            draw_paint.setColor(Color.TRANSPARENT); /* no border */
                            if (site_map_option) {
                                draw_paint.setColor(Color.BLACK);
                            }
                        } else {
                            draw_paint.setColor(Color.MAGENTA);
                        }

                        float current_pointX = (float) 0.0;
                        float current_pointY = (float) 0.0;

                        for (int i2 = 0; i2 < Shading_path_index.size(); i2++) {

                            int index = Shading_path_index.get(i2);
                            boolean next_item_at_startX = false;

                            // Every line after the first is joined from the current point. Which
                            // end it is joined from is decided by proximity.
                            if (shape1_open) {
                                drawline_rotate_values(index, wall_startX, wall_endX, wall_startY,
                                        wall_endY, wall_repeat);

                                /* make sure the predecessor and successor are connected allowing
                                   for rounding errors */
                                distanceX = current_pointX - drawing_startX;
                                distanceY = current_pointY - drawing_startY;
                                if (distanceX < 0) {
                                    distanceX = distanceX * (-1);
                                }
                                if (distanceY < 0) {
                                    distanceY = distanceY * (-1);
                                }
                                /* work out which line to join to, start or end point of this one */
                                if ((distanceX < 10) && (distanceY < 10)) {
                                    next_item_at_startX = true;
                                } else {
                                    distanceX = current_pointX - drawing_endX;
                                    distanceY = current_pointY - drawing_endY;
                                    if (distanceX < 0) {
                                        distanceX = distanceX * (-1);
                                    }
                                    if (distanceY < 0) {
                                        distanceY = distanceY * (-1);
                                    }
                                    if ((distanceX < 10) && (distanceY < 10)) {
                                        next_item_at_startX = false;
                                    }
                                }
                                if (next_item_at_startX) {
                                    shape1.lineTo(drawing_endX, drawing_endY);
                                    current_pointX = drawing_endX;
                                    current_pointY = drawing_endY;
                                } else {
                                    shape1.lineTo(drawing_startX, drawing_startY);
                                    current_pointX = drawing_startX;
                                    current_pointY = drawing_startY;
                                }
                                this_rectangle_x.add(current_pointX);
                                this_rectangle_y.add(current_pointY);
                            } else {
                                shape1_open = true;
                                shape1 = new Path();
                                drawline_rotate_values(index, wall_startX, wall_endX, wall_startY,
                                        wall_endY, wall_repeat);

                                // The first line needs the second one to know its direction. A
                                // single-line path gets no moveTo and records no vertices.
                                if (Shading_path_index.size() > (i2 + 1)) {
                                    float temp_startX = drawing_startX;
                                    float temp_startY = drawing_startY;
                                    float temp_endX = drawing_endX;
                                    float temp_endY = drawing_endY;

                                    index = Shading_path_index.get(i2 + 1);
                                    drawline_rotate_values(index, wall_startX, wall_endX, wall_startY,
                                            wall_endY, wall_repeat);

                                /* see which point of the first line is connected to the next
                                   line so it can start from the other one */
                                    last_item_at_startX = false;
                                    // The first line's start is tested against both ends of the
                                    // next line, then its end is tested. If both ends touch, the
                                    // end test runs last and wins, so the line is drawn start to
                                    // end.
                                    distanceX = temp_startX - drawing_startX;
                                    distanceY = temp_startY - drawing_startY;
                                    if (distanceX < 0) {
                                        distanceX = distanceX * (-1);
                                    }
                                    if (distanceY < 0) {
                                        distanceY = distanceY * (-1);
                                    }
                                /* work out which line to join to, start or end point of this one */
                                    if ((distanceX < 10) && (distanceY < 10)) { /* allowing for rounding errors */
                                        last_item_at_startX = true;
                                    } else {
                                        distanceX = temp_startX - drawing_endX;
                                        distanceY = temp_startY - drawing_endY;
                                        if (distanceX < 0) {
                                            distanceX = distanceX * (-1);
                                        }
                                        if (distanceY < 0) {
                                            distanceY = distanceY * (-1);
                                        }
                                        if ((distanceX < 10) && (distanceY < 10)) { /* allowing for rounding errors */
                                            last_item_at_startX = true;
                                        }
                                    }
                                    distanceX = temp_endX - drawing_startX;
                                    distanceY = temp_endY - drawing_startY;
                                    if (distanceX < 0) {
                                        distanceX = distanceX * (-1);
                                    }
                                    if (distanceY < 0) {
                                        distanceY = distanceY * (-1);
                                    }
                                /* work out which line to join to, start or end point of this one */
                                    if ((distanceX < 10) && (distanceY < 10)) { /* allowing for rounding errors */
                                        last_item_at_startX = false;
                                    } else {
                                        distanceX = temp_endX - drawing_endX;
                                        distanceY = temp_endY - drawing_endY;
                                        if (distanceX < 0) {
                                            distanceX = distanceX * (-1);
                                        }
                                        if (distanceY < 0) {
                                            distanceY = distanceY * (-1);
                                        }
                                        if ((distanceX < 10) && (distanceY < 10)) { /* allowing for rounding errors */
                                            last_item_at_startX = false;
                                        }
                                    }
                                    // The path begins at the end not shared with the next line.
                                    // Both of its points are recorded as vertices.
                                    if (last_item_at_startX) {
                                        shape1.moveTo(temp_endX, temp_endY);
                                        shape1.lineTo(temp_startX, temp_startY);
                                        this_rectangle_x.add(temp_endX);
                                        this_rectangle_y.add(temp_endY);
                                        current_pointX = temp_startX;
                                        current_pointY = temp_startY;
                                    } else {
                                        shape1.moveTo(temp_startX, temp_startY);
                                        shape1.lineTo(temp_endX, temp_endY);
                                        this_rectangle_x.add(temp_startX);
                                        this_rectangle_y.add(temp_startY);
                                        current_pointX = temp_endX;
                                        current_pointY = temp_endY;
                                    }
                                    this_rectangle_x.add(current_pointX);
                                    this_rectangle_y.add(current_pointY);
                                }
                            }

                        } /* loop through each point number */

                        // This local repeat hides the repeat field.
                        int repeat = 0;
                        colour_code = 0;

                        // The entry following the shape holds its repeat flag. If no entry
                        // follows, repeat stays 0 and nothing is filled.
                        if (highest_entry + 1 < wall_startX.size()) {
                            repeat = wall_repeat.get(highest_entry + 1); /* see if this shape_nextline is being repeated */
                        }

                        // Walls are always closed and drawn gray, whatever the following entry
                        // holds.
                        if (entry_type.equals("W")) {
                            repeat = -1;
                            colour_code = 2;
                        } /* wall */

                        if (repeat == -1) { /* don't bother drawing if it is being repeated */
                            shape1.close();
                            shape1_open = false;

                            /* get the colour */
                            if (entry_type.equals("S")) {
                                // For shading, repeat is -1 only when the following entry exists,
                                // so this read stays in range.
                                colour_code = wall_startX.get(highest_entry + 1);
                            } /* shading */

                            /* outline only or filled shape */
                            if (MallScoutActivity.view_outline.equals("Y")) {
                                mPaint.setStyle(Paint.Style.STROKE);
                            } else {
                                mPaint.setStyle(Paint.Style.FILL);
                            }

                            /* set colour of shape */
                            switch (colour_code) {

                                case 1: /* cyan */
                                    mPaint.setColor(Color.argb(argb_cyan[0], argb_cyan[1], argb_cyan[2], argb_cyan[3]));
                                    // Components are stored in the order alpha, red, green, blue,
                                    // the same order Color.argb takes them.
                                    this_rectangle_colour.add(argb_cyan[0]);
                                    this_rectangle_colour.add(argb_cyan[1]);
                                    this_rectangle_colour.add(argb_cyan[2]);
                                    this_rectangle_colour.add(argb_cyan[3]);
                                    break;
                                case 2: /* walls - gray */
                                    mPaint.setColor(Color.argb(argb_gray[0], argb_gray[1], argb_gray[2], argb_gray[3]));
                                    this_rectangle_colour.add(argb_gray[0]);
                                    this_rectangle_colour.add(argb_gray[1]);
                                    this_rectangle_colour.add(argb_gray[2]);
                                    this_rectangle_colour.add(argb_gray[3]);
                                    break;
                                case 3: /* green */
                                    mPaint.setColor(Color.argb(argb_green[0], argb_green[1], argb_green[2], argb_green[3]));
                                    this_rectangle_colour.add(argb_green[0]);
                                    this_rectangle_colour.add(argb_green[1]);
                                    this_rectangle_colour.add(argb_green[2]);
                                    this_rectangle_colour.add(argb_green[3]);
                                    break;
                                case 4: /* magenta */
                                    mPaint.setColor(Color.argb(argb_magenta[0], argb_magenta[1], argb_magenta[2], argb_magenta[3]));
                                    this_rectangle_colour.add(argb_magenta[0]);
                                    this_rectangle_colour.add(argb_magenta[1]);
                                    this_rectangle_colour.add(argb_magenta[2]);
                                    this_rectangle_colour.add(argb_magenta[3]);
                                    break;
                                case 5: /* red */
                                    mPaint.setColor(Color.argb(argb_red[0], argb_red[1], argb_red[2], argb_red[3]));
                                    this_rectangle_colour.add(argb_red[0]);
                                    this_rectangle_colour.add(argb_red[1]);
                                    this_rectangle_colour.add(argb_red[2]);
                                    this_rectangle_colour.add(argb_red[3]);
                                    break;
                                case 6: /* white */
                                    mPaint.setColor(Color.argb(argb_white[0], argb_white[1], argb_white[2], argb_white[3]));
                                    this_rectangle_colour.add(argb_white[0]);
                                    this_rectangle_colour.add(argb_white[1]);
                                    this_rectangle_colour.add(argb_white[2]);
                                    this_rectangle_colour.add(argb_white[3]);
                                    break;
                                case 7: /* orange */
                                    mPaint.setColor(Color.argb(argb_orange[0], argb_orange[1], argb_orange[2], argb_orange[3]));
                                    this_rectangle_colour.add(argb_orange[0]);
                                    this_rectangle_colour.add(argb_orange[1]);
                                    this_rectangle_colour.add(argb_orange[2]);
                                    this_rectangle_colour.add(argb_orange[3]);
                                    break;
                                case 8: /* cream */
                                    mPaint.setColor(Color.argb(argb_cream[0], argb_cream[1], argb_cream[2], argb_cream[3]));
                                    this_rectangle_colour.add(argb_cream[0]);
                                    this_rectangle_colour.add(argb_cream[1]);
                                    this_rectangle_colour.add(argb_cream[2]);
                                    this_rectangle_colour.add(argb_cream[3]);
                                    break;
                                case 9: /* pink*/
                                    mPaint.setColor(Color.argb(argb_pink[0], argb_pink[1], argb_pink[2], argb_pink[3]));
                                    this_rectangle_colour.add(argb_pink[0]);
                                    this_rectangle_colour.add(argb_pink[1]);
                                    this_rectangle_colour.add(argb_pink[2]);
                                    this_rectangle_colour.add(argb_pink[3]);
                                    break;
                                case 10: /* yellow */
                                    mPaint.setColor(Color.argb(argb_yellow[0], argb_yellow[1], argb_yellow[2], argb_yellow[3]));
                                    this_rectangle_colour.add(argb_yellow[0]);
                                    this_rectangle_colour.add(argb_yellow[1]);
                                    this_rectangle_colour.add(argb_yellow[2]);
                                    this_rectangle_colour.add(argb_yellow[3]);
                                    break;
                            }

                            /* when drawing outlines, set the border colour to magenta */
                            if (MallScoutActivity.view_outline.equals("Y")) {
                                mPaint.setColor(Color.MAGENTA);
                            }

                            // Filling happens only in draw_mode " ". In draw_mode "Y" the path is
                            // built and closed but not painted here.
                            if (draw_mode.equals(" ")) {
                                canvas.drawPath(shape1, mPaint);
                                draw_3D_shade(canvas,i,"S");
                            }

                            // Reset so that a later shape with an unlisted code starts from black.
                            mPaint.setColor(Color.BLACK);
                        } /* don't draw line if it is being repeated */
                    }

                } /* only draw if line is visible */

            } /* end of if (!wall_repeat.get(i).equals(-1)) { */

        }

        // Deletion runs after all entries have been visited, so it never shifts indices in use
        // during the walk.
        if ((draw_mode.equals("Y")) && (entry_type.equals("S"))) {
            /* find all the entries with circleIndex -999999 and remove them, if required */
            boolean entries_deleted = false;
            int x = 0;
            // This loop ends only if remove_a_line drops or changes the marked entry at x.
            // Otherwise indexOf keeps returning the same index.
            while (x >= 0) {
                x = Shading_perimeter_circleIndex.indexOf(-999999);
                if (x >= 0) {
                    remove_a_line(entry_type, x);
                    entries_deleted = true;
                }
            }
            // The next-start and next-end links must be rebuilt after any deletion, because the
            // removed lines were part of the chains the walk follows.
            if (entries_deleted) {
                /* re-create path arrays */
                calculate_nextindex(Shading_perimeter_startX, Shading_perimeter_startY, Shading_perimeter_endX, Shading_perimeter_endY, Shading_perimeter_repeat, Shading_perimeter_nextSindex, Shading_perimeter_nextSpoint, Shading_perimeter_nextEindex, Shading_perimeter_nextEpoint, Shading_perimeter_circleIndex, "S");

            }
        }


    }


}
