/*
 * Lists the floors of a mall and opens one of them, keeping floor data in public static parallel
 * lists that other screens read. extract_sections fills those lists from the database and is run
 * from onCreate through setup_display; when the mall has only one floor, that floor is opened
 * immediately and onResume later closes this screen. Choosing a floor records it in
 * FLOOR_SECTION_NUMBER and Floor_curentry, copies its point of view into Map_view, and starts
 * either the floor map or the section screen depending on MallScoutActivity.compilation. The
 * options menu starts activities for adding a floor, copying categories or floors, facilities,
 * settings, tutorial and help.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Mall_sections_list extends Activity {

	private static final int ACTIVITY_CREATE = 0;
	private Long mall_rowid;
	private static final String THIS_MODULE = "Mall_sections_list";
	/**
	 * Row id of the floor last opened; intent_select_floor compares against it to decide whether
	 * to refresh the map's point of view.
	 */
	public static int FLOOR_SECTION_NUMBER = 0;
	/**
	 * Floor_names through Floor_pathid are parallel lists: entry i of each describes the same
	 * floor, in cursor order, so they are always cleared and appended together.
	 */
	public static List<String> Floor_names = new LinkedList<String>();
	public static ArrayList<String> Floor_building_names = new ArrayList<String>();
	public static ArrayList<Integer> Floor_rowid = new ArrayList<Integer>();
	public static ArrayList<Integer> Floor_point_of_view_x = new ArrayList<Integer>();
	public static ArrayList<Integer> Floor_point_of_view_y = new ArrayList<Integer>();
	public static ArrayList<Integer> Floor_default_x = new ArrayList<Integer>();
	public static ArrayList<Integer> Floor_default_y = new ArrayList<Integer>();
	public static ArrayList<Integer> Floor_path_distance = new ArrayList<Integer>();
	public static ArrayList<Integer> Floor_pathid = new ArrayList<Integer>();
	public static int Point_of_view_floor = 0;
	/**
	 * Index into the parallel lists of the floor last selected.
	 */
	public static int Floor_curentry = 0;
	public static int category_search_rowid = -1;
	/**
	 * Set when a floor is added from the menu, so the next extract_sections call rebuilds the
	 * lists even without "RELOAD".
	 */
	private static boolean floor_list_refresh = false;
	public static boolean multiple_buildings = false;
	private adapter_floor_list adapter;
	private LinearLayout screen_color;
	/**
	 * Set once a floor has been opened; onResume combines it with a one-floor list to close this
	 * screen on return.
	 */
	private boolean display_done = false;
	public long exec_node;
	/**
	 * Building filter taken from the "BUILDING" extra; null or " " means all buildings.
	 */
	public static String request_building_name = " ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Mall_sections_list", "onCreate");
		setRowIdFromIntent();
		setContentView(R.layout.adverts_listview);
		ListView listview = (ListView) findViewById(R.id.adverts_list);
		adapter = new adapter_floor_list(this);
		listview.setAdapter(adapter);
		listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is used directly as an index into Floor_rowid, so list rows
				// must follow the order of the static lists.
				int rowid = Floor_rowid.get(position);
				intent_select_floor(rowid);

			}

		});
		setup_display();

	}

	private void setup_display() {
		Map_view.path_pathid = 0;
		screen_color = (LinearLayout) findViewById(R.id.adverts_list_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		display_done = false;
		// The reload is always forced here; when the intent gave no mall id, or gave 0,
		// MallScoutActivity.MALLH_ROWID_LONG is used instead.
		extract_sections(mall_rowid != null ? mall_rowid : MallScoutActivity.MALLH_ROWID_LONG,"RELOAD");
		// a single floor is opened directly
		if (Floor_rowid.size() == 1) {
			intent_select_floor(Floor_rowid.get(0));
		}
	}

	

	/**
	 * Rebuilds the static lists when force_reload is "RELOAD" or floor_list_refresh is set; with
	 * any other string, the lists are filled only when empty, so cached data is reused. Both the
	 * point-of-view and the default coordinates start from malls_default_x and malls_default_y,
	 * and path distance and path id start at 0.
	 */
	public static void extract_sections(long mall_rowid, String force_reload) {

		if (force_reload.equals("RELOAD") || floor_list_refresh) {
			Floor_names.clear();
			Floor_building_names.clear();
			Floor_rowid.clear();
			Floor_point_of_view_x.clear();
			Floor_point_of_view_y.clear();
			Floor_default_x.clear();
			Floor_default_y.clear();
			Floor_pathid.clear();
			Floor_path_distance.clear();
			multiple_buildings = false;
		}
		String last_building = " ";

		if (Floor_names.isEmpty()) {
			Cursor floor_list_cursor = MallScoutActivity.mDbHelper
					.fetch_section_names(mall_rowid);
			if (floor_list_cursor != null) {
				floor_list_cursor.moveToFirst();
				int subscript = 0;
				while (!floor_list_cursor.isAfterLast()) {
					// Columns 0 and 1 are read by position as the floor id and name; the other
					// values are read by column name.
					int floor_id = floor_list_cursor.getInt(0);
					String floor_name = floor_list_cursor.getString(1);
					Floor_names.add(subscript, floor_name);
					

					String building_name = floor_list_cursor
							.getString(floor_list_cursor
									.getColumnIndexOrThrow("malls_building_name"));
					Floor_building_names.add(building_name);
					Floor_rowid.add(floor_id);
					Floor_point_of_view_x.add(floor_list_cursor
							.getInt(floor_list_cursor
									.getColumnIndexOrThrow("malls_default_x")));
					Floor_point_of_view_y.add(floor_list_cursor
							.getInt(floor_list_cursor
									.getColumnIndexOrThrow("malls_default_y")));
					Floor_default_x.add(floor_list_cursor
							.getInt(floor_list_cursor
									.getColumnIndexOrThrow("malls_default_x")));
					Floor_default_y.add(floor_list_cursor
							.getInt(floor_list_cursor
									.getColumnIndexOrThrow("malls_default_y")));
					Floor_path_distance.add(0);
					Floor_pathid.add(0);
					Log.i(THIS_MODULE, "floor:" + building_name +"."+
							floor_name + "," + "rowid:" + floor_id + ","
							+ "index:" + subscript);
					subscript = subscript + 1;
					floor_list_cursor.moveToNext();
					// flag the mall as multi-building when floors name different buildings
					if (building_name !=null){
					if (last_building.equals(" "))
						last_building=building_name;
					if (!building_name.equals(last_building))
						if (building_name.length()>1 || last_building.length()>1)
						multiple_buildings = true;
					last_building=building_name;
					}
				}
				floor_list_cursor.close();
			}
		}
	}

	private void display_sections() {
		Cursor list_cursor = MallScoutActivity.mDbHelper
				.fetch_section_names(mall_rowid);
		if (list_cursor != null) {
			list_cursor.moveToFirst();
			while (!list_cursor.isAfterLast()) {
				int section_id = list_cursor.getInt(list_cursor
						.getColumnIndexOrThrow("_id"));
				String floor_name = list_cursor.getString(list_cursor
						.getColumnIndexOrThrow("mall_section"));
				String building_name = list_cursor.getString(list_cursor
						.getColumnIndexOrThrow("malls_building_name"));
				// A floor passes the filter when no building was requested (null or " "), or when
				// its building name matches the request ignoring case.
				boolean display_floor = false;
				if (request_building_name == null)
					display_floor = true;
				else {
					if (request_building_name.equals(" "))
						display_floor = true;
					else
						if (request_building_name.equalsIgnoreCase(building_name))
							display_floor = true;
				}

				if (display_floor) {
					TableRow row = new TableRow(this);
					TextView nameCol = new TextView(this);
					nameCol.setLines(3);
					String floor_tag;
					// A null, empty or single-space building name gives a blank label; otherwise
					// the label is the building, then a new line, then the floor name.
					if (building_name == null || building_name.equals(" ")
							|| building_name.length() == 0)
						floor_tag = " ";
					else
						floor_tag = building_name.concat("\n ...").concat( floor_name);
						nameCol.setTextColor(MallScoutActivity.BLACK_COLOR);
				}
				list_cursor.moveToNext();
			}
			list_cursor.close();
		}

	}

	/**
	 * When id is not in Floor_rowid, indexOf gives -1 and Floor_curentry keeps its previous value.
	 * When a different floor from last time is chosen, a stored point of view of 0 on either axis
	 * is replaced by 1 in the list before being copied to Map_view, so a floor stored at (0,0)
	 * starts at (1,1).
	 */
	private void intent_select_floor(int id) {
		display_done = true;
		int x = Floor_rowid.indexOf(id);
		if (x >= 0)
			Floor_curentry = x;
		if (FLOOR_SECTION_NUMBER != id) {
			if (Floor_point_of_view_x.get(Floor_curentry).equals(0))
				Floor_point_of_view_x.set(Floor_curentry, 1);
			if (Floor_point_of_view_y.get(Floor_curentry).equals(0))
				Floor_point_of_view_y.set(Floor_curentry, 1);
			Map_view.point_of_view_x = Floor_point_of_view_x.get(Floor_curentry);
			Map_view.point_of_view_y = Floor_point_of_view_y.get(Floor_curentry);
		}
		FLOOR_SECTION_NUMBER = id;
		// In the "MallMate" build, the point of view is copied again only for a floor found in the
		// list, the map destination is cleared, and Mall_floor_mapout is started; any other build
		// opens Mall_section_selected.
		if (MallScoutActivity.compilation.equals("MallMate")){
			if (x >= 0) {
				Floor_curentry = x;
				Map_view.point_of_view_x = Floor_point_of_view_x
						.get(x);
				Map_view.point_of_view_y = Floor_point_of_view_y
						.get(x);
			}
			Map_view.destination_rowid = 0;
			Intent i = new Intent(this,
					Mall_floor_mapout.class);
		i.putExtra("_id", MallScoutActivity.MALLH_ROWID_LONG);
		// Cast to long because a Bundle getLong on an int extra returns the default 0 instead of
		// the id.
		i.putExtra("section_id", (long) id);
		startActivityForResult(i, ACTIVITY_CREATE);}
		else {
			Intent i = new Intent(this, Mall_section_selected.class);
			i.putExtra("_id", MallScoutActivity.MALLH_ROWID_LONG);
			i.putExtra("section_id", (long) id);
			startActivityForResult(i, ACTIVITY_CREATE);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater mi = getMenuInflater();
		// The menu resource is chosen by the same compilation check that decides which screen a
		// floor opens.
		if (MallScoutActivity.compilation.equals("MallMate"))
			mi.inflate(R.menu.list_menu_mm, menu);
		else
			mi.inflate(R.menu.mall_edit_menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_add_floor:
			// A section id of 0 makes Mall_sections_edit create a new floor; floor_list_refresh
			// then makes the next extract_sections include it.
			long section_rowid = 0;
			create_insert_Newsection(section_rowid);
			floor_list_refresh = true;
			return true;
		case R.id.copy_categories:
			copy_categories();
			return true;
		case R.id.copy_floor:
			copy_floor();
			return true;
		case R.id.menu_facilities:
			update_facilities();
			return true;
		case R.id.menu_settings:
			Intent i1 = new Intent(this, TaskPreferences.class);
			startActivity(i1);
			return true;
		case R.id.menu_tutorial:
			tutorial_menu();
			return true;
		case R.id.menu_help:
			local_help();
			return true;

		}
		return super.onMenuItemSelected(featureId, item);
	}

	private void local_help() {
		Intent i = new Intent(this, Mall_local_help.class);
		String text = getString(R.string.help_text34_line1);
		i.putExtra("LOCAL_TEXT", text);
		startActivityForResult(i, ACTIVITY_CREATE);
	}

	private void tutorial_menu() {
		Intent i = new Intent(this, Mall_tutorial.class);
		startActivityForResult(i, ACTIVITY_CREATE);

	}

	private void update_facilities() {
		Intent i = new Intent(this, Mall_categories_update.class);
		i.putExtra("_id", mall_rowid);
		startActivityForResult(i, ACTIVITY_CREATE);
	}
	
	private void copy_categories() {
		Intent i = new Intent(this, Mall_categories_copy.class);
		i.putExtra("_id", mall_rowid);
		startActivityForResult(i, ACTIVITY_CREATE);
	}

	private void copy_floor() {
		Intent i = new Intent(this, Mall_floor_copy.class);
		i.putExtra("_id", mall_rowid);
		startActivityForResult(i, ACTIVITY_CREATE);
	}

	private void create_insert_Newsection(long section_rownumber) {
		Log.i("Mall_sections", "create_insert_newsection.rowid=" + mall_rowid);
		Intent intent = new Intent(this, Mall_sections_edit.class);
		intent.putExtra("_id", mall_rowid);
		intent.putExtra("section_id", section_rownumber);
		startActivityForResult(intent, ACTIVITY_CREATE);
	}

	
	@Override
	protected void onPause() {

		super.onPause();
		Log.d("Mall_sections_list", "onPause");
	}

	@Override
	protected void onResume() {

		super.onResume();
		Log.d("Mall_sections_list", "onresume");
		setRowIdFromIntent();
		// This screen closes while MallScoutActivity.Mall_stack_rowid holds entries, and also
		// after a single floor was opened directly, so returning from that floor does not show a
		// one-item list.
		if (MallScoutActivity.Mall_stack_rowid.size()>0)
		finish();
		if (Floor_rowid.size() == 1 && display_done)
			finish();

	}

	/**
	 * mall_rowid is taken from the intent only once, and a value of 0 becomes null so that
	 * setup_display falls back to MALLH_ROWID_LONG. The building filter is re-read on every call:
	 * without extras it is " ", and with extras that lack "BUILDING" it is null; both mean all
	 * buildings.
	 */
	private void setRowIdFromIntent() {
		Bundle extras = getIntent().getExtras();
		if (mall_rowid == null)
			mall_rowid = (extras != null) ? extras.getLong("_id")
					: null;
		if (mall_rowid != null && mall_rowid == 0)
			mall_rowid = null;
		request_building_name = (extras != null) ? extras.getString("BUILDING")
				: " ";
	}

	

}
