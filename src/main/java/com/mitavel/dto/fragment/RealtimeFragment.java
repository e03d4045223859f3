/*
 * Shows the current device's readings in a pull-to-refresh list, each row holding a sensor name
 * and its value with the unit. Data comes from the delayed first refresh and from each pull down,
 * both through getData, which posts the device id to the realtime endpoint. A non-empty reply
 * replaces the list contents; an empty one leaves them in place and shows the connection-failure
 * toast.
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
import com.mitavel.dto.model.gson.RTInfo;
import com.mitavel.dto.utils.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class RealtimeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private View view;
	private PullToRefreshListView realtimeLV;
	private CommonAdapter<RTInfo> adapter;
	private List<RTInfo> rtList;
	public RealtimeFragment(Context context) {
		super(context);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.view_devices, null);
		realtimeLV=(PullToRefreshListView) view.findViewById(R.id.devices_pullLV);
		realtimeLV.setMode(Mode.PULL_FROM_START);
		initDatas();
		setListener();
		return view;
	}
	
	private void initDatas() {
		rtList = new ArrayList<>();
		// A new list and adapter are built each time the view is created; the adapter keeps this
		// list, which afterGetResult fills in place.
		adapter = new CommonAdapter<RTInfo>(context, rtList, R.layout.lvitem_realtime) {
			@Override
			public void bindViewToViewHolder(CommonViewHolder commonViewHolder, RTInfo rtInfo) {
				commonViewHolder.getConvertView().getLayoutParams().height = Constant.CONTAINERHEIGHT;
				commonViewHolder.setWH(R.id.item_iconIV, Constant.DEVICEICONWIDTH, Constant.DEVICEICONWIDTH)
						.setMargins(R.id.item_iconIV,
								Constant.DEVICELEFTMARGIN,0,Constant.DEVICERIGHTMARGIN,0);
				commonViewHolder.setText(R.id.item_nameTV, rtInfo.getSensorName());
				commonViewHolder.setMargins(R.id.item_valueTV, 0, 0, Constant.ARROWRIGHTMARGIN, 0);
				commonViewHolder.setText(R.id.item_valueTV, rtInfo.getDataValue()+rtInfo.getUnit());
			}
		};
		realtimeLV.setAdapter(adapter);
		// Delayed so the list is laid out first. setRefreshing only shows the header, so the first
		// load is asked for here. No periodic poll follows here.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				realtimeLV.setRefreshing();
				onPullDownToRefresh(realtimeLV);
			}
		}, 500);
	}
	private void setListener() {
		realtimeLV.setOnRefreshListener(this);
	}
	
	private void getData() {
		String serverAddr = Constant.SERVER_ADDR + Constant.ADDR_GETREALTIMEINFO;
		Map<String, String> params = new HashMap<>();
		params.put("deviceId", Constant.CURRENT_DEVICE);
		startPostRequest(params, serverAddr, RTInfo[].class, new Response.Listener<RTInfo[]>() {
			@Override
			public void onResponse(RTInfo[] list) {
				// The reply path and the error path both stop the refresh header first so it does
				// not keep spinning.
				realtimeLV.onRefreshComplete();
				// A null or empty reply is reported with the connection-failure toast rather than
				// a no-data message, and the shown rows are kept.
				if (list==null||list.length==0) {
					showToastString(getResString(R.string.toast_connfail));
					return;
				}
				afterGetResult(Arrays.asList(list));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				realtimeLV.onRefreshComplete();
			}
		});
	}
	
	private void afterGetResult(List<RTInfo> rtInfos) {
		// Clearing and refilling in place keeps the adapter's list reference valid;
		// notifyDataSetChanged then redraws the rows.
		rtList.clear();
		rtList.addAll(rtInfos);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData();
	}
	/**
	 * The list is set to PULL_FROM_START, so pull-up refreshes are not offered and this stays
	 * empty.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
}
