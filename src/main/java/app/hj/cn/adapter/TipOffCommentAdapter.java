/*
 * Binds CommentBean items from the list held by BaseAdapter to comment rows that show an avatar, a
 * nickname, the comment text and a relative time. Each getView call inflates a fresh row, puts its
 * views in a Holder and sets that Holder as the row's tag.
 */
package app.hj.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.hj.cn.R;
import app.hj.cn.entity.CommentBean;
import app.hj.cn.util.StringUtils;
import app.hj.cn.widget.CircleImageView;

import java.util.List;

/**
 * 爆料评论列表
 * */
public class TipOffCommentAdapter extends BaseAdapter<CommentBean>
{

	public TipOffCommentAdapter(Context activity, List<CommentBean> list)
	{
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder = null;
		// 每次都重新创建列表项视图
		if (true)
		{
			holder = new Holder();
			// The row is inflated with no parent, so the passed-in convertView is replaced on
			// every call.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_layout, null);
			holder.img = (CircleImageView) convertView.findViewById(R.id.img);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}

		final CommentBean bean = getItem(position);
		// With no image URL the avatar is left as the freshly inflated layout shows it.
		if (!StringUtils.isEmptyOrNull(bean.getImg()))
		{
			mApplication.imageLoader.displayImage(bean.getImg(), holder.img);
		}
		holder.txt_name.setText(bean.getNick_name());
		holder.txt_content.setText(bean.getContent());
		// The creation time is shown through StringUtils.friendly_time instead of as raw text.
		holder.txt_time.setText(StringUtils.friendly_time(bean.getCreat_time()));

		return convertView;
	}

	/**
	 * Keeps the views found in one row so binding needs no further lookups.
	 */
	class Holder
	{
		CircleImageView img;

		TextView txt_name;

		TextView txt_content;

		TextView txt_time;

	}

}
