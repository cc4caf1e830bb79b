/*
 * Registers a new account by phone number. The code button checks the phone number, posts an SMS
 * request and disables itself during a countdown driven by a daemon Timer. The register button
 * checks the fields in a fixed order and then posts phone, SMS code and password. Both requests go
 * through MyAsync, chosen by request code, with a progress dialog around each. On success the
 * phone number is saved to preferences and the screen closes. The timer is shared by the click
 * handler, the countdown task and onDestroy, which cancels it.
 */
package app.hj.cn.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.hj.cn.R;
import app.hj.cn.app.AppException;
import app.hj.cn.app.BaseActivity;
import app.hj.cn.app.BaseApplication;
import app.hj.cn.entity.UserEntity;
import app.hj.cn.net.AsyncTask;
import app.hj.cn.net.Result;
import app.hj.cn.util.PreferenceHelper;
import app.hj.cn.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

//注册界面
public class RegisterActivity extends BaseActivity{
	private TextView tv_code,tv_register;
	private CheckBox cb_checkbox;
	private EditText user_tel,user_code,user_pwd,user_again;
	private RelativeLayout re_cb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		setTitle("注册");
		//左边按钮监听
		SetLeftListener(new View.OnClickListener() {          //点击事件
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initview();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks, so no further UI updates are queued after the screen is
		// destroyed.
		if(timer!=null){
			timer.cancel();
		}
	}
	/** 
	* 初始化页面控件与布局
	*/
	private void initview() {
		user_again=(EditText)findViewById(R.id.user_again);
		user_code=(EditText)findViewById(R.id.user_code);
		user_pwd=(EditText)findViewById(R.id.user_pwd);
		user_tel=(EditText)findViewById(R.id.user_tel);
		tv_register=(TextView)findViewById(R.id.tv_register);
		cb_checkbox=(CheckBox)findViewById(R.id.cb_checkbox);
		re_cb=(RelativeLayout)findViewById(R.id.ll_cb);
		//密码是否明文
		cb_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (cb_checkbox.isChecked()) {
					// Both password fields are switched together, between visible text and masked
					// password input, based on the checkbox.
					user_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					user_again.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					user_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					user_again.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		
		tv_code=(TextView)findViewById(R.id.tv_code);
		tv_code.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				//不为空并且符合手机号正则表达式
					if(!StringUtils.isNullOrEmpty(user_tel.getText().toString())){
					// The request runs only for a non-empty number that StringUtils accepts; other
					// input only shows a toast.
					if(StringUtils.isPhoneNumberValid2(user_tel.getText().toString())){
						//开启的定时器
						timer=new Timer(true);
						// The first tick comes after 1000 ms, then one every 1000 ms.
						timer.schedule(new CountdownTask(),1000,1000);
						tv_code.setTextColor(tv_register.getResources().getColor(R.color.red));
						// The button is disabled so repeated taps cannot start a second timer or
						// SMS request while counting down.
						tv_code.setEnabled(false);
						new MyAsync().execute(2);
					}else{
						Toast.makeText(RegisterActivity.this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(RegisterActivity.this,"请先填写手机号码",Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		tv_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//电话
				if (StringUtils.isNullOrEmpty(user_tel.getText().toString())) {
					Toast.makeText(RegisterActivity.this,"请填写手机号",Toast.LENGTH_SHORT).show();
				}else if(StringUtils.isNullOrEmpty(user_code.getText().toString())){
					//验证码
					Toast.makeText(RegisterActivity.this,"请填写验证码",Toast.LENGTH_SHORT).show();
				}else if(StringUtils.isNullOrEmpty(user_pwd.getText().toString())){
					//密码
					Toast.makeText(RegisterActivity.this,"请填写密码",Toast.LENGTH_SHORT).show();
				}else if(StringUtils.isNullOrEmpty(user_again.getText().toString())){
					//重复密码
					Toast.makeText(RegisterActivity.this,"请填写重复密码",Toast.LENGTH_SHORT).show();
				}else if(!StringUtils.isEquals(user_pwd.getText().toString(), user_again.getText().toString())){
					// The passwords must match before the phone format is checked. Each check
					// shows its own toast, and registration starts only when all of them pass.
					Toast.makeText(RegisterActivity.this,"您两次输入的密码不一致，请重新输入",Toast.LENGTH_SHORT).show();
				}else if(!StringUtils.isPhoneNumberValid2(user_tel.getText().toString())){
					//不符合
					Toast.makeText(RegisterActivity.this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
				}else{
					//异步请求注册
					new MyAsync().execute(1);
				}
			}
		});
	}
	//定时器
	private int recLen=60;
	/**
	 * Written by the code button and read by CountdownTask and onDestroy.
	 */
	Timer timer=null;
	class MyAsync extends AsyncTask<String,Object>{
		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			Object object=null;
			Map<String,String> map;
			switch (what) {
			case 1://注册
				map=new HashMap<String, String>();
				map.put("telephone", user_tel.getText().toString());
				map.put("sms_code", user_code.getText().toString());
				map.put("password", user_pwd.getText().toString());
				// Registration sends the phone number, the SMS code and the plain password field
				// text.
				object=BaseApplication.mApplication.task.CommonPostBean("http://api.example/index.php?g=api&m=member&a=register", map, UserEntity.class.getSimpleName());
				break;
			case 2://获取验证码
				map=new HashMap<String, String>();
				map.put("phone", user_tel.getText().toString());
				object=BaseApplication.mApplication.task.CommonPostBean("http://api.example/index.php?g=api&m=member&a=send_sms", map, UserEntity.class.getSimpleName());
				break;
			default:
				break;
			}
			return object;
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case 1:
				Result<UserEntity> re=(Result<UserEntity>) result;
				if (re.getType() == 1) {
					PreferenceHelper.saveMobile(RegisterActivity.this, user_tel.getText().toString());
					finish();
				}
				showText(re.getMsg());
				break;
			// The SMS request (code 2) lands here, so its response shows no message.
			default:
				break;
			}
		}
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			showProgressDialog(RegisterActivity.this);
		}
		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			dismissProgressDialog(RegisterActivity.this);
		}
	}
	
	class CountdownTask extends TimerTask{
		@Override
		public void run() {
			// TimerTask runs on the timer's own thread, and views may only be changed on the UI
			// thread, so each tick is posted there.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// With recLen at 60, the ticks show 59 down to 0. The 61st tick makes recLen
					// -1, which cancels the timer and restores the button, so it becomes usable
					// again about 61 s after the tap.
					recLen--;
					tv_code.setText( recLen+"后重发");
					//时间小于0的时候取消计时器
					if(recLen<0){
						timer.cancel();
						tv_code.setTextColor(tv_code.getResources().getColor(R.color.bule));
						tv_code.setText("发送验证码");
						tv_code.setEnabled(true);
						// Resetting recLen to 60 makes the next request count down from 60 again.
						recLen=60;
					}
				}
			});
		}
	}
}
