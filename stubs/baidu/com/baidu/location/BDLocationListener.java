/*
 * Stand-in for the Baidu location SDK (not served by any registry): only the members this app
 * calls. It reads the fix and the address from the platform. See README.md, "Stand-ins".
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
