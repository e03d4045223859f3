/*
 * Stand-in for the Baidu map SDK (not served by any registry): only the members this app calls,
 * enough for its code to run. See README.md, "Stand-ins".
 */
package com.baidu.mapapi.map;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the map status, the overlays and the listeners. The map is flat: at zoom z one pixel of
 * the view spans 360 / (256 * 2^z) degrees both ways.
 */
public class BaiduMap {

    static final float DEFAULT_ZOOM = 12;
    private static final float MIN_ZOOM = 3, MAX_ZOOM = 21;
    /** How near a tap must be to a marker's place, in pixels. */
    private static final float TAP_SLOP = 24;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    final List<Marker> markers = new ArrayList<Marker>();
    private LatLng target = new LatLng(39.915, 116.404);
    private float zoom = DEFAULT_ZOOM;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public synchronized MapStatus getMapStatus() {
        double half = degreesPerPixel(zoom) / 2;
        LatLng ne = new LatLng(target.latitude + half * height(), target.longitude + half * width());
        LatLng sw = new LatLng(target.latitude - half * height(), target.longitude - half * width());
        return new MapStatus(target, zoom, new LatLngBounds(ne, sw));
    }

    /** Applies the update and reports the new status on the main thread. */
    public void setMapStatus(MapStatusUpdate update) {
        synchronized (this) {
            if (update.bounds != null) {
                LatLngBounds b = update.bounds;
                target = new LatLng((b.northeast.latitude + b.southwest.latitude) / 2,
                        (b.northeast.longitude + b.southwest.longitude) / 2);
                double span = Math.max(b.northeast.latitude - b.southwest.latitude,
                        b.northeast.longitude - b.southwest.longitude);
                if (span > 0) {
                    zoom = (float) (Math.log(360 * Math.min(width(), height()) / (256 * span * 1.25)) / Math.log(2));
                }
            }
            if (update.target != null) {
                target = update.target;
            }
            if (update.zoom != null) {
                zoom = update.zoom;
            }
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom + update.zoomBy));
        }
        view.postInvalidate();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onMapStatusChangeFinish(getMapStatus());
                }
            }
        });
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public synchronized Overlay addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options.position, options.icon);
        markers.add(marker);
        view.postInvalidate();
        return marker;
    }

    public synchronized void clear() {
        markers.clear();
        view.postInvalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    /** Where a place lies on the view. */
    synchronized PointF toScreen(LatLng point) {
        double dpp = degreesPerPixel(zoom);
        return new PointF((float) (width() / 2 + (point.longitude - target.longitude) / dpp),
                (float) (height() / 2 - (point.latitude - target.latitude) / dpp));
    }

    /** A tap on the view: the marker drawn last at that place goes to the marker listener. */
    void tap(float x, float y) {
        Marker hit = null;
        synchronized (this) {
            for (Marker marker : markers) {
                PointF p = toScreen(marker.position);
                if (Math.hypot(p.x - x, p.y - y) <= TAP_SLOP) {
                    hit = marker;
                }
            }
        }
        if (hit != null && markerListener != null) {
            markerListener.onMarkerClick(hit);
        }
    }

    private static double degreesPerPixel(float zoom) {
        return 360 / (256 * Math.pow(2, zoom));
    }

    private int width() {
        return Math.max(1, view.getWidth());
    }

    private int height() {
        return Math.max(1, view.getHeight());
    }
}
