/*
 * Builds the settings screen under BaseSetupActionbar's bar, whose back area finishes this
 * activity. The four push switches mirror the "pushSwitch" prefs. showPushSwitches copies the
 * prefs into the switches, onCheckedChanged writes a toggle back and sends it to the server, and a
 * prefs listener redraws the switches on any change, including when the server's settings arrive.
 * Feedback is sent through ApiToJson and answered on mHandler.
 */
package com.calrelix.nmefc.activity.setup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.HelperActivity;
import com.calrelix.nmefc.activity.PanoramicVideoActivity;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.json.JsonForecastswitch;

/**
 * Settings screen (the menu's setup item): check for update, the push switches (prefs "pushSwitch",
 * types 0-3 = city, beach, resort, typhoon, fetched from push_setting_info and sent to set_push),
 * feedback, help and the panoramic video.
 */
public class Setinterface extends BaseSetupActionbar implements CompoundButton.OnCheckedChangeListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Index i pairs PUSH_KEYS[i] with PUSH_IDS[i] and is also the type sent to the server. For
     * example, "resort" is index 2 and goes out as type "2", so both arrays must keep the same
     * length and order.
     */
    private static final String[] PUSH_KEYS = {"city", "beach", "resort", "typhoon"};
    private static final int[] PUSH_IDS = {R.id.setup_push_city, R.id.setup_push_beach,
            R.id.setup_push_resort, R.id.setup_push_typhoon};

    private Switch[] mSwitches = new Switch[PUSH_KEYS.length];
    private SharedPreferences mPushSwitch;
    private EditText mFeedbackText;

    /**
     * Created with the default constructor on the main thread, so its messages run on the UI
     * thread and can touch mFeedbackText. A message other than FEEDBACK is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == FEEDBACK) {
                mFeedbackText.setText("");
                Toast.makeText(getApplicationContext(), getString(R.string.setup_feedback_ok), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setinterface);
        // Passing this makes the back area finish this screen.
        updateBar(getString(R.string.setup_title), this);

        findViewById(R.id.setup_upgrade).setOnClickListener(this);
        findViewById(R.id.setup_feedback_send).setOnClickListener(this);
        findViewById(R.id.setup_help).setOnClickListener(this);
        findViewById(R.id.setup_video).setOnClickListener(this);
        mFeedbackText = (EditText) findViewById(R.id.setup_feedback_text);

        mPushSwitch = getSharedPreferences("pushSwitch", MODE_PRIVATE);
        for (int i = 0; i < PUSH_KEYS.length; i++) {
            mSwitches[i] = (Switch) findViewById(PUSH_IDS[i]);
        }
        // The switches show the stored values before the listener is registered and before the
        // server is asked.
        showPushSwitches();
        // the server's settings come back into the prefs (ForecastsFcJob, flag 2)
        mPushSwitch.registerOnSharedPreferenceChangeListener(this);
        // A failed request is only logged, and the switches keep their stored values.
        try {
            ApiToJson.getJsonForecastInfo(this, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPushSwitches() {
        for (int i = 0; i < PUSH_KEYS.length; i++) {
            // The listener is detached so that setChecked does not call onCheckedChanged.
            // Otherwise it would write the same value back and resend it to the server.
            mSwitches[i].setOnCheckedChangeListener(null);
            // A missing key reads as true, so each push type is on until something stores a value.
            mSwitches[i].setChecked(mPushSwitch.getBoolean(PUSH_KEYS[i], true));
            mSwitches[i].setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Redraws all four switches whatever key changed. A toggle's own commit also lands here,
        // but the listeners are detached during the redraw, so it does not loop.
        showPushSwitches();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        for (int i = 0; i < PUSH_KEYS.length; i++) {
            if (buttonView == mSwitches[i]) {
                // A synchronous commit, which fires onSharedPreferenceChanged.
                mPushSwitch.edit().putBoolean(PUSH_KEYS[i], isChecked).commit();
                JsonForecastswitch forecastswitch = new JsonForecastswitch();
                // The type is the index as text, and the status is "1" for on and "0" for off.
                forecastswitch.setType("" + i);
                forecastswitch.setStatus(isChecked ? "1" : "0");
                ApiToJson.getJsonForecastInfo(forecastswitch, this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The parent handles the back area. Views with none of the ids below fall through the
        // switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.setup_upgrade:
                startActivity(new Intent(this, UpgradeVersionActivity.class));
                break;
            case R.id.setup_feedback_send:
                try {
                    // The text is sent trimmed. If an exception is thrown, it is only logged, so
                    // no toast appears and the text box keeps its content.
                    ApiToJson.getJsonFeedbackInfo(mFeedbackText.getText().toString().trim(), this, mHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.setup_help:
                HelperActivity.startHelperActivity(this);
                break;
            case R.id.setup_video:
                PanoramicVideoActivity.startPanoramicVideoActivity(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps the prefs from calling back into a destroyed activity.
        mPushSwitch.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
}
