/*
 * Checks the rules the shopper route tests rest on, using Sample Mall: which floor connector
 * Mall_gather picks for each floor-change box and the floor lengths it adds up, the car park
 * distance in each unit, the cap on stored parking records, the minimum report length, and what
 * deleting a mall does to the stored online rowid. It reuses ShopperRouteTest's helpers to open
 * the panel, choose shops and delete a mall, and adds box and calculate for the directions list.
 * Route results are read from static fields of Map_view, Mall_gather and Mall_sections_list, which
 * are filled only once calculate has built the floor map.
 */
package com.evtavio.android.mallmate_moa;

import static com.evtavio.android.mallmate_moa.ScoutEditTest.count;
import static com.evtavio.android.mallmate_moa.ShopperRouteTest.choose;
import static com.evtavio.android.mallmate_moa.ShopperRouteTest.column;
import static com.evtavio.android.mallmate_moa.ShopperRouteTest.delete;
import static com.evtavio.android.mallmate_moa.ShopperRouteTest.directions;
import static com.evtavio.android.mallmate_moa.ShopperRouteTest.floor_distance;
import static com.evtavio.android.mallmate_moa.ShopperRouteTest.sample_panel;
import static com.evtavio.android.mallmate_moa.ShopperRouteTest.shop;
import static com.evtavio.android.mallmate_moa.ShopperRouteTest.tap;
import static com.evtavio.android.mallmate_moa.ShopperRouteTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * The rules that shopper jobs 10-18 rest on: the route lengths and the floor-change choice of
 * Mall_gather.calculate_path, the distance units of Mall_car_directions, the parking records
 * kept, the length check of a map error report and the stored online mall on delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopperRouteRulesTest {

	@Test
	public void a_route_on_one_floor_takes_no_connector_and_the_floor_boxes_choose_the_connector_between_floors() throws Exception {
		Mall_directions directions = directions(sample_panel());
		choose(directions, 0, "Surprise");
		choose(directions, 1, "Jinx");
		// Both shops are on the Lower Level, so the whole route length falls on that floor, the
		// Upper Level gets 0 and no connector is listed.
		calculate(directions);
		int same_floor = Map_view.path_total_distance;
		assertTrue(same_floor > 0);
		assertEquals(same_floor, floor_distance("Lower Level"));
		assertEquals(0, floor_distance("Upper Level"));
		assertEquals(Collections.emptyList(), Mall_gather.path_final_list_escalators);

		// The choice is expected in both the static field and the default shared preferences, so
		// it lasts beyond this screen.
		box(directions, R.id.checkbox_lifts).performClick();
		assertEquals("E", MallScoutActivity.ESCALATOR_CHOICE);
		assertEquals("E", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString(MallScoutActivity.preference_floor_change_key, null));
		// This pair crosses floors, so the connector list is filled and the total is the sum of
		// the two floor lengths.
		choose(directions, 0, "Candy Land");
		choose(directions, 1, "Jinx");
		calculate(directions);
		assertTrue(Mall_gather.path_final_list_escalators.get(0).startsWith("Escalator"));
		assertEquals(Map_view.path_total_distance, floor_distance("Upper Level") + floor_distance("Lower Level"));

		// Escalators is clicked off and stairs on, giving S; the route then lists Stairs 1 once
		// for each floor.
		box(directions, R.id.checkbox_escalators).performClick();
		box(directions, R.id.checkbox_stairs).performClick();
		assertEquals("S", MallScoutActivity.ESCALATOR_CHOICE);
		choose(directions, 0, "Candy Land");
		choose(directions, 1, "Jinx");
		calculate(directions);
		assertEquals(Arrays.asList("Stairs 1", "Stairs 1"), Mall_gather.path_final_list_escalators);

		// Clicking stairs again brings ESCALATOR_CHOICE back to E.
		box(directions, R.id.checkbox_stairs).performClick();
		assertEquals("E", MallScoutActivity.ESCALATOR_CHOICE);
	}

	@Test
	public void car_park_distances_show_in_metres_feet_or_yards_and_any_other_unit_in_metres() throws Exception {
		Mall_shop_process jinx = shop(sample_panel(), "Jinx");
		// Each row holds the unit to set, the unit the header shows, and the first entrance's
		// distance. The 30 m entrance shows as 98 in feet and 32 in yards (32.8 truncated), and
		// the unknown unit K falls back to metres.
		String[][] units = {{"M", "M", "30"}, {"F", "F", "98"}, {"Y", "Y", "32"}, {"K", "M", "30"}};
		for (String[] unit : units) {
			// The unit is set directly in the static field, so the settings screen is not needed.
			MallScoutActivity.UNIT_OF_MEASURE = unit[0];
			((GridView) jinx.findViewById(R.id.myGrid)).performItemClick(null, 2, 2);
			// Cell 2 opens a new Mall_car_directions on each pass, so every table is read fresh.
			TableLayout table = Mall_app.open(jinx, Mall_car_directions.class).findViewById(R.id.table_mlist);
			assertEquals(getString(R.string.distance) + "\n(" + unit[1] + ")", column(table.getChildAt(0), 0));
			assertEquals(unit[2], column(table.getChildAt(1), 0));
		}
	}

	@Test
	public void the_parking_list_keeps_the_five_latest_records_and_deletes_the_older_ones() throws Exception {
		MallSelected panel = sample_panel();
		for (int day = 1; day <= 7; day++) {
			// The day digit in each timestamp rises with day, so Bay 7 is the newest record and
			// Bays 1 and 2 are the oldest.
			DB_control.write_parking_record(-26.14, 28.14, 0, "2026120" + day + "1030", "Bay " + day);
		}
		tap(panel, "Parking");
		Mall_parking parking = Mall_app.open(panel, Mall_parking.class);
		((GridView) parking.findViewById(R.id.parking_gridview)).performItemClick(null, 1, 1);
		TableLayout list = Mall_app.open(parking, Mall_parking1.class).findViewById(R.id.table_parking1);

		// Seven records were written and five are shown, newest first: Bay 7 in row 0 down to Bay
		// 3 in row 4.
		assertEquals(5, list.getChildCount());
		assertTrue(column(list.getChildAt(0), 1).startsWith("Bay 7\n"));
		assertTrue(column(list.getChildAt(0), 1).endsWith(" 10:30"));
		assertTrue(column(list.getChildAt(4), 1).startsWith("Bay 3\n"));
		// The database also holds only five rows, so the older records are deleted rather than
		// just hidden from the list.
		Cursor kept = MallScoutActivity.mDbHelper.extract_parking_records();
		assertEquals(5, kept.getCount());
		// The cursor is newest-first as well, so its last row is the oldest kept record, Bay 3.
		kept.moveToLast();
		assertEquals("Bay 3", kept.getString(kept.getColumnIndexOrThrow("mpk_description")));
		kept.close();
	}

	@Test
	public void a_report_needs_a_description_of_four_characters() throws Exception {
		MallSelected panel = sample_panel();
		tap(panel, "Report errors");
		Mall_report_errors report = Mall_app.open(panel, Mall_report_errors.class);
		EditText description = report.findViewById(R.id.user_error_description);

		// Three characters is one short of the minimum: the status reports the missing
		// description, the button stays enabled and no mail is started.
		description.setText("abc");
		report.findViewById(R.id.report_errors_submit).performClick();
		assertEquals(report.getString(R.string.description_missing), text(report, R.id.user_error_status));
		assertTrue(report.findViewById(R.id.report_errors_submit).isEnabled());
		assertNull(shadowOf(report).getNextStartedActivity());

		description.setText("abcd");
		report.findViewById(R.id.report_errors_submit).performClick();
		assertEquals(report.getString(R.string.request_submitted), text(report, R.id.user_error_status));
	}

	@Test
	public void deleting_the_stored_online_mall_clears_it_and_deleting_another_mall_keeps_it() throws Exception {
		MallSelected panel = sample_panel();
		int sample = (int) MallScoutActivity.MALLH_ROWID_LONG;
		// online_rowid points at a different rowid, so deleting Sample Mall must leave it
		// unchanged.
		MallScoutActivity.online_rowid = sample + 1;
		delete(panel);
		assertEquals(sample + 1, MallScoutActivity.online_rowid);

		// sample_panel builds Sample Mall again after the delete, so its new rowid is read afresh.
		panel = sample_panel();
		sample = (int) MallScoutActivity.MALLH_ROWID_LONG;
		MallScoutActivity.online_rowid = sample;
		// The preference is stored as well, so the check below shows that the delete resets it to
		// 0 and does not merely leave it.
		MallScoutActivity.change_preferences("ONLINE_ROWID", sample);
		delete(panel);
		assertEquals(0, MallScoutActivity.online_rowid);
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("ONLINE_ROWID", -1));
		assertEquals(0, count(MallScoutActivity.mDbHelper.fetch_mall_headers()));
	}

	// ---- shared helpers ----

	/** A box of the floor-change row as the list shows it now. */
	private static CheckBox box(Mall_directions directions, int id) {
		// The list rows are rebuilt on the main looper after each click, so it is idled first and
		// the box found is the one now shown.
		shadowOf(Looper.getMainLooper()).idle();
		CheckBox box = directions.findViewById(R.id.directions_list).findViewById(id);
		assertTrue(box != null);
		return box;
	}

	/** The calculate row, then the floor map it starts, which computes the route. */
	private static void calculate(Mall_directions directions) {
		((ListView) directions.findViewById(R.id.directions_list)).performItemClick(null, 2, 2);
		// Building the floor map runs the route calculation, so the static route fields are only
		// filled after this line.
		Mall_app.open(directions, Mall_floor_mapout.class);
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
