/*
 * Fills in first-run preferences, then plays a full-screen video from the assets before handing
 * over to another activity. onCreate sets up missing or invalid values for team, selected
 * sestiere, points and the stored stops. It then reads the target class name and the video asset
 * from the "next_class" and "video" extras, with fallbacks, and starts playback. A tap on the
 * controls view and the end of the video both start the target activity by reflection and then
 * finish this one.
 */
package it.gmaps.mirabiliarvenice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import it.gmaps.mirabiliarvenice.util.GenericSharedPreferences;
import it.gmaps.mirabiliarvenice.util.Global;
import it.gmaps.mirabiliarvenice.util.JSONSharedPreferences;
import it.gmaps.mirabiliarvenice.util.SystemUiHider;
import it.gmaps.mirabiliarvenice.view.TextureVideoView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Full-screen activity that plays an intro video from the assets and then
 * starts the next activity.
 */
public class SplashscreenActivity extends ActionBarActivity {
    private static final boolean AUTO_HIDE = true;

    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

    private static final boolean TOGGLE_ON_CLICK = true;

    private static final int HIDER_FLAGS = 6;

    private SystemUiHider mSystemUiHider;

    private TextureVideoView mTextureVideoView;

    /**
     * Start offset passed to seekTo once the video is prepared; nothing in this class changes it,
     * so playback begins at 0.
     */
    private int position=0;

    /**
     * Asset file name of the video, opened through openFd; an empty or missing extra gives
     * intro.mp4.
     */
    private String video;
    /**
     * Fully qualified class name resolved with Class.forName; an empty or missing extra gives
     * SpiegaActivity.
     */
    private String nextClass;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splashscreen);

        // An empty stored team counts as unset. Math.random() above 0.5 picks green, otherwise
        // red, so each comes out about half the time.
        if (GenericSharedPreferences.loadString(SplashscreenActivity.this,getPackageName(), "team").isEmpty()){
            // genera un team random (ottimo per iniziare)
            GenericSharedPreferences.save(SplashscreenActivity.this,getPackageName(),"team",(Math.random()>0.5)? "green":"red");
        }
        if (GenericSharedPreferences.loadString(SplashscreenActivity.this,getPackageName(), "selected_sestiere").isEmpty()){
            // sestiere di default
            GenericSharedPreferences.save(SplashscreenActivity.this,getPackageName(),"selected_sestiere","MirabiliAR");
        }
        // Only a negative stored score is reset; 0 or any positive value is kept.
        if (GenericSharedPreferences.loadInt(SplashscreenActivity.this,getPackageName(),"points")<0){
            // azzera i punti
            GenericSharedPreferences.save(SplashscreenActivity.this,getPackageName(),"points",0);
        }
        // carica le tappe dagli assets al primo avvio
        try (InputStream tappe = getAssets().open("tappe.json")) {
            // The stops are copied from the asset only while nothing is stored under this key, so
            // saved data is not overwritten. The stream is opened either way and closed by
            // try-with-resources; a JSON or read error is only logged.
            if (JSONSharedPreferences.loadJSONArray(SplashscreenActivity.this, getPackageName(), Global.LAST_TAPPE) == null) {
                JSONSharedPreferences.saveJSONArray(SplashscreenActivity.this, getPackageName(), Global.LAST_TAPPE,
                        new JSONArray(IOUtils.toString(tappe, "UTF-8")));
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        // read the activity to start next and the video to be played
        nextClass = getIntent().getStringExtra("next_class");
        if (nextClass==null || nextClass.isEmpty()){
            nextClass="it.gmaps.mirabiliarvenice.SpiegaActivity";
        }
        video = getIntent().getStringExtra("video");
        if (video==null || video.isEmpty()){
            video="intro.mp4";
        }

        mTextureVideoView = (TextureVideoView) findViewById(R.id.cropTextureView);

        final View controlsView = findViewById(R.id.fullscreen_content_controls);


        // Tapping skips the video, which is stopped first. If the class name cannot be resolved
        // the error is only logged, but finish still runs, so the splash closes without a
        // successor.
        controlsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextureVideoView.stop();
                try {
                    startActivity(new Intent(SplashscreenActivity.this, Class.forName(nextClass)));

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                finish();
            }
        });


        mTextureVideoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
        mTextureVideoView.setListener(new TextureVideoView.MediaPlayerListener() {
            @Override
            public void onVideoPrepared() {
                mTextureVideoView.seekTo(position);

            }

            // Same hand-off as the tap handler, without the explicit stop.
            @Override
            public void onVideoEnd() {
                try {
                    // chiama l'activity di avvio
                    startActivity(new Intent(SplashscreenActivity.this, Class.forName(nextClass)));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                finish();
            }
        });

        try {
            // The video is read from the APK assets through a file descriptor; if opening fails
            // the error is only logged, leaving the tap on the controls view as the way forward.
            mTextureVideoView.setDataSource(this.getAssets().openFd(video));
            mTextureVideoView.play();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


}
