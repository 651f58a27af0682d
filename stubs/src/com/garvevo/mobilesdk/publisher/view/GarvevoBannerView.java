// Stand-in for the Garvevo ad SDK's banner view: load() answers "no ad" unless a test sets deliverAds.
package com.garvevo.mobilesdk.publisher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garvevo.mobilesdk.publisher.configuration.GarvevoAdConfiguration;

public class GarvevoBannerView extends FrameLayout {
	/** Set only by tests: when true, load() calls onAdSuccess instead of onAdFailure. */
	public static volatile boolean deliverAds = false;

	private GarvevoBannerViewCallback callback;

	public GarvevoBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdConfiguration(GarvevoAdConfiguration adConfiguration) {
	}

	public void setViewCallback(GarvevoBannerViewCallback callback) {
		this.callback = callback;
	}

	public void load() {
		if (callback == null) {
			return;
		}
		if (deliverAds) {
			callback.onAdSuccess();
		} else {
			callback.onAdFailure();
		}
	}

	public void stop() {
	}
}
