// Stand-in for the Vdopia SDK's VDO class: only its ad event listener interface.
package com.vdopia.client.android;

public class VDO {
	public interface AdEventListener {
		void playedPreApp(VDOAdObject vdoAdObject);

		void playedInApp(VDOAdObject vdoAdObject);

		void noPreApp(VDOAdObject vdoAdObject);

		void noInApp(VDOAdObject vdoAdObject);

		void noBanner(VDOBannerView bannerView);

		void interstitialWillShow(VDOAdObject vdoAdObject);

		void interstitialDidDismiss(VDOAdObject vdoAdObject);

		void displayedBanner(VDOBannerView bannerView);

		void bannerTapStarted(VDOBannerView bannerView);

		void bannerTapEnded(VDOBannerView bannerView);
	}
}
