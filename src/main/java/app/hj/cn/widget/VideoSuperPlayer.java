package app.hj.cn.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.hj.cn.R;

/**
 * The video player view: a surface with a controller bar (play/pause, progress, time, expand or
 * shrink) and a close button. It plays on the MediaPlayer it is given (MediaHelp's shared one) and
 * tells its VideoPlayCallbackImpl of close, expand/shrink and the end of the video.
 */
public class VideoSuperPlayer extends RelativeLayout implements View.OnClickListener, SurfaceHolder.Callback,
		SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	public interface VideoPlayCallbackImpl {
		void onCloseVideo();

		void onSwitchPageType();

		void onPlayFinish();
	}

	private MediaPlayer mMediaPlayer;
	/** The surface while it exists, else null. */
	private SurfaceHolder mSurface;
	private int mSeekTime;
	private VideoPlayCallbackImpl mCallback;
	private final View mLoading, mController, mExpand, mShrink;
	private final TextView mPause, mTime;
	private final SeekBar mProgress;

	/** Shows position and state once a second while a player is held. */
	private final Runnable mUpdater = new Runnable() {
		@Override
		public void run() {
			if (mMediaPlayer == null) {
				return;
			}
			try {
				int position = mMediaPlayer.getCurrentPosition(), duration = mMediaPlayer.getDuration();
				mProgress.setMax(duration);
				mProgress.setProgress(position);
				mTime.setText(format(position) + "/" + format(duration));
				mPause.setText(mMediaPlayer.isPlaying() ? "暂停" : "播放");
				postDelayed(this, 1000);
			} catch (IllegalStateException e) {
				// the shared player was released while this view still held it
				close();
			}
		}
	};

	public VideoSuperPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.super_video_view, this);
		((SurfaceView) findViewById(R.id.video_view)).getHolder().addCallback(this);
		mLoading = findViewById(R.id.progressbar);
		mController = findViewById(R.id.controller);
		mPause = (TextView) findViewById(R.id.pause);
		mProgress = (SeekBar) findViewById(R.id.media_controller_progress);
		mTime = (TextView) findViewById(R.id.time);
		mExpand = findViewById(R.id.expand);
		mShrink = findViewById(R.id.shrink);
		mPause.setOnClickListener(this);
		mExpand.setOnClickListener(this);
		mShrink.setOnClickListener(this);
		findViewById(R.id.video_close_view).setOnClickListener(this);
		mProgress.setOnSeekBarChangeListener(this);
	}

	private static String format(int ms) {
		return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60);
	}

	public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
		mCallback = callback;
	}

	/**
	 * Plays url on player from seekTime (ms). The full screen player offers shrink, the inline one
	 * expand.
	 */
	public void loadAndPlay(MediaPlayer player, String url, int seekTime, boolean isFullScreen) {
		mMediaPlayer = player;
		mSeekTime = seekTime;
		mExpand.setVisibility(isFullScreen ? GONE : VISIBLE);
		mShrink.setVisibility(isFullScreen ? VISIBLE : GONE);
		mController.setVisibility(GONE);
		mLoading.setVisibility(VISIBLE);
		try {
			player.reset();
			player.setDataSource(url);
			attach();
			player.prepareAsync();
		} catch (Exception e) {
			onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/** Puts the player's picture on this view's surface and its events to this view. */
	private void attach() {
		if (mSurface != null) {
			mMediaPlayer.setDisplay(mSurface);
		}
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
	}

	/** Lets go of the player (without stopping it) and hides the controls. */
	public void close() {
		removeCallbacks(mUpdater);
		mMediaPlayer = null;
		mLoading.setVisibility(GONE);
		mController.setVisibility(GONE);
	}

	public int getCurrentPosition() {
		return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mLoading.setVisibility(GONE);
		mController.setVisibility(VISIBLE);
		if (mSeekTime > 0) {
			mp.seekTo(mSeekTime);
		}
		mp.start();
		removeCallbacks(mUpdater);
		post(mUpdater);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		removeCallbacks(mUpdater);
		if (mCallback != null) {
			mCallback.onPlayFinish();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mLoading.setVisibility(GONE);
		Toast.makeText(getContext(), R.string.recomm_prefecture_video_erro, Toast.LENGTH_SHORT).show();
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == mPause) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			} else {
				mMediaPlayer.start();
			}
			mPause.setText(mMediaPlayer.isPlaying() ? "暂停" : "播放");
		} else if (mCallback == null) {
			return;
		} else if (v == mExpand || v == mShrink) {
			mCallback.onSwitchPageType();
		} else {
			mCallback.onCloseVideo();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurface = holder;
		if (mMediaPlayer != null) {
			attach();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurface = null;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && mMediaPlayer != null) {
			mMediaPlayer.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
