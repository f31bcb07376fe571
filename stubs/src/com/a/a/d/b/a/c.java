// Stand-in for Glide's bitmap pool (BitmapPool): the pool handed to resources; this stand-in reuses
// no bitmaps, so it holds none.
package com.a.a.d.b.a;

public class c {
}
