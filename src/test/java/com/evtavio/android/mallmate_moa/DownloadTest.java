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
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * B1 download a published map, B2 update a map flagged by the weekly MapInfo check, both against
 * the web-service stand-in (published map 3001 "Sample Mall Milano" of mall 201).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@Before
	public void new_process() {
		new_app_process();
	}

	@Test
	public void b1_download_stores_the_mall_and_counts_the_sale() throws Exception {
		Web_service_standin.start();
		String sold = sales();
		int rowid = download_sample_mall_milano();

		Cursor header = MallScoutActivity.mDbHelper.mall_basicinfo(rowid);
		assertEquals("Sample Mall Milano", header.getString(header.getColumnIndexOrThrow("Mall_name")));
		assertEquals(3001, header.getInt(header.getColumnIndexOrThrow("Mallh_map_serialno")));
		header.close();
		Cursor floors = DB_control.fetch_section_names(rowid);
		assertEquals(1, floors.getCount());
		floors.moveToFirst();
		assertEquals("Ground Floor", floors.getString(1));
		Cursor walls = MallScoutActivity.mDbHelper.get_perimeter_list(floors.getInt(0));
		assertEquals(5, walls.getCount());
		walls.close();
		floors.close();
		assertEquals(Arrays.asList("Caffe Centrale", "Exit car park", "Farmacia Centrale", "Moda Donna", "Pane & Dolci", "Toilets"),
				shop_names(rowid));
		// the mall index came first, without a sale; the map itself is counted as a purchase
		assertEquals(Arrays.asList("Sample Mall Milano", MallScoutActivity.mall_index), mall_names());
		Mall_app.wait_for(() -> sales().length() > sold.length() && sales().endsWith("\n"));
		assertTrue(sales().substring(sold.length()).matches("\\d{14}\\|3001\\|201\\|P\n"));
	}

	@Test
	public void b2_update_flagged_by_the_weekly_check_replaces_the_old_copy() throws Exception {
		int old_rowid = download_sample_mall_milano();
		// the copy was checked last on 5 January 2025, before the map's publication of 10 January
		MallScoutActivity.mDbHelper.update_M_stats3(old_rowid, "20250105000000");
		String sold = sales();

		Mall_restore_2.new_mall_rowid = -1;   // as a new app process has it
		MallScoutActivity main = Mall_app.open_app();
		Mall_app.wait_for(() -> "U".equals(status(old_rowid)));
		ActivityController<MallSelected> selected = open_mall(main, "Sample Mall Milano");
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();   // the dialog posts its click
		ActivityController<Mall_buy_two> free = screen(selected.get(), Mall_buy_two.class);
		download(free);
		assertTrue(free.get().isFinishing());
		assertEquals(Mall_restore_2.new_mall_rowid, MallScoutActivity.MALLH_ROWID_LONG);
		selected.pause().resume();

		// the grid closes and the new copy becomes the current mall; the old copy is gone
		int new_rowid = Mall_restore_2.new_mall_rowid;
		assertTrue(selected.get().isFinishing());
		assertEquals(new_rowid, MallScoutActivity.MALLH_ROWID_LONG);
		assertTrue(new_rowid != old_rowid);
		assertEquals(Arrays.asList("Sample Mall Milano", MallScoutActivity.mall_index), mall_names());
		Cursor header = MallScoutActivity.mDbHelper.mall_basicinfo(new_rowid);
		assertEquals("Sample Mall Milano", header.getString(header.getColumnIndexOrThrow("Mall_name")));
		assertEquals(3001, header.getInt(header.getColumnIndexOrThrow("Mallh_map_serialno")));
		header.close();
		assertEquals(6, shop_names(new_rowid).size());
		Mall_app.wait_for(() -> sales().length() > sold.length() && sales().endsWith("\n"));
		assertTrue(sales().substring(sold.length()).matches("\\d{14}\\|3001\\|201\\|U\n"));
	}

	@Test
	public void b3_the_download_list_opens_again_on_the_chosen_country_and_downloads_its_map() throws Exception {
		MallScoutActivity main = Mall_app.open_app();
		ActivityController<Mall_soldi2> first = download_list(main);
		Spinner countries = first.get().findViewById(R.id.country_spinner);
		countries.setSelection(ScoutOnlineTest.position_of(countries, "United Kingdom"));
		shadowOf(Looper.getMainLooper()).idle();   // the spinner reports its pick once laid out, as on a phone
		first.pause().stop().destroy();

		main.findViewById(R.id.gallery_button_download_map).performClick();
		ActivityController<Mall_soldi2> again = screen(main, Mall_soldi2.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("United Kingdom", ((Spinner) again.get().findViewById(R.id.country_spinner)).getSelectedItem());
		ActivityController<Mall_buy_two> buy = buy(again, "Sample Mall Edinburgh");
		download(buy);
		int rowid = Mall_restore_2.new_mall_rowid;
		assertEquals(Arrays.asList("Castle Books", "Royal Mile Coffee"), shop_names(rowid));
		assertEquals(Arrays.asList("Sample Mall Edinburgh", MallScoutActivity.mall_index), mall_names());
	}

	// ---- shared helpers ----

	/** A new app process: its own empty database, no install in progress. */
	static void new_app_process() {
		close_database();
		Mall_restore_2.new_mall_rowid = -1;
	}

	/** The test before's database, left open in a static, is closed: the app opens a new one. */
	static void close_database() {
		if (DB_control.DB_is_open) {
			DB_control.Mall_base.close();
			DB_control.DB_is_open = false;
		}
	}

	/** Downloads "Sample Mall Milano" as b1 does; the new mall's rowid. */
	static int download_sample_mall_milano() throws Exception {
		ActivityController<Mall_buy_two> buy = buy_sample_mall_milano();
		download(buy);
		assertTrue(buy.get().isFinishing());
		return Mall_restore_2.new_mall_rowid;
	}

	/**
	 * From the app's start: the download button, Mall_soldi2 (which first fetches the missing mall
	 * index), a tap on the published mall: its Mall_buy_two Map screen.
	 */
	static ActivityController<Mall_buy_two> buy_sample_mall_milano() throws Exception {
		return buy(download_list(Mall_app.open_app()), "Sample Mall Milano");
	}

	/** The download button; the first visit's Mall_soldi2 fetches the missing mall index. */
	static ActivityController<Mall_soldi2> download_list(MallScoutActivity main) throws Exception {
		main.findViewById(R.id.gallery_button_download_map).performClick();
		ActivityController<Mall_soldi2> soldi2 = screen(main, Mall_soldi2.class);
		Mall_buy_two index = Mall_app.open(soldi2.get(), Mall_buy_two.class);
		Mall_restore_2 restore = Mall_app.open(index, Mall_restore_2.class);
		Mall_app.wait_for(restore::isFinishing);   // the index returns by itself
		soldi2.pause().resume();
		return soldi2;
	}

	/** A tap on a published mall of the download list: its Mall_buy_two Map screen. */
	static ActivityController<Mall_buy_two> buy(ActivityController<Mall_soldi2> soldi2, String mall) {
		ListView list = soldi2.get().findViewById(R.id.mall_published_list);
		int position = shadowOf(list).findIndexOfItemContainingText(mall);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return screen(soldi2.get(), Mall_buy_two.class);
	}

	/** Mall_buy_two's button, Mall_restore_2 until its return button shows, then back: Mall_restore_2's status text. */
	static String download(ActivityController<Mall_buy_two> buy) throws Exception {
		buy.get().findViewById(R.id.buy_button).performClick();
		Mall_restore_2 restore = Mall_app.open(buy.get(), Mall_restore_2.class);
		View back = restore.findViewById(R.id.return_image_button);
		Mall_app.wait_for(back::isShown);
		String status = ((TextView) restore.findViewById(R.id.download_status_message)).getText().toString();
		back.performClick();
		buy.pause().resume();
		return status;
	}

	/** A tap on the mall in the main list, the advert screen's continue button: the mall's grid. */
	static ActivityController<MallSelected> open_mall(MallScoutActivity main, String name) throws Exception {
		ListView malls = main.findViewById(R.id.mall_list);
		int position = shadowOf(malls).findIndexOfItemContainingText(name);
		malls.performItemClick(malls.getAdapter().getView(position, null, malls), position, position);
		ActivityController<Mall_advertising_message> advert = screen(main, Mall_advertising_message.class);
		Mall_app.open(advert.get(), Specials_display.class);   // fetches the adverts and closes at once
		advert.pause().resume();
		advert.get().findViewById(R.id.continue_button).performClick();
		return screen(advert.get(), MallSelected.class);
	}

	/** As Mall_app.open, but keeps the controller, to resume the screen when the one it started closes. */
	static <T extends Activity> ActivityController<T> screen(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup();
	}

	static List<String> mall_names() {
		List<String> names = new ArrayList<>();
		Cursor malls = MallScoutActivity.mDbHelper.fetch_mall_headers();
		for (malls.moveToFirst(); !malls.isAfterLast(); malls.moveToNext()) {
			names.add(malls.getString(malls.getColumnIndexOrThrow("Mall_name")));
		}
		malls.close();
		Collections.sort(names);
		return names;
	}

	static String status(int rowid) {
		int x = MallScoutActivity.List_mall_rowid.indexOf(rowid);
		return x < 0 ? null : MallScoutActivity.List_mall_status.get(x);
	}

	/** The stand-in's AddToSalesCount log. */
	static String sales() {
		try {
			return new String(Files.readAllBytes(data().resolve("sales.txt")));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The stand-in's data folder (its log is this name + ".log"). */
	static Path data() {
		return Paths.get("target/ws-data-" + System.getProperty("mallmate.server").replaceAll(".*:", ""));
	}

	static List<String> shop_names(int mall_rowid) {
		List<String> names = new ArrayList<>();
		Cursor shops = DB_control.get_shoplist_and_more(mall_rowid, "name");
		for (shops.moveToFirst(); !shops.isAfterLast(); shops.moveToNext()) {
			names.add(shops.getString(shops.getColumnIndexOrThrow("mallg_shop_name")));
		}
		shops.close();
		return names;
	}
}
