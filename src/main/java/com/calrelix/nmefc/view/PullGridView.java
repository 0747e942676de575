/*
 * Tells PullToRefreshLayout when the grid is at its top or its end, so that a drag there moves the
 * whole grid instead of scrolling it.
 */
package com.calrelix.nmefc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView that lets PullToRefreshLayout pull it down at its top and up at its end.
 */
public class PullGridView extends GridView implements Pullable {

    public PullGridView(Context context) {
        super(context);
    }

    public PullGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        // An empty grid counts as being at both edges, so it can be pulled either way.
        if (getCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        // Pulling down needs the first item on screen with its top not scrolled above the grid's
        // top edge.
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
    }

    @Override
    public boolean canPullUp() {
        if (getCount() == 0) {
            return true;
        }
        // Child indexes start at the first visible position, so the last visible item is child
        // last minus first. Pulling up needs that item to be the adapter's final one, with its
        // bottom inside the measured height.
        View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
        return getLastVisiblePosition() == getCount() - 1 && last != null
                && last.getBottom() <= getMeasuredHeight();
    }
}
