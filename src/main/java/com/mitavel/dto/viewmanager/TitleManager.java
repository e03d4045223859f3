/*
 * Drives the top title bar. On each view-id notification it sets the title text and chooses which
 * of the back button and the title text are visible, and a back-button click is forwarded to the
 * current view's goBack. init must be called first with the hosting MainActivity: it binds the
 * views, sizes the text from the display width and starts with the bar hidden. The status title
 * comes from the title field, which StatusView fills through setTitle. titleContainer, showTitle
 * and hideTitle come from TitleWidgetController, and this class overrides invisibleAllView to hide
 * both widgets.
 */
package com.mitavel.dto.viewmanager;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.mitavel.dto.R;
import com.mitavel.dto.activity.MainActivity;
import com.mitavel.dto.utils.Constant;
import com.mitavel.dto.utils.DensityUtils;
import com.mitavel.dto.view.BaseView;
import com.mitavel.dto.widget.BackButton;

import java.util.Observable;
import java.util.Observer;

import org.apache.commons.lang3.StringUtils;

/**
 * 顶部条控制器
 * 
 */
public class TitleManager extends TitleWidgetController implements Observer,
		View.OnClickListener {

	private static TitleManager instance;

	private Activity activity;

	/** left back */
	private BackButton backBTN;
	/** middle title */
	private TextView titleTV;

	/**
	 * Shown for the status view until setTitle supplies a device name.
	 */
	private String title = "";

	public static TitleManager getInstance() {
		if (instance == null) {
			instance = new TitleManager();
		}
		return instance;
	}

	public void init(Activity activity) {
		this.findViews(activity);
		this.setListeners();
		this.hideTitle();
	}

	private void findViews(Activity activity) {
		this.activity = activity;
		this.titleContainer = activity.findViewById(R.id.title_topRL);
		((MainActivity) activity).setImmerseLayout(titleContainer);
		this.backBTN = (BackButton) this.activity.findViewById(R.id.title_backTV);
		this.titleTV = (TextView) this.activity.findViewById(R.id.title_titleTV);

		// DISPLAY_HEIGHT*5/128 taken as dp gives the icon size. For example, 1280 gives 50 dp,
		// used for both width and height, so the icon is square.
		int backIconWidth = DensityUtils.dp2px(this.activity,
				Constant.DISPLAY_HEIGHT * 5f / 128);
		// DISPLAY_WIDTH/20 taken as sp is converted to pixels. For example, 720 gives 36 sp.
		// setTextSize then applies it in pixel units so it is not scaled twice.
		setTextSize(this.titleTV, DensityUtils.sp2px(this.activity,
				Constant.DISPLAY_WIDTH / 20f));

		this.backBTN.setIconWidthHeight(backIconWidth, backIconWidth)
				.setTextSize(Constant.DISPLAY_WIDTH / 24f)
				.setTextColorResId(R.color.text_title_back)
				.setText(getResString(R.string.title_backTV));

	}

	private void setListeners() {
		this.backBTN.setOnClickListener(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Null or non-numeric data is ignored, as in BottomManager.
		if (data != null && StringUtils.isNumeric(data.toString())) {
			int id = Integer.parseInt(data.toString());
			switch (id) {
			case Constant.ID_VIEW_STATUS:
				changeTitle(title);
				// The status and detail views show the back button beside the title. The tab views
				// show the title only.
				showTitle(this.backBTN, this.titleTV);
				break;
			case Constant.ID_VIEW_MONITOR:
				changeTitle(getResString(R.string.title_real_monitor));
				showTitle(this.titleTV);
				break;
			case Constant.ID_VIEW_DEVICES:
				changeTitle(getResString(R.string.title_device_list));
				showTitle(this.titleTV);
				break;
			case Constant.ID_VIEW_REPAIR:
				changeTitle(getResString(R.string.title_device_repair));
				showTitle(this.titleTV);
				break;
			case Constant.ID_VIEW_DEVICEDETAIL:
				changeTitle(getResString(R.string.title_device_detail));
				showTitle(this.backBTN, this.titleTV);
				break;
			// The login and home views hide the bar. Unlisted ids leave the title as it was, whereas
			// BottomManager hides its bar for them.
			case Constant.ID_VIEW_LOGIN:
			case Constant.ID_VIEW_HOME:
				hideTitle();
				break;

			default:
				break;
			}
		}
	}

	private void changeTitle(String title) {
		this.titleTV.setText(title);
	}

	@Override
	protected void invisibleAllView() {
		this.titleTV.setVisibility(View.GONE);
		this.backBTN.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// This assumes MiddleManager already has a current view. Any click from a view other than
		// the back button is ignored.
		BaseView currentView = MiddleManager.getInstance().getCurrentView();
		switch (v.getId()) {
		case R.id.title_backTV:
			currentView.goBack();
			break;

		default:
			break;
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		// The new title is only stored. It appears on the next ID_VIEW_STATUS notification.
		this.title = title;
	}

	/**
	 * 获取当前title的高度
	 * 
	 * @return
	 */
	public int getHeight() {
		// Before the first layout pass, View.getHeight returns 0.
		return this.titleContainer.getHeight();
	}

	private void setTextSize(TextView textView, float textSize) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	private String getResString(int id) {
		// Requires init to have set activity.
		return this.activity.getResources().getString(id);
	}
}
