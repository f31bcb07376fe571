// Stand-in for Glide's bitmap drawable resource (GlideBitmapDrawableResource): holds a j drawable
// and the bitmap pool its bitmap belongs to.
package com.a.a.d.d.a;

import com.a.a.d.b.a.c;

public class k extends com.a.a.d.b.k<j> {
    final c bitmapPool;

    public k(j drawable, c bitmapPool) {
        super(drawable);
        this.bitmapPool = bitmapPool;
    }
}
