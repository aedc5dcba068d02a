package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

//
//==========================================================================
//
//         MALLMATE_MOA
//
//         MOVIES
//
//==========================================================================
//

public class Mall_movies	extends Activity			//
{
	private static final String THIS_MODULE="Mall_movies"; //
	
	/**
	 * ----------------------------------------------------
	 * Perform initialisation when the activity is first created.
	 * 
	 * @param savedInstanceState
	 *            If the activity is being re-initialized after previously being
	 *            shut down then this Bundle contains the data it most recently
	 *            supplied. Otherwise it is null.
	 * ----------------------------------------------------
	 */
	 
	@Override
	public void onCreate(Bundle savedInstanceState)				//
	{
		super.onCreate(savedInstanceState);						//
		Log.d(THIS_MODULE, "onCreate");							//
		
		//---------------------------------------
		//       SETUP INTERFACE
		//---------------------------------------
		
	    setContentView(R.layout.mall_movies);					//
	    // Reads the "URL" extra. web_url becomes null when the intent has no extras or no such
	    // key.
	    setRowIdFromIntent();
	    web_invoked=false;
	    
	    WebView view=(WebView)findViewById(R.id.web_contents);
	    
	    String full_webaddress=web_url;
	    if(web_url!=null && web_url.length()>4)
	    {  
	    	String s=web_url.substring(0,4);
	    	if(s.equalsIgnoreCase("http")==false) full_webaddress="http://".concat(web_url);
	 
	    	// Marks that the browser was asked to open the address, so onResume closes this
	    	// screen.
	    	web_invoked=true;
	    
	    	Uri uri=Uri.parse(full_webaddress);
	    	Intent intent=new Intent(Intent.ACTION_VIEW,uri);
	    	startActivity(intent);
	    }
	    else
	    {
	    	// With no usable URL, a short message is shown and the screen stays open.
	    	Toast.makeText(this, getString(R.string.msg_b33w), Toast.LENGTH_SHORT).show();
	    	
	    }
	 }
	
	private String web_url=" "; 
	 private void setRowIdFromIntent()
    {
		  Bundle extras=getIntent().getExtras();		//
	      web_url=(extras!=null)?extras.getString("URL"):null;	//
    }
	 
	private boolean web_invoked=false;

	/**
	 * ----------------------------------------------------
	 * Invoked when the Activity loses user focus.
	 * ----------------------------------------------------
	 */
	@Override
	protected void onPause()							//
	{
		super.onPause();								//
		Log.d(THIS_MODULE, "onPause");					//

	}		// end onPause
		
	/**
	 * ----------------------------------------------------
	 * Called before the activity gains focus; closes this
	 * activity once the browser has been launched.
	 * ----------------------------------------------------
	 */
	
	@Override
	protected void onResume()								//
	{
		super.onResume();
		Log.d(THIS_MODULE, "onResume");		//
		
		Log.d(THIS_MODULE, "onResume");		//
	   
		// Closes this screen only after a browser launch. In the message case it stays open.
		if(web_invoked) finish();
	}		// end onResume
	

	
}
