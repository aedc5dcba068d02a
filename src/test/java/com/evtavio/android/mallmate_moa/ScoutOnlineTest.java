/*
 * Drives the app's scout screens under Robolectric against a local web service and checks both
 * what the screens show and what the service wrote to its data folder and request log. Before an
 * action, a test notes the log's current length; afterwards it reads only the log text past that
 * mark, so each check sees only the requests that action made. Shared helpers walk the app
 * (scout_functions, restore_list, upload, download, press_start) and read results back: table rows
 * found by their visible text, mall header columns and content counts from the app's database, and
 * the service's files. Several checks rest on static app state such as MallScoutActivity's mall
 * lists, Private_password.junior_scout and Mall_restore_2.new_mall_rowid, which lives as long as
 * the JVM.
 */
package com.evtavio.android.mallmate_moa;

import static com.evtavio.android.mallmate_moa.ScoutEditTest.count;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.define_sample_mall;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.open_mall;
import static com.evtavio.android.mallmate_moa.ScoutEditTest.tap_cell;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The scout's online jobs (A19 to A25), run behind the scout gate through the app's own screens
 * against the web-service stand-in, whose sample data has scout1/secret1 holding malls 201
 * "Sample Mall Milano" (published as map 3001), 203 "London Sample Centre" and 206 "Sample Mall"
 * (reserved, named as the app's own sample mall), scout2/secret2 and admin1/secret9 (admin).
 */
@RunWith(RobolectricTestRunner.class)
public class ScoutOnlineTest {

	/** An install left by an earlier test of this JVM blocks Mall_restore_1, as in one app process. */
	@Before
	public void fresh_process() {
		// The field is static, so without this reset its value would carry over from the previous
		// test into this one.
		Mall_restore_2.new_mall_rowid = -1;
	}

	@Test
	public void a19_to_a22_upload_publish_list_and_restore_the_sample_mall() throws Exception {
		Mall_scout_functions functions = scout_functions();
		define_sample_mall(functions);
		// The row id is taken before the upload so that the restored copy can later be compared
		// against this mall.
		long sample = mall_rowid("Sample Mall");

		// A11 geotag of Sweet Licks at the current fix, so that the map carries shop coordinates
		ScoutEditRulesTest.geotag_sweet_licks();

		// A19 upload, from a phone set to Italian (decimal comma): the stand-in keeps the rows the
		// app sent, in 100-row batches, and the coordinates keep the dot that the web service reads
		int mark = log().length();
		Locale phone = Locale.getDefault();
		// The locale is switched only around the upload and restored in the finally block, so
		// later steps and tests do not run with a decimal comma even if the upload throws.
		Locale.setDefault(Locale.ITALY);
		Mall_web_xmit2 upload;
		try {
			upload = upload(open_mall("Sample Mall"), "scout1", "secret1");
		} finally {
			Locale.setDefault(phone);
		}
		// saved_map_file looks up the SaveMapID in saved.txt, and the map's rows are then read
		// from saved/<id>.xml.
		String stored = read(saved_map_file("scout1", "Sample Mall"));
		List<String> rows = Arrays.asList(stored.split("\n"));
		// The count in the message is the file's characters without its line breaks; for
		// "ab\ncd\n" that is 6 minus 2 lines, giving 4.
		assertEquals(upload.getString(R.string.map_saved) + (stored.length() - rows.size()) + " Sample Mall", status(upload));
		assert_map_order(rows);
		// If no row carries a latitude attribute, the geotag was not sent, and orElseThrow fails
		// the test.
		String geotagged = rows.stream().filter(r -> r.contains(" latitude=")).findFirst().orElseThrow(AssertionError::new);
		// Six decimals with a dot, even under the Italian locale, show that the coordinates were
		// formatted independently of the phone's locale.
		assertEquals(Arrays.asList("45.464199", "9.190000", "120.000000"), Arrays.asList(attribute(geotagged, "latitude"),
				attribute(geotagged, "longitude"), attribute(geotagged, "altitude")));
		List<String> requests = upload_requests(log().substring(mark));
		// (n + 99) / 100 rounds n / 100 up, so 250 rows expect 3 + 1 = 4 requests: ADD, two
		// INSERT.NewDataSet and COMPLETE.
		assertEquals((rows.size() + 99) / 100 + 1, requests.size());
		assertEquals("ADD", requests.get(0));
		assertEquals("COMPLETE", requests.get(requests.size() - 1));
		// The sub-list drops the first and last requests and keeps only the middle ones.
		for (String sql : requests.subList(1, requests.size() - 1)) {
			assertEquals("INSERT.NewDataSet", sql);
		}

		// A21 publish: the saved map goes to the scout's mall of the same name, 206
		functions.findViewById(R.id.button_publish_map).performClick();
		Mall_publish_1 publish = Mall_app.open(functions, Mall_publish_1.class);
		// press_start waits for the background thread that fills the mall list; otherwise the row
		// lookup below could run before the list is filled.
		press_start(publish);
		Button publish_button = (Button) row(publish, R.id.table_mlist, "Sample Mall").getChildAt(0);
		publish_button.performClick();
		// Green marks a successful publish; the refused case further down expects red.
		assertEquals(Color.GREEN, ((ColorDrawable) publish_button.getBackground()).getColor());
		// (?s) lets .* run across lines; the matched line must carry mall 206, scout1, a 14-digit
		// field and the phone id that scout_functions stored in Settings.
		assertTrue(read("maps.txt").matches("(?s).*\\n\\d+\\|206\\|1\\|\\d{14}\\|scout1\\|5ca7de0123456789\\n.*"));
		assertTrue(read("malls.txt").contains("\n206|2001|Sample Mall|Published|"));
		// Publishing also writes the app's current date into the local mall header.
		assertEquals(MallScoutActivity.current_date, header(sample, "Mallh_verify_date"));

		// A22 my malls: status and reservation of each mall; the local mall takes its mall id
		Matcher map = Pattern.compile("\n(\\d+)\\|206\\|").matcher(read("maps.txt"));
		assertTrue(map.find());
		// A sale is recorded with a direct SOAP call so that the statistics below have a
		// subscription to count.
		Mall_soap.call_soap("AddToSalesCount", "<MapID>" + map.group(1) + "</MapID><Sale>S</Sale>");
		functions.findViewById(R.id.button_list_all_malls).performClick();
		Mall_list_my_malls mine = Mall_app.open(functions, Mall_list_my_malls.class);
		mine.findViewById(R.id.start_button).performClick();
		TableRow mall = row(mine, R.id.table_mlist, "Sample Mall");
		assertTrue(((TextView) mall.getChildAt(0)).getText().toString().startsWith("Sample Mall\nPublished."));
		// A published mall's row holds only its name cell, with no reservation button.
		assertEquals(1, mall.getChildCount());
		assertEquals(mine.getString(R.string.expired), ((Button) row(mine, R.id.table_mlist, "London Sample Centre").getChildAt(1)).getText());
		assertEquals("206", header(sample, "Mallh_mall_id"));
		// the statistics show this month's subscription in its own column and in the total
		row(mine, R.id.table_mlist, mine.getString(R.string.statistics)).getChildAt(0).performClick();
		// Column 3 of the updates row is the subscriptions heading, and the mall row and Total row
		// below must each show 1 in that column.
		assertEquals(mine.getString(R.string.subscriptions), ((TextView) row(mine, R.id.table_mlist, mine.getString(R.string.updates)).getChildAt(3)).getText());
		assertEquals("1", ((TextView) row(mine, R.id.table_mlist, "Sample Mall").getChildAt(3)).getText());
		assertEquals("1", ((TextView) row(mine, R.id.table_mlist, "Total").getChildAt(3)).getText());

		// A20 restore: the saved map comes back as a new mall " - Copy" with all its rows
		functions.findViewById(R.id.button_restore_mall).performClick();
		Mall_restore_1 restore = Mall_app.open(functions, Mall_restore_1.class);
		restore.findViewById(R.id.start_button).performClick();
		// The "S " cell must read exactly that on its first line, so this picks the saved-map row
		// rather than the published one.
		row(restore, R.id.table_mlist, "S ", "Sample Mall").getChildAt(0).performClick();
		download(restore);
		// Equal floor, wall, category and shop counts show that every part of the mall came back
		// in the copy.
		assertArrayEquals(contents(sample), contents(mall_rowid("Sample Mall - Copy")));

		// A20 delete: after a yes, the stand-in no longer holds the saved map
		row(restore, R.id.table_mlist, "S ", "Sample Mall").getChildAt(1).performClick();
		ScoutEditTest.answer(DialogInterface.BUTTON_POSITIVE);
		// The delete runs off the main thread, so the test waits until saved.txt no longer lists
		// the map.
		Mall_app.wait_for(() -> !read("saved.txt").contains("|scout1|Sample Mall|"));
	}

	@Test
	public void upload_errors_are_shown_by_their_code() throws Exception {
		Mall_scout_functions functions = scout_functions();
		define_sample_mall(functions);
		int mark = log().length();
		// scout1 with the wrong password: after the ADD request is refused, the log shows no
		// INSERT or COMPLETE.
		Mall_web_xmit2 upload = upload(open_mall("Sample Mall"), "scout1", "secret2");
		assertEquals(upload.getString(R.string.wrong_password), status(upload));
		assertEquals(Arrays.asList("ADD"), upload_requests(log().substring(mark)));

		upload = upload(open_mall("Sample Mall"), "scout9", "secret9");
		assertEquals(upload.getString(R.string.userid_not_found), status(upload));

		// wi-fi on but not connected: nothing is sent
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The info reports wi-fi as available but disconnected; it is set both as the wi-fi entry
		// and as the active network so that either lookup sees it.
		NetworkInfo offline = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, offline);
		shadowOf(network).setActiveNetworkInfo(offline);
		mark = log().length();
		upload = upload(open_mall("Sample Mall"), "scout1", "secret1");
		assertEquals(upload.getString(R.string.network_error), status(upload));
		// With no network, not even the ADD request appears in the log.
		assertEquals(Collections.emptyList(), upload_requests(log().substring(mark)));
	}

	@Test
	public void after_a_refused_upload_back_on_the_log_on_screen_lets_the_scout_start_again() throws Exception {
		Mall_scout_functions functions = scout_functions();
		define_sample_mall(functions);
		Mall_web_xmit logon = tap_cell(open_mall("Sample Mall"), 9, Mall_web_xmit.class);
		Button start = logon.findViewById(R.id.start_button);
		// The label is kept so that it can be compared after the failed upload returns to this
		// screen.
		String label = start.getText().toString();
		((EditText) logon.findViewById(R.id.userid_name)).setText("scout1");
		((EditText) logon.findViewById(R.id.password_text)).setText("secret2");
		start.performClick();
		Mall_web_xmit2 upload = Mall_app.open(logon, Mall_web_xmit2.class);
		Mall_app.wait_for(() -> status(upload).equals(upload.getString(R.string.wrong_password)));

		// back: the upload screen closes and its result reaches the log-on screen that started it
		upload.onBackPressed();
		assertTrue(upload.isFinishing());
		// Robolectric does not pass the result back by itself, so the upload screen's result code
		// and intent are handed to the log-on screen by hand.
		shadowOf(logon).receiveResult(upload.getIntent(), shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
		assertTrue(start.isEnabled());
		assertEquals(label, start.getText().toString());
		((EditText) logon.findViewById(R.id.password_text)).setText("secret1");
		start.performClick();
		// Opening the upload screen again proves that the second tap on start went through.
		Mall_app.open(logon, Mall_web_xmit2.class);
	}

	@Test
	public void publish_of_a_map_whose_mall_the_scout_does_not_hold_is_refused_without_a_call() throws Exception {
		Mall_scout_functions functions = scout_functions();
		define_sample_mall(functions);
		// scout2 uploads a map whose mall name belongs to a mall held by scout1, mall 206.
		upload(open_mall("Sample Mall"), "scout2", "secret2");
		functions.findViewById(R.id.button_publish_map).performClick();
		Mall_publish_1 publish = Mall_app.open(functions, Mall_publish_1.class);
		press_start(publish);
		// The mark is taken after the list has loaded, so the check below sees only what the
		// publish tap sent.
		int mark = log().length();
		Button publish_button = (Button) row(publish, R.id.table_mlist, "Sample Mall").getChildAt(0);
		publish_button.performClick();

		assertTrue(ShadowToast.showedToast(publish.getString(R.string.mall_not_yours)));
		assertEquals(publish.getString(R.string.mall_not_yours), ((TextView) publish.findViewById(R.id.table_message)).getText().toString());
		assertEquals(Color.RED, ((ColorDrawable) publish_button.getBackground()).getColor());
		// The refusal is decided without calling the service, so no PublishSavedMap request
		// appears in the log.
		assertFalse(log().substring(mark).contains("PublishSavedMap"));
	}

	@Test
	public void restore_of_a_published_map_installs_it_with_its_mall_id() throws Exception {
		Mall_restore_1 restore = restore_list(scout_functions(), "scout1", "secret1");
		TableRow published = row(restore, R.id.table_mlist, "P ", "Sample Mall Milano");
		// Child 1 of a published map's row, its delete button, is disabled.
		assertFalse(published.getChildAt(1).isEnabled());
		published.getChildAt(0).performClick();
		download(restore);

		long mall = mall_rowid("Sample Mall Milano");
		assertEquals("201", header(mall, "Mallh_mall_id"));
		// Element 0 of contents is the floor count; a value of 1 shows that at least the floor
		// arrived.
		assertEquals(1, contents(mall)[0]);
	}

	@Test
	public void cancel_pressed_as_a_restore_starts_leaves_no_mall_behind() throws Exception {
		Mall_restore_1 restore = restore_list(scout_functions(), "scout1", "secret1");
		// The header count before the tap is compared at the end to show that the cancelled
		// download added no mall.
		int malls = count(MallScoutActivity.mDbHelper.fetch_mall_headers());
		row(restore, R.id.table_mlist, "P ", "Sample Mall Milano").getChildAt(0).performClick();
		// A snapshot of the current threads lets the wait below recognise the download's own
		// thread, which has a default "Thread-" name.
		Set<Thread> before = Thread.getAllStackTraces().keySet();

		// Cancel at once: the download starts in onCreate and the stand-in answers faster than a
		// remote server, so the tap comes as soon as the screen is created, before the header row
		Intent next = shadowOf(restore).getNextStartedActivity();
		assertEquals(Mall_restore_2.class.getName(), next.getComponent().getClassName());
		// Only create() is run here, so the cancel tap lands before start and resume, as early as
		// a user could tap.
		ActivityController<Mall_restore_2> screen = Robolectric.buildActivity(Mall_restore_2.class, next).create();
		screen.get().findViewById(R.id.cancel_download).performClick();
		Mall_restore_2 download = screen.start().postCreate(null).resume().visible().get();
		TextView message = download.findViewById(R.id.download_status_message);
		// The wait needs both the cancelled message and the end of every new default-named thread,
		// so that the header count is not taken while the download could still write.
		Mall_app.wait_for(() -> message.getText().toString().equals(download.getString(R.string.download_cancelled))
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !before.contains(t) && t.getName().startsWith("Thread-")));
		assertEquals(malls, count(MallScoutActivity.mDbHelper.fetch_mall_headers()));
	}

	@Test
	public void restore_with_a_wrong_password_lists_nothing_and_says_so() throws Exception {
		Mall_restore_1 restore = restore_list(scout_functions(), "scout1", "secret2");

		TableLayout table = restore.findViewById(R.id.table_mlist);
		// With a wrong password, the table holds a single row whose first cell shows the error.
		assertEquals(1, table.getChildCount());
		assertEquals(restore.getString(R.string.wrong_password), ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(0)).getText());
	}

	@Test
	public void a_junior_scout_cannot_reserve_or_publish() throws Exception {
		Mall_scout_functions functions = scout_functions();
		// The flag is static and is set before the clicks, so both buttons see a junior scout.
		Private_password.junior_scout = true;
		functions.findViewById(R.id.button_reserve_mall).performClick();
		functions.findViewById(R.id.button_publish_map).performClick();
		// getNextStartedActivity returns null, which shows that neither the reserve tap nor the
		// publish tap opened a screen.
		assertNull(shadowOf(functions).getNextStartedActivity());

		functions.findViewById(R.id.button_restore_mall).performClick();
		assertEquals(Mall_restore_1.class.getName(), shadowOf(functions).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void a23_reserve_mall_stays_unpaid_and_a_new_facility_request_is_listed_as_requested() throws Exception {
		Mall_scout_functions functions = scout_functions();
		functions.findViewById(R.id.button_reserve_mall).performClick();
		Mall_soldi soldi = Mall_app.open(functions, Mall_soldi.class);
		Spinner states = soldi.findViewById(R.id.state_spinner);
		states.setSelection(position_of(states, "Lazio"));
		// Idling the main looper lets the spinner's selection take effect before the search runs.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) soldi.findViewById(R.id.search_mallname)).setText("Galleria");
		soldi.findViewById(R.id.search_start).performClick();
		Mall_buylist list = Mall_app.open(soldi, Mall_buylist.class);
		Button reserve = (Button) row(list, R.id.buylist_table, "Galleria Roma").getChildAt(0);
		assertEquals(list.getString(R.string.available), reserve.getText());
		reserve.performClick();
		Mall_buy_two buy = Mall_app.open(list, Mall_buy_two.class);
		TextView result = buy.findViewById(R.id.map_purchase_status);

		buy.findViewById(R.id.buy_button).performClick();
		// A tap with an empty user id is answered on the screen itself.
		assertEquals(buy.getString(R.string.username_missing), result.getText());

		int mark = log().length();
		((EditText) buy.findViewById(R.id.userid_name)).setText("scout1");
		((EditText) buy.findViewById(R.id.password_text)).setText("secret1");
		buy.findViewById(R.id.buy_button).performClick();
		assertEquals(buy.getString(R.string.not_authorized), result.getText());
		assertFalse(MallScoutActivity.purchase_successful);
		// An unauthorized user leaves purchase_successful false, and no Reserve request reaches
		// the service.
		assertFalse(log().substring(mark).contains("Reserve"));

		// Roma's list, "Add this facility to the list": the request reaches the web service
		soldi.findViewById(R.id.button_list).performClick();
		list = Mall_app.open(soldi, Mall_buylist.class);
		row(list, R.id.buylist_table, list.getString(R.string.add_facility_to_list)).getChildAt(0).performClick();
		Mall_buy_three request = Mall_app.open(list, Mall_buy_three.class);
		// The new-facility form arrives with the city already filled in from the list it was
		// opened from.
		assertEquals("Roma", ((EditText) request.findViewById(R.id.new_city_text)).getText().toString());
		mark = log().length();
		((EditText) request.findViewById(R.id.new_mall_text)).setText("P");   // the screen's own check: 2 letters at least
		request.findViewById(R.id.new_mall_submit).performClick();
		// A name that fails the form's check keeps the screen open, and no AddMall request is
		// sent.
		assertFalse(request.isFinishing());
		assertFalse(log().substring(mark).contains("AddMall"));
		((EditText) request.findViewById(R.id.new_mall_text)).setText("Porta Roma Centre");
		((EditText) request.findViewById(R.id.new_email_text)).setText("shopper@mail.example");
		request.findViewById(R.id.new_mall_submit).performClick();
		assertTrue(request.isFinishing());
		// The request is stored as a row in malls.txt with the status Requested.
		assertTrue(read("malls.txt").contains("|1002|Porta Roma Centre|Requested|||1||"));

		soldi.findViewById(R.id.button_list).performClick();
		list = Mall_app.open(soldi, Mall_buylist.class);
		reserve = (Button) row(list, R.id.buylist_table, "Porta Roma Centre").getChildAt(0);
		// The requested facility is listed as reserved, and its button cannot be tapped.
		assertEquals(list.getString(R.string.reserved), reserve.getText());
		assertFalse(reserve.isEnabled());
	}

	@Test
	public void a24_country_filter_keeps_the_malls_of_the_chosen_country() throws Exception {
		Mall_scout_functions functions = scout_functions();
		define_sample_mall(functions);
		Mall_restore_1 restore = restore_list(functions, "scout2", "secret2");
		row(restore, R.id.table_mlist, "P ", "Online Stores - Italy").getChildAt(0).performClick();
		download(restore);
		long online = mall_rowid("Online Stores - Italy");

		MallScoutActivity main = Robolectric.buildActivity(MallScoutActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.scout_functions);
		functions = Mall_app.open(main, Mall_scout_functions.class);
		functions.findViewById(R.id.button_select_country).performClick();
		Mall_country_select select = Mall_app.open(functions, Mall_country_select.class);
		// This only looks the choice up, so the test fails if Online Stores is missing; it is not
		// clicked.
		radio(select, "Online Stores");
		radio(select, "Italy").performClick();
		row(select, R.id.mall_list_table, "Next").getChildAt(0).performClick();

		// Italy is stored in the preferences as country id "1", which the new main screen below
		// reads as it builds its mall list.
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(select).getString("COUNTRY_SELECTED", ""));
		ActivityController<MallScoutActivity> home = Robolectric.buildActivity(MallScoutActivity.class).setup();
		assertTrue(MallScoutActivity.List_mall_names.contains("Sample Mall"));
		// The list holds Integer row ids, so the long is cast to int; a Long would never equal an
		// element.
		assertFalse(MallScoutActivity.List_mall_rowid.contains((int) online));
		assertEquals(Collections.singleton("1"), new HashSet<>(MallScoutActivity.List_mall_country_id));

		// on the same mall list, "All" after a country gives the hidden malls back, each once
		for (String country : new String[] {"All", "Italy", "All"}) {
			shadowOf(home.get()).clickMenuItem(R.id.scout_functions);
			functions = Mall_app.open(home.get(), Mall_scout_functions.class);
			functions.findViewById(R.id.button_select_country).performClick();
			select = Mall_app.open(functions, Mall_country_select.class);
			radio(select, country).performClick();
			row(select, R.id.mall_list_table, "Next").getChildAt(0).performClick();
			// Pausing and resuming the main screen makes it rebuild its list with the new choice.
			home.pause().resume();
		}
		assertEquals(1, Collections.frequency(MallScoutActivity.List_mall_names, "Online Stores - Italy"));
		assertTrue(MallScoutActivity.List_mall_rowid.contains((int) online));
		// The list must not contain any negative row id.
		assertFalse(MallScoutActivity.List_mall_rowid.stream().anyMatch(rowid -> rowid < 0));
	}

	@Test
	public void a25_admin_download_installs_any_mall_by_its_mall_id() throws Exception {
		// This preference is written before the scout screen opens, so the admin download button
		// is visible when the screen builds.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("TESTING_MODE", "Janedoe").commit();
		Mall_scout_functions functions = scout_functions();
		View admin = functions.findViewById(R.id.button_admin_download);
		assertEquals(View.VISIBLE, admin.getVisibility());
		admin.performClick();
		Mall_admin_download screen = Mall_app.open(functions, Mall_admin_download.class);
		((EditText) screen.findViewById(R.id.admin_userid_name)).setText("admin1");
		((EditText) screen.findViewById(R.id.password_text)).setText("secret9");
		((EditText) screen.findViewById(R.id.mall_id_text)).setText("201");
		screen.findViewById(R.id.start_button).performClick();
		// The admin download installs mall 201 through the same download screen that the restore
		// uses.
		download(screen);

		long mall = mall_rowid("Sample Mall Milano");
		assertEquals("201", header(mall, "Mallh_mall_id"));
		assertEquals(1, contents(mall)[0]);
	}

	// ---- the scout's way through the app, shared with ScoutToolsTest ----

	/**
	 * Behind the scout gate: the main menu's scout functions. The phone's id (Settings.System
	 * hands it over from Settings.Secure on a device; Robolectric keeps none) goes with uploads.
	 */
	static Mall_scout_functions scout_functions() throws Exception {
		// The id written here is the one the publish check expects in maps.txt.
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5ca7de0123456789");
		return ScoutEditTest.scout_functions();
	}

	/** Scout functions' restore, the user's id and password, start: the user's maps listed. */
	static Mall_restore_1 restore_list(Mall_scout_functions functions, String user, String password) {
		functions.findViewById(R.id.button_restore_mall).performClick();
		Mall_restore_1 restore = Mall_app.open(functions, Mall_restore_1.class);
		((EditText) restore.findViewById(R.id.userid_name)).setText(user);
		((EditText) restore.findViewById(R.id.password_text)).setText(password);
		restore.findViewById(R.id.start_button).performClick();
		return restore;
	}

	/** Grid cell 9, the user's id and password, start: the upload screen once it shows its result. */
	static Mall_web_xmit2 upload(MallSelected grid, String user, String password) throws InterruptedException {
		// Cell 9 of the mall's grid opens the log-on screen for the upload.
		Mall_web_xmit logon = tap_cell(grid, 9, Mall_web_xmit.class);
		((EditText) logon.findViewById(R.id.userid_name)).setText(user);
		((EditText) logon.findViewById(R.id.password_text)).setText(password);
		logon.findViewById(R.id.start_button).performClick();
		Mall_web_xmit2 upload = Mall_app.open(logon, Mall_web_xmit2.class);
		// The status reads "Uploading" or shows a percentage while the upload runs; the wait ends
		// at any other text, whether success or error.
		Mall_app.wait_for(() -> !status(upload).equals("Uploading") && !status(upload).contains("%"));
		return upload;
	}

	static String status(Mall_web_xmit2 upload) {
		return ((TextView) upload.findViewById(R.id.upload_status_message)).getText().toString();
	}

	/** Start on a log-on screen whose list is completed by a thread the screen does not wait for. */
	private static void press_start(Activity logon) throws InterruptedException {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		logon.findViewById(R.id.start_button).performClick();
		// Threads created without a name get "Thread-" names, so the wait ends once every such
		// thread started by the tap has finished.
		Mall_app.wait_for(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> !before.contains(t) && t.getName().startsWith("Thread-")));
	}

	/** Mall_restore_2, started from `from`, until it reports the download done. */
	static void download(Activity from) throws InterruptedException {
		Mall_restore_2 download = Mall_app.open(from, Mall_restore_2.class);
		TextView message = download.findViewById(R.id.download_status_message);
		// The wait ends only when the completed message is shown; a cancel or an error keeps it
		// waiting.
		Mall_app.wait_for(() -> message.getText().toString().equals(download.getString(R.string.download_completed)));
	}

	/** The first row of a screen's table with a cell for each text (a cell's first line). */
	static TableRow row(Activity screen, int table, String... texts) {
		TableLayout rows = screen.findViewById(table);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Children that are not TableRows are skipped.
			if (!(rows.getChildAt(i) instanceof TableRow)) {
				continue;
			}
			TableRow row = (TableRow) rows.getChildAt(i);
			List<String> lines = new ArrayList<>();
			for (int j = 0; j < row.getChildCount(); j++) {
				// Only TextView cells are compared; Button extends TextView, so button labels
				// count as cells too.
				if (row.getChildAt(j) instanceof TextView) {
					// Only the first line of a cell counts, so "Sample Mall\nPublished." matches
					// "Sample Mall", but "Sample Mall Milano" does not.
					lines.add(((TextView) row.getChildAt(j)).getText().toString().split("\n")[0]);
				}
			}
			// A row matches when each text equals a cell, in any order; the first matching row
			// wins.
			if (lines.containsAll(Arrays.asList(texts))) {
				return row;
			}
		}
		throw new AssertionError("no row shows " + Arrays.toString(texts));
	}

	private static RadioButton radio(Activity screen, String text) {
		TableLayout table = screen.findViewById(R.id.mall_list_table);
		// The choices are taken from a RadioGroup that must be the table's first child, and every
		// child of that group is cast to RadioButton.
		RadioGroup group = (RadioGroup) table.getChildAt(0);
		for (int i = 0; i < group.getChildCount(); i++) {
			if (((RadioButton) group.getChildAt(i)).getText().toString().equals(text)) {
				return (RadioButton) group.getChildAt(i);
			}
		}
		throw new AssertionError("no choice " + text);
	}

	static int position_of(Spinner spinner, String text) {
		for (int i = 0; i < spinner.getCount(); i++) {
			// Items are compared by their toString text, which must match exactly.
			if (spinner.getItemAtPosition(i).toString().equals(text)) {
				return i;
			}
		}
		throw new AssertionError("no item " + text);
	}

	// ---- what the app wrote ----

	static long mall_rowid(String name) {
		long rowid = ScoutEditTest.mall_rowid(name);
		// A row id of 0 or less means the mall was not found.
		assertTrue("no mall " + name, rowid > 0);
		return rowid;
	}

	static String header(long mall, String column) {
		Cursor headers = MallScoutActivity.mDbHelper.fetch_mall_headers();
		String value = null;
		// If several headers carry the id, the last one wins; if none does, null is returned.
		for (; !headers.isAfterLast(); headers.moveToNext()) {
			if (headers.getLong(0) == mall) {
				value = headers.getString(headers.getColumnIndexOrThrow(column));
			}
		}
		headers.close();
		return value;
	}

	/** Floors, walls, categories and shops of a mall. */
	static int[] contents(long mall) {
		// For a mall with 2 floors that have 4 and 6 walls, 3 categories and 10 shops, the result
		// is {2, 10, 3, 10}.
		int floors = 0;
		int walls = 0;
		Cursor sections = DB_control.fetch_section_names(mall);
		for (sections.moveToFirst(); !sections.isAfterLast(); sections.moveToNext()) {
			floors++;
			// Walls are counted per floor from that floor's perimeter list and then summed.
			walls += count(MallScoutActivity.mDbHelper.get_perimeter_list(sections.getLong(0)));
		}
		sections.close();
		return new int[] { floors, walls, count(DB_control.fetch_categories_list(mall)),
				count(MallScoutActivity.mDbHelper.get_shoplist_all(mall, "ALL")) };
	}

	/**
	 * Map order of an upload: the header, the categories, then each floor followed by its walls
	 * and then its shops, then the end row.
	 */
	private static void assert_map_order(List<String> rows) {
		assertTrue(rows.get(0).startsWith("<row rowtype=\"1\" "));
		assertEquals("<row rowtype=\"9\" />", rows.get(rows.size() - 1));
		int i = 1;
		// Category rows (type 4) come directly after the header, and at least one is required.
		while (type(rows.get(i)).equals("4")) {
			i++;
		}
		assertTrue(i > 1);
		int floors = 0;
		while (type(rows.get(i)).equals("2")) {
			String floor = attribute(rows.get(i++), "rowid");
			floors++;
			// Types are compared as strings, so "5" sorts after "3"; starting each floor at "3"
			// makes a wall that comes after a shop fail.
			String last = "3";
			while (type(rows.get(i)).equals("3") || type(rows.get(i)).equals("5")) {
				// Each wall or shop must name the floor just read as its parent.
				assertEquals(floor, attribute(rows.get(i), "parent"));
				assertTrue("walls before shops", type(rows.get(i)).compareTo(last) >= 0);
				last = type(rows.get(i++));
			}
		}
		// The sample mall has five floors, and the scan must stop exactly on the end row.
		assertEquals(5, floors);
		assertEquals(rows.size() - 1, i);
	}

	private static String type(String row) {
		return attribute(row, "rowtype");
	}

	private static String attribute(String row, String name) {
		// The leading whitespace keeps, for example, "rowid" from matching the tail of a longer
		// attribute name; only the first match is used.
		Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(row);
		assertTrue(name + " in " + row, m.find());
		return m.group(1);
	}

	// ---- what the stand-in keeps (its data folder and its log of requests) ----

	private static Path data() {
		// The folder name ends with whatever follows the last colon of the mallmate.server
		// property.
		return Paths.get("target/ws-data-" + System.getProperty("mallmate.server").replaceAll(".*:", ""));
	}

	private static String read(String file) {
		try {
			return new String(Files.readAllBytes(data().resolve(file)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** saved/<SaveMapID>.xml of the user's saved map of this name. */
	private static String saved_map_file(String user, String name) {
		// The pattern expects a line break before the id, so it can match only from the second
		// line of saved.txt onwards.
		Matcher m = Pattern.compile("\\n(\\d+)\\|" + user + "\\|" + name + "\\|").matcher(read("saved.txt"));
		assertTrue("no saved map " + name, m.find());
		return "saved/" + m.group(1) + ".xml";
	}

	private static String log() {
		try {
			// The request log sits next to the data folder, with ".log" added to the folder's
			// path.
			return new String(Files.readAllBytes(Paths.get(data() + ".log")));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The SQL of each UploadLoadMap request in a piece of the log. */
	private static List<String> upload_requests(String log) {
		List<String> sql = new ArrayList<>();
		// Without DOTALL, each match stays on one line, and the lazy .*? stops at the first
		// </SQL>.
		Matcher m = Pattern.compile("UploadLoadMap <SQL>(.*?)</SQL>").matcher(log);
		while (m.find()) {
			sql.add(m.group(1));
		}
		return sql;
	}
}
