package com.calrelix.nmefc.activity;

import android.view.View;

public class UiUtilities {

    /**
     * Finds a view by id as the type the caller assigns it to; throws IllegalArgumentException
     * when the parent holds no such view.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T getView(View parent, int id) {
        View v = parent.findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("View doesn't exist");
        }
        return (T) v;
    }
}
