/*
 * Builds the side menu view. It inflates the desktop layout, sizes the panel and avatar from the
 * screen width, fills the list from a string array paired with a fixed icon table, and reports row
 * clicks to a single listener. The selected row lives in the static position_index, which
 * DesktopAdapter reads to highlight that row, so a click first updates it and then redraws the
 * list. The constructor must call findViewById before init and setListener, because both use the
 * views found there.
 */
package app.hj.cn.flipper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.hj.cn.R;
import app.hj.cn.app.BaseApplication;
import app.hj.cn.util.StringUtils;
import app.hj.cn.widget.CircleImageView;
import app.hj.cn.widget.FlipperLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Desktop {

    /**
     * Only one listener is held; setting a new one replaces the old.
     */
    private onChangeViewListener mOnChangeViewListener;

    private CircleImageView mImageView;
    private TextView txt_nick_name;
    private ListView mListView;
    /**
     * Static, so the adapter and the selected index are shared by all Desktop instances.
     */
    public static DesktopAdapter mAdapter;
    /**
     * Index of the highlighted row; it starts at the first row.
     */
    public static int position_index = 0;
    //listView 的 名称数组
    private String[] mListItemName;
    //listView 的默认图标
    private int[] mListItemImgDefault = {R.drawable.ico_homepage, R.drawable.ico_message,
            R.drawable.ico_file, R.drawable.ico_video, R.drawable.ico_newspaper,
            R.drawable.ico_say, R.drawable.ico_center, R.drawable.ico_shop,R.drawable.ico_setting};

    /**
     * 存放item_layout布局中图片和文字的集合
     */
    private List<Map<String, Object>> mGroup = new ArrayList<Map<String, Object>>();
    private LinearLayout left_layout;
    private LinearLayout ll_myper;

    private View mDesktop;
    private Context mContext;

    /**
     * 构造函数
     *
     * @param mApplication
     * @param context
     */
    public Desktop(BaseApplication mApplication, Context context) {
        this.mContext = context;
        this.mDesktop = LayoutInflater.from(context).inflate(R.layout.desktop, null);
        findViewById();
        init();
        setListener();
    }

    /**
     * 初始化布局控件
     *
     */
    private void findViewById() {
        left_layout = (LinearLayout) mDesktop.findViewById(R.id.left_layout);
        mImageView = (CircleImageView) mDesktop.findViewById(R.id.user_img);
        ll_myper = (LinearLayout) mDesktop.findViewById(R.id.ll_myper);
        txt_nick_name = (TextView)mDesktop.findViewById(R.id.txt_nick_name);
        mListView = (ListView) mDesktop.findViewById(R.id.left_listView);
        // 设置参数
        int width = StringUtils.getScreenWidth(mContext);
        // Sizes are in pixels: the panel is the screen width minus FlipperLayout.mWidth, and the
        // avatar is a square of that less 30, divided by 3. For example, 1080 and 450 give a 630
        // panel and a (630-30)/3 = 200 avatar.
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(width - FlipperLayout.mWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        left_layout.setLayoutParams(lp);
        // 设置参数
        LinearLayout.LayoutParams lp_img =
                new LinearLayout.LayoutParams((width - FlipperLayout.mWidth - 30)/3, (width - FlipperLayout.mWidth - 30) /3);
        mImageView.setLayoutParams(lp_img);
    }

    /**
     * 初始化数据
     */
    private void init() {
        mListItemName = mContext.getResources().getStringArray(
                R.array.desktop_list_strings);
        // The string array must have at most nine entries, the length of the icon table, or this
        // loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < mListItemName.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", mListItemName[i]);
            map.put("imgDefault", mListItemImgDefault[i]);
            mGroup.add(map);
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", mListItemName[0]);
        map.put("imgDefault", mListItemImgDefault[0]);
        mGroup.set(0, map);
        // The adapter keeps this same mGroup list, so changes to mGroup show once
        // notifyDataSetChanged is called.
        mAdapter = new DesktopAdapter(mContext, mGroup);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 监听事件
     */
    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (mOnChangeViewListener != null) {
                    // position_index changes only when a listener is set; without one the
                    // highlight stays where it is, although the list is still redrawn.
                    mOnChangeViewListener.onChangeView(position_index = position);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 设置详情监听
     * @param listener
     */
    public void SetUserDetailListener(View.OnClickListener listener){
        ll_myper.setOnClickListener(listener);
    }

    /**
     * 设置头像
     * @param url
     */
    public void SetImagePath(String url){
        // A url that StringUtils.isEmptyOrNull accepts shows the bundled logo; any other url is
        // loaded into the avatar by the app-wide imageLoader.
        if(!StringUtils.isEmptyOrNull(url))
            BaseApplication.mApplication.imageLoader.displayImage(url, mImageView);
        else
            mImageView.setImageResource(R.drawable.ico_logo);
    }

    /**
     * 设置昵称
     * @param nick_name
     */
    public void SetUserNickName(String nick_name){
        // A missing nickname shows fixed placeholder text instead.
        if(!StringUtils.isEmptyOrNull(nick_name))
            txt_nick_name.setText(nick_name);
        else
            txt_nick_name.setText("暂无昵称");
    }

    public View getView() {

        // Returns the view inflated once in the constructor; nothing is inflated again.
        return mDesktop;
    }

    /**
     * Callback that receives the clicked row position.
     */
    public interface onChangeViewListener {
        public void onChangeView(int tag);
    }

    public void setOnChangeViewListener(
            onChangeViewListener onChangeViewListener) {
        this.mOnChangeViewListener = onChangeViewListener;
    }

}
