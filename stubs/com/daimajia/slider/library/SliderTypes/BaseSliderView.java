/*
 * Stand-in for AndroidImageSlider's BaseSliderView (com.daimajia.slider:library): version
 * 1.1.5 is served but cannot run here, as its pager calls support-v4 methods that
 * support-v4 r7 lacks. This keeps the builder calls the app makes on a slide.
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * One slide of a SliderLayout: an image url, a description, how to scale the image and who
 * to tell when it is tapped. Each setter returns the slide, for chaining.
 */
public abstract class BaseSliderView {

    /** How the image fills the slide: FitCenterCrop fits it whole, CenterCrop fills and crops. */
    public enum ScaleType {
        FitCenterCrop, CenterCrop
    }

    /** Told when a slide's view is tapped. */
    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private final Context mContext;
    private String mUrl;
    private String mDescription;
    private ScaleType mScaleType = ScaleType.FitCenterCrop;
    private OnSliderClickListener mOnSliderClickListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView description(String description) {
        mDescription = description;
        return this;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    public String getDescription() {
        return mDescription;
    }

    /** Builds a new view showing this slide. */
    public abstract View getView();

    /**
     * Makes a tap on the view tell the listener, and loads the image url into the image view
     * with Picasso, scaled as asked. A missing or empty url leaves the image view empty.
     */
    protected void bindEventAndShow(View view, ImageView image) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        image.setScaleType(mScaleType == ScaleType.CenterCrop
                ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        if (mUrl != null && !mUrl.isEmpty()) {
            Picasso.with(mContext).load(mUrl).into(image);
        }
    }
}
