/*
 * Shows an ad in a dialog WebView, driven by a remote XML file. Callers run getXml first; it
 * fetches the file and keeps the last item's values. LaunchAdv then checks those values through
 * controlXML and either opens the dialog at once or schedules it with callTimer, using delays from
 * setTimer. Closing, whether by the skip button or the timeout, sets the flag read by isFinish,
 * and that flag is also set when there is nothing to show.
 */
package it.lanvitec.sportal.adv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import it.lanvitec.sportal.CommonUtilities;
import it.lanvitec.sportal.R;

public class AdvWebView {

	private static final String TAG = "Adv_XML";

	private Dialog dialog;
	private Button btnSkip;
	private String URL_XML=CommonUtilities.URLADV;
	private String controlValue = "";
	private String urlAdv = "";
	private String urlAdvtocheck = "";
	private boolean flagFinish = false;
	private int delayIn = 0;
	private int delayOut = 0;
	private boolean showLog = true;
	/**
	 * getXml replaces this with the item's sectoopen value; here it is only stored and returned by
	 * getMillisecondtoopen.
	 */
	private int millisecondopen = 1000;
	private Activity activity;

	public AdvWebView(Activity act) {
		if (showLog)
			Log.i(TAG, ":::isDefineAdv");
		activity = act;
	}
	
	public int getMillisecondtoopen(){
		return millisecondopen;
	}

	public void LaunchAdv(boolean timer) {
		if (showLog)
			Log.i(TAG, ":::isLaunch");

		if (controlXML()) {
			if (showLog)
				Log.i(TAG, ":::isSET");

			if (timer) {
				callTimer();
			} else {
				try {
					setLayout();
				} catch (Exception e) {
					if (showLog)
						Log.e(TAG, ":::adv error EXC");
				}
			}
		} else {
			if (showLog)
				Log.i(TAG, ":::isNOTSET");
			flagFinish = true;
		}
	}

	/**
	 * True only when control, url and tocheck are all non-empty and the ad URL's version query
	 * parameter is absent or not contained in the app's versionName. Any exception while reading
	 * these gives false.
	 */
	private boolean controlXML() {
		boolean flg = false;

		String versionAdv = "";
		String versionApp = "";

		try {
			Uri uri = Uri.parse(urlAdv);
			versionAdv = uri.getQueryParameter("version");
			PackageInfo pInfo;
			pInfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			versionApp = pInfo.versionName; // version

			if (showLog)
				Log.i(TAG, ":::adv advversion: " + versionAdv);
			if (showLog)
				Log.i(TAG, ":::adv advappversion: " + versionApp);

		} catch (Exception e1) {
			return flg;
		}
		

		if (controlValue == null || controlValue.equals("") || urlAdv == null
				|| urlAdv.equals("") || urlAdvtocheck == null
				|| urlAdvtocheck.equals("")) {
			flg = false;
		} else {
			if (versionAdv != null && versionApp != null) {
				// For example, version=2.1 is contained in app version 2.1.3, so the ad is
				// skipped; with app version 3.0 it is shown.
				if (versionApp.contains(versionAdv)) {
					flg = false;
				} else {
					flg = true;
				}
			} else {
				flg = true;
			}
		}

		return flg;
	}

	public void getXml() {
		String itemvalue;
		String itemurl;

		AdvReader advReader = new AdvReader(URL_XML);
		try {
			// Each item overwrites the fields, so the last item wins. A missing or non-numeric
			// sectoopen throws from parseInt and ends the loop, leaving urlAdvtocheck from that
			// item but control and url from the previous one.
			for (AdvItemParse feedItem : advReader.getItems()) {

				itemvalue = feedItem.getControl();
				itemurl = feedItem.getUrlAdv();
				urlAdvtocheck = feedItem.getUrlAdvtocheck();
				millisecondopen = Integer.parseInt(feedItem.getSecondsToOpen());

				controlValue = itemvalue;
				urlAdv = itemurl;

				if (showLog)
					Log.i(TAG, ":::adv active? " + controlValue);
				if (showLog)
					Log.i(TAG, ":::adv Url: " + urlAdv);
			}

		} catch (Exception e) {
			if (showLog)
				Log.e(TAG, ":::adv error EXC onget");
			e.printStackTrace();
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public void setLayout() {
		if (showLog)
			Log.i(TAG, ":::isSetLayout");
		dialog = new Dialog(activity,R.style.Theme_Dialog);
		dialog.setContentView(R.layout.dialog_advwebview);

		// Controllo protocollo
		if (!urlAdv.startsWith("http://") && !urlAdv.startsWith("https://"))
			urlAdv = "http://" + urlAdv;

		WebView webDialog = (WebView) dialog.findViewById(R.id.webAdv);
		webDialog.getSettings().setJavaScriptEnabled(true);
		webDialog.setBackgroundColor(Color.TRANSPARENT);
		webDialog.loadUrl(urlAdv);

		webDialog.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				// Any resource whose URL contains the tocheck string is opened outside the app
				// with ACTION_VIEW, and the WebView stops loading.
				if (url.contains(urlAdvtocheck)) {
					view.getContext().startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					view.stopLoading();
				}
			}
		});

		dialog.show();
		btnSkipdefine();
	}

	public void closeLayout() {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			if (showLog)
				Log.e(TAG, ":::adv error EXC dialog");
		}

		if (showLog)
			Log.i(TAG, ":::isCloseLayout");
		// Set even when no dialog exists, so isFinish turns true after any call.
		flagFinish = true;
	}

	public boolean isFinish() {
		return flagFinish;
	}

	/**
	 * Must run after setLayout has created the dialog, since it looks up the skip button inside
	 * it.
	 */
	public void btnSkipdefine() {
		btnSkip = (Button) dialog.findViewById(R.id.btnSkip);
		btnSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeLayout();
			}
		});
	}

	public void setTimer(int In, int Out) {
		delayIn = In;
		delayOut = Out;
	}

	/**
	 * The threads only hand the work to the UI thread, where a Handler bound to the main looper
	 * runs the delayed step. Both delays count from this call: setTimer(2000, 10000) shows the ad
	 * at 2 s and closes it at 10 s. With delayIn at 0, this method never opens the dialog.
	 */
	public void callTimer() {
		if (showLog)
			Log.i(TAG, ":::isCalltimer");
		if (delayIn > 0) {
			new Thread() {
				public void run() {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
									setLayout();
								}
							}, delayIn);
						}
					});
				}
			}.start();
		}

		if (delayOut > 0) {
			new Thread() {
				public void run() {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
									// close the ad automatically unless it was already closed
									if (!isFinish()) {
										closeLayout();
									}
								}
							}, delayOut);
						}
					});
				}
			}.start();
		}
	}

}
