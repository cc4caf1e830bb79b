/*
 * Binds NewsListBean items to rows of the same multi-container layout used by the home list.
 * getView reuses a Holder kept in the view tag, splits the comma-separated image list, and shows
 * the text-only, single-image or three-slot container depending on how many images there are.
 * Tapping a row starts NewsDetailActivity with the bean id. The adapter also holds a
 * delete-callback slot set from outside, an image-loading listener whose callbacks do nothing, and
 * a Handler that clears the image loader's memory cache when it receives message 1.
 */
package app.hj.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hj.cn.R;
import app.hj.cn.app.BaseApplication;
import app.hj.cn.entity.NewsListBean;
import app.hj.cn.ui.NewsDetailActivity;
import app.hj.cn.util.StringUtils;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 资讯列表
 */
public class NewsListAdapter extends BaseAdapter<NewsListBean> {

    /**
     * Context used both to inflate rows and to start the detail activity; it is set once in the
     * constructor.
     */
    Context mContext;
    public NewsListAdapter(Context activity, List<NewsListBean> list) {
        super(activity, list);
        this.mContext = activity;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        // With no recycled view, the row is inflated and all child lookups are done once into a
        // new Holder stored as the view's tag, so later binds of the same view reuse them.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(mContext).inflate(R.layout.home_list_item_layout01, null);

            holder.layout_01 = (RelativeLayout) view.findViewById(R.id.item_layout01);
            holder.txt_title01 = (TextView) view.findViewById(R.id.txt_title01);
            holder.txt_from_time01 = (TextView) view.findViewById(R.id.txt_from_time01);
            holder.img01 = (ImageView) view.findViewById(R.id.img01);

            holder.layout_02 = (LinearLayout) view.findViewById(R.id.item_layout02);
            holder.txt_title02 = (TextView) view.findViewById(R.id.txt_title02);
            holder.txt_from_time02 = (TextView) view.findViewById(R.id.txt_from_time02);
            holder.img_01 = (ImageView) view.findViewById(R.id.img_01);
            holder.img_02 = (ImageView) view.findViewById(R.id.img_02);
            holder.img_03 = (ImageView) view.findViewById(R.id.img_03);

            holder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
            holder.txt_title = (TextView) view.findViewById(R.id.txt_title);
            holder.txt_from_time = (TextView) view.findViewById(R.id.txt_from_time);

            holder.item_adv_big = (LinearLayout) view.findViewById(R.id.item_adv_big);
            holder.txt_adv_title = (TextView) view.findViewById(R.id.txt_abv_title);
            holder.img_adv = (ImageView) view.findViewById(R.id.img_adv);

            holder.item_adv_small = (RelativeLayout) view.findViewById(R.id.item_adv_small);
            holder.txt_adv_title01 = (TextView) view.findViewById(R.id.txt_adv_title01);
            holder.txt_from_time03 = (TextView) view.findViewById(R.id.txt_from_time03);
            holder.img_adv_small = (ImageView) view.findViewById(R.id.img_adv_small);

            view.setTag(holder);
        } else {
            // A recycled view is assumed to carry the Holder stored above; any other tag would
            // fail this cast.
            holder = (Holder) view.getTag();
        }

        final NewsListBean bean = getItem(position);
        // A null or empty string yields an empty array rather than being split; split also drops
        // trailing empty parts, so "a,b," gives two entries.
        String[] img_list = StringUtils.isEmptyOrNull(bean.getImage_list()) ? new String[0] : bean.getImage_list().split(",");
        // The text-only case is chosen from the raw string being null or empty, not from the array
        // length; any non-empty string goes on to the length checks below.
        if (StringUtils.isEmptyOrNull(bean.getImage_list())) {
            // All five containers are set on every bind because a recycled row keeps the
            // visibility left by the bean shown in it before.
            holder.layout_01.setVisibility(View.GONE);
            holder.layout_02.setVisibility(View.GONE);
            holder.item_layout.setVisibility(View.VISIBLE);
            holder.item_adv_big.setVisibility(View.GONE);
            holder.item_adv_small.setVisibility(View.GONE);

            holder.txt_title.setText(bean.getTitle());
            // The source line joins the label, the source or the fixed unknown text, two tabs, and
            // the creation time as formatted by friendly_time.
            if (!StringUtils.isEmptyOrNull(bean.getSource())) {
                holder.txt_from_time.setText("来源：" + bean.getSource() + "\t\t" + StringUtils.friendly_time(bean.getCreat_time()));
            } else {
                holder.txt_from_time.setText("来源：未知" + "\t\t" + StringUtils.friendly_time(bean.getCreat_time()));
            }
        } else if (img_list.length == 1) {
            holder.layout_01.setVisibility(View.VISIBLE);
            holder.layout_02.setVisibility(View.GONE);
            holder.item_layout.setVisibility(View.GONE);
            holder.item_adv_big.setVisibility(View.GONE);
            holder.item_adv_small.setVisibility(View.GONE);

            holder.txt_title01.setText(bean.getTitle());
            if (!StringUtils.isEmptyOrNull(bean.getSource())) {
                holder.txt_from_time01.setText("来源：" + bean.getSource() + "\t\t" + StringUtils.friendly_time(bean.getCreat_time()));
            } else {
                holder.txt_from_time01.setText("来源：未知" + "\t\t" + StringUtils.friendly_time(bean.getCreat_time()));
            }
            // The regex "\\\\" matches one backslash, so each backslash is turned into a forward
            // slash, e.g. pic\a.jpg becomes pic/a.jpg.
            String imageUrl01 = img_list[0].replaceAll("\\\\", "/");
            BaseApplication.mApplication.imageLoader.displayImage(imageUrl01, holder.img01);
        } else if (img_list.length == 2) {
            holder.layout_01.setVisibility(View.GONE);
            holder.layout_02.setVisibility(View.VISIBLE);
            holder.item_layout.setVisibility(View.GONE);
            holder.item_adv_big.setVisibility(View.GONE);
            holder.item_adv_small.setVisibility(View.GONE);
            // INVISIBLE hides the third image but leaves its space in the layout, unlike GONE.
            holder.img_03.setVisibility(View.INVISIBLE);

            holder.txt_title02.setText(bean.getTitle());
            if (!StringUtils.isEmptyOrNull(bean.getSource())) {
                holder.txt_from_time02.setText("来源：" + bean.getSource() + "\t\t" + StringUtils.friendly_time(bean.getCreat_time()));
            } else {
                holder.txt_from_time02.setText("来源：未知" + "\t\t" + StringUtils.friendly_time(bean.getCreat_time()));
            }
            String imageUrl01 = img_list[0].replaceAll("\\\\", "/");
            String imageUrl02 = img_list[1].replaceAll("\\\\", "/");

            BaseApplication.mApplication.imageLoader.displayImage(imageUrl01, holder.img_01);
            BaseApplication.mApplication.imageLoader.displayImage(imageUrl02, holder.img_02);
        } else if (img_list.length >= 3) {
            holder.layout_01.setVisibility(View.GONE);
            holder.layout_02.setVisibility(View.VISIBLE);
            holder.item_layout.setVisibility(View.GONE);
            holder.item_adv_big.setVisibility(View.GONE);
            holder.item_adv_small.setVisibility(View.GONE);
            // Set back to VISIBLE since the two-image branch may have hidden it on this recycled
            // row.
            holder.img_03.setVisibility(View.VISIBLE);

            holder.txt_title02.setText(bean.getTitle());
            if (!StringUtils.isEmptyOrNull(bean.getSource())) {
                holder.txt_from_time02.setText("来源：" + bean.getSource() + "\t\t" + StringUtils.friendly_time(bean.getCreat_time()));
            } else {
                holder.txt_from_time02.setText("来源：未知" + "\t\t" + StringUtils.friendly_time(bean.getCreat_time()));
            }
            String imageUrl01 = img_list[0].replaceAll("\\\\", "/");
            String imageUrl02 = img_list[1].replaceAll("\\\\", "/");
            String imageUrl03 = img_list[2].replaceAll("\\\\", "/");
            BaseApplication.mApplication.imageLoader.displayImage(imageUrl01, holder.img_01);
            BaseApplication.mApplication.imageLoader.displayImage(imageUrl02, holder.img_02);
            BaseApplication.mApplication.imageLoader.displayImage(imageUrl03, holder.img_03);
        }
        // The listener is replaced on every bind so that it captures this row's current bean
        // rather than one bound earlier.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(mContext, NewsDetailActivity.class);
                in.putExtra("id", bean.getId());
                mContext.startActivity(in);
            }
        });

        return view;
    }

    /**
     * Callback type that receives a list position for a delete action; at most one listener is
     * held, in mOnDeleteClickListener.
     */
    public interface OnDeleteClickListener {
        void DoDelete(int position);
    }

    /**
     * Replaces any listener set before; passing null clears it.
     */
    public void SetOnDeleteClickListener(OnDeleteClickListener listener) {
        mOnDeleteClickListener = listener;
    }

    public OnDeleteClickListener mOnDeleteClickListener;

    /**
     * Image-loading callbacks held as a field; each method returns without acting, and the failure
     * switch on the reason type has only a default branch.
     */
    ImageLoadingListener listener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
            switch (failReason.getType()) {
                default:
                    break;
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }

    };

    /**
     * The Handler is bound to the Looper of the thread that constructs the adapter. Message 1
     * clears the image loader's in-memory cache, and any other what value is ignored.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    BaseApplication.mApplication.imageLoader.getInstance().clearMemoryCache();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });


    /**
     * Per-row cache of child views found at inflation, in the same groups as the lookups in
     * getView.
     */
    class Holder {
        private RelativeLayout layout_01;
        TextView txt_title01;
        TextView txt_from_time01;
        ImageView img01;

        private LinearLayout layout_02;
        TextView txt_title02;
        TextView txt_from_time02;
        ImageView img_01;
        ImageView img_02;
        ImageView img_03;

        LinearLayout item_layout;
        TextView txt_title;
        TextView txt_time;
        TextView txt_from_time;

        LinearLayout item_adv_big;
        TextView txt_adv_title;
        ImageView img_adv;

        RelativeLayout item_adv_small;
        TextView txt_adv_title01;
        TextView txt_from_time03;
        ImageView img_adv_small;

        LinearLayout layoutview;
    }
}
