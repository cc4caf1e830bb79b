package app.hj.cn.PhotoUtil;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Static shared state: one activityList and num for all callers.
 */
public class PublicWay {  
  
    public static List<Activity> activityList = new ArrayList<Activity>();  
    
    public static int num=3;
    
}
