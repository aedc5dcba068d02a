package com.evtavio.android.mallmate_moa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a mall floor map: perimeter, walkways, shaded areas, shops and the control buttons. Map
 * data and view state are kept in static fields, so all instances share them.
 */
public class Map_view extends View { 

	private static boolean site_map_option=false,
			               floor_has_gps_co_ordinates=false;

	private static float button_hoffset=0, 
			button_horizontal=0,  
			button_vsize=0;
	private static int button_left_offset=30;

	public static ArrayList<Integer> 	Draw_perimeter_startX, 
			                            Draw_perimeter_startY, 
			                            Draw_perimeter_endX, 
			                            Draw_perimeter_endY, 
			                            Draw_perimeter_repeat;
	private static ArrayList<Integer>   Draw_perimeter_subtype;

	public static ArrayList<Integer> 	Walk_perimeter_startX, 
                                        Walk_perimeter_startY, 
                                        Walk_perimeter_endX, 
                                        Walk_perimeter_endY,  
                                        Walk_perimeter_repeat;
	private static ArrayList<Integer>   Walk_perimeter_subtype;

	private static ArrayList<Integer> 	 Shading_perimeter_startX,
	                                     Shading_perimeter_startY,
                                         Shading_perimeter_endX,
	                                     Shading_perimeter_endY,
	                                     Shading_perimeter_repeat,
	                                     Shading_perimeter_circleIndex,
	                                     Shading_perimeter_subtype;
	
	private static ArrayList<Integer>    Shading_rectangle_startX,
	                                     Shading_rectangle_startY,
	                                     Shading_rectangle_endX,
	                                     Shading_rectangle_endY;

	private static Paint mPaint; // Drawing paint
	private static Paint small_text; // Drawing paint for small text 

	private static int rotation_angle;
	public static int point_of_view_x,
	                  point_of_view_y;
	
	// Shop details
	public static List<String>      Draw_shop_name;
	public static ArrayList<Integer>Draw_x;
	public static ArrayList<Integer>Draw_y;
	public static ArrayList<Integer>Draw_orgx;
	public static ArrayList<Integer>Draw_orgy;
	private static int Base_x, 
	                  Base_y,
                             ICON_pixelsize;  // Icon display size

	private static boolean walking_view,
			               shading_areas_view,
			               rectangle_function_enabled,
			               point_drawing_function_enabled,
			               arc_function_enabled;
	public static boolean perimeter_modified;

	private Path    shape1 = new Path();
	private boolean shape1_open=false;
	private int     shape_nextline=0;
	private String  shape_nextline_pos=" ";
	private int     button_line0,
	                button_line1,
	                button_h_adjust,
	                button_v_adjust;
	private boolean function_enabled;
	private int     x_screensize,
	                y_screensize;
	private boolean pencil_enabled;
	private String  draw_mode;

   private Bitmap extract_bitmap(int iconid)
    {
	   Bitmap icon_image=null;
	   // A negative resource id means no drawable, and null is returned. Callers must check for
	   // null before drawing.
	   int    resource_id=adapter_shoplist.extract_drawable(iconid);
	   if (resource_id>=0)
		 icon_image=get_bitmap(resource_id);
	  
	  return icon_image;
	}	

    // Reformat the shop square coordinates if image is rotated
	private void rotate_shops()
	{
		int i,current_x,current_y;
 	   
		// Every position is rebuilt from Draw_orgx/Draw_orgy, so repeated calls never add up. An
		// angle other than 0, 90, 180 or 270 leaves Draw_x/Draw_y unchanged. Draw_x, Draw_y,
		// Draw_orgx and Draw_orgy must each have at least Draw_shop_name.size() entries.
		for (i=0; i < Draw_shop_name.size(); i++)	{
 		    current_x=Draw_x.get(i);
 		    current_y=Draw_y.get(i);
        
 		    if (rotation_angle==0) 	{  current_x=Draw_orgx.get(i);
 		                               current_y=Draw_orgy.get(i); }
        
            // Quarter turn: original (10,20) becomes (-20,10). At 180 it becomes (-10,-20), and at
            // 270 it becomes (20,-10).
            if (rotation_angle==90) 	{  current_x=Draw_orgy.get(i) * -1;
                                           current_y=Draw_orgx.get(i); }
                                           
            if (rotation_angle==180) 	{  current_x=Draw_orgx.get(i) * -1;
                                           current_y=Draw_orgy.get(i) * -1; }
                                           
            if (rotation_angle==270) 	{  current_x=Draw_orgy.get(i);
                                           current_y=Draw_orgx.get(i) * -1; }
        
   		 	Draw_x.set(i, current_x);
	        Draw_y.set(i, current_y);
		}
	}
	
	//  Draw the pebble street squares

	private void draw_pebble_street(Canvas canvas)
	{
		int save_point_of_view_x,
	        save_point_of_view_y;
		
   	    // point_of_view_x/y are shared static fields that the grid loop overwrites. They are saved
   	    // here and restored at the end so the rest of the map keeps its viewpoint.
   	    save_point_of_view_x=point_of_view_x;
   	    save_point_of_view_y=point_of_view_y;
		
		int x_square,y_square,x_wsize,y_wsize,x_pos,y_pos,PlusPlus=1;
		boolean visible;

        // Square size and gap set the grid pitch. For example, ICON_pixelsize 40 gives 40-pixel
        // squares with a 4-pixel gap, so the pitch is 44.
        x_square=ICON_pixelsize/PlusPlus;
        y_square=ICON_pixelsize/PlusPlus;
        x_wsize=ICON_pixelsize/10;
        y_wsize=ICON_pixelsize/10;
        // The gap is at least 2 pixels, so each step moves forward even when ICON_pixelsize is 0
        // and the square size is 0. Without this floor the loops would never end.
        if (x_wsize<2) {x_wsize=2;}
        if (y_wsize<2) {y_wsize=2;}
        
		x_pos=0;
		y_pos=0;
		point_of_view_y=Base_y;
		
		// Paint a grid of squares over the points inside a corridor
		while (y_pos < y_screensize)  {
			point_of_view_x=Base_x;
			x_pos=0;
			while (x_pos < x_screensize) {

				visible=point_inside_corridor(point_of_view_x,point_of_view_y);
			    if (visible==true)   {
			    	shape1 = new Path();
			    	shape1.moveTo(point_of_view_x, point_of_view_y);
					shape1.lineTo(point_of_view_x+x_square, point_of_view_y);
					shape1.lineTo(point_of_view_x+x_square, point_of_view_y-y_square);
					shape1.lineTo(point_of_view_x, point_of_view_y-y_square);
					shape1.lineTo(point_of_view_x, point_of_view_y);
					mPaint.setColor(Color.LTGRAY);
					canvas.drawPath(shape1, mPaint);
					shape1.reset();
					shape1.close();
			    }                 
				x_pos=x_pos+x_square+x_wsize;
				point_of_view_x=point_of_view_x+x_square+x_wsize;
			 }
			y_pos=y_pos+y_square+y_wsize;
			// Map y runs opposite to screen rows: each square is drawn upward from
			// point_of_view_y, so the next row starts lower in map units.
			point_of_view_y=point_of_view_y-y_square-y_wsize;
			Log.i("Map_view","pos_x:"+x_pos+",Y:"+y_pos+",screen_x:"+x_screensize+",Y:"+y_screensize);
			} 
   	    point_of_view_x=save_point_of_view_x;
   	    point_of_view_y=save_point_of_view_y;
	 }
	
	// Draw the buttons and their labels
	private void draw_buttons(Canvas canvas,Paint draw_paint)
	{
		Bitmap icon_image=null;
		float  button_padding=x_screensize / 40;
		int    text_start=ICON_pixelsize/4,
	           bitmap_size=(int)(ICON_pixelsize*1.5);
        
        // The top row is split into six equal columns. On a 1080-pixel-wide screen each column is
        // 180 pixels, the padding is 27 and button_horizontal is 153.
        button_horizontal=x_screensize/6-button_padding;
		
        int line0=0;  // Top line position
        
		// Column 0 holds zoom in and column 5 holds zoom out. Columns 1 to 4 hold rotate, reset,
		// design or help, and floor change.
		icon_image=get_bitmap(R.drawable.magnify_plus, bitmap_size, bitmap_size);
		if (icon_image != null) 	
			{ canvas.drawBitmap(icon_image, button_hoffset+x_screensize/6*0,line0, null); }  

		icon_image=get_bitmap(R.drawable.magnify_minus, bitmap_size, bitmap_size);
 	    if (icon_image != null) 	
 	      { canvas.drawBitmap(icon_image, button_hoffset+x_screensize/6*5,line0, null); }  

		if (rotation_angle==0) {icon_image=get_bitmap(R.drawable.rotate, bitmap_size, bitmap_size);}  
		if (rotation_angle==90) {icon_image=get_bitmap(R.drawable.rotate_90, bitmap_size, bitmap_size);}  
		if (rotation_angle==180) {icon_image=get_bitmap(R.drawable.rotate_180, bitmap_size, bitmap_size);}  
		if (rotation_angle==270) {icon_image=get_bitmap(R.drawable.rotate_270, bitmap_size, bitmap_size);}  
		if (icon_image != null) 	
	      { canvas.drawBitmap(icon_image, button_hoffset+x_screensize/6*1,line0, null); }  
		
		icon_image=get_bitmap(R.drawable.reset, bitmap_size, bitmap_size);
	    if (icon_image != null) 	
 	      { canvas.drawBitmap(icon_image, button_hoffset+x_screensize/6*2,line0, null); }
	    
	    if (MallScoutActivity.compilation.equals("MallScout")) {
			if (draw_mode.equals("Y")) {
	  	    	icon_image=get_bitmap(R.drawable.icon_design_green,bitmap_size,bitmap_size);
	  	    	// In design mode the save icon replaces the green design icon once the perimeter
	  	    	// has changed.
	  	    	if (perimeter_modified) {  icon_image=get_bitmap(R.drawable.icon_design_save,bitmap_size,bitmap_size);  } } 
	        else { icon_image=get_bitmap(R.drawable.icon_design_red,bitmap_size,bitmap_size); } }  
		else {  icon_image=get_bitmap(R.drawable.icon_help_green,bitmap_size,bitmap_size); }
		
		if (icon_image != null) 	
			{ canvas.drawBitmap(icon_image, button_hoffset+x_screensize/6*3,line0, null); }
		
   	    icon_image=get_bitmap(R.drawable.floor_change_button, bitmap_size, bitmap_size);
  	    if (icon_image != null) 	
 	      { canvas.drawBitmap(icon_image, button_hoffset+x_screensize/6*4,line0, null); }
	                
	    // The function and find-me buttons, and the return button, appear only outside design and
	    // drawing modes (draw_mode " ").
	    if (draw_mode.equals(" ")) {
	    
  	     if (function_enabled==true)	{icon_image=get_bitmap(R.drawable.function_green, bitmap_size, bitmap_size);  }
	     else {			icon_image=get_bitmap(R.drawable.function_red, bitmap_size, bitmap_size);  } 
	     if (icon_image != null) 	
	  	      { canvas.drawBitmap(icon_image, button_hoffset,(int)(button_line0-button_v_adjust), null); } 
	     canvas.drawText(Mall_floor_mapout.msg_function,text_start+x_screensize/6*0,button_line0+button_vsize-MallScoutActivity.DEFAULT_TEXT_SIZE/2, small_text);   } 
	   
	    // The return button is shown only when there is a floor on the stack to go back to.
	    if (MallScoutActivity.Mall_stack_floor.size()>0 && draw_mode.equals(" ")) {
		   icon_image=get_bitmap(R.drawable.icon_return,bitmap_size,bitmap_size);
		   if (icon_image != null) 	
	  	      { canvas.drawBitmap(icon_image,button_left_offset-button_h_adjust*2,(float)(button_line0-ICON_pixelsize*2.5), null); } }
	    
	    if (MallScoutActivity.gps_active==true && floor_has_gps_co_ordinates==true && draw_mode.equals(" ")) { 
		   icon_image=get_bitmap(R.drawable.find_me_button,bitmap_size,bitmap_size);
		   if (icon_image != null) 	
      		 { canvas.drawBitmap(icon_image, button_hoffset,(int)(button_line1-button_v_adjust), null); } 
		   canvas.drawText(Mall_floor_mapout.msg_findme,text_start+x_screensize/6*0,button_line1+button_vsize-MallScoutActivity.DEFAULT_TEXT_SIZE/2, small_text);  }  
	    
	    // Labels sit on the baseline button_vsize, under the icons of the top row.
	    canvas.drawText(Mall_floor_mapout.msg_rotate,text_start+x_screensize/6*1,button_vsize, small_text);
	    canvas.drawText(Mall_floor_mapout.msg_reset,text_start+x_screensize/6*2,button_vsize, small_text);
	    canvas.drawText(Mall_floor_mapout.msg_floor,text_start+x_screensize/6*4,button_vsize, small_text);
	    
	    if (MallScoutActivity.compilation.equals("MallScout")) { canvas.drawText(Mall_floor_mapout.msg_design,text_start+x_screensize/6*3,button_vsize, small_text); }
	    else  { canvas.drawText(Mall_floor_mapout.msg_help,text_start+x_screensize/6*3,button_vsize, small_text); }
	} 
	
	private void draw_lines(Canvas canvas, Paint draw_paint)
	{   int i; 

		for (i=0;i < Draw_perimeter_startX.size(); i++) { 
		    drawline_sub(i,canvas,draw_paint,"P",Draw_perimeter_startX,Draw_perimeter_endX,Draw_perimeter_startY,Draw_perimeter_endY,Draw_perimeter_subtype,Draw_perimeter_repeat); }
		
		if (walking_view==true || site_map_option) {
			for (i=0;i < Walk_perimeter_startX.size();i++) {
		        drawline_sub(i,canvas,draw_paint,"W",Walk_perimeter_startX,Walk_perimeter_endX,Walk_perimeter_startY,Walk_perimeter_endY,Walk_perimeter_subtype,Walk_perimeter_repeat); } }

		// Clear the shape-tracking fields before the shading pass. Otherwise it could carry on
		// from the last perimeter or walk line.
		shape1_open=false; 
		shape_nextline=-1;
	    shape_nextline_pos=" ";
		
		if (draw_mode.equals("Y")) { 
    	    for (i=0;i < Shading_perimeter_startX.size();i++) {
		        // Shading segments whose repeat value is -1 are left out of the outline pass.
		        if (!Shading_perimeter_repeat.get(i).equals(-1))  {
		            drawline_sub(i,canvas,draw_paint,"S",Shading_perimeter_startX,Shading_perimeter_endX,Shading_perimeter_startY,Shading_perimeter_endY,Shading_perimeter_subtype,Shading_perimeter_repeat); } } }

        // Print shading areas
		drawline_areas(canvas,draw_paint,"S",Shading_perimeter_startX,Shading_perimeter_endX,Shading_perimeter_startY,Shading_perimeter_endY,Shading_perimeter_repeat,Shading_perimeter_circleIndex);

	  //Is button set to area selection based on pencil position
		if (draw_mode.equals("Y")
	    	   && pencil_enabled==false 
	    	   && shading_areas_view==true 
	    	   && rectangle_function_enabled==false 
		   	   && arc_function_enabled==false 
		   	   && point_drawing_function_enabled==false 
		       && shading_areas_view==true) {
	    	      is_rectangle_selected(); }
	        
		// Paint   
		draw_rectangles(canvas,draw_paint);	
	    if (MallScoutActivity.view_3d.equals("Y")) {
		   drawline_point2point(canvas,draw_paint,Shading_rectangle_startX,Shading_rectangle_endX,Shading_rectangle_startY,Shading_rectangle_endY); }
	
		// On the site map, walkway segments are also filled as areas, with no circle index list.
		if (site_map_option) { drawline_areas(canvas,draw_paint,"W",Walk_perimeter_startX,Walk_perimeter_endX,Walk_perimeter_startY,Walk_perimeter_endY,Walk_perimeter_repeat,null); }

        print_shade_areas();
	}

}
