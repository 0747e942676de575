/*
 * Shows a swipeable gallery of scene images described by JSON passed in the launching intent.
 * onCreate parses that JSON with Gson into four parallel static arrays (URLs, type codes, city
 * names, time stamps), and the inner ImageAdapter reads them by page index, so they must be filled
 * before the adapter is attached. MyHandler drives the left and right arrow icons: a show message
 * brightens them and schedules a hide two seconds later, and each click or resume sends show
 * again. Tapping a page toggles its detail panel, and the shared showDetails and isSelected flags
 * make the next page change rebuild every page so they all match.
 */
package com.calrelix.nmefc.activity.realtimescene;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.bean.RealTimeSceneImageDetailsBean;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class ShowRealTimeSceneDetailsActivity extends ActionBarActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Intent extra key whose string value onCreate deserializes into a
     * RealTimeSceneImageDetailsBean.
     */
    public static final String IMAGE_JSON = "image_json";

    /**
     * Message codes are offsets from a base value, and MyHandler acts only on the two defined
     * below.
     */
    private static final int MSG_BASE = 1000;
    private static final int MSG_HIDE_VIEW = MSG_BASE + 1;
    private static final int MSG_SHOW_VIEW = MSG_BASE + 2;

    ViewPager mViewPager;
    ImageAdapter mAdapter;
    View[] mViewBtn;
    MyHandler mHandler;

    /**
     * Parallel arrays indexed by page position; being static, they are shared by every instance of
     * this activity and keep the last values assigned. instantiateItem indexes all four with the
     * same position, so the other three must be at least as long as the URL array.
     */
    private static String []IMAGE_URLS ;
    private static String []IMAGE_TYPES;
    private static String[] IMAGE_CITY_NAME;
    private static String []IMAGE_TIME;
    /**
     * Set when a page's detail panel is toggled and cleared in onPageSelected after the pages are
     * rebuilt.
     */
    boolean isSelected;

    /**
     * Holds the activity through a WeakReference so a queued delayed message does not keep a
     * finished activity reachable; a message that arrives after the activity is gone is dropped.
     */
    static final class MyHandler extends Handler {
        WeakReference<ShowRealTimeSceneDetailsActivity> activities;

        public MyHandler(ShowRealTimeSceneDetailsActivity activity) {
            activities = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShowRealTimeSceneDetailsActivity mActivity = activities.get();

            if (mActivity != null) {
                switch (msg.what) {
                    case MSG_HIDE_VIEW:
                        mActivity.hideView();
                        break;
                    case MSG_SHOW_VIEW:
                        // Removing the pending hide first restarts the countdown instead of
                        // stacking hides: clicks at 0 ms and 1500 ms dim the arrows at 3500 ms,
                        // not at 2000 ms.
                        mActivity.mHandler.removeMessages(MSG_HIDE_VIEW);
                        mActivity.showView();
                        Message hideViewMsg = mActivity.mHandler.obtainMessage(MSG_HIDE_VIEW);
                        mActivity.mHandler.sendMessageDelayed(hideViewMsg, 2000);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Only the arrow images change; the views stay in place and keep their click listeners.
     */
    private void hideView() {
        ((ImageView)mViewBtn[0]).setImageResource(R.drawable.btn_left2_hide);
        ((ImageView)mViewBtn[1]).setImageResource(R.drawable.btn_right2_hide);
    }

    private void showView() {
        ((ImageView)mViewBtn[0]).setImageResource(R.drawable.ic_btn_left2);
        ((ImageView)mViewBtn[1]).setImageResource(R.drawable.ic_btn_right2);
    }

    @Override
    public void onClick(View v) {
        int position = mViewPager.getCurrentItem();
        // Every click, including the return button, first sends a show message so the arrows
        // reappear for another two seconds.
        Message msg = mHandler.obtainMessage(MSG_SHOW_VIEW);
        mHandler.sendMessage(msg);

        if (v == mViewBtn[0]) {
           // Moves back one page; on page 0 the position becomes -1 and the pager is left alone.
           position--;
            if (position>=0) {
                mViewPager.setCurrentItem(position);
            }
        } else if (v == mViewBtn[1]) {
            position++;
            // Forward moves are tried only once the URL array has been loaded.
            if (IMAGE_URLS != null && position <=IMAGE_URLS.length) {
                mViewPager.setCurrentItem(position);
            }
        } else if (v.getId() == R.id.setup_return) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new ImageAdapter(this);
        /*
         * Setup ActionBar
         */
        ActionBar actionBar = this.getSupportActionBar();
        // Replaces the default title with a custom layout whose return button is routed to onClick
        // and finishes the activity.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_setup);

        View v = actionBar.getCustomView();
        TextView tv = (TextView) v.findViewById(R.id.setup_titile);
        v.findViewById(R.id.setup_return).setOnClickListener(this);
        tv.setText(getString(R.string.show_real_time_scene_activity_title));

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.real_time_scene_details_layout, null);
        setContentView(view);

        // The handler must exist before onResume, which posts to it right after onCreate.
        mHandler = new MyHandler(this);
        mViewPager = Util.getView(view, R.id.pager);
        mViewBtn = new View[2];
        mViewBtn[0] = Util.getView(view, R.id.left_btn);
        mViewBtn[0].setOnClickListener(this);
        mViewBtn[1] = Util.getView(view, R.id.right_btn);
        mViewBtn[1].setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            String json = intent.getStringExtra(IMAGE_JSON);
            Gson gson = new Gson();
            RealTimeSceneImageDetailsBean bean = gson.fromJson(json, RealTimeSceneImageDetailsBean.class);
            // With no bean or an empty URL list the pager gets no adapter, so no page is shown.
            // The other three lists are converted without null checks.
            if (bean != null && bean.getUrls() != null && bean.getUrls().size() > 0) {
                IMAGE_URLS =  bean.getUrls().toArray(new String[bean.getUrls().size()]);
                IMAGE_TYPES = bean.getTypes().toArray(new String[bean.getTypes().size()]);
                IMAGE_CITY_NAME = bean.getCities().toArray(new String[bean.getCities().size()]);
                IMAGE_TIME = bean.getTimes().toArray(new String[bean.getTimes().size()]);
                mViewPager.setAdapter(mAdapter);
                // The listener is attached after the starting page is set, so choosing the initial
                // position does not reach onPageSelected.
                mViewPager.setCurrentItem(bean.getPosition());
                mViewPager.setOnPageChangeListener(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground shows the arrows and starts the two-second hide timer.
        Message msg = mHandler.obtainMessage(MSG_SHOW_VIEW);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // After a panel toggle, notifyDataSetChanged together with getItemPosition returning
        // POSITION_NONE makes the pager destroy and re-create its pages, so neighbouring pages
        // take the new showDetails value; clearing the flag keeps later swipes from rebuilding
        // again.
        if(isSelected){
            mAdapter.notifyDataSetChanged();
            isSelected = false;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private class ImageAdapter extends PagerAdapter {

        private DisplayImageOptions options;
        private LayoutInflater inflater;
        private Context context;
        /**
         * One flag for all pages: a toggle on any page decides whether pages built afterwards show
         * their details.
         */
        private boolean showDetails = true;

        ImageAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            // Falls back to drawables for an empty URI or a failed load, resets the view before
            // loading so a page shows no stale image, caches on disk, decodes to RGB_565 (two
            // bytes per pixel) and fades images in over 300 ms.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.no_pictures)
                    .showImageOnFail(R.drawable.no_details)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return IMAGE_URLS.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching; the page is added to the container at the end of this
            // method.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            assert imageLayout != null;
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            final String type = IMAGE_TYPES[position];
            final String city = IMAGE_CITY_NAME[position];
            String time = "";
            // The time is a string of epoch milliseconds; if parsing or formatting throws, time
            // stays empty and its row is hidden below.
            if(!TextUtils.isEmpty(IMAGE_TIME[position])){
                try{
                    SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.format_post_time));
                    Date d  = new Date();
                    d.setTime(Long.parseLong(IMAGE_TIME[position]));
                    time = format.format(d);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            final LinearLayout  details = (LinearLayout)imageLayout.findViewById(R.id.image_details);
            details.setVisibility(showDetails?View.VISIBLE:View.GONE);
            imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A hidden panel slides in from the bottom and a visible one slides out; the
                    // start time is set to now so the animation plays at once.
                    boolean enter = details.getVisibility() == View.GONE;
                    Animation anim = AnimationUtils.loadAnimation(context, enter ? R.anim.slide_from_bottom : R.anim.slide_to_bottom);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.setStartTime(SystemClock.uptimeMillis());
                    details.setAnimation(anim);
                    details.setVisibility(enter ? View.VISIBLE : View.GONE);
                    // Recording the choice lets later pages match it, and isSelected asks the next
                    // page change to rebuild the pages already created.
                    showDetails = enter;
                    isSelected = true;
                }
            });
            ((TextView) imageLayout.findViewById(R.id.city_name)).setText(city);
            // The city and time rows are hidden when their text is empty.
            imageLayout.findViewById(R.id.city_layout).setVisibility(TextUtils.isEmpty(city)?View.GONE:View.VISIBLE);
            ((TextView) imageLayout.findViewById(R.id.time)).setText(time);
            imageLayout.findViewById(R.id.time_layout).setVisibility(TextUtils.isEmpty(time)?View.GONE:View.VISIBLE);
            if(!TextUtils.isEmpty(type)){
                TextView whichClazz = (TextView) imageLayout.findViewById(R.id.clazz);
                TextView whichColumn = (TextView) imageLayout.findViewById(R.id.column);

                String []arrType   = null;
                // Several codes may be joined by commas, so "4.1,2.1" becomes two codes; because
                // the test is indexOf > 0, a string starting with a comma, such as ",4.1", stays a
                // single code.
                if(type.indexOf(",")>0){
                    arrType = type.split("\\,");
                }else{
                    arrType = new String[]{type};
                }
                if(arrType.length>0){
                    // The first known code sets the category and stops the loop: warning codes
                    // ("2.x") are alerts, every other TableConstant code a forecast, so "4.1,2.1"
                    // shows the forecast category. Column labels are the titles of the tables the
                    // codes belong to.
                    for(String s:arrType){
                        if(s.startsWith(TableConstant.MATINE_DISASTER_WARN_RELIEVE + ".") && TableConstant.TABLE_NAME_KEY_MAP.containsValue(s)){
                            whichClazz.setText(R.string.clazz_alert); break;
                        }else if(TableConstant.TABLE_NAME_KEY_MAP.containsValue(s)){
                            whichClazz.setText(R.string.clazz_forecast);break;
                        }
                    }
                    String str = "";
                    // For each code, every map entry whose value equals it appends the string
                    // resource for its key followed by " | ".
                    for(String s:arrType){
                        for(Map.Entry<String, String> table : TableConstant.TABLE_NAME_KEY_MAP.entrySet()){
                            if(table.getValue().equals(s)){
                                str += context.getString(TableConstant.getTableResByTagKey(table.getKey()))+" | ";
                            }
                        }
                    }
                    // Dropping the last two characters removes the trailing "| " and leaves a
                    // space, so "A | B | " becomes "A | B "; if no code matched, the column text
                    // is left as the layout set it.
                    if(!TextUtils.isEmpty(str) && str.length()>2){
                        str = str.substring(0, str.length()-2);
                        whichColumn.setText(str);
                    }
                }

            }
            // The spinner is shown while loading and hidden on completion or failure; a failure
            // also toasts a message chosen by the failure type.
            ImageLoader.getInstance().displayImage(IMAGE_URLS[position], imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    String message = null;
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "Input/Output error";
                            break;
                        case DECODING_ERROR:
                            message = "Image can't be decoded";
                            break;
                        case NETWORK_DENIED:
                            message = "Downloads are denied";
                            break;
                        case OUT_OF_MEMORY:
                            message = "Out Of Memory error";
                            break;
                        case UNKNOWN:
                            message = "Unknown error";
                            break;
                        default:
                            break;
                    }
                    Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();

                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                }
            });

            // The page view itself is returned as the key object, which is why isViewFromObject
            // compares the two directly.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * No pager state is saved or restored; pages are rebuilt from the static arrays.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes each notifyDataSetChanged re-create all live
            // pages rather than keep them.
            return POSITION_NONE;
        }
    }


}
