/*
 * Logon screen that starts an upload. It fills the user id and password fields from
 * MallScoutActivity's static values and reads the mall row id from the "_id" extra. Pressing start
 * launches Mall_web_xmit2 with the _id, USERID and PASSWORD extras. While that activity runs, the
 * upload_in_progress flag and the disabled button block a second launch, and onActivityResult
 * re-enables the button and restores its saved label.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class Mall_web_xmit extends Activity {

	private static final String THIS_MODULE="Mall_web_xmit";

	private EditText userid;
	private EditText password;
	private long mall_rowid=0;		
	private String run_option=" ";
	private Button start_button;
	public boolean upload_in_progress=false;
	private CharSequence start_label;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Log.d(THIS_MODULE, "onCreate");		
		setRowIdFromIntent();

		setContentView(R.layout.userid_logon);
		
		userid = (EditText)this.findViewById(R.id.userid_name);
		password = (EditText)this.findViewById(R.id.password_text);
		userid.setText(MallScoutActivity.scout_userid);
        password.setText(MallScoutActivity.scout_password);
        
		start_button = (Button) findViewById(R.id.start_button);
		// The original label is saved here so onActivityResult can restore it after the busy text
		// has replaced it.
		start_label = start_button.getText();
        register_button_listener();
	}
	
	private void setRowIdFromIntent() {
		Bundle extras = getIntent().getExtras();
		// Without extras, the row id falls back to 0 and run_option to null.
		mall_rowid = extras != null ? extras.getLong("_id") :  0;
		run_option = extras != null ? extras.getString("MALL UPLOAD") :  null;
}
	
	
	private void register_button_listener() {
   		start_button.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {	
    			// Repeat taps are only logged, because the flag is cleared only in
    			// onActivityResult.
    			if (upload_in_progress) {
    				Log.w(THIS_MODULE,"rejected additional upload");
    			} else {
    			upload_in_progress=true;
    			start_button.setEnabled(false);
    			Log.w(THIS_MODULE,"START UPLOAD");
    			start_web2();
    			// startActivityForResult returns at once, so the busy label is set while
    			// Mall_web_xmit2 is starting.
    			start_button.setText(getString(R.string.busy));
				}
    		}
    	});
		
	}
	
	
    private void start_web2() {
    	Intent intent = new Intent(this, Mall_web_xmit2.class);    	
    	intent.putExtra("_id", mall_rowid);
		// The values sent are whatever is in the fields now, so edits made on this screen override
		// the prefilled MallScoutActivity values.
		String user_name = userid.getText().toString();
		intent.putExtra("USERID", user_name);		
		String user_password = password.getText().toString();
		intent.putExtra("PASSWORD", user_password);
    	startActivityForResult(intent, 0);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any result code, including a cancelled child, so the button is always made
		// usable again.
		upload_in_progress=false;
		start_button.setEnabled(true);
		start_button.setText(start_label);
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
