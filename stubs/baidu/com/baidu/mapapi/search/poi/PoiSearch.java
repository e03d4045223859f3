/*
 * Stand-in for the Baidu place search (a cloud service, not served by any registry): only the
 * members this app calls. It answers from stubs/baidu/poi_places.json. See README.md, "Stand-ins".
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Answers on the main thread from the places of poi_places.json (name, uid, lat, lng). */
public class PoiSearch {

    private static final int PAGE_SIZE = 10;
    private static final List<PoiInfo> PLACES = places();
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Places whose name holds the keyword within the radius, nearest first, one page of 10. */
    public boolean searchNearby(final PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo poi : PLACES) {
            if (poi.name.contains(option.keyword) && meters(poi.location, option.location) <= option.radius) {
                found.add(poi);
            }
        }
        found.sort(Comparator.comparingDouble(poi -> meters(poi.location, option.location)));
        int from = Math.min(found.size(), option.pageNum * PAGE_SIZE);
        final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(
                found.subList(from, Math.min(found.size(), from + PAGE_SIZE))));
        // The answer is posted to the main thread instead of being given inside this call, so the
        // listener runs only after searchNearby has returned, as it does with the real search,
        // which asks Baidu's cloud service.
        main.post(() -> listener.onGetPoiResult(result));
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        // This detail result carries only the error code, whereas the real search's detail result
        // also gives the place's data, such as its name and location.
        final PoiDetailResult result = new PoiDetailResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        for (PoiInfo poi : PLACES) {
            if (poi.uid.equals(option.uid)) {
                result.error = SearchResult.ERRORNO.NO_ERROR;
            }
        }
        main.post(() -> listener.onGetPoiDetailResult(result));
        return true;
    }

    private static List<PoiInfo> places() {
        List<PoiInfo> places = new ArrayList<PoiInfo>();
        try (Reader reader = new InputStreamReader(PoiSearch.class.getResourceAsStream("/poi_places.json"),
                StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                JsonObject o = element.getAsJsonObject();
                PoiInfo poi = new PoiInfo();
                poi.name = o.get("name").getAsString();
                poi.uid = o.get("uid").getAsString();
                poi.location = new LatLng(o.get("lat").getAsDouble(), o.get("lng").getAsDouble());
                places.add(poi);
            }
        } catch (Exception e) {
            throw new IllegalStateException("poi_places.json", e);
        }
        return places;
    }

    private static double meters(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
