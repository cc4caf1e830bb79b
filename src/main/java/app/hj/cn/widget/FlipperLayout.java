package app.hj.cn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * The main screen's container: the side menu (first child) under the current page (second child).
 * Opening slides the page right until only mWidth pixels of it show; dragging does the same while
 * scrollable, and a tap on the page's visible strip closes the menu.
 */
public class FlipperLayout extends ViewGroup {

	/** The page's width left showing when the menu is open. */
	public static int mWidth = 120;

	public interface OnOpenListener {
		void open();
	}

	private int mOffset;
	private boolean mScrollable = true;
	private float mDownX;
	private int mDownOffset;
	private boolean mDragging;
	private final int mTouchSlop;

	public FlipperLayout(Context context) {
		this(context, null);
	}

	public FlipperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Shows the page in place of the previous one. */
	public void setContent(View page) {
		if (getChildCount() > 1) {
			removeViewAt(1);
		}
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		addView(page, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void open() {
		setOffset(getWidth() - mWidth);
	}

	public void close() {
		setOffset(0);
	}

	public boolean isOpen() {
		return mOffset > 0;
	}

	public void setScrollable(boolean scrollable) {
		mScrollable = scrollable;
	}

	private void setOffset(int offset) {
		mOffset = Math.max(0, Math.min(offset, Math.max(0, getWidth() - mWidth)));
		requestLayout();
		invalidate();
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
		for (int i = 0; i < getChildCount(); i++) {
			int left = i == 1 ? mOffset : 0;
			getChildAt(i).layout(left, 0, left + r - l, b - t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownOffset = mOffset;
			mDragging = false;
			return isOpen() && mDownX >= mOffset;
		case MotionEvent.ACTION_MOVE:
			if (mScrollable && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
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
			mDownOffset = mOffset;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mScrollable) {
				setOffset(mDownOffset + (int) (ev.getX() - mDownX));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mDragging && mDownOffset > 0) {
				close();
			} else if (mOffset > (getWidth() - mWidth) / 2) {
				open();
			} else {
				close();
			}
			mDragging = false;
			return true;
		default:
			return false;
		}
	}
}
