// Stand-in for the Garvevo ad SDK's mediation reporter: records each report in REPORTS for tests.
package com.garvevo.mobilesdk.publisher.mediation;

import android.content.Context;

import com.garvevo.mobilesdk.commons.monitors.NetworkMonitor;
import com.garvevo.mobilesdk.publisher.configuration.BaseAdConfiguration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediationReporter {
	/** Every report made by any reporter, as "kind:partnerName:deliveryId" (kind: error, impression, view). */
	public static final List<String> REPORTS = new CopyOnWriteArrayList<String>();

	private final String partnerName;

	public MediationReporter(NetworkMonitor networkMonitor, String partnerName) {
		this.partnerName = partnerName;
	}

	public void reportError(Context context, BaseAdConfiguration adConfiguration, String deliveryId) {
		REPORTS.add("error:" + partnerName + ":" + deliveryId);
	}

	public void reportImpression(Context context, BaseAdConfiguration adConfiguration, String deliveryId) {
		REPORTS.add("impression:" + partnerName + ":" + deliveryId);
	}

	public void reportView(Context context, BaseAdConfiguration adConfiguration, String deliveryId) {
		REPORTS.add("view:" + partnerName + ":" + deliveryId);
	}
}
