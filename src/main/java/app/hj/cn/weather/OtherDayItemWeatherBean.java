/*
 * Holds one forecast day as read from the weather answer: its date string plus two nested holders,
 * Cond for the condition text and Tmp for the lowest and highest temperature. All values are
 * strings and are read only through getters.
 */
package app.hj.cn.weather;

import java.io.Serializable;

/**
 * One day of "daily_forecast": date "yyyy-MM-dd", the day's condition and its min/max temperature.
 */
public class OtherDayItemWeatherBean implements Serializable {

    String date;
    Cond cond;
    Tmp tmp;

    public String getDate() {
        return date;
    }

    public Cond getCond() {
        return cond;
    }

    public Tmp getTmp() {
        return tmp;
    }

    public static class Cond implements Serializable {
        String txt_d;

        public String getTxt_d() {
            return txt_d;
        }
    }

    public static class Tmp implements Serializable {
        String min;
        String max;

        public String getMin() {
            return min;
        }

        public String getMax() {
            return max;
        }
    }
}
