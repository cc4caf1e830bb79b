/*
 * Holds one weather answer: place info, the current reading, and the daily and hourly forecast
 * lists. ParseBean first calls GetString to strip the answer's outer wrapper, then reads the
 * remaining JSON object with org.json and hands each part to Gson to fill the matching bean class.
 * A part whose key is absent stays null in the bean, which is how callers tell an incomplete
 * answer apart.
 */
package app.hj.cn.weather;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WeatherBean implements Serializable {

    BasicBean basic;
    List<OtherDayItemWeatherBean> daily_forecast;
    List<TodayWeatherItemBean> hourly_forecast;
    NowBean now;

    public BasicBean getBasic() {
        return basic;
    }

    public void setBasic(BasicBean basic) {
        this.basic = basic;
    }

    public List<OtherDayItemWeatherBean> getDaily_forecast() {
        return daily_forecast;
    }

    public void setDaily_forecast(List<OtherDayItemWeatherBean> daily_forecast) {
        this.daily_forecast = daily_forecast;
    }

    public List<TodayWeatherItemBean> getHourly_forecast() {
        return hourly_forecast;
    }

    public void setHourly_forecast(List<TodayWeatherItemBean> hourly_forecast) {
        this.hourly_forecast = hourly_forecast;
    }

    public NowBean getNow() {
        return now;
    }

    public void setNow(NowBean now) {
        this.now = now;
    }

    public static WeatherBean ParseBean(String response) {

        WeatherBean bean = new WeatherBean();

        // The lists reach the bean only when the matching key exists.
        List<OtherDayItemWeatherBean> dailyForecast = new ArrayList<OtherDayItemWeatherBean>();
        List<TodayWeatherItemBean> hourlyForecast = new ArrayList<TodayWeatherItemBean>();

        // The raw answer wraps the useful object in an array under a single key; GetString peels
        // that off so the tokener sees that object as the top-level value.
        String payload = GetString(response);
        JSONTokener jsonTokener = new JSONTokener(payload);
        Gson gson = new Gson();

        try {
            // Each part found below is turned back into text and parsed again by Gson into its own
            // bean class.
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            if (jsonObject.has("basic")) {
                JSONObject object = (JSONObject) jsonObject.get("basic");
                bean.setBasic(gson.fromJson(object.toString(), BasicBean.class));
            }
            if (jsonObject.has("daily_forecast")) {
                JSONArray array = (JSONArray) jsonObject.get("daily_forecast");
                // Array elements become beans in the same order, so index 0 is the first entry; an
                // empty array still sets an empty, non-null list.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    OtherDayItemWeatherBean entity =
                            gson.fromJson(object.toString(), OtherDayItemWeatherBean.class);
                    dailyForecast.add(entity);
                }
                bean.setDaily_forecast(dailyForecast);
            }
            if (jsonObject.has("hourly_forecast")) {
                JSONArray array = (JSONArray) jsonObject.get("hourly_forecast");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    TodayWeatherItemBean entity =
                            gson.fromJson(object.toString(), TodayWeatherItemBean.class);
                    hourlyForecast.add(entity);
                }
                bean.setHourly_forecast(hourlyForecast);
            }
            if (jsonObject.has("now")) {
                JSONObject object = (JSONObject) jsonObject.get("now");
                bean.setNow(gson.fromJson(object.toString(), NowBean.class));
            }
        } catch (JSONException e) {
            // On a JSONException parsing stops, and the bean keeps only the parts set before it,
            // so callers still get a bean rather than null.
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Removes every occurrence of the wrapper key with its following [{, and every ]}; the
     * answer's opening brace then opens the inner object, and the closing ]} of the array and
     * answer goes away, leaving one plain object such as {"now":{"tmp":"20"}}.
     */
    public static String GetString(String response) {
        return response.replace("\"HeWeather data service 3.0\":[{", "")
                .replace("]}", "");
    }
}
