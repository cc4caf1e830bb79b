/*
 * Lists every image path that MediaStore reports, newest first, and lets the user toggle picks in
 * the shared Bimp.tempSelectBitmap list. onCreate loads the paths once and then builds the grid
 * over that same list. Each tap goes through toggle, which looks the path up among the picks,
 * removes it, refuses it or adds it, then redraws the check marks and the finish button's count.
 * The activity is in PublicWay.activityList from onCreate until onDestroy.
 */
package app.hj.cn.PhotoUtil;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.hj.cn.R;
import app.hj.cn.adapter.BaseAdapter;
import app.hj.cn.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's images (MediaStore), newest first, in a grid. A tap picks an image into
 * Bimp.tempSelectBitmap, up to PublicWay.num, or drops it again; the finish button returns to the
 * caller, which reads the picks from Bimp.
 */
public class AlbumActivity extends Activity {

    /**
     * Also the adapter's backing list, by reference; loadImages fills it once and nothing changes
     * it after.
     */
    private final List<ImageItem> mImages = new ArrayList<ImageItem>();
    private AlbumAdapter mAdapter;
    private TextView ok_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.plugin_camera_album);
        // Listed so that leaving the submit screen closes this one too.
        PublicWay.activityList.add(this);
        // Runs before the adapter is set and no notifyDataSetChanged follows it, so the grid's
        // first layout already sees every row.
        loadImages();

        GridView myGrid = (GridView) findViewById(R.id.myGrid);
        // Shown when the query finds no rows or returns a null cursor.
        myGrid.setEmptyView(findViewById(R.id.myText));
        mAdapter = new AlbumAdapter(mImages);
        myGrid.setAdapter(mAdapter);
        myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(mImages.get(position));
            }
        });

        ok_button = (TextView) findViewById(R.id.ok_button);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        // Shows the count at once, so picks still held in Bimp from an earlier visit appear; with
        // 2 picks and PublicWay.num 9 the label reads finish(2/9).
        showCount();
    }

    private void loadImages() {
        // Only the DATA column, the file path, is asked for, so column 0 below is the path;
        // sorting on DATE_ADDED descending puts the newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty, and the empty view shows.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.setImagePath(cursor.getString(0));
                mImages.add(item);
            }
        } finally {
            // Closed even if reading a row throws.
            cursor.close();
        }
    }

    /** The image's index among the picks, or -1. */
    private static int pickedIndex(String path) {
        // Matches by path string rather than by object, since loadImages makes new ImageItem
        // objects on each visit while the picks stay in Bimp.
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            if (path.equals(Bimp.tempSelectBitmap.get(i).getImagePath())) {
                return i;
            }
        }
        return -1;
    }

    private void toggle(ImageItem item) {
        // Three cases: already picked, so it is removed and Bimp.max drops with it; at the limit,
        // so it only toasts; otherwise it is added. With PublicWay.num 9 and 9 picks, a tap on an
        // unpicked image only shows the toast.
        int index = pickedIndex(item.getImagePath());
        if (index >= 0) {
            Bimp.tempSelectBitmap.remove(index);
            Bimp.max--;
        } else if (Bimp.tempSelectBitmap.size() >= PublicWay.num) {
            Toast.makeText(this, getString(R.string.only_choose_num, PublicWay.num), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The small bitmap is decoded on the main thread when the image is picked, because the
            // gallery screen later shows getBitmap from the picks.
            item.setBitmap(BitmapUtils.getSmallBitmap(item.getImagePath()));
            Bimp.tempSelectBitmap.add(item);
        }
        mAdapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        ok_button.setText(getString(R.string.finish) + "(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num + ")");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PublicWay.activityList.remove(this);
    }

    class AlbumAdapter extends BaseAdapter<ImageItem> {

        AlbumAdapter(List<ImageItem> list) {
            super(AlbumActivity.this, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; the image and check mark are both set below, so nothing
            // from the old row remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_imageview, parent, false);
            }
            ImageView image_view = (ImageView) convertView.findViewById(R.id.image_view);
            String path = getItem(position).getImagePath();
            mApplication.imageLoader.displayImage("file://" + path, image_view);
            // The check mark is read from Bimp each time, so it matches the picks after a toggle
            // triggers notifyDataSetChanged.
            convertView.findViewById(R.id.choosedbt).setVisibility(pickedIndex(path) >= 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
