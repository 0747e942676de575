/*
 * Full-screen pager of images whose URLs arrive joined by commas in the "urls" extra. Each page is
 * a ShowSingleImageFragment built with ImageViewFragment.args and holding one URL. The
 * "image_name" extra becomes the title, and the up button finishes the activity. The activity sets
 * itself as MyApp.mContext on each resume.
 */
package com.calrelix.nmefc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;

/**
 * Shows the images of extra "urls" (one URL or several joined by ",") full screen, one page each,
 * under the title of extra "image_name".
 */
public class ImageViewActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        setTitle(getIntent().getStringExtra("image_name"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // String.split drops trailing empty strings, so "a,b," gives two pages just as "a,b" does.
        final String[] urls = getIntent().getStringExtra("urls").split(",");
        ViewPager pager = UiUtilities.getView(getWindow().getDecorView(), R.id.pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = new ShowSingleImageFragment();
                // Only this page's URL is passed; urls and image_name are null.
                fragment.setArguments(ImageViewFragment.args(urls[position], null, null));
                return fragment;
            }

            @Override
            public int getCount() {
                return urls.length;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApp.mContext = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if no other activity has replaced it since this one
        // resumed.
        if (MyApp.mContext == this) MyApp.mContext = null;
    }
}
