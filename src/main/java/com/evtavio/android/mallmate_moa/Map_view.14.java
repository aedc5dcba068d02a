package com.evtavio.android.mallmate_moa;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

// Class to display the map on screen
public class Map_view extends View {

    private int line_entry_selected;                // Index of the line the user is editing, -1 when none
    private int endX;
    private int endY;

    private static boolean endline_at_start;        // Endlines (and angles) can be set at the line start
    private static boolean endline_at_end;          // Endlines (and angles) can be set at the line end
    public static int default_scale=0;

    private static int rotation_angle; // Plan rotation in degrees

    //Variables below are used to store max/min positions
    private int x_screensize;
    private int y_screensize;
    private int highest_x_value=0;
    private int highest_y_value=0;
    private int lowest_x_value=0;
    private int lowest_y_value=0;
    //-----------------------------------------------------------


    private int new_line_created;                   // Index of the line being created with the pencil
    private boolean pencil_enabled;                 // User is creating / editing a new line section
    private boolean erase_enabled;                  // Erase option is selected
    private boolean move_enabled;                   // Move option is selected
    private boolean shape_move_active;              // Move applies to all connecting lines of a shape
    private boolean extend_enabled;                 // Extend option is selected
    private boolean next_enabled;                   // Next option is selected
    private boolean shrink_enabled;                 // Shrink option is selected
    private boolean colour_button_enabled;          // Colour button is available for a completed shading shape

    private String draw_mode;                       // "Y" while editing lines, " " otherwise

    private static boolean site_map_option = false; // True when the site map is displayed
    private static boolean normal_view = true; // Variable is true when program displays plan for user to edit shops and plan
    private static boolean walking_view;    // Variable is true when program displays plan for user to edit walking paths
    private static boolean shading_areas_view; // Variable is true when program displays plan for user to edit shading areas

    private static int shop_entry_selected; // Selected shop entry, negative when none
    public static String nextline_index_pos = " ";  // Connecting point ("S" or "E") of the next line found

    private static int current_rectangle_entry = -1; // The sub_rectangle index chosen by user when showing sub-rectangles
    private static int path_next_line_index=0; // Line index to link lines already created to display perimeter, walls ,store start/end lines
    private static int local_testing_interval = 5; // Tolerance used to link the ends of two lines


    private static int button_green_colour=Color.GREEN;

    public static String[] colour_options;  //Array stores names of colours used to shade in areas in a plan



    private int button_line1;   // Used to calculate button position on screen, for example 'Y' position for a group of buttons
    private int button_line2;
    private int button_line3;
    private int button_line4;

    private int[] argb_greenline;

    private static ArrayList<Integer> Draw_perimeter_subtype;
    private static ArrayList<Integer> Walk_perimeter_subtype;

    private static ArrayList<Integer> Shading_perimeter_startX;
    private static ArrayList<Integer> Shading_perimeter_startY;
    private static ArrayList<Integer> Shading_perimeter_endX;
    private static ArrayList<Integer> Shading_perimeter_endY;
    private static ArrayList<Integer> Shading_perimeter_repeat;
    private static ArrayList<Integer> Shading_perimeter_nextSindex;
    private static ArrayList<String> Shading_perimeter_nextSpoint;
    private static ArrayList<Integer> Shading_perimeter_nextEindex;
    private static ArrayList<String> Shading_perimeter_nextEpoint;
    private static ArrayList<Integer> Shading_perimeter_circleIndex;



    private static Paint mPaint;
    private static Paint small_text;
    private static int Base_x;
    private static int Base_y;
    private static int ICON_pixelsize;
    private static int button_left_offset = 30;
    private static boolean sweep_enabled; // variable is true if 'sweep' function is selected
    private static boolean arc_function_enabled; // variable is true if the 'sweep' option is available
    private static int perimeter_colour = Color.LTGRAY;

    private int shape_nextline = 0; // Index number of the next line in the shape
    private String shape_nextline_pos = " "; // Connecting position on next shape line

    /**
     * Draws line i from parallel lists that share one index, and while editing also draws its
     * buttons and end markers. A repeat of 0 means (wall_endX, wall_endY) is the absolute end. A
     * repeat above 0 means it is a step added repeat times to the start. default_scale must be
     * nonzero before this runs, because every map value is divided by it as an int.
     */
    private void drawline_sub(int i, Canvas canvas, Paint draw_paint, String type, ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX,ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY, ArrayList<Integer> wall_subtype, ArrayList<Integer> wall_repeat) {

        int x = wall_startX.get(i);
        int y = wall_startY.get(i);
        int x1 = 0;
        int y1 = 0;
        int repeat;

        repeat = wall_repeat.get(i);

        if(repeat==0) {
            // Only absolute ends update the endX/endY fields. The local endX/endY declared below
            // shadow them for the rest of the method.
            this.endX = wall_endX.get(i);
            this.endY = wall_endY.get(i);
            x1 = this.endX;
            y1 = this.endY;
        }

        // Map values are divided by default_scale as integers before the float cast, then shifted
        // by Base_x/Base_y. Y is flipped because map 0 is at the bottom left. Example: x=1050,
        // y=400, scale 10, Base_x=5, Base_y=0, y_screensize=800 gives (100, 760).
        float startX = (float) (x / default_scale) - Base_x;
        float startY = (float) y_screensize-(y / default_scale - Base_y);
        float endX = (float) (x1 / default_scale) - Base_x;
        float endY = (float) y_screensize - (y1 / default_scale - Base_y);

        // Only 90, 180 and 270 are handled; any other rotation_angle draws the plan unrotated.
        if(rotation_angle==90) {
            startX = (float) ((y / default_scale) * -1) - Base_x;
            startY = (float) y_screensize - (x / default_scale) + Base_y;
            endX = (float) ((y1 / default_scale) * -1) - Base_x;
            endY = (float) y_screensize - (x1 / default_scale) + Base_y;
        }

        if(rotation_angle==180) {
            startX = (float) ((x / default_scale) * -1) - Base_x;
            endX = (float) ((x1 / default_scale) * -1) - Base_x;
            startY = (float) y_screensize - ((y / default_scale) * -1) + Base_y;
            endY = (float) y_screensize - ((y1 / default_scale) * -1) + Base_y;
        }

        if(rotation_angle==270) {
            startX = (float) ( y / default_scale) - Base_x;
            endX = (float) ( y1 / default_scale) - Base_x;
            startY = (float) y_screensize - ((x / default_scale) * -1) + Base_y;
            endY = (float) y_screensize - ((x1 / default_scale) * -1) + Base_y;
        }

        draw_paint.setColor(Color.BLACK);

        if (type.equals("W")) {
            if (site_map_option) if(draw_mode.equals(" ")) draw_paint.setColor(Color.TRANSPARENT); else draw_paint.setColor(Color.BLUE);
            else draw_paint.setColor(Color.BLUE);
        }

        if (type.equals("S")) {
            if(draw_mode.equals(" ")) {
                draw_paint.setColor(Color.TRANSPARENT);
                if(site_map_option) draw_paint.setColor(Color.BLACK);
            }
            else draw_paint.setColor(Color.MAGENTA);
        }

        // Buttons are only drawn while editing, and not while the pencil is creating a line.
        if(!pencil_enabled && draw_mode.equals("Y")) {

            if(line_eligible(i,"V")) {
                draw_paint.setColor(Color.RED);
                if(move_enabled) draw_paint.setColor(button_green_colour);
                // The right-hand button column is at x_screensize/5*4+10; for example, a width of
                // 1080 gives 874.
                canvas.drawCircle(x_screensize/5*4+10, button_line2, ICON_pixelsize/2, draw_paint);
                String move_type = "Move";
                // An inner circle and the label "SHAPE" show that the move applies to every
                // connecting line of the shape.
                if (move_enabled == true && shape_move_active == true) {
                    canvas.drawCircle(x_screensize / 5 * 4 + 10, button_line2, ICON_pixelsize / 3, draw_paint);
                    move_type = "SHAPE";
                }
                canvas.drawText(move_type, x_screensize / 5 * 4 + ICON_pixelsize, button_line2, small_text);
            }

            if(arc_function_enabled == true && current_rectangle_entry >=0) {
                draw_paint.setColor(Color.RED);
                if(sweep_enabled==true) draw_paint.setColor(button_green_colour);
                canvas.drawCircle(x_screensize/5*4+10, button_line3, ICON_pixelsize/2, draw_paint);
                canvas.drawText("Sweep", x_screensize/5*4+ICON_pixelsize, button_line3, small_text);
            }

            // Select this line if no other entry is selected yet
            if(shop_entry_selected<0 && line_eligible(i,"V") && current_rectangle_entry==-1 && ((normal_view==true && type.equals("P")) || (walking_view==true && type.equals("W")) || (shading_areas_view==true && type.equals("S"))) && line_entry_selected==-1) {
                // This runs once per drawn line, so the first eligible line of the current view's
                // type becomes the selection. In the shading view the next-index links are rebuilt
                // once at that moment.
                line_entry_selected = i;

                if(shading_areas_view==true) calculate_nextindex(Shading_perimeter_startX,
                        Shading_perimeter_startY,
                        Shading_perimeter_endX,
                        Shading_perimeter_endY,
                        Shading_perimeter_repeat,
                        Shading_perimeter_nextSindex,
                        Shading_perimeter_nextSpoint,
                        Shading_perimeter_nextEindex,
                        Shading_perimeter_nextEpoint,
                        Shading_perimeter_circleIndex,"S");
            }

            draw_paint.setColor(Color.BLACK);

            if(type.equals("W")) draw_paint.setColor(Color.BLUE);  // reset colour if wall only
            if(type.equals("S")) draw_paint.setColor(Color.MAGENTA);  // reset colour if shading  only

            ArrayList<Integer> lines_in_this_shape;
            boolean shape_completed = false;
            int circle_number = -1;
            int x3 = 0;
            int highest_shape_line = -1;

            // Follow the connected lines of the selected shading shape

            if(shading_areas_view==true && type.equals("S") && line_entry_selected>=0) {

                shape_nextline = i;
                highest_shape_line = i;
                shape_nextline_pos = "E";
                lines_in_this_shape = new ArrayList<Integer>();
                lines_in_this_shape.clear();

                // The walk stops on -1 (no link), or on a line with a different circle index. It
                // also stops on a return to line i, which marks the shape as closed. A line
                // already visited stops it too, so a loop that does not pass through i cannot run
                // forever.
                while (shape_nextline != -1) {

                    if (circle_number == -1) {
                        circle_number = Shading_perimeter_circleIndex.get(shape_nextline);
                    }

                    // The end passed on is always the opposite of the point recorded in the
                    // previous step. Starting with "E" makes the first step from line i use "S".
                    if (shape_nextline_pos.equals("S"))
                        shape_nextline = locate_nextline_index("S", shape_nextline, "E");
                    else shape_nextline = locate_nextline_index("S", shape_nextline, "S");

                    // The highest index reached is used to find the colour entry that follows the
                    // shape.
                    if(shape_nextline>highest_shape_line) highest_shape_line = shape_nextline;

                    if (shape_nextline!=-1 && circle_number != Shading_perimeter_circleIndex.get(shape_nextline))
                            shape_nextline = -1; // Error shape is corrupt
                        // These steps run whether or not the circle index check above has ended
                        // the walk.
                        if (shape_nextline==i) {
                            shape_nextline=-1; // Shape is closed
                            shape_completed = true;
                        }
                        x3 = lines_in_this_shape.indexOf(shape_nextline);
                        if (x3 >= 0) shape_nextline = -1;
                        else lines_in_this_shape.add(shape_nextline);

                        // nextline_index_pos is static and is read here as the connecting point of
                        // the line just found.
                        shape_nextline_pos = nextline_index_pos;
                }
            }

            // Buttons for the selected line
            if(line_entry_selected==i &&
                    ((normal_view==true && type.equals("P")) ||
                            (walking_view==true && type.equals("W"))
                            || (shading_areas_view==true && type.equals("S")))) {

                draw_paint.setColor(Color.RED);
                if(erase_enabled==true) draw_paint.setColor(button_green_colour);
                canvas.drawCircle(button_left_offset, button_line3, ICON_pixelsize/2, draw_paint);
                canvas.drawText("Erase", button_left_offset-16, button_line3, small_text);

                // Angle +/- buttons for horizontal, vertical or subtype 1/2 lines
                boolean show_angle_buttons=false;
                // Angle buttons need an endline at either end, and a line that is horizontal,
                // vertical or of subtype 1 or 2. Shading lines never get them.
                if(endline_at_start || endline_at_end) {

                    if(normal_view==true && type.equals("P")) {
                        if(is_line_horizontal(line_entry_selected,"P") || is_line_vertical(line_entry_selected,"P") ||
                        Draw_perimeter_subtype.get(line_entry_selected)==1 || Draw_perimeter_subtype.get(line_entry_selected)==2) show_angle_buttons=true;
                    }

                    if(walking_view==true && type.equals("W")) {
                        if(is_line_horizontal(line_entry_selected,"W") || is_line_vertical(line_entry_selected,"W") ||
                                Walk_perimeter_subtype.get(line_entry_selected)==1 || Walk_perimeter_subtype.get(line_entry_selected)==2) show_angle_buttons=true;
                    }

                    if(show_angle_buttons==true) {
                        draw_paint.setColor(Color.GREEN);
                        canvas.drawCircle(button_left_offset, button_line4, ICON_pixelsize / 2, draw_paint);
                        canvas.drawText("Angle +", button_left_offset - 16, button_line4, small_text);

                        canvas.drawCircle(button_left_offset+ICON_pixelsize*2, button_line4, ICON_pixelsize / 2, draw_paint);
                        canvas.drawText("Angle -", button_left_offset - 16+ICON_pixelsize*2, button_line4, small_text);
                    }
                }


                if(shading_areas_view==true) {

                    String colour_name = "Colour";

                    if(shape_completed) { // shape full chosen

                        draw_paint.setColor(Color.GREEN);
                        colour_button_enabled=true;

                        // The entry after the shape's last line holds its colour code
                        if(highest_shape_line+1<Shading_perimeter_startX.size()) {
                            if(Shading_perimeter_repeat.get(highest_shape_line + 1).equals(-1)) {
                                int colour_code = Shading_perimeter_startX.get(highest_shape_line + 1);
                                colour_code--;
                                colour_name = "***ERROR***";
                                if(colour_code<colour_options.length && colour_code>=0) colour_name=colour_options[colour_code];
                            }
                        }


                    }
                    else
                        draw_paint.setColor(Color.RED);


                    canvas.drawCircle(button_left_offset, button_line4, ICON_pixelsize/2, draw_paint);
                    canvas.drawText(colour_name, button_left_offset-16, button_line4, small_text);
                }

                draw_paint.setColor(Color.RED);
                if(extend_enabled==true) draw_paint.setColor(button_green_colour);
                canvas.drawCircle(x_screensize/5*4+10, button_line3, ICON_pixelsize/2, draw_paint);
                canvas.drawText("Extend", x_screensize/5*4+ICON_pixelsize, button_line3, small_text);

                draw_paint.setColor(Color.RED);
                if(shrink_enabled==true) draw_paint.setColor(button_green_colour);
                canvas.drawCircle(x_screensize/5*4+10, button_line4, ICON_pixelsize/2, draw_paint);
                canvas.drawText("Shrink", x_screensize/5*4+ICON_pixelsize, button_line4, small_text);

                draw_paint.setColor(button_green_colour);
                canvas.drawCircle(button_left_offset, button_line1, ICON_pixelsize/2, draw_paint);
                canvas.drawText("End", button_left_offset-16, button_line1, small_text);

                draw_paint.setColor(Color.RED);
                if(next_enabled==true) draw_paint.setColor(button_green_colour);
                canvas.drawCircle(button_left_offset, button_line2, ICON_pixelsize/2, draw_paint);
                canvas.drawText("Next", button_left_offset-16, button_line2, small_text);


                // highlight colour for the selected line
                draw_paint.setColor(Color.argb(argb_greenline[0], argb_greenline[1], argb_greenline[2], argb_greenline[3]));

                if(walking_view==true && type.equals("P")) draw_paint.setColor(Color.BLACK);


                // display status based on types
                if((walking_view==true && type.equals("W")) || (shading_areas_view==true && type.equals("S")) || (normal_view == true && type.equals("P"))) {
                    display_line_co_ordinates(canvas, i, type, wall_startX, wall_startY, wall_endX, wall_endY, wall_subtype, wall_repeat);
                }


            }

        }

        // Record highest /lowest values
        if(wall_startX.get(i)/default_scale<lowest_x_value) lowest_x_value=wall_startX.get(i)/default_scale;
        if(wall_startY.get(i)/default_scale<lowest_y_value) lowest_y_value=wall_startY.get(i)/default_scale;
        if(wall_startX.get(i)/default_scale>highest_x_value) highest_x_value=wall_startX.get(i)/default_scale;
        if(wall_startY.get(i)/default_scale>highest_y_value) highest_y_value=wall_startY.get(i)/default_scale;

        // A width of 0 is a hairline in Android, so 2 is used to keep the tripled perimeter stroke
        // visible. The width is restored after drawing because draw_paint is reused for every
        // line.
        float org_line_width = draw_paint.getStrokeWidth(); // line width is restored after drawing
        if(org_line_width==0) org_line_width = 2;

        if(type.equals("W")) {
            // walls are drawn as dashed lines
            draw_paint.setPathEffect(new DashPathEffect(new float[]{4, 4, 4, 4}, 1));

        }
        else {
            // The dash effect must be cleared here, since the shared paint still carries a dash
            // set by an earlier wall.
            draw_paint.setPathEffect(null);
            if(draw_mode.equals(" ") && type.equals("P")) {
                draw_paint.setColor(perimeter_colour);
                draw_paint.setStrokeWidth(org_line_width*3); // thick line for perimeter
                draw_paint.setStrokeCap(Paint.Cap.ROUND);
            }
        }

        // A repeated line runs from its start by (endX, endY) times repeat
        if(repeat>0) {
            // Example: start (100, 200), step (10, 0) and repeat 5 give an end of (150, 200).
            int modify_x = wall_endX.get(i)*repeat;
            int modify_y = wall_endY.get(i)*repeat;
            endX = startX + (modify_x / default_scale);
            endY = y_screensize - (y + modify_y) / default_scale + Base_y; // - instead of + because 0 of the map is on the bottom left

            x1=x+modify_x;
            y1=y+modify_y;

            // Rotated ends are recomputed from the absolute end x1, y1, the same way as for lines
            // with fixed ends.
            if(rotation_angle==90) {
                endX = (float) ((y1 / default_scale) * -1) - Base_x;
                startY = (float) y_screensize - (x / default_scale) + Base_y;
                startX = (float) ((y / default_scale) * -1) - Base_x;
                endY = (float) y_screensize - (x1 / default_scale) + Base_y;
            }

            if(rotation_angle==180) {
                startX = (float) ((x / default_scale) * -1) - Base_x;
                endX = (float) ((x1 / default_scale) * -1) - Base_x;
                startY = (float) y_screensize - ((y / default_scale) * -1) + Base_y;
                endY = (float) y_screensize - ((y1 / default_scale) * -1) + Base_y;
            }

            if(rotation_angle==270) {
                endX = (float) ( y1 / default_scale) - Base_x;
                startX = (float) ( y / default_scale) - Base_x;
                startY = (float) y_screensize - ((x / default_scale) * -1) + Base_y;
                endY = (float) y_screensize - ((x1 / default_scale) * -1) + Base_y;
            }

        }


        canvas.drawLine(startX, startY, endX, endY, draw_paint);

        draw_paint.setColor(Color.BLACK);
        draw_paint.setStrokeWidth(org_line_width);

        // Display co_ordinate if user is editing this location
        if(pencil_enabled==true && ((walking_view==true && type.equals("W")) || (shading_areas_view==true && type.equals("S")) || (normal_view == true && type.equals("P"))) && new_line_created==i) {
            display_line_co_ordinates(canvas, i, type, wall_startX, wall_startY, wall_endX, wall_endY, wall_subtype, wall_repeat);
        }

        // Line ends are only tested at the default scale, or at the site scale when the site map
        // is shown.
        boolean test_line_ends = false;
        if(default_scale==MallScoutActivity.default_scale) test_line_ends = true;
        if(site_map_option==true && default_scale==MallScoutActivity.default_site_scale) test_line_ends=true;

        // Mark line ends that are not joined to another line, or joined incorrectly
        if(MallScoutActivity.compilation.equals("MallScout") && ((walking_view==true && type.equals("W")) || (shading_areas_view==true && type.equals("S")) ||
                (normal_view == true && type.equals("P"))) && !(type.equals("S") && repeat==-1) && test_line_ends==true) {

            // This is reached only for the current view's own line type, and never for shading
            // colour entries (repeat -1).
            mPaint.setColor(Color.RED);

            int endline_x = wall_startX.get(i);
            int endline_y = wall_startY.get(i);
            // An end counts as joined when locate_next_line finds a line within
            // local_testing_interval map units; -1 means none was found.
            path_next_line_index = locate_next_line(i, endline_x, endline_y, local_testing_interval);
            boolean startx_error = false;

            if (path_next_line_index == -1) {
                startx_error = true;
            }

            // TEST Lines joined incorrectly
            if(lines_joined_incorrectly(i,path_next_line_index,"V")==true) {
                startx_error = true;

            }

            if(startx_error==true) {
                canvas.drawText("?",startX-10, startY-10, mPaint);
            }

            endline_x = wall_endX.get(i);
            endline_y = wall_endY.get(i);

            // The far end of a repeated line is start plus step times repeat, matching what was
            // drawn.
            if(repeat>0) {
                endline_x=wall_startX.get(i)+ (wall_endX.get(i)*repeat);
                endline_y=wall_startY.get(i)+ (wall_endY.get(i)*repeat);
            }

            int b_next_line_index = locate_next_line(i, endline_x, endline_y, local_testing_interval);

            boolean endx_error=false;

            // Both ends meeting the same other line is also marked as an error.
            if (b_next_line_index == -1 || path_next_line_index==b_next_line_index) {
                endx_error = true;
            }

            // TEST Lines joined incorrectly
            if(lines_joined_incorrectly(i,b_next_line_index,"V")==true) {
                endx_error = true;
            }

            if(endx_error==true) {
                canvas.drawText("?", endX - 10, endY - 10, mPaint);
            }

            // mPaint is shared, so its colour and text size are reset for later drawing.
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(MallScoutActivity.DEFAULT_TEXT_SIZE);
        }

    }

}
