/*
 * Checks whether the device is online and whether its mobile data link is slow, then probes a
 * fixed server with an HTTP GET. It also shows or hides a connection banner in the calling
 * activity. The active network is read once in the constructor, so later calls see that snapshot.
 * Only the Activity constructor sets the banner layout and activity, which the three banner
 * methods need.
 */
package it.lanvitec.connection;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.lanvitec.sportal.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * @category - Check Connection
 */
public class Connection {
	private NetworkInfo netInfo;
	private LinearLayout conn;
	private Activity mycx;
	/**
	 * Connect timeout in milliseconds; controlConn lowers it to 10000 and never raises it again on
	 * the same instance.
	 */
	private int timeout=27000;
	boolean CONNDEBUG=false;

	public Connection(Activity cx) {
		mycx=cx;
		conn = (LinearLayout)mycx.findViewById(R.id.connection);
		ConnectivityManager cm = (ConnectivityManager)mycx.getSystemService(Context.CONNECTIVITY_SERVICE);
		netInfo = cm.getActiveNetworkInfo();
	}

	public Connection(Context cx) {
		ConnectivityManager cm = (ConnectivityManager)cx.getSystemService(Context.CONNECTIVITY_SERVICE);
		netInfo = cm.getActiveNetworkInfo();
	}

	/**
	 * Needs a non-null network snapshot. Any non-mobile network, such as Wi-Fi, counts as not
	 * slow.
	 */
	public boolean lowConn () {
		boolean result = true; 
		if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			// check NetworkInfo subtype
			int subType = netInfo.getSubtype();
			// Only 1xRTT, CDMA, EDGE and GPRS count as slow; the faster listed types and every
			// unlisted subtype return false.
			switch (subType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				result = true; // ~ 50-100 kbps
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				result = true; // ~ 14-64 kbps
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				result = true; // ~ 50-100 kbps
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				result = false; // ~ 400-1000 kbps
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				result = false; // ~ 600-1400 kbps
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				result = true; // ~ 100 kbps
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				result = false; // ~ 2-14 Mbps
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				result = false; // ~ 700-1700 kbps
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				result = false; // ~ 1-23 Mbps
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				result = false; // ~ 400-7000 kbps
				break;
			default:
				result = false; // Unknown
			}
		} else {
			result = false; // Wi-Fi			
		}
		return result;
	}

	public boolean controlConn() {

		boolean result=true; 
		// With no network, or one neither connected nor connecting, it returns false without a
		// request.
		if ((netInfo!=null)&&(netInfo.isConnectedOrConnecting())) {

			// A slow mobile link keeps the 27-second connect timeout, and any other link gets 10
			// seconds.
			if (!lowConn()) {
				timeout=10000;
			}

			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
			HttpClient httpclient = new DefaultHttpClient(httpParams);

			// Prepare a request object
			HttpGet httpget = new HttpGet("http://app.newsportal.example");

			HttpResponse response;
			try {
				// Any exception from the request makes the method return false.
				response = httpclient.execute(httpget); 

				HttpEntity entity = response.getEntity();
				// The client is shut down once the response arrives, because a new client is made
				// on each call.
				httpclient.getConnectionManager().shutdown();

				if (entity != null) {					
					if (CONNDEBUG) 
						Log.i("AppConnection","Connection GET OK");
					// A missing entity does not count as failure: control falls through and the
					// method still returns true.
					return result;
				}

			} catch (Exception e) {
				if (CONNDEBUG) 
					Log.w("AppConnection","Error GET Connection");
				e.printStackTrace();
				return false;
			}			
			if (CONNDEBUG) 
				Log.i("AppConnection","Connection OK");
		} else {			
			if (CONNDEBUG) 
				Log.w("AppConnection","Error Connection");
			result=false;
		}		

		return result;
	}

	public void ConnYes() {

		// Hides the connection banner; it needs the Activity constructor, since otherwise conn is
		// null.
		conn.setVisibility(View.GONE);

	}

	public void ConnNo() {

		try {

			conn.setVisibility(View.VISIBLE);

			// A tap on the banner finishes the activity and starts it again with the same intent,
			// repeating its setup and connection check.
			conn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mycx.finish();
					mycx.startActivity(mycx.getIntent());
				}
			});

		} catch (NullPointerException npe){				
		} catch (Exception e) {				
		} 

	}

	public void ConnError() {
		conn.setVisibility(View.VISIBLE);
		// Reuses the same banner with a warning image and a loading-error subtitle; both views are
		// looked up in the activity's layout.
		ImageView imgerror=(ImageView)mycx.findViewById(R.id.img_top_connection);
		TextView subtitle=(TextView)mycx.findViewById(R.id.textShare); 
		imgerror.setImageDrawable(mycx.getResources().getDrawable(R.drawable.attenzione));
		subtitle.setText("Errore caricamento");


		conn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mycx.finish();
				mycx.startActivity(mycx.getIntent());
			}
		});
	}
}
