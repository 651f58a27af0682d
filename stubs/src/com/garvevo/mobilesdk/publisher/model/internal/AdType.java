// Stand-in for the Garvevo ad SDK's ad type: the one value used.
package com.garvevo.mobilesdk.publisher.model.internal;

public enum AdType {
	MEDIATION
}
