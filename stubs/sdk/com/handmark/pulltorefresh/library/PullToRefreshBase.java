/*
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), written from the
 * app's calls only. A FrameLayout holding one refreshable view. setRefreshing() posts
 * onPullDownToRefresh to the main thread; a drag down while the inner view is at its top, or up
 * while it is at its bottom, calls onPullDownToRefresh / onPullUpToRefresh on release, when the
 * Mode allows that direction and no refresh is running. onRefreshComplete() ends the refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /** Which pull directions start a refresh. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called for a pull down at the top (or setRefreshing()) and a pull up at the bottom. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int NONE = 0, DOWN = 1, UP = 2;

    private final T refreshableView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float startY;
    private int pull = NONE;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The inner view reads the same attributes (divider, fillViewport, ...), but id, padding,
        // background and visibility belong to this outer view only.
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(View.NO_ID);
        refreshableView.setPadding(0, 0, 0, 0);
        refreshableView.setBackground(null);
        refreshableView.setVisibility(View.VISIBLE);
        super.addView(refreshableView, -1,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds the inner view; called once from the constructor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** Marks the view refreshing and posts onPullDownToRefresh to the main thread. */
    public final void setRefreshing() {
        refreshing = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }
        });
    }

    public final void onRefreshComplete() {
        refreshing = false;
        refreshableView.setTranslationY(0);
    }

    private boolean atTop() {
        return !refreshableView.canScrollVertically(-1);
    }

    private boolean atBottom() {
        return !refreshableView.canScrollVertically(1);
    }

    /** Returns the direction a drag of dy may start, or NONE. */
    private int pullFor(float dy) {
        if (refreshing || Math.abs(dy) <= touchSlop) {
            return NONE;
        }
        if (dy > 0 && mode.allowsStart() && atTop()) {
            return DOWN;
        }
        if (dy < 0 && mode.allowsEnd() && atBottom()) {
            return UP;
        }
        return NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pull = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                pull = pullFor(ev.getY() - startY);
                break;
            default:
                break;
        }
        return pull != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pull = NONE;
                return mode != Mode.DISABLED;
            case MotionEvent.ACTION_MOVE:
                if (pull == NONE) {
                    pull = pullFor(ev.getY() - startY);
                }
                if (pull != NONE) {
                    refreshableView.setTranslationY((ev.getY() - startY) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP: {
                float dy = ev.getY() - startY;
                int done = pull;
                pull = NONE;
                refreshableView.setTranslationY(0);
                if (refreshing || listener == null || Math.abs(dy) <= touchSlop) {
                    return true;
                }
                if (done == DOWN && dy > 0) {
                    refreshing = true;
                    listener.onPullDownToRefresh(this);
                } else if (done == UP && dy < 0) {
                    refreshing = true;
                    listener.onPullUpToRefresh(this);
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                pull = NONE;
                refreshableView.setTranslationY(0);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
