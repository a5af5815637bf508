// Stand-in for ExoPlayer r1.4's com.google.android.exoplayer.TrackRenderer: renders nothing.
package com.google.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {
}
