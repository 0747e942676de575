/*
 * Covers the settings screen in two tests: one sends settings to the server, the other follows the
 * settings links. The first turns the beach push switch off and sends a feedback text, checking
 * both on the forecast server under this device's id. It then clears the local "pushSwitch"
 * preferences and reopens the screen, which must take its switch states from the server. The
 * second clicks each item and checks which activity it starts.
 */
package com.calrelix.nmefc.start;

import android.content.Context;
import android.widget.EditText;
import android.widget.Switch;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.HelperActivity;
import com.calrelix.nmefc.activity.PanoramicVideoActivity;
import com.calrelix.nmefc.activity.setup.Setinterface;
import com.calrelix.nmefc.activity.setup.UpgradeVersionActivity;
import com.calrelix.nmefc.api.ApiToJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

import static com.calrelix.nmefc.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: push switches and feedback reach the server; the ways to the other screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void pushSwitchesAndFeedbackReachTheServer() throws Exception {
        // The server files push settings and feedback under this id, so it is the key for every
        // read-back below.
        final String device = ApiToJson.getDeviceId(MyApp.getInstance());
        Setinterface screen = Robolectric.buildActivity(Setinterface.class).setup().get();
        ((Switch) screen.findViewById(R.id.setup_push_beach)).setChecked(false);
        // The server keeps the beach switch under key "1" and must hold "0" once the switch is
        // turned off.
        waitFor("beach push off on the server", () -> "0".equals(StandIns.forecast().pushSettings(device).get("1")));

        final EditText words = (EditText) screen.findViewById(R.id.setup_feedback_text);
        words.setText("潮汐曲线很清楚");
        screen.findViewById(R.id.setup_feedback_send).performClick();
        // Sending is checked on the server first, then by the thank-you toast, since both follow
        // the request asynchronously.
        waitFor("the feedback on the server", () -> "潮汐曲线很清楚".equals(StandIns.forecast().lastFeedback(device)));
        final String thanks = screen.getString(R.string.setup_feedback_ok);
        waitFor("the thanks", () -> thanks.equals(ShadowToast.getTextOfLatestToast()));
        // A sent feedback leaves the text box empty.
        assertEquals("", words.getText().toString());

        // a fresh install shows the server's settings
        MyApp.getInstance().getSharedPreferences("pushSwitch", Context.MODE_PRIVATE).edit().clear().commit();
        // The beach setting is still "0" on the server from above, so the reopened screen must
        // show it off while the city switch stays on.
        Setinterface again = Robolectric.buildActivity(Setinterface.class).setup().get();
        final Switch beach = (Switch) again.findViewById(R.id.setup_push_beach);
        waitFor("the server's beach setting", () -> !beach.isChecked());
        assertTrue(((Switch) again.findViewById(R.id.setup_push_city)).isChecked());
    }

    @Test
    public void settingsLeadToUpgradeHelpAndVideo() {
        Setinterface screen = Robolectric.buildActivity(Setinterface.class).setup().get();
        // Items and targets are parallel arrays: the click on items[i] must start targets[i].
        int[] items = {R.id.setup_upgrade, R.id.setup_help, R.id.setup_video};
        Class<?>[] targets = {UpgradeVersionActivity.class, HelperActivity.class, PanoramicVideoActivity.class};
        for (int i = 0; i < items.length; i++) {
            screen.findViewById(items[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // activity its own click started.
            assertEquals(targets[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
