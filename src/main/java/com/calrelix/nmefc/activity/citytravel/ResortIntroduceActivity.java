/*
 * Hosts one ResortBaseIntroduceFragment that shows a resort's images and introduction, with the
 * bar titled by the "resort_name" extra. The fragment gets the intent extras as its arguments,
 * reads "resort_code" and copies it into the static code field used by the refresh menu. It then
 * starts the info job without forcing it and draws the stored info at once. When
 * EventResortInfoJob reports status 1 for the same code, it reads the info again and redraws. The
 * refresh action forces the job, or shows a toast instead when noNetworkTips returns true.
 */
package com.calrelix.nmefc.activity.citytravel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.BaseIntroduceFragment;
import com.calrelix.nmefc.activity.BaseSetupActionbar2;
import com.calrelix.nmefc.bean.Resort;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.events.EventResortInfoJob;
import com.calrelix.nmefc.jobs.ResortInfoJob;
import com.calrelix.nmefc.util.NetworkUitls;

import de.greenrobot.event.EventBus;

public class ResortIntroduceActivity extends BaseSetupActionbar2 {

    /**
     * Shared by all instances and set by the fragment in onActivityCreated, so it holds the code
     * of the fragment that started last.
     */
    private static String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(android.R.id.content);

        // After a recreation the restored fragment is found and reused, so a second one is not
        // added.
        if (fragment == null) {
            fragment = new ResortBaseIntroduceFragment();
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(android.R.id.content, fragment).commit();
        }

        updateBar(getIntent().getStringExtra("resort_name"), this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled only once a code has been set; the call to super runs for every item.
        if (item.getItemId() == R.id.action_refresh && code != null) {

            if (NetworkUitls.noNetworkTips(this)) {
                Toast.makeText(this, getString(com.calrelix.nmefc.R.string.network_error), Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.isEmpty(code)) {
                ResortInfoJob.doUpdate(this, code, true);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this activity is in the foreground, MyApp.mContext points to it; onPause clears it.
        MyApp.mContext = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Checked first so that a newer activity that set mContext in its own onResume is not
        // cleared.
        if (MyApp.mContext == this) MyApp.mContext = null;
    }


    public static class ResortBaseIntroduceFragment extends BaseIntroduceFragment {
        private Resort mResort;
        private String mResortCode;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registered here and unregistered in onDestroy, so events reach the fragment for its
            // whole life.
            EventBus.getDefault().register(this);
        }

        public void onEventMainThread(EventResortInfoJob event) {
            // Events for other resort codes are ignored. Only status 1 triggers a redraw and turns
            // the refresh state off.
            if (event.resortCode.equals(mResortCode)) {
                if (event.status == 1) {
                    doUpdate();
                    ((ResortIntroduceActivity) getActivity()).setRefreshActionButtonState(false);
                }
            }
        }

        /**
         * getResortInfo must return a resort for mResortCode, since its result is dereferenced
         * directly. Image URLs come from the thumbnail URL split on commas, so "a.jpg,b.jpg" gives
         * two, but only when getImageUrl is non-null. updateView runs only if the images or the
         * introduction were set.
         */
        private void doUpdate() {
            mResort = CityAndTravelController.getResortInfo(MyApp.getInstance(), mResortCode);
            boolean needUpdateView = false;
            if (null != mResort.getImageUrl()) {
                String imageUrl = mResort.getThumbnailUrl();
                mImageUrls = imageUrl == null ? null : imageUrl.split(",");
                if (!TextUtils.isEmpty(imageUrl)) {
                    mImageUrls = imageUrl.split(",");
                }

                String imageName = mResort.getResortName();
                if (!TextUtils.isEmpty(imageName)) {
                    mImageName = imageName;
                }
                needUpdateView = true;
            }

            if (null != mResort.getIntroduction()) {
                mIntroduce = mResort.getIntroduction();
                needUpdateView = true;
            }
            if (needUpdateView) {
                updateView();
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            Bundle bundle = getArguments();

            assert bundle != null;

            ((ResortIntroduceActivity) getActivity()).setRefreshActionButtonState(false);

            if (null != bundle) {
                mResortCode = bundle.getString("resort_code");
                ResortIntroduceActivity.code = mResortCode;
            }

            // The unforced job may bring newer data later, while doUpdate shows what is stored
            // now; the status 1 event then redraws.
            if (!TextUtils.isEmpty(mResortCode)) {
                ResortInfoJob.doUpdate(MyApp.getInstance(), mResortCode, false);
                doUpdate();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            EventBus.getDefault().unregister(this);
        }
    }
}
