/*
 * Shows the home news list. On init it finds its views, sets up a pull-to-refresh list and
 * triggers a refresh that loads page 1. The list view's tag holds the page number last asked for:
 * pull-down sets it to 1, pull-up raises it by one, and a failed or empty later page lowers it
 * again. Asyn fetches a page in the background, and onResult either replaces the adapter (page 1)
 * or appends to it.
 */
package app.hj.cn.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.hj.cn.R;
import app.hj.cn.adapter.HomeNewsListAdapter;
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
 * 首页: the local news list, paged by pull-down (page 1) and pull-up (next page).
 */
public class NewsView extends BaseView {

	private static final int GetNewsList = 0;

	/**
	 * Null until initView runs, which is what isDataEmpty reports, so MainActivity calls init only
	 * once for this page.
	 */
	private LinearLayout layout_news;
	private PullToRefreshListView listView;
	private HomeNewsListAdapter mNewsListAdapter;

	public NewsView(BaseApplication application, Context context, Activity ma) {
		super(application, context, ma);
		setContentView(LayoutInflater.from(context).inflate(R.layout.news_layout, null));
		this.SetTopTitle(context.getResources().getString(R.string.txt_title01));
		this.initTopListener();
	}

	@Override
	public boolean isDataEmpty() {
		return layout_news == null;
	}

	@Override
	public void init() {
		initView();
		initData();
	}

	@Override
	public View getView() {
		layout_news.scrollTo(0, 0);
		return super.getView();
	}

	private void initView() {
		layout_news = (LinearLayout) findViewById(R.id.layout_news);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// BOTH allows pull-down and pull-up, which drive the two callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Image loading pauses while the list scrolls or flings.
		listView.setOnScrollListener(new PauseOnScrollListener(
				BaseApplication.mApplication.imageLoader, true, true));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Tag "1" marks a reload from page 1; onResult reads it back to decide between
				// replacing and appending.
				listView.setTag("1");
				new Asyn().execute(GetNewsList, "1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Before any page has loaded, a pull-up asks for page 1. Otherwise the tag, a
				// String or an Integer, is read through toString and raised by one, so 1 becomes
				// 2.
				int index = mNewsListAdapter == null ? 1 : Integer.parseInt(listView.getTag().toString()) + 1;
				listView.setTag(index);
				new Asyn().execute(GetNewsList, String.valueOf(index));
			}
		});
	}

	// The first load goes through the refresh control, as a pull-down would.
	private void initData() {
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setRefreshing();
			}
		}, 500);
	}

	class Asyn extends AsyncTask<String, Object> {

		@Override
		protected Object doInBackground(int what, String... params) throws AppException {
			switch (what) {
			case GetNewsList:
				Map<String, String> hm = new HashMap<String, String>();
				hm.put("news_classify_id", ClassifyId.Id_News);
				// The page number as text, with the page size and news class taken from shared
				// constants.
				hm.put("page_index", params[0]);
				hm.put("page_size", URLs.PageSize);
				return BaseApplication.mApplication.task.CommonPostList(
						"http://api.example/index.php?g=api&m=news&a=get_news_list",
						hm, NewsListBean.class.getSimpleName());
			}
			return null;
		}

		@Override
		protected void onPreResult(boolean result, int what) {
			super.onPreResult(result, what);
			// Example: page 3 fails, the tag goes back to 2, and the next pull-up asks for page 3
			// again. A failed page 1 leaves the tag at 1.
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
			case GetNewsList:
				Result<NewsListBean> gr = (Result<NewsListBean>) object;
				if (gr.getType() == 1) {
					int index = Integer.parseInt(listView.getTag().toString());
					// Page 1 clears the old adapter and sets a new one holding this answer's list.
					if (index == 1) {
						if (mNewsListAdapter != null) {
							mNewsListAdapter.clear();
						}
						mNewsListAdapter = new HomeNewsListAdapter(mContext, gr.list, null);
						listView.setAdapter(mNewsListAdapter);
						mNewsListAdapter.notifyDataSetChanged();
					} else if (gr.list.size() > 0) {
						mNewsListAdapter.addAll(gr.list);
						mNewsListAdapter.notifyDataSetChanged();
					} else {
						// An empty later page: the next pull-up asks for it again.
						listView.setTag(index - 1);
					}
				}
				// Closes the refresh header whatever the type, so a type other than 1 leaves the
				// list and the tag as they were.
				listView.onRefreshComplete();
				break;
			}
		}
	}
}
