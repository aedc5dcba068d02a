package com.evtavio.android.mallmate_moa;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

/**
 * Draws shop details, adverts and advert galleries on a canvas. Most state is static, so every
 * instance shares it. The Draw_* lists are read at the same index for one shop entry, so each must
 * hold an entry at shop_entry_double_clicked.
 */
public class Map_view extends View {

	/**
	 * Multiplies the view offsets in cut_and_paste_shop; left at 0, every pasted position becomes
	 * zero distance.
	 */
	public static int default_scale=0;
	
	// positions of page elements
	private static int button_voffset=16;
	private static float button_hoffset=0.0F;
	private static Paint button_list;
	private static int shop_entry_selected;
	public static int point_of_view_x, point_of_view_y;
	// lists of shop data drawn on the map
	public static List<String> Draw_shop_name;
	private static List<String>Draw_shop_number;
	private static List<String>Draw_LR;
	private static List<String>Draw_orientation;
	public static ArrayList<Integer>Draw_shop_category;
	public static ArrayList<Integer>Draw_shop_rowid;
	private static ArrayList<Integer>Draw_origin_rowid;
	private static ArrayList<Integer>Draw_distance;
	private static ArrayList<Integer>Draw_distance_bearing;
	
	private static int ICON_pixelsize;
	private int iconid=0;
	private static ArrayList<Integer> Categories_rowid;
	private static ArrayList<Integer> Categories_iconid;
	// adverts and promotions
	private String advert_shop_name="";
	/**
	 * -1 means no gallery picture or advert is selected; display_gallery expects advert_index to
	 * be valid before it runs.
	 */
	private int gallery_index = -1;
	private int advert_index = -1;
	private int gallery_count = 0;

	private static String unit_of_measure;
	private static int shop_entry_double_clicked;
	private static int cut_rowid;
	private static boolean empty_shop_mode;
	private String advert_title="";
	private String advert_subtitle="";
	private boolean scroll_left_2_right = false;
	private boolean scroll_right_2_left = false;
	
	private int line_spacing=50;
	private int x_screensize;
	private boolean paste_operation_performed;
	// adverts and promotions	
	private boolean display_advert(Canvas canvas) {
		int x1,y1,image_width,image_height,new_height,gallery_id;
		Bitmap advert_image;
		Bitmap scaled_image;
		int x_gap=10;
		boolean display_done=false;
		scroll_left_2_right = false;
		scroll_right_2_left = false;
		float ratio;
		// With no shop double-clicked, advert_index and gallery_index keep their values from the
		// previous call.
		if (shop_entry_double_clicked >= 0) {
			advert_index = -1;
			gallery_index = -1;
			this.advert_shop_name = " ";
			// do we have an advert for this shop
			for (int a=0;a<Specials_display.advertising_shop_name.size();a++) {
				this.advert_shop_name = Specials_display.advertising_shop_name.get(a);
				if (Draw_shop_name.get(shop_entry_double_clicked).equalsIgnoreCase( this.advert_shop_name) ) {
					advert_index = a;
					// Pushes a past the end so the first matching name wins. If nothing matches,
					// advert_shop_name keeps the last name compared, or " " when the list is
					// empty.
					a=a+Specials_display.advertising_shop_name.size();
				}
			}
			
			// check if we can display the advert
			this.iconid = get_category_icon(Draw_shop_category.get(shop_entry_double_clicked));
			// A shop whose category icon is 64 and that has no advert is moved, in the shared
			// list, to the category whose icon is 47. This only happens if such a category exists,
			// and it lasts for later draws.
			if (this.iconid==64) {
				if (advert_index==-1) { // no advert for existing shop
					if (Categories_iconid.indexOf(47)>=0) x1=Categories_rowid.get(Categories_iconid.indexOf(47)); else x1 = -1;
					if (x1 >= 0) Draw_shop_category.set(shop_entry_double_clicked,x1);
				}
			}
		}
		// start with the advert if activated
		gallery_count = 0;
		// display_done becomes true only when the advert image loads. With a gallery attached
		// nothing is drawn here; gallery_index and gallery_count are set for display_gallery
		// instead.
		if (advert_index >= 0) {
			y1= button_voffset+(line_spacing*2);
			advert_title = Specials_display.advertising_title.get(advert_index);
			advert_subtitle = Specials_display.advertising_subtitle.get(advert_index);
			advert_image = Specials_display.extract_advert(advert_index);
			if (advert_image != null ) {
				// check if gallery exists
				gallery_id=Specials_display.advertising_gallery_id2.get(advert_index);
				if (gallery_id > -1) {
					gallery_index = 0;
					// count the number of pictures in the gallery
					for (int p=0;p<Specials_display.gallery_url.size();p++) {
						// Unboxes the stored Integer, so ids are compared by value.
						if (Specials_display.gallery_id.get(p) == gallery_id) gallery_count += 1;
					}
				}
				else { // no gallery defined
				// ****************************************************************************************************
				if (!advert_title.equals("&nbsp;")) canvas.drawText(advert_title, x_gap, y1, button_list);
				if (!advert_subtitle.equals("&nbsp;")) canvas.drawText(advert_subtitle, x_gap, y1+line_spacing, button_list);
				if (advert_image != null ) {
					// rescale advert image to suit screen size
					image_width = advert_image.getWidth();
					image_height = advert_image.getHeight();
					// Landscape swaps width and height before taking the ratio. An 800x600 image
					// on a 1080 screen scales to 540x405, or 540x720 in landscape.
					if (MallScoutActivity.orientation.equals("L")) {
						image_width = advert_image.getHeight();
						image_height = advert_image.getWidth();
					}
					x1 = MallScoutActivity.screen_width/2; // reduce the picture to half screen width
					ratio = image_height/(float)image_width;
					new_height = (int)(x1*ratio);
					scaled_image=null;
					try {
						scaled_image = Bitmap.createScaledBitmap(advert_image, x1, new_height, false);
					}
					catch(OutOfMemoryError e) {
						Log.e("Map_view", "out of memory error while scaling bitmap:" + e);	
					}
					// x is a quarter of the screen width, which centres the half-width image.
					if (scaled_image != null)	canvas.drawBitmap(scaled_image, (MallScoutActivity.screen_width/2)/2, y1+(line_spacing*2), null);
				}
				} // ************************************************************************************************************
				display_done = true;
			} // end advert_image != null
			// The arrows and end icon are drawn at double size only when no gallery is attached.
			// Slots are sixths of x_screensize: on 1080, left arrow at 0, end at 180, right arrow
			// at 900.
			if (gallery_count==0) { // no gallery attached to advert

			// display advertising begin, left arrow, right arrow icons *******************************	
			Bitmap bb = get_bitmap(R.drawable.button_left_arrow);
			Bitmap bc=null;
			try {
				bc = Bitmap.createScaledBitmap(bb, ICON_pixelsize*2, ICON_pixelsize*2, false);
			}
			catch(OutOfMemoryError e) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + e);	
			}
			if (bc != null)	canvas.drawBitmap(bc, (button_hoffset+((x_screensize/6)*0)), button_voffset, null);
			bb = get_bitmap(R.drawable.button_right_arrow);
			try {
				bc = Bitmap.createScaledBitmap(bb, ICON_pixelsize*2, ICON_pixelsize*2, false);
			}
			catch(OutOfMemoryError e) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + e);	
			}
			if (bc != null)	canvas.drawBitmap(bc, (button_hoffset+((x_screensize/6)*5)), button_voffset, null);
			bb = get_bitmap(R.drawable.icon_end);
			try {
				bc = Bitmap.createScaledBitmap(bb, ICON_pixelsize*2, ICON_pixelsize*2, false);
			}
			catch(OutOfMemoryError e) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + e);	
			}
			if (bc != null)	canvas.drawBitmap(bc, (button_hoffset+((x_screensize/6)*1)), button_voffset, null);
			
			// ********************************************************************
			}
		} // end advert_index >= 0
		return display_done;
	}
	private boolean display_gallery(Canvas canvas) {
		int x1,y1,image_width,image_height,new_height;
		Bitmap advert_image;
		Bitmap scaled_image;
		int x_gap=10;
		float ratio;

		if (!scroll_left_2_right && scroll_right_2_left) {}
		
		// left arrow
		Bitmap bb = get_bitmap(R.drawable.button_left_arrow);
		Bitmap bc=null;
		try {
			bc = Bitmap.createScaledBitmap(bb, ICON_pixelsize, ICON_pixelsize, false);
		}
		catch(OutOfMemoryError e) {
			Log.e("Map_view", "out of memory error while scaling bitmap:" + e);	
		}
		if (bc != null)	canvas.drawBitmap(bc, (button_hoffset+((x_screensize/6)*0)), button_voffset, null);
		// right arrow
		bb = get_bitmap(R.drawable.button_right_arrow);
		try {
			bc = Bitmap.createScaledBitmap(bb, ICON_pixelsize, ICON_pixelsize, false);
		}
		catch(OutOfMemoryError e) {
			Log.e("Map_view", "out of memory error while scaling bitmap:" + e);	
		}
		if (bc != null)	canvas.drawBitmap(bc, (button_hoffset+((x_screensize/6)*5)), button_voffset, null);
		// end icon
		bb = get_bitmap(R.drawable.icon_end);
		try {
			bc = Bitmap.createScaledBitmap(bb, ICON_pixelsize, ICON_pixelsize, false);
		}
		catch(OutOfMemoryError e) {
			Log.e("Map_view", "out of memory error while scaling bitmap:" + e);	
		}
		if (bc != null)	canvas.drawBitmap(bc, (button_hoffset+((x_screensize/6)*1)), button_voffset, null);
		// ********************************************************************
		
		// next image from advert or gallery
		y1= button_voffset+line_spacing/2;
		// Picture 0 is the advert's own image; later indexes come from the gallery linked to the
		// advert.
		if (gallery_index == 0) advert_image = Specials_display.extract_advert(advert_index);
		else {
			x1=Specials_display.advertising_gallery_id2.get(advert_index);
			advert_image = Specials_display.extract_gallery(x1,gallery_index);
		}
		// ********************************************************************
		// display picture if available
		if (advert_image != null ) {
			// rescale advert image to suit screen size
			image_width = advert_image.getWidth();
			image_height = advert_image.getHeight();
			if (MallScoutActivity.orientation.equals("L")) {
				image_width = advert_image.getHeight();
				image_height = advert_image.getWidth();
			}
			x1 = MallScoutActivity.screen_width/2; // reduce the picture to half screen width
			ratio = image_height/(float)image_width;
			new_height = (int)(x1*ratio);
			scaled_image=null;
			try {
				scaled_image = Bitmap.createScaledBitmap(advert_image, x1, new_height, false);
			}
			catch(OutOfMemoryError e) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + e);	
			}
			if (scaled_image != null) {
				canvas.drawBitmap(scaled_image, (MallScoutActivity.screen_width/2)/2, y1+(line_spacing*2), null);
			}
		}
		// counter
		Formatter twv = new Formatter();
		// The total counts the advert image plus the gallery pictures and the index is shown
		// one-based. "%2d" pads, e.g. " 1 /  4".
		twv.format("%2d", gallery_count+1);
		String dd = twv.toString();
		twv.close();
		Formatter twt = new Formatter();
		twt.format("%2d", gallery_index+1);
		String ee = twt.toString();
		twt.close();
		String message = ee +" / "+dd;
		canvas.drawText(message, x_screensize/2, y1, button_list);
		y1=y1+line_spacing;
		message = advert_title;
		canvas.drawText(message, x_gap, y1, button_list);
		if (!advert_subtitle.equals("&nbsp;")) canvas.drawText(advert_subtitle, x_gap, y1+line_spacing, button_list);
		// ****************************************************************************************************
		return true;
	} // end display_gallery
	/**
	 * Expects shop_entry_double_clicked to index the Draw_* lists. Empty-shop mode adds yes and no
	 * icons below the question.
	 */
	private void empty_shop_request(Canvas canvas) {
		int y=line_spacing;
		String ii;
		String uu;
		String gg;
		String tt;
		String ww;
		String ff;
		String tw;
		String yt;
		String pi;
		String gp;
		if (empty_shop_mode) {
			ii = "Empty shop: ";
			ii += Draw_shop_name.get(shop_entry_double_clicked) +" ?";
		    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
			Bitmap bb = get_bitmap(R.drawable.icon_yes);
			Bitmap bc=null;
			try {
				bc = Bitmap.createScaledBitmap(bb, ICON_pixelsize, ICON_pixelsize, false);
			}
			catch(OutOfMemoryError e) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + e);	
			}
			y += line_spacing*2;
			// Drawn at y-ICON_pixelsize so the icon's bottom edge sits on the text line.
			if (bc != null)	canvas.drawBitmap(bc, ICON_pixelsize, (y-ICON_pixelsize), null);
			y += line_spacing*2;
			bb = get_bitmap(R.drawable.icon_no);
			try {
				bc = Bitmap.createScaledBitmap(bb, ICON_pixelsize, ICON_pixelsize, false);
			}
			catch(OutOfMemoryError e) {
				Log.e("Map_view", "out of memory error while scaling bitmap:" + e);	
			}
			if (bc != null)	canvas.drawBitmap(bc, ICON_pixelsize, (y-ICON_pixelsize), null);
			bb.recycle();
			bc.recycle();
		}
		else {
			ii = "Shop: ";
			ii += Draw_shop_name.get(shop_entry_double_clicked);
		    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
		}
		// look for other shop details
		uu = "M";
		gg = "";
		tt = "";
		ww = "";
		ff = "";
		tw = "";
		yt = "";
		pi = "";
		gp = "";
	    Cursor shopCursor = MallScoutActivity.mDbHelper.get_shop_record(Draw_shop_rowid.get(shop_entry_double_clicked));
		if (shopCursor != null) {
			shopCursor.moveToFirst();
			uu=shopCursor.getString(shopCursor.getColumnIndexOrThrow("mallg_unit"));
			gg=shopCursor.getString(shopCursor.getColumnIndexOrThrow("mallg_group_name"));
			tt=shopCursor.getString(shopCursor.getColumnIndexOrThrow("mallg_telephone"));
			ww=shopCursor.getString(shopCursor.getColumnIndexOrThrow("mallg_shop_url"));
			ff=shopCursor.getString(shopCursor.getColumnIndexOrThrow("mallg_url2"));
			tw=shopCursor.getString(shopCursor.getColumnIndexOrThrow("mallg_url3"));
			yt=shopCursor.getString(shopCursor.getColumnIndexOrThrow("mallg_url_youtube"));
			pi=shopCursor.getString(shopCursor.getColumnIndexOrThrow("mallg_url_pinterest"));
			gp=shopCursor.getString(shopCursor.getColumnIndexOrThrow("mallg_url_google_plus"));
			shopCursor.close();
		}
	    // shop details
		y += line_spacing;
		ii = "Shop number: ";
		ii += Draw_shop_number.get(shop_entry_double_clicked);
	    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
	    // category
	    int tt1 = Draw_shop_category.get(shop_entry_double_clicked);
	    ii = get_category_name(tt1);
		y += line_spacing;
		ii = "Category: "+ii;
		canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
	    //
		int dxy;
		int bearing;
		float dxy_float=0;
		float bearing_float=0;
		// Distances are drawn only in the MallScout build. Each unit divides the stored value,
		// then the text divides by 10 again. Stored 12345 shows as 123.4 metres (12345/10
		// truncates to 1234 first), 405.0 feet or 135.1 yards.
		if (MallScoutActivity.compilation.equals("MallScout")) {
			// deal with unit-of-measure conversions
			dxy = Draw_distance.get(shop_entry_double_clicked);
			bearing = Draw_distance_bearing.get(shop_entry_double_clicked);
			// An unrecognised unit code keeps this label, but the distance stays 0.
			String unit_of_measure = " centimetres";
			if (uu.equals("M")) {
				unit_of_measure = " metres";
				dxy_float=dxy/10;
				bearing_float=bearing/10;
			}
			if (uu.equals("F")) {
				unit_of_measure = " feet";
				dxy_float=(float)(dxy/3.048);
				bearing_float=(float)(bearing/3.048);
			}
			if (uu.equals("Y")) {
				unit_of_measure = " yards";
				dxy_float=(float)(dxy/9.14);
				bearing_float=(float)(bearing/9.14);
			}
			if (uu.equals("T")) {
				unit_of_measure = " tiles";
				int tilesize = Mall_floor_mapout.tile_size;
				// Integer division: tile_size must be at least 10, or the division below throws
				// ArithmeticException. The quotient is truncated before display.
				tilesize=tilesize/10;
				dxy_float=(float)(dxy/tilesize);
				bearing_float=(float)(bearing/tilesize);
			}
			if (uu.equals("P")) {
				unit_of_measure = " paces";
				dxy_float=dxy/MallScoutActivity.pace_size*10.0F;
				bearing_float=bearing/MallScoutActivity.pace_size*10.0F;
			}
			// Millimetre scale adds one more division by ten.
			if (MallScoutActivity.scale_in_mm) { dxy_float=dxy_float/10; bearing_float=bearing_float/10; }
			// origin
		    String origin_name = "";
		    // Origin is looked up by row id among drawn shops. It stays blank if the origin is not
		    // drawn.
		    int origin_index = Draw_shop_rowid.indexOf(Draw_origin_rowid.get(shop_entry_double_clicked));
		    if (origin_index >= 0) origin_name = Draw_shop_name.get(origin_index);
	    // format x,y to 1 decimal place
			Formatter twu = new Formatter();
			Formatter twv = new Formatter();

		twu.format("%5.1f", dxy_float/10);
		twv.format("%5.1f", bearing_float/10);
		String dxy_text = twu.toString();
		String bearing_text = twv.toString();
	    // *****************************
		ii = "Distance: "+dxy_text;
		// The sideways part and its L or R suffix appear only for a positive bearing.
		if (bearing > 0) ii += " + "+bearing_text+Draw_LR.get(shop_entry_double_clicked);
		ii += unit_of_measure+" from: "+origin_name;			
		twu.close();
		twv.close();
	    y += line_spacing;
	    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
		// orientation
	    y += line_spacing;
	    ii = Draw_orientation.get(shop_entry_double_clicked);
	    ii = "Orientation: "+ii;			
	    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
		} 
        // Values of two characters or fewer count as absent. Each shown line moves y down one
        // line_spacing.
        if (tt.length()>2) {
        	ii="Telephone: "+tt;
    	    y += line_spacing;
    	    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
        }
        if (gg.length()>2) {
        	ii="Group: "+gg;
    	    y += line_spacing;
    	    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
        }
        if (ww.length()>2) {
        	ii="Web site: "+ww;
    	    y += line_spacing;
    	    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
        }
        if (MallScoutActivity.compilation.equals("MallScout")) {
            if (ff.length()>2) {
            	ii="Facebook: "+ff;
        	    y += line_spacing;
        	    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
            }
            if (tw.length()>2) {
            	ii="Twitter: "+tw;
        	    y += line_spacing;
        	    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
            }
            if (yt.length()>2) {
            	ii="YouTube: "+yt;
        	    y += line_spacing;
        	    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
            }
            if (pi.length()>2) {
            	ii="Pinterest: "+pi;
        	    y += line_spacing;
        	    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
            }
            if (gp.length()>2) {
            	ii="Google+: "+gp;
        	    y += line_spacing;
        	    canvas.drawText(ii,ICON_pixelsize + 10,y,Map_view.button_list);
            }
        } 
	}
	/**
	 * Converts the view offset into a distance and side, then moves the cut shop there. With
	 * offset (3,-2) and scale 100: 200 S, 300 L.
	 */
	private void cut_and_paste_shop() {
	   String lrc = "R";
	   int dxy,bearing;
	   String ns = "N";
	   dxy = point_of_view_y * default_scale;
	   bearing = point_of_view_x * default_scale;
	   // South flips the bearing sign before the left/right test, so sideways direction stays
	   // relative to the facing.
	   if (dxy < 0) { dxy = -1*dxy;ns = "S"; bearing = -1 * bearing; }
	   if (bearing < 0) { bearing = -1*bearing;lrc = "L"; }
	   // DB part **************************************
	   MallScoutActivity.mDbHelper.cut_andpaste_shop( cut_rowid, Mall_sections_list.FLOOR_SECTION_NUMBER, 0, dxy, bearing, lrc, ns);
	   // end of DB part *************************************
	   paste_operation_performed = true;
	   // Clears the selection and the pending cut so the same shop is not pasted twice.
	   shop_entry_selected=-1;
	   cut_rowid=-1;
	}
}
