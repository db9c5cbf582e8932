// Stand-in for the Android platform's hidden interface that Fresco 0.8.1 calls and Robolectric's
// SDK 35 android-all lacks (test class path only).
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
