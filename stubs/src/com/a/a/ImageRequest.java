// Stand-in for Glide's request builder (DrawableRequestBuilder): loads a URL off the main thread,
// decodes it, turns the bitmap into a drawable through the transcoder com.a.a.d.d.f.b and shows it
// in an ImageView on the main thread.
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImageRequest {
    private static final Executor executor = Executors.newFixedThreadPool(4);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The latest request of each view, so a recycled row shows only its own image. */
    private static final Map<ImageView, ImageRequest> requests = new WeakHashMap<>();

    private final Context context;
    private final String url;
    private boolean fitCenter;

    ImageRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /** Fit-centre: the whole image shows, scaled to fit the view. */
    public ImageRequest a() {
        fitCenter = true;
        return this;
    }

    public void a(final ImageView view) {
        view.setImageDrawable(null);
        requests.put(view, this);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Drawable drawable = load();
                if (drawable == null) return;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (requests.get(view) != ImageRequest.this) return;
                        requests.remove(view);
                        if (fitCenter) view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        view.setImageDrawable(drawable);
                    }
                });
            }
        });
    }

    /** Null when the URL gives no decodable image. */
    private Drawable load() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) return null;
                return new com.a.a.d.d.f.b(context).a(new com.a.a.d.b.k<>(bitmap)).b();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w("ImageRequest", "Loading " + url + " failed", e);
            return null;
        }
    }
}
