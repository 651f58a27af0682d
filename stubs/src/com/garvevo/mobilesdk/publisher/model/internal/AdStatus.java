// Stand-in for the Garvevo ad SDK's ad status: the one value used.
package com.garvevo.mobilesdk.publisher.model.internal;

public enum AdStatus {
	SUCCESS
}
