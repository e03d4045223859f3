/*
 * Lists the user's devices in a pull-to-refresh list whose adapter reads
 * CacheTools.devicesCache(). A pull-down, or onResume when the cache is empty, calls getData,
 * which sends a request with USER_ID to the device-info path. A reply with a positive total passes
 * its rows to CacheTools.updateDevices, and the adapter is then told to redraw. Tapping a row
 * copies that device's fields into a bundle and switches to DeviceDetailView, whose keys must
 * match those written here.
 */
package com.mitavel.dto.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitavel.dto.R;
import com.mitavel.dto.common.CommonAdapter;
import com.mitavel.dto.common.CommonViewHolder;
import com.mitavel.dto.model.gson.Device;
import com.mitavel.dto.model.gson.DeviceGson;
import com.mitavel.dto.tools.CacheTools;
import com.mitavel.dto.utils.Constant;
import com.mitavel.dto.viewmanager.MiddleManager;

import java.util.List;

/**
 * OnRefreshListener2 delivers pulls from both ends, but only pull-down does anything here.
 */
public class DevicesView extends BaseView implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView pullLV;
    private CommonAdapter<Device> adapter;

    public DevicesView(Context context) {
        super(context);
    }

    /**
     * The order matters: findViews creates pullLV before initDatas attaches the adapter and
     * setListeners registers the refresh callback.
     */
    @Override
    protected void initMiddle() {
        findViews();
        initDatas();
        setListeners();
    }

    private void findViews() {
        middle_view = (ViewGroup) View.inflate(context, R.layout.view_devices, null);
        pullLV = (PullToRefreshListView) findViewById(R.id.devices_pullLV);
        // Only pull-down is enabled, which is why onPullUpToRefresh is empty.
        pullLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initDatas() {
        // The adapter is built over the list that CacheTools.devicesCache() returns.
        adapter = new CommonAdapter<Device>(context, CacheTools.devicesCache(), R.layout.lvitem_devices) {

            @Override
            public void bindViewToViewHolder(CommonViewHolder viewHolder, final Device device) {
                // Sizes from Constant are reapplied on every bind, so each row gets them whether
                // or not its view was reused.
                viewHolder.getConvertView().getLayoutParams().height = Constant.CONTAINERHEIGHT;
                viewHolder.setWH(R.id.item_iconIV, Constant.DEVICEICONWIDTH, Constant.DEVICEICONWIDTH).setMargins(R.id.item_iconIV, Constant.DEVICELEFTMARGIN, 0, Constant.DEVICERIGHTMARGIN, 0);
                viewHolder.setText(R.id.item_nameTV , device.getDeviceCode());
                viewHolder.setWH(R.id.item_arrowIV, Constant.ARROWICONWIDTH,Constant.ARROWICONWIDTH).setMargins(R.id.item_arrowIV,0,0,Constant.ARROWRIGHTMARGIN,0);
                // A new listener is made on each bind and captures that bind's device, so a tap
                // always opens the device the row shows now.
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Latitude and longitude go in as strings, as returned by the Device
                        // getters; pukId goes in as an int.
                        Bundle bundle = new Bundle();
                        bundle.putInt(getResString(R.string.status_bundle_device_pukid), device.getPukId());
                        bundle.putString(getResString(R.string.status_bundle_device_name), device.getDeviceName());
                        bundle.putString(getResString(R.string.status_bundle_device_code), device.getDeviceCode());
                        bundle.putString(getResString(R.string.status_bundle_device_addr), device.getInstallationAddress());
                        bundle.putString(getResString(R.string.status_bundle_device_lon), device.getLongitude());
                        bundle.putString(getResString(R.string.status_bundle_device_lat), device.getLatitude());
                        bundle.putString(getResString(R.string.status_bundle_device_enter), device.getEnterpriseName());
                        bundle.putString(getResString(R.string.status_bundle_device_facnum), device.getFactoryNumber());
                        bundle.putString(getResString(R.string.status_bundle_device_type), device.getProductType());
                        changeView(DeviceDetailView.class, bundle);
                    }
                });
            }
        };
        pullLV.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
        pullLV.setOnRefreshListener(this);
    }

    @Override
    public int getViewId() {
        return Constant.ID_VIEW_DEVICES;
    }

    @Override
    public void onResume() {
        // Auto-refresh runs only when the cache holds nothing. The 500 ms delay goes through a
        // Handler on the calling thread, then setRefreshing shows the indicator and getData is
        // started directly.
        if (CacheTools.size() <= 0) {
            new Handler().postDelayed(new Runnable() {

                public void run() {

                    pullLV.setRefreshing();
                    onPullDownToRefresh(pullLV);
                }
            }, 500);
        }
    }

    @Override
    public boolean goBack() {
        // Back from the list always goes to the map screen.
        MiddleManager.getInstance().changeView(MainMapView.class);
        return true;
    }

    private void getData() {
        // With USER_ID 7 this gives SERVER_ADDR + "DeviceInfoDBO/dcpowerInfoApp?userId=7".
        String uri = Constant.SERVER_ADDR + Constant.ADDR_GETDEVICEINFO + "?userId=" + Constant.USER_ID;
        startRequest(uri, DeviceGson.class, new Response.Listener<DeviceGson>() {

            @Override
            public void onResponse(DeviceGson deviceGson) {
                // The refresh indicator is stopped first, so it clears on every reply, including
                // ones that change nothing.
                pullLV.onRefreshComplete();
                // A null body shows the connection toast. A null or zero total does nothing,
                // leaving the cache and list as they were.
                if (deviceGson == null) {
                    showToastString(getResString(R.string.toast_connfail));
                } else if (deviceGson.getTotal() != null && deviceGson.getTotal() > 0) {
                    afterGetGroup(deviceGson.getRows());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // This custom listener stops the indicator, then falls back to the shared
                // connection-failure toast.
                pullLV.onRefreshComplete();
                gsonErrorResponse(volleyError);
            }
        });
    }

    private void afterGetGroup(List<Device> devices) {
        // A null rows list is ignored, so the cache keeps its current contents.
        if (devices != null) {
            CacheTools.updateDevices(devices);
            adapter.notifyDataSetChanged();
        }
    }

    // //////////////PullToRefreshListView//////////////
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        getData();
    }

    /**
     * Never called while the mode is PULL_FROM_START.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

    }

}
