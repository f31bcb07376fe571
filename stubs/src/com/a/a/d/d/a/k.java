// Stand-in for Glide's bitmap drawable resource (GlideBitmapDrawableResource): holds a j drawable;
// this stand-in's pool reuses no bitmaps, so the pool it is given is not kept.
package com.a.a.d.d.a;

import com.a.a.d.b.a.c;

public class k extends com.a.a.d.b.k<j> {

    public k(j drawable, c bitmapPool) {
        super(drawable);
    }
}
