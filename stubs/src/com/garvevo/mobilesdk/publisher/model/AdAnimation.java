// Stand-in for the Garvevo ad SDK's ad animation: no members are used.
package com.garvevo.mobilesdk.publisher.model;

public class AdAnimation {
}
