/*
 * Shows one image with pinch zoom: Picasso loads the URL from the launching intent's
 * Global.IMAGE_URL extra into the ImageView, and the PhotoViewAttacher, bound to that view before
 * loading starts, is told to update once the bitmap is set.
 */
package it.gmaps.mirabiliarvenice;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import it.gmaps.mirabiliarvenice.util.Global;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows the image at the "image_url" extra, zoomable.
 */
public class PhotoActivity extends Activity {

    private PhotoViewAttacher mAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        ImageView imageView = (ImageView) findViewById(R.id.image);
        // zoomable image, fitted to the screen once the picture is set
        mAttacher = new PhotoViewAttacher(imageView);
        Picasso.with(this).load(getIntent().getStringExtra(Global.IMAGE_URL)).into(imageView, new Callback.EmptyCallback() {
            @Override
            public void onSuccess() {
                // Re-fits the zoom to the newly loaded drawable; a failed load never reaches this.
                mAttacher.update();
            }
        });
    }
}
