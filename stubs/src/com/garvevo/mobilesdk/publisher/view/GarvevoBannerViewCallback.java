// Stand-in for the Garvevo ad SDK's banner callback: the methods the screens override.
package com.garvevo.mobilesdk.publisher.view;

public interface GarvevoBannerViewCallback extends OpenLandingPageListener {
	void onAdSuccess();

	void onAdFailure();

	void onAdSuspend();

	void onAdResume();

	void onAdLeave();

	void onCustomMediation();

	BannerResizeBehavior onAdWillResize(BannerResizeProperties resizeProperties);

	void onAdDidResize(BannerResizeProperties resizeProperties);
}
