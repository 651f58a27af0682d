// Stand-in for the Garvevo ad SDK's ad (mediation configuration): delivery id, animation, refresh interval.
package com.garvevo.mobilesdk.publisher.model.internal;

import com.garvevo.mobilesdk.publisher.model.AdAnimation;

public class Ad {
	private final String deliveryID;
	private final AdAnimation animation;
	private final Integer refreshInterval;

	public Ad(String deliveryID, AdAnimation animation, Integer refreshInterval) {
		this.deliveryID = deliveryID;
		this.animation = animation;
		this.refreshInterval = refreshInterval;
	}

	public String getDeliveryID() {
		return deliveryID;
	}

	public AdAnimation getAnimation() {
		return animation;
	}

	public Integer getRefreshInterval() {
		return refreshInterval;
	}
}
