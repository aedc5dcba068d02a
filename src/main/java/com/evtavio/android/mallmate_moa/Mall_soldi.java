/*
 * Lets the user pick a country, state, city and facility type from spinners, then opens
 * Mall_buylist to list or search malls for that place, passing both the chosen names and the ids
 * the server returned for them. The name and id lists come from SOAP calls through
 * Mall_soap.call_soap, each run on a worker thread that the caller joins. The replies are read by
 * the hand-written scanner xml_extract and its tag and entity helpers, which get_retcode also
 * uses. Countries must be loaded before states and states before cities, because each request
 * looks up the parent's id by its selected name in parallel static name and id lists. Those lists,
 * the spinners, their adapters and the current selections are static fields shared by the static
 * loaders and the spinner listeners, and each pick is saved to the default shared preferences so
 * onCreate can restore it.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

/**
 * Activity holding the place and facility pickers. Static fields outlive any one instance, which
 * onResume relies on when it clears the cached name lists before finishing, so that the next
 * list_malls call reloads them.
 */
public class Mall_soldi extends Activity {

    /**
     * Scrollable root of the screen; onCreate paints it with
     * MallScoutActivity.BACKGROUND_COLOR_CODE.
     */
    private ScrollView screen_color;

    /**
     * Static so that the static loaders set_country_list, set_state_list and set_city_list can
     * reach them; onCreate reassigns all three, so they refer to the views of the most recently
     * created instance.
     */
    private static Spinner country_list;
    private static Spinner state_list;
    private static Spinner city_list;
    /**
     * Facility type picker; its listener records the position that list_malls sends as the TYPE
     * extra.
     */
    private Spinner facility_list;

    private Button button_list;
    private Button button_help;
    private ImageButton search_button;

    /**
     * Created empty in onCreate; each set_*_list call clears one, adds the current names and
     * reattaches it to its spinner.
     */
    private static ArrayAdapter<String> country_adapter;
	private static ArrayAdapter<String> state_adapter;
	private static ArrayAdapter<String> city_adapter;
    private ArrayAdapter<String> facility_type_adapter;

    /**
     * Server ids of states, index-aligned with state_names: request_state_list clears both and
     * appends to both together, so state_id.get(i) is the id of state_names.get(i). Recreated
     * empty in each onCreate.
     */
    public static ArrayList<String> state_id;

    private EditText search_name;

    private TextView warning_msg;


    /**
     * Message text from the RetCode records read by get_retcode; it is overwritten for each
     * record, so after a reply with several records it holds the last one's message.
     */
    public static String retcode_message = " ";

    /**
     * Current selections. A single blank marks no choice, the same value get_preferences returns
     * for a missing key. The spinner listeners overwrite them, and request_state_list and
     * request_city_list look up ids by them.
     */
    protected static String country_selected = " ";
    protected static String state_selected = " ";
    protected static String city_selected = " ";

    /**
     * SOAP operation names given to Mall_soap.call_soap as its function argument. This class sends
     * the country, state and city ones itself, with either a single blank or a fragment such as
     * <CountryID>7</CountryID> as the parameters.
     */
    public static final String SQL_ACCESS_list_countries = "PopulateCountry";
    public static final String SQL_ACCESS_list_states = "PopulateState";
    public static final String SQL_ACCESS_list_cities = "PopulateCity";
    public static final String SQL_ACCESS_list_malls = "PopulateMall";
    public static final String SQL_ACCESS_list_saved_maps = "PopulateSavedMaps";
    public static final String SQL_ACCESS_list_maps = "PopulateMaps";
    public static final String SQL_ACCESS_list_my_malls = "ListScoutMalls";

    public static final String SQL_ACCESS_local_office = "PopulateLocalContact";
    public static final String SQL_ACCESS_list_adverts = "PopulateAdv";
    public static final String SQL_ACCESS_list_adverts_by_type = "ReturnAdvByType";

    public static final String SQL_ACCESS_admin_download = "AdminDownLoad";
    public static final String SQL_ACCESS_download_map = "DownLoadMapClient";
    public static final String SQL_ACCESS_download_map_scout = "DownLoadMapScout";
    public static final String SQL_ACCESS_restore_published = "DownLoadPublishMapScout";
    public static final String SQL_ACCESS_publish_map = "PublishSavedMap";
    public static final String SQL_ACCESS_request_publish_map = "RequestPublishSavedMap";
    public static final String SQL_ACCESS_upload_map = "UploadLoadMap";
    public static final String SQL_ACCESS_map_info = "MapInfo";
    public static final String SQL_ACCESS_temporary_reserve = "TemporaryReserve";
    public static final String SQL_ACCESS_permanent_reserve = "PermanentReserve";
    public static final String SQL_ACCESS_extend_reserve = "XtendReserve";
    public static final String SQL_ACCESS_search_malls = "SearchMall";
    public static final String SQL_ACCESS_add_mall_to_list = "AddMall";
    public static final String SQL_ACCESS_post_rating = "PostRating";
    public static final String SQL_ACCESS_list_ratings = "ListRatings";
    public static final String SQL_ACCESS_map_sale_counter = "AddToSalesCount";


    /**
     * Country names and country_id are filled in step by request_country_list, so a name's index
     * in one list is its id's index in the other; list_malls and request_state_list depend on that
     * pairing.
     */
    public static List<String> country_names = new LinkedList<String>();
    public static List<String> state_names = new LinkedList<String>();
    private static List<String> city_names = new LinkedList<String>();

    public static ArrayList<String> country_id = new ArrayList<String>();
    /**
     * City ids, index-aligned with city_names. Null until onCreate creates the list;
     * request_city_list clears and fills it after a successful state lookup, so it must exist by
     * then.
     */
    private static ArrayList<String> city_id;

    /**
     * Preference keys. Values are stored through MallScoutActivity.change_preferences and read
     * back from the default shared preferences in get_preferences.
     */
    public static final String PREFERRED_COUNTRY = "PREFERRED_COUNTRY";
    public static final String PREFERRED_STATE = "PREFERRED_STATE";
    public static final String PREFERRED_CITY = "PREFERRED_CITY";
    public static final String PREFERRED_FACILITY_TYPE = "PREFERRED_FACILITY_TYPE";

    /**
     * Set by list_malls just before Mall_buylist starts. onResume finishes this activity only
     * while this is true and Mall_restore_2 reports either a cancel or a new mall row.
     */
    private boolean download_in_progress = false;
    /**
     * After onCreate this is true only when MallScoutActivity has no mall names yet and the
     * package name matched one of the presets. While it is true, each city selection accepted by
     * the city listener starts a search with the preset mall name.
     */
    private static boolean auto_download = false;

    /**
     * Spinner positions recorded by the listeners; list_malls sends facility_type_position, not
     * the facility name, as the TYPE extra.
     */
    protected int country_position = -1;
    protected int state_position = -1;
    protected int city_position  = -1;
    protected int facility_type_position = 0;

    /**
     * Facility name last chosen; the facility listener compares the new pick with it so the
     * preference is written only on a change.
     */
    protected String facility_type_selected;

    static private final String THIS_MODULE = "Mall_soldi";

/**
 * Builds the screen, restores or presets the chosen place, seeds each spinner with that one name,
 * wires the listeners and then loads the real country, state and city lists from the server. The
 * loads block this method until their worker threads finish. The preset step can also arrange an
 * automatic search that starts once the city spinner reports its selection.
 */
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(THIS_MODULE, "onCreate");
    setContentView(R.layout.mall_search_defaults);

    screen_color = (ScrollView) findViewById(R.id.search_defaults_screen);
    screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);

    country_list = (Spinner) findViewById(R.id.country_spinner);
    state_list = (Spinner) findViewById(R.id.state_spinner);
    city_list = (Spinner) findViewById(R.id.city_spinner);
    facility_list = (Spinner) findViewById(R.id.facility_type_spinner);

    button_list = (Button) findViewById(R.id.button_list);
    button_help = (Button) findViewById(R.id.button_help);
    search_name = (EditText) findViewById(R.id.search_mallname);
    search_button = (ImageButton) findViewById(R.id.search_start);

    warning_msg = (TextView) findViewById(R.id.warning_message);

    // The adapters start empty; below, each gets one seed entry, and the set_*_list methods later
    // replace it with the full server list.
    country_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item);
    state_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item);
    city_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item);
    facility_type_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item);
	    
	country_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	state_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    city_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    facility_type_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    // Fresh id lists for this instance. city_id in particular is null before this point, and
    // request_city_list writes into it.
    state_id = new ArrayList<String>();
    city_id = new ArrayList<String>();

    country_adapter.clear();
	state_adapter.clear();
	city_adapter.clear();

    // A key that was never stored reads back as a single blank, see get_preferences.
    country_selected = get_preferences(PREFERRED_COUNTRY);
	state_selected = get_preferences(PREFERRED_STATE);

	city_selected = get_preferences(PREFERRED_CITY);

	// A country shorter than two characters, including the single blank for a missing key, counts
	// as unset: the fixed default country is used unless reverse geocoding of
	// MallScoutActivity.last_location yields one.
	if (country_selected == null || country_selected.length() < 2) {
	    country_selected = "South Africa";
	    if (MallScoutActivity.last_location != null) {
            Geocoder coder = new Geocoder(this);
            try {
                // Asks for at most three addresses near the last known position. An IOException,
                // for example when the geocoding service cannot be reached, is caught below and
                // leaves the default country in place.
                final List<Address> addresses = coder.getFromLocation(
                        MallScoutActivity.last_location.getLatitude(),
                        MallScoutActivity.last_location.getLongitude(), 3);
                if (addresses != null) {
                    // Each address overwrites the country, so the last one returned wins. The city
                    // is blanked, so the button label and the list button's check see no city
                    // until the city spinner reports one.
                    for (Iterator<Address> iterator = addresses.iterator(); iterator.hasNext(); ) {
                        Address namedLoc = iterator.next();
                        country_selected = namedLoc.getCountryName();
                        namedLoc.getCountryCode();
                        // update city selected to blank
                        city_selected = "";
                    }
                }
            } catch (IOException ex) {
            }
        }
    }

    // Resets the flags that onResume reads. new_mall_rowid goes to -1 and cancel_was_pressed to
    // false, so only a download or a cancel that happens after this point makes onResume finish
    // the activity.
    auto_download = false;
    download_in_progress = false;
    Mall_restore_2.new_mall_rowid = -1;
    Mall_restore_2.cancel_was_pressed = false;

    // The button label is the list_for_city string followed by the city name; with an empty city
    // it shows only the string.
    String combined_text = getString(R.string.list_for_city).concat(city_selected);
    button_list.setText(combined_text);

    // An automatic search is considered only when MallScoutActivity.List_mall_names is empty.
    if (MallScoutActivity.List_mall_names.size() == 0) auto_download = true;

    if (auto_download) {

        // Records whether any preset below matched; without a match the automatic search is
        // switched off again.
        boolean mall_defaulted = false;

        // Each branch compares the installed package name with one fixed application id and, on a
        // match, fixes country, state and city and types the mall name into the search box. The
        // ids all differ from each other, so at most one branch applies.
        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_alberton")) {
            country_selected = "South Africa";
            state_selected = "Gauteng";
            city_selected = "Alberton";
            search_name.setText("Alberton City");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_bedford")) {
            country_selected = "South Africa";
            state_selected = "Gauteng";
            city_selected = "Johannesburg";
            search_name.setText("Bedford Centre");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_brooklyn")) {
            country_selected = "South Africa";
            state_selected = "Gauteng";
            city_selected = "Pretoria";
            search_name.setText("Brooklyn");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_canal")) {
            country_selected = "South Africa";
            state_selected = "Western Cape";
            city_selected = "Cape Town";
            search_name.setText("Canal Walk");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_cavendish")) {
            country_selected = "South Africa";
            state_selected = "Western Cape";
            city_selected = "Cape Town";
            search_name.setText("Cavendish Square");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_centurion")) {
            country_selected = "South Africa";
            state_selected = "Gauteng";
            city_selected = "Pretoria";
            search_name.setText("Centurion");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_clearwater")) {
            country_selected = "South Africa";
            state_selected = "Gauteng";
            city_selected = "Roodepoort";
            search_name.setText("Clearwater");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_cradlestone")) {
            country_selected = "South Africa";
            state_selected = "Gauteng";
            city_selected = "Krugersdorp";
            search_name.setText("Cradlestone");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_cresta")) {
            country_selected = "South Africa";
            state_selected = "Gauteng";
            city_selected = "Johannesburg";
            search_name.setText("Cresta");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_eastgate")) {
            country_selected = "South Africa";
            state_selected = "Gauteng";
            city_selected = "Johannesburg";
            search_name.setText("Eastgate");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_eastrand")) {
            country_selected = "South Africa";
            state_selected = "Gauteng";
            city_selected = "Boksburg";
            search_name.setText("East Rand Mall");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_fourways")) {
            country_selected = "South Africa";
            state_selected = "Gauteng";
            city_selected = "Sandton";
            search_name.setText("Fourways Mall");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_greenstone")) {
            country_selected = "South Africa";
            state_selected = "Gauteng";
            city_selected = "Johannesburg";
            search_name.setText("Greenstone");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_hydepark")) {
            country_selected = "South Africa";
            state_selected = "Gauteng";
            city_selected = "Johannesburg";
            search_name.setText("Hyde Park");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_kolonnade")) {
            country_selected = "South Africa";
            state_selected = "Gauteng";
            city_selected = "Pretoria";
            search_name.setText("Kolonnade");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_mallatreds")) {
            country_selected = "South Africa";
            state_selected = "Gauteng";
            city_selected = "Pretoria";
            search_name.setText("Mall @ Reds");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_melrose")) {
            country_selected = "South Africa";
            state_selected = "Gauteng";
            city_selected = "Johannesburg";
            search_name.setText("Melrose Arch");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_menlyn")) {
            country_selected = "South Africa";
            state_selected = "Gauteng";
            city_selected = "Pretoria";
            search_name.setText("Menlyn Park Mall");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_rosebank")) {
            country_selected = "South Africa";
            state_selected = "Gauteng";
            city_selected = "Johannesburg";
            search_name.setText("Rosebank");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_sandton")) {
            country_selected = "South Africa";
            state_selected = "Gauteng";
            city_selected = "Sandton";
            search_name.setText("Sandton City");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_somerset")) {
            country_selected = "South Africa";
            state_selected = "Western Cape";
            city_selected = "Cape Town";
            search_name.setText("Somerset Mall");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_theglen")) {
            country_selected = "South Africa";
            state_selected = "Gauteng";
            city_selected = "Johannesburg";
            search_name.setText("The Glen");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_thegrove")) {
            country_selected = "South Africa";
            state_selected = "Gauteng";
            city_selected = "Pretoria";
            search_name.setText("The Grove");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_tyger")) {
            country_selected = "South Africa";
            state_selected = "Western Cape";
            city_selected = "Cape Town";
            search_name.setText("Tyger Valley");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_waterfront")) {
            country_selected = "South Africa";
            state_selected = "Western Cape";
            city_selected = "Cape Town";
            search_name.setText("V & A Waterfront");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_westgate")) {
            country_selected = "South Africa";
            state_selected = "Gauteng";
            city_selected = "Roodepoort";
            search_name.setText("Westgate");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_woodlands")) {
            country_selected = "South Africa";
            state_selected = "Gauteng";
            city_selected = "Pretoria";
            search_name.setText("Woodlands Boulevard");
            mall_defaulted = true;
        }

        // The remaining presets follow the same pattern with a different country and regions.
        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_thecentremk")) {
            country_selected = "United Kingdom";
            state_selected = "Buckinghamshire";
            city_selected = "Milton Keynes";
            search_name.setText("The centre");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_bluewater")) {
            country_selected = "United Kingdom";
            state_selected = "London";
            city_selected = "London";
            search_name.setText("Bluewater");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_bullring")) {
            country_selected = "United Kingdom";
            state_selected = "Warwickshire";
            city_selected = "Birmingham";
            search_name.setText("Bullring");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_canary")) {
            country_selected = "United Kingdom";
            state_selected = "London";
            city_selected = "London";
            search_name.setText("Canary Wharf");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_carnaby")) {
            country_selected = "United Kingdom";
            state_selected = "London";
            city_selected = "London";
            search_name.setText("Carnaby Street");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_covent")) {
            country_selected = "United Kingdom";
            state_selected = "London";
            city_selected = "London";
            search_name.setText("Covent Garden");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_lakeside")) {
            country_selected = "United Kingdom";
            state_selected = "Essex";
            city_selected = "Grays";
            search_name.setText("intu Lakeside");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_london")) {
            country_selected = "United Kingdom";
            state_selected = "London";
            city_selected = "London";
            search_name.setText("London Shopper");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_newlands")) {
            country_selected = "United Kingdom";
            state_selected = "Northamptonshire";
            city_selected = "Kettering";
            search_name.setText("Newlands");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_oracle")) {
            country_selected = "United Kingdom";
            state_selected = "Berkshire";
            city_selected = "Reading";
            search_name.setText("The Oracle");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_oxford")) {
            country_selected = "United Kingdom";
            state_selected = "London";
            city_selected = "London";
            search_name.setText("Oxford Street");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_queensgate")) {
            country_selected = "United Kingdom";
            state_selected = "Cambridgeshire";
            city_selected = "Peterborough";
            search_name.setText("Queensgate");
            mall_defaulted = true;
        }

        if (MallScoutActivity.packageName.equals("com.exampledev.android.mallmate_regent")) {
            country_selected = "United Kingdom";
            state_selected = "London";
            city_selected = "London";
            search_name.setText("Regent Street");
            mall_defaulted = true;
        }

        // auto_download is cleared here, but the enclosing block has already been entered, so the
        // three preferences below are still written, with the restored or geocoded values when no
        // preset matched.
        if (mall_defaulted == false) auto_download = false;

        change_preferences(PREFERRED_COUNTRY, country_selected);
        change_preferences(PREFERRED_STATE, state_selected);
        change_preferences(PREFERRED_CITY, city_selected);
    }

    // Seeds the spinner with only the chosen name so that something shows before the full list is
    // loaded; set_country_list later replaces it.
    if (country_selected != null) country_adapter.add(country_selected);
	country_list.setAdapter(country_adapter);

	// A null country can reach this point when the geocoder returned an address without a country
	// name; the country list is then loaded at once.
	if (country_selected == null || country_selected.equals(" ")) {
	    request_country_list();
        set_country_list();
        set_country_list();
    }
	
	Log.i(THIS_MODULE, "oncreate. state selected is :" + state_selected);
	// The state and city adapters are seeded the same way; a null name is skipped and leaves that
	// adapter empty.
	if (state_selected != null) {
		state_adapter.add(state_selected);
	}
	state_list.setAdapter(state_adapter);
	
	if (city_selected != null) city_adapter.add(city_selected);
	city_list.setAdapter(city_adapter);

    // The literal key equals PREFERRED_FACILITY_TYPE, so this reads what the facility listener
    // stores.
    facility_type_selected = get_preferences("PREFERRED_FACILITY_TYPE");

    if (facility_type_selected != null) {
        // Selects the entry whose text equals the saved type; if several entries match, the last
        // one ends up selected.
        for (int i1 = 0; i1 < facility_list.getCount(); i1++) {
            if (facility_list.getItemAtPosition(i1).equals(facility_type_selected))
                facility_list.setSelection(i1);
        }
    }

	// Listeners are attached after seeding. A spinner reports its selection when it is laid out,
	// which happens after onCreate, so each listener still sees the seeded entry. The country and
	// state listeners compare it with the stored selection and do nothing when it is unchanged.
	AdapterView.OnItemSelectedListener country_spinnerListener = new on_country_selected_listener(this, country_adapter);
	country_list.setOnItemSelectedListener(country_spinnerListener);
	AdapterView.OnItemSelectedListener state_spinnerListener = new on_state_selected_listener(this, state_adapter);
	state_list.setOnItemSelectedListener(state_spinnerListener);
	AdapterView.OnItemSelectedListener city_spinnerListener = new on_city_selected_listener(this, city_adapter);
	city_list.setOnItemSelectedListener(city_spinnerListener);
    AdapterView.OnItemSelectedListener facility_type_spinnerListener = new on_facility_type_selected_listener(this, facility_type_adapter);
    facility_list.setOnItemSelectedListener(facility_type_spinnerListener);

    Log.i(THIS_MODULE, "oncreate requst country list");
    // Loads countries and fills the country spinner with the saved country selected, then loads
    // states; request_state_list also loads and shows the cities. Each call blocks until its
    // worker thread is joined.
    request_country_list();
    set_country_list();
    request_state_list();

    register_ButtonListeners();
    Log.i(THIS_MODULE, "button listeners set");

    // Only warns. The loads above have already run, and a null reply from Mall_soap leaves the
    // lists empty.
    if (!MallScoutActivity.network_is_up) {
        Toast.makeText(this, getString(R.string.internet_down), Toast.LENGTH_SHORT).show();
        warning_msg.setText(getString(R.string.internet_down));
    }

}

/**
 * Inflates list_menu_mm; returning true lets the menu be shown.
 */
@Override public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    MenuInflater inflater = getMenuInflater ();
    inflater.inflate (R.menu.list_menu_mm, menu);
    return true;
}

/**
 * Handles the settings, help and tutorial items and passes any other item to the superclass, whose
 * answer is then returned.
 */
@Override public boolean onMenuItemSelected(int featureId, MenuItem item) {
    boolean result = true;
    switch (item.getItemId()) {
        case R.id.menu_settings: {
            Intent i = new Intent(this, TaskPreferences.class);
            startActivity(i);
            break;
        }

        case R.id.menu_help: {
            local_help();
            break;
        }

        case R.id.menu_tutorial: {
            tutorial_menu();
            break;
        }

        default: {
            result = super.onMenuItemSelected(featureId, item);
        }
    }
    return result;
}

/**
 * Opens Mall_tutorial, started for a result with request code 0.
 */
private void tutorial_menu() {
    Intent i;
    i = new Intent(this, Mall_tutorial.class);
    startActivityForResult(i, 0);
}

/**
 * Opens Mall_download_help with the resource id of local_message1 in the LAYOUT_ID extra; the help
 * button and the help menu item both lead here.
 */
private void local_help() {
    Intent i;
    i = new Intent(this, Mall_download_help.class);
    int map_id = R.layout.local_message1;
    i.putExtra("LAYOUT_ID", map_id);
    startActivityForResult(i, 0);
}

/**
 * Wires the list, help and search buttons. The list and search buttons are painted in a highlight
 * colour when clicked, and onResume puts their usual colour back.
 */
private void register_ButtonListeners() {
    button_list.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A null, empty or all-blank city stops the listing, for example right after the state
            // listener clears the city.
            if (city_selected == null || city_selected.trim().length() == 0) {
                Toast.makeText(Mall_soldi.this, getString(R.string.city_value_missing),
                        Toast.LENGTH_SHORT).show();
            } else {
                button_list.setBackgroundColor(0xFFFFFF00);
                // A blank option asks Mall_buylist for the whole city rather than a name search.
                list_malls(" ");
            }
        }
    });

    button_help.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            local_help();
        }
    });

    search_button.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            // The highlight is set before the check, so after an empty search it stays on until
            // onResume runs.
            search_button.setBackgroundColor(0xFFFFFF00);
            String search_value = search_name.getText().toString();
            // getText().toString() gives an empty string rather than null. A single blank is
            // rejected as well, but a run of two or more blanks passes the check.
            if (search_value == null || search_value.equals(" ") || search_value.length() == 0) {
                Toast.makeText(Mall_soldi.this, getString(R.string.search_value_missing),
                        Toast.LENGTH_SHORT).show();
            } else {
                // SEARCH makes list_malls add the typed text as the SEARCH extra.
                list_malls("SEARCH");
            }
        }
    });
}

/**
 * Starts Mall_buylist for the current place. option is a blank for a whole-city listing, SEARCH
 * for the search button, or SEARCH1 for the automatic search from the city listener; both search
 * forms also send the typed mall name. Names are turned into ids by index in the parallel static
 * lists, so those lists must match the selections.
 */
private void list_malls(String option) {

    // At most one cached country name means the lists were cleared, for example by onResume, or
    // were never loaded. They are reloaded in parent-to-child order before the ids are looked up.
    if (country_names.size() <= 1) {
        request_country_list();
        set_country_list();
        request_state_list();
        // request_state_list has already reloaded the cities; a plain listing asks for them once
        // more.
        if (!option.equals("SEARCH") && !option.equals("SEARCH1")) request_city_list();
    }
    
    // Now get the id for the country, state and city selected
    String country_identity = " ";
	// Example: with country_names [A, B] and country_id [1, 2], choosing B gives 2. A name that is
	// not in the list leaves the id as a single blank.
	int x = country_names.indexOf(country_selected);
	if (x >= 0) {
		country_identity = country_id.get(x);
	}
	
	String state_identity = " ";
	x = state_names.indexOf(state_selected);
	if (x >= 0) {
		state_identity = state_id.get(x);
	}

	String city_identity = " ";
	x = city_names.indexOf(city_selected);
	if (x >= 0) {
		city_identity = city_id.get(x);
	}
    
    Intent i2;
	// Mall_buylist receives both the ids and the names, the facility position and the option.
	i2 = new Intent(this, Mall_buylist.class);
	i2.putExtra("COUNTRY_ID", country_identity);
	i2.putExtra("STATE_ID", state_identity);
	i2.putExtra("CITY_ID", city_identity);
	i2.putExtra("COUNTRY_NAME", country_selected);
	i2.putExtra("STATE_NAME", state_selected);
	i2.putExtra("CITY_NAME", city_selected);
    // The position, not the text, of the facility spinner.
    i2.putExtra("TYPE", facility_type_position);

	i2.putExtra("OPTION", option);
	if (option.equals("SEARCH") || option.equals("SEARCH1")) {
        String search_value = search_name.getText().toString();
        i2.putExtra("SEARCH", search_value);
    }
	// Marks the hand-off so that onResume checks Mall_restore_2 when this activity comes back to
	// the front.
	download_in_progress = true;
    startActivityForResult(i2, 0);
}

/**
 * Writes go through MallScoutActivity, while reads in get_preferences go straight to the default
 * shared preferences.
 */
private void change_preferences(String key, String new_value) {
    MallScoutActivity.change_preferences(key, new_value);
}

/**
 * A missing key returns a single blank, which the callers treat as no selection.
 */
private String get_preferences(String key) {
    return PreferenceManager.getDefaultSharedPreferences(this).getString(key, " ");
}

/**
 * Replaces country_names and country_id with the server list. The lists are cleared on the calling
 * thread and filled on a worker thread, and join makes the call synchronous, so the caller sees
 * the finished lists. If the join is interrupted, the stack trace is printed and the caller
 * carries on with whatever has been added so far.
 */
public static void request_country_list() {

    country_names.clear();
    country_id.clear();
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {

            // PopulateCountry is called with a single blank as its parameters.
            String function = SQL_ACCESS_list_countries;
            String parameters = " ";
            String XML_stuff = Mall_soap.call_soap(function, parameters);

            int XML_index = 0;
            // The keyword order fixes the value order: index 0 receives CountryID and index 1
            // receives CountryName.
            ArrayList<String> country_keywords = new ArrayList<String>();
            ArrayList<String> country_values = new ArrayList<String>();
            country_keywords.add("CountryID");
            country_keywords.add("CountryName");

            // A null reply leaves both lists empty.
            if (XML_stuff != null) {
                // Reads one COUNTRY record per pass, continuing from the index xml_extract
                // returned. A negative index means nothing was found near the end of the reply,
                // and setting the index to the length ends the loop.
                while (XML_index + 6 < XML_stuff.length()) {
                    XML_index = xml_extract(country_keywords, country_values, XML_index, XML_stuff, "COUNTRY");
                    if (XML_index >= 0) {
                        // Adding the id and the name together keeps the two lists index-aligned.
                        country_id.add(country_values.get(0));
                        country_names.add(country_values.get(1));
                    } else {
                        // break out of loop
                        XML_index = XML_stuff.length();
                    }
                }
            }
        }
    });
	    
	thread.start();
    try {
        // After join returns, the caller sees every addition the worker made.
        thread.join();
    } catch (InterruptedException e) {
        e.printStackTrace();
    }
}


/**
 * Loads the states of the chosen country, shows them, then loads cities for the chosen state. The
 * country id is found by name in country_names, so countries must be loaded first. If the chosen
 * country is not there, no call is made and the previous state lists are kept.
 */
private static void request_state_list() {

    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {

            String country_code = " ";
            // With duplicate names, the last match supplies the id.
            for (int i = 0; i < country_names.size(); i++) {
                if (country_names.get(i).equals(country_selected) ) {
                    country_code = country_id.get(i);
                }
            }
            if (!country_code.equals(" ")) {

                String function = SQL_ACCESS_list_states;
                // Example: country id 7 gives the parameters <CountryID>7</CountryID>.
                String parameters = "<CountryID>".concat(country_code).concat("</CountryID>");
                String XML_stuff = Mall_soap.call_soap(function, parameters);

                // Cleared only after the call returns, so a failed lookup above keeps the old
                // lists, while a null reply leaves them empty.
                state_names.clear();
                state_id.clear();

                if (XML_stuff != null) {

                    int XML_index = 0;
                    ArrayList<String> state_keywords = new ArrayList<String>();
                    ArrayList<String> state_values = new ArrayList<String>();
                    state_keywords.add("StateID");
                    state_keywords.add("StateName");

                    while (XML_index + 6 < XML_stuff.length()) {
                        XML_index = xml_extract(state_keywords, state_values, XML_index, XML_stuff, "STATE");
                        if (XML_index >= 0) {
                            state_id.add(state_values.get(0));
                            state_names.add(state_values.get(1));
                        } else {
                            // break out of loop
                            XML_index = XML_stuff.length();
                        }
                    }
                }
            }
        }
    });

    thread.start();
    try {
        thread.join();
    } catch (InterruptedException e) {
        e.printStackTrace();
    }

    // Runs on the calling thread after the join. Every caller in this class is on the main thread,
    // which is the only thread Android lets change views.
    set_state_list();
    request_city_list();
}

/**
 * Loads the cities of the chosen state the same way and then shows them. The state id is looked up
 * by name in state_names, so request_state_list must already have run for the current country; an
 * unknown state makes no call and keeps the old city lists.
 */
private static void request_city_list() {

    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {

            String state_code = " ";
            for (int i = 0; i < state_names.size(); i++) {
                if (state_names.get(i).equals(state_selected) ) {
                    state_code = state_id.get(i);
                }
            }
            if (!state_code.equals(" ")) {

                String function = SQL_ACCESS_list_cities;
                // Example: state id 3 gives the parameters <StateID>3</StateID>.
                String parameters = "<StateID>".concat(state_code).concat("</StateID>");
                String XML_stuff = Mall_soap.call_soap(function, parameters);

                city_names.clear();
                city_id.clear();

                if (XML_stuff != null) {

                    int XML_index = 0;
                    ArrayList<String> city_keywords = new ArrayList<String>();
                    ArrayList<String> city_values = new ArrayList<String>();
                    city_keywords.add("CityID");
                    city_keywords.add("CityName");

                    while (XML_index + 6 < XML_stuff.length()) {
                        XML_index = xml_extract(city_keywords, city_values, XML_index, XML_stuff, "CITY");
                        if (XML_index >= 0) {
                            city_id.add(city_values.get(0));
                            city_names.add(city_values.get(1));
                        } else {
                            // break out of loop
                            XML_index = XML_stuff.length();
                        }
                    }
                }
            }
        }
    });

    thread.start();
    try {
        thread.join();
    } catch (InterruptedException e) {
        e.printStackTrace();
    }

    // Refills the city spinner and selects city_selected if the new list contains it.
    set_city_list();
}

/**
 * Reads one record from a reply and returns the index just past it. It finds either a <Root>
 * element or the first element named XML_tag, then reads the record's child elements or attributes
 * whose names appear in keyword_array and stores each decoded value at the same index in
 * value_array. Both <CountryID>7</CountryID> and CountryID="7" are read. A record ends at
 * </XML_tag> or at a closing />. A negative result means nothing matched and fewer than eight
 * characters remain after the index.
 */
public static int xml_extract(ArrayList<String> keyword_array,
                              ArrayList<String> value_array,
                              int input_index, String XML_stream, String XML_tag) {

    // Every keyword starts as a single blank, so a field missing from the record reads back as a
    // blank instead of keeping a value from the previous record.
    value_array.clear();
    for (int i = 0; i < keyword_array.size(); i++) value_array.add(" ");

    // Set once any keyword is found; the check at the end uses it to decide whether a scan that
    // ran out returns -1.
    boolean value_matched = false;
    int index = input_index;

    String first_tag_character;
    int save_index;
    boolean root_found = false;
    String inner_tag_name;
    String inner_tag_contents;
    boolean row_started = false;

    // Root should be at start of string. If not search for it
    while (index < (XML_stream.length() - 6) && !root_found) {
        // Check if next characters contain Root tag
        if (XML_stream.substring(index, index + 6).equals("<Root>")) {
            // Stops on the > of <Root>; the increment at the end of the pass moves past it, and
            // the record tag is then searched for in the second phase.
            index = index + 5;
            root_found = true;
        }
        // if we find closing tag then set index to index+7 to exit loop
        if (XML_stream.substring(index, index + 7).equals("</Root>")) {
            // On </Root> the index moves to its >, so the pass ends just after the closing tag.
            index = index + 6;
        }

        // Any other tag is read by name. When a later call starts between two records, this is
        // where the next <XML_tag> is recognised.
        if (XML_stream.substring(index, index + 1).equals("<")) {
            // first tag character is < so get the tag name past the <
            inner_tag_name = "";
            inner_tag_name = get_tag_name_string(index, XML_stream, " ");
            index = get_tag_name(index, XML_stream, " ");

            if (inner_tag_name != null) {
                // For <COUNTRY> the name matches and get_tag_name has already moved past the >, so
                // the index is stepped back by one and the increment below lands on the first
                // child tag.
                if (inner_tag_name.equals(XML_tag)) {
                    // reached start of data for desired object. Set flag to end the loop
                    root_found = true;
                    // set row started flag to true
                    row_started = true;
                    // back off by 1  because we are already looking at data record
                    index = index - 1;
                }
            }
        }
        index = index + 1;
    }


    // Check if row started. If the beginning <Row was found and index is still  < length of string, then we have a record
    while (index < (XML_stream.length() - 16) && root_found) {

        // If record hasn't started, get next sequence
        boolean got_open_bracket = false;
        // Reached after <Root>: the record tag has not been seen yet, so characters are skipped up
        // to a < whose following characters equal XML_tag.
        if (!row_started) {

            while (!got_open_bracket && !row_started &&
                    ((XML_tag.length() + index) < XML_stream.length())) {

                // check if top level < is now present by skipping chars until we find <.
                // be sure index is still within string bounds
                while (index + 1 < XML_stream.length() && !got_open_bracket) {
                    if (XML_stream.substring(index, index + 1).equals("<")) {
                        // yes. we found opening bracket
                        got_open_bracket = true;
                    }
                    index = index + 1;
                }

                // We should have started a new record because we hit a <. Now, peek to see if next characters match XML_tag
                // such that we spot <XML_tag> for example
                row_started = false;
                // Compares the characters after the < with XML_tag. A > met first means that tag
                // was a different one, so the search goes back to looking for a <. On a match the
                // index moves past the tag name.
                while ((XML_tag.length() + index) < XML_stream.length()
                        && !row_started && got_open_bracket) {
                    if (XML_stream.substring(index, XML_tag.length() + index).equals(XML_tag)) {
                        // yes. We found new record
                        row_started = true;
                        // bump index by length of XML tag to skip the tag. 
                        index = index + XML_tag.length();
                    } else {
                        // Not found new record yet
                        if (XML_stream.substring(index, index + 1).equals(">")) {
                            // closing > found and no new record yet, we can now look for opening bracket
                            got_open_bracket = false;
                        }
                        index = index + 1;
                    }
                }
            }
        }

        // After the tag name come blanks, then either /> for an empty record, a > before child
        // elements, or the first attribute name.
        index = skip_blanks(index, XML_stream);
        // check if we are dealing with empty tag.
        // inner tags that are empty end in ' />'
        if ((XML_stream.length() > index) && row_started) {
            // <COUNTRY /> has no content, so row_started is turned off.
            if (XML_stream.substring(index, index + 1).equals("/")) {
                index = index + 1;
                // We potentially found end of record skip any blanks so we can check if we hit >
                index = skip_blanks(index, XML_stream);

                if (XML_stream.substring(index, index + 1).equals(">")) {
                    // yes. It is. Start flag must be turned off
                    index = index + 1;
                    row_started = false;
                }
            }

            // The > that closes the start tag; the children follow it.
            if (XML_stream.substring(index, index + 1).equals(">")) {
                // yes. closing square bracket. Next is the data
                index = index + 1;
            }
        }

        // Reads one child element or attribute per pass until the end of the record is found.
        while (index < XML_stream.length() && root_found) {

            // It is possible the next tag is an empty tag
            index = skip_blanks(index, XML_stream);
            if (index < XML_stream.length()) {
                // A / here closes an attribute-style record such as <COUNTRY CountryID="7" />;
                // reaching its > ends the record.
                if (XML_stream.substring(index, index + 1).equals("/")) {
                    index++;
                    // We potentially found end of record skip any blanks so we can check if we hit >
                    index = skip_blanks(index, XML_stream);
                    if (index < XML_stream.length()) {
                        if (XML_stream.substring(index, index + 1).equals(">")) {
                            // yes. It is. Start flag must be turned off
                            index = index + 1;
                            root_found =  false;

                        }
                    }
                }
            }

            if (root_found) {

                inner_tag_name = "";
                inner_tag_contents = "";

                index = skip_blanks(index, XML_stream);
                // A < means a child element; any other character starts an attribute name, which
                // changes how the name and the value are read.
                first_tag_character = XML_stream.substring(index, index + 1);

                // The string helper and the index helper walk the same characters, one returning
                // the name and the other the index after it, so both must start from the same
                // index.
                inner_tag_name = get_tag_name_string(index, XML_stream, " ");
                index = get_tag_name(index, XML_stream, " ");
                // FETCH contents of specific tag if we found one
                inner_tag_contents = get_inner_tag_string(index, XML_stream, XML_tag, inner_tag_name, first_tag_character);
                // The same pairing for the value: an element's text runs up to the next <, and an
                // attribute's text lies between quotes, with entities decoded in both.
                index = get_inner_tag(index, XML_stream, XML_tag, inner_tag_name, first_tag_character);

                // We have tag name. Check if it is in keyword table, and if so store at corresponding index
                int x = keyword_array.indexOf(inner_tag_name);
                // Names not in keyword_array are read and dropped; a repeated name overwrites the
                // earlier value.
                if (x >= 0) {
                    value_array.set(x, inner_tag_contents);
                    value_matched = true;
                }

                if (index < XML_stream.length()) {
                    // check if this is the end of the extract.
                    // Remember to save the index so we can reset it when coming back from this check
                    if (XML_stream.substring(index, index + 1).equals("<")) {
                        // Peeks at a following </name>. If it closes XML_tag, the record is
                        // complete; otherwise the index is put back on the < so that the next pass
                        // reads the next child.
                        save_index = index;
                        index = index + 1;
                        index = skip_blanks(index, XML_stream);
                        // If skipping blanks pointed to / we have found end tag
                        if (XML_stream.substring(index, index + 1).equals("/")) {
                            // yes it is
                            index = index + 1;
                            // But is the closing tag the same as the root tag? If so, we consumed
                            // all the records and we can end the loop.
                            inner_tag_name = get_tag_name_string(index, XML_stream, "<");
                            // The < is already consumed, so < is passed as the first character and
                            // the name is read straight from the index, with the index moving past
                            // its >.
                            index = get_tag_name(index, XML_stream, "<");

                            // Clearing both flags ends the inner and outer loops; the index now
                            // sits just after </XML_tag>, where the next call resumes.
                            if (inner_tag_name != null && inner_tag_name.equals(XML_tag)) {
                                // row's and Root record is done. Get out of loop and check if there is another record
                                root_found = false;
                                row_started = false;
                            } else {
                                // not the record's closing tag. Restore leading <
                                index = save_index;
                            }
                        } else {
                            // restore leading < and keep looking for data
                            index = save_index;
                        }
                    }
                }
            }
        }
    }

    if (!value_matched) {
        // Example: after the last record only </Root> remains. The next call passes that tag and
        // stops at the end of the string with nothing matched, and fewer than eight characters
        // follow, so -1 tells the caller's loop to stop.
        if (index + 8 > XML_stream.length()) index = -1;
    }
    return index;
}


/**
 * Returns the index just past a child's value and its closing tag, walking exactly the characters
 * that get_inner_tag_string walks, so the two must be changed together. An inner_tag_name of a
 * single blank, which get_tag_name_string gives for a self-closing tag, returns input_index
 * unchanged.
 */
private static int get_inner_tag(int input_index, String XML_stream, String XML_tag,
                                 String inner_tag_name, String first_tag_character) {

    int index = input_index;
    String inner_tag_character;
    String inner_tag_contents = "";
    int index_offset;

    if (!inner_tag_name.equals(" ")) {

        // check if we don't now have the data that follows. Skip = for now
        if (index < XML_stream.length() && XML_stream.substring(index, index + 1).equals("=")) {
            // skip = and start of data
            index = index + 1;
            // For an attribute, the index arrives on =, and it is skipped together with an opening
            // quote.
            if (XML_stream.substring(index, index + 1).equals("\"")) index = index + 1;
        }

        // keep fetching until we hit a <
        // Remember to expand escape sequence
        if (first_tag_character.equals("<")) {
            // Text is decoded one entity or character at a time. index advances by the raw length
            // consumed, for example 5 for "&amp;".
            while (index < XML_stream.length() && !XML_stream.substring(index, index + 1).equals("<")) {
                index_offset = extract_characters(XML_stream.substring(index, XML_stream.length()));
                inner_tag_character = extract_characters_string(XML_stream.substring(index, XML_stream.length()));
                index = index + index_offset;
                if (index_offset > 0) {
                    if (inner_tag_contents == null) {
                        inner_tag_contents = inner_tag_character;
                    } else {
                        inner_tag_contents = inner_tag_contents.concat(inner_tag_character);
                    }
                }

            }
        } else {
            // Attribute value: read up to the closing quote, which is then skipped.
            while (index < XML_stream.length() && !XML_stream.substring(index, index + 1).equals("\"")) {
                index_offset = extract_characters(XML_stream.substring(index, XML_stream.length()));
                inner_tag_character = extract_characters_string(XML_stream.substring(index, XML_stream.length()));
                index = index + index_offset;
                if (index_offset > 0) {
                    if (inner_tag_contents == null) {
                        inner_tag_contents = inner_tag_character;
                    } else {
                        inner_tag_contents = inner_tag_contents.concat(inner_tag_character);
                    }
                }
            }
            if (index < XML_stream.length() && XML_stream.substring(index, index + 1).equals("\"")) index = index + 1;
        }

        // skip until we run into a >. The boolean below does not mean "end of tag". It means until we hit a half closing />
        if (first_tag_character.equals("<")) {
            // Element value: move on to the > of the closing tag. A / followed by the child's name
            // is passed over on the way, so for 7</CountryID> the index ends just after the final
            // >.
            while (index < XML_stream.length() && !XML_stream.substring(index, index + 1).equals(">")) {
                index = index + 1;
                index = skip_blanks(index, XML_stream);
                // If we find a / we need to check if it is followed by the inner tag name or else we read line
                // data in the tag contents which should not happen
                if (index < XML_stream.length() && XML_stream.substring(index, index + 1).equals("/")) {
                    // check if the tag name matches the name which was passed
                    index = index + 1;
                    index = skip_blanks(index, XML_stream);
                    // only do work if still within bounds
                    if (index < XML_stream.length()) {
                        if (XML_stream.substring(index, inner_tag_name.length() + index).equals(inner_tag_name)) {
                            // yes it does. Move index past the tag name
                            index = skip_blanks(index + inner_tag_name.length(), XML_stream);
                        }
                    }
                }
            }
            if (index < XML_stream.length() && XML_stream.substring(index, index + 1).equals(">")) index = index + 1;
        }
    }
    return index;
}


/**
 * Returns the decoded value whose end get_inner_tag finds. For <CountryName>R&amp;B</CountryName>,
 * called just after the first >, it gives R&B. A self-closing tag gives an empty string.
 */
private static String get_inner_tag_string(int input_index, String XML_stream, String XML_tag,
                                           String inner_tag_name, String first_tag_character) {

    int index = input_index;
    String inner_tag_character;
    String inner_tag_contents = "";
    int index_offset;

    if (!inner_tag_name.equals(" ")) {

        // check if we don't now have the data that follows. Skip = for now
        if (index < XML_stream.length() && XML_stream.substring(index, index + 1).equals("=")) {
            // skip = and start of data
            index = index + 1;
            if (XML_stream.substring(index, index + 1).equals("\"")) index = index + 1;
        }

        // keep fetching until we hit a <
        // Remember to expand escape sequence
        if (first_tag_character.equals("<")) {
            while (index < XML_stream.length() && !XML_stream.substring(index, index + 1).equals("<")) {
                index_offset = extract_characters(XML_stream.substring(index, XML_stream.length()));
                inner_tag_character = extract_characters_string(XML_stream.substring(index, XML_stream.length()));
                index = index + index_offset;
                if (index_offset > 0) {
                    if (inner_tag_contents == null) {
                        inner_tag_contents = inner_tag_character;
                    } else {
                        inner_tag_contents = inner_tag_contents.concat(inner_tag_character);
                    }
                }

            }
        } else {
            while (index < XML_stream.length() && !XML_stream.substring(index, index + 1).equals("\"")) {
                index_offset = extract_characters(XML_stream.substring(index, XML_stream.length()));
                inner_tag_character = extract_characters_string(XML_stream.substring(index, XML_stream.length()));
                index = index + index_offset;
                if (index_offset > 0) {
                    if (inner_tag_contents == null) {
                        inner_tag_contents = inner_tag_character;
                    } else {
                        inner_tag_contents = inner_tag_contents.concat(inner_tag_character);
                    }
                }
            }
            if (index < XML_stream.length() && XML_stream.substring(index, index + 1).equals("\"")) index = index + 1;
        }

        // skip until we run into a >. The boolean below does not mean "end of tag". It means until we hit a half closing />
        if (first_tag_character.equals("<")) {
            while (index < XML_stream.length() && !XML_stream.substring(index, index + 1).equals(">")) {
                index = index + 1;
                index = skip_blanks(index, XML_stream);
                // If we find a / we need to check if it is followed by the inner tag name or else we read line
                // data in the tag contents which should not happen
                if (index < XML_stream.length() && XML_stream.substring(index, index + 1).equals("/")) {
                    // check if the tag name matches the name which was passed
                    index = index + 1;
                    index = skip_blanks(index, XML_stream);
                    // only do work if still within bounds
                    if (index < XML_stream.length()) {
                        if (XML_stream.substring(index, inner_tag_name.length() + index).equals(inner_tag_name)) {
                            // yes it does. Move index past the tag name
                            index = skip_blanks(index + inner_tag_name.length(), XML_stream);
                        }
                    }
                }
            }
            if (index < XML_stream.length() && XML_stream.substring(index, index + 1).equals(">")) index = index + 1;
        }
    }
    return inner_tag_contents;
}


/**
 * Returns the index after a tag or attribute name. When first_character is a single blank, the
 * character at index is read and consumed first; any other value is used as that character without
 * consuming anything. After a <, the name runs up to a blank, > or /, and the index moves past a
 * following > or a / and its trailing blanks. Otherwise it is an attribute name running up to =,
 * where the index stops.
 */
private static int get_tag_name(int index, String XML_stream, String first_character) {

    String inner_tag_character;
    String inner_tag_name = "";
    String first_tag_character = " ";

    if (first_character.equals(" ")){
        // get first character
        if (index + 1 < XML_stream.length()){
            first_tag_character = XML_stream.substring(index, index + 1);
            index = index + 1;
        }
    } else {
        // use what was passed
        first_tag_character = first_character;
    }

    if (first_tag_character.equals("<")) {
        // It is. Now we need to skip past the opening square bracket and then read tag name until we hit
        // a space, > or / (which implies we hit value.
        // Need to make allowance for blanks

        index = skip_blanks(index, XML_stream);

        while (index < XML_stream.length() && !XML_stream.substring(index, index + 1).equals(" ")
                && !XML_stream.substring(index, index + 1).equals(">")
                && !XML_stream.substring(index, index + 1).equals("/")) {
            inner_tag_character = XML_stream.substring(index, index + 1);
            if (inner_tag_name == null) {
                inner_tag_name = inner_tag_character;
            } else {
                inner_tag_name = inner_tag_name.concat(inner_tag_character);
            }
            index = index + 1;
        }
        // Definitely a possibility that stuff was deleted from tag, so skip,first past the blanks, and check if
        // next char is / which will mean it is an empty tag
        if (XML_stream.substring(index, index + 1).equals(" ")) index = skip_blanks(index, XML_stream);

        // For <Foo/> the / and its trailing blanks are skipped, and the check below then consumes
        // the closing bracket.
        if (XML_stream.substring(index, index + 1).equals("/")) index = skip_blanks((index + 1), XML_stream);
        if (XML_stream.substring(index, index + 1).equals(">")) index = index + 1;

    } else {
        // derive tag name from default
        inner_tag_name = first_tag_character;

        // The attribute name starts with the character already read and stops at = or at 30
        // characters.
        while (index < XML_stream.length() && inner_tag_name.length() < 30 &&
                !XML_stream.substring(index, index + 1).equals("=")) {
            inner_tag_character = XML_stream.substring(index, index + 1);
            inner_tag_name = inner_tag_name.concat(inner_tag_character);
            index = index + 1;
        }
    }
    return index;
}


/**
 * Returns the name found by the same walk as get_tag_name. For example, at <CountryID>7 it gives
 * CountryID, and at CountryID="7" it also gives CountryID. A self-closing tag such as <Foo />
 * gives a single blank, which the inner-tag helpers treat as having no value. Only the name is
 * returned, so the index reached here is dropped.
 */
private static String get_tag_name_string(int index, String XML_stream, String first_character) {

    String inner_tag_character;
    String inner_tag_name = "";
    String first_tag_character = " ";

    if (first_character.equals(" ")){
        // get first character
        if (index + 1 < XML_stream.length()){
            first_tag_character = XML_stream.substring(index, index + 1);
            index = index + 1;
        }
    } else {
        // use what was passed
        first_tag_character = first_character;
    }

    if (first_tag_character.equals("<")) {
        // It is. Now we need to skip past the opening square bracket and then read tag name until we hit
        // a space, > or / (which implies we hit value
        // remember to skip blanks

        index = skip_blanks(index, XML_stream);

        while (index < XML_stream.length() && !XML_stream.substring(index, index + 1).equals(" ")
                && !XML_stream.substring(index, index + 1).equals(">")
                && !XML_stream.substring(index, index + 1).equals("/")) {
            inner_tag_character = XML_stream.substring(index, index + 1);
            if (inner_tag_name == null) {
                inner_tag_name = inner_tag_character;
            } else {
                inner_tag_name = inner_tag_name.concat(inner_tag_character);
            }
            index = index + 1;
        }
        // Definitely a possibility that stuff was deleted from tag, so skip,first past the blanks, and check if
        // next char is / which will mean it is an empty tag
        if (XML_stream.substring(index, index + 1).equals(" ")) index = skip_blanks(index, XML_stream);

        if (XML_stream.substring(index, index + 1).equals("/")) {
            index = skip_blanks((index + 1), XML_stream);
            inner_tag_name = " ";
        }

        if (XML_stream.substring(index, index + 1).equals(">")) index = skip_blanks((index + 1), XML_stream);

    } else {
        // derive tag name from default
        inner_tag_name = first_tag_character;

        while (index < XML_stream.length() && inner_tag_name.length() < 30
                && !XML_stream.substring(index, index + 1).equals("=")) {
            inner_tag_character = XML_stream.substring(index, index + 1);
            inner_tag_name = inner_tag_name.concat(inner_tag_character);
            index = index + 1;
        }
    }
    return inner_tag_name;
}


/**
 * Returns how many raw characters make up the next decoded character. For example, "&amp;B" gives
 * 5, "%ampersand%" gives 11 and "xyz" gives 1. Null gives 0. This must agree with
 * extract_characters_string on every prefix.
 */
private static int extract_characters(String XML_stream) {

    // The entity checks never overlap, so at most one matches. Each is guarded by a length test,
    // so substring never reads past the end.
    String character_to_extract = " ";
    int index_offset = 0;

    if (XML_stream != null) {
        if (XML_stream.length() >= 6) {
            if (XML_stream.substring(0, 6).equals("&quot;")) {
                character_to_extract = "\"";
                index_offset = 6;
            }
            if (XML_stream.substring(0, 6).equals("&apos;")) {
                character_to_extract = "'";
                index_offset = 6;
            }
            if (XML_stream.substring(0, 6).equals("&nbsp;")) {
                character_to_extract = " ";
                index_offset = 6;
            }
        }
        if (XML_stream.length() >= 5) {
            if (XML_stream.substring(0, 5).equals("&amp;")) {
                character_to_extract = "&";
                index_offset = 5;
            }
        }
        if (XML_stream.length() >= 4) {
            if (XML_stream.substring(0, 4).equals("&gt;")) {
                character_to_extract = ">";
                index_offset = 4;
            }
            if (XML_stream.substring(0, 4).equals("&lt;")) {
                character_to_extract = "<";
                index_offset = 4;
            }
        }
        if (XML_stream.length() >= 11) {
            if (XML_stream.substring(0, 11).equals("%ampersand%")) {
                character_to_extract = "&";
                index_offset = 11;
            }
        }

        // No entity at the start means one raw character is consumed. Any other entity, numeric
        // ones included, is therefore passed through one character at a time.
        if (index_offset == 0) {
            index_offset = 1;
            character_to_extract = XML_stream.substring(0, 1);
        }
    }
    return index_offset;
}


/**
 * Returns the decoded character for the same prefix that extract_characters measures. For example,
 * "&amp;B" gives "&". Null gives "".
 */
private static String extract_characters_string(String XML_stream) {

    String character_to_extract = "";
    int index_offset = 0;

    if (XML_stream != null) {
        if (XML_stream.length() >= 6) {
            if (XML_stream.substring(0, 6).equals("&quot;")) {
                character_to_extract = "\"";
                index_offset = 6;
            }
            if (XML_stream.substring(0, 6).equals("&apos;")) {
                character_to_extract = "'";
                index_offset = 6;
            }
            if (XML_stream.substring(0, 6).equals("&nbsp;")) {
                character_to_extract = " ";
                index_offset = 6;
            }
        }
        if (XML_stream.length() >= 5) {
            if (XML_stream.substring(0, 5).equals("&amp;")) {
                character_to_extract = "&";
                index_offset = 5;
            }
        }
        if (XML_stream.length() >= 4) {
            if (XML_stream.substring(0, 4).equals("&gt;")) {
                character_to_extract = ">";
                index_offset = 4;
            }
            if (XML_stream.substring(0, 4).equals("&lt;")) {
                character_to_extract = "<";
                index_offset = 4;
            }
        }
        if (XML_stream.length() >= 11) {
            if (XML_stream.substring(0, 11).equals("%ampersand%")) {
                character_to_extract = "&";
                index_offset = 11;
            }
        }
        // The one-character fallback needs a non-empty string; each caller in this class checks
        // index < length before passing the rest of the stream.
        if (index_offset == 0) {
            character_to_extract = XML_stream.substring(0, 1);
        }
    }
    return character_to_extract;
}


/**
 * Returns the first index at or after index that is not a space, or the length if only spaces
 * remain. Only the space character counts, so tabs and line breaks stop the skip. Example:
 * skip_blanks(1, "a  b") gives 3.
 */
private static int skip_blanks(int index, String XML_data) {
    int new_index = index;

    boolean blank_found = true;
    while (new_index < XML_data.length() && blank_found) {
        if (XML_data.substring(new_index, new_index + 1).equals(" ")) {
            new_index = new_index + 1;
        } else {
            blank_found = false;
        }
    }

    return new_index;
}

// Special characters are expanded to escape sequences. This method takes a string and returns the expanded string.
public static String convert_characters(String input_value, String method) {

    // The first character is copied unchanged, so a leading quote, '<' or '&' is not escaped. For
    // example, convert_characters("<a", "xml") gives "<a". The "mdb" method writes '&' as
    // "%ampersand%", which extract_characters decodes back to '&'. So convert_characters("R&B",
    // "mdb") gives "R%ampersand%B", while any other method gives "R&amp;B". Null or empty input
    // gives "".
    String new_value = "";
    String char_sequence;

    if (input_value !=null) {

        // Builds the result one character at a time. Each position is compared with the quote,
        // apostrophe, >, < and &, and since these differ, at most one replacement applies.
        for (int i = 0; i < input_value.length(); i++) {
            if (i == 0) {
                // leave first character alone.
                new_value = input_value.substring(0, 1);
            } else {

                char_sequence = input_value.substring(i, i + 1);

                if (input_value.substring(i, i + 1).equals("\"")) char_sequence = "&quot;";
                if (input_value.substring(i, i + 1).equals("'")) char_sequence = "&apos;";
                if (input_value.substring(i, i + 1).equals(">")) char_sequence = "&gt;";
                if (input_value.substring(i, i + 1).equals("<")) char_sequence = "&lt;";

                if (input_value.substring(i, i + 1).equals("&")) {
                    // The method is compared ignoring case, so MDB and mdb both select
                    // %ampersand%.
                    if (method.equalsIgnoreCase("mdb")) {
                        char_sequence = "%ampersand%";
                    } else {
                        char_sequence = "&amp;";
                    }
                }

                new_value = new_value.concat(char_sequence);
            }
        }
    }
    return new_value;
}


/**
 * Reads the return code from a SOAP reply. Each record named tag is scanned for RetCode and
 * RetMessage; the code of the first record is returned as an int, while retcode_message ends up
 * with the message of the last one. A null reply gives -1 and leaves retcode_message untouched.
 * When no record was read, the default 99 is returned.
 */
public static int get_retcode(String XML_data, String tag) {

    ArrayList<String> retcode = new ArrayList<String>();
    retcode.clear();

    // Extract return code and message from SOAP response
    int XML_index = 0;
    int return_code = -1;
    String rcode = "99";
    if (XML_data != null) {
        ArrayList<String> Mall_keywords = new ArrayList<String>();
        ArrayList<String> Mall_values = new ArrayList<String>();
        Mall_keywords.add("RetCode");
        Mall_keywords.add("RetMessage");
        Log.i(THIS_MODULE, "start retcode loop. xml index:" + XML_index + ",len:" + XML_data.length() + ",tag:" + tag);
        // The same loop as in the list loaders: a negative index from xml_extract ends it.
        while (XML_index + 6 < XML_data.length()) {
            XML_index = xml_extract(Mall_keywords, Mall_values, XML_index, XML_data, tag);
            Log.i(THIS_MODULE, "return for retcode extract. index:" + XML_index + ",len:" + XML_data.length());
            if (XML_index >= 0) {
                retcode.add(Mall_values.get(0));
                retcode_message = Mall_values.get(1);
            } else {
                // break out of loop
                XML_index = XML_data.length();
            }
        }

        if (retcode.size() > 0) {
            rcode = retcode.get(0);
        }
        // A record without RetCode stores a single blank, which pack turns into 0.
        return_code = pack(rcode);
    }
    return return_code;
}


/**
 * Parses the first blank-separated token as an int. For example, "12 OK" gives 12, and a string of
 * blanks has no token and gives 0. A token that is not a number makes nextInt throw
 * InputMismatchException, which is not caught here.
 */
private static int pack(String input) {

    Scanner mdb2 = new Scanner(input);
    int numeric_value = 0;

    if(mdb2.hasNext()) {
        numeric_value = mdb2.nextInt();
    }
    mdb2.close();
    return numeric_value;
}


/**
 * Refills the country adapter from country_names and selects country_selected if it is present,
 * with the last match winning among duplicates. If the chosen name is missing, no position is set
 * here.
 */
private static void set_country_list() {

    country_adapter.clear();
    int default_position = -1;
    for (int i = 0; i < country_names.size(); i++) {
        country_adapter.add(country_names.get(i));
        if (country_names.get(i).equals(country_selected)) {
            default_position = i;
        }
    }
    country_list.setAdapter(country_adapter);
    if (default_position >= 0) country_list.setSelection(default_position);
}


/**
 * Same as set_country_list, for states and state_selected.
 */
private static void set_state_list() {

    state_adapter.clear();

    int default_position = -1;
    for (int i = 0; i < state_names.size(); i++) {
        state_adapter.add(state_names.get(i));
        if (state_names.get(i).equals(state_selected))
            default_position = i;
    }
    state_list.setAdapter(state_adapter);
    if (default_position >= 0) state_list.setSelection(default_position);
}

/**
 * Same again for cities and city_selected. It runs inside request_city_list, before the state
 * listener clears city_selected, so an old city name that also exists in the new state gets
 * selected.
 */
private static void set_city_list() {
	city_adapter.clear();
    int default_position = -1;
    for (int i=0; i<city_names.size(); i++) {
        city_adapter.add(city_names.get(i));
        if (city_names.get(i).equals(city_selected)) {
            default_position = i;
        }
    }
    city_list.setAdapter(city_adapter);
    if (default_position >= 0) city_list.setSelection(default_position);
}

@Override
protected void onPause(){
	super.onPause();
	Log.d(THIS_MODULE, "onPause");
}

/**
 * Puts back the usual background colour of both buttons after a click highlighted them. When a
 * Mall_buylist hand-off is pending and Mall_restore_2 shows a cancel or a new mall row above 0,
 * the cached name lists are cleared and the activity finishes.
 */
@Override
protected void onResume(){
    super.onResume();
    Log.d(THIS_MODULE, "onResume");
    button_list.setBackgroundColor(0xFF00FF00);
    search_button.setBackgroundColor(0xFF00FF00);
    if (download_in_progress) {
        if (Mall_restore_2.cancel_was_pressed || Mall_restore_2.new_mall_rowid > 0) {
            // user cancelled or completed a download
            country_names.clear();
            // Clearing the static names makes the next list_malls reload them, because it
            // refetches whenever at most one country name is cached.
            state_names.clear();
            city_names.clear();
            finish();
        }
    }
}


// ***********************************************************
// ***********************************************************
// ***********************************************************

public class on_country_selected_listener implements AdapterView.OnItemSelectedListener {
	/**
	 * Handles country picks. It is an inner class, so it can write country_position and call
	 * change_preferences on the activity.
	 */
	Activity mLocalContext;
	ArrayAdapter<String> mLocalAdapter;

    public on_country_selected_listener(Activity c, ArrayAdapter<String> ad){
        mLocalContext = c;
        mLocalAdapter = ad;
    }

    @Override
	public void onItemSelected(AdapterView<?> parent, View v, int pos, long row) {

        // The previous country is kept so that states and cities are reloaded only when the pick
        // really changes; this also makes the spinner's first report of the seeded name do
        // nothing.
        String old_country = country_selected;
        country_position = pos;
        Log.i(THIS_MODULE, "setting up color saved pos as:" + pos);
        ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);

		country_selected = parent.getItemAtPosition(pos).toString();

        Log.i(THIS_MODULE, "country listener. selected:" + country_selected + ",at pos:" + pos + ",at row:" + row
                + ",old country:" + old_country);

        if (!country_selected.equals(old_country)) {
			Log.i(THIS_MODULE, "country changed. was:" + old_country + ",new:" + country_selected);
            // The new country's id is looked up by name, its states are loaded and shown, and the
            // cities follow for the still-unchanged state_selected; a state name absent from the
            // new list is simply not selected.
            request_state_list(); // fetches city list, too
            set_state_list();

            // save preferences
            change_preferences(PREFERRED_COUNTRY, country_selected);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}


// ***********************************************************


public class on_state_selected_listener implements AdapterView.OnItemSelectedListener {
    /**
     * Handles state picks; on a change it reloads the cities and clears the chosen city.
     */
    Activity mLocalContext;
    ArrayAdapter<String> mLocalAdapter;

    public on_state_selected_listener(Activity c, ArrayAdapter<String> ad){
        mLocalContext = c;
        mLocalAdapter = ad;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int pos, long row) {

        String old_state = state_selected;
        ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);

        state_position = pos;
        state_selected = parent.getItemAtPosition(pos).toString();

        Log.i(THIS_MODULE, "state listener. selected:" + state_selected  + ",at pos:" +  pos + ",at row:" + row
                + ",old state:" + old_state
                + ",new:" + state_selected);

        // An unchanged state, including the spinner's first report of the seeded name, does
        // nothing.
        if (!state_selected.equals(old_state)) {

            // set_city_list runs inside this call while city_selected still holds the old city, so
            // a city of the same name in the new state becomes selected.
            request_city_list();
            set_city_list();

            // save preferences
            Log.i(THIS_MODULE, "saving selected state:" + state_selected);
            change_preferences(PREFERRED_STATE, state_selected);
            // Blanking the city and the button label makes the list button refuse until the city
            // spinner reports a city, and that report sets both again.
            city_selected = "";
            button_list.setText("");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}


// ***********************************************************


public class on_facility_type_selected_listener implements AdapterView.OnItemSelectedListener {
    /**
     * Handles facility type picks; only the position and the name are kept, and the name is saved
     * on a change.
     */
    Activity mLocalContext;
    ArrayAdapter<String> mLocalAdapter;

    public on_facility_type_selected_listener(Activity c, ArrayAdapter<String> ad){
        mLocalContext = c;
        mLocalAdapter = ad;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int pos, long row) {

        String old_facility_type_selection = facility_type_selected;
        ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);

        facility_type_position = pos;
        facility_type_selected = parent.getItemAtPosition(pos).toString();

        // When onCreate selected the saved type, the spinner's first report matches it and nothing
        // is written.
        if (!facility_type_selected.equals(old_facility_type_selection)) {
            change_preferences(PREFERRED_FACILITY_TYPE, facility_type_selected);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}



 // ***********************************************************


public class on_city_selected_listener implements AdapterView.OnItemSelectedListener {
	/**
	 * Handles city picks: saves the city, updates the list button label and, in auto mode, starts
	 * the search.
	 */
	Activity mLocalContext;
	ArrayAdapter<String> mLocalAdapter;

    public on_city_selected_listener(Activity c, ArrayAdapter<String> ad){
        mLocalContext = c;
        mLocalAdapter = ad;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int pos, long row) {

        city_position = pos;
        // A pick is taken only when the spinner has a displayed child, so a report with nothing
        // laid out changes nothing. The city preference is saved on every accepted report, whether
        // it changed or not.
        if (parent.getChildAt(0) != null) {
            ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
            city_selected = parent.getItemAtPosition(pos).toString();

            // save preferences
            change_preferences(PREFERRED_CITY, city_selected);

            // The label is rebuilt the same way as in onCreate.
            String combined_text = getString(R.string.list_for_city).concat(city_selected);
            button_list.setText(combined_text);

            // In auto mode each accepted city report starts Mall_buylist with SEARCH1 and the
            // preset mall name from the search box. That includes the first report after onCreate,
            // which is how a preset app starts its search without a tap.
            if (auto_download) list_malls("SEARCH1");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}


}
