/*
 * Lists every mall except the one whose id arrives in the "_id" extra, one button per mall.
 * Tapping a button opens Mall_categories_copy2 with that mall's id, so its categories can be
 * chosen for copying. The list is built in onCreate and again in onResume, which reads the extra
 * once more before redrawing.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class Mall_categories_copy extends Activity {
	private Cursor SQL_item_list;
	private final String THIS_MODULE = "Mall_categories_copy";
    private long mall_rowid;
    private RelativeLayout screen_color;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_list_table);
        setRowIdFromIntent();
        screen_color = (RelativeLayout) findViewById(R.id.mall_list_table_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
        display_mall_list();
	}
	
	private void display_mall_list () {

		// Builds the list only when the query returns a cursor; otherwise the table keeps its
		// previous contents.
		SQL_item_list = MallScoutActivity.mDbHelper.get_malls_except_thisone(mall_rowid);
		if(SQL_item_list != null)	{
			TableLayout mall_list_table= (TableLayout) this.findViewById(R.id.table_mlist);
			// Clearing first stops repeated onResume calls from adding the same rows again.
			mall_list_table.removeAllViews();

			SQL_item_list.moveToFirst();
			while(SQL_item_list.isAfterLast() == false) {
				// This local shadows the field that holds the excluded mall's id.
				int mall_rowid = SQL_item_list.getInt(SQL_item_list.getColumnIndexOrThrow("_id"));
				String mall_name = SQL_item_list.getString(SQL_item_list.getColumnIndexOrThrow("Mall_name"));
		
				TableRow newRow = new TableRow(this);
				TextView nameCol = new TextView(this);
				nameCol.setLines(3);
				nameCol.setText(mall_name);
				nameCol.setTextColor(Color.BLACK);
						
				Button goto_mall = new Button(this);
				goto_mall.setTag(mall_rowid);  

				// Listener for a Click on Goto Mall button
				goto_mall.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						int id =  (Integer) v.getTag();
						intent_select_mall(id);
						}
				});
				newRow.addView(goto_mall);
				newRow.addView(nameCol);
				mall_list_table.addView(newRow);
				SQL_item_list.moveToNext();
			}
			SQL_item_list.close();
  		}
	 }

	//-----------------------------------------------------------------------------
		//  call next level
		//-----------------------------------------------------------------------------
		private void intent_select_mall( int id) {
	    	Intent i = new Intent(this, Mall_categories_copy2.class);
	    	// The id goes in as an int, and Mall_categories_copy2 reads it back with getInt.
	    	i.putExtra("_id", id);
		    startActivityForResult(i, 0);
		}

		private void setRowIdFromIntent() {
			Bundle extras = getIntent().getExtras(); 
			// With no extras the excluded id is 0.
			mall_rowid = extras != null ? extras.getLong("_id") : 0;
		}
	
		protected void onPause() {
			super.onPause();
			Log.d(THIS_MODULE,"onPause");
		}	
	   protected void onResume() {
	      super.onResume();
	      Log.d(THIS_MODULE,"onresume");
	      // Reads the id again and rebuilds the list when the activity comes back to the front.
	      setRowIdFromIntent();
	      display_mall_list();
	    }

}
