/*
 * Activity that plays one YouTube video, identified by the youtube_code intent extra, inside a
 * YouTubePlayerFragment. onCreate sets up the toolbar, reads the API key from the
 * youtube.properties asset and starts player initialization. The player API then calls back
 * onInitializationSuccess or onInitializationFailure, and mPlayer holds a usable player only after
 * success. The video code is stored before initialize is called so that the success callback can
 * use it.
 */
package com.tallaza.utils;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.tallaza.sop.R;

import java.io.InputStream;
import java.util.Properties;

public class YouTubeViewerScreen extends AppCompatActivity implements YouTubePlayer.OnInitializedListener {
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    // YouTube player view
    private YouTubePlayerFragment youtubeplayer_view = null;
    private YouTubePlayer mPlayer;
    private String youTubeVideoCode = null;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.youtube_viewer_screen);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Videos");
            toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            setSupportActionBar(toolbar);
        }
        // Enables the up arrow; onOptionsItemSelected turns its android.R.id.home click into a
        // back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        youtubeplayer_view = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtubeplayer_view);
        youTubeVideoCode = getIntent().getStringExtra("youtube_code");
        // If the key cannot be read, getProperty returns null and that null is passed on as the
        // key.
        youtubeplayer_view.initialize(getProperty("youtube.apikey"), this);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Failure leaves no player: mPlayer stays null and nothing is shown to the user.
        mPlayer = null;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.mPlayer = player;
        // The player handles orientation and system UI itself and switches to full screen whenever
        // the device is in landscape.
        mPlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
        mPlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
        mPlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
        // A restored player already has the video loaded, so it only resumes; a fresh player loads
        // the video by its code, which also starts playback.
        if (!wasRestored) {
            mPlayer.loadVideo(youTubeVideoCode);
        } else {
            mPlayer.play();
        }
    }

    // Reads a value from assets/youtube.properties; null if missing or unreadable
    private String getProperty(String propName) {
        String propValue = null;
        try {
            Properties properties = new Properties();
            AssetManager assetManager = getBaseContext().getAssets();
            InputStream inputStream = assetManager.open("youtube.properties");

            properties.load(inputStream);
            inputStream.close();
            propValue = properties.getProperty(propName);
        } catch (Exception ex) {


        }

        return propValue;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
