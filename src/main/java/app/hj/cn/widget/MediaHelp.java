package app.hj.cn.widget;

import android.media.MediaPlayer;

/**
 * The one MediaPlayer shared by the inline players of the video list and the full screen player.
 */
public class MediaHelp {

	private static MediaPlayer mPlayer;

	/** True while the player stands paused by pause(), so that resume() restarts it. */
	private static boolean isPause;

	public static MediaPlayer getInstance() {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		return mPlayer;
	}

	public static void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		isPause = false;
	}

	/** Pauses the player if it is playing (the screen leaves); a player the user paused stays so. */
	public static void pause() {
		isPause = mPlayer != null && mPlayer.isPlaying();
		if (isPause) {
			mPlayer.pause();
		}
	}

	/** Plays on what pause() paused. */
	public static void resume() {
		if (mPlayer != null && isPause) {
			isPause = false;
			mPlayer.start();
		}
	}
}
