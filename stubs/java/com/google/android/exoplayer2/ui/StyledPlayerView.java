package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlayer;

/**
 * Stand-in for ExoPlayer's StyledPlayerView: a black view with the group the ads loader puts its
 * ad controls in.
 */
public class StyledPlayerView extends FrameLayout {
    private final FrameLayout adViewGroup;

    public StyledPlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        adViewGroup = new FrameLayout(context);
        addView(adViewGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The player is ignored, where ExoPlayer's view attaches it and shows its video.
     */
    public void setPlayer(ExoPlayer player) {
    }

    public void setUseController(boolean useController) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public ViewGroup getAdViewGroup() {
        return adViewGroup;
    }
}
