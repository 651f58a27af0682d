// Stand-in for the Garvevo ad SDK's Vdopia kernel: answers an attached VDOBannerView with "no banner" unless a test sets deliverBanners.
package com.garvevo.mobilesdk.publisher.mediation.vdopia.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.garvevo.mobilesdk.publisher.configuration.VdopiaConfiguration;
import com.vdopia.client.android.VDO;
import com.vdopia.client.android.VDOBannerView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VdopiaKernel {
	/** Set only by tests: when true, an attached banner gets displayedBanner instead of noBanner. */
	public static volatile boolean deliverBanners = false;

	private static VdopiaKernel instance;

	private final List<VDO.AdEventListener> listeners = new CopyOnWriteArrayList<VDO.AdEventListener>();

	public static synchronized void init(Activity activity, VdopiaConfiguration configuration) {
		if (instance == null) {
			instance = new VdopiaKernel();
		}
	}

	public static synchronized VdopiaKernel getInstance() {
		return instance;
	}

	public static synchronized boolean isInitialized() {
		return instance != null;
	}

	public void registerAdEventListener(VDO.AdEventListener listener) {
		listeners.add(listener);
	}

	public void removeAdEventListener(VDO.AdEventListener listener) {
		listeners.remove(listener);
	}

	/** Called by VDOBannerView when it is attached; the answer is posted to the main thread. */
	public void bannerAttached(final VDOBannerView banner) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (VDO.AdEventListener listener : listeners) {
					if (deliverBanners) {
						listener.displayedBanner(banner);
					} else {
						listener.noBanner(banner);
					}
				}
			}
		});
	}
}
