package com.calrelix.nmefc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calrelix.nmefc.activity.HomeActivity;
import com.calrelix.nmefc.activity.StartLoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start (not part of the test suite: run it with -Dtest=AppStart): the app from its launcher
 * StartLoadActivity through the splash to HomeActivity, against the stand-in servers that TestMyApp points it at,
 * then a screenshot of the home screen saved to target/app-start.png (or -Dshot=FILE).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        final StartLoadActivity splash = Robolectric.buildActivity(StartLoadActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        TestUtil.waitFor("the splash to open the home screen", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        Activity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().visible().get();
        long end = System.currentTimeMillis() + 5000;
        TestUtil.waitFor("the first forecasts", () -> System.currentTimeMillis() > end);
        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File(System.getProperty("shot", "target/app-start.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("home screen saved to " + file.getAbsolutePath());
    }
}
