package app.hj.cn.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.hj.cn.R;
import app.hj.cn.entity.NewsListBean;
import app.hj.cn.widget.MediaHelp;
import app.hj.cn.widget.VideoSuperPlayer;

/**
 * Full screen video: plays extra "bean" (NewsListBean) on the shared player from extra "position"
 * (ms), and on shrink, close, the end of the video or back returns the position reached as
 * "position".
 */
public class FullVideoActivity extends Activity {

	private VideoSuperPlayer mVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_full);
		mVideo = (VideoSuperPlayer) findViewById(R.id.video);
		NewsListBean bean = (NewsListBean) getIntent().getSerializableExtra("bean");
		mVideo.setVideoPlayCallback(new VideoSuperPlayer.VideoPlayCallbackImpl() {
			@Override
			public void onCloseVideo() {
				back();
			}

			@Override
			public void onSwitchPageType() {
				back();
			}

			@Override
			public void onPlayFinish() {
				back();
			}
		});
		mVideo.loadAndPlay(MediaHelp.getInstance(), bean.getVideo(), getIntent().getIntExtra("position", 0), true);
	}

	private void back() {
		Intent data = new Intent();
		data.putExtra("position", mVideo.getCurrentPosition());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onPause() {
		MediaHelp.pause();
		super.onPause();
	}
}
