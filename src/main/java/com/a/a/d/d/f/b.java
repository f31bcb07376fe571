package com.a.a.d.d.f;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.a.a.d.b.k;
import com.a.a.d.d.a.j;
import com.a.a.e_2;

/**
 * Transcodes a bitmap resource into a j resource built on the given Resources, with the bitmap
 * pool handed to the wrapping k resource.
 */
public class b implements c<Bitmap, j> {
    private final com.a.a.d.b.a.c b;
    private final Resources a;

    @Override
    public String a() {
        return "GlideBitmapDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }

    public b(Context context) {
        this(context.getResources(), e_2.a(context).a());
    }

    public b(Resources resources, com.a.a.d.b.a.c bitmapPool) {
        this.a = resources;
        this.b = bitmapPool;
    }

    @Override
    public k<j> a(k<Bitmap> resource) {
        // Wraps the bitmap taken from the incoming resource; the pool goes to the new resource.
        return new com.a.a.d.d.a.k(new j(this.a, resource.b()), this.b);
    }
}
