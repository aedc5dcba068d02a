/*
 * Lets the user switch the app's display language between British English and Italian. onCreate
 * paints the background with the shared color from MallScoutActivity, looks up two flag buttons
 * and a status text, then registers the button listeners. Each listener passes a language tag to
 * change_locale, which sets the default locale, applies it to the application resources and shows
 * a confirmation.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class Mall_languages extends Activity{
	/**
	 * Assigned only inside change_locale.
	 */
	private Context context;
	
	private ImageButton language_button_uk, language_button_italia;
	private TextView new_language;
	private LinearLayout screen_color;
	private final static String THIS_MODULE = "Mall_languages";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate");
		setContentView(R.layout.mall_languages);
		screen_color = (LinearLayout) findViewById(R.id.screen_languages);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		language_button_uk = (ImageButton) findViewById(R.id.language_button_uk);
		language_button_italia = (ImageButton) findViewById(R.id.language_button_italia);
		new_language = (TextView) findViewById(R.id.new_language);
		// Runs after the views are looked up, because the listeners reach new_language through
		// change_locale.
		register_buttons();
	}		
	
	// Each flag button switches the app locale
	private void register_buttons() {
		language_button_uk.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				change_locale("en_GB");
			}	
		});	
		language_button_italia.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				change_locale("it");
			}	
		});	
	}
	
	
	// Apply the new locale to the application resources and report it
	private void change_locale(String language){
	    // "en_GB" splits at the underscore into language "en" and country "GB"; "it" has no
	    // underscore and becomes a language-only locale.
	    Locale locale = language.contains("_") ? new Locale(language.substring(0, language.indexOf('_')), language.substring(language.indexOf('_') + 1)) : new Locale(language);
	    Locale.setDefault(locale);
	    Configuration config = new Configuration();
	    config.locale = locale;
	    context = getApplicationContext();
	    // The configuration is applied to the application's Resources, not only to this
	    // activity's.
	    context.getApplicationContext().getResources().updateConfiguration(config, null);
	    // The raw tag, such as "it", is appended to the localized message.
	    new_language.setText(getString(R.string.language_changed).concat(language));
	}
	

	
	
	@SuppressWarnings("unused")
	private void setRowIdFromIntent() {
		Bundle extras = getIntent().getExtras();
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
