/*
 * Shows a paged, pull-to-refresh list of video news items in which one row at a time can play
 * inline. Pulling down or up runs Asyn, which posts the page number kept in the list's tag to the
 * news list endpoint. On success, page 1 replaces the adapter and later pages are appended; on
 * failure, or when a later page comes back empty, the tag is stepped back. The shared fields
 * isPlaying and indexPostion record the playing row: a play-button click sets them, and scrolling
 * that row away, refreshing, or closing or finishing the video clears them. MAdapter.getView reads
 * them to show or hide each row's player, while lifecycle callbacks pause, resume and seek the
 * shared MediaHelp player.
 */
package app.hj.cn.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hj.cn.R;
import app.hj.cn.adapter.BaseAdapter;
import app.hj.cn.app.AppException;
import app.hj.cn.app.BaseApplication;
import app.hj.cn.entity.NewsListBean;
import app.hj.cn.flipper.BaseView;
import app.hj.cn.net.AsyncTask;
import app.hj.cn.net.Result;
import app.hj.cn.net.URLs;
import app.hj.cn.ui.FullVideoActivity;
import app.hj.cn.util.ClassifyId;
import app.hj.cn.util.StringUtils;
import app.hj.cn.widget.MediaHelp;
import app.hj.cn.widget.VideoSuperPlayer;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 视频列表view
 */
public class VideoView extends BaseView implements View.OnClickListener {
	
	/**
	 * Request code passed to Asyn as its what value; doInBackground and onResult act only on this
	 * value.
	 */
	protected static final int GetVideoList = 0;
	
	private LinearLayout layout_video;

	private RelativeLayout loading_layout;

	private PullToRefreshListView listView;

	/**
	 * True while a row's inline player is active; read together with indexPostion by the scroll
	 * listener and by getView.
	 */
	private boolean isPlaying;

	/**
	 * Adapter position of the playing row, or -1 when none; -1 matches no real position, so
	 * getView then hides every player.
	 */
	private int indexPostion = -1;

	private MAdapter mAdapter;

	public boolean isScrollable = true;

	public VideoView(BaseApplication application, Context context, Activity activity) {
		super(application, context, activity);
		LayoutInflater inflater = LayoutInflater.from(context);
		setContentView(inflater.inflate(R.layout.video_layout, null));
		SetTopTitle(context.getResources().getString(R.string.txt_title04));
		initTopListener();
	}

	@Override
	public boolean isDataEmpty() {
		// Reports no data until init has run initView, because layout_video is only looked up
		// there.
		return layout_video == null;
	}

	@Override
	public void init() {
		// Order matters: initData posts a refresh on listView, which stays null until initView
		// finds it.
		initView();
		initData();
	}

	@Override
	public View getView() {
		// Resets the root layout's scroll each time the page is shown; layout_video is only set in
		// initView, so this relies on init having run.
		layout_video.scrollTo(0, 0);
		return super.getView();
	}

	private void initView() {
		layout_video = (LinearLayout) findViewById(R.id.layout_video);

		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// BOTH turns on the two handlers below: pull-down reloads page 1 and pull-up asks for the
		// next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 正在播放的条目滚出可见区域时停止播放
				if ((indexPostion < listView.getRefreshableView().getFirstVisiblePosition() || indexPostion > listView
						.getRefreshableView().getLastVisiblePosition()) && isPlaying) {
					// Clearing the index before notifyDataSetChanged makes getView hide and close
					// every row's player, and MediaHelp.release then frees the shared player.
					indexPostion = -1;
					isPlaying = false;
					mAdapter.notifyDataSetChanged();
					MediaHelp.release();
				}
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPlaying = false;
				indexPostion = -1;
				MediaHelp.release();
				// The list's tag holds the current page number; onPreResult and onResult read it,
				// so it has to be set before the task runs.
				listView.setTag(1);
				new Asyn().execute(GetVideoList, "1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPlaying = false;
				indexPostion = -1;
				MediaHelp.release();
				// With no adapter yet, the first pull-up loads page 1; otherwise it asks for the
				// stored page plus one, e.g. tag 3 requests page 4.
				int page = mAdapter == null ? 1 : Integer.parseInt(listView.getTag().toString()) + 1;
				listView.setTag(page);
				new Asyn().execute(GetVideoList, String.valueOf(page));
			}
		});

	}

	private void initData() {
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Puts the list into the refreshing state after half a second, which in this
				// library fires onPullDownToRefresh and so the first load of page 1.
				listView.setRefreshing();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// FullVideoActivity is started with a position extra; the position it returns moves
			// the shared player there, or to 0 when the extra is absent.
			MediaHelp.getInstance().seekTo(data.getIntExtra("position", 0));
		}
	}

	@Override
	public void onResume() {
		MediaHelp.resume();
		super.onResume();
	}

	@Override
	public void onPause() {
		MediaHelp.pause();
		super.onPause();
	}

	@Override
	public void onStop() {
		MediaHelp.pause();
		super.onStop();
	}

	class Asyn extends AsyncTask<String, Object> {
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
		}

		@Override
		protected Object doInBackground(int what, String... params) throws AppException {
			Object obj = null;
			switch (what) {
			case GetVideoList:
				// Sends the video classify id, the requested page index and the page size as form
				// fields; the parsed result goes on to onResult.
				Map<String, String> map01 = new HashMap<String, String>();
				map01.put("news_classify_id", ClassifyId.Id_Video);
				map01.put("page_index", params[0]);
				map01.put("page_size", URLs.PageSize);
				obj = BaseApplication.mApplication.task.CommonPostList("http://api.example/index.php?g=api&m=news&a=get_news_list", map01,
						NewsListBean.class.getSimpleName());
				break;
			}
			return obj;
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			if (!isSuccess) {
				// On failure the refresh indicator stops and a later page gives its number back,
				// so the next pull-up asks for it again. The list stays as it is.
				int page = StringUtils.toInt(listView.getTag());
				if (page > 1) {
					listView.setTag(page - 1);
				}
				listView.onRefreshComplete();
			}
		}

		@Override
		protected void onResult(int what, Object paramObject) {
			super.onResult(what, paramObject);
			switch (what) {
			case GetVideoList:
				@SuppressWarnings("unchecked")
				Result<NewsListBean> response = (Result<NewsListBean>) paramObject;
				if (response.getType() == 1) {
					// The page number comes from the tag that the refresh handler set before
					// execute.
					int page = Integer.parseInt(listView.getTag().toString());
					if (page == 1) {
						// A reload drops the old adapter and builds a new one, so after a
						// pull-down only page 1 rows are shown.
						if (mAdapter != null) {
							mAdapter.clear();
						}
						mAdapter = new MAdapter(mContext, response.list);
						listView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					} else {
						if (response.list.size() > 0) {
							mAdapter.addAll(response.list);
							mAdapter.notifyDataSetChanged();
						} else {
							// An empty later page steps the tag back, e.g. tag 4 with no rows
							// becomes 3, so the next pull-up asks for page 4 again.
							page = page - 1;
							listView.setTag(page);
						}
					}
				}
				// Runs whatever the response type, so the refresh indicator stops on every
				// completed request.
				listView.onRefreshComplete();
				break;
			}
		}
	}

	/**
	 * Binds NewsListBean rows to list_video_item views and handles inline play, close and the
	 * switch to fullscreen for each row.
	 */
	class MAdapter extends BaseAdapter<NewsListBean> {
		private Context context;
		LayoutInflater inflater;
		List<NewsListBean> mList;

		public MAdapter(Context activity, List<NewsListBean> list) {
			super(activity, list);
			context = activity;
			inflater = LayoutInflater.from(context);
			this.mList = list;
		}

		class GameVideoViewHolder {
			private VideoSuperPlayer mVideoViewLayout;
			private ImageView mPlayBtnView;
			private ImageView img;
			private TextView txt_title;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final GameVideoViewHolder holder;
			// Row views are recycled: the holder caches the child views on first inflate and is
			// read back from the view's tag afterwards.
			if (convertView == null) {
				holder = new GameVideoViewHolder();
				convertView = inflater.inflate(R.layout.list_video_item, parent, false);
				holder.mVideoViewLayout = (VideoSuperPlayer) convertView.findViewById(R.id.video);
				holder.mPlayBtnView = (ImageView) convertView.findViewById(R.id.play_btn);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
				convertView.setTag(holder);
			} else {
				holder = (GameVideoViewHolder) convertView.getTag();
			}
			if (!StringUtils.isEmptyOrNull(mList.get(position).getVideo_img())) {
				BaseApplication.mApplication.imageLoader.displayImage(mList.get(position).getVideo_img(), holder.img);
			}
			holder.txt_title.setText(mList.get(position).getTitle());

			// A new listener is attached on every bind, so it captures this row's current position
			// and views rather than those of a row the view showed before.
			holder.mPlayBtnView.setOnClickListener(new MyOnclick(holder.mPlayBtnView, holder.mVideoViewLayout, position));
			// Only the row at indexPostion keeps its player visible; every other row, and all rows
			// when nothing is playing, hides and closes its player, so a recycled view never shows
			// another row's video.
			if (isPlaying) {
				if (indexPostion == position) {
					holder.mVideoViewLayout.setVisibility(View.VISIBLE);
				} else {
					holder.mVideoViewLayout.setVisibility(View.GONE);
					holder.mVideoViewLayout.close();
				}
			} else {
				holder.mVideoViewLayout.setVisibility(View.GONE);
				holder.mVideoViewLayout.close();
			}
			return convertView;
		}

		class MyOnclick implements View.OnClickListener {
			int position;
			VideoSuperPlayer mSuperVideoPlayer;
			ImageView mPlayBtnView;

			public MyOnclick(ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer, int position) {
				this.position = position;
				this.mSuperVideoPlayer = mSuperVideoPlayer;
				this.mPlayBtnView = mPlayBtnView;
			}

			@Override
			public void onClick(View v) {
				// Frees any earlier playback before this row takes the shared MediaHelp player.
				MediaHelp.release();
				indexPostion = position;
				isPlaying = true;
				mSuperVideoPlayer.setVisibility(View.VISIBLE);
				mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(), mList.get(position).getVideo(), 0, false);
				mSuperVideoPlayer.setVideoPlayCallback(new MyVideoPlayCallback(mPlayBtnView, mSuperVideoPlayer, mList
						.get(position)));
				// Rebinding the visible rows hides and closes the players of every row except this
				// one.
				notifyDataSetChanged();
			}
		}

		class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {
			ImageView mPlayBtnView;
			NewsListBean bean;
			VideoSuperPlayer mSuperVideoPlayer;

			public MyVideoPlayCallback(ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer, NewsListBean bean) {
				this.mPlayBtnView = mPlayBtnView;
				this.bean = bean;
				this.mSuperVideoPlayer = mSuperVideoPlayer;
			}

			@Override
			public void onCloseVideo() {
				closeVideo();
			}

			@Override
			public void onSwitchPageType() {
				// Fullscreen opens only from portrait; the current playback position goes along
				// with the item and comes back through onActivityResult.
				if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					Intent intent = new Intent(context, FullVideoActivity.class);
					intent.putExtra("bean", bean);
					intent.putExtra("position", mSuperVideoPlayer.getCurrentPosition());
					((Activity) context).startActivityForResult(intent, 1);
				}
			}

			@Override
			public void onPlayFinish() {
				closeVideo();
			}

			/**
			 * Resets the shared play state and frees the player, then restores this row's play
			 * button and hides its player.
			 */
			private void closeVideo() {
				isPlaying = false;
				indexPostion = -1;
				mSuperVideoPlayer.close();
				MediaHelp.release();
				this.mPlayBtnView.setVisibility(View.VISIBLE);
				mSuperVideoPlayer.setVisibility(View.GONE);
			}
		}

	}
}
