/*
 * Shows one tip-off passed in as the serializable "bean" extra, with author, time, text and image
 * grid, and below it a paged comment list with a comment box. The pull-to-refresh scroll view
 * drives loading: pulling down asks for page 1, pulling up asks for the next page, and the current
 * page number is kept in the view's tag. The Asyn task runs both the list request and comment
 * submission. Its onPreResult ends the refresh and rolls back a failed page, and onResult replaces
 * or extends the adapter. A successful comment triggers a fresh page-1 load.
 */
package app.hj.cn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.hj.cn.R;
import app.hj.cn.adapter.TipOffChildAdapter;
import app.hj.cn.adapter.TipOffCommentAdapter;
import app.hj.cn.adapter.TipOffParentAdapter;
import app.hj.cn.app.AppException;
import app.hj.cn.app.BaseActivity;
import app.hj.cn.entity.CommentBean;
import app.hj.cn.entity.TipOffBean;
import app.hj.cn.net.AsyncTask;
import app.hj.cn.net.Result;
import app.hj.cn.net.URLs;
import app.hj.cn.util.PreferenceHelper;
import app.hj.cn.util.StringUtils;
import app.hj.cn.widget.CircleImageView;
import app.hj.cn.widget.MyGridView;
import app.hj.cn.widget.MyListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 爆料-详情页
 */
public class TipOffDetailaActivity extends BaseActivity implements View.OnClickListener {
    PullToRefreshScrollView mScrollView;
    MyListView listview;
    LinearLayout empty01;
    /**
     * Task codes for Asyn: this one loads a comment page, and SubmmitComment posts a comment.
     */
    public final int GetCommentList = 0;

    CircleImageView img_user;
    TextView txt_content, txt_nick, txt_time, btn_send;
    EditText edit_comment;
    MyGridView img_gridview;
    private final int SubmmitComment = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tip_off_detail_layout);
        setTitle("详情");
        // bean must be set before initView and initData, and initData dereferences it, so the
        // extra is required.
        bean = (TipOffBean) getIntent().getSerializableExtra("bean");
        initView();
        initData();
    }

    TipOffBean bean = null;

    private void initView() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.mScrollView);
        // BOTH enables pulling down to reload and pulling up to load the next page.
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // The tag is set before the request so that onPreResult and onResult read page 1.
                // It holds a String here and an Integer after paging, which is why every reader
                // goes through toString().
                mScrollView.setTag("1");
                new Asyn().execute(GetCommentList, "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Before any list is shown the tag may still be unset, so the adapter check avoids
                // reading it and asks for page 1. Example: tag 2 with an adapter present gives
                // page 3.
                int page = mTipOffCommentAdapter == null ? 1 : Integer.parseInt(mScrollView.getTag().toString()) + 1;
                mScrollView.setTag(page);
                new Asyn().execute(GetCommentList, String.valueOf(page));
            }
        });

        listview = (MyListView) findViewById(R.id.listview);
        empty01 = (LinearLayout) findViewById(R.id.empty01);
        // The empty layout stands in for the list while it has no rows.
        listview.setEmptyView(empty01);

        img_user = (CircleImageView) findViewById(R.id.img_user);
        txt_content = (TextView) findViewById(R.id.txt_content);
        txt_nick = (TextView) findViewById(R.id.txt_nick);
        txt_time = (TextView) findViewById(R.id.txt_time);
        img_gridview = (MyGridView) findViewById(R.id.img_gridview);
        edit_comment = (EditText) findViewById(R.id.edit_comment);
        btn_send = (TextView) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
    }

    private void initData() {
        // The avatar is only loaded when the bean has an image URL; the nickname falls back to a
        // placeholder text.
        if (!StringUtils.isEmptyOrNull(bean.getImg())) {
            mApplication.imageLoader.displayImage(bean.getImg(), img_user);
        }

        if (!StringUtils.isEmptyOrNull(bean.getNick_name())) {
            txt_nick.setText(bean.getNick_name());
        } else {
            txt_nick.setText("暂无昵称");
        }

        txt_time.setText(StringUtils.friendly_time(bean.getCreat_time()));


        txt_content.setText(bean.getContent());
        TipOffChildAdapter mAdapter = new TipOffChildAdapter(mContext, bean.getImg_list());
        img_gridview.setAdapter(mAdapter);

        // After 500 ms, setRefreshing puts the view into its refresh state, which runs the refresh
        // listener and loads the first page.
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.setRefreshing();
            }
        }, 500);

    }

    TipOffParentAdapter mTipOffParentAdapter01;
    TipOffCommentAdapter mTipOffCommentAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // Without a stored user id the login screen opens instead; empty text is rejected
                // before any request.
                if (StringUtils.isEmptyOrNull(PreferenceHelper.getUserID(mContext))) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else {
                    if (StringUtils.isEmptyOrNull(edit_comment.getText().toString())) {
                        showText("评论内容不能为空");
                    } else {
                        new Asyn().execute(SubmmitComment, edit_comment.getText().toString());
                    }
                }

                break;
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
            Object obj = null;
            switch (what) {
                case GetCommentList:
                    Map<String, String> map1 = new HashMap<>();
                    map1.put("news_id", bean.getId());
                    map1.put("page_index", params[0]);
                    map1.put("page_size", URLs.PageSize);
                    obj = mApplication.task.CommonPostList("http://api.example/index.php?g=api&m=news&a=news_comment_list",
                            map1, CommentBean.class.getSimpleName());
                    break;
                case SubmmitComment:
                    Map<String, String> map2 = new HashMap<>();
                    map2.put("news_id", bean.getId());
                    map2.put("member_id", PreferenceHelper.getUserID(mContext));
                    map2.put("content", params[0]);
                    obj = mApplication.task.CommonPostList("http://api.example/index.php?g=api&m=news&a=add_news_comment",
                            map2, CommentBean.class.getSimpleName());
                    break;

            }
            return obj;
        }

        @Override
        protected void onPreResult(boolean isSuccess, int what) {
            super.onPreResult(isSuccess, what);
            mScrollView.onRefreshComplete();
            if (!isSuccess && what == GetCommentList) {
                // A failed later page rolls the tag back, as an empty one does below.
                int page = Integer.parseInt(mScrollView.getTag().toString());
                if (page > 1) {
                    mScrollView.setTag(page - 1);
                }
            }
        }

        @Override
        protected void onResult(int what, Object result) {
            super.onResult(what, result);

            switch (what) {
                case GetCommentList:

                    Result<CommentBean> re1 = (Result<CommentBean>) result;
                    if (re1.getType() == 1) {

                        int page = Integer.parseInt(mScrollView.getTag().toString());
                        // Page 1 drops the old rows and sets a new adapter, so a reload after
                        // posting starts over; later pages append to the existing adapter.
                        if (page == 1) {
                            if (mTipOffCommentAdapter != null) {
                                mTipOffCommentAdapter.clear();
                            }
                            mTipOffCommentAdapter = new TipOffCommentAdapter(mActivity, re1.list);
                            listview.setAdapter(mTipOffCommentAdapter);
                            mTipOffCommentAdapter.notifyDataSetChanged();
                        } else {
                            if (re1.list.size() > 0) {
                                mTipOffCommentAdapter.addAll(re1.list);
                                mTipOffCommentAdapter.notifyDataSetChanged();
                            } else {
                                // An empty later page means no more comments, so the tag drops
                                // back and the next pull up asks for the same page again. Example:
                                // tag 3 with no rows becomes 2, and the next pull up requests 3.
                                page--;
                                mScrollView.setTag(page);
                            }
                        }
                    }

                    break;

                case SubmmitComment:

                    Result<CommentBean> re2 = (Result<CommentBean>) result;
                    if (re2.getType() == 1) {
                        // On success the comment box is cleared and the list reloads from page 1
                        // after 500 ms; the server message is shown in either case.
                        edit_comment.setText("");
                        mScrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.setRefreshing();
                            }
                        }, 500);
                    }
                    showText(re2.getMsg());
                    break;

            }
        }
    }
}
