/*
 * Copies one floor (section) of another mall, with its shops and perimeter records, into the mall
 * whose rowid arrives in the launching Intent. The screen first lists the other malls; tapping one
 * replaces the list with that mall's floors, and tapping a floor runs copy_floor. copy_floor
 * rejects a floor whose name and building already exist on the target, reconciles categories
 * through test_categories, creates the new section, and copies each shop with its category
 * remapped by change_category. It then rewrites each copied shop's origin reference to point at
 * the copy, and finally copies the perimeter rows. The static category lists and shop rowid arrays
 * carry state between test_categories, change_category and copy_floor, so test_categories must run
 * before any shop is copied.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.List;

/**
 * @description copies a floor, with its shops and perimeters, from another
 *              mall to the current mall.
 *
 */
public class Mall_floor_copy extends Activity {
  /**
   * Log tag used by onPause and onResume.
   */
  private final String THIS_MODULE = "Mall_floor_copy";

  private RelativeLayout screen_color;
  private TableLayout mall_table;
  /**
   * Set by the mall button's click handler; read_source_categories reads categories of this mall.
   */
  private long source_mall_rowid = 0;
  /**
   * Set from the floor button's tag just before copy_floor runs.
   */
  private long source_mall_floorid = 0;
  /**
   * Initial capacity of the paired old-to-new shop rowid arrays; the shop loop in copy_floor indexes them
   * from 0 upward.
   */
  private static final int array_size = 500;
  private Cursor SQL_item_list;
  /**
   * Target mall rowid taken from the Intent's "_id" extra, 0 when there are no extras; it is left
   * out of the mall list, used for the duplicate check, and owns the new section and any added
   * categories.
   */
  private long mall_rowid;
  /**
   * "M" while the mall list is shown, "F" once the floor list replaces it.
   */
  private String current_display = " ";
  /**
   * Three parallel lists, so index i of names, rowid and iconid describe the same source category;
   * only categories with a zero alias pointer are kept.
   */
  private static List<String> source_categories_names = new LinkedList<String>();
  private static ArrayList<Integer> source_categories_rowid = new ArrayList<Integer>();
  private static ArrayList<Integer> source_categories_iconid = new ArrayList<Integer>();
  /**
   * Parallel lists for the current mall's categories, extended by test_categories when it adds a
   * missing category.
   */
  private static List<String> dest_categories_names = new LinkedList<String>();
  private static ArrayList<Integer> dest_categories_rowid = new ArrayList<Integer>();
  private static ArrayList<Integer> dest_categories_iconid = new ArrayList<Integer>();
  /**
   * Paired arrays: index i holds an original shop rowid and the rowid of its copy, filled in copy
   * order by copy_floor.
   */
  private static int[] source_shop_rowid = new int[array_size];
  private static int[] dest_shop_rowid = new int[array_size];

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before the query below, because mall_rowid decides which mall is excluded from the
    // list.
    setRowIdFromIntent();

    Cursor mall_list = MallScoutActivity.mDbHelper.get_malls_except_thisone(mall_rowid);

    // display the other malls and allow the operator to
    // select one of them.
    current_display = "M";
    setContentView(R.layout.mall_floor_list_table);
    screen_color = (RelativeLayout) findViewById(R.id.mall_floor_list_screen);
    screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
    mall_table = (TableLayout) findViewById(R.id.table_mlist);
    mall_table.removeAllViews();

    // A null cursor leaves the table empty, so nothing can be selected.
    if (mall_list != null) {
      mall_list.moveToFirst();
      while (mall_list.isAfterLast() == false) {
        TableRow newRow = new TableRow(this);
        TextView nameCol = new TextView(this);
        Button goto_map = new Button(this);

        // get the row id from the cursor, store with the button
        goto_map.setTag(Integer.valueOf(mall_list.getInt(0)));
        String mall_name = mall_list.getString(mall_list.getColumnIndex("Mall_name"));

        nameCol.setText(mall_name);
        nameCol.setTextColor(MallScoutActivity.BLACK_COLOR);
        goto_map.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            // The tag holds the mall rowid as an Integer, so unboxing gives back the id stored
            // above.
            int id = (Integer) v.getTag();
            source_mall_rowid = id;
            // Reuses the same table, replacing the mall rows with that mall's floors.
            display_floors(id);
          }
        });

        newRow.addView(goto_map);
        newRow.addView(nameCol);
        mall_table.addView(newRow);
        mall_list.moveToNext();
      }
      mall_list.close();
    }
  }

  /**
   * Shows the floors of the chosen mall, one button per floor, each tagged with the section rowid
   * from column 0.
   */
  @SuppressWarnings("deprecation")
  private void display_floors(int rowid) {
    current_display = "F";

    Cursor floor_list_cursor = MallScoutActivity.mDbHelper.fetch_section_names(rowid);
    mall_table = (TableLayout) findViewById(R.id.table_mlist);
    mall_table.removeAllViews();
    if (floor_list_cursor != null) {
      floor_list_cursor.moveToFirst();
      while (floor_list_cursor.isAfterLast() == false) {
        TableRow newRow = new TableRow(this);
        TextView nameCol = new TextView(this);
        Button goto_map = new Button(this);

        // get the details from the cursor
        goto_map.setTag(Integer.valueOf(floor_list_cursor.getInt(0)));
        String floor_name = floor_list_cursor.getString(floor_list_cursor
            .getColumnIndex("mall_section"));
        String building_name = floor_list_cursor.getString(floor_list_cursor
            .getColumnIndex("malls_building_name"));

        // create the entry
        String combined_name = floor_name;
        // A single space means no building; for example building "North" and floor "Level 1"
        // display as "North" above "Level 1", otherwise only "Level 1".
        if (!building_name.equals(" "))
          combined_name = building_name.concat("\n").concat(floor_name);
        nameCol.setText(combined_name);
        nameCol.setTextColor(MallScoutActivity.BLACK_COLOR);
        goto_map.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            int id = (Integer) v.getTag();
            source_mall_floorid = id;
            // Starts the copy as soon as a floor is tapped; there is no further confirmation step.
            copy_floor(id);
          }
        });

        newRow.addView(goto_map);
        newRow.addView(nameCol);
        mall_table.addView(newRow);
        floor_list_cursor.moveToNext();
      }
      floor_list_cursor.close();
    }
  }

  /**
   * Copies the chosen section to mall_rowid in a fixed order: duplicate check, category
   * reconciliation, section and shop creation, origin remapping, then perimeters.
   */
  private void copy_floor(long source_floor_rowid) {
    Cursor shop_list_cursor;

    // mark the current mall as modified
    MallScoutActivity.mDbHelper.update_last_modified(MallScoutActivity.MALLH_ROWID_LONG, " ");
    String input_section_name = " ";
    int tile_size = 0;
    String building_name = " ";
    boolean floor_is_duplicate = false;

    // get details of section/floor selected
    Cursor old_section_data = MallScoutActivity.mDbHelper.get_section_record(source_floor_rowid);
    // If the record cannot be read, the name and building stay " " and the tile size stays 0, and
    // those values drive the duplicate check and the new section.
    if (old_section_data != null) {
      old_section_data.moveToFirst();
      input_section_name = old_section_data.getString(old_section_data.getColumnIndex("mall_section"));
      tile_size = old_section_data.getInt(old_section_data.getColumnIndex("mall_tilesize"));
      building_name = old_section_data.getString(old_section_data.getColumnIndexOrThrow("malls_building_name"));
      old_section_data.close();
    }

    // loop through all floors on the target Mall
    Cursor floor_list_cursor = MallScoutActivity.mDbHelper.fetch_section_names(mall_rowid);
    if (floor_list_cursor != null) {
      floor_list_cursor.moveToFirst();
      while (floor_list_cursor.isAfterLast() == false) {
        String existing_floor_name = floor_list_cursor.getString(floor_list_cursor
            .getColumnIndex("mall_section"));
        String existing_building_name = floor_list_cursor.getString(floor_list_cursor
            .getColumnIndex("malls_building_name"));
        if (input_section_name.equals(existing_floor_name) && building_name.equals(existing_building_name))
          floor_is_duplicate = true;
        floor_list_cursor.moveToNext();
      }
      floor_list_cursor.close();
    }

    if (floor_is_duplicate)
      Toast.makeText(this, getString(R.string.duplicate_section_name), Toast.LENGTH_SHORT).show();
    else {
      // With "ADD", test_categories creates each missing category instead of counting it, so
      // change_category can later find a destination match.
      int errors = test_categories("ADD");
      if (errors > 0) {
        Toast.makeText(this, getString(R.string.copy_operation_aborted), Toast.LENGTH_SHORT).show();
      } else {
        // get ALL the original shops on the selected section
        shop_list_cursor = MallScoutActivity.mDbHelper.get_shoplist_rowid(source_floor_rowid, 0);
        long new_sectionid = 0;
        if (shop_list_cursor != null) {
          int cursor_size = shop_list_cursor.getCount();
          // The arrays grow to the shop count but never shrink; for 620 shops both become length
          // 620, and the loop below clears only the first cursor_size entries.
          if (cursor_size > source_shop_rowid.length) {
            source_shop_rowid = new int[cursor_size];
            dest_shop_rowid = new int[cursor_size];
          }
          for (int i = 0; i < cursor_size; i++) {
            source_shop_rowid[i] = 0;
            dest_shop_rowid[i] = 0;
          }
          // there are items to be copied
          int subscript = 0;

          // copy over the section details
          new_sectionid = MallScoutActivity.mDbHelper.create_M_section(mall_rowid, input_section_name, tile_size,
              building_name, 0, 0);

          // loop through copying all original shops
          // from selected section to the new section
          shop_list_cursor.moveToFirst();
          while (shop_list_cursor.isAfterLast() == false) {
            String shop_name;
            int new_rowid;
            String display_option;
            String old_orientation;
            String orientation;
            int category_rowid;
            String telephone_number;
            String shop_URL;
            String shop_number;
            String left_right;
            int distance_int;
            int bearing_int;
            String distance_unit;
            String special_message;
            String text_align;
            String text_colour;
            String url2;
            String url3;
            String url_google_plus;
            String group_name;
            int origin_rowid;
            String url_youtube;
            String url_pinterest;

            int old_rowid = shop_list_cursor.getInt(shop_list_cursor.getColumnIndexOrThrow("_id"));
            shop_name = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_shop_name"));
            display_option = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_display"));
            old_orientation = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_orientation"));
            // Orientation is copied unchanged.
            orientation = old_orientation;
            category_rowid = shop_list_cursor.getInt(shop_list_cursor.getColumnIndexOrThrow("mallg_shop_category"));
            telephone_number = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_telephone"));
            shop_URL = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_shop_url"));
            shop_number = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_shop_number"));
            left_right = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_bearing_lr"));
            distance_int = shop_list_cursor.getInt(shop_list_cursor.getColumnIndexOrThrow("mallg_distance_last"));
            bearing_int = shop_list_cursor.getInt(shop_list_cursor.getColumnIndexOrThrow("mallg_distance_last_bearing"));
            distance_unit = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_unit"));
            special_message = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_special_message"));
            text_align = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_text_align"));
            text_colour = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_text_colour"));
            url2 = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_url2"));
            url3 = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_url3"));
            url_youtube = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_url_youtube"));
            url_pinterest = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_url_pinterest"));
            url_google_plus = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_url_google_plus"));
            group_name = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_group_name"));
            // mallg_sequence holds the rowid of another shop on the source floor; it is copied raw
            // here and remapped to the matching copy in the second pass.
            origin_rowid = shop_list_cursor.getInt(shop_list_cursor.getColumnIndexOrThrow("mallg_sequence"));
            new_rowid = 0;

            // Maps the source mall's category rowid to the current mall's equivalent, or 0 when
            // none matches.
            category_rowid = change_category(category_rowid);
            // The returned rowid of the new record is narrowed to int so it fits the paired int
            // arrays.
            new_rowid = (int) MallScoutActivity.mDbHelper.create_GPS_record(new_sectionid, new_rowid, origin_rowid,
                shop_name, category_rowid, distance_int, bearing_int, left_right, distance_unit, telephone_number,
                display_option, orientation, shop_number, shop_URL, url2, url3, url_youtube, url_pinterest,
                url_google_plus, group_name, special_message, null, text_align, text_colour);

            // Records old and new rowids at the same index so origin references can be translated
            // afterwards.
            source_shop_rowid[subscript] = old_rowid;
            dest_shop_rowid[subscript] = (int) new_rowid;
            subscript++;
            shop_list_cursor.moveToNext();
          }
          shop_list_cursor.close();

          // patch up the absolute origins across destimation records
          for (int dest_index = 0; dest_index < subscript; dest_index++) {
            int new_rowid = dest_shop_rowid[dest_index];
            Cursor new_shop_record = MallScoutActivity.mDbHelper.get_shop_record(new_rowid);
            if (new_shop_record != null) {
              new_shop_record.moveToFirst();
              int origin_rowid = new_shop_record.getInt(new_shop_record.getColumnIndexOrThrow("mallg_sequence"));
              new_shop_record.close();

              int new_origin_rowid = 0;
              // Linear search over the pairs; an origin that is not among the copied shops becomes
              // 0.
              for (int source_index = 0; source_index < subscript; source_index++) {
                if (source_shop_rowid[source_index] == origin_rowid)
                  new_origin_rowid = dest_shop_rowid[source_index];
              }
              MallScoutActivity.mDbHelper.update_shop_origin2(new_rowid, new_origin_rowid);
            }
          }
        }
        // Runs even when no shops were read; the id checks inside copy_perimeter then skip the
        // work.
        copy_perimeter(source_floor_rowid, new_sectionid);
        Toast.makeText(this, getString(R.string.copy_operation_completed), Toast.LENGTH_SHORT).show();
        // Asks the sections list to reload for MallScoutActivity.MALLH_ROWID_LONG so the new floor
        // appears there.
        Mall_sections_list.extract_sections(MallScoutActivity.MALLH_ROWID_LONG, "RELOAD");
      }
    }
  }

  // copies all defined perimeters
  // on the old floor to the new floor.
  private void copy_perimeter(long source_floor_rowid, long dest_floorid) {
    // Both ids must be positive; a zero destination means no section was created.
    if ((source_floor_rowid > 0) && (dest_floorid > 0)) {

      // get the list of perimeter details for
      // the selected floor.
      Cursor perimeterCursor = MallScoutActivity.mDbHelper.get_perimeter_list(source_floor_rowid);

      if (perimeterCursor != null) {
        perimeterCursor.moveToFirst();
        while (perimeterCursor.isAfterLast() == false) {

          // get all the details of the perimeter record
          int startX = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_startX"));
          int startY = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_startY"));
          int endX = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_endX"));
          int endY = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_endY"));
          int repeat = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_repeat"));
          int incrementY = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_incrementY"));
          int colour = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_colour"));
          int subtype = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_subtype"));
          int record_type = perimeterCursor.getInt(perimeterCursor.getColumnIndexOrThrow("mallp_record_type"));
          // Coordinates, repeat, increment, colour and types are copied unchanged, so the new
          // floor's perimeter matches the source geometry exactly.
          MallScoutActivity.mDbHelper.create_perimeter_record(dest_floorid, startX, startY, endX, endY, repeat,
              incrementY, colour, subtype, record_type);
          perimeterCursor.moveToNext();
        }
        perimeterCursor.close();
      }
    }
  }

  // find the best category from the destination
  private int change_category(int old_rowid) {
    // -1 marks "not yet matched" and is turned into 0 (no category) before returning.
    int new_rowid = -1;
    for (int i = 0; i < source_categories_names.size(); i++) {

      // first look for an exact match on the icon
      if (old_rowid == source_categories_rowid.get(i)) {
        int source_iconid = source_categories_iconid.get(i);
        if (source_iconid > 0) {
          for (int dest_index = 0; dest_index < dest_categories_names.size(); dest_index++) {
            if (source_iconid == dest_categories_iconid.get(dest_index))
              new_rowid = dest_categories_rowid.get(dest_index);
          }
        }
      }

      // if no match found, look for a name match
      // found in the destimation list
      if (new_rowid == -1) {
        // The name fallback runs only when no icon match was found; for example source "Food" with
        // icon 0 maps to a destination "Food" with rowid 41. A rowid absent from the source list,
        // such as an alias category, falls through to 0.
        if (old_rowid == source_categories_rowid.get(i)) {
          String category_name = source_categories_names.get(i);
          for (int name_index = 0; name_index < dest_categories_names.size(); name_index++) {
            if (dest_categories_names.get(name_index).equals(category_name))
              new_rowid = dest_categories_rowid.get(name_index);
          }
        }
      }
    }
    // if not match found set to zero
    // (ie no category)
    if (new_rowid == -1)
      new_rowid = 0;

    return new_rowid;
  }

  /**
   * Reloads both category lists, then for each source category looks for a destination with the
   * same positive icon id, or failing that the same name. What happens to an unmatched category
   * depends on option, and the return value is the number of unmatched categories that were
   * counted.
   */
  private int test_categories(String option) {
    Toast.makeText(this, R.string.test_categories, Toast.LENGTH_SHORT).show();
    read_source_categories();
    read_dest_categories();
    int error_count = 0;
    for (int i = 0; i < source_categories_names.size(); i++) {
      int source_iconid = source_categories_iconid.get(i);
      String category_name = source_categories_names.get(i);
      boolean icon_found = false;
      long new_record;
      if (source_iconid > 0) {
        for (int dest_index = 0; dest_index < dest_categories_names.size(); dest_index++) {
          if (source_iconid == dest_categories_iconid.get(dest_index)) {
            icon_found = true;
          }
        }
      }
      if (!icon_found) {
        for (int name_index = 0; name_index < dest_categories_names.size(); name_index++) {
          if (category_name.equals(dest_categories_names.get(name_index))) {
            icon_found = true;
          }
        }
      }
      if (!icon_found) {
        if (option.equals("ADD")) {
          // insert into database
          new_record = MallScoutActivity.mDbHelper
              .create_category_record(mall_rowid, category_name, source_iconid, 0);
          // Appending keeps the three destination lists aligned and lets later source categories
          // with the same name or icon match this new one rather than adding it again.
          dest_categories_names.add(category_name);
          dest_categories_rowid.add((int) new_record);
          dest_categories_iconid.add(source_iconid);
        } else {
          String display_msg = getString(R.string.category_not_found).concat(category_name);
          Toast.makeText(this, display_msg, Toast.LENGTH_SHORT).show();
          error_count++;
        }
      }
    }
    if (error_count == 0)
      Toast.makeText(this, getString(R.string.no_errors_found), Toast.LENGTH_SHORT).show();
    else {
      // Renders the count as decimal text appended to the message, so 3 errors produce the
      // errors_found text followed by "3".
      Formatter formatter = new Formatter();
      formatter.format("%d", error_count);
      String error_count_text = formatter.toString();
      String message = getString(R.string.errors_found).concat(error_count_text);
      formatter.close();
      Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    return error_count;
  }

  /**
   * Fills the source lists from source_mall_rowid, which is set only once a mall has been chosen.
   */
  private void read_source_categories() {
    source_categories_names.clear();
    source_categories_rowid.clear();
    source_categories_iconid.clear();
    int i = 0;
    // fetch all the categories for the selected mall
    Cursor categories_list_cursor = MallScoutActivity.mDbHelper.fetch_categories_list(source_mall_rowid);
    if (categories_list_cursor != null) {
      categories_list_cursor.moveToFirst();
      while (categories_list_cursor.isAfterLast() == false) {
        // columns: 0 rowid, 1 category name, 2 icon id, 4 alias pointer
        int alias_pointer = categories_list_cursor.getInt(4);
        if (alias_pointer == 0) {
          String category_name = categories_list_cursor.getString(1);
          source_categories_names.add(category_name);
          source_categories_rowid.add(categories_list_cursor.getInt(0));
          source_categories_iconid.add(categories_list_cursor.getInt(2));
          i++;
        }
        categories_list_cursor.moveToNext();
      }
    }
    categories_list_cursor.close();
  }

  /**
   * Loads every category of MallScoutActivity.MALLH_ROWID_LONG, with no alias filtering, so
   * aliases can also serve as match targets.
   */
  private void read_dest_categories() {
    dest_categories_names.clear();
    dest_categories_rowid.clear();
    dest_categories_iconid.clear();
    int i = 0;
    // fetch all the categories for the current mall
    int x = (int) MallScoutActivity.MALLH_ROWID_LONG;
    Cursor categories_list_cursor = MallScoutActivity.mDbHelper.fetch_categories_list(x);
    if (categories_list_cursor != null) {
      categories_list_cursor.moveToFirst();
      while (categories_list_cursor.isAfterLast() == false) {
        String category_name = categories_list_cursor.getString(1);
        dest_categories_names.add(category_name);
        dest_categories_rowid.add(categories_list_cursor.getInt(0));
        dest_categories_iconid.add(categories_list_cursor.getInt(2));
        categories_list_cursor.moveToNext();
        i++;
      }
    }
    categories_list_cursor.close();
  }

  private void setRowIdFromIntent() {
    // get the row id from the Intent
    Bundle extras = getIntent().getExtras();
    // Without extras the target rowid is 0.
    mall_rowid = (extras != null ? extras.getLong("_id") : 0);
  }

  /**
   * onPause and onResume only log the lifecycle event under THIS_MODULE.
   */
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
