package com.calrelix.nmefc.activity;

import android.view.View;

import com.calrelix.nmefc.activity.realtimescene.Util;

public class UiUtilities {

    /**
     * Finds a view by id as the type the caller assigns it to; throws IllegalArgumentException
     * when the parent holds no such view.
     */
    public static <T extends View> T getView(View parent, int id) {
        return Util.getView(parent, id);
    }
}
