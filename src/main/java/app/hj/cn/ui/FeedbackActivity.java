/*
 * Sends free-text feedback to the server. The send button rejects empty text, then runs Asyn with
 * the FeedBack code and the text as its only parameter. Asyn posts it to add_option, shows the
 * server message, and closes the screen on success.
 */
package app.hj.cn.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import app.hj.cn.R;
import app.hj.cn.app.AppException;
import app.hj.cn.app.BaseActivity;
import app.hj.cn.entity.BaseBean;
import app.hj.cn.net.AsyncTask;
import app.hj.cn.net.Result;
import app.hj.cn.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *	意见反馈
 *
 */
public class FeedbackActivity extends BaseActivity {
	/**
	 * The what code that picks the single branch in doInBackground and onResult.
	 */
	public static final int FeedBack = 0;
	EditText edit;
	TextView btn_send;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		setTitle("意见反馈");
		initView();
	}

	private void initView() {
		edit = (EditText) findViewById(R.id.edit);
		btn_send = (TextView) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = edit.getText().toString();
				if(StringUtils.isEmptyOrNull(str)) {
					showText("反馈内容不能为空");
				}else{
					// The text becomes params[0] in doInBackground.
					new Asyn().execute(FeedBack, str);
				}
			}
		});
	}

	class Asyn extends AsyncTask<String, Object>{

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			// Paired with the dismiss in onPreResult.
			showProgressDialog(mContext);
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			dismissProgressDialog(mContext);
		}

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			Object obj = null;
			switch (what) {
			case FeedBack:
				Map<String, String> map = new HashMap<String, String>();
				map.put("content", params[0]);
				// member_id is always sent as an empty string.
				map.put("member_id", "");
				obj = mApplication.task.CommonPostList("http://api.example/index.php?g=api&m=news&a=add_option", map, BaseBean.class.getSimpleName());
				break;
			default:
				break;
			}
			return obj;
		}

		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case FeedBack:
				Result<BaseBean> re = (Result<BaseBean>) result;
				// On type 1 finish() runs first, but the message is still shown on both outcomes.
				if(re.getType() == 1) {
					finish();
				}
				showText(re.getMsg());
				break;
			default:
				break;
			}
		}

	}
}
