/*
 * Plays one video: the URL from the launching intent's Global.URL_VIDEO extra is parsed into a Uri
 * and set on the VideoView, a MediaController gives pause and seek controls, and playback is
 * requested at once.
 */
package it.gmaps.mirabiliarvenice;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import it.gmaps.mirabiliarvenice.util.Global;

/**
 * Plays the video at the "url_video" extra with playback controls.
 */
public class VideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(Global.URL_VIDEO)));
        videoView.start();
    }
}
