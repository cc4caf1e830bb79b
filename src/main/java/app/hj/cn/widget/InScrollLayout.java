/*
 * Lays out its children side by side, each measured to the full size of this layout, and moves
 * between them by scrolling horizontally. mCurScreen is the shown page, and both layout and
 * snapToScreen scroll to it. A drag scrolls freely; on release it snaps to the nearest page and
 * calls the listener. Touches are taken from children only once a move is mostly sideways and
 * beyond the touch slop.
 */
package app.hj.cn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pages side by side, one screen wide each, showing one at a time. snapToScreen shows a page; while
 * scrollable, a sideways drag moves between pages. The listener is told each page shown.
 */
public class InScrollLayout extends ViewGroup {

	public interface OnViewChangeListener {
		void OnViewChange(int view);
	}

	/**
	 * Index of the shown page, 0 at the start; onLayout scrolls back to it after every layout.
	 */
	private int mCurScreen;
	private boolean mScrollable = true;
	private OnViewChangeListener mOnViewChangeListener;
	private float mDownX, mDownY;
	private int mDownScroll;
	private boolean mDragging;
	private final int mTouchSlop;

	public InScrollLayout(Context context) {
		this(context, null);
	}

	public InScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setScrollable(boolean scrollable) {
		mScrollable = scrollable;
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	/** Shows page screen (kept within the pages) and tells the listener. */
	public void snapToScreen(int screen) {
		// Clamped to 0 through childCount-1: 5 with three pages gives 2, and with no children both
		// bounds give 0.
		mCurScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		// Jumps without animation to the page's left edge. At width 0, before the first layout,
		// this scrolls to 0, and onLayout later scrolls to the right place.
		scrollTo(mCurScreen * getWidth(), 0);
		// The listener hears every snap, even one to the page already shown.
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.OnViewChange(mCurScreen);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Keeps the shown page in view when the width changes.
		scrollTo(mCurScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownScroll = getScrollX();
			mDragging = false;
			// Down is not taken, so children still get taps; mDownScroll notes where a drag
			// starts.
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			// Only a mostly horizontal move past the slop becomes a drag, so vertical scrolling
			// inside a child keeps working; when not scrollable, no drag starts.
			if (mScrollable && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
			}
			return mDragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownScroll = getScrollX();
			// When not scrollable, returning false for down means the rest of this gesture does
			// not come here.
			return mScrollable;
		case MotionEvent.ACTION_MOVE:
			int max = (getChildCount() - 1) * getWidth();
			// Moving the finger right lowers scrollX and shows an earlier page; the value stays
			// between 0 and the last page's left edge.
			scrollTo(Math.max(0, Math.min(max, mDownScroll - (int) (ev.getX() - mDownX))), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// Snaps to the page nearest the middle of the screen: width 480 and scrollX 300 give
			// (300 + 240) / 480 = 1. At width 0 the current page stays.
			snapToScreen(getWidth() == 0 ? mCurScreen : (getScrollX() + getWidth() / 2) / getWidth());
			return true;
		default:
			return false;
		}
	}
}
