/*
 * Stand-in for AndroidImageSlider's SliderLayout (com.daimajia.slider:library): version
 * 1.1.5 is served but cannot run here, as its pager calls support-v4 methods that
 * support-v4 r7 lacks. This one shows the slides one at a time and moves to the next on a
 * timer, without a pager.
 */
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its slides one at a time, moving on to the next (and back to the first after the
 * last) every setDuration milliseconds while it is attached to a window. The transformer,
 * indicator and animation asked for are kept but not drawn.
 */
public class SliderLayout extends FrameLayout {

    /** Transitions between slides. */
    public enum Transformer {
        ZoomOut
    }

    /** Where the page indicator goes. */
    public enum PresetIndicators {
        Center_Bottom
    }

    private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
    private final List<View> mSlideViews = new ArrayList<View>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            moveNextPosition();
            mHandler.postDelayed(this, mDuration);
        }
    };

    private int mPosition;
    /**
     * This starts at 0, so nothing cycles until setDuration is called, while the library's
     * SliderLayout cycles on its own by default.
     */
    private long mDuration;
    private Transformer mTransformer;
    private PresetIndicators mIndicator;
    private DescriptionAnimation mAnimation;

    public SliderLayout(Context context) {
        super(context);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SliderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Adds a slide after the others; the first one added is shown first. */
    public void addSlider(BaseSliderView slider) {
        View view = slider.getView();
        view.setVisibility(mSlideViews.isEmpty() ? View.VISIBLE : View.GONE);
        mSliders.add(slider);
        mSlideViews.add(view);
        addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows each slide for this many milliseconds before the next one. */
    public void setDuration(long duration) {
        mDuration = duration;
        startCycle();
    }

    public void setPresetTransformer(Transformer transformer) {
        mTransformer = transformer;
    }

    public void setPresetIndicator(PresetIndicators indicator) {
        mIndicator = indicator;
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
        mAnimation = animation;
    }

    /** Shows the next slide, or the first after the last; nothing changes with one slide. */
    private void moveNextPosition() {
        if (mSlideViews.size() < 2) {
            return;
        }
        mSlideViews.get(mPosition).setVisibility(View.GONE);
        mPosition = (mPosition + 1) % mSlideViews.size();
        mSlideViews.get(mPosition).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mCycle);
        super.onDetachedFromWindow();
    }

    /** (Re)starts the timer when there is a duration and the view is on a window. */
    private void startCycle() {
        mHandler.removeCallbacks(mCycle);
        if (mDuration > 0 && isAttachedToWindow()) {
            mHandler.postDelayed(mCycle, mDuration);
        }
    }
}
