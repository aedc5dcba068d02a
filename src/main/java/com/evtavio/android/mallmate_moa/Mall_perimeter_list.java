/*
 * Lists the perimeter records of one floor section, or of the site map when the section id is 0,
 * as table rows that each carry a Map button and a Delete button. onResume reloads every row from
 * the database helper into parallel lists, then draws record types 0, 1 and 2 through
 * display_lines and type 3 through display_rectangles. Each line that is not a colour record is
 * checked with error_test, which uses locate_next_line and lines_joined_incorrectly to look for a
 * neighbouring line of the same type at both ends. Static fields on Map_view and MallScoutActivity
 * carry the selected line, the site-map flag and the pending-change flag between screens.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Formatter;

public class Mall_perimeter_list extends Activity
{
	/**
	 * Id of the section being listed; 0 selects the site map, which changes both the heading and
	 * the scale used below.
	 */
	private long section_rowid;
	private final String THIS_MODULE = "Mall_perimeter_list";
	private TextView floor_name;
    /**
     * Parallel lists holding one element per kept cursor row, so index i in every list describes
     * the same record; all of them are rebuilt together on each extract_perimeter_list call.
     */
    private ArrayList <Integer> array_startX, array_startY, array_endX, array_endY, array_repeat, array_rowid,
    	array_entry_type, array_incrementY, array_colour, array_subtype;
    /**
     * Divisor applied with integer division to stored coordinates, both before display and inside
     * the distance tests of locate_next_line.
     */
    private int current_default_scale = 1;
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.perimeter_list);
        
        floor_name = (TextView) findViewById(R.id.floor_name);
        // The section id must be read before the heading lookup and the scale choice below, since
        // both depend on it.
        setRowIdFromIntent();
        
		String floor_selected = getString(R.string.site_map);
        // Scans the section names held by Mall_sections_list by index, matching Floor_rowid at the
        // same position; if several match the last one wins, and with no match the site map title
        // stays.
        if (section_rowid > 0)
        {	for (int i=0; i<Mall_sections_list.Floor_names.size(); i++)
        	{
	    		if (section_rowid == Mall_sections_list.Floor_rowid.get(i))
	    		{	floor_selected = Mall_sections_list.Floor_names.get(i); }
        	}
	    }
	    floor_name.setText(floor_selected);
	    
	    current_default_scale = MallScoutActivity.default_scale;
	    // With section id 0 the site scale replaces the floor scale, e.g. site scale 10 turns a
	    // stored 250 into 25 on screen.
	    if (section_rowid == 0) { current_default_scale = MallScoutActivity.default_site_scale; }
   }
	
/*______________________________________________________________________________________*
 *this method GETS THE LIST OF ALL PERIMETER ENTRIES FROM THE DATABASE                   *
 *We load these onto arrays as they are fundamental to the display of the perimeter      *
 *It is done so that we can get a tablerow and textview for each perimeter object        *
 *_________________________________________________________________________________________*
*/    
    private void extract_perimeter_list ()
    {
       	Cursor c = MallScoutActivity.mDbHelper.get_perimeter_list(section_rowid);
    	TableLayout shop_table = (TableLayout)findViewById(R.id.table_list);
		// Clearing the table first matters because this method runs again after the delete and
		// update dialogs; without it the rows would be appended a second time.
		shop_table.removeAllViews();
   		// Fresh lists are created on every call so that the indices always match the rows of the
   		// current cursor only.
   		array_startX = new ArrayList<Integer>();
    	array_startY = new ArrayList<Integer>();
    	array_endX = new ArrayList<Integer>();
    	array_endY = new ArrayList<Integer>();
    	array_repeat = new ArrayList<Integer>();
    	array_rowid = new ArrayList<Integer>();
    	array_entry_type = new ArrayList<Integer>();
    	array_incrementY = new ArrayList<Integer>();
    	array_colour = new ArrayList<Integer>();
    	array_subtype = new ArrayList<Integer>();
    	if (c != null)
    	{
	        c.moveToFirst();
	        while (c.isAfterLast() == false)
	        {	if (c.getInt(2) != -1)
	        	{	//rows whose third column is -1 are skipped
		        	array_startX.add(c.getInt(c.getColumnIndexOrThrow("mallp_startX")));
		        	array_startY.add(c.getInt(c.getColumnIndexOrThrow("mallp_startY")));
		        	array_endX.add(c.getInt(c.getColumnIndexOrThrow("mallp_endX")));
		        	array_endY.add(c.getInt(c.getColumnIndexOrThrow("mallp_endY")));
		        	array_repeat.add(c.getInt(c.getColumnIndexOrThrow("mallp_repeat")));
		        	array_entry_type.add(c.getInt(c.getColumnIndexOrThrow("mallp_record_type")));
		        	array_subtype.add(c.getInt(c.getColumnIndexOrThrow("mallp_subtype")));
		        	array_rowid.add(c.getInt(c.getColumnIndexOrThrow("mallp_rowid")));
		        	array_incrementY.add(c.getInt(c.getColumnIndexOrThrow("mallp_incrementY")));
		        	array_colour.add(c.getInt(c.getColumnIndexOrThrow("mallp_colour")));
	        	}
	        	c.moveToNext();
	        }
	        // The cursor is closed before any drawing; the display methods read only the lists
	        // filled above.
	        c.close();
	        
	        // Type 0 rows come first with no heading; each later group is preceded by a one-cell
	        // heading row. If the cursor is null, no rows and no headings are drawn.
	        display_lines(0,"P",shop_table);
					
			TableRow newRow = new TableRow(this);
   			TextView nameCol   = new TextView(this);
   			nameCol.setText("Walking lines follow");
   			newRow.addView(nameCol);
   			shop_table.addView(newRow);
   			display_lines(1,"W",shop_table);
   			
   			newRow = new TableRow(this);
   			nameCol   = new TextView(this);
   			nameCol.setText("Shading areas");
   			newRow.addView(nameCol);
   			shop_table.addView(newRow);
   			display_lines(2,"S",shop_table);
   			
   			newRow = new TableRow(this);
   			nameCol   = new TextView(this);
   			nameCol.setText("Shading rectangles");
   			newRow.addView(nameCol);
   			shop_table.addView(newRow);
   			Log.w(THIS_MODULE,"rectangles shading lines follow");
   			display_rectangles(shop_table);
    	}
    }
    
    private void display_rectangles(TableLayout shop_table)
    {	int line_number = 0;
   		// line_number counts only the type 3 rows shown, starting at 0, so it differs from the
   		// list index i.
   		for (int i=0; i<array_startX.size(); i++)
   		{	
  			if (array_entry_type.get(i).equals(3))
   			{	
	   			TableRow newRow = new TableRow(this);
	   			TextView nameCol   = new TextView(this);
	   			Button goto_map_button = new Button(this);
	   			Button delete_button = new Button(this);
	   			
	   			Formatter display_lineno = new Formatter();
	   			Formatter display_shapeid = new Formatter();
	   			Formatter display_startX = new Formatter();
	   			Formatter display_startY = new Formatter();
	   			Formatter display_endX = new Formatter();
	   			Formatter display_endY = new Formatter();
	   			
	   			display_lineno.format("%d", line_number);
	   			String string_lineno = display_lineno.toString();
	   			display_startX.format("%d", array_startX.get(i)/current_default_scale);
	   			String string_startX = display_startX.toString();
	   			display_startY.format("%d", array_startY.get(i)/current_default_scale);
	   			String string_startY = display_startY.toString();
	   			display_endX.format("%d", array_endX.get(i)/current_default_scale);
	   			String string_endX = display_endX.toString();
	   			display_endY.format("%d", array_endY.get(i)/current_default_scale);
	   			String string_endY = display_endY.toString();
	   			// For example, row 0 with start 120,40, subtype 4, end 200,80 and repeat 7 at
	   			// scale 1 reads "0) 120,40 TO 200,80,id:7"; subtypes outside 0 to 4 get no suffix.
	   			String combined_name = string_lineno.concat(") ").concat(string_startX).concat(",").concat(string_startY); 
				if (array_subtype.get(i) == 0) { combined_name = combined_name.concat(" []"); }
				if (array_subtype.get(i) == 1) { combined_name = combined_name.concat(" /"); }
				if (array_subtype.get(i) == 2) { combined_name = combined_name.concat(" \\"); }
				if (array_subtype.get(i) == 3) { combined_name = combined_name.concat(" arc"); }
				// For subtype 4 the repeat value is shown as an id, and the end point is printed
				// unscaled by any repeat arithmetic.
				if (array_subtype.get(i) == 4)
				{	display_shapeid.format("%d",array_repeat.get(i));
					String shape_id = display_shapeid.toString();
					combined_name = combined_name.concat(" TO ").concat(string_endX).concat(",").concat(string_endY).concat(",id:").concat(shape_id); 		
				}
				nameCol.setText(combined_name);
				
				display_lineno.close();
				display_startX.close();
				display_startY.close();
				display_endX.close();
				display_endY.close();
				display_shapeid.close();
				
				goto_map_button.setBackgroundColor(Color.MAGENTA);
				delete_button.setBackgroundColor(Color.MAGENTA);
				goto_map_button.setText("Map");
	   
				delete_button.setText("Delete");
				// Both buttons carry the record rowid as an Integer tag, which the click handlers
				// cast back to find the record.
				goto_map_button.setTag(array_rowid.get(i));
	   			delete_button.setTag(array_rowid.get(i));
	   			delete_button.setOnClickListener
				(
			    	new View.OnClickListener()
			    	{
			            public void onClick(View v) 
			            {	int id = (Integer)v.getTag();
			            	delete_perimeter_record(id);
			             	// The button is greyed as soon as the confirmation dialog opens;
			             	// answering NO rebuilds the whole table, which brings the button back
			             	// enabled.
			             	v.setEnabled(false);
			             	v.setBackgroundColor(Color.GRAY);
			            }
			        }
			    );
			    goto_map_button.setOnClickListener
				(
			    	new View.OnClickListener()
			    	{
			            public void onClick(View v) 
			            {	int id = (Integer)v.getTag();
			            	zoomin_on_line(id);
			            }
			        }
			    );
				newRow.addView(nameCol);
				newRow.addView(goto_map_button);
				newRow.addView(delete_button);
				shop_table.addView(newRow);
				line_number++;
   			}	
   		}
    }
    private void display_lines(int entry_type, String line_type,TableLayout shop_table)
    {	int line_number = 0;
    	// Only records whose entry type equals the requested group are drawn, numbered from 0
    	// within that group.
    	for (int i=0; i<array_startX.size(); i++)
    	{
   	    	if (array_entry_type.get(i).equals(entry_type))
    		{
    			TableRow newRow = new TableRow(this);
    			TextView nameCol   = new TextView(this);
    			Button goto_map_button = new Button(this);
    			Button delete_button = new Button(this);
    			
    			Formatter display_lineno = new Formatter();
    			Formatter display_startX = new Formatter();
    			Formatter display_startY = new Formatter();
    			Formatter display_endX = new Formatter();
    			Formatter display_endY = new Formatter();
    			
    			display_lineno.format("%d", line_number);
    			String string_lineno = display_lineno.toString();
    			display_startX.format("%d", array_startX.get(i)/current_default_scale);
    			String string_startX = display_startX.toString();
    			display_startY.format("%d", array_startY.get(i)/current_default_scale);
    			String string_startY = display_startY.toString();
    			int endX = array_endX.get(i);
    			int endY = array_endY.get(i);
    			int repeat = array_repeat.get(i);
    			// For a repeat record the stored end values are per-step increments, so the final
    			// point is start plus increment times repeat; e.g. start X 100, increment 20,
    			// repeat 3 gives 160, shown as 50 to 80 at scale 2.
    			if (repeat > 0)
   				{	endX = array_startX.get(i)+(array_endX.get(i)*array_repeat.get(i));
    				endY = array_startY.get(i)+(array_endY.get(i)*array_repeat.get(i));
    			}
    			display_endX.format("%d", endX/current_default_scale);
    			String string_endX = display_endX.toString();
    			display_endY.format("%d", endY/current_default_scale);
    			String string_endY = display_endY.toString();
    			
    			display_lineno.close();
    			display_startX.close();
    			display_startY.close();
    			display_endX.close();
    			display_endY.close();
    			
    			// error_flag defaults to a single space, so the text always ends with either a
    			// space or the warning marker.
    			String combined_name, error_flag = " ";
    			// Walking lines get cyan buttons and shading lines magenta; type 0 keeps the
    			// default button look.
    			if (entry_type == 1)
    			{	goto_map_button.setBackgroundColor(Color.CYAN);
    				delete_button.setBackgroundColor(Color.CYAN);
    			}
    			if (entry_type == 2)
    			{	goto_map_button.setBackgroundColor(Color.MAGENTA);
    				delete_button.setBackgroundColor(Color.MAGENTA);
    			}
    	    	// Type 2 records with repeat -1 are colour records, not lines, so they skip the
    	    	// join test.
    	    	if (entry_type != 2 || repeat != -1)
   	    		{
   	    			// A failed join test marks both the text and the Map button, leaving the
   	    			// Delete button colour as it was.
   	    			if (error_test(i,line_number,entry_type, line_type))
   	    			{
		          		error_flag = " ? <===";
		           		goto_map_button.setBackgroundColor(Color.RED);
   	    			}
   	    		}
   	    		String colour_name = "COLOUR ERROR";
   		   		// In a colour record, startX holds a 1-based index into Map_view.colour_options,
   		   		// e.g. startX 3 selects colour_options[2]; out of range leaves "COLOUR ERROR" and
   		   		// turns Delete red.
   		   		if (line_type.equals("S") && entry_type == 2 && repeat == -1)
   		   		{
					if ((array_startX.get(i)-1) < Map_view.colour_options.length && (array_startX.get(i)-1) >= 0)
					{
						colour_name = Map_view.colour_options[array_startX.get(i)-1];
					}
					else {
						delete_button.setBackgroundColor(Color.RED); //indicates a problem
					}
	    			combined_name = string_lineno.concat(") ").concat("colour:").concat(colour_name);
   			    	// Colour records have no position to show, so their Map button is disabled and
   			    	// left without text.
   			    	goto_map_button.setEnabled(false);
   				}
    			else
    			{	goto_map_button.setText("Map");
	    			combined_name = string_lineno.concat(") ").concat(string_startX).concat(",").concat(string_startY)
	           			.concat(" TO ")
	           			.concat(string_endX).concat(",").concat(string_endY).concat(error_flag);
		    		// Repeat lines add a second line of text showing the raw, unscaled increments
		    		// and the repeat count.
		    		if (repeat > 0)
		    		{
		    			Formatter display_incX = new Formatter();
		    			display_incX.format("%d", array_endX.get(i));
		    			String string_incX = display_incX.toString();
		    			display_incX.close();
		    			
		    			Formatter display_incY = new Formatter();
		    			display_incY.format("%d", array_endY.get(i));
		    			String string_incY = display_incY.toString();
		    			display_incY.close();
		    			
		    			Formatter display_repeat = new Formatter();
		    			display_repeat.format("%d", array_repeat.get(i));
		    			String string_repeat = display_repeat.toString();
		    			display_repeat.close();
		    			
		    			combined_name = combined_name.concat("\n inc X:").concat(string_incX).concat(",Y:").concat(string_incY)
		    				.concat(",repeat:").concat(string_repeat);
		    		}
    			}
	    		nameCol.setText(combined_name);
	    		delete_button.setText("Delete");
	    		goto_map_button.setTag(array_rowid.get(i));
	   			delete_button.setTag(array_rowid.get(i));
	   			delete_button.setOnClickListener
				(
			    	new View.OnClickListener()
			    	{
			            public void onClick(View v) 
			            {	int id = (Integer)v.getTag();
			            	delete_perimeter_record(id);
			             	v.setEnabled(false);
			             	v.setBackgroundColor(Color.GRAY);
			            }
			        }
			    );
			    goto_map_button.setOnClickListener
				(
			    	new View.OnClickListener()
			    	{
			            public void onClick(View v) 
			            {	int id = (Integer)v.getTag();
			            	zoomin_on_line(id);
			            }
			        }
			    );
	    		newRow.addView(nameCol);
	    		newRow.addView(goto_map_button);
	    		newRow.addView(delete_button);
	    		shop_table.addView(newRow);
    			line_number++;
    		} 
    	}
    }
	/**
	 * The chosen rowid is passed through a static field on Map_view rather than through the
	 * intent; the map screen reads it from there.
	 */
	private void zoomin_on_line(long rowid)
	{	Map_view.selected_line_rowid = (int)rowid;
		// The site map flag is only ever set here, never cleared.
		if (section_rowid == 0)
		{ 	Map_view.site_map = true;
		}
      	Intent i = new Intent(this, Mall_floor_mapout.class);
		i.putExtra("_id",MallScoutActivity.MALLH_ROWID_LONG);
		i.putExtra("section_id", section_rowid);
		// No result is handled here; on return onResume runs, which may offer to save map changes
		// and always reloads the list.
		startActivityForResult(i, 0);
	}
	private void delete_perimeter_record(int rowid)
	{	final long long_rowid = rowid;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be dismissed, so one of the two buttons always runs: YES deletes and
		// marks the mall as modified, NO reloads the list.
		builder.setMessage(R.string.are_you_sure_to_delete)
			.setTitle(R.string.waiting_for_reply)
			.setCancelable(false)
			.setPositiveButton("YES", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					MallScoutActivity.mDbHelper.delete_perimeter_record(long_rowid);
					MallScoutActivity.mDbHelper.update_last_modified(MallScoutActivity.MALLH_ROWID_LONG, " ");
				}
			})
			.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id){ extract_perimeter_list(); }});
		AlertDialog alert_delete = builder.create();
		alert_delete.show();	
	}
	
	//________________________________________________________________________________
    //This section contains parity testing for this module.
    //Each of the vertices of each polygon should have TWO lines meeting there even
    //if one is zero length.
    //A check is made that each line has a valid line at its start and at its end.
    
    private boolean error_test(int index, int line_number,int type, String line_type)
    {
    	// Checks both ends of the line at index: each end must lie near another line of the same
    	// entry type, and each join must pass lines_joined_incorrectly.
    	boolean error_found = false;
    	if (line_type.equals("W"))
    	{
    	}
    	//get start x,y for this line
    	int endline_x = array_startX.get(index);
    	int endline_y = array_startY.get(index);
    	// A search limit of 10 lets locate_next_line try tolerances 5 through 10 in scaled units.
    	int next_line_index = locate_next_line(index, endline_x, endline_y, 10, type);
    	if (next_line_index == -1){error_found = true;}
	   	if (lines_joined_incorrectly(index,next_line_index, line_type))
		{	error_found = true;
		} 
    	//validate end of this line
    	endline_x = array_endX.get(index);
    	endline_y = array_endY.get(index);
    	// The end point of a repeat record is computed the same way display_lines computes it.
    	if (array_repeat.get(index) > 0) 
    	{ 	endline_x = array_startX.get(index)+(array_endX.get(index)*array_repeat.get(index));
        	endline_y = array_startY.get(index)+(array_endY.get(index)*array_repeat.get(index));
    	}
    	int b_next_line_index = locate_next_line(index, endline_x,endline_y,10, type);
    	if (b_next_line_index == -1){error_found = true;}
    	// This also flags the case where both searches returned -1.
    	if (next_line_index == b_next_line_index){error_found = true;} //could not be both
    	if (lines_joined_incorrectly(index,b_next_line_index, line_type))
		{	error_found = true;
		}
    	return error_found;
    }
    private boolean lines_joined_incorrectly(int index1, int index2, String line_type)
    {	
    	boolean error = false;
    	// A missing neighbour is already reported by error_test, so it is not counted twice here.
    	if (index1 < 0 || index2 < 0) return error; //not found
    	//diagonal subtypes 1 and 2 are not checked
    	if (array_subtype.get(index1) != 1 && array_subtype.get(index1) != 2
    			&& array_subtype.get(index2) != 1 && array_subtype.get(index2) != 2)
    	{
    		// Two plain horizontal lines or two plain vertical lines meeting at a point do not
    		// form a corner, so either pair is counted as an error.
    		if (is_line_horizontal(index1, line_type) && is_line_horizontal(index2, line_type)) { error = true; }
    		if (is_line_vertical(index1, line_type) && is_line_vertical(index2, line_type)) { error = true; }
    	
    		String polarity1 = "  ", polarity2 = "  ";
    	
    		// Polarity is only built when both records repeat (repeat not 0, which includes -1);
    		// each gets one character per axis, "+" for a positive step and "-" for zero or
    		// negative.
    		if (!array_repeat.get(index1).equals(0) && !array_repeat.get(index2).equals(0))
    		{	//both are repeat records
    			int x = array_endX.get(index1).compareTo(0);
    			if (x > 0) { polarity1 = "+"; } else {polarity1 = "-";};
    			x = array_endY.get(index1).compareTo(0);
    			if (x > 0) { polarity1 = polarity1.concat("+"); } else {polarity1 = polarity1.concat("-");};
    			x = array_endX.get(index2).compareTo(0);
    			if (x > 0) { polarity2 = "+"; } else { polarity2 = "-"; };
    			x = array_endY.get(index2).compareTo(0);
    			if (x > 0) { polarity2 = polarity2.concat("+"); } else {polarity2 = polarity2.concat("-");};
    		}
    	
    		// If the first line's X and Y signs match, the second line's must differ, and the
    		// other way round; e.g. steps 5,5 ("++") and 5,-5 ("+-") pass, while 5,5 and -3,-3
    		// ("--") fail.
    		if (!polarity1.equals("  ") && !polarity2.equals("  "))
    		{
        		String current_pol = polarity1.substring(0,1), previous_pol = polarity1.substring(1,2);
        		if (current_pol.equals(previous_pol))
        		{	current_pol = polarity2.substring(0,1); previous_pol = polarity2.substring(1,2);
        			if (current_pol.equals(previous_pol)) { error = true; }
        		}
        		else
        		{	current_pol = polarity2.substring(0,1); previous_pol = polarity2.substring(1,2);
        			if (!current_pol.equals(previous_pol)) { error = true; }
        		}
        	}
    	}
    	return error;
    }
    /**
     * The type argument is not used; the answer depends only on the stored coordinates.
     */
    public boolean is_line_vertical(int index, String type)
    {
    	return is_line_vertical_sub(index); //fixed lines
    }
    private boolean is_line_vertical_sub(int index)
    {	boolean line_is_vertical = false; //assume false
    	// Out-of-range indices, including the -1 returned when no neighbour is found, give false.
    	if (index >= 0 && index < array_startX.size())
    	{
    		
	    	// Values are compared with Integer.equals, so the comparison is by value rather than
	    	// by boxed identity.
	    	if (array_repeat.get(index).equals(0))
			{	if (array_startX.get(index).equals(array_endX.get(index))) //vertical line algorithm
				{	line_is_vertical = true;		
				}
			}
			else
			{	//repeat lines are not treated as vertical
			}
    	}
    	return line_is_vertical;
    }
    public boolean is_line_horizontal(int index, String type)
    {
    	return is_line_horizontal_sub(index); //fixed lines
    }
    /**
     * Mirrors is_line_vertical_sub on the Y axis: only non-repeat records with equal start and end
     * Y count as horizontal.
     */
    private boolean is_line_horizontal_sub(int index)
    {	boolean line_is_horizontal = false;
    	if (index >= 0 && index < array_startX.size())
    	{
	    	if (array_repeat.get(index).equals(0))
			{	if (array_startY.get(index).equals(array_endY.get(index))) //horizontal line algorithm
				{	line_is_horizontal = true;		
				}
			}
			else
			{	//repeat lines are not treated as horizontal
			}
    	}
		return line_is_horizontal;
    }
    
    private int locate_next_line(int index,int endX, int endY, int max_tolerance, int line_type)
    {	//we need a line of the same type that starts or ends near the endX, endY coordinate
    	//the tolerance is widened step by step until a match is found
    	int next_line_index = -1;
    	// The tolerance is raised before the first pass, so passes use 5, 6 and so on up to
    	// max_tolerance, stopping at the first pass that finds a match.
    	int tolerance = 4;
    	while (next_line_index == -1 && tolerance < max_tolerance)
    	{
    		tolerance += 1;
    		// The closest distances are reset on each pass; a candidate must not be farther on
    		// either axis alone, and ties go to the later index.
    		int closest_x = max_tolerance, closest_y = max_tolerance;
    	    for (int i=0; i<array_startX.size(); i++)
    	    {	if (line_type == array_entry_type.get(i) && index != i)
    	    	{	if (array_startX.get(i) != 0 || array_endX.get(i) != 0 || array_startY.get(i) != 0 || array_endY.get(i) != 0)
    	    		{
    	    			int search_endX = array_startX.get(i);
    	    			int search_endY = array_startY.get(i);
    					// The difference is scaled before the tolerance test; e.g. endpoint 100,50
    					// and candidate start 103,52 at scale 1 give 3 and 2, which match on the
    					// first pass at tolerance 5.
    					int distance_x = (endX - search_endX)/current_default_scale;
    					int distance_y = (endY - search_endY)/current_default_scale;
    					if (distance_x < 0) distance_x *= -1; //could be reversed - move in wrong direction
    					if (distance_y < 0) distance_y *= -1;
    					if (distance_x > -tolerance && distance_x < tolerance
    							&& distance_y > -tolerance && distance_y < tolerance
    							&& distance_x <= closest_x && distance_y <= closest_y)
    					{	closest_x = distance_x;
    						closest_y = distance_y;
    						next_line_index = i;
    					}
    					// The candidate's end, computed from its repeat like the start, is tested
    					// too, so a neighbour may touch with either end.
    					search_endX = array_endX.get(i);
   	    				search_endY = array_endY.get(i);
    					
    					if (array_repeat.get(i) > 0) 
    					{ 	search_endX = array_startX.get(i)+(array_endX.get(i)*array_repeat.get(i));
    						search_endY = array_startY.get(i)+(array_endY.get(i)*array_repeat.get(i));
    					}
    					
    					distance_x = (endX - search_endX)/current_default_scale;
    					distance_y = (endY - search_endY)/current_default_scale;
    					if (distance_x < 0) distance_x *= -1; //could be reversed - move in wrong direction
    					if (distance_y < 0) distance_y *= -1;
    					if (distance_x > -tolerance && distance_x < tolerance
    							&& distance_y > -tolerance && distance_y < tolerance
    							&& distance_x <= closest_x && distance_y <= closest_y)
    					{	closest_x = distance_x;
    						closest_y = distance_y;
    						next_line_index = i;
    					}
    	    		}
    	    	}
    	    }
    	}
    	return next_line_index;
    }
    public void log_a_wall(String caller, int index, int line_number)
    {	// pass in the index to log the wall-table entry from the memory value
    	// for long items that have a repeat drawing then we calculate the last line based on the repeat value
    	int endX = 0, endY = 0;
    	// Nothing is logged when the lists are empty or the index is negative.
    	if (array_startX.size() > 0 && index >= 0)
    	{
	    	if (array_repeat.get(index).equals(0))
	    	{	Log.i(THIS_MODULE,caller+ ".index:"+line_number+",startX:"+array_startX.get(index)/current_default_scale
    				+",Y:"+array_startY.get(index)/current_default_scale
    				+",toX:"+array_endX.get(index)/current_default_scale
    				+",Y:"+array_endY.get(index)/current_default_scale);
			}
			else
			{
				// Repeat records log the computed, scaled end point followed by the raw step
				// values.
				endX = (array_startX.get(index)+(array_endX.get(index)*array_repeat.get(index)))/current_default_scale;	
    			endY = (array_startY.get(index)+(array_endY.get(index)*array_repeat.get(index)))/current_default_scale;
		    	Log.i(THIS_MODULE,caller+ ".index:"+line_number+",startX:"+array_startX.get(index)/current_default_scale
	    				+",Y:"+array_startY.get(index)/current_default_scale
	    				+",toX:"+endX+",Y:"+endY
	    				+",repeat:"+array_repeat.get(index)
	    				+",step:"+array_endX.get(index)+",Y:"+array_endY.get(index));
			}
    	}
	}

	@Override
   	protected void onPause()
	{	super.onPause();
		Log.d(THIS_MODULE,"onPause");
	   	// The lists are null until extract_perimeter_list first runs; they are refilled in
	   	// onResume before anything reads them again.
	   	if (array_startX != null) {array_startX.clear();}
		if (array_startY != null) {array_startY.clear();}
		if (array_endX != null) {array_endX.clear();}
		if (array_endY != null) {array_endY.clear();}
		if (array_repeat != null) {array_repeat.clear();}
		if (array_rowid != null) {array_rowid.clear();}
   	}

	@Override
   	protected void onResume()
	{	super.onResume();
    	Log.d(THIS_MODULE,"onresume");
    	// The section id is read again from the intent so the list matches the current intent on
    	// each resume.
    	setRowIdFromIntent();
    	//first we will intercept the reopening and check to see if there is any update to write
    	if (MallScoutActivity.compilation.equals("MallScout") && Map_view.perimeter_modified)
    	{
    		// The prompt is asynchronous: the list below is drawn straight away from the stored
    		// data and, on YES, drawn again after the update.
    		update_perimeter();
    	}
    	extract_perimeter_list();
   	}
	private void update_perimeter()
	{
		// The flag is cleared before the dialog, so each map change prompts at most once, even
		// when the answer is NO.
		Map_view.perimeter_modified = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String yes_option = getString(R.string.yes_option); //get internationalised values
		String no_option = getString(R.string.no_option);
		builder.setMessage(R.string.perimeter_was_changed)
			.setTitle(R.string.waiting_for_reply)
			.setCancelable(false)
			.setPositiveButton(yes_option, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					// Writes the map view's changes to the perimeter table first, so the reload
					// that follows shows them.
					Map_view.update_perimeter_table();
					extract_perimeter_list();
				}
			})
			.setNegativeButton(no_option, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id){}});
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	private void setRowIdFromIntent()
   	{
    	//get the rowid of the section that we will be working on
        Bundle extras = getIntent().getExtras();
        // Bundle.getLong gives 0 for a missing key, so both no extras and no "section_id" select
        // the site map.
        section_rowid = (extras != null) ? extras.getLong("section_id") : 0L;
    }
    
}
