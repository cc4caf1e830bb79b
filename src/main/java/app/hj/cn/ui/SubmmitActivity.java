/*
 * Lets the user write a tip-off text, attach photos from the camera or an album screen, and post
 * both to the server. Selected photos live in the static list Bimp.tempSelectBitmap, which the
 * album and gallery screens also use. Each activity result that comes back rebuilds imgList, the
 * URL-encoded Base64 strings of downscaled copies, and refreshes the grid. GridAdapter draws one
 * cell per photo plus an add cell, and its loading thread posts refresh messages back to the UI
 * thread. The Asyn task sends the text, the user id and up to three images; leaving by back, by
 * the title-bar button or by a successful post clears the shared selection.
 */
package app.hj.cn.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.hj.cn.PhotoUtil.AlbumActivity;
import app.hj.cn.PhotoUtil.Bimp;
import app.hj.cn.PhotoUtil.GalleryActivity;
import app.hj.cn.PhotoUtil.ImageItem;
import app.hj.cn.PhotoUtil.PublicWay;
import app.hj.cn.R;
import app.hj.cn.app.AppException;
import app.hj.cn.app.BaseActivity;
import app.hj.cn.entity.BaseBean;
import app.hj.cn.net.AsyncTask;
import app.hj.cn.net.Result;
import app.hj.cn.util.Base64Util;
import app.hj.cn.util.BitmapUtils;
import app.hj.cn.util.PreferenceHelper;
import app.hj.cn.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 发布爆料
 */
public class SubmmitActivity extends BaseActivity {

    /**
     * Task code given to Asyn.execute and matched in doInBackground and onResult. It has the same
     * value 0 as ToPhoto, but that one is only compared against activity request codes.
     */
    public final int Submmit = 0;
    private GridView noScrollgridview;
    private GridAdapter adapter;
    private EditText editContent;
    RelativeLayout layout_photo;
    TextView btn_pick_photo, btn_take_photo, btn_cancel;
    /**
     * Request code for the camera intent started by photo(); onActivityResult uses it to choose
     * the camera branch.
     */
    private final int TAKE_PICTURE = 1;
    /**
     * Request code for AlbumActivity.
     */
    protected final int ToPhoto = 0;
    /**
     * Request code for GalleryActivity, opened when an existing photo cell is tapped; its result
     * re-encodes the whole selection and refreshes the grid.
     */
    private static final int PreView = 3;
    /**
     * MediaStore row created by photo() as the camera's output target, kept so onActivityResult
     * can read the shot or delete the row on cancel.
     */
    Uri photoUri;
    public static Bitmap bimap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_submmit);
        setTitle("爆料");
        initView();
        SetLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the static selection and resetting Bimp.max keeps this draft's photos
                // out of the next compose screen, and the album screens listed in
                // PublicWay.activityList close together with this one.
                Bimp.tempSelectBitmap.clear();
                Bimp.max = 0;
                adapter.update();
                for (int i = 0; i < PublicWay.activityList.size(); i++) {
                    if (null != PublicWay.activityList.get(i)) {
                        PublicWay.activityList.get(i).finish();
                    }
                }
                finish();
            }
        });

        setRightBtnEvent(true, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the text is required; images are optional and are taken from imgList as it
                // stands when the button is pressed.
                String str = editContent.getText().toString();
                if (StringUtils.isEmptyOrNull(str)) {
                    showText("内容不能为空");
                } else {
                    new Asyn().execute(Submmit);
                }
            }
        }, "发布");
    }

    private void initView() {
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        editContent = (EditText) findViewById(R.id.editContent);
        layout_photo = (RelativeLayout) findViewById(R.id.layout_photo);
        btn_pick_photo = (TextView) findViewById(R.id.btn_pick_photo);
        btn_take_photo = (TextView) findViewById(R.id.btn_take_photo);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);

        // This button opens the camera through photo(), while btn_take_photo below opens
        // AlbumActivity; either way the photo source panel is hidden.
        btn_pick_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo();
                layout_photo.setVisibility(View.GONE);
            }
        });


        btn_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubmmitActivity.this,AlbumActivity.class);
                // The album result goes to the ToPhoto branch of onActivityResult, which
                // re-encodes the selection and refreshes the grid.
                startActivityForResult(intent, ToPhoto);
                layout_photo.setVisibility(View.GONE);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout_photo.getVisibility() == View.VISIBLE) {
                    layout_photo.setVisibility(View.GONE);
                } else {
                    layout_photo.setVisibility(View.VISIBLE);
                }
            }
        });


        // update() starts the loading thread that posts grid refreshes; the adapter must exist
        // before the click listeners, onRestart and the back handling use it.
        adapter = new GridAdapter(this);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The cell just past the last photo is the add cell, and tapping it toggles the
                // source panel. Any lower position is a photo index, passed to GalleryActivity as
                // "ID" for preview.
                if (position == Bimp.tempSelectBitmap.size()) {
                    if (layout_photo.getVisibility() == View.VISIBLE) {
                        layout_photo.setVisibility(View.GONE);
                    } else {
                        layout_photo.setVisibility(View.VISIBLE);
                    }

                } else {
                    Intent intent = new Intent(SubmmitActivity.this,
                            GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivityForResult(intent, PreView);

                }
            }
        });



    }

    @Override
    protected void onRestart() {
        // Re-reads the shared selection whenever the activity comes back to the foreground after
        // being stopped.
        adapter.update();
        super.onRestart();
    }

    public void photo() {
        // The camera writes into external storage, so when it is not mounted only a toast is shown
        // and no request is started.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {


            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//MediaStore.ACTION_IMAGE_CAPTURE为照相

            // ContentResolver类的insert方法，根据URI插入一个值
            ContentValues values = new ContentValues();

            // An empty row is inserted so the camera has a content URI to write the full-size shot
            // into; EXTRA_OUTPUT hands it over and photoUri keeps it for the result.
            photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);


            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, TAKE_PICTURE);


        } else {
            Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
        }
    }


    List<String> imgList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PICTURE && resultCode != RESULT_OK && photoUri != null) {
            // No shot was taken: drop the empty MediaStore row that photo() inserted.
            getContentResolver().delete(photoUri, null, null);
        }
        // A camera result is only taken while the selection is below PublicWay.num. The URI
        // returned in the intent is preferred, with photoUri as the fallback when the intent or
        // its data is null. When the selection is already full, neither branch runs and imgList
        // stays as it was.
        if (Bimp.tempSelectBitmap.size() < PublicWay.num && requestCode == TAKE_PICTURE) {
            //存储图片上传以及显示得方法
            if (null != data) {
                Uri mPhotoUri = data.getData();
                if (null != mPhotoUri) {
                    processWithUri(mPhotoUri);
                } else {
                    processWithUri(photoUri);
                }
            } else {
                processWithUri(photoUri);
            }
            // imgList is rebuilt from scratch in selection order, so entry i matches item i of
            // Bimp.tempSelectBitmap. Each entry is a downscaled bitmap in Base64, URL-encoded for
            // the form post; if encoding throws, an empty string keeps the positions aligned.
            imgList.clear();
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                String path = Bimp.tempSelectBitmap.get(i).getImagePath();
                Bitmap bit = BitmapUtils.getSmallBitmap(path);
                String encodeImg = "";
                try {
                    encodeImg = URLEncoder.encode(Base64Util.Bitmap2StrByBase64(bit),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                imgList.add(encodeImg);
                Log.e("TAG-----", "" + Bimp.tempSelectBitmap.get(i).getImagePath());
            }
        } else if (requestCode == ToPhoto || requestCode == PreView) {
            // Same rebuild as the camera branch, followed by a grid refresh.
            imgList.clear();
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                String path = Bimp.tempSelectBitmap.get(i).getImagePath();
                Bitmap bit = BitmapUtils.getSmallBitmap(path);
                String encodeImg = "";
                try {
                    encodeImg = URLEncoder.encode(Base64Util.Bitmap2StrByBase64(bit),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                imgList.add(encodeImg);
                Log.e("TAG-----", "" + Bimp.tempSelectBitmap.get(i).getImagePath());
            }
            adapter.update();
        }
    }

    /**
     * 通过uri获取新得图片
     */
    private void processWithUri(Uri uri) {

        // Returns without change on a null URI, an unresolved path or a bitmap that fails to load.
        // The selection therefore only gains items that have both a bitmap and a path, and the
        // path is what onActivityResult re-encodes later.
        if (null != uri) {
            Log.e("uri", uri.toString());

            String path = BitmapUtils.getRealPathFromURI(this, uri);
            if (!TextUtils.isEmpty(path)) {
                Log.e("path", path);
                Bitmap bm;
                bm = BitmapUtils.getSmallBitmap(path);
                if (bm != null) {
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(bm);
                    takePhoto.setImagePath(path);
                    Bimp.tempSelectBitmap.add(takePhoto);
                }
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: it clears the shared selection and closes the album screens and this
        // one, like the title-bar back button. Other keys go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Bimp.tempSelectBitmap.clear();
                Bimp.max = 0;
                adapter.update();
                for (int i = 0; i < PublicWay.activityList.size(); i++) {
                    if (null != PublicWay.activityList.get(i)) {
                        PublicWay.activityList.get(i).finish();
                    }
                }
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Grid of selected photos read straight from Bimp.tempSelectBitmap with no copy of its own, so
     * callers change the static list and then call update().
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        @Override
        public int getCount() {
            // One extra cell holds the add button until the selection reaches PublicWay.num.
            // Example: with num 3 and two photos the count is 3 (two photos plus add); with three
            // photos it stays 3 and the add cell is gone.
            if (Bimp.tempSelectBitmap.size() == PublicWay.num) {
                return PublicWay.num;
            }
            return (Bimp.tempSelectBitmap.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled cells keep their ViewHolder in the tag, so findViewById runs once per
            // inflated cell.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The position equal to the selection size is the add cell; lower positions show the
            // stored bitmap of that ImageItem.
            if (position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
                if (position == PublicWay.num) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());

            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Built with the looper of the thread that creates the adapter (the UI thread, in
         * initView), so the loading thread's messages run notifyDataSetChanged on the UI thread,
         * where views may be changed.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Runs on a new thread. It steps Bimp.max up by one toward the selection size, posting a
         * refresh for each step and one more when it gets there (or past: two loads may step it).
         */
        public void loading() {
            // Example: with Bimp.max 0 and two photos, the loop raises max to 1 and then 2,
            // sending a message each time, then sends a third message and stops; with max already
            // at the size it sends just one.
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        if (Bimp.max >= Bimp.tempSelectBitmap.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            Bimp.max += 1;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }
                }
            }).start();
        }
    }


    /**
     * Runs the post behind a progress dialog, which onPreExecute shows and onPreResult dismisses
     * whether or not the request succeeded.
     */
    class Asyn extends AsyncTask<String, Object> {

        @Override
        protected void onPreExecute(int what) {
            super.onPreExecute(what);
            showProgressDialog(mContext, "正在发布~");
        }

        @Override
        protected Object doInBackground(int what, String... params)
                throws AppException {
            Object obj = null;
            switch (what) {
                case Submmit:
                    // Fields are read at submission time: member_id comes from the stored login,
                    // and the images go as img1 to img3, so selected photos beyond the third are
                    // not sent.
                    Map<String, String> map1 = new HashMap<>();
                    map1.put("content", editContent.getText().toString());
                    map1.put("member_id", PreferenceHelper.getUserID(SubmmitActivity.this));
                    if (imgList.size() >= 1) {
                        map1.put("img1", imgList.get(0));
                    }
                    if (imgList.size() >= 2) {
                        map1.put("img2", imgList.get(1));
                    }
                    if (imgList.size() >= 3) {
                        map1.put("img3", imgList.get(2));
                    }
                    obj = mApplication.task.CommonPostList("http://api.example/index.php?g=api&m=news&a=add_baoliao",
                            map1, BaseBean.class.getSimpleName());
                    break;

            }
            return obj;
        }

        @Override
        protected void onPreResult(boolean isSuccess, int what) {
            super.onPreResult(isSuccess, what);
            dismissProgressDialog(mContext);
        }

        @Override
        protected void onResult(int what, Object result) {
            super.onResult(what, result);

            switch (what) {
                case Submmit:
                    Result<BaseBean> re1 = (Result<BaseBean>) result;
                    // Type 1 means success: the shared selection is cleared, a broadcast with this
                    // action string goes out and the screen closes. The server message is shown in
                    // either case.
                    if (re1.getType() == 1) {
                        Bimp.tempSelectBitmap.clear();
                        Bimp.max = 0;
                        adapter.update();
                        Intent intent = new Intent();
                        intent.setAction("发布爆料更新列表");
                        sendBroadcast(intent);
                        finish();
                    }
                    showText(re1.getMsg());

                    break;
                default:
                    break;


            }

        }
    }
}
