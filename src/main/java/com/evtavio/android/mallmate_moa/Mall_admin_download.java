package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Administrator download of any mall by its mall id. The user id, password and mall id are handed
 * to Mall_restore_2 with restore type "A", which calls the AdminDownLoad service.
 */
public class Mall_admin_download extends Activity {

	private static final String THIS_MODULE = "Mall_admin_download";
	private EditText userid;
	private EditText password;
	private EditText mall_id;
	private Button start_button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate");
		setContentView(R.layout.admin_download);
		LinearLayout screen_color = (LinearLayout) findViewById(R.id.admin_download_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		userid = (EditText) findViewById(R.id.admin_userid_name);
		password = (EditText) findViewById(R.id.password_text);
		mall_id = (EditText) findViewById(R.id.mall_id_text);
		userid.setText(MallScoutActivity.scout_userid);
		password.setText(MallScoutActivity.scout_password);
		start_button = (Button) findViewById(R.id.start_button);
		start_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				admin_download();
			}
		});
	}

	private void admin_download() {
		String mall_number = mall_id.getText().toString();
		Intent i = new Intent(this, Mall_restore_2.class);
		i.putExtra("USER_NAME", userid.getText().toString());
		i.putExtra("USER_PASSWORD", password.getText().toString());
		i.putExtra("RESTORE_TYPE", "A");
		i.putExtra("PHONE_ID", MallScoutActivity.android_identity);
		// Restore type "A" sends the published map id as the MallID.
		i.putExtra("PUBLISHED_MAPID", mall_number);
		i.putExtra("SAVED_MAPID", mall_number);
		i.putExtra("REGION_ID", "0");
		startActivityForResult(i, 0);
	}
}
