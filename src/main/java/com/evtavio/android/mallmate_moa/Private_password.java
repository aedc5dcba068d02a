/*
 * Chooses, from the app's package name, how the user reaches MallScoutActivity. Names matching the
 * scout or test roots get a password screen. The mallmate package and com.example.other.* get a
 * logo that starts the program when tapped. Any other package gets an upgrade screen with ignore
 * and upgrade buttons, and also looks up the same logo. The public static flags password_is_ok and
 * junior_scout are reset in onCreate and changed afterwards only by the confirm button's handler.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Scanner;

public class Private_password extends Activity {
	
    /**
     * Static, and filled from getPackageName() on each onCreate.
     */
    private static String package_name=" ";
	public static String package_rootname="";
    
    public static boolean password_is_ok=true;
    
    public static boolean junior_scout=false;
    
  
    private String android_identity="";
    /**
     * Compared with "google_sdk" to pick how the upgrade button reaches the download.
     */
    private String emulator_type=Build.MODEL;
    
    private static final String THIS_MODULE="Private_password";
    
    private TextView password_message;
    private CheckBox check_button;

    private EditText user_password;
    private Button confirm_button;
    
    private Button do_upgrade_button;
    private Button ignore_upgrade_button;
    
    private static String date_format = "yyyyMMddkkmmss"; 
    
    
  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Log.d(THIS_MODULE,"onCreate");
      
      
      package_name=getPackageName();
      
      password_is_ok=true;
      junior_scout=false;
      
      // Used only for the log line below.
      android_identity=Settings.System.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
      
      Log.i(THIS_MODULE,"android id:"+android_identity);
     
      //check if access is free or through password
      
      package_rootname=package_name;
      
      // The root keeps the first 28 characters, which is exactly the length of the malltest root,
      // so any package built on it reduces to that root.
      if(package_name.length()>28) {
      	package_rootname=package_name.substring(0,28);
      }
      
      // The mallscout root is 29 characters long, one more than the cut above, so it needs its own
      // test. length()>28 guarantees that substring(0,29) stays in range.
      if(package_name.length()>28 && package_name.substring(0,29).equals("com.example.android.mallscout")) {
    	  package_rootname="com.example.android.mallscout";
      }
      
      Log.i(THIS_MODULE,"root:"+package_rootname+",package:"+package_name);
      
      if(!package_rootname.equals("com.example.android.mallscout") && !package_rootname.equals("com.example.android.malltest")) {
          
      	// The mallmate name is tested first, and && stops there for it. Any other package name
      	// must have at least 18 characters, or substring(0,18) throws.
      	if(!package_name.equals("com.example.android.mallmate") && !package_name.substring(0,18).equals("com.example.other.")) {
      		
      		setContentView(R.layout.mallmate_upgrade);
            	
      		ignore_upgrade_button=(Button) findViewById(R.id.button_upgrade_ignore);
      		do_upgrade_button=(Button) findViewById(R.id.button_upgrade_doit);
      		register_upgrade_buttons();
      	}
      	else {
      		setContentView(R.layout.mallmate_logo);
          	}
          	
      	// Runs for both the upgrade and the logo layouts, so each must contain a view with this
      	// id.
      	ImageView logo=(ImageView) findViewById(R.id.mallmate_logo);
      	
      	logo.setOnClickListener(new View.OnClickListener() {
      		  public void onClick(View v) {
      			  start_program();
      			  finish();
      		  }
      	});
      }
      else { 
      	// Only the scout and test roots reach the password screen and its confirm handler.
      	setContentView(R.layout.password);
          
      	password_message=(TextView) findViewById(R.id.password_message);
      	user_password=(EditText) findViewById(R.id.password_value);

      	password_message.setVisibility(View.VISIBLE);
        user_password.setVisibility(View.VISIBLE);
           
      	check_button=(CheckBox) findViewById(R.id.checkbox);
      	confirm_button=(Button) findViewById(R.id.confirm);
      	registerButtonListenersAndSetDefaultText();
      }
  }
  
  /**
   * Returns 0 when the input holds no token. A first token that is not an int makes nextInt throw
   * InputMismatchException.
   */
  private int pack(String input) {
	  int numeric_value=0;
	  Scanner scanner = new Scanner(input);
	  if (scanner.hasNext()) {
    	numeric_value =  scanner.nextInt();
	  }
	  scanner.close();
	  return numeric_value;
  }
  
  /**
   * Blocks the calling thread for the given milliseconds. An interrupt is printed and swallowed,
   * so the method just returns early.
   */
  private void enter_wait(long mseconds) {
	    try {
   			Thread.sleep(mseconds);
	    } catch (InterruptedException e) {
	        e.printStackTrace();
	    }
  }
  
  private void registerButtonListenersAndSetDefaultText() {
	
	  confirm_button.setOnClickListener(new View.OnClickListener() {
      	@Override
      	public void onClick(View view) {
  		
      		String password;
  			
      		// The checkbox gives the default answer. A matching code below overrides it.
      		boolean check_tick=check_button.isChecked();
  			
      		if(package_rootname.equals("com.example.android.mallscout") || package_rootname.equals("com.example.android.malltest")) {
    		
      			password=user_password.getText().toString();
    	
      			// Rejected until one of the fixed codes matches.
      			password_is_ok=false;
    	
      			// Only five-character input is compared. Each code is checked digit by digit, with
      			// positions taken out of order.
      			if(password.length()==5) {

      				if(	password.substring(0,1).equals("7") && password.substring(3,4).equals("1")  &&
      					password.substring(2,3).equals("5") && password.substring(1,2).equals("3") && 
      					password.substring(4,5).equals("4") ) {
      					
      					// A valid code counts as agreement even when the box is unticked.
      					check_tick=true;
      					password_is_ok=true;
      				}
      				if(	password.substring(0,1).equals("4") && password.substring(3,4).equals("6")  &&
          					password.substring(2,3).equals("1") && password.substring(1,2).equals("2") && 
          					password.substring(4,5).equals("0") ) {
          					
          					check_tick=true;
          					password_is_ok=true;
          					// The second code also marks the user as junior, on top of accepting
          					// them.
          					junior_scout=true;
          			}
      				
      				if(	password.substring(0,1).equals("9") && password.substring(3,4).equals("7")  &&
                  		password.substring(2,3).equals("3") && password.substring(1,2).equals("8") && 
                  		password.substring(4,5).equals("6") ) {
                  	}
      			}
      			// After this toast and finish(), execution continues. check_tick is now false, so
      			// the else below also shows the agree message and calls finish() again.
      			if(!password_is_ok) {
      				check_tick=false;
      				Toast.makeText(Private_password.this, "password REJECTED", Toast.LENGTH_SHORT).show();
      				finish();
      			}
      		}

      		if (check_tick) {
      			// The result is set before finish(), so the caller receives RESULT_OK.
      			Private_password.this.setResult(RESULT_OK);

      			start_program();
      			finish();
      		}
      		else {
      			Toast.makeText(Private_password.this, getString(R.string.you_must_agree),Toast.LENGTH_SHORT).show();
      			finish();
      		}
      	}
      });
  }
  
  private void register_upgrade_buttons() {
	  ignore_upgrade_button.setOnClickListener(new View.OnClickListener() {
		  public void onClick(View v) {
			  start_program();
			  finish();
		  }
	  });
	  do_upgrade_button.setOnClickListener(new View.OnClickListener() {
		  public void onClick(View v) {
			  
			  if(emulator_type.equals("google_sdk")) {
				  String url=getString(R.string.download_url);
				  off_to_the_movies(url);
			  }
			  else {
				  
				  Intent goToMarket = new Intent(Intent.ACTION_VIEW)
					        .setData(Uri.parse("market://details?id=com.example.android.mallmate"));
					startActivity(goToMarket);
				  
			  }
		  }
	  });
  }
  
  
  private void off_to_the_movies(String social_link) {
	  
	   // The link travels under the "URL" extra key.
	   Intent intent = new Intent(this, Mall_movies.class);
	   intent.putExtra("URL", social_link);
	   startActivityForResult(intent, 0);
  }

  
  /**
   * Each path that calls this then calls finish(), so this screen does not remain underneath.
   */
  private void start_program() {
	  
	  Intent i=new Intent(this, MallScoutActivity.class);
      startActivityForResult(i, 0);
  }
  
}
