/*
 * Shows one sea-ice bulletin, made of its title, issue time, number, phone, an optional chart
 * image and HTML content. onActivityCreated requests data with SeaIceFcJob.doUpdate without
 * forcing, builds image options sized to the screen, and calls updateView to show whatever
 * MatineenvController currently returns. Later EventSeaIceFcJob events on the main thread switch
 * the no-data view: status 1 hides it and calls updateView again. Refresh, whether from the menu
 * or the reload panel, calls doUpdate with force set to true. All views are bound in onCreateView,
 * which must run before updateView touches them.
 */
package com.calrelix.nmefc.activity.matineenv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.EventFragment;
import com.calrelix.nmefc.activity.HomeActivity;
import com.calrelix.nmefc.activity.ImageViewActivity;
import com.calrelix.nmefc.activity.OnMenuCallbacks;
import com.calrelix.nmefc.activity.realtimescene.Util;
import com.calrelix.nmefc.bean.OceanFcInfo;
import com.calrelix.nmefc.controller.MatineenvController;
import com.calrelix.nmefc.events.EventSeaIceFcJob;
import com.calrelix.nmefc.jobs.SeaIceFcJob;
import com.calrelix.nmefc.util.KeepScanZoomProcessor;
import com.calrelix.nmefc.util.NetworkUitls;
import com.calrelix.nmefc.view.NmefcPushWebView;

import java.text.SimpleDateFormat;

/**
 * 海冰预报，海区预报界面显示控件
 */
public class OceanFcFragment extends EventFragment implements View.OnClickListener, OnMenuCallbacks {

    /**
     * Nothing in this class reassigns it, so every load and refresh uses TYPE_ICE.
     */
    private int mOceanType = OceanFcInfo.OceanType.TYPE_ICE;//海洋预报的类型，

    private ImageView mImageIv;//海图
    private TextView mTitle1Tv;//海冰实况简报
    private TextView mPhoneTv;//联系电话
    private TextView mNumberTv;//标识
    private TextView mTimeTv;//时间
    /**
     * Formats with the default locale and Chinese year, month, day and hour markers, so minutes
     * are dropped from the shown time.
     */
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy年MM月dd日HH时");
    private OceanFcInfo mOceanFcInfo;
    private LinearLayout mDetailslinear;
    protected ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private LinearLayout mReloadlinear;
    /**
     * URL of the chart currently shown; it is null when the bulletin has no image, and onClick
     * passes it to the viewer.
     */
    private String image;
    private LinearLayout mNoData;
    private NmefcPushWebView mOutlinWb;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onEventMainThread(EventSeaIceFcJob event) {
        // Only statuses 0 and 1 are handled; status 0 shows the no-data view and sets the refresh
        // button state to true, status 1 reverses both, and any other status is ignored.
        if (event.status == 0) {
            mNoData.setVisibility(View.VISIBLE);
            MyApp.setRefreshActionButtonState(true);
        } else if (event.status == 1) {
            mNoData.setVisibility(View.GONE);
            MyApp.setRefreshActionButtonState(false);
            updateView();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Screen pixel size is handed to KeepScanZoomProcessor, which runs before the image is
        // decoded.
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Starts the request before the image options exist; the updateView call below shows any
        // stored data at once, and fresh data arrives later through onEventMainThread.
        SeaIceFcJob.doUpdate(MyApp.getInstance(), mOceanType, false);
        mImageLoader = ImageLoader.getInstance();
        //配置图片加载及显示选项
        mOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)     //ARGB_8888使用更多的内存
                .preProcessor(new KeepScanZoomProcessor(width, height))   //设置图片预处理解码之前的操作
                .displayer(new FadeInBitmapDisplayer(300)).build();  //图片加载好后渐入的动画时间
        updateView();
    }
    /**
     * A null bulletin only shows the details panel and leaves the reload panel as it was; a
     * non-null bulletin hides both panels and fills every field.
     */
    public void updateView() {

        mOceanFcInfo = MatineenvController.getSeaIceFcInfo(MyApp.getInstance(), mOceanType);
        if(mOceanFcInfo == null){
            mDetailslinear.setVisibility(View.VISIBLE);
        }else {
            mDetailslinear.setVisibility(View.GONE);
            mReloadlinear.setVisibility(View.GONE);
            mTitle1Tv.setText(mOceanFcInfo.getTitle1());
            mTimeTv.setText(mTimeFormat.format(mOceanFcInfo.getTime()));
            // An empty URL hides the image view and clears image, so stale chart data from an
            // earlier bulletin is not kept.
            if (TextUtils.isEmpty(mOceanFcInfo.getImageurl())) {
                mImageIv.setVisibility(View.GONE);
                image = null;
            }else {
                image = mOceanFcInfo.getImageurl();
                mImageIv.setVisibility(View.VISIBLE);
                try {
                    if (!TextUtils.isEmpty(image)) {
                        // The listener callbacks are empty, so a failed load leaves the view with
                        // whatever it already displayed.
                        mImageLoader.displayImage(image, mImageIv, mOptions, new ImageLoadingListener() {//加载图片
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            }
                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });

                    }
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mNumberTv.setText(mOceanFcInfo.getNumber());
            String html = mOceanFcInfo.getContent();
            // Empty content leaves the web view showing its previous text rather than clearing it.
            if (!TextUtils.isEmpty(html)) {
                mOutlinWb.setText(html);
            }
            mPhoneTv.setText(mOceanFcInfo.getTelephone());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bulletin_fc, container, false);
        mNoData = (LinearLayout)v.findViewById(R.id.no_data);
        mReloadlinear = (LinearLayout) v.findViewById(R.id.reload_linear);
        mReloadlinear.setOnClickListener(this);
        mDetailslinear = (LinearLayout) v.findViewById(R.id.details_linear);
        mTitle1Tv = (TextView) v.findViewById(R.id.title1_tv);
        mNumberTv = (TextView) v.findViewById(R.id.number_tv);
        mTimeTv = (TextView) v.findViewById(R.id.time_tv);
        mImageIv = (ImageView) v.findViewById(R.id.warn_image);
        mImageIv.setOnClickListener(this);
        mPhoneTv = (TextView) v.findViewById(R.id.warn_phone);
        // The single & is non-short-circuit, so noNetworkTips is always called even when Initial
        // returns false; the reload panel appears only when both return true.
        if (NetworkUitls.Initial(MyApp.getInstance()) & NetworkUitls.noNetworkTips(MyApp.getInstance())) {
            mReloadlinear.setVisibility(View.VISIBLE);
        }
        mOutlinWb = (NmefcPushWebView) Util.getView(v, R.id.outline_wb);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Opens the full-screen viewer with the chart URL and a name built from the bulletin title
        // plus the "map" string.
        if (v == mImageIv) {
            Intent intent= new Intent();
            intent.putExtra("urls", "" + image);//传递图片的路径
            intent.putExtra("image_name",mOceanFcInfo.getTitle1()+getString(R.string.map));
            intent.setClass(getActivity(), ImageViewActivity.class);
            getActivity().startActivity(intent);
        } else if(v == mReloadlinear) {
            // The reload panel forces a new download through the same path as the menu refresh.
            onRefresh();
        }

    }

    @Override
    public void onShare() {
        ((HomeActivity)getActivity()).onShare(null);
    }

    @Override
    public void onSetup() {

    }

    @Override
    public void onRefresh() {
        // Passing true forces the job to fetch again, unlike the false used on first load.
        SeaIceFcJob.doUpdate(MyApp.getInstance(), mOceanType, true);
    }

    @Override
    public void onSetCity(String cityCode) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the drawable and drops the view reference so the bitmap is not held after the
        // fragment is destroyed.
        mImageIv.setImageDrawable(null);
        mImageIv = null;
    }
    /**
     * 设置scale
     */
    public class setProcessor implements BitmapProcessor {
        int newWidth;
        int newHeight;
        public setProcessor(int width, int height){
            this.newWidth = width;
            this.newHeight = height;
        }
        @Override
        public Bitmap process(Bitmap bitmap) {
            Bitmap btMap;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scaleWidth = (float)newWidth/width;
            float scaleHeight = (float)newHeight/height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            btMap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
            return btMap;
        }
    }
}
