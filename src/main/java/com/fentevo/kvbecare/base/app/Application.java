/*
 * Process-wide singleton that the platform creates; getInstance returns null until onCreate has
 * run. Screens hand requests to addToRequestQueue, which tags each one so that
 * cancelPendingRequests can later drop every request carrying the same tag. The queue is built on
 * first use with a HurlStack whose rewriter runs on each request URL.
 */
package com.fentevo.kvbecare.base.app;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Owns the one Volley request queue of the app. When the Java system property "ecare.api" is set
 * (e.g. http://127.0.0.1:8089), every request's scheme and host are replaced by it; unset, the URLs
 * stay as the screens write them.
 */
public class Application extends android.app.Application {

    public static final String TAG = Application.class.getSimpleName();
    /**
     * Set only in onCreate; it stays null before the platform starts the application.
     */
    private static Application mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized Application getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Created on first request and reused afterwards, so every screen shares one queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    // Read on every request, so setting or clearing the property affects later
                    // requests without rebuilding the queue.
                    String api = System.getProperty("ecare.api");
                    if (TextUtils.isEmpty(api)) {
                        return originalUrl;
                    }
                    // The pattern takes letters, then "://", then everything up to the first "/",
                    // so any port is replaced too. Trailing slashes are stripped from the property
                    // first so the path's own leading "/" is not doubled.
                    return originalUrl.replaceFirst("^[A-Za-z]+://[^/]+", api.replaceAll("/+$", ""));
                }
            }));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) cancels every
        // untagged request.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Before the first request the queue does not exist, and cancelling is then a no-op.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public static void showToast(String message) {
        // Uses the application context, so it works from any screen once onCreate has run.
        Toast.makeText(getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
