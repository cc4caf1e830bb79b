/*
 * Binds each NewsListBean to one row inflated from a shared layout that holds five alternative
 * containers, and makes exactly one of them visible per row. getView reuses a recycled row through
 * the Holder kept in its tag. It splits the bean's comma-separated image list and picks the
 * container from the number of images: none gives a text-only row, one a single-image row, two or
 * more the three-slot row. Images load through the application's shared imageLoader, and tapping a
 * row opens NewsDetailActivity with the bean's id.
 */
package app.hj.cn.adapter;

import android.content.Context;
import android.content.Intent;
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

import java.util.List;

public class HomeNewsListAdapter extends BaseAdapter<NewsListBean> {

    protected static final int INIT_LIST = 0;

    Context mContext;
    String adv_id;

    /**
     * Keeps the context for inflating rows and for starting the detail screen; adv_id is stored as
     * given.
     */
    public HomeNewsListAdapter(Context activity, List<NewsListBean> list, String adv_id) {
        super(activity, list);
        this.mContext = activity;
        this.adv_id = adv_id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        // A null view means there is nothing to recycle, so the row is inflated once and every
        // child view is looked up into a new Holder stored as the tag; later binds of this view
        // skip all the findViewById calls.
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
            // A recycled view is assumed to carry the Holder set in the branch above; any other
            // tag would fail this cast.
            holder = (Holder) view.getTag();
        }

        final NewsListBean bean = getItem(position);
        // A null or empty image_list gives an empty array instead of being split. String.split
        // drops trailing empty parts, so "a.jpg,b.jpg," gives two entries, while "a.jpg,,b.jpg"
        // gives three with an empty middle one.
        String[] img_list = StringUtils.isEmptyOrNull(bean.getImage_list()) ? new String[0] : bean.getImage_list().split(",");
        // Every branch sets the visibility of all five containers because a recycled row still
        // shows whatever the previous bean left visible; the two ad containers are hidden in every
        // case.
        if (img_list.length == 0) {
            holder.layout_01.setVisibility(View.GONE);
            holder.layout_02.setVisibility(View.GONE);
            holder.item_layout.setVisibility(View.VISIBLE);
            holder.item_adv_big.setVisibility(View.GONE);
            holder.item_adv_small.setVisibility(View.GONE);

            holder.txt_title.setText(bean.getTitle());
            // The source line is the label, then the source or the fixed unknown text when the
            // source is empty, then two tabs and the creation time as formatted by friendly_time.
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
            // The regex "\\\\" matches a single backslash, so each backslash in the URL becomes a
            // forward slash, e.g. pic\a.jpg becomes pic/a.jpg.
            String imageUrl01 = img_list[0].replaceAll("\\\\", "/");
            BaseApplication.mApplication.imageLoader.displayImage(imageUrl01, holder.img01);
        } else if (img_list.length == 2) {
            holder.layout_01.setVisibility(View.GONE);
            holder.layout_02.setVisibility(View.VISIBLE);
            holder.item_layout.setVisibility(View.GONE);
            holder.item_adv_big.setVisibility(View.GONE);
            holder.item_adv_small.setVisibility(View.GONE);
            // INVISIBLE hides the third slot while it still takes up its space in the layout,
            // unlike GONE.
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
            // Set back to VISIBLE because a recycled row may still have it hidden from the
            // two-image branch.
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
        // A new listener is set on every bind so that it captures this position's bean; a recycled
        // row keeping its old listener would open the item bound before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(mContext, NewsDetailActivity.class);
                // The detail screen receives the bean id under the "id" extra key.
                in.putExtra("id", bean.getId());
                mContext.startActivity(in);
            }
        });

        return view;
    }


    /**
     * Per-row cache of the child views found at inflation, grouped by container in the same order
     * as the lookups in getView.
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
