/*
 * Builds one TextView tab per page inside a horizontal LinearLayout in a scroll view, and draws an
 * underline under the current tab. Its private PageListener is what it registers on the pager. The
 * listener copies the pager's scroll position into mCurrent and mOffset, scrolls the strip so the
 * moving tab stays centred, slides the underline, marks the selected tab, and forwards each event
 * to mDelegate. The text colour and expand setters apply to tabs already built and to tabs built
 * later, so they work before or after setViewPager.
 */
package com.calrelix.nmefc.view.slidingtabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable strip with one text tab per page of a ViewPager (the adapter's page titles) and a
 * line under the current tab. A tap on a tab selects its page. The strip listens to the pager
 * itself and passes the pager's events on to the listener set with setOnPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Adapters that also name an icon per page (-1 for none). The strip shows the titles.
     */
    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    private final LinearLayout mTabStrip;
    private final Paint mIndicatorPaint = new Paint();
    /**
     * 3 dp in pixels, measured up from the view's bottom edge.
     */
    private final int mIndicatorHeight;
    private final int mTabPadding;
    /**
     * One listener instance, so setViewPager can remove exactly the one it added before.
     */
    private final PageListener mPageListener = new PageListener();

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mDelegate;
    private ColorStateList mTextColor;
    private boolean mShouldExpand;
    /**
     * The pager's left-hand page during a swipe. It only changes when the pager scrolls or the
     * strip is rebuilt.
     */
    private int mCurrent;
    /**
     * How far, from 0 to 1, the pager has moved from mCurrent toward the next page. onDraw uses it
     * to place the underline.
     */
    private float mOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets the strip stretch to the full width when the tabs together are narrower, which the
        // expand mode needs.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default. Without this line the underline would never be
        // drawn.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        mIndicatorHeight = (int) (3 * density);
        mTabPadding = (int) (12 * density);
        mIndicatorPaint.setColor(Color.parseColor("#08457a"));
        mTabStrip = new LinearLayout(context);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Binds the strip to the pager and builds one tab per page of its adapter. Call it again after
     * the adapter's pages change.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaches from the earlier pager. Binding the same pager again removes and re-adds the
        // listener, so it stays registered once.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageListener);
        populateTabStrip();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegate = listener;
    }

    /**
     * Tab text colours; the current tab is in the selected state.
     */
    public void setTextColorStateListResource(int colorRes) {
        // Stored for tabs built later and applied to the existing tabs now. The cast assumes every
        // strip child is a TextView, which populateTabStrip ensures.
        mTextColor = getResources().getColorStateList(colorRes);
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            ((TextView) mTabStrip.getChildAt(i)).setTextColor(mTextColor);
        }
    }

    /**
     * True shares the width out among the tabs; false gives each tab its text's width.
     */
    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setLayoutParams(tabLayoutParams());
        }
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        // Width 0 with weight 1 splits the strip equally. For example, 3 tabs in 900 px get 300 px
        // each.
        return mShouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    private void populateTabStrip() {
        // Rebuilds from scratch, dropping the old tabs. If the pager has no adapter, the strip
        // stays empty and mCurrent keeps its old value.
        mTabStrip.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local because the click listener captures it.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(mTabPadding, mTabPadding / 2, mTabPadding, mTabPadding / 2);
            if (mTextColor != null) {
                tab.setTextColor(mTextColor);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only changes the pager's page. The strip itself then updates through
                    // the pager's events.
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tab, tabLayoutParams());
        }
        // Starts at the pager's page with no slide, so the underline is placed before any scroll
        // event.
        mCurrent = mViewPager.getCurrentItem();
        mOffset = 0;
        selectTab(mCurrent);
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    private void scrollToTab(int position, float offset) {
        View tab = mTabStrip.getChildAt(position);
        if (tab != null) {
            // Scrolls so the point that offset of the way across the tab lands (strip width - tab
            // width) / 2 from the left. At offset 0, with tab left 400, tab width 200 and strip
            // width 1000, scrollTo(0) leaves the tab centred at 400-600. HorizontalScrollView
            // clamps out-of-range values, so the first and last tabs stay at the ends.
            int x = tab.getLeft() + (int) (offset * tab.getWidth());
            scrollTo(x - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No underline until the tabs exist, or when mCurrent is past the last tab.
        View tab = mTabStrip.getChildAt(mCurrent);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabStrip.getChildAt(mCurrent + 1);
        // Moves both edges toward the next tab. For a tab at 0-200, a next tab at 200-350 and
        // offset 0.25, the underline spans 50 to 237.5.
        if (mOffset > 0f && next != null) {
            left += mOffset * (next.getLeft() - left);
            right += mOffset * (next.getRight() - right);
        }
        // Drawn in the scroll view's content coordinates, so the underline scrolls with the tabs.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The pager reports the left-hand page of a swipe, so position plus offset give the
            // visible point between two tabs.
            mCurrent = position;
            mOffset = positionOffset;
            scrollToTab(position, positionOffset);
            invalidate();
            if (mDelegate != null) {
                mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only this event changes the selected text state, while mCurrent follows scrolling.
            // Midway through a swipe, the underline and the highlighted tab can therefore differ.
            selectTab(position);
            if (mDelegate != null) {
                mDelegate.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mDelegate != null) {
                mDelegate.onPageScrollStateChanged(state);
            }
        }
    }
}
