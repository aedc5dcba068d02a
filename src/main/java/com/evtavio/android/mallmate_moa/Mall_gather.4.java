package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.util.Log;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Mall_gather extends Activity {

	private static int path_intermediate_x, path_intermediate_y;

	private static String building_name = " ";
	private static int path_intermediate_rowid = 0;
	private static int path_destination_x = 0;
	private static int path_destination_y = 0;
	public static int path_pathid = 0;

	/**
	 * Name and distance lists are parallel: entry i of one belongs to entry i of the other.
	 */
	private static List<String> path_try_source_name = new LinkedList<String>();
	private static ArrayList<Integer> path_try_source_distance = new ArrayList<Integer>();
	private static ArrayList<Integer> path_floor_chain = new ArrayList<Integer>();

	/**
	 * These four lists are indexed together, one entry per ordered escalator pair on an
	 * intermediate floor.
	 */
	private static List<String> path_option_escalator_pointing_bwd = new LinkedList<String>();
	private static List<String> path_option_escalator_pointing_fwd = new LinkedList<String>();
	private static ArrayList<Integer> path_option_floor_rowid = new ArrayList<Integer>();
	private static ArrayList<Integer> path_option_distance = new ArrayList<Integer>();

	/**
	 * Parallel lists: entry i is a link from the source rowid to the destination rowid.
	 */
	private static List<Integer> connecting_floors_source = new LinkedList<Integer>();
	private static List<Integer> connecting_floors_destination = new LinkedList<Integer>();
	
	private static List<String> path_dest_name = new LinkedList<String>();
	private static ArrayList<Integer> path_dest_distance = new ArrayList<Integer>();
	
	/**
	 * Parallel with path_final_list_floor_rowid: entry i is an escalator name and the floor rowid
	 * it is used on.
	 */
	public static List<String> path_final_list_escalators = new LinkedList<String>();
	public static ArrayList<Integer> path_final_list_floor_rowid = new ArrayList<Integer>();
	
	private static int path_intermediate_shortest_distance= 0;


	
	// obtain the name of a floor, from its unique rowid value; also records the floor's building name
	private static String get_floor_name(int rowid)
	{
		String floor_name = " ";
		// Reset first so that a rowid that is not found leaves a blank building name instead of
		// the previous floor's.
		Mall_gather.building_name = " ";
		int floor_entry =  Mall_sections_list.Floor_rowid.indexOf(rowid);
		if(floor_entry>=0) 
		{
			floor_name =  Mall_sections_list.Floor_names.get(floor_entry);
			Mall_gather.building_name =  Mall_sections_list.Floor_building_names.get(floor_entry);
		}
		return floor_name;
	}


	/**
	 * source_floor and destination_floor are indexes into the Floor_ lists, not rowids. Returns
	 * the rowid of the escalator to take off the source floor. Rebuilds the option, connection,
	 * chain, source and destination lists, and changes the shared current-floor globals and
	 * escalator coordinates.
	 */
	private static int calculate_intermediate_floors(int source_floor, int destination_floor)
	{
		int x;
		int escalator;	
		int floor;	
		int shop;
		int selected_escalator_rowid;
			
		Log.i("Mall_gather","at calculate_intermediate_floors. path_intermediate_rowid:"+path_intermediate_rowid);
		// This default is returned when no route is found.
		selected_escalator_rowid = path_intermediate_rowid;
			
		// identify the escalator pairs on the intermediate floors
		int intermediate_counter = 0;

		// clear the lists
		Mall_gather.path_option_escalator_pointing_fwd.clear();
		Mall_gather.path_option_escalator_pointing_bwd.clear();
		Mall_gather.path_option_floor_rowid.clear();
		Mall_gather.path_option_distance.clear();
		connecting_floors_source.clear();
		connecting_floors_destination.clear();

		// loop through each floor
		for (x=0;x<Mall_sections_list.Floor_names.size();x++)
		{
			// floor is a rowid, while x is the index that is compared with source and destination.
			floor = Mall_sections_list.Floor_rowid.get(x);
			// not the source or destination floor
			if (x !=source_floor && x != destination_floor)
				// search escalators to find one on the intermediate floor
				for (escalator=0;escalator<Map_view.Escalator_list_names.size();escalator++)
				{
					if (Map_view.Escalator_list_sectionid.get(escalator)==floor)
						if(does_escalator_qualify(escalator, "ELS"))
						{
							// pair it with every other escalator on the same floor
							for(shop=0;shop<Map_view.Escalator_list_names.size();shop++)
							{
								if (Map_view.Escalator_list_sectionid.get(shop)==floor)
									if(escalator!=shop)
									{
										Mall_gather.path_option_escalator_pointing_bwd.add(Map_view.Escalator_list_names.get(escalator));
										Mall_gather.path_option_escalator_pointing_fwd.add(Map_view.Escalator_list_names.get(shop));
										Mall_gather.path_option_floor_rowid.add(floor);
										Mall_gather.path_option_distance.add(0);	// default value												

										// record the floors that this escalator connects to, in both directions
										for(int connector=0;connector<Map_view.Escalator_list_names.size();connector++)
											if(Map_view.Escalator_list_names.get(connector).equals(Map_view.Escalator_list_names.get(shop)))
												if(!Map_view.Escalator_list_sectionid.get(connector).equals(floor))
												{
													String description = Map_view.Escalator_list_building.get(connector).concat(".").concat(Map_view.Escalator_list_floor.get(connector));
													boolean duplicate = false;
													// check for duplicates
													for(int test=0;test<connecting_floors_source.size();test++)
													{
														if (connecting_floors_source.get(test).equals(floor))
															if(connecting_floors_destination.get(test).equals(Map_view.Escalator_list_sectionid.get(connector)))
																duplicate = true;
													}
													if(duplicate == false)
													{
														connecting_floors_source.add(floor);
														connecting_floors_destination.add(Map_view.Escalator_list_sectionid.get(connector));
													}

													// now check in the reverse direction
													duplicate = false;
													// check for duplicates
													for(int test=0;test<connecting_floors_source.size();test++)
														if(connecting_floors_source.get(test).equals(Map_view.Escalator_list_sectionid.get(connector)))
															if(connecting_floors_destination.get(test).equals(floor))
																duplicate = true;
													if(duplicate == false) {
														connecting_floors_source.add(Map_view.Escalator_list_sectionid.get(connector));
														connecting_floors_destination.add(floor);
													}
												}
										// Counts every ordered pair, so (a,b) and (b,a) are both
										// listed. This equals the number of entries added to the
										// path_option lists.
										intermediate_counter++;
									}
							}
						}
				}
		}

		// resetting the coordinates on escalators
		int prev_floor = 0;
		int start_x = 0;
		int dest_x = 0;
		for(x=0;x<intermediate_counter;x++)
		{
			// if new floor
			if(prev_floor != path_option_floor_rowid.get(x))
			{
				prev_floor = path_option_floor_rowid.get(x);
	    		Mall_sections_list.FLOOR_SECTION_NUMBER = prev_floor;
	    		for(int y=0;y<Mall_sections_list.Floor_names.size();y++)
	    		{
    				if(Mall_sections_list.Floor_rowid.get(y).equals(prev_floor))
    				{
   			    		Mall_sections_list.Floor_curentry = y;
    				}
	    		}

	    		// identify escalator locations, places to start from for path routing
	    		extract_floor();
	    		work_out_positions();
			}

			start_x = -1;
			dest_x = -1;
			
			// identify the drawn entries of both escalators
			for(shop=0;shop<Map_view.Draw_shop_name.size();shop++)
			{
				// If a name appears more than once, the last drawn match is used.
				if(Map_view.Draw_shop_name.get(shop).equals(path_option_escalator_pointing_bwd.get(x))) 
					start_x = shop;
				if(Map_view.Draw_shop_name.get(shop).equals(path_option_escalator_pointing_fwd.get(x)))
					dest_x = shop;
			}
			
			// something matched on both sides
			if(start_x>=0 && dest_x>=0)
			{
				// If either escalator is not drawn, the distance stays at the default 0.
				path_option_distance.set(x,Map_view.calculate_distance(Map_view.Draw_x.get(start_x), Map_view.Draw_y.get(start_x), Map_view.Draw_x.get(dest_x), Map_view.Draw_y.get(dest_x)));
			}
			
			// reset escalator position
			for(escalator=0;escalator<Map_view.Escalator_list_names.size();escalator++)
			{
				// Coordinates are copied by rowid from the drawn data into the escalator list.
				// Later lookups use this list after other floors have been loaded.
				if(start_x>=0)
					if(Map_view.Escalator_list_rowid.get(escalator).equals(Map_view.Draw_shop_rowid.get(start_x))) 
	   			    	{
	   			    		Map_view.Escalator_list_X.set(escalator,Map_view.Draw_x.get(start_x));
	   			    		Map_view.Escalator_list_Y.set(escalator,Map_view.Draw_y.get(start_x));
	   			    	}
				if(dest_x>=0)
					if(Map_view.Escalator_list_rowid.get(escalator).equals(Map_view.Draw_shop_rowid.get(dest_x))) 
	   			    	{
	   			    		Map_view.Escalator_list_X.set(escalator,Map_view.Draw_x.get(dest_x));
	   			    		Map_view.Escalator_list_Y.set(escalator,Map_view.Draw_y.get(dest_x));
	   			    	}
			}	   
		}
	
		// creating floor chain
		path_floor_chain.clear();
			
		// the chain holds every floor other than source and dest
		int floor_entry1 = 0;
		// Two skip checks are needed because source and destination can be neighbours. With source
		// 0 and destination 1, the first check moves to 1 and the second to 2.
		if(floor_entry1 == source_floor || floor_entry1 == destination_floor) floor_entry1++;
		if(floor_entry1 == source_floor || floor_entry1 == destination_floor) floor_entry1++;

		// The chain gets at most size-2 entries, one per floor other than source and destination.
		// With 5 floors, source 1 and destination 3, it becomes [0,2,4].
		for(x=0;x <(Mall_sections_list.Floor_names.size()-2);x++)
		{
			// If source equals destination only one index is skipped, so the counter can run past
			// the last floor; this guard keeps it in range.
			if(floor_entry1 < Mall_sections_list.Floor_names.size())
			{
				path_floor_chain.add(floor_entry1);
				Log.i("Mall_gather","added to path_floor_chain index:"+floor_entry1+",source index:"+source_floor+",dest index:"+destination_floor+",array size:"+path_floor_chain.size());
			}
			floor_entry1++;
			if(floor_entry1 == source_floor || floor_entry1 == destination_floor) floor_entry1++;
			if(floor_entry1 == source_floor || floor_entry1 == destination_floor) floor_entry1++;				
		}
		Log.i("Mall_gather","source index:"+source_floor+",dest index:"+destination_floor+",no floors:"+Mall_sections_list.Floor_names.size());


		// now find suitable escalators to try, on the source floor
		path_try_source_name.clear();
		path_try_source_distance.clear();

		// The source floor is loaded last, so the Draw_ lists searched below hold the source
		// floor's shops.
		Mall_sections_list.Floor_curentry = source_floor;
		Mall_sections_list.FLOOR_SECTION_NUMBER = Mall_sections_list.Floor_rowid.get(source_floor);

		extract_floor();
		work_out_positions();

		// escalator on source floor
		for(escalator=0;escalator<Map_view.Escalator_list_names.size();escalator++)
			if(Map_view.Escalator_list_sectionid.get(escalator).equals(Mall_sections_list.FLOOR_SECTION_NUMBER))
				// check if qualified
				if(does_escalator_qualify(escalator, MallScoutActivity.ESCALATOR_CHOICE)) 
				{
					// set the escalator's position to the current floor
					// pull the coordinates from the floor open shops array
					for(shop=0;shop<Map_view.Draw_shop_name.size();shop++)
						if(Map_view.Draw_shop_name.get(shop).equals(Map_view.Escalator_list_names.get(escalator)))
						{
	  			    		Map_view.Escalator_list_X.set(escalator,Map_view.Draw_x.get(shop));
	  			    		Map_view.Escalator_list_Y.set(escalator,Map_view.Draw_y.get(shop));

	  			    		path_try_source_name.add(Map_view.Escalator_list_names.get(escalator));
	  			    		path_try_source_distance.add(Map_view.calculate_distance(path_intermediate_x, path_intermediate_y, Map_view.Draw_x.get(shop), Map_view.Draw_y.get(shop)));

	  			    		String floor_name3 = get_floor_name(Map_view.Escalator_list_sectionid.get(escalator));

	  			    		Log.i("Mall_gather","B1. taking source floor escalator:"+Map_view.Escalator_list_names.get(escalator)+",rowid:"+Map_view.Escalator_list_rowid.get(escalator)+",distance:"+path_try_source_distance.get(path_try_source_name.size()-1)+",on floor:"+Map_view.Escalator_list_sectionid.get(escalator)+",name:"+floor_name3);
						}
				}
		
		
		// if there are no escalators....
		if(path_try_source_name.size() == 0)
		{
			Log.w("Mall_gather", "A2. source floor, no escalator found. trying stairs");
			for(escalator=0;escalator<Map_view.Escalator_list_names.size();escalator++)
				if(Map_view.Escalator_list_sectionid.get(escalator).equals(Mall_sections_list.FLOOR_SECTION_NUMBER))
					// check if qualified
					if(does_escalator_qualify(escalator,"S")) 
					{
						// set the escalator's position to the current floor
						// pull the coordinates from the floor open shops array
						for(shop=0;shop<Map_view.Draw_shop_name.size();shop++)
							if(Map_view.Draw_shop_name.get(shop).equals(Map_view.Escalator_list_names.get(escalator)))
							{
		  			    		Map_view.Escalator_list_X.set(escalator,Map_view.Draw_x.get(shop));
		  			    		Map_view.Escalator_list_Y.set(escalator,Map_view.Draw_y.get(shop));

		  			    		path_try_source_name.add(Map_view.Escalator_list_names.get(escalator));
		  			    		path_try_source_distance.add(Map_view.calculate_distance(path_intermediate_x, path_intermediate_y, Map_view.Draw_x.get(shop), Map_view.Draw_y.get(shop)));
							}
					}
		}


		if(path_try_source_name.size() == 0)
		{
			Map_view.user_message = MallScoutActivity.check_escalator_settings;

			// check if originating escalator is present
			boolean originating_escalator_present = false;
			// Checks whether the choice letters include "E".
			int E_choice_lookup = MallScoutActivity.ESCALATOR_CHOICE.indexOf("E", 0);
			if(E_choice_lookup>=0)
			{
				for(x=0;x<Map_view.Escalator_list_names.size();x++)
				{
					// escalator category
					int category = Map_view.Escalator_list_category.get(x);
					if(Map_view.Escalator_list_sectionid.get(x).equals(Mall_sections_list.Floor_rowid.get(source_floor)))
						if( (category == Map_view.escalator_up_rowid || category == Map_view.escalator_down_rowid || category == Map_view.escalator_rowid))
							originating_escalator_present = true;
				}
				if(originating_escalator_present == false)
				{
					Log.e("Mall_gather","no escalator on floor"+Mall_sections_list.Floor_names.get(Mall_sections_list.Floor_curentry));
					// Floor_curentry still points at the source floor here, because it was set
					// before the source floor was loaded.
					Map_view.user_message = "no escalator found on floor:"+Mall_sections_list.Floor_names.get(Mall_sections_list.Floor_curentry);
				}
			}
			
			int L_choice_lookup = MallScoutActivity.ESCALATOR_CHOICE.indexOf("L", 0);
			Log.i("Mall_gather","lift search:"+L_choice_lookup);
			if(L_choice_lookup>=0)
			{
				for(x=0;x<Map_view.Escalator_list_names.size();x++)
				{
					// lift category
					int category = Map_view.Escalator_list_category.get(x);
					if(category == Map_view.lift_rowid)
						if(Map_view.Escalator_list_sectionid.get(x).equals(Mall_sections_list.Floor_rowid.get(source_floor)))
							originating_escalator_present = true;
				}
				if(originating_escalator_present == false)
					Map_view.user_message = "no lift found on floor:"+Mall_sections_list.Floor_names.get(Mall_sections_list.Floor_curentry);
			}
		}


		path_dest_name.clear();
		path_dest_distance.clear();
		for(escalator=0;escalator<Map_view.Escalator_list_names.size();escalator++)
			if(Map_view.Escalator_list_sectionid.get(escalator).equals(Mall_sections_list.Floor_rowid.get(destination_floor)))
				// check if qualified
				if(does_escalator_qualify(escalator,MallScoutActivity.ESCALATOR_CHOICE)) 
				{
					path_dest_name.add(Map_view.Escalator_list_names.get(escalator));
					// Destination distances use the coordinates already held in the escalator
					// list, because the destination floor's drawn data is not loaded here.
					path_dest_distance.add(Map_view.calculate_distance(path_destination_x, path_destination_y, Map_view.Escalator_list_X.get(escalator), Map_view.Escalator_list_Y.get(escalator)));
					Log.i("Mall_gather","dest floor escalator:"+Map_view.Escalator_list_names.get(escalator)+",distance:"+path_dest_distance.get(path_dest_name.size()-1));
				}
		
		// no escalator, try stairs
		if(path_dest_name.size() == 0)
			for(escalator=0;escalator<Map_view.Escalator_list_names.size();escalator++)
				if(Map_view.Escalator_list_sectionid.get(escalator).equals(Mall_sections_list.Floor_rowid.get(destination_floor)))
					// check if qualified
					if(does_escalator_qualify(escalator,"S")) 
					{
						path_dest_name.add(Map_view.Escalator_list_names.get(escalator));
						path_dest_distance.add(Map_view.calculate_distance(path_destination_x, path_destination_y, Map_view.Escalator_list_X.get(escalator), Map_view.Escalator_list_Y.get(escalator)));
					}
		
		// Floors are discarded only when there are intermediate floors to consider.
		if(path_floor_chain.size()>0)
			discard_floors(source_floor,destination_floor);
		
		boolean combos_finished = false;
		// the shortest distance starts off with an extreme value
		path_intermediate_shortest_distance= 999999;
		int combos_tried = 0;
		int printed_combos = 0;

		// need to cater for source and destination with no other options
		if(path_floor_chain.size()==0) combos_finished = true;

		// try each combination of the floor chain
		for(int pass=Mall_sections_list.Floor_names.size()-3;pass>=0;pass--)
			while(combos_finished == false)
			{
				int source_rowid = Mall_sections_list.Floor_rowid.get(source_floor);
				int destination_rowid = Mall_sections_list.Floor_rowid.get(destination_floor);

				boolean floor_chain_ok = true;
				boolean safe_floor_found = false;
				int restart_floor = -1;
				
				// loop through each floor
				for(int chain_index=0;chain_index<path_floor_chain.size();chain_index++)
				{
					int floor_pointer = path_floor_chain.get(chain_index);
					int intermediate_rowid = Mall_sections_list.Floor_rowid.get(floor_pointer);
					
					safe_floor_found = false;
					
					// find connections from the current floor to the intermediate or destination floor
					for(x=0; x<connecting_floors_source.size(); x++)
					{
						if(connecting_floors_source.get(x).equals(source_rowid))
						{
							if(connecting_floors_destination.get(x).equals(intermediate_rowid)) 
							{
								safe_floor_found = true;
								restart_floor = chain_index;
							}
							if(connecting_floors_destination.get(x).equals(destination_rowid)) 
							{
								safe_floor_found = true;
								restart_floor = chain_index;
								// Pushing both indexes past their list sizes ends the connection
								// scan and the chain scan together, while restart_floor keeps the
								// index of the step that reached the destination.
								chain_index = path_floor_chain.size() + chain_index;	// destination reached, no need to continue
								x = connecting_floors_source.size() + x;				// destination reached, no need to continue
							}
						}
						// reverse direction
						else if(connecting_floors_destination.get(x).equals(source_rowid))
						{
							if(connecting_floors_source.get(x).equals(intermediate_rowid)) 
							{
								safe_floor_found = true;
								restart_floor = chain_index;
							}
							if(connecting_floors_source.get(x).equals(destination_rowid)) 
							{
								safe_floor_found = true;
								restart_floor = chain_index;
								chain_index = path_floor_chain.size() + chain_index;	// destination reached, no need to continue
								x = connecting_floors_source.size() + x;				// destination reached, no need to continue
							}
						}
					}
					// The next chain step starts from this intermediate floor, so the chain is
					// checked as consecutive hops.
					source_rowid = intermediate_rowid;
				}
						
				// dead-end, this combination cannot be used
				if(!safe_floor_found) floor_chain_ok = false;

				// there is no restart floor to refer to
				if(restart_floor==-1) restart_floor = path_floor_chain.size()-1;

				if(floor_chain_ok == true)
				{
					int floor_to_print = -1;
					printed_combos++;
					if(floor_to_print != path_floor_chain.get(0))
						if(printed_combos>0) 
						{
							printed_combos = 0;
							int hard_store = path_floor_chain.get(0);
						}
					
				    floor_combinations(source_floor,destination_floor);
				}

				combos_tried++;
				
				// A return of -1 ends the enumeration.
				restart_floor = floor_chain_restart(source_floor,destination_floor, restart_floor, combos_tried);
				if(restart_floor== -1) combos_finished = true;
			}
		

		Log.i("Mall_gather","escalator combinations tested:"+combos_tried);
		
		Log.i("Mall_gather","escalator options available:"+Mall_gather.path_final_list_escalators.size());
		if(Mall_gather.path_final_list_escalators.size() == 0) Map_view.user_message = MallScoutActivity.check_escalator_settings;
		
		// plot the path across each intermediate floor of the selected route
		if (Mall_gather.path_final_list_escalators.size() > 0)
		{
			selected_escalator_rowid = path_intermediate_rowid;
						
			// The loop below overwrites the start point and the current floor, so they are saved
			// here and restored after the loop.
			int intermediate_pathx = path_intermediate_x;
			int intermediate_pathy = path_intermediate_y;
			int intermediate_sectiondata = Mall_sections_list.Floor_curentry;
			list_escalators_selected();
			
			// The final lists hold a source-floor exit at index 0, then an (entry, exit) pair per
			// intermediate floor, then the destination arrival last. With 4 entries only x=1 runs
			// (pair 1,2); with 2 entries the route is direct and nothing runs.
			for(x=1;x<Mall_gather.path_final_list_escalators.size()-2;x=x+2)
			{
				// grab each floor, level
				int floor1 = Mall_gather.path_final_list_floor_rowid.get(x);
				
				for(int y=0;y<Mall_sections_list.Floor_names.size();y++)
					if(Mall_sections_list.Floor_rowid.get(y).equals(floor1))
					{
	   			    	Mall_sections_list.Floor_curentry = y;
	   			    	Mall_sections_list.FLOOR_SECTION_NUMBER = floor1;
					}

				// pre-load and set the coordinate data
				for(escalator=0;escalator<Map_view.Escalator_list_names.size();escalator++)
				{
					// find starting position on that floor
					if(Map_view.Escalator_list_names.get(escalator).equals(Mall_gather.path_final_list_escalators.get(x))) 
						if(Map_view.Escalator_list_sectionid.get(escalator).equals(floor1))
					    {
	   			    		path_intermediate_x = Map_view.Escalator_list_X.get(escalator);
	   			    		path_intermediate_y = Map_view.Escalator_list_Y.get(escalator);
					    }

					// find the destination position on the intermediate floor, not the source floor
					if(Map_view.Escalator_list_names.get(escalator).equals(Mall_gather.path_final_list_escalators.get(x+1))) 
						if(Map_view.Escalator_list_sectionid.get(escalator).equals(floor1))
					    {
	   			    		path_intermediate_rowid = Map_view.Escalator_list_rowid.get(escalator);
					    }
					
					// source floor escalator to enter
					if(Map_view.Escalator_list_names.get(escalator).equals(Mall_gather.path_final_list_escalators.get(0))) 
						if(Map_view.Escalator_list_sectionid.get(escalator).equals(Mall_gather.path_final_list_floor_rowid.get(0)))
					    {
	   			    		// This is recomputed on every pass and always ends as the source-floor
	   			    		// exit escalator, which is the value returned.
	   			    		selected_escalator_rowid = Map_view.Escalator_list_rowid.get(escalator);
	   			    		Log.i("Mall_gather","source floor exit escalator:"+Map_view.Escalator_list_names.get(escalator)+",escalator rowid:"+selected_escalator_rowid);
					    }
				}
	
				// Each intermediate floor gets its own path id.
				path_pathid++;
				calculate_path2(path_intermediate_x,path_intermediate_y);
			}
			
			// If no route was found, this block is skipped and the incoming
			// path_intermediate_rowid is returned unchanged.
			path_intermediate_rowid = selected_escalator_rowid;
			path_intermediate_x = intermediate_pathx;
			path_intermediate_y = intermediate_pathy;
			Mall_sections_list.Floor_curentry = intermediate_sectiondata;
			Mall_sections_list.FLOOR_SECTION_NUMBER = Mall_sections_list.Floor_rowid.get(intermediate_sectiondata);
		}

		return selected_escalator_rowid;
	}

	
}
