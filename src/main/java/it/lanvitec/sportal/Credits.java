/*
 * Shows the credits page from the server in a WebView, sending mailto links to a mail app chooser
 * with a fixed subject and http links to an external browser. If loading fails, a bundled copy
 * from the assets is shown instead; analytics tracking follows onStart and onStop.
 */
package it.lanvitec.sportal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Calendar;

public class Credits extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_credits_wv);

		// Must run after setContentView, since it looks up the back bar in the inflated layout.
		TapBack();

		WebView showcredits = (WebView) findViewById(R.id.webView_credits);
		
		showcredits.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.startsWith("mailto:")) { //Controllo se è un indirizzo mail	
					String[] subj = url.split(":");
					Intent emailIntent = new Intent( android.content.Intent.ACTION_SENDTO,
							Uri.fromParts( "mailto", subj[1], null));
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "App Sportal");					
					startActivity(Intent.createChooser(emailIntent, "Invia mail con:"));					
					
					return true;
				} else if (url.startsWith("http:")) {
					String[] subj = url.split("://");
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://".concat(subj[1])));
					startActivity(browserIntent);					
					
					return true;
				}
				return false;
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Handle the error
				view.loadUrl("file:///android_asset/credits_internal.html");
			}	 });

		showcredits.loadUrl(CommonUtilities.URLCREDITS);

	}


	public boolean CalcDiffDate(long dateCheck){ //true se le due date cadono nello stesso giorno
		long dateCurrent = System.currentTimeMillis(); //ottengo millis secondi da inizio epoca
		
		Calendar calendar = Calendar.getInstance();
		Calendar calendarcheck = Calendar.getInstance();

		calendar.setTimeInMillis(dateCurrent);
		calendarcheck.setTimeInMillis(dateCheck);

		// Compares year and day of year in the default time zone, so 23:59 and 00:01 of the next
		// day give false although they are two minutes apart.
		return calendar.get(Calendar.YEAR) == calendarcheck.get(Calendar.YEAR) &&
				calendar.get(Calendar.DAY_OF_YEAR) == calendarcheck.get(Calendar.DAY_OF_YEAR);
		
	}


	private void TapBack(){
		LinearLayout back = (LinearLayout) findViewById(R.id.linear_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}	



}
