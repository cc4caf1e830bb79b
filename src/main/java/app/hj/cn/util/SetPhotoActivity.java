/*
 * Offers three buttons: take a photo, pick one from the album, or cancel. Each of the first two
 * starts another activity for a result. onActivityResult turns that result into a file path and
 * returns it to the caller under "photo_path" with RESULT_OK before finishing.
 */
package app.hj.cn.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import app.hj.cn.R;

import java.io.File;

/**
 * Picks a photo with the camera or from the album and returns its file path as "photo_path".
 */
public class SetPhotoActivity extends Activity implements View.OnClickListener {

	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;

	/**
	 * The file where the camera was asked to save the photo; it is set just before the capture
	 * starts.
	 */
	private File mPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setphoto_layout);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// A new file in the app's external Pictures folder, named by the current time in
			// milliseconds.
			mPhoto = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
					.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhoto)), TAKE_PHOTO);
			break;
		case R.id.btn_pick_photo:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
			break;
		// Cancel, or any other clicked view, closes the screen without a result.
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed capture or pick returns here, and the screen stays open for
		// another try.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == TAKE_PHOTO && mPhoto != null) {
			path = mPhoto.getPath();
		} else if (requestCode == PICK_PHOTO && data != null && data.getData() != null) {
			path = BitmapUtils.getRealPathFromURI(this, data.getData());
		}
		// When no path was found, for example a picked image with no file path, nothing is
		// returned and the screen stays open.
		if (path != null) {
			setResult(RESULT_OK, new Intent().putExtra("photo_path", path));
			finish();
		}
	}
}
