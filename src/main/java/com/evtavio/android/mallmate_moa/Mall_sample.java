/*
 * Builds a demonstration venue in the app database when its mall button is pressed. Any earlier
 * header with the same name is removed first. Then a header, a category list, five floor sections
 * each with a root record, chains of shop records hanging off those roots, and per-floor outline,
 * walk-path and shading segments are written through MallScoutActivity.mDbHelper. Floor and
 * category rowids returned by the helper are held in static fields so later builder methods can
 * refer to them, which fixes the order: categories and floors first, then shops and segments. The
 * static scale multiplier is set before each group of segment calls and is read only by the
 * segment helpers, while a parallel office path follows the same steps with a smaller data set.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * An Activity with two image buttons and a status line. Every database call goes through the
 * static helper on MallScoutActivity, so that field must be non-null before a build starts;
 * otherwise the first helper call throws a NullPointerException.
 */
public class Mall_sample extends Activity {
	
	// SAMPLE MALL
	
	private static final String THIS_MODULE = "Mall_sample";
	/**
	 * delete_duplicate_mall looks up this name before the mall is rebuilt. create_mall_records
	 * writes its header with the same text as a literal, so the two must stay identical, or a
	 * rerun will not find and replace the earlier sample and a second one is added beside it.
	 */
	private final static String sample_mall = "Sample Mall";
	/**
	 * Counterpart of sample_mall for the office build. create_office_records writes the literal
	 * "Sample Office", so this constant and that literal must match for the delete-then-recreate
	 * step to find the old header.
	 */
	private final static String sample_office = "Sample Office";
	
	/**
	 * Each category_ field holds the rowid returned by create_category_record for one category,
	 * cast to int. They start at 0 and, being static, keep the last assigned value while the class
	 * stays loaded, even across new instances of this screen. The shop builders read them, so one
	 * of the two category builders must run before any shop method in a build.
	 */
	private static int category_toilets	 = 0;
	private static int category_escalator = 0;
	private static int category_escalator_up = 0;
	private static int category_escalator_down = 0;
	private static int category_escalator_end = 0;
	private static int category_escalator_exit = 0;
	private static int category_lift = 0;
	private static int category_stairs = 0;
	private static int category_exit_carpark = 0;
	
	/**
	 * Set only by create_categories, with a literal icon number. The square builder files two
	 * vacant units under it, so those records get 0 if this field has not been assigned yet.
	 */
	private static int category_empty = 0;
	
	/**
	 * Assigned by both create_categories and create_departments, so the office ground floor's ATM
	 * record also gets a rowid from the office build.
	 */
	private static int category_atm = 0;
	private static int category_information = 0;
	private static int category_bus = 0;
	private static int category_taxi = 0;
	private static int category_area = 0;
	private static int category_car_pedestrian = 0;
	private static int category_bank_and_atm = 0;
	private static int category_floor_switch = 0;
	private static int category_bank_only = 0;
	private static int category_shuttle = 0;
	private static int category_exit_street = 0;
	private static int category_exit_offices = 0;
	private static int category_exit_metro = 0;
	private static int category_first_aid = 0;
	private static int category_children = 0;
	private static int category_smoking_area = 0;
	private static int category_toilets_and_baby = 0;
	private static int category_toilets_full = 0;
	/**
	 * Both category builders create this entry first, with a single-space label, icon 0 and 0 as
	 * the last argument.
	 */
	private static int category_blank = 0;
	
	private static int category_pharmacy = 0;
	private static int category_jewellery = 0;
	private static int category_clothing_ladies = 0;
	private static int category_clothing_unisex = 0;
	private static int category_clothing_men = 0;
	private static int category_clothing_children = 0;
	private static int category_clothing_sportswear = 0;
	private static int category_clothing_lingerie = 0;
	private static int category_clothing_maternity = 0;
	private static int category_clothing_swimwear = 0;
	private static int category_food_fastfood = 0;
	private static int category_food_restaurants = 0;
	private static int category_food_bakery = 0;
	private static int category_food_confectionery = 0;
	private static int category_food_coffee_shop = 0;
	private static int category_food_speciality = 0;
	private static int category_food_liquor = 0;
	private static int category_footwear = 0;
	private static int category_photography_development = 0;
	private static int category_photography_equipment = 0;
	private static int category_pet = 0;
	private static int category_art = 0;
	private static int category_books = 0;
	private static int category_curios = 0;
	private static int category_dept_stores = 0;
	private static int category_eyewear = 0;
	private static int category_music = 0;
	private static int category_fashion_accessories = 0;
	private static int category_fashion_handbags = 0;
	private static int category_fashion_makeup = 0;
	private static int category_furniture = 0;
	private static int category_gifts = 0;
	private static int category_home_decor = 0;
	private static int category_health = 0;
	private static int category_hair = 0;
	private static int category_games = 0;
	private static int category_hobbies = 0;
	private static int category_luggage = 0;
	private static int category_cellular = 0;
	private static int category_outdoor = 0;
	private static int category_postal_services = 0;
	private static int category_services = 0;
	private static int category_sports_equipment = 0;
	private static int category_hifi = 0;
	private static int category_tobacco = 0;
	private static int category_recycling = 0;
	
	/**
	 * Department rowids come only from create_departments. They are made with the same helper call
	 * as the categories, with no icon and 0 as the last argument. department_admin is read by the
	 * office ground floor's reception record.
	 */
	private static int department_IT = 0;
	private static int department_HR = 0;
	private static int department_procurement = 0;
	private static int department_marketing = 0;
	private static int department_research = 0;
	private static int department_admin = 0;
	
	/**
	 * Each _rowid field holds the section rowid returned by create_M_section, and each _root_rowid
	 * field holds the record returned by create_root_record for that section. The shop builders
	 * pass the former as the owning section and the latter as the first anchor of their chains.
	 * Both are narrowed from long to int, so a rowid beyond the int range would keep only its low
	 * 32 bits.
	 */
	private static int upper_level_rowid = 0;
	private static int lower_level_rowid = 0;
	private static int upper_root_rowid = 0;
	private static int lower_root_rowid = 0;
	private static int square_rowid = 0;
	private static int square_root_rowid = 0;
	private static int roof_rowid = 0;
	private static int roof_root_rowid = 0;
	private static int banking_hall_rowid = 0;
	private static int banking_hall_root_rowid = 0;
	private static int ground_floor_root_rowid = 0;
	private static int first_floor_root_rowid = 0;
	private static int ground_floor_rowid = 0;
	private static int first_floor_rowid = 0;
	
	/**
	 * Multiplier that perimeter_add, walk_path_add and shading_area_add apply to the integer
	 * coordinates they receive; the shop record builders never read it. The mall build uses 10 for
	 * the upper and lower levels and 15 for the square, roof and banking hall, so any edit must
	 * respect the call order in create_mall_records. Example: at 10 the point (-13,-18) is stored
	 * as (-130,-180).
	 */
	private static int scale = 10;
	
	/**
	 * onCreate assigns these view references and the click handlers read them, so they must be set
	 * before register_ButtonListeners runs.
	 */
	private ImageButton define_sample_mall;
	private ImageButton define_sample_office;
	private TextView sample_status;
	
	/**
	 * The scroll container whose background is tinted with the colour constant shared from
	 * MallScoutActivity.
	 */
	private ScrollView screen_color;

	
	// *** ICON CODES ****
	private final int ICON_TOILETS 	= 1;
	/**
	 * Icon numbers passed as the third argument of create_category_record. They are instance
	 * constants, not static, and are not contiguous: 33 and 36 sit among the escalator entries. So
	 * the stored value comes from the number itself, not from its position in this list. A few
	 * categories further down pass literal numbers instead of these constants.
	 */
	private final int ICON_ESCALATOR_END = 2;
	private final int ICON_ESCALATOR = 3;
	private final int ICON_ESCALATOR_UP = 33;
	private final int ICON_ESCALATOR_DOWN = 4;
	private final int ICON_ESCALATOR_EXIT = 36;
	private final int ICON_LIFT = 5;
	private final int ICON_STAIRS = 6;
	private final int ICON_EXIT_CARPARK = 7;
	private final int ICON_EXIT_STREET = 8;
	private final int ICON_EXIT_PARK = 9;
	private final int ICON_EXIT_OFFICES = 10;
	private final int ICON_EXIT_EMERGENCY = 11;
	private final int ICON_EXIT = 12;
	private final int ICON_EXIT_METRO = 13;
	private final int ICON_EXIT_TRAIN = 14;
	private final int ICON_LOCKERS = 15;
	private final int ICON_FIRST_AID = 16;
	private final int ICON_CHILDREN_PLAY_AREA = 17;
	private final int ICON_WATER_FOUNTAIN = 18;
	private final int ICON_ATM = 19;
	private final int ICON_INFORMATION = 20;
	private final int ICON_AREA = 21;
	private final int ICON_CAR_PEDESTRIAN = 22;
	private final int ICON_BANK_AND_ATM = 23;	
	private final int ICON_FLOOR_SWITCH = 24;
	private final int ICON_BANK_ONLY = 25;
	private final int ICON_SHUTTLE = 26;
	private final int ICON_SMOKING_AREA = 27;	
	private final int ICON_TOILETS_BABY_CHANGING = 28;
	private final int ICON_TOILETS_FULL = 29;

	private final int ICON_RECYCLING = 35;

	/**
	 * Only fast food, restaurants and coffee shops get these icons; the other food categories pass
	 * 0 in create_categories.
	 */
	private final int ICON_COFFEE = 40;
	private final int ICON_RESTAURANTS = 41;
	private final int ICON_FASTFOOD = 42;
	


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Activity requires super.onCreate to be called first, before the layout is inflated.
		super.onCreate(savedInstanceState);
		
		Log.d(THIS_MODULE, "ONCREATE");
		// The layout must be set before the findViewById calls below. Otherwise they return null,
		// and the colour calls that follow would throw.
		setContentView(R.layout.define_sample);
		
		define_sample_mall = (ImageButton)findViewById(R.id.button_define_sample_mall);
		define_sample_office=(ImageButton)findViewById(R.id.button_define_sample_office);
		// The office button starts grey, while the mall button keeps its layout background until
		// it is pressed and turns yellow.
		define_sample_office.setBackgroundColor(Color.GRAY);
		sample_status = (TextView)findViewById(R.id.textview_status_sample);
		screen_color = (ScrollView)findViewById(R.id.define_sample_screen);
		// Uses the colour constant shared with MallScoutActivity so this screen's background
		// matches it.
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		
		// Registered last because the handlers capture define_sample_mall and
		// define_sample_office, which must already hold their views when a click arrives.
		register_ButtonListeners();		
		
	}  // END OF ONCREATE	
	
	// private methods 
	private void register_ButtonListeners() 
	// ------------------------
	{
		// The whole build runs inside this handler on the main thread. Android redraws only after
		// the handler returns, so the yellow colour set below and the status text set in
		// create_sample_mall appear on screen together, once create_sample_mall has finished every
		// insert.
		define_sample_mall.setOnClickListener(new View.OnClickListener() {
			// -----------------------------------------------------------
			public void onClick(View view) {	
				// Disabling before the build stops a second tap from starting another build on
				// this screen. Nothing re-enables the button, so a second build needs a new
				// instance of the screen; its delete step then removes the earlier sample before
				// writing again.
				define_sample_mall.setEnabled(false);
				define_sample_mall.setBackgroundColor(Color.YELLOW);
				create_sample_mall();
			}
		});

		// On the first tap this handler disables the office button and does nothing else; no
		// builder method is called from it.
		define_sample_office.setOnClickListener(new View.OnClickListener() {
			// -----------------------------------------------------------
			public void onClick(View view) {	
				define_sample_office.setEnabled(false);
			}
		});
	}
	//---------------------------------------------------------------------
	
		
	//  private methods	
	private void create_sample_mall() {
		
		delete_duplicate_mall(sample_mall); // if this mall name already exists, erase and re-create it
		// Runs only after the old header and its records are gone, so the name search in
		// delete_duplicate_mall can never match the header created here.
		create_mall_records();
		// The status line changes only at the very end; nothing is shown on it while the inserts
		// are running.
		sample_status.setText("Sample mall definition completed");
	}
	//-------------------------------

	//  private methods	
	private void create_sample_office() {
		
		delete_duplicate_mall(sample_office); // if this mall name already exists, erase and re-create it
		// Uses the department list and the two office floors instead of the shop categories and
		// the five mall floors.
		create_office_records();
		sample_status.setText("Sample office definition completed");
	}
	//-------------------------------

	private void delete_duplicate_mall(String name) 
	//---------------------------------------------------
	{
		// 0 stands for "no match". The loop below overwrites it with the first column of each row
		// whose Mall_name equals name, so if several headers share the name, only the last one in
		// cursor order is deleted. A real header rowid of 0 would be treated as no match.
		int duplicate_rowid = 0;
		String mall_name;

		// The cursor is checked only for null. On a non-null empty cursor, moveToFirst returns
		// false and isAfterLast is true, so the loop body never runs and nothing is deleted.
		Cursor SQL_header_list = MallScoutActivity.mDbHelper.fetch_mall_headers();
		if (SQL_header_list!=null) { 
			SQL_header_list.moveToFirst(); 
		    while (SQL_header_list.isAfterLast() == false)  {
		    	// getColumnIndexOrThrow throws IllegalArgumentException if the query has no
		    	// Mall_name column. The rowid itself is read from column 0, so the header query
		    	// must return the rowid as its first column.
		    	mall_name = SQL_header_list.getString(SQL_header_list.getColumnIndexOrThrow("Mall_name"));
		    	// The comparison is exact and case-sensitive: a header named "Sample mall" or
		    	// "Sample Mall " would not be found, and the rebuild would add a second header.
		    	if (mall_name.equals(name)) duplicate_rowid = SQL_header_list.getInt(0); 
		    	SQL_header_list.moveToNext();	
		    }
		    // Closed before any delete runs, so the deletes below never happen while this cursor
		    // is still open.
		    SQL_header_list.close();
		   
		}
		// delete the existing mall and its records
		if (duplicate_rowid != 0) {
			// The records tied to the header are removed first and the header itself second, both
			// keyed by the same rowid found above.
			MallSelected.delete_mall_records(duplicate_rowid);
			MallScoutActivity.mDbHelper.delete_mall(duplicate_rowid);	
		}
	}
	//--------------------------------------------------------------------------

	
	private void create_office_records() 

	//--------------------------------------------------------------------------
	{
		//   create a mall header
		long mall_rowid = MallScoutActivity.mDbHelper.create_M_header("Sample Office", "http://www.mallofamerica.com",
							 " ",  "http://www.sound-of-music.com",	
							20, "O", "U", "1", "Monday-Sunday: 8.00 - 21.00", "77 Sample ave, Springfield", " ",		
							100, 0, " ", "", "www.facebook.com", "", "", "-26.142726 28.146805", "", "");	
		
		//   create department categories
		create_departments(mall_rowid);	
		
		//   create floor records
		create_floor_records_office(mall_rowid,"");
		
		//   create map record within each floor 
		
		//*** THE DATA *****
				
		scale = 15;
		// Relies on ground_floor_rowid and ground_floor_root_rowid, which
		// create_floor_records_office must have set just above; calling this first would pass the
		// previous build's values or 0.
		create_ground_floor(ground_floor_rowid);
		
	}
	//--------------------------------------------------------------------------

	
	

	private void create_mall_records() 

	//--------------------------------------------------------------------------
	{
		// scale is static and is left at 15 by a previous run
		scale = 10;

		//   create a mall header
		long mall_rowid = MallScoutActivity.mDbHelper.create_M_header("Sample Mall", "http://www.mallofamerica.com",
							 " ",  "http://www.sound-of-music.com",	
							20, "M", "U", "1", "Monday-Sunday: 8.30 - 17.00", "15 Large Crescent, London", " ",		
							100, 0, " ", "http://www.second_movie_house.com", "", "", "", "-26.142726 28.146805", "", "");	

		//   create category indices
		create_categories(mall_rowid);	
		
		//   create floor records
		create_floor_records(mall_rowid,"");
		
		//   create map record within each floor 
		
		//*** THE DATA *****
				
		create_shop_upper(upper_level_rowid);
		// Each shop builder reads its floor's root rowid from the static fields, so
		// create_floor_records must already have run. The floor rowid passed here becomes the
		// owning section of every record the builder writes.
		create_shop_lower(lower_level_rowid);
		// The upper and lower outlines are written while scale is 10, as set at the top of this
		// method. Shop records are not scaled, so moving the shop calls across the scale lines
		// changes nothing they store; moving segment calls does.
		create_upper_perimeter(upper_level_rowid);
		create_lower_perimeter(lower_level_rowid);
	
		// From here on the segment helpers multiply by 15 instead of 10. Example: the roof corner
		// (-209,424) is stored as (-3135,6360), where the upper-level factor would give
		// (-2090,4240).
		scale = 15;
		// Each floor's shops are written before its segments, but the two groups go through
		// different helper methods and share only the section rowid, so their relative order does
		// not affect either.
		create_shop_square(square_rowid); 
		create_square_perimeter(square_rowid); 

		// The roof's records and segments use roof_rowid, and its first shop hangs off
		// roof_root_rowid, both set in create_floor_records.
		create_shop_roof(roof_rowid); 
		create_roof_perimeter(roof_rowid);
		
		// The banking hall is built last, still at scale 15, so its segments are multiplied by 15
		// like the square's.
		create_banking_hall(banking_hall_rowid);
		create_banking_hall_perimeter(banking_hall_rowid);
		
	}
	//--------------------------------------------------------------------------
	

	private void create_floor_records(long mall_id, String sample_name) 
	//------------------------------------------------------------------------
	{
		// The section is created before create_root_record because the root needs the section's
		// rowid. Each floor takes one pair of calls, and the pairs run in the order upper, lower,
		// square, roof, banking hall. Both callers pass an empty sample_name, so concat leaves
		// each label as written: "".concat("Upper Level") is "Upper Level". A non-empty prefix
		// would be put in front of every label.
		upper_level_rowid = (int) MallScoutActivity.mDbHelper.create_M_section(mall_id, sample_name.concat("Upper Level"), 50, "Main", 0,0);
		upper_root_rowid = (int)create_root_record(upper_level_rowid);
		lower_level_rowid = (int) MallScoutActivity.mDbHelper.create_M_section(mall_id, sample_name.concat("Lower Level"), 50, "Main", 0,0);
		lower_root_rowid = (int)create_root_record(lower_level_rowid);
		// The square is the only section created with "Annexe" instead of "Main"; the numeric
		// arguments 50, 0 and 0 are the same for every floor.
		square_rowid = (int) MallScoutActivity.mDbHelper.create_M_section(mall_id, sample_name.concat("Times Square Level"), 50, "Annexe", 0,0);
		square_root_rowid = (int)create_root_record(square_rowid);
		roof_rowid = (int) MallScoutActivity.mDbHelper.create_M_section(mall_id, sample_name.concat("Roof Level"), 50, "Main", 0,0);
		roof_root_rowid = (int)create_root_record(roof_rowid);
		banking_hall_rowid = (int) MallScoutActivity.mDbHelper.create_M_section(mall_id, sample_name.concat("Banking Hall"), 50, "Main", 0,0);
		banking_hall_root_rowid = (int)create_root_record(banking_hall_rowid);
	}
	//--------------------------------------------------------------------

	private void create_floor_records_office(long mall_id, String sample_name) 
	//------------------------------------------------------------------------
	{
		// Same pairing for the office: each section first, then its root record, with both rowids
		// kept in the office fields.
		ground_floor_rowid = (int) MallScoutActivity.mDbHelper.create_M_section(mall_id, sample_name.concat("Ground floor"), 50, "Main", 0,0);
		ground_floor_root_rowid = (int)create_root_record(ground_floor_rowid);
		first_floor_rowid = (int) MallScoutActivity.mDbHelper.create_M_section(mall_id, sample_name.concat("First floor"), 50, "Main", 0,0);
		first_floor_root_rowid = (int)create_root_record(first_floor_rowid);
	}
	//--------------------------------------------------------------------	

	private void create_ground_floor(int floor_rowid) 
	//--------------------------------------------------------------------
	{
		int program_rowid;
		long last_program;
		
		// Reception hangs off the ground floor's root record, and the ATM below hangs off
		// Reception through program_rowid. Both category values come from create_departments,
		// which sets category_atm as well as department_admin.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, ground_floor_root_rowid, "Reception",     department_admin,         1100,0, "L", "M", "55507678", "Y", "N", "G101", " ", "www.facebook.com/mymall", "", "", "", "", "", " ", null, " ", " ");
		
		// Each helper call returns a long, which is narrowed to int before being reused as the
		// third argument of the next record.
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0,program_rowid , "ATM",     category_atm,    						1100,2000, "R", "M", "55507678", "S", "N", "G102", " ", "", "", "", "", "", "", " ", null, " ", " ");

		program_rowid = (int)last_program;
	}
	//--------------------------------------------------------------------

	private void create_banking_hall(int floor_rowid) 
	//--------------------------------------------------------------------
	{
		long last_program;
		int program_rowid;
	
								
		// The first three records form a chain from the hall's root: each call's return becomes
		// the third argument of the next, so each record is anchored to the one created just
		// before it.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, banking_hall_root_rowid, "The Granary", category_food_confectionery,       1100,0, "L", "M", "55507678", "Y", "N", "B101", "www.thegranary.com", "www.facebook.com/granary", "www.twitter.com/granary", "www.youtube.com/user/EdgarsFashion?feature=watch", "www.pinterest.com/edgarsfashion/", "https://plus.google.com/114865322495855227074/posts", "Bread & Butter", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Sweet Licks", category_food_speciality,  	600,0, "L", "M", "55507678", "Y", "N", "B102", "www.sweetlicks.com", "", "", "", "", "", "Ferrari", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Curly Looks",      category_hair,  	2000,0, "L", "M", "55507678", "Y", "E", "B103 ", "www.curlylooks.com", "", "", "", "", "", "", " ", null, " ", " ");

		program_rowid = (int)last_program;
		// Passing banking_hall_root_rowid instead of program_rowid starts a second branch from the
		// root, rather than continuing after the hair record created above.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, banking_hall_root_rowid, "Escalator 8",    category_escalator_down,   	5300,9700, "R", "M", "55507678", "N", "N", "B104 ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		
		program_rowid = (int)last_program;
	}
	//--------------------------------------------------------------------

	
	private void create_shop_roof(int floor_rowid) 
	//----------------------------------------------
	{
		int program_rowid;
		long last_program;
					
		// A single chain of seven records starting at the roof's root record; each later call
		// passes the rowid returned by the call before it.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, roof_root_rowid, "Hair waves",   category_hair,        1100,0, "L", "M", "55507678", "Y", "N", "R101 ", "www.hairwaves.com", "", "", "", "", "", "Ferrari", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Blonde Experiences",   category_hair,        1100,0, "L", "M", "55507678", "Y", "N", "R102 ", "www.blondeexperiences.com", "", "", "", "", "", "Ferrari", " ", null, " ", " ");

		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Toilets on roof",  category_toilets_and_baby,      700,0, "L", "M", "55507678", "N", "N", "R103 ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Bank 4U",    	  category_atm,     1000,0, "L", "M", "55507678", "S", "N", "R104 ", "www.bank4u.com", "", "", "", "", "", "Big Banks", " ", null, " ", " ");
		
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Lift 5",  		  category_lift,       1500,1000, "L", "M", "55507678", "N", "N", "R105 ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Entrance 18",    category_exit_carpark,  1400,0, "L", "M", "55507678", "S", "N", "R106 ", " ", "", "", "", "", "", "", "Pensacola drive", null, " ", " ");
		
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Recycling",   category_recycling, 		  1200,100, "L", "M", "55507678", "S", "W", "R107 ", " ", "", "", "", "", "", "", "paper, glass", null, " ", " ");

		program_rowid = (int)last_program;
	}
	//--------------------------------------------------------------------

	
	private void create_shop_square(int floor_rowid) 
	//----------------------------------------------
	{
		// Besides the running anchor program_rowid, this method keeps the rowids of records that
		// later records branch from: patrizia_rowid, blue_eyes_rowid, puffs_rowid,
		// hypothenuse_point, regular_rowid, fem_power_rowid and empty_22. Each saved value must be
		// assigned right after the call that created its record, before program_rowid moves on.
		int program_rowid, patrizia_rowid, blue_eyes_rowid, puffs_rowid, hypothenuse_point, regular_rowid, fem_power_rowid, empty_22;
		long last_program;
			
		// The first record anchors to square_root_rowid. Its return is kept in patrizia_rowid as
		// well as program_rowid, so that a record further down can branch from it.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, square_root_rowid, "Patrizia Risorgimento",  category_clothing_ladies,  6200,  1000, "L", "M", "55507678", "Y", "N", "Q100 ", "www.patrizia_risorgimento.com", "www.facebook.com/patrizia", "www.twitter.com/patrizia", "", "", "", "Bombolini Fashions", " ", null, " ", " ");
		program_rowid = (int)last_program;
		patrizia_rowid = program_rowid;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Toilets by Amica",   category_toilets_and_baby,  400,  700, "L", "M", "55507678", "N", "N", "Q101 ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Amica",   category_food_restaurants,  2000,  0, "L", "M", "55507678", "Y", "W", "Q102 ", "www.amica.com", "", "", "", "", "", "Bread & Butter", " ", null, " ", " ");
		
		program_rowid = (int)last_program;
		// Passing patrizia_rowid instead of program_rowid branches from the first record, rather
		// than continuing after the restaurant record just created.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, patrizia_rowid, "Empty next Patrizia",   category_empty,  1500,  1400, "L", "M", "55507678", "S", "S", "Q103 ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		
		program_rowid = (int)last_program;
		// A fresh chain from the square's root: this floor-switch record becomes the anchor for
		// the long run of records that follows it.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, square_root_rowid, "SQUARE SWITCH", 	category_floor_switch,  11200,  8400, "L", "M", "55507678", "S", "S", "Q104 ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0,program_rowid , "Shading Options",     	category_photography_development,     1200, 300, "L", "M", "55507678", "Y", "N", "Q105 ", "www.shading_options.com", "www.facebook.com/shades", "www.twitter.com/shades", "", "", "", "Incredible Toys", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Hair-Raising Moments", 	category_hair,    1200, 0, "R", "M", "55507678", "Y", "NW", "Q106 ", "www.hair_raising.com", "www.facebook.com/hairdo", "www.twitter.com/hairdo", "", "", "", "", " ", null, " ", " ");

		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Wild Experience", 	category_clothing_sportswear,  	1200, 0, "R", "M", "55507678", "Y", "NW", "Q107 ", "www.wild_experience.com", "", "", "", "", "", "Bombolini Fashions", " ", null, " ", " ");
		
		program_rowid = (int)last_program;
		// Area label records use the current anchor, but their return is not copied into
		// program_rowid. The next record therefore hangs off the same anchor as the label, not off
		// the label. The same happens at SUNSET BOULEVARD, FASHION HALL and WEST WALK below.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "EASY BOULEVARD", 	category_area,  	 1000, 0, "R", "M", "55507678", "Y", "W", "135R", " ", "", "", "", "", "", "", " ", null, " ", " ");
		
		// Continues from the sportswear record, not from the area label, because program_rowid was
		// left unchanged by the label call.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "My Favourite Boot-ique",	category_footwear,   1000, 0, "R", "M", "55507678", "Y", "NW", "Q108 ", "www.my_favourite_boutique.com", "", "", "", "", "", "Bombolini Fashions", " ", null, " ", " ");
	
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0,program_rowid , "King of the Castle",     category_clothing_men, 		 1000, 500, "L", "M", "55507678", "L", "NE", "Q109 ", "www.king_of_the_castle.com", "", "", "", "", "", "", " ", null, " ", " ");
		
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Blue Eyes",   category_eyewear,  	 1000, 0, "R", "M", "55507678", "Y", "NE", "Q110 ", "www.blue_eyes.com", "", "", "", "", "", "Incredible Toys", " ", null, " ", " ");
		program_rowid = (int)last_program;
		// Saved so that the eyewear record "Show Times" further down can branch from this one,
		// after the chain has moved several records on.
		blue_eyes_rowid = program_rowid;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Rosy Cheeks",   category_fashion_accessories,  1000, 0, "R", "M", "55507678", "Y", "NE", "Q111 ", "www.rosy_cheecks.com", "", "", "", "", "", "Bombolini Fashions", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Feet Up",   category_footwear,  1000, 0,                "R", "M", "55507678", "Y", "NE", "Q112 ", "www.feetup.com", "", "", "", "", "", "Ferrari", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Mirror Image",   category_hair,   1000, 0,    	"R", "M", "55507678", "Y", "NE", "Q113 ", "www.mirror_image.com", "", "", "", "", "", "Beauty Mission", " ", null, " ", " ");

		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "SUNSET BOULEVARD",   category_area,  	2000, 0, "R", "M", "55507678", "Y", "N", "45B ", " ", "", "", "", "", "", "", " ", null, " ", " ");
	
		// Still anchored to the hair record created before SUNSET BOULEVARD, since that label's
		// return was not kept.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Bank 4U",    category_atm,     1000,0, "L", "M", "55507678", "S", "NE", "Q114 ", " ", "", "", "", "", "", "Big Banks", " ", null, " ", " ");
		
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Toilets by Mirror Image",   category_toilets_and_baby,  1400, 0, "L", "M", "55507678", "N", "NE", "Q115 ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Escalator 4",   category_escalator_up,  1500, 0, "R", "M", "55507678", "N", "N", "Q116 ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		
		program_rowid = (int)last_program;
		// Branches from blue_eyes_rowid, so this eyewear record and the records after it form a
		// separate chain starting at the earlier eyewear record.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, blue_eyes_rowid, "Show Times",   category_eyewear,  1500, 400, "L", "M", "55507678", "Y", "N", "Q117 ", "www.show_times.com", "", "", "", "", "", "Beauty Mission", " ", null, " ", " ");
		
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0,program_rowid , "Smoke Screen",   category_clothing_unisex,   1000, 0, "L", "M", "55507678", "Y", "N", "Q118 ", "www.smokescreen.com", "", "", "", "", "", "", " ", null, " ", " ");
		
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Perfect Fit",   category_clothing_ladies,   1100, 0, "L", "M", "55507678", "Y", "N", "Q119 ", "www.perfectfit.com", "", "", "", "", "", "", " ", null, " ", " ");

		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Puffs of Smoke",   category_tobacco,   0, 1500, "L", "M", "55507678", "Y", "N", "Q120 ", "www.puffs_of_smoke.com", "", "", "", "", "", "", " ", null, " ", " ");

		program_rowid = (int)last_program;
		puffs_rowid = program_rowid;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Play till you Drop",   category_games,   1500, 1200, "R", "M", "55507678", "Y", "S", "Q121 ", "www.play_till_udrop.com", "", "", "", "", "", "", " ", null, " ", " ");

		program_rowid = (int)last_program;
		// Branches from puffs_rowid, so the tobacco record has two followers: the games record
		// created just before this one and this footwear record.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, puffs_rowid, "Right Direction",   category_footwear,    1300, 0, "R", "M", "55507678", "Y", "N", "Q122 ", "www.right_direction.com", "", "", "", "", "", "", " ", null, " ", " ");
		
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Stand Alone",   category_clothing_men,  1300, 1500, "R", "M", "55507678", "Y", "S", "Q123 ", "www.stand_alone.com", "", "", "", "", "", "", " ", null, " ", " ");
		
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Lift 2",   category_lift, 2500, 3500, "L", "M", "55507678", "N", "N", "Q124 ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Regular Expressions",   category_clothing_ladies,   1000, 1300, "L", "M", "55507678", "Y", "N", "Q125 ", "www.regular_expressions.com", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		// Kept so that the Fem Power record can branch from this ladies' clothing record after two
		// more chain steps.
		regular_rowid = program_rowid;

		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "FASHION HALL",category_area, 1000, 0, "R", "M", "55507678", "Y", "E", "90B" , " ", "", "", "", "", "", "", " ", null, " ", " ");
		// Anchored to the record saved in regular_rowid, because the FASHION HALL call just above
		// did not update program_rowid.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Hungry Tummies ",   category_food_fastfood,   1000, 0, "L", "M", "55507678", "Y", "N", "Q126 ", "www.hungry_tummies.com", "", "", "", "", "", "Bread & Butter", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Hypothenuse", category_hifi, 2000, 1500, "L","M", "55507678", "Y", "N", "Q127 ", " ", "", "", "", "", "", "Incredible Toys", " ", null, " ", " ");
		program_rowid = (int)last_program;
		// Saved because the next record's return is discarded at once below, and the chain must
		// resume from this hi-fi record.
		hypothenuse_point = program_rowid;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Children play area", category_children, 1000, 0, "L","M", "55507678", "S", "N", "A145 ", " ", "", "", "", "", "", "", "8-17 hours", null, " ", " ");
		program_rowid = (int)last_program;
		// The play area's rowid is copied and then replaced by hypothenuse_point, so Entrance 9
		// branches from the hi-fi record, not from the play area. The play area record gets no
		// follower.
		program_rowid = hypothenuse_point;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Entrance 9", category_exit_carpark, 1500, 1500, "L","M", "55507678", "S", "N", "Q128 ", " ", "", "", "", "", "", "", "High Rd", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "A short break", category_food_coffee_shop, 7300, 4200, "L","M", "55507678", "Y", "S", "Q129 ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		// Fem Power branches from regular_rowid. Its own rowid is saved below for two further
		// branches: Soft Lines and the vacant unit.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, regular_rowid, "Fem Power",   category_clothing_ladies,  4000,     0, "L", "M", "55507678", "Y", "S", "Q130 ",  " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		fem_power_rowid = program_rowid;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Bank 7",   category_atm,   1000,     0, "L", "M", "55507678", "S", "N", "Q131 ",  " ", "", "", "", "", "", "Big Banks","closed after 8PM ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Happy Mutts",   category_pet,   1000,     0, "L", "M", "55507678", "Y", "N", "Q132 ",  " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		// A second branch from fem_power_rowid, leaving the bank and pet records above as a short
		// side chain.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, fem_power_rowid, "Soft Lines",   category_fashion_makeup,  1200,     0, "L", "M", "55507678", "Y", "S", "Q133 ",  " ", "", "", "", "", "", "Beauty Mission", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "WEST WALK", category_area, 1000, 0,      "R", "M", "55507678", "Y", "E", "0G" , " ", "", "", "", "", "", "", " ", null, " ", " ");
		// Anchored to the makeup record, because the WEST WALK call just above did not update
		// program_rowid.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Choices",   category_clothing_ladies,  1500,     0, "L", "M", "55507678", "Y", "S", "Q134 ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Lucky Me",   category_games,  1500,     0, "L", "M", "55507678", "Y", "SW", "Q135 ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Unlucky You",   category_games,  2000,     0, "L", "M", "55507678", "Y", "SW", "Q136 ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Morning Light",   category_photography_equipment,  1700,     0, "L", "M", "55507678", "Y", "S", "Q137 ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Bread Winner",   category_food_bakery,  1500,     0, "L", "M", "55507678", "Y", "NE", "Q138 ", " ", "", "", "", "", "", "Bread & Butter", " ", null, " ", " ");
		program_rowid = (int)last_program;
		// A third branch from fem_power_rowid. Its return is saved as empty_22 so that two
		// coffee-shop records can both hang off it.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, fem_power_rowid, "Empty next short break",   category_empty,  1500, 1700, "R", "M", "55507678", "S", "N", "Q139 ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		empty_22 = program_rowid;
		// Both coffee-shop records branch from empty_22, so neither is anchored to the other; the
		// program_rowid updates after them are not used as anchors.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, empty_22, "The Tea Pot",   category_food_coffee_shop,  1500,     0, "R", "M", "55507678", "Y", "S", "Q140 ", " ", "", "", "", "", "", "Ferrari", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, empty_22, "Coffee Sunrise",   category_food_coffee_shop,  900, 1500, "R", "M", "55507678", "L", "N", "Q141 ", " ", "", "", "", "", "", "Bread & Butter", " ", null, " ", " ");
		program_rowid = (int)last_program;
	}
	//--------------------------------------------------------------------

	private void create_shop_lower(int floor_rowid) 
	//----------------------------------------------
	{
		// lady_in_red_rowid, billabong_rowid and mr_sport_rowid keep records that later records
		// branch from. Chains on this floor also restart at lower_root_rowid several times.
		int program_rowid, billabong_rowid, mr_sport_rowid;
		long last_program;

		
			
		//   SHOP/S
		int lady_in_red_rowid;
								
		// The first chain starts at the lower level's root. Records from here on pass " " in the
		// code slot where the square builder passes its code strings.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, lower_root_rowid, "Brown and Black",  category_jewellery,  14300, 9500, "L", "M", "55507678", "Y", "N", "Q142 ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Bank one",   category_atm,     1600, 0, "L", "M", "55507678", "S", "W", "Q143 ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "General",   category_bank_and_atm,     1800, 0, "L", "M", "55507678", "S", "W", "Q144 ", " ", "", "", "", "", "", "", "open 8-5 ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Entrance 4",   category_exit_carpark,     4000, 1000, "R", "M", "55507678", "S", "W", " ", " ", "", "", "", "", "", "", "Long Str, next to garage ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Toilets by entrance 4",   category_toilets,     1800, 1800, "R", "M", "55507678", "N", "N", " ", " ", "", "", "", "", "", "", "closed after 9 PM ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Escalator 8",   category_escalator,     2500, 0, "L", "M", "55507678", "N", "E", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		// A new chain from lower_root_rowid begins here. The same restart happens at each later
		// call that passes lower_root_rowid, eight chain starts on this floor in all.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, lower_root_rowid, "For Ever You",  category_clothing_ladies,  16800, 1100, "L", "M", "55507678", "Y", "N", "Q145 ", " ", "", "", "", "", "", "Edwards Group", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Forbidden Fruit",  category_clothing_lingerie,  1800, 0, "R", "M", "55507678", "Y", "W", "Q146 ", " ", "", "", "", "", "", "Ferrari", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Lady in Pink",  category_clothing_ladies,  2400, 300, "L", "M", "55507678", "Y", "W", "Q147 ", " ", "", "", "", "", "", "Edwards Group", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		// Holds the clothing record created just above. The record two calls below branches from
		// it, skipping the escalator record.
		lady_in_red_rowid = program_rowid;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Escalator 5",   category_escalator,     1500, 0, "L", "M", "55507678", "N", "E", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		// Branches from lady_in_red_rowid, so the escalator record created just before gets no
		// record anchored to it.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, lady_in_red_rowid, "Surprise",  category_clothing_ladies,  2000, 0, "L", "M", "55507678", "Y", "W", "Q148 ", " ", "", "", "", "", "", "Edwards Group", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Intimate Moments",  category_clothing_lingerie,  2000, 0, "L", "M", "55507678", "Y", "W", "Q149 ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Bare Foot",  category_footwear,  2000, 300 , "L", "M", "55507678", "Y", "N", "Q150 ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Thru the Lens",  category_photography_equipment,  1500, 0 , "L", "M", "55507678", "Y", "N", "Q151 ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Fun Times",  category_games,  1000, 0 , "L", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "",  "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Baubles and Bangles",  category_fashion_accessories,  1000, 1000 , "R", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "Edwards Group", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Branded Leather",  category_fashion_accessories,  1000, 0 , "R", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "All banks",   category_atm,     1000, 0, "L", "M", "55507678", "S", "N", " ", " ", "", "", "", "", "", "", "F1 bank;STD; Bank 2;BoA", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Lift 2",   category_lift, 500, 1500, "L", "M", "55507678", "N", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Escalator 4",   category_escalator_down, 2200, 0, "R", "M", "55507678", "N", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		// This record's return is overwritten by the next call's chain start, which passes
		// lower_root_rowid again, so nothing is anchored to it.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, lower_root_rowid, "Sasha",  category_clothing_ladies,  13600, 2400, "R", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "Edwards Group", " ", null, " ", " ");
		program_rowid = (int)last_program;
		// Another chain from the root. This one carries an exit, an escalator and toilets after
		// the clothing record.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, lower_root_rowid, "Crossing int",  category_clothing_unisex,  14300, 2400, "R", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Entrance 8",   category_exit_carpark, 1000, 0, "R", "M", "55507678", "S", "N", " ", " ", "", "", "", "", "", "", "Washington Rd ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Escalator 2",   category_escalator_up, 100, 900, "L", "M", "55507678", "N", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Toilets by entrance 8", category_toilets_and_baby, 1600, 0, "R","M", "55507678", "N", "N", " ", " ", "", "", "", "", "", "", "closed after 7.30 PM ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, lower_root_rowid, "Sport Warehouse",  category_sports_equipment, 1200, 5000, "L","M", "55507678", "L", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "The Brush",  category_hair, 1000, 0, "L","M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Big Bank",  category_bank_and_atm, 1000, 0, "L","M", "55507678", "S", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, lower_root_rowid, "Entrance 2", category_exit_carpark, 500, 1500, "R","M", "55507678", "S", "S", " ", " ", "", "", "", "", "", "", "Highlands Close ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Recycling",   category_recycling,  		1200, 0, "L", "M", "55507678", "S", "N", " ", " ", "", "", "", "", "", "", "paper, glass, metal", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Bus rank", category_bus, 1200, 1000, "R","M", "55507678", "S", "S", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Taxi", category_taxi, 1200, 0, "L","M", "55507678", "S", "W", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, lower_root_rowid, "Mr. Sport",  category_sports_equipment,  1200,0, "L", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		// Kept so that the coffee-shop record near the end of the method can branch from this
		// sports record.
		mr_sport_rowid = program_rowid;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Jinx",  category_clothing_children,  900, 0, "L", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "Edwards Group", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Sneakers 4U",  category_clothing_sportswear,  700, 0, "L", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "King's Health",  category_clothing_unisex,  1200, 0, "L", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "Edwards Group", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Equador sportswear co",  category_clothing_sportswear,  900, 0, "L", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "River Edge",  category_clothing_ladies,  700, 0, "L", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "Edwards Group", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		// Holds the ladies' clothing record just created. The escalator record further down
		// branches from it.
		billabong_rowid = program_rowid;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Cuore and craft",  category_home_decor,  1600, 0, "L", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Paris Here",  category_clothing_ladies,  900, 0, "L", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Fantastic",  category_jewellery,  500, 0, "L", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Donna Eclaire",  category_clothing_ladies,  900, 0, "L", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "True Worth - man", category_clothing_men, 2500, 0, "L", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Jack and Fred",   category_jewellery,   400,  1700, "R",  "M","55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		
		
		program_rowid = (int)last_program;
		// Branches from mr_sport_rowid, the sports record that opened this chain, rather than from
		// the jewellery record just before.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, mr_sport_rowid, "A Good Start",  category_food_coffee_shop,  2200, 2000, "L", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		// Branches from billabong_rowid and starts a run of escalator, lift, toilet, exit, stairs
		// and lingerie records, each anchored to the one before.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, billabong_rowid, "Escalator 1",   category_escalator_up,  0, 1500, "R", "M", "55507678", "N", "S", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Lift 1",   category_lift,  1000,     0, "R", "M", "55507678", "N", "W", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Toilets by entrance 3",   category_toilets_full,  4500,     500, "R", "M", "55507678", "N", "W", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Entrance 3",   category_escalator_exit,  3300,     1500, "L", "M", "55507678", "S", "W", " ", " ", "", "", "", "", "", "", "Long Str, north side ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Stairs 1",   category_stairs,  200,     1500, "L", "M", "55507678", "N", "S", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Rowan's Corner",   category_clothing_lingerie,  100,     1500, "L", "M", "55507678", "Y", "S", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, lower_root_rowid, "Ad Ibas",  category_clothing_sportswear,  13100, 2900, "L", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		// The last chain from the root ends with this escalator record, and its return is not
		// kept.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Escalator 7",   category_escalator_up,  800,    0, "R", "M", "55507678", "N", "S", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");

	}
	//--------------------------------------------------------------------
	
	
	
	
	private void create_shop_upper(int floor_rowid) 
	//----------------------------------------------
	{
		// double_click_rowid and jet_setter_rowid keep records that later branches start from.
		// Several records here start single-record chains straight from upper_root_rowid.
		int program_rowid, double_click_rowid, jet_setter_rowid;
		long last_program;
			
		//   SHOP/S
								
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, upper_root_rowid, "Candy Land",  category_food_speciality,  13700, 11500, "L", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Lift 2",  category_lift,  1000, 0, "L", "M", "55507678", "N", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Double Click",  category_cellular, 2200, 1500, "R", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		double_click_rowid = program_rowid; 
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Olympic Standards",  category_sports_equipment,  1200, 0, "R", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "G Moments",  category_clothing_lingerie,  1000, 0, "R", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		// Branches from double_click_rowid, so the cellular record has two followers: the sports
		// record and this music record.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, double_click_rowid, "Air on G",  category_music,  1500, 0, "R", "M", "55507678", "Y", "S", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Permanent Styles",  category_hair,  1800, 0, "R", "M", "55507678", "Y", "W", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Dark Corner",  category_photography_development,  1400,1200, "L", "M", "55507678", "Y", "W", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Jokers",  category_hobbies,  1200, 1200, "R", "M", "55507678", "Y", "S", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		
		// Another chain from the root. Several records below, such as the escalator ends and the
		// lift, hang straight off the root with no follower, because the very next call passes
		// upper_root_rowid again.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, upper_root_rowid, "Escalator 7",   category_escalator_down,  14400, 8800, "L", "M", "55507678", "N", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");      
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, upper_root_rowid, "18 MA",  category_cellular,  22000, 13700, "L", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Entrance 11",   category_exit_carpark,  500, 500, "R",  "M","55507678", "S", "S", " ", " ", "", "", "", "", "", "", "First ave, next to park ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, upper_root_rowid, "Sketch Up",  category_footwear,  13000, 6700, "L", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, upper_root_rowid, "The Bread Recipe",  category_food_bakery,  12300, 11500, "L", "M", "5557689948", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Escalator 2",   category_escalator_down,  1400, 800, "L",  "M","55507678", "N", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Stairs 1",   category_stairs,  1500, 1500, "R", "M", "55507678", "N", "S", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Entrance 17",  category_exit_carpark,  12000, 2000, "R",  "M","555034765", "S", "S", " ", " ", "", "", "", "", "", "", "First ave, opp. school ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Bakgat",   category_clothing_unisex,  1000, 2600, "R",  "M","5553783541", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Motherless",   category_food_liquor,  100, 3000, "R",  "M","5553783541", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, upper_root_rowid, "Escalator 1",   category_escalator_end,  21100, 6700, "L", "M", "55507678", "N", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, upper_root_rowid, "Escalator 5",   category_escalator,  15000, 6900, "L", "M", "55507678", "N", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		// The upper level also has a floor-switch record. Like the square's, it is created from
		// the root, and one record follows it.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, upper_root_rowid, "SQUARE SWITCH", 	category_floor_switch,  1600, 200, "L", "M", "55507678", "S", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");      
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Magic moment",  category_hobbies,  1600, 1200, "R", "M", "55503674", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, upper_root_rowid, "Lift 5",   category_lift,  9500, 1000, "R", "M", "55507678", "N", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");     
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, upper_root_rowid, "Jet Setter",  category_clothing_unisex,  11900, 2000, "R", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		// Kept so that the last record in this method can branch from the unisex clothing record,
		// not from the lift or makeup records before it.
		jet_setter_rowid = program_rowid;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Wool Pure",  category_dept_stores,  1800, 900, "L", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Gray Lines",  category_clothing_men,  800, 800, "R", "M", "55507678", "Y", "S", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Ten East",  category_fashion_handbags,  800, 0, "L", "M", "55507678", "Y", "W", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Nicola dei Medici",  category_clothing_ladies,  400, 0, "L", "M", "55507678", "Y", "W", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Camerade",  category_clothing_ladies,  800, 0, "L", "M", "55507678", "Y", "W", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Look South",  category_clothing_sportswear,  1200, 0, "L", "M", "55507678", "Y", "W", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Comfort Feet ",  category_footwear,  1200, 0, "L", "M", "55507678", "Y", "NW", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Lift 1",  category_lift,  1000, 1900, "L", "M", "55507678", "N", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " "); 
		program_rowid = (int)last_program;
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, program_rowid, "Lip Reading",  category_fashion_makeup,  1500, 0, "L", "M", "55507678", "Y", "N", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
		// Branches from jet_setter_rowid, so that record has two followers: the department-store
		// record and this liquor record.
		last_program = MallScoutActivity.mDbHelper.create_GPS_record(floor_rowid, 0, jet_setter_rowid, "Babbelaas",  category_food_liquor,  1500, 0, "L", "M", "55507678", "Y", "S", " ", " ", "", "", "", "", "", "", " ", null, " ", " ");
		program_rowid = (int)last_program;
	}
	//--------------------------------------------------------------------
	

//	 FLOOR PERIMETER ELEMENTS SECTION *****

	private void create_banking_hall_perimeter(int floor_id) 
	//-----------------------------------------------------------
	{
		
		//  PERIMETER DATA
		
		//   -------------------------- SECTION 1-------------------------------
		perimeter_add(floor_id, -12, 13,-12,127 , 0);
		// Each call passes both endpoints, so consecutive calls need not join. This segment ends
		// at (758,127), while the next starts at (617,419), and the segment that continues from
		// (758,128) comes later. At scale 15 this one runs from (-180,1905) to (11370,1905).
		perimeter_add(floor_id, -12,127, 758,127, 0);
		perimeter_add(floor_id, 617,419,617,273, 0);
		perimeter_add(floor_id, 617,274,131,274, 0);
		perimeter_add(floor_id,131,274,131,550, 0);
		// Starts at (-13,13), one unit from the outline's first point (-12,13); the segment ends
		// in this data meet to within a unit or two, not exactly.
		perimeter_add(floor_id,-13,13,-122, 13, 0);
		perimeter_add(floor_id,-122,13,-122,550, 0);
		perimeter_add(floor_id,130,550,-121,550, 0);
		perimeter_add(floor_id,758,128,758,205, 0);
		perimeter_add(floor_id,758,205,686,205, 0);
		perimeter_add(floor_id,686,205,686,419, 0);
		perimeter_add(floor_id,686,419,619,419, 0);
				
		// WALK PATHS					
		walk_path_add(floor_id,-22,20,-22,143, 0);
		// The walk path is written as one loop in walking order and closes back at (-22,20). Each
		// edge runs parallel to an outline edge a few units away; for example, the outline's edge
		// at y=127 has the walk edge at y=143 beside it.
		walk_path_add(floor_id,-22,143,743,143, 0);
		walk_path_add(floor_id,743,143,743,188, 0);
		walk_path_add(floor_id,743,188,677,188, 0);
		walk_path_add(floor_id,677,188,677,404, 0);
		walk_path_add(floor_id,677,404,628,404, 0);
		walk_path_add(floor_id,628,404,628,265, 0);
		walk_path_add(floor_id,628,265,122,265, 0);
		walk_path_add(floor_id,122,265,122,538, 0);
		walk_path_add(floor_id,122,538,-109,538, 0);
		walk_path_add(floor_id,-109,538,-109,20, 0);
		walk_path_add(floor_id,-109,20,-22,20, 0);
					

	}

	// *********************** THE SQUARE 
	
	// PERIMETER ELEMENTS
	private void create_square_perimeter(int floor_id) 
	//-----------------------------------------------------------
	{
		// Perimeter data 
				
		perimeter_add(floor_id, 572,-822, 669,-822, 0);
		// With repeat non-zero, the end pair here is ±1 in each axis rather than a corner; after
		// scaling it becomes (-15,15). In this data the next segment starts at start + repeat ×
		// pair: 669-335=334 and -822+335=-487, which is exactly where the following call begins.
		perimeter_add(floor_id, 669,-822, -1,  1, 335);
		// 334+441=775 and -487+441=-46 give the far end of the straight edge below. That edge is
		// listed from its other end, (775,167), towards (775,-46).
		perimeter_add(floor_id, 334,-487,  1,  1, 441);
		perimeter_add(floor_id, 775, 167, 775,-46, 0);
		perimeter_add(floor_id, 340, 167, 775,167, 0);
		perimeter_add(floor_id, 340, 139, 340,167, 0); 
		perimeter_add(floor_id, 304, 139, 340,139, 0); 
		perimeter_add(floor_id, 304,  40, 304,139, 0);
		perimeter_add(floor_id, 148,  39, 304, 39, 0);
		perimeter_add(floor_id, 148, 158, 148, 39, 0);
		perimeter_add(floor_id, 148, 159, 283,159, 0);
		perimeter_add(floor_id, 283, 159, 283,201, 0);
		perimeter_add(floor_id, 283, 201, 241,201, 0);
		perimeter_add(floor_id, 241, 201, 241,224, 0);
		perimeter_add(floor_id, 241, 224, 199,224, 0);
		// Diagonal runs follow one another. 199-94=105 and 224+94=318 land within a unit of the
		// next start (106,317), and 106-43=63, 317-43=274 meets the following start exactly.
		perimeter_add(floor_id, 199, 224, -1,  1, 94);
		perimeter_add(floor_id, 106, 317, -1, -1, 43); 
		perimeter_add(floor_id,  63, 274,  1, -1, 54);
		perimeter_add(floor_id, 116, 221,  5, 221,  0);
		perimeter_add(floor_id,   5, 221,  5, 360,  0);
		perimeter_add(floor_id,   4, 360,-83, 360,  0);
		perimeter_add(floor_id,-83,  360,-83, 424,0);
		perimeter_add(floor_id,-83, 426,-283, 426,0);
		perimeter_add(floor_id,-283, 426,-283, 216,0);
		perimeter_add(floor_id,-283, 216,-143, 216,0);
		perimeter_add(floor_id,-143, 216,-143, 199,0);
		perimeter_add(floor_id,-143, 199,-114, 199,0);
		perimeter_add(floor_id,-114, 199,-114, 216,0);
		perimeter_add(floor_id,-114, 216,-80 , 216,0);
		// "- 80" is a unary minus followed by a space, so the value is the same -80 as elsewhere
		// in this loop.
		perimeter_add(floor_id,- 80, 215, -80,  39,0);
		perimeter_add(floor_id,- 81,  39,-208,  39,0);
		perimeter_add(floor_id,-208,  39,-208,  90,0);
		perimeter_add(floor_id,-208,  90,-275,  90,0);
		perimeter_add(floor_id,-275,  90,-275,  -31,0);
		perimeter_add(floor_id,-275,  -31,-208,  -31,0);
		perimeter_add(floor_id,-208,  -30,-208,  6,0);
		perimeter_add(floor_id,-208,  6,-110,  6,0);
		perimeter_add(floor_id,-110,  5,-110,  -24,0);
		// From (-110,-25), stepping (1,-1) 31 times reaches (-79,-56). The next call starts one
		// unit away at (-80,-56).
		perimeter_add(floor_id,-110, -25,  1, -1,31);
		perimeter_add(floor_id, -80, -56, -80,-321,0);
		perimeter_add(floor_id, -79,-321, -35,-321, 0);
		// -35-353=-388 and -321-353=-674, one unit from the next start (-387,-673). Then
		// -387+42=-345 and -673-42=-715 lead into the run after it.
		perimeter_add(floor_id, -35,-321, -1, -1,353);
		perimeter_add(floor_id,-387,-673,  1, -1, 42);
		perimeter_add(floor_id,-346,-714,  1,  1,370);
		perimeter_add(floor_id,  24,-345, 94,-345, 0);
		perimeter_add(floor_id,  94,-345,  1, -1,478);
		// The next eight calls trace a separate closed loop from (226,-338) back to (226,-338).
		// The eight after them form another, from (11,-256) back to (11,-256).
		perimeter_add(floor_id, 226,-338,439,-338, 0);
		perimeter_add(floor_id, 439,-338,439,-185, 0);
		perimeter_add(floor_id, 439,-185,494,-185, 0);
		perimeter_add(floor_id, 494,-185,494,-130, 0);
		perimeter_add(floor_id, 494,-130,304,-130, 0);
		perimeter_add(floor_id, 304,-130,304,-221, 0);
		perimeter_add(floor_id, 304,-221,226,-221, 0);
		perimeter_add(floor_id, 226,-221,226,-338, 0);
		perimeter_add(floor_id,  11,-256,146,-256, 0); 
		perimeter_add(floor_id, 146,-256,146,-165, 0);
		perimeter_add(floor_id, 146,-165,237,-165, 0);
		perimeter_add(floor_id, 237,-165,237, -87, 0);
		perimeter_add(floor_id, 237, -87,490, -87, 0);
		perimeter_add(floor_id, 490, -87,490,  -9, 0);
		perimeter_add(floor_id, 490,  -9, 11,-9,  0);
		perimeter_add(floor_id,  11,  -9, 11,-256, 0);

		// WALK PATHS
		
		walk_path_add(floor_id, 632,-803,572,-803,0);
		// Starts at (633,-803), one unit from the previous walk segment's start. With pair (-1,1)
		// and 320 steps it reaches 633-320=313 and -803+320=-483, exactly the next call's start.
		walk_path_add(floor_id, 633,-803,  -1, 1,320);
		// 313+446=759 and -483+446=-37, one unit from the next straight walk segment, which starts
		// at (759,-36).
		walk_path_add(floor_id, 313,-483, 1,1,446);
		walk_path_add(floor_id, 759,  -36, 759,153,  0);
		walk_path_add(floor_id, 759,153, 353,153,  0);
		walk_path_add(floor_id, 353,153, 353,132,  0); 
		walk_path_add(floor_id, 353,132, 317,132,  0); 
		walk_path_add(floor_id, 317,132,317,28, 0);
		walk_path_add(floor_id, 317,28,141,28, 0);  
		walk_path_add(floor_id, 141,28, 141,164, 0);
		walk_path_add(floor_id, 141,164,277,164, 0);
		walk_path_add(floor_id, 277,164,277,192, 0);
		walk_path_add(floor_id, 277,192,235,192, 0);
		walk_path_add(floor_id, 235,192,235,213, 0);
		walk_path_add(floor_id, 235,213,199,213, 0);
		walk_path_add(floor_id, 199,213,-1,1, 87);
		// 112-33=79 and 300-33=267 match the next start (79,267) exactly. That run then goes 54
		// steps of (1,-1) to (133,213), one unit from (132,213).
		walk_path_add(floor_id, 112,300,-1, -1, 33); 
		walk_path_add(floor_id, 79, 267, 1, -1, 54);
		walk_path_add(floor_id, 132,213,-10,213, 0);
		walk_path_add(floor_id, -10,213,-10,349,0);
		walk_path_add(floor_id,-10,349,-91,349,   0);
		walk_path_add(floor_id,-91,349,-91,415,0);
		walk_path_add(floor_id,-91,415,-268,415,0);
		walk_path_add(floor_id,-268,415,-268,225,0);
		walk_path_add(floor_id,-268,225,-136,225,0);
		walk_path_add(floor_id,-136,225,-136,210,0);
		walk_path_add(floor_id,-136,210,-118,210,0);
		walk_path_add(floor_id,-118,210,-118,225,0);
		walk_path_add(floor_id,-118,225,-72,225,0);
		walk_path_add(floor_id,-72,225,-72,30,0);
		walk_path_add(floor_id,-72,30,-219,30,0);
		walk_path_add(floor_id,-219,30,-219,75,0);
		walk_path_add(floor_id,-219,75,-264,75,0);
		walk_path_add(floor_id,-264,75,-264,-16,0);
		walk_path_add(floor_id,-264,-16,-219,-16,0);
		walk_path_add(floor_id,-219,-16,-219,12,0);
		walk_path_add(floor_id,-219,12,-99,12,0);
		walk_path_add(floor_id,-99,12,-99,-16,0);
		walk_path_add(floor_id,-99,-16, 1, -1,28);
		walk_path_add(floor_id, -71,-45, -71,-310,0);
		walk_path_add(floor_id, -71,-310, -16,-310, 0);
		walk_path_add(floor_id, -16,-310, -1, -1,356);
		walk_path_add(floor_id,-372,-666,  1, -1, 30);
		walk_path_add(floor_id,-342,-696,  1,  1,365);
		walk_path_add(floor_id,  24,-331, 101,-331, 0);
		walk_path_add(floor_id, 101,-331,  1, -1,471);
		walk_path_add(floor_id, 501,-197,501,-121, 0);
		walk_path_add(floor_id, 501,-121,297,-121, 0);
		walk_path_add(floor_id, 297,-121,297,-211, 0);
		walk_path_add(floor_id, 297,-211,219,-211, 0);
		walk_path_add(floor_id, 219,-211,219,-347, 0);
		walk_path_add(floor_id, 219,-347,450,-347, 0);
		walk_path_add(floor_id, 450,-347,450,-197, 0);
		walk_path_add(floor_id, 450,-197,501,-197, 0);
		walk_path_add(floor_id, 500,-96, 500, -1, 0);
		walk_path_add(floor_id, 500, -1,   4, -1, 0);
		walk_path_add(floor_id,   4,-1, 4, -264, 0);
		walk_path_add(floor_id,    4,-264, 154, -264, 0);
		walk_path_add(floor_id,  154,-264, 154, -174, 0);
		walk_path_add(floor_id,  154,-174, 245, -174, 0);
		walk_path_add(floor_id,  245,-174, 245, -96, 0);
		walk_path_add(floor_id,  245,-96, 500, -96, 0);

		//  SHADING		
		
		shading_area_add(floor_id, 431,-400,  scale,  scale, 32);
		shading_area_add(floor_id, 463,-368,  scale, -scale, 74);
		shading_area_add(floor_id, 537,-442, -scale, -scale, 32);
		shading_area_add(floor_id, 505,-474, -scale, scale, 74);		

		// Written after the four segments of its area. Every colour call in this file follows the
		// segments of the area it belongs to, so each group ends with its colour marker.
		shading_area_colour(floor_id, 7);
		
		// A second four-sided area: 454+44=498 and -593-44=-637 give the next start, and the
		// fourth call's 44 steps of (-1,-1) bring 555,-580 to 511,-624; the fourth call in turn
		// goes 57 steps of (-1,-1) back to (454,-593).
		shading_area_add(floor_id, 454,-593,  scale, -scale, 44);
		shading_area_add(floor_id, 498,-637,  scale,  scale, 57);
		shading_area_add(floor_id, 555,-580, -scale,  scale, 44);
		shading_area_add(floor_id, 511,-536, -scale, -scale, 57);

		shading_area_colour(floor_id, 5);
		
		// A third area built the same way: 548-37=511 and -686+37=-649 give the next start, and
		// the last run, 611-63=548 and -623-63=-686, returns to the first point.
		shading_area_add(floor_id, 548,-686, -scale,  scale, 37);		
		shading_area_add(floor_id, 511,-649,  scale,  scale, 63);		
		shading_area_add(floor_id, 573,-586,  scale, -scale, 37);		
		shading_area_add(floor_id, 611,-623, -scale, -scale, 63);		

		shading_area_colour(floor_id, 3);
		
	}
	
	// ***** END OF THE SQUARE ********
	
	private void create_lower_perimeter(int floor_id) 
	//-----------------------------------------------------------
	{
		
		//  PERIMETER DATA
		
		//   -------------------------- SECTION 1-------------------------------
		perimeter_add(floor_id,-13,-18,-13,1210,0);
		// Section 1 is written as a connected run, each segment starting where the previous one
		// ended, apart from small offsets such as (-1261,2613) followed by (-1260,2611). It closes
		// at (-13,-18), which scale 10 stores as (-130,-180).
		perimeter_add(floor_id,-13,1210,153,1210,0);
		perimeter_add(floor_id,153,1210,153,1287,0);
		perimeter_add(floor_id,153,1287,228,1287,0);
		perimeter_add(floor_id,228,1287,228,1665,0);
		perimeter_add(floor_id,228,1665,-324,1665,0);
		perimeter_add(floor_id,-324,1665,-324,1738,0);
		perimeter_add(floor_id,-324,1738,-501,1738,0);
		perimeter_add(floor_id,-501,1738,-501,1638,0);
		perimeter_add(floor_id,-501,1638,-970,1638,0);
		perimeter_add(floor_id,-970,1638,-970,2169,0);
		perimeter_add(floor_id,-970,2169,-871,2169,0);
		perimeter_add(floor_id,-871,2169,-871,3087,0);
		perimeter_add(floor_id,-871,3087,-1101,3087,0);
		perimeter_add(floor_id,-1101,3087,-1101,2835,0);
		perimeter_add(floor_id,-1101,2835,-1813,2835,0);
		perimeter_add(floor_id,-1813,2835,-1813,2613,0);
		perimeter_add(floor_id,-1813,2613,-1261,2613,0);
		perimeter_add(floor_id,-1260,2611,-1260,2407,0);
		perimeter_add(floor_id,-1260,2407,-1417,2407,0);
		perimeter_add(floor_id,-1417,2407,-1417,2304,0);
		perimeter_add(floor_id,-1417,2304,-1518,2304,0);
		perimeter_add(floor_id,-1518,2304,-1518,2077,0);
		perimeter_add(floor_id,-1518,2077,-1356,2077,0);
		perimeter_add(floor_id,-1356,2077,-1356,1666,0);
		perimeter_add(floor_id,-1356,1666,-1651,1666,0);
		perimeter_add(floor_id,-1651,1666,-1651,1438,0);
		perimeter_add(floor_id,-1651,1438,-975,1438,0);
		perimeter_add(floor_id,-975,1438,-975,1455,0);
		perimeter_add(floor_id,-975,1455,-582,1455,0);
		perimeter_add(floor_id,-582,1455,-582,1416,0);
		perimeter_add(floor_id,-582,1416,-619,1416,0);
		perimeter_add(floor_id,-619,1416,-619,1357,0);
		perimeter_add(floor_id,-619,1357,-646,1357,0);
		perimeter_add(floor_id,-646,1357,-646,561,0);
		perimeter_add(floor_id,-646,561,-993,561,0);
		perimeter_add(floor_id,-993,561,-993,381,0);
		perimeter_add(floor_id,-993,381,-853,381,0);
		perimeter_add(floor_id,-853,381,-853,447,0);
		perimeter_add(floor_id,-853,447,-480,447,0);
		perimeter_add(floor_id,-480,447,-480,-18,0);
		perimeter_add(floor_id,-480,-18,-13,-18,0);

		//     section 2
		perimeter_add(floor_id,84,1290,84,1527,0);
		perimeter_add(floor_id,84,1527,-399,1527,0);
		perimeter_add(floor_id,-399,1527,-399,1458,0);
		perimeter_add(floor_id,-399,1458,-378,1458,0);
		perimeter_add(floor_id,-378,1458,-378,1357,0);
		perimeter_add(floor_id,-378,1357,-318,1357,0);
		perimeter_add(floor_id,-318,1357,-318,1290,0);
		perimeter_add(floor_id,-318,1290,84,1290,0);

		// WALK PATHS					
		walk_path_add(floor_id,-22,-5,-22,1219,0);
		// The walk loop follows section 1 a few units inside the outline, for example x=-22 beside
		// the outline's x=-13, and it closes at (-22,-5).
		walk_path_add(floor_id,-22,1219,143,1219,0);
		walk_path_add(floor_id,143,1219,143,1297,0);
		walk_path_add(floor_id,143,1297,219,1297,0);
		walk_path_add(floor_id,219,1297,219,1651,0);
		walk_path_add(floor_id,219,1651,-332,1651,0);
		walk_path_add(floor_id,-332,1651,-332,1729,0);
		walk_path_add(floor_id,-332,1729,-485,1729,0);
		walk_path_add(floor_id,-485,1729,-485,1627,0);
		walk_path_add(floor_id,-485,1627,-978,1627,0);
		walk_path_add(floor_id,-978,1627,-978,2179,0);
		walk_path_add(floor_id,-978,2179,-882,2179,0);
		walk_path_add(floor_id,-882,2179,-882,3076,0);
		walk_path_add(floor_id,-882,3076,-1092,3076,0);
		walk_path_add(floor_id,-1092,3076,-1092,2821,0);
		walk_path_add(floor_id,-1092,2821,-1797,2821,0);
		walk_path_add(floor_id,-1797,2821,-1797,2626,0);
		walk_path_add(floor_id,-1797,2626,-1246,2626,0);
		walk_path_add(floor_id,-1246,2626,-1246,2394,0);
		walk_path_add(floor_id,-1246,2394,-1399,2394,0);
		walk_path_add(floor_id,-1399,2394,-1399,2289,0);
		walk_path_add(floor_id,-1399,2289,-1504,2289,0);
		walk_path_add(floor_id,-1504,2289,-1504,2088,0);
		walk_path_add(floor_id,-1505,2088,-1342,2088,0);
		walk_path_add(floor_id,-1342,2088,-1342,1656,0);
		walk_path_add(floor_id,-1342,1656,-1642,1656,0);
		walk_path_add(floor_id,-1642,1656,-1642,1446,0);
		walk_path_add(floor_id,-1642,1446,-991,1446,0);
		walk_path_add(floor_id,-991,1446,-991,1464,0);
		walk_path_add(floor_id,-991,1464,-566,1464,0);
		walk_path_add(floor_id,-566,1464,-566,1409,0);
		walk_path_add(floor_id,-566,1409,-602,1409,0);
		walk_path_add(floor_id,-602,1409,-602,1346,0);
		walk_path_add(floor_id,-602,1346,-630,1346,0);
		walk_path_add(floor_id,-630,1346,-630,544,0);
		walk_path_add(floor_id,-630,544,-978,544,0);
		walk_path_add(floor_id,-978,544,-978,394,0);
		walk_path_add(floor_id,-978,394,-861,394,0);
		walk_path_add(floor_id,-861,394,-861,460,0);
		walk_path_add(floor_id,-861,460,-465,460,0);
		walk_path_add(floor_id,-465,460,-465,-5,0);
		walk_path_add(floor_id,-465,-5,-22,-5,0);

		//     section 2
		walk_path_add(floor_id,101,1278,101,1539,0);
		walk_path_add(floor_id,101,1539,-412,1539,0);
		walk_path_add(floor_id,-412,1539,-412,1446,0);
		walk_path_add(floor_id,-412,1446,-391,1446,0);
		walk_path_add(floor_id,-391,1446,-391,1344,0);
		walk_path_add(floor_id,-391,1344,-331,1344,0);
		walk_path_add(floor_id,-331,1344,-331,1278,0);
		walk_path_add(floor_id,-331,1278,101,1278,0);

		// SHADING DATA
		// SECTION 1
		shading_area_add(floor_id, -494,192,-676,192, 0);
		shading_area_add(floor_id, -676,192,-676,236, 0);
		shading_area_add(floor_id, -676,236,-988,236, 0);
		shading_area_add(floor_id, -988,236,-988,-14, 0);
		shading_area_add(floor_id, -988,-14,-494,-14,0);
		shading_area_add(floor_id, -494,-14,-494,192,0);

		// The colour number is stored as given, not multiplied by scale. The same number is used
		// for many areas, and each area gets its own colour call.
		shading_area_colour(floor_id, 1);
		
		// Each four-call group from here on is an axis-aligned rectangle with explicit corners.
		// For example, (-1650,1429) to (-1213,1336) is stored at scale 10 as (-16500,14290) to
		// (-12130,13360).
		shading_area_add(floor_id, -1650,1429,-1213,1429, 0);
		shading_area_add(floor_id, -1213,1429,-1213,1336, 0);
		shading_area_add(floor_id, -1213,1336,-1650,1336, 0);
		shading_area_add(floor_id, -1650,1336,-1650,1429, 0);

		shading_area_colour(floor_id, 3);
		
		shading_area_add(floor_id, -1192,1429,-974,1429, 0);
		shading_area_add(floor_id, -974,1429,-974,1336, 0);
		shading_area_add(floor_id, -974,1336,-1192,1336, 0);
		shading_area_add(floor_id, -1192,1336,-1192,1429, 0);

		shading_area_colour(floor_id, 3);
		
		shading_area_add(floor_id, -866,2450,-749,2450, 0);
		shading_area_add(floor_id, -749,2450,-749,2357, 0);
		shading_area_add(floor_id, -749,2357,-866,2357, 0);
		shading_area_add(floor_id, -866,2357,-866,2450, 0);

		shading_area_colour(floor_id, 3);
				
		shading_area_add(floor_id, -6,174,110,174, 0);
		shading_area_add(floor_id, 110,174,110,-23, 0);
		shading_area_add(floor_id, 110,-23,-6,-23, 0);
		shading_area_add(floor_id, -6,-23,-6,174, 0);

		shading_area_colour(floor_id, 1);
		
		shading_area_add(floor_id, -494,434,-494,273, 0);
		shading_area_add(floor_id, -494,273,-675,273, 0);
		shading_area_add(floor_id, -675,273,-675,434, 0);
		shading_area_add(floor_id, -675,434,-494,434, 0);

		shading_area_colour(floor_id, 3);
		
		shading_area_add(floor_id, -494,263,-494,200, 0);
		shading_area_add(floor_id, -494,200,-665,200, 0);
		shading_area_add(floor_id, -665,200,-665,263, 0);
		shading_area_add(floor_id, -665,263,-494,263, 0);

		shading_area_colour(floor_id, 7);
		
		shading_area_add(floor_id, -312,1748,-312,1675, 0);
		shading_area_add(floor_id, -312,1675,-180,1675, 0);
		shading_area_add(floor_id, -180,1675,-180,1748, 0);
		shading_area_add(floor_id, -180,1748,-312,1748, 0);

		shading_area_colour(floor_id, 7);
		
		shading_area_add(floor_id, -163,1675,-24,1675, 0);
		shading_area_add(floor_id, -24,1675,-24,1753, 0);
		shading_area_add(floor_id, -24,1753,-163,1753, 0);
		shading_area_add(floor_id, -163,1753,-163,1675, 0);

		shading_area_colour(floor_id, 3);
		
		shading_area_add(floor_id, -684,435,-684,255, 0);
		shading_area_add(floor_id, -684,255,-842,255, 0);
		shading_area_add(floor_id, -842,255,-842,435, 0);
		shading_area_add(floor_id, -842,435,-684,435, 0);

		shading_area_colour(floor_id, 7);
		
		shading_area_add(floor_id, -5,184,110,184, 0);
		shading_area_add(floor_id, 110,184,110,1200, 0);
		shading_area_add(floor_id, 110,1200,-5,1200, 0);
		shading_area_add(floor_id, -5,1200,-5,184, 0);

		shading_area_colour(floor_id, 7);
		
		shading_area_add(floor_id, 159,1278,233,1278, 0);
		shading_area_add(floor_id, 233,1278,233,1205, 0);
		shading_area_add(floor_id, 233,1205,159,1205, 0);
		shading_area_add(floor_id, 159,1205,159,1278, 0);

		shading_area_colour(floor_id, 1);
		
		shading_area_add(floor_id, 234,1383,234,1292, 0);
		shading_area_add(floor_id, 234,1292,307,1292, 0);
		shading_area_add(floor_id, 307,1292,307,1383, 0);
		shading_area_add(floor_id, 307,1383,234,1383, 0);

		shading_area_colour(floor_id, 7);
		
		shading_area_add(floor_id, 235,1398,308,1398, 0);
		shading_area_add(floor_id, 308,1398,308,1476, 0);
		shading_area_add(floor_id, 308,1476,235,1476, 0);
		shading_area_add(floor_id, 235,1398,235,1476, 0);

		shading_area_colour(floor_id, 7);
		
		shading_area_add(floor_id, 239,1491,309,1491, 0);
		shading_area_add(floor_id, 309,1491,309,1584, 0);
		shading_area_add(floor_id, 309,1584,239,1584, 0);
		shading_area_add(floor_id, 239,1584,239,1491, 0);

		shading_area_colour(floor_id, 5);
		
		shading_area_add(floor_id, 127,1673,227,1673, 0);
		shading_area_add(floor_id, 227,1673,227,1726, 0);
		shading_area_add(floor_id, 227,1726,127,1726, 0);
		shading_area_add(floor_id, 127,1726,127,1673, 0);
		
		shading_area_colour(floor_id, 8);
		
		shading_area_add(floor_id, -588,1731,-588,1646,0);
		shading_area_add(floor_id, -588,1646,-509,1646, 0);
		shading_area_add(floor_id, -509,1646,-509,1731, 0);
		shading_area_add(floor_id, -509,1731,-588,1731, 0);
		
		shading_area_colour(floor_id, 7);
		
		shading_area_add(floor_id, -602,1646,-602,1731,0);
		shading_area_add(floor_id, -602,1731,-802,1731, 0);
		shading_area_add(floor_id, -802,1731,-802,1646, 0);
		shading_area_add(floor_id, -802,1646,-602,1646, 0);
		
		shading_area_colour(floor_id, 7);
		
		shading_area_add(floor_id, -810,1646,-810,1731,0);
		shading_area_add(floor_id, -810,1731,-965,1731, 0);
		shading_area_add(floor_id, -965,1731,-965,1646, 0);
		shading_area_add(floor_id, -965,1646,-810,1646, 0);
		
		shading_area_colour(floor_id, 7);
		
		shading_area_add(floor_id, -965,1746,-829,1746,0);
		shading_area_add(floor_id, -829,1746,-829,1939, 0);
		shading_area_add(floor_id, -829,1939,-965,1939, 0);
		shading_area_add(floor_id, -965,1939,-965,1746, 0);
		
		shading_area_colour(floor_id, 7);
		
		shading_area_add(floor_id, -965,1953,-829,1953,0);
		shading_area_add(floor_id, -829,1953,-829,2046, 0);
		shading_area_add(floor_id, -829,2046,-965,2046, 0);
		shading_area_add(floor_id, -965,2046,-965,1953, 0);
		
		shading_area_colour(floor_id, 2);
		
		shading_area_add(floor_id, -965,2054,-829,2054,0);
		shading_area_add(floor_id, -829,2054,-829,2157, 0);
		shading_area_add(floor_id, -829,2157,-965,2157, 0);
		shading_area_add(floor_id, -965,2157,-965,2054, 0);
		
		shading_area_colour(floor_id, 7);
		
		shading_area_add(floor_id, -864,2179,-724,2179,0);
		shading_area_add(floor_id, -724,2179,-724,2252, 0);
		shading_area_add(floor_id, -724,2252,-864,2252, 0);
		shading_area_add(floor_id, -864,2252,-864,2179, 0);
		
		shading_area_colour(floor_id, 7);
		
		shading_area_add(floor_id, -864,2258,-724,2258,0);
		shading_area_add(floor_id, -724,2258,-724,2349, 0);
		shading_area_add(floor_id, -724,2349,-864,2349, 0);
		shading_area_add(floor_id, -864,2349,-864,2258, 0);
		
		shading_area_colour(floor_id, 7);
		
		shading_area_add(floor_id, -962,1444,-962,1339,0);
		shading_area_add(floor_id, -962,1339,-820,1339, 0);
		shading_area_add(floor_id, -820,1339,-820,1444, 0);
		shading_area_add(floor_id, -820,1444,-962,1444, 0);

		shading_area_colour(floor_id, 7);
				
		shading_area_add(floor_id, -1664,1440,-1664,1663,0);
		shading_area_add(floor_id, -1664,1663,-1757,1663, 0);
		shading_area_add(floor_id, -1757,1663,-1757,1440, 0);
		shading_area_add(floor_id, -1757,1440,-1664,1440, 0);

		shading_area_colour(floor_id, 5);
		
	}


	private void create_upper_perimeter(int floor_id) 
	//-----------------------------------------------------------
	{
		//  PERIMETER DATA
		
		// -------------------- SECTION 1-------------------------------
		perimeter_add(floor_id,	 81, 24, 81,558,	0);
		perimeter_add(floor_id,	 81,559,180,559,   	0);
		perimeter_add(floor_id,	180,559,180,1347,	0);
		perimeter_add(floor_id,	180,1347,48,1347,	0);
		perimeter_add(floor_id,	48,1347,48,1264,	0);
		perimeter_add(floor_id,	48,1264,-298,1264,	0);
		// From (-298,1264), stepping (-1,1) 291 times reaches (-589,1555), exactly where the next
		// straight segment begins.
		perimeter_add(floor_id,	-298,1264,-1,1,	291);
		perimeter_add(floor_id,	-589,1555,-589,2268,	0);
		perimeter_add(floor_id,	-589,2268,-1029,2268,0);
		perimeter_add(floor_id,	-1029,2268,-1029,2178,0);
		perimeter_add(floor_id,	-1029,2176,-1381,2176,0);
		perimeter_add(floor_id,	-1381,2176,-1381,2118,0);
		perimeter_add(floor_id,	-1381,2118,-1065,2118,0);
		perimeter_add(floor_id,	-1065,2118,1,-1,84);
		perimeter_add(floor_id,	-981,2034,-981,1521,0);
		perimeter_add(floor_id,	-981,1521,-1296,1521,0);
		perimeter_add(floor_id,	-1296,1521,-1296,1290,0);
		perimeter_add(floor_id,	-1296,1290,-1509,1290,0);
		perimeter_add(floor_id,	-1509,1290,-1509,1120,0);
		perimeter_add(floor_id,	-1509,1120,-1423,1120,0);		
		perimeter_add(floor_id,	-1424,1120,-1423,1089,0);
		perimeter_add(floor_id,	-1423,1089,-1281,1089,0);
		perimeter_add(floor_id,	-1281,1089,-1281,460,0);
		// Three diagonal runs in a row. -1281-382=-1663 and 460-382=78 give the next start.
		// -1663+139=-1524 and 78-139=-61 fall within two units of (-1522,-60). -1522+283=-1239 and
		// -60+283=223 fall within two units of section 2's first point (-1237,223).
		perimeter_add(floor_id,	-1281,460,-1,-1, 382);		
		perimeter_add(floor_id,-1663, 78, 1, -1, 139);
		perimeter_add(floor_id,-1522, -60, 1, 1, 283);
		
		// --------------- section 2
		perimeter_add(floor_id,-1237, 223,-1081, 223, 0);
		perimeter_add(floor_id,-1081, 223,-1081, 156, 0);
		perimeter_add(floor_id,-1081, 156, -283, 156, 0);
		perimeter_add(floor_id, -283, 157,  1, 1, 16);
		perimeter_add(floor_id, -265, 174, -109, 174, 0);
		perimeter_add(floor_id, -109, 174, -109,24, 0);
		perimeter_add(floor_id, -108, 24, 79,24, 0);
		
		//   -------------------------- SECTION 3-------------------------------
		perimeter_add(floor_id, -46,436,-46,783, 0);
		// -46+59=13 and 783+59=842, two units from the next start (13,844).
		perimeter_add(floor_id, -46,783,1,1,59);
		perimeter_add(floor_id, 13,844,13,1129,0);
		perimeter_add(floor_id, 12, 1129,-370,1129,0 );
		
		// Four diagonal runs in sequence. -370-123=-493 and 1129-123=1006 land within two units of
		// the next start (-495,1006).
		perimeter_add(floor_id, -370,1129, -1,-1,123);
		perimeter_add(floor_id, -495,1006, -1,1,78);
		perimeter_add(floor_id, -573,1086,  1,1,76);
		perimeter_add(floor_id, -498,1162, -1,1,224);

		//     SECTION 4
		perimeter_add(floor_id, -723,1386,-1171,1386,0);
		perimeter_add(floor_id, -1171,1384,-1171,1126,0);
		perimeter_add(floor_id, -1173,1126,-1188,1126,0);
		perimeter_add(floor_id, -1188,1126,-1188,543,0);
		perimeter_add(floor_id, -1188,543,-1021,543,0);
		perimeter_add(floor_id, -1021,543, 1,-1,170);
		perimeter_add(floor_id, -850,373,-597,373,0);
		perimeter_add(floor_id, -597,373,1,1,63);
		
		// This segment joins section 4's last diagonal to section 3's first point. (-597,373) plus
		// 63 steps of (1,1) gives (-534,436), two units from this start; the segment then runs to
		// (-46,436).
		perimeter_add(floor_id, -532,436,-46,436,0);

		
		// WALK PATHS
		walk_path_add(floor_id, 72,44,72,572,0);
		walk_path_add(floor_id, 72,572,166,572,0);
		walk_path_add(floor_id, 166,572,166,1331,0);
		walk_path_add(floor_id, 166,1331,64,1331,0);
		walk_path_add(floor_id, 64,1331,64,1252,0);
		walk_path_add(floor_id, 64,1252,-307,1252,0);
		// -307-300=-607 and 1252+300=1552, one unit from the next start (-607,1553).
		walk_path_add(floor_id, -307,1252,-1,1,300);
		walk_path_add(floor_id, -607,1553,-607,2254,0);
		walk_path_add(floor_id, -607,2254,-1013,2254,0);
		walk_path_add(floor_id, -1013,2254,-1013,2163,0);
		walk_path_add(floor_id, -1013,2163,-1364,2163,0);
		walk_path_add(floor_id, -1364,2163,-1364,2127,0);
		walk_path_add(floor_id,-1364,2127,-1049,2127,0);
		walk_path_add(floor_id,-1049,2127,1,-1,82);
		walk_path_add(floor_id,-967,2044,-967,1511,0);
		walk_path_add(floor_id,-967,1511,-1282,1511,0);
		walk_path_add(floor_id,-1282,1511,-1282,1280,0);
		walk_path_add(floor_id,-1282,1280,-1495,1280,0);
		walk_path_add(floor_id,-1495,1280,-1495,1131,0);
		walk_path_add(floor_id,-1495,1131,-1410,1131,0);		
		walk_path_add(floor_id,-1410,1131,-1410,1103,0);
		walk_path_add(floor_id,-1410,1103,-1267,1103,0);
		walk_path_add(floor_id,-1267,1103,-1267,452,0);
		walk_path_add(floor_id,-1267,452,-1,-1, 374);		
		walk_path_add(floor_id,-1641, 78, 1, -1, 114);
		walk_path_add(floor_id,-1527, -36, 1, 1, 282);

		//     SECTION 2
		walk_path_add(floor_id,-1244, 246,-1065, 246, 0);
		walk_path_add(floor_id,-1065, 246,-1065, 168, 0);
		walk_path_add(floor_id,-1065, 168, -295, 168, 0);
		walk_path_add(floor_id, -295, 168,  1, 1, 15);
		walk_path_add(floor_id, -279, 183, -93, 183, 0);
		walk_path_add(floor_id, -93,183, -93,44, 0);
		walk_path_add(floor_id, -93, 44, 72,44, 0);

		//   -------------------------- SECTION 3-------------------------------
		walk_path_add(floor_id, -35,418,-35,779, 0);
		walk_path_add(floor_id, -35,779,1,1,61);
		walk_path_add(floor_id, 26,837, 26,1139,0);
		walk_path_add(floor_id, 26,1139,-380,1139,0);
		walk_path_add(floor_id, -380,1139,-1,-1, 114);
		walk_path_add(floor_id, -494,1025, -1,1, 59);
		walk_path_add(floor_id, -553,1084, 1,1, 76);
		walk_path_add(floor_id, -477,1160, -1,1, 246);

		//     SECTION 4
		walk_path_add(floor_id, -724,1406,-1185,1406,0);
		walk_path_add(floor_id, -1185,1406,-1185,1153,0);
		walk_path_add(floor_id, -1185,1153,-1200,1153,0);
		walk_path_add(floor_id, -1200,1153,-1200,523,0);
		walk_path_add(floor_id, -1200,523,-1029,523,0);
		walk_path_add(floor_id, -1029,523, 1,-1,169);
		walk_path_add(floor_id, -859, 354,-584,354,0);
		walk_path_add(floor_id, -584,354,  1,1,64);
		
		walk_path_add(floor_id, -519,418,-35,418,0);

		// The rectangles here use repeat 0, so every corner is scaled. At scale 10 this first one
		// spans x from 920 to 4240 and y from 2760 to 3880.
		shading_area_add(floor_id, 424,388,424,276, 0);
		shading_area_add(floor_id, 424,276,92,276, 0);
		shading_area_add(floor_id, 92,276,92,388, 0);
		shading_area_add(floor_id, 92,388,424,388, 0);

		shading_area_colour(floor_id, 7);
		
		shading_area_add(floor_id, 187,1123,187,981, 0);
		shading_area_add(floor_id, 187,981,425,981, 0);
		shading_area_add(floor_id, 425,981,425,1123, 0);
		shading_area_add(floor_id, 425,1123,187,1123, 0);

		shading_area_colour(floor_id, 7);
		
		shading_area_add(floor_id, 187,1138,425,1138, 0);
		shading_area_add(floor_id, 425,1138,425,1237, 0);
		shading_area_add(floor_id, 425,1237,187,1237, 0);
		shading_area_add(floor_id, 187,1237,187,1138, 0);

		shading_area_colour(floor_id, 7);
		
		// A six-sided area: the segments (187,1256)-(187,1353) and (187,1353)-(56,1353) cut one
		// corner out of what would otherwise be a rectangle.
		shading_area_add(floor_id, 56,1353,56,1532, 0);
		shading_area_add(floor_id, 56,1532,425,1532, 0);
		shading_area_add(floor_id, 425,1532,425,1256, 0);
		shading_area_add(floor_id, 425,1256,187,1256, 0);
		shading_area_add(floor_id, 187,1256,187,1353, 0);
		shading_area_add(floor_id, 187,1353,56,1353, 0);

		shading_area_colour(floor_id, 7);
		
		shading_area_add(floor_id, 40,1279,40,1532, 0);
		shading_area_add(floor_id, 40,1532,-11,1532, 0);
		shading_area_add(floor_id, -11,1532,-11,1279, 0);
		shading_area_add(floor_id, -11,1279,40,1279, 0);

		shading_area_colour(floor_id, 7);
		
		shading_area_add(floor_id, -22,1279,-63,1279, 0);
		shading_area_add(floor_id, -63,1279,-63,1532, 0);
		shading_area_add(floor_id, -63,1532,-22,1532, 0);
		shading_area_add(floor_id, -22,1532,-22,1279, 0);
		
		shading_area_colour(floor_id, 7);
		
		shading_area_add(floor_id, -73,1280,-73,1532, 0);
		shading_area_add(floor_id, -73,1532,-215,1532, 0);
		shading_area_add(floor_id, -215,1532,-215,1367, 0);
		shading_area_add(floor_id, -215,1367,-129,1367, 0);
		shading_area_add(floor_id, -129,1367,-129,1280, 0);
		shading_area_add(floor_id, -129,1280,-73,1280, 0);

		shading_area_colour(floor_id, 7);
		
	}
	
	private void create_roof_perimeter(int floor_id) 
	//-----------------------------------------------------------
	{
		// Perimeter data 
				
		perimeter_add(floor_id,  -5, 28, -5,424, 0);
		perimeter_add(floor_id,  -5,424,-209,424,0);
		perimeter_add(floor_id,-209,424,-209, 28,0);
		perimeter_add(floor_id,-209, 28, -5,  28,0);
		
		// WALK PATHS
		walk_path_add(floor_id, -21,44,-21,407,0);
		walk_path_add(floor_id, -21,407,-193,407,0);
		walk_path_add(floor_id, -193,407,-193,44,0);
		walk_path_add(floor_id, -193,44,-21,44,0);
	}
	
	
	//  private methods	

	private void perimeter_add(int floor_id,int startX,int startY,int endX,int endY, int repeat ) 
	//-----------------------------------------------------------
	{
		// Both endpoints are multiplied by the current static scale. With repeat set and the ±1
		// end pairs used in this file, the end becomes a signed step of scale: (-1,1) at 15
		// becomes (-15,15). The products are plain int, and the largest here, 3087×10, is far from
		// the int limit.
		int endx_value = endX * scale;
		int endy_value = endY * scale;
		// The last four arguments are 0, 0, 0 and a kind value: 0 here, 1 in walk_path_add and 2
		// in both shading helpers. Apart from that final value, the calls from these helpers have
		// the same shape.
		MallScoutActivity.mDbHelper.create_perimeter_record(floor_id, startX * scale, startY * scale,
								endx_value, endy_value, repeat,0,0,0,0);	
	}
	//--------------------------------------------------------------------
	
	private void walk_path_add(int floor_id, int startX,int startY,int endX,int endY, int repeat ) 
	//-----------------------------------------------------------
	{
		// Same scaling as perimeter_add; only the kind value passed last differs.
		int endx_value = endX * scale;
		int endy_value = endY * scale;
		MallScoutActivity.mDbHelper.create_perimeter_record(floor_id, startX * scale, startY * scale,
								endx_value, endy_value, repeat,0,0,0,1);	
	}
	//--------------------------------------------------------------------
	
	private void shading_area_add(int floor_id, int startX,int startY,int endX,int endY, int repeat ) 
	//-----------------------------------------------------------
	{
		int endx_value;
		int endy_value;
		
		// Only this helper lets repeat decide how the end pair is scaled. Zero means the end is a
		// corner, scaled like the start. Non-zero means the caller already passed ±scale, so
		// multiplying again would give ±scale², which is 225 at scale 15.
		if (repeat==0) {
			endx_value = endX * scale;
			endy_value = endY * scale;
		}
		else {
			endx_value = endX; // pass absolute values
			endy_value= endY;
		}
		// The start point is scaled in both branches; only the end pair depends on repeat.
		MallScoutActivity.mDbHelper.create_perimeter_record(floor_id, startX  * scale, startY * scale,
								endx_value, endy_value, repeat,0,0,0,2);	
	}
	//--------------------------------------------------------------------
	
	private void shading_area_colour(int floor_id,int colour_code  ) 
	//-----------------------------------------------------------
	{
		// The colour code goes into the start-x slot unscaled, with the other coordinates 0 and
		// repeat -1. No segment call in this file passes a negative repeat, so -1 alone tells
		// these records apart from shading segments, which share kind 2.
		MallScoutActivity.mDbHelper.create_perimeter_record(floor_id, colour_code,0,0,0,-1,0,0,0,2);	// mark as colour
	}
	//--------------------------------------------------------------------
	




	private void create_departments(long mall_id) 

	//--------------------------------------------------------------------------	
	{			
				
		
	// The office's category list: blank and facility entries that repeat the first part of
	// create_categories, then six department entries. Every call here passes 0 as the last
	// argument. Category fields assigned only by create_categories keep whatever a previous build
	// left, or 0 if there was none.
	category_blank	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id," ", 0, 0);

	category_toilets	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Toilets", ICON_TOILETS, 0);
	category_escalator	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Escalator", ICON_ESCALATOR, 0);
	category_escalator_up	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Escalator up", ICON_ESCALATOR_UP, 0);
	category_escalator_down	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Escalator down", ICON_ESCALATOR_DOWN, 0);
	category_escalator_end	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Escalator end", ICON_ESCALATOR_END, 0);
	
	category_escalator_exit = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Escalator exit", ICON_ESCALATOR_EXIT, 0);

	category_lift	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Lifts", ICON_LIFT, 0);
	category_stairs	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Stairs", ICON_STAIRS, 0);
	category_exit_carpark	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Exit car park", ICON_EXIT_CARPARK, 0);
	category_atm	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"ATM", ICON_ATM, 0);
	category_exit_street	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Exit - street", ICON_EXIT_STREET, 0);
	category_first_aid	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"First aid", ICON_FIRST_AID, 0);
	category_children	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Children play area", ICON_CHILDREN_PLAY_AREA, 0);
	category_smoking_area	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Smoking area", ICON_SMOKING_AREA, 0);	

	// Departments go through the same helper as categories, so they become entries of the same
	// kind, with icon 0.
	department_IT =(int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"IT", 0, 0); 
	department_HR =(int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"HR", 0, 0); 
	department_procurement =(int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Procurement", 0, 0); 
	department_marketing =(int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Marketing", 0, 0); 
	department_research =(int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Research", 0, 0); 
	department_admin =(int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Admin", 0, 0); 

	}
	//--------------------------------------------------------------------------	

	private void create_categories(long mall_id) 

	//--------------------------------------------------------------------------	
	{

	// Each return is saved in a static field that the shop builders read later. The order of these
	// calls sets the order in which the rows are inserted, not which shop uses which category.
	category_blank	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id," ", 0, 0);

	category_toilets	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Toilets", ICON_TOILETS, 0);
	category_toilets_and_baby = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Toilets, with baby changing", ICON_TOILETS_BABY_CHANGING, 0);
	category_toilets_full = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Toilets, full facilities", ICON_TOILETS_FULL, 0);
	
	category_escalator	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Escalator", ICON_ESCALATOR, 0);
	category_escalator_up = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Escalator up", ICON_ESCALATOR_UP, 0);
	category_escalator_down = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Escalator down", ICON_ESCALATOR_DOWN, 0);
	category_escalator_end	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Escalator end", ICON_ESCALATOR_END, 0);	
	category_escalator_exit = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Escalator exit", ICON_ESCALATOR_EXIT, 0);
	category_lift	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Lifts", ICON_LIFT, 0);
	category_stairs	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Stairs", ICON_STAIRS, 0);
	category_exit_carpark	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Exit car park", ICON_EXIT_CARPARK, 0);
	category_atm	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"ATM", ICON_ATM, 0);
	category_information	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Information",ICON_INFORMATION, 0);
	category_area	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Area", ICON_AREA, 0);
	category_car_pedestrian	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Exit car, pedestrian", ICON_CAR_PEDESTRIAN, 0);
	category_bank_and_atm	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Bank and ATM", ICON_BANK_AND_ATM, 0);
	category_floor_switch	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Floor switch", ICON_FLOOR_SWITCH, 0);
	category_bank_only	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Bank", ICON_BANK_ONLY, 0);
	category_shuttle	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Shuttle", ICON_SHUTTLE, 0);
	category_exit_street	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Exit - street", ICON_EXIT_STREET, 0);
	category_exit_offices	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Exit - offices", ICON_EXIT_OFFICES, 0);
	category_exit_metro	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Exit - metro", ICON_EXIT_METRO, 0);
	category_first_aid	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"First aid", ICON_FIRST_AID, 0);
	category_children	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Children play area", ICON_CHILDREN_PLAY_AREA, 0);
	category_smoking_area	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Smoking area", ICON_SMOKING_AREA, 0);	
	// Bus, taxi, empty, footwear and jewellery pass literal icon numbers instead of an ICON_
	// constant; the number is stored exactly as written.
	category_bus = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Bus rank", 39, 0);	
	category_taxi = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Taxi", 45, 0);	

	
	
	
	// Most shop categories pass icon 0. The exceptions are the food entries for fast food,
	// restaurants and coffee shops, plus the entries with literal numbers.
	category_art	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Art and supplies", 0, 0);
	category_books	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Books and stationery", 0, 0);
	category_clothing_ladies	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Clothing - ladies", 0, 0);
	category_clothing_men	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Clothing - men", 0, 0);
	category_clothing_unisex	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Clothing - unisex", 0, 0);
	category_clothing_children	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Clothing - children", 0, 0);
	category_clothing_sportswear	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Clothing - sportswear", 0, 0);
	category_clothing_lingerie	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Clothing - lingerie", 0, 0);
	category_clothing_maternity	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Clothing - maternity", 0, 0);
	category_clothing_swimwear	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Clothing - swimwear", 0, 0);
	category_pet	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Pets", 0, 0);
	category_curios	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Curios", 0, 0);
	category_dept_stores	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Department stores", 0, 0);
	
	category_empty = (int)MallScoutActivity.mDbHelper.create_category_record(mall_id,"Empty", 47, 0);
	
	category_eyewear	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Eyewear and optometrists", 0, 0);
	category_fashion_accessories	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Fashion - accessories", 0, 0);
	category_fashion_makeup	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Fashion - makeup, beauty", 0, 0);
	category_fashion_handbags	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Fashion - handbags", 0, 0);
	category_food_fastfood	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Food - fast food", ICON_FASTFOOD, 0);
	category_food_restaurants	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Food - restaurants", ICON_RESTAURANTS, 0);
	category_food_bakery	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Food - bakery", 0, 0);
	category_food_confectionery	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Food - confectionery", 0, 0);
	category_food_coffee_shop	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Food - coffee shop", ICON_COFFEE, 0);
	category_food_speciality	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Food - speciality", 0, 0);
	category_food_liquor	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Food - liquor", 0, 0);
	category_pharmacy	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Pharmacy", 0, 0);
	category_footwear	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Footwear", 43, 0);
	category_furniture	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Furniture", 0, 0);	
	category_games	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Games", 0, 0);
	category_gifts	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Gifts", 0, 0);
	category_home_decor	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Home decor", 0, 0);
	category_postal_services	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Postal Services", 0, 0);
	category_photography_development	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Photography - development", 0, 0);
	category_photography_equipment	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Photography - equipment", 0, 0);
	category_tobacco	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Tobacconist", 0, 0);
	
	category_hair	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Hair and beauty", 0, 0);
	category_health	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Health and beauty", 0, 0);
	category_hobbies	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Hobbies", 0, 0);
	category_music	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Music supplies", 0, 0);
	category_jewellery	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Jewellery", 44, 0);
	category_luggage	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Luggage and leather", 0, 0);
	category_cellular	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Cellular services", 0, 0);
	category_outdoor	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Outdoor", 0, 0);
	category_hifi	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Hi-fi, appliances", 0, 0);
	category_services	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Services", 0, 0);
	category_recycling	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Recycling", ICON_RECYCLING, 0);
	category_sports_equipment	 = (int) MallScoutActivity.mDbHelper.create_category_record(mall_id,"Sports equipment", 0, 0);
	
	// The remaining calls discard their returned rowid and pass an existing category's rowid as
	// the last argument, so each label is linked to a category created above. They must come after
	// those categories; otherwise the last argument would still hold a previous build's value, or
	// 0.
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"bagasie en leer", 0, category_luggage); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"boeke en skryfbehoeftes", 0, category_books); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"buite goedere", 0, category_outdoor); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"klere - kinders", 0, category_clothing_children); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"klere - vrouens", 0, category_clothing_ladies); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"klere - onderklere", 0, category_clothing_lingerie); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"klere - swanger", 0, category_clothing_maternity); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"klere - mans", 0, category_clothing_men); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"klere - sportdrag", 0, category_clothing_sportswear); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"klere - unisex", 0, category_clothing_unisex); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"klere - swendrag", 0, category_clothing_swimwear); 

	MallScoutActivity.mDbHelper.create_category_record(mall_id,"kos - bakkery", 0, category_food_bakery); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"kos - koffiewinkel", 0, category_food_coffee_shop); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"kos - gebak", 0, category_food_confectionery); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"kos - kitskos", 0, category_food_fastfood); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"kos - resturant", 0, category_food_restaurants); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"kos - spesialiteit", 0, category_food_speciality); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"juwele", 0, category_jewellery); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"departament winkels", 0, category_dept_stores); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"roltrappe", 0, category_escalator); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"hysbakke", 0, category_lift); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"aandenkings", 0, category_curios); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"kinder speel area", 0, category_children); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"bril en oogkundiges", 0, category_eyewear); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"geskenke", 0, category_gifts); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"huis versiering", 0, category_home_decor); 	
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"mode - bykomstigheedes", 0, category_fashion_accessories); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"mode - handsakke", 0, category_fashion_handbags); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"mode - grimering en skoonheid", 0, category_fashion_makeup); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"meubels / huisraad", 0, category_furniture); 	
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"noodhulp", 0, category_first_aid); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"sellulere dienste", 0, category_cellular); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"skoene", 0, category_footwear); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"sporttoeristig", 0, category_sports_equipment); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"stokperdjies", 0, category_hobbies); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"trappe", 0, category_stairs);
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"kuns en voorrade", 0, category_art); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"dienste", 0, category_services); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"hare en skoonheid", 0, category_hair); 
	// The only linked label that carries an icon, the same one as the category it links to.
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"rook gebied", ICON_SMOKING_AREA, category_smoking_area); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"speelgoed", 0, category_games); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"toilette - vollidege fasiliteite", 0, category_toilets_full); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"toilette - met baba fasiliteite", 0, category_toilets_and_baby); 
	MallScoutActivity.mDbHelper.create_category_record(mall_id,"uitgang - parkering", 0, category_exit_carpark); 
	
	}
	//--------------------------------------------------------------------------	
	
	
	private long create_root_record(long section_id) 
	//----------------------------------------------------
	{
		// A root record passes 0 as its anchor, unlike every shop record, and uses the shared
		// MallScoutActivity.ROOT_NAME as its name. The floor builders cast the returned long to
		// int and use it as the first anchor of each chain.
		long id = MallScoutActivity.mDbHelper.create_GPS_record(section_id, 0, 0, MallScoutActivity.ROOT_NAME, 0, 0,0, " ", " ", " ", "N", "N", " ", " ","", "", "", "", "", "", " ", null, " ", " ");
		return id;
	}
	
	

	@Override
	protected void onPause() {
		// Both lifecycle hooks only log. No build state is saved here, so anything not yet written
		// when the screen goes away is not written.
		super.onPause();
		Log.d(THIS_MODULE,"onPause");
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(THIS_MODULE,"onResume");
	}
	
	
}
