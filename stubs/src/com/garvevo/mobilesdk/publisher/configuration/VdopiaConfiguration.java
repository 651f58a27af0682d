// Stand-in for the Garvevo ad SDK's Vdopia settings: only the "fail load" flag.
package com.garvevo.mobilesdk.publisher.configuration;

public class VdopiaConfiguration {
	private final boolean failLoad;

	public VdopiaConfiguration(boolean failLoad) {
		this.failLoad = failLoad;
	}

	public boolean isFailLoad() {
		return failLoad;
	}
}
