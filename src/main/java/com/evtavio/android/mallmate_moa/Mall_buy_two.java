/*
 * Screen for getting a mall map or reserving a mall, chosen by the build name in
 * MallScoutActivity.compilation and the BUY_TYPE intent extra. For the map flows, onCreate fetches
 * the mall's map list over SOAP on a worker thread and waits for it. The button, or onCreate
 * itself for "Online", then starts Mall_restore_2 for the download. When control returns, onResume
 * reads the static Mall_restore_2.new_mall_rowid and cancel_was_pressed. It then deletes a
 * cancelled partial map, rewrites the header of a renewed or free map, or activates a bought map,
 * and finishes. The reservation flow does a temporary reserve, checks the payment flag and then
 * does a permanent reserve, all through blocking worker threads. Much state is shared through
 * static fields of MallScoutActivity and Mall_restore_2.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Scanner;

public class Mall_buy_two extends Activity {

    private static final String THIS_MODULE = "Mall_buy_two";

    private TextView screen_header;
    /**
     * A single space is the "not set" value for these strings; buy_mall_map treats a map_serialno
     * of exactly " " (or null) as missing. setRowIdFromIntent overwrites all of them.
     */
    private String mall_id = " ";
    private String mall_name =" ";
    private String current_node = " ";
    private String region_id = " ";
    private String city_name = " ";
    private String province_name = " ";
    private String country_name = " ";
    private String option = " ";

    private String user_name = " ";
    private String user_password = " ";

    /**
     * Static, so shared by every instance. map_keywords holds the tag names to pull out of each
     * MAP record. Mall_soldi.xml_extract fills map_values with the matching values in the same
     * order, so index 0 is Description and index 4 is ScoutPEmail.
     */
    private static ArrayList<String> map_keywords = new ArrayList<>();
    private static ArrayList<String> map_values = new ArrayList<>();
    private String android_identity;

    /**
     * Parallel lists filled by extract_list_maps: index i in each list belongs to the same map
     * record returned by the server.
     */
    private ArrayList<String> map_description = new ArrayList<>();
    private ArrayList<String> map_edition = new ArrayList<>();
    private ArrayList<String> map_author = new ArrayList<>();
    private ArrayList<String> map_logo_url = new ArrayList<>();
    private ArrayList<String> map_id = new ArrayList<>();
    private TextView map_description_textview;
    private TextView map_edition_textview;

    /**
     * Never changed in this class, so the first map in the server's list is the one shown,
     * downloaded and activated.
     */
    private int map_entry_selected = 0;
    private String map_serialno = " ";

    private TextView map_purchase_status;
    private boolean getting_the_money = false;
    /**
     * Written by the worker threads in temporary_reserve_mall and permanent_reserve_mall. It is
     * read only after Thread.join, which makes the thread's write visible to the caller.
     */
    private int return_code;
    /**
     * One of "Free", "Renew", "Map", "Online" or "Reserve" as used below; it picks the layout and
     * what onResume does after a download.
     */
    private String billing_purchase_type = " ";

    private EditText scout_userid;
    private EditText scout_password;
    private Button download_button;
    private TextView dont_rotate;
    private TextView may_take_3_minutes;
    /**
     * download_completed makes later button presses only show the "press return" text.
     * download_in_progress is set by the button and tells onResume that it is coming back from
     * Mall_restore_2.
     */
    private boolean download_completed = false;
    private boolean download_in_progress = false;
    private LinearLayout screen_color;
    private LinearLayout screen_color_mm;
    /**
     * Last SOAP response, overwritten by whichever worker thread called Mall_soap.call_soap most
     * recently.
     */
    private static String XML_stuff;
    private boolean delete_map_downloaded = false;
    /**
     * Set to -1 in onCreate; onKeyDown deletes this row id, not Mall_restore_2.new_mall_rowid.
     */
    public static int new_mall_rowid;
    public static String new_mall_name;
    /**
     * True only when onCreate starts the download without showing a screen; onResume then finishes
     * the activity.
     */
    private boolean online_mall_download = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(THIS_MODULE, "onCreate");

        // Must run first, because every branch below reads billing_purchase_type, mall_id and the
        // other extras it fills.
        setRowIdFromIntent();
        download_completed = false;
        getting_the_money = false;
        download_in_progress = false;
        new_mall_rowid = -1;
        delete_map_downloaded = false;
        online_mall_download = false;
        Log.i(THIS_MODULE, "purchase_type:" + billing_purchase_type +
                ",mall id:" + mall_id + ",region id:" + region_id);

        boolean screen_displayed = false;

        // Reservation form for any build other than "MallMate", unless the purchase is "Online".
        // For example, build "MallScout" with type "Map" gets the reservation form, while build
        // "MallMate" with type "Map" gets the buy-maps layout.
        if (!MallScoutActivity.compilation.equals("MallMate") &&
                !billing_purchase_type.equals("Online")) {
            setContentView(R.layout.mall_search_reservemall);
            screen_displayed = true;

            screen_color = findViewById(R.id.reserve_view);
            screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
            scout_userid = findViewById(R.id.userid_name);
            scout_password = findViewById(R.id.password_text);

            scout_userid.setText(MallScoutActivity.scout_userid);
            scout_password.setText(MallScoutActivity.scout_password);
        } else {

            // Blocks until the PopulateMaps call finishes, so the map lists are filled before they
            // are read below.
            extract_list_maps();

            // "Online" matches none of these three layouts, so screen_displayed stays false and
            // the download is started without a screen.
            if (billing_purchase_type.equals("Free")) {
                setContentView(R.layout.mall_search_freeupdate);
                screen_displayed = true;
            }

            if (billing_purchase_type.equals("Renew")) {
                setContentView(R.layout.mall_search_renewal);
                screen_displayed = true;
            }

            if (billing_purchase_type.equals("Map")) {
                setContentView(R.layout.mall_search_buymaps);
                screen_displayed = true;
            }

            if (screen_displayed) {
                this.screen_color_mm = findViewById(R.id.buy_maps_view);
                screen_color_mm.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
                map_description_textview = findViewById(R.id.map_description_textview);
                map_edition_textview = findViewById(R.id.map_edition_textview);
            }

            // With an empty list the MAP_ID extra stays as the serial number. Otherwise the
            // server's mapID for entry 0 replaces it.
            if (map_description.size() > 0) {
                if (screen_displayed) {
                    map_description_textview.setText(map_description.get(map_entry_selected));
                    map_edition_textview.setText(map_edition.get(map_entry_selected));
                }
                map_serialno = map_id.get(map_entry_selected);
            }
        }

        if (screen_displayed) {
            screen_header = findViewById(R.id.buyconfirm_header);
            map_purchase_status = findViewById(R.id.map_purchase_status);
            dont_rotate = findViewById(R.id.dont_rotate);
            may_take_3_minutes = findViewById(R.id.may_take_3_minutes);

            download_button = findViewById(R.id.buy_button);

            // Default header is "node.mall". When COUNTRY_NAME was supplied it becomes
            // "country.province.city.mall", e.g. "Italy.Lazio.Rome.Centro".
            String header = current_node.concat(".").concat(mall_name);
            if (country_name != null) {
                header = country_name.concat(".").concat(province_name)
                        .concat(".").concat(city_name)
                        .concat(".").concat(mall_name);
            }

            screen_header.setText(header);
            register_ButtonListeners();
        } else {
            // No button to press, so the download starts at once. The flag lets onResume close
            // this activity when it comes back.
            online_mall_download = true;
            buy_mall_map(); //no button display
        }

        if (option != null) {

            if (option.equals("SEARCH1")) {

            }
        }
    }

    /**
     * Returning true makes the inflated list_menu_mm menu visible.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.list_menu_mm, menu);

        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_settings:
                Intent i = new Intent(this, TaskPreferences.class);
                startActivity(i);
                break;
            case R.id.menu_help:
                local_help();
                break;
            case R.id.menu_tutorial:
                tutorial_menu();
                break;
            default:
                return super.onMenuItemSelected(featureId, item);
        }
        return true;
    }

    private void tutorial_menu() {

        Intent i = new Intent(this, Mall_tutorial.class);
        startActivityForResult(i, 0);
    }

    /**
     * The MallScout build gets help_text27; every other build gets help_text28.
     */
    private void local_help() {

        Intent i = new Intent(this, Mall_local_help.class);
        String text = getString(R.string.help_text28_line1);
        if (MallScoutActivity.compilation.equals("MallScout")) {
            text = getString(R.string.help_text27_line1);
        }

        i.putExtra("LOCAL_TEXT", text);
        startActivityForResult(i, 0);
    }

    private void register_ButtonListeners() {

        download_button.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {

                        // Once onResume has marked the download done, pressing again only disables
                        // the button and asks the user to go back.
                        if (download_completed) {
                            download_button.setEnabled(false);
                            map_purchase_status.setText(getString(R.string.press_return));
                        } else {

                            // Cleared before each attempt, so a success flag left from an earlier
                            // purchase is not reused by check_payment.
                            MallScoutActivity.purchase_successful = false;

                            if (MallScoutActivity.compilation.equals("MallMate") ||
                                    billing_purchase_type.equals("Online")) {
                                // download_in_progress is never reset here, and the button is
                                // disabled, so a second tap cannot start a second download while
                                // Mall_restore_2 runs.
                                if (download_in_progress == false) {
                                    download_in_progress = true;
                                    download_button.setEnabled(false);
                                    view.bringToFront();
                                    buy_mall_map();
                                }
                            } else {
                                buy_mall_reservation();
                            }
                        }
                    }
                });
    }

    /**
     * A missing serial number shows error B11E and starts nothing. Otherwise the map is restored
     * with restore type "C" for the current region.
     */
    private void buy_mall_map() {

        Log.i(THIS_MODULE, "buy_mall_map. map serial no:" + map_serialno + ",purchase type:" + billing_purchase_type);
        if (map_serialno == null || map_serialno.equals(" ")) {
            Toast.makeText(this, getString(R.string.download_error_B11E), Toast.LENGTH_LONG).show();
        } else {
            restore_map(map_serialno, "C", region_id);
        }
    }

    /**
     * Credentials are sent as single spaces, and the same id is passed as both published and saved
     * map id. The outcome is not read from the result Intent: onResume reads the static fields
     * Mall_restore_2 leaves behind.
     */
    private void restore_map(String publish_id, String type, String region_id) {

        Intent i = new Intent(Mall_buy_two.this, Mall_restore_2.class);

        i.putExtra("USER_NAME", " ");
        i.putExtra("USER_PASSWORD", " ");
        i.putExtra("RESTORE_TYPE", type);
        i.putExtra("PHONE_ID", MallScoutActivity.android_identity);
        i.putExtra("PUBLISHED_MAPID", publish_id);
        i.putExtra("SAVED_MAPID", publish_id);
        i.putExtra("REGION_ID", region_id);

        startActivityForResult(i, 0);
    }

    /**
     * Runs after a successful Renew or Free download. It reports the sale, copies purchase date,
     * serial number, author email and scale from the current map (MALLH_ROWID_LONG) to the new
     * row, deletes the old map, and makes the new row current.
     */
    private void update_mall_header() {

        Log.i(THIS_MODULE, "@ update_mall_header");

        if (billing_purchase_type.equals("Renew") ||
                billing_purchase_type.equals("Free")) {

            // The sale report runs on its own thread and is not waited for. The database work
            // below goes on while it runs.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    String function = "AddToSalesCount";
                    String sale = "U";
                    String value = "<MapID>".concat(map_id.get(map_entry_selected)).
                            concat("</MapID><Sale>").concat(sale).concat("</Sale>");

                    // When TESTING_MODE starts with this seven-character prefix the SOAP call is
                    // skipped.
                    if (MallScoutActivity.TESTING_MODE.length() > 6 &&
                            MallScoutActivity.TESTING_MODE.substring(0, 7).equals("va bene")) {
                    } else {
                        XML_stuff = Mall_soap.call_soap(function, value);
                    }
                }
            });

            thread.start();
        }

        //first determine mall country, then delete all mall maps,
        //then edit attributes of destination map

        Cursor restored_record = MallScoutActivity.mDbHelper.mall_basicinfo(Mall_restore_2.new_mall_rowid);

        // Read from the new row's Mallh_edition column and written back as the country argument of
        // update_M_stats1.
        String country_id = "";

        if (restored_record != null) {
            country_id = restored_record.getString(restored_record.
                    getColumnIndexOrThrow("Mallh_edition"));
            restored_record.close();
        }

        //get purchase date, map serial number and author email address from currently
        //enabled map.
        Cursor input_record = MallScoutActivity.mDbHelper.mall_basicinfo(MallScoutActivity.MALLH_ROWID_LONG);
        String purchase_date, logo_url;
        int map_serialno, floor_scale_value = 0;
        String site_scale_value = " ";

        // If the current map has no record, the stats update is skipped. The scale values then
        // stay 0 and " ", so update_M_scale below is skipped too.
        if (input_record.getCount() > 0) {
            purchase_date = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_purchase_date"));
            map_serialno = input_record.getInt(input_record.getColumnIndexOrThrow("Mallh_map_serialno"));
            logo_url = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_author_email"));
            floor_scale_value = input_record.getInt(input_record.getColumnIndexOrThrow("Mallh_scale"));
            site_scale_value = input_record.getString(input_record.getColumnIndexOrThrow("Mallh_site_scale"));
            input_record.close();

            Log.i(THIS_MODULE, "update map. PURCHASE date:" + purchase_date +
                    ",serialno:" + map_serialno + ",country:" + country_id);
            MallScoutActivity.mDbHelper.update_M_stats1(Mall_restore_2.new_mall_rowid,
                    purchase_date, MallScoutActivity.current_date, MallScoutActivity.current_date,
                    MallScoutActivity.android_identity,
                    map_serialno, logo_url, country_id, " ", mall_id);
        }

        //update scale attributes
        Log.i(THIS_MODULE, "new mall rowid:" + Mall_restore_2.new_mall_rowid +
                ",floor scale:" + floor_scale_value);

        // Old map replacement happens only when Mall_restore_2 produced a positive row id.
        if (Mall_restore_2.new_mall_rowid > 0) {
            Cursor new_header = MallScoutActivity.mDbHelper.mall_basicinfo(Mall_restore_2.new_mall_rowid);
            if (new_header != null) {
                int new_scale = new_header.getInt(new_header.
                        getColumnIndexOrThrow("Mallh_scale"));
                // A negative scale in the new map wins over a positive old one. For example, old
                // 120 and new -5 writes -5; old 120 and new 80 keeps 120.
                if (new_scale < 0 && floor_scale_value > 0) {
                    floor_scale_value = new_scale;
                }

                new_header.close();
            }

            //delete the old map of this mall
            Log.i(THIS_MODULE, "delete old map:" + MallScoutActivity.MALLH_ROWID_LONG);
            // The old map is deleted before MALLH_ROWID_LONG is switched. The other order would
            // delete the new map instead.
            MallSelected.delete_mall_records(MallScoutActivity.MALLH_ROWID_LONG);
            MallScoutActivity.mDbHelper.delete_mall(MallScoutActivity.MALLH_ROWID_LONG);

            MallScoutActivity.MALLH_ROWID_LONG = Mall_restore_2.new_mall_rowid;
            // pack turns the site scale text into an int, e.g. "250" gives 250 and " " gives 0.
            if (floor_scale_value != 0) {
                int site_scale_integer =
                        pack(site_scale_value);
                MallScoutActivity.mDbHelper.update_M_scale(Mall_restore_2.new_mall_rowid,
                        floor_scale_value, site_scale_integer);
            }
        }
    }

    /**
     * Activates a bought map: it reports the sale, writes stats for the new row, sets default
     * display preferences if this is the only installed offline mall, and removes older copies
     * with the same name. It returns the result of update_M_stats1, which onResume does not use.
     */
    private boolean activate_map() {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                String function = "AddToSalesCount";
                String sale = "P";
                android_identity = MallScoutActivity.android_identity;

                // With a subscription the sale type is "S" and the subscription purchase id is
                // reported instead of the device id. Otherwise the type is "P".
                if (MallScoutActivity.subscription_present) {
                    sale = "S";
                    android_identity = MallScoutActivity.subscription_purchase_id;
                }

                String value = "<MapID>".concat(map_id.get(map_entry_selected)).
                        concat("</MapID><Sale>").concat(sale).concat("</Sale>");

                if (MallScoutActivity.TESTING_MODE.length() > 6 &&
                        MallScoutActivity.TESTING_MODE.substring(0, 7).equals("va bene")) {
                } else {
                    XML_stuff = Mall_soap.call_soap(function, value);
                }
            }
        });

        thread.start();

        // The map id text from the server becomes the serial number, e.g. "1042" gives 1042.
        int map_identity = pack(map_id.get(map_entry_selected));
        Log.i(THIS_MODULE, "MAP ACTIVATED now:" + MallScoutActivity.current_date +
                ",mall id:" + mall_id + ",map id:" + map_identity
        + ",android id:" + android_identity + ",country:" + map_edition.get(map_entry_selected) +
                ",logo:" + map_logo_url.get(map_entry_selected) +
            ",map entry:" + map_entry_selected);

        // The same current_date is used for all three date arguments, and the country argument is
        // null here.
        boolean rc = MallScoutActivity.mDbHelper.update_M_stats1(Mall_restore_2.new_mall_rowid,
                MallScoutActivity.current_date, MallScoutActivity.current_date, MallScoutActivity.current_date,
                android_identity,  map_identity,
                map_logo_url.get(map_entry_selected), null, " ", mall_id);

        //set up default icon & text size if no maps are installed
        int mall_count = 0;

        // Counts malls that are neither online ("Y") nor named MallScoutActivity.mall_index. For
        // example, [A online, B offline, mall_index] gives 1, so no defaults are set.
        for (int i1 = 0; i1 < MallScoutActivity.List_mall_names.size(); i1++) {
            String mall_name = MallScoutActivity.List_mall_names.get(i1);
            if (MallScoutActivity.List_mall_online.get(i1).equals("Y") ||
                    (mall_name.equals(MallScoutActivity.mall_index))) {
                continue;
            }
            mall_count++;
        }


        Log.i(THIS_MODULE, "mall array list size:" + MallScoutActivity.List_mall_names.size() +
                ",malls:" + mall_count);
        // Each width test overwrites the previous one. A width of 1200 sets 64/40, and then 52/32
        // if it is wider than high. A width of exactly 400 matches neither of the first two tests,
        // so only the background colour is set.
        if (mall_count == 0) {
            Log.i(THIS_MODULE, "setting up default icon & text size");
            MallScoutActivity.change_preferences(getString(R.string.pref_default_background_color_key), "M");

            if (MallScoutActivity.screen_width < 400) {
                MallScoutActivity.change_preferences(getString(R.string.pref_default_icon_size_key), "15");
                MallScoutActivity.change_preferences(getString(R.string.pref_default_text_size_key), "12");
            }

            if (MallScoutActivity.screen_width > 400) {
                MallScoutActivity.change_preferences(getString(R.string.pref_default_icon_size_key), "30");
                MallScoutActivity.change_preferences(getString(R.string.pref_default_text_size_key), "20");
            }

            if (MallScoutActivity.screen_width > 700) {
                MallScoutActivity.change_preferences(getString(R.string.pref_default_icon_size_key), "44");
                MallScoutActivity.change_preferences(getString(R.string.pref_default_text_size_key), "30");
            }

            if (MallScoutActivity.screen_width > 1000) {
                MallScoutActivity.change_preferences(getString(R.string.pref_default_icon_size_key), "64");
                MallScoutActivity.change_preferences(getString(R.string.pref_default_text_size_key), "40");

                if (MallScoutActivity.screen_width > MallScoutActivity.screen_height) {
                    MallScoutActivity.change_preferences(getString(R.string.pref_default_icon_size_key), "52");
                    MallScoutActivity.change_preferences(getString(R.string.pref_default_text_size_key), "32");
                }
            }

            //set feet as default in USA and UK
            if (MallScoutActivity.country_code.equals("US") ||
                    MallScoutActivity.country_code.equals("GB")) {
                MallScoutActivity.change_preferences(getString(R.string.pref_unit_measure_type_key), "F");
            }
        }

        //now remove older copies of this mall after map has been successfully activated
        if (rc && Mall_restore_2.new_mall_rowid > 0) {

            int mall_rowid;
            String mall_name;

            Cursor SQL_header_list = MallScoutActivity.mDbHelper.fetch_mall_headers();

            if (SQL_header_list != null) {
                SQL_header_list.moveToFirst();

                while (SQL_header_list.isAfterLast() == false) {
                    mall_rowid = SQL_header_list.getInt(SQL_header_list.getColumnIndexOrThrow("_id"));
                    mall_name = SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mall_name"));
                    // Both columns are read and the cursor is advanced before any deletion for
                    // this row.
                    SQL_header_list.moveToNext();

                    // Rows with the new mall's name but a different id are earlier downloads of
                    // the same mall; the new row is kept.
                    if (mall_name.equals(Mall_restore_2.new_mall_name) &&
                            mall_rowid != Mall_restore_2.new_mall_rowid) {
                        //delete old mall record
                        MallSelected.delete_mall_records(mall_rowid);
                        MallScoutActivity.mDbHelper.delete_mall(mall_rowid);
                    }
                }
                SQL_header_list.close();
            }
        }

        return rc;
    }

    /**
     * Reads the form, saves a changed user id to preferences, and keeps the password only in the
     * static field. It then runs temporary reserve, check_payment and get_the_money in that order.
     */
    private void buy_mall_reservation() {

        boolean download_ok = false;
        int rcode;

        user_name = scout_userid.getText().toString();
        user_password = scout_password.getText().toString();

        //update if user ID is different from existing one
        if (!MallScoutActivity.scout_userid.equals(user_name)) {
            MallScoutActivity.change_preferences("scout_userid_name", user_name);
            MallScoutActivity.scout_userid = user_name;
        }

        MallScoutActivity.scout_password = user_password;

        // Needs at least 3 characters of user id and 4 of password. For example "ab" with any
        // password shows username_missing and sends nothing.
        if (user_name.length() < 3 || user_password.length() < 4) {
            map_purchase_status.setText(getString(R.string.username_missing));
        } else {

            // Return codes: 0 reserved, 1 pending, 2 already reserved, 4 unknown user, 8 wrong
            // password, 16 not authorized. Any other non-zero value keeps the generic "not
            // reserved" text.
            rcode = temporary_reserve_mall(user_name, user_password);
            Log.i(THIS_MODULE, "temporary reserve rcode:" + rcode);

            if (rcode == 0) {
                map_purchase_status.setText(getString(R.string.mall_reserved));
                download_ok = true;
                // check_payment runs before get_the_money. It reads purchase_successful as left by
                // the temporary reserve thread.
                check_payment();

            } else {
                map_purchase_status.setText(getString(R.string.mall_not_reserved));

                Log.i(THIS_MODULE, "error code:" + rcode);
                if (rcode == 1) {
                    map_purchase_status.setText(getString(R.string.request_pending));
                }

                if (rcode == 2) {
                    map_purchase_status.setText(getString(R.string.mall_already_reserved));
                }

                if (rcode == 4) {
                    map_purchase_status.setText(getString(R.string.userid_not_found));
                }

                if (rcode == 8) {
                    map_purchase_status.setText(getString(R.string.wrong_password));
                }

                if (rcode == 16) {
                    map_purchase_status.setText(getString(R.string.not_authorized));
                }
            }
        }

        if (download_ok) {
            get_the_money("Reserve");
        }

        return;
    }

    /**
     * Only "Reserve" is checked. Under the testing prefix it sets purchase_successful; otherwise
     * it shows not_authorized. If TESTING_MODE is null it just returns the current flag, and every
     * other type returns true. The caller ignores the result.
     */
    private boolean get_the_money(String purchase_type) {

        boolean return_code = true;

        if (purchase_type.equals("Reserve")) {
            if (MallScoutActivity.TESTING_MODE != null) {
                if (MallScoutActivity.TESTING_MODE.length() > 6 &&
                        MallScoutActivity.TESTING_MODE.substring(0, 7).equals("va bene")) {
                    MallScoutActivity.purchase_successful = true;
                } else {
                    map_purchase_status.setText(getString(R.string.not_authorized));
                }
            }
            return_code = MallScoutActivity.purchase_successful;
        }

        return return_code;
    }

    /**
     * Shows a red "payment not completed" when the flag is false. The permanent reservation is
     * attempted only for type "Reserve" with a completed payment.
     */
    private void check_payment() {

        Log.i(THIS_MODULE, "check_payment. purchase_status:" +
                MallScoutActivity.purchase_successful);
        int rcode;

        boolean download_ok = MallScoutActivity.purchase_successful;

        if (!download_ok) {
            map_purchase_status.setText(getString(R.string.payment_not_completed));
            map_purchase_status.setTextColor(-65536); //red
        }
        //now complete the reservation
        if (billing_purchase_type.equals("Reserve")) {
            if (download_ok) {
                rcode = permanent_reserve_mall(user_name, user_password);
                if (rcode == 0) {
                    map_purchase_status.setText(getString(R.string.registration_completed));
                } else {
                    map_purchase_status.setText(getString(R.string.mall_not_reserved));
                    Log.i(THIS_MODULE, "check payment error. code:" + rcode);
                }
            }
        }
    }

    /**
     * Only logs. The download outcome is handled in onResume from the static fields of
     * Mall_restore_2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i(THIS_MODULE, "on activity result. status:" + MallScoutActivity.purchase_successful);
    }

    /**
     * Parses the first whitespace-separated token as an int: "12 34" gives 12, and an empty or
     * blank string gives 0. A non-numeric first token makes Scanner.nextInt throw
     * InputMismatchException.
     */
    private static int pack(String input_stuff) {
        int numeric_value = 0;
        Scanner mdb2 = new Scanner(input_stuff);
        if (mdb2.hasNext()) {
            numeric_value = mdb2.nextInt();
        }
        mdb2.close();
        return numeric_value;
    }

    /**
     * Starts at 16 (not authorized) and calls the server only under the testing prefix. That
     * branch ends by setting 0 whatever get_retcode returned, so the result is 0 or 16.
     */
    private int temporary_reserve_mall(final String user_name, final String user_password){

        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                return_code = 16;

                if (MallScoutActivity.TESTING_MODE != null &&
                        MallScoutActivity.TESTING_MODE.length() > 6 &&
                        MallScoutActivity.TESTING_MODE.substring(0, 7).equals("va bene")) {
                    MallScoutActivity.purchase_successful = true;

                    String function = "TemporaryReserve";
                    String value = "<MallID>".concat(mall_id).concat("</MallID>").
                            concat("<UserID>").concat(user_name).
                            concat("</UserID><UserPassword>").concat(user_password).
                            concat("</UserPassword>").
                            concat("<AndroidSerial>").concat(MallScoutActivity.android_identity).
                            concat("</AndroidSerial>");

                    XML_stuff = Mall_soap.call_soap(function, value);
                    return_code = Mall_soldi.get_retcode(XML_stuff, "RESERVEMALL");

                    return_code = 0;
                }
            }
        });

        thread.start();

        try {
            // The network call runs off the UI thread, as Android requires, but join makes this
            // method wait for it. It also makes return_code safe to read afterwards.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return return_code;
    }

    /**
     * -1 is left in return_code if call_soap throws before get_retcode runs. Otherwise the
     * RESERVEMALL code from the response is returned.
     */
    private int permanent_reserve_mall(final String user_name, final String user_password) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                String function = "PermanentReserve";

                return_code = -1;

                String value = "<MallID>".concat(mall_id).concat("</MallID>").
                        concat("<UserID>").concat(user_name).concat("</UserID>").
                        concat("<UserPassword>").concat(user_password).concat("</UserPassword>").
                        concat("<AndroidSerial>").concat(MallScoutActivity.android_identity).
                        concat("</AndroidSerial>");
                XML_stuff = Mall_soap.call_soap(function, value);

                return_code = Mall_soldi.get_retcode(XML_stuff, "RESERVEMALL");

                return;
            }
        });

        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return return_code;
    }

    /**
     * Calls PopulateMaps and splits the response into MAP records, filling the parallel lists. The
     * caller waits for the thread to finish.
     */
    private void extract_list_maps() {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                int XML_index = 0;

                String function = "PopulateMaps";
                String value = "<MallID>".concat(mall_id).concat("</MallID>");
                XML_stuff = Mall_soap.call_soap(function, value);

                // On a null response the lists are not cleared or filled, so an instance keeps
                // whatever they held before.
                if (XML_stuff != null) {

                    map_keywords.clear();
                    map_values.clear();
                    map_description.clear();
                    map_edition.clear();
                    map_author.clear();
                    map_logo_url.clear();
                    map_id.clear();

                    map_keywords.add("Description");
                    map_keywords.add("Edition");
                    map_keywords.add("mapID");
                    map_keywords.add("ScoutPName");
                    map_keywords.add("ScoutPEmail");

                    // Stops when 6 or fewer characters remain after XML_index, or when xml_extract
                    // returns a negative index. Setting XML_index to the length forces that exit.
                    while ((XML_index + 6) < (XML_stuff.length())) {

                        XML_index = Mall_soldi.xml_extract(map_keywords, map_values, XML_index, XML_stuff, "MAP");
                        if (XML_index >= 0) {
                            // Positions follow the order of map_keywords: 0 Description, 1
                            // Edition, 2 mapID, 3 ScoutPName, 4 ScoutPEmail.
                            map_description.add(map_values.get(0));
                            map_edition.add(map_values.get(1));
                            map_id.add(map_values.get(2));
                            map_author.add(map_values.get(3));
                            map_logo_url.add(map_values.get(4));
                        } else {
                            XML_index = XML_stuff.length();
                        }
                    }
                }
                return;
            }
        });

        thread.start();

        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return;
    }

    /**
     * Without extras each field gets " ", except region id, which gets "0". A present Bundle
     * missing a key yields null for that field.
     */
    private void setRowIdFromIntent() {

        Bundle extras = getIntent().getExtras();
        billing_purchase_type = extras != null ? extras.getString("BUY_TYPE") : " ";
        mall_id = extras != null ? extras.getString("MALL_ID") : " ";
        map_serialno = extras != null ? extras.getString("MAP_ID") : " ";
        current_node = extras != null ? extras.getString("MALL_NODE") : " ";
        mall_name = extras != null ? extras.getString("MALL_NAME") : " ";
        region_id = extras != null ? extras.getString("REGION_ID") : "0";
        city_name = extras != null ? extras.getString("CITY_NAME") : " ";
        province_name = extras != null ? extras.getString("PROVINCE_NAME") : " ";
        country_name = extras != null ? extras.getString("COUNTRY_NAME") : " ";
        option = extras != null ? extras.getString("OPTION") : " ";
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

        // Runs on return from Mall_restore_2. A positive Mall_restore_2.new_mall_rowid means a map
        // row was created.
        if (getting_the_money) {
            getting_the_money = false;
        }

        Log.i(THIS_MODULE, "download in progress:" + download_in_progress + ",new mall rowid:" +
                Mall_restore_2.new_mall_rowid);
        if (download_in_progress) {

            boolean download_ok = false;

            if (Mall_restore_2.new_mall_rowid > 0) {
                map_purchase_status.setText(getString(R.string.map_downloaded_2));
                download_ok = true;

            } else {
                map_purchase_status.setText(getString(R.string.map_download_error));
            }

            download_completed = true;

            // These views exist only on the screens that have them, hence the null checks.
            if (dont_rotate != null)
                dont_rotate.setVisibility(View.INVISIBLE);
            if (may_take_3_minutes != null)
                may_take_3_minutes.setVisibility(View.INVISIBLE);

            if (download_ok) {

                //update current maps for this mall to be only the newly downloaded one
                //update attributes of latest downloaded map
                Log.i(THIS_MODULE, "download_ok. updating_mall_header. type:" + billing_purchase_type);

                // A positive row id with cancel pressed means a partial map was written, so its
                // records are deleted rather than kept.
                if (billing_purchase_type.equals("Renew") ||
                        billing_purchase_type.equals("Free")) {
                    if (Mall_restore_2.cancel_was_pressed) {
                        Log.i(THIS_MODULE, "A. deleting partial restore map");
                        map_purchase_status.setText(getString(R.string.download_cancelled));
                        MallSelected.delete_mall_records(Mall_restore_2.new_mall_rowid);
                        MallScoutActivity.mDbHelper.delete_mall(Mall_restore_2.new_mall_rowid);
                        Log.i(THIS_MODULE, "A. end delete of partial restored map");
                    } else {
                        update_mall_header();
                    }
                }

                if (billing_purchase_type.equals("Map")) {
                    if (Mall_restore_2.cancel_was_pressed) {
                        Log.i(THIS_MODULE, "B. deleting the map");
                        map_purchase_status.setText(getString(R.string.download_cancelled));
                        MallSelected.delete_mall_records(Mall_restore_2.new_mall_rowid);
                        MallScoutActivity.mDbHelper.delete_mall(Mall_restore_2.new_mall_rowid);
                        Log.i(THIS_MODULE, "B. end delete of partial restored map");
                    } else {
                        Log.i(THIS_MODULE, "activating the map");
                        activate_map();
                    }
                }

                Log.i(THIS_MODULE, "auto exit from this module. new mall rowid:" + Mall_restore_2.new_mall_rowid);
                // Only a successful download closes the screen here. After a failure the error
                // text stays visible and the button shows "press return".
                finish(); //automatically return back to intent caller
            }
        }

        // "Online" downloads never set download_in_progress, so they are closed only through this
        // flag.
        if (online_mall_download) {
            online_mall_download = false;
            finish(); //automatically return back to intent caller
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (billing_purchase_type.equals("Map") && Mall_restore_2.new_mall_rowid > 0) {
                //delete the downloaded map when leaving with the back key
                if (delete_map_downloaded) {
                    MallSelected.delete_mall_records(new_mall_rowid);
                    MallScoutActivity.mDbHelper.delete_mall(new_mall_rowid);
                    new_mall_rowid = 0;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
