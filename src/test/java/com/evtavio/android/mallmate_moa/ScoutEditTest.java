/*
 * Runs the scout's edit jobs end to end through the app's screens under Robolectric and checks the
 * rows written to the database. It also holds the static helpers that both this class and
 * ScoutEditRulesTest use to reach those screens. The helpers chain like a user's taps:
 * scout_functions opens the menu, add_mall and define_sample_mall branch from it, open_mall taps a
 * mall on a fresh mall list, open_floor taps grid cell 2 and then a floor, and shop_list and
 * add_shop go on from the floor menu. Each screen is found from what the previous one started, so
 * the helpers must run in that order. The lookups read static state of MallScoutActivity and
 * Mall_sections_list, and they close their cursors, except shop, which hands its cursor to the
 * caller.
 */
package com.evtavio.android.mallmate_moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The scout's edit jobs (A1 to A13 but A3 and A10), each run behind the scout gate through the
 * app's own screens, ending in the rows the app writes. Most start from "Sample Mall", which the
 * scout builds with the sample button of the scout functions; its Banking Hall floor holds the
 * root, four shops (The Granary, Sweet Licks, Curly Looks, Escalator 8) and 24 walls at scale 20.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoutEditTest {

	@Test
	public void a1_create_mall_writes_the_header_with_the_chosen_country_and_a_blank_category() throws Exception {
		Mall_header header = add_mall(scout_functions());
		((EditText) header.findViewById(R.id.mall_name)).setText("Galleria Nord");
		((EditText) header.findViewById(R.id.mall_telephone)).setText("02 1234");
		((Spinner) header.findViewById(R.id.entity_type)).setSelection(2);
		((Spinner) header.findViewById(R.id.icon_zone)).setSelection(1);
		((Spinner) header.findViewById(R.id.country_list)).setSelection(1);
		header.findViewById(R.id.confirm).performClick();

		assertTrue(header.isFinishing());
		long rowid = mall_rowid("Galleria Nord");
		Cursor mall = MallScoutActivity.mDbHelper.mall_basicinfo(rowid);
		assertEquals("02 1234", mall.getString(mall.getColumnIndexOrThrow("Mallh_telephone")));
		// The spinner picks are stored as letter codes, which are checked here as written.
		assertEquals("H", mall.getString(mall.getColumnIndexOrThrow("Mallh_entity_type")));
		assertEquals("K", mall.getString(mall.getColumnIndexOrThrow("Mallh_zone")));
		assertEquals("2", mall.getString(mall.getColumnIndexOrThrow("Mallh_edition")));
		mall.close();
		// Every new mall gets one category named by a single space, and the category delete in
		// ScoutEditRulesTest moves shops onto it.
		Cursor categories = DB_control.fetch_categories_list(rowid);
		assertEquals(1, categories.getCount());
		categories.moveToFirst();
		assertEquals(" ", categories.getString(1));
		categories.close();
	}

	@Test
	public void a2_edit_header_shows_the_mall_and_saves_the_changes() throws Exception {
		sample_mall();
		// Grid cell 7 of the mall opens its header screen, filled from the stored header.
		Mall_header header = tap_cell(open_mall("Sample Mall"), 7, Mall_header.class);
		EditText name = header.findViewById(R.id.mall_name);
		assertEquals("Sample Mall", name.getText().toString());
		name.setText("Sample Mall Centre");
		((Spinner) header.findViewById(R.id.country_list)).setSelection(1);
		header.findViewById(R.id.confirm).performClick();

		// MALLH_ROWID_LONG is the mall that open_mall opened last, here Sample Mall.
		Cursor mall = MallScoutActivity.mDbHelper.mall_basicinfo(MallScoutActivity.MALLH_ROWID_LONG);
		assertEquals("Sample Mall Centre", mall.getString(mall.getColumnIndexOrThrow("Mall_name")));
		assertEquals("2", mall.getString(mall.getColumnIndexOrThrow("Mallh_edition")));
		// The address, left untouched on the screen, must survive the save.
		assertEquals("15 Large Crescent, London", mall.getString(mall.getColumnIndexOrThrow("Mallh_address")));
		mall.close();
	}

	@Test
	public void a4_add_floor_writes_the_section_and_its_root_point() throws Exception {
		sample_mall();
		// Grid cell 2 opens the floor list, whose menu has the add floor item.
		Mall_sections_list floors = tap_cell(open_mall("Sample Mall"), 2, Mall_sections_list.class);
		shadowOf(floors).clickMenuItem(R.id.menu_add_floor);
		Mall_sections_edit edit = Mall_app.open(floors, Mall_sections_edit.class);
		((EditText) edit.findViewById(R.id.section_name)).setText("Mezzanine");
		((EditText) edit.findViewById(R.id.tile_size)).setText("30");
		((EditText) edit.findViewById(R.id.building_name)).setText("Annexe");
		edit.findViewById(R.id.save_section).performClick();

		assertTrue(edit.isFinishing());
		Cursor floor = MallScoutActivity.mDbHelper.get_section_record(floor_rowid("Mezzanine"));
		floor.moveToFirst();
		assertEquals(30, floor.getInt(floor.getColumnIndexOrThrow("mall_tilesize")));
		assertEquals("Annexe", floor.getString(floor.getColumnIndexOrThrow("malls_building_name")));
		floor.close();
		// A new floor starts with exactly one point, the root named MallScoutActivity.ROOT_NAME,
		// to which later shops chain with sequence 0.
		Cursor points = MallScoutActivity.mDbHelper.get_shoplist_alpha(floor_rowid("Mezzanine"));
		assertEquals(1, points.getCount());
		points.moveToFirst();
		assertEquals(MallScoutActivity.ROOT_NAME, points.getString(1));
		points.close();
	}

	@Test
	public void a5_copy_floor_brings_the_floor_its_shops_walls_and_categories_into_the_mall() throws Exception {
		copy_banking_hall();

		// The two-argument floor_rowid is needed because the same floor name now exists in two
		// malls.
		long source = floor_rowid(mall_rowid("Sample Mall"), "Banking Hall");
		long copied = floor_rowid(mall_rowid("Galleria Nord"), "Banking Hall");
		Cursor floor = MallScoutActivity.mDbHelper.get_section_record(copied);
		floor.moveToFirst();
		assertEquals("Main", floor.getString(floor.getColumnIndexOrThrow("malls_building_name")));
		// the sample's Banking Hall has tile size 50
		assertEquals(50, floor.getInt(floor.getColumnIndexOrThrow("mall_tilesize")));
		floor.close();
		// Five points are the root plus the four sample shops.
		assertEquals(5, count(MallScoutActivity.mDbHelper.get_shoplist_alpha(copied)));
		assertEquals(count(MallScoutActivity.mDbHelper.get_perimeter_list(source)),
				count(MallScoutActivity.mDbHelper.get_perimeter_list(copied)));
		Cursor granary = shop(copied, "The Granary");
		Cursor category = MallScoutActivity.mDbHelper.get_category_record(
				granary.getInt(granary.getColumnIndexOrThrow("mallg_shop_category")));
		// The copied shop points at a category record carrying the source category's name.
		assertEquals("Food - confectionery", category.getString(1));
		category.close();
		Cursor sweet_licks = shop(copied, "Sweet Licks");
		// The chain is rebuilt with the copy's own rowids, so Sweet Licks' sequence is the copied
		// Granary's rowid.
		assertEquals(granary.getInt(0), sweet_licks.getInt(sweet_licks.getColumnIndexOrThrow("mallg_sequence")));
		granary.close();
		sweet_licks.close();
	}

	@Test
	public void a6_floor_unit_sets_the_unit_of_every_shop_on_the_floor() throws Exception {
		// a pace size typed with its unit keeps the default pace, at the app's start and here
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(RuntimeEnvironment.getApplication().getString(R.string.pref_default_pace_size_key), "70cm").commit();
		sample_mall();
		Mall_section_selected floor = open_floor(open_mall("Sample Mall"), "Banking Hall");
		floor.findViewById(R.id.button_change_measurements).performClick();
		Mall_sections_unit unit = Mall_app.open(floor, Mall_sections_unit.class);
		// Position 2 of the unit spinner is expected to store F on every point of the floor, the
		// root included.
		select((Spinner) unit.findViewById(R.id.measurement_unit), 2);
		unit.findViewById(R.id.go).performClick();

		Cursor shops = MallScoutActivity.mDbHelper.get_shoplist_alpha(floor_rowid("Banking Hall"));
		for (shops.moveToFirst(); !shops.isAfterLast(); shops.moveToNext()) {
			assertEquals(shops.getString(1), "F", shops.getString(shops.getColumnIndexOrThrow("mallg_unit")));
		}
		shops.close();
		// Hair waves is on Roof Level and keeps M, so the change stays on the chosen floor.
		Cursor other_floor = shop(floor_rowid("Roof Level"), "Hair waves");
		assertEquals("M", other_floor.getString(other_floor.getColumnIndexOrThrow("mallg_unit")));
		other_floor.close();
	}

	@Test
	public void a7_resize_floor_scales_shop_distances_and_walls_by_the_percentage() throws Exception {
		sample_mall();
		Mall_section_selected floor = open_floor(open_mall("Sample Mall"), "Banking Hall");
		// a shaded arc (subtype 3) and a line of a drawn shape (subtype 4, shape id 7)
		MallScoutActivity.mDbHelper.create_perimeter_record(floor_rowid("Banking Hall"), 1000, 2000, -300, 400, 0, 0, 5, 3, 3);
		MallScoutActivity.mDbHelper.create_perimeter_record(floor_rowid("Banking Hall"), 500, -500, 700, -900, 7, 0, 5, 4, 3);
		floor.findViewById(R.id.button_resize_floor).performClick();
		Mall_resize_floor resize = Mall_app.open(floor, Mall_resize_floor.class);
		((EditText) resize.findViewById(R.id.resize_percentage_value)).setText("10");
		// Plus 10% multiplies stored distances and coordinates by 1.1, for example 5300 to 5830
		// and 9700 to 10670.
		resize.findViewById(R.id.resize_plus_button).performClick();

		long section = floor_rowid("Banking Hall");
		Cursor escalator = shop(section, "Escalator 8");
		assertEquals(5830, escalator.getInt(escalator.getColumnIndexOrThrow("mallg_distance_last")));
		assertEquals(10670, escalator.getInt(escalator.getColumnIndexOrThrow("mallg_distance_last_bearing")));
		escalator.close();
		// the first wall, drawn from (-12,13) to (-12,127) at scale 15
		Cursor walls = MallScoutActivity.mDbHelper.get_perimeter_list(section);
		walls.moveToFirst();
		// Coordinates are stored as drawn times scale: -12 × 15 = -180, and -180 × 1.1 = -198.
		assertEquals(-198, walls.getInt(walls.getColumnIndexOrThrow("mallp_startX")));
		assertEquals(214, walls.getInt(walls.getColumnIndexOrThrow("mallp_startY")));
		assertEquals(-198, walls.getInt(walls.getColumnIndexOrThrow("mallp_endX")));
		assertEquals(2095, walls.getInt(walls.getColumnIndexOrThrow("mallp_endY")));
		// Keeps only rows of record type 3, in table order after the walls, as start, end and
		// repeat joined by commas.
		List<String> shapes = new ArrayList<>();
		for (; !walls.isAfterLast(); walls.moveToNext()) {
			if (walls.getInt(walls.getColumnIndexOrThrow("mallp_record_type")) == 3) {
				shapes.add(walls.getInt(walls.getColumnIndexOrThrow("mallp_startX")) + "," + walls.getInt(walls.getColumnIndexOrThrow("mallp_startY")) + ","
						+ walls.getInt(walls.getColumnIndexOrThrow("mallp_endX")) + "," + walls.getInt(walls.getColumnIndexOrThrow("mallp_endY")) + ","
						+ walls.getInt(walls.getColumnIndexOrThrow("mallp_repeat")));
			}
		}
		// Both ends of each added record scale by 1.1 (1000 to 1100, -900 to -990). The repeat
		// column, 0 and 7 here, is kept, unlike a wall run's repeat, which a resize scales.
		assertEquals(Arrays.asList("1100,2200,-330,440,0", "550,-550,770,-990,7"), shapes);
		walls.close();
	}

	@Test
	public void a8_start_point_saves_the_drawn_position_of_the_chosen_shop() throws Exception {
		sample_mall();
		Mall_section_selected floor = open_floor(open_mall("Sample Mall"), "Banking Hall");
		floor.findViewById(R.id.button_first_shop).performClick();
		Mall_firstshop_floor start = Mall_app.open(floor, Mall_firstshop_floor.class);
		// Tapping child 0 of Sweet Licks' row saves its drawn position as the floor's start point
		// and finishes the screen.
		row(start, R.id.table_shoplist, "Sweet Licks").getChildAt(0).performClick();

		assertTrue(start.isFinishing());
		// root at (1,1), The Granary 1100 cm north of it, Sweet Licks 600 cm further: scale 20
		Cursor floors = DB_control.fetch_section_names(MallScoutActivity.MALLH_ROWID_LONG);
		// Walks from the first row to Banking Hall, and the loop relies on that floor being
		// listed.
		while (!floors.getString(1).equals("Banking Hall")) {
			floors.moveToNext();
		}
		assertEquals(1, floors.getInt(floors.getColumnIndexOrThrow("malls_default_x")));
		// y is 1 + (1100 + 600) / 20 = 1 + 85 = 86. x stays at the root's 1 because both legs run
		// north.
		assertEquals(86, floors.getInt(floors.getColumnIndexOrThrow("malls_default_y")));
		floors.close();
	}

	@Test
	public void a9_walls_deletes_one_and_flags_the_two_walls_that_met_it() throws Exception {
		sample_mall();
		Mall_section_selected floor = open_floor(open_mall("Sample Mall"), "Banking Hall");
		floor.findViewById(R.id.button_list_perimeter).performClick();
		Mall_perimeter_list walls = Mall_app.open(floor, Mall_perimeter_list.class);
		assertEquals(0, flagged(walls));
		// row matches by substring, so this label picks the wall listed first, which runs from
		// (-9,9) to (-9,95).
		TableRow first = row(walls, R.id.table_list, "0) -9,9 TO -9,95");
		// Child 2 of the row is the wall's delete control and carries the wall's rowid as its tag.
		int wall_rowid = (Integer) first.getChildAt(2).getTag();
		first.getChildAt(2).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);

		Cursor left = MallScoutActivity.mDbHelper.get_perimeter_list(floor_rowid("Banking Hall"));
		// The 24 sample walls less the deleted one leave 23.
		assertEquals(23, left.getCount());
		for (left.moveToFirst(); !left.isAfterLast(); left.moveToNext()) {
			assertTrue(left.getInt(0) != wall_rowid);
		}
		left.close();
		// The list is reopened so that it is built again from the table and shows the new flags.
		floor.findViewById(R.id.button_list_perimeter).performClick();
		walls = Mall_app.open(floor, Mall_perimeter_list.class);
		// the walls that met the deleted one at (-9,95) and at (-9,9)
		assertTrue(flagged(row(walls, R.id.table_list, "0) -9,95 TO 568,95")));
		assertTrue(flagged(row(walls, R.id.table_list, "4) -9,9 TO -91,9")));
		// Only the two neighbours are flagged and no other row.
		assertEquals(2, flagged(walls));
	}

	@Test
	public void a11_shop_gps_saves_the_typed_coordinates() throws Exception {
		sample_mall();
		Mall_section_selected floor = open_floor(open_mall("Sample Mall"), "Banking Hall");
		floor.findViewById(R.id.button_list_gps).performClick();
		Mall_gps_list1 list = Mall_app.open(floor, Mall_gps_list1.class);
		// Child 0 of a shop's row in the first GPS list opens that shop's coordinate editor.
		row(list, R.id.table_list, "Curly Looks").getChildAt(0).performClick();
		Mall_gps_list2 edit = Mall_app.open(list, Mall_gps_list2.class);
		((EditText) edit.findViewById(R.id.new_latitude)).setText("45.46420");
		((EditText) edit.findViewById(R.id.new_longitude)).setText("9.18998");
		((EditText) edit.findViewById(R.id.new_altitude)).setText("122.5");
		edit.findViewById(R.id.save_newpoint).performClick();

		Cursor curly = shop(floor_rowid("Banking Hall"), "Curly Looks");
		// Coordinates are read back as floats and compared within 0.00001.
		assertEquals(45.4642f, curly.getFloat(curly.getColumnIndexOrThrow("mallg_actual_latitude")), 0.00001f);
		assertEquals(9.18998f, curly.getFloat(curly.getColumnIndexOrThrow("mallg_actual_longitude")), 0.00001f);
		assertEquals(122.5f, curly.getFloat(curly.getColumnIndexOrThrow("mallg_actual_altitude")), 0.00001f);
		curly.close();
	}

	@Test
	public void a12_add_shop_chains_it_to_the_last_shop_with_its_distance_in_cm() throws Exception {
		sample_mall();
		Mall_shop_edit edit = add_shop("Banking Hall").get();
		((EditText) edit.findViewById(R.id.point_of_interest_name)).setText("Gelato Uno");
		Spinner category = edit.findViewById(R.id.category_spinner);
		// position_of finds the item by its shown label because positions depend on the mall's
		// categories.
		select(category, position_of(category, "Food - speciality"));
		((EditText) edit.findViewById(R.id.distance_last)).setText("5");
		((EditText) edit.findViewById(R.id.bearing_value)).setText("2");
		edit.findViewById(R.id.save_newpoint).performClick();

		assertTrue(edit.isFinishing());
		long section = floor_rowid("Banking Hall");
		Cursor gelato = shop(section, "Gelato Uno");
		Cursor escalator = shop(section, "Escalator 8");
		// Added from the list's menu, the shop chains to the floor's last shop, Escalator 8,
		// through that shop's rowid.
		assertEquals(escalator.getInt(0), gelato.getInt(gelato.getColumnIndexOrThrow("mallg_sequence")));
		// Distance 5 and bearing 2 are stored times 100, as 500 and 200.
		assertEquals(500, gelato.getInt(gelato.getColumnIndexOrThrow("mallg_distance_last")));
		assertEquals(200, gelato.getInt(gelato.getColumnIndexOrThrow("mallg_distance_last_bearing")));
		assertEquals("M", gelato.getString(gelato.getColumnIndexOrThrow("mallg_unit")));
		Cursor food = MallScoutActivity.mDbHelper.get_category_record(
				gelato.getInt(gelato.getColumnIndexOrThrow("mallg_shop_category")));
		assertEquals("Food - speciality", food.getString(1));
		food.close();
		gelato.close();
		escalator.close();
	}

	@Test
	public void a13_add_category_writes_its_name_and_icon() throws Exception {
		sample_mall();
		MallSelected grid = open_mall("Sample Mall");
		shadowOf(grid).clickMenuItem(R.id.menu_facilities);
		Mall_categories_update categories = Mall_app.open(grid, Mall_categories_update.class);
		shadowOf(categories).clickMenuItem(R.id.menu_add_category);
		Mall_category_edit edit = Mall_app.open(categories, Mall_category_edit.class);
		((EditText) edit.findViewById(R.id.category_name)).setText("Gelaterie");
		select((Spinner) edit.findViewById(R.id.category_spinner), 3);
		edit.findViewById(R.id.save_category).performClick();

		assertTrue(edit.isFinishing());
		Cursor all = DB_control.fetch_categories_list(MallScoutActivity.MALLH_ROWID_LONG);
		int found = 0;
		// Walks every category of the mall, so a duplicate Gelaterie would push found above 1.
		for (all.moveToFirst(); !all.isAfterLast(); all.moveToNext()) {
			if (all.getString(1).equals("Gelaterie")) {
				assertEquals(19, all.getInt(2));
				assertEquals(0, all.getInt(4));
				found++;
			}
		}
		all.close();
		assertEquals(1, found);
	}

	// ---- the scout's way through the app, shared with ScoutEditRulesTest ----

	/** Behind the scout gate: the main menu's scout functions. */
	static Mall_scout_functions scout_functions() throws Exception {
		// open_scout_app gives the main screen behind the scout gate, and its menu item starts the
		// scout functions screen.
		MallScoutActivity main = Mall_app.open_scout_app();
		shadowOf(main).clickMenuItem(R.id.scout_functions);
		return Mall_app.open(main, Mall_scout_functions.class);
	}

	/** Scout functions, Sample mall: builds "Sample Mall" with the app's own screen. */
	static void sample_mall() throws Exception {
		// Opens a fresh scout functions screen each time, so sample_mall needs no screen already
		// open.
		define_sample_mall(scout_functions());
	}

	static Mall_sample define_sample_mall(Mall_scout_functions functions) {
		// Two taps: the sample button of the scout functions opens the sample screen, and that
		// screen's own button writes Sample Mall.
		functions.findViewById(R.id.button_define_sample).performClick();
		Mall_sample sample = Mall_app.open(functions, Mall_sample.class);
		sample.findViewById(R.id.button_define_sample_mall).performClick();
		return sample;
	}

	/**
	 * A new mall "Galleria Nord" and Sample Mall, then Galleria Nord's floors, Copy floor, Sample
	 * Mall and its Banking Hall: the copy screen.
	 */
	static Mall_floor_copy copy_banking_hall() throws Exception {
		Mall_scout_functions functions = scout_functions();
		// Galleria Nord is made first, so the copy target exists, and both malls are made from one
		// scout functions screen.
		new_mall(functions, "Galleria Nord");
		define_sample_mall(functions);
		Mall_sections_list floors = tap_cell(open_mall("Galleria Nord"), 2, Mall_sections_list.class);
		shadowOf(floors).clickMenuItem(R.id.copy_floor);
		Mall_floor_copy copy = Mall_app.open(floors, Mall_floor_copy.class);
		// The same table is searched twice: first for the source mall, then for its Banking Hall,
		// which the tap on the mall brings into the table.
		row(copy, R.id.table_mlist, "Sample Mall").getChildAt(0).performClick();
		row(copy, R.id.table_mlist, "Banking Hall").getChildAt(0).performClick();
		return copy;
	}

	/** Scout functions, Add a mall: the header screen of a new mall. */
	static Mall_header add_mall(Mall_scout_functions functions) {
		functions.findViewById(R.id.button_add_a_mall).performClick();
		return Mall_app.open(functions, Mall_header.class);
	}

	/** Scout functions, Add a mall: a mall of this name with the header screen's defaults. */
	static void new_mall(Mall_scout_functions functions, String name) {
		Mall_header header = add_mall(functions);
		((EditText) header.findViewById(R.id.mall_name)).setText(name);
		// Confirming with only a name set saves the spinners' defaults.
		header.findViewById(R.id.confirm).performClick();
	}

	/** The mall list, built afresh as on return to it, and a tap on the named mall: its grid. */
	static MallSelected open_mall(String name) {
		// setup takes a new main activity through create, start and resume, so the list reflects
		// malls made since any earlier list.
		return open_mall(Robolectric.buildActivity(MallScoutActivity.class).setup().get(), name);
	}

	static MallSelected open_mall(MallScoutActivity main, String name) {
		// indexOf gives -1 for an unknown mall, and tap_item then fails with "not listed".
		tap_item((AdapterView<?>) main.findViewById(R.id.mall_list), MallScoutActivity.List_mall_names.indexOf(name));
		return Mall_app.open(main, MallSelected.class);
	}

	/** A tap on a cell of a screen's grid, and the screen that it starts. */
	static <T extends Activity> T tap_cell(Activity grid, int cell, Class<T> screen) {
		tap_item((AdapterView<?>) grid.findViewById(R.id.myGrid), cell);
		return Mall_app.open(grid, screen);
	}

	/** Grid cell 2 (floors), then a tap on the named floor: the scout's floor menu. */
	static Mall_section_selected open_floor(MallSelected grid, String floor) {
		Mall_sections_list floors = tap_cell(grid, 2, Mall_sections_list.class);
		// The floor's position comes from the static Floor_names list, which must match the order
		// of the floor list on screen.
		tap_item((AdapterView<?>) floors.findViewById(R.id.adverts_list), Mall_sections_list.Floor_names.indexOf(floor));
		return Mall_app.open(floors, Mall_section_selected.class);
	}

	/** Sample Mall's floors, the named floor and its shop list. */
	static Mall_shop_list shop_list(String floor) {
		Mall_section_selected menu = open_floor(open_mall("Sample Mall"), floor);
		menu.findViewById(R.id.button_list_shops).performClick();
		return Mall_app.open(menu, Mall_shop_list.class);
	}

	/** The floor's shop list, its add menu: the editor of a new shop. */
	static ActivityController<Mall_shop_edit> add_shop(String floor) {
		Mall_shop_list shops = shop_list(floor);
		// The menu item starts the editor, and open_shop_edit builds it from that start request.
		shadowOf(shops).clickMenuItem(R.id.menu_add_point);
		return open_shop_edit(shops);
	}

	/**
	 * The shop editor that `from` started. Its spinners' listeners colour the spinner's shown item
	 * (child 0), which a device has laid out before it calls them; Robolectric calls them at once
	 * from setSelection, so the editor is laid out (made visible) before onResume selects.
	 */
	static ActivityController<Mall_shop_edit> open_shop_edit(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// The start request is checked to be for the editor before the editor is built from it.
		assertEquals(Mall_shop_edit.class.getName(), next.getComponent().getClassName());
		ActivityController<Mall_shop_edit> edit = Robolectric.buildActivity(Mall_shop_edit.class, next).create().start()
				.postCreate(null).visible().resume().postResume();
		// Idling the main looper runs the tasks posted during start-up before any field is read.
		shadowOf(Looper.getMainLooper()).idle();
		return edit;
	}

	static void tap_item(AdapterView<?> list, int position) {
		assertTrue("not listed", position >= 0);
		// A fresh item view is made from the adapter for the click, and the position doubles as
		// the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The first row of a screen's table that shows this text. */
	static TableRow row(Activity screen, int table, String text) {
		TableLayout rows = screen.findViewById(table);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TableRow row = (TableRow) rows.getChildAt(i);
			// Rows and cells are scanned in order and the first TextView whose text contains the
			// given text wins, so a short text also matches a longer label.
			for (int j = 0; j < row.getChildCount(); j++) {
				if (row.getChildAt(j) instanceof TextView
						&& ((TextView) row.getChildAt(j)).getText().toString().contains(text)) {
					return row;
				}
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Selects a spinner item as a user's pick does, and lets the spinner show it. */
	static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		// Idling the main looper runs what the selection posted before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int position_of(Spinner spinner, String text) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			View item = spinner.getAdapter().getView(i, null, spinner);
			// An item view is either a TextView itself or a layout holding one under
			// custom_spinner_text.
			TextView label = item instanceof TextView ? (TextView) item : (TextView) item.findViewById(R.id.custom_spinner_text);
			// The label must match exactly, unlike the substring match in row.
			if (label.getText().toString().equals(text)) {
				return i;
			}
		}
		throw new AssertionError("no item " + text);
	}

	/** The given button of the dialog the app showed last. */
	static void answer(int button) {
		// getLatestAlertDialog gives the dialog shown last, so answer must follow the tap that
		// showed it, and the idle lets the click's work finish.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rowid of the mall header of this name, or -1. */
	static long mall_rowid(String name) {
		Cursor headers = MallScoutActivity.mDbHelper.fetch_mall_headers();
		long rowid = -1;
		// The loop starts without moveToFirst and relies on the cursor standing on its first row.
		// With duplicate names the last match wins.
		for (; !headers.isAfterLast(); headers.moveToNext()) {
			if (headers.getString(1).equals(name)) {
				rowid = headers.getLong(0);
			}
		}
		headers.close();
		return rowid;
	}

	/** The rowid of the named floor of the mall opened last. */
	static long floor_rowid(String name) {
		return floor_rowid(MallScoutActivity.MALLH_ROWID_LONG, name);
	}

	static long floor_rowid(long mall, String name) {
		Cursor floors = DB_control.fetch_section_names(mall);
		long rowid = -1;
		// A null cursor is tolerated and leaves the result at -1.
		for (; floors != null && !floors.isAfterLast(); floors.moveToNext()) {
			if (floors.getString(1).equals(name)) {
				rowid = floors.getLong(0);
			}
		}
		if (floors != null) {
			floors.close();
		}
		return rowid;
	}

	/** The record of the named shop on the floor, positioned on it. */
	static Cursor shop(long section, String name) {
		Cursor shops = MallScoutActivity.mDbHelper.get_shoplist_alpha(section);
		int rowid = -1;
		// The rowid is found by name first and then the full record is fetched for it. With
		// duplicate names the last match is used.
		for (shops.moveToFirst(); !shops.isAfterLast(); shops.moveToNext()) {
			if (shops.getString(1).equals(name)) {
				rowid = shops.getInt(0);
			}
		}
		shops.close();
		// A name that is not on the floor fails here rather than as a later cursor error.
		assertTrue("no shop " + name, rowid > 0);
		// The returned cursor belongs to the caller, who closes it.
		return MallScoutActivity.mDbHelper.get_shop_record(rowid);
	}

	/** How many rows of the wall list are flagged as not joined. */
	static int flagged(Mall_perimeter_list walls) {
		TableLayout rows = walls.findViewById(R.id.table_list);
		int flagged = 0;
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Adds one for each row whose first cell carries the flag marker.
			flagged += flagged((TableRow) rows.getChildAt(i)) ? 1 : 0;
		}
		return flagged;
	}

	static boolean flagged(TableRow row) {
		// A row counts as flagged when its first cell's text contains "? <===".
		return ((TextView) row.getChildAt(0)).getText().toString().contains("? <===");
	}

	static int count(Cursor rows) {
		// Reads the count before closing, so callers may pass a fresh query inline.
		int n = rows.getCount();
		rows.close();
		return n;
	}
}
