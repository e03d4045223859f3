/*
 * Swaps the content of the middle RelativeLayout between BaseView screens and broadcasts each
 * switch as an Observable. changeView takes the target from the cache or builds it by reflection,
 * applies the bundle, pauses the old view, places the new root view in the container with an
 * entrance animation and resumes the new view. It then notifies observers with the new view id so
 * the title and bottom bars can adjust. setMiddle must run first, because the container and the
 * Context come from it.
 */
package com.mitavel.dto.viewmanager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.mitavel.dto.R;
import com.mitavel.dto.tools.MemoryManager;
import com.mitavel.dto.tools.SoftMap;
import com.mitavel.dto.utils.Constant;
import com.mitavel.dto.utils.LogUtil;
import com.mitavel.dto.view.BaseView;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * 中间部分布局的切换管理器（view manager），通过<code>changeView()</code>方法来进行view的切换。
 * 
 */
public class MiddleManager extends Observable {

	private static MiddleManager instance;
	/** 当前中间的父布局 */
	private RelativeLayout main_middle;
	/** 当前中间展示的view */
	private BaseView currentView;

	/** view缓存，内存不足时根据软引用删除少量view */
	private static Map<String, BaseView> VIEWCACHE;

	static {
		// Decided once, when the class loads: a plain HashMap when memory is available, otherwise
		// a SoftMap.
		if (MemoryManager.hasAvailMemory()) {
			VIEWCACHE = new HashMap<String, BaseView>();
		} else {
			VIEWCACHE = new SoftMap<String, BaseView>();
		}
	}

	public static MiddleManager getInstance() {
		if (instance == null) {
			instance = new MiddleManager();
		}
		return instance;
	}

	public void setMiddle(RelativeLayout main_middle) {
		this.main_middle = main_middle;
	}

	/**
	 * 跳转至目标页面
	 * 
	 * @param targetClazz
	 *            目标页面的class
	 */
	public void changeView(Class<? extends BaseView> targetClazz) {
		changeView(targetClazz, null);
	}

	/**
	 * 跳转至目标页面
	 * 
	 * @param targetClazz
	 *            目标页面的class
	 * @param bundle
	 *            页面间传递的参数
	 */
	public void changeView(final Class<? extends BaseView> targetClazz,
			final Bundle bundle) {
		// Switching to the class already shown does nothing, and its bundle is not applied.
		if (this.currentView == null || this.currentView.getClass() != targetClazz) {
			BaseView nextView = null;
			String className = targetClazz.getSimpleName();
			try {
				if (VIEWCACHE.containsKey(className)) {
					nextView = VIEWCACHE.get(className);
				} else {
					// The target needs a public constructor taking a Context. Any reflection
					// failure is only printed, and nextView stays null.
					Constructor<? extends BaseView> constructor = targetClazz
							.getConstructor(Context.class);
					nextView = constructor.newInstance(getContext());
					addViewCache(className, nextView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (nextView != null) {
				// The overload without a bundle passes null here.
				nextView.setBundle(bundle);
			}
			if (this.currentView != null) {
				// The old view is paused before the container is cleared.
				this.currentView.onPause();
			}
			main_middle.removeAllViews();
			View next = nextView.getView();
			// 若此view已添加，先删除
			if (next.getParent() != null) {
				((ViewGroup) next.getParent()).removeView(next);
			}
			this.main_middle.addView(next);
			next.startAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.view_trans_in));
			// 缓存的view再次进入时不会重新创建，页面切换时需要更新的内容放在onResume中
			nextView.onResume();
			// currentView is set before observers are notified. This lets onClick handlers read
			// the new view, and it makes a changeView for the same class that is triggered during
			// notification return early.
			this.currentView = nextView;
			this.showTopBottom();
			LogUtil.d("current view = " + this.currentView);
		}
	}

	/**
	 * 把切换的view加入缓存中
	 * 
	 * @param className
	 * @param currentView
	 */
	private void addViewCache(String className, BaseView currentView) {
		// Only the home view is cached; all others are rebuilt on each visit.
		switch (currentView.getViewId()) {
		// The cache key is the simple class name, so a cached view is found by class name alone.
		case Constant.ID_VIEW_HOME:
			VIEWCACHE.put(className, currentView);
			break;
		}
		LogUtil.d("viewcache = " + VIEWCACHE);
	}

	private Context getContext() {
		return this.main_middle.getContext();
	}

	/**
	 * 当前展示的view
	 * 
	 * @return
	 */
	public BaseView getCurrentView() {
		return this.currentView;
	}

	/**
	 * 显示中间部分对应的上下栏
	 */
	private void showTopBottom() {
		// Without setChanged, java.util.Observable.notifyObservers does nothing. The id is boxed
		// to Integer, and observers parse its toString.
		setChanged();
		notifyObservers(this.currentView.getViewId());
	}

	/**
	 * Back事件
	 * 
	 * @return
	 */
	public boolean goBack() {
		// Requires a view to have been shown, because currentView starts as null.
		return this.currentView.goBack();
	}

	public static Map<String, BaseView> getVIEWCACHE() {
		// Returns the live cache map itself.
		return VIEWCACHE;
	}

}
