/*
 * Moves its Pullable child by an offset that touch moves build up, and slides a header or footer
 * text view along with it. dispatchTouchEvent sees every event before the children do. While the
 * child reports it is at an edge, moves change the offset at half the finger's speed and are kept
 * from the child. When the finger lifts, release() either snaps back, or holds the content one
 * edge height out and calls the listener. The layout then ignores pulls until refreshFinish or
 * loadmoreFinish. Every state change ends in update(), which turns mState and mOffset into texts,
 * visibility and translations.
 */
package com.calrelix.nmefc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrelix.nmefc.R;

/**
 * Holds one Pullable content view. Dragging it down past its top shows a header and, once
 * released far enough, asks the listener to refresh; dragging it up past its end shows a footer
 * and asks it to load more. refreshFinish / loadmoreFinish put the content back.
 */
public class PullToRefreshLayout extends RelativeLayout {

    /**
     * Result codes for the two finish methods. Any value other than SUCCEED shows the failure
     * text.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * Only INIT accepts new pulls. REFRESHING and LOADING hold the content at an edge until finish
     * resets the state.
     */
    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener mListener;
    private View mContent;
    private TextView mHeader;
    private TextView mFooter;
    private int mState = INIT;
    /** Content offset: above 0 while pulled down, below 0 while pulled up. */
    private float mOffset;
    /**
     * The previous event's Y, so each move adds only its own step.
     */
    private float mLastY;
    /**
     * Set once a pull has taken over the gesture. It decides whether lifting the finger calls
     * release().
     */
    private boolean mDragging;
    /**
     * The height of the header and footer, 48 dp in pixels, and also the distance a pull must
     * reach to trigger.
     */
    private int mEdgeHeight;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If several children are Pullable, the last one is used. With none, every touch passes
        // straight through.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                mContent = getChildAt(i);
            }
        }
        mEdgeHeight = (int) (48 * getResources().getDisplayMetrics().density);
        // Added after the content, so they draw above it. update() then hides them and places them
        // just outside the edges.
        mHeader = addEdgeView(ALIGN_PARENT_TOP);
        mFooter = addEdgeView(ALIGN_PARENT_BOTTOM);
        update();
    }

    private TextView addEdgeView(int verb) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mEdgeHeight);
        lp.addRule(verb);
        addView(tv, lp);
        return tv;
    }

    public void refreshFinish(int refreshResult) {
        finish(refreshResult == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail);
    }

    public void loadmoreFinish(int refreshResult) {
        finish(refreshResult == SUCCEED ? R.string.load_succeed : R.string.load_fail);
    }

    /**
     * Shows the outcome on the header or footer for a moment, then puts the content back.
     */
    private void finish(int textRes) {
        // Both views get the text, since only the one at the active edge is showing.
        mHeader.setText(textRes);
        mFooter.setText(textRes);
        // The reset runs 500 ms later. Until then mState is not INIT, so a new pull in that window
        // is ignored.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = INIT;
                mOffset = 0;
                update();
            }
        }, 500);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mContent == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger motion is halved, so reaching the 48 dp threshold takes 96 dp of finger
                // travel.
                float dy = (ev.getY() - mLastY) / 2;
                mLastY = ev.getY();
                // mLastY is still updated above, so a pull after the state resets starts from
                // where the finger is.
                if (mState != INIT) {
                    break;
                }
                Pullable pullable = (Pullable) mContent;
                // An existing offset keeps following the finger and is clamped at 0, so one
                // gesture cannot turn a pull down into a pull up. A new pull starts only from 0,
                // and only if the child is at that edge. For example, offset 10 with dy -15 gives
                // max(0, -5) = 0.
                if (mOffset > 0 || (mOffset == 0 && dy > 0 && pullable.canPullDown())) {
                    mOffset = Math.max(0, mOffset + dy);
                } else if (mOffset < 0 || (mOffset == 0 && dy < 0 && pullable.canPullUp())) {
                    mOffset = Math.min(0, mOffset + dy);
                }
                // A non-zero offset means this move is consumed. The child gets one ACTION_CANCEL,
                // sent only the first time.
                if (mOffset != 0) {
                    if (!mDragging) {
                        // the content stops handling this gesture once it is being pulled
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        mDragging = true;
                    }
                    update();
                    // Returning true consumes the move here, so the child does not receive it
                    // while the pull lasts.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After a pull, the up event is consumed, since the child already got its cancel.
                // Otherwise the event reaches the child normally, for example as a tap.
                if (mDragging) {
                    mDragging = false;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void release() {
        int edge = mEdgeHeight;
        // Reaching the edge height exactly counts. The offset is then held at one edge height, so
        // the header stays fully shown while the listener works.
        if (mOffset >= edge) {
            mState = REFRESHING;
            mOffset = edge;
            update();
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        } else if (mOffset <= -edge) {
            mState = LOADING;
            mOffset = -edge;
            update();
            if (mListener != null) {
                mListener.onLoadMore(this);
            }
        } else {
            mOffset = 0;
            update();
        }
    }

    private void update() {
        int edge = mEdgeHeight;
        if (mState == REFRESHING) {
            mHeader.setText(R.string.refreshing);
        } else if (mState == LOADING) {
            mFooter.setText(R.string.loading_more);
        } else if (mOffset > 0) {
            // The text changes once the offset passes the threshold, to show what letting go will
            // do.
            mHeader.setText(mOffset >= edge ? R.string.release_to_refresh : R.string.pull_to_refresh);
        } else if (mOffset < 0) {
            mFooter.setText(-mOffset >= edge ? R.string.release_to_load : R.string.pullup_to_load);
        }
        // Only the edge being pulled shows. At offset 0 both views are hidden.
        mHeader.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
        mFooter.setVisibility(mOffset < 0 ? VISIBLE : INVISIBLE);
        // At offset 0 the header sits one edge height above the top and moves down with the
        // content. At offset 48 px with a 48 px edge its translation is 0, so it fills the top
        // strip. The footer mirrors this at the bottom.
        mHeader.setTranslationY(mOffset - edge);
        mFooter.setTranslationY(mOffset + edge);
        if (mContent != null) {
            mContent.setTranslationY(mOffset);
        }
    }
}
