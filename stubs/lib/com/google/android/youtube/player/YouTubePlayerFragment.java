/*
 * Stand-in for the YouTube Android Player API: a fragment whose "player" shows, as text, the id
 * of the video it was asked to load. No playback. See README.md, "Stand-ins".
 */
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private TextView screen;
    private String videoId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setGravity(Gravity.CENTER);
        screen.setMinHeight(400);
        screen.setText(videoId);
        return screen;
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
        } else {
            listener.onInitializationSuccess(this, new Player(), false);
        }
    }

    private class Player implements YouTubePlayer {
        @Override
        public void setFullscreenControlFlags(int controlFlags) {
        }

        @Override
        public void addFullscreenControlFlag(int controlFlag) {
        }

        /**
         * loadVideo here only shows the id as text, and play does nothing; the library's player
         * loads and plays the video.
         */
        @Override
        public void loadVideo(String id) {
            videoId = id;
            if (screen != null) {
                screen.setText(id);
            }
        }

        @Override
        public void play() {
        }
    }
}
