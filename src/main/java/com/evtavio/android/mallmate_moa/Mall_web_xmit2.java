package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

/**
 * Builds the whole mall map as XML rows in MallScoutActivity.web_buffer, then uploads it on a
 * worker thread in batches of requests, showing a percentage while running and a final size or
 * error message.
 */
public class Mall_web_xmit2 extends Activity {
	// Activity to manage the graphic upload process, the one with the moving progress bar
	// and messages at the bottom of the progress bar

	private static final String THIS_MODULE = "Mall_web_xmit2";

	// private variables
	private long mall_rowid = 0;
	private String userid;
	private String password;
	private String outbuffer = "";
	private int total_records = 0;
	private int total_written = 0;
	private int percentage = 0;
	private boolean upload_completed = false;
	/**
	 * Holds the character count of the uploaded map on success. On failure it holds a negative
	 * code, and display_map_size has specific messages for -1, -4, -8 and -9.
	 */
	public static int map_size = 0;
	// components of graphical interface
	private ProgressBar progressHorizontal;
	private TextView upload_status_message;

	// the stub thread for handling the progress bar
	final Handler mHandler = new Handler();

	/**
	 * The worker thread posts this through mHandler, so the view updates run on the thread that
	 * created the activity, which is the only thread allowed to touch views. It reads percentage,
	 * upload_completed and map_size as the worker last wrote them.
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {

			int mProgressStatus = 0;

			mProgressStatus = (percentage);
			progressHorizontal.setProgress(mProgressStatus);

			if (upload_completed == true) {
				// end, say goodbye
				String aa = display_map_size();
				upload_status_message.setText(aa);
			} else {
				// still running, show progress
		         Formatter display_X = new Formatter();
		         display_X.format("%d", percentage);
		         String aa = display_X.toString();
				// Shows text such as "40% " followed by the mall name.
				upload_status_message.setText((aa.concat("%").concat(" ")).concat(MallScoutActivity.MALL_NAME) );
				display_X.close();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(THIS_MODULE,"onCreate");
		setRowIdFromIntent();
		
		setContentView(R.layout.upload_in_progress);

		// components of graphical interface
		progressHorizontal = (ProgressBar) findViewById(R.id.progress_bar);
		upload_status_message = (TextView) findViewById(R.id.upload_status_message);
		upload_completed = false;
		// The upload runs on a background thread. The completion message is shown by
		// mUpdateResults once upload_completed is set.
		xmit_mall_to_web();
	}

	private String display_map_size() {
		// return a message, to be displayed at upload completion
		String msg;
		// A positive map_size means success. Zero or any other negative value gets the generic
		// error, which the checks below replace for the specific codes.
		if (map_size > 0) {
			// map saved
			Formatter display_X = new Formatter();
			display_X.format("%d", map_size);
			String aa = display_X.toString();
			msg = (this.getString(R.string.map_saved).concat(aa).concat(" ").concat(MallScoutActivity.MALL_NAME));
			display_X.close();
		} else {
			msg = this.getString(R.string.map_save_error);
			if (map_size == -1) {
				//display network error 
				msg = this.getString(R.string.network_error);		
			}
			if (map_size == -4) {
				// user id is not found
				msg = this.getString(R.string.userid_not_found);		
			} 
			if (map_size == -8) {
				// password is wrong
				msg = this.getString(R.string.wrong_password);
			} 
			
			
			if (map_size == -9) {
				// something went wrong on the server
				msg = "Unexpected error: ";
				// retcode_message may be null. When it is set, the server text is also appended to
				// debug_buffer on a new line.
				if (Mall_soldi.retcode_message != null) {
					msg = msg.concat(Mall_soldi.retcode_message);
					MallScoutActivity.debug_buffer = MallScoutActivity.debug_buffer.concat("\n").concat(Mall_soldi.retcode_message);
				}
			}			
			
		}
		return msg;
	}


	private int xmit_mall_to_web() {
		// upload the map to the servers. Because of memory limitations, the portions to be sent are limited to
		// 100 records. This avoids java heap overflow and transmission time-out

		Thread t = new Thread(new Runnable() {
			public void run() {

				// we also need a count of the total record to be written
				total_records = 1; // the FINISH record
				Cursor floor_list_cursor;
				// get count of sections/floors for the mall
				floor_list_cursor = MallScoutActivity.mDbHelper.fetch_section_names(mall_rowid);
				int perimeter_records = 0;
				if (floor_list_cursor != null) {
					// These counts have to match the rows send_mall_floors writes: one per floor
					// plus one per perimeter record. Otherwise the percentage no longer tracks the
					// records actually sent.
					total_records = total_records + floor_list_cursor.getCount();
					floor_list_cursor.moveToFirst();
					while (floor_list_cursor.isAfterLast() == false) {
						int floor_rowid = floor_list_cursor.getInt(0);
						Cursor perimeter_list = MallScoutActivity.mDbHelper.get_perimeter_list(floor_rowid);
						if (perimeter_list != null) {
							total_records = total_records + perimeter_list.getCount();
							perimeter_records = perimeter_records +  perimeter_list.getCount();
							perimeter_list.close();
						}
						floor_list_cursor.moveToNext();
					}
					floor_list_cursor.close();
				}

				// get categories count
				int categories_count = 0;
				int shop_count = 0;
				Cursor SQL_categories_list = MallScoutActivity.mDbHelper.fetch_categories_list(mall_rowid);
				if (SQL_categories_list != null) {
					categories_count = SQL_categories_list.getCount();
					total_records = total_records + categories_count;
					SQL_categories_list.close();
				}
				// get count of shops for the mall
				Cursor SQL_shop_list = MallScoutActivity.mDbHelper.get_shoplist_all(mall_rowid, "ALL");
				if (SQL_shop_list != null) {
					// fetch result ok
					shop_count = SQL_shop_list.getCount();
					total_records = total_records + shop_count;
					SQL_shop_list.close();
				}
				
				// before we start, we ensure that the userid associated with the preference scout_userid is the same as what
				//   we expect to use for upload, since the user can change userid and password for upload
				String user_name = userid;   // alias for userid of scout
				// The preference is rewritten only when the id differs. The password is only
				// stored in scout_password and is not written to preferences here.
				if (!(MallScoutActivity.scout_userid.equals(user_name)) ) {
					MallScoutActivity.change_preferences("scout_userid_name",user_name);
					MallScoutActivity.scout_userid = user_name;
				}
				String user_password = password;    // alias for password of scout
				MallScoutActivity.scout_password = user_password;	
				
				// now build a new buffer with header, a list of categories, and one for each floor
				MallScoutActivity.web_buffer.clear();
				// The counting above has to finish before this call, because the header record
				// carries total_records in its count attribute. Records then go into web_buffer in
				// this order: header, categories, each floor followed by its perimeters and shops,
				// and finally the end-of-file row.
				String mall_name = send_mall_header(mall_rowid);
				send_mall_categories(mall_rowid);
				send_mall_floors(mall_rowid);
				
				// we save web server hits by bundling all of the mall map in the fewest possible capsules
				// and append a record indicating "end of file", after everything else
				send_eof();

				// as soon as there is a return code different from 0, stop sending

				boolean first_record = true;
				boolean last_record = false;
				String partial_map = null;
				int buffer_records = 0;
				int length_sent = 0;
				// first off, calculate the total length of xml text to be sent
				map_size = 0;
				int i = 0;
				for (i=0;i<MallScoutActivity.web_buffer.size();i++) {
					String record = MallScoutActivity.web_buffer.get(i);
					map_size = map_size + record.length();
				}

				int retcode = 0;
				for (i=0;i<MallScoutActivity.web_buffer.size();i++) {
					// now concatenate records and send them in batches
					String record = MallScoutActivity.web_buffer.get(i);
					if (partial_map == null) {
						partial_map = record;
					} else {
						partial_map = partial_map.concat(record);
					}
					buffer_records++;
					length_sent = length_sent + record.length();
					total_written++;

					// update progress bar
					percentage = (total_written * 100) / total_records;
					mHandler.post(mUpdateResults);

					int xmit_size = 100;   // 100 = standard size
					if (MallScoutActivity.TESTING_MODE != null) {
						// The length check stops substring(0, 9) from throwing on a shorter
						// TESTING_MODE. In "xmit test" mode every record goes out in its own
						// request.
						if (MallScoutActivity.TESTING_MODE.length() > 8) {
							if (MallScoutActivity.TESTING_MODE.substring(0, 9).equalsIgnoreCase("xmit test")) {
								xmit_size = 1;
							}
						}
					}

					// send every xmit_size records
					if (buffer_records >= xmit_size) {
						// Once a request fails, later batches are still assembled and counted for
						// the progress bar, but nothing more is sent.
						if (retcode == 0) {
							// keep sending only if no previous error
							// send portion of xml text to web
							String stuff = send_segment(first_record, last_record, user_name, user_password, mall_name, partial_map);
							retcode = Mall_soldi.get_retcode(stuff,"UPLOADSAVEMAP");
							
							// in test mode, keep the buffer being sent for debugging
							if (MallScoutActivity.TESTING_MODE != null) {
								if (MallScoutActivity.TESTING_MODE.length() > 8) {
									if (MallScoutActivity.TESTING_MODE.substring(0, 9).equalsIgnoreCase("xmit test")) {
										if (partial_map != null) {
											MallScoutActivity.debug_buffer = partial_map;
										}
									}
								}
							}
							
							if (retcode != 0) {
								if (partial_map != null) {
									MallScoutActivity.debug_buffer = partial_map;
								}
								
								if (retcode == -1) {
									map_size = -1;
								} else {
									// Server codes arrive as positive numbers and are negated so
									// display_map_size can recognise them: 8 becomes -8 and 4
									// becomes -4. -1 is handled on its own, because negating it
									// would give +1, which would read as a successful size.
									map_size = retcode * -1;
								}
							}
							
						}
						// reset buffer for next set of records
						buffer_records = 0;
						partial_map = null;
						// After the first batch, send_segment sends INSERT.NewDataSet instead of
						// ADD, so only the opening request tells the server to start a new map.
						first_record = false;
					}
				}
				
				// when collected all pieces of map from the buffer, 
				if (retcode == 0) {
					// These are the records left over from the loop, fewer than xmit_size. With
					// 250 records and batches of 100, the last 50 are sent here.
					if (buffer_records > 0) {
						// there is a small number of records left
						retcode = Mall_soldi.get_retcode(send_segment(first_record, last_record, user_name, user_password, mall_name,
								partial_map),"UPLOADSAVEMAP");
					}
				}
				
				// if all well so far, and no errors, send a signal that the upload is complete
				if (retcode == 0) {
					// The closing request always has last_record true, which makes send_segment
					// use COMPLETE whatever first_record is. Its content is a single space.
					last_record = true;
					partial_map = " "; // send empty record, just to signal, nothing more in the stream
					retcode = Mall_soldi.get_retcode(send_segment(first_record, last_record, user_name, user_password, mall_name,
							partial_map),"UPLOADSAVEMAP");
					if (retcode != 0) {
						Log.i(THIS_MODULE,"retcode was:" + map_size);
					}					
				}			
				
				
				// done transmitting the mall, explain what went wrong, if an error occurred

				
				if (MallScoutActivity.TESTING_MODE != null) {
					if (MallScoutActivity.TESTING_MODE.length() > 8) {
						if (MallScoutActivity.TESTING_MODE.substring(0, 9).equalsIgnoreCase("xmit test")) {
							if (partial_map != null) {
								MallScoutActivity.debug_buffer = partial_map;
							}
						}
					}
				}
				
				// This covers failures of the leftover or closing request. A batch failure was
				// already mapped inside the loop, and mapping the same retcode again gives the
				// same value.
				if (retcode != 0) {
					if (partial_map != null) {
						MallScoutActivity.debug_buffer = partial_map;
					}
					if (retcode == -1) {
						map_size = -1;
					} else {
						map_size = retcode * -1;
					}
				}
				Log.i(THIS_MODULE,"total categories trasmitted:" + categories_count);
				Log.i(THIS_MODULE,"total shops trasmitted:" + shop_count);
				Log.i(THIS_MODULE,"total perimeter trasmitted:" + perimeter_records);
				Log.i(THIS_MODULE,"map size:" + map_size);
				// This flag is set only after map_size holds its final value, so the last posted
				// update shows the size or the error for the whole upload.
				upload_completed = true;
				mHandler.post(mUpdateResults);

			}
		});

		t.start(); 

		return (map_size);
	}



	private String send_segment(boolean first_record, boolean last_record, String user_name, String user_password,
			String mall_name, String portion) {
		// Send a portion of map to the server

		String ret_stuff = null;      // default all default returned stuff to null
		String function = "UploadLoadMap";
		String parameters;
		if (first_record) {
			parameters = "<SQL>ADD</SQL>";
		} else {
			parameters = "<SQL>INSERT.NewDataSet</SQL>";
		}
		// last_record overrides first_record, so a closing request always sends COMPLETE.
		if (last_record) {
			parameters="<SQL>COMPLETE</SQL>";
		}

		// convert mall name into db accepted format
		String new_value = Mall_soldi.convert_characters(mall_name,"mdb");
		mall_name = new_value;

		// The user id and password are HTML-escaped. The mall name goes through the "mdb"
		// conversion instead, and portion is inserted exactly as the XML_build helpers built it.
		parameters = parameters.concat("<MapName>").concat(mall_name).concat("</MapName><UserID>").concat(TextUtils.htmlEncode(user_name)).concat("</UserID>").concat("<UserPassword>").concat(TextUtils.htmlEncode(user_password)).concat("</UserPassword>").concat("<AndroidSerial>").concat(MallScoutActivity.android_identity).concat("</AndroidSerial><Content><NewDataSet>").concat(portion).concat("</NewDataSet></Content>");
		String XML_stuff = Mall_soap.call_soap(function,parameters);

		ret_stuff = XML_stuff;

		return ret_stuff; 
	}

	private void send_eof() {
		// write an end of file token, so the server knows it is all done
		outbuffer = null;
		// Row type 9 tells the server the map is complete, so it must be the last record added to
		// web_buffer.
		XML_build_token("<row rowtype=\"9\" />",null);
		send_to_web();	
	}

	private String send_mall_header(long mall_rowid) {
		// Build mall header record, of type 1

		String features = " ";  // default to empty;

		// Determine if the mall has any indoor navigation features, by scouring all shops for GPS coordinates
		// which would suggest the presence of indoor navigation.
		Mall_sections_list.extract_sections(mall_rowid,"RELOAD");
		for (int i=0;i<Mall_sections_list.Floor_names.size();i++) {
			// for every section
			int section_rowid = Mall_sections_list.Floor_rowid.get(i).intValue();
			// read all shops of that floor/section
			Cursor SQL_shop_list = MallScoutActivity.mDbHelper.get_shoplist_alpha(section_rowid);
			if (SQL_shop_list != null) {
				// fetch result ok
				SQL_shop_list.moveToFirst();
				while (SQL_shop_list.isAfterLast() == false) {
					// process all shops
					float latitude  = SQL_shop_list.getFloat(SQL_shop_list.getColumnIndexOrThrow("mallg_actual_latitude"));
					float longitude = SQL_shop_list.getFloat(SQL_shop_list.getColumnIndexOrThrow("mallg_actual_longitude"));
					// features becomes "G" if any shop in any section has a nonzero latitude or
					// longitude; otherwise it stays " ".
					if ((latitude != 0) || (longitude != 0)) {
						features = "G";
					}
					SQL_shop_list.moveToNext();
				}
				SQL_shop_list.close();
			}
		}

		// build record to be written to web server
		Cursor mall_header = MallScoutActivity.mDbHelper.mall_basicinfo_V25(mall_rowid); 
		// " " is returned as the name when no header cursor is available, and in that case no
		// header record is added to web_buffer.
		String mall_name = " ";
		if (mall_header != null) {
			mall_name = mall_header.getString(mall_header.getColumnIndexOrThrow("Mall_name"));
			int mall_scale = mall_header.getInt(mall_header.getColumnIndexOrThrow("Mallh_scale"));
			String mall_telephone =  mall_header.getString(mall_header.getColumnIndexOrThrow("Mallh_telephone"));
			String mall_URL = mall_header.getString(mall_header.getColumnIndexOrThrow("mall_URL"));
			int site_scale = mall_header.getInt(mall_header.getColumnIndexOrThrow("Mallh_site_scale"));

			outbuffer = null;
			XML_build_token("<row rowtype=\"1\" ",null);
			XML_build_string(" name=",mall_name);
			XML_build_string(" tel=",mall_telephone);
			XML_build_string(" url=",mall_URL);
			XML_build_string(" mallid=",mall_header.getString(mall_header.getColumnIndexOrThrow("Mallh_mall_id")));
			XML_build_string(" movies_link=",mall_header.getString(mall_header.getColumnIndexOrThrow("Mallh_movies_url")));
			XML_build_string(" movies_link2=",mall_header.getString(mall_header.getColumnIndexOrThrow("Mallh_movies_url2")));
			XML_build_int(" scale=",mall_scale);
			XML_build_int(" site_scale=",site_scale);
			XML_build_string(" min_dblevel=","3.5");
			XML_build_string(" DBversion=",mall_header.getString(mall_header.getColumnIndexOrThrow("Mallh_version")));
			XML_build_int(" count=",total_records);
			XML_build_string(" entity=",mall_header.getString(mall_header.getColumnIndexOrThrow("Mallh_entity_type")));
			XML_build_string(" mexpiry_date=",mall_header.getString(mall_header.getColumnIndexOrThrow("Mallh_expiry_date")));
			XML_build_string(" zone=",mall_header.getString(mall_header.getColumnIndexOrThrow("Mallh_zone")));
			XML_build_string(" mall_hours=",mall_header.getString(mall_header.getColumnIndexOrThrow("Mallh_hours_text")));
			XML_build_string(" country_id=",mall_header.getString(mall_header.getColumnIndexOrThrow("Mallh_edition")));
			XML_build_string(" mall_address=",mall_header.getString(mall_header.getColumnIndexOrThrow("Mallh_address")));
			XML_build_string(" mall_gps_coord=",mall_header.getString(mall_header.getColumnIndexOrThrow("Mallh_author")));
			XML_build_string(" features=",features);
			
			XML_build_int(" regionid=",mall_header.getInt(mall_header.getColumnIndexOrThrow("Mallh_regionid")));
			XML_build_string(" facebook=",mall_header.getString(mall_header.getColumnIndexOrThrow("Mallh_url_facebook")));
			XML_build_string(" twitter=",mall_header.getString(mall_header.getColumnIndexOrThrow("Mallh_url_twitter")));
			XML_build_string(" youtube=",mall_header.getString(mall_header.getColumnIndexOrThrow("Mallh_url_youtube")));
			XML_build_string(" logo_url=",mall_header.getString(mall_header.getColumnIndexOrThrow("Mallh_author_email")));

			XML_build_string(" how2get_there=",mall_header.getString(mall_header.getColumnIndexOrThrow("Mallh_how2get_there")));
			
			XML_build_token("/>",null);

			send_to_web();	

			// done with mall, release source
			mall_header.close();
		}
		return(mall_name);
	}

	private void send_mall_floors(long mall_rowid) {
		// Write all floors to buffer for soap send

		// get list of sections/floors for the mall
		Cursor floor_list_cursor = MallScoutActivity.mDbHelper.fetch_section_names(mall_rowid);
		if (floor_list_cursor != null) {
			// create postings for every floor/section of the mall
			floor_list_cursor.moveToFirst();
			while (floor_list_cursor.isAfterLast() == false) {
				int floor_rowid = floor_list_cursor.getInt(floor_list_cursor.getColumnIndexOrThrow("_id"));
				String name = floor_list_cursor.getString(floor_list_cursor.getColumnIndexOrThrow("mall_section"));
				String building = floor_list_cursor.getString(floor_list_cursor.getColumnIndexOrThrow("malls_building_name"));
				int tile_size = floor_list_cursor.getInt(floor_list_cursor.getColumnIndexOrThrow("mall_tilesize"));
				int default_x =  floor_list_cursor.getInt(floor_list_cursor.getColumnIndexOrThrow("malls_default_x"));
				int default_y =  floor_list_cursor.getInt(floor_list_cursor.getColumnIndexOrThrow("malls_default_y"));

				// build record to be written to web server
				outbuffer = null;
				XML_build_token("<row rowtype=\"2\" ",null);
				XML_build_string(" name=",name);
				XML_build_string(" building=",building);
				XML_build_int(" rowid=",floor_rowid);
				XML_build_int(" tile=",tile_size);
				XML_build_int(" floor_default_x=",default_x);
				XML_build_int(" floor_default_y=",default_y);
				XML_build_token("/>",null);
				send_to_web();	

				// first write perimeter, then the shops of the same floor,
				// so perimeter/shops pairs will be together

				// read all perimeter records for the current section
				Cursor perimeter_list_cursor = MallScoutActivity.mDbHelper.get_perimeter_list(floor_rowid);
				if (perimeter_list_cursor != null) {
					// write out all perimeters records
					perimeter_list_cursor.moveToFirst();
					while (perimeter_list_cursor.isAfterLast() == false) {
						int perimeter_rowid = perimeter_list_cursor.getInt(perimeter_list_cursor.getColumnIndexOrThrow("mallp_rowid"));
						int perimeter_parent = perimeter_list_cursor.getInt(perimeter_list_cursor.getColumnIndexOrThrow("mallp_parentid"));
						int perimeter_startX = perimeter_list_cursor.getInt(perimeter_list_cursor.getColumnIndexOrThrow("mallp_startX"));
						int perimeter_startY = perimeter_list_cursor.getInt(perimeter_list_cursor.getColumnIndexOrThrow("mallp_startY"));
						int perimeter_endX = perimeter_list_cursor.getInt(perimeter_list_cursor.getColumnIndexOrThrow("mallp_endX"));
						int perimeter_endY = perimeter_list_cursor.getInt(perimeter_list_cursor.getColumnIndexOrThrow("mallp_endY"));
						int perimeter_type = perimeter_list_cursor.getInt(perimeter_list_cursor.getColumnIndexOrThrow("mallp_record_type"));
						int perimeter_repeat = perimeter_list_cursor.getInt(perimeter_list_cursor.getColumnIndexOrThrow("mallp_repeat"));

						// build record to be written to web server
						outbuffer = null;
						XML_build_token("<row rowtype=\"3\" ",null);
						XML_build_int(" rowid=",perimeter_rowid);
						XML_build_int(" parent=",perimeter_parent);
						XML_build_int(" startX=",perimeter_startX);
						XML_build_int(" startY=",perimeter_startY);
						XML_build_int(" endX=",perimeter_endX);
						XML_build_int(" endY=",perimeter_endY);
						XML_build_int(" ptype=",perimeter_type);
						XML_build_int(" repeat=",perimeter_repeat);
						XML_build_int(" incrementY=",perimeter_list_cursor.getInt(perimeter_list_cursor.getColumnIndexOrThrow("mallp_incrementY")));
						XML_build_int(" colour=",perimeter_list_cursor.getInt(perimeter_list_cursor.getColumnIndexOrThrow("mallp_colour")));
						XML_build_int(" subtype=",perimeter_list_cursor.getInt(perimeter_list_cursor.getColumnIndexOrThrow("mallp_subtype")));

						XML_build_token("/>",null);
						send_to_web();	
						perimeter_list_cursor.moveToNext();   // next perimeter record for this floor
					}
					perimeter_list_cursor.close();
				}

				// Now all shops for this floor/section
				Cursor shop_list_cursor = MallScoutActivity.mDbHelper.get_shoplist_alpha(floor_rowid);
				if (shop_list_cursor != null) {

					shop_list_cursor.moveToFirst();
					while (shop_list_cursor.isAfterLast() == false) {
						// data contained in the record for this single shop
						int shop_rowid = shop_list_cursor.getInt(shop_list_cursor.getColumnIndexOrThrow("_id"));
						String shop_name  = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_shop_name"));
						int shop_origin = shop_list_cursor.getInt(shop_list_cursor.getColumnIndexOrThrow("mallg_sequence"));
						String shop_number = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_shop_number"));
						int shop_distance = shop_list_cursor.getInt(shop_list_cursor.getColumnIndexOrThrow("mallg_distance_last"));
						int shop_distance_LR = shop_list_cursor.getInt(shop_list_cursor.getColumnIndexOrThrow("mallg_distance_last_bearing"));
						String shop_bearing_LR = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_bearing_lr"));
						String shop_unit = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_unit"));
						String shop_telephone = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_telephone"));
						int shop_category = shop_list_cursor.getInt(shop_list_cursor.getColumnIndexOrThrow("mallg_shop_category"));
						int shop_parent =  shop_list_cursor.getInt(shop_list_cursor.getColumnIndexOrThrow("mallg_parent_id"));
						String shop_display  = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_display"));
						String shop_orientation  = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_orientation"));
						String shop_url  = shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_shop_url"));

						// ensure no trailing spaces
						shop_name = strip_trailing_blanks(shop_name);

						// write additional GPS coordinates, if present in the database
						// actual site latitude, longitude, altitude
						float latitude  = shop_list_cursor.getFloat(shop_list_cursor.getColumnIndexOrThrow("mallg_actual_latitude"));
						float longitude = shop_list_cursor.getFloat(shop_list_cursor.getColumnIndexOrThrow("mallg_actual_longitude"));
						float altitude = shop_list_cursor.getFloat(shop_list_cursor.getColumnIndexOrThrow("mallg_actual_altitude"));			

						// build record and write to the web stream
						outbuffer = null;
						XML_build_token("<row rowtype=\"5\" ",null);
						// No leading space is needed here, because the row token already ends with
						// one.
						XML_build_int("rowid=",shop_rowid);
						XML_build_string(" name=",shop_name);						
						XML_build_int(" origin=",shop_origin);
						XML_build_string(" number=",shop_number);
						XML_build_int(" distance=",shop_distance);
						XML_build_int(" bearing=",shop_distance_LR);
						XML_build_string(" LR=",shop_bearing_LR);
						XML_build_string(" unit=",shop_unit);
						XML_build_string(" tel=",shop_telephone);
						XML_build_string(" msg=",shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_special_message")));
						XML_build_int(" category=",shop_category);
						XML_build_int(" parent=",shop_parent);
						XML_build_string(" zone=",shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_zone")));
						XML_build_string(" display=",shop_display);
						XML_build_string(" orient=",shop_orientation);
						XML_build_string(" text_align=",shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_text_align")));
						XML_build_string(" text_colour=",shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_text_colour")));
						XML_build_string(" url=",shop_url);
						// Coordinates are written only when latitude or longitude is nonzero. A
						// shop with both at exactly 0 gets no latitude, longitude or altitude
						// attributes.
						if ((latitude != 0) || (longitude != 0)) {
							XML_build_float(" latitude=",latitude);
							XML_build_float(" longitude=",longitude);
							XML_build_float(" altitude=",altitude);
						}
						// add social media, stuff
												
						XML_build_string(" facebook=",shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_url2")));
						XML_build_string(" twitter=",shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_url3")));	
						XML_build_string(" youtube=",shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_url_youtube")));
						XML_build_string(" pinterest=",shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_url_pinterest")));
						XML_build_string(" google_plus=",shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_url_google_plus")));
						XML_build_string(" group_name=",shop_list_cursor.getString(shop_list_cursor.getColumnIndexOrThrow("mallg_group_name")));
						

						XML_build_token("/>",null);
						// send to web
						send_to_web();	
						// point now to next shop
						shop_list_cursor.moveToNext();   
					}
					shop_list_cursor.close();  // close the list of shops
				}

				// get next section/floor for this mall
				floor_list_cursor.moveToNext();
			}
			floor_list_cursor.close();  // close the list of floors
		}
	} 

	private String strip_trailing_blanks (String input_name) {
		// clean name, no trailing blank
		
	    int i = 0;
	    String new_value="";
	    
	    if (input_name != null) {
	      // Only the final character is dropped, and only if it is a space: "Ab  " becomes "Ab ".
	      // Null or empty input returns "".
	      for (i=0;i<input_name.length();i++) {
	        // only the last character is checked for a blank
	        if (i == (input_name.length()-1)) {
	          if (input_name.substring(i,i+1).equals(" ")) {
	            // blank, do not add to the output variable
	            new_value = input_name.substring(0,i);   // up to the blank
	          } else {
	            new_value = input_name;
	          }
	        } else {
	        	new_value = input_name;
	        }
	      }
	    }
	    
	    return(new_value);
	  }

	private void send_mall_categories(long mall_rowid) {
		// Write category records to xml buffer for web send

		Cursor SQL_categories_list = MallScoutActivity.mDbHelper.fetch_categories_list(mall_rowid);
		if (SQL_categories_list != null) {
			// process all categories of the mall, starting with the first one
			SQL_categories_list.moveToFirst();
			while (SQL_categories_list.isAfterLast() == false) {
				// data contained in the record for this category
				int rowid = SQL_categories_list.getInt(0);
				int iconid = SQL_categories_list.getInt(SQL_categories_list.getColumnIndexOrThrow("mallc_iconid"));
				int alias  = SQL_categories_list.getInt(SQL_categories_list.getColumnIndexOrThrow("mallc_aliasid"));
				String category = SQL_categories_list.getString(SQL_categories_list.getColumnIndexOrThrow("mallc_description"));

				// write current record to web buffer
				outbuffer = null;
				XML_build_token("<row rowtype=\"4\" ",null);
				XML_build_string(" name=",category);
				XML_build_int(" rowid=",rowid);
				XML_build_int(" icon=",iconid);
				XML_build_int(" alias=",alias);
				XML_build_token("/>",null);

				send_to_web();	

				SQL_categories_list.moveToNext();
			}
			SQL_categories_list.close();   // all processing done, close the cursor

		}
	}

	// helper procedure to build line of text for sending to the web server
	private void XML_build_int(String tag_name,int contents) {
		// Appends the tag and the value as a quoted decimal: tag " scale=" with 5 gives
		// scale="5".
		if (outbuffer == null) {
			outbuffer = tag_name;
		} else {
			outbuffer = outbuffer.concat(tag_name);
		}
		Formatter display_X = new Formatter();
		display_X.format("%d", contents);
		String aa = display_X.toString();
		outbuffer = (outbuffer.concat("\"")).concat(aa).concat("\"");
		display_X.close();
	}

	private void XML_build_float(String tag_name,float contents) {
		if (outbuffer == null) {
			outbuffer = tag_name;
		} else {
			outbuffer = outbuffer.concat(tag_name);
		}
		Formatter display_X = new Formatter();
		// %f always gives six decimals, so 45.5 becomes "45.500000". The US locale is used, so
		// the decimal separator is always a dot.
		display_X.format(Locale.US, "%f", contents);
		String aa = display_X.toString();
		display_X.close();
		outbuffer = (outbuffer.concat("\"")).concat(aa).concat("\"");
	}

	// helper procedure to build text line for sending to the web server
	private void XML_build_string(String tag_name,String contents) {
		if (outbuffer == null) {
			outbuffer = tag_name;
		} else {
			outbuffer = outbuffer.concat(tag_name);
		}

		// if the caller is trying to send closing token, do not convert
		String new_value;
		if (tag_name == "/>") {
			new_value = tag_name;
		} else {
			new_value = Mall_soldi.convert_characters(contents,"mdb");     // convert to mall database specs	
		}		

		// A null or empty converted value is sent as a quoted single space, so every string
		// attribute has a value, as in  tel=" ".
		if ((new_value != null) && (new_value.length() > 0)) {
			outbuffer = (outbuffer.concat("\"")).concat(new_value).concat("\"");
		} else {
			outbuffer = outbuffer.concat("\" \"");
		}
	}

	// helper procedure to build line of text for sending to the web server
	private void XML_build_token(String tag_name,String null_value) {
		if (outbuffer == null) {
			outbuffer = tag_name;
		} else {
			outbuffer = outbuffer.concat(tag_name);
		}
	}

	private boolean send_to_web() {
		// store data into the web buffer
		// records are later sent to the web in blocks to reduce the number of hits to the server
		boolean debugging = false;
		// Every record builder sets outbuffer to null before its first token, so each call adds
		// exactly one complete row string.
		MallScoutActivity.web_buffer.add(outbuffer);
		return(debugging);
	}

	private void setRowIdFromIntent() {
		Bundle extras = getIntent().getExtras(); 
		// Missing extras leave mall_rowid at 0 and userid and password null.
		mall_rowid = (extras != null ? extras.getLong("_id") : 0L);
		userid = (extras != null ? extras.getString("USERID") : null);
		password = (extras != null ? extras.getString("PASSWORD") : null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(THIS_MODULE, "onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(THIS_MODULE, "onDestroy");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(THIS_MODULE, "onResume");
	}
}
