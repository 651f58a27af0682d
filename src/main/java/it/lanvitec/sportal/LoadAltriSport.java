/*
 * Shows one sports section either as a grid of image tiles or as a feed list, chosen by the title
 * passed in the launching intent. For the title "Calcio", onCreate reads a category feed, caches
 * each tile image in the app cache directory, decodes it at a size derived from screen width, and
 * places each tile in one of thirteen numbered horizontal or vertical containers named by the
 * item's layout code. Tapping a tile opens a standings screen or a football screen. For any other
 * title it loads an interstitial ad and a bottom banner ad; when a connection is present,
 * setadapter parses the feed named by the "xml" extra on a worker thread and binds it to a
 * ListView through myAdapter. Ad views exist only in the list branch, so the lifecycle methods
 * wrap each ad call in a catch.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garvevo.mobilesdk.publisher.configuration.GarvevoAdConfiguration;
import com.garvevo.mobilesdk.publisher.view.GarvevoBannerView;
import com.garvevo.mobilesdk.publisher.view.GarvevoBannerViewCallback;
import com.garvevo.mobilesdk.publisher.view.GarvevoInterstitialView;
import com.garvevo.mobilesdk.publisher.view.GarvevoInterstitialViewCallback;
import com.garvevo.mobilesdk.publisher.view.BannerResizeBehavior;
import com.garvevo.mobilesdk.publisher.view.BannerResizeProperties;
import com.garvevo.mobilesdk.publisher.view.OpenLandingPageListener.NonModalLandingPageHandlerCallback;
import com.google.analytics.tracking.android.EasyTracker;

import it.lanvitec.connection.Connection;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.ByteArrayBuffer;

public class LoadAltriSport extends Activity {
	private FrameLayout Loading;
	/**
	 * parent, myact and mycx all point at this activity; they are set first in onCreate so that
	 * inner classes and the worker thread in setadapter can reach it.
	 */
	private LoadAltriSport parent;
	private Connection cn;
	private Context mycx;
	private Activity myact;
	private TextView TitleBar;
	private ListView itcItems;
	public static final int DEFAULTVIEW = 0;
	public static final int LISTVIEW = 1;
	/**
	 * Chooses the back behaviour in onBackPressed; onCreate sets it to 0.
	 */
	private int keyback;
	/**
	 * Holds the "titolo" extra. It picks the layout in onCreate and is passed on again when
	 * onBackPressed relaunches this screen.
	 */
	private String val;
	/**
	 * Feed address taken from the "xml" extra; setadapter's worker thread reads it, and
	 * onBackPressed forwards it.
	 */
	public String XmlFile = "";
	public TextView title;
	public ImageView image;
	public final int Layer = R.id.list;
	public final int LayoutList = R.layout.list_row;
	/**
	 * These tags are the row-map keys written by setadapter; myAdapter.getView reads the same keys
	 * as literals, so a change to a tag value must be made there too.
	 */
	public final String tagimage = "image";
	public final String tagtitle = "title";
	public final String tagdate = "pubdate";
	/**
	 * Parallel lists filled once per feed item in the grid branch: index i in Images, Sizes,
	 * Texts, Anims, ResourceXML and ImagesPATH describes the same tile, and the tile click
	 * handlers look up Texts and ResourceXML by that index.
	 */
	ArrayList<String> Images = new ArrayList<String>();
	ArrayList<String> Texts = new ArrayList<String>();
	ArrayList<String> Anims = new ArrayList<String>();
	ArrayList<String> Sizes = new ArrayList<String>();
	ArrayList<String> ResourceXML = new ArrayList<String>();
	ArrayList<String> ImagesPATH = new ArrayList<String>();
	/**
	 * App cache directory holding the downloaded tile images; trimCache deletes this same
	 * directory.
	 */
	File fileWithinMyDir;
	private TextView othersport;
	private TextView live;
	/**
	 * Screen width in pixels; it sizes the grid bitmaps and is passed to TCImageLoader for list
	 * thumbnails.
	 */
	private int widthscreen;
	private GarvevoInterstitialView garvevoView;
	private GarvevoBannerView banner;
	/**
	 * Dismisses the interstitial after a delay; it is created only in the list branch.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myact = this;
		mycx = this;
		parent = this;
		Bundle extras = getIntent().getExtras();
		boolean go=false;
		fileWithinMyDir = getApplicationContext().getCacheDir();
		Display display = getWindowManager().getDefaultDisplay();
		widthscreen = display.getWidth();
		// Without extras no layout is set and no listener is attached; only the cache directory
		// and screen width above have been read.
		if (extras != null) {
			val = extras.getString("titolo");
			// Tracking errors are swallowed so that analytics cannot stop the screen from being
			// built.
			try {
				EasyTracker.getTracker().sendEvent("Sottocategoria", "view", val, 100L);
			} catch (Exception ex) {

			}
			// Only the exact title "Calcio" builds the grid; every other title takes the list
			// branch below.
			if (val.equals("Calcio"))
			{
				setContentView(R.layout.activity_detail_altri_sport);
				// Thirteen horizontal and thirteen vertical containers from the grid layout; each
				// tile goes into the one its layout code names.
				LinearLayout h1= (LinearLayout) findViewById(R.id.linear_hor01);
				LinearLayout v1= (LinearLayout) findViewById(R.id.linear_ver01);
				LinearLayout h2= (LinearLayout) findViewById(R.id.linear_hor02);
				LinearLayout v2= (LinearLayout) findViewById(R.id.linear_ver02);
				LinearLayout h3= (LinearLayout) findViewById(R.id.linear_hor03);
				LinearLayout v3= (LinearLayout) findViewById(R.id.linear_ver03);
				LinearLayout h4= (LinearLayout) findViewById(R.id.linear_hor04);
				LinearLayout v4= (LinearLayout) findViewById(R.id.linear_ver04);
				LinearLayout h5= (LinearLayout) findViewById(R.id.linear_hor05);
				LinearLayout v5= (LinearLayout) findViewById(R.id.linear_ver05);
				LinearLayout h6= (LinearLayout) findViewById(R.id.linear_hor06);
				LinearLayout v6= (LinearLayout) findViewById(R.id.linear_ver06);
				LinearLayout h7= (LinearLayout) findViewById(R.id.linear_hor07);
				LinearLayout v7= (LinearLayout) findViewById(R.id.linear_ver07);
				LinearLayout h8= (LinearLayout) findViewById(R.id.linear_hor08);
				LinearLayout v8= (LinearLayout) findViewById(R.id.linear_ver08);
				LinearLayout h9= (LinearLayout) findViewById(R.id.linear_hor09);
				LinearLayout v9= (LinearLayout) findViewById(R.id.linear_ver09);
				LinearLayout h10= (LinearLayout) findViewById(R.id.linear_hor10);
				LinearLayout v10= (LinearLayout) findViewById(R.id.linear_ver10);
				LinearLayout h11= (LinearLayout) findViewById(R.id.linear_hor11);
				LinearLayout v11= (LinearLayout) findViewById(R.id.linear_ver11);
				LinearLayout h12= (LinearLayout) findViewById(R.id.linear_hor12);
				LinearLayout v12= (LinearLayout) findViewById(R.id.linear_ver12);
				LinearLayout h13= (LinearLayout) findViewById(R.id.linear_hor13);
				LinearLayout v13= (LinearLayout) findViewById(R.id.linear_ver13);
				RssReader CatRss = new RssReader(CommonUtilities.PATH_CALCIO);
				ArrayList<InputStream> is=new ArrayList<InputStream>();
				ArrayList<Bitmap> avatar=new ArrayList<Bitmap>();
				ArrayList<ImageView> image_grid=new ArrayList<ImageView>();
				// Two fade animations are shared by all tiles. setDuration changes the shared
				// instance, so every tile using it gets the same duration.
				Animation imganim = AnimationUtils.loadAnimation(this,R.anim.newfadein_return);
				Animation imganim2 = AnimationUtils.loadAnimation(this,R.anim.newfadein);
				try
				{
				
				// indexOF counts the items and indexes every parallel list, plus is, avatar and
				// image_grid. Each of these gets exactly one entry per item, even on failure, so
				// the indices stay aligned.
				int indexOF=0;

				for (RssItem item:CatRss.getItems())
				{
					Images.add(item.getImage());
					Sizes.add(item.getSize());
					Texts.add(item.getText());
					Anims.add(item.getAnim());
					ResourceXML.add(item.getResource());
					// The cache file name is the decimal hashCode of the image URL; a URL hashing
					// to -1234 is stored as cacheDir/-1234. A file already present is reused
					// without downloading.
					String filename=String.valueOf(Images.get(indexOF).hashCode());
					String urlString=Images.get(indexOF);
					String PATH=fileWithinMyDir+"/"+ filename;
					File file = new File(PATH);
					if (!file.exists())
					{
						// DownloadFromUrl only logs a failure, so a missing file shows up when the
						// stream is opened below.
						DownloadFromUrl(PATH,urlString);
					}
					ImagesPATH.add(PATH);

					try {
						is.add(new FileInputStream(ImagesPATH.get(indexOF)));

					} catch (Exception e1) {
						// No file (failed download): a null entry keeps is in step with indexOF.
						is.add(null);
					}


					// inPurgeable lets the platform reclaim the decoded pixels under memory
					// pressure where that option is honoured.
					BitmapFactory.Options o = new BitmapFactory.Options();
					o.inPurgeable = true;
					o.inDither=false;
					// Tiles are 235x132 on screens 240px wide or less. Wider screens use half the
					// width: 720px gives 360 wide and 360 / RAP_WH tall, truncated to int.
					int param_width=235;
					int param_height=132;
					// Half the screen width, with a 1.78:1 aspect ratio
					if (widthscreen>240)
					{
						param_width=widthscreen/2;
						param_height=(int)(param_width/CommonUtilities.RAP_WH);
					}
				
					try {
					// Decodes and scales in one step. If the stream is null or the data cannot be
					// decoded, the call throws and the catch stores null. OutOfMemoryError needs
					// its own catch because it is an Error, not an Exception.
					avatar.add(Bitmap.createScaledBitmap(BitmapFactory.decodeStream(is.get(indexOF),null,o), param_width, param_height, false));
					} catch (OutOfMemoryError e)
					{
						avatar.add(null);
					} catch (Exception es)
					{
						// No image: a null bitmap keeps avatar in step, the tile shows no image.
						avatar.add(null);
					}
					// The catch also covers the null stream entry left by a failed open.
					try { is.get(indexOF).close(); } catch (Exception e) { }
					// Fresh views and parameters are made for each tile; myframe stacks the
					// caption over the image.
					LinearLayout mylinear= new LinearLayout(this);
					FrameLayout myframe= new FrameLayout(this);
					FrameLayout.LayoutParams layout_frame_large= new FrameLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,Gravity.CENTER);
					FrameLayout.LayoutParams layout_text = new FrameLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,Gravity.BOTTOM);
					LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

					// A size text containing "50" marks a half-width tile: the image gets weight 1
					// and the frame is wrapped in mylinear. Otherwise the image fills the frame
					// and mylinear stays empty.
					if (Sizes.get(indexOF).contains("50"))
					{

						image_grid.add(new ImageView(this));
						vp.weight=1.0f;
						// Density is truncated to int, so the 2-unit margins become 2px at density
						// 1 and 1.5, 4px at 2, and 6px at 3.
						int dpi = (int) getResources().getDisplayMetrics().density;
						vp.setMargins(2 * dpi, 2 * dpi, 2 * dpi, 2 * dpi);
						image_grid.get(indexOF).setLayoutParams(vp);
						image_grid.get(indexOF).setScaleType(ScaleType.CENTER_CROP);
						image_grid.get(indexOF).setImageBitmap(avatar.get(indexOF));
						TextView mytext= new TextView(this);
						mytext.setText(Texts.get(indexOF));
						mytext.setBackgroundColor(getResources().getColor(R.color.back_text_color));
						mytext.setTextColor(getResources().getColor(R.drawable.text_selector));
						mytext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
						mytext.setGravity(Gravity.BOTTOM);
						mytext.setLayoutParams(layout_text);
						mytext.setPadding(4, 0, 4, 0);
						Typeface myfont=Typeface.createFromAsset(getAssets(), "Oswald_B.ttf");
						mytext.setTypeface(myfont);
						myframe.addView(image_grid.get(indexOF));
						myframe.addView(mytext);
						mylinear.addView(myframe);
						mylinear.setLayoutParams(vp);
						// On Gingerbread MR1 and earlier the wrapper gets an extra 1px padding.
						if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1)
						{
				        	mylinear.setPadding(1, 1, 1, 1);
				        }
					}else
					{
						image_grid.add(new ImageView(this));
						int dpi = (int) getResources().getDisplayMetrics().density;
						layout_frame_large.setMargins(2 * dpi, 2 * dpi, 2 * dpi, 2 * dpi);
						image_grid.get(indexOF).setLayoutParams(layout_frame_large);
						image_grid.get(indexOF).setScaleType(ScaleType.CENTER_CROP);
						image_grid.get(indexOF).setImageBitmap(avatar.get(indexOF));
						TextView mytext= new TextView(this);
						mytext.setText(Texts.get(indexOF));
						mytext.setBackgroundColor(getResources().getColor(R.color.back_text_color));
						mytext.setTextColor(getResources().getColor(R.drawable.text_selector));
						mytext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
						mytext.setGravity(Gravity.BOTTOM);
						layout_text.setMargins(2 * dpi, 2 * dpi, 2 * dpi, 2 * dpi);
						mytext.setLayoutParams(layout_text);
						mytext.setPadding(4, 0, 4, 0);
						Typeface myfont=Typeface.createFromAsset(getAssets(), "Oswald_B.ttf");
						mytext.setTypeface(myfont);
						myframe.addView(image_grid.get(indexOF));
						myframe.addView(mytext);

					}
					// The layout code is matched with contains, checking v01 to v13 before h01 to
					// h13, and the first match wins. v containers receive mylinear and h
					// containers receive myframe; a code like "h03" lands in h3, and an unknown
					// code falls back to h1.
					if (item.getTypeLayout().contains("v01"))
					{
						v1.setVisibility(View.VISIBLE);
						v1.addView(mylinear);
					}else if (item.getTypeLayout().contains("v02"))
					{
						v2.setVisibility(View.VISIBLE);
						v2.addView(mylinear);
					}else if (item.getTypeLayout().contains("v03"))
					{
						v3.setVisibility(View.VISIBLE);
						v3.addView(mylinear);
					}else if (item.getTypeLayout().contains("v04"))
					{
						v4.setVisibility(View.VISIBLE);
						v4.addView(mylinear);
					}else if (item.getTypeLayout().contains("v05"))
					{
						v5.setVisibility(View.VISIBLE);
						v5.addView(mylinear);
					}else if (item.getTypeLayout().contains("v06"))
					{
						v6.setVisibility(View.VISIBLE);
						v6.addView(mylinear);
					}else if (item.getTypeLayout().contains("v07"))
					{
						v7.setVisibility(View.VISIBLE);
						v7.addView(mylinear);
					}else if (item.getTypeLayout().contains("v08"))
					{
						v8.setVisibility(View.VISIBLE);
						v8.addView(mylinear);
					}else if (item.getTypeLayout().contains("v09"))
					{
						v9.setVisibility(View.VISIBLE);
						v9.addView(mylinear);
					}else if (item.getTypeLayout().contains("v10"))
					{
						v10.setVisibility(View.VISIBLE);
						v10.addView(mylinear);
					}else if (item.getTypeLayout().contains("v11"))
					{
						v11.setVisibility(View.VISIBLE);
						v11.addView(mylinear);
					}else if (item.getTypeLayout().contains("v12"))
					{
						v12.setVisibility(View.VISIBLE);
						v12.addView(mylinear);
					}else if (item.getTypeLayout().contains("v13"))
					{
						v13.setVisibility(View.VISIBLE);
						v13.addView(mylinear);
					}else if(item.getTypeLayout().contains("h01"))
					{
						h1.setVisibility(View.VISIBLE);
						h1.addView(myframe);
					} else if (item.getTypeLayout().contains("h02"))
					{
						h2.setVisibility(View.VISIBLE);
						h2.addView(myframe);
					}else if (item.getTypeLayout().contains("h03"))
					{
						h3.setVisibility(View.VISIBLE);
						h3.addView(myframe);
					} else if (item.getTypeLayout().contains("h04"))
					{
						h4.setVisibility(View.VISIBLE);
						h4.addView(myframe);
					}else if (item.getTypeLayout().contains("h05"))
					{
						h5.setVisibility(View.VISIBLE);
						h5.addView(myframe);
					}else if (item.getTypeLayout().contains("h06"))
					{
						h6.setVisibility(View.VISIBLE);
						h6.addView(myframe);
					}else if (item.getTypeLayout().contains("h07"))
					{
						h7.setVisibility(View.VISIBLE);
						h7.addView(myframe);
					}else if (item.getTypeLayout().contains("h08"))
					{
						h8.setVisibility(View.VISIBLE);
						h8.addView(myframe);
					}else if (item.getTypeLayout().contains("h09"))
					{
						h9.setVisibility(View.VISIBLE);
						h9.addView(myframe);
					}else if (item.getTypeLayout().contains("h10"))
					{
						h10.setVisibility(View.VISIBLE);
						h10.addView(myframe);
					}else if(item.getTypeLayout().contains("h11"))
					{
						h11.setVisibility(View.VISIBLE);
						h11.addView(myframe);
					}else if (item.getTypeLayout().contains("h12"))
					{
						h12.setVisibility(View.VISIBLE);
						h12.addView(myframe);
					}else if (item.getTypeLayout().contains("h13"))
					{
						h13.setVisibility(View.VISIBLE);
						h13.addView(myframe);
					}else
					{
						h1.setVisibility(View.VISIBLE);
						h1.addView(myframe);
					}


					// An anim text containing "left" uses newfadein_return at 800ms; any other
					// value uses newfadein at 830ms.
					if (Anims.get(indexOF).contains("left"))
					{
						imganim.setDuration(800);
						myframe.startAnimation(imganim);
					}else
					{
						imganim2.setDuration(830);
						myframe.startAnimation(imganim2);
					}
					// Tints the image blue while pressed and clears the tint on up or move.
					// Returning false leaves the event unconsumed, so the click listener below
					// still fires.
					image_grid.get(indexOF).setOnTouchListener((new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN)
							{
								ImageView view = (ImageView) v;
								view.setColorFilter(getResources().getColor(R.color.blue),PorterDuff.Mode.DST_ATOP);

							}

							if (event.getAction() == MotionEvent.ACTION_UP)
							{
								ImageView view = (ImageView) v;
								view.setColorFilter(null);
							}
							if (event.getAction() == MotionEvent.ACTION_MOVE)
							{
								ImageView view = (ImageView) v;
								view.setColorFilter(null);
							}


							return false;
						}
					}));
					// A final copy of the loop index, so each click handler keeps its own tile
					// position.
					final int indice=indexOF;
					image_grid.get(indexOF).setOnClickListener((new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// A caption containing "Clas" opens the standings; any other caption
							// opens CalcioActivity. Both read ResourceXML at the same index.
							if (Texts.get(indice).contains("Clas"))
								loadClassifica(indice);
							else
								callCalcioActivity(indice);
						}                  	            	                  	
					}));

					indexOF++;
				}}catch (Exception e)
					{
					Toast.makeText(mycx,"Errore caricamento, riprovare più tardi.",Toast.LENGTH_LONG).show();
					}
			}else
			{
				setContentView(R.layout.activity_main);
				// Marks the list branch so that the feed is loaded only here.
				go=true;
				try
				{
					// Builds the interstitial configuration from string resources. The ids are
					// parsed with Integer.valueOf, so a non-numeric resource throws into the empty
					// catch and no ad is loaded.
					garvevoView = (GarvevoInterstitialView) findViewById(R.id.ad_interstitial);
					GarvevoAdConfiguration garvevoAdConfiguration = new GarvevoAdConfiguration(getResources().getString(R.string.ad_configuration));
					garvevoAdConfiguration.setAlias(getResources().getString(R.string.alias_interstitial)); //Setting the unit alias
					garvevoAdConfiguration.setDomain(getResources().getString(R.string.domain)); //Setting the BID's domain
					garvevoAdConfiguration.setNetworkId(Integer.valueOf(getResources().getString(R.string.networkid))); //Setting the BID's networkId
					garvevoAdConfiguration.setSubnetworkId(Integer.valueOf(getResources().getString(R.string.subnetworkdid))); //Setting the BID's subnetworkId

					garvevoView.setAdConfiguration(garvevoAdConfiguration);
					garvevoView.setViewCallback(garvevoInterstitialCallback);
					garvevoView.load();
					// Timer.schedule takes its delay in milliseconds, read from time_delay_close.
					// The timer is created after load, so it stays null if any earlier step threw.
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// The Timer runs on its own thread: the view is dismissed on the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									garvevoView.dismiss();
								}
							});
						}
					}, Integer.valueOf(getResources().getString(R.string.time_delay_close)));
				}catch (Exception e)
				{
					
				}
				// The banner uses the same configuration steps with the bottom-banner alias; any
				// failure leaves banner as found and is ignored.
				try
				{
					// Getting the banner from layout file
					banner = (GarvevoBannerView) findViewById(R.id.ad_container);

					// Create the configuration object
					GarvevoAdConfiguration config = new GarvevoAdConfiguration(getResources().getString(R.string.ad_configuration));
					config.setDomain(getResources().getString(R.string.domain)); //Setting the BID's domain
					config.setAlias(getResources().getString(R.string.alias_banner_bottom)); //Setting the unit alias
					config.setNetworkId(Integer.valueOf(getResources().getString(R.string.networkid)));
					config.setSubnetworkId(Integer.valueOf(getResources().getString(R.string.subnetworkdid)));

					// Setting the configuration to the BannerView
					banner.setAdConfiguration(config);

					// Setting the callback implementation to listen the ad events
					banner.setViewCallback(new GarvevoBannerViewCallback() {
						//When the ad is loaded and displayed
						@Override
						public void onAdSuccess() {
							// The visibility change is posted to the UI thread, since views may
							// only be changed there.
							LoadAltriSport.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Showing the ad container
									banner.setVisibility(View.VISIBLE);
								}
							});

						}

						//When the ad had fail for any cause, e.g. connection problems, no inventory
						@Override
						public void onAdFailure() {

						}

						@Override
						public BannerResizeBehavior onAdWillResize(BannerResizeProperties propreties) {
							return null;
						}

						@Override
						public void onAdDidResize(BannerResizeProperties properties) {

						}

						@Override
						public void onAdSuspend() {
						}

						@Override
						public void onAdResume() {
						}

						@Override
						public boolean shouldInterceptLandingPageOpening(String landingPageUrl, NonModalLandingPageHandlerCallback callback) {
							return false;
						}

						@Override
						public void onAdLeave() {

						}

						@Override
						public void onCustomMediation() {
						} });
				}catch (Exception e)
				{
					
				}
				// These links exist only in activity_main; they open the other-sports list and the
				// live screen.
				othersport=(TextView)findViewById(R.id.other);
				othersport.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						launchact();

					}
				});
				live=(TextView)findViewById(R.id.live);
				live.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						launchactLive();

					}
				});
			}

			// Both layouts must provide linear_back and titleSBar, because TapBack and the title
			// code here do not check for null.
			keyback = 0;
			TapBack();
			TitleBar = (TextView) findViewById(R.id.titleSBar);
			// The default title is set first and then replaced by the "titolo" extra.
			TitleBar.setText(getString(R.string.title_activity_altri_sport));
			// XmlFile is read here, before setadapter starts the worker thread that uses it.
			XmlFile = extras.getString("xml");
			TitleBar.setText(extras.getString("titolo"));
			mycx = this;
			cn = new Connection(this);

			// When connected, the feed list loads, but only in the list branch. Otherwise ConnNo
			// runs and the loading overlay is hidden if the layout has one. The grid above is
			// built either way.
			if (cn.controlConn()) {
				cn.ConnYes();
				if (go)
					setadapter();
			} else {
				cn.ConnNo();
				Loading = (FrameLayout) findViewById(R.id.layerload);
				if (Loading != null)
					Loading.setVisibility(View.GONE);
			}
		}
	}
	@Override
	protected void onPause() {

		try
		{
			// banner is null in the grid layout; the resulting exception is ignored.
			banner.stop();
		}catch (Exception e) {

		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		try
		{
			// The banner reloads on every resume, paired with stop in onPause.
			banner.load();
		}catch (Exception e) {
			
		}
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stopping the banner
		try
		{
			banner.stop();
		}catch (Exception e) {

		}
		// The close timer is set only in the list branch: in the grid layout it is null.
		try { timer.cancel(); } catch (Exception e) { }
		super.onDestroy();
	}
	/**
	 * Reads the list feed on a new thread, then binds the result on the UI thread. The shared
	 * fields data, adapter and rssReader carry results from one step to the other.
	 */
	public void setadapter() {
		new Thread(new Runnable() {
			List<Map<String, String>> data;
			myAdapter adapter;
			it.lanvitec.sportal.homeFeed.RssReader rssReader;

			@Override
			public void run() {
				try {
					// Feed reading runs here, off the UI thread; views are touched only inside
					// runOnUiThread below.
					rssReader = new it.lanvitec.sportal.homeFeed.RssReader(XmlFile);
					data = new ArrayList<Map<String, String>>();
					for (it.lanvitec.sportal.homeFeed.RssItem item : rssReader
							.getItems()) {
						// Each row map carries title, pubdate and thumbnail under the tag keys.
						// The capacity of 2 is only an initial size; the HashMap grows to hold all
						// three.
						Map<String, String> datum = new HashMap<String, String>(2);
						datum.put(tagtitle, item.getTitle());
						datum.put(tagdate, item.getData());
						datum.put(tagimage, item.getThumb());
						data.add(datum);
					}

					// The from/to arrays map tags to row view ids, although getView fills those
					// views itself.
					adapter = new myAdapter(parent.getBaseContext(), data, LayoutList, new String[] { tagtitle, tagimage, tagdate }, new int[] { R.id.title, R.id.list_image, R.id.pubdate });

				} catch (Exception e) {
				}
				// Errors above are swallowed. If the reader was never built, rssReader stays null,
				// the listener setup below throws, and the catch hides the loading overlay and
				// reports a connection error.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Loading = (FrameLayout) findViewById(R.id.layerload);
						try {
							Loading.setVisibility(View.GONE);
							itcItems = (ListView) findViewById(Layer);
							itcItems.setAdapter(adapter);

							// ListListener receives the reader's items so that a clicked position
							// can be mapped to its feed item.
							itcItems.setOnItemClickListener(new ListListener(
											rssReader.getItems(), myact));

						} catch (Exception e) {
							Loading.setVisibility(View.GONE);
							parent.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									cn.ConnError();
								}
							});

						}
					}
				});

			}
		}).start();

	}
	/**
	 * Passes the tile's resource as "xml" and its caption as "titolo"; CLEAR_TOP drops any
	 * activities above an existing CalcioActivity in the task.
	 */
	private void callCalcioActivity(int val) {
		Intent i = new Intent(null, null, this, CalcioActivity.class);
		Bundle a = new Bundle();
		a.putString("xml", ResourceXML.get(val));
		a.putString("titolo", Texts.get(val));
		i.putExtras(a);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
	/**
	 * Opens the other-sports list with no extras.
	 */
	private void launchact()
	{
		Intent i = new Intent(null, null, this,AltriSport.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);

	}
	/**
	 * Opens the live screen with no extras.
	 */
	private void launchactLive()
	{
		Intent i = new Intent(null, null, this,Live.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);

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
		boolean handled = true;
		switch (item.getItemId()) {

		// Restarts this screen with its own intent, so it is rebuilt with the same extras.
		case R.id.action_settings:
			finish();
			startActivity(getIntent());
			break;

		case R.id.action_push:
			Intent inten = new Intent(this, Activate.class);
			startActivity(inten);
			break;
		// A failure while clearing the cache shows the generic failure toast.
		case R.id.action_del_cache:
			try
			{
				trimCache(this);
			} catch (Exception ex)
			{
				callOpLock();
				ex.printStackTrace();
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;

		}
		return handled;
	}
	@Override
	public void onBackPressed() {

		// With keyback at 1, this activity is relaunched with the same xml and title before the
		// default back handling finishes the current instance. Any other value goes straight to
		// the default handling.
		switch (keyback) {
			case 1:
				Intent i = new Intent(null, null, myact, LoadAltriSport.class);
				Bundle a = new Bundle();
				a.putString("xml", XmlFile);
				a.putString("titolo", val);
				i.putExtras(a);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myact.startActivity(i);
				myact.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

				break;
			case 0:
				break;
			default:
				break;
		}
		super.onBackPressed();
	}

	/**
	 * Routes the layout's back bar through the same path as the hardware back key.
	 */
	private void TapBack() {
		LinearLayout back = (LinearLayout) findViewById(R.id.linear_back);

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});

	}
	/**
	 * Opens the standings, passing the tile's resource as "classifica" and its caption as
	 * "nameview".
	 */
	public void loadClassifica(int value)
	{
		Intent i = new Intent(null, null, this,Classifica.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle ext = new Bundle();
		ext.putString("classifica", ResourceXML.get(value));
		ext.putString("nameview", Texts.get(value));
		i.putExtras(ext);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}
	@Override
	public void onStart() {
		super.onStart();
		// Analytics start, paired with activityStop in onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	/**
	 * garvevoView is null in the grid layout, which is why a NullPointerException from stop is
	 * absorbed.
	 */
	@Override
	public void onStop() {
		// Stopping the interstitial and freeing up its resources
		try { garvevoView.stop(); } catch (NullPointerException e) { }

		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	/**
	 * Adapter whose getView fills each row itself. It inflates list_row only when no view is
	 * recycled, then sets title, date and font. It then either loads the thumbnail through
	 * TCImageLoader at screen width or, on a low connection, shows a local placeholder and hides
	 * the progress bar.
	 */
	private class myAdapter extends SimpleAdapter {

		public myAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_row,
						null);
			}

			@SuppressWarnings("unchecked")
			HashMap<String, Object> data = (HashMap<String, Object>) getItem(position);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView pubdate = (TextView) convertView
					.findViewById(R.id.pubdate);
			ImageView image = (ImageView) convertView
					.findViewById(R.id.list_image);
			ProgressBar imagedef = (ProgressBar) convertView.findViewById(R.id.load);

			String valuethumb = (String) data.get("image");

			title.setText((String) data.get("title"));
			pubdate.setText((String) data.get("pubdate"));
			Typeface myfont = Typeface.createFromAsset(getAssets(),
					"Oswald_B.ttf");
			title.setTypeface(myfont);
			// lowConn is checked on each bind, so a change in connection quality affects rows
			// bound afterwards.
			if (!cn.lowConn()) {
				TCImageLoader imgLoad=new TCImageLoader(mycx);
				imgLoad.display(valuethumb, image, imagedef, widthscreen);
			}else
			{
				image.setImageDrawable(getBaseContext().getResources().getDrawable(R.drawable.sportal_placeholder_local));
				imagedef.setVisibility(View.GONE);
			}

			return convertView;
		}
	}
	/**
	 * Deletes the whole cache directory, including cached tile images. The success toast appears
	 * only when deleteDir reports full success; any exception shows the failure toast.
	 */
	public void trimCache(Context context) {
		boolean check=false;
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				check=deleteDir(dir);
			}

			if (check)
			Toast.makeText(mycx.getApplicationContext(),
					"Pulizia cache effettuata", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			callOpLock();
		}
	}
	/**
	 * Deletes depth first, because a directory can be removed only when empty; for cache/x/y.png
	 * it deletes y.png, then x, then cache. The first failure shows a toast and returns false, and
	 * a plain file is just deleted.
	 */
	public boolean deleteDir(File dir) {
		if (dir!= null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					callOpLock();
					return false;
				}
			}
		}
		return dir.delete();
	}
	/**
	 * Reads the whole response one byte at a time into a buffer that grows from 50 bytes, then
	 * writes it in one call. The file is opened only after reading ends, so a failed transfer
	 * leaves no file. Errors are logged, not rethrown.
	 */
	private void DownloadFromUrl(String fileName,String urlStr) {  
		try{  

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
		}  
		catch(Exception e){  
			Log.e("Error download ", "" + e.getMessage());  
		}  
	}  

	/**
	 * Shows the generic failure toast through the application context.
	 */
	private void callOpLock() {
		Toast.makeText(mycx.getApplicationContext(),
				"Operazione non riuscita", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Only onAdSuccess acts, bringing the interstitial in front of sibling views on the UI thread;
	 * the other callbacks do nothing. Dismissal comes from the timer set in onCreate.
	 */
	private GarvevoInterstitialViewCallback garvevoInterstitialCallback = new GarvevoInterstitialViewCallback() {

		@Override
		public void onAdSuccess() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					garvevoView.bringToFront(); //Brings the API view on top of the windows
				}
			});
		}

		@Override
		public void onAdFailure() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onAdDismiss() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onAdLeave() {
		}

		@Override
		public boolean shouldInterceptLandingPageOpening(String landingPageUrl, NonModalLandingPageHandlerCallback callback) {
			return false;
		}

		@Override
		public void onCustomMediation() {

		}
	};

}
