package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Asks for the name of a new shop group. Save puts the name in new_group_name and closes the
 * screen; Mall_shop_edit reads it when it comes back. Leaving with Back leaves it empty.
 */
public class Mall_add_group extends Activity {

	private static final String THIS_MODULE = "Mall_add_group";
	public static String new_group_name = "";
	private EditText group_name;
	private Button save_button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate");
		new_group_name = "";
		setContentView(R.layout.newgroup_capture);
		group_name = (EditText) findViewById(R.id.new_group_name);
		save_button = (Button) findViewById(R.id.save_newgroup);
		save_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				new_group_name = group_name.getText().toString();
				finish();
			}
		});
	}
}
