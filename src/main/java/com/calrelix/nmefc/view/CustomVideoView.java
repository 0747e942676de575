/*
 * Adjusts the sizes a VideoView measures for itself. Outside landscape it keeps the width the
 * parent allows and scales the height to keep the measured proportions. In landscape it takes the
 * sizes the parent allows for both.
 */
package com.calrelix.nmefc.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that spans the full width, keeping the video's proportions, and fills the whole
 * screen in landscape.
 */
public class CustomVideoView extends VideoView {

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize uses the parent's size when the spec is exact or at-most, and the
        // measured size when the spec is unspecified.
        int width = getDefaultSize(getMeasuredWidth(), widthMeasureSpec);
        int height = getDefaultSize(getMeasuredHeight(), heightMeasureSpec);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
                && getMeasuredWidth() > 0) {
            // Scales the measured height by the new width. For example, a measured 640x360 at
            // width 1080 gives 360 * 1080 / 640 = 607 after integer division. The check above
            // keeps a measured width of 0 from dividing by zero.
            height = getMeasuredHeight() * width / getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }
}
