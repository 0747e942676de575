package com.calrelix.support.helppager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * A help overlay over the whole window. It shows each {@link HelpPagerDetail}'s picture in turn,
 * stretched to the overlay, so the button scopes (fractions of the picture) are fractions of the
 * overlay too. A tap inside the next button shows the next picture or, after the last, fades the
 * overlay out; a tap inside the cancel button (where there is one) fades it out at once. Other
 * taps do nothing, and nothing under the overlay is touched while it shows.
 */
public class HelpPager extends ImageView implements OnHelpPagerViewTouchListener {
    private final List<HelpPagerDetail> mDetails;
    private int mIndex;
    private boolean mClosing;
    private HelpAnimationFinishListener mFinishListener;

    public HelpPager(Context context, List<HelpPagerDetail> details) {
        super(context);
        mDetails = details;
        setScaleType(ScaleType.FIT_XY);
        if (!details.isEmpty()) {
            setImageResource(details.get(0).backgroundResId);
        }
    }

    public void setHelpAnimationFinishListener(HelpAnimationFinishListener listener) {
        mFinishListener = listener;
    }

    /**
     * Puts the overlay over the activity's content; with no details it finishes at once.
     */
    public void show(Activity activity) {
        if (mDetails.isEmpty()) {
            finish();
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onHelpPagerViewTouch(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    public void onHelpPagerViewTouch(float touchX, float touchY) {
        if (mClosing || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float x = touchX / getWidth();
        float y = touchY / getHeight();
        HelpPagerDetail detail = mDetails.get(mIndex);
        if (inside(detail.nextButton, x, y)) {
            if (++mIndex < mDetails.size()) {
                setImageResource(mDetails.get(mIndex).backgroundResId);
            } else {
                close();
            }
        } else if (detail.hasCancelButton && inside(detail.cancelButton, x, y)) {
            close();
        }
    }

    private static boolean inside(HelpPagerDetail.ButtonScope scope, float x, float y) {
        if (scope == null) {
            return false;
        }
        HelpPagerDetail.ButtonPoint topLeft = scope.buttonTopLeftPoint;
        HelpPagerDetail.ButtonPoint bottomRight = scope.buttonBottomRightPoint;
        return x >= topLeft.pointX && x <= bottomRight.pointX && y >= topLeft.pointY && y <= bottomRight.pointY;
    }

    private void close() {
        mClosing = true;
        animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(HelpPager.this);
                }
                finish();
            }
        });
    }

    private void finish() {
        if (mFinishListener != null) {
            mFinishListener.onHelpAnimationFinish();
        }
    }
}
