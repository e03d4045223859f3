/*
 * Adapts a caller-owned list to a list widget: getView gets a row holder from CommonViewHolder,
 * reusing a recycled row's holder, and passes it with the item at that position to the subclass's
 * bindViewToViewHolder. Callers edit the list, then call notifyDataSetChanged.
 */
package com.mitavel.dto.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器，数据为调用者的列表，改动后调用notifyDataSetChanged
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> datas;
	private int layoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		this.context = context;
		this.datas = datas;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an item's id changes when rows before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder viewHolder = CommonViewHolder.get(context, convertView, parent, layoutId);
		bindViewToViewHolder(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void bindViewToViewHolder(CommonViewHolder commonViewHolder, T t);
}
