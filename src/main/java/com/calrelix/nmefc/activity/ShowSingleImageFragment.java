/*
 * Reuses ImageViewFragment's behaviour with its own layout, fragment_iamge_2.
 */
package com.calrelix.nmefc.activity;

import com.calrelix.nmefc.R;

public class ShowSingleImageFragment extends ImageViewFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_iamge_2;
    }
}
