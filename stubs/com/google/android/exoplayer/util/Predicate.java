// Stand-in for ExoPlayer r1.4's com.google.android.exoplayer.util.Predicate (only passed along).
package com.google.android.exoplayer.util;

public interface Predicate<T> {
}
