// Stand-in for ChatVoicePlayer (me.jagar:chatvoiceplayerlibrary, not served by Maven Central): only the members this
// app calls. A play/pause button that streams the audio with the platform MediaPlayer.
package me.jagar.chatvoiceplayerlibrary;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.io.IOException;

public class VoicePlayerView extends FrameLayout {
    private final ImageButton playButton;
    private String audioPath;
    private MediaPlayer player;

    public VoicePlayerView(Context context) {
        this(context, null);
    }

    public VoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a play/pause button here: the library's own view also shows a seek bar and the
        // playing time.
        playButton = new ImageButton(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(v -> togglePlay());
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The audio to play (a URL or path); it is loaded on the first tap on play. */
    public void setAudio(String audioPath) {
        onStop();
        this.audioPath = audioPath;
    }

    public void onPause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            playButton.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    public void onStop() {
        if (player != null) {
            player.release();
            player = null;
        }
        playButton.setImageResource(android.R.drawable.ic_media_play);
    }

    private void togglePlay() {
        if (player == null) {
            if (audioPath == null) return;
            player = new MediaPlayer();
            try {
                player.setDataSource(audioPath);
            } catch (IOException e) {
                onStop();
                return;
            }
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(mp -> playButton.setImageResource(android.R.drawable.ic_media_play));
            player.prepareAsync();
            playButton.setImageResource(android.R.drawable.ic_media_pause);
        } else if (player.isPlaying()) {
            onPause();
        } else {
            player.start();
            playButton.setImageResource(android.R.drawable.ic_media_pause);
        }
    }
}
