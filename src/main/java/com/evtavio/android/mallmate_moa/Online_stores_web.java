package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class Online_stores_web extends Activity {
    
    private ProgressDialog progDailog;

	private static final String THIS_MODULE="Online_stores_web";

	/**
	 * Overwritten by setRowIdFromIntent before it is read, and becomes null when the intent
	 * carries no extras.
	 */
	private String web_url=" ";
    
    private boolean web_invoked=false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE,"onCreate");

		 setContentView(R.layout.mall_movies);
		 setRowIdFromIntent();
		 
		 web_invoked=false;
		 
		 WebView view = (WebView) findViewById(R.id.web_contents);
		 
		 String full_webaddress=web_url;
		 
		 // Null addresses and those of four characters or fewer skip the browser, so "a.co"
		 // (length 4) goes to the toast branch.
		 if (web_url!=null && web_url.length()>4) {
			 
			 if(!web_url.substring(0,4).equalsIgnoreCase("http")) {
				 full_webaddress="http://".concat(web_url);
			 }
			 
			 // Set before startActivity so that onResume knows to close this screen.
			 web_invoked=true;
			 
			 // hand the address over to the external browser
			 Uri uri = Uri.parse(full_webaddress);
			 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			 startActivity(intent);
		 }
		 else {
			 Toast.makeText(this, getString(R.string.msg_b33w),Toast.LENGTH_SHORT).show();
		 }
    }
    
    private void setRowIdFromIntent() {
        Bundle extras = getIntent().getExtras();
        web_url = extras != null ? extras.getString("URL") : null;
      }
    
    @Override
    protected void onPause() {
      super.onPause();
		Log.d(THIS_MODULE,"onPause");
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
		Log.d(THIS_MODULE,"onResume");
		// back from the browser: nothing left to show
		if(web_invoked) {
			finish();
		}
    }
    
	private class HelloWebViewClient extends WebViewClient {
		 
	   @Override
	   public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    return true;
	   }
	  }

}
