/*
 * Loads one image into the layout's image view through Universal Image Loader, and hides the
 * progress view once loading ends either way. Callers build the arguments with args(). When the
 * arguments include the joined "urls" list, a tap on the image opens ImageViewActivity with that
 * list and "image_name".
 */
package com.calrelix.nmefc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrelix.nmefc.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * One image from the URL in arg "url", with a progress bar until it has loaded. With args "urls"
 * (all the images, joined by ",") and "image_name", a tap opens them in ImageViewActivity.
 */
public class ImageViewFragment extends Fragment {

    /**
     * Any of the three values may be null; a null urls leaves the image without a tap handler.
     */
    public static Bundle args(String url, String urls, String imageName) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("urls", urls);
        args.putString("image_name", imageName);
        return args;
    }

    /**
     * Public and non-final, so a subclass can inflate another layout, which must still hold
     * R.id.image and R.id.progress because UiUtilities.getView throws otherwise.
     */
    public int getLayoutId() {
        return R.layout.fragment_image;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), container, false);
        ImageView image = UiUtilities.getView(v, R.id.image);
        final View progress = UiUtilities.getView(v, R.id.progress);
        final Bundle args = getArguments();
        // The listener hides the progress view on both completion and failure, so a broken URL
        // does not leave it spinning.
        ImageLoader.getInstance().displayImage(args.getString("url"), image, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progress.setVisibility(View.GONE);
            }
        });
        // args is final so the click listener can read the same bundle when the tap happens.
        if (args.getString("urls") != null) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                    intent.putExtra("urls", args.getString("urls"));
                    intent.putExtra("image_name", args.getString("image_name"));
                    startActivity(intent);
                }
            });
        }
        return v;
    }
}
