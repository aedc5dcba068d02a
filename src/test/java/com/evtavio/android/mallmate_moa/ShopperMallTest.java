/*
 * Runs the shopper's screens under Robolectric on "Sample Mall Milano", which with_milano
 * downloads through the published list, Mall_buy_two and Mall_restore_2 before creating the mall
 * list again. open_mall passes through the advert splash, and the splash's Specials_display load
 * must be answered first, through load_adverts. Tests then tap grid cells and list rows by
 * position and check two things: the intents started, taken off the queue in order by started,
 * dialled and browsed, and the texts read from fresh adapter views by cells, column and texts.
 * Several tests rely on static app state: FacebookDialog.last_shared,
 * Specials_display.advertising_title and display_index, MallScoutActivity.network_is_up and
 * current_shop_name. The helpers are package-visible statics.
 */
package com.evtavio.android.mallmate_moa;

import static com.evtavio.android.mallmate_moa.ShopperRouteTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.widget.FacebookDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shopper jobs 1-9: a mall opened from the mall list, its panel, specials, events, the events of
 * all malls, the floor map, the shop lists and a shop's details, on "Sample Mall Milano" as the
 * app downloads it from the stand-in, with a GPS fix about 100 m from the mall.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopperMallTest {

	@Before
	public void fresh_app() {
		// An earlier test's database is closed first. The GPS fix set next is the point from which
		// the distances asserted below, such as "97 m", are measured.
		DownloadTest.close_database();
		gps(45.4650, 9.1910);
	}

	@Test
	public void opening_a_mall_shows_its_advert_and_local_contact_and_keeps_the_advert_shown() throws Exception {
		MallScoutActivity main = with_milano();
		((ListView) main.findViewById(R.id.mall_list)).performItemClick(null, 0, 0);
		ActivityController<Mall_advertising_message> splash = Robolectric
				.buildActivity(Mall_advertising_message.class, started(main, Mall_advertising_message.class)).setup();
		Mall_advertising_message advert = splash.get();
		load_adverts(advert);

		TextView contact = advert.findViewById(R.id.for_advertising_contents);
		// The local contact text fills in later, so the test waits until it contains "Lombardia".
		Mall_app.wait_for(() -> contact.getText().toString().contains("Lombardia"));
		assertEquals("Espresso 2 for 1", text(advert, R.id.for_advertising_title1));
		assertEquals("1/3", text(advert, R.id.for_advertising_image_number));

		// Offline, back from the advertiser's web site: the right arrow keeps the image shown.
		AdapterView<?> icons = advert.findViewById(R.id.adverts_myGrid);
		// network_is_up is static, so the finally block must restore it, or later tests would run
		// offline.
		MallScoutActivity.network_is_up = false;
		try {
			// Cell 3 goes to the advertiser's web site through Mall_movies. receiveResult then
			// simulates returning from it.
			icons.performItemClick(null, 3, 3);
			shadowOf(advert).receiveResult(started(advert, Mall_movies.class), Activity.RESULT_OK, null);
			icons.performItemClick(null, 5, 5);
			assertEquals("1/3", text(advert, R.id.for_advertising_image_number));
		} finally {
			MallScoutActivity.network_is_up = true;
		}
		advert.findViewById(R.id.continue_button).performClick();
		// Continue opens the mall panel for the rowid held in MallScoutActivity.MALLH_ROWID_LONG.
		assertEquals(MallScoutActivity.MALLH_ROWID_LONG, started(advert, MallSelected.class).getLongExtra("_id", 0));

		// Destroying the splash records the advert as shown, leaving exactly one row with the
		// advert and mall ids asserted.
		splash.destroy();
		Cursor shown = MallScoutActivity.mDbHelper.extract_adverts_list();
		shown.moveToFirst();
		assertEquals(1, shown.getCount());
		assertEquals("501", shown.getString(shown.getColumnIndexOrThrow("madvert_id")));
		assertEquals("201", shown.getString(shown.getColumnIndexOrThrow("madvert_mallid")));
		shown.close();
	}

	@Test
	public void mall_panel_has_nine_cells_and_the_extras_of_the_mall_and_opens_its_links_in_the_browser() throws Exception {
		MallSelected panel = open_mall(with_milano());
		AdapterView<?> grid = panel.findViewById(R.id.myGrid);
		// The panel adapter yields fifteen cells, one of which has the text "X".
		assertEquals(Arrays.asList("Specials", "Events", "Mall map and GPS", "List stores", "Alternate list",
				"Directions", "Information", "X", "Parking", "Find me", "Google Maps", "Street View",
				"Mall web site", "Report errors", "Delete"), cells(grid));

		grid.performItemClick(null, 7, 7);   // no update for a mall that is not flagged "U"
		assertEquals(null, shadowOf(panel).getNextStartedActivity());
		// Cell 10 builds a Google Maps query from the mall's coordinates. browsed follows it
		// through Mall_movies to the browser intent.
		grid.performItemClick(null, 10, 10);
		assertEquals("http://maps.google.com/maps?z=13&t=m&q=loc:45.4642 9.1900", browsed(panel));
		grid.performItemClick(null, 12, 12);
		assertEquals("http://www.samplemall.example", browsed(panel));
	}

	@Test
	public void mall_specials_show_an_advert_with_its_gallery_and_its_icons() throws Exception {
		MallSelected panel = open_mall(with_milano());
		((AdapterView<?>) panel.findViewById(R.id.myGrid)).performItemClick(null, 0, 0);
		Specials_display specials = Mall_app.open(panel, Specials_display.class);
		assertEquals("Espresso 2 for 1", text(specials, R.id.for_advertising_title1));
		assertEquals("1/3", text(specials, R.id.for_advertising_msg1));
		AdapterView<?> icons = specials.findViewById(R.id.adverts_myGrid);
		// Drawing every icon cell first sets the icons' positions, which the taps below depend on.
		draw(icons);

		icons.performItemClick(null, 7, 7);   // right arrow: the next gallery image
		assertEquals("2/3", text(specials, R.id.for_advertising_msg1));
		icons.performItemClick(null, 2, 2);
		// Cell 2 starts a dial intent for the shop's number.
		assertEquals("tel:02 0000 0001", dialled(specials));
		// Cell 6 shares the advert, and FacebookDialog.last_shared keeps the bundle of the last
		// share.
		icons.performItemClick(null, 6, 6);
		assertEquals("Espresso 2 for 1", FacebookDialog.last_shared.getString("name"));
		assertEquals("www.caffecentrale.example", FacebookDialog.last_shared.getString("link"));
		icons.performItemClick(null, 5, 5);   // go to the shop
		Mall_shop_process shop = Mall_app.open(specials, Mall_shop_process.class);
		assertEquals("Caffe Centrale", text(shop, R.id.grid_display_shop_name));

		icons.performItemClick(null, 1, 1);   // the list of specials; a tap shows one
		Specials_list list = Mall_app.open(specials, Specials_list.class);
		ListView rows = list.findViewById(R.id.adverts_list);
		assertEquals(Arrays.asList("Espresso 2 for 1", "Moda Donna outlet", "Vitamin week"),
				column(rows, R.id.adverts_list_title));
		// Tapping row 2 starts Specials_display with "INDEX" and sets display_index to that row,
		// the third title "Vitamin week".
		rows.performItemClick(null, 2, 2);
		assertEquals("INDEX", started(list, Specials_display.class).getStringExtra("DISPLAY_OPTION"));
		assertEquals("Vitamin week", Specials_display.advertising_title.get(Specials_display.display_index));
	}

	@Test
	public void mall_events_list_the_mall_events_and_share_one() throws Exception {
		MallSelected panel = open_mall(with_milano());
		((AdapterView<?>) panel.findViewById(R.id.myGrid)).performItemClick(null, 1, 1);
		// The Events cell opens the same Specials_display screen, this time listing the mall's
		// events.
		Specials_display events = Mall_app.open(panel, Specials_display.class);
		ListView rows = events.findViewById(R.id.adverts_list);
		assertEquals(Arrays.asList("Spring fashion show"), column(rows, R.id.adverts_list_title));

		rows.performItemClick(null, 0, 0);
		Specials_display2 event = Mall_app.open(events, Specials_display2.class);
		assertEquals("Sample Mall Milano\nSpring fashion show", text(event, R.id.for_events_title1));
		// Sharing the event sends a picture whose address ends in the event's image.
		event.findViewById(R.id.events_share_button).performClick();
		assertEquals("Saturdays 15:00, main hall", text(event, R.id.for_events_title2));
		assertTrue(FacebookDialog.last_shared.getString("picture").endsWith("/images/event_503.png"));
	}

	@Test
	public void events_of_all_my_malls_list_only_the_events_of_installed_malls_with_the_mall_name() throws Exception {
		MallScoutActivity main = with_milano();
		// The main list's events button lists events across the installed malls, each row also
		// naming its mall.
		main.findViewById(R.id.gallery_button_events).performClick();
		Specials_display events = Mall_app.open(main, Specials_display.class);
		ListView rows = events.findViewById(R.id.adverts_list);
		// Country 1 also has "Shopping night" of Galleria Roma, a mall this phone has not installed.
		assertEquals(Arrays.asList("Spring fashion show"), column(rows, R.id.adverts_list_title));
		assertEquals(Arrays.asList("Sample Mall Milano"), column(rows, R.id.events_list_mall_name));
	}

	@Test
	public void floor_map_opens_the_only_floor_with_an_advert_strip_whose_advert_opens_with_its_location() throws Exception {
		MallSelected panel = open_mall(with_milano());
		((AdapterView<?>) panel.findViewById(R.id.myGrid)).performItemClick(null, 2, 2);
		Mall_sections_list floors = Mall_app.open(panel, Mall_sections_list.class);
		Mall_floor_mapout map = Mall_app.open(floors, Mall_floor_mapout.class);   // a single floor opens directly
		assertEquals("Sample Mall Milano.Main.Ground Floor", text(map, R.id.floor_description));

		// The map's redraws pick the strip's adverts, a new one at most every 3 seconds.
		AdapterView<?> strip = map.findViewById(R.id.gallery_advert_list);
		// The map has no real screen, so an offscreen 480x800 bitmap gives its decor view
		// something to draw on. The waiting loop keeps drawing until the strip holds two adverts.
		Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		Mall_app.wait_for(() -> {
			map.getWindow().getDecorView().draw(screen);
			return strip.getAdapter().getCount() == 2;
		});
		List<String> titles = column(strip, R.id.mall_list_title);
		// The titles are passed as the failure message, so a failure shows what the strip held.
		assertTrue(titles.toString(), titles.contains("Moda Donna"));
		int outlet = titles.indexOf("Moda Donna");
		// The distance is read at the same position as the title, because the strip's order is not
		// fixed.
		assertEquals("97 m", column(strip, R.id.mall_list_distance).get(outlet));
		assertEquals(Arrays.asList("", ""), column(strip, R.id.mall_list_message));   // both end in 2099: no countdown

		strip.performItemClick(null, outlet, outlet);
		Mall_floor_advert advert = Mall_app.open(map, Mall_floor_advert.class);
		assertEquals("Moda Donna outlet", text(advert, R.id.local_text_title));
		advert.findViewById(R.id.gallery_button_phone_store).performClick();
		assertEquals("tel:02 0000 0002", dialled(advert));
		// The Google Maps frame is visible for this advert, as it has a location.
		assertEquals(View.VISIBLE, advert.findViewById(R.id.gallery_frame_google_maps).getVisibility());
		advert.findViewById(R.id.gallery_button_google_maps).performClick();   // a Google static map of its location
		String map_address = browsed(advert);
		assertTrue(map_address, map_address.startsWith("https://maps.googleapis.com/maps/api/staticmap?"));
		// %7C is the URL encoding of "|", separating the marker label from the advert's
		// coordinates.
		assertTrue(map_address, map_address.endsWith("&markers=label:A%7C45.4644 9.1901"));
	}

	@Test
	public void shop_list_shows_the_shops_a_to_z_with_floor_and_distance_and_searches_by_name() throws Exception {
		MallSelected panel = open_mall(with_milano());
		((AdapterView<?>) panel.findViewById(R.id.myGrid)).performItemClick(null, 3, 3);
		Mall_list_all shops = Mall_app.open(panel, Mall_list_all.class);
		ListView rows = shops.findViewById(R.id.shoplist_list);
		// Rows come A to Z by name, and the first-letter, floor and distance columns follow the
		// same order.
		assertEquals(Arrays.asList("Caffe Centrale", "Exit car park", "Farmacia Centrale", "Moda Donna", "Pane & Dolci", "Toilets"),
				column(rows, R.id.shop_title));
		assertEquals(Arrays.asList("C", "E", "F", "M", "P", "T"), column(rows, R.id.shop_first_letter));
		assertEquals("Main.Ground Floor (G01)", column(rows, R.id.shop_floor).get(0));
		assertEquals(Arrays.asList("117 m", "96 m", "96 m", "117 m", "96 m", "96 m"), column(rows, R.id.shop_distance));
		assertEquals(View.VISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.flag_image).getVisibility());   // it has a special

		((EditText) shops.findViewById(R.id.search_name)).setText("centrale");
		assertEquals(Arrays.asList("Caffe Centrale", "Farmacia Centrale"), column(rows, R.id.shop_title));
		// The header shows how many shops the filter left.
		assertEquals("List selected shops (2)", text(shops, R.id.floor_name));
		// Positions follow the filtered list, so row 1 is now Farmacia Centrale.
		rows.performItemClick(null, 1, 1);
		Mall_shop_process shop = Mall_app.open(shops, Mall_shop_process.class);
		assertEquals("Farmacia Centrale", text(shop, R.id.grid_display_shop_name));
	}

	@Test
	public void alternate_lists_by_category_phone_shop_number_and_group_and_the_category_and_group_lists_open_a_shop() throws Exception {
		MallSelected panel = open_mall(with_milano());
		((AdapterView<?>) panel.findViewById(R.id.myGrid)).performItemClick(null, 4, 4);
		Mall_list_selection selection = Mall_app.open(panel, Mall_list_selection.class);
		AdapterView<?> choices = selection.findViewById(R.id.myGrid);
		assertEquals(Arrays.asList("List by category", "List by telephone", "List by shop number", "Group list"), cells(choices));

		choices.performItemClick(null, 0, 0);
		Mall_list_categories categories = Mall_app.open(selection, Mall_list_categories.class);
		ExpandableListView tree = categories.findViewById(R.id.categories_list);
		ExpandableListAdapter groups = tree.getExpandableListAdapter();
		// Six category groups, collapsed at first. Group 3's view holds two non-empty texts, the
		// category and "1".
		assertEquals(6, groups.getGroupCount());
		assertEquals("Food - coffee shop|1|", texts(groups.getGroupView(3, false, null, tree)));
		tree.expandGroup(3);
		// Only group 3 is expanded, so flat positions 0-3 are the groups and flat position 4 is
		// group 3's first child, with id 0.
		tree.performItemClick(null, 4, 0);   // the coffee shop's only shop
		assertEquals("Caffe Centrale", shop_opened(categories));

		choices.performItemClick(null, 1, 1);
		ListView phones = Mall_app.open(selection, Mall_list_all.class).findViewById(R.id.shoplist_list);
		// The telephone list shows each number in the shop_category field. Shops without one show
		// " ".
		assertEquals(Arrays.asList("02 0000 0001", " ", "02 0000 0003", "02 0000 0002", " ", " "), column(phones, R.id.shop_category));
		choices.performItemClick(null, 2, 2);
		ListView numbers = Mall_app.open(selection, Mall_list_all.class).findViewById(R.id.shoplist_list);
		// The shop number list puts each shop's number in the same field.
		assertEquals(Arrays.asList("G01", "G06", "G03", "G02", "G04", "G05"), column(numbers, R.id.shop_category));

		choices.performItemClick(null, 3, 3);
		Mall_group_all group_list = Mall_app.open(selection, Mall_group_all.class);
		assertTrue(texts(group_list.getWindow().getDecorView()).contains("Moda Group|"));
		// Finds the view whose whole text is the shop's three-line entry and taps it.
		view_with_text(group_list.getWindow().getDecorView(), "Moda Donna\nClothing - ladies\nMain.Ground Floor").performClick();
		assertEquals("Moda Donna", shop_opened(group_list));
	}

	@Test
	public void shop_details_call_the_shop_open_its_website_its_map_and_its_specials() throws Exception {
		MallSelected panel = open_mall(with_milano());
		((AdapterView<?>) panel.findViewById(R.id.myGrid)).performItemClick(null, 3, 3);
		Mall_list_all shops = Mall_app.open(panel, Mall_list_all.class);
		((ListView) shops.findViewById(R.id.shoplist_list)).performItemClick(null, 0, 0);
		Mall_shop_process shop = Mall_app.open(shops, Mall_shop_process.class);
		// Row 0 of the A-to-Z list is Caffe Centrale, whose details are checked here.
		assertEquals("Food - coffee shop", text(shop, R.id.grid_display_category));
		assertEquals("Main.Ground Floor", text(shop, R.id.grid_display_floor_name));
		AdapterView<?> grid = shop.findViewById(R.id.myGrid);
		assertEquals(Arrays.asList("Map", "Directions", "Directions from the car", "02 0000 0001", "Shop web site",
				"Evacuate from here", "Find nearest", "Specials"), cells(grid));

		// Cell 3 holds the phone number and dials it. Cell 4 opens the shop's web site through
		// Mall_movies.
		grid.performItemClick(null, 3, 3);
		assertEquals("tel:02 0000 0001", dialled(shop));
		grid.performItemClick(null, 4, 4);
		assertEquals("http://www.caffecentrale.example", browsed(shop));
		grid.performItemClick(null, 0, 0);
		// The Map cell opens the floor map at the first entry of Mall_sections_list.Floor_rowid
		// and stores the shop's name in current_shop_name.
		assertEquals(Mall_sections_list.Floor_rowid.get(0).longValue(), started(shop, Mall_floor_mapout.class).getLongExtra("section_id", -1));
		assertEquals("Caffe Centrale", MallScoutActivity.current_shop_name);
		grid.performItemClick(null, 7, 7);
		Specials_list specials = Mall_app.open(shop, Specials_list.class);   // the shop's first special shows at once
		Intent special = started(specials, Specials_display.class);
		assertEquals("SHOP", special.getStringExtra("DISPLAY_OPTION"));
		assertEquals("Espresso 2 for 1", Specials_display.advertising_title.get(Specials_display.display_index));

		// Moda Donna's event comes before its special among the adverts: its Specials cell opens the special
		ListView list = shops.findViewById(R.id.shoplist_list);
		// Moda Donna's row is found by its text, not by a fixed position.
		int moda = shadowOf(list).findIndexOfItemContainingText("Moda Donna");
		list.performItemClick(null, moda, moda);
		Mall_shop_process moda_donna = Mall_app.open(shops, Mall_shop_process.class);
		((AdapterView<?>) moda_donna.findViewById(R.id.myGrid)).performItemClick(null, 7, 7);
		// started takes the started Specials_display off the queue, so the title is read after the
		// app chose it.
		started(Mall_app.open(moda_donna, Specials_list.class), Specials_display.class);
		assertEquals("Moda Donna outlet", Specials_display.advertising_title.get(Specials_display.display_index));
	}

	/** A GPS fix, as the location service reports it. */
	static void gps(double latitude, double longitude) {
		LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		// The fix carries the current time, and the provider is enabled before the location is
		// reported.
		here.setTime(System.currentTimeMillis());
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(gps).simulateLocation(here);
	}

	/**
	 * Downloads "Sample Mall Milano" (published map 3001 of the stand-in) as a user does: the
	 * download button, the mall in the published list, the download button of Mall_buy_two, then
	 * the download screen until its return button shows. Back on the mall list.
	 */
	static MallScoutActivity with_milano() throws Exception {
		// The plain form skips the mall index download.
		return with_milano(false);
	}

	/** With with_index, the mall index download that the download screen starts first is run too. */
	static MallScoutActivity with_milano(boolean with_index) throws Exception {
		MallScoutActivity main = Mall_app.open_app();
		download_milano(main, with_index);
		// A new MallScoutActivity is created from the same intent, so the mall list is built again
		// and shows the downloaded mall.
		return Robolectric.buildActivity(MallScoutActivity.class, main.getIntent()).setup().get();
	}

	/** The download steps of with_milano from the mall list `main`, which the caller opens again. */
	static void download_milano(MallScoutActivity main, boolean with_index) throws Exception {
		main.findViewById(R.id.gallery_button_download_map).performClick();
		Mall_soldi2 published = Mall_app.open(main, Mall_soldi2.class);
		// The index download's intent must be taken off the started queue here, so that the later
		// started call sees the buy screen's intent.
		Intent index = started(published, Mall_buy_two.class);   // the mall index download it starts first
		if (with_index) {
			ActivityController<Mall_buy_two> index_download = Robolectric.buildActivity(Mall_buy_two.class, index).setup();
			// The index screen is paused while Mall_restore_2 runs. It is resumed only after the
			// return button has been tapped.
			index_download.pause();
			Mall_restore_2 download = Mall_app.open(index_download.get(), Mall_restore_2.class);
			Mall_app.wait_for(() -> download.findViewById(R.id.return_frame).getVisibility() == View.VISIBLE);
			download.findViewById(R.id.return_image_button).performClick();
			index_download.resume();
		}
		ListView list = published.findViewById(R.id.mall_published_list);
		// The Milano row is found by its name in the published list, and its position is then
		// tapped.
		int milano = column(list, R.id.mall_download_list_name).indexOf("Sample Mall Milano");
		list.performItemClick(null, milano, 0);
		ActivityController<Mall_buy_two> buy = Robolectric
				.buildActivity(Mall_buy_two.class, started(published, Mall_buy_two.class)).setup();
		buy.get().findViewById(R.id.buy_button).performClick();
		Mall_restore_2 download = Mall_app.open(buy.get(), Mall_restore_2.class);
		View done = download.findViewById(R.id.return_frame);
		// The download runs asynchronously, and its return frame becomes visible only when it is
		// done.
		Mall_app.wait_for(() -> done.getVisibility() == View.VISIBLE);
		download.findViewById(R.id.return_image_button).performClick();
		// Pausing and resuming the buy screen stands for coming back from the download, after
		// which the buy screen must be finishing.
		buy.pause();
		buy.resume();
		assertTrue(buy.get().isFinishing());
	}

	/** Taps the first mall of the list, waits for its advert, then continues to the mall panel. */
	static MallSelected open_mall(MallScoutActivity main) throws Exception {
		((ListView) main.findViewById(R.id.mall_list)).performItemClick(null, 0, 0);
		ActivityController<Mall_advertising_message> splash = Robolectric
				.buildActivity(Mall_advertising_message.class, started(main, Mall_advertising_message.class)).setup();
		// The adverts must be loaded before the continue button is tapped.
		load_adverts(splash.get());
		splash.get().findViewById(R.id.continue_button).performClick();
		MallSelected panel = Mall_app.open(splash.get(), MallSelected.class);
		splash.destroy();   // finished by the app; its destroy records the advert shown
		return panel;
	}

	/** Specials_display("NONE"), which the advert screen starts, loads the adverts; its result returns to the screen. */
	static void load_adverts(Activity screen) {
		Intent load = started(screen, Specials_display.class);
		// The splash starts the loader with the display option "NONE". The loader is built so that
		// it loads the adverts, and RESULT_OK is then delivered back to the screen.
		assertEquals("NONE", load.getStringExtra("DISPLAY_OPTION"));
		Robolectric.buildActivity(Specials_display.class, load).setup();
		shadowOf(screen).receiveResult(load, Activity.RESULT_OK, null);
	}

	static Intent started(Activity from, Class<? extends Activity> screen) {
		// getNextStartedActivity takes the intent off the queue, so consecutive calls see
		// consecutive starts. If nothing was started, the result is null and getComponent fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The address that Mall_movies, started by `from`, hands to the browser. */
	static String browsed(Activity from) {
		// Opens the Mall_movies screen that `from` started. Its next started intent must be an
		// ACTION_VIEW, whose data is the address.
		Intent view = shadowOf(Mall_app.open(from, Mall_movies.class)).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getDataString();
	}

	static String dialled(Activity from) {
		Intent dial = shadowOf(from).getNextStartedActivity();
		// The data is the dialled number as a tel: URI, for example "tel:02 0000 0001".
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		return dial.getDataString();
	}

	static String shop_opened(Activity from) {
		Mall_shop_process shop = Mall_app.open(from, Mall_shop_process.class);
		return text(shop, R.id.grid_display_shop_name);
	}

	/** The adapter draws each cell (this sets the icons' positions), giving each cell's texts. */
	static List<String> cells(AdapterView<?> grid) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// The regex removes only the final "|", so "Specials|" gives "Specials", while a cell
			// with two texts keeps its inner "|".
			titles.add(texts(grid.getAdapter().getView(i, null, (ViewGroup) grid)).replaceAll("\\|$", ""));
		}
		return titles;
	}

	static void draw(AdapterView<?> grid) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Only the getView calls are wanted here. The views they return are not kept.
			grid.getAdapter().getView(i, null, (ViewGroup) grid);
		}
	}

	static List<String> column(AdapterView<?> list, int text_id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is taken from a fresh view, with no recycled view, and its text is read
			// from the view with the given id.
			texts.add(((TextView) list.getAdapter().getView(i, null, (ViewGroup) list).findViewById(text_id)).getText().toString());
		}
		return texts;
	}

	static View view_with_text(View view, String text) {
		// Searches depth first and returns the first view whose text matches exactly, or null when
		// nothing matches.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = view_with_text(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts of a view and its children, each followed by "|". */
	static String texts(View view) {
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			// An empty text adds nothing, so blank cells leave no extra "|".
			return text.isEmpty() ? "" : text + "|";
		}
		StringBuilder all = new StringBuilder();
		// A view that is neither a TextView nor a ViewGroup contributes an empty string.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
