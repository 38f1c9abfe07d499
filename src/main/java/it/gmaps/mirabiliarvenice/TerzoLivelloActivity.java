/*
 * Loads the stored "tappe" JSON array, takes the stop at the intent's index, and from that stop
 * takes the first third-level entry of its first quiz. Every later callback reads that entry
 * through getTerzoLivello and getTappa. onCreate puts the entry's media 1 into the layout's
 * zoomable image view or its video view, preferring a copy under mirabiliar_venice on external
 * storage over the remote content directory, and then adds the nested fragment. The fragment reads
 * the activity's fields in its view callbacks, so onCreate must have set them first. It builds a
 * parallax header that fades the action bar as it scrolls, shows the image or a downloaded video,
 * and adds text in the device language and a button that closes the screen.
 */
package it.gmaps.mirabiliarvenice;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.achep.header2actionbar.FadingActionBarHelper;
import com.achep.header2actionbar.HeaderFragment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import it.gmaps.mirabiliarvenice.api.Quiz;
import it.gmaps.mirabiliarvenice.api.Tappa;
import it.gmaps.mirabiliarvenice.api.Terzo;
import it.gmaps.mirabiliarvenice.util.JSONSharedPreferences;
import it.gmaps.mirabiliarvenice.util.TypefaceSpan;
import it.gmaps.mirabiliarvenice.view.TextureVideoView;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Detail screen for the first third-level entry of the first quiz of the stop picked by the
 * "selected_tappa" extra. Its media goes into the layout's image or video view, and
 * TerzoLivelloFragment builds the header and the text.
 */
public class TerzoLivelloActivity extends ActionBarActivity {
    /**
     * Created in onCreate and handed to the fragment through getFadingActionBarHelper, so its
     * scroll listener can set the bar's alpha.
     */
    private FadingActionBarHelper mFadingActionBarHelper;
    /**
     * Set once in onCreate, together with tappa, and read by the menu callbacks and by every
     * fragment view callback.
     */
    private Terzo terzoLivello;
    private Tappa tappa;
    /**
     * Kept as a field so that Picasso's success callback can refit the attacher after the bitmap
     * has been set.
     */
    private PhotoViewAttacher mAttacher;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terzo_livello);
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // setThemedTitle and the up-button call below both act on the bar that this call installs
        // from the toolbar.
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.drawable.mirabiliar_white);

        setThemedTitle("Venice");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fragment later sets this helper's alpha from 0 to 255, as computed in
        // onHeaderScrollChanged.
        mFadingActionBarHelper = new FadingActionBarHelper(getSupportActionBar(),
                getResources().getDrawable(R.drawable.actionbar_bg));

        // When parsing fails, the screen closes, as everything below reads tappa and terzoLivello.
        // A missing "selected_tappa" extra falls back to index 0, and an index past the array's
        // end throws from jArray.get as a JSONException.
        try {
            JSONArray jArray = JSONSharedPreferences.loadJSONArray(TerzoLivelloActivity.this,
                    this.getPackageName(), "tappe");
            tappa = new Tappa((JSONObject) jArray.get(getIntent()
                    .getIntExtra("selected_tappa", 0)));
            // Only the first quiz, and only its first third-level entry, are ever read on this
            // screen.
            Quiz currentQuiz = tappa.getQuiz().get(0);
            terzoLivello = currentQuiz.getTerzo().get(0);
            setTitle(tappa.getNome());
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }


        // Either view may be absent from the inflated layout, which is why both branches below
        // test for null.
        ImageView imageView = (ImageView) findViewById(R.id.image);
        VideoView videoView = (VideoView) findViewById(R.id.videoView);

        // The choice between image and video and the file name both come from the third-level
        // entry's media 1. The image branch accepts only jpg and png, not gif or jpeg as the menu
        // does.
        if (imageView != null &&
                (terzoLivello.getTipo_media_1().equalsIgnoreCase("jpg") ||
                        terzoLivello.getTipo_media_1().equalsIgnoreCase("png"))){

            // Worked path: for media name "ponte" and type "jpg", this is
            // mirabiliar_venice/ponte.jpg under external storage. If that file is absent,
            // "ponte.jpg" is appended to the content_dir string resource instead.
            File filePath = new File(Environment.getExternalStorageDirectory(),
                    "mirabiliar_venice/"+ terzoLivello.getNome_media_1() + "." + terzoLivello.getTipo_media_1());
            // The attacher is fitted to the picture once Picasso has set it.
            mAttacher = new PhotoViewAttacher(imageView);
            Callback fit = new Callback.EmptyCallback() {
                @Override
                public void onSuccess() {
                    mAttacher.update();
                }
            };
            if(filePath.exists()){
                Picasso.with(this)
                        .load(filePath)
                        .into(imageView, fit);
            }else {
                Picasso.with(this)
                        .load(this.getString(R.string.mirabiliarvernice_content_dir) + terzoLivello.getNome_media_1()
                                + "." + terzoLivello.getTipo_media_1())
                        .into(imageView, fit);
            }

        }
        else {
            // Any other media type, or a missing video view, leaves both views exactly as the
            // layout defines them.
            if(videoView != null && terzoLivello.getTipo_media_1().equalsIgnoreCase("mp4")){
                videoView.setVisibility(View.VISIBLE);
                videoView.setMediaController(new MediaController(this));

                File filePath = new File(Environment.getExternalStorageDirectory(),
                        "mirabiliar_venice/"+ terzoLivello.getNome_media_1() + "." + terzoLivello.getTipo_media_1());
                // The local mp4 exists once the fragment's DownloadFilesTask has finished on an
                // earlier visit, because that task writes to this same path.
                if(filePath.exists()){
                    videoView.setVideoURI(Uri.parse(filePath.getAbsolutePath()));
                }else {
                    videoView.setVideoURI(Uri.parse(this.getString(R.string.mirabiliarvernice_content_dir)
                            + terzoLivello.getNome_media_1()
                            + "." + terzoLivello.getTipo_media_1()));
                }
                // start is called right after the URI is set; VideoView holds the request and
                // begins playing once the media is prepared.
                videoView.start();
            }
        }


        // On recreation the fragment manager restores the fragment by itself, so adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, new TerzoLivelloFragment())
                    .commit();
        }
    }

    public FadingActionBarHelper getFadingActionBarHelper() {
        return mFadingActionBarHelper;
    }

    public Terzo getTerzoLivello() {
        return terzoLivello;
    }

    public Tappa getTappa() {
        return tappa;
    }

    /**
     * Wraps the whole title in one span for the Roboto-Light font file; the exclusive flags keep
     * text inserted at either edge outside the span.
     */
    public void setThemedTitle(CharSequence title) {
        SpannableString s = new SpannableString(title);
        s.setSpan(new TypefaceSpan(this, "Roboto-Light.ttf"), 0, s.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(s);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_quiz_detail, menu);

        final MenuItem item = menu.findItem(R.id.action_media);

        // The image test here accepts four types (jpg, gif, png, jpeg), while onCreate accepts
        // only two. A type that is neither an image nor mp4 keeps the menu resource's default
        // icon.
        if (getTerzoLivello().getTipo_media_1().equalsIgnoreCase("jpg") ||
                getTerzoLivello().getTipo_media_1().equalsIgnoreCase("gif") ||
                getTerzoLivello().getTipo_media_1().equalsIgnoreCase("png") ||
                getTerzoLivello().getTipo_media_1().equalsIgnoreCase("jpeg")) {
            item.setIcon(R.drawable.ic_action_picture);
        } else {
            if (getTerzoLivello().getTipo_media_1().equalsIgnoreCase("mp4")) {
                item.setIcon(R.drawable.ic_action_video);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else {
            if (id == R.id.action_media) {
                // Both full-screen viewers always get the remote URL, never the local copy. For
                // example, name "ponte" with type "mp4" puts content_dir + "ponte.mp4" into the
                // "url_video" extra.
                if (getTerzoLivello().getTipo_media_1().equalsIgnoreCase("jpg") ||
                        getTerzoLivello().getTipo_media_1().equalsIgnoreCase("gif") ||
                        getTerzoLivello().getTipo_media_1().equalsIgnoreCase("png") ||
                        getTerzoLivello().getTipo_media_1().equalsIgnoreCase("jpeg")) {
                    Intent imageIntent = new Intent(this, PhotoActivity.class);
                    imageIntent.putExtra("image_url", getString(R.string.mirabiliarvernice_content_dir) + getTerzoLivello()
                            .getNome_media_1() +
                            "." + getTerzoLivello().getTipo_media_1());
                    startActivity(imageIntent);
                } else {
                    if (getTerzoLivello().getTipo_media_1().equalsIgnoreCase("mp4")) {
                        Intent videoIntent = new Intent(this, VideoActivity.class);
                        videoIntent.putExtra("url_video", getString(R.string.mirabiliarvernice_content_dir) + getTerzoLivello()
                                .getNome_media_1() + "." + getTerzoLivello().getTipo_media_1());
                        startActivity(videoIntent);
                    }
                }
            }
        }


        // The super call runs for every item, including home after finish() and the media action
        // after its activity has started.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A {@link HeaderFragment} subclass.
     */
    public static class TerzoLivelloFragment extends HeaderFragment {
        /**
         * Saved in onAttach and cast to TerzoLivelloActivity in each view callback, so the
         * fragment works only when attached to that activity.
         */
        private Activity activity;
        /**
         * Assigned only in the mp4 branch of onCreateHeaderView; DownloadFilesTask.onPostExecute
         * plays into it.
         */
        private TextureVideoView mTextureVideoView;
        private FrameLayout mContentOverlay;

        public TerzoLivelloFragment() {
        }

        @Override
        public void onAttach(final Activity activity) {
            super.onAttach(activity);
            this.activity = activity;

            // parallax header scrolling
            setHeaderBackgroundScrollMode(HEADER_BACKGROUND_SCROLL_PARALLAX);
            setOnHeaderScrollChangedListener(new OnHeaderScrollChangedListener() {
                @Override
                public void onHeaderScrollChanged(float progress, int height, int scroll) {
                    // The header height excludes the bar's own height, so the bar becomes fully
                    // opaque just as the header finishes scrolling under it.
                    final int headerHeight = height - ((ActionBarActivity) getActivity())
                            .getSupportActionBar().getHeight();
                    final float ratio = (float) scroll / headerHeight;

                    final float clampedRatio = ratio > 1 ? 1 : ratio;
                    // The cosine gives an ease-in-out curve. Worked example: height 600 and bar
                    // 100 give headerHeight 500. A scroll of 250 gives ratio 0.5 and alpha (1 −
                    // cos(π/2))/2 = 0.5, which becomes 127. A scroll of 500 or more clamps to 1
                    // and gives 255, and a scroll of 0 gives 0.
                    final float alpha = (1 - (float) Math.cos(clampedRatio * Math.PI)) * 0.5f;
                    ((TerzoLivelloActivity) getActivity()).getFadingActionBarHelper()
                            .setActionBarAlpha((int) (alpha * 0xFF));
                }
            });
        }

        @Override
        public void onDetach() {
            super.onDetach();
        }

        @Override
        public View onCreateHeaderView(LayoutInflater inflater, ViewGroup container) {
            // Inflate header view
            View view = inflater.inflate(R.layout.header_tappa_detail, container, false);
            ImageView tappaImage = ((ImageView) view.findViewById(R.id.imageViewTappa));
            // Uses the same four image types as the menu, so gif and jpeg appear in the header
            // even though onCreate's image view skips them.
            if (((TerzoLivelloActivity) activity).getTerzoLivello().getTipo_media_1().equalsIgnoreCase("jpg") ||
                    ((TerzoLivelloActivity) activity).getTerzoLivello().getTipo_media_1().equalsIgnoreCase("gif") ||
                    ((TerzoLivelloActivity) activity).getTerzoLivello().getTipo_media_1().equalsIgnoreCase("png") ||
                    ((TerzoLivelloActivity) activity).getTerzoLivello().getTipo_media_1().equalsIgnoreCase("jpeg")) {
                // The header image always loads from the remote directory.
                Picasso.with(activity)
                        .load(activity.getString(R.string.mirabiliarvernice_content_dir)
                                + ((TerzoLivelloActivity) activity).getTerzoLivello().getNome_media_1() + "." +
                                ((TerzoLivelloActivity) activity).getTerzoLivello().getTipo_media_1())
                        .into(tappaImage);
            } else {
                if (((TerzoLivelloActivity) activity).getTerzoLivello().getTipo_media_1().equalsIgnoreCase("mp4")) {
                    // The image is hidden at once, while the texture view stays as the layout sets
                    // it until the download finishes and onPostExecute shows it.
                    tappaImage.setVisibility(View.GONE);
                    mTextureVideoView = (TextureVideoView) view.findViewById(R.id.cropTextureView);
                    mTextureVideoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
                    try {
                        // The target file and the URL are both named from the third-level media 1.
                        // Each download overwrites that path.
                        File fileVideo = new File(Environment.getExternalStorageDirectory(),
                                "mirabiliar_venice/"+ ((TerzoLivelloActivity) activity).getTerzoLivello().getNome_media_1() + "." +
                                        ((TerzoLivelloActivity) activity).getTerzoLivello().getTipo_media_1());
                        // The URL constructor may throw MalformedURLException, which is an
                        // IOException; that is the only exception this try catches, since the
                        // download itself runs later on another thread.
                        URL url = new URL(activity.getString(R.string.mirabiliarvernice_content_dir)
                                + ((TerzoLivelloActivity) activity).getTerzoLivello().getNome_media_1()
                                + "." + ((TerzoLivelloActivity) activity).getTerzoLivello().getTipo_media_1());
                        Log.d("download", "wait");
                        // An inner class, so that onPostExecute can reach this fragment's
                        // mTextureVideoView once the file is on disk.
                        new DownloadFilesTask(fileVideo).execute(url);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return view;
        }

        /**
         * Copies the first URL to output off the main thread. It yields null on any I/O failure,
         * with the partial file removed, so nothing is played.
         */
        private class DownloadFilesTask extends AsyncTask<URL, Integer, File> {
            private final File output;

            public DownloadFilesTask(File file){
                output = file;
            }

            /**
             * Only urls[0] is read, and any further URLs passed to execute are ignored.
             */
            protected File doInBackground(URL... urls) {
                try {
                    // Commons IO creates any missing parent directories, such as
                    // mirabiliar_venice, and overwrites an existing file at the destination.
                    FileUtils.copyURLToFile(urls[0], output);
                    return output;
                } catch (IOException e) {
                    e.printStackTrace();
                    FileUtils.deleteQuietly(output);
                }
                return null;
            }

            protected void onPostExecute(File result) {
                // download failed
                if (result == null) {
                    return;
                }
                // onPostExecute runs on the main thread, so the view can be changed here; it plays
                // from the local absolute path just written.
                mTextureVideoView.setDataSource(result.getAbsolutePath());
                mTextureVideoView.setVisibility(View.VISIBLE);
                mTextureVideoView.play();
            }
        }

        @Override
        public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
            // Inflate content view
            final View headcontentView = inflater
                    .inflate(R.layout.content_tappa_detail, container, false);

            // The black background pairs with the white title and gold description text set below.
            headcontentView.setBackgroundColor(getResources().getColor(R.color.black));

            TextView titleTextView = (TextView) headcontentView.findViewById(R.id.textViewTitle);
            // Shows the stop's name followed by its sestiere in parentheses, e.g. "Name
            // (Sestiere)".
            titleTextView.setText(((TerzoLivelloActivity) activity).getTappa()
                    .getNome() + " (" + ((TerzoLivelloActivity) activity)
                    .getTappa().getSestiere() + ")");
            titleTextView.setTextColor(getResources().getColor(R.color.white));

            TextView descriptionTextView = (TextView) headcontentView.findViewById(R.id.textViewDescription);
            // English text is the default. Language "de" picks getTesto_de, "it" picks getTesto
            // with no suffix, and every other language keeps English. The choice is made once,
            // when the view is built.
            String descriptionText = ((TerzoLivelloActivity) activity)
                    .getTerzoLivello().getTesto_en();
            Configuration config = getResources().getConfiguration();
            Locale locale = config.locale;
            if (locale.getLanguage().equalsIgnoreCase("de")) {
                descriptionText = ((TerzoLivelloActivity) activity)
                        .getTerzoLivello().getTesto_de();
            } else {
                if (locale.getLanguage().equalsIgnoreCase("it")) {
                    descriptionText = ((TerzoLivelloActivity) activity)
                            .getTerzoLivello().getTesto();
                }
            }

            descriptionTextView.setText(descriptionText);
            descriptionTextView.setTextColor(getResources().getColor(R.color.gold));

            return headcontentView;

        }

        @Override
        public View onCreateContentOverlayView(LayoutInflater inflater, ViewGroup container) {
            // Inflate content overlay view
            final View overlayView = inflater.inflate(R.layout.overlay_tappa_detail, container, false);
            // The next button simply finishes the host activity and returns to the previous
            // screen.
            ImageButton imageButton = (ImageButton) overlayView.findViewById(R.id.imageButtonNext);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                }
            });
            return overlayView;
        }
    }
}
