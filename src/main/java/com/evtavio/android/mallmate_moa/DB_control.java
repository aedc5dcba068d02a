package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.util.Formatter;
import java.util.Locale;

/**
 * Holds the SQLite schema and every read and write for mall headers, floors (sections), shops,
 * perimeter lines, categories, parking spots, adverts, paths and customer activity. The database
 * handle and its open flag are static. All instances and the static methods therefore share one
 * connection, opened by open(). Cursors returned here belong to the caller, who must close them.
 */
public class DB_control extends Activity {
	
	private static final String THIS_MODULE = "DB_control";
	private static final String MALL_PATH_DELETE = "drop table Mall_path_table;";
	
	private static final String MALL_SECTIONS_TABLE = "Mallsections";
    public static final String MALLS_ROWID = "_id";
	public static final String MALLS_PARENT_ID = "mall_parent_id";
	public static final String MALLS_SECTION_NAME = "mall_section";
	public static final String MALLS_recordid = "section_id";
	public static final String MALLS_TILE_SIZE = "mall_tilesize";
	public static final String MALLS_BUILDING_NAME = "malls_building_name";
	public static final String MALLS_DEFAULT_X = "malls_default_x";
	public static final String MALLS_DEFAULT_Y = "malls_default_y";

	public static final String MALL_GPS_TABLE = "Mall_GPS_data";
	public static final String MALLG_ROWID = "_id";
	/**
	 * Stored in the mallg_sequence column. It holds the rowid of the shop from which this shop's
	 * position is measured.
	 */
	public static final String MALLG_ORIGIN = "mallg_sequence";
	public static final String MALLG_TELEPHONE = "mallg_telephone";
	public static final String MALLG_ZONE = "mallg_zone";
    public static final String MALLG_UNIT = "mallg_unit";
    public static final String MALLG_SPECIAL_MESSAGE = "mallg_special_message";
    public static final String MALLG_TEXT_ALIGN = "mallg_text_align";
    public static final String MALLG_TEXT_COLOUR= "mallg_text_colour";
    public static final String MALLG_SHOP_URL = "mallg_shop_url";
    public static final String MALLG_URL2= "mallg_url2";
    public static final String MALLG_URL3= "mallg_url3";
    public static final String MALLG_URL_YOUTUBE = "mallg_url_youtube";
    public static final String MALLG_URL_GOOGLE_PLUS = "mallg_url_google_plus";
    public static final String MALLG_URL_PINTEREST = "mallg_url_pinterest";
    public static final String MALLG_GROUP_NAME= "mallg_group_name";
	public static final String MALLG_SHOP_NAME = "mallg_shop_name";
	public static final String MALLG_PARENT_ID = "mallg_parent_id";
    public static final String MALLG_ACTUAL_LATITUDE= "mallg_actual_latitude";
    public static final String MALLG_ACTUAL_LONGITUDE= "mallg_actual_longitude";
    public static final String MALLG_ACTUAL_ALTITUDE= "mallg_actual_altitude";
	public static final String MALLG_DISTANCE_LAST_ITEM = "mallg_distance_last";
	public static final String MALLG_DISTANCE_LAST_BEARING = "mallg_distance_last_bearing";
	public static final String MALLG_BEARING_LR = "mallg_bearing_lr";
	private static final String MALLG_CALCULATED_LATITUDE= "mallg_calculated_latitude";
	private static final String MALLG_CALCULATED_LONGITUDE= "mallg_calculated_longitude";
	private static final String MALLG_POI_NUMBER = "mallg_poi_number";
	private static final String MALLG_ADVERT_FIXED_ROWID = "mallg_advert_fixed_rowid";
	private static final String MALLG_ADVERT_OTHER_ROWID = "mallg_advert_other_rowid";
	public static final String MALLG_DISPLAY = "mallg_display";
	public static final String MALLG_SHOP_NUMBER = "mallg_shop_number";
	public static final String MALLG_ORIENTATION = "mallg_orientation";
	public static final String MALLG_SHOP_CATEGORY = "mallg_shop_category";
	public static final String MALLG_RECORDID = "mallg_recordid";
	
	
	private static final String MALL_CATEGORIES_TABLE = "Mall_categories_data";	
	/**
	 * The leading space is part of the string. SQLite skips it when parsing, so the constant still
	 * names the _id column.
	 */
	public static final String MALLC_ROWID = " _id";
	public static final String MALLC_DESCRIPTION = "mallc_description";
	public static final String MALLC_ICONID = "mallc_iconid";
	public static final String MALLC_ALIASID = "mallc_aliasid";
	public static final String MALLC_MALL_ROWID = "mallc_mall_rowid";
	
	public static final String DATABASE_NAME = "Mallscout";
	/**
	 * Schema version passed to SQLiteOpenHelper; raising it runs onUpgrade. Columns added since
	 * the first schema are added by the alter_table methods instead.
	 */
	private static final int SQL_VERSION = 1;
	
	
	private static final String MPARKING_TABLE = "Mall_parking_table";		
	public static final String MPK_ROWID = "mpk_rowid";
	public static final String MPK_LATITUDE= "mpk_latitude";
	public static final String MPK_LONGITUDE = "mpk_longitude";
	public static final String MPK_ALTITUDE = "mpk_altitude";
	public static final String MPK_TIME = "mpk_time";
	public static final String MPK_DESCRIPTION = "mpk_description";
		
	/**
	 * This is not the SQLite schema version. The text is stamped into Mallh_version of every new
	 * mall header.
	 */
	public static final String DATABASE_VERSION = "3.5";
	private static final String MADVERTS_TABLE = "Mall_adverts_table";		
	public static final String MADVERT_ID = "madvert_id";
	public static final String MADVERT_MALLID = "madvert_mallid";

	private static final String MPATH_TABLE = "Mall_path_table";	
	/**
	 * Has the same leading space as MALLC_ROWID.
	 */
	public static final String MPATH_ROWID = " _id";
	public static final String MPATH_PATH_NO = "mpath_path_no";
	public static final String MPATH_FLOOR_ROWID = "mpath_floor_rowid";
	public static final String MPATH_STARTX = "mpath_startx";
	public static final String MPATH_STARTY = "mpath_starty";
	public static final String MPATH_ENDX = "mpath_endx";
	public static final String MPATH_ENDY = "mpath_endy";
	public static final String MPATH_DISTANCE = "mpath_distance";
	public static final String MPATH_MESSAGE = "mpath_message";
	public static final String MPATH_LINESEQNO = "mpath_seqno";		
	
    
	private static final String MALL_HEADERS_TABLE = "Mallheaders";
	
	public static final String MALLH_rowid = "_id";
	public static final String MALLH_NAME = "Mall_name";
	/**
	 * Several header constants name columns with a different meaning. MALLH_GPS_COORD is stored in
	 * Mallh_author, MALLH_LOGO_URL in Mallh_author_email and MALLH_COUNTRY_ID in Mallh_edition.
	 * Changing these strings points the code at other columns in existing databases.
	 */
	public static final String MALLH_GPS_COORD = "Mallh_author";
	public static final String MALLH_LOGO_URL = "Mallh_author_email";
	public static final String MALLH_UPDATE_DATE = "Mallh_update_date";
	public static final String MALLH_VERIFY_DATE = "Mallh_verify_date";
	public static final String MALLH_UPDATE_REQ = "Mallh_updated_required";
	public static final String MALLH_URL = "mall_URL";
	public static final String MALLH_TELEPHONE = "Mallh_telephone";
	public static final String MALLH_SCALE = "Mallh_scale";
	public static final String MALLH_PURCHASE_DATE = "Mallh_purchase_date";
	public static final String MALLH_PURCHASE_TELEPHONE = "Mallh_purchase_telephone";
	public static final String MALLH_COUNTRY_ID = "Mallh_edition";
	public static final String MALLH_VERSION = "Mallh_version";
	public static final String MALLH_MALL_ID = "Mallh_mall_id";
	public static final String MALLH_MAP_SERIALNO = "Mallh_map_serialno";
	public static final String MALLH_MOVIES_URL = "Mallh_movies_url";
	public static final String MALLH_MOVIES_URL2 = "Mallh_movies_url2";
	public static final String MALLH_ENTITY_TYPE = "Mallh_entity_type";
	public static final String MALLH_EXPIRY_DATE = "Mallh_expiry_date";
	public static final String MALLH_SITE_SCALE = "Mallh_site_scale";
	public static final String MALLH_ZONE = "Mallh_zone";
	public static final String MALLH_REGIONID = "Mallh_regionid";
	public static final String MALLH_SHOPPING_HOURS = "Mallh_shopping_hours";
	public static final String MALLH_FEATURES = "Mallh_features";
	public static final String MALLH_TWITTER = "Mallh_url_twitter";
	public static final String MALLH_FACEBOOK = "Mallh_url_facebook";
	public static final String MALLH_YOUTUBE = "Mallh_url_youtube";
	public static final String MALLH_HOW2GET_THERE = "Mallh_how2get_there";
	public static final String MALLH_SCOUT_LAST_UPDATE = "Mallh_scout_last_update";
	
	
	public static final String MALLH_hours_text = "Mallh_hours_text";
	public static final String MALLH_address = "Mallh_address";
	
	private static final String MALL_PERIMETER_TABLE = "Mall_perimeter";
	public static final String MALLP_ROWID = "mallp_rowid";
	public static final String MALLP_PARENT_ID = "mallp_parentid";
	public static final String MALLP_STARTX = "mallp_startX";
	public static final String MALLP_STARTY = "mallp_startY";
	public static final String MALLP_ENDX = "mallp_endX";
	public static final String MALLP_ENDY = "mallp_endY";
	public static final String MALLP_REPEAT = "mallp_repeat";
	public static final String MALLP_INCREMENTY = "mallp_incrementY";
	public static final String MALLP_COLOUR = "mallp_colour";
	public static final String MALLP_SUBTYPE = "mallp_subtype";
	public static final String MALLP_RECORD_TYPE = "mallp_record_type";
	
	
	private static final String CUSTOMER_ACTIVITY_TABLE = "CustomerActivity";
	public static final String CUS_ROWID = "Cus_rowid";
	public static final String CUS_ETYPE = "Cus_etype";
	public static final String CUS_DESCRIPTION = "Cus_description";
		
	/**
	 * Shared by all instances and the static methods. It is null until open() succeeds, and every
	 * query below assumes it is set.
	 */
	public static SQLiteDatabase Mall_base;
	
	//alter table statements to upgrade database
	private static final  String ALTER_TABLE_2 = " alter table Mallheaders add Mallh_shopping_hours text default ' ' ;";
	private static final String ALTER_TABLE_21 = " alter table Mallheaders add Mallh_hours_text text default ' ' ;";
	private static final String ALTER_TABLE_3 = " alter table Mallheaders add Mallh_entity_type text default ' ' ;";
	private static final String ALTER_TABLE_31 = " alter table Mallheaders add Mallh_address text default ' ' ;";
	private static final String ALTER_TABLE_32 = " alter table Mallsections add malls_default_x integer default 0 ;";
	private static final String ALTER_TABLE_33 = " alter table Mallsections add malls_default_y integer default 0 ;";
	private static final String ALTER_TABLE_34 = " alter table Mall_perimeter add mallp_incrementY integer default 0 ;";
	private static final String ALTER_TABLE_35 = " alter table Mall_perimeter add mallp_colour integer default 0 ;";
	private static final String ALTER_TABLE_36 = " alter table Mall_perimeter add mallp_subtype integer default 0 ;";
	private static final String ALTER_TABLE_37 = " alter table Mallheaders add Mallh_features text default ' ' ;";
	private static final String ALTER_TABLE_38 = " alter table Mall_GPS_data add mallg_text_align text default ' ' ;";
	private static final String ALTER_TABLE_39 = " alter table Mall_GPS_data add mallg_text_colour text default ' ' ;";
	private static final String ALTER_TABLE_40 = " alter table Mall_GPS_data add mallg_url2 text default ' ' ;";
	private static final String ALTER_TABLE_41 = " alter table Mall_GPS_data add mallg_url3 text default ' ' ;";
	private static final String ALTER_TABLE_42 = " alter table Mall_GPS_data add mallg_group_name text default ' ' ;";
	private static final String ALTER_TABLE_43 = " alter table Mallheaders add Mallh_movies_url2 text default ' ' ;";
	private static final String ALTER_TABLE_44 = " alter table Mall_GPS_data add mallg_url_youtube text default ' ' ;";
	private static final String ALTER_TABLE_45 = " alter table Mall_GPS_data add mallg_url_pinterest text default ' ' ;";
	private static final String ALTER_TABLE_46 = " alter table Mall_GPS_data add mallg_url_google_plus text default ' ' ;";
	private static final String ALTER_TABLE_47 = " alter table Mallheaders add Mallh_url_facebook text default ' ' ;";
	private static final String ALTER_TABLE_48 = " alter table Mallheaders add Mallh_url_twitter text default ' ' ;";
	private static final String ALTER_TABLE_49 = " alter table Mallheaders add Mallh_url_youtube text default ' ' ;";
	private static final String ALTER_TABLE_50 = " alter table Mallheaders add Mallh_how2get_there text default ' ' ;";

	private static final String ALTER_TABLE_5 = " alter table Mallheaders add Mallh_expiry_date text default ' ' ;";
	private static final String ALTER_TABLE_6 = " alter table Mallsections add malls_building_name text default ' ' ;";
	private static final String ALTER_TABLE_7 = " alter table Mall_GPS_data add mallg_special_message text default ' ' ;";
	private static final String ALTER_TABLE_8 = " alter table Mallheaders add Mallh_site_scale integer default 0 ;";
	private static final String ALTER_TABLE_9 = " alter table Mallheaders add Mallh_zone text default ' ' ;";
	private static final String ALTER_TABLE_11 = " alter table Mall_GPS_data add mallg_zone text default ' ' ;";
	/**
	 * Unlike the other text columns added here, this one defaults to '0'.
	 */
	private static final String ALTER_TABLE_12 = " alter table Mallheaders add Mallh_mall_id text default '0' ;";
	private static final String ALTER_TABLE_13 = " alter table Mallheaders add Mallh_regionid integer default 0 ;";
	
	private static final String CUSTOMER_ACTIVITY_CREATE =
        "create table CustomerActivity (Cus_rowid integer primary key autoincrement, "
            + "Cus_etype text,Cus_description text);"; 
	   
	private static final String MALL_HEADERS_CREATE =
        "create table Mallheaders (_id integer primary key autoincrement, "
            + "Mall_name text, Mallh_author text,Mallh_author_email text,Mallh_edition text,"
        	+ "Mallh_update_date text,Mallh_verify_date text,Mallh_updated_required text,"
        	+ "mall_URL text,Mallh_telephone text,Mallh_scale integer,Mallh_purchase_date text,"
        	+ "Mallh_purchase_telephone text,Mallh_version text,Mallh_map_serialno integer,"
        	+ "Mallh_movies_url text,Mallh_entity_type text,Mallh_expiry_date text,"
        	+ "Mallh_site_scale integer,Mallh_zone text,Mallh_regionid integer,Mallh_shopping_hours integer,"
        	+ "Mallh_mall_id text,Mallh_hours_text text,Mallh_address text,Mallh_features text,Mallh_movies_url2 text,"
        	+ "Mallh_url_facebook text,Mallh_url_twitter text,Mallh_url_youtube text,Mallh_how2get_there text);"; 
	
	private static final String MALL_SECTIONS_CREATE =
        "create table Mallsections (_id integer primary key autoincrement, "
            + "mall_parent_id integer,mall_section text,malls_building_name text,"
        	+ "mall_tilesize integer, malls_default_x integer, malls_default_y integer );"; 
	       	
	   private static final String MALL_CATEGORIES_CREATE =
	        "create table Mall_categories_data ( _id integer primary key autoincrement, "
	            + "mallc_mall_rowid integer,mallc_description text,mallc_iconid integer,mallc_aliasid integer);";
	   
	   private static final String MALL_PERIMETER_CREATE =
		        "create table Mall_perimeter (mallp_rowid integer primary key autoincrement, "
		            + "mallp_parentid integer,mallp_startX integer,mallp_startY integer,mallp_endX integer,mallp_endY integer,mallp_repeat integer, mallp_incrementY integer,"
		            + "mallp_colour integer,mallp_subtype integer,mallp_record_type integer );";	
	   
	    private static final String MALL_GPS_CREATE =
	        "create table Mall_GPS_data (_id integer primary key autoincrement, "
            + "mallg_sequence integer,mallg_actual_latitude float,mallg_actual_longitude float,mallg_actual_altitude float,"
            + "mallg_calculated_latitude float,"
            + "mallg_calculated_longitude float,mallg_distance_last integer,mallg_distance_last_bearing integer,"
            + "mallg_bearing_lr text,mallg_unit text,mallg_parent_id integer,mallg_shop_name text,"
            + "mallg_shop_number text,mallg_telephone text,mallg_poi_number integer,"
            + "mallg_advert_fixed_rowid integer,mallg_advert_other_rowid integer,"
            + "mallg_shop_category integer,mallg_display text,"
            + "mallg_orientation text, mallg_shop_url text,mallg_special_message text, mallg_zone text, mallg_text_align text, "
            + "mallg_text_colour text, mallg_url2 text, mallg_url3 text, mallg_group_name text,"
            + "mallg_url_youtube text,mallg_url_pinterest text,mallg_url_google_plus text);"; 
	    
	    private static final String MPARKING_TABLE_CREATE =
		        "create table Mall_parking_table (mpk_rowid integer primary key autoincrement, "
			            + "mpk_latitude double,mpk_longitude double,mpk_altitude double,mpk_time text,mpk_description text);"; 
		
			    
			    private static final String MPATH_TABLE_CREATE =
			        "create table Mall_path_table ( _id integer primary key autoincrement, "
			            + "mpath_path_no integer,mpath_floor_rowid integer,mpath_startx integer,"
			        	+ "mpath_starty integer,mpath_endx integer,"
			        	+ "mpath_endy integer,mpath_distance integer,mpath_message integer,mpath_seqno integer);";
			    
			    /**
			     * No key column is declared. SQLite still gives each row an implicit rowid, and
			     * that is what insert returns.
			     */
			    private static final String MADVERTS_TABLE_CREATE =
				        "create table Mall_adverts_table (madvert_id text,madvert_mallid text);";
				    
			    
			    private static final String MALL_ADVERTS_LIST_DELETE = "drop table Mall_adverts_table;";
	private final Context mCtx;
	
public static boolean DB_is_open = false;
private static boolean transaction_started = false;
/**
   * Database creation and maintenance helper class.
   */
  private static class DatabaseHelper extends SQLiteOpenHelper {
      DatabaseHelper(Context context) {
          super(context, DATABASE_NAME, null, SQL_VERSION);
      }

      /**
       * Creates the tables used from the start. The statements are plain create table, so none of
       * these tables may exist yet. The path and adverts tables are not made here;
       * create_path_table and create_adverts_table make them when needed.
       */
      @Override
      public void onCreate(SQLiteDatabase db) {
        Log.d(THIS_MODULE,"onCreate. define tables");
        db.execSQL(MALL_HEADERS_CREATE);
        db.execSQL(MALL_SECTIONS_CREATE);
        db.execSQL(MALL_GPS_CREATE);
        db.execSQL(MALL_PERIMETER_CREATE);
        db.execSQL(MALL_CATEGORIES_CREATE);
        db.execSQL(CUSTOMER_ACTIVITY_CREATE);
        db.execSQL(MPARKING_TABLE_CREATE);
        
        // setLocale sets the locale for the LOCALIZED collation. The queries in this class use
        // NOCASE or the default binary order.
        db.setLocale(Locale.getDefault());
        db.setLockingEnabled(true);
      }

      /**
       * Runs only when SQL_VERSION is raised above the stored version. The mall tables are
       * dropped and made again, so their rows are lost; the activity log and parking records stay.
       */
      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {	  
          Log.w(THIS_MODULE, "Upgrading database from version " + oldVersion + " to "
                  + newVersion + ", which will destroy all old data");
          db.execSQL("DROP TABLE IF EXISTS Mallheaders"); 
          db.execSQL("DROP TABLE IF EXISTS " + MALL_SECTIONS_TABLE);
          db.execSQL("DROP TABLE IF EXISTS " + MALL_GPS_TABLE);
          db.execSQL("DROP TABLE IF EXISTS " + MALL_PERIMETER_TABLE);
          db.execSQL("DROP TABLE IF EXISTS " + MALL_CATEGORIES_TABLE);
        
          db.execSQL(MALL_HEADERS_CREATE);
          db.execSQL(MALL_SECTIONS_CREATE);
          db.execSQL(MALL_GPS_CREATE);
          db.execSQL(MALL_PERIMETER_CREATE);
          db.execSQL(MALL_CATEGORIES_CREATE);
      }
  }
/**
   * Constructor - takes the context to allow the database to be
   * opened/created
   * @param ctx the Context within which to work
   */
  
	public DB_control(Context ctx) {
        this.mCtx = ctx;
    }

	/**
	 * mCtx stays null, so this instance cannot open the database itself. It can only use a
	 * database already opened by another instance.
	 */
	public DB_control() {
        this.mCtx = null;
    }
    
	/**
	 * Defines the tables that DB_delete dropped and did not recreate.
	 */
	public void DB_define ()
	{
		define_mheader();
		Mall_base.execSQL(MALL_SECTIONS_CREATE);
		create_adverts_table();
		create_path_table();
	}
	
	/**
	 * Drops the mall tables. Shops, perimeters and categories come back empty at once; headers,
	 * floors, adverts and paths need DB_define. Parking and the customer log are kept.
	 */
	public void DB_delete ()
	{
		delete_mtable();
		Mall_base.execSQL("DROP TABLE "+MALL_SECTIONS_TABLE+";");
		delete_shop_table();
		delete_perimeter_table();
		delete_categories_table();
		delete_adverts_table();
		delete_path_table();
	}
		
/**
   * Open the mall database. If it cannot be opened, try to create a new
   * instance of the database. If it cannot be created, throw an exception to
   * signal the failure
   * 
   * @return this (self reference, allowing this to be chained in an
   *         initialisation call)
   * @throws SQLException if the database could be neither opened or created
   */
  public DB_control open() throws SQLException {
    
    // The open flag is static. Once any instance has opened the database, later calls return at
    // once and share Mall_base.
    if (DB_is_open)
    {
       return this;
    }
      
      // The helper is held per instance while the open flag is shared, so close() must be called
      // on the same instance that opened the database.
      mDbHelper = new DatabaseHelper(mCtx);
      // getWritableDatabase creates the file and runs onCreate on first use. It runs onUpgrade
      // when SQL_VERSION is higher than the stored version.
      Mall_base = mDbHelper.getWritableDatabase();
      
      DB_is_open = true;
      return this;
  }
/**
 * Does nothing unless the shared flag is set and this instance opened the database. Closing the
 * helper also closes the shared handle.
 */
public void close() {
      if (DB_is_open && mDbHelper != null)
      {
    	  mDbHelper.close();
    	  DB_is_open = false;
    	  Log.d(THIS_MODULE,"DB is closed");
      }
   }

private DatabaseHelper mDbHelper;

/**
 * Adds the shopping hours column to the mall headers table.
 * @return always false
 */
public static boolean alter_table_2() {
	// The finally line logs "ok" whether or not the statement threw; only the error line above it
	// shows a failure.
	try {
	Mall_base.execSQL(ALTER_TABLE_2);} catch (Exception e) {
	Log.d(THIS_MODULE,"A.error on alter table. SQL  error:"+e);
	} finally {
		Log.d("finally","alter table ok:"+ALTER_TABLE_2);}
	return false;
}

/**
 * Adds the default x and y columns to the sections table. Each statement has its own try, so a
 * column that already exists fails alone and the other is still added. Always returns false.
 */
public static boolean alter_table_2_8() {
	try {
	Mall_base.execSQL(ALTER_TABLE_32);} catch (Exception e) {
	Log.d(THIS_MODULE,"D.error on alter table. SQL  error:"+e);
	} finally {
		Log.d("finally","alter table ok:"+ALTER_TABLE_32);}
	
	try {
		Mall_base.execSQL(ALTER_TABLE_33);} catch (Exception e) {
		Log.d(THIS_MODULE,"E.error on alter table. SQL  error:"+e);
		} finally {
			Log.d("finally","alter table ok:"+ALTER_TABLE_33);}
	
	return false;
}

/**
 * Adds the increment, colour and subtype columns to the perimeter table, each in its own try.
 * Always returns false.
 */
public static boolean alter_table_2_9() {
	try {
	Mall_base.execSQL(ALTER_TABLE_34);} catch (Exception e) {
	Log.d(THIS_MODULE,"D.error on alter table. SQL  error:"+e);
	} finally {
		Log.d("finally","alter table ok:"+ALTER_TABLE_34);}
	
	try {
		Mall_base.execSQL(ALTER_TABLE_35);} catch (Exception e) {
		Log.d(THIS_MODULE,"E.error on alter table. SQL  error:"+e);
		} finally {
			Log.d("finally","alter table ok:"+ALTER_TABLE_35);}
	try {
		Mall_base.execSQL(ALTER_TABLE_36);} catch (Exception e) {
		Log.d(THIS_MODULE,"E.error on alter table. SQL  error:"+e);
		} finally {
			Log.d("finally","alter table ok:"+ALTER_TABLE_36);}
	
	return false;
}

/**
 * Adds the features column to the headers table. Always returns false.
 */
public static boolean alter_table_3_0() {
	try {
	Mall_base.execSQL(ALTER_TABLE_37);} catch (Exception e) {
	Log.d(THIS_MODULE,"D.error on alter table. SQL  error:"+e);
	} finally {
		Log.d("finally","alter table ok:"+ALTER_TABLE_37);}
	return false;
}

/**
 * Adds the hours text and address columns. rc is never set to true, so the result is always false.
 */
public static boolean alter_table_4()
{
	boolean rc = false;
	try {
	Mall_base.execSQL(ALTER_TABLE_21);} catch (Exception e) {
		Log.d(THIS_MODULE,"D.error on alter table. SQL  error:"+e);
		rc = false;} finally {
			Log.d("finally","alter table ok:"+ALTER_TABLE_21);}
	
	try {
		Mall_base.execSQL(ALTER_TABLE_31);} catch (Exception e) {
			Log.d(THIS_MODULE,"E.error on alter table. SQL  error:"+e);
			rc = false;} finally {
				Log.d("finally","alter table ok:"+ALTER_TABLE_31);}
	
	return rc;
	
}


/**
 * adds the entity type, expiry date, building name, special message, site scale,
 * zone, mall id and region id columns
 * @return always false
 */
public static boolean alter_table_3()
{
	try {
		Mall_base.execSQL(ALTER_TABLE_3);} catch (Exception e) {
		Log.d(THIS_MODULE,"C.error on alter table. SQL  error:"+e);
		} finally {
			Log.d("finally","alter table ok:"+ALTER_TABLE_3);}
	
	
	
	// Each column is added in its own try, so a column already present does not stop the rest.
	try {
		Mall_base.execSQL(ALTER_TABLE_5);} catch (Exception e) {
		Log.d(THIS_MODULE,"E.error on alter table. SQL  error:"+e);
		} finally {
			Log.d("finally","alter table ok:"+ALTER_TABLE_5);}

               try {
		Mall_base.execSQL(ALTER_TABLE_6);} catch (Exception e) {
		Log.d(THIS_MODULE,"F.error on alter table. SQL  error:"+e);
		} finally {
			Log.d("finally","alter table ok:"+ALTER_TABLE_6);}

         try {
		Mall_base.execSQL(ALTER_TABLE_7);} catch (Exception e) {
		Log.d(THIS_MODULE,"G.error on alter table. SQL  error:"+e);
		} finally {
			Log.d("finally","alter table ok:"+ALTER_TABLE_7);}

        try {
		Mall_base.execSQL(ALTER_TABLE_8);} catch (Exception e) {
		Log.d(THIS_MODULE,"H.error on alter table. SQL  error:"+e);
		} finally {
			Log.d("finally","alter table ok:"+ALTER_TABLE_8);}

        try {
		Mall_base.execSQL(ALTER_TABLE_9);} catch (Exception e) {
		Log.d(THIS_MODULE,"I.error on alter table. SQL  error:"+e);
		} finally {
			Log.d("finally","alter table ok:"+ALTER_TABLE_9);}
		
		try {
		Mall_base.execSQL(ALTER_TABLE_11);} catch (Exception e) {
		Log.d(THIS_MODULE,"K.error on alter table. SQL  error:"+e);
		} finally {
			Log.d("finally","alter table ok:"+ALTER_TABLE_11);}
	
		try {
			Mall_base.execSQL(ALTER_TABLE_12);} catch (Exception e) {
			Log.d(THIS_MODULE,"L.error on alter table. SQL  error:"+e);
			} finally {
				Log.d("finally","alter table ok:"+ALTER_TABLE_12);}
			
			
			try {
				Mall_base.execSQL(ALTER_TABLE_13);} catch (Exception e) {
				Log.d(THIS_MODULE,"M.error on alter table. SQL  error:"+e);
				} finally {
					Log.d("finally","alter table ok:"+ALTER_TABLE_13);}
	
	return false;
}

/**
 * Adds the text align and text colour columns to the shop table. Always returns false.
 */
public static boolean alter_table_3_1() {
	try {
	Mall_base.execSQL(ALTER_TABLE_38);} catch (Exception e) {
	Log.d(THIS_MODULE,"D.error on alter table. SQL  error:"+e);
	} finally {
		Log.d("finally","alter table ok:"+ALTER_TABLE_38);}
	
	try {
		Mall_base.execSQL(ALTER_TABLE_39);} catch (Exception e) {
		Log.d(THIS_MODULE,"D.error on alter table. SQL  error:"+e);
		} finally {
			Log.d("finally","alter table ok:"+ALTER_TABLE_39);}
	
	return false;
}

/**
 * Adds the URL2, URL3 and group name shop columns and the second movies URL header column. Always
 * returns false.
 */
public static boolean alter_table_3_2() {
	try {
	Mall_base.execSQL(ALTER_TABLE_40);} catch (Exception e) {
	Log.d(THIS_MODULE,"E1.error on alter table. SQL  error:"+e);
	} finally {
		Log.d("finally","alter table ok:"+ALTER_TABLE_40);}
	
	try {
		Mall_base.execSQL(ALTER_TABLE_41);} catch (Exception e) {
		Log.d(THIS_MODULE,"E2.error on alter table. SQL  error:"+e);
		} finally {
			Log.d("finally","alter table ok:"+ALTER_TABLE_41);}
	try {
		Mall_base.execSQL(ALTER_TABLE_42);} catch (Exception e) {
		Log.d(THIS_MODULE,"E3.error on alter table. SQL  error:"+e);
		} finally {
			Log.d("finally","alter table ok:"+ALTER_TABLE_42);}
	try {
		Mall_base.execSQL(ALTER_TABLE_43);} catch (Exception f) {
		Log.d(THIS_MODULE,"F1.error on alter table. SQL  error:"+f);
		} finally {
			Log.d("finally","alter table ok:"+ALTER_TABLE_43);}
	
	return false;
}

/**
 * Adds the YouTube, Pinterest and Google Plus shop columns and the Facebook, Twitter and YouTube
 * header columns. Always returns false.
 */
public static boolean alter_table_3_3() {
	try {
	Mall_base.execSQL(ALTER_TABLE_44);} catch (Exception e) {
	Log.d(THIS_MODULE,"AE1.error on alter table. SQL  error:"+e);
	} finally {
		Log.d("finally","alter table ok:"+ALTER_TABLE_44);}
	
	try {
		Mall_base.execSQL(ALTER_TABLE_45);} catch (Exception e) {
		Log.d(THIS_MODULE,"AE2.error on alter table. SQL  error:"+e);
		} finally {
			Log.d("finally","alter table ok:"+ALTER_TABLE_45);}
	try {
		Mall_base.execSQL(ALTER_TABLE_46);} catch (Exception e) {
		Log.d(THIS_MODULE,"AE3.error on alter table. SQL  error:"+e);
		} finally {
			Log.d("finally","alter table ok:"+ALTER_TABLE_46);}
	try {
		Mall_base.execSQL(ALTER_TABLE_47);} catch (Exception e) {
		Log.d(THIS_MODULE,"AE4.error on alter table. SQL  error:"+e);
		} finally {
			Log.d("finally","alter table ok:"+ALTER_TABLE_47);}
	try {
		Mall_base.execSQL(ALTER_TABLE_48);} catch (Exception e) {
		Log.d(THIS_MODULE,"AE5.error on alter table. SQL  error:"+e);
		} finally {
			Log.d("finally","alter table ok:"+ALTER_TABLE_48);}
	try {
		Mall_base.execSQL(ALTER_TABLE_49);} catch (Exception e) {
		Log.d(THIS_MODULE,"AE6.error on alter table. SQL  error:"+e);
		} finally {
			Log.d("finally","alter table ok:"+ALTER_TABLE_49);}
	
	return false;
}

/**
 * Adds the how-to-get-there header column.
 */
public static void alter_table_3_4() {
	try {
	Mall_base.execSQL(ALTER_TABLE_50);} catch (Exception e) {
	Log.d(THIS_MODULE,"A50.error on alter table. SQL  error:"+e);
	} finally {
		Log.d("finally","alter table ok:"+ALTER_TABLE_50);}
}




/**
 * Appends an activity row. Returns the new Cus_rowid, or -1 if the insert fails.
 */
public static long customer_log_create(String etype,String description) {
	ContentValues initialValues = new ContentValues();
	initialValues.put(CUS_ETYPE, etype);
	initialValues.put(CUS_DESCRIPTION, description);
	
  
  return  Mall_base.insert(CUSTOMER_ACTIVITY_TABLE, null, initialValues);
 
   
}
/**
 * Runs the create statement directly, so it throws if the table already exists. Always returns
 * false.
 */
public boolean customer_log_create_table() {
	 boolean rcode = false;
		  String SQL_command = CUSTOMER_ACTIVITY_CREATE;
		  Mall_base.execSQL(SQL_command);
		  
		  
		  return rcode;	   
	}

/**
* return customer activities
*/
public Cursor customer_log_fetch() {

 // Returns a cursor on every activity row, moved to its first row, or null if the query threw.
 Cursor mheader = null;
  try {
	  mheader =   Mall_base.query(CUSTOMER_ACTIVITY_TABLE, new String[] {
	  		CUS_ROWID,CUS_ETYPE,CUS_DESCRIPTION}, 
	  		null, 
	  		null, 
	  		null, 
	  		null, 
	  		null);
	  if (mheader != null) {
		  mheader.moveToFirst();
      }}
  catch(Exception e)
  {
	  Log.d(THIS_MODULE,"fetch customer log error. SQL  error:"+e);
  }  
  finally {
    Log.d("finally","fetch customer log ok:");}
     return mheader;
}	


/**
 * update a customer activity record
 * @param cus_rowid     the id of the record to be updated
 * @param etype         the entry type
 * @param description   the entry description
 * @return true if the record was successfully updated, false otherwise
 */
public boolean customer_log_update(int cus_rowid, String etype,
	String description) {
	ContentValues args = new ContentValues();

	args.put(CUS_ETYPE, etype);
	args.put(CUS_DESCRIPTION, description);
	
	// Returns true only if a row with that rowid exists.
	return	Mall_base.update(CUSTOMER_ACTIVITY_TABLE, args, CUS_ROWID + "=" +cus_rowid, null) > 0;
	
}


/**
 * drops the mall headers table
 */
public static void delete_mtable()
{ 
		  String SQL_command =
	    	  "DROP TABLE Mallheaders"+";";
		  
		  Mall_base.execSQL(SQL_command);}


/**
 * delete_mall. deletes a mall header record
 * @param rowid the rowid of the record to be deleted
 * 
 */
public static boolean delete_mall(long rowid) {
	// Removes only the header row. Floors, shops and categories that point to the mall stay in
	// place.
	boolean rc = 	Mall_base.delete(MALL_HEADERS_TABLE, MALLH_rowid + "=" + rowid, null) > 0;
	
	Log.i(THIS_MODULE,"delete mall record:"+rowid+",rc:"+rc+",rowid:"+rowid);
	return rc;
	
}

   


/**
 * define_mheader. creates the mall headers table
 */

public static void define_mheader()
{
	
	String SQL_command =
    	  MALL_HEADERS_CREATE;
	  Mall_base.execSQL(SQL_command);}

/**
 * update_last_modified. changes the date when the mallscout mall record was modified
 * only done in the MallScout compilation
 * @param mall_rowid the rowid of the mall record
 * @param date the date of the modification, or " " for the current date
 */
public boolean update_last_modified(long mall_rowid,String date) {	
	boolean rcode = false;
	
	// Outside the MallScout compilation nothing is written and false is returned. date must not be
	// null.
	if (MallScoutActivity.compilation.equals("MallScout"))
	{
	  String update_date = date;
	  // A single space, not an empty string, selects the current date.
	  if (date.equals(" "))
	  {
		  // get_current_time must run first, because it refreshes current_date.
		  MallScoutActivity.get_current_time();
		  update_date = MallScoutActivity.current_date;
	  }
	
	  ContentValues args = new ContentValues();
	  args.put(MALLH_UPDATE_DATE, update_date);
	  if (Mall_base.update( MALL_HEADERS_TABLE, args, MALLH_rowid + "=" + mall_rowid, null) > 0) {
	    rcode =	true;}
	}
	
	return rcode; 
}
/**
 * fetch_mall_headers. returns a list of malls to be used in mall selection, sorted by name
 * returns a cursor
 */
	
	public Cursor fetch_mall_headers()
	{
		Cursor mheader = null;
		// NOCASE makes the sort ignore case, so "apple" and "Zara" sort alphabetically together.
		String read_sequence = MALLH_NAME+" COLLATE NOCASE";
		mheader =   Mall_base.query(MALL_HEADERS_TABLE, new String[] {
			MALLH_rowid,MALLH_NAME, MALLH_SCALE,MALLH_URL,
			MALLH_VERSION, MALLH_TELEPHONE,MALLH_UPDATE_DATE,MALLH_VERIFY_DATE,
			MALLH_UPDATE_REQ,MALLH_MAP_SERIALNO,MALLH_PURCHASE_TELEPHONE,
			MALLH_MALL_ID,MALLH_ZONE,
			MALLH_COUNTRY_ID,MALLH_GPS_COORD,MALLH_LOGO_URL,MALLH_REGIONID}, 
	  		null, 
		    null, 
		    null, 
		    null, 
		    read_sequence);

		  // The cursor is on the first row; an empty result leaves it after the last row.
		  if (mheader != null) {
		      mheader.moveToFirst();}
	return mheader;
	
	}
	/**
	 * mall_basicinfo. returns a record of the current mall
	 * returns a cursor
	 * @param rowId the rowid of the selected mall 
	 */
	public Cursor mall_basicinfo(long rowId) throws SQLException {

	    // The rowid is cast to int, and values above Integer.MAX_VALUE wrap: 2147483648 becomes
	    // -2147483648.
	    int rowid = (int) rowId;
		
		Cursor mCursor =
	    	 Mall_base.query(true, MALL_HEADERS_TABLE, new String[] {
	    			 MALLH_rowid,MALLH_NAME, MALLH_URL,MALLH_SCALE,
	    			 MALLH_TELEPHONE, MALLH_PURCHASE_DATE,MALLH_MAP_SERIALNO,MALLH_GPS_COORD,
	    			 MALLH_LOGO_URL,MALLH_COUNTRY_ID,MALLH_MOVIES_URL,MALLH_SITE_SCALE,
	    			 MALLH_ENTITY_TYPE,MALLH_ZONE,MALLH_REGIONID,MALLH_hours_text,MALLH_address,
	    			 MALLH_MALL_ID,
	    			 MALLH_FEATURES,MALLH_MOVIES_URL2,
	                 MALLH_FACEBOOK,MALLH_TWITTER,MALLH_YOUTUBE,MALLH_HOW2GET_THERE}, 
	    			 MALLH_rowid + "=" + rowid, null, null, null, 
	    			 null, null);

	               // The cursor is on the first row, or empty if no header has that rowid.
	               if (mCursor != null) {
	            	   mCursor.moveToFirst();
	               Log.i(THIS_MODULE,"mall_basicinfo. cursor size:"+mCursor.getCount()+",rowid:"+rowid);}	           
	               return mCursor;}	

	/**
	 * mall_basicinfo_V25. returns the full record of the current mall
	 * returns a cursor
	 * @param rowId the rowid of the selected mall 
	 */
	public Cursor mall_basicinfo_V25(long rowId) throws SQLException {

	    int rowid = (int) rowId;
		
		// Same as mall_basicinfo, with the version, purchase, update, verify and expiry fields
		// added.
		Cursor mCursor =
	    	 Mall_base.query(true, MALL_HEADERS_TABLE, new String[] {
	    			 MALLH_rowid,MALLH_NAME, MALLH_URL,MALLH_SCALE,
	    			 MALLH_TELEPHONE, MALLH_PURCHASE_DATE,MALLH_MAP_SERIALNO,
	    			 MALLH_VERSION,MALLH_PURCHASE_TELEPHONE,MALLH_GPS_COORD, MALLH_LOGO_URL,
	    			 MALLH_COUNTRY_ID,MALLH_UPDATE_DATE,MALLH_VERIFY_DATE,MALLH_UPDATE_REQ,
	                 MALLH_MOVIES_URL,MALLH_ENTITY_TYPE,MALLH_EXPIRY_DATE,MALLH_SITE_SCALE,
	                 MALLH_ZONE,MALLH_hours_text,MALLH_address,
	                 MALLH_MALL_ID,MALLH_REGIONID,
	                 MALLH_FEATURES,MALLH_MOVIES_URL2,
	                 MALLH_FACEBOOK,MALLH_TWITTER,MALLH_YOUTUBE,MALLH_HOW2GET_THERE}, 
	    			 MALLH_rowid + "=" + rowid, null, null, null, 
	    			 null, null);

	               if (mCursor != null) {
	            	   mCursor.moveToFirst();
	            	   Log.i(THIS_MODULE,"mall_basicinfo. cursor size:"+mCursor.getCount()+",rowid:"+rowid);}	           
	               return mCursor;}	

	/**
	 * get_malls_except_thisone. returns a list of malls except the current mall
	 * @param mall_rowid the current mall rowid
	 * returns a cursor
	 */
	    public Cursor get_malls_except_thisone(long mall_rowid) {
	    	// ASC without a collation is case-sensitive: "Zara" comes before "apple".
	    	String read_sequence = MALLH_NAME+" ASC";
	        Cursor mCursor =
	            Mall_base.query(true, MALL_HEADERS_TABLE, new String[] {
	            	MALLH_rowid,MALLH_NAME,MALLH_URL,MALLH_SCALE},
	            	 MALLH_rowid + "<>" + mall_rowid, null,
	                    null, null, read_sequence, null);
	        if (mCursor != null) {
	            mCursor.moveToFirst();
	        }
	        return mCursor;}
    /**
* update_M_header. updates a mall header record from manual input
* @param rowid     the id of the mall to be updated
* @param mall_name the proposed mall name  
* @param mall_URL the URL for the mall website        
* @param mall_telephone the mall's main telephone         
* @return true if the record was successfully updated, false otherwise
*/
public boolean update_M_header(long rowid, String mall_name,
		String mall_URL,String mall_telephone, 
		String movies_URL,String hours_text,
		String address,String entity_type,String zone,
		String country,String movies_URL2,String facebook,String twitter,
		String youtube,String GPS_coord,String how2get_there){ 
	
// Every field is written, so a null argument stores NULL.
ContentValues args = new ContentValues();

args.put(MALLH_NAME, mall_name);
args.put(MALLH_URL, mall_URL);
args.put(MALLH_TELEPHONE, mall_telephone);
args.put(MALLH_MOVIES_URL, movies_URL);
args.put(MALLH_ENTITY_TYPE, entity_type);
args.put(MALLH_ZONE, zone);
args.put(MALLH_COUNTRY_ID, country);
args.put(MALLH_hours_text, hours_text);
args.put(MALLH_address, address);
args.put(MALLH_MOVIES_URL2, movies_URL2);
args.put(MALLH_FACEBOOK, facebook);
args.put(MALLH_TWITTER, twitter);
args.put(MALLH_YOUTUBE, youtube);
args.put(MALLH_GPS_COORD, GPS_coord);
args.put(MALLH_HOW2GET_THERE, how2get_there);

return Mall_base.update( MALL_HEADERS_TABLE, args, MALLH_rowid + "=" + rowid, null) > 0;
}


/**
 * update_M_stats. updates a mall record with pertinent statistics
 * @param mall_rowid     the id of the mall to be updated
 * @param purchase_date the mall purchase date  
 * @param update_date the date when the mall record was downloaded       
 * @param verify_date the last date when the mall record was verified         
 * @param phone_id the phone ID which downloaded the mall         
 * @param map_serial_no the onlinemapper serial no for this mall (mapper1) 
 * @param logo_url the branch logo url for downloading
 * @param country_id the onlinemapper edition id (mapper3), not updated when null
 * @param update_required set to "Y" if need to be updated via onlinemapper
 * @param mall_id the service provider mall_id
 */
public boolean update_M_stats1(int mall_rowid, String purchase_date,String update_date, 
	String verify_date,String phone_id, int map_serial_no,String logo_url,
	String country_id, String update_required,String mall_id){ 
	
ContentValues args = new ContentValues();
args.put(MALLH_PURCHASE_DATE, purchase_date);
args.put(MALLH_UPDATE_DATE, update_date);
args.put(MALLH_VERIFY_DATE, verify_date);
args.put(MALLH_PURCHASE_TELEPHONE, phone_id);
args.put(MALLH_MAP_SERIALNO, map_serial_no);
args.put(MALLH_LOGO_URL, logo_url);
// A null country_id leaves the stored edition as it is. Every other argument, null included, is
// written.
if (country_id != null)
	args.put(MALLH_COUNTRY_ID, country_id);
args.put(MALLH_UPDATE_REQ, update_required);
args.put(MALLH_MALL_ID,mall_id);
return Mall_base.update( MALL_HEADERS_TABLE, args, MALLH_rowid + "=" + mall_rowid, null) > 0;}
public boolean update_M_stats2(int mall_rowid, String update_required){ 
	
ContentValues args = new ContentValues();
args.put(MALLH_UPDATE_REQ, update_required);
return Mall_base.update( MALL_HEADERS_TABLE, args, MALLH_rowid + "=" + mall_rowid, null) > 0;}
public boolean update_M_stats3(int mall_rowid, String verify_date){ 
	
	ContentValues args = new ContentValues();
	args.put(MALLH_VERIFY_DATE, verify_date);
	return Mall_base.update( MALL_HEADERS_TABLE, args, MALLH_rowid + "=" + mall_rowid, null) > 0;}
public boolean update_M_stats4(int mall_rowid, String mall_id){ 
	
	ContentValues args = new ContentValues();
	args.put(MALLH_MALL_ID, mall_id);
	return Mall_base.update( MALL_HEADERS_TABLE, args, MALLH_rowid + "=" + mall_rowid, null) > 0;}
public boolean update_M_stats5(int mall_rowid, String mall_logo_url){ 
	
	ContentValues args = new ContentValues();
	args.put(MALLH_LOGO_URL, mall_logo_url);
	return Mall_base.update( MALL_HEADERS_TABLE, args, MALLH_rowid + "=" + mall_rowid, null) > 0;}
public boolean update_M_stats6(int mall_rowid, int regionid){ 
	
	ContentValues args = new ContentValues();
	args.put(MALLH_REGIONID, regionid);
	return Mall_base.update( MALL_HEADERS_TABLE, args, MALLH_rowid + "=" + mall_rowid, null) > 0;}
/**
 * update_M_scale. updates a mall record with the floor and site scale factors
 * @param mall_rowid     the id of the mall to be updated
 * @param floor_scale the floor scaling factor  
 * @param site_scale  the site scaling factor
 * @return true if successful
 */


public boolean update_M_scale(long mall_rowid, int floor_scale,int site_scale){ 
	
	ContentValues args = new ContentValues();
	
	args.put(MALLH_SCALE, floor_scale);
	args.put(MALLH_SITE_SCALE, site_scale);
	return Mall_base.update( MALL_HEADERS_TABLE, args, MALLH_rowid + "=" + mall_rowid, null) > 0;}

/**
 * update_M_version. updates a mall record with the current version
 * @param version the version string  
 * @return true if successful
 */

public static boolean update_M_version(long mall_rowid, String version){ 
	
	ContentValues args = new ContentValues();
	
	args.put(MALLH_VERSION, version);
	return Mall_base.update( MALL_HEADERS_TABLE, args, MALLH_rowid + "=" + mall_rowid, null) > 0;}


/**
 * update_M_name. updates a mall name from manual input
 * @param rowid     the id of the mall to be updated
 * @param name the proposed mall name  
 */

public boolean update_M_name(int rowid, String name){ 
	
ContentValues args = new ContentValues();

args.put(MALLH_NAME, name);

return Mall_base.update( MALL_HEADERS_TABLE, args, MALLH_rowid + "=" + rowid, null) > 0;}
/**
* create a mall header record
* @param mall_name      the name of the mall 
* @return the rowid of the new mall record, or -1 on failure
*/
public static long create_M_header(String mall_name,String URL,String telephone,
		String movies_url,int mall_scale, String entity_type, String city, String country_id,
		String shopping_hours_text,String address,String expiry_date,int site_scale,int regionid,
		String features,String movies_url2,String facebook,String twitter,
		String youtube,String gps_coord,String logo_url,String how2get_there)
{
// New headers get a single space for these dates and for the update flag, and serial number 0,
// until update_M_stats1 fills them in.
String update_date = " ";
String verify_date = " ";
String updated_required = " ";
int map_serial_no = 0;
String purchase_date = " ";
ContentValues initialValues = new ContentValues();
initialValues.put(MALLH_NAME, mall_name);
initialValues.put(MALLH_LOGO_URL, logo_url);

initialValues.put(MALLH_UPDATE_DATE, update_date);
initialValues.put(MALLH_VERIFY_DATE, verify_date);
initialValues.put(MALLH_UPDATE_REQ, updated_required);
initialValues.put(MALLH_hours_text, shopping_hours_text);
initialValues.put(MALLH_address, address);
initialValues.put(MALLH_URL, URL);
initialValues.put(MALLH_SCALE, mall_scale);
initialValues.put(MALLH_PURCHASE_DATE, purchase_date);
initialValues.put(MALLH_COUNTRY_ID, country_id);
// MallMate builds store a blank purchase telephone; other builds store the device identity.
if (MallScoutActivity.compilation.equals("MallMate"))
{
initialValues.put(MALLH_PURCHASE_TELEPHONE, " ");}
else {
	initialValues.put(MALLH_PURCHASE_TELEPHONE, MallScoutActivity.android_identity);	
}

// Stamped with DATABASE_VERSION, the app's data format text, not the SQLite schema version.
initialValues.put(MALLH_VERSION, DATABASE_VERSION);
initialValues.put(MALLH_MAP_SERIALNO, map_serial_no);
initialValues.put(MALLH_TELEPHONE, telephone);
initialValues.put(MALLH_MOVIES_URL, movies_url);
initialValues.put(MALLH_ENTITY_TYPE, entity_type);
initialValues.put(MALLH_ZONE, city);
initialValues.put(MALLH_REGIONID, regionid);
initialValues.put(MALLH_EXPIRY_DATE,expiry_date);
initialValues.put(MALLH_SITE_SCALE,site_scale);
initialValues.put(MALLH_FEATURES, features);
initialValues.put(MALLH_MOVIES_URL2, movies_url2);
initialValues.put(MALLH_FACEBOOK,facebook);
initialValues.put(MALLH_TWITTER,twitter);
initialValues.put(MALLH_YOUTUBE,youtube);
initialValues.put(MALLH_GPS_COORD,gps_coord);
initialValues.put(MALLH_HOW2GET_THERE,how2get_there);
return  Mall_base.insert(MALL_HEADERS_TABLE, null, initialValues);
}


/**
 * delete_section. delete a section row in database
 * @param rowId     the rowid of the section to be deleted
 * @return true if deleted, false otherwise
 */
public boolean delete_section(long rowId) {
	
	boolean rcode = true;	
	// Only the section row is removed. Its shops and perimeter records need delete_floor_shops and
	// delete_floor_perimeter.
	rcode = Mall_base.delete(MALL_SECTIONS_TABLE, MALLS_ROWID + "=" + rowId, null) > 0;
	return rcode;
}


/**
 * get_section_record. returns a cursor on a single section record, not positioned
 */
public Cursor get_section_record(long section_rowid)
{
	 Cursor my_cursor = null;
	
	// The cursor is returned unpositioned, so the caller must move it before reading.
	my_cursor =    Mall_base.query(true, MALL_SECTIONS_TABLE, new String[] {
			MALLS_ROWID,MALLS_SECTION_NAME,
			MALLS_PARENT_ID,MALLS_TILE_SIZE,MALLS_BUILDING_NAME}, 
    		 MALLS_ROWID + "=" + section_rowid, 
    		null, 
    		null, 
    		null, 
    		null, 
    		null);
	  
	 return my_cursor;
	
}

/**
 * fetch_section. returns a list of the sections belonging to a mall, ordered alphabetically
 * @param mall_rowid     the id 
 * of the mall for which the list is required
 * and if set to zero, the floors from all malls are returned
 */
public static Cursor fetch_section_names(long mall_rowid) { 
	Cursor SQL_section_list = null;
    // A null handle is only logged. The query then throws, and the catch turns that into a null
    // result.
    if (Mall_base == null)
    {
    	Log.d(THIS_MODULE,"Mall_base is null");
    }
    // Floors are grouped by building name first, then sorted by section name; both sorts are
    // case-sensitive.
    String read_sequence = MALLS_BUILDING_NAME+" ASC, "+MALLS_SECTION_NAME +" ASC";
    // A positive id selects one mall's floors and zero selects all floors. A negative id matches
    // neither branch, so null is returned.
    if (mall_rowid > 0)
    {
    	try {
    		SQL_section_list =  Mall_base.query(MALL_SECTIONS_TABLE, new String[] {
    				MALLS_ROWID,MALLS_SECTION_NAME, MALLS_TILE_SIZE,MALLS_PARENT_ID,
    				MALLS_BUILDING_NAME,MALLS_DEFAULT_X,MALLS_DEFAULT_Y}, 
    			    		MALLS_PARENT_ID + "=" + mall_rowid, 
    			    		null, 
    			    		null, 
    			    		null, 
    			    		read_sequence);

    	  SQL_section_list.moveToFirst();
    	  
    	  }
    	  catch(Exception e)
    	  {
    	 SQL_section_list = null;
    	 Log.d(THIS_MODULE,"A.fetch_section_names. SQL  error:"+e);
    	  }
    }
    
  if (mall_rowid == 0L)
  {
	  try {
	  SQL_section_list =  Mall_base.query(MALL_SECTIONS_TABLE, new String[] {
	  		MALLS_ROWID,MALLS_SECTION_NAME, MALLS_TILE_SIZE,MALLS_PARENT_ID,
	  		MALLS_BUILDING_NAME,MALLS_DEFAULT_X,MALLS_DEFAULT_Y}, 
	  		null, 
	  		null, 
	  		null, 
	  		null, 
	  		read_sequence);
	  	  	
	  // getCount is read before moveToFirst. An empty table gives size 0 and a cursor after the
	  // last row.
	  Log.d(THIS_MODULE,"B.fetch_section_names query successful. size="+SQL_section_list.getCount());
	  SQL_section_list.moveToFirst();
	  }
	  catch(Exception e)
	  {
	  SQL_section_list = null;
	  Log.d(THIS_MODULE,"B.fetch_section_names. SQL  error:"+e);
	  } 
	  
	  finally {
		    Log.d("finally","block");}
  }
      
    return SQL_section_list;}

/**
 * get_sections_except_thisone. returns a list of floors for this mall excluding the current section
 * @param mall_rowid the current mall rowid
 * @param section_rowid the section to be excluded
 * returns a cursor
 */
    public Cursor get_sections_except_thisone(long mall_rowid,long section_rowid) {
        // Lists the mall's other floors: distinct, unsorted, and moved to the first row.
        Cursor mCursor =
            Mall_base.query(true, MALL_SECTIONS_TABLE, new String[] {
            	MALLS_ROWID,MALLS_SECTION_NAME, MALLS_TILE_SIZE},
            	  "("+MALLS_PARENT_ID+ "=" + mall_rowid+" AND "+MALLS_ROWID+" <> "+section_rowid+")", null,
                    null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;}
	

/**
* create a section record
* @param mall_id      the id of the parent mall
* @param section_name the name of the section, ie first floor  
* @param tile_size     the scaling of zero (11 pixels) upwards
* @return the rowid of the new section record, or -1 on failure
*/
public long create_M_section(long mall_id,String section_name,int tile_size,String building_name,int default_x,int default_y)
{
long recordid;
ContentValues initialValues = new ContentValues();
initialValues.put(MALLS_SECTION_NAME, section_name);
initialValues.put(MALLS_PARENT_ID, mall_id);
initialValues.put(MALLS_TILE_SIZE, tile_size);
initialValues.put(MALLS_BUILDING_NAME, building_name);
initialValues.put(MALLS_DEFAULT_X, default_x);
initialValues.put(MALLS_DEFAULT_Y, default_y);

// Returns the new _id, or -1 if the insert fails.
recordid = Mall_base.insert(MALL_SECTIONS_TABLE, null, initialValues);

return recordid;}

/**
 * update_M_section. updates a section record from manual input
 * @param section_rowid     the id of the section to be updated
 * @param section_name the proposed section name  
 *  
 * @return always 0
 */

public long update_M_section(long section_rowid, String section_name,
 		int tile_size,String building_name) { 
 	
 	Log.d(THIS_MODULE,"update section");
 	
 	ContentValues initialValues = new ContentValues();
 	initialValues.put(MALLS_SECTION_NAME, section_name);
 	// Writing the selected _id back leaves it unchanged.
 	initialValues.put(MALLS_ROWID, section_rowid);
 	initialValues.put(MALLS_TILE_SIZE, tile_size);
 	initialValues.put(MALLS_BUILDING_NAME, building_name);
 	  // The update result is not reported; the method returns 0 either way.
 	  if (Mall_base.update(MALL_SECTIONS_TABLE, initialValues, MALLS_ROWID + "=" + section_rowid, null)> 0)
 		{
 		}
 	return 0L;}	
 



		
/**
* update_section_defaultX. updates xy defaults of a section
* @param section_rowid     the id of the section to be updated
*/
public boolean update_section_defaultX(long section_rowid, int default_x,int default_y){ 
	
ContentValues initialValues = new ContentValues();

initialValues.put(MALLS_DEFAULT_X, default_x);
initialValues.put(MALLS_DEFAULT_Y, default_y);

return Mall_base.update( MALL_SECTIONS_TABLE, initialValues,MALLS_ROWID + "=" + section_rowid, null) > 0;}

/**
 * updates the parent id of a section, used when the mall id has changed
 * @param floor_rowid     the id of the floor to be upgraded
 * @param parent_rowid     the new mall id of the floor
 * */
public static boolean upgrade_floor_record(int floor_rowid,long parent_rowid)
{
	// The parent id is cast to int before it is stored, so mall rowids must fit in an int.
	int parent_id = (int) parent_rowid;
	
	ContentValues initialValues = new ContentValues();
	
	initialValues.put(MALLS_PARENT_ID, parent_id);
	return Mall_base.update( MALL_SECTIONS_TABLE, initialValues,MALLS_ROWID + "=" + floor_rowid, null) > 0;
}

    /**
     * drops and recreates the shop table
     */
    public void delete_shop_table() {
   // Drops and recreates the shop table, so the shops of every mall are lost. The drop has no IF
   // EXISTS and throws if the table is missing; the recreate is then not reached.
   String SQL_command = "DROP TABLE "+MALL_GPS_TABLE+";";
   
   Mall_base.execSQL(SQL_command);
   Log.i(THIS_MODULE,"SQL command:"+SQL_command);
  
   Mall_base.execSQL(MALL_GPS_CREATE);}
 
/**
   * return a Cursor positioned at the shops of the defined section,
   * or at the shops of all floors of the mall when section_rowid is zero
   * @param section_rowid id of section to retrieve
   * @param mall_rowid id of the mall
   * @return Cursor positioned to matching section, or null on error
   */
public static Cursor get_shoplist_rowid(long section_rowid,long mall_rowid) { 
	Cursor SQL_section_list = null;
Log.i(THIS_MODULE,"get_shoplist_rowid. section_rowid="+section_rowid+",mall rowid:"+mall_rowid);
String complex_query = " ";
// The floor list is needed only for the all-floors case, so it is built only then.
if (section_rowid == 0L)
{   
  complex_query = query_for_all_floors(mall_rowid);
  }
  
	  try {
	  if (section_rowid == 0L) {
		  SQLiteQueryBuilder SQL_query = new SQLiteQueryBuilder();
		  SQL_query.setTables(MALL_GPS_TABLE);
		  // appendWhere joins its pieces with no separator. This column name is a literal as
		  // typed, and SQLite treats identifiers without regard to case, so MALLG_SHOP_NAME names
		  // mallg_shop_name. ROOT_NAME is placed between the quotes as it stands, so it must
		  // contain no single quote.
		  SQL_query.appendWhere("(MALLG_SHOP_NAME <> '");
		  SQL_query.appendWhere(MallScoutActivity.ROOT_NAME);
		  SQL_query.appendWhere("')");
		  // complex_query starts with " AND ", which chains the floor list onto the root-name
		  // test.
		  SQL_query.appendWhere(complex_query);
		          
		  String[] columns_to_return = new String[] {
			MALLG_ROWID,MALLG_SHOP_NAME,MALLG_ORIGIN, MALLG_SHOP_NUMBER,MALLG_POI_NUMBER,
			MALLG_DISTANCE_LAST_ITEM,MALLG_DISTANCE_LAST_BEARING,MALLG_BEARING_LR,
			MALLG_UNIT, MALLG_TELEPHONE,MALLG_SHOP_CATEGORY,
			MALLG_PARENT_ID,MALLG_DISPLAY,
						MALLG_ORIENTATION,MALLG_SHOP_URL,MALLG_SPECIAL_MESSAGE,MALLG_TEXT_ALIGN,MALLG_TEXT_COLOUR,
						MALLG_URL2,MALLG_URL3,MALLG_URL_YOUTUBE,MALLG_URL_PINTEREST,MALLG_URL_GOOGLE_PLUS,MALLG_GROUP_NAME,
						MALLG_ACTUAL_LATITUDE,MALLG_ACTUAL_LONGITUDE,MALLG_ACTUAL_ALTITUDE};
		  SQL_section_list =   SQL_query.query(Mall_base, columns_to_return,
			  		null, 
			  		null, 
			  		null, 
			  		null, 
			  		null);
		  
		  
	  } 
	   else {
	  // For a single section the root record is not excluded, unlike the all-floors branch. Here
	  // it is part of the result.
	  SQL_section_list =   Mall_base.query(MALL_GPS_TABLE, new String[] {
	  		MALLG_ROWID,MALLG_SHOP_NAME,MALLG_ORIGIN, MALLG_SHOP_NUMBER,MALLG_POI_NUMBER,
	  		MALLG_DISTANCE_LAST_ITEM,MALLG_DISTANCE_LAST_BEARING,MALLG_BEARING_LR,MALLG_UNIT, MALLG_TELEPHONE,MALLG_SHOP_CATEGORY,
	  		MALLG_PARENT_ID,MALLG_DISPLAY,
				MALLG_ORIENTATION,MALLG_SHOP_URL,MALLG_SPECIAL_MESSAGE,MALLG_TEXT_ALIGN,MALLG_TEXT_COLOUR,
                MALLG_URL2,MALLG_URL3,MALLG_URL_YOUTUBE,MALLG_URL_PINTEREST,MALLG_URL_GOOGLE_PLUS,MALLG_GROUP_NAME,
                MALLG_ACTUAL_LATITUDE,MALLG_ACTUAL_LONGITUDE,MALLG_ACTUAL_ALTITUDE}, 
	  		MALLG_PARENT_ID + "=" + section_rowid, 
	  		null, 
	  		null, 
	  		null, 
	  		null);}
	  
	  	  
	  if (SQL_section_list != null) {
		  
		  // The cursor is moved to the first row; on an empty result it ends up after the last
		  // row.
		  SQL_section_list.moveToFirst();}
	  
	  }
	  catch(Exception e)
	  {
	  SQL_section_list = null;
	  Log.d(THIS_MODULE,"get_shoplist_rowid. SQL  error:"+e);
	  } 
	  
      
    return SQL_section_list;
}

/**
 * builds an " AND (...)" clause selecting the shops on all floors of a mall;
 * when the mall has no floors the clause matches no shop
 */
private static String query_for_all_floors(long mall_rowid) {
	
    Cursor section_list = fetch_section_names(mall_rowid);
    int section_rowid;

    String start_string = " AND ";
    String complex_query = " ";
    Formatter display_X;
    String section_text;
    String separator = "";
    String clause = " ";

    boolean first_section = true;

    if (section_list.getCount() > 0) {
        while (! section_list.isAfterLast()) {

            // Column 0 is the section _id because fetch_section_names projects MALLS_ROWID first.
            // Reordering that projection changes what is read here.
            section_rowid = section_list.getInt(0);
            display_X = new Formatter();
            // "%d" gives the id as a plain decimal number. A new Formatter is made for each row
            // and closed after it is used.
            display_X.format("%d", section_rowid);
            section_text = display_X.toString();
            
            // The separator stays empty for the first floor and is " OR " from then on, so the
            // list never starts with OR.
            if (! first_section)
            {
                separator = " OR ";
            }
            first_section = false;
            // The rowid is quoted, but SQLite applies the column's integer affinity to the quoted
            // text, so '4' still matches a stored 4. The column name is unqualified. In the joined
            // queries only the shop table has this column, so the name is unambiguous.
            clause = clause.concat(separator).concat(
                "(" + MALLG_PARENT_ID + " = '" + section_text
                + "')");

            section_list.moveToNext();
            display_X.close();
        }
        complex_query = start_string.concat("(")
            .concat(clause).concat(")");
    }
    // The floor cursor is closed here; only the built string leaves the method.
    section_list.close();

    // A mall with no floors leaves the clause at " ". It is then replaced by a condition that
    // requires the parent id to be both 1 and 2. No row can satisfy that, so the caller's query
    // returns no shops instead of the shops of every mall.
    if (complex_query.equals(" ")) {
        complex_query = " AND ("+MALLG_PARENT_ID+ " = '1')" + 
        " AND ("+MALLG_PARENT_ID+ " = '2') ";
    } 
	return complex_query;

}

/**
 * returns the shop list for a selected section, sorted by name,
 * joined with the categories table
 * @param section_rowid the rowid of the corresponding section
 * @return Cursor on the matching shops, or null on error
 */
    public Cursor get_shoplist_and_category(long section_rowid) {
    	Cursor SQL_shop_list = null;
    	  	 
	  try {
		  SQLiteQueryBuilder shops_and_categories = new SQLiteQueryBuilder();
		  // Listing two tables with a matching condition is an inner join. A shop whose category
		  // id has no row in the categories table is left out of the result.
		  shops_and_categories.setTables(MALL_GPS_TABLE+", "+MALL_CATEGORIES_TABLE);
		  shops_and_categories.appendWhere(MALL_GPS_TABLE+"."+MALLG_SHOP_CATEGORY+" = "+MALL_CATEGORIES_TABLE+"._id");
		 String[] columns_to_return = new String[] {
				    MALL_GPS_TABLE+"."+MALLG_ROWID,MALL_GPS_TABLE+"."+MALLG_SHOP_NAME,MALL_GPS_TABLE+"."+MALLG_ORIGIN,
				    MALL_GPS_TABLE+"."+MALLG_SHOP_NUMBER,MALL_GPS_TABLE+"."+MALLG_POI_NUMBER,
					MALL_GPS_TABLE+"."+MALLG_DISTANCE_LAST_ITEM,MALL_GPS_TABLE+"."+MALLG_DISTANCE_LAST_BEARING,
					MALL_GPS_TABLE+"."+MALLG_BEARING_LR,MALL_GPS_TABLE+"."+MALLG_UNIT, MALL_GPS_TABLE+"."+MALLG_TELEPHONE,MALL_GPS_TABLE+"."+MALLG_SHOP_CATEGORY,
					MALL_GPS_TABLE+"."+MALLG_PARENT_ID,MALL_GPS_TABLE+"."+MALLG_DISPLAY,
					MALL_GPS_TABLE+"."+MALLG_ORIENTATION,MALL_GPS_TABLE+"."+MALLG_SHOP_URL,
					MALL_GPS_TABLE+"."+MALLG_SPECIAL_MESSAGE,MALL_CATEGORIES_TABLE+"."+MALLC_DESCRIPTION,MALL_CATEGORIES_TABLE+"."+MALLC_ICONID, };
		 
		  String read_sequence = MALLG_SHOP_NAME+" COLLATE NOCASE";
		  SQL_shop_list =   shops_and_categories.query(Mall_base, columns_to_return,
		  		MALLG_SHOP_NAME+"<> '"+
		  		MallScoutActivity.ROOT_NAME+"' AND "+MALLG_PARENT_ID+"="+section_rowid,
		  		null, 
		  		null, 
		  		null, 
		  		read_sequence);
	  
	  // Unlike get_shoplist_rowid, this method does not move the returned cursor to its first row.
	  Log.i(THIS_MODULE,"cursor size="+SQL_shop_list.getCount());}
	  
	    
	  catch(Exception e)
	  {
		  SQL_shop_list = null;
	  Log.d(THIS_MODULE,"SQL  error. get_shoplist_and_category:"+e);
	  } 
      
	  
    return SQL_shop_list;
}
    /**
     * returns the shop list for the mall branch, with categories and floors
     * @param mall_rowid the rowid of the mall
     * @param sequence "number" to sort by shop number, otherwise sorted by name
     * @return Cursor on the matching shops, or null on error
     */

	 public static Cursor get_shoplist_and_more(long mall_rowid,String sequence) { 

	    	 
		  String complex_query = query_for_all_floors(mall_rowid);
		  	    
			  SQLiteQueryBuilder shops_and_categories = new SQLiteQueryBuilder();
	    	  Cursor SQL_shop_list = null;
			  // A shop is listed only if both its category row and its floor row exist.
			  shops_and_categories.setTables(MALL_GPS_TABLE+", "+MALL_CATEGORIES_TABLE+", "+MALL_SECTIONS_TABLE);
			  // These two appendWhere calls together form one balanced group: this one opens two
			  // parentheses and the next one closes them. The builder then ANDs the group with the
			  // selection passed to query.
			  shops_and_categories.appendWhere("(("+MALL_GPS_TABLE+"."+MALLG_SHOP_CATEGORY+" = "+MALL_CATEGORIES_TABLE+"._id)");
			  shops_and_categories.appendWhere(" AND ("+MALL_GPS_TABLE+"."+MALLG_PARENT_ID+" = "+MALL_SECTIONS_TABLE+"."+MALLS_ROWID+"))");
			 // The shop rowid is projected twice, at index 0 and index 15, and the category icon
			 // is last at index 23. Adding, removing or reordering entries shifts every later
			 // index.
			 String[] columns_to_return = new String[] {
					    MALL_GPS_TABLE+"."+MALLG_ROWID,MALL_GPS_TABLE+"."+MALLG_SHOP_NAME,MALL_GPS_TABLE+"."+MALLG_TELEPHONE,
					    MALL_GPS_TABLE+"."+MALLG_SHOP_NUMBER,MALL_GPS_TABLE+"."+MALLG_DISPLAY,
						MALL_GPS_TABLE+"."+MALLG_SPECIAL_MESSAGE,MALL_CATEGORIES_TABLE+"."+MALLC_DESCRIPTION,
						MALL_SECTIONS_TABLE+"."+MALLS_SECTION_NAME,MALL_SECTIONS_TABLE+"."+MALLS_BUILDING_NAME,
						MALL_GPS_TABLE+"."+MALLG_SHOP_CATEGORY, MALL_GPS_TABLE+"."+MALLG_SHOP_URL,MALL_GPS_TABLE+"."+MALLG_ORIGIN,   
						  MALL_GPS_TABLE+"."+MALLG_ACTUAL_LATITUDE,MALL_GPS_TABLE+"."+MALLG_ACTUAL_LONGITUDE,MALL_GPS_TABLE+"."+MALLG_ACTUAL_ALTITUDE, 
						 MALL_GPS_TABLE+"."+MALLG_ROWID,
						 MALL_GPS_TABLE+"."+MALLG_URL2,MALL_GPS_TABLE+"."+MALLG_URL3,MALL_GPS_TABLE+"."+MALLG_URL_YOUTUBE,MALL_GPS_TABLE+"."+MALLG_URL_PINTEREST,
						 MALL_GPS_TABLE+"."+MALLG_URL_GOOGLE_PLUS,MALL_GPS_TABLE+"."+MALLG_GROUP_NAME,MALL_GPS_TABLE+"."+MALLG_PARENT_ID,
						 MALL_CATEGORIES_TABLE+"."+MALLC_ICONID};
			 
			  String read_sequence = MALLG_SHOP_NAME+" COLLATE NOCASE";
			  if (sequence.equals("number"))
			  {
				  // The shop number column is text, so it sorts as text: "10" comes before "9".
				  // This order is case-sensitive, while the default name order ignores case.
				  read_sequence = MALLG_SHOP_NUMBER+" ASC, "+MALLG_SHOP_NAME+" ASC";
				  }
				  
			  try {
			  SQL_shop_list =   shops_and_categories.query(Mall_base, columns_to_return,
			  		MALLG_SHOP_NAME+"<> '"+
			  		MallScoutActivity.ROOT_NAME+"'"+complex_query,
			  		null, 
	 		  		null, 
			  		null, 
			  		read_sequence);}
			  
			  catch(Exception e)
			  {
				  SQL_shop_list = null;
			  Log.d(THIS_MODULE,"SQL  error. get_shoplist_and_more"+e);
			  }	  			    
    
    return SQL_shop_list;
}

 /**
  * Returns the same shops as get_shoplist_and_more but without the category and floor joins, so
  * shops with no matching category row are still listed. The same "number" sort rule applies. The
  * rowid appears at index 0 and again at index 12.
  */
 public static Cursor get_shoplist_no_category(long mall_rowid,String sequence) { 

   	 
	  String complex_query = query_for_all_floors(mall_rowid);
	  	    
		  SQLiteQueryBuilder shops_and_categories = new SQLiteQueryBuilder();
   	  Cursor SQL_shop_list = null;
		  shops_and_categories.setTables(MALL_GPS_TABLE);
		  
		 String[] columns_to_return = new String[] {
				    MALL_GPS_TABLE+"."+MALLG_ROWID,MALL_GPS_TABLE+"."+MALLG_SHOP_NAME,MALL_GPS_TABLE+"."+MALLG_TELEPHONE,
				    MALL_GPS_TABLE+"."+MALLG_SHOP_NUMBER,MALL_GPS_TABLE+"."+MALLG_DISPLAY,
					MALL_GPS_TABLE+"."+MALLG_SPECIAL_MESSAGE, MALL_GPS_TABLE+"."+MALLG_SHOP_CATEGORY, MALL_GPS_TABLE+"."+MALLG_SHOP_URL,MALL_GPS_TABLE+"."+MALLG_ORIGIN,   
					  MALL_GPS_TABLE+"."+MALLG_ACTUAL_LATITUDE,MALL_GPS_TABLE+"."+MALLG_ACTUAL_LONGITUDE,MALL_GPS_TABLE+"."+MALLG_ACTUAL_ALTITUDE, 
					 MALL_GPS_TABLE+"."+MALLG_ROWID,
					 MALL_GPS_TABLE+"."+MALLG_URL2,MALL_GPS_TABLE+"."+MALLG_URL3,MALL_GPS_TABLE+"."+MALLG_URL_YOUTUBE,MALL_GPS_TABLE+"."+MALLG_URL_PINTEREST,
					 MALL_GPS_TABLE+"."+MALLG_URL_GOOGLE_PLUS,MALL_GPS_TABLE+"."+MALLG_GROUP_NAME,MALL_GPS_TABLE+"."+MALLG_PARENT_ID};
		 
		  String read_sequence = MALLG_SHOP_NAME+" COLLATE NOCASE";
		  if (sequence.equals("number"))
		  {
			  read_sequence = MALLG_SHOP_NUMBER+" ASC, "+MALLG_SHOP_NAME+" ASC";
			  }
			  
		  try {
		  SQL_shop_list =   shops_and_categories.query(Mall_base, columns_to_return,
		  		MALLG_SHOP_NAME+"<> '"+
		  		MallScoutActivity.ROOT_NAME+"'"+complex_query,
		  		null, 
 		  		null, 
		  		null, 
		  		read_sequence);}
		  
		  catch(Exception e)
		  {
			  SQL_shop_list = null;
		  Log.d(THIS_MODULE,"SQL  error. get_shoplist_and_more"+e);
		  }	  			    

return SQL_shop_list;
}
 
 /**
  * returns the shop list for the mall branch with telephones, categories and floors
  * @param mall_rowid the rowid of the mall
  * @return Cursor on the matching shops, or null on error
  */
 public Cursor get_shoplist_and_phone(long mall_rowid) { 

	  String complex_query = query_for_all_floors(mall_rowid);
	  	    
	  SQLiteQueryBuilder shops_and_categories = new SQLiteQueryBuilder();
	  Cursor SQL_shop_list = null;
	  // This is a three-table inner join: a shop is listed only if both its category and its floor
	  // rows exist.
	  shops_and_categories.setTables(MALL_GPS_TABLE+", "+MALL_CATEGORIES_TABLE+", "+MALL_SECTIONS_TABLE);
	  shops_and_categories.appendWhere("(("+MALL_GPS_TABLE+"."+MALLG_SHOP_CATEGORY+" = "+MALL_CATEGORIES_TABLE+"._id)");
	  shops_and_categories.appendWhere(" AND ("+MALL_GPS_TABLE+"."+MALLG_PARENT_ID+" = "+MALL_SECTIONS_TABLE+"."+MALLS_ROWID+"))");
	 String[] columns_to_return = new String[] {
			    MALL_GPS_TABLE+"."+MALLG_ROWID,MALL_GPS_TABLE+"."+MALLG_SHOP_NAME,MALL_GPS_TABLE+"."+MALLG_TELEPHONE,
			    MALL_GPS_TABLE+"."+MALLG_SHOP_NUMBER,MALL_GPS_TABLE+"."+MALLG_DISPLAY,
				MALL_GPS_TABLE+"."+MALLG_SPECIAL_MESSAGE, MALL_GPS_TABLE+"."+MALLG_SHOP_URL,
				MALL_GPS_TABLE+"."+MALLG_URL_YOUTUBE,
				MALL_GPS_TABLE+"."+MALLG_ORIGIN, 
				MALL_GPS_TABLE+"."+MALLG_ACTUAL_LATITUDE,
				MALL_GPS_TABLE+"."+MALLG_ACTUAL_LONGITUDE,MALL_GPS_TABLE+"."+MALLG_ACTUAL_ALTITUDE,
				MALL_GPS_TABLE+"."+MALLG_SHOP_CATEGORY,
				MALL_CATEGORIES_TABLE+"."+MALLC_DESCRIPTION,
				MALL_CATEGORIES_TABLE+"."+MALLC_ICONID,
				MALL_SECTIONS_TABLE+"."+MALLS_SECTION_NAME,MALL_SECTIONS_TABLE+"."+MALLS_BUILDING_NAME};
	  
	  String read_sequence = MALLG_SHOP_NAME+" COLLATE NOCASE";
	  
		 
	  try {
	  SQL_shop_list =   shops_and_categories.query(Mall_base, columns_to_return,
	  		MALLG_SHOP_NAME+"<> '"+
	  		MallScoutActivity.ROOT_NAME+"'"+complex_query,
	  		null, 
			  		null, 
	  		null, 
	  		read_sequence);}
	  
	  catch(Exception e)
	  {
		  SQL_shop_list = null;
	  Log.d(THIS_MODULE,"SQL  error. get_shoplist_and_phone:"+e);
	  }	  			    

return SQL_shop_list;
}
 
 /**
  * The last access date is stored in the shop's orientation column, so readers of
  * mallg_orientation see this value. Returns true only if a row was changed.
  */
 public boolean online_update_last_access(int shop_rowid,String date) {	
		boolean rcode = true;
		
		ContentValues args = new ContentValues();
		args.put(MALLG_ORIENTATION, date);
		if (Mall_base.update( MALL_GPS_TABLE, args, MALLG_ROWID + "=" + shop_rowid, null) > 0) {
		  rcode =	true;} else {rcode = false;}
		
		return rcode; 
	}
 
 /**
  * The option is stored in the shop's unit column.
  */
 public boolean online_app_option(int shop_rowid,String option) {	
		boolean rcode = true;
				
		ContentValues args = new ContentValues();
		args.put(MALLG_UNIT, option);
		if (Mall_base.update( MALL_GPS_TABLE, args, MALLG_ROWID + "=" + shop_rowid, null) > 0) {
		  rcode =	true;} else {rcode = false;}
		
		return rcode; 
	}
 
 /**
  * returns the shop list for online mapper for a mall branch
  * @param mall_rowid the rowid of the mall
  * @return Cursor on the matching shops, or null on error
  */
 public Cursor get_online_storelist(long mall_rowid) { 

	  String complex_query = query_for_all_floors(mall_rowid);
	  	    
	  SQLiteQueryBuilder shops_and_categories = new SQLiteQueryBuilder();
	  Cursor SQL_shop_list = null;
	  shops_and_categories.setTables(MALL_GPS_TABLE);
	 String[] columns_to_return = new String[] {
			    MALL_GPS_TABLE+"."+MALLG_ROWID,MALL_GPS_TABLE+"."+MALLG_SHOP_NAME,
			    		MALL_GPS_TABLE+"."+MALLG_SPECIAL_MESSAGE, MALL_GPS_TABLE+"."+MALLG_DISPLAY,MALL_GPS_TABLE+"."+MALLG_ORIENTATION,
				MALL_GPS_TABLE+"."+MALLG_SHOP_URL,MALL_GPS_TABLE+"."+MALLG_URL2,MALL_GPS_TABLE+"."+MALLG_URL3,
				MALL_GPS_TABLE+"."+MALLG_URL_YOUTUBE,MALL_GPS_TABLE+"."+MALLG_UNIT,MALL_GPS_TABLE+"."+MALLG_PARENT_ID};		 
	  String read_sequence = MALLG_SHOP_NAME+" COLLATE NOCASE";		 
	  try {
	  SQL_shop_list =   shops_and_categories.query(Mall_base, columns_to_return,
	  		MALLG_SHOP_NAME+"<> '"+
	  		MallScoutActivity.ROOT_NAME+"'"+complex_query,
	  		null, 
			  		null, 
	  		null, 
	  		read_sequence);}	  
	  catch(Exception e)
	  {
		  SQL_shop_list = null;
	  Log.d(THIS_MODULE,"SQL  error. get_shoplist_and_phone:"+e);
	  }	  			    

return SQL_shop_list;
}
 
 /**
  * Finds the shops of a mall, on any of its floors, whose name equals link_name exactly; the
  * comparison is case-sensitive. Returns null on error, and the cursor is not positioned.
  */
 public Cursor find_external_link(long mall_rowid,String link_name){
	  String complex_query = query_for_all_floors(mall_rowid);
	  	    
	  Cursor SQL_shop_list = null;
	  try {
		  SQL_shop_list =   Mall_base.query(MALL_GPS_TABLE, new String[] {
			  		MALLG_ROWID,MALLG_SHOP_NAME,MALLG_ORIGIN, MALLG_SHOP_NUMBER,
			  		MALLG_DISTANCE_LAST_ITEM,MALLG_DISTANCE_LAST_BEARING,MALLG_BEARING_LR,MALLG_UNIT, 
			  		MALLG_TELEPHONE,MALLG_SHOP_CATEGORY,MALLG_PARENT_ID,MALLG_DISPLAY,
						MALLG_ORIENTATION,MALLG_SHOP_URL,MALLG_SPECIAL_MESSAGE}, 
			  		MALLG_SHOP_NAME + "= '" +String.valueOf(link_name).replace("'", "''")+"'"+complex_query, 
			  		null, 
			  		null, 
			  		null, 
			  		null);
		  		
}
	 
	  catch(Exception e)
	  {
	  Log.d(THIS_MODULE,"find external link. SQL  error:"+e);
	 
	  } 

return SQL_shop_list;
 }
 
 /**
  * Finds the shops of a mall in one category. Returns null on error, and the cursor is not
  * positioned.
  */
 public Cursor find_external_link2(long mall_rowid,int category_rowid){
	  String complex_query = query_for_all_floors(mall_rowid);
	  Cursor SQL_shop_list = null;
	  try {
		  SQL_shop_list =   Mall_base.query(MALL_GPS_TABLE, new String[] {
			  		MALLG_ROWID,MALLG_SHOP_NAME,MALLG_ORIGIN, MALLG_SHOP_NUMBER,
			  		MALLG_DISTANCE_LAST_ITEM,MALLG_DISTANCE_LAST_BEARING,MALLG_BEARING_LR,MALLG_UNIT, 
			  		MALLG_TELEPHONE,MALLG_SHOP_CATEGORY,MALLG_PARENT_ID,MALLG_DISPLAY,
						MALLG_ORIENTATION,MALLG_SHOP_URL,MALLG_SPECIAL_MESSAGE}, 
			  		MALLG_SHOP_CATEGORY + "= '" +category_rowid+"'"+complex_query, 
			  		null, 
			  		null, 
			  		null, 
			  		null);
		  		
}
	 
	  catch(Exception e)
	  {
	  Log.d(THIS_MODULE,"find external link. SQL  error:"+e);
	  } 

return SQL_shop_list;
 }
/**
* returns the shop list for a mall, sorted by name
* @param mall_rowid the rowid of the mall
* @param option "ALL" to include the root record
* @return Cursor on the matching shops, or null on error
*/
public Cursor get_shoplist_all(long mall_rowid,String option) { 

							String complex_query = query_for_all_floors(mall_rowid);
							Cursor SQL_shop_list = null;
							String root_name = MallScoutActivity.ROOT_NAME ;
							// With "ALL" the root name is replaced by a single space. The filter
							// then drops only shops literally named " ", so the root record is
							// kept.
							if (option.equals("ALL"))
								{
								root_name = " ";
								}

							// ASC without a collation compares bytes, so upper case sorts before
							// lower case: "Zara" comes before "apple".
							String read_sequence = MALLG_SHOP_NAME+" ASC";
							
						try {
						SQL_shop_list =   Mall_base.query(MALL_GPS_TABLE, new String[] {
					MALLG_ROWID,MALLG_SHOP_NAME,MALLG_ORIGIN, MALLG_SHOP_NUMBER,MALLG_POI_NUMBER,
					MALLG_DISTANCE_LAST_ITEM,MALLG_DISTANCE_LAST_BEARING,MALLG_BEARING_LR,MALLG_UNIT, 
					MALLG_TELEPHONE,MALLG_SHOP_CATEGORY,MALLG_PARENT_ID,MALLG_DISPLAY,
				MALLG_ORIENTATION,MALLG_SHOP_URL,MALLG_SPECIAL_MESSAGE},
						
								MALLG_SHOP_NAME + "<> '"+
								root_name+"'"+complex_query,
						null, 
								  	null, 
							null, 
								read_sequence);}
						catch(Exception e)
						{
						SQL_shop_list = null;
						Log.d(THIS_MODULE,"get_shoplist_all. SQL  error:"+e);
						} 


					return SQL_shop_list;
					}
	/**
	 * returns the shop list for a selected section, sorted by name
	 * @param section_rowid the rowid of the corresponding section
	 * @return Cursor on the matching shops, or null on error
	 */
	    public Cursor get_shoplist_alpha(long section_rowid) {
	    	// There is no root-name filter here, so the section's root record is returned along
	    	// with the shops. The cursor is not positioned, and it is null only if the query
	    	// throws.
	    	Cursor SQL_section_list = null;  	 
		  String read_sequence = MALLG_SHOP_NAME+" COLLATE NOCASE";
		  
		  try {
			  SQL_section_list =   Mall_base.query(MALL_GPS_TABLE, new String[] {
				  		MALLG_ROWID,MALLG_SHOP_NAME,MALLG_ORIGIN, MALLG_SHOP_NUMBER,MALLG_POI_NUMBER,
				  		MALLG_DISTANCE_LAST_ITEM,MALLG_DISTANCE_LAST_BEARING,MALLG_BEARING_LR,MALLG_UNIT, 
				  		MALLG_TELEPHONE,MALLG_SHOP_CATEGORY,MALLG_PARENT_ID,MALLG_DISPLAY,
							MALLG_ORIENTATION,MALLG_SHOP_URL,MALLG_SPECIAL_MESSAGE,MALLG_ZONE,
							MALLG_ACTUAL_LATITUDE,MALLG_ACTUAL_LONGITUDE,MALLG_ACTUAL_ALTITUDE,
							MALLG_TEXT_ALIGN,MALLG_TEXT_COLOUR,
							MALLG_URL2,MALLG_URL3,MALLG_URL_YOUTUBE,MALLG_URL_PINTEREST,MALLG_URL_GOOGLE_PLUS,MALLG_GROUP_NAME
							}, 
				  		MALLG_PARENT_ID + "=" + section_rowid, 
				  		null, 
				  		null, 
				  		null, 
				  		read_sequence);}				
		  catch(Exception e)
		  {
		  Log.d(THIS_MODULE,"get_shoplist_alpha. SQL  error"+e);}	      
	    
	    	return SQL_section_list;
	}
	
    /**
     * Lists the shops of a category across all malls, since only the category id is filtered. The
     * join with sections drops shops whose floor row is missing. The cursor is not positioned.
     */
    public Cursor get_shoplist_by_category(long category_rowid) {
    	int category_int = (int)category_rowid;
    	Cursor SQL_shop_list = null;  	 
    	 
	  try {  	
		  
		  SQLiteQueryBuilder shops_and_categories = new SQLiteQueryBuilder();
		  shops_and_categories.setTables(MALL_GPS_TABLE+", "+MALL_SECTIONS_TABLE);
		  shops_and_categories.appendWhere(MALL_GPS_TABLE+"."+MALLG_PARENT_ID+" = "+MALL_SECTIONS_TABLE+"."+MALLS_ROWID);
		 String[] columns_to_return = new String[] {
				    MALL_GPS_TABLE+"."+MALLG_ROWID,MALL_GPS_TABLE+"."+MALLG_SHOP_NAME,
				    MALL_SECTIONS_TABLE+"."+MALLS_SECTION_NAME};
		 
		  String read_sequence = MALLG_SHOP_NAME+" ASC";
		  	  
		  SQL_shop_list =   shops_and_categories.query(Mall_base, columns_to_return,
		  		MALLG_SHOP_CATEGORY + "=" +category_int, 
		  		null, 
		  		null, 
		  		null, 
		  		read_sequence);
	  }
	  
	  catch(Exception e)
	  {
	  Log.d(THIS_MODULE,"get_shoplist_by_category SQL error:"+e);
	  } 
    
    	return SQL_shop_list;
	}

	

public Cursor get_shop_record(long shop_rowid) { 
	Cursor SQL_section_list = null;
	  
 	try {
	  SQL_section_list =   Mall_base.query(MALL_GPS_TABLE, new String[] {
		  		MALLG_ROWID,MALLG_SHOP_NAME, MALLG_SHOP_NUMBER,MALLG_POI_NUMBER,
		  		MALLG_SHOP_CATEGORY,MALLG_DISTANCE_LAST_ITEM,MALLG_DISTANCE_LAST_BEARING,
		  		MALLG_BEARING_LR,MALLG_UNIT,MALLG_ORIGIN,MALLG_TELEPHONE,MALLG_DISPLAY,
					MALLG_ORIENTATION,MALLG_SHOP_URL,MALLG_PARENT_ID,MALLG_SPECIAL_MESSAGE,
					MALLG_ZONE,
					MALLG_TEXT_ALIGN,MALLG_TEXT_COLOUR,
					MALLG_ACTUAL_LATITUDE,MALLG_ACTUAL_LONGITUDE,MALLG_ACTUAL_ALTITUDE,
					MALLG_URL2,MALLG_URL3,MALLG_URL_YOUTUBE,MALLG_URL_PINTEREST,MALLG_URL_GOOGLE_PLUS,
					MALLG_GROUP_NAME}, 
		  		MALLG_ROWID + "=" + shop_rowid, 
		    		null, 
		    		null, 
		  		null, 
		    		null);

 	// The cursor is on the single matching row. With no match it is empty and after the last row.
 	SQL_section_list.moveToFirst();}
  catch(Exception e)
  {
  SQL_section_list = null;
  Log.d(THIS_MODULE,"get_shop_record. SQL  error:"+e);
  } 

	return SQL_section_list;}	

/**
* create a shop record on a floor
* @param section_rowid      the floor of the shop
* @param origin_rowid       the shop the position is relative to
* @param distance_from_last the distance from the origin
* @param bearing_value      the bearing from the origin
* @param zone_name          the zone, not stored when null
* @return the rowid of the new shop record, or -1 on failure
*/
public long create_GPS_record(long section_rowid,long GPS_rowid, int origin_rowid,
		String shop_name,int shop_category,
	 int distance_from_last,int bearing_value,String bearing_direction,
 String measurement_unit,String telephone_number,String display_option,
 String orientation,String shop_number,
 String shop_URL,String facebook_URL,String twitter_URL,
 String youtube_URL,String pinterest_URL,
 String google_plus_URL,String group_name,String special_message,
 String zone_name,String text_align,String text_colour)
{
	
	 // GPS_rowid is not written; the table assigns the new _id, which is returned, or -1 if the
	 // insert fails.
	 ContentValues initialValues = new ContentValues();
	 initialValues.put(MALLG_SHOP_NAME, shop_name);

		 initialValues.put(MALLG_SHOP_CATEGORY, shop_category);
	 
		 initialValues.put(MALLG_DISTANCE_LAST_ITEM, distance_from_last);
	 
	 initialValues.put(MALLG_DISTANCE_LAST_BEARING, bearing_value);
	 initialValues.put(MALLG_UNIT, measurement_unit);
		 initialValues.put(MALLG_BEARING_LR, bearing_direction);
	 initialValues.put(MALLG_PARENT_ID, section_rowid);
	 initialValues.put(MALLG_ORIGIN, origin_rowid);
	 // New shops start with zeroed coordinates, advert links and POI number. save_geotag_values
	 // fills in the coordinates later.
	 initialValues.put(MALLG_ACTUAL_LATITUDE, 0);
	 initialValues.put(MALLG_ACTUAL_LONGITUDE, 0);
	 initialValues.put(MALLG_ACTUAL_ALTITUDE, 0);
	 initialValues.put(MALLG_CALCULATED_LATITUDE, 0);
	 initialValues.put(MALLG_CALCULATED_LONGITUDE, 0);
	 initialValues.put(MALLG_ADVERT_FIXED_ROWID, 0);
	 initialValues.put(MALLG_ADVERT_OTHER_ROWID, 0);
	 initialValues.put(MALLG_SHOP_NUMBER, shop_number);
	 initialValues.put(MALLG_POI_NUMBER, 0);
    initialValues.put(MALLG_TELEPHONE, telephone_number);
    initialValues.put(MALLG_DISPLAY, display_option);
    initialValues.put(MALLG_ORIENTATION, orientation);
    initialValues.put(MALLG_SHOP_URL, shop_URL);
    initialValues.put(MALLG_URL2, facebook_URL);
    initialValues.put(MALLG_URL3, twitter_URL);
    initialValues.put(MALLG_URL_YOUTUBE, youtube_URL);
    initialValues.put(MALLG_URL_PINTEREST, pinterest_URL);
    initialValues.put(MALLG_URL_GOOGLE_PLUS,google_plus_URL);
    initialValues.put(MALLG_GROUP_NAME, group_name);
    initialValues.put(MALLG_SPECIAL_MESSAGE, special_message);
    // When zone_name is null the column takes its table default. That is NULL in a table built by
    // MALL_GPS_CREATE and ' ' in one extended by ALTER_TABLE_11.
    if (zone_name != null)
    {
  	  initialValues.put(MALLG_ZONE, zone_name);}
    initialValues.put(MALLG_TEXT_ALIGN, text_align);
    initialValues.put(MALLG_TEXT_COLOUR, text_colour);
	 
	long ret_record = Mall_base.insert(MALL_GPS_TABLE, null, initialValues);
	
	return ret_record;}

	
	/**
	* update an existing shop record. null strings and negative numbers are left unchanged,
	* the URL and group fields are always written
	* @param GPS_rowid the rowid of the shop record
	* @return always 0
	*/
	public long update_GPS_record(long GPS_rowid, String new_GPS_name,int new_category,
		 int new_distance,int new_bearing,String bearing_LR,
	 String unit,String new_telephone,String fill_mode,
	 String prev_orientation,String new_number,String shop_URL,
	 String URL2,String URL3,String URL_youtube,String URL_pinterest,
	 String URL_google_plus,String group_name,String message,
	 String phone_zone,String text_align,String text_colour) 

	{
		 ContentValues initialValues = new ContentValues();
		
// A negative distance, bearing or category leaves the stored value unchanged, and so does a null
// string. Callers pass -1 or null for fields they are not editing.
if (new_distance >=0) {initialValues.put(MALLG_DISTANCE_LAST_ITEM, new_distance);}

if (new_GPS_name != null)
	{ initialValues.put(MALLG_SHOP_NAME,new_GPS_name);
	}
if (new_number != null)
{ initialValues.put(MALLG_SHOP_NUMBER,new_number);}

if (new_category >= 0) { initialValues.put(MALLG_SHOP_CATEGORY, new_category);
}
if (new_bearing >= 0) { initialValues.put(MALLG_DISTANCE_LAST_BEARING, new_bearing);}
if (bearing_LR != null)  { initialValues.put(MALLG_BEARING_LR, bearing_LR);}
if (unit != null)    {initialValues.put(MALLG_UNIT, unit);}
if (new_telephone != null) {initialValues.put(MALLG_TELEPHONE, new_telephone);}
if (fill_mode != null) {initialValues.put(MALLG_DISPLAY, fill_mode);}
if (prev_orientation != null) {initialValues.put(MALLG_ORIENTATION, prev_orientation);}
if (shop_URL != null) {initialValues.put(MALLG_SHOP_URL, shop_URL);}
    // These six fields are written even when null, which sets them to NULL. To keep a value, the
    // caller must pass the current one.
    initialValues.put(MALLG_URL2, URL2);
	initialValues.put(MALLG_URL3, URL3);
	initialValues.put(MALLG_URL_YOUTUBE, URL_youtube);
	initialValues.put(MALLG_URL_PINTEREST, URL_pinterest);
	initialValues.put(MALLG_URL_GOOGLE_PLUS, URL_google_plus);
	initialValues.put(MALLG_GROUP_NAME, group_name);

	 if (message != null) {initialValues.put(MALLG_SPECIAL_MESSAGE, message);}
if (phone_zone != null) { initialValues.put(MALLG_ZONE, phone_zone);
}
if (text_align != null) {initialValues.put(MALLG_TEXT_ALIGN, text_align);}
if (text_colour != null) {initialValues.put(MALLG_TEXT_COLOUR, text_colour);}
// The update result is not reported; the method returns 0 either way.
if (Mall_base.update(MALL_GPS_TABLE, initialValues, MALLG_ROWID + "=" + GPS_rowid, null) > 0) {
		}
			
		return 0L;
	}
	
	
			/**
			* update_URL_details. updates the URL details of a shop from manual input
			* @param GPS_rowid      the id of the shop to be updated
			* the shop URL is not modified when null  
			* @return always 0
			*/
			public long update_URL_details(int GPS_rowid, String shop_URL,String URL2,String URL3, 
				String URL_pinterest,
				String URL_youtube,String URL_google_plus,String group_name) {	
				
				ContentValues initialValues = new ContentValues();
				
				if (shop_URL != null)
					 initialValues.put(MALLG_SHOP_URL, shop_URL);
				initialValues.put(MALLG_URL2, URL2);
				initialValues.put(MALLG_URL3, URL3);
				initialValues.put(MALLG_URL_YOUTUBE, URL_youtube);
				initialValues.put(MALLG_URL_PINTEREST, URL_pinterest);
				initialValues.put(MALLG_URL_GOOGLE_PLUS, URL_google_plus);
				initialValues.put(MALLG_GROUP_NAME, group_name);
				
				if (Mall_base.update(MALL_GPS_TABLE, initialValues, MALLG_ROWID + "=" + GPS_rowid, null) > 0) {
				}
				return 0L;

			}

public long update_unit(int GPS_rowid, String measurement_unit) {
	ContentValues initialValues = new ContentValues();
	initialValues.put(MALLG_UNIT, measurement_unit);
	if (Mall_base.update(MALL_GPS_TABLE, initialValues, MALLG_ROWID + "=" + GPS_rowid, null) > 0) {
	}
	return 0L;}

/**
 * update_shop_origin. moves a shop relative to a new origin
 * @return always 0
 */
public long update_shop_origin(int GPS_rowid, int origin, int distance_from_last, int bearing_value,
		String new_bearing, String new_orientation) {
	ContentValues initialValues = new ContentValues();
	initialValues.put(MALLG_ORIGIN, origin);
	initialValues.put(MALLG_DISTANCE_LAST_ITEM, distance_from_last);
	initialValues.put(MALLG_DISTANCE_LAST_BEARING, bearing_value);
	initialValues.put(MALLG_BEARING_LR, new_bearing);
	initialValues.put(MALLG_ORIENTATION, new_orientation);
	if (Mall_base.update(MALL_GPS_TABLE, initialValues, MALLG_ROWID + "=" + GPS_rowid, null) > 0) {
	}
	Log.i(THIS_MODULE,"update_shop_origin rowid:"+GPS_rowid+",origin:"+origin);
	return 0L;}

public static long update_shop_origin2(long GPS_rowid, int origin) {
	ContentValues initialValues = new ContentValues();
	initialValues.put(MALLG_ORIGIN, origin);
	if (Mall_base.update(MALL_GPS_TABLE, initialValues, MALLG_ROWID + "=" + GPS_rowid, null) > 0) {
	}
	return 0L;}

public boolean update_shop_distances(int rowid, int distance, int bearing) {
	ContentValues initialValues = new ContentValues();
	initialValues.put(MALLG_DISTANCE_LAST_ITEM, distance);
	initialValues.put(MALLG_DISTANCE_LAST_BEARING, bearing);
	return Mall_base.update(MALL_GPS_TABLE, initialValues, MALLG_ROWID + "=" + rowid, null) > 0;}

/**
 * update_shop_location. stores the y distance in the distance column
 * and the x distance in the bearing column
 * @return always 0
 */
public long update_shop_location(long GPS_rowid, int distance_x, int distance_y, String orientation, String bearing) {
	int rowid = (int) GPS_rowid;
	ContentValues initialValues = new ContentValues();
	initialValues.put(MALLG_DISTANCE_LAST_ITEM, distance_y);
	initialValues.put(MALLG_DISTANCE_LAST_BEARING, distance_x);
	initialValues.put(MALLG_BEARING_LR, bearing);
	initialValues.put(MALLG_ORIENTATION, orientation);
	if (Mall_base.update(MALL_GPS_TABLE, initialValues, MALLG_ROWID + "=" + rowid, null) > 0) {
	}
	return 0L;}

/**
 * cut_andpaste_shop. moves a shop to another floor and origin
 * @return always true
 */
public boolean cut_andpaste_shop(int shop_rowid, int section_rowid, int origin, int distance, int bearing_value,
		String bearing_direction, String orientation) {
	ContentValues initialValues = new ContentValues();
	initialValues.put(MALLG_DISTANCE_LAST_ITEM, distance);
	initialValues.put(MALLG_DISTANCE_LAST_BEARING, bearing_value);
	initialValues.put(MALLG_BEARING_LR, bearing_direction);
	initialValues.put(MALLG_ORIENTATION, orientation);
	initialValues.put(MALLG_PARENT_ID, section_rowid);
	initialValues.put(MALLG_ORIGIN, origin);
	if (Mall_base.update(MALL_GPS_TABLE, initialValues, MALLG_ROWID + "=" + shop_rowid, null) > 0) {
	}
	// The update result is ignored, so true is returned even if no shop has that rowid.
	return true;}
			    
 
 /**
 * update_category. updates a shop with a new category
 * @param GPS_rowid the id of the shop to be updated 
  * @param new_category_rowid the rowid of the new category   
 */

public long update_category(int GPS_rowid, int new_category_rowid){ 
	
	ContentValues initialValues = new ContentValues();
	initialValues.put(MALLG_SHOP_CATEGORY, new_category_rowid);
if (Mall_base.update(MALL_GPS_TABLE, initialValues, MALLG_ROWID + "=" + GPS_rowid, null) > 0) {
		}
	return 0L;}

/**
* remove_category. sets the category of a shop to the blank category
* @param GPS_rowid the id of the shop 
 * @param blank_category_rowid the rowid of the "" category record in category list   
*/


public long remove_category(int GPS_rowid, int blank_category_rowid){ 
	
	ContentValues initialValues = new ContentValues();
    initialValues.put(MALLG_SHOP_CATEGORY, blank_category_rowid);
    if (Mall_base.update(MALL_GPS_TABLE, initialValues, MALLG_ROWID + "=" + GPS_rowid, null) > 0) {
    } 
	return 0L;}

/**
* save_geotag_values. updates a shop record with geotagged data
* @param shop_rowid the  rowid of the shop record
* @param GPS_Latitude
* @param GPS_Longitude
* @param GPS_Altitude
 * */
public boolean save_geotag_values(int shop_rowid,float GPS_Latitude,float GPS_Longitude,float GPS_Altitude)
{
ContentValues initialValues = new ContentValues();
initialValues.put(MALLG_ACTUAL_LATITUDE,GPS_Latitude);
initialValues.put(MALLG_ACTUAL_LONGITUDE,GPS_Longitude);
initialValues.put(MALLG_ACTUAL_ALTITUDE,GPS_Altitude);
return Mall_base.update( MALL_GPS_TABLE, initialValues,MALLG_ROWID + "=" + shop_rowid, null) > 0;
}

/**
* delete_GPS_item. deletes a shop record
* @param rowId      the rowid of the shop record
*/

    public boolean delete_GPS_item(long rowId) {

        return Mall_base.delete(MALL_GPS_TABLE, MALLG_ROWID + "=" + rowId, null) > 0;

    }
    
/**
* delete_floor_shops. deletes all shop records linked to a floor
* @param floor_id the _id of the floor whose shops are to be deleted
*/
    public boolean delete_floor_shops(long floor_id) {

        return Mall_base.delete(MALL_GPS_TABLE, MALLG_PARENT_ID + "=" + floor_id, null) > 0;
        
    }
    

	

/**
* get_perimeter_list. returns a list of the perimeter records for a mall section within a mall
* @param section_id     the id 
* @return Cursor on the list of records
*/
public Cursor get_perimeter_list(long section_id) { 
	Cursor SQL_section_list = null;
    if (Mall_base == null)
    {
    	Log.d(THIS_MODULE,"Mall_base is null");
    }
    
    	
    	
		try {
			// The cursor is not positioned. It is null if the query throws.
			SQL_section_list =  
			Mall_base.query(MALL_PERIMETER_TABLE, new String[] {
			    		MALLP_ROWID,MALLP_PARENT_ID, MALLP_STARTX,MALLP_STARTY,MALLP_ENDX,
			    		MALLP_ENDY,MALLP_REPEAT,MALLP_RECORD_TYPE,MALLP_INCREMENTY,MALLP_COLOUR,MALLP_SUBTYPE}, 
			    		MALLP_PARENT_ID + "=" + section_id, 
			    		null, 
			    		null,	    		 
			    		null, 
			    		null);
		
			  }  
	  catch(Exception e)
	  {
	  Log.d(THIS_MODULE,"get_perimeter_list SQL  error:"+e);
	  } 
	  
	  finally {
		    Log.d("get_perimeter_list finally","block");}
  return SQL_section_list;}

/**
* create a perimeter record
* @param section_rowid the parent id   
* @param startX
* @param startY
* @param endX
* @param endY
* @return the rowid of the new perimeter record, or -1 on failure
*/
public long create_perimeter_record(long section_rowid,int startX,int startY, int endX,int endY,
	int repeat,int incrementY,int colour,int subtype,int rtype)
{
long ret_code;
ContentValues initialValues = new ContentValues();
initialValues.put(MALLP_PARENT_ID, section_rowid);
initialValues.put(MALLP_STARTX, startX);
initialValues.put(MALLP_STARTY, startY);
initialValues.put(MALLP_ENDX, endX);
initialValues.put(MALLP_ENDY, endY);
initialValues.put(MALLP_REPEAT, repeat);
initialValues.put(MALLP_INCREMENTY, incrementY);
initialValues.put(MALLP_COLOUR, colour);
initialValues.put(MALLP_SUBTYPE, subtype);
initialValues.put(MALLP_RECORD_TYPE, rtype);

 ret_code = Mall_base.insert(MALL_PERIMETER_TABLE, null, initialValues);

return ret_code;}




/**
* update an existing perimeter record
* @param section_rowid
* @param perimeter_rowid an existing record to be modified
* @param startX int
* @param startY int
* @param endX int
* @param endY int
* @param repeat int
* @return always 0
*/
public long update_perimeter_record(long section_rowid,long perimeter_rowid,int startX,int startY, int endX, 
	 int endY, int repeat)

{

ContentValues initialValues = new ContentValues();

// The rowid written here is the same value the WHERE clause selects, so the key does not change.
initialValues.put(MALLP_ROWID, perimeter_rowid);


initialValues.put(MALLP_PARENT_ID, section_rowid);
initialValues.put(MALLP_STARTX, startX);
initialValues.put(MALLP_STARTY, startY);
initialValues.put(MALLP_ENDX, endX);
initialValues.put(MALLP_ENDY, endY);
initialValues.put(MALLP_REPEAT, repeat);

 if (Mall_base.update(MALL_PERIMETER_TABLE, initialValues, MALLP_ROWID + "=" + perimeter_rowid, null) > 0) {
	}
		return 0L;
}

 /**
* update distances for a perimeter item/line
 * @param perimeter_rowid     the id of the perimeter to be moved/resized
*/
public boolean update_perimeter_distances(int perimeter_rowid,int startX,int startY
 		,int endX,int endY,int repeat,int incY){ 
	
ContentValues initialValues = new ContentValues();

initialValues.put(MALLP_STARTX, startX);
initialValues.put(MALLP_STARTY, startY);
initialValues.put(MALLP_ENDX, endX);
initialValues.put(MALLP_ENDY, endY);
initialValues.put(MALLP_INCREMENTY, incY);
initialValues.put(MALLP_REPEAT, repeat);

return Mall_base.update( MALL_PERIMETER_TABLE, initialValues,MALLP_ROWID + "=" + perimeter_rowid, null) > 0;}

/**
* delete_perimeter_record. deletes a perimeter record
* @param rowId the rowid of the perimeter record to be deleted
* @return true if deleted, false otherwise
*/
public boolean delete_perimeter_record(long rowId) {

    return Mall_base.delete(MALL_PERIMETER_TABLE, MALLP_ROWID + "=" + rowId, null) > 0;

}

/**
* delete_floor_perimeter. deletes all perimeter  records linked to a floor
* @param floor_id the parent of the floor whose perimeter data are to be deleted
*/
    public boolean delete_floor_perimeter(long floor_id) {

        return Mall_base.delete(MALL_PERIMETER_TABLE, MALLP_PARENT_ID + "=" + floor_id, null) > 0;
        
    }
    
    public static void delete_perimeter_table()
    {	
            // The drop is caught, so the table is recreated whether or not it existed. The
            // perimeter records of all malls are lost.
            String SQL_command = "DROP TABLE "+MALL_PERIMETER_TABLE+";";
    	try {
    		Mall_base.execSQL(SQL_command); } 
   	    catch (Exception e)    		
   		{Log.d("SQL exception","perimeter table delete"+e);
    	}
    finally {Log.d("finally","perimeter table delete");}
   		Log.i(THIS_MODULE,"perimeter table dropped. cmd:"+SQL_command);
    create_perimeter_table();}
    
private static void create_perimeter_table() {
	   String SQL_command = MALL_PERIMETER_CREATE;
	   try {
		   Mall_base.execSQL(SQL_command);}
		catch (Exception e)    		
		
  		{Log.d("SQL exception","mall perimeter table create"+e);
   	}
  	finally 
  	{Log.d("finally","block");}		
      
  
   }

  /**
	* delete_categories_table. drops the categories table of all malls and recreates it empty
	 */

 public void delete_categories_table() {
	    
	 // Categories follow the same pattern: a failed drop or create is only logged, and all malls'
	 // categories are lost.
	 String SQL_command = "DROP TABLE "+MALL_CATEGORIES_TABLE+";";
       try {
		        Mall_base.execSQL(SQL_command);}
	   catch (Exception e)    		
		
 		{Log.d("SQL exception","categories table delete");}
	  	finally 
	  	{Log.d("finally","categories table delete");}		
	     
	 
	 Log.i(THIS_MODULE,"categories table dropped. cmd:"+SQL_command);
	  
	 
	 try{
	 SQL_command = MALL_CATEGORIES_CREATE;
	 Mall_base.execSQL(SQL_command);}
	 catch (Exception e)    		
		
 		{Log.d("SQL exception","categories table create");}
	  	finally 
	  	{Log.d("finally","categories table create");}
	 Log.i(THIS_MODULE,"categories table created. cmd:"+SQL_command);
 }

/**
* fetch_categories_list. returns a list of the categories for a mall,
* or of all malls when mall_rowid is not positive
* @param mall_rowid the id 
* @return Cursor on the list of categories, or null on error
*/
public static Cursor fetch_categories_list(long mall_rowid) { 
        Cursor SQL_categories_list = null;
        // Cast to int, so mall rowids must fit in an int.
        int mall_header = (int) mall_rowid;

        // NOCASE makes category names sort without regard to case.
        String read_sequence = MALLC_DESCRIPTION
                + " COLLATE NOCASE";

        // A positive id filters to that mall. Zero or a negative id returns the categories of all
        // malls.
        if (mall_rowid > 0) {
            try {
                SQL_categories_list = Mall_base.query(MALL_CATEGORIES_TABLE,
                        new String[] { MALLC_ROWID, MALLC_DESCRIPTION,
                                MALLC_ICONID, MALLC_MALL_ROWID, MALLC_ALIASID },
                        MALLC_MALL_ROWID + "=" + mall_header, null, null, null,
                        read_sequence);

            }

            catch (Exception e) {
                Log.d(THIS_MODULE, "fetch_categories_list SQL  error:" + e);
            }
        }

        else {
            try {
                SQL_categories_list = Mall_base.query(MALL_CATEGORIES_TABLE,
                        new String[] { MALLC_ROWID, MALLC_DESCRIPTION,
                                MALLC_ICONID, MALLC_MALL_ROWID, MALLC_ALIASID },
                        null, null, null, null, read_sequence);
                Log.d(THIS_MODULE,
                        "B.db query for categories list was successful. size="
                                + SQL_categories_list.getCount());
            } catch (Exception e) {
                SQL_categories_list = null;
                Log.d(THIS_MODULE, "fetch_categories_list SQL  error:" + e);
            }

        }

        return SQL_categories_list;
    }
	
/**
 * fetch_categories_all. returns a list of ALL the categories of all malls, unsorted
 * @returns a cursor
 */
public Cursor fetch_categories_all() { 
	Cursor SQL_categories_list  = null;	
try {
	SQL_categories_list =   Mall_base.query(MALL_CATEGORIES_TABLE, new String[] {
	  MALLC_ROWID,MALLC_DESCRIPTION,MALLC_ICONID,MALLC_MALL_ROWID},
		null,
	  null, 
	  null, 
	  null,
	  null);}
	  catch(Exception e)
	  {
	  Log.d(THIS_MODULE,"fetch_categories_all SQL  error:"+e);
	  } 
	  
return SQL_categories_list;}




/**
* fetch_categories_byicon. returns the categories of a mall having the given icon
 * @param mall_rowid
 * @param icon the icon id
 * returns a cursor
*/
public Cursor fetch_categories_byicon(Long mall_rowid,int icon) { 
Cursor SQL_categories_list  = null;	
	  try {
		  	
		// With a null mall_rowid the condition reads mallc_mall_rowid=null. That is never true in
		// SQL, so the cursor is empty.
		SQL_categories_list =   Mall_base.query(MALL_CATEGORIES_TABLE, new String[] {
         MALLC_ROWID,MALLC_DESCRIPTION,MALLC_ICONID,MALLC_MALL_ROWID}, 
         "("+MALLC_MALL_ROWID+"=" + mall_rowid+" AND "
            +MALLC_ICONID + "=" + icon+")", 
         null, 
         null, 
         null, 
         null);
}
	 
	  catch(Exception e)
	  {
	  Log.d(THIS_MODULE,"fetch_categories_byicon SQL  error:"+e);
	  } 
	  
return SQL_categories_list;}

/**
* create a category record
* @param description      the name of the category 
* @param icon the icon id
 * @param alias
* @return the rowid of the new category record, or -1 on failure
*/
public static long create_category_record(long mall_rowid,String description,int icon,int alias)
{
long record_no;
ContentValues initialValues = new ContentValues();
initialValues.put(MALLC_DESCRIPTION, description);
initialValues.put(MALLC_ICONID, icon);
initialValues.put(MALLC_MALL_ROWID, mall_rowid);
initialValues.put(MALLC_ALIASID, alias);


  record_no = Mall_base.insert(MALL_CATEGORIES_TABLE, null, initialValues);

return record_no;}



/**
* update_category_record. update a category record
* @param category_rowid the rowid to be modified 
* @param description new description for this category record 
* @param icon the icon id
* @return always 0
*/
public static long update_category_record(long category_rowid,String description,int icon,int alias)
{
 int rowid = (int) category_rowid;      
ContentValues initialValues = new ContentValues();
initialValues.put(MALLC_DESCRIPTION, description);
initialValues.put(MALLC_ICONID, icon);
initialValues.put(MALLC_ALIASID, alias);
if (Mall_base.update(MALL_CATEGORIES_TABLE, initialValues, MALLC_ROWID + "=" + rowid, null) > 0) {
	}
	return 0L;}

/**
 * update_category_parent. enters a new mall id into the mallc_mall_rowid column
 * @param category_rowid
 * @param new_parent_id
 * @return true if updated
 */
public static boolean update_category_parent(int category_rowid,int new_parent_id) {
	int rowid = category_rowid;      
ContentValues initialValues = new ContentValues();
initialValues.put(MALLC_MALL_ROWID, new_parent_id);
return Mall_base.update( MALL_CATEGORIES_TABLE, initialValues,MALLC_ROWID + "=" + rowid, null) > 0;
}

/**
* get_category_record. returns a single category record
* @param category_rowid the rowid to be fetched 
* @return Cursor at the proper position, or null on error
*/

public Cursor get_category_record(long category_rowid)
{Cursor cursor = null;
int category_recordno = (int) category_rowid;      

  try {
	  cursor =   Mall_base.query(MALL_CATEGORIES_TABLE, new String[] {
	  MALLC_ROWID,MALLC_DESCRIPTION,MALLC_ICONID,MALLC_ALIASID}, 
			  MALLC_ROWID + "=" + category_recordno, 
	    		null, 
	    		null, 
	    		null, 
	    		null,
	    	    null);	
	  cursor.moveToFirst();}
	  catch(Exception e)
	  {
	  cursor = null;
	  Log.d(THIS_MODULE,"get_category_record SQL  error"+e);
	  }
	return cursor;}

/**
* delete_category. deletes a record in the category table
 * @param rowId the rowid of the category to be deleted
 * @returns true if deleted, false otherwise
*/

    public boolean delete_category(long rowId) {

    boolean rcode;
    	rcode = Mall_base.delete(MALL_CATEGORIES_TABLE, MALLC_ROWID + "=" + rowId, null) > 0;
    	return rcode;
    }

/**
* delete_mall_category. deletes all categories of a mall
* @param mall_rowid the rowid of the mall 
*/
public boolean delete_mall_category(long mall_rowid) { 
	   boolean rcode;
	   	  	// Removes only the mall's categories. Shops that still hold those category ids then
	   	  	// drop out of the joined shop queries.
	   	  	rcode = Mall_base.delete(MALL_CATEGORIES_TABLE, MALLC_MALL_ROWID + "=" + mall_rowid, null) > 0;
	   	  	return rcode;
}
/**
 * extract_adverts_list. reads all advert records
 * @return Cursor, or null on error
 */
public  Cursor extract_adverts_list() {
	 Cursor SQL_path_list = null;		
		try {
		// The cursor is not positioned. It is null if the query throws.
		SQL_path_list  =  Mall_base.query(MADVERTS_TABLE, new String[] {
		    MADVERT_ID,MADVERT_MALLID},
		    		null, 
		    		null, 
		    		null, 
		    		null,
		    		null);}
		catch(Exception e)
		{
		Log.d(THIS_MODULE,"extract_adverts_list SQL  error:"+e);
		}
		return SQL_path_list;
}
public void delete_adverts_table() {
    // The adverts table is not recreated. create_adverts_table must run before
    // write_adverts_record is used again.
    String SQL_command = MALL_ADVERTS_LIST_DELETE;
	try {
		   Mall_base.execSQL(SQL_command);}
		catch (Exception e)
			{Log.d("SQL exception","mall adverts list table delete");
	   	  	}
		finally 
	   	  	{Log.d("finally","block- delete adverts list table");}
	}


/**
 * If the table already exists, this fails and the failure is only logged.
 */
public static void create_adverts_table() {
	   String SQL_command = MADVERTS_TABLE_CREATE;
	   try {
		   Mall_base.execSQL(SQL_command);}
	   catch (Exception e)    		
		
 		{Log.d("SQL exception","mall adverts table create");
	  	}
	  	finally 
	  	{Log.d("finally","block");}		  
  }

/**
 * write_adverts_record:stores an advert_id and parent_id
 * @param advert_id
 * @param mall_id
 * @return the rowid of the new record, or -1 on failure
 */
public static long write_adverts_record(String advert_id,String mall_id)
{long record_no;
ContentValues initialValues = new ContentValues();
initialValues.put(MADVERT_ID, advert_id);
initialValues.put(MADVERT_MALLID, mall_id);
record_no = Mall_base.insert(MADVERTS_TABLE, null, initialValues);
return record_no;}


public static long write_parking_record(double latitude,double longitude,double altitude,
				String time,String description)
{long record_no;
ContentValues initialValues = new ContentValues();
initialValues.put(MPK_LATITUDE, latitude);
initialValues.put(MPK_LONGITUDE, longitude);
initialValues.put(MPK_ALTITUDE, altitude);
initialValues.put(MPK_TIME, time);
initialValues.put(MPK_DESCRIPTION, description);

record_no = Mall_base.insert(MPARKING_TABLE, null, initialValues);
return record_no;}

public boolean delete_parking_record(int rowId) {
	   
   boolean rcode = Mall_base.delete(MPARKING_TABLE, MPK_ROWID + "=" + rowId, null) > 0;
   return rcode;
}

public Cursor extract_parking(int rowid) {
	 Cursor SQL_path_list = null;		
		try {
		SQL_path_list  =  Mall_base.query(MPARKING_TABLE, new String[] {
		    	MPK_ROWID,MPK_LATITUDE, MPK_LONGITUDE,MPK_ALTITUDE,
		    	MPK_TIME,MPK_DESCRIPTION},
		    		MPK_ROWID + "=" + rowid, 
		    		null, 
		    		null, 
		    		null,
		    		null);}
		catch(Exception e)
		{
		Log.d(THIS_MODULE,"extract_parking_records SQL  error:"+e);
		}
		return SQL_path_list;
}

public Cursor extract_parking_records() {
	 Cursor SQL_path_list = null;		
		// MPK_TIME is text, so DESC puts the newest first only if the times are written in a
		// fixed-width form with the most significant part first.
		String read_sequence = MPK_TIME+" DESC";
		try {
		SQL_path_list  =  Mall_base.query(MPARKING_TABLE, new String[] {
		    	MPK_ROWID,MPK_LATITUDE, MPK_LONGITUDE,MPK_ALTITUDE,
		    	MPK_TIME,MPK_DESCRIPTION},
		    		null, 
		    		null, 
		    		null, 
		    		null,
		    		read_sequence);}
		catch(Exception e)
		{
		Log.d(THIS_MODULE,"extract_parking_records SQL  error:"+e);
		}
		return SQL_path_list;
}
/**
 * onCreate already makes this table, so on such a database this statement fails and the failure is
 * only logged.
 */
public static void create_parking_table() {
	   String SQL_command = MPARKING_TABLE_CREATE;
	   try {
		   Mall_base.execSQL(SQL_command);}
	   catch (Exception e)    		
		
 		{Log.d("SQL exception","mall parking table create");
	  	}
	  	finally 
	  	{Log.d("finally","block");}		  
  }

/**
 * delete_path_table. drops the path table
 */
public static void delete_path_table() {
	   // A failed drop is only logged.
	   String SQL_command = MALL_PATH_DELETE;
	   Log.d(THIS_MODULE,"at delete_path_table");
	   try {
		   Mall_base.execSQL(SQL_command);}
	   catch (Exception e)    		
		
 		{Log.d("SQL exception","mall path table delete");
	  	}
	  	finally 
	  	{Log.d("finally","block- delete path table");}		  
}
/**
 * create path table, dropping any existing one first
 */
public static void create_path_table() {
	   // The old table is dropped first and any failure is ignored. This works whether or not the
	   // table exists, and it always starts with no path records.
	   String SQL_command = MALL_PATH_DELETE;
	   try {
		   Mall_base.execSQL(SQL_command);}
	   catch (Exception e)    		
		
 		{Log.d("SQL exception","mall path table delete");
	  	}
	  	finally 
	  	{Log.d("finally","block");}		  
	   
	   SQL_command = MPATH_TABLE_CREATE;
	   try {
		   Mall_base.execSQL(SQL_command);}
	   catch (Exception e)    		
		
 		{Log.d("SQL exception","mall path table create");
	  	}
	  	finally 
	  	{Log.d("finally","block");}		  
   }

/**
 * write_path_record
 * @param path_id
 * @param section_rowid
 * @param path_startx
 * @param path_starty
 * @param path_endx
 * @param path_endy
 * @param path_distance
 * @param path_message
 * @param line_seqno
 * @return record_no
 */
public static long write_path_record(int path_id,int section_rowid,int path_startx,
						int path_starty,int path_endx,int path_endy,int path_distance,
						String path_message,int line_seqno)
{long record_no;
ContentValues initialValues = new ContentValues();
initialValues.put(MPATH_PATH_NO, path_id);
initialValues.put(MPATH_FLOOR_ROWID, section_rowid);
initialValues.put(MPATH_STARTX, path_startx);
initialValues.put(MPATH_STARTY, path_starty);
initialValues.put(MPATH_ENDX, path_endx);
initialValues.put(MPATH_ENDY, path_endy);
initialValues.put(MPATH_DISTANCE, path_distance);
// path_message is a string stored in an integer column. SQLite keeps numeric text as an integer
// and other text as text.
initialValues.put(MPATH_MESSAGE, path_message);
initialValues.put(MPATH_LINESEQNO, line_seqno);
record_no = Mall_base.insert(MPATH_TABLE, null, initialValues);
return record_no;}

/**
 * extract_path_records. reads all line records of a path
 * @param path_id
 * @return Cursor
 */
public  Cursor extract_path_records(int path_id) {
	 Cursor SQL_path_list = null;		
		try {
		// There is no ORDER BY, so rows come back in no guaranteed order. Callers that need line
		// order must sort by mpath_seqno.
		SQL_path_list  =  Mall_base.query(MPATH_TABLE, new String[] {
		    MPATH_ROWID,MPATH_FLOOR_ROWID, MPATH_STARTX,MPATH_STARTY,
		    	MPATH_ENDX, MPATH_ENDY,MPATH_DISTANCE,MPATH_MESSAGE,MPATH_PATH_NO,MPATH_LINESEQNO},
		    		MPATH_PATH_NO + "=" + path_id, 
		    		null, 
		    		null, 
		    		null,
		    		null);}
		catch(Exception e)
		{
		Log.d(THIS_MODULE,"extract_path_records SQL  error:"+e);
		}
		return SQL_path_list;
}

/**
 * update_path_record
 * @param rowid
 * @param path_startx
 * @param path_starty
 * @param path_endx
 * @param path_endy
 * @param path_distance
 * @return true if updated
 */
public static    boolean update_path_record(int rowid,int path_startx,
			int path_starty,int path_endx,int path_endy,int path_distance)
{


ContentValues initialValues = new ContentValues();
initialValues.put(MPATH_STARTX, path_startx);
initialValues.put(MPATH_STARTY, path_starty);
initialValues.put(MPATH_ENDX, path_endx);
initialValues.put(MPATH_ENDY, path_endy);
initialValues.put(MPATH_DISTANCE, path_distance);
return Mall_base.update( MPATH_TABLE, initialValues,MPATH_ROWID + "=" + rowid, null) > 0;
}

/**
 * delete_path_record:deletes a single record
 * @param rowId
 * @return true if deleted
 */
public boolean delete_path_record(int rowId) {
	   
   boolean rcode = Mall_base.delete(MPATH_TABLE, MPATH_ROWID + "=" + rowId, null) > 0;
   return rcode;
}
 

		
}
