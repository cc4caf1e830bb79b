/*
 * Shows the government column's news as a paged pull-to-refresh list. Pulling down requests page 1
 * and rebuilds the adapter; pulling up requests the next page and appends it. The list's tag
 * carries the current page number between the listeners and the Asyn callbacks. Each path rolls
 * the tag back when a page fails or comes back empty, so the next pull-up asks for the same page
 * again. init() starts the first load by triggering a refresh 500 ms after setup.
 */
package app.hj.cn.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.hj.cn.R;
import app.hj.cn.adapter.NewsListAdapter;
import app.hj.cn.app.AppException;
import app.hj.cn.app.BaseApplication;
import app.hj.cn.entity.NewsListBean;
import app.hj.cn.flipper.BaseView;
import app.hj.cn.net.AsyncTask;
import app.hj.cn.net.Result;
import app.hj.cn.net.URLs;
import app.hj.cn.util.ClassifyId;
import app.hj.cn.util.StringUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Gov
 * 
 */
public class GovernmentView extends BaseView implements View.OnClickListener {

	private static final int GetGovList = 0;

	/* 控件定义 */
	private RelativeLayout loading_layout;
	private LinearLayout layout_gov;
	private PullToRefreshListView listView;
	// adapter
	private NewsListAdapter mNewsListAdapter;

	public GovernmentView(BaseApplication application, Context context,
			Activity ma) {
		super(application, context, ma);
		LayoutInflater mInflater = LayoutInflater.from(context);
		setContentView(mInflater.inflate(R.layout.government_layout, null));

		this.SetTopTitle(context.getResources().getString(R.string.txt_title02));
		this.initTopListener();
	}

	public boolean isScrollable = true;

	@Override
	public boolean isDataEmpty() {

		return layout_gov == null;
	}

	@Override
	public void init() {
		initView();
		initData();
	}

	@Override
	public View getView() {
		layout_gov.scrollTo(0, 0);
		return super.getView();
	}

	// 初始化控件
	private void initView() {
		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
		layout_gov = (LinearLayout) findViewById(R.id.layout_gov);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// BOTH enables both the pull-down refresh and the pull-up load-more callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Pauses image loading while the list scrolls or flings, and resumes it when scrolling
		// stops.
		listView.setOnScrollListener(new PauseOnScrollListener(
				BaseApplication.mApplication.imageLoader, true, true));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String Index = "1";
				// The tag holds a String here and an Integer after a pull-up; reads use
				// toString(), so both parse.
				listView.setTag(Index);
				new Asyn().execute(GetGovList, Index);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// With no adapter yet, no page is loaded, so page 1 is requested. Otherwise the
				// tag plus one is requested, so tag 2 requests page 3.
				int index = mNewsListAdapter == null ? 1 : Integer.parseInt(listView.getTag().toString())+1;
				listView.setTag(index);
				new Asyn().execute(GetGovList, String.valueOf(index));
			}
		});
	}

	// 初始化数据
	private void initData() {
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// setRefreshing() shows the header refresh state and fires the pull-down listener,
				// which loads page 1.
				listView.setRefreshing();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	class Asyn extends AsyncTask<String, Object> {
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
		}

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			Object object = null;
			switch (what) {
			case GetGovList:
				Map<String, String> hm = new HashMap<String, String>();
				hm.put("news_classify_id", ClassifyId.Id_Gov);
				// params[0] is the page number string passed to execute().
				hm.put("page_index", params[0]);
				hm.put("page_size", URLs.PageSize);
				object = BaseApplication.mApplication.task.CommonPostList(
						"http://api.paper.example/index.php?g=api&m=news&a=get_news_list",
						hm, NewsListBean.class.getSimpleName());
				return object;

			}
			return object;
		}

		@Override
		protected void onPreResult(boolean result, int what) {
			super.onPreResult(result, what);
			if (!result) {
				// A later page that failed gives its number back for the next pull-up.
				int index = StringUtils.toInt(listView.getTag());
				if (index > 1) {
					listView.setTag(index - 1);
				}
				listView.onRefreshComplete();
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object object) {
			super.onResult(what, object);
			switch (what) {
			case GetGovList:
				Result<NewsListBean> gr = (Result<NewsListBean>) object;
				// Other types leave the list and the tag as they are and only end the refresh.
				if (gr.getType() == 1) {
					int index = Integer.parseInt(listView.getTag().toString());
					// Page 1 replaces the whole adapter, so a pull-down discards every page
					// appended before it.
					if (index == 1) {
						if (mNewsListAdapter != null) {
							mNewsListAdapter.clear();
						}
						mNewsListAdapter = new NewsListAdapter(mContext,
								gr.list);
						listView.setAdapter(mNewsListAdapter);
						mNewsListAdapter.notifyDataSetChanged();
					} else {
						if (gr.list.size() > 0) {
							mNewsListAdapter.addAll(gr.list);
							mNewsListAdapter.notifyDataSetChanged();
						} else {
							// An empty later page undoes the increment: tag 3 becomes 2, and the
							// next pull-up asks for page 3 again.
							index = index - 1;
							listView.setTag(index);
						}
					}
				}
				listView.onRefreshComplete();
				break;
			}
		}
	}

}
