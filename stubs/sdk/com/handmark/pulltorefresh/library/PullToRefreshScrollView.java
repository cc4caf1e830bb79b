/*
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library): a pull-to-refresh
 * container around a ScrollView (see PullToRefreshBase). Children added to it (from XML too) go
 * into the inner ScrollView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ScrollView inner = getRefreshableView();
        if (inner == null || child == inner) {
            super.addView(child, index, params);
        } else {
            inner.addView(child, index, params);
        }
    }
}
