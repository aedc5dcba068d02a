package com.evtavio.android.mallmate_moa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;

public class adapter_categories extends BaseExpandableListAdapter {
	private final String THIS_MODULE = "categories_adapter";

	private Context context;
	
	// Arrays for the categories
	private ArrayList<String>  cat_name;     // category name extracted from resource file
	private ArrayList<Integer> cat_iconid;   // category icon extracted from resource file
	private ArrayList<Integer> cat_rowid;    // category rowid extracted from database
	private ArrayList<Integer> cat_count;    // category number of shops
	private ArrayList<Integer> cat_alias;    // icon alias
	private HashMap<Integer, ArrayList<Integer>> listview_child_rowid;

	 // Arrays for shop name and all their other characteristics as to not query the database
	
	private ArrayList<String>  shop_listname;
	private ArrayList<String>  shop_list_distance;
	private ArrayList<Integer> shop_list_category;
	private ArrayList<String> shop_list_building;
	private ArrayList<String> shop_list_floor;

	public adapter_categories(  Context context,
			  ArrayList<String> cat_name,
			  ArrayList<Integer>cat_iconid,
			  ArrayList<Integer>cat_rowid,
			  ArrayList<Integer>cat_count,
			  ArrayList<Integer>cat_alias,
			  
			  // This is the array of shops from which the nth shop which matches cat is selected by index
			  ArrayList<String> parm_listname,
			  ArrayList<Integer>parm_list_category,
			  ArrayList<String> parm_list_building,
			  ArrayList<String> parm_list_floor,
			  ArrayList<String> parm_list_distance
			  ) {
		  
	  this.context      = context;
	  
	  this.cat_name    = cat_name;
	  this.cat_iconid  = cat_iconid;
	  this.cat_rowid   = cat_rowid;
	  this.cat_count = cat_count;
	  this.cat_alias = cat_alias;

	  // These are pointers toward global arrays which a used to extract the values
	  shop_listname       = parm_listname;
	  shop_list_distance  = parm_list_distance;
	  shop_list_category  = parm_list_category;
	  shop_list_building  = parm_list_building;
	  shop_list_floor     = parm_list_floor;
	  
	    
	}
	
	private int child_index = -1;
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// groupPosition is the index to the category
		// childPosition is the index to the shop name within the category
		
		int rowid  = cat_alias.get(groupPosition);
		// A positive alias replaces the category rowid. getGroupView applies the same rule, so
		// children and flags use the same category.
		if (rowid <= 0) {
			rowid  = cat_rowid.get(groupPosition);  
		}
		// Set child_index to -1 before entering the loop to scan the shop_list_category to get the index
		// relative to the current category
		child_index = -1;
		int cur_index = -1;
		// Loop through shop_listname and select according tocurrent child, and group position
		for (int i=0;i < shop_list_category.size();i++) {
			if (shop_list_category.get(i) == rowid) {
				cur_index++;
			}
			// Check if index matches
			if (cur_index == childPosition) {
				// Set the child index only if it was never set before
				if (child_index == -1) {
					child_index = i;
				}
			}
		}
		String result_string = null;
		if (child_index >= 0) {
			result_string =  shop_listname.get(child_index);
		}
		return result_string;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;

	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent_view) {
		// extract child text value
		final String childText = (String) getChild(groupPosition, childPosition);
		 
		if (convertView == null) {	
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 
			// Set the layout of the child	
			convertView = infalInflater.inflate(R.layout.category_list_row2, null);
 
		}  
		
		TextView title_text = (TextView) convertView.findViewById(R.id.category_list_shop_title);
		TextView floor_text = (TextView) convertView.findViewById(R.id.category_shop_floor);
		TextView distance_text = (TextView) convertView.findViewById(R.id.category_shop_distance);
		ImageView flag_image = (ImageView) convertView.findViewById(R.id.category_list_flag_image);
		
		title_text.setText(childText);
		distance_text.setText(shop_list_distance.get(child_index));
		String building_name  =  shop_list_building.get(child_index);
		String floor_name  =  shop_list_floor.get(child_index);
		// Only building names longer than 2 characters are shown. Example: building "North", floor
		// "2" gives "North.2".
		if ((building_name != null) && (building_name.length() > 2)) {
			floor_name = building_name.concat(".").concat(floor_name);
		}
		floor_text.setText(floor_name);
		
		// See if there is an advert for this shop.
		String shop_name = childText;
		boolean advert_present =  is_advert_present(shop_name);
		
		if (advert_present) {
	        	flag_image.setVisibility(View.VISIBLE);
	    } else {
	        	flag_image.setVisibility(View.INVISIBLE);
	    }
		
		
		return convertView;
		
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// This count must equal the number of shops with this category in shop_list_category.
		// Otherwise getChild cannot find the later children.
		return cat_count.get(groupPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return cat_name.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return cat_name.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup group_view) {
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			
			rowView = infalInflater.inflate(R.layout.category_list_row1, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.group_text  = (TextView)  rowView.findViewById(R.id.category_title);
			viewHolder.group_count = (TextView)  rowView.findViewById(R.id.category_count);
			viewHolder.group_image = (ImageView) rowView.findViewById(R.id.category_image);
			viewHolder.group_flag  = (ImageView) rowView.findViewById(R.id.category_flag_image);

			rowView.setTag(viewHolder);

		}

		ViewHolder holder = (ViewHolder) rowView.getTag();

		String headerTitle = (String) getGroup(groupPosition);
		// Check if category start with non alphabetic
		String first_letter = headerTitle.substring(0, 1);
		// This is a character comparison, so names starting with a character above 'Z', such as a
		// lowercase letter, are shown in parentheses. Digits are not. The title must not be empty.
		int x =  first_letter.compareTo("Z");

		if (x > 0) {
			headerTitle = "(".concat(headerTitle).concat(")");
		}
		holder.group_text.setText(headerTitle);
		
		int iconid = cat_iconid.get(groupPosition);

		// set the default image
		int drawable_id;
		holder.group_image.setVisibility(View.INVISIBLE );
		drawable_id = adapter_shoplist.extract_drawable(iconid);
		if (drawable_id >=0) {
			// The length check guards substring(0,4). Icons show only when the testing mode starts
			// with "view".
			if ((MallScoutActivity.TESTING_MODE.length() > 3) && (MallScoutActivity.TESTING_MODE.substring(0,4).equals("view"))) {
				holder.group_image.setImageResource(drawable_id);
				holder.group_image.setVisibility(View.VISIBLE  );
			}
		}
		
		// category count holds the number of shops for that category
		int count = cat_count.get(groupPosition);
		Formatter display_X = new Formatter();
		display_X.format("%d", count);
		String aa = display_X.toString();
		holder.group_count.setText(aa);
		display_X.close();

		
		// Check if any of the shop in this category has a current offer			
		boolean advert_present = false;
		int rowid  = cat_rowid.get(groupPosition);
		int alias  = cat_alias.get(groupPosition);
		if (alias > 0) {
			rowid = alias;
		}
		for (int i=0;i < shop_list_category.size();i++) {
			if (!advert_present) {
				if (rowid == shop_list_category.get(i)) {
					String shop_name = shop_listname.get(i);
					if (is_advert_present(shop_name)) {
						advert_present = true;
					}
				}
			}
		}

		// if one shop has an advert then the red flag has to be displayed for this category
		if (advert_present) {
			holder.group_flag.setImageResource(R.drawable.icon_red_flag);
			holder.group_flag.setVisibility(View.VISIBLE );

		} else {
			holder.group_flag.setVisibility(View.INVISIBLE  );
		}
		

		return rowView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they change whenever the lists change.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	private boolean is_advert_present(String shop_name) {
		boolean advert_present = false;
		// The search length is the whole shop name, so the inner loop runs once. It asks whether
		// an advert name starts with the shop name, ignoring case. Example: "Zara" matches "ZARA
		// Home". A hit ends both loops, so the result is true if any advert matches.
		int search_length =  shop_name.length();
		// Go through the list of adverts to see if any has a name which matches the shop
		for (int i3 = 0; i3 < Specials_display.advertising_shop_name.size(); i3++) {
			String advert_shop_name = Specials_display.advertising_shop_name.get(i3);

			for (int i2 = 0; i2 <= shop_name.length() - search_length; i2++) {
				if (shop_name.regionMatches(true, i2, advert_shop_name, 0, search_length)){
					advert_present = true;
					i2 += shop_name.length();
					i3 += Specials_display.advertising_shop_name.size();
				} else  {
					advert_present = false;
				}
			}
		}
		return advert_present;
	}
	
	static class ViewHolder { 
		public ImageView group_image;
		public ImageView group_flag;
		public TextView group_text;
		public TextView group_count;

	}
}
