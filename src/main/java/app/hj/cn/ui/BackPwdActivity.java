/*
 * Lets a user reset a forgotten password by phone number and SMS code. Tapping the code button
 * checks the number, starts a once-a-second countdown that keeps the button disabled, and runs
 * MyAsync with code 2 to post the phone to the send_sms endpoint. Submit checks the fields and
 * runs MyAsync with code 1 to post phone, SMS code and password to update_pwd. On success it
 * stores the phone and closes. The countdown state, recLen and timer, is shared between the click
 * handler, CountDownTask and onDestroy.
 */
package app.hj.cn.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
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

/**
 * 找回密码
 *
 */
public class BackPwdActivity extends BaseActivity {

	private EditText pwd_tel,pwd_new,pwd_again,pwd_getcode;
	private TextView pwd_code,pwd_submit;
	private CheckBox pwd_checkbox;
	/**
	 * Seconds left before another code may be requested; CountDownTask lowers it once per tick and
	 * sets it back to 60 when the count ends.
	 */
	private int recLen=60;
	/**
	 * Created anew on each accepted code request, and cancelled either when the count ends or in
	 * onDestroy.
	 */
	Timer timer =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before initview, since findViewById only finds views once the
		// layout is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_back);
		setTitle("找回密码");
		initview();
		SetLeftListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops CountDownTask from posting UI updates to a closed screen; timer is still null if
		// no code was requested.
		if(timer!=null){
			timer.cancel();
		}
	}
	private void initview() {
		pwd_tel=(EditText) findViewById(R.id.pwd_tel);
		pwd_new=(EditText) findViewById(R.id.pwd_new);
		pwd_again=(EditText) findViewById(R.id.pwd_again);
		pwd_code=(TextView) findViewById(R.id.pwd_code);
		pwd_checkbox=(CheckBox) findViewById(R.id.pwd_checkbox);
		pwd_submit=(TextView) findViewById(R.id.pwd_submit);
		pwd_getcode=(EditText) findViewById(R.id.pwd_getcode);
		
		pwd_code.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty number gets the "fill in the phone first" prompt; a non-empty but badly
				// formed one gets the "enter a correct number" prompt.
				if(!StringUtils.isNullOrEmpty(pwd_tel.getText().toString())){
				if(!StringUtils.isPhoneNumberValid2(pwd_tel.getText().toString())){
					Toast.makeText(BackPwdActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}else{  
					// Start the 60-second countdown, one tick a second, before a new code can be requested
					timer=new Timer(true);
					timer.schedule(new CountDownTask(),1000, 1000);
					pwd_code.setTextColor(pwd_code.getResources().getColor(R.color.red));
					// While disabled, the button cannot start a second timer or request;
					// CountDownTask re-enables it.
					pwd_code.setEnabled(false);
					// Code 2 selects the send_sms branch in doInBackground; onResult ignores its
					// result.
					new MyAsync().execute(2);
				}
				}else{ 
					Toast.makeText(BackPwdActivity.this, "请先填写手机号码", Toast.LENGTH_SHORT).show();
					}
			}
		});
		
		// Switches both new-password fields together, so they are always both masked or both
		// shown.
		pwd_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Visible password text vs. masked password text
				if(pwd_checkbox.isChecked()){
					pwd_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					pwd_again.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					pwd_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					pwd_again.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		
		// Checks run in order and only the first failure is shown; the SMS code field is not among
		// them.
		pwd_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(StringUtils.isNullOrEmpty(pwd_tel.getText().toString()))
				{
					Toast.makeText(BackPwdActivity.this, "请填写手机号", Toast.LENGTH_SHORT).show();
					
				}
				else if(StringUtils.isNullOrEmpty(pwd_new.getText().toString()))
				{
					Toast.makeText(BackPwdActivity.this, "请填写新密码", Toast.LENGTH_SHORT).show();
				}
				else if(StringUtils.isNullOrEmpty(pwd_again.getText().toString()))
				{
					Toast.makeText(BackPwdActivity.this, "请填写重复密码", Toast.LENGTH_SHORT).show();
				}
				else if(!StringUtils.isEquals(pwd_new.getText().toString(), pwd_again.getText().toString()))
				{
					Toast.makeText(BackPwdActivity.this, "您输入的两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Code 1 selects the update_pwd branch, whose result onResult handles.
					new MyAsync().execute(1);
				}
			}
		});
	}
	/**
	 * One task type for both requests, chosen by the what code: 1 resets the password, 2 sends the
	 * SMS code.
	 */
	class MyAsync extends AsyncTask<String, Object>{
	 
		
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case 1:
				Result<UserEntity> re=(Result<UserEntity>) result;
				// Only type 1 is acted on: the phone is saved, and ChangePwdActivity later reads
				// it to prefill its account field. Any other type leaves the screen open and shows
				// nothing here.
				if(re.getType()==1){
					PreferenceHelper.saveMobile(BackPwdActivity.this, pwd_tel.getText().toString());
					finish(); 
				
				}
				break;

			default:
				break;
			}
		}
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			// Paired with onPreResult, which dismisses the same dialog.
			showProgressDialog(BackPwdActivity.this);
		}
		
		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			dismissProgressDialog(BackPwdActivity.this);
		}
		
		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			Object object = null;
			switch (what) {
			case 1:
				Map<String, String> map=new HashMap<>();
				map.put("telephone", pwd_tel.getText().toString());
				map.put("sms_code", pwd_getcode.getText().toString());
				// Taken from the repeat field, which submit has already checked equals the
				// new-password field.
				map.put("password", pwd_again.getText().toString());
				object=BaseApplication.mApplication.task.CommonPostBean("http://api.example/index.php?g=api&m=member&a=update_pwd", map,(UserEntity.class.getSimpleName()));
				break;
			case 2:
				Map<String, String> map2=new HashMap<>();
				map2.put("phone", pwd_tel.getText().toString());
				object=BaseApplication.mApplication.task.CommonPostBean("http://api.example/index.php?g=api&m=member&a=send_sms", map2,(UserEntity.class.getSimpleName()));
			default:
				break;
			}
			return object;
		}
	}
	/**
	 * Runs on the Timer's thread, so each tick posts its work to the UI thread, where views may be
	 * changed.
	 */
	class CountDownTask extends TimerTask {
	@Override
	public void run() {
		BackPwdActivity.this.runOnUiThread(new Runnable() {
			public void run() {
				// The value is lowered before it is shown. From 60, tick 1 shows 59 and tick 60
				// shows 0. Tick 61 makes it -1, which ends the count, so the button stays off for
				// about 61 seconds.
				recLen--;
				pwd_code.setText(recLen+"后重发");
				if (recLen < 0) {  
					timer.cancel();
					pwd_code.setTextColor(pwd_code.getResources().getColor(R.color.bule));
					pwd_code.setText("发送验证码");
					pwd_code.setEnabled(true);
					// Reset here so the next request starts again from 60.
					recLen = 60;  
			     }      
		} 
		});
		}   
	}
}
