/*
 * Logs a user on to a SOAP service, lists that user's saved and published maps in a table, and
 * lets each row be downloaded or deleted. The start button calls get_list_saved_maps, which parses
 * every MAP element on a worker thread into five parallel lists kept in name order, then
 * list_user_maps builds the rows. Position i in every list_mall_* list describes the same map, so
 * each insert must use one index across all five. A download hands the row to Mall_restore_2
 * through intent extras. A delete blanks the row's name to " " and calls the service.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Mall_restore_1 extends Activity {
	// saved and public maps

	private final static String THIS_MODULE = "Mall_restore_1";

	private EditText userid; // logon name to server
	private EditText password; // logon password to server
	/**
	 * map_keywords names the five fields to extract. The code reads map_values.get(0) to get(4) in
	 * that same order.
	 */
	private ArrayList<String> map_keywords = new ArrayList<String>();
	private ArrayList<String> map_values = new ArrayList<String>();
	/**
	 * Parallel lists with one entry per map, sorted by mall name. A name of " " marks a map
	 * deleted while this screen is open.
	 */
	private ArrayList<String> list_mall_name = new ArrayList<String>();
	private ArrayList<String> list_mall_update = new ArrayList<String>();
	private ArrayList<String> list_mall_maptype = new ArrayList<String>();
	private ArrayList<String> list_mall_publishid = new ArrayList<String>();
	private ArrayList<String> list_mall_androidid = new ArrayList<String>();
	/**
	 * Copied from the logon fields when the list is fetched, then reused by the delete and
	 * download calls.
	 */
	private String user_name = " ";
	private String user_password = " ";

	private Button start_button; // start the process

	private int return_code; // return code from the service

	private int new_mall_rowid = -1;
	/**
	 * Set when a download starts, so other download clicks are ignored. onResume clears it.
	 */
	private boolean restore_in_progress = false;
	/**
	 * Row whose download was pressed. restore_map reads that row's map id and date.
	 */
	private int list_row_number_selected = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(THIS_MODULE, "onCreate");

		setContentView(R.layout.userid_logon);

		userid = (EditText) findViewById(R.id.userid_name);
		password = (EditText) findViewById(R.id.password_text);
		// Prefilled from the credentials MallScoutActivity holds in static fields.
		userid.setText(MallScoutActivity.scout_userid);
		password.setText(MallScoutActivity.scout_password);
		start_button = (Button) findViewById(R.id.start_button);

		restore_in_progress = false;
		register_button_listener();

		// This only warns. The start button stays active.
		if (MallScoutActivity.network_is_up == false) {
			Toast.makeText(this, getString(R.string.internet_down),
					Toast.LENGTH_SHORT).show();
		}

	}

	private void register_button_listener() {

		start_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				get_list_saved_maps();

			}
		});
	}

	private void get_list_saved_maps() {

		// The caller joins this thread at once, so list_user_maps sees the filled lists and
		// return_code.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				String XML_stuff; // XML string returned by service


				user_name = userid.getText().toString();
				user_password = password.getText().toString();
				// The password is kept only in the static field. The user id is also written to
				// preferences, but only when it differs from the stored one.
				MallScoutActivity.scout_password = user_password;
				if (!MallScoutActivity.scout_userid.equals(user_name)) {
					MallScoutActivity.change_preferences(
							"scout_userid_name",
							user_name);
					MallScoutActivity.scout_userid = user_name;
				}

				// Call service
				String function = "PopulateSavedMaps";
				// Both values are XML-escaped and wrapped as
				// <UserID>…</UserID><UserPassword>…</UserPassword>.
				String parameters = "<UserID>".concat(Mall_publish_1.xml_escape(user_name))
						.concat("</UserID>")
						.concat("<UserPassword>")
						.concat(Mall_publish_1.xml_escape(user_password)).concat("</UserPassword>");
				XML_stuff = Mall_soap.call_soap(function, parameters);

				// initialize arrays
				map_keywords.clear();
				map_values.clear();
				map_keywords.add("MallName"); // 0
				map_keywords.add("Date"); // 1
				map_keywords.add("MapID"); // 2
				map_keywords.add("MapType"); // 3
				map_keywords.add("AndroidID"); // 4
				int index = 0;
				ArrayList<String> list_retcode = new ArrayList<String>();

				// Clearing first means a second press of start rebuilds the lists rather than
				// appending to them.
				list_mall_name.clear();
				list_mall_update.clear();
				list_mall_maptype.clear();
				list_mall_publishid.clear();
				list_mall_androidid.clear();
				list_retcode.clear();

				int list_mall_index; // sorted insert position in list_mall_name
				int x1; // compare results

				if (XML_stuff != null) {
					// Analyze result string and extract keywords
					while (index + 6 < XML_stuff.length()) {
						index = Mall_soldi.xml_extract(map_keywords,
								map_values, index, XML_stuff, "MAP");
						if (index >= 0) {
							String mall_name = map_values.get(0);
							// Insert position is one past the last existing name that sorts lower
							// by case-sensitive compareTo. For [Alpha, Delta] plus Beta: Alpha <
							// Beta gives 1, Delta does not count, so the result is [Alpha, Beta,
							// Delta]. An equal name goes before its twin.
							list_mall_index = 0;

							// look for index in sorted list
							for (int i = 0; i < list_mall_name.size(); i++) {
								x1 = list_mall_name.get(i).compareTo(mall_name);
								if (x1 < 0) { // mall_name is AFTER
									list_mall_index = i + 1;
								}
							}

							list_mall_name.add(list_mall_index,
									map_values.get(0));
							list_mall_update.add(list_mall_index,
									map_values.get(1));
							list_mall_publishid.add(list_mall_index,
									map_values.get(2));
							list_mall_maptype.add(list_mall_index,
									map_values.get(3));
							list_mall_androidid.add(list_mall_index,
									map_values.get(4));

						} else {
							index = XML_stuff.length(); // forced exit
						}
					}
					

				}

				// The service return code is read only when no map was parsed. Otherwise
				// return_code keeps its earlier value.
				if (list_mall_name.size() == 0) {
					return_code = Mall_soldi.get_retcode(XML_stuff, "KAARTE");
				}

			}
		});
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		list_user_maps(return_code);
	}

	
	/**
	 * Swaps the screen to the table layout. With no maps it shows one message row, otherwise one
	 * row per saved or published map.
	 */
	private void list_user_maps(int return_code) {
		setContentView(R.layout.mall_floor_list_table);
		TableLayout mall_list_table = (TableLayout) findViewById(R.id.table_mlist);
		mall_list_table.removeAllViews();

		
		if (list_mall_name.size() == 0) {
			// Either a WEB error or technical error
			TableRow newRow1 = new TableRow(this);
			TextView message1 = new TextView(this);
			message1.setText(getString(R.string.no_info_found));
			// 4 means unknown user and 8 means wrong password. Any other code keeps the generic
			// message.
			if (return_code == 4) {
				message1.setText(getString(R.string.userid_not_found));
			}
			if (return_code == 8) {
				message1.setText(getString(R.string.wrong_password));
			}
			newRow1.addView(message1);
			mall_list_table.addView(newRow1);

		} else {

			for (int i = 0; i < list_mall_name.size(); i++) {
				TableRow newRow = new TableRow(this);
				TextView nameCol = new TextView(this);
				TextView originCol = new TextView(this);
				nameCol.setLines(3);

				Button restore_mall = new Button(this);
				Button delete_map = new Button(this);

				// Maps the type to an origin letter: SAVED gives S, RESERVED gives R, PUBLISHED or
				// REQUESTED gives P, and anything else gives a blank.
				String origin = " ";
				if (list_mall_maptype.get(i).equals("SAVED")) {
					origin = "S"; 
				}
				if (list_mall_maptype.get(i).equals("RESERVED")) {
					origin = "R";
				}
				if (list_mall_maptype.get(i).equals("PUBLISHED")
						|| list_mall_maptype.get(i).equals("REQUESTED")) {
					origin = "P";
				}
				
				
				// Only S and P maps get a row. Reserved and unknown types are skipped, but they
				// keep their list positions.
				if (origin.equals("S") || origin.equals("P")) {

					String last_update = list_mall_update.get(i);
					String edited_date = MallScoutActivity
							.format_date(last_update);

					nameCol.setText(list_mall_name.get(i).concat("\n")
							.concat(edited_date));
					originCol.setText(origin.concat(" "));

					restore_mall.setText(getString(R.string.download));
					delete_map.setText(getString(R.string.delete));
					
					// The tag carries the list index into the listeners. Their local i shadows the
					// loop variable.
					restore_mall.setTag(i);
					delete_map.setTag(i);
					
					
					restore_mall.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (!restore_in_progress) {
								int i = (Integer) v.getTag();
								
								// A blanked name means the map was deleted on this screen, so the
								// download is refused and the button disabled.
								if (list_mall_name.get(i).equals(" ")) {
									Toast.makeText(
											Mall_restore_1.this,
											getString(R.string.mall_deleted),
											Toast.LENGTH_LONG).show();
									v.setEnabled(false);
								} else {
									// Any value other than -1 is taken as another install still
									// running, so the click only shows a toast.
									if (Mall_restore_2.new_mall_rowid == -1) {
										String phone_id = list_mall_androidid.get(i);
										String type = list_mall_maptype.get(i);
										String restore_type = "S";
										if (type.equals("PUBLISHED")|| type.equals("REQUESTED")) {
											restore_type = "P";
										}
										// Yellow marks the pressed button. It is not reset when
										// restore_in_progress is cleared.
										restore_mall
												.setBackgroundColor(Color.YELLOW);
										list_row_number_selected = i;
										restore_in_progress = true;
										restore_map(phone_id, restore_type);
									} else {
										Toast.makeText(
												Mall_restore_1.this,
												getString(R.string.install_in_progress),
												Toast.LENGTH_LONG).show();
									}

								}
							}
						}

						
					});

					// Published maps cannot be deleted here. Their delete button stays disabled.
					if (origin.equals("P")) {
						delete_map.setEnabled(false);
					} else {
						delete_map.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								int i = (Integer) v.getTag();
								String mall_name = list_mall_name.get(i);
								if (mall_name.equals(" ")) {
									Toast.makeText(
											Mall_restore_1.this,
											getString(R.string.mall_deleted),
											Toast.LENGTH_LONG).show();
									v.setEnabled(false);
								} else {
									delete_the_map(mall_name,i);
								}
							}
						});
					}
					// Column order is download, delete, origin letter, then name with the date
					// underneath.
					newRow.addView(restore_mall);
					newRow.addView(delete_map);
					newRow.addView(originCol);
					newRow.addView(nameCol);
					mall_list_table.addView(newRow);
				}
			}
		}
	}


	
	/**
	 * Shows a non-cancelable yes/no dialog. Yes blanks the list entry first, so both buttons on
	 * that row refuse later clicks. It then calls the service. The table is not rebuilt, so the
	 * row stays on screen.
	 */
	private void delete_the_map(final String mall_name, final int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String delete_mall_name = getString(R.string.are_you_sure_to_delete)
				.concat("\n").concat(mall_name);
		builder.setMessage(delete_mall_name)
				.setTitle(R.string.waiting_for_reply)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.yes_option),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0,
									int arg1) {
								list_mall_name.set(index, " ");
								delete_saved_map(mall_name);
							}
						})
				.setNegativeButton(getString(R.string.no_option),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0,
									int arg1) {

							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Starts a thread that is not joined. It sends a DELETE request with empty Content and ignores
	 * the service result.
	 */
	private void delete_saved_map(final String mall_name) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// Call service to delete

				String function = "UploadLoadMap";
				String parameters = "<SQL>DELETE</SQL>".concat("<MapName>")
						.concat(mall_name)
						.concat("</MapName><UserID>")
						.concat(Mall_publish_1.xml_escape(user_name))
						.concat("</UserID>")
						.concat("<UserPassword>").concat(Mall_publish_1.xml_escape(user_password))
						.concat("</UserPassword><Content></Content>");
				Mall_soap.call_soap(function, parameters);
				
			}
		});
		thread.start();

	}

	/**
	 * Sends the credentials, restore type, phone id, map id and date of list_row_number_selected
	 * to Mall_restore_2. The same publish id fills both PUBLISHED_MAPID and SAVED_MAPID, and
	 * REGION_ID is always "0".
	 */
	private void restore_map(String androidid, String type) {

		String publish_id = list_mall_publishid.get(list_row_number_selected);
		
		Intent i = new Intent(this, Mall_restore_2.class);

		i.putExtra("USER_NAME", user_name);
		i.putExtra("USER_PASSWORD", user_password);
		i.putExtra("RESTORE_TYPE", type);
		i.putExtra("PHONE_ID", androidid);
		i.putExtra("PUBLISHED_MAPID", publish_id);
		i.putExtra("SAVED_MAPID", publish_id);
		i.putExtra("REGION_ID", "0");
		String mall_date = list_mall_update.get(list_row_number_selected);		
		i.putExtra("MALL_DATE", mall_date);

		startActivityForResult(i, 0);

	}


	@Override
	protected void onPause() {
		super.onPause();
		Log.d(THIS_MODULE, "onPause");

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(THIS_MODULE, "onResume");

		// Coming back from Mall_restore_2 clears the flag, so download buttons respond again.
		if (restore_in_progress) {

			Log.i(THIS_MODULE,
					"restore in progress. updating date. new mall rowid:"
							+ Mall_restore_2.new_mall_rowid);

			restore_in_progress = false;
		}

	}

	
	
}
