/*
 * Trampoline: on creation it opens MusicPlayerActivity and finishes itself at once, so it never
 * shows a screen of its own.
 */
package com.lanlarix.android.player.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.LogTags;

public class NowPlayingActivity extends Activity {
    private static final String TAG = LogTags.makeLogTag(NowPlayingActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object[] os = {"onCreate"};
        Intent startIntent = new Intent(this, MusicPlayerActivity.class);
        startActivity(startIntent);
        // Finishing right after startActivity leaves only the player activity on the back stack.
        finish();
    }
}
