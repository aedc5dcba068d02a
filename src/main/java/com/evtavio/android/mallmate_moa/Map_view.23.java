package com.evtavio.android.mallmate_moa;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Map view whose map data sits in static lists shared by every instance. The Draw_ lists run in
 * parallel with one index per shop, and each perimeter group runs in parallel with one index per
 * wall.
 */
public class Map_view extends View {

    private static boolean normal_view = true;

    private static String BUTTON_NORTH = "N";
    private static String BUTTON_SOUTH = "S";
    private static String BUTTON_EAST = "E";
    private static String BUTTON_WEST = "W";

    public static ArrayList<Integer> Draw_perimeter_startX;
    public static ArrayList<Integer> Draw_perimeter_startY;
    public static ArrayList<Integer> Draw_perimeter_endX;
    public static ArrayList<Integer> Draw_perimeter_endY;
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

    private static int shop_entry_selected;

    private static int rotation_angle;

    public static int point_of_view_x;
    public static int point_of_view_y;

    public static List<String> Draw_shop_name;
    private static List<String> Draw_LR;
    private static List<String> Draw_orientation;
    public static ArrayList<Integer> Draw_shop_category;
    public static ArrayList<Integer> Draw_shop_rowid;
    private static ArrayList<Integer> Draw_origin_rowid;
    private static ArrayList<Integer> Draw_distance;
    private static ArrayList<Integer> Draw_distance_bearing;

    public static ArrayList<Integer> Draw_orgx;
    public static ArrayList<Integer> Draw_orgy;
    public static List<Float> Draw_latitude;
    public static List<Float> Draw_longitude;
    public static List<Float> Draw_altitude;

    private static ArrayList<Integer> Categories_rowid;
    private static ArrayList<Integer> Categories_iconid;

    private static int shop_entry_double_clicked;
    private int line_spacing = 50;

    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int repeat;

    private static int move_rowid;

    private static boolean walking_view;
    private static boolean shading_areas_view;

    private static int horizontal_offset = 25;

    private int pixel_movement;
    private int onclick_Yvalue;

    public static int default_scale = 0;

    private void update_shop_table()
//-------------------------------

     {

     // The mall is marked as modified before the shop row is written.
     MallScoutActivity.mDbHelper.update_last_modified(MallScoutActivity.MALLH_ROWID_LONG, " ");

     long moved_shop_rowid = Draw_shop_rowid.get(shop_entry_selected);

     String orientation = Draw_orientation.get(shop_entry_selected);

     // The move table below has no rule for diagonal orientations, so they are rewritten as N/S
     // plus L/R first. The distances and orientation are read after this call because it
     // overwrites them.
     if (orientation.equals("NE") || orientation.equals("NW") || orientation.equals("SE") || orientation.equals("SW")) {convert_orientation(shop_entry_selected);}

     int distance_vertical = Draw_distance.get(shop_entry_selected);
     int distance_horizontal = Draw_distance_bearing.get(shop_entry_selected);

     String orientation1 = Draw_orientation.get(shop_entry_selected);
     String bearing = Draw_LR.get(shop_entry_selected);

     String local_button = change_button_selected();

     String reverse_bearing;
     if (bearing.equals("L")) { reverse_bearing = "R"; } else { reverse_bearing = "L"; }

     String reverse_orientation = orientation1;
     if (orientation1.equals("N")) { reverse_orientation = "S"; }
     if (orientation1.equals("S")) { reverse_orientation = "N"; }
     if (orientation1.equals("E")) { reverse_orientation = "W"; }
     if (orientation1.equals("W")) { reverse_orientation = "E"; }

     // Distances are unsigned along the orientation, and the L/R bearing is as seen facing that
     // orientation: facing N, right is east; facing E, right is south. So a North press facing E
     // shortens a right bearing and lengthens a left one. Each press moves
     // pixel_movement*default_scale units, e.g. 4*3 = 12.
     if (local_button.equals(BUTTON_NORTH)) {
        if (orientation1.equals("N")) { distance_vertical =  Draw_distance.get(shop_entry_selected) + (pixel_movement*default_scale); }
        if (orientation1.equals("S")) { distance_vertical = Draw_distance.get(shop_entry_selected) - (pixel_movement*default_scale); }
        if (orientation1.equals("E")) {
           if (bearing.equals("R")) { distance_horizontal = Draw_distance_bearing.get(shop_entry_selected) - (pixel_movement*default_scale); }
           else { distance_horizontal = Draw_distance_bearing.get(shop_entry_selected) + (pixel_movement*default_scale); }
           }
        if (orientation1.equals("W")) {
           if (bearing.equals("R")) { distance_horizontal = Draw_distance_bearing.get(shop_entry_selected) + (pixel_movement*default_scale); }
           else { distance_horizontal = Draw_distance_bearing.get(shop_entry_selected) - (pixel_movement*default_scale); }
           }
        }

     if (local_button.equals(BUTTON_SOUTH)) {
        if (orientation1.equals("N")) { distance_vertical =  Draw_distance.get(shop_entry_selected) - (pixel_movement*default_scale); }
        if (orientation1.equals("S")) { distance_vertical = Draw_distance.get(shop_entry_selected) + (pixel_movement*default_scale); }
        if (orientation1.equals("E")) {
           if (bearing.equals("R")) { distance_horizontal = Draw_distance_bearing.get(shop_entry_selected) + (pixel_movement*default_scale); }
           else { distance_horizontal = Draw_distance_bearing.get(shop_entry_selected) - (pixel_movement*default_scale); }
           }
        if (orientation1.equals("W")) {
           if (bearing.equals("R")) { distance_horizontal = Draw_distance_bearing.get(shop_entry_selected) - (pixel_movement*default_scale); }
           else { distance_horizontal = Draw_distance_bearing.get(shop_entry_selected) + (pixel_movement*default_scale); }
           }
        }

     if (local_button.equals(BUTTON_EAST)) {
        if (orientation1.equals("N")) {
            if (bearing.equals("L")) { distance_horizontal =  Draw_distance_bearing.get(shop_entry_selected) - (pixel_movement*default_scale); }
            else { distance_horizontal =  Draw_distance_bearing.get(shop_entry_selected) + (pixel_movement*default_scale); }
            }
        if (orientation1.equals("S")) {
            if (bearing.equals("L")) { distance_horizontal =  Draw_distance_bearing.get(shop_entry_selected) + (pixel_movement*default_scale); }
            else { distance_horizontal =  Draw_distance_bearing.get(shop_entry_selected) - (pixel_movement*default_scale); }
            }
        if (orientation1.equals("E")) { distance_vertical = Draw_distance.get(shop_entry_selected) + (pixel_movement*default_scale); }
        if (orientation1.equals("W")) { distance_vertical = Draw_distance.get(shop_entry_selected) - (pixel_movement*default_scale); }
        }

     if (local_button.equals(BUTTON_WEST)) {
        if (orientation1.equals("N")) {
            if (bearing.equals("L")) { distance_horizontal =  Draw_distance_bearing.get(shop_entry_selected) + (pixel_movement*default_scale); }
            else { distance_horizontal =  Draw_distance_bearing.get(shop_entry_selected) - (pixel_movement*default_scale); }
            }
        if (orientation1.equals("S")) {
            if (bearing.equals("L")) { distance_horizontal =  Draw_distance_bearing.get(shop_entry_selected) - (pixel_movement*default_scale); }
            else { distance_horizontal =  Draw_distance_bearing.get(shop_entry_selected) + (pixel_movement*default_scale); }
            }
        if (orientation1.equals("E")) { distance_vertical = Draw_distance.get(shop_entry_selected) - (pixel_movement*default_scale); }
        if (orientation1.equals("W")) { distance_vertical = Draw_distance.get(shop_entry_selected) + (pixel_movement*default_scale); }
        }

    // A negative distance means the shop crossed its origin along the orientation axis. The value
    // is made positive and the orientation turned around, and the bearing flips too because left
    // and right swap when facing the other way. Example: N 10 moved south by 15 gives -5, stored
    // as S 5 with L becoming R.
    if (distance_vertical < 0) {
       distance_vertical = distance_vertical * -1;
       orientation1 = reverse_orientation;
       bearing = reverse_bearing;
    }

    // Crossing the origin sideways only swaps left and right. If both distances went negative, the
    // bearing is flipped twice and ends unchanged.
    if (distance_horizontal < 0) {
       distance_horizontal = distance_horizontal * -1;
       bearing = reverse_bearing;
    }

    Draw_distance.set(shop_entry_selected, distance_vertical);
    Draw_distance_bearing.set(shop_entry_selected, distance_horizontal);
    Draw_orientation.set(shop_entry_selected, orientation1);
    Draw_LR.set(shop_entry_selected, bearing);

    MallScoutActivity.mDbHelper.update_shop_location(moved_shop_rowid,distance_horizontal,distance_vertical,orientation1,bearing);

    // Runs after the moved shop is saved and reuses the same pressed button and pixel_movement.
    adjust_shop_dependants();

    }


    private void adjust_shop_dependants()
//-----------------------------------

    {
    int dependant_rowid;

    for (int i=0; i< Draw_shop_name.size(); i++)
        {
        // Only shops whose origin is move_rowid are shifted. The comparison is against move_rowid,
        // not the row id at shop_entry_selected.
        if (Draw_origin_rowid.get(i).equals(move_rowid))
           {
           String orientation = Draw_orientation.get(i);

           if (orientation.equals("NE") || orientation.equals("NW") || orientation.equals("SE") || orientation.equals("SW"))
                 {
                  convert_orientation(i);
                 }

           int distance_vertical = Draw_distance.get(i);
           int distance_horizontal = Draw_distance_bearing.get(i);

           String orientation1 = Draw_orientation.get(i);
           String bearing = Draw_LR.get(i);

           String local_button = change_button_selected();

           String reverse_bearing;
           if (bearing.equals("L")) { reverse_bearing = "R"; } else { reverse_bearing = "L"; }

           String reverse_orientation = orientation1;
           if (orientation1.equals("N")) { reverse_orientation = "S"; }
           if (orientation1.equals("S")) { reverse_orientation = "N"; }
           if (orientation1.equals("E")) { reverse_orientation = "W"; }
           if (orientation1.equals("W")) { reverse_orientation = "E"; }

           // Dependants hold offsets from the shop that just moved, so each step is the opposite
           // of the one applied to that shop. This keeps them at the same place on the map.
           if (local_button.equals(BUTTON_NORTH)) {
              if (orientation1.equals("N")) { distance_vertical -=  (pixel_movement*default_scale); }
              if (orientation1.equals("S")) { distance_vertical += (pixel_movement*default_scale); }
              if (orientation1.equals("E")) {
                   if (bearing.equals("R")) { distance_horizontal += (pixel_movement*default_scale); }
                   else { distance_horizontal -= (pixel_movement*default_scale); }
                  }
              if (orientation1.equals("W")) {
                 if (bearing.equals("R")) { distance_horizontal -= (pixel_movement*default_scale); }
                 else { distance_horizontal += (pixel_movement*default_scale); }
                 }
              }

           if (local_button.equals(BUTTON_SOUTH)) {
              if (orientation1.equals("N")) { distance_vertical +=  (pixel_movement*default_scale); }
              if (orientation1.equals("S")) { distance_vertical -= (pixel_movement*default_scale); }
              if (orientation1.equals("E")) {
                 if (bearing.equals("R")) { distance_horizontal -= (pixel_movement*default_scale); }
                 else { distance_horizontal += (pixel_movement*default_scale); }
                 }
              if (orientation1.equals("W")) {
                 if (bearing.equals("R")) { distance_horizontal += (pixel_movement*default_scale); }
                 else { distance_horizontal -= (pixel_movement*default_scale); }
                 }
              }

           if (local_button.equals(BUTTON_EAST)) {
              if (orientation1.equals("E")) { distance_vertical -= (pixel_movement*default_scale); }
              if (orientation1.equals("W")) { distance_vertical += (pixel_movement*default_scale); }
              if (orientation1.equals("N")) {
                  if (bearing.equals("L")) { distance_horizontal += (pixel_movement*default_scale); }
                  else { distance_horizontal -= (pixel_movement*default_scale); }
                  }
              if (orientation1.equals("S")) {
                  if (bearing.equals("L")) { distance_horizontal -= (pixel_movement*default_scale); }
                  else { distance_horizontal += (pixel_movement*default_scale); }
                  }
              }

           if (local_button.equals(BUTTON_WEST)) {
              if (orientation1.equals("E")) { distance_vertical += (pixel_movement*default_scale); }
              if (orientation1.equals("W")) { distance_vertical -= (pixel_movement*default_scale); }
              if (orientation1.equals("N")) {
                  if (bearing.equals("L")) { distance_horizontal -= (pixel_movement*default_scale); }
                  else { distance_horizontal += (pixel_movement*default_scale); }
                  }
              if (orientation1.equals("S")) {
                  if (bearing.equals("L")) { distance_horizontal += (pixel_movement*default_scale); }
                  else { distance_horizontal -= (pixel_movement*default_scale); }
                  }
              }

          if (distance_vertical < 0) {
             distance_vertical = distance_vertical * -1;
             orientation1 = reverse_orientation;
             bearing = reverse_bearing;
          }

          if (distance_horizontal < 0) {
             distance_horizontal = distance_horizontal * -1;
             bearing = reverse_bearing;
          }

          Draw_distance.set(i, distance_vertical);
          Draw_distance_bearing.set(i, distance_horizontal);
          Draw_orientation.set(i, orientation1);
          Draw_LR.set(i, bearing);

          dependant_rowid = Draw_shop_rowid.get(i);
          MallScoutActivity.mDbHelper.update_shop_location(dependant_rowid,distance_horizontal,distance_vertical,orientation1,bearing);

          }
        }
    }

    private void convert_orientation(int shop_entry)
//----------------------------------------------

    {
    // Recomputes a diagonal orientation as N/S with an L/R bearing, relative to the shop's origin
    int org_pointer = -1;

    for (int i=0; i< Draw_shop_name.size(); i++)
        {
        // If several rows share the origin row id, the last one wins.
        if (Draw_shop_rowid.get(i).equals(Draw_origin_rowid.get(shop_entry))) { org_pointer = i; }
        }

    // If the origin row is not in the list, nothing changes and the entry keeps its diagonal
    // orientation, which no move step then matches.
    if (org_pointer >= 0)
       {
       int vertical_offset = (Draw_orgy.get(shop_entry) - Draw_orgy.get(org_pointer)) * default_scale;
       int horizontal_offset = (Draw_orgx.get(shop_entry) - Draw_orgx.get(org_pointer)) * default_scale;

       // A zero vertical offset counts as S, and a zero horizontal offset gets the default side
       // for that orientation: L facing N, R facing S.
       if (vertical_offset > 0) { Draw_orientation.set(shop_entry, "N"); }
       else { Draw_orientation.set(shop_entry, "S"); }

       // Facing S, left and right are mirrored, so the side chosen from the x offset is swapped
       // when the vertical offset is negative. Example with default_scale 2, orgy 12 against 10
       // and orgx 7 against 9: offsets 4 and -4 give N 4 with L 4.
       if (horizontal_offset > 0)
          {
          Draw_LR.set(shop_entry, "R");
          if (vertical_offset < 0) { Draw_LR.set(shop_entry, "L"); }
          }
       else
          {
          Draw_LR.set(shop_entry, "L");
          if (vertical_offset < 0) { Draw_LR.set(shop_entry, "R"); }
          }

       if (vertical_offset < 0) { vertical_offset = vertical_offset * -1; }
       if (horizontal_offset < 0) { horizontal_offset = horizontal_offset * -1; }

       Draw_distance.set(shop_entry, vertical_offset);
       Draw_distance_bearing.set(shop_entry, horizontal_offset);
       }
    }

    private boolean line_eligible(int i, String type)
//---------------------------------------------

    {
    boolean ret_code = false;

    boolean use_normal_view = false;
    boolean use_walking_view = false;
    boolean use_shading_view = false;

    // "V" follows the current view. When walking and shading are both on, the shading walls are
    // tested last and their result is the one returned. Normal walls are used only when neither is
    // on. Any other type code returns false.
    if (type.equals("V"))
       {
       if (walking_view) { use_walking_view = true; }
       if (shading_areas_view) { use_shading_view = true; }
       if (!use_walking_view && !use_shading_view) { if (normal_view) { use_normal_view = true; } }
       }

    if (type.equals("W")) { use_walking_view = true; }
    if (type.equals("S")) { use_shading_view = true; }
    if (type.equals("P")) { use_normal_view = true; }

    if (use_walking_view)
       { ret_code = line_eligible_sub(i, Walk_perimeter_startX, Walk_perimeter_endX, Walk_perimeter_startY, Walk_perimeter_endY, Walk_perimeter_repeat); }

    if (use_shading_view)
       { ret_code = line_eligible_sub(i, Shading_perimeter_startX, Shading_perimeter_endX, Shading_perimeter_startY, Shading_perimeter_endY, Shading_perimeter_repeat); }

    if (use_normal_view)
       { ret_code = line_eligible_sub(i, Draw_perimeter_startX, Draw_perimeter_endX, Draw_perimeter_startY, Draw_perimeter_endY, Draw_perimeter_repeat); }

    return ret_code;
    }


    private boolean line_eligible_sub(int i, ArrayList<Integer> wall_startX,  ArrayList<Integer> wall_endX,
                                      ArrayList<Integer> wall_startY,  ArrayList<Integer> wall_endY,
                                      ArrayList<Integer> wall_repeat)
//--------------------------------------------------------------------------------------------------

    {
    int incrementX, incrementY, scanX, scanY;
    int startY  = 0;
    int startX  = 0;
    int endX = 0;
    int endY = 0;

    boolean ret_code = false;

    // An out-of-range index gives false, so the walking, shading and normal wall lists may differ
    // in length.
    if (wall_startX.size() > i)
       {
       int repeat = wall_repeat.get(i);
       // Coordinates are divided by default_scale, which must be non-zero here even though it
       // starts at 0. The integer division truncates toward zero.
       startX = wall_startX.get(i) / default_scale ;
       startY = wall_startY.get(i) / default_scale ;
       endX = wall_endX.get(i) / default_scale ;
       endY = wall_endY.get(i) / default_scale;
       // Rotation maps (x, y) to (-y, x) at 90, to (-x, -y) at 180 and to (y, -x) at 270. Any
       // other angle leaves the wall unrotated.
       if (rotation_angle == 90) { startX = (wall_startY.get(i) / default_scale) * -1;
                                   startY = wall_startX.get(i) / default_scale;
                                   endX = (wall_endY.get(i) / default_scale) * -1;
                                   endY = wall_endX.get(i) / default_scale; }
       if (rotation_angle == 180) { startX = startX * -1;
                                    startY = startY * -1;
                                    endX = endX * -1;
                                    endY = endY * -1; }
       if (rotation_angle == 270) { startX = wall_startY.get(i) / default_scale;
                                    startY = (wall_startX.get(i) / default_scale) * -1;
                                    endX = wall_endY.get(i) / default_scale;
                                    endY = (wall_endX.get(i) / default_scale) * -1;  }

       // With repeat 0 the entry is a single wall. A hit means the point of view lies within 2
       // units of the box spanned by its ends.
       if (repeat == 0)
          {
          if (startX < endX)
             { if (point_of_view_x >= startX-2 && point_of_view_x <= endX+2 && point_of_view_y >= startY-2 && point_of_view_y <= endY+2) { ret_code = true; }}
          if (startX > endX)
             { if (point_of_view_x >= endX-2 && point_of_view_x <= startX+2 && point_of_view_y >= startY-2 && point_of_view_y <= endY+2) { ret_code = true; }}
          if (startY < endY)
             { if (point_of_view_x >= startX-2 && point_of_view_x <= endX+2 && point_of_view_y >= startY-2 && point_of_view_y <= endY+2) { ret_code = true; }}
          if (startY > endY)
             { if (point_of_view_x >= startX-2 && point_of_view_x <= endX+2 && point_of_view_y >= endY-2 && point_of_view_y <= startY+2) { ret_code = true; }}
          }
       else
          {
          // With a repeat count, the end fields hold the step between repeated points. Start and
          // step stay unscaled until each point is tested, so rounding does not build up across
          // steps.
          startX = wall_startX.get(i);
          startY = wall_startY.get(i);
          incrementX = wall_endX.get(i);
          incrementY = wall_endY.get(i);

          if (rotation_angle == 90) { startX = (wall_startY.get(i)) * -1;
                                      startY = wall_startX.get(i);
                                      incrementX = (wall_endY.get(i)) * -1;
                                      incrementY = wall_endX.get(i); }
          if (rotation_angle == 180) { startX = startX * -1;
                                       startY = startY * -1;
                                       incrementX = incrementX * -1;
                                       incrementY = incrementY * -1; }
          if (rotation_angle == 270) {  startX = wall_startY.get(i);
                                        startY = (wall_startX.get(i)) * -1;
                                        incrementX = wall_endY.get(i);
                                        incrementY = (wall_endX.get(i)) * -1; }

          scanX = startX;
          scanY = startY;

          // scanX/scanY are tested before being advanced, so each pass checks the point computed
          // on the previous pass. Setting x to repeat ends the loop at the first point within 2
          // units.
          for (int x = 0; x < repeat + 1; x++)
              {
              if (point_of_view_x >= (scanX/default_scale) - 2 && point_of_view_x <= (scanX/default_scale) +2 && point_of_view_y >= (scanY/default_scale) - 2 && point_of_view_y <= (scanY/default_scale) + 2)
                 { x=repeat; ret_code = true; }
              scanX = startX + (incrementX * x);
              scanY = startY + (incrementY * x);
              }
          }
        }

    return ret_code;
    }

    private void select_geotag_response()
//-----------------------------------

    {
    // Tap rows are line_spacing apart below a 10-pixel top margin. With spacing 50, a tap at y=135
    // gives (135-10)/50 = 2. Rows 2 and 3 (y 110 to 209) store the current GPS fix; rows 4 and 5
    // (y 210 to 309) clear it.
    int line_code = ((onclick_Yvalue - 10)/line_spacing);

    float latitude, longitude, altitude;
    int rowid = Draw_shop_rowid.get(shop_entry_double_clicked);

    if (line_code == 2 || line_code == 3)
       {
       latitude = (float) MallScoutActivity.gps_latitude;
       longitude = (float) MallScoutActivity.gps_longitude;
       altitude = (float) MallScoutActivity.gps_altitude;
       MallScoutActivity.mDbHelper.save_geotag_values(rowid, latitude, longitude, altitude);
       Draw_latitude.set(shop_entry_double_clicked, latitude);
       Draw_longitude.set(shop_entry_double_clicked, longitude);
       Draw_altitude.set(shop_entry_double_clicked, altitude);
       // Only a save sets features to "G"; clearing leaves it as it was.
       MallScoutActivity.features = "G";
       }

    if (line_code == 4 || line_code == 5)
      {
      // A cleared geotag is stored as all zeros, both in the database and in the cached lists.
      MallScoutActivity.mDbHelper.save_geotag_values(rowid, 0.0F, 0.0F, 0.0F);
      Draw_latitude.set(shop_entry_double_clicked, (float) 0);
      Draw_longitude.set(shop_entry_double_clicked, (float) 0);
      Draw_altitude.set(shop_entry_double_clicked, (float) 0);
      }
    }

    private void select_empty_shop_response( )
//---------------------------------------------

    {
    if (MallScoutActivity.compilation.equals("MallScout"))
       {
       int line_code = ((onclick_Yvalue - 10) / line_spacing);

       int rowid = Draw_shop_rowid.get(shop_entry_double_clicked);
       // The category is found by its icon id. If no category has icon 47, the tap does nothing.
       int x = Categories_iconid.indexOf(47);

       int category_rowid = -1;
       if (x >= 0) {  category_rowid = Categories_rowid.get(x); }

       // Only row 2 applies, which is y 110 to 159 with spacing 50. The cached category is updated
       // after the database.
       if (line_code == 2 && category_rowid >= 0)
          {
          MallScoutActivity.mDbHelper.update_category(rowid, category_rowid);
          MallScoutActivity.mDbHelper.update_last_modified(MallScoutActivity.MALLH_ROWID_LONG, " ");
          Draw_shop_category.set(shop_entry_double_clicked, category_rowid);
          }
       }
    }
}
