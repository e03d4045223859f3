/*
 * Stand-in for the Baidu map SDK's place overlay helper (not served by any registry): only the
 * members this app calls. See README.md, "Stand-ins".
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/** A marker a place of a search result; a tap on one calls onPoiClick with its index. */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap baiduMap;
    private final List<Marker> markers = new ArrayList<Marker>();
    private PoiResult poiResult;

    public PoiOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    /** Adds the places anew; markers of an earlier call are forgotten. */
    public void addToMap() {
        markers.clear();
        for (PoiInfo poi : poiResult.getAllPoi()) {
            markers.add((Marker) baiduMap.addOverlay(new MarkerOptions().position(poi.location)));
        }
    }

    /** Fits the map to the places. */
    public void zoomToSpan() {
        if (markers.isEmpty()) {
            return;
        }
        double north = -90, south = 90, east = -180, west = 180;
        for (Marker marker : markers) {
            LatLng p = marker.getPosition();
            north = Math.max(north, p.latitude);
            south = Math.min(south, p.latitude);
            east = Math.max(east, p.longitude);
            west = Math.min(west, p.longitude);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(
                new LatLngBounds(new LatLng(north, east), new LatLng(south, west))));
    }

    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        int index = markers.indexOf(marker);
        return index >= 0 && onPoiClick(index);
    }
}
