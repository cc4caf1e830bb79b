/*
 * Shows the picked image at index extra ID (0 if absent) of Bimp.tempSelectBitmap at full size.
 * Back only finishes. Delete removes that pick, lowers Bimp.max along with the list, and returns
 * RESULT_OK.
 */
package app.hj.cn.PhotoUtil;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import app.hj.cn.R;

/**
 * Shows picked image "ID" (its index in Bimp.tempSelectBitmap) large; delete drops it from the
 * picks and returns.
 */
public class GalleryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.plugin_camera_gallery);
        // Final, so the delete listener removes the same index that is shown; the index must exist
        // in the picks when the screen opens.
        final int id = getIntent().getIntExtra("ID", 0);
        ((ImageView) findViewById(R.id.gallery01)).setImageBitmap(Bimp.tempSelectBitmap.get(id).getBitmap());

        findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.gallery_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An int argument, so remove works by position, not by object.
                Bimp.tempSelectBitmap.remove(id);
                Bimp.max--;
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
