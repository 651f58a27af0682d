/*
 * Shows a Vdopia banner as a mediated ad view and reports the outcome to the SDK's ad view
 * callback and mediation reporter. The constructor initialises the Vdopia kernel and registers one
 * shared event listener on the UI thread. loadContent then builds a fresh banner view, and
 * loadBanner attaches it after a one-second pause. The listener ignores any event not about the
 * current banner. It turns a displayed banner into a load callback plus impression and view
 * reports, and turns a missing banner into retries and finally a failure.
 */
package com.garvevo.mobilesdk.publisher.mediation.vdopia.internal;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvevo.mobilesdk.commons.log.SDKLogger;
import com.garvevo.mobilesdk.commons.monitors.NetworkMonitor;
import com.garvevo.mobilesdk.commons.threading.SafeRunnable;
import com.garvevo.mobilesdk.publisher.configuration.BaseAdConfiguration;
import com.garvevo.mobilesdk.publisher.mediation.MediationReporter;
import com.garvevo.mobilesdk.publisher.model.AdAnimation;
import com.garvevo.mobilesdk.publisher.model.internal.Ad;
import com.garvevo.mobilesdk.publisher.model.internal.AdStatus;
import com.garvevo.mobilesdk.publisher.model.internal.AdType;
import com.garvevo.mobilesdk.publisher.model.internal.MediationPartnerId;
import com.garvevo.mobilesdk.publisher.view.internal.AdView;
import com.garvevo.mobilesdk.publisher.view.internal.AdViewCallback;
import com.vdopia.client.android.VDO;
import com.vdopia.client.android.VDOAdObject;
import com.vdopia.client.android.VDOBannerView;

/**
 * Holds the Vdopia banner as its only child; the banner is added and removed from the UI thread.
 */
public class VdopiaBannerAd extends RelativeLayout implements AdView {


	private static final int MAX_RETRY_COUNT = 3;

	private static final SDKLogger LOGGER = SDKLogger.getInstance(VdopiaBannerAd.class);

	/**
	 * Set through setAdViewCallback, and must be set before loadContent or any banner event
	 * arrives, since those paths call it without a null check.
	 */
	private AdViewCallback adViewCallback;
	private VDOBannerView banner;
	private BaseAdConfiguration adConfiguration;
	private Activity activity;
	/**
	 * Count of retries for the current banner; loadContent resets it.
	 */
	private int retryCount;
	private MediationReporter reporter;
	/**
	 * Source of the delivery ID sent with every report, and of the animation and refresh interval
	 * returned to the container.
	 */
	private Ad mediationConfig;

	public VdopiaBannerAd(final Activity activity,
			final BaseAdConfiguration adConfiguration, Ad mediationConfig,
			NetworkMonitor networkMonitor) {
		super(activity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);

		// Both kernel setup and listener registration are posted to the UI thread, so they may
		// finish after the constructor returns.
		activity.runOnUiThread(new SafeRunnable() {
			@Override
			public void safeRun() {
				VdopiaKernel.init(activity,
						adConfiguration
								.getVdopiaConfiguration());
				VdopiaKernel.getInstance().registerAdEventListener(
						adEventListener);
			}
		});

		// Reports go out under the Vdopia partner name.
		reporter = new MediationReporter(networkMonitor,
				MediationPartnerId.VDOPIA.getPartnerName());
		this.activity = activity;
		this.adConfiguration = adConfiguration;
		this.mediationConfig = mediationConfig;
	}

	/**
	 * A single listener serves every banner, so each banner callback compares its view with the
	 * current banner field by identity.
	 */
	private VDO.AdEventListener adEventListener = new VDO.AdEventListener() {

		@Override
		public void playedPreApp(VDOAdObject vdoAdObject) {
		}

		@Override
		public void playedInApp(VDOAdObject vdoAdObject) {
		}

		@Override
		public void noPreApp(VDOAdObject vdoAdObject) {
		}

		@Override
		public void noInApp(VDOAdObject vdoAdObject) {
		}

		@Override
		public void noBanner(final VDOBannerView bannerView) {
			if (bannerView == banner) {
				LOGGER.d("noBanner");
				// Post-increment: counts 0, 1 and 2 pass the check, so a missing banner is retried
				// three times and the fourth noBanner reports failure. loadContent resets
				// retryCount.
				if (retryCount++ < MAX_RETRY_COUNT) {
					loadBanner();
				} else {

					// Failure handling runs on the UI thread: the view leaves the dummy layout,
					// the callback gets an exception, and an error is reported.
					activity.runOnUiThread(new SafeRunnable() {
						@Override
						public void safeRun() {
							adViewCallback.removeViewFromDummyLayout(VdopiaBannerAd.this);
							adViewCallback.adViewDidFailLoading(
											VdopiaBannerAd.this,
											new Exception(
													"No Vdopia Banner available."));
							reporter.reportError(activity, adConfiguration,
									mediationConfig.getDeliveryID());
						}
					});
				}
			}
		}

		@Override
		public void interstitialWillShow(VDOAdObject vdoAdObject) {
		}

		@Override
		public void interstitialDidDismiss(VDOAdObject vdoAdObject) {
		}

		@Override
		public void displayedBanner(final VDOBannerView bannerView) {
			if (bannerView == banner) {
				LOGGER.d("displayedBanner");
				// On success the view leaves the dummy layout before adViewDidLoad, and one
				// impression and one view are reported for each display.
				activity.runOnUiThread(new SafeRunnable() {
					@Override
					public void safeRun() {
						adViewCallback.removeViewFromDummyLayout(VdopiaBannerAd.this);
						adViewCallback.adViewDidLoad(VdopiaBannerAd.this);
						reporter.reportImpression(activity, adConfiguration,
								mediationConfig.getDeliveryID());
						reporter.reportView(activity, adConfiguration,
								mediationConfig.getDeliveryID());
					}
				});
			}
		}

		@Override
		public void bannerTapStarted(VDOBannerView bannerView) {
			if (bannerView == banner) {
				LOGGER.d("bannerTapStarted");
				// A tap start is passed on as an expand, and the matching tap end as a close.
				adViewCallback.adViewDidExpand(VdopiaBannerAd.this);
			}

		}

		@Override
		public void bannerTapEnded(VDOBannerView bannerView) {
			if (bannerView == banner) {
				LOGGER.d("bannerTapEnded");
				adViewCallback.adViewDidClose(VdopiaBannerAd.this);
			}

		}
	};

	@Override
	public AdAnimation getAdAnimation() {
		return mediationConfig.getAnimation();
	}

	@Override
	public AdStatus getAdStatus() {
		// Always reports success; a failed load is signalled only through adViewDidFailLoading.
		return AdStatus.SUCCESS;
	}

	@Override
	public AdViewCallback getAdViewCallback() {
		return adViewCallback;
	}

	@Override
	public Integer getRefreshInterval() {
		return mediationConfig.getRefreshInterval();
	}

	@Override
	public boolean isViewable() {
		return true;
	}

	@Override
	public void loadContent(int containerHashcode) {
		// When the Vdopia configuration asks for a failed load, the callback gets a failure at
		// once and no banner is made.
		if(!adConfiguration.getVdopiaConfiguration().isFailLoad()) {
			activity.runOnUiThread(new SafeRunnable() {
				@Override
				public void safeRun() {
					if (VdopiaBannerAd.this.getParent() == null) {
						// The view needs a parent while loading, so it goes into the callback's
						// dummy layout until the load succeeds or fails.
						adViewCallback.addViewToDummyLayout(VdopiaBannerAd.this);
					}
					// A new view on every load means events from an earlier banner no longer match
					// the banner field; the earlier banner view leaves the layout first.
					removeView(banner);
					retryCount = 0;
					banner = new VDOBannerView(activity, "320X48", 0);

					loadBanner();
				}
			});
		} else {
			adViewCallback.adViewDidFailLoading(VdopiaBannerAd.this, new Exception());
		}
	}

	/**
	 * Called on the UI thread by loadContent and from noBanner for each retry.
	 */
	private void loadBanner() {
		removeView(banner);
		// Re-add the banner after a short delay so the Vdopia view starts a new load
		Thread t = new Thread(new SafeRunnable() {
			@Override
			public void safeRun() {
				try {
					// An interrupt only shortens the wait, and the banner is still added.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				LOGGER.d("trying to load VDO banner.");
				activity.runOnUiThread(new SafeRunnable() {
					@Override
					public void safeRun() {
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT);
						// Adding the banner to the layout is the step that lets the Vdopia view
						// load.
						addView(banner, lp);
					}
				});
			}
		});
		t.start();

	}

	@Override
	public void onAddedToParent(ViewGroup viewGroup) {
	}

	@Override
	public void onRemovedFromAdContainer() {
		// Unregisters the listener only if the kernel was set up; after this, no events reach this
		// view.
		if (VdopiaKernel.isInitialized()) {
			VdopiaKernel.getInstance().removeAdEventListener(adEventListener);
		}
	}

	@Override
	public void refresh(Ad ad) {
	}

	@Override
	public void setAdViewCallback(AdViewCallback adViewCallback) {
		this.adViewCallback = adViewCallback;
	}

	@Override
	public void setClickingEnabled(boolean b) {
	}

	@Override
	public void setExpandingEnabled(boolean b) {
	}

	@Override
	public void setViewable(boolean b) {
	}

	@Override
	public Ad getAd() {
		return mediationConfig;
	}

	@Override
	public boolean canStop() {
		return true;
	}

	@Override
	public void onContainerPositionChanged(int i, int i1, int i2, int i3) {
	}

	@Override
	public AdType getAdType() {
		return AdType.MEDIATION;
	}

	@Override
	public void dismiss() {
	}
}
