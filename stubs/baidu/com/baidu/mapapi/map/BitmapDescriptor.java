/*
 * Stand-in for the Baidu map SDK (not served by any registry): only the members this app calls,
 * enough for its code to run. See README.md, "Stand-ins".
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
