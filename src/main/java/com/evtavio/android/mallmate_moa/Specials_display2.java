/*
 * Shows one advert, chosen by Specials_display.display_index from Specials_display's parallel
 * static lists, with its mall name and subtitle, and lets the user share it on Facebook.
 * display_images reads the image, link, texts and dates at that index and maps the advert's mall
 * id to a name through MallScoutActivity's parallel mall lists. Tapping the image flips
 * display_original_size, stores the current screen size in MallScoutActivity and redraws.
 * share_advert builds a description from the dates (MallScout build only) and the mall name, and
 * presents a share dialog when one is available.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

public class Specials_display2 extends Activity {
	
	private static String THIS_MODULE="Specials_display2";

	private ScrollView screen_color;
	
	private String title="";
	private String subtitle="";
	private String mall_name="";
	private String start_date="";
	private String end_date="";
	
	private String picture_url="";
	
	private TextView for_advertising_title1;
	private TextView for_advertising_title2;
	
	private ImageView iv;
	private ImageButton share_button;
		
	/**
	 * Flipped on every tap of the image.
	 */
	private boolean display_original_size=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Log.d(THIS_MODULE,"ONCREATE");
	    
	    setRowIdFromIntent();
		 
		setContentView(R.layout.image2_main);
				
		screen_color=(ScrollView) findViewById(R.id.events_screen1);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		
		iv=(ImageView) findViewById(R.id.my_image_events);
		for_advertising_title1=(TextView) findViewById(R.id.for_events_title1);
		for_advertising_title2=(TextView) findViewById(R.id.for_events_title2);
		
		share_button=(ImageButton) findViewById(R.id.events_share_button);

    	display_images();
		
        iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				display_original_size=!display_original_size;
	
				DisplayMetrics current_screen=new DisplayMetrics();
				WindowManager window=getWindowManager();
				window.getDefaultDisplay().getMetrics(current_screen);
					
				// The screen size is saved into MallScoutActivity's static fields before the
				// redraw.
				MallScoutActivity.screen_width=current_screen.widthPixels; 
				MallScoutActivity.screen_height=current_screen.heightPixels;
				
				display_images();
        	  }
		});
	}
	  
	private void display_images() {
		
		// An index at or past the end of the list leaves the screen as it is.
		if(Specials_display.display_index>=Specials_display.advertising_urlimage.size()) {
			return;
		}
		
		Bitmap selected_image= Specials_display.extract_advert(Specials_display.display_index);
		
		// When no bitmap comes back, the previous image stays on screen, but the texts below still
		// change to this index.
		if(selected_image!=null) {
			
			Mall_advertising_message.reset_image_size(iv, selected_image, "F");
			
		  	iv.setImageBitmap(selected_image);
		}	
		//need to update the title of the image		 
		picture_url=Specials_display.advertising_urlimage.get(Specials_display.display_index);
		title=Specials_display.advertising_title.get(Specials_display.display_index);
		subtitle=Specials_display.advertising_subtitle.get(Specials_display.display_index);
		// Each date keeps only its first eight characters. Stored values shorter than that make
		// substring throw.
		start_date=Specials_display.advertising_start_date.get(Specials_display.display_index).substring(0,8);
		end_date=Specials_display.advertising_end_date.get(Specials_display.display_index).substring(0,8);
		mall_name="";
		String mall_id=Specials_display.advertising_mall_id.get(Specials_display.display_index);
		// The loop does not stop at a match, so the last matching mall id wins. With no match, the
		// name stays empty and title1 begins with a bare newline.
		for ( int i = 0; i < MallScoutActivity.List_mall_names.size(); ++i ) {
			 	if(MallScoutActivity.List_mall_mallid.get(i).equals(mall_id)) {
			 		mall_name=MallScoutActivity.List_mall_names.get(i);
			 	}
		}
		for_advertising_title1.setText(mall_name.concat("\n").concat(title));
	
		// A subtitle of "&nbsp;" becomes a single space. Its length is then 1, so it is still
		// appended to the share caption.
		if(subtitle.equals("&nbsp;")) subtitle=" ";
		for_advertising_title2.setText(subtitle);
		
		// Runs on every redraw. setOnClickListener replaces the previous listener, so only one
		// share handler is ever attached.
		registerButtonListeners();
	    
	}
	  
	private void registerButtonListeners() {
		  
		share_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				Log.i(THIS_MODULE,"share pressed");
				share_advert();
  			}
		});
	}
	  
	private void share_advert() {
	
		String description;
		
		// In the MallScout build the description reads "start - end", then a newline, then the
		// mall name, with each date passed through local_date_format.
		if(MallScoutActivity.compilation.equals("MallScout")) {
			String st_date=MallScoutActivity.local_date_format(start_date);
			String ed_date=MallScoutActivity.local_date_format(end_date);
			
			description=st_date.concat(" - ").concat(ed_date).concat("\n").concat(mall_name);
		}
		else {
			//MallMate: dates NOT displayed
			description=mall_name;
		}
		
		// When facebook_working is false, pressing share does nothing.
		if(MallScoutActivity.facebook_working) {
			// allowLoginUI is true, so a login screen may appear. The callback ignores every state
			// change.
			Session.openActiveSession(this, true, new Session.StatusCallback() {
				  @Override
				  public void call(Session session, SessionState state, Exception exception) {
				  }
				});
		
			String msg=title;
			
			// A subtitle of one space, as set in display_images, still passes this test, so the
			// caption gets a newline and a space.
			if(	subtitle.length()>0) msg=title.concat("\n").concat(subtitle);
			
		// When the share dialog cannot be presented, no fallback is taken and nothing is posted.
		if (FacebookDialog.canPresentShareDialog(getApplicationContext(), 
				FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
		  // Publish the post using the Share Dialog
		  FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
		      .setLink(picture_url)
		      .setName(description)
		      .setCaption(msg)
		      .setPicture(picture_url)
		      .build();
		  
		  // The pending call is handed to MallScoutActivity.uiHelper, which receives the dialog's
		  // outcome.
		  MallScoutActivity.uiHelper.trackPendingDialogCall(shareDialog.present());
	    }
	
	}
	}
	
	/**
	 * Builds a feed post with the title as name, the date or mall description as caption, the
	 * subtitle as description, and the picture link. It relies on Session.getActiveSession() for
	 * the logged-in session.
	 */
	private void publishFeedDialog() {
		
		String description;
		
		if(MallScoutActivity.compilation.equals("MallScout")) {
			String st_date=MallScoutActivity.local_date_format(start_date);
			String ed_date=MallScoutActivity.local_date_format(end_date);
			
			description=st_date.concat(" - ").concat(ed_date).concat("\n").concat(mall_name);
		}
		else {
			//MallMate: dates NOT displayed
			description=mall_name;
		}
		
	    Bundle params = new Bundle();
	    params.putString("name", title);
	    params.putString("caption", description);
	    params.putString("description", subtitle);
	    params.putString("picture", picture_url);

	    WebDialog feedDialog = (
	        new WebDialog.FeedDialogBuilder(this,
	            Session.getActiveSession(),
	            	params))
	            .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	                @Override
	                public void onComplete(Bundle values,
	                    FacebookException error) {
	                    if (error == null) {
	                        // the story was posted
	                        values.getString("post_id");
	                    }
	                    else if (error instanceof FacebookOperationCanceledException) {
	                        // User clicked the "x" button
	                    }
	                }

	            })
	            .build();
	        feedDialog.show();
	}

    private void setRowIdFromIntent() {
    }
    
    
	 protected void onPause() {
		  super.onPause();
		  Log.d(THIS_MODULE,"onPause");
	 }
 
	  protected void onResume() {
		      super.onResume();
		Log.d(THIS_MODULE,"onResume");
	  }
	
}
