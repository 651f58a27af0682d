// Stand-in for the Garvevo ad SDK's ad configuration: accepts the values the screens set and keeps none.
package com.garvevo.mobilesdk.publisher.configuration;

public class GarvevoAdConfiguration {
	public GarvevoAdConfiguration(String configuration) {
	}

	public void setAlias(String alias) {
	}

	public void setDomain(String domain) {
	}

	public void setNetworkId(int networkId) {
	}

	public void setSubnetworkId(int subnetworkId) {
	}
}
