/*
 * Shows one advert picked at random, with its title, subtitle and image. A row of grid icons lets
 * the user page through the advert's gallery, phone the shop, open its website or open its YouTube
 * link. In offline mode, onCreate inflates the layout, starts a worker thread that loads the
 * stored advert ids into two static parallel lists, and wires the buttons and grid. onResume
 * launches Specials_display once; when it returns, onActivityResult polls for downloaded adverts,
 * prunes the stored list against them, and fills the views. A second worker fetches a local
 * contact text over SOAP and posts it to the screen through a static Handler. onDestroy waits for
 * the list worker and writes the pruned list back to the adverts table. In online mode "O", only
 * the list is loaded and control passes to Online_stores.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Formatter;

public class Mall_advertising_message extends Activity {
	
	/**
	 * Tag used for every log line written by this activity.
	 */
	private static final String THIS_MODULE = "Mall_advertising_message";
	
	/**
	 * Static so the static update_progress_bar Runnable can write to it; it holds the view of the
	 * most recently created offline instance.
	 */
	private static TextView for_advertising_contents;
	private TextView for_advertising_title1;
	private TextView for_advertising_title2;
	private TextView for_image_number;
	private Button continue_button;
	private Button continue_button2;
	private Button continue_button3;
	private ScrollView screen_color;
	private ImageView advert_image;
	/**
	 * Touch position recorded on ACTION_DOWN and compared with the release position to detect a
	 * swipe.
	 */
	private float startX = (float) 0.0; 
	private float startY = (float) 0.0;
	private boolean left_2_right_swipe = true;
	/**
	 * Row id from the intent's "_id" extra, or null when the intent has no extras at all.
	 */
	private Long mall_rowid = (long) 0; 
	
	/**
	 * Makes set_message start the contact lookup only once per instance.
	 */
	private boolean advertising_text_obtained = false;
	private boolean gallery_present = false;
	private boolean button_youtube = false;
	/**
	 * Slot 0 is the advert's own image, and slots 1..items_in_gallery are its gallery images in
	 * list order. It is static, so the value is shared across instances.
	 */
	private static int gallery_display_index = 0; 
	/**
	 * Number of gallery entries that share the current advert's gallery id. The on-screen total is
	 * this plus one, because the advert image takes slot 0.
	 */
	private int items_in_gallery = 0;
	/**
	 * "&nbsp;" is reduced to empty. A value shorter than 2 characters hides the YouTube icon.
	 */
	private String youtube_url = "";
		
    /**
     * These three strings are written by the contact-lookup worker thread and read by
     * update_progress_bar when it is posted.
     */
    private static String province_name = " ";
    private static String province_details = " ";
    private static String handler_notify_type = " ";
    
    // Message Handler class

	static final Handler progress_handler = new Handler();
		
	// Handler ( + Runnable instance) to communicate with the screen
		
	static final Runnable update_progress_bar = new Runnable() { 
		public void run() { 
			// Only notify type "C" updates the view, and it shows the latest province_details.
			if (handler_notify_type.equals("C")) {
				for_advertising_contents.setText(province_details);
			}
		}
	};
	
	/**
	 * Set when Specials_display is launched. It gates onActivityResult and stops onResume from
	 * launching it again.
	 */
	private boolean advertising_info_requested = false;
	/**
	 * Set by the extraction worker once the cursor has been read, or at once when the cursor is
	 * null.
	 */
	private boolean advert_list_obtained = false;
	/**
	 * Ensures the advert list is pruned against downloaded adverts at most once.
	 */
	private boolean advert_list_checked = false;
	/**
	 * Most recent extraction thread. update_advert_list joins it so the write-back sees the full
	 * list.
	 */
	private Thread advert_list_thread = null;
	/**
	 * Parallel lists: entry i of adverts_id belongs with entry i of adverts_mallid. They are added
	 * to and removed from together, so they must stay the same length.
	 */
	public static ArrayList<String> adverts_id = new ArrayList<String>();			
	public static ArrayList<String> adverts_mallid = new ArrayList<String>();
	/**
	 * Index into the Specials_display advert lists; -1 means no advert is shown, and then gallery
	 * paging does nothing.
	 */
	private int random_no = 0;	
	/**
	 * Contact details of the shown advert. get_shop_telephone may also fill selected_url from the
	 * shop list.
	 */
	private static String selected_telephone;
	private static String selected_url;
	/**
	 * Starts true, so the online path never attaches a touch listener. The offline path resets it
	 * to false, so the first advert with a gallery attaches it once.
	 */
	private boolean swipe_listener_set = true;
	
	private GridView grid;
	private ImageAdapter adapter2;
	
	@Override 	 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(THIS_MODULE,"onCreate");
		
		// Reads the row id again in onResume, since the intent extras may be absent.
		setRowIdFromIntent();
		
		advert_list_obtained = false;
		
		// Online mode only loads the advert list and hands over to Online_stores without inflating
		// a layout, so the view fields stay unset on this path.
		if (MallScoutActivity.online_mode.equals("O")) {
			extract_advert_list();
			Intent stores_intent = new Intent(this,Online_stores.class);
			startActivityForResult(stores_intent,0);			
		} else {
			gallery_present = false;
			setContentView(R.layout.for_advertising);
						
		    for_advertising_contents = (TextView)this.findViewById(R.id.for_advertising_contents);
		    for_advertising_title1 = (TextView)this.findViewById(R.id.for_advertising_title1);
		    for_advertising_title2 = (TextView)this.findViewById(R.id.for_advertising_title2);
		    for_image_number = (TextView)this.findViewById(R.id.for_advertising_image_number);
		    
		    continue_button = (Button)findViewById(R.id.continue_button);
		    screen_color = (ScrollView)findViewById(R.id.for_advertising_screen);
		    screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);
		    advert_image = (ImageView)findViewById(R.id.for_advertising_image);
		    // Lets setup_swipe_listener attach its listener once a gallery is found.
		    swipe_listener_set = false;
		    
		    advertising_text_obtained = false;
	        advert_list_checked = false;
	        
	        // Clears text that a previous instance may have left in the shared static field.
	        province_details = " ";
	       				
			extract_advert_list();
						
		    register_ButtonListeners();
		                
		    setup_button_grid();
		   			
		}
	}		
	
	/**
	 * Attaches the image's touch listener once. A release more than 10 pixels away horizontally
	 * pages the gallery: a rightward swipe goes back and a leftward one goes forward, clamped to
	 * 0..items_in_gallery. Example: down at x=100 and up at x=150 gives a difference of 50, so the
	 * index drops by one.
	 */
	private void setup_swipe_listener() {
		if (!swipe_listener_set) {
			swipe_listener_set = true;
			advert_image.setOnTouchListener( new View.OnTouchListener() {
				public boolean onTouch(View arg0, MotionEvent event) {		
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					    case MotionEvent.ACTION_DOWN:
		                	startX = event.getX();
		                	startY = event.getY();
		                    break;
							        
					    case MotionEvent.ACTION_MOVE:
					    	float curX = event.getX();
		                    float curY = event.getY();
		                    // Move events only record the direction; paging happens on release.
		                    if (startX < curX) {
		                    	left_2_right_swipe = true;
		                    } else {
		                    	left_2_right_swipe = false;
		                    }
		                    break;
		                    
					    case MotionEvent.ACTION_UP:
					    case MotionEvent.ACTION_POINTER_UP:
					    case MotionEvent.ACTION_CANCEL:
					       curX = event.getX();
					       curY = event.getY();
					       // Movements of 10 pixels or less count as taps and are ignored. A
					       // cancel is handled the same way as a release.
					       if (Math.abs(curX - startX) > 10) {
					    	  if (startX < curX) {			    		  
					    		  left_2_right_swipe = true;
							      gallery_display_index--;
							      if (gallery_display_index < 0) {
							    	  gallery_display_index = 0;
							      }
							      scroll_gallery_images();							      
					    	  } else {
					    		  gallery_display_index++;
							      if (gallery_display_index > items_in_gallery) {
							    	  gallery_display_index = items_in_gallery;
							      }
					    		  scroll_gallery_images();
					    	  }					    	  
					       }
					       break;
					}
					// Consuming every event keeps the image receiving the rest of the gesture.
					return true;
				 }
			});						
		}
	}
	
	/**
	 * The lists are cleared on the calling thread and filled on the worker. A repeated advert id
	 * is skipped, so the first row's mall id is the one kept.
	 */
	private void extract_advert_list() {
		adverts_id.clear();
		adverts_mallid.clear();
		
		Thread thread = new Thread(new Runnable()  {		    	
			public void run(){	   		
				Cursor advert_list = MallScoutActivity.mDbHelper.extract_adverts_list();
				if (advert_list != null) {
					advert_list.moveToFirst();
					while (advert_list.isAfterLast() == false) { 
						String this_advert_id = advert_list.getString(advert_list.getColumnIndexOrThrow("madvert_id"));
						int existing_index = adverts_id.indexOf(this_advert_id);
						if (existing_index < 0) {
						   adverts_id.add(advert_list.getString(advert_list.getColumnIndexOrThrow("madvert_id")));
						   adverts_mallid.add(advert_list.getString(advert_list.getColumnIndexOrThrow("madvert_mallid")));
						}
						advert_list.moveToNext();
					}   
					advert_list.close();
				}						
				// Set even when the cursor is null, so display_new_advert can go ahead with empty
				// lists.
				advert_list_obtained = true;
			}			    		
		});
		
		advert_list_thread = thread;
		thread.start();		
	}
	
	/**
	 * Waits for the extraction worker, then replaces the adverts table on a second thread and
	 * joins it too, so the caller returns only after the write. An interrupted wait is only
	 * logged.
	 */
	private void update_advert_list() {
		if (advert_list_thread != null) {
			try {
				advert_list_thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
						
		Thread thread = new Thread(new Runnable()  {		    	
			public void run(){	   		
				// With an empty list, the table is neither dropped nor rewritten and keeps its
				// previous rows.
				if (adverts_id.size() > 0) {
					MallScoutActivity.mDbHelper.delete_adverts_table();
					DB_control.create_adverts_table();
					for (int i = 0; i < adverts_id.size(); i++) {							    
						DB_control.write_adverts_record(
					        adverts_id.get(i),
					        adverts_mallid.get(i));					 		
				    }
				} 								
				// Cleared because the static lists outlive this activity.
				adverts_id.clear();
				adverts_mallid.clear();				
			}			    		
		});
		
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {				
			e.printStackTrace();
		}		
	}
		
	/**
	 * Click positions follow the adapter's icon order. With a gallery: 0 back, 1 list (no action),
	 * 2 phone, 3 website, 4 YouTube, 5 forward. Without one: 0 list, 1 phone, 2 website.
	 */
	private void setup_button_grid() {		
		
		grid = (GridView) findViewById(R.id.adverts_myGrid);
		adapter2 = new ImageAdapter(this);
		grid.setAdapter(adapter2);
		
		//Setup clickListener for GridView
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
            	
            	if (gallery_present) {
            		switch(position) {
	            		case 0:
	            			gallery_display_index--;
		       		        if (gallery_display_index < 0) {
		       		        	gallery_display_index = 0;
		       		        }
		       		        scroll_gallery_images();	
		       		        break;
	            		case 1: 
	            			break;
	            		case 2:
	            			phone_the_advertiser();
	            			break;
	            		case 3:
	            			goto_shop_website(selected_url);
	            			break;
	            		case 4:
	            			// button_youtube is refreshed by the adapter each time it draws
	            			// position 4.
	            			if (button_youtube) {
	            			   goto_shop_website(youtube_url);
	            			}
           					break;
	            		case 5:
	            			gallery_display_index++;
		       		        if (gallery_display_index > items_in_gallery) {
		       		        	gallery_display_index = items_in_gallery;
		       		        }
		       		        scroll_gallery_images();		 
	            			break;
           			}
            	} else {
                    
                    switch(position) {
                    	case 0: 
                    	    break;
                    	case 1:
                    		phone_the_advertiser();
                    		break;
                    	case 2:
                    		goto_shop_website(selected_url);
                    		break;
                    }
            	}
            }
        }); 
		
    }
	
	/**
	 * Opens the address in Mall_movies through the "URL" extra. A null address, or one of 3
	 * characters or fewer, is ignored.
	 */
	private void goto_shop_website(String url) {
		if (url != null) {
			if (url.length() > 3) {
				Intent movies_intent = new Intent(this,Mall_movies.class);
			    movies_intent.putExtra("URL",url);
			    startActivityForResult(movies_intent,0);
			}
		}
	}
	
	/**
	 * Opens the dialer with the number filled in; it does not place the call. Numbers shorter than
	 * 3 characters are ignored.
	 */
	private void phone_the_advertiser() {
		if (selected_telephone != null) {
			if (selected_telephone.length() >= 3) {
				Uri phone_number = Uri.parse("tel:".concat(selected_telephone));
				Intent dial = new Intent(Intent.ACTION_DIAL,phone_number);	        	 
        	    startActivity(dial);
			}
		}
		
	}
	
	/**
	 * Slot 0 reloads the advert's own image; other slots fetch the matching gallery image. If no
	 * image is found, the previous picture stays, but the counter still updates.
	 */
	private void scroll_gallery_images() {
		if (random_no < 0) {
			return;
		}
		Bitmap selected_image = null;
		if (gallery_display_index == 0) {
		    selected_image = Specials_display.extract_advert(random_no);
		} else {
			int gallery_id = Specials_display.advertising_gallery_id2.get(random_no);
			// A negative gallery id means the advert has no gallery, so nothing is fetched.
			if (gallery_id >= 0) {
			    selected_image = extract_gallery(gallery_id,gallery_display_index);
			}
		}
		if (selected_image != null) {
		   reset_image_size(advert_image,selected_image,"F");
		   advert_image.setImageBitmap(selected_image);
		}
		set_gallery_count();		
	}
	
	/**
	 * Shows the 1-based position over the total number of slots. Example: index 0 with 3 gallery
	 * items gives "1/4".
	 */
	private void set_gallery_count() {
		Formatter current_formatter = new Formatter();
		current_formatter.format("%d",gallery_display_index + 1);
		String count1 = current_formatter.toString();
		current_formatter.close();
		Formatter total_formatter = new Formatter();
		total_formatter.format("%d",items_in_gallery + 1);
		String count2 = total_formatter.toString();
		total_formatter.close();
		for_image_number.setText(count1.concat("/").concat(count2));		
	}
	
	/**
	 * Reads gallery_url and gallery_id as parallel lists of equal length. It counts entries whose
	 * id matches and picks the one whose 0-based count equals display_index-1. Example: ids
	 * [7,4,7,7], gallery 7 and display_index 2 match at i=0 (count 0) and i=2 (count 1), so entry
	 * 2 is chosen. It returns null when the network is down, the list is empty or the slot is out
	 * of range.
	 */
	private static Bitmap extract_gallery(int gallery_id,int display_index) {
		Bitmap selected_image = null;
		if (MallScoutActivity.network_is_up) {
			if (Specials_display.gallery_url.size() > 0) {					
				int found_index = -1;
				int gallery_items = 0; 
				for (int i = 0; i < Specials_display.gallery_url.size(); i++) {
					if (Specials_display.gallery_id.get(i) == gallery_id) {
						if ((display_index - 1) == gallery_items) {
							found_index = i;		
						}
						gallery_items++;
					}
				}
				if (found_index >= 0) {
				    selected_image = Specials_display.extract_single_image(found_index,"G");
				}
			}
		}
		return selected_image;
	}
	
	/**
	 * Blocks the calling thread for the given number of seconds. An interrupt ends the wait early
	 * and is only logged.
	 */
	private void enter_wait(long seconds) {		
		try {
			Thread.sleep(1000 * seconds);
		} catch (InterruptedException e) {			
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	    
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.list_menu_mm, menu);    
		return true;
	}
	
	/**
	 * Items this code does not handle go to the superclass, and its result is returned.
	 */
	@Override 
	public boolean onMenuItemSelected(int featureId, MenuItem item) {        
		boolean ret_value = true;
		switch (item.getItemId()) {
		   case R.id.menu_settings:
	          Intent settings_intent = new Intent(this,TaskPreferences.class);		  
	          startActivity(settings_intent);
	          break;	    
	 	   case R.id.menu_help:
	 		  local_help();
	          break;
	 	   case R.id.menu_tutorial:
	 		  tutorial_menu();
			  break;
		   default:
		      ret_value = super.onMenuItemSelected(featureId, item);
		      break;		   	
		}
		return ret_value;
	}
	
	private void local_help() {
        Intent help_intent = new Intent(this,Mall_advertising_help.class);
        // Help panel "1" is the one requested from this screen.
        help_intent.putExtra("HELP_PANEL","1");
		startActivityForResult(help_intent,0);
	}
	
	private void tutorial_menu() {
        Intent tutorial_intent = new Intent(this,Mall_tutorial.class);
		startActivityForResult(tutorial_intent,0);
	}	
	
	/**
	 * Clears adverts_extracted before launching, so display_new_advert can tell when
	 * Specials_display has loaded a fresh set.
	 */
	private void extract_random_advert() {
        
        advertising_info_requested = true;
		Specials_display.adverts_extracted = false;
		Intent intent = new Intent(this,Specials_display.class);
        intent.putExtra("DISPLAY_OPTION","NONE");
        startActivityForResult(intent,0);			

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  // The flag is never cleared, so returning from any child activity started here, such as help
	  // or a website, also picks and shows another advert.
	  if (advertising_info_requested) {
	     display_new_advert();		
	  }	    
	}
	
	private void display_new_advert() {
		// Pruning removes stored adverts that are no longer among the downloaded ones. After a
		// removal, i-- steps back so the element that moved into slot i is checked. Example: ids
		// [a,b,c] where b is gone become [a,c], and c is then tested at i=1.
		if (Specials_display.adverts_extracted && advert_list_obtained && MallScoutActivity.network_is_up && !advert_list_checked) {
			advert_list_checked = true;
			for (int i = 0; i < adverts_id.size(); i++) {
				String this_advert_id = adverts_id.get(i);
				int this_index = Specials_display.advertising_id.indexOf(this_advert_id);
				if (this_index < 0) {					
					adverts_id.remove(i);	
					adverts_mallid.remove(i);
					i--;
				}
			}
		}
		// Polling loop: each pass waits 1 second. It ends after the pass on which adverts exist,
		// adverts_extracted is set, or the eighth pass starts. If the network is down, the loop
		// does not run and random_no stays -1.
		boolean advert_obtained = false;
		random_no = -1;		
		int loop_count = 0;
		while (MallScoutActivity.network_is_up && !advert_obtained) {
			loop_count++;
			if (loop_count > 7) {
				advert_obtained = true;
			}
			if (Specials_display.adverts_extracted) {
				advert_obtained = true;
			}	
		        enter_wait(1);		
		        if (MallScoutActivity.network_is_up) {
		           if (Specials_display.advertising_urlimage.size() > 0) {
		        	   advert_obtained = true;
		        	   random_no = Specials_display.get_random_advert(true); 
		        	   // A negative result means no advert could be chosen, and the views are left
		        	   // unchanged.
		        	   if (random_no >= 0) {
			               Bitmap selected_image = Specials_display.extract_advert(random_no);
			               if (selected_image != null) {
	                          reset_image_size(advert_image,selected_image,"F");
			                  advert_image.setImageBitmap(selected_image);
			               }
			               gallery_present = false;
			               int gallery_id = Specials_display.advertising_gallery_id2.get(random_no);
			               gallery_display_index = 0;
			               items_in_gallery = 0;
						   // setup_swipe_listener is called for each match, but it only attaches
						   // its listener once.
						   for (int i = 0; i < Specials_display.gallery_id.size(); i++) {
						       if (Specials_display.gallery_id.get(i) == gallery_id) {
						    	   items_in_gallery++;
						    	   gallery_present = true;
						    	   setup_swipe_listener();
						       }
						   }
			               String title = Specials_display.advertising_title.get(random_no);
			               String subtitle = Specials_display.advertising_subtitle.get(random_no);
			               // "Mall_logo" and "&nbsp;" count as empty titles, and an empty title
			               // falls back to the shop name.
			               if (title.length() > 8) {
			            	   if (title.equals("Mall_logo")) {
			            		   title = "";
			            	   }
			               }
			               if (title.length() > 5) {
			            	   if (title.equals("&nbsp;")) {
			            		   title = "";
			            	   }
			               }
			               if (title.length() == 0) {
			            	   title = Specials_display.advertising_shop_name.get(random_no);
			               }
			               if (subtitle.length() > 5) {
			            	   if (subtitle.equals("&nbsp;")) {
			            		   subtitle = "";
			            	   }                  
			               }
			               for_advertising_title1.setText(title);
			               for_advertising_title2.setText(subtitle);
			               // The counter is cleared and then shown again only when the advert has
			               // a gallery.
			               for_image_number.setText("");
			               if (gallery_present) {
			               	   set_gallery_count();			            	   
			               }
			               selected_url = Specials_display.advertising_website.get(random_no);	
			               // Runs after selected_url is assigned, because the shop-list lookup
			               // only replaces a URL shorter than 3 characters.
			               selected_telephone = get_shop_telephone(random_no);
			               youtube_url = Specials_display.advertising_youtube.get(random_no);		
			               if (youtube_url.length() > 5) {
			            	   if (youtube_url.equals("&nbsp;")) {
			            		   youtube_url = "";
			            	   }
			               }
		        	   }
		           }		          
		        }
		}
		// Redraws the grid, so the icon count switches between 3 and 6 and icon visibility follows
		// the new phone, URL and YouTube values.
		adapter2.notifyDataSetChanged();
	}
	
	/**
	 * Size codes: "T" sets a quarter-screen width with height screenWidth*ratio/5. "F" sets full
	 * width and keeps the aspect ratio. "B" sets full width with a fifth-of-width height. "H" sets
	 * half width minus 50 px with a fifth-of-width height. Any other code leaves the width and
	 * sets the height to 0. Example: a 400x300 bitmap with "F" on a 1080 screen gets ratio 0.75,
	 * width 1080 and height 810. A null bitmap changes nothing.
	 */
	public static void reset_image_size(ImageView image,Bitmap bitmap,String image_size) {
		if (bitmap != null) {
	   	   int image_width = bitmap.getWidth();
	   	   int image_height = bitmap.getHeight();
		   float ratio;
		   ratio = (float)image_height/image_width;
		   int new_height = 0;
		   if (image_size.equals("T")) {
			  new_height = (int)((MallScoutActivity.screen_width * ratio)/5);
			  image.getLayoutParams().width = MallScoutActivity.screen_width / 4;
		   }
		   if (image_size.equals("F")) {
			   new_height = (int)((MallScoutActivity.screen_width * ratio));
			   image.getLayoutParams().width = MallScoutActivity.screen_width;
		   }
		   if (image_size.equals("B")) {
			   new_height = (int)(MallScoutActivity.screen_width / 5);
			   image.getLayoutParams().width = MallScoutActivity.screen_width;
		   }
		   if (image_size.equals("H")) {
			   new_height = (int)(MallScoutActivity.screen_width / 5);
			   image.getLayoutParams().width = MallScoutActivity.screen_width / 2 - 50;
		   }
		   image.getLayoutParams().height = new_height;
		   image.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}
	
	/**
	 * Same as the ImageView version, except that in landscape "L" the bitmap's width and height
	 * are swapped before the ratio is taken, and "H" subtracts one percent of the screen width
	 * instead of 50.
	 */
	public static void reset_image_size(ImageButton image,Bitmap bitmap,String image_size) {
		if (bitmap != null) {
	   	   int image_width = bitmap.getWidth();
	   	   int image_height = bitmap.getHeight();
	   	   if (MallScoutActivity.orientation.equals("L")) {
	   	      image_width = bitmap.getHeight();
	   	      image_height = bitmap.getWidth();
	   	   }
		   float ratio;
		   ratio = (float)image_height/image_width;
		   int new_height = 0;
		   if (image_size.equals("T")) {
			  new_height = (int)((MallScoutActivity.screen_width * ratio) / 5);
			  image.getLayoutParams().width = MallScoutActivity.screen_width / 4;
		   }
		   if (image_size.equals("F")) {
			   new_height = (int)((MallScoutActivity.screen_width * ratio));
			   image.getLayoutParams().width = MallScoutActivity.screen_width;
		   }
		   if (image_size.equals("B")) {
			   new_height = (int)(MallScoutActivity.screen_width / 5);
			   image.getLayoutParams().width = MallScoutActivity.screen_width;
		   }
		   if (image_size.equals("H")) {
			   new_height = (int)(MallScoutActivity.screen_width / 5);
			   image.getLayoutParams().width = MallScoutActivity.screen_width / 2 - (MallScoutActivity.screen_width / 100);
		   }
		   image.getLayoutParams().height = new_height;
		   image.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}
	
    /**
     * Returns the advert's own number if it has at least 3 characters. Otherwise it scans the
     * current mall's shop list, sorted by "number", for the first name that matches on the shorter
     * common length, ignoring case. For example, "Cafe" matches "CAFE ROMA" on 4 characters. Shop
     * names of one character or fewer skip the search. With no match, the short original value is
     * returned.
     */
    public static String get_shop_telephone(int advert_index) {
    	String telephone_no = Specials_display.advertising_phone.get(advert_index);
    	if (telephone_no.length() < 3) {
        	// Try to find phone no. in shop list
	       	   String shop_name = Specials_display.advertising_shop_name.get(advert_index);
	       	   int shop_name_length = shop_name.length();
	       	   boolean name_found = false;
	       	   if (shop_name.length() > 1) {
	       		   Cursor shoplist_cursor = DB_control.get_shoplist_and_more(
	 	                     MallScoutActivity.MALLH_ROWID_LONG, "number");
	 	           shoplist_cursor.moveToFirst();		   
	 	           while (!shoplist_cursor.isAfterLast() ) {		
	 	    	     // After a match, the remaining rows are stepped through but not compared.
	 	    	     if (!name_found) {
	 	    	        String list_name = shoplist_cursor.getString(shoplist_cursor.getColumnIndex("mallg_shop_name"));			    	                         
	 		    	    int len1 = list_name.length();
	 		    	    if (shop_name_length < len1) {
	 		    		   len1 = shop_name_length;
	 		    	    }
	 		    	    if (len1 > 0) {
	 		    	       if (list_name.substring(0,len1).equalsIgnoreCase(shop_name.substring(0,len1))) {
	 			    	      telephone_no = shoplist_cursor.getString(shoplist_cursor.getColumnIndex("mallg_telephone"));			    	                         
	 			    	      // Takes the shop's URL only when the advert has no usable one.
	 			    	      if ((selected_url == null) || (selected_url.length() < 3)) {
	 			    	    	  selected_url = shoplist_cursor.getString(shoplist_cursor.getColumnIndex("mallg_shop_url"));	
	 			    	      }
	 			    	      name_found = true;
	 		    	       }
	 		    	    }
	 		         }
	 				 shoplist_cursor.moveToNext();
	               } 	
	 	           shoplist_cursor.close();
	       		   
	       	   }       	   
	             					   
        }    	
    	return telephone_no;
    }
	
	/**
	 * If an upgrade notice is pending, the first press clears that flag and replaces the layout
	 * with the upgrade screen. The view fields set in onCreate then refer to views that are no
	 * longer shown. Otherwise the press opens the selected mall.
	 */
	private void register_ButtonListeners() {
		continue_button.setOnClickListener(new View.OnClickListener() {
			@Override
        	public void onClick(View view) {
        		if (MallScoutActivity.display_version_upgrade) {
        			MallScoutActivity.display_version_upgrade = false;
					setContentView(R.layout.mallmate_upgrade2);
					continue_button2 = (Button)findViewById(R.id.continue_button2);
					continue_button3 = (Button)findViewById(R.id.continue_button3);
					register_Button2();
				} else {
				    intent_mall_selected();
				}
            }
		});		
	}
	
	
	/**
	 * The first button on the upgrade screen continues to the mall, and the second opens the store
	 * page.
	 */
	private void register_Button2() {
		continue_button2.setOnClickListener(new View.OnClickListener() {
			@Override
        	public void onClick(View view) {
				intent_mall_selected();
            }
		});
		
		continue_button3.setOnClickListener(new View.OnClickListener() {
			@Override
        	public void onClick(View view) {
				upgrade_software();
            }
		});		
	}

	private void upgrade_software() {
		// Uses the "market:" scheme, which needs an app that handles it; otherwise startActivity
		// fails.
		String search_url = "market://details?id=".concat("com.evtavio.android.mallmate");
	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(search_url));
	    startActivity(intent);
	}
	
	/**
	 * Opens the website at Specials_display.display_index rather than the one for the advert shown
	 * here. An empty website list does nothing.
	 */
	private void goto_shop_website() {
		if (Specials_display.advertising_website.size() > 0) {
	        Intent movies_intent = new Intent(this,Mall_movies.class);
	        movies_intent.putExtra("URL",Specials_display.advertising_website.get(Specials_display.display_index));
		    startActivityForResult(movies_intent,0);
		}
	}
	
	private void intent_mall_selected() {
		// A row id of 0 or less means no mall is set, so nothing is opened.
		if (MallScoutActivity.MALLH_ROWID_LONG > 0) {
		    Intent intent = new Intent(this,MallSelected.class);
		    intent.putExtra("_id",MallScoutActivity.MALLH_ROWID_LONG);
	        startActivityForResult(intent,0);
		}
	}
	
	/**
	 * Always returns true. Only the first call starts the contact lookup.
	 */
	private boolean set_message() {    	
        boolean ret_value = true;	
        if (!advertising_text_obtained) {	
        	advertising_text_obtained = true;
           	get_local_office(MallScoutActivity.regionid);
        }
        return ret_value;
	}
	
    /**
     * On a worker thread, calls the SOAP function "PopulateLocalContact" with the region wrapped
     * in StateID tags. For each LocalContact element, it takes StateName and StateContact and
     * posts a screen update. A null response leaves both strings as " " and posts nothing.
     */
    private void get_local_office(final int region) {
		 	    
		Thread thread = new Thread(new Runnable()  {		    	
			public void run(){
				ArrayList<String> map_keywords = new ArrayList<String>();
				ArrayList<String> map_values = new ArrayList<String>();
				
				String function = "PopulateLocalContact";
				Formatter region_formatter = new Formatter();
				region_formatter.format("%d",region);
				String region_number = region_formatter.toString();
				region_formatter.close();
				String parameters = "<StateID>".concat(region_number).concat("</StateID>");
				 
    		    String XML_stuff;
    		    int xml_current = 0; 
    		    int xml_next = 0;
    		    XML_stuff = Mall_soap.call_soap(function,parameters);
    		                
    		    map_keywords.clear();
    		    map_values.clear();
    		    map_keywords.add("StateName");
    		    map_keywords.add("StateContact");
    		                
    		    province_name = " ";
    		    province_details = " "; 
    		    ArrayList<String> list_retcode = new ArrayList<String>();
    		    list_retcode.clear();
    		                
    		    if (XML_stuff != null) { 
    		       // Scanning stops once 6 or fewer characters remain after the current position.
    		       while ((xml_current + 6) < XML_stuff.length()) {
    		          xml_next = Mall_soldi.xml_extract(map_keywords,map_values,xml_current,XML_stuff,"LocalContact");
    		          if (xml_next >= 0) {			            
    		        	  xml_current = xml_next;
    		        	  // Values are read by position, in the order of map_keywords: name first,
    		        	  // then contact.
    		        	  province_name = map_values.get(0);	
    		        	  province_details = map_values.get(1);		        				            				            		
    		        	  handler_notify_type = "C";   				            				            		
                          progress_handler.post(update_progress_bar);
    		          } else {		            
    		        	  // A negative result means no further element, so the position jumps to
    		        	  // the end to stop the loop.
    		        	  xml_current = XML_stuff.length();		            
    		          }
    		       }
    		    }      		
			}
			
		});	
		
		thread.start();	
	}
    
    private void setRowIdFromIntent() {
  		Bundle extras = getIntent().getExtras(); 
  	    // Bundle.getLong returns 0 when "_id" is absent but other extras exist.
  	    mall_rowid = (extras != null) ? extras.getLong("_id") 
  									  : null;
  	}
    
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(THIS_MODULE,"ONPAUSE");     
    }	
    
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(THIS_MODULE,"ONRESUME");
        
        setRowIdFromIntent();
              
        if (MallScoutActivity.online_mode.equals("O")) {
        	/* Let control to resume (if possible) */
        	if (advert_list_obtained) {
            	finish();
            }
        } else {        
        	// The first offline resume starts the advert download and the contact lookup; the flag
        	// stops later resumes from repeating them.
        	if (!advertising_info_requested) {
     	       extract_random_advert();
	   	       set_message();
        	}
        }

        // Closes this screen when Mall_restore_2's new row id equals the current mall's row id.
        if (Mall_restore_2.new_mall_rowid == MallScoutActivity.MALLH_ROWID_LONG) {        	
        	finish();
        }        

    }

    /**
     * Builds the icon row from the outer activity's state at draw time, and writes button_youtube
     * while drawing.
     */
    public class ImageAdapter extends BaseAdapter {
        private int no_icons = 0;
       	private Context mContext;
       	
       	/**
       	 * The order must match the click positions in setup_button_grid.
       	 */
       	private Integer[] mThumbIds_gallery = {
        		R.drawable.button_left_arrow,
        		R.drawable.button_list,
        		R.drawable.icon_telephone_shop, 
        		R.drawable.icon_explorer,
        		R.drawable.icon_youtube,
        		R.drawable.button_right_arrow
        };
        private Integer[] mThumbIds = {
        		R.drawable.button_list,
        		R.drawable.icon_telephone_shop, 
        		R.drawable.icon_explorer
        };
        
        public ImageAdapter(Context c) {
            mContext = c;
            // Enables YouTube clicks until position 4 is first drawn and checks the URL.
            button_youtube = true;
        }

        /**
         * Also sets the grid's column count to the icon count, so every icon sits in one row.
         * no_icons is cached here for getView.
         */
        public int getCount() {
        	no_icons = mThumbIds.length;
        	if (gallery_present) {
        	   no_icons = mThumbIds_gallery.length;
        	} 
        	grid.setNumColumns(no_icons);        	
            return no_icons;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }
  
        /**
         * New views are sized by orientation and mode. Example: in portrait with a gallery on a
         * 1080-wide screen, icons are 154 px square. Recycled views keep the size they were
         * created with.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
            	imageView = new ImageView(mContext);
            	if (MallScoutActivity.screen_height > MallScoutActivity.screen_width) {
            	   if (gallery_present) {
            		   imageView.setLayoutParams(new AbsListView.LayoutParams(MallScoutActivity.screen_width / 7,MallScoutActivity.screen_width / 7));	
            	   } else {
                       imageView.setLayoutParams(new AbsListView.LayoutParams(MallScoutActivity.screen_width / 5,MallScoutActivity.screen_width / 5));
            	   }
            	} else {
            	   if (gallery_present) {
            		   imageView.setLayoutParams(new AbsListView.LayoutParams(MallScoutActivity.screen_width / 11,MallScoutActivity.screen_width / 9));	
            	   } else {
                       imageView.setLayoutParams(new AbsListView.LayoutParams(MallScoutActivity.screen_width / 15,MallScoutActivity.screen_width / 11));	
            	   }
            	}
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding(5, 5, 5, 5);
            } else {
            	imageView = (ImageView) convertView;
            }

            // Positions at or beyond the cached count are returned blank.
            if (position < no_icons) {
            	
            	boolean display_icon = true;
            	if (gallery_present) {
            	   // The list icon is hidden in both layouts, matching its empty click action.
            	   if (position == 1) {
            		   display_icon = false;
            	   }
            	} else {
            		if (position == 0) {
           			   display_icon = false;
           		    }
            	}
            	if (gallery_present) {
            		if (position == 4) {
            		   // A YouTube URL shorter than 2 characters hides the icon and disables the
            		   // click until an advert with a YouTube URL is shown.
            		   if (youtube_url.length() < 2) {
            		       display_icon = false;
            		       button_youtube = false;
            		   } else {
            		       button_youtube = true;
            		   }
               		}
            	} else {            		
              		if (position == 1) {
             		   if ((selected_telephone == null) || (selected_telephone.length() < 3)) {
             		       display_icon = false;
             		   }
                	}
                	if (position == 2) {
              		   if ((selected_url == null) || (selected_url.length() < 3)) {
              		       display_icon = false;
              		   }
                 	}          		
            	}
            		
      
            	if (display_icon) {
            		if (gallery_present) {
            	       imageView.setImageResource(mThumbIds_gallery[position]);
            		} else {
            		   imageView.setImageResource(mThumbIds[position]);	
            		}
            	    imageView.setVisibility(View.VISIBLE);
            	} else {
            	    // INVISIBLE keeps the slot, so the other icons stay at the positions the click
            	    // handler expects.
            	    imageView.setVisibility(View.INVISIBLE);        		
            	}
            }
            return imageView;
        }
        
    }
    
    @Override
	protected void onDestroy() {
    	Log.d(THIS_MODULE,"onDestroy");
		super.onDestroy();
		// Blocks until the pruned list has been written back to the database.
		update_advert_list();
	}    
}
