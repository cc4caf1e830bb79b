/*
 * Binds TipOffBean items to rows that show an avatar, nickname, time, description and a nested
 * grid of images, and opens TipOffDetailaActivity for the item when its row is tapped. Each
 * getView call inflates a new row and builds a new TipOffChildAdapter over that bean's image list
 * for the grid. The tapped item reaches the detail screen as the Intent extra "bean".
 */
package app.hj.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.hj.cn.R;
import app.hj.cn.entity.TipOffBean;
import app.hj.cn.ui.TipOffDetailaActivity;
import app.hj.cn.util.StringUtils;
import app.hj.cn.widget.CircleImageView;
import app.hj.cn.widget.MyGridView;

import java.util.List;

/**
 * 爆料列表
 * */
public class TipOffParentAdapter extends BaseAdapter<TipOffBean>
{

	public TipOffParentAdapter(Context activity, List<TipOffBean> list)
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_layout01, null);
			holder.img_user = (CircleImageView) convertView.findViewById(R.id.img_user);
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			holder.txt_nick = (TextView) convertView.findViewById(R.id.txt_nick);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.img_gridview = (MyGridView) convertView.findViewById(R.id.img_gridview);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}

		final TipOffBean bean = getItem(position);
		if (!StringUtils.isEmptyOrNull(bean.getImg()))
		{
			mApplication.imageLoader.displayImage(bean.getImg(), holder.img_user);
		}
		// A null or empty nickname shows the placeholder text instead.
		if (!StringUtils.isEmptyOrNull(bean.getNick_name()))
		{
			holder.txt_nick.setText(bean.getNick_name());
		}
		else
		{
			holder.txt_nick.setText("暂无昵称");
		}
		holder.txt_time.setText(StringUtils.friendly_time(bean.getCreat_time()));
		holder.txt_content.setText(bean.getContent());

		// A new child adapter is made per row, so the grid shows exactly what getImg_list returns
		// for this bean.
		TipOffChildAdapter mAdapter = new TipOffChildAdapter(mContext, bean.getImg_list());
		holder.img_gridview.setAdapter(mAdapter);

		// The listener captures this position's final bean, so each row opens its own item.
		convertView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// The bean travels as an Intent extra, so TipOffBean must be Serializable or
				// Parcelable for this call to compile.
				mContext.startActivity(new Intent(mContext, TipOffDetailaActivity.class).putExtra("bean", bean));
			}
		});

		return convertView;
	}

	/**
	 * Holds one row's views, which are found once right after inflation.
	 */
	class Holder
	{
		CircleImageView img_user;// 头像

		TextView txt_nick;// 姓名

		TextView txt_time;// 时间

		TextView txt_content;// 描述

		MyGridView img_gridview;// 图片

	}

}
