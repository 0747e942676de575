/*
 * Hosts a screen that switches between an upload fragment and a watch fragment for real-time scene
 * pictures. Both sit in R.id.container under the one tag TAG. onCreate clears every stored
 * RealTimeSceneInfo and starts fetching the first page of infos, then shows the upload UI unless a
 * restored upload fragment is already present. The two tab buttons flip mUiType, restyle
 * themselves and call updateFragment to swap fragments. The delete action and the back key are
 * forwarded to the upload fragment, which reveals the delete button through the showDeleteBtn
 * callback.
 */
package com.calrelix.nmefc.activity.realtimescene;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.setup.BaseSetupActionbar;
import com.calrelix.nmefc.api.JsonToBean;
import com.calrelix.nmefc.bean.RealTimeSceneInfo;
import com.calrelix.nmefc.database.DatabaseManager;
import com.calrelix.nmefc.jobs.GetRealTimeSceneInfoJob;

public class RealTimeSceneActivity extends BaseSetupActionbar implements View.OnClickListener, UploadRealTimeSceneFragment2.Callback {

    /**
     * Used both as the log tag and as the fragment tag that onClick, onBackPressed and onCreate
     * look up.
     */
    private static final String TAG = "UploadRTSActivity";

    public static final String EXTRA_CURRENT_TABLE = "extra_current_table";
    public static final String EXTRA_CURRENT_BODY = "extra_current_body";
    public static final String EXTRA_OLD_DATA_JSON = "extra_old_data_json";

    private TextView mShareBtn;
    private TextView mWatchBtn;
    /**
     * Selects which fragment updateFragment builds; onClick keeps it in step with the highlighted
     * tab button.
     */
    private UiType mUiType;

    /**
     * Starts this activity in a new task with the current table and body as extras.
     */
    public static void startUploadRealTimeSceneActivity(Context ctx, String currentTableClazz, String currentBody) {
        Intent i = new Intent(ctx, RealTimeSceneActivity.class);
        i.putExtra(EXTRA_CURRENT_TABLE, currentTableClazz);
        i.putExtra(EXTRA_CURRENT_BODY, currentBody);
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a Context that is not an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_activity_layout);
        updateBar("\u5b9e\u666f\u56fe\u7247\u5206\u4eab", this);

        mShareBtn = (TextView)findViewById(R.id.share_ui_btn);
        mShareBtn.setOnClickListener(this);

        mWatchBtn = (TextView)findViewById(R.id.watch_ui_btn);
        mWatchBtn.setOnClickListener(this);

        final DatabaseManager manager = DatabaseManager.getInstance(this);
        manager.removeAll(RealTimeSceneInfo.class);

        // Uses the same page and page size as the watch fragment built in updateFragment.
        GetRealTimeSceneInfoJob.getRealTimeSceneInfo(ShowRealTimeSceneFragment.INITIAL_NUMBER_OF_PAGE,
                ShowRealTimeSceneFragment.MAX_SIZE_OF_SHOWING_IMAGES, this, new JsonToBean.RealTimeSceneInfoChangeListener() {
            // The size reported by the fetch is ignored; this screen does not react to it.
            @Override
            public void onRealTimeSceneInfoChanged(int realTimeSceneInfoSize) {

            }
        });

        // Must be set before updateFragment, because switching on a null enum throws
        // NullPointerException.
        mUiType = UiType.uploadUi;

        // A restored upload fragment is kept, so a camera or gallery result still reaches it.
        if (!(getSupportFragmentManager().findFragmentByTag(TAG) instanceof UploadRealTimeSceneFragment2)) {
            updateFragment();
        }
    }

    enum UiType {
        uploadUi("upload UI"),
        watchUi("watch UI");

        UiType(String info) {
            mInfo = info;
        }

        private String mInfo;

        @Override
        public String toString() {
            // For example, uploadUi prints as "UiType.uploadUi(upload UI)".
            return String.format("UiType.%s(%s)", name(), mInfo);
        }

        public String getInfo() {
            return mInfo;
        }
    }


    @Override
    public void onClick(View v) {
        // The base class sees every click first; this activity is also the listener handed to
        // updateBar.
        super.onClick(v);

        if (v.getId() == R.id.share_ui_btn) {

            // Clicking the tab that is already active returns early, so the current fragment is
            // not rebuilt.
            if (mUiType == UiType.uploadUi) {
                return;
            }

            mUiType = UiType.uploadUi;
            // The active button takes colour #08457a on time_style2, and the other takes white on
            // time_style; the watch branch mirrors this.
            mShareBtn.setTextColor(Color.parseColor("#08457a"));
            mShareBtn.setBackgroundResource(R.drawable.time_style2);
            mWatchBtn.setTextColor(Color.parseColor("#ffffff"));
            mWatchBtn.setBackgroundResource(R.drawable.time_style);

        } else if (v.getId() == R.id.watch_ui_btn) {
            if (mUiType == UiType.watchUi) {
                return;
            }
            mUiType = UiType.watchUi;

            mWatchBtn.setTextColor(Color.parseColor("#08457a"));
            mWatchBtn.setBackgroundResource(R.drawable.time_style2);
            mShareBtn.setTextColor(Color.parseColor("#ffffff"));
            mShareBtn.setBackgroundResource(R.drawable.time_style);

        } else if (v.getId() == R.id.delete) {

            Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(TAG);
            // Only an UploadRealTimeSceneFragment2 handles delete; otherwise control falls through
            // and the current UI's fragment is rebuilt.
            if (currentFragment != null && currentFragment instanceof UploadRealTimeSceneFragment2) {
                ((UploadRealTimeSceneFragment2) currentFragment).deleteSelectedImage();
                // After the fragment deletes its selection, the delete button is hidden again.
                setDeleteBtnVisibility(View.GONE);
                return;
            }
        }

        // Reached after a real tab switch, or after a delete click when the current fragment is
        // not the upload fragment.
        updateFragment();
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(TAG);
        // In selected mode, the first back press only returns the grid to normal and hides delete;
        // a later press in normal mode closes the activity.
        if (currentFragment != null
                && currentFragment instanceof UploadRealTimeSceneFragment2
                && ((UploadRealTimeSceneFragment2) currentFragment).getGridMode() == UploadRealTimeSceneFragment2.GridMode.selected) {

            ((UploadRealTimeSceneFragment2) currentFragment).changeModeToNormal();
            setDeleteBtnVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void updateFragment() {

        Log.d(TAG, "upgradeFragment check state: " + mUiType);

        Fragment newFragment;
        switch (mUiType) {
            case uploadUi:
                // Built from the launch Intent, which carries the table and body extras set by
                // startUploadRealTimeSceneActivity.
                newFragment = UploadRealTimeSceneFragment2.newInstance(getIntent());
                break;
            case watchUi:
                // Uses the same page and page size as the fetch started in onCreate.
                newFragment = ShowRealTimeSceneFragment.newInstance(ShowRealTimeSceneFragment.INITIAL_NUMBER_OF_PAGE,
                        ShowRealTimeSceneFragment.MAX_SIZE_OF_SHOWING_IMAGES);
                break;
            default:
                throw new IllegalStateException("Incorrect ui type " + mUiType);
        }

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        // Replacing under the same TAG keeps findFragmentByTag(TAG) pointing at whichever fragment
        // is showing.
        ft.replace(R.id.container, newFragment, TAG);
        // Lets the swap run even after state has been saved, but the change can then be lost if
        // the activity is recreated.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void showDeleteBtn() {
        // Called by the upload fragment through UploadRealTimeSceneFragment2.Callback.
        setDeleteBtnVisibility(View.VISIBLE);
    }

    private void setDeleteBtnVisibility(int visibility) {
        final ActionBar actionBar = getSupportActionBar();
        // Without an action bar, the delete button is left untouched.
        if (actionBar == null) {
            return;
        }
        LinearLayout btn = (LinearLayout) findViewById(R.id.delete);
        btn.setVisibility(visibility);
        // The listener is set on each call, so delete clicks always route to onClick.
        btn.setOnClickListener(this);
    }

}
