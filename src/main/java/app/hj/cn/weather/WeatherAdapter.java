/*
 * Adapts the daily forecast list to list rows, one per entry. Each row is inflated fresh in
 * getView and filled with a day label and a summary in the same condition, tabs and min~max° form
 * the activity uses for its header.
 */
package app.hj.cn.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.hj.cn.R;

import java.util.List;

public class WeatherAdapter extends BaseAdapter {

    List<OtherDayItemWeatherBean> list;
    Context mContext;

    /**
     * Keeps the given list reference rather than a copy; getCount, getItem and getView all read it
     * directly, so it must not be null.
     */
    public WeatherAdapter(Context context, List<OtherDayItemWeatherBean> l) {
        this.mContext = context;
        this.list = l;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Item views are always inflated anew; recycled views are not reused.
        if (true) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_weather_layout, null);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txt_tmp = (TextView) convertView.findViewById(R.id.txt_tmp);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        OtherDayItemWeatherBean bean = list.get(position);

        // The first three positions get fixed labels (today, tomorrow, the day after); later ones
        // show the entry's date with dashes turned to slashes, so yyyy-MM-dd becomes yyyy/MM/dd.
        if (position == 0) {
            holder.txt_time.setText("今天");
        } else if (position == 1) {
            holder.txt_time.setText("明天");
        } else if (position == 2) {
            holder.txt_time.setText("后天");
        } else {
            holder.txt_time.setText(bean.getDate().replace("-", "/"));
        }
        holder.txt_tmp.setText(bean.getCond().getTxt_d()
                + "\t\t"
                + bean.getTmp().getMin()
                + "~"
                + bean.getTmp().getMax()
                + "°");
        return convertView;
    }

    /**
     * Holds a row's two text views and is stored as the row view's tag.
     */
    class Holder {
        TextView txt_time;
        TextView txt_tmp;
    }

}
