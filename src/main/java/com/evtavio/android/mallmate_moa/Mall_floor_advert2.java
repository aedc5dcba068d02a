/*
 * Shows one advert's title and subtitle above a list of the advertiser's store locations, nearest
 * first. The advert index comes from the intent and selects entries in Specials_display's parallel
 * advert lists. Location data lives in Mall_floor_advert's parallel static lists, which are loaded
 * when empty, sorted in place by distance and filtered to type "S" rows. The inner adapter maps
 * list positions to indexes in those shared lists. Tapping a row opens a map of its geotag, row
 * icons open street view or the phone dialler, and web pages open through Mall_movies with the URL
 * passed as an extra.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Mall_floor_advert2 extends Activity{



    private static final String THIS_MODULE = "Mall_floor_advert2";
    private LinearLayout screen_colour2;
    private TextView local_text_title;
    private TextView local_text_subtitle;
    /**
     * Index into Specials_display's advert lists. It stays -1 until setRowIdFromIntent sets it.
     */
    private int advert_index = -1;
    private adapter_local_adverts_locations adapter2;
    private int mall_rowid = 0;

    /**
     * called to create the view
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(THIS_MODULE,"oncreate");
        // Must run before the advert lookups below, which use advert_index.
        setRowIdFromIntent();
        setContentView(R.layout.map_adverts2);


        this.screen_colour2 = (LinearLayout) findViewById(R.id.map_list2_screen);
        this.screen_colour2.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
        this.local_text_title = (TextView) findViewById(R.id.local_text_title);
        this.local_text_subtitle = (TextView) findViewById(R.id.local_text_subtitle);


        // The three lists are parallel, so one index gives the shop, title and subtitle of the
        // same advert.
        String shop_name = Specials_display.advertising_shop_name.get(this.advert_index);
        String title = Specials_display.advertising_title.get(this.advert_index);
        String sub_title = Specials_display.advertising_subtitle.get(this.advert_index);

        //format to something nice if needed
        if (title.equals("&nbsp;")) {
            title = "";
        }
        // Titles of two characters or fewer fall back to the shop name, so a "&nbsp;" title shows
        // the shop name.
        if ((title == null) || (title.length() <= 2))
        {
            title = shop_name;
        }
        // Applies the same placeholder swap to the subtitle, which has no fallback text.
        if (sub_title.equals("&nbsp;")) {
            sub_title = "";
        }
        this.local_text_title.setText(title);
        this.local_text_subtitle.setText(sub_title);
        // The location lists are shared statics. They are reloaded only when empty, so data
        // already loaded elsewhere is reused.
        if ((Mall_floor_advert.store_locations_name.size()) == 0) {
            Mall_floor_advert.refresh_arrays();
        }
        list_locations();

    }
    private void list_locations() {
        //sort the locations by distance and set up the adapter to build the list
        for (int i = 0; i < Mall_floor_advert.store_locations_name.size() ; i++) {
            // Exchange sort by int distance, ascending. Any later entry j closer than entry i is
            // swapped into i, so after pass i, entry i holds the smallest remaining distance.
            // Example: distances 5, 2, 3 become 2, 5, 3 at i=0; at i=1 the 3 is swapped in, giving
            // 2, 3, 5. All eight lists are swapped together so each index still describes one
            // location, and because the lists are static the new order stays for other screens.
            for (int j = i +1 ; j < Mall_floor_advert.store_locations_name.size() ; j++) {
                int x = (Mall_floor_advert.store_locations_int_distance.get(i)).compareTo(Mall_floor_advert.store_locations_int_distance.get(j));
                if (x > 0) {
                    String t1, t2, t3, t4, t5, t6,t7;
                    int t8;

                    t1 = Mall_floor_advert.store_locations_name.get(i);
                    t2 = Mall_floor_advert.store_locations_geotag.get(i);
                    t3 = Mall_floor_advert.store_locations_type.get(i);
                    t4 = Mall_floor_advert.store_locations_google_letter.get(i);
                    t5 = Mall_floor_advert.store_locations_distance.get(i);
                    t6 = Mall_floor_advert.store_locations_telephone.get(i);
                    t7 = Mall_floor_advert.store_locations_address.get(i);
                    t8 = Mall_floor_advert.store_locations_int_distance.get(i);
                    Mall_floor_advert.store_locations_name.set(i,Mall_floor_advert.store_locations_name.get(j));
                    Mall_floor_advert.store_locations_geotag.set(i,Mall_floor_advert.store_locations_geotag.get(j));
                    Mall_floor_advert.store_locations_type.set(i,Mall_floor_advert.store_locations_type.get(j));
                    Mall_floor_advert.store_locations_google_letter.set(i,Mall_floor_advert.store_locations_google_letter.get(j));
                    Mall_floor_advert.store_locations_address.set(i,Mall_floor_advert.store_locations_address.get(j));
                    Mall_floor_advert.store_locations_telephone.set(i,Mall_floor_advert.store_locations_telephone.get(j));
                    Mall_floor_advert.store_locations_distance.set(i,Mall_floor_advert.store_locations_distance.get(j));
                    Mall_floor_advert.store_locations_int_distance.set(i,Mall_floor_advert.store_locations_int_distance.get(j));
                    Mall_floor_advert.store_locations_name.set(j,t1);
                    Mall_floor_advert.store_locations_geotag.set(j, t2);
                    Mall_floor_advert.store_locations_type.set(j, t3);
                    Mall_floor_advert.store_locations_google_letter.set(j,t4);
                    Mall_floor_advert.store_locations_address.set(j,t7);
                    Mall_floor_advert.store_locations_telephone.set(j, t6);
                    Mall_floor_advert.store_locations_distance.set(j, t5);
                    Mall_floor_advert.store_locations_int_distance.set(j,t8);
                }
            }
        }
        ListView listview;

        listview = (ListView) findViewById(R.id.local_adverts_listview);
        // Holds indexes into the shared lists, not copies of the data, so the rows follow the
        // sorted order above.
        ArrayList<Integer> eligible_locations = new ArrayList<Integer>();
        eligible_locations.clear();
        for (int i = 0; i <  Mall_floor_advert.store_locations_type.size(); i++){
            // Only type "S" entries are listed. Other types stay in the shared lists but are not
            // shown.
            if (Mall_floor_advert.store_locations_type.get(i).equals("S")) {
                eligible_locations.add(i);
            }
        }
        this.adapter2 = new adapter_local_adverts_locations(this, eligible_locations,Mall_floor_advert.store_locations_name,Mall_floor_advert.store_locations_address, Mall_floor_advert.store_locations_geotag,
                Mall_floor_advert.store_locations_distance, Mall_floor_advert.store_locations_telephone,Mall_floor_advert.store_locations_google_letter);
        listview.setAdapter(this.adapter2);
        listview.setCacheColorHint(MallScoutActivity.BACKGROUND_COLOR_CODE);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {


                // The clicked position is translated through eligible_locations to the geotag's
                // index in the full list.
                String location = Mall_floor_advert.store_locations_geotag.get(eligible_locations.get(position));
                // The geotag is appended unchanged after "loc:", so it must already be in the form
                // the maps query reads.
                String google_url = "http://maps.google.com/maps?z=13&t=m&q=loc:".concat(location);
                off_to_web(google_url);



            }
        });


    }
    private void off_to_web(String url)     {

        // The URL is passed to Mall_movies as the "URL" extra instead of being opened in an
        // outside browser.
        Intent i = new Intent(this, Mall_movies.class);
        i.putExtra("URL", url);
        startActivityForResult(i, 0);


    }
    /**
     * Keeps references to the caller's lists rather than copies, so each row reads the lists as
     * they are at the moment it is drawn.
     */
    private class adapter_local_adverts_locations extends BaseAdapter {

        private Context context;
        private ArrayList<Integer> eligible_locations = new ArrayList<Integer>();
        private ArrayList<String> location_name = new ArrayList<String>();
        private ArrayList<String> location_address = new ArrayList<String>();
        private ArrayList<String> location_geotag = new ArrayList<String>();
        private ArrayList<String> location_distance = new ArrayList<String>();
        private ArrayList<String> location_telephone = new ArrayList<String>();
        private ArrayList<String> location_letter = new ArrayList<String>();


        public adapter_local_adverts_locations(Context context, ArrayList<Integer> eligible,
                                               ArrayList<String> name ,ArrayList<String> address,
                                               ArrayList<String> geotag , ArrayList<String> distance,
                                               ArrayList<String> phone, ArrayList<String> letter) {

            this.context = context;
            this.eligible_locations = eligible;
            this.location_name  = name;
            this.location_address = address;
            this.location_geotag = geotag;
            this.location_distance = distance;
            this.location_telephone = phone;
            this.location_letter = letter;

        }

        @Override
        public int getCount() {
            // Counts only the eligible rows, not all locations.
            return (this.eligible_locations.size());
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a data object; the data is reached through
            // eligible_locations.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;


            // A row view is inflated, and its child views are cached in a ViewHolder, only when
            // there is no recycled view. A recycled view already carries its holder as its tag.
            if ((convertView == null)) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.online_list_row7, null);
                viewHolder = new ViewHolder();
                viewHolder.loc_title = (TextView) convertView.findViewById(R.id.online_mall_list_title);
                viewHolder.loc_distance = (TextView) convertView.findViewById(R.id.mall_list_distance);
                viewHolder.loc_message = (TextView) convertView.findViewById(R.id.mall_list_message);
                viewHolder.loc_phone =  (ImageView) convertView.findViewById(R.id.online_mall_list_phone);
                viewHolder.loc_street_view =  (ImageView) convertView.findViewById(R.id.online_mall_street_view);
                viewHolder.loc_maps =  (ImageView) convertView.findViewById(R.id.online_mall_list_maps);
                convertView.setTag(viewHolder);
            }
            // Converts the list position into an index in the full location lists.
            int display_index = this.eligible_locations.get(position);
            viewHolder = (ViewHolder) convertView.getTag();


            String message = this.location_address.get(display_index);
            String distance = this.location_distance.get(display_index);
            String letter = this.location_letter.get(display_index);
            // Appends the map letter in brackets when one is present, so distance "D" with letter
            // "B" shows as "D (B)".
            if ((letter != null) && (letter.length() > 0)) {
                distance = distance.concat(" (").concat(letter).concat(")");
            }
            // Name and address share the title view on two lines. loc_message is never filled.
            viewHolder.loc_title.setText(this.location_name.get(display_index).concat("\n").concat(message));
            viewHolder.loc_distance.setText(distance);
		/*
		 * Remember that we can't to anything with the shop item unless we attach the
		 * information we'll need later on to it.
		 */

            viewHolder.loc_street_view.setTag(display_index);
            // The icons carry the full-list index, not the list position, so their click handlers
            // can read the shared lists directly.
            viewHolder.loc_phone.setTag(display_index);
            //phone number may be null or blank to indicate not available
            String phone = this.location_telephone.get(display_index);
            // INVISIBLE hides the icon but keeps its space, so every row has the same layout. The
            // click listener below is still set.
            if ((phone == null) || (phone.length() == 0)) {
                viewHolder.loc_phone.setVisibility(View.INVISIBLE);
            }
            else {
                viewHolder.loc_phone.setVisibility(View.VISIBLE);
            }

            // Listeners are set again on every bind, replacing the ones a recycled view held for
            // its previous row.
            viewHolder.loc_phone.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    int position= (Integer) v.getTag();
                    phone_shop(adapter_local_adverts_locations.this.location_telephone.get(position));

                }
            });
            viewHolder.loc_street_view.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    int position= (Integer) v.getTag();
                    // position here is the full-list index taken from the tag, not the row's list
                    // position.
                    street_view(position);
                    Log.i(THIS_MODULE,"street view clicked. pos:" + position);

                }
            });



            return convertView;
        }
        private class ViewHolder {


            public TextView loc_title;
            public TextView loc_distance;
            public TextView loc_message;
            private ImageView loc_phone;
            private ImageView loc_street_view;
            private ImageView loc_maps;
        }
        /* -------------------------------------------------------------
         * show the street view of the location
         * -------------------------------------------------------------
         * @param position */
        private void street_view(int position) {


            // The geotag is converted by Mall_floor_advert before it is used as the cbll street
            // view coordinate.
            String location = this.location_geotag.get(position);
            String new_location = Mall_floor_advert.convert_for_streetview(location);
            String google_url = "http://maps.google.com/maps?q=&layer=c&cbll=".concat(new_location).concat("&cbp=11,0,0,0,0");
            String message = getString(R.string.select_maps);
            // The hint toast is shown before the page opens.
            Toast.makeText(Mall_floor_advert2.this, message, Toast.LENGTH_LONG).show();
            off_to_web(google_url);


        }

        /* -------------------------------------------------------------
         * open the dialler to phone a shop.
         * -------------------------------------------------------------*/
        private void phone_shop(String phone ) {

            // A single space means there is no number, so the dialler is not opened. ACTION_DIAL
            // only fills in the number and does not place the call.
            if (!phone.equals(" ")) {
                Uri number = Uri.parse("tel:" + phone);
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);

                startActivity(callIntent);
            }

        }

    }



    private void setRowIdFromIntent() {

        Bundle extras = getIntent().getExtras();
        // Without extras the index is -1, the same as its initial value.
        this.advert_index = extras != null ? extras.getInt("ADVERT_INDEX") : -1;
        // Without extras the mall id is -1. With extras but no such key, getInt returns 0.
        this.mall_rowid = extras != null ? extras.getInt("MALL_ROWID") : -1;

    }


}
