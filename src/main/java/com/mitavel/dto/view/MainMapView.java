/*
 * Home map screen: it inflates the layout, starts Baidu location updates and a background waiter
 * that centers the map once a fix arrives, and draws the user's position, nearby keyword search
 * results and cached bound devices as map markers. The location callback writes curLatLng and
 * curAddr, which search, device binding and marker drawing read later. Every finished pan or zoom,
 * and every device reload, clears the map and redraws all markers in a fixed order. Tapping a
 * device marker or a drawer row hands that device to StatusView or FlagToBindView through a
 * Bundle.
 */
package com.mitavel.dto.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.mitavel.dto.R;
import com.mitavel.dto.activity.MainActivity;
import com.mitavel.dto.common.CommonAdapter;
import com.mitavel.dto.common.CommonViewHolder;
import com.mitavel.dto.model.gson.Device;
import com.mitavel.dto.model.gson.DeviceGson;
import com.mitavel.dto.tools.CacheTools;
import com.mitavel.dto.tools.GeoPoint;
import com.mitavel.dto.utils.Constant;
import com.mitavel.dto.viewmanager.MiddleManager;
import com.mitavel.dto.widget.MapControlButton;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * This one object receives its own button clicks, POI search results, map movement and marker
 * taps, so all these callbacks share its fields.
 */
public class MainMapView extends BaseView implements View.OnClickListener,OnGetPoiSearchResultListener,
									BaiduMap.OnMapStatusChangeListener,BaiduMap.OnMarkerClickListener{
	
	/**
	 * Written by the location callback and polled by the locate thread; volatile makes a new fix
	 * visible to that thread, and null means no fix yet.
	 */
	private static volatile LatLng curLatLng;//表示当前定位地点
	/**
	 * Address text from the last fix, passed along when a device is bound.
	 */
	private String curAddr;			//当前定位的地址
	
	private MapView mMapView;		//地图控件
	private BaiduMap mBaiduMap;		//地图操作类
	/**
	 * mark is the current-position icon and deviceMark the icon drawn for each device.
	 */
	private BitmapDescriptor mark,deviceMark;		//用来标记地点的图标
	
	private PoiSearch mPoiSearch;	//搜索服务
	
	private LocationClient mLocClient;	//定位客户端
	public MyLocationListener myListener; //定位监听器
	
	private DrawerLayout drawerLayout;	//抽屉组件
	
	private RelativeLayout topRL;		//顶部的搜索栏
	private ImageView searchIV;			//搜索视图按钮
	private EditText keywordET;			//输入搜索关键字的编辑框
	private Button bindBTN,positionBTN;	//绑定设备按钮和定位按钮
	private ListView devicesLV;			//显示绑定好的设备列表
	
	private MapControlButton mapControlButton;	//缩放按钮
	private CommonAdapter<Device> adapter;	
	/**
	 * Kept so the search results can be redrawn after mBaiduMap.clear() and so taps on their
	 * markers can be routed to the overlay.
	 */
	private MyPoiOverlay poiOverlay;	//当前显示的搜索结果
	
	/**
	 * At most one waiter is alive at a time; see startLocateThread.
	 */
	private Thread locateThread;	//等待定位成功的线程
	/**
	 * Page number sent with each nearby search; 0 asks for the first page.
	 */
	private int load_Index = 0;		//搜索结果的页码
	/**
	 * Zoom used when re-centering after a fix; starts at 15 and is replaced by the zoom left after
	 * search results are shown.
	 */
	private float curZoom = 15;		//地图缩放规格
	
	public MainMapView(Context context) {
		super(context);
	}
	
	@Override
	protected void initMiddle() {
		findViews();
		initBaiduMap();
		setListeners();
	}

	private void findViews() {
		middle_view = (ViewGroup) View.inflate(context, R.layout.view_mainmap, null);
		drawerLayout = (DrawerLayout)findViewById(R.id.map_drawerLayout);
		mMapView = (MapView) findViewById(R.id.map_mapView);
		topRL = (RelativeLayout) findViewById(R.id.map_topRL);
		searchIV = (ImageView) findViewById(R.id.map_searchIV);
		keywordET = (EditText) findViewById(R.id.map_keywordET);
		bindBTN = (Button)findViewById(R.id.map_bindBTN);
		positionBTN = (Button) findViewById(R.id.map_positionBTN);
		mapControlButton = (MapControlButton) findViewById(R.id.map_mapControlBTN);
		devicesLV = (ListView)findViewById(R.id.menu_right);
		mBaiduMap = mMapView.getMap();
		initViewsDefaultValues();
	}
	
	/**
	 * 初始化一些视图的默认宽高，边距值
	 */
	private void initViewsDefaultValues() {
		setWH(topRL, Constant.TOPRLWIDTH, Constant.TOPRLHEIGHT);
		setWH(searchIV, Constant.TOPRLHEIGHT, Constant.TOPRLHEIGHT);
		setWH(positionBTN, Constant.POSITIONBTNWIDTH, Constant.POSITIONBTNWIDTH);
		setWH(bindBTN, Constant.POSITIONBTNWIDTH, Constant.POSITIONBTNWIDTH);
		setWH(mapControlButton.getmButtonZoomin(), Constant.POSITIONBTNWIDTH, Constant.POSITIONBTNWIDTH);
		setWH(mapControlButton.getmButtonZoomout(), Constant.POSITIONBTNWIDTH, Constant.POSITIONBTNWIDTH);
		setViewMargins(bindBTN, 0, Constant.MAPCOMMONMARGINTOP, Constant.MAPCOMMONMARGIN, 0);
		setViewMargins(topRL, 0, Constant.MAPCOMMONMARGINTOP, 0, 0);
		setViewMargins(positionBTN, Constant.MAPCOMMONMARGIN, Constant.MAPCOMMONMARGIN, 0, Constant.MAPPOSIMARGINBOTTOM);
		setViewMargins(mapControlButton, Constant.MAPCOMMONMARGIN, 0, 0, 0);
		
		// The bind button and the device drawer are available only when Constant.USER_TYPE is 1;
		// for any other value the button is hidden and the drawer is disabled.
		bindBTN.setVisibility(Constant.USER_TYPE == 1 ?View.VISIBLE : View.GONE);
		drawerLayout.setEnabled(Constant.USER_TYPE == 1);
	}

	private void initBaiduMap() {
		mMapView.showZoomControls(false);		//关闭百度地图自带的缩放控件
		mapControlButton.setMapView(mMapView);		//将mapView与缩放按钮mapControlButton关联
		// Level 15 matches the starting value of curZoom.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15).build())); //默认地图的缩放级别为15级
		mark = BitmapDescriptorFactory.fromResource(R.drawable.gz);		//设置当前位置图标
		deviceMark = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		mBaiduMap.setMyLocationEnabled(true);
		
		mLocClient = new LocationClient(context);
		myListener = new MyLocationListener();
		setLocationListener();
		mLocClient.registerLocationListener(myListener);
		//设置定位参数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		// Location starts at once, and startLocateThread waits in the background for the first fix
		// to center the map.
		mLocClient.start();
		startLocateThread();
	}
	protected void setListeners() {
		searchIV.setOnClickListener(this);
		positionBTN.setOnClickListener(this);
		bindBTN.setOnClickListener(this);
		mBaiduMap.setOnMapStatusChangeListener(this);
		mBaiduMap.setOnMarkerClickListener(this);
		// Rows are built from the device cache; each row shows the device code.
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
						// The tap toggles the drawer, which closes it because the row was tapped
						// inside the open drawer.
						showDrawer();
						// Binding needs a location fix; without one only a toast is shown.
						if(curLatLng == null){
							showToastString(getResString(R.string.map_locateToast));
						}else{
							// Sends the device id and code together with the user's current
							// coordinates and address; for example, a fix at latitude 30.5,
							// longitude 114.3 is sent as those two doubles under the device lat
							// and lon keys.
							bundle = new Bundle();
							bundle.putInt(getResString(R.string.status_bundle_device_pukid), device.getPukId());
							bundle.putDouble(getResString(R.string.status_bundle_device_lon), curLatLng.longitude);
							bundle.putDouble(getResString(R.string.status_bundle_device_lat), curLatLng.latitude);
							bundle.putString(getResString(R.string.status_bundle_device_code),device.getDeviceCode());
							bundle.putString(getResString(R.string.status_bundle_device_addr), curAddr);
							changeView(FlagToBindView.class, bundle);
						}
					}
				});
			}
		};
		// A fixed-height header row sits above the devices; it is added before setAdapter, which
		// older ListView versions require.
		TextView textView = (TextView) View.inflate(context, R.layout.view_listheader, null);
		textView.setHeight(Constant.LOGINBOTTOMHEIGHT);
		devicesLV.addHeaderView(textView);
		devicesLV.setAdapter(adapter);
	}

	/**
	 * Opens the right-hand drawer if it is closed, otherwise closes every drawer.
	 */
	public void showDrawer(){
		if(!drawerLayout.isDrawerOpen(Gravity.RIGHT)){
			drawerLayout.openDrawer(Gravity.RIGHT);
		}else{
			drawerLayout.closeDrawers();
		}
	}
	
	@Override
	public int getViewId() {
		return Constant.ID_VIEW_HOME;
	}
	
	@Override
	public boolean goBack() {
		// Back is not handled on the home view, unlike MonitorView, which switches back here and
		// returns true.
		return false;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.map_searchIV:					//搜索
				searchPoi();
				break;
			case R.id.map_bindBTN:
				showDrawer();
				break;
			case R.id.map_positionBTN:				//定位当前位置
				curLatLng = null;						//当重新获取当前位置时，重置curLatLng为null，方便判断当前是否定位成功
				mLocClient.start();						//开始定位
				startLocateThread();					//开启线程，直到定位成功
				break;
		}
	}
	
	/**
	 * 搜索
	 */
	private void searchPoi(){
		// Re-centers on the last fix before searching.
		setMapCenter();
		// The search client is created on the first search and reused, with this view as its
		// result listener.
		if(mPoiSearch == null){
			mPoiSearch = PoiSearch.newInstance();
			mPoiSearch.setOnGetPoiSearchResultListener(this);
		}
		String search_key = keywordET.getText().toString().trim();
		// Searches only when a fix exists, the coordinates pass GeoPoint.isValid and the keyword
		// is not blank; otherwise the tap does nothing. For example, the keyword "hotel" asks for
		// page load_Index of matches within 3000 m of the fix, nearest first, delivered to
		// onGetPoiResult.
		if(curLatLng != null){
			double lat = curLatLng.latitude,lng = curLatLng.longitude;
			if(GeoPoint.isValid(lat, lng) && !StringUtils.isBlank(search_key)){
				mPoiSearch.searchNearby(new PoiNearbySearchOption()
								.keyword(search_key)
								.location(curLatLng)
								.pageNum(load_Index)
								.sortType(PoiSortType.distance_from_near_to_far)
								.radius(3000));
			}
		}
	}

	
	/************************************************
	 * 
	 * 							生命周期相关函数
	 *			
	 **********************************************/
	@Override
	public void onResume() {
		// Devices are fetched only when the cache is empty, so returning to this view reuses the
		// cached list.
		if(CacheTools.size()==0){
			getData();
		}
		// Forwards the lifecycle to the MapView, paired with mMapView.onPause() in onPause.
		mMapView.onResume();
	}
	
	private void getData(){
		// The request URL is the server address plus the device-info path, with the user id as a
		// query parameter.
		final String serverAddr = Constant.SERVER_ADDR + Constant.ADDR_GETDEVICEINFO + "?userId=" + Constant.USER_ID;
		startRequest(serverAddr, DeviceGson.class, new Response.Listener<DeviceGson>() {
			@Override
			public void onResponse(DeviceGson deviceGson) {
				// A null body is treated as a connection failure; a total that is null or 0 leaves
				// the cache and the markers unchanged.
				if(deviceGson==null){
					showToastString(getResString(R.string.toast_connfail));
				}else{
					if(deviceGson.getTotal()!=null && deviceGson.getTotal()>0){
						afterGetGroup(deviceGson.getRows());
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors go to the inherited gsonErrorResponse handler.
				gsonErrorResponse(error);
			}
		});
	}
	
	private void afterGetGroup(List<Device> deviceList){
		// The cache is updated first so that the adapter and the marker pass both see the new
		// devices.
		CacheTools.updateDevices(deviceList);
		adapter.notifyDataSetChanged();
		refreshDeviceMark();
	}

	private void refreshDeviceMark(){
		// clear() drops every overlay, so the position marker and any search results are added
		// again before the devices.
		mBaiduMap.clear();
		addCurLocationMarker();
		if(poiOverlay != null){		//清除地图后重新显示搜索结果
			poiOverlay.addToMap();
		}
		for(Device device : CacheTools.devicesCache()){
			// Devices with no latitude text are skipped; the rest have their coordinate strings
			// parsed into a LatLng.
			if(device.getLatitude() != null &&device.getLatitude().length()>0){
				LatLng point = new LatLng(Double.parseDouble(device.getLatitude()),Double.parseDouble(device.getLongitude()));
				// Only devices inside the visible bounds get a marker; because this runs after
				// every finished pan or zoom, moving the map brings other devices into view.
				if(mBaiduMap.getMapStatus().bound.contains(point)){
					MarkerOptions option = new MarkerOptions().position(point).icon(deviceMark);
					Marker marker = (Marker) mBaiduMap.addOverlay(option);
					Bundle bundle = new Bundle();
					// The device is stored on the marker under "device" so that onMarkerClick can
					// read it back.
					bundle.putSerializable("device", device);
					marker.setExtraInfo(bundle);
				}
			}
		}
	}
	@Override
	public void onPause() {
		mMapView.onPause();
	}
	
	/**
	 * Registers myListener with the location client, or shows a location-failure toast when there
	 * is no listener.
	 */
	private void setLocationListener(){
		if (myListener == null) {
			showToastString(getResString(R.string.toast_location_fail));
		} else {
			mLocClient.registerLocationListener(myListener);
		}
	}
	
	/************************************************
	 * 
	 * 							百度地图回调函数
	 *			
	 **********************************************/
	/**
	 * 百度定位监听器
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if(location!=null){
				// Each fix, about one per second while the client runs, overwrites the position
				// and the address; a null location keeps the previous values.
				curLatLng = new LatLng(location.getLatitude(),location.getLongitude());
				curAddr = location.getAddrStr();
			}
		}
	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
		
	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		// Redraws the markers for the newly visible area.
		refreshDeviceMark();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Search result markers are checked first, and PoiOverlay claims taps on its own markers.
		if(poiOverlay != null && poiOverlay.onMarkerClick(marker)){	//搜索结果的标志交给搜索覆盖物
			return true;
		}
		Bundle extraInfo = marker.getExtraInfo();
		// The current-position marker is added without extra info, so a null bundle means that
		// marker was tapped, and the tap is not consumed.
		if(extraInfo == null){		//当前位置标志没有设备信息
			return false;
		}
		Device device = (Device) extraInfo.get("device");
		Bundle bundle = new Bundle();
		// The device code goes into the shared Constant.CURRENT_DEVICE before StatusView opens;
		// the Bundle carries the device name and a value marking the map as the source.
		Constant.CURRENT_DEVICE = device.getDeviceCode();
		bundle.putString(getResString(R.string.status_bundle_device_name), device.getDeviceName());
		bundle.putString(getResString(R.string.status_bundle_from), getResString(R.string.status_bundle_map));
		MiddleManager.getInstance().changeView(StatusView.class, bundle);
		return true;
	}
	
	/**
	 * 开启线程，每秒循环一次，直到curLatLng不为空，说明定位成功
	 * 若要长时间执行此方法方法必须放到单独的线程，避免卡死UI线程
	 */
	private void startLocateThread(){
		// Returns early while a waiter is alive, so repeated position taps never start a second
		// thread.
		if(locateThread != null && locateThread.isAlive()){	//已有线程在等待定位
			return;
		}
		locateThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Polls once a second until the listener sets curLatLng; the position button
				// resets it to null, so this waits for a fresh fix.
				while(curLatLng == null){//如果curLatLng为空，说明还没有定位成功
				try {
					TimeUnit.SECONDS.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}}
				// Location updates stop after the first fix, and the map move is posted to the UI
				// thread through the host MainActivity because this code runs on the worker
				// thread.
				mLocClient.stop();
				((MainActivity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setMapCenterAndZoom(); 		//定位成功后，在界面线程将地图中心点移动到当前位置并根据当前放大级别重新设定放大倍数
					}
				});
			}
		});
		locateThread.start();
	}
	
	private void setMapCenter(){
		// Moves the center without animation and keeps the current zoom.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(curLatLng);
		mBaiduMap.setMapStatus(mapStatusUpdate);
	}
	
	private void setMapCenterAndZoom(){
		// Animated move that also applies curZoom.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(curLatLng, curZoom);
		mBaiduMap.animateMapStatus(mapStatusUpdate);
	}
	
	/**
	 * 根据当前位置地点添加地图标志
	 */
	private void addCurLocationMarker() {
		// Does nothing before the first fix.
		if(curLatLng != null){
			MarkerOptions option = new MarkerOptions().position(curLatLng).icon(mark);
			mBaiduMap.addOverlay(option);
		}
	}
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// On success only a Bundle marking the map as the source goes to StatusView; the fields of
		// the detail result are not forwarded.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToastString(getResString(R.string.toast_search_fail));
		} else {
			bundle = new Bundle();
			bundle.putString(getResString(R.string.status_bundle_from), getResString(R.string.status_bundle_map));
			changeView(StatusView.class, bundle);
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or no match shows a toast; any error code other than NO_ERROR or
		// RESULT_NOT_FOUND changes nothing.
		if(result == null||result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND){
			showToastString(getResString(R.string.toast_search_fail));
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Clears the map and re-adds the position marker, then draws the results and zooms to
			// fit them.
			mBaiduMap.clear();
			addCurLocationMarker();
			MyPoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
			overlay.setData(result);
			overlay.addToMap();
			overlay.zoomToSpan();
			// Kept so that refreshDeviceMark and onMarkerClick keep using these results until a
			// new search replaces them.
			poiOverlay = overlay;
			// For example, if fitting the results leaves the map at zoom 13, the next fix
			// re-centers at 13 instead of 15.
			curZoom = mBaiduMap.getMapStatus().zoom; //获取当前放大倍数，以便下次重新定位时使用。
		}
	}
	
	/**
	 * 自定义POI覆盖物，点击POI时查询其详情
	 */
	private class MyPoiOverlay extends PoiOverlay{
		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			// index is the position in the result's POI list; mPoiSearch exists here because
			// overlays are built only from its results, and the detail search answers in
			// onGetPoiDetailResult.
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			mPoiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(poi.uid));
			// Returning true marks the tap as handled.
			return true;
		}
	}
}
