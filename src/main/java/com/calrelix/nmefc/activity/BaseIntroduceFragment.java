/*
 * Shows a pager of images above a text. updateView copies the current fields into a new adapter
 * each time, so it must be called again after the fields change. Each page is an ImageViewFragment
 * that gets its own URL, every URL joined by commas, and the image name. The pager's pages are
 * child fragments of this fragment.
 */
package com.calrelix.nmefc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrelix.nmefc.R;
import com.calrelix.nmefc.view.CirclePageIndicator;

/**
 * An introduction: a pager of images (a tap opens them full screen) over a text. Subclasses fill
 * mImageUrls, mImageName and mIntroduce and call updateView. It does not register with EventBus,
 * so subclasses may.
 */
public class BaseIntroduceFragment extends Fragment {
    protected String[] mImageUrls;
    protected String mImageName;
    protected String mIntroduce;

    private ViewPager mPager;
    private CirclePageIndicator mIndicator;
    private TextView mIntroduceTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view only finds its widgets here. Fields set before this are shown only when
        // updateView runs after the view exists.
        View v = inflater.inflate(R.layout.fragment_introduce, container, false);
        mPager = UiUtilities.getView(v, R.id.pager);
        mIndicator = UiUtilities.getView(v, R.id.circle_indicator);
        mIntroduceTv = UiUtilities.getView(v, R.id.text);
        return v;
    }

    public void updateView() {
        // mIntroduceTv is null both before onCreateView and after onDestroyView. Calling
        // updateView at those times does nothing rather than touching a missing view.
        if (mIntroduceTv == null) {
            return;
        }
        mIntroduceTv.setText(mIntroduce);
        // A null array gives an empty pager rather than a crash in getCount.
        final String[] urls = mImageUrls == null ? new String[0] : mImageUrls;
        // With urls {"a","b"} each page gets "a,b", so the full-screen view can reach every image,
        // not just the one tapped.
        final String joined = TextUtils.join(",", urls);
        mPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = new ImageViewFragment();
                // Uses the array captured when updateView ran. Replacing mImageUrls later does not
                // reach this adapter until updateView runs again.
                fragment.setArguments(ImageViewFragment.args(urls[position], joined, mImageName));
                return fragment;
            }

            @Override
            public int getCount() {
                return urls.length;
            }
        });
        mIndicator.setViewPager(mPager);
        // The indicator is bound after the new adapter is set, so its dots match the new page
        // count.
        mIndicator.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field marks the view as gone for updateView. The pager and indicator fields
        // still hold the old views.
        mIntroduceTv = null;
    }
}
