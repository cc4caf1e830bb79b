package app.hj.cn.weather;

import java.io.Serializable;

/**
 * The "basic" part of a weather answer: the city.
 */
public class BasicBean implements Serializable {

    String city;

    public String getCity() {
        return city;
    }
}
