package com.evtavio.android.mallmate_moa;
import android.database.Cursor;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

/**
 * All map geometry lives in static parallel lists shared by every instance. The lists of one table
 * must grow and shrink together so that one index addresses one line.
 */
public class Map_view extends View {

    private String BUTTON_ZOOMIN;
    private String BUTTON_ZOOMOUT;

    private String draw_mode;

    public static int default_scale = 0;       // default scaling per pixel in mm or cm

    // table used in shopping directory to select a shop
    public static List<String> Draw_shop_name;


    // Define the perimetres and align point tables
    public static ArrayList<Integer> Draw_perimeter_startX;
    public static ArrayList<Integer> Draw_perimeter_startY;
    public static ArrayList<Integer> Draw_perimeter_endX;
    public static ArrayList<Integer> Draw_perimeter_endY;
    public static ArrayList<Integer> Draw_perimeter_repeat;
    public static ArrayList<Integer> Draw_perimeter_nextSindex;
    public static ArrayList<String> Draw_perimeter_nextSpoint;
    public static ArrayList<Integer> Draw_perimeter_nextEindex;
    public static ArrayList<String> Draw_perimeter_nextEpoint;

    public static ArrayList<Integer> Draw_perimeter_circleIndex;
    private static ArrayList<Integer> Draw_perimeter_subtype;

    public static ArrayList<Integer> Walk_perimeter_startX;
    public static ArrayList<Integer> Walk_perimeter_startY;
    public static ArrayList<Integer> Walk_perimeter_endX;
    public static ArrayList<Integer> Walk_perimeter_endY;
    public static ArrayList<Integer> Walk_perimeter_repeat;
    public static ArrayList<Integer> Walk_perimeter_nextSindex;
    public static ArrayList<String> Walk_perimeter_nextSpoint;
    public static ArrayList<Integer> Walk_perimeter_nextEindex;
    public static ArrayList<String> Walk_perimeter_nextEpoint;
    public static ArrayList<Integer> Walk_perimeter_circleIndex;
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
    private static ArrayList<Integer> Shading_perimeter_subtype;

    private static ArrayList<Integer> Shading_rectangle_startX;
    private static ArrayList<Integer> Shading_rectangle_startY;
    private static ArrayList<Integer> Shading_rectangle_endX;
    private static ArrayList<Integer> Shading_rectangle_endY;
    private static ArrayList<Integer> Shading_rectangle_incrementX;
    private static ArrayList<Integer> Shading_rectangle_incrementY;
    private static ArrayList<Integer> Shading_rectangle_subtype;
    private static ArrayList<Integer> Shading_rectangle_colour;

    private static int magnifier;

    private static Paint mPaint;
    private static Paint diagonal_text;
    private static Paint diagonal_text_large;
    private static Paint button_list;
    private static Paint large_bold;
    private static int org_large_bold_size;

    public static int point_of_view_x, point_of_view_y;// used to change the point of view if the zoom is enabled
    private static boolean scale_changed = false;
    public static String user_message = " ";
    private static ArrayList<Integer> Draw_distance;
    private static ArrayList<Integer> Draw_distance_bearing;
    private boolean pencil_enabled;

    private Matrix translate;
    private Matrix animateStart;
    private Interpolator animateInterpolator;
    private long startTime;
    private long endTime;
    private float totalAnimDx;
    private float totalAnimDy;


    private static int create_rectangle(int startX, int startY, int endX, int endY
            , int incrementX, int incrementY, int colour, int subtype) {
        Shading_rectangle_startX.add(startX);
        Shading_rectangle_startY.add(startY);
        Shading_rectangle_endX.add(endX);
        Shading_rectangle_endY.add(endY);
        Shading_rectangle_incrementX.add(incrementX);
        Shading_rectangle_incrementY.add(incrementY);
        Shading_rectangle_colour.add(colour);
        Shading_rectangle_subtype.add(subtype);

        return Shading_rectangle_startX.size() - 1;
    }


    // add an entry at a given point, adding in the array at position, if = -1 just add at the end of the array
    private static int add_shading_entry(int point) {

        int p = point;
        if (point == -1) p = Shading_perimeter_startX.size();

        Shading_perimeter_startX.add(p, 0);
        Shading_perimeter_startY.add(p, 0);
        Shading_perimeter_endX.add(p, 0);
        Shading_perimeter_endY.add(p, 0);
        Shading_perimeter_repeat.add(p, 0);
        // Shading links start at -1 here, while add_a_line starts Walk and Draw links at 0.
        Shading_perimeter_nextSindex.add(p, -1);
        Shading_perimeter_nextSpoint.add(p, " ");
        Shading_perimeter_nextEindex.add(p, -1);
        Shading_perimeter_nextEpoint.add(p, " ");
        Shading_perimeter_circleIndex.add(p, 0);
        Shading_perimeter_subtype.add(p, 0);

        // This is always the last slot, which is the new entry only when appending with -1. An
        // insert at an earlier point shifts later entries up by one.
        return Shading_perimeter_startX.size() - 1;
    }


    /**
     * Reads only the row the cursor is on, so the caller must position it first. Parameters arrive
     * as startX, endX, startY, endY, and they must be the lists belonging to type, because
     * add_a_line grows that table's lists and the returned index is used on these.
     */
    private static void extract_perimeter_sub(Cursor cursor, ArrayList<Integer> startX, ArrayList<Integer> endX
            , ArrayList<Integer> startY, ArrayList<Integer> endY, ArrayList<Integer> repeat
            , ArrayList<Integer> subtype, String type, int rtype) {

        int index = 0;
        int last_index = 0;
        boolean line_deleted = false;

        int p_subtype = 0;

        index = add_a_line(type);
        p_subtype = cursor.getInt(cursor.getColumnIndexOrThrow("mallp_subtype"));


        startX.set(index, cursor.getInt(cursor.getColumnIndexOrThrow("mallp_startX")));
        startY.set(index, cursor.getInt(cursor.getColumnIndexOrThrow("mallp_startY")));
        endX.set(index, cursor.getInt(cursor.getColumnIndexOrThrow("mallp_endX")));
        endY.set(index, cursor.getInt(cursor.getColumnIndexOrThrow("mallp_endY")));
        repeat.set(index, cursor.getInt(cursor.getColumnIndexOrThrow("mallp_repeat")));
        subtype.set(index, p_subtype);


        last_index = startX.size() - 1;


        // A row whose four coordinates are all 0 is dropped straight away, so after this
        // last_index points at the entry before it.
        if (startX.get(last_index).equals(0) && startY.get(last_index).equals(0)
                && endX.get(last_index).equals(0) && endY.get(last_index).equals(0)) {
            remove_a_line(type, last_index);
            line_deleted = true;
        }

        last_index = startX.size() - 1;

        // if there is a lock line without existing second point, add X=y=border
        if (rtype != 2) {// if it's a reading mode: no perimeter adjustments
            if (!repeat.get(last_index).equals(0) && endX.get(last_index).equals(0)
                    && endY.get(last_index).equals(0)) {
                endX.set(last_index, default_scale);
                endY.set(last_index, default_scale);
                repeat.set(last_index, 7);
            }
        }

        // compare the new entry with the previous one for a gap on the same vertical or horizontal axis
        if (last_index > 1) {
            if (repeat.get(last_index).equals(0) && repeat.get(last_index - 1).equals(0)) {// only for permanent lines, 0=solid, 1=dotted, recess

                if (is_line_vertical(last_index - 1, type) &&
                        startX.get(last_index - 1).equals(startX.get(last_index))
                        && startX.get(last_index - 1).equals(endX.get(last_index))
                        && !endY.get(last_index - 1).equals(startY.get(last_index))) {
                    endY.get(last_index - 1).intValue();
                    startY.get(last_index).intValue();
                }

                if (is_line_horizontal(last_index - 1, type)
                        && startY.get(last_index - 1).equals(startY.get(last_index))
                        && startY.get(last_index - 1).equals(endY.get(last_index))
                        && !endX.get(last_index - 1).equals(startX.get(last_index))) {
                    endX.get(last_index - 1).intValue();
                    startX.get(last_index).intValue();
                }
            }
        }

    }



    /**
     * Only "W", "S" and "P" add a row. Any other type adds nothing and returns 0.
     */
    private static int add_a_line(String perimeter_type) {
        int index = 0;

        if (perimeter_type.equals("W")) {
            Walk_perimeter_startX.add((Integer) 0);
            Walk_perimeter_startY.add((Integer) 0);
            Walk_perimeter_endX.add((Integer) 0);
            Walk_perimeter_endY.add((Integer) 0);
            Walk_perimeter_repeat.add((Integer) 0);
            Walk_perimeter_nextSindex.add((Integer) 0);
            Walk_perimeter_nextSpoint.add((String) " ");
            Walk_perimeter_nextEindex.add((Integer) 0);
            Walk_perimeter_nextEpoint.add((String) " ");
            Walk_perimeter_circleIndex.add((Integer) 0);
            Walk_perimeter_subtype.add((Integer) 0);
            index = Walk_perimeter_startX.size() - 1;
        }

        if (perimeter_type.equals("S")) {
            index = add_shading_entry(-1);
        }

        if (perimeter_type.equals("P")) {
            Draw_perimeter_startX.add((Integer) 0);
            Draw_perimeter_startY.add((Integer) 0);
            Draw_perimeter_endX.add((Integer) 0);
            Draw_perimeter_endY.add((Integer) 0);
            Draw_perimeter_repeat.add((Integer) 0);
            Draw_perimeter_nextSindex.add((Integer) 0);
            Draw_perimeter_nextSpoint.add((String) " ");
            Draw_perimeter_nextEindex.add((Integer) 0);
            Draw_perimeter_nextEpoint.add((String) " ");
            Draw_perimeter_circleIndex.add((Integer) 0);
            Draw_perimeter_subtype.add((Integer) 0);
            index = Draw_perimeter_startX.size() - 1;
        }


        return index;

    }


    /**
     * Called when the translation matrix should be animated
     */
    public void onAnimateMove(float dx, float dy, long duration) {

        animateStart = new Matrix(translate);
        // The overshoot curve carries the move past its target before settling back onto it.
        animateInterpolator = new OvershootInterpolator();
        startTime = System.currentTimeMillis();
        endTime = startTime + duration;
        totalAnimDx = dx;
        totalAnimDy = dy;
        post(new Runnable() {
            public void run() {

                onAnimateStep();
            }
        });
    }


    /**
     * Incrementally increases the translation animation
     */
    private void onAnimateStep() {
        long curTime = System.currentTimeMillis();
        float percentTime = (float) (curTime - startTime)
                / (endTime - startTime);
        float percentDistance = animateInterpolator
                .getInterpolation(percentTime);
        float curDx = percentDistance * totalAnimDx;
        float curDy = percentDistance * totalAnimDy;
        // Each step restarts from the matrix saved at the start and applies the full interpolated
        // offset, so offsets never pile up between frames.
        translate.set(animateStart);

        onMove(curDx, curDy);
        // Steps repost themselves until the first frame at or past the end time, so the last frame
        // is drawn with percentTime >= 1.
        if (percentTime < 1.0f) {
            post(new Runnable() {
                public void run() {
                    onAnimateStep();
                }
            });
        }
    }


    public void onMove(float dx, float dy) {

        // Adds to the current translation, unlike onResetLocation, which clears it.
        translate.postTranslate(dx, dy);

        invalidate();
    }


    /**
     * Called when user return back to the first translation matrix
     */
    public void onResetLocation() {

        Log.i("Map_view", "onResetLocation");
        translate.reset();
        invalidate();
    }


    private void zoom_control1(final String button_selected, final int speed) {

        if (button_selected.equals(BUTTON_ZOOMIN) || button_selected.equals(BUTTON_ZOOMOUT)) {
            scale_changed = true;

            pencil_enabled = false;

            final int old_scale = default_scale;
            final float text_increment = MallScoutActivity.DEFAULT_TEXT_SIZE / 10;
            if (button_selected.equals(BUTTON_ZOOMIN)) {
                // A smaller scale means fewer mm or cm per pixel, so zooming in lowers it, never
                // below 1. magnifier grows only while the scale stays above 1.
                default_scale = default_scale - speed;
                if (default_scale < 1) default_scale = 1;
                if (default_scale > 1) magnifier = magnifier + speed;

                final int y = (int) (MallScoutActivity.DEFAULT_TEXT_SIZE - diagonal_text.getTextSize());
                // Text grows only while diagonal_text is 1 to 10 units below DEFAULT_TEXT_SIZE,
                // which caps growth at about the default size. With a default of 30, each step
                // adds 3.
                if (y < 11 && y > 0) {            // change font size if within 1 and 10 numbers
                    mPaint.setTextSize(mPaint.getTextSize() + text_increment);
                    diagonal_text.setTextSize(diagonal_text.getTextSize() + text_increment);
                    diagonal_text_large.setTextSize(diagonal_text_large.getTextSize() + text_increment);
                    button_list.setTextSize(button_list.getTextSize() + text_increment);

                    large_bold.setTextSize(large_bold.getTextSize() + text_increment);
                }

            } else {// zoom out

                magnifier = magnifier - speed;
                if (magnifier < 0) magnifier = 0;
                default_scale = default_scale + speed;
                mPaint.setTextSize(mPaint.getTextSize() - text_increment);// reduce text size no matter if magnifiers
                diagonal_text.setTextSize(diagonal_text.getTextSize() - text_increment);
                diagonal_text_large.setTextSize(diagonal_text_large.getTextSize() - text_increment);
                button_list.setTextSize(button_list.getTextSize() - text_increment);
                // Bold text shrinks only while it is above half its original size.
                final int x = org_large_bold_size / 2;
                if (large_bold.getTextSize() > (x))
                    large_bold.setTextSize(large_bold.getTextSize() - text_increment);

            }

            final Formatter display_X = new Formatter();
            display_X.format("%d", default_scale);
            final String aa = display_X.toString();
            display_X.close();
            user_message = "new scale: ".concat(aa);

            if (MallScoutActivity.scale_in_mm) user_message = user_message.concat(" mm/pixel");
            else user_message = user_message.concat(" cm/pixel");
            // At scale 1 this message replaces the scale readout.
            if (button_selected.equals(BUTTON_ZOOMIN) && (default_scale == 1))
                user_message = "MAXIMUM SCALE REACHED";

            // change also the point of view origin
            point_of_view_x = point_of_view_x * old_scale / default_scale;
            point_of_view_y = point_of_view_y * old_scale / default_scale;


            // disable drawing mode
            if (magnifier != 0) {
                draw_mode = " ";
                pencil_enabled = false;
            }


            // Measured against the activity's default scale, not the previous scale, so repeated
            // zooms do not compound. Activity scale 10 and current 12 give 20.
            final int percent_change = ((default_scale - MallScoutActivity.default_scale) * 100) / MallScoutActivity.default_scale;

            // The floor is reloaded before distances are rescaled, so the loop works on the values
            // extract_floor leaves behind.
            extract_floor();

            for (int i = 0; i < Draw_shop_name.size(); i++) {
                // A distance of 500 at a 20 percent change becomes 500 - 100 = 400, and integer
                // division drops any fraction. Both distance lists need an entry for every shop
                // name.
                Draw_distance.set(i, Draw_distance.get(i) - (Draw_distance.get(i) * percent_change) / 100);
                Draw_distance_bearing.set(i, Draw_distance_bearing.get(i) - (Draw_distance_bearing.get(i) * percent_change) / 100);
            }


        }
    }


}
