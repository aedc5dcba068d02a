package com.evtavio.android.mallmate_moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The rules that the download (B1) and the update (B2) rest on: how replies are read, the weekly
 * MapInfo check, the refusal of a map for a newer database, and how the map's rows are stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyRulesTest {

	private static boolean map_replaced;

	@Before
	public void new_process() {
		DownloadTest.new_app_process();
	}

	/** Puts back the stand-in's map 3001 that a test replaced. */
	@After
	public void restore_map() throws Exception {
		if (map_replaced) {
			Files.copy(Paths.get("stubs/webservice/data/maps/3001.xml"), map_3001(), StandardCopyOption.REPLACE_EXISTING);
			map_replaced = false;
		}
	}

	@Test
	public void replies_give_element_and_attribute_records_with_blanks_for_missing_children_and_decoded_entities() {
		String reply = "<Root>\n"
				+ "<MAP><Description>Pane &amp; Dolci &quot;2&quot;</Description><Edition></Edition><ScoutPName /><Other>x</Other></MAP>\n"
				+ "<MAP Description=\"Bread %ampersand% cakes\" mapID=\"3002\" />\n"
				+ "</Root>\n";
		assertEquals(Arrays.asList(
				Arrays.asList("Pane & Dolci \"2\"", "", " ", " "),
				Arrays.asList("Bread & cakes", " ", " ", "3002")),
				records(reply, "MAP", "Description", "Edition", "ScoutPName", "mapID"));
		// names are case-sensitive: PopulateMaps' lower-case mapID is not MapID
		assertEquals(Arrays.asList(Arrays.asList(" ")), records("<Root><MAP><MapID>3001</MapID></MAP></Root>\n", "MAP", "mapID"));
		// an empty list is <Root />; <Root></Root> gives one all-blank record
		assertEquals(Arrays.asList(), records("<Root />\n", "MAP", "mapID"));
		assertEquals(Arrays.asList(Arrays.asList(" ")), records("<Root></Root>\n", "MAP", "mapID"));
	}

	@Test
	public void a_newline_inside_a_record_or_a_wrapper_named_like_the_record_breaks_the_reply() {
		List<List<String>> whole = records("<Root>\n<MAP><mapID>3001</mapID><Edition>2</Edition></MAP>\n</Root>\n", "MAP", "mapID", "Edition");
		assertEquals(Arrays.asList(Arrays.asList("3001", "2")), whole);
		// the children after a newline are lost; a wrapper named like the record hides it
		assertEquals(Arrays.asList(Arrays.asList("3001", " ")),
				records("<Root>\n<MAP><mapID>3001</mapID>\n<Edition>2</Edition></MAP>\n</Root>\n", "MAP", "mapID", "Edition"));
		assertEquals(Arrays.asList(), records("<Root>\n<MAPS><MAP><mapID>3001</mapID><Edition>2</Edition></MAP></MAPS>\n</Root>\n", "MAP", "mapID", "Edition"));
		// another wrapper is skipped
		assertEquals(whole, records("<Root>\n<LIST><MAP><mapID>3001</mapID><Edition>2</Edition></MAP></LIST>\n</Root>\n", "MAP", "mapID", "Edition"));
	}

	@Test
	public void get_retcode_reads_the_first_record_and_keeps_the_last_message() {
		String two = "<Root><KAARTE><RetCode>8</RetCode><RetMessage>wrong password</RetMessage></KAARTE>"
				+ "<KAARTE><RetCode>4</RetCode><RetMessage>last</RetMessage></KAARTE></Root>\n";
		assertEquals(8, Mall_soldi.get_retcode(two, "KAARTE"));
		assertEquals("last", Mall_soldi.retcode_message);
		assertEquals(-1, Mall_soldi.get_retcode(null, "KAARTE"));                 // no reply
		assertEquals(99, Mall_soldi.get_retcode(two, "CLIENTMAP"));               // no record of that tag
		assertEquals(0, Mall_soldi.get_retcode("<Root><CLIENTMAP><RetMessage>x</RetMessage></CLIENTMAP></Root>\n", "CLIENTMAP"));
	}

	@Test
	public void the_weekly_check_asks_after_seven_days_and_flags_only_a_map_published_since_the_last_check() throws Exception {
		int mall = DownloadTest.download_sample_mall_milano();
		int index = rowid_of(MallScoutActivity.mall_index);
		// the index was checked 6 days ago, the mall 8 days ago, after the map's publication (10 January 2025)
		String six_days_ago = days_ago(6);
		String eight_days_ago = days_ago(8);
		MallScoutActivity.mDbHelper.update_M_stats3(index, six_days_ago);
		MallScoutActivity.mDbHelper.update_M_stats3(mall, eight_days_ago);
		int asked = map_info_calls();

		Mall_app.open_app();
		Mall_app.wait_for(() -> !verify_date(mall).equals(eight_days_ago));
		assertTrue(verify_date(mall).compareTo(days_ago(1)) > 0);   // today's date, for the next week
		assertEquals(asked + 1, map_info_calls());
		assertEquals(six_days_ago, verify_date(index));
		assertEquals(" ", header(mall, "Mallh_updated_required"));

		// a short date counts as 1 January 2000: the next start asks and flags the mall, in the list and the database
		MallScoutActivity.mDbHelper.update_M_stats3(mall, "2025");
		Mall_app.open_app();
		Mall_app.wait_for(() -> "U".equals(DownloadTest.status(mall)));
		assertEquals("U", header(mall, "Mallh_updated_required"));
		assertTrue(verify_date(mall).compareTo(days_ago(1)) > 0);
	}

	@Test
	public void a_map_for_a_database_newer_than_3_5_is_refused_with_software_update_needed() throws Exception {
		String map = new String(Files.readAllBytes(map_3001()));
		Files.write(map_3001(), map.replace("min_dblevel=\"3.5\"", "min_dblevel=\"3.6\"").getBytes());
		String sales = DownloadTest.sales();
		ActivityController<Mall_buy_two> buy = DownloadTest.buy_sample_mall_milano();
		String status = DownloadTest.download(buy);
		assertTrue(status, status.startsWith(buy.get().getString(R.string.software_version_needs_update)));
		assertFalse(buy.get().isFinishing());
		assertEquals(buy.get().getString(R.string.map_download_error), text(buy, R.id.map_purchase_status));
		assertEquals(Arrays.asList(MallScoutActivity.mall_index), DownloadTest.mall_names());
		assertEquals(sales, DownloadTest.sales());   // no sale counted
	}

	@Test
	public void a_reply_without_rows_gives_minus_its_retcode_and_the_download_error() throws Exception {
		Files.delete(map_3001());   // the stand-in answers CLIENTMAP RetCode 2
		String sales = DownloadTest.sales();
		ActivityController<Mall_buy_two> buy = DownloadTest.buy_sample_mall_milano();
		DownloadTest.download(buy);
		assertEquals(-2, Mall_restore_2.new_mall_rowid);
		assertEquals(buy.get().getString(R.string.map_download_error), text(buy, R.id.map_purchase_status));
		assertEquals(Arrays.asList(MallScoutActivity.mall_index), DownloadTest.mall_names());
		assertEquals(sales, DownloadTest.sales());   // no sale counted
	}

	@Test
	public void rows_are_kept_from_the_header_on_once_each_and_aliases_and_origins_are_resolved_at_the_end() throws Exception {
		Files.write(map_3001(), String.join("\n",
				"<row rowtype=\"5\" rowid=\"9\" name=\"Before the header\" origin=\"0\" category=\"3\" parent=\"1\"/>",
				"<row rowtype=\"1\" name=\"Sample Mall Milano\" mallid=\"201\" scale=\"20\" site_scale=\"100\" min_dblevel=\"3.5\" count=\"9\" entity=\"M\" zone=\"U\" country_id=\"1\" regionid=\"101\"/>",
				"<row rowtype=\"4\" name=\"Loo\" rowid=\"2\" icon=\"1\" alias=\"3\"/>",
				"<row rowtype=\"4\" name=\"Toilets\" rowid=\"3\" icon=\"1\" alias=\"0\"/>",
				"<row rowtype=\"2\" name=\"Ground Floor\" building=\"Main\" rowid=\"1\" tile=\"50\"/>",
				"<row rowtype=\"5\" rowid=\"11\" name=\"Second\" origin=\"10\" category=\"3\" parent=\"1\" distance=\"500\"/>",
				"<row rowtype=\"5\" rowid=\"10\" name=\"First\" origin=\"0\" category=\"3\" parent=\"1\"/>",
				"<row rowtype=\"5\" rowid=\"10\" name=\"Same rowid again\" origin=\"0\" category=\"3\" parent=\"1\"/>",
				"<row rowtype=\"5\" rowid=\"12\" name=\"Lost origin\" origin=\"77\" category=\"3\" parent=\"1\"/>",
				"<row rowtype=\"9\" />", "").getBytes());
		int mall = DownloadTest.download_sample_mall_milano();

		Map<String, int[]> shops = new HashMap<>();   // name: rowid, origin
		Cursor c = DB_control.get_shoplist_and_more(mall, "name");
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			assertEquals("Toilets", c.getString(c.getColumnIndexOrThrow("mallc_description")));
			shops.put(c.getString(c.getColumnIndexOrThrow("mallg_shop_name")), new int[] {c.getInt(0), c.getInt(c.getColumnIndexOrThrow("mallg_sequence"))});
		}
		c.close();
		assertEquals(new HashSet<>(Arrays.asList("First", "Second", "Lost origin")), shops.keySet());   // not the row before the header, nor the same rowid again
		assertEquals(shops.get("First")[0], shops.get("Second")[1]);   // an origin that came later
		assertEquals(0, shops.get("First")[1]);
		assertEquals(0, shops.get("Lost origin")[1]);                    // an origin not in the map

		Map<String, int[]> categories = new HashMap<>();   // name: rowid, alias
		c = DB_control.fetch_categories_list(mall);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			categories.put(c.getString(1), new int[] {c.getInt(0), c.getInt(4)});
		}
		c.close();
		assertEquals(categories.get("Toilets")[0], categories.get("Loo")[1]);   // an alias that came later
	}

	// ---- shared helpers ----

	/** The records of a reply, read as the app's callers do: xml_extract until it returns -1. */
	private static List<List<String>> records(String reply, String tag, String... keys) {
		ArrayList<String> keywords = new ArrayList<>(Arrays.asList(keys));
		ArrayList<String> values = new ArrayList<>();
		List<List<String>> found = new ArrayList<>();
		int index = 0;
		while (index + 6 < reply.length()) {
			index = Mall_soldi.xml_extract(keywords, values, index, reply, tag);
			if (index < 0) {
				break;
			}
			found.add(new ArrayList<>(values));
		}
		return found;
	}

	/** A column of the mall's header row, as the mall list reads it. */
	private static String header(int rowid, String column) {
		Cursor malls = MallScoutActivity.mDbHelper.fetch_mall_headers();
		String value = null;
		for (malls.moveToFirst(); !malls.isAfterLast(); malls.moveToNext()) {
			if (malls.getInt(malls.getColumnIndexOrThrow("_id")) == rowid) {
				value = malls.getString(malls.getColumnIndexOrThrow(column));
			}
		}
		malls.close();
		return value;
	}

	private static int rowid_of(String name) {
		Cursor malls = MallScoutActivity.mDbHelper.fetch_mall_headers();
		int rowid = -1;
		for (malls.moveToFirst(); !malls.isAfterLast(); malls.moveToNext()) {
			if (malls.getString(malls.getColumnIndexOrThrow("Mall_name")).equals(name)) {
				rowid = malls.getInt(malls.getColumnIndexOrThrow("_id"));
			}
		}
		malls.close();
		return rowid;
	}

	/** The app's date stamp of that many days before its current date. */
	private static String days_ago(int days) {
		DateTimeFormatter stamp = DateTimeFormatter.ofPattern("yyyyMMddkkmmss");   // the app's own, hour 24 for 0
		return LocalDateTime.parse(MallScoutActivity.current_date, stamp).minusDays(days).format(stamp);
	}

	private static String verify_date(int rowid) {
		return header(rowid, "Mallh_verify_date");
	}

	private static String text(ActivityController<?> screen, int id) {
		return ((TextView) screen.get().findViewById(id)).getText().toString();
	}

	/** The stand-in's map 3001 (Sample Mall Milano), read at each download; restore_map puts it back. */
	private static Path map_3001() throws Exception {
		Web_service_standin.start();
		map_replaced = true;
		return DownloadTest.data().resolve("maps/3001.xml");
	}

	/** MapInfo requests in the stand-in's log. */
	private static int map_info_calls() throws Exception {
		Path log = Paths.get(DownloadTest.data() + ".log");
		return (int) Files.readAllLines(log).stream().filter(line -> line.startsWith("MapInfo ")).count();
	}
}
