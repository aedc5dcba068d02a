/*
 * Lists the most recent parking records from the shared database helper as table rows, each with a
 * button that opens Mall_parking2 for that record. Records past the fifth that the cursor returns
 * are deleted while the table is built, so the stored history is trimmed to the same rows that are
 * shown. The table is built once, from onCreate, after the layout and background colour are set.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class Mall_parking1 extends Activity {
	private LinearLayout screen_color;
	private static final String THIS_MODULE = "Mall_parking1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate.");
		setContentView(R.layout.mall_parking1);

		screen_color = (LinearLayout) this.findViewById(R.id.mall_parking1_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		
		display_parking_recorded();
	}

	/**
	 * Clears the table and walks the whole cursor, counting rows. The first five become rows, and
	 * every later row id is deleted. With seven records, rows 1–5 are shown and rows 6 and 7 are
	 * removed. Which records count as the first five depends on the order extract_parking_records
	 * returns them in.
	 */
	private void display_parking_recorded() {
		int count=0;
		
		final TableLayout mall_list_table = (TableLayout) findViewById(R.id.table_parking1);
		mall_list_table.removeAllViews();		
		Cursor list_cursor = MallScoutActivity.mDbHelper.extract_parking_records();
		// A null cursor leaves the table empty, and nothing is deleted.
		if (list_cursor != null) {
			list_cursor.moveToFirst();
			while (list_cursor.isAfterLast()==false) {
				int rowid = list_cursor.getInt(list_cursor.getColumnIndexOrThrow("mpk_rowid"));
				count++;
				if(count > 5){
					MallScoutActivity.mDbHelper.delete_parking_record(rowid); // cleaning out the rest of the previous parking records
				}else{
					// mpk_time is read as a digit string of at least 12 characters. Characters 0–7
					// go to local_date_format, and characters 8–11 become the time, so "1430"
					// there shows as "14:30".
					String parking_date     = list_cursor.getString(list_cursor.getColumnIndexOrThrow("mpk_time"));
					String description  = list_cursor.getString(list_cursor.getColumnIndexOrThrow("mpk_description"));
					String date2 = MallScoutActivity.local_date_format(parking_date.substring(0, 8));
					String time = parking_date.substring(8, 10).concat(":").concat(parking_date.substring(10, 12));

					TableRow newRow = new TableRow(this);
					final TextView nameCol = new TextView(this);
					final Button goto_map = new Button(this);
					goto_map.setEms(2);
					goto_map.setHeight(10);
					String combined_name = description.concat("\n".concat(date2).concat(" ").concat(time));
					nameCol.setText(combined_name);
					nameCol.setTextColor(MallScoutActivity.BLACK_COLOR);

					// The listener reads the row id back from the clicked view's tag, so each
					// button opens its own record.
					goto_map.setTag(rowid);
					goto_map.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							int id = (Integer) v.getTag();
							display_compass(id);
						}		
					});
					
					newRow.addView(goto_map);
					newRow.addView(nameCol);
					mall_list_table.addView(newRow);
				}
				list_cursor.moveToNext();
			}
			list_cursor.close();
		}
	}
	
	/**
	 * Sends the row id under "PARKING_ROWID", the key Mall_parking2.setRowIdFromIntent reads.
	 */
	private void display_compass(int id) {
		Intent intent;
		intent = new Intent(this, Mall_parking2.class);
		intent.putExtra("PARKING_ROWID", id);
		startActivityForResult(intent, 0);		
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
	}
}
