// Stand-in for the Garvevo ad SDK's ad view contract: the methods VdopiaBannerAd overrides.
package com.garvevo.mobilesdk.publisher.view.internal;

import android.view.ViewGroup;

import com.garvevo.mobilesdk.publisher.model.AdAnimation;
import com.garvevo.mobilesdk.publisher.model.internal.Ad;
import com.garvevo.mobilesdk.publisher.model.internal.AdStatus;
import com.garvevo.mobilesdk.publisher.model.internal.AdType;

public interface AdView {
	AdAnimation getAdAnimation();

	AdStatus getAdStatus();

	AdViewCallback getAdViewCallback();

	Integer getRefreshInterval();

	boolean isViewable();

	void loadContent(int containerHashcode);

	void onAddedToParent(ViewGroup viewGroup);

	void onRemovedFromAdContainer();

	void refresh(Ad ad);

	void setAdViewCallback(AdViewCallback adViewCallback);

	void setClickingEnabled(boolean enabled);

	void setExpandingEnabled(boolean enabled);

	void setViewable(boolean viewable);

	Ad getAd();

	boolean canStop();

	void onContainerPositionChanged(int left, int top, int right, int bottom);

	AdType getAdType();

	void dismiss();
}
