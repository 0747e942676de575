package com.calrelix.support.helppager;

/**
 * Receives the coordinates of each touch on a help pager.
 */
public interface OnHelpPagerViewTouchListener {
    /**
     * Called on a touch event of {@link HelpPager}
     */
    void onHelpPagerViewTouch(float touchX, float touchY);
}
