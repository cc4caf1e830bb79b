/*
 * Shows one news item. onCreate starts an Asyn task with the "id" extra, doInBackground posts it
 * to the news detail URL, and onResult fills the title, source-and-time and HTML content views
 * from the first item of the answer. A progress dialog covers the request: it is shown in
 * onPreExecute and dismissed in onPreResult.
 */
package app.hj.cn.ui;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import app.hj.cn.R;
import app.hj.cn.app.AppException;
import app.hj.cn.app.BaseActivity;
import app.hj.cn.entity.NewsListBean;
import app.hj.cn.net.AsyncTask;
import app.hj.cn.net.Result;
import app.hj.cn.net.URLs;
import app.hj.cn.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 新闻详情: loads the news item of extra "id" and shows its title, source and time, and content.
 */
public class NewsDetailActivity extends BaseActivity {

	private static final int GetDetail = 0;

	private TextView txt_title, txt_from_time, txt_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news_detail);
		setTitle("新闻详情");
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_from_time = (TextView) findViewById(R.id.txt_from_time);
		txt_content = (TextView) findViewById(R.id.txt_content);
		// GetDetail is the request code passed through to the task's callbacks; a missing extra
		// arrives as null in params[0].
		new Asyn().execute(GetDetail, getIntent().getStringExtra("id"));
	}

	class Asyn extends AsyncTask<String, Object> {

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			showProgressDialog(mContext);
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			dismissProgressDialog(mContext);
		}

		@Override
		protected Object doInBackground(int what, String... params) throws AppException {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", params[0]);
			return mApplication.task.CommonPostList(URLs.NEWS_DETAIL, map, NewsListBean.class.getSimpleName());
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			Result<NewsListBean> re = (Result<NewsListBean>) result;
			// Any type other than 1, or an empty list, shows the server's message and leaves the
			// views as laid out.
			if (re.getType() != 1 || re.list.isEmpty()) {
				showText(re.getMsg());
				return;
			}
			NewsListBean bean = re.list.get(0);
			txt_title.setText(bean.getTitle());
			// Example: a source of "" or "null" and a creation time ten minutes old give "来源：未知",
			// two tabs, then "10分钟前".
			txt_from_time.setText("来源：" + (StringUtils.isEmptyOrNull(bean.getSource()) ? "未知" : bean.getSource())
					+ "\t\t" + StringUtils.friendly_time(bean.getCreat_time()));
			// A null content is shown as empty text.
			txt_content.setText(Html.fromHtml(bean.getContent() == null ? "" : bean.getContent()));
		}
	}
}
