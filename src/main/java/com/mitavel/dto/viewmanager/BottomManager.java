/*
 * Keeps the bottom radio bar in step with the middle view in both directions. As an Observer, it
 * receives view ids of the kind MiddleManager publishes, checks the matching button and shows the
 * bar, or hides the bar for any other id. Its checked-change listener turns a tapped button into a
 * MiddleManager.changeView call. initBottom must run before update or the listener is used,
 * because it binds the views, installs the listener and leaves the bar hidden.
 */
package com.mitavel.dto.viewmanager;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mitavel.dto.R;
import com.mitavel.dto.utils.Constant;
import com.mitavel.dto.utils.DensityUtils;
import com.mitavel.dto.utils.LogUtil;
import com.mitavel.dto.view.DevicesView;
import com.mitavel.dto.view.MainMapView;
import com.mitavel.dto.view.MonitorView;
import com.mitavel.dto.view.RepairView;

import java.util.Observable;
import java.util.Observer;

import org.apache.commons.lang3.StringUtils;

/**
 * 底部栏控制器
 * 
 */
public class BottomManager implements Observer {

	/**
	 * Created on first getInstance call and shared afterwards.
	 */
	private static BottomManager instance;
	/** radio group */
	private RadioGroup bottomRG;

	/** 主页 */
	private RadioButton homeRBTN;
	/** 设备 */
	private RadioButton devicesRBTN;
	/** 监控 */
	private RadioButton monitorRBTN;
	/** 报修 */
	private RadioButton repairRBTN;

	private Activity activity;

	public static BottomManager getInstance() {
		if (instance == null) {
			instance = new BottomManager();
		}
		return instance;
	}

	/**
	 * 初始化底部控制器
	 * 
	 * @param activity
	 */
	public void initBottom(Activity activity) {
		this.activity = activity;
		this.findViews();
		this.setListeners();
		this.showNoneBottom();
	}

	private void findViews() {
		this.bottomRG = (RadioGroup) activity.findViewById(R.id.bottom_RG);
		// The bar height is 3/40 of DISPLAY_HEIGHT taken as dp. For example, 800 gives 60 dp,
		// which is then converted to pixels.
		this.bottomRG.getLayoutParams().height = DensityUtils.dp2px(
				this.activity, Constant.DISPLAY_HEIGHT * 3f / 40f);
		this.homeRBTN = (RadioButton) activity.findViewById(R.id.bottom_homeRB);
		this.devicesRBTN = (RadioButton) activity
				.findViewById(R.id.bottom_devicesRB);
		this.monitorRBTN = (RadioButton) activity
				.findViewById(R.id.bottom_monitorRB);
		this.repairRBTN = (RadioButton) activity
				.findViewById(R.id.bottom_repairRB);
		// This runs before setListeners in initBottom, so checking home here does not trigger a
		// view change.
		homeRBTN.toggle();
	}

	private void setListeners() {
		bottomRG.setOnCheckedChangeListener(new RGOnCheckChangedListener());
	}

	public void showNoneBottom() {
		bottomRG.setVisibility(View.GONE);
	}

	public void showNormalBottom() {
		bottomRG.setVisibility(View.VISIBLE);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Null or non-numeric data is ignored. StringUtils.isNumeric is false for "" and for
		// negatives such as "-1".
		if (data != null && StringUtils.isNumeric(data.toString())) {
			int id = Integer.parseInt(data.toString());
			LogUtil.d("current view id = " + id);
			switch (id) {
			case Constant.ID_VIEW_HOME:
				// RadioButton.toggle does nothing on a button that is already checked. When it
				// does check the button, the listener calls changeView for the same class, and
				// MiddleManager ignores that because its currentView is already set.
				homeRBTN.toggle();
				showNormalBottom();
				break;
			case Constant.ID_VIEW_DEVICES:
				devicesRBTN.toggle();
				showNormalBottom();
				break;
			case Constant.ID_VIEW_MONITOR:
				monitorRBTN.toggle();
				showNormalBottom();
				break;
			case Constant.ID_VIEW_REPAIR:
				repairRBTN.toggle();
				showNormalBottom();
				break;
			default:
				// Any id without a tab, for example the status or detail views, hides the bar.
				showNoneBottom();
				break;
			}
		}
	}

	private class RGOnCheckChangedListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			LogUtil.d("bottom checkid = " + checkedId);
			// Each button maps to one view class. Unknown ids do nothing.
			switch (checkedId) {
			case R.id.bottom_homeRB:
				MiddleManager.getInstance().changeView(MainMapView.class);
				break;
			case R.id.bottom_devicesRB:
				MiddleManager.getInstance().changeView(DevicesView.class);
				break;
			case R.id.bottom_monitorRB:
				MiddleManager.getInstance().changeView(MonitorView.class);
				break;
			case R.id.bottom_repairRB:
				MiddleManager.getInstance().changeView(RepairView.class);
				break;

			default:
				break;
			}
		}
	}

}
