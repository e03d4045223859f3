/*
 * Shows the cached bound devices in a pull-to-refresh list and reloads them from the server when
 * the user pulls from the top. The adapter reads CacheTools.devicesCache(); a successful load
 * updates the cache and redraws the rows, and every response, good or failed, ends the refresh
 * spinner. When the cache is empty on resume, a refresh starts automatically. Tapping a row opens
 * StatusView for that device.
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
 * 设备列表视图
 */
public class MonitorView extends BaseView implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private PullToRefreshListView pullLV;
	private CommonAdapter<Device> adapter;
	public MonitorView(Context context) {
		super(context);
	}

	@Override
	protected void initMiddle() {
		findViews();
		initDatas();
		setListeners();
	}

	private void findViews() {
		middle_view = (ViewGroup)View.inflate(context, R.layout.view_devices, null);
		pullLV = (PullToRefreshListView) findViewById(R.id.devices_pullLV);
		// Only pulling down from the top is enabled, which is why onPullUpToRefresh is empty.
		pullLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START );
	}
	
	private void initDatas(){
		adapter = new CommonAdapter<Device>(context,CacheTools.devicesCache(),R.layout.lvitem_devices) {
			@Override
			public void bindViewToViewHolder(CommonViewHolder commonViewHolder, final Device device) {
				commonViewHolder.getConvertView().getLayoutParams().height = Constant.CONTAINERHEIGHT;
				commonViewHolder.setWH(R.id.item_iconIV, Constant.DEVICEICONWIDTH, Constant.DEVICEICONWIDTH).setMargins(R.id.item_iconIV, Constant.DEVICELEFTMARGIN, 0,Constant.DEVICERIGHTMARGIN,0);
				commonViewHolder.setText(R.id.item_nameTV, device.getDeviceCode());
				commonViewHolder.setWH(R.id.item_arrowIV, Constant.ARROWICONWIDTH, Constant.ARROWICONWIDTH).setMargins(R.id.item_arrowIV, 0, 0, Constant.ARROWRIGHTMARGIN, 0);
				commonViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// The device code is stored in the shared Constant.CURRENT_DEVICE; only
						// the name travels in the Bundle.
						Constant.CURRENT_DEVICE = device.getDeviceCode();
						bundle.putString(getResString(R.string.status_bundle_device_name), device.getDeviceName());
						MiddleManager.getInstance().changeView(StatusView.class, bundle);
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
		return Constant.ID_VIEW_MONITOR;
	}

	@Override
	public void onResume() {
		// The automatic refresh runs only when nothing is cached, after a 500 ms delay.
		if(CacheTools.size()<=0){
			//延迟500毫秒后自动触发下拉刷新
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// setRefreshing shows the spinner, and the explicit onPullDownToRefresh call
					// starts the load.
					pullLV.setRefreshing();
					onPullDownToRefresh(pullLV);
				}
			}, 500);
		}
	}
	
	@Override
	public boolean goBack() {
		// Back always returns to the map view and reports the key as handled.
		MiddleManager.getInstance().changeView(MainMapView.class);
		return true;
	}
	
	private void getData(){
		final String serverAddr = Constant.SERVER_ADDR + Constant.ADDR_GETDEVICEINFO + "?userId=" + Constant.USER_ID;
		startRequest(serverAddr, DeviceGson.class, new Response.Listener<DeviceGson>() {
			@Override
			public void onResponse(DeviceGson deviceGson) {
				// The refresh is marked complete before the body is checked, so the spinner stops
				// even on a null or empty response.
				pullLV.onRefreshComplete();
				if(deviceGson==null){
					showToastString(getResString(R.string.toast_connfail));
				}else{
					// Only a total above 0 replaces the cache; null or 0 keeps the old list.
					if(deviceGson.getTotal()!=null && deviceGson.getTotal()>0){
						afterGetGroup(deviceGson.getRows());
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pullLV.onRefreshComplete();
				gsonErrorResponse(error);
			}
		});
	}
	
	private void afterGetGroup(List<Device> deviceList){
		// A null row list is ignored, so the cache keeps its previous devices.
		if(deviceList != null){
			CacheTools.updateDevices(deviceList);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
}
