/*
 * Builds the convenience-services page as a BaseView. The constructor inflates its layout and sets
 * the title. init() then looks up the rows and makes this object their click handler. Tapping the
 * weather row opens WeatherActivity.
 */
package app.hj.cn.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.hj.cn.R;
import app.hj.cn.app.AppException;
import app.hj.cn.app.BaseApplication;
import app.hj.cn.flipper.BaseView;
import app.hj.cn.net.AsyncTask;
import app.hj.cn.weather.WeatherActivity;

/**
 * 便民服务
 * 
 */
public class ConvenienceView extends BaseView implements View.OnClickListener {

	private LinearLayout layout_convenience;
	private LinearLayout layout_weather;
	private LinearLayout layout_car;
	private LinearLayout layout_train;
	private LinearLayout layout_plane;
	public ConvenienceView(BaseApplication application, Context context,
			Activity ma) {
		super(application, context, ma);
		LayoutInflater mInflater = LayoutInflater.from(context);
		setContentView(mInflater.inflate(R.layout.convenience_layout, null));

		this.SetTopTitle(context.getResources().getString(R.string.txt_title07));
		this.initTopListener();
	}

	public boolean isScrollable = true;

	/**
	 * True until init() has run initView(), since that is the only place layout_convenience is
	 * assigned.
	 */
	@Override
	public boolean isDataEmpty() {
		
		return layout_convenience == null;
	}

	@Override
	public void init() {
		initView();
		initData();
	}

	/**
	 * Resets the scroll before handing the view out. It requires init() to have run first;
	 * otherwise layout_convenience is still null and scrollTo throws.
	 */
	@Override
	public View getView() {
		layout_convenience.scrollTo(0, 0);
		return super.getView();
	}

	private void initView() {
		layout_convenience = (LinearLayout) findViewById(R.id.layout_convenience);
		// Android marks a view clickable even for a null listener, so the container takes taps
		// itself without running a handler.
		layout_convenience.setOnClickListener(null);
		layout_weather = (LinearLayout) findViewById(R.id.layout_weather);
		layout_car = (LinearLayout) findViewById(R.id.layout_car);
		layout_train = (LinearLayout) findViewById(R.id.layout_train);
		layout_plane= (LinearLayout) findViewById(R.id.layout_plane);
		
		// All four rows share this object's onClick, which tells them apart by view id.
		layout_weather.setOnClickListener(this);
		layout_car.setOnClickListener(this);
		layout_train.setOnClickListener(this);
		layout_plane.setOnClickListener(this);
	}

	private void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Uses mContext from BaseView as the Intent's context.
		case R.id.layout_weather:
			startActivity(new Intent(mContext, WeatherActivity.class));
			break;
		}
	}

	class Asyn extends AsyncTask<String, Object> {
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
		}

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			return null;
		}

		@Override
		protected void onPreResult(boolean result, int what) {
			super.onPreResult(result, what);
		}

		@Override
		protected void onResult(int what, Object object) {
			super.onResult(what, object);
		}
	}

}
