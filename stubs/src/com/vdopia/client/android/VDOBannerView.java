// Stand-in for the Vdopia SDK's banner view: on attach it asks the Vdopia kernel, which answers the listeners.
package com.vdopia.client.android;

import android.app.Activity;
import android.view.View;

import com.garvevo.mobilesdk.publisher.mediation.vdopia.internal.VdopiaKernel;

public class VDOBannerView extends View {
	public VDOBannerView(Activity activity, String size, int position) {
		super(activity);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (VdopiaKernel.isInitialized()) {
			VdopiaKernel.getInstance().bannerAttached(this);
		}
	}
}
