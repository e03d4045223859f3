/*
 * Stand-in for the Baidu map SDK (not served by any registry): only the members this app calls,
 * enough for its code to run. See README.md, "Stand-ins".
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatus {

    public final LatLng target;
    public final float zoom;
    /** The visible area, worked out from target, zoom and the map view's size. */
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom, LatLngBounds bound) {
        this.target = target;
        this.zoom = zoom;
        this.bound = bound;
    }

    public static class Builder {
        private float zoom = BaiduMap.DEFAULT_ZOOM;

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(null, zoom, null);
        }
    }
}
