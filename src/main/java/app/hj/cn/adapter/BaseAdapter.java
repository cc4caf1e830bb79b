/*
 * Holds a list, the context and the shared application for the subclasses' getView, and answers
 * count, item and id from that list.
 */
package app.hj.cn.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.hj.cn.app.BaseApplication;

/**
 * A list adapter over a list of T; subclasses build the rows.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

	protected Context mContext;
	protected BaseApplication mApplication;
	private final List<T> mList;

	public BaseAdapter(Context context, List<T> list) {
		mContext = context;
		mApplication = BaseApplication.mApplication;
		// A null list becomes an empty one, so getCount gives 0 and clear and addAll still work; a
		// given list is kept by reference, not copied.
		mList = list == null ? new ArrayList<T>() : list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions.
		return position;
	}

	public void clear() {
		mList.clear();
	}

	public void addAll(List<T> list) {
		mList.addAll(list);
	}
}
