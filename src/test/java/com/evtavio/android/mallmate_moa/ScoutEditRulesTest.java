/*
 * Runs the edge cases of the scout's edit jobs: refused input, fields that a save keeps or clears,
 * shops chained to another shop or hung back on the root, resize limits, and category deletes and
 * aliases. Each test reaches its screens through the static helpers of ScoutEditTest, in the order
 * a user would tap them, then reads the written rows back through MallScoutActivity.mDbHelper and
 * DB_control. Floor and category lookups go through MallScoutActivity.MALLH_ROWID_LONG, so they
 * refer to the mall opened last, and most tests open Sample Mall before any lookup. The local
 * helpers add the shop screen on Banking Hall, a simulated GPS location and single-column reads of
 * the mall, its walls and its categories.
 */
package com.evtavio.android.mallmate_moa;

import static com.evtavio.android.mallmate_moa.ScoutEditTest.add_mall;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.add_shop;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.answer;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.copy_banking_hall;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.count;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.floor_rowid;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.mall_rowid;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.open_floor;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.open_mall;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.open_shop_edit;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.position_of;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.row;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.sample_mall;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.scout_functions;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.select;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.shop;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.shop_list;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.tap_cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The rules, branches and error paths that the scout's edit jobs rest on, driven through the
 * same screens as ScoutEditTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoutEditRulesTest {

	@Test
	public void a1_an_online_stores_mall_gets_country_11_and_its_online_section() throws Exception {
		Mall_header header = add_mall(scout_functions());
		((EditText) header.findViewById(R.id.mall_name)).setText("Online Stores - Spain");
		((Spinner) header.findViewById(R.id.country_list)).setSelection(1);
		header.findViewById(R.id.confirm).performClick();

		// Country position 1 with this name is expected to give edition 11, while ScoutEditTest
		// expects edition 2 for Galleria Nord at the same position, so the spinner alone does not
		// decide the edition.
		long rowid = mall_rowid("Online Stores - Spain");
		Cursor mall = MallScoutActivity.mDbHelper.mall_basicinfo(rowid);
		assertEquals("11", mall.getString(mall.getColumnIndexOrThrow("Mallh_edition")));
		mall.close();
		// The test reads this cursor without a move, so it relies on the cursor already standing
		// on its first row.
		Cursor sections = DB_control.fetch_section_names(rowid);
		assertEquals(1, sections.getCount());
		assertEquals("Online Shopping", sections.getString(1));
		sections.close();
	}

	@Test
	public void a1_a_blank_name_or_one_with_angle_brackets_is_refused() throws Exception {
		Mall_header header = add_mall(scout_functions());
		EditText name = header.findViewById(R.id.mall_name);
		// Both attempts go through the same open screen: first a name of spaces only, then one
		// containing angle brackets.
		name.setText("   ");
		header.findViewById(R.id.confirm).performClick();
		name.setText("Galleria <b>");
		header.findViewById(R.id.confirm).performClick();

		assertFalse(header.isFinishing());
		// No mall exists before this test, so a header count of zero shows that neither attempt
		// wrote a header.
		assertEquals(0, count(MallScoutActivity.mDbHelper.fetch_mall_headers()));
	}

	@Test
	public void a2_a_country_change_clears_the_region_and_other_edits_keep_it() throws Exception {
		sample_mall();
		// the mall list fetched the sample mall's region from the web service
		Mall_header header = tap_cell(open_mall("Sample Mall"), 7, Mall_header.class);
		((EditText) header.findViewById(R.id.mall_telephone)).setText("020 7946");
		// A telephone-only edit must keep the region that the mall list fetched.
		header.findViewById(R.id.confirm).performClick();
		assertEquals(101, region());

		// The mall is reopened from a fresh mall list because the first header screen has
		// finished. This time a country change must reset the region to 0.
		header = tap_cell(open_mall("Sample Mall"), 7, Mall_header.class);
		((Spinner) header.findViewById(R.id.country_list)).setSelection(1);
		header.findViewById(R.id.confirm).performClick();
		assertEquals(0, region());
	}

	@Test
	public void a4_edit_floor_shows_the_floor_renames_it_and_refuses_a_blank_name() throws Exception {
		sample_mall();
		Mall_section_selected floor = open_floor(open_mall("Sample Mall"), "Roof Level");
		floor.findViewById(R.id.button_edit_floor).performClick();
		Mall_sections_edit edit = Mall_app.open(floor, Mall_sections_edit.class);
		EditText name = edit.findViewById(R.id.section_name);
		assertEquals("Roof Level", name.getText().toString());
		// A single space counts as blank, so the save is refused and the screen stays open.
		name.setText(" ");
		edit.findViewById(R.id.save_section).performClick();
		assertFalse(edit.isFinishing());
		name.setText("Roof Garden");
		((EditText) edit.findViewById(R.id.tile_size)).setText("12.5");
		edit.findViewById(R.id.save_section).performClick();

		assertTrue(edit.isFinishing());
		// The rename updates the same section rather than adding one: the old name no longer
		// resolves, and the new name still holds the floor's eight points.
		assertEquals(-1, floor_rowid("Roof Level"));
		Cursor garden = MallScoutActivity.mDbHelper.get_section_record(floor_rowid("Roof Garden"));
		garden.moveToFirst();
		assertEquals(50, garden.getInt(garden.getColumnIndexOrThrow("mall_tilesize")));   // a decimal tile size counts as blank
		garden.close();
		assertEquals(8, count(MallScoutActivity.mDbHelper.get_shoplist_alpha(floor_rowid("Roof Garden"))));
	}

	@Test
	public void a4_delete_floor_removes_it_with_its_walls_and_shops_while_delete_walls_keeps_the_shops() throws Exception {
		sample_mall();
		MallSelected grid = open_mall("Sample Mall");
		long roof = floor_rowid("Roof Level");
		Mall_section_selected floor = open_floor(grid, "Roof Level");
		// Delete walls runs first, on Roof Level. Its walls go and all eight of its points stay.
		floor.findViewById(R.id.button_delete_perimeter).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, count(MallScoutActivity.mDbHelper.get_perimeter_list(roof)));
		assertEquals(8, count(MallScoutActivity.mDbHelper.get_shoplist_alpha(roof)));

		// The rowid is read before the delete because the name stops resolving afterwards.
		long hall = floor_rowid("Banking Hall");
		floor = open_floor(grid, "Banking Hall");
		floor.findViewById(R.id.button_delete_floor).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(-1, floor_rowid("Banking Hall"));
		assertEquals(0, count(MallScoutActivity.mDbHelper.get_perimeter_list(hall)));
		assertEquals(0, count(MallScoutActivity.mDbHelper.get_shoplist_alpha(hall)));
		// open_floor finds a floor by its index in this static list, so the deleted name must
		// leave the list as well.
		assertFalse(Mall_sections_list.Floor_names.contains("Banking Hall"));
	}

	@Test
	public void a5_a_floor_whose_name_the_mall_already_has_is_not_copied_again() throws Exception {
		Mall_floor_copy copy = copy_banking_hall();
		// The category count is taken before the second copy attempt because a copy also brings in
		// its shops' categories.
		int categories = count(DB_control.fetch_categories_list(mall_rowid("Galleria Nord")));
		// copy_banking_hall has already copied Banking Hall once, and this taps it again on the
		// same copy screen.
		row(copy, R.id.table_mlist, "Banking Hall").getChildAt(0).performClick();

		assertEquals(1, count(DB_control.fetch_section_names(mall_rowid("Galleria Nord"))));
		assertEquals(categories, count(DB_control.fetch_categories_list(mall_rowid("Galleria Nord"))));
	}

	@Test
	public void a7_resize_refuses_a_percentage_outside_1_to_100_and_shrinks_repeated_walls_by_their_count() throws Exception {
		sample_mall();
		Mall_section_selected floor = open_floor(open_mall("Sample Mall"), "Times Square Level");
		floor.findViewById(R.id.button_resize_floor).performClick();
		Mall_resize_floor resize = Mall_app.open(floor, Mall_resize_floor.class);
		EditText percentage = resize.findViewById(R.id.resize_percentage_value);
		// 101 is outside 1 to 100, so the minus button shows the error text and leaves the second
		// wall's startX at 10035.
		percentage.setText("101");
		resize.findViewById(R.id.resize_minus_button).performClick();
		assertEquals(resize.getString(R.string.incorrect_value),
				((TextView) resize.findViewById(R.id.resize_status)).getText().toString());
		assertEquals(10035, wall(floor_rowid("Times Square Level"), 1, "mallp_startX"));

		percentage.setText("50");
		resize.findViewById(R.id.resize_minus_button).performClick();
		// the second wall: from (10035,-12330) 335 steps of (-15,15)
		long square = floor_rowid("Times Square Level");
		// Halving gives 10035 × 0.5 = 5017.5, expected as 5018, and -12330 × 0.5 = -6165. The 335
		// repeats become 168 while the step stays (-15,15), so the run keeps its step and roughly
		// halves its length.
		assertEquals(5018, wall(square, 1, "mallp_startX"));
		assertEquals(-6165, wall(square, 1, "mallp_startY"));
		assertEquals(168, wall(square, 1, "mallp_repeat"));
		assertEquals(-15, wall(square, 1, "mallp_endX"));
		assertEquals(15, wall(square, 1, "mallp_endY"));
		assertFalse(resize.findViewById(R.id.resize_plus_button).isEnabled());
	}

	@Test
	public void a11_live_geotag_from_the_shop_screen_saves_the_current_fix() throws Exception {
		sample_mall();
		// The simulated location is set before the shop screen opens, so it is the current one
		// when the geotag cell is tapped.
		geotag_sweet_licks();

		Cursor saved = shop(floor_rowid("Banking Hall"), "Sweet Licks");
		assertEquals(45.4642f, saved.getFloat(saved.getColumnIndexOrThrow("mallg_actual_latitude")), 0.00001f);
		assertEquals(9.19f, saved.getFloat(saved.getColumnIndexOrThrow("mallg_actual_longitude")), 0.00001f);
		assertEquals(120f, saved.getFloat(saved.getColumnIndexOrThrow("mallg_actual_altitude")), 0.00001f);
		saved.close();
	}

	@Test
	public void a12_an_edit_that_leaves_the_position_alone_keeps_distance_bearing_and_side() throws Exception {
		sample_mall();
		Mall_shop_process escalator = open_shop("Escalator 8");
		// Cell 7 of the shop screen starts the editor for the shown shop, and open_shop_edit picks
		// that start up.
		tap_cell_here(escalator, 7);
		Mall_shop_edit edit = open_shop_edit(escalator).get();
		assertEquals("Escalator 8", ((EditText) edit.findViewById(R.id.point_of_interest_name)).getText().toString());
		((EditText) edit.findViewById(R.id.telephone_number)).setText("0207 111");
		// Only the telephone changes, so the save must write back the stored distance, bearing,
		// side and unit as they were instead of recomputing them.
		edit.findViewById(R.id.save_newpoint).performClick();

		assertTrue(edit.isFinishing());
		Cursor saved = shop(floor_rowid("Banking Hall"), "Escalator 8");
		assertEquals("0207 111", saved.getString(saved.getColumnIndexOrThrow("mallg_telephone")));
		assertEquals(5300, saved.getInt(saved.getColumnIndexOrThrow("mallg_distance_last")));
		assertEquals(9700, saved.getInt(saved.getColumnIndexOrThrow("mallg_distance_last_bearing")));
		assertEquals("R", saved.getString(saved.getColumnIndexOrThrow("mallg_bearing_lr")));
		assertEquals("M", saved.getString(saved.getColumnIndexOrThrow("mallg_unit")));
		saved.close();
	}

	@Test
	public void a12_a_blank_name_the_root_name_or_no_distance_is_not_saved() throws Exception {
		sample_mall();
		Mall_shop_edit edit = add_shop("Banking Hall").get();
		EditText name = edit.findViewById(R.id.point_of_interest_name);
		EditText distance = edit.findViewById(R.id.distance_last);
		// Three refused saves run on one open screen: a blank name with a distance, the root's
		// reserved name, then a real name with the distance cleared.
		name.setText(" ");
		distance.setText("5");
		edit.findViewById(R.id.save_newpoint).performClick();
		name.setText(MallScoutActivity.ROOT_NAME);
		edit.findViewById(R.id.save_newpoint).performClick();
		name.setText("Gelato Uno");
		distance.setText("");
		edit.findViewById(R.id.save_newpoint).performClick();

		assertFalse(edit.isFinishing());
		// Five points are the root and the four sample shops, so none of the three attempts was
		// written.
		assertEquals(5, count(MallScoutActivity.mDbHelper.get_shoplist_alpha(floor_rowid("Banking Hall"))));
	}

	@Test
	public void a12_add_next_chains_the_new_shop_to_the_shop_shown() throws Exception {
		sample_mall();
		Mall_shop_process granary = open_shop("The Granary");
		// Cell 8 starts an editor for a shop chained to the one shown. The list's add menu instead
		// chains to the floor's last shop.
		tap_cell_here(granary, 8);
		Mall_shop_edit edit = open_shop_edit(granary).get();
		((EditText) edit.findViewById(R.id.point_of_interest_name)).setText("Kiosk");
		((EditText) edit.findViewById(R.id.distance_last)).setText("3");
		edit.findViewById(R.id.save_newpoint).performClick();

		long hall = floor_rowid("Banking Hall");
		Cursor kiosk = shop(hall, "Kiosk");
		Cursor origin = shop(hall, "The Granary");
		assertEquals(origin.getInt(0), kiosk.getInt(kiosk.getColumnIndexOrThrow("mallg_sequence")));
		// 3 typed in unit M is stored in cm as 300.
		assertEquals(300, kiosk.getInt(kiosk.getColumnIndexOrThrow("mallg_distance_last")));
		kiosk.close();
		origin.close();
	}

	@Test
	public void a12_deleting_a_shop_hangs_the_shops_measured_from_it_on_the_root_where_they_stood() throws Exception {
		sample_mall();
		Mall_shop_process granary = open_shop("The Granary");
		// Cell 10 asks to delete the shown shop, and the positive button confirms.
		tap_cell_here(granary, 10);
		answer(DialogInterface.BUTTON_POSITIVE);

		long hall = floor_rowid("Banking Hall");
		// Removing The Granary from the five points leaves four.
		assertEquals(4, count(MallScoutActivity.mDbHelper.get_shoplist_alpha(hall)));
		// Sweet Licks stood 600 cm north of The Granary, which stood 1100 cm north of the root
		Cursor sweet_licks = shop(hall, "Sweet Licks");
		// Sequence 0 now links Sweet Licks to the root. Its two northward legs add up to 600 +
		// 1100 = 1700 cm at bearing 0, each checked within 1.
		assertEquals(0, sweet_licks.getInt(sweet_licks.getColumnIndexOrThrow("mallg_sequence")));
		assertEquals(1700, sweet_licks.getInt(sweet_licks.getColumnIndexOrThrow("mallg_distance_last")), 1);
		assertEquals(0, sweet_licks.getInt(sweet_licks.getColumnIndexOrThrow("mallg_distance_last_bearing")), 1);
		assertEquals("N", sweet_licks.getString(sweet_licks.getColumnIndexOrThrow("mallg_orientation")));
		sweet_licks.close();
	}

	@Test
	public void a12_copy_details_fills_the_blank_category_web_address_and_group_from_a_similar_shop() throws Exception {
		sample_mall();
		// The controller is kept, not just the activity, so the editor can be paused and resumed
		// below.
		ActivityController<Mall_shop_edit> editor = add_shop("Roof Level");
		Mall_shop_edit edit = editor.get();
		((EditText) edit.findViewById(R.id.point_of_interest_name)).setText("Sweet Licks");
		((EditText) edit.findViewById(R.id.distance_last)).setText("4");
		// Copy details opens a list of similar shops, and tapping child 0 of the Sweet Licks row
		// picks it as the source.
		edit.findViewById(R.id.copy_details).performClick();
		Mall_copy_details similar = Mall_app.open(edit, Mall_copy_details.class);
		row(similar, R.id.table_shoplist, "Sweet Licks").getChildAt(0).performClick();
		// The editor is paused and resumed, as a return from the copy list would do, before the
		// save writes the shop.
		editor.pause().resume();
		edit.findViewById(R.id.save_newpoint).performClick();

		Cursor copy = shop(floor_rowid("Roof Level"), "Sweet Licks");
		assertEquals("www.sweetlicks.com", copy.getString(copy.getColumnIndexOrThrow("mallg_shop_url")));
		assertEquals("Ferrari", copy.getString(copy.getColumnIndexOrThrow("mallg_group_name")));
		Cursor category = MallScoutActivity.mDbHelper.get_category_record(copy.getInt(copy.getColumnIndexOrThrow("mallg_shop_category")));
		assertEquals("Food - speciality", category.getString(1));
		category.close();
		copy.close();
	}

	@Test
	public void a13_deleting_a_category_moves_its_shops_to_the_blank_category() throws Exception {
		sample_mall();
		MallSelected grid = open_mall("Sample Mall");
		shadowOf(grid).clickMenuItem(R.id.menu_facilities);
		Mall_categories_update categories = Mall_app.open(grid, Mall_categories_update.class);
		// Child 1 of the category row is its delete control. The shops of that category must then
		// point at the category named by a single space.
		row(categories, R.id.table_mlist, "Hair and beauty").getChildAt(1).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);

		Cursor curly = shop(floor_rowid("Banking Hall"), "Curly Looks");
		Cursor blank = MallScoutActivity.mDbHelper.get_category_record(curly.getInt(curly.getColumnIndexOrThrow("mallg_shop_category")));
		assertEquals(" ", blank.getString(1));
		blank.close();
		curly.close();
		Cursor hair = shop(floor_rowid("Roof Level"), "Hair waves");
		// Hair waves is on Roof Level, so the move covers every floor of the mall, not only
		// Banking Hall.
		assertEquals(category_rowid(" "), hair.getInt(hair.getColumnIndexOrThrow("mallg_shop_category")));
		hair.close();
		assertEquals(-1, category_rowid("Hair and beauty"));
	}

	@Test
	public void a13_an_alias_points_at_its_category_and_one_named_as_an_existing_category_is_not_written() throws Exception {
		sample_mall();
		MallSelected grid = open_mall("Sample Mall");
		shadowOf(grid).clickMenuItem(R.id.menu_facilities);
		Mall_categories_update categories = Mall_app.open(grid, Mall_categories_update.class);
		shadowOf(categories).clickMenuItem(R.id.menu_add_alias);
		Mall_category_edit alias = Mall_app.open(categories, Mall_category_edit.class);
		Spinner target = alias.findViewById(R.id.alias_spinner);
		// The alias spinner picks the category that the alias points at.
		select(target, position_of(target, "Hair and beauty"));
		((EditText) alias.findViewById(R.id.new_alias_name)).setText("Coiffeur");
		alias.findViewById(R.id.save_alias).performClick();

		shadowOf(categories).clickMenuItem(R.id.menu_add_alias);
		alias = Mall_app.open(categories, Mall_category_edit.class);
		((EditText) alias.findViewById(R.id.new_alias_name)).setText("ATM");
		alias.findViewById(R.id.save_alias).performClick();

		Cursor coiffeur = MallScoutActivity.mDbHelper.get_category_record(category_rowid("Coiffeur"));
		// Column 3 of an alias record holds the rowid of its target category.
		assertEquals(category_rowid("Hair and beauty"), coiffeur.getInt(3));
		coiffeur.close();
		int atm = 0;
		Cursor all = DB_control.fetch_categories_list(MallScoutActivity.MALLH_ROWID_LONG);
		// Counts ATM rows across all the mall's categories, so a second ATM row would make the
		// count 2.
		for (all.moveToFirst(); !all.isAfterLast(); all.moveToNext()) {
			atm += all.getString(1).equals("ATM") ? 1 : 0;
		}
		all.close();
		assertEquals(1, atm);
	}

	// ---- helpers ----

	/** The mall grid's floors, Banking Hall, its shop list, and a tap on the named shop. */
	/** A GPS fix of 45.4642, 9.19, 120 m, then Sweet Licks' geotag cell (9) and yes. */
	static void geotag_sweet_licks() {
		// Enables the GPS provider on Robolectric's shadow location manager and gives it this
		// location as the latest one.
		LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(45.4642);
		fix.setLongitude(9.19);
		fix.setAltitude(120);
		shadowOf(gps).simulateLocation(fix);
		// The shop screen is opened only after the location is set.
		Mall_shop_process sweet_licks = open_shop("Sweet Licks");
		tap_cell_here(sweet_licks, 9);
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Opens Sample Mall's Banking Hall shop list afresh on each call and taps child 0 of the first
	 * row showing the name.
	 */
	private static Mall_shop_process open_shop(String name) {
		Mall_shop_list shops = shop_list("Banking Hall");
		row(shops, R.id.table_shoplist, name).getChildAt(0).performClick();
		return Mall_app.open(shops, Mall_shop_process.class);
	}

	/** A tap on a cell of the shop screen's grid (the screen it starts is read by the caller). */
	private static void tap_cell_here(Mall_shop_process shop, int cell) {
		// Nothing is returned because the cell may start an editor, read with open_shop_edit, or
		// show a dialog, answered with answer.
		ScoutEditTest.tap_item((AdapterView<?>) shop.findViewById(R.id.myGrid), cell);
	}

	private static int region() {
		// Reads the region of the mall opened last. The cursor is read without a move, as the
		// other mall_basicinfo reads are.
		Cursor mall = MallScoutActivity.mDbHelper.mall_basicinfo(MallScoutActivity.MALLH_ROWID_LONG);
		int region = mall.getInt(mall.getColumnIndexOrThrow("Mallh_regionid"));
		mall.close();
		return region;
	}

	/** A column of the floor's wall in this position of the table. */
	private static int wall(long section, int position, String column) {
		Cursor walls = MallScoutActivity.mDbHelper.get_perimeter_list(section);
		// Positions count from 0 in get_perimeter_list's order, so position 1 is the second wall.
		walls.moveToPosition(position);
		int value = walls.getInt(walls.getColumnIndexOrThrow(column));
		walls.close();
		return value;
	}

	/** The rowid of the category of this name in the mall opened last, or -1. */
	private static int category_rowid(String name) {
		Cursor all = DB_control.fetch_categories_list(MallScoutActivity.MALLH_ROWID_LONG);
		int rowid = -1;
		// Scans every row, so with duplicate names the last match wins, and the result is -1 when
		// no row matches.
		for (all.moveToFirst(); !all.isAfterLast(); all.moveToNext()) {
			if (all.getString(1).equals(name)) {
				rowid = all.getInt(0);
			}
		}
		all.close();
		return rowid;
	}
}
