/*
 * Shows one advert, chosen by the ADVERT_INDEX extra, from Specials_display's parallel advertising
 * lists. It displays a title, a subtitle and an image that can be swiped through the advert's
 * gallery, plus buttons to phone the shop, open its website, view it on a map or in street view,
 * or list its locations. onCreate fills in a missing phone number or website from the mall's shop
 * list. It then builds the search_* lists with start_reading_malls and passes them to
 * calculate_store_range, which fills the static store_locations_* lists and nearest_* fields;
 * these decide which buttons appear. Locations parsed from an advert are cached in store_buffer_*
 * by advert id and survive onDestroy, while refresh_arrays repeats the search without a screen.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.Scanner;

public class Mall_floor_advert extends Activity {

    /**
     * Tag used for every Log call in this class.
     */
    private static final String THIS_MODULE = "Mall_floor_advert";
    /**
     * Static so that refresh_arrays can repeat the last search. setRowIdFromIntent sets it to -1
     * when the intent has no extras.
     */
    private static int advert_index = -1;
    /**
     * map_locations and first_location are written only by set_google_url and read by the map and
     * street view buttons.
     */
    private static String shop_name = "", shop_website = "", map_locations = "", first_location = "";
    /**
     * Written by calculate_store_range. They are blank when no location wins, or when the nearest
     * one is an "X" entry.
     */
    public static String nearest_location = "", nearest_distance = "";
    /**
     * Reset to 999999999 at the start of each calculate_store_range call, so any real distance is
     * smaller.
     */
    public static int nearest_int_distance = 0;
    private static String location_type = "";
    /**
     * True only while calculate_store_range runs, so other code reading the public lists can tell
     * they are mid-rebuild.
     */
    public static boolean calculate_store_range_busy = false;
    /**
     * The store_locations_* lists run in parallel: one index describes one location. Every add and
     * remove below touches all nine lists, so they stay the same length.
     */
    public static ArrayList<String> store_locations_name = new ArrayList<String>();
    public static ArrayList<String> store_locations_type = new ArrayList<String>();
    public static ArrayList<String> store_locations_geotag = new ArrayList<String>();
    public static ArrayList<String> store_locations_google_letter = new ArrayList<String>();
    public static ArrayList<String> store_locations_address = new ArrayList<String>();
    public static ArrayList<String> store_locations_telephone = new ArrayList<String>();
    public static ArrayList<String> store_locations_distance = new ArrayList<String>();
    public static ArrayList<Integer> store_locations_int_distance = new ArrayList<Integer>();
    /**
     * Per-location range taken from an "R" token. 0 means fall back to
     * MallScoutActivity.local_shops_range.
     */
    private static ArrayList<Integer> store_locations_int_range = new ArrayList<Integer>();
    /**
     * The store_buffer_* lists are a cache that runs in parallel with store_buffer_advert_id,
     * which says which advert each row came from. Nothing in this class ever clears them.
     */
    public static ArrayList<String> store_buffer_name = new ArrayList<String>();
    public static ArrayList<String> store_buffer_type = new ArrayList<String>();
    public static ArrayList<String> store_buffer_geotag = new ArrayList<String>();
    public static ArrayList<String> store_buffer_google_letter = new ArrayList<String>();
    public static ArrayList<String> store_buffer_address = new ArrayList<String>();
    public static ArrayList<String> store_buffer_telephone = new ArrayList<String>();
    public static ArrayList<String> store_buffer_distance = new ArrayList<String>();
    public static ArrayList<Integer> store_buffer_int_distance = new ArrayList<Integer>();
    public static ArrayList<Integer> store_buffer_int_range = new ArrayList<Integer>();
    public static ArrayList<String> store_buffer_advert_id = new ArrayList<String>();
    /**
     * Built by start_reading_malls with one row per shop of each accessible mall.
     * search_mall_index holds the row's position in MallScoutActivity's mall lists.
     */
    private static ArrayList<String> search_shop_name = new ArrayList<String>();
    private static ArrayList<String> search_shop_telephone = new ArrayList<String>();
    private static ArrayList<String> search_shop_website = new ArrayList<String>();
    private static ArrayList<Integer> search_mall_index = new ArrayList<Integer>();
    private ScrollView screen_colour2;
    /**
     * 36 marker labels. In set_google_url, a location at index 36 or higher keeps the previous
     * label.
     */
    private static final String [] alphabet = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z","0","1","2","3","4","5","6","7","8","9"};
    private ImageView local_advertising_image;
    private FrameLayout gallery_frame_phone_store, gallery_frame_web_store, gallery_frame_google_streetview, gallery_frame_google_maps, gallery_frame_list_locations;
    private ImageButton gallery_button_phone_store, gallery_button_web_store,  gallery_button_google_streetview, gallery_button_google_maps, gallery_button_list_locations;
    private TextView gallery_text_phone_store, local_text_title , local_text_subtitle, local_text_gallery;
    /**
     * Coordinates of the last ACTION_DOWN, used to tell a swipe's direction and length.
     */
    private float startX=0, startY = 0;
    /**
     * gallery_index 0 is the advert's own image and 1 to gallery_count-1 are gallery images.
     * gallery_count is 0 when the advert has no gallery.
     */
    private int mall_rowid = 0, gallery_index = 0, gallery_count = 0, gallery_id = 0;
    private Bitmap selected_image = null;
    private boolean left_2_right_swipe = true;
    private String telephone= "";
    /**
     * no_locations holds what calculate_store_range returned. visible_locations counts only "S"
     * entries and decides which map buttons show.
     */
    private int no_locations = 0, visible_locations = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(THIS_MODULE,"oncreate");


        setRowIdFromIntent();

        setContentView(R.layout.map_adverts);

        screen_colour2 = findViewById(R.id.map_list2_screen);
        screen_colour2.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);

        gallery_frame_phone_store = findViewById(R.id.gallery_frame_phone_store);
        gallery_frame_web_store = findViewById(R.id.gallery_frame_web_store);
        gallery_frame_google_maps = findViewById(R.id.gallery_frame_google_maps);
        gallery_frame_google_streetview = findViewById(R.id.gallery_frame_google_streetview);
        gallery_frame_list_locations = findViewById(R.id.gallery_frame_list_locations);
        gallery_button_phone_store = findViewById(R.id.gallery_button_phone_store);
        gallery_button_web_store = findViewById(R.id.gallery_button_web_store);
        gallery_button_google_maps = findViewById(R.id.gallery_button_google_maps);
        gallery_button_google_streetview = findViewById(R.id.gallery_button_google_streetview);
        gallery_button_list_locations = findViewById(R.id.gallery_button_list_locations);
        local_advertising_image = findViewById(R.id.local_advertising_image);
        gallery_text_phone_store = findViewById(R.id.gallery_text_phone_store);
        local_text_title = findViewById(R.id.local_text_title);
        local_text_subtitle= findViewById(R.id.local_text_subtitle);
        local_text_gallery= findViewById(R.id.local_text_gallery);

        Resources res = getResources();
        // Cyan is the default; a BACKGROUND_COLOR of "C" switches every button to cream.
        int colour = MallScoutActivity.background_colour_cyan;
        if (MallScoutActivity.BACKGROUND_COLOR.equals("C")) {
            colour = MallScoutActivity.background_colour_cream;
        }
        gallery_button_phone_store.setBackgroundColor(colour);
        gallery_button_web_store.setBackgroundColor(colour);
        gallery_button_google_maps.setBackgroundColor(colour);
        gallery_button_google_streetview.setBackgroundColor(colour);
        gallery_button_list_locations.setBackgroundColor(colour);

        telephone = Specials_display.advertising_phone.get(advert_index);
        shop_name = Specials_display.advertising_shop_name.get(advert_index);
        shop_website = Specials_display.advertising_website.get(advert_index);
        String title = Specials_display.advertising_title.get(advert_index);
        String sub_title = Specials_display.advertising_subtitle.get(advert_index);

        // "&nbsp;" stands for an empty title, and a title of two characters or fewer is replaced
        // by the shop name.
        if (title.equals("&nbsp;")) title="";
        // Example: a title "OK" has two characters, so the shop name is shown instead.
        if (title == null || title.length()<=2) title =shop_name;

        if (sub_title.equals("&nbsp;")) sub_title="";

        local_text_title.setText(title);

        selected_image = null;
        // A gallery_id of 0 or more means the advert has a gallery. Its first gallery image is
        // shown first, and the advert's own image is used only when that extraction returns null.
        gallery_id = Specials_display.advertising_gallery_id2.get(advert_index);
        if (gallery_id >=0) {
            selected_image = Specials_display.extract_gallery(gallery_id, 1);
        }
        if (selected_image == null) {
            selected_image = Specials_display.extract_advert(advert_index);
        }

        gallery_count = 0;
        // The index starts at 1 to match the first gallery image picked above, so with a gallery
        // of 3 extra images the label first reads "2/4".
        gallery_index = 1;
        // This relies on gallery_url and gallery_id being parallel lists. Example: 3 entries match
        // gallery_id, so gallery_count = 1 + 3 = 4, counting the advert image as slot 0.
        if (gallery_id > -1) {
            gallery_count = 1;
            for (int i = 0; i < Specials_display.gallery_url.size(); i++) {
                if (Specials_display.gallery_id.get(i) == gallery_id) {
                    gallery_count++;
                }
            }
        }


        local_text_gallery.setText("");

        // Swiping is wired up only when a gallery exists; otherwise the image is static and the
        // label stays empty.
        if (gallery_count > 0) {
            set_gallery_text();

            local_advertising_image.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Masking removes the pointer index, so ACTION_POINTER_UP from a second finger
                    // matches its case.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            startX = event.getX();
                            startY = event.getY();
                            break;
                        // Movement only updates the direction flag; the image changes when the
                        // finger is lifted.
                        case MotionEvent.ACTION_MOVE:
                            float currentX = event.getX();
                            float currentY = event.getY();

                            if (startX < currentX) {
                                left_2_right_swipe = true;
                            } else {
                                left_2_right_swipe = false;
                            }
                            break;

                        case MotionEvent.ACTION_POINTER_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:

                            float currentX2 = event.getX();
                            float currentY2 = event.getY();
                            // Moves of 10 pixels or less count as taps and are ignored. A swipe to
                            // the right steps back and a swipe to the left steps forward, clamped
                            // to 0..gallery_count-1. Example: with count 4 at index 3, another
                            // left swipe stays on 3.
                            if (Math.abs(currentX2 - startX) > 10) {
                                if (startX < currentX2) {
                                    left_2_right_swipe = true;
                                    gallery_index--;
                                    if (gallery_index<0) gallery_index = 0;
                                } else {
                                    left_2_right_swipe = false;
                                    gallery_index++;
                                    if (gallery_index >= gallery_count) gallery_index = gallery_count-1;
                                }


                                // Slot 0 shows the advert image, not a gallery entry.
                                if (gallery_index > 0) {
                                    selected_image = Specials_display.extract_gallery(gallery_id, gallery_index);
                                } else {
                                    selected_image = Specials_display.extract_advert(advert_index);
                                }

                                if (selected_image != null) {
                                    try {
                                        // The view is resized for the bitmap before it is set. If
                                        // memory runs out, the view is left blank instead of
                                        // crashing.
                                        Mall_advertising_message.reset_image_size(local_advertising_image, selected_image, "F");
                                        local_advertising_image.setImageBitmap(selected_image);
                                    } catch (OutOfMemoryError e2) {
                                        local_advertising_image.setImageBitmap(null);
                                    }
                                }
                                // The label is refreshed even when extraction gave null and the
                                // old image stays on screen.
                                set_gallery_text();
                            }
                            break;
                    }

                    // Returning true consumes ACTION_DOWN, which is needed for the view to keep
                    // receiving the MOVE and UP events.
                    return true;
                }
            });
        }


        if (selected_image != null) {
            try {
                Mall_advertising_message.reset_image_size(local_advertising_image, selected_image, "F");
                local_advertising_image.setImageBitmap(selected_image);
            } catch (OutOfMemoryError e2) {
                Log.i(THIS_MODULE, "error on picture display:"+e2);
                local_advertising_image.setImageBitmap(null);
            }

        }

        // A phone number or website shorter than 3 characters counts as missing. The first row in
        // this mall's shop list whose name matches case-insensitively supplies only the fields
        // that are still missing.
        if (telephone == null || telephone.length()<3 || shop_website == null || shop_website.length()<3) {
            DB_control mDbHelper = MallScoutActivity.mDbHelper;
            Cursor SQL_shoplist_cursor = DB_control.get_shoplist_and_more(mall_rowid, "name");
            if (SQL_shoplist_cursor != null) {
                SQL_shoplist_cursor.moveToFirst();
                while (!SQL_shoplist_cursor.isAfterLast()) {
                    String curr_name = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_name"));
                    if (curr_name.equalsIgnoreCase(shop_name)) {
                        if (telephone == null || telephone.length()<3)telephone = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_telephone"));
                        if (shop_website == null ||shop_website.length() < 3)
                            shop_website = SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_url"));
                        // Jumping to the last row makes the moveToNext below end the loop after
                        // the first match.
                        SQL_shoplist_cursor.moveToLast();
                    }
                    SQL_shoplist_cursor.moveToNext();
                }
            }

            if (SQL_shoplist_cursor != null) SQL_shoplist_cursor.close();
        }

        // start_reading_malls only appends, so the lists are emptied first to avoid keeping rows
        // from an earlier advert.
        search_shop_name.clear();
        search_shop_telephone.clear();
        search_shop_website.clear();
        search_mall_index.clear();

        if (shop_name != null && shop_name.length() > 0) {
            start_reading_malls();
        }
        // search_shop_telephone is passed both as the phone list and as saved_addresses. A mall
        // row is therefore held back as "saved" only when the mall's name equals one of those
        // telephone strings.
        no_locations = calculate_store_range(advert_index, shop_name, search_shop_name, search_shop_telephone, search_shop_website, search_mall_index, search_shop_telephone, false);


        // An empty subtitle, including "&nbsp;", falls back to the nearest location name.
        if (sub_title != null && sub_title.length() == 0) {
            sub_title = nearest_location;
        }
        local_text_subtitle.setText(sub_title);

        // When the advert carries GPS text but no "S" location survived, no_locations is forced to
        // 0.
        String gps_location = Specials_display.advertising_gps_location.get(advert_index);
        if (gps_location != null && gps_location.length()>4){
            int sell_index = store_locations_type.indexOf("S");
            if (sell_index<0)no_locations=0;
        }

        visible_locations = 0;
        // "X" entries are excluded, so they never add a map, list or street view button.
        for (int i=0; i<store_locations_type.size();i++) {
            if (store_locations_type.get(i).equals("S"))visible_locations++;
        }

        // At least one "S" location shows the map button. More than one shows the list button, and
        // exactly one shows street view, so the last two never appear together.
        if (visible_locations>0) {
            try {
                Drawable redraw = res.getDrawable(R.drawable.google_maps_icon);
                gallery_button_google_maps.setImageDrawable(redraw);
            } catch (OutOfMemoryError e) {
                Log.e(THIS_MODULE, "AB.out of memory. google maps icon");
            }
            gallery_frame_google_maps.setVisibility(View.VISIBLE);
        }

        if (visible_locations>1) {
            try {
                Drawable redraw = res.getDrawable(R.drawable.find_me_button);
                gallery_button_list_locations.setImageDrawable(redraw);
            } catch (OutOfMemoryError e) {
                Log.e(THIS_MODULE, "AD.out of memory. list locations");
            }
            gallery_frame_list_locations.setVisibility(View.VISIBLE);
        }

        if (visible_locations==1) {
            try {
                Drawable redraw = res.getDrawable(R.drawable.icon_street_view);
                gallery_button_google_streetview.setImageDrawable(redraw);
            } catch (OutOfMemoryError e) {
                Log.e(THIS_MODULE, "AC.out of memory error. street view");
            }
            gallery_frame_google_streetview.setVisibility(View.VISIBLE);
        }

        // The mall path stores the mall name as the address, so nearest_location can match either
        // a mall entry or an address parsed from the advert.
        if (telephone == null || telephone.length()<2) {
            // go and find telephone number to match nearest address
            int address_index = store_locations_address.indexOf(nearest_location);
            if (address_index >=0) {
                telephone = store_locations_telephone.get(address_index);
            }
        }
        if (telephone != null && telephone.length()>2) {
            try {
                Drawable redraw = res.getDrawable(R.drawable.icon_telephone_shop);
                gallery_button_phone_store.setImageDrawable(redraw);
            } catch (OutOfMemoryError e) {
                Log.e(THIS_MODULE, "AA.out of memory. phone icon");
            }
            gallery_text_phone_store.setText(telephone);
            gallery_frame_phone_store.setVisibility(View.VISIBLE);
        }
        if (shop_website != null && shop_website.length()>2) {
            try {
                Drawable redraw = res.getDrawable(R.drawable.icon_explorer);
                gallery_button_web_store.setImageDrawable(redraw);
            } catch (OutOfMemoryError e) {
                Log.e(THIS_MODULE, "AY.out of memory. web icon");
            }
            gallery_frame_web_store.setVisibility(View.VISIBLE);
        }

        // Set last, because the listeners read telephone, shop_website, first_location and
        // visible_locations when clicked.
        set_button_listeners();

        System.gc();
    }

    /**
     * Shows the 1-based position over the total. Example: index 0 of 4 gives "1/4".
     */
    private void set_gallery_text() {

        Formatter display_X = new Formatter();
        display_X.format("%d", (gallery_index+1));
        String current_text =display_X.toString();
        display_X.close();

        Formatter display_Y = new Formatter();
        display_Y.format("%d", (gallery_count));
        String count_text =display_Y.toString();
        display_Y.close();

        String msg1 = current_text.concat("/").concat(count_text);
        local_text_gallery.setText(msg1);
    }

    /**
     * Repeats onCreate's search for the last shop_name and advert_index without a screen. The
     * count is dropped, but store_locations_* and nearest_* are rebuilt.
     */
    public static void refresh_arrays() {
        search_shop_name.clear();
        search_shop_telephone.clear();
        search_shop_website.clear();
        search_mall_index.clear();
        if (shop_name != null && shop_name.length() > 0) {
            start_reading_malls();
        }

        calculate_store_range(advert_index, shop_name, search_shop_name, search_shop_telephone, search_shop_website, search_mall_index, search_shop_telephone, false);
    }

    /**
     * Skips online malls (List_mall_online "Y") and the mall whose rowid equals
     * Mall_restore_2.new_mall_rowid. A mall farther than local_shops_range is also skipped, unless
     * online_mode is "M" and it is the selected mall. Each kept mall's rows are appended together,
     * which calculate_store_range needs when it skips the rest of a mall.
     */
    private static void start_reading_malls() {

        for (int i=0;i<MallScoutActivity.List_mall_names.size();i++) {
            int scan_rowid = MallScoutActivity.List_mall_rowid.get(i);
            boolean access_mall = true;
            if (MallScoutActivity.List_mall_online.get(i).equals("Y")) access_mall=false; // not local
            if (scan_rowid==Mall_restore_2.new_mall_rowid) access_mall = false; // not new mall
            // Example: a mall at 5000 with local_shops_range 2000 is skipped, unless online_mode
            // is "M" and selected_index equals i.
            if (MallScoutActivity.List_mall_int_distance.get(i)>MallScoutActivity.local_shops_range && (!MallScoutActivity.online_mode.equals("M") || MallScoutActivity.selected_index != i)) access_mall = false; // too far away

            if (access_mall) {
                DB_control mDbHelper = MallScoutActivity.mDbHelper;
                Cursor SQL_shoplist_cursor = DB_control.get_shoplist_and_more(scan_rowid, "name");
                if (SQL_shoplist_cursor != null) {
                    SQL_shoplist_cursor.moveToFirst();
                    while (!SQL_shoplist_cursor.isAfterLast()) {

                        search_shop_name.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_name")));
                        search_shop_telephone.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_telephone")));
                        search_shop_website.add(SQL_shoplist_cursor.getString(SQL_shoplist_cursor.getColumnIndex("mallg_shop_url")));
                        // Stores the mall's position i, not its rowid, so the value can index
                        // List_mall_names and the other mall lists.
                        search_mall_index.add(i);
                        SQL_shoplist_cursor.moveToNext();
                    }
                }
                if (SQL_shoplist_cursor != null) SQL_shoplist_cursor.close();
            }
        }

    }

    /**
     * Rebuilds the store_locations_* lists in three steps. First it adds an "S" entry for each
     * listed mall that stocks shop_name. Then, if advert_id is already cached, it appends the
     * cached rows; otherwise it parses the advert's GPS text, measures distances, drops entries
     * that are out of range and caches the rest. With minimum_one it stops at the first hit, where
     * the code allows it. It returns the final list size, "X" entries included.
     */
    public static int calculate_store_range(int advert_index, String shop_name, ArrayList<String> shop_name_list,
                                             ArrayList<String> shop_name_phone, ArrayList<String> shop_name_website,
                                             ArrayList<Integer> shop_mall_index, ArrayList<String> saved_addresses, boolean minimum_one) {

        int name_order, j;


        calculate_store_range_busy = true;

        // Only the working lists are cleared; store_buffer_* keeps its rows across calls.
        store_locations_name.clear();
        store_locations_geotag.clear();
        store_locations_type.clear();
        store_locations_google_letter.clear();
        store_locations_address.clear();
        store_locations_telephone.clear();
        store_locations_distance.clear();
        store_locations_int_distance.clear();
        store_locations_int_range.clear();

        String advert_id = Specials_display.advertising_id.get(advert_index);
        nearest_location = "";nearest_distance = "";nearest_int_distance = 999999999;

        if (shop_name != null && shop_name.length()>0) {

            for (int i = 0; i < shop_name_list.size(); i++) {

                String curr_name = shop_name_list.get(i);
                int mall_pointer = shop_mall_index.get(i);
                String mall_name = MallScoutActivity.List_mall_names.get(mall_pointer);
                // When the mall's name appears in saved_addresses, name_order is forced to -1, so
                // the row is neither added nor used to skip the mall's other rows.
                int saved_index = saved_addresses.indexOf(mall_name);

                // 0 means the same name ignoring case. A positive value means this row's name
                // sorts after shop_name.
                name_order = curr_name.compareToIgnoreCase(shop_name);
                if (saved_index >= 0) name_order= -1;

                if (name_order == 0) {
                    // save entry
                    store_locations_name.add(mall_name);
                    store_locations_geotag.add(MallScoutActivity.List_mall_gps_coord.get(mall_pointer));
                    // The mall name also stands as the address, so onCreate's telephone lookup can
                    // find this entry by nearest_location.
                    store_locations_address.add(mall_name);
                    store_locations_type.add("S");
                    store_locations_telephone.add(shop_name_phone.get(i));
                    store_locations_google_letter.add("");
                    store_locations_distance.add(MallScoutActivity.List_mall_distance.get(mall_pointer));
                    int int_distance = MallScoutActivity.List_mall_int_distance.get(mall_pointer);
                    store_locations_int_distance.add(int_distance);
                    store_locations_int_range.add(0);
                    if (int_distance < nearest_int_distance) {
                        nearest_int_distance = int_distance;
                        nearest_location = mall_name;
                        nearest_distance = MallScoutActivity.List_mall_distance.get(mall_pointer);
                    }

                    // This writes the static shop_website field, filling it from the first
                    // matching row when it is shorter than 3 characters.
                    if (shop_website == null || shop_website.length() < 3)
                        shop_website = shop_name_website.get(i);
                    // skip duplicates on search
                    for (j = i + 1; j < shop_name_list.size(); j++) {
                        if (shop_mall_index.get(j) == mall_pointer) {
                            i++;
                        } else j = shop_name_list.size();
                    }
                    // With minimum_one, the first matching mall ends the scan.
                    if (minimum_one) i = shop_name_list.size();
                }


                // This assumes each mall's rows are in name order: once a name sorts after
                // shop_name, that mall cannot match any more, so its remaining rows are skipped.
                if (name_order > 0) {
                    // skip duplicates on search
                    for (j = i + 1; j < shop_name_list.size(); j++) {
                        if (shop_mall_index.get(j) == mall_pointer) {
                            i++;
                        } else j = shop_name_list.size();
                    }
                }
            }
        }
        // Index of the last mall-derived entry, or -1 when there is none. Only later entries are
        // eligible for the buffer.
        int mall_saved_entries = store_locations_name.size()-1;
        boolean continue_on = true;
        if (minimum_one && store_locations_name.size() > 0) continue_on = false;
        // indexOf finds the first row for this advert. The loop then checks each later row by id,
        // because an advert's rows need not be contiguous.
        int buffer_index = store_buffer_advert_id.indexOf(advert_id);
        if (buffer_index >=0) {
            // load from buffer, so next time around no need to compute for list saved each time
            for (int buffer_i=buffer_index; buffer_i < store_buffer_advert_id.size(); buffer_i++) {
                if (store_buffer_advert_id.get(buffer_i).equals(advert_id)) {
                    store_locations_name.add(store_buffer_name.get(buffer_i));
                    store_locations_geotag.add(store_buffer_geotag.get(buffer_i));
                    store_locations_google_letter.add(store_buffer_google_letter.get(buffer_i));
                    store_locations_distance.add(store_buffer_distance.get(buffer_i));
                    store_locations_type.add(store_buffer_type.get(buffer_i));
                    store_locations_address.add(store_buffer_address.get(buffer_i));
                    store_locations_telephone.add(store_buffer_telephone.get(buffer_i));
                    store_locations_int_range.add(store_buffer_int_range.get(buffer_i));
                    int int_distance = store_buffer_int_distance.get(buffer_i);
                    store_locations_int_distance.add(int_distance);
                    if (int_distance < nearest_int_distance) {
                        nearest_int_distance = int_distance;
                        nearest_location = store_buffer_address.get(buffer_i);
                        // A buffered distance of "X" leaves nearest_distance blank while still
                        // naming the location.
                        if (store_buffer_distance.get(buffer_i).equals("X")){
                            nearest_distance = "";
                        } else {
                            nearest_distance = store_buffer_distance.get(buffer_i);
                        }


                    }
                    // With minimum_one, the scan stops at the first buffered row within
                    // local_shops_range. With more than one location collected, the nearest fields
                    // are blanked.
                    if (minimum_one) {
                        if (store_buffer_int_distance.get(buffer_i)<MallScoutActivity.local_shops_range) buffer_i = store_buffer_advert_id.size();
                        if (store_locations_name.size() >1) {
                            nearest_distance = "";
                            nearest_location ="";
                        }
                    }
                }
            }
            set_google_url(shop_name);
            // A buffer hit always skips parsing, so a cached advert is never re-measured here.
            continue_on = false;
        }


        if (continue_on) {

            String gps_location = Specials_display.advertising_gps_location.get(advert_index);
            String this_geolocation = "", this_address = "", this_telephone = "", this_character, this_range = "";
            boolean within_address = false, within_telephone = false, within_range = false;
            // Accepted text starts "GPS:" or "GPX:", and its third character ("S" or "X") is the
            // first entry's type. Entries are split by ";", and one may start with "S:" or "X:" to
            // change the type. Inside an entry, text in single quotes is the address, "T" starts a
            // phone number and "R" a range (each ends at a space), and any other character goes to
            // the geotag.
            if (gps_location == null || gps_location.length() <= 4 || (!gps_location.substring(0, 4).equals("GPS:") && !gps_location.substring(0, 4).equals("GPX:"))) {
                // this entry is not gps coordinates
            } else {
                // Example: "GPS:51.5 -0.1 'High St' T0123 R500;X:52.0 1.2" yields an "S" entry
                // with geotag "51.5 -0.1" plus trailing spaces, address "High St", phone "0123"
                // and range 500, then an "X" entry with geotag "52.0 1.2".
                location_type = gps_location.substring(2, 3);
                for (int i = 4; i < gps_location.length(); i++) {
                    this_character = gps_location.substring(i, i + 1);
                    if (this_character.equals(";")) {
                        store_locations_name.add(shop_name);
                        store_locations_geotag.add(this_geolocation);
                        store_locations_google_letter.add("");
                        store_locations_distance.add("");
                        store_locations_type.add(location_type);
                        store_locations_address.add(this_address);
                        store_locations_telephone.add(this_telephone);
                        store_locations_int_distance.add(0);
                        // Distance 0 marks the entry for measuring in the next loop.
                        store_locations_int_range.add(pack(this_range));
                        this_geolocation = "";
                        this_address = "";
                        this_telephone = "";
                        this_range = "";
                        within_range = false;
                        within_telephone = false;
                        // The length check keeps substring(i, i + 3) in bounds.
                        if (gps_location.length() - i > 3) {
                            if (gps_location.substring(i, i + 3).equals(";S:") ||
                                    gps_location.substring(i, i + 3).equals(";X:")) {
                                location_type = gps_location.substring(i + 1, i + 2);
                                // Together with the loop's i++, this skips the type letter and the
                                // colon.
                                i += 2;
                            }
                        }
                    } else {
                        // The quote characters themselves are never stored, and a second quote
                        // closes the address.
                        if (this_character.equals("'")) {
                            if (within_address) {
                                within_address = false;
                            } else {
                                within_address = true;
                            }
                        } else {
                            if (within_address) this_address = this_address.concat(this_character);

                            if (within_telephone) {
                                if (this_character.equals(" ")) {
                                    within_telephone = false;
                                } else {
                                    this_telephone = this_telephone.concat(this_character);
                                }
                            }

                            if (within_range) {
                                if (this_character.equals(" ")) {
                                    within_range = false;
                                } else {
                                    this_range = this_range.concat(this_character);
                                }
                            }

                            if (!within_address) {
                                if (this_character.equals("T")) {
                                    within_telephone = true;
                                }
                                if (this_character.equals("R")) {
                                    within_range = true;
                                }
                            }
                            if (!within_address && !within_telephone && !within_range) {
                                this_geolocation = this_geolocation.concat(this_character);
                            }
                        }
                    }
                }
                // Saves the last entry when the text does not end with ";". A trailing ";" leaves
                // an empty geotag, so no empty entry is added.
                if (this_geolocation.length() > 0) {
                    store_locations_name.add(shop_name);
                    store_locations_geotag.add(this_geolocation);
                    store_locations_google_letter.add("");
                    store_locations_distance.add("");
                    store_locations_type.add(location_type);
                    store_locations_address.add(this_address);
                    store_locations_telephone.add(this_telephone);
                    store_locations_int_distance.add(0);
                    store_locations_int_range.add(pack(this_range));
                }
            }

            // Only entries still at distance 0 are measured. calculate_distance_from_coord returns
            // the display text and leaves the metres in MallScoutActivity.distance_metres, which
            // is read straight after the call.
            for (int i = 0; i < store_locations_name.size(); i++) {
                if (store_locations_int_distance.get(i) == 0) {
                    String distance = MallScoutActivity.calculate_distance_from_coord(store_locations_geotag.get(i), MallScoutActivity.local_shops_range);
                    store_locations_distance.set(i, distance);
                    store_locations_int_distance.set(i, MallScoutActivity.distance_metres);
                    if (nearest_int_distance > MallScoutActivity.distance_metres) {
                        nearest_int_distance = MallScoutActivity.distance_metres;
                        // A nearer "X" entry still lowers nearest_int_distance but blanks the
                        // nearest text, so a farther "S" entry cannot take its place.
                        if (store_locations_type.get(i).equals("X")) {
                            nearest_distance = "";
                            nearest_location ="";
                        }else {
                            nearest_distance = distance;
                            nearest_location = store_locations_address.get(i);
                        }
                    }
                }
                // With minimum_one, the loop ends at the first entry within its own range, or
                // within local_shops_range when its range is 0. Entries after that one keep
                // distance 0.
                if (minimum_one) {
                    int range = MallScoutActivity.local_shops_range;
                    if (store_locations_int_range.get(i)>0) {
                        range = store_locations_int_range.get(i);
                    }
                    if (store_locations_int_distance.get(i)<range) i = store_locations_name.size();
                    if (store_locations_name.size() >1) {
                        nearest_distance = "";
                        nearest_location ="";
                    }
                }
            }
            // Drops entries beyond their range, except in mode "M" for an entry named MALL_NAME.
            // Setting i to -1 restarts the scan from 0, because removal shifts every later index.
            for (int i = 0; i < store_locations_name.size(); i++) {
                int range = MallScoutActivity.local_shops_range;
                if (store_locations_int_range.get(i)>0) {
                    range = store_locations_int_range.get(i);
                }
                if (store_locations_int_distance.get(i) > range) {
                    if (!MallScoutActivity.online_mode.equals("M") || !MallScoutActivity.MALL_NAME.equals(store_locations_name.get(i))) {
                        store_locations_name.remove(i);
                        store_locations_geotag.remove(i);
                        store_locations_type.remove(i);
                        store_locations_google_letter.remove(i);
                        store_locations_distance.remove(i);
                        store_locations_address.remove(i);
                        store_locations_telephone.remove(i);
                        store_locations_int_distance.remove(i);
                        store_locations_int_range.remove(i);
                        i = -1;
                    }
                } else {
                    // Only entries past mall_saved_entries are copied to the buffer. These are the
                    // ones taken from the advert, not from mall shop lists. A name, address and
                    // geotag set is copied once, so restarts of this loop and later calls don't add it
                    // again. Buffering is skipped with minimum_one because that scan may have
                    // stopped early.
                    if (!minimum_one && i > mall_saved_entries) {
                        // store in buffer
                        String name = store_locations_name.get(i);
                        String address = store_locations_address.get(i);
                        boolean duplicate = false;
                        for (int i7 = 0; i7 < store_buffer_name.size(); i7++) {
                            // A row counts as a duplicate only when name, address and geotag all
                            // match a buffered row, whichever advert it came from.
                            if (store_buffer_name.get(i7).equals(name) && (store_buffer_address.get(i7).equals(address)) && store_buffer_geotag.get(i7).equals(store_locations_geotag.get(i))) {
                                duplicate = true;
                            }
                        }
                        if (!duplicate) {
                            store_buffer_name.add(store_locations_name.get(i));
                            store_buffer_geotag.add(store_locations_geotag.get(i));
                            store_buffer_type.add(store_locations_type.get(i));
                            store_buffer_google_letter.add(store_locations_google_letter.get(i));
                            store_buffer_distance.add(store_locations_distance.get(i));
                            store_buffer_address.add(store_locations_address.get(i));
                            store_buffer_telephone.add(store_locations_telephone.get(i));
                            store_buffer_int_distance.add(store_locations_int_distance.get(i));
                            store_buffer_int_range.add(store_locations_int_range.get(i));
                            store_buffer_advert_id.add(advert_id);
                        }
                    }
                }
            }
            // Runs after pruning, so marker letters and map_locations match the final list.
            set_google_url(shop_name);
        }
        calculate_store_range_busy = false;

        // The count includes "X" entries; onCreate counts "S" entries separately.
        return store_locations_name.size();
    }

    /**
     * Labels each "S" entry by its list index and joins their geotags into marker text for a
     * static map URL, where "%7C" is an encoded "|". Example: "S" entries at 0 and 2 give
     * "label:A%7Cg0&markers=label:C%7Cg2". first_location is the geotag of the first "S" entry.
     */
    private static void set_google_url(String shop_name) {

        map_locations = "";
        first_location = "";
        String alpha_letter = "";
        for (int i=0; i<store_locations_name.size(); i++) {

            if (store_locations_type.get(i).equals("S")) {
                // From index 36 on, the previous letter is reused. If the first "S" entry is at 36
                // or later, its marker gets no label text.
                if (i < alphabet.length) {
                    alpha_letter=alphabet[i];
                }
                store_locations_google_letter.set(i, alpha_letter);

                if (map_locations.length() == 0) {
                    if (i < alphabet.length) {
                        map_locations = map_locations.concat("label:").concat(alpha_letter).concat("%7C");
                    }
                    map_locations = map_locations.concat(store_locations_geotag.get(i));
                    first_location = store_locations_geotag.get(i);

                } else {
                    if (i < alphabet.length) {
                        map_locations = map_locations.concat("&markers=label:").concat(alpha_letter);
                    }
                    map_locations = map_locations.concat("%7C").concat(store_locations_geotag.get(i));
                }
            }
        }
    }
    /**
     * The listeners read the fields when clicked, so later changes to telephone or first_location
     * still take effect.
     */
    private void set_button_listeners() {

        gallery_button_phone_store.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Uri phone_number = Uri.parse("tel:"+telephone);
                Intent dial = new Intent(Intent.ACTION_DIAL, phone_number);
                startActivity(dial);
            }
        });

        gallery_button_web_store.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                off_to_web(shop_website);
            }
        });

        gallery_button_list_locations.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                list_locations();
            }
        });

        gallery_button_google_streetview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Street view needs "latitude,longitude", so first_location is converted first.
                String new_location = convert_for_streetview(first_location);
                String google_url = "http://maps.google.com/maps?q=&layer=c&cbll=".concat(new_location).concat("&cbp=11,0,0,0,0");
                Toast.makeText(Mall_floor_advert.this, getString(R.string.select_maps), Toast.LENGTH_LONG).show();
                off_to_web(google_url);
            }
        });

        gallery_button_google_maps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String google_url;
                // With one "S" location, a plain maps link is used. Otherwise a static map sized
                // to the screen carries every "S" marker.
                if (visible_locations==1) {
                    google_url = "http://maps.google.com/maps?z=13&t=m&q=loc:".concat(first_location);
                } else {
                    Formatter display_X = new Formatter();
                    display_X.format("%d", MallScoutActivity.screen_width);
                    String width_text = display_X.toString();

                    Formatter display_Y = new Formatter();
                    display_Y.format("%d", MallScoutActivity.screen_height);
                    String height_text = display_Y.toString();

                    display_X.close();
                    display_Y.close();
                    google_url = "https://maps.googleapis.com/maps/api/staticmap?z=13&t=m&size=".concat(width_text).concat("x").concat(height_text).concat("&scale=2&markers=").concat(map_locations);
                }
                off_to_web(google_url);
            }
        });
    }

    private void list_locations() {
        // Passes on the same advert index and mall rowid this screen was opened with.
        Intent intent = new Intent(this, Mall_floor_advert2.class);
        intent.putExtra("ADVERT_INDEX", advert_index);
        intent.putExtra("MALL_ROWID", mall_rowid);
        this.startActivity(intent);
    }

    /**
     * URLs open inside the Mall_movies activity, not an outside browser. Request code 0 is used,
     * and this class has no onActivityResult.
     */
    private void off_to_web(String url) {
        Intent intent = new Intent(this, Mall_movies.class);
        intent.putExtra("URL", url);
        startActivityForResult(intent, 0);
    }


    private void setRowIdFromIntent() {
        Bundle extras = getIntent().getExtras();
        // getInt returns 0 for a missing key, so -1 appears only when the intent has no extras at
        // all.
        advert_index = (extras != null ? extras.getInt("ADVERT_INDEX") : -1);
        mall_rowid = (extras != null ? extras.getInt("MALL_ROWID") : -1);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(THIS_MODULE, "onDestroy.");
        // The store_buffer_* cache and the nearest_* fields are left in place, so a cached advert
        // is not parsed again on a later visit.
        search_shop_name.clear();
        search_shop_telephone.clear();
        search_shop_website.clear();
        search_mall_index.clear();

        store_locations_name.clear();
        store_locations_geotag.clear();
        store_locations_type.clear();
        store_locations_google_letter.clear();
        store_locations_address.clear();
        store_locations_telephone.clear();
        store_locations_distance.clear();
        store_locations_int_distance.clear();
        store_locations_int_range.clear();
    }

    /**
     * Takes one of two paths. When the first non-space character is a compass letter,
     * MallScoutActivity.pack_latitude parses the text, and its latitude_scan_pointer marks where
     * the same parser resumes for the second value. Otherwise the characters are copied, the first
     * space after some content becomes a comma and the other spaces are dropped. Example: "51.5
     * -0.1  " becomes "51.5,-0.1".
     */
    public static String convert_for_streetview(String location) {
        // convert a location to "latitude,longitude" form for street view
        String this_char = "", new_location = "";
        boolean space_found = false;
        float latitude, longitude;
        for (int i = 0; i < location.length(); i++) {
            this_char = location.substring(i, i + 1);
            if (this_char.equals(" ")) {
                if (new_location.length() > 0) {
                    if (!space_found) {
                        space_found = true;
                        this_char = ",";
                    } else {
                        this_char = "";
                    }
                } else {
                    this_char = "";
                }
            } else if (new_location.length() == 0 && this_char.matches("[NSEWnsew]")) {
                latitude = MallScoutActivity.pack_latitude(location);
                longitude = MallScoutActivity.pack_latitude(location.substring(MallScoutActivity.latitude_scan_pointer, location.length()));
                Formatter display_lat = new Formatter();
                // Locale.US keeps a dot as the decimal separator whatever the device locale, as
                // the coordinate text in the URL needs.
                display_lat.format(Locale.US, "%5.5f", latitude);
                String lat = display_lat.toString();
                display_lat.close();
                Formatter display_lon = new Formatter();
                display_lon.format(Locale.US, "%5.5f", longitude);
                String lon = display_lon.toString();
                display_lon.close();
                new_location = lat.concat(",").concat(lon);
                // Setting i past the end stops the loop once both values are formatted.
                i = location.length() + 1;
                this_char = "";
            }
            if (this_char.length() > 0)
                new_location = new_location.concat(this_char);
        }

        return new_location;
    }


    /**
     * Reads the first whitespace-separated token as an int. Example: "500" gives 500 and "" gives
     * 0. A token that is not a whole number makes nextInt throw InputMismatchException.
     */
    private static int pack(String input) {
        int numeric_value = 0;
        Scanner scanner = new Scanner(input);
        if (scanner.hasNext()) {
            numeric_value = scanner.nextInt();
        }
        scanner.close();

        return numeric_value;
    }
}
