/*
 * Stand-in for the Baidu map SDK (not served by any registry): only the members this app calls,
 * enough for its code to run. See README.md, "Stand-ins".
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The application context handed to initialize; used by the stand-in to load resources. */
    public static Context getContext() {
        return context;
    }
}
