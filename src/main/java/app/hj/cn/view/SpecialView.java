/*
 * Shows the special-topic news page: a rotating advert pager above a paged news list inside a
 * pull-to-refresh scroll view. init wires the views, then initData requests the adverts and, half
 * a second later, triggers a pull-down refresh that loads page 1. Every request runs through the
 * inner Asyn task, whose what code picks the endpoint in doInBackground and the handling in
 * onResult. The scroll view's tag holds the last requested page number and is shared by the
 * refresh listener, onPreResult and onResult. The advert timer thread and the UI thread share
 * currentItem under a lock on the pager, and the handler moves the pager.
 */
package app.hj.cn.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.hj.cn.R;
import app.hj.cn.adapter.AdvViewPageAdapter;
import app.hj.cn.adapter.NewsListAdapter;
import app.hj.cn.app.AppException;
import app.hj.cn.app.BaseApplication;
import app.hj.cn.entity.AdvBean;
import app.hj.cn.entity.NewsListBean;
import app.hj.cn.flipper.BaseView;
import app.hj.cn.net.AsyncTask;
import app.hj.cn.net.Result;
import app.hj.cn.net.URLs;
import app.hj.cn.util.ClassifyId;
import app.hj.cn.util.StringUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SpecialView extends BaseView implements View.OnClickListener {
	/**
	 * Shares the value 0 with SHOW_AD_PAGE, but the two are used by different dispatchers: this
	 * one by Asyn, SHOW_AD_PAGE by the handler.
	 */
	private static final int GetSpecialList = 0;
	protected static final int SHOW_AD_PAGE = 0;
	public boolean isScrollable = true;
	private LinearLayout layout_Special;
	private PullToRefreshScrollView mScrollView;
	private RelativeLayout loading_layout;
	private ListView listView;
	private NewsListAdapter mNewsListAdapter;
	private TextView txt_title01;
	/**
	 * imageList, txtList and listId are filled in parallel, one entry per advert, so index i in
	 * each refers to the same advert. imageList's size sets how many dots there are and where the
	 * rotation wraps.
	 */
	List<String> imageList = new ArrayList<String>();

	List<String> txtList = new ArrayList<String>();
	List<String> listId = new ArrayList<String>();
	public static final int GetAdvList = 0x0002;
	private LinearLayout bottom_focus;
	private ViewPager mAdvViewPager;
	public Timer timer;

	/**
	 * Index of the advert page to show next. Both the timer thread and showPoint write it, and
	 * each holds the pager's lock while doing so.
	 */
	private int currentItem = 0;
	/**
	 * Timer ticks run on a background thread, so they post SHOW_AD_PAGE here and the pager is
	 * moved on the looper of the thread that created this view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_AD_PAGE:
				mAdvViewPager.setCurrentItem(currentItem);
				break;
			default:
				break;
			}
		}
	};
	private RelativeLayout layout_pic;
	private int screenWidth;

	public SpecialView(BaseApplication mApp, Context context, Activity activity) {
		super(mApp, context, activity);
		setContentView(LayoutInflater.from(context).inflate(R.layout.special_layout, null));
		screenWidth = StringUtils.getScreenWidth(mContext);
		SetTopTitle(context.getResources().getString(R.string.txt_title03));
		initTopListener();
	}

	@Override
	public boolean isDataEmpty() {
		return layout_Special == null;
	}

	@Override
	public void init() {
		initView();
		initData();
	}

	@Override
	public View getView() {
		layout_Special.scrollTo(0, 0);
		return super.getView();
	}

	private void initView() {
		layout_pic = (RelativeLayout) this.findViewById(R.id.layout_adv);

		mAdvViewPager = (ViewPager) this.findViewById(R.id.home_focus_vp);
		txt_title01 = (TextView) this.findViewById(R.id.txt_title01);
		bottom_focus = (LinearLayout) this.findViewById(R.id.home_bottom_focus);
		// Fixes the advert area's height at two fifths of the screen width; for example, a width
		// of 1080 px gives a height of 432 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, screenWidth * 2 / 5);
		layout_pic.setLayoutParams(lp);
		loading_layout = (RelativeLayout) this.findViewById(R.id.loading_layout);
		layout_Special = (LinearLayout) this.findViewById(R.id.layout_Special);
		mScrollView = (PullToRefreshScrollView) this.findViewById(R.id.mScrollView);
		listView = (ListView) this.findViewById(R.id.listview);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
		mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// Pauses image loading both while the list scrolls and while it flings.
		listView.setOnScrollListener(new PauseOnScrollListener(BaseApplication.mApplication.imageLoader, true, true));
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

				// The tag is stored as the String "1" here but as an Integer on pull-up; readers
				// go through toString or StringUtils.toInt, so either form parses.
				mScrollView.setTag("1");

				new Asyn().execute(GetSpecialList, "1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// With no list shown yet it asks for page 1; else it reads the tag an earlier
				// pull-down set. Example: tag "1" gives a request for page 2.
				int page = mNewsListAdapter == null ? 1 : Integer.parseInt(mScrollView.getTag().toString()) + 1;
				mScrollView.setTag(page);
				new Asyn().execute(GetSpecialList, String.valueOf(page));
			}
		});
	}

	class Asyn extends AsyncTask<String, Object> {

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);

		}

		@Override
		protected Object doInBackground(int what, String... params) throws AppException {

			switch (what) {
			case GetSpecialList:

				// The page number comes from params[0] and the page size is fixed by
				// URLs.PageSize.
				Map<String, String> map = new HashMap<String, String>();
				map.put("news_classify_id", ClassifyId.Id_Special);
				map.put("page_index", params[0]);
				map.put("page_size", URLs.PageSize);
				return BaseApplication.mApplication.task.CommonPostList("http://news.example/index.php?g=api&m=news&a=get_news_list", map,
						NewsListBean.class.getSimpleName());

			// initData starts GetAdvList without params, so this branch reads none.
			case GetAdvList:
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("board_id", "7");
				return BaseApplication.mApplication.task.CommonPostList("http://news.example/index.php?g=api&m=ad&a=index", maps, AdvBean.class.getSimpleName());

			default:

				break;
			}
			return null;
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			// On failure the refresh spinner is stopped here, because onResult handles only the
			// list. A later list page that failed gives its number back, so the next pull-up asks
			// for it again.
			if (!isSuccess) {
				int page = StringUtils.toInt(mScrollView.getTag());
				if (what == GetSpecialList && page > 1) {
					mScrollView.setTag(page - 1);
				}
				mScrollView.onRefreshComplete();
			}

		}

		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case GetSpecialList:
				Result<NewsListBean> newsResult = (Result<NewsListBean>) result;
				// Only a type of 1 changes the list. Any other type leaves the list as it was, and
				// the spinner below is still stopped.
				if (newsResult.getType() == 1) {
					int page = Integer.parseInt(mScrollView.getTag().toString());
					// Page 1 replaces the adapter with a new one over the fresh rows, so a
					// pull-down drops all earlier pages.
					if (page == 1) {
						if (mNewsListAdapter != null) {
							mNewsListAdapter.clear();
						}
						mNewsListAdapter = new NewsListAdapter(mContext, newsResult.list);

						listView.setAdapter(mNewsListAdapter);
						mNewsListAdapter.notifyDataSetChanged();
					} else {
						if (newsResult.list.size() > 0) {
							mNewsListAdapter.addAll(newsResult.list);
							mNewsListAdapter.notifyDataSetChanged();
						} else {
							// An empty later page means there are no more rows, so the tag is
							// turned back. For example, tag 3 with no rows goes back to 2, and the
							// next pull-up asks for page 3 again.
							page--;
							mScrollView.setTag(page);
						}

					}

				}
				mScrollView.onRefreshComplete();

				break;
			case GetAdvList:
				Result<AdvBean> advResult = (Result<AdvBean>) result;
				// A failed or empty advert result hides the whole advert area.
				if (advResult.getType() == 1 && advResult.list.size() > 0) {
					layout_pic.setVisibility(View.VISIBLE);
					for (int i = 0; i < advResult.list.size(); i++) {
						imageList.add(advResult.list.get(i).getImg());
						txtList.add(advResult.list.get(i).getName());
						listId.add(advResult.list.get(i).getId());
					}
					AdvViewPageAdapter mViewPageAdapter = new AdvViewPageAdapter(mContext, advResult.list);
					mAdvViewPager.setAdapter(mViewPageAdapter);
					timer = new Timer();
					// The first tick runs at once and then every 4000 ms. With three adverts,
					// currentItem goes from 0 to 1 on the first tick, then to 2; next it reaches
					// 3, which exceeds the last index 2, so it wraps to 0.
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							synchronized (mAdvViewPager) {
								Message msg = handler.obtainMessage();
								msg.what = SHOW_AD_PAGE;
								currentItem++;
								if (currentItem > imageList.size() - 1) {
									currentItem = 0;
								}
								msg.sendToTarget();
							}
						}
					}, 0, 4000);
					mAdvViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int index) {
							showPoint(index);
						}

						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
							// Asking the parent not to intercept touches while a page moves stops
							// the surrounding scroll view from taking a horizontal swipe as its
							// own scroll.
							mAdvViewPager.getParent().requestDisallowInterceptTouchEvent(true);
						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}
					});
					// This is called after the lists are filled, since it makes one dot per entry
					// in imageList and showPoint(0) reads txtList.
					createPointView();
				} else {
					layout_pic.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}

	private void initData() {
		new Asyn().execute(GetAdvList);
		// Triggers the refresh 500 ms later; setRefreshing fires onPullDownToRefresh, which sets
		// the tag and loads page 1.
		mScrollView.postDelayed(new Runnable() {

			@Override
			public void run() {

				mScrollView.setRefreshing();

			}

		}, 500);

	}

	private void showPoint(int pos) {
		// Syncing currentItem here makes auto-rotation continue from a page the user swiped to. It
		// is shared with the timer thread, which takes the same lock.
		synchronized (mAdvViewPager) {
			currentItem = pos;
		}
		// Highlights only the dot at pos and shows that advert's name as the title; pos must be a
		// valid index into txtList.
		int count = bottom_focus.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView child = (ImageView) bottom_focus.getChildAt(i);
			if (i == pos) {
				child.setImageResource(R.drawable.ico_point_enter);
			} else {
				child.setImageResource(R.drawable.ico_point_default);
			}
		}
		txt_title01.setText(txtList.get(pos));
	}

	private void createPointView() {
		bottom_focus.removeAllViews();
		// 为界面添加指点
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each dot gets a 5 px margin on every side.
		params.setMargins(5, 5, 5, 5);
		for (int i = 0; i < imageList.size(); i++) {
			ImageView tv = new ImageView(mContext);
			tv.setImageResource(R.drawable.ico_point_default);
			bottom_focus.addView(tv, params);
		}
		showPoint(0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		default:
			break;
		}
	}

}
