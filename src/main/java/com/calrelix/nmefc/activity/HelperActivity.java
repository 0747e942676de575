/*
 * Shows a full-screen pager of two images with a circle indicator, closing itself when the user
 * swipes left past the last image. The adapter inflates one image view per page and puts a touch
 * listener on each image. ACTION_DOWN stores the x position in downX, and ACTION_MOVE compares
 * against it. mPosition is kept current by onPageSelected, and a left drag of more than 10 pixels
 * while the last page is selected finishes the activity.
 */
package com.calrelix.nmefc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrelix.nmefc.R;
import com.calrelix.nmefc.view.CirclePageIndicator;

public class HelperActivity extends Activity implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private AdvAdapter mAdapter;
    private CirclePageIndicator mCirclePageIndicator;
    /**
     * The array's length sets the page count, the offscreen limit and the last-page check, so
     * pages are added or removed here.
     */
    private int[] mImages = {R.drawable.adv_1, R.drawable.adv_2};

    /**
     * Raw x position of the last ACTION_DOWN on any page; every page's touch listener shares it.
     */
    int downX = 0;
    int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helper_home);
        mAdapter = new AdvAdapter();
        mViewPager = (ViewPager) findViewById(R.id.container);
        mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.circle_indicator);
        mViewPager.setAdapter(mAdapter);
        // With two images the limit is 1, so both pages stay created.
        mViewPager.setOffscreenPageLimit(mImages.length - 1);
        mCirclePageIndicator.setViewPager(mViewPager);
        mViewPager.setOnPageChangeListener(this);
    }

    public static void startHelperActivity(Context ctx) {
        Intent intent = new Intent(ctx, HelperActivity.class);
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    class AdvAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View view = LayoutInflater.from(HelperActivity.this).inflate(R.layout.adv_image_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.adv_image);
            imageView.setImageResource(mImages[position]);
            imageView.setContentDescription("Ad pages" + position);

            View.OnTouchListener touch = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    int actionId = event.getAction();

                    switch (actionId) {

                        case MotionEvent.ACTION_DOWN:
                            downX = (int) event.getRawX();
                            Log.d("WWW", "ACTION_DOWN：　" + downX);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            int moveX = (int) event.getRawX();
                            Log.d("WWW", "ACTION_MOVE：　" + moveX);
                            // 向左滑过最后一页时关闭
                            if (downX - moveX > 10 && mPosition == mImages.length - 1) {
                                finish();
                            }
                            break;
                    }
                    // Every event reaches this listener's handling and is reported as consumed.
                    return true;
                }
            };
            imageView.setOnTouchListener(touch);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            ((ViewPager) container).removeView((View) view);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Read by the touch listener to know whether the last page is showing.
        mPosition = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
