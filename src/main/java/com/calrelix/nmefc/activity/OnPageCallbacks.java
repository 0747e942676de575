package com.calrelix.nmefc.activity;

/**
 * A pager page that sets up the host's action bar itself when it becomes the current page.
 */
public interface OnPageCallbacks {
    void updateActionBar();
}
