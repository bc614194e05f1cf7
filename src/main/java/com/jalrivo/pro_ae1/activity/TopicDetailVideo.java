/*
 * Sets a heading and a topic label from the starting intent's extras, then loads the YouTube embed
 * page for the intent's video id into a WebView.
 */
package com.jalrivo.pro_ae1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalrivo.pro_ae1.R;

/**
 * Plays the topic's video, found by TopicDetail, in the YouTube embed player.
 */
public class TopicDetailVideo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail_video);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.video_heading)).setText(intent.getStringExtra("youtube_video_lecture_heading"));
        ((TextView) findViewById(R.id.video_topic)).setText(intent.getStringExtra("topic_name"));
        WebView player = findViewById(R.id.video_player);
        // The embed player needs JavaScript to play.
        player.getSettings().setJavaScriptEnabled(true);
        // If the id extra is missing, string concatenation appends the text "null" to the address.
        player.loadUrl("https://www.youtube.com/embed/" + intent.getStringExtra("youtube_video_id"));
    }
}
