package app.hj.cn.PhotoUtil;

import android.graphics.Bitmap;

/**
 * One picked image: its file path and a scaled-down bitmap of it for the thumbnails.
 */
public class ImageItem {

    private String imagePath;
    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
