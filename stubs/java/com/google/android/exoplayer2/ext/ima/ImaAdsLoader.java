package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for ExoPlayer's IMA extension. It plays the inline VAST ad of a data-URI ad tag: it
 * fetches the ad's media file (a failure goes to the media source's listeners), then, on the
 * main thread, calls the Impression URLs, reports STARTED, puts a "Learn more" control in the
 * player's ad view group (a tap reports CLICKED), and reports the quartiles and
 * ALL_ADS_COMPLETED at their times in the ad's Duration. Nothing is decoded. Unbinding the
 * player stops the ad.
 */
public class ImaAdsLoader {
    private static final Pattern VAST_ELEMENT = Pattern.compile(
            "<(Impression|Duration|MediaFile)\\b[^>]*>\\s*(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?\\s*</\\1>", Pattern.DOTALL);

    private final AdEvent.AdEventListener adEventListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExoPlayer player;

    public static class Builder {
        private final Context context;
        private AdEvent.AdEventListener adEventListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            this.adEventListener = adEventListener;
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader(adEventListener);
        }
    }

    private ImaAdsLoader(AdEvent.AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    public void setPlayer(ExoPlayer player) {
        if (player != this.player) {
            handler.removeCallbacksAndMessages(null);
        }
        this.player = player;
    }

    public void release() {
        setPlayer(null);
    }

    /**
     * Any tag is read as a data URI: everything after the first comma is Base64-decoded as VAST,
     * so an http ad tag is not requested as the real loader would.
     */
    public void start(ExoPlayer player, Uri adTag, StyledPlayerView playerView, AdsMediaSource adsMediaSource) {
        String tag = adTag.toString();
        String vast = new String(Base64.decode(tag.substring(tag.indexOf(',') + 1), Base64.DEFAULT),
                StandardCharsets.UTF_8);
        List<String> impressions = new ArrayList<>();
        String duration = "0:0:0";
        String mediaFile = null;
        Matcher matcher = VAST_ELEMENT.matcher(vast);
        while (matcher.find()) {
            String value = matcher.group(2).trim();
            if (matcher.group(1).equals("Impression")) {
                impressions.add(value);
            } else if (matcher.group(1).equals("Duration")) {
                duration = value;
            } else if (mediaFile == null) {
                mediaFile = value;
            }
        }
        // A Duration of 00:00:30.5 gives 30500 ms; an absent Duration gives 0 ms, so every step
        // fires at once.
        String[] hms = duration.split(":");
        long durationMs = (long) ((Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60
                + Double.parseDouble(hms[2])) * 1000);
        String media = mediaFile;
        new Thread(() -> {
            try {
                // The media file is downloaded in full and thrown away; only a failure matters,
                // and it goes to onAdLoadError.
                fetch(media);
            } catch (IOException e) {
                adsMediaSource.onAdLoadError(e);
                return;
            }
            handler.post(() -> play(player, playerView, impressions, durationMs));
        }).start();
    }

    private void play(ExoPlayer player, StyledPlayerView playerView, List<String> impressions, long durationMs) {
        if (player != this.player || !player.getPlayWhenReady()) {
            return;
        }
        new Thread(() -> {
            for (String impression : impressions) {
                try {
                    fetch(impression);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        send(AdEvent.AdEventType.STARTED);
        TextView learnMore = new TextView(playerView.getContext());
        learnMore.setText("Learn more");
        learnMore.setTextColor(Color.WHITE);
        learnMore.setOnClickListener(view -> send(AdEvent.AdEventType.CLICKED));
        playerView.getAdViewGroup().addView(learnMore, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        AdEvent.AdEventType[] steps = {AdEvent.AdEventType.FIRST_QUARTILE, AdEvent.AdEventType.MIDPOINT,
                AdEvent.AdEventType.THIRD_QUARTILE, AdEvent.AdEventType.ALL_ADS_COMPLETED};
        for (int i = 0; i < steps.length; i++) {
            AdEvent.AdEventType step = steps[i];
            // Steps fire on the clock, not on playback progress as in the real loader: for 30000
            // ms they come at 7500, 15000, 22500 and 30000 ms.
            handler.postDelayed(() -> send(step), durationMs * (i + 1) / 4);
        }
    }

    private void send(AdEvent.AdEventType type) {
        adEventListener.onAdEvent(() -> type);
    }

    private static void fetch(String url) throws IOException {
        if (url == null) {
            throw new IOException("The VAST ad has no media file");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                in.readAllBytes();
            }
        } finally {
            connection.disconnect();
        }
    }
}
