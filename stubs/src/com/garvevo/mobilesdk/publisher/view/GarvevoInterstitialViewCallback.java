// Stand-in for the Garvevo ad SDK's interstitial callback: the methods the screens override.
package com.garvevo.mobilesdk.publisher.view;

public interface GarvevoInterstitialViewCallback extends OpenLandingPageListener {
	void onAdSuccess();

	void onAdFailure();

	void onAdDismiss();

	void onAdLeave();

	void onCustomMediation();
}
