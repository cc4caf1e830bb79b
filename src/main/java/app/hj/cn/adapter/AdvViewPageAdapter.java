/*
 * Pages a ViewPager through a list of AdvBean. Each page is a new center-cropped ImageView, and
 * the shared image loader fetches its picture from getImg.
 */
package app.hj.cn.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.hj.cn.app.BaseApplication;
import app.hj.cn.entity.AdvBean;

import java.util.List;

/**
 * Banner pages: one ad image a page.
 */
public class AdvViewPageAdapter extends PagerAdapter {

	private Context mContext;
	private List<AdvBean> mList;

	public AdvViewPageAdapter(Context context, List<AdvBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so a test for the same
		// object is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView img = new ImageView(mContext);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		BaseApplication.mApplication.imageLoader.displayImage(mList.get(position).getImg(), img);
		container.addView(img);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added; views are not cached, so a page that comes
		// back is built again.
		container.removeView((View) object);
	}
}
