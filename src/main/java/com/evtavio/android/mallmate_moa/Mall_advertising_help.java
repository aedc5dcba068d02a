package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;

/**
 * The help screens of the advertising and shop list screens. The panel to show is passed in the
 * intent as HELP_PANEL: "1" advertising message, "2" specials, "3" shop list (list view) and "4"
 * shop list (grid view). Any other value shows panel "1".
 */
public class Mall_advertising_help extends Activity {

	private String help_panel = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRowIdFromIntent();
		int layout_id = R.layout.mall_help_adverts;
		if ("2".equals(help_panel)) layout_id = R.layout.mall_help_adverts2;
		if ("3".equals(help_panel)) layout_id = R.layout.mall_help_adverts3;
		if ("4".equals(help_panel)) layout_id = R.layout.mall_help_adverts4;
		setContentView(layout_id);
		ScrollView screen = (ScrollView) findViewById(R.id.help_panel_scrollview);
		screen.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
	}

	private void setRowIdFromIntent() {
		Bundle extras = getIntent().getExtras();
		help_panel = extras != null ? extras.getString("HELP_PANEL") : null;
	}
}
