// Stand-in for Glide's resource (Resource): holds one loaded value.
package com.a.a.d.b;

public class k<T> {
    private final T value;

    public k(T value) {
        this.value = value;
    }

    /** The held value. */
    public T b() {
        return value;
    }
}
