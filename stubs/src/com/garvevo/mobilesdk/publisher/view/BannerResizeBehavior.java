// Stand-in for the Garvevo ad SDK's banner resize behaviour: no members are used.
package com.garvevo.mobilesdk.publisher.view;

public class BannerResizeBehavior {
}
