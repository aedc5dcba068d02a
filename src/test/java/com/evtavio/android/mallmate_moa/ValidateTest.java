/*
 * Robolectric tests of the scout app's validation screen on the app's own Sample Mall. Each test
 * opens the mall with scout_sample_mall, plants or provokes one fault, and runs validate, which
 * fills the static parallel lists on MallScoutActivity (Error_list and its variable, fixtype and
 * shop-id companions) that the tests read by a shared index. The same index picks the table row
 * whose first child is that fault's fix button. Each test presses the fix, completes the screen it
 * leads to, then validates again to check the fault is gone.
 */
package com.evtavio.android.mallmate_moa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ValidateTest {

	@Test
	public void a16_validate_lists_the_faults_and_copy_fills_the_missing_link() throws Exception {
		MallSelected mall = scout_sample_mall();
		Mall_debug_functions errors = validate(mall);

		TableLayout table = errors.findViewById(R.id.table_mlist);
		// The error table has two rows here, and the first list entry is the mall's name rather
		// than a fault.
		assertEquals(2, table.getChildCount());
		assertEquals("Sample Mall", MallScoutActivity.Error_list.get(0));
		// This index is used for every parallel list below and for the table row in fix_button.
		int copy = find("Shop details copied(web link)");
		assertEquals("Bank 4U", MallScoutActivity.Error_list_variable1.get(copy));
		// The source shop holds the web link, and the target holds a single space until Copy fills
		// it.
		int from = MallScoutActivity.Error_list_shop_rowid.get(copy), to = MallScoutActivity.Error_list_shop_sectionid.get(copy);
		assertEquals("www.bank4u.com", url(from));
		assertEquals(" ", url(to));
		Button button = fix_button(errors, copy);
		assertEquals("Copy", button.getText().toString());
		button.performClick();

		assertEquals("www.bank4u.com", url(to));
		// Validating again rebuilds the lists, so find sees only the new results.
		validate(mall);
		assertEquals(-1, find("Shop details copied(web link)"));
		// The success message comes after the mall-name entry, so its index is above zero.
		assertTrue(find("No errors found") > 0);
	}

	@Test
	public void unclosed_wall_is_flagged_and_its_fix_button_lists_the_walls_to_delete() throws Exception {
		MallSelected mall = scout_sample_mall();
		// RELOAD refills Floor_names and Floor_rowid for this mall, so the Roof Level lookup uses
		// the current floors.
		Mall_sections_list.extract_sections(MallScoutActivity.MALLH_ROWID_LONG, "RELOAD");
		int roof = Mall_sections_list.Floor_rowid.get(Mall_sections_list.Floor_names.indexOf("Roof Level"));
		// The new line's row id is the tag that later finds its Delete button in the perimeter
		// list.
		int loose = (int) MallScoutActivity.mDbHelper.create_perimeter_record(roof, 40, 20, 140, 20, 0, 0, 0, 0, 0);
		Mall_debug_functions errors = validate(mall);
		int open = find("Perimeter lines are not closed");
		assertEquals("Roof Level", MallScoutActivity.Error_list_variable1.get(open));
		// Fix type P makes the fix button open the perimeter list for that floor.
		assertEquals("P", MallScoutActivity.Error_list_fixtype.get(open));

		fix_button(errors, open).performClick();
		Mall_perimeter_list walls = Mall_app.open(errors, Mall_perimeter_list.class);
		tagged_button(walls.findViewById(R.id.table_list), loose, "Delete").performClick();
		// The delete waits for confirmation, and idling the main looper runs the posted work
		// before validating again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		validate(mall);
		assertEquals(-1, find("Perimeter lines are not closed"));
	}

	@Test
	public void shops_of_a_deleted_category_are_flagged_and_edit_gives_one_a_category() throws Exception {
		MallSelected mall = scout_sample_mall();
		shadowOf(mall).clickMenuItem(R.id.menu_facilities);
		Mall_categories_update categories = Mall_app.open(mall, Mall_categories_update.class);
		int recycling = category_of("Recycling");
		// category_of reads the shop's category id straight from Mall_GPS_data, so deleting that
		// category leaves the shop without one.
		tagged_button(categories.findViewById(R.id.table_mlist), recycling, "Delete").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Mall_debug_functions errors = validate(mall);
		int first = find("Shop has no category");
		assertEquals("Recycling", MallScoutActivity.Error_list_variable1.get(first));
		assertEquals("Main.Lower Level", MallScoutActivity.Error_list_variable2.get(first));
		// Two shops carry the deleted category, so they are flagged in consecutive entries, Lower
		// Level first.
		assertEquals("Main.Roof Level", MallScoutActivity.Error_list_variable2.get(first + 1));
		assertEquals("E", MallScoutActivity.Error_list_fixtype.get(first));
		int shop = MallScoutActivity.Error_list_shop_rowid.get(first);

		// Fix type E starts the shop editor with the shop's row id in mallg_recordid, and the test
		// reads that started intent.
		fix_button(errors, first).performClick();
		Intent next = shadowOf(errors).getNextStartedActivity();
		assertEquals(shop, next.getLongExtra("mallg_recordid", 0));
		// The editor is built by hand from that intent, because the started activity is only
		// recorded, not run.
		Mall_shop_edit edit = Robolectric.buildActivity(Mall_shop_edit.class, next).create().start()
				.postCreate(null).visible().resume().postResume().get();
		shadowOf(Looper.getMainLooper()).idle();
		int toilets = category_of("Toilets on roof");
		Spinner category = edit.findViewById(R.id.category_spinner);
		// The spinner shows category descriptions, so the position is found by the name of the
		// category used by "Toilets on roof".
		category.setSelection(spinner_position(category, category_name(toilets)));
		shadowOf(Looper.getMainLooper()).idle();
		edit.findViewById(R.id.save_newpoint).performClick();
		assertTrue(edit.isFinishing());

		validate(mall);
		first = find("Shop has no category");
		assertEquals("Main.Roof Level", MallScoutActivity.Error_list_variable2.get(first));
		// lastIndexOf equal to the first index shows that only the Roof Level shop is still
		// flagged.
		assertEquals(first, MallScoutActivity.Error_list.lastIndexOf("Shop has no category"));
		Cursor c = MallScoutActivity.mDbHelper.get_shop_record(shop);
		assertEquals(toilets, c.getInt(c.getColumnIndexOrThrow("mallg_shop_category")));
		c.close();
	}

	// ---- helpers ----

	/** The scout app (behind its gate) with the app's own Sample Mall open on its grid. */
	private static MallSelected scout_sample_mall() throws Exception {
		Mall_app.open_scout_app();
		Robolectric.buildActivity(Mall_sample.class).setup().get().findViewById(R.id.button_define_sample_mall).performClick();
		MallScoutActivity main = Robolectric.buildActivity(MallScoutActivity.class).setup().get();
		// The list rows follow List_mall_names, so the name's index is also the row to tap.
		int pos = MallScoutActivity.List_mall_names.indexOf("Sample Mall");
		((ListView) main.findViewById(R.id.mall_list)).performItemClick(null, pos, pos);
		return Mall_app.open(main, MallSelected.class);
	}

	/** Grid cell 10: Mall_test runs its checks and hands the list to Mall_debug_functions. */
	private static Mall_debug_functions validate(MallSelected mall) {
		((GridView) mall.findViewById(R.id.myGrid)).performItemClick(null, 10, 10);
		Mall_test test = Mall_app.open(mall, Mall_test.class);
		// Mall_test finishes itself once it has handed the results on.
		assertTrue(test.isFinishing());
		return Mall_app.open(test, Mall_debug_functions.class);
	}

	private static int find(String message) {
		return MallScoutActivity.Error_list.indexOf(message);
	}

	private static Button fix_button(Mall_debug_functions errors, int row) {
		TableLayout table = errors.findViewById(R.id.table_mlist);
		return (Button) ((TableRow) table.getChildAt(row)).getChildAt(0);
	}

	/** The button with this text whose tag holds this row id, in a table of rows. */
	private static Button tagged_button(TableLayout table, int rowid, String text) {
		for (int i = 0; i < table.getChildCount(); i++) {
			View row = table.getChildAt(i);
			// Only TableRow children can hold buttons, so other children of the table are skipped.
			if (!(row instanceof TableRow)) continue;
			for (int j = 0; j < ((TableRow) row).getChildCount(); j++) {
				View v = ((TableRow) row).getChildAt(j);
				// The tag must be an Integer equal to rowid. Both the tag and the button text must
				// match, because a row holds several buttons with the same id.
				if (v instanceof Button && Integer.valueOf(rowid).equals(v.getTag()) && ((Button) v).getText().toString().equals(text))
					return (Button) v;
			}
		}
		// Failing with an AssertionError names the missing button in the test report.
		throw new AssertionError("no " + text + " button for " + rowid);
	}

	private static String url(int shop) {
		Cursor c = MallScoutActivity.mDbHelper.get_shop_record(shop);
		String s = c.getString(c.getColumnIndexOrThrow("mallg_shop_url"));
		c.close();
		return s;
	}

	private static String category_name(int category) {
		Cursor c = MallScoutActivity.mDbHelper.get_category_record(category);
		String s = c.getString(c.getColumnIndexOrThrow("mallc_description"));
		c.close();
		return s;
	}

	private static int spinner_position(Spinner spinner, String text) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			View item = spinner.getAdapter().getView(i, null, spinner);
			// Each spinner item is either a TextView itself or a layout holding
			// custom_spinner_text.
			TextView label = item instanceof TextView ? (TextView) item : (TextView) item.findViewById(R.id.custom_spinner_text);
			if (label.getText().toString().equals(text)) return i;
		}
		throw new AssertionError("no " + text + " in the spinner");
	}

	private static int category_of(String shop_name) {
		// Takes the category of the first shop row with this exact name.
		Cursor c = DB_control.Mall_base.rawQuery("select mallg_shop_category from Mall_GPS_data where mallg_shop_name = ?", new String[] {shop_name});
		c.moveToFirst();
		int id = c.getInt(0);
		c.close();
		return id;
	}
}
