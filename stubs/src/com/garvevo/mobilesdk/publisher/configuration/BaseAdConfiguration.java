// Stand-in for the Garvevo ad SDK's base ad configuration: only carries the Vdopia settings.
package com.garvevo.mobilesdk.publisher.configuration;

public class BaseAdConfiguration {
	private final VdopiaConfiguration vdopiaConfiguration;

	public BaseAdConfiguration(VdopiaConfiguration vdopiaConfiguration) {
		this.vdopiaConfiguration = vdopiaConfiguration;
	}

	public VdopiaConfiguration getVdopiaConfiguration() {
		return vdopiaConfiguration;
	}
}
