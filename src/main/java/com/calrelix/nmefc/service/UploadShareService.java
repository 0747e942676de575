/*
 * Uploads a list of images from a background service, then registers the uploaded files with the
 * server through one GET request that carries their ids, type, location and city. Callers start a
 * run with startUploadService. It resets all static state, copies the list, installs the callback,
 * starts the service and loads the server URL record. onHandleIntent checks the server URL, the
 * network and the stored location, counts the items that have a URI, marks the run as uploading
 * and queues one task on a single-thread executor. That task streams each file through UploadUtil
 * and pushes each returned uuid onto a shared stack, reporting progress through the callback; it
 * then sends the save request and sets the status back to free. All state is static, so service
 * instances and the static helpers isUploading, getCurrentUploadingData and resetUploadCallback
 * all see the same run.
 */
package com.calrelix.nmefc.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calrelix.nmefc.BuildConfig;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.bean.GetUploadFileUrlRequestBean;
import com.calrelix.nmefc.bean.RealTimeImage;
import com.calrelix.nmefc.bean.ServerUrlInformation;
import com.calrelix.nmefc.bean.ShareInfo;
import com.calrelix.nmefc.bean.UploadRequestBean;
import com.calrelix.nmefc.database.DatabaseManager;
import com.calrelix.nmefc.jobs.GetDownloadServerUrlJob;
import com.calrelix.nmefc.json.JsonUploadRealTimeImageInfo;
import com.calrelix.nmefc.util.Configuration;
import com.calrelix.nmefc.util.NetworkUitls;
import com.calrelix.nmefc.util.UploadStatus;
import com.calrelix.nmefc.util.UploadStatus.Status;
import com.calrelix.nmefc.util.UploadUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.CharArrayBuffer;

/**
 * As an IntentService, onHandleIntent runs on the service's worker thread, one intent at a time.
 * The file transfer itself runs on mExecutorService, so onHandleIntent returns before any file is
 * sent.
 */
public class UploadShareService extends IntentService {

    private static final String TAG = "UploadShareService";
    private static final String ACTION_START_SERVICE = "com.calrelix.nmefc.ACTION_START_SERVICE";

    private static final String UPLOAD_FILE_INTERNAL_TEST_URL =
            "http://192.168.10.85:8080/resources/api/v1/upload";
    private static final String GET_UPLOAD_FILE_INFO_INTERNAL_TEST_URL =
            "http://192.168.10.85:8080/resources/api/v1/upload/get_guest_url";
    private static final String UPLOAD_IMAGE_INFO_INTERNAL_TEST_URL =
            "http://192.168.10.85:8080/api-webapp/matine/v1/media/save?";

    /**
     * Loaded by startUploadService. Its upload field must be non-empty or onHandleIntent aborts
     * the run. getDownloadServiceUrl and getGetUploadFileInfoUrl read it and fall back to an empty
     * string while it is null.
     */
    private static ServerUrlInformation mServerUrlInformation;
    /**
     * The list object is never replaced, only cleared and refilled, so it doubles as the lock that
     * startUploadService, clearAllCache and onHandleIntent take around clearing, filling and
     * counting.
     */
    private static final List<RealTimeImage> mData = new ArrayList<RealTimeImage>();
    private static int mNum;
    /**
     * Bytes counted so far for the file in progress. It goes back to zero when it reaches that
     * file's totalByte, or when the file fails.
     */
    private static int mCurrentCounts;

    /**
     * Set to uploading when the upload task is queued and by the per-file status callbacks, and
     * set back to free once the save request ends.
     */
    private static Status mStatus;

    // the current uploaded number
    private static int mDoneNum;
    // the total uploaded file size, unit: bytes
    private static int mCurrentUploadByte;

    /**
     * Server ids of the files uploaded in this run, pushed in upload order. Iterating a Stack
     * walks it from bottom to top, so the save request lists ids in the same order the files were
     * sent.
     */
    private static Stack<String> uuids = new Stack<String>();

    /**
     * A single thread, so queued tasks run one after another. clearAllCache swaps in a new pool
     * for each run.
     */
    private static ExecutorService mExecutorService = Executors.newFixedThreadPool(1);

    /**
     * Called from the executor thread for progress and results, and from the caller's or the
     * service's thread for early failures.
     */
    private static UploadProgressCallback mCallback;

    private static List<GetUploadFileUrlRequestBean> mGetUploadFileUrlRequests =
            new ArrayList<GetUploadFileUrlRequestBean>();

    public UploadShareService() {
        super("UploadShareService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String action = intent.getAction();
        if (TextUtils.equals(ACTION_START_SERVICE, action)) {
            // startUploadService fills mData and sets mCallback before starting the service, so an
            // intent that arrives with neither does nothing.
            if (mCallback != null && mData != null && !mData.isEmpty()) {
                // Without an upload URL the run is refused. GetDownloadServerUrlJob is asked to
                // fetch the record so that a later attempt can find it.
                if (mServerUrlInformation == null || TextUtils
                        .isEmpty(mServerUrlInformation.getUpload())) {
                    if (mCallback != null) {
                        mCallback.onUploadFailed(null);
                    }
                    GetDownloadServerUrlJob.getDownloadServerUrl(UploadShareService.this);
                    Toast.makeText(UploadShareService.this, "Un-know download " +
                            "server url!", Toast.LENGTH_LONG).show();
                    return;
                }
                // Latitude, longitude and city are required here because the save request sends
                // them as query parameters.
                if (NetworkUitls.isNetworkConnected(UploadShareService.this) &&
                        !TextUtils.isEmpty(Configuration.getLastLatitude()) &&
                        !TextUtils.isEmpty(Configuration.getLastLongitude()) &&
                        !TextUtils.isEmpty(Configuration.getLastCityName())) {
                    // Counting and queueing happen under the same lock that clearAllCache and
                    // startUploadService take to clear and refill the list.
                    synchronized (mData) {
                        // mNum is the count of items with a file, so the "+" tile the screens add
                        // is not counted. It is the divisor for the progress percentage.
                        mNum = 0;
                        for (RealTimeImage realTimeImage : mData) {
                            if (!TextUtils.isEmpty(realTimeImage.getUri())) {
                                mNum++;
                            }
                        }
                        // Setting the status before queueing makes isUploading true at once, so a
                        // new startUploadService call is refused even before the task starts.
                        mStatus = Status.uploading;
                        executeUpload();
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onUploadFailed(null);
                    }
                    Toast.makeText(this, "Network connected failed!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Queues one task and returns at once. The task uploads each item that has a URI, then sends
     * one save request for all the ids it collected.
     */
    private void executeUpload() {
        mExecutorService.execute(new HttpsRequestRunnable() {
            @Override
            public void run() {
                // onHandleIntent only queues this task when mData is non-empty, so index 0 exists.
                // This one type is sent for every uploaded file.
                String type = mData.get(0).getType();
                for (RealTimeImage realTimeImage : mData) {
                    if (!TextUtils.isEmpty(realTimeImage.getUri())) {
                        Uri uri = Uri.parse(realTimeImage.getUri());
                        String filePath = uri.getPath();
                        // The file name is the last segment of the URI path. For example, a path
                        // of /storage/pics/a.jpg splits into parts ending in a.jpg.
                        String[] result = filePath.split(File.separator);
                        final String fileName = result[result.length - 1];
                        InputStream inputStream;
                        String uploadResponse = "";
                        try {
                            Log.d(TAG, "check uri before contentResolver " +
                                    "openInputStream: " + uri);
                            // If the URI cannot be opened, the catch below reports this item as
                            // failed and the loop moves on to the next item.
                            inputStream = UploadShareService.this.getContentResolver()
                                    .openInputStream(uri);
                            // The listener is called with counts, a status and totalByte while the
                            // stream is sent. The returned string is the server's response body,
                            // which is parsed below.
                            uploadResponse = UploadUtil.uploadFile(
                                    fileName, inputStream, new UploadStatus() {
                                        @Override
                                        public void onUploadStatusChanged(int counts, Status status,
                                                long totalByte) {
                                            Log.d(TAG, "UploadStatus callback! " +
                                                    "check counts: " + counts + " totalByte: "
                                                    + totalByte + " num: " + mNum);
                                            switch (status) {
                                                case uploading:
                                                    mStatus = Status.uploading;
                                                    // accumulate the uploaded bytes
                                                    mCurrentUploadByte += counts;
                                                    // set the progress
                                                    mCurrentCounts += counts;
                                                    // A file counts as done only when the accumulated
                                                    // counts equal its totalByte exactly. For example,
                                                    // chunks of 1024, 1024 and 952 for a 3000-byte file
                                                    // reach 3000 on the third call and raise mDoneNum by
                                                    // one.
                                                    if (mCurrentCounts == totalByte) {
                                                        mCurrentCounts = 0;
                                                        mDoneNum += 1;
                                                    }
                                                    // Progress is the share of finished files, as an
                                                    // integer percent. With four files mNum is 4, so two
                                                    // finished files give 2 / 4 * 100 = 50.
                                                    mCallback.onProgressChanged(
                                                            (int) ((float) mDoneNum / mNum * 100));
                                                    Log.d(TAG, "check upload file percent:" +
                                                            (float) mDoneNum / mNum * 100);
                                                    break;
                                                // The per-file byte counter is cleared so the next
                                                // file starts from zero. The status stays uploading
                                                // because the save step still follows.
                                                case failed:
                                                    mStatus = Status.uploading;
                                                    mCurrentCounts = 0;
                                                    mCallback.onUploadStatusChanged(Status.failed);
                                                    break;
                                                // Every status other than uploading and failed is
                                                // reported to the callback as failed.
                                                default:
                                                    mStatus = Status.uploading;
                                                    mCallback.onUploadStatusChanged(Status.failed);
                                                    break;
                                            }
                                        }
                                    });
                            // Gson returns null for an empty body, which takes the failure branch
                            // just as a non-zero result does. Only a result of 0 yields a uuid.
                            UploadRequestBean uploadResult = new Gson().fromJson(uploadResponse,
                                    UploadRequestBean.class);
                            if (uploadResult != null && uploadResult.getResult() == 0) {
                                Log.d(TAG, "Upload successfully!");
                                uuids.add(uploadResult.getUuid());
                            } else {
                                Log.d(TAG, "Wrong: upload file failed!");
                                mCallback.onUploadFailed(realTimeImage);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            mCallback.onUploadFailed(realTimeImage);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Log.d(TAG, "Error: download service upload " +
                                    "file request failed: " + uploadResponse);
                            mCallback.onUploadFailed(realTimeImage);
                        }
                    }
                }
                Log.d(TAG, "Setup 1: uuidList: " + uuids);
                // The save request is sent only when at least one file has uploaded; otherwise the
                // upload ends here.
                if (uuids.isEmpty()) {
                    mStatus = Status.free;
                }
                if (!uuids.isEmpty()) {
                    // One ShareInfo is built per uuid, and all of them share the type of the first
                    // item.
                    List<ShareInfo> shareInfoList = new ArrayList<ShareInfo>();
                    for (String id : uuids) {
                        ShareInfo shareInfo = new ShareInfo();
                        shareInfo.setUuid(id);
                        shareInfo.setType(type);
                        shareInfoList.add(shareInfo);
                    }
                    if (!shareInfoList.isEmpty()) {
                        final InputStream inputStream;
                        // A fresh client is built for each save request, and its connection
                        // manager is shut down in the finally block below.
                        HttpClient httpclient = getHttpClient();
                        StringBuilder urlStringBuilder = new StringBuilder();
                        String uploadImageInfoUrl = getUploadImageInfoUrl();
                        urlStringBuilder.append(uploadImageInfoUrl);
                        urlStringBuilder.append("?uuid=");
                        // Ids are joined with commas and no trailing comma. For example, ids a, b
                        // and c give ?uuid=a,b,c.
                        for (ShareInfo shareInfo : shareInfoList) {
                            if (shareInfoList.indexOf(shareInfo) < shareInfoList.size() - 1) {
                                urlStringBuilder.append(shareInfo.getUuid() + ",");
                            } else {
                                urlStringBuilder.append(shareInfo.getUuid());
                            }
                        }
                        // The rest of the query is appended, giving for example
                        // ...?uuid=a,b&type=T&longitude=X&latitude=Y&cityName=Z. cityName is the
                        // address string when one is stored, otherwise the city name, and only
                        // this value is percent-encoded.
                        urlStringBuilder.append("&")
                                .append("type=").append(shareInfoList.get(0).getType())
                                .append("&")
                                .append("longitude=").append(Configuration.getLastLongitude())
                                .append("&")
                                .append("latitude=").append(Configuration.getLastLatitude())
                                .append("&").append("cityName=").
                                append(Uri.encode(
                                        TextUtils.isEmpty(Configuration.getLastAddressStr()) ?
                                                Configuration
                                                        .getLastCityName() :
                                                Configuration.getLastAddressStr()));

                        String url = urlStringBuilder.toString();
                        Log.d(TAG, "check url: " + url);

                        HttpGet httpGet = new HttpGet(url);

                        // Set the header of the request
                        httpGet.addHeader("Content-Type", "text/html; charset=UTF-8");
                        HttpResponse response = null;
                        try {
                            response = httpclient.execute(httpGet);
                            Log.d(TAG, "check response status code: "
                                    + response.getStatusLine().getStatusCode());
                            HttpEntity entity = response.getEntity();
                            inputStream = entity.getContent();
                            Reader in = new BufferedReader(
                                    new InputStreamReader(inputStream, "UTF-8"));
                            // Content-Length only sets the buffer's starting size. It is -1 when
                            // the server does not send it, so 4096 is used instead, and the buffer
                            // grows as text is appended.
                            int i = (int) entity.getContentLength();
                            if (i < 0) {
                                i = 4096;
                            }
                            CharArrayBuffer buffer = new CharArrayBuffer(i);
                            try {
                                char[] chunk = new char[1024];
                                int count;
                                // Reads 1024 chars at a time until the end of the stream. The
                                // finally block closes the reader even if a read throws.
                                while ((count = in.read(chunk)) != -1) {
                                    buffer.append(chunk, 0, count);
                                }
                            } finally {
                                in.close();
                            }

                            Log.d(TAG, "### " + buffer.toString());

                            JsonUploadRealTimeImageInfo jsonUploadRealTimeImageInfo = new Gson()
                                    .fromJson(
                                            buffer.toString(),
                                            JsonUploadRealTimeImageInfo.class);
                            // A result of 0 reports completion. Anything else, including a null
                            // parse of an empty body, reports a failure with no item. Both paths
                            // set the status back to free.
                            if (jsonUploadRealTimeImageInfo != null && jsonUploadRealTimeImageInfo
                                    .getResult() == 0) {
                                mCallback.onComplete();
                                mStatus = Status.free;
                            } else {
                                mStatus = Status.free;
                                mCallback.onUploadFailed(null);
                            }

                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                            mStatus = Status.free;
                            mCallback.onUploadFailed(null);
                        } catch (IOException e) {
                            e.printStackTrace();
                            mStatus = Status.free;
                            mCallback.onUploadFailed(null);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            mStatus = Status.free;
                            mCallback.onUploadFailed(null);
                        } finally {
                            // Releases the client's connections whether the request succeeded or
                            // threw.
                            httpclient.getConnectionManager().shutdown();
                        }
                    }
                }
            }
        });
    }

    /**
     * Its empty run is overridden by the anonymous task in executeUpload. The class exists so that
     * the task can call getHttpClient.
     */
    class HttpsRequestRunnable implements Runnable {

        @Override
        public void run() {
        }

        /**
         * Each call builds a new connection manager that serves plain HTTP on port 80 and HTTPS on
         * port 443, allows up to 10 connections in total and speaks HTTP/1.1.
         */
        protected HttpClient getHttpClient() {
            HttpParams params = new BasicHttpParams();
            ConnManagerParams.setMaxTotalConnections(params, 10);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            // SSL
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", newSslSocketFactory(),
                    443));
            ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
                    params, schemeRegistry);
            return new DefaultHttpClient(cm, params);
        }

        private SSLSocketFactory newSslSocketFactory() {
            // Returns the library's shared default SSL socket factory.
            return SSLSocketFactory.getSocketFactory();
        }
    }

    /**
     * Replaces any pending list with data, installs the callback and starts the service. The
     * server URL record is then read from the database row whose _id is 1. While an earlier upload
     * is still running, callback is told that this one failed and nothing changes.
     */
    public static void startUploadService(Context ctx, List<RealTimeImage> data,
            UploadProgressCallback callback) {
        if (isUploading()) {
            callback.onUploadFailed(null);
            return;
        }
        // Clearing first resets counters and ids and drops the old callback, so mCallback must be
        // set after this call, not before it.
        clearAllCache();
        synchronized (mData) {
            mData.addAll(data);
        }

        mCallback = callback;
        Intent intent = new Intent(ACTION_START_SERVICE);
        // The explicit component routes the action to this service class.
        intent.setComponent(new ComponentName(ctx, UploadShareService.class));
        ctx.startService(intent);


        DatabaseManager databaseManager = DatabaseManager.getInstance(ctx);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("_id", 1);
        mServerUrlInformation = databaseManager
                .query(ServerUrlInformation.class, map);
    }

    /**
     * Resets all per-run state except mStatus. Shutting down the old pool lets a task already
     * queued there finish but accepts no new tasks, and later runs use the fresh pool.
     */
    private static void clearAllCache() {
        mDoneNum = 0;
        mNum = 0;
        mCurrentCounts = 0;
        mCurrentUploadByte = 0;
        mCallback = null;
        synchronized (mData) {
            mData.clear();
        }
        uuids.clear();
        if (!mExecutorService.isShutdown()) {
            mExecutorService.shutdown();
        }

        mExecutorService = Executors.newFixedThreadPool(1);


        mGetUploadFileUrlRequests.clear();
    }

    /**
     * onUploadFailed receives an item when a single file fails and null when the whole run is
     * refused or its save step fails. onProgressChanged receives a percentage from 0 to 100. In
     * this code onUploadStatusChanged is only ever passed failed, and onComplete follows a
     * successful save request.
     */
    public interface UploadProgressCallback {
        public void onProgressChanged(int progress);

        public void onComplete();

        public void onUploadStatusChanged(Status status);

        public void onUploadFailed(RealTimeImage realTimeImage);
    }

    public static String getDownloadServiceUrl() {
        // This is the record's upload field, or an empty string before any record is loaded.
        return mServerUrlInformation != null ? mServerUrlInformation.getUpload() : "";
    }

    public static String getGetUploadFileInfoUrl() {
        // Internal builds use the fixed test address. Other builds read the guest URL from the
        // record, or an empty string when no record is loaded.
        return BuildConfig.isInternalVersion ? GET_UPLOAD_FILE_INFO_INTERNAL_TEST_URL
                : mServerUrlInformation != null ? mServerUrlInformation.getGetGuestUrl() : "";
    }

    public static String getUploadImageInfoUrl() {
        // The task appends ?uuid= and the other parameters to this address.
        return ApiToJson.getSaveRealTimeImageUrl();
    }

    /**
     * True from the queueing of an upload task until the save request ends.
     */
    public static boolean isUploading() {
        // mStatus starts as null, so this is false before the first run.
        return mStatus == Status.uploading;
    }

    public static void resetUploadCallback(UploadProgressCallback callback) {
        // The task reads mCallback on every call, so later progress and result calls of a run
        // already in progress go to the new callback.
        mCallback = callback;
    }

    public static List<RealTimeImage> getCurrentUploadingData() {
        // Returns a new list, so callers can change it without touching mData, though the
        // RealTimeImage objects themselves are shared.
        List<RealTimeImage> data = new ArrayList<RealTimeImage>();
        data.addAll(mData);
        return data;
    }
}
