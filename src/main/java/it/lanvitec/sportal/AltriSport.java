/*
 * Builds a tiled screen of sport categories from an RSS feed: for each feed item it caches the
 * item's image in the app cache directory, decodes it scaled to half the screen width, and puts it
 * in a frame with a caption. Each frame goes into one of the layout containers chosen by the
 * item's layout token, then fades in. The item fields are kept in lists filled in feed order, so
 * position i in every list refers to the i-th item, and a tile's click handler uses that position
 * to open LoadAltriSport with the item's xml and title. The options menu reloads the screen, opens
 * Activate, or deletes the cache directory, which also removes every cached image.
 */
package it.lanvitec.sportal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import it.lanvitec.sportal.categoryFeed.RssItem;
import it.lanvitec.sportal.categoryFeed.RssReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class AltriSport extends Activity {

	// instantiate activity and context
		private Activity activity;
		private Context mycx;
	
    /**
     * Filled only in onCreate; callLoadAltriSport reads XMLres and Textarray by the tile's
     * position, so these lists must keep feed order.
     */
    ArrayList<String> Immagini=new ArrayList<String>();
    ArrayList<String> Textarray=new ArrayList<String>();
    ArrayList<String> Anim=new ArrayList<String>();
    ArrayList<String> Sizes=new ArrayList<String>();
    ArrayList<String> XMLres=new ArrayList<String>();
    
    /**
     * Cache directory that holds the downloaded images; trimCache deletes this same directory.
     */
    File fileWithinMyDir;
    
    ArrayList<String> IMGPATH=new ArrayList<String>();

	private TextView TitleBar;
	
	/**
	 * Width of the default display in pixels, used to size the decoded tile images.
	 */
	private int widthscreen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_altri_sport);
		// Must run after setContentView, because it looks up linear_back in the inflated layout.
		TapBack();
		
		TitleBar=(TextView) findViewById(R.id.titleSBar);
   		TitleBar.setText(getString(R.string.title_activity_altri_sport));
		
        activity = this;
        mycx=this;
         
        fileWithinMyDir = getApplicationContext().getCacheDir();
        
        // Set widthscreen
        Display display = getWindowManager().getDefaultDisplay(); 
        widthscreen = display.getWidth();
         
		LinearLayout hor1=(LinearLayout)findViewById(R.id.linear_hor01);
		LinearLayout ver1=(LinearLayout)findViewById(R.id.linear_ver01);
		
		LinearLayout hor2=(LinearLayout)findViewById(R.id.linear_hor02);
		LinearLayout ver2=(LinearLayout)findViewById(R.id.linear_ver02);
		
		LinearLayout hor3=(LinearLayout)findViewById(R.id.linear_hor03);
		LinearLayout ver3=(LinearLayout)findViewById(R.id.linear_ver03);
		
		LinearLayout hor4=(LinearLayout)findViewById(R.id.linear_hor04);
		LinearLayout ver4=(LinearLayout)findViewById(R.id.linear_ver04);
		
		LinearLayout ver5=(LinearLayout)findViewById(R.id.linear_ver05);
		LinearLayout ver6=(LinearLayout)findViewById(R.id.linear_ver06);
        
	  	// Create RSS reader
	    RssReader CatRss = new RssReader(CommonUtilities.TUTTIGLISPORT_URL);
	    ArrayList<InputStream> is = new ArrayList<InputStream>();
	    ArrayList<Bitmap> avatar = new ArrayList<Bitmap>();
        ArrayList<ImageView> image_grid=new ArrayList<ImageView>();
        
    	// Animations init
		Animation imganim=AnimationUtils.loadAnimation(this, R.anim.newfadein);
		Animation imganim2=AnimationUtils.loadAnimation(this, R.anim.newfadein_return);
        
        // Any exception escaping an item ends the loop and shows a long toast; the tiles built
        // before it stay on screen.
        try {
        	// One index is shared by the parallel lists Immagini, Sizes, Textarray, Anim, XMLres,
        	// IMGPATH, avatar and image_grid. Each item must add exactly one entry to each list
        	// before indexOF is incremented.
        	int indexOF =0;
        	  	
      // Parse all RSS item
        for(RssItem item : CatRss.getItems()) 
        {
        	 Immagini.add(item.getImage());
        	 Sizes.add(item.getSize());
        	 Textarray.add(item.getText());
        	 Anim.add(item.getAnim());
        	 XMLres.add(item.getResource());
        	// Create images each item
        	
        	String filename=String.valueOf(Immagini.get(indexOF).hashCode());
        	String urlString = Immagini.get(indexOF); 
        	String PATH=fileWithinMyDir + "/" + filename;
        	
        	File file = new File(PATH);
      	  
     	    // DownloadFromUrl logs its own errors and returns, so the file may still be missing
     	    // after this call; the FileInputStream below then fails and stores null.
     	    if(!file.exists())
     	    	DownloadFromUrl(PATH, urlString);
     	    
     	    IMGPATH.add(PATH);
     	            	   
 	   		   try {
					is.add(new FileInputStream(IMGPATH.get(indexOF)));
				} catch (Exception e) {
					// No file (failed download): a null entry keeps is in step with indexOF.
					is.add(null);
				}
 	   		 
 	   		   // Decode the cached image scaled to half the screen width
	        	   BitmapFactory.Options imageOpts = new BitmapFactory.Options();
	        	    imageOpts.inPurgeable=true;

	        	    imageOpts.inDither = false;
	        	    
	           	   // These defaults apply only when the screen is 240 px wide or less; on a 720 px
	           	   // screen the size becomes 360 px wide and 360 / RAP_WH px high.
	           	   int param_width = 235;
	           	   int param_height = 132;
	           	   
	           	   if(widthscreen>240)
	           	   {
	           		   param_width=widthscreen/2;
	           		   param_height = (int) (param_width / CommonUtilities.RAP_WH);
	           	   }
	          	   
	        	    try
	        	    {
	        	    	// Any error while decoding or scaling, including a null stream, falls to a
	        	    	// catch that stores a null bitmap.
	        	    	avatar.add(Bitmap.createScaledBitmap(BitmapFactory.decodeStream(is.get(indexOF),null,imageOpts), param_width, param_height, false));
	        	    }catch(OutOfMemoryError e)
	 	   		    {
	 	   		    	avatar.add(null);
	 	   		    }catch(Exception e)
	 	   		    {
	 	   		    	// No image: a null bitmap keeps avatar in step, the tile shows no image.
	 	   		    	avatar.add(null);
	 	   		    }
	        	    // Closes the stream once decoding is done; a null entry throws here and is
	        	    // ignored.
	        	    try { is.get(indexOF).close(); } catch (Exception e) { }

        	// Create frame for echa single itemt
           	   		LinearLayout mylinear=new LinearLayout(this);
         		final FrameLayout myframe=new FrameLayout(this);
         		FrameLayout.LayoutParams layout_frame_large=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER); 
     			FrameLayout.LayoutParams layout_text=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
     			LinearLayout.LayoutParams vp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
     			
     			// Check size element
     			if(Sizes.get(indexOF).contains("50"))
     			{
     		        image_grid.add(new ImageView(this));
     		       // Weight 1 makes small tiles in the same LinearLayout share the spare space
     		       // equally.
     		       vp.weight = 1;
     			   
     	   		   final float scale = getResources().getDisplayMetrics().density;
     			   // Density truncated to an int, so a density of 1.5 gives 1 and 2 px margins,
     			   // and a density of 3 gives 6 px margins.
     			   int margin=(int)scale;
     		       vp.setMargins(margin*2,margin*2,margin*2,margin*2);
     		       image_grid.get(indexOF).setLayoutParams(vp);
     		       image_grid.get(indexOF).setScaleType(ScaleType.CENTER_CROP);
     		                   
     		   		   image_grid.get(indexOF).setImageBitmap(avatar.get(indexOF));
     		   		   
     		   		   TextView mytext=new TextView(this);
     		   		   mytext.setText(Textarray.get(indexOF));
     		    		mytext.setBackgroundColor(getResources().getColor(R.color.back_text_color));
     		    		
     		    		// Set text color selector
     		    		mytext.setTextColor(getResources().getColor(R.drawable.text_selector));
     		    		
     		   		   mytext.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
     		   		   mytext.setGravity(Gravity.BOTTOM);
     		   		   mytext.setLayoutParams(layout_text);
     		   		   mytext.setPadding(4, 0, 4, 0);
     		               			
                	   Typeface font = Typeface.createFromAsset(getAssets(), "Oswald_B.ttf" );
                	   
                	   mytext.setTypeface(font);
     		           
     		        myframe.addView(image_grid.get(indexOF));
                	   myframe.addView(mytext);
                	   
                	   mylinear.addView(myframe);
                	   mylinear.setLayoutParams(vp);
                	   
                	   // Extra one-pixel padding only on API level 10 and below.
                	   if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) 
                   		mylinear.setPadding(1, 1, 1, 1);
                	   
     			}else
     			{
     				// if	is big item
     				image_grid.add(new ImageView(this));
     				
		   			   // In this branch myframe is not added to mylinear, so the large frame
		   			   // reaches the screen only through an h container below.
		   			   final float scale = getResources().getDisplayMetrics().density;
		   			   int margin=(int)scale;
		   			   
		   			   layout_frame_large.setMargins(margin*2,margin*2,margin*2,margin*2);
		    		   image_grid.get(indexOF).setLayoutParams(layout_frame_large);
		    		   image_grid.get(indexOF).setScaleType(ScaleType.CENTER_CROP);
		    		                	   
		    		   // Set the image item
		    		   image_grid.get(indexOF).setImageBitmap(avatar.get(indexOF));
		    		   
		    		   // Create text fot item
		    		   TextView mytext=new TextView(this);
		    		   mytext.setText(Textarray.get(indexOF));
		    		    		mytext.setBackgroundColor(getResources().getColor(R.color.back_text_color));
		    		    		
		    		    		// Set text color selector
		    		    		mytext.setTextColor(getResources().getColor(R.drawable.text_selector));
		    		    		
		    		   		   mytext.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		    		   		   mytext.setGravity(Gravity.BOTTOM);
		    		   		   layout_text.setMargins(margin*2,margin*2,margin*2,margin*2);
		    		   		   mytext.setLayoutParams(layout_text);
		    		   		   mytext.setPadding(4, 0, 4, 0);
		    		               			
	                    	   Typeface font = Typeface.createFromAsset(getAssets(), "Oswald_B.ttf" );
	                    	   
	                    	   mytext.setTypeface(font);
		    		         
		    		        myframe.addView(image_grid.get(indexOF));
	                  	   myframe.addView(mytext);
	                  	  
	                  	 
     			} // end creation text for item into frame
     			
     			// Check position and size item to put it wherever
     			if(item.getTypeLayout().contains("v1"))
     			{
     				ver1.setVisibility(View.VISIBLE);
     				ver1.addView(mylinear);
     			}else if(item.getTypeLayout().contains("v2"))
     			{
     				ver2.setVisibility(View.VISIBLE);
	   				ver2.addView(mylinear);
     			}else if(item.getTypeLayout().contains("v3"))
     			{
     				ver3.setVisibility(View.VISIBLE);
	   				ver3.addView(mylinear);
     			}else if(item.getTypeLayout().contains("v4"))
     			{
     				ver4.setVisibility(View.VISIBLE);
	   				ver4.addView(mylinear);
     			}
     			else if(item.getTypeLayout().contains("v5"))
     			{
     				ver5.setVisibility(View.VISIBLE);
	   				ver5.addView(mylinear);
     			}
     			else if(item.getTypeLayout().contains("v6"))
     			{
     				ver6.setVisibility(View.VISIBLE);
	   				ver6.addView(mylinear);
     			}

     			else if(item.getTypeLayout().contains("h1"))
     			{
	   				hor1.setVisibility(View.VISIBLE);
	   				hor1.addView(myframe);
     			}else if(item.getTypeLayout().contains("h2"))
     			{
	   				hor2.setVisibility(View.VISIBLE);
	   				hor2.addView(myframe);
     			}else if(item.getTypeLayout().contains("h3"))
     			{
	   				hor3.setVisibility(View.VISIBLE);
	   				hor3.addView(myframe);
     			}else if(item.getTypeLayout().contains("h4"))
     			{
	   				hor4.setVisibility(View.VISIBLE);
	   				hor4.addView(myframe);
     			}
               
     			// Load Anim from from right or left
				if(Anim.get(indexOF).contains("left"))
				{
					imganim.setDuration(800);
					myframe.startAnimation(imganim);
				}else
				{
					imganim2.setDuration(830);
					myframe.startAnimation(imganim2);
				}
				
				// Tint the image while it is pressed
					image_grid.get(indexOF).setOnTouchListener(new View.OnTouchListener() 
				   	{
				   		
				   		// Returning false leaves the event unconsumed, so the click listener below
				   		// still fires after ACTION_UP.
				   		public boolean onTouch(View v, MotionEvent event) {
				   			    		  
				   		    if(event.getAction()==MotionEvent.ACTION_DOWN){
				   		      ((ImageView)v).setColorFilter(getResources().getColor(R.color.blue),PorterDuff.Mode.DST_ATOP);
				   		     }

				   		    if(event.getAction()==MotionEvent.ACTION_UP){
				   		    	((ImageView)v).setColorFilter(null);
				   	      }
				   		    // A move clears the tint, so dragging off a tile removes the highlight
				   		    // before release.
				   		    if(event.getAction()==MotionEvent.ACTION_MOVE){
				   		    	((ImageView)v).setColorFilter(null);
				   	      }

				   		    return false;
				   		}
				   	});
					
					
	   			 	// Final copy of the current position for the click handler, since indexOF
	   			 	// keeps changing as the loop runs.
	   			 	final int indice = indexOF;
	   			 	
	   			 	
					 image_grid.get(indexOF).setOnClickListener(new View.OnClickListener() 
	                	   {
	                					public void onClick(View v) {
	                					 callLoadAltriSport(indice);
	                					}
	                	   });
					
				indexOF++;
        }
      } catch(Exception e)
      {
    	  Toast toast = Toast.makeText(this,  "Errore caricamento, riprovare più tardi.", Toast.LENGTH_LONG);
       toast.show();
      }
	         
		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.other_section, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    // The settings entry reloads the screen instead of opening settings.
	    case R.id.action_settings:
	    	enableRefresh();
	        return true;
	    case R.id.action_push:
	    	Intent inten=new Intent(this,Activate.class);
    		startActivity(inten);
	        return true;
	    case R.id.action_del_cache:
	    	try
	    	{
	    		// Exceptions from trimCache are reported through callOpLock's toast.
	    		trimCache(this);
	    	}catch(Exception e)
	    	{
	    		
	    		callOpLock();
	    		e.printStackTrace();
	    	}
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
	
	private void callLoadAltriSport(int val)
	{
		
		    // Explicit intent with null action and data, aimed only at LoadAltriSport.
		    Intent intent=new Intent(null, null, activity, LoadAltriSport.class);
		    		    	
		    // passing data to the new activity
		    Bundle extras=new Bundle();
		    
		    // The position passed in comes from a tile click, so it is always within the lists
		    // filled in onCreate.
		    extras.putString("xml",XMLres.get(val));
		    extras.putString("titolo",Textarray.get(val));
		    
		    
		    intent.putExtras(extras);
		         
		    // FLAG_ACTIVITY_CLEAR_TOP: if LoadAltriSport is already in the task, the activities
		    // above it are closed.
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    // starting new activity
		    activity.startActivity(intent);
		    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		  
	}
	
	private void TapBack()
	{
		// Requires the layout set in onCreate to contain linear_back.
		LinearLayout back=(LinearLayout) findViewById(R.id.linear_back);
		
		back.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View v) 
    		{
    			onBackPressed();						
    		}
    	});
    }
			    
	// Analytics call method
	@Override
	public void onStart() 
	{
	  super.onStart();
	  // Paired with activityStop in onStop so analytics records this activity's visible period.
	  EasyTracker.getInstance().activityStart(this); 
	}

	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance().activityStop(this); 
	}
	
	
	 /**
	  * Downloads urlStr into fileName and logs any failure instead of throwing. The caller learns
	  * of a failure only when it cannot open the file.
	  */
	 private void DownloadFromUrl(String fileName, String urlStr) {
	     
         try
         {

        	 	URL url = new URL(urlStr);
        	 	
                 File file = new File(fileName);
                   
                URLConnection ucon = url.openConnection();
                InputStream is = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);


                // 50 is only the initial capacity; the buffer grows as bytes are appended one at a
                // time.
                ByteArrayBuffer baf = new ByteArrayBuffer(50);
                int current = 0;
                while ((current = bis.read()) != -1)
                {
                         baf.append((byte) current);
                }
                bis.close();

               
                // The file is created only after the whole response has been read, so a failed
                // read leaves no cached file and the next load tries again.
                FileOutputStream fos = new FileOutputStream(file);
                try {
                	fos.write(baf.toByteArray());
                } finally {
                	fos.close();
                }
                
         } catch (Exception e) 
         {
                 Log.e("Error download", "" + e.getMessage());
         }
        
    }
	 
	 /**
	  * Deletes the whole cache directory. The success toast appears only when deleteDir returns
	  * true; an exception shows the failure toast instead.
	  */
	 public void trimCache(Context context) {
			boolean check=false;
		   try {
		      File dir = context.getCacheDir();
		      if (dir != null && dir.isDirectory()) {
		         check=deleteDir(dir);
		      }
		      if(check)
		    	  Toast.makeText(mycx.getApplicationContext(), "Pulizia cache effettuata", Toast.LENGTH_SHORT).show();
		   } catch (Exception e) {

			   callOpLock();
		   }
		}

		/**
		 * Deletes depth first: each child is removed before its parent. A plain file skips the
		 * loop and is deleted directly. The first child that cannot be deleted stops the walk,
		 * shows a toast and returns false, leaving the other entries in place.
		 */
		public boolean deleteDir(File dir) {
		   if (dir != null && dir.isDirectory()) {
		      String[] children = dir.list();
		      for (int i = 0; i < children.length; i++) {
		         boolean success = deleteDir(new File(dir, children[i]));
		         if (!success) {

		    			callOpLock();
		            return false;
		         }
		      }
		   }

		   // The directory is now empty so delete it
		   return dir.delete();
		}
		
		/**
		 * Finishes this activity and starts it again with the same intent, so onCreate rebuilds
		 * the grid and reuses any images still cached.
		 */
		private void enableRefresh(){
			finish();
	        startActivity(getIntent());
		}
		
		private void callOpLock()
		{
			// Shared failure toast for the cache-clearing paths.
			Toast.makeText(mycx.getApplicationContext(), "Operazione non riuscita", Toast.LENGTH_SHORT).show();
		}
	
}
