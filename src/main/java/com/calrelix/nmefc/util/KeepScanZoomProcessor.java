package com.calrelix.nmefc.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Scales the bitmap to fit its window while keeping the bitmap's aspect ratio
 */
public class KeepScanZoomProcessor implements BitmapProcessor {
    private int mWindowHeight;
    private int mWindowWidth;

    public KeepScanZoomProcessor(int windowWidth, int windowHeight) {
        mWindowHeight = windowHeight;
        mWindowWidth = windowWidth;
    }

    @Override
    public Bitmap process(Bitmap bmp) {
        int after_h = 0, after_w = 0;
        // Window aspect ratio, e.g. 1080 / 1920 = 0.5625.
        float w_h = (float) mWindowWidth / mWindowHeight;
        // An exact float match uses the window size directly.
        if((float) bmp.getWidth() / bmp.getHeight() == w_h){
            after_w = mWindowWidth;
            after_h = mWindowHeight;
        }else if((float) bmp.getWidth() / bmp.getHeight() > w_h){
            //宽
            after_w = mWindowWidth;
            // Images wider than the window's ratio take the window width. The height follows by
            // integer division, e.g. a 2000x1000 image in a 1080-wide window gives 1080 * 1000 /
            // 2000 = 540.
            after_h = mWindowWidth * bmp.getHeight() / bmp.getWidth();
        }else {
            //竖图片
            after_h = mWindowHeight;
            after_w = mWindowHeight * bmp.getWidth() / bmp.getHeight();
        }
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = (float)after_w/bmpWidth;
        float scaleHeight = (float)after_h/bmpHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        // A filtered scale of the whole bitmap; the result is a new bitmap scaled to after_w by
        // after_h.
        return Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
    }
}
