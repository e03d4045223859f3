/*
 * A vertical pair of zoom buttons inflated from a layout; a click on either changes the attached
 * MapView's zoom by one level through its map's setMapStatus.
 */
package com.mitavel.dto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.mitavel.dto.R;

/**
 * 地图缩放按钮，每次点击放大或缩小一级
 */
public class MapControlButton extends LinearLayout implements View.OnClickListener {

    private Button mButtonZoomin;
    private Button mButtonZoomout;
    private MapView mapView;

    public MapControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this layout makes the inflated buttons its children, so findViewById below
        // finds them.
        LayoutInflater.from(context).inflate(R.layout.zoom_controls_layout, this, true);
        mButtonZoomin = (Button) findViewById(R.id.zoomin);
        mButtonZoomout = (Button) findViewById(R.id.zoomout);
        mButtonZoomin.setOnClickListener(this);
        mButtonZoomout.setOnClickListener(this);
    }

    public Button getmButtonZoomin() {
        return mButtonZoomin;
    }

    public Button getmButtonZoomout() {
        return mButtonZoomout;
    }

    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void onClick(View v) {
        // Clicks before setMapView is called are ignored.
        if (mapView == null) {
            return;
        }
        // Only the two buttons listen, so any id other than zoomin is the zoom-out button.
        mapView.getMap().setMapStatus(v.getId() == R.id.zoomin ? MapStatusUpdateFactory.zoomIn()
                : MapStatusUpdateFactory.zoomOut());
    }
}
