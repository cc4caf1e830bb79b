package app.hj.cn.weather;

import java.io.Serializable;

/**
 * One entry of "hourly_forecast": its date, "yyyy-MM-dd hh:mm".
 */
public class TodayWeatherItemBean implements Serializable {

    String date;

    public String getDate() {
        return date;
    }
}
