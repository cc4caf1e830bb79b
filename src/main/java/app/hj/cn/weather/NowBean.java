package app.hj.cn.weather;

import java.io.Serializable;

/**
 * The "now" part of a weather answer: the temperature now.
 */
public class NowBean implements Serializable {

    String tmp;

    public String getTmp() {
        return tmp;
    }
}
