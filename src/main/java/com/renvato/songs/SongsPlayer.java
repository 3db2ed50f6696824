/*
 * Shows a song's title and scrollable lyrics taken from the launching intent, streams the audio at
 * the intent's URL through one MediaPlayer, and flips between pause and resume on each button tap.
 * onCreate sets the data source and prepares the player in the background, and playback starts
 * only once that preparation completes. onDestroy releases the player, which ends its life
 * together with the activity's.
 */
package com.renvato.songs;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;

/**
 * Plays songUrl and shows songName in the bar and songLyrics below it. The button pauses and
 * resumes; the player is released when the screen is destroyed.
 */
public class SongsPlayer extends AppCompatActivity {
    /**
     * Created with the activity and left package-visible so tests can check whether it is playing
     * and what state it is in; after onDestroy releases it, it cannot be used again.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songs_player);

        TextView toolbartext = findViewById(R.id.toolbar_league);
        TextView lyrics = findViewById(R.id.txtLyrics);
        ImageButton imageButton = findViewById(R.id.ic_back);
        final Button playButton = findViewById(R.id.btnPlay);

        Intent i = getIntent();
        toolbartext.setText(i.getStringExtra("songName"));
        lyrics.setText(i.getStringExtra("songLyrics"));
        lyrics.setMovementMethod(new ScrollingMovementMethod());
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // If setDataSource throws, the error is logged under the tag "error message", prepareAsync
        // is never reached, and the player stays silent.
        try {
            mediaPlayer.setDataSource(i.getStringExtra("songUrl"));
            // The listener must be set before prepareAsync so that the completion callback has
            // somewhere to go.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Returns at once so the network fetch does not block the screen; playback begins in
            // onPrepared above.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("error message", "Failed to play the song.", e);
        }

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label names the action the next tap will take, so a tap while playing pauses
                // the song and sets the label to "Play".
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playButton.setText("Play");
                } else {
                    mediaPlayer.start();
                    playButton.setText("Pause");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Release comes before the superclass call, freeing the decoder as the screen goes; the
        // player is then in its End state.
        mediaPlayer.release();
        super.onDestroy();
    }
}
