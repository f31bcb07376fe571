// Stand-in for Glide's bitmap drawable (GlideBitmapDrawable): a BitmapDrawable from Resources and a Bitmap.
package com.a.a.d.d.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class j extends BitmapDrawable {
    public j(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }
}
