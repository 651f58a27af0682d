package it.lanvitec.sportal;

import android.app.ActivityManager;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Loads images into an ImageView through an in-memory LruCache, with the downloaded files kept in
 * the app cache directory.
 */
public class TCImageLoader implements ComponentCallbacks{

	/** Reference to the context */
	private Context cx;
	
	private ProgressBar defres;
	
	/** reference to the cache */
	private TCLruCache cache;
	
	/** Path to where your images should be cached on the users filesystem*/
	File fileWithinMyDir;
	
	/** Constructor */
	public TCImageLoader(Context context)
	{
		cx = context;
		
		/**
		*	cache sized from the app's memory class
		*/
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Memory class in megabytes converted to bytes, e.g. 64 gives 67108864. TCLruCache
		// counts each bitmap by its bytes, so this limits bytes, not the number of bitmaps.
		int memoryClass = (am.getMemoryClass() * 1024 * 1024);
		cache = new TCLruCache(memoryClass);
		
		fileWithinMyDir = context.getCacheDir();
	}
	

	private int screenwidth;
	
	/** call this method from the activity to get the image
	* set loading icon or text view to be visible
	* then call this method
	*/
	public void display(final String url, ImageView imageview,ProgressBar def,int screenwidth)
	{
		// Each task copies both fields when it is created, so it keeps the values of this call.
		this.screenwidth=screenwidth;
		defres=def;
		
		Bitmap image = cache.get(url);
		if (image != null) {
			imageview.setImageBitmap(image);
			
			Animation imganim = AnimationUtils.loadAnimation(cx,android.R.anim.fade_in);
			imganim.setDuration(500);
			
			imageview.startAnimation(imganim);
			
		} else {
			def.setVisibility(View.VISIBLE);
			imageview.setVisibility(View.INVISIBLE);	
	
			new SetImageTask(imageview).execute(url);
		}
	}
	
	/** Implementation of AsyncTask, to fetch the data in the background away from
	* the UI thread
	*/
	private class SetImageTask extends AsyncTask<String, Void, Integer>
	{
		private Bitmap bmp;
		private ImageView imageview;
		private ProgressBar defres = TCImageLoader.this.defres;
		private int screenwidth = TCImageLoader.this.screenwidth;
		private static final long MEMORY_LOW = 10;
		
		public SetImageTask(ImageView imageview)
		{
			this.imageview = imageview;
		}
		
		@Override
		protected Integer doInBackground(final String... params)
		{
			final String url = params[0];
			
			try
			{
				// The file name is the URL's hashCode, so two URLs with the same hash share one
				// cached file.
				String filename = String.valueOf(url.hashCode());
				String PATH = fileWithinMyDir + "/" + filename;
				File file = new File(PATH);
				// If the download fails, no file exists and opening it throws, so the placeholder
				// is cached under this URL and it is not fetched again until evicted.
				if(!file.exists()){
					getFromURLandStore(PATH,url);
				}
				FileInputStream newfile = new FileInputStream(PATH);

				BitmapFactory.Options imageOpts = new BitmapFactory.Options();
				imageOpts.inPurgeable = true;
				imageOpts.inDither = false;
				int param_width = 240;
				int param_height = 134;

				// The default size is 240x134. Wider screens use the full width at a 1.78 ratio,
				// e.g. 1080 gives 1080x606.
				if(screenwidth > 240){
					param_width = screenwidth / 1;
					param_height = (int) (param_width / CommonUtilities.RAP_WH);
				}

				try{
					// An OutOfMemoryError leaves bmp null and the placeholder is used. A null
					// decode makes createScaledBitmap throw, which reaches the outer catch.
					bmp =  Bitmap.createScaledBitmap(BitmapFactory.decodeStream(newfile,null, imageOpts), param_width, param_height, false);
				}catch(OutOfMemoryError e){
				}finally{
					newfile.close();
				}

				if(bmp != null)
					cache.put(url, bmp);
				else{
					bmp = BitmapFactory.decodeResource(cx.getResources(), R.drawable.sportal_placeholder_local);
					cache.put(url, bmp);
				}
			}	
			catch (Exception e) 
			{
				e.printStackTrace();
				bmp = BitmapFactory.decodeResource(cx.getResources(), R.drawable.sportal_placeholder_local);
				cache.put(url, bmp);
			}
			return 1;
		}
				
		/**
		* trims the cache when the app is not in front or
		* the memory of the device is low, then shows the image
		*/ 
		@Override
		protected void onPostExecute(Integer result)
		{
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager am = (ActivityManager)cx.getSystemService(Context.ACTIVITY_SERVICE);
			am.getMemoryInfo(mi);
			// Bytes to megabytes; MEMORY_LOW is compared in the same unit.
			long available = (mi.availMem / 1048576L);
			
			// get the info from the currently running task
			List< ActivityManager.RunningTaskInfo > taskList = am.getRunningTasks(1);
		 
			if(!taskList.isEmpty()){
				ActivityManager.RunningTaskInfo task = taskList.get(0);
				ComponentName componentInfo = task.topActivity;
				// Another app's activity is on top, so half the cache is dropped.
				if(!componentInfo.getPackageName().equals(cx.getPackageName())){
					cache.trimToSize(cache.size()/2);
				}
			}
			if(mi.lowMemory){	
				cache.trimToSize(cache.size()/2);
			}
			if(available <= MEMORY_LOW){
				cache.evictAll();
			}	
			// doInBackground always returns 1, so this branch always runs.
			if(result == 1){
				imageview.setVisibility(View.VISIBLE);
				imageview.setImageBitmap(bmp);
				defres.setVisibility(View.INVISIBLE);
				
				Animation imganim = AnimationUtils.loadAnimation(cx,android.R.anim.fade_in);
				imganim.setDuration(200);
				imageview.startAnimation(imganim);
			}
			super.onPostExecute(result);
		}

		/**
		 * Reads the stream one byte at a time into a growable buffer, then writes the whole file.
		 * Errors are only logged.
		 */
		private void getFromURLandStore(String fileName, String urlStr) {
			try {
				URL url = new URL(urlStr);
				File file = new File(fileName);
				URLConnection ucon = url.openConnection();
				InputStream is = ucon.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);

				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				bis.close();

				FileOutputStream fos = new FileOutputStream(file);
				try {
					fos.write(baf.toByteArray());
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				Log.e("Error download", e.getMessage());
			}
		}
	}
	
	/** Implementation of the lrucache, so the user can limit the size of the cache */
	private class TCLruCache extends LruCache<String, Bitmap>
	{

		public TCLruCache(int maxSize) 
		{
			super(maxSize);
		}

		@Override
		protected int sizeOf(String key, Bitmap value)
		{
			return value.getRowBytes() * value.getHeight();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) 
	{}
	
	@Override
	public void onLowMemory() 
	{}

}
