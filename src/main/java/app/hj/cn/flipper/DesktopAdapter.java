/*
 * Adapts the list of name/icon maps built by Desktop into rows of the menu. Each row shows the
 * map's "imgDefault" drawable and its "name" text. The row whose position equals
 * Desktop.position_index gets the entered background, and the other rows get the default one.
 * Because the static index is read at draw time, a redraw after the index changes moves the
 * highlight.
 */
package app.hj.cn.flipper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hj.cn.R;
import app.hj.cn.util.StringUtils;

import java.util.List;
import java.util.Map;

public class DesktopAdapter extends BaseAdapter {

    Context mContext;
    List<Map<String, Object>> group;
    private LayoutInflater mInflater = null;

    public DesktopAdapter(Context context,
                          List<Map<String, Object>> group) {
        super();
        this.mContext = context;
        // Keeps the caller's list itself, so the count and contents follow changes to it.
        this.group = group;
        mInflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        return group.size();
    }

    public Object getItem(int position) {
        return group.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by position, as the click handler in
        // Desktop does.
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        // 每次都重新创建列表项
        if (true) {
            holder = new Holder();
            view = mInflater.inflate(R.layout.item_layout, null);
            holder.item_layout =
                    (RelativeLayout) view.findViewById(R.id.item_layout);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.txt = (TextView) view.findViewById(R.id.txt);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // "imgDefault" holds a drawable resource id stored as an Object; StringUtils.toInt turns
        // it back into an int for setImageResource.
        holder.img.setImageResource(StringUtils.toInt(group.get(position).get("imgDefault")));
        holder.txt.setText(group.get(position).get("name").toString());
        // Only the row at the static selected index gets the entered background.
        if (position == Desktop.position_index) {
            holder.item_layout.setBackgroundResource(R.drawable.bg_title_enter);
        } else {
            holder.item_layout.setBackgroundResource(R.drawable.bg_title_default);
            holder.img.setImageResource(StringUtils.toInt(group.get(position).get("imgDefault")));
        }
        return view;
    }

    class Holder {
        RelativeLayout item_layout;
        ImageView img;
        TextView txt;
    }

}
