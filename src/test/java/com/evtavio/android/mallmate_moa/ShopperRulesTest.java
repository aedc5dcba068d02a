package com.evtavio.android.mallmate_moa;

import static com.evtavio.android.mallmate_moa.ShopperMallTest.column;
import static com.evtavio.android.mallmate_moa.ShopperMallTest.gps;
import static com.evtavio.android.mallmate_moa.ShopperMallTest.load_adverts;
import static com.evtavio.android.mallmate_moa.ShopperMallTest.open_mall;
import static com.evtavio.android.mallmate_moa.ShopperMallTest.started;
import static com.evtavio.android.mallmate_moa.ShopperMallTest.with_milano;
import static com.evtavio.android.mallmate_moa.ShopperRouteTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules that shopper jobs 1-9 rest on: the expiry of adverts and events, the filters of the
 * mall and shop lists, geotagged adverts and the distances that the lists show.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopperRulesTest {

	@Before
	public void fresh_app() {
		DownloadTest.close_database();
	}

	/** The app compares EndDate with its clock, MallScoutActivity.current_date, set here to the second. */
	@Test
	public void adverts_and_events_are_dropped_once_their_end_date_is_reached() throws Exception {
		gps(45.4650, 9.1910);
		MallScoutActivity main = with_milano();
		MallScoutActivity.current_date = "20991231235958";   // one second before the sample adverts end
		assertEquals(Arrays.asList("Spring fashion show"), all_events(main));
		MallScoutActivity.current_date = "20991231235959";   // the very second they end
		assertEquals(Collections.emptyList(), all_events(main));

		MallSelected panel = open_mall(main);
		assertEquals(Collections.emptyList(), Specials_display.advertising_id);
		((AdapterView<?>) panel.findViewById(R.id.myGrid)).performItemClick(null, 1, 1);
		ListView events = Mall_app.open(panel, Specials_display.class).findViewById(R.id.adverts_list);
		assertEquals(0, events.getAdapter().getCount());
	}

	@Test
	public void a_geotagged_advert_shows_only_within_the_local_shops_range() throws Exception {
		gps(45.6400, 9.1900);   // about 20 km north of the mall, beyond the 15 km range
		MallScoutActivity main = with_milano();
		assertEquals("Espresso 2 for 1", splash_title(main));
		assertEquals("Espresso 2 for 1", splash_title(main));   // the outlet advert, next in line, is out of range
		assertEquals(Arrays.asList("501"), adverts_shown());

		gps(45.4650, 9.1910);   // about 100 m from the advert's place
		assertEquals("Moda Donna outlet", splash_title(main));
		assertEquals(Arrays.asList("501", "508"), adverts_shown());
	}

	@Test
	public void lists_hide_the_mall_index_and_specials_shops_and_search_names_anywhere_in_any_case() throws Exception {
		gps(45.4650, 9.1910);
		MallScoutActivity main = with_milano(true);   // with the mall index
		Cursor installed = MallScoutActivity.mDbHelper.fetch_mall_headers();
		assertEquals(2, installed.getCount());
		installed.close();
		assertEquals(Arrays.asList("Sample Mall Milano"), column(main.findViewById(R.id.mall_list), R.id.mall_list_title));

		// A shop of a category with icon 47 (a mall's specials), as a scout may map one
		MallSelected panel = open_mall(main);
		long specials = DB_control.create_category_record(MallScoutActivity.MALLH_ROWID_LONG, "Specials", 47, 0);
		MallScoutActivity.mDbHelper.create_GPS_record(Mall_sections_list.Floor_rowid.get(0), 0, 0, "Saldi", (int) specials,
				500, 0, "L", "M", "02 0000 0009", "Y", "N", "G07", " ", "", "", "", "", "", " ", " ", " ", " ", " ");
		((AdapterView<?>) panel.findViewById(R.id.myGrid)).performItemClick(null, 3, 3);
		Mall_list_all shops = Mall_app.open(panel, Mall_list_all.class);
		ListView rows = shops.findViewById(R.id.shoplist_list);
		assertEquals(6, rows.getAdapter().getCount());
		EditText search = shops.findViewById(R.id.search_name);
		search.setText("saldi");
		assertEquals(Collections.emptyList(), column(rows, R.id.shop_title));
		assertEquals("List selected shops (0)", text(shops, R.id.floor_name));
		search.setText("DOLCI");
		assertEquals(Arrays.asList("Pane & Dolci"), column(rows, R.id.shop_title));
	}

	@Test
	public void lists_show_distances_in_metres_kilometres_feet_miles_or_yards() throws Exception {
		gps(45.4650, 9.1910);
		MallScoutActivity main = with_milano();
		assertEquals("119 m", mall_distance(main));
		assertEquals("130 yds", mall_distance(with_unit(main, "Y")));
		assertEquals("389 ft", mall_distance(with_unit(main, "F")));

		gps(45.6400, 9.1900);
		assertEquals("12.1m", mall_distance(with_unit(main, "F")));   // over a mile, in miles
		assertEquals("19.5Km", mall_distance(with_unit(main, "M")));
	}

	private static List<String> all_events(MallScoutActivity main) {
		main.findViewById(R.id.gallery_button_events).performClick();
		ListView rows = Mall_app.open(main, Specials_display.class).findViewById(R.id.adverts_list);
		return column(rows, R.id.adverts_list_title);
	}

	/** Opens the first mall of the list, as a tap does, and gives the title of the advert it shows; then leaves. */
	private static String splash_title(MallScoutActivity main) throws Exception {
		((ListView) main.findViewById(R.id.mall_list)).performItemClick(null, 0, 0);
		ActivityController<Mall_advertising_message> splash = Robolectric
				.buildActivity(Mall_advertising_message.class, started(main, Mall_advertising_message.class)).setup();
		int shown_before = adverts_shown().size();
		Mall_app.wait_for(() -> Mall_advertising_message.adverts_id.size() == shown_before);   // read back from the database
		load_adverts(splash.get());
		String title = text(splash.get(), R.id.for_advertising_title1);
		splash.destroy();
		return title;
	}

	/** The ids of the adverts shown, as the advert screen keeps them in the database. */
	private static List<String> adverts_shown() {
		List<String> ids = new ArrayList<>();
		Cursor shown = MallScoutActivity.mDbHelper.extract_adverts_list();
		if (shown != null) {   // no table before the first advert is kept
			for (shown.moveToFirst(); !shown.isAfterLast(); shown.moveToNext()) {
				ids.add(shown.getString(shown.getColumnIndexOrThrow("madvert_id")));
			}
			shown.close();
		}
		return ids;
	}

	private static String mall_distance(MallScoutActivity main) {
		return column(main.findViewById(R.id.mall_list), R.id.mall_list_distance).get(0);
	}

	/** The unit as the settings screen stores it; the mall list, opened again, reads it. */
	private static MallScoutActivity with_unit(MallScoutActivity main, String unit) {
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.pref_unit_measure_type_key), unit).commit();
		return Robolectric.buildActivity(MallScoutActivity.class, main.getIntent()).setup().get();
	}
}
