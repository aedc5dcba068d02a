/*
 * Drives the main screen's gallery buttons and menu under Robolectric and checks the screens they
 * open: the search across downloaded malls, the local stores list and its specials, sharing,
 * settings, the language flags, and the about, help and tutorial pages. The search tests first
 * install the Milano mall through with_milano, which sets a GPS fix, downloads the mall and
 * rebuilds the main screen. Search text is entered through type, which waits for the searching
 * dialog to close before any list is read. Each screen is reached by clicking its button and
 * handing the starting activity and the expected class to Mall_app.open, and fresh_db runs before
 * every test.
 */
package com.evtavio.android.mallmate_moa;

import static com.evtavio.android.mallmate_moa.ShopperMallTest.download_milano;
import static com.evtavio.android.mallmate_moa.ShopperMallTest.gps;
import static com.evtavio.android.mallmate_moa.ShopperMallTest.started;
import static com.evtavio.android.mallmate_moa.ShopperRouteTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shopper jobs 20-25: search all malls, local stores near me, share the app, settings, language,
 * and the about, tutorial and help screens. Job 19 (update a map) is covered elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopperMoreTest {

	/** Each test has a new database file; the app's static handle to the last one is closed. */
	@Before
	public void fresh_db() {
		DownloadTest.close_database();
	}

	@Test
	public void search_all_malls_lists_matching_shops_and_a_tap_opens_the_shop() throws Exception {
		MallScoutActivity main = Mall_app.open_app();
		// The menu path is tried before any mall is installed, so the search box is expected to
		// show the no-malls hint rather than run a search.
		main.onMenuItemSelected(0, new RoboMenuItem(R.id.menu_search_all));
		Multiple_search empty = Mall_app.open(main, Multiple_search.class);
		assertEquals(main.getString(R.string.no_malls_downloaded), ((EditText) empty.findViewById(R.id.search_name)).getHint().toString());

		// with_milano returns a newly built main screen, so main is reassigned and the gallery
		// button below belongs to that screen.
		main = with_milano(main);
		main.findViewById(R.id.gallery_button_search_all).performClick();
		Multiple_search search = Mall_app.open(main, Multiple_search.class);
		// type returns only after the search finishes; the count label then reads " (2)", with its
		// leading space, for the two shops whose names contain centrale.
		type(search.findViewById(R.id.search_name), "centrale");
		assertEquals(" (2)", text(search, R.id.floor_name));
		ListView list = search.findViewById(R.id.search_list);
		// getView with no recycled view builds a fresh row, so its text views can be read without
		// the list ever being laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Caffe Centrale", text(row, R.id.shop_title));
		assertEquals("Food - coffee shop", text(row, R.id.shop_category));
		assertEquals("Main.Ground Floor\nSample Mall Milano", text(row, R.id.shop_floor));
		assertEquals("Farmacia Centrale", text(list.getAdapter().getView(1, null, list), R.id.shop_title));

		// Clicking row 0 opens the shop screen and also makes Milano the current mall in
		// MallScoutActivity's static fields, which the last two asserts read.
		list.performItemClick(null, 0, 0);
		Mall_shop_process shop = Mall_app.open(search, Mall_shop_process.class);
		assertEquals("Caffe Centrale", text(shop, R.id.grid_display_shop_name));
		assertEquals("Sample Mall Milano", MallScoutActivity.MALL_NAME);
		// The test expects Milano at index 0 of List_mall_rowid, so the selected rowid must equal
		// that entry.
		assertEquals((long) MallScoutActivity.List_mall_rowid.get(0), MallScoutActivity.MALLH_ROWID_LONG);
	}

	@Test
	public void local_stores_near_me_lists_shops_by_distance_and_the_specials_near_you() throws Exception {
		MallScoutActivity main = with_milano(Mall_app.open_app());
		Mall_local_stores local = local_stores(main);
		type(local.findViewById(R.id.search_name), "caffe");
		assertEquals("(1)", text(local, R.id.local_search_title));
		ListView list = local.findViewById(R.id.search_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Caffe Centrale\nSample Mall Milano", text(row, R.id.mall_list_title));
		// The distance is measured from the fix that with_milano sets to the shop's mall and shown
		// in the default unit M.
		assertEquals("119 m", text(row, R.id.mall_list_distance));

		list.performItemClick(null, 0, 0);
		// The advert screen is only checked as started; its ADVERT_INDEX extra indexes the static
		// Specials_display.advertising_shop_name list, and a missing extra gives -1, which that
		// get rejects.
		Intent advert = started(local, Mall_floor_advert.class);
		assertEquals("Caffe Centrale", Specials_display.advertising_shop_name.get(advert.getIntExtra("ADVERT_INDEX", -1)));
		assertEquals((int) MallScoutActivity.List_mall_rowid.get(0), advert.getIntExtra("MALL_ROWID", 0));

		// This button is visible here because local_stores waited for it before returning.
		local.findViewById(R.id.local_list_specials).performClick();
		Mall_local_stores3 specials = Mall_app.open(local, Mall_local_stores3.class);
		assertEquals(main.getString(R.string.specials_near_you), text(specials, R.id.local_search_title));
		AdapterView<?> grid = specials.findViewById(R.id.search_list);
		View nearest = grid.getAdapter().getView(0, null, grid);
		assertEquals("Moda Donna", text(nearest, R.id.mall_list_title));    // its advert is geotagged 97 m away
		assertEquals("97 m", text(nearest, R.id.mall_list_distance));
		// More than one item is required so that the loop below checks at least one special
		// besides the nearest.
		assertTrue(grid.getAdapter().getCount() > 1);
		// The grid is expected in distance order, so every row after the 97 m Moda Donna advert is
		// a Caffe Centrale special at 119 m.
		for (int i = 1; i < grid.getAdapter().getCount(); i++) {
			View special = grid.getAdapter().getView(i, null, grid);
			assertEquals("Caffe Centrale", text(special, R.id.mall_list_title));
			assertEquals("119 m", text(special, R.id.mall_list_distance));
		}
	}

	@Test
	public void share_the_app_gives_the_share_dialog_the_download_link() throws Exception {
		MallScoutActivity main = Mall_app.open_app();
		// The static last_shared field is cleared first, so the assert reads the bundle this click
		// shares and not one left over from an earlier test.
		com.facebook.widget.FacebookDialog.last_shared = null;
		main.findViewById(R.id.gallery_button_share).performClick();
		assertEquals("http://www.example.com/download", com.facebook.widget.FacebookDialog.last_shared.getString("link"));
	}

	@Test
	public void a_changed_setting_is_read_into_the_app_when_the_settings_screen_pauses() throws Exception {
		MallScoutActivity main = Mall_app.open_app();
		main.findViewById(R.id.gallery_button_preferences).performClick();
		// The settings screen is built from the intent the click started, so it gets the same
		// extras the app passes.
		ActivityController<TaskPreferences> settings = Robolectric
				.buildActivity(TaskPreferences.class, started(main, TaskPreferences.class)).setup();
		ListView items = settings.get().getListView();
		// position finds each preference by key, so these checks keep working if the list order
		// changes; both rows are expected disabled.
		assertFalse(((Preference) items.getItemAtPosition(position(items, "TESTING_MODE"))).isEnabled());
		assertFalse(((Preference) items.getItemAtPosition(position(items, "SCOUT_COORDS"))).isEnabled());
		assertEquals("M", MallScoutActivity.UNIT_OF_MEASURE);

		int unit = position(items, main.getString(R.string.pref_unit_measure_type_key));
		items.performItemClick(null, unit, unit);
		// Idling runs the queued main-looper work, so the unit list dialog exists before
		// getLatestAlertDialog fetches it.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog units = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(units).clickOnItem(2);    // Yards
		shadowOf(Looper.getMainLooper()).idle();
		// The new unit reaches UNIT_OF_MEASURE only when the settings screen pauses, so the check
		// must come after pause.
		settings.pause();
		assertEquals("Y", MallScoutActivity.UNIT_OF_MEASURE);
	}

	@Test
	public void the_language_flags_switch_the_app_locale() throws Exception {
		MallScoutActivity main = Mall_app.open_app();
		main.findViewById(R.id.gallery_button_language).performClick();
		Mall_languages languages = Mall_app.open(main, Mall_languages.class);
		languages.findViewById(R.id.language_button_italia).performClick();
		// Each flag click changes the shared application configuration; the Italian flag reports a
		// bare language code, the UK flag a language and a country.
		assertEquals("Language changed to: it", text(languages, R.id.new_language));
		assertEquals("it", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
		languages.findViewById(R.id.language_button_uk).performClick();
		assertEquals("Language changed to: en_GB", text(languages, R.id.new_language));
		// Locale.getLanguage returns the language part only, without GB, so only the en prefix is
		// compared.
		assertTrue(RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage().startsWith("en"));
	}

	@Test
	public void about_tutorial_and_help_show_their_pages() throws Exception {
		MallScoutActivity main = Mall_app.open_app();
		main.findViewById(R.id.gallery_button_about).performClick();
		// page returns the first child of the content frame, which for these screens is expected
		// to be the text view holding the page.
		assertEquals("Copyright", ((TextView) page(Mall_app.open(main, Mall_copyright.class))).getText().toString());

		main.findViewById(R.id.gallery_button_help).performClick();
		Mall_local_help help = Mall_app.open(main, Mall_local_help.class);
		// The first help line is the version prefix joined to a string resource by a newline.
		assertEquals("MallMate Version 1.0\n" + main.getString(R.string.help_text22_line1), text(help, R.id.local_message_line1));
		assertEquals(View.VISIBLE, help.findViewById(R.id.local_web_url).getVisibility());
		assertEquals("www.shopguide.example", text(help, R.id.local_web_url));

		main.findViewById(R.id.gallery_button_tutorial).performClick();
		Mall_tutorial tutorial = Mall_app.open(main, Mall_tutorial.class);
		// The tutorial screen stays open while its sub-screens start, so it is clicked again below
		// without being rebuilt.
		tutorial.findViewById(R.id.help_button1).performClick();
		Mall_tutorial2 icons = Mall_app.open(tutorial, Mall_tutorial2.class);
		icons.findViewById(R.id.help_icon3).performClick();
		// Mall_tutorial3 shows the help text for whatever opened it: a map icon here, a preference
		// button further down.
		assertEquals("Help: map icon 3", ((TextView) page(Mall_app.open(icons, Mall_tutorial3.class))).getText().toString());
		tutorial.findViewById(R.id.help_button6).performClick();
		Mall_tutorial4 preferences = Mall_app.open(tutorial, Mall_tutorial4.class);
		preferences.findViewById(R.id.help_preferences_button6).performClick();
		assertEquals("Help: unit of measure", ((TextView) page(Mall_app.open(preferences, Mall_tutorial3.class))).getText().toString());
	}

	/**
	 * Search all malls leaves out shops whose category icon is a utility: "Toilets" finds nothing,
	 * and "a" lists every shop but "Exit car park".
	 */
	@Test
	public void search_all_malls_leaves_out_utilities() throws Exception {
		MallScoutActivity main = with_milano(Mall_app.open_app());
		main.findViewById(R.id.gallery_button_search_all).performClick();
		Multiple_search search = Mall_app.open(main, Multiple_search.class);
		EditText box = search.findViewById(R.id.search_name);
		type(box, "Toilets");
		assertEquals(" (0)", text(search, R.id.floor_name));
		type(box, "a");
		ListView list = search.findViewById(R.id.search_list);
		StringBuilder shops = new StringBuilder();
		// Titles are collected in list order, each followed by a semicolon, so the expected string
		// fixes the order as well as the set.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shops.append(text(list.getAdapter().getView(i, null, list), R.id.shop_title)).append(';');
		}
		assertEquals("Caffe Centrale;Farmacia Centrale;Moda Donna;Pane & Dolci;", shops.toString());
	}

	/**
	 * Local stores: every keyword must match the shop name or its category, and utility
	 * categories are never searched.
	 */
	@Test
	public void local_stores_need_every_keyword_in_the_name_or_category() throws Exception {
		MallScoutActivity main = with_milano(Mall_app.open_app());
		Mall_local_stores local = local_stores(main);
		EditText box = local.findViewById(R.id.search_name);
		type(box, "centrale");
		assertEquals("(2)", text(local, R.id.local_search_title));
		type(box, "centrale pharmacy");
		// The second keyword matches the pharmacy's category and narrows two hits to one; the
		// label then carries that category after the count.
		assertEquals("(1) Pharmacy", text(local, R.id.local_search_title));
		ListView list = local.findViewById(R.id.search_list);
		assertEquals("Farmacia Centrale\nSample Mall Milano", text(list.getAdapter().getView(0, null, list), R.id.mall_list_title));
		// shoes matches neither the name nor the category of either Centrale shop, and every
		// keyword must match, so nothing is found.
		type(box, "centrale shoes");
		assertEquals("(0)", text(local, R.id.local_search_title));
		type(box, "toilets");
		assertEquals("(0)", text(local, R.id.local_search_title));
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * With a GPS fix near the mall, downloads "Sample Mall Milano" (published map 3001 of the
	 * stand-in) as a user does: the download button, the mall in the published list, the download
	 * button of Mall_buy_two, the download screen until its return button shows; then the mall
	 * list again. Search all malls skips the mall the download screen installed last in this
	 * process, so the rowid it holds is cleared as a new process would have it.
	 */
	private static MallScoutActivity with_milano(MallScoutActivity main) throws Exception {
		gps(45.4650, 9.1910);   // 119 m from Sample Mall Milano (45.4642 9.1900)
		download_milano(main, false);
		Mall_restore_2.new_mall_rowid = -1;
		// Building a new main screen from the old intent reloads the mall list with Milano in it.
		return Robolectric.buildActivity(MallScoutActivity.class, main.getIntent()).setup().get();
	}

	/** The local stores button: Mall_local_stores, once it has read the nearby malls and shows its specials button. */
	private static Mall_local_stores local_stores(MallScoutActivity main) throws InterruptedException {
		main.findViewById(R.id.gallery_button_local_stores).performClick();
		Mall_local_stores local = Mall_app.open(main, Mall_local_stores.class);
		// The specials button shows only once the nearby malls are read, so callers receive a
		// finished list.
		Mall_app.wait_for(() -> local.findViewById(R.id.local_list_specials).getVisibility() == View.VISIBLE);
		return local;
	}

	/** Types a search text and waits until the screen's "searching" dialog closes. */
	private static void type(EditText box, String text) throws InterruptedException {
		box.setText(text);
		// Setting the text starts a search that opens a dialog; taking the latest dialog right
		// after setText catches that one.
		Dialog searching = ShadowDialog.getLatestDialog();
		// If a text starts no search, this assert fails at once instead of leaving the wait below
		// with a dialog that never opened.
		assertTrue("no search started for " + text, searching.isShowing());
		Mall_app.wait_for(() -> !searching.isShowing());
	}

	/** The row of the settings list that holds the preference with this key. */
	private static int position(ListView items, String key) {
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			// A keyless preference gives a null getKey, which key.equals treats as a mismatch, so
			// such rows are passed over.
			if (key.equals(((Preference) items.getItemAtPosition(i)).getKey())) return i;
		}
		// A missing key fails with its name instead of handing -1 to performItemClick.
		throw new AssertionError("no preference " + key);
	}

	private static View page(android.app.Activity screen) {
		// android.R.id.content is the frame holding the layout passed to setContentView, so child
		// 0 is the screen's root view.
		return ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}}
