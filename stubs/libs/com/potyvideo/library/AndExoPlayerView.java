// Stand-in for AndExoPlayerView (com.potyvideo:andexoplayerview, not served by Maven Central): only the members this
// app calls. It plays the source with the platform VideoView and its media controller instead of ExoPlayer.
package com.potyvideo.library;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class AndExoPlayerView extends FrameLayout {
    private final VideoView videoView;

    public AndExoPlayerView(Context context) {
        this(context, null);
    }

    public AndExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        MediaController controller = new MediaController(context);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The video to play (a URL or path); null shows nothing. */
    public void setSource(String source) {
        if (source != null) {
            videoView.setVideoURI(Uri.parse(source));
        }
    }
}
