// Stand-in for Glide (the Glide class): the process-wide bitmap pool and the request managers.
package com.a.a;

import android.content.Context;

public class e_2 {
    private static e_2 glide;

    private final com.a.a.d.b.a.c bitmapPool = new com.a.a.d.b.a.c();

    public static synchronized e_2 a(Context context) {
        if (glide == null) glide = new e_2();
        return glide;
    }

    /** The bitmap pool. */
    public com.a.a.d.b.a.c a() {
        return bitmapPool;
    }

    /** A request manager for loads shown in that context. */
    public static RequestManager b(Context context) {
        return new RequestManager(context);
    }
}
