// Stand-in for Glide's RequestManager: starts image requests for a context.
package com.a.a;

import android.content.Context;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** A request for the image at that URL. */
    public ImageRequest a(String url) {
        return new ImageRequest(context, url);
    }
}
