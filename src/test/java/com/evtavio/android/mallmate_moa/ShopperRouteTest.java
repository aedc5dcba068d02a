/*
 * Walks the shopper screens of a mall from its panel under Robolectric: directions between shops,
 * the car park, evacuation and nearest lists, find me, mall information, parking with the compass,
 * mall links, map error reports and deleting a mall. Most tests start from sample_panel, which
 * builds Sample Mall and opens it through the mall list and the sponsor splash. The Milano and
 * Edinburgh tests download their mall first and rebuild the main screen. The static helpers are
 * shared with the other shopper tests: they reach screens by tapping grid cells by title, and read
 * text views by id or by table column. Results are checked in the views and in static fields the
 * app leaves behind, such as those of Map_view and Mall_sections_list.
 */
package com.evtavio.android.mallmate_moa;

import static com.evtavio.android.mallmate_moa.ScoutEditTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Arrays;

/**
 * Shopper jobs 10-18 on a mall the app built (Sample Mall from Mall_sample) or downloaded from the
 * stand-in (Sample Mall Milano): directions between shops, car park / evacuation / nearest, find
 * me, mall info, parking, mall links, map error reports and deleting a mall. Job 12 (rate a shop)
 * has no way in from the screens and is not tested.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopperRouteTest {

	@Test
	public void j10_directions_from_an_upper_level_shop_to_a_lower_level_shop_go_over_the_nearest_lift() throws Exception {
		Mall_directions directions = directions(sample_panel());
		ListView rows = directions.findViewById(R.id.directions_list);
		choose(directions, 0, "Candy Land");
		choose(directions, 1, "Jinx");
		// Picking the destination fills row 1 with its section and floor, which is read before
		// calculating.
		assertEquals("Main.Lower Level", text(rows.getAdapter().getView(1, null, rows), R.id.directions_shop_floor));
		rows.performItemClick(null, 2, 2);

		// peek leaves the intent queued, so Mall_app.open can still build the floor map from it.
		Intent calculate = shadowOf(directions).peekNextStartedActivity();
		assertEquals("YES", calculate.getStringExtra("USER_DIRECTIONS"));
		Mall_app.open(directions, Mall_floor_mapout.class);
		// 6140 on the upper floor plus 4700 on the lower gives the 10840 total, and the lift is
		// listed once for each floor.
		assertEquals(6140, floor_distance("Upper Level"));
		assertEquals(4700, floor_distance("Lower Level"));
		assertEquals(10840, Map_view.path_total_distance);
		assertEquals(Arrays.asList("Lift 1", "Lift 1"), Mall_gather.path_final_list_escalators);
	}

	@Test
	public void j10_directions_on_a_floor_without_walkways_open_the_map_without_a_route() throws Exception {
		// Sample Mall Edinburgh (United Kingdom) has outer walls only, no walk perimeter to follow.
		DownloadTest.new_app_process();   // its own database, so that the list fetches the mall index
		MallScoutActivity main = Mall_app.open_app();
		ActivityController<Mall_soldi2> published = DownloadTest.download_list(main);
		Spinner countries = published.get().findViewById(R.id.country_spinner);
		countries.setSelection(ScoutOnlineTest.position_of(countries, "United Kingdom"));
		shadowOf(Looper.getMainLooper()).idle();
		// The spinner selection is followed by an idle so the published list updates to that
		// country before the mall is bought and downloaded.
		DownloadTest.download(DownloadTest.buy(published, "Sample Mall Edinburgh"));
		// This is cleared as in with_milano, so the rebuilt main screen treats the mall as it
		// would in a new process.
		Mall_restore_2.new_mall_rowid = -1;
		MallScoutActivity again = Robolectric.buildActivity(MallScoutActivity.class, main.getIntent()).setup().get();
		Mall_directions directions = directions(open_mall(again, "Sample Mall Edinburgh"));
		choose(directions, 0, "Castle Books");
		choose(directions, 1, "Royal Mile Coffee");
		((ListView) directions.findViewById(R.id.directions_list)).performItemClick(null, 2, 2);

		// The route is worked out on the main thread, which ignores interrupts (and so @Test(timeout)):
		// a guard stops it, and keeps where it was, if it is still at work after 60 s.
		Thread app = Thread.currentThread();
		// A one-slot array lets the lambda pass the stack trace back, since a captured local must
		// be effectively final.
		StackTraceElement[][] working = new StackTraceElement[1][];
		Thread guard = new Thread(() -> {
			try {
				Thread.sleep(60_000);
				working[0] = app.getStackTrace();
				// stop makes ThreadDeath surface in the test thread wherever it is running, and
				// the catch below turns it into a test failure.
				app.stop();
			} catch (InterruptedException ended) {
			}
		});
		guard.start();
		Mall_floor_mapout map;
		try {
			map = Mall_app.open(directions, Mall_floor_mapout.class);
		} catch (ThreadDeath hung) {
			AssertionError never_ends = new AssertionError("the route from Castle Books to Royal Mile Coffee was still being worked out after 60 s");
			// The failure carries the stack of the stuck route code rather than the stack of this
			// catch.
			never_ends.setStackTrace(working[0]);
			throw never_ends;
		} finally {
			// The interrupt wakes the guard from its sleep; it swallows the exception and ends, so
			// join returns and no stop can reach later tests.
			guard.interrupt();
			guard.join();
		}
		// Without a walk perimeter there is no route: the map stays open, with directions_request
		// false and a distance of 0.
		assertFalse(map.isFinishing());
		assertFalse(Map_view.directions_request);
		assertEquals(0, Map_view.path_total_distance);
		DownloadTest.close_database();   // the tests after it start without the downloaded malls
	}

	@Test
	public void j11_a_shop_lists_car_park_entrances_evacuation_exits_and_the_nearest_of_a_category() throws Exception {
		MallSelected panel = sample_panel();
		Mall_shop_process shop = shop(panel, "Jinx");
		GridView cells = shop.findViewById(R.id.myGrid);

		// Cell 2 of the shop grid is the car park list: row 0 is a header naming the shop, and
		// rows 1 to 6 are entrances, the first at 30.
		cells.performItemClick(null, 2, 2);
		TableLayout car = Mall_app.open(shop, Mall_car_directions.class).findViewById(R.id.table_mlist);
		assertEquals(7, car.getChildCount());
		assertEquals("Directions from the car\nJinx", column(car.getChildAt(0), 1));
		assertEquals("30", column(car.getChildAt(1), 0));
		assertEquals("Entrance 2\nHighlands Close \nMain.Lower Level", column(car.getChildAt(1), 1));
		assertEquals("Entrance 9\nHigh Rd\nAnnexe.Times Square Level", column(car.getChildAt(6), 1));

		// Cell 5 gives the evacuation exits: a header plus seven entrance rows.
		cells.performItemClick(null, 5, 5);
		TableLayout exits = Mall_app.open(shop, Mall_car_directions.class).findViewById(R.id.table_mlist);
		assertEquals(8, exits.getChildCount());
		assertEquals("Emergency evacuation\nFrom: Jinx", column(exits.getChildAt(0), 1));
		assertEquals("Entrance 3\nLong Str, north side \nMain.Lower Level", column(exits.getChildAt(2), 1));

		// Cell 6 lists categories with a figure in column 0, 5 for ATM; tapping that row's first
		// cell lists the ATMs in the same table layout.
		cells.performItemClick(null, 6, 6);
		Mall_find_nearest nearest = Mall_app.open(shop, Mall_find_nearest.class);
		View atm = row_of(nearest.findViewById(R.id.table_find_nearest), "ATM");
		assertEquals("5", column(atm, 0));
		((ViewGroup) atm).getChildAt(0).performClick();
		TableLayout atms = Mall_app.open(nearest, Mall_car_directions.class).findViewById(R.id.table_mlist);
		assertEquals("Find nearest\nATM", column(atms.getChildAt(0), 1));
		assertEquals(8, atms.getChildCount());
	}

	@Test
	public void j13_find_me_opens_the_floor_map_on_the_geotagged_shop_next_to_the_gps_fix() throws Exception {
		// The fix is set before the download and the panel, so the app finds it as the last known
		// location.
		MallSelected panel = milano_panel(45.464260, 9.189960);
		tap(panel, panel.getString(R.string.find_me));
		Mall_findme findme = Mall_app.open(panel, Mall_findme.class);

		// peek keeps the intent queued; find me hands the floor map the Ground Floor section rowid
		// and sets Caffe Centrale, the geotagged shop next to the fix, as destination, then
		// finishes.
		Intent map = shadowOf(findme).peekNextStartedActivity();
		assertEquals(Mall_floor_mapout.class.getName(), map.getComponent().getClassName());
		assertEquals(rowid_of("Ground Floor"), map.getLongExtra("section_id", 0));
		assertEquals(shop_rowid("Caffe Centrale"), Map_view.destination_rowid);
		assertTrue(Map_view.findme_request);
		assertTrue(findme.isFinishing());
	}

	@Test
	public void j14_mall_info_shows_the_address_and_searches_the_news_for_the_mall() throws Exception {
		MallSelected panel = sample_panel();
		tap(panel, "Information");
		Mall_info info = Mall_app.open(panel, Mall_info.class);
		GridView grid = info.findViewById(R.id.info_gridview);
		// Seven info cells: cell 0 shows the address dialog and cell 3 hands a news search to
		// Mall_movies.
		assertEquals(7, grid.getAdapter().getCount());

		grid.performItemClick(null, 0, 0);
		AlertDialog address = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("15 Large Crescent, London", shadowOf(address).getTitle().toString());
		// The message ends with the mall's coordinates, so only its tail is compared.
		assertTrue(shadowOf(address).getMessage().toString().endsWith("-26.142726 28.146805"));

		grid.performItemClick(null, 3, 3);
		String news = Mall_app.open(info, Mall_movies.class).getIntent().getStringExtra("URL");
		assertEquals("www.google.com/search?q=Sample+Mall+Milano+Lombardia+Italy&rls=en&tbm=nws", news);
	}

	@Test
	public void j15_parking_records_the_gps_spot_and_the_compass_leads_back_to_it() throws Exception {
		// The fix is set on the mall's coordinates before the panel exists, so the saved record
		// carries that latitude.
		gps_at(-26.142726, 28.146805);
		MallSelected panel = sample_panel();
		tap(panel, "Parking");
		Mall_parking parking = Mall_app.open(panel, Mall_parking.class);
		GridView cells = parking.findViewById(R.id.parking_gridview);

		// Cell 0 records a spot and cell 1 lists the records.
		cells.performItemClick(null, 0, 0);
		Mall_parking0 record = Mall_app.open(parking, Mall_parking0.class);
		((EditText) record.findViewById(R.id.parking_text)).setText("Bay C12");
		record.findViewById(R.id.parking0_save).performClick();
		Cursor spots = MallScoutActivity.mDbHelper.extract_parking_records();
		assertEquals(1, spots.getCount());
		spots.moveToFirst();
		assertEquals("Bay C12", spots.getString(spots.getColumnIndexOrThrow("mpk_description")));
		assertEquals(-26.142726, spots.getDouble(spots.getColumnIndexOrThrow("mpk_latitude")), 1e-6);
		spots.close();

		cells.performItemClick(null, 1, 1);
		Mall_parking1 list = Mall_app.open(parking, Mall_parking1.class);
		ViewGroup row = (ViewGroup) ((TableLayout) list.findViewById(R.id.table_parking1)).getChildAt(0);
		// The single record is row 0; tapping its first cell opens the compass.
		row.getChildAt(0).performClick();
		gps_at(-26.141726, 28.146805);
		// The sensors are added before the compass is built, so it has sensors to register for.
		SensorManager sensors = sensors();
		Mall_parking2 compass = Mall_app.open(list, Mall_parking2.class);
		assertEquals("Bay C12", text(compass, R.id.display_current_distance));
		// The last fix is 0.0005 degrees of latitude from the parked spot, about 55 m, and both
		// that distance and the progress bar are checked within 2.
		gps_at(-26.142226, 28.146805);
		// Both an accelerometer and a magnetic reading are sent, so the listeners have gravity and
		// field to work from.
		sense(sensors, Sensor.TYPE_ACCELEROMETER, 0f, 9.8f, 0f);
		sense(sensors, Sensor.TYPE_MAGNETIC_FIELD, 0f, 20f, -40f);
		assertEquals(55, Mall_parking2.gps_distance, 2);
		assertEquals(50, ((ProgressBar) compass.findViewById(R.id.progress_bar_carfind)).getProgress(), 2);
	}

	@Test
	public void j16_mall_links_open_the_map_and_the_web_site_in_the_browser() throws Exception {
		MallSelected panel = sample_panel();
		// browsed returns the address given to the browser; the map link carries the mall's
		// coordinates.
		tap(panel, "Google Maps");
		assertEquals("http://maps.google.com/maps?z=13&t=m&q=loc:-26.142726 28.146805", browsed(panel));
		tap(panel, "Mall web site");
		assertEquals("http://www.mallofamerica.com", browsed(panel));
	}

	@Test
	public void j17_a_map_error_report_is_mailed_to_support_with_the_shop_in_the_subject() throws Exception {
		MallSelected panel = sample_panel();
		tap(panel, "Report errors");
		Mall_report_errors report = Mall_app.open(panel, Mall_report_errors.class);
		((EditText) report.findViewById(R.id.report_errors_shop_name)).setText("Jinx");
		((EditText) report.findViewById(R.id.report_errors_telephone_number)).setText("55507678");
		((EditText) report.findViewById(R.id.report_errors_shop_number)).setText("L12");
		((EditText) report.findViewById(R.id.user_error_description)).setText("Jinx moved upstairs");
		report.findViewById(R.id.report_errors_submit).performClick();

		// The started activity is a chooser that wraps the send intent in EXTRA_INTENT, so the
		// mail is unwrapped first.
		Intent mail = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@helpdesk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The subject joins the mall name, shop, telephone and shop number with fixed labels.
		assertEquals("Errors-Sample Mall:Jinx;tel:55507678;number:L12", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Jinx moved upstairs", mail.getStringExtra(Intent.EXTRA_TEXT));
		// After a valid report is sent the submit button is disabled, so it cannot be sent twice.
		assertFalse(report.findViewById(R.id.report_errors_submit).isEnabled());
	}

	@Test
	public void j18_deleting_a_mall_after_confirming_removes_its_rows_and_its_list_entry() throws Exception {
		MallSelected panel = sample_panel();
		// The rowid is kept before delete, since delete resets MALLH_ROWID_LONG to 0.
		long mall = MallScoutActivity.MALLH_ROWID_LONG;
		delete(panel);

		assertEquals(0, count(MallScoutActivity.mDbHelper.fetch_mall_headers()));
		assertEquals(0, count(DB_control.fetch_section_names(mall)));
		assertEquals(0, count(DB_control.fetch_categories_list(mall)));
		assertEquals(0, MallScoutActivity.MALLH_ROWID_LONG);
		assertTrue(MallSelected.mall_deleted);
	}

	// ---- shared helpers ----

	/** Sample Mall built by Mall_sample, opened from the mall list: its panel. */
	static MallSelected sample_panel() throws Exception {
		return open_mall(Mall_app.with_sample_mall(), "Sample Mall");
	}

	/** The mall's row in the list, the sponsor splash (adverts it loads are left unread), its continue button. */
	static MallSelected open_mall(MallScoutActivity main, String name) throws Exception {
		// The list position doubles as the click position; a missing name gives -1.
		int pos = MallScoutActivity.List_mall_names.indexOf(name);
		((ListView) main.findViewById(R.id.mall_list)).performItemClick(null, pos, pos);
		Mall_advertising_message advert = Mall_app.open(main, Mall_advertising_message.class);
		advert.findViewById(R.id.continue_button).performClick();
		Intent panel = null;
		// All started intents are drained and the last MallSelected one is kept, since the splash
		// may also start other screens.
		for (Intent next; (next = shadowOf(advert).getNextStartedActivity()) != null; ) {
			if (next.getComponent().getClassName().equals(MallSelected.class.getName())) {
				panel = next;
			}
		}
		// The panel is built from that intent, so it carries the extras the splash gave it.
		return Robolectric.buildActivity(MallSelected.class, panel).setup().get();
	}

	/** Taps the panel's cell with this title (drawing the cells gives the extras their positions). */
	static void tap(MallSelected panel, String title) {
		GridView grid = panel.findViewById(R.id.myGrid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell view is built fresh through the adapter to read its title; the first cell
			// with an equal title is clicked, so a repeated title always hits the first.
			if (text(grid.getAdapter().getView(i, null, grid), R.id.grid_item_text).equals(title)) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no cell " + title);
	}

	/** The panel's Directions cell: the directions screen. */
	static Mall_directions directions(MallSelected panel) {
		tap(panel, "Directions");
		return Mall_app.open(panel, Mall_directions.class);
	}

	/** The panel's Delete cell and the dialog's yes: the mall is gone from the list. */
	static void delete(MallSelected panel) {
		tap(panel, "Delete");
		// The confirm dialog's positive button, then an idle so the mall list is rebuilt before it
		// is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MallScoutActivity.List_mall_names.contains("Sample Mall"));
	}

	/** Cell 3 (shop list), the name typed in its search, the first row: the shop's screen. */
	static Mall_shop_process shop(MallSelected panel, String name) {
		// Typing the name filters the list, and row 0 is then expected to be that shop.
		tap(panel, "List stores");
		Mall_list_all list = Mall_app.open(panel, Mall_list_all.class);
		((EditText) list.findViewById(R.id.search_name)).setText(name);
		((ListView) list.findViewById(R.id.shoplist_list)).performItemClick(null, 0, 0);
		return Mall_app.open(list, Mall_shop_process.class);
	}

	/** The origin (row 0) or destination (row 1) row, the shop searched by name and tapped, back to directions. */
	static void choose(Mall_directions directions, int row, String shop) {
		((ListView) directions.findViewById(R.id.directions_list)).performItemClick(null, row, row);
		Mall_directions_set set = Mall_app.open(directions, Mall_directions_set.class);
		((EditText) set.findViewById(R.id.search_name)).setText(shop);
		((ListView) set.findViewById(R.id.shoplist_list)).performItemClick(null, 0, 0);
		// The pick screen finishes itself; receiveResult then delivers the pending
		// start-for-result back to directions, as cancelled and without data.
		assertTrue(set.isFinishing());
		shadowOf(directions).receiveResult(shadowOf(directions).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
	}

	/** The address that Mall_movies, started from `from`, hands to the browser; it then closes. */
	static String browsed(Activity from) {
		Mall_movies movies = Mall_app.open(from, Mall_movies.class);
		Intent view = shadowOf(movies).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Mall_movies only forwards the address: it must have finished after starting the browser.
		assertTrue(movies.isFinishing());
		return view.getData().toString();
	}

	/** A GPS fix as the location service reports it (before the app starts it is its last known one). */
	static void gps_at(double latitude, double longitude) {
		LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		// The app asks for fixes at least 2 s apart.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Time and elapsed nanos are set after the clock moves forward, so the fix carries the
		// current time.
		here.setTime(System.currentTimeMillis());
		here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// The provider is enabled first, so the location is delivered to the listeners.
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(gps).simulateLocation(here);
		// Idling runs the listener callbacks queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device's accelerometer, magnetometer and orientation sensor. */
	static SensorManager sensors() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The orientation sensor is added too, so a lookup for any of the three types finds a
		// sensor.
		for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION}) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
		}
		return sensors;
	}

	/** A reading of one sensor, delivered to the listeners registered for it. */
	static void sense(SensorManager sensors, int type, float... values) {
		Sensor sensor = sensors.getDefaultSensor(type);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).setTimestamp(1).build(), sensor);
	}

	/**
	 * Sample Mall Milano downloaded from the stand-in as a shopper does (download button, the
	 * mall's row, buy, the download screen), with a GPS fix, then opened from the mall list.
	 */
	static MallSelected milano_panel(double latitude, double longitude) throws Exception {
		gps_at(latitude, longitude);
		MallScoutActivity main = Mall_app.open_app();
		ShopperMallTest.download_milano(main, false);
		Mall_restore_2.new_mall_rowid = -1;
		MallScoutActivity again = Robolectric.buildActivity(MallScoutActivity.class, main.getIntent()).setup().get();
		return open_mall(again, "Sample Mall Milano");
	}

	static int floor_distance(String floor) {
		// Floor_names and Floor_path_distance are parallel lists; an unknown floor gives index -1,
		// and get then throws.
		return Mall_sections_list.Floor_path_distance.get(Mall_sections_list.Floor_names.indexOf(floor));
	}

	static long rowid_of(String floor) {
		return Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_names.indexOf(floor));
	}

	static int shop_rowid(String name) {
		// Every shop is scanned and the last one with this name wins; 0 is returned when none
		// matches.
		Cursor shops = DB_control.get_shoplist_and_more(MallScoutActivity.MALLH_ROWID_LONG, "name");
		int rowid = 0;
		for (shops.moveToFirst(); !shops.isAfterLast(); shops.moveToNext()) {
			if (shops.getString(shops.getColumnIndexOrThrow("mallg_shop_name")).equals(name)) {
				// Column 0 of the cursor is taken as the shop rowid.
				rowid = shops.getInt(0);
			}
		}
		shops.close();
		return rowid;
	}

	static View row_of(TableLayout table, String label) {
		for (int i = 0; i < table.getChildCount(); i++) {
			// Column 1 holds the label, and the first matching row is returned.
			if (column(table.getChildAt(i), 1).equals(label)) {
				return table.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + label);
	}

	/** The text of a table row's column. */
	static String column(View row, int column) {
		// Each table row is a ViewGroup of text views, so the column indexes its children.
		return ((TextView) ((ViewGroup) row).getChildAt(column)).getText().toString();
	}

	static String text(View parent, int id) {
		// Two overloads exist because View and Activity each declare their own findViewById.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
