/*
 * Stand-in for the YouTube Android Player API: why a player could not start. See README.md.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    DEVELOPER_KEY_INVALID
}
