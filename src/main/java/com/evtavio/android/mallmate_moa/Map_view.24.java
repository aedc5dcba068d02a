package com.evtavio.android.mallmate_moa;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

 /**
  * This view edits the perimeter lines for the walls, walk and shading, and the shading
  * rectangles, all held in static parallel lists. Every list in a group must keep the same length
  * and index order.
  */
 public class Map_view extends View {
 private static boolean normal_view = true;
 /**
  * Stored coordinates are multiplied by this value, and it divides distances and logged values, so
  * it must be non-zero before any of those run.
  */
 public static int default_scale = 0;
 public static String nextline_index_pos = " ";
 private int shape_nextline = 0;
 private String shape_nextline_pos = " ";
 private static int current_rectangle_entry = -1;
 private static int current_point_to_point_entry = -1;
 private static int point_to_point_closing_entry = -1;
 private static int point_to_point_entry_selected = -1;
 private static String BUTTON_WEST = "W";
 private static String BUTTON_EAST = "E";
 private static String BUTTON_NORTH = "N";
 private static String BUTTON_SOUTH = "S";
 public static String[] colour_options;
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
 /**
  * A repeat of 0 means endX/endY hold the absolute end point. A positive repeat means endX/endY
  * hold a step, and the end is start plus step times repeat. A repeat of -1 marks a colour entry
  * whose startX holds a 1-based colour code.
  */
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
 private static ArrayList<Integer> Shading_rectangle_colour;//this decides the colour
 private static int shop_entry_selected;
 private static int move_rowid;
 private static boolean walking_view;
 private static boolean shading_areas_view;
 /**
  * This is set by any edit to a perimeter or shading list.
  */
 public static boolean perimeter_modified = false;
 private int line_spacing = 50;
 private int endX, endY;
 private int repeat, pixel_movement;
 private int line_entry_selected, onclick_Yvalue;
 private boolean move_enabled, shape_move_active, extend_enabled, shrink_enabled;

  private void select_colour() {
      // Rows are line_spacing apart below a 10 pixel margin, and the result is 1-based to match
      // colour_options[colour_code-1]. Y = 135 gives (125 / 50) + 1 = 3.
      int onclick_index = ((onclick_Yvalue - 10) / line_spacing);
      onclick_index++;

      // A selected rectangle takes the colour ahead of a selected line. The point-to-point checks
      // below run whatever happened here.
      if (current_rectangle_entry >= 0) {
          Shading_rectangle_colour.set(current_rectangle_entry, onclick_index);
          perimeter_modified = true;
      } else if (line_entry_selected >= 0) {
          int colour_entry = -1;
          int ignore_pos_next_line = -1;
          int colour_line_entry = 0;
          int end_pos_startX = -1, end_pos_startY = -1, next_pos_startX, next_pos_startY, distance_X, distance_Y;
          int nextline = line_entry_selected;
          int colour_error = 0;
          int repeat;
          if (line_entry_selected < Shading_perimeter_startX.size()) {
              // walk round the shape from the selected line, remembering its highest index
              while (ignore_pos_next_line != line_entry_selected && colour_error == 0) {
                  if (end_pos_startX == -1) {
                      end_pos_startX = Shading_perimeter_startX.get(nextline);
                      end_pos_startY = Shading_perimeter_startY.get(nextline);
                  }
                  ignore_pos_next_line = locate_next_line(nextline, end_pos_startX, end_pos_startY, 5);
                  if (ignore_pos_next_line == -1) colour_error++;
                  if (lines_joined_incorrectly(nextline, ignore_pos_next_line, "S")) colour_error++;
                  if (ignore_pos_next_line >= 0) {
                      next_pos_startX = Shading_perimeter_startX.get(ignore_pos_next_line);
                      next_pos_startY = Shading_perimeter_startY.get(ignore_pos_next_line);
                      distance_X = next_pos_startX - end_pos_startX;
                      distance_Y = next_pos_startY - end_pos_startY;
                      // Distances are compared in unscaled units, so the 10-unit join tolerance
                      // holds at any scale.
                      distance_X = distance_X / default_scale;
                      distance_Y = distance_Y / default_scale;
                      if (distance_X < 0) distance_X = distance_X * -1;
                      if (distance_Y < 0) distance_Y = distance_Y * -1;
                      // Lines count as joined when both gaps are under 10 after dividing by
                      // default_scale. For a stepped line the end is derived: startX 100, step 20,
                      // repeat 3 gives 160. When the lines are not joined, end_pos_startX goes
                      // back to -1 so that the next pass takes its start from nextline.
                      if (distance_X < 10 && distance_Y < 10) {
                          end_pos_startX = Shading_perimeter_endX.get(ignore_pos_next_line);
                          end_pos_startY = Shading_perimeter_endY.get(ignore_pos_next_line);
                          repeat = Shading_perimeter_repeat.get(ignore_pos_next_line);
                          if (!Shading_perimeter_repeat.get(ignore_pos_next_line).equals(0)) {
                              end_pos_startX = Shading_perimeter_startX.get(ignore_pos_next_line) + (Shading_perimeter_endX.get(ignore_pos_next_line) * repeat);
                              end_pos_startY = Shading_perimeter_startY.get(ignore_pos_next_line) + (Shading_perimeter_endY.get(ignore_pos_next_line) * repeat);
                          }
                      } else end_pos_startX = -1;
                  }
                  nextline = ignore_pos_next_line;
                  if (ignore_pos_next_line > colour_line_entry) colour_line_entry = ignore_pos_next_line;
              }
              // a colour entry follows the shape: repeat is -1 and startX holds the colour code
              if (colour_error == 0) {
                  perimeter_modified = true;
                  if (Shading_perimeter_startX.size() > colour_line_entry) {
                      if (Shading_perimeter_startX.size() > (colour_line_entry + 1)) {
                          if (Shading_perimeter_repeat.get(colour_line_entry + 1).equals(-1)) {
                              colour_entry = colour_line_entry + 1;//use next available gap
                          } else {
                              colour_line_entry++;
                              add_shading_entry(colour_line_entry);
                              Shading_perimeter_startX.set(colour_line_entry, onclick_index);
                              Shading_perimeter_repeat.set(colour_line_entry, -1);
                          }
                      } else {
                          colour_line_entry++;
                          add_shading_entry(colour_line_entry);
                          Shading_perimeter_startX.set(colour_line_entry, onclick_index);
                          Shading_perimeter_repeat.set(colour_line_entry, -1);
                      }
                  }
                  if (colour_entry > -1) {
                      Shading_perimeter_startX.set(colour_entry, onclick_index);
                  }
              }
          }
          // Adding a colour entry shifts later indices, so the next-index tables are rebuilt after
          // any colour change to a shading line.
          calculate_nextindex(Shading_perimeter_startX, Shading_perimeter_startY,Shading_perimeter_endX,Shading_perimeter_endY,Shading_perimeter_repeat,Shading_perimeter_nextSindex,Shading_perimeter_nextSpoint,Shading_perimeter_nextEindex,Shading_perimeter_nextEpoint,Shading_perimeter_circleIndex,"S");
      }
      // This closes a point-to-point shape: its end is set to the start of the closing entry. Both
      // markers are then reset to -1 so the next tap starts a new shape.
      if (point_to_point_closing_entry >= 0) {
          Shading_rectangle_colour.set(current_point_to_point_entry, onclick_index);
          perimeter_modified = true;
          Shading_rectangle_endX.set(current_point_to_point_entry, Shading_rectangle_startX.get(point_to_point_closing_entry));
          Shading_rectangle_endY.set(current_point_to_point_entry, Shading_rectangle_startY.get(point_to_point_closing_entry));
          current_point_to_point_entry = -1;
          point_to_point_closing_entry = -1;
      }
      if (point_to_point_entry_selected > 0) {
          Shading_rectangle_colour.set(point_to_point_entry_selected, onclick_index);
          perimeter_modified = true;
      }
  }

     /**
      * This returns -1 unless moving is enabled and move_rowid is not negative.
      */
     private int test_shop_move() {
         int shop_selected = -1;
         if (move_enabled) {
             if (move_rowid >= 0) shop_selected = shop_entry_selected;
         }
         return shop_selected;
     }

     /**
      * This gives the selected line only while move is enabled, and -1 otherwise. The extend and
      * shrink tests below follow the same pattern for their own flags.
      */
     private int test_line_move() {
         int line_selected = -1;
         if (move_enabled) line_selected = line_entry_selected;
         return line_selected;
     }

     private int test_line_extend() {
         int line_selected = -1;
         if (extend_enabled) line_selected = line_entry_selected;
         return line_selected;
     }

     private int test_line_shrink() {
         int line_selected = -1;
         if (shrink_enabled) line_selected = line_entry_selected;
         return line_selected;
     }

    private void move_the_line(String local_button, ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX, ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY, ArrayList<Integer> wall_repeat) {
        // Shape-move mode ignores x and moves every line in the traced loop instead.
        int x = test_line_move();
        if (shading_areas_view && shape_move_active) {
            boolean line_inside_shape_loop;
            // Every index is tested against the traced loop and moved at most once, so the whole
            // shape shifts by the same amount.
            for (int i = 0; i < Shading_perimeter_startX.size(); i++) {
                line_inside_shape_loop = false;
                shape_nextline = line_entry_selected;
                shape_nextline_pos = "E";
                // Each call reads nextline_index_pos afterwards to learn which end of the found
                // line to continue from. The trace stops when it comes back to the selected line
                // or finds no next line.
                while (shape_nextline != -1) {
                    if (shape_nextline_pos.equals("S")) {
                        shape_nextline = locate_nextline_index("S", shape_nextline, "E");
                    } else {
                        shape_nextline = locate_nextline_index("S", shape_nextline, "S");
                    }
                    if (shape_nextline == i) line_inside_shape_loop = true;//current index is in this shape
                    if (shape_nextline == line_entry_selected) shape_nextline = -1;
                    shape_nextline_pos = nextline_index_pos;
                }
                if (line_inside_shape_loop) {
                    move_the_line_sub(i, local_button, wall_startX, wall_endX, wall_startY, wall_endY, wall_repeat);
                }

            }
        } else if (x > -1) {
            move_the_line_sub(x, local_button, wall_startX, wall_endX, wall_startY, wall_endY, wall_repeat);
        }
    }

    /**
     * Stored coordinates are scaled, so one press moves pixel_movement * default_scale: 2 * 10 =
     * 20. When repeat is non-zero, endX/endY are a step, so only the start moves and the derived
     * end follows it. South lowers Y and North raises it.
     */
    private void move_the_line_sub(int x, String local_button, ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX, ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY, ArrayList<Integer> wall_repeat) {
        perimeter_modified=true;
        if (local_button.equals(BUTTON_WEST)) {
            wall_startX.set(x, wall_startX.get(x) - (pixel_movement*default_scale));
            if (wall_repeat.get(x).equals(0)) wall_endX.set(x, wall_endX.get(x) - (pixel_movement*default_scale));
        }
        if (local_button.equals(BUTTON_EAST)) {
            wall_startX.set(x, wall_startX.get(x) + (pixel_movement*default_scale));
            if (wall_repeat.get(x).equals(0)) wall_endX.set(x, wall_endX.get(x) + (pixel_movement*default_scale));
        }
        if (local_button.equals(BUTTON_SOUTH)) {
            wall_startY.set(x, wall_startY.get(x) - (pixel_movement*default_scale));
            if (wall_repeat.get(x).equals(0)) wall_endY.set(x, wall_endY.get(x) - (pixel_movement*default_scale));
        }
        if (local_button.equals(BUTTON_NORTH)) {
            wall_startY.set(x, wall_startY.get(x) + (pixel_movement*default_scale));
            if (wall_repeat.get(x).equals(0)) wall_endY.set(x, wall_endY.get(x) + (pixel_movement*default_scale));
        }
    }

    private void print_shade_areas(){
    }

    private void delete_line() {
        // Every view flag that is set deletes the same index from its own list.
        if (line_entry_selected >= 0) {
            perimeter_modified = true;
            if(walking_view)delete_line_sub(line_entry_selected, Walk_perimeter_startX, Walk_perimeter_endX, Walk_perimeter_startY, Walk_perimeter_endY, Walk_perimeter_repeat, Walk_perimeter_subtype,"W");
            if (shading_areas_view) {
                delete_line_sub(line_entry_selected, Shading_perimeter_startX, Shading_perimeter_endX, Shading_perimeter_startY, Shading_perimeter_endY, Shading_perimeter_repeat, Shading_perimeter_subtype,"S");
                // Deleting shifts the shading indices, so the next-index links are rebuilt right
                // away.
                calculate_nextindex(Shading_perimeter_startX, Shading_perimeter_startY,Shading_perimeter_endX,Shading_perimeter_endY,Shading_perimeter_repeat,Shading_perimeter_nextSindex,Shading_perimeter_nextSpoint,Shading_perimeter_nextEindex,Shading_perimeter_nextEpoint,Shading_perimeter_circleIndex,"S");
            }
            if (normal_view) delete_line_sub(line_entry_selected, Draw_perimeter_startX, Draw_perimeter_endX, Draw_perimeter_startY, Draw_perimeter_endY, Draw_perimeter_repeat, Draw_perimeter_subtype,"P");
        }
    }

    private void delete_line_sub(int x, ArrayList<Integer> wall_startX, ArrayList<Integer> wall_endX, ArrayList<Integer> wall_startY, ArrayList<Integer> wall_endY, ArrayList<Integer> wall_repeat, ArrayList<Integer> wall_subtype,String type) {
        // shift the following entries down one place, then drop the last one
        for (int i = x; i < (wall_startX.size() - 1); i++) {
            if(wall_startX.size()>(i+1)) {
                wall_startX.set(i,wall_startX.get(i + 1));
                wall_startY.set(i,wall_startY.get(i + 1));
                wall_endX.set(i,wall_endX.get(i + 1));
                wall_endY.set(i,wall_endY.get(i + 1));
                wall_repeat.set(i,wall_repeat.get(i + 1));
                wall_subtype.set(i,wall_subtype.get(i + 1));
            }
            if(wall_startX.size()>(i+1)) {
                wall_startX.set((i+1), 0);
                wall_startY.set((i + 1), 0);
                wall_endX.set((i + 1), 0);
                wall_endY.set((i + 1), 0);
                wall_repeat.set((i+1), 0);
            }
        }
        if (wall_startX.size() > 0){
            int i=(wall_startX.size() - 1);
            remove_a_line(type,i);
        }

    }

     /**
      * This logs one wall in unscaled units. An empty list or a negative index logs only the size
      * line.
      */
     private static void log_a_wall (String caller, int index){
         Log.i("Map_view","log_a_wall. index:"+index+"array size:"+Draw_perimeter_startX.size());
         if(Draw_perimeter_startX.size()>0&&index>=0) {
             if (Draw_perimeter_repeat.get(index).equals(0)) {
                 Log.i("Map_view", caller + ".wall index:" + index + ",startX:" + Draw_perimeter_startX.get(index)/default_scale + ",Y:" + Draw_perimeter_startY.get(index)/ default_scale + ",toX:" + Draw_perimeter_endX.get(index)/ default_scale + ",Y:" + Draw_perimeter_endY.get(index)/ default_scale);
             } else {
                 // For stepped walls the printed end is start plus step times repeat, divided by
                 // default_scale. The step is printed unscaled.
                 int toX = Draw_perimeter_startX.get(index) + (Draw_perimeter_endX.get(index) * Draw_perimeter_repeat.get(index));
                 toX = toX / default_scale;
                 int toY = Draw_perimeter_startY.get(index) + (Draw_perimeter_endY.get(index) * Draw_perimeter_repeat.get(index));
                 toY = toY / default_scale;
                 Log.i("Map_view", caller + ".wall index:" + index + ",startX:" + Draw_perimeter_startX.get(index) / default_scale + ",Y:" + Draw_perimeter_startY.get(index) / default_scale + ",toX:" + toX + ",Y:" + toY + ",repeat:" + Draw_perimeter_repeat.get(index) + ",step X:" + Draw_perimeter_endX.get(index) + ",Y:" + Draw_perimeter_endY.get(index)+",subtype:"+Draw_perimeter_subtype.get(index));
             }
         }
    }

    public static void log_a_walk (String caller, int index){
        if(Walk_perimeter_startX.size()>0&&index>=0) {
            if ((Walk_perimeter_repeat.get(index)).equals(0)) {
                Log.i("Map_view", caller + ".walk index:" + index + ",startX:" + Walk_perimeter_startX.get(index)/default_scale + ",Y:" + Walk_perimeter_startY.get(index)/default_scale + ",toX:" + Walk_perimeter_endX.get(index)/default_scale + ",Y:" + Walk_perimeter_endY.get(index)/default_scale);
            } else {
                int toX = Walk_perimeter_startX.get(index) + (Walk_perimeter_endX.get(index) * Walk_perimeter_repeat.get(index));
                toX = toX / default_scale;
                int toY = Walk_perimeter_startY.get(index) + (Walk_perimeter_endY.get(index) * Walk_perimeter_repeat.get(index));
                toY = toY / default_scale;
                Log.i("Map_view", caller + ".walk index:" + index + ",startX:" + Walk_perimeter_startX.get(index) / default_scale + ",Y:" + Walk_perimeter_startY.get(index) / default_scale + ",toX:" + toX + ",Y:" + toY + ",repeat:" + Walk_perimeter_repeat.get(index) + ",step:" + Walk_perimeter_endX.get(index) + ",Y:" + Walk_perimeter_endY.get(index));
            }
        }
    }

    private static void log_a_rectangle (String msg, int index){
        if(Shading_rectangle_startX.size()>index){
            Log.i ("Map_view",msg+",index:"+index+",startX:"+Shading_rectangle_startX.get(index)/default_scale+",Y:"+Shading_rectangle_startY.get(index)/default_scale+",endX:"+Shading_rectangle_endX.get(index)+",Y:"+Shading_rectangle_endY.get(index)+",incrX:"+Shading_rectangle_incrementX.get(index)+",Y:"+Shading_rectangle_incrementY.get(index)+",colour:"+Shading_rectangle_colour.get(index)+",subtype:"+Shading_rectangle_subtype.get(index));
        }
    }

    private static void log_point_to_point (String msg, int index){
        if(Shading_rectangle_startX.size()>index){
            Log.i ("Map_view",msg+",index:"+index+",startX:"+Shading_rectangle_startX.get(index)/default_scale+",Y:"+Shading_rectangle_startY.get(index)/default_scale+",endX:"+Shading_rectangle_endX.get(index)/default_scale+",Y:"+Shading_rectangle_endY.get(index)/default_scale+",incrX:"+Shading_rectangle_incrementX.get(index)+",Y:"+Shading_rectangle_incrementY.get(index)+",colour:"+Shading_rectangle_colour.get(index)+",subtype:"+Shading_rectangle_subtype.get(index));
        }
    }

     public static void log_a_shade (String caller, int index){
         if(Shading_perimeter_startX.size()>index && index>=0){

             if(Shading_perimeter_repeat.get(index).equals(0)){
                 Log.i ("Map_view",caller+".shade index:"+index+",startX:"+Shading_perimeter_startX.get(index)/default_scale+",Y:"+Shading_perimeter_startY.get(index)/default_scale+",toX:"+Shading_perimeter_endX.get(index)/default_scale+",Y:"+Shading_perimeter_endY.get(index)/default_scale+",circle:"+Shading_perimeter_circleIndex.get(index)+",nextS:"+Shading_perimeter_nextSindex.get(index)+Shading_perimeter_nextSpoint.get(index)+",nextE:"+Shading_perimeter_nextEindex.get(index)+Shading_perimeter_nextEpoint.get(index));
             }else if(Shading_perimeter_repeat.get(index).equals(-1)){
                 // For colour entries the code is 1-based, so code 1 is colour_options[0].
                 int colour_code=Shading_perimeter_startX.get(index);//colour code is kept in startX
                 String colour_name="";
                 colour_name=colour_options[colour_code-1];
                 Log.i ("Map_view",caller+" index:"+index+",colour:"+colour_code+",name:"+colour_name);


             }else{
                 int toX=Shading_perimeter_startX.get(index)+(Shading_perimeter_endX.get(index)*Shading_perimeter_repeat.get(index));
                 toX = toX/default_scale;
                 int toY=Shading_perimeter_startY.get(index)+(Shading_perimeter_endY.get(index)*Shading_perimeter_repeat.get(index));
                 toY = toY/default_scale;
                 Log.i ("Map_view",caller+".shade index:"+index+",startX:"+Shading_perimeter_startX.get(index)/default_scale+",Y:"+Shading_perimeter_startY.get(index)/default_scale+",toX:"+toX+",Y:"+toY+",repeat:"+Shading_perimeter_repeat.get(index)+",circle:"+Shading_perimeter_circleIndex.get(index)+",nextS:"+Shading_perimeter_nextSindex.get(index)+Shading_perimeter_nextSpoint.get(index)+",nextE:"+Shading_perimeter_nextEindex.get(index)+Shading_perimeter_nextEpoint.get(index)+",inc X:"+Shading_perimeter_endX.get(index)+",Y:"+Shading_perimeter_endY.get(index));
             }
         }
    }

}
