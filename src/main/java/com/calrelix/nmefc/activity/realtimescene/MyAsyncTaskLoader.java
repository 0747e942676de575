package com.calrelix.nmefc.activity.realtimescene;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * AsyncTaskLoader that keeps its last result: a started loader delivers it at once and loads
 * again when there is none or the content changed. A result that is replaced or dropped is handed
 * to onDiscardResult.
 */
public abstract class MyAsyncTaskLoader<D> extends AsyncTaskLoader<D> {

    private D mResult;

    public MyAsyncTaskLoader(Context context) {
        super(context);
    }

    /**
     * Frees a result that is no longer delivered.
     */
    protected abstract void onDiscardResult(D result);

    @Override
    public void deliverResult(D data) {
        if (isReset()) {
            if (data != null) {
                onDiscardResult(data);
            }
            return;
        }
        D old = mResult;
        mResult = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (old != null && old != data) {
            onDiscardResult(old);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mResult != null) {
            deliverResult(mResult);
        }
        if (takeContentChanged() || mResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(D data) {
        if (data != null) {
            onDiscardResult(data);
        }
    }

    @Override
    protected void onReset() {
        onStopLoading();
        if (mResult != null) {
            onDiscardResult(mResult);
            mResult = null;
        }
    }
}
