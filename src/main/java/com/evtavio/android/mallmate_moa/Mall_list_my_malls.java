/*
 * Lets a user sign in with an id and password, fetches the malls tied to that account through a
 * SOAP call, and shows them in a table, with an extend button on reserved malls past the age limit
 * and a statistics view of monthly counts. The start button triggers extract_mall_list, which
 * fills parallel lists on a worker thread, waits for it, then hands over to display_mall_list;
 * that screen can switch to display_sales_details. The credentials and saved mall ids live in
 * static fields of MallScoutActivity, which this class reads and updates, including a database row
 * when a mall id has changed. A payment flag in MallScoutActivity, checked by check_payment from
 * onResume, decides whether an XtendReserve request is sent for the mall id stored by the last
 * button click.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Scanner;

public class Mall_list_my_malls extends Activity {
	/**
	 * Status code parsed from the LISTSCOUTMALLS reply; display_mall_list shows a specific message
	 * for 4 and 8 when no mall came back.
	 */
	private int return_code;
	private EditText userid;
	private EditText password;
	private Button start_button;
	private String user_name = " ";
	private String user_password = " ";
	private String XML_stuff;
	/**
	 * Tag names passed to Mall_soldi.xml_extract; map_values is filled alongside it, so the value
	 * at index i belongs to the keyword at index i, and the code reads indices 0 to 7 in this
	 * order.
	 */
	private ArrayList<String> map_keywords = new ArrayList<String>();
	private ArrayList<String> map_values = new ArrayList<String>();
	/**
	 * The list_ fields are parallel: index i in each one describes the same mall, so they are
	 * cleared together and appended together, one step per record.
	 */
	private ArrayList<String> list_mall_name = new ArrayList<String>();
	private ArrayList<String> list_mall_status = new ArrayList<String>();
	private ArrayList<String> list_mall_date = new ArrayList<String>();
	private ArrayList<String> list_mall_id = new ArrayList<String>();
	private ArrayList<String> list_mall_extend_date = new ArrayList<String>();
	private ArrayList<Integer> list_purchases_month = new ArrayList<Integer>();
	private ArrayList<Integer> list_upgrades_month = new ArrayList<Integer>();
	private ArrayList<Integer> list_subscriptions_month = new ArrayList<Integer>();
	/**
	 * Only onResume reads this, and it clears it before calling check_payment, so one resume
	 * triggers at most one check.
	 */
	private boolean getting_the_money = false;
	/**
	 * Set from the tag of the clicked extend button and later sent as MallID by check_payment.
	 */
	private String mall_reserve_id = " ";
	private final static String THIS_MODULE = "Mall_list_my_malls";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate");
		setContentView(R.layout.userid_logon);
		userid = (EditText) findViewById(R.id.userid_name);
		password = (EditText) findViewById(R.id.password_text);
		// Pre-fills the form from the shared values so a returning user need only press start.
		userid.setText(MallScoutActivity.scout_userid);
		password.setText(MallScoutActivity.scout_password);
		start_button = (Button) findViewById(R.id.start_button);
		register_button_listener();
	}

	private void register_button_listener() {
		start_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				extract_mall_list();
			}
		});
	}

	private void extract_mall_list() {
		// The request runs on a worker thread while the caller waits on join below, so the lists
		// are fully built before display_mall_list reads them.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				String function, parameters;
				user_name = userid.getText().toString();
				user_password = password.getText().toString();
				MallScoutActivity.scout_password = user_password;
				// The user id preference is only written when the typed id differs from the stored
				// one; the password is kept in memory only.
				if (!MallScoutActivity.scout_userid.equals(user_name)) {
					MallScoutActivity.change_preferences(
							"scout_userid_name", user_name);
					MallScoutActivity.scout_userid = user_name;
				}
				MallScoutActivity.scout_password = user_password;

				function = "ListScoutMalls";
				// Both credentials pass through xml_text before being placed in the XML, so a
				// password such as a&b is sent as a&amp;b and cannot break the element structure.
				parameters = "<UserID>".concat(xml_text(user_name)).concat("</UserID>")
						.concat("<UserPassword>").concat(xml_text(user_password))
						.concat("</UserPassword>");
				XML_stuff = Mall_soap.call_soap(function, parameters);
				map_keywords.clear();
				map_values.clear();
				map_keywords.add("MallName");
				map_keywords.add("MallStatus");
				map_keywords.add("Date");
				map_keywords.add("MallID");
				map_keywords.add("ExtensionDate");
				map_keywords.add("PurchasesMonth");
				map_keywords.add("UpgradesMonth");
				map_keywords.add("Subscriptions");
				ArrayList<String> list_retcode = new ArrayList<String>();
				list_mall_name.clear();
				list_mall_status.clear();
				list_mall_date.clear();
				list_mall_id.clear();
				list_mall_extend_date.clear();
				list_purchases_month.clear();
				list_upgrades_month.clear();
				list_subscriptions_month.clear();
				list_retcode.clear();

				int XML_index = 0;
				if (XML_stuff != null) {
					// Keeps parsing while at least seven characters remain from XML_index; for a
					// 100-character reply the loop stops once XML_index reaches 94.
					while ((XML_index + 1 + 5) < XML_stuff.length()) {
						// xml_extract returns the position to resume from, or a negative value,
						// which ends the loop by jumping XML_index to the end.
						XML_index = Mall_soldi.xml_extract(map_keywords,
								map_values, XML_index, XML_stuff, "LISTSCOUTMALLS");
						if (XML_index >= 0) {
							// A record whose first value is a single space has no mall name and is
							// skipped.
							if (!map_values.get(0).equals(" ")) {
								list_mall_name.add(map_values.get(0));
								list_mall_status.add(map_values.get(1));
								list_mall_date.add(map_values.get(2));
								list_mall_id.add(map_values.get(3));
								list_mall_extend_date.add(map_values.get(4));
								// The three counters are turned into ints by pack, which yields 0
								// for a blank value.
								list_purchases_month.add(pack(map_values.get(5)));
								list_upgrades_month.add(pack(map_values.get(6)));
								list_subscriptions_month.add(pack(map_values.get(7)));
								// Update mallid field with new value retrieved
								for (int i = 0; i < MallScoutActivity.List_mall_names.size(); i++){
									String saved_mallid = MallScoutActivity.List_mall_mallid.get(i);
									String saved_mallname = MallScoutActivity.List_mall_names.get(i);
									// Saved malls are matched to the server list by name; when the
									// server id differs, both the in-memory id and the database
									// row given by List_mall_rowid are updated. This scan runs
									// after every added record, so each saved mall is compared
									// again each time.
									int x = list_mall_name.indexOf(saved_mallname);
									if ((x >= 0) && (!list_mall_id.get(x).equals(saved_mallid))) {
										MallScoutActivity.List_mall_mallid.set(i, list_mall_id.get(x));
										int mall_rowid = MallScoutActivity.List_mall_rowid.get(i);
										MallScoutActivity.mDbHelper.update_M_stats4(mall_rowid, list_mall_id.get(x));
									}								
								}
							}
						} else
							XML_index = XML_stuff.length();
					} // end of while
				}
				// The return code is read from the whole reply after parsing, however many records
				// matched.
				return_code = Mall_soldi.get_retcode(XML_stuff,
						"LISTSCOUTMALLS");
				Log.i(THIS_MODULE, "extract mall list. rc:" + return_code);
			}
		});
		thread.start();
		try {
			// Blocks the UI thread until the worker ends; if interrupted, the trace is printed and
			// the display goes ahead with whatever the lists hold.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		display_mall_list();
	}

	private void display_mall_list() {
		// Replaces the logon layout with the table layout, so the views found in onCreate are no
		// longer on screen.
		setContentView(R.layout.mall_floor_list_table);
		TableLayout mall_list_table = (TableLayout) findViewById(R.id.table_mlist);
		RelativeLayout screen_color = (RelativeLayout) findViewById(R.id.mall_floor_list_screen);
		screen_color
				.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		mall_list_table.removeAllViews();

		TableRow newRow1;
		TextView message1;
		// With no malls, a single row explains why: the default text, replaced by the
		// user-not-found text for code 4 or the wrong-password text for code 8.
		if (list_mall_name.size() == 0) {
			Log.i(THIS_MODULE, "return code:" + return_code);
			newRow1 = new TableRow(this);
			message1 = new TextView(this);
			message1.setText(getString(R.string.no_info_found));
			if (return_code == 4)
				message1.setText(getString(R.string.userid_not_found));
			if (return_code == 8)
				message1.setText(getString(R.string.wrong_password));
			newRow1.addView(message1);
			mall_list_table.addView(newRow1);
		}
		
		int total_sales = 0;
		for (int i = 0; i < list_mall_name.size(); i++) {
			// The extension date, when present, replaces the original date as the reference for
			// both the displayed date and the expiry test.
			String last_update = list_mall_date.get(i);
			if (!list_mall_extend_date.get(i).equals(" "))
				last_update = list_mall_extend_date.get(i);
			String edited_date = MallScoutActivity.format_date(last_update);
			boolean mall_expired = false;
			if (list_mall_status.get(i).equals("Reserved")) {
				// Only Reserved malls can expire: when date_difference from last_update to
				// current_date exceeds 1900800, the row gets the extend button.
				long nn = MallScoutActivity.date_difference(last_update,	MallScoutActivity.current_date);
				if (nn > 1900800L)
					mall_expired = true;
			}
			Button extend_reserve = new Button(this);
			extend_reserve.setText(getString(R.string.expired));
			// The mall id rides on the button tag so the click listener can tell which row was
			// pressed.
			extend_reserve.setTag(list_mall_id.get(i));
			TableRow newRow = new TableRow(this);
			final TextView nameCol = new TextView(this);
			nameCol.setLines(3);
			nameCol.setTextColor(Color.BLACK);

			nameCol.setText(list_mall_name.get(i).concat("\n")
					.concat(list_mall_status.get(i)).concat(".")
					.concat(edited_date).concat("\n"));
			newRow.addView(nameCol);

			if (mall_expired) {
				// A mall that already has an extension date still shows the button, but disabled,
				// so a second extension can't be requested from this screen.
				if (!list_mall_extend_date.get(i).equals(" "))
					extend_reserve.setEnabled(false);
				newRow.addView(extend_reserve);
				extend_reserve.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mall_reserve_id = (String) v.getTag();
						extend_mall_reserve(mall_reserve_id);
					}
				});
			}
			// Sums all three monthly counters over every mall; for one mall with 3 purchases, 1
			// upgrade and 0 subscriptions the total is 4, so the statistics button appears.
			total_sales = total_sales + list_purchases_month.get(i) + list_upgrades_month.get(i) + list_subscriptions_month.get(i);
			mall_list_table.addView(newRow);
		}
		if (total_sales > 0) {
			TableRow newRow = new TableRow(this);
			Button display_sales = new Button(this);
			display_sales.setText(getString(R.string.statistics));
			newRow.addView(display_sales);
			display_sales.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					display_sales_details();
				}
			});

			mall_list_table.addView(newRow);
		}
	} // display_mall list

	/**
	 * Rebuilds the table as one header row, one row per mall with its three monthly counts, and a
	 * closing Total row whose cells are the column sums; for two malls with 2 and 5 purchases the
	 * Total purchases cell reads 7.
	 */
	private void display_sales_details() {
		TableRow newRow;
		TextView nameCol, upgrades_column, purchases_column, subscriptions_column;
		setContentView(R.layout.mall_floor_list_table);
		RelativeLayout screen_color = (RelativeLayout) findViewById(R.id.mall_floor_list_screen);
		screen_color
				.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		TableLayout mall_list_table = (TableLayout) findViewById(R.id.table_mlist);
		mall_list_table.removeAllViews();
		int total_purchases = 0;
		int total_upgrades = 0;
		int total_subscriptions = 0;

		// header
		newRow = new TableRow(this);
		nameCol = new TextView(this);
		TextView header_name_column = new TextView(this);
		TextView header_purchases_column = new TextView(this);
		TextView header_upgrades_column = new TextView(this);
		TextView header_subscriptions_column = new TextView(this);
		header_name_column.setText("");
		header_purchases_column.setText(getString(R.string.new_downloads));
		header_upgrades_column.setText(getString(R.string.updates));
		header_subscriptions_column.setText(getString(R.string.subscriptions));
		newRow.addView(header_name_column);
		newRow.addView(header_purchases_column);
		newRow.addView(header_upgrades_column);
		newRow.addView(header_subscriptions_column);
		header_name_column.setTextColor(Color.BLACK);
		header_purchases_column.setTextColor(Color.BLACK);
		header_upgrades_column.setTextColor(Color.BLACK);
		header_subscriptions_column.setTextColor(Color.BLACK);
		mall_list_table.addView(newRow);

		for (int i = 0; i < list_mall_name.size(); i++) {
			newRow = new TableRow(this);
			nameCol = new TextView(this);
			purchases_column = new TextView(this);
			upgrades_column = new TextView(this);
			subscriptions_column = new TextView(this);
			nameCol.setTextColor(Color.BLACK);
			purchases_column.setTextColor(Color.BLACK);
			upgrades_column.setTextColor(Color.BLACK);
			subscriptions_column.setTextColor(Color.BLACK);
			nameCol.setText(list_mall_name.get(i));
			newRow.addView(nameCol);
			int purchases = list_purchases_month.get(i);
			// Each count is formatted as a plain decimal with a fresh Formatter, and the three
			// formatters are closed after the row is added.
			Formatter display_X = new Formatter();
			String aa;
			display_X.format("%d",purchases);
			aa = display_X.toString();
			purchases_column.setText(aa);
			newRow.addView(purchases_column);
			total_purchases = total_purchases + purchases;
			int upgrades = list_upgrades_month.get(i);
			Formatter display_Y = new Formatter();
			String bb;
			display_Y.format("%d",upgrades);
			bb = display_Y.toString();
			upgrades_column.setText(bb);
			newRow.addView(upgrades_column);
			total_upgrades = total_upgrades + upgrades;
			int subscriptions = list_subscriptions_month.get(i);
			Formatter display_Z = new Formatter();
			String cc;
			display_Z.format("%d",subscriptions);
			cc = display_Z.toString();
			subscriptions_column.setText(cc);
			newRow.addView(subscriptions_column);
			total_subscriptions = total_subscriptions + subscriptions;
			mall_list_table.addView(newRow);
			display_X.close();
			display_Y.close();
			display_Z.close();
		}
		// The totals row is built after the loop, so it always comes last, even with no malls,
		// where every total is 0.
		newRow = new TableRow(this);
		nameCol = new TextView(this);
		nameCol.setTextColor(Color.BLACK);
		nameCol.setText("Total");
		newRow.addView(nameCol);
		Formatter display_X = new Formatter();
		String aa;
		display_X.format("%d",total_purchases);
		aa = display_X.toString();
		purchases_column = new TextView(this);
		purchases_column.setText(aa);
		newRow.addView(purchases_column);

		Formatter display_Y = new Formatter();
		String bb;
		display_Y.format("%d",total_upgrades);
		bb = display_Y.toString();
		upgrades_column = new TextView(this);
		upgrades_column.setText(bb);
		newRow.addView(upgrades_column);

		Formatter display_Z = new Formatter();
		String cc;
		display_Z.format("%d",total_subscriptions);
		cc = display_Z.toString();
		subscriptions_column = new TextView(this);
		subscriptions_column.setText(cc);
		newRow.addView(subscriptions_column);

		purchases_column.setTextColor(Color.BLACK);
		upgrades_column.setTextColor(Color.BLACK);
		subscriptions_column.setTextColor(Color.BLACK);
		mall_list_table.addView(newRow);
		display_X.close();
		display_Y.close();
		display_Z.close();
		
	} // display sales

	/**
	 * Starts the payment step for a reservation extension; check_payment later sends the id held
	 * in mall_reserve_id.
	 */
	private void extend_mall_reserve(String mall_id) {
		get_the_money("Reserve");
		return;
	}

	/**
	 * Reports whether the payment flag in MallScoutActivity is set; when TESTING_MODE has at least
	 * seven characters and starts with the literal below, the flag is forced to true first.
	 */
	private boolean get_the_money(String kind) {
		if (MallScoutActivity.TESTING_MODE != null
				&& MallScoutActivity.TESTING_MODE.length() > 6
				&& MallScoutActivity.TESTING_MODE.substring(0, 7).equals(
						"va bene"))
			MallScoutActivity.purchase_successful = true;
		// if it is OK, then will be true
		return MallScoutActivity.purchase_successful;
	}

	/**
	 * Sends XtendReserve only when the shared purchase flag is set, passing the stored mall id,
	 * the credentials and the device identity; in either case a toast tells the user the outcome.
	 */
	private void check_payment() {
		String payment_ok;
		boolean purchase_done = false;
		payment_ok = " ";
		if (MallScoutActivity.purchase_successful)
			payment_ok = "Yes";
		if ((payment_ok != null) && (payment_ok.equals("Yes")))
			purchase_done = true;
		if (purchase_done) {
			// As in extract_mall_list, the request runs on a worker thread that the caller joins
			// before the toast is shown.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					String function, parameters;
					Log.i(THIS_MODULE, "got the money for mall reserve");
					function = "XtendReserve";
					parameters = "<MallID>".concat(mall_reserve_id).concat(
							"</MallID>").concat("<UserID>").concat(xml_text(user_name))
							.concat("</UserID><UserPassword>").concat(
									xml_text(user_password)).concat("</UserPassword>")
							.concat("<AndroidSerial>").concat(
									MallScoutActivity.android_identity).concat(
									"</AndroidSerial>");
					String XML_answer = Mall_soap
							.call_soap(function, parameters);
					Mall_soldi.get_retcode(XML_answer, "XTENDRESERVE");
				}
			});
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Toast.makeText(this, getString(R.string.registration_completed),
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, getString(R.string.payment_not_completed),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reads the first whitespace-separated token of input as an int, so " 12 " gives 12 and a
	 * blank string such as " " gives 0; a non-numeric token makes nextInt throw
	 * InputMismatchException.
	 */
	private static int pack(String input) {
		int numeric_value = 0;
		Scanner scanner = new Scanner(input);
		if (scanner.hasNext())
			numeric_value = scanner.nextInt();
		scanner.close();
		return numeric_value;
	} // pack

	/**
	 * Escapes a value for XML text through TextUtils.htmlEncode and turns null into an empty
	 * string; for example, a<b becomes a&lt;b.
	 */
	private static String xml_text(String value) {
		if (value == null)
			return "";
		return TextUtils.htmlEncode(value);
	}




	/**** required methods *****/

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(THIS_MODULE, "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(THIS_MODULE, "onResume");
		if (getting_the_money) {
			getting_the_money = false;
			check_payment();
		}
	}
}
