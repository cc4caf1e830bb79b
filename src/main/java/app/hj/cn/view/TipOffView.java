/*
 * Shows two paged pull-to-refresh lists of tip-off entries, a public one and the signed-in
 * member's own, switched by radio tabs that drive an inner paging layout. init must run after
 * construction: it binds the views, starts the first list's automatic refresh and registers a
 * broadcast receiver that onDestroy removes. Each list keeps its current page number in its view
 * tag; the refresh handlers set it, the Asyn task reads it on completion to replace or append
 * rows, and pageBack lowers it when a later page fails. The stored user ID decides whether the
 * member list or the submit screen opens, or the login screen instead.
 */
package app.hj.cn.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.hj.cn.R;
import app.hj.cn.adapter.TipOffParentAdapter;
import app.hj.cn.app.AppException;
import app.hj.cn.app.BaseApplication;
import app.hj.cn.entity.TipOffBean;
import app.hj.cn.flipper.BaseView;
import app.hj.cn.flipper.Desktop;
import app.hj.cn.net.AsyncTask;
import app.hj.cn.net.Result;
import app.hj.cn.net.URLs;
import app.hj.cn.ui.LoginActivity;
import app.hj.cn.ui.MainActivity;
import app.hj.cn.ui.SubmmitActivity;
import app.hj.cn.util.PreferenceHelper;
import app.hj.cn.util.StringUtils;
import app.hj.cn.widget.InScrollLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.Map;

public class TipOffView extends BaseView implements View.OnClickListener{
    
	/**
	 * Each child RadioButton's tag holds its page number (0 or 1), which both the tab listener and
	 * the page-change listener parse to match tabs to pages.
	 */
	RadioGroup mRadioGroup;
	InScrollLayout layout_inScroll;
	
	LinearLayout layout_tip_off;
	ImageView btn_submmit;
	PullToRefreshListView listView01;
	PullToRefreshListView listView02;
	
	LinearLayout empty01;
	LinearLayout empty02;
	
	/**
	 * Stays null until the first page-1 result for that list arrives; the tab listener and the
	 * pull-up handlers treat null as "nothing loaded yet".
	 */
	TipOffParentAdapter mTipOffParentAdapter01;
	TipOffParentAdapter mTipOffParentAdapter02;
	
	private ImageView img_animation;
	private AnimationDrawable animationDrawable;
	// 返回首页
 	private TextView btn_back_home;
	
	/**
	 * Mirrors the value last passed to MainActivity.setScrollable: true only while page 0 is
	 * shown.
	 */
	public boolean isScrollable = true;
	
	public TipOffView(BaseApplication app, Context mContext, Activity mActivity) {
		super(app,mContext,mActivity);

		setContentView(LayoutInflater.from(mContext).inflate(R.layout.tip_off_layout, null));
		SetTopTitle(mContext.getResources().getString(R.string.txt_title06));
		initTopListener();
	}

	@Override
	public boolean isDataEmpty() {
		// Stays true until init has run initView, because that is where layout_tip_off is first
		// assigned.
		return layout_tip_off == null;
	}
	
	@Override
	public void init() {
		// The order matters: initView assigns the list and animation views that initData and
		// initListener use, so calling them earlier would hit null fields.
		initView();
		initData();
		initListener();
		
	      IntentFilter filter = new IntentFilter();

	      filter.addAction(GetMyTipOffList);

	      filter.addAction(GetTipOffList);

	    // Registered on the host activity, so it must be paired with the unregisterReceiver call
	    // in onDestroy.
	    mActivity.registerReceiver(this.receiver, filter);
	}
	
	//设置事件监听
	private void initListener(){
		//设置标签事件监听
		for(int i = 0; i < mRadioGroup.getChildCount();i++){
			View view = mRadioGroup.getChildAt(i);
			if(view instanceof RadioButton){
				((RadioButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						// The tag is parsed to pick both the list to load and the screen to snap
						// to, so every RadioButton in the group needs a numeric tag.
						int page = Integer.parseInt(buttonView.getTag().toString());
						if(isChecked){
							switch(page){
								case 0:
									//吐槽
									if(mTipOffParentAdapter01 == null)
									{
										listView01.postDelayed(new Runnable() {
	                                        @Override
	                                        public void run() {
	                                            listView01.setRefreshing();
	                                        }
	                                    }, 500);
									}
									break;
								case 1:
									// With no stored user ID the login screen opens, yet the
									// layout below still snaps to page 1, showing an empty member
									// list until a login broadcast refreshes it.
									if(StringUtils.isEmptyOrNull(PreferenceHelper.getUserID(mActivity)))
									{
										startActivity(new Intent(mActivity, LoginActivity.class));
									}
									else
									{
										//我的爆料
										if(mTipOffParentAdapter02 == null)
										{
											listView02.postDelayed(new Runnable() {
		                                        @Override
		                                        public void run() {
		                                            listView02.setRefreshing();
		                                        }
		                                    }, 500);
										}
									}
									break;
							}
							layout_inScroll.snapToScreen(page);
						}
					}
				});	
			}
		}
		
		//滑动屏幕
		layout_inScroll.setOnViewChangeListener(new InScrollLayout.OnViewChangeListener() {

			@Override
			public void OnViewChange(int view) {
				for(int i = 0; i < mRadioGroup.getChildCount();i++){
					View item_view = mRadioGroup.getChildAt(i);
					if(item_view instanceof RadioButton){
						// Checking the matching tab keeps the radio group in step when the page
						// changes from something other than a tab tap.
						if(view == StringUtils.toInt(item_view.getTag())){
							((RadioButton)item_view).setChecked(true);
						}
					}
				}
				//非第一页时禁止外层滑动
				if(view != 0){
					// The cast requires the host activity to be a MainActivity; any other activity
					// throws ClassCastException here.
					MainActivity mainActivity = (MainActivity)mActivity;
					isScrollable = false;
					mainActivity.setScrollable(false);
				}else{
					MainActivity mainActivity = (MainActivity)mActivity;
					isScrollable = true;
					mainActivity.setScrollable(true);
				}
			}
		});
	}
	
	@Override
	public View getView() {
		// Resets the container to its top each time the view is fetched.
		layout_tip_off.scrollTo(0, 0);
		return super.getView();
	}
	
	private void initView(){
		layout_tip_off = (LinearLayout)findViewById(R.id.layout_tip_off);
		// In Android, setting even a null click listener marks the view clickable, so taps on the
		// container are consumed rather than passed to views beneath it.
		layout_tip_off.setOnClickListener(null);
		mRadioGroup = (RadioGroup)findViewById(R.id.mRadioGroup);
		layout_inScroll = (InScrollLayout) findViewById(R.id.layout_inScroll);
		// The inner pager is made non-scrollable here; page changes in this class come from
		// snapToScreen in the tab listener.
		layout_inScroll.setScrollable(false);
		
		//提交信息
		btn_submmit = (ImageView)findViewById(R.id.btn_submmit);
		btn_submmit.setOnClickListener(this);
		
		//吐槽
		listView01 = (PullToRefreshListView)findViewById(R.id.listView01);
		//我的爆料
		listView02 = (PullToRefreshListView)findViewById(R.id.listView02);
		
		empty01 = (LinearLayout)findViewById(R.id.empty01);
		empty02 = (LinearLayout)findViewById(R.id.empty02);
		
		// Pauses image loading while the list scrolls and while it flings, and resumes once it
		// stops.
		listView01.setOnScrollListener(new PauseOnScrollListener(BaseApplication.mApplication.imageLoader, true, true));
		listView02.setOnScrollListener(new PauseOnScrollListener(BaseApplication.mApplication.imageLoader, true, true));
		
		listView01.setEmptyView(empty01);
		listView02.setEmptyView(empty02);
		
		// BOTH enables pull-down, which reloads page 1, and pull-up, which requests the next page.
		listView01.setMode(PullToRefreshBase.Mode.BOTH);
		listView02.setMode(PullToRefreshBase.Mode.BOTH);
		
		listView01.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // A String "1" marks a reload; onResult parses the tag back and, seeing 1, replaces
            // the adapter instead of appending.
            listView01.setTag("1");
            
            new Asyn().execute(GetList01, "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // The page index lives in the list's tag: a String "1" after pull-down, an Integer
            // after pull-up, so it is read with toString() and parsed. It is raised before the
            // request is sent, e.g. 3 becomes 4; with no list shown yet, page 1 is asked.
            int pageIndex01 = mTipOffParentAdapter01 == null ? 1 : Integer.parseInt(listView01.getTag().toString()) + 1;
            listView01.setTag(pageIndex01);
            
            new Asyn().execute(GetList01, String.valueOf(pageIndex01)); 
            }
            
        });
		
		listView02.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                listView02.setTag("1");
                
                new Asyn().execute(GetList02, "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Works like the first list's pull-up: with page 2 shown, the tag becomes 3 and
                // page 3 is requested; with no adapter, page 1 is requested.
                int pageIndex02 = mTipOffParentAdapter02 == null ? 1 : Integer.parseInt(listView02.getTag().toString()) + 1;
                listView02.setTag(pageIndex02);
                
                new Asyn().execute(GetList02, String.valueOf(pageIndex02));
            }
            
        });
		
		img_animation = (ImageView) findViewById(R.id.img_animation);
		
		btn_back_home = (TextView) findViewById(R.id.btn_back_home);
		btn_back_home.setOnClickListener(this);
	}
	
	//初始化数据
	private void initData(){
		// Starts the frame animation from the progress drawable.
		img_animation.setImageResource(R.drawable.progress);
		animationDrawable = (AnimationDrawable) img_animation.getDrawable();
		animationDrawable.start();
		// setRefreshing fires the pull-down handler, so the public list loads page 1 about 500 ms
		// after init.
		listView01.postDelayed(new Runnable() {
			    @Override
            public void run() {
			        listView01.setRefreshing();
            }
        }, 500);
	}
	
	
	//异步线程获取数据
	public final int GetList01 = 0;
	/**
	 * These codes pass through execute as the first argument and select the request in
	 * doInBackground and the branch in onResult and pageBack. Being final and given constant
	 * values, they can serve as switch case labels.
	 */
	public final int GetList02 = 1;
	
	class Asyn extends AsyncTask<String, Object> {
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
		}
		@Override
		protected Object doInBackground(int what, String... objects) throws AppException {
			// Stays null for any code other than the two list codes.
			Object obj = null;
			switch (what)
			{
			case GetList01:
				Map<String, String> map = new HashMap<String, String>();
				map.put("page_index", objects[0]);
				map.put("page_size", URLs.PageSize);
				
				obj = mApplication.task.CommonPostList("http://api.example/index.php?g=api&m=news&a=get_baoliao_list", map,TipOffBean.class.getSimpleName());
				break;
			case GetList02:
				Map<String, String> map2 = new HashMap<String, String>();
				// The member list sends the same request as the public list plus the stored member
				// ID.
				map2.put("member_id", PreferenceHelper.getUserID(mContext));
				map2.put("page_index", objects[0]);
				map2.put("page_size", URLs.PageSize);
				
				obj = mApplication.task.CommonPostList("http://api.example/index.php?g=api&m=news&a=get_baoliao_list", map2,TipOffBean.class.getSimpleName());
				break;
			}
			return obj;
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			// Both lists are told the refresh is complete, whichever request finished, so neither
			// is left showing the refreshing state.
			listView01.onRefreshComplete();
	        listView02.onRefreshComplete();
	        if (!isSuccess)
	        	pageBack(what);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object obj) {
			super.onResult(what, obj);
			switch (what)
			{
			case GetList01:
				Result<TipOffBean> re = (Result<TipOffBean>) obj;
                // A type of 1 marks success; any other type counts as a failure and gives the page
                // number back.
                if (re.getType() == 1)
                {
                    int index = Integer.parseInt(listView01.getTag().toString());
                    if (index == 1)
                    {
                        // Page 1 discards the old rows and builds a fresh adapter, so a pull-down
                        // reload never duplicates rows.
                        if (mTipOffParentAdapter01 != null)
                        	mTipOffParentAdapter01.clear();
                        mTipOffParentAdapter01 = new TipOffParentAdapter(mActivity, re.list);
                        listView01.setAdapter(mTipOffParentAdapter01);
                        mTipOffParentAdapter01.notifyDataSetChanged();
                    }
                    else
                    {
                        // An empty later page means the end was reached; the tag drops back so the
                        // next pull-up asks for the same number again, e.g. tag 4 becomes 3 and
                        // the next request is again page 4.
                        if (re.list.size() > 0)
                        {
                        	mTipOffParentAdapter01.addAll(re.list);
                        	mTipOffParentAdapter01.notifyDataSetChanged();
                        }
                        else
                            listView01.setTag(--index);
                    }
                }
                else
                    pageBack(what);
				break;
			case GetList02:
				Result<TipOffBean> re2 = (Result<TipOffBean>) obj;
                if (re2.getType() == 1)
                {
                    int index = Integer.parseInt(listView02.getTag().toString());
                    // Same replace-or-append rule as the first list, applied to the member list's
                    // tag and adapter.
                    if (index == 1)
                    {
                        if (mTipOffParentAdapter02 != null)
                        	mTipOffParentAdapter02.clear();
                        mTipOffParentAdapter02 = new TipOffParentAdapter(mActivity, re2.list);
                        listView02.setAdapter(mTipOffParentAdapter02);
                        mTipOffParentAdapter02.notifyDataSetChanged();
                    }
                    else
                    {
                        if (re2.list.size() > 0)
                        {
                        	mTipOffParentAdapter02.addAll(re2.list);
                        	mTipOffParentAdapter02.notifyDataSetChanged();
                        }
                        else
                            listView02.setTag(--index);
                    }
                }
                else
                    pageBack(what);
				break;
			}
		}

	}

	// A later page that failed gives its number back, so the next pull-up asks for it again.
	private void pageBack(int what) {
		// Any code other than GetList01 selects the member list.
		PullToRefreshListView list = what == GetList01 ? listView01 : listView02;
		// toInt reads the tag whether it holds the String "1" from a pull-down or the Integer set
		// by a pull-up.
		int index = StringUtils.toInt(list.getTag());
		// Page 1 is never lowered, so the tag never goes below 1.
		if (index > 1)
			list.setTag(index - 1);
	}

	//****************************广播******************************************************
	 public static final String GetMyTipOffList = "登录成功获取我的爆料列表";
	 public static final String GetTipOffList = "发布爆料更新列表";
	 
	 /**
	  * A new published entry refreshes both lists; a login refreshes only the member list. Each
	  * refresh is posted with a 500 ms delay, as in the tab listener.
	  */
	 BroadcastReceiver receiver = new BroadcastReceiver()
     {

         @Override
         public void onReceive(Context context, Intent intent) {

             if (intent.getAction().equals(GetTipOffList)){
             	
             	listView01.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	listView01.setRefreshing();
                    }
                }, 500);
                 
                listView02.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	listView02.setRefreshing();
                    }
                }, 500);
                
             }else if(intent.getAction().equals(GetMyTipOffList)){

                 listView02.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         listView02.setRefreshing();
                     }
                 }, 500);
             }
         }
     };
 	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//提交信息
		case R.id.btn_submmit:
			// Only a stored user ID opens the submit screen; without one the login screen opens.
			if(!StringUtils.isEmptyOrNull(PreferenceHelper.getUserID(mActivity)))
			{
				startActivity(new Intent(mActivity, SubmmitActivity.class));
			}
			else
				startActivity(new Intent(mActivity, LoginActivity.class));
			break;
			
		// 返回首页
        case R.id.btn_back_home:
            // Resets the shared desktop position to 0 and notifies its adapter.
            Desktop.position_index = 0;
            Desktop.mAdapter.notifyDataSetChanged();
            break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver that init registered on the same activity.
		mActivity.unregisterReceiver(receiver);
	}
}
