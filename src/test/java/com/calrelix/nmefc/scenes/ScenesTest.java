/*
 * Robolectric tests for the scene-photo screens and the panoramic video screen, run against a
 * local test server. Most tests open RealTimeSceneActivity on the city table through openScenes
 * and add photos by driving the "+" cell, the chooser dialog and a faked gallery or camera result,
 * then send them or inspect the grid. Sending starts UploadShareService, and
 * runStartedUploadService builds and starts it by hand from the recorded start.
 * waitForUploadAddress polls until the server configuration with the upload address is stored.
 * setUp fixes a last location and city name so shared photos carry known values, and some tests
 * stop the job queue or hold the upload thread to force a set order of events.
 */
package com.calrelix.nmefc.scenes;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.google.gson.Gson;
import com.path.android.jobqueue.JobManager;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.TestUtil;
import com.calrelix.nmefc.activity.PanoramicVideoActivity;
import com.calrelix.nmefc.activity.citytravel.CityTravelSwitchFragment;
import com.calrelix.nmefc.activity.realtimescene.RealTimeSceneActivity;
import com.calrelix.nmefc.activity.realtimescene.ShowRealTimeSceneDetailsActivity;
import com.calrelix.nmefc.activity.realtimescene.ShowRealTimeSceneFragment;
import com.calrelix.nmefc.activity.realtimescene.UploadRealTimeSceneFragment;
import com.calrelix.nmefc.activity.realtimescene.UploadRealTimeSceneFragment2;
import com.calrelix.nmefc.bean.RealTimeImage;
import com.calrelix.nmefc.bean.RealTimeSceneImageDetailsBean;
import com.calrelix.nmefc.bean.ServerUrlInformation;
import com.calrelix.nmefc.database.DatabaseManager;
import com.calrelix.nmefc.events.EventGetRealTimeSceneImages;
import com.calrelix.nmefc.service.UploadShareService;
import com.calrelix.nmefc.util.Configuration;
import com.calrelix.nmefc.util.UploadStatus;
import com.calrelix.nmefc.view.CustomVideoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scene photos (share, watch, details) and the panoramic video, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {

    /**
     * Photo files made by photo live here and are removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The location and city name are stored before any screen opens; the details test expects
        // this city name on each shared photo.
        Configuration.setLastLongitude("120.38");
        Configuration.setLastLatitude("36.07");
        Configuration.setLastCityName("青岛 市南");
    }

    /**
     * Public, with a public onEvent method, so EventBus can find the handler by reflection.
     */
    public static class SceneFetches {
        /**
         * Written on EventBus's posting thread and read by the polling test thread, hence the
         * copy-on-write list.
         */
        final List<Integer> statuses = new CopyOnWriteArrayList<>();

        public void onEvent(EventGetRealTimeSceneImages event) {
            statuses.add(event.status);
        }
    }

    @Test
    public void fetchesEndingAfterWatchGridWasLeftEndTheirJobs() throws Exception {
        SceneFetches fetches = new SceneFetches();
        EventBus.getDefault().register(fetches);
        JobManager jobs = MyApp.getInstance().getJobManager();
        try {
            RealTimeSceneActivity a = openScenes();
            // A status of 1 is what the test waits on as the end of a fetch; the opening fetch's
            // statuses are discarded so only later ones count.
            TestUtil.waitFor("the screen's own fetch", () -> fetches.statuses.contains(1));
            fetches.statuses.clear();
            // With the app-wide job manager stopped, the refresh the watch screen starts and the
            // load-more both stay queued.
            jobs.stop();
            a.findViewById(R.id.watch_ui_btn).performClick();
            shadowOf(getMainLooper()).idle();
            ((ShowRealTimeSceneFragment) a.getSupportFragmentManager().findFragmentById(R.id.container))
                    .onLoadMore(null);
            // Switching back to share leaves the watch fragment before any of its jobs has run.
            a.findViewById(R.id.share_ui_btn).performClick();
            shadowOf(getMainLooper()).idle();
            // Restarting the queue runs both jobs after their fragment is gone; each must still
            // post its ending status, two in all.
            jobs.start();
            TestUtil.waitFor("the refresh and the load-more to end",
                    () -> Collections.frequency(fetches.statuses, 1) == 2);
        } finally {
            // Started again in finally so that a failed assertion cannot leave the shared job
            // manager stopped.
            jobs.start();
            EventBus.getDefault().unregister(fetches);
        }
    }

    /** Puts the first form of the share screen where the activity shows its current one. */
    private static void showFirstUploadScreen(RealTimeSceneActivity a) {
        // The fragment is built from the activity's own intent, and commitNow swaps it in before
        // the next step.
        a.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, UploadRealTimeSceneFragment.newInstance(a.getIntent())).commitNow();
        shadowOf(getMainLooper()).idle();
    }

    /** Sends with no table checked: only a notice, and "+" still opens the chooser. */
    private static void sendWithoutTableThenTapAdd(RealTimeSceneActivity a) {
        a.findViewById(R.id.share_btn).performClick();
        // With no table checked, the send shows only the no-type notice.
        assertEquals(a.getString(R.string.real_time_image_error_type_null), ShadowToast.getTextOfLatestToast());
        GridView grid = (GridView) a.findViewById(R.id.grid_view);
        // The last grid cell is the add button, so its position is count minus one.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        // The chooser is a framework DialogFragment, so the framework fragment manager is flushed
        // before it is looked up by tag.
        a.getFragmentManager().executePendingTransactions();
        DialogFragment chooser = (DialogFragment) a.getFragmentManager()
                .findFragmentByTag(UploadRealTimeSceneFragment2.CreateChooserDialogFragment.TAG);
        assertNotNull(chooser);
        // Dismissing and flushing closes the chooser so the next step starts without a dialog.
        chooser.dismiss();
        a.getFragmentManager().executePendingTransactions();
    }

    @Test
    public void sendWithoutTableLeavesPhotosEditable() throws Exception {
        RealTimeSceneActivity a = openScenes();
        pickPhotos(a, photo("second-form.png", 5));
        // Unchecking the city box in the share control view leaves no table selected on the
        // screen's default form.
        box(a.findViewById(R.id.share_control_view), a.getString(R.string.city_fc_title)).setChecked(false);
        sendWithoutTableThenTapAdd(a);

        // The same check then runs on the first form, which has its own city checkbox.
        showFirstUploadScreen(a);
        pickPhotos(a, photo("first-form.png", 6));
        CheckBox city = (CheckBox) a.findViewById(R.id.checkbox_share_to_city);
        city.setChecked(false);
        sendWithoutTableThenTapAdd(a);
        // The city checkbox is still clickable, so the photos stay editable after the refused
        // send.
        assertTrue(city.isClickable());
    }

    @Test
    public void detailsOpenedWithoutUrlsIgnoreTheArrows() {
        // With IMAGE_URLS cleared and an intent without extras, both arrows must do nothing and
        // the pager gets no adapter.
        ReflectionHelpers.setStaticField(ShowRealTimeSceneDetailsActivity.class, "IMAGE_URLS", null);
        ShowRealTimeSceneDetailsActivity d = Robolectric.buildActivity(ShowRealTimeSceneDetailsActivity.class,
                new Intent(app, ShowRealTimeSceneDetailsActivity.class)).setup().get();
        d.findViewById(R.id.right_btn).performClick();
        d.findViewById(R.id.left_btn).performClick();
        assertNull(((ViewPager) d.findViewById(R.id.pager)).getAdapter());
    }

    @Test
    public void failedShareKeepsPhotosForRetry() throws Exception {
        waitForUploadAddress();
        RealTimeSceneActivity a = openScenes();
        // The picked file is never created, so the upload cannot read it.
        pickPhotos(a, new File(tmp.getRoot(), "gone.png"));
        a.findViewById(R.id.share_btn).performClick();
        runStartedUploadService();
        String failed = a.getString(R.string.update_failed_str);
        TestUtil.waitFor("the share to fail", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(getMainLooper()).idle();
        // Two cells means the photo was kept next to the add cell.
        assertEquals(2, ((GridView) a.findViewById(R.id.grid_view)).getAdapter().getCount());
        // A progress of -1 is the CircularProgressButton's error state.
        assertEquals(-1, ((CircularProgressButton) a.findViewById(R.id.share_btn)).getProgress());
    }

    @Test
    public void uploadEndingAfterShareScreenWasLeftIsStillTold() {
        RealTimeSceneActivity a = openScenes();
        // The share fragment is kept as the upload callback while it is still shown.
        UploadShareService.UploadProgressCallback share = (UploadShareService.UploadProgressCallback)
                a.getSupportFragmentManager().findFragmentById(R.id.container);
        // Leaving for the watch screen detaches it before the callbacks arrive.
        a.findViewById(R.id.watch_ui_btn).performClick();
        shadowOf(getMainLooper()).idle();
        share.onUploadFailed(null);
        share.onComplete();
        shadowOf(getMainLooper()).idle();
        // A failure and then completion still end in the success notice, though the fragment is no
        // longer attached.
        assertTrue(ShadowToast.showedToast(a.getString(R.string.update_success_str)));
    }

    /** Taps "+" and the chooser's camera, and returns the camera's start. */
    private static Intent startCamera(Activity a) {
        GridView grid = (GridView) a.findViewById(R.id.grid_view);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        shadowOf(getMainLooper()).idle();
        // The latest dialog is the chooser the "+" tap just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_btn).performClick();
        shadowOf(getMainLooper()).idle();
        // Only the intent is returned; receiveResult finds the request by that intent, so it must
        // be passed back unchanged.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void cameraPhotosAreAddedWithExtrasAndAcrossRecreation() {
        // The camera result carries only a small bitmap in the "data" extra.
        Intent thumbnail = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565));
        RealTimeSceneActivity first = openScenes();
        showFirstUploadScreen(first);
        shadowOf(first).receiveResult(startCamera(first), Activity.RESULT_OK, thumbnail);
        shadowOf(getMainLooper()).idle();
        // One photo plus the add cell.
        assertEquals(2, ((GridView) first.findViewById(R.id.grid_view)).getAdapter().getCount());

        Intent i = new Intent(app, RealTimeSceneActivity.class)
                .putExtra(RealTimeSceneActivity.EXTRA_CURRENT_TABLE, CityTravelSwitchFragment.class.getSimpleName())
                .putExtra(RealTimeSceneActivity.EXTRA_CURRENT_BODY, "city_fc");
        // A second activity with the same extras repeats the case on a fresh instance.
        ActivityController<RealTimeSceneActivity> c = Robolectric.buildActivity(RealTimeSceneActivity.class, i).setup();
        shadowOf(getMainLooper()).idle();
        shadowOf(c.get()).receiveResult(startCamera(c.get()), Activity.RESULT_OK, thumbnail);
        shadowOf(getMainLooper()).idle();
        // recreated while the chooser is open, then again while the camera is in front
        GridView grid = (GridView) c.get().findViewById(R.id.grid_view);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        shadowOf(getMainLooper()).idle();
        // Recreated while the chooser is open; the chooser is found again afterwards through
        // getLatestDialog.
        c.recreate();
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_btn).performClick();
        Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        // The camera was started by the instance before this recreation, and its result is
        // delivered to the new instance.
        c.recreate();
        shadowOf(getMainLooper()).idle();
        shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, thumbnail);
        shadowOf(getMainLooper()).idle();
        // Two photos plus the add cell: the first photo survived both recreations and the second
        // was added.
        assertEquals(3, ((GridView) c.get().findViewById(R.id.grid_view)).getAdapter().getCount());
    }

    private RealTimeSceneActivity openScenes() {
        Intent i = new Intent(app, RealTimeSceneActivity.class)
                .putExtra(RealTimeSceneActivity.EXTRA_CURRENT_TABLE, CityTravelSwitchFragment.class.getSimpleName())
                .putExtra(RealTimeSceneActivity.EXTRA_CURRENT_BODY, "city_fc");
        RealTimeSceneActivity a = Robolectric.buildActivity(RealTimeSceneActivity.class, i).setup().get();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    private File photo(String name, int seed) throws Exception {
        // Each seed gives distinct 3000-byte content, byte i being i times seed cut to a byte, so
        // seed 3 gives 0, 3, 6 and on, and the downloaded copies can be told apart.
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * seed);
        }
        File f = tmp.newFile(name);
        Files.write(f.toPath(), data);
        return f;
    }

    /** Taps "+", picks the gallery in the chooser and returns these files as the picked photos. */
    private void pickPhotos(RealTimeSceneActivity a, File... files) {
        GridView grid = (GridView) a.findViewById(R.id.grid_view);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        // newRawUri takes the first file and the rest are added as further items, so at least one
        // file must be passed.
        ClipData clip = ClipData.newRawUri("photos", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, data);
        shadowOf(getMainLooper()).idle();
    }

    private static CheckBox box(View v, String text) {
        // Depth-first search for the checkbox whose label equals the text; it returns null if none
        // matches, and the caller then fails with a NullPointerException.
        if (v instanceof CheckBox && text.contentEquals(((CheckBox) v).getText())) {
            return (CheckBox) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CheckBox b = box(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static byte[] get(String url) throws Exception {
        // Reads the whole body in 4096-byte chunks; try-with-resources closes the stream even when
        // a read fails.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Runs the upload service the screen has just started, as the system would. */
    private void runStartedUploadService() {
        Intent svc;
        // Skips other recorded starts until an UploadShareService one appears; if none is left,
        // svc becomes null and the test fails with a NullPointerException.
        do {
            svc = shadowOf(app).getNextStartedService();
        } while (!UploadShareService.class.getName().equals(svc.getComponent().getClassName()));
        // The service runs on the exact intent the screen or startUploadService created.
        Robolectric.buildService(UploadShareService.class, svc).create().startCommand(0, 1);
    }

    private void waitForUploadAddress() throws Exception {
        TestUtil.waitFor("the upload address from the server config", () -> {
            // The server configuration is read from row _id 1; the wait ends only once its upload
            // address is non-empty.
            ServerUrlInformation info = DatabaseManager.getInstance(app)
                    .query(ServerUrlInformation.class, Collections.<String, Object>singletonMap("_id", 1));
            return info != null && info.getUpload() != null && !info.getUpload().isEmpty();
        });
    }

    @Test
    public void sharedPhotosAppearNewestFirstInWatchGridAndOpenWithDetails() throws Exception {
        waitForUploadAddress();
        File first = photo("first.png", 3);
        File second = photo("second.png", 7);
        RealTimeSceneActivity a = openScenes();
        pickPhotos(a, first, second);
        GridView grid = (GridView) a.findViewById(R.id.grid_view);
        // Two photos plus the add cell.
        assertEquals(3, grid.getAdapter().getCount());
        String beach = a.getString(R.string.beach_fc_title);
        // The beach box is checked besides the city default, so the details below must name both
        // tables.
        box(a.findViewById(R.id.share_control_view), beach).setChecked(true);

        a.findViewById(R.id.share_btn).performClick();
        runStartedUploadService();
        String done = a.getString(R.string.update_success_str);
        TestUtil.waitFor("the share to finish", () -> done.equals(ShadowToast.getTextOfLatestToast()));
        // After success the grid holds only the add cell again.
        assertEquals(1, grid.getAdapter().getCount());

        a.findViewById(R.id.watch_ui_btn).performClick();
        shadowOf(getMainLooper()).idle();
        GridView watch = (GridView) a.findViewById(R.id.refresh_grid_view);
        // At least two entries, the photos just shared, must show before the newest is opened.
        TestUtil.waitFor("the shared photos in the grid", () -> watch.getAdapter().getCount() >= 2);
        // Position 0 is the newest entry; its urls list the second file before the first, which
        // the downloads compare byte for byte.
        watch.performItemClick(null, 0, 0);
        Intent details = shadowOf(a).getNextStartedActivity();
        RealTimeSceneImageDetailsBean bean = new Gson().fromJson(
                details.getStringExtra(ShowRealTimeSceneDetailsActivity.IMAGE_JSON), RealTimeSceneImageDetailsBean.class);
        assertArrayEquals(Files.readAllBytes(second.toPath()), get(bean.getUrls().get(0)));
        assertArrayEquals(Files.readAllBytes(first.toPath()), get(bean.getUrls().get(1)));

        // The details screen is opened with the exact intent the grid started.
        ShowRealTimeSceneDetailsActivity d = Robolectric.buildActivity(ShowRealTimeSceneDetailsActivity.class, details)
                .setup().get();
        ViewPager pager = (ViewPager) d.findViewById(R.id.pager);
        assertEquals(bean.getUrls().size(), pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        assertEquals("青岛 市南", ((TextView) page.findViewById(R.id.city_name)).getText().toString());
        assertEquals(d.getString(R.string.clazz_forecast), ((TextView) page.findViewById(R.id.clazz)).getText().toString());
        String column = ((TextView) page.findViewById(R.id.column)).getText().toString();
        assertTrue(column, column.contains(beach) && column.contains(d.getString(R.string.city_fc_title)));
    }

    @Test
    public void sendingWithoutPhotoShowsNoticeAndStartsNothing() {
        RealTimeSceneActivity a = openScenes();
        a.findViewById(R.id.share_btn).performClick();
        assertEquals(a.getString(R.string.real_time_image_error_img_null), ShadowToast.getTextOfLatestToast());
        // Drains every recorded service start and checks that none of them is the upload service.
        for (Intent svc; (svc = shadowOf(app).getNextStartedService()) != null; ) {
            assertFalse(UploadShareService.class.getName().equals(svc.getComponent().getClassName()));
        }
    }

    @Test
    public void longPressSelectsPhotosForDeleteAndBackLeavesSelection() throws Exception {
        RealTimeSceneActivity a = openScenes();
        pickPhotos(a, photo("a.png", 1), photo("b.png", 2));
        GridView grid = (GridView) a.findViewById(R.id.grid_view);
        View delete = a.findViewById(R.id.delete);

        // The long-click listener is called directly for position 0, which shows the delete bar.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Back clears the selection mode instead of finishing the activity.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(View.GONE, delete.getVisibility());

        // Item 1 is long-pressed and tapped; deleting then leaves one photo and the add cell, and
        // the delete bar hides.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        grid.performItemClick(null, 1, 1);
        delete.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void unreadablePhotoReportsFailureAndEndsUpload() throws Exception {
        waitForUploadAddress();
        RealTimeImage gone = new RealTimeImage();
        gone.setUri(Uri.fromFile(new File(tmp.getRoot(), "missing.png")).toString());
        List<RealTimeImage> failed = new ArrayList<>();
        // A file that does not exist is sent together with an add-button entry, as the screen's
        // own list holds one.
        UploadShareService.startUploadService(app, Arrays.asList(gone,
                new RealTimeImage(new RealTimeImage.Builder().createAddButtonImage())),
                new UploadShareService.UploadProgressCallback() {
                    public void onProgressChanged(int progress) {
                    }

                    public void onComplete() {
                    }

                    public void onUploadStatusChanged(UploadStatus.Status status) {
                    }

                    public void onUploadFailed(RealTimeImage image) {
                        // Callbacks arrive on the upload thread, so the list is guarded by its own
                        // lock, as is the read below.
                        synchronized (failed) {
                            failed.add(image);
                        }
                    }
                });
        runStartedUploadService();
        TestUtil.waitFor("the failure report", () -> {
            synchronized (failed) {
                return failed.contains(gone);
            }
        });
        // isUploading turning false shows the service ended the upload after the failure.
        TestUtil.waitFor("the upload to end", () -> !UploadShareService.isUploading());
    }

    @Test
    public void videoScreenPlaysUrlFromServerAndFinishesAtEnd() throws Exception {
        PanoramicVideoActivity a = Robolectric.buildActivity(PanoramicVideoActivity.class).setup().get();
        CustomVideoView video = (CustomVideoView) a.findViewById(R.id.video_view);
        // The video view turns visible once the address request has returned.
        TestUtil.waitFor("the video address", () -> video.getVisibility() == View.VISIBLE);
        ShadowVideoView player = shadowOf(video);
        String url = player.getVideoURIString();
        // The url points at the local server and an mp4 file.
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith(".mp4"));
        // START means playback was started on that url.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        MediaPlayer mp = new MediaPlayer();
        // The shadow MediaPlayer's size fields are set by reflection so the prepared callback sees
        // a 16 by 16 video.
        ReflectionHelpers.setField(shadowOf(mp), "videoWidth", 16);
        ReflectionHelpers.setField(shadowOf(mp), "videoHeight", 16);
        player.getOnPreparedListener().onPrepared(mp);
        assertEquals(View.GONE, a.findViewById(R.id.no_data).getVisibility());
        assertFalse(a.isFinishing());
        // Completion finishes the activity.
        player.getOnCompletionListener().onCompletion(mp);
        assertTrue(a.isFinishing());
    }

    @Test
    public void videoWithoutAKnownSizeStillShowsOncePrepared() {
        PanoramicVideoActivity a = Robolectric.buildActivity(PanoramicVideoActivity.class).setup().get();
        // A stream that reports no video size (0 x 0) when it is prepared.
        a.onPrepared(new MediaPlayer());
        assertEquals(View.GONE, a.findViewById(R.id.no_data).getVisibility());
        assertFalse(a.isFinishing());
    }

    /**
     * Collects callbacks from the upload thread; synchronized lists and a volatile flag let the
     * test thread read them.
     */
    private static class Recorder implements UploadShareService.UploadProgressCallback {
        final List<Integer> progress = Collections.synchronizedList(new ArrayList<Integer>());
        final List<RealTimeImage> failed = Collections.synchronizedList(new ArrayList<RealTimeImage>());
        volatile boolean complete;

        public void onProgressChanged(int percent) {
            progress.add(percent);
        }

        public void onComplete() {
            complete = true;
        }

        public void onUploadStatusChanged(UploadStatus.Status status) {
        }

        public void onUploadFailed(RealTimeImage image) {
            failed.add(image);
        }
    }

    @Test
    public void secondStartDuringUploadIsRefusedAndSinglePhotoEndsAtHundredPercent() throws Exception {
        waitForUploadAddress();
        RealTimeImage only = new RealTimeImage();
        only.setUri(Uri.fromFile(photo("only.png", 5)).toString());
        only.setType("beach_fc");
        // inUpload opens on the first progress call, and goOn holds the upload thread inside that
        // call until the second start has been tried.
        CountDownLatch inUpload = new CountDownLatch(1);
        CountDownLatch goOn = new CountDownLatch(1);
        Recorder first = new Recorder() {
            @Override
            public void onProgressChanged(int percent) {
                super.onProgressChanged(percent);
                inUpload.countDown();
                try {
                    // The wait is bounded at 20 seconds so a stuck test still ends.
                    goOn.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        UploadShareService.startUploadService(app, Collections.singletonList(only), first);
        runStartedUploadService();
        assertTrue(inUpload.await(20, TimeUnit.SECONDS));

        RealTimeImage other = new RealTimeImage();
        other.setUri(Uri.fromFile(photo("other.png", 9)).toString());
        Recorder second = new Recorder();
        // The second start, made during the first upload, is refused at once: its callback gets
        // one failure with a null image.
        UploadShareService.startUploadService(app, Arrays.asList(other, only), second);
        assertEquals(Collections.singletonList((RealTimeImage) null), second.failed);
        goOn.countDown();

        TestUtil.waitFor("the first upload to complete", () -> first.complete);
        // A single photo reports one progress value, 100, with no failures.
        assertEquals(Collections.singletonList(100), first.progress);
        assertTrue(first.failed.isEmpty());
        // The refused start never reports completion.
        assertFalse(second.complete);
        TestUtil.waitFor("the upload to end", () -> !UploadShareService.isUploading());
    }
}
