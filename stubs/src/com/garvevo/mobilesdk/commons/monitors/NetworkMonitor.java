// Stand-in for the Garvevo ad SDK's network monitor: only passed along, no members are used.
package com.garvevo.mobilesdk.commons.monitors;

public class NetworkMonitor {
}
