/*
 * Inflates one list row and caches its child views by id, so each row looks a child up only once.
 * The holder is stored as the row's tag, which lets get() turn a recycled row back into its
 * holder, and the setters return the holder so calls chain.
 */
package com.mitavel.dto.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用ViewHolder，缓存列表项中的控件
 */
public class CommonViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get() finds this holder again when the row is recycled.
		convertView.setTag(this);
	}

	public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new CommonViewHolder(context, parent, layoutId);
		}
		// A recycled row must have been inflated by this class, or the cast fails.
		return (CommonViewHolder) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		// Unchecked: a caller asking for the wrong view type gets a ClassCastException where it
		// uses the result.
		return (T) view;
	}

	public View getConvertView() {
		return convertView;
	}

	public CommonViewHolder setWH(int viewId, int width, int height) {
		View view = getView(viewId);
		view.getLayoutParams().width = width;
		view.getLayoutParams().height = height;
		return this;
	}

	public CommonViewHolder setMargins(int viewId, int left, int top, int right, int bottom) {
		// Requires the row's parent to give margin layout params, such as a LinearLayout's.
		View view = getView(viewId);
		((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
		return this;
	}

	public CommonViewHolder setText(int viewId, String text) {
		TextView textView = getView(viewId);
		textView.setText(text);
		return this;
	}

	public CommonViewHolder setBackgroundRes(int viewId, int resId) {
		getView(viewId).setBackgroundResource(resId);
		return this;
	}
}
