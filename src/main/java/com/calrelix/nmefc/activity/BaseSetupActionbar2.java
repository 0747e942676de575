/*
 * Gives activities a custom action bar with a back control and a title, and handles three options
 * menu actions. updateBar must run first: it inflates the bar, stores the activity to finish and
 * registers this class as the back control's click listener. The setup item opens Setinterface,
 * and the share item captures the screen and then shares it. The refresh item shows a progress
 * view in place of its icon only when a network is available.
 */
package com.calrelix.nmefc.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.setup.Setinterface;
import com.calrelix.nmefc.util.BitmapUtils;
import com.calrelix.nmefc.util.NetworkUitls;
import com.umeng.analytics.MobclickAgent;

public class BaseSetupActionbar2 extends ActionBarActivity implements View.OnClickListener {

    /**
     * Set only by updateBar and null until then; a back click finishes this Activity, which need
     * not be this instance.
     */
    Activity context;
    TextView setup_titile;
    LinearLayout setup_return;

    /**
     * Shows only the custom view, inflates actionbar_setup2 into it, then wires the back layout
     * and shows name as the title; it dereferences getSupportActionBar, so the bar must exist.
     */
    public void updateBar(String name, Activity context) {
        this.context = context;
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // 设置自定义的布局文件
        actionBar.setCustomView(R.layout.actionbar_setup2);
        View customView = actionBar.getCustomView();
        setup_return = (LinearLayout) UiUtilities.getView(customView, R.id.setup_return);
        setup_titile = (TextView) UiUtilities.getView(customView, R.id.setup_titile);

        setup_return.setOnClickListener(this);
        setup_titile.setText(name);

    }

    /**
     * The refresh item of this activity's options menu.
     */
    private MenuItem mRefreshItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept so setRefreshActionButtonState can swap the item's action view; it is null until
        // this runs, and null if the menu has no action_refresh item.
        mRefreshItem = menu.findItem(R.id.action_refresh);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the back layout is handled; other views that use this listener are ignored.
        if (v == setup_return) {
            context.finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retval = true;

        switch (item.getItemId()) {
            case R.id.action_setup:
                onSetup();
                break;

            case R.id.action_share:
                onShare(getString(R.string.on_share));
                break;

            case R.id.action_refresh:

                // With no network a toast is shown and the progress state is left unchanged.
                if (NetworkUitls.noNetworkTips(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Only turns progress on; nothing in this class passes false, so a caller must do
                // so when loading ends.
                setRefreshActionButtonState(true);
                break;

            default:
                // Unhandled items go to the superclass, and its result is returned.
                retval = super.onOptionsItemSelected(item);
                break;
        }

        return retval;
    }

    public void onSetup() {
        Intent intent = new Intent(this, Setinterface.class);
        startActivity(intent);
    }

    public void onShare(String text) {
        // Captures the current screen before the share call, which passes the fixed path
        // "/Screen_1.png" and the forecast string.
        BitmapUtils.GetandSaveCurrentImage(BaseSetupActionbar2.this, "");
        BitmapUtils.shareMsg(this, "HomeActivity", getString(R.string.forecast), text, "/Screen_1.png");
    }

    public void setRefreshActionButtonState(boolean refreshing) {
        // Before onCreateOptionsMenu has run there is no item to change, so the call does nothing.
        if (mRefreshItem == null) {
            return;
        }
        final MenuItem refreshItem = mRefreshItem;
        if (refreshItem != null) {
            if (refreshing) {
                // true puts the indeterminate progress layout in place of the refresh icon; false
                // clears the action view so the normal item shows again.
                MenuItemCompat.setActionView(refreshItem, R.layout.actionbar_indeterminate_progress);
            } else {

                MenuItemCompat.setActionView(refreshItem, null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ("0".equals("1")) {
            MobclickAgent.onResume(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if ("0".equals("1")) {
            MobclickAgent.onPause(this);
        }
    }
}
