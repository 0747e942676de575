/*
 * Feeds one GPS fix into Robolectric's LocationManager, sends the app's upload-coordinates
 * broadcast and checks two outcomes. The forecast server's register for this device must gain the
 * fix's latitude and longitude, and Configuration must keep the same values as the last known
 * position. Permissions and an enabled provider are set up first, so the location request behind
 * the broadcast has something to read.
 */
package com.calrelix.nmefc.start;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.util.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.StandIns;

import static com.calrelix.nmefc.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** PushService's coordinates broadcast: one location fix, stored and uploaded with the device's register. */
@RunWith(RobolectricTestRunner.class)
public class LocationUploadTest {

    @Test
    public void coordinatesBroadcastUploadsTheLocation() throws Exception {
        MyApp app = MyApp.getInstance();
        // Without both location permissions granted the app's location request would be refused
        // and no fix would be uploaded.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider must be enabled for the simulated fix to be delivered.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.06);
        fix.setLongitude(120.38);
        // A current time keeps the fix from looking stale to a reader of its timestamp.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);

        app.sendBroadcast(new Intent("com.calrelix.lib.UPLOAD_DEVICE_COORDINATES"));
        // The server keys its register by this device id, so the same id is used to read it back.
        final String device = ApiToJson.getDeviceId(app);
        waitFor("the register with the fix", () -> {
            Map<String, String> reg = StandIns.forecast().registration(device);
            // The register may exist before the fix is uploaded, so the wait is for the latitude
            // itself, not just for a non-null entry.
            return reg != null && "36.06".equals(reg.get("northernLatitude"));
        });
        assertEquals("120.38", StandIns.forecast().registration(device).get("eastLongitude"));
        // Coordinates are stored as their decimal text, e.g. 36.06 becomes "36.06".
        assertEquals("36.06", Configuration.getLastLatitude());
        assertEquals("120.38", Configuration.getLastLongitude());
    }
}
