/*
 * Lets the user edit or create one mall's header record and save it to the local database.
 * onCreate reads the row id, loads the stored values into the form, and, when MallScoutActivity
 * reports the network up, fetches the country list through a SOAP call and shows it in a spinner
 * with the stored country preselected. The country lists, adapter, spinner, stored country id,
 * matched index and visibility flag are static. refresh_fields and set_country_list set them, and
 * save_mallheader reads them. refresh_fields must run before set_country_list so the stored
 * country id is known when the spinner selection is chosen.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Mall_header extends Activity {

    // Android Basic Components
    private EditText new_mall_name;
    private EditText URL_selected;
    private EditText telephone;
    private EditText movies_url;
    private EditText movies_url2;
    private EditText how2get_there;
    private EditText shopping_hours;
    private EditText mall_address;
    private EditText facebook_link;
    private EditText twitter_link;
    private EditText youtube_link;
    private EditText gps_coord;
    private static ArrayAdapter<String> country_adapter;
    private static Spinner country_list;
    private static TextView country_textview;
    /**
     * Country id of the mall being edited, read by refresh_fields from the "Mallh_edition" column
     * and matched against Country_id; it stays empty until a record with a nonzero row id is
     * loaded.
     */
    private static String mall_country_id = "";
    /**
     * Position in Country_id that matched mall_country_id, or -1 when nothing matched;
     * save_mallheader compares it with the new spinner position to decide whether the mall's
     * region must be cleared.
     */
    private static int old_country_index = -1;
    /**
     * Becomes true only when set_country_list shows the spinner; while false, save_mallheader
     * ignores the spinner and keeps mall_country_id.
     */
    private static boolean country_list_visible = false;
    private Spinner entity_type;
    private Spinner icon_zone;
    /**
     * Loaded from the "Mallh_author_email" column and passed unchanged to create_M_header when a
     * new mall is written.
     */
    private String logo_url = "";
    /**
     * Zero means a new mall is being created; any other value is the database row being edited.
     */
    private Long mall_rowid;

    private Button mConfirmButton;

    // static values
    private static final String THIS_MODULE = "Mall_header";
    /**
     * Parallel lists filled together by request_country_list, so index i of Country_names and
     * Country_id describe the same country.
     */
    public static ArrayList<String> Country_names = new ArrayList<String>();
    public static ArrayList<String> Country_id = new ArrayList<String>();

    /**
     * Rebuilds the adapter from Country_names and records where mall_country_id sits in
     * Country_id. Example: ids ["10","20"] with mall_country_id "20" give old_country_index 1, so
     * entry 1 is selected and the spinner shown.
     */
    private static void set_country_list(){

        // Set Data Adapter
        old_country_index = -1;
        country_adapter.clear();
        for (int i = 0; i<Country_names.size(); i++  ){
            country_adapter.add(Country_names.get(i));
            if (Country_id.get(i).equals(mall_country_id)){
                old_country_index = i;
            }
        }

        if (old_country_index>=0){ //  There was a country id for this mall
            country_list.setSelection(old_country_index);
            country_list.setVisibility(View.VISIBLE);
            country_textview.setVisibility(View.VISIBLE);
            country_list_visible = true;
        }else{ // If no record found, scroll to top of list
            if (Country_names.size()>0){
                country_list.setSelection(0);
                country_list.setVisibility(View.VISIBLE);
                country_textview.setVisibility(View.VISIBLE);
                country_list_visible = true;
            }
        }
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(THIS_MODULE,"ONCREATE");

        // The row id must be known before refresh_fields, which decides between loading a record
        // and leaving the form empty.
        setRowIdFromIntent();
        setContentView(R.layout.mall_header_edit);
        new_mall_name       =  findViewById(R.id.mall_name);
        URL_selected        =  findViewById(R.id.mall_URL);
        telephone           =  findViewById(R.id.mall_telephone);
        movies_url          =  findViewById(R.id.mall_movies_link);
        movies_url2         =  findViewById(R.id.mall_movies_link2);
        mall_address        =  findViewById(R.id.mall_address);
        shopping_hours      =  findViewById(R.id.mall_shopping_hours);
        facebook_link       =  findViewById(R.id.mall_facebook_link);
        twitter_link        =  findViewById(R.id.mall_twitter_link);
        youtube_link        =  findViewById(R.id.mall_youtube_link);
        gps_coord           =  findViewById(R.id.mall_gps_coordinates);
        how2get_there       =  findViewById(R.id.mall_how2get_there);
        country_textview    =  findViewById(R.id.country_textview);
        entity_type         =  findViewById(R.id.entity_type);
        icon_zone           =  findViewById(R.id.icon_zone);
        country_list        =  findViewById(R.id.country_list);
        mConfirmButton      =  findViewById(R.id.confirm);

        // Set Data Adapter
        country_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item);
        country_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (int i = 0; i<Country_names.size(); i++  ){
            country_adapter.add(Country_names.get(i));
        }
        country_list.setAdapter(country_adapter);
        // hide the countries list
        country_list.setVisibility(View.GONE);
        country_textview.setVisibility(View.GONE);
        country_list_visible = false;

        // Loading the record first sets mall_country_id, which set_country_list needs to preselect
        // the right country.
        refresh_fields();
        // Without the network, no fetch happens and the spinner stays hidden, so a save keeps the
        // country id already stored for the mall.
        if (MallScoutActivity.network_is_up){
            request_country_list();
            set_country_list();
        }
        registerButtonListenersAndSetDefaultText();

    }

    /*----------------------------------------------------------------*/
    public static void request_country_list () {
        Country_names.clear();
        Country_id.clear();

        // the SOAP call runs on a worker thread; the caller waits for it to finish
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String SOAP_function;
                String SOAP_parms;
                String XML_stuff;
                int XML_index;
                ArrayList<String> country_keywords = new ArrayList<String>();
                ArrayList<String> country_values = new ArrayList<String>();

                SOAP_function = "PopulateCountry";
                SOAP_parms = " ";
                XML_stuff = Mall_soap.call_soap(SOAP_function, SOAP_parms);
                // extract the values
                XML_index = 0;
                country_keywords.add("CountryID");
                country_keywords.add("CountryName");
                if (XML_stuff != null) {
                    // Each pass needs more than six characters left after the index. xml_extract
                    // returns the position to resume from, or a negative value, which ends the
                    // loop by jumping to the end of the reply.
                    while (XML_index + 6 < XML_stuff.length()) {
                        // go through XML and extract delimiters and values
                        XML_index = Mall_soldi.xml_extract(country_keywords, country_values, XML_index, XML_stuff, "COUNTRY");
                        if (XML_index >= 0) {
                            // Values come back in keyword order, so element 0 is the CountryID and
                            // element 1 is the CountryName.
                            Country_id.add(country_values.get(0));
                            Country_names.add(country_values.get(1));
                        }else{
                            XML_index = XML_stuff.length();
                        }
                    }
                }
            }
        });
        thread.start();

        // If the wait is interrupted, the stack trace is printed and the caller may go on with
        // partly filled lists.
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }/*-------------*/


    /**
     * The id is taken from the "_id" extra only while mall_rowid is still null, so a later call
     * from onResume keeps an id already set; with no extras it stays null.
     */
    private void setRowIdFromIntent() {
        Bundle extras = getIntent().getExtras();
        if (mall_rowid == null) {
            mall_rowid = (extras != null ? extras.getLong("_id") : null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(THIS_MODULE,"ONPAUSE");
    }

    /**
     * Reloads the stored record on each resume, so text typed into the fields before the activity
     * paused is replaced by the database values.
     */
    protected void onResume() {
        super.onResume();
        Log.d(THIS_MODULE,"ONRESUME");
        setRowIdFromIntent();
        refresh_fields();
    }

    protected void onDestroy() {
        Log.d(THIS_MODULE, "onDestroy");
        super.onDestroy();
    }

    /**
     * A nonnegative save result ends the activity with RESULT_OK. A negative one shows the
     * blank-name message, which is also shown when the name contains '<' or '>'.
     */
    private void registerButtonListenersAndSetDefaultText() {

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (save_mallheader()>=0) {
                    setResult(RESULT_OK);
                    Toast.makeText(Mall_header.this, getString(R.string.task_saved_message), Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(Mall_header.this, getString(R.string.shop_name_is_blank), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Copies one record's columns into the form and closes the cursor. Some columns feed
     * differently named fields: GPS comes from "Mallh_author", and the logo URL and country id
     * come from the columns noted on their fields.
     */
    private void refresh_fields() {
        if (mall_rowid != 0) {
            Cursor input_record = MallScoutActivity.mDbHelper.mall_basicinfo(mall_rowid);
            new_mall_name.setText(input_record.getString(input_record.getColumnIndexOrThrow("Mall_name")));
            telephone.setText(input_record.getString(input_record.getColumnIndexOrThrow("Mallh_telephone")));
            URL_selected.setText(input_record.getString(input_record.getColumnIndexOrThrow("mall_URL")));
            movies_url.setText(input_record.getString(input_record.getColumnIndexOrThrow("Mallh_movies_url")));
            movies_url2.setText(input_record.getString(input_record.getColumnIndexOrThrow("Mallh_movies_url2")));
            shopping_hours.setText(input_record.getString(input_record.getColumnIndexOrThrow("Mallh_hours_text")));
            mall_address.setText(input_record.getString(input_record.getColumnIndexOrThrow("Mallh_address")));
            facebook_link.setText(input_record.getString(input_record.getColumnIndexOrThrow("Mallh_url_facebook")));
            twitter_link.setText(input_record.getString(input_record.getColumnIndexOrThrow("Mallh_url_twitter")));
            youtube_link.setText(input_record.getString(input_record.getColumnIndexOrThrow("Mallh_url_youtube")));
            String entity = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_entity_type"));
            String zone = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_zone"));
            logo_url = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_author_email"));
            mall_country_id = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_edition"));

            gps_coord.setText(input_record.getString(input_record.getColumnIndexOrThrow("Mallh_author")));
            how2get_there.setText(input_record.getString(input_record.getColumnIndexOrThrow("Mallh_how2get_there")));
            // Maps the stored entity code to a spinner position: "O" to 1, "H" to 2, "A" to 3, "T"
            // to 4, and null or any other code to 0. save_mallheader maps position 0 back to "M".
            entity_type.setSelection(0);
            if (entity != null) {
                if (entity.equals("O")) {
                    entity_type.setSelection(1);
                }
                if (entity.equals("H")) {
                    entity_type.setSelection(2);
                }
                if (entity.equals("A")) {
                    entity_type.setSelection(3);
                }
                if (entity.equals("T")) {
                    entity_type.setSelection(4);
                }
            }
            //===================================
            icon_zone.setSelection(0);
            if (zone != null) {
                if (zone.equals("K")) {
                    icon_zone.setSelection(1);
                }
                if (zone.equals("E")) {
                    icon_zone.setSelection(2);
                }
            }
            input_record.close();
        }
    }
    /** --------------------------------------------------------------------------------------------------*
     * return -1 if mall name is blank or contains '<' or '>'
     * return new mall rowid if a new mall was written
     */
    private long save_mallheader(){
        long ret_code = 0;
        String new_phone;
        String URL;
        String new_movies_url;
        String new_movies_url2;
        String new_shopping_hours;
        String new_address;
        String new_facebook;
        String new_twitter;
        String new_youtube;
        String entity;
        String zone;
        int x;
        int y;
        String char_string;
        String new_gps;
        String new_how2get_there;
        int rrr;
        int int_rowid;
        int new_country_index;
        boolean online_mall;
        String new_country_id;

        new_mall_name = (EditText)findViewById(R.id.mall_name);
        String mall_name = new_mall_name.getText().toString();
        URL_selected = (EditText)findViewById(R.id.mall_URL);
        new_phone = telephone.getText().toString();
        URL = URL_selected.getText().toString();
        new_movies_url = movies_url.getText().toString();
        new_movies_url2 = movies_url2.getText().toString();
        new_shopping_hours = shopping_hours.getText().toString();
        new_address = mall_address.getText().toString();
        new_facebook = facebook_link.getText().toString();
        new_twitter = twitter_link.getText().toString();
        new_youtube = youtube_link.getText().toString();
        new_gps = gps_coord.getText().toString();
        new_how2get_there = how2get_there.getText().toString();
        // These defaults match spinner position 0 and any position not listed below.
        entity = "M";
        zone = "U";
        rrr = entity_type.getSelectedItemPosition();
        if (rrr==1) {
            entity = "O";
        }
        if (rrr==2) {
            entity = "H";
        }
        if (rrr==3){
            entity = "A";
        }
        if (rrr==4){
            entity = "T";
        }
        rrr = icon_zone.getSelectedItemPosition();
        if (rrr==1) {
            zone = "K";
        }
        if (rrr==2) {
            zone = "E";
        }

        // The stored country is kept unless the spinner is shown, in which case its current
        // position picks the id from Country_id.
        new_country_id = mall_country_id;
        new_country_index = -1;
        if (country_list_visible){ // if country list is displayed
            new_country_index = country_list.getSelectedItemPosition(); // new country selected
            if (new_country_index>=0){
                new_country_id = Country_id.get(new_country_index);
            }
        }

        /*-------------------*/


        boolean name_is_blank = true;
        for (int i = 0; i<mall_name.length(); i++){
            char_string = mall_name.substring(i,i+1);
            if (!char_string.equals(" ")){
                name_is_blank = false;
            }
        }

        x = mall_name.indexOf("<");
        if (x>=0){
            ret_code = -1;
        }
        x = mall_name.indexOf(">");
        if (x>=0){
            ret_code = -1;
        }
        x = mall_name.indexOf("&");
        // Chosen from the screen width and passed only to create_M_header. Example: width 800
        // passes the >400 and >700 tests but not >1000, so y ends at -100.
        y = -200;
        if (MallScoutActivity.screen_width>400){
            y = -150;
        }
        if (MallScoutActivity.screen_width>700){
            y = -100;
        }
        if (MallScoutActivity.screen_width>1000){
            y = -80;
        }
        if (name_is_blank){ // blank name is not allowed
            ret_code = -1;
        }
        // Only a name that passed every check leaves ret_code at 0; otherwise nothing is written.
        if (ret_code == 0){ // input data is OK. Update the mall record or create a new one
            online_mall = false;
            // The name must be longer than the online_stores prefix and start with it; such a mall
            // is forced onto online_stores_country_id whatever the spinner shows.
            if (mall_name.length()>MallScoutActivity.online_stores.length()){
                if (mall_name.substring(0,MallScoutActivity.online_stores.length()).equals(MallScoutActivity.online_stores)){
                    online_mall = true;
                    new_country_id = MallScoutActivity.online_stores_country_id;
                }
            }

            // A zero row id creates a new mall. A positive result becomes the row id, gets a
            // category record with name " ", and for an online mall also an "Online Shopping"
            // section.
            if (mall_rowid == 0) {
                ret_code = DB_control.create_M_header(mall_name, URL, new_phone, new_movies_url, y, entity, zone, new_country_id, new_shopping_hours, new_address, " " , 100, 0, " ", new_movies_url2,
                        new_facebook, new_twitter, new_youtube, new_gps, logo_url, new_how2get_there);
                if( ret_code > 0) {
                    // new mall created, set the id and populate the category table with an empty section
                    mall_rowid = ret_code;
                    DB_control.create_category_record(mall_rowid, " ", 0, 0);
                    if (online_mall){
                        int_rowid = (int) MallScoutActivity.mDbHelper.create_M_section(mall_rowid, "Online Shopping", 0, "", 0,0);
                    }

                }

            } else {
                MallScoutActivity.mDbHelper.update_M_header(mall_rowid, mall_name, URL,
                        new_phone, new_movies_url, new_shopping_hours, new_address, entity, zone, new_country_id, new_movies_url2, new_facebook,
                        new_twitter, new_youtube, new_gps, new_how2get_there);
                // The spinner position differs from the matched stored one. This includes a
                // visible list with no stored match (-1 against 0 or more), while a hidden list
                // gives -1 against -1. In that case the cached region id at selected_index is set
                // to 0 and update_M_stats6 is called for the row id held in List_mall_rowid, not
                // for mall_rowid.
                if (old_country_index != new_country_index) {
                    if (MallScoutActivity.selected_index >= 0){
                        MallScoutActivity.List_mall_regionid.set(MallScoutActivity.selected_index, 0); // invalidate the region id
                        int_rowid = MallScoutActivity.List_mall_rowid.get(MallScoutActivity.selected_index).intValue();
                        MallScoutActivity.mDbHelper.update_M_stats6(int_rowid, 0);
                    }

                }

            }
        }
        // Runs on every call, including when validation failed and nothing was written, and uses
        // MallScoutActivity.MALLH_ROWID_LONG rather than mall_rowid.
        MallScoutActivity.mDbHelper.update_last_modified(MallScoutActivity.MALLH_ROWID_LONG," "); // this records the date of modification
        return ret_code;
    }


}
