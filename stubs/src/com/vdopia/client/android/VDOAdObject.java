// Stand-in for the Vdopia SDK's ad object: no members are used.
package com.vdopia.client.android;

public class VDOAdObject {
}
