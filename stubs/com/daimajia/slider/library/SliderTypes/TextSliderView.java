/*
 * Stand-in for AndroidImageSlider's TextSliderView (com.daimajia.slider:library): version
 * 1.1.5 is served but cannot run here, as its pager calls support-v4 methods that
 * support-v4 r7 lacks. It shows the slide's image with its description over the bottom.
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A slide showing an image, loaded with Picasso, under a line of description text. The text
 * is hidden when the description is empty.
 */
public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        Context context = getContext();
        FrameLayout view = new FrameLayout(context);

        ImageView image = new ImageView(context);
        view.addView(image, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView description = new TextView(context);
        String text = getDescription();
        description.setText(text);
        description.setTextColor(Color.WHITE);
        description.setBackgroundColor(0x77000000);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        description.setPadding(padding, padding, padding, padding);
        description.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        view.addView(description, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        bindEventAndShow(view, image);
        return view;
    }
}
