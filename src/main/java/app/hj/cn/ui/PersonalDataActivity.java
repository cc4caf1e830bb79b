/*
 * Shows and edits the signed-in user's profile. Creation wires the widgets and at once loads the
 * member record, which fills the nickname, the sex radio and the avatar. The avatar row opens a
 * photo picker; the returned file is shown and kept as a URL-encoded Base64 string. Save posts the
 * user id, nickname, that string and the chosen sex. The inner MyAsync runs both requests, picking
 * save (1) or load (2) by its request code, and shows a progress dialog around each call. The sex
 * and myheadbitmap fields are written by UI callbacks and read by the background save, so they are
 * the state the two sides share.
 */
package app.hj.cn.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hj.cn.R;
import app.hj.cn.app.AppException;
import app.hj.cn.app.BaseActivity;
import app.hj.cn.app.BaseApplication;
import app.hj.cn.entity.UserEntity;
import app.hj.cn.net.AsyncTask;
import app.hj.cn.net.Result;
import app.hj.cn.util.Base64Util;
import app.hj.cn.util.BitmapUtils;
import app.hj.cn.util.PreferenceHelper;
import app.hj.cn.util.RoundImageView;
import app.hj.cn.util.SetPhotoActivity;
import app.hj.cn.util.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

//用户信息页
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener{

	private EditText data_name, data_age;
	private RoundImageView data_img;
	private RadioButton rb_man, rb_woman;
	private RadioGroup rg_change_sex;
	private TextView data_save;
	private RelativeLayout rl_img;
	private String photoString = "";
	/**
	 * Holds the visible label of the checked sex button, not its id. It stays null until a button
	 * is checked, by the user or by the load result.
	 */
	private String sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_data);
		setTitle("个人资料");
		// 左边按钮监听
		SetLeftListener(new View.OnClickListener() { // 点击事件
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// Views must be bound here before the load request starts, because its result writes into
		// data_name, the radio buttons and data_img.
		initview();
	}

	/**
	 * 初始化布局页面与控件
	 */

	private void initview() {
		data_name = (EditText) findViewById(R.id.data_name);
		data_age = (EditText) findViewById(R.id.data_age);
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_woman = (RadioButton) findViewById(R.id.rb_woman);
		data_img = (RoundImageView) findViewById(R.id.data_img);
		rg_change_sex = (RadioGroup) findViewById(R.id.rg_change_sex);
		data_save = (TextView) findViewById(R.id.data_save);
		rl_img = (RelativeLayout) findViewById(R.id.rl_img);
		rl_img.setOnClickListener(this);
		findViewById(R.id.rl_pwd).setOnClickListener(this);
		data_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1 is the save branch, which reads the current field values when the
				// background work runs.
				new MyAsync().execute(1);
			}
		});

		rg_change_sex
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// @param checkedId -1表示未选中
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonId = group.getCheckedRadioButtonId();
						// 根据ID获取RadioButton的实例
						RadioButton rb = (RadioButton) findViewById(radioButtonId);
						// RadioGroup calls this listener for programmatic setChecked too. So when
						// the load result checks a button, sex picks up the server's value even if
						// the user never touches the group.
						sex = rb.getText().toString();
					}
				});
		// Request code 2 loads the profile as soon as the listeners are in place.
		new MyAsync().execute(2);
	}

	File file = null;
	String pathString = "";
	/**
	 * Stays empty unless a photo was picked, so a save without a new photo sends an empty img
	 * value.
	 */
	String myheadbitmap = "";

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_img:
			Intent in = new Intent(PersonalDataActivity.this,
					SetPhotoActivity.class);
			// 13 is the request code that onActivityResult matches to read the returned photo
			// path.
			startActivityForResult(in, 13);

			break;
		case R.id.rl_pwd:
			startActivity(new Intent(this, ChangePwdActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker can return no Intent, and there is then no path to read.
		if (data == null) {
			return;
		}

		switch (requestCode) {
		case 13:
			pathString = data.getStringExtra("photo_path");
			file = new File(pathString);
			Bitmap bm = BitmapUtils.GetBitmap(pathString);
			data_img.setImageBitmap(bm);
			Log.i("My Tag", "我的图片地址" + file);
			Log.i("My Tag", "我的图片地址pathString" + pathString);
			// 将头像文件转换为Base64并进行URL编码
			try {
				// Base64 output can contain +, / and =, which would be altered in a form post, so
				// the text is URL-encoded as UTF-8. If encoding throws, myheadbitmap keeps its
				// previous value.
				myheadbitmap = URLEncoder.encode(
						Base64Util.encodeBase64File(pathString), "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unused")
	class MyAsync extends AsyncTask<String, Object> {

		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			Object object = null;
			Map<String, String> map;
			switch (what) {
			case 1:// 保存用户信息
				map = new HashMap<String, String>();
				map.put("id", PreferenceHelper.getUserID(PersonalDataActivity.this));
				map.put("nick_name", data_name.getText().toString());
				map.put("img", myheadbitmap);
				map.put("sex", sex);
				Log.i("My Log", "sex-----------" + sex);
				// The response is parsed by entity name into a Result whose list holds UserEntity
				// items.
				object = BaseApplication.mApplication.task.CommonPostList("http://api.example/index.php?g=api&m=member&a=update_member", map, UserEntity.class.getSimpleName());
				break;
			case 2:// 请求信息界面的数据
				map = new HashMap<String, String>();
				map.put("id", PreferenceHelper.getUserID(PersonalDataActivity.this));
				object = BaseApplication.mApplication.task.CommonPostList("http://api.example/index.php?g=api&m=member&a=get_member_info", map, UserEntity.class.getSimpleName());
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
				Result<UserEntity> re = (Result<UserEntity>) result;
				// A type of 1 marks success. Only the non-empty fields of the first returned entry
				// overwrite the cached name, avatar and sex, and then the screen closes. The
				// server message is shown in every case.
				if (re.getType() == 1) {
					if (!StringUtils.isNullOrEmpty(re.list.get(0).getNick_name())) {
						PreferenceHelper.saveUserName(PersonalDataActivity.this, re.list.get(0).getNick_name());
					}
					if (!StringUtils.isNullOrEmpty(re.list.get(0).getImg())) {
						PreferenceHelper.saveHeadimg(PersonalDataActivity.this, re.list.get(0).getImg());
					}
					if (!StringUtils.isNullOrEmpty(re.list.get(0).getSex())) {
						PreferenceHelper.saveSex(PersonalDataActivity.this, re.list.get(0).getSex());
					}
					finish();
				}
				showText(re.getMsg());
				break;
			case 2:
				Result<UserEntity> userResult = (Result<UserEntity>) result;
				if (userResult.getType() == 1) {
					// Only the first list entry is used for the form.
					UserEntity bean = userResult.list.get(0);

					data_name.setText(bean.getNick_name());

					if (!StringUtils.isNullOrEmpty(bean.getSex())) {
						// A sex value equal to "男" checks the man button. Any other non-empty
						// value checks the woman button, and an empty value leaves both unchecked.
						if (StringUtils.isEquals(bean.getSex(), "男")) {
							rb_man.setChecked(true);
						} else {
							rb_woman.setChecked(true);
						}
					}
					// The shared application image loader fetches the avatar from the returned
					// address into the round view.
					BaseApplication.mApplication.imageLoader.displayImage(
							bean.getImg(), data_img);
				} else {
					showText(userResult.getMsg());
				}
				break;
			default:
				break;
			}
		}

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			showProgressDialog(PersonalDataActivity.this);
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			// onPreResult runs whether or not the request succeeded, so the dialog is always
			// closed.
			dismissProgressDialog(PersonalDataActivity.this);
		}
	}
}
