/*
 * Shows a weather screen: on creation it binds its views, then asks ApiStoreSDK for the forecast
 * of one fixed city and fills the views from the answer. The success callback parses the response
 * text with WeatherBean.ParseBean, writes the city, date, current temperature and day summary into
 * the header views, and hands the daily forecast list to a WeatherAdapter for the list below.
 * Errors and completion are only logged, so on any failure the views keep whatever the layout
 * gives them.
 */
package app.hj.cn.weather;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hj.cn.R;
import app.hj.cn.app.BaseActivity;
import app.hj.cn.widget.MyListView;

import com.baidu.apistore.sdk.ApiCallBack;
import com.baidu.apistore.sdk.ApiStoreSDK;
import com.baidu.apistore.sdk.network.Parameters;

public class WeatherActivity extends BaseActivity {

    private RelativeLayout layout_weather;
    private TextView txt_time;
    private TextView txt_addr;
    private TextView txt_now_tmp;
    private ImageView img_weather;
    private TextView txt_weather;
    private MyListView listview;

    WeatherAdapter mWeatherAdapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since findViewById searches the content view;
        // initView must run before initData, because the request callback writes into the fields
        // it fills.
        setContentView(R.layout.wearther_layout);
        setTitle("天气预报");
        initView();
        initData();
    }

    private void initView() {
        layout_weather = (RelativeLayout) findViewById(R.id.layout_weather);
        txt_time = (TextView) findViewById(R.id.txt_time);
        txt_addr = (TextView) findViewById(R.id.txt_addr);
        txt_now_tmp = (TextView) findViewById(R.id.txt_now_tmp);
        img_weather = (ImageView) findViewById(R.id.img_weather);
        txt_weather = (TextView) findViewById(R.id.txt_weather);

        // The weather icon is hidden here and nothing in this class shows it again.
        img_weather.setVisibility(View.GONE);

        listview = (MyListView) findViewById(R.id.listview);
    }

    private void initData() {
        requestWeather("xiangyang");
    }

    private void requestWeather(String citynamepingyin) {
        Parameters para = new Parameters();
        para.put("city", citynamepingyin);

        ApiStoreSDK.execute("http://apis.baidu.com/heweather/weather/free",
                "GET", para, new ApiCallBack() {

                    @Override
                    public void onSuccess(int status, String responseString) {
                        Log.i("sdkdemo", "onSuccess");

                        // The code below expects basic, now, daily_forecast and hourly_forecast to
                        // all be present, with at least one entry in each list. ParseBean leaves a
                        // field null when its key is missing, as in an error answer (unknown city,
                        // quota used up), which shows nothing.
                        WeatherBean bean = WeatherBean.ParseBean(responseString);
                        if (bean.getBasic() == null || bean.getNow() == null
                                || bean.getDaily_forecast() == null || bean.getHourly_forecast() == null) {
                            return;
                        }

                        // Logs each day's date joined directly to its daytime condition text, with
                        // no separator between them.
                        for (int i = 0; i < bean.getDaily_forecast().size(); i++) {
                            Log.e("daily_forecast-----",
                                    bean.getDaily_forecast().get(i).getDate()
                                            + bean.getDaily_forecast()
                                            .get(i)
                                            .getCond()
                                            .getTxt_d());
                        }

                        for (int j = 0; j < bean.getHourly_forecast().size(); j++) {
                            Log.e("hourly_forecast-----",
                                    bean.getHourly_forecast().get(j).getDate());
                        }

                        Log.e("now----", "实时温度：" + bean.getNow().getTmp());

                        txt_addr.setText("【" + bean.getBasic().getCity() + "】");
                        // Date of the first hourly entry cut to its first ten characters, with
                        // dashes turned to slashes, so a value shaped yyyy-MM-dd hh:mm shows as
                        // yyyy/MM/dd; a date shorter than ten characters makes substring throw.
                        txt_time.setText(bean.getHourly_forecast()
                                .get(0)
                                .getDate()
                                .substring(0, 10)
                                .replace("-", "/"));
                        txt_now_tmp.setText(bean.getNow().getTmp() + "°");
                        // Summary for the first daily entry: daytime condition, two tabs, then
                        // min~max, so a min of 12 and a max of 25 end the line with 12~25°.
                        txt_weather.setText(bean.getDaily_forecast()
                                .get(0)
                                .getCond()
                                .getTxt_d()
                                + "\t\t"
                                + bean.getDaily_forecast().get(0).getTmp().getMin()
                                + "~"
                                + bean.getDaily_forecast().get(0).getTmp().getMax()
                                + "°");

                        // A new adapter is built on each successful answer around the bean's own
                        // daily list, so the rows and the header summary come from the same
                        // entries.
                        mWeatherAdapter = new WeatherAdapter(WeatherActivity.this, bean.getDaily_forecast());
                        listview.setAdapter(mWeatherAdapter);
                    }

                    @Override
                    public void onComplete() {
                        Log.i("sdkdemo", "onComplete");
                    }

                    @Override
                    public void onError(int status, String responseString, Exception e) {
                        // Only the status and exception message are logged and the views are left
                        // as they are; a null exception logs an empty message.
                        Log.i("sdkdemo", "onError, status: " + status);
                        Log.i("sdkdemo", "errMsg: " + (e == null ? "" : e.getMessage()));
                    }
                });
    }

    /**
     * Joins the message and each stack frame, each followed by a newline, so message x with two
     * frames gives x, frame one and frame two on three lines; a null message appears as the text
     * null, and a null throwable gives an empty string.
     */
    String getStackTrace(final Throwable throwable) {
        if (throwable != null) {
            final StringBuilder sb = new StringBuilder();

            sb.append(throwable.getMessage()).append("\n");

            for (int i = 0; i < throwable.getStackTrace().length; i++) {
                sb.append(throwable.getStackTrace()[i]).append("\n");
            }

            return sb.toString();
        } else {
            return "";
        }
    }
}
