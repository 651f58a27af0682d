// Stand-in for the Garvevo ad SDK's landing page listener: the callbacks' common landing page hook.
package com.garvevo.mobilesdk.publisher.view;

public interface OpenLandingPageListener {
	boolean shouldInterceptLandingPageOpening(String url, NonModalLandingPageHandlerCallback callback);

	interface NonModalLandingPageHandlerCallback {
	}
}
