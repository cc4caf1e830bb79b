/*
 * Shows one ImageView per ImageBean and loads the bean's image through the application's image
 * loader. Each view's width is a third of the screen width minus a margin.
 */
package app.hj.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.hj.cn.R;
import app.hj.cn.entity.ImageBean;
import app.hj.cn.util.StringUtils;

import java.util.List;

public class TipOffChildAdapter  extends BaseAdapter<ImageBean> {

    public TipOffChildAdapter(Context activity, List<ImageBean> list) {
        super(activity, list);
    }
    int width;
    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        Holder holder = null;
        // The recycled view is never reused; a fresh item is inflated each time.
        if (true) {
            holder = new Holder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_img_layout, null);
            holder.img = (ImageView) v.findViewById(R.id.img);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }

        // The screen width is read again on every bind. For a 1080-pixel screen, integer division
        // gives (1080-60)/3 = 340 wide and (1080-60)/4 = 255 tall, a ratio of about 4:3.
        width = StringUtils.getScreenWidth(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((width - 60)/3,(width - 60)/4);
        holder.img.setLayoutParams(lp);

        final ImageBean bean = getItem(position);
        mApplication.imageLoader.displayImage(bean.getImg(), holder.img);
        return v;
    }

    class Holder {
        ImageView img;
    }
}
