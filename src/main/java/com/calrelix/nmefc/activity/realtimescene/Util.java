/*
 * Helpers for the real-time scene screens: decoding an image stream, matching MIME types with
 * wildcards, looking up typed views that fail fast when missing, and building random file names
 * inside an "imageCache" folder under the app's external files directory.
 */
package com.calrelix.nmefc.activity.realtimescene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.util.Random;
import java.util.regex.Pattern;

public class Util {

    private static final String TAG = "Util";

    /**
     * All letters and digits
     */
    public static final String LETTERS_AND_NUMBERS =
            "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static Bitmap createThumbnail(InputStream data) {
        return createImageThumbnail(data);
    }

    /**
     * Decodes the whole stream at full size; any exception or OutOfMemoryError is logged and the
     * method returns null.
     */
    private static Bitmap createImageThumbnail(InputStream data) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(data);
        } catch (OutOfMemoryError oome) {
            Log.d(TAG, Util.class.getName() + " createImageThumbnail failed with " + oome.getMessage());
        } catch (Exception e) {
            Log.d(TAG, Util.class.getName() + " createImageThumbnail failed with " + e.getMessage());
        }
        return bitmap;
    }

    public static boolean mimeTypeMatches(String mimeType, String matchAgainst) {
        String pattern = matchAgainst.replaceAll("\\*", "\\.\\*");
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        return p.matcher(mimeType).matches();
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object obj) {
        return (T) obj;
    }

    /**
     * Throws IllegalArgumentException when the id is not found. Because the cast is unchecked, a
     * wrong target type fails only where the result is assigned, with a ClassCastException.
     */
    public static <T extends View> T getView(View parent, int viewId) {
        return Util.cast(checkView(parent.findViewById(viewId)));
    }

    private static View checkView(View v) {
        if (v == null) {
            throw new IllegalArgumentException("View doesn't exist");
        }
        return v;
    }

    /**
     * Generate image name as a random string of 8 letters and digits.
     * @return return image name.
     */
    public static String createImageName() {
        return generateRandomString(8);
    }

    /**
     * Each character is drawn uniformly from the 62 in LETTERS_AND_NUMBERS; a length of 0 gives an
     * empty string.
     */
    public static String generateRandomString(int length) {
        StringBuilder builder = new StringBuilder();
        char[] chars = LETTERS_AND_NUMBERS.toCharArray();
        int limit = chars.length;
        for (int i = 0; i < length; i++) {
            builder.append(chars[new Random().nextInt(limit)]);
        }
        return builder.toString();
    }

    /**
     * Creates the folder if needed but not the file itself; the method only returns the file's
     * path.
     */
    public static File generateFreeFile(Context ctx) {
        File path = new File(getDocDir(ctx));
        if (!path.exists()) {
            path.mkdirs();
        }
        path = new File(path.getAbsolutePath(), createImageName());
        return path;
    }

    public static String getPackageDir(Context ctx) {
        File f = ctx.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, which becomes an
        // empty string here and also in getDocDir.
        return f != null ? f.getPath() : "";
    }

    public static String getDocDir(Context ctx) {
        String dir = getPackageDir(ctx);
        if (TextUtils.isEmpty(dir)) {
            dir = "";
        } else {
            dir = dir + File.separator + "imageCache";
        }
        return dir;
    }

}
