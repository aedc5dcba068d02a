package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;

/** The help screen when downloading a mall. The layout to display is passed in the intent */
public class Mall_download_help extends Activity{

	/**
	 * Layout resource to show; getInt gives 0 when "LAYOUT_ID" is missing.
	 */
	private int map_id = -1;

	@Override
    public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setRowId();
		// Without a positive layout id no content view is set and the screen is empty.
		if (map_id>0){
	        setContentView(map_id);
			ScrollView screen = (ScrollView) findViewById(R.id.help_panel_scrollview);
			// Not every help layout has this scroll view.
			if (screen != null)
				screen.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
			
		}
    }

    @SuppressWarnings("static-access")
	private void setRowId(){
    	Bundle extras = getIntent().getExtras();
		map_id = extras != null ? extras.getInt("LAYOUT_ID") : -1;
    }
}
