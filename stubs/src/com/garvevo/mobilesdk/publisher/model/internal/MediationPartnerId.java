// Stand-in for the Garvevo ad SDK's mediation partner ids: the one partner used.
package com.garvevo.mobilesdk.publisher.model.internal;

public enum MediationPartnerId {
	VDOPIA("Vdopia");

	private final String partnerName;

	MediationPartnerId(String partnerName) {
		this.partnerName = partnerName;
	}

	public String getPartnerName() {
		return partnerName;
	}
}
