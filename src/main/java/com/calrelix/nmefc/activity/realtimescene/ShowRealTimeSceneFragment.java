/*
 * Shows a paged grid of real-time scene images and opens a detail screen for the tapped one. A
 * resume or a pull-down refresh empties the stored RealTimeSceneInfo rows and fetches page one
 * through GetRealTimeSceneInfoJob, while a pull-up fetches the page after mPageIndex. Each fetch
 * callback ends the pull gesture through MyHandler and restarts loader 0, which reads the stored
 * rows back from DatabaseManager. onLoadFinished fills four parallel lists, one index per image,
 * and hands the URL array to ImageAdapter before the grid is made visible. All view changes go
 * through MyHandler, which drops messages once the fragment or its activity is gone.
 */
package com.calrelix.nmefc.activity.realtimescene;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.api.JsonToBean;
import com.calrelix.nmefc.bean.RealTimeSceneImageDetailsBean;
import com.calrelix.nmefc.bean.RealTimeSceneInfo;
import com.calrelix.nmefc.database.DatabaseManager;
import com.calrelix.nmefc.jobs.GetRealTimeSceneInfoJob;
import com.calrelix.nmefc.view.PullGridView;
import com.calrelix.nmefc.view.PullToRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShowRealTimeSceneFragment extends Fragment implements
        AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Page number sent with every refresh, so a refresh always starts again from the first page.
     */
    public static final int INITIAL_NUMBER_OF_PAGE = 1;
    /**
     * Page size for a load-more request, and for a refresh until a load-more has set
     * mLoaderImages.
     */
    public static final int MAX_SIZE_OF_SHOWING_IMAGES = 15;
    private static final String TAG = "ShowRealTimeScene";
    private static final String EXTRA_PAGE_INDEX = "extra_page_index";
    private static final String EXTRA_PAGE_SIZE = "extra_page_size";

    /**
     * Message codes for MyHandler; each one selects a view change in handleMessage.
     */
    private static final int MSG_BASE = 1000;
    private static final int MSG_SHOW_GRID_VIEW = MSG_BASE + 1;
    private static final int MSG_HIDE_GRID_VIEW = MSG_BASE + 2;
    private static final int MSG_NO_UPGRADE = MSG_BASE + 3;
    private static final int MSG_FIRST_PAGE = MSG_BASE + 4;
    private static final int MSG_LAST_PAGE = MSG_BASE + 5;
    private static final int MSG_SHOW_LOADING = MSG_BASE + 6;
    private static final int MSG_ON_LOAD_MORE_COMPLETE = MSG_BASE + 7;
    private static final int MSG_ON_REFRESH_MORE_COMPLETE = MSG_BASE + 8;
    // grid view for showing realTime scene images.
    private PullToRefreshLayout mPullToRefreshLayout;
    private PullGridView mRefreshGridView;
    private LinearLayout mLoadingLayout;
    private TextView mPageNumTv;
    /**
     * Last page the grid has reached. It comes from the arguments (0 without them) and grows by
     * one for each load-more that returns images. It is printed in mPageNumTv on every handled
     * message.
     */
    private int mPageIndex;
    /**
     * Number of images a refresh should fetch as one first page, so that it covers the pages
     * already loaded; 0 means no load-more has run yet, and the refresh then falls back to
     * MAX_SIZE_OF_SHOWING_IMAGES.
     */
    private int mLoaderImages = 0;
    private ImageAdapter mImageAdapter;
    private MyHandler mHandler;
    /**
     * These four lists are filled together in onLoadFinished, so index i in each describes the
     * same image and matches grid position i.
     */
    private final List<String> mImageUris = new ArrayList<>();
    private final List<String> mDetails = new ArrayList<>();
    private final List<String> mCities = new ArrayList<>();
    private final List<String> mTimes = new ArrayList<>();
    /**
     * One callback instance is reused for every restartLoader call.
     */
    private RealTimeSceneLoader mRealTimeSceneLoaderCallback = new RealTimeSceneLoader();

    /**
     * Stores the start page and page size in the arguments Bundle, which the framework keeps when
     * it re-creates the fragment.
     */
    public static ShowRealTimeSceneFragment newInstance(int pageIndex, int pageSize) {
        ShowRealTimeSceneFragment f = new ShowRealTimeSceneFragment();
        Bundle b = new Bundle(2);
        b.putInt(EXTRA_PAGE_INDEX, pageIndex);
        b.putInt(EXTRA_PAGE_SIZE, pageSize);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.show_real_time_fragment_layout2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle b = getArguments();
        // Reset here so a re-created view starts again with the default refresh size.
        mLoaderImages = 0;
        if (b != null) {
            mPageIndex = b.getInt(EXTRA_PAGE_INDEX);
        }
        mHandler = new MyHandler(this);
        mPullToRefreshLayout = Util.getView(view, R.id.pull_to_refresh_layout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mLoadingLayout = Util.getView(view, R.id.loading);
        mRefreshGridView = Util.getView(view, R.id.refresh_grid_view);
        mPageNumTv = Util.getView(view, R.id.page_tv);
        // The loading layout stays visible and the grid hidden until the first load finishes and
        // MSG_SHOW_GRID_VIEW arrives.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mImageAdapter = new ImageAdapter(getActivity());
        mRefreshGridView.setVisibility(View.GONE);
        mRefreshGridView.setAdapter(mImageAdapter);
        mRefreshGridView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the detail screen fetches the first page again.
        refreshImages();
    }

    /**
     * Fetch the real time scene info and update ui.
     */
    private void refreshImages() {
        DatabaseManager databaseManager = DatabaseManager.getInstance(getActivity());
        // Stored rows are cleared before the fetch, so the loader afterwards sees only what this
        // request brings and not older pages.
        databaseManager.removeAll(RealTimeSceneInfo.class);
        Log.d("sssssss", "refresh images: " + mLoaderImages);
        // Example: after two load-mores that returned 15 and 10 images, mLoaderImages is 40, so
        // the refresh asks for page 1 with 40 items at once.
        GetRealTimeSceneInfoJob.getRealTimeSceneInfo(INITIAL_NUMBER_OF_PAGE,
                mLoaderImages != 0 ? mLoaderImages : MAX_SIZE_OF_SHOWING_IMAGES, getActivity(),
                new JsonToBean.RealTimeSceneInfoChangeListener() {
                    @Override
                    public void onRealTimeSceneInfoChanged(int count) {
                        // Posted before the activity check so the refresh gesture is still ended;
                        // the handler itself ignores the message if the activity is gone.
                        Message msg = mHandler.obtainMessage(MSG_ON_REFRESH_MORE_COMPLETE);
                        mHandler.sendMessage(msg);
                        // Nothing to reload once the user has left the grid before the fetch ended.
                        if (getActivity() == null) return;
                        // Restarting loader 0, rather than only initializing it, forces a fresh
                        // database read even when the loader already holds an older result.
                        getActivity().getLoaderManager().restartLoader(0, new Bundle(0),
                                mRealTimeSceneLoaderCallback);
                    }
                });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        Log.d(TAG, "onRefresh");
        refreshImages();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        Log.d(TAG, "onRefresh");
        // The loading layout shown here is hidden again when onLoadFinished posts
        // MSG_SHOW_GRID_VIEW.
        showLoadingView();
        // Requests the page after the current one. mPageIndex only advances once the callback
        // brings new images.
        GetRealTimeSceneInfoJob.getRealTimeSceneInfo(mPageIndex + 1, MAX_SIZE_OF_SHOWING_IMAGES,
                getActivity(), new JsonToBean.RealTimeSceneInfoChangeListener() {
                    @Override
                    public void onRealTimeSceneInfoChanged(int count) {
                        Log.d(TAG, "onRealTimeSceneInfoChanged check count: " + count);
                        // Worked example: a first load-more with count 15 gives 15 + 15 = 30, and
                        // a second one with count 10 gives 40. On the first step max(count, 0)
                        // keeps the total at 15 or more; after that a zero or negative count
                        // leaves it unchanged.
                        if (mLoaderImages == 0) {
                            mLoaderImages = MAX_SIZE_OF_SHOWING_IMAGES + Math.max(count, 0);
                        } else {
                            if (count > 0) {
                                mLoaderImages += count;
                            }
                        }
                        Log.d("sssssss", "loader images: " + mLoaderImages);
                        // With count 0 the page index stays the same, so the next load-more asks
                        // for the same page again.
                        if (count > 0) mPageIndex++;
                        Message msg = mHandler.obtainMessage(MSG_ON_LOAD_MORE_COMPLETE);
                        mHandler.sendMessage(msg);
                        if (getActivity() == null) return;
                        getActivity().getLoaderManager().restartLoader(0, new Bundle(0),
                                mRealTimeSceneLoaderCallback);
                    }
                });
    }

    private void showLoadingView() {
        Message msg = mHandler.obtainMessage(MSG_SHOW_LOADING);
        mHandler.sendMessage(msg);
    }

    private void updateGridViewUi() {
        Message msg = mHandler.obtainMessage(MSG_SHOW_GRID_VIEW);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onItemClick check position: " + position);
        startImagePagerActivity(position);
    }

    /**
     * The four lists go to the detail screen as JSON in the "image_json" extra, together with the
     * tapped position, so it can page through the same images in grid order.
     */
    protected void startImagePagerActivity(int position) {
        RealTimeSceneImageDetailsBean bean = new RealTimeSceneImageDetailsBean();
        bean.setUrls(mImageUris);
        bean.setTypes(mDetails);
        bean.setCities(mCities);
        bean.setTimes(mTimes);
        bean.setPosition(position);
        Intent intent = new Intent(getActivity(), ShowRealTimeSceneDetailsActivity.class);
        intent.putExtra("image_json", new Gson().toJson(bean));
        startActivity(intent);
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * fragment alive.
     */
    static class MyHandler extends Handler {

        final WeakReference<ShowRealTimeSceneFragment> fragments;

        public MyHandler(ShowRealTimeSceneFragment fragment) {
            fragments = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShowRealTimeSceneFragment mFragment = fragments.get();
            // Messages that arrive after the fragment is collected or detached are dropped,
            // because its views would no longer be in use and getString throws once the fragment
            // is detached.
            if (mFragment == null || mFragment.getActivity() == null) return;
            // Updated on every message, whatever its type, so the page label follows mPageIndex
            // after each load.
            mFragment.mPageNumTv.setText(mFragment.getString(R.string.current_page,
                    mFragment.mPageIndex));
            switch (msg.what) {
                case MSG_SHOW_GRID_VIEW:
                    mFragment.mLoadingLayout.setVisibility(View.GONE);
                    mFragment.mRefreshGridView.setVisibility(View.VISIBLE);
                    mFragment.mImageAdapter.notifyDataSetChanged();
                    break;
                case MSG_HIDE_GRID_VIEW:
                    mFragment.mLoadingLayout.setVisibility(View.GONE);
                    mFragment.mLoadingLayout.setVisibility(View.VISIBLE);
                    mFragment.mRefreshGridView.setVisibility(View.GONE);
                    break;
                case MSG_NO_UPGRADE:
                    mFragment.mLoadingLayout.setVisibility(View.GONE);
                    Toast.makeText(mFragment.getActivity(),
                            mFragment.getString(R.string.no_upgrade), Toast.LENGTH_SHORT).show();
                    break;
                case MSG_FIRST_PAGE:
                    mFragment.mLoadingLayout.setVisibility(View.GONE);
                    Toast.makeText(mFragment.getActivity(),
                            mFragment.getString(R.string.already_home), Toast.LENGTH_SHORT).show();
                    break;
                case MSG_LAST_PAGE:
                    mFragment.mLoadingLayout.setVisibility(View.GONE);
                    Toast.makeText(mFragment.getActivity(), mFragment.getString(R.string.last_page),
                            Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SHOW_LOADING:
                    mFragment.mLoadingLayout.setVisibility(View.VISIBLE);
                    break;
                case MSG_ON_LOAD_MORE_COMPLETE:
                    // Load-more and refresh below both finish as succeeded.
                    mFragment.mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    break;
                case MSG_ON_REFRESH_MORE_COMPLETE:
                    mFragment.mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    break;
            }

        }
    }

    /**
     * RealTimeScene Loader
     */
    class RealTimeSceneLoader implements LoaderManager.LoaderCallbacks<List<RealTimeSceneInfo>> {

        /**
         * Builds the loader for any id, ignoring the id and the arguments. The background load
         * asks DatabaseManager for all RealTimeSceneInfo rows, passing the "api_request_id" column
         * and false.
         */
        @Override
        public Loader<List<RealTimeSceneInfo>> onCreateLoader(int id, Bundle args) {
            return new MyAsyncTaskLoader<List<RealTimeSceneInfo>>(getActivity()) {
                @Override
                protected void onDiscardResult(List<RealTimeSceneInfo> result) {
                }

                @Override
                public List<RealTimeSceneInfo> loadInBackground() {
                    Log.d(TAG, "RealTimeSceneLoader loadInBackground...");
                    DatabaseManager databaseManager = DatabaseManager
                            .getInstance(getActivity());
                    return databaseManager
                            .queryForAll(RealTimeSceneInfo.class, "api_request_id", false);
                }
            };
        }

        /**
         * Null or empty data keeps the previous lists and shows a no-new-images toast, but still
         * republishes the old URLs and reveals the grid.
         */
        @Override
        public void onLoadFinished(Loader<List<RealTimeSceneInfo>> loader,
                                   List<RealTimeSceneInfo> data) {
            Log.d(TAG, "onLoadFinished data is null? " + (data == null || data.isEmpty()));
            if (data != null && !data.isEmpty()) {
                // All four lists are cleared and refilled together so they stay index-aligned.
                mImageUris.clear();
                mDetails.clear();
                mCities.clear();
                mTimes.clear();
                for (RealTimeSceneInfo info : data) {
                    mImageUris.add(info.getUrl());
                    mDetails.add(info.getType());
                    mCities.add(info.getCityName());
                    // The update time is stored as text by appending it to an empty string.
                    mTimes.add(info.getUserUpdateTime() + "");
                }
            } else {
                Toast.makeText(getActivity(),
                        getString(R.string.real_time_image_no_new_images), Toast.LENGTH_SHORT)
                        .show();
            }
            // The adapter gets an array copy of the URLs, so later changes to mImageUris show only
            // after the next updateUrls call.
            mImageAdapter.updateUrls(mImageUris.toArray(new String[mImageUris.size()]));
            updateGridViewUi();
        }

        @Override
        public void onLoaderReset(Loader<List<RealTimeSceneInfo>> loader) {

        }
    }

    /**
     * Keeps the two views of a grid cell in the cell's tag, so recycled cells skip findViewById.
     */
    static class ViewHolder {
        ImageView imageView;
        ProgressBar progressBar;
    }

    /**
     * Backs the grid with a URL array. Each cell asks ImageLoader to show its URL and drives a
     * progress bar from the load callbacks.
     */
    private static class ImageAdapter extends BaseAdapter {

        /**
         * Static, so every ImageAdapter instance shares the last array passed to updateUrls; it is
         * null until then, and getCount returns 0 in that case.
         */
        private static String[] IMAGE_URLS;

        private LayoutInflater inflater;

        private DisplayImageOptions options;

        ImageAdapter(Context context) {
            inflater = LayoutInflater.from(context);

            // Placeholders cover loading, an empty URI and a failed load. Images are cached in
            // memory and on disk and decoded as RGB_565, which uses two bytes per pixel instead of
            // four.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.no_pictures)
                    .showImageForEmptyUri(R.drawable.no_details)
                    .showImageOnFail(R.drawable.no_details)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        /**
         * Does not notify the grid itself; the caller then posts MSG_SHOW_GRID_VIEW, whose
         * handling calls notifyDataSetChanged.
         */
        public void updateUrls(String[] urls) {
            IMAGE_URLS = urls;
            Log.d(TAG, "check IMAGE_URLS size: " + IMAGE_URLS.length);
        }

        @Override
        public int getCount() {
            return IMAGE_URLS != null ? IMAGE_URLS.length : 0;
        }

        /**
         * Returns null for every position; clicks are resolved by position through the fragment's
         * lists instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder holder;
            // A new cell is inflated only when there is no recycled one to reuse.
            if (convertView == null) {
                view = inflater.inflate(R.layout.item_grid_image, parent, false);
                holder = new ViewHolder();
                assert view != null;
                holder.imageView = (ImageView) view.findViewById(R.id.image);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The listeners capture this holder, so progress updates land on the progress bar of
            // the cell that started the load.
            ImageLoader.getInstance()
                    .displayImage(IMAGE_URLS[position], holder.imageView, options,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    holder.progressBar.setProgress(0);
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                                            FailReason failReason) {
                                    holder.progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                                              Bitmap loadedImage) {
                                    holder.progressBar.setVisibility(View.GONE);
                                }
                            }, new ImageLoadingProgressListener() {
                                @Override
                                public void onProgressUpdate(String imageUri, View view, int current,
                                                             int total) {
                                    // Turns loaded bytes into a percentage; for example, 512 of
                                    // 2048 gives round(25.0) = 25.
                                    holder.progressBar.setProgress(Math.round(100.0f * current
                                            / total));
                                }
                            });

            return view;
        }
    }
}
