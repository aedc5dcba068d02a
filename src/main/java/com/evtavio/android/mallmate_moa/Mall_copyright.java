package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.os.Bundle;

public class Mall_copyright extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.copyright);
	}
	
}
