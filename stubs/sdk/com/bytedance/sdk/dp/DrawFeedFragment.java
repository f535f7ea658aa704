// Part of the stand-in for the DP content SDK: the draw widget's fragment. It shows a plain dark
// placeholder and, while resumed and visible, simulates a vertical video feed through the params'
// listener: onDPRequestSuccess for a batch of videos (each a map with "group_id"), then per video
// onDPVideoPlay, about five seconds later onDPVideoCompletion and onDPVideoOver, then onDPPageChange and
// the next video; a new batch is "requested" when one runs out. Pausing (onPause, hidden) reports
// onDPVideoPause and stops the clock; resuming reports onDPVideoContinue and plays the rest.
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawFeedFragment extends Fragment {
    private static final int BATCH_SIZE = 6;
    private static final long VIDEO_MS = 5000;
    private static final long NEXT_MS = 300;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable nextVideo = this::playNext;
    private final Runnable videoEnd = this::endVideo;

    private DPWidgetDrawParams params;
    private List<Map<String, Object>> batch;
    private int indexInBatch = -1;
    private int page = -1;
    private long nextGroupId = System.currentTimeMillis() * 1000;
    private Map<String, Object> current; // the video playing or paused, null between videos
    private long remainingMs;
    private long playStartedAt;
    private boolean active;
    private boolean firstRequest = true;

    void setParams(DPWidgetDrawParams params) {
        this.params = params;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This view has no close button or search bar, so hideClose, its close listener and
        // searchLayoutTopMargin have no effect, and params.adListener never hears of an ad, unlike
        // the real widget.
        FrameLayout placeholder = new FrameLayout(inflater.getContext());
        placeholder.setBackgroundColor(Color.BLACK);
        return placeholder;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) activate();
    }

    @Override
    public void onPause() {
        super.onPause();
        deactivate();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) deactivate();
        else if (isResumed()) activate();
    }

    @Override
    public void onDestroyView() {
        deactivate();
        super.onDestroyView();
    }

    private IDPDrawListener listener() {
        return params == null ? null : params.listener;
    }

    private void activate() {
        if (active) return;
        active = true;
        if (current != null) {
            IDPDrawListener l = listener();
            if (l != null) l.onDPVideoContinue(current);
            playStartedAt = SystemClock.uptimeMillis();
            main.postDelayed(videoEnd, remainingMs);
        } else {
            main.postDelayed(nextVideo, NEXT_MS);
        }
    }

    private void deactivate() {
        if (!active) return;
        active = false;
        main.removeCallbacks(nextVideo);
        main.removeCallbacks(videoEnd);
        if (current != null) {
            remainingMs = Math.max(0, remainingMs - (SystemClock.uptimeMillis() - playStartedAt));
            IDPDrawListener l = listener();
            if (l != null) l.onDPVideoPause(current);
        }
    }

    private void playNext() {
        if (!active) return;
        IDPDrawListener l = listener();
        if (batch == null || indexInBatch + 1 >= batch.size()) {
            batch = new ArrayList<>();
            for (int i = 0; i < BATCH_SIZE; i++) {
                Map<String, Object> video = new HashMap<>();
                video.put("group_id", nextGroupId++);
                batch.add(video);
            }
            indexInBatch = -1;
            if (l != null) {
                l.onDPRequestSuccess(new ArrayList<>(batch));
                if (firstRequest) l.onDPRefreshFinish();
            }
            firstRequest = false;
        }
        indexInBatch++;
        page++;
        current = batch.get(indexInBatch);
        if (page > 0 && l != null) l.onDPPageChange(page);
        remainingMs = VIDEO_MS;
        playStartedAt = SystemClock.uptimeMillis();
        if (l != null) l.onDPVideoPlay(current);
        main.postDelayed(videoEnd, remainingMs);
    }

    private void endVideo() {
        if (!active || current == null) return;
        Map<String, Object> done = current;
        current = null;
        IDPDrawListener l = listener();
        if (l != null) {
            l.onDPVideoCompletion(done);
            l.onDPVideoOver(done);
        }
        main.postDelayed(nextVideo, NEXT_MS);
    }
}
