/*
 * Holds one pager tab: its tag, title, icon resource, fragment class and arguments, plus the
 * fragment once it has been created. The four constructors differ only in whether a title and an
 * icon are given; without a title, the tag serves as the title.
 */
package com.calrelix.nmefc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class TabInfo {
    public final String tag;
    public final String title;
    /**
     * -1 when built by a constructor that takes no icon.
     */
    public final int iconRes;
    public final Class<?> clss;
    public Bundle args;
    /**
     * Set lazily by TabsAdapter.getItem and reused afterwards; null until then.
     */
    public Fragment fragment;

    public TabInfo(String _tag, Class<?> _class, Bundle _args) {
        tag = _tag;
        title = _tag;
        iconRes = -1;
        clss = _class;
        args = _args;
    }

    public TabInfo(String _tag, int _iconRes, Class<?> _class, Bundle _args) {
        tag = _tag;
        title = _tag;
        iconRes = _iconRes;
        clss = _class;
        args = _args;
    }


    public TabInfo(String _tag, String _title, Class<?> _class, Bundle _args) {
        tag = _tag;
        title = _title;
        iconRes = -1;
        clss = _class;
        args = _args;
    }

    public TabInfo(String _tag, String _title, int _iconRes, Class<?> _class, Bundle _args) {
        tag = _tag;
        title = _title;
        iconRes = _iconRes;
        clss = _class;
        args = _args;
    }

    @Override
    public String toString() {
        return "TabInfo{" +
                "tag='" + tag + '\'' +
                ", title='" + title + '\'' +
                ", iconRes=" + iconRes +
                ", clss=" + clss +
                ", args=" + args +
                ", fragment=" + fragment +
                '}';
    }
}
