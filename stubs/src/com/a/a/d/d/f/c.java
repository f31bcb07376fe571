// Stand-in for Glide's resource transcoder type (ResourceTranscoder): turns a resource of Z into one of R.
package com.a.a.d.d.f;

import com.a.a.d.b.k;

public interface c<Z, R> {
    /** The transcoder's id. */
    String a();

    k<R> a(k<Z> resource);
}
