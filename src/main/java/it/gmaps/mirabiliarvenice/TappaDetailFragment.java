/*
 * Builds the three parts of a scrolling header screen for the stop shown by TappaDetailActivity: a
 * header with its picture or video, a content area with the localized name and text, and an
 * overlay with a button to the quiz. Every part reads the stop through the activity stored in
 * onAttach, cast to TappaDetailActivity, so the fragment only works in that host after it has
 * loaded the stop. Scrolling the header fades the host's action bar in. A video header plays a
 * copy cached on external storage, fetching it first with DownloadFilesTask when it is missing.
 */
package it.gmaps.mirabiliarvenice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.achep.header2actionbar.HeaderFragment;
import com.squareup.picasso.Picasso;

import it.gmaps.mirabiliarvenice.util.TappeVisitate;
import it.gmaps.mirabiliarvenice.view.TextureVideoView;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

/**
 * A fragment representing a single Tappa detail screen, contained in a
 * {@link TappaDetailActivity}.
 */
public class TappaDetailFragment extends HeaderFragment {

    private FrameLayout mContentOverlay;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TappaDetailFragment() {
    }

    /**
     * Set only for mp4 stops; DownloadFilesTask starts playback on it once the download ends.
     */
    private TextureVideoView mTextureVideoView;


    // lifecycle del fragment
    private Activity activity;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // parallax header background
        setHeaderBackgroundScrollMode(HEADER_BACKGROUND_SCROLL_PARALLAX);

        // Fade the action bar in while scrolling over the header.
        setOnHeaderScrollChangedListener(new OnHeaderScrollChangedListener() {
            @Override
            public void onHeaderScrollChanged(float progress, int height, int scroll) {
                // Maps the scroll offset onto the fade distance, which is the header height minus
                // the action bar height. For example, scroll 150 with height 500 and bar 200 gives
                // 0.5.
                float fraction = (float) scroll / (height - ((ActionBarActivity)getActivity()).getSupportActionBar().getHeight());
                // Past the fade distance the fraction is capped at 1, so the alpha stops at 255.
                if (fraction > 1f) fraction = 1f;
                // Cosine easing keeps the fade slow at both ends: 0.5 stays 0.5, while 0.25
                // becomes (1 - cos(pi/4)) / 2, about 0.146, an alpha of 37 after the int cast.
                fraction = (1 - (float) Math.cos(fraction * Math.PI)) * 0.5f;
                ((TappaDetailActivity)getActivity()).getFadingActionBarHelper().setActionBarAlpha((int) (fraction * 255));
            }
        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateHeaderView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater
                .inflate(R.layout.header_tappa_detail, container, false);

        ImageView imgTappa = (ImageView)rootView.findViewById(R.id.imageViewTappa);
        // If it's an image show it
        if (((TappaDetailActivity)activity).getTappa().getTipo_media().equalsIgnoreCase("jpg") || ((TappaDetailActivity)activity).getTappa().getTipo_media().equalsIgnoreCase("gif") || ((TappaDetailActivity)activity).getTappa().getTipo_media().equalsIgnoreCase("png") || ((TappaDetailActivity)activity).getTappa().getTipo_media().equalsIgnoreCase("jpeg")){
                // Images are always fetched from the content URL.
                Picasso.with(activity).load(activity.getString(R.string.mirabiliarvernice_content_dir) + ((TappaDetailActivity)activity).getTappa().getNome_media() + "." + ((TappaDetailActivity)activity).getTappa().getTipo_media()).into(imgTappa);

        }else if (((TappaDetailActivity)activity).getTappa().getTipo_media().equalsIgnoreCase("mp4")){
            // A video replaces the picture, so the image view is removed from the layout.
            imgTappa.setVisibility(View.GONE);
            mTextureVideoView = (TextureVideoView) rootView.findViewById(R.id.cropTextureView);
            mTextureVideoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);

            try {
                // Cache path under the external storage root, e.g. mirabiliar_venice/ponte.mp4 for
                // a media name "ponte".
                File file = new File(Environment.getExternalStorageDirectory(),"mirabiliar_venice/"+ ((TappaDetailActivity)activity).getTappa().getNome_media() + "."+ ((TappaDetailActivity)activity).getTappa().getTipo_media());
                if (!file.exists()) {
                    Log.d("file",file.getAbsolutePath());
                }
                // A missing copy is downloaded in the background; the header is returned at once,
                // and the video view is shown and played only when the download finishes.
                if (!file.exists()){
                    URL url = new URL(activity.getString(R.string.mirabiliarvernice_content_dir)+((TappaDetailActivity)activity).getTappa().getNome_media() + "."+ ((TappaDetailActivity)activity).getTappa().getTipo_media());
                    Log.d("download","wait");
                    new DownloadFilesTask(file).execute(url);
                }else{
                    mTextureVideoView.setDataSource(file.getAbsolutePath());
                    mTextureVideoView.setVisibility(View.VISIBLE);
                    mTextureVideoView.play();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return rootView;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater
                .inflate(R.layout.content_tappa_detail, container, false);
        rootView.setClickable(false);
        // Fill it with the localized name and description of the tappa
        String nome =((TappaDetailActivity)activity).getTappa().getNome_en();
        String testo =((TappaDetailActivity)activity).getTappa().getTesto_en();
        Locale current = getResources().getConfiguration().locale;
        if (current.getLanguage().equalsIgnoreCase("de")) {
            nome =((TappaDetailActivity)activity).getTappa().getNome_de();
            testo =((TappaDetailActivity)activity).getTappa().getTesto_de();
        }else  if (current.getLanguage().equalsIgnoreCase("it")) {
            nome =((TappaDetailActivity)activity).getTappa().getNome();
            testo =((TappaDetailActivity)activity).getTappa().getTesto();
        }

        TextView title = ((TextView)rootView.findViewById(R.id.textViewTitle));
        // The sestiere is appended in brackets, e.g. "Rialto" in "San Polo" gives "Rialto (San
        // Polo)".
        title.setText(nome+" ("+((TappaDetailActivity)activity).getTappa().getSestiere()+")");

        TextView description = ((TextView)rootView.findViewById(R.id.textViewDescription));
        description.setText(testo);

        return rootView;
    }

    /**
     * Converts density-independent pixels to pixels; the added 0.5 rounds to nearest once a caller
     * truncates, e.g. 10 dp at density 1.5 gives 15.5, or 15 as an int after a plain cast. Without
     * it, 10 dp at density 1.55 would give 15.5 and 16 only with the offset.
     */
    float dp2px(int dip, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return dip * scale + 0.5f;
    }

    @Override
    public View onCreateContentOverlayView(LayoutInflater inflater, ViewGroup container) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.overlay_tappa_detail,container, false);
        ImageButton nextButton = (ImageButton)rootView.findViewById(R.id.imageButtonNext);
        // Opens the quiz for the same stop index (0 when the extra is missing) and finishes the
        // host, so Back from the quiz does not return here.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, QuizActivity.class);
                intent.putExtra("selected_tappa",activity.getIntent().getIntExtra("selected_tappa",0));
                startActivity(intent);
                activity.finish();

            }
        });
        // A stop without quiz questions counts as visited as soon as its overlay is built, and the
        // quiz button is hidden. The isVisited check keeps repeated builds, such as after
        // rotation, from calling addVisited again for the same id.
        if (((TappaDetailActivity)activity).getTappa().getQuiz().size()==0) {
            if (!TappeVisitate.isVisited(activity,((TappaDetailActivity)activity).getTappa().getId_tappa())){
                TappeVisitate.addVisited(activity,((TappaDetailActivity)activity).getTappa().getId_tappa());
            }
            nextButton.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Downloads the first URL to the output file and returns that file, or null on IOException,
     * after removing what was partly written.
     */
    private class DownloadFilesTask extends AsyncTask<URL, Integer, File> {

        /**
         * Destination file; deleted on failure so that a partial download is not taken for a
         * cached copy next time.
         */
        private final File output;

        public DownloadFilesTask(File output){
            this.output = output;
        }
        @Override
        protected File doInBackground(URL... urls) {
            try {

                // Runs on a background thread; Commons IO creates missing parent directories, such
                // as mirabiliar_venice, before writing.
                FileUtils.copyURLToFile(urls[0], output);
                return output;
            } catch (IOException e) {
                e.printStackTrace();
                FileUtils.deleteQuietly(output);
                return null;
            }

        }

        /**
         * Runs on the main thread after the download, so it can touch the video view.
         */
        @Override
        protected void onPostExecute(File file) {
            // download failed
            if (file == null) {
                // Nothing is shown; as the partial file was removed, the next header build tries
                // the download again.
                return;
            }
            mTextureVideoView.setDataSource(file.getAbsolutePath());
            mTextureVideoView.setVisibility(View.VISIBLE);
            mTextureVideoView.play();

        }
    }
}
