package com.dradevik.player.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dradevik.player.UnityPlayerActivity;

public class MainActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Opens the player on a fixed HLS playlist (the system property player.url replaces it
        // where set) with the portrait splash layout, and leaves this activity underneath.
        Intent i = new Intent(this, UnityPlayerActivity.class);
        i.putExtra("url", System.getProperty("player.url", "http://stream.example:1935/vod/channel.mp4/playlist.m3u8"));
        i.putExtra("layout", UnityPlayerActivity.LAYOUT_SPLASH_PORTRAIT);
        startActivity(i);
    }
}
