/*
 * Displays one stop chosen by the "selected_tappa" index from the JSON array stored under "tappe",
 * and hosts the TappaDetailFragment that renders its header, text and quiz button. onCreate must
 * load the stop before anything reads it through getTappa; the fragment also calls
 * getFadingActionBarHelper to fade the toolbar. The media type picks the path everywhere: jpg and
 * png show inline as a zoomable image, mp4 plays inline, and the menu opens PhotoActivity or
 * VideoActivity. Each media URL is the content directory string, the media name, a dot and the
 * type.
 */
package it.gmaps.mirabiliarvenice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.achep.header2actionbar.FadingActionBarHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import it.gmaps.mirabiliarvenice.api.Tappa;
import it.gmaps.mirabiliarvenice.util.JSONSharedPreferences;
import it.gmaps.mirabiliarvenice.util.TypefaceSpan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * An activity representing a single Tappa detail screen, hosting a
 * {@link TappaDetailFragment}.
 */
public class TappaDetailActivity extends ActionBarActivity {

    private Toolbar toolbar;
    private PhotoViewAttacher mAttacher;
    /**
     * Null until onCreate loads it; if loading throws, onCreate finishes before anything reads it.
     */
    private Tappa tappa;

    private FadingActionBarHelper mFadingActionBarHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tappa_detail);
        toolbar = (Toolbar)findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.drawable.mirabiliar_white);
        setThemedTitle("Venice");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Wraps the support action bar with the actionbar_bg drawable; afterwards only its alpha
        // changes, set by the fragment as the header scrolls.
        mFadingActionBarHelper = new FadingActionBarHelper(getSupportActionBar(), getResources().getDrawable(R.drawable.actionbar_bg));
        // carica la tappa selezionata dalle preferenze e settala come titolo
        try {
            JSONArray jArray = JSONSharedPreferences.loadJSONArray(TappaDetailActivity.this, getPackageName(), "tappe");
            // The extra indexes the stored "tappe" array and defaults to 0. If loading fails,
            // the screen closes, as everything below reads the tappa.
            tappa = new Tappa((JSONObject) jArray.get(getIntent().getIntExtra("selected_tappa",0)));
            this.setTitle(tappa.getNome());


        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }

        ImageView mImageView = (ImageView) findViewById(R.id.image);
        // Either view may be missing from the layout, hence the null checks. Inline display treats
        // only jpg and png as pictures, while the menu also counts gif and jpeg; any other type
        // shows nothing inline.
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        // If it's an image show it
        if (mImageView!=null && (getTappa().getTipo_media().equalsIgnoreCase("jpg") || getTappa().getTipo_media().equalsIgnoreCase("png"))){
                // zoomable image, fitted to the screen once the picture is set
                mAttacher = new PhotoViewAttacher(mImageView);
                // For a media name "ponte" of type "jpg" the URL is the content directory string
                // followed by "ponte.jpg".
                Picasso.with(TappaDetailActivity.this).load(getString(R.string.mirabiliarvernice_content_dir) + tappa.getNome_media() + "."+ tappa.getTipo_media()).into(mImageView, new Callback.EmptyCallback() {
                    @Override
                    public void onSuccess() {
                        mAttacher.update();
                    }
                });
        }else if (videoView!=null && getTappa().getTipo_media().equalsIgnoreCase("mp4")){
                // The video streams from the same kind of content URL, gets a MediaController for
                // play, pause and seeking, and starts at once.
                videoView.setVisibility(View.VISIBLE);

                videoView.setMediaController(new MediaController(this));

                videoView.setVideoURI(Uri.parse(getString(R.string.mirabiliarvernice_content_dir)+getTappa().getNome_media() + "."+ getTappa().getTipo_media()));
                videoView.start();


        }
        // On recreation the fragment manager restores the existing fragment, so adding one only on
        // a fresh start avoids two stacked copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new TappaDetailFragment())
                    .commit();
        }
    }

    /**
     * Applies the Roboto-Light typeface to the whole title; with SPAN_EXCLUSIVE_EXCLUSIVE, text
     * later inserted at either end would not take the span.
     */
    public void setThemedTitle(CharSequence title) {
        SpannableString s = new SpannableString(title);
        s.setSpan(new TypefaceSpan(this, "Roboto-Light.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(s);
    }

    /**
     * Read by the fragment and the menu code, which must run after onCreate has loaded the stop.
     */
    public Tappa getTappa(){
        return this.tappa;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tappa_detail, menu);
        // The icon follows the media type; a type that is neither an image nor mp4 keeps the icon
        // from the menu resource.
        MenuItem item = menu.findItem(R.id.action_media);
        if (getTappa().getTipo_media().equalsIgnoreCase("jpg") || getTappa().getTipo_media().equalsIgnoreCase("gif") || getTappa().getTipo_media().equalsIgnoreCase("png") || getTappa().getTipo_media().equalsIgnoreCase("jpeg")){
            item.setIcon(R.drawable.ic_action_picture);
        }else if (getTappa().getTipo_media().equalsIgnoreCase("mp4")){
            item.setIcon(R.drawable.ic_action_video);
        }
        return true;
    }

    /**
     * Back closes this screen directly, as the home button does below.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == android.R.id.home) {
            this.finish();
        }else if (id == R.id.action_share) {
            Intent intent = new Intent(TappaDetailActivity.this, ShareActivity.class);
            startActivity(intent);
        }else if(id==R.id.action_media){
            // call the activity for showing the media
            if (getTappa().getTipo_media().equalsIgnoreCase("jpg") || getTappa().getTipo_media().equalsIgnoreCase("gif") || getTappa().getTipo_media().equalsIgnoreCase("png") || getTappa().getTipo_media().equalsIgnoreCase("jpeg")){
                Intent intent = new Intent(TappaDetailActivity.this, PhotoActivity.class);
                intent.putExtra("image_url", getString(R.string.mirabiliarvernice_content_dir) + getTappa().getNome_media() + "." + getTappa().getTipo_media());
                startActivity(intent);
            }else if (getTappa().getTipo_media().equalsIgnoreCase("mp4")){
                Intent intent = new Intent(TappaDetailActivity.this, VideoActivity.class);
                intent.putExtra("url_video",getString(R.string.mirabiliarvernice_content_dir) + getTappa().getNome_media() + "."+ getTappa().getTipo_media());
                startActivity(intent);
            }
        }
        // Every item, handled here or not, still passes to the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    public FadingActionBarHelper getFadingActionBarHelper() {
        return mFadingActionBarHelper;
    }
}
