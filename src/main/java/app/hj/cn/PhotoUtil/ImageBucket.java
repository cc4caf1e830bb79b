package app.hj.cn.PhotoUtil;

import java.util.List;

/**
 * Groups image items under bucketName; count starts at 0 until set.
 */
public class ImageBucket {  
    public int count = 0;  
    public String bucketName;  
    public List<ImageItem> imageList;  
}
