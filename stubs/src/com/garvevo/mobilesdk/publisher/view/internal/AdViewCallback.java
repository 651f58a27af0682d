// Stand-in for the Garvevo ad SDK's ad view host callback: what an AdView tells its container.
package com.garvevo.mobilesdk.publisher.view.internal;

import android.view.View;

public interface AdViewCallback {
	void addViewToDummyLayout(View view);

	void removeViewFromDummyLayout(View view);

	void adViewDidLoad(AdView adView);

	void adViewDidFailLoading(View view, Exception error);

	void adViewDidExpand(AdView adView);

	void adViewDidClose(AdView adView);
}
