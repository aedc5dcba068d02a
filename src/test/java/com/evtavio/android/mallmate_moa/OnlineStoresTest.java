/*
 * Walks the online-store screens, as a shopper or as the scout, against a local web service
 * started once through Web_service_standin, then checks what the screens show, the preferences and
 * database rows the app writes, and the calls and sales the service logged. Screens are opened
 * with Mall_app.open from the screen that started them and closed with leave or back_to. back_to
 * replays a child's result only when the parent asked for one, recording request codes in the
 * static request_codes map. The open store list sits in the field stores, which most helpers read;
 * after each test it is destroyed, the database helper is closed and the request codes are
 * cleared.
 */
package com.evtavio.android.mallmate_moa;

import static com.evtavio.android.mallmate_moa.ShopperMallTest.browsed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * The online stores, C1 to C10, each run from the app's start through its own screens against the
 * web-service stand-in, which serves one online list: "Online Stores - Italy" (mall 1101, map 3101)
 * with Books Online, Electronics Store and Fashion Outlet.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineStoresTest {

	/**
	 * The name of the only list the service offers, also the header name it is stored under and
	 * the start of its copies' names.
	 */
	private static final String ITALY = "Online Stores - Italy";

	/** The store list that is open; the user leaves it at the end of each test. */
	private Online_stores stores;

	/** The request code of each screen started so far (the host logs them for every screen in one list). */
	private static final Map<Intent.FilterComparison, Integer> request_codes = new HashMap<>();

	/**
	 * The service starts once for the class, so its log and sales files keep lines from earlier
	 * tests; tests compare counts with values read at their own start.
	 */
	@BeforeClass
	public static void web_service() throws Exception {
		Web_service_standin.start();
	}

	/** The user leaves the store list and the app: its database closes, the next test opens a new one. */
	@After
	public void leave_the_app() {
		// stores is null when a test has already left the list, so it is not destroyed twice.
		if (stores != null) {
			leave(stores);
		}
		MallScoutActivity.mDbHelper.close();
		// Left in place, keys from one test would match equal intents of the next and replay
		// results it never asked for.
		request_codes.clear();
	}

	@Test
	public void c1_get_a_list_downloads_the_italian_stores_and_counts_a_purchase() throws Exception {
		// The purchase count is read before the download so the check does not depend on sales
		// left by earlier tests; wait_for then holds until one new sale line appears.
		long purchases = sales("P");

		with_online_list(Mall_app.open_app());

		assertEquals(List.of("Books Online", "Electronics Store", "Fashion Outlet"), titles(store_list()));
		assertEquals(List.of(ITALY), online_lists());
		Mall_app.wait_for(() -> sales("P") == purchases + 1);
	}

	/**
	 * With only one online list installed, reopening the stores goes straight to it: nothing
	 * further is started, its rowid stays in ONLINE_ROWID and its three stores show.
	 */
	@Test
	public void c2_pick_a_list_remembers_the_only_list_when_the_stores_open_again() throws Exception {
		MallScoutActivity main = Mall_app.open_app();
		with_online_list(main);

		reopen_online_stores(main);

		assertNull(shadowOf(stores).peekNextStartedActivity());
		assertEquals(rowid_of(ITALY), preferences().getInt("ONLINE_ROWID", 0));
		assertEquals(3, store_list().getAdapter().getCount());
	}

	/**
	 * install_app registers a launchable package so the app choice screen can offer it; that
	 * screen lists 5 options, and option 3 leads to com.example.books being launched. The second
	 * tap on the same store launches the package without asking, and the store row then holds A in
	 * mallg_unit and today's yyyyMMdd at the start of mallg_orientation.
	 */
	@Test
	public void c3_open_a_retailer_asks_once_for_its_installed_app_then_starts_the_app() throws Exception {
		install_app("com.example.books", "Books Reader");
		with_online_list(Mall_app.open_app());

		tap(store_list(), 0);
		Online_stores_appselection choice = Mall_app.open(stores, Online_stores_appselection.class);
		ListView options = choice.findViewById(R.id.online_list4_listview);
		assertEquals(5, options.getAdapter().getCount());
		tap(options, 3);
		back_to(stores, choice);
		assertEquals("com.example.books", shadowOf(stores).getNextStartedActivity().getPackage());

		tap(store_list(), 0);
		assertEquals("com.example.books", shadowOf(stores).getNextStartedActivity().getPackage());
		assertEquals("A", store_field("Books Online", "mallg_unit"));
		assertTrue(store_field("Books Online", "mallg_orientation").startsWith(today()));
	}

	/**
	 * Setting the search text filters at once; OUT matches Fashion Outlet, so the match ignores
	 * case, and tapping the only hit opens that store's web page.
	 */
	@Test
	public void c4_search_shows_the_matching_store_and_opens_its_page() throws Exception {
		with_online_list(Mall_app.open_app());

		((EditText) stores.findViewById(R.id.online_list2_search_name)).setText("OUT");

		assertEquals(List.of("Fashion Outlet"), titles(store_list()));
		tap(store_list(), 0);
		assertEquals("http://www.fashion.example", browsed(stores));
	}

	/**
	 * Browsing Fashion Outlet (position 2) first makes it the store used last, and browsed takes
	 * up the browser intent it started. Saving a three-column grid sorted by last use stores G, 3
	 * and D and puts Fashion Outlet first in the grid.
	 */
	@Test
	public void c5_view_settings_show_a_grid_of_three_columns_last_used_first() throws Exception {
		with_online_list(Mall_app.open_app());
		tap(store_list(), 2);
		browsed(stores);

		set_view(true, "3", true);

		GridView grid = stores.findViewById(R.id.online_list2_grid);
		assertEquals(3, grid.getNumColumns());
		assertEquals("Fashion Outlet", titles(grid, R.id.grid_item_text).get(0));
		assertEquals("G", preferences().getString("ONLINE_VIEW", ""));
		assertEquals("3", preferences().getString("ONLINE_COLUMNS", ""));
		assertEquals("D", preferences().getString("ONLINE_SORT", ""));
	}

	/**
	 * Item 4 of the list's dialog is delete and the positive button confirms it; idling the main
	 * looper runs the deletion before back_to. Afterwards no online list header remains,
	 * ONLINE_ROWID reads 0 (with -1 as the default, so a removed key would fail), and the store
	 * list is empty.
	 */
	@Test
	public void c6_manage_deletes_the_list_and_forgets_it() throws Exception {
		with_online_list(Mall_app.open_app());
		Online_stores_manage manage = manage();

		tap(manage.findViewById(R.id.online_list1_listview), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		back_to(stores, manage);

		assertEquals(List.of(), online_lists());
		assertEquals(0, preferences().getInt("ONLINE_ROWID", -1));
		assertEquals(0, store_list().getAdapter().getCount());
	}

	@Test
	public void c7_personalise_adds_an_own_store_that_opens_its_page() throws Exception {
		with_online_list(Mall_app.open_app());
		Online_stores_manage manage = manage();
		Online_stores_edit edit = add_own_store(user_edit(manage, 0));
		assertTrue(edit.isFinishing());
		back_to(stores, manage);

		assertEquals(List.of("Books Online", "Electronics Store", "Fashion Outlet", "My Corner Shop"), titles(store_list()));
		tap(store_list(), 3);
		assertEquals("http://www.corner.example", browsed(stores));
	}

	/**
	 * Installed apps are listed as label, newline, package; the chosen app's label shows on the
	 * edit screen, and saving writes its package to mallg_url2.
	 */
	@Test
	public void c7_personalise_picks_a_stores_default_app_that_the_save_keeps() throws Exception {
		install_app("com.example.reader", "Book Reader");
		with_online_list(Mall_app.open_app());
		Online_stores_useredit user_edit = user_edit(manage(), 0);
		tap(user_edit.findViewById(R.id.online_list3_listview), 0);
		Online_stores_edit edit = Mall_app.open(user_edit, Online_stores_edit.class);
		assertEquals("Books Online", ((EditText) edit.findViewById(R.id.point_of_interest_name)).getText().toString());
		edit.findViewById(R.id.default_app_change).performClick();
		Online_stores_edit3 apps = Mall_app.open(edit, Online_stores_edit3.class);
		ListView installed = apps.findViewById(R.id.online_list1_listview);
		tap(installed, titles(installed).indexOf("Book Reader\ncom.example.reader"));
		assertTrue(apps.isFinishing());
		back_to(edit, apps);

		assertEquals("Book Reader", ((TextView) edit.findViewById(R.id.default_app_name)).getText().toString());
		edit.findViewById(R.id.save_newpoint).performClick();
		assertEquals("com.example.reader", store_field("Books Online", "mallg_url2"));
	}

	/**
	 * Copying the online list from grid cell 3 makes two lists, so opening the stores shows a list
	 * picker whose position 0 is the original. An own web address saved for Books Online goes to
	 * mallg_url3. Delete choice 0 hides the store (mallg_display N) and drops it from the list;
	 * choice 1 sets mallg_display back to empty and keeps mallg_url3. Copying Books Online into
	 * the copy, where it already exists, gives the duplicate toast, while My Corner Shop is copied
	 * with display U and its own address, and the original list still shows it once.
	 */
	@Test
	public void c7_personalise_hides_and_unhides_a_store_and_copies_an_own_store_to_a_second_list() throws Exception {
		MallScoutActivity main = Mall_app.open_scout_app();
		// the scout copies the online list (A15), a second list; the stores then ask which list to open
		MallSelected mall = scout_online_mall(main);
		tap(mall.findViewById(R.id.myGrid), 3);
		Mall_copy1 copy = Mall_app.open(mall, Mall_copy1.class);
		copy.findViewById(R.id.copy_mall_go_button).performClick();
		open_online_stores(main);
		tap(stores.findViewById(R.id.online_list1_listview), 0);
		// the user gives Books Online an own web address first; hiding and showing it keeps the address
		Online_stores_manage own = manage();
		Online_stores_useredit own_list = user_edit(own, 0);
		tap(own_list.findViewById(R.id.online_list3_listview), 0);
		Online_stores_edit own_url = Mall_app.open(own_list, Online_stores_edit.class);
		((EditText) own_url.findViewById(R.id.online_shop_web_url)).setText("www.books.example/mine");
		own_url.findViewById(R.id.save_newpoint).performClick();
		back_to(stores, own);
		assertEquals("www.books.example/mine", store_field("Books Online", "mallg_url3"));

		hide_first_store(0);
		assertEquals("N", store_field("Books Online", "mallg_display"));
		assertEquals(List.of("Electronics Store", "Fashion Outlet"), titles(store_list()));
		hide_first_store(1);
		assertEquals("", store_field("Books Online", "mallg_display"));
		assertEquals("www.books.example/mine", store_field("Books Online", "mallg_url3"));
		assertEquals(List.of("Books Online", "Electronics Store", "Fashion Outlet"), titles(store_list()));

		Online_stores_manage manage = manage();
		add_own_store(user_edit(manage, 0));
		Online_stores_useredit target = user_edit(manage, 1);
		assertEquals(View.VISIBLE, target.findViewById(R.id.online_list3_button_copy).getVisibility());
		target.findViewById(R.id.online_list3_button_copy).performClick();
		Online_stores_editcopy choose = Mall_app.open(target, Online_stores_editcopy.class);
		assertTrue("two lists: the other one is the source, no choice", choose.isFinishing());
		Online_stores_editcopy2 copies = Mall_app.open(choose, Online_stores_editcopy2.class);
		ListView from = copies.findViewById(R.id.online_list1_listview);
		assertEquals(List.of("Books Online", "Electronics Store", "Fashion Outlet", "My Corner Shop"), titles(from));
		tap(from, 0);
		assertEquals(copies.getString(R.string.duplicate_store), ShadowToast.getTextOfLatestToast());
		tap(from, 3);
		assertEquals(copies.getString(R.string.item_copied), titles(from, R.id.online_mall_list_motto).get(3));

		assertEquals("U", store_field(ITALY + " - Copy 1", "My Corner Shop", "mallg_display"));
		assertEquals("www.corner.example", store_field(ITALY + " - Copy 1", "My Corner Shop", "mallg_url3"));
		back_to(stores, manage);
		assertEquals(1, titles(store_list()).stream().filter("My Corner Shop"::equals).count());
	}

	/**
	 * Grid cell 0 of the scout's online mall lists its stores; saving the first one's edit writes
	 * the web address to mallg_shop_url and the space-separated package names to
	 * mallg_url_youtube, then finishes the edit screen.
	 */
	@Test
	public void c8_scout_edits_a_retailers_web_page_and_apps_from_the_online_mall() throws Exception {
		MallSelected mall = scout_online_mall(Mall_app.open_scout_app());
		tap(mall.findViewById(R.id.myGrid), 0);
		Mall_list_all list = Mall_app.open(mall, Mall_list_all.class);
		tap(list.findViewById(R.id.shoplist_list), 0);
		Online_stores_edit edit = Mall_app.open(list, Online_stores_edit.class);
		((EditText) edit.findViewById(R.id.online_shop_web_url)).setText("www.books.example/it");
		((EditText) edit.findViewById(R.id.online_shop_app_url)).setText("com.example.books com.example.reader");
		edit.findViewById(R.id.save_newpoint).performClick();

		assertTrue(edit.isFinishing());
		assertEquals("www.books.example/it", store_field("Books Online", "mallg_shop_url"));
		assertEquals("com.example.books com.example.reader", store_field("Books Online", "mallg_url_youtube"));
	}

	/**
	 * The copy chain runs edit, list picker, retailer picker: choosing a retailer finishes the
	 * retailer screen, and the list picker finishes once resumed with that result. The typed name
	 * is kept, while the empty web address, app and special message are filled from the first
	 * retailer, Books Online, and saved under Books Outlet.
	 */
	@Test
	public void c8_scout_adds_a_retailer_whose_empty_fields_are_copied_from_another_store() throws Exception {
		MallSelected mall = scout_online_mall(Mall_app.open_scout_app());
		tap(mall.findViewById(R.id.myGrid), 0);
		Mall_list_all list = Mall_app.open(mall, Mall_list_all.class);
		shadowOf(list).clickMenuItem(R.id.menu_add_point);
		Online_stores_edit edit = Mall_app.open(list, Online_stores_edit.class);
		((EditText) edit.findViewById(R.id.point_of_interest_name)).setText("Books Outlet");

		edit.findViewById(R.id.copy_details).performClick();
		Online_stores_edit1 lists = Mall_app.open(edit, Online_stores_edit1.class);
		assertEquals(List.of(ITALY), titles(lists.findViewById(R.id.online_list1_listview)));
		tap(lists.findViewById(R.id.online_list1_listview), 0);
		Online_stores_edit2 retailers = Mall_app.open(lists, Online_stores_edit2.class);
		tap(retailers.findViewById(R.id.online_list1_listview), 0);
		assertTrue(retailers.isFinishing());
		back_to(lists, retailers);
		resume(lists);
		assertTrue(lists.isFinishing());
		back_to(edit, lists);
		assertEquals("Books Outlet", ((EditText) edit.findViewById(R.id.point_of_interest_name)).getText().toString());
		edit.findViewById(R.id.save_newpoint).performClick();

		assertTrue(edit.isFinishing());
		assertEquals("www.books.example", store_field("Books Outlet", "mallg_shop_url"));
		assertEquals("com.example.books", store_field("Books Outlet", "mallg_url_youtube"));
		assertEquals("Books delivered tomorrow", store_field("Books Outlet", "mallg_special_message"));
	}

	/**
	 * Apps are sorted by label ignoring case: alpha Shop comes before Zeta Books, though a plain
	 * string sort puts upper-case Z first. The error report starts a chooser whose EXTRA_INTENT is
	 * an ACTION_SEND mail, and its subject joins the list name, the shop name and empty tel and
	 * number fields.
	 */
	@Test
	public void c9_scout_lists_the_installed_apps_by_name_and_reports_an_error() throws Exception {
		install_app("com.example.zeta", "Zeta Books");
		install_app("com.example.alpha", "alpha Shop");
		with_online_list(Mall_app.open_scout_app());

		stores.findViewById(R.id.gallery_button_list_apps).performClick();
		Online_stores_listapps apps = Mall_app.open(stores, Online_stores_listapps.class);
		List<String> shown = titles(apps.findViewById(R.id.online_list1_listview));
		assertTrue(shown.contains("alpha Shop\ncom.example.alpha"));
		assertTrue(shown.indexOf("alpha Shop\ncom.example.alpha") < shown.indexOf("Zeta Books\ncom.example.zeta"));

		stores.findViewById(R.id.gallery_button_report).performClick();
		Mall_report_errors report = Mall_app.open(stores, Mall_report_errors.class);
		((EditText) report.findViewById(R.id.report_errors_shop_name)).setText("Books Online");
		((EditText) report.findViewById(R.id.user_error_description)).setText("the app is com.example.reader");
		report.findViewById(R.id.report_errors_submit).performClick();
		Intent mail = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Errors-" + ITALY + ":Books Online;tel:;number:", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/**
	 * After a grid view is set and a store browsed, the list's stored check time is pushed far
	 * back, so the reopen runs the weekly check. A web visit through Mall_movies and the return
	 * start the reload, and wait_for holds until Mall_restore_3 reports a new mall row id. The
	 * reloaded list replaces the old one: a single list of that name, a new rowid kept in
	 * ONLINE_ROWID, today's date on Fashion Outlet and one more U sale.
	 */
	@Test
	public void c10_auto_update_reloads_a_week_old_list_after_a_visit_to_the_web() throws Exception {
		long updates = sales("U");
		MallScoutActivity main = Mall_app.open_app();
		with_online_list(main);
		set_view(true, "2", false);
		tap(store_list(), 2);
		browsed(stores);
		int old_list = rowid_of(ITALY);
		MallScoutActivity.mDbHelper.update_M_stats3(old_list, "20250101120000");

		reopen_online_stores(main);
		tap(store_list(), 0);
		back_to(stores, Mall_app.open(stores, Mall_movies.class));
		Mall_app.wait_for(() -> Mall_restore_3.new_mall_rowid > 0);
		leave(stores);
		resume(main);

		int new_list = rowid_of(ITALY);
		assertEquals(List.of(ITALY), online_lists());
		assertTrue(new_list != old_list);
		assertEquals(new_list, preferences().getInt("ONLINE_ROWID", 0));
		assertTrue(store_field("Fashion Outlet", "mallg_orientation").startsWith(today()));
		Mall_app.wait_for(() -> sales("U") == updates + 1);
	}

	/**
	 * The offer shows the Italian list once, its title without the leading Online Stores text and
	 * marked as already present; tapping it starts nothing and shows the duplicate_online toast.
	 */
	@Test
	public void download_list_offers_only_published_online_lists_and_refuses_one_already_installed() throws Exception {
		with_online_list(Mall_app.open_app());

		stores.findViewById(R.id.gallery_button_download_map).performClick();
		Online_stores_download download = Mall_app.open(stores, Online_stores_download.class);
		ListView offered = download.findViewById(R.id.online_list1_listview);
		// SearchMall of country 11 also answers the published index mall 599, which is no online list
		assertEquals(List.of(" - Italy\n(" + download.getString(R.string.list_already_present) + ")"),
				titles(offered, R.id.online_mall_list_title));
		tap(offered, 0);

		assertNull(shadowOf(download).getNextStartedActivity());
		assertEquals(download.getString(R.string.duplicate_online), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A reopen on the download day makes no MapInfo call; with the check time set eight days back,
	 * a reopen asks once and writes today into Mallh_verify_date. The later web visit finds no
	 * newer list, so no updating toast shows and the rowid stays the same.
	 */
	@Test
	public void weekly_check_asks_the_server_only_after_a_week_and_updates_only_a_newer_list() throws Exception {
		MallScoutActivity main = Mall_app.open_app();
		with_online_list(main);
		set_view(true, "2", false);
		int list = rowid_of(ITALY);
		long asked = map_info_calls();

		reopen_online_stores(main);
		assertEquals("checked today at the download: not asked again within the week", asked, map_info_calls());

		String eight_days_ago = LocalDateTime.now().minusDays(8).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
		MallScoutActivity.mDbHelper.update_M_stats3(list, eight_days_ago);
		reopen_online_stores(main);
		assertEquals(asked + 1, map_info_calls());
		assertTrue(header(ITALY, "Mallh_verify_date").startsWith(today()));

		// the list published in January 2025 is older than the check eight days ago: a visit to the web updates nothing
		tap(store_list(), 0);
		back_to(stores, Mall_app.open(stores, Mall_movies.class));
		assertFalse(ShadowToast.showedToast(stores.getString(R.string.updating_list) + ": " + ITALY));
		assertEquals(list, rowid_of(ITALY));
	}

	// ------------------------------------------------------------------ the user's steps

	/** C1 as a user runs it: the online stores with no list yet → the download list → Italy. */
	private Online_stores with_online_list(MallScoutActivity main) throws Exception {
		// Each screen is opened from the one that started it; wait_for holds until the restore
		// screen shows its return frame, which marks the end of the download.
		open_online_stores(main);
		Online_stores_download download = Mall_app.open(stores, Online_stores_download.class);
		tap(download.findViewById(R.id.online_list1_listview), 0);
		Mall_buy_two buy = Mall_app.open(download, Mall_buy_two.class);
		Mall_restore_2 restore = Mall_app.open(buy, Mall_restore_2.class);
		Mall_app.wait_for(() -> restore.findViewById(R.id.return_frame).getVisibility() == View.VISIBLE);
		restore.findViewById(R.id.return_image_button).performClick();
		// Resuming the download screen after the restore lets it finish itself, and back_to then
		// returns to the store list.
		resume(download);
		assertTrue(download.isFinishing());
		back_to(stores, download);
		return stores;
	}

	/** The main screen's online-stores button, through Mall_advertising_message. */
	private void open_online_stores(MallScoutActivity main) {
		// Every way into the stores passes the advertising screen first; stores then holds the new
		// list screen.
		main.findViewById(R.id.gallery_button_online_stores).performClick();
		Mall_advertising_message entry = Mall_app.open(main, Mall_advertising_message.class);
		stores = Mall_app.open(entry, Online_stores.class);
	}

	/** The user leaves the store list and opens it again; waits for the threads it started (its weekly check). */
	private void reopen_online_stores(MallScoutActivity main) throws InterruptedException {
		leave(stores);
		resume(main);
		// Threads alive before the reopen are noted so that only new ones with Thread's default
		// Thread- names are joined, each for at most 20 s, before the test checks what the weekly
		// check did.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		open_online_stores(main);
		for (Thread started : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(started) && started.getName().startsWith("Thread-")) {
				started.join(20000);
			}
		}
	}

	/** The scout gets the online list, back on the main list: the first mall (the online list) → its grid. */
	private MallSelected scout_online_mall(MallScoutActivity main) throws Exception {
		// Leaving the store list and resuming the main screen refreshes its mall list, where the
		// downloaded list is then at position 0.
		leave(with_online_list(main));
		resume(main);
		tap(main.findViewById(R.id.mall_list), 0);
		return Mall_app.open(main, MallSelected.class);
	}

	/** In the user's store list, add: an own store "My Corner Shop" at www.corner.example, saved. */
	private static Online_stores_edit add_own_store(Online_stores_useredit user_edit) {
		// Saving finishes the edit screen, which callers check before returning to the stores.
		user_edit.findViewById(R.id.online_list3_button_add).performClick();
		Online_stores_edit edit = Mall_app.open(user_edit, Online_stores_edit.class);
		((EditText) edit.findViewById(R.id.point_of_interest_name)).setText("My Corner Shop");
		((EditText) edit.findViewById(R.id.online_shop_web_url)).setText("www.corner.example");
		edit.findViewById(R.id.save_newpoint).performClick();
		return edit;
	}

	private Online_stores_manage manage() {
		// The private button opens the screen that manages the installed online lists.
		stores.findViewById(R.id.gallery_button_private).performClick();
		return Mall_app.open(stores, Online_stores_manage.class);
	}

	/** In manage, the online list at `list` → edit: the user's store list of that list. */
	private static Online_stores_useredit user_edit(Online_stores_manage manage, int list) {
		tap(manage.findViewById(R.id.online_list1_listview), list);
		// Tapping a list opens its dialog, where item 1 is edit.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		return Mall_app.open(manage, Online_stores_useredit.class);
	}

	/** Manage → the default list → its first store → delete: choice 0 hides the store, 1 shows it again; back to the stores. */
	private void hide_first_store(int choice) {
		Online_stores_manage manage = manage();
		Online_stores_useredit user_edit = user_edit(manage, 0);
		tap(user_edit.findViewById(R.id.online_list3_listview), 0);
		Online_stores_edit edit = Mall_app.open(user_edit, Online_stores_edit.class);
		// Delete offers hide or show; with either choice the edit screen finishes, and back_to
		// then replays the manage screen's result to the stores.
		edit.findViewById(R.id.delete_newpoint).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		assertTrue(edit.isFinishing());
		back_to(stores, manage);
	}

	/** The view screen: grid or list, columns, sort by last use or by name, then save. */
	private void set_view(boolean grid, String columns, boolean last_used_first) {
		stores.findViewById(R.id.gallery_button_view).performClick();
		Online_stores_setview view = Mall_app.open(stores, Online_stores_setview.class);
		// Each choice is a button press, so the screen's save records exactly the pressed options.
		view.findViewById(grid ? R.id.online_setview_grid : R.id.online_setview_list).performClick();
		((EditText) view.findViewById(R.id.online_number_of_cols)).setText(columns);
		view.findViewById(last_used_first ? R.id.online_setview_sortused : R.id.online_setview_sortalpha).performClick();
		view.findViewById(R.id.online_setview_save).performClick();
		back_to(stores, view);
	}

	private AdapterView<?> store_list() {
		// online_grid_view, set through the view screen, decides whether the grid or the list
		// holds the stores.
		return stores.findViewById(MallScoutActivity.online_grid_view ? R.id.online_list2_grid : R.id.online_list2_listview);
	}

	private static void tap(AdapterView<?> list, int position) {
		// A real row built by the adapter is passed as the clicked view, so click handlers that
		// read the row find its children.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * The user comes back to `screen` from `child`, which it started: as the system does, it gets the
	 * child's result only when it started the child for one (a request code of 0 or more).
	 */
	private static void back_to(Activity screen, Activity child) {
		// Drains every intent the screen started for a result into request_codes; FilterComparison
		// compares intents by filterEquals, so extras are ignored and equal intents share a key.
		for (IntentForResult started; (started = shadowOf(screen).getNextStartedActivityForResult()) != null;) {
			request_codes.put(new Intent.FilterComparison(started.intent), started.requestCode);
		}
		// A child started without asking for a result is absent, read as -1, and gets no result,
		// as with startActivity.
		if (request_codes.getOrDefault(new Intent.FilterComparison(child.getIntent()), -1) >= 0) {
			shadowOf(screen).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		}
		// Idling the main looper runs any work the result posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void resume(Activity screen) {
		// Calls onResume directly, as returning to a screen does, without a full lifecycle
		// controller.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
	}

	/** The user backs out of the screen. */
	private void leave(Activity screen) {
		// Only onDestroy runs here; no result is handed back.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
		// Clearing stores keeps leave_the_app from destroying the same screen again.
		if (screen == stores) {
			stores = null;
		}
	}

	private static void install_app(String package_name, String label) {
		// A PackageInfo with a plain label, plus a main activity with a MAIN and LAUNCHER filter,
		// makes the package show in queries for launchable apps.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo app = new PackageInfo();
		app.packageName = package_name;
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = package_name;
		app.applicationInfo.nonLocalizedLabel = label;
		pm.installPackage(app);
		ComponentName main = new ComponentName(package_name, package_name + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
	}

	// ------------------------------------------------------------------ what the app shows and keeps

	private static List<String> titles(AdapterView<?> list) {
		// Grid rows keep their text in grid_item_text, list rows in online_mall_list_title.
		return titles(list, list instanceof GridView ? R.id.grid_item_text : R.id.online_mall_list_title);
	}

	private static List<String> titles(AdapterView<?> list, int text_id) {
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no recycled view builds every row fresh, including rows that would lie
			// off screen.
			shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(text_id)).getText().toString());
		}
		return shown;
	}

	private static List<String> online_lists() {
		List<String> names = new ArrayList<>();
		Cursor malls = MallScoutActivity.mDbHelper.fetch_mall_headers();
		for (; !malls.isAfterLast(); malls.moveToNext()) {
			String name = malls.getString(malls.getColumnIndexOrThrow("Mall_name"));
			// Only names starting with MallScoutActivity.online_stores, the prefix of online
			// lists, are kept.
			if (name.startsWith(MallScoutActivity.online_stores)) {
				names.add(name);
			}
		}
		malls.close();
		return names;
	}

	private static int rowid_of(String mall_name) {
		// If no header has that name, header returns null and parseInt throws.
		return Integer.parseInt(header(mall_name, "_id"));
	}

	/** A column of the header of the mall named `mall_name`. */
	private static String header(String mall_name, String column) {
		Cursor malls = MallScoutActivity.mDbHelper.fetch_mall_headers();
		String value = null;
		// Scans every header; if two share a name the last one's column wins, and null is returned
		// when none matches.
		for (; !malls.isAfterLast(); malls.moveToNext()) {
			if (malls.getString(malls.getColumnIndexOrThrow("Mall_name")).equals(mall_name)) {
				value = malls.getString(malls.getColumnIndexOrThrow(column));
			}
		}
		malls.close();
		return value;
	}

	/** A column of a store of the current online list, as get_online_storelist reads it. */
	private static String store_field(String store, String column) {
		return store_field(ITALY, store, column);
	}

	private static String store_field(String list, String store, String column) {
		// Reads the stores of the named list by its rowid; the last store with that name wins, and
		// null is returned when none matches.
		Cursor shops = MallScoutActivity.mDbHelper.get_online_storelist(rowid_of(list));
		String value = null;
		for (shops.moveToFirst(); !shops.isAfterLast(); shops.moveToNext()) {
			if (shops.getString(shops.getColumnIndexOrThrow("mallg_shop_name")).equals(store)) {
				value = shops.getString(shops.getColumnIndexOrThrow(column));
			}
		}
		shops.close();
		return value;
	}

	private static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static String today() {
		// Gives yyyyMMdd, which prefixes the yyyyMMddHHmmss stamps the app writes.
		return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	/** The lines of a file of the stand-in (".log": the calls it answered; "/sales.txt") that `match`. */
	private static long stand_in_lines(String file, Predicate<String> match) {
		// The greedy .*: strips everything up to the last colon, so a value ending in :8080 gives
		// 8080; .log then names target/ws-data-8080.log and /sales.txt a file inside
		// target/ws-data-8080.
		String port = System.getProperty("mallmate.server").replaceAll(".*:", "");
		try (Stream<String> lines = Files.lines(Paths.get("target/ws-data-" + port + file))) {
			return lines.filter(match).count();
		} catch (IOException e) {
			// Wrapping the IOException as unchecked lets callers such as wait_for lambdas use the
			// count without a throws clause.
			throw new UncheckedIOException(e);
		}
	}

	/** The sales of the Italian list (map 3101 of mall 1101) that the stand-in counted, P or U. */
	private static long sales(String type) {
		// Counts sale lines ending in |3101|1101| plus the type, P for the purchase and U for the
		// update the tests check.
		return stand_in_lines("/sales.txt", sale -> sale.endsWith("|3101|1101|" + type));
	}

	private static long map_info_calls() {
		// Counts logged calls that start with the MapInfo request for map 3101.
		return stand_in_lines(".log", call -> call.startsWith("MapInfo <MapID>3101</MapID>"));
	}
}
