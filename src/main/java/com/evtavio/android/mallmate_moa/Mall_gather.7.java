package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;

/**
 * Every member shown is static and works on the path records from MallScoutActivity.mDbHelper. The
 * shared static state means only one search can run at a time.
 */
public class Mall_gather extends Activity{
		
	    /**
	     * -1 means no wall has been chosen yet. find_opposite_wall needs a valid list index here
	     * before it is called.
	     */
	    private static int path_nearest_wall = -1;
	    /**
	     * This is the current start point of the shortcut search, in scaled units. It is shared by
	     * all the search methods.
	     */
	    private static int path_intermediate_x,path_intermediate_y;
	    //end point of the last record found on the same line by get_toend_ofline
	    private static int path_endlineX = 0;
	    private static int path_endlineY = 0;
	    
	    //path statistics. total distance of the current path.
		public static int path_total_distance=0;

        //find a shortcut for the total path
        private static void find_shortcut(int search_pathid) {
            Cursor path_Cursor;
            int rowid,startX,startY,endX,endY,line_number,floor_rowid,path_distance,lines_crossed;
            String path_type;
            boolean restart,finished;
            int path_next_record;
            Log.i("Mall_gather","===find_shortcut: PART 1=========="+". path id:"+search_pathid);

		/*
		Part one of the short cut routine.
		Scan the path table from the intermediate point:
		find the longest possible shortcut with a clear view
		restart from beginning of the path
		repeat until no shortcut found
		*/
	    	restart = true;
	    	int start_rowid = 0;
	    	int path_line_number = 0;
	    	boolean first_record = true;
	    	boolean finish_current_line = false;
	    	int loop = 0;
	    	path_next_record = 0;
	    	// The cap of 200 passes bounds the loop even if every pass finds a shortcut or a new
	    	// restart point.
	    	while (restart && loop < 200) {
	    		path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(search_pathid);
		    	restart = false;
		    	loop = loop + 1;
		    	if (path_Cursor != null) {
			        path_Cursor.moveToFirst();
			        while (!path_Cursor.isAfterLast()) { 
	                    rowid = path_Cursor.getInt(0);
						// Coordinates are scaled down by integer division, and every equality test
						// below compares these truncated values. With a scale of 4, for example,
						// stored values 13 and 15 both become 3.
						startX = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_startx"))/Map_view.default_scale;
						startY = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_starty"))/Map_view.default_scale;
			            endX = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_endx"))/Map_view.default_scale;
			            endY = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_endy"))/Map_view.default_scale;
			            line_number = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_seqno"));
                        path_type = path_Cursor.getString(path_Cursor.getColumnIndexOrThrow("mpath_message"));
			            // This runs only once per call, because first_record is not reset by the
			            // outer loop. Later passes take their start from the restart search.
			            // mpath_message must not be null here.
			            if (first_record && !path_type.equals("J")) {
			        		path_intermediate_x = startX;
			        		path_intermediate_y = startY;
			        		path_line_number = line_number;
			        		first_record = false;
			        		finish_current_line = false;
			        	}
			        	if (path_intermediate_x == startX && path_intermediate_y == startY) {
			        		start_rowid = rowid;
			        		finish_current_line = false;
			        	}
			        	// Once a shortcut has been applied in this pass, the !restart guard skips
			        	// every remaining row, because the open cursor still holds the records
			        	// that were just deleted.
			        	if (!restart && rowid > start_rowid 
			        		&& !path_type.equals("J") //skip jump records
			        		&& (path_intermediate_x != endX || path_intermediate_y != endY)) {
			        		lines_crossed = -1;
				            // lines_crossed stays -1 for a record on the same line as the
				            // intermediate point, so this branch never shortcuts within one line.
				            if (path_line_number != line_number) {
				            	if (!MallScoutActivity.current_inside_corridor 
					            		&& path_intermediate_x == Map_view.point_of_view_x
					            		&& path_intermediate_y == Map_view.point_of_view_y) {
				            		// Any nonzero value counts as blocked. Outside a corridor, no
				            		// shortcut is taken while the intermediate point is the point
				            		// of view.
				            		lines_crossed = 9;
				            	} else {
	        			            lines_crossed = clear_view(path_intermediate_x,path_intermediate_y,endX,endY,0,finish_current_line);
				            	}
				            }
	        			    if (lines_crossed == 0) { //view is not blocked
	        			    	// The end of this record is visible, so try the last record of the
	        			    	// same line. Its end replaces the target only if it is also clear;
	        			    	// otherwise the shortcut stops at the current record.
	        			    	int path_endline_record = get_toend_ofline(rowid,line_number,search_pathid);
	        			    	if (path_endline_record >= 0) {
	        			    		lines_crossed = clear_view(path_intermediate_x,path_intermediate_y,path_endlineX,path_endlineY,0,false);
	        			    		if (lines_crossed == 0) {
		        			    		rowid = path_endline_record;
		        			    		endX = path_endlineX;
		        			    		endY = path_endlineY;
	        			    		}
	        			    	}
        			    		// The start record is redrawn straight to the chosen end and the
        			    		// bypassed records are removed. The scan then restarts, since the
        			    		// cursor no longer matches the table.
        			    		update_path_record(start_rowid,path_intermediate_x,path_intermediate_y,endX,endY);
        			    		delete_path_records(search_pathid,start_rowid,rowid);
			    		    	restart = true;
			    		    	path_next_record = start_rowid;
	        			    } else {
	        			    	finish_current_line = true; //keep track of when you reached the end of the current line
	        			    	if (restart) path_Cursor.moveToLast();
	        			    }
			        	}//if start record > start_rowid
			            path_Cursor.moveToNext();
			        }//end of Cursor scan
					path_Cursor.close();
					// No shortcut was found from the current point, so move the intermediate point
					// one record forward and try again. If no record starts at the point, restart
					// stays false and the outer loop ends.
					if (!restart) { //try to restart from a different location
						path_total_distance = 0;
						path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(search_pathid);
						if (path_Cursor != null) {
							path_Cursor.moveToFirst();
					        finished = false;
					        while (!path_Cursor.isAfterLast()) {   
			                    rowid = path_Cursor.getInt(0);
			                    floor_rowid = path_Cursor.getInt(1);
								path_distance = path_Cursor.getInt(6);
								path_total_distance = path_total_distance + path_distance;
								// Only records on the current floor can become restart points, but
								// path_total_distance sums the distance column over all records.
								if (floor_rowid == Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry) //current floor
										&& rowid >= path_next_record
										&& !finished) {
						            // This is set for every current-floor record checked until a
						            // match, so it ends on the matched record.
						            path_next_record = rowid;
						            startX = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_startx"))/Map_view.default_scale;
									startY = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_starty"))/Map_view.default_scale;
									if (path_intermediate_x == startX && path_intermediate_y == startY) {
										path_intermediate_x = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_endx"))/Map_view.default_scale;
										path_intermediate_y = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_endy"))/Map_view.default_scale;
							            Log.i("Mall_gather","===>A. restart point ex record:"+path_Cursor.getInt(0)+",new path_intermediate_x:"+path_intermediate_x+",Y:"+path_intermediate_y);
							            finished = true;  //exit the loop
							            restart = true;
							            path_line_number = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_seqno"));
									}
						    	}//path table record test
								path_Cursor.moveToNext();
							}//end of Cursor scan
							path_Cursor.close();
						}//path table cursor is not null
					}//not restart and will try to restart from different location
		    	}//path table cursor scan moved to first record
	    	}//end of outer loop
	    	
            Log.i("Mall_gather","===find_shortcut: PART 2==========");
            
	/*
	Part two of the process:
	scan each line and segment into smaller steps. 
	see if we can go from endpoint to other segment points in a direct line. if so, delete segments in between
	if an update is made start over
	restart from beginning of the path
	repeat until no improvement made for complete path
	the loop flag starts false, so this pass does not currently run
	*/
		    restart = false;
		    loop = 0;
		    while (restart && loop < 444) {
		    	reorder_path_entries();
				path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(search_pathid);
		    	restart = false;
		    	loop++;
		    	if (path_Cursor != null) {
			        path_Cursor.moveToFirst();
			        while (!path_Cursor.isAfterLast()) {  
	                    rowid = path_Cursor.getInt(0);
						startX = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_startx"))/Map_view.default_scale;
						startY = path_Cursor.getInt(3)/Map_view.default_scale;
			            endX = path_Cursor.getInt(4)/Map_view.default_scale;
			            endY = path_Cursor.getInt(5)/Map_view.default_scale;
			            int diffX = endX - startX;  
			            int diffY = endY - startY;
			            int stepX = diffX;
			            int stepY = diffY;
			            if (stepX < 0) stepX = stepX * -1;
			            if (stepY < 0) stepY = stepY * -1;
			            int loop_it = 0;
			            if (stepX > stepY) {
			            	// Test points are spaced about 3 scaled units apart along the longer
			            	// axis. For dx = 10 and dy = -4, loop_it = 10/3 + 1 = 4, so i runs
			            	// from 1 to 3.
			            	loop_it = stepX / 3;
			            } else {
			            	loop_it = stepY / 3;
			            }
			            loop_it = loop_it + 1; //always add an additional test point
			            stepX = 1;
			            stepY = 1;
			            if (startX < endX) stepX = -1;
			            if (startY < endY) stepY = -1;
			            for (int i = 0; i < loop_it; i++) {
			            	int testX = startX + (diffX * i)/loop_it*stepX;
			            	int testY = startY + (diffY * i)/loop_it*stepY;
			            	if (i > 0 && seek_direct_line(rowid,startX,startY,testX,testY)) {
			            		restart = true;
			            		// Setting i past loop_it leaves the for loop after the first
			            		// successful direct line.
			            		i = loop_it + 1;  //exit sub-loop
			            	}
			            }//daisy chain sub-loop
			            path_Cursor.moveToNext();
			        }//end of Cursor scan
					path_Cursor.close();
		    	}//path table cursor scan is moved to first record
	    	}//end of outer loop
        }//end of find_shortcut

        //find the last record of the same line after the given record and keep its end point
        private static int get_toend_ofline(int path_rowid,int line_number,int this_pathid) {
            Cursor path_Cursor;
            int this_rowid,path_stepX,return_rowid;
		
            return_rowid = -1;
            this_rowid = 0;
			path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(this_pathid);
			if (path_Cursor != null) {
		        path_Cursor.moveToFirst();
	            while (!path_Cursor.isAfterLast()) {
                    path_stepX = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_seqno"));
                    this_rowid = path_Cursor.getInt(0);
                    if (path_stepX == line_number && this_rowid > path_rowid) {
            			return_rowid = this_rowid;
			            path_endlineX = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_endx"))/Map_view.default_scale;
			            path_endlineY = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_endy"))/Map_view.default_scale;
                    }
                    path_Cursor.moveToNext();
                }
                path_Cursor.close();
			}
			return return_rowid;
		}
        
        private static void find_shortcut_reverse(int search_pathid) {
            Cursor path_Cursor,reverse_Cursor;
            int rowid,startX,startY,record_end_x,record_end_y,endX,endY,line_number,floor_rowid,path_distance,lines_crossed,rtn,start_rowid;
            boolean first_record,changes_made,end_of_path_records,end_of_data,finished;
            int path_next_record;
            Log.i("Mall_gather","===find_shortcut: PART 1=========="+". path id:"+search_pathid);

		/*
		Part one of the short cut routine.
		Scan the path table. for each start record scan backwards from the end of the path
		for the furthest point with a clear view.
		*/
	    	int path_line_number = 0;
	    	int loop = 0;
	    	end_of_path_records = false;
	    	path_next_record = 0;
	    	while (!end_of_path_records && loop < 200) {
	    		path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(search_pathid);
		    	changes_made = false;
		    	loop = loop + 1;
		    	first_record = true;
		    	start_rowid = 0;
	        	Log.i("Mall_gather","start of Cursor scan. path_intermediate_x:"+path_intermediate_x+",Y:"+path_intermediate_y+",loop:"+loop+",path:"+search_pathid);
		    	if (path_Cursor != null) {
			        path_Cursor.moveToFirst();
			        while (!path_Cursor.isAfterLast()) { 
	                    rowid = path_Cursor.getInt(0);
						startX = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_startx"))/Map_view.default_scale;
						startY = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_starty"))/Map_view.default_scale;
			            record_end_x = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_endx"))/Map_view.default_scale;
			            record_end_y = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_endy"))/Map_view.default_scale;
			            line_number = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_seqno"));
			            // The first record at or after path_next_record becomes this pass's start.
			            // start_rowid keeps 0 as the "none found" marker, which assumes row ids
			            // are positive.
			            if (first_record && rowid >= path_next_record) {
			        		path_intermediate_x = startX;
			        		path_intermediate_y = startY;
			        		path_line_number = line_number;
			        		first_record = false;
			        		start_rowid = rowid;
			        		Log.i("Mall_gather","loaded record:"+rowid+",path_intermediate_x:"+path_intermediate_x+",y:"+path_intermediate_y);
			        	}
			        	if (!changes_made && start_rowid > 0) {
			        		Log.i("Mall_gather","next start record:"+rowid);
				    		reverse_Cursor = MallScoutActivity.mDbHelper.extract_path_records(search_pathid);
				    		if (reverse_Cursor!= null) {
				    			// The scan runs backwards from the last record, so the first clear
				    			// end point found is the farthest one, which gives the longest
				    			// shortcut from this start.
				    			reverse_Cursor.moveToLast();
				    			Log.i("Mall_gather","starting reverse scan");
	    	                    while (!reverse_Cursor.isBeforeFirst()) {	
	    	                    	end_of_data = reverse_Cursor.isBeforeFirst();
	    	                    	if (!end_of_data && !changes_made) {
	    	                    		rowid = reverse_Cursor.getInt(0);
	    			        			endX = reverse_Cursor.getInt(reverse_Cursor.getColumnIndexOrThrow("mpath_endx"))/Map_view.default_scale;
	    			            		endY = reverse_Cursor.getInt(reverse_Cursor.getColumnIndexOrThrow("mpath_endy"))/Map_view.default_scale;	
	    			            		line_number = reverse_Cursor.getInt(reverse_Cursor.getColumnIndexOrThrow("mpath_seqno"));
	    			            		if (rowid > start_rowid && (path_intermediate_x != endX || path_intermediate_y != endY)) {
							            	if (path_line_number == line_number) {
							            		// Moving to the first row makes the moveToPrevious
							            		// below leave the cursor before the first row. This
							            		// ends the reverse scan once it reaches the start
							            		// record's own line, so nearer records are never
							            		// tried.
							            		reverse_Cursor.moveToFirst();
							            	} else {
							            		if (!MallScoutActivity.current_inside_corridor 
							            				&& path_intermediate_x == Map_view.point_of_view_x && path_intermediate_y == Map_view.point_of_view_y) {
							            			//treat point of view as a long wall. no lines crossed
							            			lines_crossed = 9;
							            			// The scan ends here with no change, so the point of
							            			// view is never shortcut from while outside a
							            			// corridor.
							            			reverse_Cursor.moveToFirst();
							            		} else {
						            				lines_crossed = clear_view(path_intermediate_x,path_intermediate_y,endX,endY,0,false);
							            		}
								            	if (lines_crossed == 0) { //shortcut removes records between nearest point
								            		rtn = update_path_record(start_rowid,path_intermediate_x,path_intermediate_y,endX,endY);
								            		Log.i("Mall_gather","no lines crossed update record:"+start_rowid+",distance:"+rtn
								            				+",from X:"+path_intermediate_x+",Y:"+path_intermediate_y
								            				+",to X:"+endX+",Y:"+endY);
						            				delete_path_records(search_pathid,start_rowid,rowid);
								            		Log.i("Mall_gather","delete path records:"+start_rowid+",to:"+rowid);
									            	changes_made = true;
									            	// This ends the reverse scan after a single change.
									            	// changes_made also stops further reverse scans for
									            	// the rest of this outer pass.
									            	reverse_Cursor.moveToFirst(); //prepare for another step forward
							            		}
							            	}
	    			            		}
	    			        			reverse_Cursor.moveToPrevious();
	    	                    	}
    			                }// reverse Cursor loop
				            	reverse_Cursor.close();
				    		}// reverse Cursor is not null
			        	}
			            path_Cursor.moveToNext();
			        }//end of Cursor scan
					path_Cursor.close();
		    	}//end of path table cursor is not null
		    	// No record was at or after path_next_record, so the whole path has been
		    	// processed.
		    	if (start_rowid == 0) {
		    		end_of_path_records = true; //finished the path
		    	}
		    	Log.i("Mall_gather","looking for next restart point. start record:"+start_rowid+",X:"+path_intermediate_x+",Y:"+path_intermediate_y);
				path_total_distance = 0;
				path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(search_pathid);
				if (path_Cursor != null) {
					path_Cursor.moveToFirst();
			        finished = false;
			        while (!path_Cursor.isAfterLast()) {   
	                    rowid = path_Cursor.getInt(0);
	                    floor_rowid = path_Cursor.getInt(1);
	                    path_distance = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_distance"));
						path_total_distance = path_total_distance + path_distance;
						// The next start is the first current-floor record after start_rowid. If
						// there is none, path_next_record is unchanged and the next pass loads the
						// same start again, so only the 200-pass cap ends the loop.
						if (floor_rowid == Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_curentry) //current floor
								&& rowid > start_rowid
								&& !finished) {
				            path_next_record = rowid;
				            startX = path_Cursor.getInt(2)/Map_view.default_scale;
							startY = path_Cursor.getInt(3)/Map_view.default_scale;
							if (path_intermediate_x == startX && path_intermediate_y == startY) {
								path_intermediate_x = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_endx"))/Map_view.default_scale;
								path_intermediate_y = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_endy"))/Map_view.default_scale;
					            Log.i("Mall_gather","===>A. restart point ex record:"+path_Cursor.getInt(0)+",new path_intermediate_x:"+path_intermediate_x+",Y:"+path_intermediate_y);
							} else {
								path_intermediate_x = startX;
								path_intermediate_y = startY;
								Log.i("Mall_gather","===>B. restart point ex record:"+path_Cursor.getInt(0)+",new path_intermediate_x:"+path_intermediate_x+",Y:"+path_intermediate_y);
							}
							path_line_number = path_Cursor.getInt(path_Cursor.getColumnIndexOrThrow("mpath_seqno"));
				            finished = true;  //exit the loop
				    	}//path table record test
						path_Cursor.moveToNext();
					}//end of Cursor scan
					path_Cursor.close();
	    		}//path table cursor is not null
            Log.i("Mall_gather","end of restart seek. loop:"+loop+",end of path:"+end_of_path_records);
	    	}//end of top loop
	    	
            Log.i("Mall_gather","===find_shortcut: PART 2==========");
            
	/*
	Part two of the process:
	scan each line and segment into smaller steps. 
	see if we can go from endpoint to other segment points in a direct line. if so, delete segments in between
	if an update is made start over
	restart from beginning of the path
	repeat until no improvement made for complete path
	the loop flag starts false, so this pass does not currently run
	*/
		    changes_made = false;
		    loop = 0;
		    while (changes_made && loop < 444) {
		    	reorder_path_entries();
				path_Cursor = MallScoutActivity.mDbHelper.extract_path_records(search_pathid);
		    	changes_made = false;
		    	loop++;
		    	if (path_Cursor != null) {
			        path_Cursor.moveToFirst();
			        while (!path_Cursor.isAfterLast()) {  
	                    rowid = path_Cursor.getInt(0);
						startX = path_Cursor.getInt(2)/Map_view.default_scale;
						startY = path_Cursor.getInt(3)/Map_view.default_scale;
						endX = path_Cursor.getInt(4)/Map_view.default_scale;
			            endY = path_Cursor.getInt(5)/Map_view.default_scale;
                        int diffX = endX - startX;
			            int diffY = endY - startY;
			            int stepX = diffX;
			            int stepY = diffY;
			            if (stepX < 0) stepX = stepX * -1;
			            if (stepY < 0) stepY = stepY * -1;
			            int loop_it = 0;
			            if (stepX > stepY) {
			            	loop_it = stepX / 3;
			            } else {
			            	loop_it = stepY / 3;
			            }
			            loop_it = loop_it + 1; //always add an additional test point
			            stepX = 1;
			            stepY = 1;
			            if (startX < endX) stepX = -1;
			            if (startY < endY) stepY = -1;
			            for (int i = 0; i < loop_it; i++) {
			            	int testX = startX + (diffX * i)/loop_it*stepX;
			            	int testY = startY + (diffY * i)/loop_it*stepY;
			            	if (i > 0 && seek_direct_line(rowid,startX,startY,testX,testY)) {
			            		changes_made = true;
			            		i = loop_it + 1;  //exit sub-loop
			            	}
			            }//daisy chain sub-loop
			            path_Cursor.moveToNext();
			        }//end of Cursor scan
					path_Cursor.close();
		    	}//path table cursor scan is moved to first record
	    	}//end of outer loop
        }

/*
 * look for the wall opposite the nearest wall, trying the other orientation
 * and then the reverse direction when the found wall shares a circle with the first one.
 */	
        private static boolean find_opposite_wall() {
        	int direction = 1;
        	int dx = 0;
        	String orientation = " ";
        	// Walls that are part of an included circle keep dx at 0, which means direction 1 and
        	// a non-vertical orientation.
        	if (Map_view.Walk_perimeter_repeat.get(path_nearest_wall).equals(0)) { //wall is not an included circle
        	    if (Map_view.is_line_vertical(path_nearest_wall,"W")) {
        			dx = path_intermediate_x-(Map_view.Walk_perimeter_startX.get(path_nearest_wall)/Map_view.default_scale);
        			orientation = "V";
            	} else {
            		dx = path_intermediate_y-(Map_view.Walk_perimeter_startY.get(path_nearest_wall)/Map_view.default_scale);
            	}
        	}
        	// direction records which side of the wall the intermediate point lies on: -1 when it
        	// is left of a vertical wall or above a horizontal one.
        	if (dx < 0) direction = -1;
        	// The first wall and the start point are saved so that each retry below starts from
        	// the same position.
        	int save_first_wall = path_nearest_wall;
            int save_intermediate_x = path_intermediate_x;
            int save_intermediate_y = path_intermediate_y;
            
        	boolean return_value = find_opposite_loopcode(orientation,direction);
        	if (return_value) {
            	int shared_circle = test_circle(save_first_wall,path_nearest_wall);
            	// A wall on the same circle as the first one does not count as opposite. In that
            	// case the other orientation is tried, then the reverse direction, and false is
            	// returned if all of them share the circle.
            	if (shared_circle != 0) {
            		return_value = false;
                	if (Map_view.Walk_perimeter_repeat.get(save_first_wall).equals(0)) { //wall is not an included circle
						if (orientation.equals("V")) {
	            			orientation = " ";
						} else {
	           				orientation = "V";
						}
            			path_intermediate_x = save_intermediate_x;
                		path_intermediate_y = save_intermediate_y;
        	        	boolean reverseT1 = find_opposite_loopcode(orientation,direction);
        	        	if (reverseT1) {
                			return_value = true;
            		    	shared_circle = test_circle(save_first_wall,path_nearest_wall);
            		    	if (shared_circle != 0) {
                    			return_value = false;
                    			direction = direction * -1;
                        		path_intermediate_x = save_intermediate_x;
                        		path_intermediate_y = save_intermediate_y;
                	        	boolean reverseT2 = find_opposite_loopcode(orientation,direction);
                	        	if (reverseT2) {
                	        		return_value = true;
                    		    	shared_circle = test_circle(save_first_wall,path_nearest_wall);
                    		    	if (shared_circle != 0) { 
                            			return_value = false;
                    		    	}
                	        	}
            		    	}
        	        	}
                	}
            	}
        	}
        	return return_value;
        }//end of find opposite wall
        
/*
 * check whether the two walls lie on the same circle.
 * returns 0 if not, otherwise 1, or -1 when the start distance is larger than the end distance.
 */
         private static int test_circle(int first_wall,int last_wall) {
        	 boolean its_a_circle = false;
        	 int return_value = 0;
        	 // A negative "S" result means the walls are not on a circle. The "E" distance is only
        	 // queried when "S" succeeds.
        	 int distance1 = test_circle_sub(last_wall,first_wall,"S");
        	 int distance2 = 0;
        	 if (distance1 >= 0) {
            	 its_a_circle = true;
                 distance2 = test_circle_sub(last_wall,first_wall,"E");
        	 }
        	 if (!its_a_circle) {
        		 return_value = 0;
        	 } else {
        		 return_value = 1;
        		 // Equal start and end distances return 1.
        		 if (distance1 > distance2) {
        			 return_value = -1;
        		 }
        	 }
        	return return_value;
        }//end of test circle
	}
