package com.calrelix.nmefc.activity.setup;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrelix.nmefc.R;

/**
 * Base activity of the setup screens: the action bar shows a custom bar with a back area, a title and a
 * hidden delete area. Subclasses call updateBar to fill it.
 */
public class BaseSetupActionbar extends ActionBarActivity implements View.OnClickListener {

    /**
     * Handler message sent once the server has taken a feedback (ApiToJson.getJsonFeedbackInfo).
     */
    public static final int FEEDBACK = 0x101;

    Activity context;
    TextView setup_titile;
    LinearLayout setup_return;

    /**
     * Replaces the whole action bar content with the custom layout. The passed activity is the one
     * finished by the back area.
     */
    public void updateBar(String name, Activity context) {
        this.context = context;
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_setup2);
        View customView = actionBar.getCustomView();
        setup_return = (LinearLayout) customView.findViewById(R.id.setup_return);
        setup_titile = (TextView) customView.findViewById(R.id.setup_titile);

        setup_return.setOnClickListener(this);
        setup_titile.setText(name);
    }

    @Override
    public void onClick(View v) {
        if (v == setup_return) {
            context.finish();
        }
    }
}
