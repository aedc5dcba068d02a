package com.evtavio.android.mallmate_moa;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Map_view extends  View {

    private int line_spacing = 50;
    private String current_lift_name = " ";

    // drawable_id arraylist will cache bitmaps so that we don't have to
    // scale the bitmaps everytime
    private static ArrayList<Integer> drawable_id = null;
    private static ArrayList<Bitmap> drawable_id_bitmap = null;

    private static Paint diagonal_text;
    public static ArrayList<Integer> Escalator_list_sectionid;
    public static List<String> Escalator_list_names;

    private void draw_floor_list(Canvas canvas)
    {
        int y_co_ordinate = line_spacing;
        for(int i=0;i<Mall_sections_list.Floor_names.size();i++) {
            String floor_name = Mall_sections_list.Floor_names.get(i);
            boolean select_floor = true;
            // with a lift selected, only floors that lift reaches are listed
            if(!current_lift_name.equals(" ")) {
                select_floor= false;
                for (int j = 0; j < Escalator_list_names.size(); j++) {
                    // Names and section ids are parallel, so j indexes the same escalator in both.
                    if (Escalator_list_names.get(j).equals(current_lift_name) && Escalator_list_sectionid.get(j).equals(Mall_sections_list.Floor_rowid.get(i))) {
                        select_floor = true;
                    }
                }
            }
            if(Mall_sections_list.multiple_buildings)
            {
                floor_name = Mall_sections_list.Floor_building_names.get(i).concat("(").concat(floor_name).concat(")");

            }
            if(select_floor)
            {
                canvas.drawText(floor_name, 10,y_co_ordinate, diagonal_text);
                // Only drawn floors advance y, so skipped floors leave no gap.
                y_co_ordinate+=line_spacing;
            }
        }
    }
    private Bitmap get_bitmap(int graphic_file)
    {
        Bitmap image = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the size, allocates no pixels and returns null.
        options.inJustDecodeBounds = true;
        try {
            image = BitmapFactory.decodeResource(getResources(), graphic_file, options);
        }catch(java.lang.OutOfMemoryError e) {Log.e("Map_view", "A. out of memory error while decoding bitmap:" + e);}
        int imageWidth = options.outWidth;
        int sampleSize = imageWidth / MallScoutActivity.ICON_SIZE;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try {
            image = BitmapFactory.decodeResource(getResources(), graphic_file, options);
        }catch(java.lang.OutOfMemoryError e) {Log.e("Map_view", "B. out of memory error while decoding bitmap:" + e);}
        // Null after an out-of-memory error, since the bounds pass also left it null.
        return(image);

    }
    private  Bitmap get_bitmap(int drawable,int width, int height)
    {
        // Both static lists start null and must be created before the first call.
        int x = drawable_id.indexOf(drawable);
        Bitmap b = null;
        if (x >= 0) {
            b = drawable_id_bitmap.get(x);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), drawable, options);
            int imageWidth = options.outWidth;
            // Decodes at a fraction of full size: a 512 px wide image with ICON_SIZE 64 gives 8,
            // about 64 px wide. Images narrower than ICON_SIZE give 0, which the decoder treats as
            // 1.
            int sampleSize = imageWidth / MallScoutActivity.ICON_SIZE;
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), drawable, options);
            try {
                b = Bitmap.createScaledBitmap(bmp, width, width, false);
            }catch(java.lang.OutOfMemoryError e) {Log.e("Map_view", "out of memory error while scaling bitmap:" + e);}
            // The two caches are parallel lists. Add to both together so an index found in one
            // matches the other.
            drawable_id.add(drawable);
            drawable_id_bitmap.add(b);
        }
        return(b);
    }

}
