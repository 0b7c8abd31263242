/*
 * Mutable box for one value that clear() empties; TAG is static, so each new holder overwrites it
 * for all holders.
 */
package com.soltarix.mktv.common;

public abstract class Holder<V> {
    public static String TAG = Holder.class.getSimpleName();

    public V value;

    public Holder(V value) {
        this.value = value;
        TAG = getClass().getSimpleName();
    }

    public Holder() {
        TAG = getClass().getSimpleName();
    }

    public void clear() {
        value = null;
    }

}
