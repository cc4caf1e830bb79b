/*
 * Changes the password of an account when the user knows the old password. The account field is
 * filled in from the stored mobile number when one is saved. A checkbox masks or shows all three
 * password fields. Submit runs five checks, then MyAsync posts telephone, old password and new
 * password to update_pwd_by_old. The server message is always shown, and a result of type 1 also
 * closes the screen.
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

/**
 * 修改密码页面
 *
 */
public class ChangePwdActivity extends BaseActivity implements OnClickListener {

	private EditText pwd_tel,pwd_old,pwd_new,pwd_again;
	private TextView pwd_submit;
	private CheckBox cb_checkbox;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tel_back);
		setTitle("修改密码");
		SetLeftListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Called after setContentView so that the findViewById lookups succeed.
		initview();
	}
	private void initview() {
		pwd_again=(EditText) findViewById(R.id.pwd_again);
		pwd_new=(EditText) findViewById(R.id.pwd_new);
		pwd_old=(EditText) findViewById(R.id.pwd_old);
		pwd_tel=(EditText) findViewById(R.id.pwd_tel);
		pwd_submit=(TextView) findViewById(R.id.pwd_submit);
		// The activity is its own click listener; onClick tells views apart by id.
		pwd_submit.setOnClickListener(this);
		cb_checkbox=(CheckBox) findViewById(R.id.cb_checkbox);
		// Prefilled only when a mobile has been stored, for example by BackPwdActivity after a
		// successful reset.
		if(!StringUtils.isNullOrEmpty(PreferenceHelper.getmobile(this)))
		{
			pwd_tel.setText(PreferenceHelper.getmobile(this));
		}
		// All three password fields switch together.
		cb_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Visible password text vs. masked password text
				if(cb_checkbox.isChecked()){
					pwd_old.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					pwd_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					pwd_again.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					pwd_old.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					pwd_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					pwd_again.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pwd_submit:
			if(StringUtils.isNullOrEmpty(pwd_tel.getText().toString())){
				showText("请输入您的账户名");
			}
			else if(StringUtils.isNullOrEmpty(pwd_old.getText().toString())){
				showText("请输入您的原始密码");
			}
			else if(StringUtils.isNullOrEmpty(pwd_new.getText().toString())){
				showText("请输入您的新密码");
			}
			else if(StringUtils.isNullOrEmpty(pwd_again.getText().toString())){
				showText("请输入您的重复密码");
			}
			else if(!StringUtils.isEquals(pwd_again.getText().toString(), pwd_new.getText().toString()))
			{
				showText("您两次输入的密码不相同");
			}
			else{
				// Run with no what code; neither doInBackground nor onResult reads it.
				new MyAsync().execute();
			}
			break;

		default:
			break;
		}
	}
	class MyAsync extends AsyncTask<String, Object>{

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			Map<String,String> map=new HashMap<>();
			map.put("telephone", pwd_tel.getText().toString());
			// Taken from the repeat field, which the check above has matched to the new password.
			map.put("new_password", pwd_again.getText().toString());
			map.put("password", pwd_old.getText().toString());
			
			// Posts through CommonPostList with the UserEntity name; onResult casts what comes
			// back to Result<UserEntity>.
			return BaseApplication.mApplication.task.CommonPostList("http://api.example/index.php?g=api&m=member&a=update_pwd_by_old", map, UserEntity.class.getSimpleName());
		}
		
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			Result<UserEntity> re=(Result<UserEntity>) result;
			// Type 1 means success and also closes the screen; any other type only shows the
			// server's message.
			if(re.getType()==1)
			{
				showText(re.getMsg());
				finish();
			}
			else{
				showText(re.getMsg());
			}
		}
		
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			// Shown here and dismissed in onPreResult.
			showProgressDialog(ChangePwdActivity.this);
		}
		
		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			dismissProgressDialog(ChangePwdActivity.this);
		}
		
	}
}
