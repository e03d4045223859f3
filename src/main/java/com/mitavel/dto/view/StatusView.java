/*
 * Shows a device's status as two swipeable tabs, a fault page and a real-time page, in a ViewPager
 * paired with a tab strip. initMiddle inflates the layout, builds a FragmentStatePagerAdapter on
 * the hosting activity's support FragmentManager, styles the strip and binds it to the pager.
 * onResume passes the device name from the bundle to TitleManager, and onPause detaches the
 * adapter. goBack reads the bundle's origin key and asks MiddleManager for the map view or the
 * monitor view.
 */
package com.mitavel.dto.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.mitavel.dto.R;
import com.mitavel.dto.fragment.FaultFragment;
import com.mitavel.dto.fragment.RealtimeFragment;
import com.mitavel.dto.utils.Constant;
import com.mitavel.dto.viewmanager.MiddleManager;
import com.mitavel.dto.viewmanager.TitleManager;
import com.mitavel.dto.widget.PagerSlidingTabStrip;

/**
 * 状态页面
 * 
 */
public class StatusView extends BaseView {

	private ViewPager infoVP;
	private PagerSlidingTabStrip tabStrip;
	private InfoVPAdapter infoVPAdapter;
	private String from = "";

	public StatusView(Context context) {
		super(context);
	}

	@Override
	protected void initMiddle() {
		middle_view = (ViewGroup) View.inflate(context, R.layout.view_status,
				null);
		infoVP = (ViewPager) findViewById(R.id.status_infoVP);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.status_tabStrip);
		// The context must be a FragmentActivity, or this cast throws ClassCastException.
		infoVPAdapter = new InfoVPAdapter(((FragmentActivity) context)
				.getSupportFragmentManager());
		infoVP.setAdapter(infoVPAdapter);
		// With two pages and a limit of 1, the page beside the shown one is kept alive, so both
		// fragments can stay alive at the same time.
		infoVP.setOffscreenPageLimit(1);
		tabStrip.getLayoutParams().height = Constant.STATUSTABHEIGHT;
		tabStrip.setSelectedTextColorResource(R.color.bg_title);
		tabStrip.setUnderlineHeight(0);
		tabStrip.setDividerColorResource(R.color.gray_light);
		tabStrip.setTextColorResource(R.color.gray_light);
		tabStrip.setIndicatorHeight(Constant.STATUSINDICATORHEIGHT);
		tabStrip.setIndicatorColorResource(R.color.bg_title);
		// The strip is bound only after the pager has its adapter.
		tabStrip.setViewPager(infoVP);
	}

	@Override
	protected void setListeners() {

	}

	/**
	 * Runs before MiddleManager notifies observers, so TitleManager already holds this device name
	 * when it handles ID_VIEW_STATUS.
	 */
	@Override
	public void onResume() {
		if (bundle != null) {
			TitleManager.getInstance()
					.setTitle(
							bundle.getString(getResString(R.string.status_bundle_device_name)));
		}
	}

	/**
	 * Leaving the view removes its fragments, which stops the fault poll.
	 */
	@Override
	public void onPause() {
		// MiddleManager caches only the home view, so the next visit constructs a new StatusView
		// with a new adapter.
		infoVP.setAdapter(null);
	}

	@Override
	public int getViewId() {
		// For this id, TitleManager shows the back button with the device title and BottomManager
		// hides the bottom bar.
		return Constant.ID_VIEW_STATUS;
	}

	@Override
	public boolean goBack() {
		if (bundle != null) {
			// If the bundle has no origin key, getString gives null. With no bundle at all, from
			// keeps its previous value, which starts as "".
			from = bundle.getString(getResString(R.string.status_bundle_from));
		}
		// Only an exact match with the map marker returns to MainMapView. "", null or any other
		// origin falls through to MonitorView.
		if (getResString(R.string.status_bundle_map).equals(from)) {
			MiddleManager.getInstance().changeView(MainMapView.class);
		} else {
			MiddleManager.getInstance().changeView(MonitorView.class);
		}
		// Returning true reports the back event as handled.
		return true;
	}

	private class InfoVPAdapter extends FragmentStatePagerAdapter {

		/**
		 * The titles are resolved once, when the adapter is built, and the array length, 2, sets
		 * the page count.
		 */
		private final String[] titleRes = {
				getResString(R.string.status_error),
				getResString(R.string.status_realinfo) };

		public InfoVPAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 gives the fault page and any other position the real-time page. A new
			// fragment is built each time the adapter asks for one.
			return position == 0 ? new FaultFragment(context)
					: new RealtimeFragment(context);
		}

		@Override
		public int getCount() {
			return titleRes.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleRes[position];
		}

	}
}
