/*
 * Signs a user in either with a typed name and password or through a third-party account from the
 * QQ, Weibo or WeChat platforms of ShareSDK. Both paths end in MyAsync: code 1 posts the typed
 * credentials, and code 2 posts the profile taken from the authorized platform. A successful
 * result is written to PreferenceHelper and passed to LoginCYan, two broadcasts announce the
 * login, and the activity finishes. The third-party path fills the login_from, login_key, sex,
 * username and userImg fields in the listener, and a delayed runnable later reads them to start
 * the request.
 */
package app.hj.cn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements OnClickListener {


    /**
     * When checked at a successful password login, the password is saved and remembered; onResume
     * reads the same flag back to restore this box.
     */
    private CheckBox user_checkbox;
    private EditText user_name, user_pwd;
    private TextView user_register, user_login, user_forget;
    private ImageButton myWeiBo, myQQ, myWeiXin;
    private TextView user_fast;
    private LinearLayout login_check;
    private boolean issave = false;

    /**
     * Filled by paListener.onComplete and read by the delayed runnable when it starts the
     * third-party request, so they carry the platform profile between the two callbacks.
     */
    String login_from = "";
    String login_key = "";
    String username = "";
    String sex = "";
    String userImg = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        setTitle("登录");
        initview();
    }

    /**
     * Looks up every view and wires the clicks: the three platform buttons and user_fast go to
     * this activity's onClick, and the register, login and forget links get their own listeners.
     */
    private void initview() {
        user_checkbox = (CheckBox) findViewById(R.id.user_checkbox);
        user_name = (EditText) findViewById(R.id.user_name);
        user_pwd = (EditText) findViewById(R.id.user_pwd);
        user_register = (TextView) findViewById(R.id.user_register);
        user_login = (TextView) findViewById(R.id.user_login);
        user_forget = (TextView) findViewById(R.id.user_forget);
        myQQ = (ImageButton) findViewById(R.id.myQQ);
        myWeiXin = (ImageButton) findViewById(R.id.myWeiXin);
        myWeiBo = (ImageButton) findViewById(R.id.myWeiBo);
        myQQ.setOnClickListener(this);
        myWeiXin.setOnClickListener(this);
        myWeiBo.setOnClickListener(this);


        user_fast = (TextView) findViewById(R.id.user_fast);
        user_fast.setOnClickListener(this);
        login_check = (LinearLayout) findViewById(R.id.login_check);
        user_register.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });

        user_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is checked before the password, so with both fields empty only the name
                // prompt shows and no request is sent.
                if (StringUtils.isNullOrEmpty(user_name.getText().toString())) {
                    Toast.makeText(LoginActivity.this, "请填写用户名", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isNullOrEmpty(user_pwd.getText().toString())) {
                    Toast.makeText(LoginActivity.this, "请填写密码", Toast.LENGTH_SHORT).show();
                } else {
                    // Request code 1 selects the password-login branch in doInBackground and
                    // onResult, and no extra params are needed because that branch reads the text
                    // fields directly.
                    new MyAsync().execute(1);
                }

            }
        });
        user_forget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, BackPwdActivity.class));
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, so the fields always reflect the stored state rather
        // than anything typed before leaving.
        if (!StringUtils.isNullOrEmpty(PreferenceHelper.getmobile(this))) {
            user_name.setText(PreferenceHelper.getmobile(this));
        } else {
            user_name.setText("");
        }
        // When remembering is off, the else branch also blanks the name field, so a stored mobile
        // number is only shown while the password is remembered.
        if (PreferenceHelper.IsRememberPsw(this)) {
            user_pwd.setText(PreferenceHelper.getUserPwd(this));
            user_checkbox.setChecked(true);

        } else {
            user_name.setText("");
            user_pwd.setText("");
            user_checkbox.setChecked(false);
        }
    }

    /**
     * Handles only the three platform buttons. Clicks on user_fast, or on any other id, match no
     * case and do nothing. Each case initializes ShareSDK, gets the platform and starts
     * authorization with paListener, whose onComplete carries the login on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myQQ:
                ShareSDK.initSDK(this);
                Platform pl_QQ = ShareSDK.getPlatform(this, QQ.NAME);
                // Only the QQ platform has SSOSetting called here; Weibo and WeChat keep the
                // library's default setting.
                pl_QQ.SSOSetting(false);
                pl_QQ.setPlatformActionListener(paListener);
                pl_QQ.authorize();
                Log.e("第三方登录", "QQ");
                break;
            case R.id.myWeiBo:
                ShareSDK.initSDK(this);
                Platform pl_weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                pl_weibo.setPlatformActionListener(paListener);
                pl_weibo.authorize();
                Log.e("第三方登录", "WeiBo");
                break;
            case R.id.myWeiXin:
                ShareSDK.initSDK(this);
                Platform pl_weixin = ShareSDK.getPlatform(this, Wechat.NAME);
                pl_weixin.setPlatformActionListener(paListener);
                pl_weixin.authorize();
                Log.e("第三方登录", "WeiXin");
                break;
        }
    }


    /**
     * Created during construction on the main thread, so the posted runnable runs on the main
     * thread even when the platform callback arrives on another thread.
     */
    private Handler handler = new Handler();

    /**
     * Shared by all three platforms. Only onComplete leads to a login; onError shows a message and
     * onCancel just logs.
     */
    PlatformActionListener paListener = new PlatformActionListener() {
        public void onError(Platform platform, int action, Throwable t) {
            showText("获取权限失败，无法登录");
            Log.e("onError", "onError-------");
        }

        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> res) {
            // The bean is filled from the platform's PlatformDb and stored as login info before
            // the server has answered.
            UserEntity bean = new UserEntity();
            PlatformDb platDB = platform.getDb();
            login_from = platDB.getPlatformNname();
            login_key = platDB.getUserId();
            username = platDB.getUserName();
            sex = platDB.getUserGender();
            // Only the gender value "m" counts as male. For example, "m" gives sex "1" with the
            // male label, while "f", an empty string or null all give "2" with the female label.
            if ("m".equals(sex)) {
                sex = "1";
                bean.setSex("男");
            } else {
                sex = "2";
                bean.setSex("女");
            }
            userImg = platDB.getUserIcon();


            bean.setNick_name(username);
            bean.setImg(userImg);
            bean.setLogin_from(login_from);
            bean.setLogin_key(login_key);

            BaseApplication.mApplication.setLoginInfo(bean);


            Log.e("onComplete", "onComplete-------"
                    + "\n性别：" + platDB.getUserGender() + ";"
                    + "\n平台名称：" + platDB.getPlatformNname() + ";"
                    + "\nName：" + platDB.getUserName() + ";"
                    + "\nID：" + platDB.getUserId() + ";"
                    + "\nImg：" + platDB.getUserIcon());

            // The runnable reads login_from, login_key, sex, username and userImg when it runs,
            // 500 ms later, not when it is posted. Its arguments fill params[0] through params[4]
            // of request code 2 in that order.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new MyAsync().execute(2, login_from, login_key, sex, username, userImg);

                }
            }, 500);
            // Runs right after posting, once the profile has already been copied into fields, so
            // the removed account does not affect the pending request.
            platform.removeAccount();

        }

        public void onCancel(Platform platform, int action) {
            Log.e("onCancel", "onCancel-------");
        }
    };


    /**
     * The first argument of execute is the request code that selects the branch in doInBackground
     * and onResult, and any further strings become params.
     */
    class MyAsync extends AsyncTask<String, Object> {


        @SuppressWarnings("unchecked")
        @Override
        protected Object doInBackground(int what, String... params)
                throws AppException {
            Object object = null;
            Map<String, String> map;
            switch (what) {
                case 1:
                    map = new HashMap<String, String>();
                    map.put("login_name", user_name.getText().toString());
                    map.put("password", user_pwd.getText().toString());
                    // Returns whatever CommonPostList gives back, typed by the simple name of
                    // UserEntity, and onResult later casts it to Result of UserEntity.
                    object = BaseApplication.mApplication.task.CommonPostList("http://api.example/index.php?g=api&m=member&a=login", map, UserEntity.class.getSimpleName());
                    break;

                case 2:
                    //第三方注册登录
                    map = new HashMap<String, String>();
                    // The positions follow the postDelayed call: params[3] is the platform user
                    // name and is sent as both telephone and nick_name.
                    map.put("login_from", params[0]);
                    map.put("login_key", params[1]);
                    map.put("sex", params[2]);
                    map.put("telephone", params[3]);
                    map.put("img", params[4]);
                    map.put("nick_name", params[3]);
                    Log.e("My Tag", "login_from=====" + params[0]);
                    Log.e("My Tag", "login_key=====" + params[1]);
                    Log.e("My Tag", "sex=====" + params[2]);
                    Log.e("My Tag", "telephone=====" + params[3]);
                    Log.e("My Tag", "img=====" + params[4]);

                    object = BaseApplication.mApplication.task.CommonPostList(
                            "http://api.example/index.php?g=api&m=member&a=third_register", map, UserEntity.class.getSimpleName());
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
                    // A type of 1 counts as success. The branch then reads the first entry of
                    // list, so it relies on a successful reply holding at least one user.
                    if (re.getType() == 1) {
                        UserEntity bean = re.list.get(0);
                        LoginCYan(bean);
                        PreferenceHelper.saveUserID(LoginActivity.this, bean.getId());
                        // The mobile saved here is the typed login name, which onResume puts back
                        // into the name field next time.
                        PreferenceHelper.saveMobile(LoginActivity.this, user_name.getText().toString());
                        PreferenceHelper.saveHeadimg(LoginActivity.this, bean.getImg());
                        PreferenceHelper.saveUserName(LoginActivity.this, bean.getNick_name());
                        PreferenceHelper.saveSex(LoginActivity.this, bean.getSex());

                        // Saving an empty password together with a false flag when unchecked keeps
                        // onResume from restoring an older password.
                        if (user_checkbox.isChecked()) {
                            PreferenceHelper.saveUserPwd(LoginActivity.this, user_pwd.getText().toString());
                            PreferenceHelper.setRememberPsw(LoginActivity.this, true);
                        } else {

                            PreferenceHelper.saveUserPwd(LoginActivity.this, "");
                            PreferenceHelper.setRememberPsw(LoginActivity.this, false);
                        }

                        // Both broadcasts go out before finish, so any receivers registered for
                        // these actions learn of the login while this screen closes.
                        Intent intent = new Intent();
                        intent.setAction("登录后加载有赞店铺");
                        sendBroadcast(intent);
                        Intent listIntent = new Intent();
                        listIntent.setAction("登录成功获取我的爆料列表");
                        sendBroadcast(listIntent);

                        finish();

                    } else {
                        showText(re.getMsg());
                    }
                    break;

                case 2:
                    Result<UserEntity> bean = (Result<UserEntity>) result;
                    if (bean.getType() == 1) {
                        UserEntity userentity = bean.list.get(0);

                        LoginCYan(userentity);
                        PreferenceHelper.saveUserID(LoginActivity.this, userentity.getId());
                        // For third-party users, the platform user id (login_key) is stored in the
                        // mobile slot and also saved as the open id.
                        PreferenceHelper.saveMobile(LoginActivity.this, userentity.getLogin_key());
                        PreferenceHelper.saveHeadimg(LoginActivity.this, userentity.getImg());
                        PreferenceHelper.saveUserName(LoginActivity.this, userentity.getNick_name());
                        PreferenceHelper.saveSex(LoginActivity.this, userentity.getSex());

                        BaseApplication.mApplication.SaveOpenId(userentity.getLogin_key());
                        // Remembering is switched off because no password exists on this path, so
                        // onResume will clear both fields next time.
                        PreferenceHelper.setRememberPsw(LoginActivity.this, false);

                        Intent intent = new Intent();
                        intent.setAction("登录后加载有赞店铺");
                        sendBroadcast(intent);
                        Intent listIntent = new Intent();
                        listIntent.setAction("登录成功获取我的爆料列表");
                        sendBroadcast(listIntent);
                        finish();
                    } else {
                        showText(bean.getMsg());
                    }


                    break;

                default:
                    break;
            }
        }

        /**
         * Every request shows the progress dialog before it starts, whatever its code.
         */
        @Override
        protected void onPreExecute(int what) {
            super.onPreExecute(what);
            showProgressDialog(LoginActivity.this);
        }

        /**
         * isSuccess is not consulted, so the dialog opened in onPreExecute is dismissed after both
         * a successful and a failed request.
         */
        @Override
        protected void onPreResult(boolean isSuccess, int what) {
            super.onPreResult(isSuccess, what);
            dismissProgressDialog(LoginActivity.this);
        }

    }

    /**
     * Copies the server user's id, nickname and image into an AccountInfo for CyanSdk. Both
     * callbacks are empty, so a failure there neither blocks the login nor shows anything.
     */
    public void LoginCYan(UserEntity bean) {
        AccountInfo account = new AccountInfo();
        account.isv_refer_id = bean.getId();
        account.nickname = bean.getNick_name();
        account.img_url = bean.getImg();
        CyanSdk.getInstance(mActivity).setAccountInfo(account, new CallBack() {
            @Override
            public void success() {

            }

            @Override
            public void error(CyanException e) {

            }
        });
    }
}
