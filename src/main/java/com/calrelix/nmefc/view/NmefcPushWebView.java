/*
 * A WebView that renders HTML strings with JavaScript enabled and exposes a bridge named
 * JsBridgeManager to page script. Every constructor runs init, and script can call resize with a
 * content height to make the view that tall.
 */
package com.calrelix.nmefc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class NmefcPushWebView extends WebView {
    private static final String TAG = "NmefcPushWebView";
    /**
     * Alias of this for the bridge and its Runnable, where this would mean the inner object.
     */
    final NmefcPushWebView me = this;

    public NmefcPushWebView(Context context) {
        super(context);
        init();
    }

    public NmefcPushWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NmefcPushWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NmefcPushWebView(Context context, AttributeSet attrs, int defStyle,
                            boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        init();
    }

    /**
     * Blank and separator lines around each message make it easy to spot in logcat.
     */
    private static void log(String s) {
        Log.d(TAG, "\n");
        Log.d(TAG, "------------------------------------------------------------------------------");
        Log.d(TAG, s);
        Log.d(TAG, "------------------------------------------------------------------------------");
    }

    private class JsBridgeManager {
        @JavascriptInterface
        public void resize(final float height) {
            // Bridge calls arrive on a background thread, so the layout change is posted to the UI
            // thread.
            me.post(new Runnable() {
                public void run() {
                    log("JsBridgeManager resize callback: check content height: " + height);
                    // Full screen width; height converts CSS pixels by density, e.g. 200 at
                    // density 2.0 gives 400 pixels.
                    me.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                            (int) (height * getResources().getDisplayMetrics().density)));
                }
            });
        }

        public void addTaget(String[] str) {
            if (str != null) {
                for (String s : str) {
                    log("addTaget s: " + s);
                }
            } else {
                log("addTaget str is null!");
            }
        }
    }

    private void init() {
        WebSettings ws = me.getSettings();
        //开启javascript支持
        ws.setJavaScriptEnabled(true);
        me.setVerticalScrollBarEnabled(false);
        me.setHorizontalScrollBarEnabled(false);
        me.addJavascriptInterface(new JsBridgeManager(), "JsBridgeManager");
        // true also removes cached files on disk.
        me.clearCache(true);
    }

    public void setText(String html) {
        log(html);
        // A null base URL makes the page load as about:blank.
        me.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
