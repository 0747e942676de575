package com.calrelix.nmefc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.calrelix.nmefc.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screenshots for sharing, the share chooser, and the directory the upgrade package is downloaded to.
 * Files live in the app's external files directory (internal files if there is none), which the apps
 * that receive them can read.
 */
public class BitmapUtils {

    private static String getSDCardPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Directory (no trailing slash) for the downloaded package; its parent exists.
     */
    public static String getDownloadSDCardPath() {
        return getSDCardPath(MyApp.getInstance()) + "/download";
    }

    /**
     * Saves a screenshot of the activity's window as <files dir><dir>/Screen_1.png.
     */
    public static void GetandSaveCurrentImage(Activity activity, String dir) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView.getWidth() <= 0 || decorView.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        File path = new File(getSDCardPath(activity) + dir);
        path.mkdirs();
        try {
            FileOutputStream fos = new FileOutputStream(new File(path, "Screen_1.png"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }

    /**
     * Opens the share chooser (titled activityTitle) with the message and, if it exists, the image at
     * <files dir><imgPath>.
     */
    public static void shareMsg(Activity activity, String activityTitle, String msgTitle, String msgText, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File image = imgPath == null ? null : new File(getSDCardPath(activity) + imgPath);
        if (image != null && image.isFile()) {
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(intent, activityTitle));
    }
}
