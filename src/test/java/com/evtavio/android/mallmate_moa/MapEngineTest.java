/*
 * Drives the mall map screens under Robolectric and checks drawing, panning, the path finder and
 * the design-mode editor against the app's Sample Mall. Each test reaches its screen by clicking
 * through the app as a user would, with helpers that open the shopper or scout route, lay the map
 * out at 480 x 800 and tap the map's own drawn buttons at computed spots. The app keeps its map
 * state in static fields of Map_view, Mall_gather, Mall_sections_list and MallScoutActivity, so
 * tests read those after each tap and query the shared database through DB_control.Mall_base. A
 * map must be drawn before it is pressed, since press works out its button spots from the laid-out
 * view's width and height.
 */
package com.evtavio.android.mallmate_moa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MapEngineTest {

	/**
	 * The map is drawn before the static Draw_ lists are read, and the 50 wall entries and the
	 * escalator name come from the Lower Level's stored data. Sampling every 4th pixel both ways
	 * and finding more than two colours shows that something was painted over the background.
	 * Dragging 200 px to the left (300 to 100) raises point_of_view_x by 100, leaves y alone, and
	 * writes the new view point to the floor's Mallsections row.
	 */
	@Test
	public void shopper_floor_map_draws_walls_and_shops_and_a_pan_saves_the_view() throws Exception {
		Mall_floor_mapout map = shopper_map("Lower Level");
		Bitmap shown = draw(map);
		assertEquals(50, Map_view.Draw_perimeter_startX.size());
		assertTrue(Map_view.Draw_shop_name.contains("Escalator 8"));
		Set<Integer> colours = new HashSet<>();
		for (int x = 0; x < shown.getWidth(); x += 4)
			for (int y = 0; y < shown.getHeight(); y += 4) colours.add(shown.getPixel(x, y));
		assertTrue(colours.size() > 2);

		int x = Map_view.point_of_view_x, y = Map_view.point_of_view_y;
		drag(map_view(map), 300, 400, 100, 400);
		assertEquals(x + 100, Map_view.point_of_view_x);
		assertEquals(y, Map_view.point_of_view_y);
		assertEquals((x + 100) + "," + y, saved_view(Mall_sections_list.FLOOR_SECTION_NUMBER));
	}

	/**
	 * The scout route opens the Roof Level's edit screen through an ActivityController so its
	 * pause and resume can be driven. Two PENCIL presses bracket one wall of three EAST steps; the
	 * view point is kept in grid units, so times default_scale it gives 140,20, the wall's end.
	 * The wall stays out of the perimeter table until the map finishes and the resumed floor
	 * screen shows a prompt whose positive button saves it. Idling the main looper lets the save
	 * run before the table is read again, which must then hold type 0 from 40,20 to 140,20 with
	 * repeat 0.
	 */
	@Test
	public void a10_design_mode_draws_a_wall_that_the_return_prompt_saves() throws Exception {
		ActivityController<Mall_section_selected> screen = scout_floor("Roof Level");
		Mall_section_selected floor = screen.get();
		floor.findViewById(R.id.button_goto_map).performClick();
		Mall_floor_mapout map = Mall_app.open(floor, Mall_floor_mapout.class);
		long section = Mall_sections_list.FLOOR_SECTION_NUMBER;
		int walls = walls(section).size();
		draw(map);
		press(map, "DESIGN");
		press(map, "PENCIL");
		for (int i = 0; i < 3; i++) press(map, "EAST");
		press(map, "PENCIL");
		assertEquals(140, Map_view.point_of_view_x * Map_view.default_scale);
		assertEquals(20, Map_view.point_of_view_y * Map_view.default_scale);
		assertEquals(walls, walls(section).size());

		map.finish();
		screen.pause().resume();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> saved = walls(section);
		assertEquals(walls + 1, saved.size());
		assertTrue(saved.contains("0:40,20,140,20,0"));
	}

	/**
	 * Choosing help from the options menu swaps the floor layout out, so the floor name view is
	 * gone. Taking the screen through pause, stop, restart, start and resume, as leaving and
	 * returning to the app does, must bring back the floor layout with its name and map button.
	 */
	@Test
	public void floor_help_from_the_menu_then_leaving_the_app_and_returning_shows_the_floor_again() throws Exception {
		ActivityController<Mall_section_selected> screen = scout_floor("Lower Level");
		Mall_section_selected floor = screen.get();
		shadowOf(floor).clickMenuItem(R.id.menu_help);
		assertNull(floor.findViewById(R.id.floor_name));   // the help text is on show
		screen.pause().stop().restart().start().resume();
		assertTrue(((TextView) floor.findViewById(R.id.floor_name)).getText().toString().endsWith("Lower Level"));
		assertNotNull(floor.findViewById(R.id.button_goto_map));
	}

	/**
	 * The start shop is set in Map_view and the target is passed to calculate_path with false,
	 * false and -1 for its other arguments; the route stays on one floor, so no connector is
	 * listed. Three records of the distance must agree: the return value, the floor's entry in
	 * Floor_path_distance, and the sum of its mpath_distance rows. The first row's start and the
	 * last row's end equal the two shops' origins times default_scale, and the route is longer
	 * than the straight line between them.
	 */
	@Test
	public void path_finder_walks_between_two_shops_on_one_floor() throws Exception {
		shopper_map("Lower Level");
		Map_view.set_shop_co_ordinates(shop("Entrance 4"));
		int distance = Mall_gather.calculate_path(shop("Sasha"), false, false, -1);

		int lower = Mall_sections_list.Floor_names.indexOf("Lower Level");
		assertEquals(24100, distance);
		assertEquals(distance, (int) Mall_sections_list.Floor_path_distance.get(lower));
		assertEquals(distance, path_length(Mall_sections_list.Floor_rowid.get(lower)));
		assertTrue(Mall_gather.path_final_list_escalators.isEmpty());
		int scale = Map_view.default_scale, a = Map_view.Draw_shop_name.indexOf("Entrance 4"), b = Map_view.Draw_shop_name.indexOf("Sasha");
		int[] ends = path_ends();
		assertArrayEquals(new int[] {Map_view.Draw_orgx.get(a) * scale, Map_view.Draw_orgy.get(a) * scale,
				Map_view.Draw_orgx.get(b) * scale, Map_view.Draw_orgy.get(b) * scale}, ends);
		assertTrue(distance > Math.hypot(ends[2] - ends[0], ends[3] - ends[1]));
	}

	/**
	 * MallScoutActivity.ESCALATOR_CHOICE sets which connector kinds the route may use: EL gives
	 * Lift 2 at 13280, E gives Escalator 7 at 17640, S gives Stairs 1 at 25860. Each result names
	 * the connector once per floor and lists the floors upper then lower, and the two floors'
	 * written lengths add up to the returned distance. The start shop is set again before every
	 * run.
	 */
	@Test
	public void route_to_another_floor_changes_through_the_nearest_connector_of_the_chosen_kinds() throws Exception {
		shopper_map("Lower Level");
		int lower = Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_names.indexOf("Lower Level"));
		int upper = Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_names.indexOf("Upper Level"));
		String[][] cases = {{"EL", "Lift 2", "13280"}, {"E", "Escalator 7", "17640"}, {"S", "Stairs 1", "25860"}};
		for (String[] choice : cases) {
			MallScoutActivity.ESCALATOR_CHOICE = choice[0];
			Map_view.set_shop_co_ordinates(shop("Entrance 4"));
			int distance = Mall_gather.calculate_path(shop("Candy Land"), false, false, -1);
			assertEquals(choice[0], Integer.parseInt(choice[2]), distance);
			assertEquals(Arrays.asList(choice[1], choice[1]), Mall_gather.path_final_list_escalators);
			assertEquals(Arrays.asList(upper, lower), Mall_gather.path_final_list_floor_rowid);
			assertTrue(path_length(lower) > 0 && path_length(upper) > 0);
			assertEquals(distance, path_length(lower) + path_length(upper));
		}
	}

	/**
	 * With start and target the same shop and a category as the last argument, calculate_path
	 * fills the path_car_exit lists with shops of related icons. Bank one's category maps to icon
	 * 19, each hit has icon 19 or 23, and distances never fall along the list. The first hit lies
	 * on the Roof Level at distance 0, as shops on other floors are entered at zero and so sort
	 * ahead.
	 */
	@Test
	public void nearest_of_a_category_lists_related_icons_nearest_first_other_floors_at_zero() throws Exception {
		shopper_map("Lower Level");
		Map_view.set_shop_co_ordinates(shop("Entrance 4"));
		Mall_gather.calculate_path(shop("Entrance 4"), false, false, category_of("Bank one"));

		List<Integer> found = Mall_gather.path_car_exit_rowid, distance = Mall_gather.path_car_exit_distance;
		assertEquals(19, Map_view.get_category_icon(category_of("Bank one")));
		assertEquals(7, found.size());
		for (int i = 0; i < found.size(); i++) {
			assertTrue(icon_of(found.get(i)) == 19 || icon_of(found.get(i)) == 23);
			if (i > 0) assertTrue(distance.get(i - 1) <= distance.get(i));
		}
		int roof = Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_names.indexOf("Roof Level"));
		assertEquals(0, (int) distance.get(0));
		assertEquals(roof, (int) Mall_gather.path_car_exit_floorid.get(0));
		assertTrue(found.contains(shop("Big Bank")));
	}

	/**
	 * DESIGN sets Map_view's private draw_mode to Y, read here by reflection. Turning from EAST to
	 * SOUTH inside one PENCIL pair ends the first wall at the corner and starts a second, so two
	 * walls are added, 40,20 to 80,20 and 80,20 to 80,-40, leaving the view point at 4,-2 grid
	 * units. With Private_password.junior_scout set, a freshly opened map ignores DESIGN:
	 * draw_mode stays blank and button_selected reads ?.
	 */
	@Test
	public void editor_rules_a_turn_ends_the_wall_and_design_is_not_for_juniors() throws Exception {
		Mall_section_selected floor = scout_floor("Roof Level").get();
		Mall_floor_mapout map = open_map(floor);
		press(map, "DESIGN");
		assertEquals("Y", field(map_view(map), "draw_mode"));
		int before = Map_view.Draw_perimeter_startX.size();
		press(map, "PENCIL");
		press(map, "EAST");
		press(map, "EAST");
		press(map, "SOUTH");
		press(map, "SOUTH");
		press(map, "PENCIL");
		assertEquals(before + 2, Map_view.Draw_perimeter_startX.size());
		// Each repeat of an arrow lengthens its step (1, then 2 grid units); a new arrow starts again at 1.
		assertEquals("40,20 -> 80,20", wall(before));
		assertEquals(80, (int) Map_view.Draw_perimeter_startX.get(before + 1));
		assertEquals("80,-40", Map_view.Draw_perimeter_endX.get(before + 1) + "," + Map_view.Draw_perimeter_endY.get(before + 1));
		assertEquals("4,-2", Map_view.point_of_view_x + "," + Map_view.point_of_view_y);

		Private_password.junior_scout = true;
		map.finish();
		map = open_map(floor);
		press(map, "DESIGN");
		assertEquals(" ", field(map_view(map), "draw_mode"));
		assertEquals("?", field(map_view(map), "button_selected"));
	}

	/**
	 * With row 7 chosen, ZOOMIN lowers the stored Mallh_scale by one, 20 to 19, and two ZOOMOUTs
	 * raise it to 21; each change is also copied into MallScoutActivity.default_scale and
	 * Map_view.default_scale.
	 */
	@Test
	public void menu_row_7_map_scale_zoom_buttons_write_the_malls_scale() throws Exception {
		Mall_floor_mapout map = shopper_map("Lower Level");
		draw(map);
		assertEquals(20, header_scale());
		// Row 7 turns the zoom buttons to the scale.
		menu_row(map, 7);
		press(map, "ZOOMIN");
		assertEquals(19, header_scale());
		assertEquals(19, MallScoutActivity.default_scale);
		press(map, "ZOOMOUT");
		press(map, "ZOOMOUT");
		assertEquals(21, header_scale());
		assertEquals(21, Map_view.default_scale);
	}

	/**
	 * Grid cell 11 of the scout's mall grid opens Mall_copy1, and the name it proposes is used to
	 * find the copy in the main list. The copy's header holds -200; opening its map sets
	 * scale_in_mm, and one ZOOMOUT through row 7 stores -201 while default_scale reads 201, so the
	 * sign marks millimetres and the magnitude is the scale.
	 */
	@Test
	public void map_scale_of_a_millimetre_mall_is_stored_negated() throws Exception {
		MallSelected sample = scout_sample_mall();
		((GridView) sample.findViewById(R.id.myGrid)).performItemClick(null, 11, 11);
		Mall_copy1 copy = Mall_app.open(sample, Mall_copy1.class);
		String name = ((EditText) copy.findViewById(R.id.copy_mall_new_name)).getText().toString();
		copy.findViewById(R.id.copy_mall_go_button).performClick();
		Mall_section_selected floor = floor_of(scout_mall(name), "Lower Level").get();
		assertEquals(-200, header_scale());
		Mall_floor_mapout map = open_map(floor);
		assertTrue(MallScoutActivity.scale_in_mm);
		menu_row(map, 7);
		press(map, "ZOOMOUT");
		assertEquals(-201, header_scale());
		assertEquals(201, MallScoutActivity.default_scale);
	}

	/**
	 * Big Bank's mallg_sequence holds The Brush's row id, so Big Bank's position is measured from
	 * The Brush; both start at 1000 N, 0 L. The shop is picked from the shop list by its view tag,
	 * and grid cell 0 of its process screen opens the map. After one NORTH step The Brush reads
	 * 1000 + 20 = 1020 N while Big Bank reads 1000 - 20 = 980 N, its distance shrinking by the
	 * same step.
	 */
	@Test
	public void design_mode_moves_a_selected_shop_and_stores_its_new_distance() throws Exception {
		Mall_section_selected floor = scout_floor("Lower Level").get();
		int shop = shop("The Brush"), next = shop("Big Bank");
		assertEquals(shop, query_int("select mallg_sequence from Mall_GPS_data where _id = ?", "" + next));
		assertEquals("1000 N, 0 L", position(shop));
		assertEquals("1000 N, 0 L", position(next));
		floor.findViewById(R.id.button_list_shops).performClick();
		Mall_shop_list list = Mall_app.open(floor, Mall_shop_list.class);
		list.findViewById(R.id.table_shoplist).findViewWithTag(shop).performClick();
		Mall_shop_process process = Mall_app.open(list, Mall_shop_process.class);
		((GridView) process.findViewById(R.id.myGrid)).performItemClick(null, 0, 0);
		Mall_floor_mapout map = Mall_app.open(process, Mall_floor_mapout.class);
		draw(map);
		press(map, "DESIGN");
		press(map, "MOVE");
		press(map, "MOVE");
		press(map, "NORTH");
		// One NORTH step is one grid unit at the mall's scale 20; the shop chained to it keeps its place.
		assertEquals("1020 N, 0 L", position(shop));
		assertEquals("980 N, 0 L", position(next));
	}

	/**
	 * Row 10 switches to the shading layer, whose lines sit in Map_view's private
	 * Shading_perimeter_startX list, read by reflection. Five runs of three arrow presses draw a
	 * square and then a line leaving its first corner, and the shape move starts from that line.
	 * If the EAST press has not returned within 20 s, the guard thread stops the test thread so
	 * the test fails instead of hanging; once the press returns the guard is interrupted and
	 * quits. The square's first start X must then have moved by one default_scale.
	 */
	@Test
	public void shape_move_of_a_line_that_leads_into_a_closed_shape_ends_and_moves_that_shape() throws Exception {
		Mall_section_selected floor = scout_floor("Roof Level").get();
		Mall_floor_mapout map = open_map(floor);
		menu_row(map, 10);   // the shading view
		press(map, "DESIGN");
		press(map, "PENCIL");
		// A square, then a line out of its first corner: the square's links lead round the square, never back to that line.
		for (String arrow : new String[] {"SOUTH", "EAST", "NORTH", "WEST", "NORTH"})
			for (int i = 0; i < 3; i++) press(map, arrow);
		press(map, "PENCIL");
		press(map, "MOVE");
		press(map, "MOVE");   // the second press moves the whole shape
		@SuppressWarnings("unchecked")
		List<Integer> startX = (List<Integer>) field(map_view(map), "Shading_perimeter_startX");
		int square = startX.get(0);
		Thread app = Thread.currentThread();
		Thread guard = new Thread(() -> {
			try {
				Thread.sleep(20_000);
				app.stop();   // the press is still at work
			} catch (InterruptedException returned) {
			}
		});
		guard.start();
		press(map, "EAST");
		guard.interrupt();
		assertEquals(square + Map_view.default_scale, (int) startX.get(0));
	}

	/**
	 * ENDLINE ends the first wall and ANGLE_PLUS turns it into a stepped one, which the closing
	 * DESIGN press saves. Deleting it from the perimeter list (the row showing inc X:, its third
	 * child, then confirming) makes the map reload one wall fewer than Map_view last held. A plain
	 * wall drawn after that must be saved with mallp_subtype 0, so the floor has no row with a
	 * nonzero subtype.
	 */
	@Test
	public void a_wall_drawn_after_the_floor_reloads_with_a_wall_fewer_is_saved_plain() throws Exception {
		Mall_section_selected floor = scout_floor("Roof Level").get();
		long section = Mall_sections_list.FLOOR_SECTION_NUMBER;
		Mall_floor_mapout map = open_map(floor);
		press(map, "DESIGN");
		press(map, "PENCIL");
		for (int i = 0; i < 3; i++) press(map, "EAST");
		press(map, "PENCIL");
		press(map, "ENDLINE");
		press(map, "ANGLE_PLUS");   // the new wall becomes a stepped one
		press(map, "DESIGN");
		map.finish();
		// The stepped wall is deleted from the wall list, so the map loads one wall fewer than it last held.
		floor.findViewById(R.id.button_list_perimeter).performClick();
		Mall_perimeter_list list = Mall_app.open(floor, Mall_perimeter_list.class);
		ScoutEditTest.row(list, R.id.table_list, "inc X:").getChildAt(2).performClick();
		ScoutEditTest.answer(AlertDialog.BUTTON_POSITIVE);

		map = open_map(floor);
		press(map, "DESIGN");
		press(map, "PENCIL");
		for (int i = 0; i < 3; i++) press(map, "EAST");
		press(map, "PENCIL");
		press(map, "DESIGN");
		assertEquals(0, query_int("select count(*) from Mall_perimeter where mallp_parentid = ? and mallp_subtype <> 0", "" + section));
	}

	/**
	 * The site map is built with the current mall's row id as its _id extra. A rectangle drawn on
	 * the shading layer with two EAST steps and one NORTH is saved by the closing DESIGN press and
	 * must show under section 0 with record type 3.
	 */
	@Test
	public void a_shading_rectangle_drawn_on_the_site_map_is_saved_to_the_site_map() throws Exception {
		scout_floor("Roof Level");   // the site map is kept under section 0, whatever floor was chosen last
		Site_map site = Robolectric.buildActivity(Site_map.class, new Intent().putExtra("_id", MallScoutActivity.MALLH_ROWID_LONG)).setup().get();
		Mall_floor_mapout map = open_map(site);
		menu_row(map, 10);   // the shading view
		press(map, "DESIGN");
		press(map, "RECTANGLE");
		press(map, "EAST");
		press(map, "EAST");
		press(map, "NORTH");
		press(map, "DESIGN");
		assertTrue(walls(0).toString().contains("3:"));
	}

	/**
	 * The shop's origin is noted at the mall's scale before ZOOMOUT changes default_scale;
	 * entering PENCIL drawing sets default_scale back to 20, and the shop's origin must match the
	 * noted one.
	 */
	@Test
	public void pencil_after_a_zoom_puts_the_shops_back_where_the_malls_scale_has_them() throws Exception {
		Mall_section_selected floor = scout_floor("Lower Level").get();
		Mall_floor_mapout map = open_map(floor);
		int shop = Map_view.Draw_shop_name.indexOf("Sasha");
		String at_scale = Map_view.Draw_orgx.get(shop) + "," + Map_view.Draw_orgy.get(shop);
		press(map, "ZOOMOUT");
		press(map, "DESIGN");
		press(map, "PENCIL");
		assertEquals(20, Map_view.default_scale);
		assertEquals(at_scale, Map_view.Draw_orgx.get(shop) + "," + Map_view.Draw_orgy.get(shop));
	}

	// ---- helpers ----

	private static Mall_floor_mapout shopper_map(String floor_name) throws Exception {
		// with_sample_mall readies the main screen with Sample Mall in its list; the shopper route
		// then passes the advert screen, grid cell 2 for the floor list, and the chosen floor's
		// row.
		MallScoutActivity main = Mall_app.with_sample_mall();
		int pos = MallScoutActivity.List_mall_names.indexOf("Sample Mall");
		((ListView) main.findViewById(R.id.mall_list)).performItemClick(null, pos, pos);
		Mall_advertising_message advert = Mall_app.open(main, Mall_advertising_message.class);
		advert.findViewById(R.id.continue_button).performClick();
		MallSelected panel = Mall_app.open(advert, MallSelected.class);
		((GridView) panel.findViewById(R.id.myGrid)).performItemClick(null, 2, 2);
		Mall_sections_list floors = Mall_app.open(panel, Mall_sections_list.class);
		// Floor_names is read only after the floor list has opened, so the row index matches what
		// that screen shows.
		int row = Mall_sections_list.Floor_names.indexOf(floor_name);
		((ListView) floors.findViewById(R.id.adverts_list)).performItemClick(null, row, row);
		return Mall_app.open(floors, Mall_floor_mapout.class);
	}

	/** The scout app (behind its gate) with the app's Sample Mall: grid cell 2, then a floor's edit screen. */
	private static ActivityController<Mall_section_selected> scout_floor(String floor_name) throws Exception {
		return floor_of(scout_sample_mall(), floor_name);
	}

	/** The scout app (behind its gate), the app's Sample Mall and its grid. */
	private static MallSelected scout_sample_mall() throws Exception {
		Mall_app.open_scout_app();
		// Pressing the define button on Mall_sample adds Sample Mall before the scout's main
		// screen is built and searched.
		Robolectric.buildActivity(Mall_sample.class).setup().get().findViewById(R.id.button_define_sample_mall).performClick();
		return scout_mall("Sample Mall");
	}

	/** The scout's grid of a mall picked from the main list. */
	private static MallSelected scout_mall(String name) {
		MallScoutActivity main = Robolectric.buildActivity(MallScoutActivity.class).setup().get();
		int pos = MallScoutActivity.List_mall_names.indexOf(name);
		((ListView) main.findViewById(R.id.mall_list)).performItemClick(null, pos, pos);
		return Mall_app.open(main, MallSelected.class);
	}

	/**
	 * The floor screen is built from the intent the floor list started, through a controller so
	 * tests can drive its lifecycle; the assertion fails early if the row opened some other
	 * screen.
	 */
	private static ActivityController<Mall_section_selected> floor_of(MallSelected selected, String floor_name) {
		((GridView) selected.findViewById(R.id.myGrid)).performItemClick(null, 2, 2);
		Mall_sections_list floors = Mall_app.open(selected, Mall_sections_list.class);
		int row = Mall_sections_list.Floor_names.indexOf(floor_name);
		((ListView) floors.findViewById(R.id.adverts_list)).performItemClick(null, row, row);
		Intent next = shadowOf(floors).getNextStartedActivity();
		assertEquals(Mall_section_selected.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(Mall_section_selected.class, next).setup();
	}

	/** The named shop of the mall on show (the class's tests share one database, other malls included). */
	private static int shop(String name) {
		// Joining Mallsections and filtering on the current mall's row id keeps same-named shops
		// of other malls out; query_int takes the first row found.
		return query_int("select g._id from Mall_GPS_data g join Mallsections s on g.mallg_parent_id = s._id where s.mall_parent_id = ? and mallg_shop_name = ?",
				"" + MallScoutActivity.MALLH_ROWID_LONG, name);
	}

	private static int header_scale() {
		// A millimetre mall keeps this value negated, as the scale test shows.
		return query_int("select Mallh_scale from Mallheaders where _id = ?", "" + MallScoutActivity.MALLH_ROWID_LONG);
	}

	/** A shop's stored place: "distance orientation, bearing L/R". */
	private static String position(int shop) {
		// Yields strings such as 1000 N, 0 L from the distance, orientation, bearing and
		// left/right columns.
		Cursor c = DB_control.Mall_base.rawQuery("select mallg_distance_last, mallg_orientation, mallg_distance_last_bearing, mallg_bearing_lr from Mall_GPS_data where _id = " + shop, null);
		c.moveToFirst();
		String s = c.getInt(0) + " " + c.getString(1) + ", " + c.getInt(2) + " " + c.getString(3);
		c.close();
		return s;
	}

	private static int category_of(String shop_name) {
		return query_int("select mallg_shop_category from Mall_GPS_data where _id = ?", "" + shop(shop_name));
	}

	private static int icon_of(int shop) {
		return Map_view.get_category_icon(query_int("select mallg_shop_category from Mall_GPS_data where _id = ?", "" + shop));
	}

	/** The length of the route the path finder wrote for one floor. */
	private static int path_length(int floor) {
		// SQLite's total() gives 0.0 rather than NULL when no rows match, so a floor without a
		// route reads as length 0.
		return query_int("select total(mpath_distance) from Mall_path_table where mpath_floor_rowid = ?", "" + floor);
	}

	private static int query_int(String sql, String... args) {
		Cursor c = DB_control.Mall_base.rawQuery(sql, args);
		// The message carries the SQL and its arguments, so an empty result names the query that
		// found nothing.
		assertTrue(sql + " " + Arrays.toString(args), c.moveToFirst());
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/** Where the written route starts and where it ends: {startX, startY, endX, endY}. */
	private static int[] path_ends() {
		// Ordering by mpath_seqno puts the route's start in the first row and its end in the last.
		Cursor c = DB_control.Mall_base.rawQuery("select mpath_startx, mpath_starty, mpath_endx, mpath_endy from Mall_path_table order by mpath_seqno", null);
		c.moveToFirst();
		int[] ends = {c.getInt(0), c.getInt(1), 0, 0};
		c.moveToLast();
		ends[2] = c.getInt(2);
		ends[3] = c.getInt(3);
		c.close();
		return ends;
	}

	private static String wall(int i) {
		// Formats wall i from Map_view's static lists, for example 40,20 -> 80,20.
		return Map_view.Draw_perimeter_startX.get(i) + "," + Map_view.Draw_perimeter_startY.get(i) + " -> "
				+ Map_view.Draw_perimeter_endX.get(i) + "," + Map_view.Draw_perimeter_endY.get(i);
	}

	private static Object field(View view, String name) throws Exception {
		// Map_view's draw state is private, so reflection reads it from the given view instance.
		java.lang.reflect.Field f = Map_view.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(view);
	}

	private static String saved_view(long section) {
		// Returns the floor's saved view point as x,y for comparison with Map_view's point_of_view
		// fields.
		Cursor c = DB_control.Mall_base.rawQuery("select malls_default_x, malls_default_y from Mallsections where _id = " + section, null);
		c.moveToFirst();
		String s = c.getInt(0) + "," + c.getInt(1);
		c.close();
		return s;
	}

	/** The floor's rows in the perimeter table as "type:startX,startY,endX,endY,repeat". */
	private static List<String> walls(long section) {
		List<String> rows = new ArrayList<>();
		Cursor c = MallScoutActivity.mDbHelper.get_perimeter_list(section);
		while (c.moveToNext()) {
			// Each row becomes, for example, 0:40,20,140,20,0; columns are looked up by name, so
			// their order in the cursor does not matter.
			rows.add(c.getInt(c.getColumnIndexOrThrow("mallp_record_type")) + ":"
					+ c.getInt(c.getColumnIndexOrThrow("mallp_startX")) + "," + c.getInt(c.getColumnIndexOrThrow("mallp_startY")) + ","
					+ c.getInt(c.getColumnIndexOrThrow("mallp_endX")) + "," + c.getInt(c.getColumnIndexOrThrow("mallp_endY")) + ","
					+ c.getInt(c.getColumnIndexOrThrow("mallp_repeat")));
		}
		c.close();
		return rows;
	}

	/** Taps one of the map's own buttons, at the spot where Map_view draws it on a 480 x 800 screen. */
	/** The map that the screen's map button opens, drawn once. */
	private static Mall_floor_mapout open_map(Activity screen) {
		// Floor and site screens both carry button_goto_map; the map is drawn at once so that
		// press has a laid-out size to work from.
		screen.findViewById(R.id.button_goto_map).performClick();
		Mall_floor_mapout map = Mall_app.open(screen, Mall_floor_mapout.class);
		draw(map);
		return map;
	}

	private static void press(Mall_floor_mapout map, String button) {
		View view = map_view(map);
		// Button spots are fractions of the laid-out view: with a view 800 high, line0 = 800 / 10
		// * 2 = 160, and EAST sits two icon heights lower. Integer division comes first, so with w
		// = 480, w / 5 * 4.2 is 96 * 4.2 = 403.2. An unknown name throws rather than tapping
		// nothing.
		int w = view.getWidth(), h = view.getHeight(), icon = MallScoutActivity.ICON_SIZE, line0 = h / 10 * 2;
		switch (button) {
			case "DESIGN": tap(map, w / 6 * 3 + 5, 5); break;
			case "PENCIL": tap(map, icon / 2, line0); break;
			case "EAST": tap(map, (float) (w / 5 * 4.2), line0 + icon * 2); break;
			case "SOUTH": tap(map, w / 5 * 3, line0 + icon * 4); break;
			case "NORTH": tap(map, w / 5 * 3, line0); break;
			case "WEST": tap(map, (float) (w / 5 * 1.8), line0 + icon * 2); break;
			case "RECTANGLE": tap(map, icon / 2, line0 - icon * 2); break;
			case "ENDLINE": tap(map, icon / 2, line0 + icon * 3); break;
			case "ANGLE_PLUS": tap(map, icon / 2, line0 + icon * 12); break;
			case "MOVE": tap(map, w / 5 * 4 + 4, line0 + icon * 6); break;
			case "FUNCTION": tap(map, icon / 2, line0 - icon); break;
			case "ZOOMIN": tap(map, 5, 5); break;
			case "ZOOMOUT": tap(map, w / 6 * 5 + 5, 5); break;
			default: throw new IllegalArgumentException(button);
		}
	}

	/** Taps row n of the map's menu list, whose rows are a 18th of the map's height apart from 10 px down. */
	/** Row n of the function menu: the first press lights the function button, the second shows the menu. */
	private static void menu_row(Mall_floor_mapout map, int n) {
		press(map, "FUNCTION");
		press(map, "FUNCTION");
		// With a view 800 high, spacing is 44 and row 7 is tapped at 10 + 308 + 22 = 340, the
		// middle of that row.
		int spacing = map_view(map).getHeight() / 18;
		tap(map, 100, 10 + spacing * n + spacing / 2);
	}

	private static View map_view(Mall_floor_mapout map) {
		// The map view is the first child of the game_area container.
		return ((ViewGroup) map.findViewById(R.id.game_area)).getChildAt(0);
	}

	/** Lays the screen out at 480 x 800 and draws the map view into a bitmap, as the display would. */
	private static Bitmap draw(Mall_floor_mapout map) {
		// Measuring and laying out the whole window at exactly 480 x 800 gives the map view its
		// size; v.draw then runs its drawing into a bitmap of that size.
		View root = map.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		View v = map_view(map);
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** A finger tap on the map (apart enough from the last one not to be a double tap), then a redraw. */
	private static void tap(Mall_floor_mapout map, float x, float y) {
		// Advancing the main looper by 600 ms runs pending work and spaces this tap from the last
		// one; down and up come 50 ms apart at the same spot.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		View view = map_view(map);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Redrawing after each tap lets the next press and the assertions see the map as the
		// display would.
		draw(map);
	}

	private static void drag(View view, float x1, float y1, float x2, float y2) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 4; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
	}
}
