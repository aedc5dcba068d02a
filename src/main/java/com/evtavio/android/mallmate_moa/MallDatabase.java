/*
 * Lets the user wipe the mall data held by the shared helper MallScoutActivity.mDbHelper. onCreate
 * tints the screen and wires its one button to confirm_delete, which only opens a dialog. Only the
 * dialog's yes button touches the data, calling DB_delete and then DB_define in that order; no
 * just closes the dialog.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Deletes the malls database and defines it again empty. The delete is asked for once more
 * before it runs.
 */
public class MallDatabase extends Activity {

	private static final String THIS_MODULE = "MallDatabase";
	private Button delete_button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate");
		setContentView(R.layout.mall_database_define);
		LinearLayout screen_color = (LinearLayout) findViewById(R.id.mall_database_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		delete_button = (Button) findViewById(R.id.delete_database);
		delete_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				confirm_delete();
			}
		});
	}

	private void confirm_delete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// setCancelable(false) keeps Back and taps outside the dialog from closing it, so the user
		// must answer yes or no.
		builder.setMessage(R.string.are_you_sure_to_delete)
			.setTitle(R.string.waiting_for_reply)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.yes_option), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The helper is a static of MallScoutActivity, so it must already be set when
					// this runs; the delete and define both run on the main thread inside the
					// click.
					MallScoutActivity.mDbHelper.DB_delete();
					MallScoutActivity.mDbHelper.DB_define();
					Toast.makeText(MallDatabase.this, "Database deleted and defined again", Toast.LENGTH_SHORT).show();
				}
			})
			.setNegativeButton(getString(R.string.no_option), new DialogInterface.OnClickListener() {
				// An empty listener: the dialog closes itself on a button click, and nothing is
				// changed.
				public void onClick(DialogInterface dialog, int id) {}});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
