/*
 * Shows the current device's faults in a pull-to-refresh list. Three things call getData, which
 * posts the device id to the fault endpoint: a pull, a delayed first load, and a background thread
 * that wakes every 30 seconds while the fragment is resumed. A reply replaces the list contents
 * and refreshes the adapter, whose rows show a sensor name and an on or off status icon.
 */
package com.mitavel.dto.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitavel.dto.R;
import com.mitavel.dto.common.CommonAdapter;
import com.mitavel.dto.common.CommonViewHolder;
import com.mitavel.dto.model.gson.DeviceFault;
import com.mitavel.dto.utils.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@SuppressLint("ValidFragment")
public class FaultFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private View view;
	private PullToRefreshListView faultLV;
	private List<DeviceFault> statusList;
	private CommonAdapter<DeviceFault> adapter;
	/**
	 * Each onResume starts its own thread here and the matching onPause interrupts it.
	 */
	private Thread thread;
	public FaultFragment(Context context) {
		super(context);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.view_devices, null);
		faultLV=(PullToRefreshListView) view.findViewById(R.id.devices_pullLV);
		faultLV.setMode(Mode.PULL_FROM_START);
		initDatas();
		setListener();
		return view;
	}
	
	private void initDatas() {
		statusList = new ArrayList<>();
		setAdapter();
		// Delayed so the list is laid out first. setRefreshing only shows the header, so the first
		// load is asked for here.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				faultLV.setRefreshing();
				onPullDownToRefresh(faultLV);
			}
		}, 500);
	}
	private void setListener() {
		faultLV.setOnRefreshListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// 每30秒刷新一次，onPause中断后停止
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						TimeUnit.SECONDS.sleep(30);
						// Called from this background thread; Volley delivers the reply callbacks
						// on the main thread, so the list is still changed there.
						getData();
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
		});
		// A new thread starts on every onResume. The first poll comes 30 s after resuming; the
		// initial load comes from initDatas.
		thread.start();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		thread.interrupt();
	}
	
	private void getData() {
		String serverAddr = Constant.SERVER_ADDR + Constant.ADDR_GETFAULTINFO;
		Map<String, String> params = new HashMap<>();
		params.put("deviceId", Constant.CURRENT_DEVICE);
		startPostRequest(params, serverAddr, DeviceFault[].class, new Response.Listener<DeviceFault[]>() {
			@Override
			public void onResponse(DeviceFault[] array) {
				// The refresh header is stopped first on every reply and on errors, so the spinner
				// does not stay up.
				faultLV.onRefreshComplete();
				// A null or empty array keeps the old rows on screen and only shows the no-data
				// toast.
				if (array==null||array.length==0) {
					showToastString(getResString(R.string.toast_nodata));
					return;
				}
				afterGetResult(Arrays.asList(array));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				faultLV.onRefreshComplete();
			}
		});
	}
	private void afterGetResult(List<DeviceFault> deviceFaults) {
		// Contents are swapped in place because the adapter holds this same list object.
		statusList.clear();
		statusList.addAll(deviceFaults);
		adapter.notifyDataSetChanged();
	}
	private void setAdapter() {
		// Builds and attaches the adapter only once per fragment instance; later calls do nothing.
		if (adapter == null) {
			adapter = new CommonAdapter<DeviceFault>(context, statusList, R.layout.lvitem_fault) {
				@Override
				public void bindViewToViewHolder(CommonViewHolder commonViewHolder, DeviceFault deviceFault) {
					commonViewHolder.getConvertView().getLayoutParams().height = Constant.CONTAINERHEIGHT;
					commonViewHolder.setWH(R.id.item_iconIV, Constant.DEVICEICONWIDTH, Constant.DEVICEICONWIDTH)
							.setMargins(R.id.item_iconIV,
									Constant.DEVICELEFTMARGIN,0,Constant.DEVICERIGHTMARGIN,0);
					commonViewHolder.setText(R.id.item_nameTV, deviceFault.getSensorName());
					commonViewHolder.setWH(R.id.item_statusIV, Constant.STATUSICONWIDTH,
							Constant.STATUSICONHEIGHT)
							.setMargins(R.id.item_statusIV,0, 0, Constant.ARROWRIGHTMARGIN, 0);
					// A value of 0 shows the off icon and 1 the on icon; any other value sets no
					// background.
					switch (deviceFault.getDataValue()) {
						case 0:
							commonViewHolder.setBackgroundRes(R.id.item_statusIV, R.drawable.statusoff_btn);
							break;
						case 1:
							commonViewHolder.setBackgroundRes(R.id.item_statusIV, R.drawable.statuson_btn);
							break;
					}
				}
			};
			faultLV.setAdapter(adapter);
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
