/*
 * Stand-in for the Baidu place search (a cloud service, not served by any registry): only the
 * members this app calls. It answers from stubs/baidu/poi_places.json. See README.md, "Stand-ins".
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String uid;
    public LatLng location;
}
