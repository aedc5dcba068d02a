/*
 * Runs the scout's tools through the app's own screens under Robolectric, then checks the results
 * by reading the app's database directly through the DB_control and MallScoutActivity.mDbHelper
 * cursors. Shared steps such as defining the sample mall, restoring Milano, opening a mall and
 * tapping a grid cell come from ScoutEditTest and ScoutOnlineTest. The helpers at the end turn
 * cursor columns into lists and arrays, so each assertion compares a whole column at once. Tests
 * share state through static fields such as mDbHelper, debug_buffer and
 * Mall_restore_2.new_mall_rowid, so the @Before step resets the restore marker.
 */
package com.evtavio.android.mallmate_moa;

import static com.evtavio.android.mallmate_moa.ScoutEditTest.answer;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.count;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.define_sample_mall;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.open_mall;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.tap_cell;
import static com.evtavio.android.mallmate_moa.ScoutOnlineTest.contents;
import static com.evtavio.android.mallmate_moa.ScoutOnlineTest.download;
import static com.evtavio.android.mallmate_moa.ScoutOnlineTest.header;
import static com.evtavio.android.mallmate_moa.ScoutOnlineTest.mall_rowid;
import static com.evtavio.android.mallmate_moa.ScoutOnlineTest.restore_list;
import static com.evtavio.android.mallmate_moa.ScoutOnlineTest.row;
import static com.evtavio.android.mallmate_moa.ScoutOnlineTest.scout_functions;
import static com.evtavio.android.mallmate_moa.ScoutOnlineTest.status;
import static com.evtavio.android.mallmate_moa.ScoutOnlineTest.upload;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The scout's tools (A14, A15, A17, A18, A26), run behind the scout gate through the app's own
 * screens, on the app's "Sample Mall" and on "Sample Mall Milano" restored from the web-service
 * stand-in (scout1/secret1).
 */
@RunWith(RobolectricTestRunner.class)
public class ScoutToolsTest {

	/** An install left by an earlier test of this JVM blocks Mall_restore_1, as in one app process. */
	@Before
	public void fresh_process() {
		Mall_restore_2.new_mall_rowid = -1;
	}

	@Test
	public void a14_copy_categories_adds_missing_ones_and_refuses_duplicates_and_lone_aliases() throws Exception {
		Mall_categories_copy2 categories = categories_of_sample_mall_for_milano();
		long milano = mall_rowid("Sample Mall Milano");

		// Milano has no "Lifts" yet, so copying its alias "hysbakke" is refused with a toast, and
		// no row with an alias id is written.
		tap(categories, "hysbakke");
		assertTrue(ShadowToast.showedToast(categories.getString(R.string.related_category_not_defined)));
		assertTrue(category(milano, "hysbakke", "mallc_aliasid").isEmpty());

		// Copying the alias target itself brings its icon id along with it.
		tap(categories, "Lifts");
		assertEquals(Arrays.asList("5"), category(milano, "Lifts", "mallc_iconid"));
		// With "Lifts" now in Milano, the same tap succeeds, and the new alias points at the _id
		// of Milano's own "Lifts" row rather than at the sample mall's row.
		tap(categories, "hysbakke");
		assertEquals(category(milano, "Lifts", "_id"), category(milano, "hysbakke", "mallc_aliasid"));

		// "Toilets" already exists in Milano, so the copy is refused and exactly one row remains.
		tap(categories, "Toilets");
		assertTrue(ShadowToast.showedToast(categories.getString(R.string.duplicate_definition)));
		assertEquals(1, category(milano, "Toilets", "mallc_iconid").size());
	}

	@Test
	public void a15_copy_mall_makes_a_full_copy_converted_to_millimetres() throws Exception {
		define_sample_mall(scout_functions());
		long sample = mall_rowid("Sample Mall");
		// The copy screen fills in a new name of the form "Sample Mall - Copy N" before anything
		// is copied.
		Mall_copy1 copy = copy_screen("Sample Mall");
		String name = ((EditText) copy.findViewById(R.id.copy_mall_new_name)).getText().toString();
		assertTrue(name.matches("Sample Mall - Copy \\d+"));
		copy.findViewById(R.id.copy_mall_go_button).performClick();

		assertEquals(copy.getString(R.string.copy_operation_completed), ((TextView) copy.findViewById(R.id.copy_mall_status_message)).getText());
		long copied = mall_rowid(name);
		// The copy's header scale reads "-200". Its shop distances and wall coordinates are ten
		// times the source's, so a distance of 12 becomes 120.
		assertEquals("-200", header(copied, "Mallh_scale"));
		assertEquals(names(DB_control.fetch_section_names(sample), "mall_section"), names(DB_control.fetch_section_names(copied), "mall_section"));
		assertEquals(names(DB_control.fetch_categories_list(sample), "mallc_description"), names(DB_control.fetch_categories_list(copied), "mallc_description"));
		assertEquals(times(10, shop_distances(sample)), shop_distances(copied));
		assertArrayEquals(times(10, first_wall(sample)), first_wall(copied));
	}

	@Test
	public void a15_the_next_copy_takes_the_next_number_and_a_converted_mall_is_not_converted_again() throws Exception {
		define_sample_mall(scout_functions());
		Mall_copy1 first = copy_screen("Sample Mall");
		String name = ((EditText) first.findViewById(R.id.copy_mall_new_name)).getText().toString();
		first.findViewById(R.id.copy_mall_go_button).performClick();
		// The number is the text after the last space, so "Sample Mall - Copy 3" gives 3, and the
		// next copy screen must offer "Copy 4".
		int number = Integer.parseInt(name.substring(name.lastIndexOf(' ') + 1));
		Mall_copy1 second = copy_screen("Sample Mall");
		assertEquals("Sample Mall - Copy " + (number + 1), ((EditText) second.findViewById(R.id.copy_mall_new_name)).getText().toString());

		// No copy of the copied mall exists yet, so its own copy is named name + " - Copy 1".
		// Because the scale is already "-200", its values must equal the copy's values instead of
		// being multiplied again.
		copy_screen(name).findViewById(R.id.copy_mall_go_button).performClick();
		long converted = mall_rowid(name);
		long again = mall_rowid(name + " - Copy 1");
		assertEquals("-200", header(again, "Mallh_scale"));
		assertEquals(shop_distances(converted), shop_distances(again));
		assertArrayEquals(first_wall(converted), first_wall(again));
	}

	@Test
	public void a17_support_log_shows_and_emails_the_rows_of_a_refused_upload() throws Exception {
		define_sample_mall(scout_functions());
		MallScoutActivity main = Robolectric.buildActivity(MallScoutActivity.class).setup().get();
		// The wrong password gets the upload refused. The refused upload's rows are then in
		// MallScoutActivity.debug_buffer, which is what the debug screen reads.
		Mall_web_xmit2 upload = upload(open_mall(main, "Sample Mall"), "scout1", "wrong1");
		assertEquals(upload.getString(R.string.wrong_password), status(upload));
		String log = MallScoutActivity.debug_buffer;
		assertTrue(log.contains("<row rowtype=\""));

		shadowOf(main).clickMenuItem(R.id.debug_functions);
		Mall_debug_functions debug = Mall_app.open(main, Mall_debug_functions.class);
		debug.findViewById(R.id.send_email).performClick();
		// The email is wrapped in a chooser intent, and the send intent is carried in its
		// EXTRA_INTENT.
		Intent chooser = shadowOf(debug).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
		// The body is the log split into lines and joined again, so each 39-character piece keeps
		// its leading space.
		assertEquals(String.join("", lines_of(log)), mail.getStringExtra(Intent.EXTRA_TEXT));

		debug.findViewById(R.id.list_buffer).performClick();
		// Only the first rows are compared, since the table may hold more rows than the log's
		// lines.
		assertEquals(lines_of(log), texts(debug.findViewById(R.id.table_shoplist)).subList(0, lines_of(log).size()));
	}

	@Test
	public void a17_with_nothing_logged_no_email_is_offered() throws Exception {
		MallScoutActivity main = Mall_app.open_scout_app();
		shadowOf(main).clickMenuItem(R.id.debug_functions);
		Mall_debug_functions debug = Mall_app.open(main, Mall_debug_functions.class);
		debug.findViewById(R.id.send_email).performClick();

		// With debug_buffer empty, no intent is started and a toast is shown instead.
		assertNull(shadowOf(debug).getNextStartedActivity());
		assertEquals("There are no errors recorded to send.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void a18_sample_mall_is_built_with_its_floors_and_shops_and_rebuilt_in_place() throws Exception {
		Mall_scout_functions functions = scout_functions();
		define_sample_mall(functions);
		long first = mall_rowid("Sample Mall");
		assertEquals(Arrays.asList("Banking Hall", "Lower Level", "Roof Level", "Times Square Level", "Upper Level"),
				sorted(names(DB_control.fetch_section_names(first), "mall_section")));
		// Each count that contents reports for a freshly built sample mall must be above zero.
		int[] built = contents(first);
		for (int n : built) {
			assertTrue(n > 0);
		}

		// Defining it again replaces the mall under a new rowid. There is still one "Sample Mall"
		// with the same counts, and the old rowid's fourth count drops to 0.
		Mall_sample sample = define_sample_mall(functions);
		assertEquals("Sample mall definition completed", ((TextView) sample.findViewById(R.id.textview_status_sample)).getText());
		long second = mall_rowid("Sample Mall");
		assertTrue(second != first);
		assertEquals(1, malls_named("Sample Mall"));
		assertArrayEquals(built, contents(second));
		assertEquals(0, contents(first)[3]);

		// the office button does nothing
		int malls = count(MallScoutActivity.mDbHelper.fetch_mall_headers());
		sample.findViewById(R.id.button_define_sample_office).performClick();
		assertEquals(malls, count(MallScoutActivity.mDbHelper.fetch_mall_headers()));
	}

	@Test
	public void a26_database_definitions_delete_and_define_the_database_after_a_yes() throws Exception {
		Mall_scout_functions functions = scout_functions();
		define_sample_mall(functions);
		long sample = mall_rowid("Sample Mall");

		functions.findViewById(R.id.button_database_definitions).performClick();
		MallDatabase database = Mall_app.open(functions, MallDatabase.class);
		database.findViewById(R.id.delete_database).performClick();
		// The negative answer leaves the database as it was.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, malls_named("Sample Mall"));

		database.findViewById(R.id.delete_database).performClick();
		// The positive answer empties the mall headers. new int[4] is four zeros, so every count
		// for the old rowid must be 0.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Database deleted and defined again", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(MallScoutActivity.mDbHelper.fetch_mall_headers()));
		assertArrayEquals(new int[4], contents(sample));

		// Defining the sample mall again must work on the freshly defined database.
		define_sample_mall(functions);
		assertEquals(1, malls_named("Sample Mall"));
	}

	// ---- the scout's way through the app ----

	/** Grid cell 11 of the named mall: the copy screen. */
	private static Mall_copy1 copy_screen(String name) {
		return tap_cell(open_mall(name), 11, Mall_copy1.class);
	}

	/**
	 * The sample mall, "Sample Mall Milano" restored from scout1's published map, then Milano's
	 * floors (cell 2), the menu's copy categories and the sample mall: its categories.
	 */
	private static Mall_categories_copy2 categories_of_sample_mall_for_milano() throws Exception {
		Mall_scout_functions functions = scout_functions();
		define_sample_mall(functions);
		// The restore list is fetched with scout1's login. The row is found by its "P " cell and
		// the mall name, and its first cell is tapped to select it before the download.
		Mall_restore_1 restore = restore_list(functions, "scout1", "secret1");
		row(restore, R.id.table_mlist, "P ", "Sample Mall Milano").getChildAt(0).performClick();
		download(restore);

		Mall_sections_list floors = tap_cell(open_mall("Sample Mall Milano"), 2, Mall_sections_list.class);
		// The floors screen's menu opens the mall list for copying categories. Tapping "Sample
		// Mall" there makes it the source of the categories shown.
		shadowOf(floors).clickMenuItem(R.id.copy_categories);
		Mall_categories_copy malls = Mall_app.open(floors, Mall_categories_copy.class);
		row(malls, R.id.table_mlist, "Sample Mall").getChildAt(0).performClick();
		return Mall_app.open(malls, Mall_categories_copy2.class);
	}

	private static void tap(Mall_categories_copy2 categories, String name) {
		// The row whose cells match the name is found, and its first cell is tapped, as a user
		// selects a row.
		row(categories, R.id.table_mlist, name).getChildAt(0).performClick();
	}

	/** The text of each row of a table (its last cell). */
	private static List<String> texts(TableLayout table) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < table.getChildCount(); i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			// The last cell of each row holds the row's text.
			texts.add(((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString());
		}
		return texts;
	}

	/** The support log's lines: a space, then up to 39 characters of the buffer. */
	private static List<String> lines_of(String buffer) {
		List<String> lines = new ArrayList<>();
		// Steps of 39 characters, so an 80-character buffer gives the pieces 0-39, 39-78 and
		// 78-80, each with a leading space. An empty buffer gives an empty list.
		for (int i = 0; i < buffer.length(); i += 39) {
			lines.add(" " + buffer.substring(i, Math.min(buffer.length(), i + 39)));
		}
		return lines;
	}

	// ---- what the app wrote ----

	private static int malls_named(String name) {
		// Only exact name matches are counted, so "Sample Mall Milano" does not count as "Sample
		// Mall".
		return names(MallScoutActivity.mDbHelper.fetch_mall_headers(), "Mall_name").stream()
				.filter(name::equals).toArray().length;
	}

	/** A column of a mall's categories with this name. */
	private static List<String> category(long mall, String name, String column) {
		Cursor categories = DB_control.fetch_categories_list(mall);
		List<String> values = new ArrayList<>();
		for (categories.moveToFirst(); !categories.isAfterLast(); categories.moveToNext()) {
			if (categories.getString(categories.getColumnIndexOrThrow("mallc_description")).equals(name)) {
				// "_id" is read from column 0 of the cursor, and any other column is read by name.
				// With no matching row, the list stays empty.
				values.add(column.equals("_id") ? categories.getString(0) : categories.getString(categories.getColumnIndexOrThrow(column)));
			}
		}
		categories.close();
		return values;
	}

	private static List<String> names(Cursor rows, String column) {
		List<String> names = new ArrayList<>();
		for (rows.moveToFirst(); !rows.isAfterLast(); rows.moveToNext()) {
			names.add(rows.getString(rows.getColumnIndexOrThrow(column)));
		}
		rows.close();
		return names;
	}

	private static List<String> sorted(List<String> list) {
		List<String> copy = new ArrayList<>(list);
		// Sorting with null uses natural order. The copy leaves the caller's list unchanged.
		copy.sort(null);
		return copy;
	}

	/** The shops' distances from their previous shops, sorted. */
	private static List<Integer> shop_distances(long mall) {
		Cursor shops = MallScoutActivity.mDbHelper.get_shoplist_all(mall, "ALL");
		List<Integer> distances = new ArrayList<>();
		for (shops.moveToFirst(); !shops.isAfterLast(); shops.moveToNext()) {
			distances.add(shops.getInt(shops.getColumnIndexOrThrow("mallg_distance_last")));
		}
		shops.close();
		// At least one distance must be non-zero, or a list of all zeros would pass the times(10)
		// comparison trivially.
		assertTrue(distances.stream().anyMatch(d -> d != 0));
		// Sorting makes the comparison independent of the order the cursor returns shops in.
		distances.sort(null);
		return distances;
	}

	private static List<Integer> times(int factor, List<Integer> values) {
		List<Integer> result = new ArrayList<>();
		values.forEach(v -> result.add(v * factor));
		return result;
	}

	private static int[] times(int factor, int[] values) {
		// Each element is multiplied, so {3, 4} with factor 10 gives {30, 40}.
		return Arrays.stream(values).map(v -> v * factor).toArray();
	}

	/** Start and end of the first plain wall (record type 0) of the mall's first floor. */
	private static int[] first_wall(long mall) {
		Cursor floors = DB_control.fetch_section_names(mall);
		// The first floor in cursor order is used, and its column 0 is taken as the section rowid
		// for the perimeter query.
		floors.moveToFirst();
		Cursor walls = MallScoutActivity.mDbHelper.get_perimeter_list(floors.getLong(0));
		floors.close();
		for (walls.moveToFirst(); !walls.isAfterLast(); walls.moveToNext()) {
			// Perimeter rows of any other record type are skipped.
			if (walls.getInt(walls.getColumnIndexOrThrow("mallp_record_type")) == 0) {
				int[] wall = new int[4];
				String[] columns = { "mallp_startX", "mallp_startY", "mallp_endX", "mallp_endY" };
				for (int i = 0; i < 4; i++) {
					wall[i] = walls.getInt(walls.getColumnIndexOrThrow(columns[i]));
				}
				walls.close();
				return wall;
			}
		}
		// Reached when the first floor has no type-0 wall, which fails the calling test.
		throw new AssertionError("no wall");
	}
}
