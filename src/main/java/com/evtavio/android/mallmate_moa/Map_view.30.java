package com.evtavio.android.mallmate_moa;

import android.database.Cursor;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Map_view extends View
{     public static  int default_scale=0;
      public static  String user_message=" ";
      public static  int destination_rowid=0;
                     //current position of point of view moves as map scrolls, use it as a memory to drop it in the right spot
      private static int rotation_angle;
      public   static int point_of_view_x;
      public   static int point_of_view_y;
      
     /**
      * Draw_shop_name, Draw_shop_number and Draw_shop_rowid are read with the same index, so they
      * must stay the same length and order.
      */
     public static  List<String> Draw_shop_name  ;                 //do this so static members can be accessed
     private static  List<String> Draw_shop_number  ;
     public static  ArrayList<Integer> Draw_shop_rowid;
     /**
      * The three Escalator_list lists are parallel by index, as switch_floors reads them together.
      */
     public static   ArrayList<Integer> Escalator_list_rowid;
     public static   ArrayList<Integer> Escalator_list_sectionid;
     public static   List<String> Escalator_list_names;
     private static boolean adjust_text_size_view;
  	 private static boolean adjust_icon_size_view;  
  	 private static boolean adjust_map_scale_view;
  	 
     private float last_scroll_startX=0;
     private String destination_shop_name=" ";
     private String advert_shop_name="";
     private int destination_iconid=0;
     private int gallery_index=-1;
     private int advert_index=-1;
     private boolean scroll_left_2_right=false;
     private boolean scroll_right_2_left=false;
     private String button_selected=" ";
     private String BUTTON_FLOOR_CHANGE;
     private String BUTTON_AUTO_CHANGE;
     private int startX;
     private int endX;
     private boolean double_click;
     private boolean pencil_enabled;
     private class GestureListener extends GestureDetector.SimpleOnGestureListener 
                                   implements ScaleGestureDetector.OnScaleGestureListener 
     {   
		 Map_view view;  
		
		 
	    private void position_display(int movement)
		{
	    	int temp_advert_index =-1;
	    	int temp_advert_index2 =-1;
	    	
	    	// Matches on advert_shop_name ignoring case. Because later matches overwrite it,
	    	// temp_advert_index ends as the nearest match before advert_index, while
	    	// temp_advert_index2 keeps the first match after it. Example: matches at 1, 4 and 7
	    	// with advert_index 4 give 1 for -1 and 7 for +1.
	    	for(int x=0;x<Specials_display.advertising_shop_name.size();x++)
	    	{
	    		if(Specials_display.advertising_shop_name.get(x).equalsIgnoreCase(advert_shop_name))
	    		{ if(x<advert_index )
	    		  {
	    			 temp_advert_index=x;
	    			
	    		  }
	    		  
	    		  else if(x>advert_index && temp_advert_index2==-1)
	    		  {
	    			  temp_advert_index2 =x;
	    		  }
	    		}
	    	}
			// With no match in the asked direction, advert_index stays as it is.
			if (movement==-1 &&temp_advert_index!=-1)  
				advert_index=temp_advert_index;
			
			if (movement==1 &&temp_advert_index2!=-1)  
				advert_index=temp_advert_index2;
		}
	    	
		//some icons merit a switch 
		private boolean switching_icon(int shop_iconid)
	    {
	    		// These ids always count as a floor change in switch_floors. Ids 5 and 6 also get
	    		// the lift checks there.
	    		if ( shop_iconid==33 || shop_iconid==4 || shop_iconid==3 || shop_iconid==6
	    				|| shop_iconid==5 || shop_iconid==24 || shop_iconid==12 || shop_iconid==8
	    				|| shop_iconid==13 || shop_iconid==9)
	    		  {return (true); }  
	    		else
	    		{return (false);  }
		}
		private void switch_to_new_map(int internal_link)
		{
			
			 String external_mall_name= Draw_shop_number.get(internal_link);
			 String link_name= Draw_shop_name.get(internal_link);
			 
			 //is this map on top of the stack because it was already selected.
			 //if so go back to it, otherwise find the mall in the list of malls
			 
			 boolean is_mall_stored=false;
			 //look at the last mall on the stack for a matching name
			 int stack_size=MallScoutActivity.Mall_stack_rowid.size()-1;
			 // Only the top of the stack is compared. Linking back to the mall just left pops it
			 // instead of pushing a new entry.
			 if(stack_size>=0)
			 if(MallScoutActivity.Mall_stack_name.get(stack_size).equalsIgnoreCase(external_mall_name))
			 {
				 is_mall_stored=true;
				
			 }
			 if(is_mall_stored)
			 {
			   return_to_old_map();
			 }
			 else
			 {
			   for(int x=0;x<MallScoutActivity.List_mall_names.size();x++)
			   {
			     if ( MallScoutActivity.List_mall_names.get(x).equalsIgnoreCase(external_mall_name))
			     {
					 MallScoutActivity.map_switch_occurred=true;
					
					 //when switching save the floor, point of view and mall for the mall we just left,
					 //used to load the old data when coming back
					 MallScoutActivity.Mall_stack_rowid.add((int)MallScoutActivity.MALLH_ROWID_LONG);
					 MallScoutActivity.Mall_stack_floor.add(Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry));
					 MallScoutActivity.Mall_stack_point_x.add(point_of_view_x);
					 MallScoutActivity.Mall_stack_point_y.add(point_of_view_y);
					 MallScoutActivity.Mall_stack_name.add(MallScoutActivity.MALL_NAME);
					 
					 
					 //use mall name to find the rowid
					 init_all();
					 MallScoutActivity.MALLH_ROWID_LONG=MallScoutActivity.List_mall_rowid.get(x);
					
					 MallScoutActivity.current_shop_rowid=0;
					 MallScoutActivity.current_shop_name=" ";
					 MallScoutActivity.save_selected_mall(MallScoutActivity.MALLH_ROWID_LONG);
					  //sections that links to shop for mall.
					 Mall_sections_list.extract_sections(MallScoutActivity.MALLH_ROWID_LONG,"RELOAD");
					 default_scale=MallScoutActivity.default_scale;
					 
					 extract_escalators();
					 //find the link entry used to switch to the mall
					 Cursor list_cursor = MallScoutActivity.mDbHelper.find_external_link( MallScoutActivity.MALLH_ROWID_LONG,link_name);
					 
					  
					 destination_rowid=0;
					 // Reset before the cursor loop, so the first floor is shown when the link is
					 // missing. With several rows, the last row's rowid and floor win.
					 Mall_sections_list.Floor_curentry=0;
					 if (list_cursor!=null)
					 {
					  	 list_cursor.moveToFirst();
					     
				    	 while(!list_cursor.isAfterLast())
				    	 {
				    		  destination_rowid= list_cursor.getInt(list_cursor.getColumnIndexOrThrow("_id"));
				    		  int section_rowid  = list_cursor.getInt(list_cursor.getColumnIndexOrThrow("mallg_parent_id"));
				    		 
				    		  for(int k=0;k<Mall_sections_list.Floor_names.size();k++)
				        	  { if(Mall_sections_list.Floor_rowid.get(k).equals(section_rowid) )
				             	   Mall_sections_list.Floor_curentry=k;
				        	  }
							  list_cursor.moveToNext(); 
				    	 }
				    	 list_cursor.close();
					 }
					 // Still 0 when the cursor is null or has no rows.
					 if (destination_rowid==0)
					 {
					   user_message="link not found:".concat(link_name); 
					 }
					 extract_floor(); //load map data  
				 	 work_out_positions();
			
					 
			     }
			   }	 
			  }	
		}
			
		private void return_to_old_map()
		{
	        int stack_size  = MallScoutActivity.Mall_stack_rowid.size()-1;
				  
			// An empty stack leaves the current map as it is.
			if(stack_size>=0)
		    { 
			    //load the data back in 
			    init_all();
						
			    //take the rowid of the previous mall from the stack
				MallScoutActivity.MALLH_ROWID_LONG=MallScoutActivity.Mall_stack_rowid.get(stack_size);
						
				MallScoutActivity.save_selected_mall(MallScoutActivity.MALLH_ROWID_LONG);
						 
						
				Mall_sections_list.extract_sections(MallScoutActivity.MALLH_ROWID_LONG,"RELOAD");
				int current_floor=MallScoutActivity.Mall_stack_floor.get(stack_size);
						
				//sort out which floor was current
				for(int k=0;k<Mall_sections_list.Floor_names.size();k++)
                { 	
	          	// If no floor rowid matches, Floor_curentry keeps whatever extract_sections left
	          	// it.
	          	if (Mall_sections_list.Floor_rowid.get(k).equals(current_floor) )
	          		 Mall_sections_list.Floor_curentry=k;
	            }
						 
				default_scale=MallScoutActivity.default_scale;
				
						
			    extract_escalators();
				extract_floor(); //load map data  
			 	work_out_positions();
						
			 	 MallScoutActivity.current_shop_rowid=0;
			 	MallScoutActivity.current_shop_name=" ";
						 
						//put in the point of view for last mall
			 	point_of_view_x=MallScoutActivity.Mall_stack_point_x.get(stack_size);
			 	point_of_view_y=MallScoutActivity.Mall_stack_point_y.get(stack_size);
			 	 	
					 	
							
			 	//finally remove it from the stack
				 MallScoutActivity.Mall_stack_rowid.remove(stack_size);
				 MallScoutActivity.Mall_stack_floor.remove(stack_size);
				 MallScoutActivity.Mall_stack_point_x.remove(stack_size);
				 MallScoutActivity.Mall_stack_point_y.remove(stack_size);
				 MallScoutActivity.Mall_stack_name.remove(stack_size);
			    }
		}
		
		private void switch_floors(int x, int shop_iconid)
		{
				 destination_shop_name = Draw_shop_name.get(x);
				 destination_iconid=shop_iconid;	
				 int new_floor_rowid=0;
				 destination_rowid=0;
				 
			      
				 // Rotation goes back to 0 on every floor change attempt.
				 rotation_angle=0;
				 boolean do_the_switch =false;
				 
				 if (switching_icon(shop_iconid)==true)
					 do_the_switch =true;
				    
				 //find items that may link to another floor
				 //1-look along the list for shop names for shop with names that appear in escalator section
				  
				for (int k=0;k<Mall_gather.path_final_list_escalators.size();k++)
  			     { if (destination_shop_name.equals( Mall_gather.path_final_list_escalators.get(k)))
  			      {	do_the_switch=true;
  			      }
  			    }
				 
				 //2 lift/elevators-may be more than one..look along list and find out
				int count_lifts=0;
				if(shop_iconid==5 || shop_iconid==6)
				{
					for (int k=0;k<Escalator_list_names.size();k++)
					{if(Escalator_list_names.get(k).equals( destination_shop_name))
					{count_lifts=count_lifts+1;	}
				    }
				 // A lift name listed at least twice is treated as reaching another floor.
				 if(count_lifts>=2)
				 {  do_the_switch=true;	}
				}
				Log.i("Map_view","destination lift/escalator name:"+ destination_shop_name+",do the switch:"+do_the_switch );
				 
				//if escalator, elevator, lift or gallery proceed, any other instructions to stop here.
				if(do_the_switch==true)
				{
					 button_selected=BUTTON_FLOOR_CHANGE ;
					 
					//step through list of escalator names and find one to match upcoming destination shop name
					//that is not the one on this floor, its section link gives the floor it is on.
					 for (int i=0;i<Escalator_list_names.size();i++)
					 {
						// The same name with a different rowid than the tapped item is the
						// matching escalator or lift on another floor.
						if (destination_shop_name.equals(Escalator_list_names.get(i)) &&
							 !Escalator_list_rowid.get(i).equals(Draw_shop_rowid.get(x)))
						{
						boolean capture =true;
						//a lift is only taken when the path uses it on another floor
						if(shop_iconid==5 || shop_iconid==6)
						{
							 capture =false;
							 for (int k=0;k<Mall_gather.path_final_list_escalators.size();k++)
				  			   {
				  			    //names match, the path floor is not the current floor
				  				//and it is the floor of this lift
				  				 if (Mall_gather.path_final_list_escalators.get(k).equals( destination_shop_name ) && 
				  						 !(Mall_gather.path_final_list_floor_rowid.get(k).equals(Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry) )) &&
				  						 Mall_gather.path_final_list_floor_rowid.get(k).equals(Escalator_list_sectionid.get(i)))
				  				 {  capture =true;  }
				  			
				  			     }
				  		}
						// With exactly two entries the other one is taken without the path check.
						// With three or more, only the path check decides.
						if (count_lifts ==2)
					      	{ capture =true;	}
						
						if (capture==true)
						{
							// If several entries match, the last one wins.
							destination_rowid=Escalator_list_rowid.get(i);
				  			new_floor_rowid=Escalator_list_sectionid.get(i);//contains sectionlink 
				  		
				  			Log.i("Map_view","matching escalator:"+destination_shop_name+",shop rowid:"+destination_rowid+",floor:"+new_floor_rowid );
				  		}
				  	   }
					 }
					 //go hunt for the correct index with correct sectionlink
					 for (int k=0;k<Mall_sections_list.Floor_names.size();k++)
				     {
			          	if (Mall_sections_list.Floor_rowid.get(k).equals(new_floor_rowid) )
			          	{	
			          		 Mall_sections_list.Floor_curentry=k;
							 button_selected=BUTTON_AUTO_CHANGE ;
			          	}
			         }
				 }
		}
												
		@Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.v("Map_view", "onFling");
            
            //sense that you have flung the map across the screen 
                     		
            final float vScale = 0.4F;
            // Throw
            float totalX = (vScale * velocityX)/2;
            // Halving 0.4 gives 0.2 of the velocity. Example: 1000 px/s moves 200 px over 400 ms.
            float totalY = (vScale * velocityY)/2;
            //animate to offset over 400 ms
            view.onAnimateMove(totalX, totalY,400L);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.v("Map_view", "onDoubleTap");
            // Ends all three size adjustment modes.
            double_click=true;
            adjust_text_size_view=false;
            adjust_icon_size_view=false;
            adjust_map_scale_view=false;
            return true;
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        	// While the pencil is enabled the scroll is consumed and nothing moves.
        	if (!pencil_enabled)
            { 
        		// Panning only happens when at least one of advert_index or gallery_index is
        		// negative.
        		if(advert_index<0 || gallery_index<0)
        		{
        		 if(rotation_angle==0)
        		 {
        		  // Movement is half the finger distance. Example: distanceX 10 moves
        		  // point_of_view_x by 5.
        		  point_of_view_x=(int)(point_of_view_x+(distanceX/2));
        		  point_of_view_y=(int)(point_of_view_y-(distanceY/2));
        		  save_point_of_view();
        		 }
        		
        		//if rotating change meaning of displacement
        		if(rotation_angle==90)
        		{point_of_view_x=(int)(point_of_view_x-(distanceY/2));
    			 point_of_view_y=(int)(point_of_view_y-(distanceX/2));
        		}
        		if(rotation_angle==180)
        		{point_of_view_x=(int)(point_of_view_x-(distanceX/2));
    			 point_of_view_y=(int)(point_of_view_y+(distanceY/2));
        		}
        		if(rotation_angle==270)
        		{point_of_view_x=(int)(point_of_view_x+(distanceY/2));
    			 point_of_view_y=(int)(point_of_view_y+(distanceX/2));
        		}
        		}
        	
            // motion direction
            final float startX = e1.getX();
            final float endX = e2.getX();
            scroll_left_2_right = false;
            scroll_right_2_left = false;
            // e1 is the same down event for a whole scroll, so the direction flags are set only on
            // the first callback of a gesture. Later callbacks clear them.
            if (last_scroll_startX != startX) {
                if (startX > endX) {
                    // scrolling from right to left
                    scroll_right_2_left = true;
                } else {
                    scroll_left_2_right = true;
                }
            }
            last_scroll_startX = startX;
            view.onMove(-distanceX, -distanceY);
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            Log.v("Map_view", "onScale");
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            Log.v("Map_view", "onScaleBegin");
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Log.v("Map_view", "onScaleEnd");
        }
    }
}
